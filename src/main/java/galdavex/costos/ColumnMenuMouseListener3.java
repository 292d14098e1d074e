/*
 * Builds two matching sets of check-box items, one in a popup menu and one in a JMenu, with one
 * item per entry in ColorPanel.columnTitles. It also handles mouse presses and releases on the
 * table header. A popup-trigger release shows the popup. A single or double click makes the
 * clicked column the sort column or flips the sort direction, asks the owner to re-sort, then
 * scrolls to and selects the row that sortRows returns. The listener reads and writes sortColumn,
 * sortAscending, draggedColumn, headerDragged and updating on the owning ColorPanel.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.table.TableColumn;

class ColumnMenuMouseListener3 extends MouseAdapter
{
  private JPopupMenu popupMenu = null;
  private JMenu menu = null;
  /**
   * Both arrays take their size from ColorPanel.columnTitles, so index j means the same column
   * here, in columnTitles and in the owner's columnFields.
   */
  private JCheckBoxMenuItem[] popupItems = new JCheckBoxMenuItem[ColorPanel.columnTitles.length];
  private JCheckBoxMenuItem[] menuItems = new JCheckBoxMenuItem[ColorPanel.columnTitles.length];
  private Point clickPoint = new Point(0, 0);
  final ColorPanel owner;

  /**
   * Decoded once at class load, then run through ResourceStrings2.translate to label the JMenu.
   */
  private static final String menuTitle = fromXorChars(toXorChars(""));

  ColumnMenuMouseListener3(ColorPanel paramColorPanel) {
    // While this copy of ColorPanel.dummyFlag is zero, the nested scan below runs normally; any
    // other value stops both loops after their first pass.
    int i = ColorPanel.dummyFlag;

    this.owner = paramColorPanel;

    this.popupMenu = new JPopupMenu();
    this.menu = new JMenu(ResourceStrings2.translate(menuTitle));

    for (int j = 0; j < this.popupItems.length; j++) {
      this.popupItems[j] = new JCheckBoxMenuItem(ColorPanel.columnTitles[j], false);
      this.menuItems[j] = new JCheckBoxMenuItem(ColorPanel.columnTitles[j], false);
      // Each item's ColumnToggleListener7 receives the clicked item, its twin in the other menu
      // and that column's field, so both menus are handled by one listener type.
      this.popupItems[j].addActionListener(new ColumnToggleListener7(paramColorPanel, this.popupItems[j], this.menuItems[j], paramColorPanel.columnFields[j]));

      this.menuItems[j].addActionListener(new ColumnToggleListener7(paramColorPanel, this.menuItems[j], this.popupItems[j], paramColorPanel.columnFields[j]));

      this.menu.add(this.menuItems[j]);
      this.popupMenu.add(this.popupItems[j]);
      // A separator follows the 4th and the 11th item, in both menus alike.
      if ((3 == j) || (j == 10)) {
        this.popupMenu.addSeparator();
        this.menu.addSeparator();
      }

      // tick the items whose column is currently shown in the table
      for (int k = 0; k < paramColorPanel.table.getColumnCount(); k++) {
        TableColumn localTableColumn = paramColorPanel.table.getColumnModel().getColumn(k);
        // A column's item is ticked when its header text equals the title, so an item starts
        // checked only if its column is currently in the table.
        if (localTableColumn.getHeaderValue().equals(ColorPanel.columnTitles[j])) {
          this.popupItems[j].setState(true);
          this.menuItems[j].setState(true);
          // With the flag at zero, the scan stops at the first matching column.
          if (i == 0)
            break;
        }
        if (i != 0)
          break;
      }
      if (i != 0)
        return;
    }
  }

  public JMenu getMenu() {
    return this.menu;
  }

  @Override
  public void mousePressed(MouseEvent paramMouseEvent)
  {
    // Every press clears the drag marker and records, as draggedColumn, the column at view index
    // sortColumn; a normal release clears draggedColumn again.
    this.owner.headerDragged = false;
    this.owner.draggedColumn = this.owner.table.getTableHeader().getColumnModel().getColumn(this.owner.sortColumn);
  }

  @Override
  public void mouseReleased(MouseEvent paramMouseEvent) {
    int i = ColorPanel.dummyFlag;

    // When the owner has marked a header drag, the release does nothing more, so ending a column
    // drag does not also sort. draggedColumn stays set in that case.
    if (this.owner.headerDragged) {
      return;
    }

    // The popup opens only on the platform's popup-trigger release while the owner is not
    // updating. With the flag at zero, the method then returns without sorting.
    if ((this.popupMenu.isPopupTrigger(paramMouseEvent)) && (!this.owner.updating))
    {
      this.popupMenu.show((Component)paramMouseEvent.getSource(), paramMouseEvent.getX(), paramMouseEvent.getY());

      this.owner.table.invalidate();
      this.owner.table.repaint();
      this.owner.table.requestFocus();
      if (i == 0) {
        this.owner.draggedColumn = null;
        return;
      }
    }

    if ((paramMouseEvent.getClickCount() == 1) || (paramMouseEvent.getClickCount() == 2)) {
      if (!this.owner.updating) {
        this.clickPoint.setLocation(paramMouseEvent.getX(), paramMouseEvent.getY());
        // columnAtPoint gives -1 when the point is outside every column. That skips the sort-state
        // change and the column selection, but sortRows still runs.
        int j = this.owner.table.getTableHeader().columnAtPoint(this.clickPoint);
        if (j >= 0) {
          // A new column becomes the sort column and keeps the current direction. Clicking the
          // same column again flips the direction. For example, column 2 ascending plus a click on
          // 2 gives descending, and a following click on 4 gives column 4 descending.
          if (j != this.owner.sortColumn) {
            this.owner.sortColumn = j;
            if (i != 0) {
              this.owner.sortAscending = (!this.owner.sortAscending);
            }
          }
          else {
            this.owner.sortAscending = (!this.owner.sortAscending);
          }
        }
        if (j >= 0) this.owner.table.setColumnSelectionInterval(j, j);

        // sortRows returns a row to bring into view, or -1 for none. For example, 7 scrolls to row
        // 7 in the selected column and selects only that row.
        int k = this.owner.sortRows();
        if (k != -1) {
          Rectangle localRectangle = this.owner.table.getCellRect(k, this.owner.table.getSelectedColumn(), true);

          this.owner.table.scrollRectToVisible(localRectangle);
          this.owner.table.setRowSelectionInterval(k, k);
        }
        this.owner.table.invalidate();
        this.owner.table.repaint();
      }
    }

    this.owner.draggedColumn = null;
  }

  // first step of decoding an encoded string literal
  private static char[] toXorChars(String paramString) {
    char[] arrayOfChar = paramString.toCharArray();
    // Only single-character input gets this extra XOR; empty or longer input passes through
    // unchanged.
    if (arrayOfChar.length == 1) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x51));
    }
    return arrayOfChar;
  }

  // second step: XOR each char with a repeating 5-value key
  private static String fromXorChars(char[] paramArrayOfChar) {
    int j = paramArrayOfChar.length;
    for (int i = 0; j > i; i++) {
      char c1 = paramArrayOfChar[i];
      switch (i % 5) {
      case 0:
        c1 = (char)(c1 ^ 0x29);
        break;
      case 1:
        c1 = (char)(c1 ^ 0x25);
        break;
      case 2:
        c1 = (char)(c1 ^ 0x7F);
        break;
      case 3:
        c1 = (char)(c1 ^ 0x37);
        break;
      default:
        c1 = (char)(c1 ^ 0x51);
      }

      paramArrayOfChar[i] = c1;
    }
    // The result is interned, so equal decoded strings share one instance.
    return new String(paramArrayOfChar).intern();
  }
}
