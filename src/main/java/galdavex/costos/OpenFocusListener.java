/*
 * When the login dialog opens, marks its OK button selected and puts keyboard focus in the user
 * field with its text selected, so typing replaces any text already there.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class OpenFocusListener extends WindowAdapter {

  final LoginDialog2 owner;
  
  OpenFocusListener(LoginDialog2 loginDialog2_) {
    
    super();
   owner =loginDialog2_;

 	}
  public void windowOpened(WindowEvent e) {
    
   owner.okButton.setSelected(true);
   owner.userField.requestFocus();
   owner.userField.selectAll();
  }

  
}
