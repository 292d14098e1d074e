/*
 * Renders cells with blue text on the given color; both act as unselected colors, so selected
 * cells keep the table's selection colors.
 */
package galdavex.costos;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

class HighlightCellRenderer extends DefaultTableCellRenderer
{
  final AssemblyLaborPanel outer;

  public HighlightCellRenderer(AssemblyLaborPanel panel, Color color)
  {
    this.outer = panel;

    super.setBackground(color);
    super.setForeground(Color.BLUE);
  }
}
