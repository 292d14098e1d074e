/*
 * Table cell renderer that paints cells in the background colour passed to its constructor, with
 * blue text, and keeps a reference to its owning panel.
 */
package galdavex.costos;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

class ColoredCellRenderer extends DefaultTableCellRenderer {

	final BoqMaterialsPanel owner;

	public ColoredCellRenderer(BoqMaterialsPanel boqmaterialspanel, Color c) {
		super();
		owner = boqmaterialspanel;
		super.setBackground(c);
		super.setForeground(Color.BLUE);
	}

}
