/*
 * Table cell renderer for a ReportPanel that paints cells in the fixed background and foreground
 * colours passed to its constructor.
 */
package galdavex.costos;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

class ColoredCellRenderer3 extends DefaultTableCellRenderer {
	final ReportPanel owner;

	public ColoredCellRenderer3(ReportPanel owner,Color bkgrd, Color fontColor) {
		this.owner = owner;
	    super.setBackground(bkgrd);
		super.setForeground(fontColor);
	}
	
	}
