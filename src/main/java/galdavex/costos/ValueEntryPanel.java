/*
 * Shows a code in a read-only, non-focusable text field next to a button. The button opens
 * GroupCodeDialog.select, seeded with the current text. A non-null choice is passed to the owning
 * dialog by testing the owner against a fixed list of dialog classes and calling that class's
 * setter. The panel does not change its own text with the choice; setFieldText is what writes to
 * the field.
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

public class ValueEntryPanel extends JPanel implements ActionListener {
	static int controlFlag;
	static int guard;
	private JTextField textField = new JTextField("");

	/**
	 * labels[0] is the button text. labels[1] and labels[2] are the BorderLayout positions used in
	 * buildLayout.
	 */
	private JButton button = new JButton(labels[0]);

	private JDialog owner = null;

	public ValueEntryPanel(JDialog owner) {
		super(new BorderLayout());
		this.owner = owner;
		buildLayout();
	}

	private void buildLayout() {
		super.add(textField, labels[1]);
		super.add(button, labels[2]);
		// Neither control can take focus, so keyboard focus stays with the owner's own editor
		// while the button is still clickable.
		textField.setFocusable(false);
		button.setFocusable(false);
		button.addActionListener(this);

		// make sure the caret always displays so that focus state always appears.
		textField.setCaret(new DefaultCaret());
		textField.getCaret().setVisible(true);
	}

	public void setFieldText(String text) {
		textField.setText(text);
	}

	public String getFieldText() {
		return textField.getText();
	}

	/**
	 * Only forwards to JPanel.requestFocus. actionPerformed calls it after a selection.
	 */
	public void requestFocus() {
		super.requestFocus();
	}

	public void selectFieldText() {
		textField.selectAll();
	}

	/**
	 * A null result from GroupCodeDialog.select leaves the owner untouched. The instanceof checks
	 * run in the order written. With skipFlag at zero the first match receives the code and the
	 * rest are skipped. With a nonzero flag every matching type is called in turn.
	 */
	public void actionPerformed(ActionEvent e) {
		int i = ValueEntryPanel.skipFlag;
		String gekCode = GroupCodeDialog.select(owner, textField.getText());
		dispatch: {
			if (gekCode != null) {
				if (owner instanceof BoqItemDialog) {
					BoqItemDialog bDiag = (BoqItemDialog) owner;
					bDiag.setRowEightAndNotify(gekCode);
					if (i == 0) {
						break dispatch;
					}
				}
				if (owner instanceof ItemAdder) {
					ItemAdder bDiag = (ItemAdder) owner;
					bDiag.setStatus(gekCode);
					if (i == 0) {
						break dispatch;
					}
				}
				if (owner instanceof AssemblyTableDialog) {
					AssemblyTableDialog aDiag = (AssemblyTableDialog) owner;
					aDiag.setGekCode(gekCode);
					if (i == 0) {
						break dispatch;
					}
				}
				if (owner instanceof AssemblyEditorFrame) {
					AssemblyEditorFrame aFrame = (AssemblyEditorFrame) owner;
					aFrame.setGekCode(gekCode);
					if (i == 0) {
						break dispatch;
					}
				}
				if (owner instanceof CellEditorCoordinator) {
					CellEditorCoordinator cellCoord = (CellEditorCoordinator) owner;
					cellCoord.setGekCode2(gekCode);
					if (i == 0) {
						break dispatch;
					}
				}
				if (owner instanceof ConsumableDialog) {
					ConsumableDialog cDiag = (ConsumableDialog) owner;
					cDiag.setRow4Value(gekCode);
					if (i == 0) {
						break dispatch;
					}
				}
				if (owner instanceof ConsumableDialog2) {
					ConsumableDialog2 cDiag2 = (ConsumableDialog2) owner;
					cDiag2.setGekCode(gekCode);
					if (i == 0) {
						break dispatch;
					}
				}
				if (owner instanceof EquipmentDialog2) {
					EquipmentDialog2 eDiag = (EquipmentDialog2) owner;
					eDiag.setRowValue5(gekCode);
					if (i == 0) {
						break dispatch;
					}
				}
				if (owner instanceof EquipmentEditDialog) {
					EquipmentEditDialog eDiag = (EquipmentEditDialog) owner;
					eDiag.setGekCode(gekCode);
					if (i == 0) {
						break dispatch;
					}
				}
				if (owner instanceof LaborTableDialog) {
					LaborTableDialog lDiag = (LaborTableDialog) owner;
					lDiag.setGekCode(gekCode);
					if (i == 0) {
						break dispatch;
					}
				}
				if (owner instanceof LaborEditor) {
					LaborEditor aFrame = (LaborEditor) owner;
					aFrame.setGekCode(gekCode);
					if (i == 0) {
						break dispatch;
					}
				}
				if (owner instanceof MaterialDialog2) {
					MaterialDialog2 mDiag = (MaterialDialog2) owner;
					mDiag.setGekCode(gekCode);
					if (i == 0) {
						break dispatch;
					}
				}
				if (owner instanceof MaterialEditDialog) {
					MaterialEditDialog mDiag = (MaterialEditDialog) owner;
					mDiag.setGekCode(gekCode);
					if (i == 0) {
						break dispatch;
					}
				}
				if (owner instanceof MaterialDialog) {
					MaterialDialog mDiag = (MaterialDialog) owner;
					mDiag.setGekCode(gekCode);
					if (i == 0) {
						break dispatch;
					}
				}
				if (owner instanceof SubcontractorDialog) {
					SubcontractorDialog sDiag = (SubcontractorDialog) owner;
					sDiag.setRow6Value(gekCode);
					if (i == 0) {
						break dispatch;
					}
				}
				if (owner instanceof SubcontractorDialog2) {
					SubcontractorDialog2 sDiag2 = (SubcontractorDialog2) owner;
					sDiag2.setGekCode(gekCode);
					if (i == 0) {
						break dispatch;
					}
				}
				if (owner instanceof SupplierTableDialog) {
					SupplierTableDialog sDiag3 = (SupplierTableDialog) owner;
					sDiag3.setGekCode(gekCode);
					if (i == 0) {
						break dispatch;
					}
				}
				// For SupplierDialog, the code goes to its row 4 through setGekCode.
				if (owner instanceof SupplierDialog) {
					SupplierDialog sDiag4 = (SupplierDialog) owner;
					sDiag4.setGekCode(gekCode);
				}
			}
		}
		this.requestFocus();
	}

	/**
	 * Overrides the always-visible caret set up in buildLayout, for example to hide it after a
	 * value has been filled in.
	 */
	public void setCaretVisible(boolean visible) {
		textField.getCaret().setVisible(visible);
	}

	/**
	 * UI strings built when the class loads by the two helpers below.
	 */
	private static final String[] labels = { decodeString(toEncodedChars("")),
			decodeString(toEncodedChars("")), decodeString(toEncodedChars("")) };

	/**
	 * Only a one-character string is changed, by an XOR with 99. Longer strings pass through
	 * unchanged.
	 */
	private static char[] toEncodedChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 99;
		}
		return chars;
	}

	/**
	 * XORs each character with a key picked by its position modulo 5, then interns the result.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) {
			int key = 0;
			switch (i % 5) {
				case 0:
					key = 80;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 94;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 99;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Read at the start of actionPerformed. Zero gives first-match dispatch, and any other value
	 * lets every matching owner type receive the code.
	 */
	public static int skipFlag = 0;
}
