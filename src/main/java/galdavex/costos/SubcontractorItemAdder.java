/*
 * Edits one BoqItemSubcontractorTable record, the one selected in the owning
 * BoqSubcontractorPanel, as a two-column grid of label and value rows. loadItem fills the grid
 * from a record and keeps that record as originalItem. commitGridValues parses the grid back onto
 * a fresh clone held in workingItem, which a save hands to the panel's updateSubcontractor. The
 * modified flag, set through onSecondaryToggled, enables Save and marks the title, and
 * confirmPendingChanges asks before navigation or closing drops unsaved edits. Next and Previous
 * load neighbouring rows of the panel's table as clones and move the panel's selection to match,
 * while dialog size and position persist across openings in static fields.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import galdavex.common.ProjectDBUtil;
import galdavex.common.db.local.SubcontractorTable;
import galdavex.common.db.project.BoqItemSubcontractorTable;
import galdavex.common.db.project.BoqItemTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class SubcontractorItemAdder extends OwnedDialogWithTitle implements ActionListener, ListSelectionListener, FlagListener {

	/**
	 * Record field names paired by index with activeColumnNames; loadItem reads field i into the
	 * grid row labelled with name i.
	 */
	private String[] columnFields = null;
	private String[] activeColumnNames = null;
	/**
	 * Row labels in grid order. The last one is the total-units label, so that row sits at index
	 * 4, the index commitGridValues reads and writes.
	 */
	private static final String[] defaultColumnNames;
	
	/**
	 * Editor for the total-units value; loadItem calls setEditing(true) for a user-entered total
	 * and setEditing(false) for a computed one.
	 */
	EditablePanel rateEditor = null;
	private Vector columnNames = new Vector(2);
	private Vector tableRows = new Vector(15);
	
	ReorderLockTable table = null;
	private JButton saveButton = null;
	private JButton closeButton = null;
	private JButton nextButton = null;
	private JButton previousButton = null;

	/**
	 * Copy rebuilt by commitGridValues from originalItem on each commit; it is what gets saved,
	 * and it is nulled before closing and before navigation.
	 */
	BoqItemSubcontractorTable workingItem = null;
	/**
	 * Record last shown by loadItem; every commit clones it, so each commit starts from the loaded
	 * values plus the grid's current text.
	 */
	private BoqItemSubcontractorTable originalItem = null;
	/**
	 * Shown in the title and in the unsaved-changes prompt.
	 */
	private Long subcontractorId = null;
	private BoqSubcontractorPanel owner6 = null;

	/**
	 * Set only through onSecondaryToggled; when true, Save is enabled and confirmPendingChanges
	 * prompts before edits are dropped.
	 */
	private boolean modified = false;
	
	/**
	 * Column name selected in the panel when the dialog opened; focusEditCell starts editing the
	 * grid row carrying this label.
	 */
	private String initialField = null;
	
	private JSplitPane splitPane = null;
	/**
	 * Passed to updateSubcontractor with each save and cleared by a successful commitGridValues.
	 */
	private boolean recalcPending = false;
	
	DefaultCellEditor cellEditor = null;
	/**
	 * Queued with invokeLater after Save or a refused close, so focus returns to the grid once the
	 * current event has finished.
	 */
	private DeferredCellEditStarter focusTask = new DeferredCellEditStarter(this);
	private ProjectDBUtil dbUtil = null;
	/**
	 * True when the total-units row holds a user-entered value rather than the computed one;
	 * loadItem sets it from the record, onPrimaryToggled from the toggle.
	 */
	private boolean userTotalUnits = false;
    
	JTextField textField = new JTextField();

	/**
	 * Static, so the size, location and divider position recorded by openDialog carry over to the
	 * next dialog; -1000 marks that no divider position is saved.
	 */
	private static Dimension savedSize = null;
	private static Point savedLocation = null;
	private static int savedDividerLocation = -1000;
    
	private SubcontractorItemAdder(final MainFrame dlg, final BoqSubcontractorPanel owner, final ProjectDBUtil dbUtil) {
		super(dlg, "");
		
		this.dbUtil = dbUtil;

		activeColumnNames = defaultColumnNames;
				
		// Takes the first N names of BoqItemSubcontractorTable.FIELDS, N being the label count, so
		// FIELDS must list the edited fields in label order and hold at least that many.
		columnFields = new String[defaultColumnNames.length];
		for (int i = 0; i < columnFields.length; i++) {
			columnFields[i] = BoqItemSubcontractorTable.FIELDS[i];
		}

		this.owner = dlg;
		
		this.setSize(554, 540);
		this.setResizable(true);

		this.owner6 = owner;
		this.initialField = this.owner6.getSelectedColumnName();
		BoqItemSubcontractorTable selectedSubcontractorBoq = this.owner6.getSelectedBoqItemSubcontractor();
		
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the dialog: a 1920 by 1080 screen and a 554 by 540 dialog give (683, 270).
		// openDialog may replace this with a saved location.
		this.setLocation((size.width / 2) - (this.getWidth() / 2), (size.height / 2) - (this.getHeight() / 2));

		// buildLayout must run first, because it creates the table, rateEditor and buttons that
		// loadItem, updateNavigationButtons and onSecondaryToggled use.
		buildLayout();
		loadItem(selectedSubcontractorBoq, true);
		updateNavigationButtons();
		
		
		onSecondaryToggled(false);
		addWindowListeners();
		
	}
	
	/**
	 * Finds the grid row whose label equals initialField and starts editing its value cell. Rows
	 * follow activeColumnNames order, and the last matching label wins because the loop does not
	 * stop early.
	 */
	public void focusEditCell() {
		
		int initialRow = -1;
		if (initialField != null) {
			for (int i = 0; i < activeColumnNames.length; i++) {
				if (activeColumnNames[i].equals(initialField)) {
					initialRow = i;
				}
			}
		}

		// No matching label: editing starts on the first value cell, and the later edit outside
		// the grid closes it again, leaving row 0 selected.
		if (initialRow == -1) {

			table.requestFocus();
			table.setRowSelectionInterval(0, 0);
			table.setColumnSelectionInterval(1, 1);
			table.setEditingColumn(1);
			table.setEditingRow(0);		
			table.editCellAt(0, 1);
			addListeners();
			// editing a cell outside the grid ends the current edit
			table.editCellAt(80, 80);
			table.setRowSelectionInterval(0, 0);
			table.invalidate();
			table.repaint();
				
		} else {

				table.requestFocus();
				Rectangle rectangle = table.getCellRect(initialRow, table.getSelectedColumn(), true);
			    table.scrollRectToVisible(rectangle);
			    
			    table.setRowSelectionInterval(initialRow, initialRow);
			    table.setColumnSelectionInterval(1, 1);
			    table.setEditingColumn(1);
			    table.setEditingRow(initialRow);		

				table.editCellAt(initialRow, 1);
				addListeners();
				
				// Focus goes to whichever editor column 1 produced: a text component gets all its
				// text selected for overtyping, and the total-units panel goes through
				// rateEditor's selectText.
				if (table.getEditorComponent() instanceof JTextComponent) {
					JTextComponent editor = (JTextComponent) table.getEditorComponent();
				    editor.requestFocus();
					editor.selectAll();
					
				} else if (table.getEditorComponent() instanceof EditablePanel) {
					rateEditor.requestFocus();
					rateEditor.selectText();
				}
		}		
	}

	/**
     * Builds the dialog layout.
     */
	protected void buildLayout () {

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(Borders.DIALOG_BORDER);

		JPanel header = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(stringTable[26]));
		header.setBorder(new ShadowBorder());
		header.add(new JLabel(AppUtil.loadIcon(stringTable[22])), stringTable[15]);
		panel.add(header, stringTable[20]);

		JPanel center = new JPanel(new BorderLayout());
		center.setBorder(Borders.EMPTY_BORDER);

		LabeledPanel tableContainer = new LabeledPanel(ResourceStrings2.translate(stringTable[17]));		
		tableContainer.setBorder(Borders.EMPTY_BORDER);
		center.add(tableContainer);

		// Two columns, label then value; only column 1 gets the custom editor and the wider width.
		columnNames.add(ResourceStrings2.translate(stringTable[19]));
		columnNames.add(ResourceStrings2.translate(stringTable[18]));

		rateEditor = new EditablePanel(this);

		cellEditor = new PopupCellEditor(this);
		// The model sits on the tableRows and columnNames vectors, and loadItem later clears and
		// refills tableRows in place instead of replacing the model.
		DefaultTableModel innerModel = new DefaultTableModel(tableRows, columnNames);
		model = new SpecialValueTableModel(this, innerModel, (PopupCellEditor) cellEditor);
		
		table = new ReorderLockTable(model);
		table.setRowHeight(21);
		table.setDragEnabled(false);
		table.setAutoscrolls(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
		table.getTableHeader().setReorderingAllowed(false);
		table.getColumnModel().getColumn(1).setPreferredWidth(270);
		table.getColumnModel().getColumn(1).setCellEditor(cellEditor);
		table.setBorder(Borders.DIALOG_BORDER);
		table.setSelectionListener(this);
		
		tableContainer.setContent(new JScrollPane(table));		
		
		// Save and Close use translated labels, while Next and Previous use raw table entries.
		// actionPerformed compares the action command, which defaults to the button text, against
		// these same strings, so a label and its comparison must change together.
		saveButton = new JButton(ResourceStrings2.translate(stringTable[25]));
        saveButton.setMnemonic('U');
        saveButton.addActionListener(this);

        closeButton = new JButton(ResourceStrings2.translate(stringTable[23]));
        closeButton.setMnemonic('D');
        closeButton.addActionListener(this);
        
        nextButton = new JButton(stringTable[21]);
        nextButton.addActionListener(this);
        nextButton.setEnabled(false);
        
        previousButton = new JButton(stringTable[14]);
        previousButton.addActionListener(this);
        previousButton.setEnabled(false);
                
        // Save stays disabled until onSecondaryToggled(true) reports an edit.
        saveButton.setEnabled(false);
        
        JPanel southPanel = new JPanel(new BorderLayout());
        JPanel southEast = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JPanel southEast2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        southPanel.setBorder(Borders.EMPTY_BORDER);
        
        southEast2.add(previousButton);
        southEast2.add(nextButton);

        southEast.add(saveButton);
        southEast.add(closeButton);

        southPanel.add(southEast2, stringTable[20]);
        southPanel.add(southEast, stringTable[16]);
        
		JPanel lowerPanel = new JPanel(new BorderLayout());
		lowerPanel.setBorder(new ShadowBorder());
        
		lowerPanel.add(tableContainer, stringTable[24]);		
		lowerPanel.add(southPanel, stringTable[15]);
		panel.add(lowerPanel, stringTable[24]);

        this.getContentPane().add(panel);
	}
	
	private void addListeners() {

		table.addMouseListener(new CellEditorFocusListener22(this));
		table.addKeyListener(new TableTabKeyListener2(this));
		cellEditor.getComponent().addKeyListener(new EditorFocusKeyListener2(this));
		rateEditor.addKeyListener(new RowFocusReleaseListener(this));
	}
	
	
	private void addWindowListeners() {
		addWindowListener(new WindowOpenRefreshListener(this));
	}
	
	@Override
	public void onSecondaryToggled(boolean modified) {
	
		this.modified = modified;
		String title = ResourceStrings2.translate(stringTable[2]) + stringTable[5] + owner6.getCurrentBoqItem().getBoqItemId()
			+ stringTable[6] + ResourceStrings2.translate(stringTable[4]);
			
		if (modified) {
			super.setTitle(title + stringTable[3] + subcontractorId + stringTable[7]);
			saveButton.setEnabled(this.modified);
		} else {
			super.setTitle(title + stringTable[3] + subcontractorId + "");
			saveButton.setEnabled(this.modified);
		}
	}

	/**
	 * Refills the grid from item, one row per label holding the label and the item's value for the
	 * paired field; each value must be non-null, since each is turned into a string. With toggle
	 * true the modified flag is reset, while the commit-and-reload paths pass false to keep it.
	 */
	final void loadItem(final BoqItemSubcontractorTable item, boolean toggle) {

		SubcontractorTable subcontractor = item.getSubcontractorTable();
		this.subcontractorId = subcontractor.getDatabaseId();
		tableRows.removeAllElements();

		for (int i = 0; i < activeColumnNames.length; i++) {
     
            Vector row = new Vector(2);
            row.add(activeColumnNames[i]);
            Object required_content = item.valueForField(columnFields[i]);
            // The row is added before its value is appended; this works because the vector itself
            // is stored, so the later add still lands in the grid.
            tableRows.add(row);
		
            // The total-units row is found by comparing its label with the translated
            // stringTable[13], the same text as the last default label. A user-entered value is
            // shown as stored; otherwise the computed total is shown formatted by formatRate.
            if (activeColumnNames[i].equals(ResourceStrings2.translate(stringTable[13]))) {

            	if (item.getHasUserTotalUnits()) {

            		userTotalUnits = true;
                	rateEditor.setEditing(true);
                	rateEditor.setText(required_content.toString());
                	row.add(required_content.toString());

            	} else {
            	
            		userTotalUnits = false;
            		rateEditor.setEditing(false);
            		
            		String val = (DBFieldFormatUtil.formatRate(item.getTotalUnits()).toString());
                	rateEditor.setText(val);
                	row.add(val);
            	}
            	

            } else {

                row.add(required_content.toString());
            }
        }
		// Kept as the base that commitGridValues clones on every commit.
		originalItem = item;

		if (toggle) {
			onSecondaryToggled(false);
		}

		table.invalidate();
		table.repaint();
	}
	
	/**
	 * Enables Previous unless the panel's selected row is 0, and Next unless it is the last row;
	 * with 3 rows and row 2 selected, only Previous is enabled. With no selection (-1) both are
	 * enabled, except for an empty table, where Next is disabled.
	 */
	private void updateNavigationButtons() {
		
		DefaultTableModel model = (DefaultTableModel) owner6.getTable().getModel();
		int row = owner6.getTable().getSelectedRow();
		if (row == 0) {
			previousButton.setEnabled(false);
		} else {
			previousButton.setEnabled(true);
		}
		
		if ((model.getDataVector().size() - 1) == row) {
			nextButton.setEnabled(false);
		} else {
			nextButton.setEnabled(true);
		}		
	}
	
	
	/**
	 * Returns whether the caller may drop the current edits: true at once when nothing is
	 * modified, after a successful save on Yes, and on No or when the prompt is closed; false on
	 * Cancel or when the grid fails to parse.
	 */
	private boolean confirmPendingChanges() {

		if (!modified) {
			return true;
		}

		int response = JOptionPane.showConfirmDialog(this,
			ResourceStrings2.translate(stringTable[9]) + " " + subcontractorId + "\n" +
			ResourceStrings2.translate(stringTable[8]), ResourceStrings2.translate(stringTable[10]),
			JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
		
		if (response == JOptionPane.YES_OPTION) {

			// A Yes saves through the same commit and updateSubcontractor path as the Save button.
			if (commitGridValues()) {
				owner6.updateSubcontractor(workingItem, recalcPending);
				updateNavigationButtons();
				return true;
			} else {
				return false;
			}
		} else if (response == JOptionPane.CANCEL_OPTION) {
				return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Moves to the panel's next row after confirmPendingChanges, loads that record by the source
	 * id held in the row's first cell, and shows it. Returns false when the user refuses, at the
	 * end of the list, or when loading fails.
	 */
	private boolean loadNextItem() {

		if (!confirmPendingChanges()) {
			return false;
		}

		DefaultTableModel model = (DefaultTableModel) owner6.getTable().getModel();
		int row = owner6.getTable().getSelectedRow();
		row++;
		
		// Past the last row nothing is loaded; the modified flag is reset and any open edit is
		// ended.
		if (row >= model.getDataVector().size()) {
			this.onSecondaryToggled(false);
			table.editCellAt(80, 80);
			return false;
		}

		// Ends any open cell edit before the grid rows are replaced.
		table.editCellAt(80, 80);
		BoqItemSubcontractorTable destItem = null;
		Vector rowData = (Vector) model.getDataVector().get(row);
		FormattedCellValue value = (FormattedCellValue) rowData.get(0);
		Long id = value.getSourceId();
		
		// The record, its subcontractor and its BoqItemTable are each cloned inside the
		// transaction, and the clones are attached to the copy, so the dialog keeps working on
		// clones after the session closes below.
		Session session = dbUtil.currentSession();
		Transaction trans = session.beginTransaction();
		
		BoqItemSubcontractorTable editRecord = null;
		
		try {	
			editRecord = (BoqItemSubcontractorTable) session.load(BoqItemSubcontractorTable.class, id);		
			SubcontractorTable sub3 = (SubcontractorTable) editRecord.getSubcontractorTable().clone();
			BoqItemTable item = (BoqItemTable) editRecord.getBoqItemTable().clone();
			
			destItem = (BoqItemSubcontractorTable) editRecord.clone();
			destItem.setSubcontractorTable(sub3);
			destItem.setBoqItemTable(item);

			trans.commit();
			
		} catch (Exception e) {
			// On failure the transaction is rolled back, the error text is shown, and the dialog
			// stays on its current record.
			trans.rollback();
            JOptionPane.showMessageDialog(owner,
                    ResourceStrings2.translate(stringTable[1]) + "\n"
                            + e.getMessage(), ResourceStrings2.translate(stringTable[0]),
                    JOptionPane.ERROR_MESSAGE);
            return false;
		}
		dbUtil.closeSession();
				
		// The panel's selection follows, so its selected row keeps naming the record shown here,
		// and the next navigation step counts from that row.
		loadItem(destItem, true);
		owner6.getTable().setRowSelectionInterval(row, row);
		owner6.updateState();
		updateNavigationButtons();
		table.requestFocus();
		this.onSecondaryToggled(false);
		return true;
	}
	
	/**
	 * Steps one row back instead of forward, stopping before row 0 rather than past the last row;
	 * otherwise the same as loadNextItem.
	 */
	private boolean loadPreviousItem() {

		if (!confirmPendingChanges()) {
			return false;
		}

		DefaultTableModel model = (DefaultTableModel) owner6.getTable().getModel();
		int row = owner6.getTable().getSelectedRow();
		row--;
		
		if (row < 0) {
			this.onSecondaryToggled(false);
			table.editCellAt(80, 80);
			return false;
		}

		table.editCellAt(80, 80);
		BoqItemSubcontractorTable destItem = null;
		Vector rowData = (Vector) model.getDataVector().get(row);
		FormattedCellValue value = (FormattedCellValue) rowData.get(0);
		Long id = value.getSourceId();
		
		Session session = dbUtil.currentSession();
		Transaction trans = session.beginTransaction();
		
		BoqItemSubcontractorTable editRecord = null;
		
		try {	
			editRecord = (BoqItemSubcontractorTable) session.load(BoqItemSubcontractorTable.class, id);		
			SubcontractorTable sub3 = (SubcontractorTable) editRecord.getSubcontractorTable().clone();
			BoqItemTable item = (BoqItemTable) editRecord.getBoqItemTable().clone();
			
			destItem = (BoqItemSubcontractorTable) editRecord.clone();
			destItem.setSubcontractorTable(sub3);
			destItem.setBoqItemTable(item);

			trans.commit();
			
		} catch (Exception e) {
			trans.rollback();
            JOptionPane.showMessageDialog(owner,
                    ResourceStrings2.translate(stringTable[1]) + "\n"
                            + e.getMessage(), ResourceStrings2.translate(stringTable[0]),
                    JOptionPane.ERROR_MESSAGE);
            return false;
		}
		dbUtil.closeSession();
				
		loadItem(destItem, true);
		owner6.getTable().setRowSelectionInterval(row, row);
		owner6.updateState();
		updateNavigationButtons();
		table.requestFocus();
		this.onSecondaryToggled(false);
		return true;
	}
	
	
    /**
     * Records the chosen total-units mode on item, then commits the grid and reloads it from
     * workingItem without resetting the modified flag, so the total-units row switches between the
     * computed and the user-entered value.
     */
    private void applyTotalUnitsMode(BoqItemSubcontractorTable item) {
    	
    	if (userTotalUnits) {
    		item.setHasUserTotalUnits(Boolean.TRUE);
        	rateEditor.requestFocus();
    	} else {
    		item.setHasUserTotalUnits(Boolean.FALSE);
    		rateEditor.requestFocus();
    	}

    	commitGridValues();
		loadItem(workingItem, false);
    }
    
	/**
	 * Parses the value column into a fresh clone of originalItem held in workingItem, reading rows
	 * by fixed position: rows 0 to 2 are the three factors, row 3 the cost center and row 4 the
	 * total units. Returns false after a warning showing the offending text when a value fails to
	 * parse or is not a String.
	 */
	final boolean commitGridValues() {
		
		// Taken before parsing starts, and stamped onto workingItem only when the whole parse
		// succeeds.
		Timestamp updateTime = new Timestamp(System.currentTimeMillis());
		workingItem = (BoqItemSubcontractorTable) originalItem.clone();
		// i is incremented as each row is read, so after a failure i - 1 is the failing row. If
		// factor3 in row 2 fails, i is already 3 and the warning shows row 2's text.
		int i = 0;
		
		try {

			BigDecimal factor1 = DBFieldFormatUtil.formatedRateToBigDecimal((String)model.getValueAt(i++, 1));
			workingItem.setFactor1(factor1);
			BigDecimal factor2 = DBFieldFormatUtil.formatedRateToBigDecimal((String)model.getValueAt(i++, 1));
			workingItem.setFactor2(factor2);
			BigDecimal factor3 = DBFieldFormatUtil.formatedRateToBigDecimal((String)model.getValueAt(i++, 1));
			workingItem.setFactor3(factor3);
			BigDecimal costCenter = DBFieldFormatUtil.formatedRateToBigDecimal((String)model.getValueAt(i++, 1));
			workingItem.setCostCenter(costCenter);
			
			// Computed mode: the cloned record's own total is formatted and written back into row
			// 4, replacing whatever was typed there.
			if (!isUserTotalUnits()) {
				workingItem.setHasUserTotalUnits(Boolean.FALSE);
				String val = (DBFieldFormatUtil.formatRate(workingItem.getTotalUnits()).toString());
				rateEditor.setText(val);
				model.setValueAt(val, i++, 1);
	
			} else {
				// User mode: row 4 is parsed and stored as the total, then echoed into rateEditor
				// and into row 4.
				workingItem.setHasUserTotalUnits(Boolean.TRUE);
				BigDecimal units = DBFieldFormatUtil.formatedRateToBigDecimal((String)model.getValueAt(i++, 1));
				workingItem.setTotalUnits(units);
					
				rateEditor.setText(workingItem.getTotalUnits().toString());
				model.setValueAt(workingItem.getTotalUnits(), 4, 1);
			}

		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
				ResourceStrings2.translate(stringTable[11]) + model.getValueAt(i - 1, 1),
				ResourceStrings2.translate(stringTable[12]),
				JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		recalcPending = false;
		workingItem.setLastUpdate(updateTime);
		table.invalidate();
		table.repaint();
		return true;
	}
	
    
	/**
     * Handle button events.
     *
     * @param evt  The button event.
     */
	@Override
	public void actionPerformed(ActionEvent evt) {
    	
		// Copies an open text editor's content into the selected row first, so Save and the
		// unsaved-changes prompt see text that the table has not yet committed.
		int row = table.getSelectedRow();
        
        if (table.getEditorComponent() != null) {
        	if (table.getEditorComponent() instanceof JTextComponent) {
        		JTextComponent editor = (JTextComponent) table.getEditorComponent();
            	model.setValueAt(editor.getText(), row, 1);
        	}
        }
        
		// Save: a successful commit is handed to the panel and the modified flag is cleared, while
		// a failed one leaves the bad text selected for correction.
		if (evt.getActionCommand().equals(ResourceStrings2.translate(stringTable[25]))) {

			if (commitGridValues()) {
				owner6.updateSubcontractor(workingItem, recalcPending);
				updateNavigationButtons();
				onSecondaryToggled(false);

			} else {

				if (table.getEditorComponent() instanceof JTextComponent) {
		        	JTextComponent editor = (JTextComponent) table.getEditorComponent();
		        	editor.selectAll();
				}
			}
			SwingUtilities.invokeLater(focusTask);

		} else if (evt.getActionCommand().equals(ResourceStrings2.translate(stringTable[23]))) {
	        	
			// Close clears workingItem first; confirmPendingChanges rebuilds it if the user
			// chooses to save.
			workingItem = null;
			if (confirmPendingChanges()) {
				setVisible(false);
				dispose();

			} else {
				// A refused close keeps the dialog open and returns focus to the grid.
				if (table.getEditorComponent() instanceof JTextComponent) {
		        	JTextComponent editor = (JTextComponent) table.getEditorComponent();
		        	editor.selectAll();
				}
				SwingUtilities.invokeLater(focusTask);
				return;
			}

		} else if (evt.getActionCommand().equals(stringTable[21])) {
			
			workingItem = null;
			loadNextItem();
			
		} else if (evt.getActionCommand().equals(stringTable[14])) {
			
			workingItem = null;
			loadPreviousItem();
		}
	}
	
	
	/**
	 * Reacts to selection changes only in the value column: it commits the grid and reloads it
	 * from workingItem, which reformats each value and recomputes the total units, and leaves the
	 * modified flag alone. Focus then returns to the open editor, a text component first,
	 * otherwise rateEditor.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		
		if (table.getSelectedColumn() != 1) {
			return;
		}
		
        commitGridValues();
		loadItem(workingItem, false);

        if (table.getEditorComponent() != null) {
        	if (table.getEditorComponent() instanceof JTextComponent) {
	            JTextComponent editor = (JTextComponent) table.getEditorComponent();
	            editor.requestFocus();
	            return;
            }
        }
        
        if (table.getEditorComponent() != null) {

     	   if (table.getEditorComponent() instanceof EditablePanel) {
            	rateEditor.requestFocus();
     	   }
        }
	}
	
	/**
	 * Switches the total-units mode from the toggle, starting from a fresh clone of the loaded
	 * record.
	 */
	@Override
	public void onPrimaryToggled(boolean val) {
		
		userTotalUnits = val;
		workingItem = (BoqItemSubcontractorTable) originalItem.clone();
		applyTotalUnitsMode(workingItem);
		table.invalidate();
		table.repaint();
	}
	
	public boolean isUserTotalUnits() {
		return userTotalUnits;
	}

	
	/**
	 * Creates the dialog, applies any size, location and divider position saved by an earlier
	 * call, and shows it. The geometry the dialog has when setVisible returns is stored for the
	 * next call.
	 */
	public static void openDialog(final MainFrame dlg, final BoqSubcontractorPanel owner,
		final ProjectDBUtil dbUtil) {
 
		SubcontractorItemAdder frame = new SubcontractorItemAdder(dlg, owner, dbUtil);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		if (frame.splitPane != null && savedDividerLocation != -1000) {
			frame.splitPane.setDividerLocation(savedDividerLocation);
		}
		
		if (savedSize != null) {
			frame.setSize(savedSize);
		}
		
	    if (savedLocation != null) {
	        frame.setLocation(savedLocation);
	    }
	 
	    frame.setVisible(true);
	    
	    savedSize = frame.getSize();
	    savedLocation = frame.getLocation();
	    if (frame.splitPane != null) {
		    savedDividerLocation = frame.splitPane.getDividerLocation();
	    }

	}


	/**
	 * Turns the literal into the array that decodeString masks in place. A one-character string is
	 * first XORed with XOR_MASK_4, so its only char ends up masked by both XOR_MASK_4 and
	 * XOR_MASK_0.
	 */
	private static char[] toCharArray(String theString) {

		char[] theChars = theString.toCharArray();
		if (theChars.length == 1) {
			theChars[0] ^= XOR_MASK_4;
		}
		
		return theChars;
	}


	/**
	 * XORs each char in place with a mask chosen by its index modulo 5, from XOR_MASK_0 to
	 * XOR_MASK_4, so index 7 uses XOR_MASK_2; the resulting string is interned.
	 */
	private static String decodeString(char[] theChars) {
		
		class MaskFetcher {
			
			private int maskFor(int index) {

				switch (index % 5) {
				case 0:
					return XOR_MASK_0;
				case 1:
					return XOR_MASK_1;
				case 2:
					return XOR_MASK_2;
				case 3:
					return XOR_MASK_3;
				}
				return XOR_MASK_4;
			}
		}
		MaskFetcher maskFetcher2 = new MaskFetcher();
		
		for (int i = 0, len3 = theChars.length; i < len3; i++) {
			theChars[i] ^= maskFetcher2.maskFor(i);
		}
		
		return new String(theChars).intern();
	}


	/**
	 * The five masks that decodeString cycles through. They are compile-time constants, so they
	 * already hold their values when the static initializers below run.
	 */
	public static final int XOR_MASK_0 = 89;
	public static final int XOR_MASK_1 = 127;
	public static final int XOR_MASK_2 = 107;
	public static final int XOR_MASK_3 = 13;
	public static final int XOR_MASK_4 = 11;

	/**
	 * Built during class initialization in textual order, before the static block below that reads
	 * stringTable[13]. Entries are used by index for labels, messages and BorderLayout
	 * constraints, so those constraint entries must be valid BorderLayout positions.
	 */
	private static final String[] stringTable = {
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), 
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), 
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), 
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray(""))
		};

	static {
		// The five grid labels, translated. The last one reuses stringTable[13], so loadItem can
		// recognise the total-units row by comparing against the same translated text.
		defaultColumnNames = new String[] {
				ResourceStrings2.translate(decodeString(toCharArray(""))),
				ResourceStrings2.translate(decodeString(toCharArray(""))),
				ResourceStrings2.translate(decodeString(toCharArray(""))),
				ResourceStrings2.translate(decodeString(toCharArray(""))),
				ResourceStrings2.translate(stringTable[13]) };
	}
	
}
