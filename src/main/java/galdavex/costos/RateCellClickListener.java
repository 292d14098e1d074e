/*
 * Handles double-clicks on a costs panel's summary table, so the user can edit one rate per row
 * and column, stored in the database properties of the panel node's parent. Rows 0 to 7 each have
 * their own key prefix, title and prompt, and the column number is appended to the prefix to form
 * the property key. After each accepted entry the parent node is marked database-backed, and the
 * panel updates its title and rebuilds its content. Every row uses the same warning for invalid
 * input.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

import javax.swing.JOptionPane;

import galdavex.common.util.DBFieldFormatUtil;

class RateCellClickListener extends MouseAdapter {
    /**
     * Panel that supplies the summary table, the dirty check, the node and the main window used
     * for the dialogs.
     */
    final CostsTabPanel owner;
    /**
     * Strings built once at class load through toXorChars and decodeString. Indexes 12 and 21 give
     * the shared warning; the other 24 give each of the eight rows a title, a prompt and a key
     * prefix.
     */
    private static final String[] lookupStrings = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) }; // 26 entries

    RateCellClickListener(CostsTabPanel panel) {
        owner = panel;
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
        // The guard is read once per click, so a change to CostsTabPanel.guard while a dialog is
        // open does not affect this click.
        int nguard = CostsTabPanel.guard;

        // Only clicks with a count of exactly 2 are handled, and only while isDirty is false;
        // single clicks and triple clicks do nothing.
        if (evt.getClickCount() == 2 && !owner.isDirty()) {
            // The cast needs the panel's node to have a ProjectTreeNode parent; all rates are read
            // from and written to that parent.
            ProjectTreeNode pn = (ProjectTreeNode) owner.getNode().getParent();
            // JTable returns view indexes of the selection, or -1 when nothing is selected.
            int row = owner.summaryTable.getSelectedRow();
            int col = owner.summaryTable.getSelectedColumn();
            String title, field;
            
            // Column 0 is never edited. Later columns become the key suffix, so column 2 of row 0
            // uses the row-0 prefix followed by 2.
            if (col == 0) {
                return;
            }

            // Row 0 block. Each of the eight row blocks repeats these steps with its own keys; a
            // row of -1 or above 7 matches no block, so the click changes nothing.
            if (row == 0) {
                title = ResourceStrings2.translate(lookupStrings[25]);
                field = ResourceStrings2.translate(lookupStrings[2]);
                // The stored value must parse as a BigDecimal; a null or non-numeric value makes
                // the constructor throw before any dialog appears.
                BigDecimal periodRate = new BigDecimal(pn.getDbProperties().getProperty(lookupStrings[18] + col));
                // The current rate is formatted so that the input dialog opens prefilled with it.
                String initValue = DBFieldFormatUtil.formatRate(periodRate).toString();
                String input = (String) JOptionPane.showInputDialog(owner.mainWindow, field, title, JOptionPane.PLAIN_MESSAGE, null, null, initValue);
                // Cancel or closing the dialog returns null and leaves the property unchanged.
                if (input == null) {
                    return;
                }

                // For an invalid entry the shared warning is shown. The method returns when the
                // guard read at the start is zero; otherwise it goes on and stores the converted
                // input.
                if (!(AppUtil.isValidRate(input))) {
                    title = ResourceStrings2.translate(lookupStrings[12]);
                    field = ResourceStrings2.translate(lookupStrings[21]);
                    JOptionPane.showMessageDialog(owner.mainWindow, field, title, JOptionPane.WARNING_MESSAGE);
                    if (nguard == 0) {
                        return;
                    }
                }
                // The input is converted with formatedRateToBigDecimal and written under the same
                // key that was read above, so the next edit reads it back through new BigDecimal.
                pn.getDbProperties().setProperty(lookupStrings[18] + col,
                        DBFieldFormatUtil.formatedRateToBigDecimal(input).toString());
                pn.setDbBacked(true);

                // The title update and the content rebuild run after the write, so both see the
                // new rate.
                owner.updateTitle();

                owner.buildContent();
            }

            // Row 1 repeats the row-0 steps with the key built from lookupStrings[9] and the
            // column, and with its own title and prompt.
            if (row == 1) {
                title = ResourceStrings2.translate(lookupStrings[7]);
                field = ResourceStrings2.translate(lookupStrings[17]);
                BigDecimal periodRate = new BigDecimal(pn.getDbProperties().getProperty(lookupStrings[9] + col));
                String initValue = DBFieldFormatUtil.formatRate(periodRate).toString();
                String input = (String) JOptionPane.showInputDialog(owner.mainWindow, field, title, JOptionPane.PLAIN_MESSAGE, null, null, initValue);
                if (input == null) {
                    return;
                }

                if (!(AppUtil.isValidRate(input))) {
                    title = ResourceStrings2.translate(lookupStrings[12]);
                    field = ResourceStrings2.translate(lookupStrings[21]);
                    JOptionPane.showMessageDialog(owner.mainWindow, field, title, JOptionPane.WARNING_MESSAGE);
                    if (nguard == 0) {
                        return;
                    }
                }
                pn.getDbProperties().setProperty(lookupStrings[9] + col,
                        DBFieldFormatUtil.formatedRateToBigDecimal(input).toString());
                pn.setDbBacked(true);

                owner.updateTitle();

                owner.buildContent();
            }

            // Row 2 uses lookupStrings[10] as its key prefix; an invalid entry gets the same
            // warning and the same guard check as every other row.
            if (row == 2) {
                title = ResourceStrings2.translate(lookupStrings[4]);
                field = ResourceStrings2.translate(lookupStrings[11]);
                BigDecimal periodRate = new BigDecimal(pn.getDbProperties().getProperty(lookupStrings[10] + col));
                String initValue = DBFieldFormatUtil.formatRate(periodRate).toString();
                String input = (String) JOptionPane.showInputDialog(owner.mainWindow, field, title, JOptionPane.PLAIN_MESSAGE, null, null, initValue);
                if (input == null) {
                    return;
                }

                if (!(AppUtil.isValidRate(input))) {
                    title = ResourceStrings2.translate(lookupStrings[12]);
                    field = ResourceStrings2.translate(lookupStrings[21]);
                    JOptionPane.showMessageDialog(owner.mainWindow, field, title, JOptionPane.WARNING_MESSAGE);
                    if (nguard == 0) {
                        return;
                    }
                }
                pn.getDbProperties().setProperty(lookupStrings[10] + col,
                        DBFieldFormatUtil.formatedRateToBigDecimal(input).toString());
                pn.setDbBacked(true);

                owner.updateTitle();

                owner.buildContent();
            }

            // Row 3 edits the rate stored under lookupStrings[1] plus the column; for example,
            // column 4 gives that prefix followed by 4.
            if (row == 3) {
                title = ResourceStrings2.translate(lookupStrings[8]);
                field = ResourceStrings2.translate(lookupStrings[20]);
                BigDecimal periodRate = new BigDecimal(pn.getDbProperties().getProperty(lookupStrings[1] + col));
                String initValue = DBFieldFormatUtil.formatRate(periodRate).toString();
                String input = (String) JOptionPane.showInputDialog(owner.mainWindow, field, title, JOptionPane.PLAIN_MESSAGE, null, null, initValue);
                if (input == null) {
                    return;
                }

                if (!(AppUtil.isValidRate(input))) {
                    title = ResourceStrings2.translate(lookupStrings[12]);
                    field = ResourceStrings2.translate(lookupStrings[21]);
                    JOptionPane.showMessageDialog(owner.mainWindow, field, title, JOptionPane.WARNING_MESSAGE);
                    if (nguard == 0) {
                        return;
                    }
                }
                pn.getDbProperties().setProperty(lookupStrings[1] + col,
                        DBFieldFormatUtil.formatedRateToBigDecimal(input).toString());
                pn.setDbBacked(true);

                owner.updateTitle();

                owner.buildContent();
            }

            // Row 4 edits the key built from lookupStrings[15]; after the write, the title and
            // content are refreshed as for the other rows.
            if (row == 4) {
                title = ResourceStrings2.translate(lookupStrings[16]);
                field = ResourceStrings2.translate(lookupStrings[24]);
                BigDecimal periodRate = new BigDecimal(pn.getDbProperties().getProperty(lookupStrings[15] + col));
                String initValue = DBFieldFormatUtil.formatRate(periodRate).toString();
                String input = (String) JOptionPane.showInputDialog(owner.mainWindow, field, title, JOptionPane.PLAIN_MESSAGE, null, null, initValue);
                if (input == null) {
                    return;
                }

                if (!(AppUtil.isValidRate(input))) {
                    title = ResourceStrings2.translate(lookupStrings[12]);
                    field = ResourceStrings2.translate(lookupStrings[21]);
                    JOptionPane.showMessageDialog(owner.mainWindow, field, title, JOptionPane.WARNING_MESSAGE);
                    if (nguard == 0) {
                        return;
                    }
                }
                pn.getDbProperties().setProperty(lookupStrings[15] + col,
                        DBFieldFormatUtil.formatedRateToBigDecimal(input).toString());
                pn.setDbBacked(true);

                owner.updateTitle();

                owner.buildContent();
            }

            // Row 5 edits the key built from lookupStrings[3], again prefilling the dialog with
            // the formatted current rate.
            if (row == 5) {
                title = ResourceStrings2.translate(lookupStrings[6]);
                field = ResourceStrings2.translate(lookupStrings[0]);
                BigDecimal periodRate = new BigDecimal(pn.getDbProperties().getProperty(lookupStrings[3] + col));
                String initValue = DBFieldFormatUtil.formatRate(periodRate).toString();
                String input = (String) JOptionPane.showInputDialog(owner.mainWindow, field, title, JOptionPane.PLAIN_MESSAGE, null, null, initValue);
                if (input == null) {
                    return;
                }

                if (!(AppUtil.isValidRate(input))) {
                    title = ResourceStrings2.translate(lookupStrings[12]);
                    field = ResourceStrings2.translate(lookupStrings[21]);
                    JOptionPane.showMessageDialog(owner.mainWindow, field, title, JOptionPane.WARNING_MESSAGE);
                    if (nguard == 0) {
                        return;
                    }
                }
                pn.getDbProperties().setProperty(lookupStrings[3] + col,
                        DBFieldFormatUtil.formatedRateToBigDecimal(input).toString());
                pn.setDbBacked(true);

                owner.updateTitle();

                owner.buildContent();
            }

            // Row 6 edits the key built from lookupStrings[14]; a cancelled dialog returns without
            // touching the node.
            if (row == 6) {
                title = ResourceStrings2.translate(lookupStrings[5]);
                field = ResourceStrings2.translate(lookupStrings[19]);
                BigDecimal periodRate = new BigDecimal(pn.getDbProperties().getProperty(lookupStrings[14] + col));
                String initValue = DBFieldFormatUtil.formatRate(periodRate).toString();
                String input = (String) JOptionPane.showInputDialog(owner.mainWindow, field, title, JOptionPane.PLAIN_MESSAGE, null, null, initValue);
                if (input == null) {
                    return;
                }

                if (!(AppUtil.isValidRate(input))) {
                    title = ResourceStrings2.translate(lookupStrings[12]);
                    field = ResourceStrings2.translate(lookupStrings[21]);
                    JOptionPane.showMessageDialog(owner.mainWindow, field, title, JOptionPane.WARNING_MESSAGE);
                    if (nguard == 0) {
                        return;
                    }
                }
                pn.getDbProperties().setProperty(lookupStrings[14] + col,
                        DBFieldFormatUtil.formatedRateToBigDecimal(input).toString());
                pn.setDbBacked(true);

                owner.updateTitle();

                owner.buildContent();
            }

            // Row 7 is the last row with a block and edits the key built from lookupStrings[13]; a
            // selected row past 7 reaches no block.
            if (row == 7) {
                title = ResourceStrings2.translate(lookupStrings[22]);
                field = ResourceStrings2.translate(lookupStrings[23]);
                BigDecimal periodRate = new BigDecimal(pn.getDbProperties().getProperty(lookupStrings[13] + col));
                String initValue = DBFieldFormatUtil.formatRate(periodRate).toString();
                String input = (String) JOptionPane.showInputDialog(owner.mainWindow, field, title, JOptionPane.PLAIN_MESSAGE, null, null, initValue);
                if (input == null) {
                    return;
                }

                if (!(AppUtil.isValidRate(input))) {
                    title = ResourceStrings2.translate(lookupStrings[12]);
                    field = ResourceStrings2.translate(lookupStrings[21]);
                    JOptionPane.showMessageDialog(owner.mainWindow, field, title, JOptionPane.WARNING_MESSAGE);
                    if (nguard == 0) {
                        return;
                    }
                }
                pn.getDbProperties().setProperty(lookupStrings[13] + col,
                        DBFieldFormatUtil.formatedRateToBigDecimal(input).toString());
                pn.setDbBacked(true);

                owner.updateTitle();

                owner.buildContent();
            }
        }
    }
	/**
	 * Returns the characters of s, XOR-ing a lone character with 107 (0x41 + 0x2A); strings of any
	 * other length come back unchanged.
	 */
	private static char[] toXorChars(String s) { String str = s; char[] chars = str.toCharArray(); if (chars.length == 1) { chars[0] ^= (0x41 + 0x2A); } return chars; }
	/**
	 * XORs each character in place with a mask picked by index modulo 5 (97, 36, 1, 77, 107 in
	 * turn), so index 6 uses 36, then returns the interned string.
	 */
	private static String decodeString(char[] chars) { int len = chars.length; int i = 0; while (i < len) { int mask; switch (i % 5) { case 0: mask = 97; break; case 1: mask = 36; break; case 2: mask = 1; break; case 3: mask = 77; break; default: mask = 107; break; } chars[i] ^= mask; i++; } return new String(chars).intern(); }
}
