/*
 * Shows a modal login dialog that asks for host, user and password, prefilling them from
 * AppSettings, and reports whether the credentials passed LocalDBUtil.testAuthorizedUser.
 * authenticate builds the dialog and blocks on setVisible until actionPerformed hides and disposes
 * it, then reads the authorized flag. The constructor reads or seeds the stored settings before
 * buildLayout, because buildLayout copies user, host and remember into the widgets. On a
 * successful login the entered values and the remember flag are written back to AppSettings; on
 * failure only the user is saved. Labels, settings keys and layout specs all come from the strings
 * table, which decode produces when the class loads.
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

public class LoginDialog4 extends JDialog implements ActionListener {

    /**
     * Built at class load through the same decode step as the strings table; buildLayout places it
     * in the gradient header.
     */
    private static final Icon icon = AppUtil.loadIcon(decode(toKeyChars("")));
    // Components
    JButton loginButton = null;
    private JButton cancelButton = null;
    JTextField userField = new JTextField();
    private JTextField hostField = new JTextField();
    JPasswordField passwordField = new JPasswordField();
    /**
     * Replaced by a pre-checked box in buildLayout when remember is set, so its listener and
     * settings are applied only after that swap.
     */
    private JCheckBox rememberBox = new JCheckBox();
    // Status
    private boolean authorized = false;
    /**
     * Flipped by each click on the remember box and saved to settings only after a successful
     * login.
     */
    private boolean remember = false;
    // Values
    private String user = "";
    private String password = "";
    private String host = "";
    /**
     * Each entry is decoded once, at class initialization, and the code refers to them only by
     * index from 0 to 29, so reordering entries changes which key, label or layout spec each use
     * gets.
     */
    private final static String[] strings = {
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars(""))
};

    /** Creates and initializes the login dialog. */
    public LoginDialog4(MainFrame parent) {
        // The third argument makes the dialog modal, which is what lets authenticate block until
        // the dialog closes.
        super(parent, ResourceStrings2.translate(strings[29]), true);
        setSize(488, 340);
        setResizable(false);

        // Center on Primary Screen
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // The offsets are half of the fixed 488 by 340 size; on a 1920 by 1080 screen the dialog
        // lands at 716, 370.
        setLocation(screen.width / 2 - 244, screen.height / 2 - 170);

        user = AppSettings.getInstance().getEncrypted(strings[22]);
        host = AppSettings.getInstance().getProperty(strings[18]);

        // A null stored user marks settings never written; defaults for user, password, host and
        // remember are stored so later reads find values, and the fields get the system property
        // value and the default host.
        if (user == null) {
            AppSettings.getInstance().setEncrypted(strings[22], strings[27]);
            AppSettings.getInstance().setEncrypted(strings[20], "");
            AppSettings.getInstance().setProperty(strings[18], strings[26]);
            AppSettings.getInstance().setBoolean(strings[23], false);

            // Initial Value
            user = System.getProperty(strings[28]);
            host = strings[26];
        }
        remember = AppSettings.getInstance().getBoolean(strings[23]);

        // Must run after the settings are loaded, since it copies user, host and remember into the
        // components.
        buildLayout();

        addWindowListener(new FocusOnOpenListener2(this));
    }

    /** Initializes the GUI. */
    private void buildLayout() {
        JPanel ePanel = new JPanel(new BorderLayout());
        JPanel topPanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(strings[2]));
        LabeledPanel midPanel = new LabeledPanel(ResourceStrings2.translate(strings[4]));
        JPanel botPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        ePanel.setBorder(Borders.DIALOG_BORDER);
        topPanel.setBorder(new ShadowBorder());
        topPanel.add(new JLabel(icon), strings[16]);
        midPanel.setBorder(new ShadowBorder());

        //BLOCK
        JPanel tempPanel = new JPanel();
        // The outer grid holds the field block in row 1, the remember box in row 3 and a bottom
        // border in row 4, so the spec in strings[1] must provide those rows.
        tempPanel.setLayout(new FormLayout(strings[7], strings[1]));
        JPanel tp2 = new JPanel();
        tp2.setBorder(Borders.DIALOG_BORDER);
        // Labels sit in column 1 and fields in column 2 on rows 1, 3 and 5, so the spec in
        // strings[3] must define at least five rows.
        FormLayout temp2LayoutR1 = new FormLayout(
                strings[10],
                strings[3]);
        CellConstraints cc2 = new CellConstraints();
        tp2.setLayout(temp2LayoutR1);
        JLabel hostLabel = new JLabel();
        hostLabel.setText(ResourceStrings2.translate(strings[8]));
        tp2.add(hostLabel, cc2.xy(1, 1));
        tp2.add(hostField, cc2.xy(2, 1));
        JLabel userLabel = new JLabel();
        userLabel.setText(ResourceStrings2.translate(strings[13]));
        tp2.add(userLabel, cc2.xy(1, 3));
        tp2.add(userField, cc2.xy(2, 3));
        JLabel pwordLabel = new JLabel();
        pwordLabel.setText(ResourceStrings2.translate(strings[0]));
        tp2.add(pwordLabel, cc2.xy(1, 5));
        tp2.add(passwordField, cc2.xy(2, 5));

        //END BLOCK
        // Add the INNER JPanel Now!!!
        CellConstraints cc = new CellConstraints();
        tempPanel.add(tp2, cc.xy(1, 1));

        if (remember) {
            rememberBox = new JCheckBox("", true);
        }
        // actionPerformed recognizes a remember toggle by this command, so both must use
        // strings[12].
        rememberBox.setActionCommand(strings[12]);
        rememberBox.setFont(new Font(strings[9], Font.PLAIN, 11));
        rememberBox.setText(ResourceStrings2.translate(strings[5]));
        tempPanel.add(rememberBox, cc.xy(1, 3));

        // Add the bottom
        tempPanel.add(new TitledBorderBottom(), cc.xy(1, 4));

        midPanel.setContent(tempPanel);

        loginButton = new JButton(ResourceStrings2.translate(strings[6]));
        cancelButton = new JButton(ResourceStrings2.translate(strings[15]));

        botPanel.add(cancelButton);
        botPanel.add(loginButton);
        midPanel.add(botPanel, strings[16]);

        ePanel.add(topPanel, strings[11]);
        ePanel.add(midPanel, strings[14]);
        getContentPane().add(ePanel);

        userField.setText(user);
        hostField.setText(host);
        if (remember) {
            passwordField.setText(password);
        }

        // Login starts disabled when either the user or the password has no non-space character,
        // as judged by AppUtil.hasNonSpace.
        if (AppUtil.hasNonSpace(user) == false ||
                AppUtil.hasNonSpace(password) == false) {
            loginButton.setEnabled(false);
        }

        userField.addKeyListener(new LoginKeyListener2(this));
        passwordField.addKeyListener(new LoginKeyListener2(this));
        hostField.addKeyListener(new LoginKeyListener2(this));
        rememberBox.addActionListener(this);
        loginButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    /** The function that handles the clicks from the user. */
    @Override
    public void actionPerformed(ActionEvent evt) {
        // A JButton's default action command is its text, so login and cancel clicks are
        // recognized by comparing with the same translated labels set in buildLayout.
        if (evt.getActionCommand().equals(ResourceStrings2.translate(strings[6]))) {
            user = userField.getText();
            password = new String(passwordField.getPassword());
            host = hostField.getText();

            try {
                this.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
                // Any exception thrown here counts as a failed login; the lines after it run only
                // when the test returns normally.
                LocalDBUtil.testAuthorizedUser(user, password, host);
                authorized = true;
                AppSettings.getInstance().setEncrypted(strings[22], user);
                AppSettings.getInstance().setEncrypted(strings[20], password);
                AppSettings.getInstance().setProperty(strings[18], host);
                // Saves the flag toggled in the third branch, not the box's own state.
                AppSettings.getInstance().setBoolean(strings[23], remember);
                this.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));

                // Hiding the modal dialog returns control to the setVisible call in authenticate,
                // which then reads authorized.
                this.setVisible(false);
                this.dispose();
                return;
            } catch (Exception e) {
                authorized = false;
                String msg = e.getMessage();
                // The typed user is stored even on failure, so the next dialog prefills it.
                AppSettings.getInstance().setEncrypted(strings[22], user);
                this.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));

                // The exception message prefix selects which of the two warnings is shown.
                if (msg.startsWith(strings[24])) {
                    JOptionPane.showMessageDialog(this, ResourceStrings2.translate(strings[19]), ResourceStrings2.translate(strings[21]), JOptionPane.WARNING_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(this, ResourceStrings2.translate(strings[17]), ResourceStrings2.translate(strings[25]), JOptionPane.WARNING_MESSAGE);
                }

                return;
            }
        }
        // Cancel leaves authorized false, so authenticate returns false.
        if (evt.getActionCommand().equals(ResourceStrings2.translate(strings[15]))) {
            authorized = false;
            this.setVisible(false);
            this.dispose();
            return;
        }

        if (evt.getActionCommand().equals(strings[12])) {
            // Flipped rather than read from the box; the two stay in step because the box starts
            // checked exactly when remember is true.
            remember = !remember;
        }
    }

    /** Static access point to verifying database username/password.
     * The user must known the username and password for the correct
     * database installation.
     */
    public static boolean authenticate(MainFrame parent) {
        LoginDialog4 ld = new LoginDialog4(parent);
        ld.setVisible(true);
        // Reached only after the modal dialog is hidden; it is false unless a login succeeded.
        return ld.authorized;
    }

    /**
     * For a single-character key, XORs that character with '^'; longer or empty keys come back
     * unchanged in the new array from toCharArray.
     */
    private static char[] toKeyChars(String pkey) {
        char[] keys = pkey.toCharArray();
        if( keys.length == 1 )
            keys[0] = (char)(keys[0] ^ '^');
        return keys;
    }

    /**
     * XORs each character in place with a key cycling every five positions through 'M', 'P', 'K',
     * '@', '^', so index 5 uses 'M' again and index 7 uses 'K'; applying it twice restores the
     * input.
     */
    private static String decode(char[] chars) {
        for(int i = 0, l = chars.length; i < l; i++) {
            chars[i] = (char)(chars[i] ^ (i % 5 ==0 ? 'M' : (i % 5 ==1 ? 'P' : (i % 5 ==2 ? 'K' : (i % 5 ==3 ? '@' : '^')))));
        }
        // intern returns the pooled instance, so equal decoded values share one String.
        return new String(chars).intern();
    }
}
