/*
 * When the login dialog opens, focuses the password field and selects its whole contents, so
 * typing replaces any prefilled text.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FocusOnOpenWindowAdapter extends WindowAdapter {
	final LoginDialog owner;

	FocusOnOpenWindowAdapter(LoginDialog loginDialog) {
		super();
		owner = loginDialog;
	}

	@Override
	public void windowOpened(WindowEvent e) {
		owner.passwordField.requestFocus();
		owner.passwordField.selectAll();
	}
}
