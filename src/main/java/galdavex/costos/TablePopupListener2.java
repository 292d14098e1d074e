/*
 * Shows context menus for the salary table. The constructor builds two popups: a cell menu and a
 * smaller menu used while the panel is editing. Some items send their translated label as the
 * action command to the caller's listener. The insert items get no listener here and are bound
 * through ButtonActionBinder2 instead. On mouse release, the popup that fits the panel's state is
 * shown, and the cell menu first selects the cell under the pointer.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import galdavex.common.DataFlavors;

class TablePopupListener2 extends MouseAdapter {
    private JPopupMenu cellMenu = null;
    private JPopupMenu alternateMenu = null;
    private JMenuItem copyItem = null;
    private JMenuItem deleteItem = null;
    private JMenuItem pasteItem = null;
    protected JMenuItem insertItem = null;
    protected JMenuItem insertListItem = null;
    protected JMenuItem alternatePasteItem = null;
    private JMenuItem alternateItem = null;
    final SalaryPanel panel;

    private static final String[] strings;
    static {
        strings = (new String[] {
                xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars(""))
        });
    }

    /**
     * alternateItem displays the label from strings[4] but reports strings[5] as its action
     * command, the same command pasteItem reports, so the caller's listener receives both the same
     * way.
     */
    public TablePopupListener2(SalaryPanel salaryPanel, ActionListener actionlistener) {
        super();
        panel = salaryPanel;
        cellMenu = new JPopupMenu();
        alternateMenu = new JPopupMenu();
        copyItem = new JMenuItem(ResourceStrings2.translate(strings[6]), AppUtil.loadIcon(strings[10]));
        copyItem.setActionCommand(ResourceStrings2.translate(strings[6]));
        copyItem.addActionListener(actionlistener);
        cellMenu.add(copyItem);
        pasteItem = new JMenuItem(ResourceStrings2.translate(strings[5]), AppUtil.loadIcon(strings[9]));
        pasteItem.setActionCommand(ResourceStrings2.translate(strings[5]));
        pasteItem.addActionListener(actionlistener);
        cellMenu.add(pasteItem);
        cellMenu.addSeparator();
        insertItem = new JMenuItem(ResourceStrings2.translate(strings[0]), AppUtil.loadIcon(strings[1]));
        // insertItem and alternatePasteItem get the same label, icon and secondary binding.
        ButtonActionBinder2.getInstance(salaryPanel.frame).bindSecondary(insertItem);
        cellMenu.add(insertItem);
        insertListItem = new JMenuItem(ResourceStrings2.translate(strings[3]), AppUtil.loadIcon(strings[2]));
        ButtonActionBinder2.getInstance(salaryPanel.frame).bindTertiary(insertListItem);
        cellMenu.add(insertListItem);
        cellMenu.addSeparator();
        deleteItem = new JMenuItem(ResourceStrings2.translate(strings[7]), AppUtil.loadIcon(strings[8]));
        deleteItem.setActionCommand(ResourceStrings2.translate(strings[7]));
        deleteItem.addActionListener(actionlistener);
        cellMenu.add(deleteItem);
        alternatePasteItem = new JMenuItem(ResourceStrings2.translate(strings[0]), AppUtil.loadIcon(strings[1]));
        ButtonActionBinder2.getInstance(salaryPanel.frame).bindSecondary(alternatePasteItem);
        alternateMenu.add(alternatePasteItem);
        alternateMenu.addSeparator();
        alternateItem = new JMenuItem(ResourceStrings2.translate(strings[4]), AppUtil.loadIcon(strings[9]));
        alternateItem.setActionCommand(ResourceStrings2.translate(strings[5]));
        alternateItem.addActionListener(actionlistener);
        alternateMenu.add(alternateItem);
    }

    /**
     * Left empty because popups are handled only on release.
     */
    public void mousePressed(MouseEvent mouseevent) {
    }

    public void mouseReleased(MouseEvent mouseevent) {
        boolean flag = ReportPanel.suppressEvents;
        // The cell menu opens only when neither the panel nor the table is editing.
        if (!panel.editing && !panel.table.isEditing() && cellMenu.isPopupTrigger(mouseevent)) {
            flavorCheck: {
                // With suppressEvents clear, insertListItem is enabled if the clipboard offers
                // either salary flavor and disabled otherwise. With suppressEvents set, every path
                // through this block leaves it disabled.
                if (ClipboardHelper.getInstance(panel.frame).isFlavorAvailable(DataFlavors.salaryDataFlavor)) {
                    insertListItem.setEnabled(true);
                    if (!flag)
                        break flavorCheck;
                }
                if (ClipboardHelper.getInstance(panel.frame).isFlavorAvailable(DataFlavors.salaryListDataFlavor)) {
                    insertListItem.setEnabled(true);
                    if (flag)
                        insertListItem.setEnabled(false);
                } else {
                    insertListItem.setEnabled(false);
                }
            }
            Point point = new Point(mouseevent.getX(), mouseevent.getY());
            // The cell under the pointer is selected so that menu actions apply to it.
            int row = panel.table.rowAtPoint(point);
            int column = panel.table.columnAtPoint(point);
            panel.table.setColumnSelectionInterval(column, column);
            panel.table.setRowSelectionInterval(row, row);
            cellMenu.show((Component)mouseevent.getSource(), mouseevent.getX(), mouseevent.getY());
            // When suppressEvents is set, control also falls through to the editing check below.
            if (!flag)
                return;
        }
        // The second menu is shown only while the panel is editing, at the pointer's position.
        if (panel.editing && alternateMenu.isPopupTrigger(mouseevent)) {
            new Point(mouseevent.getX(), mouseevent.getY());
            alternateMenu.show((Component)mouseevent.getSource(), mouseevent.getX(), mouseevent.getY());
        }
    }

    /**
     * A one-character string gets an extra XOR with 0x49 before xorString runs.
     */
    private static char[] xorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 0x49;
        return ac;
    }

    /**
     * Each character is XORed in place with a key chosen by its index mod 5: 0 uses 107, 1 uses
     * 78, 2 uses 111, 3 uses 49 and 4 uses 73. The result is interned.
     */
    private static String xorString(char ac[])
    {
        int i = ac.length;
        for(int j = 0; i > j; j++)
            ac[j] ^= j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? ((j % 5) != 3) ? 73 : 49 : 111 : 78 : 107;

        return (new String(ac)).intern();
    }

}
