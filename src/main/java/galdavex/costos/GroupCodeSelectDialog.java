/*
 * A modal dialog that lets the user pick a group code and then one of its subgroup codes from the
 * local database; showDialog returns the chosen subgroup entry. The constructor splits the
 * incoming value into a subgroup code and a two-character group prefix. restoreSelections fills
 * both combos and preselects the matching entries, and buildLayout and buildFilterPanel then place
 * them. Changing the group reloads the subgroups and rebuilds the form. OK stores the subgroup
 * text, which is also kept in a static field as the default for the next call with an empty value;
 * Cancel leaves the result null.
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
import galdavex.common.db.local.GroupCodeTable;

import org.hibernate.Session;

public class GroupCodeSelectDialog extends JDialog implements ActionListener {

  private static final Icon dialogIcon =
    AppUtil.loadIcon(unscrambleChars(scrambleChars("")));

  private JComboBox groupCombo = new JComboBox();
  private JComboBox subGroupCombo = new JComboBox();
  private JButton cancelButton;
  private JButton okButton;
  private LabeledPanel contentPanel;
  private JPanel buttonPanel;

  private String selectedValue = null;
  private String groupValue = null;
  private String subGroupValue = null;
  /**
   * Shared by all instances: it holds the last entry confirmed with OK and becomes the starting
   * value when the dialog is opened with an empty string.
   */
  private static String lastSelected = new String("");

  public GroupCodeSelectDialog(JDialog owner, String v) {
    super(owner, ResourceStrings2.translate(strings[3]), true);

    // An empty value falls back to the last confirmed entry; a null value throws
    // NullPointerException on equals.
    if (v.equals("")) v = lastSelected;

    setSize(558, 340);
    setResizable(true);
    Dimension sc = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the 558 x 340 window: half of each size, 279 and 170, is taken from the screen
    // centre.
    setLocation(sc.width / 2 - 279, sc.height / 2 - 170);

    // The text before the first separator is the subgroup code, and its first two characters are
    // the group prefix; e.g. a five-character code gives a two-character groupValue. A code of two
    // characters or fewer leaves groupValue null, and a value with no separator leaves both fields
    // null.
    int sepIndex = v.indexOf(strings[0]);
    if (sepIndex != -1) {
      subGroupValue = v.substring(0, sepIndex);
      if (subGroupValue.length() > 2) {
        groupValue = subGroupValue.substring(0, 2);
      }
    }
    // This must run before buildLayout: loadGroupCodes replaces groupCombo with a new instance,
    // and buildLayout attaches the action listener to whichever instance is current at that time.
    restoreSelections();

    buildLayout();
    buildFilterPanel();
  }

  private void restoreSelections() {
    loadGroupCodes();
    // By now loadGroupCodes has replaced groupValue with the full item text of the matching code,
    // so setSelectedItem finds it; a bare prefix that matched nothing is not an item, and the
    // selection stays unchanged.
    if (groupValue != null) {
      groupCombo.setSelectedItem(groupValue);
    }
    // The group combo always holds at least its empty first item, so its selection is not null
    // here.
    loadSubGroupCodes(groupCombo.getSelectedItem().toString());
    if (subGroupValue != null) {
      subGroupCombo.setSelectedItem(subGroupValue);
    }
  }

  private void buildLayout() {
    JPanel mainPanel = new JPanel(new BorderLayout());
    JPanel commandPanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(strings[17]));
    contentPanel = new LabeledPanel("");
    buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    mainPanel.setBorder(Borders.DIALOG_BORDER);
    commandPanel.setBorder(new ShadowBorder());
    commandPanel.add(new JLabel(dialogIcon), strings[11]);
    contentPanel.setBorder(new ShadowBorder());
    cancelButton = new JButton(ResourceStrings2.translate(strings[15]));
    okButton = new JButton(ResourceStrings2.translate(strings[16]));
    // OK starts disabled; buildFilterPanel enables it only when a non-empty subgroup is selected.
    okButton.setEnabled(false);
    buttonPanel.add(cancelButton);
    buttonPanel.add(okButton);
    contentPanel.add(buttonPanel, strings[11]);
    mainPanel.add(commandPanel, strings[14]);
    mainPanel.add(contentPanel, strings[10]);
    getContentPane().add(mainPanel);
    cancelButton.addActionListener(this);
    okButton.addActionListener(this);
    // Only the group combo and the two buttons notify this listener; choosing a different subgroup
    // calls no handler.
    groupCombo.addActionListener(this);
  }

  /**
   * Builds a fresh form around the current combo instances. It is called again after each group
   * change, because loadSubGroupCodes replaces subGroupCombo with a new object that has to be
   * placed in a new panel.
   */
  private void buildFilterPanel() {
    contentPanel.setTitle(ResourceStrings2.translate(strings[6]));
    JPanel panel = new JPanel();
    panel.setBorder(Borders.DIALOG_BORDER);
    // The column and row specifications come from strings[5] and strings[9]; labels and combos go
    // in rows 1, 3, 5 and 7 of column 1.
    FormLayout layout = new FormLayout(strings[5], strings[9]);
    CellConstraints cc = new CellConstraints();
    panel.setLayout(layout);
    JLabel label = new JLabel();
    label.setFont(new java.awt.Font(strings[13], Font.PLAIN, 11));
    label.setText(ResourceStrings2.translate(strings[8]));
    panel.add(label, cc.xy(1, 1));

    groupCombo.setFont(new java.awt.Font(strings[13], Font.PLAIN, 11));
    groupCombo.setActionCommand(strings[7]);
    panel.add(groupCombo, cc.xy(1, 3));
    label = new JLabel();
    label.setFont(new java.awt.Font(strings[13], Font.PLAIN, 11));
    label.setText(ResourceStrings2.translate(strings[12]));
    panel.add(label, cc.xy(1, 5));
    subGroupCombo.setFont(new java.awt.Font(strings[13], Font.PLAIN, 11));
    panel.add(subGroupCombo, cc.xy(1, 7));

    // wrap the form in a borderless panel
    JPanel cp = new JPanel(new BorderLayout());
    cp.setBorder(Borders.EMPTY_BORDER);
    cp.add(panel, strings[10]);

    contentPanel.setContent(cp);
    contentPanel.add(buttonPanel, strings[11]);
    // OK is enabled only when the subgroup selection exists and is not the empty placeholder item.
    if (subGroupCombo.getSelectedItem() != null
        && !subGroupCombo.getSelectedItem().toString().equals("")) {
      okButton.setEnabled(true);
      if (CellEditorPanel.flag == 0) return;
    }
    okButton.setEnabled(false);
  }

  private void saveSelection() {
    // Keeps the full display text, code plus separator plus title; when the dialog is next opened
    // with an empty value, the constructor splits this text at the separator to recover the code.
    selectedValue = subGroupCombo.getSelectedItem().toString();
    lastSelected = selectedValue;

  }

  @Override
  public void actionPerformed(ActionEvent ev) {

    // Buttons are told apart by their action command, which for a JButton defaults to its label,
    // so each is compared with the same translated text the button was created with.
    if (ev.getActionCommand().equals(ResourceStrings2.translate(strings[15]))) {
      selectedValue = null;
      this.dispose();
      if (CellEditorPanel.flag == 0) return;
    }

    if (ev.getActionCommand().equals(ResourceStrings2.translate(strings[16]))) {
      saveSelection();
      this.dispose();
      if (CellEditorPanel.flag == 0) return;
    }

    // The group combo's command is set in buildFilterPanel; this path reloads the subgroups for
    // the newly chosen group and rebuilds the form so that the new subgroup combo is shown.
    if (ev.getActionCommand().equals(strings[7])) {
      loadSubGroupCodes(groupCombo.getSelectedItem().toString());
      buildFilterPanel();
    }
  }

  /**
   * Loads the group codes of up to four characters from the database
   */
  private void loadGroupCodes() {
    // Starts a new combo whose first item is the empty placeholder, then adds each code of at most
    // four characters as code, separator and title.
    groupCombo = new JComboBox();
    groupCombo.addItem("");
    groupCombo.setSelectedItem("");
    Session session = LocalDBUtil.currentSession();
    org.hibernate.Transaction t = session.beginTransaction();
    try {
      java.util.List guids = session.createQuery(strings[4]).list();
      int count = 0;
      for (Iterator j = guids.iterator(); j.hasNext();) {
        GroupCodeTable gct = (GroupCodeTable) j.next();
        if (gct.getGroupCode().toString().length() <= 4) {
          String item = gct.getGroupCode().toString() + strings[0] + gct.getTitle();
          groupCombo.addItem(item);
          // After the first match, groupValue holds that item's full text, so later codes match
          // only if they begin with that whole text.
          if (groupValue != null && gct.getGroupCode().startsWith(groupValue)) groupValue = item;
          // count rises for skipped codes too, so the first query row is preselected only if it
          // passes the length test.
          if (count == 0) groupCombo.setSelectedItem(item);
        }
        count++;
        if (CellEditorPanel.flag != 0) break;
      }
      t.commit();
    } catch (Exception ex) {
      t.rollback();
      // Query errors are only printed; the combo keeps the items added up to that point.
      ex.printStackTrace();
    }
    LocalDBUtil.closeSession();
  }

  private void loadSubGroupCodes(String groupCode) {
    subGroupCombo = new JComboBox();
    subGroupCombo.addItem("");
    subGroupCombo.setSelectedItem("");
    // A null or empty group is the placeholder: the subgroup combo keeps only its empty item and
    // no query runs.
    if (groupCode == null || groupCode.equals("")) return;
    // The prefix is the code before the separator, cut to two characters; e.g. an item starting
    // "0312" and then the separator gives "03".
    String start = groupCode.substring(0, groupCode.indexOf(strings[0]));
    start = start.substring(0, 2);
    Session session = LocalDBUtil.currentSession();
    org.hibernate.Transaction t = session.beginTransaction();
    try {
      java.util.List guids =
        session.createQuery(strings[1] + start + strings[2]).list();
      int count = 0;
      for (Iterator j = guids.iterator(); j.hasNext();) {
        GroupCodeTable gct = (GroupCodeTable) j.next();
        String item = gct.getGroupCode().toString() + strings[0] + gct.getTitle();
        subGroupCombo.addItem(item);
        // An exact code match turns subGroupValue into the item text, so restoreSelections can
        // select it afterwards.
        if (subGroupValue != null && gct.getGroupCode().equals(subGroupValue)) {
          subGroupValue = item;
        }
        // The first subgroup is preselected, so after a group change buildFilterPanel finds a
        // non-empty selection whenever the query returned rows.
        if (count == 0) subGroupCombo.setSelectedItem(item);
        count++;
        if (CellEditorPanel.flag != 0) break;
      }
      t.commit();
    } catch (Exception ex) {
      t.rollback();
      ex.printStackTrace();
    }
    LocalDBUtil.closeSession();
  }

  /**
   * setVisible blocks until the modal dialog is closed, so selectedValue is read after OK or
   * Cancel; closing the window by its frame leaves it null.
   */
  public static String showDialog(JDialog parent, String value) {
    GroupCodeSelectDialog dialog = new GroupCodeSelectDialog(parent, value);
    dialog.setVisible(true);
    return dialog.selectedValue;
  }

  /**
   * As used above, entry 0 is the separator between code and title in each combo item; the other
   * entries supply queries, layout specifications, constraints, fonts, the colour key and texts
   * for translation.
   */
  private static final String[] strings = {
    unscrambleChars(scrambleChars("")), //    0
    unscrambleChars(scrambleChars("")), //  1
    unscrambleChars(scrambleChars("")), //  2
    unscrambleChars(scrambleChars("")), //  3
    unscrambleChars(scrambleChars("")), //  4
    unscrambleChars(scrambleChars("")), //   5
    unscrambleChars(scrambleChars("")), //   6
    unscrambleChars(scrambleChars("")), //  7
    unscrambleChars(scrambleChars("")), //   8
    unscrambleChars(scrambleChars("")), //   9
    unscrambleChars(scrambleChars("")), //   10
    unscrambleChars(scrambleChars("")), //  11
    unscrambleChars(scrambleChars("")), //  12
    unscrambleChars(scrambleChars("")), //   13
    unscrambleChars(scrambleChars("")), //   14
    unscrambleChars(scrambleChars("")), //     15
    unscrambleChars(scrambleChars("")), //   16
    unscrambleChars(scrambleChars("")), // 17
  };

  /** XORs the only character of a one-character string with the key; longer strings pass through unchanged. */
  private static char[] scrambleChars(final String s) {
    char[] data = s.toCharArray();
    if (data.length == 1) {
      data[0] ^= 0x59;
    }

    return data;
  }

  /** XOR every character's encoding with the key */
  private static String unscrambleChars(char[] data) {
    // The key entry cycles with period five over the character index; e.g. index 11 uses the same
    // key as index 1.
    for (int i = 0, sz = data.length; i < sz; ++i) {
      data[i] ^= i % 5 == 0
        ? '\u001b'
        : i % 5 == 1
          ? '\u0031'
          : i % 5 == 2 ? '\u0077' : i % 5 == 3 ? '\n' : '\u0059';
    }
    return new String(data).intern();
  }
}
