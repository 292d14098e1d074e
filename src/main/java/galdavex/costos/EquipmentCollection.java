/*
 * Displays the equipment assignments (BoqItemEquipmentTable rows) of one BoqItemTable in a
 * sortable, single-selection table, and adds, edits and removes them through Hibernate sessions
 * supplied by a BoqItemDetailPanel. setBoqItem fills the model's row vectors with one
 * FormattedCellValue per shown column, each carrying the assignment id. The add, update and
 * column-refresh paths rebuild cells with the same per-column rules, so the grid matches what was
 * stored. Each database method begins a transaction on the current session, commits or rolls back,
 * and closes the session. Only then does it update the view, the owning BoqItemPanel rows and the
 * equipment list panel, using copies made inside the transaction. After a change, sortRows
 * reorders the rows by the chosen column and the selection is moved. The static guard flag is read
 * into localGuard by most methods; it makes many loops stop after their first pass and switches
 * some branches.
 */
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

import galdavex.common.LocalDBProperties;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.project.BoqItemEquipmentTable;
import galdavex.common.db.project.BoqItemTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Panel displaying and managing equipment collection items.
 * <p>
 * This panel contains a toolbar for performing equipment collection actions and an
 * area for displaying and sorting the list of collection items.
 * </p>
 */
public class EquipmentCollection extends JPanel implements ListSelectionListener {
    static boolean alternateFlow;

    /**
     * Model field identifiers, one per column title: the EquipmentTable fields come first,
     * followed by the BoqItemEquipmentTable fields. Rows are built by walking this array in order,
     * keeping only the names the model currently has as columns.
     */
    String[] columnNames = null;
    /**
     * Translated header titles, built once by the static block and shared by every instance of the
     * panel.
     */
    static final String[] columnTitles;

    MainFrame owner = null;
    /**
     * Single-selection table; every action below treats getSelectedRow as the row it works on.
     */
    ReorderLockTable table = null;
    private JButton editButton = null;

    private JButton addButton = null;

    private JButton removeButton = null;

    /**
     * Toolbar button whose action is the RowHeightMenu built in buildLayout.
     */
    JButton extraButton = null;

    ColumnTrackingTableModel model = null;

    HighlightedCellRenderer renderer = null;

    private TableContextMenuListener mouseHandler = null;

    private ColumnHeaderMenuListener2 headerMouseHandler = null;

    private RowHeightMenu actionListener = null;

    boolean loading = false;

    TableColumn headerColumn = null;

    private JScrollPane scrollPane = null;

    /**
     * Position of the sort column in the table's column model, that is, its place on screen rather
     * than its model index; sortRows maps it to the model index.
     */
    int sortColumnIndex = 0;

    /**
     * Sort direction flag; sortRows hands its inverse to the row comparator.
     */
    boolean sortAscending;

    /**
     * True between lockForEdit and endEdit; valueChanged ignores selection changes while it is
     * set.
     */
    boolean busy = false;

    /**
     * Supplies the project database sessions, the owning BoqItemPanel and the modified flag that
     * each successful change sets.
     */
    BoqItemDetailPanel sessionProvider;

    /**
     * Clone of the item last passed to setBoqItem, or null when no item is shown.
     */
    private BoqItemTable boqItem = null;

    /**
     * Read into localGuard at the start of most methods; when true, many loops below stop after
     * their first pass and some alternate branches run.
     */
    public static boolean guard;

    /**
     * Strings produced by xorToString during class initialisation and used by index throughout.
     * They serve as icon names, layout constraints, column identifiers, query fragments, a
     * look-and-feel name, and setting and message keys.
     */
    private static final String[] labelKeys = {
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor("")),
        xorToString(toCharsXor(""))
    };

    static {
         // Runs after labelKeys has been initialised, because static initialisers run in textual
         // order; that is why labelKeys[7] can already be read here.
         columnTitles = new String[] { 
             ResourceStrings2.translate(xorToString(toCharsXor(""))), 
             ResourceStrings2.translate(xorToString(toCharsXor(""))), 
             ResourceStrings2.translate(xorToString(toCharsXor(""))), 
             ResourceStrings2.translate(xorToString(toCharsXor(""))), 
             ResourceStrings2.translate(xorToString(toCharsXor(""))), 
             ResourceStrings2.translate(xorToString(toCharsXor(""))), 
             ResourceStrings2.translate(xorToString(toCharsXor(""))), 
             ResourceStrings2.translate(xorToString(toCharsXor(""))), 
             ResourceStrings2.translate(xorToString(toCharsXor(""))), 
             ResourceStrings2.translate(xorToString(toCharsXor(""))), 
             ResourceStrings2.translate(xorToString(toCharsXor(""))), 
             ResourceStrings2.translate(xorToString(toCharsXor(""))), 
             ResourceStrings2.translate(xorToString(toCharsXor(""))), 
             ResourceStrings2.translate(xorToString(toCharsXor(""))), 
             ResourceStrings2.translate(xorToString(toCharsXor(""))), 
             ResourceStrings2.translate(xorToString(toCharsXor(""))), 
             ResourceStrings2.translate(xorToString(toCharsXor(""))), 
             ResourceStrings2.translate(xorToString(toCharsXor(""))), 
             ResourceStrings2.translate(labelKeys[7]), 
             ResourceStrings2.translate(xorToString(toCharsXor(""))), 
             ResourceStrings2.translate(xorToString(toCharsXor(""))), 
             ResourceStrings2.translate(xorToString(toCharsXor(""))), 
             ResourceStrings2.translate(xorToString(toCharsXor(""))), 
             ResourceStrings2.translate(xorToString(toCharsXor(""))), 
             ResourceStrings2.translate(xorToString(toCharsXor(""))), 
             ResourceStrings2.translate(xorToString(toCharsXor(""))), 
             ResourceStrings2.translate(xorToString(toCharsXor(""))) };
    }


    /**
     * Maps column indexes to field names: an index below EquipmentTable.FIELDS.length takes that
     * array's entry, and a higher index takes BoqItemEquipmentTable.FIELDS shifted down by that
     * length. For example, with 20 equipment fields, column 22 gets
     * BoqItemEquipmentTable.FIELDS[2]. owner and sessionProvider are stored before buildLayout,
     * because the button binders and listeners created there use them.
     */
    public EquipmentCollection(MainFrame owner, BoqItemDetailPanel sessionProvider) {
        super(new BorderLayout());
        boolean localGuard = guard;
        columnNames = new String[columnTitles.length];
        for (int i = 0; i < columnTitles.length; i++) {
            if (i < EquipmentTable.FIELDS.length) {
                columnNames[i] = EquipmentTable.FIELDS[i];
                if (localGuard) {
                    columnNames[i] = BoqItemEquipmentTable.FIELDS[i - EquipmentTable.FIELDS.length];
                }
            } else {
                columnNames[i] = BoqItemEquipmentTable.FIELDS[i - EquipmentTable.FIELDS.length];
            }
            // With guard set, only the first name is assigned and the loop ends.
            if (localGuard) {
                break;
            }
        }

        this.owner = owner;
        this.sessionProvider = sessionProvider;

        buildLayout();

    }

    /**
     * Returns the identifiers of the displayed columns in their on-screen order, keeping only
     * those that also appear in columnNames. The array is sized to the displayed column count. A
     * displayed column with no match leaves a slot unfilled, so trailing entries stay null.
     */
    public String[] visibleColumnNames() {
        boolean localGuard = guard;
        String[] columnNamesModel = new String[table.getColumnModel().getColumnCount()];
        try {
            // The 7 is only an initial capacity; the vector grows to hold every entry of
            // columnNames.
            Vector tableColumnNames = new Vector(7);
            for (int j = 0; j < columnNames.length; j++) {
                tableColumnNames.add(columnNames[j]);
                if (localGuard) {
                    break;
                }
            }

            // Walks the header's column model, so the result follows any column dragging the user
            // has done.
            Enumeration en = table.getTableHeader().getColumnModel()
                    .getColumns();
            int count = 0;
            while (en.hasMoreElements()) {
                TableColumn element = (TableColumn) en.nextElement();
                for (int j = 0; j < tableColumnNames.size(); j++) {
                    // Without guard, the inner loop stops at the first match, so each displayed
                    // column fills at most one slot.
                    if (tableColumnNames.get(j).equals(element.getIdentifier().toString())) {
                        columnNamesModel[count++] = element.getIdentifier().toString();
                        if (!localGuard) {
                            break;
                        }
                    }
                    if (localGuard) {
                        break;
                    }
                }
                if (localGuard) {
                    break;
                }
            }

        } catch (Exception e) {
            // A failure is only printed; the partly filled array is still returned.
            e.printStackTrace();
        }

        return columnNamesModel;

    }

    public DefaultTableModel getTableModel() {
        return this.model;
    }

    /**
     * @return Returns the table.
     */
    public ReorderLockTable getTable() {
        return table;
    }

    /**
     * @return Returns the table column titles.
     */
    public final String[] getColumnTitles() {
        // The static array itself is returned, so a caller changing it changes the titles for
        // every instance.
        return columnTitles;
    }

    public void setColumnNames(String[] columnNames) {
        // The array is kept as given and is used by every later row build, column refresh and
        // visibleColumnNames call.
        this.columnNames = columnNames;
    }

    public ColoredCellRenderer9 createGrayRenderer() {
        // Renderer bound to this panel with a light gray of RGB 210, 210, 210.
        return new ColoredCellRenderer9(this, new Color(210, 210, 210));
    }

    public DefaultTableCellRenderer getRenderer() {
        return this.renderer;
    }

    public void setSortAscending(boolean b) {
        sortAscending = b;
    }

    public boolean isSortAscending() {
        return sortAscending;
    }

    public void setSortColumnIndex(int index) {
        sortColumnIndex = index;
    }

    public int getSortColumnIndex() {
        return sortColumnIndex;
    }

    public boolean isAutoResize() {
        // Any mode other than AUTO_RESIZE_OFF counts as auto-resize.
        if (table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
            return false;
        }
        return true;
    }

    /**
     * true selects AUTO_RESIZE_SUBSEQUENT_COLUMNS and returns at once. false, or true while guard
     * is set, ends with AUTO_RESIZE_OFF.
     */
    public void setAutoResize(boolean b) {
        if (b) {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
            if (!guard) {
                return;
            }
        }
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }

    public int getRowHeight() {
        return table.getRowHeight();
    }

    public void setRowHeight(int height) {
        table.setRowHeight(height);
    }

    /**
     * Builds the table, its mouse listeners and the toolbar. It places the scroll pane and the
     * toolbar in two BorderLayout regions named by labelKeys entries. The Add, Edit and Remove
     * buttons get icons, tooltips and mnemonics, and their actions come from
     * ButtonListenerBinder3.
     */
    private void buildLayout() {

        JPanel listPanel = new JPanel(new BorderLayout());

        JPanel buttonPanel = new JPanel(new BorderLayout());

        addButton = new JButton(AppUtil.loadIcon(labelKeys[25]));
        addButton.setToolTipText(ResourceStrings2.translate(labelKeys[27]));
        addButton.setMnemonic('A');
        // The binder is looked up per owner, which is why the constructor stores owner before
        // calling this method.
        ButtonListenerBinder3.getInstance(owner).bindActionHandler15(addButton);

        editButton = new JButton(AppUtil.loadIcon(labelKeys[28]));
        editButton.setToolTipText(ResourceStrings2.translate(labelKeys[23]));
        editButton.setMnemonic('E');
        ButtonListenerBinder3.getInstance(owner).bindActionHandler17(editButton);

        removeButton = new JButton(AppUtil.loadIcon(labelKeys[19]));
        removeButton.setToolTipText(ResourceStrings2.translate(labelKeys[20]));
        removeButton.setMnemonic('R');
        ButtonListenerBinder3.getInstance(owner).bindActionHandler16(removeButton);

        model = new ColumnTrackingTableModel(this);
        table = new ReorderLockTable();

        // With automatic column creation off, setModel below does not rebuild the column model
        // from the data model.
        table.setAutoCreateColumnsFromModel(false);
        table.setDragEnabled(false);
        table.setAutoscrolls(true);
        table.setSelectionListener(this);
        // Single selection lets each action rely on getSelectedRow alone.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Starts with auto-resize off; setAutoResize can change this later.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        this.renderer = new HighlightedCellRenderer(this);

        mouseHandler = new TableContextMenuListener(this);
        headerMouseHandler = new ColumnHeaderMenuListener2(this);

        table.addMouseListener(mouseHandler);
        table.getTableHeader().addMouseListener(headerMouseHandler);
        // A third header listener tracks column dragging for this panel.
        table.getTableHeader().addMouseMotionListener(new ColumnDragListener3(this, null));

        table.setModel(model);
        // Runs only after setModel, once the table is attached to this model.
        model.reorderColumns();

        scrollPane = new JScrollPane(table);

        // The labelKeys entry serves as the BorderLayout constraint; the same entry places
        // listPanel in this panel further down.
        listPanel.add(scrollPane, labelKeys[26]);

        JToolBar toolBar = new JToolBar();
        toolBar.setBorderPainted(true);
        toolBar.setRollover(true);
        toolBar.setFloatable(false);

        extraButton = new JButton(AppUtil.loadIcon(labelKeys[22]));
        // The row-height menu receives the menu owned by the header listener, so both work from
        // one menu object.
        actionListener = new RowHeightMenu(this, this.headerMouseHandler.getHeaderMenu());
        extraButton.addActionListener(actionListener);
        toolBar.add(extraButton);

        JPanel extraPanel = new JPanel(new FlowLayout(FlowLayout.LEFT)); // empty panel used for adjusting toolbar
        toolBar.add(extraPanel);
        toolBar.addSeparator();

        // Added after the separator in remove, edit, add order.
        toolBar.add(removeButton);
        toolBar.add(editButton);
        toolBar.add(addButton);

        try {

            // UIManager.setLookAndFeel switches the look and feel for the whole application. The
            // current name is saved first and reapplied once the Plastic toolbar UI exists, so
            // only this toolbar keeps that UI.
            String currentLaFName = AppUtil.getCurrentLookAndFeelName();
            String laf = labelKeys[21];
            UIManager.setLookAndFeel(laf);
            ToolBarUI ui = (ToolBarUI) PlasticToolBarUI.createUI(toolBar);
            toolBar.setUI(ui);
            // Reset LAF
            AppUtil.applyLookAndFeel(owner, currentLaFName, false);

        } catch (Exception e) {
            // A failure is only printed, and the panel is still assembled below.
            e.printStackTrace();
        }

        buttonPanel.add(toolBar);

        add(listPanel, labelKeys[26]);
        // The toolbar panel goes into a second BorderLayout region named by another labelKeys
        // entry.
        add(buttonPanel, labelKeys[24]);

    }

    public void refreshHeader() {
        // Delegates to the header listener's syncCheckStates.
        headerMouseHandler.syncCheckStates();
    }

    /**
     * Enables Edit and Remove only when rows exist, and sets the row-height items from
     * canIncreaseRowHeight and canDecreaseRowHeight. It then revalidates and repaints, and finally
     * scrolls back to the selected row and selects it again.
     */
    public void refresh() {

        if (model.getDataRows().size() == 0) {
            editButton.setEnabled(false);
            removeButton.setEnabled(false);
            this.actionListener.setItemsEnabled(false, false);

            // With guard set, the buttons and row-height items are enabled even when the table is
            // empty.
            if (guard) {
                editButton.setEnabled(true);
                removeButton.setEnabled(true);
                this.actionListener.setItemsEnabled(this.actionListener.canIncreaseRowHeight(),
                        this.actionListener.canDecreaseRowHeight());
            }

        } else {
            editButton.setEnabled(true);
            removeButton.setEnabled(true);
            this.actionListener.setItemsEnabled(this.actionListener.canIncreaseRowHeight(),
                    this.actionListener.canDecreaseRowHeight());
        }

        // With no rows there is nothing to scroll to, so only the revalidate and repaint are done.
        if (model.getDataVector().size() == 0) {
            table.revalidate();
            table.repaint();
            return;
        }

        table.revalidate();
        table.repaint();

        // When rows exist a row is expected to be selected here, because its index is passed
        // straight to getCellRect and setRowSelectionInterval.
        int selectedRow = table.getSelectedRow();
        Rectangle cellRect = table.getCellRect(selectedRow, table.getSelectedColumn(), true);
        table.scrollRectToVisible(cellRect);
        table.setRowSelectionInterval(selectedRow, selectedRow);

    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Puts the application into edit mode. It sets busy, suspends the desktop, disables the main
     * menu, navigation and main toolbars and this panel's three buttons, shows the wait cursor and
     * locks column reordering.
     */
    public void lockForEdit() {
        busy = true;
        owner.getDesktop().suspend();
        MainMenuBar.getInstance(owner).disableAllItems();
        NavigationToolBar.getInstance(owner).disableAll();
        MainToolBar.getInstance(owner).setButtonsEnabled(false, false, false);
        AppUtil.setWaitCursor(owner);
        editButton.setEnabled(false);
        addButton.setEnabled(false);
        removeButton.setEnabled(false);
        MainMenuBar.getInstance(owner).setEditItemsEnabled(false, false, false, false, false, false);
        NavigationToolBar.getInstance(owner).setNavigationEnabled(false, false, false, false, false, false);
        MainMenuBar.getInstance(owner).setPrintItemsEnabled(false, false);
        NavigationToolBar.getInstance(owner).setFilterEnabled(false, false);
        table.lockReordering();
        table.repaint();
    }

    /**
     * Undoes only part of lockForEdit: it unlocks reordering, restores the cursor, resumes the
     * desktop and clears busy. The buttons and menus are re-enabled elsewhere, for example by
     * refresh and valueChanged.
     */
    public void endEdit() {
        table.unlockReordering();
        AppUtil.setDefaultCursor(owner);
        owner.getDesktop().resume();
        busy = false;
    }

    /**
     * Keeps every row vector in step when a column is shown or hidden. Adding loads each row's
     * assignment in one transaction and inserts a new cell built by the same rules as setBoqItem.
     * Removing drops the cell at the column's model index from every row. Either way, the item is
     * then marked modified.
     */
    void refreshColumn(boolean add, TableColumn column) {
        boolean localGuard = guard;

        if (add) {

            Session session = sessionProvider.getProjectDBUtil().currentSession();
            Transaction t = session.beginTransaction();

            try {
                Long id;
                BoqItemEquipmentTable assignment = null;
                String suffix = "";
                ProgressDialog.getInstance(owner).setLabelText(ResourceStrings2.translate(labelKeys[4]));
                // The progress dialog counts one step per row.
                ProgressDialog.getInstance(owner).startProgress(model.getDataRows().size());
                int count = 0;
                Object o;
                for (Iterator i = model.getDataRows().iterator(); i.hasNext(); ) {
                    Vector row = (Vector) i.next();
                    // The first cell of each row carries the assignment id, which is the only way
                    // to find the stored assignment for that row.
                    id = ((FormattedCellValue) row.get(0)).getSourceId();
                    assignment = (BoqItemEquipmentTable) session.load(BoqItemEquipmentTable.class, id);
                    o = null;
                    boolean isNumber = false;

                    // Takes the later of the equipment's and the assignment's last-update times;
                    // when they are equal the assignment's is used, because after is strict.
                    if (column.getIdentifier().toString().equals(labelKeys[6])) {
                        Timestamp timestamp1 = assignment
                                .getEquipmentTable().getLastUpdate();
                        Timestamp timestamp2 = assignment.getLastUpdate();
                        if (timestamp1.after(timestamp2)) {
                            o = timestamp1;
                        } else {
                            o = timestamp2;
                        }

                    } else if (column.getIdentifier().toString().equals(
                            labelKeys[1])) {
                        // Compares the equipment's database creation date, as text, with the
                        // LocalDBProperties value under labelKeys[5] to choose the suffix. suffix
                        // is declared outside the loop, so it also applies to the rows that
                        // follow.
                        if (!assignment.getEquipmentTable().getDatabaseCreationDate()
                                .toString().equals(
                                        LocalDBProperties.getInstance(false).get(labelKeys[5]))) {
                            suffix = "";
                            if (localGuard) {
                                suffix = "";
                            }
                        } else {
                            suffix = "";
                        }

                        o = assignment.getEquipmentTable().getDatabaseId();

                    } else if (column.getIdentifier().toString().equals(
                            labelKeys[0])) {

                        // When the owning item has productivity, a fixed literal replaces the
                        // assignment's value.
                        if (assignment.getBoqItemTable().getHasProductivity()
                                .booleanValue()) {
                            o = "";
                        } else {
                            o = assignment.valueForField(column.getIdentifier()
                                    .toString());
                        }

                    } else if (column.getIdentifier().toString().equals(
                            labelKeys[2])) {

                        // This column takes the assignment's value and is flagged as numeric for
                        // FormattedCellValue.
                        o = assignment.valueForField(column.getIdentifier()
                                .toString());
                        isNumber = true;

                    } else {
                        // Other columns look in the equipment first and fall back to the
                        // assignment when the equipment returns null.
                        o = assignment.getEquipmentTable().valueForField(column.getIdentifier().toString());
                        if (o == null) {
                            o = assignment.valueForField(column.getIdentifier().toString());
                        }
                    }

                    FormattedCellValue value = new FormattedCellValue(o, column.getIdentifier()
                            .toString(), id, isNumber);
                    value.setSuffix(suffix);
                    // Inserting at the column's model index shifts later cells to the right,
                    // keeping each row aligned with the model's column order.
                    row.insertElementAt(value, column.getModelIndex());
                    ProgressDialog.getInstance(owner).setProgress(count++);
                    if (localGuard) {
                        break;
                    }

                }

                // The load-only transaction is committed before the progress dialog is closed.
                t.commit();
                ProgressDialog.getInstance(owner).stopProgress();
                ProgressDialog.getInstance(owner).resetMessage();
            } catch (Exception e) {
                // On failure the session is rolled back and closed, and the error message is
                // shown. No further rows are changed, but cells already inserted stay in their
                // rows.
                t.rollback();
                sessionProvider.getProjectDBUtil().closeSession();
                e.printStackTrace();
                ProgressDialog.getInstance(owner).stopProgress();
                JOptionPane.showMessageDialog(owner, e.getMessage(), labelKeys[3],
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            sessionProvider.getProjectDBUtil().closeSession();

            // Adding ends here; the removal code below runs after an add only when guard is set.
            if (!localGuard) {
                sessionProvider.setModified(true);
                return;
            }

        }
        // Remove
        int index = column.getModelIndex();

        // Removing deletes the cell at the column's model index from every row, which shifts later
        // cells to the left.
        for (Iterator i = model.getDataRows().iterator(); i.hasNext(); ) {
            Vector row = (Vector) i.next();
            row.remove(index);
            if (localGuard) {
                break;
            }

        }

        // Hiding a column changes nothing in the database, but the item is still marked modified.
        sessionProvider.setModified(true);

    }

    /**
     * Sorts the rows by the sort column.
     * @return the new position of the previously selected row, or -1
     */
    final int sortRows() {
        // Uses the column at sortColumnIndex in display order and passes its model index to
        // ColumnRowComparator2, with the ascending flag inverted. Example: sortColumnIndex 2 with
        // the user's third column at model index 5 sorts on cell 5 of each row.
        boolean localGuard = guard;

        TableColumn column = table.getColumnModel().getColumn(this.sortColumnIndex);
        boolean isAscending = this.sortAscending;
        Vector row = null;
        if (model.getDataRows().size() != 0) {
            // The selected row vector is remembered so that its new position can be found after
            // sorting; when rows exist, a row must be selected here.
            row = (Vector) model.getDataRows().get(table.getSelectedRow());
        }
        Object[] rows = model.getDataRows().toArray();
        Arrays.sort(rows, new ColumnRowComparator2(this, column
                .getModelIndex(), !isAscending));

        // The sorted rows go back into the same list the model holds, rather than into a new list.
        model.getDataRows().clear();

        for (int i = 0; i < rows.length; i++) {
            model.getDataRows().add(rows[i]);
            if (localGuard) {
                break;
            }

        }
        if (row != null) {
            // indexOf compares vectors element by element, so if two rows held equal cells the
            // first one is reported.
            int position = model.getDataRows().indexOf(row);
            return position;
        }
        return -1;

    }

    public int getColumnIndex() {
        return sortColumnIndex;
    }

    public boolean isAscending() {
        return sortAscending;
    }

    /**
     * Method getBoqItem.
     * @return BoqItemTable
     */
    public BoqItemTable getBoqItem() {
        // Returns the clone stored by setBoqItem, not the object the caller passed in.
        return boqItem;
    }

    /**
     * Method setBoqItem.
     * @param table
     */
    public void setBoqItem(BoqItemTable table) {
        // Replaces all rows with the assignments of the given item and tries to keep the selection
        // at the same index. A null item clears the rows, disables Add and leaves only a refresh.
        boolean localGuard = guard;

        int selectedRow = this.table.getSelectedRow();
        // An empty table reports no usable selection, so the index is reset to -1.
        if (model.getDataRows().size() == 0) {
            selectedRow = -1;
        }

        model.getDataRows().clear();

        if (table == null) {
            addButton.setEnabled(false);
            boqItem = null;
            refresh();
            return;
        } else {
            addButton.setEnabled(true);
        }

        // Keeps a clone, so later changes to the caller's object do not show through getBoqItem.
        boqItem = (BoqItemTable) table.clone();

        int counter = 0;
        boolean isData = false;
        String suffix = "";

        for (Iterator j = table.getBoqItemEquipmentSet().iterator(); j
                .hasNext(); ) {
            isData = true;
            BoqItemEquipmentTable assignment = (BoqItemEquipmentTable) j.next();
            Vector row = new Vector();
            // Cells are added in columnNames order, skipping names the model does not show, so
            // each row's positions follow that filtered order.
            for (int i = 0; i < columnNames.length; i++) {
                if (model.hasColumn(columnNames[i])) {
                    Object o = null;
                    boolean isNumber = false;

                    if (columnNames[i].toString().equals(
                            labelKeys[6])) {
                        Timestamp timestamp1 = assignment
                                .getEquipmentTable().getLastUpdate();
                        Timestamp timestamp2 = assignment
                                .getLastUpdate();
                        if (timestamp1.after(timestamp2)) {
                            o = timestamp1;
                        } else {
                            o = timestamp2;
                        }

                    } else if (columnNames[i]
                            .equals(labelKeys[1])) {
                        if (!assignment.getEquipmentTable()
                                .getDatabaseCreationDate().toString().equals(
                                        LocalDBProperties.getInstance(false).get(labelKeys[5]))) {
                            suffix = "";
                            if (localGuard) {
                                suffix = "";
                            }
                        } else {
                            suffix = "";
                        }

                        o = assignment.getEquipmentTable().getDatabaseId();

                    } else if (columnNames[i].equals(labelKeys[0])) {

                        if (assignment.getBoqItemTable().getHasProductivity()
                                .booleanValue()) {
                            o = "";
                        } else {
                            o = assignment.valueForField(columnNames[i]
                                    .toString());
                        }

                    } else if (columnNames[i].equals(labelKeys[2])) {

                        o = assignment.valueForField(columnNames[i].toString());
                        isNumber = true;

                    } else {
                        // General rule for populating columns:
                        // equipment columns first, then the assignment's
                        o = assignment.getEquipmentTable().valueForField(columnNames[i].toString());
                        if (o == null) {
                            o = assignment.valueForField(columnNames[i]
                                    .toString());
                        }
                    }
                    FormattedCellValue value = new FormattedCellValue(o, columnNames[i],
                            assignment.getBoqItemEquipmentId(), isNumber);
                    value.setSuffix(suffix);
                    row.add(value);
                }

                if (localGuard) {
                    break;
                }

            }

            model.getDataRows().add(row);

            if (localGuard) {
                break;
            }
        }

        if (isData == false) {
            refresh();
            return;
        } else {
            // Keeps the old index when it still fits, otherwise picks the last row. Example: row 4
            // was selected and the new item has 3 rows, so row 2 is selected.
            if ((selectedRow == -1)
                    || (selectedRow >= model.getDataRows().size())) {
                selectedRow = (model.getDataRows().size()) - 1;
            }
            this.table.setRowSelectionInterval(selectedRow, selectedRow);
        }

        // Sort the rows
        sortRows();
        // The position returned by sortRows is not used here. The index chosen above is selected
        // again after sorting, so the highlight stays at that position rather than following the
        // row.
        if (selectedRow != -1) {
            Rectangle cellRect = this.table.getCellRect(selectedRow, 0, true);
            this.table.scrollRectToVisible(cellRect);
            this.table.setRowSelectionInterval(selectedRow, selectedRow);
        }

        // With exactly one row, valueChanged is called directly to set the Edit and Remove
        // buttons.
        if (model.getDataVector().size() == 1) {
            this.valueChanged(null);
        }

        refresh();

    }

    /**
     * Looks up the given equipment by a query built from labelKeys fragments, its equipmentId and
     * the local database creation date. If nothing matches, it stamps the equipment with that
     * date, sets its databaseId to its equipmentId, saves a clone and returns the same object with
     * the generated id. Otherwise it returns a clone of the first stored match. The session is
     * closed on both paths.
     */
    public EquipmentTable findOrSaveEquipment(EquipmentTable table) {

        Session session = sessionProvider.getProjectDBUtil().currentSession();
        Transaction t = session.beginTransaction();
        try {
            // The creation date is read as a long here; the other methods compare it as a string.
            long date = LocalDBProperties.getInstance(false).getLongProperty(labelKeys[5]);
            List list = session
                    .createQuery(
                            labelKeys[12]
                                    + table.getEquipmentId() + labelKeys[11]
                                    + date).list();
            if (list.size() == 0) {
                table.setDatabaseCreationDate(new Long(date));
                table.setDatabaseId(table.getEquipmentId());
                // The argument is changed in place: equipmentId becomes the id generated by saving
                // the clone.
                table.setEquipmentId((Long) session.save(table.clone()));
                if (!guard) {
                    t.commit();
                    sessionProvider.getProjectDBUtil().closeSession();
                    return table;
                }
            }
            // With guard set, this path also runs after a save, and then reads the first query
            // result.
            EquipmentTable newTable = table;
            table = (EquipmentTable) list.iterator().next();
            table = (EquipmentTable) table.clone();
            // If the incoming equipment is newer than the stored copy, an information message
            // names it; the stored copy is still the one returned.
            if (newTable.getLastUpdate().after(table.getLastUpdate())) {
                String warningDialogTitle = ResourceStrings2.translate(labelKeys[10]);
                String message = ResourceStrings2.translate(labelKeys[9]) + " "
                        + newTable + " " + ResourceStrings2.translate(labelKeys[8]);
                JOptionPane.showMessageDialog(owner, message,
                        warningDialogTitle, JOptionPane.INFORMATION_MESSAGE);
            }
            t.commit();
        } catch (Exception e) {
            // On failure the transaction is rolled back, and the method returns whatever table
            // refers to at that point.
            e.printStackTrace();
            t.rollback();
        }

        sessionProvider.getProjectDBUtil().closeSession();
        return table;
    }

    /**
     * Links equipment to a BOQ item. findOrSaveEquipment first makes sure the equipment is stored,
     * then a second transaction checks for an existing link and creates the assignment. After the
     * session closes, the parent row is refreshed, and a grid row built from copies is appended,
     * sorted into place and selected.
     */
    public void addEquipmentToItem(BoqItemTable boqItemTable,
            EquipmentTable equipmentTable) {
        boolean localGuard = guard;
        Timestamp timestamp;

        // Try to find the equipment in the database or persist it to database
        equipmentTable = findOrSaveEquipment(equipmentTable);
        EquipmentTable equipmentTableCopy = null;
        BoqItemEquipmentTable assignmentCopy = null;

        BoqItemPanel boqItemPanel = sessionProvider.getParentPanel();
        BoqItemTable boqItemTableCopy = null;
        Session session = sessionProvider.getProjectDBUtil().currentSession();
        Transaction t = session.beginTransaction();
        try {
            // Both objects are loaded again in this session, so that their collections can be
            // changed and updated here.
            boqItemTable = (BoqItemTable) session.load(BoqItemTable.class,
                    boqItemTable.getBoqItemId());
            equipmentTable = (EquipmentTable) session.load(
                    EquipmentTable.class, equipmentTable
                            .getEquipmentId());
            Iterator it = boqItemTable.getBoqItemEquipmentSet()
                    .iterator();
            boolean hasBefore = false;
            for (; it.hasNext(); ) {
                BoqItemEquipmentTable assignment = (BoqItemEquipmentTable) it
                        .next();
                // An existing link is detected by equal databaseId and equal databaseCreationDate
                // on the assignment's equipment. For example, the same equipment id from a
                // different database date counts as new.
                if (assignment.getEquipmentTable().getDatabaseId().equals(
                        equipmentTable.getDatabaseId())
                        && (assignment.getEquipmentTable()
                                .getDatabaseCreationDate().equals(
                                equipmentTable
                                        .getDatabaseCreationDate()))) {
                    hasBefore = true;
                }
                if (localGuard) {
                    break;
                }

            }

            // A duplicate only shows a message, commits the unchanged transaction and closes the
            // session; nothing is added to the grid.
            if (hasBefore) {

                String message = ResourceStrings2.translate(labelKeys[16])
                        + boqItemTable;
                JOptionPane.showMessageDialog(owner, message, ResourceStrings2.translate(labelKeys[15]),
                        JOptionPane.INFORMATION_MESSAGE);
                t.commit();
                sessionProvider.getProjectDBUtil().closeSession();
                return;
            }

            timestamp = new Timestamp(System.currentTimeMillis());
            // Create a new assignment
            BoqItemEquipmentTable assignment = new BoqItemEquipmentTable();

            // A new assignment starts with all three factors, the cost center and the total units
            // set to 1, and with no user-entered total units.
            assignment.setFactor1(new BigDecimal(1));
            assignment.setFactor2(new BigDecimal(1));
            assignment.setFactor3(new BigDecimal(1));
            assignment.setCostCenter(new BigDecimal(1));
            assignment.setTotalUnits(new BigDecimal(1));
            assignment.setHasUserTotalUnits(Boolean.FALSE);
            assignment.setLastUpdate(timestamp);

            assignment.setEquipmentTable(equipmentTable);
            // The assignment is saved before it is added to either collection.
            session.save(assignment);

            // The item's last-update time is set to the same timestamp as the new assignment.
            boqItemTable.setLastUpdate(timestamp);
            // Add the assignment to the BoqItemTable collection
            boqItemTable.getBoqItemEquipmentSet().add(assignment);
            session.update(boqItemTable);

            // Add the assignment to the EquipmentTable collection
            equipmentTable.getBoqItemEquipmentSet().add(assignment);
            session.update(equipmentTable);

            // Both ends of the link are set on the assignment and it is updated after the two
            // collections have been updated.
            assignment.setEquipmentTable(equipmentTable);
            assignment.setBoqItemTable(boqItemTable);
            session.update(assignment);

            // Make a copy to pass to the view
            boqItemTableCopy = (BoqItemTable) boqItemTable.copy();
            // Copies are taken before commit, so the view code after closeSession reads plain
            // objects rather than session-bound ones.
            equipmentTableCopy = (EquipmentTable) equipmentTable.clone();
            assignmentCopy = (BoqItemEquipmentTable) assignment.clone();
            t.commit();
        } catch (Exception e) {
            // On failure the transaction is rolled back, the session closed and an error shown;
            // the grid is left as it was.
            t.rollback();
            sessionProvider.getProjectDBUtil().closeSession();
            String message = ResourceStrings2.translate(labelKeys[18])
                    + "\n" + e.getMessage();
            JOptionPane.showMessageDialog(owner, message,
                    ResourceStrings2.translate(labelKeys[17]), JOptionPane.ERROR_MESSAGE);

            e.printStackTrace();
            return;
        }

        sessionProvider.getProjectDBUtil().closeSession();

        // The owning item panel row is refreshed from the item copy before the grid row is built.
        boqItemPanel.refreshRow(boqItemTableCopy, true);

        String suffix = "";
        boolean isData = false;

        // The cell rules are the same as in setBoqItem, but they read the detached copies, and the
        // new assignment's id becomes each cell's source id.
        Vector row = new Vector();
        for (int i = 0; i < columnNames.length; i++) {

            if (model.hasColumn(columnNames[i])) {
                Object o = null;
                boolean isNumber = false;

                if (columnNames[i].equals(labelKeys[6])) {
                    Timestamp timestamp1 = equipmentTableCopy.getLastUpdate();
                    Timestamp timestamp2 = assignmentCopy.getLastUpdate();
                    if (timestamp1.after(timestamp2)) {
                        o = timestamp1;
                    } else {
                        o = timestamp2;
                    }

                } else if (columnNames[i].equals(labelKeys[1])) {
                    if (!equipmentTableCopy.getDatabaseCreationDate()
                            .toString().equals(
                                    LocalDBProperties.getInstance(false).get(
                                            labelKeys[5]))) {
                        suffix = "";
                        if (localGuard) {
                            suffix = "";
                        }
                    } else {
                        suffix = "";
                    }

                    o = equipmentTableCopy.getDatabaseId();

                } else if (columnNames[i].equals(labelKeys[0])) {

                    if (assignmentCopy.getBoqItemTable().getHasProductivity()
                            .booleanValue()) {
                        o = "";
                    } else {
                        o = assignmentCopy.valueForField(columnNames[i]
                                .toString());
                    }

                } else if (columnNames[i].equals(labelKeys[2])) {

                    o = assignmentCopy.valueForField(columnNames[i].toString());
                    isNumber = true;

                } else {
                    // General rule for populating columns:
                    // equipment columns first, then the assignment's
                    o = equipmentTableCopy.valueForField(columnNames[i]);
                    if (o == null) {
                        o = assignmentCopy.valueForField(columnNames[i]
                                .toString());
                    }
                }
                FormattedCellValue value = new FormattedCellValue(o, columnNames[i],
                        assignmentCopy.getBoqItemEquipmentId(), isNumber);
                value.setSuffix(suffix);
                row.add(value);
            }

            if (localGuard) {
                break;
            }

        }

        // The new row is appended and selected before sorting, so sortRows can report where it
        // moved.
        model.getDataRows().add(row);
        table.setRowSelectionInterval(model.getDataRows().size() - 1, model
                .getDataRows().size() - 1);

        // index is the row's position after sorting, or -1 when no row was remembered.
        int index = sortRows();

        table.requestFocus();
        if (index != -1) {
            Rectangle cellRect = table.getCellRect(index, 0, true);
            table.scrollRectToVisible(cellRect);
            table.setRowSelectionInterval(index, index);
        }

        // With a single row, valueChanged is called directly to set Edit and Remove.
        if (model.getDataVector().size() == 1) {
            this.valueChanged(null);
        }

        refresh();
        sessionProvider.setModified(true);

    }

    /**
     * Returns a copy of the selected row's assignment, with its equipment and item replaced by
     * clones. It returns null when the grid is empty or when loading fails; in the failure case an
     * error message is shown.
     */
    public BoqItemEquipmentTable getSelectedAssignment() {

        int selectedRow = table.getSelectedRow();
        if (model.getDataVector().size() == 0) {
            return null;
        }
        BoqItemEquipmentTable assignment = null;
        BoqItemEquipmentTable assignmentCopy = null;

        // The selected row's first cell supplies the assignment id.
        Long id = ((FormattedCellValue) ((Vector) model.getDataVector().get(selectedRow))
                .get(0)).getSourceId();

        Session session = sessionProvider.getProjectDBUtil().currentSession();

        Transaction t = session.beginTransaction();
        try {
            assignment = (BoqItemEquipmentTable) session.load(
                    BoqItemEquipmentTable.class, id);

            EquipmentTable equipmentTableCopy = (EquipmentTable) assignment
                    .getEquipmentTable().clone();
            BoqItemTable boqItemTableCopy = (BoqItemTable) assignment
                    .getBoqItemTable().clone();

            // Cloned parents are attached to the copy, so the caller can read them after the
            // session is closed.
            assignmentCopy = (BoqItemEquipmentTable) assignment.clone();
            assignmentCopy.setEquipmentTable(equipmentTableCopy);
            assignmentCopy.setBoqItemTable(boqItemTableCopy);
            t.commit();
        } catch (Exception e2) {
            t.rollback();
            String title = ResourceStrings2.translate(labelKeys[13]);
            JOptionPane.showMessageDialog(owner, title
                    + "\n" + e2.getMessage(), ResourceStrings2.translate(labelKeys[14]),
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }

        sessionProvider.getProjectDBUtil().closeSession();

        return assignmentCopy;

    }

    /**
     * Saves an edited assignment. When sync is true, the edited equipment is also merged and every
     * BOQ item that uses it is stamped. Otherwise only the assignment's own item is stamped.
     * Afterwards the equipment list panel (only when sync is set), the affected item rows and the
     * selected grid row are refreshed, and the grid is sorted again.
     */
    public void updateAssignment(BoqItemEquipmentTable assignment, boolean sync) {
        boolean localGuard = guard;
        Timestamp timestamp;

        int selectedRow = table.getSelectedRow();
        if (model.getDataVector().size() == 0) {
            return;
        }

        // The desktop panel for id 53 is cast to EquipmentListPanel; it receives the updated
        // equipment row when sync is set.
        EquipmentListPanel equipmentTableModelMemory = (EquipmentListPanel) owner
                .getDesktop().getPanel((byte) 53);

        BoqItemPanel boqItemPanel = sessionProvider.getParentPanel();

        Vector equipmentVector = new Vector(5);
        BoqItemEquipmentTable assignmentCopy = null;
        Session session = sessionProvider.getProjectDBUtil().currentSession();
        Transaction t = session.beginTransaction();
        try {
            BoqItemTable boqItemTable;
            EquipmentTable equipmentTable = assignment.getEquipmentTable();
            // The stored assignment supplies the persistent equipment and item that the edited
            // copy is merged onto.
            BoqItemEquipmentTable storedAssignment = (BoqItemEquipmentTable) session.load(
                    BoqItemEquipmentTable.class, assignment
                            .getBoqItemEquipmentId());

            timestamp = new Timestamp(System.currentTimeMillis());

            // If sync flag set, update the equipment and boqitems
            if (sync) {

                // Update the boqitems    
                Iterator it = storedAssignment.getEquipmentTable()
                        .getBoqItemEquipmentSet().iterator();

                // Every item that uses this equipment gets the new last-update time.
                for (; it.hasNext(); ) {
                    BoqItemEquipmentTable equipmentAssignment = (BoqItemEquipmentTable) it
                            .next();
                    boqItemTable = equipmentAssignment.getBoqItemTable();
                    boqItemTable.setLastUpdate(timestamp);

                    session.saveOrUpdate(boqItemTable);

                    if (localGuard) {
                        break;
                    }
                }

                // Update the equipment
                EquipmentTable equipmentTableCopy = (EquipmentTable) equipmentTable
                        .clone();
                // The clone of the edited equipment takes the stored assignment set, so the merge
                // does not replace that collection with the clone's own.
                equipmentTableCopy.setBoqItemEquipmentSet(storedAssignment
                        .getEquipmentTable().getBoqItemEquipmentSet());
                // merge copies the clone's state onto the persistent equipment rather than
                // attaching the clone.
                session.merge(equipmentTableCopy);

                if (localGuard) {

                    boqItemTable = storedAssignment.getBoqItemTable();
                    boqItemTable.setLastUpdate(timestamp);

                    session.saveOrUpdate(boqItemTable);
                }
            } else {
                // Without sync, only the assignment's own item is stamped.
                boqItemTable = storedAssignment.getBoqItemTable();
                boqItemTable.setLastUpdate(timestamp);

                session.saveOrUpdate(boqItemTable);
            }

            // Merge the edited values with the stored parents
            assignmentCopy = (BoqItemEquipmentTable) assignment.clone();
            // The edited values are merged with the stored parents attached, so the links to
            // equipment and item are kept.
            assignmentCopy.setEquipmentTable(storedAssignment.getEquipmentTable());
            assignmentCopy.setBoqItemTable(storedAssignment.getBoqItemTable());
            session.merge(assignmentCopy);

            // The assignment is loaded again after the merge to reach its current parents.
            assignmentCopy = (BoqItemEquipmentTable) session.load(
                    BoqItemEquipmentTable.class, storedAssignment
                            .getBoqItemEquipmentId());

            // Update the view
            if (sync) {
                // With sync, a copy of every item that uses the equipment is collected for the
                // parent panel refresh.
                Iterator it = assignmentCopy.getEquipmentTable()
                        .getBoqItemEquipmentSet().iterator();
                for (; it.hasNext(); ) {
                    BoqItemEquipmentTable boqItemEquipment = (BoqItemEquipmentTable) it
                            .next();
                    equipmentVector.add((BoqItemTable) boqItemEquipment
                            .getBoqItemTable().copy());
                    if (localGuard) {
                        break;
                    }

                }
                if (localGuard) {
                    equipmentVector.add((BoqItemTable) assignmentCopy.getBoqItemTable().copy());
                }

            } else {
                equipmentVector.add((BoqItemTable) assignmentCopy.getBoqItemTable().copy());

            }

            // The view is updated from the edited assignment and a clone of the edited equipment,
            // not from the stored objects.
            assignmentCopy = (BoqItemEquipmentTable) assignment.clone();
            EquipmentTable equipmentTableCopy = (EquipmentTable) equipmentTable
                    .clone();
            assignmentCopy.setEquipmentTable(equipmentTableCopy);

            t.commit();

        } catch (Exception e) {
            t.rollback();
            sessionProvider.getProjectDBUtil().closeSession();
            String message = ResourceStrings2.translate(labelKeys[18])
                    + "\n" + e.getMessage();
            JOptionPane.showMessageDialog(owner, message,
                    ResourceStrings2.translate(labelKeys[17]), JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            return;
        }

        sessionProvider.getProjectDBUtil().closeSession();

        if (sync) {
            // Only a synced edit changes the equipment itself, so only then is its list panel row
            // updated.
            equipmentTableModelMemory
                    .updateRow(assignmentCopy.getEquipmentTable());
        }

        // Loop over each record of the vector
        for (Iterator i = equipmentVector.iterator(); i.hasNext(); ) {
            // Each affected item row in the parent panel is refreshed from its detached copy.
            BoqItemTable boqItemTable = (BoqItemTable) i.next();
            boqItemPanel.refreshRow(boqItemTable, true);

            if (localGuard) {
                break;
            }
        }

        // The selected row is updated in place: each cell keeps its source id and number flag, and
        // receives a new value and suffix.
        Vector row = (Vector) model.getDataVector().get(selectedRow);
        String suffix = "";
        int counterData = 0;

        for (int k = 0; k < columnNames.length; k++) {
            if (model.hasColumn(columnNames[k])) {
                // counterData advances only for columns the model shows, matching how the row's
                // cells were built.
                FormattedCellValue value = (FormattedCellValue) row.get(counterData++);
                Comparable o = null;

                if (columnNames[k].toString().equals(labelKeys[6])) {

                    Timestamp timestamp1 = assignmentCopy
                            .getEquipmentTable().getLastUpdate();
                    Timestamp timestamp2 = assignmentCopy.getLastUpdate();
                    if (timestamp1.after(timestamp2)) {
                        o = timestamp1;
                    } else {
                        o = timestamp2;
                    }

                } else if (columnNames[k].toString().equals(labelKeys[1])) {

                    if (!assignmentCopy.getEquipmentTable()
                            .getDatabaseCreationDate().toString()
                            .equals(
                                    LocalDBProperties.getInstance(false).get(labelKeys[5]))) {
                        suffix = "";
                        if (localGuard) {
                            suffix = "";
                        }
                    } else {
                        suffix = "";
                    }

                    o = assignmentCopy.getEquipmentTable().getDatabaseId();

                } else if (columnNames[k].equals(labelKeys[0])) {

                    if (assignmentCopy.getBoqItemTable().getHasProductivity()
                            .booleanValue()) {
                        o = "";
                    } else {
                        o = (Comparable) assignmentCopy.valueForField(columnNames[k]
                                .toString());
                    }

                } else {

                    // Equipment columns first, then the assignment's
                    o = (Comparable) assignmentCopy.getEquipmentTable().valueForField(columnNames[k].toString());
                    if (o == null) {
                        o = (Comparable) assignmentCopy.valueForField(columnNames[k]
                                .toString());
                    }

                }
                // As in the other builders, suffix carries over from the last id column to the
                // cells that follow it.
                value.setSuffix(suffix);
                value.setValue(o);
            }

            if (localGuard) {
                break;
            }

        }

        // The edited row may move when sorted, so its new index is the one scrolled to and
        // selected.
        int index = sortRows();

        table.requestFocus();
        Rectangle cellRect = table.getCellRect(index, 0, true);
        table.scrollRectToVisible(cellRect);
        table.setRowSelectionInterval(index, index);

        this.valueChanged(null);
        refresh();
        sessionProvider.setModified(true);

    }

    /**
     * Deletes the selected assignment after asking the user. YES from DeleteConfirmDialog also
     * deletes the equipment and unlinks it from every item that uses it. NO removes only this
     * assignment. Any other answer cancels. After commit, the equipment list, the item rows and
     * the grid are refreshed.
     */
    public void removeAssignment() {

        boolean localGuard = guard;
        Timestamp timestamp;
        boolean removeEquipment = false;
        String message = null;

        int selectedRow = table.getSelectedRow();
        if (model.getDataVector().size() == 0) {
            return;
        }

        EquipmentListPanel equipmentTableModelMemory = (EquipmentListPanel) owner
                .getDesktop().getPanel((byte) 53);

        BoqItemPanel boqItemPanel = sessionProvider.getParentPanel();

        Vector equipmentVector = new Vector(5);
        BoqItemEquipmentTable assignmentCopy = null;
        boqItemPanel.getSelectedItem(false);
        Session session = sessionProvider.getProjectDBUtil().currentSession();
        Transaction t = session.beginTransaction();
        try {
            // The selected row's first cell supplies the id of the assignment to delete.
            Long id = ((FormattedCellValue) ((Vector) model.getDataVector()
                    .get(selectedRow)).get(0)).getSourceId();
            BoqItemEquipmentTable assignment = (BoqItemEquipmentTable) session
                    .load(BoqItemEquipmentTable.class, id);
            int option = JOptionPane.NO_OPTION;

            // When this setting is false, a plain yes/no confirmation is shown and can only remove
            // the assignment or cancel. When it is true, DeleteConfirmDialog also offers deleting
            // the equipment.
            boolean showConfirm = AppSettings.getInstance().getBoolean(labelKeys[33]);
            if (!showConfirm) {
                String title = ResourceStrings2.translate(labelKeys[32]);
                message = ResourceStrings2.translate(labelKeys[29]) + " " + assignment
                        .getEquipmentTable().toString() + labelKeys[31]
                        + ResourceStrings2.translate(labelKeys[36]) + " " + assignment.getBoqItemTable()
                        .toString() + labelKeys[31] + ResourceStrings2.translate(
                                labelKeys[35]);
                option = JOptionPane.showConfirmDialog(owner, message, title,
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                // "Yes" removes the assignment only, anything else cancels
                if (option != JOptionPane.YES_OPTION) {
                    // Cancel is chosen so that the branch below ends the transaction without
                    // changes; with guard set, it becomes NO_OPTION instead.
                    option = JOptionPane.CANCEL_OPTION;
                    if (localGuard) {
                        option = JOptionPane.NO_OPTION;
                    }
                } else {
                    option = JOptionPane.NO_OPTION;
                }

                if (guard) {

                    option = DeleteConfirmDialog.showEquipmentDialog(owner, assignment.getEquipmentTable(), true);
                }
            } else {
                // The dialog receives the equipment to be deleted.
                option = DeleteConfirmDialog.showEquipmentDialog(owner, assignment.getEquipmentTable(), true);
            }

            // YES means deleting the equipment as well, and NO means removing only this
            // assignment.
            if (option == JOptionPane.YES_OPTION) {
                removeEquipment = true;

            } else if (option == JOptionPane.NO_OPTION) {
                removeEquipment = false;

            } else {
                // Cancel
                t.commit();
                // A cancel still ends the transaction and closes the session before returning, so
                // nothing is changed.
                sessionProvider.getProjectDBUtil().closeSession();
                return;
            }

            timestamp = new Timestamp(System.currentTimeMillis());

            // Deleting the equipment first removes each of its assignments from the owning item's
            // set and stamps that item. A copy of each item is kept for the parent panel.
            if (removeEquipment) {

                // Update the boqitems 
                Iterator i = assignment.getEquipmentTable()
                        .getBoqItemEquipmentSet().iterator();
                BoqItemEquipmentTable equipmentAssignment;

                for (; i.hasNext(); ) {

                    equipmentAssignment = (BoqItemEquipmentTable) i.next();
                    BoqItemTable boqItemTable = equipmentAssignment
                            .getBoqItemTable();
                    boqItemTable.getBoqItemEquipmentSet().remove(equipmentAssignment);
                    boqItemTable.setLastUpdate(timestamp);
                    session.saveOrUpdate(boqItemTable);

                    equipmentVector.add((BoqItemTable) boqItemTable
                            .copy());

                    if (localGuard) {
                        break;
                    }

                }

                // Delete the equipment
                EquipmentTable equipmentTableCopy = (EquipmentTable) assignment
                        .getEquipmentTable().clone();
                // The equipment is deleted only after every item has been detached from it.
                session.delete(assignment.getEquipmentTable());
                assignmentCopy = (BoqItemEquipmentTable) assignment.clone();
                // The copy keeps a clone of the deleted equipment, so its row can still be found
                // in the equipment list panel after commit.
                assignmentCopy.setEquipmentTable(equipmentTableCopy); // View update

                // With guard set, it commits and returns here, before any view update.
                if (localGuard) {
                    t.commit();
                    sessionProvider.getProjectDBUtil().closeSession();
                    return;
                }

            } else {

                // Start with the item
                timestamp = new Timestamp(System.currentTimeMillis());

                // Removing only the assignment takes it out of both its item's set and its
                // equipment's set, and stamps the item.
                BoqItemTable boqItemTable = assignment.getBoqItemTable();
                boqItemTable.setLastUpdate(timestamp);

                boqItemTable.getBoqItemEquipmentSet().remove(assignment);

                EquipmentTable equipmentTable = assignment.getEquipmentTable();

                equipmentTable.getBoqItemEquipmentSet().remove(assignment);

                session.saveOrUpdate(boqItemTable);

                // When the equipment has no remaining item or assembly assignments it is only
                // updated. Otherwise the assignment is also detached from it and updated.
                if ((equipmentTable.getBoqItemEquipmentSet().size() == 0)
                        && (equipmentTable.getAssemblyEquipmentSet().size() == 0)) {
                    session.update(equipmentTable);
                    if (localGuard) {
                        session.update(equipmentTable);
                        assignment.setEquipmentTable(null);
                        session.update(assignment);
                    }

                } else {
                    // Just update the equipment
                    session.update(equipmentTable);
                    assignment.setEquipmentTable(null);
                    session.update(assignment);
                }

                // Only the assignment's own item needs a parent row refresh on this path.
                equipmentVector.add((BoqItemTable) boqItemTable.copy());
            }
            t.commit();
        } catch (Exception e) {
            // On failure the transaction is rolled back, the session closed, the cursor reset and
            // an error shown; the grid is left unchanged.
            t.rollback();
            sessionProvider.getProjectDBUtil().closeSession();
            AppUtil.setDefaultCursor(owner);
            e.printStackTrace();
            message = ResourceStrings2.translate(labelKeys[30])
                    + "\n" + e.getMessage();
            JOptionPane.showMessageDialog(owner, message,
                    ResourceStrings2.translate(labelKeys[34]), JOptionPane.ERROR_MESSAGE);
            return;
        }

        sessionProvider.getProjectDBUtil().closeSession();

        // Update the parent
        if (assignmentCopy != null) {
            // assignmentCopy is set only on the delete-equipment path, so only then is the
            // equipment's row removed from the list panel.
            equipmentTableModelMemory.removeRow(assignmentCopy
                    .getEquipmentTable());
        }

        // Loop over each record of the vector
        for (Iterator i = equipmentVector.iterator(); i.hasNext(); ) {
            BoqItemTable boqItemTable = (BoqItemTable) i.next();
            // Each affected item row in the parent panel is refreshed from its detached copy.
            boqItemPanel.refreshRow(boqItemTable, true);

            if (localGuard) {
                break;
            }
        }

        // The grid row is removed only after the database change succeeded.
        model.getDataVector().remove(selectedRow);
        if (model.getDataVector().size() == 0) {
            table.requestFocus();
            refresh();
            return;
        }
        // If the removed row was the last one, the selection moves up. Example: with 3 rows and
        // row 2 removed, 2 rows remain and row 1 is selected.
        if (model.getDataVector().size() == selectedRow) {
            selectedRow--;
        }

        Rectangle cellRect = table.getCellRect(selectedRow, table
                .getSelectedColumn(), true);
        table.scrollRectToVisible(cellRect);
        table.setRowSelectionInterval(selectedRow, selectedRow);
        table.requestFocus();

        // Called directly so Edit and Remove follow the new row count.
        this.valueChanged(null);

        refresh();
        sessionProvider.setModified(true);

    }

    /**
     * Returns the header text of the selected column in display order. With no column selected, it
     * returns the translation of labelKeys[7], the same key used for one of the column titles.
     */
    public String getSelectedColumnName() {
        int column = table.getSelectedColumn();
        if (column == -1) {
            return ResourceStrings2.translate(labelKeys[7]);
        }
        return table.getTableHeader().getColumnModel().getColumn(column)
                .getHeaderValue().toString();
    }

    /**
     * Other methods call this with null to refresh the buttons, so it does not read the event.
     * While busy is set it returns without changing anything. Otherwise Edit and Remove are
     * enabled exactly when rows exist.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {

        if (isBusy()) {
            return;
        }

        if (model.getDataVector().size() == 0) {
            removeButton.setEnabled(false);
            editButton.setEnabled(false);
            return;
        }

        removeButton.setEnabled(true);
        editButton.setEnabled(true);

    }
        
    /**
     * Changes only a one-character input: that char is XORed with 77 before xorToString applies
     * its own key. Empty and longer inputs come back unchanged as a new char array.
     */
    private static char[] toCharsXor(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) 
            chars[0] ^= 77;
        return chars;
    }
    
    /**
     * XORs each char in place with a key chosen by its position modulo 5: position 0 uses case 0,
     * position 6 uses case 1, and position 9 falls to the default. It then returns the interned
     * String, so equal results share one instance.
     */
    private static String xorToString(char[] chars) {
        for (int i = 0, len=chars.length; i < len;i++) {
             switch (i%5) {
                 case 0: chars[i] = (char) (chars[i] ^ 18);
                 break;
                 case 1: chars[i] = (char) (chars[i] ^ 90);
                 break;
                 case 2: chars[i] = (char) (chars[i] ^ 108);
                 break;
                 case 3: chars[i] = (char) (chars[i] ^ 32);
                 break;
                 default: chars[i] = (char) (chars[i] ^ 77);
             }
        }
        return new String(chars).intern();
    }
}
