/*
 * Abstract modal dialog base. It keeps its MainFrame owner and gives subclasses one shared table
 * of four translated title strings, which are built when the class loads by decoding character
 * data and passing each result through ResourceStrings2.translate.
 */
package galdavex.costos;

import javax.swing.JDialog;

public abstract class BaseDialog2 extends JDialog
{
  protected static final String titles[] = {
    ResourceStrings2.translate(decodeString(toChars(""))),
    ResourceStrings2.translate(decodeString(toChars(""))),
    ResourceStrings2.translate(decodeString(toChars(""))),
    ResourceStrings2.translate(decodeString(toChars("")))
  };
  protected MainFrame owner = null;
  protected ColumnLockTableModel controller = null;

  public BaseDialog2(MainFrame parent, String title)
  {
    // Passing true makes the dialog modal, so setVisible(true) blocks the caller until the dialog
    // is hidden.
    super(parent, title, true);
    owner = parent;
  }

  private static char[] toChars(String encoded) {
    char[] result = encoded.toCharArray();
    if (result.length == 1) {
      result[0] ^= 6;
    }
    return result;
  }

  /**
   * Each char is XORed in place with a key picked by its index modulo 5, then the string is
   * interned so equal results share one instance.
   */
  private static String decodeString(char[] encoded) {
    int max = encoded.length;
    for (int i = 0; i < max; i++) {
      switch (i % 5) {
        case 0:
          encoded[i] ^= 105;
          break;
        case 1:
          encoded[i] ^=  9;
          break;
        case 2:
          encoded[i] ^=  89;
          break;
        case 3:
          encoded[i] ^=  116;
          break;
        default:
          encoded[i] ^=  6;
      }
    }
    return (new String(encoded)).intern();
  }

}
