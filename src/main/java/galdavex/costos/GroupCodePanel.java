/*
 * Shows group code records from the local Hibernate database in a sortable Swing table with a
 * detail pane and toolbar, and adds, edits, copies, pastes, deletes and batch-edits them. Each
 * database operation opens a session, commits or rolls back, and closes it. It then rewrites the
 * row vectors in tableModel, re-sorts through sortRows, restores the selection and calls
 * valueChanged, setStatus and buildContent. Renaming or deleting a code also rewrites the
 * code-and-title string kept by seven other record types, and hands the changed copies to their
 * panels after commit. Column layout and sort settings round-trip through AppSettings.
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
import galdavex.common.db.local.GroupCodeTable;
import galdavex.common.db.local.GroupCodeTableList;
import galdavex.common.db.local.LaborTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.SubcontractorTable;
import galdavex.common.db.local.SupplierTable;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.jfree.report.JFreeReport;

/**
 * The GroupCodePanel shows a table of group codes.
 */
public class GroupCodePanel extends ReportBase implements ListSelectionListener {

    /**
     * Main frame used as the parent of every dialog and as the key for the singleton menu bar,
     * toolbars, clipboard helper and progress dialog. Through getDesktop() it also reaches the
     * other open panels.
     */
    protected MainFrame context = null;
    /**
     * Table whose columns are added by hand in initComponents. Its row order is rewritten by
     * sortRows, and column reordering is locked while the panel is dirty.
     */
    protected ReorderLockTable table = null;
    /**
     * Toolbar buttons created in initComponents and bound to ActionHandler actions. buildContent,
     * markDirty, valueChanged and clearRows switch them on and off as the row count and dirty
     * state change.
     */
    protected JButton editButton = null;
    protected JButton addButton = null;
    protected JButton removeButton = null;
    protected JButton filterButton = null;
    protected JButton viewButton = null;
    protected JButton copyButton = null;
    protected JButton clearButton = null;
    protected JButton settingsButton = null;
    /**
     * Read-only pane showing the details text of the selected record. valueChanged fills it, and
     * it is emptied whenever the table ends up with no rows.
     */
    protected WrappedTextArea detailArea = null;
    /**
     * Without the add, edit and remove buttons it holds seven components: the settings button, a
     * spacer panel, a separator and four buttons. onHide uses that count to tell whether the edit
     * buttons are present.
     */
    protected JToolBar toolBar = null;
    /**
     * Each row is a Vector of FormattedCellValue, one per displayed field in columnFields order,
     * and every cell carries the record id. The code reaches the row list both through dataRows()
     * and through getDataVector().
     */
    protected ColumnIndexedTableModel tableModel = null;
    protected HeaderCellRenderer3 headerRenderer = null;
    protected StatusCellRenderer cellRenderer = null;
    /**
     * Popup listener on the table body; buildContent and markDirty decide which of its menu items
     * are enabled.
     */
    protected TablePopupListener tableMouseListener = null;
    /**
     * Header mouse handler; its column menu is shared with the settings-button popup.
     */
    protected ColumnHeaderMouseHandler headerMouseListener = null;
    /**
     * Popup opened by the settings button. buildContent asks it whether row height can still be
     * raised or lowered and enables its items to match.
     */
    protected RowHeightPopupMenu2 toolbarListener = null;
    protected boolean loaded = false;
    protected TableColumn headerColumn = null;
    protected JScrollPane tableScroll = null;
    /**
     * Vertical split between the table and the detail pane, with the divider set from
     * DIVIDER_LOCATION.
     */
    protected JSplitPane splitPane = null;
    /**
     * Position in the column model (view order) of the sort column. It is read from AppSettings at
     * start-up and written back by saveColumnSettings.
     */
    protected int sortColumnIndex = 0;
    /**
     * Saved sort direction; sortRows hands ColumnComparator its negation.
     */
    protected boolean sortDescending;
    protected JPanel bottomPanel = null;
    
    /**
     * Owning dialog when the panel is built with the dialog constructor, null when it is bound to
     * a tree node. While it is null, this panel also drives the global menu bar and toolbars and
     * pushes every change to the code table of GroupCodeDialog3.getInstance(context).
     */
    protected GroupCodeDialog3 cache;
    
    /**
     * Record whose field is copied, the field name, and the selected row indices used by
     * applyBatchEdit. applyBatchEdit reads all three and clears them to null after each attempt,
     * whether it succeeds or fails.
     */
    protected GroupCodeTable batchSource = null;
    protected String batchField = null;
    protected int[] batchRows = null;    
    
    //this tells the program if we are in multidelete mode or multicopy mode
    boolean multiSelect = false;
    //fallback row to select when no row is selected
    int anchorRow = 0;
    /**
     * saveColumnSettings does nothing while this is false; it starts true.
     */
    boolean initialized = true;
    
    /**
     * XORs each character in place with a key value picked by its index modulo 5, so the caller's
     * array is overwritten. The result is returned as an interned String.
     */
    private static String decode(char[] c) {        
        for (int i=0, n=c.length; i<n; i++) {
            char a = c[i];
            char b;
            switch(i%5) {
                case 0: b=110; break;
                case 1: b=125; break;
                case 2: b=84; break;
                case 3: b=49; break;
                default: b = 1;
            }
            c[i] = (char) (a ^ b);
        }
        return new String(c).intern(); 
    }

    /**
     * Turns the literal into an array for decode. A one-character input also has its lowest bit
     * flipped first, so decode receives it already altered.
     */
    private static char[] toChars(String src) {
        char[] c = src.toCharArray();
        if (c.length== 1) //single characters are additionally flipped
            c[0] = (char) (c[0]^1);
        return c;
    }

    
    // Code metadata
    static final String columnFields[];

    /**
     * Initial divider position: the stored integer setting minus 45. A stored 300 puts the divider
     * at 255 pixels.
     */
    private static final int DIVIDER_LOCATION;
    /**
     * This is the list of columns we offer in this view.
     */
    public static final String[] columnTitles;

    
    /**
     * Eighty-one strings indexed 0 to 80, decoded once when the class loads. They serve as
     * settings keys, resource keys for ResourceStrings2, HQL fragments and layout constraints, so
     * the index numbers used in calls must keep matching this order.
     */
    private static final String[] messages = new String[]{
        decode(toChars("")), /* 0 */                
        decode(toChars("")), /* 1 */
        decode(toChars("")), /* 2 */
        decode(toChars("")), /* 3 */
        decode(toChars("")), /* 4 */
        decode(toChars("")), /* 5 */
        decode(toChars("")), /* 6 */
        decode(toChars("")), /* 7 */
        decode(toChars("")), /* 8 */
        decode(toChars("")), /* 9 */
        decode(toChars("")), /* 10 */
        decode(toChars("")), /* 11 */
        decode(toChars("")), /* 12 */
        decode(toChars("")), /* 13 */
        decode(toChars("")), /* 14 */
        decode(toChars("")), /* 15 */
        decode(toChars("")), /* 16 */
        decode(toChars("")), /* 17 */
        decode(toChars("")), /* 18 */
        decode(toChars("")), /* 19 */
        decode(toChars("")), /* 20 */
        decode(toChars("")), /* 21 */
        decode(toChars("")), /* 22 */
        decode(toChars("")), /* 23 */
        decode(toChars("")), /* 24 */
        decode(toChars("")), /* 25 */
        decode(toChars("")), /* 26 */
        decode(toChars("")), /* 27 */
        decode(toChars("")), /* 28 */
        decode(toChars("")), /* 29 */
        decode(toChars("")), /* 30 */
        decode(toChars("")), /* 31 */
        decode(toChars("")), /* 32 */
        decode(toChars("")), /* 33 */
        decode(toChars("")), /* 34 */
        decode(toChars("")), /* 35 */
        decode(toChars("")), /* 36 */
        decode(toChars("")), /* 37 */
        decode(toChars("")), /* 38 */
        decode(toChars("")), /* 39 */
        decode(toChars("")), /* 40 */      
        decode(toChars("")), /* 41 */       
        decode(toChars("")), /* 42 */        
        decode(toChars("")), /* 43 */
        decode(toChars("")), /* 44 */
        decode(toChars("")), /* 45 */
        decode(toChars("")), /* 46 */                                       
        decode(toChars("")), /* 47 */
        decode(toChars("")), /* 48 */
        decode(toChars("")), /* 49 */
        decode(toChars("")), /* 50 */
        decode(toChars("")), /* 51 */
        decode(toChars("")), /* 52 */
        decode(toChars("")), /* 53 */
        decode(toChars("")), /* 54 */
        decode(toChars("")), /* 55 */
        decode(toChars("")), /* 56 */
        decode(toChars("")), /* 57 */
        decode(toChars("")), /* 58 */
        decode(toChars("")), /* 59 */
        decode(toChars("")), /* 60 */
        decode(toChars("")), /* 61 */
        decode(toChars("")), /* 62 */        
        decode(toChars("")), /* 63 */
        decode(toChars("")), /* 64 */
        decode(toChars("")), /* 65 */
        decode(toChars("")), /* 66 */  
        decode(toChars("")), /* 67 */
        decode(toChars("")), /* 68 */
        decode(toChars("")), /* 69 */  
        decode(toChars("")), /* 70 */
        decode(toChars("")), /* 71 */
        decode(toChars("")), /* 72 */
        decode(toChars("")), /* 73 */
        decode(toChars("")), /* 74 */  
        decode(toChars("")), /* 75 */
        decode(toChars("")), /* 76 */
        decode(toChars("")), /* 77 */
        decode(toChars("")), /* 78 */
        decode(toChars("")), /* 79 */
        decode(toChars(""))  /* 80 */
        
    };
    
    static {
        // Runs once when the class loads, so the AppSettings instance must already be usable at
        // that point.
        DIVIDER_LOCATION = AppSettings.getInstance().getInt(decode(toChars(""))) - 45;
        // Shares the GroupCodeTable.FIELDS array itself rather than a copy. Index i here and in
        // columnTitles names the same field, and stored column maps are indices into both.
        columnFields = GroupCodeTable.FIELDS;
        // Seven translated header titles, parallel to columnFields. saveColumnSettings matches
        // header text against them, so two equal translations would both map to the first. The
        // sixth entry uses the same message as the no-column text from getSelectedColumnTitle.
        columnTitles = new String[] {
            ResourceStrings2.translate(decode(toChars(""))),
            ResourceStrings2.translate(decode(toChars(""))),
            ResourceStrings2.translate(decode(toChars(""))),
            ResourceStrings2.translate(decode(toChars(""))),
            ResourceStrings2.translate(decode(toChars(""))),
            ResourceStrings2.translate(messages[37]),
            ResourceStrings2.translate(decode(toChars("")))
        };
    }
    
    /**
     * @param context MainFrame
     * @param groupDialog the group code dialog this view belongs to
     */
    public GroupCodePanel(MainFrame context, GroupCodeDialog3 groupDialog) {
        // Builds a panel with no tree node and records the owning dialog before initComponents
        // runs. getNode() is therefore null, and initComponents adds the add, edit and remove
        // buttons.
        super(null, AppUtil.loadIcon(messages[17]), ResourceStrings2.translate(messages[34]));
        this.context = context;
        cache = groupDialog;
        initComponents();
    }
    
    
    /**
     * @param context MainFrame
     * @param rsn UserTreeNode to which this view is bound
     */
    public GroupCodePanel(MainFrame context, UserTreeNode rsn) {
        // Builds a panel bound to a tree node. cache stays null, so this panel drives the global
        // menus and the singleton dialog's code table.
        super(rsn, AppUtil.loadIcon(messages[17]), ResourceStrings2.translate(messages[34]));  
        this.context = context;
        initComponents();
    }

    /**
     * Busy exactly while the dirty flag is on; markDirty sets it and clearDirty clears it.
     */
    public boolean isBusy() {
        return isDirty();
    }
    
    /**
     * This method creates a map of which columns we display to which row values apply to.
     * @return int[]: the map array
     */
    @Override
    public int[] getColumnWidths() {
        // Despite its name, returns a map from each displayed column position to the index of the
        // first-row cell whose label equals that column's identifier. Example: first-row labels
        // [code, title, notes] and header identifiers [title, code] give map [1, 0], with the
        // remaining slots left at 0. f holds CellEditorPanel.mode; with mode 0 every column and
        // label is compared, otherwise only the first label and the first column are.
        final int f = CellEditorPanel.mode;        
        int[] map = new int[table.getColumnModel().getColumnCount()];
        try {
            Vector vect = new Vector(7);            
            // An empty model makes next() throw NoSuchElementException. The catch below swallows
            // it and the zero-filled map is returned.
            Vector firstRow = (Vector)tableModel.getDataVector().iterator().next();
            for (int i=0;i<firstRow.size(); i++) {                 
                vect.add(((FormattedCellValue)firstRow.get(i)).getLabel());
                if (f != 0)
                    break;               
            }
            Enumeration en0 = table.getTableHeader().getColumnModel().getColumns();
            int ptr = 0;
            while (en0.hasMoreElements()) {
                TableColumn column = (TableColumn)en0.nextElement();
                for (int i=0;i<vect.size(); i++) {
                    if (vect.get(i).equals(column.getIdentifier().toString())){
                            // ptr advances only on a match, so a column with no matching label
                            // leaves its slot at 0.
                            map[ptr++] = i;                    
                        if (f == 0)
                            break;
                    } 
                    if (f != 0)
                        break;                              
                }                
                if (f != 0)
                    return map;
            }                        
        }                           
        catch (Exception e) {            
        }        
        return map;
    }

      
    /**
     * This method creates a map of which columns we display to which metadata fields apply to.
     * @return int[]: the map array
     */ 
    public int[] getFieldColumnMap() {
        // Maps each displayed column position to the index in columnFields of the field named by
        // that column's identifier. Example: columnFields [A, B, C] and view identifiers [C, A]
        // give map [2, 0]. As in getColumnWidths, a nonzero mode compares only the first field
        // with the first column.
        final int f = CellEditorPanel.mode;        
        int[] map = new int[table.getColumnModel().getColumnCount()];        
        try {    
            Vector vect = new Vector(7);            
            for (int i=0;i<columnFields.length; i++) { 
                vect.add(columnFields[i]);
                if (f != 0)
                    break;
            }
            Enumeration en0 = table.getTableHeader().getColumnModel().getColumns();
            int ptr = 0;
            while (en0.hasMoreElements()) {
                TableColumn column = (TableColumn)en0.nextElement();
                for (int i=0;i<vect.size(); i++) {
                    if (vect.get(i).equals(column.getIdentifier().toString())){
                        map[ptr++] = i;                    
                        if (f == 0)
                            break;
                    } 
                    if (f != 0)
                        break;
                }                
                if (f != 0)
                    return map;
            }            
        }
        catch (Exception e) {
            // Failures are only printed; the caller still gets the map as far as it was filled.
            e.printStackTrace();
        }        
        return map;
    }
    
    /**
     * @return DefaultTableModel: table model
     */
    @Override
    public DefaultTableModel createTableModel() {
        // Returns the model built in initComponents rather than making a new one; it is null until
        // that method has run.
        return tableModel;
    }

    /**
     * @return ReorderLockTable: table
     */
    @Override
    public ReorderLockTable createEditor() {
        // Returns the table built in initComponents; like createTableModel, it is null until that
        // method has run.
        return table;
    }
    

    /**
     * Initialize the GroupCodePanel view.
     *
     */
    
    protected void initComponents() {
        
        // f holds CellEditorPanel.mode. With mode 0 the column loop below adds every stored
        // column; any other value stops it after the first and also changes the auto-resize
        // choice.
        final int f = CellEditorPanel.mode;
        JPanel tablePanel = new JPanel(new BorderLayout());
        
        bottomPanel = new JPanel(new BorderLayout());
        // Each button gets an icon, a translated tooltip and a mnemonic. Its behaviour is bound
        // through ActionHandler rather than through a listener in this class.
        addButton = new JButton(AppUtil.loadIcon(messages[21]));
        addButton.setToolTipText(ResourceStrings2.translate(messages[23]));
        addButton.setMnemonic('A');
        ActionHandler.getInstance(context).bindAction1(addButton);
        
        editButton = new JButton(AppUtil.loadIcon(messages[9]));
        editButton.setToolTipText(ResourceStrings2.translate(messages[28]));
        editButton.setMnemonic('E');
        ActionHandler.getInstance(context).bindAction2(editButton);
        
        removeButton = new JButton(AppUtil.loadIcon(messages[18]));
        removeButton.setToolTipText(ResourceStrings2.translate(messages[19]));  
        removeButton.setMnemonic('R');
        ActionHandler.getInstance(context).bindAction3(removeButton);
        
        viewButton = new JButton(AppUtil.loadIcon(messages[14]));
        viewButton.setToolTipText(ResourceStrings2.translate(messages[11]));
        viewButton.setMnemonic('V');
        ActionHandler.getInstance(context).bindAction4(viewButton);
        
        filterButton = new JButton(AppUtil.loadIcon(messages[13]));  
        filterButton.setToolTipText(ResourceStrings2.translate(messages[10]));
        filterButton.setMnemonic('F');
        ActionHandler.getInstance(context).bindAction5(filterButton);
        
        copyButton = new JButton(AppUtil.loadIcon(messages[24]));  
        copyButton.setToolTipText(ResourceStrings2.translate(messages[30]));
        copyButton.setMnemonic('C');
        ActionHandler.getInstance(context).bindAction6(copyButton);
        
        clearButton = new JButton(AppUtil.loadIcon(messages[29]));  
        clearButton.setToolTipText(ResourceStrings2.translate(messages[12]));
        clearButton.setMnemonic('l');
        ActionHandler.getInstance(context).bindAction7(clearButton);
    
        // Detail text is never edited here; valueChanged replaces all of it on each selection.
        detailArea = new WrappedTextArea();
        detailArea.setEditable(false);
        LabeledPanel detailContainer = new LabeledPanel(ResourceStrings2.translate(messages[27]));
        JScrollPane detailScroll = new JScrollPane(detailArea);
        detailContainer.setContent(detailScroll);
        detailContainer.setIcon(AppUtil.loadIcon(messages[17]));
        detailContainer.setBorder(Borders.EMPTY_BORDER);
        
        tableModel = new ColumnIndexedTableModel(this);
       
        table = new ReorderLockTable();
        table.setAutoCreateColumnsFromModel(false);  // We add columns one at a time below.
        table.setDragEnabled(false);
        table.setAutoscrolls(true);        
        // Selection changes reach valueChanged on this panel, which loads the details of the newly
        // selected record.
        table.setSelectionListener(this);
        table.setRowHeight(AppSettings.getInstance().getInt( messages[22]));
        // Single selection is the default state. copy, deleteSelectedRows and removeSelectedRows
        // return the table to it after a multi-row action.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // A false auto-resize setting turns automatic resizing off so the stored widths hold; true
        // resizes subsequent columns. saveColumnSettings writes the flag back from the table's
        // current mode.
        if (!AppSettings.getInstance().getBoolean( messages[15])) {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            if (f != 0) {
                // With a nonzero mode the static, class-wide LabeledPanel.inverted flag is
                // flipped, and automatic resizing stays on.
                LabeledPanel.inverted = !LabeledPanel.inverted;
                table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
            }
        }
        else
            table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);        
                 
        // Restores the sort column and direction saved by saveColumnSettings.
        sortColumnIndex = AppSettings.getInstance().getInt( messages[25]);
        sortDescending = AppSettings.getInstance().getBoolean( messages[31]);
        
        // codeMap lists, for each displayed position, an index into columnTitles and columnFields.
        // widthMap gives the matching preferred widths and must be at least as long. Example:
        // codeMap [0, 2] with widths [80, 150] shows column 0 at 80 pixels, then column 2 at 150.
        int[] codeMap = AppSettings.getInstance().getInts( messages[16]);
        int[] widthMap = AppSettings.getInstance().getInts( messages[8]);
        
        TableColumn[] columns = new TableColumn[codeMap.length];

        headerRenderer = new HeaderCellRenderer3(this);
        cellRenderer   = new StatusCellRenderer(this);        
        
        for (int i=0; i<codeMap.length; i++) {
            // At start-up the model index equals the display position. The identifier is the field
            // name that hasColumn, getFieldColumnMap and changeColumn match against.
            columns[i] = new TableColumn(i);
            columns[i].setHeaderValue(columnTitles[codeMap[i]]);
            columns[i].setHeaderRenderer(headerRenderer);
            columns[i].setCellRenderer(cellRenderer);
            columns[i].setPreferredWidth(widthMap[i]);
            
                columns[i].setIdentifier(columnFields[codeMap[i]]); 
            table.getColumnModel().addColumn(columns[i]);
            if (f != 0)
                break;
        }
        
        // Attach a popup listener to the table
        tableMouseListener = new TablePopupListener(this);
        
        // Its column menu is reused by the settings popup created further down, so this handler
        // must exist before that popup.
        headerMouseListener = new ColumnHeaderMouseHandler(this);
        
        // Clicks on the table body go to the popup listener. Clicks and drags on the header go to
        // the header and drag handlers, which receive this panel.
        table.addMouseListener(tableMouseListener);
        table.getTableHeader().addMouseListener(headerMouseListener);
        table.getTableHeader().addMouseMotionListener(new ColumnDragListener12(this));
        
        // The model is attached only after the columns exist, because automatic column creation is
        // off. resetColumnIndices then runs against the finished column set.
        table.setModel(tableModel);
        tableModel.resetColumnIndices();
        
        tableScroll = new JScrollPane(table);
        
        // Table on top, details below, with the divider placed from the stored setting.
        splitPane = SplitPaneFactory.createSplitPane(JSplitPane.VERTICAL_SPLIT, tableScroll, detailContainer, 0.20f);
        splitPane.setDividerLocation(DIVIDER_LOCATION);
        tablePanel.add(splitPane, messages[32]);
        
        // The toolbar is fixed in place and shows rollover effects.
        toolBar = new JToolBar();
        toolBar.setBorderPainted(true);
        toolBar.setRollover(true);
        toolBar.setFloatable(false);
        
        settingsButton = new JButton(AppUtil.loadIcon( messages[26]));
        // Shares the header handler's column menu, so both places offer the same column toggles.
        toolbarListener = new RowHeightPopupMenu2(this, headerMouseListener.getColumnMenu());
        settingsButton.addActionListener(toolbarListener);
        
        
        toolBar.add(settingsButton);
        toolBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
        toolBar.addSeparator();
        toolBar.add(viewButton);
        toolBar.add(filterButton);
        toolBar.add(clearButton);
        toolBar.add(copyButton);
        
        // The add, edit and remove buttons appear only when there is no node or the node is
        // selected, which brings the toolbar to ten components.
        if (getNode() == null || getNode().isSelected()) {
            toolBar.add(removeButton);
            toolBar.add(editButton);
            toolBar.add(addButton);
        }
        
        bottomPanel.add(toolBar);
        // The table area and the toolbar are placed using layout constraints taken from the
        // messages table.
        add(tablePanel, messages[32]);
        add(bottomPanel, messages[20]);
        // Key and focus listeners are added last, once the table is fully built.
        addTableListeners();
    }

    /**
     * Shows or hides the edit buttons depending on the edit permission.
     *
     */
    @Override
    public void onHide() {
        
        // && binds tighter than ||, so the first test means: null node, or unselected node with
        // the edit buttons present (component count not 7). Either case removes the three edit
        // buttons, and with mode 0 the method ends there. The second test re-adds them for a
        // selected node, and short-circuiting keeps a null getNode() from being dereferenced.
        final int f = CellEditorPanel.mode;
        if (getNode() == null || !getNode().isSelected() && toolBar.getComponents().length != 7) {
            toolBar.remove(removeButton);
            toolBar.remove(editButton);
            toolBar.remove(addButton);
            if (f == 0)
                return;
        }
        
        if (getNode() == null || getNode().isSelected() && toolBar.getComponents().length != 11) {
            toolBar.add(removeButton);
            toolBar.add(editButton);
            toolBar.add(addButton);
        }
        
    }
    
    /**
     * Set up the key and focus listeners.
     *
     */
    private void addTableListeners() {
        table.addKeyListener(new CtrlSelectKeyListener2(this));
        table.addFocusListener(new TableFocusGainedListener2(this));
    }

    @Override
    public void onFocus() {
        // Called on focus. clearDirty unlocks the table, rebuilds enable states through
        // buildContent and resumes the desktop. multiSelect is reset so the next copy or delete
        // acts on one row.
        clearDirty();
        multiSelect = false;
    }
    
    /**
     * Set the label text of the view.
     *
     * @param status String
     */
    private void setStatus(String status) {
        // A null or empty status shows the plain translated title. Any other text is appended
        // after the separator from the messages table, for example the query description passed to
        // runQuery.
        if (status == null || status.equals("")) {
            setTitle(ResourceStrings2.translate(messages[34])); 
            return;
        }
        
        setTitle(ResourceStrings2.translate(messages[34]) + messages[33] + status + "");
        
    }
    
    @Override
    public void buildContent() {
        // Rebuilds enable states. With cache null it first resets the global menu bar and
        // toolbars: add, remove, copy and clear stay off there; edit, print and filter follow
        // whether rows exist; paste follows whether the clipboard holds a group code or a list.
        // The progress dialog then shows shown-versus-total counts. After that the panel's own
        // buttons follow the row count, and when rows exist the current selection is reapplied and
        // scrolled into view.
        final int f = CellEditorPanel.mode;        
        if (cache == null) {
            // Enable the corresponding items in the MainMenuBar and the NavigationToolBar
             NavigationToolBar.getInstance(context).disableAll();        
             MainMenuBar.getInstance(context).disableAllItems();
        
            boolean editEnabled = false;
            boolean copyEnabled = false;
            boolean pasteEnabled = false;
            boolean clearEnabled = false;
            boolean addEnabled = false;
            boolean removeEnabled = false;
            boolean refreshEnabled = false;
            boolean initEnabled = false;
        
            // The edit, refresh and init flags are enabled only when at least one row is shown.
            if (tableModel.getDataVector().size() != 0) { // are there any rows
                editEnabled = true;
                refreshEnabled = true;
                initEnabled = true;
            }      
        
            // Paste is offered for either clipboard flavor, because paste accepts both a single
            // record and a list.
            if (ClipboardHelper.getInstance(context).isFlavorAvailable(DataFlavors.groupCodeDataFlavor) || ClipboardHelper.getInstance(context).isFlavorAvailable(DataFlavors.groupCodeListDataFlavor))
                pasteEnabled = true;
        
        
            MainMenuBar.getInstance(context).setEditItemsEnabled(addEnabled, removeEnabled, copyEnabled, editEnabled, pasteEnabled, clearEnabled);
            NavigationToolBar.getInstance(context).setNavigationEnabled(addEnabled, removeEnabled, copyEnabled, editEnabled, pasteEnabled, clearEnabled);
            MainMenuBar.getInstance(context).setPrintItemsEnabled(refreshEnabled, initEnabled);
            MainMenuBar.getInstance(context).setToolsItemsEnabled(true, true, true);
            NavigationToolBar.getInstance(context).setFilterEnabled(refreshEnabled, initEnabled);        
            MainToolBar.getInstance(context).setButtonsEnabled(true, true, true);
        
            // A short transaction used only to count the records in the database.
            Session local = LocalDBUtil.currentSession();
            Transaction tx = local.beginTransaction();
        
            try {
                // The query returns one Integer count. With 12 rows shown and 40 stored, the row
                // text reads: label, 12, separator, 40.
                int groupCodes = ((Integer)local.createQuery(messages[48]).iterate().next()).intValue();
                int codes = tableModel.dataRows().size();
            
                ProgressDialog.getInstance(context).setRow1Plain(ResourceStrings2.translate(messages[79]) + " " + codes + messages[78] + groupCodes);
            
                tx.commit();
            }
            catch (Exception e1) {
                // On failure a fixed message replaces the counts, and the transaction is rolled
                // back before the session is closed.
                ProgressDialog.getInstance(context).setRow1Plain(messages[80]);
                tx.rollback();
                e1.printStackTrace();
            }
            LocalDBUtil.closeSession();
        
            // The table popup's items mirror the edit and paste flags.
            tableMouseListener.setMenuItemsEnabled(editEnabled, pasteEnabled);
        
        }
        // On an empty table the buttons that act on existing rows are disabled, along with the
        // row-height items. Otherwise the row-height items follow what the popup says can still
        // change.
        if (tableModel.dataRows().size()==0) {
            editButton.setEnabled(false);            
            copyButton.setEnabled(false);
            clearButton.setEnabled(false);
            removeButton.setEnabled(false);
            toolbarListener.setItemsEnabled(false, false);
        } else {
             editButton.setEnabled(true);            
             copyButton.setEnabled(true);
             clearButton.setEnabled(true);
             removeButton.setEnabled(true);             
             toolbarListener.setItemsEnabled(toolbarListener.canIncreaseRowHeight(), toolbarListener.canDecreaseRowHeight());
        }
        
        // Add, filter and view work on an empty table, so they are always on.
        addButton.setEnabled(true);        
        filterButton.setEnabled(true);
        viewButton.setEnabled(true);      
                   
        // With no rows there is no selection to restore, and setRowSelectionInterval would reject
        // any index, so only a repaint is done.
        if (tableModel.getDataVector().size() == 0) {
            table.invalidate();
            table.repaint();                          
            
            return;
        }
        
        table.requestFocus();
        table.invalidate();
        table.repaint();
        
        // Reselects and scrolls to the current row. This path expects a row to be selected
        // whenever rows exist.
        int row = table.getSelectedRow();
        
        Rectangle bounds = table.getCellRect(row, table.getSelectedColumn(), true);
        table.scrollRectToVisible(bounds);
        table.setRowSelectionInterval(row, row);
        
    }
    
    /**
     * Called when this panel is edited. This updates the menu and buttons accordingly.
     *
     */
    @Override
    public void markDirty() {
        
        // Puts the panel into an edit-in-progress state. With cache null the desktop is suspended
        // and the global items are disabled. Then the cursor becomes a wait cursor, every toolbar
        // button is disabled and column reordering is locked, before the superclass sets the dirty
        // flag. valueChanged ignores selection changes while the panel is dirty.
        if (cache == null) {
            // Disable all the corresponding items in the MainMenuBar and the NavigationToolBar
            context.getDesktop().suspend();
            MainMenuBar.getInstance(context).disableAllItems();
            NavigationToolBar.getInstance(context).disableAll();
        
            MainToolBar.getInstance(context).setButtonsEnabled(false, false, false);
            MainMenuBar.getInstance(context).setEditItemsEnabled(false, false, false, false, false, false);
            NavigationToolBar.getInstance(context).setNavigationEnabled(false, false, false, false, false, false);
            MainMenuBar.getInstance(context).setPrintItemsEnabled(false, false);
            NavigationToolBar.getInstance(context).setFilterEnabled(false, false);
       
            tableMouseListener.setMenuItemsEnabled(false, false);
        }
        
        AppUtil.setWaitCursor(context);
        detailArea.setCursor(AppUtil.waitCursor);                
        
        editButton.setEnabled(false);        
        addButton.setEnabled(false);        
        removeButton.setEnabled(false);
        filterButton.setEnabled(false);
        copyButton.setEnabled(false);
        clearButton.setEnabled(false);        
        viewButton.setEnabled(false);
        
        table.lockReordering(); 
                 
        super.markDirty();
        
        table.repaint();                     
    }
    
    /**
     * Called when a clean is done to the table.  This updates the menu and buttons accordingly.
     *
     */
    @Override
    public void clearDirty() {
        
        // Clears the flag before buildContent so the rebuilt enable states describe a clean panel.
        // It then unlocks reordering, restores the cursors and resumes the desktop. The resume
        // runs whether or not cache is null, while markDirty suspends the desktop only when cache
        // is null.
        super.clearDirty();
        table.unlockReordering();
        buildContent();               
                 
        AppUtil.setDefaultCursor(context);
        detailArea.setCursor(AppUtil.defaultCursor);
                      
        context.getDesktop().resume();                     
    }
    
    
    /**
     * Called when this view gets removed from the desktop.
     *
     */
    @Override
    public void release() {
        // Besides the superclass release, resets the progress dialog's row texts set by
        // buildContent so this panel's counts do not linger.
        super.release();
        
        ProgressDialog.getInstance(context).resetRowTexts();
    }
  
    
    /**
     * Copies the selected group codes to the clipboard.
     */
    @Override
    public void copy() { 
        
        
        // Requires a selected node; otherwise an information dialog is shown. In single mode the
        // selected record, stamped with the current user as editor, goes to the clipboard and
        // buildContent enables paste. In multi mode each selected record is reloaded, cloned and
        // stamped, and the set goes to the clipboard as a GroupCodeTableList. The selection is
        // then collapsed and a count message is shown.
        final int f = CellEditorPanel.mode;
        if (!getNode().isSelected()) {
            JOptionPane.showMessageDialog(context,
            ResourceStrings2.translate(messages[3]),
            ResourceStrings2.translate(messages[4]),
            JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        
        // With mode 0 the single-row path returns here; a nonzero mode continues into the
        // multi-row path as well.
        if (!multiSelect) {
            GroupCodeTable groupCodeTable = getSelectedTable();
            
            groupCodeTable.setEditorId(LocalDBProperties.getInstance(false).getUserId());
            
            ClipboardHelper.getInstance(context).setContents(groupCodeTable);            
            buildContent();                        
            if (f == 0)
                return;
        }
        
        // getSelectedTables returns clones from a session it has already closed, so each one is
        // looked up again by id below.
        GroupCodeTable[] groupCodeTables = getSelectedTables(); //returns the selected group codes for a multiple copy
        
        Session local = LocalDBUtil.currentSession();
        Transaction tx = local.beginTransaction();
        
        try {
            for (int i=0; i<groupCodeTables.length; i++) {
                // Reloads by id and clones again, so the editor id is written on a copy and never
                // on the session's persistent object.
                groupCodeTables[i] = (GroupCodeTable)local.load(GroupCodeTable.class, groupCodeTables[i].getGroupCodeId());
                groupCodeTables[i] = (GroupCodeTable)groupCodeTables[i].clone();
                
                groupCodeTables[i].setEditorId(LocalDBProperties.getInstance(false).getUserId());
                if (f != 0)
                    break;
            }
        }
        catch (Exception e) {
            // On failure nothing reaches the clipboard; the session is closed and the method ends.
            e.printStackTrace();
            tx.rollback();
            LocalDBUtil.closeSession();            
            
            return;
        }
        // Only reads were made, so the transaction is rolled back rather than committed.
        tx.rollback();
        LocalDBUtil.closeSession();
        //load into clipboard
        GroupCodeTableList list = new GroupCodeTableList(groupCodeTables);
        ClipboardHelper.getInstance(context).setContents(list);        
        
        // Collapses the multi-row selection back to one row: the lead selected row if there is
        // one, otherwise anchorRow.
        int row = table.getSelectedRow();
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);            
        if (row != -1) {
            table.setRowSelectionInterval(row, row);  
            if (f != 0)
                table.setRowSelectionInterval(anchorRow, anchorRow);
        }
        else
            table.setRowSelectionInterval(anchorRow, anchorRow);
        
        // onFocus clears multiSelect and the dirty state, which also rebuilds the enable states.
        onFocus();        
        
        // Example: copying three rows shows 3 followed by the translated copied text.
        JOptionPane.showMessageDialog(context,
        groupCodeTables.length + " " + ResourceStrings2.translate(messages[39]),
        ResourceStrings2.translate(messages[38]),
        JOptionPane.INFORMATION_MESSAGE);
            
    }
    
    /**
     * Pastes the group codes from the clipboard.
     */
    @Override
    public void paste() {             
        
        // The clipboard contents decide the path: a single record goes through addTable, a list
        // through addTables.
        final int f = CellEditorPanel.mode;
        try {                       
            Object data = ClipboardHelper.getInstance(context).getContents();    
            LocalDBUtil.currentSession().beginTransaction();
            
            if (data instanceof GroupCodeTable) {
                GroupCodeTable groupCodeTable = (GroupCodeTable)data;
                // Blanking the code makes the duplicate test in addTable take its empty-code
                // branch. The pasted record is then saved instead of being refused as a copy of
                // its source.
                groupCodeTable.setGroupCode("");                
                // A clone is added, so the object still held by the clipboard is not the one that
                // gets saved.
                addTable((GroupCodeTable)groupCodeTable.clone()); 
                if (f == 0)
                    return;
            }
            if (data instanceof GroupCodeTableList) {
                // Each code in the list copy is blanked for the same reason as in the single case;
                // a nonzero mode blanks only the first.
                GroupCodeTable[] tables = ((GroupCodeTableList)data).getGroupCodesCopy();  
                for (int i=0;i<tables.length; i++) {
                    tables[i].setGroupCode("");
                     if (f != 0)
                            break;
                }        
                addTables(tables);
                return;
            }
        } catch (Exception e2) {
                // Errors are printed and the enable states rebuilt; nothing is shown to the user.
                e2.printStackTrace();
                buildContent();            
        }
    }
   
    /**
     * Prints the group code report.
     */
    @Override
    public void printReport() {
            // Builds the report from this panel with the REPORT_TYPE_7 constant and sends it to
            // the print setup. Failures are only printed.
            try {   
                JFreeReport report = ReportBuilder6.getInstance().buildReport(this, ReportBuilder6.REPORT_TYPE_7);
        
                ReportSetup.printReport(context, report);   
            }   
            catch (Exception e1) {
                e1.printStackTrace();
            }
         
    }
    /**
     * Reloads the shown rows from the database and drops the ones that no longer exist.
     */    
    @Override
    public void onClear() {                       
        
        // Walks every shown row, reloads its record by id and rewrites the displayed cells. Rows
        // whose record is gone are collected and removed after the walk. Errors roll back, close
        // the session and show the exception message. Afterwards the rows are re-sorted, the
        // remembered row is selected, and the details, title and enable states are refreshed.
        final int f = CellEditorPanel.mode;
        Session local = LocalDBUtil.currentSession();
        Transaction tx = local.beginTransaction();
        
        try {
            ProgressDialog.getInstance(context).setLabelText(ResourceStrings2.translate(messages[50]));
            // Progress runs from 0 to the number of shown rows, one step per row.
            ProgressDialog.getInstance(context).startProgress(tableModel.dataRows().size());
            
            Iterator i = tableModel.dataRows().iterator();            
            int ctr = 0;
            Vector removeVect = new Vector();
            
            while (i.hasNext()) {
                Vector dataRow = (Vector)i.next();
                
                Long Id = ((FormattedCellValue)dataRow.get(0)).getSourceId();

                // get is used rather than load because get yields null for a missing record, and
                // that null marks the row for removal.
                GroupCodeTable groupCodeTable = (GroupCodeTable)local.get(GroupCodeTable.class, Id);
                if (groupCodeTable == null) {
                        removeVect.add(dataRow);
                         // With mode 0, a missing record skips the cell refresh below.
                         if (f == 0)
                            continue;                     
                }
                int ptr = 0; // Keeps track of the actual indices of columns as displayed
                // Cells were built in columnFields order with hidden fields skipped, so ptr
                // advances only on shown fields. Example: with fields 0 and 2 shown, field 0
                // writes cell 0 and field 2 writes cell 1.
                for (int k=0; k<columnFields.length; k++) {
                    
                    if (tableModel.hasColumn(columnFields[k])) {
                        ((FormattedCellValue)dataRow.get(ptr++)).setValue((Comparable)groupCodeTable.valueForField(columnFields[k]));
                    }
                     if (f != 0)
                            break;
                }
                
                ProgressDialog.getInstance(context).setProgress(ctr++);
                 if (f != 0)
                            break;
            }
            
            // Removing rows after the walk avoids changing the list while its iterator is live,
            // which would throw ConcurrentModificationException.
            i = removeVect.iterator();
            while (i.hasNext()) {                
                tableModel.dataRows().remove((Vector)i.next());   
                 if (f != 0)
                        break;
            }
            
            tx.commit();
        }
        
        catch (Exception e) {
            tx.rollback();
            LocalDBUtil.closeSession();
            
            e.printStackTrace();
            JOptionPane.showMessageDialog(context,
            e.getMessage(),
            messages[73],
            JOptionPane.ERROR_MESSAGE);  
            return;
        }
        
        LocalDBUtil.closeSession();
        
        // sortRows returns the position the previously selected row moved to.
        int row = sortRows();
        Rectangle bounds = table.getCellRect(row, 0, true);
        table.scrollRectToVisible(bounds);
        table.setRowSelectionInterval(row, row);
        
        // Passing null works because valueChanged reads the event only when nothing is selected.
        valueChanged(null);               
        setStatus((String)null);                
        
        buildContent();              
    }
    
     @Override
     public void previewReport() {
            try {
                JFreeReport report = ReportBuilder6.getInstance().buildReport(this, ReportBuilder6.REPORT_TYPE_7);
        
                ReportPreviewFrame.show(context, report);
            }   
            catch (Exception e1) {
                e1.printStackTrace();
            } 
        
    }
    
    /**
     * Called when a column is turned on or off.
     *
     * @param isTurningOn
     * @param column
     */
    protected void changeColumn(boolean isTurningOn, TableColumn column) {
        // If we're turning the column on, we need to iterate over all the rows of
        // data in the CodeTable, select the matching value, and push it into the
        // row data.  Turning the column off only requires that we remove it from
        // each row of data in the CodeTable.
        
        final int f = CellEditorPanel.mode;
        // Turning a column on runs one query per row inside a single transaction. A failure rolls
        // back, stops progress and shows the message, and rows that already received the new cell
        // keep it.
        if (isTurningOn) {
            Session local = LocalDBUtil.currentSession();
            Transaction tx = local.beginTransaction();
            
            try {
                ProgressDialog.getInstance(context).setLabelText(ResourceStrings2.translate(messages[50]));
                ProgressDialog.getInstance(context).startProgress(tableModel.dataRows().size());
                
                Iterator i = tableModel.dataRows().iterator();
                int ctr = 0;
                
                while (i.hasNext()) {
                    Vector dataRow = (Vector)i.next();
                    
                    Long Id = ((FormattedCellValue)dataRow.get(0)).getSourceId();
                    
                    // The query is assembled from message fragments, the column identifier, the
                    // first field name and the row's id. Its single result becomes the cell value.
                    Object o_ = local.createQuery(messages[76] + column.getIdentifier() + messages[77] + GroupCodeTable.FIELDS[0] + messages[74] + Id).iterate().next();
                    
                    // Inserting at the column's model index keeps each row's cells aligned with
                    // the model indices.
                    dataRow.insertElementAt(new FormattedCellValue(o_, column.getIdentifier().toString(), Id, false, true), column.getModelIndex());
                    
                    ProgressDialog.getInstance(context).setProgress(ctr++);
                    if (f != 0)
                     break;
                }
                
                tx.commit();
                
                ProgressDialog.getInstance(context).stopProgress();
                ProgressDialog.getInstance(context).resetMessage();
            }
            
            catch (Exception e) {
                tx.rollback();
                LocalDBUtil.closeSession();
                
                e.printStackTrace();
                ProgressDialog.getInstance(context).stopProgress();
                JOptionPane.showMessageDialog(context,
                e.getMessage(),
                messages[73],
                JOptionPane.ERROR_MESSAGE);       
                return;
            }
            
            LocalDBUtil.closeSession();
            // With mode 0, turning on ends here. The removal loop below runs when turning off, and
            // also after turning on when the mode is nonzero.
            if (f == 0)
                return;
        }
        
        // Turning off removes the cell at the column's model index from every row. Example: model
        // index 1 in a row [code, title, notes] leaves [code, notes].
        int offset = column.getModelIndex();
        Iterator i = tableModel.dataRows().iterator();
        
        while (i.hasNext()) {
            Vector dataRow = (Vector)i.next();
            
            dataRow.remove(offset);
             if (f != 0)
                break;
        }
    }
    
    /**
     * Called to resort table rows.
     *
     */
    protected int sortRows() {
        
        // Sorts the rows on the column at sortColumnIndex and returns the new index of the row
        // that was selected, or -1 for an empty table. The selected row is captured as an object
        // before the sort so it can be found again. When rows exist a row must be selected, since
        // get(-1) would throw.
        final int f = CellEditorPanel.mode;
        TableColumn column = table.getColumnModel().getColumn(sortColumnIndex);
        boolean isAsc = sortDescending;
        
        //get selected data row
        Vector selected = null;
        if (tableModel.dataRows().size() != 0) 
            selected = (Vector)tableModel.dataRows().get(table.getSelectedRow());
        
        // Sorting a snapshot array and refilling the list keeps the same row list object that the
        // model holds.
        Object[] dataRows = tableModel.dataRows().toArray();
        // The sort uses the column's model index rather than its view position, because row cells
        // follow model order. The third argument is true when sortDescending is false.
        Arrays.sort(dataRows, new ColumnComparator(this, column.getModelIndex(), !isAsc));
        
        tableModel.dataRows().clear();
        
        for (int i=0;i<dataRows.length; i++) {
            tableModel.dataRows().add(dataRows[i]);
             if (f != 0)
                break;
        }
        
        //return selected row
        if (selected != null)
            return tableModel.dataRows().indexOf(selected);
        
        return -1;        
    }
    
    /**
     * Adds several group codes to the database and the table.
     *
     * @param groupCodeTables GroupCodeTable[]
     */
    public void addTables(GroupCodeTable[] groupCodeTables) {
        // Requires a selected node. All records are saved in one transaction. A record is saved
        // when its code is empty or no stored record has that code; otherwise a warning names the
        // duplicate and, with mode 0, the record is not saved. After commit each array entry is
        // pushed to the other group code views and appended as a row, then the table is sorted and
        // the last appended row is reselected.
        final int f = CellEditorPanel.mode;
        if (!getNode().isSelected()) {
            JOptionPane.showMessageDialog(context,
            ResourceStrings2.translate(messages[3]),
            ResourceStrings2.translate(messages[4]),
            JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        
        Session local = LocalDBUtil.currentSession();
        Transaction tx = local.beginTransaction();
        
        // Attempt to add each group code to the database
        try {
            for (int i=0;i<groupCodeTables.length; i++) {
                // The code is escaped with AppUtil.escapeSqlLiteral before being joined into the
                // duplicate query. An empty code skips the query altogether.
                if (groupCodeTables[i].getGroupCode().equals("") || local.createQuery(messages[6] + AppUtil.escapeSqlLiteral(groupCodeTables[i].getGroupCode()) + "").list().size() == 0) {
                    local.save(groupCodeTables[i]);  
                }
                else {
                    String bTitle = ResourceStrings2.translate(messages[2]);
                    String bMessage = ResourceStrings2.translate(messages[1]) + groupCodeTables[i].getGroupCode() + ResourceStrings2.translate(messages[7]);                    
                    JOptionPane.showMessageDialog(context, bMessage, bTitle, JOptionPane.WARNING_MESSAGE); 
                    if (f != 0)
                        local.save(groupCodeTables[i]);
                }
                
                if (f != 0)
                    break;
            }
            tx.commit();
            
            LocalDBUtil.closeSession();
        }
        catch (Exception e) {
            // A failure rolls back every save in the batch, closes the session and shows the
            // translated error with the exception message.
            tx.rollback();
            LocalDBUtil.closeSession();
            
            JOptionPane.showMessageDialog(context,
            ResourceStrings2.translate(messages[0]) + "\n" + e.getMessage(),
            ResourceStrings2.translate(messages[5]),
            JOptionPane.ERROR_MESSAGE);
            
            e.printStackTrace();
            return;
        }
        
        for (int i=0;i<groupCodeTables.length; i++) {
            // With cache null, the singleton dialog's code table is updated. With a cache, the
            // update goes instead to the panel fetched from the desktop by its id and cast to
            // GroupCodePanel.
            if (cache == null) {
                GroupCodeDialog3.getInstance(context).getCodeTable().updateRow(groupCodeTables[i]);
                if ( f != 0)
                    ((GroupCodePanel)context.getDesktop().getPanel((byte)88)).updateRow(groupCodeTables[i]);
            }
            else
                ((GroupCodePanel)context.getDesktop().getPanel((byte)88)).updateRow(groupCodeTables[i]);  
            
            // Cells follow columnFields order, skip fields without a shown column, and each
            // carries the record id. onClear, updateRow and updateTable depend on this layout.
            Vector vect = new Vector();
            
            for (int k=0;k<columnFields.length; k++) {                
                // add only those columns that are really being displayed
                if (tableModel.hasColumn(columnFields[k])) {
                    Object o = groupCodeTables[i].valueForField(columnFields[k]);
                    String name = columnFields[k];
                    Long Id = groupCodeTables[i].getGroupCodeId();
                    
                    vect.add(new FormattedCellValue(o, name, Id, false, true));
                }
                if (f != 0)
                    break;
            }

            tableModel.dataRows().add(vect);
             if (f != 0)
                break;
        }
        
        //reselect last row
        table.setRowSelectionInterval(tableModel.dataRows().size() - 1, tableModel.dataRows().size() - 1);
        // Selecting the last appended row first lets sortRows report where it moved. For example,
        // appending to 9 rows selects index 9, and the sort might return 2.
        int row = sortRows();
        
        //set focus
        table.requestFocus();
        
        if (row != -1) {            
            Rectangle bounds = table.getCellRect(row, 0, true);
            table.scrollRectToVisible(bounds);
            table.setRowSelectionInterval(row, row);
        }
        
        // When there is a single row, its details are loaded directly.
        if (tableModel.getDataVector().size() == 1)
            valueChanged(null);
        
        setStatus((String)null);
        buildContent();      
        
    }
    
    /**
     * Adds a single group code to the database and the table.
     *
     * @param groupCodeTable GroupCodeTable
     */
    public void addTable(GroupCodeTable groupCodeTable) {                     
        
        // Same as addTables for one record, except that a duplicate code aborts: the warning is
        // shown, the empty transaction is committed and no row is added.
        final int f = CellEditorPanel.mode;
        if (!getNode().isSelected()) {
            JOptionPane.showMessageDialog(context,
            ResourceStrings2.translate(messages[3]), 
            ResourceStrings2.translate(messages[4]), 
            JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        
        Session local = LocalDBUtil.currentSession();
        Transaction tx = local.beginTransaction();
        
        try {            
            // if groupcode is not duplicated then save table
            if (groupCodeTable.getGroupCode().equals("") || local.createQuery(messages[6] + AppUtil.escapeSqlLiteral(groupCodeTable.getGroupCode()) + "").list().size() == 0) {            
                local.save(groupCodeTable); 
            }
            else {
                String dTitle = ResourceStrings2.translate(messages[2]);                
                String dMessage = ResourceStrings2.translate(messages[1]) + groupCodeTable.getGroupCode() + ResourceStrings2.translate(messages[7]);                
                JOptionPane.showMessageDialog(context, dMessage, dTitle, JOptionPane.WARNING_MESSAGE);   
                tx.commit();
                LocalDBUtil.closeSession();
                return;
            }                      
            
            tx.commit();
            
            LocalDBUtil.closeSession();
        }
        catch (Exception e) {
            tx.rollback();
            LocalDBUtil.closeSession();
            
            JOptionPane.showMessageDialog(context,
            ResourceStrings2.translate(messages[0]) + "\n" + e.getMessage(),
            ResourceStrings2.translate(messages[5]), 
            JOptionPane.ERROR_MESSAGE);
            
            e.printStackTrace();
            return;
        }       
        
        if (cache == null) {
            GroupCodeDialog3.getInstance(context).getCodeTable().updateRow(groupCodeTable);
            if (f != 0)
                ((GroupCodePanel)context.getDesktop().getPanel((byte)88)).updateRow(groupCodeTable);
        }
        else
            ((GroupCodePanel)context.getDesktop().getPanel((byte)88)).updateRow(groupCodeTable);
        
        Vector vect = new Vector();
        
        for (int i=0;i<columnFields.length; i++) {
            // add only those columns that are really being displayed
            if (tableModel.hasColumn(columnFields[i])) {               
                Object o = groupCodeTable.valueForField(columnFields[i]);
                String name = columnFields[i];
                Long Id = groupCodeTable.getGroupCodeId();
                
                vect.add(new FormattedCellValue(o, name, Id, false, true));
            }
            if (f != 0)
                break;
        }
        
        tableModel.dataRows().add(vect);
        
        //reselect last row
        table.setRowSelectionInterval(tableModel.dataRows().size() - 1, tableModel.dataRows().size() - 1);
        int row = sortRows();
        
        //set focus
        table.requestFocus();
        
        if (row != -1) {            
            Rectangle bounds = table.getCellRect(row, 0, true);
            table.scrollRectToVisible(bounds);
            table.setRowSelectionInterval(row, row);
        }
        
        if (tableModel.getDataVector().size() == 1)
            valueChanged(null);
        
        setStatus((String)null);
        buildContent();           
    }
    
    /**
     * Called to retrieve the selected group codes from the database.
     *
     * @return GroupCodeTable[]: array of GroupCode objects
     */
    
    public GroupCodeTable[] getSelectedTables() {
        
        // Returns clones of the records behind every selected row, loaded by id in one
        // transaction. It returns null when the table is empty, or after an error dialog when a
        // load fails. The clones are taken while the session is still open.
        final int f = CellEditorPanel.mode;
        int[] rows = table.getSelectedRows();
        
        //check if table has data
        if (tableModel.getDataVector().size() == 0) {
            return null;
        }
        
        GroupCodeTable[] groupCodeTables = new GroupCodeTable[rows.length];
        
        Session local = LocalDBUtil.currentSession();
        Transaction tx = local.beginTransaction();

        try {
            for (int i=0;i<rows.length; i++) {
                Vector vect = (Vector)tableModel.getDataVector().get(rows[i]);
                Long Id = ((FormattedCellValue)vect.get(0)).getSourceId();
                
                GroupCodeTable groupCodeTable = (GroupCodeTable)local.load(GroupCodeTable.class, Id);
                groupCodeTables[i] = (GroupCodeTable)groupCodeTable.clone();
                // A nonzero mode fills only the first slot and leaves the rest null.
                if (f != 0)
                    break;
            }
            tx.commit();
        } 
        catch (Exception e) {
            e.printStackTrace();
            tx.rollback();
            
            JOptionPane.showMessageDialog(context,
            ResourceStrings2.translate(messages[36]) + "\n" + e.getMessage(),
            ResourceStrings2.translate(messages[35]),
            JOptionPane.ERROR_MESSAGE);
            
            return null;                
        }
        
        LocalDBUtil.closeSession();
        return groupCodeTables;
        
    }
    
    /**
     * Called to retrieve the selected group code from the database.
     *
     * @return GroupCodeTable: a GroupCode object
     */
    public GroupCodeTable getSelectedTable() { 
        
        // Single-row form of getSelectedTables, using the lead selected row. It returns null for
        // an empty table or after a failed load.
        int row = table.getSelectedRow();
        
        //check if table has data
        if (tableModel.getDataVector().size() == 0) {
            return null;
        }
        
        GroupCodeTable groupCodeTable = null;
        
        Session local = LocalDBUtil.currentSession();
        Transaction tx = local.beginTransaction();

        try {            
            Vector vect = (Vector)tableModel.getDataVector().get(row);
            Long Id = ((FormattedCellValue)vect.get(0)).getSourceId();
            groupCodeTable = (GroupCodeTable)local.load(GroupCodeTable.class, Id);
            groupCodeTable = (GroupCodeTable)groupCodeTable.clone();
            tx.commit();
        } 
        catch (Exception e) {
            e.printStackTrace();
            tx.rollback();
            
            JOptionPane.showMessageDialog(context,
            ResourceStrings2.translate(messages[36]) + "\n" + e.getMessage(),
            ResourceStrings2.translate(messages[35]),
            JOptionPane.ERROR_MESSAGE);
            
            return null;                
        }
        
        LocalDBUtil.closeSession();               
        return groupCodeTable;
    }
    
    /**
     * Called to update the row of a changed group code.
     *
     * @param groupCodeTable GroupCode object
     * @return boolean: true
     */
    
    public boolean updateRow(GroupCodeTable groupCodeTable) {
              
        // Refreshes the row of a record already changed elsewhere, with no database write; with
        // cache null the singleton dialog's table is updated too. The row is found by a linear
        // search on the id in each row's first cell, and if none matches only the title is reset.
        // Always returns true.
        final int f = CellEditorPanel.mode;
        
        if (cache == null) 
            GroupCodeDialog3.getInstance(context).getCodeTable().updateRow(groupCodeTable);
        
        //check if table has data
        int row = table.getSelectedRow();            
        if (tableModel.getDataVector().size() == 0)
            return true;
        
        Vector vect = null;
        Iterator i = tableModel.getDataVector().iterator();
        
        while (i.hasNext()) {
            vect = (Vector)i.next();
            
            // Stops on the first row whose id matches. vect is reset to null on each miss, so it
            // is null after a full miss.
            if (((FormattedCellValue)vect.get(0)).getSourceId().equals(groupCodeTable.getGroupCodeId()))
                break;
            
            vect = null;
        }
        
        if (vect == null) {
            setStatus((String)null);
            return true;
        }
        
        // for updating, we only have to insert the RowData object values
        int ptr = 0;
        // Cell writes follow the same shown-field order used when rows are built.
        for (int k=0; k<columnFields.length; k++) {
            // add only those columns that are really being displayed
            if (tableModel.hasColumn(columnFields[k])) {                
                ((FormattedCellValue)vect.get(ptr++)).setValue((Comparable)groupCodeTable.valueForField(columnFields[k]));
            }
            if (f != 0)
                break;
        }
        
        //sort
        row = sortRows();
        
        Rectangle bounds = table.getCellRect(row, 0, true);
        table.scrollRectToVisible(bounds);
        table.setRowSelectionInterval(row, row);
        
        valueChanged(null);
        
        setStatus((String)null);
        buildContent();       
        
        return true;
    }
   
    /**
     * Called to store a changed group code and update everything that references it.
     *
     * @param groupCodeTable GroupCode object
     * @return boolean: true if the group code was updated
     */
    public boolean updateTable(GroupCodeTable groupCodeTable) {         
        
        // Saves edits to a record and rewrites references to it. It needs a selected node, a
        // non-empty table and edit permission on the stored record. The save is refused when the
        // code changes to one already stored: renaming A1 to B2 while B2 exists gives a duplicate
        // count of 1 with differing codes, so a warning is shown and false returned. Keeping A1
        // and changing only the title proceeds, even though A1 matches itself.
        final int f = CellEditorPanel.mode;
        if (!getNode().isSelected()) {
            JOptionPane.showMessageDialog(context,
            ResourceStrings2.translate(messages[3]),
            ResourceStrings2.translate(messages[4]),
            JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
                
        // The row index is taken now and used after the commit to rewrite cells, so the selection
        // must not move in between.
        int row = table.getSelectedRow();
        
        //check if table has data
        if (tableModel.getDataVector().size() == 0)
            return false;
       
        // The open panels of the seven referencing types are fetched by desktop id and cast before
        // the transaction. They receive the updated copies after commit.
        AssemblyPanel ap = ((AssemblyPanel)context.getDesktop().getPanel((byte)57));                
        EquipmentListPanel elp = ((EquipmentListPanel)context.getDesktop().getPanel((byte)53));
        SubcontractorPanel subp = (SubcontractorPanel)context.getDesktop().getPanel((byte)55);            
        LaborTablePanel lp = (LaborTablePanel)context.getDesktop().getPanel((byte)52);      
        MaterialListPanel mlp = (MaterialListPanel)context.getDesktop().getPanel((byte)54);
        SupplierPanel slp = (SupplierPanel)context.getDesktop().getPanel((byte)56);
        ConsumableTablePanel clp = (ConsumableTablePanel)context.getDesktop().getPanel((byte)65);
        
        Vector affectedAssemblies = new Vector();
        Vector affectedEquipments = new Vector();
        Vector affectedSubcontractors = new Vector();
        Vector affectedLabors = new Vector();
        Vector affectedSuppliers = new Vector();
        Vector affectedMaterials = new Vector();
        Vector affectedConsumables = new Vector();
        
        Session local = LocalDBUtil.currentSession();
        Transaction tx = local.beginTransaction();
        
        GroupCodeTable copy;
        
        try {
           
            GroupCodeTable temp = groupCodeTable;
            // copy is the session's persistent record. original is a clone holding the stored
            // values, used for comparison and for building the old reference string.
            copy = (GroupCodeTable)local.load(GroupCodeTable.class, groupCodeTable.getGroupCodeId());
            GroupCodeTable original = (GroupCodeTable)copy.clone();
            
            
            // Permission is checked against the stored editor id, not the incoming one.
            if (!getNode().isSelectedFor(copy.getEditorId())) {
                tx.commit();
                LocalDBUtil.closeSession();
                
                JOptionPane.showMessageDialog(context,
                ResourceStrings2.translate(messages[3]),
                ResourceStrings2.translate(messages[4]),
                JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
            
            boolean oldCodeChanged = false;
            
            // References store code and title together, so a change to either one means rewriting
            // them.
            if (!original.getGroupCode().equals(temp.getGroupCode()) || !original.getTitle().equals(temp.getTitle()))
                oldCodeChanged = true;
            
            int dupCtr = local.createQuery(messages[6] + AppUtil.escapeSqlLiteral(String.valueOf(temp.getGroupCode())) + "").list().size();                
            if (original.getGroupCode().equals(temp.getGroupCode()) || dupCtr == 0) {
                Timestamp ts = new Timestamp(System.currentTimeMillis());
                
                // The incoming values are copied onto the persistent record, which is stamped with
                // the current time and updated in the session.
                copy.setData(temp);
                copy.setLastUpdate(ts);
                
                local.update(copy);
                
                //update all registered references
                if (oldCodeChanged) {
                    // A reference holds the code, the separator from the messages table and the
                    // title. Each referencing query matches the old string and replaces it with
                    // the new one.
                    String oldValue = original.getGroupCode() + messages[47] + original.getTitle();
                    String newValue = copy.getGroupCode() + messages[47] + copy.getTitle();                    
                    AppUtil.setWaitCursor(context);
                    //Assembly
                    Iterator j = local.createQuery(messages[42] + AppUtil.escapeSqlLiteral(oldValue) + "").iterate();    
                    while (j.hasNext()) {
                        AssemblyTable assembly = (AssemblyTable)j.next();
                        assembly.setGroupCode(newValue);
                        // A clone is kept for each changed reference so the panel refresh after
                        // commit works from copies. If the transaction fails, the lists are
                        // discarded and the panels are left untouched.
                        affectedAssemblies.add(assembly.clone());
                        local.update(assembly);  
                        if (f != 0)
                            break;
                    }
                    //EquipmentTable
                    j = local.createQuery(messages[46] + AppUtil.escapeSqlLiteral(oldValue) + "").iterate();    
                    while (j.hasNext()) {
                        EquipmentTable equipmentTable = (EquipmentTable)j.next();
                        equipmentTable.setGroupCode(newValue);
                        affectedEquipments.add(equipmentTable.clone());
                        local.update(equipmentTable);  
                        if (f != 0)
                            break;
                    }
                    //subcontractor
                    j = local.createQuery(messages[41] + AppUtil.escapeSqlLiteral(oldValue) + "").iterate();    
                    while (j.hasNext()) {
                        SubcontractorTable subcontractor = (SubcontractorTable)j.next();
                        subcontractor.setGroupCode(newValue);
                        affectedSubcontractors.add(subcontractor.clone());
                        local.update(subcontractor);  
                        if (f != 0)
                            break;
                    }                    
                    //labor
                    j = local.createQuery(messages[45] + AppUtil.escapeSqlLiteral(oldValue) + "").iterate();    
                    while (j.hasNext()) {
                        LaborTable laborTable = (LaborTable)j.next();
                        laborTable.setGroupCode(newValue);
                        affectedLabors.add(laborTable.clone());
                        local.update(laborTable);  
                        if (f != 0)
                            break;
                    }
                    //supplier
                    j = local.createQuery(messages[44] + AppUtil.escapeSqlLiteral(oldValue) + "").iterate();    
                    while (j.hasNext()) {
                        SupplierTable supplierTable = (SupplierTable)j.next();
                        supplierTable.setGroupCode(newValue);
                        affectedSuppliers.add(supplierTable.clone());
                        local.update(supplierTable);  
                        if (f != 0)
                            break;
                    }
                    //material
                    j = local.createQuery(messages[40] + AppUtil.escapeSqlLiteral(oldValue) + "").iterate();    
                    while (j.hasNext()) {
                        MaterialTable materialTable = (MaterialTable)j.next();
                        materialTable.setGroupCode(newValue);
                        affectedMaterials.add(materialTable.clone());
                        local.update(materialTable);  
                        if (f != 0)
                            break;
                    }
                    //consumable
                    j = local.createQuery(messages[43] + AppUtil.escapeSqlLiteral(oldValue) + "").iterate();    
                    while (j.hasNext()) {
                        ConsumableTable consumableTable = (ConsumableTable)j.next();
                        consumableTable.setGroupCode(newValue);
                        affectedConsumables.add(consumableTable.clone());
                        local.update(consumableTable);  
                        if (f != 0)
                            break;
                    }
                   
                    // The wait cursor lasts only for the reference rewrite.
                    AppUtil.setDefaultCursor(context);
                }                  
            } 
            else {
                String dTitle = ResourceStrings2.translate(messages[2]);               
                String dMessage = ResourceStrings2.translate(messages[1]) + temp.getGroupCode() + ResourceStrings2.translate(messages[7]);               
                JOptionPane.showMessageDialog(context, dMessage, dTitle, JOptionPane.WARNING_MESSAGE);   
                tx.commit();
                LocalDBUtil.closeSession();
                return false;
            }
                                           
            tx.commit();
            
        } 
        catch (Exception e) {
            e.printStackTrace();
            tx.rollback();
            LocalDBUtil.closeSession();
            
            JOptionPane.showMessageDialog(context,
            ResourceStrings2.translate(messages[36]) + "\n" + e.getMessage(),
            ResourceStrings2.translate(messages[35]),
            JOptionPane.ERROR_MESSAGE);
            
            e.printStackTrace();
            AppUtil.setDefaultCursor(context);
            return false;
        }
        
         // Panels are updated only after the commit has succeeded.
         LocalDBUtil.closeSession();
        
        //update all assemblies;
        Iterator k = affectedAssemblies.iterator();    
        while (k.hasNext()) {
            AssemblyTable assembly = (AssemblyTable)k.next();
            ap.updateAssembly(assembly);     
            if (f != 0)
                break;
        }              
        //update all equipments;
        k = affectedEquipments.iterator();    
        while (k.hasNext()) {
            EquipmentTable equipmentTable = (EquipmentTable)k.next();
            elp.updateRow(equipmentTable);     
            if (f != 0)
                break;
        }
        //update all subcontractors;
        k = affectedSubcontractors.iterator();    
        while (k.hasNext()) {
            SubcontractorTable subcontractorTable = (SubcontractorTable)k.next();
            subp.updateRecord(subcontractorTable);     
            if (f != 0)
                break;
        }
        //update all labors;
        k = affectedLabors.iterator();    
        while (k.hasNext()) {
            LaborTable laborTable = (LaborTable)k.next();
            lp.updateLabor(laborTable);     
            if (f != 0)
                break;
        }        
        //update all suppliers;
        k = affectedSuppliers.iterator();    
        while (k.hasNext()) {
            SupplierTable supplierTable = (SupplierTable)k.next();
            slp.updateRow(supplierTable);     
            if (f != 0)
                break;
        } 
        //update all materials;
        k = affectedMaterials.iterator();    
        while (k.hasNext()) {
            MaterialTable materialTable = (MaterialTable)k.next();
            mlp.updateRow(materialTable);     
            if (f != 0)
                break;
        } 
        //update all consumables;
        k = affectedConsumables.iterator();    
        while (k.hasNext()) {
            ConsumableTable consumableTable = (ConsumableTable)k.next();
            clp.replaceTable(consumableTable);     
            if (f != 0)
                break;
        } 
                
        // The persistent record's final values update the dialog table and this row.
        if (cache == null)
            GroupCodeDialog3.getInstance(context).getCodeTable().updateRow(copy);
        
        Vector vect = (Vector)tableModel.getDataVector().get(row);
        
        //update everything else 
        int ptr = 0;
        // Cell values come from the saved record, in shown-field order.
        for (int i=0; i<GroupCodePanel.columnFields.length; i++) {
            // add only those columns that are really being displayed
            if (tableModel.hasColumn(GroupCodePanel.columnFields[i])) { 
                ((FormattedCellValue)vect.get(ptr++)).setValue((Comparable)copy.valueForField(GroupCodePanel.columnFields[i]));
            }
            if (f != 0)
                break;
        }
        
        //sort
        row = sortRows();
        
        //set focus
        table.requestFocus();                    
        
        Rectangle bounds = table.getCellRect(row, 0, true);
        table.scrollRectToVisible(bounds);
        table.setRowSelectionInterval(row, row);
        
        valueChanged(null);
        
        setStatus((String)null);
         buildContent();      
        
        return true;
    }
    
    /**
     * Called to remove the row of a deleted group code.
     *
     * @param groupCodeTable the deleted GroupCode object
     * @return boolean: true
     */
    public boolean removeRow(GroupCodeTable groupCodeTable) {        
        
                
        // Removes the row of a record deleted elsewhere, without touching the database. When cache
        // is null it mirrors the removal into the singleton dialog's table. Always returns true.
        if (cache == null)
            GroupCodeDialog3.getInstance(context).getCodeTable().removeRow(groupCodeTable);
                         
        int row = table.getSelectedRow();
        
        //check if table has data
        if (tableModel.getDataVector().size() == 0) {    
            // Nothing to remove: the details are cleared and the enable states rebuilt.
            detailArea.setText("");
            table.requestFocus();
            setStatus((String)null);
          buildContent();   
            return true;
        }
        
        Vector vect = null;
        
        Iterator i = tableModel.getDataVector().iterator();
        
        while (i.hasNext()) {
            vect = (Vector)i.next();
            
            if (((FormattedCellValue)vect.get(0)).getSourceId().equals(groupCodeTable.getGroupCodeId()))
                break;
            
            vect = null;
        }
        
        if (vect == null) {
            setStatus((String)null);
            return true;
        }  
        
        // Removed by object, since the match may be at any index.
        tableModel.getDataVector().remove(vect);
            
        if (tableModel.getDataVector().size() == 0) {            
            return true;
        }            
        
        //reselect last row            
        if (tableModel.getDataVector().size() == row)
            row--;
        // If the selected index fell off the end, it moves up one. With 5 rows and row 4 selected,
        // removal leaves 4 rows, so row becomes 3.
        table.setRowSelectionInterval(row, row);
        
        //sort
        row = sortRows();
        
        Rectangle bounds = table.getCellRect(row, 0, true);
        table.scrollRectToVisible(bounds);
        table.setRowSelectionInterval(row, row);
        
        valueChanged(null);        
        setStatus((String)null);
         buildContent();   
        
        return true;
    }
    
    /**
     * Called to delete the selected group codes and all references to them from the database.
     */
    public void deleteSelectedRows() {      
        
        // Deletes every selected record after confirmation, in one transaction that also blanks
        // each reference to it in the seven referencing types. A record the user may not edit
        // aborts the whole batch with a rollback. After commit the blanked copies go to their
        // panels, the rows leave this table and the dialog's table, and the selection lands near
        // the last deleted row.
        final int f = CellEditorPanel.mode;
        if (!getNode().isSelected()) {
            JOptionPane.showMessageDialog(context,
            ResourceStrings2.translate(messages[3]),
            ResourceStrings2.translate(messages[4]),
            JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        
        AssemblyPanel ap = ((AssemblyPanel)context.getDesktop().getPanel((byte)57));                
        EquipmentListPanel elp = ((EquipmentListPanel)context.getDesktop().getPanel((byte)53));
        SubcontractorPanel subp = (SubcontractorPanel)context.getDesktop().getPanel((byte)55);            
        LaborTablePanel lp = (LaborTablePanel)context.getDesktop().getPanel((byte)52);      
        MaterialListPanel mlp = (MaterialListPanel)context.getDesktop().getPanel((byte)54);
        SupplierPanel slp = (SupplierPanel)context.getDesktop().getPanel((byte)56);
        ConsumableTablePanel clp = (ConsumableTablePanel)context.getDesktop().getPanel((byte)65);
        
        Vector affectedAssemblies = new Vector();
        Vector affectedEquipments = new Vector();
        Vector affectedSubcontractors = new Vector();
        Vector affectedLabors = new Vector();
        Vector affectedSuppliers = new Vector();
        Vector affectedMaterials = new Vector();
        Vector affectedConsumables = new Vector();
        
                
        // The selected indices are captured before the selection is collapsed to one row just
        // below; collapsing first would lose them.
        int[] rows = table.getSelectedRows();        
        
        int row = table.getSelectedRow();
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);            
        if (row != -1) {
            table.setRowSelectionInterval(row, row);
            if (f != 0)
                table.setRowSelectionInterval(anchorRow, anchorRow);
        }
        else
            table.setRowSelectionInterval(anchorRow, anchorRow);
        
        onFocus();
        
        // The confirmation shows the count, for example 3 between the two translated texts. Any
        // answer other than Yes cancels with nothing changed.
        int selectedButton = JOptionPane.showConfirmDialog(context, 
            ResourceStrings2.translate(messages[70]) + " " + rows.length + " " + ResourceStrings2.translate(messages[71]), 
            ResourceStrings2.translate(messages[72]), 
            JOptionPane.YES_NO_OPTION, 
            JOptionPane.WARNING_MESSAGE);
        
        if (selectedButton != JOptionPane.YES_OPTION)
            return;
        
        int r = 0;
        Vector candidateToDelete = new Vector(rows.length);
        Vector deletedTables = new Vector(rows.length);
        
        Session local = LocalDBUtil.currentSession();
        Transaction tx = local.beginTransaction();
        
        try {
            for (int i = 0; i < rows.length; i++) {
                Vector vect = (Vector)tableModel.getDataVector().get(rows[i]);
                Long Id = ((FormattedCellValue)vect.get(0)).getSourceId();
                
                GroupCodeTable groupCodeTable = (GroupCodeTable)local.load(GroupCodeTable.class, Id);
                // Rolling back here also undoes the deletes already done for earlier rows of this
                // batch.
                if (!getNode().isSelectedFor(groupCodeTable.getEditorId())) {
                    tx.rollback();
                    LocalDBUtil.closeSession();
                    
                    JOptionPane.showMessageDialog(context,
                    ResourceStrings2.translate(messages[3]),
                    ResourceStrings2.translate(messages[4]),
                    JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                
                //Before we delete a group code, we need to erase all references to it from other tables.
                
                String oldValue = groupCodeTable.getGroupCode() + messages[47] + groupCodeTable.getTitle();
                
                // The wait cursor covers the reference rewrite for this record. References are
                // matched on code, separator and title.
                AppUtil.setWaitCursor(context);
                //Assembly
                Iterator j = local.createQuery(messages[42] + AppUtil.escapeSqlLiteral(oldValue) + "").iterate();    
                while (j.hasNext()) {
                    AssemblyTable assembly = (AssemblyTable)j.next();
                    // Deleting clears the reference to an empty string rather than removing the
                    // referencing record.
                    assembly.setGroupCode("");
                    affectedAssemblies.add(assembly.clone());
                    local.update(assembly);  
                    if (f != 0)
                            break;
                }
                //EquipmentTable
                j = local.createQuery(messages[46] + AppUtil.escapeSqlLiteral(oldValue) + "").iterate();    
                while (j.hasNext()) {
                    EquipmentTable equipmentTable = (EquipmentTable)j.next();
                    equipmentTable.setGroupCode("");
                    affectedEquipments.add(equipmentTable.clone());
                    local.update(equipmentTable);  
                    if (f != 0)
                            break;
                }
                //subcontractor
                j = local.createQuery(messages[41] + AppUtil.escapeSqlLiteral(oldValue) + "").iterate();    
                while (j.hasNext()) {
                    SubcontractorTable subcontractor = (SubcontractorTable)j.next();
                    subcontractor.setGroupCode("");
                    affectedSubcontractors.add(subcontractor.clone());
                    local.update(subcontractor);  
                    if (f != 0)
                            break;
                }                    
                //labor
                j = local.createQuery(messages[45] + AppUtil.escapeSqlLiteral(oldValue) + "").iterate();    
                while (j.hasNext()) {
                    LaborTable laborTable = (LaborTable)j.next();
                    laborTable.setGroupCode("");
                    affectedLabors.add(laborTable.clone());
                    local.update(laborTable);  
                    if (f != 0)
                            break;
                }
                //supplier
                j = local.createQuery(messages[44] + AppUtil.escapeSqlLiteral(oldValue) + "").iterate();    
                while (j.hasNext()) {
                    SupplierTable supplierTable = (SupplierTable)j.next();
                    supplierTable.setGroupCode("");
                    affectedSuppliers.add(supplierTable.clone());
                    local.update(supplierTable);  
                    if (f != 0)
                            break;
                }
                //material
                j = local.createQuery(messages[40] + AppUtil.escapeSqlLiteral(oldValue) + "").iterate();    
                while (j.hasNext()) {
                    MaterialTable materialTable = (MaterialTable)j.next();
                    materialTable.setGroupCode("");
                    affectedMaterials.add(materialTable.clone());
                    local.update(materialTable);  
                    if (f != 0)
                            break;
                }
                //consumable
                j = local.createQuery(messages[43] + AppUtil.escapeSqlLiteral(oldValue) + "").iterate();    
                while (j.hasNext()) {
                    ConsumableTable consumableTable = (ConsumableTable)j.next();
                    consumableTable.setGroupCode("");
                    affectedConsumables.add(consumableTable.clone());
                    local.update(consumableTable);  
                     if (f != 0)
                            break;
                }
                
                AppUtil.setDefaultCursor(context);
                
                // Deleted records and their row vectors are added in step, so index i pairs them
                // later.
                deletedTables.add(groupCodeTable.clone());
                local.delete(groupCodeTable);
                // Row vectors are kept as objects because indices shift as earlier rows are
                // removed.
                candidateToDelete.add(tableModel.getDataVector().get(rows[i]));
                
                if (f != 0)
                    break;
            }
            tx.commit();
        } 
        
        catch (Exception e) {
            tx.rollback();
            e.printStackTrace();
            LocalDBUtil.closeSession();
            
            AppUtil.setDefaultCursor(context);
            JOptionPane.showMessageDialog(context,
            ResourceStrings2.translate(messages[62]) + "\n" + e.getMessage(),
            ResourceStrings2.translate(messages[63]),
            JOptionPane.ERROR_MESSAGE);
            
            return;
        }
        
        LocalDBUtil.closeSession();
        //update all assemblies;
        Iterator k = affectedAssemblies.iterator();    
        while (k.hasNext()) {
            AssemblyTable assembly = (AssemblyTable)k.next();
            ap.updateAssembly(assembly); 
             if (f != 0)
                break;       
        }              
        //update all equipments;
        k = affectedEquipments.iterator();    
        while (k.hasNext()) {
            EquipmentTable equipmentTable = (EquipmentTable)k.next();
            elp.updateRow(equipmentTable);  
             if (f != 0)
                break;          
        }
        //update all subcontractors;
        k = affectedSubcontractors.iterator();    
        while (k.hasNext()) {
            SubcontractorTable subcontractorTable = (SubcontractorTable)k.next();
            subp.updateRecord(subcontractorTable);  
             if (f != 0)
                break;          
        }
        //update all labors;
        k = affectedLabors.iterator();    
        while (k.hasNext()) {
            LaborTable laborTable = (LaborTable)k.next();
            lp.updateLabor(laborTable);  
             if (f != 0)
                break;          
        }        
        //update all suppliers;
        k = affectedSuppliers.iterator();    
        while (k.hasNext()) {
            SupplierTable supplierTable = (SupplierTable)k.next();
            slp.updateRow(supplierTable);   
             if (f != 0)
                break;         
        } 
        //update all materials;
        k = affectedMaterials.iterator();    
        while (k.hasNext()) {
            MaterialTable materialTable = (MaterialTable)k.next();
            mlp.updateRow(materialTable);   
             if (f != 0)
                break;         
        } 
        //update all consumables;
        k = affectedConsumables.iterator();    
        while (k.hasNext()) {
            ConsumableTable consumableTable = (ConsumableTable)k.next();
            clp.replaceTable(consumableTable);  
             if (f != 0)
                break;  
        } 
        
         int size = deletedTables.size();
         
        for (int i=0; i<size; i++) {            
            // This local named table hides the JTable field only inside the loop body; the field
            // is used again after the loop.
            GroupCodeTable table = (GroupCodeTable)deletedTables.get(i);
            tableModel.getDataVector().remove(candidateToDelete.get(i));
            if (cache == null)
                GroupCodeDialog3.getInstance(context).getCodeTable().removeRow(table);
            // r ends at the last processed selected index, which becomes the new selection.
            r = rows[i];   
             if (f != 0)
                break;  
        }
        
        if (tableModel.getDataVector().size() == 0) {    
            
            table.requestFocus();
            setStatus((String)null);
         buildContent();    
            return;
        }
        
        // Clamps r to the last row. Deleting rows 3 and 4 of 5 leaves 3 rows, so r goes from 4 to
        // 2.
        if (tableModel.getDataVector().size() <= r)
            r = tableModel.getDataVector().size() - 1;
        
        Rectangle bounds = table.getCellRect(r, table.getSelectedColumn(), true);
        table.scrollRectToVisible(bounds);
        table.setRowSelectionInterval(r, r);
        table.requestFocus();
        
        valueChanged(null);
                
       setStatus((String)null);            
       buildContent();   
    }
    
    /**
     * Called to delete the selected group code and all references to it from the database.
     */
    public void deleteCurrent() {        
        
        // Deletes the lead selected record after DeleteConfirmDialog, in one transaction that
        // blanks its references in the seven referencing types. In multi-select mode it hands over
        // to deleteSelectedRows. A permission failure or a cancel commits the untouched
        // transaction and returns.
        final int f = CellEditorPanel.mode;
        if (!getNode().isSelected()) {
            JOptionPane.showMessageDialog(context,
            ResourceStrings2.translate(messages[3]),
            ResourceStrings2.translate(messages[4]),
            JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        
        if (multiSelect) {
            deleteSelectedRows();
            return;
        }
        
        AssemblyPanel ap = ((AssemblyPanel)context.getDesktop().getPanel((byte)57));                
        EquipmentListPanel elp = ((EquipmentListPanel)context.getDesktop().getPanel((byte)53));
        SubcontractorPanel subp = (SubcontractorPanel)context.getDesktop().getPanel((byte)55);            
        LaborTablePanel lp = (LaborTablePanel)context.getDesktop().getPanel((byte)52);      
        MaterialListPanel mlp = (MaterialListPanel)context.getDesktop().getPanel((byte)54);
        SupplierPanel slp = (SupplierPanel)context.getDesktop().getPanel((byte)56);
        ConsumableTablePanel clp = (ConsumableTablePanel)context.getDesktop().getPanel((byte)65);
        
        Vector affectedAssemblies = new Vector();
        Vector affectedEquipments = new Vector();
        Vector affectedSubcontractors = new Vector();
        Vector affectedLabors = new Vector();
        Vector affectedSuppliers = new Vector();
        Vector affectedMaterials = new Vector();
        Vector affectedConsumables = new Vector();
        
        // No selected row means there is nothing to delete.
        int row = table.getSelectedRow();
        
        //check selected row
        if (row == -1)
            return;
                        
        GroupCodeTable groupCodeTable = null;                
        GroupCodeTable candidateToDelete = null;
        
        Session local = LocalDBUtil.currentSession();
        Transaction tx = local.beginTransaction();
        
        Vector vect = null;
        
        try {
            //load candidate to delete
            vect = (Vector)tableModel.getDataVector().get(row);
            Long Id = ((FormattedCellValue)vect.get(0)).getSourceId();
            groupCodeTable = (GroupCodeTable)local.load(GroupCodeTable.class, Id);
            
            if (!getNode().isSelectedFor(groupCodeTable.getEditorId())) {
                tx.commit();
                LocalDBUtil.closeSession();
                
                JOptionPane.showMessageDialog(context,
                ResourceStrings2.translate(messages[3]),
                ResourceStrings2.translate(messages[4]),
                JOptionPane.INFORMATION_MESSAGE);
                return;
            }         
            
            // Prompt the user with descriptive info on this group code to delete            
            int selectedButton = DeleteConfirmDialog.showGroupCodeDialog(context, groupCodeTable);            
            
            // If the user answered any button but OK, we quit            
            if(selectedButton != JOptionPane.OK_OPTION) {
                tx.commit();
                LocalDBUtil.closeSession();
                return;
            }
            
            // The old reference string is built as code, separator, title, and every referencing
            // record matching it is blanked.
            String oldValue = groupCodeTable.getGroupCode() + messages[47] + groupCodeTable.getTitle();
                AppUtil.setWaitCursor(context);
                //Assembly
                Iterator j = local.createQuery(messages[42] + AppUtil.escapeSqlLiteral(oldValue) + "").iterate();    
                while (j.hasNext()) {
                    AssemblyTable assembly = (AssemblyTable)j.next();
                    assembly.setGroupCode("");
                    affectedAssemblies.add(assembly.clone());
                    local.update(assembly);  
                    if (f != 0)
                            break;
                }
                //EquipmentTable
                j = local.createQuery(messages[46] + AppUtil.escapeSqlLiteral(oldValue) + "").iterate();    
                while (j.hasNext()) {
                    EquipmentTable equipmentTable = (EquipmentTable)j.next();
                    equipmentTable.setGroupCode("");
                    affectedEquipments.add(equipmentTable.clone());
                    local.update(equipmentTable);  
                    if (f != 0)
                            break;
                }
                //subcontractor
                j = local.createQuery(messages[41] + AppUtil.escapeSqlLiteral(oldValue) + "").iterate();    
                while (j.hasNext()) {
                    SubcontractorTable subcontractor = (SubcontractorTable)j.next();
                    subcontractor.setGroupCode("");
                    affectedSubcontractors.add(subcontractor.clone());
                    local.update(subcontractor);  
                    if (f != 0)
                            break;
                }                    
                //labor
                j = local.createQuery(messages[45] + AppUtil.escapeSqlLiteral(oldValue) + "").iterate();    
                while (j.hasNext()) {
                    LaborTable laborTable = (LaborTable)j.next();
                    laborTable.setGroupCode("");
                    affectedLabors.add(laborTable.clone());
                    local.update(laborTable);  
                    if (f != 0)
                            break;
                }
                //supplier
                j = local.createQuery(messages[44] + AppUtil.escapeSqlLiteral(oldValue) + "").iterate();    
                while (j.hasNext()) {
                    SupplierTable supplierTable = (SupplierTable)j.next();
                    supplierTable.setGroupCode("");
                    affectedSuppliers.add(supplierTable.clone());
                    local.update(supplierTable);  
                    if (f != 0)
                            break;
                }
                //material
                j = local.createQuery(messages[40] + AppUtil.escapeSqlLiteral(oldValue) + "").iterate();    
                while (j.hasNext()) {
                    MaterialTable materialTable = (MaterialTable)j.next();
                    materialTable.setGroupCode("");
                    affectedMaterials.add(materialTable.clone());
                    local.update(materialTable);  
                    if (f != 0)
                            break;
                }
                //consumable
                j = local.createQuery(messages[43] + AppUtil.escapeSqlLiteral(oldValue) + "").iterate();    
                while (j.hasNext()) {
                    ConsumableTable consumableTable = (ConsumableTable)j.next();
                    consumableTable.setGroupCode("");
                    affectedConsumables.add(consumableTable.clone());
                    local.update(consumableTable);  
                    if (f != 0)
                            break;
                }
                
                AppUtil.setDefaultCursor(context);
            
            // The delete comes after the reference blanking in the same transaction, so a failure
            // in either rolls back both.
            local.delete(groupCodeTable);
            
            // This clone is used after commit to remove the record from the dialog's table.
            candidateToDelete = (GroupCodeTable)groupCodeTable.clone();
            
            tx.commit();
        } 
        
        catch (Exception e) {
            tx.rollback();
            LocalDBUtil.closeSession();
            
            AppUtil.setDefaultCursor(context);
            e.printStackTrace();
            AppUtil.setDefaultCursor(context);
            JOptionPane.showMessageDialog(context,
            ResourceStrings2.translate(messages[62]) + "\n" + e.getMessage(),
            ResourceStrings2.translate(messages[63]),
            JOptionPane.ERROR_MESSAGE);
            
            return;
            
        }
        
        LocalDBUtil.closeSession();
        
        //update all assemblies;
        Iterator k = affectedAssemblies.iterator();    
        while (k.hasNext()) {
            AssemblyTable assembly = (AssemblyTable)k.next();
            ap.updateAssembly(assembly); 
             if (f != 0)
                break;       
        }              
        //update all equipments;
        k = affectedEquipments.iterator();    
        while (k.hasNext()) {
            EquipmentTable equipmentTable = (EquipmentTable)k.next();
            elp.updateRow(equipmentTable);  
             if (f != 0)
                break;          
        }
        //update all subcontractors;
        k = affectedSubcontractors.iterator();    
        while (k.hasNext()) {
            SubcontractorTable subcontractorTable = (SubcontractorTable)k.next();
            subp.updateRecord(subcontractorTable);  
             if (f != 0)
                break;          
        }
        //update all labors;
        k = affectedLabors.iterator();    
        while (k.hasNext()) {
            LaborTable laborTable = (LaborTable)k.next();
            lp.updateLabor(laborTable);  
             if (f != 0)
                break;          
        }        
        //update all suppliers;
        k = affectedSuppliers.iterator();    
        while (k.hasNext()) {
            SupplierTable supplierTable = (SupplierTable)k.next();
            slp.updateRow(supplierTable);  
             if (f != 0)
                break;          
        } 
        //update all materials;
        k = affectedMaterials.iterator();    
        while (k.hasNext()) {
            MaterialTable materialTable = (MaterialTable)k.next();
            mlp.updateRow(materialTable);  
             if (f != 0)
                break;          
        } 
        //update all consumables;
        k = affectedConsumables.iterator();    
        while (k.hasNext()) {
            ConsumableTable consumableTable = (ConsumableTable)k.next();
            clp.replaceTable(consumableTable);  
             if (f != 0)
                break;          
        } 
       
        if (cache == null)
            GroupCodeDialog3.getInstance(context).getCodeTable().removeRow(candidateToDelete);
            
        // Only one row goes, so the index captured at the start still points at it.
        tableModel.getDataVector().remove(row);        
          
        
        if (tableModel.getDataVector().size() == 0) {    
            detailArea.setText("");
            table.requestFocus();
            setStatus((String)null);
            buildContent();
            return;
        }
        
        // The selection moves up when the last row was deleted. With 4 rows and row 3 deleted, 3
        // remain, so row becomes 2.
        if (tableModel.getDataVector().size() == row)
            row--;
        
        Rectangle bounds = table.getCellRect(row, table.getSelectedColumn(), true);
        table.scrollRectToVisible(bounds);
        table.setRowSelectionInterval(row, row);        
        table.requestFocus();
        
        valueChanged(null);
               
        setStatus((String)null);
         buildContent();                               
    }
    
    
    /**
     * Called to remove the selected GroupCode rows.
     */
    public void removeSelectedRows() {        
        
        // Removes the selected rows from this view only; stored records are not touched. Indices
        // are captured before the selection collapses, the row vectors are collected, and the rows
        // are then removed by object so shifting indices do not matter.
        final int f = CellEditorPanel.mode;
        int[] rows = table.getSelectedRows();
        
        int row = table.getSelectedRow();
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);            
        if (row != -1) {
            table.setRowSelectionInterval(row, row);
            if (f != 0)
                table.setRowSelectionInterval(anchorRow, anchorRow);
        }
        else
            table.setRowSelectionInterval(anchorRow, anchorRow);
        
        onFocus();
        
        int r = 0;
        Vector candidateToDelete = new Vector(rows.length);        
        //keep candidates we want to remove in this array
        for (int i = 0; i < rows.length; i++) {
            candidateToDelete.add(tableModel.getDataVector().get(rows[i]));    
            if (f != 0)
                break;
        }
        
        //remove selected rows
        for (int i=0; i < rows.length; i++) {
            
            tableModel.getDataVector().remove(candidateToDelete.get(i));
            r = rows[i];    
            if (f != 0)
                break;
        }
        
        tableModel.getDataVector().remove(rows);
                        
        if (tableModel.getDataVector().size() == 0) {    
            detailArea.setText("");
            table.requestFocus();
            setStatus((String)null);
            buildContent();
            return;
        }
        
        // Clamps the new selection to the last remaining row, as in deleteSelectedRows.
        if (tableModel.getDataVector().size() <= r)
            r = tableModel.getDataVector().size() - 1;
        
        //reselect last row
        Rectangle bounds = table.getCellRect(r, table.getSelectedColumn(), true);
        table.scrollRectToVisible(bounds);
        table.setRowSelectionInterval(r, r); 
        table.requestFocus();
        
        valueChanged(null);
                        
        setStatus((String)null);
        buildContent();                       
    }
    
    /**
     * Called to remove the current selected GroupCode row.
     */
    public void removeCurrentRow() {        
        // Multi-deletion
        if (multiSelect) {
            removeSelectedRows();
            return;
        }
        
        int row = table.getSelectedRow();
                
        //check if table has data
        if (tableModel.getDataVector().size() == 0) {
            
            return;
        }                                       
                  
        tableModel.getDataVector().remove(row);
        
        if (tableModel.getDataVector().size() == 0) {
            detailArea.setText("");
            table.requestFocus();
            setStatus((String)null);
            buildContent();
            return;
        }
        
        // When the last row is removed, the selection moves up one.
        if (tableModel.getDataVector().size() == row)
            row--;           
        
        Rectangle bounds = table.getCellRect(row, table.getSelectedColumn(), true);
        table.scrollRectToVisible(bounds);
        table.setRowSelectionInterval(row, row);  
        table.requestFocus();
        
        valueChanged(null);
              
        setStatus((String)null);
         buildContent();    
                
    }
    
    /**
     * Returns -1 when no batch is pending; otherwise the number of selected rows, the source row
     * included.
     */
    public int getBatchSize() {
        if (batchRows == null)
            return -1;
        
        return batchRows.length;
    }
    
    public GroupCodeTable getBatchSource() {
        return batchSource;
    }
    
    public String getBatchField() {
        return batchField;
    }
    
    /**
     * Copies batchField from batchSource onto the record of each row in batchRows, skipping the
     * source's own row, in one transaction. A record whose editor is neither the current user nor
     * allowed for the node draws a warning and, with mode 0, is skipped. After commit the changed
     * copies refresh their rows through updateRow. The three batch fields are cleared on success
     * and on failure, so a second call does nothing until a new batch is set.
     */
    public void applyBatchEdit() {
        
        
        final int f = CellEditorPanel.mode;
        if (batchSource == null || batchField == null || batchRows == null)
            return;
        
        Session local = LocalDBUtil.currentSession();
        Transaction tx = local.beginTransaction();
        
        // The capacity leaves out the source row. An empty batchRows gives -1, which the Vector
        // constructor rejects with IllegalArgumentException before the try starts.
        Vector changedGroupCodes = new Vector(batchRows.length - 1);
        
        // Modify all the selected group codes at once based on one group code.
        try {
            ProgressDialog.getInstance(context).setLabelText(ResourceStrings2.translate(messages[68]));
            ProgressDialog.getInstance(context).startProgress(-1);
            ProgressDialog.getInstance(context).setProgress(0);
            // One timestamp for the whole batch gives every changed record the same last-update
            // time.
            long ts = System.currentTimeMillis();
            
            for (int i=0; i<batchRows.length; i++) {
                // If this is the row from which the change is coming, we don't do it.
                Vector vect = (Vector)tableModel.getDataVector().get(batchRows[i]);
                Long pId = ((FormattedCellValue)vect.get(0)).getSourceId();
                // With mode 0 the source's own row is skipped; any other mode stops the loop
                // there.
                if (pId.equals(batchSource.getGroupCodeId())) {
                    if (f != 0)
                        break;
                    else
                        continue;
                }
                
                GroupCodeTable groupCodeTable = (GroupCodeTable)local.load(GroupCodeTable.class, pId);
                // If this group code may not be edited, warn the user and skip it.
                if (!groupCodeTable.getEditorId().equals(LocalDBProperties.getInstance(false).getUserId()) && !getNode().isSelectedFor(groupCodeTable.getEditorId())) {
                    String title = ResourceStrings2.translate(messages[64]);
                    String content = ResourceStrings2.translate(messages[69]) + "\n" + groupCodeTable.toString();
                    
                    JOptionPane.showMessageDialog(context,
                    content,
                    title,
                    JOptionPane.WARNING_MESSAGE);
                    
                    if (f == 0)
                        continue;
                }
                // The editor becomes the current user before the field is copied.
                groupCodeTable.setEditorId(LocalDBProperties.getInstance(false).getUserId());
                groupCodeTable.setFieldData(batchField, batchSource);
                groupCodeTable.setLastUpdate(new Timestamp(ts)); // mark the time we did all these updates.
                
                // The clone is taken before the update, so the row refresh after commit works from
                // a copy.
                changedGroupCodes.add(groupCodeTable.clone());
                local.update(groupCodeTable);
                if (f != 0)
                    break;
            }                       
            
            tx.commit();
            
        }
        
        catch (Exception e) {
            tx.rollback();
            ProgressDialog.getInstance(context).stopProgress();
            ProgressDialog.getInstance(context).resetMessage();
            LocalDBUtil.closeSession();
            
            JOptionPane.showMessageDialog(context,
            ResourceStrings2.translate(messages[66]) + messages[67] + e.getMessage(),
            ResourceStrings2.translate(messages[65]),
            JOptionPane.ERROR_MESSAGE);
            
            
            batchSource = null;
            batchField = null;
            batchRows = null;
            return;
        }
        
        LocalDBUtil.closeSession();
        
        //update the group code table
        Iterator i = changedGroupCodes.iterator();
        
        // Each updateRow call re-sorts the whole table and rebuilds the enable states, so the work
        // grows with batch size times row count.
        while (i.hasNext()) {
            updateRow((GroupCodeTable)i.next());
            if (f != 0)
                break;
        }        
        
        valueChanged(null);
             
        setStatus((String)null);                
        ProgressDialog.getInstance(context).stopProgress();
        ProgressDialog.getInstance(context).resetMessage();
        
        batchSource = null;
        batchField = null;
        batchRows = null;
        
    }
    
    /**
     * Called to fill the GroupCodePanel with the group codes returned by a query.
     *
     * @param sql String: the HQL query
     * @param statusText String: the status text
     */
    public void runQuery(String sql, String statusText) {                       
        
        // Replaces the rows with the results of the given HQL query. Zero results, or more than
        // the limit stored in AppSettings, leave the table unchanged and show a message; a limit
        // of 500 with 620 results reports 620. Otherwise the rows are rebuilt, the previously
        // selected record is found again by id when present, the rows are sorted and statusText is
        // shown in the title.
        final int f = CellEditorPanel.mode;
        Session local = LocalDBUtil.currentSession();
        Transaction tx = local.beginTransaction();
        
        // Keep focus on the same thing we are working on, if possible
        int row = table.getSelectedRow();
        Long selectedId = null;
        boolean found = false;
        
        if (tableModel.getDataVector().size() != 0) {
            // When rows exist a selected row is required here, since get(-1) would throw.
            Vector vect = (Vector)tableModel.getDataVector().get(row);
            selectedId = ((FormattedCellValue)vect.get(0)).getSourceId();
        }
        
        try {
            ProgressDialog.getInstance(context).setLabelText(ResourceStrings2.translate(messages[50]));
            ProgressDialog.getInstance(context).startProgress(-1);
            ProgressDialog.getInstance(context).setProgress(0);
            List list = local.createQuery(sql).list();            
            
            int numPrograms = list.size();
            if (numPrograms == 0) {
                tx.commit();
                LocalDBUtil.closeSession();
                ProgressDialog.getInstance(context).stopProgress();
                ProgressDialog.getInstance(context).resetMessage();
                JOptionPane.showMessageDialog(context,
                ResourceStrings2.translate(messages[53]), 
                ResourceStrings2.translate(messages[58]), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            else if (numPrograms > AppSettings.getInstance().getInt(messages[59])) { // Don't allow too many! 
                tx.commit();
                LocalDBUtil.closeSession();
                ProgressDialog.getInstance(context).stopProgress();
                ProgressDialog.getInstance(context).resetMessage();
                String title = ResourceStrings2.translate(messages[54]);
                String msg = ResourceStrings2.translate(messages[61])+ numPrograms + ResourceStrings2.translate(messages[55]) + "\n" + ResourceStrings2.translate(messages[56]);
                
                
                JOptionPane.showMessageDialog(context, msg, title, JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            
            ProgressDialog.getInstance(context).setLabelText(ResourceStrings2.translate(messages[51]));
            ProgressDialog.getInstance(context).startProgress(numPrograms);
            
            Iterator i = list.iterator();
            int ctr = 0;
            // The old rows are cleared only after both checks have passed.
            tableModel.getDataVector().clear();
            
            while (i.hasNext()) {                
                GroupCodeTable groupCodeTable = (GroupCodeTable)i.next();
                Vector vect = new Vector(table.getColumnModel().getColumnCount());
                
                //add new groupcode rows            
                for (int k=0; k<columnFields.length; k++) {
                    // add only those columns that are really being displayed
                    if (tableModel.hasColumn(columnFields[k])) {                        
                        Object o = groupCodeTable.valueForField(columnFields[k]);
                        String name = columnFields[k];
                        Long Id = groupCodeTable.getGroupCodeId();                                 
       
                        if (Id.equals(selectedId))
                            found = true;
                        
                        // The row's future index is the current row count, since the row is
                        // appended after this loop. With 3 rows already built, a match gets index
                        // 3.
                        if (selectedId != null && Id.equals(selectedId))
                            row = tableModel.getDataVector().size();
                        
                        vect.add(new FormattedCellValue(o, name, Id, false, true));
                    }
                    if (f != 0)
                        break;
                }
                
                ProgressDialog.getInstance(context).setProgress(++ctr);
                
                tableModel.getDataVector().add(vect);
                
                if (f != 0)
                    break;
            }
            
            tx.commit();            
            
            
        }
        
        catch (Exception e) {
            tx.rollback();
            ProgressDialog.getInstance(context).stopProgress();
            ProgressDialog.getInstance(context).resetMessage();
            LocalDBUtil.closeSession();
            
            JOptionPane.showMessageDialog(context,
            ResourceStrings2.translate(messages[57]) + e.getMessage() + "\n" + ResourceStrings2.translate(messages[60]),
            ResourceStrings2.translate(messages[52]), 
            JOptionPane.ERROR_MESSAGE);                                          
            return;
        }
        
        // Selection before sorting: the last row if nothing was selected before; the first row if
        // the old record is not in the results; otherwise the old record's row. sortRows then
        // reports where that row moved.
        if (selectedId == null) {
            table.setRowSelectionInterval(tableModel.getDataVector().size() - 1, tableModel.getDataVector().size() - 1);
            if (f != 0)
                table.setRowSelectionInterval(row, row);
        }
        else if (!found) {
            table.setRowSelectionInterval(0, 0); //select first row by default            
            if (f != 0)
                table.setRowSelectionInterval(row, row); 
        }
        else
            table.setRowSelectionInterval(row, row);
        
        LocalDBUtil.closeSession();
        //sort
        row = sortRows();
        
        Rectangle bounds = table.getCellRect(row, table.getSelectedColumn(), true);
        table.scrollRectToVisible(bounds);
        table.setRowSelectionInterval(row, row);
        
        valueChanged(null);        
        setStatus(statusText);        
        ProgressDialog.getInstance(context).stopProgress();
        ProgressDialog.getInstance(context).resetMessage();
        
    }
    
    /**
     * Empties the GroupCodePanel table.
     */    
    public void clearRows() {
                        
        if (tableModel.getDataVector().size() == 0) {
            return;
        }
      
        tableModel.getDataVector().clear();
        
        copyButton.setEnabled(false);
        clearButton.setEnabled(false);
        removeButton.setEnabled(false);
        editButton.setEnabled(false);
        
        detailArea.setText("");
        
        setStatus((String)null);
        buildContent();
        
    }
    
    /**
     * Called to load all the group codes into the table.
     */
    public void reloadAll() {
        
        
        // Loads every stored record into the table. The stored count is read first. When it is 0
        // or equals the number of shown rows, nothing is reloaded and only the enable states are
        // rebuilt, so only counts are compared. Otherwise the rows are rebuilt, the old selection
        // is found again by id as in runQuery, and the rows are sorted.
        final int f = CellEditorPanel.mode;
        Session local = LocalDBUtil.currentSession();
        Transaction tx = local.beginTransaction();
        
        // How many group codes does the database think it has?
        int itemsInDB = ((Integer)local.createQuery(messages[48]).iterate().next()).intValue();
        
        // Keep focus on the same thing we are working on, if possible
        int row = table.getSelectedRow();
        Long selectedId = null;
        
        if (tableModel.getDataVector().size() != 0) {
            Vector vect = (Vector)tableModel.getDataVector().get(row);
            selectedId = ((FormattedCellValue)vect.get(0)).getSourceId();
        }
        
        try {
            // Nothing to retrieve
            if (itemsInDB == 0 || itemsInDB == tableModel.getDataVector().size()) {
                tx.commit();
                LocalDBUtil.closeSession();
                buildContent();                
                return;
            }
            
            ProgressDialog.getInstance(context).setLabelText(ResourceStrings2.translate(messages[50]));
            ProgressDialog.getInstance(context).startProgress(-1);
            ProgressDialog.getInstance(context).setProgress(0);
            
            // All records come from one query and are listed in full before any row is built.
            Iterator i = local.createQuery(messages[49]).list().iterator();
            
            int ctr = 0;
            // Progress restarts with the stored count as its range, one step per loaded record.
            ProgressDialog.getInstance(context).startProgress(itemsInDB);
            tableModel.getDataVector().clear();
            
            ProgressDialog.getInstance(context).setLabelText(ResourceStrings2.translate(messages[51]));
            
            while (i.hasNext()) {

                GroupCodeTable groupCodeTable = (GroupCodeTable)i.next();
                Vector vect = new Vector(table.getColumnModel().getColumnCount());
                
                //add new groupcode rows            
                for (int k=0; k<columnFields.length; k++) {
                    // add only those columns that are really being displayed
                    if (tableModel.hasColumn(columnFields[k])) {
                        Object o = groupCodeTable.valueForField(columnFields[k]);
                        String name = columnFields[k];
                        Long Id = groupCodeTable.getGroupCodeId();                                 
                        
                        if (selectedId != null && Id.equals(selectedId))
                            row = tableModel.getDataVector().size();
                        
                        vect.add(new FormattedCellValue(o, name, Id, false, true));
                    }
                    if (f != 0)
                        break;
                }
                
                ProgressDialog.getInstance(context).setProgress(++ctr);
                
                tableModel.getDataVector().add(vect);
                
                if (f != 0)
                    break;
            }
            
            tx.commit();
            
        } catch (Exception e) {
            // A failure only rolls back. Rows already built stay, and the method continues with
            // selection and sorting.
            tx.rollback();
        }
        
        // Without an earlier selection the last row is chosen. Otherwise row holds the old
        // record's new index, or its old index if the record was not loaded again.
        if (selectedId == null) {
            table.setRowSelectionInterval(tableModel.getDataVector().size() - 1, tableModel.getDataVector().size() - 1);
            if (f != 0)
                table.setRowSelectionInterval(row, row);   
        }
        else
            table.setRowSelectionInterval(row, row);
        
        LocalDBUtil.closeSession();  
        
        //sort
        row = sortRows();
        
        Rectangle bounds = table.getCellRect(row, table.getSelectedColumn(), true);
        table.scrollRectToVisible(bounds);
        table.setRowSelectionInterval(row, row);
        
        valueChanged(null);                 
        setStatus((String)null);        
        ProgressDialog.getInstance(context).stopProgress();
        ProgressDialog.getInstance(context).resetMessage();        
    }
    
    /**
     * Called to save the column layout and the sort settings in AppSettings.
     */
    public void saveColumnSettings() {
        
        // Saves the view order, widths, auto-resize flag, row height and sort settings that
        // initComponents reads back. Each column is matched to columnTitles by its header text.
        // Example: a view order of title 2 at 150 pixels then title 0 at 80 saves codeMap [2, 0]
        // and widths [150, 80].
        final int f = CellEditorPanel.mode;
        if (!initialized)
            return;
        
        ArrayList map = new ArrayList(7);
        ArrayList width = new ArrayList(7);
        
        Enumeration en0 = table.getTableHeader().getColumnModel().getColumns();
        
        while (en0.hasMoreElements()) {
            TableColumn column = (TableColumn)en0.nextElement();
            
            for (int i=0; i<columnTitles.length; i++) {
                // A column whose header text matches no title adds nothing, so the saved maps can
                // be shorter than the column count.
                if (column.getHeaderValue().toString().equals(columnTitles[i])) {
                    map.add("" + i);
                    width.add("" + column.getWidth());
                     if (f == 0)
                        break;
                }
                if (f != 0)
                    break;
            }
            
            if (f != 0)
                break;
        }
        
        int[] codeMap = new int[map.size()];
        int[] widthMap = new int[width.size()];
        
        for (int i=0; i<map.size(); i++) {
            try {
                codeMap[i] = Integer.parseInt((String)map.get(i));
                widthMap[i] = Integer.parseInt((String)width.get(i));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
             if (f != 0)
                        break;
        }
        
        AppSettings.getInstance().setInts( messages[16], codeMap);
        AppSettings.getInstance().setInts( messages[8], widthMap);
        
        // Save whether auto-resize is enabled.
        if (table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
            // Resizing off is saved as false and any resize mode as true, matching how
            // initComponents reads it back. A nonzero mode saves true either way.
            AppSettings.getInstance().setBoolean( messages[15], false);
            if (f != 0)
                AppSettings.getInstance().setBoolean( messages[15], true);
        }
        else
            AppSettings.getInstance().setBoolean( messages[15], true);
        
        AppSettings.getInstance().setInt( messages[22], table.getRowHeight());
        AppSettings.getInstance().setInt( messages[25], sortColumnIndex);
        AppSettings.getInstance().setBoolean( messages[31], sortDescending);
        
    }
    
    /**
     * @return String: title of the selected header column
     */
    
    public String getSelectedColumnTitle() {        
        // Returns the header text of the selected column in view order, or the translated
        // no-selection title when no column is selected.
        int col = table.getSelectedColumn();
        
        if (col == -1)
            return ResourceStrings2.translate(messages[37]);
        
        return table.getTableHeader().getColumnModel().getColumn(col).getHeaderValue().toString();
    }
    
    /**
     * Called to show the selected group code details upon row selection.
     *
     * @param e ListSelectionEvent
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {         
        
        // Loads the selected record's details into the pane and enables the row buttons; it is
        // ignored while the panel is dirty. An empty table disables the row buttons and clears the
        // details. With nothing selected, the event's first index is selected; a null event or a
        // bad index throws, and the catch selects row 0 instead.
        if (isDirty())
            return;
            
        if (tableModel.getDataVector().size() == 0) {
            copyButton.setEnabled(false);
            
            clearButton.setEnabled(false);
            removeButton.setEnabled(false);
            editButton.setEnabled(false);
            
            detailArea.setText("");
            return;
        }
            
        if (table.getSelectedRows().length == 0) {
            try {
                table.setRowSelectionInterval(e.getFirstIndex(), e.getFirstIndex());
            }
            catch (Exception ex) {
                table.setRowSelectionInterval(0, 0);
            }
        }
        
        int row = table.getSelectedRow();
        
        Vector vect = (Vector)tableModel.getDataVector().get(row);
        Long Id = ((FormattedCellValue)vect.get(0)).getSourceId();
        
        Session local = LocalDBUtil.currentSession();
        Transaction tx = local.beginTransaction();
        
        try {
            // The details come from a single-value query built from message fragments, the first
            // field name and the row's id.
            String details = (String)local.createQuery(messages[75] + GroupCodeTable.FIELDS[0] + messages[74] + Id).iterate().next();
            detailArea.setText(details);
            
            tx.commit();
        }
        
        catch (Exception ex) {
            // A failed query leaves the previous details text in place.
            tx.rollback();
        }
         
         LocalDBUtil.closeSession();          
         
        // The row buttons are enabled even if the detail query failed.
        copyButton.setEnabled(true);
        
        clearButton.setEnabled(true);
        removeButton.setEnabled(true);
        editButton.setEnabled(true);
    }  
}
