/*
 * Shows one subcontractor record at a time as an editable two-column table of field labels and
 * values, with a free-text description below it. Records are picked from the row selected in the
 * owning list panel. Previous and next move that list selection and reload the dialog from a new
 * Hibernate session. rowData is shared between loadRecord, which fills it from the record, and
 * collectFormData, which reads the table back by fixed row index into a new record for
 * listPanel.saveRecord. The modified flag drives the window title and the update button, and it
 * gates every navigation or close through confirmDiscardChanges.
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.SubcontractorTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class SubcontractorDialog2 extends OwnedDialogWithTitle
  implements ActionListener, ListSelectionListener {

  /**
   * Header texts for the label and value columns, added once in buildLayout.
   */
  private Vector columnNames  = new Vector(2) ;
  /**
   * Row vectors of the field table; the DefaultTableModel built in buildLayout keeps this vector
   * by reference, so loadRecord can clear and refill it in place.
   */
  private Vector rowData      = new Vector(15) ;
  ReorderLockTable itemTable = null ;
  WrappedTextArea descriptionArea = null ;

  private JButton updateButton   = null ;
  private JButton deleteButton   = null ;
  private JButton nextButton     = null ;
  private JButton previousButton = null ;
  /**
   * Record assembled by collectFormData and handed to listPanel.saveRecord; each button action
   * resets it to null before doing anything else.
   */
  private SubcontractorTable pendingRecord = null ;
  SubcontractorTable subcontractor = null ;
  /**
   * Key of the record on show; it appears in the window title and in the unsaved-changes prompt.
   */
  private Long subcontractorId      = null ;
  private SubcontractorPanel listPanel = null ;
  /**
   * True after an edit that has not been saved; setModified keeps the title and the update button
   * in line with it.
   */
  private boolean modified             = false ;
  /**
   * Column title that was selected in the list panel when the dialog opened; editSelectedField
   * uses it to pick the row to edit first.
   */
  private String selectedField         = null ;
  private JSplitPane splitPane         = null ;

  ProjectCellEditor3 fieldEditor      = null ;
  /**
   * One shared instance, so every deferred refocus after a button press reuses the same task.
   */
  private EditorFocusRunnable focusTask  = new EditorFocusRunnable() ;

  /**
   * These static fields are shared by all dialogs of this class, so the next open restores the
   * last closed dialog's geometry; -1000 marks a divider position that has never been stored.
   */
  private static Dimension lastSize = null ;
  private static Point lastLocation = null ;
  private static int lastDividerLocation = -1000 ;

  /**
   * Built once at class load through prepareChars and decodeString. Code below refers to entries
   * only by index: as resource keys, as literal button labels, and as BorderLayout constraints.
   */
  private static final String[] STRINGS = {
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars(""))
  } ;

  /**
   * Private: open is the only way the shown code creates a dialog, and it then restores the saved
   * geometry.
   */
  private SubcontractorDialog2(MainFrame owner, SubcontractorPanel listPanel) {
      super(owner, "") ;
      this.owner = owner ;
      setSize(554, 540) ;
      setResizable(true) ;

      this.listPanel    = listPanel ;
      // Read before the layout is built; editSelectedField needs it later to find the starting
      // row.
      this.selectedField = listPanel.getSelectedColumnTitle() ;

      SubcontractorTable firstRecord = listPanel.getSelectedTable() ;
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

      // Subtracting half of 554 and half of 540 centres the dialog; on a 1920x1080 screen it is
      // placed at (683, 270).
      this.setLocation(screenSize.width/2-277, screenSize.height/2-270);

      // The layout must exist before loadRecord, which writes into itemTable, fieldEditor's combos
      // and descriptionArea.
      buildLayout() ;
      loadRecord(firstRecord);
      updateNavigationButtons() ;
      // Leaves a newly opened dialog unmodified, with the title showing no changes and the update
      // button disabled.
      setModified(false) ;
      registerDescriptionListener() ;
      registerWindowListener() ;
  }

  /**
   * Starts editing the value cell that matches the list column selected when the dialog opened, or
   * the first row if none matches. Editing it gives the editor focus with its text selected.
   */
  public void editSelectedField() {
      int mode=exitCode;
      int editRow = -1;

      // The label that loadRecord turns into no table row can never be an edit target, so it is
      // excluded here.
      if (selectedField != null && !selectedField.equals(ResourceStrings2.getString(STRINGS[0]))) {
          for (int i = 0; i < labels.length; i++) {
              if (labels[i].equals(selectedField)) {
                  // Labels after index 8 sit one row higher in the table; with exitCode 0, label
                  // 12 maps to row 11 and label 5 to row 5. The loop does not stop on a match, so
                  // the last matching label wins.
                  if (i > 8) {
                     editRow = i - 1;
                     if (mode != 0) editRow = i;
                  }
                  else {
                     editRow = i;
                  }
              }
              // When exitCode is nonzero, only the first label is compared.
              if (mode != 0) break;
          }
      }

      // No match: editing starts on row 0, then is stopped again so that the description area
      // takes focus instead.
      if (editRow == -1) {
         itemTable.requestFocus();
         itemTable.setRowSelectionInterval(0,0);
         itemTable.setColumnSelectionInterval(1,1);
         itemTable.setEditingColumn(1);
         itemTable.setEditingRow(0);
         itemTable.editCellAt(0,1);
         registerListeners();
         // Column 80 lies outside the two-column table, so under JTable's editCellAt this only
         // stops the edit in progress and returns false.
         itemTable.editCellAt(80,80);
         itemTable.setRowSelectionInterval(0,0);
         descriptionArea.requestFocus();
         itemTable.invalidate();
         itemTable.repaint();
      }
      else {
         // The listeners are attached only after the editor component exists for this cell.
         itemTable.requestFocus();
         itemTable.setRowSelectionInterval(editRow,editRow);
         itemTable.setColumnSelectionInterval(1,1);
         itemTable.setEditingColumn(1);
         itemTable.setEditingRow(editRow);
         itemTable.editCellAt(editRow,1);
         registerListeners();
         // A text editor also gets its whole content selected, so typing replaces the value.
         itemTable.getEditorComponent().requestFocus();
         if (itemTable.getEditorComponent() instanceof JTextComponent) {
             JTextComponent jtc = (JTextComponent)itemTable.getEditorComponent();
             jtc.requestFocus();
             jtc.selectAll();
         }
         // Scrolls the editor's bounds into view, because the chosen row may lie below the visible
         // part of the table.
         Rectangle r = new Rectangle(itemTable.getEditorComponent().getX(),
                                     itemTable.getEditorComponent().getY(),
                                     itemTable.getEditorComponent().getWidth(),
                                     itemTable.getEditorComponent().getHeight());
         itemTable.scrollRectToVisible(r);
      }
  }

    /**
     * Builds a gradient header with an icon, the field table above the description in a split
     * pane, and a button bar. Previous, next and update start disabled until
     * updateNavigationButtons and setModified enable them.
     */
    protected void buildLayout() {
        // Intialise
        JPanel rootPanel = new JPanel(new BorderLayout());
        rootPanel.setBorder(Borders.DIALOG_BORDER);

        // Setup header panel with icon.
        JPanel formTitlePanel = new GradientPanel(new BorderLayout(),
           AppSettings.getInstance().getColor(STRINGS[10]));
        formTitlePanel.setBorder(new ShadowBorder());
        formTitlePanel.add(new JLabel(AppUtil.loadIcon(STRINGS[16])), STRINGS[11]);
        rootPanel.add(formTitlePanel, STRINGS[15]);

        JPanel innerPanel = new JPanel(new BorderLayout());
        innerPanel.setBorder(Borders.EMPTY_BORDER);
        LabeledPanel labelContent = new LabeledPanel(ResourceStrings2.getString(STRINGS[19]));
        labelContent.setBorder(Borders.EMPTY_BORDER);
        innerPanel.add(labelContent);

        // The column names must be in place before the table model is built from them.
        columnNames.add(ResourceStrings2.getString(STRINGS[12]));
        columnNames.add(ResourceStrings2.getString(STRINGS[18]));

        // Populate the field table model
        fieldEditor = new ProjectCellEditor3(this, false);
        // ControlsTableModel wraps this model together with fieldEditor. The assigned field is the
        // one read by index in collectFormData and the setters below.
        DefaultTableModel tableModelA = new DefaultTableModel(rowData, columnNames);
        model = new ControlsTableModel(this, tableModelA, fieldEditor);

        itemTable = new ReorderLockTable(model);

        itemTable.setRowHeight(21);
        itemTable.setDragEnabled(false);
        itemTable.setAutoscrolls(true);
        itemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        itemTable.getTableHeader().setReorderingAllowed(false);

        // Only the value column (index 1) gets the shared editor; the label column keeps the
        // default.
        itemTable.getColumnModel().getColumn(1).setPreferredWidth(220);
        itemTable.getColumnModel().getColumn(1).setCellEditor(fieldEditor);
        itemTable.setBorder(Borders.DIALOG_BORDER);
        // Selection changes are sent to valueChanged, which moves focus into the editor.
        itemTable.setSelectionListener(this);

        labelContent.setContent(new JScrollPane(itemTable));

        // Create the description panel
        LabeledPanel notesLabelPanel = new LabeledPanel(ResourceStrings2.getString(STRINGS[13]));
        notesLabelPanel.setBorder(Borders.EMPTY_BORDER);
        descriptionArea = new WrappedTextArea();
        notesLabelPanel.setContent(new JScrollPane(descriptionArea));

        // Split pane with the field table above the description
        splitPane = SplitPaneFactory.createSplitPane(
           JSplitPane.VERTICAL_SPLIT, labelContent, notesLabelPanel, 0.20f);
        // A fixed starting divider position; open replaces it with the last stored one if there is
        // any.
        splitPane.setDividerLocation(360);

        updateButton = new JButton(ResourceStrings2.getString(STRINGS[2]));
        updateButton.setMnemonic('U');
        updateButton.addActionListener(this);

        deleteButton = new JButton(ResourceStrings2.getString(STRINGS[1]));
        deleteButton.setMnemonic('D');
        deleteButton.addActionListener(this);

        // The two navigation buttons use raw STRINGS entries as labels, so actionPerformed
        // compares their commands against those same raw entries, not against resource lookups.
        nextButton = new JButton(STRINGS[3]);
        nextButton.addActionListener(this);
        nextButton.setEnabled(false);
        previousButton = new JButton(STRINGS[4]);
        previousButton.addActionListener(this);
        previousButton.setEnabled(false);
        updateButton.setEnabled(false);

        JPanel buttonBar = new JPanel(new BorderLayout());
        JPanel buttonsRight = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JPanel buttonsLeft = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonBar.setBorder(Borders.EMPTY_BORDER);

        buttonsLeft.add(previousButton);
        buttonsLeft.add(nextButton);

        buttonsRight.add(updateButton);
        buttonsRight.add(deleteButton);

        buttonBar.add(buttonsLeft, STRINGS[15]);
        buttonBar.add(buttonsRight, STRINGS[17]);

        // Create panel for layout
        JPanel formPanel = new JPanel(new BorderLayout());
        formPanel.setBorder(new ShadowBorder());
        formPanel.add(splitPane, STRINGS[14]);
        formPanel.add(buttonBar, STRINGS[11]);
        rootPanel.add(formPanel, STRINGS[14]);
        this.getContentPane().add(rootPanel);
    }

  /**
   * Attaches the mouse and key handlers to the table and the editor, and one action listener to
   * each of fieldEditor's four combos. Each call adds a new set of handlers.
   */
  private void registerListeners()
  {
     itemTable.addMouseListener( new TableCellClickAdapter(this) ) ;
     itemTable.addKeyListener(new EditorFocusKeyListener(this) ) ;
     fieldEditor.getComponent().addKeyListener(new EditCommitKeyListener(this) ) ;
     fieldEditor.getTypeCombo().addActionListener(new RowValueActionListener(this) ) ;
     fieldEditor.getRankCombo().addActionListener(new SelectedRowListener(this) ) ;
     fieldEditor.getProjectCombo().addActionListener(new RowSelectionListener(this) ) ;
     fieldEditor.getCategoryCombo().addActionListener(new TableSelectionListener(this) ) ;
  }

  /**
   * Row 5 is the row that collectFormData reads as the group code, so table and saved record stay
   * in step.
   */
  public void setGroupCode( String code ) {
    model.setValueAt(code, 5, 1) ;
    actionHandler.setText(code) ;
    // Marks the dialog modified only when the new code differs from the editor's current field
    // value; setting the same code leaves the flag alone.
    if (!code.equals(fieldEditor.getFieldValue())) setModified(true) ;
  }

  /**
   * Row 6 matches the gek code row read back by collectFormData; modified is set only when the
   * code differs from the editor's extra value.
   */
  public void setGekCode( String code ) {
    model.setValueAt(code, 6, 1) ;
    mouseHandler.setFieldText(code) ;
    if (!code.equals(fieldEditor.getExtraValue())) setModified(true);
  }

  private void registerWindowListener() {
    addWindowListener( new DialogWindowOpenListener(this) ) ;
  }

  private void registerDescriptionListener() {
    descriptionArea.addKeyListener(new ClientKeyListener(this) ) ;
  }

  /**
   * When modified is set and exitCode is 0, the title gets the STRINGS[22] suffix and the method
   * returns early. In every other case the title is built without that suffix.
   */
  void setModified( boolean modified ) {
    this.modified = modified ;
    if (modified) {
       super.setTitle(ResourceStrings2.getString(STRINGS[20]) + STRINGS[21] + subcontractorId + STRINGS[22]) ;
       // With a nonzero exitCode, a modified state falls through to the plain title below, but the
       // update button is still enabled from the flag.
       if (exitCode == 0) {
          updateButton.setEnabled(this.modified) ;
          return ;
       }
    }
    super.setTitle(ResourceStrings2.getString(STRINGS[20]) + STRINGS[21] + subcontractorId + "") ;
    updateButton.setEnabled(this.modified) ;
  }

  /**
   * Fills rowData from the record by walking labels and SubcontractorTable.FIELDS in step. Labels
   * with a matching combo or text field also prime that component with the same value. The record
   * then becomes the current one, and the modified flag is cleared.
   */
  private void loadRecord(SubcontractorTable record) {
      int mode=exitCode;
      subcontractorId = record.getSubcontractorId();
      rowData.clear();

      // FIELDS[0] is never shown, because the walk starts at index 1.
      int fieldNo=1;

      for (int i = 0; i < labels.length; i++) {
          // A field equal to STRINGS[27] is passed over, so the label is paired with the field
          // after it.
          if (SubcontractorTable.FIELDS[fieldNo].equals(STRINGS[27])) fieldNo++;

          // Rows whose label is STRINGS[0] only skip a field and get no table row
          boolean addRow = true;
          // Breaking out of this block ends the label tests only. The label still gets its table
          // row below, so a combo label both sets the combo and shows its value as text.
          matched: {
          if (labels[i].equals(ResourceStrings2.getString(STRINGS[29]))) {
              fieldEditor.getTypeCombo().setSelectedItem(record.valueForField(
                 (SubcontractorTable.FIELDS)[fieldNo]).toString());
              if (mode == 0) break matched;
          }
          if (labels[i].equals(ResourceStrings2.getString(STRINGS[28]))) {
                 fieldEditor.getRankCombo().setSelectedItem(record.valueForField(
                    SubcontractorTable.FIELDS[fieldNo]).toString());
                 if (mode == 0) break matched;
          }
          if (labels[i].equals(ResourceStrings2.getString(STRINGS[23]))) {
                 fieldEditor.getProjectCombo().setSelectedItem(record.valueForField(
                    SubcontractorTable.FIELDS[fieldNo]).toString());
                 if (mode == 0) break matched;
          }
          if (labels[i].equals(ResourceStrings2.getString(STRINGS[25]))) {
                 actionHandler.setText(record.valueForField(
                     SubcontractorTable.FIELDS[fieldNo]).toString());
                 actionHandler.setCaretVisible(false);
                 if (mode == 0) break matched;
          }
          if (labels[i].equals(ResourceStrings2.getString(STRINGS[26]))) {
                 mouseHandler.setFieldText(record.valueForField(
                    SubcontractorTable.FIELDS[fieldNo]).toString());
                 mouseHandler.setCaretVisible(false);
                 if (mode == 0) break matched;
          }
          if (labels[i].equals(ResourceStrings2.getString(STRINGS[24]))) {
            String value  = record.valueForField(SubcontractorTable.FIELDS[fieldNo]).toString();
                 fieldEditor.getCategoryCombo().setSelectedItem(ResourceStrings.translate(value));
                 if (mode == 0) break matched;
          }
          if (labels[i].equals(ResourceStrings2.getString(STRINGS[0]))) {
             fieldNo++;
             if (mode == 0) addRow = false;
          }
          }

          // Each added row consumes one field. Example: the label at index 3 with fieldNo 4 shows
          // FIELDS[4] and leaves fieldNo at 5.
          if (addRow) {
              Vector rowVector = new Vector(2);

              rowVector.add(labels[i]);

              rowVector.add(record.valueForField(SubcontractorTable.FIELDS[fieldNo]).toString());

              rowData.add(rowVector);

              fieldNo++;
          }

          // When exitCode is nonzero, only the first label is loaded.
          if (mode != 0) break;
      }

      // The description is not a table row; it comes straight from the record into the text area.
      this.subcontractor = record;
      descriptionArea.setText(record.getDescription());

    setModified(false);
    itemTable.invalidate();
    itemTable.repaint();
  }


  /**
   * Enables previous and next from the list panel's selected row: row 0 disables previous, and the
   * last row disables next. With 5 rows and row 4 selected, only previous stays enabled.
   */
  private void updateNavigationButtons() {
      int mode=exitCode;
      DefaultTableModel dataModel = (DefaultTableModel)listPanel.createEditor().getModel();
      int selectedRow = listPanel.createEditor().getSelectedRow();

      // With a nonzero exitCode, previous ends up enabled even on row 0.
      if (selectedRow == 0) {
          previousButton.setEnabled(false);
          if (mode != 0) previousButton.setEnabled(true);
      } else {
          previousButton.setEnabled(true);
      }
      // The early return skips the unconditional enable below; with a nonzero exitCode, next is
      // enabled again.
      if ((dataModel.getDataVector().size() - 1) == selectedRow) {
          nextButton.setEnabled(false);
          if (mode == 0 ) return;
      }
      nextButton.setEnabled(true);

  }

  /**
   * Returns true when the caller may leave the current record. That is the case when nothing
   * changed, when the user answers No, when the prompt is closed, or when Yes saves successfully
   * with exitCode 0.
   */
  private boolean confirmDiscardChanges() {
          if (!modified) {
              return true;
          }

          int option = JOptionPane.showConfirmDialog(
                  this,
                  ResourceStrings2.getString(STRINGS[7]) + " " + subcontractorId + "\n" +
                  ResourceStrings2.getString(STRINGS[6]), ResourceStrings2.getString(STRINGS[5]),
                  JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);

          // Yes saves first; a rate that fails to parse in collectFormData keeps the user on this
          // record.
          if (option == JOptionPane.YES_OPTION) {
              if (collectFormData()) {
                  listPanel.saveRecord(pendingRecord);
                  updateNavigationButtons();
                  if (exitCode == 0) return true;
              }

              return false;

          } else if (option == JOptionPane.CANCEL_OPTION) {
              return false;
          }

          // Reached for No and for CLOSED_OPTION, which drop the unsaved edits.
          return true;
  }

  /**
   * Loads the list panel's next row into the dialog. It returns false when the user cancels, at
   * the end of the list, or when loading fails. Example: 5 rows with row 2 selected loads row 3;
   * with row 4 selected, 5 is past the end and nothing loads.
   */
  private boolean goToNext() {
      if (!confirmDiscardChanges()) {
          return false;
      }

      // The dialog's notion of the current record is the list panel's selection, not
      // subcontractorId.
      DefaultTableModel dataModel = (DefaultTableModel)listPanel.createEditor().getModel();
      int selectedRow = listPanel.createEditor().getSelectedRow() + 1;
      if (selectedRow >= dataModel.getDataVector().size()) {
          setModified(false);
          // At the end of the list the modified flag is still cleared and any edit stopped,
          // although the record stays the same.
          itemTable.editCellAt(80,80);
          return false;
      }

      // Stops any edit in progress before the table rows are replaced.
      itemTable.editCellAt(80,80);
      FormattedCellValue cellContent = (FormattedCellValue)((Vector)dataModel.getDataVector().get(
                         selectedRow)).get(0);
      // The first cell of each list row carries the database key of its record.
      Long displayedKey = cellContent.getSourceId();
      Session session = LocalDBUtil.currentSession();
      Transaction tx = session.beginTransaction();
      SubcontractorTable newRecord = null;

      try {
          newRecord = (SubcontractorTable) session.load(
                         SubcontractorTable.class, displayedKey);
          // The clone is what the dialog keeps and later edits, not the entity that the session
          // returned.
          newRecord = (SubcontractorTable)newRecord.clone();
          tx.commit();
      } catch (Exception e) {
          tx.rollback();
          JOptionPane.showMessageDialog(
              owner, ResourceStrings2.getString(STRINGS[9]) + "\n"
                 + e.getMessage(),ResourceStrings2.getString(STRINGS[8]),
              JOptionPane.ERROR_MESSAGE);
          return false;
      }

      // Closed only after the load succeeded and was committed.
      LocalDBUtil.closeSession();
      loadRecord(newRecord);

      // Moving the list selection keeps the next call of goToNext or goToPrevious, and
      // updateNavigationButtons, working from the newly shown row.
      listPanel.createEditor().setRowSelectionInterval(selectedRow, selectedRow) ;
      listPanel.buildContent();
      updateNavigationButtons();
      itemTable.requestFocus();
      setModified(false);
      return true;
  }

  /**
   * Mirror of goToNext that steps to the row above. Row 0 gives -1, which stops with false.
   */
  private boolean goToPrevious() {
      if (!confirmDiscardChanges()) {
          return false;
      }

      DefaultTableModel dataModel = (DefaultTableModel)listPanel.createEditor().getModel();
      int selectedRow = listPanel.createEditor().getSelectedRow() - 1;
      // Same end-of-list handling as goToNext: modified is cleared and any edit is stopped.
      if (selectedRow < 0) {
          setModified(false);
          itemTable.editCellAt(80,80);
          return false;
      }

      itemTable.editCellAt(80,80);

      FormattedCellValue cellContent = (FormattedCellValue)((Vector)dataModel.getDataVector().get(
                         selectedRow)).get(0);
      Long displayedKey = cellContent.getSourceId();
      Session session = LocalDBUtil.currentSession();
      Transaction tx = session.beginTransaction();
      SubcontractorTable newRecord = null;

      try {
          newRecord = (SubcontractorTable) session.load(
                  SubcontractorTable.class, displayedKey);
          newRecord = (SubcontractorTable)newRecord.clone();
          tx.commit();
      } catch (Exception e) {
          tx.rollback();
          JOptionPane.showMessageDialog(owner,
                  ResourceStrings2.getString(STRINGS[9]) + "\n" + e.getMessage() ,
                  ResourceStrings2.getString(STRINGS[8]), JOptionPane.ERROR_MESSAGE);
          return false;
      }

      LocalDBUtil.closeSession();

      loadRecord(newRecord);

      listPanel.createEditor().setRowSelectionInterval(selectedRow, selectedRow) ;
      listPanel.buildContent();
      updateNavigationButtons();
      itemTable.requestFocus();
      setModified(false);
      return true;
  }

  /**
   * Rebuilds a whole new record from the table by fixed row index 0 to 19, plus the description
   * area. It returns false, with a warning, when row 3 or row 4 is not a valid rate. The indices
   * must match the row order that loadRecord produces.
   */
  private boolean collectFormData() {
    pendingRecord = new SubcontractorTable() ;

    BigDecimal decimalValue;

    // Keeps the current key, so that saveRecord receives the record that is on show.
    pendingRecord.setSubcontractorId(subcontractorId);
    pendingRecord.setTitle((String)model.getValueAt(0,1));
    pendingRecord.setStateProvince((String)model.getValueAt(1,1));
    pendingRecord.setUnit((String)model.getValueAt(2,1));

    // A parse failure leaves pendingRecord only partly filled, and no caller saves it because
    // false is returned.
    try {
      decimalValue = DBFieldFormatUtil.formatedRateToBigDecimal((String)model.getValueAt(3,1));
      pendingRecord.setRate(decimalValue);
    } catch ( Exception e ) {
         JOptionPane.showMessageDialog(this,
            ResourceStrings2.getString(STRINGS[31]) +
            model.getValueAt(3,1),
            ResourceStrings2.getString(STRINGS[30]),
            JOptionPane.WARNING_MESSAGE);
         return false;
    }

    try {
      decimalValue = DBFieldFormatUtil.formatedRateToBigDecimal((String)model.getValueAt(4,1));
      pendingRecord.setIKA(decimalValue);
    } catch ( Exception e ) {
         JOptionPane.showMessageDialog(this,
            ResourceStrings2.getString(STRINGS[31]) +
            model.getValueAt(4,1),
            ResourceStrings2.getString(STRINGS[30]),
            JOptionPane.WARNING_MESSAGE);
         return false;
    }
    // The total is derived, not edited: a rate of 12.50 and an IKA of 3.25 give 15.75.
    decimalValue = pendingRecord.getIKA().add(pendingRecord.getRate());
    pendingRecord.setTotalRate(decimalValue);

    pendingRecord.setGroupCode((String)model.getValueAt(5,1));
    pendingRecord.setGekCode((String)model.getValueAt(6,1));
    pendingRecord.setPerformance((String)model.getValueAt(7,1));

    pendingRecord.setProject((String)model.getValueAt(8,1));

    pendingRecord.setCompany((String)model.getValueAt(9,1));
    pendingRecord.setContactPerson((String)model.getValueAt(10,1));
    pendingRecord.setPhoneNumber((String)model.getValueAt(11,1));
    pendingRecord.setMobileNumber((String)model.getValueAt(12,1));
    pendingRecord.setFaxNumber((String)model.getValueAt(13,1));
    pendingRecord.setEmail((String)model.getValueAt(14,1));
    pendingRecord.setAddress((String)model.getValueAt(15,1));
    pendingRecord.setCity((String)model.getValueAt(16,1));

    // Row 17 is shown translated, so it is mapped back through ResourceStrings.reverseLookup
    // before it is stored.
    String value = (String)model.getValueAt(17,1);
    pendingRecord.setCountry(ResourceStrings.reverseLookup(value));

    pendingRecord.setUrl((String)model.getValueAt(18,1));
    pendingRecord.setNotes((String)model.getValueAt(19,1));
    pendingRecord.setDescription(descriptionArea.getText());

    // Every successful collection stamps the current time as the last update.
    pendingRecord.setLastUpdate(
        new Timestamp(System.currentTimeMillis()));

    return true;
  }

  /**
   * Dispatches the four buttons by comparing the action command with each label. With exitCode 0,
   * the first command that matches returns; a nonzero exitCode lets the later checks run as well.
   */
  public void actionPerformed( ActionEvent e ) {
    int mode=exitCode;
    JTextComponent jtc;
    int oldRow = itemTable.getSelectedRow() ;

    // Copies text still in the cell editor into the model at the selected row, so a value typed
    // but not committed is included in the save.
    if (itemTable.getEditorComponent() != null) {
       if (itemTable.getEditorComponent() instanceof JTextComponent ) {
           jtc = (JTextComponent)itemTable.getEditorComponent();
           model.setValueAt(jtc.getText(), oldRow, 1);
       }
    }

    // The update button's label is the resource text for STRINGS[2]; JButton uses its label as the
    // action command by default.
    if ( e.getActionCommand().equals( ResourceStrings2.getString(STRINGS[2]) ) ) {
        boolean saved = false;
        if (collectFormData()) {
          listPanel.saveRecord(pendingRecord) ;
          updateNavigationButtons() ;
          setModified(false) ;
          saved = mode == 0;
        }
        // When the save did not happen, the editor text is selected so the user can retype the bad
        // value.
        if (!saved && itemTable.getEditorComponent() instanceof JTextComponent ) {
            jtc = (JTextComponent)itemTable.getEditorComponent();
            jtc.selectAll();
        }
        // Refocusing is queued after the current event, so focus returns to the table once the
        // button has finished handling the click.
        SwingUtilities.invokeLater(focusTask);
        if (mode == 0) return;
    }

    // Closes the dialog once any unsaved changes are saved or given up; a cancel or failed save
    // keeps it open with focus back on the table.
    if ( e.getActionCommand().equals( ResourceStrings2.getString(STRINGS[1]) ) ) {
        pendingRecord = null ;
        if (!confirmDiscardChanges()) {
            if (itemTable.getEditorComponent() instanceof JTextComponent ) {
                jtc = (JTextComponent)itemTable.getEditorComponent();
                jtc.selectAll();
            }
            SwingUtilities.invokeLater(focusTask);
            return;
        }
        // dispose lets setVisible(true) in open return, so the geometry of this dialog can be
        // stored.
        setVisible(false) ;
        dispose() ;
        if ( mode == 0) return;
    }

    // These two commands compare against raw STRINGS entries, matching how the navigation buttons
    // were labelled.
    if ( e.getActionCommand().equals( STRINGS[3]) ) {
       pendingRecord = null ;
       goToNext() ;
       if (mode == 0) return ;
    }

    if (e.getActionCommand().equals( STRINGS[4])) {
       pendingRecord = null ;
       goToPrevious() ;
    }
 }

  /**
   * Each selection change in the value column moves keyboard focus into the active text editor;
   * other columns and editors that are not text components are left alone.
   */
  public void valueChanged(ListSelectionEvent e) {
      if ( itemTable.getSelectedColumn() != 1)  return ;

      if (itemTable.getEditorComponent() != null) {
          if (itemTable.getEditorComponent() instanceof JTextComponent ) {
              JTextComponent jtc = (JTextComponent)itemTable.getEditorComponent();
              jtc.requestFocus();
              return ;
          }
      }
  }

  /**
   * Queued through SwingUtilities.invokeLater by actionPerformed, so focus and repaint happen
   * after the current event has been handled.
   */
  private class EditorFocusRunnable implements Runnable {
    EditorFocusRunnable() {}
    public void run() {
     itemTable.requestFocus();
     itemTable.invalidate();
     itemTable.repaint();
    }
  }

  /**
   * Creates the dialog for the list panel's selected record, applies the geometry remembered from
   * the last dialog, and shows it. After setVisible returns, it stores the size, location and
   * divider position for the next open.
   */
  public static void open(MainFrame owner, SubcontractorPanel navigPanel) {
      SubcontractorDialog2 dialog = new SubcontractorDialog2(owner, navigPanel) ;

      dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE) ;

      // -1000 means no dialog has been closed yet, so the divider keeps its default of 360.
      if ( lastDividerLocation != -1000)
        dialog.splitPane.setDividerLocation(lastDividerLocation) ;

      if ( lastSize != null )
        dialog.setSize(lastSize) ;

      if ( lastLocation != null )
        dialog.setLocation(lastLocation) ;

      // The values read after this call are whatever geometry the dialog has when setVisible
      // returns.
      dialog.setVisible(true);
      // Remember the last size, location and divider location.
      lastSize = dialog.getSize();
      lastLocation = dialog.getLocation();
      lastDividerLocation = dialog.splitPane.getDividerLocation();
  }

  /**
   * A one-character input has its character XORed with 'I' first; every other length is left
   * unchanged.
   */
  private static char[] prepareChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) chars[0] ^= 'I';
      return chars;
  }

  /**
   * Each character is XORed with one of five keys picked by its position modulo 5, so positions 0
   * and 5 share a key. The result is interned, so equal entries share one String instance.
   */
  private static String decodeString(char[] s) {
      // Decodes an entry of the constant string pool
      int n = s.length;
      for (int i=0; n>i; i++) {
          int key;
          switch (i % 5) {
              case 0:
                  key = 50;
                  break;
              case 1:
                  key = 100;
                  break;
              case 2:
                  key = 6;
                  break;
              case 3:
                  key = 102;
                  break;
              default:
                  key = 73;
                  break;
          }
          s[i] ^= key;
      }

      return new String(s).intern();
  }
}
