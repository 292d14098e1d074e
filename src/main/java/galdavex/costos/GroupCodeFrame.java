/*
 * Dialog for viewing and editing one group-code record picked in a GroupCodePanel list, shown as a
 * two-column field table above a free-text description area. The static showGroupCodeEditor builds
 * it, reapplies the last size, position and divider, and stores them again once setVisible
 * returns. updateModifiedState tracks unsaved edits, which enables Save and changes the title.
 * Save, Close, Next and Previous all pass through actionPerformed. Leaving a modified record asks
 * through confirmDiscardChanges whether to store it via fillRecord and the list's updateTable.
 * Next and Previous move the list's row selection and load the neighbouring record from the local
 * Hibernate session.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.GroupCodeTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class GroupCodeFrame extends BaseDialog2 implements ActionListener, ListSelectionListener {
	/**
	 * Shared with the DefaultTableModel built in initLayout, which keeps these vectors rather than
	 * copying them, so refilling rows in loadRecord changes what the table shows.
	 */
	private Vector columnNames = new Vector(2); // column names
	private Vector rows = new Vector(15); // row values
	ReorderLockTable table = null;
	WrappedTextArea descriptionArea = null;
	private JButton saveButton = null;
	private JButton closeButton = null;
	private JButton nextButton = null;
	private JButton previousButton = null;
	/**
	 * Record assembled by fillRecord from the current inputs and handed to the list's updateTable;
	 * cleared before Close, Next and Previous.
	 */
	private GroupCodeTable pendingRecord = null;
	GroupCodeTable currentRecord = null;
	private Long groupCodeId = null;
	private GroupCodePanel listView = null;
	private boolean modified = false;
	private String selectedField = null;
	private JSplitPane splitPane = null;
	private TextCellEditor cellEditor = null;
	private CellEditorFocusTask2 focusRequester = new CellEditorFocusTask2(this, null);
	/**
	 * Static, so every editor opened in the session reuses the geometry of the last one closed;
	 * -1000 marks a divider position not yet captured.
	 */
	private static Dimension lastSize = null;
	private static Point lastLocation = null;
	private static int dividerLocation = -1000;
	/**
	 * Strings built once at class load through decodeString(toChars(...)) and used by index as
	 * resource keys, layout constraints, title parts and button texts.
	 */
	private static final String[] labels = {
			decodeString(toChars("")),
			decodeString(toChars("")),
			decodeString(toChars("")),
			decodeString(toChars("")),
			decodeString(toChars("")),
			decodeString(toChars("")),
			decodeString(toChars("")),
			decodeString(toChars("")),
			decodeString(toChars("")),
			decodeString(toChars("")),
			decodeString(toChars("")),
			decodeString(toChars("")),
			decodeString(toChars("")),
			decodeString(toChars("")),
			decodeString(toChars("")),
			decodeString(toChars("")),
			decodeString(toChars("")),
			decodeString(toChars("")),
			decodeString(toChars("")),
			decodeString(toChars("")),
			decodeString(toChars("")),
			decodeString(toChars("")),
			decodeString(toChars(""))
	};


	private GroupCodeFrame(MainFrame owner, GroupCodePanel listView) {
		super(owner, "");
		super.owner = owner;
		// The offsets 277 and 270 in the centring below are half of this 554 by 540 size.
		this.setSize(554, 540);
		this.setResizable(true);

		this.listView = listView;
		this.selectedField = listView.getSelectedColumnTitle();
		GroupCodeTable record = listView.getSelectedTable();
		Dimension screenSize = (Toolkit.getDefaultToolkit()).getScreenSize();
		this.setLocation(screenSize.width / 2 - 277, screenSize.height / 2 - 270);

		// Layout must come first, because loadRecord writes into the table and description area
		// and updateNavigationButtons enables buttons that initLayout creates.
		initLayout();
		loadRecord(record);
		updateNavigationButtons();
		updateModifiedState(false);
		addDescriptionListeners();
		addWindowListeners();
	}

	public void focusSelectedField() {
		int flag = CellEditorPanel.flag;
		int selectedRow = -1;
		// With no remembered column, or the one field that loadRecord leaves out of the table, the
		// search is skipped and selectedRow stays -1.
		if (!(this.selectedField == null || this.selectedField.equals(ResourceStrings2.translate(labels[22])))) {
			int i = 0;

			while(true) {
				if (i >= titles.length) {
					break;
				}

				if (titles[i].equals(this.selectedField)) {
					// rows after the skipped field are shifted up by one
					if (i > 4) {
						// For example, with flag zero a match at titles index 6 selects table row
						// 5, because the omitted field no longer takes a row.
						selectedRow = i - 1;
						if (flag != 0) {
							selectedRow = i;
						}
					} else {
						selectedRow = i;
					}
				}

				++i;
				if (flag != 0) {
					break;
				}
			}
		}

		// No match: start editing row 0, then end that edit and put the focus in the description
		// area.
		if (selectedRow == -1) {
			this.table.requestFocus();
			this.table.setRowSelectionInterval(0, 0);
			this.table.setColumnSelectionInterval(1, 1);
			this.table.setEditingColumn(1);
			this.table.setEditingRow(0);
			this.table.editCellAt(0, 1);
			this.addTableListeners();
			// As in JTable, editCellAt first stops any active editor and then refuses a cell
			// outside the table, so this call only commits the pending edit.
			this.table.editCellAt(80, 80);
			this.table.setRowSelectionInterval(0, 0);
			this.descriptionArea.requestFocus();
			this.table.invalidate();
			this.table.repaint();
		} else {
			this.table.requestFocus();
			this.table.setRowSelectionInterval(selectedRow, selectedRow);
			this.table.setColumnSelectionInterval(1, 1);
			this.table.setEditingColumn(1);
			this.table.setEditingRow(selectedRow);
			this.table.editCellAt(selectedRow, 1);
			this.addTableListeners();
			// A matching field opens in edit mode with its whole text selected, so typing replaces
			// the value.
			this.table.getEditorComponent().requestFocus();
			if (this.table.getEditorComponent() instanceof JTextComponent) {
				JTextComponent editorComponent = (JTextComponent)this.table.getEditorComponent();
				editorComponent.requestFocus();
				editorComponent.selectAll();
			}

		}
	}

	protected void initLayout() {
		JPanel root = new JPanel(new BorderLayout());
		root.setBorder(Borders.DIALOG_BORDER);
		JPanel headerPanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(labels[14]));
		headerPanel.setBorder(new ShadowBorder());
		headerPanel.add(new JLabel(AppUtil.loadIcon(labels[15])), labels[13]);
		root.add(headerPanel, labels[12]);
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(Borders.EMPTY_BORDER);
		LabeledPanel topPanel = new LabeledPanel(ResourceStrings2.translate(labels[20]));
		topPanel.setBorder(Borders.EMPTY_BORDER);
		mainPanel.add(topPanel);
		this.columnNames.add(ResourceStrings2.translate(labels[10]));
		this.columnNames.add(ResourceStrings2.translate(labels[11]));
		this.cellEditor = new TextCellEditor(this);
		// The field table's model wraps the shared vectors; the controller then sits between the
		// table and this model together with the text editor.
		DefaultTableModel tableModel = new DefaultTableModel(this.rows, this.columnNames);
		this.controller = new DelegatingTableModel5(this, tableModel, this.cellEditor);
		this.table = new ReorderLockTable(this.controller);
		this.table.setRowHeight(21);
		this.table.setDragEnabled(false);
		this.table.setAutoscrolls(true);
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.table.getTableHeader().setReorderingAllowed(false);
		// Only the value column (index 1) gets the text editor; column 0 holds the field titles.
		this.table.getColumnModel().getColumn(1).setPreferredWidth(220);
		this.table.getColumnModel().getColumn(1).setCellEditor(cellEditor);
		this.table.setBorder(Borders.DIALOG_BORDER);
		this.table.setSelectionListener(this);
		JScrollPane tableScrollPane = new JScrollPane(this.table);
		topPanel.setContent(tableScrollPane);
		LabeledPanel descriptionPanel = new LabeledPanel(ResourceStrings2.translate(labels[19]));
		descriptionPanel.setBorder(Borders.EMPTY_BORDER);
		this.descriptionArea = new WrappedTextArea();
		JScrollPane descriptionScrollPane = new JScrollPane(this.descriptionArea);
		descriptionPanel.setContent(descriptionScrollPane);
		// Puts the field table above the description; the fixed 360-pixel divider may be replaced
		// by the stored location in showGroupCodeEditor.
		this.splitPane = SplitPaneFactory.createSplitPane(0, topPanel, descriptionPanel, 0.2F);
		this.splitPane.setDividerLocation(360);
		this.saveButton = new JButton(ResourceStrings2.translate(labels[8]));
		this.saveButton.setMnemonic('U');
		this.saveButton.addActionListener(this);
		this.closeButton = new JButton(ResourceStrings2.translate(labels[9]));
		this.closeButton.setMnemonic('D');
		this.closeButton.addActionListener(this);
		// Next and Previous keep untranslated labels, which is why actionPerformed compares their
		// commands with the raw labels while Save and Close use translated ones; a JButton's
		// default action command is its text.
		this.nextButton = new JButton(labels[16]);
		this.nextButton.addActionListener(this);
		this.nextButton.setEnabled(false);
		this.previousButton = new JButton(labels[17]);
		this.previousButton.addActionListener(this);
		this.previousButton.setEnabled(false);
		// Save stays disabled until updateModifiedState(true) turns it on.
		this.saveButton.setEnabled(false);
		JPanel buttonBar = new JPanel(new BorderLayout());
		JPanel rightButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel leftButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonBar.setBorder(Borders.EMPTY_BORDER);
		leftButtons.add(this.previousButton);
		leftButtons.add(this.nextButton);
		rightButtons.add(this.saveButton);
		rightButtons.add(this.closeButton);
		buttonBar.add(leftButtons, labels[12]);
		buttonBar.add(rightButtons, labels[21]);
		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(new ShadowBorder());
		contentPanel.add(this.splitPane, labels[18]);
		contentPanel.add(buttonBar, labels[13]);
		root.add(contentPanel, labels[18]);
		this.getContentPane().add(root);
	}

	private void addTableListeners() {
		this.table.addMouseListener(new CellFocusListener(this));
		this.table.addKeyListener(new TableTabKeyListener(this));
		this.cellEditor.getComponent().addKeyListener(new ProductCellKeyListener(this));
	}

	private void addWindowListeners() {
		this.addWindowListener(new WindowOpenReloadListener(this));
	}

	private void addDescriptionListeners() {
		this.descriptionArea.addKeyListener(new DescriptionKeyListener2(this));
	}




	void updateModifiedState(boolean isModified) {
		this.modified = isModified;
		if (isModified) {
			// A modified record gets labels[7] appended to the title, and Save is enabled only in
			// that case.
			super.setTitle(ResourceStrings2.translate(labels[6]) + labels[5] + this.groupCodeId + labels[7]);
			if (CellEditorPanel.flag == 0) {
				this.saveButton.setEnabled(this.modified);
				return;
			}
		}

		// Unmodified, or modified with a non-zero flag: the title has no suffix and Save follows
		// the modified state.
		super.setTitle(ResourceStrings2.translate(labels[6]) + labels[5] + this.groupCodeId + "");
		this.saveButton.setEnabled(this.modified);
	}

	private void loadRecord(GroupCodeTable record) {
		int flag = CellEditorPanel.flag;
		this.groupCodeId = record.getGroupCodeId();
		// Clearing the shared row vector empties the table model before it is rebuilt.
		this.rows.clear();
		int i = 0;

		while(i < titles.length) {
			Vector row = new Vector(2);
			row.add(titles[i]);
			// titles[i] is paired with FIELDS[i + 1]; the field value must not be null, or
			// toString throws.
			row.add(record.valueForField(GroupCodeTable.FIELDS[i + 1]).toString());
			// The field titled by translated labels[22] is read but gets no table row, which
			// shifts later rows up by one.
			if (!titles[i].equals(ResourceStrings2.translate(labels[22]))) {
				this.rows.add(row);
			}

			++i;
			if (flag != 0) {
				break;
			}
		}

		this.currentRecord = record;
		this.descriptionArea.setText(record.getDescription());
		this.updateModifiedState(false);
		// The model is never told about the direct vector change, so the table is invalidated and
		// repainted by hand.
		this.table.invalidate();
		this.table.repaint();
	}

	private void updateNavigationButtons() {
		int flag = CellEditorPanel.flag;
		// Position comes from the list's table: Previous is disabled on its first row and Next on
		// its last, so with 5 rows and row 4 selected only Previous stays enabled.
		DefaultTableModel tableModel = (DefaultTableModel)this.listView.createEditor().getModel();
		int selectedRow = this.listView.createEditor().getSelectedRow();
		if (selectedRow == 0) {
			this.previousButton.setEnabled(false);
			if (flag != 0) {
				this.previousButton.setEnabled(true);
			}
		} else {
			this.previousButton.setEnabled(true);
		}

		if (tableModel.getDataVector().size() - 1 == selectedRow) {
			this.nextButton.setEnabled(false);
			if (flag == 0) {
				return;
			}
		}

		this.nextButton.setEnabled(true);
	}

	private boolean confirmDiscardChanges() {
		if (!this.modified) {
			return true;
		} else {
			// The prompt names the record id and offers Yes (save), No (discard) and Cancel.
			int choice = JOptionPane.showConfirmDialog(this, ResourceStrings2.translate(labels[0]) + " " + this.groupCodeId + "\n" + ResourceStrings2.translate(labels[2]), ResourceStrings2.translate(labels[1]), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
			if (choice == JOptionPane.YES_OPTION) {
				// Yes returns true only if updateTable accepts the pending record, so a rejected
				// save keeps the user on the current record.
				if (this.fillRecord()) {
					if (this.listView.updateTable(this.pendingRecord)) {
						this.updateNavigationButtons();
						if (CellEditorPanel.flag == 0) {
							return true;
						}
					}

					return false;
				} else {
					return false;
				}
			} else if (choice == JOptionPane.CANCEL_OPTION) {
				return false;
			} else {
				// No, and also closing the prompt window (CLOSED_OPTION), lets the caller go on
				// and drops the edits.
				return true;
			}
		}
	}

	private boolean showNextRecord() {
		if (!this.confirmDiscardChanges()) {
			return false;
		} else {
			DefaultTableModel tableModel = (DefaultTableModel)this.listView.createEditor().getModel();
			Long nextId = null;
			int nextRow = this.listView.createEditor().getSelectedRow() + 1;
			// Already on the last list row: the modified flag is reset and the active edit is
			// ended, but nothing is loaded.
			if (nextRow >= tableModel.getDataVector().size()) {
				this.updateModifiedState(false);
				this.table.editCellAt(80, 80);
				return false;
			} else {
				this.table.editCellAt(80, 80);
				// Column 0 of the list row holds a FormattedCellValue whose source id is the key
				// for the Hibernate load.
				nextId = ((FormattedCellValue)((Vector)tableModel.getDataVector().get(nextRow)).get(0)).getSourceId();
				Session session = LocalDBUtil.currentSession();
				Transaction transaction = session.beginTransaction();

				GroupCodeTable nextRecord;
				try {
					nextRecord = (GroupCodeTable) session.load(GroupCodeTable.class, nextId);
					// The dialog works on the clone returned rather than on the session's object,
					// and the session is closed before loadRecord uses it.
					nextRecord = (GroupCodeTable) nextRecord.clone();
					transaction.commit();
				} catch (Exception exception) {
					transaction.rollback();
					// If the load fails, the transaction is rolled back, an error is shown and the
					// list selection stays where it was.
					JOptionPane.showMessageDialog(this.owner, ResourceStrings2.translate(labels[3]) + "\n" + exception.getMessage(), ResourceStrings2.translate(labels[4]), JOptionPane.ERROR_MESSAGE);
					return false;
				}

				LocalDBUtil.closeSession();
				this.loadRecord(nextRecord);
				// The list's selection follows the dialog, so the next Next or Previous counts
				// from the record now shown.
				this.listView.createEditor().setRowSelectionInterval(nextRow, nextRow);
				this.listView.buildContent();
				this.updateNavigationButtons();
				this.table.requestFocus();
				this.updateModifiedState(false);
				return true;
			}
		}
	}

	private boolean showPreviousRecord() {
		if (!this.confirmDiscardChanges()) {
			return false;
		} else {
			DefaultTableModel tableModel = (DefaultTableModel)this.listView.createEditor().getModel();
			Long previousId = null;
			// Same sequence as showNextRecord, but stepping back one row and stopping at row 0.
			int previousRow = this.listView.createEditor().getSelectedRow() - 1;
			if (previousRow < 0) {
				this.updateModifiedState(false);
				this.table.editCellAt(80, 80);
				return false;
			} else {
				this.table.editCellAt(80, 80);
				previousId = ((FormattedCellValue)((Vector)tableModel.getDataVector().get(previousRow)).get(0)).getSourceId();
				Session session = LocalDBUtil.currentSession();
				Transaction transaction = session.beginTransaction();

				GroupCodeTable previousRecord;
				try {
					previousRecord = (GroupCodeTable) session.load(GroupCodeTable.class, previousId);
					previousRecord = (GroupCodeTable) previousRecord.clone();
					transaction.commit();
				} catch (Exception exception) {
					transaction.rollback();
					JOptionPane.showMessageDialog(this.owner, ResourceStrings2.translate(labels[3]) + "\n" + exception.getMessage(), ResourceStrings2.translate(labels[4]), JOptionPane.ERROR_MESSAGE);
					return false;
				}

				LocalDBUtil.closeSession();
				this.loadRecord(previousRecord);
				this.listView.createEditor().setRowSelectionInterval(previousRow, previousRow);
				this.listView.buildContent();
				this.updateNavigationButtons();
				this.table.requestFocus();
				this.updateModifiedState(false);
				return true;
			}
		}
	}

	private boolean fillRecord() {
		// A new object carries the unchanged id plus the values of table rows 0, 1 and 2, the
		// description and the current time as last update.
		this.pendingRecord = new GroupCodeTable();
		this.pendingRecord.setGroupCodeId(this.groupCodeId);
		this.pendingRecord.setGroupCode((String)this.controller.getValueAt(0, 1));
		this.pendingRecord.setTitle((String)this.controller.getValueAt(1, 1));
		this.pendingRecord.setNotes((String)this.controller.getValueAt(2, 1));
		this.pendingRecord.setDescription(this.descriptionArea.getText());
		this.pendingRecord.setLastUpdate(new Timestamp(System.currentTimeMillis()));
		// Returns true on every path, so the failure branches of its callers depend only on
		// updateTable.
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		int flag = CellEditorPanel.flag;
		int selectedRow = this.table.getSelectedRow();
		// The text still in the open cell editor is written to the model first, so a value typed
		// but not yet committed is part of what Save stores.
		if (this.table.getEditorComponent() != null && this.table.getEditorComponent() instanceof JTextComponent) {
			JTextComponent editorComponent = (JTextComponent)this.table.getEditorComponent();
			this.controller.setValueAt(editorComponent.getText(), selectedRow, 1);
		}

		if (event.getActionCommand().equals(ResourceStrings2.translate(labels[8]))) {
			save: {
				if (this.fillRecord()) {
					// A successful save refreshes the navigation buttons and clears the modified
					// state; the editor text is selected again either way.
					if (this.listView.updateTable(this.pendingRecord)) {
						this.updateNavigationButtons();
						this.updateModifiedState(false);
						if (flag == 0) {
							break save;
						}
					}

					if (!(this.table.getEditorComponent() instanceof JTextComponent)) {
						break save;
					}

					((JTextComponent)this.table.getEditorComponent()).selectAll();
					if (flag == 0) {
						break save;
					}
				}

				if (this.table.getEditorComponent() instanceof JTextComponent) {
					((JTextComponent)this.table.getEditorComponent()).selectAll();
				}
			}

			// The focus request is queued with invokeLater so that it runs after the current
			// button event has been handled.
			SwingUtilities.invokeLater(this.focusRequester);
			if (flag == 0) {
				return;
			}
		}

		if (event.getActionCommand().equals(ResourceStrings2.translate(labels[9]))) {
			this.pendingRecord = null;
			// Cancel at the prompt keeps the dialog open and returns the focus to the edited cell.
			if (!this.confirmDiscardChanges()) {
				if (this.table.getEditorComponent() instanceof JTextComponent) {
					((JTextComponent)this.table.getEditorComponent()).selectAll();
				}

				SwingUtilities.invokeLater(this.focusRequester);
				return;
			}

			// Hiding before dispose lets setVisible(true) in showGroupCodeEditor return, so the
			// geometry gets stored.
			this.setVisible(false);
			this.dispose();
			if (flag == 0) {
				return;
			}
		}

		if (event.getActionCommand().equals(labels[16])) {
			this.pendingRecord = null;
			this.showNextRecord();
			if (flag == 0) {
				return;
			}
		}

		if (event.getActionCommand().equals(labels[17])) {
			this.pendingRecord = null;
			this.showPreviousRecord();
		}

	}

	@Override
	public void valueChanged(ListSelectionEvent event) {
		// Only a selection in the value column hands the keyboard focus to the cell editor.
		if (this.table.getSelectedColumn() != 1) {
			return;
		}

		if (this.table.getEditorComponent() != null && this.table.getEditorComponent() instanceof JTextComponent) {
			((JTextComponent)this.table.getEditorComponent()).requestFocus();
		}

	}

	public static void showGroupCodeEditor(MainFrame owner, GroupCodePanel listView) {
		GroupCodeFrame editor = new GroupCodeFrame(owner, listView);
		editor.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// The divider location is restored only when an earlier editor stored one, i.e. when it is
		// not the -1000 start value.
		if (dividerLocation != -1000) {
			editor.splitPane.setDividerLocation(dividerLocation);
		}

		if (lastSize != null) {
			editor.setSize(lastSize);
		}

		if (lastLocation != null) {
			editor.setLocation(lastLocation);
		}

		editor.setVisible(true);
		// Size, location and divider are read after setVisible returns and are applied to the next
		// editor opened.
		lastSize = editor.getSize();
		lastLocation = editor.getLocation();
		dividerLocation = editor.splitPane.getDividerLocation();
	}

	// String table decoding helpers
	private static char[] toChars(String s) {
		// A one-character input is first XORed with 0x3A before decodeString applies its own key.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x3A;
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		int length = chars.length;
		for (int index = 0; index < length; index++) {
			// Each character is XORed with a key chosen by its position modulo 5; for example,
			// index 7 uses getKey(2), which is 101.
			chars[index] = (char)(chars[index] ^ getKey(index % 5));
		}
		// intern returns the pooled instance of the resulting string.
		return new String(chars).intern();
	}

	private static int getKey(int index) {
		switch (index) {
		case 0:
			return 83;
		case 1:
			return 106;
		case 2:
			return 101;
		case 3:
			return 84;
		default:
			// Position 4, the only value that index % 5 can still take, uses 58.
			return 58;
		}
	}
}
