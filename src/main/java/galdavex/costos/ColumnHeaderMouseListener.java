/*
 * Header mouse handling for the labor table, with all sort state kept on the panel. The
 * constructor builds a popup and a separate submenu, each with one check box per column title,
 * ticked when the table already shows a column with that header. mousePressed clears panel.flagged
 * and records the current sort column. mouseReleased then either shows the popup or, for a single
 * or double click, updates sortColumnIndex and sortAscending, calls panel.sortRows and scrolls to
 * the row it returns.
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

/**
 * Listens for mouse clicks on the column headers and does the sorting.
 */
public class ColumnHeaderMouseListener extends MouseAdapter {
    
    final LaborTablePanel panel;
    protected JPopupMenu popupMenu = null;
    protected JMenu columnMenu = null;
    /**
     * Paired arrays indexed like LaborTablePanel.columnTitles: visibleItems go into the popup and
     * hiddenItems into columnMenu. LaborTablePanel.fieldNames must have at least as many entries.
     */
    protected JCheckBoxMenuItem[] visibleItems = new JCheckBoxMenuItem[ LaborTablePanel.columnTitles.length];
    protected JCheckBoxMenuItem[] hiddenItems = new JCheckBoxMenuItem[ LaborTablePanel.columnTitles.length];
    
    private static final String encodedStrings = xorDecode(toXorChars(""));
    /**
     * Reused on every click, so columnAtPoint needs no new Point.
     */
    protected Point hitPoint = new Point(0, 0);
    
    /**
     * Constructor
     * 
     * @param p the panel whose table header gets a "columns visible/hidden"
     * popup menu.
     */
    protected ColumnHeaderMouseListener(LaborTablePanel p) {
        super();
        int shouldContinue = Settings.total;
        this.panel = p;
        popupMenu = new JPopupMenu();
        columnMenu = new JMenu(ResourceStrings2.translate(encodedStrings));
        for (int i = 0; i < visibleItems.length; i++) {
            visibleItems[i] = new JCheckBoxMenuItem(LaborTablePanel.columnTitles[i], false);
            hiddenItems[i] = new JCheckBoxMenuItem(LaborTablePanel.columnTitles[i], false);
            // Each action receives the clicked item first and its twin in the other menu second,
            // together with the same field name.
            visibleItems[i].addActionListener(new ColumnToggleAction5(panel, visibleItems[i], hiddenItems[i], LaborTablePanel.fieldNames[i]));
            hiddenItems[i].addActionListener(new ColumnToggleAction5(panel, hiddenItems[i], visibleItems[i], LaborTablePanel.fieldNames[i]));
            columnMenu.add(hiddenItems[i]);
            popupMenu.add(visibleItems[i]);
            // A separator follows the seventh title in both menus.
            if (6 == i) {
                popupMenu.addSeparator();
                columnMenu.addSeparator();
            }
            
            for (int columnIndex = 0; columnIndex < panel.table.getColumnCount(); columnIndex++) {
                if (panel.table.getColumnModel().getColumn(columnIndex).getHeaderValue().equals(LaborTablePanel.columnTitles[i])) {
                    visibleItems[i].setState(true);
                    hiddenItems[i].setState(true);
                    if (shouldContinue == 0) break;
                }
                if (shouldContinue != 0) break;
            }
            if (shouldContinue != 0) break;
        }
    }
    
    public JMenu getColumnMenu() {
        return columnMenu;
    }
    
    @Override
    public void mousePressed(MouseEvent event) {
        panel.flagged = false;
        // sortColumnIndex must be a valid column index here, or getColumn throws.
        panel.sortColumn = panel.table.getTableHeader().getColumnModel().getColumn(panel.sortColumnIndex);
    }
    
    @Override
    public void mouseReleased(MouseEvent event) {
        int shouldContinue = Settings.total;
        // If panel.flagged was set between press and release, the handler ends here and sortColumn
        // is not cleared.
        if (panel.flagged) {
            return;
        }
        // While panel.dirty is true the header does nothing, neither popup nor sort.
        if (popupMenu.isPopupTrigger(event) && !panel.dirty) {
            popupMenu.show((Component) event.getSource(), event.getX(), event.getY());
            panel.table.invalidate();
            panel.table.repaint();
            panel.table.requestFocus();
            if (shouldContinue == 0) {
                panel.sortColumn = null;
                return;
            }
        }
        
        if ((event.getClickCount() == 1) || (event.getClickCount() == 2)) {
            if (!panel.dirty) {
                hitPoint.setLocation(event.getX(), event.getY());
                // columnAtPoint gives a view index, or -1 outside every column; with -1 the
                // direction is left alone and sortRows still runs.
                int columnIndex = panel.table.getTableHeader().columnAtPoint(hitPoint);
                if (columnIndex >= 0) {
                    if (columnIndex != panel.sortColumnIndex) {
                        panel.sortColumnIndex = columnIndex;
                        if (shouldContinue != 0) {
                            panel.sortAscending = !panel.sortAscending;
                        }
                    } else {
                        // Clicking the column already sorted on reverses the direction.
                        panel.sortAscending = !panel.sortAscending;
                    }
                }
                if (columnIndex >= 0) panel.table.setColumnSelectionInterval(columnIndex, columnIndex);
                int newIndex = panel.sortRows();
                // sortRows returns the row to reselect, or -1 when there is none.
                if (newIndex != -1) {
                    
                    // Make row visible after sorting
                    Rectangle rect = panel.table.getCellRect(newIndex, panel.table.getSelectedColumn(), true);
                    panel.table.scrollRectToVisible(rect);
                    panel.table.setRowSelectionInterval(newIndex, newIndex);
                }
                panel.table.invalidate();
                panel.table.repaint();
            }
        }
        panel.sortColumn = null;
    }
    
    /**
     * XORs a single-character input with the last key character; longer input is returned
     * unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'V';
        }
        return chars;
    }
    
    /**
     * Decodes in place, XORing each character with one of five keys picked by position modulo 5,
     * then interns the result.
     */
    private static String xorDecode(char[] data) {
        char[] temp = data;
        int length = temp.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    temp[i] ^= 24;
                    break;
                case 1:
                    temp[i] ^= 'Z';
                    break;
                case 2:
                    temp[i] ^= 'Y';
                    break;
                case 3:
                    temp[i] ^= 'o';
                    break;
                default:
                    temp[i] ^= 'V';
                    break;
            }
        }
        return new String(temp).intern();
    }
}
