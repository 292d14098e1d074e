package galdavex.costos;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Header renderer of the project register table: the sorted column's header is
 * left aligned. Sibling of HeaderHighlightRenderer2 (whose sort icons and suffix
 * are hidden strings of that class, so none are shown here).
 */
public class HeaderHighlightRenderer3 extends DefaultTableCellRenderer {

    final ProjectListPanel panel;

    protected HeaderHighlightRenderer3(ProjectListPanel originator) {
        panel = originator;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        if (panel.table.getTableHeader().getColumnModel().getColumnCount() <= panel.sortColumn)
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        String s = (String) panel.table.getTableHeader().getColumnModel().getColumn(panel.sortColumn).getHeaderValue();
        JLabel label = (JLabel) panel.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value.toString().equals(s)) {
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setHorizontalTextPosition(SwingConstants.LEFT);
        }
        label.setIcon(null);
        return label;
    }
}
