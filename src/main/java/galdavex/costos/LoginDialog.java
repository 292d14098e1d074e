/*
 * Modal login window with user name, current password, new password and confirmation fields and a
 * remember check box. It reports whether authentication succeeded. The constructor fills fields
 * from AppSettings, buildUi lays them out with JGoodies FormLayout and attaches listeners, and
 * actionPerformed handles OK, Cancel and the check box. showLogin builds the dialog, blocks on the
 * modal setVisible call, then returns the flag set by the handler.
 */
package galdavex.costos;

import com.jeta.forms.components.border.TitledBorderBottom;
import com.jgoodies.forms.layout.CellConstraints;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LoginDialog extends JDialog implements ActionListener
{
   private static final Icon icon =
         AppUtil.loadIcon(decodeString(toChars("")));
   /**
    * Package-private, like the text fields, so other classes in the package can reach them; the
    * key listeners attached in buildUi are each given this dialog.
    */
   JButton okButton = null;
   private JButton cancelButton = null;
   JTextField userField = new JTextField();
   JPasswordField passwordField = new JPasswordField();
   JPasswordField newPasswordField = new JPasswordField();
   JPasswordField confirmPasswordField = new JPasswordField();
   private JCheckBox rememberCheckBox = new JCheckBox();
   private boolean rememberUser = false;
   /**
    * Read by showLogin after the dialog closes; it becomes true only when the OK path finishes
    * without an exception.
    */
   private boolean authenticated = false;
   /**
    * Used as settings keys, layout specs, a font name, an action command and message keys, all
    * decoded when the class loads; code elsewhere in the class refers to them by fixed index, so
    * their order must not change.
    */
   private static final String encodedStrings[] = {
      decodeString(toChars("")), decodeString(toChars("")),
      decodeString(toChars("")), decodeString(toChars("")),
      decodeString(toChars("")), decodeString(toChars("")),
      decodeString(toChars("")), decodeString(toChars("")),
      decodeString(toChars("")), decodeString(toChars("")),
      decodeString(toChars("")), decodeString(toChars("")),
      decodeString(toChars("")), decodeString(toChars("")),
      decodeString(toChars("")), decodeString(toChars("")),
      decodeString(toChars("")), decodeString(toChars("")),
      decodeString(toChars("")), decodeString(toChars("")),
      decodeString(toChars("")), decodeString(toChars("")),
      decodeString(toChars("")), decodeString(toChars("")),
      decodeString(toChars("")), decodeString(toChars(""))};

   public LoginDialog(MainFrame owner)
   {
      super(owner,ResourceStrings2.translate(encodedStrings[20]), true);
      // The offsets 244 and 170 are half of the 488 x 340 size, which centres the dialog on
      // screen, so a size change needs them changed too.
      setSize(488, 340);
      setResizable(false);
      Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
      setLocation(screen.width / 2 - 244,
            screen.height / 2 - 170);
      rememberUser =
            AppSettings.getInstance().getBoolean(encodedStrings[21]);
      userField.setText(AppSettings.getInstance().getEncrypted(
            encodedStrings[22]));
      String password =
            AppSettings.getInstance().getEncrypted(encodedStrings[18]);
      if (password.equals(encodedStrings[19]))
         passwordField.setText(password);
      // buildUi has to run after rememberUser is loaded, because it reads that flag to choose the
      // check box's initial state.
      buildUi();
      addWindowListener(new FocusOnOpenWindowAdapter(this));
   }

   private void buildUi()
   {
      JPanel mainPanel = new JPanel(new BorderLayout());
      JPanel headerPanel = new GradientPanel(new BorderLayout(),
            AppSettings.getInstance().getColor(encodedStrings[10]));
      LabeledPanel bottomPanel =
            new LabeledPanel(ResourceStrings2.translate(encodedStrings[15]));
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      mainPanel.setBorder(com.jgoodies.forms.factories.Borders.DIALOG_BORDER);
      headerPanel.setBorder(new ShadowBorder());
      headerPanel.add(new JLabel(icon), encodedStrings[16]);
      bottomPanel.setBorder(new ShadowBorder());
      // The outer form puts the field grid in row 1, the check box in row 3 and a bottom border in
      // row 4.
      com.jgoodies.forms.layout.FormLayout formLayout2 =
            new com.jgoodies.forms.layout.FormLayout(encodedStrings[1],
                  encodedStrings[17]);
      JPanel jPanel2 = new JPanel();
      jPanel2.setLayout(formLayout2);

      JPanel jPanel1 = new JPanel();
      jPanel1.setBorder(com.jgoodies.forms.factories.Borders.DIALOG_BORDER);
      com.jgoodies.forms.layout.FormLayout formLayout1 =
            new com.jgoodies.forms.layout.FormLayout(encodedStrings[9],
                  encodedStrings[12]);
      // Labels go in column 1 and inputs in column 2, on rows 1, 3, 5 and 7 of the row spec.
      CellConstraints cc1 = new CellConstraints();
      jPanel1.setLayout(formLayout1);
      JLabel jLabel1 = new JLabel();
      jLabel1.setText(ResourceStrings2.translate(encodedStrings[8]));
      jPanel1.add(jLabel1, cc1.xy(1, 1));
      userField.setEnabled(false);
      jPanel1.add(userField, cc1.xy(2, 1));

      JLabel jLabel3 = new JLabel();
      jLabel3.setText(ResourceStrings2.translate(encodedStrings[11]));
      jPanel1.add(jLabel3, cc1.xy(1, 3));
      passwordField.setFont(new java.awt.Font(encodedStrings[4], 0, 11));
      jPanel1.add(passwordField, cc1.xy(2, 3));

      JLabel jLabel4 = new JLabel();
      jLabel4.setText(ResourceStrings2.translate(encodedStrings[3]));
      jPanel1.add(jLabel4, cc1.xy(1, 5));
      newPasswordField.setFont(new java.awt.Font(encodedStrings[4], 0, 11));
      jPanel1.add(newPasswordField, cc1.xy(2, 5));

      JLabel jLabel2 = new JLabel();
      jLabel2.setText(ResourceStrings2.translate(encodedStrings[14]));
      jPanel1.add(jLabel2, cc1.xy(1, 7));
      confirmPasswordField.setFont(new java.awt.Font(encodedStrings[4], 0, 11));
      jPanel1.add(confirmPasswordField, cc1.xy(2, 7));
      com.jgoodies.forms.layout.CellConstraints cc2 =
            new com.jgoodies.forms.layout.CellConstraints();
      jPanel2.add(jPanel1, cc2.xy(1, 1));

      // When remember is on, a new selected box replaces the default one; this has to happen
      // before its command, font, text and listener are set below.
      if (rememberUser)
         rememberCheckBox = new JCheckBox("", true);
      rememberCheckBox.setActionCommand(encodedStrings[13]);
      rememberCheckBox.setFont(new java.awt.Font(encodedStrings[4], 0, 11));
      rememberCheckBox.setText(ResourceStrings2.translate(encodedStrings[0]));
      jPanel2.add(rememberCheckBox, cc2.xy(1, 3));

      jPanel2.add(new TitledBorderBottom(), cc2.xy(1, 4));
      bottomPanel.setContent(jPanel2);

      okButton = new JButton(ResourceStrings2.translate(encodedStrings[7]));
      okButton.setEnabled(false);
      cancelButton = new JButton(ResourceStrings2.translate(encodedStrings[2]));
      okButton.addActionListener(this);
      cancelButton.addActionListener(this);

      buttonPanel.add(cancelButton);
      buttonPanel.add(okButton);
      bottomPanel.add(buttonPanel, encodedStrings[16]);
      mainPanel.add(headerPanel, encodedStrings[6]);
      mainPanel.add(bottomPanel, encodedStrings[5]);
      getContentPane().add(mainPanel);
      userField.addKeyListener(new PasswordFieldListener(this));
      newPasswordField.addKeyListener(new PasswordFieldListener(this));
      confirmPasswordField.addKeyListener(new PasswordFieldListener(this));
      passwordField.addKeyListener(new PasswordFieldListener(this));
      rememberCheckBox.addActionListener(this);
   }

   /**
    * Dispatches on the action command. A button with no explicit command reports its text, so OK
    * and Cancel are matched against the translated labels they were built with, while the check
    * box matches its own untranslated command.
    */
   public void actionPerformed(ActionEvent e)
   {
      int loopFlag = galdavex.costos.
            LocalizedMenuNode.loopFlag;

      if (e.getActionCommand().equals(
            ResourceStrings2.translate(encodedStrings[7])))
      {
         // verifyPassword comes from passwordField and is the value checked; newPassword comes
         // from newPasswordField.
         String userName = userField.getText();
         String newPassword = new String(newPasswordField.getPassword());
         String verifyPassword = new String(passwordField.getPassword());
         try
         {
            // A normal return from testAuthorizedUser counts as success, and any exception it
            // throws moves control to the catch block.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (0 == 0)
               galdavex.common.LocalDBUtil.testAuthorizedUser(userName,
                     verifyPassword);
            authenticated = true;
            // On success the user name, both password values under separate keys, and the remember
            // flag are written through AppSettings.
            AppSettings.getInstance().setEncrypted(encodedStrings[22], userName);
            AppSettings.getInstance().setEncrypted(encodedStrings[18],
                  newPassword);
            AppSettings.getInstance().setEncrypted(encodedStrings[24],
                  verifyPassword);
            AppSettings.getInstance().setBoolean(encodedStrings[21],
                  rememberUser);
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            // Hiding the modal dialog releases the blocked setVisible call in showLogin, which
            // then reads authenticated.
            setVisible(false);
            dispose();
            return;
         }
         catch (Exception ex)
         {
            // On failure the typed user name is still stored and a warning is shown, while the
            // dialog stays open for another attempt.
            authenticated = false;
            AppSettings.getInstance().setEncrypted(encodedStrings[22], userName);
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            JOptionPane.showMessageDialog(this,
                  ResourceStrings2.translate(encodedStrings[25]),
                  ResourceStrings2.translate(encodedStrings[23]),
                  JOptionPane.WARNING_MESSAGE);
            if (loopFlag == 0)
               return;
         }
      }
      if (e.getActionCommand().equals(
            ResourceStrings2.translate(encodedStrings[2])))
      {
         // Cancel records failure, and disposing also ends the modal wait in showLogin.
         authenticated = false;
         dispose();
         if (loopFlag == 0)
            return;
      }
      if (e.getActionCommand().equals(encodedStrings[13]))
         rememberUser = !rememberUser;
   }

   /**
    * Closing with the window frame hides the dialog through the default JDialog close operation
    * and leaves authenticated false.
    */
   public static boolean showLogin(MainFrame parent)
   {
      LoginDialog dlg = new LoginDialog(parent);
      dlg.setVisible(true);
      return dlg.authenticated;
   }

  private static char[] toChars(String encoded) {
    char[] result = encoded.toCharArray();
    if (result.length == 1) {
      result[0] ^= 13;
    }
    return result;
  }

  /**
   * Decodes by XORing each char with a key chosen by its index modulo 5 (44, 1, 1, 12, 13), then
   * interns the result.
   */
  private static String decodeString(char[] encoded) {
    int max = encoded.length;
    for (int i = 0; i < max; i++) {
      switch (i % 5) {
        case 0:
          encoded[i] ^= 44;
          break;
        case 1:
          encoded[i] ^=  1;
          break;
        case 2:
          encoded[i] ^=  1;
          break;
        case 3:
          encoded[i] ^=  12;
          break;
        default:
          encoded[i] ^=  13;
      }
    }
    return (new String(encoded)).intern();
  }

}
