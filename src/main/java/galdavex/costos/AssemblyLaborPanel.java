/*
 * Shows the labor entries linked to one assembly, one row per assembly-labor link, and keeps those
 * rows, the local Hibernate database and the assembly and labor panels in step. setAssembly fills
 * the rows from an assembly's link set. addLabor, updateLabor and removeLabor each open a
 * LocalDBUtil session, change link, labor and assembly records in one transaction, close the
 * session, and then push detached copies to the other panels before patching the row vectors in
 * place. Each cell is a FormattedCellValue that carries its link id, so the first cell of a row is
 * enough to find the record behind it. Column order, widths, row height, resize mode and sort
 * state are read from AppSettings when the panel is built and written back by saveColumnLayout.
 * suspend and resume bracket long work, and while suspended, selection events are ignored and
 * column reordering is locked.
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
import galdavex.common.db.local.AssemblyLaborTable;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.LaborTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * The panel is also the table's selection listener, registered through setSelectionListener in
 * initUi, so valueChanged runs on every selection change and keeps the edit and remove buttons in
 * line with the rows.
 */
public class AssemblyLaborPanel extends JPanel implements ListSelectionListener {
    static int guard;

    /**
     * Data field name for each header index: entry i names the field shown under headerTitles[i],
     * and it becomes the column identifier that hasColumn, reloadColumn and getVisibleFieldNames
     * compare against.
     */
    String[] fieldNames = null;
    /**
     * Translated header texts, built once in the static initializer; saveColumnLayout finds a
     * column's header index again by comparing its header text with these entries.
     */
    static final String[] headerTitles;
    MainFrame owner = null;
    ReorderLockTable table = null;
    private JButton editButton = null;
    private JButton addButton = null;
    private JButton removeButton = null;
    JButton actionButton = null;
    ColumnAwareTableModel11 tableModel = null;
    HeaderCellRenderer6 headerRenderer = null;
    private RowPopupMenuListener mouseListener = null;
    private ColumnHeaderMouseAdapter headerMouseListener = null;
    private RowHeightMenuListener3 toolbarListener = null;
    boolean columnsChanged = false;
    TableColumn column = null;
    private JScrollPane scrollPane = null;
    /**
     * View position of the sort column, not a model index; sortRows converts it through the column
     * model, and saveColumnLayout stores it unchanged.
     */
    int sortColumn = 0;
    boolean sortAscending;
    /**
     * Set by suspend and cleared at the very end of resume; valueChanged returns at once while it
     * is true.
     */
    boolean suspended = false;
    /**
     * Source of the parent panel's node, whose isSelected and isSelectedFor checks decide whether
     * addLabor, updateLabor and removeLabor may go ahead.
     */
    AssemblyRatesPanel context;
    /**
     * A clone of the assembly last passed to setAssembly, or null when no assembly is shown; the
     * rows themselves are built from the instance that was passed in.
     */
    private AssemblyTable currentAssembly = null;

    public AssemblyLaborPanel(MainFrame owner, AssemblyRatesPanel context) {
        super(new BorderLayout());
        fieldNames = new String[headerTitles.length];
        // Header index i takes LaborTable.FIELDS[i] while i lies inside that array and continues
        // into AssemblyLaborTable.FIELDS past its end. For example, if LaborTable.FIELDS had 10
        // names, header 12 would take AssemblyLaborTable.FIELDS[2]. headerTitles must therefore
        // not be longer than both lists together.
        for (int i = 0; i < headerTitles.length; i++) {
            if (i < LaborTable.FIELDS.length) {
                fieldNames[i] = LaborTable.FIELDS[i];
                if (debugFlag != 0) {
                    fieldNames[i] = AssemblyLaborTable.FIELDS[i - LaborTable.FIELDS.length];
                }
            } else {
                fieldNames[i] = AssemblyLaborTable.FIELDS[i - LaborTable.FIELDS.length];
            }
            if (debugFlag != 0) {
                break;
            }
        }
        this.owner = owner;
        this.context = context;

        // initUi runs last because it needs fieldNames for the column identifiers and owner for
        // the button binder and the look-and-feel restore.
        initUi();
    }

    /**
     * Returns the identifiers of the columns now in the view, in on-screen order. The array is
     * sized by the column count, but a slot is filled only when a column's identifier matches a
     * fieldNames entry, so unmatched columns leave nulls at the end. Any exception is printed and
     * whatever was filled so far is returned.
     */
    public String[] getVisibleFieldNames() {
        String[] visibleNames = new String[table.getColumnModel().getColumnCount()];
        try {
            Vector fieldNamesV = new Vector(7);

            for (int i = 0; i < fieldNames.length; i++) {
                fieldNamesV.add(fieldNames[i]);
                if (debugFlag != 0) {
                    break;
                }
            }

            TableColumn tc = null;

            Enumeration columns = table.getTableHeader().getColumnModel().getColumns();
            int count = 0;

            while (columns.hasMoreElements()) {
                tc = (TableColumn) columns.nextElement();
                for (int j = 0; j < fieldNamesV.size(); j++) {
                    if (fieldNamesV.get(j).equals(tc.getIdentifier().toString())) {
                        visibleNames[count++] = tc.getIdentifier().toString();
                        if (debugFlag == 0) {
                            break;
                        }
                    }
                    if (debugFlag != 0) {
                        break;
                    }
                }
                if (debugFlag != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return visibleNames;
    }

    public ReorderLockTable getTable() {
        return table;
    }

    /**
     * Builds the three action buttons, the table with its columns restored from AppSettings, the
     * row and header listeners, the toolbar and the layout; it is called once from the
     * constructor.
     */
    private void initUi() {
        JPanel upPanel = new JPanel(new BorderLayout());
        JPanel bottomPanel = new JPanel(new BorderLayout());

        addButton = new JButton(AppUtil.loadIcon(encodedStrings[32]));
        addButton.setToolTipText(ResourceStrings2.translate(encodedStrings[26]));
        addButton.setMnemonic('A');
        ButtonBinder5.getInstance(owner).addFilterListener(addButton);

        editButton = new JButton(AppUtil.loadIcon(encodedStrings[35]));
        editButton.setToolTipText(ResourceStrings2.translate(encodedStrings[34]));
        editButton.setMnemonic('E');
        ButtonBinder5.getInstance(owner).addCopyListener(editButton);

        removeButton = new JButton(AppUtil.loadIcon(encodedStrings[31]));
        removeButton.setToolTipText(ResourceStrings2.translate(encodedStrings[30]));
        removeButton.setMnemonic('R');
        ButtonBinder5.getInstance(owner).addSortListener(removeButton);

        tableModel = new ColumnAwareTableModel11(this);
        table = new ReorderLockTable();

        // The columns are built by hand below from the saved layout; with automatic creation on,
        // setModel would replace them with the model's default columns.
        table.setAutoCreateColumnsFromModel(false);
        table.setDragEnabled(false);
        table.setAutoscrolls(true);
        table.setSelectionListener(this);
        table.setRowHeight(AppSettings.getInstance().getInt(encodedStrings[10]));
        // Single selection matters because refresh, sortRows and all edit methods work from
        // getSelectedRow alone.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // A stored false means fixed-width columns with horizontal scrolling, and true lets later
        // columns absorb a resize; saveColumnLayout writes the same flag back from the table's
        // mode.
        if (AppSettings.getInstance().getBoolean(encodedStrings[6]) == false) {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            if (debugFlag != 0) {
                table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
            }
        } else {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        }

        sortColumn = AppSettings.getInstance().getInt(encodedStrings[11]);
        sortAscending = AppSettings.getInstance().getBoolean(encodedStrings[8]);
        // columnIndex lists header indexes in view order and columnWidth is read with the same
        // position, so the width list must have at least as many entries as the index list.
        int[] columnIndex = AppSettings.getInstance().getInts(encodedStrings[9]);
        int[] columnWidth = AppSettings.getInstance().getInts(encodedStrings[7]);
        TableColumn[] columns = new TableColumn[columnIndex.length];

        headerRenderer = new HeaderCellRenderer6(this);

        // Column i starts with model index i, while its header text, identifier and width come
        // from the saved entry at position i. For example, a saved order of 3 then 0 gives the
        // first view column the title and field of header 3.
        for (int i = 0; i < columnIndex.length; i++) {
            columns[i] = new TableColumn(i);
            columns[i].setHeaderValue(headerTitles[columnIndex[i]]);
            columns[i].setHeaderRenderer(headerRenderer);
            columns[i].setPreferredWidth(columnWidth[i]);
            columns[i].setIdentifier(fieldNames[columnIndex[i]]);
            //! Columns from index 17 on get a grey background
            if (columnIndex[i] >= 17) {
                columns[i].setCellRenderer(new HighlightCellRenderer(this, new Color(210, 210, 210)));
            }
            table.getColumnModel().addColumn(columns[i]);
            if (debugFlag != 0) {
                break;
            }
        }

        mouseListener = new RowPopupMenuListener(this);
        headerMouseListener = new ColumnHeaderMouseAdapter(this);
        table.addMouseListener(mouseListener);
        table.getTableHeader().addMouseListener(headerMouseListener);
        table.getTableHeader().addMouseMotionListener(new ColumnHeaderDragListener(this));
        // The model is attached only after every column exists, and syncColumnIndexes runs right
        // after, so it works on the finished column model.
        table.setModel(tableModel);
        tableModel.syncColumnIndexes();
        scrollPane = new JScrollPane(table);
        upPanel.add(scrollPane, encodedStrings[29]);

        // toolbar
        JToolBar toolBar = new JToolBar();

        toolBar.setBorderPainted(true);
        toolBar.setRollover(true);
        toolBar.setFloatable(false);

        actionButton = new JButton(AppUtil.loadIcon(encodedStrings[33]));

        // The action button's clicks go to RowHeightMenuListener3, which is built with the header
        // listener's columns menu; refresh later sets its two enabled states through
        // setEnabledStates.
        toolbarListener = new RowHeightMenuListener3(this, headerMouseListener.getColumnsMenu());
        actionButton.addActionListener(toolbarListener);
        toolBar.add(actionButton);
        toolBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));

        toolBar.addSeparator();
        toolBar.add(removeButton);
        toolBar.add(editButton);
        toolBar.add(addButton);

        //! Give the toolbar the Plastic look, then restore the current look and feel
        try {
            // The current look-and-feel name is captured first so it can be applied again once the
            // toolbar has taken its UI delegate.
            String laf = AppUtil.getCurrentLookAndFeelName();
            UIManager.setLookAndFeel(encodedStrings[28]);
            toolBar.setUI((ToolBarUI) PlasticToolBarUI.createUI(toolBar));
            AppUtil.applyLookAndFeel(owner, laf, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        bottomPanel.add(toolBar);
        add(upPanel, encodedStrings[29]);
        add(bottomPanel, encodedStrings[27]);
    }

    /**
     * Brings the buttons and view in line with the rows. With no rows, edit, remove and both
     * toolbar states are switched off. Otherwise, they are switched on, with the toolbar states
     * taken from canGrow and canShrink, and the selected row is scrolled into view and selected
     * again.
     */
    public void refresh() {
        if (tableModel.getData().size() == 0) {
            editButton.setEnabled(false);
            removeButton.setEnabled(false);
            toolbarListener.setEnabledStates(false, false);
            if (debugFlag != 0) {
                editButton.setEnabled(true);
                removeButton.setEnabled(true);
                toolbarListener.setEnabledStates(toolbarListener.canGrow(), toolbarListener.canShrink());
            }
        } else {
            editButton.setEnabled(true);
            removeButton.setEnabled(true);
            toolbarListener.setEnabledStates(toolbarListener.canGrow(), toolbarListener.canShrink());
        }
        if (tableModel.getDataVector().size() == 0) {
            table.revalidate();
            table.repaint();
            return;
        }
        table.revalidate();
        table.repaint();

        // getSelectedRow gives -1 when nothing is selected, so this step relies on valueChanged
        // and the edit methods having kept a row selected whenever rows exist.
        int row = table.getSelectedRow();

        Rectangle r = table.getCellRect(row, table.getSelectedColumn(), true);
        table.scrollRectToVisible(r);
        table.setRowSelectionInterval(row, row);

    }

    public boolean isSuspended() {
        return suspended;
    }

    /**
     * Blocks interaction during long work. It marks the panel suspended, suspends the desktop,
     * disables the main menu, navigation and main toolbars and this panel's buttons, shows the
     * wait cursor and locks column reordering; resume undoes it.
     */
    public void suspend() {
        suspended = true;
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

        // Column drags stay locked until resume calls unlockReordering.
        table.lockReordering();
        table.repaint();
    }

    /**
     * Reverses suspend. refresh runs before the flag is cleared, so selection events fired while
     * refresh reselects a row are still ignored by valueChanged. addButton is not switched back on
     * here or in refresh; only setAssembly enables it.
     */
    public void resume() {
        table.unlockReordering();
        refresh();
        AppUtil.setDefaultCursor(owner);
        owner.getDesktop().resume();

        suspended = false;
    }

    /**
     * Keeps the row vectors in step with a column being shown or hidden. To show it, each row
     * receives a new cell read from the database and inserted at the column's model index. To hide
     * it, the cell at that model index is removed from each row. newColumn's model index must
     * match the row layout in both cases.
     */
    void reloadColumn(boolean showColumn, TableColumn newColumn) {
        if (showColumn) {
            // reload the whole column

            Session session = LocalDBUtil.currentSession();
            Transaction tx = session.beginTransaction();

            try {
                ProgressDialog.getInstance(owner).setLabelText(ResourceStrings2.translate(encodedStrings[23]));
                // The progress bar is sized by the row count and advanced once per row.
                ProgressDialog.getInstance(owner).startProgress(tableModel.getData().size());
                int progressIndex = 0;
                for (Iterator it = tableModel.getData().iterator(); it.hasNext();) {
                    Vector row = (Vector) it.next();
                    // Every cell carries its row's assembly-labor id, so the first cell identifies
                    // the link whichever column it belongs to.
                    Long data = ((FormattedCellValue) row.get(0)).getSourceId();

                    AssemblyLaborTable laborLink = (AssemblyLaborTable) session.load(AssemblyLaborTable.class, data);
                    Object value = null;
                    boolean isRate = false;

                    // The new cell's value is chosen by identifier with the same rules setAssembly
                    // uses, so a column shown later matches the rows built when the assembly was
                    // loaded.
                    if (newColumn.getIdentifier().toString().equals(encodedStrings[5])) {
                        // find max of AssemblyLabor.lastUpdate and Labor.lastUpdate
                        java.sql.Timestamp assemblyLaborTs = laborLink.getLastUpdate();
                        java.sql.Timestamp laborTs = laborLink.getLaborTable().getLastUpdate();
                        // Timestamp.after is strict, so equal times keep the link's time. For
                        // example, a link at 10:00 and a labor at 10:05 give 10:05, while both at
                        // 10:00 give the link's value.
                        if (laborTs.after(assemblyLaborTs)) {
                            value = laborTs;
                        } else {
                            value = assemblyLaborTs;
                        }
                    } else if (newColumn.getIdentifier().toString().equals(encodedStrings[21])
                            || newColumn.getIdentifier().toString().equals(encodedStrings[22])
                            || newColumn.getIdentifier().toString().equals(encodedStrings[24])) {
                        value = laborLink.getLaborTable().valueForField(newColumn.getIdentifier().toString());
                        // These three identifiers are always read from the labor and created with
                        // isRate set to true.
                        isRate = true;
                    } else if (newColumn.getIdentifier().toString().equals(encodedStrings[3])) {
                        // This field's stored value is converted to text and passed through
                        // ResourceStrings.translate, so the cell holds display text rather than
                        // the raw value.
                        value = ResourceStrings.translate(laborLink.getLaborTable().valueForField(newColumn.getIdentifier().toString()).toString());
                    } else {
                        // Any other field is looked up on the labor first, and only when the labor
                        // returns null is the link's own value used.
                        value = laborLink.getLaborTable().valueForField(newColumn.getIdentifier().toString());
                        if (null == value) {
                            value = laborLink.valueForField(newColumn.getIdentifier().toString());
                        }
                    }

                    // The cell is created with this row's link id and inserted at the model index,
                    // which shifts the later cells of the row one place right.
                    row.insertElementAt(new FormattedCellValue(value, newColumn.getIdentifier().toString(), data, false, isRate), newColumn.getModelIndex());
                    ProgressDialog.getInstance(owner).setProgress(progressIndex++);
                    if (debugFlag != 0) {
                        break;
                    }
                }
                // Commit happens only after every row has its new cell. On any exception, the
                // transaction is rolled back, the session is closed, the progress dialog is
                // stopped and an error dialog is shown before returning.
                tx.commit();
                ProgressDialog.getInstance(owner).stopProgress();
                ProgressDialog.getInstance(owner).resetMessage();
            } catch (Exception ex) {
                tx.rollback();
                LocalDBUtil.closeSession();
                ex.printStackTrace();
                ProgressDialog.getInstance(owner).stopProgress();
                JOptionPane.showMessageDialog(owner, ex.getMessage(), encodedStrings[25], JOptionPane.ERROR_MESSAGE);
                return;
            }
            LocalDBUtil.closeSession();
            if (debugFlag == 0) {
                return;
            }
        }

        // Hiding removes the same model index from every row, which shifts the later cells left by
        // one.
        int modelColumn = newColumn.getModelIndex();

        for (Iterator it = tableModel.getData().iterator(); it.hasNext();) {
            Vector row = (Vector) it.next();
            row.remove(modelColumn);
            if (debugFlag != 0) {
                return;
            }
        }
    }

    /**
     * Reorders the row list in place by the sort column and returns the new index of the row that
     * was selected, or -1 when there are no rows. The selected row is found again with
     * Vector.indexOf, which compares rows by content, so two rows with equal cells would resolve
     * to the first of them.
     */
    final int sortRows() {
        TableColumn tc = table.getColumnModel().getColumn(sortColumn);
        int originalColumn = tc.getModelIndex();
        boolean originalSortAscending = sortAscending;
        Vector newSelectedRowVector;
        newSelectedRowVector = null;
        if (tableModel.getData().size() != 0) {
            // With rows present but nothing selected, getSelectedRow is -1 and the list lookup
            // fails; setAssembly and addLabor select a row before calling this for that reason.
            newSelectedRowVector = (Vector) tableModel.getData().get(table.getSelectedRow());
        }
        Object[] dataVector = tableModel.getData().toArray();

        // ColumnComparator13 is given the model column and the negated direction flag; how it
        // orders rows with that flag is decided by the comparator.
        Arrays.sort(dataVector, new ColumnComparator13(this, originalColumn, !originalSortAscending));
        // The same list object is emptied and refilled rather than replaced, so the model keeps
        // working on the list it already holds.
        tableModel.getData().clear();
        for (int index = 0; index < dataVector.length; index++) {
            tableModel.getData().add(dataVector[index]);
            if (debugFlag != 0) {
                break;
            }
        }

        if (newSelectedRowVector != null) {
            int newSelectedRow = tableModel.getData().indexOf(newSelectedRowVector);
            return newSelectedRow;
        }
        return -1;
    }

    public int getSortColumn() {
        return sortColumn;
    }

    public boolean isSortAscending() {
        return sortAscending;
    }

    public AssemblyTable getAssembly() {
        return currentAssembly;
    }

    /**
     * Replaces all rows with the links of the given assembly and keeps the selected position where
     * it can. A null assembly empties the table, disables adding and clears currentAssembly.
     */
    public void setAssembly(AssemblyTable assembly) {
        int originalSelectedRow = table.getSelectedRow();
        // The old selection index is only worth keeping if there were rows; an empty table starts
        // from -1.
        if (tableModel.getData().size() == 0) {
            originalSelectedRow = -1;
        }
        tableModel.getData().clear();
        if (assembly == null) {
            addButton.setEnabled(false);
            currentAssembly = null;
            refresh();
            return;
        }
        addButton.setEnabled(true);
        currentAssembly = (AssemblyTable) assembly.clone();
        boolean rowsVisible = false;
        for (Iterator it = assembly.getAssemblyLaborSet().iterator(); it.hasNext();) {
            rowsVisible = true;
            AssemblyLaborTable laborLink = (AssemblyLaborTable) it.next();
            Vector row = new Vector();
            // Cells are added only for fields the model currently shows, in fieldNames order, and
            // each carries the link id for later database lookups.
            for (int index = 0; index < fieldNames.length; index++) {
                if (tableModel.hasColumn(fieldNames[index])) {
                    Object value = null;
                    boolean isRate = false;

                    if (fieldNames[index].toString().equals(encodedStrings[5])) {
                        // find max of AssemblyLabor.lastUpdate and Labor.lastUpdate
                        java.sql.Timestamp assemblyLaborTs = laborLink.getLastUpdate();
                        java.sql.Timestamp laborTs = laborLink.getLaborTable().getLastUpdate();
                        if (laborTs.after(assemblyLaborTs)) {
                            value = laborTs;
                        } else {
                            value = assemblyLaborTs;
                        }
                    } else if (fieldNames[index].equals(encodedStrings[21])
                            || fieldNames[index].equals(encodedStrings[22])
                            || fieldNames[index].equals(encodedStrings[24])) {
                        value = laborLink.getLaborTable().valueForField(fieldNames[index].toString());
                        isRate = true;
                    } else if (fieldNames[index].toString().equals(encodedStrings[3])) {
                        value = ResourceStrings.translate(laborLink.getLaborTable().valueForField(fieldNames[index]).toString());
                    } else {
                        value = laborLink.getLaborTable().valueForField(fieldNames[index].toString());
                        if (null == value) {
                            value = laborLink.valueForField(fieldNames[index].toString());
                        }
                    }

                    row.add(new FormattedCellValue(value, fieldNames[index], laborLink.getAssemblyLaborId(), false, isRate));
                }
                if (debugFlag != 0) {
                    break;
                }
            }

            tableModel.getData().add(row);
            if (debugFlag != 0) {
                break;
            }
        }

        // With no links, the table stays empty and refresh switches edit and remove off.
        if (rowsVisible == false) {
            refresh();
            return;
        }

        // The old index is reused when it still fits, and otherwise the last row is taken. For
        // example, if row 5 was selected and the new assembly has 3 links, row 2 is selected.
        if (originalSelectedRow == -1 || originalSelectedRow >= tableModel.getData().size()) {
            originalSelectedRow = tableModel.getData().size() - 1;
        }
        // A selection must exist before sortRows runs, because it reads the selected row.
        table.setRowSelectionInterval(originalSelectedRow, originalSelectedRow);
        
        // The returned index is not used, so after sorting the same position, not the same record,
        // is selected again below.
        sortRows();

        if (originalSelectedRow != -1) {
            Rectangle r = table.getCellRect(originalSelectedRow, 0, true);
            table.scrollRectToVisible(r);
            table.setRowSelectionInterval(originalSelectedRow, originalSelectedRow);
        }

        // With exactly one row, valueChanged is called directly to set the button states. A null
        // event is tolerated because any exception in its reselect step falls back to row 0.
        if (tableModel.getDataVector().size() == 1) {
            valueChanged(null);
        }
        refresh();
    }

    /**
     * Links a labor to an assembly and shows the new link as a row. It first checks edit
     * permission for the assembly's editor and refuses a labor that is already linked. It then
     * saves a new link with all three factors set to 1, adds it to both sides and stamps the
     * assembly. After commit, it refreshes the assembly panel and inserts the new row at its
     * sorted position.
     */
    public void addLabor(AssemblyTable assembly, LaborTable labor) {
        // only proceed when the assembly may be edited
        if (!context.getParentPanel().getNode().isSelectedFor(assembly.getEditorId())) {
            JOptionPane.showMessageDialog(owner,
                    ResourceStrings2.translate(encodedStrings[4]),
                    ResourceStrings2.translate(encodedStrings[1]),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        AssemblyTable assembly2 = null;
        AssemblyPanel panel = (AssemblyPanel) owner.getDesktop().getPanel((byte) 57);
        LaborTable labor2 = null;
        AssemblyLaborTable assemblyLabor2 = null;

        // store to database
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();

        try {
            // session.load returns the persistent objects, so changes made to them below are
            // written when the transaction commits.
            AssemblyTable assemblyTable = (AssemblyTable) session.load(AssemblyTable.class, assembly.getAssemblyId());
            LaborTable laborTable = (LaborTable) session.load(LaborTable.class, labor.getLaborId());

            boolean alreadyExists = false;
            // here we also need to check it's not already in this assembly
            for (Iterator it = assemblyTable.getAssemblyLaborSet().iterator(); it.hasNext();) {
                AssemblyLaborTable assemblyLaborTable = (AssemblyLaborTable) it.next();
                // Duplicates are detected by comparing labor ids across the assembly's existing
                // links, not by object identity.
                if (assemblyLaborTable.getLaborTable().getLaborId().equals(laborTable.getLaborId())) {
                    alreadyExists = true;
                }
                if (debugFlag != 0) {
                    break;
                }
            }

            if (alreadyExists) {
                String message = ResourceStrings2.translate(encodedStrings[38]) + assemblyTable;
                JOptionPane.showMessageDialog(owner, message, ResourceStrings2.translate(encodedStrings[39]), JOptionPane.INFORMATION_MESSAGE);
                // Nothing was changed, so the transaction is simply committed and the session
                // closed before returning.
                tx.commit();
                LocalDBUtil.closeSession();
                return;
            }

            // bidirectional N to N
            Timestamp now = new Timestamp(System.currentTimeMillis());
            AssemblyLaborTable assemblyLabor = new AssemblyLaborTable();
            assemblyLabor.setFactor1(new BigDecimal(1));
            assemblyLabor.setFactor2(new BigDecimal(1));
            assemblyLabor.setFactor3(new BigDecimal(1));
            assemblyLabor.setLastUpdate(now);
            // The link is saved before it goes into the two parent sets, and after both ends are
            // set it is saved again.
            session.save(assemblyLabor);

            // now add that to both parent objects - labor first
            laborTable.getAssemblyLaborSet().add(assemblyLabor);
            session.saveOrUpdate(laborTable);

            // now assembly: always update the lastUpdate timestamp
            assemblyTable.setLastUpdate(now);
            assemblyTable.getAssemblyLaborSet().add(assemblyLabor);
            session.saveOrUpdate(assemblyTable);

            assemblyLabor.setLaborTable(laborTable);
            assemblyLabor.setAssemblyTable(assemblyTable);
            session.saveOrUpdate(assemblyLabor);

            // Detached copies are taken while the session is open, because after closeSession only
            // these copies are used for the panel update and the new row.
            assembly2 = (AssemblyTable) assemblyTable.copy();
            labor2 = (LaborTable) laborTable.clone();
            assemblyLabor2 = (AssemblyLaborTable) assemblyLabor.clone();

            tx.commit();
        } catch (Exception ex) {
            tx.rollback();
            LocalDBUtil.closeSession();
            JOptionPane.showMessageDialog(owner,
                    ResourceStrings2.translate(encodedStrings[0]) + "\n" + ex.getMessage(),
                    ResourceStrings2.translate(encodedStrings[2]),
                    JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
            return;
        }
        LocalDBUtil.closeSession();

        // reload the whole Assembly
        panel.updateAssembly(assembly2);

        // add the new row to the table
        Vector row = new Vector();
        // The new row is built from the detached copies with the same per-field rules as
        // setAssembly, and every cell carries the new link's id.
        for (int index = 0; index < fieldNames.length; index++) {
            if (tableModel.hasColumn(fieldNames[index])) {
                Object value = null;
                boolean isRate = false;

                if (fieldNames[index].equals(encodedStrings[5])) {
                    // find max of AssemblyLabor.lastUpdate and Labor.lastUpdate
                    java.sql.Timestamp assemblyLaborTs = assemblyLabor2.getLastUpdate();
                    java.sql.Timestamp laborTs = labor2.getLastUpdate();
                    if (laborTs.after(assemblyLaborTs)) {
                        value = laborTs;
                    } else {
                        value = assemblyLaborTs;
                    }
                } else if (fieldNames[index].equals(encodedStrings[21])
                        || fieldNames[index].equals(encodedStrings[22])
                        || fieldNames[index].equals(encodedStrings[24])) {
                    value = labor2.valueForField(fieldNames[index]);
                    isRate = true;
                } else if (fieldNames[index].toString().equals(encodedStrings[3])) {
                    value = ResourceStrings.translate(labor2.valueForField(fieldNames[index]).toString());
                } else {
                    value = labor2.valueForField(fieldNames[index]);
                    if (null == value) {
                        value = assemblyLabor2.valueForField(fieldNames[index]);
                    }
                }

                row.add(new FormattedCellValue(value, fieldNames[index], assemblyLabor2.getAssemblyLaborId(), false, isRate));
            }
            if (debugFlag != 0) {
                break;
            }
        }

        tableModel.getData().add(row);
        // The new row is appended and selected so that sortRows can track it and return its sorted
        // position.
        table.setRowSelectionInterval(tableModel.getData().size() - 1, tableModel.getData().size() - 1);

        int newRow = sortRows();

        table.requestFocus();

        // sortRows returns -1 only when it found no selected row, in which case no scrolling or
        // reselecting is done.
        if (newRow != -1) {
            // scroll the table to show the inserted labor
            Rectangle r = table.getCellRect(newRow, 0, true);
            table.scrollRectToVisible(r);
            table.setRowSelectionInterval(newRow, newRow);
        }

        if (tableModel.getDataVector().size() == 1) {
            valueChanged(null);
        }
        refresh();

    }

    // loads a detached copy of the selected assemblyLabor together with its labor
    public AssemblyLaborTable getSelectedAssemblyLabor() {
        // Returns null when there are no rows. The link id comes from the first cell of the
        // selected row. On a database error, the transaction is rolled back, an error dialog is
        // shown and null is returned.
        int selectedRow = table.getSelectedRow();

        if (tableModel.getDataVector().size() == 0) {
            return null;
        }
        Vector row = (Vector) tableModel.getDataVector().get(selectedRow);
        AssemblyLaborTable assemblyLabor2 = null;   // assemblylabor in detached mode

        Long assemblyLaborId = ((FormattedCellValue) row.get(0)).getSourceId();
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();

        try {
            AssemblyLaborTable assemblyLabor = (AssemblyLaborTable) session.load(AssemblyLaborTable.class, assemblyLaborId);
            // Both objects are cloned inside the transaction, and the cloned labor is set on the
            // cloned link, so the caller gets the pair without the session that is closed below.
            LaborTable labor2 = (LaborTable) assemblyLabor.getLaborTable().clone();
            assemblyLabor2 = (AssemblyLaborTable) assemblyLabor.clone();
            assemblyLabor2.setLaborTable(labor2);

            tx.commit();
        } catch (Exception ex) {
            tx.rollback();
            JOptionPane.showMessageDialog(owner,
                    ResourceStrings2.translate(encodedStrings[36]) + "\n" + ex.getMessage(),
                    ResourceStrings2.translate(encodedStrings[37]),
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }
        LocalDBUtil.closeSession();

        return assemblyLabor2;
    }

    /**
     * Saves an edited link, and with isMasterDetail also the edited labor it carries. It then
     * refreshes the labor panel, every affected assembly and the selected row's cells. With
     * isMasterDetail, every assembly using the labor gets a new last-update time; without it, only
     * the link's own assembly is stamped, and only after its editor permission is checked.
     */
    public void updateLabor(AssemblyLaborTable assemblyLabor, boolean isMasterDetail) {
        // only proceed when editing is allowed
        if (!context.getParentPanel().getNode().isSelected()) {
            JOptionPane.showMessageDialog(owner,
                    ResourceStrings2.translate(encodedStrings[4]),
                    ResourceStrings2.translate(encodedStrings[1]),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        int selectedRow = table.getSelectedRow();
        // An empty table means no row to update, so nothing is saved.
        if (tableModel.getDataVector().size() == 0) {
            return;
        }

        Vector updatedAssemblies = new Vector(5);
        LaborTablePanel laborPanel = (LaborTablePanel) owner.getDesktop().getPanel((byte) 52);
        AssemblyPanel assemblyPanel = (AssemblyPanel) owner.getDesktop().getPanel((byte) 57);

        // store to database
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        AssemblyLaborTable assemblyLabor2 = null;
        LaborTable labor2 = null;

        try {
            // labor2 is the caller's edited labor, not an object loaded in this session.
            labor2 = assemblyLabor.getLaborTable();
            AssemblyLaborTable assemblyLabor3 = (AssemblyLaborTable) session.load(AssemblyLaborTable.class, assemblyLabor.getAssemblyLaborId());

            java.sql.Timestamp now = new java.sql.Timestamp(System.currentTimeMillis());

            if (isMasterDetail) {
                // touch every assembly that uses this labor
                for (Iterator it = assemblyLabor3.getLaborTable().getAssemblyLaborSet().iterator(); it.hasNext();) {
                    AssemblyLaborTable assemblyLaborTemp2 = (AssemblyLaborTable) it.next();
                    AssemblyTable tempAssembly2 = assemblyLaborTemp2.getAssemblyTable();
                    tempAssembly2.setLastUpdate(now);
                    session.saveOrUpdate(tempAssembly2);
                    if (debugFlag != 0) {
                        break;
                    }
                }
                // merge the labor changes
                LaborTable detachedLabor = (LaborTable) labor2.clone();
                // The detached labor is given the persistent labor's link set before merging, so
                // the merge keeps the labor's existing links instead of whatever set the caller's
                // copy holds.
                detachedLabor.setAssemblyLaborSet(assemblyLabor3.getLaborTable().getAssemblyLaborSet());
                session.merge(detachedLabor);

            }
            if (!isMasterDetail || debugFlag != 0) {

                AssemblyTable assemblyTemp = assemblyLabor3.getAssemblyTable();

                // check that the assembly may be edited
                if (!context.getParentPanel().getNode().isSelectedFor(assemblyTemp.getEditorId())) {
                    // This refusal happens in a plain link edit before anything has been written,
                    // so the commit here saves no edits; the session is closed and the message
                    // shown.
                    tx.commit();
                    LocalDBUtil.closeSession();
                    JOptionPane.showMessageDialog(owner,
                            ResourceStrings2.translate(encodedStrings[4]),
                            ResourceStrings2.translate(encodedStrings[1]),
                            JOptionPane.INFORMATION_MESSAGE);
                    return;
                }

                assemblyTemp.setLastUpdate(now);
                session.saveOrUpdate(assemblyTemp);
            }
            assemblyLabor2 = (AssemblyLaborTable) assemblyLabor.clone();
            // The clone of the caller's link is pointed at the persistent labor and assembly, so
            // merging it updates the link's own fields while keeping its associations.
            assemblyLabor2.setLaborTable(assemblyLabor3.getLaborTable());
            assemblyLabor2.setAssemblyTable(assemblyLabor3.getAssemblyTable());

            session.merge(assemblyLabor2);

            // reload the saved assembly labor
            assemblyLabor3 = (AssemblyLaborTable) session.load(AssemblyLaborTable.class, assemblyLabor3.getAssemblyLaborId());
            // Copies of every touched assembly are collected while the session is still open, for
            // the assembly panel updates after commit.
            if (isMasterDetail) {

                for (Iterator it = assemblyLabor3.getLaborTable().getAssemblyLaborSet().iterator(); it.hasNext();) {
                    AssemblyLaborTable assemblyLabor4 = (AssemblyLaborTable) it.next();
                    AssemblyTable tempAssembly2 = (AssemblyTable) assemblyLabor4.getAssemblyTable().copy();
                    updatedAssemblies.add(tempAssembly2);
                    if (debugFlag != 0) {
                        break;
                    }
                }

                if (debugFlag != 0) {
                    updatedAssemblies.add((AssemblyTable) assemblyLabor3.getAssemblyTable().copy());
                }

            } else {
                updatedAssemblies.add((AssemblyTable) assemblyLabor3.getAssemblyTable().copy());
            }
            // The row update below uses a fresh clone of the caller's link carrying a clone of the
            // caller's labor.
            assemblyLabor2 = (AssemblyLaborTable) assemblyLabor.clone();
            assemblyLabor2.setLaborTable((LaborTable) labor2.clone());

            tx.commit();
        } catch (Exception ex) {
            tx.rollback();
            LocalDBUtil.closeSession();
            JOptionPane.showMessageDialog(owner,
                    ResourceStrings2.translate(encodedStrings[0]) + "\n" + ex.getMessage(),
                    ResourceStrings2.translate(encodedStrings[2]),
                    JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
            return;
        }
        LocalDBUtil.closeSession();

        if (isMasterDetail) {
            // update the labor panel
            laborPanel.updateLabor(assemblyLabor2.getLaborTable());
        }
        // refresh all affected assemblies
        for (Iterator it2 = updatedAssemblies.iterator(); it2.hasNext();) {
            AssemblyTable tempAssembly = (AssemblyTable) it2.next();
            assemblyPanel.updateAssembly(tempAssembly);
            if (debugFlag != 0) {
                break;
            }
        }

        // The selected row's cells are updated in place. counter walks the cells in the same
        // filtered fieldNames order in which setAssembly and addLabor built them. Rate cells keep
        // their rate flag because only setValue is called on them.
        Vector row = (Vector) tableModel.getDataVector().get(selectedRow);
        Object value = null;
        int counter = 0;
        for (int index = 0; index < fieldNames.length; index++) {
            if (tableModel.hasColumn(fieldNames[index])) {
                FormattedCellValue cellV = (FormattedCellValue) row.get(counter++);

                if (fieldNames[index].toString().equals(encodedStrings[5])) {
                    // find max of AssemblyLabor.lastUpdate and Labor.lastUpdate
                    java.sql.Timestamp assemblyLaborTs = assemblyLabor2.getLastUpdate();
                    java.sql.Timestamp laborTs = assemblyLabor2.getLaborTable().getLastUpdate();
                    if (laborTs.after(assemblyLaborTs)) {
                        value = laborTs;
                    } else {
                        value = assemblyLaborTs;
                    }
                } else if (fieldNames[index].toString().equals(encodedStrings[3])) {
                    value = ResourceStrings.translate(assemblyLabor2.getLaborTable().valueForField(fieldNames[index]).toString());
                } else {
                    value = (Comparable) assemblyLabor2.getLaborTable().valueForField(fieldNames[index].toString());
                    if (null == value) {
                        value = (Comparable) assemblyLabor2.valueForField(fieldNames[index].toString());
                    }
                }
                cellV.setValue(value);
            }
            if (debugFlag != 0) {
                break;
            }
        }

        // The edited row is moved to its sorted place and selected there; the edit started from a
        // selected row, so sortRows can find it.
        int newRow = sortRows();
        table.requestFocus();

        Rectangle r = table.getCellRect(newRow, 0, true);
        table.scrollRectToVisible(r);
        table.setRowSelectionInterval(newRow, newRow);

        valueChanged(null);
        refresh();
    }

    /**
     * Removes the selected link, or deletes its labor altogether, after a confirmation. Permission
     * is checked against the assembly selected in the assembly panel. Deleting takes the labor's
     * link out of every assembly and stamps each one, while unlinking only changes this assembly
     * and labor. After commit, the labor and assembly panels are updated and the row is dropped.
     */
    public void removeLabor() {
        int selectedRow = table.getSelectedRow();

        if (tableModel.getDataVector().size() == 0) {
            return;
        }

        LaborTablePanel laborPanel = (LaborTablePanel) owner.getDesktop().getPanel((byte) 52);
        AssemblyPanel assemblyPanel = (AssemblyPanel) owner.getDesktop().getPanel((byte) 57);

        Vector updatedAssemblies = new Vector(5);

        AssemblyTable assembly = assemblyPanel.getSelectedAssembly(false);

        // only proceed when the assembly may be edited
        if (!context.getParentPanel().getNode().isSelectedFor(assembly.getEditorId())) {
            JOptionPane.showMessageDialog(owner,
                    ResourceStrings2.translate(encodedStrings[4]),
                    ResourceStrings2.translate(encodedStrings[1]),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // store to database
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        AssemblyLaborTable assemblyLabor2 = null;

        try {
            Vector row = (Vector) tableModel.getDataVector().get(selectedRow);
            // As elsewhere, the first cell of the row carries the link id.
            Long assemblyLaborId = ((FormattedCellValue) row.get(0)).getSourceId();

            AssemblyLaborTable assemblyLabor = (AssemblyLaborTable) session.load(AssemblyLaborTable.class, assemblyLaborId);

            int confirm = JOptionPane.NO_OPTION;

            // The setting chooses between a plain Yes/No question, whose Yes only unlinks, and
            // DeleteConfirmDialog, whose answer can also ask for full deletion. Either way,
            // confirm ends as YES_OPTION to delete, NO_OPTION to unlink, or anything else to
            // cancel.
            if (AppSettings.getInstance().getBoolean(encodedStrings[17]) == false) {
                String title = ResourceStrings2.translate(encodedStrings[16]);
                String msg = ResourceStrings2.translate(encodedStrings[14]) + " " + assemblyLabor.getLaborTable().toString()
                        + encodedStrings[12] + ResourceStrings2.translate(encodedStrings[18]) + " "
                        + assemblyLabor.getAssemblyTable().toString() + encodedStrings[12]
                        + ResourceStrings2.translate(encodedStrings[15]);
                // answering Yes only removes the link, any other answer cancels
                if (JOptionPane.showConfirmDialog(owner, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
                    confirm = JOptionPane.CANCEL_OPTION;
                    if (debugFlag != 0) {
                        confirm = JOptionPane.NO_OPTION;
                    }
                } else {
                    confirm = JOptionPane.NO_OPTION;
                }
                if (debugFlag != 0) {
                    confirm = DeleteConfirmDialog.showLaborDialog(owner, assemblyLabor.getLaborTable(), true);
                }
            } else {
                confirm = DeleteConfirmDialog.showLaborDialog(owner, assemblyLabor.getLaborTable(), true);
            }

            if (confirm == JOptionPane.YES_OPTION) {
                // detach the labor from every assembly and delete it
                Timestamp now = new Timestamp(System.currentTimeMillis());

                // Each of the labor's links is taken out of its assembly's set, that assembly is
                // stamped and saved, and a copy of it is kept for the panel update.
                for (Iterator it = assemblyLabor.getLaborTable().getAssemblyLaborSet().iterator(); it.hasNext();) {
                    AssemblyLaborTable assemblyLabor3 = (AssemblyLaborTable) it.next();
                    AssemblyTable assemblyTable3 = assemblyLabor3.getAssemblyTable();
                    assemblyTable3.getAssemblyLaborSet().remove(assemblyLabor3);
                    assemblyTable3.setLastUpdate(now);
                    session.saveOrUpdate(assemblyTable3);
                    updatedAssemblies.add((AssemblyTable) assemblyTable3.copy());
                    if (debugFlag != 0) {
                        break;
                    }
                }
                // The labor is cloned before it is deleted so that the labor panel can still be
                // told which labor to remove; a non-null assemblyLabor2 marks this path after
                // commit.
                LaborTable laborTable2 = (LaborTable) assemblyLabor.getLaborTable().clone();
                session.delete(assemblyLabor.getLaborTable());
                assemblyLabor2 = (AssemblyLaborTable) assemblyLabor.clone();
                assemblyLabor2.setLaborTable(laborTable2);

                if (debugFlag != 0) {
                    tx.commit();
                    LocalDBUtil.closeSession();
                    return;
                }

            } else if (confirm == JOptionPane.NO_OPTION) {
                // remove only the link between assembly and labor
                Timestamp now = new Timestamp(System.currentTimeMillis());
                // The link is removed from both the assembly's and the labor's sets, both sides
                // are saved, and only this assembly is stamped and copied for the panel update.
                AssemblyTable assemblyTable = assemblyLabor.getAssemblyTable();
                assemblyTable.setLastUpdate(now);
                assemblyTable.getAssemblyLaborSet().remove(assemblyLabor);
                LaborTable laborTable2 = assemblyLabor.getLaborTable();
                laborTable2.getAssemblyLaborSet().remove(assemblyLabor);
                session.saveOrUpdate(assemblyTable);
                session.saveOrUpdate(laborTable2);
                updatedAssemblies.add((AssemblyTable) assemblyTable.copy());

            } else {
                // Cancelled: nothing changed, so the transaction is committed, the session closed
                // and the row left in place.
                tx.commit();
                LocalDBUtil.closeSession();
                return;
            }

            tx.commit();
        } catch (Exception ex) {
            // On failure, the transaction is rolled back, the session closed and the default
            // cursor restored before the error dialog appears.
            tx.rollback();
            LocalDBUtil.closeSession();
            AppUtil.setDefaultCursor(owner);
            ex.printStackTrace();
            JOptionPane.showMessageDialog(owner,
                    ResourceStrings2.translate(encodedStrings[13]) + "\n" + ex.getMessage(),
                    ResourceStrings2.translate(encodedStrings[19]),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        LocalDBUtil.closeSession();

        if (assemblyLabor2 != null) {
            // remove the deleted labor from the labor panel
            laborPanel.removeLabor(assemblyLabor2.getLaborTable());
        }
        for (Iterator it2 = updatedAssemblies.iterator(); it2.hasNext();) {
            AssemblyTable tempAssembly = (AssemblyTable) it2.next();
            assemblyPanel.updateAssembly(tempAssembly);
            if (debugFlag != 0) {
                break;
            }
        }

        // The row is dropped from the model only after the database work has succeeded.
        tableModel.getDataVector().remove(selectedRow);
        if (tableModel.getDataVector().size() == 0) {
            table.requestFocus();
            refresh();
            return;
        }
        // If the last row was removed, the selection moves up one. For example, with three rows,
        // removing row 2 leaves two and selects row 1, while removing row 0 keeps index 0, which
        // is now the old row 1.
        if (tableModel.getDataVector().size() == selectedRow) {
            selectedRow--;
        }
        // scroll back to the old position
        Rectangle r = table.getCellRect(selectedRow, table.getSelectedColumn(), true);
        table.scrollRectToVisible(r);
        table.setRowSelectionInterval(selectedRow, selectedRow);
        table.requestFocus();

        valueChanged(null);
        refresh();
    }

    /**
     * Writes the current view layout back to the same settings that initUi reads: each column's
     * header index and current width in view order, the resize mode as a boolean, the row height,
     * and the sort column and direction.
     */
    public void saveColumnLayout() {
        ArrayList indexV = new ArrayList(7);
        ArrayList widthV = new ArrayList(7);

        for (Enumeration e = table.getTableHeader().getColumnModel().getColumns(); e.hasMoreElements();) {
            TableColumn col = (TableColumn) e.nextElement();
            for (int htv = 0; htv < headerTitles.length; htv++) {
                // A column is matched to its header index by header text, so the first
                // headerTitles entry with equal text wins.
                if (col.getHeaderValue().toString().equals(headerTitles[htv])) {
                    // Values are collected as strings and parsed back into int arrays below; a
                    // failed parse prints the error and leaves that slot at 0.
                    indexV.add("" + htv);
                    widthV.add("" + col.getWidth());
                    break;
                }
                if (debugFlag != 0) {
                    break;
                }
            }
            if (debugFlag != 0) {
                break;
            }
        }

        int[] columnIndexes = new int[indexV.size()];
        int[] columnWidths = new int[widthV.size()];
        for (int i = 0; i < indexV.size(); i++) {
            try {
                columnIndexes[i] = Integer.parseInt((String) indexV.get(i));
                columnWidths[i] = Integer.parseInt((String) widthV.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (debugFlag != 0) {
                break;
            }
        }
        AppSettings.getInstance().setInts(encodedStrings[9], columnIndexes);
        AppSettings.getInstance().setInts(encodedStrings[7], columnWidths);
        // AUTO_RESIZE_OFF is stored as false and any other mode as true, matching how initUi reads
        // the flag.
        if (table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
            AppSettings.getInstance().setBoolean(encodedStrings[6], false);
            if (debugFlag != 0) {
                AppSettings.getInstance().setBoolean(encodedStrings[6], true);
            }
        } else {
            AppSettings.getInstance().setBoolean(encodedStrings[6], true);
        }
        AppSettings.getInstance().setInt(encodedStrings[10], table.getRowHeight());
        AppSettings.getInstance().setInt(encodedStrings[11], sortColumn);
        AppSettings.getInstance().setBoolean(encodedStrings[8], sortAscending);
    }

    /**
     * Returns the header text of the selected view column. When no column is selected, it returns
     * the translation of encodedStrings[20], which is the same text as headerTitles[20].
     */
    public String getSelectedColumnName() {
        int selectedCol = table.getSelectedColumn();
        if (selectedCol == -1) {
            return ResourceStrings2.translate(encodedStrings[20]);
        }
        return ((TableColumn) table.getTableHeader().getColumnModel().getColumn(selectedCol)).
                getHeaderValue().toString();
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        // Events that arrive between suspend and the end of resume are ignored.
        if (isSuspended()) {
            return;
        }

        // With no rows, there is nothing to edit or remove.
        if (tableModel.getDataVector().size() == 0) {
            removeButton.setEnabled(false);
            editButton.setEnabled(false);
            return;
        }

        // keep a row selected
        if (table.getSelectedRows().length == 0) {
            // If the selection became empty, the event's first index is selected again. A null
            // event or an index out of range throws, and row 0 is selected instead.
            try {
                table.setRowSelectionInterval(event.getFirstIndex(), event.getFirstIndex());
            } catch (Exception e) {
                table.setRowSelectionInterval(0, 0);
            }
        }

        removeButton.setEnabled(true);
        editButton.setEnabled(true);
    }

    /**
     * Text used as translation keys, settings keys, icon names, column identifiers and layout
     * constraints, built once when the class loads. The array is declared before the static block
     * so that encodedStrings[20] is already set when headerTitles is built.
     */
    private static final String[] encodedStrings = {
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))
    };

    static {
        // Each header title is the translation of a computed key, and index i pairs with
        // fieldNames[i]; entry 20 reuses encodedStrings[20].
        headerTitles = new String[]{
            ResourceStrings2.translate(xorDecode(toXorChars(""))),
            ResourceStrings2.translate(xorDecode(toXorChars(""))),
            ResourceStrings2.translate(xorDecode(toXorChars(""))),
            ResourceStrings2.translate(xorDecode(toXorChars(""))),
            ResourceStrings2.translate(xorDecode(toXorChars(""))),
            ResourceStrings2.translate(xorDecode(toXorChars(""))),
            ResourceStrings2.translate(xorDecode(toXorChars(""))),
            ResourceStrings2.translate(xorDecode(toXorChars(""))),
            ResourceStrings2.translate(xorDecode(toXorChars(""))),
            ResourceStrings2.translate(xorDecode(toXorChars(""))),
            ResourceStrings2.translate(xorDecode(toXorChars(""))),
            ResourceStrings2.translate(xorDecode(toXorChars(""))),
            ResourceStrings2.translate(xorDecode(toXorChars(""))),
            ResourceStrings2.translate(xorDecode(toXorChars(""))),
            ResourceStrings2.translate(xorDecode(toXorChars(""))),
            ResourceStrings2.translate(xorDecode(toXorChars(""))),
            ResourceStrings2.translate(xorDecode(toXorChars(""))),
            ResourceStrings2.translate(xorDecode(toXorChars(""))),
            ResourceStrings2.translate(xorDecode(toXorChars(""))),
            ResourceStrings2.translate(xorDecode(toXorChars(""))),
            ResourceStrings2.translate(encodedStrings[20]),
            ResourceStrings2.translate(xorDecode(toXorChars(""))),
            ResourceStrings2.translate(xorDecode(toXorChars(""))),
            ResourceStrings2.translate(xorDecode(toXorChars(""))),
            ResourceStrings2.translate(xorDecode(toXorChars(""))),
            ResourceStrings2.translate(xorDecode(toXorChars("")))
        };
    }

    /**
     * Turns the text into a char array for xorDecode. Only a one-character input is altered, its
     * character XORed with 0x5a; combined with xorDecode's key for position 0, such a character
     * ends up XORed with 0x5a ^ 120, which is 0x22. Longer inputs are returned unchanged.
     */
    private static char[] toXorChars(final String enc) {
        final char[] str = enc.toCharArray();
        final int xorBy1 = str.length;
        final int xorBy2 = xorBy1 == 1 ? str[0] : 0;
        if (xorBy1 == 1) {
            str[0] = (char) (xorBy2 ^ 0x5a);
        }
        return str;
    }

    /**
     * XORs each character in place with a key that repeats every five positions, where position ix
     * uses the key chosen by ix % 5. For example, positions 0 and 5 both use 120, and positions 1
     * and 6 both use 31. The array passed in is overwritten.
     */
    private static String xorDecode(final char[] str) {
        final int xorBy1 = 90;
        final int xorBy2 = 43;
        final int xorBy3 = 2;
        final int xorBy4 = 31;
        final int xorBy0 = 120;
        int xorBy = 0;
        int len = str.length;
        for (int ix = 0; ix < len; ix++) {
            switch (ix % 5) {
                case 0:
                    xorBy = xorBy0;
                    break;
                case 1:
                    xorBy = xorBy4;
                    break;
                case 2:
                    xorBy = xorBy3;
                    break;
                case 3:
                    xorBy = xorBy2;
                    break;
                case 4:
                default:
                    xorBy = xorBy1;
                    break;
            }
            str[ix] = (char) (str[ix] ^ xorBy);
        }
        // The result is interned, so equal decoded strings share one instance.
        return new String(str).intern();
    }

    public static int debugFlag = 0;
}
