/*
 * Shows supplier records from the local Hibernate database in a Swing table with a detail panel
 * below it, and carries out the add, edit, copy, paste, delete and bulk field-paste actions on
 * them. Each table row is a Vector of FormattedCellValue cells, one per visible field taken in
 * columnFields order, and every cell carries the supplier id, so methods find the database record
 * through a row's first cell. Database work runs in a short Hibernate transaction on LocalDBUtil's
 * current session, which is then closed; the visible rows are patched, re-sorted by
 * sortAndFindSelection and reselected, and buildContent refreshes menus, toolbars and status.
 * markDirty and clearDirty bracket long operations, and saveColumnLayout writes back the column
 * order, widths and sort settings that initComponents reads.
 */
package galdavex.costos;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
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
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.SupplierTable;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.jfree.report.JFreeReport;

/**
 * Table rows live in the model's data vector, and methods here reach the selected record by
 * reading getSourceId from the row's first cell, so every row must hold at least one visible
 * column. As the selection listener registered through table.setSelectionListener, valueChanged
 * keeps the detail panel in step with the selected row.
 */
public class SupplierPanel extends galdavex.costos.ReportBase implements ListSelectionListener
{
  static int unusedFlag;
  static int flowMode;
  static int debugMode;
  /**
   * Runtime strings looked up by position throughout the class: settings keys, icon names, query
   * text, message keys, layout constraints and field names. Each entry is produced once, at class
   * load, by passing its literal through toChars and decode, and the indexes used below must stay
   * in step with this order.
   */
  private static final String[] encodedStrings = new String[] {
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars(""))
  };


  /**
   * Translated column captions, parallel by position to columnFields, so index k captions field k.
   * initComponents picks both by the same stored index, and saveColumnLayout recovers that index
   * by matching a column's caption text, so two equal captions would both be saved as the first
   * one's index.
   */
  public static final String[] columnHeaders;

  /**
   * Vertical position of the split-pane divider, read once when the class loads: the stored
   * setting less 45 pixels, so a stored 400 places the divider at 355. Changing the setting later
   * in the same run does not affect panels built afterwards.
   */
  private static final int dividerLocation;
  /**
   * Field names from SupplierTable.FIELDS; they serve as TableColumn identifiers, as the keys
   * passed to valueForField and as the order in which a row's cells are built.
   */
  static final String[] columnFields;

  static {
    dividerLocation = AppSettings.getInstance().getInt(decode(toChars(""))) - 45;
    columnFields = SupplierTable.FIELDS;
    // The captions built from strings 12, 6 and 8 are the ones updateColumnData compares a header
    // against to decide that new cells are button cells, and the caption from string 13 is what
    // getSelectedColumnName returns when no column is selected.
    columnHeaders = new String[] {
      ResourceStrings2.translate(decode(toChars(""))),
      ResourceStrings2.translate(decode(toChars(""))),
      ResourceStrings2.translate(decode(toChars(""))),
      ResourceStrings2.translate(decode(toChars(""))),
      ResourceStrings2.translate(decode(toChars(""))),
      ResourceStrings2.translate(decode(toChars(""))),
      ResourceStrings2.translate(decode(toChars(""))),
      ResourceStrings2.translate(decode(toChars(""))),
      ResourceStrings2.translate(encodedStrings[12]),
      ResourceStrings2.translate(encodedStrings[6]),
      ResourceStrings2.translate(encodedStrings[8]),
      ResourceStrings2.translate(decode(toChars(""))),
      ResourceStrings2.translate(decode(toChars(""))),
      ResourceStrings2.translate(decode(toChars(""))),
      ResourceStrings2.translate(decode(toChars(""))),
      ResourceStrings2.translate(decode(toChars(""))),
      ResourceStrings2.translate(encodedStrings[13]),
      ResourceStrings2.translate(decode(toChars("")))
    };
  }

  MainFrame owner = null;
  /**
   * Column reordering on this table can be locked; markDirty locks it and clearDirty unlocks it
   * around a long operation.
   */
  ReorderLockTable table = null;
  JButton editButton = null;
  JButton addButton = null;
  JButton refreshButton = null;
  JButton filterButton = null;
  JButton viewButton = null;
  JButton deleteButton = null;
  JButton clearButton = null;
  JButton listButton = null;
  private JToolBar toolBar = null;
  SupplierPanel2 detailPanel = null;
  SupplierTableModel tableModel = null;
  galdavex.costos.HeaderHighlightRenderer5 headerRenderer = null;
  private ContextMenuListener rowMouseListener = null;
  private galdavex.costos.ColumnHeaderMouseListener4 headerMouseListener = null;
  galdavex.costos.RowHeightPopupMenu7 toolbarListener = null;
  boolean initialized = false;
  /**
   * saveColumnLayout writes nothing while this is false; it starts true.
   */
  boolean layoutLoaded = true;
  boolean readOnly = false;
  TableColumn sortColumn = null;
  private JScrollPane tableScroll = null;
  private JSplitPane splitPane = null;
  /**
   * Position in the column model, in view order, of the column that sortAndFindSelection sorts by;
   * restored from and saved to the settings.
   */
  int sortColumnIndex = 0;
  /**
   * True for descending order; sortAndFindSelection passes its negation to ColumnComparator9.
   */
  boolean sortDescending;
  /**
   * Pending bulk paste: the supplier whose value is copied, the field to copy and the model row
   * indexes to copy it to. pasteClipboard does nothing unless all three are set, and clears all
   * three when it ends, on success or failure.
   */
  protected SupplierTable clipboardSupplier = null;
  protected String clipboardField = null;
  protected int[] clipboardRows = null;
  /**
   * When true, deleteSelectedSupplier and removeSelectedRow hand over to their multi-row versions;
   * onFocus resets it to false.
   */
  boolean multiSelect = false;
  /**
   * Row reselected before a multi-row delete or remove when the table reports no selected row.
   */
  int anchorRow = 0;

  /**
   * owner is stored before initComponents runs because the button bindings, the detail panel and
   * the toolbar objects built there all take it from this field.
   */
  public SupplierPanel(MainFrame owner, UserTreeNode node) {
    super(node, AppUtil.loadIcon(encodedStrings[1]), ResourceStrings2.translate(encodedStrings[0]));
    this.owner = owner;
    initComponents();
  }

  public SupplierPanel2 getDetailPanel() {
    return detailPanel;
  }

  /**
   * Maps each displayed column, in its current view order, to the position of its identifier in
   * columnFields, so result[k] is the field index of the k-th column on screen. If the view shows
   * the fields at positions 3, 0 and 5 in that order, the result is {3, 0, 5}. A column whose
   * identifier matches no field does not advance the output slot, leaving a 0 at the end;
   * exceptions are printed and the array built so far is returned.
   */
  public int[] getColumnFieldIndexes() {
    int[] res = new int[table.getColumnModel().getColumnCount()];
    try {
      Vector v = new Vector(7);
      for (int m = 0; m < columnFields.length; ++m) v.add(columnFields[m]);
      Enumeration e = table.getTableHeader().getColumnModel().getColumns();
      for (int m = 0; e.hasMoreElements(); ) {
        TableColumn col = (TableColumn) e.nextElement();
        for (int n = 0; n < v.size(); ++n) {
          if (v.get(n).equals(col.getIdentifier().toString())) {
            res[m++] = n;
            break;
          }
        }
      }
    }
    catch (Exception ex) { ex.printStackTrace(); }
    return res;
  }

  /**
   * For each displayed column, in view order, returns the position within the first table row of
   * the cell whose label equals the column identifier. The labels come from the data, so an empty
   * table makes iterator().next() throw; that exception is swallowed and every entry stays 0.
   */
  @Override
  public int[] getColumnWidths() {
    int[] res = new int[table.getColumnModel().getColumnCount()];
    try {
      Vector v = new Vector(7);
      Vector m = (Vector) tableModel.getDataVector().iterator().next();
      for (int n = 0; n < m.size(); ++n) v.add(((FormattedCellValue) m.get(n)).getLabel());
      Enumeration e = table.getTableHeader().getColumnModel().getColumns();
      for (int k = 0; e.hasMoreElements(); ) {
        TableColumn col = (TableColumn) e.nextElement();
        for (int n = 0; n < v.size(); ++n) {
          if (v.get(n).equals(col.getIdentifier().toString())) {
            res[k++] = n;
            break;
          }
        }
      }
    }
    catch (Exception ex) { }
    return res;
  }

  /**
   * Returns the model built in initComponents rather than a new one, so callers work on the live
   * rows.
   */
  @Override
  public DefaultTableModel createTableModel() {
    return tableModel;
  }

  /**
   * Returns the table built in initComponents.
   */
  @Override
  public ReorderLockTable createEditor() {
    return table;
  }


  /**
   * Builds the toolbar buttons, the table with its stored column layout, the split pane holding
   * the table above the detail panel, and the footer toolbar. headerMouseListener has to exist
   * before RowHeightPopupMenu7 is built, because its column menu is passed in.
   */
  protected void initComponents() {
    JPanel tablePanel = new JPanel(new BorderLayout());
    JPanel footerPanel = new JPanel(new BorderLayout());
    addButton = new JButton(AppUtil.loadIcon(encodedStrings[48]));
    addButton.setToolTipText(ResourceStrings2.translate(encodedStrings[44]));
    addButton.setMnemonic('A');
    // Each button's action comes from the owner's ButtonActionBinder; the mnemonic gives it a
    // keyboard shortcut.
    ButtonActionBinder.getInstance(owner).bindFirstAction(addButton);
    editButton = new JButton(AppUtil.loadIcon(encodedStrings[59]));
    editButton.setToolTipText(ResourceStrings2.translate(encodedStrings[49]));
    editButton.setMnemonic('E');
    ButtonActionBinder.getInstance(owner).bindSecondAction(editButton);
    refreshButton = new JButton(AppUtil.loadIcon(encodedStrings[45]));
    refreshButton.setToolTipText(ResourceStrings2.translate(encodedStrings[58]));
    refreshButton.setMnemonic('R');
    ButtonActionBinder.getInstance(owner).bindThirdAction(refreshButton);
    viewButton = new JButton(AppUtil.loadIcon(encodedStrings[51]));
    viewButton.setToolTipText(ResourceStrings2.translate(encodedStrings[57]));
    viewButton.setMnemonic('V');
    ButtonActionBinder.getInstance(owner).bindFourthAction(viewButton);
    filterButton = new JButton(AppUtil.loadIcon(encodedStrings[43]));
    filterButton.setToolTipText(ResourceStrings2.translate(encodedStrings[56]));
    filterButton.setMnemonic('F');
    ButtonActionBinder.getInstance(owner).bindFifthAction(filterButton);
    deleteButton = new JButton(AppUtil.loadIcon(encodedStrings[55]));
    deleteButton.setToolTipText(ResourceStrings2.translate(encodedStrings[50]));
    deleteButton.setMnemonic('C');
    ButtonActionBinder.getInstance(owner).bindSixthAction(deleteButton);
    clearButton = new JButton(AppUtil.loadIcon(encodedStrings[54]));
    clearButton.setToolTipText(ResourceStrings2.translate(encodedStrings[53]));
    clearButton.setMnemonic('l');
    ButtonActionBinder.getInstance(owner).bindSeventhAction(clearButton);
    tableModel = new SupplierTableModel(this);
    table = new ReorderLockTable();
    // Turned off before setModel so that JTable does not replace the hand-built columns with
    // default ones derived from the model.
    table.setAutoCreateColumnsFromModel(false);
    table.setDragEnabled(false);
    table.setAutoscrolls(true);
    table.setRowHeight(AppSettings.getInstance().getInt(encodedStrings[17]));
    // Rows start in single selection; deleteSelectedRows and removeSelectedRows switch back to
    // this mode after reading a multi-row selection.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    if (!AppSettings.getInstance().getBoolean(encodedStrings[21])) {
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }
    else {
      table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    }
    sortColumnIndex = AppSettings.getInstance().getInt(encodedStrings[20]);
    sortDescending = AppSettings.getInstance().getBoolean(encodedStrings[19]);
    // headerIndexes lists, in display order, positions into columnHeaders and columnFields, and
    // columnWidths holds the matching widths, so it must be at least as long as headerIndexes.
    // These are the arrays saveColumnLayout writes.
    int[] headerIndexes = AppSettings.getInstance().getInts(encodedStrings[18]);
    int[] columnWidths = AppSettings.getInstance().getInts(encodedStrings[22]);
    TableColumn[] tableColumns = new TableColumn[headerIndexes.length];
    headerRenderer = new galdavex.costos.HeaderHighlightRenderer5(
        this);
    for (int k = 0; k < headerIndexes.length; ++k) {
      // Each column's model index is its display position when built, and its identifier is the
      // field name, which updateColumnData later puts into its query.
      tableColumns[k] = new TableColumn(k);
      tableColumns[k].setHeaderValue(columnHeaders[headerIndexes[k]]);
      tableColumns[k].setHeaderRenderer(headerRenderer);
      tableColumns[k].setPreferredWidth(columnWidths[k]);
      tableColumns[k].setIdentifier(columnFields[headerIndexes[k]]);
      table.getColumnModel().addColumn(tableColumns[k]);
    }
    rowMouseListener = new ContextMenuListener(this);
    headerMouseListener = new galdavex.costos.ColumnHeaderMouseListener4(
        this);
    table.addMouseListener(rowMouseListener);
    table.getTableHeader().addMouseListener(headerMouseListener);
    table.getTableHeader().addMouseMotionListener(
        new galdavex.costos.ColumnDragListener16(this));
    table.setModel(tableModel);
    tableModel.refreshColumns();
    tableScroll = new JScrollPane(table);
    detailPanel = new SupplierPanel2(owner, this);
    splitPane = SplitPaneFactory.createSplitPane(JSplitPane.VERTICAL_SPLIT, tableScroll, detailPanel, .2f);
    // Applies the divider position computed once in the static block.
    splitPane.setDividerLocation(dividerLocation);
    tablePanel.add(splitPane, encodedStrings[52]);
    toolBar = new JToolBar();
    toolBar.setBorderPainted(true);
    toolBar.setRollover(true);
    toolBar.setFloatable(false);
    listButton = new JButton(AppUtil.loadIcon(encodedStrings[46]));
    // The list button opens RowHeightPopupMenu7, which shares the header listener's column menu;
    // buildContent enables its row-height actions only when rows exist.
    toolbarListener = new galdavex.costos.RowHeightPopupMenu7(this, headerMouseListener.getColumnMenu());
    listButton.addActionListener(toolbarListener);
    toolBar.add(listButton);
    toolBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
    toolBar.addSeparator();
    toolBar.add(viewButton);
    toolBar.add(filterButton);
    toolBar.add(clearButton);
    toolBar.add(deleteButton);
    // The refresh, edit and add buttons join the toolbar only when there is no node or the node is
    // selected; onHide adds or removes them later as that changes.
    if ((super.getNode() == null) || super.getNode().isSelected()) {
      toolBar.add(refreshButton);
      toolBar.add(editButton);
      toolBar.add(addButton);
    }
    footerPanel.add(toolBar);
    // Registering this panel as the selection listener makes valueChanged drive the detail panel.
    table.setSelectionListener(this);
    this.add(tablePanel, encodedStrings[52]);
    this.add(footerPanel, encodedStrings[47]);
    addTableListeners();
  }

  private void addTableListeners() {
    table.addKeyListener(new galdavex.costos.ControlKeyHandler(this));
    table.addFocusListener(new galdavex.costos.FocusRefreshListener(this));
  }

  /**
   * Adds or removes the refresh, edit and add buttons according to the node. A null node, or an
   * unselected node while the toolbar holds other than 7 components, removes the three and
   * returns; removing a button that is not on the toolbar changes nothing. Otherwise a selected
   * node appends them again unless the toolbar holds 11 components.
   */
  @Override
  public void onHide() {
    if ((super.getNode() == null) || !super.getNode().isSelected() && (toolBar.getComponents().length != 7)) {
      toolBar.remove(refreshButton);
      toolBar.remove(editButton);
      toolBar.remove(addButton);
      return;
    }
    if ((super.getNode() == null) || super.getNode().isSelected() && (toolBar.getComponents().length != 11)) {
      toolBar.add(refreshButton);
      toolBar.add(editButton);
      toolBar.add(addButton);
    }
  }

  /**
   * With a null or empty status the title is just the translated panel name; otherwise the
   * separator string at index 62 and the status text follow it, as loadQueryResults does with its
   * message.
   */
  private void showStatus(String status) {
    if ((status == null) || status.equals("")) {
      setTitle(ResourceStrings2.translate(encodedStrings[0]));
    }
    else {
      setTitle(ResourceStrings2.translate(encodedStrings[0]) + encodedStrings[62] + status + "");
    }
  }

  /**
   * Re-derives every enabled state from the current rows and clipboard, then reports shown against
   * total row counts and restores focus and scrolling. Menus and toolbars are disabled first so
   * only the states set below remain on. The global add, refresh, edit and delete flags are always
   * passed false here, while browsing, printing and clear-all follow whether rows exist.
   */
  @Override
  public void buildContent() {
    NavigationToolBar.getInstance(owner).disableAll();
    MainMenuBar.getInstance(owner).disableAllItems();
    boolean tableEnabled = false;
    boolean addEnable = false;
    boolean refreshEnable = false;
    boolean editEnable = false;
    boolean deleteEnable = false;
    boolean printEnable = false;
    boolean deleteAllEnable = false;
    if (tableModel.getDataVector().size() != 0) {
      tableEnabled = true;
      printEnable = true;
      deleteAllEnable = true;
    }
    // Paste is offered when the clipboard holds either a single supplier or a supplier list.
    boolean pasteEnable = ClipboardHelper.getInstance(owner).isFlavorAvailable(DataFlavors.supplierDataFlavor);
    if (!pasteEnable) pasteEnable = ClipboardHelper.getInstance(owner).isFlavorAvailable(DataFlavors.supplierListDataFlavor);
    MainMenuBar.getInstance(owner).setEditItemsEnabled(addEnable, refreshEnable, editEnable, tableEnabled, pasteEnable, deleteEnable);
    NavigationToolBar.getInstance(owner).setNavigationEnabled(addEnable, refreshEnable, editEnable, tableEnabled, pasteEnable, deleteEnable);
    MainMenuBar.getInstance(owner).setPrintItemsEnabled(printEnable, deleteAllEnable);
    MainMenuBar.getInstance(owner).setToolsItemsEnabled(true, true, true);
    NavigationToolBar.getInstance(owner).setFilterEnabled(printEnable, deleteAllEnable);
    MainToolBar.getInstance(owner).setButtonsEnabled(true, true, true);
    // The panel's own edit, delete, clear and refresh buttons depend on the row count; add, filter
    // and view stay enabled even with no rows.
    if (tableModel.getRows().size() == 0) {
      editButton.setEnabled(false);
      deleteButton.setEnabled(false);
      clearButton.setEnabled(false);
      refreshButton.setEnabled(false);
      toolbarListener.setButtonsEnabled(false, false);
    }
    else {
      editButton.setEnabled(true);
      deleteButton.setEnabled(true);
      clearButton.setEnabled(true);
      refreshButton.setEnabled(true);
      toolbarListener.setButtonsEnabled(toolbarListener.canIncreaseRowHeight(), toolbarListener.canDecreaseRowHeight());
    }
    addButton.setEnabled(true);
    filterButton.setEnabled(true);
    viewButton.setEnabled(true);
    rowMouseListener.setItemsEnabled(tableEnabled, pasteEnable);
    Session s = LocalDBUtil.currentSession();
    Transaction tx = s.beginTransaction();
    try {
      // The query at index 26 yields a single Integer, read as the total record count, and the
      // progress dialog shows the visible row count against it, for example 25 visible rows
      // against 310 stored. On failure a fixed message takes its place.
      Iterator iter = s.createQuery(encodedStrings[26]).iterate();
      int rowsTotal = ((Integer) iter.next()).intValue();
      int rowsShown = tableModel.getRows().size();
      ProgressDialog.getInstance(owner).setRow1Plain(ResourceStrings2.translate(encodedStrings[25]) + " " + rowsShown + encodedStrings[23] + rowsTotal);
      tx.commit();
    }
    catch (Exception ex) {
      ProgressDialog.getInstance(owner).setRow1Plain(encodedStrings[24]);
      tx.rollback();
      ex.printStackTrace();
    }
    LocalDBUtil.closeSession();
    // With rows present the selected cell is scrolled into view and its row reselected; the detail
    // panel is refreshed in both branches.
    if (tableModel.getDataVector().size() == 0) {
      table.invalidate();
      table.repaint();
      detailPanel.showSelectedSupplier();
    }
    else {
      detailPanel.showSelectedSupplier();
      table.requestFocus();
      table.invalidate();
      table.repaint();
      int r = table.getSelectedRow();
      int c = table.getSelectedColumn();
      Rectangle cellRect = table.getCellRect(r, c, true);
      table.scrollRectToVisible(cellRect);
      table.setRowSelectionInterval(r, r);
    }
  }

  /**
   * Freezes the window for a long operation: suspends the desktop, disables every menu, toolbar
   * and button, shows wait cursors and locks column reordering before setting the base dirty flag.
   * While that flag is set valueChanged ignores selection events. clearDirty undoes each step.
   */
  @Override
  public void markDirty() {
    owner.getDesktop().suspend();
    MainMenuBar.getInstance(owner).disableAllItems();
    NavigationToolBar.getInstance(owner).disableAll();
    MainToolBar.getInstance(owner).setButtonsEnabled(false, false, false);
    AppUtil.setWaitCursor(owner);
    detailPanel.setCursor(AppUtil.waitCursor);
    addButton.setEnabled(false);
    editButton.setEnabled(false);
    refreshButton.setEnabled(false);
    filterButton.setEnabled(false);
    deleteButton.setEnabled(false);
    clearButton.setEnabled(false);
    viewButton.setEnabled(false);
    MainMenuBar.getInstance(owner).setEditItemsEnabled(false, false, false, false, false, false);
    NavigationToolBar.getInstance(owner).setNavigationEnabled(false, false, false, false, false, false);
    MainMenuBar.getInstance(owner).setPrintItemsEnabled(false, false);
    NavigationToolBar.getInstance(owner).setFilterEnabled(false, false);
    rowMouseListener.setItemsEnabled(false, false);
    table.lockReordering();
    detailPanel.refreshTab();
    super.markDirty();
    table.repaint();
  }

  @Override
  public void clearDirty() {
    // The flag is cleared first so that selection events raised by reloadTab and by buildContent's
    // reselection reach valueChanged again.
    super.clearDirty();
    detailPanel.reloadTab();
    table.unlockReordering();
    buildContent();
    AppUtil.setDefaultCursor(owner);
    detailPanel.setCursor(AppUtil.defaultCursor);
    owner.getDesktop().resume();
  }

  /**
   * Any return of focus ends a dirty state and drops multi-selection, so deletes and removes act
   * on the single selected row afterwards.
   */
  @Override
  public void onFocus() {
    clearDirty();
    multiSelect = false;
  }

  /**
   * Also clears the progress dialog texts that buildContent filled with row counts.
   */
  @Override
  public void release() {
    super.release();
    ProgressDialog.getInstance(owner).resetRowTexts();
  }


  /**
   * Puts a detached copy of the selected supplier on the clipboard. Copying needs a selected node,
   * and the copy's editor id becomes the current user, so the permission check in insertSupplier
   * judges a later paste by the copier. buildContent runs afterwards so paste is enabled at once.
   */
  @Override
  public void copy() {
    if (!super.getNode().isSelected()) {
      JOptionPane.showMessageDialog(owner, ResourceStrings2.translate(encodedStrings[2]),
                                    ResourceStrings2.translate(encodedStrings[3]),
                                    JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    SupplierTable cb = copySelectedSupplier();
    if (cb == null) {
      return;
    }
    cb.setEditorId(LocalDBProperties.getInstance(false).getUserId());
    ClipboardHelper.getInstance(owner).setContents(cb);
    buildContent();
  }

  /**
   * Inserts a clone of the clipboard supplier so repeated pastes each save their own object. A
   * missing or non-supplier clipboard, or an exception escaping the insert, ends in buildContent
   * only.
   */
  @Override
  public void paste() {
    try {
      SupplierTable st = (SupplierTable)((SupplierTable)ClipboardHelper.getInstance(owner).getContents()).clone();
      insertSupplier(st);
    }
    catch (Exception ex) {
      buildContent();
    }
  }

  /**
   * printReport and previewReport build the same ReportBuilder6 report for this panel with
   * REPORT_TYPE_4; failures are only printed.
   */
  @Override
  public void printReport() {
    try {
      JFreeReport numberReport = ReportBuilder6.getInstance().buildReport(this, ReportBuilder6.REPORT_TYPE_4);
      ReportSetup.printReport(owner, numberReport);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void previewReport() {
    try {
      JFreeReport numberReport = ReportBuilder6.getInstance().buildReport(this, ReportBuilder6.REPORT_TYPE_4);
      ReportPreviewFrame.show(owner, numberReport);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }


  /**
   * Refreshes every listed row from the database rather than clearing anything. Each row's
   * supplier is fetched by id with Session.get, which returns null for a record that no longer
   * exists. Cells are overwritten in place, k stepping through the visible fields in columnFields
   * order so the k-th cell gets the k-th visible field. Rows whose record is gone are gathered and
   * removed only after the loop, so the list is not changed while it is being iterated.
   */
  @Override
  public void onClear() {
    Session s = LocalDBUtil.currentSession();
    Transaction tx = s.beginTransaction();
    try {
      ProgressDialog.getInstance(owner).setLabelText(ResourceStrings2.translate(encodedStrings[10]));
      ProgressDialog.getInstance(owner).startProgress(tableModel.getRows().size());
      Iterator m = tableModel.getRows().iterator();
      int n = 0;
      Vector toDelete = new Vector();
      while (m.hasNext()) {
        Vector rowData = (Vector) m.next();
        Long rowId = ( (galdavex.costos.FormattedCellValue) rowData.get(0)).getSourceId();
        SupplierTable st = (SupplierTable) s.get(SupplierTable.class, rowId);
        if (st == null) {
          toDelete.add(rowData);
          continue;
        }
        int k = 0;
        for (int c = 0; c < columnFields.length; ++c) {
          if (tableModel.isColumnVisible(columnFields[c])) {
            galdavex.costos.FormattedCellValue cv = (galdavex.costos.FormattedCellValue) rowData.get(k++);
            // The field named by string 14 is shown through ResourceStrings.translate, here as in
            // insertSupplier, updateRow, saveSupplier and the loaders, so its cell holds
            // translated text rather than the stored value.
            if (columnFields[c].equals(encodedStrings[14])) {
              cv.setValue((Object) ResourceStrings.translate(st.valueForField(columnFields[c]).toString()));
            }
            else {
              cv.setValue((Comparable) st.valueForField(columnFields[c]));
            }
          }
        }
        ProgressDialog.getInstance(owner).setProgress(n++);
      }
      for (m = toDelete.iterator(); m.hasNext(); ) {
        tableModel.getRows().remove(m.next());
      }
      tx.commit();
    }
    catch (Exception ex) {
      tx.rollback();
      LocalDBUtil.closeSession();
      ex.printStackTrace();
      JOptionPane.showMessageDialog(owner, ex.getMessage(),
                                    encodedStrings[7],
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    LocalDBUtil.closeSession();
    // After re-sorting, the previously selected supplier's row is found again and scrolled to, and
    // valueChanged(null) refreshes the detail panel.
    int r = sortAndFindSelection();
    Rectangle cellRect = table.getCellRect(r, 0, true);
    table.scrollRectToVisible(cellRect);
    table.setRowSelectionInterval(r, r);
    valueChanged(null);
    showStatus((String) null);
    buildContent();
  }

  /**
   * Keeps the row cells aligned with the columns when a column is shown (update true) or hidden.
   * Showing runs one query per row for the column's field and inserts the new cell at the column's
   * model index, so 500 rows mean 500 queries inside one transaction. Hiding removes the cell at
   * that model index from every row, with no database access.
   */
  void updateColumnData(boolean update, TableColumn column) {
    if (update) {
      Session s = LocalDBUtil.currentSession();
      Transaction tx = s.beginTransaction();
      try {
        ProgressDialog.getInstance(owner).setLabelText(ResourceStrings2.translate(encodedStrings[10]));
        ProgressDialog.getInstance(owner).startProgress(tableModel.getRows().size());
        Iterator m = tableModel.getRows().iterator();
        int n = 0;
        while (m.hasNext()) {
          Vector rowData = (Vector) m.next();
          // The id is read before the insert; every cell carries the same id, so inserting at
          // index 0 leaves it unchanged.
          Long rowId = ( (galdavex.costos.FormattedCellValue) rowData.get(0)).getSourceId();
          boolean isBtn = false;
          // The query text joins fixed pieces with the column identifier, the first field name of
          // SupplierTable and the row id, and its first result becomes the cell value.
          Iterator iter = s.createQuery(encodedStrings[4] +
                                        column.getIdentifier() +
                                        encodedStrings[5] +
                                        SupplierTable.FIELDS[0] +
                                        encodedStrings[11] +
                                        rowId).iterate();
          Object val = iter.next();
          // Columns captioned with strings 12, 8 or 6 get button cells and the one captioned with
          // string 9 gets translated text; the match is on translated captions, not on field
          // names.
          if (column.getHeaderValue().equals(ResourceStrings2.translate(encodedStrings[12])) ||
              column.getHeaderValue().equals(ResourceStrings2.translate(encodedStrings[8])) ||
              column.getHeaderValue().equals(ResourceStrings2.translate(encodedStrings[6]))) {
            isBtn = true;
          }
          else if (column.getHeaderValue().equals(ResourceStrings2.translate(encodedStrings[9]))) {
            val = ResourceStrings.translate(val.toString());
          }
          rowData.insertElementAt(new galdavex.costos.FormattedCellValue(val,
              column.getIdentifier().toString(), rowId, false, isBtn), column.getModelIndex());
          ProgressDialog.getInstance(owner).setProgress(n++);
        }
        tx.commit();
        ProgressDialog.getInstance(owner).stopProgress();
        ProgressDialog.getInstance(owner).resetMessage();
      }
      catch (Exception ex) {
        tx.rollback();
        LocalDBUtil.closeSession();
        ex.printStackTrace();
        ProgressDialog.getInstance(owner).stopProgress();
        JOptionPane.showMessageDialog(owner, ex.getMessage(),
                                      encodedStrings[7],
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
      LocalDBUtil.closeSession();
    }
    else {
      int modelIndex = column.getModelIndex();
      for (Iterator m = tableModel.getRows().iterator(); m.hasNext(); ) {
        ( (Vector) m.next()).remove(modelIndex);
      }
    }

  }

  /**
   * Sorts the rows by the column at view position sortColumnIndex and returns where the previously
   * selected row ended up, or -1 when there are no rows. The selected row's Vector is remembered
   * before sorting and found again with indexOf, which compares by equals; a row selected at 5
   * that sorts to position 1 gives 1. A row must be selected whenever rows exist, which is why
   * callers set the selection first. The sorted array is copied back into the same list object.
   */
  final int sortAndFindSelection() {
    TableColumn column = table.getColumnModel().getColumn(sortColumnIndex);
    boolean desc = sortDescending;
    Vector selected = null;
    if (tableModel.getRows().size() != 0) {
      selected = (Vector) tableModel.getRows().get(table.getSelectedRow());
    }
    Object[] rows = tableModel.getRows().toArray();
    Arrays.sort(rows, new galdavex.costos.ColumnComparator9(this, column.getModelIndex(), !desc));
    tableModel.getRows().clear();
    for (int m = 0; m < rows.length; ++m) {
      tableModel.getRows().add(rows[m]);
    }
    if (selected != null) {
      return tableModel.getRows().indexOf(selected);
    }
    return -1;
  }

  /**
   * Saves a new supplier and adds its row. The node must be selected for the supplier's editor id;
   * the save runs in its own transaction and nothing is added to the table if it fails. The row is
   * built from the visible fields: those named by strings 34, 36 and 35 become button cells and
   * the one named by string 14 is translated.
   */
  public void insertSupplier(SupplierTable st) {
    if (!super.getNode().isSelectedFor(st.getEditorId())) {
      JOptionPane.showMessageDialog(this.owner,
                                    ResourceStrings2.translate(encodedStrings[2]),
                                    ResourceStrings2.translate(encodedStrings[3]),
                                    JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    Session s = LocalDBUtil.currentSession();
    Transaction tx = s.beginTransaction();
    try {
      s.save(st);
      tx.commit();
      LocalDBUtil.closeSession();
    }
    catch (Exception ex) {
      tx.rollback();
      LocalDBUtil.closeSession();
      JOptionPane.showMessageDialog(this.owner,
                                    ResourceStrings2.translate(encodedStrings[33]) + "\n" +
                                    ex.getMessage(), ResourceStrings2.translate(encodedStrings[37]),
                                    JOptionPane.ERROR_MESSAGE);
      ex.printStackTrace();
      return;
    }
    Vector rowData = new Vector();
    for (int k = 0; k < columnFields.length; ++k) {
      if (tableModel.isColumnVisible(columnFields[k])) {
        Object val = st.valueForField(columnFields[k]);
        String theFld = columnFields[k];
        Long rowId = st.getSupplierId();
        if (theFld.equals(encodedStrings[34]) || theFld.equals(encodedStrings[36]) ||
            theFld.equals(encodedStrings[35])) {
          rowData.add(new galdavex.costos.FormattedCellValue(val, theFld, rowId, false, true));
          continue;
        }
        if (theFld.equals(encodedStrings[14])) {
          val = ResourceStrings.translate(val.toString());
          rowData.add(new galdavex.costos.FormattedCellValue(val, theFld, rowId));
          continue;
        }
        rowData.add(new galdavex.costos.FormattedCellValue(val, theFld, rowId));
      }
    }
    tableModel.getRows().add(rowData);
    // The new last row is selected because sortAndFindSelection tracks the selected row, and that
    // is how the new supplier is located after sorting.
    table.setRowSelectionInterval(tableModel.getRows().size() - 1,
                                  tableModel.getRows().size() - 1);
    int theRow = sortAndFindSelection();
    table.requestFocus();
    if (theRow != -1) {
      Rectangle cellRect = table.getCellRect(theRow, 0, true);
      table.scrollRectToVisible(cellRect);
      table.setRowSelectionInterval(theRow, theRow);
    }
    // With the model holding a single row, the detail panel is refreshed directly through
    // valueChanged(null).
    if (tableModel.getDataVector().size() == 1) {
      valueChanged(null);
    }
    showStatus((String) null);
    buildContent();
  }

  /**
   * Returns a detached copy of the selected supplier, or null for an empty table or a failed load.
   * Session.load can return an uninitialised proxy, so the clone is taken inside the transaction
   * while the session is still open; a further clone is made after the session closes.
   */
  public SupplierTable copySelectedSupplier() {
    int r = table.getSelectedRow();
    if (tableModel.getDataVector().size() == 0) return null;
    SupplierTable st = null;
    Long rowId = ( (galdavex.costos.FormattedCellValue) ( (Vector) tableModel.getDataVector().get(r)).get(0)).getSourceId();
    Session s = LocalDBUtil.currentSession();
    Transaction tx = s.beginTransaction();
    try {
      st = (SupplierTable) s.load(SupplierTable.class, rowId);
      st = (SupplierTable) st.clone();
      tx.commit();
    }
    catch (Exception ex) {
      tx.rollback();
      JOptionPane.showMessageDialog(this.owner, ResourceStrings2.translate(encodedStrings[16]) +
                                    "\n" + ex.getMessage(), ResourceStrings2.translate(encodedStrings[15]),
                                    JOptionPane.ERROR_MESSAGE);
      return null;
    }
    LocalDBUtil.closeSession();
    st = (SupplierTable) st.clone();
    return st;
  }

  /**
   * Finds the row whose first cell carries st's supplier id and overwrites its visible cells in
   * place; pasteClipboard calls it for each edited supplier. No match only resets the title, and
   * every path returns true.
   */
  public boolean updateRow(SupplierTable st) {
    int r = table.getSelectedRow();
    if (tableModel.getDataVector().size() == 0) return true;
    Vector rowData = null;
    for (Iterator m = tableModel.getDataVector().iterator(); m.hasNext(); ) {
      Vector row = (Vector) m.next();
      Long rowId = ( (galdavex.costos.FormattedCellValue) row.get(0)).getSourceId();
      if (rowId.equals(st.getSupplierId())) {
        rowData = row;
        break;
      }
    }
    if (rowData == null) { showStatus((String) null); return true; }
    int k = 0;
    for (int c = 0; c < columnFields.length; ++c) {
      if (tableModel.isColumnVisible(columnFields[c])) {
        galdavex.costos.FormattedCellValue cv = (galdavex.costos.FormattedCellValue) rowData.get(k++);
        Comparable val = (Comparable) st.valueForField(columnFields[c]);
        if (columnFields[c].equals(encodedStrings[14])) {
          val = ResourceStrings.translate(val.toString());
        }
        cv.setValue(val);
      }
    }
    // Changed values can move the row, so the table is re-sorted and the selected row found again
    // before scrolling.
    int theRow = sortAndFindSelection();
    Rectangle cellRect = table.getCellRect(theRow, 0, true);
    table.scrollRectToVisible(cellRect);
    table.setRowSelectionInterval(theRow, theRow);
    showStatus((String) null);
    table.revalidate();
    table.repaint();
    return true;
  }

  /**
   * Writes an edited supplier back. The node must be selected, and must also be selected for the
   * stored record's editor id. The stored material set is carried into the merged copy, every
   * linked material gets a new lastUpdate, and clones of those materials go to the material list
   * panel once the transaction commits. The selected row r, read before any dialog, is then
   * overwritten with st's values, so st has to be the selected supplier.
   */
  public void saveSupplier(SupplierTable st) {
    if (!super.getNode().isSelected()) {
      JOptionPane.showMessageDialog(this.owner,
                                    ResourceStrings2.translate(encodedStrings[2]),
                                    ResourceStrings2.translate(encodedStrings[3]),
                                    JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    int r = table.getSelectedRow();
    if (tableModel.getDataVector().size() == 0) return;
    // The material list panel is fetched up front but patched only after the commit succeeds.
    MaterialListPanel mlp = (MaterialListPanel) this.owner.getDesktop().getPanel((byte) 54);
    Vector updatedMaterials = new Vector();
    Session s = LocalDBUtil.currentSession();
    Transaction tx = s.beginTransaction();
    try {
      SupplierTable stored = (SupplierTable) s.load(SupplierTable.class, st.getSupplierId());
      if (!super.getNode().isSelectedFor(stored.getEditorId())) {
        tx.commit();
        LocalDBUtil.closeSession();
        JOptionPane.showMessageDialog(this.owner,
                                      ResourceStrings2.translate(encodedStrings[2]),
                                      ResourceStrings2.translate(encodedStrings[3]),
                                      JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // the edited copy takes over the stored material links before merging
      Set materialSet = stored.getMaterialSet();
      if (materialSet != null) {
        st.setMaterialSet(materialSet);
      }
      s.merge(st);
      Iterator j = stored.getMaterialSet().iterator();
      Vector materials = new Vector();
      while (j.hasNext()) {
        materials.add(j.next());
      }
      for (j = materials.iterator(); j.hasNext(); ) {
        Object obj = j.next();
        MaterialTable mt = (MaterialTable) obj;
        // Every linked material is stamped with the save time; the clones carry that state to the
        // material list panel after the session closes.
        mt.setLastUpdate(new Timestamp(System.currentTimeMillis()));
        updatedMaterials.add(mt.clone());
        s.update(mt);
      }
      tx.commit();
    }
    catch (Exception ex) {
      tx.rollback();
      JOptionPane.showMessageDialog(this.owner,
                                    ResourceStrings2.translate(encodedStrings[60]) +
                                    "\n" + ex.getMessage(), ResourceStrings2.translate(encodedStrings[61]),
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    LocalDBUtil.closeSession();
    for (Iterator n = updatedMaterials.iterator(); n.hasNext(); ) {
      MaterialTable mat = (MaterialTable) n.next();
      mlp.updateRow(mat);
    }
    Vector rowData = null;
    rowData = (Vector) tableModel.getDataVector().get(r);
    int k = 0;
    for (int c = 0; c < columnFields.length; ++c) {
      if (tableModel.isColumnVisible(columnFields[c])) {
        galdavex.costos.FormattedCellValue cv = (galdavex.costos.FormattedCellValue) rowData.get(k++);
        Comparable val = (Comparable) st.valueForField(columnFields[c]);
        if (columnFields[c].equals(encodedStrings[14])) {
          val = ResourceStrings.translate(val.toString());
        }
        cv.setValue(val);
      }
    }
    int theRow = sortAndFindSelection();
    table.requestFocus();
    Rectangle cellRect = table.getCellRect(theRow, 0, true);
    table.scrollRectToVisible(cellRect);
    table.setRowSelectionInterval(theRow, theRow);
    valueChanged(null);
    showStatus((String) null);
    buildContent();
  }

  /**
   * Deletes every selected supplier after one count confirmation and a per-supplier dialog. The
   * selection is read first, then the table drops back to single selection on the anchor row (or
   * anchorRow) and onFocus ends multi-select mode, so the dialogs run with a single selection. All
   * deletions share one transaction, and a supplier the node may not edit rolls back the whole
   * batch, so nothing is deleted.
   */
  public void deleteSelectedRows() {
    if (!super.getNode().isSelected()) {
      JOptionPane.showMessageDialog(this.owner,
                                    ResourceStrings2.translate(encodedStrings[2]),
                                    ResourceStrings2.translate(encodedStrings[3]),
                                    JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    int[] rows = table.getSelectedRows();
    int anchor = table.getSelectedRow();
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    if (anchor != -1) {
      table.setRowSelectionInterval(anchor, anchor);
    }
    else {
      table.setRowSelectionInterval(anchorRow, anchorRow);
    }
    onFocus();
    // The confirmation text places the row count, for example 3 for three selected rows, between
    // two translated strings.
    int option = JOptionPane.showConfirmDialog(this.owner, ResourceStrings2.translate(
        encodedStrings[41]) +
                                               " " + rows.length + " " +
                                               ResourceStrings2.translate(
        encodedStrings[40]),
                                               ResourceStrings2.translate(
        encodedStrings[38]), JOptionPane.YES_NO_OPTION,
                                               JOptionPane.WARNING_MESSAGE);
    if (option != JOptionPane.YES_OPTION) {
      return;
    }
    int lastRow = 0;
    Vector rowData = new Vector(rows.length);
    MaterialListPanel mlp = (MaterialListPanel) this.owner.getDesktop().getPanel((byte) 54);
    HashMap updatedMaterials = new HashMap();
    Session s = LocalDBUtil.currentSession();
    Transaction tx = s.beginTransaction();
    try {
      for (int m = 0; m < rows.length; ++m) {
        // Row indexes stay valid throughout the loop because no row leaves the model until after
        // the commit.
        Long rowId = ( (galdavex.costos.FormattedCellValue) ( (Vector) tableModel.getDataVector().get(rows[m])).get(0)).getSourceId();
        SupplierTable st = (SupplierTable) s.load(SupplierTable.class, rowId);
        if (!super.getNode().isSelectedFor(st.getEditorId())) {
          tx.rollback();
          LocalDBUtil.closeSession();
          JOptionPane.showMessageDialog(this.owner,
                                        ResourceStrings2.translate(encodedStrings[2]),
                                        ResourceStrings2.translate(encodedStrings[3]),
                                        JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        int option2 = DeleteConfirmDialog.showSupplierDialog(this.
            owner, st);
        // Dialog answers 0 and 1 both delete; any other answer skips only this supplier and the
        // loop goes on.
        if (option2 == 0 ||
            option2 == 1) {
          // Each linked material is detached and re-stamped before the supplier is deleted. The
          // set is first copied into a Vector because the loop removes members from it. Materials
          // go into a map keyed by id, so each material is reported to the list panel once, with
          // its latest clone.
          Iterator j = st.getMaterialSet().iterator();
          Vector materials = new Vector();
          while (j.hasNext()) {
            materials.add(j.next());
          }
          for (j = materials.iterator(); j.hasNext(); ) {
            Object obj = j.next();
            MaterialTable mt = (MaterialTable) obj;
            mt.setSupplierTable(null);
            mt.setLastUpdate(new Timestamp(System.currentTimeMillis()));
            updatedMaterials.put(mt.getMaterialId(), mt.clone());
            s.update(mt);
            st.getMaterialSet().remove(mt);
            s.update(st);
          }
          s.delete(st);
          rowData.add(tableModel.getDataVector().get(rows[m]));
        }
      }
      tx.commit();
    }
    catch (Exception ex) {
      tx.rollback();
      ex.printStackTrace();
      LocalDBUtil.closeSession();
      AppUtil.setDefaultCursor(owner);
      JOptionPane.showMessageDialog(this.owner,
                                    ResourceStrings2.translate(encodedStrings[42]) +
                                    "\n" +
                                    ex.getMessage(), ResourceStrings2.translate(
          encodedStrings[39]),
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    LocalDBUtil.closeSession();
    // The material list panel is updated only after the commit and session close.
    for (Iterator n = updatedMaterials.values().iterator(); n.hasNext(); ) {
      MaterialTable mat = (MaterialTable) n.next();
      mlp.updateRow(mat);
    }
    int k = 0;
    // Deleted rows are removed by object, not by index, so earlier removals do not shift later
    // ones. lastRow ends on rows[n-1], where n is the number deleted, and is clamped to the new
    // last row: deleting rows 8 and 9 of 10 leaves 8 rows and selects row 7.
    for (int m = 0, sz = rowData.size(); m < sz; ++m) {
      tableModel.getDataVector().remove( (Vector) rowData.get(m));
      lastRow = rows[k++];
    }
    if (tableModel.getDataVector().size() == 0) {
      detailPanel.showSelectedSupplier();
      table.requestFocus();
      showStatus((String) null);
      buildContent();
      return;
    }
    else if (tableModel.getDataVector().size() <= lastRow) {
      lastRow = tableModel.getDataVector().size() - 1;
    }
    Rectangle cellRect = table.getCellRect(lastRow, table.getSelectedColumn(), true);
    table.scrollRectToVisible(cellRect);
    table.setRowSelectionInterval(lastRow, lastRow);
    table.requestFocus();
    valueChanged(null);
    showStatus((String) null);
    buildContent();
  }

  /**
   * Deletes the single selected supplier, or hands over to deleteSelectedRows in multi-select
   * mode. Declining in the dialog commits an unchanged transaction and returns. After removal the
   * same index stays selected unless it was the last row, in which case the one above is: deleting
   * row 4 of 5 leaves 4 rows and selects row 3.
   */
  public void deleteSelectedSupplier() {
    if (!super.getNode().isSelected()) {
      JOptionPane.showMessageDialog(this.owner,
                                    ResourceStrings2.translate(encodedStrings[2]),
                                    ResourceStrings2.translate(encodedStrings[3]),
                                    JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    if (multiSelect) {
      deleteSelectedRows();
      return;
    }
    int r = table.getSelectedRow();
    if (r == -1) return;
    Long rowId = ( (galdavex.costos.FormattedCellValue) ( (Vector) tableModel.getDataVector().get(r)).get(0)).getSourceId();
    MaterialListPanel mlp = (MaterialListPanel) this.owner.getDesktop().getPanel((byte) 54);
    Vector updatedMaterials = new Vector();
    Session s = LocalDBUtil.currentSession();
    Transaction tx = s.beginTransaction();
    try {
      SupplierTable st = (SupplierTable) s.load(SupplierTable.class, rowId);
      if (!super.getNode().isSelectedFor(st.getEditorId())) {
        tx.commit();
        LocalDBUtil.closeSession();
        JOptionPane.showMessageDialog(this.owner,
                                      ResourceStrings2.translate(encodedStrings[2]),
                                      ResourceStrings2.translate(encodedStrings[3]),
                                      JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      int option = DeleteConfirmDialog.showSupplierDialog(this.owner, st);
      if (option == 0 ||
          option == 1) {
        // The material set is copied first because the loop removes each material from it; the
        // clones reach the material list panel after the commit.
        Iterator j = st.getMaterialSet().iterator();
        Vector materials = new Vector();
        while (j.hasNext()) {
          materials.add(j.next());
        }
        for (j = materials.iterator(); j.hasNext(); ) {
          Object obj = j.next();
          MaterialTable mt = (MaterialTable) obj;
          mt.setSupplierTable(null);
          mt.setLastUpdate(new Timestamp(System.currentTimeMillis()));
          updatedMaterials.add(mt.clone());
          s.update(mt);
          st.getMaterialSet().remove(mt);
          s.update(st);
        }
        s.delete(st);
        tx.commit();
        LocalDBUtil.closeSession();
      }
      else {
        tx.commit();
        LocalDBUtil.closeSession();
        return;
      }
    }
    catch (Exception ex) {
      tx.rollback();
      LocalDBUtil.closeSession();
      AppUtil.setDefaultCursor(owner);
      JOptionPane.showMessageDialog(this.owner,
                                    ResourceStrings2.translate(encodedStrings[42]) +
                                    "\n" +
                                    ex.getMessage(), ResourceStrings2.translate(
          encodedStrings[39]),
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    for (Iterator n = updatedMaterials.iterator(); n.hasNext(); ) {
      MaterialTable mat = (MaterialTable) n.next();
      mlp.updateRow(mat);
    }
    tableModel.getDataVector().remove(r);
    if (tableModel.getDataVector().size() == 0) {
      detailPanel.showSelectedSupplier();
      table.requestFocus();
      showStatus((String) null);
      buildContent();
      return;
    }
    else if (tableModel.getDataVector().size() == r) {
      --r;
    }
    Rectangle cellRect = table.getCellRect(r, table.getSelectedColumn(), true);
    table.scrollRectToVisible(cellRect);
    table.setRowSelectionInterval(r, r);
    table.requestFocus();
    valueChanged(null);
    showStatus((String) null);
    buildContent();
  }

  /**
   * Takes the selected rows out of the table only; the database is not touched. The row Vectors
   * are collected before any removal and removed by object, since with rows 2 and 5 selected,
   * removing index 2 first would shift the old row 5 to 4. The selection then moves to the last
   * selected index, clamped to the new last row.
   */
  public void removeSelectedRows() {
    int[] rows = table.getSelectedRows();
    int anchor = table.getSelectedRow();
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    if (anchor != -1) {
      table.setRowSelectionInterval(anchor, anchor);
    }
    else {
      table.setRowSelectionInterval(anchorRow, anchorRow);
    }
    onFocus();
    int lastRow = 0;
    Vector rowData = new Vector(rows.length);
    for (int m = 0; m < rows.length; ++m) {
      rowData.add(tableModel.getDataVector().get(rows[m]));
    }
    for (int m = 0; m < rows.length; ++m) {
      tableModel.getDataVector().remove(rowData.get(m));
      lastRow = rows[m];
    }
    if (tableModel.getDataVector().size() == 0) {
      detailPanel.showSelectedSupplier();
      table.requestFocus();
      showStatus((String) null);
      buildContent();
      return;
    }
    else if (tableModel.getDataVector().size() <= lastRow) {
      lastRow = tableModel.getDataVector().size() - 1;
    }
    Rectangle cellRect = table.getCellRect(lastRow, table.getSelectedColumn(), true);
    table.scrollRectToVisible(cellRect);
    table.setRowSelectionInterval(lastRow, lastRow);
    table.requestFocus();
    valueChanged(null);
    showStatus((String) null);
    buildContent();
  }

  /**
   * Removes the selected row from the table only, with the same reselection rule as
   * deleteSelectedSupplier; in multi-select mode it hands over to removeSelectedRows.
   */
  public void removeSelectedRow() {
    if (multiSelect) {
      removeSelectedRows();
      return;
    }
    int r = table.getSelectedRow();
    if (tableModel.getDataVector().size() == 0) return;
    tableModel.getDataVector().remove(r);
    if (tableModel.getDataVector().size() == 0) {
      detailPanel.showSelectedSupplier();
      table.requestFocus();
      showStatus((String) null);
      buildContent();
      return;
    }
    else if (tableModel.getDataVector().size() == r) {
      --r;
    }
    Rectangle cellRect = table.getCellRect(r, table.getSelectedColumn(), true);
    table.scrollRectToVisible(cellRect);
    table.setRowSelectionInterval(r, r);
    table.requestFocus();
    valueChanged(null);
    showStatus((String) null);
    buildContent();
  }

  /**
   * -1 means no pending row list, as distinct from an empty one.
   */
  public int getClipboardRowCount() {
    if (this.clipboardRows == null) {
      return -1;
    }
    return clipboardRows.length;
  }

  public SupplierTable getClipboardSupplier() {
    return this.clipboardSupplier;
  }

  public String getClipboardField() {
    return this.clipboardField;
  }

  /**
   * Copies clipboardField from clipboardSupplier onto the supplier of every row in clipboardRows,
   * in one transaction. The source supplier's own row is skipped. A record edited by another user
   * that the node may not edit brings a warning and is skipped while the rest continue. Every
   * edited record gets the same timestamp, taken once before the loop. Table rows are patched
   * through updateRow only after the session closes, and the clipboard state is cleared on success
   * or failure, so each prepared paste runs once.
   */
  public void pasteClipboard() {
    if (clipboardSupplier == null) {
      return;
    }
    if (clipboardField == null) {
      return;
    }
    if (clipboardRows == null) {
      return;
    }
    Session s = LocalDBUtil.currentSession();
    Transaction tx = s.beginTransaction();
    Vector updatedSuppliers = new Vector(clipboardRows.length - 1);
    try {
      ProgressDialog.getInstance(owner).setLabelText(ResourceStrings2.translate(encodedStrings[30]));
      ProgressDialog.getInstance(owner).startProgress( -1);
      ProgressDialog.getInstance(owner).setProgress(0);
      long th = System.currentTimeMillis();
      for (int m = 0; m < clipboardRows.length; ++m) {
        Long rowId = ( (galdavex.costos.FormattedCellValue) ( (Vector) tableModel.getDataVector().get(clipboardRows[m])).get(0)).getSourceId();
        if (rowId.equals(clipboardSupplier.getSupplierId())) continue;
        SupplierTable st = (SupplierTable) s.load(SupplierTable.class, rowId);
        // Records whose editor is the current user pass without the node check.
        if (!st.getEditorId().equals(LocalDBProperties.getInstance(false).getUserId()) &&
            !getNode().isSelectedFor(st.getEditorId())) {
          String title = ResourceStrings2.translate(encodedStrings[32]);
          String message = ResourceStrings2.translate(encodedStrings[31]) + "\n" +
              st.toString();
          JOptionPane.showMessageDialog(owner, message, title,
                                        JOptionPane.WARNING_MESSAGE);
          continue;
        }
        st.setFieldData(clipboardField, clipboardSupplier);
        st.setLastUpdate(new Timestamp(th));
        updatedSuppliers.add(st.clone());
        s.update(st);
      }
      tx.commit();
    }
    catch (Exception ex) {
      tx.rollback();
      ProgressDialog.getInstance(owner).stopProgress();
      ProgressDialog.getInstance(owner).resetMessage();
      LocalDBUtil.closeSession();
      JOptionPane.showMessageDialog(owner, ResourceStrings2.translate(
          encodedStrings[27]) +
                                    encodedStrings[28] + ex.getMessage(),
                                    ResourceStrings2.translate(encodedStrings[
                                    29]),
                                    JOptionPane.ERROR_MESSAGE);
      clipboardSupplier = null;
      clipboardField = null;
      clipboardRows = null;
      return;
    }
    LocalDBUtil.closeSession();
    for (Iterator m = updatedSuppliers.iterator(); m.hasNext(); ) {
      SupplierTable st = (SupplierTable) m.next();
      updateRow(st);
    }
    valueChanged(null);
    showStatus((String) null);
    ProgressDialog.getInstance(owner).stopProgress();
    ProgressDialog.getInstance(owner).resetMessage();
    clipboardSupplier = null;
    clipboardField = null;
    clipboardRows = null;
  }

  /**
   * Replaces the table contents with the result of an HQL query and shows msg in the title. An
   * empty result, or one larger than the limit stored under string 69, leaves the table untouched
   * and only shows a message; with a limit of 1000, a 1200-row result is refused. The selected
   * supplier's id is noted before the rows are cleared so the selection can follow it.
   */
  public void loadQueryResults(final String query, final String msg) {
    Session s = LocalDBUtil.currentSession();
    Transaction tx = s.beginTransaction();
    int r = table.getSelectedRow();
    Long selectedRow = null;
    boolean selectedFound = false;
    if (tableModel.getDataVector().size() != 0) {
      selectedRow = ( (galdavex.costos.FormattedCellValue) ( (Vector) tableModel.getDataVector().get(r)).get(0)).getSourceId();
    }
    try {
      ProgressDialog.getInstance(owner).setLabelText(ResourceStrings2.translate(encodedStrings[10]));
      ProgressDialog.getInstance(owner).startProgress( -1);
      ProgressDialog.getInstance(owner).setProgress(0);
      List rows = s.createQuery(query).list();
      int cnt = rows.size();
      if (cnt == 0) {
        tx.commit();
        LocalDBUtil.closeSession();
        ProgressDialog.getInstance(owner).stopProgress();
        ProgressDialog.getInstance(owner).resetMessage();
        JOptionPane.showMessageDialog(owner, ResourceStrings2.translate(
            encodedStrings[63]), ResourceStrings2.translate(encodedStrings[66]),
                                      JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      else if (cnt > AppSettings.getInstance().getInt(encodedStrings[69])) {
        tx.commit();
        LocalDBUtil.closeSession();
        ProgressDialog.getInstance(owner).stopProgress();
        ProgressDialog.getInstance(owner).resetMessage();
        String title = ResourceStrings2.translate(encodedStrings[70]);
        String message = ResourceStrings2.translate(encodedStrings[72]) + cnt +
            ResourceStrings2.translate(encodedStrings[65]) + "\n" +
            ResourceStrings2.translate(encodedStrings[64]);
        JOptionPane.showMessageDialog(owner, message, title,
                                      JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // The old rows are cleared only after the result has passed both checks.
      ProgressDialog.getInstance(owner).setLabelText(ResourceStrings2.translate(encodedStrings[68]));
      ProgressDialog.getInstance(owner).startProgress(cnt);
      Iterator m = rows.iterator();
      ( (Vector) tableModel.getDataVector()).clear();
      for (int n = 0; m.hasNext(); ) {
        SupplierTable st = (SupplierTable) m.next();
        Vector rowData = new Vector(table.getColumnModel().getColumnCount());
        for (int k = 0; k < columnFields.length; ++k) {
          if (tableModel.isColumnVisible(columnFields[k])) {
            Object val = st.valueForField(columnFields[k]);
            String theFld = columnFields[k];
            Long rowId = st.getSupplierId();
            if (rowId.equals(selectedRow)) {
              selectedFound = true;
            }
            // r gets the row's index while its cells are built; the row is appended after the
            // inner loop, so the current size is that index and every visible field sets the same
            // value.
            if (selectedRow != null && rowId.equals(selectedRow)) {
              r = tableModel.getDataVector().size();
            }
            if (theFld.equals(encodedStrings[34]) ||
                theFld.equals(encodedStrings[36]) ||
                theFld.equals(encodedStrings[35])) {
              rowData.add(new galdavex.costos.FormattedCellValue(val, theFld,
                  rowId, false, true));
              continue;
            }
            if (theFld.equals(encodedStrings[14])) {
              val = ResourceStrings.translate(val.toString());
              rowData.add(new galdavex.costos.FormattedCellValue(val, theFld, rowId));
              continue;
            }
            rowData.add(new galdavex.costos.FormattedCellValue(val, theFld,
                rowId));
          }
        }
        ProgressDialog.getInstance(owner).setProgress(++n);
        ( (Vector) tableModel.getDataVector()).add(rowData);
      }
      tx.commit();
    }
    catch (Exception ex) {
      tx.rollback();
      ProgressDialog.getInstance(owner).stopProgress();
      ProgressDialog.getInstance(owner).resetMessage();
      LocalDBUtil.closeSession();
      JOptionPane.showMessageDialog(owner, ResourceStrings2.translate(
          encodedStrings[67]) +
                                    ex.getMessage() +
                                    "\n" +
                                    ResourceStrings2.translate(encodedStrings[73]),
                                    ResourceStrings2.translate(encodedStrings[71]),
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    // With no earlier selection the last row is selected, with an earlier supplier no longer
    // present row 0, and otherwise that supplier's new row; sortAndFindSelection then carries the
    // selection through the sort.
    if (selectedRow == null) {
      table.setRowSelectionInterval(tableModel.getDataVector().size() - 1,
                                    tableModel.getDataVector().size() - 1);
    }
    else if (!selectedFound) {
      table.setRowSelectionInterval(0, 0);
    }
    else {
      table.setRowSelectionInterval(r, r);
    }
    LocalDBUtil.closeSession();
    int theRow = sortAndFindSelection();
    Rectangle cellRect = table.getCellRect(theRow, table.getSelectedColumn(), true);
    table.scrollRectToVisible(cellRect);
    table.setRowSelectionInterval(theRow, theRow);
    valueChanged(null);
    showStatus(msg);
    ProgressDialog.getInstance(owner).stopProgress();
    ProgressDialog.getInstance(owner).resetMessage();
  }

  /**
   * Empties the table only, leaving the database as it is; an already empty table is left alone.
   */
  public void clearTable() {
    if (tableModel.getDataVector().size() == 0) return;
    tableModel.getDataVector().clear();
    deleteButton.setEnabled(false);
    clearButton.setEnabled(false);
    refreshButton.setEnabled(false);
    editButton.setEnabled(false);
    detailPanel.showSelectedSupplier();
    showStatus((String) null);
    buildContent();
  }

  /**
   * Loads every supplier into the table. The count query runs first, and a database with no
   * suppliers, or with as many as the table already lists, leaves the rows as they are and only
   * rebuilds the controls. Otherwise rows are rebuilt from the query at index 74 as in
   * loadQueryResults, and the previously selected supplier, or the last row when none was
   * selected, is reselected before sorting. A failure while loading only rolls back.
   */
  public void reloadSuppliers() {
    Session s = LocalDBUtil.currentSession();
    Transaction tx = s.beginTransaction();
    Iterator iter = s.createQuery(encodedStrings[26]).iterate();
    int rowCount = ((Integer) iter.next()).intValue();
    int r = table.getSelectedRow();
    Long selectedRow = null;
    if (tableModel.getDataVector().size() != 0) {
      selectedRow = ( (galdavex.costos.FormattedCellValue) ( (Vector) tableModel.getDataVector().get(r)).get(0)).getSourceId();
    }
    try {
      if (rowCount == 0 || rowCount == tableModel.getDataVector().size()) {
        tx.commit();
        LocalDBUtil.closeSession();
        buildContent();
        return;
      }
      ProgressDialog.getInstance(owner).setLabelText(ResourceStrings2.translate(encodedStrings[10]));
      ProgressDialog.getInstance(owner).startProgress( -1);
      ProgressDialog.getInstance(owner).setProgress(0);
      iter = s.createQuery(encodedStrings[74]).list().iterator();
      ProgressDialog.getInstance(owner).startProgress(rowCount);
      ( (Vector) tableModel.getDataVector()).clear();
      ProgressDialog.getInstance(owner).setLabelText(ResourceStrings2.translate(encodedStrings[68]));
      for (int n = 0; iter.hasNext(); ) {
        SupplierTable st = (SupplierTable) iter.next();
        Vector rowData = new Vector(table.getColumnModel().getColumnCount());
        for (int k = 0; k < columnFields.length; ++k) {
          if (tableModel.isColumnVisible(columnFields[k])) {
            Object val = st.valueForField(columnFields[k]);
            String theFld = columnFields[k];
            Long rowId = st.getSupplierId();
            if (selectedRow != null && rowId.equals(selectedRow)) {
              r = tableModel.getDataVector().size();
            }
            if (theFld.equals(encodedStrings[34]) ||
                theFld.equals(encodedStrings[36]) ||
                theFld.equals(encodedStrings[35])) {
              rowData.add(new galdavex.costos.FormattedCellValue(val, theFld,
                  rowId, false, true));
              continue;
            }
            if (theFld.equals(encodedStrings[14])) {
              val = ResourceStrings.translate(val.toString());
              rowData.add(new galdavex.costos.FormattedCellValue(val, theFld, rowId));
              continue;
            }
            rowData.add(new galdavex.costos.FormattedCellValue(val, theFld,
                rowId));
          }
        }
        ProgressDialog.getInstance(owner).setProgress(++n);
        ( (Vector) tableModel.getDataVector()).add(rowData);
      }
      tx.commit();
    }
    catch (Exception ex) {
      tx.rollback();
    }
    if (selectedRow == null) {
      table.setRowSelectionInterval(tableModel.getDataVector().size() - 1,
                                    tableModel.getDataVector().size() - 1);
    }
    else {
      table.setRowSelectionInterval(r, r);
    }
    LocalDBUtil.closeSession();
    int theRow = sortAndFindSelection();
    Rectangle cellRect = table.getCellRect(theRow, table.getSelectedColumn(), true);
    table.scrollRectToVisible(cellRect);
    table.setRowSelectionInterval(theRow, theRow);
    valueChanged(null);
    showStatus((String) null);
    ProgressDialog.getInstance(owner).stopProgress();
    ProgressDialog.getInstance(owner).resetMessage();
  }

  /**
   * Stores the current column order, widths, resize mode, row height and sort settings under the
   * keys initComponents reads, then lets the detail panel save its own layout. A column's position
   * is recovered by matching its caption against columnHeaders; a column whose caption matches
   * none is left out of both arrays, which keeps them the same length.
   */
  public void saveColumnLayout() {
    if (!this.layoutLoaded) return;
    ArrayList indexes = new ArrayList(7);
    ArrayList widths = new ArrayList(7);
    Enumeration e = table.getTableHeader().getColumnModel().getColumns();
    while (e.hasMoreElements()) {
      TableColumn col = (TableColumn) e.nextElement();
      for (int k = 0; k < columnHeaders.length; ++k) {
        if (col.getHeaderValue().toString().equals(columnHeaders[k])) {
          // Values pass through strings and are parsed back below; a parse failure is printed and
          // leaves that entry 0.
          indexes.add("" + k);
          widths.add("" + col.getWidth());
          break;
        }
      }
    }
    int[] indexArray = new int[indexes.size()];
    int[] widthArray = new int[widths.size()];
    for (int k = 0; k < indexes.size(); ++k) {
      try {
        indexArray[k] = Integer.parseInt( (String) indexes.get(k));
        widthArray[k] = Integer.parseInt( (String) widths.get(k));
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    AppSettings.getInstance().setInts(encodedStrings[18], indexArray);
    AppSettings.getInstance().setInts(encodedStrings[22], widthArray);
    if (table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
      AppSettings.getInstance().setBoolean(encodedStrings[21], false);
    }
    else {
      AppSettings.getInstance().setBoolean(encodedStrings[21], true);
    }
    AppSettings.getInstance().setInt(encodedStrings[17], table.getRowHeight());
    AppSettings.getInstance().setInt(encodedStrings[20], sortColumnIndex);
    AppSettings.getInstance().setBoolean(encodedStrings[19], sortDescending);
    detailPanel.getSupplierTabModel().saveColumnLayout();
  }

  /**
   * Returns the caption of the selected column, or the translated string 13, which is also a
   * column caption, when no column is selected.
   */
  public String getSelectedColumnName() {
    int col = table.getSelectedColumn();
    if (col == -1) return ResourceStrings2.translate(encodedStrings[13]);
    return (table.getTableHeader().getColumnModel().getColumn(col).getHeaderValue().
            toString());
  }

  /**
   * Keeps the detail panel and the selection-dependent buttons in step with the selection, and is
   * also called directly with null. Events are ignored while the panel is dirty. If nothing is
   * selected the event's first index is reselected; a null event or an out-of-range index throws
   * and row 0 is selected instead. Adjusting events do not refresh the detail panel, which waits
   * for the final one.
   */
  @Override
  public void valueChanged(ListSelectionEvent e) {
    if (super.isDirty()) return;
    if (tableModel.getDataVector().size() == 0) {
      deleteButton.setEnabled(false);
      clearButton.setEnabled(false);
      refreshButton.setEnabled(false);
      editButton.setEnabled(false);
      detailPanel.showSelectedSupplier();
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
    if (e != null) {
      if (!e.getValueIsAdjusting()) {
        detailPanel.showSelectedSupplier();
      }
    }
    else {
      detailPanel.showSelectedSupplier();
    }
    deleteButton.setEnabled(true);
    clearButton.setEnabled(true);
    refreshButton.setEnabled(true);
    editButton.setEnabled(true);
  }

  // Strings are kept XOR-masked in the class file and unmasked at class load.
  private static char[] toChars(String string) { char[] chars = string.toCharArray(); if (chars.length == 1) { chars[0] = (char) (chars[0] ^ 0x14); } return chars; }
  /**
   * Each character is XORed with one of five fixed keys chosen by its position modulo 5, so
   * positions 0 and 5 share a key, and applying the same key twice gives back the input. toChars
   * applies one extra XOR to one-character inputs before this runs. The result is interned, so
   * equal strings share one instance.
   */
  private static String decode(char[] chars) { for (int i = 0, len = chars.length; i < len; i++) { char c = chars[i]; int keyIndex = i % 5; int key; switch (keyIndex) { case 0: key = 91; break;case 1: key = 45; break;case 2: key = 110; break;case 3: key = 96; break;default: key = 20; } c = (char) (c ^ key); chars[i] = c; } return new String(chars).intern(); }
}
