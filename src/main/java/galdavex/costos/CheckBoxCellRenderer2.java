/*
 * Table cell renderer that draws each cell as a checkbox inside a panel. The box is ticked when
 * the cell value's text matches a stored string and clear otherwise. One checkbox and one panel
 * are reused for every cell.
 */
package galdavex.costos;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class CheckBoxCellRenderer2 implements TableCellRenderer
{
    private JCheckBox checkBox;
    private JPanel panel;
    final FilterManagerDialog owner;
    // XOR-masked string table
    private static final String[] stringTable = {decode(toChars("")), decode(toChars(""))};
    
    public CheckBoxCellRenderer2(final FilterManagerDialog owner) {
        this.owner = owner;
        (this.checkBox = new JCheckBox()).setOpaque(true);
        (this.panel = new JPanel(new BorderLayout())).add(this.checkBox, CheckBoxCellRenderer2.stringTable[0]);
    }
    
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        // toString is called on the value, so a null cell value throws here. Matching is exact and
        // case-sensitive.
        if (value.toString().equals(CheckBoxCellRenderer2.stringTable[1])) {
            this.checkBox.setSelected(true);
            // A nonzero OwnedDialogWithTitle.exitCode overrides a match and leaves the box
            // unticked.
            if (OwnedDialogWithTitle.exitCode != 0) {
                this.checkBox.setSelected(false);
            }
        }
        else {
            this.checkBox.setSelected(false);
        }
        // Returns the shared panel. The table, selection and focus arguments are ignored, so
        // selected rows get no highlight from this renderer.
        return this.panel;
    }

    private static char[] toChars(String s) {
        char chars[]=s.toCharArray(); if(chars.length== 1) chars[0]^=112; return chars;
    }

    private static String decode(char[] chars) {
        for(int i=0,l=chars.length;i<l;i++)
            chars[i]^=(char)(((i%5)==0)?35:((i%5)==1)?36:((i%5)==2)?62:((i%5)==3)?121:112);
        return new String(chars).intern();
    }
}
