/*
 * Shows the assemblies of the local Hibernate database in a sortable table, with a detail panel
 * for the selected one, and runs copy, paste, add, save, delete, field replacement, reload and
 * query operations on them. Most operations open a session and transaction through LocalDBUtil,
 * close the session when done, and then patch the rows of tableModel in place. Each row is a
 * Vector of FormattedCellValue cells for the shown fields, and the source id in its first cell
 * identifies the record. After a change the rows are re-sorted with sortRows, the affected row is
 * reselected and scrolled to, and buildContent resets buttons and menus. The panel on the tree
 * (host null) forwards row updates and removals to the AssemblyDialog's panel so both lists stay
 * in step, while markDirty and clearDirty bracket a busy state during which valueChanged ignores
 * selection events.
 */
package galdavex.costos;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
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
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import galdavex.common.DataFlavors;
import galdavex.common.LocalDBProperties;
import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.AssemblyConsumableTable;
import galdavex.common.db.local.AssemblyEquipmentTable;
import galdavex.common.db.local.AssemblyLaborTable;
import galdavex.common.db.local.AssemblyMaterialTable;
import galdavex.common.db.local.AssemblySubcontractorTable;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.AssemblyTableList;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.local.LaborTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.SubcontractorTable;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.jfree.report.JFreeReport;

/**
 * This panel lists assemblies of the local database in a table and shows the
 * detailed data of the selected assembly in a detail panel whenever the row
 * selection changes.
 */
public class AssemblyPanel extends ReportBase implements ListSelectionListener {

  /**
   * Divider position for the split pane, read once at class load from an integer setting minus 45
   * and applied in buildLayout; all instances share it.
   */
  protected static final int dividerLocation;

  protected MainFrame mainWindow = null;

  /**
   * The row table; its model is tableModel and its columns are built by hand in buildLayout.
   * markDirty locks column reordering on it and clearDirty unlocks it again.
   */
  protected ReorderLockTable table = null;

  protected JButton editButton = null;

  protected JButton addButton = null;

  protected JButton removeButton = null;

  protected JButton duplicateButton = null;

  protected JButton viewButton = null;

  protected JButton copyButton = null;

  protected JButton refreshButton = null;

  protected JButton printButton = null;

  /**
   * Shows the data of the selected row; loadSelectedAssembly is called whenever the selection or
   * the list changes so it follows the table.
   */
  protected AssemblyRatesPanel detailPanel = null;

  /**
   * Holds one Vector per row whose cells are FormattedCellValue objects in columnFields order,
   * limited to the fields hasColumn reports; the source id of the first cell is the record key
   * used by lookups, deletes and updates.
   */
  protected ColumnAwareTableModel8 tableModel = null;

  protected HeaderHighlightRenderer6 headerRenderer = null;

  protected TablePopupMenuListener3 tableMouseListener = null;

  protected ColumnHeaderMouseListener3 headerMouseListener = null;

  /**
   * Action listener of printButton, built from the header listener's menu; buildContent turns its
   * row height items on or off from canIncreaseRowHeight and canDecreaseRowHeight.
   */
  protected RowHeightMenuListener printListener = null;

  protected boolean loading = false;

  protected TableColumn pendingColumn = null;

  protected JScrollPane tableScroll = null;

  protected JSplitPane splitPane = null;

  /**
   * Header texts by field position: entry i labels columnFields[i], which lets buildLayout take
   * header and identifier from one saved index and lets saveColumnLayout turn a header text back
   * into that index.
   */
  public static final String[] columnHeaders;

  /**
   * Field names taken from AssemblyTable.FIELDS; they become column identifiers and are the keys
   * passed to valueForField whenever rows are built or refreshed.
   */
  protected static final String[] columnFields;

  /**
   * Index into the view's column model, not into columnFields; sortRows turns it into a model
   * index before comparing. It is restored from settings in buildLayout and saved in
   * saveColumnLayout.
   */
  protected int sortColumnIndex = 0;

  /**
   * sortRows hands the negation of this flag to the comparator, so the comparator's own flag means
   * the reverse of this one.
   */
  protected boolean sortAscending;

  protected JToolBar toolBar = null;

  protected JPanel bottomPanel = null;

  /**
   * The dialog that owns this panel, or null for the panel opened from the tree. Non-null skips
   * the updates of the main menus and toolbars, passes true to the detail panel, and reverses
   * which panel receives the rows added here.
   */
  protected AssemblyDialog host = null;

  /**
   * Source record, field name and target row indexes for applyReplacement; all three must be
   * non-null for it to act, and it sets all three back to null when it ends, on success or
   * failure.
   */
  protected AssemblyTable replacementTable = null;

  protected String replacementField = null;

  protected int[] targetRows = null;

  /**
   * When true, copy, deleteCurrent and removeCurrentRow act on all selected rows through their
   * multi-row paths; onFocus resets it to false.
   */
  boolean multiSelect = false;

  /**
   * saveColumnLayout writes settings only while this is true; it starts true, so saving is not
   * skipped unless something clears it.
   */
  boolean layoutModified = true;

  /**
   * Row selected as a fallback when a multi-row operation switches back to single selection and no
   * row is selected.
   */
  int lastRow = 0;

  /**
   * Switch tested by many loops and branches below; while it is zero, loops run to completion and
   * the early returns and continues they guard take effect.
   */
  public static int altFlow;

  /**
   * Lookup table of strings built at class load by unmask; the code uses its entries only by
   * index, as settings keys, ResourceStrings2 keys, icon names, layout constraints and query text.
   * It is declared before the static block, which reads STRINGS[42] and STRINGS[0], because static
   * initializers run in textual order.
   */
  private static final String[] STRINGS = {unmask(toChars("")),
      unmask(toChars("")), unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")), unmask(toChars("")),
      unmask(toChars("")), unmask(toChars("")),
      unmask(toChars("")), unmask(toChars("")),
      unmask(toChars("")), unmask(toChars("")),
      unmask(toChars("")), unmask(toChars("")), unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")), unmask(toChars("")),
      unmask(toChars("")), unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")), unmask(toChars("")),
      unmask(toChars("")), unmask(toChars("")), unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")), unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")), unmask(toChars("")),
      unmask(toChars("")), unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")), unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")), unmask(toChars("")),
      unmask(toChars("")), unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars("")),
      unmask(toChars(""))};

  static {
    // Computed once per class so every panel opens with the same divider; a setting of 245 gives a
    // divider at 200.
    dividerLocation = AppSettings.getInstance().getInt(unmask(toChars(""))) - 45;
    // Shares the array of AssemblyTable, so column identifiers and record fields use the same
    // names.
    columnFields = AssemblyTable.FIELDS;
    // Headers are translated once at class load. Position 3 is translated from STRINGS[42], the
    // key setColumnVisible compares against to spot the rate column, and position 10 from
    // STRINGS[0], the text getSelectedColumnName returns when no column is selected.
    columnHeaders = new String[] {
        ResourceStrings2.translate(unmask(toChars(""))),
        ResourceStrings2.translate(unmask(toChars(""))),
        ResourceStrings2.translate(unmask(toChars(""))),
        ResourceStrings2.translate(STRINGS[42]),
        ResourceStrings2.translate(unmask(toChars(""))),
        ResourceStrings2.translate(unmask(toChars(""))),
        ResourceStrings2.translate(unmask(toChars(""))),
        ResourceStrings2.translate(unmask(toChars(""))),
        ResourceStrings2.translate(unmask(toChars(""))),
        ResourceStrings2.translate(unmask(toChars(""))),
        ResourceStrings2.translate(STRINGS[0]),
        ResourceStrings2.translate(unmask(toChars(""))) };
  }

  /**
   * Constructor for the panel shown inside an AssemblyDialog. host must be set before buildLayout,
   * which reads it to choose the detail panel's flag; the detail panel exists only after
   * buildLayout, so it is loaded last.
   */
  public AssemblyPanel(MainFrame mainWindow, AssemblyDialog owner) {
    super(null, AppUtil.loadIcon(STRINGS[9]), ResourceStrings2
        .translate(STRINGS[8]));
    this.mainWindow = mainWindow;
    this.host = owner;
    buildLayout();
    detailPanel.loadSelectedAssembly();
  }

  /**
   * Constructor for the panel attached to a tree node; host stays null, so this instance drives
   * the global menus and forwards its changes to the dialog's panel.
   */
  public AssemblyPanel(MainFrame mainWindow, UserTreeNode treeNode) {
    super(treeNode, AppUtil.loadIcon(STRINGS[9]), ResourceStrings2
        .translate(STRINGS[8]));
    this.mainWindow = mainWindow;
    buildLayout();
    detailPanel.loadSelectedAssembly();
  }

  /**
   * Reports the base class dirty flag, which markDirty sets and clearDirty clears.
   */
  public boolean isBusy() {
    return isDirty();
  }

  public AssemblyRatesPanel getDetailPanel() {
    return detailPanel;
  }

  /**
   * Maps each view column, left to right, to the position of its identifier in columnFields.
   * Example: view columns with identifiers columnFields[3] and columnFields[0] give {3, 0}. j
   * advances only on a match, so an unmatched column leaves the tail of the array at 0.
   */
  public int[] getColumnIndexes() {
    int[] indexes = new int[this.table.getColumnModel().getColumnCount()];
    try {
      // The capacity is only a starting size; the Vector grows past 7 as all fields are added.
      Vector fields = new Vector(7);
      for (int i = 0; i < AssemblyPanel.columnFields.length; i++) {
        fields.add(AssemblyPanel.columnFields[i]);
        if (altFlow != 0) {
          break;
        }
      }
      Enumeration en = this.table.getTableHeader().getColumnModel().getColumns();
      // j counts matched columns and is the next slot to fill in indexes.
      int j = 0;
      while (en.hasMoreElements()) {
        TableColumn col = (TableColumn) en.nextElement();
        for (int i = 0; i < fields.size(); i++) {
          if (fields.get(i).equals(col.getIdentifier().toString())) {
            indexes[j] = i;
            j++;
            if (altFlow == 0) {
              break;
            }
          }
          if (altFlow != 0) {
            break;
          }
        }
        if (altFlow != 0) {
          break;
        }
      }
    } catch (Exception ex) {
      // A failure is printed and the partly filled array is still returned.
      ex.printStackTrace();
    }
    return indexes;
  }

  @Override
  public int[] getColumnWidths() {
    // Same mapping as getColumnIndexes, but the names come from the labels of the first row's
    // cells instead of columnFields, so the result follows the order in which the row cells were
    // built.
    int[] indexes = new int[this.table.getColumnModel().getColumnCount()];
    try {
      Vector fields = new Vector(7);
      // With no rows, next() throws NoSuchElementException; the empty catch below then returns the
      // array still filled with zeros.
      Vector headerRow = (Vector) this.tableModel.getDataVector().iterator()
          .next();
      for (int i = 0; i < headerRow.size(); i++) {
        fields.add(((FormattedCellValue) headerRow.get(i)).getLabel());
        if (altFlow != 0) {
          break;
        }
      }
      Enumeration en = this.table.getTableHeader().getColumnModel().getColumns();
      int j = 0;
      while (en.hasMoreElements()) {
        TableColumn col = (TableColumn) en.nextElement();
        for (int i = 0; i < fields.size(); i++) {
          if (fields.get(i).equals(col.getIdentifier().toString())) {
            indexes[j] = i;
            j++;
            if (altFlow == 0) {
              break;
            }
          }
          if (altFlow != 0) {
            break;
          }
        }
        if (altFlow != 0) {
          break;
        }
      }
    } catch (Exception ex) {
    }
    return indexes;
  }

  @Override
  public DefaultTableModel createTableModel() {
    // Hands the base class the model built in buildLayout; it is null until buildLayout has run.
    return tableModel;
  }

  @Override
  public ReorderLockTable createEditor() {
    // Hands the base class the table built in buildLayout.
    return table;
  }

  /**
   * Builds the buttons, the table with its saved column layout, the split pane with the detail
   * panel and the toolbar, then wires the listeners. It needs mainWindow and host set beforehand
   * and must finish before any method touches table, tableModel or detailPanel.
   */
  protected void buildLayout() {
    JPanel panel01 = new JPanel(new BorderLayout());
    this.bottomPanel = new JPanel(new BorderLayout());
    // Each button gets an icon, a translated tooltip and a mnemonic, and is registered with the
    // main window's ButtonBinder5 under the listener kind named in its call, for example addButton
    // under addSaveListener and editButton under addCancelListener.
    this.addButton = new JButton(AppUtil.loadIcon(STRINGS[24]));
    this.addButton.setToolTipText(ResourceStrings2.translate(STRINGS[32]));
    this.addButton.setMnemonic('A');
    ButtonBinder5.getInstance(this.mainWindow).addSaveListener(this.addButton);
    this.editButton = new JButton(AppUtil.loadIcon(STRINGS[27]));
    this.editButton.setToolTipText(ResourceStrings2.translate(STRINGS[22]));
    this.editButton.setMnemonic('E');
    ButtonBinder5.getInstance(this.mainWindow)
        .addCancelListener(this.editButton);
    this.removeButton = new JButton(AppUtil.loadIcon(STRINGS[10]));
    this.removeButton.setToolTipText(ResourceStrings2.translate(STRINGS[28]));
    this.removeButton.setMnemonic('R');
    ButtonBinder5.getInstance(this.mainWindow).addDeleteListener(
        this.removeButton);
    this.viewButton = new JButton(AppUtil.loadIcon(STRINGS[31]));
    this.viewButton.setToolTipText(ResourceStrings2.translate(STRINGS[15]));
    this.viewButton.setMnemonic('V');
    ButtonBinder5.getInstance(this.mainWindow).addEditListener(this.viewButton);
    this.duplicateButton = new JButton(AppUtil.loadIcon(STRINGS[13]));
    this.duplicateButton.setToolTipText(ResourceStrings2
        .translate(STRINGS[20]));
    this.duplicateButton.setMnemonic('F');
    ButtonBinder5.getInstance(this.mainWindow).addNewListener(
        this.duplicateButton);
    this.copyButton = new JButton(AppUtil.loadIcon(STRINGS[30]));
    this.copyButton.setToolTipText(ResourceStrings2.translate(STRINGS[21]));
    this.copyButton.setMnemonic('C');
    ButtonBinder5.getInstance(this.mainWindow).addPrintListener(this.copyButton);
    this.refreshButton = new JButton(AppUtil.loadIcon(STRINGS[17]));
    this.refreshButton.setToolTipText(ResourceStrings2.translate(STRINGS[26]));
    this.refreshButton.setMnemonic('l');
    ButtonBinder5.getInstance(this.mainWindow).addExportListener(
        this.refreshButton);
    // The model keeps a reference to this panel.
    this.tableModel = new ColumnAwareTableModel8(this);
    this.table = new ReorderLockTable();
    // Columns are created by hand below; without this, setModel further down would rebuild them
    // from the model and lose the saved headers, widths and identifiers.
    this.table.setAutoCreateColumnsFromModel(false);
    this.table.setDragEnabled(false);
    this.table.setAutoscrolls(true);
    // Row height comes from the same settings key that saveColumnLayout writes, so the chosen
    // height survives a restart.
    this.table.setRowHeight(AppSettings.getInstance().getInt(STRINGS[11]));
    this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // With the setting false, columns keep their own widths and the scroll pane scrolls sideways;
    // with it true, resizing a column resizes the columns after it.
    if (!AppSettings.getInstance().getBoolean(STRINGS[12])) {
      this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      if (altFlow != 0) {
        LabeledPanel.inverted = !LabeledPanel.inverted;
        this.table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
      }
    } else {
      this.table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    }
    // Sort state and column layout are read from the keys saveColumnLayout writes. colIndexes
    // lists the shown field positions in view order and colWidths their widths in the same order,
    // so colWidths needs at least as many entries as colIndexes.
    this.sortColumnIndex = AppSettings.getInstance().getInt(STRINGS[14]);
    this.sortAscending = AppSettings.getInstance().getBoolean(STRINGS[25]);
    int[] colIndexes = AppSettings.getInstance().getInts(STRINGS[16]);
    int[] colWidths = AppSettings.getInstance().getInts(STRINGS[19]);
    TableColumn[] dataColumns = new TableColumn[colIndexes.length];
    this.headerRenderer = new HeaderHighlightRenderer6(this);
    for (int i = 0; i < colIndexes.length; i++) {
      // The model index starts as the column's place in the saved list, while header, width and
      // identifier come from the field at colIndexes[i]; for saved indexes {4, 1}, column 0 shows
      // field 4.
      dataColumns[i] = new TableColumn(i);
      dataColumns[i].setHeaderValue(AssemblyPanel.columnHeaders[colIndexes[i]]);
      dataColumns[i].setHeaderRenderer(this.headerRenderer);
      dataColumns[i].setPreferredWidth(colWidths[i]);
      // The identifier is the field name; getColumnIndexes and the query in setColumnVisible rely
      // on it.
      dataColumns[i].setIdentifier(AssemblyPanel.columnFields[colIndexes[i]]);
      this.table.getColumnModel().addColumn(dataColumns[i]);
      if (altFlow != 0) {
        break;
      }
    }
    // Popup listeners for the table body and header plus a drag handler on the header; the header
    // listener must exist before printListener is built, since that listener takes its menu.
    this.tableMouseListener = new TablePopupMenuListener3(this);
    this.headerMouseListener = new ColumnHeaderMouseListener3(this);
    this.table.addMouseListener(this.tableMouseListener);
    this.table.getTableHeader().addMouseListener(this.headerMouseListener);
    this.table.getTableHeader().addMouseMotionListener(
        new ColumnDragHandler(this));
    this.table.setModel(this.tableModel);
    // Called after setModel, once both the hand-made columns and the model are attached to the
    // table.
    this.tableModel.reindexColumns();
    this.tableScroll = new JScrollPane(this.table);
    // The third argument is false for the tree panel and true inside the dialog.
    if (this.host == null) {
      this.detailPanel = new AssemblyRatesPanel(this.mainWindow, this, false);
      if (altFlow != 0) {
        this.detailPanel = new AssemblyRatesPanel(this.mainWindow, this, true);
      }
    } else {
      this.detailPanel = new AssemblyRatesPanel(this.mainWindow, this, true);
    }
    this.splitPane = SplitPaneFactory.createSplitPane(0, this.tableScroll,
        this.detailPanel, 0.20000000298023224d);
    // Applies the class-wide divider position once the split pane exists.
    this.splitPane.setDividerLocation(AssemblyPanel.dividerLocation);
    panel01.add(this.splitPane, STRINGS[18]);
    this.toolBar = new JToolBar();
    this.toolBar.setBorderPainted(true);
    this.toolBar.setRollover(true);
    this.toolBar.setFloatable(false);
    this.printButton = new JButton(AppUtil.loadIcon(STRINGS[29]));
    this.printListener = new RowHeightMenuListener(this, this.headerMouseListener
        .getMenu());
    this.printButton.addActionListener(this.printListener);
    this.toolBar.add(this.printButton);
    // At this point the toolbar holds printButton, an empty FlowLayout panel, a separator and the
    // view, duplicate, refresh and copy buttons: seven components, the count onHide compares
    // against.
    this.toolBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
    this.toolBar.addSeparator();
    this.toolBar.add(this.viewButton);
    this.toolBar.add(this.duplicateButton);
    this.toolBar.add(this.refreshButton);
    this.toolBar.add(this.copyButton);
    // The remove, edit and add buttons are added only when there is no tree node or the node
    // reports itself selected; onHide adds or strips them later as that changes.
    if (super.getNode() == null || super.getNode().isSelected()) {
      this.toolBar.add(this.removeButton);
      this.toolBar.add(this.editButton);
      this.toolBar.add(this.addButton);
    }
    this.bottomPanel.add(this.toolBar);
    // Makes the table report selection changes to valueChanged.
    this.table.setSelectionListener(this);
    add(panel01, STRINGS[18]);
    add(this.bottomPanel, STRINGS[23]);
    addListeners();
  }

  private void addListeners() {
    // Key and focus listeners get this panel so they can call back into it.
    this.table.addKeyListener(new CtrlKeyAdapter(this));
    this.table.addFocusListener(new TableFocusListener(this));
  }

  @Override
  public void onHide() {
    // The && binds tighter than ||, so a missing node alone strips the three editing buttons,
    // while an unselected node strips them when the toolbar count differs from seven. Removing a
    // component that is not on the toolbar does nothing in Swing.
    if (super.getNode() == null || !super.getNode().isSelected()
        && this.toolBar.getComponents().length != 7) {
      this.toolBar.remove(this.removeButton);
      this.toolBar.remove(this.editButton);
      this.toolBar.remove(this.addButton);
      if (altFlow == 0) {
        return;
      }
    }
    if (super.getNode() == null
        || (super.getNode().isSelected() && this.toolBar.getComponents().length != 11)) {
      // For a selected node the three editing buttons are appended after the others.
      this.toolBar.add(this.removeButton);
      this.toolBar.add(this.editButton);
      this.toolBar.add(this.addButton);
    }
  }

  protected void setStatusText(String status) {
    // A null or empty status leaves the bare translated title; otherwise the status follows the
    // title and the text in STRINGS[58].
    if (status == null || status.equals("")) {
      setTitle(ResourceStrings2.translate(STRINGS[8]));
      if (altFlow == 0) {
        return;
      }
    }
    setTitle(ResourceStrings2.translate(STRINGS[8])
        + STRINGS[58]
        + status + "");
  }

  @Override
  public void buildContent() {
    // Only the tree panel touches the global menus: it disables them all, then turns copy, print
    // and preview back on only when rows exist, and paste only when the clipboard offers the
    // single or list assembly flavor; cut, delete, undo and redo stay off.
    if (this.host == null) {
      NavigationToolBar.getInstance(this.mainWindow).disableAll();
      MainMenuBar.getInstance(this.mainWindow).disableAllItems();
      boolean copyEnabled = false;
      boolean cutEnabled = false;
      boolean deleteEnabled = false;
      boolean undoEnabled = false;
      boolean redoEnabled = false;
      boolean printEnabled = false;
      boolean previewEnabled = false;
      if (this.tableModel.getDataVector().size() != 0) {
        copyEnabled = true;
        printEnabled = true;
        previewEnabled = true;
      }
      // The single-record flavor is checked first and the list flavor only when that is absent, so
      // either one enables paste.
      boolean pasteEnabled = ClipboardHelper.getInstance(this.mainWindow)
          .isFlavorAvailable(DataFlavors.assemblyDataFlavor);
      if (!pasteEnabled) {
        pasteEnabled = ClipboardHelper.getInstance(this.mainWindow)
            .isFlavorAvailable(DataFlavors.assemblyListDataFlavor);
      }
      MainMenuBar.getInstance(this.mainWindow).setEditItemsEnabled(undoEnabled,
          redoEnabled, cutEnabled, copyEnabled, pasteEnabled, deleteEnabled);
      NavigationToolBar.getInstance(this.mainWindow).setNavigationEnabled(
          undoEnabled, redoEnabled, cutEnabled, copyEnabled, pasteEnabled,
          deleteEnabled);
      MainMenuBar.getInstance(this.mainWindow).setPrintItemsEnabled(
          printEnabled, previewEnabled);
      MainMenuBar.getInstance(this.mainWindow).setToolsItemsEnabled(true, true,
          true);
      NavigationToolBar.getInstance(this.mainWindow).setFilterEnabled(
          printEnabled, previewEnabled);
      MainToolBar.getInstance(this.mainWindow).setButtonsEnabled(true, true,
          true);
      // The table popup menu gets the same copy and paste states as the main menu.
      this.tableMouseListener.setItemsEnabled(copyEnabled,
          pasteEnabled);
      Session session = LocalDBUtil.currentSession();
      Transaction transaction = session.beginTransaction();
      try {
        // Reads an Integer from the query in STRINGS[47] and shows it after the number of listed
        // rows; on any failure the label shows the text in STRINGS[57] and the transaction is
        // rolled back.
        int assemblyCount = (Integer) session.createQuery(STRINGS[47])
            .iterate().next();
        int shownCount = this.tableModel.getRowVector().size();
        ProgressDialog.getInstance(this.mainWindow).setLabelText(
            ResourceStrings2.translate(STRINGS[55]) + " " + shownCount
                + STRINGS[56] + assemblyCount);
        transaction.commit();
      } catch (Exception e) {
        ProgressDialog.getInstance(this.mainWindow).setLabelText(STRINGS[57]);
        transaction.rollback();
        e.printStackTrace();
      }
      LocalDBUtil.closeSession();
    }
    // Row-dependent buttons are turned off for an empty list and on otherwise; add, duplicate and
    // view are enabled in both cases.
    if (this.tableModel.getRowVector().size() == 0) {
      this.editButton.setEnabled(false);
      this.copyButton.setEnabled(false);
      this.refreshButton.setEnabled(false);
      this.removeButton.setEnabled(false);
      this.printListener.setRowHeightItemsEnabled(false, false);
    }
    if (this.tableModel.getRowVector().size() != 0 || altFlow != 0) {
      this.editButton.setEnabled(true);
      this.copyButton.setEnabled(true);
      this.refreshButton.setEnabled(true);
      this.removeButton.setEnabled(true);
      this.printListener.setRowHeightItemsEnabled(this.printListener
          .canIncreaseRowHeight(), this.printListener.canDecreaseRowHeight());
    }
    this.addButton.setEnabled(true);
    this.duplicateButton.setEnabled(true);
    this.viewButton.setEnabled(true);
    // With no rows there is nothing to select, so only a repaint is done.
    if (this.tableModel.getDataVector().size() == 0) {
      this.table.invalidate();
      this.table.repaint();
      return;
    }
    this.table.requestFocus();
    this.table.invalidate();
    this.table.repaint();
    // Scrolls the selected cell into view and selects its row again; this expects a row to be
    // selected whenever the list has rows.
    int sel = this.table.getSelectedRow();
    Rectangle cellRect = this.table.getCellRect(sel,
        this.table.getSelectedColumn(), true);
    this.table.scrollRectToVisible(cellRect);
    this.table.setRowSelectionInterval(sel, sel);
  }

  @Override
  public void markDirty() {
    // Enters the busy state: the tree panel suspends the desktop and disables every global menu
    // and toolbar item, then the wait cursor is shown, the seven action buttons are disabled and
    // column reordering is locked.
    if (this.host == null) {
      this.mainWindow.getDesktop().suspend();
      MainMenuBar.getInstance(this.mainWindow).disableAllItems();
      NavigationToolBar.getInstance(this.mainWindow).disableAll();
      MainToolBar.getInstance(this.mainWindow).setButtonsEnabled(false, false,
          false);
      MainMenuBar.getInstance(this.mainWindow).setEditItemsEnabled(false,
          false, false, false, false, false);
      NavigationToolBar.getInstance(this.mainWindow).setNavigationEnabled(
          false, false, false, false, false, false);
      MainMenuBar.getInstance(this.mainWindow).setPrintItemsEnabled(false,
          false);
      NavigationToolBar.getInstance(this.mainWindow).setFilterEnabled(false,
          false);
      this.tableMouseListener.setItemsEnabled(false, false);
    }
    AppUtil.setWaitCursor(this.mainWindow);
    this.detailPanel.setCursor(AppUtil.waitCursor);
    this.editButton.setEnabled(false);
    this.addButton.setEnabled(false);
    this.removeButton.setEnabled(false);
    this.duplicateButton.setEnabled(false);
    this.viewButton.setEnabled(false);
    this.refreshButton.setEnabled(false);
    this.copyButton.setEnabled(false);
    this.table.lockReordering();
    // The detail panel reloads before super.markDirty sets the flag; from then on valueChanged
    // ignores selection events until clearDirty.
    this.detailPanel.reloadAll();
    super.markDirty();
    this.table.repaint();
  }

  @Override
  public void clearDirty() {
    // The base flag is cleared first so that buildContent and loadSelectedAssembly run on a panel
    // that is no longer dirty; cursors and the desktop are restored last.
    super.clearDirty();
    this.detailPanel.refreshAll();
    this.table.unlockReordering();
    buildContent();
    this.detailPanel.loadSelectedAssembly();
    AppUtil.setDefaultCursor(this.mainWindow);
    this.detailPanel.setCursor(AppUtil.defaultCursor);
    this.mainWindow.getDesktop().resume();
  }

  @Override
  public void onFocus() {
    // Gaining focus ends any busy state and drops multi-row mode, so the next copy or delete acts
    // on a single row.
    clearDirty();
    this.multiSelect = false;
  }

  @Override
  public void release() {
    // After the base release, the progress dialog's row texts are reset and the detail panel
    // reloads from the current selection.
    super.release();
    ProgressDialog.getInstance(this.mainWindow).resetRowTexts();
    this.detailPanel.loadSelectedAssembly();
  }

  @Override
  public void copy() {
    // Copying requires a selected node; otherwise an information message is shown and the
    // clipboard is left alone.
    if (!super.getNode().isSelected()) {
      JOptionPane.showMessageDialog(this.mainWindow, ResourceStrings2
          .translate(STRINGS[5]), ResourceStrings2
          .translate(STRINGS[3]), JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    AssemblyTable assembly;
    if (!this.multiSelect) {
      // getSelectedAssembly supplies only the id; the record is loaded again by that id in a fresh
      // session, deep-copied there and stamped with the current user as editor. With an empty list
      // getSelectedAssembly returns null, the resulting exception is caught and printed, and the
      // clipboard is left unchanged.
      assembly = getSelectedAssembly(false);
      Session session = LocalDBUtil.currentSession();
      Transaction transaction = session.beginTransaction();
      try {
        assembly = (AssemblyTable) session.load(AssemblyTable.class, assembly
            .getAssemblyId());
        assembly = (AssemblyTable) assembly.deepCopy();
        assembly
            .setEditorId(LocalDBProperties.getInstance(false).getUserId());
      } catch (Exception e) {
        e.printStackTrace();
        transaction.rollback();
        LocalDBUtil.closeSession();
        return;
      }
      transaction.commit();
      LocalDBUtil.closeSession();
      ClipboardHelper.getInstance(this.mainWindow).setContents(assembly);
      buildContent();
      if (altFlow == 0) {
        return;
      }
    }
    // Multi-row path: each selected record is reloaded and deep-copied in one session, and the
    // transaction is rolled back because only loads happened. With an empty list the null array
    // makes the loop throw, which is caught and ends the method.
    AssemblyTable[] sel = getSelectedAssemblies();
    Session session = LocalDBUtil.currentSession();
    Transaction transaction = session.beginTransaction();
    try {
      for (int i = 0; i < sel.length; i++) {
        sel[i] = (AssemblyTable) session.load(AssemblyTable.class, sel[i]
            .getAssemblyId());
        sel[i] = (AssemblyTable) sel[i].deepCopy();
        if (altFlow != 0) {
          break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      transaction.rollback();
      LocalDBUtil.closeSession();
      return;
    }
    transaction.rollback();
    LocalDBUtil.closeSession();
    AssemblyTableList multiAssembly = new AssemblyTableList(sel);
    ClipboardHelper.getInstance(this.mainWindow).setContents(multiAssembly);
    // The previously selected row, or lastRow when none, is reselected under single selection
    // before onFocus clears multi-row mode; the message then reports how many records were copied.
    int sel2 = this.table.getSelectedRow();
    this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    if (sel2 != -1) {
      this.table.setRowSelectionInterval(sel2, sel2);
      if (altFlow != 0) {
        this.table.setRowSelectionInterval(this.lastRow, this.lastRow);
      }
    } else {
      this.table.setRowSelectionInterval(this.lastRow, this.lastRow);
    }
    onFocus();
    JOptionPane.showMessageDialog(this.mainWindow, sel.length + " "
        + ResourceStrings2.translate(STRINGS[45]),
        ResourceStrings2.translate(STRINGS[44]), JOptionPane.INFORMATION_MESSAGE);
  }

  @Override
  public void paste() {
    // A single record is deep-copied again before addAssembly because addAssembly writes the new
    // id into the object it receives; the extra copy keeps the clipboard object unchanged so the
    // same content can be pasted again.
    try {
      Object data = ClipboardHelper.getInstance(this.mainWindow).getContents();
      if (data instanceof AssemblyTable) {
        AssemblyTable assembly = (AssemblyTable) ((AssemblyTable) data)
            .deepCopy();
        addAssembly(assembly);
        if (altFlow == 0) {
          return;
        }
      }
      if (data instanceof AssemblyTableList) {
        // A list is handed to addAssemblies through getAssemblysDeepCopy.
        addAssemblies(((AssemblyTableList) data).getAssemblysDeepCopy());
      }
    } catch (Exception e) {
      e.printStackTrace();
      // A failure is printed and buttons and menus are refreshed.
      buildContent();
    }
  }

  @Override
  public void printReport() {
    try {
      // Builds the REPORT_TYPE_5 report from this panel and passes it to ReportSetup.printReport;
      // failures are only printed.
      JFreeReport rpt = ReportBuilder6.getInstance().buildReport(this,
          ReportBuilder6.REPORT_TYPE_5);
      ReportSetup.printReport(this.mainWindow, rpt);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void previewReport() {
    try {
      // Same report as printReport, shown in a preview frame instead.
      JFreeReport rpt = ReportBuilder6.getInstance().buildReport(this,
          ReportBuilder6.REPORT_TYPE_5);
      ReportPreviewFrame.show(this.mainWindow, rpt);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onClear() {
    // Refreshes the listed rows from the database without changing which records are listed,
    // except that rows whose record no longer exists are dropped. Cells of surviving rows are
    // updated in place from valueForField.
    Session session = LocalDBUtil.currentSession();
    Transaction transaction = session.beginTransaction();
    Vector<Vector> newVector = null;
    int i = 0;
    try {
      ProgressDialog.getInstance(this.mainWindow).setLabelText(
          ResourceStrings2.translate(STRINGS[38]));
      ProgressDialog.getInstance(this.mainWindow).startProgress(
          tableModel.getRowVector().size());
      Vector v;
      Long aId;
      AssemblyTable assembly;
      Iterator tableIterator = tableModel.getRowVector().iterator();
      newVector = new Vector();
      while (tableIterator.hasNext()) {
        v = (Vector) tableIterator.next();
        aId = ((FormattedCellValue) v.get(0)).getSourceId();
        assembly = (AssemblyTable) session.get(AssemblyTable.class, aId);
        // A missing record's row is set aside and removed after the loop; removing it here would
        // break the running iterator with a ConcurrentModificationException.
        if (assembly == null) {
          newVector.add(v);
          if (altFlow == 0) {
            continue;
          }
        }
        // iDx walks the row's cells while j walks all fields, skipping fields that are not shown,
        // because rows hold only shown fields in columnFields order. Example: with fields 0, 2 and
        // 5 shown, they update cells 0, 1 and 2.
        for (int j = 0, iDx = 0; j < AssemblyPanel.columnFields.length; j++) {
          if (tableModel.hasColumn(AssemblyPanel.columnFields[j])) {
            ((FormattedCellValue) v.get(iDx++)).setValue((Comparable) assembly
                .valueForField(AssemblyPanel.columnFields[j]));
          }
          if (altFlow != 0) {
            break;
          }
        }
        // The counter moves only for rows that still exist, so the bar stops short of the row
        // count when rows were dropped.
        ProgressDialog.getInstance(this.mainWindow).setProgress(i++);
        if (altFlow != 0) {
          break;
        }
      }
      Iterator it = newVector.iterator();
      while (it.hasNext()) {
        tableModel.getRowVector().remove(it.next());
        if (altFlow != 0) {
          break;
        }
      }
      transaction.commit();
    } catch (Exception e) {
      transaction.rollback();
      LocalDBUtil.closeSession();
      e.printStackTrace();
      JOptionPane.showMessageDialog(mainWindow, e.getMessage(),
          STRINGS[39], JOptionPane.ERROR_MESSAGE);
      return;
    }
    LocalDBUtil.closeSession();
    // Refreshed values can change the order, so the rows are re-sorted and the old selected row is
    // selected again at its new place.
    int sel = sortRows();
    Rectangle cellRect = this.table.getCellRect(sel, 0, true);
    this.table.scrollRectToVisible(cellRect);
    this.table.setRowSelectionInterval(sel, sel);
    valueChanged(null);
    setStatusText(null);
    buildContent();
  }

  protected void setColumnVisible(boolean visible, TableColumn column) {
    // Adds or removes one column's cell in every row so rows stay aligned with the column model.
    // The column's model index must already be the position its cell belongs at, since the cell is
    // inserted and removed at that index.
    if (visible) {
      Session session = LocalDBUtil.currentSession();
      Transaction transaction = session.beginTransaction();
      try {
        ProgressDialog.getInstance(this.mainWindow).setLabelText(
            ResourceStrings2.translate(STRINGS[38]));
        ProgressDialog.getInstance(this.mainWindow).startProgress(
            this.tableModel.getRowVector().size());
        int i = 0;
        for (Iterator it = this.tableModel.getRowVector().iterator(); it
            .hasNext();) {
          Vector v = (Vector) it.next();
          Long aId = ((FormattedCellValue) v.get(0)).getSourceId();
          Object value = null;
          // The column whose header came from STRINGS[42] takes its value from getRate on the
          // loaded record; any other column is read with a query built by concatenating
          // STRINGS[40], the column identifier, STRINGS[41], the first field name, STRINGS[43] and
          // the row's id, using its first result.
          if (column.getHeaderValue().equals(
              ResourceStrings2.translate(STRINGS[42]))) {
            AssemblyTable assembly = (AssemblyTable) session.load(
                AssemblyTable.class, aId);
            value = assembly.getRate();
          } else {
            value = session.createQuery(STRINGS[40]
                + column.getIdentifier()
                + STRINGS[41]
                + AssemblyTable.FIELDS[0] + STRINGS[43] + aId).iterate().next();
          }
          // The new cell carries the column identifier as its key and the row's id as its source,
          // like cells built elsewhere.
          v.insertElementAt(
              new FormattedCellValue(value, column.getIdentifier().toString(),
                  aId), column.getModelIndex());
          ProgressDialog.getInstance(this.mainWindow).setProgress(i++);
          if (altFlow != 0) {
            break;
          }
        }
        transaction.commit();
        ProgressDialog.getInstance(this.mainWindow).stopProgress();
        ProgressDialog.getInstance(this.mainWindow).resetMessage();
      } catch (Exception e) {
        transaction.rollback();
        LocalDBUtil.closeSession();
        e.printStackTrace();
        ProgressDialog.getInstance(this.mainWindow).stopProgress();
        JOptionPane.showMessageDialog(this.mainWindow, e.getMessage(),
            STRINGS[39], JOptionPane.ERROR_MESSAGE);
        return;
      }
      LocalDBUtil.closeSession();
      if (altFlow == 0) {
        return;
      }
    }
    // Hiding removes the cell at the column's model index from each row.
    int index = column.getModelIndex();
    for (Iterator it = this.tableModel.getRowVector().iterator(); it.hasNext();) {
      Vector v = (Vector) it.next();
      v.remove(index);
      if (altFlow != 0) {
        break;
      }
    }
  }

  protected int sortRows() {
    // Sorts the rows by the view column at sortColumnIndex and returns the new index of the
    // previously selected row, or -1 for an empty list. Example: rows A, B, C with B selected,
    // sorted into C, B, A, return 1. A row must be selected whenever rows exist, since the
    // selected index is read with get.
    TableColumn sortColumn = this.table.getColumnModel().getColumn(
        this.sortColumnIndex);
    boolean ascending = this.sortAscending;
    int selectedGlobal = 0;
    Vector selectedRow = null;
    if (this.tableModel.getRowVector().size() != 0) {
      selectedGlobal = this.table.getSelectedRow();
      selectedRow = (Vector) this.tableModel.getRowVector().get(selectedGlobal);
    }
    Object[] array = this.tableModel.getRowVector().toArray();
    // The comparator gets the model index because row cells are stored in model order, while
    // sortColumnIndex counts view columns the user may have dragged.
    Arrays.sort(array, new ColumnComparator3(this, sortColumn.getModelIndex(),
        ascending ? false : true));
    // The sorted array is written back into the same row vector, so the model keeps the row list
    // the table already holds.
    this.tableModel.getRowVector().clear();
    for (int i = 0; i < array.length; i++) {
      this.tableModel.getRowVector().add(array[i]);
      if (altFlow != 0) {
        break;
      }
    }
    if (selectedRow != null) {
      // indexOf matches by equals, so the first row equal to the old selected row gives the
      // result.
      return this.tableModel.getRowVector().indexOf(selectedRow);
    }
    return -1;
  }

  public void addAssembly(AssemblyTable pAssembly) {
    // Inserts pAssembly and its component links as new records and lists it. The new id is written
    // back into pAssembly, which is why paste passes a fresh copy. Without a selected node only a
    // message is shown.
    if (!super.getNode().isSelected()) {
      JOptionPane.showMessageDialog(this.mainWindow, ResourceStrings2
          .translate(STRINGS[5]), ResourceStrings2
          .translate(STRINGS[3]), JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    Session session = LocalDBUtil.currentSession();
    Transaction transaction = session.beginTransaction();
    AssemblyTable clone;
    try {
      // A clone is saved so the session holds its own instance while pAssembly stays outside the
      // session.
      Long assemblyId = (Long) session.save(pAssembly.clone());
      pAssembly.setAssemblyId(assemblyId);
      // The live record loaded by the new id is the one every link record below is attached to.
      AssemblyTable liveAssembly = (AssemblyTable) session.load(
          AssemblyTable.class, assemblyId);
      // Each equipment link is saved as a new record from clone(false), then joined on live
      // objects: the link goes into the assembly's and the equipment's sets, created when null,
      // and gets both references. The equipment is loaded by id so the link points at the stored
      // record rather than the object carried in pAssembly.
      Set equipmentSet = pAssembly.getAssemblyEquipmentSet();
      if (equipmentSet != null) {
        Iterator iterator = equipmentSet.iterator();
        while (iterator.hasNext()) {
          AssemblyEquipmentTable snapshot = (AssemblyEquipmentTable) iterator
              .next();
          EquipmentTable sourceEquipment = snapshot.getEquipmentTable();
          Long newJoinId = (Long) session.save(snapshot.clone(false));
          AssemblyEquipmentTable liveJoin = (AssemblyEquipmentTable) session
              .load(AssemblyEquipmentTable.class, newJoinId);
          EquipmentTable liveEquipment = (EquipmentTable) session.load(
              EquipmentTable.class, sourceEquipment.getEquipmentId());
          if (liveEquipment.getAssemblyEquipmentSet() == null) {
            liveEquipment.setAssemblyEquipmentSet(new HashSet());
          }
          if (liveAssembly.getAssemblyEquipmentSet() == null) {
            liveAssembly.setAssemblyEquipmentSet(new HashSet());
          }
          liveAssembly.getAssemblyEquipmentSet().add(liveJoin);
          liveEquipment.getAssemblyEquipmentSet().add(liveJoin);
          liveJoin.setEquipmentTable(liveEquipment);
          liveJoin.setAssemblyTable(liveAssembly);
          session.update(liveAssembly);
          session.update(liveEquipment);
          session.update(liveJoin);
          if (altFlow != 0) {
            break;
          }
        }
      }
      // Subcontractor links are attached with the same steps as the equipment links.
      Set subContractorSet = pAssembly.getAssemblySubcontractorSet();
      if (subContractorSet != null) {
        Iterator iterator = subContractorSet.iterator();
        while (iterator.hasNext()) {
          AssemblySubcontractorTable snapshot = (AssemblySubcontractorTable) iterator
              .next();
          SubcontractorTable sourceContractor = snapshot.getSubcontractorTable();
          Long newJoinId = (Long) session.save(snapshot.clone(false));
          AssemblySubcontractorTable liveJoin = (AssemblySubcontractorTable) session
              .load(AssemblySubcontractorTable.class, newJoinId);
          SubcontractorTable liveContractor = (SubcontractorTable) session.load(
              SubcontractorTable.class, sourceContractor.getSubcontractorId());
          if (liveContractor.getAssemblySubcontractorSet() == null) {
            liveContractor.setAssemblySubcontractorSet(new HashSet());
          }
          if (liveAssembly.getAssemblySubcontractorSet() == null) {
            liveAssembly.setAssemblySubcontractorSet(new HashSet());
          }
          liveAssembly.getAssemblySubcontractorSet().add(liveJoin);
          liveContractor.getAssemblySubcontractorSet().add(liveJoin);
          liveJoin.setSubcontractorTable(liveContractor);
          liveJoin.setAssemblyTable(liveAssembly);
          session.update(liveAssembly);
          session.update(liveContractor);
          session.update(liveJoin);
          if (altFlow != 0) {
            break;
          }
        }
      }
      // Labor links are attached with the same steps.
      Set laborSet = pAssembly.getAssemblyLaborSet();
      if (laborSet != null) {
        Iterator iterator = laborSet.iterator();
        while (iterator.hasNext()) {
          AssemblyLaborTable snapshot = (AssemblyLaborTable) iterator.next();
          LaborTable sourceLabor = snapshot.getLaborTable();
          Long newJoinId = (Long) session.save(snapshot.clone(false));
          AssemblyLaborTable liveJoin = (AssemblyLaborTable) session.load(
              AssemblyLaborTable.class, newJoinId);
          LaborTable liveLabor = (LaborTable) session.load(LaborTable.class,
              sourceLabor.getLaborId());
          if (liveLabor.getAssemblyLaborSet() == null) {
            liveLabor.setAssemblyLaborSet(new HashSet());
          }
          if (liveAssembly.getAssemblyLaborSet() == null) {
            liveAssembly.setAssemblyLaborSet(new HashSet());
          }
          liveAssembly.getAssemblyLaborSet().add(liveJoin);
          liveLabor.getAssemblyLaborSet().add(liveJoin);
          liveJoin.setLaborTable(liveLabor);
          liveJoin.setAssemblyTable(liveAssembly);
          session.update(liveAssembly);
          session.update(liveLabor);
          session.update(liveJoin);
          if (altFlow != 0) {
            break;
          }
        }
      }
      // Material links are attached with the same steps.
      Set materialSet = pAssembly.getAssemblyMaterialSet();
      if (materialSet != null) {
        Iterator iterator = materialSet.iterator();
        while (iterator.hasNext()) {
          AssemblyMaterialTable snapshot = (AssemblyMaterialTable) iterator
              .next();
          MaterialTable sourceMaterial = snapshot.getMaterialTable();
          Long newJoinId = (Long) session.save(snapshot.clone(false));
          AssemblyMaterialTable liveJoin = (AssemblyMaterialTable) session.load(
              AssemblyMaterialTable.class, newJoinId);
          MaterialTable liveMaterial = (MaterialTable) session.load(
              MaterialTable.class, sourceMaterial.getMaterialId());
          if (liveMaterial.getAssemblyMaterialSet() == null) {
            liveMaterial.setAssemblyMaterialSet(new HashSet());
          }
          if (liveAssembly.getAssemblyMaterialSet() == null) {
            liveAssembly.setAssemblyMaterialSet(new HashSet());
          }
          liveAssembly.getAssemblyMaterialSet().add(liveJoin);
          liveMaterial.getAssemblyMaterialSet().add(liveJoin);
          liveJoin.setMaterialTable(liveMaterial);
          liveJoin.setAssemblyTable(liveAssembly);
          session.update(liveAssembly);
          session.update(liveMaterial);
          session.update(liveJoin);
          if (altFlow != 0) {
            break;
          }
        }
      }
      // Consumable links are attached with the same steps.
      Set consumableSet = pAssembly.getAssemblyConsumableSet();
      if (consumableSet != null) {
        Iterator iterator = consumableSet.iterator();
        while (iterator.hasNext()) {
          AssemblyConsumableTable snapshot = (AssemblyConsumableTable) iterator
              .next();
          ConsumableTable sourceConsumable = snapshot.getConsumableTable();
          Long newJoinId = (Long) session.save(snapshot.clone(false));
          AssemblyConsumableTable liveJoin = (AssemblyConsumableTable) session
              .load(AssemblyConsumableTable.class, newJoinId);
          ConsumableTable liveConsumable = (ConsumableTable) session.load(
              ConsumableTable.class, sourceConsumable.getConsumableId());
          if (liveConsumable.getAssemblyConsumableSet() == null) {
            liveConsumable.setAssemblyConsumableSet(new HashSet());
          }
          if (liveAssembly.getAssemblyConsumableSet() == null) {
            liveAssembly.setAssemblyConsumableSet(new HashSet());
          }
          liveAssembly.getAssemblyConsumableSet().add(liveJoin);
          liveConsumable.getAssemblyConsumableSet().add(liveJoin);
          liveJoin.setConsumableTable(liveConsumable);
          liveJoin.setAssemblyTable(liveAssembly);
          session.update(liveAssembly);
          session.update(liveConsumable);
          session.update(liveJoin);
          if (altFlow != 0) {
            break;
          }
        }
      }
      // The rate is read from the live record after all links are attached, then put under the key
      // in STRINGS[1] into the representation map of a fresh clone; that clone feeds the row built
      // below.
      BigDecimal rate = liveAssembly.getRate();
      clone = (AssemblyTable) pAssembly.clone();
      clone.getRepresentationMap().put(STRINGS[1], rate);
      transaction.commit();
      LocalDBUtil.closeSession();
    } catch (Exception ex) {
      // Any failure rolls back the whole insert, links included, and shows the translated error
      // with the exception message.
      transaction.rollback();
      LocalDBUtil.closeSession();
      JOptionPane.showMessageDialog(this.mainWindow, ResourceStrings2
          .translate(STRINGS[2])
          + "\n" + ex.getMessage(), ResourceStrings2.translate(STRINGS[4]), JOptionPane.ERROR_MESSAGE);
      ex.printStackTrace();
      return;
    }
    // The tree panel passes the new record to the dialog panel's updateAssembly; the dialog panel
    // passes it to the desktop panel fetched with getPanel((byte) 57). updateAssembly only changes
    // rows that are already listed there.
    if (this.host == null) {
      AssemblyDialog.getInstance(this.mainWindow).getAssemblyPanel()
          .updateAssembly(clone);
      if (altFlow != 0) {
        ((AssemblyPanel) this.mainWindow.getDesktop().getPanel((byte) 57)).updateAssembly(clone);
      }
    } else {
      ((AssemblyPanel) this.mainWindow.getDesktop().getPanel((byte) 57)).updateAssembly(clone);
    }
    // Builds the row from the shown fields in columnFields order, each cell tagged with its field
    // name and the new id, matching the layout onClear and updateAssembly expect.
    Vector row = new Vector();
    for (int i = 0; i < AssemblyPanel.columnFields.length; i++) {
      if (tableModel.hasColumn(AssemblyPanel.columnFields[i])) {
        Object value = clone.valueForField(AssemblyPanel.columnFields[i]);
        String key = AssemblyPanel.columnFields[i];
        Long assemblyId = clone.getAssemblyId();
        row.add(new FormattedCellValue(value, key, assemblyId));
      }
      if (altFlow != 0) {
        break;
      }
    }
    this.tableModel.getRowVector().add(row);
    // The appended row is selected before sorting so sortRows reports where it ends up; the table
    // then scrolls there.
    this.table.setRowSelectionInterval(this.tableModel.getRowVector().size() - 1,
        this.tableModel.getRowVector().size() - 1);
    int sel = sortRows();
    this.table.requestFocus();
    if (sel != -1) {
      Rectangle cellRect = this.table.getCellRect(sel, 0, true);
      this.table.scrollRectToVisible(cellRect);
      this.table.setRowSelectionInterval(sel, sel);
    }
    // With exactly one row, valueChanged is called directly so the detail panel shows it.
    if (this.tableModel.getDataVector().size() == 1) {
      valueChanged(null);
    }
    setStatusText(null);
    buildContent();
  }

  public void addAssemblies(AssemblyTable[] pAssembly) {
    // Inserts several records in one transaction with the same steps as addAssembly; a failure on
    // any record rolls back all of them.
    if (!super.getNode().isSelected()) {
      JOptionPane.showMessageDialog(this.mainWindow, ResourceStrings2
          .translate(STRINGS[5]), ResourceStrings2
          .translate(STRINGS[3]), JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    Session session = LocalDBUtil.currentSession();
    Transaction transaction = session.beginTransaction();
    try {
      for (int j = 0; j < pAssembly.length; j++) {
        // Each record is stamped with the current user as editor before it is saved.
        pAssembly[j].setEditorId(LocalDBProperties.getInstance(false)
            .getUserId());
        Long assemblyId = (Long) session.save(pAssembly[j].clone());
        pAssembly[j].setAssemblyId(assemblyId);
        AssemblyTable liveAssembly = (AssemblyTable) session.load(
            AssemblyTable.class, assemblyId);
        Set equipmentSet = pAssembly[j].getAssemblyEquipmentSet();
        if (equipmentSet != null) {
          Iterator iterator = equipmentSet.iterator();
          while (iterator.hasNext()) {
            AssemblyEquipmentTable snapshot = (AssemblyEquipmentTable) iterator
                .next();
            EquipmentTable sourceEquipment = snapshot.getEquipmentTable();
            Long newJoinId = (Long) session.save(snapshot.clone(false));
            AssemblyEquipmentTable liveJoin = (AssemblyEquipmentTable) session
                .load(AssemblyEquipmentTable.class, newJoinId);
            EquipmentTable liveEquipment = (EquipmentTable) session.load(
                EquipmentTable.class, sourceEquipment.getEquipmentId());
            if (liveEquipment.getAssemblyEquipmentSet() == null) {
              liveEquipment.setAssemblyEquipmentSet(new HashSet());
            }
            if (liveAssembly.getAssemblyEquipmentSet() == null) {
              liveAssembly.setAssemblyEquipmentSet(new HashSet());
            }
            liveAssembly.getAssemblyEquipmentSet().add(liveJoin);
            liveEquipment.getAssemblyEquipmentSet().add(liveJoin);
            liveJoin.setEquipmentTable(liveEquipment);
            liveJoin.setAssemblyTable(liveAssembly);
            session.update(liveAssembly);
            session.update(liveEquipment);
            session.update(liveJoin);
            if (altFlow != 0) {
              break;
            }
          }
        }
        Set subContractorSet = pAssembly[j].getAssemblySubcontractorSet();
        if (subContractorSet != null) {
          Iterator iterator = subContractorSet.iterator();
          while (iterator.hasNext()) {
            AssemblySubcontractorTable snapshot = (AssemblySubcontractorTable) iterator
                .next();
            SubcontractorTable sourceContractor = snapshot
                .getSubcontractorTable();
            Long newJoinId = (Long) session.save(snapshot.clone(false));
            AssemblySubcontractorTable liveJoin = (AssemblySubcontractorTable) session
                .load(AssemblySubcontractorTable.class, newJoinId);
            SubcontractorTable liveContractor = (SubcontractorTable) session
                .load(SubcontractorTable.class, sourceContractor
                    .getSubcontractorId());
            if (liveContractor.getAssemblySubcontractorSet() == null) {
              liveContractor.setAssemblySubcontractorSet(new HashSet());
            }
            if (liveAssembly.getAssemblySubcontractorSet() == null) {
              liveAssembly.setAssemblySubcontractorSet(new HashSet());
            }
            liveAssembly.getAssemblySubcontractorSet().add(liveJoin);
            liveContractor.getAssemblySubcontractorSet().add(liveJoin);
            liveJoin.setSubcontractorTable(liveContractor);
            liveJoin.setAssemblyTable(liveAssembly);
            session.update(liveAssembly);
            session.update(liveContractor);
            session.update(liveJoin);
            if (altFlow != 0) {
              break;
            }
          }
        }
        Set laborSet = pAssembly[j].getAssemblyLaborSet();
        if (laborSet != null) {
          Iterator iterator = laborSet.iterator();
          while (iterator.hasNext()) {
            AssemblyLaborTable snapshot = (AssemblyLaborTable) iterator.next();
            LaborTable sourceLabor = snapshot.getLaborTable();
            Long newJoinId = (Long) session.save(snapshot.clone(false));
            AssemblyLaborTable liveJoin = (AssemblyLaborTable) session.load(
                AssemblyLaborTable.class, newJoinId);
            LaborTable liveLabor = (LaborTable) session.load(LaborTable.class,
                sourceLabor.getLaborId());
            if (liveLabor.getAssemblyLaborSet() == null) {
              liveLabor.setAssemblyLaborSet(new HashSet());
            }
            if (liveAssembly.getAssemblyLaborSet() == null) {
              liveAssembly.setAssemblyLaborSet(new HashSet());
            }
            liveAssembly.getAssemblyLaborSet().add(liveJoin);
            liveLabor.getAssemblyLaborSet().add(liveJoin);
            liveJoin.setLaborTable(liveLabor);
            liveJoin.setAssemblyTable(liveAssembly);
            session.update(liveAssembly);
            session.update(liveLabor);
            session.update(liveJoin);
            if (altFlow != 0) {
              break;
            }
          }
        }
        Set materialSet = pAssembly[j].getAssemblyMaterialSet();
        if (materialSet != null) {
          Iterator iterator = materialSet.iterator();
          while (iterator.hasNext()) {
            AssemblyMaterialTable snapshot = (AssemblyMaterialTable) iterator
                .next();
            MaterialTable sourceMaterial = snapshot.getMaterialTable();
            Long newJoinId = (Long) session.save(snapshot.clone(false));
            AssemblyMaterialTable liveJoin = (AssemblyMaterialTable) session
                .load(AssemblyMaterialTable.class, newJoinId);
            MaterialTable liveMaterial = (MaterialTable) session.load(
                MaterialTable.class, sourceMaterial.getMaterialId());
            if (liveMaterial.getAssemblyMaterialSet() == null) {
              liveMaterial.setAssemblyMaterialSet(new HashSet());
            }
            if (liveAssembly.getAssemblyMaterialSet() == null) {
              liveAssembly.setAssemblyMaterialSet(new HashSet());
            }
            liveAssembly.getAssemblyMaterialSet().add(liveJoin);
            liveMaterial.getAssemblyMaterialSet().add(liveJoin);
            liveJoin.setMaterialTable(liveMaterial);
            liveJoin.setAssemblyTable(liveAssembly);
            session.update(liveAssembly);
            session.update(liveMaterial);
            session.update(liveJoin);
            if (altFlow != 0) {
              break;
            }
          }
        }
        Set consumableSet = pAssembly[j].getAssemblyConsumableSet();
        if (consumableSet != null) {
          Iterator iterator = consumableSet.iterator();
          while (iterator.hasNext()) {
            AssemblyConsumableTable snapshot = (AssemblyConsumableTable) iterator
                .next();
            ConsumableTable sourceConsumable = snapshot.getConsumableTable();
            Long newJoinId = (Long) session.save(snapshot.clone(false));
            AssemblyConsumableTable liveJoin = (AssemblyConsumableTable) session
                .load(AssemblyConsumableTable.class, newJoinId);
            ConsumableTable liveConsumable = (ConsumableTable) session.load(
                ConsumableTable.class, sourceConsumable.getConsumableId());
            if (liveConsumable.getAssemblyConsumableSet() == null) {
              liveConsumable.setAssemblyConsumableSet(new HashSet());
            }
            if (liveAssembly.getAssemblyConsumableSet() == null) {
              liveAssembly.setAssemblyConsumableSet(new HashSet());
            }
            liveAssembly.getAssemblyConsumableSet().add(liveJoin);
            liveConsumable.getAssemblyConsumableSet().add(liveJoin);
            liveJoin.setConsumableTable(liveConsumable);
            liveJoin.setAssemblyTable(liveAssembly);
            session.update(liveAssembly);
            session.update(liveConsumable);
            session.update(liveJoin);
            if (altFlow != 0) {
              break;
            }
          }
        }
        BigDecimal rate = liveAssembly.getRate();
        // Each array slot is replaced by a clone carrying its rate, so the caller's array is
        // changed by this method.
        pAssembly[j] = (AssemblyTable) pAssembly[j].clone();
        pAssembly[j].getRepresentationMap().put(STRINGS[1], rate);
        if (altFlow != 0) {
          break;
        }
      }
      transaction.commit();
      LocalDBUtil.closeSession();
    } catch (Exception ex) {
      transaction.rollback();
      LocalDBUtil.closeSession();
      JOptionPane.showMessageDialog(this.mainWindow, ResourceStrings2
          .translate(STRINGS[2])
          + "\n" + ex.getMessage(), ResourceStrings2.translate(STRINGS[4]), JOptionPane.ERROR_MESSAGE);
      ex.printStackTrace();
      return;
    }
    // Rows are appended in array order, and the last one is selected before sorting so the view
    // ends on the last inserted record.
    for (int k = 0; k < pAssembly.length; k++) {
      Vector row = new Vector();
      for (int a = 0; a < AssemblyPanel.columnFields.length; a++) {
        if (tableModel.hasColumn(AssemblyPanel.columnFields[a])) {
          Object value = pAssembly[k].valueForField(AssemblyPanel.columnFields[a]);
          String key = AssemblyPanel.columnFields[a];
          Long assemblyId = pAssembly[k].getAssemblyId();
          row.add(new FormattedCellValue(value, key, assemblyId));
        }
        if (altFlow != 0) {
          break;
        }
      }
      this.tableModel.getRowVector().add(row);
      if (altFlow != 0) {
        break;
      }
    }
    this.table.setRowSelectionInterval(this.tableModel.getRowVector().size() - 1,
        this.tableModel.getRowVector().size() - 1);
    int sel = sortRows();
    this.table.requestFocus();
    if (sel != -1) {
      Rectangle cellRect = this.table.getCellRect(sel, 0, true);
      this.table.scrollRectToVisible(cellRect);
      this.table.setRowSelectionInterval(sel, sel);
    }
    if (this.tableModel.getDataVector().size() == 1) {
      valueChanged(null);
    }
    setStatusText(null);
    buildContent();
  }

  public AssemblyTable getSelectedAssembly(boolean copy) {
    // Loads the selected row's record by id and returns copy() when copy is true, clone()
    // otherwise. Returns null for an empty list or after a load error, which is also shown to the
    // user. A row must be selected when the list has rows.
    int sel = this.table.getSelectedRow();
    if (this.tableModel.getDataVector().size() == 0) {
      return null;
    }
    Vector row = (Vector) this.tableModel.getDataVector().get(sel);
    Long keyId = ((FormattedCellValue) row.get(0)).getSourceId();
    AssemblyTable assembly = null;
    Session session = LocalDBUtil.currentSession();
    Transaction transaction = session.beginTransaction();
    try {
      assembly = (AssemblyTable) session.load(AssemblyTable.class, keyId);
      if (copy) {
        assembly = (AssemblyTable) assembly.copy();
        if (altFlow != 0) {
          assembly = (AssemblyTable) assembly.clone();
        }
      } else {
        assembly = (AssemblyTable) assembly.clone();
      }
      transaction.commit();
    } catch (Exception e) {
      transaction.rollback();
      JOptionPane.showMessageDialog(this.mainWindow, ResourceStrings2
          .translate(STRINGS[7])
          + "\n"
          + e.getMessage(), ResourceStrings2
          .translate(STRINGS[6]), JOptionPane.ERROR_MESSAGE);
      return null;
    }
    LocalDBUtil.closeSession();
    return assembly;
  }

  public AssemblyTable[] getSelectedAssemblies() {
    // Returns a clone of the record behind each selected row, in selection order; null for an
    // empty list or on error, and an empty array when nothing is selected.
    int[] sel = this.table.getSelectedRows();
    if (this.tableModel.getDataVector().size() == 0) {
      return null;
    }
    Vector row = null;
    AssemblyTable[] tables = new AssemblyTable[sel.length];
    Session session = LocalDBUtil.currentSession();
    Transaction transaction = session.beginTransaction();
    try {
      for (int i = 0; i < sel.length; i++) {
        row = (Vector) this.tableModel.getDataVector().get(sel[i]);
        Long keyId = ((FormattedCellValue) row.get(0)).getSourceId();
        tables[i] = (AssemblyTable) session.load(AssemblyTable.class, keyId);
        tables[i] = (AssemblyTable) tables[i].clone();
        if (altFlow != 0) {
          break;
        }
      }
      transaction.commit();
    } catch (Exception e) {
      e.printStackTrace();
      transaction.rollback();
      JOptionPane.showMessageDialog(this.mainWindow, ResourceStrings2
          .translate(STRINGS[7])
          + "\n"
          + e.getMessage(), ResourceStrings2
          .translate(STRINGS[6]), JOptionPane.ERROR_MESSAGE);
      return null;
    }
    LocalDBUtil.closeSession();
    return tables;
  }

  public boolean updateAssembly(AssemblyTable pAssembly) {
    // Writes pAssembly's values into the listed row with the same id, re-sorts and selects that
    // row. The tree panel first forwards the call to the dialog's panel so both lists agree.
    // Returns true in every case, including an empty list or an unlisted id.
    if (this.host == null) {
      AssemblyDialog.getInstance(this.mainWindow).getAssemblyPanel()
          .updateAssembly(pAssembly);
    }
    this.table.getSelectedRow();
    if (this.tableModel.getDataVector().size() == 0) {
      return true;
    }
    Vector row = null;
    // Rows are matched by the source id in their first cell, and the first match wins.
    for (Iterator it = this.tableModel.getDataVector().iterator(); it.hasNext();) {
      Vector candidate = (Vector) it.next();
      if (((FormattedCellValue) candidate.get(0)).getSourceId().equals(
          pAssembly.getAssemblyId())) {
        row = candidate;
        break;
      }
    }
    if (row == null) {
      setStatusText(null);
      return true;
    }
    int index = 0;
    // index counts cells while i counts fields, as in onClear.
    for (int i = 0; i < AssemblyPanel.columnFields.length; i++) {
      if (tableModel.hasColumn(AssemblyPanel.columnFields[i])) {
        ((FormattedCellValue) row.get(index++))
            .setValue((Comparable) pAssembly
                .valueForField(AssemblyPanel.columnFields[i]));
      }
      if (altFlow != 0) {
        break;
      }
    }
    int newRow = sortRows();
    Rectangle cellRect = this.table.getCellRect(newRow, 0, true);
    this.table.scrollRectToVisible(cellRect);
    this.table.setRowSelectionInterval(newRow, newRow);
    setStatusText(null);
    // The detail panel receives pAssembly itself rather than reloading it from the database.
    this.detailPanel.setAssembly(pAssembly);
    this.table.revalidate();
    this.table.repaint();
    return true;
  }

  public void saveAssembly(AssemblyTable pAssembly) {
    // Stores edits of pAssembly into its existing record. The row updated afterwards is the
    // selected row, not one found by id, so pAssembly must be the record behind the selection.
    // Nothing is saved without a selected node, with an empty list, or when isSelectedFor refuses
    // the stored editor id.
    if (!super.getNode().isSelected()) {
      JOptionPane.showMessageDialog(this.mainWindow, ResourceStrings2
          .translate(STRINGS[5]), ResourceStrings2
          .translate(STRINGS[3]), JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    int sel = this.table.getSelectedRow();
    Vector row = null;
    if (this.tableModel.getDataVector().size() == 0) {
      return;
    }
    row = (Vector) this.tableModel.getDataVector().get(sel);
    AssemblyTable clone = null;
    Session session = LocalDBUtil.currentSession();
    Transaction transaction = session.beginTransaction();
    try {
      AssemblyTable dbCopy = (AssemblyTable) session.load(AssemblyTable.class,
          pAssembly.getAssemblyId());
      if (!super.getNode().isSelectedFor(dbCopy.getEditorId())) {
        transaction.commit();
        LocalDBUtil.closeSession();
        JOptionPane.showMessageDialog(this.mainWindow, ResourceStrings2
            .translate(STRINGS[5]), ResourceStrings2
            .translate(STRINGS[3]), JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // The stored related sets are put onto pAssembly before merge, because merge copies
      // pAssembly's state, collections included, onto the stored record; a null or stale set on
      // pAssembly would otherwise replace the stored links. A set that is null in the database
      // leaves pAssembly's own set in place.
      Set dbMaterialSet = dbCopy.getAssemblyMaterialSet();
      Set dbEquipmentSet = dbCopy.getAssemblyEquipmentSet();
      Set dbSubcontractorSet = dbCopy.getAssemblySubcontractorSet();
      Set dbConsumableSet = dbCopy.getAssemblyConsumableSet();
      Set dbLaborSet = dbCopy.getAssemblyLaborSet();
      Set boqItemSet = dbCopy.getBoqItemAssemblySet();
      if (boqItemSet != null) {
        pAssembly.setBoqItemAssemblySet(boqItemSet);
      }
      if (dbMaterialSet != null) {
        pAssembly.setAssemblyMaterialSet(dbMaterialSet);
      }
      if (dbLaborSet != null) {
        pAssembly.setAssemblyLaborSet(dbLaborSet);
      }
      if (dbEquipmentSet != null) {
        pAssembly.setAssemblyEquipmentSet(dbEquipmentSet);
      }
      if (dbSubcontractorSet != null) {
        pAssembly.setAssemblySubcontractorSet(dbSubcontractorSet);
      }
      if (dbConsumableSet != null) {
        pAssembly.setAssemblyConsumableSet(dbConsumableSet);
      }
      session.merge(pAssembly);
      // The copy is taken after merge inside the session and is what the row and the dialog panel
      // are updated from.
      clone = (AssemblyTable) pAssembly.copy();
      transaction.commit();
    } catch (Exception e) {
      transaction.rollback();
      JOptionPane.showMessageDialog(this.mainWindow, ResourceStrings2
          .translate(STRINGS[59])
          + "\n"
          + e.getMessage(), ResourceStrings2.translate(STRINGS[60]), JOptionPane.ERROR_MESSAGE);
      return;
    }
    LocalDBUtil.closeSession();
    if (this.host == null) {
      AssemblyDialog.getInstance(this.mainWindow).getAssemblyPanel()
          .updateAssembly(clone);
    }
    int index = 0;
    for (int i = 0; i < AssemblyPanel.columnFields.length; i++) {
      if (tableModel.hasColumn(AssemblyPanel.columnFields[i])) {
        ((FormattedCellValue) row.get(index++))
            .setValue((Comparable) clone
                .valueForField(AssemblyPanel.columnFields[i]));
      }
      if (altFlow != 0) {
        break;
      }
    }
    int newRow = sortRows();
    this.table.requestFocus();
    Rectangle cellRect = this.table.getCellRect(newRow, 0, true);
    this.table.scrollRectToVisible(cellRect);
    this.table.setRowSelectionInterval(newRow, newRow);
    valueChanged(null);
    setStatusText(null);
    buildContent();
  }

  public boolean removeAssembly(AssemblyTable pAssembly) {
    // Removes the row of pAssembly from this list only; the database is untouched, and the tree
    // panel forwards the call to the dialog's panel first.
    if (this.host == null) {
      AssemblyDialog.getInstance(this.mainWindow).getAssemblyPanel()
          .removeAssembly(pAssembly);
    }
    int sel = this.table.getSelectedRow();
    if (this.tableModel.getDataVector().size() == 0) {
      this.table.requestFocus();
      setStatusText(null);
      buildContent();
      return true;
    }
    Vector row = null;
    for (Iterator it = this.tableModel.getDataVector().iterator(); it.hasNext();) {
      Vector candidate = (Vector) it.next();
      if (((FormattedCellValue) candidate.get(0)).getSourceId().equals(
          pAssembly.getAssemblyId())) {
        row = candidate;
        break;
      }
    }
    if (row == null) {
      setStatusText(null);
      return true;
    }
    this.tableModel.getDataVector().remove(row);
    if (this.tableModel.getDataVector().size() == 0) {
      return true;
    }
    // The selection keeps its index, moved up one when it fell off the end: with five rows and row
    // 4 selected, any removal leaves four rows and selects row 3.
    if (this.tableModel.getDataVector().size() == sel) {
      sel--;
    }
    this.table.setRowSelectionInterval(sel, sel);
    int newRow = sortRows();
    Rectangle cellRect = this.table.getCellRect(newRow, 0, true);
    this.table.scrollRectToVisible(cellRect);
    this.table.setRowSelectionInterval(newRow, newRow);
    valueChanged(null);
    setStatusText(null);
    buildContent();
    return true;
  }

  public void deleteSelected() {
    // Deletes every selected row's record in one transaction after the user confirms. The selected
    // indexes are read first, because the switch to single selection and onFocus below replace the
    // selection.
    int[] selected = this.table.getSelectedRows();
    int sel = this.table.getSelectedRow();
    this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    if (sel != -1) {
      this.table.setRowSelectionInterval(sel, sel);
      if (altFlow != 0) {
        this.table.setRowSelectionInterval(this.lastRow, this.lastRow);
      }
    } else {
      this.table.setRowSelectionInterval(this.lastRow, this.lastRow);
    }
    onFocus();
    AssemblyTable assemblyToDel = null;
    int deleteOption = JOptionPane.showConfirmDialog(this.mainWindow,
        ResourceStrings2.translate(STRINGS[33]) + " "
            + selected.length + " "
            + ResourceStrings2.translate(STRINGS[34]),
        ResourceStrings2.translate(STRINGS[35]), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    if (deleteOption != JOptionPane.YES_OPTION) {
      return;
    }
    int newIndex = 0;
    // deleted keeps the row objects themselves, so they can still be found after the transaction
    // even though each removal shifts the indexes of later rows.
    Vector deleted = new Vector(selected.length);
    Session session = LocalDBUtil.currentSession();
    Transaction transaction = session.beginTransaction();
    try {
      for (int i = 0; i < selected.length; i++) {
        Vector row = (Vector) this.tableModel.getDataVector().get(selected[i]);
        Long keyId = ((FormattedCellValue) row.get(0)).getSourceId();
        assemblyToDel = (AssemblyTable) session.load(AssemblyTable.class, keyId);
        // If isSelectedFor refuses any record's editor, the whole batch is rolled back, including
        // records deleted earlier in the loop, and the list is left unchanged.
        if (!super.getNode().isSelectedFor(assemblyToDel.getEditorId())) {
          transaction.rollback();
          LocalDBUtil.closeSession();
          JOptionPane.showMessageDialog(this.mainWindow, ResourceStrings2
              .translate(STRINGS[5]),
              ResourceStrings2.translate(STRINGS[3]), JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        AssemblyConsumableTable consumableJoin = null;
        Set joinSet = null;
        Iterator joinIterator = null;
        // Before the record is deleted, each link is removed from the set held by the linked
        // consumable, equipment, material, subcontractor or labor record, and that record is
        // saved, so none of them keeps a link to the deleted assembly.
        Set relSet = assemblyToDel.getAssemblyConsumableSet();
        Iterator relIterator = relSet.iterator();
        while (relIterator.hasNext()) {
          consumableJoin = (AssemblyConsumableTable) relIterator.next();
          ConsumableTable liveConsumable = consumableJoin.getConsumableTable();
          liveConsumable.getAssemblyConsumableSet().remove(consumableJoin);
          session.saveOrUpdate(liveConsumable);
          if (altFlow != 0) {
            break;
          }
        }
        AssemblyEquipmentTable equipmentJoin = null;
        joinSet = assemblyToDel.getAssemblyEquipmentSet();
        joinIterator = joinSet.iterator();
        while (joinIterator.hasNext()) {
          equipmentJoin = (AssemblyEquipmentTable) joinIterator.next();
          EquipmentTable liveEquipment = equipmentJoin.getEquipmentTable();
          liveEquipment.getAssemblyEquipmentSet().remove(equipmentJoin);
          session.saveOrUpdate(liveEquipment);
          if (altFlow != 0) {
            break;
          }
        }
        AssemblyMaterialTable materialJoin = null;
        joinSet = assemblyToDel.getAssemblyMaterialSet();
        joinIterator = joinSet.iterator();
        while (joinIterator.hasNext()) {
          materialJoin = (AssemblyMaterialTable) joinIterator.next();
          MaterialTable liveMaterial = materialJoin.getMaterialTable();
          liveMaterial.getAssemblyMaterialSet().remove(materialJoin);
          session.saveOrUpdate(liveMaterial);
          if (altFlow != 0) {
            break;
          }
        }
        AssemblySubcontractorTable subcontractorJoin = null;
        joinSet = assemblyToDel.getAssemblySubcontractorSet();
        joinIterator = joinSet.iterator();
        while (joinIterator.hasNext()) {
          subcontractorJoin = (AssemblySubcontractorTable) joinIterator.next();
          SubcontractorTable liveSubcontractor = subcontractorJoin
              .getSubcontractorTable();
          liveSubcontractor.getAssemblySubcontractorSet().remove(
              subcontractorJoin);
          session.saveOrUpdate(liveSubcontractor);
          if (altFlow != 0) {
            break;
          }
        }
        AssemblyLaborTable laborJoin = null;
        joinSet = assemblyToDel.getAssemblyLaborSet();
        joinIterator = joinSet.iterator();
        while (joinIterator.hasNext()) {
          laborJoin = (AssemblyLaborTable) joinIterator.next();
          LaborTable liveLabor = laborJoin.getLaborTable();
          liveLabor.getAssemblyLaborSet().remove(laborJoin);
          session.saveOrUpdate(liveLabor);
          if (altFlow != 0) {
            break;
          }
        }
        session.delete(assemblyToDel);
        deleted.add(this.tableModel.getDataVector().get(selected[i]));
        if (altFlow != 0) {
          break;
        }
      }
      transaction.commit();
    } catch (Exception ex) {
      transaction.rollback();
      ex.printStackTrace();
      LocalDBUtil.closeSession();
      AppUtil.setDefaultCursor(this.mainWindow);
      JOptionPane.showMessageDialog(this.mainWindow, ResourceStrings2
          .translate(STRINGS[37])
          + "\n" + ex.getMessage(), ResourceStrings2.translate(STRINGS[36]), JOptionPane.ERROR_MESSAGE);
      return;
    }
    LocalDBUtil.closeSession();
    // newIndex ends as the last selected index and is pulled back to the last row when the list
    // got shorter. Example: six rows with rows 2 and 4 selected leave four rows, so newIndex 4
    // becomes 3.
    for (int j = 0; j < selected.length; j++) {
      this.tableModel.getDataVector().remove(deleted.get(j));
      newIndex = selected[j];
      if (altFlow != 0) {
        break;
      }
    }
    // An emptied list clears the detail panel and refreshes the buttons instead of selecting a
    // row.
    if (this.tableModel.getDataVector().size() == 0) {
      this.detailPanel.loadSelectedAssembly();
      this.table.requestFocus();
      this.setStatusText(null);
      this.buildContent();
      return;
    }
    if (this.tableModel.getDataVector().size() <= newIndex) {
      newIndex = this.tableModel.getDataVector().size() - 1;
    }
    Rectangle cellRect = this.table.getCellRect(newIndex, this.table
        .getSelectedColumn(), true);
    this.table.scrollRectToVisible(cellRect);
    this.table.setRowSelectionInterval(newIndex, newIndex);
    this.table.requestFocus();
    valueChanged(null);
    this.setStatusText(null);
    this.buildContent();
  }

  /****************************************************************************
   * Allows the user to delete the assembly that they select by removing it
   * from the database.
   */
  public void deleteCurrent() {
    // Deleting requires a selected node, and in multi-row mode the work goes to deleteSelected;
    // otherwise the record's editor must pass isSelectedFor.
    if (!super.getNode().isSelected()) {
      JOptionPane.showMessageDialog(this.mainWindow, ResourceStrings2
          .translate(STRINGS[5]), ResourceStrings2
          .translate(STRINGS[3]), JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    if (multiSelect) {
      deleteSelected();
      return;
    }
    int sel = this.table.getSelectedRow();
    if (sel == -1) {
      return;
    }
    Vector row = (Vector) this.tableModel.getDataVector().get(sel);
    Long keyId = ((FormattedCellValue) row.get(0)).getSourceId();
    Session session = LocalDBUtil.currentSession();
    Transaction transaction = session.beginTransaction();
    AssemblyTable assemblyToDel = null;
    AssemblyTable tmpAssm = null;
    try {
      assemblyToDel = (AssemblyTable) session.load(AssemblyTable.class, keyId);
      if (!super.getNode().isSelectedFor(assemblyToDel.getEditorId())) {
        transaction.commit();
        LocalDBUtil.closeSession();
        JOptionPane.showMessageDialog(this.mainWindow, ResourceStrings2
            .translate(STRINGS[5]), ResourceStrings2
            .translate(STRINGS[3]), JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // Only answers 0 and 1 go on to delete; any other answer closes the session and leaves
      // everything as it was.
      int answer = DeleteConfirmDialog.showAssemblyDialog(this.mainWindow,
          assemblyToDel, false);
      if (answer != 0 && answer != 1) {
        transaction.commit();
        LocalDBUtil.closeSession();
        return;
      }
      // Links are detached from the linked records as in deleteSelected before the assembly is
      // deleted.
      AssemblyConsumableTable consumableJoin = null;
      Set joinSet = null;
      Iterator joinIterator = null;
      Set relSet = assemblyToDel.getAssemblyConsumableSet();
      Iterator relIterator = relSet.iterator();
      while (relIterator.hasNext()) {
        consumableJoin = (AssemblyConsumableTable) relIterator.next();
        ConsumableTable liveConsumable = consumableJoin.getConsumableTable();
        liveConsumable.getAssemblyConsumableSet().remove(consumableJoin);
        session.saveOrUpdate(liveConsumable);
        if (altFlow != 0) {
          break;
        }
      }
      AssemblyEquipmentTable equipmentJoin = null;
      joinSet = assemblyToDel.getAssemblyEquipmentSet();
      joinIterator = joinSet.iterator();
      while (joinIterator.hasNext()) {
        equipmentJoin = (AssemblyEquipmentTable) joinIterator.next();
        EquipmentTable liveEquipment = equipmentJoin.getEquipmentTable();
        liveEquipment.getAssemblyEquipmentSet().remove(equipmentJoin);
        session.saveOrUpdate(liveEquipment);
        if (altFlow != 0) {
          break;
        }
      }
      AssemblyMaterialTable materialJoin = null;
      joinSet = assemblyToDel.getAssemblyMaterialSet();
      joinIterator = joinSet.iterator();
      while (joinIterator.hasNext()) {
        materialJoin = (AssemblyMaterialTable) joinIterator.next();
        MaterialTable liveMaterial = materialJoin.getMaterialTable();
        liveMaterial.getAssemblyMaterialSet().remove(materialJoin);
        session.saveOrUpdate(liveMaterial);
        if (altFlow != 0) {
          break;
        }
      }
      AssemblySubcontractorTable subcontractorJoin = null;
      joinSet = assemblyToDel.getAssemblySubcontractorSet();
      joinIterator = joinSet.iterator();
      while (joinIterator.hasNext()) {
        subcontractorJoin = (AssemblySubcontractorTable) joinIterator.next();
        SubcontractorTable liveSubcontractor = subcontractorJoin
            .getSubcontractorTable();
        liveSubcontractor.getAssemblySubcontractorSet().remove(subcontractorJoin);
        session.saveOrUpdate(liveSubcontractor);
        if (altFlow != 0) {
          break;
        }
      }
      AssemblyLaborTable laborJoin = null;
      joinSet = assemblyToDel.getAssemblyLaborSet();
      joinIterator = joinSet.iterator();
      while (joinIterator.hasNext()) {
        laborJoin = (AssemblyLaborTable) joinIterator.next();
        LaborTable liveLabor = laborJoin.getLaborTable();
        liveLabor.getAssemblyLaborSet().remove(laborJoin);
        session.saveOrUpdate(liveLabor);
        if (altFlow != 0) {
          break;
        }
      }
      session.delete(assemblyToDel);
      transaction.commit();
      // The clone is made after commit, while the session is still open, and is used to remove the
      // row from the dialog's list as well.
      tmpAssm = (AssemblyTable) assemblyToDel.clone();
      if (altFlow != 0) {
        transaction.commit();
        LocalDBUtil.closeSession();
        return;
      }
    } catch (Exception ex) {
      transaction.rollback();
      ex.printStackTrace();
      LocalDBUtil.closeSession();
      AppUtil.setDefaultCursor(this.mainWindow);
      JOptionPane.showMessageDialog(this.mainWindow, ResourceStrings2
          .translate(STRINGS[37])
          + "\n" + ex.getMessage(), ResourceStrings2.translate(STRINGS[36]), JOptionPane.ERROR_MESSAGE);
      return;
    }
    LocalDBUtil.closeSession();
    if (this.host == null) {
      AssemblyDialog.getInstance(this.mainWindow).getAssemblyPanel()
          .removeAssembly(tmpAssm);
    }
    // The row is removed by index, and the index is kept or moved up one when the last row went,
    // as in removeAssembly.
    this.tableModel.getDataVector().remove(sel);
    if (this.tableModel.getDataVector().size() == 0) {
      this.detailPanel.loadSelectedAssembly();
      this.table.requestFocus();
      this.setStatusText(null);
      this.buildContent();
      return;
    }
    if (this.tableModel.getDataVector().size() == sel) {
      sel--;
    }
    Rectangle cellRect = this.table.getCellRect(sel,
        this.table.getSelectedColumn(), true);
    this.table.scrollRectToVisible(cellRect);
    this.table.setRowSelectionInterval(sel, sel);
    this.table.requestFocus();
    valueChanged(null);
    this.setStatusText(null);
    this.buildContent();
  }

  public void removeSelectedRows() {
    // Removes the selected rows from the list only, with the same index handling as deleteSelected
    // but no database work and no confirmation.
    int[] selected = this.table.getSelectedRows();
    int sel = this.table.getSelectedRow();
    this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    if (sel != -1) {
      this.table.setRowSelectionInterval(sel, sel);
      if (altFlow != 0) {
        this.table.setRowSelectionInterval(this.lastRow, this.lastRow);
      }
    } else {
      this.table.setRowSelectionInterval(this.lastRow, this.lastRow);
    }
    onFocus();
    int newIndex = 0;
    Vector deleted = new Vector(selected.length);
    for (int k = 0; k < selected.length; k++) {
      deleted.add(this.tableModel.getDataVector().get(selected[k]));
      if (altFlow != 0) {
        break;
      }
    }
    for (int i = 0; i < selected.length; i++) {
      this.tableModel.getDataVector().remove(deleted.get(i));
      newIndex = selected[i];
      if (altFlow != 0) {
        break;
      }
    }
    if (this.tableModel.getDataVector().size() == 0) {
      this.detailPanel.loadSelectedAssembly();
      this.table.requestFocus();
      this.setStatusText(null);
      this.buildContent();
      return;
    }
    if (this.tableModel.getDataVector().size() <= newIndex) {
      newIndex = this.tableModel.getDataVector().size() - 1;
    }
    Rectangle cellRect = this.table.getCellRect(newIndex, this.table
        .getSelectedColumn(), true);
    this.table.scrollRectToVisible(cellRect);
    this.table.setRowSelectionInterval(newIndex, newIndex);
    this.table.requestFocus();
    valueChanged(null);
    this.setStatusText(null);
    this.buildContent();
  }

  /****************************************************************************
   * Removes the current row from the table when the user wishes to remove it
   * from the display and not from the database.
   */
  public void removeCurrentRow() {
    // In multi-row mode all selected rows are removed through removeSelectedRows.
    if (multiSelect) {
      removeSelectedRows();
      return;
    }
    int sel = this.table.getSelectedRow();
    if (this.tableModel.getDataVector().size() == 0) {
      return;
    }
    this.tableModel.getDataVector().remove(sel);
    if (this.tableModel.getDataVector().size() == 0) {
      this.detailPanel.loadSelectedAssembly();
      this.table.requestFocus();
      this.setStatusText(null);
      this.buildContent();
      return;
    }
    // Moving up keeps the selection inside the list when the last row was removed: four rows left
    // with row 4 selected selects row 3.
    if (this.tableModel.getDataVector().size() == sel) {
      sel--;
    }
    Rectangle cellRect = this.table.getCellRect(sel,
        this.table.getSelectedColumn(), true);
    this.table.scrollRectToVisible(cellRect);
    this.table.setRowSelectionInterval(sel, sel);
    this.table.requestFocus();
    valueChanged(null);
    this.setStatusText(null);
    this.buildContent();
  }

  public int getReplacementCount() {
    // -1 means no replacement is pending; otherwise the number of target rows.
    if (this.targetRows == null) {
      return -1;
    }
    return this.targetRows.length;
  }

  public AssemblyTable getReplacementTable() {
    return this.replacementTable;
  }

  public String getReplacementField() {
    return this.replacementField;
  }

  public void applyReplacement() {
    // Copies one field from replacementTable into the record behind each target row, all in one
    // transaction, then refreshes those rows.
    if (this.replacementTable == null || this.replacementField == null
        || this.targetRows == null) {
      return;
    }
    Session session = LocalDBUtil.currentSession();
    Transaction transaction = session.beginTransaction();
    Vector updatedAssms = new Vector(this.targetRows.length - 1);
    try {
      ProgressDialog.getInstance(this.mainWindow).setLabelText(
          ResourceStrings2.translate(STRINGS[50]));
      // Progress is started with -1 and set to 0 rather than counted per row.
      ProgressDialog.getInstance(this.mainWindow).startProgress(-1);
      ProgressDialog.getInstance(this.mainWindow).setProgress(0);
      // One timestamp is taken before the loop so every record changed in this run gets the same
      // lastUpdate.
      long now = System.currentTimeMillis();
      for (int i = 0; i < this.targetRows.length; i++) {
        Vector row = (Vector) this.tableModel.getDataVector().get(this.targetRows[i]);
        Long keyId = ((FormattedCellValue) row.get(0)).getSourceId();
        // The row holding the source record itself is skipped.
        if (!keyId.equals(this.replacementTable.getAssemblyId())) {
          AssemblyTable targetAssembly = (AssemblyTable) session.load(
              AssemblyTable.class, keyId);
          // A record whose editor is not the current user and that isSelectedFor refuses is
          // skipped after a warning naming it; the others still get the change.
          if (!targetAssembly.getEditorId().equals(
              LocalDBProperties.getInstance(false).getUserId())
              && !getNode().isSelectedFor(targetAssembly.getEditorId())) {
            String title = ResourceStrings2.translate(STRINGS[53]);
            String message = ResourceStrings2.translate(STRINGS[49])
                + "\n" + targetAssembly.toString();
            JOptionPane.showMessageDialog(this.mainWindow, message, title, JOptionPane.WARNING_MESSAGE);
            if (altFlow == 0) {
              continue;
            }
          }
          targetAssembly.setFieldData(this.replacementField, this.replacementTable);
          targetAssembly.setLastUpdate(new Timestamp(now));
          // A copy is stored before the update so the rows can be refreshed after the session is
          // closed.
          updatedAssms.add(targetAssembly.copy());
          session.update(targetAssembly);
        }
        if (altFlow != 0) {
          break;
        }
      }
      transaction.commit();
    } catch (Exception e) {
      transaction.rollback();
      ProgressDialog.getInstance(this.mainWindow).stopProgress();
      ProgressDialog.getInstance(this.mainWindow).resetMessage();
      LocalDBUtil.closeSession();
      JOptionPane.showMessageDialog(this.mainWindow, ResourceStrings2
          .translate(STRINGS[52])
          + STRINGS[51] + e.getMessage(), ResourceStrings2.translate(STRINGS[54]), JOptionPane.ERROR_MESSAGE);
      // Pending state is cleared on failure too, so a repeated call does nothing until new targets
      // are set.
      this.replacementTable = null;
      this.replacementField = null;
      this.targetRows = null;
      return;
    }
    LocalDBUtil.closeSession();
    // Each changed record goes through updateAssembly, which re-sorts and reselects per record, so
    // the last one processed ends up selected.
    Iterator it = updatedAssms.iterator();
    while (it.hasNext()) {
      AssemblyTable assembly = (AssemblyTable) it.next();
      updateAssembly(assembly);
      if (altFlow != 0) {
        break;
      }
    }
    valueChanged(null);
    setStatusText(null);
    ProgressDialog.getInstance(this.mainWindow).stopProgress();
    ProgressDialog.getInstance(this.mainWindow).resetMessage();
    this.replacementTable = null;
    this.replacementField = null;
    this.targetRows = null;
  }

  /****************************************************************************
   * Executes the common tasks for load and search queries. Requires an
   * appropriate Hibernate query as an argument and a status text for once the
   * loading is complete.
   */
  public void runQuery(String hqlQuery, String statusMsg) {
    // Replaces the list with the result of hqlQuery. The selected row's record id is kept first,
    // to find that record again in the new list.
    Session session = LocalDBUtil.currentSession();
    Transaction transaction = session.beginTransaction();
    int sel = this.table.getSelectedRow();
    Long keyId = null;
    Vector row = null;
    boolean found = false;
    if (this.tableModel.getDataVector().size() != 0) {
      row = (Vector) this.tableModel.getDataVector().get(sel);
      keyId = ((FormattedCellValue) row.get(0)).getSourceId();
    }
    List loaded = null;
    int length = 0;
    try {
      ProgressDialog.getInstance(this.mainWindow).setLabelText(
          ResourceStrings2.translate(STRINGS[38]));
      ProgressDialog.getInstance(this.mainWindow).startProgress(-1);
      ProgressDialog.getInstance(this.mainWindow).setProgress(0);
      loaded = session.createQuery(hqlQuery).list();
      length = loaded.size();
      // An empty result leaves the current list unchanged and only shows a message.
      if (length == 0) {
        transaction.commit();
        LocalDBUtil.closeSession();
        ProgressDialog.getInstance(this.mainWindow).stopProgress();
        ProgressDialog.getInstance(this.mainWindow).resetMessage();
        JOptionPane.showMessageDialog(this.mainWindow, ResourceStrings2
            .translate(STRINGS[63]), ResourceStrings2.translate(STRINGS[67]), JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // A result larger than the integer setting under STRINGS[69] is refused with a message
      // giving its size, leaving the list unchanged; with a limit of 500, a result of 501 loads
      // nothing.
      if (length > AppSettings.getInstance().getInt(STRINGS[69])) {
        transaction.commit();
        LocalDBUtil.closeSession();
        ProgressDialog.getInstance(this.mainWindow).stopProgress();
        ProgressDialog.getInstance(this.mainWindow).resetMessage();
        String title = ResourceStrings2.translate(STRINGS[62]);
        String message = ResourceStrings2.translate(STRINGS[68])
            + length
            + ResourceStrings2.translate(STRINGS[66])
            + "\n"
            + ResourceStrings2.translate(STRINGS[70]);
        JOptionPane.showMessageDialog(this.mainWindow, message, title,
            JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      ProgressDialog.getInstance(this.mainWindow).setLabelText(
          ResourceStrings2.translate(STRINGS[48]));
      ProgressDialog.getInstance(this.mainWindow).startProgress(length);
      AssemblyTable assembly = null;
      Iterator assemblyIterator = loaded.iterator();
      // The list is cleared only once the result is known to fit, then rebuilt with one row per
      // record.
      this.tableModel.getDataVector().clear();
      int progress = 0;
      while (assemblyIterator.hasNext()) {
        assembly = (AssemblyTable) assemblyIterator.next();
        row = new Vector(this.table.getColumnModel().getColumnCount());
        for (int j = 0; j < AssemblyPanel.columnFields.length; j++) {
          if (tableModel.hasColumn(AssemblyPanel.columnFields[j])) {
            Object value = assembly.valueForField(AssemblyPanel.columnFields[j]);
            String key = AssemblyPanel.columnFields[j];
            Long assemblyId = assembly.getAssemblyId();
            // found marks that the previously selected record is in the new result, and sel
            // becomes the index its row gets, which is the list size before it is added; if that
            // record is the third one returned, sel is 2.
            if (assemblyId.equals(keyId)) {
              found = true;
            }
            if (keyId != null && assemblyId.equals(keyId)) {
              sel = this.tableModel.getDataVector().size();
            }
            row.add(new FormattedCellValue(value, key, assemblyId));
          }
          if (altFlow != 0) {
            break;
          }
        }
        ProgressDialog.getInstance(this.mainWindow).setProgress(++progress);
        this.tableModel.getDataVector().add(row);
        if (altFlow != 0) {
          break;
        }
      }
      transaction.commit();
    } catch (Exception e) {
      transaction.rollback();
      ProgressDialog.getInstance(this.mainWindow).stopProgress();
      ProgressDialog.getInstance(this.mainWindow).resetMessage();
      LocalDBUtil.closeSession();
      JOptionPane.showMessageDialog(this.mainWindow, ResourceStrings2
          .translate(STRINGS[61])
          + e.getMessage() + "\n" + ResourceStrings2.translate(STRINGS[64]), ResourceStrings2.translate(STRINGS[65]), JOptionPane.ERROR_MESSAGE);
      return;
    }
    // With no previous selection the last row is selected; if the previous record came back its
    // row is selected, otherwise row 0. sortRows then reports where that row moved.
    if (keyId == null) {
      this.table.setRowSelectionInterval(this.tableModel.getDataVector().size() - 1,
          this.tableModel.getDataVector().size() - 1);
    }
    if (keyId != null || altFlow != 0) {
      if (!found) {
        this.table.setRowSelectionInterval(0, 0);
        if (altFlow != 0) {
          this.table.setRowSelectionInterval(sel, sel);
        }
      } else {
        this.table.setRowSelectionInterval(sel, sel);
      }
    }
    LocalDBUtil.closeSession();
    int newRow = sortRows();
    Rectangle cellRect = this.table.getCellRect(newRow,
        this.table.getSelectedColumn(), true);
    this.table.scrollRectToVisible(cellRect);
    this.table.setRowSelectionInterval(newRow, newRow);
    valueChanged(null);
    setStatusText(statusMsg);
    ProgressDialog.getInstance(this.mainWindow).stopProgress();
    ProgressDialog.getInstance(this.mainWindow).resetMessage();
  }

  public void clearList() {
    // Empties the list without touching the database; an already empty list is left as it is.
    if (this.tableModel.getDataVector().size() == 0) {
      return;
    }
    this.tableModel.getDataVector().clear();
    this.copyButton.setEnabled(false);
    this.refreshButton.setEnabled(false);
    this.removeButton.setEnabled(false);
    this.editButton.setEnabled(false);
    this.detailPanel.loadSelectedAssembly();
    setStatusText(null);
    buildContent();
  }

  public void reloadAssemblies() {
    // Reloads the whole list with the query in STRINGS[46], but only when the Integer read from
    // the query in STRINGS[47] is non-zero and differs from the listed row count. Example: 120
    // against 100 listed rows reloads, while 100 against 100, or 0, only refreshes buttons and
    // menus, even if stored values changed.
    Session session = LocalDBUtil.currentSession();
    Transaction transaction = session.beginTransaction();
    Long keyId = null;
    // This query runs before the try, so a failure here is not caught in this method.
    int dbSize = (Integer) session.createQuery(STRINGS[47]).iterate().next();
    // The selected row's id is kept so the same row can be selected after
    // the reload
    int sel = this.table.getSelectedRow();
    Vector row = null;
    if (tableModel.getDataVector().size() != 0) {
      row = (Vector) tableModel.getDataVector().get(sel);
      keyId = ((FormattedCellValue) row.get(0)).getSourceId();
    }
    try {
      if (dbSize != 0 && dbSize != tableModel.getDataVector().size()) {
        ProgressDialog.getInstance(this.mainWindow).setLabelText(
            ResourceStrings2.translate(STRINGS[38]));
        ProgressDialog.getInstance(this.mainWindow).startProgress(-1);
        ProgressDialog.getInstance(this.mainWindow).setProgress(0);
        List loadedAssemblys = session.createQuery(STRINGS[46]).list();
        Iterator assemblyIterator = loadedAssemblys.iterator();
        AssemblyTable assembly = null;
        ProgressDialog.getInstance(this.mainWindow).startProgress(dbSize);
        tableModel.getDataVector().clear();
        int progress = 0;
        ProgressDialog.getInstance(this.mainWindow).setLabelText(
            ResourceStrings2.translate(STRINGS[48]));
        while (assemblyIterator.hasNext()) {
          assembly = (AssemblyTable) assemblyIterator.next();
          row = new Vector(table.getColumnModel().getColumnCount());
          for (int j = 0; j < AssemblyPanel.columnFields.length; j++) {
            if (tableModel.hasColumn(AssemblyPanel.columnFields[j])) {
              Object value = assembly.valueForField(AssemblyPanel.columnFields[j]);
              String key = AssemblyPanel.columnFields[j];
              Long assemblyId = assembly.getAssemblyId();
              // sel becomes the new index of the previously selected record; when that record is
              // absent, sel keeps its old value.
              if (keyId != null && assemblyId.equals(keyId)) {
                sel = this.tableModel.getDataVector().size();
              }
              row.add(new FormattedCellValue(value, key, assemblyId));
            }
            if (altFlow != 0) {
              break;
            }
          }
          ProgressDialog.getInstance(this.mainWindow).setProgress(++progress);
          tableModel.getDataVector().add(row);
          if (altFlow != 0) {
            break;
          }
        }
      } else {
        transaction.commit();
        LocalDBUtil.closeSession();
        this.buildContent();
        return;
      }
      transaction.commit();
    } catch (Exception ex) {
      // On failure the transaction is rolled back, but the rows loaded so far stay and selection
      // and sorting still run below.
      transaction.rollback();
    }
    // Without a previous selection the last row is selected, otherwise the row at sel.
    if (keyId == null) {
      this.table.setRowSelectionInterval(tableModel.getDataVector().size() - 1,
          tableModel.getDataVector().size() - 1);
      if (altFlow != 0) {
        this.table.setRowSelectionInterval(sel, sel);
      }
    } else {
      this.table.setRowSelectionInterval(sel, sel);
    }
    LocalDBUtil.closeSession();
    int newRow = sortRows();
    Rectangle cellRect = this.table.getCellRect(newRow,
        this.table.getSelectedColumn(), true);
    this.table.scrollRectToVisible(cellRect);
    this.table.setRowSelectionInterval(newRow, newRow);
    valueChanged(null);
    setStatusText(null);
    ProgressDialog.getInstance(this.mainWindow).stopProgress();
    ProgressDialog.getInstance(this.mainWindow).resetMessage();
  }

  public void saveColumnLayout() {
    // Saves the table layout under the settings keys buildLayout reads, then asks each component
    // panel of the detail view to save its own columns.
    if (!layoutModified) {
      return;
    }
    ArrayList colViewList = new ArrayList(7);
    ArrayList colWidthList = new ArrayList(7);
    Enumeration en = this.table.getTableHeader().getColumnModel().getColumns();
    while (en.hasMoreElements()) {
      TableColumn col = (TableColumn) en.nextElement();
      // Columns are matched to fields by header text, so each entry of columnHeaders must
      // translate to a distinct text; two equal texts would both be saved under the first index.
      for (int i = 0; i < AssemblyPanel.columnHeaders.length; i++) {
        if (col.getHeaderValue().toString().equals(
            AssemblyPanel.columnHeaders[i])) {
          // Index and width are kept as strings and parsed back below; a failed parse leaves that
          // slot at 0.
          colViewList.add("" + i);
          colWidthList.add("" + col.getWidth());
          if (altFlow == 0) {
            break;
          }
        }
        if (altFlow != 0) {
          break;
        }
      }
      if (altFlow != 0) {
        break;
      }
    }
    int[] visibleIndexes = new int[colViewList.size()];
    int[] colWidths = new int[colWidthList.size()];
    for (int j = 0; j < colViewList.size(); j++) {
      try {
        visibleIndexes[j] = Integer.parseInt((String) colViewList.get(j));
        colWidths[j] = Integer.parseInt((String) colWidthList.get(j));
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (altFlow != 0) {
        break;
      }
    }
    AppSettings.getInstance().setInts(STRINGS[16], visibleIndexes);
    AppSettings.getInstance().setInts(STRINGS[19], colWidths);
    // Stores auto-resize as the boolean buildLayout checks: false for AUTO_RESIZE_OFF, true for
    // any other mode.
    if (this.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
      AppSettings.getInstance().setBoolean(STRINGS[12], false);
      if (altFlow != 0) {
        AppSettings.getInstance().setBoolean(STRINGS[12], true);
      }
    } else {
      AppSettings.getInstance().setBoolean(STRINGS[12], true);
    }
    AppSettings.getInstance().setInt(STRINGS[11],
        this.table.getRowHeight());
    AppSettings.getInstance().setInt(STRINGS[14], this.sortColumnIndex);
    AppSettings.getInstance().setBoolean(STRINGS[25], this.sortAscending);
    // The subcontractor panel saves through saveColumnSettings, the other panels through
    // saveColumnLayout.
    this.detailPanel.getMaterialPanel().saveColumnLayout();
    this.detailPanel.getLaborPanel().saveColumnLayout();
    this.detailPanel.getConsumablePanel().saveColumnLayout();
    this.detailPanel.getSubcontractorPanel().saveColumnSettings();
    this.detailPanel.getEquipmentPanel().saveColumnLayout();
  }

  public String getSelectedColumnName() {
    // Returns the header text of the selected view column, or with none selected the translated
    // STRINGS[0], the same key used for header position 10.
    int selectedView = this.table.getSelectedColumn();
    if (selectedView == -1) {
      return ResourceStrings2.translate(STRINGS[0]);
    }
    return this.table.getTableHeader().getColumnModel().getColumn(selectedView).getHeaderValue().toString();
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    // Selection changes are ignored while the panel is dirty, so the reload started in markDirty
    // is not disturbed.
    if (super.isDirty()) {
      return;
    }
    // An empty list disables the row buttons and asks the detail panel to load with no row
    // selected.
    if (this.tableModel.getDataVector().size() == 0) {
      this.copyButton.setEnabled(false);
      this.refreshButton.setEnabled(false);
      this.removeButton.setEnabled(false);
      this.editButton.setEnabled(false);
      this.detailPanel.loadSelectedAssembly();
      return;
    }
    /**
     * With no row selected, select the event's first row, or else the first
     * row of the table.
     */
    if (this.table.getSelectedRows().length == 0) {
      // This class calls the method with a null event; then e.getFirstIndex throws and the catch
      // selects row 0.
      try {
        this.table.setRowSelectionInterval(e.getFirstIndex(),
            e.getFirstIndex());
      } catch (Exception ex) {
        this.table.setRowSelectionInterval(0, 0);
      }
    }
    if (e != null) {
      // For a real event the detail panel loads only once the selection stops adjusting, so a drag
      // across rows loads it once at the end rather than per row.
      if (!e.getValueIsAdjusting()) {
        this.detailPanel.loadSelectedAssembly();
        if (altFlow != 0) {
          this.detailPanel.loadSelectedAssembly();
        }
      }
    } else {
      this.detailPanel.loadSelectedAssembly();
    }
    this.copyButton.setEnabled(true);
    this.refreshButton.setEnabled(true);
    this.removeButton.setEnabled(true);
    this.editButton.setEnabled(true);
  }

  /**
   * Changes only one-character input, XORing that char with 0x3c (60); longer input comes back as
   * its char array unchanged.
   */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x3c;
    }
    return chars;
  }

  /**
   * XORs each char with a key chosen by its index modulo 5: 48, 61, 10, 118, then 60. Example:
   * index 7 gives 7 mod 5 = 2, so key 10. A one-character input is XORed with 60 in toChars and 48
   * here, a net XOR of 12. The result is interned so equal strings share one instance.
   */
  private static String unmask(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 48;
          break;
        case 1:
          key = 61;
          break;
        case 2:
          key = 10;
          break;
        case 3:
          key = 118;
          break;
        default:
          key = 60;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
