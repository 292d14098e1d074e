/*
 * Key listener for the login dialog that enables the OK button only while the user field and both
 * password fields pass AppUtil.hasNonSpace and the two passwords are equal. When OK is enabled,
 * pressing Enter acts on it.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PasswordKeyHandler extends KeyAdapter {
  final LoginDialog2 dialog;
  
  private static final String encodedStrings = decode(toChars(""));
  
  public PasswordKeyHandler(LoginDialog2 originator) {
    dialog = originator;
  }
  public void keyReleased(KeyEvent e) {
    final boolean aboveFalse = true;
    
    String password = new String(dialog.passwordField.getPassword());
    String password2 = new String(dialog.repeatPasswordField.getPassword());
    // For example, user u with passwords x1 and x1 enables OK, while x1 and x2, or an all-blank
    // password, disables it.
    if (AppUtil.hasNonSpace(dialog.userField.getText()) && AppUtil.hasNonSpace(password2)
            && AppUtil.hasNonSpace(password))
    {
      if(password.equals(password2)){
        dialog.okButton.setEnabled(true);
        if(aboveFalse)
          return;
      }
      dialog.okButton.setEnabled(false);
      if(aboveFalse)
        return;
    }
    dialog.okButton.setEnabled(false);
  }
  public void keyPressed(KeyEvent e) {
    if (dialog.okButton.isEnabled()
            && e.getKeyCode() == KeyEvent.VK_ENTER)
    {
        // Builds an ActionEvent with okButton as source and the translated command string, then
        // passes it to the dialog's actionPerformed; with OK disabled the key is ignored.
        ActionEvent event = new ActionEvent(
        dialog.okButton, 0, ResourceStrings2.translate(encodedStrings));
      dialog.actionPerformed(event);
    }
  }
  static private char[] toChars(String str) { 
    char[] chars = str.toCharArray(); 
    if (chars.length == 1) 
      chars[0] ^= '\u0013';
    return chars; 
  }

  static private String decode(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      switch (i % 5) {
          case 0: chars[i] ^= '"'; break;
          case 1: chars[i] ^= '>'; break;
          case 2: chars[i] ^= 'u'; break;
          case 3: chars[i] ^= 'E'; break;
          default: chars[i] ^= '\u0013'; break;
      }
    }
    return new String(chars).intern();
  }
}
