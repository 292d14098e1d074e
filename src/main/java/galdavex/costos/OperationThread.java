/*
 * Runs one of three session operations on a background thread, chosen by a mode byte. 0x30 reloads
 * suppliers, 0x31 loads query results from a source and target path picked in a dialog, and 0x32
 * pastes clipboard rows after the user confirms. The constructor does the dialog work on the
 * calling thread and calls start only when the operation should go ahead. Each mode marks the
 * session dirty before start, and run clears the flag after the session call returns.
 */
package galdavex.costos;

import javax.swing.JOptionPane;

class OperationThread extends Thread {

  private byte mode;
  private String sourcePath;
  private String targetPath;

  final ProcurementActions actions;

  public OperationThread(ProcurementActions actions, byte mode) {
    super();
    this.actions = actions;
    this.mode = mode;
    // When this flag is zero, each mode block returns once its case is handled. Otherwise control
    // falls through to the later checks, which do nothing because mode equals only one of the
    // three values.
    int hashMap = SupplierPanel.unusedFlag;
    if (this.mode == (byte) 0x30) {
      actions.session.markDirty();
      start();
      if (hashMap == 0) {
        return;
      }
    }
    if (this.mode == (byte) 0x31) {
      // The dialog returns the source in element 0 and the target in element 1. A null source
      // means nothing was chosen, so the thread is never started and the session is not marked
      // dirty.
      Object[] values = TableRendererOwner.showDialog(actions.context);
      sourcePath = (String) values[0];
      targetPath = (String) values[1];
      if (sourcePath != null) {
        actions.session.markDirty();
        start();
      }
      if (hashMap == 0) {
        return;
      }
    }
    if (this.mode == 0x32) {
      int selectedRow = actions.session.getClipboardRowCount();
      String vColumnName = actions.session.getClipboardField();
      Object value = actions.session.getClipboardSupplier().scaledValueForField(vColumnName);
      int col = actions.session.createEditor().getSelectedColumn();
      String columnName;
      // A column index of -1 means no column is selected, so the message names the clipboard's own
      // field. Otherwise it shows the header text of the selected column.
      if (col == -1) {
        columnName = vColumnName;
      } else {
        actions.session.getColumnFieldIndexes();
        columnName = actions.session.createEditor().getColumnModel().getColumn(col).getHeaderValue().toString();
      }
      // The message joins translated fragments with fixed separators. It includes the clipboard
      // row count and the clipboard supplier's scaled value for the field.
      String message = ResourceStrings2.translate(encodedStrings[9]) + " " + selectedRow + " "
          + ResourceStrings2.translate(encodedStrings[3]) + encodedStrings[5] + value
          + encodedStrings[1] + ResourceStrings2.translate(encodedStrings[2])
          + encodedStrings[8] + columnName + encodedStrings[7]
          + ResourceStrings2.translate(encodedStrings[4]);

      String title = ResourceStrings2.translate(encodedStrings[6]) + " " + selectedRow + " "
          + ResourceStrings2.translate(encodedStrings[0]);

      int choice = JOptionPane.showConfirmDialog(actions.context, message, title, JOptionPane.YES_NO_OPTION,
          JOptionPane.INFORMATION_MESSAGE);
      // Only a YES answer goes ahead. A NO answer or a closed dialog leaves the session unchanged
      // and the thread unstarted. The progress dialog is started before the thread so that it is
      // already up while the paste runs.
      if (choice == JOptionPane.YES_OPTION) {
        actions.session.markDirty();
        ProgressDialog.getInstance(actions.context).startProgress(-1);
        start();
      }
    }
  }

  @Override
  public void run() {
    int operHashMap = SupplierPanel.unusedFlag;
    if (mode == ((byte) 0x30)) {
      actions.session.reloadSuppliers();
      actions.session.clearDirty();
      if (operHashMap == 0) {
        return;
      }
    }

    if (mode == ((byte) 0x31)) {
      // The two paths were stored by the constructor, which starts this mode only after a non-null
      // source was chosen.
      actions.session.loadQueryResults(sourcePath, targetPath);
      actions.session.clearDirty();
      if (operHashMap == 0) {
        return;
      }
    }
    if (mode == 0x32) {
      actions.session.pasteClipboard();
      actions.session.clearDirty();
    }
  }
  
  private static final String[] encodedStrings = {
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars(""))
   };
  
   /**
    * A one-character input has its character XORed with 70. Other lengths pass through unchanged.
    */
   private static char[] toXoredChars(String input) {
     char[] chars = input.toCharArray();  
           if (chars.length == 1)  { 
              chars[0] = (char) (chars[0] ^ 70);
              }
           return chars;
       }
   /**
    * Each character is XORed with a key chosen by its position modulo 5 (for example, position 0
    * uses 33 and position 4 uses 70). The interned result is returned.
    */
   private static String decodeString(char[] buffer) {  
         int idx = buffer.length;  
               for(int i = 0;  
                        i < (idx = buffer.length); i++) { 
                  switch(i % 5) {
                     case 3:   buffer[i] = (char) ( buffer[i] ^ 8 );  
                               break;
                     case 4:   buffer[i] = (char) ( buffer[i] ^ 70 );  
                               break;
                     case 2:   buffer[i] = (char) ( buffer[i] ^ 29 );  
                               break;
                     case 0:   buffer[i] = (char) ( buffer[i] ^ 33 );  
                               break;
                     case 1:   buffer[i] = (char) ( buffer[i] ^ 24 );  
                               break;
                     }
                    }

   return (new String(buffer)).intern();  
   }
}
