/*
 * Shows or hides one column of an EquipmentListPanel table when either of two paired check box
 * items is used, and keeps the second item's check mark equal to the first's. Hiding happens at
 * once: the column is found by header text and removed, and the stored sort column index is
 * repaired. Showing is deferred: actionPerformed marks the panel dirty and queues this object with
 * SwingUtilities.invokeLater, and run later appends a new column and clears the dirty mark. Both
 * paths re-sort and reselect the current row when the table has data.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

public class ColumnToggleListener14 implements ActionListener, Runnable {

  final EquipmentListPanel owner;

  /**
   * Header text of the column this item controls, taken from the item's action command, which for
   * a menu item defaults to its label.
   */
  protected String
            headerValue                 = null;
  /**
   * Identifier given to the TableColumn that run creates.
   */
  protected String
            id                          = null;
  
  protected JCheckBoxMenuItem
            jCheckBoxMenuItem           = null;
  
  protected JCheckBoxMenuItem
            jCheckBoxMenuItem2          = null;

  public ColumnToggleListener14(EquipmentListPanel equipmentListPanel_, JCheckBoxMenuItem jCheckBoxMenuItem_, JCheckBoxMenuItem jCheckBoxMenuItem2_, String columnId) {

    owner = equipmentListPanel_;
    jCheckBoxMenuItem  = null;
    jCheckBoxMenuItem2 = null;
    jCheckBoxMenuItem  = jCheckBoxMenuItem_;
    jCheckBoxMenuItem2 = jCheckBoxMenuItem2_;
    headerValue        = jCheckBoxMenuItem_.getActionCommand();
    id                 = columnId;
    
  }

  public void actionPerformed(ActionEvent evt) {
    
    boolean flag = EditorDialog.flag;

    boolean jCheckBoxMenuItemChecked = jCheckBoxMenuItem.getState();
    
    // Refuses to hide the last visible column: it shows a notice and re-checks both items, so the
    // table never ends up with zero columns.
    if (!jCheckBoxMenuItemChecked  && owner.table.getColumnCount() == 1) {
      
      JOptionPane.showMessageDialog(
                                    owner.owner
                                  , ResourceStrings2.translate(messages[1])
                                  , ResourceStrings2.translate(messages[0])
                                  , JOptionPane.INFORMATION_MESSAGE);
      jCheckBoxMenuItem.             setState(true);
      jCheckBoxMenuItem2.            setState(true);
      return;
    }
    
    if (jCheckBoxMenuItemChecked) {
      
      // The dirty mark set here is cleared at the end of run.
      owner.    markDirty();
      
      SwingUtilities.invokeLater(this);
      
      // When EditorDialog.flag is false, the show path ends here after syncing the twin item; the
      // column itself is added later by run.
      if (!flag) {
        
        jCheckBoxMenuItem2.setState(jCheckBoxMenuItem.getState());
        
        return;
      }
      
    }
    
    if (!jCheckBoxMenuItemChecked) {
      
      owner.table.getSelectedRow();
      
      // Keeps the current sort column's TableColumn before anything is removed, so its new index
      // can be found by identifier afterwards.
      TableColumn column                    = owner.table.getTableHeader().getColumnModel().getColumn(owner.sortColumnIndex);
      int                                   i = -1;

      int cols                              = owner.table.getColumnModel().getColumnCount();

      // Finds the view index whose header equals headerValue; if no column matches, i stays -1.
      for (int k=0; k<cols; k++) {
        
        if (headerValue.equals(owner.table.getColumnModel().getColumn(k).getHeaderValue())) {
          
          i = k;
          
          if (!flag) {
            
            break;
          }
          
        }
        
        if (flag) {
          
          break;
        }
        
      }
      
      TableColumn col = owner.table.getColumnModel().getColumn(i);
      
      owner.setColumnVisible(false, col);
      
      owner.table.getColumnModel().removeColumn(col);
      
      owner.tableModel.reindexColumns();
      
      // If the removed column was the sort column, the column that slid into its place becomes the
      // sort column, or the new last column if the removed one was last. Example: with four
      // columns and sort index 3, hiding column 3 leaves three columns, so i equals the count 3
      // and sortColumnIndex becomes 2.
      if (owner.sortColumnIndex == i) {
        
        if (i == owner.table.getColumnModel().getColumnCount()) {
          
          owner.sortColumnIndex = i - 1;
          if (flag) {
            owner.sortColumnIndex = i;
            
            int j = owner.table.getTableHeader()   .getColumnModel().getColumnIndex(column.getIdentifier());
            
            owner.sortColumnIndex = j;
            
          }
          
        }
        else {
          
          owner.sortColumnIndex = i;
          
          if (flag) {
            int j = owner.table.getTableHeader()   .getColumnModel().getColumnIndex(column.getIdentifier());
            
            owner.sortColumnIndex = j;
          }
          
        }
        
      }
      else {
        // Otherwise, columns to the right of the removed one shift left, so the old sort column is
        // looked up again by identifier; for example, sort index 3 becomes 2 after column 1 is
        // removed.
        int j = owner.table.getTableHeader()   .getColumnModel().getColumnIndex(column.getIdentifier());
      
        owner.sortColumnIndex = j;
      
      }
      
      // Skipped when the data vector is empty, since there would be no row to select.
      if (owner.tableModel.getDataVector().size() != 0) {
        
        int row = owner.sortRows();
        Rectangle rectangle = owner.table.getCellRect(row, owner.table.getSelectedColumn(), true);
        owner.table.scrollRectToVisible(rectangle);
        owner.table.setRowSelectionInterval(row, row);
        
      }
      
      
      
       
    }
   
    // Mirrors the final state onto the twin so the popup item and the menu item agree.
    jCheckBoxMenuItem2.setState(jCheckBoxMenuItem.getState());
    
  }

  /**
   * Runs later on the event thread. It builds a column with the stored header, identifier and the
   * panel's header renderer, appends it at the right end of the column model, and re-sorts.
   */
  public void run() {
    
    owner.table.getSelectedRow();
    TableColumn    localTableColumn = new TableColumn();
    localTableColumn.setHeaderValue(headerValue);
    localTableColumn.setIdentifier(id);
    localTableColumn.setHeaderRenderer(owner.headerRenderer);
    
    owner.table.getColumnModel().addColumn(localTableColumn);
    owner.tableModel.reindexColumns();
    
    owner.setColumnVisible(true, localTableColumn);
    
    if (owner.tableModel.getDataVector().size() != 0) {
      
      int row = owner.sortRows();
      
      Rectangle rectangle = owner.table.getCellRect(row, owner.table.getSelectedColumn(), true);
      owner.table.scrollRectToVisible(rectangle);
      owner.table.setRowSelectionInterval(row, row);
    }
    owner.clearDirty();

  }

private static char[] toXorChars(String str) {
	char[] chars4 = str.toCharArray();
	if (chars4.length == 1) {
		int i = chars4[0] ^ 11;
		chars4[0] = (char) i;
	}
	return chars4;
}

private static String decrypt(char[] chars) {
	int i=0;
	for (int max = chars.length; i<max; i++) {
		int d = 11;
		switch (i % 5) {
		case 0: d = 86; break;
		case 1: d = 40; break;
		case 2: d = 54; break;
		case 3: d = 49; break;
		}
		chars[i] ^= d;
	}
	return new String(chars).intern();
}
/**
 * messages[0] is used as the notice dialog's title and messages[1] as its text.
 */
private static final String[]  messages = {
	decrypt(toXorChars("")),
	decrypt(toXorChars(""))
};

}
