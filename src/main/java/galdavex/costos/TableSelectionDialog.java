/*
 * Dialog for choosing material tables from a MaterialSelectionPanel, shared through two static
 * instances that are created on first request. getInstance and getAltInstance overwrite a group of
 * AppSettings entries with fixed column and display values only while the constructor runs, then
 * write the saved values back. pickTables and pickTablesAlt rebuild the panel, show the dialog and
 * return the tables field. Accept fills that field from the panel's selection and Close sets it to
 * null. Toolbar buttons added through registerButton reach actionPerformed and are recognised by
 * their tooltip text, to filter, add, clear, delete or reload the panel's rows.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

import galdavex.common.db.local.MaterialTable;

public class TableSelectionDialog extends AbstractDialog
  implements ActionListener
{
  /**
   * Column indexes written to settings while an instance is built; index 3 is left out.
   */
  private static final int[] visibleColumns = { 0, 1, 2, 4, 5 };
  /**
   * Written as the hidden-column list during construction, so no column is hidden then.
   */
  private static final int[] hiddenColumns = {};
  MaterialTable[] tables = null;
  MaterialSelectionPanel tablePanel;
  private JButton acceptButton;
  private JButton closeButton;
  /**
   * Hold the values read before the temporary overwrite so they can be written back afterwards;
   * both factory methods reuse these same static fields.
   */
  private static int[] savedVisibleColumns = null;
  private static int[] savedHiddenColumns = null;
  private static int savedWidth = 0;
  private static boolean savedEditable = true;
  private static boolean savedVisible = true;
  /**
   * Matches the 21 written during construction.
   */
  private static int savedDefault = 21;
  private static boolean savedAutoFit = false;
  /**
   * Passed to getSelectedTables on Accept; the pickTables methods set it before each showing.
   */
  private boolean multiSelect = false;
  /**
   * Each is built on its first request and then reused; only the alt instance also forces the
   * extra auto-fit setting.
   */
  private static TableSelectionDialog instance = null;
  private static TableSelectionDialog altInstance = null;
  private static final String[] encodedStrings = {fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars(""))};

  public TableSelectionDialog(MainFrame frame)
  {
    super(frame, ResourceStrings2.translate(encodedStrings[20]));
    setSize(600, 540);
    setResizable(true);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the 600 by 540 window: 300 and 270 are half its width and height.
    setLocation(screenSize.width / 2 - 300, screenSize.height / 2 - 270);
    buildUi();
  }

  public void setTitleSuffix(String suffix)
  {
    if (suffix != null) {
      // With a suffix, the title becomes the base title, a separator and the suffix. When
      // AbstractDialog.confirmed is false, the next line then sets the base title again.
      super.setTitle(ResourceStrings2.translate(encodedStrings[20]) + encodedStrings[21] + suffix + "");
      if (!confirmed) return;
    }
    super.setTitle(ResourceStrings2.translate(encodedStrings[20]));
  }

  public void setAcceptEnabled(boolean enabled) {
    this.acceptButton.setEnabled(enabled);
  }

  public void setButtonsEnabled(boolean acceptEnabled, boolean closeEnabled) {
    this.acceptButton.setEnabled(acceptEnabled);
    this.closeButton.setEnabled(closeEnabled);
  }

  public MaterialSelectionPanel getTablePanel() {
    return this.tablePanel;
  }

  protected void buildUi() {
    this.acceptButton = new JButton(ResourceStrings2.translate(encodedStrings[14]));
    this.acceptButton.setToolTipText(ResourceStrings2.translate(encodedStrings[14]));
    this.acceptButton.setMnemonic('A');
    this.acceptButton.addActionListener(this);
    this.closeButton = new JButton(ResourceStrings2.translate(encodedStrings[9]));
    this.closeButton.setToolTipText(ResourceStrings2.translate(encodedStrings[9]));
    this.closeButton.setMnemonic('V');
    this.closeButton.addActionListener(this);

    this.tablePanel = new MaterialSelectionPanel(this.parentFrame, this);
    JPanel rootPanel = new JPanel(new BorderLayout());
    rootPanel.setBorder(Borders.DIALOG_BORDER);
    JPanel headerPanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(encodedStrings[18]));
    headerPanel.setBorder(new ShadowBorder());
    headerPanel.add(new JLabel(AppUtil.loadIcon(encodedStrings[17])), encodedStrings[1]);
    rootPanel.add(headerPanel, encodedStrings[15]);
    rootPanel.add(this.tablePanel, encodedStrings[16]);

    getContentPane().add(rootPanel);
    // The factory methods set the default close operation to do nothing, so closing the window is
    // left to this listener.
    addWindowListener(new CloseConfirmListener(this));
  }

  /**
   * Buttons added this way must carry a tooltip, since actionPerformed matches them by tooltip
   * text.
   */
  public void registerButton(JButton button) {
    button.addActionListener(this);
  }

  public void setupToolBar(JPanel panel, JToolBar toolBar) {
    // The panel is emptied first, so repeated calls do not stack toolbars.
    panel.removeAll();
    panel.setLayout(new BorderLayout());
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.add(this.closeButton);
    buttonPanel.add(this.acceptButton);
    // Accept starts disabled each time the bar is set up; setAcceptEnabled or setButtonsEnabled
    // turns it back on.
    this.acceptButton.setEnabled(false);
    panel.add(toolBar, encodedStrings[0]);
    panel.add(buttonPanel, encodedStrings[1]);
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    // When AbstractDialog.confirmed is false, each matched branch returns at its end; otherwise
    // the later checks also run.
    boolean flag = AbstractDialog.confirmed;
    if (event.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[14]))) {
      // The selection is stored before the dialog hides, so pickTables can return it.
      this.tables = this.tablePanel.getSelectedTables(this.multiSelect);
      setVisible(false);
      if (!flag) return;
    }
    // From here buttons are matched by tooltip. The event source must be a JButton with its
    // tooltip set, or the cast or the equals call throws.
    if (((JButton)event.getSource()).getToolTipText().equals(ResourceStrings2.translate(encodedStrings[11])))
    {
      Object[] filterResult = FilterDialog.show(this.parentFrame);
      String filterLabel = (String)filterResult[0];
      String filterValue = (String)filterResult[1];
      // A null label means the filter dialog gave no filter, and the panel is left as it was.
      if (filterLabel != null) {
        // markDirty and clearDirty bracket the query and the rebuild.
        this.tablePanel.markDirty();
        this.tablePanel.loadFromQuery(filterLabel, filterValue);
        this.tablePanel.buildContent();
        this.tablePanel.clearDirty();
      }
      if (!flag) return;
    }
    if (((JButton)event.getSource()).getToolTipText().equals(ResourceStrings2.translate(encodedStrings[8])))
    {
      MaterialTable table = MaterialDialog2.showMaterialDialog(this.parentFrame);
      // A null from the material dialog adds nothing.
      if (table != null) this.tablePanel.addMaterial(table);
      if (!flag) return;
    }
    if (((JButton)event.getSource()).getToolTipText().equals(ResourceStrings2.translate(encodedStrings[10])))
    {
      // Each change to the rows is followed by buildContent so that the view matches the data.
      this.tablePanel.clearTable();
      this.tablePanel.buildContent();
      if (!flag) return;
    }
    if (((JButton)event.getSource()).getToolTipText().equals(ResourceStrings2.translate(encodedStrings[13])))
    {
      this.tablePanel.deleteSelected();
      this.tablePanel.buildContent();
      if (!flag) return;
    }
    if (((JButton)event.getSource()).getToolTipText().equals(ResourceStrings2.translate(encodedStrings[12])))
    {
      this.tablePanel.markDirty();
      this.tablePanel.loadAll();
      this.tablePanel.buildContent();
      this.tablePanel.clearDirty();
      if (!flag) return;
    }
    if (event.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[9]))) {
      // Close clears the result, so pickTables returns null.
      this.tables = null;
      setVisible(false);
    }
  }

  public static TableSelectionDialog getInstance(MainFrame frame) {
    if (instance == null) {
      // The six current settings are read before they are overwritten.
      savedVisibleColumns = AppSettings.getInstance().getInts(encodedStrings[3]);
      savedHiddenColumns = AppSettings.getInstance().getInts(encodedStrings[5]);
      savedEditable = AppSettings.getInstance().getBoolean(encodedStrings[6]);
      savedVisible = AppSettings.getInstance().getBoolean(encodedStrings[7]);
      savedWidth = AppSettings.getInstance().getInt(encodedStrings[2]);
      savedDefault = AppSettings.getInstance().getInt(encodedStrings[4]);

      // Fixed values in force while the constructor runs: visible columns 0, 1, 2, 4 and 5, no
      // hidden columns, both flags true, and the ints 0 and 21.
      AppSettings.getInstance().setInts(encodedStrings[3], visibleColumns);
      AppSettings.getInstance().setInts(encodedStrings[5], hiddenColumns);
      AppSettings.getInstance().setBoolean(encodedStrings[6], true);
      AppSettings.getInstance().setBoolean(encodedStrings[7], true);
      AppSettings.getInstance().setInt(encodedStrings[2], 0);
      AppSettings.getInstance().setInt(encodedStrings[4], 21);

      instance = new TableSelectionDialog(frame);
      // Closing the window does nothing by itself; the CloseConfirmListener added in buildUi
      // handles it.
      instance.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

      // The user's values are put back, so the fixed ones are in place only during construction.
      AppSettings.getInstance().setInts(encodedStrings[3], savedVisibleColumns);
      AppSettings.getInstance().setInts(encodedStrings[5], savedHiddenColumns);
      AppSettings.getInstance().setBoolean(encodedStrings[6], savedEditable);
      AppSettings.getInstance().setBoolean(encodedStrings[7], savedVisible);
      AppSettings.getInstance().setInt(encodedStrings[2], savedWidth);
      AppSettings.getInstance().setInt(encodedStrings[4], savedDefault);
    }
    return instance;
  }

  public static TableSelectionDialog getAltInstance(MainFrame frame) {
    if (altInstance == null) {
      savedVisibleColumns = AppSettings.getInstance().getInts(encodedStrings[3]);
      savedHiddenColumns = AppSettings.getInstance().getInts(encodedStrings[5]);
      savedEditable = AppSettings.getInstance().getBoolean(encodedStrings[6]);
      savedVisible = AppSettings.getInstance().getBoolean(encodedStrings[7]);
      savedWidth = AppSettings.getInstance().getInt(encodedStrings[2]);
      savedDefault = AppSettings.getInstance().getInt(encodedStrings[4]);
      // The alt instance also saves a seventh flag and forces it to true.
      savedAutoFit = AppSettings.getInstance().getBoolean(encodedStrings[19]);

      AppSettings.getInstance().setInts(encodedStrings[3], visibleColumns);
      AppSettings.getInstance().setInts(encodedStrings[5], hiddenColumns);
      AppSettings.getInstance().setBoolean(encodedStrings[6], true);
      AppSettings.getInstance().setBoolean(encodedStrings[7], true);
      AppSettings.getInstance().setInt(encodedStrings[2], 0);
      AppSettings.getInstance().setInt(encodedStrings[4], 21);
      AppSettings.getInstance().setBoolean(encodedStrings[19], true);

      altInstance = new TableSelectionDialog(frame);
      altInstance.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

      AppSettings.getInstance().setInts(encodedStrings[3], savedVisibleColumns);
      AppSettings.getInstance().setInts(encodedStrings[5], savedHiddenColumns);
      AppSettings.getInstance().setBoolean(encodedStrings[6], savedEditable);
      AppSettings.getInstance().setBoolean(encodedStrings[7], savedVisible);
      AppSettings.getInstance().setInt(encodedStrings[2], savedWidth);
      AppSettings.getInstance().setInt(encodedStrings[4], savedDefault);
      AppSettings.getInstance().setBoolean(encodedStrings[19], savedAutoFit);
    }
    return altInstance;
  }

  public static MaterialTable[] pickTables(MainFrame frame) {
    getInstance(frame).multiSelect = false;
    // The panel is rebuilt on every call before showing, so its rows reflect the current data.
    getInstance(frame).tablePanel.buildContent();
    getInstance(frame).setVisible(true);
    // The editor is revalidated and repainted once setVisible returns, before the result is read.
    getInstance(frame).tablePanel.createEditor().revalidate();
    getInstance(frame).tablePanel.createEditor().repaint();
    return getInstance(frame).tables;
  }

  /**
   * Same as the one-argument form, but the caller chooses whether several tables may be selected.
   */
  public static MaterialTable[] pickTables(MainFrame frame, boolean multiSelect) {
    getInstance(frame).multiSelect = multiSelect;
    getInstance(frame).tablePanel.buildContent();
    getInstance(frame).setVisible(true);
    getInstance(frame).tablePanel.createEditor().revalidate();
    getInstance(frame).tablePanel.createEditor().repaint();
    return getInstance(frame).tables;
  }

  /**
   * Shows the alternate instance and returns its tables field.
   */
  public static MaterialTable[] pickTablesAlt(MainFrame frame) {
    getInstance(frame).multiSelect = false;
    getAltInstance(frame).tablePanel.buildContent();
    getAltInstance(frame).setVisible(true);
    getAltInstance(frame).tablePanel.createEditor().revalidate();
    getAltInstance(frame).tablePanel.createEditor().repaint();
    return getAltInstance(frame).tables;
  }

  // Single-character strings get an extra XOR with a fixed value.
  private static char[] toXorChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1)
      chars[0] = (char)(chars[0] ^ 0xF);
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
      // Position 8 gives 8 % 5 = 3 and key 65.
      switch (i % 5) { case 0:
        key = 78;
        break;
      case 1:
        key = 95;
        break;
      case 2:
        key = 23;
        break;
      case 3:
        key = 65;
        break;
      default:
        key = 15; }
      result[i] = (char)(result[i] ^ key);
      i++;
    }
    return new String(result).intern();
  }
}
