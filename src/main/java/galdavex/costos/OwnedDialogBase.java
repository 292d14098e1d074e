/*
 * Abstract base for modal dialogs owned by the MainFrame. It holds the owner and creates a
 * CellEditorPanel and a ValueEntryPanel bound to the new dialog. It also shares a table of
 * translated labels, decoded and translated once when the class loads, plus static counters and an
 * exit code common to all subclasses.
 */
package galdavex.costos;

import javax.swing.JDialog;

public abstract class OwnedDialogBase extends JDialog {
  static int controlFlag;
  static int flag;
  static int loopGuard;
  
  /**
   * Decoding and translation both run once, during static initialization, so a later change of
   * language does not update these labels.
   */
  protected static final String[] labels = {
    ResourceStrings2.translate(decodeString(toCharArray(""))),
    ResourceStrings2.translate(decodeString(toCharArray(""))),
    ResourceStrings2.translate(decodeString(toCharArray(""))),
    ResourceStrings2.translate(decodeString(toCharArray(""))),
    ResourceStrings2.translate(decodeString(toCharArray(""))),
    ResourceStrings2.translate(decodeString(toCharArray(""))),
    ResourceStrings2.translate(decodeString(toCharArray(""))),
    ResourceStrings2.translate(decodeString(toCharArray(""))),
  };
  /**
   * Static, so the count is shared by every subclass instance, not kept per dialog.
   */
  protected static int instanceCount = 0;
  
  protected MainFrame owner = null;
  protected CostCodeTableModel contentPanel = null;
  protected CellEditorPanel actionHandler = null;
  protected ValueEntryPanel mouseHandler = null;
  
  public static int exitCode;
  
  public OwnedDialogBase(MainFrame owner, String title) {
    // The true argument makes every subclass dialog modal to its MainFrame owner.
    super(owner, title, true);
    this.owner = owner;
    // Both helpers receive this before any subclass constructor body has run, so they must not
    // rely on subclass fields being set yet.
    actionHandler = new CellEditorPanel(this);
    mouseHandler = new ValueEntryPanel(this);
  }
  
  
  private static char[] toCharArray(String param) {
    char[] array = param.toCharArray();
    // Only one-character inputs get this extra XOR, applied before decodeString.
    if (array.length == 1)
      array[0] = (char) (array[0] ^ (char) 74);
    return array;
  }
   
  private static String decodeString(char[] x) {
    int len = x.length;
    for (int i = 0; i < len; i++) {
      // The mask cycles through five values by character index, so decoding depends only on each
      // character and its position.
      x[i] = (char) (x[i] ^
          (char) (i % 5 == 0 ? 2 : i % 5 == 1 ? 59 : i % 5 == 2 ? 20 : i % 5 == 3 ? 66 : 74));
    }
    return new String(x).intern();
  }
  
}
