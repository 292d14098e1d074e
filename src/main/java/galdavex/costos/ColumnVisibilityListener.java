/*
 * Shows or hides one AssemblyPanel table column when its check-box menu item is toggled, and keeps
 * a linked second menu item in the same state. Hiding happens at once in actionPerformed: it finds
 * the column by header text, removes it from the column model, reindexes the table model, repairs
 * sortColumnIndex and re-sorts the rows. Showing marks the panel dirty and queues run on the event
 * thread, which builds a new TableColumn from the stored header value and identifier, appends it,
 * re-sorts and clears the dirty mark.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

public class ColumnVisibilityListener implements ActionListener, Runnable {

  final AssemblyPanel owner;

  /**
   * Header text of the column, taken from the menu item's action command; it is matched against
   * header values when hiding and becomes the new header when showing.
   */
  protected String headerValue = null;

  protected String identifier = null;

  protected JCheckBoxMenuItem toggleItem = null;

  protected JCheckBoxMenuItem linkedToggleItem = null;

  public ColumnVisibilityListener(AssemblyPanel panel, JCheckBoxMenuItem toggleItem1, JCheckBoxMenuItem toggleItem2,
      String columnIdentifier) {
    this.owner = panel;
    this.toggleItem = toggleItem1;
    this.linkedToggleItem = toggleItem2;
    this.headerValue = toggleItem1.getActionCommand();
    this.identifier = columnIdentifier;

  }

  @Override
  public void actionPerformed(ActionEvent actionevent) {
    // altFlow is read once and decides between the branches below.
    int column = AssemblyPanel.altFlow;
    boolean flag = this.toggleItem.getState();
    if (!flag) {
      // Refuses to hide the last visible column: it shows a message and re-checks both menu items,
      // so the table keeps at least one column.
      if (this.owner.table.getColumnCount() == 1) {
        JOptionPane.showMessageDialog(this.owner.mainWindow, ResourceStrings2
            .translate(encodedStrings[1]),
            ResourceStrings2.translate(encodedStrings[0]), JOptionPane.INFORMATION_MESSAGE);

        this.toggleItem.setState(true);
        this.linkedToggleItem.setState(true);
        return;
      }
    }
    if (flag) {

      // markDirty here is paired with clearDirty at the end of run, which executes later on the
      // event thread.
      this.owner.markDirty();
      SwingUtilities.invokeLater(this);
      // With altFlow zero the method only syncs the linked item and returns, leaving the column
      // work to run.
      if (column == 0) {
        this.linkedToggleItem.setState(this.toggleItem.getState());
        return;
      }
    }
    if (!flag) {
      int foundColumnIndex = -1;
      int granularColumnIndex = this.owner.table.getSelectedRow();

      // The sort column object is kept before removal so its new index can be found by identifier
      // afterwards.
      TableColumn selectedColumn = this.owner.table.getTableHeader().getColumnModel()
          .getColumn(this.owner.sortColumnIndex);
      int visibleColumns = this.owner.table.getColumnModel().getColumnCount();
      // With altFlow zero the loop stops at the first column whose header equals headerValue.
      for (int i = 0; i < visibleColumns; i++) {
        if (this.headerValue.equals(this.owner.table.getColumnModel().getColumn(i).getHeaderValue())) {
          foundColumnIndex = i;
          if (column == 0) {
            break;
          }

        }
        if (column != 0) {
          break;
        }
      }

      TableColumn columnToRemove = this.owner.table.getColumnModel().getColumn(foundColumnIndex);
      this.owner.setColumnVisible(false, columnToRemove);

      this.owner.table.getColumnModel().removeColumn(columnToRemove);
      this.owner.tableModel.reindexColumns();

      // If the removed column was the sort column and it was the rightmost, the index moves left;
      // e.g. with 4 columns and index 3 removed, 3 remain and the index becomes 2. Otherwise the
      // same index now points at the next column to the right.
      if (this.owner.sortColumnIndex == foundColumnIndex) {
        if (foundColumnIndex == this.owner.table.getColumnModel().getColumnCount() && column == 0) {
          this.owner.sortColumnIndex = foundColumnIndex - 1;
        } else {
          this.owner.sortColumnIndex = foundColumnIndex;
          if (column != 0) {
            this.owner.sortColumnIndex = this.owner.table.getTableHeader().getColumnModel().getColumnIndex(
                selectedColumn.getIdentifier());
          }
        }
      } else {
        // The sort column survived, but removing a column to its left shifts it, so its index is
        // re-read by identifier.
        this.owner.sortColumnIndex = this.owner.table.getTableHeader().getColumnModel().getColumnIndex(
            selectedColumn.getIdentifier());
      }
      // Rows are re-sorted only when data exists; sortRows returns the row to select, which is
      // scrolled into view and selected.
      if (this.owner.tableModel.getDataVector().size() != 0) {
        granularColumnIndex = this.owner.sortRows();
        Rectangle r = this.owner.table.getCellRect(granularColumnIndex, this.owner.table.getSelectedColumn(), true);
        this.owner.table.scrollRectToVisible(r);
        this.owner.table.setRowSelectionInterval(granularColumnIndex, granularColumnIndex);

      }

    }
    // Keeps the linked menu item matching the item the user clicked.
    this.linkedToggleItem.setState(this.toggleItem.getState());

  }

  @Override
  public void run() {
    int index = this.owner.table.getSelectedRow();
    TableColumn col = new TableColumn();
    col.setHeaderValue(this.headerValue);

    col.setIdentifier(this.identifier);
    // Uses the panel's shared header renderer so the new column's header matches the others.
    col.setHeaderRenderer(this.owner.headerRenderer);

    // addColumn appends at the right end; reindexColumns follows each add or remove of a column.
    this.owner.table.getColumnModel().addColumn(col);
    this.owner.tableModel.reindexColumns();
    this.owner.setColumnVisible(true, col);

    if (this.owner.tableModel.getDataVector().size() != 0) {

      index = this.owner.sortRows();
      Rectangle r = this.owner.table.getCellRect(index, this.owner.table.getSelectedColumn(), true);
      this.owner.table.scrollRectToVisible(r);
      this.owner.table.setRowSelectionInterval(index, index);
    }
    this.owner.clearDirty();
  }

  /** Table encrypted strings * */
  private static final String[] encodedStrings = {xorDecode(xorToChars(""))
      , xorDecode(xorToChars(""))
  };

  /**
   * A one-character input is first XORed with the same value used at key position 4.
   */
  private static char[] xorToChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length == 1)
      cs[0] ^= 0x47;
    return cs;
  }

  /**
   * XORs each char with a key chosen by its position modulo 5 and interns the result; the passed
   * array is changed in place.
   */
  private static String xorDecode(char[] cs) {
    char[] deCs = cs;
    int length = deCs.length;
    for (int i = 0; i < length; i++) {
      int xorCode = 0;
      switch (i % 5) {
        case 0:
          xorCode = 0x35;
          break;
        case 1:
          xorCode = 0x53;
          break;
        case 2:
          xorCode = 0x15;
          break;
        case 3:
          xorCode = 0x41;
          break;
        default:
          xorCode = 0x47;
      }
      deCs[i] ^= xorCode;
    }
    return new String(deCs).intern();
  }

}
