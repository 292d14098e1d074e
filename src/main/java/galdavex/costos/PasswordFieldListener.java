/*
 * Key listener for the login dialog's fields. It keeps the OK button enabled only while the user
 * name and all three password fields hold a non-space character and the new and confirmation
 * passwords match. Pressing Enter while the button is enabled hands the dialog an ActionEvent
 * whose source is the OK button, as a click would.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PasswordFieldListener extends KeyAdapter
{
        final LoginDialog dialog;
		private static final String stringTable = decodeString(decodeChars(""));

	public PasswordFieldListener(LoginDialog login)
	{
		super();
		dialog = login;
	}
	
@Override
public void keyReleased(final KeyEvent evt) {
    // With the static loop flag at 0 these checks act as an if/else chain; any other value lets
    // every path fall through to the last line, so the button always ends disabled.
    final int flag = LocalizedMenuNode.loopFlag;
    final String pswd = new String(dialog.newPasswordField.getPassword());
    final String cpswd = new String(dialog.confirmPasswordField.getPassword());
    final String opswd = new String(dialog.passwordField.getPassword());
    if (AppUtil.hasNonSpace(dialog.userField.getText()) && AppUtil.hasNonSpace(opswd) && AppUtil.hasNonSpace(cpswd) && AppUtil.hasNonSpace(pswd)) {
        if (pswd.equals(cpswd)) {
            dialog.okButton.setEnabled(true);
            if (flag == 0) {
                return;
            }
        }
        dialog.okButton.setEnabled(false);
        if (flag == 0) {
            return;
        }
    }
    dialog.okButton.setEnabled(false);
}

@Override
public void keyPressed(final KeyEvent e) {
	// Enter does nothing while the button is disabled, for example while the new and confirmation
	// passwords differ.
	if (!dialog.okButton.isEnabled()) {
		return;
	}
	if (e.getKeyCode() == KeyEvent.VK_ENTER) {
		final ActionEvent evt2 = new ActionEvent(dialog.okButton, 0, ResourceStrings2.getString(PasswordFieldListener.stringTable));
		dialog.actionPerformed(evt2);
	}
}

	// Decodes the obfuscated string constant of this class
	private static char[] decodeChars(String str) {
		final char[] cs = str.toCharArray();
		if (cs.length == 1) {
			final int n = 0;
			cs[n] ^= 0x22;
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
					c2 = ':';
					break;
				}
				case 1: {
					c2 = '\u001e';
					break;
				}
				case 2: {
					c2 = '\u0013';
					break;
				}
				case 3: {
					c2 = ',';
					break;
				}
				default: {
					c2 = '\"';
					break;
				}
			}
			array[n2] = (char)(array[n] ^ c2);
		}
		return new String(decoded).intern();
	}
}
