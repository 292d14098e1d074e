/*
 * Modal dialog that lets the user pick a database file path and stores it in AppSettings.
 * chooseFile builds a fresh dialog each call. Because the dialog is modal, setVisible(true) blocks
 * until it closes, and then selectedFile is returned. Browse fills the path field from a file
 * chooser, adds the required suffix and enables OK. OK stores the file and closes, asking first
 * when the file already exists; Cancel closes without storing. Buttons are told apart by comparing
 * the action command with each translated button label.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import galdavex.common.LocalDBProperties;

public class DatabaseFileDialog extends JDialog
  implements ActionListener
{
  private static final Icon icon = AppUtil.loadIcon(fromXorChars(toXorChars("")));

  /**
   * Read-only text shown above the path field; its text joins two translated messages around a
   * property read from LocalDBProperties.
   */
  private WrappedTextArea infoArea = new WrappedTextArea();
  private LabeledPanel contentPanel = null;
  JTextField pathField = new JTextField();
  /**
   * Result read by chooseFile after the dialog closes; null unless the OK branch keeps a file.
   */
  private File selectedFile = null;
  JButton okButton;
  private JButton cancelButton;
  JButton browseButton;
  private static final String[] encodedStrings = {fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars(""))};

  private DatabaseFileDialog(MainFrame frame)
  {
    // The true argument makes the dialog modal, which chooseFile needs so that it returns only
    // after the user has finished.
    super(frame, ResourceStrings2.translate(encodedStrings[20]), true);
    setSize(488, 340);
    setResizable(false);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the 488 by 340 window: 244 and 170 are half its width and height.
    setLocation(screenSize.width / 2 - 244, screenSize.height / 2 - 170);
    buildUi();
    addWindowListener(new InitialFocusListener(this));
  }

  private void buildUi() {
    JPanel rootPanel = new JPanel(new BorderLayout());
    JPanel bodyPanel = new JPanel(new BorderLayout());
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JPanel headerPanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(encodedStrings[12]));
    rootPanel.setBorder(Borders.DIALOG_BORDER);
    bodyPanel.setBorder(new ShadowBorder());
    headerPanel.setBorder(new ShadowBorder());
    headerPanel.add(new JLabel(icon), encodedStrings[13]);
    this.contentPanel = new LabeledPanel(ResourceStrings2.translate(encodedStrings[8]));
    this.contentPanel.setBorder(Borders.EMPTY_BORDER);
    JPanel filePanel = new JPanel(new BorderLayout()); JPanel browsePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT)); JPanel pathPanel = new JPanel(new BorderLayout());
    this.infoArea.setEditable(false);
    this.infoArea.setBackground(UIManager.getColor(encodedStrings[14]));
    this.infoArea.setPreferredSize(new Dimension(400, 50));
    this.infoArea.setBorder(Borders.DLU4_BORDER);
    String info = ResourceStrings2.translate(encodedStrings[5]) + encodedStrings[11] + LocalDBProperties.getInstance(false).getProperty(encodedStrings[9]) + encodedStrings[1] + ResourceStrings2.translate(encodedStrings[6]);
    this.infoArea.setText(info);
    this.pathField = new JTextField("");
    this.browseButton = new JButton(ResourceStrings2.translate(encodedStrings[10]));
    this.browseButton.setMnemonic('C');
    this.browseButton.addActionListener(this);
    browsePanel.add(this.browseButton);

    JPanel fieldPanel = new JPanel(new BorderLayout());
    fieldPanel.setBorder(Borders.DLU4_BORDER);
    fieldPanel.add(this.pathField);
    pathPanel.add(fieldPanel, encodedStrings[0]);
    pathPanel.add(browsePanel, encodedStrings[4]);

    filePanel.add(this.infoArea, encodedStrings[7]);
    filePanel.add(pathPanel, encodedStrings[13]);
    this.contentPanel.setContent(filePanel);

    this.okButton = new JButton(ResourceStrings2.translate(encodedStrings[3]));
    // OK is disabled when the initial field text lacks the suffix; a successful browse enables it.
    if (!this.pathField.getText().endsWith(encodedStrings[16])) {
      this.okButton.setEnabled(false);
    }
    this.okButton.setMnemonic('E');
    this.okButton.addActionListener(this);
    this.cancelButton = new JButton(ResourceStrings2.translate(encodedStrings[15]));
    this.cancelButton.setMnemonic('C');
    this.cancelButton.addActionListener(this);

    buttonPanel.add(this.cancelButton);
    buttonPanel.add(this.okButton);

    bodyPanel.add(this.contentPanel, encodedStrings[0]);
    bodyPanel.add(buttonPanel, encodedStrings[13]);

    rootPanel.add(headerPanel, encodedStrings[2]);
    rootPanel.add(bodyPanel, encodedStrings[0]);

    getContentPane().add(rootPanel);
    this.pathField.addKeyListener(new SearchFieldKeyListener(this, null));
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    // When LocalizedMenuNode.loopFlag is zero, each handled command returns at the end of its
    // branch instead of going on to the later checks.
    int flag = LocalizedMenuNode.loopFlag;
    if (event.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[3]))) {
      // The file is built from whatever text the field holds, whether it was typed or filled in by
      // browsing.
      this.selectedFile = new File(this.pathField.getText());
      // An existing file needs a Yes on the warning before it is stored; a path that does not
      // exist yet is stored without asking.
      if (this.selectedFile.exists()) {
        String title = ResourceStrings2.translate(encodedStrings[17]);
        if (JOptionPane.showConfirmDialog(this, ResourceStrings2.translate(encodedStrings[18]), title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
        {
          AppSettings.getInstance().setFile(encodedStrings[19], this.selectedFile);
          setVisible(false);
          dispose();
          if (flag == 0) {
            return;
          }
          this.selectedFile = null;
        }
        else
        {
          // Answering No drops the choice and, with the flag at zero, returns with the dialog
          // still open so that another path can be entered.
          this.selectedFile = null;
        }
        if (flag == 0) {
          return;
        }
      }
      // Stores the path under the setting key and closes, so chooseFile returns this file.
      AppSettings.getInstance().setFile(encodedStrings[19], this.selectedFile);
      setVisible(false);
      dispose();
      if (flag == 0) {
        return;
      }
    }
    if (event.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[10]))) {
      // The chooser opens in the folder of the file currently stored, so that setting must already
      // hold a file for getParentFile to be called on.
      File directory = AppSettings.getInstance().getFile(encodedStrings[19]).getParentFile();
      JFileChooser chooser = AppUtil.getFileChooser();
      chooser.setMultiSelectionEnabled(false);
      chooser.setCurrentDirectory(directory);
      chooser.addChoosableFileFilter(AppUtil.getExportFilter());
      // 0 is JFileChooser.APPROVE_OPTION; a cancelled chooser leaves the field and the OK button
      // unchanged.
      if (chooser.showDialog(this, ResourceStrings2.translate(encodedStrings[10])) == 0)
      {
        String path = chooser.getSelectedFile().getAbsolutePath();
        // The path is lowercased only for the check. A path without the suffix has it appended, so
        // after browsing the field always ends with it.
        if (!path.toLowerCase().endsWith(encodedStrings[16]))
          path = path + encodedStrings[16];
        this.pathField.setText(path);
        this.okButton.setEnabled(true);
      }
      if (flag == 0) {
        return;
      }
    }
    // Cancel closes without assigning selectedFile.
    if (event.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[15]))) {
      setVisible(false);
      dispose();
    }
  }

  public static File chooseFile(MainFrame frame)
  {
    // A new dialog is built on every call, so no earlier choice carries over.
    DatabaseFileDialog dialog = new DatabaseFileDialog(frame);
    dialog.setVisible(true);
    return dialog.selectedFile;
  }

  // Single-character strings get an extra XOR with a fixed value.
  private static char[] toXorChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1)
      chars[0] = (char)(chars[0] ^ 0x65);
    return chars;
  }

  // XORs every character with a repeating five-value key.
  private static String fromXorChars(char[] chars)
  {
    int length = chars.length;
    char[] result = chars;
    for (int i = 0; length > i; length = length)
    {
      int key;
      // Position 6 gives 6 % 5 = 1 and key 14; position 10 wraps back to key 43.
      switch (i % 5) { case 0:
        key = 43;
        break;
      case 1:
        key = 14;
        break;
      case 2:
        key = 8;
        break;
      case 3:
        key = 41;
        break;
      default:
        key = 101; }
      result[i] = (char)(result[i] ^ key);
      i++;
    }
    return new String(result).intern();
  }
}
