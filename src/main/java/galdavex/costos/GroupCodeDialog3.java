/*
 * Shows a code-group picker dialog, created once per run through getInstance, that wraps a
 * CodeListPanel beside accept and cancel buttons. Clicks on the dialog's own buttons and on any
 * button registered through listenTo all go to actionPerformed. It tells them apart by button text
 * or tooltip and either edits the panel's rows or hides the dialog. After the dialog is hidden,
 * callers read selectedCodes: it holds the panel's selection after accept and is null after
 * cancel. All text and setting keys come from a static table built at class load by toChars and
 * decodeString.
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

import galdavex.common.db.local.GroupCodeTable;

public class GroupCodeDialog3
    extends BaseDialog2 implements ActionListener {

  /**
   * Result read by callers once the dialog hides. It is replaced on every accept or cancel, so it
   * reflects only the last close.
   */
  GroupCodeTable[] selectedCodes = null;
  CodeListPanel codeTable;
  private JButton acceptButton;
  private JButton cancelButton;
  /**
   * Written into AppSettings by getInstance while the dialog is being built, alongside
   * emptyIndices and the literal defaults true, true, 0 and 21.
   */
  private final static int[] defaultIndices = {0, 1, 2, 3};
  private final static int[] emptyIndices = {};

  /**
   * These hold the user's stored settings while getInstance swaps in defaults. They are static
   * because getInstance is static and runs before any instance exists.
   */
  private static int[] savedIndices = null;
  private static int[] savedOrder = null;
  private static int savedOffset = 0;
  private static boolean savedAutoSize = true;
  private static boolean savedWrap = true;
  private static int savedRowCount = 21;
  private static GroupCodeDialog3 instance = null;

  // XOR keys for decodeString; must be initialized before encodedStrings
  private static final char[] keys = {'Q', '8', ')', '=', '8'};

  /**
   * Built during class initialization, in declaration order. The constructor, actionPerformed and
   * getInstance refer to entries only by index, so reordering entries changes every lookup.
   */
  private static final String[] encodedStrings = {
      decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
      decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
      decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
      decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
      decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
      decodeString(toChars(""))
  };


  /**
   * Centres a 600x540 window by subtracting half its size from the screen centre. For example, on
   * a 1920x1080 screen it lands at (660, 270).
   */
  public GroupCodeDialog3(MainFrame theOwner) {
    super(theOwner, ResourceStrings2.translate(encodedStrings[7] ));
    setSize(600, 540);

    setResizable(true);
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation(dim.width / 2 - 300, dim.height / 2 - 270);

    initComponents();
  }

  /**
   * A null subtitle restores the plain translated title rather than appending anything.
   */
  public void setSubtitle(String subtitle) {
    if (subtitle != null) {
      super.setTitle(ResourceStrings2.translate(encodedStrings[7] ) +
                     encodedStrings[8] + subtitle + "");
    }
    else {
      super.setTitle(ResourceStrings2.translate(encodedStrings[7] ));
    }
  }

  public void setAcceptEnabled(boolean enabled) {
    acceptButton.setEnabled(enabled);
  }

  public void setButtonsEnabled(boolean enabled1, boolean enabled2) {
    acceptButton.setEnabled(enabled1);
    cancelButton.setEnabled(enabled2);
  }

  public CodeListPanel getCodeTable() {
    return codeTable;
  }

  /**
   * Creates both buttons here, because layoutToolBar later places these same fields and would fail
   * if they were still null.
   */
  protected void initComponents() {

    acceptButton = new JButton(ResourceStrings2.translate(encodedStrings[4] ));

    acceptButton.setToolTipText(ResourceStrings2.translate(encodedStrings[4] ));
    acceptButton.setMnemonic('A');
    acceptButton.addActionListener(this);

    cancelButton = new JButton(ResourceStrings2.translate(encodedStrings[3] ));

    cancelButton.setToolTipText(ResourceStrings2.translate(encodedStrings[3] ));
    cancelButton.setMnemonic('V');
    cancelButton.addActionListener(this);

    codeTable = new CodeListPanel(owner, this);


    JPanel buttonPanel = new JPanel(new BorderLayout());
    buttonPanel.setBorder(Borders.DIALOG_BORDER);

    GradientPanel labelPanel = new GradientPanel(new BorderLayout(),
        AppSettings.getInstance().getColor(encodedStrings[12] ));
    labelPanel.setBorder(new ShadowBorder());
    labelPanel.add(new JLabel(AppUtil.loadIcon(encodedStrings[9] )), encodedStrings[13] );

    buttonPanel.add(labelPanel, encodedStrings[11] );
    buttonPanel.add(codeTable, encodedStrings[10] );

    getContentPane().add(buttonPanel);

    // Window closing is handled through this listener, since getInstance sets DO_NOTHING_ON_CLOSE.
    this.addWindowListener(new DialogCloseListener3(this));
  }

  /**
   * Rebuilds top from scratch each call and disables accept, so accept stays off until
   * setAcceptEnabled or setButtonsEnabled turns it back on.
   */
  public void layoutToolBar(JPanel top, JToolBar toolBar) {
    top.removeAll();
    top.setLayout(new BorderLayout());
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.add(cancelButton);
    buttonPanel.add(acceptButton);
    acceptButton.setEnabled(false);

    top.add(toolBar, encodedStrings[20] );
    top.add(buttonPanel, encodedStrings[13] );
  }


  /**
   * Accept and cancel match on action command, which is their button text. The other branches cast
   * the source to JButton and compare tooltips, so every button routed here through listenTo needs
   * non-null tooltip text.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[4] ))) {
      selectedCodes = codeTable.getSelectedTables();
      setVisible(false);
      return;
    }
    if (((JButton) e.getSource()).getToolTipText().equals(ResourceStrings2.translate(encodedStrings[1] ))) {
      // Reads element 0 and element 1 of the returned array. A null first element means the filter
      // was abandoned and the table is left untouched.
      Object[] filter = FilterDialog4.showDialog(owner);
      String first = (String) filter[0];
      String second = (String) filter[1];
      if (first != null) {
        // markDirty and clearDirty bracket the query and rebuild, the same pairing used by the
        // reload branch below.
        codeTable.markDirty();
        codeTable.runQuery(first, second);
        codeTable.buildContent();
        codeTable.clearDirty();
      }
      return;
    }
    if (((JButton) e.getSource()).getToolTipText().equals(ResourceStrings2.translate(encodedStrings[0] ))) {
      // Adds the chosen group only if the secondary dialog returned one.
      GroupCodeTable group = GroupCodeDialog2.showDialog(owner);
      if (group != null) {
        codeTable.addTable(group);
      }
      return;
    }
    if (((JButton) e.getSource()).getToolTipText().equals(ResourceStrings2.translate(encodedStrings[5] ))) {
      codeTable.clearRows();
      codeTable.buildContent();
      return;
    }
    if (((JButton) e.getSource()).getToolTipText().equals(ResourceStrings2.translate(encodedStrings[6] ))) {
      codeTable.removeCurrentRow();
      codeTable.buildContent();
      return;
    }
    if (((JButton) e.getSource()).getToolTipText().equals(ResourceStrings2.translate(encodedStrings[2] ))) {
      codeTable.markDirty();
      codeTable.reloadAll();
      codeTable.buildContent();
      codeTable.clearDirty();
      return;
    }
    // Nulling selectedCodes lets callers tell a cancel from an accept with an empty selection.
    if (e.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[3] ))) {
      selectedCodes = null;
      setVisible(false);
    }
  }

  /**
   * Lets external buttons, such as those on the panel's toolbar, share this dialog's dispatch.
   */
  public void listenTo(JButton button) {
    button.addActionListener(this);
  }

  /**
   * Builds the dialog only on the first call, and later calls ignore their owner argument. Six
   * settings are saved, overwritten with defaults, and restored after construction. This way
   * anything that reads them while the dialog is being built sees the defaults, while the user's
   * stored values survive.
   */
  public static GroupCodeDialog3 getInstance(MainFrame owner) {
    if (instance == null) {

      // Temporarily apply default settings while the dialog is built, then restore the saved ones
      savedIndices = AppSettings.getInstance().getInts(encodedStrings[18] );
      savedOrder = AppSettings.getInstance().getInts(encodedStrings[19] );
      savedAutoSize = AppSettings.getInstance().getBoolean(encodedStrings[17] );
      savedWrap = AppSettings.getInstance().getBoolean(encodedStrings[16] );
      savedOffset = AppSettings.getInstance().getInt(encodedStrings[15] );
      savedRowCount = AppSettings.getInstance().getInt(encodedStrings[14] );
      AppSettings.getInstance().setInts(encodedStrings[18] , defaultIndices);
      AppSettings.getInstance().setInts(encodedStrings[19] , emptyIndices);
      AppSettings.getInstance().setBoolean(encodedStrings[17] , true);
      AppSettings.getInstance().setBoolean(encodedStrings[16] , true);
      AppSettings.getInstance().setInt(encodedStrings[15] , 0);
      AppSettings.getInstance().setInt(encodedStrings[14] , 21);

      instance = new GroupCodeDialog3(owner);
      instance.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

      AppSettings.getInstance().setInts(encodedStrings[18] , savedIndices);
      AppSettings.getInstance().setInts(encodedStrings[19] , savedOrder);
      AppSettings.getInstance().setBoolean(encodedStrings[17] , savedAutoSize);
      AppSettings.getInstance().setBoolean(encodedStrings[16] , savedWrap);
      AppSettings.getInstance().setInt(encodedStrings[15] , savedOffset);
      AppSettings.getInstance().setInt(encodedStrings[14] , savedRowCount);

    }
    return instance;
  }

  /**
   * Only a one-character string is altered, XORed with '8'. Longer or empty input is returned
   * unchanged.
   */
  private static final char[] toChars(String str) {
    char[] cc = str.toCharArray();
    if (cc.length == 1) {
      cc[0] = (char) (cc[0] ^ '8');
    }
    return cc;
  }

  /**
   * Decodes in place, so the caller's array is overwritten. The key cycles every five positions:
   * position 5 reuses keys[0]. For a one-character input c, the combined result of toChars and
   * this method is c ^ '8' ^ 'Q'. Interning makes equal decoded entries share one String instance.
   */
  private static final String decodeString(char[] chars) {
    for (int i = 0, len = chars.length; i < len; ++i) {
      chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
    }
    return new String(chars).intern();
  }

}
