/*
 * Base class for modal cost dialogs: the constructor passes the owning MainFrame, the title and a
 * modal flag of true to JDialog, and keeps the owner for subclasses. The shared labels array is
 * built once when the class loads. Each literal goes through toXorChars, then xorDecode, then
 * ResourceStrings2.translate. Subclasses read labels and fill tableModel.
 */
package galdavex.costos;

import javax.swing.JDialog;

public abstract class AbstractCostDialog extends JDialog {
  static boolean flag;
  static boolean flowFlag;
  protected static final String[] labels = new String[] { ResourceStrings2.translate(xorDecode(toXorChars(""))), ResourceStrings2.translate(xorDecode(toXorChars(""))), ResourceStrings2.translate(xorDecode(toXorChars("")))};
  protected MainFrame owner = null;
  protected ColumnLockTableModel2 tableModel = null;
  /**
   * Public and static, so a single value is shared by every dialog instance rather than kept per
   * window.
   */
  public  static boolean modified = false;

  public AbstractCostDialog(MainFrame owner ,String str) {
    super(owner,str,true);
    this.owner = owner;
  }

  // first step of the string decoding: a single character gets its own xor
  private static char[] toXorChars(String value) {
    char[] chars = value.toCharArray();
    // A one-character input is xored with 72 here and again with 7 by xorDecode at index 0, so its
    // combined key is 72 ^ 7 = 79.
    if (chars.length == 1) {
      chars[0] ^= 72;
    }
    return chars;
  }

  // xors every character with a five-value rotating key
  private static String xorDecode(char[] chars) {
    int length = chars.length;
    char[] source = chars;
    for (int index = 0; (length = length) > index; ++index) {
      char[] target = source;
      int position = index;
      char value = target[position];
      int key;
      // The key cycles with the index mod 5, so index 6 uses 30 and index 9 falls to the default
      // 72.
      switch (index % 5) {
        case 0:
          key = 7;
          break;
        case 1:
          key = 30;
          break;
        case 2:
          key = 54;
          break;
        case 3:
          key = 53;
          break;
        default:
          key = 72;
          break;
      }
      target[position] = (char) (value ^ key);
    }
    // Interning makes equal decoded strings share one instance.
    return new String(source).intern();
  }
}
