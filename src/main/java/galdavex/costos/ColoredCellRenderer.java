package galdavex.costos;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

class ColoredCellRenderer extends DefaultTableCellRenderer {

	final BoqMaterialsPanel this$0;

	public ColoredCellRenderer(BoqMaterialsPanel boqmaterialspanel, Color c) {
		super();
		this$0 = boqmaterialspanel;
		super.setBackground(c);
		super.setForeground(Color.BLUE);
	}

}
