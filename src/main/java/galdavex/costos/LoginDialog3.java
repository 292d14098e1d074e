/*
 * Modal login dialog that asks for a user name and password, checks them against the local
 * database and remembers the outcome. showDialog builds the dialog and blocks in setVisible until
 * the OK or Cancel handler hides and disposes it, then returns the authorized flag. The
 * constructor reads the saved user name and remember flag from AppSettings before buildLayout
 * places the fields in form layouts and wires the key and action listeners. After a successful
 * check, the user, password and remember flag are written back to AppSettings.
 */
package galdavex.costos;

import com.jeta.forms.components.border.TitledBorderBottom;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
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

import galdavex.common.LocalDBUtil;

public class LoginDialog3 extends JDialog
	implements ActionListener
{

	public LoginDialog3(MainFrame f)
	{
		super(f, ResourceStrings2.translate(strings[2]), true);
		okButton = null;
		cancelButton = null;
		userField = new JTextField();
		passwordField = new JPasswordField();
		rememberCheck = new JCheckBox();
		authorized = false;
		remember = false;
		user = "";
		password = "";
		setSize(488, 340);
		setResizable(false);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the 488 by 340 window by taking half of each size, 244 and 170, from the
		// screen's centre point.
		setLocation(screen.width / 2 - 244, screen.height / 2 - 170);
		remember = AppSettings.getInstance().getBoolean(strings[0]);
		user = AppSettings.getInstance().getEncrypted(strings[1]);
		buildLayout();
		addWindowListener(new WindowOpenFocusListener3(this));

	}

	private void buildLayout()
	{
		JPanel p = new JPanel(new BorderLayout());
		JPanel g = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(strings[18]));
		LabeledPanel lp = new LabeledPanel(ResourceStrings2.translate(strings[9]));
		JPanel bp = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		p.setBorder(Borders.DIALOG_BORDER);
		g.setBorder(new ShadowBorder());
		g.add(new JLabel(icon), strings[5]);
		lp.setBorder(new ShadowBorder());
		JPanel p3 = new JPanel();
		String colSpec = strings[6];
		String rowSpec = strings[3];
		p3.setLayout(new FormLayout(colSpec, rowSpec));
		JPanel inner = new JPanel();
		inner.setBorder(Borders.DIALOG_BORDER);
		FormLayout layout = new FormLayout(strings[7], strings[16]);
		CellConstraints c1 = new CellConstraints();
		inner.setLayout(layout);
		JLabel uLabel = new JLabel();
		uLabel.setText(ResourceStrings2.translate(strings[10]));
		inner.add(uLabel, c1.xy(1, 3));
		inner.add(userField, c1.xy(2, 1));
		JLabel passwordLabel = new JLabel();
		passwordLabel.setText(ResourceStrings2.translate(strings[15]));
		inner.add(passwordLabel, c1.xy(1, 1));
		inner.add(passwordField, c1.xy(2, 3));
		CellConstraints c2 = new CellConstraints();
		p3.add(inner, c2.xy(1, 1));
		// When remember was stored as true, the check box is replaced by a pre-ticked one before
		// its command, font and listener are set.
		if(remember)
			rememberCheck = new JCheckBox("", true);
		rememberCheck.setActionCommand(strings[17]);
		rememberCheck.setFont(new Font(strings[14], Font.PLAIN, 11));
		rememberCheck.setText(ResourceStrings2.translate(strings[12]));
		p3.add(rememberCheck, c2.xy(1, 3));
		p3.add(new TitledBorderBottom(), c2.xy(1, 4));
		lp.setContent(p3);
		okButton = new JButton(ResourceStrings2.translate(strings[13]));
		cancelButton = new JButton(ResourceStrings2.translate(strings[11]));
		bp.add(cancelButton);
		bp.add(okButton);
		lp.add(bp, strings[5]);
		p.add(g, strings[4]);
		p.add(lp, strings[8]);
		getContentPane().add(p);
		userField.setText(user);
		if(remember)
			passwordField.setText(password);
		// OK starts disabled unless both the shown user name and the held password contain a
		// non-space character, as judged by AppUtil.hasNonSpace. The key adapters below receive
		// this dialog so they can react to the fields as the user types.
		if(!AppUtil.hasNonSpace(user) || !AppUtil.hasNonSpace(password))
			okButton.setEnabled(false);
		userField.addKeyListener(new CredentialsKeyAdapter(this));
		passwordField.addKeyListener(new CredentialsKeyAdapter(this));
		rememberCheck.addActionListener(this);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent evt)
	{
		boolean debug = false;
		// Buttons are told apart by their action command. For a JButton with no explicit command
		// this is its label text, so these comparisons must use the same translated strings as the
		// button constructors.
		if(evt.getActionCommand().equals(ResourceStrings2.translate(strings[13])))
		{
			user = userField.getText();
			password = new String(passwordField.getPassword());
			try
			{
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				// testAuthorizedUser signals a rejected login by throwing, so reaching the next
				// line means the credentials were accepted.
				LocalDBUtil.testAuthorizedUser(user, password);
				authorized = true;
				AppSettings.getInstance().setEncrypted(strings[1], user);
				AppSettings.getInstance().setEncrypted(strings[21], password);
				// The remember flag is saved only after a successful login, so toggling it and
				// then cancelling leaves the stored flag unchanged.
				AppSettings.getInstance().setBoolean(strings[0], remember);
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				setVisible(false);
				dispose();
				return;
			}
			catch (Exception e)
			{
				authorized = false;
				// On failure only the user name is stored, authorized stays false, and the dialog
				// stays open for another attempt.
				AppSettings.getInstance().setEncrypted(strings[1], user);
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				JOptionPane.showMessageDialog(this, ResourceStrings2.translate(strings[20]), ResourceStrings2.translate(strings[19]), JOptionPane.WARNING_MESSAGE);
				if(!debug)
					return;
			}
		}
		if(evt.getActionCommand().equals(ResourceStrings2.translate(strings[11])))
		{
			authorized = false;
			setVisible(false);
			dispose();
			if(!debug)
				return;
		}
		// The remember check box uses its own command string rather than its label, and each click
		// flips remember.
		if(evt.getActionCommand().equals(strings[17]))
			remember = !remember;
	}

	public static boolean showDialog(MainFrame f)
	{
		// setVisible blocks here because the dialog was created modal, so authorized is read only
		// after the dialog has closed. Closing the window without a successful OK leaves it false.
		LoginDialog3 dlg = new LoginDialog3(f);
		dlg.setVisible(true);
		return dlg.authorized;
	}

	private static char[] toXorChars(String s)
	{
		char chars[] = s.toCharArray();
		if(chars.length == 1)
			chars[0] = (char)(chars[0] ^ 0x52);
		return chars;
	}

	private static String decodeXor(char b[])
	{
		int n = b.length;
		int i = 0;
		do
		{
			if(i >= n)
				break;
			switch(i % 5)
			{
			case 0: // '\0'
				b[i] = (char)(b[i] ^ 0x5e);
				break;

			case 1: // '\001'
				b[i] = (char)(b[i] ^ 0x4d);
				break;

			case 2: // '\002'
				b[i] = (char)(b[i] ^ 0x45);
				break;

			case 3: // '\003'
				b[i] = (char)(b[i] ^ 7);
				break;

			default:
				b[i] = (char)(b[i] ^ 0x52);
				break;
			}
			i++;
		} while(true);
		return (new String(b)).intern();
	}

	JButton okButton;
	private JButton cancelButton;
	JTextField userField;
	JPasswordField passwordField;
	private JCheckBox rememberCheck;
	/**
	 * Set true only after testAuthorizedUser succeeds, and read by showDialog.
	 */
	private boolean authorized;
	/**
	 * Starts from the stored setting and flips with each click on the check box.
	 */
	private boolean remember;
	private static final Icon icon;
	private String user;
	private String password;
	private static final String strings[];

	static 
	{
		strings = (new String[] { decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")) });
		icon = AppUtil.loadIcon(decodeXor(toXorChars("")));
	}


}
