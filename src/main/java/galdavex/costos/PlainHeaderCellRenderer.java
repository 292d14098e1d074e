/*
 * Renders headers by borrowing the component from summaryTable's default header renderer, then
 * clearing its icon and left-aligning its text.
 */
package galdavex.costos;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Header renderer that reuses the table's default header look,
 * without an icon and left-aligned.
 */
class PlainHeaderCellRenderer extends DefaultTableCellRenderer {
    final CostsTabPanel owner;

    PlainHeaderCellRenderer(CostsTabPanel coststabpanel) {
        super();
        owner = coststabpanel;
    }

    @Override
    public Component getTableCellRendererComponent(JTable jtable, Object obj,
                                                   boolean flag, boolean aflag, int i, int j) {
        // The cast requires the default header renderer to return a JLabel; the owner's
        // summaryTable header is used even when rendering for the table that was passed in.
        JLabel jlabel = (JLabel) owner.summaryTable.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(jtable, obj, flag, aflag, i, j);
        jlabel.setIcon(null);
        jlabel.setHorizontalAlignment(JLabel.LEFT);
        return jlabel;
    }

    /**
     * Ignores its Placeholder argument and delegates to the one-argument constructor.
     */
    PlainHeaderCellRenderer(CostsTabPanel coststabpanel,
                            Placeholder constructortagrate) {
        this(coststabpanel);
    }
}
