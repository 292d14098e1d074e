/*
 * Runs one of three list-panel jobs on a background thread, chosen by the action code: 48 reloads
 * everything, 49 runs a query taken from a filter dialog, and 50 applies a pending change after
 * the user confirms it. The constructor does the interactive part on the caller's thread and
 * starts the thread itself, so callers only need to construct it. Each job marks the list panel
 * dirty before start and clears the mark at the end of run.
 */
package galdavex.costos;

import javax.swing.JOptionPane;

class ActionTask extends Thread {

    public ActionTask(CostController costcontroller, byte byte0) {
        super();
        owner = costcontroller;
        boolean flag = EditorDialog.flag;
        action = byte0;
        // Code 48 needs no input, so the panel is marked dirty and the work starts at once.
        if (action == 48) {
            costcontroller.listPanel.markDirty();
            start();
            if (!flag) {
                return;
            }
        }
        if (action == 49) {
            // The dialog returns a pair. A null first element means nothing was chosen, and then
            // neither markDirty nor start happens, so the panel is left untouched.
            Object aobj[] = FilterEditorDialog4.showDialog(costcontroller.context);
            title = (String) aobj[0];
            message = (String) aobj[1];
            if (title != null) {
                costcontroller.listPanel.markDirty();
                start();
            }
            if (!flag) {
                return;
            }
        }
        if (action == 50) {
            int i = costcontroller.listPanel.getPendingCount();
            String s = costcontroller.listPanel.getPendingField();
            Object obj = costcontroller.listPanel.getCurrentEquipment().scaledValueForField(s);
            int j = costcontroller.listPanel.createEditor().getSelectedColumn();
            String s2;
            // With no selected column (-1), the confirmation names the pending field itself
            // instead of a column header.
            if (j != -1) {
                costcontroller.listPanel.getFieldColumnIndexes();
                s2 = costcontroller.listPanel.createEditor().getColumnModel().getColumn(j)
                        .getHeaderValue().toString();
            } else {
                s2 = s;
            }
            // The message joins the translated texts with the pending count, the current
            // equipment's scaled value for the pending field, and the chosen column label.
            String s3 = ResourceStrings2.translate(encodedStrings[8]) + " " + i + " " + ResourceStrings2.translate(encodedStrings[7]) + encodedStrings[4] + obj + encodedStrings[1] + ResourceStrings2.translate(encodedStrings[2]) + encodedStrings[5] + s2 + encodedStrings[3] + ResourceStrings2.translate(encodedStrings[0]);
            String s4 = ResourceStrings2.translate(encodedStrings[6]) + " " + i + " " + ResourceStrings2.translate(encodedStrings[9]);
            int k = JOptionPane.showConfirmDialog(costcontroller.context, s3, s4, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
            // Declining leaves the thread unstarted and the panel not marked dirty.
            if (k == JOptionPane.YES_OPTION) {
                costcontroller.listPanel.markDirty();
                ProgressDialog.getInstance(costcontroller.context).startProgress(-1);
                start();
            }
        }
    }

    @Override
    public void run() {
        // Runs on the worker thread after start. Each branch does the panel work first and only
        // then clears the dirty mark, so the mark stays set for the whole job.
        boolean flag = EditorDialog.flag;
        if (action == 48) {
            owner.listPanel.reloadAll();
            owner.listPanel.clearDirty();
            if (!flag) {
                return;
            }
        }
        if (action == 49) {
            owner.listPanel.runQuery(title, message);
            owner.listPanel.clearDirty();
            if (!flag) {
                return;
            }
        }
        if (action == 50) {
            owner.listPanel.applyPendingChange();
            owner.listPanel.clearDirty();
        }
    }

    /**
     * Only a one-character string is changed here, by XOR with a fixed value; longer strings pass
     * to decodeChars unchanged.
     */
    private static char[] toXoredChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length == 1) {
            ac[0] ^= 0x4d;
        }
        return ac;
    }

    // XORs each character with a repeating five-value key
    private static String decodeChars(char ac[]) {
        int j = 0;
        for(int k = ac.length; j < k; j++) {
            switch(j % 5) {
            case 1: // '\001'
                ac[j] ^= '`';
                break;

            case 2: // '\002'
                ac[j] ^= '\004';
                break;

            case 3: // '\003'
                ac[j] ^= 'g';
                break;

            default:
                ac[j] ^= 'M';
                break;

            case 0: // '\0'
                ac[j] ^= '\036';
                break;
            }
        }

        // Interning makes equal decoded texts share one String instance.
        return (new String(ac)).intern();
    }

    final CostController owner;
    /**
     * Holds the code given to the constructor, so run picks the same job the constructor prepared.
     */
    private byte action;
    /**
     * Title and message are set only for code 49 and are passed to runQuery.
     */
    private String title;
    private String message;
    /**
     * Built once when the class loads; entries are read by index when composing the confirmation
     * dialog.
     */
    private static final String encodedStrings[] = {decodeChars(toXoredChars("")),
        decodeChars(toXoredChars("")), decodeChars(toXoredChars("")), decodeChars(toXoredChars("")),
        decodeChars(toXoredChars("")), decodeChars(toXoredChars("")), decodeChars(toXoredChars("")),
        decodeChars(toXoredChars("")), decodeChars(toXoredChars("")), decodeChars(toXoredChars(""))};
}
