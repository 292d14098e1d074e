package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class ConsumableDialog2 extends OwnedDialogBase implements ActionListener, javax.swing.event.ListSelectionListener {
	private Vector columnNames = new Vector(2);
	private Vector rowData = new Vector(15);
	ReorderLockTable table = null;
	WrappedTextArea notesArea = null;
	private javax.swing.JButton updateButton = null;
	private javax.swing.JButton closeButton = null;
	private javax.swing.JButton nextButton = null;
	private javax.swing.JButton previousButton = null;
	private ConsumableTable editedConsumable = null;
	ConsumableTable currentConsumable = null;
	private Long consumableId = null;
	private ConsumableTablePanel browser = null;

	private boolean dirty = false;

	private String currentField = null;

	private javax.swing.JSplitPane splitPane = null;

	TableComboCellEditor cellEditor = null;

	private EditorFocusRunnable3 refreshTask = new EditorFocusRunnable3(this, null);
	// last size, location and divider location of the dialog
	private static Dimension savedSize = null;
	private static Point savedLocation = null;
	private static int savedDividerLocation = -1000;
	private static final String[] encodedStrings = { decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")) };

	/**
	 * Creates the dialog for the consumable selected in the browser.
	 */
	private ConsumableDialog2(galdavex.costos.MainFrame owner, ConsumableTablePanel browser) {
		super(owner, "");

		this.owner = owner;

		this.setSize(554, 540);
		this.setResizable(true);

		// get the selected field to set the focus
		this.browser = browser;
		this.currentField = browser.getSelectedColumnName();

		// show the current consumable
		ConsumableTable consumable = browser.getSelectedTable();

		// center frame
		Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		this.setLocation(screenSize.width / 2 - 277, screenSize.height / 2 - 270);

		// create layout
		buildLayout();

		showConsumable(consumable);
		updateNavigationButtons();

		setDirty(false);

		attachNotesKeyListener();
		registerWindowListener();
	}

	/*
	 * Set the focus on the current field. Fields after the sixth are shown one row higher.
	 */
	public void focusCurrentField() {
		int flag = OwnedDialogBase.controlFlag;
		int index = -1;
		if (currentField != null && !currentField.equals(ResourceStrings2.translate(encodedStrings[21]))) {
			for (int i = 0; i < labels.length; i++) {
				if (labels[i].equals(currentField)) {
					// select the current field
					if (i > 5) {
						index = i - 1;
						if (flag != 0) {
							index = i;
						}
					} else {
						index = i;
					}
				}
				if (flag != 0) {
					break;
				}
			}
		}

		if (index == -1) {
			// open first editable field for row zero
			table.requestFocus();
			table.setRowSelectionInterval(0, 0);
			table.setColumnSelectionInterval(1, 1);
			table.setEditingColumn(1);
			table.setEditingRow(0);

			table.editCellAt(0, 1);
			registerListeners();

			// release edit control
			table.editCellAt(80, 80);
			// select top row
			table.setRowSelectionInterval(0, 0);
			// put focus on notes area
			notesArea.requestFocus();

			table.invalidate();
			table.repaint();

		} else {
			table.requestFocus();
			table.setRowSelectionInterval(index, index);
			table.setColumnSelectionInterval(1, 1);
			table.setEditingColumn(1);
			table.setEditingRow(index);

			table.editCellAt(index, 1);
			registerListeners();

			table.getEditorComponent().requestFocus();
			if (table.getEditorComponent() instanceof JTextComponent) {
				JTextComponent editor = ((JTextComponent) table.getEditorComponent());
				editor.requestFocus();
				// select all editor text
				editor.selectAll();
			}
		}
	}

	/**
	 * Builds the component layout for the dialog.
	 */
	protected void buildLayout() {
		JPanel borderPanel = new JPanel(new BorderLayout());
		borderPanel.setBorder(Borders.DIALOG_BORDER);

		// ----- title panel -----
		GradientPanel titlePanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(encodedStrings[1]));
		titlePanel.setBorder(new ShadowBorder());
		titlePanel.add(new JLabel(AppUtil.loadIcon(encodedStrings[4])), encodedStrings[13]);
		borderPanel.add(titlePanel, encodedStrings[7]);

		// ----- split pane -----
		JPanel sPane = new JPanel(new BorderLayout());
		sPane.setBorder(Borders.EMPTY_BORDER);

		// labeled panel for ConsumableTable table
		LabeledPanel infoPanel = new LabeledPanel(ResourceStrings2.translate(encodedStrings[11]));
		infoPanel.setBorder(Borders.EMPTY_BORDER);
		sPane.add(infoPanel);

		// create table and content pane
		columnNames.add(ResourceStrings2.translate(encodedStrings[9]));
		columnNames.add(ResourceStrings2.translate(encodedStrings[10]));

		cellEditor = new TableComboCellEditor(this, false);
		DefaultTableModel writeModel = new DefaultTableModel(rowData, columnNames);

		contentPanel = new SelectorTableModel(this, writeModel, cellEditor);

		table = new ReorderLockTable(contentPanel);

		table.setRowHeight(21);
		table.setDragEnabled(false);
		table.setAutoscrolls(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);

		// set view options
		table.getColumnModel().getColumn(1).setPreferredWidth(220);
		table.getColumnModel().getColumn(1).setCellEditor(cellEditor);
		table.setBorder(Borders.DIALOG_BORDER);

		table.setSelectionListener(this);

		JScrollPane temp1 = new JScrollPane(table);
		infoPanel.setContent(temp1);

		// ----- notes area -----
		LabeledPanel panel = new LabeledPanel(ResourceStrings2.translate(encodedStrings[3]));
		panel.setBorder(Borders.EMPTY_BORDER);
		notesArea = new WrappedTextArea();
		JScrollPane temp2 = new JScrollPane(notesArea);
		panel.setContent(temp2);

		// combine the top and bottom portions in a split pane
		splitPane = SplitPaneFactory.createSplitPane(0, infoPanel, panel, 0.2f);
		splitPane.setDividerLocation(360);

		// ---- command buttons ----
		updateButton = new JButton(ResourceStrings2.translate(encodedStrings[0]));
		updateButton.setMnemonic('U');
		updateButton.addActionListener(this);
		closeButton = new JButton(ResourceStrings2.translate(encodedStrings[2]));
		closeButton.setMnemonic('D');
		closeButton.addActionListener(this);
		nextButton = new JButton(encodedStrings[6]);
		nextButton.addActionListener(this);
		nextButton.setEnabled(false);
		previousButton = new JButton(encodedStrings[5]);
		previousButton.addActionListener(this);
		previousButton.setEnabled(false);
		updateButton.setEnabled(false);

		JPanel bottomPanel = new JPanel(new BorderLayout());
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel southWest = new JPanel(new FlowLayout(FlowLayout.LEFT));
		bottomPanel.setBorder(Borders.EMPTY_BORDER);
		southWest.add(previousButton);
		southWest.add(nextButton);
		buttonPanel.add(updateButton);
		buttonPanel.add(closeButton);
		bottomPanel.add(southWest, encodedStrings[7]);
		bottomPanel.add(buttonPanel, encodedStrings[12]);

		// connect the split pane and buttons
		JPanel splitPaneBorderPanel = new JPanel(new BorderLayout());
		splitPaneBorderPanel.setBorder(new ShadowBorder());
		splitPaneBorderPanel.add(splitPane, encodedStrings[8]);
		splitPaneBorderPanel.add(bottomPanel, encodedStrings[13]);
		borderPanel.add(splitPaneBorderPanel, encodedStrings[8]);

		// content
		getContentPane().add(borderPanel);
	}

	/*
	 * Add the listeners for the visible table and the cell editor.
	 */
	private void registerListeners() {
		table.addMouseListener(new TableCellClickListener(this));
		table.addKeyListener(new TableEditorKeyListener(this));
		cellEditor.getComponent().addKeyListener(new TableEditorKeyAdapter(this));
		cellEditor.getTypeCombo().addActionListener(new SelectionChangeListener6(this));
		cellEditor.getProjectCombo().addActionListener(new GridSelectionListener(this));
	}

	/*
	 * Set the GekCode value and flag the the table as dirty.
	 */
	public void setGekCode(String newValue) {
		contentPanel.setValueAt(newValue, 4, 1);
		mouseHandler.setFieldText(newValue);
		if (!newValue.equals(cellEditor.getSavedValue4())) {
			setDirty(true);
		}
	}

	/*
	 * Set the GroupCode value and flag the the table as dirty.
	 */
	public void setGroupCode(String newValue) {
		contentPanel.setValueAt(newValue, 3, 1);
		actionHandler.setText(newValue);
		if (!newValue.equals(cellEditor.getSavedValue3())) {
			setDirty(true);
		}
	}

	private void registerWindowListener() {
		// register for window events
		this.addWindowListener(new DialogOpenListener(this));
	}

	/**
	 * Add a key listener to the notes area.
	 */
	private void attachNotesKeyListener() {
		notesArea.addKeyListener(new ReleaseListener(this));
	}

	/**
	 * Set the dirty flag and update the title and button enable state.
	 */
	void setDirty(boolean value) {
		dirty = value;
		if (value) {
			super.setTitle(ResourceStrings2.translate(encodedStrings[16]) + encodedStrings[18] + consumableId + encodedStrings[17]);
			if (OwnedDialogBase.controlFlag == 0) {
				updateButton.setEnabled(dirty);
				return;
			}
		}
		super.setTitle(ResourceStrings2.translate(encodedStrings[16]) + encodedStrings[18] + consumableId + "");
		updateButton.setEnabled(dirty);
	}

	/**
	 * Shows the given consumable in the table and the notes area.
	 */
	private void showConsumable(ConsumableTable consumable) {
		int flag = OwnedDialogBase.controlFlag;
		consumableId = consumable.getConsumableId();
		rowData.clear();

		// get the data fields
		for (int i = 0; i < labels.length; i++) {
			Vector addRow = new Vector(2);
			addRow.add(labels[i]);
			addRow.add(consumable.valueForField(ConsumableTable.FIELDS[i + 1]).toString());

			fields: {
				if (labels[i].equals(ResourceStrings2.translate(encodedStrings[27]))) {
					cellEditor.getTypeCombo().setSelectedItem(consumable.valueForField(ConsumableTable.FIELDS[i + 1]).toString());
					if (flag == 0) {
						rowData.add(addRow);
						break fields;
					}
				}
				if (labels[i].equals(ResourceStrings2.translate(encodedStrings[25]))) {
					actionHandler.setText(consumable.valueForField(ConsumableTable.FIELDS[i + 1]).toString());
					actionHandler.setCaretVisible(false);
					if (flag == 0) {
						rowData.add(addRow);
						break fields;
					}
				}
				if (labels[i].equals(ResourceStrings2.translate(encodedStrings[28]))) {
					mouseHandler.setFieldText(consumable.valueForField(ConsumableTable.FIELDS[i + 1]).toString());
					mouseHandler.setCaretVisible(false);
					if (flag == 0) {
						rowData.add(addRow);
						break fields;
					}
				}
				if (labels[i].equals(ResourceStrings2.translate(encodedStrings[26]))) {
					cellEditor.getProjectCombo().setSelectedItem(consumable.valueForField(ConsumableTable.FIELDS[i + 1]).toString());
					if (flag == 0) {
						rowData.add(addRow);
						break fields;
					}
				}

				if (!labels[i].equals(ResourceStrings2.translate(encodedStrings[21]))) {
					rowData.add(addRow);
				}
			}

			if (flag != 0) {
				break;
			}
		}

		currentConsumable = consumable;
		notesArea.setText(consumable.getDescription());
		setDirty(false);

		table.invalidate();
		table.repaint();
	}

	/*
	 * Enable or disable the previous and next buttons when the selected row is either 0 or the last table object.
	 */
	private void updateNavigationButtons() {
		int flag = OwnedDialogBase.controlFlag;
		DefaultTableModel tableModel = (DefaultTableModel) browser.createEditor().getModel();
		int selectedRow = browser.createEditor().getSelectedRow();

		if (selectedRow == 0) {
			previousButton.setEnabled(false);
			if (flag != 0) {
				previousButton.setEnabled(true);
			}
		} else {
			previousButton.setEnabled(true);
		}

		if (tableModel.getDataVector().size() - 1 == selectedRow) {
			nextButton.setEnabled(false);
			if (flag == 0) {
				return;
			}
		}
		nextButton.setEnabled(true);
	}

	/**
	 * Confirm that the current update should be discarded. Return true only if the dialog dirty flag is false or the user wants to discard updates.
	 */
	private boolean confirmDiscard() {

		if (dirty == false) {
			return true;
		}

		String msg = ResourceStrings2.translate(encodedStrings[23]) + " " + consumableId + "\n" + ResourceStrings2.translate(encodedStrings[24]);

		// get a response
		int answer = JOptionPane.showConfirmDialog(this, msg, ResourceStrings2.translate(encodedStrings[22]), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);

		if (answer == JOptionPane.YES_OPTION) {
			// save the changes
			if (readFormIntoConsumable()) {
				browser.updateTable(editedConsumable);
				updateNavigationButtons();
				// if the values were read then return true
				if (OwnedDialogBase.controlFlag != 0) {
					return false;
				}
				return true;
			}
			// if the values could not be read then return false
			return false;
		}
		if (answer == JOptionPane.CANCEL_OPTION) {
			// cancel so return false
			return false;
		}
		// return true, discard the changes
		return true;
	}

	/**
	 * Display the next table object
	 */
	private boolean loadNext() {
		int i;
		// verify that the table object is current
		if (!confirmDiscard()) {
			return false;
		}
		DefaultTableModel tableModel = (DefaultTableModel) browser.createEditor().getModel();
		i = browser.createEditor().getSelectedRow();

		i = i + 1;
		if (i >= tableModel.getDataVector().size()) {
			setDirty(false);
			table.editCellAt(80, 80);
			return false;
		}

		table.editCellAt(80, 80);

		// get the next consumable
		ConsumableTable selectedConsumable = null;
		Long itemId = ((FormattedCellValue) ((Vector) tableModel.getDataVector().get(i)).get(0)).getSourceId();

		Session session = LocalDBUtil.currentSession();
		Transaction t = session.beginTransaction();
		try {
			// load the consumable and clone
			selectedConsumable = (ConsumableTable) session.load(ConsumableTable.class, itemId);
			selectedConsumable = (ConsumableTable) selectedConsumable.clone();

			t.commit();
		} catch (Exception exc) {
			t.rollback();
			JOptionPane.showMessageDialog(owner, ResourceStrings2.translate(encodedStrings[15]) + "\n" + exc.getMessage(), ResourceStrings2.translate(encodedStrings[14]), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		LocalDBUtil.closeSession();

		// refresh the output
		showConsumable(selectedConsumable);

		// change the browser table selection
		browser.createEditor().setRowSelectionInterval(i, i);
		browser.buildContent();
		updateNavigationButtons();
		table.requestFocus();

		// reset the dirty flag
		setDirty(false);

		return true;
	}

	/**
	 * Display the previous table object.
	 */
	private boolean loadPrevious() {
		int i;
		// verify that the table object is current
		if (!confirmDiscard()) {
			return false;
		}
		DefaultTableModel tableModel = (DefaultTableModel) browser.createEditor().getModel();
		i = browser.createEditor().getSelectedRow();

		i = i - 1;
		if (i < 0) {
			setDirty(false);
			table.editCellAt(80, 80);
			return false;
		}
		table.editCellAt(80, 80);

		// get the previous consumable
		ConsumableTable selectedConsumable = null;
		Long itemId = ((FormattedCellValue) ((Vector) tableModel.getDataVector().get(i)).get(0)).getSourceId();

		Session session = LocalDBUtil.currentSession();
		Transaction t = session.beginTransaction();
		try {
			// load the consumable and clone
			selectedConsumable = (ConsumableTable) session.load(ConsumableTable.class, itemId);
			selectedConsumable = (ConsumableTable) selectedConsumable.clone();

			t.commit();
		} catch (Exception exc) {
			t.rollback();
			JOptionPane.showMessageDialog(owner, ResourceStrings2.translate(encodedStrings[15]) + "\n" + exc.getMessage(), ResourceStrings2.translate(encodedStrings[14]), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		LocalDBUtil.closeSession();
		// refresh the output
		showConsumable(selectedConsumable);

		// change the browser table selection
		browser.createEditor().setRowSelectionInterval(i, i);
		browser.buildContent();
		updateNavigationButtons();
		table.requestFocus();

		// reset the dirty flag
		setDirty(false);

		return true;
	}

	/**
	 * Read the form values into a new consumable.
	 * 
	 * @return boolean true if the values are read into the object, false if the rate could not be converted.
	 */
	private boolean readFormIntoConsumable() {
		editedConsumable = new ConsumableTable();

		editedConsumable.setConsumableId(consumableId);

		editedConsumable.setTitle((String) contentPanel.getValueAt(0, 1));
		editedConsumable.setUnit((String) contentPanel.getValueAt(1, 1));

		// convert the formatted cost to a BigDecimal value
		try {
			BigDecimal bg = DBFieldFormatUtil.formatedRateToBigDecimal((String) contentPanel.getValueAt(2, 1));
			editedConsumable.setRate(bg);
		} catch (Exception exc) {
			JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedStrings[19]) + contentPanel.getValueAt(2, 1), ResourceStrings2.translate(encodedStrings[20]), JOptionPane.WARNING_MESSAGE);
			return false;
		}

		editedConsumable.setGroupCode((String) contentPanel.getValueAt(3, 1));
		editedConsumable.setGekCode((String) contentPanel.getValueAt(4, 1));
		editedConsumable.setProject((String) contentPanel.getValueAt(5, 1));
		editedConsumable.setNotes((String) contentPanel.getValueAt(6, 1));
		editedConsumable.setDescription(notesArea.getText());
		editedConsumable.setLastUpdate(new Timestamp(System.currentTimeMillis()));

		return true;
	}

	/**
	 * First test for a change to a cell editor and write any changes to the table data. Then test for command button events. <br>
	 * Update - Update dirty table<br>
	 * Close - Verify changes are entered before closing. <br>
	 * Previous - Verify changes are entered before display. <br>
	 * Next - Verify changes are entered before display. <br>
	 */
	@Override
	public void actionPerformed(java.awt.event.ActionEvent event) {
		int flag = OwnedDialogBase.controlFlag;
		int row = table.getSelectedRow();

		if (table.getEditorComponent() == null) {
		} else if (table.getEditorComponent() instanceof JTextComponent) {
			JTextComponent editor = (JTextComponent) table.getEditorComponent();
			contentPanel.setValueAt(editor.getText(), row, 1);
		}

		if (event.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[0]))) {
			update: {
				if (readFormIntoConsumable()) {
					// table update
					browser.updateTable(editedConsumable);
					// navigation button state
					updateNavigationButtons();
					// clear the dirty flag
					setDirty(false);
					if (flag == 0) {
						break update;
					}
				}

				if (table.getEditorComponent() instanceof JTextComponent) {
					JTextComponent c = (JTextComponent) table.getEditorComponent();
					c.selectAll();
				}
			}

			// call EDT thread to reset focus
			SwingUtilities.invokeLater(refreshTask);

			if (flag == 0) {
				return;
			}
		}

		if (event.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[2]))) {
			editedConsumable = null;

			// check for current table object
			if (!confirmDiscard()) {
				if (table.getEditorComponent() instanceof JTextComponent) {
					JTextComponent c = (JTextComponent) table.getEditorComponent();
					c.selectAll();
				}

				// call EDT thread to reset focus
				SwingUtilities.invokeLater(refreshTask);

				return;
			}

			setVisible(false);
			dispose();
			if (flag == 0) {
				return;
			}
		}

		if (event.getActionCommand().equals(encodedStrings[6])) {
			editedConsumable = null;
			loadNext();
			if (flag == 0) {
				return;
			}
		}

		if (event.getActionCommand().equals(encodedStrings[5])) {
			editedConsumable = null;
			loadPrevious();
		}
	}

	/**
	 * Listen for a change of selected row to return focus to the text editor when a new row is selected.
	 */
	@Override
	public void valueChanged(javax.swing.event.ListSelectionEvent event) {
		if (table.getSelectedColumn() != 1) {
			return;
		}

		if (table.getEditorComponent() == null) {
		} else if (table.getEditorComponent() instanceof JTextComponent) {
			((JTextComponent) table.getEditorComponent()).requestFocus();
		}
	}

	public static void show(galdavex.costos.MainFrame owner, ConsumableTablePanel browser) {
		ConsumableDialog2 dialog = new ConsumableDialog2(owner, browser);
		dialog.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);

		if (savedDividerLocation != -1000) {
			dialog.splitPane.setDividerLocation(savedDividerLocation);
		}

		if (savedSize != null) {
			dialog.setSize(savedSize);
		}

		if (savedLocation != null) {
			dialog.setLocation(savedLocation);
		}

		dialog.setVisible(true);
		savedSize = dialog.getSize();
		savedLocation = dialog.getLocation();
		savedDividerLocation = dialog.splitPane.getDividerLocation();
	}

	private static char[] toCharArray(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x5f;
		}
		return chars;
	}

	// reverses the XOR encoding of the string table
	private static String decodeString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 15;
				break;
			case 1:
				key = 80;
				break;
			case 2:
				key = 50;
				break;
			case 3:
				key = 124;
				break;
			default:
				key = 95;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
