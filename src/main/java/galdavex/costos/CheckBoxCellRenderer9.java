/*
 * Renders a table cell as a check box inside a panel, ticking it when the cell's text equals
 * strings[0] and the dialog-wide exit code is zero. The same panel and check box are reused for
 * every cell, so each call sets the tick state before returning.
 */
package galdavex.costos;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class CheckBoxCellRenderer9 implements TableCellRenderer {

    private JCheckBox checkBox;
    private JPanel panel;

    final FilterEditorDialog2 owner;

    private static final String[] strings = {

            xorDecode(decodeChars("")),

            xorDecode(decodeChars(""))
    };

    public CheckBoxCellRenderer9(FilterEditorDialog2 o)
    {
        owner = o;

        checkBox = new JCheckBox();
        panel = new JPanel(new BorderLayout());
        checkBox.setOpaque(true);
        // strings[1] is the BorderLayout constraint that places the check box in the panel.
        panel.add(checkBox, strings[1]);
    }

    public Component getTableCellRendererComponent(JTable table, Object obj,
                               boolean isSelected, boolean hasFocus,
                               int row, int col)
    {
        // obj must not be null, since toString is called on it; selection and focus do not change
        // how the cell is drawn.
        if(obj.toString().equals(strings[0]))
        {
            checkBox.setSelected(true);

			// A non-zero OwnedDialogBase.exitCode clears the tick even when the text matches.
			if( OwnedDialogBase.exitCode != 0 ) {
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
     * Returns the characters of s, XORing a lone character with 0x1a; longer input passes through
     * unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1) result[0] ^= 0x1a;
        return result;
    }

    /**
     * XORs each character in place with one of five keys picked by its index modulo 5, then
     * returns the interned result.
     */
    private static String xorDecode(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; ++i) {
            char c = chars[i];
            switch (i % 5) {
                case 0: c ^= 0x1a; break;
                case 1: c ^= 0x04; break;
                case 2: c ^= 0x46; break;
                case 3: c ^= 0x71; break;
                default: c ^= 0x1a; break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
