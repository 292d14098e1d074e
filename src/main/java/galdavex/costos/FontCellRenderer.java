/*
 * Cell renderer for a ProjectListPanel that picks a row's font from a status column. For each cell
 * it finds the header matching a translated label and reads that row's value through the owner's
 * column index array. A value of exactly four characters gets a larger bold-italic font or a bold
 * 12-point font. No font is changed while the owner is dirty.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class FontCellRenderer extends DefaultTableCellRenderer
{

	final ProjectListPanel owner;

	protected FontCellRenderer(ProjectListPanel panel) {
		super();
		owner = panel;
	}


	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Copied from the static AbstractCostDialog.modified. When it is true, the header scan
		// stops after the first column and both font rules run in turn, so the later bold 12-point
		// font wins.
		boolean endFlag = AbstractCostDialog.modified;
		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if(owner.isDirty())
			return comp;
		String statusColumn = null;
		int colCount = owner.createEditor().getTableHeader().getColumnModel().getColumnCount();
		// Despite the method name, each entry is used as the model column index for the matching
		// view column.
		int colMap[] = owner.getColumnWidths();
		for(int idx = 0; idx < colCount; idx++)
		{
			// While endFlag is false, the last matching header decides the status value.
			if(owner.createEditor().getTableHeader().getColumnModel().getColumn(idx).getHeaderValue().equals(ResourceStrings2.translate(strings[1])))
				statusColumn = owner.createTableModel().getValueAt(row, colMap[idx]).toString();
			if(endFlag)
				break;
		}

		if(statusColumn != null && statusColumn.length() == 4 && statusColumn.toString().endsWith(strings[2]))
		{
			// Style 3 is Font.BOLD | Font.ITALIC at 14 points, in the family named by strings[0].
			comp.setFont(new Font(strings[0], 3, 14));
			if(!endFlag)
				return comp;
		}
		// endsWith("") holds for every string, so this rule applies to any four-character value.
		if(statusColumn != null && statusColumn.length() == 4 && statusColumn.toString().endsWith(""))
			comp.setFont(new Font(strings[0], Font.BOLD, 12));
		return comp;
	}
	/**
	 * Filled when the class loads: index 0 is used as a font family, index 1 as the translation
	 * key of the status header and index 2 as the suffix tested above.
	 */
	private static final String[] strings = {
	decodeXor(toCharArray("")), decodeXor(toCharArray("")), decodeXor(toCharArray(""))
};
	private static char[] toCharArray(java.lang.String encoded) {
		char[] result = encoded.toCharArray();
		if (result.length == 1) result[0] ^= 'G';
		return result;
	}
	/**
	 * XORs each character in place with a key cycling by index mod 5 through 39, 59, 54, 93 and
	 * 71, then interns the result; a one-character literal was already XORed with 'G' in
	 * toCharArray.
	 */
	private static java.lang.String decodeXor(char[] encoded) {
		int key = 'G';
		for (int index = 0, len = encoded.length; index < len; index++) {
			switch ((index % 5)) {
				case 0: key = 39; break;
				case 1: key = 59; break;
				case 2: key = 54; break;
				case 3: key = 93; break;
				case 4: key = 71; break;
			}
			encoded[index] ^= key;
		}
		return (new java.lang.String(encoded)).intern();
	}
}
