/*
 * Panel that pairs a text field with a toggle button that switches the field between editable and
 * locked. A click flips the editing flag, reports the new value to the FlagListener owner, updates
 * the field and button label through setEditing, then focuses and selects the text. Finally it
 * calls the owner's second callback with true. Key listeners added to the panel are attached to
 * the text field, so they receive typing events.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EditablePanel extends JPanel implements ActionListener {
    private JTextField textField = new JTextField();
    private JButton toggleButton = new JButton(ResourceStrings2.getString(EditablePanel.stringTable[0]));
    private FlagListener owner = null;
    /**
     * Mirrors whether the field is editable; setEditing sets it and actionPerformed flips it.
     */
    private boolean editing;
    private static final String[] stringTable = {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) 
    };
    
    public EditablePanel(final FlagListener owner) {
        super(new BorderLayout());
        this.editing = false;
        this.owner = owner;
        this.layoutComponents();
        this.toggleButton.addActionListener(this);
    }
    
    private void layoutComponents() {
        this.setBorder(Borders.EMPTY_BORDER);
        this.add(this.textField, EditablePanel.stringTable[2]);
        this.add(this.toggleButton, EditablePanel.stringTable[1]);
    }
    
    @Override
    public void requestFocus() {
        this.textField.requestFocus();
    }
    
    public void setText(final String value) {
        this.textField.setText(value);
    }
    
    /**
     * Editable and enabled are switched together, so a locked field is also greyed out and takes
     * no input.
     */
    public void setEditing(final boolean value) {
        this.editing = value;
        this.textField.setEditable(value);
        this.textField.setEnabled(value);
        // With BoqItemPanel's static flag false, true picks label 0 and false picks label 3; with
        // the flag set, the label always ends as label 3.
        if (value) {
            this.toggleButton.setText(ResourceStrings2.getString(EditablePanel.stringTable[0]));
            if (!BoqItemPanel.bypassFlag) {
                return;
            }
        }
        this.toggleButton.setText(ResourceStrings2.getString(EditablePanel.stringTable[3]));
    }
    
    public String getText() {
        return this.textField.getText();
    }
    
    public void selectText() {
        this.textField.selectAll();
    }
    
    @Override
    public synchronized void addKeyListener(final KeyListener l) {
        this.textField.addKeyListener(l);
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        // The assignment flips editing before the call, so the owner gets the new state; for
        // example, from false the owner receives true and the field then becomes editable. The
        // owner is notified before the field and label change.
        this.owner.onPrimaryToggled(this.editing = !this.editing);
        this.setEditing(this.editing);
        this.textField.requestFocus();
        this.textField.selectAll();
        this.owner.onSecondaryToggled(true);
    }
    
    // Decodes the obfuscated string constants of this class
    private static char[] decodeChars(String str) {
        final char[] cs = str.toCharArray();
        if (cs.length == 1) {
            final int n = 0;
            cs[n] ^= 0x78;
        }
        return cs;
    }
    
    private static String decodeString(char[] decoded) {
        for (int length = decoded.length, i = 0; length > i; ++i) {
            final int n = i;
            final char[] array = decoded;
            final int n2 = i;
            char c2 = 0;
            switch (i % 5) {
                case 0: {
                    c2 = ';';
                    break;
                }
                case 1: {
                    c2 = 'f';
                    break;
                }
                case 2: {
                    c2 = '/';
                    break;
                }
                case 3: {
                    c2 = 'l';
                    break;
                }
                default: {
                    c2 = 'x';
                    break;
                }
            }
            array[n2] = (char)(array[n] ^ c2);
        }
        return new String(decoded).intern();
    }
}
