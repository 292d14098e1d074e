/*
 * Swing panel that lists the equipment entries of one assembly in a table and adds, edits and
 * removes them through Hibernate sessions. Each row is a Vector of FormattedCellValue cells, one
 * per column key the table model currently has, and cell 0 carries the assembly equipment id that
 * the database methods use to load the entity behind the selected row. setAssembly rebuilds the
 * rows. addEquipment, updateEquipment and deleteSelectedEquipment write in a transaction and then
 * patch the row list, call sortRows and reselect a row. buildUi reads the column layout, widths,
 * sort settings and row height from AppSettings, and saveColumnLayout writes them back. beginBusy
 * and endBusy bracket long work: they disable menus and toolbars and lock column reordering, and
 * valueChanged ignores selection events while busy is set.
 */
package galdavex.costos;

import com.jgoodies.looks.plastic.PlasticToolBarUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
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
import javax.swing.table.TableColumn;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.AssemblyEquipmentTable;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.EquipmentTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class AssemblyEquipmentPanel extends JPanel implements ListSelectionListener {
    static int singlePass;

    /**
     * Field name for each header position, aligned index by index with headerTitles; the saved
     * layout indexes into both arrays with the same number.
     */
    String[] columnKeys = null;

    /**
     * Translated column titles, built once in the static initializer; saveColumnLayout maps a
     * column back to its position here by comparing header text.
     */
    final static String[] headerTitles;

    MainFrame owner = null;

    ReorderLockTable table = null;

    private JButton editButton = null;
    private JButton addButton = null;
    private JButton removeButton = null;
    /**
     * Opens the column options through buttonStateListener, whose increase and decrease items
     * refreshButtons enables or disables.
     */
    JButton exportButton = null;

    /**
     * Owns the row list; all methods here read and rewrite rows through getDataRows or
     * getDataVector.
     */
    ColumnAwareTableModel10 tableModel = null;
    HeaderCellRenderer5 headerRenderer = null;
    private TablePopupMouseListener tableMouseListener = null;
    private ColumnMenuMouseListener headerMouseListener = null;
    private TableOptionsMenuListener buttonStateListener = null;

    boolean layoutDirty = false;
    TableColumn sortColumn = null;
    private JScrollPane scrollPane = null;

    /**
     * Index into the view's column model, not the row vector; sortRows converts it to a model
     * index before comparing.
     */
    int sortColumnIndex = 0;
    /**
     * Passed inverted to the row comparator in sortRows and stored unchanged by saveColumnLayout.
     */
    boolean sortAscending;

    /**
     * Set between beginBusy and endBusy; while true, valueChanged returns at once.
     */
    boolean busy = false;
    AssemblyRatesPanel context;
    /**
     * Clone of the last assembly passed to setAssembly, or null when none was given.
     */
    private AssemblyTable assembly = null;

    public AssemblyEquipmentPanel(MainFrame owner, AssemblyRatesPanel context) {
        super(new BorderLayout());

        // Positions below EquipmentTable.FIELDS.length take equipment field names, and later
        // positions take AssemblyEquipmentTable.FIELDS shifted by that length; with 10 equipment
        // fields, position 12 maps to AssemblyEquipmentTable.FIELDS[2]. headerTitles must not be
        // longer than the two field arrays together.
        columnKeys = new String[headerTitles.length];
        for (int i = 0; i < headerTitles.length; i++) {
            if (i < EquipmentTable.FIELDS.length) {
                columnKeys[i] = EquipmentTable.FIELDS[i];
                if (unusedFlag != 0) columnKeys[i] = AssemblyEquipmentTable.FIELDS[i - EquipmentTable.FIELDS.length];
            } else {
                columnKeys[i] = AssemblyEquipmentTable.FIELDS[i - EquipmentTable.FIELDS.length];
            }
            if (unusedFlag != 0) break;
        }

        this.owner = owner;
        this.context = context;

        // Must run after columnKeys is filled and owner is set, because buildUi sets column
        // identifiers from columnKeys and registers buttons with ButtonBinder5 for owner.
        buildUi();
    }

    /**
     * Returns the currently visible table columns in the order they will be drawn.
     */
    public String[] getVisibleColumnNames() {
        // The array is sized to the column count; a column whose identifier is not among
        // columnKeys leaves a trailing null slot.
        String[] columnNames = new String[table.getColumnModel().getColumnCount()];
        try {
            // the list of column keys using their wellformed names
            Vector<String> validNames = new Vector<String>(7);
            for (int i = 0; i < columnKeys.length; i++) {
                validNames.add(columnKeys[i]);
                if (unusedFlag != 0) break;
            }

            // Columns come back in view order, so the result follows the order the user has
            // dragged them into.
            Enumeration<TableColumn> cols = table.getTableHeader().getColumnModel().getColumns();
            TableColumn col;
            int visibleCount = 0;
            while (cols.hasMoreElements()) {
                col = cols.nextElement();
                // A column is copied on its first matching key only, so the visible counter
                // advances once per column.
                for (int j = 0; j < validNames.size(); j++) {
                    if (validNames.get(j).equals(col.getIdentifier().toString())) {
                        columnNames[visibleCount++] = col.getIdentifier().toString();
                        if (unusedFlag == 0) break;
                    }
                    if (unusedFlag != 0) break;
                }
                if (unusedFlag != 0) return columnNames;
            }
        } catch (Exception ex) {
            // On failure the stack trace is printed and the array filled so far is returned, with
            // nulls after the last match.
            ex.printStackTrace();
        }
        return columnNames;
    }

    public ReorderLockTable getTable() {
        return table;
    }

    private void buildUi() {
        JPanel tablePanel = new JPanel(new BorderLayout());
        JPanel bottomPanel = new JPanel(new BorderLayout());

        // Each button gets an icon and tooltip from stringTable and is registered with the shared
        // ButtonBinder5 for owner, so its action is wired there rather than in this panel.
        addButton = new JButton(AppUtil.loadIcon(stringTable[17]));
        addButton.setToolTipText(ResourceStrings.translate(stringTable[11]));
        addButton.setMnemonic('A');
        ButtonBinder5.getInstance(owner).addPasteListener(addButton);

        editButton = new JButton(AppUtil.loadIcon(stringTable[16]));
        editButton.setToolTipText(ResourceStrings.translate(stringTable[21]));
        editButton.setMnemonic('E');
        ButtonBinder5.getInstance(owner).addRedoListener(editButton);

        removeButton = new JButton(AppUtil.loadIcon(stringTable[20]));
        removeButton.setToolTipText(ResourceStrings.translate(stringTable[23]));
        removeButton.setMnemonic('R');
        ButtonBinder5.getInstance(owner).addUndoListener(removeButton);

        tableModel = new ColumnAwareTableModel10(this);

        table = new ReorderLockTable();
        // With automatic column creation off, setModel below keeps the columns built from the
        // saved layout instead of replacing them with columns derived from the model.
        table.setAutoCreateColumnsFromModel(false);
        table.setDragEnabled(false);
        table.setAutoscrolls(true);
        table.setSelectionListener(this);
        table.setRowHeight(AppSettings.getInstance().getInt(stringTable[24]));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The stored flag chooses the resize mode: false gives AUTO_RESIZE_OFF and true gives
        // AUTO_RESIZE_SUBSEQUENT_COLUMNS, matching what saveColumnLayout writes.
        if (!AppSettings.getInstance().getBoolean(stringTable[18])) {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            if (unusedFlag != 0) {
                table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
            }
        } else {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        }

        sortColumnIndex = AppSettings.getInstance().getInt(stringTable[25]);
        sortAscending = AppSettings.getInstance().getBoolean(stringTable[19]);

        // savedIndexes lists header positions in display order and savedWidths holds the width for
        // each of them, so the two arrays must have the same length. For example, {0, 3, 18} with
        // widths {80, 120, 60} yields three columns, the third titled headerTitles[18] and 60
        // pixels wide.
        int[] savedIndexes = AppSettings.getInstance().getInts(stringTable[15]);
        int[] savedWidths = AppSettings.getInstance().getInts(stringTable[12]);
        TableColumn[] tableColumns = new TableColumn[savedIndexes.length];

        headerRenderer = new HeaderCellRenderer5(this);

        for (int i = 0; i < savedIndexes.length; i++) {
            // The model index is the display position i, not the header position, so cells are
            // expected in the order the columns were laid out.
            tableColumns[i] = new TableColumn(i);
            tableColumns[i].setHeaderValue(headerTitles[savedIndexes[i]]);
            tableColumns[i].setHeaderRenderer(headerRenderer);
            tableColumns[i].setPreferredWidth(savedWidths[i]);
            tableColumns[i].setIdentifier(columnKeys[savedIndexes[i]]);
            // Header positions 18 and above are drawn by a renderer given a light gray color (210,
            // 210, 210).
            if (savedIndexes[i] >= 18) {
                tableColumns[i].setCellRenderer(new ColoredCellRenderer8(this, new Color(210, 210, 210)));
            }
            table.getColumnModel().addColumn(tableColumns[i]);
            if (unusedFlag != 0) break;
        }

        tableMouseListener = new TablePopupMouseListener(this);
        headerMouseListener = new ColumnMenuMouseListener(this);

        table.addMouseListener(tableMouseListener);
        table.getTableHeader().addMouseListener(headerMouseListener);
        table.getTableHeader().addMouseMotionListener(new ColumnDragListener7(this));
        // The model is attached only after every saved column is in the column model, and
        // updateColumnModelIndices is called once the model is set.
        table.setModel(tableModel);
        tableModel.updateColumnModelIndices();
        scrollPane = new JScrollPane(table);

        tablePanel.add(scrollPane, stringTable[22]);

        // create the toolbar and fill it
        JToolBar toolBar = new JToolBar();
        toolBar.setBorderPainted(true);
        toolBar.setRollover(true);
        toolBar.setFloatable(false);
        exportButton = new JButton(AppUtil.loadIcon(stringTable[14]));

        // Built from the header listener's column menu, so headerMouseListener must exist before
        // this line.
        buttonStateListener = new TableOptionsMenuListener(this, headerMouseListener.getColumnMenu());
        exportButton.addActionListener(buttonStateListener);

        toolBar.add(exportButton);
        toolBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
        toolBar.addSeparator();
        toolBar.add(removeButton);
        toolBar.add(editButton);
        toolBar.add(addButton);

        // Give the toolbar the Plastic UI, then restore the previous look and feel
        try {
            // UIManager.setLookAndFeel changes the global setting, so the previous name is
            // captured first and reapplied through AppUtil right after the toolbar's UI is
            // created.
            String laf = AppUtil.getCurrentLookAndFeelName();
            UIManager.setLookAndFeel(stringTable[13]);
            toolBar.setUI((ToolBarUI) PlasticToolBarUI.createUI(toolBar)); // JGoodies
            AppUtil.applyLookAndFeel(owner, laf, false);
        } catch (Exception lfe) {
            lfe.printStackTrace();
        }
        bottomPanel.add(toolBar);

        // stringTable[22] and stringTable[10] are the BorderLayout constraints for the table area
        // and the toolbar area.
        this.add(tablePanel, stringTable[22]);
        this.add(bottomPanel, stringTable[10]);
    }

    /**
     * Updates the buttons enabled state based on visible component state.
     */
    public void refreshButtons() {
        // With no rows, edit, remove and both options-menu items are turned off; otherwise the
        // menu items follow canIncreaseHeight and canDecreaseHeight.
        if (tableModel.getDataRows().size() == 0) {
            editButton.setEnabled(false);
            removeButton.setEnabled(false);
            buttonStateListener.setItemsEnabled(false, false);
            if (unusedFlag != 0) {
                editButton.setEnabled(true);
                removeButton.setEnabled(true);
                buttonStateListener.setItemsEnabled(buttonStateListener.canIncreaseHeight(),
                        buttonStateListener.canDecreaseHeight());
            }
        } else {
            editButton.setEnabled(true);
            removeButton.setEnabled(true);
            buttonStateListener.setItemsEnabled(buttonStateListener.canIncreaseHeight(),
                    buttonStateListener.canDecreaseHeight());
        }

        // With no rows there is no cell to scroll to, so the method stops after repainting.
        if (tableModel.getDataVector().size() == 0) {
            table.revalidate();
            table.repaint();
            return;
        }

        table.revalidate();
        table.repaint();

        // Expects a selected row whenever rows exist: with none selected, getSelectedRow returns
        // -1 and setRowSelectionInterval(-1, -1) throws IllegalArgumentException, so callers
        // select a row before calling.
        int row = table.getSelectedRow();
        int col = table.getSelectedColumn();

        Rectangle rect = table.getCellRect(row, col, true);
        table.scrollRectToVisible(rect);
        table.setRowSelectionInterval(row, row);
    }

    public boolean isBusy() {
        return busy;
    }

    public void beginBusy() {
        // busy is set first so that selection events raised while the controls are being disabled
        // are ignored by valueChanged.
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
        // Reordering stays locked until endBusy, so the column order cannot change while a long
        // operation relies on model indices.
        table.lockReordering();
        table.repaint();
    }

    public void endBusy() {
        // Undoes beginBusy: unlocks reordering, restores the panel's buttons through
        // refreshButtons, resets the cursor and resumes the desktop. busy is cleared last, so any
        // valueChanged call during the refresh still returns early.
        table.unlockReordering();
        refreshButtons();
        AppUtil.setDefaultCursor(owner);
        owner.getDesktop().resume();
        busy = false;
    }

    /**
     * Inserts the values of the given column into every row, loading them from the database,
     * or removes the values of the given column from every row.
     */
    void updateColumnValues(boolean show, TableColumn column) {
        if (show) { // load the data values from the database for the given column

            Session session = LocalDBUtil.currentSession();
            Transaction tx = session.beginTransaction();

            try {
                ProgressDialog.getInstance(owner).setLabelText(ResourceStrings.translate(stringTable[27]));
                ProgressDialog.getInstance(owner).startProgress(tableModel.getDataRows().size());
                // The id in cell 0 of each row identifies the assembly equipment entity whose
                // value fills the new cell.
                Iterator rowIter = tableModel.getDataRows().iterator();
                int progress = 0;
                while (rowIter.hasNext()) {
                    Vector row = (Vector) rowIter.next();
                    Long assemblyEquipmentId = ((FormattedCellValue) row.get(0)).getSourceId();
                    AssemblyEquipmentTable assemblyEquipment =
                            (AssemblyEquipmentTable) session.load(AssemblyEquipmentTable.class, assemblyEquipmentId);
                    Object value = null;

                    // This key shows the later of the equipment and assembly equipment last
                    // update. With 10:05 against 10:00 it shows 10:05; because after is strict,
                    // equal times show the assembly equipment's timestamp.
                    if (column.getIdentifier().toString().equals(stringTable[26])) {
                        // field evaluates to the most recent timestamp
                        Timestamp equipmentTS = assemblyEquipment.getEquipmentTable().getLastUpdate();
                        Timestamp assemblyEquipmentTS = assemblyEquipment.getLastUpdate();
                        value = equipmentTS.after(assemblyEquipmentTS) ? equipmentTS : assemblyEquipmentTS;
                    } else { // find the column value among the equipment fields and assembly equipment fields
                        // Equipment fields are tried first and assembly equipment fields only when
                        // that gives null, so the equipment value wins when both define the key.
                        value = assemblyEquipment.getEquipmentTable().valueForField(column.getIdentifier().toString());
                        if (value == null) {
                            value = assemblyEquipment.valueForField(column.getIdentifier().toString());
                        }
                    }

                    // The cell is inserted at the column's model index so every row's cell
                    // positions line up with the model; the removal path below relies on that same
                    // index.
                    row.insertElementAt(new FormattedCellValue(value, column.getIdentifier().toString(),
                            assemblyEquipmentId), column.getModelIndex());
                    // Progress is reported before incrementing, so the first row reports 0 and the
                    // last reports one less than the row count.
                    ProgressDialog.getInstance(owner).setProgress(progress++);
                    if (unusedFlag != 0) break;
                }

                tx.commit();
                ProgressDialog.getInstance(owner).stopProgress();
                ProgressDialog.getInstance(owner).resetMessage();
            } catch (Exception ex) {
                // Rows handled before the failure keep their inserted cell; the error text is
                // shown and the method returns without running the removal below.
                tx.rollback();
                LocalDBUtil.closeSession();
                ex.printStackTrace();
                ProgressDialog.getInstance(owner).stopProgress();
                JOptionPane.showMessageDialog(owner, ex.getMessage(), stringTable[28], JOptionPane.ERROR_MESSAGE);
                return;
            }

            LocalDBUtil.closeSession();
            // After a successful load the method ends here, so the removal loop below runs when
            // show is false.
            if (unusedFlag == 0) return;
        }

        // Removing by model index drops the same cell position from every row, mirroring the
        // insertion above.
        int modelIndex = column.getModelIndex();
        Iterator rowIter = tableModel.getDataRows().iterator();
        while (rowIter.hasNext()) {
            Vector row = (Vector) rowIter.next();
            row.remove(modelIndex);
            if (unusedFlag != 0) break;
        }
    }

    /**
     * Sorts the rows by the sort column and returns the new index of the selected row, or -1.
     */
    final int sortRows() {
        // The view index stored in sortColumnIndex is resolved to a column here, and the
        // comparator is given that column's model index.
        TableColumn sortColumn = table.getColumnModel().getColumn(sortColumnIndex);
        boolean ascending = sortAscending;
        Vector<FormattedCellValue> selectedRow = null;
        if (tableModel.getDataRows().size() != 0) {
            // The selected row's Vector is remembered so its new position can be found after
            // sorting; with rows present this needs a selected row, since get(-1) throws.
            selectedRow = (Vector<FormattedCellValue>) tableModel.getDataRows().get(table.getSelectedRow());
        }

        Object dataRows[] = tableModel.getDataRows().toArray();
        // Arrays.sort on objects is stable, so rows that compare equal keep their previous
        // relative order.
        Arrays.sort(dataRows, new ColumnComparator11(this, sortColumn.getModelIndex(), !ascending));
        // The same list is cleared and refilled rather than replaced, so the model keeps its list
        // instance.
        tableModel.getDataRows().clear();
        for (int i = 0; i < dataRows.length; i++) {
            tableModel.getDataRows().add(dataRows[i]);
            if (unusedFlag != 0) break;
        }

        if (selectedRow != null) {
            // indexOf matches by Vector.equals, comparing cells, so if two rows hold equal cells
            // the first one's position is returned.
            return tableModel.getDataRows().indexOf(selectedRow);
        }
        return -1;
    }

    public int getSortColumnIndex() {
        return sortColumnIndex;
    }

    public boolean isSortAscending() {
        return sortAscending;
    }

    public AssemblyTable getAssembly() {
        return assembly;
    }

    public void setAssembly(AssemblyTable assembly) {
        // The selected position is remembered before clearing so the same place can be selected in
        // the new rows; an empty table forces -1.
        int index = table.getSelectedRow();
        if (tableModel.getDataRows().size() == 0) {
            index = -1;
        }
        tableModel.getDataRows().clear();

        if (assembly == null) {
            // Without an assembly the table stays empty and adding is disabled until an assembly
            // is set.
            addButton.setEnabled(false);
            this.assembly = null;
            refreshButtons();
            return;
        } else {
            addButton.setEnabled(true);
            // A clone is kept in the field, while the rows below are built from the assembly
            // object that was passed in.
            this.assembly = (AssemblyTable) assembly.clone();
        }

        boolean empty = true;

        Iterator equipmentIter = assembly.getAssemblyEquipmentSet().iterator();

        while (equipmentIter.hasNext()) {
            empty = false;
            AssemblyEquipmentTable assemblyEquipment = (AssemblyEquipmentTable) equipmentIter.next();
            Vector<FormattedCellValue> row = new Vector<FormattedCellValue>();
            for (int i = 0; i < columnKeys.length; i++) {
                // Cells are appended in columnKeys order and only for keys the model has a column
                // for; updateEquipment walks the keys in the same order to find each cell again.
                if (tableModel.hasColumn(columnKeys[i])) {
                    Object value = null;
                    // Same rule as in updateColumnValues: the later of the two last update
                    // timestamps, with the assembly equipment's on a tie.
                    if (columnKeys[i].toString().equals(stringTable[26])) {
                        // field is the most recent last update of the equipment and the assembly equipment
                        Timestamp equipmentTS = assemblyEquipment.getEquipmentTable().getLastUpdate();
                        Timestamp assemblyEquipmentTS = assemblyEquipment.getLastUpdate();
                        value = equipmentTS.after(assemblyEquipmentTS) ? equipmentTS : assemblyEquipmentTS;
                    } else { // find the column value among the equipment fields and assembly equipment fields
                        value = assemblyEquipment.getEquipmentTable().valueForField(columnKeys[i].toString());
                        if (value == null) {
                            value = assemblyEquipment.valueForField(columnKeys[i].toString());
                        }
                    }

                    // Every cell carries the assembly equipment id, which later code reads back
                    // from cell 0 of the row.
                    row.add(new FormattedCellValue(value,
                            columnKeys[i], assemblyEquipment.getAssemblyEquipmentId()));
                }
                if (unusedFlag != 0) break;
            }
            tableModel.getDataRows().add(row);

            if (unusedFlag != 0) break;
        }

        // An assembly without equipment leaves the table empty and nothing selected.
        if (empty) {
            refreshButtons();
            return;
        }

        // reset the row index in case we removed the row
        if (index == -1 || index >= tableModel.getDataRows().size()) {
            index = tableModel.getDataRows().size() - 1;
        }

        // A row is selected before sorting because sortRows reads the selected row.
        table.setRowSelectionInterval(index, index);

        // resort the rows
        sortRows();

        if (index != -1) {
            Rectangle rect = table.getCellRect(index, 0, true);
            table.scrollRectToVisible(rect);
            table.setRowSelectionInterval(index, index);
        }

        // With exactly one row, valueChanged is called directly to enable edit and remove; its
        // null event makes the selection fallback pick row 0 when nothing is selected.
        if (tableModel.getDataVector().size() == 1) {
            valueChanged(null);
        }

        refreshButtons();
    }

    /**
     * Adds an equipment item to this assembly. The item must not already be in the assembly.
     */
    public void addEquipment(AssemblyTable currentAssembly, EquipmentTable equipment) {
        // The user's node must be selected for the assembly's editor id; otherwise an information
        // message is shown and nothing is written.
        if (!context.getParentPanel().getNode().isSelectedFor(currentAssembly.getEditorId())) { // cannot edit this assembly
            JOptionPane.showMessageDialog(owner, ResourceStrings.translate(stringTable[4]),
                    ResourceStrings.translate(stringTable[0]),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        Vector<FormattedCellValue> row = null;
        AssemblyEquipmentTable newAssemblyEquipment = null;
        EquipmentTable updatedEquipment = null;
        // The desktop panel with id 57 is used as an AssemblyPanel and receives the updated
        // assembly copy after the commit.
        AssemblyPanel assemblyPanel = (AssemblyPanel) owner.getDesktop().getPanel((byte) 57);

        AssemblyTable updatedAssembly = null;

        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();

        try {
            // Fresh entities are loaded in this session rather than using the caller's objects, so
            // the sets changed below are the persistent ones.
            AssemblyTable assemblyObject = (AssemblyTable) session.load(AssemblyTable.class, currentAssembly.getAssemblyId());
            EquipmentTable equipmentObject = (EquipmentTable) session.load(EquipmentTable.class, equipment.getEquipmentId());

            // The equipment is already in the assembly when any entry has the same equipment id;
            // in that case the user is told, the read-only transaction is committed and nothing is
            // added.
            boolean exists = false;
            Iterator<AssemblyEquipmentTable> equipmentIter = assemblyObject.getAssemblyEquipmentSet().iterator();
            while (equipmentIter.hasNext()) {
                AssemblyEquipmentTable assemblyEquipment = equipmentIter.next();
                if (assemblyEquipment.getEquipmentTable().getEquipmentId().equals(equipmentObject.getEquipmentId())) {
                    exists = true;
                }
                if (unusedFlag != 0) break;
            }

            if (exists) {
                String text = ResourceStrings.translate(stringTable[33]) + assemblyObject;
                JOptionPane.showMessageDialog(owner, text,
                        ResourceStrings.translate(stringTable[32]), JOptionPane.INFORMATION_MESSAGE);
                tx.commit();
                LocalDBUtil.closeSession();
                return;
            }

            // One timestamp serves as both the new entry's and the assembly's last update, so both
            // show the same time.
            Timestamp jobTimestamp = new Timestamp(System.currentTimeMillis());
            newAssemblyEquipment = new AssemblyEquipmentTable();
            // A new entry starts with all three factors at 1.
            newAssemblyEquipment.setFactor1(new BigDecimal(1));
            newAssemblyEquipment.setFactor2(new BigDecimal(1));
            newAssemblyEquipment.setFactor3(new BigDecimal(1));
            newAssemblyEquipment.setLastUpdate(jobTimestamp);

            // The new entry is saved first and then added to both the equipment's and the
            // assembly's sets before its two references are set and it is saved again.
            session.save(newAssemblyEquipment);
            equipmentObject.getAssemblyEquipmentSet().add(newAssemblyEquipment);
            session.saveOrUpdate(equipmentObject);

            assemblyObject.setLastUpdate(jobTimestamp);
            assemblyObject.getAssemblyEquipmentSet().add(newAssemblyEquipment);
            session.saveOrUpdate(assemblyObject);

            newAssemblyEquipment.setEquipmentTable(equipmentObject);
            newAssemblyEquipment.setAssemblyTable(assemblyObject);
            session.saveOrUpdate(newAssemblyEquipment);

            // Copies and clones are taken inside the transaction so the code after the session
            // closes works on detached snapshots.
            updatedAssembly = (AssemblyTable) assemblyObject.copy();
            updatedEquipment = (EquipmentTable) equipmentObject.clone();
            newAssemblyEquipment = (AssemblyEquipmentTable) newAssemblyEquipment.clone();

            tx.commit();
        } catch (Exception ex) {
            tx.rollback();
            LocalDBUtil.closeSession();
            String text = ResourceStrings.translate(stringTable[29]) + "\n" + ex.getMessage();
            JOptionPane.showMessageDialog(owner, text,
                    ResourceStrings.translate(stringTable[30]), JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
            return;
        }

        LocalDBUtil.closeSession();

        assemblyPanel.updateAssembly(updatedAssembly);
        row = new Vector<FormattedCellValue>();
        // The new row is built by the same key order and timestamp rule as setAssembly, so its
        // cells line up with the existing rows.
        for (int i = 0; i < columnKeys.length; i++) {
            if (tableModel.hasColumn(columnKeys[i])) {
                Object value = null;
                if (columnKeys[i].equals(stringTable[26])) {
                    // most recent of equipment last update and assembly equipment last update
                    Timestamp equipmentTS = updatedEquipment.getLastUpdate();
                    Timestamp assemblyEquipmentTS = newAssemblyEquipment.getLastUpdate();
                    value = equipmentTS.after(assemblyEquipmentTS) ? equipmentTS : assemblyEquipmentTS;
                } else { // find the column value among the equipment fields and assembly equipment fields
                    value = updatedEquipment.valueForField(columnKeys[i]);
                    if (value == null) {
                        value = newAssemblyEquipment.valueForField(columnKeys[i]);
                    }
                }

                row.add(new FormattedCellValue(value, columnKeys[i], newAssemblyEquipment.getAssemblyEquipmentId()));
            }
            if (unusedFlag != 0) break;
        }

        tableModel.getDataRows().add(row);

        // select the new row
        table.setRowSelectionInterval(tableModel.getDataRows().size() - 1, tableModel.getDataRows().size() - 1);
        // resort the rows, then scroll to the selected row
        int index = sortRows();
        table.requestFocus();

        if (index != -1) {
            Rectangle rect = table.getCellRect(index, 0, true);
            table.scrollRectToVisible(rect);
            table.setRowSelectionInterval(index, index);
        }

        // A first row added to an empty table enables the buttons through valueChanged.
        if (tableModel.getDataVector().size() == 1) {
            valueChanged(null);
        }
        refreshButtons();
    }

    /**
     * Returns the assembly equipment table object selected in the table.
     */
    public AssemblyEquipmentTable getSelectedAssemblyEquipment() {
        int index = table.getSelectedRow();
        // Returns null when the table is empty; otherwise the selected row's cell 0 supplies the
        // entity id.
        if (tableModel.getDataVector().size() == 0) {
            return null;
        }

        AssemblyEquipmentTable assemblyEquipment = null;
        Long id = ((FormattedCellValue) ((Vector) tableModel.getDataVector().get(index)).get(0)).getSourceId();

        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();

        try {
            // The entry and its equipment are cloned and the cloned equipment is attached to the
            // cloned entry, so the caller receives objects separate from the session's.
            AssemblyEquipmentTable assemblyEquipmentObject = (AssemblyEquipmentTable) session.load(AssemblyEquipmentTable.class, id);
            EquipmentTable equipment = (EquipmentTable) assemblyEquipmentObject.getEquipmentTable().clone();
            assemblyEquipment = (AssemblyEquipmentTable) assemblyEquipmentObject.clone();
            assemblyEquipment.setEquipmentTable(equipment);
            tx.commit();
        } catch (Exception ex) {
            tx.rollback();
            JOptionPane.showMessageDialog(owner,
                    ResourceStrings.translate(stringTable[34]) + "\n" + ex.getMessage(),
                    ResourceStrings.translate(stringTable[35]), JOptionPane.ERROR_MESSAGE);
            // After a failure the user sees the error text and null is returned.
            return null;
        }
        LocalDBUtil.closeSession();

        return assemblyEquipment;
    }

    /**
     * Saves the changes of the given assembly equipment. When the flag is set, the equipment itself
     * is updated as well and every assembly using it is touched; otherwise only the assembly of the
     * selected record is touched.
     */
    public void updateEquipment(AssemblyEquipmentTable cloneEquipment, boolean updateCompletelyInterchangeable) {
        // This first check only asks whether the node is selected at all; the editor check for the
        // entry's own assembly comes later.
        if (!context.getParentPanel().getNode().isSelected()) { // cannot edit the editor warn the user
            JOptionPane.showMessageDialog(owner, ResourceStrings.translate(stringTable[4]),
                    ResourceStrings.translate(stringTable[0]),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // The selected row is taken before any database work because its cells are rewritten after
        // the commit.
        int row = table.getSelectedRow();
        if (tableModel.getDataVector().size() == 0) {
            return;
        }

        AssemblyEquipmentTable updatedAssemblyEquipment = null;
        Vector<AssemblyTable> updatedAssemblies = new Vector<AssemblyTable>(5);
        EquipmentListPanel equipmentList = (EquipmentListPanel) owner.getDesktop().getPanel((byte) 53);
        AssemblyPanel assemblyPanel = (AssemblyPanel) owner.getDesktop().getPanel((byte) 57);

        // open a new session
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();

        try {
            // cloneEquipment carries the edited values, while assemblyEquipmentObject is the
            // persistent entry loaded by the same id.
            AssemblyEquipmentTable assemblyEquipment = cloneEquipment;
            EquipmentTable equipment = cloneEquipment.getEquipmentTable();
            AssemblyEquipmentTable assemblyEquipmentObject = (AssemblyEquipmentTable) session.load(AssemblyEquipmentTable.class, cloneEquipment.getAssemblyEquipmentId());

            EquipmentTable equipmentObject = null;
            Timestamp jobTimestamp = new Timestamp(System.currentTimeMillis());

            // When the flag is set, every assembly holding this equipment gets the new timestamp,
            // and then the edited equipment is merged.
            if (updateCompletelyInterchangeable) {
                // touch every assembly using this equipment, then merge the equipment changes
                equipmentObject = assemblyEquipmentObject.getEquipmentTable();

                Set<AssemblyEquipmentTable> assemblyEquipmentSet = equipmentObject.getAssemblyEquipmentSet();
                Iterator<AssemblyEquipmentTable> assemblyEquipmentIter = assemblyEquipmentSet.iterator();
                while (assemblyEquipmentIter.hasNext()) {
                    AssemblyEquipmentTable equipmentRow = assemblyEquipmentIter.next();
                    AssemblyTable rowAssembly = equipmentRow.getAssemblyTable();
                    rowAssembly.setLastUpdate(jobTimestamp);
                    session.saveOrUpdate(rowAssembly);
                    if (unusedFlag != 0) break;
                }

                equipmentObject = (EquipmentTable) equipment.clone();
                // The persistent entry set is put on the clone before merging, so the merge keeps
                // the stored associations rather than whatever set the edited copy carries.
                equipmentObject.setAssemblyEquipmentSet(assemblyEquipmentObject.getEquipmentTable().getAssemblyEquipmentSet());
                session.merge(equipmentObject);
            }

            // A single-entry update requires edit rights on the entry's own assembly; if refused,
            // the transaction is committed with nothing changed in this branch and the user is
            // informed.
            if (!updateCompletelyInterchangeable || unusedFlag != 0) {
                // updating single assembly equipment, make sure we can edit the current assembly
                AssemblyTable assembly = assemblyEquipmentObject.getAssemblyTable();
                if (!context.getParentPanel().getNode().isSelectedFor(assembly.getEditorId())) {
                    // the assembly cannot be edited
                    tx.commit();
                    LocalDBUtil.closeSession();
                    JOptionPane.showMessageDialog(owner, ResourceStrings.translate(stringTable[4]),
                            ResourceStrings.translate(stringTable[0]),
                            JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                assembly.setLastUpdate(jobTimestamp);
                session.saveOrUpdate(assembly);
            }

            // finally, update the assembly equipment entry
            AssemblyEquipmentTable mergedAssemblyEquipment = (AssemblyEquipmentTable) assemblyEquipment.clone();
            mergedAssemblyEquipment.setEquipmentTable(assemblyEquipmentObject.getEquipmentTable());
            mergedAssemblyEquipment.setAssemblyTable(assemblyEquipmentObject.getAssemblyTable());
            session.merge(mergedAssemblyEquipment);

            // collect the assemblies to refresh
            assemblyEquipmentObject = (AssemblyEquipmentTable) session.load(AssemblyEquipmentTable.class, assemblyEquipmentObject.getAssemblyEquipmentId());
            if (updateCompletelyInterchangeable) {
                Iterator<AssemblyEquipmentTable> assemblyEquipmentIter =
                        assemblyEquipmentObject.getEquipmentTable().getAssemblyEquipmentSet().iterator();
                while (assemblyEquipmentIter.hasNext()) {
                    // With the flag set, every assembly using the equipment is refreshed;
                    // otherwise only the entry's own assembly is.
                    AssemblyTable updatedAssembly = (AssemblyTable) assemblyEquipmentIter.next().getAssemblyTable().copy();
                    updatedAssemblies.add(updatedAssembly);
                    if (unusedFlag != 0) break;
                }

                if (unusedFlag != 0) {
                    updatedAssemblies.add((AssemblyTable) assemblyEquipmentObject.getAssemblyTable().copy());
                }
            } else {
                updatedAssemblies.add((AssemblyTable) assemblyEquipmentObject.getAssemblyTable().copy());
            }

            // initialize the return values
            updatedAssemblyEquipment = (AssemblyEquipmentTable) assemblyEquipment.clone();
            updatedAssemblyEquipment.setEquipmentTable((EquipmentTable) equipment.clone());
            tx.commit();
        } catch (Exception ex) {
            tx.rollback();
            LocalDBUtil.closeSession();
            String text = ResourceStrings.translate(stringTable[29]) + "\n" + ex.getMessage();
            JOptionPane.showMessageDialog(owner, text,
                    ResourceStrings.translate(stringTable[30]), JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
            return;
        }

        LocalDBUtil.closeSession();

        // update any open equipment with the changes just committed to the DB
        if (updateCompletelyInterchangeable) {
            // The equipment list row changes only when the equipment itself was updated.
            equipmentList.updateRow(updatedAssemblyEquipment.getEquipmentTable());
        }

        Iterator<AssemblyTable> assemblyIter = updatedAssemblies.iterator();
        while (assemblyIter.hasNext()) {
            assemblyPanel.updateAssembly(assemblyIter.next());
            if (unusedFlag != 0) break;
        }

        Vector<FormattedCellValue> assemblyEquipmentRow = (Vector) tableModel.getDataVector().get(row);
        // cellIndex advances only for keys the model has, mirroring how rows were built. For
        // example, with keys k0, k1, k2 and columns for k0 and k2 only, those keys use cells 0 and
        // 1.
        int cellIndex = 0;
        for (int i = 0; i < columnKeys.length; i++) {
            if (tableModel.hasColumn(columnKeys[i])) {
                Comparable value = null;
                FormattedCellValue formattedCellValue = assemblyEquipmentRow.get(cellIndex++);
                if (columnKeys[i].toString().equals(stringTable[26])) {
                    // field equals most recent of equipment last update and assembly equipment last update
                    Timestamp equipmentTS = updatedAssemblyEquipment.getEquipmentTable().getLastUpdate();
                    Timestamp assemblyEquipmentTS = updatedAssemblyEquipment.getLastUpdate();
                    value = equipmentTS.after(assemblyEquipmentTS) ? equipmentTS : assemblyEquipmentTS;
                } else { // find the column value among the equipment fields and assembly equipment fields
                    value = (Comparable) updatedAssemblyEquipment.getEquipmentTable().valueForField(columnKeys[i].toString());
                    if (value == null) {
                        value = (Comparable) updatedAssemblyEquipment.valueForField(columnKeys[i].toString());
                    }
                }
                // The existing cell objects are updated in place, so the row keeps its identity
                // and position until the sort below.
                formattedCellValue.setValue(value);
            }
            if (unusedFlag != 0) break;
        }

        // resort the rows, then scroll to selected row
        row = sortRows();
        table.requestFocus();
        Rectangle rect = table.getCellRect(row, 0, true);
        table.scrollRectToVisible(rect);
        table.setRowSelectionInterval(row, row);

        valueChanged(null);
        refreshButtons();
    }

    /**
     * Removes the selected equipment from its assembly, or deletes the equipment itself
     * together with its entries in every assembly, as the user chooses.
     */
    public void deleteSelectedEquipment() {
        int row = table.getSelectedRow();
        if (tableModel.getDataVector().size() == 0) {
            return;
        }

        EquipmentTable equipment = null;
        EquipmentListPanel equipmentList = (EquipmentListPanel) owner.getDesktop().getPanel((byte) 53);
        AssemblyPanel assemblyPanel = (AssemblyPanel) owner.getDesktop().getPanel((byte) 57);

        Vector<AssemblyTable> updateAssemblies = new Vector<AssemblyTable>(5);
        AssemblyEquipmentTable oldAssemblyEquipment = null;
        // Edit rights are checked against the assembly selected in the assembly panel before any
        // database work.
        AssemblyTable assemblyOwner = assemblyPanel.getSelectedAssembly(false);

        if (!context.getParentPanel().getNode().isSelectedFor(assemblyOwner.getEditorId())) { // cannot edit the editor warn the user
            JOptionPane.showMessageDialog(owner, ResourceStrings.translate(stringTable[4]),
                    ResourceStrings.translate(stringTable[0]),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();

        try { // get the selected id
            // Cell 0 of the selected row holds the id of the assembly equipment entry to remove.
            Long id = ((FormattedCellValue) ((Vector<FormattedCellValue>) tableModel.getDataVector().get(row)).get(0)).getSourceId();
            AssemblyEquipmentTable assemblyEquipment = (AssemblyEquipmentTable) session.load(AssemblyEquipmentTable.class, id);

            int option = JOptionPane.NO_OPTION;
            // When the setting is false, a plain yes/no dialog is shown: yes becomes NO_OPTION,
            // meaning remove this entry only, and any other answer becomes CANCEL_OPTION. When it
            // is true, DeleteConfirmDialog decides and may also return YES_OPTION.
            if (!AppSettings.getInstance().getBoolean(stringTable[7])) {
                String title = ResourceStrings.translate(stringTable[5]);
                String message = ResourceStrings.translate(stringTable[9]) + " " +
                        assemblyEquipment.getEquipmentTable().toString() +
                        stringTable[1] +
                        ResourceStrings.translate(stringTable[8]) + " " +
                        assemblyEquipment.getAssemblyTable().toString() +
                        stringTable[1] +
                        ResourceStrings.translate(stringTable[3]);
                option = JOptionPane.showConfirmDialog(owner, message, title,
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                if (option != JOptionPane.YES_OPTION) {
                    option = JOptionPane.CANCEL_OPTION;
                    if (unusedFlag != 0) {
                        option = JOptionPane.NO_OPTION;
                    }
                } else {
                    option = JOptionPane.NO_OPTION;
                }
                if (unusedFlag != 0) {
                    option = DeleteConfirmDialog.showEquipmentDialog(owner, assemblyEquipment.getEquipmentTable(), true);
                }
            } else { // ask the user for option to delete the current or all matching
                option = DeleteConfirmDialog.showEquipmentDialog(owner, assemblyEquipment.getEquipmentTable(), true);
            }

            // NO_OPTION removes the entry from this assembly, YES_OPTION deletes the equipment
            // from every assembly and the equipment itself, and any other value commits the
            // untouched transaction and returns.
            if (option != JOptionPane.NO_OPTION) {
                if (option != JOptionPane.YES_OPTION) {
                    tx.commit();
                    LocalDBUtil.closeSession();
                    return; // selected cancel
                }

                Timestamp jobTimestamp = new Timestamp(System.currentTimeMillis());
                // Each entry of the equipment is removed from its assembly's set, that assembly
                // gets the new timestamp and is saved, and a copy of it is kept for refreshing the
                // assembly panel.
                Set assemblies = assemblyEquipment.getEquipmentTable().getAssemblyEquipmentSet();
                Iterator assemblyIter = assemblies.iterator();
                while (assemblyIter.hasNext()) {
                    AssemblyEquipmentTable assemblyUsingEquipment = (AssemblyEquipmentTable) assemblyIter.next();
                    AssemblyTable assembly = assemblyUsingEquipment.getAssemblyTable();
                    assembly.getAssemblyEquipmentSet().remove(assemblyUsingEquipment);
                    assembly.setLastUpdate(jobTimestamp);
                    session.saveOrUpdate(assembly);
                    updateAssemblies.add((AssemblyTable) assembly.copy());
                    if (unusedFlag != 0) break;
                }

                // The equipment is cloned before it is deleted so the equipment list can still
                // identify the row to remove.
                equipment = (EquipmentTable) assemblyEquipment.getEquipmentTable().clone();

                session.delete(assemblyEquipment.getEquipmentTable());

                // oldAssemblyEquipment is set only on this full-delete path, and after the commit
                // it triggers removal from the equipment list.
                oldAssemblyEquipment = (AssemblyEquipmentTable) assemblyEquipment.clone();
                oldAssemblyEquipment.setEquipmentTable(equipment);

                if (unusedFlag != 0) {
                    tx.commit();
                    LocalDBUtil.closeSession();
                    return;
                }
            } else {
                // remove this particular assembly equipment from the assembly
                Timestamp jobTimestamp = new Timestamp(System.currentTimeMillis());
                // For a single entry, it is removed from both the assembly's and the equipment's
                // sets and both owners are saved.
                AssemblyTable assembly = assemblyEquipment.getAssemblyTable();
                assembly.setLastUpdate(jobTimestamp);
                assembly.getAssemblyEquipmentSet().remove(assemblyEquipment);

                EquipmentTable assemblyEquipmentEquipment = assemblyEquipment.getEquipmentTable();
                assemblyEquipmentEquipment.getAssemblyEquipmentSet().remove(assemblyEquipment);

                // save the two updated table entries
                session.saveOrUpdate(assembly);
                session.saveOrUpdate(assemblyEquipmentEquipment);

                updateAssemblies.add((AssemblyTable) assembly.copy());
            }
            tx.commit();
        } catch (Exception ex) {
            tx.rollback();
            LocalDBUtil.closeSession();
            // The default cursor is restored on failure, and the user sees the translated message
            // followed by the exception text.
            AppUtil.setDefaultCursor(owner);
            ex.printStackTrace();
            String text = ResourceStrings.translate(stringTable[2]) + "\n" + ex.getMessage();
            JOptionPane.showMessageDialog(owner, text,
                    ResourceStrings.translate(stringTable[6]), JOptionPane.ERROR_MESSAGE);
            return;
        }

        LocalDBUtil.closeSession();

        //update the tables affected by the delete
        if (oldAssemblyEquipment != null) {
            // Runs only after a full equipment delete.
            equipmentList.removeRow(oldAssemblyEquipment.getEquipmentTable());
        }

        // refresh every assembly that was touched
        Iterator<AssemblyTable> updatedAssemblyIter = updateAssemblies.iterator();
        while (updatedAssemblyIter.hasNext()) {
            assemblyPanel.updateAssembly(updatedAssemblyIter.next());
            if (unusedFlag != 0) break;
        }

        // The local row is removed after all the views affected by the delete have been refreshed.
        tableModel.getDataVector().remove(row);

        if (tableModel.getDataVector().size() == 0) {
            table.requestFocus();
            refreshButtons();
            return;
        }

        // reset the row index in case we removed the last row
        if (tableModel.getDataVector().size() == row) {
            row--;
        }

        Rectangle rect = table.getCellRect(row, table.getSelectedColumn(), true);
        table.scrollRectToVisible(rect);
        table.setRowSelectionInterval(row, row);
        table.requestFocus();

        valueChanged(null);
        refreshButtons();
    }

    /**
     * Saves which columns are shown, their widths, the resize mode, the row height and
     * the sort settings so that they can be restored the next time this table is created.
     */
    public void saveColumnLayout() {
        ArrayList<String> indexList = new ArrayList<String>(7);
        ArrayList<String> widthList = new ArrayList<String>(7);

        // Columns are visited in view order, and each is mapped back to its header position by
        // comparing its title with headerTitles.
        Enumeration<TableColumn> cols = table.getTableHeader().getColumnModel().getColumns();
        TableColumn col;
        while (cols.hasMoreElements()) {
            col = cols.nextElement();
            for (int i = 0; i < headerTitles.length; i++) {
                if (col.getHeaderValue().toString().equals(headerTitles[i])) {
                    // Position and width are collected together, so the two lists stay parallel as
                    // buildUi expects.
                    indexList.add("" + i);
                    widthList.add("" + col.getWidth());
                    if (unusedFlag == 0) break;
                }
                if (unusedFlag != 0) break;
            }
            if (unusedFlag != 0) break;
        }

        // create the default int width and column array
        int[] displayedColumns = new int[indexList.size()];
        int[] columnWidths = new int[widthList.size()];

        for (int i = 0; i < indexList.size(); i++) {
            try {
                // Both lists hold numbers formatted by this method; if a parse fails, that slot
                // keeps 0.
                displayedColumns[i] = Integer.parseInt(indexList.get(i));
                columnWidths[i] = Integer.parseInt(widthList.get(i));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (unusedFlag != 0) break;
        }

        AppSettings.getInstance().setInts(stringTable[15], displayedColumns);
        AppSettings.getInstance().setInts(stringTable[12], columnWidths);

        // Only AUTO_RESIZE_OFF is stored as false; any other mode is stored as true and restored
        // as AUTO_RESIZE_SUBSEQUENT_COLUMNS.
        if (table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
            AppSettings.getInstance().setBoolean(stringTable[18], false);
            if (unusedFlag != 0) {
                AppSettings.getInstance().setBoolean(stringTable[18], true);
            }
        } else {
            AppSettings.getInstance().setBoolean(stringTable[18], true);
        }

        // The row height and sort settings are stored under the same keys buildUi reads them from.
        AppSettings.getInstance().setInt(stringTable[24], table.getRowHeight());
        AppSettings.getInstance().setInt(stringTable[25], sortColumnIndex);
        AppSettings.getInstance().setBoolean(stringTable[19], sortAscending);
    }

    public String getSelectedColumnName() {
        int selectedColumn = table.getSelectedColumn();
        // With no column selected, the translated stringTable[31] is returned, the same entry the
        // header titles use for one column.
        if (selectedColumn == -1) {
            return ResourceStrings.translate(stringTable[31]);
        }
        return table.getTableHeader().getColumnModel().getColumn(selectedColumn).getHeaderValue().toString();
    }

    /**
     * Selects a row when none is selected and enables the buttons that need a selected row.
     */
    @Override
    public void valueChanged(ListSelectionEvent event) {
        // Selection changes during busy work are ignored, so the buttons stay as beginBusy left
        // them.
        if (isBusy()) {
            return;
        }

        // empty table, disable all content
        if (tableModel.getDataVector().size() == 0) {
            removeButton.setEnabled(false);
            editButton.setEnabled(false);
            return;
        }

        // If nothing is selected, the event's first index is tried; a null event, as passed by
        // this class, or an index out of range throws, and the fallback selects row 0.
        if (table.getSelectedRows().length == 0) { // select the first row or selected row from the event
            try {
                table.setRowSelectionInterval(event.getFirstIndex(), event.getFirstIndex());
            } catch (Exception ex) {
                table.setRowSelectionInterval(0, 0);
            }
        }

        // Any non-empty table with a selection enables edit and remove.
        removeButton.setEnabled(true);
        editButton.setEnabled(true);
    }

    // first decoding step of a string table entry
    private static char[] decodeChars(String source) {
        // A one-character input is XORed with 'a'; inputs of any other length are returned as
        // their char array unchanged.
        char[] result = source.toCharArray();
        if (result.length == 1) {
            result[0] ^= 'a';
        }
        return result;
    }

    // XOR-decodes a string table entry with a repeating five-value key
    private static String decodeString(char[] chars) {
        // Works in place on the array it is given and interns the result, so equal entries share
        // one String instance.
        char[] result = chars;
        for (int i = 0; i < result.length; i++) {
            char current = result[i];
            int key;
            switch (i % 5) {

                case 0: {
                    key = 109;
                    break;
                }

                case 1: {
                    key = 1;
                    break;
                }

                case 2: {
                    key = 7;
                    break;
                }

                case 3: {
                    key = 58;
                    break;
                }

                default: {
                    key = 97;
                    break;
                }

            }
            result[i] = (char) (current ^ key);
        }
        return new String(result).intern();
    }

    /**
     * Texts and keys looked up by index across the panel. It is filled at class load and must come
     * before the static block below, which reads stringTable[31].
     */
    private static final String[] stringTable =
            {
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
                    decodeString(decodeChars(""))
            };

    static {
        // Runs once at class load after stringTable is filled; each entry is passed through
        // ResourceStrings.translate, so titles follow the active resource strings at that moment.
        headerTitles = new String[]{
                ResourceStrings.translate(decodeString(decodeChars(""))),
                ResourceStrings.translate(decodeString(decodeChars(""))),
                ResourceStrings.translate(decodeString(decodeChars(""))),
                ResourceStrings.translate(decodeString(decodeChars(""))),
                ResourceStrings.translate(decodeString(decodeChars(""))),
                ResourceStrings.translate(decodeString(decodeChars(""))),
                ResourceStrings.translate(decodeString(decodeChars(""))),
                ResourceStrings.translate(decodeString(decodeChars(""))),
                ResourceStrings.translate(decodeString(decodeChars(""))),
                ResourceStrings.translate(decodeString(decodeChars(""))),
                ResourceStrings.translate(decodeString(decodeChars(""))),
                ResourceStrings.translate(decodeString(decodeChars(""))),
                ResourceStrings.translate(decodeString(decodeChars(""))),
                ResourceStrings.translate(decodeString(decodeChars(""))),
                ResourceStrings.translate(decodeString(decodeChars(""))),
                ResourceStrings.translate(decodeString(decodeChars(""))),
                ResourceStrings.translate(decodeString(decodeChars(""))),
                ResourceStrings.translate(decodeString(decodeChars(""))),
                ResourceStrings.translate(stringTable[31]),
                ResourceStrings.translate(decodeString(decodeChars(""))),
                ResourceStrings.translate(decodeString(decodeChars(""))),
                ResourceStrings.translate(decodeString(decodeChars(""))),
                ResourceStrings.translate(decodeString(decodeChars(""))),
                ResourceStrings.translate(decodeString(decodeChars("")))
        };
    }

    /**
     * Read throughout the panel. When nonzero, many loops stop after their first pass and several
     * branches take their alternate path; while zero these checks change nothing.
     */
    public static int unusedFlag;
}
