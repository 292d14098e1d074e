/*
 * Lists GEK code records from the local Hibernate database in a sortable Swing table and shows a
 * read-only text for the selected row in an area below it. It also handles add, paste, copy, save,
 * delete, search, reload, refresh and print. Each table row is a Vector of FormattedCellValue
 * cells, and the first cell carries the record key used to reload that record. Methods that touch
 * the database open a session through LocalDBUtil and do their reads and writes inside one
 * transaction. Changing or deleting a code also rewrites matching references in seven dependent
 * tables, then pushes clones of those records into their desktop panels. markDirty and clearDirty
 * bracket busy work, and clearDirty works out the control states again through buildContent.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import galdavex.common.DataFlavors;
import galdavex.common.LocalDBProperties;
import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.local.GekCodeTable;
import galdavex.common.db.local.GekCodeTableList;
import galdavex.common.db.local.LaborTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.SubcontractorTable;
import galdavex.common.db.local.SupplierTable;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.jfree.report.JFreeReport;

/**
 * Implements ListSelectionListener because the table reports selection changes to this panel, and
 * valueChanged loads the detail text. Several methods also call valueChanged(null) directly after
 * moving the selection themselves.
 */
public class GekCodeEditorPanel extends ReportBase implements
                                                 ListSelectionListener {

    /**
     * Read once when the class loads and applied in buildUi as the vertical split divider position
     * in pixels, so a settings change takes effect only after a restart.
     */
    private static final int            dividerLocation;
    /**
     * Shares the GekCodeTable.FIELDS array. Row cells are built in the order of this array,
     * keeping only the fields the model reports through hasColumn, so cell k of a row is the k-th
     * shown field and not necessarily the k-th view column.
     */
    static final String[]               fieldNames;
    /**
     * Translated header titles, parallel to fieldNames: order[k] in buildUi picks both the title
     * and the identifier for view column k. saveColumnLayout finds each column's index again by
     * matching header text against this array, so the two arrays must keep the same order.
     */
    public static final String[]        columnTitles;

    //std components
    protected MainFrame                 owner = null;
    /**
     * A ReorderLockTable rather than a plain JTable, because markDirty and clearDirty lock and
     * unlock column reordering while work is in progress.
     */
    protected ReorderLockTable          table = null;
    /**
     * The action buttons are created in buildUi; what a click does is bound through the owner's
     * ButtonListenerBinder, not in this class.
     */
    protected JButton                   acceptButton = null;
    protected JButton                   cancelButton = null;
    protected JButton                   deleteButton = null;
    protected JButton                   editButton = null;
    protected JButton                   newButton = null;
    protected JButton                   printButton = null;
    protected JButton                   searchButton = null;

    //Others
    protected JButton                   viewButton = null;
    /**
     * Read-only area filled by valueChanged with text queried for the selected record; the removal
     * paths and clearRecords empty it when no row remains.
     */
    protected WrappedTextArea           detailArea = null;

    //tool bar
    protected JToolBar                  toolBar = null;

    //cached fields
    protected ReadOnlyTableModel2       model = null;
    /**
     * Shared by every column as its header renderer; created once in buildUi.
     */
    protected HeaderCellRenderer2       headerRenderer = null;
    /**
     * One renderer instance serves the cells of all columns.
     */
    protected CellRenderer              cellRenderer = null;
    /**
     * Mouse listener on the table body; buildContent and markDirty switch its copy and paste items
     * on and off.
     */
    protected TablePopupHandler2        popupHandler = null;
    /**
     * Listens on the table header; its column menu is handed to viewMenu in buildUi, so it has to
     * be created first.
     */
    protected ColumnHeaderMenuListener3 headerListener = null;
    /**
     * Popup behind viewButton; buildContent enables its row-height items from canIncreaseRowHeight
     * and canDecreaseRowHeight.
     */
    protected RowHeightPopupMenu6       viewMenu = null;
    protected boolean                   columnDragged = false;
    protected TableColumn               activeColumn = null;

    //scroller
    protected JScrollPane               scrollPane = null;

    //split pane
    protected JSplitPane                splitPane = null;
    /**
     * View column position used by sortRows through getColumnModel().getColumn(). It is loaded
     * from AppSettings in buildUi and written back by saveColumnLayout, so it must stay below the
     * current column count.
     */
    protected int                       sortColumnIndex = 0;
    /**
     * sortRows hands the negation of this flag to ColumnComparator8.
     */
    protected boolean                   sortDescending;

    //toolbar container
    protected JPanel                    toolBarPanel = null;

    //gek code dialog
    protected GekCodeDialog3            dialog;

    //bulk editing: template record, edited field and target rows
    protected GekCodeTable              editedTable = null;
    /**
     * Together with editedTable and editedRows, this describes one pending bulk edit: the field
     * name to copy from the template record into the rows at editedRows. applyEditToSelected sets
     * all three back to null whether it succeeds or fails.
     */
    protected String                    editedField = null;
    /**
     * Model row indexes taken at the time the edit was set up; getSelectedCount returns -1 while
     * this is null.
     */
    protected int[]                     editedRows = null;

    //multiple row selection mode
    boolean                             multiSelect = false;

    //row selected when no row is selected
    int                                 defaultRow = 0;
    /**
     * saveColumnLayout writes nothing while this is false; it starts true.
     */
    boolean                             initialized = true;

    /**
     * Filled once at class load, each entry passing through prepare and then decode. Entries are
     * used by index as AppSettings keys, icon names, resource keys for ResourceStrings2, HQL query
     * prefixes and BorderLayout constraints. The field sits above the static block so that it is
     * already filled when the block reads STRINGS[53]; static initializers run in text order, and
     * moving it below would make that read see null.
     */
    private static final String[] STRINGS = {
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    static {
        // Example: a stored value of 400 gives a divider location of 345.
        dividerLocation = AppSettings.getInstance().getInt(decode(prepare(""))) - 45;
        // Same array reference as GekCodeTable.FIELDS, not a copy, so writes to either array are
        // seen through both names.
        fieldNames = GekCodeTable.FIELDS;
        // Seven titles, one per field index; index 5 uses STRINGS[53], the text
        // getSelectedColumnName also returns when no column is selected.
        columnTitles = new String[] {
                ResourceStrings2.translate(decode(prepare(""))),
                ResourceStrings2.translate(decode(prepare(""))),
                ResourceStrings2.translate(decode(prepare(""))),
                ResourceStrings2.translate(decode(prepare(""))),
                ResourceStrings2.translate(decode(prepare(""))),
                ResourceStrings2.translate(STRINGS[53]),
                ResourceStrings2.translate(decode(prepare("")))};
    }

    /**
     * Constructor for use inside a GekCodeDialog3: the node passed up is null and dialog is set
     * before buildUi runs. A non-null dialog makes buildContent and markDirty leave the main menu,
     * toolbars and popup alone. It also sends add refreshes to the desktop panel fetched with id
     * 89 instead of to the dialog singleton.
     */
    public GekCodeEditorPanel(MainFrame owner, GekCodeDialog3 dialog) {
        super(null, AppUtil.loadIcon(STRINGS[10]), ResourceStrings2.translate(STRINGS[52]));
        // owner must be set before buildUi, because button binding and the later toolbar and menu
        // calls all go through it.
        this.owner = owner;
        this.dialog = dialog;
        buildUi();
    }

    /**
     * Desktop constructor bound to a tree node. dialog stays null, so this instance drives the
     * main menus and forwards row changes to the GekCodeDialog3 singleton's code panel. The node's
     * selected state decides whether buildUi adds the delete, accept and cancel buttons.
     */
    public GekCodeEditorPanel(MainFrame owner, UserTreeNode node) {
        super(node, AppUtil.loadIcon(STRINGS[10]), ResourceStrings2.translate(STRINGS[52]));
        this.owner = owner;
        buildUi();
    }

    /**
     * Busy means dirty: true from markDirty until clearDirty.
     */
    public boolean isBusy() {
        return isDirty();
    }

    // --- inner class accessors ---
    @Override
    public int[] getColumnWidths() {
        // Copied once from ValueEntryPanel.skipFlag. In this method, as in the others that read
        // it, each loop ends after its first pass when the value is nonzero and runs to the end
        // when it is zero.
        int flag = ValueEntryPanel.skipFlag;
        TableColumn name = null;
        // Despite the method name, the array holds positions, not pixel widths: for each view
        // column in display order, the index of the cell in the first row whose label equals that
        // column's identifier. Example: first-row labels [code, title, unit] and view columns
        // title then code give [1, 0]. Slots without a match stay 0.
        int[] data = new int[table.getColumnModel().getColumnCount()];
        try {
            Vector cols = new Vector(7);
            // With an empty table, next() throws NoSuchElementException. The catch below then
            // returns the array still filled with zeros.
            Vector firstRow = (Vector)model.getDataVector().iterator().next();
            for (int j = 0; j < firstRow.size(); j++) {
                cols.add(((FormattedCellValue)firstRow.get(j)).getLabel());
                if (flag != 0) {
                    break;
                }
            }

            int next = 0;
            for (Enumeration enumeration = table.getTableHeader().getColumnModel()
                                    .getColumns(); enumeration.hasMoreElements();) {
                // Enumerates header columns in their current display order, so the result follows
                // the user's drag reordering.
                name = (TableColumn)enumeration.nextElement();
                for (int k = 0; k < cols.size(); k++) {
                    if (cols.get(k).equals(name.getIdentifier().toString())) {
                        data[next++] = k;
                        if (flag == 0) {
                            break;
                        }
                    }
                    if (flag != 0) {
                        break;
                    }
                }
                if (flag != 0) {
                    return data;
                }
            }
            return data;
        }
        catch (Exception e) {
            return data;
        }
    }

    /**
     * Maps each view column, in display order, to the index of its identifier in fieldNames.
     * Example: view columns identified by fieldNames[3] and then fieldNames[0] give [3, 0]. The
     * array is sized from the column count, unmatched slots stay 0, and an exception is printed
     * and the partly filled array returned.
     */
    public int[] getFieldColumnIndexes() {
        int flag = ValueEntryPanel.skipFlag;
        TableColumn name = null;
        int[] idx = new int[table.getColumnModel().getColumnCount()];
        try {
            Vector cols = new Vector(7);

            for (int k = 0; k < fieldNames.length; k++) {
                cols.add(fieldNames[k]);
                if (flag != 0) {
                    break;
                }
            }

            int next = 0;
            for (Enumeration enumeration = table.getTableHeader().getColumnModel()
                                    .getColumns(); enumeration.hasMoreElements();) {
                name = (TableColumn)enumeration.nextElement();
                for (int k = 0; k < cols.size(); k++) {
                    if (cols.get(k).equals(name.getIdentifier()
                            .toString())) {
                        idx[next++] = k;
                        if (flag == 0) {
                            break;
                        }
                    }
                    if (flag != 0) {
                        break;
                    }
                }
                if (flag != 0) {
                    return idx;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return idx;
    }

    // --- inner class impl ---
    @Override
    public DefaultTableModel createTableModel() {
        // Hands back the model built in buildUi instead of creating one, so callers read the same
        // row vectors this panel edits.
        return model;
    }

    @Override
    public ReorderLockTable createEditor() {
        // Returns the table built in buildUi rather than a new editor.
        return table;
    }

    // --- building ui ---
    protected void buildUi() {
        // Order matters here: the model exists before the table is given it, the columns are added
        // before setModel, headerListener is created before viewMenu asks it for a menu, and the
        // editing buttons exist before the toolbar decides whether to show them.
        int flag = ValueEntryPanel.skipFlag;

        // setup components
        JPanel panel = new JPanel(new BorderLayout());
        toolBarPanel = new JPanel(new BorderLayout());

        // Each button gets an icon, a translated tooltip and a mnemonic; the letters must stay
        // distinct among the buttons shown together.
        cancelButton = new JButton(AppUtil.loadIcon(STRINGS[1]));
        cancelButton.setToolTipText(ResourceStrings2.translate(STRINGS[20]));
        cancelButton.setMnemonic('A');
        ButtonListenerBinder.getInstance(owner)
                .bindCancelAction(cancelButton);

        acceptButton = new JButton(AppUtil.loadIcon(STRINGS[9]));
        acceptButton.setToolTipText(ResourceStrings2.translate(STRINGS[16]));
        acceptButton.setMnemonic('E');
        ButtonListenerBinder.getInstance(owner)
                .bindAcceptAction(acceptButton);

        deleteButton = new JButton(AppUtil.loadIcon(STRINGS[19]));
        deleteButton.setToolTipText(ResourceStrings2.translate(STRINGS[22]));
        deleteButton.setMnemonic('R');
        ButtonListenerBinder.getInstance(owner)
                .bindDeleteAction(deleteButton);

        newButton = new JButton(AppUtil.loadIcon(STRINGS[8]));
        newButton.setToolTipText(ResourceStrings2.translate(STRINGS[7]));
        newButton.setMnemonic('V');
        ButtonListenerBinder.getInstance(owner)
                .bindNewAction(newButton);

        editButton = new JButton(AppUtil.loadIcon(STRINGS[0]));
        editButton.setToolTipText(ResourceStrings2.translate(STRINGS[14]));
        editButton.setMnemonic('F');
        ButtonListenerBinder.getInstance(owner)
                .bindEditAction(editButton);

        printButton = new JButton(AppUtil.loadIcon(STRINGS[12]));
        printButton.setToolTipText(ResourceStrings2.translate(STRINGS[23]));
        printButton.setMnemonic('C');
        ButtonListenerBinder.getInstance(owner)
                .bindPrintAction(printButton);

        searchButton = new JButton(AppUtil.loadIcon(STRINGS[24]));
        searchButton.setToolTipText(ResourceStrings2.translate(STRINGS[21]));
        searchButton.setMnemonic('l');
        ButtonListenerBinder.getInstance(owner)
                .bindSearchAction(searchButton);

        // Made non-editable because its text comes only from the database through valueChanged.
        detailArea = new WrappedTextArea();
        detailArea.setEditable(false);
        LabeledPanel labeledEditor = new LabeledPanel(ResourceStrings2
                .translate(STRINGS[5]));
        labeledEditor.setContent(new JScrollPane(detailArea));
        labeledEditor.setIcon(AppUtil.loadIcon(STRINGS[10]));
        labeledEditor.setBorder(Borders.EMPTY_BORDER);

        // create table model
        model = new ReadOnlyTableModel2(this);

        // create the table object
        table = new ReorderLockTable();
        // Columns come from the saved layout below; with auto-creation on, setModel would replace
        // them with defaults built from the model.
        table.setAutoCreateColumnsFromModel(false);
        table.setDragEnabled(false);
        table.setAutoscrolls(true);
        // Routes selection events to valueChanged in this panel.
        table.setSelectionListener(this);
        table.setRowHeight(AppSettings.getInstance().getInt(
                STRINGS[15]));
        // Starts in single selection. copy, deleteSelected and removeSelectedRows switch back to
        // this mode after multi-row work.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // setup auto resize mode
        if (!AppSettings.getInstance().getBoolean(STRINGS[4])) {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            if (flag != 0) {
                LabeledPanel.inverted = !LabeledPanel.inverted;
                table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
            }
        }
        else {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        }

        // cache these values for quick access with layout save
        sortColumnIndex = AppSettings.getInstance().getInt(
                STRINGS[13]);
        sortDescending = AppSettings.getInstance().getBoolean(
                STRINGS[3]);
        // order and widths are parallel arrays indexed by view position. Each order value must be
        // a valid index into columnTitles and fieldNames (0 to 6), and widths must be at least as
        // long as order. Example: order {2, 0} with widths {80, 120} puts field 2 first at 80
        // pixels, then field 0 at 120.
        int[] order = AppSettings.getInstance().getInts(
                STRINGS[11]);
        int[] widths = AppSettings.getInstance().getInts(
                STRINGS[2]);

        // now setup the columns
        TableColumn[] columns = new TableColumn[order.length];
        headerRenderer = new HeaderCellRenderer2(this);
        cellRenderer = new CellRenderer(this);
        int k = 0;
        while (k < order.length) {
            // The model index equals the view position at creation, while the identifier and title
            // come from order[k]; the identifier is what other methods use to match a column to a
            // field.
            columns[k] = new TableColumn(k);
            columns[k].setHeaderValue(columnTitles[order[k]]);
            columns[k].setHeaderRenderer(headerRenderer);
            columns[k].setCellRenderer(cellRenderer);
            columns[k].setPreferredWidth(widths[k]);
            columns[k].setIdentifier(fieldNames[order[k]]);
            table.getColumnModel().addColumn(columns[k]);
            k++;
            if (flag != 0) {
                break;
            }
        }

        // add the popup and column membership listeners
        popupHandler = new TablePopupHandler2(this);
        // Header clicks go to headerListener, body clicks to popupHandler, and header drags to a
        // ColumnDragListener11 built with this panel.
        headerListener = new ColumnHeaderMenuListener3(
                this);
        table.addMouseListener(popupHandler);
        table.getTableHeader().addMouseListener(headerListener);
        table.getTableHeader()
                .addMouseMotionListener(new ColumnDragListener11(this));

        // apply table model
        table.setModel(model);

        // Called only after setModel, once the model is attached to a table that already holds its
        // columns.
        model.reindexColumns();

        // create scroller for the main table
        scrollPane = new JScrollPane(table);

        // create the split pane between the main table and the editor pane
        splitPane = SplitPaneFactory.createSplitPane(JSplitPane.VERTICAL_SPLIT, scrollPane,
                labeledEditor, .2f);
        // Overrides the 0.2 split proportion given to the factory with the pixel position read at
        // class load.
        splitPane.setDividerLocation(dividerLocation);
        panel.add(splitPane, STRINGS[18]);

        // set up toolbar
        toolBar = new JToolBar();
        // Non-floatable, so the toolbar stays in the NORTH or SOUTH slot it is added to below.
        toolBar.setBorderPainted(true);
        toolBar.setRollover(true);
        toolBar.setFloatable(false);

        // create view options button
        viewButton = new JButton(AppUtil.loadIcon(STRINGS[6]));
        // Built from headerListener's column menu, so the view popup offers the same column
        // choices as the header.
        viewMenu = new RowHeightPopupMenu6(this, headerListener.getColumnMenu());
        viewButton.addActionListener(viewMenu);
        toolBar.add(viewButton);

        // add spacer
        JPanel spacer = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Spacer panel between the view button and the action buttons.
        toolBar.add(spacer);

        // add functionality buttons
        toolBar.addSeparator();
        toolBar.add(newButton);
        toolBar.add(editButton);
        toolBar.add(searchButton);
        toolBar.add(printButton);
        // if there's no node or the node is selected then editing is allowed
        if (super.getNode() != null && !super.getNode().isSelected()) {} else {
            // so show the record editing buttons
            toolBar.add(deleteButton);
            toolBar.add(acceptButton);
            toolBar.add(cancelButton);
        }
        // The toolbar goes in its own wrapper panel so that it can be placed as one component in
        // the main layout.
        toolBarPanel.add(toolBar);

        // main layout
        this.add(panel, STRINGS[18]);
        this.add(toolBarPanel, STRINGS[17]);

        // initialize listeners
        addListeners();
    }

    @Override
    public void onHide() {
        // && binds tighter than ||, so a null node enters this branch whatever the toolbar count.
        // A non-null node enters only when it is not selected and the toolbar does not hold
        // exactly seven components.
        if (super.getNode() == null || !super.getNode().isSelected() && toolBar.getComponents().length != 7) {
            // remove the record editing buttons
            toolBar.remove(deleteButton);
            toolBar.remove(acceptButton);
            toolBar.remove(cancelButton);
            // With a zero flag this return keeps the second branch from adding the buttons back
            // right after removing them.
            if (ValueEntryPanel.skipFlag == 0) {
                return;
            }
        }
        // Same precedence: a null node or a selected node whose toolbar count is not 11 gets the
        // three buttons. Container.add on a component already in the toolbar moves it to the end
        // instead of adding a second copy.
        if (super.getNode() == null || super.getNode().isSelected() && toolBar.getComponents().length != 11) {
            // add the record editing buttons
            toolBar.add(deleteButton);
            toolBar.add(acceptButton);
            toolBar.add(cancelButton);
        }
    }

    private void addListeners() {
        // The key listener and the focus listener both receive this panel, so they can act on its
        // table and selection state.
        table.addKeyListener(new CtrlSelectionKeyAdapter(this));
        table.addFocusListener(new SelectionRestoreFocusListener(this));
    }

    // --- implements data panel interface ---
    @Override
    public void onFocus() {
        // clearDirty also calls buildContent, so taking focus refreshes every control state.
        // Resetting multiSelect makes delete, copy and remove act on one row again.
        clearDirty();
        multiSelect = false;
    }

    /**
     * A null or empty s gives the plain translated title. Anything else is appended after the
     * STRINGS[78] separator, for example the translated title, the separator, and then s.
     */
    private void showStatus(String s) {
        if (s == null || s.equals("")) {
            setTitle(ResourceStrings2.translate(STRINGS[52]));
            // With a zero flag the method ends here; otherwise execution falls through and the
            // title is set again with the separator.
            if (ValueEntryPanel.skipFlag == 0) {
                return;
            }
        }
        setTitle(ResourceStrings2.translate(STRINGS[52]) + STRINGS[78] + s
                + "");
    }

    @Override
    public void buildContent() {
        // Only the desktop instance, with dialog null, controls the application-wide menu bar and
        // toolbars. Inside a dialog those belong to another view, and only this panel's buttons
        // are updated.
        if (dialog == null) {
            // disable all controls
            NavigationToolBar.getInstance(owner).disableAll();
            // Everything is disabled first, then only the actions that apply are turned back on
            // below.
            MainMenuBar.getInstance(owner).disableAllItems();

            // init flags
            boolean canCopy = false;
            boolean canCut = false;
            boolean canPaste = false;
            boolean canDelete = false;
            boolean canUndo = false;
            boolean canRedo = false;
            boolean canPrint = false;
            boolean canPreview = false;

            // table has rows
            if (model.getDataVector().size() != 0) {
                canCopy = true;
                canPrint = true;
                canPreview = true;
            }

            // gek code data on the clipboard
            if (ClipboardHelper.getInstance(owner).isFlavorAvailable(DataFlavors.gekCodeDataFlavor)
                    || ClipboardHelper.getInstance(owner).isFlavorAvailable(
                                    DataFlavors.gekCodeListDataFlavor)) {
                canPaste = true;
            }

            // set the control enabled flags
            MainMenuBar.getInstance(owner).setEditItemsEnabled(canUndo, canRedo, canCut,
                                            canCopy, canPaste, canDelete);
            NavigationToolBar.getInstance(owner).setNavigationEnabled(canUndo,
                                            canRedo, canCut, canCopy, canPaste, canDelete);
            MainMenuBar.getInstance(owner).setPrintItemsEnabled(canPrint, canPreview);
            // The tools items and the three main toolbar buttons are enabled whenever the desktop
            // panel builds its content, whatever the row count.
            MainMenuBar.getInstance(owner)
                    .setToolsItemsEnabled(true, true, true);
            NavigationToolBar.getInstance(owner).setFilterEnabled(canPrint, canPreview);
            MainToolBar.getInstance(owner).setButtonsEnabled(true, true, true);

            //get total number of records from the database
            Session session = LocalDBUtil.currentSession();
            Transaction tx = session.beginTransaction();

            try {
                Iterator iterator = session.createQuery(STRINGS[68])
                            .iterate();
                // The first result of the STRINGS[68] query is cast to Integer. Example: 25 rows
                // shown of 140 stored gives the translated label, a space, 25, the STRINGS[70]
                // text and 140.
                int total = ((Integer)iterator.next()).intValue();
                int shown = model.getRowData().size();
                ProgressDialog.getInstance(owner).setRow1Plain(
                                        ResourceStrings2.translate(STRINGS[67])
                                                + " " + shown + STRINGS[70] + total);
                tx.commit();
            }
            catch (Exception e) {
                // If the count fails, a fixed text replaces the count line and the read-only
                // transaction is rolled back.
                ProgressDialog.getInstance(owner).setRow1Plain(
                        STRINGS[69]);
                tx.rollback();
                e.printStackTrace();
            }
            // Closed on both the success and failure paths, since the catch does not return.
            LocalDBUtil.closeSession();

            popupHandler.setItemsEnabled(canCopy, canPaste);
        }

        // Labeled block: on an empty table the buttons that need a row are disabled and the break
        // skips the lines that would enable them again.
        rowButtons: {
            if (model.getRowData().size() == 0) {
                acceptButton.setEnabled(false);
                printButton.setEnabled(false);
                searchButton.setEnabled(false);
                deleteButton.setEnabled(false);
                viewMenu.setItemsEnabled(false, false);
                // With a nonzero flag the break is skipped and the buttons below are enabled even
                // though the table is empty.
                if (ValueEntryPanel.skipFlag == 0) {
                    break rowButtons;
                }
            }
            acceptButton.setEnabled(true);
            printButton.setEnabled(true);
            searchButton.setEnabled(true);
            deleteButton.setEnabled(true);
            viewMenu.setItemsEnabled(viewMenu.canIncreaseRowHeight(),
                                            viewMenu.canDecreaseRowHeight());
        }
        // Cancel, edit and new need no row, so they are enabled after the block in both cases.
        cancelButton.setEnabled(true);
        editButton.setEnabled(true);
        newButton.setEnabled(true);

        // select next row
        if (model.getDataVector().size() == 0) {
            table.invalidate();
            table.repaint();
        }
        else {
            table.requestFocus();
            table.invalidate();
            table.repaint();
            // Scrolls to the current selection and selects that row again so it stays in view
            // after the repaint; this assumes a row is selected whenever rows exist.
            int n = table.getSelectedRow();
            int m = table.getSelectedColumn();
            Rectangle rect = table.getCellRect(n, m, true);
            table.scrollRectToVisible(rect);
            table.setRowSelectionInterval(n, n);
        }
    }

    @Override
    public void markDirty() {
        // disable controls that don't propagate to children
        if (dialog == null) {

            // set hour glass cursor
            owner.getDesktop().suspend();

            // disable toolbar and menu controls
            MainMenuBar.getInstance(owner).disableAllItems();
            NavigationToolBar.getInstance(owner).disableAll();
            MainToolBar.getInstance(owner)
                    .setButtonsEnabled(false, false, false);
            MainMenuBar.getInstance(owner).setEditItemsEnabled(false,
                                            false, false, false, false, false);
            NavigationToolBar.getInstance(owner).setNavigationEnabled(
                                            false, false, false, false, false, false);
            MainMenuBar.getInstance(owner).setPrintItemsEnabled(false,
                                            false);
            NavigationToolBar.getInstance(owner).setFilterEnabled(false,
                                            false);
            popupHandler.setItemsEnabled(false, false);
        }
        // enable hour glass cursor
        AppUtil.setWaitCursor(owner);
        // The detail area gets the wait cursor separately from the owner window.
        detailArea.setCursor(AppUtil.waitCursor);

        // disable any buttons/controls during busy
        acceptButton.setEnabled(false);
        cancelButton.setEnabled(false);
        deleteButton.setEnabled(false);
        editButton.setEnabled(false);
        printButton.setEnabled(false);
        searchButton.setEnabled(false);
        newButton.setEnabled(false);
        // Column reordering stays locked until clearDirty, so columns cannot move while rows are
        // being changed.
        table.lockReordering();
        // Sets the dirty state that valueChanged and isBusy read; valueChanged does nothing while
        // it is set.
        super.markDirty();
        table.repaint();
    }

    @Override
    public void clearDirty() {
        // Undoes markDirty in reverse order: clear dirty, unlock reordering, rebuild control
        // states, restore cursors, resume the desktop.
        super.clearDirty();
        table.unlockReordering();
        buildContent();
        AppUtil.setDefaultCursor(owner);
        detailArea.setCursor(AppUtil.defaultCursor);
        owner.getDesktop().resume();
    }

    @Override
    public void release() {
        super.release();
        // Clears the progress dialog lines that buildContent filled with record counts.
        ProgressDialog.getInstance(owner).resetRowTexts();
    }

    @Override
    public void copy() {
        // Copies the selection to the clipboard with the current user as editor, whether one row
        // or, in multi-select mode, several.
        int flag = ValueEntryPanel.skipFlag;
        // check for belonging to the current user
        if (!(super.getNode().isSelected())) {
            JOptionPane.showMessageDialog(owner, ResourceStrings2.translate(STRINGS[35]),
                    ResourceStrings2.translate(STRINGS[36]), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (!multiSelect) {
            // getSelectedTable returns a detached clone, so setting the editor id here changes
            // only the clipboard copy, not the stored record. Pasted copies then carry the current
            // user's id.
            GekCodeTable item = getSelectedTable();
            item.setEditorId(LocalDBProperties.getInstance(false).getUserId());
            ClipboardHelper.getInstance(owner).setContents(item);

            // refresh controls
            buildContent();
            // With a zero flag the single-row path ends here and the multi-row code below is
            // skipped.
            if (flag == 0) {
                return;
            }
        }

        GekCodeTable[] tables = getSelectedTables();

        // reload each selected record and clone it
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        try {
            for (int i = 0; i < tables.length; i++) {
                // getSelectedTables already returned clones; each record is loaded again by its
                // key and cloned once more so the clipboard holds objects detached from this
                // session.
                tables[i] = (GekCodeTable)session.load(
                                        GekCodeTable.class, tables[i].getGekCodeId());
                // clone It
                tables[i] = (GekCodeTable)tables[i].clone();
                tables[i].setEditorId(LocalDBProperties.getInstance(false).getUserId());
                if (flag != 0) {
                    break;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            tx.rollback();
            LocalDBUtil.closeSession();
            return;
        }
        // Nothing was written, so the transaction is rolled back instead of committed before the
        // session closes.
        tx.rollback();
        LocalDBUtil.closeSession();

        // put the list on the clipboard
        GekCodeTableList list = new GekCodeTableList(tables);
        ClipboardHelper.getInstance(owner).setContents(list);

        // reset the selection to match what was started with
        int r_table = table.getSelectedRow();
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (r_table != -1) {
            table.setRowSelectionInterval(r_table, r_table);
            if (flag != 0) {
                table.setRowSelectionInterval(defaultRow, defaultRow);
            }
        }
        else {
            table.setRowSelectionInterval(defaultRow, defaultRow);

        }
        // onFocus resets multiSelect and rebuilds the controls before the confirmation is shown.
        onFocus();

        JOptionPane.showMessageDialog(owner, tables.length + " "
                                + ResourceStrings2.translate(STRINGS[43]), ResourceStrings2
                                .translate(STRINGS[42]), JOptionPane.INFORMATION_MESSAGE);
    }

    @Override
    public void paste() {
        // Clears the group code on every pasted record. addRecord and addRecords skip their group
        // code check for an empty code, so a pasted record cannot be refused as a duplicate.
        int flag = ValueEntryPanel.skipFlag;
        try {
            // get data
            Object data = ClipboardHelper.getInstance(owner).getContents();

            // add all records in a transaction
            LocalDBUtil.currentSession().beginTransaction();

            // recast the object and add the new record
            if (data instanceof GekCodeTable) {
                GekCodeTable item = (GekCodeTable)data;
                item.setGroupCode("");
                // The clipboard object is cloned before saving, so the saved instance is not the
                // one the clipboard holds.
                GekCodeTable clone = (GekCodeTable)item.clone();
                addRecord(clone);
                // With a zero flag a single record returns here and the list branch is never
                // tested.
                if (flag == 0) {
                    return;
                }
            }
            if (data instanceof GekCodeTableList) {
                // getGekCodesCopy hands back the list's records, and each gets its group code
                // cleared before the whole array is saved in one addRecords call.
                GekCodeTable tables[] = ((GekCodeTableList)data)
                                        .getGekCodesCopy();
                int i = 0;
                do {
                    if (i >= tables.length) {
                        break;
                    }
                    tables[i].setGroupCode("");
                    i++;
                    if (flag != 0) {
                        break;
                    }
                }
                while (true);
                addRecords(tables);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure the controls are rebuilt so the panel does not stay in a
            // half-updated state.
            buildContent();
        }
    }

    @Override
    public void printReport() {
        try {
            // Builds report type 8 from this panel and sends it to printing; any failure is only
            // printed to the error stream.
            JFreeReport report = ReportBuilder6.getInstance()
                            .buildReport(this, ReportBuilder6.REPORT_TYPE_8);
            ReportSetup.printReport(owner, report);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClear() {
        // for each row, reload the data by the primary key
        // replace the values
        // remove dead rows
        int flag = ValueEntryPanel.skipFlag;
        // Rereads every listed row from the database by key, writes fresh values into its cells
        // and drops rows whose record no longer exists. The row count is kept; no new records are
        // added.
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();

        try {
            ProgressDialog.getInstance(owner).setLabelText(
                                    ResourceStrings2.translate(STRINGS[55]));
            ProgressDialog.getInstance(owner).startProgress(
                                    model.getRowData().size());

            Iterator iterator = model.getRowData().iterator();
            int j = 0;
            // Dead rows are collected here and removed after the loop, because removing from the
            // row vector while its iterator is open would throw ConcurrentModificationException.
            Vector dvVector = new Vector();

            while (iterator.hasNext()) {

                Vector dvRow = (Vector)iterator.next();

                // fetched row record by primary key
                Long lKey = ((FormattedCellValue)dvRow.get(0))
                                        .getSourceId();
                GekCodeTable item = (GekCodeTable)session.get(
                                        GekCodeTable.class, lKey);
                // session.get returns null for a deleted record, unlike load. The row is marked
                // dead, and with a zero flag the loop moves on to the next row.
                if (item == null) {
                    dvVector.add(dvRow);
                    if (flag == 0) {
                        continue;
                    }
                }

                // update fields
                int k = 0;
                // k counts only shown fields, so cell k receives the k-th shown field. Example:
                // fields [a, b, c, d] with b and d shown write b into cell 0 and d into cell 1.
                for (int l = 0; l < fieldNames.length; l++) {
                    if (model.hasColumn(fieldNames[l])) {
                        ((FormattedCellValue)dvRow.get(k++))
                                                .setValue((Comparable)item.valueForField(fieldNames[l]));
                    }
                    if (flag != 0) {
                        break;
                    }
                }

                ProgressDialog.getInstance(owner).setProgress(j++);
                if (flag != 0) {
                    break;
                }
            }

            // remove the dead rows
            Iterator iterator1 = dvVector.iterator();
            while (iterator1.hasNext()) {
                model.getRowData().remove((Vector)iterator1.next());
                if (flag != 0) {
                    break;
                }
            }
            // The commit follows the removal, so an exception while reading rows leaves the table
            // as it was before that row, with no rows removed.
            tx.commit();
        }
        catch (Exception e) {
            tx.rollback();
            LocalDBUtil.closeSession();
            e.printStackTrace();
            JOptionPane.showMessageDialog(owner, e.getMessage(),
                                    STRINGS[54], JOptionPane.ERROR_MESSAGE);
            return;
        }
        LocalDBUtil.closeSession();

        // keep the selected row visible after the refresh
        int contentIndex = sortRows();
        Rectangle rect = table.getCellRect(contentIndex, 0, true);
        table.scrollRectToVisible(rect);
        table.setRowSelectionInterval(contentIndex, contentIndex);
        // Passing null works because valueChanged reads the event only when no row is selected. A
        // null event then throws inside its try, and row 0 is selected.
        valueChanged(null);
        showStatus((String) null);
        buildContent();
    }

    @Override
    public void previewReport() {
        try {
            // Same report type as printReport, shown in a preview frame; failures are only
            // printed.
            JFreeReport report = ReportBuilder6.getInstance()
                            .buildReport(this, ReportBuilder6.REPORT_TYPE_8);
            ReportPreviewFrame.show(owner, report);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // --- column membership feature ---
    protected void updateColumnData(boolean load, TableColumn column) {
        // Adds or removes one column's cells in every row. With load true, each row's value for
        // the column identifier is queried by record key and inserted at the column's model index.
        // Example: a column with model index 2 turns row [a, b, c] into [a, b, new, c]. With load
        // false, the cell at that index is removed from every row.
        int flag = ValueEntryPanel.skipFlag;
        if (load) {
            Session session = LocalDBUtil.currentSession();
            Transaction transaction = session.beginTransaction();
            try {
                ProgressDialog.getInstance(owner).setLabelText(
                                        ResourceStrings2.translate(STRINGS[55]));
                ProgressDialog.getInstance(owner).startProgress(
                                        model.getRowData().size());
                Iterator iterator = model.getRowData().iterator();
                int j = 0;
                while (iterator.hasNext()) {
                    Vector dvRow = (Vector)iterator.next();
                    Long lKey = ((FormattedCellValue)dvRow.get(0))
                                            .getSourceId();
                    // One query per row, built from STRINGS[79], the column identifier,
                    // STRINGS[80], the first field name, STRINGS[50] and the key. A large table
                    // means that many round trips.
                    Object newData = session.createQuery(
                                            STRINGS[79]
                                                    + column.getIdentifier()
                                                    + STRINGS[80]
                                                    + GekCodeTable.FIELDS[0]
                                                    + STRINGS[50] + lKey).iterate()
                                            .next();
                    // The new cell takes the column identifier as its label and the row's key as
                    // its source, like the cells built elsewhere.
                    dvRow.insertElementAt(new FormattedCellValue(newData,
                                            column.getIdentifier().toString(), lKey, false,
                                            true), column.getModelIndex());
                    ProgressDialog.getInstance(owner).setProgress(j++);
                    if (flag != 0) {
                        break;
                    }
                }
                transaction.commit();
                ProgressDialog.getInstance(owner).stopProgress();
                ProgressDialog.getInstance(owner).resetMessage();
            }
            catch (Exception e) {
                transaction.rollback();
                LocalDBUtil.closeSession();
                e.printStackTrace();
                ProgressDialog.getInstance(owner).stopProgress();
                JOptionPane.showMessageDialog(owner,
                                        e.getMessage(), STRINGS[54],
                                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            LocalDBUtil.closeSession();
            // With a zero flag the load path returns here, so the removal loop runs only when load
            // is false.
            if (flag == 0) {
                return;
            }
        }

        // The removal assumes the column's model index still matches the position of its cells in
        // every row.
        int columnModelIndex = column.getModelIndex();
        for (Iterator iterator1 = model.getRowData()
                                .iterator();iterator1.hasNext();) {
            ((Vector)iterator1.next()).remove(columnModelIndex);
            if (flag != 0) {
                break;
            }
        }

    }

    // --- data operations ---
    protected int sortRows() {
        // Sorts the row vectors by the sort column's model index, refills the model's rows in the
        // new order and returns the new index of the row that was selected, or -1 for an empty
        // table. When rows exist, one must be selected; otherwise get(-1) throws.
        int flag = ValueEntryPanel.skipFlag;

        // sort the rows by the sort column
        TableColumn sortColumn = table.getColumnModel().getColumn(
                                sortColumnIndex);
        boolean descending = sortDescending;
        Vector selectedRowData = null;
        if (model.getRowData().size() != 0) {
            // The selected row's Vector is captured before sorting so it can be found again after
            // the order changes.
            selectedRowData = (Vector)model.getRowData().get(table.getSelectedRow());
        }
        Object rows[] = model.getRowData().toArray();
        // Sorts a separate array and then refills the model's vector, rather than reordering the
        // rows in place.
        Arrays.sort(rows, new ColumnComparator8(
                                this, sortColumn.getModelIndex(), !(descending)));

        // refresh the table row data vector
        model.getRowData().clear();
        for (int j = 0; j < rows.length; j++) {
            model.getRowData().add(rows[j]);
            if (flag != 0) {
                break;
            }
        }

        // return the new index of the previously selected row
        if (selectedRowData != null) {
            // Example: the row selected at index 3 sorts to the top, so indexOf returns 0.
            return model.getRowData().indexOf(selectedRowData);
        }
        return -1;
    }

    // --- add other data items ---
    public void addRecords(GekCodeTable items[]) {
        int flag = ValueEntryPanel.skipFlag;
        // Saves a batch of new records in one transaction, refuses any non-empty group code that
        // already exists, then adds the items as rows and selects one of them after sorting.
        if (!(super.getNode().isSelected())) {
            JOptionPane.showMessageDialog(owner, ResourceStrings2
                                    .translate(STRINGS[35]), ResourceStrings2
                                    .translate(STRINGS[36]), JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        int i;
        try {
            for (int j = 0; j < items.length; j++) {
                // The check is skipped for an empty group code. Otherwise the item is saved only
                // if the STRINGS[47] query with that code returns no rows; a duplicate shows a
                // warning naming the code.
                if (!items[j].getGroupCode().equals("") && session.createQuery(
                                        STRINGS[47] + items[j].getGroupCode() + "")
                                        .list().size() != 0) {
                    String sTitle = ResourceStrings2
                                            .translate(STRINGS[46]);
                    String sMsg = ResourceStrings2
                                            .translate(STRINGS[44])
                                            + items[j].getGroupCode()
                                            + ResourceStrings2.translate(STRINGS[48]);
                    JOptionPane.showMessageDialog(owner, sMsg, sTitle,
                                            JOptionPane.WARNING_MESSAGE);
                    if (flag != 0) {
                        session.save(items[j]);
                    }
                }
                else {
                    session.save(items[j]);
                }
                if (flag != 0) {
                    break;
                }
            }
            // One commit for the whole batch: an exception on any item rolls back every save in
            // the call.
            tx.commit();
            LocalDBUtil.closeSession();
            // i is assigned only here, and the catch returns, so the row loop below runs only
            // after a successful commit.
            i = 0;
        }
        catch (Exception e) {
            tx.rollback();
            LocalDBUtil.closeSession();
            JOptionPane.showMessageDialog(owner, ResourceStrings2
                                    .translate(STRINGS[49])
                                    + "\n"
                                    + e.getMessage(), ResourceStrings2
                                    .translate(STRINGS[45]),
                                    JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            return;
        }
        while (i < items.length) {
            // With no dialog, the GekCodeDialog3 singleton's code panel is refreshed; inside a
            // dialog, the desktop panel fetched with id 89 is refreshed instead.
            if (dialog == null) {
                GekCodeDialog3.getInstance(owner)
                                        .getCodePanel().refreshRow(items[i]);
                if (flag != 0) {
                    ((GekCodeEditorPanel)owner.getDesktop().getPanel((byte) 89)).refreshRow(items[i]);
                }
            }
            else {
                ((GekCodeEditorPanel)owner.getDesktop().getPanel((byte) 89)).refreshRow(items[i]);
            }

            // New rows follow the same layout as other rows: shown fields in fieldNames order,
            // each cell holding the record key.
            Vector rowData = new Vector();
            for (int l = 0; l < fieldNames.length; l++) {
                if (model.hasColumn(fieldNames[l])) {
                    Object data = items[i]
                                            .valueForField(fieldNames[l]);
                    rowData.add(new FormattedCellValue(data, fieldNames[l],
                                            items[i].getGekCodeId(), false, true));
                }
                if (flag != 0) {
                    break;
                }
            }
            model.getRowData().add(rowData);
            i++;
            if (flag != 0) {
                break;
            }
        }
        // Selecting the last row, the one appended last, lets sortRows capture it and return its
        // index after sorting.
        table.setRowSelectionInterval(model.getRowData().size() - 1,
                                model.getRowData().size() - 1);
        int selectedRow = sortRows();
        table.requestFocus();
        if (selectedRow != -1) {
            Rectangle rect = table.getCellRect(selectedRow, 0,
                                    true);
            table.scrollRectToVisible(rect);
            table.setRowSelectionInterval(selectedRow, selectedRow);
        }
        // When the table holds exactly one row, valueChanged is called directly to fill the detail
        // area.
        if (model.getDataVector().size() == 1) {
            valueChanged(null);
        }
        showStatus((String) null);
        buildContent();
    }

    public void addRecord(GekCodeTable item) {
        // Same flow as addRecords for one item, except that a duplicate group code ends the call
        // with nothing saved and no row added.
        int flag = ValueEntryPanel.skipFlag;
        if (!(super.getNode().isSelected())) {
            JOptionPane.showMessageDialog(owner, ResourceStrings2
                                    .translate(STRINGS[35]), ResourceStrings2
                                    .translate(STRINGS[36]), JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        try {
            // Example: with a stored record using group code X, saving another item with X finds
            // one row, shows the warning and returns.
            if (!item.getGroupCode().equals("")
                                    && session.createQuery(
                                                            STRINGS[47]
                                                                    + item.getGroupCode() + "")
                                            .list().size() != 0) {
                String sTitle = ResourceStrings2
                                        .translate(STRINGS[46]);
                String sMsg = ResourceStrings2
                                        .translate(STRINGS[44])
                                        + item.getGroupCode()
                                        + ResourceStrings2.translate(STRINGS[48]);
                JOptionPane.showMessageDialog(owner, sMsg, sTitle,
                                        JOptionPane.WARNING_MESSAGE);
                // Committed rather than rolled back even though nothing was saved; the session is
                // closed before the early return.
                tx.commit();
                LocalDBUtil.closeSession();
                return;
            }
            // Saving gives the item its key, which is read with getGekCodeId() when the row cells
            // are built.
            session.save(item);
            tx.commit();
            LocalDBUtil.closeSession();
        }
        catch (Exception e) {
            tx.rollback();
            LocalDBUtil.closeSession();
            JOptionPane.showMessageDialog(owner, ResourceStrings2
                                    .translate(STRINGS[49])
                                    + "\n"
                                    + e.getMessage(), ResourceStrings2
                                    .translate(STRINGS[45]),
                                    JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            return;
        }
        if (dialog == null) {
            GekCodeDialog3.getInstance(owner).getCodePanel()
                            .refreshRow(item);
            if (flag != 0) {
                ((GekCodeEditorPanel)owner.getDesktop().getPanel((byte) 89)).refreshRow(item);
            }
        }
        else {
            ((GekCodeEditorPanel)owner.getDesktop().getPanel((byte) 89))
                            .refreshRow(item);
        }
        // The row is built only after the commit, so a failed save never appears in the table.
        Vector rowData = new Vector();
        for (int j = 0; j < fieldNames.length; j++) {
            if (model.hasColumn(fieldNames[j])) {
                Object data = item.valueForField(fieldNames[j]);
                rowData.add(new FormattedCellValue(data, fieldNames[j],
                                        item.getGekCodeId(), false, true));
            }
            if (flag != 0) {
                break;
            }

        }
        // Appended, selected at the end, sorted into place and then selected at its new index.
        model.getRowData().add(rowData);
        table.setRowSelectionInterval(model.getRowData().size() - 1,
                                model.getRowData().size() - 1);
        int selectedRow = sortRows();
        table.requestFocus();
        if (selectedRow != -1) {
            Rectangle rect = table.getCellRect(selectedRow, 0,
                                    true);
            table.scrollRectToVisible(rect);
            table.setRowSelectionInterval(selectedRow, selectedRow);
        }
        if (model.getDataVector().size() == 1) {
            valueChanged(null);
        }
        showStatus((String) null);
        buildContent();
    }

    // --- retrieve current issue item ---
    public GekCodeTable[] getSelectedTables() {
        // Loads and clones the record behind every selected row. Returns null for an empty table,
        // or after showing an error message if loading fails.
        int flag = ValueEntryPanel.skipFlag;
        // get selected row
        int rows[] = table.getSelectedRows();
        if (model.getDataVector().size() == 0) {
            return null;
        }
        GekCodeTable items[] = new GekCodeTable[rows.length];

        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        try {
            for (int i = 0; i < rows.length; i++) {
                // rows holds view indexes from the table but is used directly as indexes into the
                // data vector.
                Vector rowData = (Vector)model.getDataVector().get(rows[i]);
                Long lKey = ((FormattedCellValue)rowData.get(0))
                                        .getSourceId();
                GekCodeTable item = (GekCodeTable)session.load(
                                        GekCodeTable.class, lKey);
                // Clones are not attached to the session, so callers can change them without
                // Hibernate writing those changes.
                items[i] = (GekCodeTable)item.clone();
                if (flag != 0) {
                    break;
                }
            }
            tx.commit();
        }
        catch (Exception e) {
            e.printStackTrace();
            tx.rollback();
            JOptionPane.showMessageDialog(owner, ResourceStrings2
                                    .translate(STRINGS[41])
                                    + "\n"
                                    + e.getMessage(), ResourceStrings2
                                    .translate(STRINGS[40]),
                                    JOptionPane.ERROR_MESSAGE);
            return null;
        }
        LocalDBUtil.closeSession();
        return items;
    }

    /**
     * Single-row form of getSelectedTables: the selected row's record, loaded by key and cloned,
     * or null for an empty table or a failed load.
     */
    public GekCodeTable getSelectedTable() {
        int selectedRow = table.getSelectedRow();
        if (model.getDataVector().size() == 0) {
            return null;
        }
        GekCodeTable item = null;
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        try {
            // A row must be selected when rows exist; get(-1) would throw, and the catch would
            // return null after showing the message.
            Vector rowData = (Vector)model.getDataVector().get(selectedRow);
            Long lKey = ((FormattedCellValue)rowData.get(0))
                                    .getSourceId();
            item = (GekCodeTable)session
                                    .load(GekCodeTable.class, lKey);
            item = (GekCodeTable)item.clone();
            tx.commit();
        }
        catch (Exception e) {
            e.printStackTrace();
            tx.rollback();
            JOptionPane.showMessageDialog(owner, ResourceStrings2
                                    .translate(STRINGS[41])
                                    + "\n"
                                    + e.getMessage(), ResourceStrings2
                                    .translate(STRINGS[40]),
                                    JOptionPane.ERROR_MESSAGE);
            return null;
        }
        LocalDBUtil.closeSession();
        return item;
    }

    // --- update editor dialog ---
    public boolean refreshRow(GekCodeTable item) {
        // Writes item's current values into the row with the same key, sorts again and selects
        // that row. The database is not touched, and true is returned on every path.
        int flag = ValueEntryPanel.skipFlag;

        // update the companion dialog view if present
        if (dialog == null) {
            // The desktop instance forwards the refresh to the GekCodeDialog3 singleton's code
            // panel; inside a dialog this is skipped.
            GekCodeDialog3.getInstance(owner).getCodePanel()
                            .refreshRow(item);
        }
        table.getSelectedRow();
        if (model.getDataVector().size() == 0) {
            return true;
        }
        Vector rowData = null;
        // Linear search by key; the first matching row is used.
        for (Iterator iterator = model.getDataVector().iterator();iterator
                                .hasNext();) {
            Vector vector = (Vector)iterator.next();
            if (((FormattedCellValue)vector.get(0)).getSourceId()
                                    .equals(item.getGekCodeId())) {
                rowData = vector;
                break;
            }
        }
        // A record not shown here is not an error; only the title is reset.
        if (rowData == null) {
            showStatus((String) null);
            return true;
        }

        // refresh the row
        int k = 0;
        for (int l = 0; l < fieldNames.length; l++) {
            if (model.hasColumn(fieldNames[l])) {
                Object newData = item.valueForField(fieldNames[l]);
                ((FormattedCellValue)rowData.get(k++))
                                        .setValue((Comparable)newData);
            }
            if (flag != 0) {
                break;
            }
        }
        // Sorting may move the refreshed row, so its new index is selected and scrolled into view.
        int contentIndex = sortRows();
        Rectangle rect = table.getCellRect(contentIndex, 0,
                                true);
        table.scrollRectToVisible(rect);
        table.setRowSelectionInterval(contentIndex, contentIndex);
        valueChanged(null);
        showStatus((String) null);
        buildContent();
        return true;
    }

    public boolean saveRecord(GekCodeTable item) {
        // Writes an edited copy onto the stored record. If the group code or title changed, it
        // also rewrites the composite code in every dependent record of the seven related tables
        // in the same transaction, then updates the open panels and this table.
        int flag = ValueEntryPanel.skipFlag;

        // check for belonging to the current user
        if (!(super.getNode().isSelected())) {
            JOptionPane.showMessageDialog(owner, ResourceStrings2
                                    .translate(STRINGS[35]), ResourceStrings2
                                    .translate(STRINGS[36]), JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        // The row updated after the commit is the selected one, not one found by key, so item must
        // be the record behind the selected row.
        int selectedRow = table.getSelectedRow();
        if (model.getDataVector().size() == 0) {
            return false;
        }
        // for synchronizing changes in the workspace
        AssemblyPanel assemblyPanel = (AssemblyPanel)owner
                                .getDesktop().getPanel((byte) 57);
        EquipmentListPanel equipmentPanel = (EquipmentListPanel)owner
                                .getDesktop().getPanel((byte) 53);
        SubcontractorPanel subcontractorPanel = (SubcontractorPanel)owner
                                .getDesktop().getPanel((byte) 55);
        LaborTablePanel laborPanel = (LaborTablePanel)owner
                                .getDesktop().getPanel((byte) 52);
        MaterialListPanel materialPanel = (MaterialListPanel)owner
                                .getDesktop().getPanel((byte) 54);
        SupplierPanel supplierPanel = (SupplierPanel)owner
                                .getDesktop().getPanel((byte) 56);
        ConsumableTablePanel consumablePanel = (ConsumableTablePanel)owner
                                .getDesktop().getPanel((byte) 65);

        // init list; holds temporary clones of records that have been changed via
        // cascade operations
        Vector assemblyList = new Vector();
        Vector equipmentList = new Vector();
        Vector subcontractorList = new Vector();
        Vector laborList = new Vector();
        Vector supplierList = new Vector();
        Vector materialList = new Vector();
        Vector consumableList = new Vector();

        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        GekCodeTable dataItem;
        try {
            dataItem = (GekCodeTable)session.load(
                                    GekCodeTable.class, item.getGekCodeId());
            // Snapshot of the stored values before setData overwrites them; nameChanged and the
            // old composite code are read from it.
            GekCodeTable oldItem = (GekCodeTable)dataItem.clone();

            // check for belonging to the current user
            if (!(super.getNode().isSelectedFor(dataItem.getEditorId()))) {
                tx.commit();
                LocalDBUtil.closeSession();
                JOptionPane.showMessageDialog(owner,
                                        ResourceStrings2.translate(STRINGS[35]),
                                        ResourceStrings2
                                                .translate(STRINGS[36]),
                                        JOptionPane.INFORMATION_MESSAGE);
                return false;
            }

            // group code or title changed
            boolean nameChanged = false;
            if (!(oldItem.getGroupCode().equals(item.getGroupCode()))
                                    || !(oldItem.getTitle()
                                                            .equals(item.getTitle()))) {
                nameChanged = true;
            }

            // count records using the new group code
            int length = session.createQuery(
                                    STRINGS[47] + item.getGroupCode()
                                            + "").list().size();

            // check whether a changed group code is in use already
            if (!(oldItem.getGroupCode().equals(item.getGroupCode()))
                                    && length != 0) {
                String sTitle = ResourceStrings2
                                        .translate(STRINGS[46]);
                String sMsg = ResourceStrings2
                                        .translate(STRINGS[44])
                                        + item.getGroupCode()
                                        + ResourceStrings2.translate(STRINGS[48]);
                JOptionPane.showMessageDialog(owner, sMsg, sTitle,
                                        JOptionPane.WARNING_MESSAGE);
                tx.commit();
                LocalDBUtil.closeSession();
                return false;
            }

            // create timestamp
            Timestamp timestamp = new Timestamp(
                                    System.currentTimeMillis());

            // save props and update time stamp
            dataItem.setData(item);
            // One timestamp, taken just before the update, marks the save.
            dataItem.setLastUpdate(timestamp);

            // save item
            session.update(dataItem);

            // update data within the other tables (assemblies etc)
            if (nameChanged) {
                // The composite code is the group code, the STRINGS[28] separator and the title;
                // the delete methods build it the same way. Example: group A1 and title Walls join
                // around the separator.
                String oldGekCode = oldItem.getGroupCode() + STRINGS[28]
                                        + oldItem.getTitle();
                String gekCode = dataItem.getGroupCode()
                                        + STRINGS[28] + dataItem.getTitle();

                // show wait cursor
                AppUtil.setWaitCursor(owner);

                //synchronize assembly rows stored in the database
                for (Iterator iterator = session
                                        .createQuery(
                                                                STRINGS[37]
                                                                        + oldGekCode
                                                                        + "")
                                        .iterate(); iterator.hasNext();) {
                    // Each dependent record found by the old code gets the new code, and a clone
                    // is taken for its panel before the update is queued.
                    AssemblyTable dataAssembly = (AssemblyTable)iterator.next();
                    dataAssembly.setGekCode(gekCode);
                    // clone for the panel
                    assemblyList.add(dataAssembly.clone());
                    session.update(dataAssembly);
                    if (flag != 0) {
                        break;
                    }
                }

                //synchronize equipment rows stored in the database
                for (Iterator iterator = session
                                        .createQuery(
                                                                STRINGS[26]
                                                                        + oldGekCode
                                                                        + "")
                                        .iterate(); iterator.hasNext();) {
                    EquipmentTable dataEquipment = (EquipmentTable)iterator
                                            .next();
                    dataEquipment.setGekCode(gekCode);
                    // clone for the panel
                    equipmentList.add(dataEquipment.clone());
                    session.update(dataEquipment);
                    if (flag != 0) {
                        break;
                    }
                }

                //synchronize subcontractor rows stored in the database
                for (Iterator iterator = session
                                        .createQuery(
                                                                STRINGS[25]
                                                                        + oldGekCode
                                                                        + "")
                                        .iterate(); iterator.hasNext();) {
                    // Subcontractors follow the same pattern with their own query prefix,
                    // STRINGS[25].
                    SubcontractorTable dataSubcontractor = (SubcontractorTable)iterator
                                            .next();
                    dataSubcontractor.setGekCode(gekCode);
                    // clone subcontractor item for panel
                    subcontractorList.add(dataSubcontractor.clone());
                    session.update(dataSubcontractor);
                    if (flag != 0) {
                        break;
                    }
                }

                //synchronize labor rows stored in the database
                for (Iterator iterator = session
                                        .createQuery(
                                                                STRINGS[31]
                                                                        + oldGekCode
                                                                        + "")
                                        .iterate(); iterator.hasNext();) {
                    LaborTable dataLabor = (LaborTable)iterator.next();
                    dataLabor.setGekCode(gekCode);
                    // clone labor item for panel
                    laborList.add(dataLabor.clone());
                    session.update(dataLabor);
                    if (flag != 0) {
                        break;
                    }
                }

                //synchronize supplier rows stored in the database
                for (Iterator iterator = session
                                        .createQuery(
                                                                STRINGS[27]
                                                                        + oldGekCode
                                                                        + "")
                                        .iterate(); iterator.hasNext();) {
                    SupplierTable dataSupplier = (SupplierTable)iterator
                                            .next();
                    dataSupplier.setGekCode(gekCode);
                    // clone supplier item for panel
                    supplierList.add(dataSupplier.clone());
                    session.update(dataSupplier);
                    if (flag != 0) {
                        break;
                    }
                }

                //query every material table with the changed gek code
                for (Iterator iterator = session
                                        .createQuery(
                                                                STRINGS[29]
                                                                        + oldGekCode
                                                                        + "")
                                        .iterate(); iterator.hasNext();) {
                    MaterialTable dataMaterial = (MaterialTable)iterator
                                            .next();
                    dataMaterial.setGekCode(gekCode);
                    // clone material item for panel
                    materialList.add(dataMaterial.clone());
                    session.update(dataMaterial);
                    if (flag != 0) {
                        break;
                    }
                }

                //query every consumable table with the changed gek code
                for (Iterator iterator = session
                                        .createQuery(
                                                                STRINGS[39]
                                                                        + oldGekCode
                                                                        + "")
                                        .iterate(); iterator.hasNext();) {
                    ConsumableTable dataConsumable = (ConsumableTable)iterator
                                            .next();
                    dataConsumable.setGekCode(gekCode);
                    // clone consumable item for panel
                    consumableList.add(dataConsumable.clone());
                    session.update(dataConsumable);
                    if (flag != 0) {
                        break;
                    }
                }

                AppUtil.setDefaultCursor(owner);
            }
            // The save, the duplicate-safe group code and every dependent update commit together,
            // or all roll back through the catch with no panel touched.
            tx.commit();
        }
        catch (Exception e) {
            e.printStackTrace();
            tx.rollback();
            LocalDBUtil.closeSession();
            JOptionPane.showMessageDialog(owner, ResourceStrings2
                                    .translate(STRINGS[41])
                                    + "\n"
                                    + e.getMessage(), ResourceStrings2
                                    .translate(STRINGS[40]),
                                    JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            // Restores the cursor the rename branch may have set to wait before failing.
            AppUtil.setDefaultCursor(owner);
            return false;
        }
        LocalDBUtil.closeSession();

        //update the panels

        //assemblies panel
        for (Iterator iterator = assemblyList.iterator(); iterator
                                .hasNext();) {
            // Panels receive the clones collected inside the transaction, after the session is
            // closed.
            AssemblyTable oldAssembly = (AssemblyTable)iterator.next();
            assemblyPanel.updateAssembly(oldAssembly);
            if (flag != 0) {
                break;
            }
        }

        //equipment panel
        for (Iterator iterator1 = equipmentList.iterator(); iterator1
                                .hasNext();) {
            EquipmentTable oldEquipment = (EquipmentTable)iterator1
                                    .next();
            equipmentPanel.updateRow(oldEquipment);
            if (flag != 0) {
                break;
            }
        }

        //subcontractors panel
        for (Iterator iterator2 = subcontractorList.iterator(); iterator2
                                .hasNext();) {
            SubcontractorTable oldSubcontractor = (SubcontractorTable)iterator2
                                    .next();
            subcontractorPanel.updateRecord(oldSubcontractor);
            if (flag != 0) {
                break;
            }
        }

        //labor panel
        for (Iterator iterator3 = laborList.iterator(); iterator3.hasNext();) {
            LaborTable oldLabor = (LaborTable)iterator3.next();
            laborPanel.updateLabor(oldLabor);
            if (flag != 0) {
                break;
            }
        }

        //supplier panel
        for (Iterator iterator4 = supplierList.iterator(); iterator4
                                .hasNext();) {
            SupplierTable oldSupplier = (SupplierTable)iterator4.next();
            supplierPanel.updateRow(oldSupplier);
            if (flag != 0) {
                break;
            }
        }

        //material panel
        for (Iterator iterator5 = materialList.iterator(); iterator5
                                .hasNext();) {
            MaterialTable oldMaterial = (MaterialTable)iterator5.next();
            materialPanel.updateRow(oldMaterial);
            if (flag != 0) {
                break;
            }
        }

        //consumable panel
        for (Iterator iterator6 = consumableList.iterator(); iterator6
                                .hasNext();) {
            ConsumableTable oldConsumable = (ConsumableTable)iterator6
                                    .next();
            consumablePanel.replaceTable(oldConsumable);
            if (flag != 0) {
                break;
            }
        }

        // update the companion dialog view if present
        if (dialog == null) {
            // The companion panel gets dataItem, the record as stored after setData.
            GekCodeDialog3.getInstance(owner).getCodePanel()
                            .refreshRow(dataItem);
        }
        // Cells are overwritten in fieldNames order from the stored record, so anything setData
        // changed shows up.
        Vector rowData = (Vector)model.getDataVector().get(selectedRow);
        int k = 0;
        for (int l = 0; l < fieldNames.length; l++) {
            if (model.hasColumn(fieldNames[l])) {
                Object newData = dataItem.valueForField(fieldNames[l]);
                ((FormattedCellValue)rowData.get(k++))
                                        .setValue((Comparable)newData);
            }
            if (flag != 0) {
                break;
            }
        }

        int contentIndex = sortRows();
        table.requestFocus();
        Rectangle rect = table.getCellRect(contentIndex, 0,
                                true);
        table.scrollRectToVisible(rect);
        table.setRowSelectionInterval(contentIndex, contentIndex);
        valueChanged(null);
        showStatus((String) null);
        buildContent();
        return true;
    }

    /**
     * Removes the row for dataItem's key from this table only; nothing is deleted from the
     * database here. Returns true on every path.
     */
    public boolean removeRecord(GekCodeTable dataItem) {

        // update the companion dialog view if present
        if (dialog == null) {
            // The desktop instance passes the removal to the companion code panel first.
            GekCodeDialog3.getInstance(owner).getCodePanel()
                            .removeRecord(dataItem);
        }
        int selectedRow = table.getSelectedRow();
        // An empty table only has its detail text cleared and its controls rebuilt.
        if (model.getDataVector().size() == 0) {

            // clear contents
            detailArea.setText("");
            table.requestFocus();

            // show feedback
            showStatus((String) null);
            buildContent();
            return true;
        }
        Vector rowData = null;
        for (Iterator iterator = model.getDataVector().iterator();iterator
                                .hasNext();) {
            Vector vector = (Vector)iterator.next();
            if ((((FormattedCellValue)vector.get(0))
                                    .getSourceId()).equals(dataItem.getGekCodeId())) {
                rowData = vector;
                break;
            }
        }
        if (rowData == null) {
            showStatus((String) null);
            return true;
        }

        // Removes the row found by key, which may not be the selected one; selectedRow still holds
        // the index from before the removal.
        model.getDataVector().remove(rowData);
        if (model.getDataVector().size() == 0) {
            return true;
        }
        // If the removed row was the last one, the previous row is selected instead. Example: five
        // rows with row 4 selected leaves four rows, so row 3 is selected.
        if (model.getDataVector().size() == selectedRow) {
            selectedRow--;
        }

        // reselect the highlighted row
        table.setRowSelectionInterval(selectedRow, selectedRow);

        // sort after row refresh
        int contentIndex = sortRows();

        // make sure the data item is selected
        Rectangle rect = table.getCellRect(contentIndex, 0,
                                true);
        table.scrollRectToVisible(rect);
        table.setRowSelectionInterval(contentIndex, contentIndex);
        valueChanged(null);
        showStatus((String) null);
        buildContent();
        return true;
    }

    public void deleteSelected() {
        // Deletes every selected record after one confirmation. Each record's composite code is
        // first cleared from the seven dependent tables. Everything runs in one transaction, and
        // the rows are removed from the table afterwards.
        int flag = ValueEntryPanel.skipFlag;
        // check for belonging to the current user
        if (!(super.getNode().isSelected())) {
            JOptionPane.showMessageDialog(owner, ResourceStrings2
                                    .translate(STRINGS[35]), ResourceStrings2
                                    .translate(STRINGS[36]), JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // for synchronizing changes in the workspace
        AssemblyPanel assemblyPanel = (AssemblyPanel)owner
                                .getDesktop().getPanel((byte) 57);
        EquipmentListPanel equipmentPanel = (EquipmentListPanel)owner
                                .getDesktop().getPanel((byte) 53);
        SubcontractorPanel subcontractorPanel = (SubcontractorPanel)owner
                                .getDesktop().getPanel((byte) 55);
        LaborTablePanel laborPanel = (LaborTablePanel)owner
                                .getDesktop().getPanel((byte) 52);
        MaterialListPanel materialPanel = (MaterialListPanel)owner
                                .getDesktop().getPanel((byte) 54);
        SupplierPanel supplierPanel = (SupplierPanel)owner
                                .getDesktop().getPanel((byte) 56);
        ConsumableTablePanel consumablePanel = (ConsumableTablePanel)owner
                                .getDesktop().getPanel((byte) 65);

        // init lists; holds temporary clones of records that have been changed via
        // cascade operations
        Vector assemblyList = new Vector();
        Vector equipmentList = new Vector();
        Vector subcontractorList = new Vector();
        Vector laborList = new Vector();
        Vector supplierList = new Vector();
        Vector materialList = new Vector();
        Vector consumableList = new Vector();

        // Captured before the selection is reduced below, so the deletion still covers every row
        // selected on entry.
        int selectedRows[] = table.getSelectedRows();
        int contentIndex = table.getSelectedRow();

        // The selection is reduced to one row before the confirm dialog; the dialog text shows how
        // many records will be deleted.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (contentIndex != -1) {
            table.setRowSelectionInterval(contentIndex, contentIndex);
            if (flag != 0) {
                table.setRowSelectionInterval(defaultRow,
                                        defaultRow);
            }
        }
        else {
            table.setRowSelectionInterval(defaultRow,
                                    defaultRow);

        }
        onFocus();
        int option = JOptionPane.showConfirmDialog(owner,
                                ResourceStrings2.translate(STRINGS[32]) + " "
                                        + selectedRows.length + " "
                                        + ResourceStrings2.translate(STRINGS[30]),
                                ResourceStrings2.translate(STRINGS[38]),
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.WARNING_MESSAGE);
        // Any answer other than yes, including closing the dialog, cancels before a session is
        // opened.
        if (option != JOptionPane.YES_OPTION) {
            return;
        }
        int selectedRow = 0;
        Vector removeRows = new Vector(selectedRows.length);
        Vector removedTables = new Vector(selectedRows.length);

        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        try {
            // for each selected row
            for (int i = 0; i < selectedRows.length; i++) {
                Vector rowData = (Vector)model.getDataVector().get(
                                        selectedRows[i]);
                Long lKey = ((FormattedCellValue)rowData.get(0))
                                        .getSourceId();

                GekCodeTable dataItem = (GekCodeTable)session.load(
                                        GekCodeTable.class, lKey);

                // check for belonging to the current user
                if (!(super.getNode().isSelectedFor(dataItem.getEditorId()))) {
                    tx.rollback();
                    LocalDBUtil.closeSession();
                    JOptionPane.showMessageDialog(owner,
                                            ResourceStrings2.translate(STRINGS[35]),
                                            ResourceStrings2
                                                    .translate(STRINGS[36]),
                                            JOptionPane.INFORMATION_MESSAGE);
                    return;
                }

                // Dependent references are cleared to an empty code rather than deleted, so those
                // records stay but no longer point at a GEK code.
                String gekCode = dataItem.getGroupCode()
                                        + STRINGS[28] + dataItem.getTitle();

                // show wait cursor
                AppUtil.setWaitCursor(owner);

                //synchronize assembly rows stored in the database
                for (Iterator iterator = session
                                        .createQuery(
                                                                STRINGS[37]
                                                                        + gekCode
                                                                        + "")
                                        .iterate(); iterator.hasNext();) {
                    AssemblyTable dataAssembly = (AssemblyTable)iterator.next();
                    dataAssembly.setGekCode("");
                    // clone for the panel
                    assemblyList.add(dataAssembly.clone());
                    session.update(dataAssembly);
                    if (flag != 0) {
                        break;
                    }
                }

                //synchronize equipment rows stored in the database
                for (Iterator iterator = session
                                        .createQuery(
                                                                STRINGS[26]
                                                                        + gekCode
                                                                        + "")
                                        .iterate(); iterator.hasNext();) {
                    EquipmentTable dataEquipment = (EquipmentTable)iterator
                                            .next();
                    dataEquipment.setGekCode("");
                    // clone for the panel
                    equipmentList.add(dataEquipment.clone());
                    session.update(dataEquipment);
                    if (flag != 0) {
                        break;
                    }
                }

                //synchronize subcontractor rows stored in the database
                for (Iterator iterator = session
                                        .createQuery(
                                                                STRINGS[25]
                                                                        + gekCode
                                                                        + "")
                                        .iterate(); iterator.hasNext();) {
                    SubcontractorTable dataSubcontractor = (SubcontractorTable)iterator
                                            .next();
                    dataSubcontractor.setGroupCode("");
                    // clone subcontractor item for panel
                    subcontractorList.add(dataSubcontractor
                                            .clone());
                    session.update(dataSubcontractor);
                    if (flag != 0) {
                        break;
                    }
                }

                //synchronize labor rows stored in the database
                for (Iterator iterator = session
                                        .createQuery(
                                                                STRINGS[31]
                                                                        + gekCode
                                                                        + "")
                                        .iterate(); iterator.hasNext();) {
                    LaborTable dataLabor = (LaborTable)iterator.next();
                    dataLabor.setGekCode("");
                    // clone labor item for panel
                    laborList.add(dataLabor.clone());
                    session.update(dataLabor);
                    if (flag != 0) {
                        break;
                    }
                }

                //synchronize supplier rows stored in the database
                for (Iterator iterator = session
                                        .createQuery(
                                                                STRINGS[27]
                                                                        + gekCode
                                                                        + "")
                                        .iterate(); iterator.hasNext();) {
                    SupplierTable dataSupplier = (SupplierTable)iterator
                                            .next();
                    dataSupplier.setGekCode("");
                    // clone supplier item for panel
                    supplierList.add(dataSupplier.clone());
                    session.update(dataSupplier);
                    if (flag != 0) {
                        break;
                    }
                }

                //query every material table with the changed gek code
                for (Iterator iterator = session
                                        .createQuery(
                                                                STRINGS[29]
                                                                        + gekCode
                                                                        + "")
                                        .iterate(); iterator.hasNext();) {
                    MaterialTable dataMaterial = (MaterialTable)iterator
                                            .next();
                    dataMaterial.setGekCode("");
                    // clone material item for panel
                    materialList.add(dataMaterial.clone());
                    session.update(dataMaterial);
                    if (flag != 0) {
                        break;
                    }
                }

                //query every consumable table with the changed gek code
                for (Iterator iterator = session
                                        .createQuery(
                                                                STRINGS[39]
                                                                        + gekCode
                                                                        + "")
                                        .iterate(); iterator.hasNext();) {
                    ConsumableTable dataConsumable = (ConsumableTable)iterator
                                            .next();
                    dataConsumable.setGekCode("");
                    // clone consumable item for panel
                    consumableList.add(dataConsumable.clone());
                    session.update(dataConsumable);
                    if (flag != 0) {
                        break;
                    }
                }

                AppUtil.setDefaultCursor(owner);

                // The clone keeps the values for the companion panel, since dataItem is deleted
                // from the session on the next line.
                removedTables.add(dataItem.clone());
                session.delete(dataItem);
                // Row vectors are kept instead of indexes, because removing by index would shift
                // later rows. Example: deleting rows 1 and 3 of five, removing index 1 first moves
                // old row 3 to index 2.
                removeRows.add(model.getDataVector().get(selectedRows[i]));
                if (flag != 0) {
                    break;
                }
            }
            // All deletions and reference clears in the batch commit together.
            tx.commit();
        }
        catch (Exception e) {
            tx.rollback();
            e.printStackTrace();
            LocalDBUtil.closeSession();
            AppUtil.setDefaultCursor(owner);
            JOptionPane.showMessageDialog(owner, ResourceStrings2
                                    .translate(STRINGS[34])
                                    + "\n"
                                    + e.getMessage(), ResourceStrings2
                                    .translate(STRINGS[33]),
                                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        LocalDBUtil.closeSession();

        //update the panels

        //assemblies panel
        for (Iterator iterator = assemblyList.iterator(); iterator
                                .hasNext();) {
            AssemblyTable oldAssembly = (AssemblyTable)iterator.next();
            assemblyPanel.updateAssembly(oldAssembly);
            if (flag != 0) {
                break;
            }
        }

        //equipment panel
        for (Iterator iterator1 = equipmentList.iterator(); iterator1
                                .hasNext();) {
            EquipmentTable oldEquipment = (EquipmentTable)iterator1
                                    .next();
            equipmentPanel.updateRow(oldEquipment);
            if (flag != 0) {
                break;
            }
        }

        //subcontractors panel
        for (Iterator iterator2 = subcontractorList.iterator(); iterator2
                                .hasNext();) {
            SubcontractorTable oldSubcontractor = (SubcontractorTable)iterator2
                                    .next();
            subcontractorPanel.updateRecord(oldSubcontractor);
            if (flag != 0) {
                break;
            }
        }

        //labor panel
        for (Iterator iterator3 = laborList.iterator(); iterator3.hasNext();) {
            LaborTable oldLabor = (LaborTable)iterator3.next();
            laborPanel.updateLabor(oldLabor);
            if (flag != 0) {
                break;
            }
        }

        //supplier panel
        for (Iterator iterator4 = supplierList.iterator(); iterator4
                                .hasNext();) {
            SupplierTable oldSupplier = (SupplierTable)iterator4.next();
            supplierPanel.updateRow(oldSupplier);
            if (flag != 0) {
                break;
            }
        }

        //material panel
        for (Iterator iterator5 = materialList.iterator(); iterator5
                                .hasNext();) {
            MaterialTable oldMaterial = (MaterialTable)iterator5.next();
            materialPanel.updateRow(oldMaterial);
            if (flag != 0) {
                break;
            }
        }

        //consumable panel
        for (Iterator iterator6 = consumableList.iterator(); iterator6
                                .hasNext();) {
            ConsumableTable oldConsumable = (ConsumableTable)iterator6
                                    .next();
            consumablePanel.replaceTable(oldConsumable);
            if (flag != 0) {
                break;
            }
        }

        int length = removedTables.size();
        for (int iNext = 0; iNext < length; iNext++) {
            GekCodeTable dataItem = (GekCodeTable)removedTables.get(iNext);
            // Removal by the stored vector does not depend on earlier removals, as index-based
            // removal would.
            model.getDataVector().remove(removeRows.get(iNext));

            // update the companion dialog view if present
            if (dialog == null) {
                GekCodeDialog3.getInstance(owner).getCodePanel()
                                        .removeRecord(dataItem);
            }
            // Ends up as the last deleted row's index, which becomes the base for the next
            // selection.
            selectedRow = selectedRows[iNext];
            if (flag != 0) {
                break;
            }
        }

        // select next row
        if (model.getDataVector().size() == 0) {

            table.requestFocus();

            // show feedback
            showStatus((String) null);
            buildContent();
            return;
        }
        // Example: six rows, rows 4 and 5 deleted, leaves four rows; selectedRow 5 is clamped to
        // 3.
        if (model.getDataVector().size() <= selectedRow) {
            selectedRow = model.getDataVector().size() - 1;
        }

        // make sure the data item is selected
        Rectangle rect = table.getCellRect(selectedRow, table
                                .getSelectedColumn(), true);
        table.scrollRectToVisible(rect);
        table.setRowSelectionInterval(selectedRow, selectedRow);
        table.requestFocus();
        valueChanged(null);
        showStatus((String) null);
        buildContent();
    }

    public void deleteCurrent() {
        // Deletes the selected record after a per-record confirmation, or hands off to
        // deleteSelected in multi-select mode.
        int flag = ValueEntryPanel.skipFlag;
        // check for belonging to the current user
        if (!(super.getNode().isSelected())) {
            JOptionPane.showMessageDialog(owner, ResourceStrings2
                                    .translate(STRINGS[35]), ResourceStrings2
                                    .translate(STRINGS[36]), JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        if (multiSelect) {
            deleteSelected();
            return;
        }

        // for synchronizing changes in the workspace
        AssemblyPanel assemblyPanel = (AssemblyPanel)owner
                                .getDesktop().getPanel((byte) 57);
        EquipmentListPanel equipmentPanel = (EquipmentListPanel)owner
                                .getDesktop().getPanel((byte) 53);
        SubcontractorPanel subcontractorPanel = (SubcontractorPanel)owner
                                .getDesktop().getPanel((byte) 55);
        LaborTablePanel laborPanel = (LaborTablePanel)owner
                                .getDesktop().getPanel((byte) 52);
        MaterialListPanel materialPanel = (MaterialListPanel)owner
                                .getDesktop().getPanel((byte) 54);
        SupplierPanel supplierPanel = (SupplierPanel)owner
                                .getDesktop().getPanel((byte) 56);
        ConsumableTablePanel consumablePanel = (ConsumableTablePanel)owner
                                .getDesktop().getPanel((byte) 65);

        // init lists; holds temporary clones of records that have been changed via
        // cascade operations
        Vector assemblyList = new Vector();
        Vector equipmentList = new Vector();
        Vector subcontractorList = new Vector();
        Vector laborList = new Vector();
        Vector supplierList = new Vector();
        Vector materialList = new Vector();
        Vector consumableList = new Vector();

        GekCodeTable dataItem = null;
        int selectedRow = table.getSelectedRow();

        // nothing selected
        if (selectedRow == -1) {
            return;
        }

        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        //load selected row
        try {
            Vector rowData = (Vector)model.getDataVector().get(selectedRow);
            Long lKey = ((FormattedCellValue)rowData.get(0))
                                    .getSourceId();
            GekCodeTable oldData = (GekCodeTable)session.load(
                                    GekCodeTable.class, lKey);

            // check for belonging to the current user
            if (!(super.getNode().isSelectedFor(oldData.getEditorId()))) {
                tx.commit();
                LocalDBUtil.closeSession();
                JOptionPane.showMessageDialog(owner,
                                        ResourceStrings2.translate(STRINGS[35]),
                                        ResourceStrings2
                                                .translate(STRINGS[36]),
                                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // The confirm dialog gets the loaded record. Any result other than 0 commits the
            // unused transaction and leaves everything unchanged.
            if (DeleteConfirmDialog.showGekCodeDialog(owner, oldData) != 0) {
                tx.commit();
                LocalDBUtil.closeSession();
                return;
            }

            // Same composite code as saveRecord and deleteSelected: group code, separator, title.
            String gekCode = oldData.getGroupCode()
                                    + STRINGS[28] + oldData.getTitle();

            // show wait cursor
            AppUtil.setWaitCursor(owner);

            //synchronize assembly rows stored in the database
            for (Iterator iterator = session.createQuery(
                                    STRINGS[37] + gekCode + "").iterate();iterator
                                    .hasNext();) {
                AssemblyTable dataAssembly = (AssemblyTable)iterator.next();
                dataAssembly.setGekCode("");
                // clone for the panel
                assemblyList.add(dataAssembly.clone());
                session.update(dataAssembly);
                if (flag != 0) {
                    break;
                }
            }

            //synchronize equipment rows stored in the database
            for (Iterator iterator = session.createQuery(
                                    STRINGS[26] + gekCode + "").iterate();iterator
                                    .hasNext();) {
                EquipmentTable dataEquipment = (EquipmentTable)iterator
                                        .next();
                dataEquipment.setGekCode("");
                // clone for the panel
                equipmentList.add(dataEquipment.clone());
                session.update(dataEquipment);
                if (flag != 0) {
                    break;
                }

            }

            //synchronize subcontractor rows stored in the database
            for (Iterator iterator = session.createQuery(
                                    STRINGS[25] + gekCode + "").iterate();iterator
                                    .hasNext();) {
                SubcontractorTable dataSubcontractor = (SubcontractorTable)iterator
                                        .next();
                dataSubcontractor.setGroupCode("");
                // clone subcontractor item for panel
                subcontractorList.add(dataSubcontractor
                                        .clone());
                session.update(dataSubcontractor);
                if (flag != 0) {
                    break;
                }

            }

            //synchronize labor rows stored in the database
            for (Iterator iterator = session.createQuery(
                                    STRINGS[31] + gekCode + "").iterate();iterator
                                    .hasNext();) {
                LaborTable dataLabor = (LaborTable)iterator.next();
                dataLabor.setGekCode("");
                // clone labor item for panel
                laborList.add(dataLabor.clone());
                session.update(dataLabor);
                if (flag != 0) {
                    break;
                }

            }

            //synchronize supplier rows stored in the database
            for (Iterator iterator = session.createQuery(
                                    STRINGS[27] + gekCode + "").iterate();iterator
                                    .hasNext();) {
                SupplierTable dataSupplier = (SupplierTable)iterator.next();
                dataSupplier.setGekCode("");
                // clone supplier item for panel
                supplierList.add(dataSupplier.clone());
                session.update(dataSupplier);
                if (flag != 0) {
                    break;
                }

            }

            //query every material table with the changed gek code
            for (Iterator iterator = session.createQuery(
                                    STRINGS[29] + gekCode + "").iterate();iterator
                                    .hasNext();) {
                MaterialTable dataMaterial = (MaterialTable)iterator.next();
                dataMaterial.setGekCode("");
                // clone material item for panel
                materialList.add(dataMaterial.clone());
                session.update(dataMaterial);
                if (flag != 0) {
                    break;
                }
            }

            //query every consumable table with the changed gek code
            for (Iterator iterator = session.createQuery(
                                    STRINGS[39] + gekCode + "").iterate();iterator
                                    .hasNext();) {
                ConsumableTable dataConsumable = (ConsumableTable)iterator
                                        .next();
                dataConsumable.setGekCode("");
                // clone consumable item for panel
                consumableList.add(dataConsumable.clone());
                session.update(dataConsumable);
                if (flag != 0) {
                    break;
                }

            }

            AppUtil.setDefaultCursor(owner);
            session.delete(oldData);
            // Cloned after deletion so the companion panel still gets the record's values.
            dataItem = (GekCodeTable)oldData.clone();
            // With a nonzero flag, the commit happens here and the method returns before the
            // panels and the table are updated.
            if (flag != 0) {
                tx.commit();
                LocalDBUtil.closeSession();
                return;
            }
            tx.commit();
        }
        catch (Exception e) {
            tx.rollback();
            LocalDBUtil.closeSession();
            AppUtil.setDefaultCursor(owner);
            e.printStackTrace();
            JOptionPane.showMessageDialog(owner, ResourceStrings2
                                    .translate(STRINGS[34])
                                    + "\n"
                                    + e.getMessage(), ResourceStrings2
                                    .translate(STRINGS[33]),
                                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        LocalDBUtil.closeSession();

        //update the panels

        //assemblies panel
        for (Iterator iterator = assemblyList.iterator(); iterator
                                .hasNext();) {
            AssemblyTable oldAssembly = (AssemblyTable)iterator.next();
            assemblyPanel.updateAssembly(oldAssembly);
            if (flag != 0) {
                break;
            }
        }

        //equipment panel
        for (Iterator iterator1 = equipmentList.iterator(); iterator1
                                .hasNext();) {
            EquipmentTable oldEquipment = (EquipmentTable)iterator1
                                    .next();
            equipmentPanel.updateRow(oldEquipment);
            if (flag != 0) {
                break;
            }
        }

        //subcontractors panel
        for (Iterator iterator2 = subcontractorList.iterator(); iterator2
                                .hasNext();) {
            SubcontractorTable oldSubcontractor = (SubcontractorTable)iterator2
                                    .next();
            subcontractorPanel.updateRecord(oldSubcontractor);
            if (flag != 0) {
                break;
            }
        }

        //labor panel
        for (Iterator iterator3 = laborList.iterator(); iterator3.hasNext();) {
            LaborTable oldLabor = (LaborTable)iterator3.next();
            laborPanel.updateLabor(oldLabor);
            if (flag != 0) {
                break;
            }
        }

        //supplier panel
        for (Iterator iterator4 = supplierList.iterator(); iterator4
                                .hasNext();) {
            SupplierTable oldSupplier = (SupplierTable)iterator4.next();
            supplierPanel.updateRow(oldSupplier);
            if (flag != 0) {
                break;
            }
        }

        //material panel
        for (Iterator iterator5 = materialList.iterator(); iterator5
                                .hasNext();) {
            MaterialTable oldMaterial = (MaterialTable)iterator5.next();
            materialPanel.updateRow(oldMaterial);
            if (flag != 0) {
                break;
            }
        }

        //consumable panel
        for (Iterator iterator6 = consumableList.iterator(); iterator6
                                .hasNext();) {
            ConsumableTable oldConsumable = (ConsumableTable)iterator6
                                    .next();
            consumablePanel.replaceTable(oldConsumable);
            if (flag != 0) {
                break;
            }
        }

        // update the companion dialog view if present
        if (dialog == null) {
            GekCodeDialog3.getInstance(owner).getCodePanel()
                            .removeRecord(dataItem);
        }
        // The row is removed by index, which is safe for a single row since no later index is used
        // afterwards.
        model.getDataVector().remove(selectedRow);
        if (model.getDataVector().size() == 0) {

            // clear contents
            detailArea.setText("");
            table.requestFocus();

            // show feedback
            showStatus((String) null);
            buildContent();
            return;
        }
        // Same rule as removeRecord: removing the last row selects the one before it.
        if (model.getDataVector().size() == selectedRow) {
            selectedRow--;
        }

        // make sure the data item is selected
        int contentIndex = selectedRow;
        Rectangle rect = table.getCellRect(contentIndex, table
                                .getSelectedColumn(), true);
        table.scrollRectToVisible(rect);
        table.setRowSelectionInterval(contentIndex, contentIndex);
        table.requestFocus();
        valueChanged(null);
        showStatus((String) null);
        buildContent();
    }

    // --- multiple selection removal ---
    public void removeSelectedRows() {
        // Removes the selected rows from the table only, with no database change, then selects a
        // nearby row.
        int flag = ValueEntryPanel.skipFlag;
        int rows[] = table.getSelectedRows();
        int selectedRow = table.getSelectedRow();

        // Leaves multi-select mode before removing, like deleteSelected.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (selectedRow != -1) {
            table.setRowSelectionInterval(selectedRow, selectedRow);
            if (flag != 0) {
                table.setRowSelectionInterval(defaultRow,
                                        defaultRow);
            }
        }
        else {
            table.setRowSelectionInterval(defaultRow,
                                    defaultRow);

        }

        onFocus();

        // remove selected rows
        int contentIndex = 0;
        // Row vectors are collected first and removed by object, so earlier removals cannot shift
        // the later indexes.
        Vector removedItems = new Vector(rows.length);
        for (int l = 0; l < rows.length; l++) {
            removedItems.add(model.getDataVector().get(rows[l]));
            if (flag != 0) {
                break;
            }
        }
        for (int k = 0; k < rows.length; k++) {
            model.getDataVector().remove(removedItems.get(k));
            // contentIndex ends as the last selected index and is clamped below if the table
            // shrank past it.
            contentIndex = rows[k];
            if (flag != 0) {
                break;
            }
        }
        model.getDataVector().remove(rows);

        // select next row
        if (model.getDataVector().size() == 0) {

            // clear contents
            detailArea.setText("");
            table.requestFocus();

            // show feedback
            showStatus((String) null);
            buildContent();
            return;
        }
        // Example: five rows, rows 3 and 4 removed, leaves three; contentIndex 4 is clamped to 2.
        if (model.getDataVector().size() <= contentIndex) {
            contentIndex = model.getDataVector().size() - 1;
        }

        // make sure the data item is selected
        Rectangle rect = table.getCellRect(contentIndex, table
                                .getSelectedColumn(), true);
        table.scrollRectToVisible(rect);
        table.setRowSelectionInterval(contentIndex, contentIndex);
        table.requestFocus();
        valueChanged(null);
        showStatus((String) null);
        buildContent();
    }

    public void removeCurrentRow() {
        // Single-row form of removeSelectedRows: table only, no database change.
        if (multiSelect) {
            removeSelectedRows();
            return;
        }
        int selectedRow = table.getSelectedRow();
        // In a non-empty table a row must be selected, since remove(-1) would throw.
        if (model.getDataVector().size() == 0) {
            return;
        }
        model.getDataVector().remove(selectedRow);
        if (model.getDataVector().size() == 0) {

            // clear contents
            detailArea.setText("");
            table.requestFocus();

            // show feedback
            showStatus((String) null);
            buildContent();
            return;
        }
        if (model.getDataVector().size() == selectedRow) {
            selectedRow--;
        }

        // make sure the data item is selected
        int contentIndex = selectedRow;
        Rectangle rect = table.getCellRect(contentIndex, table
                                .getSelectedColumn(), true);
        table.scrollRectToVisible(rect);
        table.setRowSelectionInterval(contentIndex, contentIndex);
        table.requestFocus();
        valueChanged(null);
        showStatus((String) null);
        buildContent();
    }

    // --- bulk editing ---
    public int getSelectedCount() {
        // -1 means no bulk edit is set up, which keeps it apart from a prepared edit with zero
        // rows.
        if (editedRows == null) {
            return -1;
        }
        return editedRows.length;
    }

    public GekCodeTable getEditedTable() {
        return editedTable;
    }

    public String getEditedField() {
        return editedField;
    }

    /**
     * Copies one field from the template record into every record of editedRows, except the
     * template's own record, in one transaction. It then refreshes those rows and clears the
     * pending edit.
     */
    public void applyEditToSelected() {
        int flag = ValueEntryPanel.skipFlag;
        // Does nothing unless the template, the field and the row list are all set.
        if (editedTable == null || editedField == null || editedRows == null) {
            return;
        }

        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        Vector dirtyRows = new Vector(editedRows.length - 1);
        try {
            ProgressDialog.getInstance(owner).setLabelText(
                                    ResourceStrings2.translate(STRINGS[74]));
            // startProgress(-1) is used while the work size is not shown; the same call opens the
            // fetch phase in runQuery and reloadAll.
            ProgressDialog.getInstance(owner).startProgress(-1);
            ProgressDialog.getInstance(owner).setProgress(0);
            Long lKey = null;
            // Taken once, so every record changed in this batch gets the same last-update time.
            long lTimeStamp = System.currentTimeMillis();
            for (int j = 0; j < editedRows.length; j++) {
                Vector rowData = (Vector)model.getDataVector().get(
                                        editedRows[j]);
                lKey = ((FormattedCellValue)rowData.get(0))
                                        .getSourceId();
                rowUpdate: {
                    // The template's own record is skipped; only other rows are changed.
                    if (!lKey.equals(editedTable.getGekCodeId())) {
                        GekCodeTable dataItem = (GekCodeTable)session
                                                .load(GekCodeTable.class, lKey);

                        // check for belonging to the current user
                        if (!dataItem.getEditorId().equals(LocalDBProperties.getInstance(false).getUserId())
                                && !getNode().isSelectedFor(dataItem.getEditorId())) {

                            // notify the user of the problem
                            String sTitle = ResourceStrings2
                                                    .translate(STRINGS[75]);
                            String sMsg = ResourceStrings2
                                                    .translate(STRINGS[73])
                                                    + "\n"
                                                    + dataItem.toString();
                            JOptionPane.showMessageDialog(owner, sMsg,
                                                    sTitle, JOptionPane.WARNING_MESSAGE);
                            // proceed onto the next selected row
                            if (flag == 0) {
                                break rowUpdate;
                            }
                        }
                        // set the last modifier id to the current user id
                        dataItem.setEditorId(LocalDBProperties.getInstance(false)
                                                .getUserId());

                        // apply changes
                        dataItem.setFieldData(editedField, editedTable);

                        // update time stamp
                        dataItem.setLastUpdate(new Timestamp(lTimeStamp));

                        // remember refreshable rows
                        dirtyRows.add(dataItem.clone());

                        // update changes to database
                        session.update(dataItem);
                    }
                }
                if (flag != 0) {
                    break;
                }
            }
            tx.commit();
        }
        catch (Exception e) {
            tx.rollback();
            ProgressDialog.getInstance(owner).stopProgress();
            ProgressDialog.getInstance(owner).resetMessage();
            LocalDBUtil.closeSession();
            JOptionPane.showMessageDialog(owner,
                                    ResourceStrings2.translate(STRINGS[72])
                                            + STRINGS[77]
                                            + e.getMessage(),
                                    ResourceStrings2.translate(STRINGS[76]),
                                    JOptionPane.ERROR_MESSAGE);
            // The pending edit is cleared on failure too, so a repeat call does nothing until a
            // new edit is set up.
            editedTable = null;
            editedField = null;
            editedRows = null;
            return;
        }
        LocalDBUtil.closeSession();

        // reget model values for dirty rows
        Enumeration iterator = dirtyRows.elements();
        do {
            if (!(iterator.hasMoreElements())) {
                break;
            }
            GekCodeTable dataItem = (GekCodeTable)iterator
                                    .nextElement();

            // refresh updated row
            refreshRow(dataItem);
            if (flag != 0) {
                break;
            }
        }
        while (true);

        valueChanged(null);
        showStatus((String) null);
        ProgressDialog.getInstance(owner).stopProgress();
        ProgressDialog.getInstance(owner).resetMessage();
        editedTable = null;
        editedField = null;
        editedRows = null;
    }

    // --- data search feature ---
    public void runQuery(String sQuery, String sStatus) {
        // Replaces the table's rows with the results of sQuery, which must return GekCodeTable
        // entities, and keeps the previously selected record selected when it is among them.
        // sStatus is appended to the title afterwards.
        int flag = ValueEntryPanel.skipFlag;
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        int selectedRow = table.getSelectedRow();

        Long lItemKey = null;
        boolean found = false;
        Vector selectedRowData;
        // When rows exist, a row must be selected so its key can be remembered; lItemKey stays
        // null for an empty table.
        if (model.getDataVector().size() != 0) {
            selectedRowData = (Vector)model.getDataVector().get(
                                    selectedRow);
            lItemKey = ((FormattedCellValue)selectedRowData.get(0))
                                    .getSourceId();
        }
        try {

            // prepare progress panel for list fetch and initial fetch
            ProgressDialog.getInstance(owner).setLabelText(
                                    ResourceStrings2.translate(STRINGS[55]));
            ProgressDialog.getInstance(owner).startProgress(-1);
            ProgressDialog.getInstance(owner).setProgress(0);

            // build the list first to get the size
            List list = session.createQuery(sQuery).list();

            // get number of list elements
            int count = list.size();

            // check for no matches
            if (count == 0) {
                tx.commit();
                LocalDBUtil.closeSession();
                ProgressDialog.getInstance(owner).stopProgress();
                ProgressDialog.getInstance(owner).resetMessage();

                // give user a message
                JOptionPane.showMessageDialog(owner, ResourceStrings2.translate(STRINGS[64]),
                                        ResourceStrings2.translate(STRINGS[63]),
                                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // if the number of elements exceeds the max rows setting warn
            if (count > AppSettings.getInstance().getInt(
                            STRINGS[65])) {

                // give the user a warning message
                tx.commit();
                LocalDBUtil.closeSession();
                ProgressDialog.getInstance(owner).stopProgress();
                ProgressDialog.getInstance(owner).resetMessage();
                String sTitle = ResourceStrings2.translate(STRINGS[66]);
                String sMsg = ResourceStrings2.translate(STRINGS[58])
                                        + count
                                        + ResourceStrings2.translate(STRINGS[57])
                                        + "\n"
                                        + ResourceStrings2.translate(STRINGS[61]);
                JOptionPane.showMessageDialog(owner, sMsg, sTitle,
                                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // prepare progress panel and total count for table data fetch and display
            ProgressDialog.getInstance(owner).setLabelText(
                                    ResourceStrings2.translate(STRINGS[59]));
            ProgressDialog.getInstance(owner).startProgress(count);
            Iterator i = list.iterator();

            // query every item into a data vector
            model.getDataVector().clear();
            int r = 0;
            while (i.hasNext()) {
                GekCodeTable dataItem = (GekCodeTable)i
                                        .next();

                Vector rowData = new Vector(table.getColumnModel()
                                        .getColumnCount());
                for (int l = 0; l < fieldNames.length; l++) {
                    if (model.hasColumn(fieldNames[l])) {
                        Object data = dataItem
                                                .valueForField(fieldNames[l]);
                        Long lKey = dataItem.getGekCodeId();
                        if (lKey.equals(lItemKey)) {
                            found = true;
                        }
                        if (lItemKey != null && lKey.equals(lItemKey)) {
                            // The row is added after this loop, so the current size is the index
                            // it will get. Example: the remembered key arriving third gives 2.
                            selectedRow = model.getDataVector()
                                                    .size();
                        }
                        rowData.add(new FormattedCellValue(data,
                                                fieldNames[l], lKey, false,
                                                true));
                    }
                    if (flag != 0) {
                        break;
                    }
                }
                ProgressDialog.getInstance(owner).setProgress(
                                        ++r);
                model.getDataVector().add(rowData);
                if (flag != 0) {
                    break;
                }
            }

            tx.commit();
        }
        catch (Exception e) {
            tx.rollback();
            ProgressDialog.getInstance(owner).stopProgress();
            ProgressDialog.getInstance(owner).resetMessage();
            LocalDBUtil.closeSession();
            JOptionPane.showMessageDialog(owner,
                                    ResourceStrings2.translate(STRINGS[62])
                                            + e.getMessage()
                                            + "\n"
                                            + ResourceStrings2.translate(STRINGS[56]),
                                    ResourceStrings2.translate(STRINGS[60]),
                                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        selection: {
            // No remembered key, so the last loaded row is selected.
            if (lItemKey == null) {

                // select the last row
                table
                                        .setRowSelectionInterval(model.getDataVector()
                                                                .size() - 1, model.getDataVector()
                                                                .size() - 1);
                if (flag == 0) {
                    break selection;
                }
            }
            // If the remembered record is not among the results, row 0 is selected; otherwise its
            // recorded index is.
            if (!found) {

                // the old row is gone, select the first row
                table.setRowSelectionInterval(0, 0);
                if (flag != 0) {
                    table.setRowSelectionInterval(selectedRow, selectedRow);
                }
            }
            else {

                // reselect the old row since it's still in the table
                table.setRowSelectionInterval(selectedRow, selectedRow);
            }
        }
        LocalDBUtil.closeSession();

        // sort after row refresh
        int contentIndex = sortRows();

        Rectangle rect = table.getCellRect(contentIndex,
                                table.getSelectedColumn(), true);
        table.scrollRectToVisible(rect);
        table.setRowSelectionInterval(contentIndex, contentIndex);

        // treat this as if the table selection has just changed
        valueChanged(null);

        // show status indicating results
        showStatus(sStatus);
        ProgressDialog.getInstance(owner).stopProgress();
        ProgressDialog.getInstance(owner).resetMessage();
    }

    // --- all items method... ---
    public void clearRecords() {
        // Empties the table only, with no database change; an already empty table returns at once,
        // leaving the controls as they are.
        if (model.getDataVector().size() == 0) {
            return;
        }

        // remove all rows from the table
        model.getDataVector().clear();

        // update controls/feedback
        printButton.setEnabled(false);
        searchButton.setEnabled(false);
        deleteButton.setEnabled(false);
        acceptButton.setEnabled(false);
        detailArea.setText("");
        showStatus((String) null);
        buildContent();
    }

    public void reloadAll() {
        // Loads every stored record into the table, unless the count shows nothing to load.
        int flag = ValueEntryPanel.skipFlag;
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        // The count query runs before the try, so a failure here is not caught in this method.
        int listcount = ((Integer)session.createQuery(
                                STRINGS[68]).iterate().next())
                                .intValue();
        int selectedRow = table.getSelectedRow();

        Long lItemKey = null;
        Vector selectedRowData;
        if (model.getDataVector().size() != 0) {
            selectedRowData = (Vector)model.getDataVector().get(
                                    selectedRow);
            lItemKey = ((FormattedCellValue)selectedRowData.get(0))
                                    .getSourceId();
        }
        try {
            // Reloading is skipped when nothing is stored or the row count already equals the
            // stored count. Example: 140 stored and 140 shown only rebuilds the controls, even if
            // the rows hold other records.
            if (listcount == 0 || listcount == model.getDataVector().size()) {
                tx.commit();
                LocalDBUtil.closeSession();
                buildContent();
                return;
            }
            // prepare progress panel for list fetch and initial fetch
            ProgressDialog.getInstance(owner).setLabelText(
                                    ResourceStrings2.translate(STRINGS[55]));
            ProgressDialog.getInstance(owner).startProgress(-1);
            ProgressDialog.getInstance(owner).setProgress(0);

            // The STRINGS[71] query returns the full record list; its size was taken from the
            // count query above.
            Iterator i = session.createQuery(
                                    STRINGS[71]).list().iterator();

            // prepare progress panel and total count for table data fetch and display
            ProgressDialog.getInstance(owner).startProgress(listcount);

            // query every item into a data vector
            model.getDataVector().clear();
            int r = 0;
            ProgressDialog.getInstance(owner).setLabelText(
                                    ResourceStrings2.translate(STRINGS[59]));
            while (i.hasNext()) {
                GekCodeTable dataItem = (GekCodeTable)i
                                        .next();

                Vector rowData = new Vector(table.getColumnModel()
                                        .getColumnCount());
                for (int l = 0; l < fieldNames.length; l++) {
                    if (model.hasColumn(fieldNames[l])) {
                        Object data = dataItem
                                                .valueForField(fieldNames[l]);
                        Long lKey = dataItem.getGekCodeId();
                        if (lItemKey != null && lKey.equals(lItemKey)) {
                            selectedRow = model.getDataVector()
                                                    .size();
                        }
                        rowData.add(new FormattedCellValue(data,
                                                fieldNames[l], lKey, false,
                                                true));
                    }
                    if (flag != 0) {
                        break;
                    }
                }
                ProgressDialog.getInstance(owner).setProgress(
                                        ++r);
                model.getDataVector().add(rowData);
                if (flag != 0) {
                    break;
                }
            }

            tx.commit();
        }
        catch (Exception e) {
            tx.rollback();
        }
        // With no remembered key, the last row is selected. Otherwise selectedRow holds the
        // remembered record's new index if it was loaded, or the old index if not.
        if (lItemKey == null) {

            // select the last row
            table
                                    .setRowSelectionInterval(model.getDataVector()
                                                            .size() - 1, model.getDataVector()
                                                            .size() - 1);
            if (flag != 0) {
                table.setRowSelectionInterval(selectedRow,selectedRow);
            }
        }
        else {

            // reselect the old row
            table.setRowSelectionInterval(selectedRow,selectedRow);
        }
        LocalDBUtil.closeSession();

        // sort after row refresh
        int contentIndex = sortRows();

        Rectangle rect = table.getCellRect(contentIndex,
                                table.getSelectedColumn(), true);
        table.scrollRectToVisible(rect);
        table.setRowSelectionInterval(contentIndex, contentIndex);

        // treat this as if the table selection has just changed
        valueChanged(null);

        // show status indicating results
        showStatus((String) null);
        ProgressDialog.getInstance(owner).stopProgress();
        ProgressDialog.getInstance(owner).resetMessage();
    }

    // --- save column layout ---
    public void saveColumnLayout() {
        // Writes the current column order and widths, resize mode, row height and sort settings
        // back to the keys buildUi reads.
        int flag = ValueEntryPanel.skipFlag;
        if (!this.initialized) {
            return;
        }

        // collect the column order and widths
        ArrayList indexes = new ArrayList(7);
        ArrayList widths = new ArrayList(7);
        TableColumn column = null;
        Enumeration columns = table.getTableHeader().getColumnModel()
                                .getColumns();
        // Each header's text is matched against columnTitles to recover its field index. Example:
        // headers titles[2] then titles[0] at 80 and 120 pixels give order {2, 0} and widths {80,
        // 120}.
        columnLoop: while (columns.hasMoreElements()) {
            column = (TableColumn)columns.nextElement();
            int j = 0;
            while (j < columnTitles.length) {
                if ((column.getHeaderValue().toString()).equals(columnTitles[j])) {
                    indexes.add("" + j);
                    widths.add("" + column.getWidth());
                    if (flag == 0) {
                        break;
                    }
                }
                j++;
                if (flag != 0) {
                    break columnLoop;
                }
            }
        }

        // transform to int and apply the values
        int indexVals[] = new int[indexes.size()];
        int widthVals[] = new int[widths.size()];
        // Indexes and widths are stored as strings and parsed back; a parse failure is printed and
        // leaves 0 in that slot.
        for (int i = 0; i < indexes.size(); i++) {
            try {
                indexVals[i] = Integer.parseInt((String)indexes.get(i));
                widthVals[i] = Integer.parseInt((String)widths.get(i));
            } catch (Exception e) { e.printStackTrace(); }
            if (flag != 0) {
                break;
            }
        }

        AppSettings.getInstance().setInts(
                                STRINGS[11], indexVals);
        AppSettings.getInstance().setInts(
                                STRINGS[2], widthVals);

        // save auto resize mode
        if (table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
            AppSettings.getInstance().setBoolean(
                                    STRINGS[4], false);
            if (flag != 0) {
                AppSettings.getInstance().setBoolean(
                                        STRINGS[4], true);
            }
        }
        else {
            AppSettings.getInstance().setBoolean(
                                    STRINGS[4], true);
        }

        // save table params
        AppSettings.getInstance().setInt(
                                STRINGS[15], table.getRowHeight());
        AppSettings.getInstance().setInt(
                                STRINGS[13], sortColumnIndex);
        AppSettings.getInstance().setBoolean(
                                STRINGS[3], sortDescending);
    }

    // --- retrieve the name of the column that has focus ---
    public String getSelectedColumnName() {
        // With no column selected, returns the same translated text used as the title of the sixth
        // column.
        int curcolumn = table.getSelectedColumn();
        if (curcolumn == -1) {
            return ResourceStrings2.translate(STRINGS[53]);
        }
        return table.getTableHeader().getColumnModel().getColumn(curcolumn)
                                .getHeaderValue().toString();
    }

    // --- listener methods ---
    @Override
    public void valueChanged(ListSelectionEvent lse) {
        // Shows the selected record's text in the detail area and enables the row buttons. Nothing
        // happens while the panel is dirty, so batch work is not slowed by detail queries.
        if (super.isDirty()) {
            return;
        }
        // With no rows, the row buttons are disabled, the text is cleared and no query runs.
        if (model.getDataVector().size() == 0) {
            printButton.setEnabled(false);
            searchButton.setEnabled(false);
            deleteButton.setEnabled(false);
            acceptButton.setEnabled(false);
            detailArea.setText("");
            return;
        }

        // get first selected row
        if (table.getSelectedRows().length == 0) {
            try {
                table.setRowSelectionInterval(lse.getFirstIndex(),
                                        lse.getFirstIndex());
            }
            catch (Exception e) {
                table.setRowSelectionInterval(0, 0);
            }
        }
        int index = table.getSelectedRow();
        Vector data = (Vector)model.getDataVector().get(index);
        Long lKey = ((FormattedCellValue)data.get(0)).getSourceId();

        // query the text shown for the selected record
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        try {
            // The text comes from one query: STRINGS[51], the first field name, STRINGS[50] and
            // the selected row's key.
            String text = (String)session
                                    .createQuery(
                                                            STRINGS[51]
                                                                    + GekCodeTable.FIELDS[0]
                                                                    + STRINGS[50] + lKey)
                                    .iterate().next();
            detailArea.setText(text);
            tx.commit();
        }
        catch (Exception e) {
            // currently ignore it
            tx.rollback();
        }
        LocalDBUtil.closeSession();

        printButton.setEnabled(true);
        searchButton.setEnabled(true);
        deleteButton.setEnabled(true);
        acceptButton.setEnabled(true);
    }

    /**
     * Turns the string into a new char array. A string of exactly one character has that character
     * XORed with a fixed mask; any other length passes through unchanged.
     */
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x6f;
        }
        return cs;
    }

    /**
     * XORs each character in place with one of five keys chosen by index modulo 5. Example: the
     * character at index 7 uses the key for remainder 2. The result is interned, so equal strings
     * share one instance, and the array passed in is modified.
     */
    private static String decode(char[] cs) {
        int length = cs.length;
        for (int i = 0; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 111;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
