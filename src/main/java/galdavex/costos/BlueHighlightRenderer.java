/*
 * Renders table cells with blue text on a background colour chosen at construction, remembering
 * its owning ColorPanel.
 */
package galdavex.costos;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

class BlueHighlightRenderer extends DefaultTableCellRenderer {

	final ColorPanel owner;

	public BlueHighlightRenderer(ColorPanel iDialogBox3, Color theColor) {
		super();
		owner = iDialogBox3;
		super.setBackground(theColor);
		super.setForeground(Color.BLUE);
	}

}
