/*
 * Runs project-list actions against the panel fetched from the main frame's desktop with id 90.
 * Every method refreshes that lookup into state first. Most of them then stop while the panel is
 * dirty. checkVersion reads an integer from the local Hibernate database and compares it with a
 * stored application setting. A higher database value leads to a yes/no prompt for startUpdate;
 * otherwise the work is handed to a TableActionThread with code 48. startUpdate uses code 49 and
 * runTask uses code 50.
 */
package galdavex.costos;

import javax.swing.JOptionPane;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.ProjectInfoTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class VersionCheckBase {
	protected MainFrame parent;
	/**
	 * Overwritten at the start of every method below, so it always holds the most recent lookup.
	 */
	ProjectListPanel state = null;

	/**
	 * Built once at class load. Index 4 is query text, index 3 a settings key, and indexes 0, 1, 2
	 * and 5 are translated dialog text.
	 */
	private static final String labels[] = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	protected VersionCheckBase(MainFrame mainFrame) {
		parent = mainFrame;
	}

	/**
	 * A null result from the dialog, for example when it is dismissed, adds nothing.
	 */
	protected void loadProjectInfo() {
		state = (ProjectListPanel)parent.getDesktop().getPanel((byte) 90);
		if (state.isDirty()) {
			return;
		}

		ProjectInfoTable info = ProjectInfoDialog.open(parent);
		if (info != null) {
			state.addProject(info);
		}
	}

	public void handleUpdate() {
		state = (ProjectListPanel)parent.getDesktop().getPanel((byte) 90);
		if (state.isDirty()) {
			return;
		}

		// The second dialog opens only when the panel has a selected table.
		if (state.getSelectedTable() != null) {
			ProjectInfoDialog2.show(parent, state);
		}
	}

	/**
	 * Unlike most methods here, this one deletes without checking isDirty.
	 */
	protected void resetState() {
		state = (ProjectListPanel)parent.getDesktop().getPanel((byte) 90);
		state.deleteCurrent();
	}

	// Compares the value returned by the local database query with the
	//    value from the application settings. If the query value is higher,
	//    asks the user whether to start the update; otherwise starts the
	//    table action thread.
	protected synchronized void checkVersion()
	{
		state = (ProjectListPanel)parent.getDesktop().getPanel((byte) 90);
		if (state.isDirty()) {
			return;
		}

		int queryResult = 0;
		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();

		// The first row of the query result is taken as an Integer, so the query must return at
		// least one row of that type.
		queryResult = ((Integer)(session.createQuery(labels[4]).iterate().next())).intValue();

		// The setting is read while the transaction is still open, and the session is closed
		// before any dialog is shown.
		int settingValue = AppSettings.getInstance().getInt(labels[3]);
		tx.commit();
		LocalDBUtil.closeSession();

		// With a database value of 5 and a setting of 3 the prompt appears. With equal values,
		// such as 3 and 3, the code falls through to the code-48 thread.
		if (queryResult > settingValue) {
			String title = ResourceStrings2.translate(labels[1]);
			String message = ResourceStrings2.translate(labels[0]) +
				queryResult + ResourceStrings2.translate(labels[5]) + "\n" +
				ResourceStrings2.translate(labels[2]);
			int buttonPressed = JOptionPane.showConfirmDialog(
				parent,
				message,
				title,
				JOptionPane.YES_NO_OPTION,
				JOptionPane.INFORMATION_MESSAGE);

			if (buttonPressed == JOptionPane.YES_OPTION) {
				// startUpdate locks the same monitor, which is allowed because Java monitors are
				// reentrant. It re-checks isDirty before starting the code-49 thread.
				startUpdate();
			}
			return;
		}

		try {
			// Exceptions from creating the thread are printed and swallowed, so callers never see
			// a failure.
			new TableActionThread(this, (byte) 48);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected synchronized void startUpdate() {
		state = (ProjectListPanel)parent.getDesktop().getPanel((byte) 90);
		if (state.isDirty()) {
			return;
		}
		try {
			new TableActionThread(this, (byte) 49);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like resetState, this removes the current row without checking isDirty.
	 */
	protected void cancelState() {
		state = (ProjectListPanel)parent.getDesktop().getPanel((byte) 90);
		state.removeCurrentRow();
	}

	protected void finishState() {
		state = (ProjectListPanel)parent.getDesktop().getPanel((byte) 90);
		if (state.isDirty()) {
			return;
		}
		state.clearRows();
	}

	/**
	 * Starts the code-50 thread even while the panel is dirty.
	 */
	protected void runTask() {
		state = (ProjectListPanel)parent.getDesktop().getPanel((byte) 90);
		try {
			new TableActionThread(this, (byte) 50);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * De-obfuscates a set of ASCII char values (coded in the given prefix)
	 * found in the obfuscated code.
	 */
	private static char[] decodeChars(String prefix) {
		char[] chars = prefix.toCharArray();
		// Only single-character input gets this extra XOR; empty and longer inputs pass through
		// unchanged.
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 78);
		}
		return chars;
	}

	/**
	 *
	 * De-obfuscates a set of char values found in the obfuscated code and
	 * decodes them into a string which is returned.
	 */
	private static String decodeString(char[] chars) {
		// Each char is XORed with one of five keys chosen by index modulo five. The resulting
		// string is interned.
		for (int i = 0, length = chars.length; i < length; i++) {
			char prefix;
			switch (i % 5) {
				case 0: {
					prefix = 38;
					break;
				}
				case 1: {
					prefix = 24;
					break;
				}
				case 2: {
					prefix = 89;
					break;
				}
				case 3: {
					prefix = 95;
					break;
				}
				default: {
					prefix = 78;
					break;
				}
			}
			chars[i] = (char) (chars[i] ^ prefix);
		}

		return new String(chars).intern();
	}
}
