package galdavex.costos;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Header renderer of the BOQ subcontractor table: the sorted column's header is
 * left aligned. Sibling of HeaderCellRenderer (BoqMaterialsPanel), whose sort
 * icons and highlighted columns are hidden strings of that class.
 */
class HeaderCellRenderer8 extends DefaultTableCellRenderer {
	final BoqSubcontractorPanel owner;

	HeaderCellRenderer8(BoqSubcontractorPanel panel) {
		owner = panel;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		String sortColumnName = (String) owner.table.getTableHeader().getColumnModel().getColumn(owner.selectedColumn).getHeaderValue();
		JLabel comp = (JLabel) owner.table.getTableHeader().getDefaultRenderer()
				.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (value.toString().equals(sortColumnName)) {
			comp.setHorizontalAlignment(SwingConstants.LEFT);
			comp.setHorizontalTextPosition(SwingConstants.LEFT);
		}
		comp.setIcon(null);
		return comp;
	}
}
