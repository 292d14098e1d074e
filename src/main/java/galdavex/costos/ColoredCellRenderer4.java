/*
 * Table cell renderer whose background and foreground are fixed from the two constructor colors.
 * It keeps a reference to its owning CostStatsPanel.
 */
package galdavex.costos;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

class ColoredCellRenderer4 extends DefaultTableCellRenderer {
    final CostStatsPanel owner;

    public ColoredCellRenderer4(CostStatsPanel coststatspanel, Color color, Color color1) {
        super();
        owner = coststatspanel;
        super.setBackground(color);
        super.setForeground(color1);
    }
}
