/*
 * Thread that chooses in its constructor, by action code, whether to start itself, then performs
 * the matching operation on owner.state in run. Each path that starts marks the state dirty first,
 * and run clears the mark when done. Code 48 reloads filtered data at once. Code 49 asks
 * FilterDialog3 for a name and description and loads projects only when the name is non-null. Code
 * 50 asks the user to confirm a pending change before applying it.
 */
package galdavex.costos;

import javax.swing.JOptionPane;

class TableActionThread extends Thread
{
  private byte actionCode;
  private String name;
  private String description;
  final VersionCheckBase owner;
  // Stored XOR-encoded, decoded once when the class is loaded
  private static final String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };

  public TableActionThread(VersionCheckBase parent, byte code)
  {
    this.owner = parent;

    // actionCode, name and description must be set before start, because run reads them on the new
    // thread.
    this.actionCode = code;
    Object[] arrayOfObject;
    String allItemsTitle;
    if (this.actionCode == 48) {
      this.owner.state.markDirty();
      start();
      if (!AbstractCostDialog.modified) return;
    }

    if (this.actionCode == 49) {
      // The returned array holds the name at index 0 and the description at index 1. A null name
      // cancels the load.
      arrayOfObject = FilterDialog3.showDialog(this.owner.parent);
      this.name = ((String)arrayOfObject[0]);
      this.description = ((String)arrayOfObject[1]);
      if (this.name != null) {
        this.owner.state.markDirty();
        start();
      }
      if (!AbstractCostDialog.modified) return;
    }

    if (this.actionCode == 50) {
      int count = this.owner.state.getPendingCount();
      String fieldName = this.owner.state.getPendingField();
      Object totalRate = this.owner.state.getPendingProject().scaledValueForField(fieldName);

      // When a column is selected, its header text replaces the raw field name in the confirmation
      // message.
      int selectedColumn = this.owner.state.createEditor().getSelectedColumn();
      String fieldLabel = fieldName;
      if (selectedColumn != -1) {
        this.owner.state.getDefaultColumnIndexes();
        fieldLabel = this.owner.state.createEditor().getColumnModel().getColumn(selectedColumn).getHeaderValue().toString();
      }

      // Builds the confirmation text from translated fragments, the pending item count, the scaled
      // value for the field and the field label.
      allItemsTitle = ResourceStrings2.translate(strings[3]) + " " + count + " " + ResourceStrings2.translate(strings[0]) + strings[1] + totalRate + strings[7] + ResourceStrings2.translate(strings[8]) + strings[5] + fieldLabel + strings[2] + ResourceStrings2.translate(strings[4]);

      String title = ResourceStrings2.translate(strings[6]) + " " + count + " " + ResourceStrings2.translate(strings[9]);

      int response = JOptionPane.showConfirmDialog(this.owner.parent, allItemsTitle, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);

      // Only Yes starts the work. The progress dialog is shown before the thread begins.
      if (response == JOptionPane.YES_OPTION) {
        this.owner.state.markDirty();
        ProgressDialog.getInstance(this.owner.parent).startProgress(-1);
        start();
      }
    }
  }

  @Override
  public void run()
  {
    // Runs off the event thread. Each branch ends by clearing the dirty mark set in the
    // constructor.
    if (this.actionCode == 48) {
      this.owner.state.reloadFiltered();
      this.owner.state.clearDirty();
      if (!AbstractCostDialog.modified) return;
    }

    if (this.actionCode == 49) {
      this.owner.state.loadProjects(this.name, this.description);
      this.owner.state.clearDirty();
      if (!AbstractCostDialog.modified) return;
    }

    if (this.actionCode == 50) {
      this.owner.state.applyPendingChange();
      this.owner.state.clearDirty();
    }
  }

  /**
   * One-character strings are XORed with 0x57 first.
   */
  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x57;
    }
    return chars;
  }

  /**
   * XORs each character in place with a key chosen by position modulo 5, then interns the result.
   */
  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 74;
        break;
      case 1:
        key = 35;
        break;
      case 2:
        key = 4;
        break;
      case 3:
        key = 37;
        break;
      default:
        key = 87;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
