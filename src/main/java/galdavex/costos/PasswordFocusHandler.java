/*
 * Asks for keyboard focus on a restore dialog's password field through the Swing event queue,
 * starting as soon as the handler is constructed.
 */
package galdavex.costos;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

/** Helper class for requesting focus on a password field. */
class PasswordFocusHandler extends ComponentAdapter {

	private final DatabaseRestoreDialog dialog;

	public PasswordFocusHandler(DatabaseRestoreDialog dialog, JPasswordField passwordField) {
		super();
		this.dialog = dialog;
		this.passwordField = passwordField;
		scheduleFocus();
	}

	public void scheduleFocus() {
		SwingUtilities.invokeLater(new DelegatingRunnable(this));
	}

	/**
	 * Each call counts one request; the first two calls queue another round through scheduleFocus,
	 * and the third stops.
	 */
	public void retryFocus() {
		passwordField.requestFocus();
		focusAttempts++;

		if (focusAttempts < 3) {
			scheduleFocus();
		}
	}

	public void componentShown(ComponentEvent evt) {
	}

	private JPasswordField passwordField = null;
	private int focusAttempts = 0;
}
