/*
 * Runs file and connection actions on project tree nodes. Each action finds the target node or
 * nodes, asks the user for files and confirmations through Swing dialogs, closes the node's
 * database session, and then builds a ProjectTask from a byte code and an argument array. Actions
 * that start from the focused panel use the panel's node when its code is 0x42, and that node's
 * parent when the code is 0x43, 0x47 or 0x44. Dialog texts, file suffixes, settings keys and the
 * role name come from a static string table built when the class loads. Many branches return only
 * while ProjectTreeNode.skipFlag is zero; otherwise they go on to the next check or stop a loop.
 */
package galdavex.costos;

import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;

import java.io.File;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import galdavex.common.LocalDBProperties;

import org.xmlpull.v1.XmlPullParserUtil;

public abstract class TreeFileActions {
	/**
	 * Owner of every dialog shown here, and the source of the desktop, its panels and the selected
	 * nodes.
	 */
	protected MainFrame window;
	/**
	 * Twenty-two entries, indexes 0 to 21, and every index is used below. Each entry goes through
	 * toChars and then decrypt during static initialisation. Code reads entries by index: 2 is the
	 * backup suffix, 7 is the template and data suffix, 17 is the settings key for the last open
	 * directory, and 8 is the role that opening and setup require.
	 */
	private static final String[] strings = {
			decrypt(toChars("")),
			decrypt(toChars("")), decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")), decrypt(toChars("")),
			decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")), decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
			decrypt(toChars("")), decrypt(toChars("")) };
	/**
	 * Static, so one flag covers all instances. exportNode sets it and clears it only when it
	 * returns null after a cancel; when it returns a task the flag stays true.
	 */
	static boolean busy = false;

	protected TreeFileActions(MainFrame window) {
		super();
		this.window = window;
	}

	/** Exits when the first argument matches; the registry cleanup branch is disabled. */
	public void handleArguments(String[] args) {
		boolean freeware = true;
		if (args.length != 0) {
			// Only the first argument is tested. An empty array skips everything, and the method
			// returns normally.
			if (args[0].equals(strings[18])) {
				// freeware is a local constant set to true, so control always skips this block and
				// goes straight to the exit.
				if (!freeware) {
					XmlPullParserUtil.getInstance().marshal(args[0]);
					try {
						RegistryKey key = Registry.HKEY_LOCAL_MACHINE.openSubKey(strings[19], 4);
						RegistryKey subkey = key.openSubKey(strings[19], 4);
						subkey.deleteSubKey(strings[21]);
						subkey.closeKey();
						key.deleteSubKey(strings[20]);
						key.closeKey();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				// The process ends here whenever the first argument matches strings[18].
				System.exit(0);
			}
		}
	}

	/** Shows the setup dialog and starts the task that matches the chosen properties. */
	protected void editProperties() {
		// Users without the strings[8] role get an information message and nothing else happens;
		// openFiles uses the same guard.
		if (!LocalDBProperties.getInstance(false).getUserAndRolesData().hasRole(strings[8])) {
			JOptionPane
					.showMessageDialog(window, ResourceStrings2.translate(strings[12]), ResourceStrings2.translate(strings[11]),
							JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Properties properties = SetupDialog.showDialog(window);
		// A null result means the dialog produced no properties, so no task starts.
		if (properties != null) {
			// The value under key strings[10] picks the task: strings[9] builds task 0x30 with the
			// properties. If skipFlag is nonzero, control also reaches the strings[13] test below,
			// which builds task 0x36 with a file named by strings[14].
			if (properties.getProperty(strings[10]).equals(strings[9])) {
				ProjectTask calculatorTask = new ProjectTask(this, (byte) 0x30, new Object[] { properties });
				if (ProjectTreeNode.skipFlag == 0) {
					return;
				}
			}
			if (properties.getProperty(strings[10]).equals(strings[13])) {
				ProjectTask calculatorTask = new ProjectTask(this, (byte) 0x36, new Object[] { new File(strings[14]),
						properties });
			}
		}
	}

	public void importFiles(File[] files, boolean forceOpen) throws Exception {
		// With forceOpen, task 0x32 is built and the method returns while skipFlag is zero.
		// Otherwise the same task code is built and join() is called on it before returning.
		if (forceOpen) {
			ProjectTask calculatorTask = new ProjectTask(this, (byte) 0x32, new Object[] { files });
			if (ProjectTreeNode.skipFlag == 0) {
				return;
			}
		}
		new ProjectTask(this, (byte) 0x32, new Object[] { files }).join();
	}

	/** Lets the user pick files and starts the task that opens them. */
	protected void openFiles() {
		if (!LocalDBProperties.getInstance(false).getUserAndRolesData().hasRole(strings[8])) {
			JOptionPane
					.showMessageDialog(window, ResourceStrings2.translate(strings[12]), ResourceStrings2.translate(strings[11]),
							JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		File[] files = null;
		// The chooser allows several files. Its start directory comes from the AppSettings entry
		// under strings[17], and setSelectedFile(null) clears any earlier selection.
		JFileChooser chooser = AppUtil.getFileChooser();
		chooser.setMultiSelectionEnabled(true);
		chooser.setCurrentDirectory(AppSettings.getInstance().getFile(strings[17]));
		chooser.setSelectedFile(null);
		chooser.addChoosableFileFilter(AppUtil.getBackupFilter());
		chooser.setDialogTitle(ResourceStrings2.translate(strings[15]));
		int retval = chooser.showDialog(window, ResourceStrings2.translate(strings[16]));
		if (retval == JFileChooser.APPROVE_OPTION) {
			files = chooser.getSelectedFiles();
			// The parent folder of the first chosen file is saved under the same key, so the next
			// call opens there.
			AppSettings.getInstance().setFile(strings[17], files[0].getParentFile());
			// Task 0x32 is built only when skipFlag is zero, even after the user approves.
			if (ProjectTreeNode.skipFlag == 0) {
				ProjectTask calculatorTask = new ProjectTask(this, (byte) 0x32, new Object[] { files });
				return;
			}
		}
	}

	protected ProjectTask exportAllNodes() {
		File outputFile = null;
		File[] outputFiles = null;
		Iterator<ProjectTreeNode> iterator = null;
		ProjectTreeNode node = null;
		int i = 0;
		int returnVal = 0;
		String message = null;
		String title = null;
		JFileChooser chooser = null;
		String filename = null;
		// The panel's onFocus runs before the selection is read.
		window.getDesktop().getPanelFor(true).onFocus();
		iterator = window.getDesktop().getSelectedNodes().iterator();
		// outputFiles runs parallel to the iteration order of getSelectedNodes(). Entries stay
		// null where the user cancels, declines an overwrite, or the loop stops early.
		outputFiles = new File[window.getDesktop().getSelectedNodes().size()];
		while (iterator.hasNext()) {
			{
				node = iterator.next();
				outputFile = node.getFile();
				// Only nodes without a file get a dialog. A node that already has a file keeps it,
				// with no overwrite prompt.
				if (outputFile == null) {
					chooser = AppUtil.getFileChooser();
					chooser.setMultiSelectionEnabled(false);
					chooser.setCurrentDirectory(null);
					chooser.setSelectedFile(new File(node.getUserObject() + strings[2]));
					chooser.addChoosableFileFilter(AppUtil.getBackupFilter());
					chooser.setDialogTitle(ResourceStrings2.translate(strings[1]));
					returnVal = chooser.showDialog(window, ResourceStrings2.translate(strings[3]));
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						filename = chooser.getSelectedFile().getAbsolutePath();
						// The chosen path is lower-cased before the suffix test, so a name that
						// already ends with the suffix in another letter case does not get it
						// twice. Otherwise the suffix is appended: a file named Foo becomes Foo
						// followed by strings[2].
						if (!filename.toLowerCase().endsWith(strings[2])) {
							filename += strings[2];
						}
						outputFile = new File(filename);
					}

					// ask before overwriting an existing file
					if (outputFile != null && outputFile.exists()) {
						title = ResourceStrings2.translate(strings[4]);
						message = ResourceStrings2.translate(strings[0]);
						returnVal = JOptionPane.showConfirmDialog(window, message, title, JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE);
						// Declining keeps the slot but stores null, so the task receives a null
						// file for this node.
						if (returnVal != JOptionPane.YES_OPTION) {
							outputFile = null;
						}
					}
				}
				outputFiles[i++] = outputFile;
				// A nonzero skipFlag stops after the first node, leaving the later slots null.
				if (ProjectTreeNode.skipFlag != 0) {
					break;
				}
			}
		}
		// The selection is read again as an array. The task receives both arrays, matched index by
		// index with outputFiles.
		ProjectTreeNode[] nodes = (ProjectTreeNode[]) window.getDesktop().getSelectedNodes().toArray(new ProjectTreeNode[0]);
		// Sessions close for every selected node, with no check on whether its output file is
		// null.
		for (i = 0; i < nodes.length; i++) {
			nodes[i].getDbUtil().closeSession();
			if (ProjectTreeNode.skipFlag != 0) {
				break;
			}
		}
		// The task is returned whatever the dialogs produced, even if every output file is null.
		return new ProjectTask(this, (byte) 0x33, new Object[] { nodes, outputFiles });
	}

	protected void disconnectSelected() {
		ProjectTreeNode[] nodes = null;
		int i = 0;
		// Closes each selected node's session and then builds task 0x35 with all of them; a
		// nonzero skipFlag stops after the first close.
		nodes = (ProjectTreeNode[]) window.getDesktop().getSelectedNodes().toArray(new ProjectTreeNode[0]);
		for (i = 0; i < nodes.length; i++) {
			nodes[i].getDbUtil().closeSession();
			if (ProjectTreeNode.skipFlag != 0) {
				break;
			}
		}
		ProjectTask calculatorTask = new ProjectTask(this, (byte) 0x35, new Object[] { nodes });
	}

	public ProjectTask exportNode(ProjectTreeNode node) {
		File outputFile = null;
		int returnVal = 0;
		// Returns null at once while an earlier export still holds the flag.
		if (busy) {
			return null;
		}
		busy = true;
		window.getDesktop().getPanelFor(true).onFocus();
		outputFile = node.getFile();
		if (outputFile == null) {
			JFileChooser chooser = AppUtil.getFileChooser();
			chooser.setMultiSelectionEnabled(false);
			chooser.setCurrentDirectory(null);
			// Suggests the node's user object plus strings[2] as the file name, with no start
			// directory.
			chooser.setSelectedFile(new File(node.getUserObject() + strings[2]));
			chooser.addChoosableFileFilter(AppUtil.getBackupFilter());
			chooser.setDialogTitle(ResourceStrings2.translate(strings[1]));
			returnVal = chooser.showDialog(window, ResourceStrings2.translate(strings[3]));
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				String filename = chooser.getSelectedFile().getAbsolutePath();
				if (!filename.toLowerCase().endsWith(strings[2])) {
					filename += strings[2];
				}
				outputFile = new File(filename);
			}
			if (outputFile != null && outputFile.exists()) {
				String title = ResourceStrings2.translate(strings[4]);
				String message = ResourceStrings2.translate(strings[0]);
				if (JOptionPane.showConfirmDialog(window, message, title, JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
					outputFile = null;
				}
			}
		}
		// The session closes before task 0x31 is built with the node and its file; the busy flag
		// is left set.
		if (outputFile != null) {
			node.getDbUtil().closeSession();
			return new ProjectTask(this, (byte) 0x31, new Object[] { node, outputFile });
		} else {
			// A cancel or a declined overwrite clears the flag, so the next export can run.
			busy = false;
			return null;
		}
	}

	protected void exportSelection() {
		NodePanel nodePanel = window.getDesktop().getPanelFor(true);
		// Resolves the target by node code and exports it through exportNode. Each matching branch
		// returns while skipFlag is zero. A code that matches none of the four does nothing.
		if (nodePanel.getNode().getCode() == (byte) 0x42) {
			exportNode((ProjectTreeNode) nodePanel.getNode());
			if (ProjectTreeNode.skipFlag == 0) {
				return;
			}
		}
		if (nodePanel.getNode().getCode() == (byte) 0x43) {
			exportNode((ProjectTreeNode) ((UndoableEditorPanel) nodePanel.getNode()).getParent());
			if (ProjectTreeNode.skipFlag == 0) {
				return;
			}
		}
		if (nodePanel.getNode().getCode() == (byte) 0x47) {
			exportNode((ProjectTreeNode) ((ProjectAction) nodePanel.getNode()).getParent());
			if (ProjectTreeNode.skipFlag == 0) {
				return;
			}
		}
		if (nodePanel.getNode().getCode() == (byte) 0x44) {
			exportNode((ProjectTreeNode) ((BoqItemTablePanel) nodePanel.getNode()).getParent());
		}
	}

	protected void exportSchema() {
		ProjectTreeNode manager = null;
		int returnVal = 0;
		NodePanel nodePanel = window.getDesktop().getPanelFor(true);
		// Finds the project node the same way, but returns for any other code before a dialog
		// opens.
		if (nodePanel.getNode().getCode() == (byte) 0x42) {
			manager = (ProjectTreeNode) nodePanel.getNode();
		} else if (nodePanel.getNode().getCode() == (byte) 0x43) {
			manager = (ProjectTreeNode) ((UndoableEditorPanel) nodePanel.getNode()).getParent();
		} else if (nodePanel.getNode().getCode() == (byte) 0x47) {
			manager = (ProjectTreeNode) ((ProjectAction) nodePanel.getNode()).getParent();
		} else if (nodePanel.getNode().getCode() == (byte) 0x44) {
			manager = (ProjectTreeNode) ((BoqItemTablePanel) nodePanel.getNode()).getParent();
		} else {
			return;
		}
		window.getDesktop().getPanelFor(true).onFocus();
		File outputFile = null;
		JFileChooser chooser = AppUtil.getFileChooser();
		chooser.setMultiSelectionEnabled(false);
		// Starts in the project's own file location, uses the template filter, and applies suffix
		// strings[7].
		chooser.setCurrentDirectory(manager.getFile());
		chooser.setSelectedFile(new File(manager.getUserObject() + strings[7]));
		chooser.addChoosableFileFilter(AppUtil.getTemplateFilter());
		chooser.setDialogTitle(ResourceStrings2.translate(strings[5]));
		returnVal = chooser.showDialog(window, ResourceStrings2.translate(strings[6]));
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String filename = chooser.getSelectedFile().getAbsolutePath();
			if (!filename.toLowerCase().endsWith(strings[7])) {
				filename += strings[7];
			}
			outputFile = new File(filename);
		}
		if (outputFile != null && outputFile.exists()) {
			String title = ResourceStrings2.translate(strings[4]);
			String message = ResourceStrings2.translate(strings[0]);
			if (JOptionPane.showConfirmDialog(window, message, title, JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
				// Declining an overwrite ends the action with no task and the session still open.
				return;
			}
		}
		if (outputFile != null) {
			// Detail-node properties are saved before the session closes, and only then is task
			// 0x37 built.
			manager.getDetailNode().saveProperties();
			manager.getDbUtil().closeSession();
			ProjectTask calculatorTask = new ProjectTask(this, (byte) 0x37, new Object[] { manager, outputFile });
		} else {
			return;
		}
	}

	protected void exportData() {
		ProjectTreeNode manager = null;
		int returnVal = 0;
		NodePanel nodePanel = window.getDesktop().getPanelFor(true);
		if (nodePanel.getNode().getCode() == (byte) 0x42) {
			manager = (ProjectTreeNode) nodePanel.getNode();
		} else if (nodePanel.getNode().getCode() == (byte) 0x43) {
			manager = (ProjectTreeNode) ((UndoableEditorPanel) nodePanel.getNode()).getParent();
		} else if (nodePanel.getNode().getCode() == (byte) 0x47) {
			manager = (ProjectTreeNode) ((ProjectAction) nodePanel.getNode()).getParent();
		} else if (nodePanel.getNode().getCode() == (byte) 0x44) {
			manager = (ProjectTreeNode) ((BoqItemTablePanel) nodePanel.getNode()).getParent();
		} else {
			return;
		}
		window.getDesktop().getPanelFor(true).onFocus();
		File outputFile = null;
		JFileChooser chooser = AppUtil.getFileChooser();
		chooser.setMultiSelectionEnabled(false);
		chooser.setCurrentDirectory(manager.getFile());
		chooser.setSelectedFile(new File(manager.getUserObject() + strings[7]));
		// Same steps as exportSchema, but the chooser uses the data filter and the task code is
		// 0x38.
		chooser.addChoosableFileFilter(AppUtil.getDataFilter());
		chooser.setDialogTitle(ResourceStrings2.translate(strings[5]));
		returnVal = chooser.showDialog(window, ResourceStrings2.translate(strings[6]));
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String filename = chooser.getSelectedFile().getAbsolutePath();
			if (!filename.toLowerCase().endsWith(strings[7])) {
				filename += strings[7];
			}
			outputFile = new File(filename);
		}
		if (outputFile != null && outputFile.exists()) {
			String title = ResourceStrings2.translate(strings[4]);
			String message = ResourceStrings2.translate(strings[0]);
			if (JOptionPane.showConfirmDialog(window, message, title, JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
				return;
			}
		}
		if (outputFile != null) {
			manager.getDetailNode().saveProperties();
			manager.getDbUtil().closeSession();
			ProjectTask calculatorTask = new ProjectTask(this, (byte) 0x38, new Object[] { manager, outputFile });
		} else {
			return;
		}
	}

	protected void noOp() {
	}

	protected void exportSingle() {
		// Unlike exportSchema, onFocus runs before the panel is read.
		window.getDesktop().getPanelFor(true).onFocus();
		NodePanel nodePanel = window.getDesktop().getPanelFor(true);
		ProjectTreeNode manager = null;
		int returnVal = 0;
		if (nodePanel.getNode().getCode() == (byte) 0x42) {
			manager = (ProjectTreeNode) nodePanel.getNode();
		} else if (nodePanel.getNode().getCode() == (byte) 0x43) {
			manager = (ProjectTreeNode) ((UndoableEditorPanel) nodePanel.getNode()).getParent();
		} else if (nodePanel.getNode().getCode() == (byte) 0x47) {
			manager = (ProjectTreeNode) ((ProjectAction) nodePanel.getNode()).getParent();
		} else if (nodePanel.getNode().getCode() == (byte) 0x44) {
			manager = (ProjectTreeNode) ((BoqItemTablePanel) nodePanel.getNode()).getParent();
		} else {
			return;
		}
		File outputFile = null;
		JFileChooser chooser = AppUtil.getFileChooser();
		chooser.setMultiSelectionEnabled(false);
		// Writes a backup file with suffix strings[2], like exportNode, but without the busy
		// check, and builds task 0x31 directly.
		chooser.setCurrentDirectory(manager.getFile());
		chooser.setSelectedFile(new File(manager.getUserObject() + strings[2]));
		chooser.addChoosableFileFilter(AppUtil.getBackupFilter());
		chooser.setDialogTitle(ResourceStrings2.translate(strings[5]));
		returnVal = chooser.showDialog(window, ResourceStrings2.translate(strings[6]));
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String filename = chooser.getSelectedFile().getAbsolutePath();
			if (!filename.toLowerCase().endsWith(strings[2])) {
				filename += strings[2];
			}
			outputFile = new File(filename);
		}
		if (outputFile != null && outputFile.exists()) {
			String title = ResourceStrings2.translate(strings[4]);
			String message = ResourceStrings2.translate(strings[0]);
			if (JOptionPane.showConfirmDialog(window, message, title, JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
				return;
			}
		}
		if (outputFile != null) {
			manager.getDbUtil().closeSession();
			ProjectTask calculatorTask = new ProjectTask(this, (byte) 0x31, new Object[] { manager, outputFile });
		} else {
			return;
		}
	}

	protected void disconnectNode(ProjectTreeNode node) {
		// The session closes before task 0x34 is built for this one node.
		node.getDbUtil().closeSession();
		ProjectTask results = new ProjectTask(this, (byte) 0x34, new Object[] { node });
	}

	protected void disconnectSelection() {
		NodePanel nodePanel = window.getDesktop().getPanelFor(true);
		// Same node-code dispatch as exportSelection, passing the node it finds to disconnectNode.
		if (nodePanel.getNode().getCode() == (byte) 0x42) {
			disconnectNode((ProjectTreeNode) nodePanel.getNode());
			if (ProjectTreeNode.skipFlag == 0) {
				return;
			}
		}
		if (nodePanel.getNode().getCode() == (byte) 0x43) {
			disconnectNode((ProjectTreeNode) ((UndoableEditorPanel) nodePanel.getNode()).getParent());
			if (ProjectTreeNode.skipFlag == 0) {
				return;
			}
		}
		if (nodePanel.getNode().getCode() == (byte) 0x47) {
			disconnectNode((ProjectTreeNode) ((ProjectAction) nodePanel.getNode()).getParent());
			if (ProjectTreeNode.skipFlag == 0) {
				return;
			}
		}
		if (nodePanel.getNode().getCode() == (byte) 0x44) {
			disconnectNode((ProjectTreeNode) ((BoqItemTablePanel) nodePanel.getNode()).getParent());
		}
	}

	private static char[] toChars(String stringg) {
		// toCharArray returns a new array, which decrypt then changes in place.
		char[] rz = stringg.toCharArray();
		if (rz.length == 1) {
			// Only a one-character input gets this extra XOR with 0x1B; longer or empty inputs are
			// returned unchanged.
			rz[0x00] ^= 0x1B;
		}
		return rz;
	}

	// XOR-decodes an entry of the string table with a repeating 5-value key
	private static String decrypt(final char[] chars) {
		// The same array is changed and then wrapped, so the caller's array is altered too.
		char[] secret = chars;
		for (int i = 0x00, j = secret.length; i < j; i++) {
			// The key position is i % 5. For example, i = 7 gives 2, so that character is XORed
			// with 0x1D. A one-character entry gets 0x1B from toChars and then 0x69 here.
			secret[i] ^= (char) switch (i % 5) {
				case (0x00) -> {
					yield 0x69;
				}
				case (0x01) -> {
					yield 0x37;
				}
				case (0x02) -> {
					yield 0x1D;
				}
				case (0x03) -> {
					yield 11;
				}
				default -> {
					yield 27;
				}
			};
		}
		// intern() returns the shared canonical instance for equal strings.
		return new String(secret).intern();
	}
}
