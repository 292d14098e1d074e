/*
 * Shows or hides a column of the owner's item table when a checkbox menu item is toggled, and
 * keeps a second mirror item in the same state. Unchecking removes the column at once: it finds
 * the column by header text, notifies the owner, drops it, remaps the model indexes, recomputes
 * the sort column, re-sorts and reselects a row. Checking marks the owner dirty and queues run on
 * the event thread. run builds and adds a new TableColumn, re-sorts, then clears the dirty mark.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

public class ColumnToggleAction
  implements ActionListener, Runnable
{
  /**
   * Taken from the check item's action command and matched against column header values.
   */
  protected String columnName = null;
  protected String columnId = null;
  protected JCheckBoxMenuItem checkItem = null;
  protected JCheckBoxMenuItem mirrorItem = null;
  final BoqItemPanel owner;
  // Stored XOR-encoded, decoded once when the class is loaded
  private static final String[] strings = { decode(toChars("")), decode(toChars("")) };

  public ColumnToggleAction(BoqItemPanel parent, JCheckBoxMenuItem checkItem, JCheckBoxMenuItem mirror, String id)
  {
    this.owner = parent;
    this.checkItem = checkItem;
    this.mirrorItem = mirror;

    this.columnName = checkItem.getActionCommand();
    this.columnId = id;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    boolean bool = BoqItemPanel.bypassFlag;

    boolean state = this.checkItem.getState();

    // Hiding is refused when only one column is left. Both menu items are put back to checked.
    if ((!state) && (this.owner.itemTable.getColumnCount() == 1)) {
      JOptionPane.showMessageDialog(this.owner.mainWindow, ResourceStrings2.translate(strings[1]), ResourceStrings2.translate(strings[0]), JOptionPane.INFORMATION_MESSAGE);

      this.checkItem.setState(true);
      this.mirrorItem.setState(true);
      return;
    }

    if (state) {
      this.owner.markDirty();

      // The column is added later by run. The mirror item is synced now.
      SwingUtilities.invokeLater(this);
      if (!bool) {
        this.mirrorItem.setState(this.checkItem.getState());
        return;
      }
    }

    if (!state)
    {
      int selected = this.owner.itemTable.getSelectedRow();

      // The sort column object is captured before removal, so its new position can be looked up by
      // identifier afterwards.
      TableColumn sortTableColumn = this.owner.itemTable.getTableHeader().getColumnModel().getColumn(this.owner.sortIndex);

      int index = -1;
      int count = this.owner.itemTable.getColumnModel().getColumnCount();
      // Takes the first column whose header equals columnName. When bool is set, only column 0 is
      // examined.
      for (int i = 0; i < count; i++) {
        if (this.columnName.equals(this.owner.itemTable.getColumnModel().getColumn(i).getHeaderValue()))
        {
          index = i;
          if (!bool) break;
        }

        if (bool)
        {
          break;
        }

      }

      TableColumn removedColumn = this.owner.itemTable.getColumnModel().getColumn(index);

      // The owner is told about the column before it leaves the column model.
      this.owner.updateColumn(false, removedColumn);

      this.owner.itemTable.getColumnModel().removeColumn(removedColumn);

      this.owner.tableModel.updateModelIndexes();

      sortUpdate: {
        // Removing the sort column: if it was the last one, sorting moves to the previous column
        // (with 4 columns, removing index 3 leaves 3, so sortIndex becomes 2). Otherwise sortIndex
        // stays put and now points at the column that slid into that place. For any other removal,
        // the position is recomputed from the captured identifier.
        if (this.owner.sortIndex == index) {
          if (index == this.owner.itemTable.getColumnModel().getColumnCount()) {
            this.owner.sortIndex = (index - 1);
            if (!bool) break sortUpdate;
          }

          this.owner.sortIndex = index;
          if (bool) {
            this.owner.sortIndex = this.owner.itemTable.getTableHeader().getColumnModel().getColumnIndex(sortTableColumn.getIdentifier());
          }
        }
        else
        {
          this.owner.sortIndex = this.owner.itemTable.getTableHeader().getColumnModel().getColumnIndex(sortTableColumn.getIdentifier());
        }
      }

      // sortRows returns the row to select. Scrolling and selection happen only when there is
      // data.
      if (this.owner.tableModel.getDataVector().size() != 0) {
        int row = this.owner.sortRows();
        Rectangle rect = this.owner.itemTable.getCellRect(row, this.owner.itemTable.getSelectedColumn(), true);

        this.owner.itemTable.scrollRectToVisible(rect);
        this.owner.itemTable.setRowSelectionInterval(row, row);
      }

      this.owner.updateTitle(true);

      this.owner.updateTotalCost();
    }

    this.mirrorItem.setState(this.checkItem.getState());
  }

  @Override
  public void run()
  {
    int row = this.owner.itemTable.getSelectedRow();

    // The new column takes its header text and identifier from this action, its header renderer
    // from the owner, and its cell renderer from the parent node's detail node.
    TableColumn viewColumn = new TableColumn();
    viewColumn.setHeaderValue(this.columnName);
    viewColumn.setIdentifier(this.columnId);
    viewColumn.setHeaderRenderer(this.owner.cellRenderer);
    viewColumn.setCellRenderer(((ProjectTreeNode)this.owner.getNode().getParent()).getDetailNode().getCellRenderer());

    this.owner.itemTable.getColumnModel().addColumn(viewColumn);

    // Model indexes are refreshed after the column joins the model and before the owner is
    // notified.
    this.owner.tableModel.updateModelIndexes();

    this.owner.updateColumn(true, viewColumn);

    if (this.owner.tableModel.getDataVector().size() != 0) {
      row = this.owner.sortRows();
      Rectangle rect = this.owner.itemTable.getCellRect(row, this.owner.itemTable.getSelectedColumn(), true);

      this.owner.itemTable.scrollRectToVisible(rect);
      this.owner.itemTable.setRowSelectionInterval(row, row);
    }

    this.owner.updateTotalCost();

    // Clears the dirty mark set in actionPerformed before invokeLater.
    this.owner.clearDirty();

    this.owner.updateTitle(true);
  }

  /**
   * One-character strings are XORed with 0x45 first.
   */
  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x45;
    }
    return chars;
  }

  /**
   * XORs each character in place with a key chosen by position modulo 5, then interns the result.
   */
  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 70;
        break;
      case 1:
        key = 55;
        break;
      case 2:
        key = 28;
        break;
      case 3:
        key = 73;
        break;
      default:
        key = 69;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
