/*
 * Runs one of three group-code operations, chosen by an op code of 48, 49 or 50, on its own
 * thread. The constructor does the calling-thread part: it asks for input or confirmation where
 * the op needs it, calls markDirty on the group code panel, and starts the thread itself. run then
 * does the panel work for the same op code and calls clearDirty. If a dialog is cancelled or
 * declined, the thread is never started.
 */
package galdavex.costos;

import javax.swing.JOptionPane;

/**
 * Runs a group code action on a separate background thread, after preparing
 * or confirming it on the calling thread.
 */
class BackgroundAction extends Thread {
    /**
     * Op code tested in both the constructor and run; any value other than 48, 49 or 50 neither
     * starts the thread nor does any work.
     */
    private byte action;
    /**
     * Set only for op 49, before start(), so run reads the values chosen in the dialog.
     */
    private String groupKey;
    private String newGroupName;
    final GroupCodeActions actions;
    /**
     * All ten entries are used only in the op 50 confirmation message and title.
     */
    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    /**
     * The thread starts from inside the constructor, so callers must not call start() again; a
     * second start on a Thread throws IllegalThreadStateException.
     */
    public BackgroundAction(GroupCodeActions theActions, byte op) {
        super();
        this.actions = theActions;
        action = op;
        if (action == 48) {
            actions.groupCodePanel.markDirty();
            start();
        }
        if (action == 49) {
            // Element 0 is the group key and element 1 the new name; a null key is treated as a
            // cancel and nothing runs.
            Object[] value = FilterDialog4.showDialog(actions.context);
            groupKey = (String) value[0];
            newGroupName = (String) value[1];
            if (groupKey != null) {
                actions.groupCodePanel.markDirty();
                start();
            }
        }
        if (action == 50) {
            int rowCount = actions.groupCodePanel.getBatchSize();
            String fieldName = actions.groupCodePanel.getBatchField();
            Object fieldValue = actions.groupCodePanel.getBatchSource().scaledValueForField
                    (fieldName);

            int col = actions.groupCodePanel.createEditor().getSelectedColumn();
            String columnName = fieldName;
            // A column index of -1 means no table column is selected, so the batch field name
            // stands in as the column label in the message.
            if (col != -1) {
                actions.groupCodePanel.getFieldColumnMap();
                columnName = actions.groupCodePanel.createEditor().getColumnModel
                        ().getColumn(col).getHeaderValue().toString();
            }

            StringBuffer message = new StringBuffer();
            message.append(ResourceStrings2.translate(strings[7]));
            message.append(" ").append(rowCount).append(" ").append(ResourceStrings2.translate(strings[3]))
                    .append(strings[9])
                    .append(fieldValue).append(strings[4]).append(ResourceStrings2.translate(strings[5]))
                    .append(strings[6]).append(columnName).append(strings[0]).append(ResourceStrings2.translate(strings[1]));
            String title = ResourceStrings2.translate(strings[2]) +
                    " " + rowCount + " " + ResourceStrings2.translate(strings[8]);
            if (JOptionPane.showConfirmDialog(actions.context, message.toString(),
                    title,
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE) ==
                    JOptionPane.YES_OPTION) {
                // Only a YES answer marks the panel dirty, opens the progress dialog and starts
                // the thread; NO or closing the dialog does nothing.
                actions.groupCodePanel.markDirty();
                ProgressDialog.getInstance(actions.context).startProgress(-1);
                start();
            }
        }
    }

    @Override
    public void run() {
        // Each branch ends with clearDirty, pairing with the markDirty call the constructor made
        // before start.
        if (action == 48) {
            actions.groupCodePanel.reloadAll();
            actions.groupCodePanel.clearDirty();
        }
        if (action == 49) {
            actions.groupCodePanel.runQuery(groupKey, newGroupName);
            actions.groupCodePanel.clearDirty();
        }
        if (action == 50) {
            actions.groupCodePanel.applyBatchEdit();
            actions.groupCodePanel.clearDirty();
        }
    }

    /**
     * Only a one-character input is XORed, with 0x75; empty or longer input comes back as its
     * plain char array.
     */
    private static char[] toXorChars(String inputString) {
        char[] chars = inputString.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x75);
        }
        return chars;
    }

    /**
     * The key is chosen by index modulo 5, for example index 7 gives 7 % 5 = 2 and key 0x42; the
     * result is interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            // xor against one of 5 keys, chosen by position
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x3b);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x37);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x42);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x2f);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x75);
            }
        }
        return new String(chars).intern();
    }
}
