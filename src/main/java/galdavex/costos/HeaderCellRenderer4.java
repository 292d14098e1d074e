package galdavex.costos;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Header renderer of the ConfigTablesPanel tables: the table header's default
 * renderer, left aligned and without an icon. Sibling of HeaderIconRenderer.
 */
class HeaderCellRenderer4 extends DefaultTableCellRenderer {

    final private ConfigTablesPanel panel;

    private HeaderCellRenderer4(ConfigTablesPanel panel) {
        this.panel = panel;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        JLabel header = (JLabel) panel.leftTable.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
        header.setIcon(null);
        header.setHorizontalAlignment(JLabel.LEFT);
        return header;
    }

    HeaderCellRenderer4(ConfigTablesPanel panel, PlaceholderHolder holder) {
        this(panel);
    }
}
