/*
 * Carries out subcontractor actions on the panel the desktop returns for id 55, fetching it again
 * on each call and storing it in the shared panel field. Adding, saving, version checking, syncing
 * and clearing records return early while that panel is dirty. The refresh, clearData and
 * runImport methods have no such check. checkVersionAndSync reads the current version through a
 * Hibernate query and compares it with a stored setting. It then either asks the user before
 * calling runSync or starts ReportActionThread directly. Background work goes through
 * ReportActionThread with codes 48, 49 and 50.
 */
package galdavex.costos;

import java.util.Iterator;

import javax.swing.JOptionPane;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.SubcontractorTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class SyncTaskBase {
    protected MainFrame context;
    SubcontractorPanel panel = null;

    protected SyncTaskBase(MainFrame context) {
        this.context = context;
    }
    
    protected void loadSubcontractor() {
    	// The cast requires panel 55 to be a SubcontractorPanel; any other type throws
    	// ClassCastException.
    	panel = (SubcontractorPanel) context.getDesktop().getPanel((byte)55);
    	
    	if(panel.isDirty()) {
    		return;
    	}
            	
		SubcontractorTable selectedSubcontractor = SubcontractorDialog.show(context);
        //If the user did not cancel, add the subcontractor to the panel.
        if (selectedSubcontractor != null) {
            panel.addRecord(selectedSubcontractor);
        }
    }        
    
    public void saveData() {
    	panel = (SubcontractorPanel) context.getDesktop().getPanel((byte)55);
    	
    	if(panel.isDirty()) {
    		return;
    	}
    	
    	// The edit dialog opens only when the panel has a selected table.
    	if(panel.getSelectedTable() != null) {
    		SubcontractorDialog2.open(context, panel);    		
    	}
    }
    
    protected void refresh() {
    	panel = (SubcontractorPanel) context.getDesktop().getPanel((byte)55);
        panel.deleteSelectedRow();
    }        
    
    /**
     * The method is synchronized on this instance, so concurrent version checks and syncs on the
     * same object run one after another.
     */
    protected synchronized void checkVersionAndSync() {
    	panel = (SubcontractorPanel) context.getDesktop().getPanel((byte)55);
    	
    	if(panel.isDirty()) {
    		return;
    	}
    	
    	Session session = LocalDBUtil.currentSession();
    	Transaction transaction = session.beginTransaction();
    	// The query's first result is read as an Integer version. This requires the query to
    	// return at least one non-null row.
    	Iterator iterator = session.createQuery(encodedStrings[3]).iterate();
    	int currentSubcontSyncVer = (Integer) iterator.next();
    	int localSyncVer = AppSettings.getInstance().getInt(encodedStrings[1]);
    	// The transaction is committed and the session closed before any dialog appears, so no
    	// session stays open while the user decides.
    	transaction.commit();
    	LocalDBUtil.closeSession();
    	
    	//Check if the currently shown version is the latest, if not prompt the user.
    	if (currentSubcontSyncVer > localSyncVer) {
            String title = ResourceStrings2.translate(encodedStrings[4]);
            // The message is built from string 2, the version number, string 5, a newline, then
            // string 0, each translated.
            String message = ResourceStrings2.translate(encodedStrings[2])
                    + currentSubcontSyncVer + ResourceStrings2.translate(encodedStrings[5])+"\n"+ResourceStrings2.translate(encodedStrings[0]);
            int result = JOptionPane.showConfirmDialog(context, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
            //If the user agrees, start the sync operation.
            if(result == JOptionPane.OK_OPTION) {
	           runSync();    	
            }
    	} else {
	        try {
				// When the local copy is current, the background task runs with code 48 and no
				// prompt. Construction failures are only printed.
				new ReportActionThread(this, (byte) 48);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }

    
    protected synchronized void runSync() {
    	panel = (SubcontractorPanel) context.getDesktop().getPanel((byte)55);
    	
    	if(panel.isDirty()) {
    		return;
    	}
    	
        try {
			// Code 49 selects the sync task; exceptions are printed and not rethrown.
			new ReportActionThread(this, (byte) 49);
		} catch (Exception e) {
			e.printStackTrace();
		}    	
    }  
    
    protected void clearData() {
    	panel = (SubcontractorPanel) context.getDesktop().getPanel((byte)55);
        panel.cutSelectedRow();
    }    
    
    protected void process() {
    	panel = (SubcontractorPanel) context.getDesktop().getPanel((byte)55);

    	if(panel.isDirty()) {
    		return;
    	}
    	
        panel.clearRecords();
    }
    
    protected void runImport() {
    	panel = (SubcontractorPanel) context.getDesktop().getPanel((byte)55);
    	
    	try {
    		// Code 50 starts the import, without the dirty check the other entry points perform.
    		new ReportActionThread(this, (byte) 50);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }    
               
    private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x28;
		}
		return chars;
	}

	private static String decodeString(char[] chars) {

		for (int i = 0, j = chars.length; i < j; i++) {
			chars[i] ^= (byte) ((i % 5 == 0 ? 0x36 : (i % 5 == 1 ? 0x74 : (i % 5 == 2 ? 0x57 : (i % 5 == 3 ? 0x33 : 0x28)))));
		}

		return new String(chars).intern();
	}

	/**
	 * Six strings are built at class load. Index 3 is the query, index 1 the settings key, index 4
	 * the dialog title, and indices 2, 5 and 0 are message parts.
	 */
	private static final String encodedStrings[] = { decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")) };
}
