/*
 * On each key release in the path field, enables OK only when the lowercased text ends with SUFFIX
 * and is more than four characters long; otherwise OK is disabled.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SearchFieldKeyListener extends KeyAdapter
{
  /**
   * Built once at class load and compared against on every key release.
   */
  private static final String SUFFIX = decode(toChars(""));
  final DatabaseFileDialog outer;

  private SearchFieldKeyListener(DatabaseFileDialog dialog)
  {
    this.outer = dialog;
  }

  @Override
  public void keyReleased(KeyEvent event)
  {
    if ((this.outer.pathField.getText().toLowerCase().endsWith(SUFFIX)) && (this.outer.pathField.getText().length() > 4))
    {
      this.outer.okButton.setEnabled(true);
      // With LocalizedMenuNode.loopFlag nonzero, control falls through and OK is disabled even
      // after a match.
      if (LocalizedMenuNode.loopFlag == 0) return;
    }
    this.outer.okButton.setEnabled(false);
  }

  SearchFieldKeyListener(DatabaseFileDialog dialog, InitialFocusListener focusListener)
  {
    this(dialog);
  }

  // Decodes an obfuscated string constant
  private static String decode(char[] chars)
  {
    int length = chars.length;
    for (int k = 0; length > k; k++)
    {
      // Each char is XORed with a key chosen by its position modulo 5.
      chars[k] = ((char)(chars[k] ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? '\031' : 'C' : '\035' : ',' : 'N')));
    }
    return new String(chars).intern();
  }

  private static char[] toChars(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length == 1)
    {
      chars[0] = ((char)(chars[0] ^ 0x19));
    }
    return chars;
  }
}
