/*
 * Renders table cells with the default look, but gives the one row whose index equals the owning
 * dialog's categoryRow a bold 11-point font. The font name is built once, at class load, by
 * passing a char array through xorChars and then xorDecode.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class BoldRowRenderer extends DefaultTableCellRenderer {
	private static final String fontName = xorDecode(xorChars(""));
	final CostItemDialog owner;

	BoldRowRenderer(CostItemDialog b) {
		owner = b;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		Component c = super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);

		// JTable passes view row indices, so the bold row is chosen by its position on screen, not
		// by its model index.
		if (row == owner.categoryRow) {
			c.setFont(new Font(fontName, Font.BOLD, 11));
		}
		return c;
	}

	/**
	 * Only a one-character input has its char XORed with 99; any other length is returned
	 * unchanged.
	 */
	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 99;
		}
		return chars;
	}

	/**
	 * XORs each char in place with one of five keys picked by its index mod 5, then interns the
	 * result; for example, index 7 gives 7 % 5 = 2, so that char is XORed with 80.
	 */
	private static String xorDecode(char[] chars) {
		for (int i = 0, len = chars.length; i < len; ++i) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 75;
				break;
			case 1:
				chars[i] ^= 121;
				break;
			case 2:
				chars[i] ^= 80;
				break;
			case 3:
				chars[i] ^= 118;
				break;
			default:
				chars[i] ^= 99;
			}
		}
		return new String(chars).intern();
	}
}
