/*
 * Draws the column headers of the owner panel's table. The header whose text equals that of the
 * column at owner.sortColumnIndex gets a suffix and an icon chosen by owner.sortAscending, while
 * every other header has its icon cleared. Both branches reuse the table header's default renderer
 * and turn seven listed titles red after translating them through ResourceStrings2.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class HeaderCellRenderer extends DefaultTableCellRenderer {
	final BoqMaterialsPanel owner;
	/**
	 * Built once at class load: indices 0, 2, 3, 4, 5, 8 and 9 are titles compared after
	 * translation, 1 and 6 are icon names, and 7 is appended to the sort column's label.
	 */
	private static final String strings[] = {
		xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(
				toXorChars("")), xorDecode(toXorChars("")), xorDecode(
				toXorChars("")), xorDecode(toXorChars("")), xorDecode(
				toXorChars("")), xorDecode(toXorChars("")), xorDecode(
				toXorChars("")), xorDecode(toXorChars(""))
	};

	/**
	 * This method is called each time a column header is being drawn.
	 * The sort column gets a sort icon, the other columns get none.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// Check the one to sort on and remove arrows from others
		String sortColumnName = (String) owner.table.getTableHeader().getColumnModel().getColumn(owner.sortColumnIndex).getHeaderValue();
		// Headers are matched by text, not index, so any header whose text equals the sort
		// column's header takes this branch.
		if (value.toString().equals(sortColumnName)) {
			boolean sortAscending = owner.sortAscending;
			String label = value.toString() + strings[7];
			// The cast requires the header's default renderer to return a JLabel; reusing it keeps
			// the standard header look.
			JLabel comp = (JLabel) owner.table.getTableHeader()
					.getDefaultRenderer().getTableCellRendererComponent(table,
							label, isSelected, hasFocus, row, column);
			comp.setHorizontalAlignment(SwingConstants.LEFT);
			// Text sits left of the icon, so the icon follows the label.
			comp.setHorizontalTextPosition(SwingConstants.LEFT);
			if (sortAscending) {
				comp.setIcon(AppUtil.loadIcon(strings[6]));
				// When BoqMaterialsPanel.bypass is set, the icon used for descending order
				// replaces the one just set.
				if (BoqMaterialsPanel.bypass)
					comp.setIcon(AppUtil.loadIcon(strings[1]));
			} else
				comp.setIcon(AppUtil.loadIcon(strings[1]));

			// Highlight specific column headers in red
			if (value.equals(ResourceStrings2.translate(strings[4]))
					|| (value.equals(ResourceStrings2.translate(strings[2])))
					|| (value.equals(ResourceStrings2.translate(strings[5])))
					|| (value.equals(ResourceStrings2.translate(strings[3])))
					|| (value.equals(ResourceStrings2.translate(strings[0])))
					|| (value.equals(ResourceStrings2.translate(strings[8])))
					|| (value.equals(ResourceStrings2.translate(strings[9])))) {
				comp.setForeground(Color.RED);
			}
			return comp;
		} else {
			JLabel comp1 = (JLabel) owner.table.getTableHeader()
					.getDefaultRenderer().getTableCellRendererComponent(table,
							value, isSelected, hasFocus, row, column);
			// Clears any icon left from drawing the sort column, in case the renderer hands back
			// the same component.
			comp1.setIcon(null);
			// Highlight specific column headers in red
			if (value.equals(ResourceStrings2.translate(strings[4]))
					|| (value.equals(ResourceStrings2.translate(strings[2])))
					|| (value.equals(ResourceStrings2.translate(strings[5])))
					|| (value.equals(ResourceStrings2.translate(strings[3])))
					|| (value.equals(ResourceStrings2.translate(strings[0])))
					|| (value.equals(ResourceStrings2.translate(strings[8])))
					|| (value.equals(ResourceStrings2.translate(strings[9])))) {
				comp1.setForeground(Color.RED);
			}
			return comp1;
		}
	}

	private HeaderCellRenderer(BoqMaterialsPanel boqmaterialspanel) {
		owner = boqmaterialspanel;
	}

	/**
	 * Delegates to the private constructor, which stores the panel.
	 */
	HeaderCellRenderer(BoqMaterialsPanel boqmaterialspanel,
			ConstructorTagColumn constructortagcolumn) {
		this(boqmaterialspanel);
	}


	private static char[] toXorChars(String s) {
		char ac[] = s.toCharArray();

		if (ac.length == 1)
			ac[0] = (char) (ac[0] ^ 6);

		return ac;
	}

	/**
	 * Each char is XORed with a key that repeats every five positions, and the result is interned.
	 */
	private static String xorDecode(char ac[]) {
		for (int i = 0, j = ac.length; i < j; i++)
			ac[i] = (char) (ac[i] ^ (i % 5 == 0 ? 57
					: (i % 5 == 1 ? 73
							: (i % 5 == 2 ? 8 : (i % 5 == 3 ? 45 : 6)))));

		return new String(ac).intern();
	}
}
