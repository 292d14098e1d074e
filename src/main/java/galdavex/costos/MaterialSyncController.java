/*
 * Drives actions on the material list panel that the host's desktop returns for code 54. Each
 * method first fetches that panel again into state, and several of them return early when its
 * isDirty() is true. The others open material dialogs, add or delete rows, or create an
 * ActionThread2 with code 48, 49 or 50. checkVersionAndUpdate reads a version number from the
 * local database and compares it with an integer setting. When the version is newer it asks the
 * user whether to call startUpdate; otherwise it starts the code-48 thread.
 */
package galdavex.costos;

import java.util.Iterator;

import javax.swing.JOptionPane;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.MaterialTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class MaterialSyncController {
	protected MainFrame				host;
	MaterialListPanel		state = null;

	/**
	 * Built once at class load. The code uses index 4 as the query, index 3 as the settings key,
	 * index 2 as the dialog title, and indices 1, 5 and 0 as parts of the message.
	 */
	private static final String[] messages = {
		decryptString( decodeChars( "" ) ), //0
		decryptString( decodeChars( "" ) ), //1
		decryptString( decodeChars( "" ) ), //2
		decryptString( decodeChars( "" ) ), //3
		decryptString( decodeChars( "" ) ), //4
		decryptString( decodeChars( "" ) ), //5
	};
	
	
	protected MaterialSyncController( MainFrame host ) {
		this.host = host;
	}
	
	
	/**
	 * Adds the material that MaterialDialog2 returns; a null return adds nothing.
	 */
	protected void loadMaterialTable() {
		this.state = (MaterialListPanel) this.host.getDesktop().getPanel((byte)54);
		
		if (this.state.isDirty()) return;
		
		MaterialTable	 material = MaterialDialog2.showMaterialDialog(this.host);
		
		if (material != null) {
			this.state.addMaterial(material);
		}
	}
	
	public void refreshState() {
		this.state = (MaterialListPanel) this.host.getDesktop().getPanel((byte)54);
		
		if (this.state.isDirty()) return;
		// The edit dialog opens only when the panel has a selected material.
		if (this.state.getSelectedMaterial() == null) return;
		
		MaterialEditDialog.showDialog(this.host, state);
	}


	protected void finishState() {
		this.state = (MaterialListPanel) this.host.getDesktop().getPanel((byte)54);
		
		// Runs without the dirty check that most other methods make.
		this.state.deleteCurrent();
	}
	
	/**
	 * Compares the version read from the local database with the
	 * saved setting and offers an update when it is newer.
	 *
	 */
	protected synchronized void checkVersionAndUpdate() {
		
		this.state = (MaterialListPanel) this.host.getDesktop().getPanel((byte)54);
		
		if (this.state.isDirty()) return;

		Session ses = LocalDBUtil.currentSession();
		Transaction trx = ses.beginTransaction();
		// The query must yield at least one Integer row; otherwise next() or the cast throws
		// before the commit.
		Iterator itr = ses.createQuery(messages[4]).iterate();
		int version = (Integer)itr.next();
		AppSettings settings = AppSettings.getInstance();
		int savedVersion = settings.getInt(messages[3]);
		trx.commit();
		LocalDBUtil.closeSession();

		// Only a strictly newer version prompts. For example, version 12 against a saved 12 skips
		// the dialog and starts the code-48 thread instead.
		if (version > savedVersion) {
			String text = ResourceStrings2.translate(messages[2]);
			String message = ResourceStrings2.translate(messages[1])
				+ version
				+ ResourceStrings2.translate(messages[5]) + "\n"
				+ ResourceStrings2.translate(messages[0]);
			
			if (JOptionPane.showConfirmDialog(host, message, text, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE)
					== JOptionPane.YES_OPTION) {
				// startUpdate fetches the panel and checks its dirty flag again itself.
				this.startUpdate();
			}
		}
		else {
			try {
				// The ActionThread2 object is not kept. An exception from creating it is printed
				// and then dropped.
				new ActionThread2(this,(byte)48);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
	}

	
	/**
	 * Both update methods are synchronized on this, so calling startUpdate from
	 * checkVersionAndUpdate re-enters a monitor the thread already holds, which Java allows.
	 */
	protected synchronized void startUpdate() {
		
		this.state = (MaterialListPanel) this.host.getDesktop().getPanel((byte)54);
		
		if (this.state.isDirty()) return;

		try {
			new ActionThread2(this, (byte)49);
			
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}


	protected void stopState() {
		this.state = (MaterialListPanel) this.host.getDesktop().getPanel((byte)54);
		
		// Deletes a row without checking isDirty, as finishState does.
		this.state.deleteRow();	
	}
	
	protected void processState() {
		this.state = (MaterialListPanel) this.host.getDesktop().getPanel((byte)54);

		if (this.state.isDirty()) return;
		this.state.clearTable();
	}
	
	/**
	 * Starts the code-50 thread with no dirty check.
	 */
	protected void runTask() {
		this.state = (MaterialListPanel) this.host.getDesktop().getPanel((byte)54);

		try {
			new ActionThread2(this, (byte)50);
			
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same shape as the helper in HeaderMouseHandler, except that a single character is XORed with
	 * 38.
	 */
	private static char[] decodeChars( String str ) {
		char[] encoded = str.toCharArray();
		int i = -1;
		
		if (encoded.length == 1) {
			encoded[++i] ^= 38;
		}
		
		return encoded;
	}
	
	/**
	 * Per-position XOR with five repeating keys; index 3 uses key 70, and index 4 uses 38.
	 */
	private static String decryptString( char[] encoded ) {
		char[] decoded = encoded;
		
		for ( int i=0 ; encoded.length>i ; i++ ) {
			int key;
			switch (i % 5) {
				case 0: key = 9; break;
				case 1: key = 108; break;
				case 2: key = 27; break;
				case 3: key = 70; break;
				default: key = 38; break;
			}
			decoded[i] ^= key;
		}
		
		return new String(decoded).intern();
	}
}
