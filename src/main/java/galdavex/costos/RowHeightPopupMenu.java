/*
 * Builds a popup menu for the owning BoqMaterialsPanel's table holding a caller-supplied menu,
 * row-height increase and decrease items and an auto-resize check item. One object listens to all
 * three items: actionPerformed tells commands apart by text, changes the table, and for any other
 * command refreshes the check mark and shows the popup. Row height moves in 6-pixel steps, and the
 * increase and decrease items are disabled near 36 and 15 pixels.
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

class RowHeightPopupMenu implements ActionListener {
   private JPopupMenu popupMenu;
   private JMenuItem increaseItem;
   private JMenuItem decreaseItem;
   private JCheckBoxMenuItem autoResizeItem;
   final BoqMaterialsPanel owner;
   /**
    * Item text keys, translated both when items are built and when action commands are matched;
    * index 0 is decrease, 1 increase and 2 auto-resize.
    */
   private static final String[] encodedLabels = new String[]{
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))
   };

   public RowHeightPopupMenu(BoqMaterialsPanel panel, JMenu menu) {
      boolean bypass = BoqMaterialsPanel.bypass;
      this.owner = panel;
      this.popupMenu = null;
      this.increaseItem = null;
      this.decreaseItem = null;
      this.autoResizeItem = null;
      this.popupMenu = new JPopupMenu();
      createAutoResize: {
         // The check item starts unchecked when the table's auto-resize is off and checked
         // otherwise.
         if(panel.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
            this.autoResizeItem = new JCheckBoxMenuItem(ResourceStrings2.translate(encodedLabels[2]), false);
            if(!bypass) {
               break createAutoResize;
            }
         }

         this.autoResizeItem = new JCheckBoxMenuItem(ResourceStrings2.translate(encodedLabels[2]), true);
      }

      this.autoResizeItem.addActionListener(this);
      this.increaseItem = new JMenuItem(ResourceStrings2.translate(encodedLabels[1]));
      this.increaseItem.addActionListener(this);
      this.decreaseItem = new JMenuItem(ResourceStrings2.translate(encodedLabels[0]));
      this.decreaseItem.addActionListener(this);
      this.popupMenu.add(menu);
      this.popupMenu.addSeparator();
      this.popupMenu.add(this.increaseItem);
      this.popupMenu.add(this.decreaseItem);
      this.popupMenu.addSeparator();
      this.popupMenu.add(this.autoResizeItem);
      limitRowHeight: {
         // Initial limits: above 36 pixels increase is disabled; below 15 pixels decrease is
         // disabled.
         if(panel.table.getRowHeight() > 36) {
            this.increaseItem.setEnabled(false);
            if(!bypass) {
               break limitRowHeight;
            }
         }

         if(panel.table.getRowHeight() < 15) {
            this.decreaseItem.setEnabled(false);
         }
      }

      if(LabeledPanel.inverted) {
         BoqMaterialsPanel.bypass = !bypass;
      }

   }

    public void actionPerformed(ActionEvent event) {
      boolean bypass = BoqMaterialsPanel.bypass;
      // While the owner is suspended every command is ignored, including opening the popup.
      if(!this.owner.suspended) {
         // Menu items without an explicit action command report their text, so matching the
         // translated labels identifies which item fired.
         if(event.getActionCommand().equals(ResourceStrings2.translate(encodedLabels[2]))) {
            // Toggles between AUTO_RESIZE_OFF and AUTO_RESIZE_SUBSEQUENT_COLUMNS; no other mode is
            // set here.
            if(this.owner.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
               this.owner.table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
               if(!bypass) {
                  return;
               }
            }

            this.owner.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            if(!bypass) {
               return;
            }
         }

         if(event.getActionCommand().equals(ResourceStrings2.translate(encodedLabels[1]))) {
            int selectedRow = this.owner.table.getSelectedRow();
            int selectedColumn = this.owner.table.getSelectedColumn();
            // Example: 24 becomes 30 and increase stays enabled; 30 becomes 36 and increase is
            // disabled by the check below.
            this.owner.table.setRowHeight(this.owner.table.getRowHeight() + 6);
            this.decreaseItem.setEnabled(true);
            if(selectedColumn != -1) {
               this.owner.table.setColumnSelectionInterval(selectedColumn, selectedColumn);
            }

            // The captured row and column are reapplied and their cell scrolled into view so the
            // selection stays visible at the new height.
            Rectangle cellRect = this.owner.table.getCellRect(selectedRow, this.owner.table.getSelectedColumn(), true);
            this.owner.table.scrollRectToVisible(cellRect);
            if(selectedRow != -1) {
               this.owner.table.setRowSelectionInterval(selectedRow, selectedRow);
            }
            if(this.owner.table.getRowHeight() >= 36) {
               this.increaseItem.setEnabled(false);
            }

            if(!bypass) {
               return;
            }
         }

         if(event.getActionCommand().equals(ResourceStrings2.translate(encodedLabels[0]))) {
            int selectedRow = this.owner.table.getSelectedRow();
            int selectedColumn = this.owner.table.getSelectedColumn();
            // Example: 21 becomes 15 and decrease is disabled; from 27 it becomes 21 and decrease
            // is not disabled.
            this.owner.table.setRowHeight(this.owner.table.getRowHeight() - 6);
            this.owner.table.invalidate();
            this.owner.table.repaint();
            this.increaseItem.setEnabled(true);
            if(selectedColumn != -1) {
               this.owner.table.setColumnSelectionInterval(selectedColumn, selectedColumn);
            }

            Rectangle cellRect = this.owner.table.getCellRect(selectedRow, this.owner.table.getSelectedColumn(), true);
            this.owner.table.scrollRectToVisible(cellRect);
            if(selectedRow != -1) {
               this.owner.table.setRowSelectionInterval(selectedRow, selectedRow);
            }
            if(this.owner.table.getRowHeight() <= 15) {
               this.decreaseItem.setEnabled(false);
            }

            if(!bypass) {
               return;
            }
         }

         // Other commands refresh the check mark to match the current mode, then open the popup at
         // the search button's x and 98 pixels above its y, in the event source's coordinates.
         if(this.owner.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
            this.autoResizeItem.setState(false);
            if(bypass) {
               this.autoResizeItem.setState(true);
            }
         } else {
            this.autoResizeItem.setState(true);
         }

         this.popupMenu.show((Component)event.getSource(), this.owner.searchButton.getX(), this.owner.searchButton.getY() - 98);
      }
   }

   /**
    * True up to and including 36 pixels, e.g. 36 gives true and 42 false.
    */
   public boolean canIncreaseRowHeight() {
      return this.owner.table.getRowHeight() <= 36;
   }

   /**
    * True from 15 pixels up, e.g. 15 gives true and 9 false.
    */
   public boolean canDecreaseRowHeight() {
      return this.owner.table.getRowHeight() >= 15;
   }

   /**
    * Sets both items directly, without consulting the current row height.
    */
   public void setRowHeightButtons(boolean increaseEnabled, boolean decreaseEnabled) {
      this.increaseItem.setEnabled(increaseEnabled);
      this.decreaseItem.setEnabled(decreaseEnabled);
   }

   private static char[] decodeChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 'a';
      }

      return chars;
   }

   /**
    * XORs each character with a five-character key cycled by position and interns the result.
    */
   private static String decodeString(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         chars[i] = (char)(chars[i] ^ ";K~Ma".charAt(i % 5));
      }

      return (new String(chars)).intern();
   }
}
