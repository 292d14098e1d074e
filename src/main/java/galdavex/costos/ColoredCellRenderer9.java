package galdavex.costos;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer with a fixed background and blue text
 */
class ColoredCellRenderer9 extends DefaultTableCellRenderer {
	final EquipmentCollection p;
	public ColoredCellRenderer9(EquipmentCollection panel, Color c) {
		super();
        p = panel;
		super.setBackground(c);
		super.setForeground(Color.BLUE);

	}
}
