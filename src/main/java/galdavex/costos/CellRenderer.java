package galdavex.costos;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer of the GEK code table.
 */
class CellRenderer extends DefaultTableCellRenderer {

	final GekCodeEditorPanel panel;

	CellRenderer(GekCodeEditorPanel panel) {
		super();
		this.panel = panel;
	}
}
