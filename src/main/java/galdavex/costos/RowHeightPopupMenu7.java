/*
 * Builds a popup menu for the SupplierPanel's table. It combines a supplied menu with items that
 * grow or shrink the row height by 6 pixels and a check item that toggles automatic column
 * resizing. This object listens to its own items, and actionPerformed tells them apart by
 * comparing the action command with the same translated strings used as labels. The grow and
 * shrink items are disabled near heights of 36 and 15. An event whose command matches none of the
 * items shows the popup.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

class RowHeightPopupMenu7 implements ActionListener {

   private JPopupMenu popupMenu;
   private JMenuItem increaseItem;
   private JMenuItem decreaseItem;
   final SupplierPanel owner;

   /**
    * Indices 0, 1 and 2 are the untranslated keys for the resize toggle, the grow item and the
    * shrink item. Each serves both as a label and as the command matched in actionPerformed.
    */
   private static final String[] strings = {
      decodeString( toXorChars("") ), 
      decodeString( toXorChars("") ), 
      decodeString( toXorChars("") )
      };

   public RowHeightPopupMenu7(SupplierPanel panel, JMenu menu) {
      owner = panel;
      popupMenu = null;
      JCheckBoxMenuItem   useMaxWidthItem = null;

      // Create context menu
      popupMenu = new JPopupMenu();
      useMaxWidthItem      = null;
      // The check item starts ticked whenever the table already auto-resizes its columns, so it
      // mirrors the current mode.
      if (panel.table.getAutoResizeMode () == JTable.AUTO_RESIZE_OFF) {
         useMaxWidthItem = new JCheckBoxMenuItem(ResourceStrings2.translate(strings[0]), false);
         }
      else {
         useMaxWidthItem = new JCheckBoxMenuItem(ResourceStrings2.translate(strings[0]), true);
         }
      useMaxWidthItem.addActionListener(this);

      increaseItem = new JMenuItem(ResourceStrings2.translate(strings[1]));
      increaseItem.addActionListener(this);
      decreaseItem = new JMenuItem(ResourceStrings2.translate(strings[2]));
      decreaseItem.addActionListener(this);

      // Add items to menu
      popupMenu.add(menu);
      popupMenu.addSeparator();
      popupMenu.add(increaseItem);
      popupMenu.add(decreaseItem);
      popupMenu.addSeparator();
      popupMenu.add(useMaxWidthItem);

      // Disable row heigth change options if the max/min has been reached.
      if (panel.table.getRowHeight() > 36) {
         increaseItem.setEnabled(false);
         }
      if (panel.table.getRowHeight() < 15) {
         decreaseItem.setEnabled(false);
         }
      }

   public void actionPerformed(ActionEvent evt) {
      int i = SupplierPanel.unusedFlag;
      int                   selRow = -1;
      int                   selCol = -1;
      Rectangle  cellRect;
   
      // Nothing happens while the owner reports unsaved changes.
      if (owner.isDirty()) return;
   
      // The toggle switches between no auto-resize and resizing subsequent columns.
      if (evt.getActionCommand().equals(ResourceStrings2.translate(strings[0]))) {
         if (owner.table.getAutoResizeMode () == JTable.AUTO_RESIZE_OFF) {
            owner.table.setAutoResizeMode (JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
            if (i == 0) return;
            }
         owner.table.setAutoResizeMode (JTable.AUTO_RESIZE_OFF);
         if (i == 0) return;
         }
   
      if (evt.getActionCommand().equals(ResourceStrings2.translate(strings[1]))) {
         // Save the selected location
         selRow = owner.table.getSelectedRow();
         selCol = owner.table.getSelectedColumn();
         // A step up always leaves room to step down again, so shrink is re-enabled.
         owner.table.setRowHeight(owner.table.getRowHeight() + 6);
         decreaseItem.setEnabled (true);
   
         // Scroll to the selected cell
         if (selCol != -1)
         owner.table.setColumnSelectionInterval(selCol, selCol);
      
         // The selected cell is scrolled back into view and the row selection restored. With no
         // selection, getCellRect gets -1 and yields an empty rectangle.
         cellRect = owner.table.getCellRect (selRow, owner.table.getSelectedColumn (), true);
         owner.table.scrollRectToVisible (cellRect);
         if (selRow != -1)
         owner.table.setRowSelectionInterval(selRow, selRow);
   
         // Disable row heigth change options if the max/min has been reached.
         if (owner.table.getRowHeight() >= 36) {
            increaseItem.setEnabled(false);
            }
         if (i == 0) return;
         }
      if (evt.getActionCommand().equals(ResourceStrings2.translate(strings[2]))) {
         // Save the selected location
         selRow = owner.table.getSelectedRow();
         selCol = owner.table.getSelectedColumn();
   
         // For example, 21 minus one step gives 15, which disables shrink just below.
         owner.table.setRowHeight(owner.table.getRowHeight() - 6);
         owner.table.invalidate();
         owner.table.repaint();
         increaseItem.setEnabled(true);
   
         // Scroll to the selected cell
         if (selCol != -1)
         owner.table.setColumnSelectionInterval(selCol, selCol);
      
         cellRect = owner.table.getCellRect (selRow, owner.table.getSelectedColumn (), true);
         owner.table.scrollRectToVisible (cellRect);
         if (selRow != -1)
         owner.table.setRowSelectionInterval(selRow, selRow); 
         if (owner.table.getRowHeight() <= 15) {
            decreaseItem.setEnabled(false);
            }
         if (i == 0) return;
         }
   
      // The popup opens over the event source at the list button's position, raised by 98 pixels.
      popupMenu.show((Component) evt.getSource(), owner.listButton.getX(), owner.listButton.getY() - 98);
      }
   
   /**
    * This check is inclusive, so a height of exactly 36 still reports true even though the grow
    * item is disabled by then.
    */
   public boolean canIncreaseRowHeight () {
      return owner.table.getRowHeight() <= 36;
      }
   
   /**
    * This check is inclusive, so a height of exactly 15 still reports true even though the shrink
    * item is disabled by then.
    */
   public boolean canDecreaseRowHeight () {
      return owner.table.getRowHeight() >= 15;
      }
   
   /**
    * Sets both items directly, overriding the state the limit checks left them in.
    */
   public void setButtonsEnabled (boolean increaseEnabled, boolean decreaseEnabled)  {
      increaseItem.setEnabled (increaseEnabled);
      decreaseItem.setEnabled (decreaseEnabled);
      }
   
   /**
    * Only a one-character input has its character XORed here. Longer inputs are returned
    * unchanged.
    */
   private static char[] toXorChars( String str ) {
      char[] binBuff = str.toCharArray();
      if (binBuff.length == 1) binBuff[0] = (char) (binBuff[0] ^ (int) 71);
      return binBuff;
      }
      
   /**
    * Each character is XORed in place with a mask that cycles by position modulo 5. The caller's
    * array is changed and the result is interned.
    */
   private static String decodeString( char[] encBuffer ) {
      char[] decBuffer;
      
      decBuffer = encBuffer;
      for (int i = 0, len = decBuffer.length; i < len; i++) {
         int mask = 0;
         
         switch (i % 5) {
            case 0: mask = (int) 87;
             break;
            case 1: mask = (int) 87;
             break;
            case 2: mask = (int) 4;
             break;
            case 3: mask = (int) 68;
             break;
            default: mask = (int) 71;
            }
         
         decBuffer[i] = (char) (decBuffer[i] ^ mask);
         }
      
      return new String(decBuffer).intern();
      }
   }
