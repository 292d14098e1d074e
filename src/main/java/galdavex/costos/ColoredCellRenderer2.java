/*
 * Default table cell renderer fixed to a given background colour with blue text, holding a
 * reference to its subcontractor panel owner.
 */
package galdavex.costos;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

class ColoredCellRenderer2 extends DefaultTableCellRenderer
{
final BoqSubcontractorPanel owner; 
	public ColoredCellRenderer2(BoqSubcontractorPanel owner, Color color)
	{
	  super();
		this.owner = owner;
		setBackground(color);
		setForeground(Color.BLUE);
	}
}
