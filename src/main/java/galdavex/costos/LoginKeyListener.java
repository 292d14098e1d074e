/*
 * Keyboard handler for a DatabaseRestoreDialog. Each key release recomputes whether the connect
 * and OK buttons are enabled from the user, password and file fields and the saved checkbox. Enter
 * triggers the owner's actionPerformed for whichever of those buttons is showing, as if it were
 * clicked.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class LoginKeyListener extends KeyAdapter {

    final DatabaseRestoreDialog owner;

    LoginKeyListener(DatabaseRestoreDialog dialog) {
        super();
        owner = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // A nonzero loopFlag skips the early returns below, so control falls through to the lines
        // that disable both buttons.
        int loopFlag = LocalizedMenuNode.loopFlag;
        boolean backup = owner.savedCheckBox.isSelected();

        // A field counts as filled only if it contains a non-space character. The password char
        // array is copied into a String for this check.
        if (AppUtil.hasNonSpace(owner.userField.getText())
                && AppUtil.hasNonSpace(new String(owner.passwordField.getPassword()))) {
            owner.connectButton.setEnabled(true);
            // Without the checkbox, OK also needs a non-blank file path. With the checkbox
            // selected, the path is not checked.
            if ((owner.okButton != null) && AppUtil.hasNonSpace(owner.fileField.getText())
                && !backup) {
                owner.okButton.setEnabled(true);
                if (loopFlag == 0) return;
            }
            if (!backup) return;
            owner.okButton.setEnabled(true);
            if (loopFlag == 0) return;
        }

        // Reached when the user or password is blank, or when a nonzero loopFlag skipped the
        // returns above.
        owner.connectButton.setEnabled(false);
        owner.okButton.setEnabled(false);
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // The connect button takes priority: when it is showing, Enter fires connect and the OK
        // branch is skipped. The synthetic event carries the translated command string as its
        // action command.
        if (owner.connectButton.isShowing() && (e.getKeyCode() == KeyEvent.VK_ENTER)) {
            ActionEvent actionEvent = new ActionEvent(owner.connectButton, 0
                    , ResourceStrings2.translate(encodedStrings[0]));
            owner.actionPerformed(actionEvent);
            return;
        } else if ((owner.okButton != null) && owner.okButton.isShowing()
                && (e.getKeyCode() == KeyEvent.VK_ENTER)) {
            ActionEvent actionEvent = new ActionEvent(owner.okButton, 0
                    , ResourceStrings2.translate(encodedStrings[1]));
            owner.actionPerformed(actionEvent);
        }
    }


    static private char[] toXorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 26;
        }

        return chars;
    }

    // Reverses the XOR encoding of the embedded strings
    static private String xorDecode(char[] chars) {
        char[] chars_ = chars;

        for (int i = 0; i < chars_.length; i++) {
            char ch = chars_[i];
            int key;

            switch (i % 5) {
            case 0:
                key = 105;
                break;
            case 1:
                key = 115;
                break;
            case 2:
                key = 98;
                break;
            case 3:
                key = 67;
                break;
            default:
                key = 26;
            }

            chars_[i] = (char)(ch ^ key);
        }

        String value = new String(chars_);
        return value.intern();
    }

    private static final String[] encodedStrings = {
            /*0*/
            xorDecode(toXorChars("")),
            /*1*/
            xorDecode(toXorChars("")),
    };
}
