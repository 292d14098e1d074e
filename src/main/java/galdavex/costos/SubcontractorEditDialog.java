/*
 * Shows a resizable editor for the subcontractor selected in the list panel. The editor is a
 * two-column table of labels and values. In the mode switched on by an application setting, it
 * also has a notes area in a split pane. The static show method builds the dialog, which fills its
 * table from the selected record, and restores the size, location and divider remembered from the
 * previous dialog. Edits stay in the table model until collectChanges copies them onto a clone of
 * the loaded record, which reaches the list panel through updateSubcontractor. Previous and next
 * step through the list panel's rows, reloading each record from a Hibernate session after asking
 * whether unsaved edits should be kept.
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
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.AssemblySubcontractorTable;
import galdavex.common.db.local.SubcontractorTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Handles its own buttons in actionPerformed and the table's selection in valueChanged. The
 * constructor is private, so instances come only from show.
 */
public class SubcontractorEditDialog extends OwnedDialogWithTitle implements ActionListener, ListSelectionListener {
    /**
     * Field names parallel to labels2: row i shows labels2[i] and the value loadSubcontractor
     * looks up with displayFields[i], so both arrays must keep the same length and order.
     */
    private String[] displayFields = null;
    private String[] labels2 = null;
    /**
     * Three translated labels for the association's factor rows. They are shown alone in the plain
     * mode and appended after the inherited labels in the extended mode.
     */
    private static final String[] defaultLabels;
    private Vector columnNames = new Vector(2);
    /**
     * Backing rows of the property table. DefaultTableModel keeps this Vector as its data, so
     * loadSubcontractor refills the table by clearing and adding to it, then repaints.
     */
    private Vector rows = new Vector(15);
    ReorderLockTable table = null;
    WrappedTextArea notesArea = null;
    private JButton okButton = null;
    private JButton deleteButton = null;
    private JButton nextButton = null;
    private JButton previousButton = null;
    /**
     * Clone built by collectChanges from originalTable plus the edited values, and handed to the
     * list panel. It is reset to null before closing or navigating.
     */
    private AssemblySubcontractorTable pendingTable = null;
    /**
     * Record currently shown. collectChanges clones it and compares against its SubcontractorTable
     * to detect changes.
     */
    AssemblySubcontractorTable originalTable = null;
    private Long subcontractorId = null;
    private AssemblySubcontractorPanel listController = null;
    /**
     * True while the table or notes hold edits not yet handed to the list panel. setChanged keeps
     * the title and the okButton in step with it.
     */
    private boolean dirty = false;
    private String initialLabel = null;
    private JSplitPane splitPane = null;
    /**
     * Set by collectChanges and passed to updateSubcontractor: true only when the edited
     * SubcontractorTable differs from the loaded one, and false in the plain mode.
     */
    private boolean changed = false;
    TableCellEditor cellEditor = null;
    /**
     * Queued with SwingUtilities.invokeLater after the okButton and close actions, so it runs once
     * the current event has been handled.
     */
    private CellEditorFocusTask focusTask = new CellEditorFocusTask(this, null);
    boolean extendedMode = false;
    /**
     * Geometry remembered by show across dialog instances. savedDivider uses -1000, set in the
     * static block, to mean no divider position has been saved.
     */
    private static Dimension savedSize;
    private static Point savedLocation;
    private static int savedDivider;
    /**
     * Decoded once when the class loads. Entries serve as setting keys, an icon name, BorderLayout
     * constraints, button labels and message keys. Button labels double as action commands in
     * actionPerformed, so a button and its comparison must use the same entry.
     */
    private static final String[] TEXTS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    static {
        defaultLabels = new String[]{ResourceStrings2.translate(decode(toChars(""))),
                ResourceStrings2.translate(decode(toChars(""))),
                ResourceStrings2.translate(decode(toChars("")))};
        savedSize = null;
        savedLocation = null;
        // show skips restoring the divider while savedDivider still holds this value.
        savedDivider = -1000;
    }

    /**
     * Row layout is worked out before buildUI and loadSubcontractor, because both read labels2 and
     * displayFields. The record shown is the one selected in listController. initialLabel keeps
     * the selected column name so focusInitialRow can start on the matching row.
     */
    private SubcontractorEditDialog(MainFrame owner, AssemblySubcontractorPanel listController) {
        super(owner, "");
        int cnt;
        boolean debug = AssemblySubcontractorPanel.debugFlag;
        // The boolean setting found under TEXTS[28] chooses between the full subcontractor view
        // and the three-row factor view.
        this.extendedMode = AppSettings.getInstance().getBoolean(TEXTS[28]);
        if (this.extendedMode) {
            // inherited labels followed by the assembly factor labels
            int count = labels.length + defaultLabels.length;
            labels2 = new String[count];
            cnt = 0;
            // Copies the inherited labels first, then the three defaultLabels. For example, with
            // 20 inherited labels labels2 has 23 entries, and entries 20 to 22 are the factor
            // labels.
            while (cnt < count) {
                if (cnt < labels.length) {
                    labels2[cnt] = labels[cnt];
                    if (debug) {
                        labels2[cnt] = defaultLabels[cnt - labels.length];
                    }
                } else {
                    labels2[cnt] = defaultLabels[cnt - labels.length];
                }
                ++cnt;
                if (!debug) continue;
                break;
            }
            // Takes SubcontractorTable.FIELDS from index 1 and leaves out three entries. If FIELDS
            // had 23 names, sourceFields would hold FIELDS[1] through FIELDS[20].
            String[] sourceFields = new String[SubcontractorTable.FIELDS.length - 3];
            cnt = 0;
            while (cnt < sourceFields.length) {
                sourceFields[cnt] = SubcontractorTable.FIELDS[cnt + 1];
                ++cnt;
                if (!debug) continue;
                break;
            }
            this.displayFields = new String[count];
            cnt = 0;
            // Row i maps to sourceFields[i] for the subcontractor rows, and to
            // AssemblySubcontractorTable.FIELDS[i - sourceFields.length] after them. This order
            // must match the fixed row indexes that collectChanges reads back.
            while (cnt < this.displayFields.length) {
                if (debug || cnt < sourceFields.length) {
                    this.displayFields[cnt] = sourceFields[cnt];
                }
                if (debug || cnt >= sourceFields.length) {
                    this.displayFields[cnt] = AssemblySubcontractorTable.FIELDS[cnt - sourceFields.length];
                }
                ++cnt;
                if (!debug) continue;
                break;
            }
        }
        // The plain mode shows only the three factor rows, named by the first three
        // AssemblySubcontractorTable fields.
        if (!this.extendedMode || debug) {
            labels2 = defaultLabels;
            this.displayFields = new String[defaultLabels.length];
            cnt = 0;
            while (cnt < this.displayFields.length) {
                this.displayFields[cnt] = AssemblySubcontractorTable.FIELDS[cnt];
                ++cnt;
                if (!debug) continue;
                break;
            }
        }
        this.owner = owner;
        this.setSize(554, 540);
        this.setResizable(true);
        this.listController = listController;
        this.initialLabel = listController.getSelectedColumnName();
        AssemblySubcontractorTable subcontractor = listController.getSelectedSubcontractor();
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the 554 by 540 dialog, since 277 is half its width. On a 1920 by 1080 screen it
        // lands at (683, 270). show may later replace both size and location with saved ones.
        this.setLocation(scrSize.width / 2 - 277, scrSize.height / 2 - 540 / 2);
        // buildUI has to come first, because loadSubcontractor writes into rows, notesArea and, in
        // the extended mode, the editor's type combo.
        this.buildUI();
        this.loadSubcontractor(subcontractor);
        this.updateNavButtons();
        this.setChanged(false);
        if (this.extendedMode) {
            // Only the extended mode builds notesArea, so only then can it get a key listener.
            this.addNotesListener();
        }
        this.addWindowCloseListener();
    }

    /**
     * Finds the row whose label equals initialLabel and starts editing its value column. The loop
     * does not stop on a hit, so with duplicate labels the last match wins.
     */
    public void focusInitialRow() {
        boolean debug = AssemblySubcontractorPanel.debugFlag;
        int initialRow = -1;
        if (this.initialLabel != null) {
            int cnt = 0;
            while (cnt < this.labels2.length) {
                if (this.labels2[cnt].equals(this.initialLabel)) {
                    initialRow = cnt;
                }
                ++cnt;
                if (!debug) continue;
                break;
            }
        }
        // With no matching label, row 0 is edited just long enough for the editor component to
        // exist when addEditorListeners runs. The edit is then ended and, in the extended mode,
        // focus moves to the notes.
        if (initialRow == -1) {
            this.table.requestFocus();
            this.table.setRowSelectionInterval(0, 0);
            this.table.setColumnSelectionInterval(1, 1);
            this.table.setEditingColumn(1);
            this.table.setEditingRow(0);
            this.table.editCellAt(0, 1);
            this.addEditorListeners();
            // JTable.editCellAt first stops any active editor and then refuses a cell outside the
            // table. Column 80 lies past the two columns, so this only ends the current edit.
            // navigateNext and navigatePrevious use the same call before replacing the rows.
            this.table.editCellAt(80, 80);
            this.table.setRowSelectionInterval(0, 0);
            if (this.extendedMode) {
                this.notesArea.requestFocus();
            }
            this.table.invalidate();
            this.table.repaint();
        } else {
            this.table.requestFocus();
            // Scrolling before selecting keeps the target row visible when it lies outside the
            // viewport.
            Rectangle rect = this.table.getCellRect(initialRow, this.table.getSelectedColumn(), true);
            this.table.scrollRectToVisible(rect);
            this.table.setRowSelectionInterval(initialRow, initialRow);
            this.table.setColumnSelectionInterval(1, 1);
            this.table.setEditingColumn(1);
            this.table.setEditingRow(initialRow);
            this.table.editCellAt(initialRow, 1);
            this.addEditorListeners();
            // Selecting all the text lets typing replace the old value at once.
            if (this.table.getEditorComponent() instanceof JTextComponent) {
                JTextComponent comp = (JTextComponent)this.table.getEditorComponent();
                comp.requestFocus();
                comp.selectAll();
            }
        }
    }

    /**
     * Creates the table model over rows and columnNames, plus the notes area and split pane in the
     * extended mode. The inherited model field set here is what collectChanges and actionPerformed
     * read and write.
     */
    protected void buildUI() {
        boolean debug = AssemblySubcontractorPanel.debugFlag;
        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(Borders.DIALOG_BORDER);
        JPanel topbar = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(TEXTS[12]));
        topbar.setBorder(new ShadowBorder());
        topbar.add(new JLabel(AppUtil.loadIcon(TEXTS[25])), TEXTS[22]);
        content.add(topbar, TEXTS[17]);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.setBorder(Borders.EMPTY_BORDER);
        LabeledPanel mainPanel = new LabeledPanel(ResourceStrings2.translate(TEXTS[19]));
        mainPanel.setBorder(Borders.EMPTY_BORDER);
        bottom.add(mainPanel);
        this.columnNames.add(ResourceStrings2.translate(TEXTS[21]));
        this.columnNames.add(ResourceStrings2.translate(TEXTS[18]));
        if (this.extendedMode) {
            // The ProjectCellEditor3 is created before the model because ComboColumnTableModel
            // takes it together with the plain DefaultTableModel.
            this.cellEditor = new ProjectCellEditor3(this, false);
            DefaultTableModel tm = new DefaultTableModel(this.rows, this.columnNames);
            this.model = new ComboColumnTableModel(this, tm, (ProjectCellEditor3)this.cellEditor);
            if (debug) {
                LabeledPanel.inverted = !LabeledPanel.inverted;
            }
        }
        if (!this.extendedMode || debug) {
            DefaultTableModel tm = new DefaultTableModel(this.rows, this.columnNames);
            this.model = new DelegatingTableModel(this, tm);
        }
        this.table = new ReorderLockTable(this.model);
        this.table.setRowHeight(21);
        this.table.setDragEnabled(false);
        this.table.setAutoscrolls(true);
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.table.getTableHeader().setReorderingAllowed(false);
        // Column 1 holds the editable values and column 0 the labels, so only column 1 is widened
        // and given the custom editor.
        this.table.getColumnModel().getColumn(1).setPreferredWidth(300);
        if (this.extendedMode) {
            this.table.getColumnModel().getColumn(1).setCellEditor(this.cellEditor);
            if (debug) {
                this.cellEditor = this.table.getCellEditor();
            }
        } else {
            // JTable.getCellEditor reports the editor active at that moment, if any, and no cell
            // is being edited yet here.
            this.cellEditor = this.table.getCellEditor();
        }
        this.table.setBorder(Borders.DIALOG_BORDER);
        // Routes the table's selection changes to valueChanged.
        this.table.setSelectionListener(this);
        JScrollPane tablePane = new JScrollPane(this.table);
        mainPanel.setContent(tablePane);
        if (this.extendedMode) {
            LabeledPanel notes = new LabeledPanel(ResourceStrings2.translate(TEXTS[14]));
            notes.setBorder(Borders.EMPTY_BORDER);
            this.notesArea = new WrappedTextArea();
            JScrollPane notesPane = new JScrollPane(this.notesArea);
            notes.setContent(notesPane);
            double pos = 0.20000000298023224;
            this.splitPane = SplitPaneFactory.createSplitPane(0, mainPanel, notes, pos);
            // Pixel position of the divider. show replaces it with the divider remembered from the
            // previous dialog, when there is one.
            this.splitPane.setDividerLocation(360);
        }
        this.okButton = new JButton(ResourceStrings2.translate(TEXTS[13]));
        this.okButton.setMnemonic('U');
        this.okButton.addActionListener(this);
        this.deleteButton = new JButton(ResourceStrings2.translate(TEXTS[23]));
        this.deleteButton.setMnemonic('D');
        this.deleteButton.addActionListener(this);
        // The next and previous buttons use untranslated texts, and actionPerformed compares
        // against the same untranslated entries. The other two buttons compare against translated
        // ones.
        this.nextButton = new JButton(TEXTS[24]);
        this.nextButton.addActionListener(this);
        this.nextButton.setEnabled(false);
        this.previousButton = new JButton(TEXTS[20]);
        this.previousButton.addActionListener(this);
        this.previousButton.setEnabled(false);
        // The okButton stays disabled until setChanged(true) marks unsaved edits. The navigation
        // buttons wait for updateNavButtons.
        this.okButton.setEnabled(false);
        JPanel buttonPanel = new JPanel(new BorderLayout());
        JPanel rightButton = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JPanel leftButton = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.setBorder(Borders.EMPTY_BORDER);
        leftButton.add(this.previousButton);
        leftButton.add(this.nextButton);
        rightButton.add(this.okButton);
        rightButton.add(this.deleteButton);
        buttonPanel.add(leftButton, TEXTS[17]);
        buttonPanel.add(rightButton, TEXTS[16]);
        JPanel p = new JPanel(new BorderLayout());
        p.setBorder(new ShadowBorder());
        if (this.extendedMode) {
            p.add(this.splitPane, TEXTS[15]);
            if (debug) {
                p.add(mainPanel, TEXTS[15]);
            }
        } else {
            p.add(mainPanel, TEXTS[15]);
        }
        p.add(buttonPanel, TEXTS[22]);
        content.add(p, TEXTS[15]);
        this.getContentPane().add(content);
    }

    /**
     * In the plain mode a cell must already be in editing, because JTable.getEditorComponent is
     * null otherwise; focusInitialRow therefore calls this right after editCellAt. Each call adds
     * new listeners to the table.
     */
    private void addEditorListeners() {
        this.table.addMouseListener(new CellEditMouseListener(this));
        this.table.addKeyListener(new TableTabKeyAdapter(this));
        if (!this.extendedMode) {
            this.table.getEditorComponent().addKeyListener(new ItemEditKeyListener(this));
        }
        // The ProjectCellEditor3 casts below apply to the extended mode. They hook key handling on
        // its component and an action listener on its type combo.
        if (!(this.extendedMode || AssemblySubcontractorPanel.debugFlag)) {
            return;
        }
        ((ProjectCellEditor3)this.cellEditor).getComponent().addKeyListener(new EditorRowKeyAdapter(this));
        ((ProjectCellEditor3)this.cellEditor).getTypeCombo().addActionListener(new RowSelectionChangeListener(this));
    }

    private void addWindowCloseListener() {
        this.addWindowListener(new OpenedWindowListener(this));
    }

    private void addNotesListener() {
        this.notesArea.addKeyListener(new DescriptionKeyListener(this));
    }

    /**
     * Builds the title from translated texts, the current assembly id and subcontractorId, adding
     * the TEXTS[6] suffix only when f is true. The okButton is enabled only while edits are
     * unsaved. listController must have a current assembly.
     */
    void setChanged(boolean f) {
        this.dirty = f;
        String stitle = ResourceStrings2.translate(TEXTS[10]) + TEXTS[7] + this.listController.getCurrentAssembly().getAssemblyId() + TEXTS[9] + ResourceStrings2.translate(TEXTS[8]);
        if (f) {
            super.setTitle(stitle + TEXTS[11] + this.subcontractorId + TEXTS[6]);
            if (!AssemblySubcontractorPanel.debugFlag) {
                this.okButton.setEnabled(this.dirty);
                return;
            }
        }
        super.setTitle(stitle + TEXTS[11] + this.subcontractorId + "");
        this.okButton.setEnabled(this.dirty);
    }

    /**
     * Replaces the table contents with the values of s and records s as originalTable. Every value
     * looked up must be non-null, since toString is called on it.
     */
    private void loadSubcontractor(AssemblySubcontractorTable s) {
        boolean debug = AssemblySubcontractorPanel.debugFlag;
        this.subcontractorId = s.getSubcontractorTable().getSubcontractorId();
        this.rows.clear();
        if (this.extendedMode) {
            int cnt = 0;
            while (cnt < this.labels2.length) {
                Vector row = new Vector(2);
                row.add(this.labels2[cnt]);
                // The SubcontractorTable is asked first. A null there falls back to the
                // association itself, which is how the factor rows appended after the
                // subcontractor rows get their values.
                Object v2 = s.getSubcontractorTable().valueForField(this.displayFields[cnt]);
                if (v2 == null) {
                    v2 = s.valueForField(this.displayFields[cnt]);
                }
                // The row labelled with the translated TEXTS[0] also presets the editor's type
                // combo, so the combo shows the current value when that row is edited.
                if (this.labels2[cnt].equals(ResourceStrings2.translate(TEXTS[0]))) {
                    ((ProjectCellEditor3)this.cellEditor).getTypeCombo().setSelectedItem(v2);
                }
                row.add(v2.toString());
                this.rows.add(row);
                ++cnt;
                if (!debug) continue;
                break;
            }
            this.notesArea.setText(s.getSubcontractorTable().getDescription());
        }
        if (!this.extendedMode || debug) {
            int cnt = 0;
            while (cnt < this.labels2.length) {
                Vector row = new Vector(2);
                row.add(this.labels2[cnt]);
                // In the plain mode all three rows come from the association's factor fields.
                row.add(s.valueForField(this.displayFields[cnt]).toString());
                this.rows.add(row);
                ++cnt;
                if (!debug) continue;
                break;
            }
        }
        this.originalTable = s;
        this.setChanged(false);
        this.table.invalidate();
        this.table.repaint();
    }

    /**
     * Reads the list panel's selected row: previous is off on row 0 and next is off on the last
     * row. For a list of 5 rows, row 4 disables next. With no selection (-1), both are on unless
     * the list is empty, where size - 1 also equals -1.
     */
    private void updateNavButtons() {
        boolean debug = AssemblySubcontractorPanel.debugFlag;
        DefaultTableModel m = (DefaultTableModel)this.listController.getTable().getModel();
        int selRow = this.listController.getTable().getSelectedRow();
        if (selRow == 0) {
            this.previousButton.setEnabled(false);
            if (debug) {
                this.previousButton.setEnabled(true);
            }
        } else {
            this.previousButton.setEnabled(true);
        }
        if (m.getDataVector().size() - 1 == selRow) {
            this.nextButton.setEnabled(false);
            if (!debug) {
                return;
            }
        }
        this.nextButton.setEnabled(true);
    }

    /**
     * Returns true when the caller may move on. Yes saves through collectChanges and
     * updateSubcontractor, but a rate or factor that fails to parse returns false and keeps the
     * record. Cancel returns false. No, or closing the message box (CLOSED_OPTION), returns true
     * and drops the edits.
     */
    private boolean confirmDiscardChanges() {
        if (!this.dirty) {
            return true;
        }
        int res = JOptionPane.showConfirmDialog(this, ResourceStrings2.translate(TEXTS[3]) + " " + this.subcontractorId + "\n" + ResourceStrings2.translate(TEXTS[2]), ResourceStrings2.translate(TEXTS[1]), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
        if (res == JOptionPane.YES_OPTION) {
            if (this.collectChanges()) {
                this.listController.updateSubcontractor(this.pendingTable, this.changed);
                this.updateNavButtons();
                if (!AssemblySubcontractorPanel.debugFlag) {
                    return true;
                }
            }
            return false;
        }
        if (res == JOptionPane.CANCEL_OPTION) {
            return false;
        }
        return true;
    }

    /**
     * Asks about unsaved edits, then reads the next list row's id from the FormattedCellValue in
     * its first column. It loads that record through Hibernate and shows it. Returns false on
     * cancel, at the last row, or when loading fails.
     */
    private boolean navigateNext() {
        if (!this.confirmDiscardChanges()) {
            return false;
        }
        DefaultTableModel m = (DefaultTableModel)this.listController.getTable().getModel();
        int selRow = this.listController.getTable().getSelectedRow();
        AssemblySubcontractorTable nextSubcontractor = null;
        // Past the last row nothing is loaded. Any open edit is ended and the dirty flag cleared.
        if (++selRow >= m.getDataVector().size()) {
            this.setChanged(false);
            this.table.editCellAt(80, 80);
            return false;
        }
        this.table.editCellAt(80, 80);
        Long nextSubcontractorId = ((FormattedCellValue)((Vector)m.getDataVector().get(selRow)).get(0)).getSourceId();
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        try {
            // The record and its SubcontractorTable are cloned inside the transaction, while the
            // session can still fetch what load returns. The dialog then edits the clones, not the
            // session's objects.
            AssemblySubcontractorTable ss = (AssemblySubcontractorTable)session.load(AssemblySubcontractorTable.class, nextSubcontractorId);
            SubcontractorTable subcontractorCopy = (SubcontractorTable)ss.getSubcontractorTable().clone();
            nextSubcontractor = (AssemblySubcontractorTable)ss.clone();
            nextSubcontractor.setSubcontractorTable(subcontractorCopy);
            tx.commit();
        }
        catch (Exception ex) {
            tx.rollback();
            JOptionPane.showMessageDialog(this.owner, ResourceStrings2.translate(TEXTS[26]) + "\n" + ex.getMessage(), ResourceStrings2.translate(TEXTS[27]), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        LocalDBUtil.closeSession();
        this.loadSubcontractor(nextSubcontractor);
        // Moving the list panel's selection keeps it, and updateNavButtons, in step with the
        // record now shown.
        this.listController.getTable().setRowSelectionInterval(selRow, selRow);
        this.listController.refreshView();
        this.updateNavButtons();
        this.table.requestFocus();
        this.setChanged(false);
        return true;
    }

    /**
     * Same steps as navigateNext, one row up. At row 0 it clears the dirty flag and returns false
     * without loading.
     */
    private boolean navigatePrevious() {
        if (!this.confirmDiscardChanges()) {
            return false;
        }
        DefaultTableModel m = (DefaultTableModel)this.listController.getTable().getModel();
        int selRow = this.listController.getTable().getSelectedRow();
        AssemblySubcontractorTable nextSubcontractor = null;
        if (--selRow < 0) {
            this.setChanged(false);
            this.table.editCellAt(80, 80);
            return false;
        }
        this.table.editCellAt(80, 80);
        Long nextSubcontractorId = ((FormattedCellValue)((Vector)m.getDataVector().get(selRow)).get(0)).getSourceId();
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        try {
            AssemblySubcontractorTable ss = (AssemblySubcontractorTable)session.load(AssemblySubcontractorTable.class, nextSubcontractorId);
            SubcontractorTable subcontractorCopy = (SubcontractorTable)ss.getSubcontractorTable().clone();
            nextSubcontractor = (AssemblySubcontractorTable)ss.clone();
            nextSubcontractor.setSubcontractorTable(subcontractorCopy);
            tx.commit();
        }
        catch (Exception ex) {
            tx.rollback();
            JOptionPane.showMessageDialog(this.owner, ResourceStrings2.translate(TEXTS[26]) + "\n" + ex.getMessage(), ResourceStrings2.translate(TEXTS[27]), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        LocalDBUtil.closeSession();
        this.loadSubcontractor(nextSubcontractor);
        this.listController.getTable().setRowSelectionInterval(selRow, selRow);
        this.listController.refreshView();
        this.updateNavButtons();
        this.table.requestFocus();
        this.setChanged(false);
        return true;
    }

    /**
     * Copies the table values onto pendingTable, a fresh clone of originalTable. Returns false
     * after a warning if any rate or factor text cannot be parsed. Rows are read by fixed index,
     * so they must keep the order built in the constructor.
     */
    private boolean collectChanges() {
        boolean debug = AssemblySubcontractorPanel.debugFlag;
        BigDecimal IKA = null;
        BigDecimal rate = null;
        BigDecimal oRate = null;
        this.pendingTable = (AssemblySubcontractorTable)this.originalTable.clone();
        Timestamp now = new Timestamp(System.currentTimeMillis());
        if (this.extendedMode) {
            // In the extended mode rows 0 to 19 are subcontractor fields and rows 20 to 22 the
            // three factors. Rows 6 and 8 are not copied back.
            this.pendingTable.getSubcontractorTable().setTitle((String)this.model.getValueAt(0, 1));
            this.pendingTable.getSubcontractorTable().setStateProvince((String)this.model.getValueAt(1, 1));
            this.pendingTable.getSubcontractorTable().setUnit((String)this.model.getValueAt(2, 1));
            try {
                rate = DBFieldFormatUtil.formatedRateToBigDecimal((String)this.model.getValueAt(3, 1));
                this.pendingTable.getSubcontractorTable().setRate(rate);
            }
            catch (Exception ex) {
                JOptionPane.showMessageDialog(this, ResourceStrings2.translate(TEXTS[5]) + this.model.getValueAt(3, 1), ResourceStrings2.translate(TEXTS[4]), JOptionPane.WARNING_MESSAGE);
                return false;
            }
            try {
                IKA = DBFieldFormatUtil.formatedRateToBigDecimal((String)this.model.getValueAt(4, 1));
                this.pendingTable.getSubcontractorTable().setIKA(IKA);
            }
            catch (Exception ex) {
                JOptionPane.showMessageDialog(this, ResourceStrings2.translate(TEXTS[5]) + this.model.getValueAt(4, 1), ResourceStrings2.translate(TEXTS[4]), JOptionPane.WARNING_MESSAGE);
                return false;
            }
            // The total rate is IKA plus rate. For example, a rate of 12.50 and an IKA of 3.25
            // store 15.75.
            oRate = this.pendingTable.getSubcontractorTable().getIKA().add(this.pendingTable.getSubcontractorTable().getRate());
            this.pendingTable.getSubcontractorTable().setTotalRate(oRate);
            this.pendingTable.getSubcontractorTable().setGroupCode((String)this.model.getValueAt(5, 1));
            this.pendingTable.getSubcontractorTable().setPerformance((String)this.model.getValueAt(7, 1));
            this.pendingTable.getSubcontractorTable().setCompany((String)this.model.getValueAt(9, 1));
            this.pendingTable.getSubcontractorTable().setContactPerson((String)this.model.getValueAt(10, 1));
            this.pendingTable.getSubcontractorTable().setPhoneNumber((String)this.model.getValueAt(11, 1));
            this.pendingTable.getSubcontractorTable().setMobileNumber((String)this.model.getValueAt(12, 1));
            this.pendingTable.getSubcontractorTable().setFaxNumber((String)this.model.getValueAt(13, 1));
            this.pendingTable.getSubcontractorTable().setEmail((String)this.model.getValueAt(14, 1));
            this.pendingTable.getSubcontractorTable().setCity((String)this.model.getValueAt(16, 1));
            this.pendingTable.getSubcontractorTable().setCountry((String)this.model.getValueAt(17, 1));
            this.pendingTable.getSubcontractorTable().setAddress((String)this.model.getValueAt(15, 1));
            this.pendingTable.getSubcontractorTable().setUrl((String)this.model.getValueAt(18, 1));
            this.pendingTable.getSubcontractorTable().setNotes((String)this.model.getValueAt(19, 1));
            int rowIdx = 20;
            try {
                // rowIdx is advanced before each parse, so after a failure rowIdx - 1 names the
                // bad row. If the second factor at row 21 fails, rowIdx is 22 and the warning
                // shows row 21's text.
                BigDecimal factor = DBFieldFormatUtil.formatedRateToBigDecimal((String)this.model.getValueAt(rowIdx++, 1));
                this.pendingTable.setFactor1(factor);
                factor = DBFieldFormatUtil.formatedRateToBigDecimal((String)this.model.getValueAt(rowIdx++, 1));
                this.pendingTable.setFactor2(factor);
                factor = DBFieldFormatUtil.formatedRateToBigDecimal((String)this.model.getValueAt(rowIdx++, 1));
                this.pendingTable.setFactor3(factor);
            }
            catch (Exception ex) {
                JOptionPane.showMessageDialog(this, ResourceStrings2.translate(TEXTS[5]) + this.model.getValueAt(rowIdx - 1, 1), ResourceStrings2.translate(TEXTS[4]), JOptionPane.WARNING_MESSAGE);
                return false;
            }
            this.pendingTable.getSubcontractorTable().setDescription(this.notesArea.getText());
            // equals decides whether the subcontractor part differs from the loaded one. The
            // answer travels to the list panel as changed.
            this.changed = !this.pendingTable.getSubcontractorTable().equals(this.originalTable.getSubcontractorTable());
            // The subcontractor's own timestamp moves to now only when it changed. Otherwise the
            // loaded timestamp is kept.
            if (this.changed) {
                this.pendingTable.getSubcontractorTable().setLastUpdate(now);
                if (debug) {
                    this.pendingTable.getSubcontractorTable().setLastUpdate(this.originalTable.getSubcontractorTable().getLastUpdate());
                }
            } else {
                this.pendingTable.getSubcontractorTable().setLastUpdate(this.originalTable.getSubcontractorTable().getLastUpdate());
            }
            // The association's timestamp is set to now on every successful collect, changed or
            // not.
            this.pendingTable.setLastUpdate(now);
            if (!debug) {
                return true;
            }
        }
        // In the plain mode rows 0 to 2 are the three factors, and the subcontractor itself is
        // reported unchanged.
        int rowIdx = 0;
        try {
            BigDecimal factor = DBFieldFormatUtil.formatedRateToBigDecimal((String)this.model.getValueAt(rowIdx++, 1));
            this.pendingTable.setFactor1(factor);
            factor = DBFieldFormatUtil.formatedRateToBigDecimal((String)this.model.getValueAt(rowIdx++, 1));
            this.pendingTable.setFactor2(factor);
            factor = DBFieldFormatUtil.formatedRateToBigDecimal((String)this.model.getValueAt(rowIdx++, 1));
            this.pendingTable.setFactor3(factor);
        }
        catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ResourceStrings2.translate(TEXTS[5]) + this.model.getValueAt(rowIdx - 1, 1), ResourceStrings2.translate(TEXTS[4]), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        this.changed = false;
        this.pendingTable.setLastUpdate(now);
        return true;
    }

    /**
     * First writes the text still in the active editor into the model at the selected row, so a
     * value typed but not yet confirmed is included. Then it dispatches on the action command,
     * which for these JButtons is their label text.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        boolean debug = AssemblySubcontractorPanel.debugFlag;
        int currentRow = this.table.getSelectedRow();
        if (this.table.getEditorComponent() != null && this.table.getEditorComponent() instanceof JTextComponent) {
            JTextComponent comp = (JTextComponent)this.table.getEditorComponent();
            this.model.setValueAt(comp.getText(), currentRow, 1);
        }
        // On a successful collect the clone goes to the list panel and the dirty flag is cleared.
        // On a parse failure the editor text is selected so the value can be retyped. Either way
        // focus is handed back after the event.
        if (evt.getActionCommand().equals(ResourceStrings2.translate(TEXTS[13]))) {
            if (this.collectChanges()) {
                this.listController.updateSubcontractor(this.pendingTable, this.changed);
                this.updateNavButtons();
                this.setChanged(false);
                if (debug && this.table.getEditorComponent() instanceof JTextComponent) {
                    JTextComponent comp = (JTextComponent)this.table.getEditorComponent();
                    comp.selectAll();
                }
            } else if (this.table.getEditorComponent() instanceof JTextComponent) {
                JTextComponent comp = (JTextComponent)this.table.getEditorComponent();
                comp.selectAll();
            }
            SwingUtilities.invokeLater(this.focusTask);
            if (!debug) {
                return;
            }
        }
        // This branch asks about unsaved edits. Cancel, or a failed save, keeps the dialog open
        // with focus back in the editor. Otherwise the dialog is hidden and disposed.
        if (evt.getActionCommand().equals(ResourceStrings2.translate(TEXTS[23]))) {
            this.pendingTable = null;
            if (!this.confirmDiscardChanges()) {
                if (this.table.getEditorComponent() instanceof JTextComponent) {
                    JTextComponent comp = (JTextComponent)this.table.getEditorComponent();
                    comp.selectAll();
                }
                SwingUtilities.invokeLater(this.focusTask);
                return;
            }
            this.setVisible(false);
            this.dispose();
            if (!debug) {
                return;
            }
        }
        if (evt.getActionCommand().equals(TEXTS[24])) {
            this.pendingTable = null;
            this.navigateNext();
            if (!debug) {
                return;
            }
        }
        if (evt.getActionCommand().equals(TEXTS[20])) {
            this.pendingTable = null;
            this.navigatePrevious();
        }
    }

    /**
     * When the selection lands on the value column while a text editor is active, focus moves into
     * that editor so typing goes straight into the cell.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (this.table.getSelectedColumn() != 1) {
            return;
        }
        if (this.table.getEditorComponent() != null && this.table.getEditorComponent() instanceof JTextComponent) {
            this.table.getEditorComponent().requestFocus();
        }
    }

    /**
     * Builds the dialog and, before showing it, applies the size, location and divider saved by an
     * earlier call. The values read after setVisible returns are stored for the next dialog.
     */
    public static void show(MainFrame owner, AssemblySubcontractorPanel listController) {
        SubcontractorEditDialog dlg = new SubcontractorEditDialog(owner, listController);
        dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The divider is restored only when this dialog has a split pane and a position was saved
        // before.
        if (dlg.splitPane != null && savedDivider != -1000) {
            dlg.splitPane.setDividerLocation(savedDivider);
        }
        if (savedSize != null) {
            dlg.setSize(savedSize);
        }
        if (savedLocation != null) {
            dlg.setLocation(savedLocation);
        }
        dlg.setVisible(true);
        savedSize = dlg.getSize();
        savedLocation = dlg.getLocation();
        if (dlg.splitPane != null) {
            savedDivider = dlg.splitPane.getDividerLocation();
        }
    }

    /**
     * A one-character input is XORed with 0x62 before decode, and longer inputs pass through
     * unchanged. The array is modified in place and returned.
     */
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x62;
        }
        return cs;
    }

    /**
     * XORs each character with a key picked by its position modulo 5, so the five keys repeat
     * every five characters. The array is modified in place.
     */
    private static String decode(char[] cs) {
        int length = cs.length;
        for (int i = 0; length > i; i++) {
            char c = cs[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 98;
                    break;
            }
            cs[i] = (char) (c ^ key);
        }
        // String.intern returns the canonical instance, so equal decoded texts share one String
        // object.
        return new String(cs).intern();
    }
}
