/*
 * Shows a project's items in a sortable Swing table above a detail panel, and carries out every
 * change to them through Hibernate sessions on the project database. A second session on the local
 * database is used when resources are synchronised. Rows are Vectors of FormattedCellValue built
 * in fieldNames order, and the item id each cell carries is how every database method finds the
 * stored BoqItemTable again. A typical change loads the item, rewrites it and its resource links
 * in one transaction, commits and closes the session, then patches or rebuilds rows, re-sorts with
 * sortRows and calls valueChanged, setFilterText, buildContent and updateTitle. markDirty and
 * clearDirty bracket long operations by disabling and then recomputing every control.
 */
package galdavex.costos;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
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
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import galdavex.common.DataFlavors;
import galdavex.common.LocalDBProperties;
import galdavex.common.LocalDBUtil;
import galdavex.common.ProjectDBProperties;
import galdavex.common.ProjectDBUtil;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.local.GekCodeTable;
import galdavex.common.db.local.GroupCodeTable;
import galdavex.common.db.local.LaborTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.SubcontractorTable;
import galdavex.common.db.local.SupplierTable;
import galdavex.common.db.project.BoqItemAssemblyTable;
import galdavex.common.db.project.BoqItemConsumableTable;
import galdavex.common.db.project.BoqItemEquipmentTable;
import galdavex.common.db.project.BoqItemLaborTable;
import galdavex.common.db.project.BoqItemMaterialTable;
import galdavex.common.db.project.BoqItemSubcontractorTable;
import galdavex.common.db.project.BoqItemTable;
import galdavex.common.db.project.BoqItemTableList;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.jfree.report.JFreeReport;

/**
 * Panel for one project's item list. The class is its own ListSelectionListener, so every
 * selection change in itemTable reaches valueChanged, which reloads the detail panel. Rows in the
 * table model are Vectors of FormattedCellValue. Cell 0 of each row carries the database id that
 * every load, update and delete here uses to find the matching BoqItemTable.
 */
public class BoqItemPanel extends ReportBase implements ListSelectionListener {
    static boolean singleCharFlag;

    /**
     * Initial split pane divider position, fixed once per class load from an integer application
     * setting less 45 pixels. A stored value of 300, for example, puts the divider at 255.
     */
    protected final static int dividerLocation;

    /**
     * Field order used by every row builder. A cell is appended only for names the table model
     * reports through hasColumn, so a row's cells follow this order with hidden fields skipped.
     * refreshRow and updateItem walk the same array with a running cell index and depend on that
     * correspondence.
     */
    protected String[] fieldNames = BoqItemTable.FIELDS;

    /**
     * Translated column header texts, filled in the static block. updateColumn recognises special
     * columns by comparing a column's header value against translations of the same string-table
     * entries used here, so the two must stay in step.
     */
    protected final static String[] headerNames;

    /**
     * Main window given to the constructor. The menu bar, toolbars, clipboard helper, progress
     * dialog and button binder are all looked up through it.
     */
    protected MainFrame mainWindow = null;
    protected ReorderLockTable itemTable = null;
    protected JButton editButton = null;
    protected JButton addButton = null;
    protected JButton removeButton = null;
    protected JButton cutButton = null;
    protected JButton pasteButton = null;
    protected JButton findButton = null;
    protected JButton deselectButton = null;
    protected JButton insertButton = null;
    protected JButton resetButton = null;
    protected JButton updateButton = null;

    /**
     * Shows the selected row's item below the table. valueChanged, refreshRow and the delete,
     * clear and reload paths keep it in step with the selection.
     */
    protected BoqItemDetailPanel detailPanel = null;
    /**
     * Model holding one Vector of FormattedCellValue per item. getDataVector and getRowVector are
     * both used to reach those row Vectors throughout this class.
     */
    protected ColumnAwareTableModel3 tableModel = null;
    protected HeaderIconRenderer3 cellRenderer = null;
    protected TableContextMenu cellMouseListener = null;
    protected ColumnHeaderMenuListener headerMouseListener = null;
    protected AutoResizeRowHeightMenu toolbarListener = null;
    protected boolean loaded = false;
    protected TableColumn selectedColumn = null;

    protected JScrollPane scrollPane = null;
    protected JSplitPane splitPane = null;

    /**
     * Position, in itemTable's column model, of the column that sortRows orders by. It is a view
     * index and is converted to the model index before comparing.
     */
    protected int sortIndex = 0;
    /**
     * Sort direction, handed to RowColumnComparator in negated form by sortRows. It is set through
     * setAscending and returned by both refreshColors and isAscendingOrder.
     */
    protected boolean ascending;

    /**
     * Filter description last passed to setFilterText. Most row-changing methods call
     * setFilterText(null), which also resets the panel title.
     */
    protected String filterText = null;

    protected JToolBar toolBar = null;
    protected JPanel toolBarPanel = null;

    /**
     * Source item and field name for pasteCopiedField, which copies that field onto the rows
     * listed in selectedRows. It then resets all three fields to null, on success and on failure
     * alike.
     */
    protected BoqItemTable copiedItem = null;
    protected String copiedField = null;
    /**
     * View row indexes that pasteCopiedField writes to. getCopiedRowCount reports its length, or
     * -1 while it is null.
     */
    protected int[] selectedRows = null;

    /**
     * Chooses the multi-row path in copy, deleteSelectedItem and removeSelectedRow. onFocus turns
     * it off again.
     */
    boolean multiSelectMode = false;
    boolean readOnly = false;
    /**
     * Row selected when the table returns to single selection while no row is selected, in copy,
     * deleteSelectedItems and removeSelectedRows.
     */
    int anchorRow = 0;

    /**
     * Shared switch that most methods copy into a local bitFlag on entry. When it is set, most
     * loops stop after their first pass and several branches take their alternate path. The
     * comments in this class describe the behaviour with it unset.
     */
    public static boolean bypassFlag;

    /**
     * String table built once at class initialisation; each entry is its literal passed through
     * toChars and then toKey. Code below uses entries by index as icon names, resource keys,
     * layout constraints, message texts and the leading part of HQL queries, so an index must keep
     * referring to the same entry. The table is declared before the static block because static
     * initialisers run in textual order and that block reads several entries.
     */
    private static final String[] encryptedStrings = {toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")), toKey(toChars("")),
            toKey(toChars("")), toKey(toChars("")),
            toKey(toChars("")), toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")), toKey(toChars("")), toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")), toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")), toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")), toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")), toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")), toKey(toChars("")),
            toKey(toChars("")), toKey(toChars("")),
            toKey(toChars("")), toKey(toChars("")),
            toKey(toChars("")), toKey(toChars("")),
            toKey(toChars("")), toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")), toKey(toChars("")),
            toKey(toChars("")), toKey(toChars("")),
            toKey(toChars("")), toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")), toKey(toChars("")),
            toKey(toChars("")), toKey(toChars("")),
            toKey(toChars("")), toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")), toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")), toKey(toChars("")),
            toKey(toChars("")), toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars("")),
            toKey(toChars(""))};

    static {
        dividerLocation = AppSettings.getInstance().getInt(toKey(toChars(""))) - 45;
        // Header texts are translated once, when the class loads, and getHeaderNames returns this
        // same array afterwards. Entries 94 to 99, 63 and 104 are reused by updateColumn and
        // getSelectedColumnName, which compare against fresh translations of those same entries.
        headerNames = new String[]{ResourceStrings2.translate(toKey(toChars(""))),
                ResourceStrings2.translate(toKey(toChars(""))),
                ResourceStrings2.translate(toKey(toChars(""))),
                ResourceStrings2.translate(toKey(toChars(""))),
                ResourceStrings2.translate(toKey(toChars(""))), ResourceStrings2.translate(encryptedStrings[99]),
                ResourceStrings2.translate(encryptedStrings[98]), ResourceStrings2.translate(toKey(toChars(""))),
                ResourceStrings2.translate(encryptedStrings[96]),
                ResourceStrings2.translate(encryptedStrings[63]), ResourceStrings2.translate(toKey(toChars(""))),
                ResourceStrings2.translate(toKey(toChars(""))), ResourceStrings2.translate(encryptedStrings[94]),
                ResourceStrings2.translate(toKey(toChars(""))),
                ResourceStrings2.translate(toKey(toChars(""))), ResourceStrings2.translate(encryptedStrings[95]),
                ResourceStrings2.translate(encryptedStrings[97]), ResourceStrings2.translate(toKey(toChars(""))),
                ResourceStrings2.translate(encryptedStrings[104]),
                ResourceStrings2.translate(toKey(toChars("")))};
    }

    /**
     * Order matters here. super receives the icon and translated title, and initComponents then
     * builds the table, the toolbar and detailPanel. Only after that can the detail panel load the
     * selected item.
     */
    public BoqItemPanel(MainFrame mainWindow, UserTreeNode node) {
        super(node, AppUtil.loadIcon(encryptedStrings[18]),
            ResourceStrings2.translate(encryptedStrings[16]));
        this.mainWindow = mainWindow;
        initComponents();
        detailPanel.loadSelectedItem();
    }

    /**
     * Returns the shared static array itself, not a copy, so writing into it changes the headers
     * seen by every instance.
     */
    public final String[] getHeaderNames() {
        return headerNames;
    }

    /**
     * Replaces the field order used by all later row builds and refreshes. Existing rows are not
     * rebuilt here.
     */
    public void setFieldNames(String[] names) {
        fieldNames = names;
    }

    /**
     * Maps each column, in current view order, to the field name equal to its identifier. The
     * array has one slot per column. A column whose identifier matches no field leaves no entry
     * and does not advance the position, so unmatched columns leave nulls at the end. Example:
     * fieldNames {a, b, c} and columns shown as c, x, a give {c, a, null}. Exceptions are printed
     * and the partly filled array is returned.
     */
    public String[] getVisibleFieldNames() {
        boolean bitFlag = bypassFlag;
        String[] names = new String[itemTable.getColumnModel().getColumnCount()];
        try {
            // Copies fieldNames into a Vector only so the inner search can use get and size.
            Vector allColumns = new Vector<>(7);
            int k = 0;
            while (k < fieldNames.length) {
                allColumns.add(fieldNames[k]);
                k++;
                if (bitFlag) { break; }
            }
            Enumeration e = itemTable.getTableHeader()
                .getColumnModel().getColumns();
            int n = 0;
            while (e.hasMoreElements()) {
                TableColumn column = (TableColumn) e.nextElement();
                int j = 0;
                while (j < allColumns.size()) {
                    // Identifiers are compared as strings; the first matching field wins and ends
                    // the inner search.
                    if (allColumns.get(j).equals(column.getIdentifier().toString())) {
                        names[n++] = column.getIdentifier().toString();
                        if (!bitFlag) { break; }
                    }
                    j++;
                    if (bitFlag) { break; }
                }
                if (bitFlag) { return names; }
            }
            return names;
        } catch(Exception e) { e.printStackTrace(); }
        return names;
    }

    public BoqItemDetailPanel getDetailPanel() { return detailPanel; }
    public DefaultTableCellRenderer getCellRenderer() {
        return cellRenderer; }

    /**
     * Same walk as getVisibleFieldNames, but records each matched column's position in fieldNames
     * instead of its name. For fieldNames {a, b, c} and columns shown as c, a, the result is {2,
     * 0}. Slots beyond the matched columns stay 0.
     */
    public int[] getVisibleColumnIndexes() {
        boolean bitFlag = bypassFlag;
        int[] indexes = new int[itemTable.getColumnModel().getColumnCount()];
        try {
            Vector allColumns = new Vector<>(7);
            int k = 0;
            while (k < fieldNames.length) {
                allColumns.add(fieldNames[k]);
                k++;
                if (bitFlag) { break; }
            }
            Enumeration e = itemTable.getTableHeader().getColumnModel().getColumns();
            int n = 0;
            while (e.hasMoreElements()) {
                TableColumn column = (TableColumn) e.nextElement();
                int itemLength = 0;
                while (itemLength < allColumns.size()) {
                    if (allColumns.get(itemLength).equals(column.getIdentifier().toString())) {
                        indexes[n++] = itemLength;
                        if (!bitFlag) { break; }
                    }
                    itemLength++;
                    if (bitFlag) { break; }
                }
                if (bitFlag) { return indexes; }
            }
            return indexes;
        } catch(Exception e) { e.printStackTrace(); }
        return indexes;
    }

    /**
     * Despite its name, this builds positions rather than widths. It reads the labels of the first
     * data row and, for each column in view order, stores the position of the cell whose label
     * equals the column identifier. With no rows, next() throws NoSuchElementException, the empty
     * catch swallows it, and an all-zero array of column-count length is returned.
     */
    @Override
    public int[] getColumnWidths() {
        boolean bitFlag = bypassFlag;
        int[] indexes = new int[itemTable.getColumnModel().getColumnCount()];
        try {
            Vector allColumns = new Vector<>(7);
            // Labels come from the row data rather than from fieldNames, so the positions reflect
            // the real cell order of the rows, including cells inserted by updateColumn.
            Vector oneRow = (Vector) tableModel.getDataVector().iterator().next();
            int itemLength = 0;
            while (itemLength < oneRow.size()) {
                allColumns.add(((FormattedCellValue) oneRow.get(itemLength)).getLabel());
                itemLength++;
                if (bitFlag) { break; }
            }
            Enumeration e = itemTable.getTableHeader()
                .getColumnModel().getColumns();
            int n = 0;
            while (e.hasMoreElements()) {
                TableColumn column = (TableColumn) e.nextElement();
                int k = 0;
                while (k < allColumns.size()) {
                    if (allColumns.get(k).equals(column.getIdentifier().toString())) {
                        indexes[n++] = k;
                        if (!bitFlag) { break; }
                    }
                    k++;
                    if (bitFlag) { break; }
                }
                if (bitFlag) { return indexes; }
            }
            return indexes;
        } catch(Exception e) { }
        return indexes;
    }

    public void setAscending(boolean value) { ascending = value; }
    /**
     * Returns the sort direction flag, the same value isAscendingOrder returns.
     */
    public boolean refreshColors() { return ascending; }

    public void setSortIndex(int index) { sortIndex = index; }
    public int getSortIndex() { return sortIndex; }

    /**
     * Any mode other than AUTO_RESIZE_OFF counts as automatic resizing.
     */
    public boolean isAutoResize() {
        if(itemTable.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
            return false;
        }
        return true;
    }
    /**
     * true selects AUTO_RESIZE_SUBSEQUENT_COLUMNS and returns; false falls through to
     * AUTO_RESIZE_OFF.
     */
    public void setAutoResize(boolean autoResize) {
        if(autoResize) {
            itemTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
            if(!bypassFlag) { return; }
        }
        itemTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }

    public int getRowHeight() { return itemTable.getRowHeight(); }
    public void setRowHeight(int rowHeight) {
        itemTable.setRowHeight(rowHeight);
    }

    /**
     * This override and createEditor hand ReportBase the model and table built in initComponents
     * rather than creating new ones. Both return null if called before initComponents.
     */
    @Override
    public DefaultTableModel createTableModel() {
        return tableModel;
    }

    @Override
    public ReorderLockTable createEditor() {
        return itemTable;
    }

    /**
     * Marks the parent project node as database backed. It then rebuilds the window title from the
     * node's user object, with a suffix appended while that flag is set. Mutating methods pass
     * true after a commit. The cast requires the panel's tree node to sit directly under a
     * ProjectTreeNode.
     */
    public void updateTitle(boolean dbBacked) {
        ProjectTreeNode node = (ProjectTreeNode) getNode().getParent();
        node.setDbBacked(dbBacked);
        String title = node.getUserObject().toString();
        if(node.isDbBacked()) { title = title + ""; }
        mainWindow.updateTitle(title);
    }

    /**
     * Builds the whole panel in a fixed order. Buttons and their action bindings come first, then
     * the table model and table, listeners, the split pane with detailPanel, and finally the
     * toolbar that places the buttons. detailPanel receives this panel in its constructor, so it
     * exists only after this method has run, and the constructor relies on that.
     */
    protected void initComponents() {
        boolean bitFlag = bypassFlag;
        JPanel content = new JPanel(new BorderLayout());
        toolBarPanel = new JPanel(new BorderLayout());

        // create buttons
        addButton = new JButton(AppUtil.loadIcon(encryptedStrings[85]));
        addButton.setToolTipText(ResourceStrings2.translate(encryptedStrings[75]));
        addButton.setMnemonic('A');
        // Each button is bound to its own numbered handler on the main window's binder. The
        // handler, not this panel, decides what a click does; the panel only enables and disables
        // the buttons.
        ButtonListenerBinder3.getInstance(mainWindow).
            bindActionHandler01(addButton);
        updateButton = new JButton(AppUtil.loadIcon(encryptedStrings[81]));
        updateButton.setToolTipText(ResourceStrings2.translate(encryptedStrings[77]));
        updateButton.setMnemonic('U');
        ButtonListenerBinder3.getInstance(mainWindow).
            bindActionHandler27(updateButton);
        editButton = new JButton(AppUtil.loadIcon(encryptedStrings[64]));
        editButton.setToolTipText(ResourceStrings2.translate(encryptedStrings[73]));
        editButton.setMnemonic('E');
        ButtonListenerBinder3.getInstance(mainWindow).
            bindActionHandler02(editButton);
        resetButton = new JButton(AppUtil.loadIcon(encryptedStrings[80]));
        resetButton.setToolTipText(ResourceStrings2.translate(encryptedStrings[68]));
        resetButton.setMnemonic('U');
        ButtonListenerBinder3.getInstance(mainWindow).
            bindActionHandler08(resetButton);
        removeButton = new JButton(AppUtil.loadIcon(encryptedStrings[84]));
        removeButton.setToolTipText(ResourceStrings2.translate(encryptedStrings[72]));
        removeButton.setMnemonic('R');
        ButtonListenerBinder3.getInstance(mainWindow).
            bindActionHandler03(removeButton);
        pasteButton = new JButton(AppUtil.loadIcon(encryptedStrings[67]));
        pasteButton.setToolTipText(ResourceStrings2.translate(encryptedStrings[66]));
        pasteButton.setMnemonic('V');
        ButtonListenerBinder3.getInstance(mainWindow).
            bindActionHandler04(pasteButton);
        cutButton = new JButton(AppUtil.loadIcon(encryptedStrings[82]));
        cutButton.setToolTipText(ResourceStrings2.translate(encryptedStrings[69]));
        cutButton.setMnemonic('F');
        ButtonListenerBinder3.getInstance(mainWindow).
            bindActionHandler05(cutButton);
        findButton = new JButton(
            AppUtil.loadIcon(encryptedStrings[65]));
        findButton.setToolTipText(ResourceStrings2.translate(encryptedStrings[78]));
        findButton.setMnemonic('C');
        ButtonListenerBinder3.getInstance(mainWindow).
                bindActionHandler06(findButton);
        deselectButton = new JButton(AppUtil.loadIcon(encryptedStrings[74]));
        deselectButton.setToolTipText(ResourceStrings2.translate(encryptedStrings[79]));
        deselectButton.setMnemonic('l');
        ButtonListenerBinder3.getInstance(mainWindow).
                bindActionHandler07(deselectButton);

        // create the item list
        tableModel = new ColumnAwareTableModel3(this);
        // The table is a ReorderLockTable, whose column reordering markDirty locks and clearDirty
        // unlocks.
        itemTable = new ReorderLockTable();

        // Columns are not rebuilt from the model, so setting or changing the model keeps the
        // existing columns and their order. Instead, updateColumn inserts or removes the matching
        // cell in every row when a column is shown or hidden.
        itemTable.setAutoCreateColumnsFromModel(false);
        itemTable.setDragEnabled(false); // drag and drop of rows
        itemTable.setAutoscrolls(true);
        // Starts in single selection. copy, deleteSelectedItems and removeSelectedRows set it back
        // to single selection after a multi-row action.
        itemTable.setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);
        // Starts without automatic column resizing; setAutoResize switches between this and
        // AUTO_RESIZE_SUBSEQUENT_COLUMNS.
        itemTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // The renderer is kept in a field and exposed through getCellRenderer. The cell and header
        // mouse listeners receive this panel, and the header listener's menu is reused by the
        // toolbar's row-height menu.
        cellRenderer = new HeaderIconRenderer3(this);
        cellMouseListener = new TableContextMenu(this);
        headerMouseListener = new ColumnHeaderMenuListener(this);
        itemTable.addMouseListener(cellMouseListener);
        itemTable.getTableHeader().addMouseListener(headerMouseListener);
        itemTable.getTableHeader().addMouseMotionListener(new ColumnDragMotionListener(this));

        itemTable.setModel(tableModel);
        tableModel.updateModelIndexes();

        scrollPane = new JScrollPane(itemTable);
        detailPanel = new BoqItemDetailPanel(mainWindow, this);

        // create split pane
        splitPane = SplitPaneFactory.createSplitPane(JSplitPane.VERTICAL_SPLIT,
            scrollPane, detailPanel, (float) 0.2);

        // Applies the divider position computed once at class load.
        splitPane.setDividerLocation(dividerLocation);
        // The same string-table entry serves as the layout constraint here and when the content
        // panel is added to this panel.
        content.add(splitPane, encryptedStrings[76]);

        // Build the toolbar
        toolBar = new JToolBar();
        toolBar.setBorderPainted(true);
        toolBar.setRollover(true);
        toolBar.setFloatable(false);

        // The first toolbar button opens the row-height menu. Its listener shares the header menu,
        // and buildContent enables its items according to canIncreaseRowHeight and
        // canDecreaseRowHeight.
        insertButton = new JButton(AppUtil.loadIcon(encryptedStrings[83]));
        toolbarListener = new AutoResizeRowHeightMenu(this, headerMouseListener.getMenu());
        insertButton.addActionListener(toolbarListener);
        toolBar.add(insertButton);
        // An empty left-aligned panel sits between the row-height button and the action buttons,
        // with the separator after it.
        toolBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
        toolBar.addSeparator();
        toolBar.add(pasteButton);
        toolBar.add(cutButton);
        toolBar.add(deselectButton);
        toolBar.add(findButton);
        toolBar.add(resetButton);
        toolBar.add(removeButton);
        toolBar.add(editButton);
        // The update button is placed on the toolbar only when the boolean setting is true. It is
        // still created, bound and enabled in every case, so code that touches updateButton works
        // either way.
        if(AppSettings.getInstance().getBoolean(encryptedStrings[71])) {
            toolBar.add(updateButton);
        }
        toolBar.add(addButton);

        toolBarPanel.add(toolBar);

        // Routes table selection events to valueChanged, which keeps the detail panel on the
        // selected item.
        itemTable.setSelectionListener(this);
        add(content, encryptedStrings[76]);
        add(toolBarPanel, encryptedStrings[70]);
        addListeners();
        if(bitFlag) {
            LabeledPanel.inverted = !LabeledPanel.inverted;
        }
    }

    /**
     * Keyboard and focus handling are delegated to listener objects that receive this panel.
     */
    private void addListeners() {
        // Add key stroke listener
        itemTable.addKeyListener(new ControlKeyListener(this));
        // Add focus listener
        itemTable.addFocusListener(new FocusRestoreListener(this));
    }

    public String getFilterText() { return filterText; }
    /**
     * Stores the filter, then sets the title. null or an empty string restores the plain
     * translated title. Any other text produces the translated title, separator entry 17 and the
     * filter. Row-changing methods pass null to drop the filter indication once the rows no longer
     * come from that filter.
     */
    public void setFilterText(String filter) {
        filterText = filter;
        if(filter == null || filter.equals("")) {
            setTitle(ResourceStrings2.translate(encryptedStrings[16]));
            if(!bypassFlag)
                return;
        }
        setTitle(ResourceStrings2.translate(encryptedStrings[16])
            + encryptedStrings[17]
            + filter
            + "");
    }

    /**
     * Sums the cost column over all rows and shows the formatted sum in the panel's detail line.
     * The column is the view column whose identifier equals string-table entry 1, the same label
     * the row builders give the cell they create with the extra true flag. With no rows, or when
     * that column is hidden, the detail line is cleared and the starting value is returned.
     */
    public BigDecimal updateTotalCost() {
        boolean bitFlag = bypassFlag;

        BigDecimal total = new BigDecimal("");
        if (tableModel.getDataVector().size() == 0) {
            super.setDetail("");
            return total;
        }

        // column ends up as a position inside the row Vector, not a view position, because hidden
        // and moved columns make the two differ. -1 means not found.
        int column = -1;
        Enumeration e = createEditor().getTableHeader()
                .getColumnModel().getColumns();
        // The outer loop ends at the first view column with the right identifier. The inner loop
        // then scans the first row's cell labels for the same text and stops at the first match or
        // at the end of the row. For example, a cost column shown third but stored as the sixth
        // cell gives column 5.
        search: while (e.hasMoreElements()) {
            TableColumn tempColumn = (TableColumn) e.nextElement();
            if (tempColumn.getIdentifier().equals(encryptedStrings[1])) {
                Vector oneRow = (Vector) tableModel.getDataVector().get(0);
                int i = 0;
                while (true) {
                    found: {
                        if (i < oneRow.size()) {
                            if (((FormattedCellValue) oneRow.get(i)).getLabel().equals(
                                    tempColumn.getIdentifier())) {
                                column = i;
                                if (!bitFlag) { break found; }
                            }
                            i++;
                            if (!bitFlag) { continue; }
                        }
                    }
                    if (bitFlag) { break; }
                    break search;
                }
            }
            if (bitFlag) { break; }
        }
        if (column == -1) {
            super.setDetail("");
            return total;
        }
        // Every row's cell at that position must hold a BigDecimal comparable value, or the cast
        // fails. All rows share one cell order, which is why the first row's layout is used for
        // every row.
        for (Vector oneRow : (Vector<Vector>) tableModel.getRowVector()) {
            FormattedCellValue value = (FormattedCellValue) oneRow.get(column);
            total = total.add((BigDecimal) value.comparableValue());
            if (bitFlag) { break; }
        }

        // The sum is scaled and formatted as currency for display; callers receive the unscaled
        // BigDecimal.
        String formattedString = DBFieldFormatUtil.scaleAndFormatCurrency(
            total).toString();
        super.setDetail(ResourceStrings2.translate(encryptedStrings[63])
                + encryptedStrings[62] + formattedString);
        return total;
    }

    @Override
    public void buildContent() {
        NavigationToolBar.getInstance(mainWindow).disableAll();
        MainMenuBar.getInstance(mainWindow).disableAllItems();

        boolean addEnabled = true;
        boolean filterEnabled = true;
        boolean printEnabled = true;
        boolean savedQueryEnabled = true;
        boolean updateEnabled = true;
        boolean unregisterEnabled = true;
        boolean deleteEnabled = true;
        boolean pasteEnabled = false;
        boolean editEnabled = false;
        boolean copyEnabled = false;

        // These three become true only when the table has rows. Despite their names, pasteEnabled
        // and copyEnabled drive the print menu items and the filter buttons below.
        if (tableModel.getDataVector().size() != 0) {
            editEnabled = true;
            pasteEnabled = true;
            copyEnabled = true;
        }
        // Paste-type commands are available when the clipboard holds either a single item or an
        // item list, the two shapes copy places there and paste accepts.
        boolean flavorEnabled = ClipboardHelper.getInstance(mainWindow).
            isFlavorAvailable(DataFlavors.boqitemDataFlavor);
        if(!flavorEnabled) {
            flavorEnabled = ClipboardHelper.getInstance(mainWindow).
                isFlavorAvailable(DataFlavors.boqitemListDataFlavor); }

        MainMenuBar.getInstance(mainWindow).setFileItemsEnabled(
            addEnabled, filterEnabled, printEnabled,
            savedQueryEnabled, updateEnabled, unregisterEnabled, deleteEnabled);
        NavigationToolBar.getInstance(mainWindow).setEditEnabled(
            addEnabled, filterEnabled, updateEnabled, deleteEnabled);
        MainMenuBar.getInstance(mainWindow).setEditItemsEnabled(
            false, false, false, editEnabled,
            flavorEnabled, false);
        NavigationToolBar.getInstance(mainWindow).setNavigationEnabled(
            false, false, false, editEnabled,
            flavorEnabled, false);
        MainMenuBar.getInstance(mainWindow).setPrintItemsEnabled(
            pasteEnabled, copyEnabled);
        MainMenuBar.getInstance(mainWindow).setToolsItemsEnabled(
            false, false, false);
        NavigationToolBar.getInstance(mainWindow).setFilterEnabled(
            pasteEnabled, copyEnabled);
        MainToolBar.getInstance(mainWindow).setButtonsEnabled(
            false, false, false);

        // With no rows, the row-dependent toolbar buttons and both row-height menu items are
        // disabled. Otherwise the buttons are enabled, and each row-height item depends on whether
        // the row height can still grow or shrink.
        buttons: {
            if(tableModel.getRowVector().size() == 0) {
                editButton.setEnabled(false);
                findButton.setEnabled(false);
                deselectButton.setEnabled(false);
                removeButton.setEnabled(false);
                resetButton.setEnabled(false);
                toolbarListener.setItemsEnabled(false, false);
                if(!bypassFlag)
                    break buttons;
            }

            editButton.setEnabled(true);
            findButton.setEnabled(true);
            deselectButton.setEnabled(true);
            removeButton.setEnabled(true);
            resetButton.setEnabled(true);
            toolbarListener.setItemsEnabled(
                toolbarListener.canIncreaseRowHeight(),
                toolbarListener.canDecreaseRowHeight());
        }
        // The add, update, cut and paste buttons stay enabled whether or not rows exist.
        addButton.setEnabled(true);
        updateButton.setEnabled(true);
        cutButton.setEnabled(true);
        pasteButton.setEnabled(true);

        // The table's context menu follows the same row and clipboard conditions as the menu bar.
        cellMouseListener.setItemsEnabled(editEnabled, flavorEnabled);
        // Without a loaded project database, the count display, repaint, scrolling and total
        // update are all skipped.
        if (!getProjectDBUtil().isDBLoaded()) {
            return;
        }

        /* Update count in the node label */
        Session session = getProjectDBUtil().currentSession();
        Transaction tx = session.beginTransaction();
        try {
            // The count query is expected to yield a single Integer through iterate(). Any
            // failure, including a different result type, goes to the catch, which writes an error
            // text to the same progress row and rolls back.
            int itemCount = (Integer) session.createQuery(
                encryptedStrings[103]).iterate().next();

            // Shows listed rows against stored items. With 12 rows listed out of 40 stored, the
            // text is the translated label, a space, 12, separator entry 100, then 40.
            int rowCount = tableModel.getRowVector().size();
            ProgressDialog.getInstance(mainWindow).setRow1Plain(
                ResourceStrings2.translate(encryptedStrings[101]) + " "
                    + rowCount + encryptedStrings[100] + itemCount);
            tx.commit();
        } catch (Exception dbError) {
            ProgressDialog.getInstance(mainWindow).setRow1Plain(
                encryptedStrings[102]);
            tx.rollback();
            dbError.printStackTrace();
        }
        // The session is closed on both the success and the failure path.
        getProjectDBUtil().closeSession();

        // With an empty table, only a repaint and the total reset are done, since there is no row
        // to scroll to.
        if (tableModel.getDataVector().size() == 0) {
            itemTable.invalidate();
            itemTable.repaint();
            updateTotalCost();
            return;
        }

        itemTable.requestFocus();
        itemTable.invalidate();
        itemTable.repaint();
        // Scrolls the currently selected cell into view and re-selects the same row, so the
        // selection survives the control rebuild.
        int selectedRow = itemTable.getSelectedRow();
        Rectangle rect = itemTable.getCellRect(
            selectedRow, itemTable.getSelectedColumn(), true);
        itemTable.scrollRectToVisible(rect);
        itemTable.setRowSelectionInterval(selectedRow, selectedRow);

        updateTotalCost();
    }

    /**
     * Puts the panel into a busy state for a long operation. It suspends the desktop, disables
     * every menu, toolbar, panel button and context-menu item, shows wait cursors and locks column
     * reordering, then ReportBase records the dirty state. clearDirty undoes each step, and
     * valueChanged ignores selection events while the panel is dirty.
     */
    @Override
    public void markDirty() {
        mainWindow.getDesktop().suspend();

        MainMenuBar.getInstance(mainWindow).disableAllItems();
        NavigationToolBar.getInstance(mainWindow).disableAll();

        AppUtil.setWaitCursor(mainWindow);
        detailPanel.setCursor(AppUtil.waitCursor);

        editButton.setEnabled(false);
        addButton.setEnabled(false);
        updateButton.setEnabled(false);
        removeButton.setEnabled(false);
        resetButton.setEnabled(false);
        cutButton.setEnabled(false);
        findButton.setEnabled(false);
        deselectButton.setEnabled(false);
        pasteButton.setEnabled(false);

        MainMenuBar.getInstance(mainWindow).setFileItemsEnabled(
            false, false, false, false, false, false, false);
        NavigationToolBar.getInstance(mainWindow).setEditEnabled(
            false, false, false, false);
        MainMenuBar.getInstance(mainWindow).setEditItemsEnabled(
            false, false, false, false, false, false);
        NavigationToolBar.getInstance(mainWindow).setNavigationEnabled(
            false, false, false, false, false, false);
        MainMenuBar.getInstance(mainWindow).setPrintItemsEnabled(
            false, false);
        MainMenuBar.getInstance(mainWindow).setToolsItemsEnabled(
            false, false, false);
        NavigationToolBar.getInstance(mainWindow).setFilterEnabled(
            false, false);
        MainToolBar.getInstance(mainWindow).setButtonsEnabled(
            false, false, false);

        cellMouseListener.setItemsEnabled(false, false);

        itemTable.lockReordering();
        detailPanel.refreshPanels();
        super.markDirty();
        itemTable.repaint();
    }

    /**
     * Leaves the busy state in reverse order. ReportBase's dirty flag is cleared first, so
     * valueChanged stops ignoring selection events before the detail reload and buildContent run.
     * buildContent then re-enables the commands that fit the current rows and clipboard.
     */
    @Override
    public void clearDirty() {
        super.clearDirty();

        detailPanel.resetPanels();
        itemTable.unlockReordering();
        detailPanel.loadSelectedItem();
        buildContent();
        AppUtil.setDefaultCursor(mainWindow);
        detailPanel.setCursor(AppUtil.defaultCursor);
        mainWindow.getDesktop().resume();
    }

    /**
     * Both accessors read through the parent ProjectTreeNode on every call, so each database
     * operation uses whatever properties and database utility that node currently holds.
     */
    public ProjectDBProperties getProjectProperties() {
        return ((ProjectTreeNode) getNode().getParent()).getDbProperties(); }

    public ProjectDBUtil getProjectDBUtil() {
        return ((ProjectTreeNode) getNode().getParent()).getDbUtil(); }

    @Override
    public void release() {
        super.release();
        ProjectTreeNode node = (ProjectTreeNode) getNode().getParent();
        ProjectDBUtil.setCurrentProjectDBUtil(node.getDbUtil());
        String title = node.getUserObject().toString();
        if(node.isDbBacked()) { title = title + ""; }
        mainWindow.updateTitle(title);

        ProgressDialog.getInstance(mainWindow).resetRowTexts();
        ((ProjectTreeNode) getNode().getParent()).getDetailNode().applyToPanel();
        headerMouseListener.syncChecks();
        detailPanel.reloadPanels();
        detailPanel.loadSelectedItem();
    }

    /**
     * Leaves any busy state, drops multi-select mode and stores the panel's current settings into
     * the project's detail node. copy, deleteSelectedItems and removeSelectedRows call it after
     * collapsing the selection.
     */
    @Override
    public void onFocus() {
        clearDirty();
        multiSelectMode = false;
        ((ProjectTreeNode) getNode().getParent()).getDetailNode().loadFromPanel();
    }

    /**
     * Places a deep copy of the selection on the clipboard. In single mode the selected item is
     * reloaded by id and deep-copied; in multi-select mode every selected item is. Multi-select
     * mode then returns the table to single selection on the lowest selected row, or anchorRow if
     * none, and reports how many items were copied.
     */
    @Override
    public void copy() {
        boolean bitFlag = bypassFlag;

        if(!multiSelectMode) {
            // getSelectedItem returns a detached clone. Only its id is used here, to load the
            // persistent item again inside this session for deepCopy.
            BoqItemTable item = getSelectedItem(false);

            Session session = getProjectDBUtil().currentSession();
            Transaction tx = session.beginTransaction();
            BoqItemTable copy;
            try {
                copy = (BoqItemTable) ((BoqItemTable) session.load(
                    BoqItemTable.class, item.getBoqItemId())).deepCopy();
            } catch (Exception dbError) {
                dbError.printStackTrace();
                tx.rollback();
                getProjectDBUtil().closeSession();
                return;
            }
            // Rolled back even on success: the transaction only read data, so there is nothing to
            // commit.
            tx.rollback();
            getProjectDBUtil().closeSession();

            ClipboardHelper.getInstance(mainWindow).setContents(copy);
            // Rebuilding the controls lets the paste commands see the new clipboard contents.
            buildContent();
            if(!bitFlag) { return; }
        }

        // getSelectedItems returns detached clones in selection order. Each is replaced in the
        // array by a deep copy of the freshly loaded persistent item.
        BoqItemTable[] items = getSelectedItems();

        Session session = getProjectDBUtil().currentSession();
        Transaction tx = session.beginTransaction();
        try {
            int i = 0;
            while(i < items.length) {
                items[i] = (BoqItemTable) session.load(
                    BoqItemTable.class, items[i].getBoqItemId());
                items[i] = (BoqItemTable)items[i].deepCopy();
                i++;
                if(bitFlag) { break; }
            }
        } catch (Exception dbError) {
            dbError.printStackTrace();
            tx.rollback();
            getProjectDBUtil().closeSession();
            return;
        }
        tx.rollback();
        getProjectDBUtil().closeSession();

        BoqItemTableList clipboardItems =
            new BoqItemTableList(items);

        ClipboardHelper.getInstance(mainWindow).setContents(clipboardItems);

        // Restore the selection set at point pre-copy
        int selectedRow = itemTable.getSelectedRow();
        // The lowest selected index was taken before switching to single selection, and that one
        // row is re-selected below. Selecting rows 4 to 7, for example, ends with row 4 selected.
        itemTable.setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);

        if(selectedRow != -1) {
            itemTable.setRowSelectionInterval(selectedRow, selectedRow);
            if(bitFlag) {
                itemTable.setRowSelectionInterval(anchorRow, anchorRow);
            }
        } else {
            itemTable.setRowSelectionInterval(anchorRow, anchorRow);
        }
        onFocus();
        // The message starts with the number of copied items, for example 3, followed by the
        // translated text.
        JOptionPane.showMessageDialog(mainWindow,
            items.length + " " + ResourceStrings2.translate(encryptedStrings[55]),
            ResourceStrings2.translate(encryptedStrings[54]),
            JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Adds the clipboard contents as new items: a single item goes through addItem, a list through
     * addItems. Each paste persists a fresh deep copy, so the clipboard object itself is never
     * saved and can be pasted again. Any other clipboard contents are ignored. An exception is
     * printed and the controls are rebuilt.
     */
    @Override
    public void paste() {
        try {
            Object clipboardObj = ClipboardHelper.getInstance(mainWindow).getContents();
            if(clipboardObj instanceof BoqItemTable) {
                addItem((BoqItemTable)((BoqItemTable)clipboardObj).deepCopy());
                if(!bypassFlag) { return; }
            }
            if(clipboardObj instanceof BoqItemTableList) {
                addItems(((BoqItemTableList)clipboardObj).getBoqItemsDeepCopy());
            }
        } catch(Exception e) {
            e.printStackTrace();
            buildContent();
        }
    }

    /**
     * The chooser returns null when no report is chosen. Otherwise each chosen report is printed
     * in turn, and an exception stops the remaining ones.
     */
    @Override
    public void printReport() {
        boolean bitFlag = bypassFlag;

        JFreeReport[] reports =
            ReportChooserDialog.show(mainWindow, false);
        if (reports == null) { return; }
        try {
            int i = 0;
            while (i < reports.length) {
                ReportSetup.printReport(mainWindow, reports[i]);
                i++;
                if (bitFlag) { break; }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Same flow as printReport, but the chooser opens in preview mode and each report opens in its
     * own preview frame.
     */
    @Override
    public void previewReport() { // display report
        boolean bitFlag = bypassFlag;

        JFreeReport[] reports =
            ReportChooserDialog.show(mainWindow, true);
        if (reports == null) { return; }
        try {
            int i = 0;
            while (i < reports.length) {
                ReportPreviewFrame.show(mainWindow, reports[i]);
                i++;
                if (bitFlag) { break; }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Keeps the row Vectors in step with the table's columns. When a column is shown, every row
     * gets a new cell at the column's model index, with values read fresh from the database rather
     * than from cached cells. When a column is hidden, the cell at that model index is removed
     * from every row. In both cases the project's detail node then stores and reapplies the panel
     * state. Model indexes therefore have to equal cell positions in the rows.
     */
    public void updateColumn(boolean addColumn, TableColumn column) {
        boolean bitFlag = bypassFlag;

        if (addColumn) {
            Session session = getProjectDBUtil().currentSession();
            Transaction tx = session.beginTransaction();
            try {
                ProgressDialog.getInstance(mainWindow).
                    setLabelText(ResourceStrings2.translate(encryptedStrings[89]));
                ProgressDialog.getInstance(mainWindow).
                    startProgress(tableModel.getRowVector().size());

                int i = 0;
                Iterator rIt = tableModel.getRowVector().iterator();
                while (rIt.hasNext()) {
                    Vector row = (Vector) rIt.next();
                    // Every cell of a row carries the item id, so cell 0 supplies it whichever
                    // column sits there.
                    Long sourceId =
                        ((FormattedCellValue) row.get(0)).getSourceId();

                    // read fresh data instead of the cached row
                    BoqItemTable itemRecord = (BoqItemTable)session.load(
                        BoqItemTable.class, sourceId);

                    boolean totalCostFlag = false;
                    boolean uoMcodeFlag = false;
                    Object columnObj;
                    // Special columns are recognised by their translated header text. Entry 96
                    // takes getRate, 95 the translated surface type and 97 the translated status.
                    // Entry 63 takes getTotalCost with the first flag set, and 94 the published
                    // item code with the second flag set. All other columns take valueForField of
                    // the column identifier.
                    if (column.getHeaderValue().equals(
                        ResourceStrings2.translate(encryptedStrings[96]))) {
                        columnObj = itemRecord.getRate();
                    } else if (column.getHeaderValue().equals(
                        ResourceStrings2.translate(encryptedStrings[95]))) {
                        columnObj = ResourceStrings2.translate(
                            itemRecord.getSurfaceType());
                    } else if (column.getHeaderValue().equals(
                        ResourceStrings2.translate(encryptedStrings[97]))) {
                        columnObj = ResourceStrings2.translate(
                            itemRecord.getStatus());
                    } else if (column.getHeaderValue().equals(
                        ResourceStrings2.translate(encryptedStrings[63]))) {
                        columnObj = itemRecord.getTotalCost();
                        totalCostFlag = true;
                    } else if (column.getHeaderValue().equals(
                        ResourceStrings2.translate(encryptedStrings[98]))) {
                        // Entry 98's column is blank for items with productivity and entry 99's
                        // column is blank for items without, so each item fills only one of the
                        // pair.
                        if(itemRecord.getHasProductivity()) {
                            columnObj = "";
                        } else {
                            columnObj = itemRecord.valueForField(column.getIdentifier().toString());
                        }
                    } else if (column.getHeaderValue().equals(
                        ResourceStrings2.translate(encryptedStrings[99]))) {
                        if(!itemRecord.getHasProductivity()) {
                            columnObj = "";
                        } else {
                            columnObj = itemRecord.valueForField(column.getIdentifier().toString());
                        }
                    } else if (column.getHeaderValue().equals(
                        ResourceStrings2.translate(encryptedStrings[94]))) {
                        columnObj = itemRecord.getPublishedItemCode();
                        uoMcodeFlag = true;
                    } else {
                        columnObj = itemRecord.valueForField(
                            column.getIdentifier().toString());
                    }

                    // The new cell is placed at the column's model index, keeping cell positions
                    // equal to model indexes.
                    row.insertElementAt(
                        new FormattedCellValue(columnObj,
                            column.getIdentifier().toString(),
                            sourceId, totalCostFlag, uoMcodeFlag),
                        column.getModelIndex());

                    // Progress counts rows from 0 against the row total given to startProgress.
                    ProgressDialog.getInstance(mainWindow).setProgress(i++);
                    if(bitFlag) { break; }
                }
                tx.commit();

                ProgressDialog.getInstance(mainWindow).stopProgress();
                ProgressDialog.getInstance(mainWindow).resetMessage();

            } catch (Exception e) {
                // On failure the transaction is rolled back, the session closed and the error
                // shown. The method returns before the detail node is updated.
                tx.rollback();
                getProjectDBUtil().closeSession();
                e.printStackTrace();
                ProgressDialog.getInstance(mainWindow).stopProgress();

                JOptionPane.showMessageDialog(mainWindow,
                    e.getMessage(), encryptedStrings[93],
                    JOptionPane.ERROR_MESSAGE);
                return;
            }
            getProjectDBUtil().closeSession();
            // After a successful insert the detail node is synced and the method returns, so the
            // removal code below runs only for hidden columns.
            if(!bitFlag) {
                ((ProjectTreeNode) getNode().getParent()).getDetailNode().loadFromPanel();
                ((ProjectTreeNode) getNode().getParent()).getDetailNode().applyToPanel();
                return;
            }
        }

        // Hiding a column removes the cell at its model index from every row, so the remaining
        // cells stay in column order.
        int modelIndex = column.getModelIndex();
        for (Vector row : (Vector<Vector>) tableModel.getRowVector()) {
            row.remove(modelIndex);
            if(bitFlag) { break; }
        }
        ((ProjectTreeNode) getNode().getParent()).getDetailNode().loadFromPanel();
        ((ProjectTreeNode) getNode().getParent()).getDetailNode().applyToPanel();
    }

    /**
     * Sorts the rows by the column at view position sortIndex. It returns the new index of the row
     * that was selected before, or -1 when nothing was selected or the table is empty. The
     * selected row is remembered as a Vector and found again with indexOf after the sort.
     * Arrays.sort on objects is stable, so rows that compare equal keep their previous relative
     * order. Callers select the returned index themselves.
     */
    protected int sortRows() {
        boolean bitFlag = bypassFlag;

        // This local hides the selectedColumn field. sortIndex must be a valid view index, or
        // getColumn throws.
        TableColumn selectedColumn =
            itemTable.getColumnModel().getColumn(sortIndex);
        boolean sortHeader = ascending;
        Vector selectedRow = null;
        if (tableModel.getRowVector().size() != 0
            && itemTable.getSelectedRow() >= 0) {
            selectedRow = (Vector) tableModel.getRowVector()
                    .get(itemTable.getSelectedRow());
        }

        // The rows are sorted in an array copy and written back into the same row Vector, so the
        // model keeps its Vector.
        Object[] rows = tableModel.getRowVector().toArray();
        // The comparator receives the model index, which addresses the cell inside each row,
        // together with the negated direction flag.
        Arrays.sort(rows, new RowColumnComparator(this,
                selectedColumn.getModelIndex(), !sortHeader));
        tableModel.getRowVector().clear();
        int i = 0;
        while (i < rows.length) {
            tableModel.getRowVector().add(rows[i]);
            i++;
            if (bitFlag) {
                break;
            }
        }
        if (selectedRow != null) {
            return tableModel.getRowVector().indexOf(
                    selectedRow);
        }
        return -1;
    }

    /* Removes the given resources (equipment, subcontractors, labor,
     * materials, consumables, assemblies) from all the items that use them
     * and refreshes the rows of the affected items.
     */
    private void removeUnusedResources(Vector param) {
        // param holds six Vectors in a fixed order: equipment, subcontractors, labor, materials,
        // consumables and assemblies, as updateFromLocalDatabase builds them. All removals run in
        // one transaction. Any failure rolls back everything, leaves the busy state and shows a
        // warning. After commit, each affected item's row is refreshed once, and the selection,
        // filter label and title are updated.
        boolean bitFlag = bypassFlag;

        // Keyed by item id, so an item linked to several removed resources is recorded once; a
        // later put replaces the earlier clone.
        HashMap changedItems = new HashMap<>();
        Session session = getProjectDBUtil().currentSession();
        Transaction tx = session.beginTransaction();
        try {
            // remove from equipment
            for (EquipmentTable resource : (Vector<EquipmentTable>) param.get(0)) {
                EquipmentTable equipment = (EquipmentTable) session.
                    load(EquipmentTable.class, resource.getEquipmentId());
                // The links are copied into a separate list first, because the loop below removes
                // each link from the very set it came from.
                Vector listHolder = new Vector<>();
                for (Object registered : equipment.getBoqItemEquipmentSet()) {
                    listHolder.add(registered);
                    if(bitFlag) { break; }
                }
                for (BoqItemEquipmentTable registeredEquipment : (Vector<BoqItemEquipmentTable>) listHolder) {
                    BoqItemTable item = registeredEquipment.getBoqItemTable();
                    // disconnect objects
                    registeredEquipment.setBoqItemTable(null);
                    registeredEquipment.setEquipmentTable(null);
                    item.getBoqItemEquipmentSet().remove(registeredEquipment);
                    equipment.getBoqItemEquipmentSet().remove(registeredEquipment);
                    item.setLastUpdate(new Timestamp(System.currentTimeMillis()));
                    session.update(registeredEquipment);
                    session.update(item);
                    session.update(equipment);
                    session.delete(registeredEquipment);
                    // A clone of the item is recorded here; the persistent item is reloaded by id
                    // at the end for the recalculation.
                    changedItems.put(item.getBoqItemId(), item.clone());
                    if(bitFlag) { break; }
                }
                // The resource row is deleted only if no assembly still uses it; its item links
                // are already gone at this point.
                if (equipment.getAssemblyEquipmentSet().size() == 0) {
                    session.delete(equipment);
                }
                if(bitFlag) { break; }
            }

            // remove from subcontractors
            for (SubcontractorTable resource : (Vector<SubcontractorTable>) param.get(1)) {
                SubcontractorTable subcontractor = (SubcontractorTable) session.
                    load(SubcontractorTable.class, resource.getSubcontractorId());
                Vector listHolder = new Vector<>();
                for (Object registered : subcontractor.getBoqItemSubcontractorSet()) {
                    listHolder.add(registered);
                    if(bitFlag) { break; }
                }
                for (BoqItemSubcontractorTable registeredSubcontractor : (Vector<BoqItemSubcontractorTable>) listHolder) {
                    BoqItemTable item = registeredSubcontractor.getBoqItemTable();
                    // disconnect objects
                    registeredSubcontractor.setBoqItemTable(null);
                    registeredSubcontractor.setSubcontractorTable(null);
                    item.getBoqItemSubcontractorSet().remove(registeredSubcontractor);
                    subcontractor.getBoqItemSubcontractorSet().remove(registeredSubcontractor);
                    item.setLastUpdate(new Timestamp(System.currentTimeMillis()));
                    session.update(registeredSubcontractor);
                    session.update(item);
                    session.update(subcontractor);
                    session.delete(registeredSubcontractor);
                    changedItems.put(item.getBoqItemId(), item.clone());
                    if(bitFlag) { break; }
                }
                if (subcontractor.getAssemblySubcontractorSet().size() == 0) {
                    session.delete(subcontractor);
                }
                if(bitFlag) { break; }
            }

            // remove from labor
            for (LaborTable resource : (Vector<LaborTable>) param.get(2)) {
                LaborTable labor = (LaborTable) session.
                    load(LaborTable.class, resource.getLaborId());
                Vector listHolder = new Vector<>();
                for (Object registered : labor.getBoqItemLaborSet()) {
                    listHolder.add(registered);
                    if(bitFlag) { break; }
                }
                for (BoqItemLaborTable registeredLabor : (Vector<BoqItemLaborTable>) listHolder) {
                    BoqItemTable item = registeredLabor.getBoqItemTable();
                    // disconnect objects
                    registeredLabor.setBoqItemTable(null);
                    registeredLabor.setLaborTable(null);
                    item.getBoqItemLaborSet().remove(registeredLabor);
                    labor.getBoqItemLaborSet().remove(registeredLabor);
                    item.setLastUpdate(new Timestamp(System.currentTimeMillis()));
                    session.update(registeredLabor);
                    session.update(item);
                    session.update(labor);
                    session.delete(registeredLabor);
                    changedItems.put(item.getBoqItemId(), item.clone());
                    if(bitFlag) { break; }
                }
                if (labor.getAssemblyLaborSet().size() == 0) {
                    session.delete(labor);
                }
                if(bitFlag) { break; }
            }

            // remove from materials
            for (MaterialTable resource : (Vector<MaterialTable>) param.get(3)) {
                // Materials are fetched with get, which returns null for a missing row. A missing
                // material aborts the whole removal with the message from entry 57; the other
                // types use load.
                MaterialTable material = (MaterialTable) session.
                    get(MaterialTable.class, resource.getMaterialId());
                if (material == null) {
                    throw new Exception(encryptedStrings[57]);
                }
                Vector listHolder = new Vector<>();
                for (Object registered : material.getBoqItemMaterialSet()) {
                    listHolder.add(registered);
                    if(bitFlag) { break; }
                }
                for (BoqItemMaterialTable registeredMaterial : (Vector<BoqItemMaterialTable>) listHolder) {
                    BoqItemTable item = registeredMaterial.getBoqItemTable();
                    // disconnect objects
                    registeredMaterial.setBoqItemTable(null);
                    registeredMaterial.setMaterialTable(null);
                    item.getBoqItemMaterialSet().remove(registeredMaterial);
                    material.getBoqItemMaterialSet().remove(registeredMaterial);
                    item.setLastUpdate(new Timestamp(System.currentTimeMillis()));
                    session.update(registeredMaterial);
                    session.update(item);
                    session.update(material);
                    session.delete(registeredMaterial);
                    changedItems.put(item.getBoqItemId(), item.clone());
                    if(bitFlag) { break; }
                }
                // Before an unused material is deleted, it is detached from its supplier, and that
                // supplier is deleted too when this material was its last one.
                if (material.getAssemblyMaterialSet().size() == 0) {
                    // check for supplier link
                    if (material.getSupplierTable() != null) {
                        SupplierTable supplier = material.getSupplierTable();
                        supplier.getMaterialSet().remove(material);
                        material.setSupplierTable(null);
                        session.update(material);
                        session.update(supplier);
                        // delete the supplier if no material uses it any more
                        if (supplier.getMaterialSet().size() == 0) {
                            session.delete(supplier);
                        }
                    }
                    session.delete(material);
                }
                if(bitFlag) { break; }
            }

            // remove from consumables
            for (ConsumableTable resource : (Vector<ConsumableTable>) param.get(4)) {
                ConsumableTable consumable = (ConsumableTable) session.
                    load(ConsumableTable.class, resource.getConsumableId());
                Vector listHolder = new Vector<>();
                for (Object registered : consumable.getBoqItemConsumableSet()) {
                    listHolder.add(registered);
                    if(bitFlag) { break; }
                }
                for (BoqItemConsumableTable registeredConsumable : (Vector<BoqItemConsumableTable>) listHolder) {
                    BoqItemTable item = registeredConsumable.getBoqItemTable();
                    // disconnect objects
                    registeredConsumable.setBoqItemTable(null);
                    registeredConsumable.setConsumableTable(null);
                    item.getBoqItemConsumableSet().remove(registeredConsumable);
                    consumable.getBoqItemConsumableSet().remove(registeredConsumable);
                    item.setLastUpdate(new Timestamp(System.currentTimeMillis()));
                    session.update(registeredConsumable);
                    session.update(item);
                    session.update(consumable);
                    session.delete(registeredConsumable);
                    changedItems.put(item.getBoqItemId(), item.clone());
                    if(bitFlag) { break; }
                }
                if (consumable.getAssemblyConsumableSet().size() == 0) {
                    session.delete(consumable);
                }
                if(bitFlag) { break; }
            }

            // remove from assemblies
            for (AssemblyTable resource : (Vector<AssemblyTable>) param.get(5)) {
                AssemblyTable assembly = (AssemblyTable) session.
                    load(AssemblyTable.class, resource.getAssemblyId());
                Vector listHolder = new Vector<>();
                for (Object registered : assembly.getBoqItemAssemblySet()) {
                    listHolder.add(registered);
                    if(bitFlag) { break; }
                }
                for (BoqItemAssemblyTable registeredAssembly : (Vector<BoqItemAssemblyTable>) listHolder) {
                    BoqItemTable item = registeredAssembly.getBoqItemTable();
                    // disconnect objects
                    registeredAssembly.setBoqItemTable(null);
                    registeredAssembly.setAssemblyTable(null);
                    item.getBoqItemAssemblySet().remove(registeredAssembly);
                    assembly.getBoqItemAssemblySet().remove(registeredAssembly);
                    item.setLastUpdate(new Timestamp(System.currentTimeMillis()));
                    session.update(registeredAssembly);
                    session.update(item);
                    session.update(assembly);
                    session.delete(registeredAssembly);
                    changedItems.put(item.getBoqItemId(), item.clone());
                    if(bitFlag) { break; }
                }
                // delete the cascade children of the assembly
                AssemblyTable.deepRemove(session, assembly);
                session.delete(assembly);
                if(bitFlag) { break; }
            }

            // remove childless suppliers
            Vector childless = new Vector<>(5);
            for (SupplierTable temp : (List<SupplierTable>) (List) session.createQuery(
                    encryptedStrings[58]).list()) {
                if(temp.getMaterialSet().size() == 0) {
                    childless.add(temp);
                }
                if(bitFlag) { break; }
            }
            for (SupplierTable temp : (Vector<SupplierTable>) childless) {
                session.delete(temp);
                if(bitFlag) { break; }
            }

            // For each changed item, the rate the reloaded item now reports is stored in the
            // recorded clone's representation map under entry 52. The item's cached rate and total
            // cost are then recalculated and saved.
            for (Long id : (Set<Long>) changedItems.keySet()) {
                BoqItemTable key = (BoqItemTable) changedItems.get(id);
                BoqItemTable item = (BoqItemTable) session.
                    load(BoqItemTable.class, id);
                /* update the representation caches */
                BigDecimal oldRate = item.getRate();
                key.getRepresentationMap().put(encryptedStrings[52], oldRate);
                item.setCalculatedRate(oldRate);
                item.setCalculatedTotalCost(item.getTotalCost());
                session.update(item);
                if(bitFlag) { break; }
            }
            tx.commit();
        } catch (Exception e) {
            e.printStackTrace();
            tx.rollback();
            getProjectDBUtil().closeSession();
            clearDirty();
            ProgressDialog.getInstance(mainWindow).stopProgress();
            ProgressDialog.getInstance(mainWindow).resetMessage();
            JOptionPane.showMessageDialog(mainWindow,
                encryptedStrings[48] + e.getMessage(),
                encryptedStrings[56],
                JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Rows are refreshed after the session is closed, without a repaint or total for each one.
        // The calls that follow update the selection, filter label and title once.
        getProjectDBUtil().closeSession();
        boolean refreshed = false;
        for (BoqItemTable item : (Collection<BoqItemTable>) changedItems.values()) {
            refreshRow(item, false); // do not update the total cost in every case
            refreshed = true;
            if(bitFlag) { break; }
        }
        if (refreshed) {
            valueChanged(null);
            setFilterText(null);
            updateTitle(true);
        }
    }

    /* Synchronizes the resources of the project with the local database
     * and offers to remove the resources missing from the local database.
     */
    public void updateFromLocalDatabase() {
        // Runs in phases inside one project transaction and one local transaction. First, item
        // group and gek codes are rebuilt from the local code tables. Then each resource type is
        // compared with its local counterpart: newer local data is copied in, and the items using
        // it are recorded. Resources with no local counterpart are collected per type. Both
        // transactions commit at the end, changed rows are refreshed, and the user may choose to
        // remove the collected resources.
        boolean bitFlag = bypassFlag;
        int reconnect = 0;
        // Progress is indeterminate (-1) while the sync runs; the label changes with each phase.
        ProgressDialog.getInstance(mainWindow).startProgress(-1);
        if (reconnect != 0) {
            String user = AppSettings.getInstance().getEncrypted(encryptedStrings[39]);
            String password = AppSettings.getInstance().getEncrypted(encryptedStrings[53]);
            String url = AppSettings.getInstance().getProperty(encryptedStrings[43]);
            LocalDBUtil.unloadDB();
            try {
                LocalDBUtil.connectDB(user, password, url);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(mainWindow,
                    encryptedStrings[51] + url + encryptedStrings[28] + e.getMessage(),
                    encryptedStrings[29], JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        Vector missingResources = new Vector<>();
        // The local database's creation date is appended to each resource query and compared with
        // a supplier's databaseCreationDate in the material phase.
        long creationDate = LocalDBProperties.getInstance(false).getLongProperty(encryptedStrings[35]);
        // Keyed by item id. It holds clones during the phases and the reloaded persistent items
        // after the final recalculation.
        HashMap changedItems = new HashMap<>();
        Session localSession = LocalDBUtil.currentSession();
        Transaction localTx = localSession.beginTransaction();
        Session session = getProjectDBUtil().currentSession();
        Transaction tx = session.beginTransaction();
        try {
            ProgressDialog.getInstance(mainWindow).setLabelText(ResourceStrings2.translate(encryptedStrings[38]));
            for (BoqItemTable item : (List<BoqItemTable>) (List) session.createQuery(encryptedStrings[45]).list()) {
                String groupCode = item.getGroupCode();
                String newGroupCode = item.getGroupCode();
                String gekCode = item.getGekCode();
                String newGekCode = item.getGekCode();
                // A stored code is cut to the characters before the position one ahead of
                // character code 45, then looked up in the local code table with its quotes
                // escaped. For a code with that character at index 6, substring(0, 5) keeps five
                // characters. A code without that character makes indexOf return -1 and substring
                // throw, which aborts the whole sync through the catch.
                if (!groupCode.equals("")) {
                    groupCode = groupCode.substring(0, groupCode.indexOf(45) - 1);
                    Iterator it = localSession.createQuery(encryptedStrings[50] + escapeQueryLiteral(groupCode) + "").iterate();
                    if (it.hasNext()) {
                        GroupCodeTable code = (GroupCodeTable) it.next();
                        // A found code becomes its code, separator entry 37 and its title; a code
                        // not found locally becomes the empty string.
                        newGroupCode = code.getGroupCode() + encryptedStrings[37] + code.getTitle();
                        if (bitFlag) {
                            newGroupCode = "";
                        }
                    } else {
                        newGroupCode = "";
                    }
                }
                if (!gekCode.equals("")) {
                    gekCode = gekCode.substring(0, gekCode.indexOf(45) - 1);
                    Iterator it = localSession.createQuery(encryptedStrings[42] + escapeQueryLiteral(gekCode) + "").iterate();
                    if (it.hasNext()) {
                        GekCodeTable code = (GekCodeTable) it.next();
                        newGekCode = code.getGroupCode() + encryptedStrings[37] + code.getTitle();
                        if (bitFlag) {
                            newGekCode = "";
                        }
                    } else {
                        newGekCode = "";
                    }
                }
                // Only items whose group or gek code text differs are updated and recorded, so
                // their rows are refreshed later.
                if (!newGroupCode.equals(groupCode) || !newGekCode.equals(gekCode)) {
                    item.setGroupCode(newGroupCode);
                    item.setGekCode(newGekCode);
                    BoqItemTable copy = (BoqItemTable) item.clone();
                    session.update(item);
                    changedItems.put(copy.getBoqItemId(), copy);
                }
                if (bitFlag) { break; }
            }

            ProgressDialog.getInstance(mainWindow).setLabelText(ResourceStrings2.translate(encryptedStrings[31]));
            // Each resource phase follows one pattern. A project resource with no local
            // counterpart is cloned into the list for its type. One whose local copy has a later
            // lastUpdate takes over the local data and is saved. For example, a local time of
            // 10:05 against a project time of 10:00 updates it, while equal times or an older
            // local copy leave it alone.
            Iterator equipmentIt = session.createQuery(encryptedStrings[27] + creationDate).list().iterator();
            Vector newEquipment = new Vector<>();
            while (equipmentIt.hasNext()) {
                EquipmentTable resource = (EquipmentTable) equipmentIt.next();
                EquipmentTable localResource = (EquipmentTable) localSession.get(EquipmentTable.class, resource.getDatabaseId());
                if (localResource == null) {
                    newEquipment.add(resource.clone());
                    if (!bitFlag) { continue; }
                }
                if (!localResource.getLastUpdate().equals(resource.getLastUpdate())
                        && !localResource.getLastUpdate().before(resource.getLastUpdate())) {
                    // The item link iterator is obtained before setData copies the local data
                    // over. Each linked item is recorded as a clone carrying its current rate
                    // under entry 52.
                    Iterator registeredIt = resource.getBoqItemEquipmentSet().iterator();
                    resource.setData(localResource);
                    while (registeredIt.hasNext()) {
                        BoqItemTable item = ((BoqItemEquipmentTable) registeredIt.next()).getBoqItemTable();
                        BigDecimal rate = item.getRate();
                        BoqItemTable copy = (BoqItemTable) item.clone();
                        copy.getRepresentationMap().put(encryptedStrings[52], rate);
                        changedItems.put(copy.getBoqItemId(), copy);
                        if (bitFlag) { break; }
                    }
                    session.saveOrUpdate(resource);
                    if (bitFlag) { break; }
                }
            }

            ProgressDialog.getInstance(mainWindow).setLabelText(ResourceStrings2.translate(encryptedStrings[26]));
            Iterator subcontractorIt = session.createQuery(encryptedStrings[40] + creationDate).list().iterator();
            Vector newSubcontractors = new Vector<>();
            while (subcontractorIt.hasNext()) {
                SubcontractorTable resource = (SubcontractorTable) subcontractorIt.next();
                SubcontractorTable localResource = (SubcontractorTable) localSession.get(SubcontractorTable.class,
                        resource.getDatabaseId());
                if (localResource == null) {
                    newSubcontractors.add(resource.clone());
                    if (!bitFlag) { continue; }
                }
                if (!localResource.getLastUpdate().equals(resource.getLastUpdate())
                        && !localResource.getLastUpdate().before(resource.getLastUpdate())) {
                    Iterator registeredIt = resource.getBoqItemSubcontractorSet().iterator();
                    resource.setData(localResource);
                    while (registeredIt.hasNext()) {
                        BoqItemTable item = ((BoqItemSubcontractorTable) registeredIt.next()).getBoqItemTable();
                        BigDecimal rate = item.getRate();
                        BoqItemTable copy = (BoqItemTable) item.clone();
                        copy.getRepresentationMap().put(encryptedStrings[52], rate);
                        changedItems.put(copy.getBoqItemId(), copy);
                        if (bitFlag) { break; }
                    }
                    session.saveOrUpdate(resource);
                    if (bitFlag) { break; }
                }
            }

            ProgressDialog.getInstance(mainWindow).setLabelText(ResourceStrings2.translate(encryptedStrings[49]));
            Iterator laborIt = session.createQuery(encryptedStrings[32] + creationDate).list().iterator();
            Vector newLabor = new Vector<>();
            while (laborIt.hasNext()) {
                LaborTable resource = (LaborTable) laborIt.next();
                LaborTable localResource = (LaborTable) localSession.get(LaborTable.class, resource.getDatabaseId());
                if (localResource == null) {
                    newLabor.add(resource.clone());
                    if (!bitFlag) { continue; }
                }
                if (!localResource.getLastUpdate().equals(resource.getLastUpdate())
                        && !localResource.getLastUpdate().before(resource.getLastUpdate())) {
                    Iterator registeredIt = resource.getBoqItemLaborSet().iterator();
                    resource.setData(localResource);
                    while (registeredIt.hasNext()) {
                        BoqItemTable item = ((BoqItemLaborTable) registeredIt.next()).getBoqItemTable();
                        BigDecimal rate = item.getRate();
                        BoqItemTable copy = (BoqItemTable) item.clone();
                        copy.getRepresentationMap().put(encryptedStrings[52], rate);
                        changedItems.put(copy.getBoqItemId(), copy);
                        if (bitFlag) { break; }
                    }
                    session.saveOrUpdate(resource);
                    if (bitFlag) { break; }
                }
            }

            ProgressDialog.getInstance(mainWindow).setLabelText(ResourceStrings2.translate(encryptedStrings[46]));
            // Suppliers are only refreshed, never collected. A supplier without a local
            // counterpart, or with an equal or older local time, is skipped.
            for (SupplierTable resource : (List<SupplierTable>) (List) session.createQuery(encryptedStrings[44] + creationDate).list()) {
                SupplierTable localResource = (SupplierTable) localSession.get(SupplierTable.class, resource.getDatabaseId());
                if (localResource == null || localResource.getLastUpdate().equals(resource.getLastUpdate())
                        || localResource.getLastUpdate().before(resource.getLastUpdate())) {
                    continue;
                }
                resource.setData(localResource);
                session.update(resource);
                if (bitFlag) { break; }
            }

            ProgressDialog.getInstance(mainWindow).setLabelText(ResourceStrings2.translate(encryptedStrings[24]));
            Iterator materialIt = session.createQuery(encryptedStrings[36] + creationDate).list().iterator();
            Vector newMaterials = new Vector<>();
            while (materialIt.hasNext()) {
                MaterialTable resource = (MaterialTable) materialIt.next();
                MaterialTable localResource = (MaterialTable) localSession.get(MaterialTable.class, resource.getDatabaseId());
                if (localResource == null) {
                    newMaterials.add(resource.clone());
                    if (!bitFlag) { continue; }
                }
                // A material is refreshed when its supplier assignment differs or the local copy
                // is newer. With a local supplier, that means the project copy has none, points to
                // a supplier with another origin id or another database creation date, or is
                // older. Without one, it means the project copy has a supplier or is older. Since
                // && binds tighter than ||, the time test forms one combined term in each branch.
                if (localResource.getSupplierTable() != null
                        ? resource.getSupplierTable() == null
                        || !localResource.getSupplierTable().getSupplierId().equals(resource.getSupplierTable().getDatabaseId())
                        || resource.getSupplierTable().getDatabaseCreationDate().longValue() != creationDate
                        || !localResource.getLastUpdate().equals(resource.getLastUpdate())
                        && !localResource.getLastUpdate().before(resource.getLastUpdate())
                        : localResource.getSupplierTable() == null && resource.getSupplierTable() != null
                        || !localResource.getLastUpdate().equals(resource.getLastUpdate())
                        && !localResource.getLastUpdate().before(resource.getLastUpdate())) {
                    resource.setData(localResource);
                    for (BoqItemMaterialTable registered : (Set<BoqItemMaterialTable>) (Set) resource.getBoqItemMaterialSet()) {
                        BoqItemTable item = registered.getBoqItemTable();
                        BigDecimal rate = item.getRate();
                        BoqItemTable copy = (BoqItemTable) item.clone();
                        copy.getRepresentationMap().put(encryptedStrings[52], rate);
                        changedItems.put(copy.getBoqItemId(), copy);
                        if (bitFlag) { break; }
                    }
                    session.saveOrUpdate(resource);
                    // After the data copy the supplier link is rebuilt. The local supplier is
                    // matched to a project supplier with the same origin id and creation date, or
                    // a clone is saved as a new one. The material then leaves its old supplier,
                    // which is deleted when it has no other materials and is not the matched one,
                    // and joins the matched supplier.
                    SupplierTable localSupplier = localResource.getSupplierTable();
                    supplier: {
                        if (localSupplier != null) {
                            List list = session.createQuery(encryptedStrings[2] + localSupplier.getSupplierId()
                                    + encryptedStrings[11] + creationDate).list();
                            SupplierTable projectSupplier;
                            if (list.size() == 0) {
                                // Before saving, the local supplier's creation date is set to this
                                // database's and its origin id to its own id, so the saved clone
                                // can be matched in later syncs.
                                localSupplier.setDatabaseCreationDate(new Long(creationDate));
                                localSupplier.setDatabaseId(localSupplier.getSupplierId());
                                Long id = (Long) session.save(localSupplier.clone());
                                projectSupplier = (SupplierTable) session.load(SupplierTable.class, id);
                                if (bitFlag) {
                                    projectSupplier = (SupplierTable) list.iterator().next();
                                }
                            } else {
                                projectSupplier = (SupplierTable) list.iterator().next();
                            }
                            if (projectSupplier.getMaterialSet() == null) {
                                projectSupplier.setMaterialSet(new HashSet<>());
                            }
                            if (resource.getSupplierTable() != null) {
                                SupplierTable oldSupplier = resource.getSupplierTable();
                                oldSupplier.getMaterialSet().remove(resource);
                                session.update(oldSupplier);
                                if (oldSupplier.getMaterialSet().size() != 0
                                        || projectSupplier.getSupplierId().equals(resource.getSupplierTable().getSupplierId())) {
                                    resource.setSupplierTable(null);
                                    if (bitFlag) {
                                        resource.setSupplierTable(null);
                                        session.delete(oldSupplier);
                                    }
                                } else {
                                    resource.setSupplierTable(null);
                                    session.delete(oldSupplier);
                                }
                            }
                            resource.setSupplierTable(projectSupplier);
                            projectSupplier.getMaterialSet().add(resource);
                            session.update(projectSupplier);
                            session.update(resource);
                            if (!bitFlag) {
                                break supplier;
                            }
                        }
                        // When the local material has no supplier, the project material is
                        // detached from its supplier, and that supplier is deleted if it has no
                        // materials left.
                        if (resource.getSupplierTable() != null) {
                            SupplierTable oldSupplier = resource.getSupplierTable();
                            oldSupplier.getMaterialSet().remove(resource);
                            session.saveOrUpdate(oldSupplier);
                            if (oldSupplier.getMaterialSet().size() != 0) {
                                resource.setSupplierTable(null);
                                if (bitFlag) {
                                    resource.setSupplierTable(null);
                                    session.delete(oldSupplier);
                                }
                            } else {
                                resource.setSupplierTable(null);
                                session.delete(oldSupplier);
                            }
                            session.update(resource);
                        }
                    }
                    if (bitFlag) { break; }
                }
            }

            ProgressDialog.getInstance(mainWindow).setLabelText(ResourceStrings2.translate(encryptedStrings[34]));
            Iterator consumableIt = session.createQuery(encryptedStrings[30] + creationDate).list().iterator();
            Vector newConsumables = new Vector<>();
            while (consumableIt.hasNext()) {
                ConsumableTable resource = (ConsumableTable) consumableIt.next();
                ConsumableTable localResource = (ConsumableTable) localSession.get(ConsumableTable.class, resource.getDatabaseId());
                if (localResource == null) {
                    newConsumables.add(resource.clone());
                    if (!bitFlag) { continue; }
                }
                if (!localResource.getLastUpdate().equals(resource.getLastUpdate())
                        && !localResource.getLastUpdate().before(resource.getLastUpdate())) {
                    Iterator registeredIt = resource.getBoqItemConsumableSet().iterator();
                    resource.setData(localResource);
                    while (registeredIt.hasNext()) {
                        BoqItemTable item = ((BoqItemConsumableTable) registeredIt.next()).getBoqItemTable();
                        BigDecimal rate = item.getRate();
                        BoqItemTable copy = (BoqItemTable) item.clone();
                        copy.getRepresentationMap().put(encryptedStrings[52], rate);
                        changedItems.put(copy.getBoqItemId(), copy);
                        if (bitFlag) { break; }
                    }
                    session.saveOrUpdate(resource);
                    if (bitFlag) { break; }
                }
            }

            ProgressDialog.getInstance(mainWindow).setLabelText(ResourceStrings2.translate(encryptedStrings[41]));
            Iterator assemblyIt = session.createQuery(encryptedStrings[33] + creationDate).list().iterator();
            Vector newAssemblies = new Vector<>();
            // Assemblies are first collected from the query, then reloaded one by one by id in the
            // loop below.
            Vector assemblies = new Vector<>();
            while (assemblyIt.hasNext()) {
                assemblies.add(assemblyIt.next());
                if (bitFlag) { break; }
            }
            for (AssemblyTable assembly : (Vector<AssemblyTable>) assemblies) {
                AssemblyTable resource = (AssemblyTable) session.load(AssemblyTable.class, assembly.getAssemblyId());
                AssemblyTable localResource = (AssemblyTable) localSession.get(AssemblyTable.class, resource.getDatabaseId());
                if (localResource == null) {
                    newAssemblies.add(resource.clone());
                    if (!bitFlag) { continue; }
                }
                if (!localResource.getLastUpdate().equals(resource.getLastUpdate())
                        && !localResource.getLastUpdate().before(resource.getLastUpdate())) {
                    // An assembly with newer local data takes over the top-level fields, is saved
                    // and has its dependent records replaced through deepReplace. It is then
                    // loaded again, so the item links read afterwards are current.
                    resource.setData(localResource);
                    session.saveOrUpdate(resource);
                    AssemblyTable.deepReplace(session, resource, localResource);
                    for (BoqItemAssemblyTable registered : (Set<BoqItemAssemblyTable>) (Set) ((AssemblyTable) session.load(AssemblyTable.class,
                            resource.getAssemblyId())).getBoqItemAssemblySet()) {
                        BoqItemTable item = registered.getBoqItemTable();
                        BigDecimal rate = item.getRate();
                        BoqItemTable copy = (BoqItemTable) item.clone();
                        copy.getRepresentationMap().put(encryptedStrings[52], rate);
                        changedItems.put(copy.getBoqItemId(), copy);
                        if (bitFlag) { break; }
                    }
                    if (bitFlag) { break; }
                }
            }

            // Each changed item is reloaded, its cached rate and total recalculated, and its
            // last-update time stamped. The map entry is then replaced by the persistent item, so
            // the rows are refreshed from the new values. Putting an existing key does not
            // structurally change the HashMap, so this is allowed while iterating its keys.
            for (Long id : (Set<Long>) changedItems.keySet()) {
                BoqItemTable item = (BoqItemTable) session.load(BoqItemTable.class, id);
                item.setCalculatedRate(item.getRate());
                item.setCalculatedTotalCost(item.getTotalCost());
                item.setLastUpdate(new Timestamp(System.currentTimeMillis()));
                session.update(item);
                changedItems.put(id, item);
                if (bitFlag) { break; }
            }
            // The local transaction commits first, then the project one. The six lists are added
            // only after both commits, in the order removeUnusedResources reads them.
            localTx.commit();
            tx.commit();
            missingResources.add(newEquipment);
            missingResources.add(newSubcontractors);
            missingResources.add(newLabor);
            missingResources.add(newMaterials);
            missingResources.add(newConsumables);
            missingResources.add(newAssemblies);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure both transactions are rolled back and both sessions closed before the
            // busy state ends and the error is shown.
            localTx.rollback();
            tx.rollback();
            LocalDBUtil.closeSession();
            getProjectDBUtil().closeSession();
            clearDirty();
            ProgressDialog.getInstance(mainWindow).stopProgress();
            ProgressDialog.getInstance(mainWindow).resetMessage();
            JOptionPane.showMessageDialog(mainWindow, encryptedStrings[48] + e.getMessage(),
                encryptedStrings[47], JOptionPane.ERROR_MESSAGE);
            return;
        }
        LocalDBUtil.closeSession();
        getProjectDBUtil().closeSession();
        boolean refreshed = false;
        for (BoqItemTable item : (Collection<BoqItemTable>) changedItems.values()) {
            refreshRow(item, false);
            refreshed = true;
            if (bitFlag) { break; }
        }
        if (refreshed) {
            valueChanged(null);
            setFilterText(null);
            updateTitle(true);
        }
        ProgressDialog.getInstance(mainWindow).setLabelText(ResourceStrings2.translate(encryptedStrings[25]));
        // The dialog receives the collected lists. A non-null result only decides whether removal
        // runs; the same lists are then handed to removeUnusedResources.
        if (ItemPickerDialog.showDialog(mainWindow, missingResources) != null) {
            removeUnusedResources(missingResources);
        }
        ProgressDialog.getInstance(mainWindow).stopProgress();
        ProgressDialog.getInstance(mainWindow).resetMessage();
        clearDirty();
    }

    /**
     * Persists one item with all its resource links and adds its row. A clone is saved to obtain
     * the new id, which is written back into the caller's item. Each link is saved and tied to a
     * project resource: an existing one with the same origin id and creation date is reused,
     * otherwise a clone of the source resource is saved. Everything commits in one transaction; on
     * failure, nothing is added to the table and an error is shown.
     */
    public void addItem(BoqItemTable item) {
        boolean bitFlag = bypassFlag;

        // save all the data
        Session session = getProjectDBUtil().currentSession();
        Transaction tx = session.beginTransaction();
        try {
            Long newId = (Long) session.save(item.clone());
            item.setBoqItemId(newId);
            // key is the persistent item that the new link records attach to. item itself stays
            // detached and is used only to build the row.
            BoqItemTable key = (BoqItemTable) session.load(BoqItemTable.class, newId);

            if(item.getBoqItemAssemblySet() != null) {
                Iterator it = item.getBoqItemAssemblySet().iterator();
                while (it.hasNext()) {
                    BoqItemAssemblyTable registered = (BoqItemAssemblyTable) it.next();
                    AssemblyTable resource = registered.getAssemblyTable();
                    AssemblyTable resourceCache = resource;
                    // The link is saved from its clone(false) copy and loaded back, so the
                    // persistent link can be pointed at key and at the project resource.
                    Long registeredId = (Long) session.save(registered.clone(false));
                    BoqItemAssemblyTable registeredEquipment = (BoqItemAssemblyTable) session.load(
                        BoqItemAssemblyTable.class, registeredId);
                    boolean needsDeepCopy = false;

                    // check if resource with identical creationTime
                    // and source host exists
                    List list = session.createQuery(encryptedStrings[6] + resource.getDatabaseId()
                        + encryptedStrings[11] + resource.getDatabaseCreationDate()).list();
                    AssemblyTable projectResource;
                    // No project copy of this assembly exists yet, so a clone is saved and
                    // needsDeepCopy is set. Its dependent records are then persisted from the
                    // source assembly once the links are made.
                    if (list.size() == 0) {
                        Long resourceId = (Long) session.save(resource.clone());
                        projectResource = (AssemblyTable) session.load(AssemblyTable.class, resourceId);
                        needsDeepCopy = true;
                        if(bitFlag) {
                            projectResource = (AssemblyTable) list.iterator().next();
                        }
                    } else {
                        projectResource = (AssemblyTable) list.iterator().next();
                    }
                    // Either link set may still be null on a freshly saved object, so each is
                    // created before the link is added to both sides.
                    if (projectResource.getBoqItemAssemblySet() == null) {
                        projectResource.setBoqItemAssemblySet(new HashSet<>());
                    }
                    if (key.getBoqItemAssemblySet() == null) {
                        key.setBoqItemAssemblySet(new HashSet<>());
                    }
                    key.getBoqItemAssemblySet().add(registeredEquipment);
                    projectResource.getBoqItemAssemblySet().add(registeredEquipment);

                    registeredEquipment.setAssemblyTable(projectResource);
                    registeredEquipment.setBoqItemTable(key);

                    session.update(key);
                    session.update(projectResource);
                    session.update(registeredEquipment);

                    // Only a newly created project assembly receives the source assembly's
                    // dependent records; a reused one keeps what it already has.
                    if(needsDeepCopy) {
                        AssemblyTable.deepPersist(session, projectResource, resourceCache);
                    }
                    if(bitFlag) { break; }
                }
            }

            if(item.getBoqItemEquipmentSet() != null) {
                Iterator it = item.getBoqItemEquipmentSet().iterator();
                while (it.hasNext()) {
                    BoqItemEquipmentTable registered = (BoqItemEquipmentTable) it.next();
                    EquipmentTable resource = registered.getEquipmentTable();
                    Long registeredId = (Long) session.save(registered.clone(false));
                    BoqItemEquipmentTable registeredEquipment = (BoqItemEquipmentTable) session.load(
                        BoqItemEquipmentTable.class, registeredId);
                    // Equipment, subcontractors, labor and consumables follow the same
                    // reuse-or-create steps, without dependent records.
                    List list = session.createQuery(encryptedStrings[0] + resource.getDatabaseId()
                        + encryptedStrings[11] + resource.getDatabaseCreationDate()).list();
                    EquipmentTable projectResource;
                    if (list.size() == 0) {
                        Long resourceId = (Long) session.save(resource.clone());
                        projectResource = (EquipmentTable) session.load(EquipmentTable.class, resourceId);
                        if(bitFlag) {
                            projectResource = (EquipmentTable) list.iterator().next();
                        }
                    } else {
                        projectResource = (EquipmentTable) list.iterator().next();
                    }
                    if (projectResource.getBoqItemEquipmentSet() == null) {
                        projectResource.setBoqItemEquipmentSet(new HashSet<>());
                    }
                    if (key.getBoqItemEquipmentSet() == null) {
                        key.setBoqItemEquipmentSet(new HashSet<>());
                    }
                    key.getBoqItemEquipmentSet().add(registeredEquipment);
                    projectResource.getBoqItemEquipmentSet().add(registeredEquipment);

                    registeredEquipment.setEquipmentTable(projectResource);
                    registeredEquipment.setBoqItemTable(key);

                    session.update(key);
                    session.update(projectResource);
                    session.update(registeredEquipment);
                    if(bitFlag) { break; }
                }
            }

            if(item.getBoqItemSubcontractorSet() != null) {
                Iterator it = item.getBoqItemSubcontractorSet().iterator();
                while (it.hasNext()) {
                    BoqItemSubcontractorTable registered = (BoqItemSubcontractorTable) it.next();
                    SubcontractorTable resource = registered.getSubcontractorTable();
                    Long registeredId = (Long) session.save(registered.clone(false));
                    BoqItemSubcontractorTable registeredSubcontractor = (BoqItemSubcontractorTable) session.load(
                        BoqItemSubcontractorTable.class, registeredId);
                    List list = session.createQuery(encryptedStrings[7] + resource.getDatabaseId()
                        + encryptedStrings[11] + resource.getDatabaseCreationDate()).list();
                    SubcontractorTable projectResource;
                    if (list.size() == 0) {
                        Long resourceId = (Long) session.save(resource.clone());
                        projectResource = (SubcontractorTable) session.load(SubcontractorTable.class, resourceId);
                        if(bitFlag) {
                            projectResource = (SubcontractorTable) list.iterator().next();
                        }
                    } else {
                        projectResource = (SubcontractorTable) list.iterator().next();
                    }
                    if (projectResource.getBoqItemSubcontractorSet() == null) {
                        projectResource.setBoqItemSubcontractorSet(new HashSet<>());
                    }
                    if (key.getBoqItemSubcontractorSet() == null) {
                        key.setBoqItemSubcontractorSet(new HashSet<>());
                    }
                    key.getBoqItemSubcontractorSet().add(registeredSubcontractor);
                    projectResource.getBoqItemSubcontractorSet().add(registeredSubcontractor);

                    registeredSubcontractor.setSubcontractorTable(projectResource);
                    registeredSubcontractor.setBoqItemTable(key);

                    session.update(key);
                    session.update(projectResource);
                    session.update(registeredSubcontractor);
                    if(bitFlag) { break; }
                }
            }

            if(item.getBoqItemLaborSet() != null) {
                Iterator it = item.getBoqItemLaborSet().iterator();
                while (it.hasNext()) {
                    BoqItemLaborTable registered = (BoqItemLaborTable) it.next();
                    LaborTable resource = registered.getLaborTable();
                    Long registeredId = (Long) session.save(registered.clone(false));
                    BoqItemLaborTable registeredLabor = (BoqItemLaborTable) session.load(
                        BoqItemLaborTable.class, registeredId);
                    List list = session.createQuery(encryptedStrings[14] + resource.getDatabaseId()
                        + encryptedStrings[11] + resource.getDatabaseCreationDate()).list();
                    LaborTable projectResource;
                    if (list.size() == 0) {
                        Long resourceId = (Long) session.save(resource.clone());
                        projectResource = (LaborTable) session.load(LaborTable.class, resourceId);
                        if(bitFlag) {
                            projectResource = (LaborTable) list.iterator().next();
                        }
                    } else {
                        projectResource = (LaborTable) list.iterator().next();
                    }
                    if (projectResource.getBoqItemLaborSet() == null) {
                        projectResource.setBoqItemLaborSet(new HashSet<>());
                    }
                    if (key.getBoqItemLaborSet() == null) {
                        key.setBoqItemLaborSet(new HashSet<>());
                    }
                    key.getBoqItemLaborSet().add(registeredLabor);
                    projectResource.getBoqItemLaborSet().add(registeredLabor);

                    registeredLabor.setLaborTable(projectResource);
                    registeredLabor.setBoqItemTable(key);

                    session.update(key);
                    session.update(projectResource);
                    session.update(registeredLabor);
                    if(bitFlag) { break; }
                }
            }

            if(item.getBoqItemMaterialSet() != null) {
                Iterator it = item.getBoqItemMaterialSet().iterator();
                while (it.hasNext()) {
                    BoqItemMaterialTable registered = (BoqItemMaterialTable) it.next();
                    MaterialTable resource = registered.getMaterialTable();
                    MaterialTable resourceCache = resource;
                    Long registeredId = (Long) session.save(registered.clone(false));
                    BoqItemMaterialTable registeredMaterial = (BoqItemMaterialTable) session.load(
                        BoqItemMaterialTable.class, registeredId);
                    boolean needsDeepCopy = false;
                    List list = session.createQuery(encryptedStrings[15] + resource.getDatabaseId()
                        + encryptedStrings[11] + resource.getDatabaseCreationDate()).list();
                    MaterialTable projectResource;
                    if (list.size() == 0) {
                        Long resourceId = (Long) session.save(resource.clone());
                        projectResource = (MaterialTable) session.load(MaterialTable.class, resourceId);
                        needsDeepCopy = true;
                        if(bitFlag) {
                            projectResource = (MaterialTable) list.iterator().next();
                        }
                    } else {
                        projectResource = (MaterialTable) list.iterator().next();
                    }
                    if (projectResource.getBoqItemMaterialSet() == null) {
                        projectResource.setBoqItemMaterialSet(new HashSet<>());
                    }
                    if (key.getBoqItemMaterialSet() == null) {
                        key.setBoqItemMaterialSet(new HashSet<>());
                    }
                    key.getBoqItemMaterialSet().add(registeredMaterial);
                    projectResource.getBoqItemMaterialSet().add(registeredMaterial);

                    registeredMaterial.setMaterialTable(projectResource);
                    registeredMaterial.setBoqItemTable(key);

                    session.update(key);
                    session.update(projectResource);
                    session.update(registeredMaterial);

                    // a newly created material takes over the supplier of the original
                    SupplierTable supOriginal = resourceCache.getSupplierTable();
                    // A newly created project material is given a project supplier matching the
                    // source material's supplier by origin id and creation date, created from a
                    // clone when none exists. A reused material keeps its supplier.
                    if(supOriginal != null && needsDeepCopy) {
                        List supplierList = session.createQuery(encryptedStrings[2] + supOriginal.getDatabaseId()
                            + encryptedStrings[11] + supOriginal.getDatabaseCreationDate()).list();
                        SupplierTable sup;
                        if (supplierList.size() == 0) {
                            Long supplierId = (Long) session.save(supOriginal.clone());
                            sup = (SupplierTable) session.load(SupplierTable.class, supplierId);
                            if(bitFlag) {
                                sup = (SupplierTable) supplierList.iterator().next();
                            }
                        } else {
                            sup = (SupplierTable) supplierList.iterator().next();
                        }
                        if (sup.getMaterialSet() == null) {
                            sup.setMaterialSet(new HashSet<>());
                        }
                        projectResource.setSupplierTable(sup);
                        sup.getMaterialSet().add(projectResource);

                        session.update(sup);
                        session.update(projectResource);
                    }
                    if(bitFlag) { break; }
                }
            }

            if(item.getBoqItemConsumableSet() != null) {
                Iterator it = item.getBoqItemConsumableSet().iterator();
                while (it.hasNext()) {
                    BoqItemConsumableTable registered = (BoqItemConsumableTable) it.next();
                    ConsumableTable resource = registered.getConsumableTable();
                    Long registeredId = (Long) session.save(registered.clone(false));
                    BoqItemConsumableTable registeredConsumable = (BoqItemConsumableTable) session.load(
                        BoqItemConsumableTable.class, registeredId);
                    List list = session.createQuery(encryptedStrings[4] + resource.getDatabaseId()
                        + encryptedStrings[11] + resource.getDatabaseCreationDate()).list();
                    ConsumableTable projectResource;
                    if (list.size() == 0) {
                        Long resourceId = (Long) session.save(resource.clone());
                        projectResource = (ConsumableTable) session.load(ConsumableTable.class, resourceId);
                        if(bitFlag) {
                            projectResource = (ConsumableTable) list.iterator().next();
                        }
                    } else {
                        projectResource = (ConsumableTable) list.iterator().next();
                    }
                    if (projectResource.getBoqItemConsumableSet() == null) {
                        projectResource.setBoqItemConsumableSet(new HashSet<>());
                    }
                    if (key.getBoqItemConsumableSet() == null) {
                        key.setBoqItemConsumableSet(new HashSet<>());
                    }
                    key.getBoqItemConsumableSet().add(registeredConsumable);
                    projectResource.getBoqItemConsumableSet().add(registeredConsumable);

                    registeredConsumable.setConsumableTable(projectResource);
                    registeredConsumable.setBoqItemTable(key);

                    session.update(key);
                    session.update(projectResource);
                    session.update(registeredConsumable);
                    if(bitFlag) { break; }
                }
            }

            // Commit and close happen together. The catch rolls back, closes, reports the error
            // and returns before any row is touched.
            tx.commit();
            getProjectDBUtil().closeSession();
        } catch (Exception e) {
            tx.rollback();
            getProjectDBUtil().closeSession();
            JOptionPane.showMessageDialog(mainWindow,
                ResourceStrings2.translate(encryptedStrings[9])
                    + "\n" + e.getMessage(),
                ResourceStrings2.translate(encryptedStrings[13]),
                JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            return;
        }

        // The row is built in fieldNames order from the detached item, with one cell for each
        // field the model has. Values under entries 3 and 8 are translated. The entry 5 cell is
        // blanked for items without productivity, and the entry 12 cell for items with it. The
        // entry 10 cell gets the second flag, and the entry 1 cell gets the first, which marks the
        // cell updateTotalCost sums.
        Vector row = new Vector<>();
        int i = 0;
        while (i < fieldNames.length) {
            cell: {
                if(tableModel.hasColumn(fieldNames[i])) {
                    Object columnObj = item.valueForField(fieldNames[i]);
                    String label = fieldNames[i];
                    Long sourceId = item.getBoqItemId();
                    if (label.equals(encryptedStrings[3])) {
                        columnObj = ResourceStrings2.translate(columnObj.toString());
                    }
                    if (label.equals(encryptedStrings[8])) {
                        columnObj = ResourceStrings2.translate(columnObj.toString());
                    }
                    if (label.equals(encryptedStrings[5]) && !item.getHasProductivity()) {
                        columnObj = "";
                    }
                    if (label.equals(encryptedStrings[12]) && item.getHasProductivity()) {
                        columnObj = "";
                    }
                    if (label.equals(encryptedStrings[10])) {
                        row.add(new FormattedCellValue(columnObj, label, sourceId,
                                false, true));
                        if(!bitFlag) { break cell; }
                    }
                    if (label.equals(encryptedStrings[1])) {
                        row.add(new FormattedCellValue(columnObj, label, sourceId,
                                true));
                        if(!bitFlag) { break cell; }
                    }
                    row.add(new FormattedCellValue(columnObj, label, sourceId));
                }
            }
            i++;
            if(bitFlag) { break; }
        }

        // Appending the row and selecting it before sortRows lets the sort report where the new
        // row ended up. With five rows, the new one is selected at index 5; if it sorts to index
        // 2, newRow is 2.
        tableModel.getRowVector().add(row);
        itemTable.setRowSelectionInterval(tableModel.getRowVector().size() - 1,
            tableModel.getRowVector().size() - 1);

        int newRow = sortRows();

        itemTable.requestFocus();
        if (newRow != -1) {
            Rectangle rect = itemTable.getCellRect(
                newRow, 0, true);
            itemTable.scrollRectToVisible(rect);
            itemTable.setRowSelectionInterval(newRow, newRow);
        }
        // When this is the only row, valueChanged is called directly so the detail panel shows it.
        if (tableModel.getDataVector().size() == 1) {
            valueChanged(null);
        }
        setFilterText(null);
        buildContent();
        updateTitle(true);
    }

    /**
     * Batch form of addItem. Every item, with all its links, is saved in a single transaction, so
     * one failure rolls back all of them and adds no rows. After commit, a row is built for each
     * item in array order. The last added row is selected before sorting, so the selection follows
     * it.
     */
    public void addItems(BoqItemTable[] items) {
        boolean bitFlag = bypassFlag;
        int i;

        // save all the data
        Session session = getProjectDBUtil().currentSession();
        Transaction tx = session.beginTransaction();
        try {
            int n = 0;
            while (n < items.length) {
                // Each item's new id is written back into the array element, which the row
                // builders below read through getBoqItemId.
                Long newId = (Long) session.save(items[n].clone());
                items[n].setBoqItemId(newId);
                BoqItemTable key = (BoqItemTable) session.load(BoqItemTable.class, newId);

                if(items[n].getBoqItemAssemblySet() != null) {
                    Iterator it = items[n].getBoqItemAssemblySet().iterator();
                    while (it.hasNext()) {
                        BoqItemAssemblyTable registered = (BoqItemAssemblyTable) it.next();
                        AssemblyTable resource = registered.getAssemblyTable();
                        AssemblyTable resourceCache = resource;
                        Long registeredId = (Long) session.save(registered.clone(false));
                        BoqItemAssemblyTable registeredEquipment = (BoqItemAssemblyTable) session.load(
                            BoqItemAssemblyTable.class, registeredId);
                        boolean needsDeepCopy = false;
                        List list = session.createQuery(encryptedStrings[6] + resource.getDatabaseId()
                            + encryptedStrings[11] + resource.getDatabaseCreationDate()).list();
                        AssemblyTable projectResource;
                        if (list.size() == 0) {
                            Long resourceId = (Long) session.save(resource.clone());
                            projectResource = (AssemblyTable) session.load(AssemblyTable.class, resourceId);
                            needsDeepCopy = true;
                            if(bitFlag) {
                                projectResource = (AssemblyTable) list.iterator().next();
                            }
                        } else {
                            projectResource = (AssemblyTable) list.iterator().next();
                        }
                        if (projectResource.getBoqItemAssemblySet() == null) {
                            projectResource.setBoqItemAssemblySet(new HashSet<>());
                        }
                        if (key.getBoqItemAssemblySet() == null) {
                            key.setBoqItemAssemblySet(new HashSet<>());
                        }
                        key.getBoqItemAssemblySet().add(registeredEquipment);
                        projectResource.getBoqItemAssemblySet().add(registeredEquipment);

                        registeredEquipment.setAssemblyTable(projectResource);
                        registeredEquipment.setBoqItemTable(key);

                        session.update(key);
                        session.update(projectResource);
                        session.update(registeredEquipment);

                        if(needsDeepCopy) {
                            AssemblyTable.deepPersist(session, projectResource, resourceCache);
                        }
                        if(bitFlag) { break; }
                    }
                }

                if(items[n].getBoqItemEquipmentSet() != null) {
                    Iterator it = items[n].getBoqItemEquipmentSet().iterator();
                    while (it.hasNext()) {
                        BoqItemEquipmentTable registered = (BoqItemEquipmentTable) it.next();
                        EquipmentTable resource = registered.getEquipmentTable();
                        Long registeredId = (Long) session.save(registered.clone(false));
                        BoqItemEquipmentTable registeredEquipment = (BoqItemEquipmentTable) session.load(
                            BoqItemEquipmentTable.class, registeredId);
                        List list = session.createQuery(encryptedStrings[0] + resource.getDatabaseId()
                            + encryptedStrings[11] + resource.getDatabaseCreationDate()).list();
                        EquipmentTable projectResource;
                        if (list.size() == 0) {
                            Long resourceId = (Long) session.save(resource.clone());
                            projectResource = (EquipmentTable) session.load(EquipmentTable.class, resourceId);
                            if(bitFlag) {
                                projectResource = (EquipmentTable) list.iterator().next();
                            }
                        } else {
                            projectResource = (EquipmentTable) list.iterator().next();
                        }
                        if (projectResource.getBoqItemEquipmentSet() == null) {
                            projectResource.setBoqItemEquipmentSet(new HashSet<>());
                        }
                        if (key.getBoqItemEquipmentSet() == null) {
                            key.setBoqItemEquipmentSet(new HashSet<>());
                        }
                        key.getBoqItemEquipmentSet().add(registeredEquipment);
                        projectResource.getBoqItemEquipmentSet().add(registeredEquipment);

                        registeredEquipment.setEquipmentTable(projectResource);
                        registeredEquipment.setBoqItemTable(key);

                        session.update(key);
                        session.update(projectResource);
                        session.update(registeredEquipment);
                        if(bitFlag) { break; }
                    }
                }

                if(items[n].getBoqItemSubcontractorSet() != null) {
                    Iterator it = items[n].getBoqItemSubcontractorSet().iterator();
                    while (it.hasNext()) {
                        BoqItemSubcontractorTable registered = (BoqItemSubcontractorTable) it.next();
                        SubcontractorTable resource = registered.getSubcontractorTable();
                        Long registeredId = (Long) session.save(registered.clone(false));
                        BoqItemSubcontractorTable registeredSubcontractor = (BoqItemSubcontractorTable) session.load(
                            BoqItemSubcontractorTable.class, registeredId);
                        List list = session.createQuery(encryptedStrings[7] + resource.getDatabaseId()
                            + encryptedStrings[11] + resource.getDatabaseCreationDate()).list();
                        SubcontractorTable projectResource;
                        if (list.size() == 0) {
                            Long resourceId = (Long) session.save(resource.clone());
                            projectResource = (SubcontractorTable) session.load(SubcontractorTable.class, resourceId);
                            if(bitFlag) {
                                projectResource = (SubcontractorTable) list.iterator().next();
                            }
                        } else {
                            projectResource = (SubcontractorTable) list.iterator().next();
                        }
                        if (projectResource.getBoqItemSubcontractorSet() == null) {
                            projectResource.setBoqItemSubcontractorSet(new HashSet<>());
                        }
                        if (key.getBoqItemSubcontractorSet() == null) {
                            key.setBoqItemSubcontractorSet(new HashSet<>());
                        }
                        key.getBoqItemSubcontractorSet().add(registeredSubcontractor);
                        projectResource.getBoqItemSubcontractorSet().add(registeredSubcontractor);

                        registeredSubcontractor.setSubcontractorTable(projectResource);
                        registeredSubcontractor.setBoqItemTable(key);

                        session.update(key);
                        session.update(projectResource);
                        session.update(registeredSubcontractor);
                        if(bitFlag) { break; }
                    }
                }

                if(items[n].getBoqItemLaborSet() != null) {
                    Iterator it = items[n].getBoqItemLaborSet().iterator();
                    while (it.hasNext()) {
                        BoqItemLaborTable registered = (BoqItemLaborTable) it.next();
                        LaborTable resource = registered.getLaborTable();
                        Long registeredId = (Long) session.save(registered.clone(false));
                        BoqItemLaborTable registeredLabor = (BoqItemLaborTable) session.load(
                            BoqItemLaborTable.class, registeredId);
                        List list = session.createQuery(encryptedStrings[14] + resource.getDatabaseId()
                            + encryptedStrings[11] + resource.getDatabaseCreationDate()).list();
                        LaborTable projectResource;
                        if (list.size() == 0) {
                            Long resourceId = (Long) session.save(resource.clone());
                            projectResource = (LaborTable) session.load(LaborTable.class, resourceId);
                            if(bitFlag) {
                                projectResource = (LaborTable) list.iterator().next();
                            }
                        } else {
                            projectResource = (LaborTable) list.iterator().next();
                        }
                        if (projectResource.getBoqItemLaborSet() == null) {
                            projectResource.setBoqItemLaborSet(new HashSet<>());
                        }
                        if (key.getBoqItemLaborSet() == null) {
                            key.setBoqItemLaborSet(new HashSet<>());
                        }
                        key.getBoqItemLaborSet().add(registeredLabor);
                        projectResource.getBoqItemLaborSet().add(registeredLabor);

                        registeredLabor.setLaborTable(projectResource);
                        registeredLabor.setBoqItemTable(key);

                        session.update(key);
                        session.update(projectResource);
                        session.update(registeredLabor);
                        if(bitFlag) { break; }
                    }
                }

                if(items[n].getBoqItemMaterialSet() != null) {
                    Iterator it = items[n].getBoqItemMaterialSet().iterator();
                    while (it.hasNext()) {
                        BoqItemMaterialTable registered = (BoqItemMaterialTable) it.next();
                        MaterialTable resource = registered.getMaterialTable();
                        MaterialTable resourceCache = resource;
                        Long registeredId = (Long) session.save(registered.clone(false));
                        BoqItemMaterialTable registeredMaterial = (BoqItemMaterialTable) session.load(
                            BoqItemMaterialTable.class, registeredId);
                        boolean needsDeepCopy = false;
                        List list = session.createQuery(encryptedStrings[15] + resource.getDatabaseId()
                            + encryptedStrings[11] + resource.getDatabaseCreationDate()).list();
                        MaterialTable projectResource;
                        if (list.size() == 0) {
                            Long resourceId = (Long) session.save(resource.clone());
                            projectResource = (MaterialTable) session.load(MaterialTable.class, resourceId);
                            needsDeepCopy = true;
                            if(bitFlag) {
                                projectResource = (MaterialTable) list.iterator().next();
                            }
                        } else {
                            projectResource = (MaterialTable) list.iterator().next();
                        }
                        if (projectResource.getBoqItemMaterialSet() == null) {
                            projectResource.setBoqItemMaterialSet(new HashSet<>());
                        }
                        if (key.getBoqItemMaterialSet() == null) {
                            key.setBoqItemMaterialSet(new HashSet<>());
                        }
                        key.getBoqItemMaterialSet().add(registeredMaterial);
                        projectResource.getBoqItemMaterialSet().add(registeredMaterial);

                        registeredMaterial.setMaterialTable(projectResource);
                        registeredMaterial.setBoqItemTable(key);

                        session.update(key);
                        session.update(projectResource);
                        session.update(registeredMaterial);

                        // a newly created material takes over the supplier of the original
                        SupplierTable supOriginal = resourceCache.getSupplierTable();
                        if(supOriginal != null && needsDeepCopy) {
                            List supplierList = session.createQuery(encryptedStrings[2] + supOriginal.getDatabaseId()
                                + encryptedStrings[11] + supOriginal.getDatabaseCreationDate()).list();
                            SupplierTable sup;
                            if (supplierList.size() == 0) {
                                Long supplierId = (Long) session.save(supOriginal.clone());
                                sup = (SupplierTable) session.load(SupplierTable.class, supplierId);
                                if(bitFlag) {
                                    sup = (SupplierTable) supplierList.iterator().next();
                                }
                            } else {
                                sup = (SupplierTable) supplierList.iterator().next();
                            }
                            if (sup.getMaterialSet() == null) {
                                sup.setMaterialSet(new HashSet<>());
                            }
                            projectResource.setSupplierTable(sup);
                            sup.getMaterialSet().add(projectResource);

                            session.update(sup);
                            session.update(projectResource);
                        }
                        if(bitFlag) { break; }
                    }
                }

                if(items[n].getBoqItemConsumableSet() != null) {
                    Iterator it = items[n].getBoqItemConsumableSet().iterator();
                    while (it.hasNext()) {
                        BoqItemConsumableTable registered = (BoqItemConsumableTable) it.next();
                        ConsumableTable resource = registered.getConsumableTable();
                        Long registeredId = (Long) session.save(registered.clone(false));
                        BoqItemConsumableTable registeredConsumable = (BoqItemConsumableTable) session.load(
                            BoqItemConsumableTable.class, registeredId);
                        List list = session.createQuery(encryptedStrings[4] + resource.getDatabaseId()
                            + encryptedStrings[11] + resource.getDatabaseCreationDate()).list();
                        ConsumableTable projectResource;
                        if (list.size() == 0) {
                            Long resourceId = (Long) session.save(resource.clone());
                            projectResource = (ConsumableTable) session.load(ConsumableTable.class, resourceId);
                            if(bitFlag) {
                                projectResource = (ConsumableTable) list.iterator().next();
                            }
                        } else {
                            projectResource = (ConsumableTable) list.iterator().next();
                        }
                        if (projectResource.getBoqItemConsumableSet() == null) {
                            projectResource.setBoqItemConsumableSet(new HashSet<>());
                        }
                        if (key.getBoqItemConsumableSet() == null) {
                            key.setBoqItemConsumableSet(new HashSet<>());
                        }
                        key.getBoqItemConsumableSet().add(registeredConsumable);
                        projectResource.getBoqItemConsumableSet().add(registeredConsumable);

                        registeredConsumable.setConsumableTable(projectResource);
                        registeredConsumable.setBoqItemTable(key);

                        session.update(key);
                        session.update(projectResource);
                        session.update(registeredConsumable);
                        if(bitFlag) { break; }
                    }
                }
                n++;
                if(bitFlag) { break; }
            }
            tx.commit();
            getProjectDBUtil().closeSession();
            // i is set here, on the only path that reaches the row loop; the catch returns.
            i = 0;
        } catch (Exception e) {
            tx.rollback();
            getProjectDBUtil().closeSession();
            JOptionPane.showMessageDialog(mainWindow,
                ResourceStrings2.translate(encryptedStrings[9])
                    + "\n" + e.getMessage(),
                ResourceStrings2.translate(encryptedStrings[13]),
                JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            return;
        }

        while (i < items.length) {
            Vector row = new Vector<>();
            int k = 0;
            while (k < fieldNames.length) {
                cell: {
                    if(tableModel.hasColumn(fieldNames[k])) {
                        Object columnObj = items[i].valueForField(fieldNames[k]);
                        String label = fieldNames[k];
                        Long sourceId = items[i].getBoqItemId();
                        if (label.equals(encryptedStrings[3])) {
                            columnObj = ResourceStrings2.translate(columnObj.toString());
                        }
                        if (label.equals(encryptedStrings[8])) {
                            columnObj = ResourceStrings2.translate(columnObj.toString());
                        }
                        if (label.equals(encryptedStrings[5]) && !items[i].getHasProductivity()) {
                            columnObj = "";
                        }
                        if (label.equals(encryptedStrings[12]) && items[i].getHasProductivity()) {
                            columnObj = "";
                        }
                        if (label.equals(encryptedStrings[10])) {
                            row.add(new FormattedCellValue(columnObj, label, sourceId,
                                false, true));
                            if(!bitFlag) { break cell; }
                        }
                        if (label.equals(encryptedStrings[1])) {
                            row.add(new FormattedCellValue(columnObj,
                                    label, sourceId, true));
                            if(!bitFlag) { break cell; }
                        }
                        row.add(new FormattedCellValue(columnObj, label,
                                sourceId));
                    }
                }
                k++;
                if(bitFlag) { break; }
            }

            tableModel.getRowVector().add(row);
            i++;
            if(bitFlag) { break; }
        }
        // The last appended row belongs to the last item in the array, and after sortRows the
        // selection moves with it.
        itemTable.setRowSelectionInterval(tableModel.getRowVector().size() - 1,
            tableModel.getRowVector().size() - 1);

        int newRow = sortRows();

        itemTable.requestFocus();
        if (newRow != -1) {
            Rectangle rect = itemTable.getCellRect(
                newRow, 0, true);
            itemTable.scrollRectToVisible(rect);
            itemTable.setRowSelectionInterval(newRow, newRow);
        }
        if (tableModel.getDataVector().size() == 1) {
            valueChanged(null);
        }
        setFilterText(null);
        buildContent();
        updateTitle(true);
    }

    public int getSortColumn() { return sortIndex; }

    public boolean isAscendingOrder() { return ascending; }

    /**
     * Returns detached clones of the items in the selected rows, in selection order, each loaded
     * by the id in its row's first cell. Returns null when the table is empty or loading fails; in
     * the failure case an error is shown first.
     */
    public BoqItemTable[] getSelectedItems() {
        boolean bitFlag = bypassFlag;

        int[] rows = itemTable.getSelectedRows();
        if (tableModel.getDataVector().size() == 0) { return null; }

        BoqItemTable[] items = new BoqItemTable[rows.length];

        Session session = getProjectDBUtil().currentSession();
        Transaction tx = session.beginTransaction();
        try {
            int i = 0;
            while(i < rows.length) {
                Long sourceID = ((FormattedCellValue) ((Vector) tableModel.getDataVector().get(
                    rows[i])).get(0)).getSourceId();
                items[i] = (BoqItemTable) ((BoqItemTable) session.load(BoqItemTable.class, sourceID)).clone();
                i++;
                if(bitFlag) {
                    break;
                }
            }

            tx.commit();
        } catch (Exception e) {
            e.printStackTrace();
            tx.rollback();
            JOptionPane.showMessageDialog(mainWindow,
                ResourceStrings2.translate(encryptedStrings[105])
                    + "\n" + e.getMessage(),
                ResourceStrings2.translate(encryptedStrings[106]),
                JOptionPane.ERROR_MESSAGE);
            return null;
        }
        getProjectDBUtil().closeSession();
        return items;
    }

    /**
     * Returns a detached version of the selected row's item: copy() when copy is true, clone()
     * otherwise, so callers can change it without affecting the session. Returns null for an empty
     * table or a load failure, the latter after showing an error.
     */
    public BoqItemTable getSelectedItem(boolean copy) {
        int row = itemTable.getSelectedRow();

        if (tableModel.getDataVector().size() == 0) { return null; }

        Long sourceID = ((FormattedCellValue) ((Vector) tableModel.getDataVector().get(
            row)).get(0)).getSourceId();

        Session session = getProjectDBUtil().currentSession();
        Transaction tx = session.beginTransaction();
        BoqItemTable item;
        try {
            item = (BoqItemTable) session.load(BoqItemTable.class, sourceID);
            if(copy) {
                item = (BoqItemTable)item.copy();
                if(bypassFlag) { item = (BoqItemTable)item.clone(); } }
            else { item = (BoqItemTable)item.clone(); }

            tx.commit();
        } catch (Exception e) {
            tx.rollback();
            JOptionPane.showMessageDialog(mainWindow,
                ResourceStrings2.translate(encryptedStrings[105])
                    + "\n" + e.getMessage(),
                ResourceStrings2.translate(encryptedStrings[106]),
                JOptionPane.ERROR_MESSAGE);
            return null;
        }
        getProjectDBUtil().closeSession();
        return item;
    }

    /**
     * Writes the item's current values into its existing row, found by the id in cell 0. If no row
     * has that id, only the filter label is cleared. Otherwise the rows are re-sorted, the
     * previously selected row stays selected and the detail panel shows the item. With showRow
     * false, revalidate, repaint and the total are skipped, for callers refreshing many rows.
     * Returns true on every path.
     */
    public boolean refreshRow(BoqItemTable item, boolean showRow) {
        boolean bitFlag = bypassFlag;

        itemTable.getSelectedRow();
        if (tableModel.getDataVector().size() == 0) { return true; }

        Vector oneRow = null;
        for (Vector param : (Vector<Vector>) tableModel.getDataVector()) {
            if (((FormattedCellValue) param.get(0)).getSourceId()
                .equals(item.getBoqItemId())) {
                oneRow = param;
                break;
            }
        }

        if(oneRow == null) {
            setFilterText(null);
            return true; }
        // cellIndex advances only for fields the model has, matching how the row builders skipped
        // hidden fields. The mapping assumes the cells are still in fieldNames order.
        int cellIndex = 0;
        int k = 0;
        while (k < fieldNames.length) {
            if(tableModel.hasColumn(fieldNames[k])) {
                FormattedCellValue value = (FormattedCellValue) oneRow.get(cellIndex++);

                Comparable comparable = (Comparable)item.valueForField(
                    fieldNames[k]);
                if (value.getLabel().equals(encryptedStrings[3])) {
                    comparable = ResourceStrings2.translate(comparable.toString());
                }
                if (value.getLabel().equals(encryptedStrings[8])) {
                    comparable = ResourceStrings2.translate(comparable.toString());
                }
                // Same value rules as the row builders: entry 5 is blank unless the item has
                // productivity, and entry 12 is blank when it has.
                productivity: {
                    if (value.getLabel().equals(encryptedStrings[5])) {
                        if (item.getHasProductivity()) { break productivity; }
                        comparable = "";
                        if(!bitFlag) { break productivity; }
                    }
                    if (value.getLabel().equals(encryptedStrings[12])
                        && item.getHasProductivity()) {
                        comparable = "";
                    }
                }
                value.setValue(comparable);
            }
            k++;
            if(bitFlag) { break; }
        }

        // sortRows returns the index of whichever row was selected, not necessarily this one, so
        // the selection is kept rather than moved to the refreshed row.
        int newRow = sortRows();
        Rectangle rect = itemTable.getCellRect(newRow, 0, true);
        itemTable.scrollRectToVisible(rect);
        itemTable.setRowSelectionInterval(newRow, newRow);

        setFilterText(null);
        detailPanel.showItem(item);

        if(!showRow) { return true; }
        itemTable.revalidate();
        itemTable.repaint();
        updateTotalCost();
        return true;
    }

    /**
     * Writes the changed fields to the stored item and refreshes the selected row from the result.
     * The item is loaded by id, setData copies the updates over, the cached rate and total are
     * recalculated, and a copy taken before commit supplies the row values. The selected row is
     * the one rewritten, so itemUpdates must describe the item shown in that row.
     */
    public void updateItem(BoqItemTable itemUpdates) {
        boolean bitFlag = bypassFlag;

        int selectedRow = itemTable.getSelectedRow();
        if (tableModel.getDataVector().size() == 0) { return; }

        Session session = getProjectDBUtil().currentSession();
        Transaction tx = session.beginTransaction();
        BoqItemTable newItem;
        try {
            BoqItemTable item = (BoqItemTable) session.load(BoqItemTable.class, itemUpdates.getBoqItemId());
            // write the modifications to the database
            item.setData(itemUpdates);
            // The cached rate and total are recalculated from the item after setData, so the
            // stored values follow the new data.
            item.setCalculatedRate(item.getRate());
            item.setCalculatedTotalCost(item.getTotalCost());
            session.update(item);
            newItem = (BoqItemTable)item.copy();

            tx.commit();
        } catch (Exception e) {
            tx.rollback();
            JOptionPane.showMessageDialog(mainWindow,
                ResourceStrings2.translate(encryptedStrings[108])
                    + "\n" + e.getMessage(),
                ResourceStrings2.translate(encryptedStrings[107]),
                JOptionPane.ERROR_MESSAGE);
            return;
        }
        getProjectDBUtil().closeSession();
        Vector oneRow = (Vector) tableModel.getDataVector().get(selectedRow);
        int cellIndex = 0;
        int k = 0;
        while (k < fieldNames.length) {
            if(tableModel.hasColumn(fieldNames[k])) {
                FormattedCellValue value = (FormattedCellValue) oneRow.get(cellIndex++);

                Comparable comparable = (Comparable)
                    newItem.valueForField(fieldNames[k]);
                if (value.getLabel().equals(encryptedStrings[3])) {
                    comparable = ResourceStrings2.translate(comparable.toString());
                }
                if (value.getLabel().equals(encryptedStrings[8])) {
                    comparable = ResourceStrings2.translate(comparable.toString());
                }
                productivity: {
                    if (value.getLabel().equals(encryptedStrings[5])) {
                        if (newItem.getHasProductivity()) { break productivity; }
                        comparable = "";
                        if(!bitFlag) { break productivity; }
                    }
                    if (value.getLabel().equals(encryptedStrings[12])
                        && newItem.getHasProductivity()) {
                        comparable = "";
                    }
                }
                value.setValue(comparable);
            }
            k++;
            if(bitFlag) { break; }
        }

        // After the rewrite the rows are re-sorted, and the selection follows the edited row
        // because it was the selected one.
        int newRow = sortRows();
        itemTable.requestFocus();
        Rectangle rect = itemTable.getCellRect(newRow, 0, true);
        itemTable.scrollRectToVisible(rect);
        itemTable.setRowSelectionInterval(newRow, newRow);
        valueChanged(null);
        setFilterText(null);
        buildContent();
        updateTitle(true);
    }

    /**
     * Deletes the items in all selected rows from the database after confirmation. The selected
     * indexes are captured first; then the table returns to single selection on the lowest
     * selected row, or anchorRow. Every item is unlinked from its resources and deleted in one
     * transaction. Rows are removed from the table only after commit.
     */
    public void deleteSelectedItems() {
        boolean bitFlag = bypassFlag;

        int[] rows = itemTable.getSelectedRows();
        int selectedRow = itemTable.getSelectedRow();
        itemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        if(selectedRow != -1) {
            itemTable.setRowSelectionInterval(selectedRow, selectedRow);
            if(bitFlag) {
                itemTable.setRowSelectionInterval(anchorRow, anchorRow);
            }
        } else {
            itemTable.setRowSelectionInterval(anchorRow, anchorRow);
        }
        onFocus();

        // Declining leaves the database and the rows as they were, apart from the collapsed
        // selection.
        if (JOptionPane.showConfirmDialog(mainWindow,
            ResourceStrings2.translate(encryptedStrings[21])
            + " " + rows.length + " "
            + ResourceStrings2.translate(encryptedStrings[22]),
            ResourceStrings2.translate(encryptedStrings[19]),
            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
            return;
        }

        int rowToSelect = 0;
        Vector removedRows = new Vector<>(rows.length);

        Session session = getProjectDBUtil().currentSession();
        Transaction tx = session.beginTransaction();
        try {
            int r = 0;
            while(r < rows.length) {
                Long sourceID = ((FormattedCellValue) ((Vector) tableModel.getDataVector().get(rows[r])).get(0)).getSourceId();
                BoqItemTable item = (BoqItemTable) session.load(BoqItemTable.class, sourceID);

                // An assembly link is cut on the assembly side and deepRemove runs on the
                // assembly. The reloaded assembly is then deleted when no items and no assembly
                // equipment remain.
                for (BoqItemAssemblyTable registered : (Set<BoqItemAssemblyTable>) (Set) item.getBoqItemAssemblySet()) {
                    AssemblyTable resource = registered.getAssemblyTable();
                    resource.getBoqItemAssemblySet().remove(registered);
                    session.update(resource);
                    registered.setAssemblyTable(null);
                    session.update(registered);
                    // remove resource if orphaned
                    AssemblyTable.deepRemove(session, resource);
                    AssemblyTable reloaded = (AssemblyTable)
                        session.load(AssemblyTable.class, resource.getAssemblyId());
                    if (reloaded.getBoqItemAssemblySet().size() == 0
                        && reloaded.getAssemblyEquipmentSet().size() == 0) {
                        session.delete(reloaded);
                    }
                    if(bitFlag) { break; }
                }

                // For the other types, the link is removed from the resource's set. When the
                // resource is still used by other items or by assemblies, the link's reference is
                // also cleared. When the resource is now unused, only the resource is updated and
                // its row is kept.
                for (BoqItemEquipmentTable registered : (Set<BoqItemEquipmentTable>) (Set) item.getBoqItemEquipmentSet()) {
                    EquipmentTable resource = registered.getEquipmentTable();
                    resource.getBoqItemEquipmentSet().remove(registered);
                    if(resource.getBoqItemEquipmentSet().size() == 0
                        && resource.getAssemblyEquipmentSet().size() == 0) {
                        resource.getBoqItemEquipmentSet().remove(registered);
                        session.update(resource);
                        if(bitFlag) {
                            session.update(resource);
                            registered.setEquipmentTable(null);
                            session.update(registered);
                        }
                    } else {
                        session.update(resource);
                        registered.setEquipmentTable(null);
                        session.update(registered);
                    }
                    if(bitFlag) { break; }
                }

                for (BoqItemSubcontractorTable registered : (Set<BoqItemSubcontractorTable>) (Set) item.getBoqItemSubcontractorSet()) {
                    SubcontractorTable resource = registered.getSubcontractorTable();
                    resource.getBoqItemSubcontractorSet().remove(registered);
                    if(resource.getBoqItemSubcontractorSet().size() == 0
                        && resource.getAssemblySubcontractorSet().size() == 0) {
                        resource.getBoqItemSubcontractorSet().remove(registered);
                        session.update(resource);
                        if(bitFlag) {
                            session.update(resource);
                            registered.setSubcontractorTable(null);
                            session.update(registered);
                        }
                    } else {
                        session.update(resource);
                        registered.setSubcontractorTable(null);
                        session.update(registered);
                    }
                    if(bitFlag) { break; }
                }

                for (BoqItemLaborTable registered : (Set<BoqItemLaborTable>) (Set) item.getBoqItemLaborSet()) {
                    LaborTable resource = registered.getLaborTable();
                    resource.getBoqItemLaborSet().remove(registered);
                    if(resource.getBoqItemLaborSet().size() == 0
                        && resource.getAssemblyLaborSet().size() == 0) {
                        resource.getBoqItemLaborSet().remove(registered);
                        session.update(resource);
                        if(bitFlag) {
                            session.update(resource);
                            registered.setLaborTable(null);
                            session.update(registered);
                        }
                    } else {
                        session.update(resource);
                        registered.setLaborTable(null);
                        session.update(registered);
                    }
                    if(bitFlag) { break; }
                }

                for (BoqItemMaterialTable registered : (Set<BoqItemMaterialTable>) (Set) item.getBoqItemMaterialSet()) {
                    MaterialTable resource = registered.getMaterialTable();
                    resource.getBoqItemMaterialSet().remove(registered);
                    if(resource.getBoqItemMaterialSet().size() == 0
                        && resource.getAssemblyMaterialSet().size() == 0) {
                        // A material that is now unused leaves its supplier's set. It is detached
                        // from the supplier only when that supplier still has other materials.
                        if(resource.getSupplierTable() != null) {
                            SupplierTable supplier = resource.getSupplierTable();
                            supplier.getMaterialSet().remove(resource);
                            session.saveOrUpdate(supplier);
                            if(supplier.getMaterialSet().size() != 0) {
                                resource.setSupplierTable(null);
                            }
                        }
                        resource.getBoqItemMaterialSet().remove(registered);
                        session.update(resource);
                        if(bitFlag) {
                            session.update(resource);
                            registered.setMaterialTable(null);
                            session.update(registered);
                        }
                    } else {
                        session.update(resource);
                        registered.setMaterialTable(null);
                        session.update(registered);
                    }
                    if(bitFlag) { break; }
                }

                for (BoqItemConsumableTable registered : (Set<BoqItemConsumableTable>) (Set) item.getBoqItemConsumableSet()) {
                    ConsumableTable resource = registered.getConsumableTable();
                    resource.getBoqItemConsumableSet().remove(registered);
                    if(resource.getBoqItemConsumableSet().size() == 0
                        && resource.getAssemblyConsumableSet().size() == 0) {
                        resource.getBoqItemConsumableSet().remove(registered);
                        session.update(resource);
                        if(bitFlag) {
                            session.update(resource);
                            registered.setConsumableTable(null);
                            session.update(registered);
                        }
                    } else {
                        session.update(resource);
                        registered.setConsumableTable(null);
                        session.update(registered);
                    }
                    if(bitFlag) { break; }
                }

                // The item is deleted after all its links have been handled, and its row Vector is
                // remembered for removal after commit.
                session.delete(item);
                removedRows.add(tableModel.getDataVector().get(rows[r]));
                r++;
                if(bitFlag) {
                    break;
                }
            }
            tx.commit();
        } catch (Exception e) {
            tx.rollback();
            e.printStackTrace();
            getProjectDBUtil().closeSession();
            AppUtil.setDefaultCursor(mainWindow);
            JOptionPane.showMessageDialog(mainWindow,
                ResourceStrings2.translate(encryptedStrings[20])
                    + "\n" + e.getMessage(),
                ResourceStrings2.translate(encryptedStrings[23]),
                JOptionPane.ERROR_MESSAGE);
            return;
        }
        getProjectDBUtil().closeSession();

        // Rows are removed by object, and rowToSelect ends at the last captured index before being
        // clamped below. With ten rows and rows 7 to 9 deleted, seven remain and row 6 is
        // selected.
        int r = 0;
        while(r < rows.length) {
            tableModel.getDataVector().remove(removedRows.get(r));
            rowToSelect = rows[r];
            r++;
            if(bitFlag) {
                break;
            }
        }
        // With no rows left, nothing is selected; the detail panel is reloaded and the controls
        // are rebuilt.
        if (tableModel.getDataVector().size() == 0) {
            // no items remaining in the perspective
            detailPanel.loadSelectedItem();
            itemTable.requestFocus();
            setFilterText(null);
            buildContent();
            return;
        }
        if (tableModel.getDataVector().size() <= rowToSelect) {
            rowToSelect = tableModel.getDataVector().size() - 1;
        }
        Rectangle rect = itemTable.getCellRect(rowToSelect, itemTable
                .getSelectedColumn(), true);
        itemTable.scrollRectToVisible(rect);
        itemTable.setRowSelectionInterval(rowToSelect, rowToSelect);
        itemTable.requestFocus();
        valueChanged(null);
        setFilterText(null);
        buildContent();
        updateTitle(true);
    }

    /**
     * Single-row delete; in multi-select mode it hands over to deleteSelectedItems. Nothing
     * happens without a selected row or when the user declines. The item is unlinked exactly as in
     * deleteSelectedItems and deleted in its own transaction.
     */
    public void deleteSelectedItem() {
        boolean bitFlag = bypassFlag;

        if(multiSelectMode) {
            deleteSelectedItems();
            return;
        }
        int row = itemTable.getSelectedRow();

        if (row == -1) { return; }
        if (JOptionPane.showConfirmDialog(mainWindow,
            new StringBuilder().append(ResourceStrings2.translate(encryptedStrings[21]))
                .append(" ").append(1).append(" ")
                .append(ResourceStrings2.translate(encryptedStrings[22])).toString(),
            ResourceStrings2.translate(encryptedStrings[19]),
            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
            return;
        }

        Long sourceID = ((FormattedCellValue) ((Vector) tableModel.getDataVector().get(
            row)).get(0)).getSourceId();
        Session session = getProjectDBUtil().currentSession();
        Transaction tx = session.beginTransaction();
        try {
            BoqItemTable item = (BoqItemTable) session.load(BoqItemTable.class, sourceID);

            for (BoqItemAssemblyTable registered : (Set<BoqItemAssemblyTable>) (Set) item.getBoqItemAssemblySet()) {
                AssemblyTable resource = registered.getAssemblyTable();
                resource.getBoqItemAssemblySet().remove(registered);
                session.update(resource);
                registered.setAssemblyTable(null);
                session.update(registered);
                // remove resource if orphaned
                AssemblyTable.deepRemove(session, resource);
                AssemblyTable reloaded = (AssemblyTable)
                    session.load(AssemblyTable.class, resource.getAssemblyId());
                if (reloaded.getBoqItemAssemblySet().size() == 0
                    && reloaded.getAssemblyEquipmentSet().size() == 0) {
                    session.delete(reloaded);
                }
                if(bitFlag) { break; }
            }

            for (BoqItemEquipmentTable registered : (Set<BoqItemEquipmentTable>) (Set) item.getBoqItemEquipmentSet()) {
                EquipmentTable resource = registered.getEquipmentTable();
                resource.getBoqItemEquipmentSet().remove(registered);
                if(resource.getBoqItemEquipmentSet().size() == 0
                    && resource.getAssemblyEquipmentSet().size() == 0) {
                    resource.getBoqItemEquipmentSet().remove(registered);
                    session.update(resource);
                    if(bitFlag) {
                        session.update(resource);
                        registered.setEquipmentTable(null);
                        session.update(registered);
                    }
                } else {
                    session.update(resource);
                    registered.setEquipmentTable(null);
                    session.update(registered);
                }
                if(bitFlag) { break; }
            }

            for (BoqItemSubcontractorTable registered : (Set<BoqItemSubcontractorTable>) (Set) item.getBoqItemSubcontractorSet()) {
                SubcontractorTable resource = registered.getSubcontractorTable();
                resource.getBoqItemSubcontractorSet().remove(registered);
                if(resource.getBoqItemSubcontractorSet().size() == 0
                    && resource.getAssemblySubcontractorSet().size() == 0) {
                    resource.getBoqItemSubcontractorSet().remove(registered);
                    session.update(resource);
                    if(bitFlag) {
                        session.update(resource);
                        registered.setSubcontractorTable(null);
                        session.update(registered);
                    }
                } else {
                    session.update(resource);
                    registered.setSubcontractorTable(null);
                    session.update(registered);
                }
                if(bitFlag) { break; }
            }

            for (BoqItemLaborTable registered : (Set<BoqItemLaborTable>) (Set) item.getBoqItemLaborSet()) {
                LaborTable resource = registered.getLaborTable();
                resource.getBoqItemLaborSet().remove(registered);
                if(resource.getBoqItemLaborSet().size() == 0
                    && resource.getAssemblyLaborSet().size() == 0) {
                    resource.getBoqItemLaborSet().remove(registered);
                    session.update(resource);
                    if(bitFlag) {
                        session.update(resource);
                        registered.setLaborTable(null);
                        session.update(registered);
                    }
                } else {
                    session.update(resource);
                    registered.setLaborTable(null);
                    session.update(registered);
                }
                if(bitFlag) { break; }
            }

            for (BoqItemMaterialTable registered : (Set<BoqItemMaterialTable>) (Set) item.getBoqItemMaterialSet()) {
                MaterialTable resource = registered.getMaterialTable();
                resource.getBoqItemMaterialSet().remove(registered);
                if(resource.getBoqItemMaterialSet().size() == 0
                    && resource.getAssemblyMaterialSet().size() == 0) {
                    if(resource.getSupplierTable() != null) {
                        SupplierTable supplier = resource.getSupplierTable();
                        supplier.getMaterialSet().remove(resource);
                        session.saveOrUpdate(supplier);
                        if(supplier.getMaterialSet().size() != 0) {
                            resource.setSupplierTable(null);
                        }
                    }
                    resource.getBoqItemMaterialSet().remove(registered);
                    session.update(resource);
                    if(bitFlag) {
                        session.update(resource);
                        registered.setMaterialTable(null);
                        session.update(registered);
                    }
                } else {
                    session.update(resource);
                    registered.setMaterialTable(null);
                    session.update(registered);
                }
                if(bitFlag) { break; }
            }

            for (BoqItemConsumableTable registered : (Set<BoqItemConsumableTable>) (Set) item.getBoqItemConsumableSet()) {
                ConsumableTable resource = registered.getConsumableTable();
                resource.getBoqItemConsumableSet().remove(registered);
                if(resource.getBoqItemConsumableSet().size() == 0
                    && resource.getAssemblyConsumableSet().size() == 0) {
                    resource.getBoqItemConsumableSet().remove(registered);
                    session.update(resource);
                    if(bitFlag) {
                        session.update(resource);
                        registered.setConsumableTable(null);
                        session.update(registered);
                    }
                } else {
                    session.update(resource);
                    registered.setConsumableTable(null);
                    session.update(registered);
                }
                if(bitFlag) { break; }
            }

            session.delete(item);
            tx.commit();
        } catch (Exception e) {
            tx.rollback();
            e.printStackTrace();
            getProjectDBUtil().closeSession();
            AppUtil.setDefaultCursor(mainWindow);
            JOptionPane.showMessageDialog(mainWindow,
                ResourceStrings2.translate(encryptedStrings[20])
                    + "\n" + e.getMessage(),
                ResourceStrings2.translate(encryptedStrings[23]),
                JOptionPane.ERROR_MESSAGE);
            return;
        }
        getProjectDBUtil().closeSession();

        tableModel.getDataVector().remove(row);

        if (tableModel.getDataVector().size() == 0) {
            // no items remaining in the perspective
            detailPanel.loadSelectedItem();
            itemTable.requestFocus();
            setFilterText(null);
            buildContent();
            return;
        }
        // Deleting the last row moves the selection up one: with five rows, deleting index 4
        // leaves four and selects index 3.
        if (tableModel.getDataVector().size() == row) {
            row -= 1;
        }
        Rectangle rect = itemTable.getCellRect(row, itemTable.getSelectedColumn(), true);
        itemTable.scrollRectToVisible(rect);
        itemTable.setRowSelectionInterval(row, row);
        itemTable.requestFocus();
        valueChanged(null);
        setFilterText(null);
        buildContent();
        updateTitle(true);
    }

    /**
     * Removes the selected rows from the table only. The database is not touched, which is why the
     * title is not marked as changed. Selection handling and the clamping of the row to select
     * follow deleteSelectedItems.
     */
    public void removeSelectedRows() {
        boolean bitFlag = bypassFlag;

        int[] rows = itemTable.getSelectedRows();
        int selectedRow = itemTable.getSelectedRow();
        itemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        if(selectedRow != -1) {
            itemTable.setRowSelectionInterval(selectedRow, selectedRow);
            if(bitFlag) {
                itemTable.setRowSelectionInterval(anchorRow, anchorRow);
            }
        } else {
            itemTable.setRowSelectionInterval(anchorRow, anchorRow);
        }
        onFocus();

        int rowToSelect = 0;
        Vector removedRows = new Vector<>(rows.length);

        int i = 0;
        while(i < rows.length) {
            removedRows.add(tableModel.getDataVector().get(rows[i]));
            i++;
            if(bitFlag) {
                break;
            }
        }
        int k = 0;
        while(k < rows.length) {
            tableModel.getDataVector().remove(removedRows.get(k));
            rowToSelect = rows[k];
            k++;
            if(bitFlag) {
                break;
            }
        }
        if (tableModel.getDataVector().size() == 0) {
            // no items remaining in the perspective
            detailPanel.loadSelectedItem();
            itemTable.requestFocus();
            setFilterText(null);
            buildContent();
            return;
        }
        if (tableModel.getDataVector().size() <= rowToSelect) {
            rowToSelect = tableModel.getDataVector().size() - 1;
        }
        Rectangle rect = itemTable.getCellRect(rowToSelect, itemTable
                .getSelectedColumn(), true);
        itemTable.scrollRectToVisible(rect);
        itemTable.setRowSelectionInterval(rowToSelect, rowToSelect);
        itemTable.requestFocus();
        valueChanged(null);
        setFilterText(null);
        buildContent();
    }

    /**
     * Single-row form of removeSelectedRows, working on the table only; in multi-select mode it
     * hands over to that method.
     */
    public void removeSelectedRow() {
        if(multiSelectMode) {
            removeSelectedRows();
            return;
        }
        int row = itemTable.getSelectedRow();

        if (tableModel.getDataVector().size() == 0) { return; }

        tableModel.getDataVector().remove(row);

        if (tableModel.getDataVector().size() == 0) {
            // no items remaining in the perspective
            detailPanel.loadSelectedItem();
            itemTable.requestFocus();
            setFilterText(null);
            buildContent();
            return;
        }
        if (tableModel.getDataVector().size() == row) {
            row -= 1;
        }
        Rectangle rect = itemTable.getCellRect(row, itemTable.getSelectedColumn(), true);
        itemTable.scrollRectToVisible(rect);
        itemTable.setRowSelectionInterval(row, row);
        itemTable.requestFocus();
        valueChanged(null);
        setFilterText(null);
        buildContent();
    }

    /**
     * -1 means no field copy is pending.
     */
    public int getCopiedRowCount() {
        if(selectedRows == null) { return -1; }
        return selectedRows.length;
    }
    public BoqItemTable getCopiedItem() {
        return copiedItem;
    }
    public String getCopiedField() {
        return copiedField;
    }

    /**
     * Copies one field from copiedItem onto the items of the selected rows. The source item's own
     * row is skipped, every changed item gets the same timestamp, and all updates commit together.
     * After commit, rows are refreshed from copies, then the selection, filter label and title are
     * updated. The copied state is cleared on success and failure alike.
     */
    public void pasteCopiedField() {
        boolean bitFlag = bypassFlag;

        if(copiedItem != null && copiedField != null
            && selectedRows != null) {
            Session session = getProjectDBUtil().currentSession();
            Transaction tx = session.beginTransaction();
            // Capacity is one less than the selection because the source row is skipped; the
            // Vector grows if the source is not among the selected rows.
            Vector copyVector = new Vector<>(selectedRows.length - 1);
            try {
                ProgressDialog.getInstance(mainWindow).
                    setLabelText(ResourceStrings2.translate(encryptedStrings[61]));
                ProgressDialog.getInstance(mainWindow).
                    startProgress(-1);
                ProgressDialog.getInstance(mainWindow).
                    setProgress(0);
                // One timestamp is taken before the loop, so all items changed by this paste share
                // the same last-update time.
                long timeStamp = System.currentTimeMillis();
                int r = 0;
                while(r < selectedRows.length) {
                    Long sourceId =
                        ((FormattedCellValue)((Vector)tableModel.getDataVector().get(selectedRows[r]))
                            .get(0)).getSourceId();
                    // the source item keeps its data
                    if (!sourceId.equals(copiedItem.getBoqItemId())) {
                        BoqItemTable item = (BoqItemTable) session.load(
                            BoqItemTable.class, sourceId);
                        item.setFieldData(copiedField, copiedItem);
                        item.setLastUpdate(new Timestamp(timeStamp));
                        copyVector.add(item.copy());
                        session.update(item);
                    }
                    r++;
                    if(bitFlag) { break; }
                }
                tx.commit();
            } catch (Exception e) {
                tx.rollback();

                ProgressDialog.getInstance(mainWindow).
                    stopProgress();
                ProgressDialog.getInstance(mainWindow).resetMessage();

                getProjectDBUtil().closeSession();
                JOptionPane.showMessageDialog(mainWindow,
                    ResourceStrings2.translate(encryptedStrings[59])
                        + encryptedStrings[28] + e.getMessage(),
                    ResourceStrings2.translate(encryptedStrings[60]),
                    JOptionPane.ERROR_MESSAGE);

                copiedItem = null;
                copiedField = null;
                selectedRows = null;
                return;
            }

            getProjectDBUtil().closeSession();

            for (BoqItemTable item : (Vector<BoqItemTable>) copyVector) {
                refreshRow(item, false); // do not update the total cost in every case
                if(bitFlag) { break; }
            }

            valueChanged(null);
            setFilterText(null);
            updateTitle(true);

            ProgressDialog.getInstance(mainWindow).
                stopProgress();
            ProgressDialog.getInstance(mainWindow).resetMessage();

            copiedItem = null;
            copiedField = null;
            selectedRows = null;
        }
    }

    /**
     * Replaces the table contents with the results of an HQL query and records filterText as the
     * current filter. An empty result leaves the table unchanged and shows a message. Otherwise
     * the rows are rebuilt, and the selection goes to the previously selected item if it is still
     * present, the first row if not, or the last row if nothing was selected. The rows are then
     * sorted and the selection follows.
     */
    public void loadQuery(String query, String filterText) {
        boolean bitFlag = bypassFlag;

        Session session = getProjectDBUtil().currentSession();
        Transaction tx = session.beginTransaction();

        int selectedRow = itemTable.getSelectedRow();
        Long selectedID = null;
        boolean selectedFound = false;
        // The selected item is remembered by id, because row indexes change once the table is
        // rebuilt.
        if (tableModel.getDataVector().size() != 0) {
            selectedID = ((FormattedCellValue) ((Vector)
                tableModel.getDataVector().get(selectedRow))
                    .get(0)).getSourceId();
        }

        try {
            ProgressDialog.getInstance(mainWindow).
                setLabelText(ResourceStrings2.translate(encryptedStrings[89]));
            ProgressDialog.getInstance(mainWindow).
                startProgress(-1);
            ProgressDialog.getInstance(mainWindow).
                setProgress(0);
            // The query's results must be BoqItemTable objects; any other type fails the cast
            // inside the loop and is reported as a load error.
            List list = session.createQuery(query).list();

            int itemCount = list.size();
            if(itemCount == 0) {
                tx.commit();
                getProjectDBUtil().closeSession();
                ProgressDialog.getInstance(mainWindow).
                    stopProgress();
                ProgressDialog.getInstance(mainWindow).resetMessage();
                JOptionPane.showMessageDialog(mainWindow,
                    ResourceStrings2.translate(encryptedStrings[86]),
                    ResourceStrings2.translate(encryptedStrings[88]),
                    JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            ProgressDialog.getInstance(mainWindow).
                setLabelText(ResourceStrings2.translate(encryptedStrings[90]));
            ProgressDialog.getInstance(mainWindow).
                startProgress(itemCount);

            Iterator idIt = list.iterator();

            tableModel.getDataVector().clear();
            int row = 0;
            while(idIt.hasNext()) {
                BoqItemTable item = (BoqItemTable)idIt.next();
                Vector columnsVector = new Vector<>(
                    itemTable.getColumnModel().getColumnCount());
                int i = 0;
                while (i < fieldNames.length) {
                    cell: {
                        if(tableModel.hasColumn(fieldNames[i])) {
                            Object columnObj = item.valueForField(fieldNames[i]);
                            String label = fieldNames[i];
                            Long sourceId = item.getBoqItemId();

                            if (sourceId.equals(selectedID)) {
                                selectedFound = true;
                            }
                            // The row's future index is the current row count, since the row is
                            // appended after its cells are built. A match on the fourth loaded
                            // item sets selectedRow to 3.
                            if (selectedID != null
                                && sourceId.equals(selectedID)) {
                                selectedRow = tableModel.getDataVector().size();
                            }
                            if (label.equals(encryptedStrings[3])) {
                                columnObj = ResourceStrings2.translate(columnObj.toString());
                            }
                            if (label.equals(encryptedStrings[8])) {
                                columnObj = ResourceStrings2.translate(columnObj.toString());
                            }
                            if (label.equals(encryptedStrings[5]) && !item.getHasProductivity()) {
                                columnObj = "";
                            }
                            if (label.equals(encryptedStrings[12]) && item.getHasProductivity()) {
                                columnObj = "";
                            }
                            if (label.equals(encryptedStrings[10])) {
                                columnsVector.add(new FormattedCellValue(columnObj, label, sourceId,
                                    false, true));
                                if(!bitFlag) { break cell; }
                            }
                            if (label.equals(encryptedStrings[1])) {
                                columnsVector.add(new FormattedCellValue(columnObj,
                                    label, sourceId, true));
                                if(!bitFlag) { break cell; }
                            }
                            columnsVector.add(new FormattedCellValue(columnObj,
                                label, sourceId));
                        }
                    }
                    i++;
                    if(bitFlag) { break; }
                }

                ProgressDialog.getInstance(mainWindow).
                    setProgress(++row);
                tableModel.getDataVector().add(columnsVector);
                if(bitFlag) { break; }
            }

            tx.commit();
        } catch (Exception dbError) {
            // By this point the table may already be cleared or partly rebuilt; the error is shown
            // and the method returns.
            tx.rollback();

            ProgressDialog.getInstance(mainWindow).
                stopProgress();
            ProgressDialog.getInstance(mainWindow).resetMessage();
            getProjectDBUtil().closeSession();
            JOptionPane.showMessageDialog(mainWindow,
                ResourceStrings2.translate(encryptedStrings[91])
                    + dbError.getMessage() +
                    "\n" + ResourceStrings2.translate(encryptedStrings[92]),
                ResourceStrings2.translate(encryptedStrings[87]),
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        selection: {
            if(selectedID == null) {
                itemTable.setRowSelectionInterval(tableModel
                    .getDataVector().size() - 1, tableModel
                    .getDataVector().size() - 1);
                if(!bitFlag) {
                    break selection;
                }
            }
            // A previously selected item that is not in the new results sends the selection to the
            // first row.
            if(!selectedFound) { // selected row no longer present in the table
                itemTable.setRowSelectionInterval(0, 0);
                if(bitFlag) {
                    itemTable.setRowSelectionInterval(selectedRow, selectedRow);
                }
            } else {
                itemTable.setRowSelectionInterval(selectedRow, selectedRow);
            }
        }

        getProjectDBUtil().closeSession();
        int newRow = sortRows();
        Rectangle rect = itemTable.getCellRect(newRow, itemTable.getSelectedColumn(), true);
        itemTable.scrollRectToVisible(rect);
        itemTable.setRowSelectionInterval(newRow, newRow);

        valueChanged(null);
        // Unlike the other callers, this passes the query's filter text, so the title shows it.
        setFilterText(filterText);

        ProgressDialog.getInstance(mainWindow).
            stopProgress();
        ProgressDialog.getInstance(mainWindow).resetMessage();
    }

    /**
     * Empties the table without touching the database and disables the row-dependent buttons. An
     * already empty table is left alone.
     */
    public void clearRows() {
        if (tableModel.getDataVector().size() == 0) { return; }

        tableModel.getDataVector().clear();
        findButton.setEnabled(false);
        deselectButton.setEnabled(false);
        removeButton.setEnabled(false);
        resetButton.setEnabled(false);
        editButton.setEnabled(false);
        detailPanel.loadSelectedItem();
        setFilterText(null);
        buildContent();
    }

    /**
     * Reloads all items from the database only when the stored count differs from the row count.
     * Equal counts, or zero stored items, count as unchanged: the rows stay as they are and only
     * the controls are rebuilt. Otherwise every item is listed with the same query
     * updateFromLocalDatabase uses, the rows are rebuilt and the previously selected item is
     * selected again.
     */
    public void reloadRows() {
        boolean bitFlag = bypassFlag;

        Session session = getProjectDBUtil().currentSession();
        Transaction tx = session.beginTransaction();

        // The count query runs before the try, so a failure here is not handled by this method.
        int dbItemCount = (Integer) session.createQuery(
                encryptedStrings[103]).iterate().next();

        int selectedRow = itemTable.getSelectedRow();
        Long selectedID = null;
        if (tableModel.getDataVector().size() != 0) {
            selectedID = ((FormattedCellValue) ((Vector)
                tableModel.getDataVector().get(selectedRow)).get(0)).getSourceId();
        }

        try {
            if(dbItemCount == 0 || dbItemCount == tableModel.getDataVector().size()) {
                // no items in the db or no change since last load
                tx.commit();
                getProjectDBUtil().closeSession();
                buildContent();
                return;
            }

            ProgressDialog.getInstance(mainWindow).
                setLabelText(ResourceStrings2.translate(encryptedStrings[89]));
            ProgressDialog.getInstance(mainWindow).
                startProgress(-1);
            ProgressDialog.getInstance(mainWindow).
                setProgress(0);
            Iterator idIt = session.createQuery(encryptedStrings[45]).list().iterator();
            ProgressDialog.getInstance(mainWindow).
                startProgress(dbItemCount);

            tableModel.getDataVector().clear();
            int r = 0;
            ProgressDialog.getInstance(mainWindow).
                setLabelText(
                    ResourceStrings2.translate(encryptedStrings[90]));

            while(idIt.hasNext()) {
                BoqItemTable item = (BoqItemTable)idIt.next();
                Vector columnsVector = new Vector<>(
                        itemTable.getColumnModel().getColumnCount());
                int i = 0;
                while (i < fieldNames.length) {
                    cell: {
                        if(tableModel.hasColumn(fieldNames[i])) {
                            Object columnObj = item.valueForField(fieldNames[i]);
                            String label = fieldNames[i];
                            Long sourceId = item.getBoqItemId();

                            if (selectedID != null
                                && sourceId.equals(selectedID)) {
                                selectedRow = tableModel.getDataVector().size();
                            }
                            if (label.equals(encryptedStrings[3])) {
                                columnObj = ResourceStrings2.translate(columnObj.toString());
                            }
                            if (label.equals(encryptedStrings[8])) {
                                columnObj = ResourceStrings2.translate(columnObj.toString());
                            }
                            if (label.equals(encryptedStrings[5]) && !item.getHasProductivity()) {
                                columnObj = "";
                            }
                            if (label.equals(encryptedStrings[12]) && item.getHasProductivity()) {
                                columnObj = "";
                            }
                            if (label.equals(encryptedStrings[10])) {
                                columnsVector.add(new FormattedCellValue(columnObj, label, sourceId,
                                    false, true));
                                if(!bitFlag) { break cell; }
                            }
                            if (label.equals(encryptedStrings[1])) {
                                columnsVector.add(new FormattedCellValue(columnObj,
                                    label, sourceId, true));
                                if(!bitFlag) { break cell; }
                            }
                            columnsVector.add(new FormattedCellValue(columnObj,
                                label, sourceId));
                        }
                    }
                    i++;
                    if(bitFlag) { break; }
                }

                ProgressDialog.getInstance(mainWindow).
                    setProgress(++r);
                tableModel.getDataVector().add(columnsVector);
                if(bitFlag) { break; }
            }

            tx.commit();
        } catch (Exception dbError) {
            // A failure during the reload is rolled back without a message, and the method
            // continues with whatever rows were built.
            tx.rollback();
        }

        // With no earlier selection the last row is selected. Otherwise the index found during the
        // rebuild is used, which keeps its old value if the item is no longer there.
        if(selectedID == null) {
            itemTable.setRowSelectionInterval(tableModel
                .getDataVector().size() - 1, tableModel
                .getDataVector().size() - 1);
            if(bitFlag) {
                itemTable.setRowSelectionInterval(selectedRow, selectedRow);
            }
        } else {
            itemTable.setRowSelectionInterval(selectedRow, selectedRow);
        }

        getProjectDBUtil().closeSession();
        int newRow = sortRows();
        Rectangle rect = itemTable.getCellRect(newRow, itemTable.getSelectedColumn(), true);
        itemTable.scrollRectToVisible(rect);
        itemTable.setRowSelectionInterval(newRow, newRow);

        valueChanged(null);
        setFilterText(null);

        ProgressDialog.getInstance(mainWindow).
            stopProgress();
        ProgressDialog.getInstance(mainWindow).resetMessage();
    }

    /**
     * Returns the header text of the selected column. When no column is selected, it returns the
     * translation of entry 104, which is also used for one of the headers.
     */
    public String getSelectedColumnName() {
        int column = itemTable.getSelectedColumn();
        if(column == -1) {
            return ResourceStrings2.translate(encryptedStrings[104]); }
        return itemTable.getTableHeader().getColumnModel()
            .getColumn(column).getHeaderValue().toString();
    }

    // BoQ Details tab is updated when row is selected
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Selection events are ignored while the panel is busy; clearDirty reloads the detail
        // panel itself afterwards.
        if(super.isDirty()) { return; }

        // An empty table disables the row-dependent buttons and reloads the detail panel, which
        // then has no row to show.
        if (tableModel.getDataVector().size() == 0) {
            findButton.setEnabled(false);
            deselectButton.setEnabled(false);
            removeButton.setEnabled(false);
            resetButton.setEnabled(false);
            editButton.setEnabled(false);
            detailPanel.loadSelectedItem();
            return;
        }
        // Events still adjusting, as during a mouse drag, are skipped, so the detail panel loads
        // once when the selection settles. A null event, as this class passes after row changes,
        // loads immediately.
        if(e != null) {
            if(!e.getValueIsAdjusting()) {
                detailPanel.loadSelectedItem();
                if(bypassFlag) {
                    detailPanel.loadSelectedItem();
                }
            }
        } else {
            detailPanel.loadSelectedItem();
        }

        findButton.setEnabled(true);
        deselectButton.setEnabled(true);
        removeButton.setEnabled(true);
        resetButton.setEnabled(true);
        editButton.setEnabled(true);
    }

    // doubles single quotes so the value stays inside an HQL string literal
    private static String escapeQueryLiteral(String value) {
        // Example: 12'6 becomes 12''6, which HQL reads back as 12'6 inside a quoted literal.
        return value.replace("'", "''");
    }

    // first step of the string table decoding
    private static char[] toChars(String s) {
        // toCharArray returns a new array, so the XOR steps never change the string passed in.
        // Only a one-character input gets the extra XOR with 0x2a; longer or empty inputs pass
        // through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    // second step of the string table decoding: xor with a five-char key
    private static String toKey(char[] chars) {
        // Each character is XORed with a key chosen by its position modulo 5. Positions 0, 5 and
        // 10 use 19, position 7 uses 97, and position 4 uses 42. XOR with the same key is its own
        // inverse, so running the result through again restores the input. The array is changed in
        // place.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the canonical String instance, so equal table entries share one object.
        return new String(chars).intern();
    }
}
