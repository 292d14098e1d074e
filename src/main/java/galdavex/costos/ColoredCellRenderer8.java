/*
 * Table cell renderer that draws blue text on a background colour fixed when the renderer is
 * constructed.
 */
package galdavex.costos;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

class ColoredCellRenderer8 extends DefaultTableCellRenderer
{
	final AssemblyEquipmentPanel panel;

	public ColoredCellRenderer8(AssemblyEquipmentPanel panel, Color background)
	{
		super();
		this.panel = panel;
		super.setBackground(background);
		super.setForeground(Color.BLUE);
	}
}
