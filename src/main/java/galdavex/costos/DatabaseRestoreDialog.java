/*
 * Modal Swing dialog that guards a database restore behind two credential checks and returns the
 * chosen source. It first shows a login form, and actionPerformed tests the entered password
 * through LocalDBUtil. On success, showRestorePanel rebuilds the same formPanel and buttonPanel in
 * place as a restore form. There the user either picks a backup archive or ticks the saved-data
 * box and types the password twice; for an archive, verifyBackupCredentials unpacks its properties
 * entry to a temp directory and compares it with the typed user and password. showFileDialog
 * blocks on the dialog and returns selectedFile, which is non-null only when the OK path sets it
 * just before dispose.
 */
package galdavex.costos;

import com.jeta.forms.components.border.TitledBorderBottom;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;

import galdavex.common.LocalDBProperties;
import galdavex.common.LocalDBUtil;
import galdavex.common.util.CryptUtil;

/**
 * Acts as its own ActionListener for every button and the checkbox, so all user actions go through
 * the single actionPerformed dispatcher.
 */
public class DatabaseRestoreDialog
    extends JDialog implements ActionListener
   
{  
  private static final String[] strings = { decodeString(toObfuscatedChars("")), // 0 
  	decodeString(toObfuscatedChars("")), // 1 
  	decodeString(toObfuscatedChars("")), // 2 
  	decodeString(toObfuscatedChars("")), // 3 
  	decodeString(toObfuscatedChars("")), // 4 
  	decodeString(toObfuscatedChars("")), // 5 
  	decodeString(toObfuscatedChars("")), // 6 
  	decodeString(toObfuscatedChars("")), // 7 
  	decodeString(toObfuscatedChars("")), // 8 
  	decodeString(toObfuscatedChars("")), // 9 
  	decodeString(toObfuscatedChars("")), // 10 
  	decodeString(toObfuscatedChars("")), // 11 
  	decodeString(toObfuscatedChars("")), // 12 
  	decodeString(toObfuscatedChars("")), // 13 
  	decodeString(toObfuscatedChars("")), // 14 
  	decodeString(toObfuscatedChars("")), // 15 
  	decodeString(toObfuscatedChars("")), // 16 
  	decodeString(toObfuscatedChars("")), // 17 
  	decodeString(toObfuscatedChars("")), // 18 
  	decodeString(toObfuscatedChars("")), // 19 
  	decodeString(toObfuscatedChars("")), // 20 
  	decodeString(toObfuscatedChars("")), // 21 
  	decodeString(toObfuscatedChars("")), // 22 
  	decodeString(toObfuscatedChars("")), // 23 
  	decodeString(toObfuscatedChars("")), // 24 
  	decodeString(toObfuscatedChars("")), // 25 
  	decodeString(toObfuscatedChars("")), // 26 
  	decodeString(toObfuscatedChars("")), // 27 
  	decodeString(toObfuscatedChars("")), // 28 
  	decodeString(toObfuscatedChars("")), // 29 
  	decodeString(toObfuscatedChars("")), // 30 
  	decodeString(toObfuscatedChars("")), // 31 
  	decodeString(toObfuscatedChars("")), // 32 
  	decodeString(toObfuscatedChars("")), // 33 
  	decodeString(toObfuscatedChars("")), // 34 
  	decodeString(toObfuscatedChars("")), // 35 
  	decodeString(toObfuscatedChars("")), // 36 
  	decodeString(toObfuscatedChars("")), // 37 
  	decodeString(toObfuscatedChars("")), // 38 
  	decodeString(toObfuscatedChars("")), // 39 
  	decodeString(toObfuscatedChars("")), // 40 
  	decodeString(toObfuscatedChars("")), // 41 
  	decodeString(toObfuscatedChars("")), // 42 
  	decodeString(toObfuscatedChars("")), // 43 
  	decodeString(toObfuscatedChars(""))
  	 // 44
};
  
  /**
   * Loaded once when the class initializes and shared by all dialog instances.
   */
  private static final Icon icon = AppUtil.loadIcon(decodeString(toObfuscatedChars("")));
  /**
   * Created only in showRestorePanel, so it is null while the login form is showing.
   */
  JButton okButton;
  /**
   * Used only by the login form; showRestorePanel detaches this dialog from it so the login step
   * cannot run again.
   */
  JButton connectButton;
  private JButton cancelButton;
  private JButton browseButton;
  
  /**
   * These fields are created once and placed in both the login form and the restore form, so their
   * state carries over when the form is rebuilt.
   */
  JTextField userField = new JTextField();
  JTextField fileField = new JTextField();
  JCheckBox savedCheckBox = new JCheckBox();
  JPasswordField passwordField = new JPasswordField( );
  private WrappedTextArea infoArea = new WrappedTextArea();
   
  private LabeledPanel contentPanel = null;

  private JPanel formPanel;

  private JPanel buttonPanel;
  
  /**
   * The dialog's result, read by showFileDialog after the modal dialog closes; it stays null
   * unless the OK branch succeeds.
   */
  private File selectedFile = null;
  /**
   * One listener instance, given this dialog, is attached to both the user and the password field.
   */
  private LoginKeyListener keyHandler = new LoginKeyListener(this);

	/**
	 * Constructor
	 */
	public DatabaseRestoreDialog(MainFrame f)
	{
		// Passing true makes the dialog modal, which is what lets showFileDialog block in
		// setVisible until dispose.
		super(f, ResourceStrings2.translate(strings[35]), true);
		setSize(488, 340);
		setResizable(false);

		// Center the dialog on the screen
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// 244 and 170 are half of the 488 by 340 size, so for a 1920 by 1080 screen the dialog is
		// placed at (716, 370).
		setLocation((screenSize.width / 2) - (244),
				(screenSize.height / 2) - (170));
		buildLayout();
		addWindowListener(new FocusOnOpenListener(this));
	}

	/**
	 * Builds the first, login stage: an info text, a disabled user field and a password field,
	 * with Cancel and Connect buttons.
	 */
	private void buildLayout()
	{
		JPanel southPanel = new JPanel(new BorderLayout());
		// The gradient colour comes from the application settings under the key in strings[37].
		JPanel labelPanel = new GradientPanel(new BorderLayout(),AppSettings.getInstance().getColor(strings[37]));
		contentPanel = new LabeledPanel(ResourceStrings2.translate(strings[39]));
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
		southPanel.setBorder(Borders.DIALOG_BORDER);
		labelPanel.setBorder(new ShadowBorder());
		labelPanel.add(new JLabel(icon), strings[44]);

		infoArea.setEditable(false);
		infoArea.setBackground(UIManager.getColor(strings[41]));
		infoArea.setPreferredSize(new Dimension(400, 50));
		infoArea.setBorder(Borders.DLU4_BORDER);
		// Eight rows are set, but the 400 by 50 preferred size above is what the layout uses for
		// sizing.
		infoArea.setRows(8);

		// The info text is two translated resources joined with no separator.
		String info = ResourceStrings2.translate(strings[38]) + ResourceStrings2
				.translate(strings[36]);
		infoArea.setText(info);
		contentPanel.setBorder(new ShadowBorder());

		formPanel = new JPanel();
		CellConstraints cc = new CellConstraints();

		formPanel.setLayout(new FormLayout(strings[2], strings[42]));
		formPanel.add(infoArea, cc.xy(1, 1));
		JPanel authorizationPanel = new JPanel();
		authorizationPanel.setBorder(Borders.DLU4_BORDER);
        FormLayout layout = new FormLayout(strings[0], strings[40]);
        CellConstraints cc2 = new CellConstraints();
        authorizationPanel.setLayout(layout);
        JLabel label = new JLabel();
        label.setText(ResourceStrings2.translate(strings[11]));

        authorizationPanel.add(label, cc2.xy(1,1));
        JLabel label2 = new JLabel();
        label2.setText(ResourceStrings2.translate(strings[7]));

        authorizationPanel.add(label2, cc2.xy(1,3));

        // The user name is preset from the encrypted setting and locked, so only the password is
        // typed at login.
        userField.setText(AppSettings.getInstance().getEncrypted(strings[1]));
        userField.setEnabled(false);
        userField.setFont(new Font(strings[9], Font.PLAIN, 11));
        passwordField.setFont(new Font(strings[9], Font.PLAIN, 11));

        authorizationPanel.add( userField, cc2.xy(2,1));
        authorizationPanel.add( passwordField, cc2.xy(2,3) );
        formPanel.add( authorizationPanel, cc.xy(1,3));
        formPanel.add( new TitledBorderBottom(), cc.xy(1,4) );
        contentPanel.setContent(formPanel);
        connectButton = new JButton(ResourceStrings2.translate(strings[27]));
        cancelButton = new JButton(ResourceStrings2.translate(strings[25]));
        // Connect starts disabled; this class never enables it itself.
        connectButton.setEnabled(false);
        buttonPanel.add(cancelButton);
        buttonPanel.add(connectButton);
		contentPanel.add(buttonPanel, strings[44]);
		
		southPanel.add(labelPanel,strings[43]);
		southPanel.add(contentPanel,strings[12]);

		getContentPane().add(southPanel);

		// Listeners are added once, after all components exist; showRestorePanel relies on
		// cancelButton keeping this registration.
		userField.addKeyListener(keyHandler);
		passwordField.addKeyListener(keyHandler);
		connectButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}

	/**
	 * Replaces the login form with the restore form inside the same contentPanel. It is reached
	 * only after a successful connect, and the connect listener is removed first, so it runs at
	 * most once per dialog.
	 */
	private void showRestorePanel()
	{
		// remove listeners first
		connectButton.removeActionListener(this);
		
		// Clearing both panels lets the same infoArea, text fields and cancelButton be re-added to
		// the new layout.
		formPanel.removeAll();
		buttonPanel.removeAll();
		contentPanel.setTitle(ResourceStrings2.translate(strings[10]));
		String info = ResourceStrings2.translate(strings[3]);
		infoArea.setText(info);
		
		CellConstraints cc = new CellConstraints();
		formPanel.setLayout(new FormLayout(strings[2], strings[5]));
		formPanel.add(infoArea, cc.xy(1, 1));
		
		JPanel authorizationPanel = new JPanel();
		authorizationPanel.setBorder(Borders.DLU4_BORDER);
        FormLayout layout = new FormLayout(strings[0], strings[14]);
        CellConstraints cc2 = new CellConstraints();
        authorizationPanel.setLayout(layout);
        JLabel userLabel = new JLabel();
        userLabel.setText(ResourceStrings2.translate(strings[11]));
        authorizationPanel.add(userLabel, cc2.xy(1,1));
        
        JLabel passwordLabel = new JLabel();
        passwordLabel.setText(ResourceStrings2.translate(strings[7]));
        authorizationPanel.add(passwordLabel, cc2.xy(1,3));

        userField.setText(AppSettings.getInstance().getEncrypted(strings[1]));
        userField.setEnabled(false);
        
        userField.setFont(new Font(strings[9], Font.PLAIN, 11));
        passwordField.setFont(new Font(strings[9], Font.PLAIN, 11));
        authorizationPanel.add(userField, cc2.xy(2,1));
        authorizationPanel.add(passwordField, cc2.xy(2,3) );
        
        JPanel filePanel = new JPanel();
        filePanel.setLayout(new FormLayout(strings[2], strings[6]));
        filePanel.setBorder(Borders.DLU2_BORDER);
        savedCheckBox.setText(ResourceStrings2.translate( strings[15]  ));
        savedCheckBox.setActionCommand( strings[17] );
        savedCheckBox.setSelected( false );
        savedCheckBox.addActionListener( this );
        // The checkbox uses the explicit action command strings[17], so actionPerformed can match
        // it regardless of the translated label.
        filePanel.add(savedCheckBox, cc2.xy(1,1));
        
        JPanel browsePanel = new JPanel();
        FormLayout layout2 = new FormLayout(strings[13], strings[8]);
        CellConstraints cc3   = new CellConstraints();
        browsePanel.setLayout(layout2);
        
        // Browse and OK buttons keep their text as the action command, which is how
        // actionPerformed recognises them by translated label.
        browseButton = new JButton( ResourceStrings2.translate( strings[16] ));

		JPanel browseButtonPanel = new JPanel(new BorderLayout());
        browseButtonPanel.add( browseButton, strings[12] );
		browseButtonPanel.setBorder(Borders.createEmptyBorder(Sizes.ZERO,
                Sizes.DLUX7, Sizes.ZERO, Sizes.ZERO));
		browsePanel.add(browseButtonPanel, cc3.xy(2, 1));
		
		JPanel filenamePanel = new JPanel(new BorderLayout());
        filenamePanel.add( fileField, strings[12] );
		fileField.setFont(new Font(strings[9],Font.PLAIN,11));
		filenamePanel.setBorder(Borders.createEmptyBorder(Sizes.ZERO, Sizes.DLUX4,
                Sizes.ZERO, Sizes.ZERO));
		browsePanel.add(filenamePanel, cc3.xy(1, 1));
		
		formPanel.add(authorizationPanel, cc.xy(1, 2));
		formPanel.add(filePanel, cc.xy(1, 3));
		formPanel.add(browsePanel, cc.xy(1, 4));
		formPanel.add(new TitledBorderBottom(), cc.xy(1, 5));
        okButton = new JButton( ResourceStrings2.translate( strings[4] ) );
        okButton.setEnabled(false);
        // cancelButton is re-added but not re-registered, because its listener from buildLayout is
        // still attached; adding it again would make Cancel fire twice.
        buttonPanel.add(cancelButton);
        buttonPanel.add(okButton);
		
		// The credential fields are cleared and locked here; only the checkbox branch or a
		// completed browse makes them editable again.
		userField.setText("");
		userField.setEditable(false);
		userField.setEnabled(true);
		passwordField.setText("");
		passwordField.setEditable(false);
		fileField.setEditable(false);
		getContentPane().repaint();		
		
		// Listeners go on the newly created buttons only after the layout is complete.
		okButton.addActionListener(this);
		browseButton.addActionListener(this);
		browseButton.requestFocus();
	}
	
	
	
	/**
	 * Throws unless the archive named in fileField, not a parameter, holds a properties entry
	 * whose decrypted user and password equal uid and pwd exactly. It returns normally on a match.
	 */
	private void verifyBackupCredentials(String uid, String pwd) throws Exception
	{
	  int flowFlag = ControlFlags.state;
	  // Work area for extracting the entry; its path is a configured directory plus the fixed
	  // suffix strings[30].
	  File tempDir = new File(AppSettings.getInstance().getProperty(strings[29])+strings[30]);
	  tempDir.mkdir();

	  ZipFile zipFile = new ZipFile( new File(this.fileField.getText()));
	  Enumeration entries = zipFile.entries();
	  
	  boolean foundPropFile = false;
	  byte[] buf = new byte[1024];
	  File authDataFile = null;
	  
	  while( entries.hasMoreElements()) {
	    ZipEntry entry = (ZipEntry)entries.nextElement();
	    
	    // The entry name is lowercased before the suffix test, and the break after the copy means
	    // only the first matching entry is used.
	    if (entry.getName().toLowerCase().endsWith(strings[34]))
	    {
	      foundPropFile = true;
	      
	      // only the entry's file name is used so the file stays inside the temp directory
	      authDataFile = new File( AppSettings.getInstance().getProperty(strings[29])+
	          strings[30]+File.separator+new File(entry.getName()).getName());
	      authDataFile.createNewFile();

	      FileOutputStream outStream = new FileOutputStream( authDataFile);
	      InputStream in = zipFile.getInputStream(entry);
	      int len;
	      // The entry is copied in 1024-byte blocks; a nonzero ControlFlags.state stops the loop
	      // after the first block.
	      while ((len = in.read(buf)) > 0)
	      {
	        outStream.write(buf, 0, len);
	        if (flowFlag != 0) {break;}
	      }
	      outStream.flush();
	      outStream.close();
	      in.close();
	      break;
	    }
	  }
	  
	  // An archive with no matching entry raises an exception whose message ends with the archive
	  // path.
	  if( !foundPropFile) {
	    throw new Exception(strings[28]+
	                        this.fileField.getText());
	  }
	  
	  // read the auth details from the saved properties file
	  Properties p = new Properties();
	  FileInputStream in = new FileInputStream(authDataFile);
	  p.load(in);
	  in.close();

	  // Both stored values are hex strings that CryptUtil decrypts before comparison.
	  String authUserID = CryptUtil.getInstance().decryptHexString(p.getProperty( strings[32] ));
	  String authPassword = 
	      CryptUtil.getInstance().decryptHexString(p.getProperty( strings[31] ));
	  // The comparison is case-sensitive, and the temp directory is removed on both the success
	  // and the mismatch paths.
	  if (uid.equals(authUserID) && pwd.equals(authPassword))
	  {
	    // delete the temp directory
	    AppUtil.deleteRecursively(tempDir);
	    return; // success
	  }
	  else
	  {
	    // delete the temp directory
	    AppUtil.deleteRecursively(tempDir);
	    throw new Exception(strings[33]);
	  }
	}

  /**
   * Invoked when an action occurs.
   */
  @Override
  public void actionPerformed( ActionEvent e )
  {
	  // Dispatches on the action command, comparing against translated labels for buttons and a
	  // fixed command for the checkbox. Each branch returns when ControlFlags.state is zero;
	  // otherwise control falls through to the later checks.
	  int flowFlag = ControlFlags.state;

	  
	// Connect: any exception from testAuthorizedUser counts as a failed login, shows a warning and
	// keeps the login form open.
	if (e.getActionCommand().equals(ResourceStrings2.translate(strings[27])))
	{
		String uid = userField.getText();
		String pwd = new String(passwordField.getPassword());

		try
		{
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			LocalDBUtil.testAuthorizedUser(uid, pwd);
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			showRestorePanel();
		}
		catch( Exception ex )
		{
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			JOptionPane.showMessageDialog(this, ResourceStrings2.translate(strings[26]),
					ResourceStrings2.translate(strings[19]),
					JOptionPane.WARNING_MESSAGE);
			passwordField.requestFocus();
		}
		if (flowFlag == 0) {return;}
	}
	      
	      
    // Checkbox toggled: selecting it switches to saved-data mode, and clearing it returns to
    // archive mode with locked, empty credentials.
    if( e.getActionCommand().equals( strings[17] ) )
    {
      if( savedCheckBox.isSelected() )
      {
        // The saved-data mode pre-fills the user from local database properties and disables the
        // archive picker, discarding any chosen file.
        String savedUserID = LocalDBProperties.getInstance(false).getProperty(strings[1]);
        userField.setText( savedUserID );
        userField.setEditable( true );
        passwordField.setEditable( true );
        passwordField.setText("");
        userField.requestFocus();
        browseButton.setEnabled(false);
        fileField.setEnabled(false);
        fileField.setText( "" );
        selectedFile = null;
        
        // OK is enabled only when both user and password contain a non-space character.
        if( !AppUtil.hasNonSpace( userField.getText() ) || 
            !AppUtil.hasNonSpace( new String( passwordField.getPassword() ) ))
        {
          return;
        }
        okButton.setEnabled( true );
        if (flowFlag == 0) {return;}
      }
      userField.setText( "" );
      passwordField.setText( "" );
      userField.setEditable( false );
      passwordField.setEditable( false );
      browseButton.setEnabled(true);
      browseButton.requestFocus();
      fileField.setText( "" );
      selectedFile = null;
      if (flowFlag == 0) {return;}
    }
    
    // Browse: the chooser opens in the folder of the last archive remembered under strings[23],
    // the key the OK branch updates after a successful restore check.
    if( e.getActionCommand().equals( ResourceStrings2.translate( strings[16] )))
    {
      File startDir = AppSettings.getInstance().getFile( strings[23] ).getParentFile();

      JFileChooser chooser = AppUtil.getFileChooser(); 
      chooser.setMultiSelectionEnabled(false);
      chooser.setCurrentDirectory( startDir );
      chooser.addChoosableFileFilter(AppUtil.getExportFilter());

      if( chooser.showDialog(this, ResourceStrings2.translate( strings[16] )) ==
          JFileChooser.APPROVE_OPTION )
      {
        String fName  = chooser.getSelectedFile().getAbsolutePath();

        // A name without the strings[24] extension gets it appended, so fileField always ends with
        // that extension.
        if( fName.toLowerCase().endsWith( strings[24] ) ) {
          fileField.setText( fName );        
        }
        if( !fName.toLowerCase().endsWith( strings[24] ) || flowFlag != 0 ) {
          fileField.setText(fName + strings[24]) ;
        }
        userField.setEditable( true );
        passwordField.setEditable( true );
        userField.requestFocus();

        // As in the checkbox branch, OK is enabled only once both credential fields have non-space
        // content.
        if( AppUtil.hasNonSpace(userField.getText()) &&
            AppUtil.hasNonSpace(new String(passwordField.getPassword())))
        {
          okButton.setEnabled(true);
        }
      }
      if (flowFlag == 0) {return;}
    }
    
    // OK handles the two modes: saved data needs the password confirmed, and an archive needs its
    // stored credentials to match.
    if( e.getActionCommand().equals( ResourceStrings2.translate( strings[4] )))
    {
      // The password is asked for again in a confirm dialog; choosing Cancel there leaves this
      // dialog open unchanged.
      if( savedCheckBox.isSelected() )
      {
        String msg = ResourceStrings2.translate( strings[20] );
            String title = ResourceStrings2.translate( strings[18]);
        JPasswordField pwdFld = new JPasswordField();
        pwdFld.addComponentListener( new PasswordFocusHandler( this, pwdFld ) );
        Object[] objs = new Object[2];
        objs[0] = msg;
        objs[1] = pwdFld;
        int option = JOptionPane.showConfirmDialog(this, objs, title,
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if( option == JOptionPane.OK_OPTION)
        {
          String pwd1 = new String( pwdFld.getPassword() );
          String pwd2 = new String( passwordField.getPassword() );
          // A mismatch selects the password field for retyping and keeps the dialog open.
          if( !pwd1.equals(pwd2) ) {
            passwordField.requestFocus();
            passwordField.selectAll();
            return;
          }

          // In saved-data mode the result is a file built from the fixed name strings[21], and the
          // credentials are stored encrypted before closing.
          selectedFile = new File( strings[21] );
          AppSettings.getInstance().setEncrypted(strings[1], userField.getText());
          AppSettings.getInstance().setEncrypted(strings[22],pwd2 );
          dispose();
        }
        if (flowFlag == 0) {return;}
      }
      File file = new File(fileField.getText());

      try
      {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        String uid = userField.getText();
        String pwd = new String(passwordField.getPassword());

        verifyBackupCredentials(uid, pwd);
        // The archive is remembered only after verification passes, so the next Browse starts in
        // its folder.
        AppSettings.getInstance().setFile(strings[23], file);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        
        selectedFile = file;
        AppSettings.getInstance().setEncrypted(strings[1], uid);
        AppSettings.getInstance().setEncrypted(strings[22],pwd);
        dispose();
      }
      catch( Exception ex )
      {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // Any failure, including a missing entry or an unreadable archive, shows the same warning
        // as a failed login.
        JOptionPane.showMessageDialog(this, ResourceStrings2.translate(strings[26]),
            ResourceStrings2.translate(strings[19]),
            JOptionPane.WARNING_MESSAGE);
        passwordField.requestFocus();
      }
      if (flowFlag == 0) {return;}
    }
    // Cancel closes without setting selectedFile, so showFileDialog returns null.
    if( e.getActionCommand().equals( ResourceStrings2.translate( strings[25] )))
    {
      dispose();
    }
    
  }

  /**
   * Shows a new modal dialog, blocks until it is disposed or hidden, and returns the file it
   * selected or null.
   */
  public static File showFileDialog( MainFrame parent )
  {
    DatabaseRestoreDialog dlg = new DatabaseRestoreDialog(parent);

    dlg.setVisible(true);
    return dlg.selectedFile;
  }	  
	    /**
	     * Returns the characters of s, but a string of exactly one character has that character
	     * XORed with 0x34 first; empty and longer strings pass through unchanged.
	     */
	    private static char[] toObfuscatedChars(String s)
	    {
	        char[] chars = s.toCharArray();
	        if (chars.length == 1)
	        {
	            chars[0] ^= 0x34;
	        }
	        return chars;
	    }
	    
	    /**
	     * XORs each character in place with a key chosen by its position modulo 5, so the keys
	     * repeat every five characters: position 7 gives 7 % 5 = 2 and key 94, and position 10
	     * gives key 11. The result is interned, so equal entries share one String instance.
	     */
	    private static String decodeString(char[] obfstring)
	    {
	        char[] chars = obfstring;
	        for (int i = 0, len = chars.length; i < len; i++)
	        {
	            int key;
	            switch (i % 5)
	            {
	                case 0:
	                    key = 11;
	                    break;
	                case 1:
	                    key = 98;
	                    break;
	                case 2:
	                    key = 94;
	                    break;
	                case 3:
	                    key = 59;
	                    break;
	                default:
	                    key = 52;
	                    break;
	            }
	            // For a one-character input the two steps combine, since 0x34 XOR 11 (0x0B) equals
	            // 0x3F.
	            chars[i] = (char) (chars[i] ^ key);
	        }
	        return new String(chars).intern();
	    }

}
