/*
 * Paints a table cell as one reused check box inside a panel. The box is ticked when the value's
 * text equals lookupStrings[0] and AbstractDialog.confirmed is false, and cleared otherwise. The
 * same panel is returned for every cell, so each call overwrites the state left by the previous
 * cell before painting.
 */
package galdavex.costos;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class CheckBoxCellRenderer7 implements TableCellRenderer
{
    private JCheckBox checkBox = null;
    private JPanel panel = null;
    final FilterDialog nonFinal;

    /**
     * The box sits in a BorderLayout panel under the constraint held in lookupStrings[1].
     */
    public CheckBoxCellRenderer7(FilterDialog filterDialog)
    {
        nonFinal = filterDialog;
        checkBox = new JCheckBox();
        panel = new JPanel(new BorderLayout());
        checkBox.setOpaque(true);        
        panel.add(checkBox, lookupStrings[1]);
    }

    /**
     * value must not be null, because toString is called on it; selection, focus, row and column
     * do not change the look.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
    {
        if(value.toString().equals(lookupStrings[0])) 
        {
            checkBox.setSelected(true);
            if(AbstractDialog.confirmed)
                checkBox.setSelected(false);
        }
        else
        {
             checkBox.setSelected(false);
        }
        return panel;
    }   
    
    private static final String[] lookupStrings =
    {
        decodeString(decodeChars("")), decodeString(decodeChars(""))
    };    

    /**
     * A one-character input gets an extra XOR here, before decodeString's per-position pass.
     */
    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length == 1)
            chars[0] ^= 0x58;
        return chars;
    }

    // reverses the position-dependent XOR of the embedded strings
    private static String decodeString(char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 88;
                    break;
            }
            // The key cycles every five characters, so positions 0 and 5 use the same key.
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
