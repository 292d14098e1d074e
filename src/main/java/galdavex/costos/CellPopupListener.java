/*
 * Drives right-click and double-click behaviour on the ProjectListPanel table through two popup
 * menus that the constructor builds once. While pendingMode is on, mousePressed records the
 * project of a single selected row in outer.currentProject. When several rows are selected, the
 * following mouseReleased uses that project and the clicked column to label a summary entry in the
 * multi-row menu, and stores the selection and field name on the panel in pendingRows and
 * currentField. Otherwise a popup trigger selects the clicked cell and shows the single-cell menu,
 * and a double-click runs ButtonActionBinder3's update action.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

  public class CellPopupListener extends MouseAdapter {
    
    /**
     * Menu for a single cell, opened on a popup trigger over a selected row when the panel is not
     * read-only.
     */
    protected JPopupMenu cellMenu = null;
    /**
     * Menu for a multi-row selection in pending mode; its last entry, summaryItem, is added or
     * removed depending on which column was clicked.
     */
    protected JPopupMenu multiSelectMenu = null;
    /**
     * Unlike the other cell-menu entries, these two are kept as fields so that setItemsEnabled can
     * switch them later.
     */
    protected JMenuItem primaryItem = null;
    protected JMenuItem secondaryItem = null;
    protected JMenuItem summaryItem = null;
    /**
     * Tracks whether summaryItem is currently a child of multiSelectMenu, so that remove and add
     * each run only once per change of state; it starts true because the constructor adds the
     * item.
     */
    protected boolean summaryItemShown = true;
    final ProjectListPanel outer;
    
    /**
     * Each entry takes a translated label and an icon from encodedStrings and is bound to an
     * action for the panel's owner through ButtonActionBinder3 or ButtonActionBinder2; the order
     * of the add calls below, not the order of creation, sets the menu layout.
     */
    public CellPopupListener(ProjectListPanel y) {
      outer = y;
      cellMenu = new JPopupMenu();
      multiSelectMenu = new JPopupMenu();
      JMenuItem editItem = new JMenuItem(
        ResourceStrings2.translate(encodedStrings[17]),
        AppUtil.loadIcon(encodedStrings[15]));
      ButtonActionBinder3.getInstance(y.owner).bindPrimary(editItem);
      JMenuItem detailsItem = new JMenuItem(
        ResourceStrings2.translate(encodedStrings[14]),
        AppUtil.loadIcon(encodedStrings[24]));
      ButtonActionBinder3.getInstance(y.owner).bindSecondary(detailsItem);
      JMenuItem boqItem = new JMenuItem(
        ResourceStrings2.translate(encodedStrings[21]),
        AppUtil.loadIcon(encodedStrings[13]));
      ButtonActionBinder3.getInstance(y.owner).bindTertiary(boqItem);
      JMenuItem equipmentItem = new JMenuItem(
        ResourceStrings2.translate(encodedStrings[18]),
        AppUtil.loadIcon(encodedStrings[22]));
      ButtonActionBinder3.getInstance(y.owner).bindQuaternary(equipmentItem);
      JMenuItem quoteItem = new JMenuItem(
        ResourceStrings2.translate(encodedStrings[23]),
        AppUtil.loadIcon(encodedStrings[26]));
      ButtonActionBinder3.getInstance(y.owner).bindQuinary(quoteItem);
      JMenuItem projectLaborItem = new JMenuItem(
        ResourceStrings2.translate(encodedStrings[19]),
        AppUtil.loadIcon(encodedStrings[27]));
      ButtonActionBinder3.getInstance(y.owner).bindSenary(projectLaborItem);
      JMenuItem projectMaterialsItem = new JMenuItem(
        ResourceStrings2.translate(encodedStrings[12]),
        AppUtil.loadIcon(encodedStrings[25]));
      ButtonActionBinder3.getInstance(y.owner).bindSeptenary(projectMaterialsItem);
      primaryItem = new JMenuItem(
        ResourceStrings2.translate(encodedStrings[28]),
        AppUtil.loadIcon(encodedStrings[16]));
      ButtonActionBinder2.getInstance(y.owner).bindSecondary(primaryItem);
      secondaryItem = new JMenuItem(
        ResourceStrings2.translate(encodedStrings[29]),
        AppUtil.loadIcon(encodedStrings[20]));
      ButtonActionBinder2.getInstance(y.owner).bindTertiary(secondaryItem);
      cellMenu.add(editItem);
      cellMenu.add(detailsItem);
      cellMenu.add(projectLaborItem);
      cellMenu.add(projectMaterialsItem);
      cellMenu.add(boqItem);
      cellMenu.addSeparator();
      cellMenu.add(primaryItem);
      cellMenu.add(secondaryItem);
      cellMenu.addSeparator();
      cellMenu.add(equipmentItem);
      cellMenu.add(quoteItem);
      // The multi-row menu needs its own JMenuItem instances because a Swing component can have
      // only one parent; these three reuse the label, icon and binding of primaryItem,
      // projectLaborItem and boqItem.
      JMenuItem moveProjectItem = new JMenuItem(
        ResourceStrings2.translate(encodedStrings[28]),
        AppUtil.loadIcon(encodedStrings[16]));
      ButtonActionBinder2.getInstance(y.owner).bindSecondary(moveProjectItem);
      JMenuItem copyProjectItem = new JMenuItem(
        ResourceStrings2.translate(encodedStrings[19]),
        AppUtil.loadIcon(encodedStrings[27]));
      ButtonActionBinder3.getInstance(y.owner).bindSenary(copyProjectItem);
      JMenuItem deleteProjectItem = new JMenuItem(
        ResourceStrings2.translate(encodedStrings[21]),
        AppUtil.loadIcon(encodedStrings[13]));
      ButtonActionBinder3.getInstance(y.owner).bindTertiary(deleteProjectItem);
      // Starts with an empty label; mouseReleased writes the real text before the menu is shown.
      summaryItem = new JMenuItem(
        "",
        AppUtil.loadIcon(encodedStrings[24]));
      ButtonActionBinder3.getInstance(y.owner).bindOctonary(summaryItem);
      multiSelectMenu.add(moveProjectItem);
      multiSelectMenu.addSeparator();
      multiSelectMenu.add(copyProjectItem);
      multiSelectMenu.add(deleteProjectItem);
      multiSelectMenu.addSeparator();
      multiSelectMenu.add(summaryItem);
    }

    /**
     * Lets the panel enable or disable the two ButtonActionBinder2 entries of the cell menu
     * independently of each other.
     */
    public void setItemsEnabled(boolean primaryEnabled, boolean secondaryEnabled) {
      primaryItem.setEnabled(primaryEnabled);
      secondaryItem.setEnabled(secondaryEnabled);
    }
    
    @Override
    public void mouseReleased(MouseEvent e) {
      // The static modified flag is read once at the start. When it is false, the multi-row branch
      // returns after showing its menu; when it is true, control falls through to the single-cell
      // check below.
      boolean modified = AbstractCostDialog.modified;
      int row = outer.table.getSelectedRow();
      int[] rows = outer.table.getSelectedRows();
      // The multi-row menu applies only when more than one row is selected and pendingMode is on;
      // inside this branch, row is overwritten with the row under the pointer.
      if (rows.length > 1 && outer.pendingMode) {
        if (cellMenu.isPopupTrigger(e)) {
          Point q = new Point(e.getX(), e.getY());
          row = outer.table.rowAtPoint(q);
          int col = outer.table.columnAtPoint(q);
          // The header text of the clicked view column is compared with five translated names; a
          // match marks a column for which no summary is offered.
          String columnName = outer.table.getColumnModel().getColumn(col).getHeaderValue().toString();
          if (columnName.equals(ResourceStrings2.translate(encodedStrings[9])) ||
              columnName.equals(ResourceStrings2.translate(encodedStrings[3])) ||
              columnName.equals(ResourceStrings2.translate(encodedStrings[11])) ||
              columnName.equals(ResourceStrings2.translate(encodedStrings[6])) ||
              columnName.equals(ResourceStrings2.translate(encodedStrings[7]))) {
            if (summaryItemShown) {
              multiSelectMenu.remove(summaryItem);
              summaryItemShown = false;
            }
            // Clearing currentProject makes the following check skip the summary setup, so the
            // menu opens without that entry.
            outer.currentProject = null;
            outer.currentField = null;
            outer.pendingRows = null;
          }
          // currentProject comes from an earlier mousePressed made while exactly one row was
          // selected; if none was recorded, the menu opens without the summary text being updated.
          if (outer.currentProject != null) {
            if (!summaryItemShown) {
              multiSelectMenu.add(summaryItem);
              summaryItemShown = true;
            }
            outer.pendingRows = rows;
            // d translates the view column index col into an index of ProjectListPanel.fieldNames,
            // and that index picks the field whose value is summarised.
            int[] d = outer.getDefaultColumnIndexes();
            outer.currentField = ProjectListPanel.fieldNames[d[col]];
            String cv = outer.currentProject.scaledValueForField(outer.currentField).toString();    
            // Long values are shortened for the label: a 27-character value keeps its first 20
            // characters, followed by encodedStrings[4].
            if (cv.length() > 20) {
              cv = cv.substring(0, 20) + encodedStrings[4];
            }
            // The label joins translated fragments with the number of selected rows, the clicked
            // header text and the shortened value; with 3 rows selected, the number 3 sits between
            // the first two fragments.
            String menuText = ResourceStrings2.translate(encodedStrings[10])
                + " " + rows.length + " " +
                ResourceStrings2.translate(encodedStrings[2]) + encodedStrings[5] + columnName + encodedStrings[1] + 
                ResourceStrings2.translate(encodedStrings[0]) +
                encodedStrings[8] + cv;
            summaryItem.setText(menuText);
          }
          // The menu opens at the pointer position, relative to the component that fired the
          // event.
          multiSelectMenu.show((Component)e.getSource(), e.getX(), e.getY());
          if (!modified) {
            return;
          }
        }
      }
      // Single-cell path: it needs a selected row and a writable panel, and it also runs after the
      // multi-row path when modified is true.
      if (row != -1 && !outer.readOnly) {
        if (cellMenu.isPopupTrigger(e)) {
          Point p = new Point(e.getX(), e.getY());
          int rowIndex = outer.table.rowAtPoint(p);
          int colIndex = outer.table.columnAtPoint(p);
          // Moving the selection to the cell under the pointer first makes the selection match the
          // cell on which the menu was opened.
          outer.table.setColumnSelectionInterval(colIndex, colIndex);
          outer.table.setRowSelectionInterval(rowIndex, rowIndex);
          cellMenu.show((Component)e.getSource(), e.getX(), e.getY());
        }
      }
    }
    
    @Override
    public void mousePressed(MouseEvent e) {
      // Acts only in pendingMode. With exactly one selected row, the current project is taken from
      // outer.getSelectedTable(); with no selected row it is cleared; with several rows it is left
      // as recorded earlier.
      if (outer.pendingMode) {
        int[] rows = outer.table.getSelectedRows();
        if (rows.length == 1) {
          outer.currentProject = outer.getSelectedTable();
          if (!AbstractCostDialog.modified) {
            return;
          }
        }
        if (rows.length == 0) {
          outer.currentProject = null;
        }
      }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
      // A double-click on a selected row of a writable panel calls handleUpdate on the owner's
      // ButtonActionBinder3; single clicks do nothing here.
      if (outer.table.getSelectedRow() != -1 && !outer.readOnly) {
        if (e.getClickCount() == 2) {
          ButtonActionBinder3.getInstance(outer.owner).handleUpdate();
        }
      }
    }    
      
    /**
     * Built once, when the class is loaded. Entries are looked up by index: most pass through
     * ResourceStrings2.translate or AppUtil.loadIcon, while indexes 1, 4, 5 and 8 are concatenated
     * into the summary label as they are.
     */
    private static final String[] encodedStrings = {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
    };

    // Reverses the XOR encoding of the string table.
    private static char[] decodeChars(String s) {
      char[] chars = s.toCharArray();
      // A one-character input is first XORed with 0x1b here, and decodeString then XORs it again
      // with its position-0 key.
      if (chars.length == 1) {
        chars[0] ^= 0x1b;
      }
      return chars;
    }

    /**
     * XORs each character of the array in place with a key chosen by its position modulo 5; index
     * 7, for example, uses key 13, and index 9 uses key 27.
     */
    private static String decodeString(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 37;
            break;
          case 1:
            key = 70;
            break;
          case 2:
            key = 13;
            break;
          case 3:
            key = 109;
            break;
          default:
            key = 27;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      // Interning lets equal decoded strings share one instance.
      return new String(chars).intern();
    }

  }
