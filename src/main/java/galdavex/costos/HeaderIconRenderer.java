/*
 * Borrows the summary table header's default renderer for other cells. Each call takes that
 * renderer's label, removes its icon and left-aligns it, then returns that label instead of this
 * renderer.
 */
package galdavex.costos;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders cells with the table header's default renderer, left aligned and
 * without an icon.
 */
class HeaderIconRenderer extends DefaultTableCellRenderer {
    
    final private ReportPanel panel;
    
    private HeaderIconRenderer(ReportPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        JLabel header = (JLabel) panel.summaryTable.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
        header.setIcon(null);
        header.setHorizontalAlignment(JLabel.LEFT);
        return header;
    }
    
    /**
     * The listener argument is not kept; only the panel is stored.
     */
    HeaderIconRenderer(ReportPanel panel, TabChangeListener access) {
        this(panel);
    }
    
}
