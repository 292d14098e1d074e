package galdavex.costos;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer with a fixed background and blue text
 */
class ColoredCellRenderer9 extends DefaultTableCellRenderer {
	final BoqEquipmentPanel p;
	public ColoredCellRenderer9(BoqEquipmentPanel panel, Color c) {
		super();
        p = panel;
		super.setBackground(c);
		super.setForeground(Color.BLUE);

	}
}
