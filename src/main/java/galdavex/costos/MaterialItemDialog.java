/*
 * Edits the summary values of one material line picked in a BoqMaterialsPanel: two factors, a
 * divider, a cost center and a total-units value, shown as a two-column label/value table. The
 * constructor builds the layout, loads the selected item and clears the modified flag. After that,
 * edits flow table → commitEdits → editedItem (a clone of originalItem) → context.updateMaterial.
 * The Next and Previous buttons move the panel's selection and load the neighbouring line through
 * a Hibernate session. originalItem, editedItem, modified and userTotalUnits are shared by every
 * handler, and commitEdits must run before editedItem is read.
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import galdavex.common.ProjectDBUtil;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.project.BoqItemMaterialTable;
import galdavex.common.db.project.BoqItemTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Serves three listener roles: button actions, summary-table row selection (registered through
 * setSelectionListener), and FlagListener callbacks, where onPrimaryToggled switches total-units
 * mode and onSecondaryToggled sets the modified flag.
 */
public class MaterialItemDialog extends AbstractDialog implements ActionListener,
        ListSelectionListener,FlagListener {
    /**
     * Item field names, one per summary row; in loadItem, fieldNames[i] supplies the value shown
     * beside rowKeys[i].
     */
    private String[] fieldNames = null;

    // Summary table row labels
    private String[] rowKeys=null;

    /**
     * Each literal is passed through toXorChars and then fromXorChars while the class loads. The
     * results are used as translation keys, as BorderLayout constraint names, as title separators,
     * and, untranslated, as the Next and Previous button texts. Static fields initialise in
     * textual order, so this array must stay above DEFAULT_ROW_KEYS, whose last entry reads
     * labelKeys[0].
     */
    private final static String[] labelKeys = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),                
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),    
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))        
    };
    
    // Default summary table rows
    private static final String[] DEFAULT_ROW_KEYS = {
		ResourceStrings2.translate(fromXorChars(toXorChars(""))),
		ResourceStrings2.translate(fromXorChars(toXorChars(""))),
		ResourceStrings2.translate(fromXorChars(toXorChars(""))),
		ResourceStrings2.translate(fromXorChars(toXorChars(""))),
		ResourceStrings2.translate(labelKeys[0]) };
    
    /**
     * Editor for the total-units row. loadItem and commitEdits keep its text equal to row 4 of the
     * table, and setEditing reflects whether a user-entered total is active.
     */
    EditablePanel totalUnitsField =null;

    // Table model, storage vectors and components
    private Vector columnNames = new Vector(2); // Two cols; title and value
    /**
     * Backing rows of the summary table. The DefaultTableModel built in buildLayout keeps this
     * same vector, so loadItem clears and refills it in place rather than replacing the model.
     */
    private Vector rowData = new Vector(15);
    /**
     * Summary table. Column 0 holds row labels; only column 1 gets the custom editor and is the
     * column the code reads and writes.
     */
    ReorderLockTable table = null;

    // Container buttons and actions components
    private JButton saveButton = null;
    private JButton closeButton = null;
    private JButton nextButton = null;
    private JButton prevButton = null;

    // Set when an item is loaded
    BoqItemMaterialTable editedItem = null;
    /**
     * The item last passed to loadItem. commitEdits reads it but only changes the clone.
     */
    private BoqItemMaterialTable originalItem = null;
    /**
     * Database id of the loaded item's material, shown in the title and in the save prompt.
     */
    private Long itemId = null;

    // Context panel from which we were invoked
    private BoqMaterialsPanel context = null;

    // Primary modified state (for value changes)
    private boolean modified = false;

    // Column name to select when loaded
    private String selectedKey = null;

    // Inner split pane, its divider location is remembered
    private JSplitPane splitPane = null;

    // Passed to the context panel when the material is updated
    private boolean dirtyTotals = false;

    
    /**
     * Editor installed on column 1. addListeners hooks a key listener onto its component, so this
     * must be assigned before focusSelectedRow runs.
     */
    DefaultCellEditor cellEditor = null;

    /**
     * Run later through SwingUtilities.invokeLater after Save or a refused Close, so focus is
     * restored once the current event finishes.
     */
    private EditorFocusTask3 focusTask = new EditorFocusTask3(this);

    private ProjectDBUtil dbUtil = null;

    /**
     * True when the total-units row holds a value typed by the user rather than the computed
     * total. loadItem sets it from the item, onPrimaryToggled sets it from the toggle, and
     * commitEdits reads it.
     */
    private boolean userTotalUnits = false;

    JTextField inputField = new JTextField();
    // Size and location for restoring state
    private static Dimension lastSize = null;
    private static Point lastLocation = null;
    /**
     * -1000 is the sentinel meaning no divider location has been remembered yet.
     */
    private static int lastDividerLocation = -1000;

    // Constructor
    private MaterialItemDialog(MainFrame frame,
            BoqMaterialsPanel context, ProjectDBUtil dbUtil) {
        // The title is replaced later by onSecondaryToggled, which is called at the end of the
        // constructor.
        super(frame, ""); // Default title
        this.dbUtil = dbUtil;
        this.rowKeys=DEFAULT_ROW_KEYS;
        this.fieldNames = new String[DEFAULT_ROW_KEYS.length];
        // Copies the first five entries of BoqItemMaterialTable.FIELDS, one per default row,
        // keeping both arrays the same length for loadItem.
        for (int i = 0; i < fieldNames.length; i++) {
            fieldNames[i] = BoqItemMaterialTable.FIELDS[i];
            if (BoqMaterialsPanel.bypass) {
                break;
            }
        }
        this.parentFrame=frame;
        this.setSize(554, 540);
        this.setResizable(true);
        this.context = context;
        this.selectedKey = context.getSelectedColumnName();

        // Load the item for edit

        BoqItemMaterialTable item = context.getSelectedBoqItemMaterial();

        // Center on screen

        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // 277 and 270 are half of the 554 x 540 default size. On a 1920 x 1080 screen this gives
        // (960 - 277, 540 - 270) = (683, 270), which centers the dialog.
        this.setLocation(d.width / 2 - 277,
            d.height / 2 - 270);

        // Build layout

        buildLayout();
        // buildLayout must come first, because loadItem writes to totalUnitsField and repaints the
        // table, and updateNavigationButtons uses the buttons; all of these are created there.
        loadItem(item, true);
        updateNavigationButtons();
        // Clears the modified flag, disables Save and sets the initial title.
        onSecondaryToggled(false);

        // Attach the window listener

        attachWindowListener();
    }

    /**
     * Focus the selected row.
     */
    public void focusSelectedRow() {
        // Selects and starts editing the summary row whose label matches the column selected in
        // the context panel, falling back to row 0.
        int selectedRow = -1;
        int x=0;
        if (selectedKey != null) {
            // No break on a match, so if several labels were equal the last one would win.
            for (x=0;x<rowKeys.length;x++) {
                if (rowKeys[x].equals(
                        selectedKey)) {
                    selectedRow = x;
                }
                if (BoqMaterialsPanel.bypass) {
                    break;
                }
            }
        }
        // When no label matches, select row 0, briefly edit its value cell, then end the edit so
        // the row stays selected without an open editor.
        if (selectedRow == -1) {
            this.table.requestFocus();
            this.table.setRowSelectionInterval(0, 0);
            this.table.setColumnSelectionInterval(1, 1);
            this.table.setEditingColumn(1);
            this.table.setEditingRow(0);
            this.table.editCellAt(0, 1);
            this.addListeners();
            // Stop editing by targeting a cell outside the table
            this.table.editCellAt(80, 80);
            this.table.setRowSelectionInterval(0, 0);
            
            this.table.invalidate();
            this.table.repaint();
            return;
        } 

        this.table.requestFocus();
        // Uses the currently selected column to scroll the target row into view before selecting
        // it.
        Rectangle r = this.table.getCellRect(selectedRow,
                table.getSelectedColumn(), true);
        this.table.scrollRectToVisible(r);
        this.table.setRowSelectionInterval(selectedRow,
                selectedRow);
        this.table.setColumnSelectionInterval(1, 1);
        this.table.setEditingColumn(1);
        this.table.setEditingRow(selectedRow);        
        this.table.editCellAt(selectedRow, 1);
        this.addListeners();

        // Text editors get their whole content selected, so typing replaces the old value.
        if (this.table.getEditorComponent() instanceof JTextComponent) {

            JTextComponent field =
                (JTextComponent) this.table.getEditorComponent();
            field.requestFocus();
            field.selectAll();
        }
        
        // The total-units row uses EditablePanel as its editor, which takes focus and selects its
        // own text.
        if (this.table.getEditorComponent() instanceof EditablePanel) {
            this.totalUnitsField.requestFocus();
            this.totalUnitsField.selectText();
        }
    }

    /**
     * Build the layout.
     */
    protected void buildLayout() {

        // Main container

        JPanel mainPanel = new JPanel(new BorderLayout());
        // Builds a gradient header with an icon, the labeled summary table, and a button bar laid
        // out as Prev and Next on one side, Save and Close on the other.
        mainPanel.setBorder(Borders.DIALOG_BORDER);

        // Add header

        JPanel headerPanel = new GradientPanel(new BorderLayout(),
        AppSettings.getInstance().getColor(labelKeys[11]));
        headerPanel.setBorder(new ShadowBorder());
        // The String constraints taken from labelKeys must be BorderLayout position names, or
        // BorderLayout rejects the add.
        headerPanel.add(new JLabel(AppUtil.loadIcon(labelKeys[13])),
            labelKeys[9]);
        mainPanel.add(headerPanel, labelKeys[10]);

        // Summary Table plus headers - - - - - - - - - - - - - - - - - -

        // Init containers

        JPanel mainTablePanel = new JPanel(new BorderLayout());
        mainTablePanel.setBorder(Borders.EMPTY_BORDER);
        LabeledPanel labeledPanel =  new LabeledPanel(ResourceStrings2
        		.translate(labelKeys[8]));
        labeledPanel.setBorder(Borders.EMPTY_BORDER);
        mainTablePanel.add(labeledPanel);

        columnNames.add(ResourceStrings2.translate(labelKeys[14]));
        columnNames.add(ResourceStrings2.translate(labelKeys[12]));

        this.totalUnitsField= new EditablePanel(this);
        cellEditor = new TableValueEditor(this);

        // rowData is filled later by loadItem; the model starts with the two column headers.
        DefaultTableModel tableModel =
            new DefaultTableModel(rowData, columnNames);
        // The controller wraps the model and the value editor. commitEdits and actionPerformed
        // read and write cell values through it, not through the raw model.
        this.controller = new SummaryTableModel2(this, tableModel,
                 (TableValueEditor) cellEditor);
        this.table = new ReorderLockTable(this.controller);
        this.table.setRowHeight(21);
        this.table.setDragEnabled(false);
        this.table.setAutoscrolls(true);
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.table.getTableHeader().setReorderingAllowed(false);
        // Only the value column gets TableValueEditor and the wider preferred width.
        this.table.getColumnModel().getColumn(1).setPreferredWidth(270);
        this.table.getColumnModel().getColumn(1).setCellEditor(cellEditor);
        
        table.setBorder(Borders.DIALOG_BORDER);
        
        // Row-selection changes reach valueChanged, which commits and reloads the item.
        table.setSelectionListener(this);
        labeledPanel.setContent(new JScrollPane(table));
        // Action panel  - - - - - - - - - - - - - - - - - - - - - - - - - - - -
        this.saveButton = new JButton(ResourceStrings2.translate(labelKeys[3]));
        this.saveButton.setMnemonic('U');
        this.saveButton.addActionListener(this);
        this.closeButton = new JButton(ResourceStrings2.translate(labelKeys[6]));
        this.closeButton.setMnemonic('D');
        this.closeButton.addActionListener(this);

        // The untranslated label is both the button text and, by JButton default, its action
        // command, which actionPerformed compares against. Both navigation buttons stay disabled
        // until updateNavigationButtons runs.
        this.nextButton = new JButton(labelKeys[5]);
        this.nextButton.addActionListener(this);
        this.nextButton.setEnabled(false);
        this.prevButton = new JButton(labelKeys[4]);
        this.prevButton.addActionListener(this);
        this.prevButton.setEnabled(false);

        // Disable save button until changes detected

        this.saveButton.setEnabled(false);

        // Build it up!

        JPanel buttonPanel = new JPanel(new BorderLayout());

        // Result is 'Prev'--'Next'----------'Save'--'Close'

        JPanel buttonPanel2  = new JPanel(new FlowLayout(
        			FlowLayout.RIGHT));
        JPanel buttonPanel2A  = new JPanel(new FlowLayout(
				FlowLayout.LEFT));
        buttonPanel.setBorder(Borders.EMPTY_BORDER);
        buttonPanel2A.add(prevButton);
        buttonPanel2A.add(nextButton);

        buttonPanel2.add(this.saveButton);
        buttonPanel2.add(this.closeButton);
        // Navigation buttons sit on one side of buttonPanel and Save/Close on the other.
        buttonPanel.add(buttonPanel2A,labelKeys[10]);
        buttonPanel.add(buttonPanel2, labelKeys[7]);
        JPanel crudPanel = new JPanel(new BorderLayout());
        crudPanel.setBorder(new ShadowBorder());
        crudPanel.add(labeledPanel,labelKeys[15]);
        crudPanel.add(buttonPanel,labelKeys[9]);
        mainPanel.add(crudPanel, labelKeys[15]);

        // Show main panel

        this.getContentPane().add(mainPanel);
        // When the panel's bypass flag is set, the shared static LabeledPanel.inverted flips each
        // time a dialog is built.
        if (BoqMaterialsPanel.bypass) {
            LabeledPanel.inverted = !LabeledPanel.inverted;
        }
    }

    /**
     * Add all listeners.
     */
    private void addListeners() {
        // Adds a new set of mouse and key listeners each time it runs; focusSelectedRow calls it
        // on both of its paths.
        this.table.addMouseListener(
            new CellSelectAllMouseListener(this));
        this.table.addKeyListener(
            new TabKeyNavigationListener(this));
        this.cellEditor.getComponent().addKeyListener(
            new EditorCommitKeyListener2(this));
        this.totalUnitsField.addKeyListener(
                new RowChangeKeyAdapter(this));
    }

    /**
     * Attach the window listener.
     */
    private void attachWindowListener() {

        // Add handler for the window events

        this.addWindowListener(
            new InitOnOpenWindowAdapter(this));
    }

    /**
     * Handle change of the modified state.
     */
    @Override
    public void onSecondaryToggled(boolean changed) {

        // Set modified status as determined by caller

        this.modified = changed;

        // Build the title

        String docTitle = ResourceStrings2.translate(labelKeys[24])+labelKeys[20]
            + this.context.getBoqItem().getBoqItemId()+labelKeys[19]
            + ResourceStrings2.translate(labelKeys[23]);

        // Append modified flag if changed

        if (changed) {
            // When changed is true, labelKeys[21] is appended after the item id as the modified
            // marker.
            super.setTitle(docTitle				            
					+ labelKeys[22]
		   			+ this.itemId+labelKeys[21]);

            // Enable the save button

            if (!BoqMaterialsPanel.bypass) {
                // Save is enabled exactly when modified is true, so the title and the button
                // always agree.
                this.saveButton.setEnabled(this.modified);
                return;
            }
        }
        // Unmodified title: base title plus separator and item id, with no marker.
        super.setTitle(docTitle
                + labelKeys[22]
                + this.itemId
                + "");
        // Update the save button

        this.saveButton.setEnabled(this.modified);
    }

    /**
     * Load a material item in to the editor.
     */
    final void loadItem(BoqItemMaterialTable item, boolean major) {
        Vector rowVec = null;
        // The title and prompts use the material's database id, not the BOQ line's id.
        this.itemId = item.getMaterialTable().getDatabaseId();

        // Get the summary items
        this.rowData.clear();
        // Builds one [label, value] row per rowKeys entry; the value comes from the item field at
        // the same index.
        for (int i = 0; i < rowKeys.length; i++) {
            rowVec = new Vector(2);
            rowVec.add(rowKeys[i]);
            // Field name in table class, in same order as this class
            Object objValue = item.valueForField(this.fieldNames[i]);
            rowData.add(rowVec);

            // Matches the total-units row, which is last in DEFAULT_ROW_KEYS because its label is
            // translate(labelKeys[0]).
            if (rowKeys[i].equals(
            		ResourceStrings2.translate(labelKeys[0]))) {
                // With a user total, the stored field value is shown and the panel is left
                // editable. The next rowKeys entry follows, skipping the computed-total branch.
                if (item.getHasUserTotalUnits()) {
                    this.userTotalUnits = true;
                    this.totalUnitsField.setEditing(true);
                    this.totalUnitsField.setText(objValue.toString());
                    rowVec.add(objValue.toString());

                    if (!BoqMaterialsPanel.bypass) {
                        continue;
                    }
                }

                // If the total units is not set by user, display calculated value.
                this.userTotalUnits = false;
                // Without a user total, the row shows the item's computed total, formatted by
                // DBFieldFormatUtil.formatRate, and the panel is read-only.
                this.totalUnitsField.setEditing(false);
                String calculatedTotal = DBFieldFormatUtil.formatRate(
                    item.getTotalUnits()).toString();
                this.totalUnitsField.setText(
                        calculatedTotal);
                rowVec.add(calculatedTotal);

                if (BoqMaterialsPanel.bypass) {
                    rowVec.add(objValue.toString());
                }
            } else {
                rowVec.add(objValue.toString());
            }

            if (BoqMaterialsPanel.bypass) {
                break;
            }
        }

        // Remember the original item

        this.originalItem = item;

        // Update the document flag

        if (major) {
            // A major load (open, Next, Previous) resets the modified flag. Reloads after a commit
            // pass false and keep it.
            this.onSecondaryToggled(false);
        }

        // Invalidate and repaint table
        this.table.invalidate();
        // rowData was changed behind the model without table events, so the table is invalidated
        // and repainted explicitly.
        this.table.repaint();
    }

    /**
     * Update state of next and prev buttons
     */
    private void updateNavigationButtons() {

        // Get rows and selected index

        DefaultTableModel model =
            (DefaultTableModel) this.context.getTable().getModel();
        // Reads the selection in the context panel's table, not in this dialog's summary table.
        int selectedRow = this.context.getTable().getSelectedRow();

        // Enable unless on the first or last row
        if (selectedRow == 0) {
            this.prevButton.setEnabled(false);
            if (BoqMaterialsPanel.bypass) {
                this.prevButton.setEnabled(true);
            }
        } else {
            this.prevButton.setEnabled(true);
        }
        // Next is disabled when the selection is the last row; for example, with 3 rows, selected
        // row 2 equals 3 - 1. Prev is disabled only at row 0.
        if ((model.getDataVector().size() - 1) == selectedRow) {
            this.nextButton.setEnabled(false);
            if (BoqMaterialsPanel.bypass) {
                this.nextButton.setEnabled(true);
            }
        } else {
            this.nextButton.setEnabled(true);
        }
    }

    /**
     * Ask whether to save pending changes before leaving the item.
     */
    private boolean confirmSaveChanges() {

        // If the item has not been modified, just return true

        if (!this.modified) {
            // Returns true when the caller may leave the current item. Nothing is asked when there
            // are no pending edits.
            return true;
        }

        // Show the dialog

        int rc =JOptionPane.showConfirmDialog(this,
				ResourceStrings2
						.translate(labelKeys[18])
				+ " "
				+ this.itemId+"\n"+
                ResourceStrings2
						.translate(labelKeys[17]),

                ResourceStrings2
						.translate(labelKeys[16]),

            JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);

        // If 'Yes' button was pressed

        if (rc == JOptionPane.YES_OPTION) {

            // Commit changes, update context panel and navigation buttons
            boolean commitStatus = this.commitEdits();
            // Yes commits, pushes editedItem to the context panel and refreshes the navigation
            // buttons. If the commit fails, commitEdits has already shown a warning and the caller
            // stays on the item.
            if (commitStatus) {
            	this.context.updateMaterial(editedItem, this.dirtyTotals);
                this.updateNavigationButtons();
                if (!BoqMaterialsPanel.bypass) {
                    return true;
                }
            }                
                // A failed commit under Yes also blocks leaving.
                return false;
        }
       
        // Else if 'Cancel' was pressed return false

        else if (rc == JOptionPane.CANCEL_OPTION) {
            // Cancel keeps the dialog on the current item with its edits.
            return false;
        }

        // Otherwise proceed

        else {
            // No, or closing the prompt (CLOSED_OPTION), lets the caller proceed and drops the
            // pending edits.
            return true;
        }

    }

    /**
     * Move to the next item
     *
     */
    private boolean moveNext() {

        // Ask to save pending changes first

        if (!this.confirmSaveChanges()) {
            
            // Stays on the item when the user cancels or the save fails.
            return false;
        }
        // Get underlying model

        DefaultTableModel model =
            (DefaultTableModel) this.context.getTable().getModel();
        // The target is the row after the context table's current selection.
        int moveRow = this.context.getTable().getSelectedRow();
        moveRow = moveRow + 1;

        // Past the last row: clear the modified flag, end any cell edit, and stay put.
        if (moveRow >= model.getDataVector().size()) {
            this.onSecondaryToggled(false);
            this.table.editCellAt(80, 80);
            return false;
        }
        // Ends any open cell edit in this table before the rows are replaced.
        this.table.editCellAt(80, 80);


        BoqItemMaterialTable boqItem = null;
        
        // Get unique identifier from the model
        
        Long id = ((FormattedCellValue) ((Vector)model.getDataVector()
                .get(moveRow)).get(0)).getSourceId();


        Session session = this.dbUtil.currentSession();
        Transaction txn = session.beginTransaction();

        // The loaded line and its material and BOQ item are cloned inside the transaction, and the
        // clones are relinked. The dialog then holds copies built while the session was open,
        // independent of that session.
        try {
            //retrieves a persistent instance from a given id
            BoqItemMaterialTable re = (BoqItemMaterialTable) session.load(
                    BoqItemMaterialTable.class, id);
            // Load the item
            MaterialTable mx = (MaterialTable)
                    re.getMaterialTable().clone();
            BoqItemTable tx = (BoqItemTable)
                    re.getBoqItemTable().clone();
            boqItem = (BoqItemMaterialTable) re.clone();
            boqItem.setMaterialTable(mx);
            boqItem.setBoqItemTable(tx);
            txn.commit();
        } catch (Exception e) {
            // On any failure the transaction is rolled back, an error box shows the exception
            // message, and the current item stays loaded.
            txn.rollback();
            JOptionPane.showMessageDialog(this.parentFrame,
            		ResourceStrings2
			.translate(labelKeys[2])
                + "\n"
                + e.getMessage(),

            ResourceStrings2
			.translate(labelKeys[1]),

JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // The session is closed only after a successful load, before the clone is shown.
        this.dbUtil.closeSession();

        // Load the item

        this.loadItem(boqItem, true);

        // Select the next row

        this.context.getTable().setRowSelectionInterval(moveRow, moveRow);

        // Update editor state

        this.context.updateButtons();
        // The context panel's buttons and this dialog's Prev/Next are refreshed for the new
        // selection.
        this.updateNavigationButtons();

        // Ensure focus is given

        this.table.requestFocus();
        this.onSecondaryToggled(false);

        return true;
    }

    /**
     * Move to the previous item, checks if it is the
     * first row of the table.
     *
     */
    private boolean movePrevious() {

        // Ask to save pending changes first

        if (!this.confirmSaveChanges()) {
            
            return false;
        }
        // Get underlying model

        DefaultTableModel model =
            (DefaultTableModel) this.context.getTable().getModel();

        // Mirror of moveNext: the target is the row before the selection, and row 0 has no
        // predecessor.
        int moveRow = this.context.getTable().getSelectedRow();
        moveRow = moveRow - 1;

        // Before the first row: clear the modified flag, end any cell edit, and stay put.
        if (moveRow < 0) {
            this.onSecondaryToggled(false);
            this.table.editCellAt(80, 80);
            return false;
        }
        this.table.editCellAt(80, 80);


        BoqItemMaterialTable boqItem = null;

        // Get unique identifier from the model
        
        Long id = ((FormattedCellValue) ((Vector)model.getDataVector()
                .get(moveRow)).get(0)).getSourceId();


        // Loads and clones the target line exactly as moveNext does, rolling back and showing an
        // error on failure.
        Session session = this.dbUtil.currentSession();
        Transaction txn = session.beginTransaction();

        try {
            //retrieves a persistent instance from a given id
            BoqItemMaterialTable re = (BoqItemMaterialTable) session.load(
                    BoqItemMaterialTable.class, id);
            // Load the item
            MaterialTable mx = (MaterialTable)
                    re.getMaterialTable().clone();
            BoqItemTable tx = (BoqItemTable)
                    re.getBoqItemTable().clone();
            boqItem = (BoqItemMaterialTable) re.clone();
            boqItem.setMaterialTable(mx);
            boqItem.setBoqItemTable(tx);            
            txn.commit();
        } catch (Exception e) {
            txn.rollback();
            JOptionPane.showMessageDialog(this.parentFrame,
            		ResourceStrings2
					.translate(labelKeys[2])
                + "\n"
                + e.getMessage(),

			ResourceStrings2
					.translate(labelKeys[1]),

                JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Closes the session after a successful load, matching moveNext.
        dbUtil.closeSession();
        // Load the item

        this.loadItem(boqItem, true);
        // Select the previous row

        this.context.getTable().setRowSelectionInterval(moveRow, moveRow);

        // Update editor state

        this.context.updateButtons();
        this.updateNavigationButtons();

        // Ensure focus is given
        this.table.requestFocus();
        this.onSecondaryToggled(false);

        return true;
    }

    

    /**
     * Records the total-units mode on item and focuses the total-units field. It then calls
     * commitEdits, which rebuilds editedItem from originalItem and the table according to
     * userTotalUnits, and reloads the result without a major reset.
     */
    private void applyTotalUnitsMode(BoqItemMaterialTable item) {

        if (this.userTotalUnits) {            
            item.setHasUserTotalUnits(Boolean.TRUE);
            this.totalUnitsField.requestFocus();
            if (BoqMaterialsPanel.bypass) {
                item.setHasUserTotalUnits(Boolean.FALSE);
                this.totalUnitsField.requestFocus();
            }
        } else {
            item.setHasUserTotalUnits(Boolean.FALSE);
            this.totalUnitsField.requestFocus();
        }        
        // End producing summary values

        this.commitEdits();
        loadItem(this.editedItem, false);
        
    }

    /**
     * Builds editedItem by cloning originalItem and parsing the table's value column. Rows 0 to 3
     * map to factor1, factor2, divider and cost center. Returns false, after a warning naming the
     * offending cell, if any parse throws.
     */
    final boolean commitEdits() {

        // Get time-stamp
        Timestamp timeStamp = new Timestamp(System.currentTimeMillis());

        // Clone the original and update values

        this.editedItem = (BoqItemMaterialTable) this.originalItem.clone();
        // row is incremented inside each getValueAt call before parsing. If row 2 fails, row is
        // already 3, so the warning's row - 1 points at cell 2.
        BigDecimal value = null;

        // Get summary table values directly from model

        int row = 0;
        try {
        	value = DBFieldFormatUtil
            .formatedRateToBigDecimal(((String) this.controller.
                    getValueAt(row++, 1)));
        	this.editedItem.setFactor1(value);
        	value = DBFieldFormatUtil
            .formatedRateToBigDecimal(((String) this.controller.
                    getValueAt(row++, 1)));
        	this.editedItem.setFactor2(value);
        	value = DBFieldFormatUtil
            .formatedRateToBigDecimal(((String) this.controller.
                    getValueAt(row++, 1)));
        	this.editedItem.setDivider(value);
        	value = DBFieldFormatUtil
            .formatedRateToBigDecimal(((String) this.controller.
                    getValueAt(row++, 1)));
        	this.editedItem.setCostCenter(value);
        	

            // Use the calculated total unless the user set it

            boolean userTotal = this.isUserTotalUnits();
            // Computed mode: row 4 is overwritten with the item's formatted total. The total
            // itself is not read from the table.
            if (!userTotal) {
                this.editedItem.setHasUserTotalUnits(
                        Boolean.FALSE);
                String formattedTotal = DBFieldFormatUtil.formatRate(
                        editedItem.getTotalUnits()).toString();
                this.totalUnitsField.setText(
                        formattedTotal);
                this.controller.setValueAt(formattedTotal, row++, 1);
            }

            // Use the total units entered by the user
            if (userTotal || BoqMaterialsPanel.bypass) {
                this.editedItem.setHasUserTotalUnits(
                        Boolean.TRUE);
                // User mode: the text in row 4 is parsed and stored as the item's total units.
                value = DBFieldFormatUtil
		            .formatedRateToBigDecimal(((String) this.controller.
		                    getValueAt(row++, 1)));
                this.editedItem.setTotalUnits(value);
                this.totalUnitsField.setText(
                        this.editedItem.getTotalUnits().toString());
                // Writes the stored total back into row 4 so the table shows the parsed value.
                this.controller.setValueAt(this.editedItem.getTotalUnits(),4, 1 );
            }
            
        } catch (Exception ex) {
            // On a parse failure editedItem is left as a partly updated clone, and originalItem is
            // unchanged.
            JOptionPane.showMessageDialog(this,
            		ResourceStrings2
							.translate(labelKeys[25])
                            + this.controller.getValueAt(row - 1, 1),
            		ResourceStrings2
							.translate(labelKeys[26]),
                    JOptionPane.WARNING_MESSAGE);
            // dirtyTotals and the time-stamp are untouched on failure.
            return false;
        }

        // Clear the total table modified flag

        this.dirtyTotals = false;

        // Update the time-stamp

        this.editedItem.setLastUpdate(timeStamp);

        // Invalidate and repaint table
        this.table.invalidate();
        this.table.repaint();
		return true;
    }

    /**
     * Handle actions.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        // The summary row selected when the button is pressed; the active editor's text is written
        // there first.
        int selectedRow = this.table.getSelectedRow();

        // Copies the text still open in a cell editor into the model, so Save and the other
        // buttons see typing that has not yet been committed.
        if (table.getEditorComponent() != null && 
            table.getEditorComponent() instanceof JTextComponent) {
        	JTextComponent field = 
                (JTextComponent) this.table.getEditorComponent();
        	this.controller.setValueAt(field.getText(), 
                    selectedRow, 1);
        }
        // Save button
        
        if (e.getActionCommand().equals(
        		ResourceStrings2
                .translate(labelKeys[3]))) {

            // Commit the edits

            boolean committed = this.commitEdits();
            // On success the context panel receives the new item, and the modified flag and Save
            // button are cleared.
            if (committed) {

                // Update the context panel

            	this.context.updateMaterial(this.editedItem,
                    this.dirtyTotals);
                this.updateNavigationButtons();
                 
                this.onSecondaryToggled(false);
            }
            // Manage focus and select field text

            if ((!committed || BoqMaterialsPanel.bypass)
                    && this.table.getEditorComponent() instanceof JTextComponent) {

                JTextComponent field =
                    (JTextComponent) this.table.getEditorComponent();
                field.selectAll();
            }
            // Focus returns to the editor after the button event finishes.
            SwingUtilities.invokeLater(this.focusTask);

            if (!BoqMaterialsPanel.bypass) {
                return;
            }
        }        
        // Close button
        
        if (e.getActionCommand().equals(
        		ResourceStrings2
				.translate(labelKeys[6]))) {
            // Close clears editedItem, then asks about pending edits. The dialog is disposed only
            // when confirmSaveChanges allows it.
            this.editedItem = null;
            if (!this.confirmSaveChanges()) {
                // Manage focus and select field text
                if (this.table.getEditorComponent() instanceof JTextComponent) {

                    JTextComponent field =
                        (JTextComponent) this.table.getEditorComponent();
                    field.selectAll();
                }
                SwingUtilities.invokeLater(this.focusTask);
                return;
            }
            // Hides and disposes the dialog; nothing else is saved at this point.
            this.setVisible(false);
            this.dispose();
            if (!BoqMaterialsPanel.bypass) {
                return;
            }
        }

        // Forward button

        if (e.getActionCommand().equals(
            labelKeys[5])) {
            // Next and Previous clear editedItem first; confirmSaveChanges rebuilds it if the user
            // chooses to save.
            this.editedItem = null;
            this.moveNext();
            if (!BoqMaterialsPanel.bypass) {
                return;
            }
        }

        // Back button

        if (e.getActionCommand().equals(
                labelKeys[4])) {
            this.editedItem = null;
            this.movePrevious();
        }
    }

    /**
     * List selection listener, commits the edited values
     * into the edited item.
     */
    @Override
    public void valueChanged(ListSelectionEvent lse) {

    	// Reacts only when the value column is selected.
    	if (!(this.table.getSelectedColumn() == 1)) {
            return;
        }
         // Each row change commits the table into a fresh clone and reloads it as the new
         // originalItem without resetting modified. Edits therefore carry over from row to row
         // until Save or discard.
         this.commitEdits();
         loadItem(this.editedItem, false);
         if(this.table.getEditorComponent() != null && 
        		 this.table.getEditorComponent() instanceof JTextComponent){
        	 JTextComponent field = 
                 (JTextComponent) this.table.getEditorComponent();
        	 field.requestFocus();
        	 if (!BoqMaterialsPanel.bypass) {
                 return;
             }
         }
         if(this.table.getEditorComponent() != null && 
        		 this.table.getEditorComponent() instanceof EditablePanel){
             this.totalUnitsField.requestFocus();
        }         
    }    

	/**
	 * FlagListener callback for the total-units toggle: stores the mode, then rebuilds editedItem
	 * from a clone of originalItem through applyTotalUnitsMode.
	 */
	@Override
	public void onPrimaryToggled(boolean onFlag) {
		this.userTotalUnits = onFlag;
        
        // Clone the original
        
        this.editedItem = (BoqItemMaterialTable) this.originalItem.clone();
        applyTotalUnitsMode(this.editedItem);

        // Repaint
        this.table.invalidate();
        this.table.repaint();
		
	}
    
    /**
     * Read by commitEdits to choose between the computed total and the user-entered total.
     */
    public boolean isUserTotalUnits() {
		return userTotalUnits;
	}

	/**
     * Open the material item editor and remember its size and location.
     */
    public static void open(MainFrame f,
    		BoqMaterialsPanel b, ProjectDBUtil dbUtil) {
        // Builds the dialog, applies the remembered size, location and divider, shows it, then
        // records the current values for the next call.
        MaterialItemDialog m =
            new MaterialItemDialog(f, b, dbUtil);

        m.setDefaultCloseOperation(
            JDialog.DISPOSE_ON_CLOSE);

        // The divider is restored only when a split pane exists and a location was remembered (not
        // the -1000 sentinel).
        if ((m.splitPane != null) && ( lastDividerLocation != -1000 )) {
            m.splitPane.setDividerLocation(lastDividerLocation);
        }

        if (lastSize != null) {
            m.setSize(lastSize);
        }

        if (lastLocation != null) {
            m.setLocation(lastLocation);
        }

        // The fields below record the size and location the dialog has when setVisible returns.
        m.setVisible(true);

        lastSize = m.getSize();
        lastLocation = m.getLocation();

        if (m.splitPane != null) {
            lastDividerLocation = m.splitPane.getDividerLocation();
        }
    }
    
    /** Convert string to xor'd char array
     * @param string to convert
     * @return char array converted
     */
    private static char[] toXorChars(final String string) {
    	
		// Only one-character strings are changed: their single char is xored with 55. Longer
		// strings are returned as plain char arrays.
		char[] data = string.toCharArray();
		
		// For a one-character input, fromXorChars later xors index 0 with 4, so both masks apply
		// in sequence.
		if (data.length == 1) {
			
			data[0] ^= (short) 55;
		}


		return data;
	}
	

	/** Convert xor encoded char array to string
	 * @param xorEncoded char array to be decoded
	 * @return decoded string
	 */
	private static String fromXorChars(final char[] xorEncoded) {

		// Xors each char with a mask chosen by its index modulo 5 (masks 4, 80, 42, 68, 55). For
		// example, index 7 gives 7 % 5 = 2, so that char is xored with 42.
		int length = xorEncoded.length;
		// data is the same array as the argument, so the caller's array is modified in place.
		char[] data = xorEncoded;

		for (int i = 0; i < length; i++) {

			switch (i % 5) {
				case 0:
					data[i] ^= (short) 4;	
					break;
				case 1:
					data[i] ^= (short) 80;
					break;
				case 2:
					data[i] ^= (short) 42;
					break;
				case 3:	
					data[i] ^= (short) 68;
					break;
				default:
					//Default xor value
					data[i] ^= (short) 55;				
			}
		}

		// intern() returns the pooled instance, so equal labels share a single String object.
		return new String(data).intern();
	}

}
