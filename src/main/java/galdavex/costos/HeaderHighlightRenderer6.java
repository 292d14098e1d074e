package galdavex.costos;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Header renderer that marks the header of the sort column
 * with a suffix and an icon chosen by the sort direction.
 */
public class HeaderHighlightRenderer6 extends DefaultTableCellRenderer
{
	protected HeaderHighlightRenderer6(AssemblyPanel owner)
    {
    	this.owner = owner;
	}

    public Component getTableCellRendererComponent
        (JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column)
    {
        // If the sort column index is out of range, render normally.
    	if (owner.table.getTableHeader().getColumnModel().getColumnCount() <= owner.sortColumnIndex)
        	return super.getTableCellRendererComponent
	        (table, value, isSelected, hasFocus, row, column);

        // Get the value from the header of the column that's being used
        // for the sort.
        String headerValue =
            (String)owner.table.getTableHeader().getColumnModel().getColumn(owner.sortColumnIndex).getHeaderValue();

        // Check if the value in this particular header cell matches the
        // title in the header of the column that's being used for the sort.
        if(value.toString().equals(headerValue))
        {
            boolean ascending = owner.sortAscending;
            value = value.toString() + labels[2];
            JLabel cellComponent = (JLabel)owner.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent
	            (table, value, isSelected, hasFocus, row, column);
            cellComponent.setHorizontalAlignment(JLabel.LEFT);
            cellComponent.setHorizontalTextPosition(JLabel.LEFT);
	        if(ascending)
	        {
	        	cellComponent.setIcon(AppUtil.loadIcon(labels[1]));
	        	if (AssemblyPanel.altFlow == 0)
	        		return cellComponent;
	        }
	        cellComponent.setIcon(AppUtil.loadIcon(labels[0]));
	        return cellComponent;
        }
        else
        {
            JLabel cellComponent =  (JLabel)owner.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent
                (table, value, isSelected, hasFocus, row, column);
	        cellComponent.setIcon(null);
	        return cellComponent;
        }
    }

	private static final String[] labels = {
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars(""))
    };

    private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 30);
		}
		return chars;
	}
    
	private static String decodeString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			chars[i] = (char) (chars[i] ^ ((i) % 5 == 0 ? 36 : (i) % 5 == 1 ? 9 : (i) % 5 == 2 ? 78 : (i) % 5 == 3 ? 65 : 30));
		}
		String string = new String(chars);
		return string.intern();
	}

    final AssemblyPanel owner;
}
