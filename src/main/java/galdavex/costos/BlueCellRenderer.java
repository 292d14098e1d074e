/*
 * Table cell renderer that draws its text in blue over a background colour supplied at
 * construction.
 */
package galdavex.costos;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

class BlueCellRenderer extends DefaultTableCellRenderer
{
	final ConsumableCollection outer;

	public BlueCellRenderer(ConsumableCollection outer2, Color background)
	{
		outer = outer2;
		super.setBackground(background);
		super.setForeground(Color.BLUE);
	}
}
