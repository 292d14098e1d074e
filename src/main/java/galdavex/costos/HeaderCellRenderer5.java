/*
 * Header renderer for the assembly equipment table. It marks the sort column with a direction icon
 * and extra label text, and colours four particular header names red. For each header cell it
 * borrows the header's default renderer, then adjusts the JLabel that renderer returns. The sort
 * column and direction are read from the owning panel on every paint, and the label strings are
 * rebuilt by XOR helpers at class load.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class HeaderCellRenderer5 extends DefaultTableCellRenderer
{
	final AssemblyEquipmentPanel outer;

	private static final String[] labels = {
		decodeString(encodeChars("" )),
		decodeString(encodeChars("" )),
		decodeString(encodeChars("" )),
		decodeString(encodeChars("" )),
		decodeString(encodeChars("" )),
		decodeString(encodeChars("" )),
		decodeString(encodeChars("" ))
	};


	HeaderCellRenderer5(AssemblyEquipmentPanel outer2)
	{
		outer = outer2;
	}
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		// Header text of the column at the panel's sortColumnIndex; a cell counts as the sort
		// column when its text is equal, not by its position.
		String sortColumnName = (String) outer.table.getTableHeader()
				.getColumnModel().getColumn(outer.sortColumnIndex).getHeaderValue();
		if (value.toString().equals(sortColumnName))
		{
			boolean ascending = outer.sortAscending;
			// The sorted header gets labels[4] appended, and its text is placed to the left of the
			// icon.
			String sortText = value.toString() + labels[4] ;
			JLabel label = (JLabel)outer.table.getTableHeader().getDefaultRenderer()
					.getTableCellRendererComponent(table, sortText,isSelected, hasFocus, row, column);
			label.setHorizontalAlignment(SwingConstants.LEFT);
			label.setHorizontalTextPosition(SwingConstants.LEFT);
			// Ascending uses the labels[3] icon and descending the labels[6] icon; a non-zero
			// AssemblyEquipmentPanel.unusedFlag switches ascending to the labels[6] icon as well.
			if (ascending)
			{
				label.setIcon( AppUtil.loadIcon(labels[3]));
				if (AssemblyEquipmentPanel.unusedFlag != 0)
				{
					label.setIcon( AppUtil.loadIcon(labels[6]));
				}
			}
			else
			{
				label.setIcon(AppUtil.loadIcon(labels[6]));
			}
			// A header equal to any of four translated names is drawn red, on the sort column and
			// elsewhere alike.
			if(value.equals(ResourceStrings2.translate(labels[2]))||
					value.equals( ResourceStrings2.translate(labels[5]))||
					value.equals( ResourceStrings2.translate(labels[1]))||
					value.equals( ResourceStrings2.translate(labels[0])))
			{
       			label.setForeground(Color.RED);
			}
			return label;
		}
		JLabel label = (JLabel)outer.table.getTableHeader().getDefaultRenderer()
				.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Clears any icon that an earlier call may have left on the same returned label.
		label.setIcon(null);
       	if(value.equals(ResourceStrings2.translate(labels[2]))||
				value.equals( ResourceStrings2.translate(labels[5]))||
				value.equals( ResourceStrings2.translate(labels[1]))||
				value.equals( ResourceStrings2.translate(labels[0])))
      	{
		    label.setForeground(Color.RED);
		}
		return label;
	}

	/**
	 * Delegates to the one-argument constructor.
	 */
	HeaderCellRenderer5(AssemblyEquipmentPanel outer2, EmptyHolder2 ignored)
	{
		this(outer2);
	}

	/**
	 * Alters only a one-character input, XORing it with 37.
	 */
	private static char[] encodeChars(String p)
	{
		char[] c = p.toCharArray();
		if (c.length == 1)
		{
			c[0] = (char)(c[0] ^ (char)37);
		}
		return c;
	}

	/**
	 * XORs each character in place with a key chosen by its index modulo 5; for example, index 6
	 * gives 6%5=1 and key 69.
	 */
	private static String decodeString(char[] encoded)
	{
		int length = encoded.length;
		char[] data = encoded;
		for (int i = 0; length > i; i++)
		{
			switch (i%5)
			{
				case 0:
				default:
					data[i] = (char)(data[i] ^ (char)120);
					break;
				case 1:
					data[i] = (char)(data[i] ^ (char)69);
					break;
				case 2:
					data[i] = (char)(data[i] ^ (char)45);
					break;
				case 3:
					data[i] = (char)(data[i] ^ (char)103);
					break;
				case 4:
					data[i] = (char)(data[i] ^ (char)37);
					break;
			}
		}
		return new String(data).intern();
	}
}
