/*
 * Key listener for a LoginDialog3 that keeps its OK button enabled only while both the user field
 * and the password field contain a non-space character, and lets Enter act as an OK click.
 * keyReleased checks the fields again after each keystroke. keyPressed forwards Enter to the
 * dialog's actionPerformed with the OK button as the event source, so Enter takes effect only
 * after keyReleased has enabled the button.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CredentialsKeyAdapter extends KeyAdapter {

    final LoginDialog3 owner;


    public CredentialsKeyAdapter(LoginDialog3 dialog) {
        super();
        owner = dialog;
    }


    @Override
    public void keyReleased(KeyEvent e) {
        // The password is copied into a String for the check. While LocalizedMenuNode.loopFlag is
        // nonzero the button stays disabled even when both fields are filled.
        if(AppUtil.hasNonSpace(owner.userField.getText()) && AppUtil.hasNonSpace(new String(owner.passwordField.getPassword()))) {
            owner.okButton.setEnabled(true);
            if(LocalizedMenuNode.loopFlag != 0)
            {
                owner.okButton.setEnabled(false);
                return;
            }
        } else
        {
            owner.okButton.setEnabled(false);
            return;
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if(owner.okButton.isEnabled()) {
            // Only Enter is handled; the event's command string is the translation of encodedText.
            if(e.getKeyCode() != KeyEvent.VK_ENTER)
                return;
            ActionEvent evt = new ActionEvent(owner.okButton, 0, ResourceStrings2.translate(encodedText));
            owner.actionPerformed(evt);
        }
    }

    /**
     * Decoded once when the class loads, with the two helpers below.
     */
    private static final String encodedText = decodeXor(toCharArray(""));

    /**
     * A one-character literal gets an extra XOR with 0x17 before decodeXor runs.
     */
    private static char[] toCharArray(java.lang.String encoded) {
        char[] result = encoded.toCharArray();
        if(result.length == 1)
            result[0] ^= 0x17;
        return result;
    }

    /**
     * Each character is XORed in place with a key chosen by index mod 5 from 24, 94, 9, 127 and
     * 23; the third character (index 2), for example, uses 9. The result is interned.
     */
    private static java.lang.String decodeXor(char[] encoded) {
        int key = 0x17;
        for(int index = 0; index < encoded.length; index++) {
            switch(index % 5) {
            case 0:
                key = 24;
                break;

            case 1:
                key = 94;
                break;

            case 2:
                key = 9;
                break;

            case 3:
                key = 127;
                break;

            case 4:
                key = 23;
                break;
            }
            encoded[index] ^= key;
        }

        return (new java.lang.String(encoded)).intern();
    }
}
