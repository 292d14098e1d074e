/*
 * Colours a BOQ item table cell by the status text in its row, unless the owner's table panel is
 * dirty. The renderer finds the column whose header equals a translated label and reads the row's
 * value there. It compares that value with four translated status labels, each paired with one
 * colour. An unselected cell takes the status colour as its background; a selected cell takes it
 * as its text colour. When no status column is found, the colours fall back to UIManager keys.
 * UIManager keys and labels come from a static string table.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

class StatusCellRenderer2 extends DefaultTableCellRenderer
{
	/**
	 * Colour pairing used below: blue for STRINGS[7], green for STRINGS[1], amber for STRINGS[5]
	 * and red for STRINGS[2].
	 */
	private Color redColor = new Color(255, 92, 92);
	private Color amberColor = new Color(246, 214, 107);
	private Color greenColor = new Color(33, 176, 33);
	private Color blueColor = new Color(110, 212, 255);
	final BoqItemTablePanel owner;

	private StatusCellRenderer2(BoqItemTablePanel owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean flag, boolean flag1, int row, int column)
	{
		boolean bypass = BoqItemPanel.bypassFlag;        
		Component component = super.getTableCellRendererComponent(table, value,
			flag, flag1, row, column);
		// A dirty panel gets the default rendering without any status lookup.
		if (owner.tablePanel.isDirty())
		{
			return component;
		}
		String referToOld = null;
		TableColumnModel columnModel = owner.tablePanel.createEditor().getTableHeader()
			.getColumnModel();
		int colCount = columnModel.getColumnCount();
		int[] columnWidths = owner.tablePanel.getColumnWidths();
		// The loop does not stop at a match, so when several headers match, the last matching
		// column supplies the status.
		for (int index = 0; index < colCount; ++index)
		{
			columnModel = owner.tablePanel.createEditor().getTableHeader()
				.getColumnModel();
			if (columnModel.getColumn(index).getHeaderValue().equals(ResourceStrings2.translate(STRINGS[4])))
			{
				TableModel tableModel = owner.tablePanel.createTableModel();
				// The value is read at model column columnWidths[index] in the given row. It must
				// be non-null, or toString throws.
				referToOld = tableModel.getValueAt(row, columnWidths[index]).toString();
			}
			if (bypass) break;
		}
		if (referToOld != null)
		{
			if (referToOld.equals(ResourceStrings2.translate(STRINGS[7])))
			{
				// flag is the isSelected argument. Unselected cells get the status colour as
				// background with the STRINGS[3] text colour; selected cells get the STRINGS[6]
				// background with the status colour as text.
				if (!flag)
				{
					component.setBackground(blueColor);
					component.setForeground(UIManager.getColor(STRINGS[3]));
					if (!bypass) return component;
				}
				component.setBackground(UIManager.getColor(STRINGS[6]));
				component.setForeground(blueColor);
				if (!bypass) return component;
			}
			if (referToOld.equals(ResourceStrings2.translate(STRINGS[1])))
			{
				if (!flag)
				{
					component.setBackground(greenColor);
					component.setForeground(UIManager.getColor(STRINGS[3]));
					if (!bypass) return component;
				}
				component.setBackground(UIManager.getColor(STRINGS[6]));
				component.setForeground(greenColor);
				if (!bypass) return component;
			}
			if (referToOld.equals(ResourceStrings2.translate(STRINGS[5])))
			{
				if (!flag)
				{
					component.setBackground(amberColor);
					component.setForeground(UIManager.getColor(STRINGS[3]));
					if (!bypass) return component;
				}
				component.setBackground(UIManager.getColor(STRINGS[6]));
				component.setForeground(amberColor);
				if (!bypass) return component;
			}
			// A status that matches none of the four labels keeps the colours set by the
			// superclass call.
			if (!referToOld.equals(ResourceStrings2.translate(STRINGS[2])))
			{
				return component;
			}
			if (!flag)
			{
				component.setBackground(redColor);
				component.setForeground(UIManager.getColor(STRINGS[3]));
				if (!bypass) return component;
			}
			component.setBackground(UIManager.getColor(STRINGS[6]));
			component.setForeground(redColor);
			if (!bypass) return component;
		}
		// Reached when no status column was found. Selected and unselected cells take separate
		// UIManager colour pairs.
		if (flag)
		{
			component.setForeground(UIManager.getColor(STRINGS[0]));
			component.setBackground(UIManager.getColor(STRINGS[6]));
			if (!bypass) return component;
		}
		component.setForeground(UIManager.getColor(STRINGS[3]));
		component.setBackground(UIManager.getColor(STRINGS[8]));
		return component;
	}

	StatusCellRenderer2(BoqItemTablePanel tablePanel, PlaceholderA tag)
	{
		this(tablePanel);
	}
	/**
	 * Entries are looked up by position in the renderer. Each is built by toChars and then unmask
	 * when the class initialises.
	 */
	static private final String STRINGS[] = 
    {unmask(toChars("")),unmask(toChars("")),unmask(toChars("")),
		unmask(toChars("")),unmask(toChars("")),
		unmask(toChars("")),unmask(toChars("")),unmask(toChars("")),
		unmask(toChars(""))};
	/**
	 * Returns the string's characters. A single-character string has that character XORed with 23;
	 * longer strings pass through unchanged.
	 */
	private static char[] toChars(String string)
	{
	char[] charArray = string.toCharArray();
	if (charArray.length == 1)
	{
	charArray[0] = (char)(charArray[0] ^ 23);
	}
	return charArray;
	}

	
	// Reverses the XOR masking of the string table entries
	private static String unmask(char[] charArray)
	{
	int length = charArray.length;
	for (int index = 0; length > index; ++index)
	{
	char c;
	// The key cycles by position modulo 5 through 14, 71, 113, 57 and 23. For example, index 8
	// gives 8 % 5 = 3, so the key is 57.
	switch (index % 5)
	{
	case 0:
	c = 14;
	break;
	
	case 1:
	c = 71;
	break;
	
	case 2:
	c = 113;
	break;
	
	case 3:
	c = 57;
	break;
	
	default:
	c = 23;
	}
	charArray[index] = (char)(charArray[index] ^ c);
	}
	// Interning makes equal entries share one String instance.
	return new String(charArray).intern();
	}

}
