package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Key listener of the server login's fields: enables the login button and logs in on Enter. Sibling of CredentialsKeyAdapter. */
class LoginKeyListener2 extends KeyAdapter {
    final LoginDialog4 dialog;

    LoginKeyListener2(LoginDialog4 dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        dialog.loginButton.setEnabled(AppUtil.hasNonSpace(dialog.userField.getText())
                && AppUtil.hasNonSpace(new String(dialog.passwordField.getPassword())));
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (dialog.loginButton.isEnabled() && e.getKeyCode() == KeyEvent.VK_ENTER) {
            dialog.actionPerformed(new ActionEvent(dialog.loginButton, 0, dialog.loginButton.getActionCommand()));
        }
    }
}
