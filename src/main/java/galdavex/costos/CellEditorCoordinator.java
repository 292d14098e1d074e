/*
 * Edits one consumable record, the one selected in the panel passed as owner5, as a two-column
 * label and value table; an application setting picks a simple layout or an extended one that adds
 * consumable fields and a description area. The constructor picks the label and field lists,
 * builds the widgets, loads the selected record into the shared rows vector and sets the
 * navigation buttons; showDialog is the entry point and remembers size, location and divider
 * between openings. applyChanges copies values from fixed table rows into a clone of the loaded
 * record, which is then handed back to the owner with updateConsumable. Next and previous load
 * neighbouring records from the local Hibernate session after confirmDiscard has offered to save
 * pending edits. setModified keeps the title and update button in step with unsaved edits.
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

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.AssemblyConsumableTable;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Handles its own buttons and the table's selection changes; the constructor is private, so
 * instances come only from showDialog.
 */
public class CellEditorCoordinator extends OwnedDialogBase implements  ActionListener, ListSelectionListener {

  /**
   * Display and lookup strings, each built at class load by passing a literal through toCharArray
   * and decodeString; the rest of the class uses them by index only.
   */
  private static final String[] STRINGS = {decodeString(toCharArray("")),
    decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
    decodeString(toCharArray("")), decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")), decodeString(toCharArray("")),
    decodeString(toCharArray("")), decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
    decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray(""))};

  /**
   * Declared after STRINGS because static initializers run in textual order, so STRINGS[32]
   * already exists here. These labels pair with the first assembly fields, and the simple layout
   * shows only these rows.
   */
  private static final String[] defaultLabelNames = {ResourceStrings2.translate(decodeString(toCharArray(""))), ResourceStrings2.translate(decodeString(toCharArray(""))), ResourceStrings2.translate(STRINGS[32]) };
  /**
   * Parallel to labelNames: fieldNames[x] is the field whose value fills table row x.
   */
  private String[] fieldNames = null;
  private String[] labelNames = null;
  private Vector columnNames = new Vector(2);
  /**
   * Data vector given to the DefaultTableModel in buildLayout; loadTable refills it in place with
   * one two-element row per label.
   */
  private Vector rows = new Vector(15);
  ReorderLockTable table = null;

  WrappedTextArea descriptionArea = null;
  private JButton updateButton = null;
  private JButton closeButton = null;
  private JButton nextButton = null;
  private JButton previousButton = null;
  /**
   * Clone of originalTable that applyChanges fills and the owner then receives; it is cleared
   * before close and before navigation.
   */
  private AssemblyConsumableTable pendingTable = null;
  /**
   * Record currently shown, kept as the base for cloning and for detecting consumable changes.
   */
  AssemblyConsumableTable originalTable = null;
  private Long consumableId = null;
  private ColorPanel owner5 = null;
  /**
   * modified tracks unsaved edits in the dialog, while changed, set by applyChanges, tells the
   * owner whether the consumable part itself differs.
   */
  private boolean modified = false;
  private String selectedField = null;
  private JSplitPane splitPane = null;
  private boolean changed = false;
  TableCellEditor cellEditor = null;
  /**
   * Queued with invokeLater after an update and after a declined close.
   */
  private CellEditStartRunnable refreshTask = new CellEditStartRunnable(this);
  boolean extendedLayout = false;
  /**
   * Static, so the last size, location and divider position carry over to the next dialog; -1000
   * in savedDivider means none has been saved yet.
   */
  private static Dimension savedSize = null;
  private static Point savedLocation = null;
  private static int savedDivider = -1000;

  //--------------------------------------------------------------
  private CellEditorCoordinator(MainFrame owner, ColorPanel owner5) {
    super(owner, "");

    // The setting fixes the layout for the dialog's lifetime: extended puts the inherited labels
    // and consumable fields ahead of the assembly rows.
    extendedLayout = AppSettings.getInstance().getBoolean(STRINGS[33]);
    if (extendedLayout) {
      this.labelNames = new String[labels.length + CellEditorCoordinator.defaultLabelNames.length];
      for (int x = 0; x < this.labelNames.length; x++) {
        if (x < labels.length)
          this.labelNames[x] = labels[x];
        else
          this.labelNames[x] = CellEditorCoordinator.defaultLabelNames[x - labels.length];
      } // end for(x)
      // Takes ConsumableTable.FIELDS from index 1 and drops the last two; with ten fields, for
      // example, consFields holds indexes 1 to 7.
      String[] consFields = new String[ConsumableTable.FIELDS.length - 3];
      for (int x = 0; x < consFields.length; x++) {
        consFields[x] = ConsumableTable.FIELDS[x + 1];
      } // end for(x)
      // The first consFields.length slots get consumable fields and the rest restart at
      // AssemblyConsumableTable.FIELDS[0], so labels and fields line up only when labels has as
      // many entries as consFields.
      this.fieldNames = new String[this.labelNames.length];
      for (int x = 0; x < this.fieldNames.length; x++) {
        if (x < consFields.length)
          this.fieldNames[x] = consFields[x];
        else
          this.fieldNames[x] = AssemblyConsumableTable.FIELDS[x - consFields.length];
      } // end for(x)
    } // end if(extended)
    else {
      // The simple layout shares the static label array and maps its three labels to the first
      // three assembly fields.
      this.labelNames = CellEditorCoordinator.defaultLabelNames;
      this.fieldNames = new String[CellEditorCoordinator.defaultLabelNames.length];
      for (int x = 0; x < this.fieldNames.length; x++) {
        this.fieldNames[x] = AssemblyConsumableTable.FIELDS[x];
      } // end for(x)
    }

    this.owner = owner;
    this.setSize(554,540);
    setResizable(true);
    this.owner5 = owner5;
    this.selectedField = owner5.getSelectedColumnName();
    AssemblyConsumableTable at = owner5.getSelectedConsumableTable();

    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Dimension screenSize = toolkit.getScreenSize();

    // Centres the 554 by 540 window, since 277 and 270 are half its size; on a 1920 by 1080 screen
    // it lands at 683, 270.
    setLocation(screenSize.width / 2 - 277, screenSize.height / 2 - 270);
    // Order matters: loadTable needs the table, cell editor and description area from buildLayout,
    // and updateNavigationButtons reads the owner's current selection.
    buildLayout();
    loadTable(at);
    updateNavigationButtons();

    setModified(false);
    // descriptionArea exists only in the extended layout.
    if (extendedLayout)
      attachDescriptionKeys();

    attachWindowListener();

  } //-- end CellEditorCoordinator

  //--------------------------------------------------------------
  public void focusSelectedField() {
    // Finds the row whose label equals the owner's selected column name; the loop never breaks, so
    // the last match wins, and -1 means no match.
    int row = -1;
    if (selectedField != null) {
      for (int x = 0; x < labelNames.length; x++) {
        if (labelNames[x].equals(selectedField))
          row = x;
      }
    }

    // No match: row 0 is edited just long enough for attachListeners to find an editor component,
    // then editing stops and, in the extended layout, focus moves to the description.
    if (row == -1) {
      this.table.requestFocus();
      table.setRowSelectionInterval(0,0);
      table.setColumnSelectionInterval(1,1);
      table.setEditingColumn(1);
      table.setEditingRow(0);
      table.editCellAt(0,1);
      // attachListeners reads the current editor component, so it has to run after editCellAt;
      // each call adds another set of listeners.
      attachListeners();
      // JTable.editCellAt first stops any active edit and then returns false for a cell outside
      // this two-column table, so this ends editing without starting a new one.
      table.editCellAt(80,80);
      table.setRowSelectionInterval(0,0);
      if (extendedLayout)
        this.descriptionArea.requestFocus();
      table.invalidate();
      table.repaint();
      return;
    }
    else {
      this.table.requestFocus();
      // Scrolls the matched row into view before editing its value cell.
      Rectangle cellRect = table.getCellRect(row,table.getSelectedColumn(),true);
      table.scrollRectToVisible(cellRect);
      table.setRowSelectionInterval(row, row);
      table.setColumnSelectionInterval(1,1);
      table.setEditingColumn(1);
      table.setEditingRow(row);
      table.editCellAt(row,1);
      attachListeners();
      // Selecting all the text lets typing replace the existing value.
      if (table.getEditorComponent() instanceof JTextComponent) {
        JTextComponent txtComp = (JTextComponent) table.getEditorComponent();
        txtComp.requestFocus();
        txtComp.selectAll();
      }
    }

  } //-- end focusSelectedField

  //--------------------------------------------------------------
  protected void buildLayout() {
    JPanel layoutPanel = new JPanel(new BorderLayout());
    layoutPanel.setBorder(Borders.DIALOG_BORDER);
    // Title strip with an icon; the STRINGS entries passed to add here are the BorderLayout region
    // constraints.
    JPanel titlePanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(STRINGS[26]));
    titlePanel.setBorder(new ShadowBorder());
    titlePanel.add(new JLabel(AppUtil.loadIcon(STRINGS[21])), STRINGS[19]);
    layoutPanel.add(titlePanel, STRINGS[22]);

    JPanel tablePanel = new JPanel(new BorderLayout());
    tablePanel.setBorder(Borders.EMPTY_BORDER);
    LabeledPanel tableLabel = new LabeledPanel(ResourceStrings2.translate(STRINGS[27]));
    tableLabel.setBorder(Borders.EMPTY_BORDER);
    tablePanel.add(tableLabel);

    columnNames.add(ResourceStrings2.translate(STRINGS[25]));
    columnNames.add(ResourceStrings2.translate(STRINGS[24]));

    // Extended mode gives one TableComboCellEditor to both the model and column 1, so they share
    // it; simple mode wraps the DefaultTableModel in CostCodeTableModel.
    if (extendedLayout) {
      cellEditor = new TableComboCellEditor(this,false);
      contentPanel = new ComboCellTableModel2(this, new DefaultTableModel(rows,columnNames), (TableComboCellEditor) cellEditor);
    }
    else {
      contentPanel = new CostCodeTableModel(this, new DefaultTableModel(rows,columnNames));
    }
    table = new ReorderLockTable(contentPanel);
    table.setRowHeight(21);
    table.setDragEnabled(false);
    table.setAutoscrolls(true);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getTableHeader().setReorderingAllowed(false);
    table.getColumnModel().getColumn(1).setPreferredWidth(300);
    if (extendedLayout) {
      table.getColumnModel().getColumn(1).setCellEditor(cellEditor);
    }
    else {
      // No custom editor is installed in the simple layout; cellEditor is read back from the table
      // instead.
      cellEditor = table.getCellEditor();
    }
    table.setBorder(Borders.DIALOG_BORDER);

    // Selection changes in this table reach valueChanged.
    table.setSelectionListener(this);

    tableLabel.setContent(new JScrollPane(table));
    if (extendedLayout ) {
      LabeledPanel descriptionLabel = new LabeledPanel(ResourceStrings2.translate(STRINGS[23]));
      descriptionLabel.setBorder(Borders.EMPTY_BORDER);
      descriptionArea = new WrappedTextArea();

      descriptionLabel.setContent(new JScrollPane(descriptionArea));
      splitPane = SplitPaneFactory.createSplitPane(JSplitPane.VERTICAL_SPLIT, tableLabel, descriptionLabel, 0.2f);
      // Starting divider position, which showDialog replaces with the saved one when there is one.
      splitPane.setDividerLocation(360);
    }

    // JButton takes its default action command from its text, and actionPerformed matches the
    // command against the same translated strings, so label and comparison must stay in step.
    updateButton = new JButton(ResourceStrings2.translate(STRINGS[9]));
    updateButton.setMnemonic('U');
    updateButton.addActionListener(this);
    closeButton = new JButton(ResourceStrings2.translate(STRINGS[11]));
    closeButton.setMnemonic('D');
    closeButton.addActionListener(this);
    // Next and previous use untranslated labels and are compared untranslated; both start disabled
    // until updateNavigationButtons runs.
    nextButton = new JButton(STRINGS[8]);
    nextButton.addActionListener(this);
    nextButton.setEnabled(false);
    previousButton = new JButton(STRINGS[10]);
    previousButton.addActionListener(this);
    previousButton.setEnabled(false);
    // Update stays disabled until setModified(true).
    updateButton.setEnabled(false);

    // add the panel at the bottom for buttons
    JPanel panel = new JPanel(new BorderLayout());
    JPanel rightButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JPanel leftButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.setBorder(Borders.EMPTY_BORDER);
    leftButtonPanel.add(this.previousButton);
    leftButtonPanel.add(this.nextButton);
    rightButtonPanel.add(this.updateButton);
    rightButtonPanel.add(this.closeButton);

    panel.add(leftButtonPanel, STRINGS[22]);
    panel.add(rightButtonPanel, STRINGS[18]);

    JPanel layoutPanel2 = new JPanel(new BorderLayout());
    layoutPanel2.setBorder(new ShadowBorder());
    // The centre region holds the split pane or just the table, depending on layout.
    if (extendedLayout) {
      layoutPanel2.add(splitPane, STRINGS[20]);
    }
    else {
      layoutPanel2.add(tableLabel, STRINGS[20]);
    }

    layoutPanel2.add(panel, STRINGS[19]);
    layoutPanel.add(layoutPanel2, STRINGS[20]);

    getContentPane().add(layoutPanel);

  } //-- end buildLayout

  //--------------------------------------------------------------
  private void attachListeners() {

    // Mouse and Tab handlers go on the table itself.
    table.addMouseListener(new EditorSelectAllListener2(this));
    table.addKeyListener(new TabKeyAdapter2(this));
    // The simple layout listens on the table's current editor component, which exists only while a
    // cell is being edited; the extended layout listens on the combo editor's component and on its
    // type combo.
    if (!extendedLayout) {
      table.getEditorComponent().addKeyListener(new EditorKeyAdapter(this));
    }
    else {
      ((TableComboCellEditor) cellEditor).getComponent().addKeyListener(new TableEditorKeyListener2(this));
      ((TableComboCellEditor) cellEditor).getTypeCombo().addActionListener(new RowSelectionActionListener(this));
    }
  } //-- end attachListeners

  //------------------------------------------------------------------
  public void setGroupCode2(String code) {
    // Row 3 is the row applyChanges reads into setGroupCode in the extended layout; actionHandler
    // shows the same text and the dialog becomes modified.
    contentPanel.setValueAt(code, 3, 1);
    actionHandler.setText(code);
    setModified(true);
  } //-- end setGroupCode2

  //------------------------------------------------------------------
  public void setGekCode2(String code) {
    // Row 4 feeds setGekCode in applyChanges, and mouseHandler shows the same text.
    contentPanel.setValueAt(code, 4, 1);
    mouseHandler.setFieldText(code);
    setModified(true);
  } //-- end setGekCode2

  //--------------------------------------------------------------
  private void attachWindowListener() {

    addWindowListener(new WindowOpenListener(this));
  }

  //--------------------------------------------------------------
  private void attachDescriptionKeys() {
    descriptionArea.addKeyListener(new DescriptionKeyAdapter(this));
  } //-- end attachDescriptionKeys

  //--------------------------------------------------------------
  void setModified(boolean isModified) {
    // Rebuilds the title from translated parts, the owner's current assembly id and consumableId;
    // only the modified title adds STRINGS[3] after the id, and the update button is enabled
    // exactly when modified is true.
    modified = isModified;
    String title = ResourceStrings2.translate(STRINGS[1]) + STRINGS[5] + owner5.getCurrentAssembly().getAssemblyId() + STRINGS[0] + ResourceStrings2.translate(STRINGS[4]);
    if (isModified) {
      this.setTitle(title + STRINGS[2] + consumableId + STRINGS[3]);
      this.updateButton.setEnabled(modified);
    }
    else {
      this.setTitle(title + STRINGS[2] + consumableId + "");
      this.updateButton.setEnabled(modified);
    }

  } //-- setModified

  //--------------------------------------------------------------
  private void loadTable(AssemblyConsumableTable at) {
    // consumableId is set first because setModified below puts it in the title.
    consumableId = at.getConsumableTable().getConsumableId();
    rows.clear();
    if (extendedLayout) {
      // One row per label in label order, so row x shows fieldNames[x]; applyChanges relies on
      // these fixed positions.
      for (int x = 0; x < labelNames.length; x++) {
        Vector row = new Vector(2);
        row.add(labelNames[x]);
        Object value = at.getConsumableTable().valueForField(fieldNames[x]);
        // A field for which the consumable record gives null is looked up on the assembly record
        // instead.
        if (value == null)
          value = at.valueForField(fieldNames[x]);
        // Rows with these translated labels also push their value into the type combo or into the
        // handler fields that setGroupCode2 and setGekCode2 also update.
        if (labelNames[x].equals(ResourceStrings2.translate(STRINGS[13]))) {
          ((TableComboCellEditor) cellEditor).getTypeCombo().setSelectedItem(value);
        }
        else if (labelNames[x].equals(ResourceStrings2.translate(STRINGS[14]))) {
          actionHandler.setText(value.toString());
          actionHandler.setCaretVisible(false);
        }
        else if (labelNames[x].equals(ResourceStrings2.translate(STRINGS[12]))) {
          mouseHandler.setFieldText(value.toString());
          mouseHandler.setCaretVisible(false);
        }
        row.add(value.toString());
        rows.add(row);
      } // end for(x)
      // The description goes into the text area, not into a row.
      descriptionArea.setText(at.getConsumableTable().getDescription());
    }
    else {
      for (int x = 0; x < labelNames.length; x++) {
        Vector row = new Vector(2);
        row.add(labelNames[x]);
        // The simple layout reads only the assembly record.
        row.add(at.valueForField(fieldNames[x]).toString());
        rows.add(row);
      } // end for(x)
    }
    // originalTable is replaced only after the rows are built, and setModified(false) clears any
    // earlier edit state.
    originalTable = at;
    setModified(false);
    table.invalidate();
    table.repaint();

  } //-- end loadTable

  //--------------------------------------------------------------
  private void updateNavigationButtons() {
    // Reads the owner panel's table: previous is off at row 0 and next is off at the last row, so
    // with five rows and row 4 selected only previous is enabled. With no selection (-1) previous
    // is on, and next is on unless the table is empty.
    DefaultTableModel tmodel = (DefaultTableModel) owner5.getTable().getModel();
    int tableRow = owner5.getTable().getSelectedRow();
    if (tableRow == 0) {
      previousButton.setEnabled(false);
    }
    else {
      previousButton.setEnabled(true);
    }

    if (tmodel.getDataVector().size() - 1 == tableRow) {
      nextButton.setEnabled(false);
    }
    else {
      nextButton.setEnabled(true);
    }

  } //-- end updateNavigationButtons

  //--------------------------------------------------------------
  private boolean confirmDiscard() {
    // With no unsaved edits it returns true without asking.
    boolean result = true;

    if (modified) {
      int res = JOptionPane.showConfirmDialog(this, ResourceStrings2.translate(STRINGS[15]) + " " + consumableId
        + "\n" + ResourceStrings2.translate(STRINGS[17]), ResourceStrings2.translate(STRINGS[16]),
        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
      // Yes saves through applyChanges and the owner; a failed apply returns false, so the caller
      // stays on the record.
      if (res == JOptionPane.YES_OPTION) {
        boolean ok = applyChanges();
        if (ok) {
          owner5.updateConsumable(pendingTable, changed);
          updateNavigationButtons();
          return true;
        }

        return false;
      } // end if(YES)
      else if (res == JOptionPane.CANCEL_OPTION) {
        // Cancel keeps the dialog on the current record.
        return false;
      }
      else {
        // No, and closing the prompt (CLOSED_OPTION), fall through to here and drop the edits.
        result = true;
      }
    } // end if(modified)

    return result;
  } //-- end confirmDiscard

  //--------------------------------------------------------------
  private boolean moveNext() {

    // Stops if the user cancelled or the save failed.
    if (!confirmDiscard())
      return false;
    DefaultTableModel tmodel = (DefaultTableModel) owner5.getTable().getModel();
    // The target is the row after the owner's selection.
    int nextRow = owner5.getTable().getSelectedRow() + 1;
    if (nextRow < tmodel.getDataVector().size()) {
      // Ends any active cell edit before the rows are replaced.
      table.editCellAt(80,80);
      AssemblyConsumableTable at1 = null;
      // Column 0 of the owner's row holds a FormattedCellValue whose source id is the record key.
      Long conId = ((FormattedCellValue) ((Vector)tmodel.getDataVector().get(nextRow)).get(0)).getSourceId();
      Session sess = LocalDBUtil.currentSession();
      Transaction tx = sess.beginTransaction();
      try {
        // The loaded record and its consumable are both cloned and the clone is given the cloned
        // consumable, so the dialog works on copies rather than on the loaded instances.
        AssemblyConsumableTable at = (AssemblyConsumableTable) sess.load(AssemblyConsumableTable.class, conId);
        ConsumableTable ct1 = (ConsumableTable) at.getConsumableTable().clone();
        at1 = (AssemblyConsumableTable) at.clone();
        at1.setConsumableTable(ct1);
        tx.commit();
      } catch (Exception ex) {
        // On failure the transaction is rolled back, an error is shown and the dialog stays where
        // it is.
        tx.rollback();
        JOptionPane.showMessageDialog(owner, ResourceStrings2.translate(STRINGS[7]) + "\n" +
          ex.getMessage(), ResourceStrings2.translate(STRINGS[6]), JOptionPane.ERROR_MESSAGE);
        return false;
      }
      // The session is closed after a successful load, before the UI is refreshed.
      LocalDBUtil.closeSession();
      this.loadTable(at1);
      // The owner's selection follows the move, so later navigation and updateNavigationButtons
      // use the new row.
      owner5.getTable().setRowSelectionInterval(nextRow, nextRow);
      owner5.refreshView();
      updateNavigationButtons();
      table.requestFocus();
      setModified(false);
      return true;
    } // end if(nextRow)
    else {
      // Already at the end: nothing is loaded, but modified is cleared and editing stops, so edits
      // dropped with No in confirmDiscard are not asked about again.
      setModified(false);
      table.editCellAt(80,80);
      return false;
    }


  } //-- end moveNext

  //--------------------------------------------------------------
  private boolean movePrevious() {

    // Mirror of moveNext one row back; the bound is row 0 instead of the row count.
    if (!confirmDiscard())
      return false;
    DefaultTableModel tmodel = (DefaultTableModel) owner5.getTable().getModel();
    int prevRow = owner5.getTable().getSelectedRow() - 1;
    if (prevRow >= 0) {
      table.editCellAt(80,80);
      AssemblyConsumableTable at1 = null;
      Long conId = ((FormattedCellValue) ((Vector)tmodel.getDataVector().get(prevRow)).get(0)).getSourceId();
      Session sess = LocalDBUtil.currentSession();
      Transaction tx = sess.beginTransaction();
      try {
        AssemblyConsumableTable at = (AssemblyConsumableTable) sess.load(AssemblyConsumableTable.class, conId);
        ConsumableTable ct1 = (ConsumableTable) at.getConsumableTable().clone();
        at1 = (AssemblyConsumableTable) at.clone();
        at1.setConsumableTable(ct1);
        tx.commit();
      } catch (Exception ex) {
        tx.rollback();
        JOptionPane.showMessageDialog(owner, ResourceStrings2.translate(STRINGS[7]) + "\n" +
          ex.getMessage(), ResourceStrings2.translate(STRINGS[6]), JOptionPane.ERROR_MESSAGE);
        return false;
      }
      LocalDBUtil.closeSession();
      this.loadTable(at1);
      owner5.getTable().setRowSelectionInterval(prevRow, prevRow);
      owner5.refreshView();
      updateNavigationButtons();
      table.requestFocus();
      setModified(false);
      return true;
    } // end if(prevRow)
    else {
      setModified(false);
      table.editCellAt(80,80);
      return false;
    }


  } //-- end movePrevious

  //--------------------------------------------------------------
  private boolean applyChanges() {
    // One timestamp is taken up front, so the assembly and, if changed, the consumable get the
    // same update time.
    Timestamp updateTime = new Timestamp(System.currentTimeMillis());
    // Works on a clone so that originalTable stays the unchanged baseline for the comparison
    // below.
    pendingTable = (AssemblyConsumableTable) originalTable.clone();
    if (extendedLayout) {
      // The extended layout reads fixed rows: 0 title, 1 unit, 2 rate, 3 group code, 4 gek code, 7
      // notes, then factor 1, factor 2 and divider from row 8; rows 5 and 6 are not read back.
      pendingTable.getConsumableTable().setTitle((String) contentPanel.getValueAt(0, 1));
      pendingTable.getConsumableTable().setUnit((String) contentPanel.getValueAt(1, 1));
      try {
        // A rate that formatedRateToBigDecimal cannot parse shows a warning with the text and
        // returns false before anything is handed on.
        BigDecimal bd = DBFieldFormatUtil.formatedRateToBigDecimal(contentPanel.getValueAt(2, 1).toString());
        pendingTable.getConsumableTable().setRate(bd);
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(this, ResourceStrings2.translate(STRINGS[28]) + contentPanel.getValueAt(2, 1), ResourceStrings2.translate(STRINGS[30]), JOptionPane.WARNING_MESSAGE);
        return false;
      }
      pendingTable.getConsumableTable().setGroupCode((String) contentPanel.getValueAt(3, 1));
      pendingTable.getConsumableTable().setGekCode((String) contentPanel.getValueAt(4, 1));
      pendingTable.getConsumableTable().setNotes((String) contentPanel.getValueAt(7, 1));
      // ofs is bumped as each row is read, so ofs - 1 in the catch names the failing row: if
      // factor 2 at row 9 fails, ofs is already 10 and row 9 is shown.
      int ofs = 8;
      try {
        BigDecimal b1 = DBFieldFormatUtil.formatedRateToBigDecimal((String) contentPanel.getValueAt(ofs++, 1));
        pendingTable.setFactor1(b1);
        BigDecimal b2 = DBFieldFormatUtil.formatedRateToBigDecimal((String) contentPanel.getValueAt(ofs++, 1));
        pendingTable.setFactor2(b2);
        BigDecimal b3 = DBFieldFormatUtil.formatedRateToBigDecimal((String) contentPanel.getValueAt(ofs++, 1));
        // The divider is refused with a warning when it compares equal to what
        // formatedRateToBigDecimal returns for an empty string.
        BigDecimal temp = DBFieldFormatUtil.formatedRateToBigDecimal("");
        if (b3.compareTo(temp) == 0) {
          JOptionPane.showMessageDialog(this, ResourceStrings2.translate(STRINGS[32]) + " " + ResourceStrings2.translate(STRINGS[31]), ResourceStrings2.translate(STRINGS[29]), JOptionPane.WARNING_MESSAGE);
          return false;
        }
        pendingTable.setDivider(b3);
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(this, ResourceStrings2.translate(STRINGS[28]) + contentPanel.getValueAt(ofs - 1, 1), ResourceStrings2.translate(STRINGS[30]), JOptionPane.WARNING_MESSAGE);
        return false;
      }
      pendingTable.getConsumableTable().setDescription(descriptionArea.getText());
      // changed relies on ConsumableTable.equals; only a real consumable change gets the new time,
      // otherwise the old last update time is kept.
      changed = !pendingTable.getConsumableTable().equals(originalTable.getConsumableTable());
      if (changed) {
        pendingTable.getConsumableTable().setLastUpdate(updateTime);
      } // end if(changed)
      else {
        pendingTable.getConsumableTable().setLastUpdate(originalTable.getConsumableTable().getLastUpdate());
      }
      // The assembly part always gets the new time.
      pendingTable.setLastUpdate(updateTime);
      return true;
    } // end if(extended)
    // Simple layout: rows 0 to 2 are factor 1, factor 2 and divider, read with the same ofs
    // counting; the consumable is not touched, so changed is false.
    int ofs = 0;
    try {
      BigDecimal b1 = DBFieldFormatUtil.formatedRateToBigDecimal((String) contentPanel.getValueAt(ofs++, 1));
      pendingTable.setFactor1(b1);
      BigDecimal b2 = DBFieldFormatUtil.formatedRateToBigDecimal((String) contentPanel.getValueAt(ofs++, 1));
      pendingTable.setFactor2(b2);
      BigDecimal b3 = DBFieldFormatUtil.formatedRateToBigDecimal((String) contentPanel.getValueAt(ofs++, 1));
      pendingTable.setDivider(b3);
    } catch (Exception ex) {
      JOptionPane.showMessageDialog(this, ResourceStrings2.translate(STRINGS[28]) + contentPanel.getValueAt(ofs - 1, 1), ResourceStrings2.translate(STRINGS[30]), JOptionPane.WARNING_MESSAGE);
      return false;
    }

    changed = false;
    pendingTable.setLastUpdate(updateTime);

    return true;
  } //-- end ApplyChanges

  //------------------------------------------------------------------
  public void actionPerformed(ActionEvent e) {
    // commit the text of an active editor before handling the command
    int selectedRow = table.getSelectedRow();
    // Copies the live editor text into the model at the selected row, so applyChanges sees text
    // that was typed but not yet committed.
    if ((table.getEditorComponent() != null) && (table.getEditorComponent() instanceof JTextComponent)) {
      JTextComponent editor = (JTextComponent) table.getEditorComponent();
      contentPanel.setValueAt(editor.getText(), selectedRow, 1);
    }

    // Update: on success the owner gets the clone and the dialog is marked clean; on failure all
    // editor text is selected for retyping, and either way refreshTask runs later on the event
    // thread.
    if (e.getActionCommand().equals(ResourceStrings2.translate(STRINGS[9]))) {
      boolean ok = applyChanges();
      if (ok) {
        owner5.updateConsumable(pendingTable, changed);
        updateNavigationButtons();
        setModified(false);
      }
      else if ((table.getEditorComponent() instanceof JTextComponent)) {
        JTextComponent editor = (JTextComponent) table.getEditorComponent();
        editor.selectAll();
      }
      SwingUtilities.invokeLater(refreshTask);
      return;
    }

    // close the window
    if (e.getActionCommand().equals(ResourceStrings2.translate(STRINGS[11]))) {
      // pendingTable is cleared first, so only an apply inside confirmDiscard can set it.
      pendingTable = null;
      // A cancelled or failed save keeps the dialog open.
      if (!confirmDiscard()) {
        if ((table.getEditorComponent() instanceof JTextComponent)) {
          JTextComponent editor = (JTextComponent) table.getEditorComponent();
          editor.selectAll();
        }
        SwingUtilities.invokeLater(refreshTask);
        return;
      }
      setVisible(false);
      dispose();
      return;
    }

    // The navigation results are ignored; moveNext and movePrevious show their own messages.
    if (e.getActionCommand().equals(STRINGS[8])) {
      pendingTable = null;
      moveNext();
      return;
    }

    if (e.getActionCommand().equals(STRINGS[10])) {
      pendingTable = null;
      movePrevious();
      return;
    }

  } //-- end actionPerformed

  //------------------------------------------------------------------
  public void valueChanged(ListSelectionEvent e) {
    // Only selections in the value column move focus into the text editor, so typing goes straight
    // into the cell.
    if (table.getSelectedColumn() != 1)
      return;
    if ((table.getEditorComponent() != null) && (table.getEditorComponent() instanceof JTextComponent)) {
      JTextComponent texteditor = (JTextComponent) table.getEditorComponent();
      texteditor.requestFocus();
    }
  } //-- end valueChanged

  //--------------------------------------------------------------
  public static void showDialog(MainFrame owner2, ColorPanel owner3) {

    // A new dialog is built each time; a saved divider, size and location, when present, override
    // the constructor's defaults before it is shown.
    CellEditorCoordinator dialog = new CellEditorCoordinator(owner2,owner3);
    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    if ((dialog.splitPane != null) && (CellEditorCoordinator.savedDivider != -1000))
      dialog.splitPane.setDividerLocation(savedDivider);
    if (savedSize != null)
      dialog.setSize(savedSize);
    if (savedLocation != null)
      dialog.setLocation(savedLocation);
    dialog.setVisible(true);
    // Read after setVisible returns and kept in the static fields for the next opening.
    savedSize = dialog.getSize();
    savedLocation = dialog.getLocation();
    if (dialog.splitPane != null)
      savedDivider = dialog.splitPane.getDividerLocation();
  } //-- end showDialog

  //------------------------------------------------------------------
  private static char[] toCharArray(java.lang.String s){char[] cs;
    // String.toCharArray returns a new array, which decodeString then changes in place; a
    // one-character input gets an extra XOR with a fixed constant here, while longer inputs pass
    // through unchanged.
    cs = s.toCharArray();
    if (cs.length == 1) {
       cs[0] = (char) (cs[0] ^ 0x25);
    }
    return cs;
  }

  //------------------------------------------------------------------
  private static String decodeString(char[] cs) {
    // Each char is XORed with one of five fixed keys chosen by its index modulo 5, so index 5 uses
    // the same key as index 0; the result is interned.
    for (int i = 0,length = cs.length; i < length; i++){
	        switch (i%5) {
	            case 0 : cs[i] = (char) (cs[i] ^ 0x0a); break;
	            case 1 : cs[i] = (char) (cs[i] ^ 0x49); break;
	            case 2 : cs[i] = (char) (cs[i] ^ 0x42); break;
	            case 3 : cs[i] = (char) (cs[i] ^ 0x7b); break;
	            default: cs[i] = (char) (cs[i] ^ 0x25); break;
	        }
	    }
    return (new String(cs)).intern();
  } //-- end decodeString

}
