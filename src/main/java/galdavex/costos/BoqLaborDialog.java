/*
 * Shows one labor line of a BOQ item in a two-column table of labels and values, lets the user
 * edit its three factors, cost center and total units, and hands the result back to the owning
 * LaborCollection. The owner's selected row decides which line is loaded; previous and next move
 * that selection and reload the line through a Hibernate session. Each edit is parsed by
 * rebuilding editedItem from a fresh clone of originalItem, and the modified flag drives the title
 * and the apply button. A confirm prompt guards any unsaved change before navigating away or
 * closing.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import galdavex.common.ProjectDBUtil;
import galdavex.common.db.local.LaborTable;
import galdavex.common.db.project.BoqItemLaborTable;
import galdavex.common.db.project.BoqItemTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class BoqLaborDialog
    extends Settings
    implements ActionListener, ListSelectionListener, FlagListener {
  /**
   * String table decoded once when the class loads; the dialog uses entries by index as
   * translation keys, layout constraints, button labels and title pieces. Entry 26 also names the
   * total-units row, so it must stay equal to the fifth default row name.
   */
  private static final String[] encodedText = {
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
   * Property names read through valueForField, kept parallel to rowNames: index i of both
   * describes table row i.
   */
  private String[] fieldNames = null;
  /**
   * Labels shown in column 0; matched against the owner's selected column name to choose the first
   * row to edit.
   */
  private String[] rowNames = null;
  /**
   * Five labels, so the table has five rows and only the first five entries of
   * BoqItemLaborTable.FIELDS are used; the last row is the total-units row.
   */
  private final static String[] defaultRowNames = new String[] {
      ResourceStrings2.translate(decode(toChars(""))),
      ResourceStrings2.translate(decode(toChars(""))),
      ResourceStrings2.translate(decode(toChars(""))),
      ResourceStrings2.translate(decode(toChars(""))), ResourceStrings2.translate(encodedText[26])};
  /**
   * Editor shown for the total-units row; its editing state follows whether the user supplied the
   * total or it is calculated.
   */
  EditablePanel totalUnitsField = null;

  // //////////////////////////////////////////////////////////////////////////
  // Variables Declarations
  private Vector columnNames = new Vector(2);
  /**
   * Data vector handed to the DefaultTableModel; loadItem refills it in place, so the table shows
   * new values after a repaint without a new model.
   */
  private Vector rowData = new Vector(15);
  ReorderLockTable table = null;
  private JButton applyButton = null;
  private JButton closeButton = null;
  private JButton nextButton = null;
  private JButton previousButton = null;
  /**
   * Result of the last readEditsIntoItem call, which is what gets passed to the owner; set to null
   * before close and navigation.
   */
  BoqItemLaborTable editedItem = null;
  /**
   * Item last loaded, the base every edit is cloned from.
   */
  private BoqItemLaborTable originalItem = null;
  /**
   * Database id of the labor record, shown in the title and in the leave prompt.
   */
  private Long itemId = null;
  private LaborCollection owner = null;
  private boolean modified = false;
  private String selectedRowKey = null;
  private JSplitPane splitPane = null;
  /**
   * Passed to the owner's updateBoqItemLabor; readEditsIntoItem resets it to false on each
   * successful read.
   */
  private boolean saveRequested = false;
  DefaultCellEditor cellEditor = null;
  /**
   * Run later on the event queue after apply or a refused close, so focus returns to the table
   * editor once the button event is done.
   */
  private TableEditorFocusTask2 focusTask = new TableEditorFocusTask2(this);
  private ProjectDBUtil dbUtil = null;
  // //////////////////////////////////////////////////////////////////////////

  public static void openDialog(MainFrame owner, LaborCollection boqPanel, ProjectDBUtil dbUtil) {
    // Size, location and divider are read back once setVisible(true) returns and kept in static
    // fields, so the next dialog opened reuses them; the divider is only restored when a split
    // pane exists and a value has been stored.
    BoqLaborDialog thisClass = new BoqLaborDialog(owner, boqPanel, dbUtil);
    thisClass.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    if (thisClass.splitPane != null && savedDivider != -1000) {
      thisClass.splitPane.setDividerLocation(savedDivider);
    }
    if (savedSize != null) {
      thisClass.setSize(savedSize);
    }
    if (savedLocation != null) {
      thisClass.setLocation(savedLocation);
    }
    thisClass.setVisible(true);
    savedSize = thisClass.getSize();
    savedLocation = thisClass.getLocation();
    if (thisClass.splitPane != null) {
      savedDivider = thisClass.splitPane.getDividerLocation();
    }
  }

  private static Dimension savedSize = null;
  private static Point savedLocation = null;
  // -1000 marks that no divider location has been stored yet
  private static int savedDivider = -1000;

  /**
   * Order matters: buildLayout creates the table, buttons and totalUnitsField that loadItem fills,
   * and loadItem sets itemId before onSecondaryToggled builds the title. The window is centered by
   * subtracting half of 554 by 540; on a 1920 by 1080 screen it lands at 683, 270.
   */
  private BoqLaborDialog(MainFrame owner, LaborCollection boqPanel, ProjectDBUtil dbUtil) {
    super(owner, "");
    this.dbUtil = dbUtil;
    rowNames = defaultRowNames;
    fieldNames = new String[defaultRowNames.length];
    for (int i = 0; i < fieldNames.length; i++) {
      fieldNames[i] = BoqItemLaborTable.FIELDS[i];
    }
    super.owner = owner;
    setSize(554, 540);
    setResizable(true);
    this.owner = boqPanel;
    selectedRowKey = boqPanel.getSelectedColumnName();
    BoqItemLaborTable table = boqPanel.getSelectedBoqItemLabor();
    Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation(size.width / 2 - 277, size.height / 2 - 270);
    buildLayout();
    loadItem(table, true);
    updateNavButtons();
    onSecondaryToggled(false);
    addWindowCloseListener();
  }

  /**
   * Starts editing the value column on the row whose label equals the owner's selected column
   * name, or on row 0 when none matches; editor listeners are attached here, after the first
   * editCellAt. With duplicate labels the last match wins, since the loop does not stop early.
   */
  public void selectEditRow() {
    int editRow = -1;
    if (selectedRowKey != null) {
      for (int i = 0; i < rowNames.length; i++) {
        if (rowNames[i].equals(selectedRowKey)) {
          editRow = i;
        }
      }
    }
    if (editRow == -1) {
      table.requestFocus();
      table.setRowSelectionInterval(0, 0);
      table.setColumnSelectionInterval(1, 1);
      table.setEditingColumn(1);
      table.setEditingRow(0);
      table.editCellAt(0, 1);
      addListeners();
      // The cell 80, 80 lies outside the five rows and two columns, so JTable first stops the
      // running editor and then refuses to edit; this ends the editing just begun while row 0
      // stays selected.
      table.editCellAt(80, 80);
      table.setRowSelectionInterval(0, 0);
      table.invalidate();
      table.repaint();
      return;
    }
    table.requestFocus();
    // Scrolls the chosen row into view before selecting it, so a row below the visible area can be
    // edited at once.
    Rectangle rect = table.getCellRect(editRow, table.getSelectedColumn(), true);
    table.scrollRectToVisible(rect);
    table.setRowSelectionInterval(editRow, editRow);
    table.setColumnSelectionInterval(1, 1);
    table.setEditingColumn(1);
    table.setEditingRow(editRow);
    table.editCellAt(editRow, 1);
    addListeners();
    // Text editors get focus with their whole text selected, so typing replaces the value; the
    // total-units panel is focused through its own selectText instead.
    if (table.getEditorComponent() instanceof JTextComponent) {
      JTextComponent field = (JTextComponent) table.getEditorComponent();
      field.requestFocus();
      field.selectAll();
    }
    else if (table.getEditorComponent() instanceof EditablePanel) {
      totalUnitsField.requestFocus();
      totalUnitsField.selectText();
    }
  }

  /**
   * Only column 1 gets the ValueCellEditor, so row labels cannot be edited. The table is built
   * over controller, which wraps the DefaultTableModel holding rowData.
   */
  protected void buildLayout() {
    JPanel contentPanel = new JPanel(new BorderLayout());
    contentPanel.setBorder(Borders.DIALOG_BORDER);
    JPanel x1 = new GradientPanel(new BorderLayout(),
        AppSettings.getInstance().getColor(encodedText[6]));
    x1.setBorder(new ShadowBorder());
    x1.add(new JLabel(AppUtil.loadIcon(encodedText[2])), encodedText[10]);
    contentPanel.add(x1, encodedText[5]);
    JPanel boqPanel = new JPanel(new BorderLayout());
    boqPanel.setBorder(Borders.EMPTY_BORDER);
    LabeledPanel editPanel = new LabeledPanel(ResourceStrings2.translate(encodedText[0]));
    editPanel.setBorder(Borders.EMPTY_BORDER);
    boqPanel.add(editPanel);
    columnNames.add(ResourceStrings2.translate(encodedText[3]));
    columnNames.add(ResourceStrings2.translate(encodedText[12]));
    totalUnitsField = new EditablePanel(this);
    cellEditor = new ValueCellEditor(this);
    DefaultTableModel model = new DefaultTableModel(rowData, columnNames);
    controller = new DetailTotalTableModel(this, model, (ValueCellEditor) cellEditor);
    table = new ReorderLockTable(controller);
    table.setRowHeight(21);
    table.setDragEnabled(false);
    table.setAutoscrolls(true);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getTableHeader().setReorderingAllowed(false);
    table.getColumnModel().getColumn(1).setPreferredWidth(270);
    table.getColumnModel().getColumn(1).setCellEditor(cellEditor);
    table.setBorder(Borders.DIALOG_BORDER);
    table.setSelectionListener(this);
    editPanel.setContent(new JScrollPane(table));
    applyButton = new JButton(ResourceStrings2.translate(encodedText[1]));
    applyButton.setMnemonic('U');
    applyButton.addActionListener(this);
    closeButton = new JButton(ResourceStrings2.translate(encodedText[11]));
    closeButton.setMnemonic('D');
    closeButton.addActionListener(this);
    // Next and previous use untranslated labels while apply and close use translated ones;
    // actionPerformed compares action commands with the same strings, so a label and its check
    // must change together.
    nextButton = new JButton(encodedText[4]);
    nextButton.addActionListener(this);
    nextButton.setEnabled(false);
    previousButton = new JButton(encodedText[9]);
    previousButton.addActionListener(this);
    previousButton.setEnabled(false);
    // Apply stays off until the modified flag is set; next and previous are enabled by
    // updateNavButtons once the owner's selection is known.
    applyButton.setEnabled(false);
    JPanel buttonPanel = new JPanel(new BorderLayout());
    JPanel lnb1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JPanel lnb2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    buttonPanel.setBorder(Borders.EMPTY_BORDER);
    lnb2.add(previousButton);
    lnb2.add(nextButton);
    lnb1.add(applyButton);
    lnb1.add(closeButton);
    buttonPanel.add(lnb2, encodedText[5]);
    buttonPanel.add(lnb1, encodedText[7]);
    JPanel p3b = new JPanel(new BorderLayout());
    p3b.setBorder(new ShadowBorder());
    p3b.add(editPanel, encodedText[8]);
    p3b.add(buttonPanel, encodedText[10]);
    contentPanel.add(p3b, encodedText[8]);
    getContentPane().add(contentPanel);
  }

  /**
   * Adds in editor specific listeners.
   */
  private void addListeners() {
    // Each call adds another set of mouse and key listeners to the table, the cell editor and the
    // total-units panel.
    table.addMouseListener(new EditorClickListener(this));
    table.addKeyListener(new TabNavigationKeyAdapter2(this));
    cellEditor.getComponent().addKeyListener(new EditorTextKeyListener(this));
    totalUnitsField.addKeyListener(new TableKeyListener(this));
  }

  /**
   * Adds a listener for the window events of this dialog.
   */
  private void addWindowCloseListener() {
    addWindowListener(new OpenedWindowAdapter(this));
  }

  /**
   * Flag callback for the modified state: the title is built from the current BOQ item id and the
   * labor id, with an extra marker while modified, and apply is enabled only then.
   */
  @Override
  public void onSecondaryToggled(boolean modified) {
    this.modified = modified;
    String addendum = ResourceStrings2.translate(encodedText[16]) + encodedText[18]
        + owner.getCurrentBoqItem().getBoqItemId() + encodedText[15]
        + ResourceStrings2.translate(encodedText[17]);
    if (modified) {
      super.setTitle(addendum + encodedText[14] + itemId + encodedText[13]);
      applyButton.setEnabled(this.modified);
    }
    else {
      super.setTitle(addendum + encodedText[14] + itemId + "");
      applyButton.setEnabled(this.modified);
    }
  }

  /**
   * 
   * @param editedItem the item to show
   * @param clearModified Clear the modified flag.
   */
  final void loadItem(BoqItemLaborTable editedItem, boolean clearModified) {
    // Rows are rebuilt in the order of rowNames, each row as label and string value; values other
    // than the total are expected to be non-null, since toString is called on them.
    itemId = editedItem.getLaborTable().getDatabaseId();
    rowData.clear();
    for (int i = 0; i < rowNames.length; i++) {
      Vector valueRow = new Vector(2);
      valueRow.add(rowNames[i]);
      Object value = editedItem.valueForField(fieldNames[i]);
      rowData.add(valueRow);
      // For the total-units row the shown text depends on the item's flag: the stored user value,
      // or the item's total units formatted as a rate. userTotalUnits and the panel's editing
      // state are set to match.
      if (rowNames[i].equals(ResourceStrings2.translate(encodedText[26]))) {
        if (editedItem.getHasUserTotalUnits()) {
          userTotalUnits = true;
          totalUnitsField.setEditing(true);
          totalUnitsField.setText(value.toString());
          valueRow.add(value.toString());
        }
        else {
          userTotalUnits = false;
          totalUnitsField.setEditing(false);
          String calculated = DBFieldFormatUtil.formatRate(editedItem.getTotalUnits()).toString();
          totalUnitsField.setText(calculated);
          valueRow.add(calculated);
        }
      }
      else {
        valueRow.add(value.toString());
      }
    }
    // The item shown becomes the base for later clones, so after a reload with clearModified false
    // the edits already read are kept.
    this.originalItem = editedItem;
    if (clearModified) {
      onSecondaryToggled(false);
    }
    table.invalidate();
    table.repaint();
  }

  /**
   * Enables previous unless the owner's first row is selected and next unless its last row is;
   * with five rows and row 4 selected, 5 - 1 == 4 turns next off.
   */
  private void updateNavButtons() {
    DefaultTableModel model = (DefaultTableModel) owner.getTable().getModel();
    int selected = owner.getTable().getSelectedRow();
    if (selected == 0) {
      previousButton.setEnabled(false);
    }
    else {
      previousButton.setEnabled(true);
    }
    if (model.getDataVector().size() - 1 == selected) {
      nextButton.setEnabled(false);
    }
    else {
      nextButton.setEnabled(true);
    }
  }

  /**
   * Confirms leaving window if there are any unsaved changes.
   * 
   * @return <CODE>true</CODE> if OK to leave.
   */
  private boolean confirmLeave() {
    // Returns true at once when nothing changed. Yes saves through the owner and returns false if
    // a value fails to parse, so the dialog stays; No discards. Closing the prompt gives
    // CLOSED_OPTION, which falls to the last branch and counts as No.
    if (!modified) {
      return true;
    }
    else {
      int ans = JOptionPane.showConfirmDialog(this,
          ResourceStrings2.translate(encodedText[19]) + " " + itemId + "\n"
              + ResourceStrings2.translate(encodedText[21]),
          ResourceStrings2.translate(encodedText[20]), JOptionPane.YES_NO_CANCEL_OPTION,
          JOptionPane.INFORMATION_MESSAGE);
      if (ans == JOptionPane.YES_OPTION) {
        if (readEditsIntoItem()) {
          owner.updateBoqItemLabor(editedItem, saveRequested);
          updateNavButtons();
          return true;
        }
        return false;
      }
      else if (ans == JOptionPane.CANCEL_OPTION) {
        return false;
      }
      else {
        return true;
      }
    }
  }

  /**
   * Moves the owner's selection one row down and loads that line. When no row follows, only the
   * modified flag is reset and editing is stopped.
   */
  private boolean loadNextItem() {
    if (!confirmLeave()) {
      return false;
    }
    DefaultTableModel model = (DefaultTableModel) owner.getTable().getModel();
    int selected = owner.getTable().getSelectedRow();
    selected++;
    if (selected >= model.getDataVector().size()) {
      onSecondaryToggled(false);
      table.editCellAt(80, 80);
      return false;
    }
    // Stops the active cell editor before the rows are replaced.
    table.editCellAt(80, 80);
    BoqItemLaborTable child = null;
    Vector row = (Vector) model.getDataVector().get(selected);
    Long id = ((FormattedCellValue) row.get(0)).getSourceId();
    Session session = dbUtil.currentSession();
    Transaction tx = session.beginTransaction();
    BoqItemLaborTable loaded = null;
    try {
      // The row's first cell carries the source id used to load the line; the labor and BOQ item
      // clones are attached to the clone of the loaded line, and those clones are what the dialog
      // works on.
      loaded = (BoqItemLaborTable) session.load(BoqItemLaborTable.class, id);
      LaborTable labor = (LaborTable) loaded.getLaborTable().clone();
      BoqItemTable boq = (BoqItemTable) loaded.getBoqItemTable().clone();
      child = (BoqItemLaborTable) loaded.clone();
      child.setLaborTable(labor);
      child.setBoqItemTable(boq);
      tx.commit();
    }
    catch (Exception ex) {
      // On any failure the transaction is rolled back, an error is shown and the current line
      // stays loaded.
      tx.rollback();
      JOptionPane.showMessageDialog(super.owner, ResourceStrings2.translate(encodedText[25]) + "\n"
          + ex.getMessage(), ResourceStrings2.translate(encodedText[24]),
          JOptionPane.ERROR_MESSAGE);
      return false;
    }
    dbUtil.closeSession();
    // The line is loaded before the owner's selection moves, so updateNavButtons then reads the
    // new selected row.
    loadItem(child, true);
    owner.getTable().setRowSelectionInterval(selected, selected);
    owner.refreshView();
    updateNavButtons();
    table.requestFocus();
    onSecondaryToggled(false);
    return true;
  }

  /**
   * Same steps as loadNextItem, one row up; row 0 has no previous row, so selected -1 stops there.
   */
  private boolean loadPreviousItem() {
    if (!confirmLeave()) {
      return false;
    }
    DefaultTableModel model = (DefaultTableModel) owner.getTable().getModel();
    int selected = owner.getTable().getSelectedRow();
    selected--;
    if (selected < 0) {
      onSecondaryToggled(false);
      table.editCellAt(80, 80);
      return false;
    }
    table.editCellAt(80, 80);
    BoqItemLaborTable loaded = null;
    Vector row = (Vector) model.getDataVector().get(selected);
    Long id = ((FormattedCellValue) row.get(0)).getSourceId();
    Session session = dbUtil.currentSession();
    Transaction tx = session.beginTransaction();
    BoqItemLaborTable child = null;
    try {
      loaded = (BoqItemLaborTable) session.load(BoqItemLaborTable.class, id);
      LaborTable labor = (LaborTable) loaded.getLaborTable().clone();
      BoqItemTable boq = (BoqItemTable) loaded.getBoqItemTable().clone();
      child = (BoqItemLaborTable) loaded.clone();
      child.setLaborTable(labor);
      child.setBoqItemTable(boq);
      tx.commit();
    }
    catch (Exception ex) {
      tx.rollback();
      JOptionPane.showMessageDialog(super.owner, ResourceStrings2.translate(encodedText[25]) + "\n"
          + ex.getMessage(), ResourceStrings2.translate(encodedText[24]),
          JOptionPane.ERROR_MESSAGE);
      return false;
    }
    dbUtil.closeSession();
    loadItem(child, true);
    owner.getTable().setRowSelectionInterval(selected, selected);
    owner.refreshView();
    updateNavButtons();
    table.requestFocus();
    onSecondaryToggled(false);
    return true;
  }

  /**
   * Sets the user-total flag on the given item, then re-reads the table and reloads without
   * clearing the modified flag, so the total row switches between entered and calculated text.
   */
  private void applyTotalsMode(BoqItemLaborTable boq) {
    if (userTotalUnits) {
      boq.setHasUserTotalUnits(Boolean.TRUE);
      totalUnitsField.requestFocus();
    }
    else {
      // use auto calculated value
      boq.setHasUserTotalUnits(Boolean.FALSE);
      totalUnitsField.requestFocus();
    }
    readEditsIntoItem();
    loadItem(editedItem, false);
  }

  final boolean readEditsIntoItem() {
    // Row counter for the value column; it is incremented as each cell is read, so on a parse
    // error t - 1 is the failing row. If row 2 fails, t is already 3 and the message shows row 2's
    // text.
    int t = 0;
    Timestamp updateTs = new Timestamp(System.currentTimeMillis());
    // Starts from a fresh clone of originalItem on each call, so values from a failed earlier read
    // are not carried over.
    editedItem = (BoqItemLaborTable) originalItem.clone();
    try {
      BigDecimal bd = null;
      // Rows 0 to 3 map in order to factor 1, factor 2, factor 3 and cost center, each parsed from
      // formatted rate text.
      bd = DBFieldFormatUtil.formatedRateToBigDecimal(
          (String) controller.getValueAt(t++, 1));
      editedItem.setFactor1(bd);
      bd = DBFieldFormatUtil.formatedRateToBigDecimal(
          (String) controller.getValueAt(t++, 1));
      editedItem.setFactor2(bd);
      bd = DBFieldFormatUtil.formatedRateToBigDecimal(
          (String) controller.getValueAt(t++, 1));
      editedItem.setFactor3(bd);
      bd = DBFieldFormatUtil.formatedRateToBigDecimal(
          (String) controller.getValueAt(t++, 1));
      editedItem.setCostCenter(bd);
      // With a user total, row 4 is parsed and written back to the panel and model; otherwise the
      // item's calculated total is formatted and written into row 4, replacing whatever text it
      // had.
      if (isUserTotalUnits()) {
        editedItem.setHasUserTotalUnits(Boolean.TRUE);
        bd = DBFieldFormatUtil.formatedRateToBigDecimal((String) controller.getValueAt(t++, 1));
        editedItem.setTotalUnits(bd);
        totalUnitsField.setText(editedItem.getTotalUnits().toString());
        controller.setValueAt(editedItem.getTotalUnits(), 4, 1);
      }
      else {
        // use auto calculated value
        editedItem.setHasUserTotalUnits(Boolean.FALSE);
        String calculated = DBFieldFormatUtil.formatRate(editedItem.getTotalUnits()).toString();
        totalUnitsField.setText(calculated);
        controller.setValueAt(calculated, t++, 1);
      }
    }
    catch (Exception e) {
      // Shows the text that failed and returns false, leaving saveRequested and the last-update
      // time unchanged.
      JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedText[23])
          + controller.getValueAt(t - 1, 1), ResourceStrings2.translate(encodedText[22]),
          JOptionPane.WARNING_MESSAGE);
      return false;
    }
    saveRequested = false;
    // The timestamp taken at the start of the call is stamped only after all rows parsed.
    editedItem.setLastUpdate(updateTs);
    table.invalidate();
    table.repaint();
    return true;
  }

  /**
   * Before dispatching, the text of an active text editor is copied into the model for the
   * selected row, so a value still being typed is included in apply and in the leave prompt.
   * Commands are matched against button labels.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    int selectedRow = table.getSelectedRow();
    if (table.getEditorComponent() != null && table.getEditorComponent() instanceof JTextComponent) {
      JTextComponent component = (JTextComponent) table.getEditorComponent();
      controller.setValueAt(component.getText(), selectedRow, 1);
    }
    // Apply reads and hands the item to the owner; on a parse error the editor text is selected
    // for correction and the modified state stays.
    if (e.getActionCommand().equals(ResourceStrings2.translate(encodedText[1]))) {
      if (readEditsIntoItem()) {
        owner.updateBoqItemLabor(editedItem, saveRequested);
        updateNavButtons();
        onSecondaryToggled(false);
      }
      else if (table.getEditorComponent() instanceof JTextComponent) {
        ((JTextComponent) table.getEditorComponent()).selectAll();
      }
      SwingUtilities.invokeLater(focusTask);
      return;
    }
    if (e.getActionCommand().equals(ResourceStrings2.translate(encodedText[11]))) {
      // editedItem is cleared first; confirmLeave refills it only if the user saves. A refused
      // close keeps the dialog open and refocuses the editor.
      editedItem = null;
      if (!confirmLeave()) {
        if (table.getEditorComponent() instanceof JTextComponent) {
          ((JTextComponent) table.getEditorComponent()).selectAll();
        }
        SwingUtilities.invokeLater(focusTask);
        return;
      }
      setVisible(false);
      dispose();
      return;
    }
    // Navigation results are not checked: a refused or failed move keeps the current line.
    if (e.getActionCommand().equals(encodedText[4])) {
      editedItem = null;
      loadNextItem();
      return;
    }
    if (e.getActionCommand().equals(encodedText[9])) {
      editedItem = null;
      loadPreviousItem();
    }
  }

  /**
   * Selection changes in the value column re-read all rows and reload them, so the calculated
   * total row follows the edited factors, then focus returns to the active editor.
   */
  @Override
  public void valueChanged(ListSelectionEvent e) {
    if ((table.getSelectedColumn() != 1)) {
      return;
    }
    readEditsIntoItem();
    loadItem(editedItem, false);
    if (table.getEditorComponent() != null && table.getEditorComponent() instanceof JTextComponent) {
      ((JTextComponent) table.getEditorComponent()).requestFocus();
    }
    else if (table.getEditorComponent() != null
        && table.getEditorComponent() instanceof EditablePanel) {
      totalUnitsField.requestFocus();
    }
  }

  /**
   * Switching between user and calculated total rebuilds the item from originalItem, so unsaved
   * values in the other rows are read again from the table.
   */
  @Override
  public void onPrimaryToggled(boolean newState) {
    userTotalUnits = newState;
    editedItem = (BoqItemLaborTable) originalItem.clone();
    applyTotalsMode(editedItem);
    table.invalidate();
    table.repaint();
  }

  /**
   * True when the total-units row holds a user value; readEditsIntoItem copies it into the item's
   * flag.
   */
  private boolean userTotalUnits = false;

  public boolean isUserTotalUnits() {
    return userTotalUnits;
  }

  JTextField inputField = new JTextField();

  /**
   * Character mangling method
   * 
   * @param charray char[]
   * @return String
   */
  private static String decode(char[] charray) {
    // XORs each character in place with one of five constants chosen by its position modulo 5,
    // then interns the resulting string.
    for (int i = 0, j = charray.length; i < j; i++) {
      switch (i % 5) {
        case 0:
          charray[i] = (char) (charray[i] ^ 'W');
          break;
        case 1:
          charray[i] = (char) (charray[i] ^ 6);
          break;
        case 2:
          charray[i] = (char) (charray[i] ^ 'L');
          break;
        case 3:
          charray[i] = (char) (charray[i] ^ 'n');
          break;
        default:
          charray[i] = (char) (charray[i] ^ 'a');
      }
    }
    return new String(charray).intern();
  }

  /**
   * A one-character string is XORed with 'a' here, before decode applies its own constant at
   * position 0.
   */
  private static char[] toChars(String s) {
    char[] c = s.toCharArray();
    if (c.length == 1) {
      c[0] = (char) (c[0] ^ 'a');
    }
    return c;
  }
}
