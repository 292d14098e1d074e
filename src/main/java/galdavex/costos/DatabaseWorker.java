/*
 * Runs one of three panel operations on a background thread, chosen by the byte action code given
 * to the constructor. The constructor does the Swing-side work first: it marks the panel dirty
 * and, for code 50, asks for confirmation and shows an indeterminate progress dialog, or, for code
 * 49, collects a field and value from the filter dialog. It starts the thread only when the
 * operation goes ahead. run() then makes the matching panel call and clears the dirty mark, so
 * each instance serves exactly one action.
 */
package galdavex.costos;

import javax.swing.JOptionPane;

/**
 * Backgroundworker for cost item tables.
 */
class DatabaseWorker extends Thread {
    /**
     * The action that this runnable should perform.
     */
    private byte action;
    /**
     * Filter field chosen in the filter dialog; set only for action 49 and handed to runQuery from
     * run().
     */
    private String field;
    private String value;
    final CostItemActions owner;
    /**
     * Message fragments decoded once at class load; the constructor joins them with translated
     * text, the replacement count, the scaled value and a column name to build the confirmation
     * dialog.
     */
    private static final String[] strings = {
        unscrambleString(seedChars("")),
        unscrambleString(seedChars("")),
        unscrambleString(seedChars("")),
        unscrambleString(seedChars("")),
        unscrambleString(seedChars("")),
        unscrambleString(seedChars("")),
        unscrambleString(seedChars("")),
        unscrambleString(seedChars("")),
        unscrambleString(seedChars("")),
        unscrambleString(seedChars("")),
    };

    /**
     * Constructs a new worker thread.
     *
     * @param owner the {@code CostItemActions} in which this thread is created
     * @param action the value of {@code action}
     *
     * @see #action
     */
    public DatabaseWorker(final CostItemActions owner,
                          final byte       action) {
        super();
        this.owner = owner;
        int unusedFlag = AssemblyPanel.altFlow;

        this.action = action;

        // Code 48 needs no user input, so the thread is started straight away.
        if (this.action == 48) {
            owner.panel.markDirty();
            start();
        }

        if (this.action == 50) {
            int count = owner.panel.getReplacementCount();
            String fieldString = owner.panel.getReplacementField();
            Object valueString = owner.panel
                    .getReplacementTable()
                    .scaledValueForField(fieldString);

            String realField = fieldString;
            int selectedColumn = owner.panel.createEditor()
                    .getSelectedColumn();
            // With a column selected in the editor, its header text replaces the replacement field
            // name in the message; with no selection (-1) the field name from the panel is shown.
            if (selectedColumn != -1) {
                owner.panel.getColumnIndexes();
                realField = owner.panel.createEditor()
                        .getColumnModel()
                        .getColumn(selectedColumn)
                        .getHeaderValue()
                        .toString();
            }

            String msg = ResourceStrings2.translate(strings[4]) + " "
                    + count + " "
                    + ResourceStrings2.translate(strings[7]) + strings[6]
                    + valueString + strings[8]
                    + ResourceStrings2.translate(strings[9])
                    + strings[3] + realField + strings[0]
                    + ResourceStrings2.translate(strings[5]);
            String title = ResourceStrings2.translate(strings[1]) + " "
                    + count + " "
                    + ResourceStrings2.translate(strings[2]);
            int response = JOptionPane.showConfirmDialog(owner.frame,
                    msg,
                    title,
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE);

            // Any answer other than Yes, including closing the dialog, leaves the thread unstarted
            // and the panel unmarked.
            boolean performCost = (response == JOptionPane.YES_OPTION);

            if (performCost) {
                owner.panel.markDirty();
                ProgressDialog progress = ProgressDialog
                        .getInstance(owner.frame);
                // A negative total starts the progress dialog without a known end, since the
                // replacement count is only shown in the text.
                progress.startProgress(-1);
                start();
            }
        }

        if (this.action == 49) {
            Object[] fieldValue = FilterDialog2.showFilterDialog(owner.frame);

            // The filter dialog result is read as a two-element array; a null field leaves the
            // thread unstarted.
            field = (String) fieldValue[0];
            value = (String) fieldValue[1];
            if (field != null) {
                owner.panel.markDirty();
                start();
            }
        }
    }

    /**
     * Performs the requested action in the background.
     */
    @Override
    public void run() {
        int unusedFlag = AssemblyPanel.altFlow;

        // Each branch clears the dirty mark that the constructor set, once its panel call has
        // returned.
        if (action == 48) {
            owner.panel.reloadAssemblies();
            owner.panel.clearDirty();
        }

        if (action == 50) {
            owner.panel.applyReplacement();
            owner.panel.clearDirty();
        }

        if (action == 49) {
            owner.panel.runQuery(field, value);
            owner.panel.clearDirty();
        }
    }

    /**
     * Converts the input to a char array, XOR-ing the character with a fixed value only when there
     * is exactly one.
     */
    private static char[] seedChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 1);
        }
        return chars;
    }

    /**
     * XORs each character in place with a key picked by its position modulo 5, then returns the
     * interned string.
     */
    private static String unscrambleString(char[] chars) {
        char[] tmp = chars;
        for (int i = 0, n = tmp.length; i < n; i++) {
            tmp[i] = (char) (tmp[i] ^ (char) (i % 5 == 0
                    ? 119
                    : (i % 5 == 1
                    ? 67
                    : (i % 5 == 2
                    ? 9
                    : (i % 5 == 3
                    ? 51
                    : (char) 1)))));
        }
        return new String(tmp).intern();
    }
}
