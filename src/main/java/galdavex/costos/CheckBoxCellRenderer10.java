/*
 * Renders a table cell as a check box inside a panel, ticking it when the cell value's text equals
 * a stored label, unless BoqItemPanel.bypassFlag is set. One check box and one panel are reused
 * for every cell, so the returned component only reflects the most recent call.
 */
package galdavex.costos;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class CheckBoxCellRenderer10 implements TableCellRenderer {

	private JCheckBox checkBox;
	private JPanel panel;
	final FilterDialog6 dialog;
	
	public CheckBoxCellRenderer10(FilterDialog6 dialog) {
		this.dialog = dialog;
		
		checkBox = new JCheckBox();
		panel = new JPanel(new BorderLayout());
		checkBox.setOpaque(true);
		// The first stored label is passed as the BorderLayout position constraint for the check
		// box.
		panel.add(checkBox, encodedLabels[0]);
	}
	
	public Component getTableCellRendererComponent (JTable table, Object obj,
            boolean isSelected, boolean hasFocus,
            int row, int column) {
		
		// The cell value must be non-null, since its text is what gets compared. The isSelected
		// and hasFocus flags are ignored, so table selection never changes the look.
		if (obj.toString().equals(encodedLabels[1])) {
			checkBox.setSelected(true);		

                       // A set bypass flag overrides a match, so every cell shows unticked while
                       // it holds.
                       if (BoqItemPanel.bypassFlag)
                          checkBox.setSelected(false);
		}
		else
			checkBox.setSelected(false);
		
		return panel;
	}

	private static char[] toXorChars ( String str ) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x48;
		}
		return chars;
	}
	
	private static String decodeString(char[] chars) {
	
		for (int i = 0, j = chars.length; i < j; i++)
		{
			chars[i] ^= (byte) ((i % 5 == 0? 0x37 : (i % 5 == 1? 0x21 : (i % 5 == 2 ?0x54 : (i % 5 ==3?  0x40 : 0x48)))));
		}		
		
		return new String(chars).intern();
	}

	/**
	 * Both labels are built once, when the class loads, and are shared by all renderer instances.
	 */
	private static final String encodedLabels[] = {
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
	};
}
