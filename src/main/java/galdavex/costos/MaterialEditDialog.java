/*
 * Shows one material record as an editable two-column table of field name and value, with a
 * free-text description pane and buttons to save, close, or step to the neighbouring record. The
 * record comes from the row selected in a MaterialListPanel, and each save goes back through that
 * panel. The constructor builds the widgets before loadMaterial fills the shared rowData vector.
 * The modified flag drives the title and the update button. confirmDiscard guards every exit or
 * navigation that could drop unsaved edits. Size, location and divider position are kept in static
 * fields between openings.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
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
import javax.swing.text.JTextComponent;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Dialog to display and edit material data.
 */
public class MaterialEditDialog extends AbstractDialog implements ActionListener, ListSelectionListener {
  private Vector<String> columnNames = new Vector<String>(2);
  /**
   * The same vector is handed to the DefaultTableModel in buildLayout, so clearing and refilling
   * it in loadMaterial changes the table's rows directly.
   */
  private Vector<Vector<Object>> rowData = new Vector<Vector<Object>>(15);

  ReorderLockTable table = null;
  WrappedTextArea descriptionArea = null;

  private JButton updateButton = null;
  private JButton closeButton = null;

  private JButton nextButton = null;
  private JButton previousButton = null;

  /**
   * Built by readFormIntoMaterial and passed to listPanel.saveMaterial. It is cleared before
   * close, next and previous so an old value is not reused.
   */
  private MaterialTable pendingMaterial = null;
  MaterialTable currentMaterial = null;

  /**
   * Shown in the window title and the discard prompt, and copied into every pendingMaterial so a
   * save targets the same record.
   */
  private Long materialId = null;

  private MaterialListPanel listPanel = null;

  private boolean modified = false;

  private String initialField = null;

  private JSplitPane splitPane = null;

  CostTableCellEditor editors = null;

  private EditorFocusTask2 focusTask = new EditorFocusTask2(this, null);

  private static Dimension savedSize = null;
  private static Point savedLocation = null;
  /**
   * -1000 marks that no divider position has been saved yet, which is why showDialog compares
   * against it.
   */
  private static int savedDivider = -1000;

  private MaterialEditDialog(MainFrame app, MaterialListPanel listPanel) {
    super(app, "");
    parentFrame = app;
    setSize(554, 540);
    setResizable(true);
    this.listPanel = listPanel;

    initialField = listPanel.getSelectedColumnName();

    MaterialTable jmaterial = listPanel.getSelectedMaterial();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // 277 and 270 are half of the 554 x 540 size, so the dialog starts centred on the screen.
    setLocation(screenSize.width / 2 - 277, (screenSize.height / 2) - 270);
    // The layout must exist first because loadMaterial writes into the editors, table and
    // description area.
    buildLayout();
    loadMaterial(jmaterial);
    updateNavigationButtons();
    setModified(false);
    addDescriptionKeyListener();
    addWindowHandlers();
  }

  public void focusEditor() {
    boolean flag = confirmed;
    int k = -1;
    // k is the table row to start editing, or -1 to start in the description area instead.
    if (initialField == null || initialField.equals(ResourceStrings2.translate(stringTable[10])) ){
      k = -1;
    } else {
      for (int j = 0; j < keys.length; j++) {
        if (keys[j].equals(initialField)) {
          // Key indices above 7 are shifted down by one to match a row that loadMaterial leaves
          // out, so a match at j = 9 gives row 8. When confirmed is set, the index is used
          // unchanged and the loop stops after the first key.
          if (j > 7) {
            k = j - 1;
            if (flag)
              k = j;
          } else {
            k = j;
          }
        }
        if (flag)
          break;
      }
    }

    if (k == -1) {
      table.requestFocus();
      table.setRowSelectionInterval(0, 0);
      table.setColumnSelectionInterval(1, 1);
      table.setEditingColumn(1);
      table.setEditingRow(0);
      // Opening and then abandoning an edit at (0, 1) creates the editor components, so
      // addEditorListeners has something to attach to. The out-of-range editCellAt afterwards
      // stops that edit again.
      table.editCellAt(0, 1);
      addEditorListeners();
      table.editCellAt(80, 80);
      table.setRowSelectionInterval(0, 0);
      descriptionArea.requestFocus();
      table.invalidate();
      table.repaint();
    } else {
      table.requestFocus();
      table.setRowSelectionInterval(k, k);
      table.setColumnSelectionInterval(1, 1);
      table.setEditingColumn(1);
      table.setEditingRow(k);
      table.editCellAt(k, 1);
      addEditorListeners();
      // The editor only exists after editCellAt, so its text is selected and focused for the
      // initial field.
      table.getEditorComponent().requestFocus();
      if (table.getEditorComponent() instanceof JTextComponent) {
        JTextComponent jtc = (JTextComponent) table.getEditorComponent();
        jtc.requestFocus();
        jtc.selectAll();
      }
    }
  }

  protected void buildLayout() {
    JPanel content = new JPanel(new BorderLayout());
    content.setBorder(Borders.DIALOG_BORDER);

    JPanel titlePane = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(stringTable[23]));
    titlePane.setBorder(new ShadowBorder());
    titlePane.add(new JLabel(AppUtil.loadIcon(stringTable[28])), stringTable[24]);
    content.add(titlePane, stringTable[29]);

    JPanel centerPane = new JPanel(new BorderLayout());
    centerPane.setBorder(Borders.EMPTY_BORDER);
    LabeledPanel compPane = new LabeledPanel(ResourceStrings2.translate(stringTable[25]));
    compPane.setBorder(Borders.EMPTY_BORDER);
    centerPane.add(compPane);

    columnNames.add(ResourceStrings2.translate(stringTable[20]));
    columnNames.add(ResourceStrings2.translate(stringTable[26]));

    editors = new CostTableCellEditor(this, false);
    DefaultTableModel dm = new DefaultTableModel(rowData, columnNames);
    // The table shows the ComboTableModel, not dm directly, so cell reads and writes elsewhere go
    // through controller.
    controller = new ComboTableModel(this, dm, editors);
    table = new ReorderLockTable(controller);
    table.setRowHeight(21);

    table.setDragEnabled(false);
    table.setAutoscrolls(true);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getTableHeader().setReorderingAllowed(false);
    table.getColumnModel().getColumn(1).setPreferredWidth(220);
    // Only the value column gets the custom editor; the name column keeps the default.
    table.getColumnModel().getColumn(1).setCellEditor(editors);

    table.setBorder(Borders.DIALOG_BORDER);
    table.setSelectionListener(this);

    compPane.setContent(new JScrollPane(table));

    LabeledPanel descPane = new LabeledPanel(ResourceStrings2.translate(stringTable[27]));
    descPane.setBorder(Borders.EMPTY_BORDER);
    descriptionArea = new WrappedTextArea();
    descPane.setContent(new JScrollPane(descriptionArea));
    // A split orientation of 0 in Swing is vertical, so the field table sits above the description
    // pane.
    splitPane = SplitPaneFactory.createSplitPane(0, compPane, descPane, 0.200000003F);
    splitPane.setDividerLocation(360);

    updateButton = new JButton(ResourceStrings2.translate(stringTable[6]));
    updateButton.setMnemonic('U');
    updateButton.addActionListener(this);
    closeButton = new JButton(ResourceStrings2.translate(stringTable[5]));
    closeButton.setMnemonic('D');
    closeButton.addActionListener(this);
    nextButton = new JButton(stringTable[7]);
    nextButton.addActionListener(this);
    nextButton.setEnabled(false);

    previousButton = new JButton(stringTable[4]);
    previousButton.addActionListener(this);
    previousButton.setEnabled(false);
    // Update stays disabled until setModified(true); previous and next wait for
    // updateNavigationButtons.
    updateButton.setEnabled(false);
    JPanel outerButtonPane = new JPanel(new BorderLayout());
    JPanel rightButtonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JPanel leftButtonPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
    outerButtonPane.setBorder(Borders.EMPTY_BORDER);
    leftButtonPane.add(previousButton);
    leftButtonPane.add(nextButton);
    rightButtonPane.add(updateButton);
    rightButtonPane.add(closeButton);
    outerButtonPane.add(leftButtonPane, stringTable[29]);
    outerButtonPane.add(rightButtonPane, stringTable[22]);
    JPanel mainPane = new JPanel(new BorderLayout());
    mainPane.setBorder(new ShadowBorder());
    mainPane.add(splitPane, stringTable[21]);
    mainPane.add(outerButtonPane, stringTable[24]);
    content.add(mainPane, stringTable[21]);

    getContentPane().add(content);
  }

  private void addEditorListeners() {
    table.addMouseListener(new EditorActivationListener2(this));
    table.addKeyListener(new TableTabKeyListener3(this));
    // Each listener is given the dialog, so key presses and combo changes in the editors can
    // report back to it, for example through setGroupCode or setModified.
    editors.getComponent().addKeyListener(new ItemEditorKeyListener(this));
    editors.getTypeCombo().addActionListener(new FirstFieldActionListener(this));
    editors.getProjectCombo().addActionListener(new RowMismatchListener(this));
    editors.getCatalogCombo().addActionListener(new SelectionChangeListener5(this));
  }

  public void setGroupCode(String s) {
    // Row 5 is the same position readFormIntoMaterial reads as the group code. s must not be null,
    // because equals is called on it.
    controller.setValueAt(s, 5, 1);
    windowHelper.setText(s);
    if (!s.equals(editors.getSavedEditorValueF()))
      setModified(true);
  }

  public void setGekCode(String s) {
    // Row 6 matches the gek code position in readFormIntoMaterial. The modified flag is raised
    // only when s differs from the value saved by the editor.
    controller.setValueAt(s, 6, 1);
    keyHelper.setFieldText(s);
    if (!s.equals(editors.getSavedEditorValueG()))
      setModified(true);
  }

  private void addWindowHandlers() {
    addWindowListener(new WindowOpenInitListener2(this));
  }

  private void addDescriptionKeyListener() {
    descriptionArea.addKeyListener(new DescriptionFieldKeyListener(this));
  }

  void setModified(boolean flag) {
    modified = flag;
    if (flag) {
      // While modified, the title gets an extra suffix after the id. The early return keeps that
      // suffix; otherwise the plain title below replaces it.
      super.setTitle(ResourceStrings2.translate(stringTable[15]) + stringTable[14] + materialId + stringTable[16]);
      if (!confirmed) {
        updateButton.setEnabled(modified);
        return;
      }
    }
    super.setTitle(ResourceStrings2.translate(stringTable[15]) + stringTable[14] + materialId + "");
    updateButton.setEnabled(modified);
  }


  private void loadMaterial(MaterialTable mat) {
    boolean flag = confirmed;
    // A null record leaves the current rows, id and flags untouched.
    if (mat == null) return;
    materialId = mat.getMaterialId();
    rowData.clear();
    for (int i = 0; i < keys.length; i++) {
      Vector<Object> row = new Vector<Object>(2);
      row.add(keys[i]);
      // FIELDS is offset by one from keys, so key i shows field i + 1. A null value becomes an
      // empty cell.
      if (mat.valueForField(MaterialTable.FIELDS[i + 1]) != null) {
        row.add(mat.valueForField(MaterialTable.FIELDS[i + 1]).toString());
        if (flag)
          row.add("");
      } else {
        row.add("");
      }
      // Each special key also pushes its value into the matching combo or helper. Those branches
      // call toString on the value, so those fields are expected to be non-null. The labelled
      // break adds the row once and skips the remaining checks.
      fieldRow: {
        if (keys[i].equals(ResourceStrings2.translate(stringTable[12]))) {
          editors.getTypeCombo().setSelectedItem(mat.valueForField(MaterialTable.FIELDS[i + 1]).toString());
          if (!flag) {
            rowData.add(row);
            break fieldRow;
          }
        }
        if (keys[i].equals(ResourceStrings2.translate(stringTable[9]))) {
          windowHelper.setText(mat.valueForField(MaterialTable.FIELDS[i + 1]).toString());
          windowHelper.setCaretVisible(false);
          if (!flag) {
            rowData.add(row);
            break fieldRow;
          }
        }
        if (keys[i].equals(ResourceStrings2.translate(stringTable[8]))) {
          editors.getProjectCombo().setSelectedItem(mat.valueForField(MaterialTable.FIELDS[i + 1]).toString());
          if (!flag) {
            rowData.add(row);
            break fieldRow;
          }
        }
        if (keys[i].equals(ResourceStrings2.translate(stringTable[13]))) {
          String s = mat.valueForField(MaterialTable.FIELDS[i + 1]).toString();
          editors.getCatalogCombo().setSelectedItem(ResourceStrings.translate(s));
          if (!flag) {
            rowData.add(row);
            break fieldRow;
          }
        }
        if (keys[i].equals(ResourceStrings2.translate(stringTable[11]))) {
          keyHelper.setFieldText(mat.valueForField(MaterialTable.FIELDS[i + 1]).toString());
          keyHelper.setCaretVisible(false);
          if (!flag) {
            rowData.add(row);
            break fieldRow;
          }
        }
        // The row for this key is never added, which is why focusEditor shifts indices past it.
        if (!keys[i].equals(ResourceStrings2.translate(stringTable[10]))) {
          rowData.add(row);
        }
      }
      if (flag)
        break;
    }
    currentMaterial = mat;
    descriptionArea.setText(mat.getDescription());
    setModified(false);
    table.invalidate();
    table.repaint();
  }

  private void updateNavigationButtons() {
    boolean flag = confirmed;
    DefaultTableModel dm = (DefaultTableModel) listPanel.createEditor().getModel();
    int row = listPanel.createEditor().getSelectedRow();
    // The buttons follow the list's selected row. With 5 rows, row 0 disables previous and row 4
    // disables next.
    if (row == 0) {
      previousButton.setEnabled(false);
      if (flag)
        previousButton.setEnabled(true);
    } else {
      previousButton.setEnabled(true);
    }
    if (dm.getDataVector().size() - 1 == row) {
      nextButton.setEnabled(false);
      if (!flag)
        return;
    }
    nextButton.setEnabled(true);
  }

  /**
   *
   * @return true if you can leave the dialog
   */
  private boolean confirmDiscard() {
    if (!modified) {
      return true;
    }
    // The prompt offers yes, no and cancel. Yes saves first; no, or closing the prompt, falls
    // through to true and drops the edits.
    String s = ResourceStrings2.translate(stringTable[17]) + " " + materialId + "\n" + ResourceStrings2.translate(stringTable[18]);
    int saveChanges = JOptionPane.showConfirmDialog(this, s, ResourceStrings2.translate(stringTable[19]), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
    switch (saveChanges) {
      case JOptionPane.CANCEL_OPTION: // '\002'
        return false;
      case JOptionPane.YES_OPTION: // '\0'
        // If the form fails validation, false is returned so the caller stays on the current
        // record.
        if (readFormIntoMaterial()) {
          listPanel.saveMaterial(pendingMaterial);
          updateNavigationButtons();
          if (!confirmed) {
            return true;
          }
        }
        return false;
    }
    return true;
  }


  /**
   * Go to the next record from list panel.
   *
   * @return true if the next record was loaded
   */
  private boolean gotoNext() {
    if (!confirmDiscard())
      return false;
    // Neighbours are found in the list panel's table model, not in this dialog. The id comes from
    // the FormattedCellValue in column 0 of that row.
    DefaultTableModel dm = (DefaultTableModel) listPanel.createEditor().getModel();
    int row = listPanel.createEditor().getSelectedRow();
    int nextRow = row + 1;
    MaterialTable material = null;
    if (nextRow >= dm.getDataVector().size()) {
      setModified(false);
      // Asking for a cell far outside the table stops any running edit and opens none, as long as
      // the table has fewer than 81 rows.
      table.editCellAt(80, 80); // reset editors
      return false;
    }
    // reset all editors.
    table.editCellAt(80, 80);
    Object o = null;
    Long itemId =
            ((FormattedCellValue) ((Vector<?>) dm.getDataVector().get(nextRow)).get(0))
                    .getSourceId();
    Session dbSession = LocalDBUtil.currentSession();
    Transaction trans = dbSession.beginTransaction();
    Object obj;

    try {
      // The record is fetched in its own transaction, and the dialog keeps the object returned by
      // clone() rather than the session's instance. On failure the transaction is rolled back, an
      // error is shown and the dialog stays on the current record.
      obj = (MaterialTable) dbSession.load(MaterialTable.class, itemId);
      obj = (MaterialTable) ((MaterialTable) obj).clone();
      trans.commit();
    } catch (Exception ex) {
      trans.rollback();
      JOptionPane.showMessageDialog(parentFrame, ResourceStrings2.translate(stringTable[2])
                      + "\n" + ex.getMessage(), ResourceStrings2.translate(stringTable[3]),
              JOptionPane.ERROR_MESSAGE);
      return false;
    }
    LocalDBUtil.closeSession();
    material = (MaterialTable) obj;
    loadMaterial(material);
    // Moving the list selection keeps the list and the dialog on the same record, which
    // updateNavigationButtons then reads.
    listPanel.createEditor().setRowSelectionInterval(nextRow, nextRow);
    listPanel.buildContent();
    updateNavigationButtons();
    table.requestFocus();
    setModified(false);
    return true;
  }


  /**
   * Go to the previous record from list panel.
   *
   * @return true if the previous record was loaded
   */
  private boolean gotoPrevious() {
    if (!confirmDiscard())
      return false;
    DefaultTableModel dm = (DefaultTableModel) listPanel.createEditor().getModel();
    int row = listPanel.createEditor().getSelectedRow();
    // Same flow as gotoNext, going back one row; row 0 has no predecessor, so nothing is loaded.
    int previousRow = row - 1;
    MaterialTable material = null;
    if (previousRow < 0) {
      setModified(false);
      table.editCellAt(80, 80); // reset editors
      return false;
    }
    // reset all editors.
    table.editCellAt(80, 80);
    Object o = null;
    Long itemId = ((FormattedCellValue) ((Vector<?>) dm.getDataVector().get(previousRow)).get(0))
            .getSourceId();
    Session dbSession = LocalDBUtil.currentSession();
    Transaction trans = dbSession.beginTransaction();
    Object obj;

    try {
      obj = (MaterialTable) dbSession.load(MaterialTable.class, itemId);
      obj = (MaterialTable) ((MaterialTable) obj).clone();
      trans.commit();
    } catch (Exception ex) {
      trans.rollback();
      JOptionPane.showMessageDialog(parentFrame, ResourceStrings2.translate(stringTable[2])
                      + "\n" + ex.getMessage(), ResourceStrings2.translate(stringTable[3]),
              JOptionPane.ERROR_MESSAGE);
      return false;
    }
    LocalDBUtil.closeSession();
    material = (MaterialTable) obj;
    loadMaterial(material);
    listPanel.createEditor().setRowSelectionInterval(previousRow, previousRow);
    listPanel.buildContent();
    updateNavigationButtons();
    table.requestFocus();
    setModified(false);
    return true;
  }

  /**
   * @return true if form data is valid
   */
  private boolean readFormIntoMaterial() {
    // The fields are read by fixed row position 0 to 8 of column 1, so they depend on the row
    // order that loadMaterial builds.
    pendingMaterial = new MaterialTable();
    pendingMaterial.setMaterialId(materialId);
    pendingMaterial.setTitle((String) controller.getValueAt(0, 1));
    pendingMaterial.setStateProvince((String) controller.getValueAt(1, 1));
    String country = (String) controller.getValueAt(2, 1);
    // The country cell holds display text; reverseLookup turns it back into the stored value.
    pendingMaterial.setCountry(ResourceStrings.reverseLookup(country));
    pendingMaterial.setUnit((String) controller.getValueAt(3, 1));
    try {
      // A rate that cannot be parsed shows a warning with the typed text and returns false,
      // leaving pendingMaterial only partly filled.
      BigDecimal bigdecimal =
              DBFieldFormatUtil.formatedRateToBigDecimal((String) controller.getValueAt(4, 1));
      pendingMaterial.setRate(bigdecimal);
    } catch (Exception ex) {
      JOptionPane.showMessageDialog(this, ResourceStrings2.translate(stringTable[1])
              + controller.getValueAt(4, 1), ResourceStrings2.translate(stringTable[0]), JOptionPane.WARNING_MESSAGE);
      return false;
    }
    pendingMaterial.setGroupCode((String) controller.getValueAt(5, 1));
    pendingMaterial.setGekCode((String) controller.getValueAt(6, 1));
    pendingMaterial.setProject((String) controller.getValueAt(7, 1));
    pendingMaterial.setNotes((String) controller.getValueAt(8, 1));
    pendingMaterial.setDescription(descriptionArea.getText());
    // The update time is stamped here, at read time, not when saveMaterial runs.
    pendingMaterial.setLastUpdate(new Timestamp(System.currentTimeMillis()));
    return true;
  }

  /*
   * (non-Javadoc)
   * @see
   * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent evt) {
    boolean flag = confirmed;
    int i = table.getSelectedRow();
    // Text typed into an open editor is not yet in the model, so it is copied into the selected
    // row before any button acts on it.
    if (table.getEditorComponent() != null && table.getEditorComponent() instanceof JTextComponent) {
      JTextComponent jtc = (JTextComponent) table.getEditorComponent();
      controller.setValueAt(jtc.getText(), i, 1);
    }
    // Update and close are matched against their translated labels. Next and previous are matched
    // against untranslated entries, because those buttons are labelled without translation.
    if (evt.getActionCommand().equals(ResourceStrings2.translate(stringTable[6]))) {
      update: {
        if (readFormIntoMaterial()) {
          listPanel.saveMaterial(pendingMaterial);
          updateNavigationButtons();
          setModified(false);
          if (!flag)
            break update;
        }
        if (table.getEditorComponent() instanceof JTextComponent) {
          JTextComponent jtc = (JTextComponent) table.getEditorComponent();
          jtc.selectAll();
        }
      }
      // Focus is restored later on the event thread, after the button press has finished.
      SwingUtilities.invokeLater(focusTask);
      if (!flag)
        return;
    }
    if (evt.getActionCommand().equals(ResourceStrings2.translate(stringTable[5]))) {
      pendingMaterial = null;
      // Refusing to discard keeps the dialog open and puts focus back on the editor.
      if (!confirmDiscard()) {
        if (table.getEditorComponent() instanceof JTextComponent) {
          JTextComponent jtc = (JTextComponent) table.getEditorComponent();
          jtc.selectAll();
        }
        SwingUtilities.invokeLater(focusTask);
        return;
      }
      setVisible(false);
      dispose();
      if (!flag)
        return;
    }
    if (evt.getActionCommand().equals(stringTable[7])) {
      pendingMaterial = null;
      gotoNext();
      if (!flag)
        return;
    }
    if (evt.getActionCommand().equals(stringTable[4])) {
      pendingMaterial = null;
      gotoPrevious();
    }

  }

  /**
   * If column 1 is selected, focus its editor.
   */
  public void valueChanged(ListSelectionEvent listselectionevent) {
    // Only the value column has an editor that can take focus.
    int i = table.getSelectedColumn();
    if (i != 1)
      return;
    if (table.getEditorComponent() != null && table.getEditorComponent() instanceof JTextComponent) {
      JTextComponent jtc = (JTextComponent) table.getEditorComponent();
      jtc.requestFocus();
    }
  }

  public static void showDialog(MainFrame app, MaterialListPanel listPanel) {
    MaterialEditDialog dialog = new MaterialEditDialog(app, listPanel);
    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    // Values saved from an earlier dialog override the defaults set by the constructor.
    if (savedDivider != -1000) {
      dialog.splitPane.setDividerLocation(savedDivider);
    }
    if (savedSize != null)
      dialog.setSize(savedSize);
    if (savedLocation != null)
      dialog.setLocation(savedLocation);
    dialog.setVisible(true);
    // Whatever size, location and divider the dialog has when setVisible returns are kept for the
    // next call.
    savedSize = dialog.getSize();
    savedLocation = dialog.getLocation();
    savedDivider = dialog.splitPane.getDividerLocation();
  }
  /**
   * Button labels, table keys, title parts and layout constraints are all taken by index from this
   * table; display text is passed through ResourceStrings2.translate.
   */
  private static final String[] stringTable = {
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
          fromXorChars(toXorChars("")),
  };

  private static char[] toXorChars(String input) {
    char[] stringChars = input.toCharArray();
    // Only an input of exactly one char is changed; any other input comes back as its plain char
    // array.
    if (stringChars.length == 1) stringChars[0] ^= 0x39;
    return stringChars;
  }

  // XORs each char with a repeating five-value key.
  private static String fromXorChars(char[] stringChars){
    for (int i = 0, len = stringChars.length; i < len; i++) {
      switch (i % 5) {
        case 0:stringChars[i] ^= 0x11;break;
        case 1:stringChars[i] ^= '"';break;
        case 2:stringChars[i] ^= '&';break;
        case 3:stringChars[i] ^= '=';break;
        default:stringChars[i] ^= '9';break;
      }
    }
    // The array is changed in place. The result is interned, so equal strings share one instance.
    return new String(stringChars).intern();
  }
}
