/*
 * Runs one of three operations on a table dialog on a separate thread, chosen by the action byte
 * passed to the constructor. The constructor does the part that needs the user: the import dialog
 * for action 49, and a yes/no confirmation for action 50. It then marks the owner's dialog dirty
 * and starts the thread. run() performs the matching dialog operation and clears the dirty mark,
 * so every markDirty here comes before start() and clearDirty comes after the work. If no file is
 * chosen or the answer is No, the thread is not started.
 */
package galdavex.costos;

import javax.swing.JOptionPane;

/** 
 * Perform the given action
 * @see galdavex.costos.ConsumableOperations
 */
class BackgroundTask extends Thread {
    
    /**
     * Selects the operation; the constructor and run() both test it against 48, 49 and 50, and it
     * is never changed after construction.
     */
    private byte action;
    /**
     * Set only for action 49, from the import dialog's result, and read by run() on the worker
     * thread.
     */
    private String fileName;
    private String fileType;
    final ConsumableOperations owner;
    /**
     * Message fragments built once in the static block and picked by index when the confirmation
     * text and title are assembled.
     */
    private static final String[] strings;

    public BackgroundTask(ConsumableOperations operations, byte b) {
        
        super();

        // When this static flag is zero, each branch returns once it has handled its action.
        // Otherwise control goes on to the later tests, which cannot match because action is
        // unchanged.
        int code = OwnedDialogBase.exitCode;

        owner = operations;
        action = b;
        if (action == 48) {
            this.owner.dialog.markDirty();
            // The thread starts at once without asking the user; run() reloads the table.
            start();
            if (code == 0) {
                return;
            }
        }

        if (action == 49) {
            // The result array holds the chosen file name at index 0 and its type at index 1. A
            // null name leaves the thread unstarted and the dialog not marked dirty.
            Object[] importResult = FilterEditorDialog2.showDialog(operations.owner);
            fileName = (String) importResult[0];
            fileType = (String) importResult[1];

            if (fileName != null) {
                operations.dialog.markDirty();
                start();
            }
            if (code == 0) {
                return;
            }
        }

        if (action == 50) {
            // Count, field name and scaled value are gathered only to build the confirmation text
            // shown to the user.
            int count = operations.dialog.getSelectedCount();
            String fieldName = operations.dialog.getCurrentField();
            Object fieldValue =
                operations.dialog.getCurrentTable().scaledValueForField(
                    fieldName);

            int colIndex = operations.dialog.createEditor().getSelectedColumn();
            // When a table column is selected, that column's header text replaces the current
            // field name in the message.
            if (colIndex != -1) {
              operations.dialog.getFieldColumnIndexes();
              fieldName =
                    operations.dialog.createEditor().getColumnModel().getColumn(
                        colIndex).getHeaderValue().toString();
            }

            // The message interleaves translated fragments with the row count, the field value and
            // the field name; the title combines two more translated fragments with the count.
            String msg =
                ResourceStrings2.translate(strings[5])
                    + " "
                    + count
                    + " "
                    + ResourceStrings2.translate(strings[2])
                    + strings[8]
                    + fieldValue + strings[7]
                    + ResourceStrings2.translate(strings[6])
                    + strings[4] + fieldName
                    + strings[9]
                    + ResourceStrings2.translate(strings[1]);

            String title =
                ResourceStrings2.translate(strings[0])
                    + " "
                    + count
                    + " "
                    + ResourceStrings2.translate(strings[3]);

            if (JOptionPane.showConfirmDialog(
                        operations.owner,
                        msg,
                        title,
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.INFORMATION_MESSAGE)
                    == JOptionPane.YES_OPTION)
                {
                    operations.dialog.markDirty();
                    // The progress display is opened before start(), so it is already up while
                    // applyFieldToSelected runs on the worker thread.
                    ProgressDialog.getInstance(operations.owner)
                        .startProgress(-1);
                    start();
                }
        }
    }

    public void run() {
        
        // Same static flag as in the constructor, with the same effect on whether the later tests
        // are reached.
        int code = OwnedDialogBase.exitCode;
        if (action == 48) {
            this.owner.dialog
                .reloadTable();
            // Clearing the dirty mark after the reload pairs it with the markDirty call the
            // constructor made before start().
            this.owner.dialog.clearDirty();
            if (code == 0) {
                return;
            }
        }
        if (action == 49) {
            this.owner.dialog.runQuery(
                fileName, fileType);
            this.owner.dialog.clearDirty();
            if (code == 0) {
                return;
            }
        }
        if (action == 50) {
            this.owner.dialog
                .applyFieldToSelected();
            this.owner.dialog.clearDirty();
        }
    }

    /**
     * Only a one-character string has its character XORed with a fixed constant here; longer
     * strings pass through unchanged to decodeString, which XORs the returned array in place.
     */
    private static char[] toXorChars(String content) {

      char[] chars = content.toCharArray();
      if (chars.length == 1) {
          chars[0] ^= '3';
      }

      return chars;

  }
    
    /**
     * XORs each character with a key picked by its position modulo 5: 19, 102, 42, 19, then 51.
     * For example, positions 0 and 5 both use 19, and position 1 uses 102. The result is interned.
     */
    private static String decodeString(char[] chars) {
        
        char[] content = chars;
        char c = 0;
        int n = content.length;
        for (int i=0; n>i; i++) {
            switch (i % 5) {
                case 0:
                    c = 19;
                    break;
                case 1:
                    c = 102;
                    break;
                case 2:
                    c = 42;
                    break;
                case 3:
                    c = 19;
                    break;
                default:
                    c = 51;
                    break;
            }
            content[i] ^= c;
        }
        return (new String(content)).intern();
    }

    static {
        // Every entry is computed once, when the class is loaded.
        strings =
            (new String[] {
                decodeString(toXorChars("")), // 0
                decodeString(toXorChars("")), // 1
                decodeString(toXorChars("")), // 2
                decodeString(toXorChars("")), // 3
                decodeString(toXorChars("")), // 4
                decodeString(toXorChars("")), // 5
                decodeString(toXorChars("")), // 6
                decodeString(toXorChars("")), // 7
                decodeString(toXorChars("")), // 8
                decodeString(toXorChars("")) // 9
            });
    }
}
