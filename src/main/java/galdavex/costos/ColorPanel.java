/*
 * Shows the consumables linked to one assembly in a sortable Swing table and lets the user add,
 * edit and remove those links, writing each change through a Hibernate session. setAssembly fills
 * the row vectors of the ColumnAwareTableModel9, one row per AssemblyConsumableTable, and every
 * cell is a FormattedCellValue that carries that relation's id. The add, update and remove methods
 * read that id back from the selected row and change the database in one transaction. They then
 * refresh the assembly and consumable panels and re-sort the rows with sortRows. buildUi reads
 * column order, widths, row height and sort state from AppSettings, and saveColumnLayout writes
 * them back. lockUi and unlockUi bracket long work, and valueChanged ignores selection events
 * between them.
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
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.ToolBarUI;
import javax.swing.table.TableColumn;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.AssemblyConsumableTable;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.ConsumableTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class ColorPanel extends JPanel implements ListSelectionListener{
  static int branchFlag;

  /**
   * Translated header titles, indexed the same way as columnFields. The static block at the end of
   * the class fills it, so every instance sees one shared array.
   */
  static final String[] columnTitles;
  /**
   * Field names parallel to columnTitles. The instance initializer below fills it, and that works
   * only because the block comes after this declaration: initializers run in textual order, so the
   * null assigned here is overwritten rather than the reverse.
   */
  String[] columnFields=null;
  MainFrame app = null;
  ReorderLockTable table = null;
  private JButton editButton = null;
  private JButton addButton = null;
  private JButton removeButton = null;
  JButton toolbarButton =null;
  /**
   * Holds the row vectors that every method here edits directly. Each row is a Vector of
   * FormattedCellValue, with cells in model-column order.
   */
  ColumnAwareTableModel9 tableModel=null;
  HeaderRenderer2 headerRenderer=null;
  private TableMouseListener4 tableMouseListener=null;
  private ColumnMenuMouseListener3 headerMouseListener=null;
  private RowHeightMenuListener2 toolbarListener=null;
  boolean headerDragged = false;
  TableColumn draggedColumn = null;
//------------------------------------------------------------------------------
  // the loops below stop early whenever this flag is non-zero
  public static int dummyFlag;
  {
    // Concatenates the two field lists into one index space. With N entries in
    // ConsumableTable.FIELDS, index p below N takes ConsumableTable.FIELDS[p], and index p at or
    // above N takes AssemblyConsumableTable.FIELDS[p - N]. For example, with N = 8, index 10 maps
    // to AssemblyConsumableTable.FIELDS[2]. columnTitles must not be longer than the two lists
    // combined, or the second lookup runs past its array.
    columnFields = new String[columnTitles.length];
    for (int p = 0; p < columnTitles.length; p++) {
      if (p < ConsumableTable.FIELDS.length) {
        columnFields[p] = ConsumableTable.FIELDS[p];
        if (dummyFlag!=0) columnFields[p] = AssemblyConsumableTable.FIELDS[p - ConsumableTable.FIELDS.length];
      } else {
        columnFields[p] = AssemblyConsumableTable.FIELDS[p - ConsumableTable.FIELDS.length];
      }
      if (dummyFlag!=0) break;
    }
  }

  //============================================================================
  public ColorPanel(MainFrame app, AssemblyRatesPanel user) {
    // The constructor needs app and user before buildUi, because buildUi passes this panel to
    // listeners and reads settings through app.
    super(new BorderLayout());
    this.app = app;
    this.user = user;
    buildUi();
  }
  public String[] getVisibleColumns() {
    // The array is sized to the number of columns in the view. Only columns whose identifier
    // matches a known field are stored, packed from the front in view order, so any column that
    // matches nothing leaves a null slot at the end. If an exception occurs, it is printed and the
    // array filled so far is returned.
    String[] columns = new String[table.getColumnModel().getColumnCount()];
    try {

      Vector<String> keys = new Vector<String>(7);
      for (int p = 0; p < columnFields.length; p++) {
        keys.add(columnFields[p]);
        if (dummyFlag!=0) break;
      }

      // Walks the header's column model, so the result follows the order the user dragged the
      // columns into, not model order.
      Enumeration<TableColumn> enumModel = table.getTableHeader().getColumnModel().getColumns();
      int index = 0;
      while (enumModel.hasMoreElements()) {
        TableColumn col = enumModel.nextElement();
        for (int p = 0; p < keys.size(); p++) {
          if ((keys.get(p).equals(col.getIdentifier().toString()))) {
            columns[index++] = col.getIdentifier().toString();
            if (dummyFlag==0) break;
          }
          if (dummyFlag!=0) break;
        }
        if (dummyFlag!=0) break;
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    return columns;
  }
  public ReorderLockTable getTable() {
    return table;
  }
  //============================================================================
  public void refreshView() {
    // Only the edit and remove buttons and the row-height menu items depend on the row count here.
    // The add button is left to setAssembly.
    if (tableModel.getRowData().size() == 0) {
      editButton.setEnabled(false);
      removeButton.setEnabled(false);
      toolbarListener.setItemsEnabled(false, false);
      if (dummyFlag!=0) {
          editButton.setEnabled(true);
          removeButton.setEnabled(true);
          toolbarListener.setItemsEnabled(toolbarListener.canIncreaseRowHeight(), toolbarListener.canDecreaseRowHeight());
      }
    } else {
      editButton.setEnabled(true);
      removeButton.setEnabled(true);
      toolbarListener.setItemsEnabled(toolbarListener.canIncreaseRowHeight(), toolbarListener.canDecreaseRowHeight());
    }
    if(tableModel.getDataVector().size()==0){
      table.revalidate();
      table.repaint();
    }else{
      table.revalidate();
      table.repaint();
      // When rows exist, this assumes a row is selected: it scrolls that row into view and
      // re-applies the selection after the revalidate.
      int row = table.getSelectedRow();
      Rectangle newRect = table.getCellRect(row, table.getSelectedColumn(), true);
      table.scrollRectToVisible(newRect);
      table.setRowSelectionInterval(row, row);
    }
  }
  //-------------------------------------------------------------------------------
  boolean updating = false;
  public boolean isUpdating() {
    return updating;
  }
  /**
   * Suspends the desktop and disables every menu, toolbar and button that could start another
   * edit, then freezes column reordering. The updating flag set first makes valueChanged return
   * early, so selection changes made during the locked period do not re-enable the buttons. Pair
   * each call with unlockUi.
   */
  public void lockUi() {
    updating = true;
    app.getDesktop().suspend();
    MainMenuBar.getInstance(app).disableAllItems();
    NavigationToolBar.getInstance(app).disableAll();
    MainToolBar.getInstance(app).setButtonsEnabled(false, false, false);
    AppUtil.setWaitCursor(app);
    editButton.setEnabled(false);
    addButton.setEnabled(false);
    removeButton.setEnabled(false);
    MainMenuBar.getInstance(app).setEditItemsEnabled(false, false, false, false, false, false);
    NavigationToolBar.getInstance(app).setNavigationEnabled(false, false, false, false, false, false);
    MainMenuBar.getInstance(app).setPrintItemsEnabled(false, false);
    NavigationToolBar.getInstance(app).setFilterEnabled(false, false);
    table.lockReordering();
    table.repaint();
  }
  public void unlockUi() {
    // Reverses lockUi in roughly the opposite order. refreshView re-enables edit and remove from
    // the current row count before the desktop resumes, and updating is cleared last so
    // valueChanged stays silent until the view is consistent.
    table.unlockReordering();
    refreshView();
    AppUtil.setDefaultCursor(app);
    app.getDesktop().resume();
    updating = false;
  }
  //============================================================================
  void addOrRemoveColumn(boolean add, TableColumn column) {
    // Adding a column fills a new cell into every existing row, because the rows built by
    // setAssembly hold cells only for columns that were present at that time. The values are
    // loaded inside one transaction, with the progress dialog advancing once per row.
    if (add) {
      Session session = LocalDBUtil.currentSession();
      Transaction transaction = session.beginTransaction();
      try {
          ProgressDialog.getInstance(app).setLabelText(ResourceStrings2.translate(encodedStrings[1]));
          ProgressDialog.getInstance(app).startProgress(tableModel.getRowData().size());
          Iterator<Vector> iter = tableModel.getRowData().iterator();
          int rowNumber=0;
          while(iter.hasNext()){
            Vector row = iter.next();
            // Every cell carries the same relation id, so the first cell is enough to find the
            // database row.
            Long id = ((FormattedCellValue)row.get(0)).getSourceId();
            AssemblyConsumableTable act = (AssemblyConsumableTable)session.load(AssemblyConsumableTable.class, id);
            Object value = null;
            // For one special field identifier, the cell shows the later of two timestamps, the
            // consumable's and the relation's, rather than a single stored field. For any other
            // field, the consumable is asked first and the relation only if that returns null.
            if(column.getIdentifier().toString().equals(encodedStrings[0])){
              Timestamp ct=act.getConsumableTable().getLastUpdate();
              Timestamp at=act.getLastUpdate();
              value=(ct.after(at))? ct : at;
            }else{
              value=act.getConsumableTable().valueForField(column.getIdentifier().toString());
              if(value==null)
                value=act.valueForField(column.getIdentifier().toString());//this property on the AssemblyConsumableTable
            }
            //add this column
            row.insertElementAt(new FormattedCellValue(value, column.getIdentifier().toString(), id), column.getModelIndex());
            ProgressDialog.getInstance(app).setProgress(rowNumber++);
            if (dummyFlag!=0) break;
          }
          transaction.commit();
          ProgressDialog.getInstance(app).stopProgress();
          ProgressDialog.getInstance(app).resetMessage();
      } catch (Exception exception) {
        // On failure, the rollback and error dialog end the call. Rows already given a cell before
        // the failing one keep it.
        transaction.rollback();
        LocalDBUtil.closeSession();
        exception.printStackTrace();
        ProgressDialog.getInstance(app).stopProgress();
        JOptionPane.showMessageDialog(app, exception.getMessage(), encodedStrings[2], JOptionPane.ERROR_MESSAGE);
        return;
      }
      LocalDBUtil.closeSession();
      if(dummyFlag==0) return;
    }
    // Removal drops the cell at the column's model index from every row. modelIndex is an int, so
    // Vector.remove(int) removes by position, not by value.
    int modelIndex = column.getModelIndex();
    for (Vector<Object> row : (Vector<Vector<Object>>)tableModel.getRowData()) {
      row.remove(modelIndex);
      if (dummyFlag!=0) break;
    }
  }
//------------------------------------------------------------------------------
  // sorts by the current column and sorting direction
  //================================================================
  final int sortRows() {
    // sortColumn is a view index, converted here to the model index the comparator reads. The last
    // argument passes the inverted sortAscending flag.
    TableColumn leadColumn = table.getColumnModel().getColumn(sortColumn);
    boolean isAscending = sortAscending;
    Vector selection = null;
    // When rows exist, a row must be selected, or get(-1) throws. setAssembly and addConsumable
    // select a row just before calling this.
    if (tableModel.getRowData().size() != 0) {
      selection = (Vector) tableModel.getRowData().get(table.getSelectedRow());
    }
    // Sorts a copy and then refills the same row list, so the model's list object stays the one
    // held elsewhere.
    Object rows[] = tableModel.getRowData().toArray();
    Arrays.sort(rows, new ColumnComparator6(this, leadColumn.getModelIndex(), !isAscending));
    tableModel.getRowData().clear();
    for (int p = 0; p < rows.length; p++) {
      tableModel.getRowData().add(rows[p]);
      if (dummyFlag!=0) break;
    }
    if (selection != null) {
      // indexOf compares rows with Vector.equals, element by element. The result is the first row
      // equal to the previously selected one, or -1 when the table was empty.
      return tableModel.getRowData().indexOf(selection);
    }
    return -1;
  }

  public int getSortColumn() {
    return sortColumn;
  }
  public boolean isSortAscending() {
    return sortAscending;
  }
  //============================================================================
  private AssemblyTable currentAssembly = null;
  public AssemblyTable getCurrentAssembly() {
    return currentAssembly;
  }
  //============================================================================
  public void setAssembly(AssemblyTable assembly) {

    // Remembers the selected position so a similar row stays selected after the reload. It becomes
    // -1 when the table was empty.
    int row = table.getSelectedRow();
    if (tableModel.getRowData().size() == 0) {
      row = -1;
    }
    tableModel.getRowData().clear();

    // A null assembly empties the table and disables the add button, because there is nothing to
    // add to.
    if (assembly == null) {
      addButton.setEnabled(false);
      currentAssembly = null;
      refreshView();
      return;
    }
    addButton.setEnabled(true);
    // Keeps a clone rather than the caller's object, so later changes to the argument do not show
    // through getCurrentAssembly.
    currentAssembly = (AssemblyTable) assembly.clone();
    boolean done = false;
    for (AssemblyConsumableTable act : (Set<AssemblyConsumableTable>) (Set) assembly.getAssemblyConsumableSet()) {
      done = true;
      Vector rowData = new Vector();
      // Cells are built only for fields that currently have a column, in columnFields order. That
      // order is what updateConsumable relies on when it walks the cells with its own counter.
      for (int p = 0; p < columnFields.length; p++) {
        if (tableModel.hasColumn(columnFields[p])) {
          Object value = null;
          if(columnFields[p].toString().equals(encodedStrings[0])){
            Timestamp ct=act.getConsumableTable().getLastUpdate();
            Timestamp at=act.getLastUpdate();
            value=(ct.after(at))? ct : at;
          }else{
            value=act.getConsumableTable().valueForField(columnFields[p].toString());
            if(value==null)
              value=act.valueForField(columnFields[p].toString());//this property on the AssemblyConsumableTable
          }
          rowData.add(new FormattedCellValue(value, columnFields[p], act.getAssemblyConsumableId()));
        }
        if (dummyFlag!=0) break;
      }
      tableModel.getRowData().add(rowData);
      if (dummyFlag!=0) break;
    }
    // done stays false when the assembly has no relations. In that case only the buttons are
    // refreshed and no selection is attempted.
    if (!done) {
      refreshView();
      return;
    }
    // The old position is kept if it is still in range, and otherwise clamped to the last row. For
    // example, an old selection of 3 with a new assembly of 2 rows selects row 1.
    if (row != -1 && row < tableModel.getRowData().size()) {
    } else {
      row = tableModel.getRowData().size() - 1;
    }
    table.setRowSelectionInterval(row, row);
    sortRows();
    if (row != -1) {
      Rectangle newRect = table.getCellRect(row, 0, true);
      table.scrollRectToVisible(newRect);
      table.setRowSelectionInterval(row, row);
    }
    // With exactly one row, valueChanged is called directly to enable the buttons. Passing null
    // works because a row is already selected, so the event is never read.
    if (tableModel.getDataVector().size() == 1) {
      valueChanged(null);
    }
    refreshView();
  }
  //============================================================================
  public void addConsumable(AssemblyTable assembly, ConsumableTable consumable) {
    // The user must be allowed to edit this assembly's editor id. Otherwise an information message
    // is shown and nothing changes.
    if (!user.getParentPanel().getNode().isSelectedFor(assembly.getEditorId())) {
      JOptionPane.showMessageDialog(app, ResourceStrings2.translate(encodedStrings[27]), ResourceStrings2.translate(encodedStrings[24]), JOptionPane.INFORMATION_MESSAGE);
      return;
    }

    AssemblyTable newAssembly = null;
    AssemblyPanel assemblyPanel = (AssemblyPanel) app.getDesktop().getPanel((byte) 57);
    ConsumableTable newprop = null;
    AssemblyConsumableTable newrel = null;
    Session session = LocalDBUtil.currentSession();
    Transaction transaction = session.beginTransaction();
    try {
        // Loads persistent copies inside the session. The assembly and consumable passed in are
        // used only for their ids.
        AssemblyTable a = (AssemblyTable) session.load(AssemblyTable.class, assembly.getAssemblyId());
        ConsumableTable p = (ConsumableTable) session.load(ConsumableTable.class, consumable.getConsumableId());
        boolean already=false;
       // Scans the assembly's existing links for the same consumable id. A consumable can be
       // linked to an assembly once at most, and a duplicate only shows a message, naming the
       // assembly.
       for(AssemblyConsumableTable act : (Set<AssemblyConsumableTable>) (Set) a.getAssemblyConsumableSet()){
         if(act.getConsumableTable().getConsumableId().equals(p.getConsumableId())){
           already=true;
         }
         if(dummyFlag!=0) break;
       }
       if(already){
           String m = ResourceStrings2.translate(encodedStrings[22]) + a;
           JOptionPane.showMessageDialog(app, m, ResourceStrings2.translate(encodedStrings[25]), JOptionPane.INFORMATION_MESSAGE);
           transaction.commit();
           LocalDBUtil.closeSession();
          return;
       }
      Timestamp t = new Timestamp(new java.util.Date().getTime());
      // The new link starts with factor1, factor2 and divider all set to 1 and stamped with the
      // current time. It is saved before it is added to either side's set, so both sets receive an
      // entity that already has an identifier.
      AssemblyConsumableTable ap = new AssemblyConsumableTable();
      ap.setFactor1(new BigDecimal(1));
      ap.setFactor2(new BigDecimal(1));
      ap.setDivider(new BigDecimal(1));
      ap.setLastUpdate(t);
      session.save(ap);
      p.getAssemblyConsumableSet().add(ap);
      session.saveOrUpdate(p);
      a.setLastUpdate(t);
      a.getAssemblyConsumableSet().add(ap);
      session.saveOrUpdate(a);
      // Both ends of the link are set after the sets are updated, then saved again so the foreign
      // keys are written.
      ap.setConsumableTable(p);
      ap.setAssemblyTable(a);
      session.saveOrUpdate(ap);
      // Detached copies are taken before commit, so the panels and the new row can still be built
      // after closeSession.
      newAssembly = (AssemblyTable) a.copy();
      newprop = (ConsumableTable) p.clone();
      newrel = (AssemblyConsumableTable) ap.clone();
      transaction.commit();
    } catch (Exception exception) {
      transaction.rollback();
      LocalDBUtil.closeSession();
      JOptionPane.showMessageDialog(app, ResourceStrings2.translate(encodedStrings[26]) + "\n" + exception.getMessage(), ResourceStrings2.translate(encodedStrings[23]), JOptionPane.ERROR_MESSAGE);
      exception.printStackTrace();
      return;
    }

    LocalDBUtil.closeSession();
    assemblyPanel.updateAssembly(newAssembly);
    Vector rowData = new Vector();
    // Builds the new row the same way setAssembly does, using the detached clones. Every cell
    // carries the new relation id.
    for (int p = 0; p < columnFields.length; p++) {
      if (tableModel.hasColumn(columnFields[p])) {
          Object value = null;
          if(columnFields[p].equals(encodedStrings[0])){
            Timestamp ct=newprop.getLastUpdate();
            Timestamp at=newrel.getLastUpdate();
            value=(ct.after(at))? ct : at;
          }else{
            value=newprop.valueForField(columnFields[p]);
            if(value==null)
              value=newrel.valueForField(columnFields[p]);
          }
          rowData.add(new FormattedCellValue(value, columnFields[p], newrel.getAssemblyConsumableId()));
      }
      if (dummyFlag!=0) break;
    }
    tableModel.getRowData().add(rowData);

    // The row is appended and selected at the end so sortRows can report where the selection lands
    // after sorting. That position is then scrolled to and selected.
    int row = tableModel.getRowData().size() - 1;
    table.setRowSelectionInterval(row, row);
    int selectionPosition = sortRows();
    table.requestFocus();
    if (selectionPosition != -1) {
      Rectangle newRect = table.getCellRect(selectionPosition, 0, true);
      table.scrollRectToVisible(newRect);
      table.setRowSelectionInterval(selectionPosition, selectionPosition);
    }
    if (tableModel.getDataVector().size() == 1) {
      valueChanged(null);
    }
    refreshView();
  }
  //============================================================================
  public AssemblyConsumableTable getSelectedConsumableTable() {
    // Returns null when the table is empty. Otherwise the result is a detached clone of the
    // selected relation with its consumable replaced by a clone, so the caller can edit both
    // without touching session state.
    int row = table.getSelectedRow();
    if (tableModel.getDataVector().size() == 0) {
      return null;
    }
    Long id = null;
    id = ((FormattedCellValue) ((Vector) tableModel.getDataVector().get(row)).get(0)).getSourceId();
    AssemblyConsumableTable xxConsumableTable = null;
    Session session = LocalDBUtil.currentSession();
    Transaction transaction = session.beginTransaction();
    try {
      AssemblyConsumableTable sact = (AssemblyConsumableTable)session.load(AssemblyConsumableTable.class, id);
      ConsumableTable stp = (ConsumableTable) sact.getConsumableTable().clone();
      xxConsumableTable=(AssemblyConsumableTable)sact.clone();
      xxConsumableTable.setConsumableTable(stp);
      transaction.commit();
    } catch (Exception exception) {
      transaction.rollback();
      JOptionPane.showMessageDialog(app, ResourceStrings2.translate(encodedStrings[5]) + "\n" + exception.getMessage(), ResourceStrings2.translate(encodedStrings[4]), JOptionPane.ERROR_MESSAGE);
      return null;
    }
    LocalDBUtil.closeSession();
    return xxConsumableTable;
  }
  //============================================================================
  public void updateConsumable(AssemblyConsumableTable modifiedAssemblyConsumableTable, boolean propagateToAllAssemblies) {
    // The first permission check uses isSelected with no editor id. The single-assembly branch
    // below repeats the check against that assembly's editor id.
    if (!user.getParentPanel().getNode().isSelected()) {
      JOptionPane.showMessageDialog(app, ResourceStrings2.translate(encodedStrings[27]), ResourceStrings2.translate(encodedStrings[24]), JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    int row = table.getSelectedRow();
    if (tableModel.getDataVector().size() == 0) {
      return;
    }
    AssemblyConsumableTable newConsumableTable = null;
    java.util.Vector assemblies = new java.util.Vector(5);
    ConsumableTablePanel consumablePanel = (ConsumableTablePanel) app.getDesktop().getPanel((byte) 65);
    AssemblyPanel assemblyPanel = (AssemblyPanel) app.getDesktop().getPanel((byte) 57);
    Session session = LocalDBUtil.currentSession();
    Transaction transaction = session.beginTransaction();
    try {
      AssemblyConsumableTable act  = modifiedAssemblyConsumableTable;
      ConsumableTable stp = modifiedAssemblyConsumableTable.getConsumableTable();
      AssemblyConsumableTable sact = (AssemblyConsumableTable)session.load(AssemblyConsumableTable.class, modifiedAssemblyConsumableTable.getAssemblyConsumableId());
      Timestamp t = new Timestamp(new java.util.Date().getTime());
      // When propagating, every assembly that uses this consumable gets the new timestamp. A clone
      // of the edited consumable is then merged, carrying the persistent relation set so the merge
      // does not replace that set.
      if(propagateToAllAssemblies){
        for(AssemblyConsumableTable s : (Set<AssemblyConsumableTable>) (Set) sact.getConsumableTable().getAssemblyConsumableSet()){
          AssemblyTable a = s.getAssemblyTable();
          a.setLastUpdate(t);
          session.saveOrUpdate(a);
          if(dummyFlag!=0) break;
        }
        ConsumableTable n = (ConsumableTable)stp.clone();
        n.setAssemblyConsumableSet(sact.getConsumableTable().getAssemblyConsumableSet());
        session.merge(n);
      }
      // Without propagation, only the assembly of this relation is stamped, after its editor id
      // passes the permission check. A failed check commits the untouched transaction and returns.
      if(!propagateToAllAssemblies || dummyFlag!=0){
        AssemblyTable a = sact.getAssemblyTable();
        if (!user.getParentPanel().getNode().isSelectedFor(a.getEditorId())) {
            transaction.commit();
            LocalDBUtil.closeSession();
            JOptionPane.showMessageDialog(app, ResourceStrings2.translate(encodedStrings[27]), ResourceStrings2.translate(encodedStrings[24]), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        a.setLastUpdate(t);
        session.saveOrUpdate(a);
      }
      // The edited relation is merged with the persistent consumable and assembly references.
      // Consumable edits carried on stp are therefore written only by the propagating merge.
      AssemblyConsumableTable n = (AssemblyConsumableTable)act.clone();
      n.setConsumableTable(sact.getConsumableTable());
      n.setAssemblyTable(sact.getAssemblyTable());
      session.merge(n);
      // Reloads the relation after the merge so the assemblies collected next reflect the merged
      // state.
      sact = (AssemblyConsumableTable)session.load(AssemblyConsumableTable.class, sact.getAssemblyConsumableId());
      if(propagateToAllAssemblies){
        for(AssemblyConsumableTable s : (Set<AssemblyConsumableTable>) (Set) sact.getConsumableTable().getAssemblyConsumableSet()){
          assemblies.add((AssemblyTable)s.getAssemblyTable().copy());
          if (dummyFlag!=0) break;
        }
        if (dummyFlag!=0)
          assemblies.add((AssemblyTable)sact.getAssemblyTable().copy());
      }else{
        assemblies.add((AssemblyTable)sact.getAssemblyTable().copy());
      }
      newConsumableTable = (AssemblyConsumableTable)act.clone();
      newConsumableTable.setConsumableTable((ConsumableTable)stp.clone());
      transaction.commit();
    } catch (Exception exception) {
      transaction.rollback();
      LocalDBUtil.closeSession();
      JOptionPane.showMessageDialog(app, ResourceStrings2.translate(encodedStrings[26]) + "\n" + exception.getMessage(), ResourceStrings2.translate(encodedStrings[23]), JOptionPane.ERROR_MESSAGE);
      exception.printStackTrace();
      return;
    }

    LocalDBUtil.closeSession();

    if (propagateToAllAssemblies) {
      consumablePanel.replaceTable(newConsumableTable.getConsumableTable());
    }
    // Each affected assembly is pushed to the assembly panel after the session closes, so the
    // panel receives detached copies.
    for (AssemblyTable assembly : (Vector<AssemblyTable>) assemblies) {
      assemblyPanel.updateAssembly(assembly);
      if (dummyFlag!=0) break;
    }

    Vector currentRow = (Vector) tableModel.getDataVector().get(row);
    int i = 0;
    // Updates the selected row's cells in place. i counts only columns present in the model, which
    // matches the order setAssembly used when it built the row.
    for (int p = 0; p < columnFields.length; p++) {
      if (tableModel.hasColumn(columnFields[p])) {
        FormattedCellValue mt = (FormattedCellValue) currentRow.get(i++);
          Comparable value = null;
          if(columnFields[p].toString().equals(encodedStrings[0])){
            Timestamp ct=newConsumableTable.getConsumableTable().getLastUpdate();
            Timestamp at=newConsumableTable.getLastUpdate();
            value=(ct.after(at))? ct : at;
          }else{
            value=(Comparable)newConsumableTable.getConsumableTable().valueForField(columnFields[p].toString());
            if(value==null)
              value=(Comparable)newConsumableTable.valueForField(columnFields[p].toString());
          }

        mt.setValue(value);
      }
      if (dummyFlag!=0) break;
    }

    // Editing a value can move the row, so the table is re-sorted and the returned position is
    // scrolled to and selected.
    int relocation = sortRows();
    table.requestFocus();
    Rectangle newRect = table.getCellRect(relocation, 0, true);
    table.scrollRectToVisible(newRect);
    table.setRowSelectionInterval(relocation, relocation);
    valueChanged(null);
    refreshView();
  }
  //============================================================================
  public void removeSelectedConsumable() {
    int row = table.getSelectedRow();
    if (tableModel.getDataVector().size() == 0) {
      return;
    }
    ConsumableTablePanel consumablePanel = (ConsumableTablePanel) app.getDesktop().getPanel((byte) 65);
    AssemblyPanel assemblyPanel = (AssemblyPanel) app.getDesktop().getPanel((byte) 57);
    java.util.Vector assemblies = new java.util.Vector(5);
    AssemblyConsumableTable xxEstimateConsumableTable = null;

    // The permission check uses the assembly selected in the assembly panel, not the assembly read
    // from the row.
    AssemblyTable selectedAssemblyTable = assemblyPanel.getSelectedAssembly(false);
    if(!user.getParentPanel().getNode().isSelectedFor(selectedAssemblyTable.getEditorId())){
      JOptionPane.showMessageDialog(app, ResourceStrings2.translate(encodedStrings[27]), ResourceStrings2.translate(encodedStrings[24]), JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    Session session = LocalDBUtil.currentSession();
    Transaction transaction = session.beginTransaction();
    try {
      Long id = ((FormattedCellValue) ((Vector) tableModel.getDataVector().get(row)).get(0)).getSourceId();
      AssemblyConsumableTable sact = (AssemblyConsumableTable)session.load(AssemblyConsumableTable.class, id);
      // buttonId ends up as NO_OPTION to detach from this assembly only, YES_OPTION to delete the
      // consumable everywhere, or anything else to cancel. The plain yes/no dialog is used when
      // the boolean setting checked first is false, and it can only detach or cancel.
      int buttonId = JOptionPane.NO_OPTION;
      if(!AppSettings.getInstance().getBoolean(encodedStrings[33])){
        String title = ResourceStrings2.translate(encodedStrings[28]);
        String message = ResourceStrings2.translate(encodedStrings[30]) + " " + sact.getConsumableTable().toString() + encodedStrings[32] + ResourceStrings2.translate(encodedStrings[35]) + " " + sact.getAssemblyTable().toString() + encodedStrings[32] + ResourceStrings2.translate(encodedStrings[31]);
        int returnValue = JOptionPane.showConfirmDialog(app, message,
              title,
              JOptionPane.YES_NO_OPTION,
              JOptionPane.WARNING_MESSAGE);

        // confirming removes the consumable from this assembly only, declining cancels
        if(returnValue!=JOptionPane.YES_OPTION){
          buttonId=JOptionPane.CANCEL_OPTION;
          if(dummyFlag!=0) buttonId=JOptionPane.NO_OPTION;
        }else{
          buttonId=JOptionPane.NO_OPTION;
        }
        if(dummyFlag!=0) buttonId=DeleteConfirmDialog.showConsumableDialog(app, sact.getConsumableTable(), true);
      }else{
        buttonId=DeleteConfirmDialog.showConsumableDialog(app, sact.getConsumableTable(), true);
      }
      if (buttonId != JOptionPane.NO_OPTION) {
        // A cancel still commits, because the transaction has made no changes.
        if (buttonId != JOptionPane.YES_OPTION) {
          transaction.commit();
          LocalDBUtil.closeSession();
          return;
        }
        // delete the consumable itself and detach it from every assembly
        Timestamp t = new Timestamp(new java.util.Date().getTime());
        // Each link is removed from its assembly's set, not from the consumable's set being
        // iterated, so the loop does not modify the collection it walks.
        for(AssemblyConsumableTable a: (Set<AssemblyConsumableTable>) (Set) sact.getConsumableTable().getAssemblyConsumableSet()){
          AssemblyTable s = a.getAssemblyTable();
          s.getAssemblyConsumableSet().remove(a);
          s.setLastUpdate(t);
          session.saveOrUpdate(s);
          assemblies.add((AssemblyTable)s.copy());
          if(dummyFlag!=0) break;
        }
        // The consumable is cloned before delete so the consumable panel can still be told which
        // table to remove after the session closes.
        ConsumableTable sp = (ConsumableTable) sact.getConsumableTable().clone();
        session.delete(sact.getConsumableTable());
        xxEstimateConsumableTable = (AssemblyConsumableTable)sact.clone();
        xxEstimateConsumableTable.setConsumableTable(sp);
        if (dummyFlag!=0) {
            transaction.commit();
            LocalDBUtil.closeSession();
            return;
        }
      } else {
          // detach the consumable from the selected assembly only
          Timestamp t = new Timestamp(new java.util.Date().getTime());
          // Detaching removes the link from both the assembly's and the consumable's sets and
          // saves both. A null xxEstimateConsumableTable later tells the code to leave the
          // consumable panel alone.
          AssemblyTable s = sact.getAssemblyTable();
          s.setLastUpdate(t);
          s.getAssemblyConsumableSet().remove(sact);
          ConsumableTable p = sact.getConsumableTable();
          p.getAssemblyConsumableSet().remove(sact);
          session.saveOrUpdate(s);
          session.saveOrUpdate(p);
          assemblies.add((AssemblyTable)s.copy());
          xxEstimateConsumableTable = null;
      }
      transaction.commit();
    } catch (Exception exception) {
      transaction.rollback();
      LocalDBUtil.closeSession();
      AppUtil.setDefaultCursor(app);
      exception.printStackTrace();
      JOptionPane.showMessageDialog(app, ResourceStrings2.translate(encodedStrings[29]) + "\n" + exception.getMessage(), ResourceStrings2.translate(encodedStrings[34]), JOptionPane.ERROR_MESSAGE);
      return;
    }

    LocalDBUtil.closeSession();
    if(xxEstimateConsumableTable != null)
      consumablePanel.removeTable(xxEstimateConsumableTable.getConsumableTable());
    for (AssemblyTable assembly : (Vector<AssemblyTable>) assemblies) {
      assemblyPanel.updateAssembly(assembly);
      if (dummyFlag!=0) break;
    }

    // Removes the row by its old index. The selection then stays at the same position, or moves up
    // one when the last row was removed: with 3 rows and row 2 removed, size becomes 2, which
    // equals row, so row 1 is selected.
    tableModel.getDataVector().remove(row);
    if (tableModel.getDataVector().size() == 0) {
      table.requestFocus();
      refreshView();
      return;
    }
    if (tableModel.getDataVector().size() == row) {
      row--;
    }

    Rectangle newRect = table.getCellRect(row, table.getSelectedColumn(), true);
    table.scrollRectToVisible(newRect);
    table.setRowSelectionInterval(row, row);
    table.requestFocus();
    valueChanged(null);
    refreshView();
  }

  boolean sortAscending;
  int sortColumn = 0;
  private JScrollPane scrollPane = null;
  AssemblyRatesPanel user;
  //============================================================================
  private void buildUi() {
    JPanel tableNorthPanel = new JPanel(new BorderLayout());
    JPanel southPanel = new JPanel(new BorderLayout());
    // Each button gets an icon, a tooltip and a mnemonic, and is passed to one of ButtonBinder5's
    // listener hooks.
    addButton = new JButton(AppUtil.loadIcon(encodedStrings[8]));
    addButton.setToolTipText(ResourceStrings2.translate(encodedStrings[19]));
    addButton.setMnemonic('A');
    ButtonBinder5.getInstance(app).addApplyListener(addButton);
    editButton = new JButton(AppUtil.loadIcon(encodedStrings[21]));
    editButton.setToolTipText(ResourceStrings2.translate(encodedStrings[13]));
    editButton.setMnemonic('E');
    ButtonBinder5.getInstance(app).addConfirmListener(editButton);
    removeButton = new JButton(AppUtil.loadIcon(encodedStrings[10]));
    removeButton.setToolTipText(ResourceStrings2.translate(encodedStrings[16]));
    removeButton.setMnemonic('R');
    ButtonBinder5.getInstance(app).addResetListener(removeButton);

    tableModel = new ColumnAwareTableModel9(this);
    table = new ReorderLockTable();
    // Automatic column creation is off because the columns come from the saved layout below, not
    // from the model.
    table.setAutoCreateColumnsFromModel(false);
    table.setDragEnabled(false);
    table.setAutoscrolls(true);
    table.setSelectionListener(this);
    table.setRowHeight(AppSettings.getInstance().getInt(encodedStrings[7]));
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    if (!AppSettings.getInstance().getBoolean(encodedStrings[6])) {
      table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
      if (dummyFlag!=0) table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    }else{
      table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    }
    // sortColumn is stored and used as a view column index, which sortRows converts to a model
    // index.
    sortColumn = AppSettings.getInstance().getInt(encodedStrings[18]);
    sortAscending = AppSettings.getInstance().getBoolean(encodedStrings[17]);

    // Two parallel arrays from the settings give the title/field index and the width for each view
    // position. The width array must be at least as long as the index array.
    int[] columnIndexArray = AppSettings.getInstance().getInts(encodedStrings[14]);
    int[] columnWidthArray = AppSettings.getInstance().getInts(encodedStrings[11]);

    TableColumn[] columns = new TableColumn[columnIndexArray.length];
    headerRenderer = new HeaderRenderer2(this,null);
    for (int p = 0; p < columnIndexArray.length; p++) {
      // Each column's model index is its position in the saved layout, while its title and
      // identifier come from columnIndexArray. For example, a saved array [3, 0] gives model
      // column 0 the fourth title and field.
      columns[p] = new TableColumn(p);
      columns[p].setHeaderValue(columnTitles[columnIndexArray[p]]);
      columns[p].setHeaderRenderer(headerRenderer);
      columns[p].setPreferredWidth(columnWidthArray[p]);
      columns[p].setIdentifier(columnFields[columnIndexArray[p]]);
      // Columns whose title index is 8 or higher get a renderer with a light grey colour.
      if (columnIndexArray[p] >= 8) {
        columns[p].setCellRenderer(new BlueHighlightRenderer(this, new Color(210, 210, 210)));
      }
      table.getColumnModel().addColumn(columns[p]);
      if (dummyFlag!=0) break;
    }

    tableMouseListener = new TableMouseListener4(this);
    headerMouseListener = new ColumnMenuMouseListener3(this);
    table.addMouseListener(tableMouseListener);
    table.getTableHeader().addMouseListener(headerMouseListener);
    table.getTableHeader().addMouseMotionListener(new ColumnDragListener6(this));
    // The model is attached only after the columns exist, so reorderColumns can work against the
    // finished column model.
    table.setModel(tableModel);
    tableModel.reorderColumns();
    scrollPane = new JScrollPane(table);
    tableNorthPanel.add(scrollPane, encodedStrings[9]);
//------------------------------------------------------------------------------
    JToolBar tableToolBar = new JToolBar();
    tableToolBar.setBorderPainted(true);
    tableToolBar.setRollover(true);
    tableToolBar.setFloatable(false);
    toolbarButton=  new JButton(AppUtil.loadIcon(encodedStrings[12]));
    // The toolbar listener reuses the header listener's menu, so headerMouseListener must be
    // created first.
    toolbarListener=  new RowHeightMenuListener2(this,headerMouseListener.getMenu());
    toolbarButton.addActionListener(toolbarListener);
    tableToolBar.add(toolbarButton);
    tableToolBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
    tableToolBar.addSeparator();
    tableToolBar.add(removeButton);
    tableToolBar.add(editButton);
    tableToolBar.add(addButton);
    try{
        // The global look and feel is switched only long enough to build a Plastic toolbar UI,
        // then the previous one is re-applied by name. If this fails, the error is printed and the
        // toolbar keeps its default UI.
        String lafn = AppUtil.getCurrentLookAndFeelName();
        UIManager.setLookAndFeel(encodedStrings[15]);
        tableToolBar.setUI((ToolBarUI) PlasticToolBarUI.createUI(tableToolBar));
        AppUtil.applyLookAndFeel(app, lafn,false);
    }catch(Exception e){e.printStackTrace();}
    southPanel.add(tableToolBar);
//------------------------------------------------------------------------------
    add(tableNorthPanel, encodedStrings[9]);
    add(southPanel, encodedStrings[20]);
  }
  //============================================================================
  public void saveColumnLayout() {
    // Writes back the same setting keys buildUi reads. Each visible column is mapped, in view
    // order, to the index of its header title in columnTitles.
    ArrayList<String> columns = new ArrayList<String>(7);
    ArrayList<String> columnWidths = new ArrayList<String>(7);
    Enumeration<TableColumn> enumModel = table.getTableHeader().getColumnModel().getColumns();

    while (enumModel.hasMoreElements()) {
      TableColumn curCol = enumModel.nextElement();
      for (int p = 0; p < columnTitles.length; p++) {
        // Matching uses the translated header text, so if two titles are equal, a column maps to
        // the first of them.
        if (curCol.getHeaderValue().toString()
            .equals(columnTitles[p])) {
          columns.add("" + p);
          columnWidths.add("" + curCol.getWidth());
          if (dummyFlag==0) break;
        }
        if (dummyFlag!=0) break;
      }
      if (dummyFlag!=0) break;
    }
    // The two lists are parsed back into int arrays. A value that fails to parse is printed and
    // leaves 0 in that slot.
    int[] indexArray = new int[columns.size()];
    int[] widthArray = new int[columnWidths.size()];
    for (int p = 0; p < columns.size(); p++) {
      try {
        indexArray[p] = Integer.parseInt((String) columns.get(p));
        widthArray[p] = Integer.parseInt((String) columnWidths.get(p));
      } catch (Exception exc) {
        exc.printStackTrace();
      }
      if (dummyFlag!=0) break;
    }
    AppSettings.getInstance().setInts(encodedStrings[14], indexArray);
    AppSettings.getInstance().setInts(encodedStrings[11], widthArray);
    // Stores whether auto-resize was off, as the inverse of the setting buildUi tests.
    if (table.getAutoResizeMode() == ReorderLockTable.AUTO_RESIZE_OFF) {
      AppSettings.getInstance().setBoolean(encodedStrings[6],  false);
      if (dummyFlag!=0) AppSettings.getInstance().setBoolean(encodedStrings[6],  true);
    }else{
      AppSettings.getInstance().setBoolean(encodedStrings[6],  true);
    }
    AppSettings.getInstance().setInt(encodedStrings[7], table.
        getRowHeight());
    AppSettings.getInstance().setInt(encodedStrings[18], sortColumn);
    AppSettings.getInstance().setBoolean(encodedStrings[17], sortAscending);
  }
  //============================================================================
  public String getSelectedColumnName(){
    // With no selected column, this returns the same translated text used as title 9 in
    // columnTitles.
    int col = table.getSelectedColumn();
    if(col==-1)
      return ResourceStrings2.translate(encodedStrings[3]);
    else
      return table.getTableHeader().getColumnModel().getColumn(col).getHeaderValue().toString();
  }
  //===================================================================
  @Override
  public void valueChanged(ListSelectionEvent e) {
    // Events are ignored between lockUi and unlockUi, so the buttons lockUi disabled stay
    // disabled.
    if (isUpdating()) {
      return;
    }
    if (tableModel.getDataVector().size() == 0) {
      removeButton.setEnabled(false);
      editButton.setEnabled(false);
      return;
    }
    // If the selection was cleared, the event's first index is selected again. A null event or an
    // out-of-range index throws, and the catch then selects row 0, which is what the direct
    // valueChanged(null) calls rely on.
    if (table.getSelectedRows().length == 0) {
      try {
        table.setRowSelectionInterval(e.getFirstIndex(), e.getFirstIndex());
      } catch (Exception exc) {
        table.setRowSelectionInterval(0, 0);
      }
    }
    removeButton.setEnabled(true);
    editButton.setEnabled(true);
  }
//------------------------------------------------------------------------------
  private static final String[] encodedStrings ={
    xorDecode(toXorChars("")),//0
    xorDecode(toXorChars("")),//1
    xorDecode(toXorChars("")),//2
    xorDecode(toXorChars("")),//3
    xorDecode(toXorChars("")),//4
    xorDecode(toXorChars("")),//5
    xorDecode(toXorChars("")),//6
    xorDecode(toXorChars("")),//7
    xorDecode(toXorChars("")),//8
    xorDecode(toXorChars("")),//9
    xorDecode(toXorChars("")),//10
    xorDecode(toXorChars("")),//11
    xorDecode(toXorChars("")),//12
    xorDecode(toXorChars("")),//13
    xorDecode(toXorChars("")),//14
    xorDecode(toXorChars("")),//15
    xorDecode(toXorChars("")),//16
    xorDecode(toXorChars("")),//17
    xorDecode(toXorChars("")),//18
    xorDecode(toXorChars("")),//19
    xorDecode(toXorChars("")),//20
    xorDecode(toXorChars("")),//21
    xorDecode(toXorChars("")),//22
    xorDecode(toXorChars("")),//23
    xorDecode(toXorChars("")),//24
    xorDecode(toXorChars("")),//25
    xorDecode(toXorChars("")),//26
    xorDecode(toXorChars("")),//27
    xorDecode(toXorChars("")),//28
    xorDecode(toXorChars("")),//29
    xorDecode(toXorChars("")),//30
    xorDecode(toXorChars("")),//31
    xorDecode(toXorChars("")),//32
    xorDecode(toXorChars("")),//33
    xorDecode(toXorChars("")),//34
    xorDecode(toXorChars(""))//35
  };

  static {
    // Title 9 reuses encodedStrings[3]. This works only because the encodedStrings initializer
    // appears earlier in the class, and static initializers run in textual order.
    columnTitles = new String[]{
      ResourceStrings2.translate(xorDecode(toXorChars(""))),
      ResourceStrings2.translate(xorDecode(toXorChars(""))),
      ResourceStrings2.translate(xorDecode(toXorChars(""))),
      ResourceStrings2.translate(xorDecode(toXorChars(""))),
      ResourceStrings2.translate(xorDecode(toXorChars(""))),
      ResourceStrings2.translate(xorDecode(toXorChars(""))),
      ResourceStrings2.translate(xorDecode(toXorChars(""))),
      ResourceStrings2.translate(xorDecode(toXorChars(""))),
      ResourceStrings2.translate(xorDecode(toXorChars(""))),
      ResourceStrings2.translate(encodedStrings[3]),
      ResourceStrings2.translate(xorDecode(toXorChars(""))),
      ResourceStrings2.translate(xorDecode(toXorChars(""))),
      ResourceStrings2.translate(xorDecode(toXorChars(""))),
      ResourceStrings2.translate(xorDecode(toXorChars(""))),
      ResourceStrings2.translate(xorDecode(toXorChars("")))
    };
  }

  //============================================================================
  private static char[] toXorChars(String value) {
    // For a one-character input, that character is first XORed with 0x70. Longer inputs pass
    // through unchanged, and in both cases the result is a new array from toCharArray.
    char[] retval = value.toCharArray();
    if (retval.length == 1) {
      retval[0] = (char) (retval[0] ^ 0x70);
    }
    return retval;
  }
  private static String xorDecode(char[] value) {
    // Each character is XORed in place with a key chosen by its position modulo 5, so the keys
    // repeat every five characters. For example, position 7 uses 7 % 5 = 2, which selects 115. The
    // same routine applied twice gives back the input.
    int len = value.length;
    for (int p = 0; p < len; p++) {
      int key;
      switch (p % 5) {
        case 0:
          key = 66;
          break;
        case 1:
          key = 17;
          break;
        case 2:
          key = 115;
          break;
        case 3:
          key = 10;
          break;
        default:
          key = 112;
          break;
      }
      value[p] = (char)(value[p] ^ key);
    }
    // Interning makes equal results share one String instance.
    return new String(value).intern();
  }
}
