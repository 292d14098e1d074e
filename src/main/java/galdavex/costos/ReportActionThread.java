/*
 * Runs one of three panel actions on a background thread, picked by the action byte given to the
 * constructor. With 48 it reloads every row; with 49 it first asks the filter dialog for a row and
 * column name and then loads the matching records; with 50 it first asks the user to confirm
 * pasting the copied field into the copied rows. The constructor does all dialog work on the
 * calling thread, marks the panel dirty and only then calls start(), so run() sees the fields
 * already set. A cancelled dialog leaves the thread unstarted and the panel untouched.
 */
package galdavex.costos;

import javax.swing.JOptionPane;

/**
 * Runs a reload, filter or fill action on the data model in a separate
 * thread, so that the calling ui is not blocked.
 */

class ReportActionThread extends Thread
{
    /**
     * Selects the branch in both the constructor and run(); any value other than 48, 49 or 50
     * starts no thread.
     */
    private byte action;
    private String rowName;
    private String columnName;
    private final SyncTaskBase outer;

    public ReportActionThread( SyncTaskBase outer, byte action)
    {
        this.outer = outer;
        this.action = action;

        if( this.action == 48)
        {
            outer.panel.markDirty();
            start();
        }

        if( this.action == 49)
        {
            // The dialog answers with an array whose first two slots hold the row and column
            // names; a null row name counts as cancel, so nothing is marked dirty and start() is
            // never called.
            Object[] uiResponse = FilterManagerDialog.showDialog( outer.context);
            rowName = (String) uiResponse[0];
            columnName = (String) uiResponse[1];
            if( rowName != null)
            {
                outer.panel.markDirty();
                start();
            }
        }

        if( this.action == 50)
        {
            int howMany = outer.panel.getCopiedRowCount();
            String fieldToPaste = outer.panel.getCopiedField();
            // The copied record formats the value of the copied field for display in the
            // confirmation message.
            Object prettyValue = outer.panel.getCopiedRecord().scaledValueForField( fieldToPaste);
        	int nSelectedModel = outer.panel.createEditor().getSelectedColumn();
        	String headerString;
        	// With no column selected (-1) the raw field name labels the message; otherwise the
        	// visible header text of the selected column is shown.
        	if( nSelectedModel == -1)
        		headerString = fieldToPaste;
        	else
        	{
        		outer.panel.getFieldColumnOrder();
        		headerString = outer.panel.createEditor().getColumnModel().getColumn( nSelectedModel).getHeaderValue().toString();
        	}
            // The message joins translated fragments and literal separators from strings around
            // three values, in this order: row count, copied value, column header.
            StringBuilder sb = new StringBuilder();
            sb.append( ResourceStrings.translate( strings[7]));
            sb.append( " ");
            sb.append( howMany);
            sb.append( " ");
            sb.append( ResourceStrings.translate( strings[8]));
            sb.append( strings[5]);
            sb.append( prettyValue);
            sb.append( strings[0]);
            sb.append( ResourceStrings.translate( strings[9]));
            sb.append( strings[2]);
            sb.append( headerString);
            sb.append( strings[4]);
            sb.append( ResourceStrings.translate( strings[6]));
            String dialogMessage = sb.toString();

            String ttl = ResourceStrings.translate( strings[3]);
            StringBuilder toSB = new StringBuilder();
            toSB.append( ttl);
            toSB.append( " ");
            toSB.append( howMany);
            toSB.append( " ");
            toSB.append( ResourceStrings.translate( strings[1]));
            String okCancelTitle = toSB.toString();

            int okCancel = JOptionPane.showConfirmDialog( outer.context, dialogMessage, okCancelTitle, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE );

            if( okCancel == JOptionPane.YES_OPTION)
            {
                outer.panel.markDirty();
                // Only the paste opens the progress dialog, and it does so before the thread
                // starts.
                ProgressDialog.getInstance( outer.context).startProgress( -1);
                start();
            }
    	}
    }

    /**
     * Runs on the new thread. clearDirty follows each panel call, so the dirty mark set in the
     * constructor lasts for the whole operation; if the panel call throws, the mark stays set.
     */
    @Override
    public void run()
    {
        if( action == 48)
        {
            outer.panel.reloadAllRows();
            outer.panel.clearDirty();
        }

        if( action == 49)
        {
            outer.panel.loadRecords( rowName, columnName);
            outer.panel.clearDirty();
        }

        if( action == 50)
        {
        	outer.panel.pasteCopiedFields();
        	outer.panel.clearDirty();
        }
    }
    private static char[] toXorChars( String plainVersion)
    {
        char[] cs = plainVersion.toCharArray();
        if( cs.length == 1)
            cs[0] ^= 21;
        return cs;
    }

    /**
     * XORs each character with one of five values picked by its index modulo 5, then interns the
     * result so equal texts share one instance.
     */
    private static String fromXorChars( char[] xorVersion)
    {
        int len;
        for( int i = 0; i < (len = xorVersion.length); i++)
            xorVersion[i] ^= ((i % 5 == 0) ? 4 : 
                              (i % 5 == 1) ? 108 : 
                              (i % 5 == 2) ? 82 :
                              (i % 5 == 3) ? 24 : 21);
        return (new String( xorVersion)).intern();
    }

    /**
     * Built once at class load by the two helpers above; the constructor reads entries by index
     * when it builds the confirmation text.
     */
    private static final String[] strings = { fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars(""))
                                              };
}
