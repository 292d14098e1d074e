package galdavex.costos;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer of the expense table (CostTablePanel). Sibling of
 * FontCellRenderer; what font rule it applied is not known, so it renders
 * the cells as the default renderer does.
 */
class SingleCharFontRenderer extends DefaultTableCellRenderer
{
	final CostTablePanel owner;

	SingleCharFontRenderer(CostTablePanel panel) {
		super();
		owner = panel;
	}
}
