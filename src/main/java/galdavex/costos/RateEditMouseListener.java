/*
 * Turns a double-click on one of the first five rows of the charges table into an input dialog
 * that edits a decimal amount stored in the parent project node's properties. mouseClicked maps
 * the row to a title, a prompt and a property key. editAmount then reads the value, prompts,
 * validates and writes it back, marks the node as database-backed and rebuilds the panel.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

import javax.swing.JOptionPane;

import galdavex.common.util.DBFieldFormatUtil;

/**
 * Mouse listener of the charges table of the project properties panel (ReportPanel).
 * Sibling of RateEditListener: a double-click edits the amount of the selected row.
 */
class RateEditMouseListener extends MouseAdapter {

    final ReportPanel panel;
    private static final String[] strings = {
        "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
    };

    private RateEditMouseListener(ReportPanel reportPanel) {
        super();
        panel = reportPanel;
    }

    RateEditMouseListener(ReportPanel reportPanel, TabChangeListener listener) {
        this(reportPanel);
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // Single clicks are ignored, and so is any click while isDirty reports true.
        if (event.getClickCount() != 2 || panel.isDirty()) {
            return;
        }
        ProjectTreeNode node = (ProjectTreeNode) panel.getNode().getParent();
        // A row past index 4, or -1 when nothing is selected, matches no branch and does nothing.
        int i = panel.chargesTable.getSelectedRow();
        // the keys are the ones ReportPanel shows the rows with: strings[45], [49], [41], [38], [61]
        if (i == 0) {
            editAmount(node, strings[0], strings[1], strings[2]);
        }
        if (i == 1) {
            editAmount(node, strings[3], strings[4], strings[5]);
        }
        if (i == 2) {
            editAmount(node, strings[6], strings[7], strings[8]);
        }
        if (i == 3) {
            editAmount(node, strings[9], strings[10], strings[11]);
        }
        if (i == 4) {
            editAmount(node, strings[12], strings[13], strings[14]);
        }
    }

    private void editAmount(ProjectTreeNode node, String title, String text, String key) {
        boolean flag = ReportPanel.suppressEvents;
        String s = ResourceStrings2.translate(title);
        String s1 = ResourceStrings2.translate(text);
        // The stored text is parsed into a BigDecimal and reformatted as the dialog's default
        // text; a missing or non-numeric property makes the BigDecimal constructor throw.
        String s2 = DBFieldFormatUtil.formatRate(
            new BigDecimal(node.getDbProperties().getProperty(key))).toString();
        s2 = (String) JOptionPane.showInputDialog(panel.owner, s1, s, JOptionPane.PLAIN_MESSAGE, null, null, s2);
        // Cancelling returns null and leaves the property untouched.
        if (s2 == null) {
            return;
        }
        if (!AppUtil.isValidRate(s2)) {
            s = ResourceStrings2.translate(strings[15]);
            s1 = ResourceStrings2.translate(strings[16]);
            JOptionPane.showMessageDialog(panel.owner, s1, s, JOptionPane.WARNING_MESSAGE);
            if (!flag) {
                return;
            }
        }
        // The accepted text is converted back to a BigDecimal and stored as its string form before
        // the title and content are rebuilt to show it.
        node.getDbProperties().setProperty(key, DBFieldFormatUtil.formatedRateToBigDecimal(s2).toString());
        node.setDbBacked(true);
        panel.updateTitle();
        panel.buildContent();
    }
}
