/*
 * Shows or hides one AssemblyMaterialPanel table column when its check-box menu item is toggled,
 * keeping a linked menu item in step. Hiding runs directly in actionPerformed: the column is found
 * by header text, reported through toggleColumn, removed from the column model, the model is
 * reindexed, sortColumn is repaired and rows are re-sorted. Showing marks the session's parent
 * panel dirty and queues run, which rebuilds the column, gives four particular headers a grey
 * shaded cell renderer, appends and re-sorts, then clears the dirty mark.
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

class ColumnVisibilityToggleListener implements ActionListener, Runnable {

  final AssemblyMaterialPanel owner;

  private String headerValue = null;

  private String identifier = null;

  private JCheckBoxMenuItem toggleItem = null;

  private JCheckBoxMenuItem linkedToggleItem = null;

  public ColumnVisibilityToggleListener(AssemblyMaterialPanel panel, JCheckBoxMenuItem toggleItem1,
      JCheckBoxMenuItem toggleItem2, String columnIdentifier) {
    this.owner = panel;
    this.toggleItem = toggleItem1;
    this.linkedToggleItem = toggleItem2;
    this.headerValue = toggleItem1.getActionCommand();
    this.identifier = columnIdentifier;

  }

  @Override
  public void actionPerformed(ActionEvent ae) {
    // loopGuard is read once and picks between the branches below.
    int guard = AssemblyMaterialPanel.loopGuard;

    boolean toggleState = this.toggleItem.getState();

    if (toggleState == false) {
      // Hiding the only remaining column is refused: a message is shown and both menu items are
      // set back to checked.
      if (this.owner.table.getColumnCount() == 1) {
        JOptionPane.showMessageDialog(this.owner.frame, ResourceStrings2
            .translate(encodedStrings[5]),
            ResourceStrings2.translate(encodedStrings[4]), JOptionPane.INFORMATION_MESSAGE);

        this.toggleItem.setState(true);
        this.linkedToggleItem.setState(true);
        return;
      }
    }

    if (toggleState == true) {

      // Dirty state is kept on the session's parent panel, not on this panel; run clears it once
      // the column is added.
      this.owner.userSession.getParentPanel().markDirty();

      SwingUtilities.invokeLater(this);
      // With the guard zero, showing ends here after syncing the linked item; the column itself is
      // added later in run.
      if (guard == 0) {
        this.linkedToggleItem.setState(toggleItem.getState());
        return;
      }

    }

    if (toggleState == false) {
      int i;
      int column = -1;
      int selectedRow = this.owner.table.getSelectedRow();

      // The current sort column object is held so its index can be found again after the removal
      // shifts positions.
      TableColumn selectedColumn = this.owner.table.getTableHeader().getColumnModel().getColumn(
          this.owner.sortColumn);
      int visibleColumns = this.owner.table.getColumnModel().getColumnCount();
      // With the guard zero the search stops at the first column whose header equals headerValue.
      for (i = 0; i < visibleColumns; i++) {
        if (this.headerValue.equals(this.owner.table.getColumnModel().getColumn(i).getHeaderValue())) {
          column = i;
          if (guard == 0) {
            break;
          }

        }
        if (guard != 0) {
          break;
        }
      }

      TableColumn columnToRemove = this.owner.table.getColumnModel().getColumn(column);
      // toggleColumn is told of the change before the column leaves the column model.
      this.owner.toggleColumn(false, columnToRemove);

      this.owner.table.getColumnModel().removeColumn(columnToRemove);
      this.owner.model.reindexColumns();

      // If the sort column itself was removed, the index stays put unless it now equals the column
      // count, where it drops by one; e.g. removing index 2 of 3 columns leaves 2 and sets the
      // index to 1.
      if (this.owner.sortColumn == column) {
        if (column == this.owner.table.getColumnModel().getColumnCount() && guard == 0) {
          this.owner.sortColumn = column - 1;
        } else {
          this.owner.sortColumn = column;
          if (guard != 0) {
            this.owner.sortColumn = this.owner.table.getTableHeader().getColumnModel().getColumnIndex(
                selectedColumn.getIdentifier());
          }
        }
      } else {
        // Re-reads the surviving sort column's index, since removing a column to its left shifts
        // it down by one.
        this.owner.sortColumn = this.owner.table.getTableHeader().getColumnModel().getColumnIndex(
            selectedColumn.getIdentifier());
      }
      // Re-sorting, scrolling and reselecting happen only when the model holds rows; sortRows
      // supplies the row to select.
      if (this.owner.model.getDataVector().size() != 0) {
        selectedRow = this.owner.sortRows();
        Rectangle r = this.owner.table.getCellRect(selectedRow, this.owner.table.getSelectedColumn(),
            true);
        this.owner.table.scrollRectToVisible(r);
        this.owner.table.setRowSelectionInterval(selectedRow, selectedRow);

      }

    }
    // Leaves both menu items in the same checked state.
    this.linkedToggleItem.setState(this.toggleItem.getState());

  }

  public void run() {
    int selectedRow = this.owner.table.getSelectedRow();
    TableColumn col = new TableColumn();
    col.setHeaderValue(this.headerValue);

    col.setIdentifier(this.identifier);
    col.setHeaderRenderer(this.owner.headerRenderer);
    // Headers equal to any of four translated strings get a ShadedCellRenderer with RGB
    // 210,210,210; other columns keep the default renderer.
    if (this.headerValue.equals(ResourceStrings2.translate(encodedStrings[0]))
        || this.headerValue.equals(ResourceStrings2.translate(encodedStrings[2]))
        || this.headerValue.equals(ResourceStrings2.translate(encodedStrings[1]))
        || this.headerValue.equals(ResourceStrings2.translate(encodedStrings[3]))) {
      col.setCellRenderer(new ShadedCellRenderer(this.owner, new Color(210, 210, 210)));
    }

    // Appended at the right end, then the model is reindexed before toggleColumn is told.
    this.owner.table.getColumnModel().addColumn(col);
    this.owner.model.reindexColumns();
    this.owner.toggleColumn(true, col);

    if (this.owner.model.getDataVector().size() != 0) {

      selectedRow = this.owner.sortRows();
      Rectangle r = this.owner.table.getCellRect(selectedRow, this.owner.table.getSelectedColumn(),
          true);
      this.owner.table.scrollRectToVisible(r);
      this.owner.table.setRowSelectionInterval(selectedRow, selectedRow);
    }
    this.owner.userSession.getParentPanel().clearDirty();
  }

  /** Table encrypted strings * */
  private static final String[] encodedStrings = {xorDecode(xorToChars(""))
      , xorDecode(xorToChars(""))
      , xorDecode(xorToChars(""))
      , xorDecode(xorToChars(""))
      , xorDecode(xorToChars(""))
      , xorDecode(xorToChars(""))
  };

  /**
   * A one-character input is first XORed with the same value used at key position 4.
   */
  private static char[] xorToChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length == 1)
      cs[0] ^= 0xa;
    return cs;
  }

  /**
   * XORs each char with a key that repeats every five positions, changing the array in place, then
   * interns the string.
   */
  private static String xorDecode(char[] cs) {
    char[] deCs = cs;
    int length = deCs.length;
    for (int i = 0; i < length; i++) {
      int xorCode = 0;
      switch (i % 5) {
        case 0:
          xorCode = 0xb;
          break;
        case 1:
          xorCode = 0x27;
          break;
        case 2:
          xorCode = 0x44;
          break;
        case 3:
          xorCode = 0x1;
          break;
        default:
          xorCode = 0xa;
      }
      deCs[i] ^= xorCode;
    }
    return new String(deCs).intern();
  }
}
