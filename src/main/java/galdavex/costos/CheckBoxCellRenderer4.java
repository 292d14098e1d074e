/*
 * Renders a table cell as a check box inside a panel, ticking it when the cell value's text equals
 * labels[1]. One check box and one panel are shared by every cell, so each call sets the selection
 * again before returning the panel.
 */
package galdavex.costos;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class CheckBoxCellRenderer4 implements TableCellRenderer {
	private JCheckBox checkBox;
	private JPanel panel;

	final TableRendererOwner owner;

	private static final String labels[] = {
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	public CheckBoxCellRenderer4(TableRendererOwner ownerRef) {
		owner = ownerRef;

		checkBox = new JCheckBox();
		panel = new JPanel(new BorderLayout());
		checkBox.setOpaque(true);
		// The check box goes into the BorderLayout region named by labels[0]; the panel, not the
		// box, is what each render returns.
		panel.add(checkBox, labels[0]);
	}

	public Component getTableCellRendererComponent( JTable table,
													Object value,
													boolean isSelected,
													boolean hasFocus,
													int row,
													int column)
	{
		// value must be non-null, because toString is called on it directly.
		if (value.toString().equals(labels[1])) {
			checkBox.setSelected(true);

			// A nonzero SupplierPanel.unusedFlag overrides a match and leaves the box cleared.
			if (SupplierPanel.unusedFlag != 0) {
				checkBox.setSelected(false);
			}
		}
		else {
			checkBox.setSelected(false);
		}
		return panel;
	}
	private static char[] decodeChars(String prefix) {
		char[] chars = prefix.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 2);
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			char prefix;
			switch (i % 5) {
				case 0: {
					prefix = 89;
					break;
				}
				case 1: {
					prefix = 122;
					break;
				}
				case 2: {
					prefix = 124;
					break;
				}
				case 3: {
					prefix = 90;
					break;
				}
				default: {
					prefix = 2;
					break;
				}
			}
			chars[i] = (char) (chars[i] ^ prefix);
		}

		return new String(chars).intern();
	}
}
