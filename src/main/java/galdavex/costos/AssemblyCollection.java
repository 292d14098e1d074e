package galdavex.costos;

import com.jgoodies.looks.plastic.PlasticToolBarUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.ToolBarUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import galdavex.common.LocalDBProperties;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.project.BoqItemAssemblyTable;
import galdavex.common.db.project.BoqItemTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 *
 * This UI allows for input of multiple assemblies
 */
@SuppressWarnings("serial")
public class AssemblyCollection
        extends JPanel
        implements ListSelectionListener {
    static int guard;
    static int controlFlag;

    /**
     * Column identifiers, index-aligned with labels: first the AssemblyTable fields, then the
     * BoqItemAssemblyTable fields. The row-building loops walk this array in order and build a
     * cell only where tableModel.hasColumn accepts the identifier, so cell positions follow this
     * order with absent columns skipped.
     */
    String[] columnNames = null;
    /**
     * Translated header texts, built once per class in the static block; their count fixes how
     * many entries the constructor puts in columnNames.
     */
    static final String[] labels;
    MainFrame context = null;
    ReorderLockTable table = null;
    private JButton editButton = null;
    private JButton addButton = null;
    private JButton removeButton = null;
    JButton toolbarButton = null;
    ReadOnlyTableModel tableModel = null;
    HeaderHighlightRenderer7 renderer = null;
    private RowContextMenuListener mouseListener = null;
    private HeaderMouseListener headerListener = null;
    private TablePopupMenu toolbarListener = null;
    boolean busy = false;
    // sort column
    TableColumn sortColumn = null;
    private JScrollPane scrollPane = null;
    /**
     * View index into the table's column model; sortRows looks the column up with
     * getColumn(sortIndex) and then sorts by that column's model index.
     */
    int sortIndex = 0;
    /**
     * False sorts ascending; sortRows passes the negation to the comparator.
     */
    boolean sortReversed;
    /**
     * Set by lockEditing and cleared by unlockEditing; while true, valueChanged returns without
     * touching the buttons.
     */
    boolean locked = false;
    /**
     * Supplies the project database session, the parent BOQ panel and the modified flag set after
     * every change this panel makes.
     */
    BoqItemDetailPanel dbManager;
    /**
     * Clone of the item last passed to loadItem, or null when no item is loaded.
     */
    private BoqItemTable currentItem = null;

    /**
     * Fixed string table built at class load by passing each literal through decodeChars and then
     * decodeString. Its indices serve as resource keys, icon names, layout constraints, query
     * fragments and column identifiers throughout the class. This field must stay above the static
     * block, because that block reads entry 28 and static initializers run in textual order.
     */
    private static final String[] encodedStrings = new String[]{decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    static {
        // Each header text goes through ResourceStrings2.translate once, so headers follow the
        // language active when the class is first loaded.
        labels = new String[]{ResourceStrings2.translate(decodeString(decodeChars(""))),
                ResourceStrings2.translate(decodeString(decodeChars(""))),
                ResourceStrings2.translate(decodeString(decodeChars(""))),
                ResourceStrings2.translate(decodeString(decodeChars(""))),
                ResourceStrings2.translate(decodeString(decodeChars(""))),
                ResourceStrings2.translate(decodeString(decodeChars(""))),
                ResourceStrings2.translate(decodeString(decodeChars(""))),
                ResourceStrings2.translate(decodeString(decodeChars(""))),
                ResourceStrings2.translate(decodeString(decodeChars(""))),
                ResourceStrings2.translate(decodeString(decodeChars(""))),
                ResourceStrings2.translate(encodedStrings[28]),
                ResourceStrings2.translate(decodeString(decodeChars(""))),
                ResourceStrings2.translate(decodeString(decodeChars(""))),
                ResourceStrings2.translate(decodeString(decodeChars(""))),
                ResourceStrings2.translate(decodeString(decodeChars(""))),
                ResourceStrings2.translate(decodeString(decodeChars(""))),
                ResourceStrings2.translate(decodeString(decodeChars(""))),
                ResourceStrings2.translate(decodeString(decodeChars(""))),
                ResourceStrings2.translate(decodeString(decodeChars("")))};
    }

    /**
     * The Constructor creates all the UI for the resource list
     *
     * @param context MainFrame
     * @param dbManager BoqItemDetailPanel
     */
    public AssemblyCollection(MainFrame context, BoqItemDetailPanel dbManager) {
        // The table panel and the toolbar panel are added to this BorderLayout by buildUi, using
        // constraints taken from the string table.
        super(new BorderLayout());

        // Create column headers
        this.columnNames = new String[labels.length];
        // Index i maps into AssemblyTable.FIELDS while it is in range, then continues into
        // BoqItemAssemblyTable.FIELDS. For example, with ten assembly fields, label 12 takes
        // BoqItemAssemblyTable.FIELDS[2]. The two field arrays together must be at least as long
        // as labels, or the second lookup throws.
        for (int i = 0; i < AssemblyCollection.labels.length; i++) {
            if (i < AssemblyTable.FIELDS.length) {
                this.columnNames[i] = AssemblyTable.FIELDS[i];
            } else {
                this.columnNames[i] = BoqItemAssemblyTable.FIELDS[i - AssemblyTable.FIELDS.length];
            }
        }
        this.context = context;
        this.dbManager = dbManager;
        // buildUi runs last because the button bindings it makes need context to be set.
        buildUi();
    }

    // Returns the identifiers of the visible columns in view order,
    // in an array sized to the column count
    public String[] visibleColumns() {
        // Sized to the column count in view. A slot is filled only when a column's identifier is
        // found in columnNames, so any unmatched columns leave null entries at the end.
        String[] tmp = new String[this.table.getColumnModel().getColumnCount()];
        try {
            Vector cols = new Vector(7);
            for (int j = 0; j < this.columnNames.length; j++) {
                cols.add(this.columnNames[j]);
            }

            // Enumerating the header's column model yields columns in view order, so the result
            // reflects columns the user has dragged.
            Enumeration e = this.table.getTableHeader().getColumnModel().getColumns();
            int idx = 0;
            while (e.hasMoreElements()) {
                TableColumn c = (TableColumn) e.nextElement();
                for (int i = 0; i < cols.size(); i++) {
                    if (cols.get(i).equals(c.getIdentifier().toString())) {
                        tmp[idx++] = c.getIdentifier().toString();
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception is printed and the partly filled array is still returned.
            ex.printStackTrace();
        }

        return tmp;
    }

    // Accessors
    public DefaultTableModel getTableModel() {
        return tableModel;
    }

    public ReorderLockTable getTable() {
        return table;
    }

    /**
     * Returns the shared static array itself, so a caller that writes to it changes the headers
     * for every instance.
     */
    public final String[] getLabels() {
        return labels;
    }

    /**
     * Replaces the identifiers that loadItem, linkAssembly and updateLink walk when they build or
     * refresh row cells.
     */
    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
    }

    // Convenience method for creating a cell highlighter for this panel
    public ColoredCellRenderer7 createHighlighter() {
        // The highlighter is bound to this panel and uses a light grey of RGB 210, 210, 210.
        return new ColoredCellRenderer7(this, new Color(210, 210, 210));
    }

    public DefaultTableCellRenderer getCellRenderer() {
        return this.renderer;
    }

    public void setSortReversed(boolean sortReversed) {
        this.sortReversed = sortReversed;
    }

    public boolean isSortReversed() {
        return this.sortReversed;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getSortIndex() {
        return this.sortIndex;
    }

    public boolean isAutoResize() {
        // Any mode other than AUTO_RESIZE_OFF counts as auto-resize, so the mode set by
        // setAutoResize(true) reads back as true.
        if (this.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
            return false;
        } else {
            return true;
        }
    }

    public void setAutoResize(boolean autoResize) {
        if (autoResize) {
            // Turning auto-resize on always picks AUTO_RESIZE_SUBSEQUENT_COLUMNS, whatever mode
            // the table had before.
            this.table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        } else {
            this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
    }

    public int getRowHeight() {
        return this.table.getRowHeight();
    }

    public void setRowHeight(int rowHeight) {
        this.table.setRowHeight(rowHeight);
    }

    private void buildUi() {

        JPanel tablePanel = new JPanel(new BorderLayout());
        JPanel buttonPanel = new JPanel(new BorderLayout());

        //
        // ADD BUTTON
        //             
        addButton = new JButton(AppUtil.loadIcon(encodedStrings[15]));
        addButton.setToolTipText(ResourceStrings2.translate(encodedStrings[11]));
        addButton.setMnemonic('A');
        // This class only sets each button's icon, tooltip and mnemonic; the button's action
        // handler is attached by the binder tied to the main frame.
        ButtonListenerBinder3.getInstance(this.context).bindActionHandler24(addButton);

        //
        // EDIT BUTTON
        // 
        this.editButton = new JButton(AppUtil.loadIcon(encodedStrings[18]));
        this.editButton.setToolTipText(ResourceStrings2.translate(encodedStrings[12]));
        this.editButton.setMnemonic('E');
        ButtonListenerBinder3.getInstance(this.context).bindActionHandler26(this.editButton);

        //
        // DELETE BUTTON
        // 
        removeButton = new JButton(AppUtil.loadIcon(encodedStrings[13]));
        removeButton.setToolTipText(ResourceStrings2.translate(encodedStrings[14]));
        removeButton.setMnemonic('R');
        ButtonListenerBinder3.getInstance(this.context).bindActionHandler25(removeButton);

        // Create the table and it's model
        this.tableModel = new ReadOnlyTableModel(this);

        this.table = new ReorderLockTable();
        // The table does not rebuild its columns from the model, so setModel leaves the column set
        // alone and tableModel.syncColumnOrder arranges the columns instead.
        this.table.setAutoCreateColumnsFromModel(false);
        this.table.setDragEnabled(false);
        this.table.setAutoscrolls(true);
        // Selection changes in the table are forwarded to valueChanged of this panel.
        this.table.setSelectionListener(this);

        //
        //Allow only 1 row at a time to be selected
        //
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Disable table resize  
        this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Create the header cell renderer
        this.renderer = new HeaderHighlightRenderer7(this);

        // Register the row mouse listener
        this.mouseListener = new RowContextMenuListener(this);

        // Register the header mouse listener
        this.headerListener = new HeaderMouseListener(this);
        this.table.addMouseListener(this.mouseListener);
        this.table.getTableHeader().addMouseListener(this.headerListener);
        // The drag listener on the header is added alongside the header mouse listener, so header
        // clicks and header drags are handled separately.
        this.table.getTableHeader().addMouseMotionListener(new ColumnDragListener(this, null));

        // Set the table model
        this.table.setModel(this.tableModel);
        // Called only after setModel, so the model is attached to the table whose columns it
        // arranges.
        this.tableModel.syncColumnOrder();

        //Add the scroll pane to this window.
        this.scrollPane = new JScrollPane(this.table);
        tablePanel.add(this.scrollPane, encodedStrings[9]);

        // Create the toolbar
        JToolBar tb = new JToolBar();
        tb.setBorderPainted(true);
        tb.setRollover(true);
        tb.setFloatable(false);

        this.toolbarButton = new JButton(AppUtil.loadIcon(encodedStrings[10]));
        // The toolbar button's popup is built over the column menu owned by the header listener,
        // so both entry points act on the same menu.
        this.toolbarListener = new TablePopupMenu(this, this.headerListener.getColumnMenu());
        this.toolbarButton.addActionListener(this.toolbarListener);
        // The column button goes first, followed by a filler panel, a separator, then the remove,
        // edit and add buttons.
        tb.add(this.toolbarButton);
        // toolbar filler
        tb.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
        // Separator
        tb.addSeparator();
        // Add the delete, edit and add buttons
        tb.add(removeButton);
        tb.add(this.editButton);
        tb.add(this.addButton);

        // Temporarily switch the look and feel to give the toolbar a Plastic UI
        try {
            // The current look-and-feel name is saved, UIManager is switched to the look and feel
            // named by the string table, a Plastic toolbar UI is created for tb, and the saved
            // look and feel is reapplied to the frame. If any step throws, the steps after it are
            // skipped and the trace is printed.
            String lafName = AppUtil.getCurrentLookAndFeelName();
            UIManager.setLookAndFeel(encodedStrings[17]);
            tb.setUI((ToolBarUI) PlasticToolBarUI.createUI(tb));
            AppUtil.applyLookAndFeel(this.context, lafName, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        buttonPanel.add(tb);


        // The scroll pane was placed in tablePanel with the same constraint that places tablePanel
        // here; the toolbar panel uses a second constraint from the string table.
        add(tablePanel, encodedStrings[9]);
        add(buttonPanel, encodedStrings[16]);

    }

    public void resetHeaders() {
        // Delegates to the header listener, which owns the header state.
        this.headerListener.reset();
    }

    public void refreshView() {

        // With no rows, edit, remove and both resize menu items are disabled. Otherwise edit and
        // remove are enabled and the resize items follow the popup's own canEnlarge and canShrink
        // checks.
        if (this.tableModel.rowData().size() == 0) {
            this.editButton.setEnabled(false);
            removeButton.setEnabled(false);
            // Manage print and resize context menu buttons depending of GUI state.
            this.toolbarListener.setResizeItemsEnabled(false, false);
        } else {
            this.editButton.setEnabled(true);
            removeButton.setEnabled(true);
            // Manage print and resize context menu buttons depending of GUI state.
            this.toolbarListener.setResizeItemsEnabled(this.toolbarListener.canEnlarge(), this.toolbarListener.canShrink());
        }

        // Don't let row selection take place if table is empty
        if (this.tableModel.getDataVector().size() == 0) {
            this.table.revalidate();
            this.table.repaint();

        } else {

            this.table.revalidate();
            this.table.repaint();

            // Ensure the newly selected row is in view
            int row = this.table.getSelectedRow();
            int col = this.table.getSelectedColumn();
            Rectangle r = this.table.getCellRect(row, col, true);
            this.table.scrollRectToVisible(r);
            this.table.setRowSelectionInterval(row, row);
        }

    }

    public boolean isLocked() {
        return this.locked;
    }

    public void lockEditing() {
        // Disables the frame-wide menus, navigation and main toolbar, shows the wait cursor,
        // disables all three panel buttons and stops column reordering until unlockEditing.
        this.locked = true;
        this.context.getDesktop().suspend();
        MainMenuBar.getInstance(this.context).disableAllItems();
        NavigationToolBar.getInstance(this.context).disableAll();
        MainToolBar.getInstance(this.context).setButtonsEnabled(false, false, false);
        AppUtil.setWaitCursor(this.context);
        this.editButton.setEnabled(false);
        addButton.setEnabled(false);
        removeButton.setEnabled(false);
        MainMenuBar.getInstance(this.context).setEditItemsEnabled(false, false, false, false, false, false);
        NavigationToolBar.getInstance(this.context).setNavigationEnabled(false, false, false, false, false, false);
        MainMenuBar.getInstance(this.context).setPrintItemsEnabled(false, false);
        NavigationToolBar.getInstance(this.context).setFilterEnabled(false, false);
        this.table.lockReordering();
        this.table.repaint();
    }

    public void unlockEditing() {
        // Re-enables reordering, restores the cursor and resumes the desktop. It re-enables none
        // of the menus or buttons that lockEditing turned off; refreshView or valueChanged restore
        // the panel buttons afterwards.
        this.table.unlockReordering();
        AppUtil.setDefaultCursor(this.context);
        this.context.getDesktop().resume();
        // The flag is cleared last, so selection events keep being ignored until everything else
        // has resumed.
        this.locked = false;

    }

    // Method used to create/Remove column value 
    void updateColumn(boolean insert, TableColumn column) {
        // On insert, each row's link is loaded by the id in its first cell, the new column's value
        // is computed with the same rules loadItem uses, and a cell is inserted at the column's
        // model index. For example, model index 3 places the new cell at position 3 in every row
        // and shifts later cells right. On removal, the cell at the model index is dropped from
        // every row.
        if (insert) {
            boolean isRate = false;
            // Create the database session
            Session session = this.dbManager.getProjectDBUtil().currentSession();
            Transaction tx = session.beginTransaction();

            try {
                ProgressDialog.getInstance(this.context).setLabelText(ResourceStrings2.translate(encodedStrings[19]));
                // The progress range is the row count, and setProgress(cnt++) reports 0 through
                // n-1 as each row finishes.
                ProgressDialog.getInstance(this.context).startProgress(this.tableModel.rowData().size());
                // Process all the rows
                Object dataItem = null;
                int cnt = 0;
                String suffix = "";
                for (Iterator it = this.tableModel.rowData().iterator(); it.hasNext();) {
                    Vector row = (Vector) it.next();
                    // Get the source (data) id. This is NOT the db row id
                    Long sourceId = ((FormattedCellValue) row.get(0)).getSourceId();
                    // Get the resource link table object
                    BoqItemAssemblyTable link = (BoqItemAssemblyTable) session.load(BoqItemAssemblyTable.class, sourceId);
                    isRate = false;
                    // Match with indice column name
                    if (column.getIdentifier().toString().equals(encodedStrings[2])) {
                        Timestamp resTime = link.getAssemblyTable().getLastUpdate();
                        Timestamp linkTime = link.getLastUpdate();
                        dataItem = resTime.after(linkTime) ? resTime : linkTime;
                    } else if (column.getIdentifier().toString().equals(encodedStrings[6])) {
                        // Suffix depends on whether the assembly belongs to the current database
                        if (!link.getAssemblyTable().getDatabaseCreationDate().toString().equals(
                                LocalDBProperties.getInstance(false).get(encodedStrings[4]))) {
                            suffix = "";
                        } else {
                            suffix = "";
                        }
                        // The cell value is the assembly's database id; the suffix is chosen by
                        // comparing the assembly's database creation date with the value held in
                        // LocalDBProperties.
                        dataItem = link.getAssemblyTable().getDatabaseId();
                        // Hide resource quantity if boq item is labor prod.
                    } else if (column.getIdentifier().toString().equals(encodedStrings[5])) {
                        // Shows an empty string in this column when the link's BOQ item has
                        // productivity, and the link's own field value otherwise.
                        if (link.getBoqItemTable().getHasProductivity()) {
                            dataItem = "";
                        } else {
                            dataItem = link.valueForField((column.getIdentifier().toString()));
                        }
                    // Cost center is a special case    
                    } else if (column.getIdentifier().toString().equals(encodedStrings[3])) {
                        // Only this column's cells are marked as rate values for
                        // FormattedCellValue.
                        isRate = true;
                        dataItem = link.valueForField(column.getIdentifier().toString());
                    // Parse resource table first  
                    } else {
                        // Any other column reads the assembly first and falls back to the link
                        // when the assembly returns null, so a field both tables share shows the
                        // assembly's value.
                        dataItem = link.getAssemblyTable().valueForField((column.getIdentifier().toString()));
                        if (dataItem == null) {
                            dataItem = link.valueForField(column.getIdentifier().toString());
                        }
                    }

                    FormattedCellValue fmtCell = new FormattedCellValue(dataItem, column.getIdentifier().toString(), sourceId, isRate);
                    fmtCell.setSuffix(suffix);
                    // insertElementAt throws if the model index is larger than the row's size;
                    // that exception lands in the catch below and rolls the transaction back.
                    row.insertElementAt(fmtCell, column.getModelIndex());
                    ProgressDialog.getInstance(this.context).setProgress(cnt++);

                }

                // The transaction is committed before the progress dialog is closed, then the
                // session is closed and the change marked as modified.
                tx.commit();
                ProgressDialog.getInstance(this.context).stopProgress();
                ProgressDialog.getInstance(this.context).resetMessage();

            } catch (Exception ex) {
                // On failure the transaction is rolled back, the session closed and the message
                // shown, and the method returns without marking the item as modified.
                tx.rollback();
                this.dbManager.getProjectDBUtil().closeSession();
                ex.printStackTrace();
                ProgressDialog.getInstance(this.context).stopProgress();
                JOptionPane.showMessageDialog(this.context, ex.getMessage(), encodedStrings[20], JOptionPane.ERROR_MESSAGE);
                return;
            }

            this.dbManager.getProjectDBUtil().closeSession();
            this.dbManager.setModified(true);
        } else {
            // Remove the description column by model index
            int index = column.getModelIndex();
            for (Iterator it = this.tableModel.rowData().iterator(); it.hasNext();) {
                Vector row = (Vector) it.next();
                row.remove(index);
            }
            this.dbManager.setModified(true);
        }
    }

    /**
     * Method to sort the table.
     */
    final int sortRows() {

        // Sorts by the model index of the column at the remembered view position, so sorting
        // follows the column even if it has been dragged.
        TableColumnModel cols = this.table.getColumnModel();
        TableColumn column = cols.getColumn(this.sortIndex);

        final boolean asc = !this.sortReversed;

        // First, remember the current row
        Vector currentRow = null;
        // With no rows, nothing is remembered and the method returns -1.
        if (this.tableModel.rowData().size() == 0) {
            // No rows selected
        } else {
            // The selected row's Vector is kept so its new position can be found after sorting.
            currentRow =
                    (Vector) this.tableModel.rowData().get(this.table.getSelectedRow());
        }

        // The rows are sorted as an array copy, then the model's own list is cleared and refilled,
        // so the list object the model holds stays the same.
        Object[] array = this.tableModel.rowData().toArray();

        // Sort the rows
        Arrays.sort(array, new ColumnComparator10(this, column.getModelIndex(), asc));
        // Clear the table
        this.tableModel.rowData().clear();
        // Now add all the sorted rows back
        for (int i = 0; i < array.length; i++) {
            this.tableModel.rowData().add(array[i]);
        }

        // Now see where the original row was moved to
        if (currentRow != null) {
            // indexOf compares with Vector.equals and returns the first match. For example, a row
            // selected at index 4 that sorts to index 1 returns 1.
            return this.tableModel.rowData().indexOf(currentRow);
        } else {
            return -1;
        }

    }

    public int getSortedColumn() {
        return this.sortIndex;
    }

    public boolean isReversed() {
        return this.sortReversed;
    }

    public BoqItemTable getCurrentItem() {
        return this.currentItem;
    }

    /**
     * Rebuilds every row from the item's link set, keeps the previous selection index if it still
     * fits, sorts, and refreshes the buttons.
     */
    public void loadItem(BoqItemTable item) {

        // Save the row
        int selectedRow = this.table.getSelectedRow();
        // No rows selected ever
        if (this.tableModel.rowData().size() == 0) {
            // An empty table marks the saved selection as none, so the clamp below picks the last
            // row.
            selectedRow = -1;
        }

        // Load the item
        this.tableModel.rowData().clear();

        if (item == null) {
            // A null item clears the table, disables add and clears currentItem before refreshing.
            addButton.setEnabled(false);
            currentItem = null;
            refreshView();
            return;
        } else {
            addButton.setEnabled(true);
            // A clone is stored rather than the passed item, so getCurrentItem returns this
            // panel's own object.
            currentItem = (BoqItemTable) item.clone();
        }


        boolean itemsFound = false;
        Object dataItem = null;
        String suffix = "";
        for (Object object : item.getBoqItemAssemblySet()) {
            itemsFound = true;
            BoqItemAssemblyTable link = (BoqItemAssemblyTable) object;
            Vector newRow = new Vector();
            int i = 0;
            // Create a vector of objects (attributes) for this new line
            for (int j = 0; j < this.columnNames.length; j++) {
                // Cells are built only for columns currently in the model, in columnNames order;
                // updateLink depends on this layout when it walks cells with a separate counter.
                if (this.tableModel.hasColumn(this.columnNames[j])) {
                    boolean isRate = false;
                    // Match with indice column name
                    if (this.columnNames[j].toString().equals(encodedStrings[2])) {
                        Timestamp resTime = link.getAssemblyTable().getLastUpdate();
                        Timestamp linkTime = link.getLastUpdate();
                        dataItem = resTime.after(linkTime) ? resTime : linkTime;
                    } else if (this.columnNames[j].equals(encodedStrings[6])) {
                        // Suffix depends on whether the assembly belongs to the current database
                        if (!link.getAssemblyTable().getDatabaseCreationDate().toString().equals(
                                LocalDBProperties.getInstance(false).get(encodedStrings[4]))) {
                            suffix = "";
                        } else {
                            suffix = "";
                        }
                        dataItem = link.getAssemblyTable().getDatabaseId();
                        // Hide resource quantity if boq item is labor prod.
                    } else if (this.columnNames[j].equals(encodedStrings[5])) {
                        if (link.getBoqItemTable().getHasProductivity()) {
                            dataItem = "";
                        } else {
                            dataItem = link.valueForField(this.columnNames[j].toString());
                        }
                        // Cost centre is a special case    
                    } else if (this.columnNames[j].equals(encodedStrings[3])) {
                        dataItem = link.valueForField(this.columnNames[j].toString());
                        isRate = true;
                        // Parse resource table first   
                    } else {
                        dataItem = link.getAssemblyTable().valueForField(this.columnNames[j].toString());
                        if (dataItem == null) {
                            dataItem = link.valueForField(this.columnNames[j].toString());
                        }
                    }
                    FormattedCellValue fmtCell = new FormattedCellValue(dataItem, this.columnNames[j], link.getBoqItemAssemblyId(), isRate);
                    fmtCell.setSuffix(suffix);
                    newRow.add(fmtCell);
                }
            }
            this.tableModel.rowData().add(newRow);
        }

        // An item with no links refreshes the now empty table and returns before any selection is
        // made.
        if (itemsFound == false) {
            refreshView();
            return;
        }

        // Correct the row if out of range
        if (selectedRow == -1 ||
                selectedRow >= this.tableModel.rowData().size()) {
            selectedRow = this.tableModel.rowData().size() - 1;
        }

        // Make sure the current row is selected
        this.table.setRowSelectionInterval(selectedRow, selectedRow);
        // Sort the table
        sortRows();

        // Ensure the newly selected row is in view
        if (selectedRow != -1) {
            Rectangle r =
                    this.table.getCellRect(selectedRow, 0, true);
            this.table.scrollRectToVisible(r);
            this.table.setRowSelectionInterval(selectedRow, selectedRow);
        }

        // If the table has just one row, select it
        if (this.tableModel.getDataVector().size() == 1) {
            // With a single row, valueChanged is called directly to update the buttons. A null
            // event is fine because valueChanged never reads it.
            valueChanged(null);
        }

        refreshView();


    }

    /**
     * Returns the project copy of an assembly, creating it if needed. A match is looked up by the
     * incoming assembly id together with the current database creation date. If none is found, the
     * assembly is stamped with that date, its id is copied into databaseId, and a clone is saved;
     * the generated id is written back into asmTable before its tree is deep-persisted. If one is
     * found, a clone of the stored assembly is returned.
     */
    public AssemblyTable saveAssembly(AssemblyTable asmTable) {
        Session session = this.dbManager.getProjectDBUtil().currentSession();
        Transaction tx = session.beginTransaction();
        Object newAsm = asmTable;
        try {
            long curr_creation = LocalDBProperties.getInstance(false).getLongProperty(encodedStrings[4]);
            // Try to find a matching assembly
            List result = session.createQuery(encodedStrings[21] + asmTable.getAssemblyId() + encodedStrings[24] + curr_creation).list();
            // If this is a new link
            if (result.size() == 0) {
                asmTable.setDatabaseCreationDate(new Long(curr_creation));
                asmTable.setDatabaseId(asmTable.getAssemblyId());
                // session.save returns the generated identifier, which replaces asmTable's id
                // after the old id has been copied into databaseId.
                asmTable.setAssemblyId((Long) session.save(asmTable.clone()));

                // Deep persist existing resource tree
                AssemblyTable parent = asmTable;
                AssemblyTable.deepPersist(session, asmTable, parent);
            } else {
                AssemblyTable parent = asmTable;
                AssemblyTable stored = (AssemblyTable) result.iterator().next();

                newAsm = (AssemblyTable) stored.clone();
                // Compare timestamps
                if (parent.getLastUpdate().after(((AssemblyTable) newAsm).getLastUpdate())) {
                    String title = ResourceStrings2.translate(encodedStrings[25]);
                    String msg = ResourceStrings2.translate(encodedStrings[22]);
                    msg += " " + parent + " " + ResourceStrings2.translate((encodedStrings[23]));
                    JOptionPane.showMessageDialog(this.context, msg, title, JOptionPane.INFORMATION_MESSAGE);
                }
            }
            tx.commit();

        } catch (Exception e) {
            // On failure the trace is printed and the transaction rolled back; the session is
            // still closed and asmTable, possibly already modified above, is returned.
            e.printStackTrace();
            tx.rollback();
        }

        this.dbManager.getProjectDBUtil().closeSession();
        return (AssemblyTable) newAsm;
    }

    public void linkAssembly(BoqItemTable item, AssemblyTable asmTable) {
        // Ensures the assembly exists in the project first; the link below is made to the returned
        // copy, not to asmTable.
        AssemblyTable newAsm = saveAssembly(asmTable);

        BoqItemTable newItem = null;
        BoqItemPanel boqPanel = this.dbManager.getParentPanel();
        BoqItemAssemblyTable itemLink = null;

        // Create the database session
        Session session = this.dbManager.getProjectDBUtil().currentSession();
        Transaction tx = session.beginTransaction();
        try {
            BoqItemTable persBoqItem = (BoqItemTable) session.load(BoqItemTable.class, item.getBoqItemId());
            AssemblyTable hasAsm = (AssemblyTable) session.load(AssemblyTable.class, newAsm.getAssemblyId());
            boolean assemblyExist = false;
            // Iterate thru assembly attached on the Boq Item
            for (Object object : persBoqItem.getBoqItemAssemblySet()) {
                BoqItemAssemblyTable link = (BoqItemAssemblyTable) object;
                // Match database id and creation date
                if (link.getAssemblyTable().getDatabaseId().equals(hasAsm.getDatabaseId()) &&
                        link.getAssemblyTable().getDatabaseCreationDate().equals(hasAsm.getDatabaseCreationDate())) {
                    assemblyExist = true;
                }
            }
            // Display a dialog if boq item already has this assembly
            if (assemblyExist) {
                String msg = ResourceStrings2.translate(encodedStrings[8]) + persBoqItem;
                JOptionPane.showMessageDialog(this.context, msg, ResourceStrings2.translate(encodedStrings[1]), JOptionPane.INFORMATION_MESSAGE);
                // Nothing was changed, so the transaction is committed and the session closed
                // before returning; the parent panel is not refreshed.
                tx.commit();
                this.dbManager.getProjectDBUtil().closeSession();
                return;
            }
            Timestamp updateTime = new Timestamp(System.currentTimeMillis());
            // Set a few fields, in case they are not set
            itemLink = new BoqItemAssemblyTable();
            // New links start with factors, cost center and total units of 1 and no user-set total
            // units.
            itemLink.setFactor1(new BigDecimal(1));
            itemLink.setFactor2(new BigDecimal(1));
            itemLink.setFactor3(new BigDecimal(1));
            itemLink.setCostCenter(new BigDecimal(1));
            itemLink.setTotalUnits(new BigDecimal(1));
            itemLink.setHasUserTotalUnits(Boolean.FALSE);
            itemLink.setLastUpdate(updateTime);

            itemLink.setAssemblyTable(hasAsm);
            // The link is saved first so it has an id, added to both parents' link sets, and
            // updated again once both of its own references are set.
            session.save(itemLink);

            // Create the parent link
            persBoqItem.setLastUpdate(updateTime);
            persBoqItem.getBoqItemAssemblySet().add(itemLink);
            session.update(persBoqItem);

            hasAsm.getBoqItemAssemblySet().add(itemLink);
            session.update(hasAsm);

            // Set the child to the new parent
            itemLink.setAssemblyTable(hasAsm);
            itemLink.setBoqItemTable(persBoqItem);
            session.update(itemLink);

            // Detached copies for use after the session is closed
            newItem = (BoqItemTable) persBoqItem.copy();
            newAsm = (AssemblyTable) hasAsm.copy();
            // clone(false) gives the link copy used to build the row after the session closes; its
            // id becomes the row's source id.
            itemLink = (BoqItemAssemblyTable) itemLink.clone(false);

            // Commit and close current session
            tx.commit();

        } catch (Exception ex) {
            tx.rollback();
            this.dbManager.getProjectDBUtil().closeSession();
            JOptionPane.showMessageDialog(this.context, ResourceStrings2.translate(encodedStrings[0]) + "\n" + ex.getMessage(),
                    ResourceStrings2.translate(encodedStrings[7]), JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
            return;
        }

        this.dbManager.getProjectDBUtil().closeSession();
        // Send notification change to parent to refresh it's own instance of the boq item
        boqPanel.refreshRow(newItem, true);

        // Create a vector of objects (attributes) for this new line
        Vector newRow = new Vector();
        Object dataItem = null;
        String suffix = "";
        int i = 0;
        // Builds the new row with the same cell rules as loadItem, reading from the detached
        // assembly, link and item copies.
        for (int j = 0; j < this.columnNames.length; j++) {
            if (this.tableModel.hasColumn(this.columnNames[j])) {
                boolean isRate = false;
                // Match with indice column name
                if (this.columnNames[j].equals(encodedStrings[2])) {
                    Timestamp resTime = newAsm.getLastUpdate();
                    Timestamp linkTime = itemLink.getLastUpdate();
                    dataItem = resTime.after(linkTime) ? resTime : linkTime;
                } else if (this.columnNames[j].equals(encodedStrings[6])) {
                    // Suffix depends on whether the assembly belongs to the current database
                    if (!newAsm.getDatabaseCreationDate().toString().equals(
                            LocalDBProperties.getInstance(false).get(encodedStrings[4]))) {
                        suffix = "";
                    } else {
                        suffix = "";
                    }
                    dataItem = newAsm.getDatabaseId();
                    // Hide resource quantity if boq item is labor prod.
                } else if (this.columnNames[j].equals(encodedStrings[5])) {
                    if (newItem.getHasProductivity()) {
                        dataItem = "";
                    } else {
                        dataItem = itemLink.valueForField(this.columnNames[j].toString());
                    }
                    // Cost centre is a special case    
                } else if (this.columnNames[j].equals(encodedStrings[3])) {
                    dataItem = itemLink.valueForField(this.columnNames[j].toString());
                    isRate = true;
                    // Parse resource table first
                } else {
                    dataItem = newAsm.valueForField(this.columnNames[j]);
                    if (dataItem == null) {
                        dataItem = itemLink.valueForField(this.columnNames[j]);
                    }
                }
                FormattedCellValue fmtCell = new FormattedCellValue(dataItem, this.columnNames[j], itemLink.getBoqItemAssemblyId(), isRate);
                fmtCell.setSuffix(suffix);
                newRow.add(fmtCell);
            }
        }
        this.tableModel.rowData().add(newRow);

        // Select and move to new row
        this.table.setRowSelectionInterval(this.tableModel.rowData().size() - 1, this.tableModel.rowData().size() - 1);

        // Sort vector & update table
        int newIdx = sortRows();
        this.table.requestFocus();
        // Ensure the newly selected row is in view
        if (newIdx != -1) {
            Rectangle r =
                    this.table.getCellRect(newIdx, 0, true);
            this.table.scrollRectToVisible(r);
            // Select the new row
            this.table.setRowSelectionInterval(newIdx, newIdx);
        }

        // If the table has just one row, select it
        if (this.tableModel.getDataVector().size() == 1) {
            // A single row means the table was empty before, so the buttons are updated directly.
            valueChanged(null);
        }

        refreshView();
        // Marks the detail panel as modified only after the table has been updated.
        this.dbManager.setModified(true);

    }

    /**
     * Returns a clone of the selected link with a clone of its assembly attached. It returns null
     * when the table is empty or the load fails.
     */
    public BoqItemAssemblyTable getSelectedLink() {

        BoqItemAssemblyTable link = null;
        int row = this.table.getSelectedRow();
        // No rows selected ever
        if (this.tableModel.getDataVector().size() == 0) {
            return link;
        }
        // Get the resource entry object
        Vector data = (Vector) this.tableModel.getDataVector().get(row);

        Long sourceId = null;
        sourceId = ((FormattedCellValue) data.get(0)).getSourceId();

        // Open a database session
        Session session = this.dbManager.getProjectDBUtil().currentSession();
        Transaction tx = session.beginTransaction();

        try {
            // The link is loaded by the source id in the row's first cell.
            BoqItemAssemblyTable persLink = (BoqItemAssemblyTable) session.load(BoqItemAssemblyTable.class, sourceId);
            AssemblyTable asm = (AssemblyTable) persLink.getAssemblyTable().clone();
            link = (BoqItemAssemblyTable) persLink.clone();
            link.setAssemblyTable(asm);
            tx.commit();
        } catch (Exception ex) {
            tx.rollback();
            JOptionPane.showMessageDialog(
                    this.context, ResourceStrings2.translate(encodedStrings[27]) + "\n" + ex.getMessage(), ResourceStrings2.translate(encodedStrings[26]),
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }

        this.dbManager.getProjectDBUtil().closeSession();
        return link;
    }

    /**
     * persLink is the caller's edited, detached link carrying the edited assembly. With updateAsm
     * true, the assembly changes are merged and every BOQ item sharing that assembly is refreshed;
     * otherwise only the link's own item is refreshed.
     */
    public void updateLink(BoqItemAssemblyTable persLink,
            boolean updateAsm) {

        // Keep the same row for en eventual selection
        int row = this.table.getSelectedRow();

        // No rows selected ever
        if (this.tableModel.getDataVector().size() == 0) {
            return;
        }

        Vector items = new Vector(5);
        AssemblyPanel asmPanel = (AssemblyPanel) this.context.getDesktop().getPanel((byte) 57);
        BoqItemPanel boqPanel = this.dbManager.getParentPanel();

        // Create the database session
        Session session = this.dbManager.getProjectDBUtil().currentSession();
        Transaction tx = session.beginTransaction();

        try {
            // Reset current link
            BoqItemAssemblyTable source = persLink;
            // newAsm keeps the caller's edited assembly before persLink is replaced by the
            // persistent link.
            AssemblyTable newAsm = persLink.getAssemblyTable();

            // Reset current link
            persLink = (BoqItemAssemblyTable) session.load(BoqItemAssemblyTable.class, persLink.getBoqItemAssemblyId());
            Timestamp currTime = new Timestamp(System.currentTimeMillis());

            if (updateAsm == true) {
                // Every BOQ item linked to this assembly gets the same new last-update time.
                for (Object object : persLink.getAssemblyTable().getBoqItemAssemblySet()) {
                    BoqItemAssemblyTable itemLink = (BoqItemAssemblyTable) object;
                    BoqItemTable relItem = itemLink.getBoqItemTable();
                    relItem.setLastUpdate(currTime);
                    session.saveOrUpdate(relItem);
                }
                // Update resource
                AssemblyTable asm = (AssemblyTable) newAsm.clone();
                // The merged clone takes the persistent link set, so merging the edited assembly
                // keeps its existing links.
                asm.setBoqItemAssemblySet(persLink.getAssemblyTable().getBoqItemAssemblySet());
                session.merge(asm);

            } else {
                BoqItemTable relItem = persLink.getBoqItemTable();
                relItem.setLastUpdate(currTime);
                session.saveOrUpdate(relItem);
            }

            // Update the link itself
            BoqItemAssemblyTable updatedLink = (BoqItemAssemblyTable) source.clone();
            // The caller's link values are merged with the persistent assembly and item references
            // put in their place.
            updatedLink.setAssemblyTable(persLink.getAssemblyTable());
            updatedLink.setBoqItemTable(persLink.getBoqItemTable());
            session.merge(updatedLink);

            // Regenerate objects
            // Reset boq item link
            persLink = (BoqItemAssemblyTable) session.load(BoqItemAssemblyTable.class, persLink.getBoqItemAssemblyId());

            // Reset current assembly
            newAsm = (AssemblyTable) session.load(AssemblyTable.class, newAsm.getAssemblyId());

            // Detached copies of the affected items are collected for refreshing after the session
            // closes: all items sharing the assembly, or only the link's own item.
            if (updateAsm == true) {
                for (Object object : persLink.getAssemblyTable().getBoqItemAssemblySet()) {
                    BoqItemAssemblyTable itemAsm = (BoqItemAssemblyTable) object;
                    items.add((BoqItemTable) itemAsm.getBoqItemTable().copy());
                }
            } else {
                items.add((BoqItemTable) persLink.getBoqItemTable().copy());
            }

            source = (BoqItemAssemblyTable) persLink.clone(true);
            source.setAssemblyTable((AssemblyTable) newAsm.copy());
            // persLink now holds a detached clone with a copy of the assembly, so everything after
            // closeSession reads only detached objects.
            persLink = source;
            tx.commit();

        } catch (Exception ex) {
            tx.rollback();
            this.dbManager.getProjectDBUtil().closeSession();
            JOptionPane.showMessageDialog(
                    this.context, ResourceStrings2.translate(encodedStrings[0]) + "\n" + ex.getMessage(), ResourceStrings2.translate(encodedStrings[7]),
                    JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
            return;
        }

        this.dbManager.getProjectDBUtil().closeSession();
        BoqItemAssemblyTable source = persLink;

        // Once outside tx is closed
        if (updateAsm == true) {
            // Send notification change to Assembly pannel to refresh it's own instance of assembly tree
            asmPanel.updateAssembly(source.getAssemblyTable());
        }

        // Loop on items
        for (Iterator it = items.iterator(); it.hasNext();) {
            BoqItemTable item = (BoqItemTable) it.next();
            // Reset parent item 
            boqPanel.refreshRow(item, true);
        }

        int j = 0;
        // Update the table
        Vector data = (Vector) this.tableModel.getDataVector().get(row);
        String suffix = "";
        for (int i = 0; i < this.columnNames.length; i++) {
            if (this.tableModel.hasColumn(this.columnNames[i])) {
                FormattedCellValue fmtCell = (FormattedCellValue) data.get(j++);

                Object value = null;

                // Match with indice column name
                if (this.columnNames[i].toString().equals(encodedStrings[2])) {
                    Timestamp resTime = source.getAssemblyTable().getLastUpdate();
                    Timestamp linkTime = source.getLastUpdate();
                    value = resTime.after(linkTime) ? resTime : linkTime;
                } else if (this.columnNames[i].toString().equals(encodedStrings[6])) {
                    // Suffix depends on whether the assembly belongs to the current database
                    if (!source.getAssemblyTable().getDatabaseCreationDate().toString().equals(
                            LocalDBProperties.getInstance(false).get(encodedStrings[4]))) {
                        suffix = "";
                    } else {
                        suffix = "";
                    }
                    value = source.getAssemblyTable().getDatabaseId();
                    // Hide resource quantity if boq item is labor prod.
                } else if (this.columnNames[i].toString().equals(encodedStrings[5])) {
                    if (source.getBoqItemTable().getHasProductivity()) {
                        value = "";
                    } else {
                        value = (Comparable) source.valueForField(this.columnNames[i].toString());
                    }
                    // Parse resource table first
                } else {
                    value = (Comparable) source.getAssemblyTable().valueForField(this.columnNames[i].toString());
                    if (value == null) {
                        value = (Comparable) source.valueForField(this.columnNames[i].toString());
                    }
                }
                fmtCell.setSuffix(suffix);
                fmtCell.setValue(value);
            }
        }
        // Sort rows
        int newRow = sortRows();
        this.table.requestFocus();
        // Ensure the newly selected row is in view
        Rectangle r = this.table.getCellRect(newRow, 0, true);
        this.table.scrollRectToVisible(r);
        // Select the new row
        this.table.setRowSelectionInterval(newRow, newRow);

        // Called with a null event to set the button states after the selection change.
        valueChanged(null);
        refreshView();

        this.dbManager.setModified(true);

    }

    /**
     * Removes the selected row's link. Depending on the setting read first, it either asks for
     * confirmation or offers to delete the whole assembly, and it refreshes the affected BOQ items
     * afterwards.
     */
    public void removeSelectedLink() {

        int row = this.table.getSelectedRow();

        if (this.tableModel.getDataVector().size() == 0) {
            return;
        }

        BoqItemPanel boqPanel = this.dbManager.getParentPanel();
        BoqItemAssemblyTable link = null;

        // Boq items to refresh once the session is closed
        Vector items = new Vector(5);
        boqPanel.getSelectedItem(false);
        // Open a database session
        Session session = this.dbManager.getProjectDBUtil().currentSession();
        Transaction tx = session.beginTransaction();

        try {
            // The link to remove is found by the source id in the selected row's first cell.
            Long sourceId = ((FormattedCellValue) ((Vector) this.tableModel.getDataVector().get(row)).get(0)).getSourceId();
            // Reset selected link
            link = (BoqItemAssemblyTable) session.load(BoqItemAssemblyTable.class, sourceId);

            int option;
            // When this setting is false, a plain yes/no dialog is shown. Yes becomes NO_OPTION,
            // which means remove only this link below, and any other answer becomes CANCEL_OPTION.
            // When it is true, DeleteConfirmDialog decides: YES deletes the assembly, NO removes
            // only the link, and anything else cancels.
            if (!AppSettings.getInstance().getBoolean(encodedStrings[29])) {
                // Confirm user deletion of the link
                String title = ResourceStrings2.translate(encodedStrings[35]);
                String msg = ResourceStrings2.translate(encodedStrings[36]) + " " + link.getAssemblyTable().toString() + encodedStrings[33];
                msg += ResourceStrings2.translate(encodedStrings[30]) + " " + link.getBoqItemTable().toString() + encodedStrings[33];
                msg += ResourceStrings2.translate(encodedStrings[34]);
                // Answering yes removes the link only, any other answer cancels
                if (JOptionPane.showConfirmDialog(this.context, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
                    option = JOptionPane.CANCEL_OPTION;
                } else {
                    option = JOptionPane.NO_OPTION;
                }
            } else {
                option = DeleteConfirmDialog.showAssemblyDialog(this.context, link.getAssemblyTable(), true);
            }
            if (option != JOptionPane.NO_OPTION) {
                // Any answer other than yes or no cancels
                if (option != JOptionPane.YES_OPTION) {
                    // A cancelled removal commits the unchanged transaction and closes the session
                    // without touching the table.
                    tx.commit();
                    this.dbManager.getProjectDBUtil().closeSession();
                    return;
                }
                // Detach the assembly from every boq item and delete it
                Timestamp currTime = new Timestamp(System.currentTimeMillis());
                // Deleting the assembly first detaches it from every BOQ item that uses it. Each
                // item is stamped, saved and copied for refreshing, and then the assembly itself
                // is deleted.
                for (Object object : link.getAssemblyTable().getBoqItemAssemblySet()) {
                    BoqItemAssemblyTable tmp = (BoqItemAssemblyTable) object;
                    BoqItemTable parent = tmp.getBoqItemTable();

                    parent.getBoqItemAssemblySet().remove(tmp);
                    parent.setLastUpdate(currTime);
                    session.saveOrUpdate(parent);
                    items.add((BoqItemTable) parent.copy());
                }

                // Copy asm
                AssemblyTable parent = (AssemblyTable) link.getAssemblyTable().clone();
                session.delete(link.getAssemblyTable());
                ((BoqItemAssemblyTable) link.clone()).setAssemblyTable(parent);
            } else {
                // Remove only the selected link
                Timestamp currTime = new Timestamp(System.currentTimeMillis());
                // The link is removed from both its item's and its assembly's link sets, and the
                // item is stamped and saved.
                BoqItemTable parentItem = link.getBoqItemTable();
                parentItem.setLastUpdate(currTime);
                parentItem.getBoqItemAssemblySet().remove(link);
                AssemblyTable asm = link.getAssemblyTable();
                asm.getBoqItemAssemblySet().remove(link);
                session.saveOrUpdate(parentItem);
                // When other links still use the assembly, this link's assembly reference is
                // cleared and the link updated. deepRemove then runs in both cases.
                if (asm.getBoqItemAssemblySet().size() == 0) {
                    session.update(asm);
                } else {
                    session.update(asm);
                    link.setAssemblyTable(null);
                    session.update(link);
                }
                AssemblyTable.deepRemove(session, asm);
                items.add((BoqItemTable) parentItem.copy());
            }
            tx.commit();

        } catch (Exception ex) {
            tx.rollback();
            this.dbManager.getProjectDBUtil().closeSession();
            AppUtil.setDefaultCursor(this.context);
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this.context, ResourceStrings2.translate(encodedStrings[32]) +
                    "\n" + ex.getMessage(), ResourceStrings2.translate(encodedStrings[31]), JOptionPane.ERROR_MESSAGE);
            return;
        }

        this.dbManager.getProjectDBUtil().closeSession();

        // Loop thru selected links and send for refresh
        for (Iterator it = items.iterator(); it.hasNext();) {
            boqPanel.refreshRow((BoqItemTable) it.next(), true);
        }

        // Remove the object from the table
        this.tableModel.getDataVector().remove(row);
        // No rows left, disable the delete button
        if (this.tableModel.getDataVector().size() == 0) {
            this.table.requestFocus();
            refreshView();
            return;
        }

        // Ensure the row is decremented
        if (this.tableModel.getDataVector().size() ==
                row) {
            row--;
        }

        // Ensure the newly selected row is in view
        int col = this.table.getSelectedColumn();
        Rectangle r = this.table.getCellRect(row, col, true);
        this.table.scrollRectToVisible(r);
        this.table.setRowSelectionInterval(row, row);
        this.table.requestFocus();

        valueChanged(null);

        refreshView();

        this.dbManager.setModified(true);

    }

    public String getSelectedColumnName() {
        // Returns the header text of the selected view column, or a translated default when no
        // column is selected.
        int idx = this.table.getSelectedColumn();
        if (idx == -1) {
            return ResourceStrings2.translate(encodedStrings[28]);
        } else {
            return this.table.getTableHeader().getColumnModel().getColumn(idx).getHeaderValue().toString();
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        if (isLocked()) {
            return;
        }
        if (this.tableModel.getDataVector().size() == 0) {
            // Delete and edit buttons inactive
            removeButton.setEnabled(false);
            this.editButton.setEnabled(false);
        } else {
            removeButton.setEnabled(true);
            this.editButton.setEnabled(true);
        }
    }

    /**
     * Turns the input into a char array. A single-character input is first XORed with 0x37; other
     * lengths pass through unchanged to decodeString.
     */
    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x37);
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by its index modulo 5, cycling 41,
     * 35, 63, 107, 55. For example, index 7 gives 7 mod 5 = 2 and uses 63. The result is interned,
     * so equal results share one String instance.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; ++i) {
            char ch = chars[i];
            switch (i % 5) {
                case 0:
                    ch = (char) (ch ^ 41);
                    break;
                case 1:
                    ch = (char) (ch ^ 35);
                    break;
                case 2:
                    ch = (char) (ch ^ 63);
                    break;
                case 3:
                    ch = (char) (ch ^ 107);
                    break;
                default:
                    ch = (char) (ch ^ 55);
            }
            chars[i] = ch;
        }
        return new String(chars).intern();
    }
}
