/*
 * Runs one of three controller operations on a separate thread, picked by an action code: reload,
 * filtered query, or applying an edit to the selected rows. The constructor does the interactive
 * part on the calling thread. It asks for a filter or a confirmation, marks the controller dirty,
 * and starts the thread only when the user goes ahead. run dispatches on the same stored code,
 * performs the operation and clears the dirty mark when it finishes.
 */
package galdavex.costos;

import javax.swing.JOptionPane;

class ActionThread extends Thread {
	public ActionThread(DatabaseActionBase db, byte action) {
		super();
		int mode = FlowControl.mode;
		
		// Both fields are assigned before any start() below, so run always sees them.
		database = db;
		this.action = action;
		// 48: reload, 49: filter, 50: apply pending change
		if (this.action == 48) {			
			db.controller.markDirty();
			start();
			if (mode == 0) {
				return;
			}
		} 
		if (this.action == 49) {
			// The dialog returns {filter, sql}; a null filter means the thread is never started.
			Object[] a = FilterEditorDialog4.showDialog(db.owner);
			filter = (String)a[0];
			sql = (String)a[1];
			if (filter != null) {
				db.controller.markDirty();
				start();
			}
			if (mode == 0) {
				return;
			}
		} 
		if (this.action == 50) {
			int count = db.controller.getSelectedCount();
			String field = db.controller.getEditedField();
			Object newVal = db.controller.getEditedTable().
				scaledValueForField(field);
			int idx = db.controller.createEditor().getSelectedColumn();
			// The column title falls back to the field name when no column is selected (index -1).
			String colTitle = field;
			if (idx != -1) {
				db.controller.getFieldColumnIndexes();
				colTitle = db.controller.createEditor().getColumnModel().
					getColumn(idx).getHeaderValue().toString();
			}
			// The confirmation text interleaves translated pieces with the selected row count, the
			// new scaled value and the column title.
			String msg = 
				ResourceStrings2.translate(strings[0])
				+" "+count+" "+ResourceStrings2.translate(strings[2])+
				strings[7]+
				newVal+
				strings[1]+
				ResourceStrings2.translate(strings[5])+
				strings[9]+				
				colTitle+
				strings[6]+
				ResourceStrings2.translate(strings[8]);
			String title = ResourceStrings2.translate(strings[3])+
				" "+count+" "+
				ResourceStrings2.translate(strings[4]);
			if (JOptionPane.showConfirmDialog(db.owner,msg,title,
				JOptionPane.YES_NO_OPTION,JOptionPane.INFORMATION_MESSAGE) 
				== JOptionPane.YES_OPTION) {
				db.controller.markDirty();
				// The progress dialog is started before the worker, so it is already up while
				// applyEditToSelected runs.
				ProgressDialog.getInstance(db.owner).startProgress(-1);
				start();
			}
		}
	}

	/**
	 * With mode 0 it returns right after the matched branch; otherwise the later checks run but
	 * cannot match, since action holds a single value.
	 */
	public void run() {
		int mode = FlowControl.mode;
		if (action == 48) {
			database.controller.reloadAll();
			database.controller.clearDirty();
			if (mode == 0) {
				return;
			}
		} 
		if (action == 49) { 
			database.controller.runQuery(filter, sql);
			database.controller.clearDirty();			
			if (mode == 0) {
				return;
			}
		}
		if (action == 50) {
			database.controller.applyEditToSelected();	
			database.controller.clearDirty();
		}
	}
	
	final DatabaseActionBase database;
	
	private byte action;
	
	private String filter;
	private String sql;

	/**
	 * Built once at class load; each entry passes through toCharArray and then decodeXor2, and is
	 * used as a piece of the confirmation message and title.
	 */
	private static final String[] strings = {
		decodeXor2(toCharArray("")),
		decodeXor2(toCharArray("")),
		decodeXor2(toCharArray("")),
		decodeXor2(toCharArray("")),
		decodeXor2(toCharArray("")),
		decodeXor2(toCharArray("")),
		decodeXor2(toCharArray("")),
		decodeXor2(toCharArray("")),
		decodeXor2(toCharArray("")),
		decodeXor2(toCharArray("")),	
	};
    /**
     * A one-character input gets an extra XOR here before decodeXor2 runs.
     */
    private static char[] toCharArray(String s) {
    	char[] c = s.toCharArray();
    	if (c.length == 1) {
    		c[0] ^= 0x77;
    	}
    	return c;
    }
    
    /**
     * XORs each char in place with one of five keys chosen by index mod 5; index 7, for example,
     * uses the case-2 key. The interned result is returned.
     */
    private static String decodeXor2(char[] c) {
    	for (int i = 0, l = c.length; i < l; i++) {
	    	switch (i%5) {    	
	    	case 0: c[i] ^= 100; break;
	    	case 1: c[i] ^= 24; break;
	    	case 2: c[i] ^= 28; break;
	    	case 3: c[i] ^= 7; break;
	    	case 4: c[i] ^= 119; break;
	    	}
    	}
    	return new String(c).intern();
    }    
}
