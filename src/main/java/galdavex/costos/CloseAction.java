/*
 * Defines a Swing action that closes its ReportPreviewFrame. Its label comes from a string decoded
 * by the class's own helpers and is then passed through ResourceStrings2.translate.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAction extends AbstractAction {
  
  final ReportPreviewFrame owner;
  private static final String label = decodeString(toCharArray(""));
  
  public CloseAction(ReportPreviewFrame frame) {
    // The label is decoded once in the static initializer and translated at construction time, so
    // every instance gets the current translation.
    super(ResourceStrings2.translate(label));
    owner = frame;
  }
  
  public void actionPerformed(ActionEvent e) {
    // The owner's close() runs before dispose(), so its own teardown happens while the window
    // still exists.
    owner.close();
    owner.dispose();
  }
  
  private static char[] toCharArray(String param) {
    char[] array = param.toCharArray();
    if (array.length == 1)
        array[0] = (char) (array[0] ^ 0x43);
    return array;
  }

  private static String decodeString(char[] x) {
    int len = x.length;
    for (int i = 0; i < len; i++)
      x[i] = (char) (x[i] ^ (char) (i % 5 == 0 ? 0x12 : i % 5 == 1 ? 0x2f : i % 5 == 2 ? 0x4b : i % 5 == 3 ? 0x1f : 0x43));
    return new String(x).intern();
  }
}
