/*
 * Lets the user edit four rate properties of a project node by double-clicking rows 0 to 3 of the
 * report panel's rate table. The node is the parent of the panel's node, and each row maps to one
 * property key. For the chosen row the handler reads the stored value, shows it formatted in an
 * input dialog, checks the reply with AppUtil.isValidRate and writes it back in stored form. It
 * then marks the node database-backed and refreshes the panel's title and content.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

import javax.swing.JOptionPane;

import galdavex.common.util.DBFieldFormatUtil;

class RateEditListener extends MouseAdapter {

    final ReportPanel panel;
    /**
     * Property keys, dialog titles and prompts are looked up by index. Each row has its own title,
     * prompt and key, while indexes 3 and 10 hold the invalid-rate warning that all four rows
     * share.
     */
    private static final String[] encodedStrings = {
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) )
    };

    private RateEditListener(ReportPanel reportPanel) {
        super();
        panel = reportPanel;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // The flag is read once per click. When it is false, each branch returns at its end, and
        // an invalid entry ends the handler after the warning instead of being stored.
        boolean flag = ReportPanel.suppressEvents;
        // Single clicks are ignored, and so is any click while the panel reports dirty, so a rate
        // is never edited on top of pending changes.
        if (event.getClickCount() != 2 || panel.isDirty()) {
            return;
        }
        // The cast requires the panel's node to sit directly under a ProjectTreeNode; any other
        // parent type throws ClassCastException.
        ProjectTreeNode node = (ProjectTreeNode) panel.getNode().getParent();
        // A selection of -1, or of any row above 3, matches no branch, so the click does nothing.
        int i = panel.rateTable.getSelectedRow();
        if (i == 0) {
            String s = ResourceStrings2.translate(encodedStrings[1]);
            String s1 = ResourceStrings2.translate(encodedStrings[12]);
            // The stored property is parsed as a BigDecimal and reformatted for display; text that
            // is not a decimal number throws NumberFormatException here.
            String s2 = DBFieldFormatUtil.formatRate(
                new BigDecimal(node.getDbProperties().getProperty(encodedStrings[4]))).toString();
            // showInputDialog returns null when the user cancels or closes the dialog, and that
            // leaves the property as it was.
            s2 = (String) JOptionPane.showInputDialog(panel.owner, s1, s, JOptionPane.PLAIN_MESSAGE, null, null, s2);
            if (s2 == null) {
                return;
            }
            if (!AppUtil.isValidRate(s2)) {
                s = ResourceStrings2.translate(encodedStrings[3]);
                s1 = ResourceStrings2.translate(encodedStrings[10]);
                JOptionPane.showMessageDialog(panel.owner, s1, s, JOptionPane.WARNING_MESSAGE);
                if (!flag) {
                    return;
                }
            }
            // The typed text is turned back into a BigDecimal before it is stored, so the property
            // keeps the stored form and not the display form. setDbBacked, updateTitle and
            // buildContent then mark the node and redraw the panel.
            node.getDbProperties().setProperty(encodedStrings[4], DBFieldFormatUtil.formatedRateToBigDecimal(s2).toString());
            node.setDbBacked(true);
            panel.updateTitle();
            panel.buildContent();
            if (!flag) {
                return;
            }
        }
        // Row 1 repeats the same steps for the property at index 7, with the title at 11 and the
        // prompt at 5.
        if (i == 1) {
            String s3 = ResourceStrings2.translate(encodedStrings[11]);
            String s4 = ResourceStrings2.translate(encodedStrings[5]);
            String s5 = DBFieldFormatUtil.formatRate(
                new BigDecimal(node.getDbProperties().getProperty(encodedStrings[7]))).toString();
            s5 = (String) JOptionPane.showInputDialog(panel.owner, s4, s3, JOptionPane.PLAIN_MESSAGE, null, null, s5);
            if (s5 == null) {
                return;
            }
            if (!AppUtil.isValidRate(s5)) {
                s3 = ResourceStrings2.translate(encodedStrings[3]);
                s4 = ResourceStrings2.translate(encodedStrings[10]);
                JOptionPane.showMessageDialog(panel.owner, s4, s3, JOptionPane.WARNING_MESSAGE);
                if (!flag) {
                    return;
                }
            }
            node.getDbProperties().setProperty(encodedStrings[7], DBFieldFormatUtil.formatedRateToBigDecimal(s5).toString());
            node.setDbBacked(true);
            panel.updateTitle();
            panel.buildContent();
            if (!flag) {
                return;
            }
        }
        // Row 2 uses the property at index 8, with the title at 2 and the prompt at 9. For
        // example, entering a valid rate on row 2 stores it under that key and rebuilds the panel.
        if (i == 2) {
            String s6 = ResourceStrings2.translate(encodedStrings[2]);
            String s7 = ResourceStrings2.translate(encodedStrings[9]);
            String s8 = DBFieldFormatUtil.formatRate(
                new BigDecimal(node.getDbProperties().getProperty(encodedStrings[8]))).toString();
            s8 = (String) JOptionPane.showInputDialog(panel.owner, s7, s6, JOptionPane.PLAIN_MESSAGE, null, null, s8);
            if (s8 == null) {
                return;
            }
            if (!AppUtil.isValidRate(s8)) {
                s6 = ResourceStrings2.translate(encodedStrings[3]);
                s7 = ResourceStrings2.translate(encodedStrings[10]);
                JOptionPane.showMessageDialog(panel.owner, s7, s6, JOptionPane.WARNING_MESSAGE);
                if (!flag) {
                    return;
                }
            }
            node.getDbProperties().setProperty(encodedStrings[8], DBFieldFormatUtil.formatedRateToBigDecimal(s8).toString());
            node.setDbBacked(true);
            panel.updateTitle();
            panel.buildContent();
            if (!flag) {
                return;
            }
        }
        // Row 3 uses the property at index 13; as the last branch, it has no return at its end.
        if (i == 3) {
            String s9 = ResourceStrings2.translate(encodedStrings[0]);
            String s10 = ResourceStrings2.translate(encodedStrings[6]);
            String s11 = DBFieldFormatUtil.formatRate(
                new BigDecimal(node.getDbProperties().getProperty(encodedStrings[13]))).toString();
            s11 = (String) JOptionPane.showInputDialog(panel.owner, s10, s9, JOptionPane.PLAIN_MESSAGE, null, null, s11);
            if (s11 == null) {
                return;
            }
            if (!AppUtil.isValidRate(s11)) {
                s9 = ResourceStrings2.translate(encodedStrings[3]);
                s10 = ResourceStrings2.translate(encodedStrings[10]);
                JOptionPane.showMessageDialog(panel.owner, s10, s9, JOptionPane.WARNING_MESSAGE);
                if (!flag) {
                    return;
                }
            }
            node.getDbProperties().setProperty(encodedStrings[13], DBFieldFormatUtil.formatedRateToBigDecimal(s11).toString());
            node.setDbBacked(true);
            panel.updateTitle();
            panel.buildContent();
        }
    }

    RateEditListener(ReportPanel reportPanel, TabChangeListener listener) {
        this(reportPanel);
    }

    // Obfuscator-generated methods for string decryption
    private static char[] encodeChars(final String s) {
        final char[] charArray;
        final char[] data = charArray = s.toCharArray();
        // Only a one-char string is changed, by XOR with a fixed char; any other length passes
        // through unchanged.
        if (data.length == 1) {
            charArray[0] = (char)(charArray[0] ^ 'B');
        }
        return data;
    }

    private static String decodeChars(final char[] array) {
        // Each char is XORed in place with one of five keys, picked by its index modulo 5, and the
        // result is interned; the input array is overwritten.
        for (int i = 0; i < array.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 66;
                    break;
            }
            array[i] = (char) (array[i] ^ key);
        }
        return new String(array).intern();
    }
}
