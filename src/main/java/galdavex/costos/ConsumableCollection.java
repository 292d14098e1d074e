/*
 * Shows, in a sortable single-selection Swing table, one row for each BoqItemConsumableTable link
 * of the boq item given to setBoqItem, and edits those links through Hibernate. Each cell is a
 * FormattedCellValue that carries the link id, and cells are built for the fields in columnFields
 * that the model reports as present. setBoqItem fills the rows, and linkConsumable stores the
 * consumable through saveConsumable before adding a link and a row. updateLinkedItem merges an
 * edited link and rewrites the selected row in place, and removeSelectedLink either unlinks the
 * consumable or deletes it. The database methods take a session from sessionManager's
 * ProjectDBUtil and commit or roll back before the view is touched; the changing ones then refresh
 * rows in the BoqItemPanel and the consumable panel, and restore the selection through
 * sortRowsKeepingSelection and refreshView.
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
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.db.project.BoqItemConsumableTable;
import galdavex.common.db.project.BoqItemTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Registers itself as the table's selection listener through setSelectionListener, so valueChanged
 * runs on every row selection change and can also be called directly with a null event.
 */
public class ConsumableCollection extends JPanel implements ListSelectionListener {
    /**
     * Field identifier for each possible column, parallel to columnLabels. Leading entries come
     * from ConsumableTable.FIELDS and the rest from BoqItemConsumableTable.FIELDS. Rows hold cells
     * only for entries the model reports through hasColumn, so a row's cell order follows this
     * array's order.
     */
    String[] columnFields;

    /**
     * Translated header labels, filled once in the static initializer; its length fixes the length
     * of columnFields in every instance.
     */
    static final String[] columnLabels;

    /**
     * Built once at class load, each entry passed through toXorChars and then xorDecode. Methods
     * refer to the entries only by index: some are compared with column identifiers (2, 3, 5, 6),
     * one is a LocalDBProperties key (0), others are icon names, BorderLayout positions, query
     * fragments or message keys.
     */
    private static final String[] encodedStrings = new String[] { xorDecode(toXorChars(
        "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")), //$NON-NLS-1$
        xorDecode(toXorChars(
            "")) //$NON-NLS-1$
    };

    static {
        // Static initializers run in textual order, so encodedStrings above is already filled when
        // entry 27 is read here. That same entry is the fallback title in getSelectedColumnTitle,
        // so the tenth label and that fallback translate the same key.
        columnLabels = new String[] { ResourceStrings2.translate(xorDecode(toXorChars(
            ""))), //$NON-NLS-1$
            ResourceStrings2.translate(xorDecode(toXorChars(
                ""))), //$NON-NLS-1$
            ResourceStrings2.translate(xorDecode(toXorChars(
                ""))), //$NON-NLS-1$
            ResourceStrings2.translate(xorDecode(toXorChars(
                ""))), //$NON-NLS-1$
            ResourceStrings2.translate(xorDecode(toXorChars(
                ""))), //$NON-NLS-1$
            ResourceStrings2.translate(xorDecode(toXorChars(
                ""))), //$NON-NLS-1$
            ResourceStrings2.translate(xorDecode(toXorChars(
                ""))), //$NON-NLS-1$
            ResourceStrings2.translate(xorDecode(toXorChars(
                ""))), //$NON-NLS-1$
            ResourceStrings2.translate(xorDecode(toXorChars(
                ""))), //$NON-NLS-1$
            ResourceStrings2.translate(encodedStrings[27]), ResourceStrings2.translate(xorDecode(toXorChars(
                ""))), //$NON-NLS-1$
            ResourceStrings2.translate(xorDecode(toXorChars(
                ""))), //$NON-NLS-1$
            ResourceStrings2.translate(xorDecode(toXorChars(
                ""))), //$NON-NLS-1$
            ResourceStrings2.translate(xorDecode(toXorChars(
                ""))), //$NON-NLS-1$
            ResourceStrings2.translate(xorDecode(toXorChars(
                ""))), //$NON-NLS-1$
            ResourceStrings2.translate(xorDecode(toXorChars(
                ""))), //$NON-NLS-1$
            ResourceStrings2.translate(xorDecode(toXorChars(
                ""))), //$NON-NLS-1$
            ResourceStrings2.translate(xorDecode(toXorChars(
                "")))
        }; //$NON-NLS-1$
    }

    /**
     * Owning frame, used as the parent of every dialog, for the wait cursor and to reach the menu
     * bar and tool bar singletons.
     */
    MainFrame context = null;

    ReorderLockTable table = null;

    private JButton editButton = null;

    private JButton addButton = null;

    private JButton removeButton = null;

    JButton refreshButton = null;

    /**
     * Holds one Vector of FormattedCellValue per row; both dataRows() and getDataVector() are used
     * to reach the rows. It is returned as a DefaultTableModel, so it is a DefaultTableModel
     * subtype.
     */
    ColumnAwareTableModel4 tableModel = null;

    HeaderAwareCellRenderer cellRenderer = null;

    private RowMenuListener tableMouseHandler = null;

    private ColumnSelectionPopupListener headerMouseHandler = null;

    private RowHeightPopup toolbarActionHandler = null;

    boolean suppressEvents = false;

    TableColumn tableColumn = null;

    private JScrollPane scrollPane = null;

    /**
     * Index into the table's column model, that is the view order; sortRowsKeepingSelection turns
     * it into the column's model index before comparing cells.
     */
    int sortColumnIndex = 0;

    /**
     * Passed negated to ColumnComparator5, so false here means the comparator receives true.
     */
    boolean sortDescending;

    /**
     * Set by lockForEditing and cleared by unlockEditing; while set, valueChanged leaves the edit
     * and remove buttons untouched.
     */
    boolean locked = false;

    /**
     * Supplies the project Hibernate sessions, the parent BoqItemPanel and the modified flag that
     * the changing methods set.
     */
    BoqItemDetailPanel sessionManager;

    /**
     * Clone of the item last passed to setBoqItem, or null when none is shown.
     */
    private BoqItemTable boqItem = null;

    /**
     * Static and shared by every instance; most methods copy it into a local flag at entry. With
     * zero, loops run over every element and the main branches are taken; a nonzero value makes
     * the loops stop after one pass and selects the alternate branches.
     */
    public static int enabledFlag;

    /**
     * Column fields must be filled before buildLayout, because the model created there is handed
     * this panel and row building reads columnFields.
     */
    public ConsumableCollection(MainFrame context,
            BoqItemDetailPanel sessionManager) {
        super(new BorderLayout());
        int flag = enabledFlag;
        // Same length as columnLabels; if columnLabels were longer than both FIELDS arrays
        // together, the second branch would index past BoqItemConsumableTable.FIELDS.
        columnFields = new String[columnLabels.length];
        int i = 0;
        while (i < columnLabels.length) {
            // Index i below ConsumableTable.FIELDS.length takes that entry; higher indexes are
            // shifted into BoqItemConsumableTable.FIELDS. For example, with nine consumable
            // fields, i = 12 takes BoqItemConsumableTable.FIELDS[3].
            if (i < ConsumableTable.FIELDS.length) {
                // Consumable fields
                columnFields[i] = ConsumableTable.FIELDS[i];
                if (flag != 0) {
                    // Boq item consumable fields
                    columnFields[i] = BoqItemConsumableTable.FIELDS[i
                        - ConsumableTable.FIELDS.length];
                }
            } else {
                // Boq item consumable fields
                columnFields[i] = BoqItemConsumableTable.FIELDS[i
                    - ConsumableTable.FIELDS.length];
            }
            i++;
            if (flag != 0) {
                break;
            }
        }
        // Both references are stored before buildLayout, which passes context to
        // ButtonListenerBinder3 and to the handlers it creates.
        this.context = context;
        this.sessionManager = sessionManager;
        buildLayout();
    }

    /**
     * Returns the identifiers of the columns now in the header, in view order, keeping only those
     * that match an entry of columnFields. The array is sized to the column count, so any column
     * whose identifier is not in columnFields leaves a null at the end. An exception is printed
     * and the array filled so far is returned.
     */
    public String[] getVisibleColumns() {
        int flag = enabledFlag;
        String[] columns = new String[table.getColumnModel()
            .getColumnCount()];
        try {
            // Initial capacity only; the Vector grows to hold every entry of columnFields.
            Vector fields = new Vector(7);
            int i = 0;
            while (i < columnFields.length) {
                fields.add(columnFields[i]);
                i++;
                if (flag != 0) {
                    break;
                }
            }
            int j = 0;
            Enumeration enu = table.getTableHeader().getColumnModel()
                .getColumns();
            while (enu.hasMoreElements()) {
                TableColumn column = (TableColumn) enu.nextElement();
                int k = 0;
                while (k < fields.size()) {
                    if (fields.get(k).equals(
                        column.getIdentifier().toString())) {
                        // Breaking after the first match writes each header column at most once,
                        // even if columnFields holds the same identifier twice, so j never passes
                        // the column count.
                        columns[j++] = column.getIdentifier().toString();
                        if (flag == 0) {
                            break;
                        }
                    }
                    k++;
                    if (flag != 0) {
                        break;
                    }
                }
                if (flag != 0) {
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return columns;
    }

    public DefaultTableModel getTableModel() {
        return tableModel;
    }

    public ReorderLockTable getTable() {
        return table;
    }

    /**
     * Returns the shared static array itself, so any change a caller makes to it is seen by every
     * instance.
     */
    public final String[] getColumnLabels() {
        return columnLabels;
    }

    /**
     * Later row building (setBoqItem, linkConsumable, updateLinkedItem) reads this array, so its
     * order must match the order of cells the model expects.
     */
    public void setColumnFields(String[] columns) {
        this.columnFields = columns;
    }

    /**
     * Builds a new renderer on each call, using a light grey of 210 for all three channels.
     */
    public BlueCellRenderer createBlueCellRenderer() {
        return new BlueCellRenderer(this, new Color(210, 210, 210));
    }

    public DefaultTableCellRenderer getCellRenderer() {
        return cellRenderer;
    }

    public void setSortDescending(boolean descending) {
        this.sortDescending = descending;
    }

    public boolean isSortDescending() {
        return sortDescending;
    }

    public void setSortColumnIndex(int index) {
        this.sortColumnIndex = index;
    }

    public int getSortColumnIndex() {
        return sortColumnIndex;
    }

    /**
     * Any mode other than AUTO_RESIZE_OFF counts as enabled, including modes that
     * setAutoResizeEnabled never sets.
     */
    public boolean isAutoResizeEnabled() {
        if (table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
            return false;
        }
        return true;
    }

    /**
     * True selects AUTO_RESIZE_SUBSEQUENT_COLUMNS and returns early; false, or true with a nonzero
     * enabledFlag, ends with resizing switched off.
     */
    public void setAutoResizeEnabled(boolean enabled) {
        int flag = enabledFlag;
        if (enabled) {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
            if (flag == 0) {
                return;
            }
        }
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }

    public int getTableRowHeight() {
        return table.getRowHeight();
    }

    public void setTableRowHeight(int height) {
        table.setRowHeight(height);
    }

    /**
     * Builds the toolbar buttons, model, table and listeners, then places the scroll pane and tool
     * bar. The model is created before the table, and the table's model is set before
     * reorderColumns is called on it, because the table must already be holding the model by then.
     */
    private void buildLayout() {
        JPanel tablePanel = new JPanel(new BorderLayout());
        JPanel toolBarPanel = new JPanel(new BorderLayout());
        // Entry 17 names the add icon; ButtonListenerBinder3 attaches the action that runs when
        // the button is pressed, and the same pattern follows for edit and remove.
        addButton = new JButton(AppUtil.loadIcon(encodedStrings[17]));
        addButton.setToolTipText(ResourceStrings2.translate(encodedStrings[22]));
        addButton.setMnemonic('A');
        ButtonListenerBinder3.getInstance(context).bindActionHandler21(addButton);
        editButton = new JButton(AppUtil.loadIcon(encodedStrings[19]));
        editButton.setToolTipText(ResourceStrings2.translate(encodedStrings[24]));
        editButton.setMnemonic('E');
        ButtonListenerBinder3.getInstance(context).bindActionHandler23(editButton);
        removeButton = new JButton(AppUtil.loadIcon(encodedStrings[25]));
        removeButton.setToolTipText(ResourceStrings2.translate(encodedStrings[26]));
        removeButton.setMnemonic('R');
        ButtonListenerBinder3.getInstance(context).bindActionHandler22(
            removeButton);
        tableModel = new ColumnAwareTableModel4(this);
        table = new ReorderLockTable();
        // With automatic creation off, setModel below does not make JTable rebuild its columns
        // from the model.
        table.setAutoCreateColumnsFromModel(false);
        table.setDragEnabled(false);
        table.setAutoscrolls(true);
        table.setSelectionListener(this);
        // Single selection matters because the edit, update and remove paths all read one selected
        // row index.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Starts with resizing off; setAutoResizeEnabled can switch it later.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // The renderer is created here but is only handed out through getCellRenderer.
        cellRenderer = new HeaderAwareCellRenderer(this, null);
        tableMouseHandler = new RowMenuListener(this);
        headerMouseHandler = new ColumnSelectionPopupListener(this);
        table.addMouseListener(tableMouseHandler);
        // The header listener owns the column popup menu that syncColumnCheckBoxes and
        // RowHeightPopup also use.
        table.getTableHeader().addMouseListener(headerMouseHandler);
        table.getTableHeader().addMouseMotionListener(
            new HeaderMotionListener2(this));
        table.setModel(tableModel);
        tableModel.reorderColumns();
        scrollPane = new JScrollPane(table);
        // Entry 18 is the BorderLayout position for both the scroll pane in tablePanel and
        // tablePanel in this panel; entry 20 places the tool bar.
        tablePanel.add(scrollPane, encodedStrings[18]);
        JToolBar toolBar = new JToolBar();
        toolBar.setBorderPainted(true);
        toolBar.setRollover(true);
        toolBar.setFloatable(false);
        refreshButton = new JButton(AppUtil.loadIcon(encodedStrings[23]));
        // Receives the header listener's popup menu; refreshView later enables its row height
        // items through canIncreaseRowHeight and canDecreaseRowHeight.
        toolbarActionHandler = new RowHeightPopup(this,
            headerMouseHandler.getMenu());
        refreshButton.addActionListener(toolbarActionHandler);
        toolBar.add(refreshButton);
        // An empty left-aligned panel placed between the refresh button and the separator, before
        // the remove, edit and add buttons.
        toolBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
        toolBar.addSeparator();
        toolBar.add(removeButton);
        toolBar.add(editButton);
        toolBar.add(addButton);
        try {
            // Paint the tool bar with the Plastic look, then restore the current one
            String lookAndFeel = AppUtil.getCurrentLookAndFeelName();
            // The current look and feel name is captured first so that applyLookAndFeel can put it
            // back once the Plastic tool bar UI has been created.
            UIManager.setLookAndFeel(encodedStrings[21]);
            toolBar.setUI((ToolBarUI) PlasticToolBarUI.createUI(toolBar));
            AppUtil.applyLookAndFeel(context, lookAndFeel, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolBarPanel.add(toolBar);
        add(tablePanel, encodedStrings[18]);
        add(toolBarPanel, encodedStrings[20]);
    }

    /**
     * Delegates to the header listener so its column check boxes agree with the columns now shown.
     */
    public void syncColumnCheckBoxes() {
        headerMouseHandler.syncCheckBoxes();
    }

    /**
     * Reports the lock flag set by lockForEditing.
     */
    public boolean isBusy() {
        return locked;
    }

    /**
     * Blocks the rest of the frame while an edit runs: suspends the desktop, disables the menu
     * bar, the navigation and main tool bars and this panel's buttons, shows the wait cursor and
     * stops column reordering.
     */
    public void lockForEditing() {
        locked = true;
        context.getDesktop().suspend();
        MainMenuBar.getInstance(context).disableAllItems();
        NavigationToolBar.getInstance(context).disableAll();
        MainToolBar.getInstance(context).setButtonsEnabled(false, false,
            false);
        AppUtil.setWaitCursor(context);
        editButton.setEnabled(false);
        addButton.setEnabled(false);
        removeButton.setEnabled(false);
        MainMenuBar.getInstance(context).setEditItemsEnabled(false,
            false, false, false, false, false);
        NavigationToolBar.getInstance(context).setNavigationEnabled(false,
            false, false, false, false, false);
        MainMenuBar.getInstance(context).setPrintItemsEnabled(false, false);
        NavigationToolBar.getInstance(context).setFilterEnabled(false,
            false);
        table.lockReordering();
        table.repaint();
    }

    /**
     * Undoes only the reorder lock, the cursor, the desktop suspension and the flag; the buttons
     * and menu items disabled in lockForEditing are not re-enabled here, and refreshView
     * re-enables this panel's own buttons.
     */
    public void unlockEditing() {
        table.unlockReordering();
        AppUtil.setDefaultCursor(context);
        context.getDesktop().resume();
        locked = false;
    }

    /**
     * Keeps the row cells in step when a column is shown or hidden. Adding builds a cell for every
     * row and inserts it at the column's model index; removing drops the cell at that index from
     * every row. Either path ends by marking the session modified, except when an add fails.
     */
    void applyColumnChange(boolean adding, TableColumn column) {
        int flag = enabledFlag;
        String suffix = ""; //$NON-NLS-1$
        if (adding) {
            // One transaction covers the whole column, so every link is loaded in the same
            // session.
            Session session = sessionManager.getProjectDBUtil().currentSession();
            Transaction tx = session.beginTransaction();
            try {
                ProgressDialog.getInstance(context).setLabelText(
                    ResourceStrings2.translate(encodedStrings[35])); //$NON-NLS-1$
                // The progress range is the number of rows, and count is advanced once per row.
                ProgressDialog.getInstance(context).startProgress(
                    tableModel.dataRows().size());
                Iterator iter = tableModel.dataRows().iterator();
                int count = 0;
                while (iter.hasNext()) {
                    Vector row = (Vector) iter.next();
                    // The first cell of each row carries the link id that is used to reload the
                    // link.
                    FormattedCellValue cellValue = (FormattedCellValue) row.get(0);
                    Long id = cellValue.getSourceId();
                    BoqItemConsumableTable boqItemAssembly = (BoqItemConsumableTable) session
                        .load(BoqItemConsumableTable.class, id);
                    Object obj = null;
                    boolean isDollar = false;
                    // For the column matching entry 6, the later of the consumable's and the
                    // link's last update is shown; when the consumable's time is 5 and the link's
                    // is 3, 5 is shown, and on a tie the link's time wins because after returns
                    // false.
                    if (column.getIdentifier().toString().equals(
                        encodedStrings[6])) {
                        Timestamp consLastUpdate = boqItemAssembly
                            .getConsumableTable()
                            .getLastUpdate();
                        Timestamp assemblyLastUpdate = boqItemAssembly
                            .getLastUpdate();
                        if (consLastUpdate.after(assemblyLastUpdate)) {
                            obj = consLastUpdate;
                        } else {
                            obj = assemblyLastUpdate;
                        }
                    } else if (column.getIdentifier().toString()
                        .equals(encodedStrings[3])) {
                        // Chooses the suffix by comparing the consumable's database creation date,
                        // as a string, with the LocalDBProperties value under key entry 0, then
                        // shows the consumable's database id.
                        if (!boqItemAssembly
                            .getConsumableTable()
                            .getDatabaseCreationDate()
                            .toString()
                            .equals(
                                LocalDBProperties.getInstance(false)
                                    .get(
                                        encodedStrings[0]))) { //$NON-NLS-1$
                            suffix = ""; //$NON-NLS-1$
                            if (flag != 0) {
                                suffix = ""; //$NON-NLS-1$
                            }
                        } else {
                            suffix = ""; //$NON-NLS-1$
                        }
                        obj = boqItemAssembly.getConsumableTable()
                            .getDatabaseId();
                    } else if (column.getIdentifier().toString()
                        .equals(encodedStrings[2])) {
                        // Items with productivity show an empty string in this column; the others
                        // show the link's own value.
                        if (boqItemAssembly.getBoqItemTable()
                            .getHasProductivity()) {
                            obj = ""; //$NON-NLS-1$
                        } else {
                            obj = boqItemAssembly
                                .valueForField(column.getIdentifier()
                                    .toString());
                        }
                    } else if (column.getIdentifier().toString()
                        .equals(encodedStrings[5])) {
                        // This column is read from the link and flagged as a dollar amount for the
                        // cell.
                        obj = boqItemAssembly.valueForField(column
                            .getIdentifier().toString());
                        isDollar = true;
                    } else {
                        // Other columns are read from the consumable first; a null falls back to
                        // the link's field of the same name.
                        obj = boqItemAssembly.getConsumableTable()
                            .valueForField(
                                column.getIdentifier().toString());
                        if (obj == null) {
                            // Fall back to the boq item consumable
                            obj = boqItemAssembly
                                .valueForField(column.getIdentifier()
                                    .toString());
                        }
                    }
                    FormattedCellValue cv = new FormattedCellValue(obj, column
                        .getIdentifier().toString(), id, isDollar);
                    cv.setSuffix(suffix);
                    // Inserting at the model index keeps each row's cell order in line with the
                    // model's columns.
                    row.insertElementAt(cv, column.getModelIndex());
                    ProgressDialog.getInstance(context).setProgress(
                        count++);
                    if (flag != 0) {
                        break;
                    }
                }
                tx.commit();
                ProgressDialog.getInstance(context).stopProgress();
                ProgressDialog.getInstance(context).resetMessage();

            } catch (Exception ex) {
                // On failure the transaction is rolled back, the session closed and the message
                // shown, and the method returns without setting the modified flag.
                tx.rollback();
                sessionManager.getProjectDBUtil().closeSession();
                ex.printStackTrace();
                ProgressDialog.getInstance(context).stopProgress();
                JOptionPane.showMessageDialog(context, ex.getMessage(),
                    encodedStrings[36], //$NON-NLS-1$
                    JOptionPane.ERROR_MESSAGE);
                return;
            }
            sessionManager.getProjectDBUtil().closeSession();
            if (flag == 0) {
                sessionManager.setModified(true);
                return;
            }
        }
        // Removal path, which is also reached when enabledFlag is nonzero after an add.
        int modelIndex = column.getModelIndex();
        Iterator iter = tableModel.dataRows().iterator();
        while (iter.hasNext()) {
            Vector row = (Vector) iter.next();
            row.remove(modelIndex);
            if (flag != 0) {
                break;
            }
        }
        sessionManager.setModified(true);
    }

    /**
     * Sorts the row list by the sort column and returns the new index of the row that was
     * selected, or -1 when the list is empty. The selected row Vector is taken before sorting, so
     * when rows exist a row must be selected, since get(-1) would throw. Selection in the table is
     * not changed here; callers reapply it with the returned index.
     */
    final int sortRowsKeepingSelection() {
        int flag = enabledFlag;
        TableColumn column = (TableColumn) table.getColumnModel()
            .getColumn(sortColumnIndex);
        boolean swap = sortDescending;
        Vector selectedRow = null;
        if (tableModel.dataRows().size() != 0) {
            selectedRow = (Vector) tableModel.dataRows().get(
                table.getSelectedRow());
        }
        Object[] rows = tableModel.dataRows().toArray();
        // Sorts a copy of the rows and refills the list so the model's own list object is kept;
        // the comparator receives the column's model index and the negated descending flag.
        Arrays.sort(rows, new ColumnComparator5(this, column
            .getModelIndex(), !swap));
        tableModel.dataRows().clear();
        int i = 0;
        while (i < rows.length) {
            tableModel.dataRows().add(rows[i]);
            i++;
            if (flag != 0) {
                break;
            }
        }
        if (selectedRow != null) {
            // indexOf uses Vector.equals, so if two rows have equal cells the first of them is
            // returned.
            return tableModel.dataRows().indexOf(selectedRow);
        }
        return -1;
    }

    /**
     * Returns the same field as getSortColumnIndex.
     */
    public int getColumnIndex() {
        return sortColumnIndex;
    }

    /**
     * Returns the same field as isSortDescending.
     */
    public boolean isSortReversed() {
        return sortDescending;
    }

    public BoqItemTable getBoqItem() {
        return boqItem;
    }

    /**
     * Replaces every row with the links of the given item. Null clears the table and disables the
     * add button. Otherwise a clone of the item is kept, one row is built for each link, and the
     * old selected index is reused when it still fits, else the last row is selected; for example,
     * with row 4 selected before and three links now, row 2 is selected.
     */
    public void setBoqItem(BoqItemTable boqItem) {
        int flag = enabledFlag;
        
        // Store the currently selected row index
        int selectedRowIndex = table.getSelectedRow();
        
        // If table is empty, reset selection
        if (tableModel.dataRows().size() == 0) {
            selectedRowIndex = -1;
        }
        
        tableModel.dataRows().clear();
        if (boqItem == null) {
            addButton.setEnabled(false);
            this.boqItem = null;
            refreshView();
            return;
        }
        addButton.setEnabled(true);
        // Only the clone is stored; the rows below are built from the links of the argument
        // itself.
        this.boqItem = (BoqItemTable) boqItem.clone();
        boolean hasConsumables = false;
        Iterator iter = boqItem.getBoqItemConsumableSet().iterator();
        String suffix = ""; //$NON-NLS-1$
        while (iter.hasNext()) {
            hasConsumables = true;
            BoqItemConsumableTable boqItemConsumable = (BoqItemConsumableTable) iter
                .next();
            Vector row = new Vector();
            int j = 0;
            while (j < columnFields.length) {
                // Cells are added only for fields the model currently shows, so the row's cell
                // count equals the number of present columns.
                if (tableModel.hasColumn(columnFields[j])) {
                    Object obj = null;
                    boolean isDollar = false;
                    // Cell values follow the same per-column rules as applyColumnChange: the later
                    // timestamp, the database id with its suffix, an empty value for items with
                    // productivity, a dollar flag, and the consumable with a fallback to the link.
                    if (columnFields[j].toString().equals(
                        encodedStrings[6])) {
                        Timestamp consLastUpdate = boqItemConsumable
                            .getConsumableTable()
                            .getLastUpdate();
                        Timestamp assemblyLastUpdate = boqItemConsumable
                            .getLastUpdate();
                        if (consLastUpdate.after(assemblyLastUpdate)) {
                            obj = consLastUpdate;
                        } else {
                            obj = assemblyLastUpdate;
                        }
                    } else if (columnFields[j].equals(encodedStrings[3])) {
                        if (!boqItemConsumable
                            .getConsumableTable()
                            .getDatabaseCreationDate()
                            .toString()
                            .equals(
                                LocalDBProperties.getInstance(false)
                                    .get(
                                        encodedStrings[0]))) { //$NON-NLS-1$
                            suffix = ""; //$NON-NLS-1$
                            if (flag != 0) {
                                suffix = ""; //$NON-NLS-1$
                            }
                        } else {
                            suffix = ""; //$NON-NLS-1$
                        }
                        obj = boqItemConsumable.getConsumableTable()
                            .getDatabaseId();
                    } else if (columnFields[j]
                        .equals(encodedStrings[2])) {
                        if (boqItemConsumable.getBoqItemTable()
                            .getHasProductivity()) {
                            obj = ""; //$NON-NLS-1$
                        } else {
                            obj = boqItemConsumable
                                .valueForField(columnFields[j]
                                    .toString());
                        }
                    } else if (columnFields[j].equals(encodedStrings[5])) {
                        obj = boqItemConsumable.valueForField(columnFields[j]
                            .toString());
                        isDollar = true;
                    } else {
                        obj = boqItemConsumable.getConsumableTable()
                            .valueForField(
                                columnFields[j].toString());
                        if (obj == null) {
                            // Fall back to the boq item consumable
                            obj = boqItemConsumable
                                .valueForField(columnFields[j]
                                    .toString());
                        }
                    }
                    // The link id stored in the cell is what later methods read back from the
                    // first cell to reload the link.
                    FormattedCellValue cv = new FormattedCellValue(obj, columnFields[j],
                        boqItemConsumable.getBoqItemConsumableId(),
                        isDollar);
                    cv.setSuffix(suffix);
                    row.add(cv);
                }
                j++;
                if (flag != 0) {
                    break;
                }
            }
            tableModel.dataRows().add(row);
            if (flag != 0) {
                break;
            }
        }
        // With no links the table stays empty and refreshView disables the edit and remove
        // buttons.
        if (!hasConsumables) {
            refreshView();
            return;
        }
        
        // Restore the previously selected row if it is still valid, otherwise select the last row
        if (selectedRowIndex == -1 || selectedRowIndex >= tableModel.dataRows().size()) {
            selectedRowIndex = tableModel.dataRows().size() - 1;
        }
        
        // Select the row
        table.setRowSelectionInterval(selectedRowIndex,
        		selectedRowIndex);
        // Sort table
        sortRowsKeepingSelection();
        // Ensure the selected row is visible
        if (selectedRowIndex != -1) {
            // The index selected before the sort is shown and reselected, which after sorting may
            // hold a different row than before.
            Rectangle rect = table.getCellRect(selectedRowIndex, 0,
                true);
            table.scrollRectToVisible(rect);
            table.setRowSelectionInterval(selectedRowIndex,
            		selectedRowIndex);
        }
        // Called directly when the table has a single row so the edit and remove buttons are set
        // from the row count.
        if (tableModel.getDataVector().size() == 1) {
            valueChanged(null);
        }
        refreshView();
    }

    /**
     * Finds the stored consumable with the same id and the local database creation date, or saves
     * a new one. When none exists, the incoming id becomes the database id and the id generated by
     * saving a clone is written back into the argument, which is then returned. When one exists, a
     * clone of the stored copy is returned and the stored copy is left as it was; if the incoming
     * one is newer, an information dialog says so.
     */
    public ConsumableTable saveConsumable(ConsumableTable consumable) {
        Session session = sessionManager.getProjectDBUtil().currentSession();
        Transaction tx = session.beginTransaction();
        try {
            // Load existing consumable
            long dbCreationDate = LocalDBProperties.getInstance(false)
                .getLongProperty(
                    encodedStrings[0]);
            // The query text is joined from entries 30 and 29 around the consumable id and the
            // creation date read as a long.
            List list = session
                .createQuery(encodedStrings[30] + consumable.getConsumableId()
                    + encodedStrings[29] + dbCreationDate).list();
            lookup: {
                if (list.size() == 0) {
                    // Consumable not found, create with new id
                    consumable.setDatabaseCreationDate(new Long(
                        dbCreationDate));
                    consumable.setDatabaseId(consumable.getConsumableId());
                    consumable.setConsumableId((Long) session
                        .save(consumable.clone()));
                    if (enabledFlag == 0) {
                        break lookup;
                    }
                }
                ConsumableTable original = consumable;
                // Reached when a record was found, or with a nonzero enabledFlag after saving; the
                // first match is used.
                consumable = (ConsumableTable) list.iterator().next();
                consumable = (ConsumableTable) consumable.clone();
                // Both last update timestamps must be non-null here, since after is called on one
                // and given the other.
                if (original.getLastUpdate().after(
                    consumable.getLastUpdate())) {
                    String title = ResourceStrings2
                        .translate(encodedStrings[28]);
                    String message = ResourceStrings2
                        .translate(encodedStrings[31])
                        + " " + original + " " + ResourceStrings2.translate(encodedStrings[32]);
                    JOptionPane.showMessageDialog(context, message,
                        title, JOptionPane.INFORMATION_MESSAGE);
                }
            }
            tx.commit();
        } catch (Exception e) {
            e.printStackTrace();
            tx.rollback();
        }
        sessionManager.getProjectDBUtil().closeSession();
        return consumable;
    }

    /**
     * Links a consumable to a boq item and appends its row. saveConsumable runs first in its own
     * session, so the consumable has a stored id before the link is made. Both objects are then
     * reloaded by id in a new session, so the caller's objects are not changed through the
     * session.
     */
    public void linkConsumable(BoqItemTable boqItem,
            ConsumableTable consumable) {
        int flag = enabledFlag;
        consumable = saveConsumable(consumable);
        Timestamp currentTime = null;
        BoqItemPanel boqPanel = sessionManager.getParentPanel();
        Session session = sessionManager.getProjectDBUtil().currentSession();
        Transaction tx = session.beginTransaction();
        BoqItemTable boqItemCopy = null;
        ConsumableTable consCopy = null;
        BoqItemConsumableTable boqItemConsCopy = null;

        try {
            boqItem = (BoqItemTable) session.load(BoqItemTable.class,
                boqItem.getBoqItemId());
            consumable = (ConsumableTable) session.load(
                ConsumableTable.class, consumable.getConsumableId());

            // Check that there isn't an already defined link
            boolean exists = false;
            // A link already exists when some link's consumable has the same database id and
            // database creation date as this one.
            Iterator iter = boqItem.getBoqItemConsumableSet().iterator();
            while (iter.hasNext()) {
                BoqItemConsumableTable link = (BoqItemConsumableTable) iter
                    .next();
                if (link.getConsumableTable().getDatabaseId().equals(
                    consumable.getDatabaseId())
                    && link.getConsumableTable()
                        .getDatabaseCreationDate().equals(
                            consumable.getDatabaseCreationDate())) {
                    exists = true;
                }
                if (flag != 0) {
                    break;
                }
            }
            // For an existing link an information dialog names the boq item, the empty transaction
            // is committed and no row is added.
            if (exists) { // Already linked
                String temp = ResourceStrings2.translate(encodedStrings[1]) + boqItem;
                JOptionPane.showMessageDialog(context, temp,
                    ResourceStrings2.translate(encodedStrings[4]),
                    JOptionPane.INFORMATION_MESSAGE);
                tx.commit();
                sessionManager.getProjectDBUtil().closeSession();
                return;
            }

            // Add consumable link
            currentTime = new Timestamp(System.currentTimeMillis());
            BoqItemConsumableTable boqItemConsumable = new BoqItemConsumableTable();
            // A new link starts with factor1, factor2, divider, cost center and total units all at
            // 1 and no user-entered total units.
            boqItemConsumable.setFactor1(new BigDecimal(1));
            boqItemConsumable.setFactor2(new BigDecimal(1));
            boqItemConsumable.setDivider(new BigDecimal(1));
            boqItemConsumable.setCostCenter(new BigDecimal(1));
            boqItemConsumable.setTotalUnits(new BigDecimal(1));
            boqItemConsumable.setHasUserTotalUnits(Boolean.FALSE);
            boqItemConsumable.setLastUpdate(currentTime);
            // The link is saved before it is added to the two sets, so both updates below refer to
            // a persistent link.
            session.save(boqItemConsumable);
            boqItem.setLastUpdate(currentTime);
            // Add to the boq item
            boqItem.getBoqItemConsumableSet().add(boqItemConsumable);
            session.update(boqItem);
            // Add to the consumable
            consumable.getBoqItemConsumableSet().add(
                boqItemConsumable);
            session.update(consumable);
            // Link boq item consumable to both boq item and consumable
            boqItemConsumable.setConsumableTable(consumable);
            boqItemConsumable.setBoqItemTable(boqItem);
            session.update(boqItemConsumable);
            // Copies are taken inside the transaction so the row below can be built after the
            // session is closed.
            boqItemCopy = (BoqItemTable) boqItem.copy();
            consCopy = (ConsumableTable) consumable.clone();
            boqItemConsCopy = (BoqItemConsumableTable) boqItemConsumable
                .clone();
            tx.commit();
        } catch (Exception e) {
            // On failure the transaction is rolled back, the session closed and an error dialog
            // shown, and neither the boq panel nor this table is changed.
            tx.rollback();
            sessionManager.getProjectDBUtil().closeSession();
            JOptionPane.showMessageDialog(context,
                ResourceStrings2.translate(encodedStrings[8]) + "\n"
                    + e.getMessage(), ResourceStrings2.translate(encodedStrings[7]),
                JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            return;
        }
        sessionManager.getProjectDBUtil().closeSession();
        // Refresh boq view rows in the boq panel
        boqPanel.refreshRow(boqItemCopy, true);

        // add row
        Vector row = new Vector();
        String suffix = ""; //$NON-NLS-1$
        // Builds the new row from the copies with the same per-column rules as setBoqItem.
        for (int j = 0; j < columnFields.length; j++) {
            if (tableModel.hasColumn(columnFields[j])) {
                Object obj = null;
                boolean isDollar = false;
                if (columnFields[j].equals(encodedStrings[6])) {
                    Timestamp consLastUpdate = consCopy.getLastUpdate();
                    Timestamp assemblyLastUpdate = boqItemConsCopy
                        .getLastUpdate();
                    if (consLastUpdate.after(assemblyLastUpdate)) {
                        obj = consLastUpdate;
                    } else {
                        obj = assemblyLastUpdate;
                    }
                } else if (columnFields[j]
                    .equals(encodedStrings[3])) {
                    if (!consCopy
                        .getDatabaseCreationDate()
                        .toString()
                        .equals(LocalDBProperties.getInstance(false)
                            .get(encodedStrings[0]))) { //$NON-NLS-1$
                        suffix = ""; //$NON-NLS-1$
                        if (flag != 0) {
                            suffix = ""; //$NON-NLS-1$
                        }
                    } else {
                        suffix = ""; //$NON-NLS-1$
                    }
                    obj = consCopy.getDatabaseId();
                } else if (columnFields[j].equals(encodedStrings[2])) {
                    if (boqItemConsCopy.getBoqItemTable()
                        .getHasProductivity()) {
                        obj = ""; //$NON-NLS-1$
                    } else {
                        obj = boqItemConsCopy.valueForField(columnFields[j]
                            .toString());
                    }
                } else if (columnFields[j].equals(encodedStrings[5])) {
                    obj = boqItemConsCopy.valueForField(columnFields[j]
                        .toString());
                    isDollar = true;
                } else {
                    obj = consCopy
                        .valueForField(columnFields[j]);
                    if (obj == null) {
                        obj = boqItemConsCopy
                            .valueForField(columnFields[j]);
                    }
                }
                FormattedCellValue cv = new FormattedCellValue(obj, columnFields[j],
                    boqItemConsCopy.getBoqItemConsumableId(), isDollar);
                cv.setSuffix(suffix);
                row.add(cv);
            }
            if (flag != 0) {
                break;
            }
        }
        tableModel.dataRows().add(row);
        // The new row is appended last and selected, so sortRowsKeepingSelection can return its
        // position after sorting.
        table.setRowSelectionInterval(tableModel.dataRows()
            .size() - 1, tableModel.dataRows().size() - 1);
        // Sort table
        int sortedIndex = sortRowsKeepingSelection();
        table.requestFocus();
        // Reset last selection
        if (sortedIndex != -1) {
            Rectangle rect = table.getCellRect(sortedIndex, 0,
                true);
            table.scrollRectToVisible(rect);
            table.setRowSelectionInterval(sortedIndex,
                sortedIndex);
        }
        if (tableModel.getDataVector().size() == 1) {
            valueChanged(null);
        }
        refreshView();
        sessionManager.setModified(true);
    }

    /**
     * Returns a detached copy of the selected link, with its consumable and boq item copied one
     * level deep, or null when the table is empty or loading fails. The link id comes from the
     * first cell of the selected row, so a row must be selected when rows exist.
     */
    public BoqItemConsumableTable getSelectedBoqItemConsumable() {
        int selectedRow = table.getSelectedRow();
        if (tableModel.getDataVector().size() == 0) {
            return null;
        }
        Vector v = (Vector) tableModel.getDataVector().get(
            selectedRow);
        FormattedCellValue cellValue = (FormattedCellValue) v.get(0);
        Object obj = null;
        Long id = cellValue.getSourceId();

        // Create connection
        Session session = sessionManager.getProjectDBUtil().currentSession();
        Transaction tx = session.beginTransaction();
        BoqItemConsumableTable boqItemConsCopy = null;
        try {
            BoqItemConsumableTable boqItemConsumable = (BoqItemConsumableTable) session
                .load(BoqItemConsumableTable.class, id);
            ConsumableTable consCopy = (ConsumableTable) boqItemConsumable
                .getConsumableTable().clone();

            BoqItemTable boqItemCopy = (BoqItemTable) boqItemConsumable
                .getBoqItemTable().clone();
            boqItemConsCopy = (BoqItemConsumableTable) boqItemConsumable
                .clone();
            // This copies one level deep
            boqItemConsCopy.setConsumableTable(consCopy);
            boqItemConsCopy.setBoqItemTable(boqItemCopy);
            // The commit only ends the read; the copies were made before it and stay usable after
            // the session closes.
            tx.commit();
        } catch (Exception e) {
            tx.rollback();
            JOptionPane.showMessageDialog(context, ResourceStrings2
                .translate(encodedStrings[33]) + "\n" + e.getMessage(), //$NON-NLS-1$
                ResourceStrings2.translate(encodedStrings[34]), //$NON-NLS-1$
                JOptionPane.ERROR_MESSAGE);
            return null;
        }
        sessionManager.getProjectDBUtil().closeSession();
        return boqItemConsCopy;
    }

    /**
     * Saves an edited link that was fetched earlier, for example through
     * getSelectedBoqItemConsumable, and refreshes every view that shows it. With shared true the
     * edited consumable is merged and every boq item using that consumable is stamped and
     * refreshed; otherwise only the link's own boq item is. The selected row is then rewritten in
     * place rather than rebuilt.
     */
    public void updateLinkedItem(BoqItemConsumableTable boqItemConsumable,
            boolean shared) {
        int flag = enabledFlag;
        int selectedRow = table.getSelectedRow();
        if (tableModel.getDataVector().size() == 0) {
            return;
        }
        Vector boqItemsChanged = new Vector(5);
        // The desktop panel with id 65 is the consumable panel that replaceTable updates below.
        ConsumableTablePanel consPanel = (ConsumableTablePanel) context
            .getDesktop().getPanel((byte) 65);
        BoqItemPanel boqPanel = sessionManager.getParentPanel();
        Session session = sessionManager.getProjectDBUtil().currentSession();
        Transaction tx = session.beginTransaction();
        BoqItemConsumableTable boqItemConsCopy = null;
        try {
            // Keeps the caller's edited object, because boqItemConsumable is reassigned to the
            // persistent copy, and the consumable is taken from the edited object before that so
            // it carries the edits.
            BoqItemConsumableTable boqItemAssem = boqItemConsumable;
            ConsumableTable consumable = boqItemConsumable
                .getConsumableTable();
            boqItemConsumable = (BoqItemConsumableTable) session
                .load(
                    BoqItemConsumableTable.class,
                    boqItemConsumable.getBoqItemConsumableId());
            // Set update date
            Timestamp currentTime = new Timestamp(System
                .currentTimeMillis());
            // Set last update field on boqItems
            if (shared) {
                // Every boq item linked to this consumable gets the same timestamp, so all of them
                // show as changed.
                Iterator iter = boqItemConsumable.getConsumableTable()
                    .getBoqItemConsumableSet().iterator();
                while (iter.hasNext()) {
                    BoqItemConsumableTable assem = (BoqItemConsumableTable) iter
                        .next();
                    BoqItemTable item = assem.getBoqItemTable();
                    item.setLastUpdate(currentTime);
                    session.saveOrUpdate(item);
                    if (flag != 0) {
                        break;
                    }
                }
                // Update the cons
                ConsumableTable cons = (ConsumableTable) consumable
                    .clone();
                // The clone receives the persistent link set before merging, so merging the edited
                // fields keeps the consumable's existing links.
                cons.setBoqItemConsumableSet(boqItemConsumable
                    .getConsumableTable().getBoqItemConsumableSet());
                session.merge(cons);
                if (flag != 0) {
                    // Set last update field on boq item
                    BoqItemTable item = boqItemConsumable
                        .getBoqItemTable();
                    item.setLastUpdate(currentTime);
                    session.saveOrUpdate(item);

                }
            } else {
                // Set last update field on boq item
                BoqItemTable item = boqItemConsumable
                    .getBoqItemTable();
                item.setLastUpdate(currentTime);
                session.saveOrUpdate(item);
            }

            // A clone of the edited link is pointed at the persistent consumable and boq item and
            // merged, so the edited values are written while the references stay attached to this
            // session.
            BoqItemConsumableTable boqItemAssemCopy = (BoqItemConsumableTable) boqItemAssem
                .clone();
            boqItemAssemCopy.setConsumableTable(boqItemConsumable
                .getConsumableTable());
            boqItemAssemCopy.setBoqItemTable(boqItemConsumable
                .getBoqItemTable());
            // Merge a copy of the edited boq item consumable
            session.merge(boqItemAssemCopy);
            // Reloaded after the merge so the boq items collected below include the changes.
            BoqItemConsumableTable boqItem = (BoqItemConsumableTable) session
                .load(
                    BoqItemConsumableTable.class,
                    boqItemConsumable.getBoqItemConsumableId());
            if (shared) {

                Iterator iter = boqItem.getConsumableTable()
                    .getBoqItemConsumableSet().iterator();
                while (iter.hasNext()) {
                    BoqItemConsumableTable assem = (BoqItemConsumableTable) iter
                        .next();
                    boqItemsChanged.add(assem.getBoqItemTable().copy());
                    if (flag != 0) {
                        break;
                    }
                }
                if (flag != 0) {
                    // Add the boq item
                    boqItemsChanged.add(boqItem.getBoqItemTable()
                        .copy());
                }
            } else {
                boqItemsChanged.add(boqItem.getBoqItemTable().copy());
            }

            // The copy keeps the caller's edited values and a clone of the edited consumable, and
            // is read after the session is closed.
            boqItemConsCopy = (BoqItemConsumableTable) boqItemAssem
                .clone();
            boqItemConsCopy.setConsumableTable((ConsumableTable) consumable
                .clone());
            tx.commit();
        } catch (Exception e) {
            tx.rollback();
            sessionManager.getProjectDBUtil().closeSession();
            JOptionPane.showMessageDialog(context,
                ResourceStrings2.translate(encodedStrings[8]) + "\n"
                    + e.getMessage(), ResourceStrings2.translate(encodedStrings[7]),
                JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            return;
        }
        sessionManager.getProjectDBUtil().closeSession();
        // Update consumable panel
        if (shared) {
            // Only a shared edit changes the consumable record, so only then is the consumable
            // panel told to replace it.
            consPanel.replaceTable(boqItemConsCopy.getConsumableTable());
        }
        // Update boq items
        Iterator iter = boqItemsChanged.iterator();
        while (iter.hasNext()) {
            BoqItemTable boqItem = (BoqItemTable) iter.next();
            boqPanel.refreshRow(boqItem, true);
            if (flag != 0) {
                break;
            }
        }
        // Update row in this grid
        Vector v = (Vector) tableModel.getDataVector().get(
            selectedRow);
        int index = 0;
        String suffix = ""; //$NON-NLS-1$
        for (int j = 0; j < columnFields.length; j++) {
            if (tableModel.hasColumn(columnFields[j])) {
                FormattedCellValue cv;
                // index counts only present columns, matching the order in which the row's cells
                // were built.
                cv = (FormattedCellValue) v.get(index++);
                Object obj = null;
                // The same per-column rules as row building, except that no column is given a
                // dollar flag here; setValue changes only the value, so each cell keeps the flag
                // it was built with.
                if (columnFields[j].toString().equals(encodedStrings[6])) {
                    Timestamp consLastUpdate = boqItemConsCopy
                        .getConsumableTable().getLastUpdate();
                    Timestamp assemblyLastUpdate = boqItemConsCopy
                        .getLastUpdate();
                    if (consLastUpdate.after(assemblyLastUpdate))
                        obj = (Comparable) consLastUpdate;
                    else
                        obj = (Comparable) assemblyLastUpdate;
                } else if (columnFields[j].toString().equals(encodedStrings[3])) {
                    if (!boqItemConsCopy
                        .getConsumableTable()
                        .getDatabaseCreationDate()
                        .toString()
                        .equals(LocalDBProperties.getInstance(false).get(encodedStrings[0]))) { //$NON-NLS-1$
                        suffix = ""; //$NON-NLS-1$
                        if (flag != 0) {
                            suffix = ""; //$NON-NLS-1$
                        }
                    } else {
                        suffix = ""; //$NON-NLS-1$
                    }
                    obj = boqItemConsCopy.getConsumableTable()
                        .getDatabaseId();
                } else if (columnFields[j].equals(encodedStrings[2])) {
                    if (boqItemConsCopy.getBoqItemTable()
                        .getHasProductivity()) {
                        obj = ""; //$NON-NLS-1$
                    } else {
                        obj = (Comparable) boqItemConsCopy
                            .valueForField(columnFields[j]
                                .toString());
                    }
                } else {
                    obj = (Comparable) boqItemConsCopy
                        .getConsumableTable().valueForField(
                            columnFields[j].toString());
                    if (obj == null) {
                        obj = (Comparable) boqItemConsCopy
                            .valueForField(columnFields[j]
                                .toString());
                    }
                }
                cv.setSuffix(suffix);
                cv.setValue(obj);
            }
            if (flag != 0) {
                break;
            }
        }
        // Sort table
        int row = sortRowsKeepingSelection();
        table.requestFocus();
        // Reset last selection
        Rectangle rect = table.getCellRect(row, 0,
            true);
        table.scrollRectToVisible(rect);
        table.setRowSelectionInterval(row, row);
        valueChanged(null);
        refreshView();
        sessionManager.setModified(true);
    }

    /**
     * Removes the selected row after asking the user. An answer of 1 unlinks the consumable from
     * this boq item only, 0 deletes the consumable and unlinks it from every boq item using it,
     * and any other value cancels with nothing changed.
     */
    public void removeSelectedLink() {
        int flag = enabledFlag;
        int selectedRow = table.getSelectedRow();
        if (tableModel.getDataVector().size() == 0) {
            return;
        }
        ConsumableTablePanel consPanel = (ConsumableTablePanel) context
            .getDesktop().getPanel((byte) 65);
        BoqItemPanel boqPanel = sessionManager.getParentPanel();
        Vector boqItemsChanged = new Vector(5);
        boqPanel.getSelectedItem(false);
        Session session = sessionManager.getProjectDBUtil().currentSession();
        Transaction tx = session.beginTransaction();
        BoqItemConsumableTable assemCopy = null;
        try {
            // The link id is read from the first cell of the selected row.
            Long id = ((FormattedCellValue) ((Vector) tableModel.getDataVector()
                .get(selectedRow)).get(0)).getSourceId();
            BoqItemConsumableTable consToRemove = (BoqItemConsumableTable) session
                .load(BoqItemConsumableTable.class, id);
            int answer = 2;
            // 1 = remove the link, 0 = delete the consumable, otherwise cancel
            if (!AppSettings.getInstance().getBoolean(
                encodedStrings[9])) {
                String title = ResourceStrings2.translate(encodedStrings[12]);
                String message = ResourceStrings2.translate(encodedStrings[16])
                    + " " + consToRemove.getConsumableTable().toString() //$NON-NLS-1$
                    + encodedStrings[15] + ResourceStrings2.translate(encodedStrings[13]) + " " + consToRemove.getBoqItemTable().toString() //$NON-NLS-1$ //$NON-NLS-2$
                    + encodedStrings[15] + ResourceStrings2.translate(encodedStrings[11]); //$NON-NLS-1$
                if (JOptionPane.showConfirmDialog(context,
                    message, title, JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
                    answer = 2;
                    if (flag != 0) {
                        answer = 1;
                    }
                } else {
                    answer = 1;
                }
                if (flag != 0) {
                    answer = DeleteConfirmDialog.showConsumableDialog(
                        context, consToRemove.getConsumableTable(),
                        true);
                }
            } else {
                answer = DeleteConfirmDialog.showConsumableDialog(
                    context, consToRemove.getConsumableTable(), true);
            }
            if (answer == 1) { // Rem.
                // Set last update field
                Timestamp currentTime = new Timestamp(System
                    .currentTimeMillis());
                // Set the update date
                BoqItemTable newBoqItem = consToRemove
                    .getBoqItemTable();
                newBoqItem.setLastUpdate(currentTime);
                // Remove from the boq item
                newBoqItem.getBoqItemConsumableSet().remove(
                    consToRemove);
                ConsumableTable newCons = consToRemove
                    .getConsumableTable();
                // Remove from the consumable
                newCons.getBoqItemConsumableSet().remove(
                    consToRemove);
                session.saveOrUpdate(newBoqItem);
                // When the consumable still has other boq item or assembly links, the link's
                // consumable reference is cleared as well; when it has none left, only the
                // consumable is updated.
                if (newCons.getBoqItemConsumableSet().size() == 0
                    && newCons.getAssemblyConsumableSet().size() == 0) {
                    session.update(newCons);
                    if (flag != 0) {
                        session.update(newCons);
                        // Break the link
                        consToRemove.setConsumableTable(null);
                        session.update(consToRemove);
                    }
                } else {
                    session.update(newCons);
                    // Break the link
                    consToRemove.setConsumableTable(null);
                    session.update(consToRemove);
                }
                boqItemsChanged.add(newBoqItem.copy());
                // A null copy tells the code after the commit not to touch the consumable panel,
                // since the consumable still exists.
                assemCopy = null;
            } else if (answer == 0) {
                // Set last update field
                Timestamp currentTime = new Timestamp(System
                    .currentTimeMillis());
                ConsumableTable cons = consToRemove
                    .getConsumableTable();

                // Unlink the consumable from every boq item that uses it
                Iterator iter = cons.getBoqItemConsumableSet()
                    .iterator();
                while (iter.hasNext()) {
                    BoqItemConsumableTable assembly = (BoqItemConsumableTable) iter
                        .next();
                    BoqItemTable linkedItem = assembly.getBoqItemTable();
                    // Remove from the boq item
                    linkedItem.getBoqItemConsumableSet().remove(
                        assembly);
                    linkedItem.setLastUpdate(currentTime);
                    session.saveOrUpdate(linkedItem);
                    boqItemsChanged.add(linkedItem.copy());
                    if (flag != 0) {
                        break;
                    }
                }

                // The clone is taken before deleting so the consumable panel can be told which
                // record to drop.
                ConsumableTable consCopy = (ConsumableTable) cons.clone();
                session.delete(cons);
                assemCopy = (BoqItemConsumableTable) consToRemove
                    .clone();
                assemCopy.setConsumableTable(consCopy);
                if (flag != 0) {
                    tx.commit();
                    sessionManager.getProjectDBUtil().closeSession();
                    return;
                }
            } else {
                // Jump out, no deletion
                tx.commit();
                sessionManager.getProjectDBUtil().closeSession();
                return;
            }
            tx.commit();
        } catch (Exception e) {
            // On failure the transaction is rolled back, the session closed, the cursor reset and
            // an error shown; no view is changed.
            tx.rollback();
            sessionManager.getProjectDBUtil().closeSession();
            AppUtil.setDefaultCursor(context);
            e.printStackTrace();
            JOptionPane.showMessageDialog(context, ResourceStrings2
                .translate(encodedStrings[14]) + "\n" + e.getMessage(), //$NON-NLS-1$
                ResourceStrings2.translate(encodedStrings[10]), //$NON-NLS-1$
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        sessionManager.getProjectDBUtil().closeSession();
        // Update consumable panel
        if (assemCopy != null) {
            consPanel.removeTable(assemCopy.getConsumableTable());
        }
        // Update boq items
        Iterator iter = boqItemsChanged.iterator();
        while (iter.hasNext()) {
            BoqItemTable boqItem = (BoqItemTable) iter.next();
            boqPanel.refreshRow(boqItem, true);
            if (flag != 0) {
                break;
            }
        }
        // Remove row from table
        tableModel.getDataVector().remove(selectedRow);
        if (tableModel.getDataVector().size() == 0) {
            table.requestFocus();
            refreshView();
            return;
        }
        // Check if we are removing the last row
        if (tableModel.getDataVector().size() == selectedRow) {
            selectedRow = selectedRow - 1;
        }
        // Reset last selection
        Rectangle rect = table.getCellRect(selectedRow, table
            .getSelectedColumn(), true);
        table.scrollRectToVisible(rect);
        table.setRowSelectionInterval(selectedRow, selectedRow);
        table.requestFocus();
        valueChanged(null);
        refreshView();
        sessionManager.setModified(true);
    }

    /**
     * Returns the header text of the selected column; with no column selected it returns the
     * translation of entry 27, the same key as the tenth label.
     */
    public String getSelectedColumnTitle() {
        int selectedColumn = table.getSelectedColumn();
        if (selectedColumn == -1) {
            return ResourceStrings2.translate(encodedStrings[27]);
        }

        return table.getTableHeader().getColumnModel().getColumn(
            selectedColumn).getHeaderValue().toString();
    }

    /**
     * Only the row count matters here, not the selected row, so callers pass null to refresh the
     * button state.
     */
    @Override
    public void valueChanged(ListSelectionEvent evt) {
        if (isBusy()) {
            return;
        }

        if (tableModel.getDataVector().size() == 0) {
            removeButton.setEnabled(false);
            editButton.setEnabled(false);
            return;
        }
        removeButton.setEnabled(true);
        editButton.setEnabled(true);
        return;
    }

    /**
     * Sets the edit, remove and row height controls from the row count, repaints the table and,
     * when rows exist, reselects the current row and scrolls it into view. With rows present a row
     * must be selected, because a selection index of -1 is rejected by setRowSelectionInterval.
     */
    public void refreshView() {
        if (tableModel.dataRows().size() == 0) {
            editButton.setEnabled(false);
            removeButton.setEnabled(false);
            // Row height items are switched off for an empty table; with rows they follow
            // canIncreaseRowHeight and canDecreaseRowHeight.
            toolbarActionHandler.setItemsEnabled(false, false);
            if (enabledFlag != 0) {
                editButton.setEnabled(true);
                removeButton.setEnabled(true);
                toolbarActionHandler.setItemsEnabled(toolbarActionHandler
                    .canIncreaseRowHeight(), toolbarActionHandler
                    .canDecreaseRowHeight());
            }
        } else {
            editButton.setEnabled(true);
            removeButton.setEnabled(true);
            toolbarActionHandler.setItemsEnabled(toolbarActionHandler
                .canIncreaseRowHeight(), toolbarActionHandler
                .canDecreaseRowHeight());
        }
        if (tableModel.getDataVector().size() == 0) {
            table.revalidate();
            table.repaint();
            return;
        }
        table.revalidate();
        table.repaint();
        // Keep current selection position
        int col = table.getSelectedColumn();
        int row = table.getSelectedRow();
        // Ensure the selected row is visible
        Rectangle rect = table.getCellRect(row, col,
            true);
        table.scrollRectToVisible(rect);
        table.setRowSelectionInterval(row, row);
    }

    /**
     * A one-character string has its character XORed with 0x4d; longer and empty strings are
     * returned as their characters unchanged. The array then goes through xorDecode.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x4d);
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys picked by its position mod 5, so position
     * 7 uses the key for case 2, 0x6d. The result is interned, so equal results share one String
     * instance; the class still compares them with equals.
     */
    private static String xorDecode(char[] arr) {
        for (int i = 0, n = arr.length; i < n; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 0x7b;
                break;
            case 1:
                key = 0x30;
                break;
            case 2:
                key = 0x6d;
                break;
            case 3:
                key = 0x37;
                break;
            default:
                key = 0x4d;
                break;
            }
            arr[i] ^= key;
        }
        return new String(arr).intern();
    }
}
