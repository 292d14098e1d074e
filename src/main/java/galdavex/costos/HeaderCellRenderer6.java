/*
 * Renders the panel's table header cells by calling the header's default renderer and then
 * adjusting the JLabel it returns. The header matching the panel's sort column gets a suffix, left
 * alignment and an icon picked by sortAscending, while every other header has its icon cleared. In
 * both cases, headers equal to any of four translated names are drawn red. encodedStrings is built
 * once at class load through toXorChars and xorDecode.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 *  Renders table header cells, marking the sorted column with an arrow icon.
 */
class HeaderCellRenderer6 extends DefaultTableCellRenderer {
	final AssemblyLaborPanel p;

	HeaderCellRenderer6(AssemblyLaborPanel panel) {
        super();
        p = panel;
	}

	private static final String[] encodedStrings = {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};	
	
	/**
	 * @return java.awt.Component
	 * @param table javax.swing.JTable
	 * @param value java.lang.Object
	 * @param isSelected boolean
	 * @param hasFocus boolean
	 * @param row int
	 * @param column int
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		// Looks up the sorted column's header text by the panel's sortColumn index. The test below
		// compares text only, so two columns with the same header would both be marked as sorted.
		String columnName = (String)p.table.getTableHeader().getColumnModel().getColumn(p.sortColumn).getHeaderValue();

		if( value.toString().equals(columnName)) {
			boolean ascending = p.sortAscending;

			String suffix = HeaderCellRenderer6.encodedStrings[1];
			TableCellRenderer rndr = p.table.getTableHeader().getDefaultRenderer();
			String displayValue = value.toString() + suffix;
		
			JLabel l = (JLabel) rndr.getTableCellRendererComponent(table, displayValue,
			 isSelected, hasFocus, row, column);
			l.setHorizontalAlignment(SwingConstants.LEFT);
			l.setHorizontalTextPosition(SwingConstants.LEFT);

			if (ascending) {
				l.setIcon(AppUtil.loadIcon(HeaderCellRenderer6.encodedStrings[2]));
				if(AssemblyLaborPanel.debugFlag != 0) {
					l.setIcon(AppUtil.loadIcon(HeaderCellRenderer6.encodedStrings[0]));
				}
			} else {
				l.setIcon(AppUtil.loadIcon(HeaderCellRenderer6.encodedStrings[0]));
			}

			if (value.equals(ResourceStrings2.translate(HeaderCellRenderer6.encodedStrings[6])) ||
				value.equals(ResourceStrings2.translate(HeaderCellRenderer6.encodedStrings[5])) ||
				value.equals(ResourceStrings2.translate(HeaderCellRenderer6.encodedStrings[4])) ||
				value.equals(ResourceStrings2.translate(HeaderCellRenderer6.encodedStrings[3]))) {
				l.setForeground(Color.RED);
			}

			return l;
		}

		// Not sorted by this column
		JLabel l = (JLabel) p.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value,isSelected, hasFocus, row, column);
		// The default header renderer hands back a shared component, so the icon set for the
		// sorted header must be cleared here or it would show on other headers too.
		l.setIcon(null);
		if (value.equals(ResourceStrings2.translate(HeaderCellRenderer6.encodedStrings[6])) ||
			value.equals(ResourceStrings2.translate(HeaderCellRenderer6.encodedStrings[5])) ||
			value.equals(ResourceStrings2.translate(HeaderCellRenderer6.encodedStrings[4])) ||
			value.equals(ResourceStrings2.translate(HeaderCellRenderer6.encodedStrings[3]))) {
			l.setForeground(Color.RED);
		}


		return l;
	}

	/**
	 * Convert a String to char[], XOR-ing a single char
	 */
	private static char[] toXorChars(String in) {
		char[] chars = in.toCharArray();
		// Only a one-char input gets this extra XOR with 9 before xorDecode.
		if (chars.length == 1) {
			chars[0] ^= 9;
		}
		return chars;
	}
	
	/**
	 * Decode char[] and convert to String 
	 */
	private static String xorDecode(char[] chars) {
		for (int i=0, len=chars.length; i<len; i++) {
			// Each char is XORed with one of five keys chosen by its index mod 5. For example,
			// index 7 gives 7 % 5 = 2, key 15, and index 4 falls to the default key 9.
			switch(i % 5) {
				case 0: 
					chars[i] ^= 60;
					break;
				case 1: 
					chars[i] ^= 32;
					break;
				case 2: 
					chars[i] ^= 15;
					break;
				case 3: 
					chars[i] ^= 126;
					break;
				default:
					chars[i] ^= 9;
					break;
			}
		}
		// intern returns the canonical instance, so equal results share one String object.
		return new String(chars).intern();
	}
 }
