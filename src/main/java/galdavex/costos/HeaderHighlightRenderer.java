/*
 * Renders the subcontractor panel's table headers. The header matching the panel's sort column
 * gets a suffix, left-aligned text and an icon chosen by sort direction; every other header has
 * its icon cleared. Both paths delegate to the header's default renderer and colour four
 * translated titles red. Labels come from a static string table built at class load.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class HeaderHighlightRenderer extends DefaultTableCellRenderer {

	final AssemblySubcontractorPanel owner;
	/**
	 * Indices in use: 0, 1, 4 and 5 for the red titles, 2 and 3 for the sort icons, and 6 for the
	 * suffix on the sorted header.
	 */
	private static final String[] strings = { //
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars(""))
													};

	/**
	 * Reached only through the package-visible constructor below, which does not use its second
	 * argument.
	 */
	private HeaderHighlightRenderer(AssemblySubcontractorPanel assemblysubcontractorpanel) {
		super();
		owner = assemblysubcontractorpanel;
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean selected, boolean hasFocus, int row, int column) {

		// Header text of the column at position sortColumn in the column model. It is fetched on
		// every render, so a sort change shows on the next repaint.
		String sc = (String) owner.table.getTableHeader().getColumnModel()
				.getColumn(owner.sortColumn).getHeaderValue();

		if (value.toString().equals(sc)) {
			boolean so = owner.sortAscending;
			String title = value.toString() + strings[6];
			// The cast relies on the default header renderer returning a JLabel. That label is
			// reused for each header cell, which is why the other branch clears the icon set here.
			JLabel dlr = (JLabel) owner.table.getTableHeader()
					.getDefaultRenderer().getTableCellRendererComponent(table,
							title, selected, hasFocus, row, column);
			dlr.setHorizontalAlignment(SwingConstants.LEFT);
			dlr.setHorizontalTextPosition(SwingConstants.LEFT);

			// Ascending order uses the icon named by strings[3], and descending uses strings[2].
			if (so) {
				dlr.setIcon(AppUtil.loadIcon(strings[3]));
				if (AssemblySubcontractorPanel.debugFlag)
					dlr.setIcon(AppUtil.loadIcon(strings[2]));
			} else
				dlr.setIcon(AppUtil.loadIcon(strings[2]));

			// These four titles turn red whether or not they are the sorted column.
			if (value.equals(ResourceStrings2.translate(strings[0])) || value
					.equals(ResourceStrings2.translate(strings[4]))
					|| value.equals(ResourceStrings2.translate(strings[1]))
					|| value.equals(ResourceStrings2.translate(strings[5])))
				dlr.setForeground(Color.RED);
			return dlr;
		} else {
			JLabel dlr = (JLabel) owner.table.getTableHeader()
					.getDefaultRenderer().getTableCellRendererComponent(table,
							value, selected, hasFocus, row, column);
			dlr.setIcon(null);
			if (value.equals(ResourceStrings2.translate(strings[0])) || value
					.equals(ResourceStrings2.translate(strings[4]))
					|| value.equals(ResourceStrings2.translate(strings[1]))
					|| value.equals(ResourceStrings2.translate(strings[5])))
				dlr.setForeground(Color.RED);
			return dlr;
		}
	}

	HeaderHighlightRenderer(AssemblySubcontractorPanel assemblysubcontractorpanel, ReservedMarker reservedmarker) {
		this(assemblysubcontractorpanel);
	}
	/**
	 * Only a one-character input has its character XORed with a fixed value; any other length is
	 * returned unchanged.
	 */
	private static char [] xorChars(String s) {
		char [] chars = s.toCharArray();
		if(chars.length == 1) {
			chars[0] ^= 70;
			return chars;
		}
		return chars;
	}

	/**
	 * XORs each character with one of five keys in turn, cycling by index modulo 5, and interns
	 * the resulting string.
	 */
	private static String xorDecode(char [] chars) {
		final int [] keys = {32, 10, 11, 82, 70};
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
		}
		return new String(chars).intern();
	}
}
