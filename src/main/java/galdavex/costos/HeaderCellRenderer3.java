/*
 * Header renderer for the GroupCodePanel table that marks the column the panel sorts by. It reads
 * the header text at owner.sortColumnIndex from the header's column model. A header with that text
 * gets a suffix and an icon chosen by owner.sortDescending. Every other header is drawn by the
 * header's default renderer with its icon cleared. The suffix and both icon names come from the
 * strings array, which xorChars and xorDecode build at class load.
 */
package galdavex.costos;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class HeaderCellRenderer3
	extends DefaultTableCellRenderer {
		/**
		 * Index 0 is the suffix added to the sorted header's text, index 2 the icon name used when
		 * sortDescending is true, and index 1 the other icon name.
		 */
		private final static String[] strings = { // 3
		xorDecode(xorChars(""))
		,xorDecode(xorChars(""))
		,xorDecode(xorChars(""))
	};
		final GroupCodePanel owner;

	protected HeaderCellRenderer3(GroupCodePanel s) {
		owner = s;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
	    boolean isSelected, boolean hasFocus, int row, int column) {
		// decorate the header of the sorted column
		boolean down;

		// With 3 columns, a sortColumnIndex of 3 or more cannot be looked up, so this renderer's
		// plain default look is returned without decoration.
		if (owner.table.getTableHeader().getColumnModel().getColumnCount() <= owner.sortColumnIndex)
			return super.getTableCellRendererComponent(table, value,
			    isSelected, hasFocus, row, column);

		String text = (String) owner.table.getTableHeader().getColumnModel().getColumn(
		        owner.sortColumnIndex).getHeaderValue();

		// The match is by header text, not by column index, so every column whose header equals
		// the sorted column's text is decorated.
		if (value.toString().equals(text)) {
			down = owner.sortDescending;
			value = value.toString() + strings[0];

			// Drawing through the header's own default renderer keeps the normal header look; the
			// cast requires that renderer to return a JLabel.
			JLabel sortLabel = (JLabel) owner.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(
			        table, value, isSelected, hasFocus, row, column);
			// Left alignment, with the text placed left of the icon, puts the sort icon after the
			// header text.
			sortLabel.setHorizontalAlignment(SwingConstants.LEFT);
			sortLabel.setHorizontalTextPosition(SwingConstants.LEFT);

			if (down) {
				sortLabel.setIcon(AppUtil.loadIcon(strings[2]));

				if (CellEditorPanel.flag == 0)
					return sortLabel;
			}

			sortLabel.setIcon(AppUtil.loadIcon(strings[1]));

			return sortLabel;
		} else {
			JLabel sortLabel = (JLabel) owner.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(
			        table, value, isSelected, hasFocus, row, column);
			// The default renderer can hand back one shared label for every header, so the icon
			// set for the sorted column has to be cleared here.
			sortLabel.setIcon(null);
			return sortLabel;
		}
	}

	/**
	 * Only a one-character input has its char XORed with 13; any other length is returned
	 * unchanged.
	 */
	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= (0xd);
		}
		return chars;
	}

	/**
	 * XORs each char in place with a key picked by its index mod 5 (23, 20, 127, 60, 13), then
	 * interns the result; for example, indices 4 and 9 both use 13.
	 */
	private static String xorDecode(char[] chars) {
		for (int i = 0, len = chars.length; i < len; ++i) {
			switch (i % 5) {
			case 0:
				chars[i] ^= (23);
				break;
			case 1:
				chars[i] ^= (20);
				break;
			case 2:
				chars[i] ^= (127);
				break;
			case 3:
				chars[i] ^= (60);
				break;
			default:
				chars[i] ^= (13);
			}
		}
		return new String(chars).intern();
	}
}
