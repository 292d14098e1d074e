package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listener:
 * 
 * Requests focus on the password field upon window opening
 *
 */
final class FocusOnOpenListener extends WindowAdapter
{
	final DatabaseRestoreDialog dialog;
	
	FocusOnOpenListener(final DatabaseRestoreDialog dialog)
	{
		super();
		this.dialog = dialog;
	}
	
	public void windowOpened(WindowEvent we)
	{
    	this.dialog.passwordField.requestFocus();
	} 
}
