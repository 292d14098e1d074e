/*
 * Renders CostStatsPanel table cells with the table header's default renderer, so cells look like
 * header labels, with the icon removed and the text left-aligned. The private constructor is
 * reached through the package-visible one that takes an EmptyHolder.
 */
package galdavex.costos;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class HeaderStyledCellRenderer extends DefaultTableCellRenderer {
   final CostStatsPanel owner;

   private HeaderStyledCellRenderer(CostStatsPanel owner) {
      this.owner = owner;
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // The cast assumes the header's default renderer returns a JLabel.
      JLabel headerRenderer = (JLabel)owner.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      headerRenderer.setIcon(null);
      headerRenderer.setHorizontalAlignment(SwingConstants.LEFT);
      return headerRenderer;
   }

   // Package-visible entry point to the private constructor.
   HeaderStyledCellRenderer(CostStatsPanel owner, EmptyHolder holder) {
      this(owner);
   }
}
