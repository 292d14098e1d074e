/*
 * Edits one supplier record as a two-column name/value table plus a free-text description area,
 * opened through the static show method. The constructor takes a copy of the supplier selected in
 * the SupplierPanel, fills the shared rows vector through loadSupplier, and enables Previous/Next
 * from that panel's table selection. Edits mark the dialog dirty, which enables Save and changes
 * the title. Save builds a fresh SupplierTable from fixed table rows 0 to 13 and hands it to the
 * panel. Next and Previous first offer to save pending changes, then load the neighbouring record
 * through a Hibernate session and move the panel's selection to it.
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.SupplierTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class SupplierDialog extends BaseDialog3 implements ActionListener,
		ListSelectionListener {
	private Vector columnNames = new Vector(2);

	/**
	 * Backing data vector handed to DefaultTableModel in buildUI. loadSupplier clears and refills
	 * this same vector, so the model shows the new record without being rebuilt.
	 */
	private Vector rows = new Vector(15);

	ReorderLockTable table = null;

	WrappedTextArea descriptionArea = null;

	private JButton saveButton = null;

	private JButton cancelButton = null;

	private JButton nextButton = null;

	private JButton previousButton = null;

	/**
	 * Built by collectSupplierFromForm and passed to owner9.saveSupplier. It is reset to null
	 * before Cancel, Next and Previous run.
	 */
	private SupplierTable pendingSupplier = null;

	SupplierTable supplier = null;

	/**
	 * Id of the record on screen. It appears in the title and in the discard prompt, and it is
	 * copied into pendingSupplier so the save targets the same record.
	 */
	private Long supplierId = null;

	private SupplierPanel owner9 = null;

	/**
	 * Changed only through setDirty. confirmDiscardChanges shows its prompt only while this is
	 * true.
	 */
	private boolean dirty = false;

	/**
	 * Column name that was selected in the panel when the dialog opened. focusEditor uses it to
	 * choose which row starts in edit mode.
	 */
	private String selectedKind = null;

	private JSplitPane splitPane = null;

	MultiEditorCellEditor cellEditor = null;

	/**
	 * Queued with SwingUtilities.invokeLater after Save and after a refused Cancel, so it runs
	 * once the current button event has finished.
	 */
	private DeferredCellEditor refreshTask =
											   new DeferredCellEditor(this, null);

	/**
	 * buildUI must run before loadSupplier, because loadSupplier writes into the table, cellEditor
	 * and descriptionArea that buildUI creates. The offsets 277 and 270 are half of the 554 by 540
	 * size, which centres the dialog unless show later restores a saved location.
	 */
	private SupplierDialog(MainFrame owner, SupplierPanel owner9) {
		super(owner, "");
		this.owner = owner;
		this.setSize(554, 540);
		this.setResizable(true);
		this.owner9 = owner9;
		selectedKind = owner9.getSelectedColumnName();
		SupplierTable selected = owner9.copySelectedSupplier();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screenSize.width / 2) - 277, (screenSize.height / 2) - 270);
		buildUI();
		loadSupplier(selected);
		updateNavigationButtons();
		setDirty(false);
		addDescriptionKeyListener();
		addWindowHandlers();
	}

	/**
	 * Maps selectedKind to a table row by scanning keys. With SupplierPanel.unusedFlag at zero the
	 * whole array is scanned and the last match is kept. Keys above index 4 sit one row higher:
	 * key 7 selects row 6, while key 3 selects row 3. With a nonzero flag the loop stops after the
	 * first key.
	 */
	public void focusEditor() {
		int i = SupplierPanel.unusedFlag;
		int index = -1;
		if ((selectedKind != null) && !selectedKind.equals(ResourceStrings2.translate(labels[8])))
		{
			for (int k = 0; k < keys.length; k++) {
				if (keys[k].equals(selectedKind)) {
					if (k > 4) {
						index = k - 1;
						if (i != 0) {
							index = k;
						}
					} else {
						index = k;

					}

				}
				if (i != 0) {
					break;
				}
			}
		}
		// No usable kind was found, so the code opens row 0 for editing, attaches the listeners,
		// then ends that edit and leaves focus in the description area.
		if (index == -1) {
			table.requestFocus();
			table.setRowSelectionInterval(0, 0);
			table.setColumnSelectionInterval(1, 1);
			table.setEditingColumn(1);
			table.setEditingRow(0);
			table.editCellAt(0, 1);
			installListeners();
			// On a standard JTable, editCellAt stops any active edit before it rejects a cell
			// outside the table. The cell 80, 80 lies beyond the rows this dialog fills.
			table.editCellAt(80, 80);
			table.setRowSelectionInterval(0, 0);
			descriptionArea.requestFocus();
			table.invalidate();
			table.repaint();
		} else {
			// Puts the caret in the chosen row's value editor and selects its text, so typing
			// replaces the current value.
			table.requestFocus();
			table.setRowSelectionInterval(index, index);
			table.setColumnSelectionInterval(1, 1);
			table.setEditingColumn(1);
			table.setEditingRow(index);
			table.editCellAt(index, 1);
			installListeners();
			table.getEditorComponent().requestFocus();
			if (table.getEditorComponent() instanceof JTextComponent) {
				JTextComponent textC = (JTextComponent) (table.getEditorComponent());
				textC.requestFocus();
				textC.selectAll();
			}
		}
	}

	/**
	 * Lays out a header, the table over the description area in a split pane, and the navigation
	 * and Save/Cancel buttons. The table model is the DefaultTableModel over rows wrapped in a
	 * LookupTableModel held in content.
	 */
	protected void buildUI() {
		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.setBorder(Borders.DIALOG_BORDER);
		JPanel topPanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(labels[18]));
		topPanel.setBorder(new ShadowBorder());
		topPanel.add(new JLabel(AppUtil.loadIcon(labels[21])), labels[19]);
		contentPane.add(topPanel, labels[23]);
		JPanel dataPanel = new JPanel(new BorderLayout());
		dataPanel.setBorder(Borders.EMPTY_BORDER);
		LabeledPanel tablePanel = new LabeledPanel(ResourceStrings2.translate(labels[14]));
		tablePanel.setBorder(Borders.EMPTY_BORDER);
		dataPanel.add(tablePanel);
		columnNames.add(ResourceStrings2.translate(labels[20]));
		columnNames.add(ResourceStrings2.translate(labels[17]));
		cellEditor = new MultiEditorCellEditor(this, false);
		DefaultTableModel dtm = new DefaultTableModel(rows, columnNames);
		content = new LookupTableModel(this, dtm, cellEditor);
		table = new ReorderLockTable(content);
		table.setRowHeight(21);
		table.setDragEnabled(false);
		table.setAutoscrolls(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		table.getColumnModel().getColumn(1).setPreferredWidth(220);
		// Only column 1, the value column, uses the shared cellEditor. Column 0 holds the key
		// text.
		table.getColumnModel().getColumn(1).setCellEditor(cellEditor);
		table.setBorder(Borders.DIALOG_BORDER);
		table.setSelectionListener(this);
		JScrollPane tableScroll = new JScrollPane(table);
		tablePanel.setContent(tableScroll);
		LabeledPanel descriptionPanel = new LabeledPanel(ResourceStrings2.translate(labels[16]));
		descriptionPanel.setBorder(Borders.EMPTY_BORDER);
		descriptionArea = new WrappedTextArea();
		JScrollPane notesScroll = new JScrollPane(descriptionArea);
		descriptionPanel.setContent(notesScroll);
		splitPane = SplitPaneFactory.createSplitPane(JSplitPane.VERTICAL_SPLIT, tablePanel,
				descriptionPanel, .20f);
		// show may replace this divider position with the one saved from the previous opening.
		splitPane.setDividerLocation(360);
		saveButton = new JButton(ResourceStrings2.translate(labels[1]));
		saveButton.setMnemonic('U');
		saveButton.addActionListener(this);
		cancelButton = new JButton(ResourceStrings2.translate(labels[2]));
		cancelButton.setMnemonic('D');
		cancelButton.addActionListener(this);
		// Next and Previous use the raw label as their action command, while Save and Cancel use
		// translated labels. actionPerformed compares against exactly these strings, so changing a
		// button's text changes how it is dispatched.
		nextButton = new JButton(labels[0]);
		nextButton.addActionListener(this);
		nextButton.setEnabled(false);
		previousButton = new JButton(labels[3]);
		previousButton.addActionListener(this);
		previousButton.setEnabled(false);
		// Save, Next and Previous start disabled. setDirty and updateNavigationButtons turn them
		// on.
		saveButton.setEnabled(false);
		JPanel navPanel = new JPanel(new BorderLayout());
		JPanel rightNavPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel leftNavPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		navPanel.setBorder(Borders.EMPTY_BORDER);
		leftNavPanel.add(previousButton);
		leftNavPanel.add(nextButton);
		rightNavPanel.add(saveButton);
		rightNavPanel.add(cancelButton);
		navPanel.add(leftNavPanel, labels[23]);
		navPanel.add(rightNavPanel, labels[15]);
		JPanel actionPanel = new JPanel(new BorderLayout());
		actionPanel.setBorder(new ShadowBorder());
		actionPanel.add(splitPane, labels[22]);
		actionPanel.add(navPanel, labels[19]);
		contentPane.add(actionPanel, labels[22]);
		getContentPane().add(contentPane);
	}

	/**
	 * Each call attaches a new set of mouse, key and combo listeners to the table and cellEditor.
	 */
	private void installListeners() {
		table.addMouseListener(new TableEditStarter(this));
		table.addKeyListener(new TabNavigationKeyAdapter3(this));
		cellEditor.getComponent().addKeyListener(new CellEditorKeyListener(this));
		cellEditor.getDigitComboBox().addActionListener(new SelectedRowActionListener(this));
		cellEditor.getListComboBox().addActionListener(new SelectionChangeListener(this));
	}

	/**
	 * Writes the code into row 3 and eventHandler. The dialog is marked dirty only when the code
	 * differs from cellEditor's saved first value, and setting the saved value back does not clear
	 * dirty. code must be non-null.
	 */
	public void setGroupCode(String code) {
		content.setValueAt(code, 3, 1);
		eventHandler.setText(code);
		if (!code.equals(cellEditor.getSavedFirstValue())) {
			setDirty(true);
		}
	}

	/**
	 * Row 4 counterpart of setGroupCode, compared against cellEditor's saved second value.
	 * ValueEntryPanel calls this with the code the user picks.
	 */
	public void setGekCode(String code) {
		content.setValueAt(code, 4, 1);
		keyHandler.setFieldText(code);
		if (!code.equals(cellEditor.getSavedSecondValue())) {
			setDirty(true);
		}
	}

	private void addWindowHandlers() {
		this.addWindowListener(new TableWindowOpenListener(this));
	}

	private void addDescriptionKeyListener() {
		descriptionArea.addKeyListener(new DescriptionKeyListener5(this));
	}

	/**
	 * The dirty title ends with labels[13], the clean title ends with nothing. With a nonzero
	 * unusedFlag a dirty call falls through to the clean title, but Save still follows this.dirty.
	 */
	void setDirty(boolean dirty) {
		this.dirty = dirty;
		if (dirty) {
			super.setTitle(ResourceStrings2.translate(labels[11]) + labels[12] + supplierId + labels[13]);
			if (SupplierPanel.unusedFlag == 0) {
				saveButton.setEnabled(this.dirty);
				return;
			}
		}
		// back to normal
		super.setTitle(ResourceStrings2.translate(labels[11]) + labels[12] + supplierId + "");
		saveButton.setEnabled(this.dirty);
	}

	/**
	 * Builds one row per key j from field SupplierTable.FIELDS[j + 1]; FIELDS[0] is never read
	 * here. The key equal to labels[8] gets no row. The keys for labels[5], [7], [4] and [6] also
	 * preset the digit combo, eventHandler, keyHandler or list combo, and with the flag at zero
	 * they still get their row. Every field that gets a row must yield a non-null value from
	 * valueForField, since its toString is called.
	 */
	private void loadSupplier(SupplierTable supplier) {
		int i = SupplierPanel.unusedFlag;
		supplierId = supplier.getSupplierId();
		rows.clear();
		int j = 0;
		while (j < keys.length) {
			skipRow: {
				fieldHandled: {
					if (keys[j].equals(ResourceStrings2.translate(labels[5])))
					{
						// Select the appropriate item within the combo-box.
						cellEditor.getDigitComboBox().setSelectedItem(
								supplier.valueForField(SupplierTable.FIELDS[j + 1]).toString());
						if (i == 0) {
							break fieldHandled;
						}
					}
					if (keys[j].equals(ResourceStrings2.translate(labels[8])))
					{
						// this field gets no table row
						break skipRow;
					}
					if (keys[j].equals(ResourceStrings2.translate(labels[7])))
					{
						eventHandler.setText(supplier.valueForField(SupplierTable.FIELDS[j + 1]).toString());
						eventHandler.setCaretVisible(false);
						if (i == 0) {
							break fieldHandled;
						}

					}
					if (keys[j].equals(ResourceStrings2.translate(labels[4])))
					{
						keyHandler.setFieldText(supplier.valueForField(SupplierTable.FIELDS[j + 1]).toString());
						keyHandler.setCaretVisible(false);
						if (i == 0) {
							break fieldHandled;
						}

					}
					if (keys[j].equals(ResourceStrings2.translate(labels[6])))
					{
						String value = supplier.valueForField(SupplierTable.FIELDS[j + 1]).toString();
						// The list combo shows the translated form of the stored value, while the
						// row keeps the raw string.
						cellEditor.getListComboBox().setSelectedItem(ResourceStrings.translate(value));
					}
				}
				Vector aRecord = new Vector(2);
				aRecord.add(keys[j]);
				aRecord.add(supplier.valueForField(SupplierTable.FIELDS[j + 1]).toString());
				rows.add(aRecord);
			}
			j++;
			if (i != 0) {
				break;
			}
		}
		this.supplier = supplier;
		descriptionArea.setText(supplier.getDescription());
		// Resets dirty after the controls have been filled, so a freshly loaded record shows no
		// pending change.
		setDirty(false);
		table.invalidate();
		table.repaint();
	}

	/**
	 * Reads the selection and row count of the panel's table returned by createEditor. With 5 rows
	 * and row 4 selected, size - 1 equals 4, so Next is disabled; row 0 disables Previous.
	 */
	private void updateNavigationButtons() {
		int i = SupplierPanel.unusedFlag;
		DefaultTableModel dtm = (DefaultTableModel) owner9.createEditor()
				.getModel();

		int index = owner9.createEditor().getSelectedRow();
		if (index == 0) {
			previousButton.setEnabled(false);
			if (i != 0) {
				previousButton.setEnabled(true);
			}
		} else // Not zeroth item.
		{
			previousButton.setEnabled(true);
		}
		if ((dtm.getDataVector().size() - 1) == index) {
			nextButton.setEnabled(false);
			if (i == 0) {
				return;
			}
		}
		nextButton.setEnabled(true);
	}

	/**
	 * Returns true when the caller may leave the current record. A clean dialog returns true with
	 * no prompt. Yes saves and returns true, No discards and returns true, and Cancel returns
	 * false. Closing the prompt window gives neither YES nor CANCEL, so it also returns true.
	 */
	private boolean confirmDiscardChanges() {
		if (!this.dirty) {
			return true;
		}
		String message = ResourceStrings2.translate(labels[26]) + " " + supplierId + "\n" + ResourceStrings2.translate(labels[25]);
		String title = ResourceStrings2.translate(labels[24]);
		int rtnValue = JOptionPane.showConfirmDialog(this, message, title,
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
		if (rtnValue == JOptionPane.YES_OPTION) {
			boolean saveDone = collectSupplierFromForm();
			if (saveDone) {
				owner9.saveSupplier(pendingSupplier);
				updateNavigationButtons();
				if (SupplierPanel.unusedFlag == 0) {
					return true;
				}
			}
			return false;
		} else if (rtnValue == JOptionPane.CANCEL_OPTION) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true only when the next record was loaded. Past the last panel row, the method
	 * clears dirty, ends editing and stays on the current record.
	 */
	private boolean goNext() {
		if (!confirmDiscardChanges()) {
			return false;
		}
		DefaultTableModel dtm = (DefaultTableModel) owner9.createEditor()
				.getModel();

		int index = owner9.createEditor().getSelectedRow();
		int newIndex = index + 1;
		if (newIndex >= dtm.getDataVector().size()) {
			setDirty(false);
			table.editCellAt(80, 80);
			return false;
		}
		table.editCellAt(80, 80);
		SupplierTable supplier = null;
		FormattedCellValue cValue = (FormattedCellValue) ((Vector) dtm
				.getDataVector().get(newIndex)).get(0);
		Long lId = cValue.getSourceId();
		Session currSession = LocalDBUtil.currentSession();
		Transaction transaction = currSession.beginTransaction();
		try {
			// The record is loaded and cloned before the transaction commits and the session
			// closes. The dialog then works on the clone. On failure the transaction rolls back
			// and an error message is shown.
			supplier = (SupplierTable) currSession.load(SupplierTable.class, lId);
			supplier = (SupplierTable) supplier.clone();
			transaction.commit();
		} catch (Exception exc) {
			transaction.rollback();
			JOptionPane.showMessageDialog(owner,
					ResourceStrings2.translate(labels[10]) + "\n" + exc.getMessage(),
					ResourceStrings2.translate(labels[9]),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		LocalDBUtil.closeSession();
		loadSupplier(supplier);

		// The panel's selection must move before updateNavigationButtons runs, because that method
		// reads the selection to decide which buttons to enable.
		owner9.createEditor().setRowSelectionInterval(newIndex, newIndex);
		owner9.buildContent();
		updateNavigationButtons();
		table.requestFocus();
		setDirty(false);
		return true;
	}

	/**
	 * Mirror of goNext for the preceding panel row. A target index below 0 leaves the current
	 * record in place.
	 */
	private boolean goPrevious() {
		if (!confirmDiscardChanges()) {
			return false;
		}
		DefaultTableModel dtm = (DefaultTableModel) owner9.createEditor()
				.getModel();
		int index = owner9.createEditor().getSelectedRow();
		int newIndex = index - 1;
		if (newIndex < 0) {
			setDirty(false);
			table.editCellAt(80, 80);
			return false;
		}
		table.editCellAt(80, 80);
		SupplierTable supplier = null;
		FormattedCellValue cValue = (FormattedCellValue) ((Vector) dtm
				.getDataVector().get(newIndex)).get(0);
		Long lId = cValue.getSourceId();
		Session currSession = LocalDBUtil.currentSession();
		Transaction transaction = currSession.beginTransaction();
		try {
			supplier = (SupplierTable) currSession.load(SupplierTable.class, lId);
			supplier = (SupplierTable) supplier.clone();
			transaction.commit();
		} catch (Exception exc) {
			transaction.rollback();
			JOptionPane.showMessageDialog(owner,
					ResourceStrings2.translate(labels[10]) + "\n" + exc.getMessage(),
					ResourceStrings2.translate(labels[9]),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		LocalDBUtil.closeSession();
		loadSupplier(supplier);
		owner9.createEditor().setRowSelectionInterval(newIndex, newIndex);
		owner9.buildContent();
		updateNavigationButtons();
		table.requestFocus();
		setDirty(false);
		return true;
	}

	/**
	 * Uses a fixed row-to-field map from 0 to 13, which relies on loadSupplier producing rows in
	 * this order. The description comes from the text area and the last-update time is the current
	 * time. The method returns true in every case.
	 */
	private boolean collectSupplierFromForm() {
		pendingSupplier = new SupplierTable();
		pendingSupplier.setSupplierId(supplierId);
		pendingSupplier.setTitle((String) content.getValueAt(0, 1));
		pendingSupplier.setStateProvince((String) content.getValueAt(1, 1));
		pendingSupplier.setContactPerson((String) content.getValueAt(2, 1));
		pendingSupplier.setGroupCode((String) content.getValueAt(3, 1));
		pendingSupplier.setGekCode((String) content.getValueAt(4, 1));
		pendingSupplier.setPerformance((String) content.getValueAt(5, 1));
		pendingSupplier.setPhoneNumber((String) content.getValueAt(6, 1));
		pendingSupplier.setMobileNumber((String) content.getValueAt(7, 1));
		pendingSupplier.setFaxNumber((String) content.getValueAt(8, 1));
		pendingSupplier.setEmail((String) content.getValueAt(9, 1));
		pendingSupplier.setAddress((String) content.getValueAt(10, 1));
		pendingSupplier.setCity((String) content.getValueAt(11, 1));
		String country = (String) content.getValueAt(12, 1);
		// Row 12 is stored through ResourceStrings.reverseLookup, the opposite direction of the
		// translate call used for the list combo.
		pendingSupplier.setCountry(ResourceStrings.reverseLookup(country));
		pendingSupplier.setNotes((String) content.getValueAt(13, 1));
		pendingSupplier.setDescription(descriptionArea.getText());
		pendingSupplier.setLastUpdate(new Timestamp(System.currentTimeMillis()));
		return true;
	}

	/**
	 * Before dispatching, any text still open in the cell editor is written into the selected
	 * row's value cell, so Save sees text that has not been committed yet. Each button is then
	 * matched by its action command.
	 */
	public void actionPerformed(ActionEvent e) {
		int i = SupplierPanel.unusedFlag;
		int row = table.getSelectedRow();
		if ((table.getEditorComponent() != null)
				&& (table.getEditorComponent() instanceof JTextComponent)) {
			JTextComponent textC = (JTextComponent) (table.getEditorComponent());
			content.setValueAt(textC.getText(), row, 1); // Update editor value into model
		}
		if (e.getActionCommand().equals(ResourceStrings2.translate(labels[1]))) // Save
		{
			boolean saveDone = collectSupplierFromForm();
			if (saveDone) {
				owner9.saveSupplier(pendingSupplier);
				updateNavigationButtons();
				setDirty(false);
			}
			if (!saveDone || i != 0) {
				if ((table.getEditorComponent() instanceof JTextComponent)) {
					((JTextComponent) (table.getEditorComponent())).selectAll();
				}
			}
			SwingUtilities.invokeLater(refreshTask);
			if (i == 0) {
				return;
			}

		}
		// When the user refuses to discard changes, the dialog stays open and the editor text is
		// reselected for further typing.
		if (e.getActionCommand().equals(ResourceStrings2.translate(labels[2]))) // Cancel
		{
			pendingSupplier = null;
			if (confirmDiscardChanges()) {
				setVisible(false);
				this.dispose();
				if (i == 0) {
					return;
				}

			} else {
				if ((table.getEditorComponent() instanceof JTextComponent)) {
					((JTextComponent) (table.getEditorComponent())).selectAll();
				}
				SwingUtilities.invokeLater(refreshTask);
				return;
			}
		}
		if (e.getActionCommand().equals(labels[0])) // Next
		{
			pendingSupplier = null;
			goNext();
			if (i == 0) {
				return;
			}

		}
		if (e.getActionCommand().equals(labels[3])) // Previous
		{
			pendingSupplier = null;
			goPrevious();
		}
	}

	/**
	 * Reacts only when column 1 is selected, moving keyboard focus into an active text editor.
	 */
	public void valueChanged(ListSelectionEvent e) {
		int colSelected = table.getSelectedColumn();
		if (colSelected != 1) {
			return;
		}
		if ((table.getEditorComponent() != null)
				&& (table.getEditorComponent() instanceof JTextComponent)) {
			JTextComponent textC = (JTextComponent) (table.getEditorComponent());
			textC.requestFocus();
		}
	}

	/**
	 * These static fields are shared by every opening of the dialog, so its geometry carries over
	 * from one opening to the next.
	 */
	private static Dimension savedSize = null;

	private static Point savedLocation = null;

	/**
	 * The value -1000 means no divider position has been saved yet.
	 */
	private static int savedDividerLocation = -1000;

	/**
	 * Creates the dialog and restores any saved divider, size and location before showing it. The
	 * geometry read after setVisible returns is what the next call will restore.
	 */
	public static void show(MainFrame parent, SupplierPanel owner) {
		SupplierDialog dialog = new SupplierDialog(parent, owner);
		dialog.setDefaultCloseOperation(SupplierDialog.DISPOSE_ON_CLOSE);
		if (SupplierDialog.savedDividerLocation != -1000) {
			dialog.splitPane.setDividerLocation(SupplierDialog.savedDividerLocation);
		}
		if (SupplierDialog.savedSize != null) {
			dialog.setSize(SupplierDialog.savedSize);
		}
		if (SupplierDialog.savedLocation != null) {
			dialog.setLocation(SupplierDialog.savedLocation);
		}
		dialog.setVisible(true);
		SupplierDialog.savedSize = dialog.getSize();
		SupplierDialog.savedLocation = dialog.getLocation();
		SupplierDialog.savedDividerLocation = dialog.splitPane.getDividerLocation();
	}

	/**
	 * UI strings indexed throughout the class, built once when the class loads by passing each
	 * literal through toEncodedChars and decodeString.
	 */
	private static final String[] labels = { decodeString(toEncodedChars("")),
			decodeString(toEncodedChars("")), decodeString(toEncodedChars("")),
			decodeString(toEncodedChars("")), decodeString(toEncodedChars("")),
			decodeString(toEncodedChars("")), decodeString(toEncodedChars("")),
			decodeString(toEncodedChars("")), decodeString(toEncodedChars("")),
			decodeString(toEncodedChars("")), decodeString(toEncodedChars("")),
			decodeString(toEncodedChars("")), decodeString(toEncodedChars("")), decodeString(toEncodedChars("")),
			decodeString(toEncodedChars("")), decodeString(toEncodedChars("")),
			decodeString(toEncodedChars("")), decodeString(toEncodedChars("")),
			decodeString(toEncodedChars("")), decodeString(toEncodedChars("")),
			decodeString(toEncodedChars("")), decodeString(toEncodedChars("")), decodeString(toEncodedChars("")),
			decodeString(toEncodedChars("")), decodeString(toEncodedChars("")), decodeString(toEncodedChars("")),
			decodeString(toEncodedChars("")) };

	/**
	 * Only a one-character string is changed, by an XOR with 10. Longer strings pass through
	 * unchanged.
	 */
	private static char[] toEncodedChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 10;
		}
		return chars;
	}

	/**
	 * XORs each character with a key chosen by its position modulo 5; a character at position 7
	 * uses the case 2 key. The result is interned.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) {
			int key = 0;
			switch (i % 5) {
				case 0:
					key = 95;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 100;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 10;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
