/*
 * Shows or hides one table column in a LaborCollection panel when a checkbox menu item is toggled,
 * and keeps a second linked menu item in the same state. Hiding happens at once in
 * actionPerformed: the column is found by its header text and removed, the sort column index is
 * repaired, and the table is resorted. Showing is deferred: actionPerformed marks the parent panel
 * dirty and queues this object on the event dispatch thread. There run() builds and appends the
 * column, resorts, and clears the dirty mark. The last visible column cannot be hidden.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

class ColumnToggleListener13
  implements ActionListener, Runnable
{
  final LaborCollection panel;
  /**
   * The item whose state drives this listener; linkedToggleItem is set to match it on every path
   * through actionPerformed, including the early returns.
   */
  private JCheckBoxMenuItem toggleItem = null;
  private JCheckBoxMenuItem linkedToggleItem = null;
  /**
   * Header text of the column, taken from the item's action command, which Swing returns as the
   * item's text unless a command was set.
   */
  private String columnName = null;
  private String columnIdentifier = null;
  /**
   * Nine strings decoded once at class load. Entries 0 and 1 are the message and title of the
   * last-column dialog, and entries 2 to 8 are the column names drawn with the gray renderer.
   */
  private static final String[] encodedStrings = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };
  
  public ColumnToggleListener13(LaborCollection host, JCheckBoxMenuItem jcheckboxmenuitem, JCheckBoxMenuItem jcheckboxmenuitem1, String s)
  {
    this.panel = host;
    this.toggleItem = null;
    this.linkedToggleItem = null;
    this.toggleItem = jcheckboxmenuitem;
    this.linkedToggleItem = jcheckboxmenuitem1;
    this.columnName = jcheckboxmenuitem.getActionCommand();
    this.columnIdentifier = s;
  }
  
  public void actionPerformed(ActionEvent actionevent)
  {
    // With inlineFlag false, the column search stops at the match and the last-column sort fix
    // ends early; with it true, the search ends after the first column.
    boolean flag = LaborCollection.inlineFlag;
    boolean flag1 = this.toggleItem.getState();
    // Refuses to hide the only remaining column and puts both items back to checked, because the
    // click has already cleared toggleItem.
    if ((!flag1) && (this.panel.table.getColumnCount() == 1))
    {
      JOptionPane.showMessageDialog(this.panel.host, ResourceStrings2.translate(encodedStrings[0]), ResourceStrings2.translate(encodedStrings[1]), JOptionPane.INFORMATION_MESSAGE);
      this.toggleItem.setState(true);
      this.linkedToggleItem.setState(true);
      return;
    }
    if (flag1)
    {
      // Marked dirty here and cleared at the end of run(), so the panel stays flagged while the
      // add is pending.
      this.panel.sessionContext.getParentPanel().markDirty();
      
      // The column is added later on the event dispatch thread, see run()
      SwingUtilities.invokeLater(this);
      if (!flag) {
        this.linkedToggleItem.setState(this.toggleItem.getState());
        return;
      }
    }
    if (!flag1)
    {
      this.panel.table.getSelectedRow();
      // Captures the sort column object before removal so that its new position can be looked up
      // by identifier afterwards.
      TableColumn tablecolumn = this.panel.table.getTableHeader().getColumnModel().getColumn(this.panel.sortColumnIndex);
      int j = -1;
      // Finds the view index of the column to hide by its header text; the item's name must match
      // a visible header, otherwise j stays -1.
      for (int k = 0; k < this.panel.table.getColumnModel().getColumnCount(); k++) {
        if (this.columnName.equals(this.panel.table.getColumnModel().getColumn(k).getHeaderValue()))
        {
          j = k;
          if (!flag) {
            break;
          }
        }
        if (flag) {
          break;
        }
      }
      TableColumn tablecolumn1 = this.panel.table.getColumnModel().getColumn(j);
      // Visibility is updated while the column is still in the model; then the column is removed
      // and the model's column order is resynced.
      LaborCollection.applyColumnVisibility(this.panel, false, tablecolumn1);
      this.panel.table.getColumnModel().removeColumn(tablecolumn1);
      this.panel.tableModel.syncColumnOrder();
      sortIndex:
      {
        // Repairs sortColumnIndex. If the sorted column itself was removed, the column that slid
        // into its slot takes over, or the new last column if it was last: with four columns and
        // sort index 3 removed, the count becomes 3, so the index becomes 2. Otherwise the
        // surviving sort column is found by identifier; for example, sort at 3 with column 1
        // removed gives 2.
        if (this.panel.sortColumnIndex == j)
        {
          if (j == this.panel.table.getColumnModel().getColumnCount())
          {
            this.panel.sortColumnIndex = (j - 1);
            if (!flag) {
              break sortIndex;
            }
          }
          this.panel.sortColumnIndex = j;
          if (flag)
          {
            this.panel.sortColumnIndex = this.panel.table.getTableHeader().getColumnModel().getColumnIndex(tablecolumn.getIdentifier());
          }
        }
        else
        {
          this.panel.sortColumnIndex = this.panel.table.getTableHeader().getColumnModel().getColumnIndex(tablecolumn.getIdentifier());
        }
      }
      // Skipped for an empty table. sortTable returns the row to reselect, which is then scrolled
      // into view and selected.
      if (this.panel.tableModel.getDataVector().size() != 0)
      {
        int i = this.panel.sortTable();
        Rectangle rectangle = this.panel.table.getCellRect(i, this.panel.table.getSelectedColumn(), true);
        this.panel.table.scrollRectToVisible(rectangle);
        this.panel.table.setRowSelectionInterval(i, i);
      }
    }
    this.linkedToggleItem.setState(this.toggleItem.getState());
  }
  
  /**
   * Runs on the event dispatch thread after a column is switched on. It appends the new column at
   * the end of the column model and reuses the panel's header renderer.
   */
  public void run()
  {
    int i = this.panel.table.getSelectedRow();
    TableColumn tablecolumn = new TableColumn();
    tablecolumn.setHeaderValue(this.columnName);
    tablecolumn.setIdentifier(this.columnIdentifier);
    tablecolumn.setHeaderRenderer(this.panel.headerRenderer);
    // A column whose header matches one of seven decoded names gets a RowRenderer with a light
    // gray background; every other column keeps the default cell renderer.
    if ((this.columnName.equals(ResourceStrings2.translate(encodedStrings[8]))) || (this.columnName.equals(ResourceStrings2.translate(encodedStrings[5]))) || (this.columnName.equals(ResourceStrings2.translate(encodedStrings[3]))) || (this.columnName.equals(ResourceStrings2.translate(encodedStrings[7]))) || (this.columnName.equals(ResourceStrings2.translate(encodedStrings[2]))) || (this.columnName.equals(ResourceStrings2.translate(encodedStrings[6]))) || (this.columnName.equals(ResourceStrings2.translate(encodedStrings[4])))) {
      tablecolumn.setCellRenderer(new RowRenderer(this.panel, new Color(210, 210, 210)));
    }
    this.panel.table.getColumnModel().addColumn(tablecolumn);
    // The column order is resynced before visibility is applied, which is the reverse of the hide
    // path, where visibility is applied before removal.
    this.panel.tableModel.syncColumnOrder();
    LaborCollection.applyColumnVisibility(this.panel, true, tablecolumn);
    
    if (this.panel.tableModel.getDataVector().size() != 0)
    {
      i = this.panel.sortTable();
      Rectangle rectangle = this.panel.table.getCellRect(i, this.panel.table.getSelectedColumn(), true);
      this.panel.table.scrollRectToVisible(rectangle);
      this.panel.table.setRowSelectionInterval(i, i);
    }
    this.panel.sessionContext.getParentPanel().clearDirty();
  }
  
  /**
   * A one-character input has that character XOR-ed with 0x19 first, so it goes through two XOR
   * steps; longer inputs pass through unchanged.
   */
  private static char[] toXorChars(String encoded)
  {
    char[] rawChars = encoded.toCharArray();
    if (rawChars.length == 1) {
      rawChars[0] = ((char)(rawChars[0] ^ 0x19));
    }
    return rawChars;
  }
  
  // Decodes a string by XOR-ing each character with a repeating five-value key
  private static String decodeString(char[] encodedChars)
  {
    int len = encodedChars.length;
    for (int index = 0; index < len; index++) {
      switch (index % 5)
      {
      case 0: 
        encodedChars[index] = ((char)(encodedChars[index] ^ 0x4));
        break;
      case 1: 
        encodedChars[index] = ((char)(encodedChars[index] ^ 0x12));
        break;
      case 2: 
        encodedChars[index] = ((char)(encodedChars[index] ^ 0x1E));
        break;
      case 3: 
        encodedChars[index] = ((char)(encodedChars[index] ^ 0x73));
        break;
      default: 
        encodedChars[index] = ((char)(encodedChars[index] ^ 0x19));
      }
    }
    // The array is changed in place, and the result is interned, so equal decoded strings share
    // one instance.
    return new String(encodedChars).intern();
  }
}
