/*
 * Shows or hides a MaterialListPanel table column when a checkbox menu item is toggled, keeping a
 * paired mirror item in the same check state. Hiding is immediate: the column is found by header
 * text and removed, sortColumn is corrected and a row is reselected. Showing is deferred through
 * SwingUtilities.invokeLater to run(), which appends the column and re-sorts; markDirty is called
 * before scheduling and clearDirty ends run().
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

public class ColumnToggleListener implements ActionListener, Runnable {
   protected String headerName;
   protected String columnIdentifier;
   protected JCheckBoxMenuItem columnItem;
   protected JCheckBoxMenuItem mirrorItem;
   final MaterialListPanel owner;
   /**
    * Label keys passed through ResourceStrings2.translate for the one-column notice: index 1
    * supplies the dialog message and index 0 its title.
    */
   private static final String[] encodedLabels = new String[]{
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))
   };

   public ColumnToggleListener(MaterialListPanel panel, JCheckBoxMenuItem columnItem, JCheckBoxMenuItem mirrorItem, String columnIdentifier) {
      this.owner = panel;
      this.headerName = null;
      this.columnIdentifier = null;
      this.columnItem = null;
      this.mirrorItem = null;
      this.columnItem = columnItem;
      this.mirrorItem = mirrorItem;
      this.headerName = columnItem.getActionCommand();
      this.columnIdentifier = columnIdentifier;
   }

    public void actionPerformed(ActionEvent event) {
      boolean confirmed = AbstractDialog.confirmed;
      boolean selected = this.columnItem.getState();
      // Hiding the only remaining column is refused: a notice is shown and both items are checked
      // again, so the table keeps at least one column.
      if(!selected && this.owner.table.getColumnCount() == 1) {
         JOptionPane.showMessageDialog(this.owner.app, ResourceStrings2.translate(encodedLabels[1]), ResourceStrings2.translate(encodedLabels[0]), JOptionPane.INFORMATION_MESSAGE);
         this.columnItem.setState(true);
         this.mirrorItem.setState(true);
      } else {
         // The new column is added later by run() on the event thread, after this handler returns;
         // unless AbstractDialog.confirmed is set, the mirror item is synced and the method ends
         // here.
         if(selected) {
            this.owner.markDirty();
            SwingUtilities.invokeLater(this);
            if(!confirmed) {
               this.mirrorItem.setState(this.columnItem.getState());
               return;
            }
         }

         if(!selected) {
            this.owner.table.getSelectedRow();
            // The sorted column object is captured before removal because removal shifts view
            // positions; its new position is looked up by identifier afterwards.
            TableColumn sortedColumn = this.owner.table.getTableHeader().getColumnModel().getColumn(this.owner.sortColumn);
            // removedIndex stays -1 when no shown column's header equals headerName, so headerName
            // must match a column currently in the view.
            int removedIndex = -1;
            int columnCount = this.owner.table.getColumnModel().getColumnCount();

            for(int i = 0; i < columnCount; ++i) {
               if(this.headerName.equals(this.owner.table.getColumnModel().getColumn(i).getHeaderValue())) {
                  removedIndex = i;
                  if(!confirmed) {
                     break;
                  }
               }

               if(confirmed) {
                  break;
               }
            }

            TableColumn removedColumn = this.owner.table.getColumnModel().getColumn(removedIndex);
            this.owner.updateColumnData(false, removedColumn);
            this.owner.table.getColumnModel().removeColumn(removedColumn);
            this.owner.tableModel.updateColumnModelIndices();
            // keep the sort column valid after the removal
            adjustSort: {
               // Example with columns A, B, C: removing C while sorting on C (index 2) leaves two
               // columns, so sortColumn becomes 1; removing A while sorting on A keeps 0, which is
               // now B; removing A while sorting on C finds C again at 1.
               if(this.owner.sortColumn == removedIndex) {
                  if(removedIndex == this.owner.table.getColumnModel().getColumnCount()) {
                     this.owner.sortColumn = removedIndex - 1;
                     if(!confirmed) {
                        break adjustSort;
                     }
                  }

                  this.owner.sortColumn = removedIndex;
                  if(confirmed) {
                     this.owner.sortColumn = this.owner.table.getTableHeader().getColumnModel().getColumnIndex(sortedColumn.getIdentifier());
                  }
               } else {
                  this.owner.sortColumn = this.owner.table.getTableHeader().getColumnModel().getColumnIndex(sortedColumn.getIdentifier());
               }
            }

            // Skipped on an empty model, which has no row to select; otherwise the row returned by
            // sortRows is scrolled into view and selected.
            if(this.owner.tableModel.getDataVector().size() != 0) {
               int row = this.owner.sortRows();
               Rectangle cellRect = this.owner.table.getCellRect(row, this.owner.table.getSelectedColumn(), true);
               this.owner.table.scrollRectToVisible(cellRect);
               this.owner.table.setRowSelectionInterval(row, row);
            }
         }

         this.mirrorItem.setState(this.columnItem.getState());
      }
   }

    /**
     * Runs later on the event thread; the new column is appended after all existing columns.
     */
    public void run() {
      this.owner.table.getSelectedRow();
      TableColumn column = new TableColumn();
      column.setHeaderValue(this.headerName);
      column.setIdentifier(this.columnIdentifier);
      column.setHeaderRenderer(this.owner.headerRenderer);
      this.owner.table.getColumnModel().addColumn(column);
      this.owner.tableModel.updateColumnModelIndices();
      this.owner.updateColumnData(true, column);

      if(this.owner.tableModel.getDataVector().size() != 0) {
         int row = this.owner.sortRows();
         Rectangle cellRect = this.owner.table.getCellRect(row, this.owner.table.getSelectedColumn(), true);
         this.owner.table.scrollRectToVisible(cellRect);
         this.owner.table.setRowSelectionInterval(row, row);
      }

      this.owner.clearDirty();
   }

   private static char[] decodeChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= '\u005d';
      }

      return chars;
   }

   private static String decodeString(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         chars[i] = (char)(chars[i] ^ "\u0063\u0023\u0068\u0026\u005d".charAt(i % 5));
      }

      return (new String(chars)).intern();
   }
}
