/*
 * Table cell renderer whose background and foreground colors are fixed at construction; the panel
 * reference is only stored.
 */
package galdavex.costos;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

 class ColoredCellRenderer6
	  extends DefaultTableCellRenderer {

	 final ConfigTablesPanel panel;

	public ColoredCellRenderer6(ConfigTablesPanel originator, Color bg, Color fg) {
		panel = originator;
		super.setBackground(bg);
		super.setForeground(fg);
	}

};
