package galdavex.costos;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

/**
 * Shows or hides one column of an EquipmentCollection table when its checkbox menu item is
 * toggled, keeping a peer checkbox in the same state. Hiding happens at once in actionPerformed:
 * the column is found by header text and removed, the sort column index is repaired, and the rows
 * are re-sorted. Showing marks the parent panel dirty and defers the work to run on the event
 * queue, which builds a fresh TableColumn, re-sorts and clears the dirty flag. Hiding the last
 * remaining column is refused with a message.
 */
class ColumnToggleAction4 implements ActionListener, Runnable {
    private String columnName, columnId;
    private JCheckBoxMenuItem check, peer;
    final EquipmentCollection panel;

    public ColumnToggleAction4(EquipmentCollection panel, JCheckBoxMenuItem check, JCheckBoxMenuItem peer, String columnId) {
        this.panel = panel;
        columnName = null;
        this.columnId = null;
        this.check = null;
        this.peer = null;
        this.check = check;
        this.peer = peer;
        // The action command is the header text used both to find the column and to title a new
        // one.
        columnName = check.getActionCommand();
        this.columnId = columnId;
    }

    public void actionPerformed(ActionEvent e) {
        // JCheckBoxMenuItem has already toggled when it fires, so this is the new state, and true
        // means show.
        boolean wasSelected = check.getState();

        // Refuses to hide the only column and turns both checkboxes back on.
        if (wasSelected == false && panel.table.getColumnCount() == 1) {
            JOptionPane.showMessageDialog(panel.owner, ResourceStrings.translate(messageKeys[0]), ResourceStrings.translate(messageKeys[1]), JOptionPane.INFORMATION_MESSAGE);
            check.setState(true);
            peer.setState(true);
            return;
        }

        if (wasSelected == true) {
            panel.sessionProvider.getParentPanel().markDirty();
            // Adding waits for run through invokeLater; markDirty here pairs with clearDirty at
            // the end of run.
            SwingUtilities.invokeLater(this);
        }
        else {
            if (wasSelected == false) {
                panel.table.getSelectedRow();
                // The sort column is remembered before removal so its new position can be found by
                // identifier afterwards.
                TableColumn tc = panel.table.getTableHeader().getColumnModel().getColumn(panel.sortColumnIndex);
                int index = -1;
                // A column with this header must be visible; otherwise index stays -1 and
                // getColumn throws.
                for (int j = 0; j < panel.table.getColumnModel().getColumnCount(); j++) {
                    if (columnName.equals(panel.table.getColumnModel().getColumn(j).getHeaderValue())) {
                        index = j;
                        if (!EquipmentCollection.guard) break;
                    }

                    if (EquipmentCollection.guard) break;
                }

                TableColumn localTc = panel.table.getColumnModel().getColumn(index);

                // refreshColumn is told about the removal before the column leaves the model.
                panel.refreshColumn(false, localTc);
                panel.table.getColumnModel().removeColumn(localTc);

                panel.model.reorderColumns();

                // Example: with four columns, removing the sort column at index 3 leaves three,
                // index equals the count, and the sort moves to 2. Removing the sort column at
                // index 1 keeps 1, which is now the next column.
                if (panel.sortColumnIndex == index) { //this is the column to remove
                    if (index != panel.table.getColumnModel().getColumnCount()) {
                        panel.sortColumnIndex = index;
                        if (EquipmentCollection.guard) {
                            panel.sortColumnIndex = panel.table.getTableHeader().getColumnModel().getColumnIndex(tc.getIdentifier());
                        }
                    }
                    else {
                        panel.sortColumnIndex = index - 1;
                    }
                }
                else {
                    // Removing any other column can shift the sort column left, so it is looked up
                    // again by identifier.
                    panel.sortColumnIndex = panel.table.getTableHeader().getColumnModel().getColumnIndex(tc.getIdentifier());

                }

                if (panel.model.getDataVector().size() != 0) {
                    // sortRows returns the row to select, which is then scrolled into view and
                    // selected.
                    int r = panel.sortRows();
                    java.awt.Rectangle rec = panel.table.getCellRect(r, panel.table.getSelectedColumn(), true);
                    panel.table.scrollRectToVisible(rec);
                    panel.table.setRowSelectionInterval(r, r);
                }
            }

        }

        // The peer copies check's state after either branch.
        peer.setState(check.getState());
    }
    //actionPerformed

    public void run() {
        panel.table.getSelectedRow();
        // A new TableColumn keeps the default model index 0 and is appended at the right end of
        // the column model.
        TableColumn tc = new TableColumn();
        tc.setHeaderValue(columnName);
        tc.setIdentifier(columnId);
        tc.setHeaderRenderer(panel.renderer);
        // Seven labels, taken from messageKeys 2 to 8, are drawn with a light grey
        // ColoredCellRenderer9.
        if (columnName.equals(ResourceStrings.translate(
                messageKeys[6]))
            ||
            columnName.equals(ResourceStrings.translate(messageKeys[7])) ||
            columnName.equals(ResourceStrings.translate(messageKeys[5])) || columnName.equals(ResourceStrings.translate(messageKeys[2]))
            ||
            columnName.equals(ResourceStrings.translate(messageKeys[8])) || columnName.equals(ResourceStrings.translate(
                    messageKeys[4]))
            ||
            columnName.equals(ResourceStrings.translate(messageKeys[3]))) {
            tc.setCellRenderer(new ColoredCellRenderer9(panel, new Color(210, 210, 210)));
        }
        panel.table.getColumnModel().addColumn(tc);
        // The model is reordered after the column is added, and refreshColumn runs after that.
        panel.model.reorderColumns();

        panel.refreshColumn(true, tc);

        if (panel.model.getDataVector().size() != 0) {
            int r = panel.sortRows();
            java.awt.Rectangle rec = panel.table.getCellRect(r, panel.table.getSelectedColumn(), true);
            panel.table.scrollRectToVisible(rec);
            panel.table.setRowSelectionInterval(r, r);
        }
        // Clears the dirty flag that actionPerformed set before queuing this.
        panel.sessionProvider.getParentPanel().clearDirty();
    }

    /**
     * Used by position: 0 and 1 are the refusal message and its title, and 2 to 8 are the labels
     * drawn in grey.
     */
    private static final String[] messageKeys = {
                                                decodeKey(toCharBuffer("")),
                                                decodeKey(toCharBuffer("")),
                                                decodeKey(toCharBuffer("")),
                                                decodeKey(toCharBuffer("")),
                                                decodeKey(toCharBuffer("")),
                                                decodeKey(toCharBuffer("")),
                                                decodeKey(toCharBuffer("")),
                                                decodeKey(toCharBuffer("")),
                                                decodeKey(toCharBuffer(""))};


    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        // Single-character input is XORed once here, before decodeKey.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 28);
        }

        return chars;
    }


    private static String decodeKey(char[] obfuscatedStrings) {
        char[] chars = obfuscatedStrings;
        // XORs each character in place with one of five values chosen by index mod 5, then interns
        // the string.
        for (int i = 0, len = chars.length; i < len; i++) {
            char keyPart = 'a';
            switch (i % 5) {
                case 0:
                    keyPart = (char) 48;
                    break;
                case 1:
                    keyPart = (char) 116;
                    break;
                case 2:
                    keyPart = (char) 66;
                    break;
                case 3:
                    keyPart = (char) 123;
                    break;
                case 4:
                    keyPart = (char) 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ keyPart);
        }
        return new String(chars).intern();
    }


}
