/*
 * Renders a table cell as a checkbox inside a panel, ticking it when the cell's text matches a
 * fixed stored string. One checkbox and one panel are shared by all cells, so each call resets the
 * tick before the panel is returned.
 */
package galdavex.costos;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class CheckBoxCellRenderer8 implements TableCellRenderer {

    private JCheckBox checkBox;
    private JPanel panel;
    final FilterDialog4 owner;
    /**
     * Index 0 is the text that means ticked; index 1 is the BorderLayout constraint used to place
     * the checkbox.
     */
    private static final String encodedStrings[] = {decodeChars(toXoredChars("")),
        decodeChars(toXoredChars(""))};

    public CheckBoxCellRenderer8(FilterDialog4 filterdialog4) {
        owner = filterdialog4;
        checkBox = new JCheckBox();
        panel = new JPanel(new BorderLayout());
        // Opaque so the checkbox paints its own background inside the panel.
        checkBox.setOpaque(true);
        panel.add(checkBox, encodedStrings[1]);
    }

    @Override
    public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1, int i, int j) {
        // A null cell value would throw NullPointerException here, since toString is called
        // unconditionally.
        String s = obj.toString();
        if (s.equals(encodedStrings[0])) {
            checkBox.setSelected(true);
            // A nonzero CellEditorPanel.flag overrides a match and leaves the box unticked.
            if (CellEditorPanel.flag != 0) {
                checkBox.setSelected(false);
            }
        } else {
            checkBox.setSelected(false);
        }
        return panel;
    }

    private static char[] toXoredChars(String s) {
        char ac[] = s.toCharArray();
        // Only single-character strings are altered, by XOR with 1.
        if (ac.length == 1) {
            ac[0] ^= 1;
        }
        return ac;
    }

    // XORs each character with a repeating five-value key
    private static String decodeChars(char ac[]) {
        int k = 0;
        for(int l = ac.length; k < l; k++) {
            switch(k % 5) {
            case 1: // '\001'
                ac[k] ^= '1';
                break;

            case 2: // '\002'
                ac[k] ^= 'I';
                break;

            case 3: // '\003'
                ac[k] ^= 'c';
                break;

            default:
                ac[k] ^= '\001';
                break;

            case 0: // '\0'
                ac[k] ^= 'z';
                break;
            }
        }

        return (new String(ac)).intern();
    }
}
