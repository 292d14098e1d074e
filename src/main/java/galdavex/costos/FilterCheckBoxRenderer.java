/*
 * Draws a CostPanel table cell as a checkbox inside a BorderLayout panel. The box is ticked when
 * the cell value's text equals the first entry of encodedStrings and Settings.total is 0;
 * otherwise it is cleared. One checkbox and one panel are shared by every cell, so each call must
 * set the state again. The two strings are built once, when the class loads, by toXorChars
 * followed by xorDecode.
 */
package galdavex.costos;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class FilterCheckBoxRenderer implements TableCellRenderer
{   
   private JCheckBox checkBox;
   private JPanel panel;      
   final CostPanel owner;
   
   /**
    * Index 0 is the text that means ticked, and index 1 is the BorderLayout constraint used to
    * place the checkbox.
    */
   private static final String[] encodedStrings={xorDecode(toXorChars("")),xorDecode(toXorChars(""))};
   
   public FilterCheckBoxRenderer(final CostPanel aOwner)
   {  
      super();
      owner = aOwner;
         
      this.checkBox = new JCheckBox();
      this.panel = new JPanel(new BorderLayout());
      this.checkBox.setOpaque(true);
         
      this.panel.add(this.checkBox, encodedStrings[1] );
   }
   
   @Override
   public Component getTableCellRendererComponent(JTable table, 
            Object value, 
            boolean isSelected, 
            boolean hasFocus, 
            int row, 
            int column)
   {
      // value must not be null, because toString is called on it.
      if(value.toString().equals(encodedStrings[0]))
      {
         this.checkBox.setSelected(true);
         
         if (Settings.total != 0)
            this.checkBox.setSelected(false);
      }            
      else
         this.checkBox.setSelected(false);
               
      return this.panel;
   }
   
   
    /**
     * A single-character input has that character XORed with 112; input of any other length passes
     * through unchanged.
     */
    private static char[] toXorChars(String enc) {
        char[] chars = enc.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 112);
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5, so positions 0, 5,
     * 10 and so on share a key, and returns the interned result.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            char code = (char)418;
            switch (i%5) {
                case 0:
                    code = (char)60;
                    break;
                case 1:
                    code = (char)29;
                    break;
                case 2:
                    code = (char)120;
                    break;
                case 3:
                    code = (char)105;
                    break;
                default:
                    code = (char)112;
            }
            chars[i] = (char)(chars[i] ^ code);
        }
        return new String(chars).intern(); 
    }

}
