/*
 * Provides the main window's single toolbar. The first getInstance call builds it for its
 * MainFrame, adding buttons whose actions come from ButtonBinder for that owner. setButtonsEnabled
 * later switches the buttons on and off in three groups. Icons, tooltip resource keys and the
 * setting that decides whether one more button is shown come from a static table built with
 * position-based character masks.
 */
package galdavex.costos;

import javax.swing.JButton;
import javax.swing.JToolBar;

public class MainToolBar extends JToolBar
{
  // the main frame
  private MainFrame owner = null;

  // the toolbar buttons
  private JButton addButton = new JButton(AppUtil.loadIcon(encodedStrings[9]));
  /**
   * The buttons are created with their icons as the instance is initialised; the static table is
   * already filled then, because static initialisers complete first.
   */
  private JButton saveButton = new JButton(AppUtil.loadIcon(encodedStrings[8]));
  private JButton removeButton = new JButton(AppUtil.loadIcon(encodedStrings[6]));
  private JButton printButton = new JButton(AppUtil.loadIcon(encodedStrings[11]));
  private JButton refreshButton = new JButton(AppUtil.loadIcon(encodedStrings[7]));
  private JButton exportButton = new JButton(AppUtil.loadIcon(encodedStrings[10]));
  private JButton importButton = new JButton(AppUtil.loadIcon(encodedStrings[5]));

  // the only instance of this class
  private static MainToolBar instance = null;

  private static final String[] encodedStrings;
  static
  {
    // Each of the 12 entries is its literal run through xorToChars and then decodeString; the rest
    // of the class uses entries by fixed index.
    String[] decodedStrings = new String[12];

    decodedStrings[0] = decodeString(xorToChars(""));

    decodedStrings[1] = decodeString(xorToChars(""));

    decodedStrings[2] = decodeString(xorToChars(""));

    decodedStrings[3] = decodeString(xorToChars(""));

    decodedStrings[4] = decodeString(xorToChars(""));

    decodedStrings[5] = decodeString(xorToChars(""));

    decodedStrings[6] = decodeString(xorToChars(""));

    decodedStrings[7] = decodeString(xorToChars(""));

    decodedStrings[8] = decodeString(xorToChars(""));

    decodedStrings[9] = decodeString(xorToChars(""));

    decodedStrings[10] = decodeString(xorToChars(""));

    decodedStrings[11] = decodeString(xorToChars(""));

    encodedStrings = decodedStrings;
  }
  /**
   * owner is stored before buildButtons runs, because every binding there asks ButtonBinder for
   * the owner's instance.
   */
  private MainToolBar(MainFrame owner)
  {
    super();

    // save the owner for future use
    this.owner = owner;

    buildButtons();

    setBorderPainted(true);
    setRollover(true);
  }

  /**
   * Adds the add button, a separator, then the save and print buttons, and adds the remove button
   * only when the setting at encodedStrings[1] is true. Each button gets a translated tooltip and
   * is bound before it is added. The bind method called decides the button's action, for example
   * bindSave for addButton and bindExport for removeButton.
   */
  private void buildButtons()
  {
    addButton.setToolTipText(ResourceStrings2.translate(encodedStrings[3]));

    // bind it
    ButtonBinder.getInstance(owner).bindSave(addButton);

    add(addButton);

    if (!false)
    {
      // add a separator
      addSeparator();

      saveButton.setToolTipText(ResourceStrings2.translate(encodedStrings[0]));

      // bind it
      ButtonBinder.getInstance(owner).bindRefresh(saveButton);

      add(saveButton);

      printButton.setToolTipText(ResourceStrings2.translate(encodedStrings[2]));

      // bind it
      ButtonBinder.getInstance(owner).bindDelete(printButton);

      add(printButton);
    }

    if (AppSettings.getInstance()
        .getBoolean(encodedStrings[1]))
    {
      removeButton.setToolTipText(ResourceStrings2.translate(encodedStrings[4]));

      // bind it
      ButtonBinder.getInstance(owner).bindExport(removeButton);

      add(removeButton);
    }
  }

  /**
   * The first flag drives addButton and the third drives printButton. The second drives saveButton
   * together with the refresh, remove, export and import buttons. For example,
   * setButtonsEnabled(true, false, true) leaves only the add and print buttons enabled.
   */
  public void setButtonsEnabled(boolean addButtonsEnabled,
                                boolean saveButtonsEnabled,
                                boolean removeButtonsEnabled)
  {
    saveButton.setEnabled(saveButtonsEnabled);
    addButton.setEnabled(addButtonsEnabled);
    printButton.setEnabled(removeButtonsEnabled);

    refreshButton.setEnabled(saveButtonsEnabled);
    removeButton.setEnabled(saveButtonsEnabled);
    exportButton.setEnabled(saveButtonsEnabled);
    importButton.setEnabled(saveButtonsEnabled);
  }

  /**
   * The owner is used only on the first call; later calls return the existing toolbar whatever
   * owner they pass.
   */
  public static MainToolBar getInstance(MainFrame owner)
  {
    if (instance == null)
    {
      instance = new MainToolBar(owner);
    }

    return instance;
  }

  /**
   * A one-character input has its char XORed with 16 here and then with 56 at position 0 in
   * decodeString; other inputs pass through unchanged.
   */
  private static char[] xorToChars(String s)
  {
    char[] strChars = s.toCharArray();
    if(strChars.length == 1)
    {
      strChars[0] ^= 16;
    }
    return strChars;
  }

  /**
   * XORs each char in place with a mask chosen by position modulo 5: 56, 29, 55, 95 and 16,
   * repeating from position 5. The result is interned.
   */
  private static String decodeString(char[] strChars)
  {
    int strLen = strChars.length;
    for(char i = 0; i < strLen; i++)
    {
      char mask;
      switch(i%5)
      {
        case 0  : mask = 56; break;
        case 1  : mask = 29; break;
        case 2  : mask = 55; break;
        case 3  : mask = 95; break;
        default : mask = 16;
      }
      strChars[i] ^= mask;
    }
    return new String(strChars).intern();
  }
}
