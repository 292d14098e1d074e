package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

import javax.swing.JOptionPane;

import galdavex.common.util.DBFieldFormatUtil;

/**
 * Mouse listener of the dates table of the project properties panel (ReportPanel).
 * Sibling of PropertyTableClickListener: a double-click edits the value of the selected row,
 * from the lists the settings table (ConfigTablesPanel) offers for the same values, or as a rate.
 */
class PropertyEditListener extends MouseAdapter {

    final ReportPanel panel;

    private static final String strings[] =
    {
        "", "", "", "",
        "", "", "", "",
        "", "", "", "",
        "", "", "", "",
        ""
    };

    private PropertyEditListener(ReportPanel reportPanel) {
        super();
        panel = reportPanel;
    }

    PropertyEditListener(ReportPanel reportPanel, TabChangeListener listener) {
        this(reportPanel);
    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
        boolean suppress = ReportPanel.suppressEvents;

        if(event.getClickCount() != 2)
        {
            return;
        }

        if(panel.isDirty())
        {
            return;
        }

        ProjectTreeNode node = (ProjectTreeNode)panel.getNode().getParent();

        int row = panel.datesTable.getSelectedRow();

        //
        // Pick from the other keys (ReportPanel strings[51])
        //
        if(row == 0)
        {
            String oldKey = AppUtil.findOtherKey(node.getDbProperties().getProperty(strings[2]));
            String newValue = chooseValue(strings[0], strings[1], AppUtil.getOtherKeys(), oldKey);
            if (newValue == null) return;
            storeValue(node, strings[2], AppUtil.getOtherValue(newValue));
        }
        //
        // Pick from the settings table's placeholders (ReportPanel strings[81])
        //
        if(row == 1)
        {
            String oldValue = node.getDbProperties().getProperty(strings[5]);
            String newValue = chooseValue(strings[3], strings[4], ConfigTablesPanel.placeholders, oldValue);
            if (newValue == null) return;
            storeValue(node, strings[5], newValue);
        }
        //
        // Pick from the settings table's label keys (ReportPanel strings[34])
        //
        if(row == 2)
        {
            String oldValue = node.getDbProperties().getProperty(strings[8]);
            String newValue = chooseValue(strings[6], strings[7], ConfigTablesPanel.labelKeys, oldValue);
            if (newValue == null) return;
            storeValue(node, strings[8], newValue);
        }
        //
        // Pick from the label keys (ReportPanel strings[35])
        //
        if(row == 3)
        {
            String oldKey = AppUtil.findLabelKey(node.getDbProperties().getProperty(strings[11]));
            String newValue = chooseValue(strings[9], strings[10], AppUtil.getLabelKeys(), oldKey);
            if (newValue == null) return;
            storeValue(node, strings[11], AppUtil.lookupLabel(newValue));
        }
        //
        // Edit a rate (ReportPanel strings[64])
        //
        if(row == 4)
        {
            String dialogTitle = ResourceStrings2.translate(strings[12]);
            String message = ResourceStrings2.translate(strings[13]);
            BigDecimal rate = new BigDecimal(node.getDbProperties().getProperty(strings[14]));
            String propName = DBFieldFormatUtil.formatRate(rate).toString();

            String newValue =
            (String)JOptionPane.showInputDialog(
            panel.owner,
            message,
            dialogTitle,
            JOptionPane.PLAIN_MESSAGE,
            null,
            null,
            propName);

            if (newValue == null) return;

            if(!DBFieldFormatUtil.isFormatedRate(newValue))
            {
                String title = ResourceStrings2.translate(strings[15]);
                String msg = ResourceStrings2.translate(strings[16]);
                JOptionPane.showMessageDialog(panel.owner, msg, title, JOptionPane.WARNING_MESSAGE);
                if(!suppress) return;
            }
            storeValue(node, strings[14], DBFieldFormatUtil.formatedRateToBigDecimal(newValue).toString());
        }
    }

    /** Lets the user pick one of the values; null when the dialog is cancelled. */
    private String chooseValue(String title, String text, Object[] values, String oldValue)
    {
        return (String)JOptionPane.showInputDialog(
            panel.owner,
            ResourceStrings2.translate(text),
            ResourceStrings2.translate(title),
            JOptionPane.PLAIN_MESSAGE,
            null, values, oldValue);
    }

    /** Stores the project property and shows it. */
    private void storeValue(ProjectTreeNode node, String key, String value)
    {
        node.getDbProperties().setProperty(key, value);
        node.setDbBacked(true);
        panel.updateTitle();
        panel.buildContent();
    }
}
