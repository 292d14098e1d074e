/*
 * Renders a cell as a check box inside a panel, ticked only when the cell's text equals the first
 * stored string and EditorDialog.flag is false. The same check box and panel are built once and
 * returned for every cell, so each call must set the tick state again.
 */
package galdavex.costos;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class CheckBoxCellRenderer6 implements TableCellRenderer 
{
    final FilterEditorDialog4 outer;
    private static final String[] encodedStrings = {
        decode(toXorChars("")),
        decode(toXorChars(""))
    };
    private JCheckBox checkBox;
    private JPanel panel;

    public CheckBoxCellRenderer6(FilterEditorDialog4 fe) 
    {
        outer = fe;
        checkBox = new JCheckBox();
        panel = new JPanel(new BorderLayout());
        // Initialize the panel with a border layout
        checkBox.setOpaque(true);
        // The border layout constraint comes from the second stored string, decoded once when the
        // class loads.
        panel.add(checkBox, CheckBoxCellRenderer6.encodedStrings[1]);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) 
    {
        // value must not be null, because toString is called on it directly.
        if (value.toString().equals(CheckBoxCellRenderer6.encodedStrings[0])) 
        {
            checkBox.setSelected(true);
            if (EditorDialog.flag) {
                checkBox.setSelected(false);
            }
        }
        else 
        {
            checkBox.setSelected(false);
        }

        return panel;
    }
    /**
     * Flips a one-character input with the fixed key 111; inputs of any other length pass through
     * unchanged.
     */
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray(); // char array conversion
        if (chars.length == 1) chars[0] ^= 111; // inline xor key
        return chars; // scrambled chars
    }

    /**
     * XORs each character in place with a key chosen by position modulo 5; for example, index 7
     * gives 7 % 5 = 2 and key 72. The result is interned.
     */
    private static String decode(char[] chars)
    {
        int len = chars.length;
        for (int i = 0; i < len; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 40; break;  // key for pos 0
                case 1: key = 44; break;  // key for pos 1
                case 2: key = 72; break;  // key for pos 2
                case 3: key = 119; break;  // key for pos 3
                default: key = 111; break;  // default key
            }
            chars[i] ^= key; // xor decode
        }
        return new String(chars).intern(); // decoded string
    }
}
