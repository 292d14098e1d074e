/*
 * Renders the column headers of an AssemblyCollection table by reusing the header's default
 * renderer and adjusting the JLabel it returns. The column whose header value matches the column
 * at owner.sortIndex gets a suffix appended to its text, left alignment and a direction icon
 * chosen from owner.sortReversed; every other column has its icon cleared. In both cases a header
 * equal to one of seven translated labels is drawn in red. Label keys, the suffix and icon names
 * come by index from keyLabels, built at class load through decodeChars and xorDecodeString.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class HeaderHighlightRenderer7 extends DefaultTableCellRenderer {
	
	final AssemblyCollection owner;

	HeaderHighlightRenderer7(AssemblyCollection iDialogBox) {
		super();
		owner = iDialogBox;
	}

	/**
	 * Indexes 0, 1, 2, 4, 5, 8 and 9 are translated and compared with header values, index 3 is
	 * appended untranslated to the sorted column's text, and indexes 6 and 7 are icon names.
	 */
	private static final String[] keyLabels = new String[] { xorDecodeString(decodeChars("")),
			xorDecodeString(decodeChars("")),
			xorDecodeString(decodeChars("")),
			xorDecodeString(decodeChars("")),
			xorDecodeString(decodeChars("")),
			xorDecodeString(decodeChars("")),
			xorDecodeString(decodeChars("")),
			xorDecodeString(decodeChars("")),
			xorDecodeString(decodeChars("")),
			xorDecodeString(decodeChars("")) };

	@Override
	public Component getTableCellRendererComponent(JTable iTable, Object iValue, boolean iIsSelected,
			boolean iHasFocus, int iRow, int iCol) {

		// The sorted column is recognised by comparing header text rather than column index.
		String sortColumnName1 = (String) owner.table.getTableHeader().getColumnModel().
				getColumn(owner.sortIndex).getHeaderValue();

		if (!iValue.toString().equals(sortColumnName1)) {

			// The default header renderer hands back one shared label, so the icon left from
			// painting the sorted column has to be cleared here.
			JLabel numberLabel1 = (JLabel) owner.table.getTableHeader().
					getDefaultRenderer().getTableCellRendererComponent(iTable, iValue,
							iIsSelected, iHasFocus, iRow, iCol);

			numberLabel1.setIcon(null);

			if (iValue.equals(ResourceStrings2.translate(keyLabels[0]))	||
			    iValue.equals(ResourceStrings2.translate(keyLabels[2]))	||
			    iValue.equals(ResourceStrings2.translate(keyLabels[5]))	||
				iValue.equals(ResourceStrings2.translate(keyLabels[4]))	||
				iValue.equals(ResourceStrings2.translate(keyLabels[8])) ||
				iValue.equals(ResourceStrings2.translate(keyLabels[1])) ||
				iValue.equals(ResourceStrings2.translate(keyLabels[9]))
					)
				numberLabel1.setForeground(Color.RED);

			return numberLabel1;
		} else {

			boolean descending = owner.sortReversed;

			// The suffix is appended before delegating, so the default renderer lays out the
			// combined text.
			String label = iValue.toString() + keyLabels[3];
			JLabel numberLabel1 = (JLabel) owner.table.getTableHeader().
				getDefaultRenderer().getTableCellRendererComponent(iTable, label,
						iIsSelected, iHasFocus, iRow, iCol);

			numberLabel1.setHorizontalAlignment(SwingConstants.LEFT);
			// Text positioned left of the icon puts the direction icon after the header text.
			numberLabel1.setHorizontalTextPosition(SwingConstants.LEFT);

			// Descending order uses the icon at keyLabels[7] and ascending the one at
			// keyLabels[6]; a nonzero AssemblyCollection.guard makes both use keyLabels[6].
			if (descending) {
				numberLabel1.setIcon(AppUtil.loadIcon(keyLabels[7]));
				if (AssemblyCollection.guard != 0) 
					numberLabel1.setIcon(AppUtil.loadIcon(keyLabels[6]));
			} else {
				numberLabel1.setIcon(AppUtil.loadIcon(keyLabels[6]));
			}

			// Same seven-label red check as the unsorted branch, applied after the icon is chosen.
			if (iValue.equals(ResourceStrings2.translate(keyLabels[0])) 
					|| iValue.equals(ResourceStrings2.translate(keyLabels[2]))
					|| iValue.equals(ResourceStrings2.translate(keyLabels[5])) 
					|| iValue.equals(ResourceStrings2.translate(keyLabels[4]))
					|| iValue.equals(ResourceStrings2.translate(keyLabels[8])) 
					|| iValue.equals(ResourceStrings2.translate(keyLabels[1]))
					|| iValue.equals(ResourceStrings2.translate(keyLabels[9]))
				) numberLabel1.setForeground(Color.RED);

			return numberLabel1;
		}
	}
	

	// XOR-decodes a single-character constant in place.
	 private static char[] decodeChars(String string) {
        char[] ac = string.toCharArray();
        if (ac.length == 1)
            ac[0] = (char)(ac[0] ^ 0x78);
        return ac;
    }

    // XOR-decodes the characters with a repeating five-value key.
    private static String xorDecodeString(char ac[]) {
        int length = ac.length;
        char[] ac1 = ac;
        for (int i = 0; length > i; i++) {
            switch(i % 5) {
            case 0: 
                ac1[i] = (char)(ac1[i] ^ 0x3f);
                break;

            case 1: 
                ac1[i] = (char)(ac1[i] ^ 0x3e);
                break;

            case 2: 
                ac1[i] = (char)(ac1[i] ^ 8);
                break;

            case 3: 
                ac1[i] = (char)(ac1[i] ^ 0x7f);
                break;

            default:
                ac1[i] = (char)(ac1[i] ^ 0x78);
                break;
            }
        }

        return (new String(ac1)).intern();
    }

}
