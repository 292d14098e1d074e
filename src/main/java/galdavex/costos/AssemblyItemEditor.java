/*
 * Dialog that edits one assembly link of a BoQ item as a two-column label/value table of five
 * rows: three factors, the cost center and the total units. The constructor copies field names,
 * builds the Swing layout and loads the link selected in the AssemblyCollection. loadItem fills
 * the shared row vector from an item, and commitRowEdits parses the edited cells back into a clone
 * held in pendingEdit. Save, close and the next/previous buttons route through actionPerformed;
 * navigation first asks confirmDiscard, then loads the neighbouring row's link through a Hibernate
 * session and moves the collection's table selection to match. The modified flag, set through
 * onSecondaryToggled, drives the title and the Save button, and static fields carry window size
 * and position from one show call to the next.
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
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.project.BoqItemAssemblyTable;
import galdavex.common.db.project.BoqItemTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Acts as the action listener of its four buttons and the selection listener of its own table, and
 * receives FlagListener callbacks through onPrimaryToggled and onSecondaryToggled.
 */
public class AssemblyItemEditor extends BaseDialog implements ActionListener, ListSelectionListener, FlagListener {
    /**
     * Item field names aligned by index with rowLabels: fieldNames[i] is the field whose value
     * loadItem shows in row i.
     */
    private String[] fieldNames = null;
    private String[] rowLabels = null;
    /**
     * Translated labels of the five rows. The fifth comes from encodedStrings[2], the same text
     * loadItem compares against to find the total-units row.
     */
    private static final String[] defaultLabels;
    /**
     * Editor component for the total-units value. loadItem and commitRowEdits keep its text equal
     * to row 4 of the table, and setEditing(true) is used only when the total is user-entered.
     */
    EditablePanel rateEditor = null;
    private Vector columnNames = new Vector(2);
    /**
     * Row data handed to the DefaultTableModel in buildUi. DefaultTableModel keeps this same
     * Vector as its data, so loadItem refills the table by clearing and re-adding to it, then
     * repaints because no change event is fired.
     */
    private Vector tableRows = new Vector(15);
    ReorderLockTable table = null;
    private JButton saveButton = null;
    private JButton deleteButton = null;
    private JButton nextButton = null;
    private JButton previousButton = null;
    /**
     * Clone of currentItem carrying the parsed cell values. Each commitRowEdits call rebuilds it;
     * it is passed to updateLink on save, or shown again via loadItem.
     */
    BoqItemAssemblyTable pendingEdit = null;
    /**
     * Item last passed to loadItem. commitRowEdits always clones from it, so edits reach the table
     * only when pendingEdit is loaded back.
     */
    private BoqItemAssemblyTable currentItem = null;
    private Long assemblyId = null;
    private AssemblyCollection controller = null;
    /**
     * Set only through onSecondaryToggled. While true, Save is enabled and confirmDiscard prompts
     * before leaving the item.
     */
    private boolean modified = false;
    /**
     * Label of the collection's selected column when the dialog opened; focusEditedRow starts
     * editing the row carrying this label.
     */
    private String focusLabel = null;
    private JSplitPane splitPane = null;
    DefaultCellEditor cellEditor = null;
    /**
     * Posted with SwingUtilities.invokeLater after Save and after a declined close, so focus is
     * restored once the current event has finished.
     */
    private CellEditorFocusRunnable focusTask = new CellEditorFocusRunnable(this);
    private ProjectDBUtil dbUtil = null;
    /**
     * True when the total-units row holds a user-entered value instead of the computed total; set
     * by loadItem from the item and by onPrimaryToggled.
     */
    private boolean userTotalUnits = false;
    JTextField inputField = new JTextField();
    /**
     * Shared by all editors: show stores the last size and location here and applies them to the
     * next dialog it creates.
     */
    private static Dimension savedSize = null;
    private static Point savedLocation = null;
    private static int savedDividerLocation = -1000;
    /**
     * Static initializers run in textual order, so this array is already filled when the static
     * block below reads encodedStrings[2].
     */
    private static final String[] encodedStrings = {xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    static {
        // Five row labels in table order. Entry 4 must equal the encodedStrings[2] text so that
        // loadItem finds the total-units row and the fixed row 4 used in commitRowEdits lines up.
        defaultLabels = new String[]{ResourceStrings2.translate(xorDecode(toXorChars(""))),
                ResourceStrings2.translate(xorDecode(toXorChars(""))),
                ResourceStrings2.translate(xorDecode(toXorChars(""))),
                ResourceStrings2.translate(xorDecode(toXorChars(""))), ResourceStrings2.translate(encodedStrings[2])};
    }

    /**
     * Private; dialogs are created only through show. The table, rateEditor and buttons must exist
     * before loadItem and updateNavButtons touch them, so buildUi runs first.
     */
    private AssemblyItemEditor(MainFrame owner, AssemblyCollection collection, ProjectDBUtil util) {
        super(owner, "");
        int guard;
        copyFieldNames:
        {
            guard = AssemblyCollection.guard;
            this.dbUtil = util;
            this.rowLabels = defaultLabels;
            // Copies the first defaultLabels.length entries of BoqItemAssemblyTable.FIELDS, so
            // FIELDS needs at least five entries or the copy throws
            // ArrayIndexOutOfBoundsException.
            this.fieldNames = new String[defaultLabels.length];

            int index = 0;
            do {
                if (index >= this.fieldNames.length) {
                    break copyFieldNames;
                }

                this.fieldNames[index] = BoqItemAssemblyTable.FIELDS[index];
                ++index;
            } while (guard == 0);
        }

        this.owner = owner;
        this.setSize(554, 540);
        this.setResizable(true);
        this.controller = collection;
        this.focusLabel = collection.getSelectedColumnName();
        BoqItemAssemblyTable selectedLink = collection.getSelectedLink();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the 554x540 dialog, since 277 and 270 are half its width and height. On a
        // 1920x1080 screen the corner lands at (683, 270).
        this.setLocation(screenSize.width / 2 - 277, screenSize.height / 2 - 270);
        this.buildUi();
        // Loads the collection's selected link. Passing true also resets the title and clears the
        // modified state.
        this.loadItem(selectedLink, true);
        this.updateNavButtons();
        this.onSecondaryToggled(false);
        this.attachWindowListener();
    }

    /**
     * Starts editing column 1 of the row whose label equals focusLabel, scrolling to it and
     * selecting its text. With no focusLabel or no match, it opens the row 0 editor, attaches
     * listeners, ends the edit and leaves row 0 selected. Each call adds another set of listeners
     * through attachEditorListeners.
     */
    public void focusEditedRow() {
        int guard = AssemblyCollection.guard;
        int focusRow = -1;
        if (this.focusLabel != null) {
            int index = 0;

            do {
                if (index >= this.rowLabels.length) {
                    break;
                }

                // There is no break on a match, so when labels repeat the last matching row wins.
                if (this.rowLabels[index].equals(this.focusLabel)) {
                    focusRow = index;
                }

                ++index;
            } while (guard == 0);
        }

        if (focusRow == -1) {
            this.table.requestFocus();
            this.table.setRowSelectionInterval(0, 0);
            this.table.setColumnSelectionInterval(1, 1);
            this.table.setEditingColumn(1);
            this.table.setEditingRow(0);
            this.table.editCellAt(0, 1);
            this.attachEditorListeners();
            // editing a cell outside the table ends the current edit
            this.table.editCellAt(80, 80);
            this.table.setRowSelectionInterval(0, 0);
            this.table.invalidate();
            this.table.repaint();
        } else {
            this.table.requestFocus();
            // Scrolls the target row into view before editing starts, so the editor is visible in
            // a short window.
            Rectangle cellRect = this.table.getCellRect(focusRow, this.table.getSelectedColumn(), true);
            this.table.scrollRectToVisible(cellRect);
            this.table.setRowSelectionInterval(focusRow, focusRow);
            this.table.setColumnSelectionInterval(1, 1);
            this.table.setEditingColumn(1);
            this.table.setEditingRow(focusRow);
            this.table.editCellAt(focusRow, 1);
            this.attachEditorListeners();
            // A text editor gets focus and full selection so typing replaces the value. An
            // EditablePanel editor is handled through rateEditor below.
            if (this.table.getEditorComponent() instanceof JTextComponent) {
                JTextComponent editor = (JTextComponent) this.table.getEditorComponent();
                editor.requestFocus();
                editor.selectAll();
                if (guard == 0) {
                    return;
                }
            }

            if (this.table.getEditorComponent() instanceof EditablePanel) {
                this.rateEditor.requestFocus();
                this.rateEditor.selectText();
            }
        }
    }

    /**
     * Lays out a header, the two-column table inside a LabeledPanel, and a button bar with
     * previous/next on the left and save plus the encodedStrings[15] button on the right. Next,
     * previous and save start disabled; updateNavButtons and onSecondaryToggled enable them later.
     */
    protected void buildUi() {
        int guard = AssemblyCollection.guard;
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(Borders.DIALOG_BORDER);
        JPanel headerPanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(encodedStrings[20]));
        headerPanel.setBorder(new ShadowBorder());
        headerPanel.add(new JLabel(AppUtil.loadIcon(encodedStrings[19])), encodedStrings[16]);
        mainPanel.add(headerPanel, encodedStrings[22]);
        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.setBorder(Borders.EMPTY_BORDER);
        LabeledPanel labeledPanel = new LabeledPanel(ResourceStrings2.translate(encodedStrings[26]));
        labeledPanel.setBorder(Borders.EMPTY_BORDER);
        centerPanel.add(labeledPanel);
        this.columnNames.add(ResourceStrings2.translate(encodedStrings[18]));
        this.columnNames.add(ResourceStrings2.translate(encodedStrings[23]));
        this.rateEditor = new EditablePanel(this);
        this.cellEditor = new CustomCellEditor(this);
        // The model is wrapped in RowTotalTableModel together with the shared cell editor. The
        // rest of the class reads and writes cells through formPanel, not through the
        // DefaultTableModel.
        DefaultTableModel model = new DefaultTableModel(this.tableRows, this.columnNames);
        this.formPanel = new RowTotalTableModel(this, model, (CustomCellEditor) this.cellEditor);
        this.table = new ReorderLockTable(this.formPanel);
        this.table.setRowHeight(21);
        this.table.setDragEnabled(false);
        this.table.setAutoscrolls(true);
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.table.getTableHeader().setReorderingAllowed(false);
        this.table.getColumnModel().getColumn(1).setPreferredWidth(270);
        // Only column 1, the values, gets the custom editor; column 0 holds the row labels.
        this.table.getColumnModel().getColumn(1).setCellEditor(this.cellEditor);
        this.table.setBorder(Borders.DIALOG_BORDER);
        // Selection changes in this table call valueChanged, which commits the cells again and
        // reloads them.
        this.table.setSelectionListener(this);
        labeledPanel.setContent(new JScrollPane(this.table));
        this.saveButton = new JButton(ResourceStrings2.translate(encodedStrings[25]));
        this.saveButton.setMnemonic('U');
        this.saveButton.addActionListener(this);
        this.deleteButton = new JButton(ResourceStrings2.translate(encodedStrings[15]));
        this.deleteButton.setMnemonic('D');
        this.deleteButton.addActionListener(this);
        this.nextButton = new JButton(encodedStrings[14]);
        this.nextButton.addActionListener(this);
        this.nextButton.setEnabled(false);
        this.previousButton = new JButton(encodedStrings[17]);
        this.previousButton.addActionListener(this);
        this.previousButton.setEnabled(false);
        this.saveButton.setEnabled(false);
        JPanel buttonPanel = new JPanel(new BorderLayout());
        JPanel rightButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JPanel leftButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.setBorder(Borders.EMPTY_BORDER);
        leftButtons.add(this.previousButton);
        leftButtons.add(this.nextButton);
        rightButtons.add(this.saveButton);
        rightButtons.add(this.deleteButton);
        buttonPanel.add(leftButtons, encodedStrings[22]);
        buttonPanel.add(rightButtons, encodedStrings[24]);
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBorder(new ShadowBorder());
        contentPanel.add(labeledPanel, encodedStrings[21]);
        contentPanel.add(buttonPanel, encodedStrings[16]);
        mainPanel.add(contentPanel, encodedStrings[21]);
        this.getContentPane().add(mainPanel);
        if (guard != 0) {
            LabeledPanel.inverted = !LabeledPanel.inverted;
        }
    }

    /**
     * Adds mouse and key listeners to the table, the cell editor component and rateEditor. Nothing
     * removes them, so repeated calls stack duplicate listeners.
     */
    private void attachEditorListeners() {
        this.table.addMouseListener(new CellEditorFocusListener(this));
        this.table.addKeyListener(new TabNavigationKeyListener3(this));
        this.cellEditor.getComponent().addKeyListener(new EditorKeyListener5(this));
        this.rateEditor.addKeyListener(new RowChangeKeyListener(this));
    }

    private void attachWindowListener() {
        this.addWindowListener(new RefreshOnOpenListener(this));
    }

    /**
     * Stores the modified flag and enables Save to match it. The title holds the BoQ item id of
     * the collection's current item and assemblyId, with an extra suffix from encodedStrings[10]
     * while modified.
     */
    @Override
    public void onSecondaryToggled(boolean modified) {
        this.modified = modified;
        String title = ResourceStrings2.translate(encodedStrings[7]) + encodedStrings[6] + this.controller.getCurrentItem().getBoqItemId() + encodedStrings[8] + ResourceStrings2.translate(encodedStrings[11]);
        if (modified) {
            super.setTitle(title + encodedStrings[9] + this.assemblyId + encodedStrings[10]);
            if (AssemblyCollection.guard == 0) {
                this.saveButton.setEnabled(this.modified);
                return;
            }
        }

        super.setTitle(title + encodedStrings[9] + this.assemblyId + "");
        this.saveButton.setEnabled(this.modified);
    }

    /**
     * Shows item in the table: records its assembly id, rebuilds one [label, value] row per field
     * and makes it currentItem. Every field value must be non-null because toString is called on
     * it. A true resetTitle clears the modified state.
     */
    final void loadItem(BoqItemAssemblyTable item, boolean resetTitle) {
        int guard = AssemblyCollection.guard;
        this.assemblyId = item.getAssemblyTable().getDatabaseId();
        this.tableRows.clear();
        int index = 0;

        while (index < this.rowLabels.length) {
            Vector row = new Vector(2);
            row.add(this.rowLabels[index]);
            Object value = item.valueForField(this.fieldNames[index]);
            // The row is added before its value cell is appended. It is the same Vector object, so
            // the later add still reaches the table.
            this.tableRows.add(row);
            rowDone:
            {
                // Total-units row: it shows the item's stored value when getHasUserTotalUnits is
                // true, otherwise the formatted getTotalUnits result. rateEditor gets the same
                // text in both cases.
                if (this.rowLabels[index].equals(ResourceStrings2.translate(encodedStrings[2]))) {
                    if (item.getHasUserTotalUnits()) {
                        this.userTotalUnits = true;
                        this.rateEditor.setEditing(true);
                        this.rateEditor.setText(value.toString());
                        row.add(value.toString());
                        if (guard == 0) {
                            break rowDone;
                        }
                    }

                    // Computed case: rateEditor is switched out of editing mode and the row shows
                    // the formatted total, not the raw field value.
                    this.userTotalUnits = false;
                    this.rateEditor.setEditing(false);
                    String formatted = DBFieldFormatUtil.formatRate(item.getTotalUnits()).toString();
                    this.rateEditor.setText(formatted);
                    row.add(formatted);
                    if (guard != 0) {
                        row.add(value.toString());
                    }
                } else {
                    row.add(value.toString());
                }
            }

            ++index;
            if (guard != 0) {
                break;
            }
        }

        this.currentItem = item;
        if (resetTitle) {
            this.onSecondaryToggled(false);
        }

        this.table.invalidate();
        this.table.repaint();
    }

    /**
     * Enables Previous unless the collection's selected row is the first, and Next unless it is
     * the last. With 5 rows, row 0 turns Previous off and Next on, row 4 turns Previous on and
     * Next off, and a single row disables both.
     */
    private void updateNavButtons() {
        int guard = AssemblyCollection.guard;
        DefaultTableModel model = (DefaultTableModel) this.controller.getTable().getModel();
        int selectedRow = this.controller.getTable().getSelectedRow();
        if (selectedRow == 0) {
            this.previousButton.setEnabled(false);
            if (guard != 0) {
                this.previousButton.setEnabled(true);
            }
        } else {
            this.previousButton.setEnabled(true);
        }

        if (model.getDataVector().size() - 1 == selectedRow) {
            this.nextButton.setEnabled(false);
            if (guard == 0) {
                return;
            }
        }

        this.nextButton.setEnabled(true);
    }

    /**
     * Returns whether the caller may leave the current item. An unmodified item passes at once.
     * Otherwise Yes commits and saves through updateLink (false if a cell fails to parse), No
     * discards and returns true, and Cancel returns false. Closing the prompt yields
     * CLOSED_OPTION, which is not CANCEL_OPTION and so counts as No.
     */
    private boolean confirmDiscard() {
        if (!this.modified) {
            return true;
        } else {
            int choice = JOptionPane.showConfirmDialog(this, ResourceStrings2.translate(encodedStrings[5]) + " " + this.assemblyId + "\n" + ResourceStrings2.translate(encodedStrings[3]), ResourceStrings2.translate(encodedStrings[4]), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
            if (choice == JOptionPane.YES_OPTION) {
                if (this.commitRowEdits()) {
                    this.controller.updateLink(this.pendingEdit, false);
                    this.updateNavButtons();
                    if (AssemblyCollection.guard == 0) {
                        return true;
                    }
                }

                return false;
            } else {
                return choice == JOptionPane.CANCEL_OPTION ? false : true;
            }
        }
    }

    /**
     * Moves the editor and the collection's selection one row down after confirmDiscard. The next
     * row's id comes from the FormattedCellValue in its first cell. With 6 rows and row 2
     * selected, row 3's link is loaded; with row 5 selected, nextRow 6 is not below the size, so
     * the title is reset and false returned.
     */
    private boolean moveNext() {
        if (!this.confirmDiscard()) {
            return false;
        } else {
            DefaultTableModel model = (DefaultTableModel) this.controller.getTable().getModel();
            int nextRow = this.controller.getTable().getSelectedRow() + 1;
            if (nextRow >= model.getDataVector().size()) {
                this.onSecondaryToggled(false);
                this.table.editCellAt(80, 80);
                return false;
            } else {
                this.table.editCellAt(80, 80);
                BoqItemAssemblyTable loaded = null;
                Long id = ((FormattedCellValue) ((Vector) model.getDataVector().get(nextRow)).get(0)).getSourceId();
                Session session = this.dbUtil.currentSession();
                // Inside a transaction the link is loaded, and the editor is given the objects
                // returned by clone() for it, its assembly and its BoQ item, with the clones
                // attached to each other. On any exception the transaction is rolled back, an
                // error dialog shows the message and the editor keeps its current item.
                Transaction transaction = session.beginTransaction();

                try {
                    BoqItemAssemblyTable persisted = (BoqItemAssemblyTable) session.load(BoqItemAssemblyTable.class, id);
                    AssemblyTable assembly = (AssemblyTable) persisted.getAssemblyTable().clone();
                    BoqItemTable boqItem = (BoqItemTable) persisted.getBoqItemTable().clone();
                    loaded = (BoqItemAssemblyTable) persisted.clone();
                    loaded.setAssemblyTable(assembly);
                    loaded.setBoqItemTable(boqItem);
                    transaction.commit();
                } catch (Exception e) {
                    transaction.rollback();
                    JOptionPane.showMessageDialog(this.owner, ResourceStrings2.translate(encodedStrings[13]) + "\n" + e.getMessage(), ResourceStrings2.translate(encodedStrings[12]), JOptionPane.ERROR_MESSAGE);
                    return false;
                }

                // The item is loaded first, then the collection's row is selected, so
                // updateNavButtons reads the new position.
                this.dbUtil.closeSession();
                this.loadItem(loaded, true);
                this.controller.getTable().setRowSelectionInterval(nextRow, nextRow);
                this.controller.refreshView();
                this.updateNavButtons();
                this.table.requestFocus();
                this.onSecondaryToggled(false);
                return true;
            }
        }
    }

    /**
     * Same steps as moveNext, going one row up. Row 0 has no predecessor, so previousRow -1 resets
     * the title and returns false.
     */
    private boolean movePrevious() {
        if (!this.confirmDiscard()) {
            return false;
        } else {
            DefaultTableModel model = (DefaultTableModel) this.controller.getTable().getModel();
            int previousRow = this.controller.getTable().getSelectedRow() - 1;
            if (previousRow < 0) {
                this.onSecondaryToggled(false);
                this.table.editCellAt(80, 80);
                return false;
            } else {
                this.table.editCellAt(80, 80);
                BoqItemAssemblyTable loaded = null;
                Long id = ((FormattedCellValue) ((Vector) model.getDataVector().get(previousRow)).get(0)).getSourceId();
                Session session = this.dbUtil.currentSession();
                Transaction transaction = session.beginTransaction();

                try {
                    BoqItemAssemblyTable persisted = (BoqItemAssemblyTable) session.load(BoqItemAssemblyTable.class, id);
                    AssemblyTable assembly = (AssemblyTable) persisted.getAssemblyTable().clone();
                    BoqItemTable boqItem = (BoqItemTable) persisted.getBoqItemTable().clone();
                    loaded = (BoqItemAssemblyTable) persisted.clone();
                    loaded.setAssemblyTable(assembly);
                    loaded.setBoqItemTable(boqItem);
                    transaction.commit();
                } catch (Exception e) {
                    transaction.rollback();
                    JOptionPane.showMessageDialog(this.owner, ResourceStrings2.translate(encodedStrings[13]) + "\n" + e.getMessage(), ResourceStrings2.translate(encodedStrings[12]), JOptionPane.ERROR_MESSAGE);
                    return false;
                }

                this.dbUtil.closeSession();
                this.loadItem(loaded, true);
                this.controller.getTable().setRowSelectionInterval(previousRow, previousRow);
                this.controller.refreshView();
                this.updateNavButtons();
                this.table.requestFocus();
                this.onSecondaryToggled(false);
                return true;
            }
        }
    }

    /**
     * Records the user-total choice on item, then commits again from the table and reloads
     * pendingEdit. commitRowEdits works on a new clone of currentItem and sets the flag again from
     * userTotalUnits, so that field decides the flag that is kept.
     */
    private void applyItemChanges(BoqItemAssemblyTable item) {
        if (this.userTotalUnits) {
            item.setHasUserTotalUnits(Boolean.TRUE);
            this.rateEditor.requestFocus();
            if (AssemblyCollection.guard != 0) {
                item.setHasUserTotalUnits(Boolean.FALSE);
                this.rateEditor.requestFocus();
            }
        } else {
            item.setHasUserTotalUnits(Boolean.FALSE);
            this.rateEditor.requestFocus();
        }

        this.commitRowEdits();
        this.loadItem(this.pendingEdit, false);
    }

    /**
     * Parses the value column into a fresh clone of currentItem held in pendingEdit. Rows 0 to 3
     * become factor1, factor2, factor3 and cost center. Row 4 is refilled with the formatted
     * computed total or, when userTotalUnits is set, parsed as the user total. Returns false after
     * a warning if any cell fails to parse.
     */
    final boolean commitRowEdits() {
        boolean success = true;
        int row = 0;
        Timestamp now = new Timestamp(System.currentTimeMillis());
        this.pendingEdit = (BoqItemAssemblyTable) this.currentItem.clone();

        totalsDone:
        {
            try {
                // row++ runs before the parse, so on failure row - 1 is the failing cell. For
                // example, a bad factor2 leaves row at 2 and the warning shows cell 1.
                BigDecimal factor1 = DBFieldFormatUtil.formatedRateToBigDecimal((String) this.formPanel.getValueAt(row++, 1));
                this.pendingEdit.setFactor1(factor1);
                BigDecimal factor2 = DBFieldFormatUtil.formatedRateToBigDecimal((String) this.formPanel.getValueAt(row++, 1));
                this.pendingEdit.setFactor2(factor2);
                BigDecimal factor3 = DBFieldFormatUtil.formatedRateToBigDecimal((String) this.formPanel.getValueAt(row++, 1));
                this.pendingEdit.setFactor3(factor3);
                BigDecimal costCenter = DBFieldFormatUtil.formatedRateToBigDecimal((String) this.formPanel.getValueAt(row++, 1));
                this.pendingEdit.setCostCenter(costCenter);
                if (!this.isUserTotalUnits()) {
                    this.pendingEdit.setHasUserTotalUnits(Boolean.FALSE);
                    String totalUnits = DBFieldFormatUtil.formatRate(this.pendingEdit.getTotalUnits()).toString();
                    this.rateEditor.setText(totalUnits);
                    // Writes the recomputed total into both row 4 and rateEditor so they show the
                    // same value.
                    this.formPanel.setValueAt(totalUnits, row++, 1);
                    if (AssemblyCollection.guard == 0) {
                        break totalsDone;
                    }
                }

                this.pendingEdit.setHasUserTotalUnits(Boolean.TRUE);
                BigDecimal userTotal = DBFieldFormatUtil.formatedRateToBigDecimal((String) this.formPanel.getValueAt(row++, 1));
                this.pendingEdit.setTotalUnits(userTotal);
                this.rateEditor.setText(this.pendingEdit.getTotalUnits().toString());
                // Row 4 is the total-units row. Here it receives a BigDecimal, while the computed
                // path above writes a String.
                this.formPanel.setValueAt(this.pendingEdit.getTotalUnits(), 4, 1);
            } catch (Exception e) {
                // pendingEdit keeps any fields set before the failing cell, and no last-update
                // time is stamped on it.
                JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedStrings[1]) + this.formPanel.getValueAt(row - 1, 1), ResourceStrings2.translate(encodedStrings[0]), JOptionPane.WARNING_MESSAGE);
                success = false;
                return success;
            }
        }

        // Reached only after every cell has parsed.
        this.pendingEdit.setLastUpdate(now);
        this.table.invalidate();
        this.table.repaint();
        return success;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // First copies any text editor value still being typed into the selected row, so Save and
        // navigation see it even though the cell editor has not stopped. Buttons are told apart by
        // their text, which JButton returns as the action command when none is set.
        int guard = AssemblyCollection.guard;
        int selectedRow = this.table.getSelectedRow();
        if (this.table.getEditorComponent() != null && this.table.getEditorComponent() instanceof JTextComponent) {
            JTextComponent editor = (JTextComponent) this.table.getEditorComponent();
            this.formPanel.setValueAt(editor.getText(), selectedRow, 1);
        }

        // Save: on success the link is stored through the collection and the modified state
        // cleared; on a parse error the editor text is selected so it can be corrected.
        if (event.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[25]))) {
            saved:
            {
                if (this.commitRowEdits()) {
                    this.controller.updateLink(this.pendingEdit, false);
                    this.updateNavButtons();
                    this.onSecondaryToggled(false);
                    if (guard == 0) {
                        break saved;
                    }
                }

                if (this.table.getEditorComponent() instanceof JTextComponent) {
                    ((JTextComponent) this.table.getEditorComponent()).selectAll();
                }
            }

            SwingUtilities.invokeLater(this.focusTask);
            if (guard == 0) {
                return;
            }
        }

        // The button labelled from encodedStrings[15] hides and disposes the dialog once
        // confirmDiscard allows it; if refused, focus goes back to the editor.
        if (event.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[15]))) {
            this.pendingEdit = null;
            if (!this.confirmDiscard()) {
                if (this.table.getEditorComponent() instanceof JTextComponent) {
                    ((JTextComponent) this.table.getEditorComponent()).selectAll();
                }

                SwingUtilities.invokeLater(this.focusTask);
                return;
            }

            this.setVisible(false);
            this.dispose();
            if (guard == 0) {
                return;
            }
        }

        // Next and previous clear pendingEdit; confirmDiscard rebuilds it if the user chooses to
        // save.
        if (event.getActionCommand().equals(encodedStrings[14])) {
            this.pendingEdit = null;
            this.moveNext();
            if (guard == 0) {
                return;
            }
        }

        if (event.getActionCommand().equals(encodedStrings[17])) {
            this.pendingEdit = null;
            this.movePrevious();
        }

    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        if (this.table.getSelectedColumn() != 1) {
            return;
        } else {
            this.commitRowEdits();
            this.loadItem(this.pendingEdit, false);
            if (this.table.getEditorComponent() != null && this.table.getEditorComponent() instanceof JTextComponent) {
                ((JTextComponent) this.table.getEditorComponent()).requestFocus();
                if (AssemblyCollection.guard == 0) {
                    return;
                }
            }

            if (this.table.getEditorComponent() != null && this.table.getEditorComponent() instanceof EditablePanel) {
                this.rateEditor.requestFocus();
            }

        }
    }

    @Override
    public void onPrimaryToggled(boolean userTotalUnits) {
        this.userTotalUnits = userTotalUnits;
        this.pendingEdit = (BoqItemAssemblyTable) this.currentItem.clone();
        this.applyItemChanges(this.pendingEdit);
        this.table.invalidate();
        this.table.repaint();
    }

    public boolean isUserTotalUnits() {
        return this.userTotalUnits;
    }

    /**
     * Entry point: creates the editor, applies any stored size and location, and shows it. The
     * size and location read once setVisible returns are stored for the next call.
     */
    public static void show(MainFrame owner, AssemblyCollection collection, ProjectDBUtil util) {
        AssemblyItemEditor editor = new AssemblyItemEditor(owner, collection, util);
        editor.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        if (editor.splitPane != null && savedDividerLocation != -1000) {
            editor.splitPane.setDividerLocation(savedDividerLocation);
        }

        if (savedSize != null) {
            editor.setSize(savedSize);
        }

        if (savedLocation != null) {
            editor.setLocation(savedLocation);
        }

        editor.setVisible(true);
        savedSize = editor.getSize();
        savedLocation = editor.getLocation();
        if (editor.splitPane != null) {
            savedDividerLocation = editor.splitPane.getDividerLocation();
        }

    }

    /**
     * A one-character string has that character XORed with 121 before xorDecode runs. Longer
     * strings come back as the array produced by toCharArray.
     */
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 121);
        }

        return chars;
    }

    // decodes an obfuscated string with a repeating five-value XOR key
    private static String xorDecode(char[] chars) {
        int length = chars.length;

        for (int index = 0; length > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 121;
            }

            chars[index] = (char) (chars[index] ^ key);
        }

        // The array is rewritten in place; interning the result makes equal texts share one String
        // instance.
        return (new String(chars)).intern();
    }
}
