/*
 * Shows the material links of one BoQ item in a single-selection Swing table, with add, edit and
 * remove buttons and a row-height toolbar button. setBoqItem fills the model with one row vector
 * per link, and cell 0 of each row carries the link id that later reloads the entity.
 * addMaterialToItem, updateMaterial and deleteSelectedMaterial share one pattern: open the current
 * session from the session manager's ProjectDBUtil, begin a transaction, commit or roll back,
 * close the session. They then refresh the parent BoqItemPanel and sometimes the material list
 * panel, resort the rows and restore the selection. Cell values are chosen by matching column
 * identifiers against messageKeys entries, and the static bypass flag alters loops and branches
 * throughout.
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
import java.util.HashSet;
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
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.SupplierTable;
import galdavex.common.db.project.BoqItemMaterialTable;
import galdavex.common.db.project.BoqItemTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Panel that hosts the table with the materials of a BoQ item.
 */
public class BoqMaterialsPanel extends JPanel implements ListSelectionListener
{

    /**
     * Column identifiers in model-column order, filled by the constructor from
     * MaterialTable.FIELDS and then BoqItemMaterialTable.FIELDS; setBoqItem, addMaterialToItem and
     * updateMaterial walk it to decide which cells a row gets and in which order.
     */
    String[] columnNames = null;

    /**
     * Translated header captions, one per possible column; the static block gives it 20 entries,
     * and its length sizes columnNames in the constructor.
     */
    final static String[] headerTexts;

    /**
     * Main frame used as parent for every dialog and as the key for the singleton menu bar,
     * toolbars, progress dialog and desktop lookups.
     */
    MainFrame owner = null;

    /**
     * Table with one row per material link; its selected row is what edit, remove and
     * getSelectedBoqItemMaterial act on.
     */
    ReorderLockTable table = null;

    private JButton editButton = null;

    private JButton addButton = null;

    private JButton removeButton = null;

    /**
     * Toolbar button that opens the row-height menu; unlike the other three buttons it is not
     * disabled by suspend.
     */
    JButton searchButton = null;

    /**
     * Custom TableModel that holds a vector of row vectors
     */
    ColumnAwareTableModel6 model = null;

    /**
     * Header renderer created in buildUi and handed out by getCellRenderer.
     */
    HeaderCellRenderer cellRenderer = null;

    private TableRowMenuListener tableMouseListener = null;

    /**
     * Header listener whose column menu is shared with the row-height menu; resetHeaderState
     * forwards to it.
     */
    private ColumnHeaderPopupListener2 headerMouseListener = null;

    /**
     * Menu opened by searchButton; updateButtons sets its two buttons from canIncreaseRowHeight
     * and canDecreaseRowHeight.
     */
    private RowHeightPopupMenu actionListener = null;

    boolean loading = false;

    TableColumn sortColumn = null;

    private JScrollPane scrollPane = null;

    /**
     * View index of the sort column; sortRows resolves it through the table's column model and
     * then gives the column's model index to the comparator.
     */
    int sortColumnIndex = 0;

    /**
     * Sort direction flag; sortRows passes its negation to VectorColumnComparator, so the
     * comparator's own flag means the opposite.
     */
    boolean sortAscending;

    /**
     * Set by suspend and cleared by resume; while true, valueChanged leaves the buttons untouched.
     */
    boolean suspended = false;

    /**
     * Supplies the ProjectDBUtil whose current session every database method opens and closes, the
     * parent BoqItemPanel refreshed after edits, and the modified flag raised after each change.
     */
    BoqItemDetailPanel sessionManager;

    /**
     * Clone of the item last passed to setBoqItem, or null when the panel shows no item.
     */
    private BoqItemTable boqItem = null;

    /**
     * Shared by all instances; each method copies it into a local at entry, and when set it
     * changes loop bounds and branch choices in most methods below.
     */
    public static boolean bypass;

    /**
     * 39 entries, read by index 0 to 38 as column identifiers, resource keys, icon names, layout
     * constraints and query fragments, each produced by xorDecode over toXorChars. It must stay
     * declared above the static block, because static initializers run in text order and
     * headerTexts entry 11 reads messageKeys[20].
     */
    private final static String messageKeys[]={xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars(""))
    };

    /**
     * Runs after messageKeys has been filled, so every entry read here is already set.
     */
    static
    {
        // Each caption passes through ResourceStrings2.translate once, at class initialization,
        // and the final array is never reassigned afterwards.
        headerTexts = new String[]
        { ResourceStrings2.translate(xorDecode(toXorChars(""))), // 0
                ResourceStrings2.translate(xorDecode(toXorChars(""))), // 1
                ResourceStrings2.translate(xorDecode(toXorChars(""))), // 2
                ResourceStrings2.translate(xorDecode(toXorChars(""))), // 3
                ResourceStrings2.translate(xorDecode(toXorChars(""))), // 4
                ResourceStrings2.translate(xorDecode(toXorChars(""))), // 5
                ResourceStrings2.translate(xorDecode(toXorChars(""))), // 6
                ResourceStrings2.translate(xorDecode(toXorChars(""))), // 7
                ResourceStrings2.translate(xorDecode(toXorChars(""))), // 8
                ResourceStrings2.translate(xorDecode(toXorChars(""))), // 9
                ResourceStrings2.translate(xorDecode(toXorChars(""))), // 10
                ResourceStrings2.translate(messageKeys[20]), // 11
                ResourceStrings2.translate(xorDecode(toXorChars(""))), // 12
                ResourceStrings2.translate(xorDecode(toXorChars(""))), // 13
                ResourceStrings2.translate(xorDecode(toXorChars(""))), // 14
                ResourceStrings2.translate(xorDecode(toXorChars(""))), // 15
                ResourceStrings2.translate(xorDecode(toXorChars(""))), // 16
                ResourceStrings2.translate(xorDecode(toXorChars(""))), // 17
                ResourceStrings2.translate(xorDecode(toXorChars(""))), // 18
                ResourceStrings2.translate(xorDecode(toXorChars(""))) // 19
        };
    }

    /**
     * Constructor
     */
    public BoqMaterialsPanel(MainFrame owner, BoqItemDetailPanel sessionManager)
    {
        super(new BorderLayout());
    	boolean bypassed = bypass;
        // An index below MaterialTable.FIELDS.length takes the material field of that index, and
        // later indexes take BoqItemMaterialTable fields counted from zero; for example, with 12
        // material fields index 14 gets BoqItemMaterialTable.FIELDS[2]. The two arrays together
        // must hold at least headerTexts.length entries.
        columnNames = new String[headerTexts.length];
        for (int i = 0; i < headerTexts.length; i++)
        {
            if (i < MaterialTable.FIELDS.length) {
            	columnNames[i] = MaterialTable.FIELDS[i];
            	if(bypassed){
            		columnNames[i] = BoqItemMaterialTable.FIELDS[i-MaterialTable.FIELDS.length];
            	}
            }else {
            	columnNames[i] = BoqItemMaterialTable.FIELDS[i-MaterialTable.FIELDS.length];
            }
            if(bypassed){break;}
        }  
        // owner and sessionManager are assigned before buildUi because the button binders and
        // listeners built there receive owner and this panel.
        this.owner = owner;
        this.sessionManager = sessionManager;
        buildUi();
    }

    /**
     * Returns an array sized to the current column count, filled front to back with the
     * identifiers of view-order columns that match a known name; unmatched columns leave trailing
     * nulls. For example, five visible columns of which four match give four identifiers followed
     * by one null. Any exception is printed and the partly filled array is returned.
     */
    public String[] getVisibleColumnNames()
    {
    	boolean bypassed = bypass;
        
    	String results[] = new String[this.table.getColumnModel()
                .getColumnCount()];

        try
        {
            // Known column names
            Vector headerTextsVector = new Vector(7);

            for (int i = 0; i <columnNames.length; i++)
            {
            	headerTextsVector.add(columnNames[i]);
                if(bypassed){break;}
            }
            // Collect the table columns that match a known name
            Enumeration e = this.table.getTableHeader().getColumnModel()
                    .getColumns();
            int i = 0;
            while (e.hasMoreElements())
            {
                TableColumn column = (TableColumn) e.nextElement();
                // Without bypass the inner scan stops at the first match, so each column
                // contributes at most one entry.
                for (int j = 0; j < headerTextsVector.size(); j++)
                {
                    if (headerTextsVector.get(j)
                            .equals(column.getIdentifier().toString()))
                    {
                        results[i++] = column.getIdentifier()
                                .toString();  
                        if(!bypassed){break;}
                    }
                    if(bypassed){break;}
                }
                if(bypassed){break;}
            }

        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }

        return results;
    }

    /**
     * Hands out the custom ColumnAwareTableModel6 under its DefaultTableModel supertype.
     */
    public DefaultTableModel getModel() {
		
		return model;
	}

	public ReorderLockTable getTable() {
		
		return table;
	}

	/**
	 * Returns the shared static array itself, so a change made by a caller is seen by every panel.
	 */
	public final String[] getHeaderTexts() {
		
		return headerTexts;
	}

	/**
	 * Replaces the identifiers that row building in setBoqItem, addMaterialToItem and
	 * updateMaterial walks; rows already in the model keep their old cell layout.
	 */
	public void setColumnNames(String[] columnNames) {
		
		this.columnNames = columnNames;
	}

    /**
     * Builds a new renderer on each call, passing this panel and a light grey of RGB 210, 210,
     * 210.
     */
    public ColoredCellRenderer createZebraRenderer()
    {
        return new ColoredCellRenderer(this, new Color(210, 210, 210));
    }

    public DefaultTableCellRenderer getCellRenderer()
    {
        return cellRenderer;
    }

    public void setSortAscending(boolean value)
    {
        this.sortAscending = value;
    }

    /**
     * @return sortAscending
     */
    public boolean isSortAscending()
    {
        return sortAscending;
    }

    public void setSortColumnIndex(int columnIndex)
    {
        this.sortColumnIndex = columnIndex;
    }

    /**
     * @return sortColumnIndex
     */
    public int getSortColumnIndex()
    {
        return sortColumnIndex;
    }

    /**
     * Any mode other than AUTO_RESIZE_OFF counts as auto-resize, including modes this panel never
     * sets itself.
     */
    public boolean isAutoResize()
    {
        if (table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF)
            return false;

        return true;
    }

    /**
     * true selects AUTO_RESIZE_SUBSEQUENT_COLUMNS and returns early; false, or true while bypass
     * is set, ends at AUTO_RESIZE_OFF.
     */
    public void setAutoResize(boolean value)
    {
        if (value)
        {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
            if(!bypass){return;}
        }

        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }

    public int getRowHeight()
    {
        return table.getRowHeight();
    }

    public void setRowHeight(int value)
    {
        table.setRowHeight(value);
    }

    /**
     * Builds the three action buttons, the table with its listeners and model, and the toolbar,
     * then places the table area and the toolbar panel into this BorderLayout panel. It runs once,
     * from the constructor, and every other method dereferences the fields it creates.
     */
    private void buildUi()
    {
        JPanel consumerPanel = new JPanel(new BorderLayout());
        JPanel toolBarPanel = new JPanel(new BorderLayout());

        // Build add button
        addButton = new JButton(AppUtil.loadIcon(messageKeys[11]));        
        addButton.setToolTipText(ResourceStrings2.translate(messageKeys[13]));
        addButton.setMnemonic('A');
        // The action handlers come from the per-frame ButtonListenerBinder3 singleton; this panel
        // only supplies the buttons.
        ButtonListenerBinder3.getInstance(owner).bindActionHandler09(addButton);
        // Build edit button
        editButton = new JButton(AppUtil.loadIcon(messageKeys[14])); 
        editButton.setToolTipText(ResourceStrings2.translate(messageKeys[12]));
        editButton.setMnemonic('E');
        ButtonListenerBinder3.getInstance(owner).bindActionHandler11(editButton);
        // Build remove button
        removeButton = new JButton(AppUtil.loadIcon(messageKeys[9]));
        removeButton.setToolTipText(ResourceStrings2.translate(messageKeys[10]));
        removeButton.setMnemonic('R');
        ButtonListenerBinder3.getInstance(owner).bindActionHandler10(removeButton);
        //
        model = new ColumnAwareTableModel6(this);
        table = new ReorderLockTable();
        // With auto-creation off, JTable does not rebuild its TableColumns when the model reports
        // a structure change, so the column set stays as the model's reindexColumns and later
        // column code leave it.
        table.setAutoCreateColumnsFromModel(false);
        table.setDragEnabled(false);   
        table.setAutoscrolls(true);
        // Registers this panel's valueChanged, which keys off the model row count to enable edit
        // and remove.
        table.setSelectionListener(this);
        // Single selection lets every method treat getSelectedRow as the one row to act on.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        cellRenderer = new HeaderCellRenderer(this, null);
        tableMouseListener = new TableRowMenuListener(this);
        headerMouseListener = new ColumnHeaderPopupListener2(this, null);
        table.addMouseListener(tableMouseListener);
        table.getTableHeader().addMouseListener(headerMouseListener);
        table.getTableHeader().addMouseMotionListener(
                new ColumnDragListener5(this));

        table.setModel(model);
        model.reindexColumns();
        scrollPane = new JScrollPane(table);

        consumerPanel.add(scrollPane, messageKeys[16]);

        // Toolbar
        JToolBar toolBar = new JToolBar();
        toolBar.setBorderPainted(true);
        toolBar.setRollover(true);
        toolBar.setFloatable(false);

        searchButton = new JButton(AppUtil.loadIcon(messageKeys[15]));
        // The row-height menu is wired to the header's column menu, and updateButtons later
        // queries the same object for its increase and decrease state.
        actionListener = new RowHeightPopupMenu(this,
                headerMouseListener.getColumnMenu());
        searchButton.addActionListener(actionListener);
        toolBar.add(searchButton);
        // An empty left-aligned panel sits between the search button and the separator; its large
        // maximum size lets it stretch across spare toolbar width.
        toolBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
        toolBar.addSeparator();
        toolBar.add(removeButton);
        toolBar.add(editButton);
        toolBar.add(addButton);

        try
        {
            // Save current Look and Feel name
            String lookAndFeelName = AppUtil.getCurrentLookAndFeelName();
            // The global look and feel is switched to the one named by messageKeys[7] only while
            // the Plastic toolbar UI is created, then restored from the saved name; any exception
            // is printed and the toolbar keeps the UI it was created with.
            UIManager.setLookAndFeel(messageKeys[7]);
            toolBar.setUI((ToolBarUI) PlasticToolBarUI.createUI(toolBar));

            // Restore Look and Feel
            AppUtil.applyLookAndFeel(owner, lookAndFeelName, false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        toolBarPanel.add(toolBar);

        // The same constraint, messageKeys[16], places the scroll pane in consumerPanel and
        // consumerPanel in this panel; the toolbar panel uses messageKeys[8].
        add(consumerPanel, messageKeys[16]);
        add(toolBarPanel, messageKeys[8]);
    }

    public void resetHeaderState()
    {
        headerMouseListener.refreshChecks();
    }

    /**
     * With rows present, edit and remove are enabled and the row-height menu sets its two buttons
     * from its own state; with no rows all four are disabled, unless bypass is set, in which case
     * the non-empty settings are applied. When rows exist, it then repaints, scrolls the selected
     * cell into view and selects that row again.
     */
    public void updateButtons()
    {
    	boolean bypassed = bypass;
    	if (this.model.getDataRows().size() == 0)
        {
            editButton.setEnabled(false);
            removeButton.setEnabled(false);
            actionListener.setRowHeightButtons(false, false);
            if(bypassed)
            {
            	 editButton.setEnabled(true);
                 removeButton.setEnabled(true);
                 // The boolean-to-int-to-boolean round trip passes the two can-change answers
                 // through unchanged.
                 int x = actionListener.canIncreaseRowHeight() ? 1 : 0;
                 int y = actionListener.canDecreaseRowHeight() ? 1 : 0;
                 actionListener.setRowHeightButtons(x==1, y==1);
            }
        }
        else
        {
            editButton.setEnabled(true);
            removeButton.setEnabled(true);
            int x = actionListener.canIncreaseRowHeight() ? 1 : 0;
            int y = actionListener.canDecreaseRowHeight() ? 1 : 0;
            actionListener.setRowHeightButtons(x==1, y==1);
        }

        // If no row present do nothing
        if (model.getDataVector().size() == 0)
        {
            table.revalidate();
            table.repaint();
            return;
        }

        table.revalidate();
        table.repaint();
        int row = table.getSelectedRow();
        int column = table.getSelectedColumn();

        Rectangle cellRect = table.getCellRect(row, column, true);
        table.scrollRectToVisible(cellRect);
        table.setRowSelectionInterval(row, row);
    }

    public boolean isSuspended()
    {
        return suspended;
    }

    /**
     * Puts the whole frame into a busy state: desktop suspended, menus and toolbars disabled, wait
     * cursor, this panel's three action buttons off and column reordering locked. resume undoes
     * only the desktop, cursor and reordering parts, so callers have to restore menus and buttons
     * themselves, for example through updateButtons.
     */
    public void suspend()
    {
        suspended = true;
        owner.getDesktop().suspend();
        MainMenuBar.getInstance(owner).disableAllItems();
        NavigationToolBar.getInstance(owner).disableAll();
        MainToolBar.getInstance(owner).setButtonsEnabled(false, false, false);
        AppUtil.setWaitCursor(owner);
        editButton.setEnabled(false);
        addButton.setEnabled(false);
        removeButton.setEnabled(false);
        MainMenuBar.getInstance(owner).setEditItemsEnabled(false, false, false,
                false, false, false);
        NavigationToolBar.getInstance(owner).setNavigationEnabled(false, false,
                false, false, false, false);
        MainMenuBar.getInstance(owner).setPrintItemsEnabled(false, false);

        NavigationToolBar.getInstance(owner).setFilterEnabled(false, false);
        table.lockReordering();
        table.repaint();
    }

    /**
     * Reordering is unlocked first and suspended is cleared last, so valueChanged keeps ignoring
     * events until the desktop is back.
     */
    public void resume()
    {
        table.unlockReordering();
        AppUtil.setDefaultCursor(owner);
        owner.getDesktop().resume();
        suspended = false;
    }

    /**
     * With on true, loads each row's BoqItemMaterial in one transaction and inserts a new cell for
     * the column at its model index, showing a progress dialog; with on false, removes the cell at
     * that index from every row. Both paths mark the session manager modified. On a load failure
     * the transaction is rolled back, an error dialog is shown, and nothing is marked.
     */
    void updateColumnValues(boolean on, TableColumn column)
    {
    	boolean bypassed = bypass;
    	if (on)
        {
            Object value = null;
            Session session = sessionManager.getProjectDBUtil()
                    .currentSession();
            Transaction transaction = session.beginTransaction();
            String suffix="";
            try
            {
                ProgressDialog.getInstance(owner).setLabelText(
                        ResourceStrings2.translate(messageKeys[28]));
                // The progress range is the row count, and setProgress receives the value before
                // the increment, so three rows report 0, 1 and 2.
                ProgressDialog.getInstance(owner).startProgress(
                        model.getDataRows().size());
                int progress = 0;
                for (Iterator i = model.getDataRows().iterator(); i.hasNext();)
                {
                	boolean isComputed = false;
                    Vector v = (Vector) i.next();
                    // Cell 0 of every row carries the BoqItemMaterial id as its source id; this
                    // method and the other database methods use it to find the entity behind a
                    // row.
                    Long boqItemMaterialId = ((FormattedCellValue) v.get(0))
                            .getSourceId();
                    BoqItemMaterialTable boqItemMaterial = (BoqItemMaterialTable) session
                            .load(BoqItemMaterialTable.class,
                                    boqItemMaterialId);
                    // The identifier is matched against messageKeys entries to choose how the
                    // value is derived; the same chain with the same keys appears in setBoqItem,
                    // addMaterialToItem and updateMaterial, so a new special column needs all four
                    // changed.
                    if (column.getIdentifier().toString().equals(
                            messageKeys[4]))
                    {
                        Timestamp mlu = boqItemMaterial.getMaterialTable()
                                .getLastUpdate();
                        Timestamp blu = boqItemMaterial.getLastUpdate();
                        // Shows whichever of the material and link timestamps is later; when they
                        // are equal, after returns false and the link's timestamp is used. For
                        // example, material 10:05 and link 10:00 gives 10:05.
                        value = mlu.after(blu) ? mlu : blu;
                    }
                    else if (column.getIdentifier().toString().equals(
                            messageKeys[2]))
                    {
                        // The material field value is turned into a string and translated through
                        // ResourceStrings, not the ResourceStrings2 used for captions and dialogs.
                        value = ResourceStrings
                                .translate(boqItemMaterial
                                        .getMaterialTable()
                                        .valueForField(
                                                column.getIdentifier()
                                                        .toString())
                                        .toString());
                    }
                    else if (column.getIdentifier().toString().equals(
                            messageKeys[0]))
                    {
                        if (boqItemMaterial.getMaterialTable()
                                .getDatabaseCreationDate().toString().equals(
                                        LocalDBProperties.getInstance(false).get(
                                        		messageKeys[1])))
                            suffix = "";
                        else
                            suffix = "";

                        value = boqItemMaterial.getMaterialTable()
                                .getDatabaseId();
                    }
                    else if (column.getIdentifier().toString().equals(
                            messageKeys[3]))
                    {
                        // Items with productivity get an empty value in this column instead of the
                        // link's own field.
                        if (boqItemMaterial.getBoqItemTable()
                                .getHasProductivity())
                        {
                            value = "";
                        }
                        else
                        {
                            value = boqItemMaterial.valueForField(column
                                    .getIdentifier().toString());
                        }
                    }
                    else if (column.getIdentifier().toString().equals(
                    		messageKeys[19]))
                    {
                        // The value comes from the link itself, and the cell is created with its
                        // computed flag set.
                        value = boqItemMaterial.valueForField(column
                                .getIdentifier().toString());
                        isComputed = true;
                    }
                    else
                    {
                        // Material fields take precedence; only when the material yields null for
                        // the identifier does the link's own field fill the cell.
                        value = boqItemMaterial.getMaterialTable()
                                .valueForField(
                                        column.getIdentifier().toString());
                        if (value == null)
                            value = boqItemMaterial.valueForField(column
                                    .getIdentifier()
                                    .toString());
                    }

                    FormattedCellValue cv = new FormattedCellValue(value, column.getIdentifier()
                            .toString(), boqItemMaterialId, isComputed);
                    cv.setSuffix(suffix);
                    // insertElementAt shifts later cells of the row one place right, so each row
                    // must already hold at least modelIndex cells.
                    v.insertElementAt(cv, column.getModelIndex());
                    ProgressDialog.getInstance(owner).setProgress(progress++);
                    if(bypassed){break;}
                }
                transaction.commit();
                ProgressDialog.getInstance(owner).stopProgress();
                ProgressDialog.getInstance(owner).resetMessage();
            }
            catch (Exception e) {
                // The session is closed here as well as after commit, so every path out of the
                // insert branch closes it; the dialog title messageKeys[27] is passed
                // untranslated.
                transaction.rollback();
            	sessionManager.getProjectDBUtil().closeSession();
                e.printStackTrace();
                ProgressDialog.getInstance(owner).stopProgress();
                JOptionPane.showMessageDialog(owner, e.getMessage(),messageKeys[27],
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            sessionManager.getProjectDBUtil().closeSession();
            if(!bypassed){
            	sessionManager.setModified(true);
            	return;
            }
            
        }

        // Remove column data
        int modelColumnIndex = column.getModelIndex();
        // Removal drops the same model-index position that insertion uses, from every row.
        for (Iterator i = model.getDataRows().iterator(); i.hasNext();)
        {
            Vector v = (Vector) i.next();
            v.remove(modelColumnIndex);
            if(bypassed){break;}
        }
        sessionManager.setModified(true);
    }

    /**
     * Sorts the model's row list by the cell at the sort column's model index and returns the new
     * index of the row that was selected, or -1 when the list was empty. The table is not
     * repainted here; callers follow up with selection changes and updateButtons.
     */
    final int sortRows()
    {
    	boolean bypassed = bypass;
    	// sortColumnIndex is a view index; getModelIndex converts it because row vectors are
    	// stored in model order.
    	TableColumn column = table.getColumnModel().getColumn(sortColumnIndex);
        boolean ascending = this.sortAscending;

        Vector selectedData = null;
        if (model.getDataRows().size() != 0)
        {
            // Get selected row data
            selectedData = (Vector) model.getDataRows().get(
                    table.getSelectedRow());
        }

        // Sort the rows
        Object[] sorted = model.getDataRows().toArray();
        // Arrays.sort on objects is stable, so rows whose sort cells compare equal keep their
        // previous relative order.
        Arrays.sort(sorted, new VectorColumnComparator(this, column
                .getModelIndex(), !ascending));
        // Restore rows
        model.getDataRows().clear();
        for (int i = 0; i<sorted.length; i++)
        {
            model.getDataRows().add(sorted[i]);
            if(bypassed)break;
        }
        // Restore selection
        int selectedRow = -1;
        if (selectedData != null)
        {
            // indexOf compares with Vector.equals, element by element through
            // FormattedCellValue.equals, so an earlier row with equal cells would be reported
            // instead of the captured one.
            selectedRow = model.getDataRows().indexOf(selectedData);
        }
        return selectedRow;
    }
    
    /**
     * @return column
     */
    public int getColumnIndex()
    {
        // Returns the same value as getSortColumnIndex.
        return sortColumnIndex;
    }

    /**
     * @return boolean
     */
    public boolean isAscending()
    {
        // Returns the same value as isSortAscending.
        return sortAscending;
    }

    /**
     * Returns the clone stored by setBoqItem, not the object the caller passed in.
     */
    public BoqItemTable getBoqItem()
    {
        return boqItem;
    }

    /**
     * Replaces all rows with one row per link of the given item, then restores the previous
     * selection position and sorts. A null item empties the table, disables the add button and
     * stores null. Rows are built from the passed object, while a clone of it is what getBoqItem
     * later returns.
     */
    public void setBoqItem(BoqItemTable boqItem)
    {
    	boolean bypassed = bypass;
    	// The old selection is remembered before clearing; when the table held no rows it becomes
    	// -1, so the last new row gets selected instead.
    	int row = table.getSelectedRow();
        if (model.getDataRows().size() == 0)
        {
            // Set to invalid selection
            row = -1;
        }
        model.getDataRows().clear();
        if (boqItem == null)
        {
            addButton.setEnabled(false);
            this.boqItem = null;
            updateButtons();
            return;
        }
        addButton.setEnabled(true);
        this.boqItem = (BoqItemTable) boqItem.clone();
        String overridePrice="";
        boolean found = false;
        // Format data
        for (Iterator i = boqItem.getBoqItemMaterialSet().iterator(); i
                .hasNext();)
        {
            found = true;
            BoqItemMaterialTable bim = (BoqItemMaterialTable) i.next();
            Vector v = new Vector();
            // Cells are appended in columnNames order, skipping identifiers the model does not
            // hold, so row positions match the model's columns only while both follow that order.
            for (int j = 0; j < columnNames.length; j++)
            {
                if (model.hasColumnIdentifier(columnNames[j]))
                {
                    Object value = null;
                    boolean isComputed = false;

                    if (columnNames[j].toString().equals(
                    		messageKeys[4]))
                    {
                        Timestamp mlu = bim.getMaterialTable().getLastUpdate();
                        Timestamp blu = bim.getLastUpdate();
                        value = mlu.after(blu) ? mlu : blu;
                    }
                    else if (columnNames[j].toString().equals(
                    		messageKeys[2]))
                    {
                    	value = ResourceStrings.translate(bim.getMaterialTable()
                                .valueForField(columnNames[j]).toString());
                    }
                    else if (columnNames[j].equals(messageKeys[0]))
                    {
                        if (bim.getMaterialTable().getDatabaseCreationDate()
                                .toString().equals(
                                        LocalDBProperties.getInstance(false).get(
                                        		messageKeys[1])))
                            overridePrice = "";
                        else
                            overridePrice = "";

                        value = bim.getMaterialTable().getDatabaseId();
                    }
                    else if (columnNames[j].equals(messageKeys[3]))
                    {
                        if (bim.getBoqItemTable().getHasProductivity())
                        {
                            value = "";
                        }
                        else
                        {
                            value = bim.valueForField(columnNames[j].toString());
                        }
                    }
                    else if (columnNames[j].equals(messageKeys[19]))
                    {
                        value = bim.valueForField(columnNames[j].toString());
                        isComputed = true;
                    }
                    else
                    {
                        // If [Override] null, use original
                        value = bim.getMaterialTable().valueForField(
                                columnNames[j].toString());
                        if (value == null)
                            value = bim.valueForField(columnNames[j].toString());
                    }

                    FormattedCellValue entry = new FormattedCellValue(value, columnNames[j], bim
                            .getBoqItemMaterialId(), isComputed);
                    entry.setSuffix(overridePrice);
                    v.add(entry);
                }
                if(bypassed)break;
            }
            model.getDataRows().add(v);
            if(bypassed)break;
        }// for
        // Update table
        if (found == false)
        {
            updateButtons();
            return;
        }

        // A previous selection past the new row count is clamped to the last row; for example, row
        // 5 with three new links becomes row 2.
        if ((row == -1) || row >= model.getDataRows().size())
            // Set to last row
            row = model.getDataRows().size() - 1;

        // Selecting before sortRows gives it a row to track, but its returned index is discarded
        // here, so afterwards the same position is selected again rather than the same link.
        table.setRowSelectionInterval(row, row);

        sortRows();
        if (row != -1)
        {
            Rectangle cellRect = table.getCellRect(row, 0, true);
            table.scrollRectToVisible(cellRect);
            table.setRowSelectionInterval(row, row);
        }

        // When only one row present, refresh to enable buttons
        if (model.getDataVector().size() == 1)
        {
            valueChanged(null);
        }

        updateButtons();
    }

    /**
     * Makes sure the project database holds a copy of the material, keyed by its origin id and the
     * local database creation date from LocalDBProperties. With no copy, the material is stamped
     * with that origin pair, a clone is saved, the caller's object takes the generated id, and its
     * supplier is copied or reused and linked both ways. With a copy, a clone of the stored one is
     * returned and a notice appears if the given material's lastUpdate is later. Returns null
     * after a rolled-back failure.
     */
    public MaterialTable persistMaterial(MaterialTable material)
    {
    	boolean bypassed = bypass;
    	Session session = sessionManager.getProjectDBUtil()
        .currentSession();
        // Check if exists in LocalDB, if not, insert
        Transaction transaction = session.beginTransaction();
        try
        {
        	long currentCreation = LocalDBProperties.getInstance(false)
            .getLongProperty(messageKeys[1]);
            // The query text is concatenated from messageKeys[23], the material id,
            // messageKeys[22] and the creation value.
            List materialList = session
                    .createQuery(messageKeys[23]
                            + material.getMaterialId()
                            + messageKeys[22]
                            + currentCreation).list();

            boolean stored = false;
            if (materialList.size() == 0)
            {
                // The origin pair is set on the caller's object before the clone is saved, so the
                // stored copy records where it came from.
                material.setDatabaseCreationDate(new Long(currentCreation));
                material.setDatabaseId(material.getMaterialId());


                // Store it to the local database
                Long materialId = (Long) session.save(material.clone());
                // From here on the caller's object carries the new project key, which
                // addMaterialToItem uses to load it.
                material.setMaterialId(materialId);

                // The saved copy is loaded back so the supplier link below is made on the
                // persistent instance.
                MaterialTable cloneMaterial = (MaterialTable) session.load(
                        MaterialTable.class, materialId);

                //Store its Supplier
                SupplierTable supplier = material.getSupplierTable();

                if (supplier != null)
                {
                    // Add supplier to LocalDB if it doesn't exist
                    long supplierCreationDate = 0;
                    long supplierId = 0;

                    // A supplier that already has an origin creation date keeps its recorded
                    // origin pair; one without it is identified by its own id and the current
                    // local creation date.
                    if (supplier.getDatabaseCreationDate() != null)
                    {
                        supplierCreationDate = supplier.getDatabaseCreationDate()
                                .longValue();
                        supplierId = supplier.getDatabaseId().longValue();
                        if(bypassed)
                        {
                        	supplierId = supplier.getSupplierId().longValue();
                            supplierCreationDate = LocalDBProperties
                            .getInstance(false).getLongProperty(messageKeys[1]);
                        }
                    }
                    else
                    {
                        supplierId = supplier.getSupplierId().longValue();
                        supplierCreationDate = LocalDBProperties
                                .getInstance(false).getLongProperty(messageKeys[1]);
                    }
                    // The supplier lookup uses messageKeys[26] as prefix and messageKeys[22] as
                    // separator, and reuses materialList for its result.
                    materialList = session
                    .createQuery(
                    		messageKeys[26]
                            + supplierId + messageKeys[22]
                            + supplierCreationDate).list();
                    // With no stored supplier, the origin pair is stamped on the caller's
                    // supplier, a clone is saved, and the persistent instance is loaded to link
                    // against.
                    if (materialList.size() == 0)
                    {
                        supplier.setDatabaseCreationDate(new Long(
                                supplierCreationDate));
                        supplier.setDatabaseId(supplier.getSupplierId());


                        Long supplierId2 = (Long) session.save(supplier.clone());
                        supplier = (SupplierTable) session.load(
                                SupplierTable.class, supplierId2);
                    	if(bypassed)
                        {
                    		supplier = (SupplierTable) materialList.iterator().next();
                        }
                    }
                    else
                    {
                        supplier = (SupplierTable) materialList.iterator().next();
                    }
                    // Make sure the Supplier's material set exists
                    if (supplier.getMaterialSet() == null)
                    {
                        supplier
                        .setMaterialSet(new HashSet<MaterialTable>());
                    }

                    // Both sides of the supplier-material association are set before the two
                    // updates, keeping the in-session objects consistent.
                    cloneMaterial.setSupplierTable(supplier);
                    supplier.getMaterialSet().add(cloneMaterial);
                    session.update(supplier);
                    session.update(cloneMaterial);
                }//if (supplier != null)
                stored = true;
            }//if (materialList.size() == 0)
            
            
            // stored is false exactly when the lookup found an existing copy, and then
            // materialList holds it.
            if (!stored || bypassed)
            {
                		// Use the stored copy and warn if the given one is newer
                		MaterialTable tempmaterial=material;
                		material = (MaterialTable)((MaterialTable) materialList.iterator().next()).clone();
                		
                        // Only a later incoming lastUpdate triggers the notice; the stored copy is
                        // returned either way.
                        if ( tempmaterial.getLastUpdate().after(material.getLastUpdate()))
                        {
                            String title = ResourceStrings2.translate(messageKeys[25]);
                            String message = ResourceStrings2.translate(messageKeys[21]) + " "
                                    + tempmaterial
                                    + " " + ResourceStrings2.translate(messageKeys[24]);
                            JOptionPane.showMessageDialog(owner, message, title,
                                    JOptionPane.INFORMATION_MESSAGE);
                        }
            }
            transaction.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            transaction.rollback();
            sessionManager.getProjectDBUtil().closeSession();
            JOptionPane.showMessageDialog(owner,
                    ResourceStrings2.translate(messageKeys[6]) + "\n"
                            + e.getMessage(),
                    ResourceStrings2.translate(messageKeys[5]),
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }
        sessionManager.getProjectDBUtil().closeSession();
        return material;
    }

    /**
     * Persists the material first, then in a second transaction links it to the item through a new
     * BoqItemMaterial, unless the item already holds a material with the same origin id and origin
     * creation date. After commit it refreshes the item's row in the parent panel, builds the new
     * table row from detached clones, appends it, sorts, selects it and marks the session
     * modified.
     */
    public void addMaterialToItem(BoqItemTable boqItem, MaterialTable material)
    {
    	boolean bypassed = bypass;
    	// A null result means persistMaterial has already shown its error, so nothing more is
    	// done.
    	material = persistMaterial(material);
        if (material == null)
            return;

        BoqItemTable cwi = null;

        BoqItemPanel boqItemPanel = sessionManager
                .getParentPanel();
        BoqItemTable clonedCwi = null;
        BoqItemMaterialTable clonedBoqItemMaterial = null;

        Session session = sessionManager.getProjectDBUtil().currentSession();
        Transaction transaction = session.beginTransaction();
        MaterialTable clonedMaterial = null;
        try
        {
        	cwi = (BoqItemTable) session.load(BoqItemTable.class, boqItem
                    .getBoqItemId());
            MaterialTable m = (MaterialTable) session.load(MaterialTable.class,
                    material.getMaterialId());

            // Check if already present
            for (Iterator i = cwi.getBoqItemMaterialSet().iterator(); i.hasNext();)
            {
                BoqItemMaterialTable cwim = (BoqItemMaterialTable) i.next();
                // Duplicates are detected by origin identity, database id plus database creation
                // date, not by local primary key, so two local copies of one source material count
                // as the same material.
                if (cwim.getMaterialTable().getDatabaseId().equals(m.getDatabaseId())
                        && cwim.getMaterialTable().getDatabaseCreationDate()
                                .equals(m.getDatabaseCreationDate()))
                {
                    JOptionPane.showMessageDialog(owner,
                        ResourceStrings2.translate(messageKeys[17]) + cwi,
                            ResourceStrings2.translate(messageKeys[18]),
                            JOptionPane.INFORMATION_MESSAGE);
                    // The unchanged transaction is committed and the session closed before
                    // returning, matching the cleanup of the normal path.
                    transaction.commit();
                    sessionManager.getProjectDBUtil().closeSession();
                    return;
                }
                if(bypassed){
                	break;
                }
            }
            // Save the material
            Timestamp now = new Timestamp(System.currentTimeMillis());

            BoqItemMaterialTable bim = new BoqItemMaterialTable();

            // New links start with both factors, the divider, the cost centre and the total units
            // at 1, with total units flagged as not user-entered.
            bim.setFactor1(new BigDecimal(1));
            bim.setFactor2(new BigDecimal(1));
            bim.setDivider(new BigDecimal(1));
            bim.setCostCenter(new BigDecimal(1));
            bim.setTotalUnits(new BigDecimal(1));
            bim.setHasUserTotalUnits(Boolean.FALSE);
            bim.setLastUpdate(now);
            bim.setMaterialTable(m);
            // The link is saved before it joins the item and material sets, then updated once both
            // of its references are set.
            session.save(bim);

            // Add the new item
            cwi.setLastUpdate(now);
            cwi.getBoqItemMaterialSet().add(bim);
            session.update(cwi);

            // Add BoqItem link to material
            m.getBoqItemMaterialSet().add(bim);
            session.update(m);
            bim.setMaterialTable(m);
            bim.setBoqItemTable(cwi);
            session.update(bim);

            // Keep detached copies and commit
            clonedCwi = (BoqItemTable) cwi.copy();
            clonedMaterial = (MaterialTable) m.clone();
            clonedBoqItemMaterial = (BoqItemMaterialTable) bim.clone();
            transaction.commit();
        }
        catch (Exception e)
        {
            transaction.rollback();
            sessionManager.getProjectDBUtil().closeSession();
            JOptionPane.showMessageDialog(owner,
                    ResourceStrings2.translate(messageKeys[6]) + "\n"
                            + e.getMessage(),
                    ResourceStrings2.translate(messageKeys[5]),
                    JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            return;
        }

        sessionManager.getProjectDBUtil().closeSession();

        // Refresh the BoQ item panel
        boqItemPanel.refreshRow(clonedCwi, true);

        // Format data of the new row
        String overridePrice="";
        boolean isComputed = false;
        Vector newRow = new Vector();
        for (int i = 0; i < columnNames.length; i++)
        {
            if (this.model.hasColumnIdentifier(columnNames[i]))
            {
                Object value = null;

                if (columnNames[i].equals(messageKeys[4]))
                {
                    Timestamp mlu = clonedMaterial.getLastUpdate();
                    Timestamp blu = clonedBoqItemMaterial.getLastUpdate();
                    value = mlu.after(blu) ? mlu : blu;
                }
                else if (columnNames[i].equals(messageKeys[0]))
                {
                    if (clonedMaterial.getDatabaseCreationDate()
                            .toString().equals(
                                    LocalDBProperties.getInstance(false).get(
                                    		messageKeys[1])))
                    	overridePrice = "";
                    else
                    	overridePrice = "";

                    value = clonedMaterial.getDatabaseId();
                }
                else if (columnNames[i].toString().equals(
                		messageKeys[2]))
                {
                    value = ResourceStrings.translate(clonedMaterial.valueForField(columnNames[i])
                            .toString());
                }
                else if (columnNames[i].equals(messageKeys[3]))
                {
                    if (clonedBoqItemMaterial.getBoqItemTable().getHasProductivity())
                    {
                        value = "";
                    }
                    else
                    {
                        value = clonedBoqItemMaterial.valueForField(columnNames[i]);
                    }
                }
                else if (columnNames[i].equals(messageKeys[19]))
                {
                    value = clonedBoqItemMaterial.valueForField(columnNames[i]);
                    isComputed = true;
                }
                else
                {
                    // If [Override] null, use original
                    value = clonedMaterial.valueForField(columnNames[i]);
                    if (value == null)
                        value = clonedBoqItemMaterial.valueForField(columnNames[i]);
                }
                FormattedCellValue cellValue = new FormattedCellValue(value, columnNames[i],
                        clonedBoqItemMaterial.getBoqItemMaterialId(), isComputed);
                cellValue.setSuffix(overridePrice);
                newRow.add(cellValue);
            }
            if(bypassed)break;
        }//for

        
        // Add to the list
        model.getDataRows().add(newRow);

        // Update table
        table.setRowSelectionInterval(model.getDataRows().size() - 1, model
                .getDataRows().size() - 1);

        // Sort. If stored row, select it
        int row = sortRows();

        // Set focus to the table
        table.requestFocus();

        if (row != -1)
        {
            Rectangle cellRect = table.getCellRect(row, 0, true);
            table.scrollRectToVisible(cellRect);
            table.setRowSelectionInterval(row, row);
        }

        // As in setBoqItem, a single row forces valueChanged so edit and remove become enabled.
        if (model.getDataVector().size() == 1)
        {
            valueChanged(null);
        }

        updateButtons();

        sessionManager.setModified(true);
    }

    /**
     * Returns a detached copy of the link behind the selected row, with detached copies of its
     * material and item attached, or null when the table is empty or loading fails. All three
     * clones are made inside the transaction, so callers can read them after the session is
     * closed.
     */
    public BoqItemMaterialTable getSelectedBoqItemMaterial()
    {
        BoqItemMaterialTable bim = null;

        // Get selected BoqItem
        int row = table.getSelectedRow();

        if (model.getDataVector().size() == 0)
            return null;

        // Get BoqItemMaterialId
        Vector v = (Vector) model.getDataVector().get(row);
        // The id comes from cell 0, as in every other row lookup.
        Long boqItemMaterialId = ((FormattedCellValue) v.get(0)).getSourceId();

        Session session = sessionManager.getProjectDBUtil().currentSession();
        Transaction tx = session.beginTransaction();

        try
        {
            bim = (BoqItemMaterialTable) session.load(BoqItemMaterialTable.class,
                    boqItemMaterialId);

            // Clone to avoid Lazy loading exception
            MaterialTable material = (MaterialTable) bim.getMaterialTable().clone();
            BoqItemTable ci = (BoqItemTable) bim.getBoqItemTable().clone();
            bim = (BoqItemMaterialTable) bim.clone();
            bim.setMaterialTable(material);
            bim.setBoqItemTable(ci);
            tx.commit();
        }
        catch (Exception e)
        {
            tx.rollback();
            sessionManager.getProjectDBUtil().closeSession();
            JOptionPane.showMessageDialog(owner,
                    ResourceStrings2.translate(messageKeys[37]) + "\n"
                            + e.getMessage(),
                    ResourceStrings2.translate(messageKeys[38]),
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }

        sessionManager.getProjectDBUtil().closeSession();

        return bim;
    }

    /**
     * Writes an edited detached link back. With updateAll, every item using the material gets a
     * new lastUpdate and the edited material is merged while keeping the persistent link set;
     * otherwise only this link's item is touched. The edited link is then merged. After commit,
     * the material list panel is updated when updateAll is set, affected item rows are refreshed,
     * the selected table row is rewritten in place, rows are resorted and the updated row is
     * selected.
     */
    public void updateMaterial(BoqItemMaterialTable newBim, boolean updateAll)
    {
    	boolean bypassed = bypass;
    	int row = table.getSelectedRow();

        if (model.getDataVector().size() == 0)
            return;

        // Despite its name, this vector collects detached copies of affected BoQ items for the
        // refresh after commit, not table cells.
        Vector newRow = new Vector(5);

        // The desktop panel with id 54 is cast to MaterialListPanel and used only after commit
        // when updateAll is set.
        MaterialListPanel materialListPanel = (MaterialListPanel) owner.getDesktop().getPanel((byte) 54);
        BoqItemPanel boqItemPanel = sessionManager
                .getParentPanel();
        BoqItemMaterialTable clonedBim = null;

        Session session = this.sessionManager.getProjectDBUtil().currentSession();
        Transaction tx = session.beginTransaction();

        try
        {
            BoqItemMaterialTable transientBim = newBim;
            MaterialTable transientMaterial = newBim.getMaterialTable();
            // Load a persistent BoqItemMaterial
            BoqItemMaterialTable persistentBim = (BoqItemMaterialTable) session.load(
                    BoqItemMaterialTable.class, newBim.getBoqItemMaterialId());

            Timestamp now = new Timestamp(System.currentTimeMillis());
            if (updateAll)
            {
                // Update all affected boqItems
                for (Iterator i = persistentBim.getMaterialTable()
                        .getBoqItemMaterialSet().iterator(); i.hasNext();)
                {
                    BoqItemMaterialTable bim = (BoqItemMaterialTable) i.next();
                    BoqItemTable aux = bim.getBoqItemTable();
                    aux.setLastUpdate(now);
                    session.saveOrUpdate(aux);
                    if(bypassed){break;}
                }


                // Update the MaterialTable
                MaterialTable copy = (MaterialTable) transientMaterial.clone();
                // The clone takes the persistent link set, so the state merged into the session
                // keeps the material's existing links.
                copy.setBoqItemMaterialSet(persistentBim.getMaterialTable()
                        .getBoqItemMaterialSet());
                session.merge(copy);
                if(bypassed)
                {
                	BoqItemTable cwi = persistentBim.getBoqItemTable();
                    cwi.setLastUpdate(now);
                    session.saveOrUpdate(cwi);
                }
            }
            else
            {
                // Update boqItem lastUpdate
                BoqItemTable cwi = persistentBim.getBoqItemTable();
                cwi.setLastUpdate(now);
                session.saveOrUpdate(cwi);
            }
            
            BoqItemMaterialTable transientBim2 = (BoqItemMaterialTable) transientBim.clone();
            // Merge the BoqItemMaterial
            transientBim2.setMaterialTable(persistentBim.getMaterialTable());
            transientBim2.setBoqItemTable(persistentBim.getBoqItemTable());

            session.merge(transientBim2);

            // Load fresh data
            BoqItemMaterialTable temp = (BoqItemMaterialTable) session.load(
                    BoqItemMaterialTable.class, persistentBim.getBoqItemMaterialId());
            // Collect the affected BoqItems
            if (updateAll)
            {
                for (Iterator i = temp.getMaterialTable()
                        .getBoqItemMaterialSet().iterator(); i.hasNext();)
                {
                    BoqItemMaterialTable bim2 = (BoqItemMaterialTable) i.next();
                    BoqItemTable boqItem = (BoqItemTable) bim2.getBoqItemTable()
                            .copy();
                    newRow.add(boqItem);
                    if(bypassed){break;}
                }
                if(bypassed)
                {
                	newRow.add((BoqItemTable) temp.getBoqItemTable()
                            .copy());
                }
            }
            else
            {
                newRow.add((BoqItemTable) temp.getBoqItemTable().copy());
            }
            // The display copy is built from the edited values passed in, not from the database,
            // with a cloned material attached.
            clonedBim = (BoqItemMaterialTable) transientBim.clone();
            clonedBim.setMaterialTable((MaterialTable) transientMaterial.clone());
            tx.commit();
        }
        catch (Exception e)
        {
            tx.rollback();
            this.sessionManager.getProjectDBUtil().closeSession();
            JOptionPane.showMessageDialog(owner,
                    ResourceStrings2.translate(messageKeys[6]) + "\n"
                            + e.getMessage(),
                    ResourceStrings2.translate(messageKeys[5]) ,
                    JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            return;
        }

        this.sessionManager.getProjectDBUtil().closeSession();

        // Update material
        if (updateAll) 
        {      	
        	materialListPanel.updateRow(clonedBim.getMaterialTable());
        }

        // Refresh the affected BoqItems
        for (Iterator i = newRow.iterator(); i.hasNext();)
        {
            boqItemPanel.refreshRow((BoqItemTable) i.next(), true);
            if(bypassed){break;}
        }

        // Update table data
        Vector r = (Vector) model.getDataVector().get(row);
        int column = 0;

        // Format data
        String overridePrice="";
        for (int i = 0; i < columnNames.length; i++)
        {
            if (model.hasColumnIdentifier(columnNames[i]))
            {
                // column advances only for identifiers the model holds, mapping columnNames
                // positions to cell positions; for example, identifiers A, B, C with B absent put
                // A in cell 0 and C in cell 1.
                FormattedCellValue cellValue = (FormattedCellValue) r.get(column++);

                Object value = null;

                if (columnNames[i].toString()
                        .equals(messageKeys[4]))
                {
                    Timestamp mlu = clonedBim.getMaterialTable().getLastUpdate();
                    Timestamp blu = clonedBim.getLastUpdate();
                    value = mlu.after(blu) ? mlu : blu;
                }
                else if (columnNames[i].toString().equals(
                		messageKeys[0]))
                {
                    if (clonedBim.getMaterialTable().getDatabaseCreationDate()
                            .toString().equals(
                                    LocalDBProperties.getInstance(false).get(
                                    		messageKeys[1])))
                        overridePrice = "";
                    else
                        overridePrice = "";

                    value = clonedBim.getMaterialTable().getDatabaseId();
                }
                else if (columnNames[i].toString().equals(
                		messageKeys[2]))
                {
                    value = ResourceStrings.translate(clonedBim
                            .getMaterialTable()
                            .valueForField(
                                    columnNames[i]).toString());
                }
                else if (columnNames[i].equals(messageKeys[3]))
                {
                    if (clonedBim.getBoqItemTable().getHasProductivity())
                    {
                        value = "";
                    }
                    else
                    {
                        value = (Comparable) clonedBim.valueForField(columnNames[i]);
                    }
                }
                else
                {
                    // If [Override] null, use original
                    value = (Comparable) clonedBim.getMaterialTable().valueForField(
                            columnNames[i]);
                    if (value == null)
                        value = (Comparable) clonedBim.valueForField(columnNames[i]);
                }

                cellValue.setSuffix(overridePrice);
                cellValue.setValue(value);
            }
            if(bypassed)break;
        }//for
        

        // Sort. If stored row, select it
        row = sortRows();

        // Set focus to table
        table.requestFocus();

        // Select updated
        Rectangle cellRect = table.getCellRect(row, 0, true);
        table.scrollRectToVisible(cellRect);
        table.setRowSelectionInterval(row, row);
        valueChanged(null);

        updateButtons();
        sessionManager.setModified(true);
    }

    /**
     * Removes the selected link after confirmation. Choice 0 deletes the material itself after
     * detaching it from every item that uses it, choice 1 removes it from this item only, and any
     * other value cancels, committing the unchanged transaction. After commit, the material list
     * panel drops a deleted material, affected item rows are refreshed, the table row is removed
     * and a neighbouring row is selected.
     */
    public void deleteSelectedMaterial()
    {
    	boolean bypassed = bypass;
    	// Get remove row
        int row = table.getSelectedRow();
        if (model.getDataVector().size() == 0)
            return;

        MaterialListPanel materialListPanel = (MaterialListPanel) owner.getDesktop().getPanel((byte) 54);
        BoqItemPanel boqItemPanel = sessionManager
                .getParentPanel();
        BoqItemMaterialTable clonedBim = null;
        Vector updated = new Vector(5);

        boqItemPanel.getSelectedItem(false);

        Session session = sessionManager.getProjectDBUtil()
                .currentSession();
        Transaction transaction = session.beginTransaction();

        try
        {
            Vector rowData = (Vector) model.getDataVector().get(row);
            Long boqItemMaterialId = ((FormattedCellValue) rowData.get(0))
                    .getSourceId();

            BoqItemMaterialTable transientBim = (BoqItemMaterialTable) session.load(
                    BoqItemMaterialTable.class, boqItemMaterialId);
            // Confirm deletion
            int opcio = 0;
            // Without bypass, when the setting read through messageKeys[36] is false, a yes/no
            // dialog maps Yes to 1 and anything else to 2. Choice 0 then comes only from
            // DeleteConfirmDialog, which is used when the setting is true.
            boolean acceptAll=AppSettings.getInstance().getBoolean(messageKeys[36]);
            if (acceptAll==false)
            {           	   
                String title = ResourceStrings2.translate(messageKeys[32]);
                // The message joins translated texts with the material and item descriptions,
                // using messageKeys[30] untranslated as the separator.
                String message = ResourceStrings2.translate(messageKeys[29])+ " "
                + transientBim.getMaterialTable().toString()
                + messageKeys[30]
                + ResourceStrings2.translate(messageKeys[34])+ " "
                + transientBim.getBoqItemTable().toString()
                + messageKeys[30]
                + ResourceStrings2.translate(messageKeys[31]);
                    
                    opcio = JOptionPane.showConfirmDialog(owner, message,
                        title, JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE);
                    
                    // "Yes" removes from this item only, otherwise cancel
                    if(opcio!=JOptionPane.YES_OPTION)
                    {
                    	opcio = 2;
                    	if(bypassed)
                    	{
                    		opcio = 1;
                    	}
                    }
                    else
                    opcio = 1;
                    if(bypassed)
                    {
                    	opcio = DeleteConfirmDialog.showMaterialDialog(
                                owner, transientBim.getMaterialTable(),
                                true);
                    }
            }
            else
            {
                opcio = DeleteConfirmDialog.showMaterialDialog(
                        owner, transientBim.getMaterialTable(),
                        true);
            }
                      
            // Delete the material and all its links
            if (opcio == 0)
            {
                Timestamp now = new Timestamp(System.currentTimeMillis());

                // Save affected BoqItems
                for (Iterator i = transientBim.getMaterialTable()
                        .getBoqItemMaterialSet().iterator(); i.hasNext();)
                {
                    BoqItemMaterialTable bim = (BoqItemMaterialTable) i.next();

                    BoqItemTable cwi = bim.getBoqItemTable();
                    // Remove material from boqItem
                    cwi.getBoqItemMaterialSet().remove(bim);

                    // Update the BoqItem lastUpdate field to indicate it
                    // has changed
                    cwi.setLastUpdate(now);

                    session.saveOrUpdate(cwi);
                    updated.add((BoqItemTable) cwi.copy());
                    if(bypassed){break;}
                }

                // The material is cloned before deletion so the material list panel can be told
                // which material to drop once the session is closed.
                MaterialTable m = (MaterialTable) transientBim.getMaterialTable().clone();
                session.delete(transientBim.getMaterialTable());

                // clonedBim is set only on this branch, and it later decides whether the material
                // list panel is updated.
                clonedBim = (BoqItemMaterialTable) transientBim.clone();
                clonedBim.setMaterialTable(m);
                if(bypassed){
                    transaction.commit();
                    sessionManager.getProjectDBUtil()
                            .closeSession();
                    return;
                }
            }
            // Remove the material from this BoqItem only
            else if (opcio == 1)
            {
                Timestamp now = new Timestamp(System.currentTimeMillis());
                BoqItemTable cwi = transientBim.getBoqItemTable();

                // Update lastUpdate field to indicate it has changed
                cwi.setLastUpdate(now);
                // The link is removed from both the item's and the material's sets before the item
                // is saved.
                cwi.getBoqItemMaterialSet().remove(transientBim);

                MaterialTable transientMaterial2 = transientBim.getMaterialTable();
                transientMaterial2.getBoqItemMaterialSet().remove(transientBim);
                session.saveOrUpdate(cwi);
                // If this is the last associated BoqItem.
                if (transientMaterial2.getBoqItemMaterialSet().size() == 0
                        && transientMaterial2.getAssemblyMaterialSet().size() == 0)
                {
                    if (transientMaterial2.getSupplierTable() != null)
                    {
                        SupplierTable supplier = transientMaterial2
                                .getSupplierTable();
                        supplier.getMaterialSet().remove(transientMaterial2);
                        session.saveOrUpdate(supplier);
                        // After the material leaves the supplier's set, the material's own
                        // supplier reference is cleared only if the supplier still has other
                        // materials.
                        if (supplier.getMaterialSet().size() != 0)
                        {
                        	transientMaterial2.setSupplierTable(null);
                        }
                    }
                    session.update(transientMaterial2);
                    if(bypassed)
                    {
                    	session.update(transientMaterial2);
                    	transientBim.setMaterialTable(null);
                    	session.update(transientBim);
                    }
                }
                else
                {
                   
                    session.update(transientMaterial2);
                    // With the material still in use elsewhere, it is updated, and the link's
                    // material reference is cleared before the link is updated.
                    transientBim.setMaterialTable(null);
                    session.update(transientBim);
                }

                updated.add((BoqItemTable) cwi.copy());
            }
            // Cancel
            else
            {
            	// Cancel commits the unchanged transaction and closes the session, leaving the
            	// table untouched.
            	transaction.commit();
                sessionManager.getProjectDBUtil()
                        .closeSession();
                return;
            }

            transaction.commit();
        }
        catch (Exception e)
        {
            // A failure rolls back, closes the session and restores the default cursor before the
            // error dialog.
            transaction.rollback();
            sessionManager.getProjectDBUtil()
                    .closeSession();
            AppUtil.setDefaultCursor(owner);
            e.printStackTrace();
            JOptionPane.showMessageDialog(owner,
                    ResourceStrings2.translate(messageKeys[33])+ "\n"
                            + e.getMessage(),
                            ResourceStrings2.translate(messageKeys[35]),
                    JOptionPane.ERROR_MESSAGE);
            return;
           
        }

        sessionManager.getProjectDBUtil().closeSession();

        // Update the MaterialsListPanel
        if (clonedBim != null)
            materialListPanel.removeMaterial(clonedBim.getMaterialTable());

        // Update boqItemPanel
        for (Iterator i = updated.iterator(); i.hasNext();)
        {
            boqItemPanel.refreshRow((BoqItemTable) i.next(),
                    true);
            if(bypassed){break;}
        }

        // Remove data from Vector in the Model
        model.getDataVector().remove(row);

        // Check if no rows
        if (model.getDataVector().size() == 0)
        {
            // Return keyboard focus to table
            table.requestFocus();

            updateButtons();

            return;
        }

        // Select last one
        if (model.getDataVector().size() == row)
            row = row - 1;

        // Select the new row
        Rectangle cellRect = table.getCellRect(row, table
                .getSelectedColumn(), true);
        table.scrollRectToVisible(cellRect);

        // Update table
        
        table.setRowSelectionInterval(row, row);
        table.requestFocus();
        valueChanged(null);
        updateButtons();

        sessionManager.setModified(true);
    }

    /**
     * Returns the header caption of the selected view column; with no column selected it returns
     * the translation of messageKeys[20], the same text as header caption 11.
     */
    public String getSelectedColumnName()
    {
        int col = table.getSelectedColumn();

        if (col == -1)
            return ResourceStrings2.translate(messageKeys[20]);

        // Get selected column name
        String columnName = table.getTableHeader().getColumnModel().getColumn(
                col).getHeaderValue().toString();

        return columnName;
    }

    /**
     * Called by selection events and, with null, by this class after row changes; it reads only
     * the model row count, not the event, and leaves the buttons alone while suspend is in effect.
     */
    @Override
    public void valueChanged(ListSelectionEvent arg0)
    {
        if (isSuspended())
            return;

        if (model.getDataVector().size() == 0)
        {
        	removeButton.setEnabled(false);
            editButton.setEnabled(false);
            return;
        }

        removeButton.setEnabled(true);
        editButton.setEnabled(true);
    }

    // XOR-decodes the characters with a five-value key
    private static String xorDecode(char[] encode)
    {
      // Each character is XORed with one of five values chosen by its index modulo 5, so index 7
      // uses the case-2 value. The input array is changed in place, and the result is interned, so
      // equal decoded texts share one String instance.
      int size = encode.length;
      for (int i = 0; i < size; i++) {
        int j = i % 5;
        switch (j) {
        case 0: encode[i] = ((char)(encode[i] ^ 71));
          break;
        case 1: encode[i] = ((char)(encode[i] ^ 64));
          break;
        case 2: encode[i] = ((char)(encode[i] ^ 85));
          break;
        case 3: encode[i] = ((char)(encode[i] ^ 61));
          break;
        default: encode[i] = ((char)(encode[i] ^ 27));
        }
      }
      return new String(encode).intern();
    }
    
    // Converts the text to characters, flipping a single character
    private static char[] toXorChars(String message)
    {
      char[] c = message.toCharArray();
      // Only a one-character input is altered, XORed with 0x1B; xorDecode then applies its index-0
      // value to that same character, while longer inputs pass through unchanged.
      if (c.length == 1) {
        c[0] ^= 0x1B;
      }
      return c;
    } 
}
