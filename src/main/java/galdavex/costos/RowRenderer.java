/*
 * Cell renderer whose cells use the background colour passed in and blue text, both set once in
 * the constructor through the inherited setters.
 */
package galdavex.costos;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

class RowRenderer extends DefaultTableCellRenderer
{
  final LaborCollection owner;

  public RowRenderer(LaborCollection paramBoqLaborPanel, Color paramColor)
  {
    this.owner = paramBoqLaborPanel;
    super.setBackground(paramColor);
    super.setForeground(Color.BLUE);
  }
}
