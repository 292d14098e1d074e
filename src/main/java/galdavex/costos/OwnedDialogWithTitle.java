/*
 * Abstract base for modal dialogs owned by the MainFrame, like OwnedDialogBase, but it carries a
 * DelegatingTableModel and a larger shared label table. All labels are decoded and translated once
 * when the class loads. The static title field is likewise fixed at load time from
 * ResourceStrings.getDefaultCountryText. The constructor stores the owner and creates a
 * CellEditorPanel and a ValueEntryPanel bound to the new dialog.
 */
package galdavex.costos;

import javax.swing.JDialog;

public abstract class OwnedDialogWithTitle extends JDialog {
  
  /**
   * Every entry is decoded and then translated during static initialization, so ResourceStrings2
   * must be usable before this class is first touched.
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
    ResourceStrings2.translate(decodeString(toCharArray(""))),
    ResourceStrings2.translate(decodeString(toCharArray(""))),
    ResourceStrings2.translate(decodeString(toCharArray(""))),
    ResourceStrings2.translate(decodeString(toCharArray(""))),
    ResourceStrings2.translate(decodeString(toCharArray(""))),
    ResourceStrings2.translate(decodeString(toCharArray(""))),
    ResourceStrings2.translate(decodeString(toCharArray(""))),
    ResourceStrings2.translate(decodeString(toCharArray(""))),
    ResourceStrings2.translate(decodeString(toCharArray(""))),
    ResourceStrings2.translate(decodeString(toCharArray(""))),
    ResourceStrings2.translate(decodeString(toCharArray(""))),
    ResourceStrings2.translate(decodeString(toCharArray(""))),
    ResourceStrings2.translate(decodeString(toCharArray("")))
  };
  
  /**
   * A static counter shared by all subclass instances.
   */
  protected static int count = 0;
  /**
   * Set once when the class loads and not refreshed afterwards; the constructor parameter of the
   * same name hides this field inside the constructor.
   */
  protected static String title = ResourceStrings.getDefaultCountryText();
  
  protected MainFrame owner = null;
  /**
   * Left null here; subclasses are expected to assign the model they use.
   */
  protected DelegatingTableModel model = null;
  protected CellEditorPanel actionHandler = null;
  protected ValueEntryPanel mouseHandler = null;
  
  public static int exitCode;
  
  public OwnedDialogWithTitle(MainFrame owner, String title) {
    // Inside this constructor, title refers to the parameter, so the window title comes from the
    // caller and not from the static default-country text; the true argument makes the dialog
    // modal.
    super(owner, title, true);
    this.owner = owner;
    // The handlers get this before any subclass constructor body runs, so subclass state is not
    // yet set when they are built.
    actionHandler = new CellEditorPanel(this);
    mouseHandler = new ValueEntryPanel(this);
  }
  
  private static char[] toCharArray(String param) {
    // A one-character input is XORed with 118 first, so single characters go through two mask
    // steps.
    char[] array = param.toCharArray();
    if (array.length == 1)
      array[0] = (char) (array[0] ^ (char) 118);
    return array;
  }
   
  private static String decodeString(char[] x) {
    int len = x.length;
    for (int i = 0; i < len; i++) {
      // Each character is XORed with one of five values picked by its index modulo 5, then the
      // result is interned so equal labels share one instance.
      x[i] = (char) (x[i] ^
          (char) (i % 5 == 0 ? 86 : i % 5 == 1 ? 55 : i % 5 == 2 ? 124 : i % 5 == 3 ? 68 : 118));
    }
    return new String(x).intern();
  }
}
