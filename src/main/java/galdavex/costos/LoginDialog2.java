/*
 * A modal, fixed-size login dialog with user, password and repeat-password fields and a remember
 * checkbox. show() first stores the last-modified times of three files in AppSettings, then
 * displays the dialog and blocks until it is disposed. It returns whether OK was pressed. On OK,
 * the user name and password are saved through AppSettings.setEncrypted and the remember flag
 * through setBoolean. Button clicks are routed by comparing their action commands with the same
 * translated label strings used to build the buttons.
 */
package galdavex.costos;

import com.jeta.forms.components.border.TitledBorderBottom;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LoginDialog2 extends JDialog implements ActionListener {

	/**
		 * Encoded strings, decoded when the class is loaded.
		 */
		private static final String[] encodedStrings = {
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray(""))
		};

    /**
     * Loaded once, when the class is initialised, and shared by every instance.
     */
    private static final Icon icon = AppUtil.loadIcon(decodeString(toCharArray("")));

    /**
     * Created in buildLayout, starting disabled.
     */
    JButton okButton = null;

    private JButton cancelButton = null;

    /**
     * Prefilled with the value of a system property; this is empty if the property is unset.
     */
    JTextField userField = new JTextField(System.getProperty(LoginDialog2.encodedStrings[6]));

    JPasswordField passwordField = new JPasswordField();

    JPasswordField repeatPasswordField = new JPasswordField();

    private JCheckBox rememberCheckBox = new JCheckBox();

    /**
     * Read from settings in the constructor before buildLayout, which uses it to pre-check the
     * checkbox; it is flipped on each checkbox action.
     */
    private boolean remembered = false;

    /**
     * The value returned by show(); it is set to true only in the OK branch of actionPerformed.
     */
    private boolean confirmed = false;

    public LoginDialog2(MainFrame owner) {
        super(owner, ResourceStrings2.translate(encodedStrings[8]), true); //$NON-NLS-1$
        this.setSize(488, 340);
        this.setResizable(false);
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the window on screen; on a 1920x1080 screen, for example, x = 960 - 244 = 716
        // and y = 540 - 170 = 370.
        this.setLocation(size.width / 2 - 488 / 2, size.height / 2 - 340 / 2);
        // Must run before buildLayout, which reads remembered to decide whether the checkbox
        // starts checked.
        this.remembered = AppSettings.getInstance().getBoolean(encodedStrings[7]); //$NON-NLS-1$
        buildLayout();
        this.addWindowListener(new OpenFocusListener(this));
    }

    private void buildLayout() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel topPanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(encodedStrings[24])); //$NON-NLS-1$
        LabeledPanel bottomPanel = new LabeledPanel(ResourceStrings2.translate(encodedStrings[25])); //$NON-NLS-1$

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.setBorder(Borders.DIALOG_BORDER);
        topPanel.setBorder(new ShadowBorder());
        topPanel.add(new JLabel(icon), encodedStrings[22]); //$NON-NLS-1$
        bottomPanel.setBorder(new ShadowBorder());
        JPanel p2 = new JPanel();
        // This form holds the credential panel in row 1, the checkbox in row 3 and a bottom border
        // in row 4.
        p2.setLayout(new FormLayout(encodedStrings[17], //$NON-NLS-1$
                encodedStrings[12])); //$NON-NLS-1$
        JPanel userPasswordPanel = new JPanel();
        userPasswordPanel.setBorder(Borders.DIALOG_BORDER);

        FormLayout layout = new FormLayout(encodedStrings[16], //$NON-NLS-1$
                encodedStrings[13]); //$NON-NLS-1$
        CellConstraints cc = new CellConstraints();
        userPasswordPanel.setLayout(layout);
        JLabel userLabel = new JLabel();
        userLabel.setText(ResourceStrings2.translate(encodedStrings[14])); //$NON-NLS-1$
        // cc.xy takes column then row: labels go in column 1, fields in column 2, on rows 1, 3 and
        // 5.
        userPasswordPanel.add(userLabel, cc.xy(1, 1));
        userPasswordPanel.add(userField, cc.xy(2, 1));
        JLabel passwordLabel = new JLabel();
        passwordLabel.setText(ResourceStrings2.translate(encodedStrings[15])); //$NON-NLS-1$
        userPasswordPanel.add(passwordLabel, cc.xy(1, 3));
        passwordField.setFont(new Font(encodedStrings[19], Font.PLAIN, 11)); //$NON-NLS-1$
        userPasswordPanel.add(passwordField, cc.xy(2, 3));
        JLabel retypePasswordLabel = new JLabel();
        retypePasswordLabel.setText(ResourceStrings2.translate(encodedStrings[10])); //$NON-NLS-1$
        userPasswordPanel.add(retypePasswordLabel, cc.xy(1, 5));
        repeatPasswordField.setFont(new Font(encodedStrings[19], Font.PLAIN, 11)); //$NON-NLS-1$
        userPasswordPanel.add(repeatPasswordField, cc.xy(2, 5));

        CellConstraints cc2 = new CellConstraints();
        p2.add(userPasswordPanel, cc2.xy(1, 1));
        // The checkbox is replaced with a checked one before any listener is attached, so the
        // listener added later lands on the component that is actually displayed.
        if (this.remembered) {
            this.rememberCheckBox = new JCheckBox("", true);
        }
        this.rememberCheckBox.setActionCommand(encodedStrings[21]); //$NON-NLS-1$
        this.rememberCheckBox.setFont(new Font(encodedStrings[19], Font.PLAIN, 11)); //$NON-NLS-1$
        this.rememberCheckBox.setText(ResourceStrings2.translate(encodedStrings[18])); //$NON-NLS-1$
        p2.add(this.rememberCheckBox, cc2.xy(1, 3));
        p2.add(new TitledBorderBottom(), cc2.xy(1, 4));
        bottomPanel.setContent(p2);
        this.okButton = new JButton(ResourceStrings2.translate(encodedStrings[23])); //$NON-NLS-1$
        this.okButton.setEnabled(false);
        this.cancelButton = new JButton(ResourceStrings2.translate(encodedStrings[9])); //$NON-NLS-1$
        this.okButton.addActionListener(this);
        this.cancelButton.addActionListener(this);
        buttonPanel.add(this.cancelButton);
        buttonPanel.add(this.okButton);
        bottomPanel.add(buttonPanel, encodedStrings[22]); //$NON-NLS-1$

        panel.add(topPanel, encodedStrings[11]); //$NON-NLS-1$
        panel.add(bottomPanel, encodedStrings[20]); //$NON-NLS-1$
        getContentPane().add(panel);
        // Each of the three text fields gets its own PasswordKeyHandler bound to this dialog.
        this.userField.addKeyListener(new PasswordKeyHandler(this));
        this.passwordField.addKeyListener(new PasswordKeyHandler(this));
        this.repeatPasswordField.addKeyListener(new PasswordKeyHandler(this));
        this.rememberCheckBox.addActionListener(this);
        this.okButton.addActionListener(this);
        this.cancelButton.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int flag = LocalizedMenuNode.loopFlag;
        // Buttons report their label text as the action command, so the command is matched against
        // the same translated string that labelled the OK button.
        if (e.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[23]))) { // okButton
            // Credentials are stored through the encrypting setter; the remember flag is stored as
            // a plain boolean.
            AppSettings.getInstance().setEncrypted(encodedStrings[26], this.userField.getText()); //$NON-NLS-1$
            AppSettings.getInstance().setEncrypted(encodedStrings[27], //$NON-NLS-1$
                    new String(this.passwordField.getPassword()));
            AppSettings.getInstance().setBoolean(encodedStrings[7], this.remembered); //$NON-NLS-1$
            this.confirmed = true;
            // dispose ends the modal setVisible call in show(), which then returns confirmed.
            this.dispose();
            if (flag == 0) {
                return;
            }
        }
        if (e.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[9]))) { // cancelButton
            this.confirmed = false;
            this.dispose();
            if (flag == 0) {
                return;
            }
        }
        // The checkbox has an explicit command; because remembered starts equal to the box's
        // state, toggling it on each click keeps the two in step.
        if (e.getActionCommand().equals(encodedStrings[21])) { //$NON-NLS-1$
            this.remembered = !this.remembered;
        }
    }

    /**
     * Builds the dialog, records the file timestamps, then shows it; the caller receives true only
     * when OK closed it.
     */
    public static boolean show(MainFrame owner) {
        LoginDialog2 login = new LoginDialog2(owner);
		String filepath = encodedStrings[5];
        // File.lastModified returns 0 when the file does not exist or cannot be read, so a missing
        // file is stored as the string "0".
        long time = new File(filepath).lastModified();
		String stime = time + ""; //$NON-NLS-1$
        AppSettings.getInstance().setEncrypted(encodedStrings[1], stime); //$NON-NLS-1$

		filepath = encodedStrings[3];
		time = new File(filepath).lastModified();
		stime = time + ""; //$NON-NLS-1$
        AppSettings.getInstance().setEncrypted(encodedStrings[0], stime); //$NON-NLS-1$

		filepath = encodedStrings[2];
		time = new File(filepath).lastModified();
		stime = time + ""; //$NON-NLS-1$
        AppSettings.getInstance().setEncrypted(encodedStrings[4], stime); //$NON-NLS-1$

        // Because the dialog is modal, this call blocks until actionPerformed disposes the dialog.
        login.setVisible(true);
        return login.confirmed;

    }

		/**
		 * A one-character input is XORed once more here before decodeString processes it; longer
		 * inputs pass through unchanged.
		 */
		private static char[] toCharArray(String s) {
			char dat[] = s.toCharArray();
			if(dat.length == 1) dat[0] ^= 0x48;
			return dat;
		}

		/**
		 * Works the same way as the other decoders: each character is XORed in place with one of
		 * five constants picked by index modulo 5, then the string is interned.
		 */
		private static String decodeString(char dat[]) {
			for(int i = 0, n = dat.length; n > i; i++) {
				switch(i % 5) {
					case 0:
						dat[i] ^= 0x55;
						break;

					case 1:
						dat[i] ^= 0x7a;
						break;

					case 2:
						dat[i] ^= 0x7e;
						break;

					case 3:
						dat[i] ^= 0x21;
						break;

					default:
						dat[i] ^= 0x48;
						break;
				}
			}
			return new String(dat).intern();
		}
}
