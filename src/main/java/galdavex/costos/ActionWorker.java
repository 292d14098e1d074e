/*
 * Runs one labor-list operation on a background thread, chosen by a mode byte. Mode 48 reloads the
 * list, mode 49 loads it with a label and value from CostPanel's dialog, and mode 50 applies a
 * pending field change once the user confirms. The constructor does the interactive part on the
 * calling thread, marks the owner's dialog dirty and only then calls start(), so run sees mode,
 * label and value already set. run calls the matching dialog method and then clears the dirty
 * mark. A cancelled prompt starts no thread.
 */
package galdavex.costos;

import javax.swing.JOptionPane;

class ActionWorker extends Thread
{
  private byte mode;
  private String label;
  private String value;
  final LaborOperations operations;
  private static final String[] encodedStrings = {decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars(""))};

  public ActionWorker(LaborOperations owner, byte mode)
  {
    super();
    this.operations = owner;
    // When Settings.total is zero, each matched mode returns at the end of its branch; otherwise
    // control reaches the later checks, which cannot match a different mode.
    int flag = Settings.total;
    this.mode = mode;
    if (this.mode == 48) {
      owner.dialog.markDirty();
      start();
      if (flag == 0)
        return;
    }
    if (this.mode == 49) {
      // Index 0 is the label and index 1 the value; a null label counts as cancelled, so nothing
      // is marked dirty and no thread starts.
      Object[] filterResult = CostPanel.showDialog(owner.context);
      this.label = ((String)filterResult[0]);
      this.value = ((String)filterResult[1]);
      if (this.label != null) {
        owner.dialog.markDirty();
        start();
      }
      if (flag == 0)
        return;
    }
    if (this.mode == 50) {
      int count = owner.dialog.getPendingCount();
      String field = owner.dialog.getPendingField();
      Object fieldValue = owner.dialog.getPendingMaterial().scaledValueForField(field);
      int selectedColumn = owner.dialog.createEditor().getSelectedColumn();
      String columnName = field;
      // -1 means no column is selected, so the message keeps the field name; otherwise the
      // selected column's header text replaces it.
      if (selectedColumn != -1) {
        owner.dialog.getFieldColumnIndexes();
        columnName = owner.dialog.createEditor().getColumnModel().getColumn(selectedColumn).getHeaderValue().toString();
      }
      String message = ResourceStrings2.translate(encodedStrings[4]) + " " + count + " " + ResourceStrings2.translate(encodedStrings[3]) + encodedStrings[6] + fieldValue + encodedStrings[0] + ResourceStrings2.translate(encodedStrings[9]) + encodedStrings[2] + columnName + encodedStrings[1] + ResourceStrings2.translate(encodedStrings[8]);
      String title = ResourceStrings2.translate(encodedStrings[7]) + " " + count + " " + ResourceStrings2.translate(encodedStrings[5]);
      if (JOptionPane.showConfirmDialog(owner.context, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION)
      {
        owner.dialog.markDirty();
        // The progress dialog is opened, with -1 as its argument, before the thread starts.
        ProgressDialog.getInstance(owner.context).startProgress(-1);
        start();
      }
    }
  }

  @Override
  public void run()
  {
    int flag = Settings.total;
    if (this.mode == 48) {
      this.operations.dialog.reloadLabors();
      this.operations.dialog.clearDirty();
      if (flag == 0)
        return;
    }
    if (this.mode == 49) {
      this.operations.dialog.loadLabors(this.label, this.value);
      this.operations.dialog.clearDirty();
      if (flag == 0)
        return;
    }
    if (this.mode == 50) {
      this.operations.dialog.applyPendingChange();
      this.operations.dialog.clearDirty();
    }
  }

  // Single-character strings get an extra XOR with a fixed value.
  private static char[] toChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1)
      chars[0] = (char)(chars[0] ^ 0x7D);
    return chars;
  }

  // XORs every character with a repeating five-value key.
  private static String decode(char[] chars)
  {
    int length = chars.length;
    char[] result = chars;
    for (int i = 0; length > i; length = length)
    {
      int key;
      // The key cycles with position: index 7 gives 7 % 5 = 2 and key 103, and index 9 gives 4 and
      // key 125.
      switch (i % 5) { case 0:
        key = 27;
        break;
      case 1:
        key = 34;
        break;
      case 2:
        key = 103;
        break;
      case 3:
        key = 16;
        break;
      default:
        key = 125; }
      result[i] = (char)(result[i] ^ key);
      i++;
    }
    return new String(result).intern();
  }
}
