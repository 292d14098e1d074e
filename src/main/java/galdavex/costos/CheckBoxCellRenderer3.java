/*
 * Renders a table cell as a checkbox inside a panel. The box is ticked only when the cell value's
 * text equals a fixed string from the string table and ValueEntryPanel.skipFlag is zero. The same
 * checkbox and panel are reused for every cell, so each call must set the checked state again.
 */
package galdavex.costos;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class CheckBoxCellRenderer3 implements TableCellRenderer {
   final FilterEditorDialog dialog;

   private JCheckBox checkBox;
   private JPanel checkPanel;

   /**
    * The checkbox is made opaque and added to a BorderLayout panel under a constraint taken from
    * the string table; the panel, not the checkbox, is what the table paints.
    */
   public CheckBoxCellRenderer3( FilterEditorDialog dialog ) {
      this.dialog = dialog;
      checkBox = new JCheckBox();

      checkPanel = new JPanel(new BorderLayout());
      checkBox.setOpaque(true);
      checkPanel.add(checkBox, encodedStrings[0]);
   }

   public Component getTableCellRendererComponent( JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column ){
      // value must be non-null here, because toString is called on it directly; any other text
      // clears the box.
      if ( value.toString().equals( encodedStrings[1] ) ){
         checkBox.setSelected(true);
         if ( ValueEntryPanel.skipFlag != 0 )
            checkBox.setSelected(false);
      } else {
         checkBox.setSelected(false);
      }

      return checkPanel;
   }

   /**
    * Both entries are built once at class initialisation, before any renderer is constructed.
    */
   private static final String[] encodedStrings = new String[] { 
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
   };
   /**
    * Only input of exactly one char is changed, by XOR with 0x61; empty or longer input is
    * returned as is.
    */
   static private char[] decodeChars( String str ) {
      char[] a = str.toCharArray();
      if ( a.length == 1 ){
         a[0] ^= (char)0x61;
      }
      return a;
   }

   /**
    * Each char is XORed with a key picked by its index modulo 5, cycling 0x21, 0x08, 0x28, 0x28,
    * 0x61; for example, index 7 gives 7 % 5 = 2 and key 0x28. The result is interned.
    */
   static private String decodeString( char[] a ) { 
      for ( int i=0, n=a.length; i < n; i++ ){
         switch ( i % 5 ) {
         case 0:  a[i] ^= (char)0x21; break;
         case 1:  a[i] ^= (char)0x08; break;
         case 2:  a[i] ^= (char)0x28; break;
         case 3:  a[i] ^= (char)0x28; break;
         default: a[i] ^= (char)0x61;
         }
      }                           
      return (new String(a)).intern();
   }
}
