/*
 * When the LoginDialog3 window first opens, marks the OK button as selected, focuses the user
 * field and selects its text so that typing replaces it.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowOpenFocusListener3 extends WindowAdapter {
	final LoginDialog3 dialog;

	WindowOpenFocusListener3(LoginDialog3 s)
	    {
	      dialog = s;
	    }
	 
	    public void windowOpened(WindowEvent e)
	    {
	      dialog.okButton.setSelected(true);
	      dialog.userField.requestFocus();
	      dialog.userField.selectAll();
	    }
	  
}
