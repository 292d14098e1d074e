/*
 * When the login dialog first opens, it selects the login button and puts focus in the user field
 * with all its text selected, so typing replaces any name already there.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FocusOnOpenListener2 extends WindowAdapter {

    final LoginDialog4 dialog;

    FocusOnOpenListener2(LoginDialog4 loginDialog) {
        super();
        dialog = loginDialog;
    }

    @Override
    public void windowOpened(WindowEvent event) {
        dialog.loginButton.setSelected(true);
        dialog.userField.requestFocus();
        dialog.userField.selectAll();
    }
}
