/*
 * A header renderer for ConsumableTablePanel that marks the sorted column. It borrows the header's
 * default renderer for look, appends a suffix to the sorted column's name, and sets an icon chosen
 * by panel.sortAscending. The sorted column is found by comparing each header's text with the
 * header value at panel.sortColumnIndex.
 */
package galdavex.costos;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class SortHeaderCellRenderer
extends DefaultTableCellRenderer
{
	private static final String[] labels = {
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
	};
	final ConsumableTablePanel panel;

	protected SortHeaderCellRenderer(ConsumableTablePanel consumabletablepanel)
	{
		super();
		panel = consumabletablepanel;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// A stale index falls back to plain rendering instead of reading a column that does not
		// exist. For example, sortColumnIndex 3 with only 3 columns gives 3 <= 3.
		if (panel.table.getTableHeader().getColumnModel().getColumnCount() <= panel.sortColumnIndex)
		{
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
		else
		{
			String sortedColName = (String)panel.table.getTableHeader().getColumnModel().getColumn(panel.sortColumnIndex).getHeaderValue();
			// Matching is by header text, so two columns with the same name would both get the
			// sort marker.
			if (value.toString().equals(sortedColName))
			{
				boolean ascend = panel.sortAscending;
				String s = (new StringBuilder(String.valueOf(value.toString()))).append(labels[0]).toString();
				// The cast expects the header's default renderer to return a JLabel, as the stock
				// Swing header renderer does.
				JLabel returnedLabel = (JLabel)panel.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, s, isSelected, hasFocus, row, column);
				returnedLabel.setHorizontalAlignment(SwingConstants.LEFT);
				// The text is placed left of the icon, so the marker icon follows the column name.
				returnedLabel.setHorizontalTextPosition(SwingConstants.LEFT);
				if (ascend)
				{
					returnedLabel.setIcon(AppUtil.loadIcon(labels[1]));
					if (OwnedDialogBase.exitCode == 0)
						return returnedLabel;
				}
				returnedLabel.setIcon(AppUtil.loadIcon(labels[2]));
				return returnedLabel;
			} else
			{
				JLabel returnedLabel = (JLabel)panel.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// A default renderer reuses one component for every cell, so the icon set for the
				// sorted column must be cleared here or it would appear on other headers.
				returnedLabel.setIcon(null);
				return returnedLabel;
			}
		}
	}

	/**
	 * Only a one-character input is changed, by XOR with a fixed char.
	 */
	private static char[] decodeChars(String arg)
	{
		int len;
		char b[] = arg.toCharArray();
				if((len=b.length) == 1)
        b[0] = (char)(b[0] ^ 'E');
				return b;
	}

	/**
	 * XORs in place with a five-char key picked by i % 5 and interns the result.
	 */
	private static String decodeString(char b[])
	{
		int len;
		char c[] = b;
				for(int i = 0; (len = b.length) > i; i++)
        c[i] = (char)(c[i] ^ 
        	(i % 5 == 0 ? 'w' : 
        	(i % 5 == 1 ? 'm' : 
        	(i % 5 == 2 ? '\004' : 
        	(i % 5 == 3 ? '?' : 
        	(i % 5 == 4 ? 'E' : '?'))))));
				return (new String(c)).intern();
	}
}
