/*
 * Runs one of three changes to a MaterialSyncController's state on a background thread, chosen by
 * the action code given to the constructor. The constructor does the dialog work on the calling
 * thread: for 49 it collects credentials from FilterDialog, and for 50 it asks the user to
 * confirm. It then marks owner.state dirty and starts itself. run performs the matching load or
 * apply on owner.state and clears the dirty mark. The thread is started only when the dialog step
 * succeeds, so a cancelled dialog leaves the state untouched.
 */
package galdavex.costos;

import javax.swing.JOptionPane;

class ActionThread2 extends Thread
{
    // 48 refreshes, 49 applies with credentials, 50 executes after confirmation
    private byte action;
    /**
     * User name and password returned by FilterDialog, set only for action 49 and read by run on
     * the worker thread.
     */
    private String uname;
    private String pw;
    final MaterialSyncController owner;
    
    /**
     * Text fragments for the confirmation dialog of action 50, each decoded once at class
     * initialisation. Entries 0, 1, 2, 4, 5 and 9 go through ResourceStrings2.translate; entries
     * 3, 6, 7 and 8 are inserted as they are between the values.
     */
    private final static String[] strings =
    {
        xorDecode(toXorChars("")),         // 0
        xorDecode(toXorChars("")),         // 1
        xorDecode(toXorChars("")),         // 2
        xorDecode(toXorChars("")),         // 3
        xorDecode(toXorChars("")),         // 4
        xorDecode(toXorChars("")),       // 5
        xorDecode(toXorChars("")),         // 6
        xorDecode(toXorChars("")),         // 7
        xorDecode(toXorChars("")),     // 8
        xorDecode(toXorChars("")),     // 9
    };


    public ActionThread2(MaterialSyncController owner, byte action)
    {
        super();
        boolean enabled = ActionFlags.enabled;
        this.owner = owner;
        this.action = action;
        if (this.action == 48)
        {
            // The dirty mark is set here before the worker starts, and run clears it once loading
            // has finished.
            owner.state.markDirty();
            this.start();
            if (!enabled)
                return;
        }

        if (this.action == 49)
        {
            // answers[0] is the user name and answers[1] the password; a null user name means the
            // dialog gave no credentials, so the thread is never started.
            Object[] answers = FilterDialog.show(owner.host);
            uname = (String)answers[0];
            pw = (String)answers[1];
            if (uname != null)
            {
                owner.state.markDirty();
                this.start();
            }
            if (!enabled)
                return;
        }

        if (this.action == 50)
        {
            // Gathers the pending count, the pending field name and the pending material's scaled
            // value for that field, all of which are shown in the confirmation text.
            int selRow = owner.state.getPendingCount();
            String columnName = owner.state.getPendingField();
            Object scaledValue = owner.state.getPendingMaterial().scaledValueForField(columnName);
            int tableSelCol = owner.state.createEditor().getSelectedColumn();
            // -1 means no column is selected; otherwise the selected column's header text replaces
            // the pending field name in the message.
            if (tableSelCol != -1)
            {
                owner.state.getDefaultColumnMap();
                columnName = owner.state.createEditor().getColumnModel().getColumn(tableSelCol).getHeaderValue().toString();
            }
            // Alternates translated fragments with raw separators around the count, the scaled
            // value and the column name.
            String msg = ResourceStrings2.translate(strings[4]) +
                         " " + selRow + " " +
                         ResourceStrings2.translate(strings[9]) + strings[6] +
                         scaledValue + strings[3] +
                         ResourceStrings2.translate(strings[2]) + strings[8] +
                         columnName + strings[7] +
                         ResourceStrings2.translate(strings[5]);
            String title = ResourceStrings2.translate(strings[0]) + " " + selRow + " " + ResourceStrings2.translate(strings[1]);
            // Only YES starts the worker; choosing NO or closing the dialog leaves the pending
            // change unapplied.
            int answer = JOptionPane.showConfirmDialog(owner.host, msg, title, JOptionPane.YES_NO_OPTION,
                                                       JOptionPane.INFORMATION_MESSAGE);
            if (answer == JOptionPane.YES_OPTION)
            {
                owner.state.markDirty();
                // The progress display is started before the thread, so it is already showing
                // while applyPendingChange runs.
                ProgressDialog.getInstance(owner.host).startProgress(-1);
                this.start();
            }
        }
    }

    /**
     * Executes on the worker thread; each branch performs its load or apply and then clears the
     * dirty mark that the constructor set.
     */
    @Override
    public void run()
    {
        boolean enabled = ActionFlags.enabled;

        if (action == 48)
        {
            owner.state.loadAll();
            owner.state.clearDirty();
            if (!enabled)
                return;
        }

        if (action == 49)
        {
            // Uses the credentials captured in the constructor before the thread was started.
            owner.state.loadFromQuery(uname, pw);
            owner.state.clearDirty();
            if (!enabled)
                return;
        }

        if (action == 50)
        {
            owner.state.applyPendingChange();
            owner.state.clearDirty();
        }
    }

		
    /**
     * Turns the string into a char array; only a one-character string has its single char XORed
     * with 0x53 first, and all other lengths pass through unchanged.
     */
    private static char[] toXorChars(final String str) 
		{
			char[] result = str.toCharArray();
			if (result.length == 1) 
			{
				result[0] = (char) (result[0] ^ 0x53);
			}
			return result;
		}

		/**
		 * XORs each char in place with a five-char key chosen by index modulo 5, so index 7 uses
		 * keyArray[2], and returns the interned result.
		 */
		private static String xorDecode(final char[] chars) 
		{
			final int keyLength = 5;
			final char[] keyArray = new char[keyLength];
			keyArray[0] = (char) 0x4b;
			keyArray[1] = (char) 0x23;
			keyArray[2] = (char) 0x36;
			keyArray[3] = (char) 0x75;
			keyArray[4] = (char) 0x53;

			final int len = chars.length;
			char[] result = chars;
			for (int i = 0; i < len; i++) 
			{
				result[i] = (char) (result[i] ^ keyArray[i % keyLength]);
			}
			return new String(result).intern();
		}
}
