/*
 * A Swing dialog for viewing and editing one equipment record picked in an EquipmentListPanel,
 * shown as a two-column property table beside a free-text description, with previous and next
 * buttons that step through the list's rows. loadEquipment fills the table rows and several helper
 * fields from an EquipmentTable. Edits call setModified, which sets the dirty flag and drives the
 * title and the update button. buildEditedTable reads the rows back in a fixed order into a clone,
 * which listPanel.saveRow stores. Moving to another record or closing first goes through
 * confirmPendingChanges, and neighbouring records are read through the local Hibernate session.
 * Window size, position and divider location are kept in static fields and carried over to the
 * next dialog opened in the same run.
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

import galdavex.common.LocalDBProperties;
import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;

/**
 * Acts as its own listener for button actions and table selection. The fields strings, support,
 * state, toolbar, eventHandler, flag and owner are not declared here and come from the
 * EditorDialog superclass chain.
 */
public class EquipmentEditDialog extends EditorDialog implements
		ActionListener, ListSelectionListener {

	/**
	 * Header texts for the property table's two columns, added in buildUi.
	 */
	private Vector columnNames = new Vector(2);
	/**
	 * Row data of the property table. It is the Vector handed to the DefaultTableModel, which
	 * keeps it as its data store, so loadEquipment can refill it in place and then repaint the
	 * table.
	 */
	private Vector rows = new Vector(15);

	ReorderLockTable table = null;
	WrappedTextArea descriptionArea = null;

	private JButton updateButton = null;
	private JButton closeButton = null;

	private JButton nextButton = null;
	private JButton previousButton = null;

	/**
	 * Record built from the form by buildEditedTable and passed to listPanel.saveRow. It is reset
	 * to null before navigating and before closing.
	 */
	private EquipmentTable editedTable = null;
	/**
	 * Record currently shown. It is replaced on each load and by each successful buildEditedTable.
	 */
	EquipmentTable equipmentTable = null;

	private Long equipmentId = null;
	/**
	 * List the dialog was opened from. It supplies the selected record, the rows used for
	 * navigation and saveRow.
	 */
	private EquipmentListPanel listPanel = null;

	/**
	 * True while the form holds unsaved edits. Only setModified changes it.
	 */
	private boolean dirty = false;
	
	/**
	 * Property name whose value cell focusValueCell selects when the dialog opens. It is taken
	 * from the list panel's selected column, and null means no particular row.
	 */
	private String currentMode = null;

	private JSplitPane splitPane = null;

	/**
	 * Editor for column 1. Its two combos and its saved values (getSavedE, getSavedF) are used by
	 * loadEquipment, addListeners and the code setters.
	 */
	ComboCellEditor2 valueEditor = null;

	/**
	 * Runnable queued with invokeLater after button actions, so that focus goes back to the editor
	 * once the current event has finished.
	 */
	private DeferredEditorFocus focusEditorTask = new DeferredEditorFocus(this);

	private static Dimension savedSize = null;
	private static Point savedLocation = null;
	/**
	 * The value -1000 means no divider location has been saved yet in this run.
	 */
	private static int savedDividerLocation = -1000;

	/**
	 * Texts produced at class load by decodeString(decodeChars(...)). Some are passed through
	 * ResourceStrings.translate before use. Others are used as they stand, such as the navigation
	 * button texts and the layout constraints.
	 */
	private static final String[] labels = {
	  /* 0*/ decodeString(decodeChars("")),
	  /* 1*/ decodeString(decodeChars("")),
	  /* 2*/ decodeString(decodeChars("")),
	  /* 3*/ decodeString(decodeChars("")),
	  /* 4*/ decodeString(decodeChars("")),
	  /* 5*/ decodeString(decodeChars("")),
	  /* 6*/ decodeString(decodeChars("")),
	  /* 7*/ decodeString(decodeChars("")),
	  /* 8*/ decodeString(decodeChars("")),
	  /* 9*/ decodeString(decodeChars("")),
	  /*10*/ decodeString(decodeChars("")),
	  /*11*/ decodeString(decodeChars("")),
	  /*12*/ decodeString(decodeChars("")),
	  /*13*/ decodeString(decodeChars("")),
	  /*14*/ decodeString(decodeChars("")),
	  /*15*/ decodeString(decodeChars("")),
	  /*16*/ decodeString(decodeChars("")),
	  /*17*/ decodeString(decodeChars("")),
	  /*18*/ decodeString(decodeChars("")),
	  /*19*/ decodeString(decodeChars("")),
	  /*20*/ decodeString(decodeChars("")),
	  /*21*/ decodeString(decodeChars("")),
	  /*22*/ decodeString(decodeChars("")),
	  /*23*/ decodeString(decodeChars("")),
	  /*24*/ decodeString(decodeChars("")),
	  /*25*/ decodeString(decodeChars("")),
	  /*26*/ decodeString(decodeChars("")),
	  /*27*/ decodeString(decodeChars("")),
	  /*28*/ decodeString(decodeChars("")),
	  /*29*/ decodeString(decodeChars("")),
	  /*30*/ decodeString(decodeChars("")),
	  /*31*/ decodeString(decodeChars(""))
	};

	/**
	 * Private, so dialogs are opened only through show. The order of steps matters: buildUi
	 * creates the table, the editor and the buttons that loadEquipment and setModified then use.
	 */
	private EquipmentEditDialog(final MainFrame owner,
			EquipmentListPanel listPanel) {
		super(owner, "");
		this.owner = owner;
		setSize(554, 540);
		setResizable(true);

		this.listPanel = listPanel;

		// The list panel's column name is remapped: the translated labels[12] text means no mode,
		// and the translated labels[11] text is redirected to the labels[12] text.
		currentMode = listPanel.getSelectedColumnName();
		if (currentMode != null
				&& currentMode.equals(ResourceStrings.translate(labels[12])))
			currentMode = null;
		else if (currentMode != null
				&& currentMode.equals(ResourceStrings.translate(labels[11])))
			currentMode = ResourceStrings.translate(labels[12]);

		// This local hides the field of the same name; loadEquipment is what assigns the field.
		EquipmentTable equipmentTable = listPanel.getSelectedTable();

		// Centres the fixed 554x540 size. On a 1920x1080 screen the corner lands at 960-277=683
		// and 540-270=270.
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(
				d.width / 2 - 277,
				d.height / 2 - 270);

		buildUi();

		loadEquipment(equipmentTable);

		updateNavigationButtons();
		setModified(false);

		addDescriptionKeyListener();
		addWindowHandler();

	}

	/**
	 * Starts editing in the value column. With a mode, it edits the matching row and selects its
	 * text. With no mode, it edits row 0 only briefly and leaves focus in the description area.
	 * Either way it attaches the table and editor listeners through addListeners.
	 */
	public void focusValueCell() {

		// set default selection
		int selIndex = -1;
		// is there a mode?
		if (currentMode != null
				&& !currentMode.equals(ResourceStrings.translate(labels[18]))) {

			int counter = 0;

			// find row to select
			while (counter < strings.length) {
				if (strings[counter].equals(currentMode)) {
					// Turns an index into strings into a table row, because loadEquipment leaves
					// two entries of strings out of the rows. For example, index 16 gives row 14,
					// index 10 gives row 9, and index 3 stays row 3.
					if (counter > 14)
						selIndex = counter - 2;
					else if (counter > 5)
						selIndex = counter - 1;
					else
						selIndex = counter;
				}
				// The loop does not stop at a match, so a later equal entry overrides an earlier
				// one.
				counter++;
			}
		}

		if (selIndex == -1) {
			table.requestFocus();
			table.setRowSelectionInterval(0, 0);
			table.setColumnSelectionInterval(1, 1);
			table.setEditingColumn(1);
			table.setEditingRow(0);
			table.editCellAt(0, 1);
			addListeners();
			// As in JTable, editCellAt first stops the running editor and then returns without
			// editing when the cell lies outside the table. Here that ends the row 0 edit started
			// above.
			table.editCellAt(80, 80);
			table.setRowSelectionInterval(0, 0);
			descriptionArea.requestFocus();
			table.invalidate();
			table.repaint();
		} else {
			//Set focus to the found row's value cell and select its text
			table.requestFocus();
			table.setRowSelectionInterval(selIndex, selIndex);
			table.setColumnSelectionInterval(1, 1);
			table.setEditingColumn(1);
			table.setEditingRow(selIndex);
			table.editCellAt(selIndex, 1);
			addListeners();
			// Text editors also get their whole content selected, so typing replaces the value.
			table.getEditorComponent().requestFocus();
			if (table.getEditorComponent() instanceof JTextComponent) {
				JTextComponent cmp = (JTextComponent) table
						.getEditorComponent();
				cmp.requestFocus();
				cmp.selectAll();
			}
		}
	}

	/**
	 * Builds a gradient banner with an icon at the top, a split pane holding the property table
	 * and the description area, and a button row with previous and next on one side and update and
	 * close on the other.
	 */
	protected void buildUi() {

		JPanel containingPanel = new JPanel(new BorderLayout());
		containingPanel.setBorder(Borders.DIALOG_BORDER);

		//Northern Area
		//-------------

		JPanel intoTheThickOfIt = new GradientPanel(new BorderLayout(),
				AppSettings.getInstance().getColor(labels[22]));
		intoTheThickOfIt.setBorder(new ShadowBorder());

		intoTheThickOfIt.add(new JLabel(AppUtil.loadIcon(labels[24])), labels[30]);

		containingPanel.add(intoTheThickOfIt, labels[31]);

		//Center Area
		//-----------

		//Center Holder Panel

		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.setBorder(Borders.EMPTY_BORDER);

		//First split area (table)
		LabeledPanel leftPanel = new LabeledPanel(ResourceStrings.translate(labels[27]));
		leftPanel.setBorder(Borders.EMPTY_BORDER);

		centerPanel.add(leftPanel);

		//Table Column Headers
		columnNames.add(ResourceStrings.translate(labels[29]));
		columnNames.add(ResourceStrings.translate(labels[26]));

		//Table
		valueEditor = new ComboCellEditor2(this);
		DefaultTableModel model = new DefaultTableModel(rows, columnNames);
		// The table reads through this ComboAwareTableModel wrapper, which combines the
		// DefaultTableModel with the combo editor. All later row writes go through support.
		support = new ComboAwareTableModel(this,model, valueEditor);

		table = new ReorderLockTable(support);
		table.setRowHeight(21);
		table.setDragEnabled(false);
		table.setAutoscrolls(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		table.getColumnModel().getColumn(1).setPreferredWidth(220);
		// Only column 1, the values, gets the combo-aware editor; column 0 holds the property
		// names.
		table.getColumnModel().getColumn(1).setCellEditor(valueEditor);
		table.setBorder(Borders.DIALOG_BORDER);
		table.setSelectionListener(this);

		leftPanel.setContent(new JScrollPane(table));

		//Second split area (description)

		LabeledPanel rightPanel = new LabeledPanel(ResourceStrings.translate(labels[23]));
		rightPanel.setBorder(Borders.EMPTY_BORDER);

		descriptionArea = new WrappedTextArea();
		rightPanel.setContent(new JScrollPane(descriptionArea));

		splitPane = SplitPaneFactory
				.createSplitPane(0, leftPanel, rightPanel, 0.2f);
		// Initial divider position; show replaces it with the saved one when one exists.
		splitPane.setDividerLocation(360);

		//Southern Area
		//-------------

		//Buttons

		updateButton = new JButton(ResourceStrings
				.translate(labels[1]));
		updateButton.setMnemonic('U');
		updateButton.addActionListener(this);

		closeButton = new JButton(ResourceStrings.translate(labels[2]));
		closeButton.setMnemonic('D');
		closeButton.addActionListener(this);

		// Next and previous carry untranslated texts, and actionPerformed compares against those
		// same untranslated values.
		nextButton = new JButton(labels[3]);
		nextButton.addActionListener(this);
		// Navigation stays disabled until updateNavigationButtons runs in the constructor.
		nextButton.setEnabled(false);

		previousButton = new JButton(labels[0]);
		previousButton.addActionListener(this);
		previousButton.setEnabled(false);

		// Update stays disabled until setModified(true) is called.
		updateButton.setEnabled(false);

		//Button Panel

		JPanel buttonPanel = new JPanel(new BorderLayout());
		JPanel buttonPanelRight = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel buttonPanelLeft = new JPanel(new FlowLayout(FlowLayout.LEFT));

		buttonPanel.setBorder(Borders.EMPTY_BORDER);

		buttonPanelLeft.add(previousButton);
		buttonPanelLeft.add(nextButton);

		buttonPanelRight.add(updateButton);
		buttonPanelRight.add(closeButton);

		buttonPanel.add(buttonPanelLeft, labels[31]);
		buttonPanel.add(buttonPanelRight, labels[25]);

		//Collage it all
		
		JPanel collage = new JPanel(new BorderLayout());		
		collage.setBorder(new ShadowBorder());
		
		collage.add(splitPane, labels[28]);
		collage.add(buttonPanel, labels[30]);
		
        containingPanel.add(collage, labels[28]);

        getContentPane().add(containingPanel);

	}

	/**
	 * Hooks mouse, tab-key and edit-change listeners onto the table, the eventHandler field and
	 * the cell editor, and action listeners onto both combos. It runs from focusValueCell, not
	 * from the constructor, so the combo setSelectedItem calls that loadEquipment makes during
	 * construction happen before these listeners exist.
	 */
	private void addListeners() {

		table.addMouseListener(new TableCellMouseListener2(this));

		table.addKeyListener(new CellTabKeyListener(this));
		
		eventHandler.addKeyListener(new EditKeyListener(this));
		valueEditor.getComponent().addKeyListener(new EditorChangeListener(this));

		valueEditor.getComboA().addActionListener(new SelectionChangeListener4(this));

		valueEditor.getComboB().addActionListener(
				new TableEditorActionListener(this));

	}

	/**
	 * Writes the code to row 4, which buildEditedTable reads as the group code, and to the state
	 * field. The form becomes dirty only when the code differs from the editor's saved value.
	 */
	public void setGroupCode(String code) {
		support.setValueAt(code, 4, 1);
		state.setText(code);
		if (!code.equals(valueEditor.getSavedE())) {
			setModified(true);
		}
	}

	/**
	 * Same pattern as setGroupCode, but for row 5, which is read back as the gek code, and for the
	 * toolbar field.
	 */
	public void setGekCode(String code) {
		support.setValueAt(code, 5, 1);
		toolbar.setFieldText(code);
		if (!code.equals(valueEditor.getSavedF())) {
			setModified(true);
		}
	}

	private void addWindowHandler() {
		addWindowListener(new SettingsWindowOpenListener(this));
	}

	private void addDescriptionKeyListener() {
		descriptionArea.addKeyListener(new DescriptionKeyListener7(this));
	}

	/**
	 * Returns a clone rather than the shown record itself.
	 */
	@Override
	public EquipmentTable getEquipment() {
		return (EquipmentTable) (equipmentTable.clone());
	}

	/**
	 * Copies the costing inputs (price, salvage value, interest, occupation, years and method)
	 * from another record into the shown one. It also writes that record's depreciation rate,
	 * formatted, to row 8 and to the eventHandler field, then marks the form dirty. None of the
	 * other copied values has a row that buildEditedTable reads, so they reach the save only
	 * through this clone source.
	 */
	@Override
	public void setEquipment(EquipmentTable table) {
		support.setValueAt(
				DBFieldFormatUtil.formatRate(table.getDepreciationRate())
						.toString(),
				8,
				1);
		eventHandler.setText(
				DBFieldFormatUtil.formatRate(table.getDepreciationRate()).toString());
		setModified(true);
		equipmentTable.setInitAquasitionPrice(table.getInitAquasitionPrice());
		equipmentTable.setSalvageValue(table.getSalvageValue());
		equipmentTable.setInterestRate(table.getInterestRate());
		equipmentTable.setOccupationalFactor(table.getOccupationalFactor());
		equipmentTable.setOccupationHoursPerMonth(table
				.getOccupationHoursPerMonth());
		equipmentTable.setDepreciationYears(table.getDepreciationYears());
		equipmentTable.setDepreciationCalculationMethod(table
				.getDepreciationCalculationMethod());
		// Only the user-defined method shows the rate field's caret; every other method hides it.
		if(!table.getDepreciationCalculationMethod().equals(EquipmentTable.USER_DEFINED_METHOD)) {
			eventHandler.setCaretVisible(false);
		} else {
			eventHandler.setCaretVisible( true);
		}
	}

	/**
	 * The title is the translated labels[8] text, then labels[9], then the record id, with
	 * labels[10] appended only while dirty. The update button is enabled exactly when the form is
	 * dirty.
	 */
	void setModified(boolean modified) {

		dirty = modified;

		if (modified) {
			super.setTitle(ResourceStrings.translate(labels[8]) + labels[9] + equipmentId + labels[10]);
			updateButton.setEnabled(dirty);
		} else {
			super.setTitle(ResourceStrings.translate(labels[8]) + labels[9] + equipmentId + "");
			updateButton.setEnabled(dirty);
		}

	}

	/**
	 * Rebuilds the rows from strings, skipping any entry equal to the labels[12] or labels[18]
	 * text. Each row pairs a name with valueForField(FIELDS[i + 1]), so FIELDS is offset by one
	 * from strings. Some rows also seed comboA, comboB, the state and toolbar fields, or the
	 * eventHandler field.
	 */
	private void loadEquipment(EquipmentTable equipmentTable) {

		// Load table
		this.equipmentId = equipmentTable.getEquipmentId();

		rows.clear();

		int counter = 0;
		while (counter < strings.length) {
			// Two labels are not shown as table rows
			if (!strings[counter]
					.equals((ResourceStrings.translate(labels[12])))
					&& !strings[counter]
							.equals((ResourceStrings.translate(labels[18])))) {

				Vector row = new Vector(2);

				row.add((strings[counter]));
				row.add((equipmentTable.valueForField(EquipmentTable.FIELDS[counter + 1])
						.toString()));

				if (strings[counter].equals((ResourceStrings.translate(labels[21])))) {
					valueEditor.getComboA().setSelectedItem(
							(equipmentTable.valueForField(EquipmentTable.FIELDS[counter + 1])
									.toString()));
				} else if (strings[counter].equals(
						(ResourceStrings.translate(labels[20])))) {
					valueEditor.getComboB().setSelectedItem(
							(equipmentTable.valueForField(EquipmentTable.FIELDS[counter + 1])
									.toString()));
				} else if (strings[counter].equals((ResourceStrings.translate(labels[19])))) {
					state
							.setText(equipmentTable.valueForField(EquipmentTable.FIELDS[counter + 1])
									.toString());
					state.setCaretVisible(false);
				} else if (strings[counter].equals(
						(ResourceStrings.translate(labels[16])))) {
					toolbar
							.setFieldText(equipmentTable.valueForField(EquipmentTable.FIELDS[counter + 1])
									.toString());
					toolbar.setCaretVisible(false);
				} else if (strings[counter].equals((ResourceStrings.translate(labels[17])))) {
					eventHandler
							.setText(equipmentTable.valueForField(EquipmentTable.FIELDS[counter + 1])
									.toString());
				}
				rows.add(row);
			}
			counter++;
		}
		// The field is set after the rows are built, so the check below reads the new record's
		// method.
		this.equipmentTable = equipmentTable;
		descriptionArea.setText(equipmentTable.getDescription());
		// A fresh load counts as saved, so it clears the dirty state.
		setModified(false);
		table.invalidate();
		table.repaint();

		// Special cases
		if(!this.equipmentTable.getDepreciationCalculationMethod().equals(EquipmentTable.USER_DEFINED_METHOD)) {
			eventHandler.setCaretVisible(false);
		} else {
			eventHandler.setCaretVisible(true);
		}
	}

	/**
	 * Reads the list panel's table through createEditor. Previous is enabled unless row 0 is
	 * selected, and next unless the last row is. With five rows and row 4 selected, only previous
	 * is enabled.
	 */
	private void updateNavigationButtons() {
		DefaultTableModel model = (DefaultTableModel) listPanel.createEditor()
				.getModel();
		int selection = listPanel.createEditor().getSelectedRow();

		if (selection == 0) {
			previousButton.setEnabled(false);
		} else {
			previousButton.setEnabled(true);
		}

		if ((model.getDataVector().size() - 1) == selection) {
			nextButton.setEnabled(false);
		} else {
			nextButton.setEnabled(true);
		}
	}

	/**
	 * Returns true when the caller may leave the current record, and a clean form passes at once.
	 * Otherwise the user is asked: Yes saves and returns false if the values fail to parse, No or
	 * closing the prompt discard the changes, and Cancel keeps the current record.
	 */
	private boolean confirmPendingChanges() {
		if (dirty == false)
			return true;
		int iAnswer = JOptionPane.showConfirmDialog(
				this,
				ResourceStrings.translate(labels[14])
						+ " " + equipmentId + "\n" + ResourceStrings.translate(labels[13]),
				ResourceStrings.translate(labels[15]),
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.INFORMATION_MESSAGE);

		switch (iAnswer) {

		case JOptionPane.YES_OPTION:
			if (!buildEditedTable())
				return false;
			listPanel.saveRow( editedTable);
			updateNavigationButtons();
			return true;
		case JOptionPane.NO_OPTION:
			return true;
		case JOptionPane.CANCEL_OPTION:
			return false;
		case JOptionPane.CLOSED_OPTION:
			return true;

		}
		// Any other answer also lets the caller go on.
		boolean commit = false;
		commit = true;
		return commit;

	}

	/**
	 * Moves the dialog and the list selection to the next list row, reloading that record from the
	 * local database. It returns false when changes stay unresolved, when the last row is already
	 * shown, or when loading fails.
	 */
	private boolean showNextEquipment() {

		//Are we playing find-the-changes?
		if (!confirmPendingChanges())
			return false;

		//Get next equipmentTable
		DefaultTableModel model = (DefaultTableModel) listPanel.createEditor()
				.getModel();
		int selection = listPanel.createEditor().getSelectedRow() + 1;
		if (selection >= model.getDataVector().size()) {
			setModified(false);
			// A cell outside the table ends any running edit without starting a new one.
			table.editCellAt(80, 80);
			return false;
		}

		//Finish editing
		table.editCellAt(80, 80);

		//Load
		Long equipmentId = null;
		EquipmentTable equipmentTable = null;
		// Column 0 of the list model holds a FormattedCellValue whose source id is the record's
		// key.
		FormattedCellValue cellValue = (FormattedCellValue) ((Vector) model
				.getDataVector().get(selection)).get(0);
		equipmentId = cellValue
				.getSourceId();

		Session session = LocalDBUtil.currentSession();
		org.hibernate.Transaction tx = session.beginTransaction();
		try {
			// The loaded object is cloned before the commit, so the dialog edits a copy and not
			// the session's instance.
			EquipmentTable oTemplate = (EquipmentTable) session
					.load(EquipmentTable.class, equipmentId);
			equipmentTable = (EquipmentTable) oTemplate.clone();
			tx.commit();
		} catch (Exception e) {
			// On failure the transaction is rolled back, the error is shown over the owner frame,
			// and the dialog stays on its current record.
			tx.rollback();
			JOptionPane.showMessageDialog(
					owner,
					(ResourceStrings.translate(labels[4]) + "\n" + e.getMessage()),
					ResourceStrings.translate(labels[5]),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		LocalDBUtil.closeSession();
		loadEquipment(equipmentTable);

		listPanel.createEditor().setRowSelectionInterval(
				selection,
				selection);
		// The list is rebuilt after its selection moves, and the buttons are then recomputed from
		// the new selection.
		listPanel.buildContent();
		updateNavigationButtons();

		table.requestFocus();
		setModified(false);
		return true;
	}

	/**
	 * Same steps as showNextEquipment, but for the row above; at row 0 it only ends editing and
	 * returns false.
	 */
	private boolean showPreviousEquipment() {

		//Are we playing find-the-changes?
		if (!confirmPendingChanges())
			return false;

		//Get previous equipmentTable
		DefaultTableModel model = (DefaultTableModel) listPanel.createEditor()
				.getModel();
		int selection = listPanel.createEditor().getSelectedRow() - 1;
		if (selection < 0) {
			setModified(false);
			table.editCellAt(80, 80);
			return false;
		}

		//Finish editing
		table.editCellAt(80, 80);

		//Load
		Long equipmentId = null;
		EquipmentTable equipmentTable = null;
		FormattedCellValue cellValue = (FormattedCellValue) ((Vector) model
				.getDataVector().get(selection)).get(0);
		equipmentId = cellValue
				.getSourceId();
		Session session = LocalDBUtil.currentSession();
		org.hibernate.Transaction tx = session.beginTransaction();
		try {
			EquipmentTable oTemplate = (EquipmentTable) session
					.load(EquipmentTable.class, equipmentId);
			equipmentTable = (EquipmentTable) oTemplate.clone();
			tx.commit();
		} catch (Exception e) {
			tx.rollback();
			JOptionPane.showMessageDialog(
					owner,
					(ResourceStrings.translate(labels[4]) + "\n" + e.getMessage()),
					ResourceStrings.translate(labels[5]),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		LocalDBUtil.closeSession();
		loadEquipment(equipmentTable);
		listPanel.createEditor().setRowSelectionInterval(
				selection,
				selection);
		listPanel.buildContent();
		updateNavigationButtons();

		table.requestFocus();

		setModified(false);
		return true;
	}

	/**
	 * Clones the shown record and reads rows 0 to 14 of column 1 into it in a fixed order, which
	 * must match the rows loadEquipment produces. On success the clone becomes equipmentTable. If
	 * a rate fails to parse, it shows a warning and returns false, leaving equipmentTable
	 * unchanged.
	 */
	private boolean buildEditedTable() {

		if (this.equipmentTable == null) {
			editedTable = new EquipmentTable();
			if (flag)
				editedTable = (EquipmentTable) this.equipmentTable.clone();
		} else {
			editedTable = (EquipmentTable) this.equipmentTable.clone();
		}

		editedTable.setEquipmentId(equipmentId);

		int counter = 0;
		editedTable.setTitle((String) support.getValueAt(
				counter++, 1));
		editedTable.setModel((String) support
				.getValueAt(counter++, 1));
		editedTable.setMake((String) support.getValueAt(
				counter++, 1));
		editedTable.setUnit((String) support
				.getValueAt(counter++, 1));
		editedTable.setGroupCode((String) support.getValueAt(
				counter++, 1));
		editedTable.setGekCode((String) support.getValueAt(
				counter++, 1));
		editedTable.setFuelType((String) support.getValueAt(
				counter++, 1));
		// Rows 7 to 13 hold rates parsed by formatedRateToBigDecimal, and any exception from them
		// lands in the catch below.
		try {
			editedTable
					.setFuelConsumption(DBFieldFormatUtil.formatedRateToBigDecimal((String) support
							.getValueAt(counter++, 1)));
			editedTable
					.setDepreciationRate(DBFieldFormatUtil.formatedRateToBigDecimal((String) support
							.getValueAt(counter++, 1)));
			editedTable
					.setLubricatesRate(DBFieldFormatUtil.formatedRateToBigDecimal((String) support
							.getValueAt(counter++, 1)));
			editedTable.setFuelRate(DBFieldFormatUtil
					.formatedRateToBigDecimal((String) support.getValueAt(
							counter++, 1)));
			editedTable.setTiresRate(DBFieldFormatUtil
					.formatedRateToBigDecimal((String) support.getValueAt(
							counter++, 1)));
			editedTable.setSparePartsRate(DBFieldFormatUtil
					.formatedRateToBigDecimal((String) support.getValueAt(
							counter++, 1)));
			editedTable.setReservationRate(DBFieldFormatUtil
					.formatedRateToBigDecimal((String) support.getValueAt(
							counter++, 1)));
		} catch (Exception e) {
			// counter was already advanced when the failing parse ran, so counter - 1 is the bad
			// row. A bad depreciation rate in row 8 leaves counter at 9, and the message shows row
			// 8's text.
			JOptionPane.showMessageDialog(
					this,
					(ResourceStrings.translate(labels[6]) + support.getValueAt(
							counter - 1, 1)),
					ResourceStrings.translate(labels[7]),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		editedTable.setNotes((String) support.getValueAt(
				counter++, 1));
		editedTable.setDescription(descriptionArea.getText());
		// Each build stamps the current time and the local user id.
		editedTable.setLastUpdate(new Timestamp(System.currentTimeMillis()));

		editedTable.setEditorId(LocalDBProperties.getInstance(false)
				.getUserId());

		this.equipmentTable = editedTable;
		return true;
	}

	/**
	 * Handles the dialog's buttons
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		int row = 0;
		// Drain editor if needed
		row = table.getSelectedRow();
		// Text typed in an open cell editor is copied into the selected row first, so update and
		// navigation see it even though editing has not stopped.
		if (table.getEditorComponent() != null
				&& table.getEditorComponent() instanceof JTextComponent) {
			JTextComponent cmp = (JTextComponent) table.getEditorComponent();
			support.setValueAt(cmp
					.getText(), row, 1);
		}

		// Buttons are told apart by their action command, which for a JButton defaults to its
		// text. Update and close compare against translated texts; next and previous compare
		// against the raw labels.
		if (e.getActionCommand().equals(ResourceStrings.translate(labels[1]))) {
			// Check values and build equipmentTable
			if (buildEditedTable()) {
				listPanel.saveRow( editedTable);
				updateNavigationButtons();
				setModified(false);
			} else {
				if (table.getEditorComponent() instanceof JTextComponent)
					((JTextComponent) table.getEditorComponent()).selectAll();
			}

			// Focus is restored later through focusEditorTask, after the save or the error
			// handling.
			SwingUtilities.invokeLater(focusEditorTask);

		} else if (e.getActionCommand().equals(ResourceStrings.translate(labels[2]))) {
			editedTable = null;
			// If the user cancels, the dialog stays open with the editor's text selected.
			if (!confirmPendingChanges()) {
				if (table.getEditorComponent() instanceof JTextComponent)
					((JTextComponent) table.getEditorComponent()).selectAll();
				SwingUtilities.invokeLater(focusEditorTask);
				return;
			}
			setVisible(false);
			dispose();

		} else if (e.getActionCommand().equals(labels[3])) {
			this.editedTable = null;
			showNextEquipment();
		} else if (e.getActionCommand().equals(labels[0])) {
			this.editedTable = null;
			showPreviousEquipment();
		}

	}

	/**
	 * When the selection lands in the value column, focus passes to the active editor, whether it
	 * is a text component or an EquipmentSearchPanel. Selections in the name column are ignored.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Only the value column is handled
		if (table.getSelectedColumn() != 1)
			return;

		if (table.getEditorComponent() != null
				&& table.getEditorComponent() instanceof JTextComponent) {

			((JTextComponent) table.getEditorComponent()).requestFocus();
			return;
		}
		if (table.getEditorComponent() instanceof EquipmentSearchPanel) {

			((EquipmentSearchPanel) table.getEditorComponent()).requestFocus();
			return;
		}

	}

	/**
	 * Opens a new dialog using the size, position and divider location kept from the previous
	 * dialog in this run, and stores them again once setVisible returns.
	 */
	public static void show(final MainFrame owner,
			EquipmentListPanel listPanel) {

		final EquipmentEditDialog dlg = new EquipmentEditDialog(owner,
				listPanel);
		dlg.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		//Restore divider location, size and position for this session
		if (savedDividerLocation != -1000)
			dlg.splitPane.setDividerLocation(savedDividerLocation);
		if (savedSize != null)
			dlg.setSize(savedSize);
		if (savedLocation != null)
			dlg.setLocation(savedLocation);

		dlg.setVisible(true);

		//Save divider location, size and position for this session
		savedSize = dlg.getSize();
		savedLocation = dlg.getLocation();
		savedDividerLocation = dlg.splitPane.getDividerLocation();

	}
	
	/**
	 * Warning: These functions are pretty opaque
	 * 
	 */
	
	private static char[] decodeChars(String value)
	{
		// Only a one-character input is changed here, by XORing its single char with a fixed char.
		// Input of any other length is returned unchanged in the same array.
		char[] chars = value.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 'z';
		}
		return chars;
	}

	/**
	 * XORs each char in place with a key that repeats every five positions, then returns the
	 * interned String.
	 */
	private static String decodeString(char[] chars)
	{
		for (int i = 0, length = chars.length; length > i; i++)
		{
			chars[i] ^= (char)((i % 5 == 0)?23:(i % 5 == 1)?23:(i % 5 == 2)?19:(i % 5 == 3)?75:'z');
		}
		return new String(chars).intern();
	}

}
