/*
 * Shows a modal dialog for picking a subgroup code in two steps: a group combo filled from the
 * local database through a Hibernate query, and a subgroup combo filled by a second query filtered
 * on the first two characters of the chosen group. Both load methods assign new combo instances,
 * so the constructor must load the selections before building the layout and fields that place
 * those combos. A group change reloads the subgroups and rebuilds the fields. The static select
 * call blocks while the dialog is open and returns the chosen display string, or null on cancel or
 * close.
 */
package galdavex.costos;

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
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.GekCodeTable;

import org.hibernate.Session;

public class GroupCodeDialog extends JDialog
  implements ActionListener
{
  /**
   * Loaded once, when the class is initialized, and shared by every dialog instance.
   */
  private static final Icon dialogIcon = AppUtil.loadIcon(decodeString(encodeChars("")));

  private JButton cancelButton;
  private JButton acceptButton;
  private LabeledPanel contentPanel;
  private JPanel buttonPanel;
  /**
   * Placeholder instances only: loadGroups and loadSubgroups each assign a fresh combo, so
   * listeners and layout must be attached after they run.
   */
  private JComboBox groupCombo = new JComboBox();
  private JComboBox subgroupCombo = new JComboBox();
  /**
   * Stays null unless accept is pressed, so select returns null for cancel or for closing the
   * window.
   */
  private String result = null;
  /**
   * Starts as the two-character prefix of the initial code and is then replaced by the matching
   * group's display string, so the combo can select it.
   */
  private String parentGroup = null;
  /**
   * Code part of the initial value, later replaced by the matching subgroup's full display string.
   */
  private String initialValue = null;

  private static final String[] strings = {
    decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")) };

  public GroupCodeDialog(JDialog parent, String value)
  {
    // The true argument makes the dialog modal, which is what lets select read result right after
    // setVisible returns.
    super(parent, ResourceStrings2.translate(strings[17]), true);

    setSize(558, 340);
    setResizable(true);

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centers the window, since 279 and 170 are half of the 558 by 340 size set above.
    setLocation(screenSize.width / 2 - 279, screenSize.height / 2 - 170);

    // value must not be null. Only the text before the separator in strings[0] is kept: for
    // example, "0312" followed by the separator and a title gives initialValue "0312" and
    // parentGroup "03". A code of two characters or fewer leaves parentGroup null, and with no
    // separator both fields stay null.
    if (value.indexOf(strings[0]) != -1) {
      this.initialValue = value.substring(0, value.indexOf(strings[0]));
      if (this.initialValue.length() > 2)
        this.parentGroup = this.initialValue.substring(0, 2);
    }

    // Order matters here: initSelections replaces both combos, then buildLayout registers the
    // listener on the current group combo and buildFields places both combos.
    initSelections();
    buildLayout();
    buildFields();
  }

  private void initSelections() {
    loadGroups();
    if (this.parentGroup != null)
      this.groupCombo.setSelectedItem(this.parentGroup);
    // Never null here, because loadGroups always adds and selects an empty item first. An empty
    // selection makes loadSubgroups stop after adding its own empty item.
    loadSubgroups(this.groupCombo.getSelectedItem().toString());
    // This matches because loadSubgroups has swapped initialValue for the matching item's display
    // string. A non-editable combo ignores an item that is not in its list, so with no match the
    // preselected first row stays.
    if (this.initialValue != null)
      this.subgroupCombo.setSelectedItem(this.initialValue);
  }

  private void buildLayout()
  {
    JPanel content = new JPanel(new BorderLayout());
    JPanel titlePanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(strings[6]));
    this.contentPanel = new LabeledPanel("");
    this.buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    content.setBorder(Borders.DIALOG_BORDER);
    titlePanel.setBorder(new ShadowBorder());
    titlePanel.add(new JLabel(dialogIcon), strings[7]);

    this.contentPanel.setBorder(new ShadowBorder());

    this.cancelButton = new JButton(ResourceStrings2.translate(strings[3]));
    this.acceptButton = new JButton(ResourceStrings2.translate(strings[4]));
    this.acceptButton.setEnabled(false);

    this.buttonPanel.add(this.cancelButton);
    this.buttonPanel.add(this.acceptButton);
    this.contentPanel.add(this.buttonPanel, strings[7]);

    content.add(titlePanel, strings[8]);
    content.add(this.contentPanel, strings[5]);

    getContentPane().add(content);
    this.cancelButton.addActionListener(this);
    this.acceptButton.addActionListener(this);
    // Group changes reach actionPerformed under the action command set in buildFields.
    this.groupCombo.addActionListener(this);
  }

  /**
   * Runs again on every group change, so it re-adds the current combo instances to a new form
   * panel and recomputes the accept button's enabled state.
   */
  private void buildFields() {
    this.contentPanel.setTitle(ResourceStrings2.translate(strings[14]));

    JPanel pnl = new JPanel();
    pnl.setBorder(Borders.DIALOG_BORDER);
    FormLayout layout = new FormLayout(strings[12], strings[11]);
    CellConstraints cc = new CellConstraints();

    pnl.setLayout(layout);

    JLabel lbl = new JLabel();
    lbl.setFont(new Font(strings[13], Font.PLAIN, 11));
    lbl.setText(ResourceStrings2.translate(strings[9]));
    pnl.add(lbl, cc.xy(1, 1));

    this.groupCombo.setFont(new Font(strings[13], Font.PLAIN, 11));
    this.groupCombo.setActionCommand(strings[2]);
    pnl.add(this.groupCombo, cc.xy(1, 3));

    lbl = new JLabel();
    lbl.setFont(new Font(strings[13], Font.PLAIN, 11));
    lbl.setText(ResourceStrings2.translate(strings[10]));
    pnl.add(lbl, cc.xy(1, 5));
    this.subgroupCombo.setFont(new Font(strings[13], Font.PLAIN, 11));

    pnl.add(this.subgroupCombo, cc.xy(1, 7));

    JPanel container = new JPanel(new BorderLayout());
    container.setBorder(Borders.EMPTY_BORDER);
    container.add(pnl, strings[5]);
    this.contentPanel.setContent(container);
    this.contentPanel.add(this.buttonPanel, strings[7]);

    // The accept button is only enabled when a subgroup is selected
    if ((this.subgroupCombo.getSelectedItem() != null) && (!this.subgroupCombo.getSelectedItem().toString().equals(""))) {
      this.acceptButton.setEnabled(true);
      if (ControlState.flag == 0)
        return;
    }
    this.acceptButton.setEnabled(false);
  }

  private void captureSelection() {
    // Stores the full display string, meaning the code, the separator and the title. Passing it
    // back as a constructor value restores the selection, because only the part before the
    // separator is parsed.
    this.result = this.subgroupCombo.getSelectedItem().toString();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    int flag = ControlState.flag;
    // A button's action command defaults to its label, so comparing against the translated labels
    // tells cancel and accept apart.
    if (e.getActionCommand().equals(ResourceStrings2.translate(strings[3]))) {
      this.result = null;
      dispose();
      if (flag == 0)
        return;
    }
    if (e.getActionCommand().equals(ResourceStrings2.translate(strings[4]))) {
      captureSelection();
      dispose();
      if (flag == 0)
        return;
    }
    if (e.getActionCommand().equals(strings[2])) {
      // The subgroup combo is replaced, so buildFields has to rebuild the form to show the new
      // instance.
      loadSubgroups(this.groupCombo.getSelectedItem().toString());
      buildFields();
    }
  }

  private void loadGroups() {
    int flag = ControlState.flag;
    this.groupCombo = new JComboBox();

    // The empty item comes first, so the combo always has an entry and an empty choice is
    // possible.
    this.groupCombo.addItem("");
    this.groupCombo.setSelectedItem("");
    Session session = LocalDBUtil.currentSession();
    org.hibernate.Transaction tx = session.beginTransaction();
    try
    {
      // Each row is cast to GekCodeTable, so the query held in strings[1] must return that entity.
      Iterator i = session.createQuery(strings[1]).list().iterator();
      int count = 0;

      while (i.hasNext()) {
        GekCodeTable vo = (GekCodeTable)i.next();
        // Only top-level groups (codes of up to four characters) are listed
        if (vo.getGroupCode().toString().length() <= 4) {
          String code = vo.getGroupCode().toString() + strings[0] + vo.getTitle();

          this.groupCombo.addItem(code);
          // The first group whose code starts with the two-character prefix replaces parentGroup
          // with its display string. Later rows are then compared against that longer string.
          if ((this.parentGroup != null) && (vo.getGroupCode().startsWith(this.parentGroup)))
            this.parentGroup = code;
          // count includes skipped rows, so only the very first result row is preselected, and
          // only when it is a top-level group.
          if (count == 0) this.groupCombo.setSelectedItem(code);
        }
        count++;
        if (flag != 0)
          break;
      }

      tx.commit();
    } catch (Exception e) {
      // On any exception the transaction is rolled back and the trace printed, and the items
      // already added stay. The session is closed after either path.
      tx.rollback();
      e.printStackTrace();
    }

    LocalDBUtil.closeSession();
  }

  private void loadSubgroups(String parent)
  {
    int flag = ControlState.flag;
    this.subgroupCombo = new JComboBox();

    this.subgroupCombo.addItem("");
    this.subgroupCombo.setSelectedItem("");

    if ((parent == null) || (parent.equals("")))
      return;
    // parent must contain the separator with at least two code characters before it, or substring
    // throws. For example, "0300" followed by the separator and a title yields "03".
    String groupCode = parent.substring(0, parent.indexOf(strings[0])).substring(0, 2);

    Session session = LocalDBUtil.currentSession();
    org.hibernate.Transaction tx = session.beginTransaction();
    try
    {
      // The two-character prefix is placed between two fixed query fragments.
      Iterator i = session.createQuery(strings[16] + groupCode + strings[15]).list().iterator();
      int count = 0;

      while (i.hasNext()) {
        GekCodeTable vo = (GekCodeTable)i.next();
        String code = vo.getGroupCode().toString() + strings[0] + vo.getTitle();

        this.subgroupCombo.addItem(code);
        // Matches on the exact code, so the subgroup preselected later by initSelections is the
        // one whose code equals the parsed constructor value.
        if ((this.initialValue != null) && (vo.getGroupCode().equals(this.initialValue)))
          this.initialValue = code;
        if (count == 0) this.subgroupCombo.setSelectedItem(code);
        count++;
        if (flag != 0)
          break;
      }

      tx.commit();
    } catch (Exception e) {
      tx.rollback();
      e.printStackTrace();
    }

    LocalDBUtil.closeSession();
  }

  public static String select(JDialog parent, String initialValue)
  {
    GroupCodeDialog dialog = new GroupCodeDialog(parent, initialValue);
    dialog.setVisible(true);
    return dialog.result;
  }

  /**
   * Only a one-character array is changed, by XOR with a fixed value, and an array of any other
   * length is returned as it is.
   */
  private static char[] encodeChars(String input) {
    char[] chars = input.toCharArray();

    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 0x37);
    }

    return chars;
  }

  // Decodes the characters in place with a rotating five-value XOR key
  private static String decodeString(char[] chars) {
    for (int i = 0; i < chars.length; ) {
      switch (i % 5)
      {
      case 0:
        chars[i] = (char)(chars[i] ^ 0x11);
        break;
      case 1:
        chars[i] = (char)(chars[i] ^ 0x30);
        break;
      case 2:
        chars[i] = (char)(chars[i] ^ 0x69);
        break;
      case 3:
        chars[i] = (char)(chars[i] ^ 0x2E);
        break;
      default:
        chars[i] = (char)(chars[i] ^ 0x37);
      }

      i++;
    }

    return new String(chars).intern();
  }
}
