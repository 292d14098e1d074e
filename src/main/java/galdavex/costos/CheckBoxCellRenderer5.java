/*
 * Shows a table cell as a check box in a panel. The box is ticked when the cell value's text
 * matches a fixed entry in the class's string table and the shared AbstractCostDialog.modified
 * flag is false. The same check box and panel are reused for every cell, so each call sets the
 * selection state before returning.
 */
package galdavex.costos;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class CheckBoxCellRenderer5
   implements TableCellRenderer {

   private JCheckBox checkBox;
   private JPanel panel;
   final FilterDialog3 owner;
   
   /**
    * Built once when the class loads. Index 0 is the BorderLayout constraint for the check box,
    * and index 1 is the text a cell value must equal to show as ticked.
    */
   private static final String[] strings = {
      decodeString(toXorChars("")),
      decodeString(toXorChars(""))
      };

   public CheckBoxCellRenderer5(FilterDialog3 dialog) {
      owner = dialog;
      
      checkBox = new JCheckBox();
      panel = new JPanel(new BorderLayout());

      checkBox.setOpaque(true);
      panel.add(checkBox, strings[0]);
   }

   public Component getTableCellRendererComponent(JTable table, Object value,
          boolean isSelected, boolean hasFocus, int row, int column)
   {
      // The value must be non-null because toString is called on it. A matching value still gives
      // an unticked box while AbstractCostDialog.modified is true.
      if (value.toString().equals(strings[1])) {
         checkBox.setSelected(true);
         if (AbstractCostDialog.modified) checkBox.setSelected(false);
         }
      else {
         checkBox.setSelected(false);
         }
      return panel;
      }
   
   /**
    * Only a one-character input has its character XORed here. Longer inputs are returned
    * unchanged.
    */
   private static char[] toXorChars( String str ) {
      char[] binBuff = str.toCharArray();
      if (binBuff.length == 1) binBuff[0] = (char) (binBuff[0] ^ (int) 58);
      return binBuff;
      }
      
   /**
    * Each character is XORed in place with a mask that cycles by position modulo 5, so position 6
    * uses the same mask as position 1. The caller's array is changed and the result is interned.
    */
   private static String decodeString( char[] encBuffer ) {
      char[] decBuffer;
      
      decBuffer = encBuffer;
      for (int i = 0, len = decBuffer.length; i < len; i++) {
         int mask = 0;
         
         switch (i % 5) {
            case 0: mask = (int) 88;
             break;
            case 1: mask = (int) 119;
             break;
            case 2: mask = (int) 75;
             break;
            case 3: mask = (int) 26;
             break;
            default: mask = (int) 58;
            }
         
         decBuffer[i] = (char) (decBuffer[i] ^ mask);
         }
      
      return new String(decBuffer).intern();
      }
   }
