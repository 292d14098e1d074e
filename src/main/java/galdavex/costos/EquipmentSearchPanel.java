/*
 * A panel that shows an equipment code in a read-only text field beside a search button. Pressing
 * the button opens EquipmentDepreciationDialog, seeded with the parent EditorDialog's current
 * equipment. A non-null selection is written back through the parent's setEquipment, and setText
 * and getText expose the field's text directly.
 */
package galdavex.costos;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.DefaultCaret;

import galdavex.common.db.local.EquipmentTable;

public class EquipmentSearchPanel extends JPanel implements ActionListener {

	/**
		 * Encoded strings, decoded when the class is loaded.
		 */
		private static final String[] encodedStrings = {
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray(""))
		};

    /** Equipment text field */
    JTextField displayField = new JTextField("");

    /** Search button for the equipment selection dialog */
    private JButton actionButton = new JButton(EquipmentSearchPanel.encodedStrings[2]);
  
    /**
     * The editor dialog this panel reads from and updates in actionPerformed; it is also the owner
     * of the search dialog.
     */
    private EditorDialog parent = null;
    
    /** Whether or not to display caret when focus lost */
    boolean caretVisible = true;

    public EquipmentSearchPanel(EditorDialog parent) {
        super(new BorderLayout());
        this.parent = parent;

        buildLayout();
        // The key listener goes on the panel rather than on the text field, because the field is
        // made non-focusable in buildLayout and would never receive key events.
        super.addKeyListener(new NumericKeyFilter(this));
    }

    private void buildLayout() {
        super.add(this.displayField, encodedStrings[1]);
        super.add(this.actionButton, encodedStrings[0]);
        // Neither child takes focus, so keyboard focus stays on the panel and its key listener.
        this.displayField.setFocusable(false);
        this.actionButton.setFocusable(false);
        this.actionButton.addActionListener(this);
        // A fresh DefaultCaret is made visible explicitly, so the caret can show even though the
        // field itself never gains focus.
        this.displayField.setCaret(new DefaultCaret());
        this.displayField.getCaret().setVisible(true);
    }

    public void setText(String equipmentCode) {
        this.displayField.setText(equipmentCode);
    }

    public String getText() {
        return this.displayField.getText();
    }

    @Override
    public void requestFocus() {
        super.requestFocus();
    }

    public void selectAll() {
        this.displayField.selectAll();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        EquipmentTable result = EquipmentDepreciationDialog
                .showDialog(parent, parent.getEquipment());
        // A null result means the dialog closed without a choice, so the parent's equipment is
        // left unchanged.
        if (result != null) {
            this.parent.setEquipment(result);
        }
        // Focus is returned to this panel after the search dialog closes.
        this.requestFocus();
    }

    public void setCaretVisible(boolean b) {
        this.caretVisible = b;
        // The flag is recorded and applied to the field's caret at once.
        this.displayField.getCaret().setVisible(b);
    }

		private static char[] toCharArray(String s) {
			char dat[] = s.toCharArray();
			if(dat.length == 1) dat[0] ^= 0x65;
			return dat;
		}

		/**
		 * Each character is XORed in place with one of five constants, chosen by its index modulo
		 * 5, and the result is interned.
		 */
		private static String decodeString(char dat[]) {
			for(int i = 0, n = dat.length; n > i; i++) {
				switch(i % 5) {
					case 0:
						dat[i] ^= 0x3b;
						break;

					case 1:
						dat[i] ^= 0xb;
						break;

					case 2:
						dat[i] ^= 0x11;
						break;

					case 3:
						dat[i] ^= 0xf;
						break;

					default:
						dat[i] ^= 0x65;
						break;
				}
			}
			return new String(dat).intern();
		}
}
