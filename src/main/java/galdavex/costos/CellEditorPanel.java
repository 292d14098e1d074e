/*
 * Cell editor built from a text field and a button. Pressing the button opens a group code
 * selection dialog seeded with the current text and pushes the chosen value into the owning
 * dialog. The owner is passed in at construction and is checked against a fixed chain of dialog
 * types, each with its own setter. The static flag decides whether that chain stops at the first
 * matching type. The button caption and layout positions come from strings rebuilt at class load
 * by two XOR helpers.
 */
package galdavex.costos;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.DefaultCaret;

public class CellEditorPanel extends JPanel implements ActionListener
{
	static int mode;
	private JTextField textField = new JTextField("");
	private JButton button = new JButton(labels[0]);
	private JDialog owner = null;
	/**
	 * Shared by all instances and read on each button press. At zero, the default, actionPerformed
	 * stops after the first owner type that matches; any other value lets the later instanceof
	 * checks run as well.
	 */
	public static int flag = 0;

	/**
	 * Index 0 is the button caption; indexes 1 and 2 are the BorderLayout constraints for the
	 * field and the button. Being static, the array is filled at class load, before any instance
	 * field such as button is built.
	 */
	private static final String[] labels = {decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars(""))};

	public CellEditorPanel(JDialog dialog)
	{
		super(new BorderLayout());
		owner = dialog;
		layoutComponents();
	}

	private void layoutComponents()
	{
		super.add(textField,labels[1]);
		super.add(button,labels[2]);

		// Neither child can take focus, so keyboard focus stays on the panel itself. The field
		// never gains focus, so its caret is switched on explicitly.
		textField.setFocusable(false);
		button.setFocusable(false);

		button.addActionListener(this);

		textField.setCaret(new DefaultCaret());
		textField.getCaret().setVisible(true);
	}

	public void setText(String text)
	{
		textField.setText(text);
	}

	public String getText()
	{
		return textField.getText();
	}

	@Override
	public void requestFocus()
	{
		super.requestFocus();
	}

	public void selectAll()
	{
		textField.selectAll();
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Copied once so that every check in this press sees the same value.
		int flag = CellEditorPanel.flag;

		// A null result skips every setter, but the panel still requests focus at the end.
		String value = GroupCodeSelectDialog.showDialog(owner, textField.getText());

		dispatch:
		if (value != null)
		{
			// Each owner type has its own setter. When flag is non-zero, an owner that matches
			// several listed types receives the value once per match, in the order of this chain.
			if (owner instanceof galdavex.costos.BoqItemDialog)
			{
				((BoqItemDialog)owner).setRowSevenAndNotify(value);
				if(flag == 0)
				{
					break dispatch;
				}
			}
			if (owner instanceof galdavex.costos.ItemAdder)
			{
				((ItemAdder)owner).setSurfaceType(value);
				if(flag == 0)
				{
					break dispatch;
				}
			}
			if (owner instanceof galdavex.costos.AssemblyTableDialog)
			{
				((AssemblyTableDialog)owner).setGroupCode(value);
				if(flag == 0)
				{
					break dispatch;
				}
			}
			if (owner instanceof galdavex.costos.AssemblyEditorFrame)
			{
				((AssemblyEditorFrame)owner).setGroupCode(value);
				if(flag == 0)
				{
					break dispatch;
				}
			}
			if (owner instanceof galdavex.costos.CellEditorCoordinator)
			{
				((CellEditorCoordinator)owner).setGroupCode2(value);
				if(flag == 0)
				{
					break dispatch;
				}
			}
			if (owner instanceof galdavex.costos.ConsumableDialog)
			{
				((ConsumableDialog)owner).setRow3Value(value);
				if(flag == 0)
				{
					break dispatch;
				}
			}
			if (owner instanceof galdavex.costos.ConsumableDialog2)
			{
				((ConsumableDialog2)owner).setGroupCode(value);
				if(flag == 0)
				{
					break dispatch;
				}
			}
			if (owner instanceof galdavex.costos.EquipmentDialog2)
			{
				((EquipmentDialog2)owner).setRowValue4(value);
				if(flag == 0)
				{
					break dispatch;
				}
			}
			if (owner instanceof galdavex.costos.EquipmentEditDialog)
			{
				((EquipmentEditDialog)owner).setGroupCode(value);
				if(flag == 0)
				{
					break dispatch;
				}
			}
			if (owner instanceof galdavex.costos.LaborTableDialog)
			{
				((LaborTableDialog)owner).setGroupCode(value);
				if(flag == 0)
				{
					break dispatch;
				}
			}
			if (owner instanceof galdavex.costos.LaborEditor)
			{
				((LaborEditor)owner).setGroupCode(value);
				if(flag == 0)
				{
					break dispatch;
				}
			}
			if (owner instanceof galdavex.costos.MaterialDialog2)
			{
				((MaterialDialog2)owner).setGroupCode(value);
				if(flag == 0)
				{
					break dispatch;
				}
			}
			if (owner instanceof galdavex.costos.MaterialEditDialog)
			{
				((MaterialEditDialog)owner).setGroupCode(value);
				if(flag == 0)
				{
					break dispatch;
				}
			}
			if (owner instanceof galdavex.costos.MaterialDialog)
			{
				((MaterialDialog)owner).setGroupCode(value);
				if(flag == 0)
				{
					break dispatch;
				}
			}
			if (owner instanceof galdavex.costos.SubcontractorDialog)
			{
				((SubcontractorDialog)owner).setRow5Value(value);
				if(flag == 0)
				{
					break dispatch;
				}
			}
			if (owner instanceof galdavex.costos.SubcontractorDialog2)
			{
				((SubcontractorDialog2)owner).setGroupCode(value);
				if(flag == 0)
				{
					break dispatch;
				}
			}
			if (owner instanceof galdavex.costos.SupplierTableDialog)
			{
				((SupplierTableDialog)owner).setGroupCode(value);
				if(flag == 0)
				{
					break dispatch;
				}
			}
			// Last type in the chain, so no break follows.
			if (owner instanceof galdavex.costos.SupplierDialog)
			{
				((SupplierDialog)owner).setGroupCode(value);
			}
		}
		// Runs whether or not a value was chosen, returning focus to the panel after the selection
		// dialog returns.
		this.requestFocus();
	}

	/**
	 * Lets callers show or hide the field's caret, since focus changes never reach the unfocusable
	 * field.
	 */
	public void setCaretVisible(boolean flag)
	{
		textField.getCaret().setVisible(flag);
	}

	/**
	 * Alters only a one-character input, XORing it with 100; empty or longer input passes through
	 * unchanged to decodeString.
	 */
	private static char[] encodeChars(String inputString)
	{
		char[] chars = inputString.toCharArray();
		if (chars.length == 1)
		{
			chars[0] = (char)(chars[0] ^ (char)100);
		}
		return chars;
	}

	/**
	 * XORs each character in place with a key chosen by its index modulo 5; for example, index 7
	 * gives 7%5=2 and key 51. The input array is overwritten and the interned result is returned.
	 */
	private static String decodeString(char[] chars)
	{
		int charCount = chars.length;
		char[] result = chars;
		for (int index = 0; charCount > index; index++)
		{
			switch (index%5)
			{
				case 0:
					result[index] = (char)(result[index] ^ (char)105);
					break;
				case 1:
					result[index] = (char)(result[index] ^ (char)124);
					break;
				case 2:
					result[index] = (char)(result[index] ^ (char)51);
					break;
				case 3:
					result[index] = (char)(result[index] ^ (char)33);
					break;
				case 4:
				default:
					result[index] = (char)(result[index] ^ (char)100);
					break;
			}
		}
		return new String(result).intern();
	}
}
