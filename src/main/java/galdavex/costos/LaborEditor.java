/*
 * A Swing dialog for viewing and editing one labor record, the one selected in a LaborTablePanel.
 * The private constructor builds the layout and loads the selected record into a two-column
 * label/value table and a description area. Callers go through open, which restores the last
 * dialog's size, location and divider and stores them again once setVisible returns. Edits set a
 * modified flag that drives the title and the save button, and actionPerformed sends save, close
 * and previous/next through readLaborFromForm, copyLabor and the Hibernate-backed navigation
 * methods. Before any navigation, confirmDiscard gets a chance to save pending edits.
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
import javax.swing.JFrame;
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
import galdavex.common.db.local.LaborTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class LaborEditor extends Settings implements ActionListener, ListSelectionListener{
  /**
   * Header texts for the label and value columns, added in buildLayout before the model is built.
   */
  private Vector columnNames = new Vector(2);
  /**
   * One two-element vector (label, value) per table row. The DefaultTableModel is built over this
   * vector, so showLabor clears and refills it and then repaints.
   */
  private Vector rowData = new Vector(15);
  ReorderLockTable fieldTable = null;
  WrappedTextArea descriptionArea = null;
  private JButton saveButton = null;
  private JButton deleteButton = null;
  private JButton nextButton = null;
  private JButton previousButton = null;
  /**
   * The record that readLaborFromForm assembles and copyLabor receives. It is set to null before a
   * close or navigation command so it cannot carry over.
   */
  private LaborTable editedLabor = null;
  /**
   * The record last passed to showLabor.
   */
  LaborTable currentLabor = null;
  /**
   * Id of the displayed record. It appears in the title and the discard prompt and is copied into
   * every record readLaborFromForm builds.
   */
  private Long laborId = null;
  private LaborTablePanel laborPanel = null;
  /**
   * True while the form holds edits that have not been saved. Change it only through setModified,
   * which keeps the title and the save button in step.
   */
  private boolean modified = false;
  /**
   * Group code read from the panel at construction. focusCategoryRow uses it to find the row to
   * start editing on.
   */
  private String groupCode = null;

  private JSplitPane splitPane = null;
  
  ProjectCellEditor2 fieldEditor = null;
  
  /**
   * Queued with invokeLater after a save or a refused close, so focus goes back to the editor
   * after the current event and any prompt have finished.
   */
  private DeferredEditorFocusAlt focusEditorTask = new DeferredEditorFocusAlt(this);

  /**
   * Kept in static fields so they outlive each dialog. open restores them into the next one.
   */
  private static Dimension savedSize = null;
  private static Point savedLocation = null;
  /**
   * The value -1000 means no divider position has been saved yet.
   */
  private static int savedDividerLocation = -1000;
  
  //Methode Labors bearbeiten
  private LaborEditor(MainFrame owner, LaborTablePanel laborPanel) {
    // The title starts empty; setModified writes the real one once the record id is known.
    super(owner, "");
    this.owner = owner;

    setSize(554,540);
    setResizable(true);
  
    this.laborPanel = laborPanel;
    this.groupCode = laborPanel.getGroupCode();
    LaborTable source = laborPanel.getSelectedLabor();

    // Position center screen
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The offsets are half of the 554x540 size, which centres the dialog. For example, a 1920x1080
    // screen gives a location of (683, 270). open may override this with a saved location.
    setLocation((screenSize.width/2)-277, (screenSize.height/2)-270);

    // The layout must exist first, because showLabor fills the table model, the editor's combos
    // and the description area it creates.
    buildLayout();

    showLabor(source);
    // updateNavButtons reads the panel's current row selection, which still points at the record
    // being shown.
    updateNavButtons();
    // Loading values counts as no edit, so the title and save button start in the clean state.
    setModified(false);
    addDescriptionKeyListener();
    addWindowHandler();
  }

  /**
   * Starts editing the value column and puts focus in its editor, on the row whose label matches
   * groupCode, or on row 0 if no row matches.
   */
  public void focusCategoryRow() {
	  int r = total;
	  int i = -1;
	  // No search is done when groupCode is null or equals translated entry 17. That leaves i at
	  // -1, so editing begins on row 0.
	  if(groupCode != null && !groupCode.equals(ResourceStrings2.translate(encodedStrings[17]))) {
		// find the row labelled with the group code; rows after index 7 are shifted by one
		for(int index = 0; index < labels.length; index++) {
		  if(labels[index].equals(groupCode)) {
		    // With total at zero, a match past index 7 maps to row index minus one, so label 9
		    // selects row 8.
		    if(index > 7) {
		      i = index - 1;
		      if(r != 0) {
		        i = index;
		      }
		    } else {
		      i = index;
		    }
		  }
		  if(r != 0) {
		    break;
		  }
		}
	  }
	  // Fallback path: editing briefly starts on row 0, column 1, which lets addListeners reach
	  // the editor's components. Focus then moves to the description area.
	  if(i == -1) {
	    fieldTable.requestFocus();
	    fieldTable.setRowSelectionInterval(0, 0);
	    fieldTable.setColumnSelectionInterval(1, 1);
	    fieldTable.setEditingColumn(1);
	    fieldTable.setEditingRow(0);
	    fieldTable.editCellAt(0, 1);
	    addListeners();
	    // Cell (80, 80) is used throughout this class to end the current edit. JTable stops its
	    // active editor before it rejects a cell past its rows.
	    fieldTable.editCellAt(80, 80);
	    fieldTable.setRowSelectionInterval(0, 0);
	    descriptionArea.requestFocus();
	    fieldTable.invalidate();
	    fieldTable.repaint();
	  } else {
	    fieldTable.requestFocus();
	    fieldTable.setRowSelectionInterval(i, i);
	    fieldTable.setColumnSelectionInterval(1, 1);
	    fieldTable.setEditingColumn(1);
	    fieldTable.setEditingRow(i);
	    fieldTable.editCellAt(i, 1);
	    // Listeners are attached only here, after editCellAt has started an edit on the table.
	    addListeners();
	    fieldTable.getEditorComponent().requestFocus();
	    // Selecting all the text means the first keystroke replaces the old value rather than
	    // adding to it.
	    if(fieldTable.getEditorComponent() instanceof JTextComponent) {
	      ((JTextComponent)fieldTable.getEditorComponent()).requestFocus();
	      ((JTextComponent)fieldTable.getEditorComponent()).selectAll();
	    }
	    // The editor's bounds are given in table coordinates, so scrolling to them brings the
	    // edited cell into view inside the scroll pane.
	    Rectangle rect = new Rectangle(fieldTable.getEditorComponent().getX(),
	        fieldTable.getEditorComponent().getY(),
	        fieldTable.getEditorComponent().getWidth(),
	        fieldTable.getEditorComponent().getHeight());
	    fieldTable.scrollRectToVisible(rect);
	  }
  }

  /**
   * Builds, in order, the header strip, the label/value table, the description area, the vertical
   * split between them and the button row. Every layout constraint and caption is an entry of
   * encodedStrings.
   */
  protected void buildLayout() {
    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.setBorder(Borders.DIALOG_BORDER);
    
    JPanel headerPanel = new GradientPanel(new BorderLayout(),AppSettings.getInstance().getColor(encodedStrings[8]));
    headerPanel.setBorder( new ShadowBorder() );
    headerPanel.add(new JLabel(AppUtil.loadIcon(encodedStrings[10])), encodedStrings[3]);
    mainPanel.add(headerPanel, encodedStrings[12]);
                        //DETAIL VALUE TABLE 
    JPanel lefttablePanel = new JPanel(new BorderLayout() );
    lefttablePanel.setBorder(Borders.EMPTY_BORDER);
    LabeledPanel lp = new LabeledPanel(ResourceStrings2.translate(encodedStrings[13]));
    lp.setBorder(Borders.EMPTY_BORDER);
    lefttablePanel.add(lp);
    columnNames.add(ResourceStrings2.translate(encodedStrings[4]));
    columnNames.add(ResourceStrings2.translate(encodedStrings[0]));
    
    fieldEditor = new ProjectCellEditor2(this, false );
    DefaultTableModel dtm = new DefaultTableModel(rowData, columnNames);
    // controller wraps the plain model and owns the cell editor. Every read and write in this
    // class goes through it, using fixed row numbers in column 1.
    controller = new DetailValueTableModel(this, dtm, fieldEditor);
    fieldTable = new ReorderLockTable(controller);
    fieldTable.setRowHeight(21);
    fieldTable.setDragEnabled(false);
    fieldTable.setAutoscrolls(true);
    fieldTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    fieldTable.getTableHeader().setReorderingAllowed(false);
    // Column 1 holds the values and is the only column given the custom editor. Column 0 keeps the
    // labels.
    fieldTable.getColumnModel().getColumn(1).setPreferredWidth(220); 
    
    fieldTable.getColumnModel().getColumn(1).setCellEditor(fieldEditor);
    fieldTable.setBorder(Borders.DIALOG_BORDER);
    fieldTable.setSelectionListener(this);
    JScrollPane sp = new JScrollPane(fieldTable);
    lp.setContent(sp);
    
    ////////////DESCRIPTION///////////////
    LabeledPanel rpc = new LabeledPanel(ResourceStrings2.translate(encodedStrings[2]));
    rpc.setBorder(Borders.EMPTY_BORDER);
    descriptionArea = new WrappedTextArea();
    JScrollPane scrollPane = new JScrollPane(descriptionArea);
    rpc.setContent(scrollPane);
    
    splitPane = SplitPaneFactory.createSplitPane(JSplitPane.VERTICAL_SPLIT,
            lp, rpc, .2f);
    // Default divider position. open replaces it when an earlier dialog saved one.
    splitPane.setDividerLocation(360);

    saveButton = new JButton(ResourceStrings2.translate(encodedStrings[5]));
    saveButton.setMnemonic('U');
    saveButton.addActionListener(this);
    deleteButton = new JButton(ResourceStrings2.translate(encodedStrings[1]));
    deleteButton.setMnemonic('D');
    deleteButton.addActionListener(this);
    // Next and previous use untranslated captions. actionPerformed compares the action command
    // with those same entries, so a caption and its check must change together.
    nextButton = new JButton(encodedStrings[7]);
    nextButton.addActionListener(this);
    nextButton.setEnabled(false);
    previousButton = new JButton(encodedStrings[9]);
    previousButton.addActionListener(this);
    previousButton.setEnabled(false);
    // Save starts disabled and is enabled only through setModified.
    saveButton.setEnabled(false);
    JPanel buttonPanel = new JPanel( new BorderLayout() );
    JPanel rightButtonPanel = new JPanel( new FlowLayout(FlowLayout.RIGHT) );
    JPanel leftButtonPanel = new JPanel( new FlowLayout(FlowLayout.LEFT) );
    buttonPanel.setBorder(Borders.EMPTY_BORDER);
    leftButtonPanel.add(previousButton);
    leftButtonPanel.add(nextButton);
    rightButtonPanel.add(saveButton);
    rightButtonPanel.add(deleteButton);
    buttonPanel.add(leftButtonPanel, encodedStrings[12]);
    buttonPanel.add(rightButtonPanel, encodedStrings[11]);
    
    JPanel contentPanel = new JPanel( new BorderLayout() );
    
    contentPanel.setBorder( new ShadowBorder());
    contentPanel.add(splitPane, encodedStrings[6]);
    contentPanel.add(buttonPanel, encodedStrings[3]);
    
    mainPanel.add(contentPanel, encodedStrings[6]);
    getContentPane().add(mainPanel);
  }
  
  /**
   * Each handler receives this dialog, so key, mouse and combo events on the table and editor call
   * back into it.
   */
  private void addListeners() {
    fieldTable.addMouseListener(new TableClickHandler(this));
    fieldTable.addKeyListener(new TabKeyNavigator(this));
    fieldEditor.getComponent().addKeyListener(new EditorKeyAdapter2(this));
    fieldEditor.getTypeCombo().addActionListener(new RowChangeActionListener(this));
    fieldEditor.getProjectCombo().addActionListener(new FormSelectionListener(this));
    fieldEditor.getUnitCombo().addActionListener(new TableEditorDialogActionListener(this));
  }

  /**
   * Row 5 is the row readLaborFromForm reads as the group code. The record counts as modified only
   * when the new code differs from the editor's saved company value.
   */
  public void setGroupCode(String selectedGroupCode) {
    controller.setValueAt(selectedGroupCode, 5, 1);
    handler.setText(selectedGroupCode);
    if(!selectedGroupCode.equals(fieldEditor.getSavedCompany())) {
      setModified(true);
    }
  }

  /**
   * Row 6 is read back as the gek code. It is compared with the editor's saved status value to
   * decide whether the record is modified.
   */
  public void setGekCode(String selectedGekCode) {
    controller.setValueAt(selectedGekCode, 6, 1);
    helper.setFieldText(selectedGekCode);
    if(!selectedGekCode.equals(fieldEditor.getSavedStatus())) {
      setModified(true);
    }
  }

  private void addWindowHandler() {
    addWindowListener(new ReportWindowOpenListener(this));
  }

  private void addDescriptionKeyListener() {
    descriptionArea.addKeyListener(new DescriptionKeyListener4(this));
  }
  
  /**
   * Both paths set the save button to match the flag. When the flag is true and total is zero, the
   * title also gets entry 14 after the id.
   */
  void setModified(boolean b) {
    modified = b;
    if(modified) {
      setTitle(ResourceStrings2.translate(encodedStrings[16]) + encodedStrings[15] + laborId + encodedStrings[14]);
      if(total == 0) {
        saveButton.setEnabled(modified);
        return;
      }
    }
    setTitle(ResourceStrings2.translate(encodedStrings[16]) + encodedStrings[15] + laborId + "");
    saveButton.setEnabled(modified);
  }

  /**
   * Fills the table from a record. It walks labels with i and LaborTable.FIELDS with fieldNum,
   * starting at field 1. Every value is read with toString, so a null field value throws here.
   */
  private void showLabor(LaborTable source) {
	int r = total;
    laborId = source.getLaborId();
    rowData.clear();
    int fieldNum = 1;
    int i = 0;
    
    while(i < labels.length) {    
      // A field equal to entry 22 has no label, so fieldNum moves past it and labels and fields
      // stay aligned.
      if(LaborTable.FIELDS[fieldNum].equals(encodedStrings[22])) {
        fieldNum = fieldNum + 1;
      }
      // combo-backed fields still get a table row; the last label gets none
      nextField: {
        comboFields: {
          // The labels for entries 25, 26, 23, 27 and 24 also push their value into the matching
          // combo or text helper. With total zero each then leaves comboFields and still gets a
          // table row.
          if(labels[i].equals(ResourceStrings2.translate(encodedStrings[25]))) {
            fieldEditor.getTypeCombo().setSelectedItem(source.valueForField(LaborTable.FIELDS[fieldNum]).toString());
            if(r == 0) {
              break comboFields;
            }
          }
          if(labels[i].equals(ResourceStrings2.translate(encodedStrings[26]))) {
            handler.setText(source.valueForField(LaborTable.FIELDS[fieldNum]).toString());
            handler.setCaretVisible(false);
            if(r == 0) {
              break comboFields;
            }
          }
          if(labels[i].equals(ResourceStrings2.translate(encodedStrings[23]))) {
            helper.setFieldText(source.valueForField(LaborTable.FIELDS[fieldNum]).toString());
            helper.setCaretVisible(false);
            if(r == 0) {
              break comboFields;
            }
          }
          if(labels[i].equals(ResourceStrings2.translate(encodedStrings[27]))) {
            fieldEditor.getProjectCombo().setSelectedItem(source.valueForField(LaborTable.FIELDS[fieldNum]).toString());
            if(r == 0) {
              break comboFields;
            }
          }
          if(labels[i].equals(ResourceStrings2.translate(encodedStrings[24]))) {
            String selectedUnit = source.valueForField(LaborTable.FIELDS[fieldNum]).toString();
            // Unit values are translated before being selected, so the combo shows the same
            // localized text as its items.
            fieldEditor.getUnitCombo().setSelectedItem(ResourceStrings.translate(selectedUnit));
            if(r == 0) {
              break comboFields;
            }
          }
          // The label for entry 17 uses up one field, and with total zero it leaves nextField
          // without adding a row. The rows after it therefore sit one index lower than their
          // labels, which is the shift focusCategoryRow adjusts for.
          if(labels[i].equals(ResourceStrings2.translate(encodedStrings[17]))) {
            fieldNum = fieldNum + 1;
            if(r == 0) {
              break nextField;
            }
          }
        }
        Vector row = new Vector(2);
        row.add(labels[i]);
        row.add(source.valueForField(LaborTable.FIELDS[fieldNum]).toString());
        rowData.add(row);
        fieldNum = fieldNum + 1;
      }
      i++;
      // With total zero the loop covers every label. Otherwise it ends after the first one.
      if(r != 0) {
    	break;  
      }
    }
    currentLabor = source;
    descriptionArea.setText(source.getDescription());
    // Reset after loading, because the combo and text setters above can trigger change handlers.
    setModified(false);
    fieldTable.invalidate();
    fieldTable.repaint();
  }

  /**
   * The panel's editor table lists the records in order, and its selected row marks the displayed
   * record. For example, with 5 rows and row 4 selected, next turns off and previous turns on.
   */
  private void updateNavButtons() {
	int r = total;  
    DefaultTableModel model = (DefaultTableModel)laborPanel.createEditor().getModel();
    int row = laborPanel.createEditor().getSelectedRow();
    if (row == 0) {
      previousButton.setEnabled(false);
      if(r != 0) {
    	  previousButton.setEnabled(true);  
      }
    } 
    else {
      previousButton.setEnabled(true);
    }
    if (model.getDataVector().size()-1 == row) {
      nextButton.setEnabled(false);
      if(r == 0) {
    	return;  
      }
    } 
    nextButton.setEnabled(true);
  }

  /**
   * Returns true when the caller may go ahead and drop the form's edits, and false to stay on the
   * current record.
   */
  private boolean confirmDiscard() {
    if(!modified)
      return true;

    String message = ResourceStrings2.translate(encodedStrings[30]) + " " + laborId + "\n" +
        ResourceStrings2.translate(encodedStrings[29]);
    int option = JOptionPane.showConfirmDialog(this, message, ResourceStrings2.translate(encodedStrings[28]),
        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
    // Yes saves first. A value that fails to parse makes readLaborFromForm return false, so the
    // dialog stays on the record. The result is true only when the save succeeds and total is
    // zero.
    if(option == JOptionPane.YES_OPTION) {
      // save and continue
      if(readLaborFromForm()) {
        laborPanel.copyLabor(editedLabor);
        updateNavButtons();
        if(total == 0) {
          return true;
        }
      }
      return false;
    } else if(option == JOptionPane.CANCEL_OPTION) {
      return false;
    }

    // No, and also closing the prompt without an answer, continues without saving.
    return true;
  }

  /**
   * Moves to the panel's next row: it checks pending edits, loads that row's record and selects
   * the row. It returns false when it is already at the end, when the user stays, or when the load
   * fails.
   */
  private boolean showNextLabor() {
    if(!confirmDiscard()) {
      return false;
    }
    // get row from tablemodel
    DefaultTableModel model = (DefaultTableModel)laborPanel.createEditor().getModel();
    int nextRow = laborPanel.createEditor().getSelectedRow()+1;
    if(nextRow >= model.getDataVector().size()) {
      // last record in list
      setModified(false);
      // At the end of the list the edits have already been saved or given up in confirmDiscard, so
      // the form is marked clean and editing ends.
      fieldTable.editCellAt(80, 80);
      return false;
    }

    fieldTable.editCellAt(80, 80);
    // Column 0 of the panel's model holds FormattedCellValue cells that carry the id of the source
    // record.
    Long firstId = ((FormattedCellValue)((Vector)model.getDataVector().get(nextRow)).get(0)).getSourceId();
    Session session = LocalDBUtil.currentSession();
    Transaction tx = session.beginTransaction();
    LaborTable laborTable;
    try { 
      // The loaded entity is cloned, so the record shown and edited is a separate object from the
      // one the session manages.
      laborTable = (LaborTable)((LaborTable)session.load(LaborTable.class, firstId)).clone();
      tx.commit();
    } catch(Exception dbe) {
      // On a load failure the transaction is rolled back and the error text is shown, and the
      // current record stays on screen.
      tx.rollback();
      JOptionPane.showMessageDialog(owner, ResourceStrings2.translate(encodedStrings[21]) + "\n" + dbe.getMessage(),
          ResourceStrings2.translate(encodedStrings[20]), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    LocalDBUtil.closeSession();
    showLabor(laborTable);
    // The panel's selection must move before updateNavButtons runs, because that method reads the
    // selected row to decide which buttons to enable.
    laborPanel.createEditor().setRowSelectionInterval(nextRow, nextRow);
    laborPanel.buildContent();
    updateNavButtons();
    fieldTable.requestFocus();
    setModified(false); 
    return true;
  }

  /**
   * Mirrors showNextLabor for the row above. At row 0 it returns false without loading anything.
   */
  private boolean showPreviousLabor() {
    if(!confirmDiscard()) {
      return false;
    }
   // get row from tablemodel
    DefaultTableModel model = (DefaultTableModel)laborPanel.createEditor().getModel();
    int nextRow = laborPanel.createEditor().getSelectedRow()-1;
    if(nextRow < 0) {
      // first record in list
      setModified(false);
      fieldTable.editCellAt(80, 80);
      return false;
    }

    fieldTable.editCellAt(80, 80);
    Long secondId = ((FormattedCellValue)((Vector)model.getDataVector().get(nextRow)).get(0)).getSourceId();
    Session session = LocalDBUtil.currentSession();
    Transaction tx = session.beginTransaction();
    LaborTable laborTable;
    try { 
      laborTable = (LaborTable)((LaborTable)session.load(LaborTable.class, secondId)).clone();
      tx.commit();
    } catch(Exception dbe) {
      tx.rollback();
      JOptionPane.showMessageDialog(owner, ResourceStrings2.translate(encodedStrings[21]) + "\n" + dbe.getMessage(),
          ResourceStrings2.translate(encodedStrings[20]), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    LocalDBUtil.closeSession();
    showLabor(laborTable);
    laborPanel.createEditor().setRowSelectionInterval(nextRow, nextRow);
    laborPanel.buildContent();
    updateNavButtons();
    fieldTable.requestFocus();
    setModified(false); 
    return true;
  }

  /**
   * Builds a fresh record from the table rows, using fixed positions: rows 0 to 2 hold text, rows
   * 3 and 4 the rate and IKA, and rows 5 to 16 the rest. It returns false on a number that will
   * not parse, which leaves editedLabor only partly filled.
   */
  private boolean readLaborFromForm() {
    editedLabor = new LaborTable();
    editedLabor.setLaborId(laborId);
    editedLabor.setTitle((String)controller.getValueAt(0, 1));
    editedLabor.setStateProvince((String)controller.getValueAt(1, 1));
    editedLabor.setUnit((String)controller.getValueAt(2, 1));
    try {
      BigDecimal decimalValue = DBFieldFormatUtil.formatedRateToBigDecimal((String)controller.getValueAt(3, 1));
      editedLabor.setRate(decimalValue);
    } catch(Exception fe) {
      // The warning shows the raw cell text after the entry 18 message, so the user can see which
      // value was rejected.
      JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedStrings[18]) +
      controller.getValueAt(3, 1),
      ResourceStrings2.translate(encodedStrings[19]),
      JOptionPane.WARNING_MESSAGE);
      return false;
    }
    try {
      BigDecimal decimalValue = DBFieldFormatUtil.formatedRateToBigDecimal((String)controller.getValueAt(4, 1));
      editedLabor.setIKA(decimalValue);
    } catch(Exception fe) {
      JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedStrings[18]) +
          controller.getValueAt(4, 1),
          ResourceStrings2.translate(encodedStrings[19]),
          JOptionPane.WARNING_MESSAGE);
      return false;
    }
    BigDecimal val_1 = editedLabor.getIKA();
    BigDecimal val_2 =editedLabor.getRate();
	// The total rate is IKA plus rate, so 3.75 and 12.50 give 16.25. Both were parsed above, so
	// neither can be null here.
	BigDecimal gesamtlohnsatz = val_1.add(val_2);
    editedLabor.setTotalRate(gesamtlohnsatz);
    editedLabor.setGroupCode((String)controller.getValueAt(5, 1));
    editedLabor.setGekCode((String)controller.getValueAt(6, 1));
    editedLabor.setProject((String)controller.getValueAt(7, 1));
    editedLabor.setContactPerson((String)controller.getValueAt(8, 1));
    editedLabor.setPhoneNumber((String)controller.getValueAt(9, 1));
    editedLabor.setMobileNumber((String)controller.getValueAt(10, 1));
    editedLabor.setFaxNumber((String)controller.getValueAt(11, 1));
    editedLabor.setEmail((String)controller.getValueAt(12, 1));
    editedLabor.setAddress((String)controller.getValueAt(13, 1));
    editedLabor.setCity((String)controller.getValueAt(14, 1));
    String localValue = (String)controller.getValueAt(15, 1);
    // The country row shows a localized name, which is mapped back before it is stored.
    editedLabor.setCountry(ResourceStrings.reverseLookup(localValue));
    editedLabor.setNotes((String)controller.getValueAt(16, 1));
    editedLabor.setDescription(descriptionArea.getText());
    // The update time is set on every assembled record, whether or not its fields changed.
    editedLabor.setLastUpdate(new Timestamp(System.currentTimeMillis()));
    return true;
  }

  @Override
  public void actionPerformed(ActionEvent ae) {
	int r = total;  
    int editRow = fieldTable.getSelectedRow();
    // Writes the text still in an open text editor into the model first, so clicking a button
    // while a cell is being typed in still keeps that text.
    if(fieldTable.getEditorComponent() != null && fieldTable.getEditorComponent() instanceof JTextComponent)
    {
      JTextComponent tc = (JTextComponent)fieldTable.getEditorComponent();
      controller.setValueAt(tc.getText(), editRow, 1);
    }
    // Save: on success the panel copies the record and the form is marked clean. On a parse
    // failure all the text is selected so it can be corrected.
    if (ae.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[5]))) {
      if(readLaborFromForm()) {
        laborPanel.copyLabor(editedLabor);
        updateNavButtons();
        setModified(false);
      } else {
        if(fieldTable.getEditorComponent() instanceof JTextComponent) {
          ((JTextComponent)fieldTable.getEditorComponent()).selectAll();
        }
      } 
      SwingUtilities.invokeLater(focusEditorTask);
      if(r == 0) {
    	return;  
      }
    }
    // This command removes nothing here. It drops editedLabor, lets confirmDiscard deal with
    // pending edits, and closes the dialog unless the user chose to stay.
    if (ae.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[1]))) {
      editedLabor = null;

      if(!confirmDiscard()) {
        if(fieldTable.getEditorComponent() instanceof JTextComponent) {
           ((JTextComponent)fieldTable.getEditorComponent()).selectAll();
        }
        SwingUtilities.invokeLater(focusEditorTask);
        return;
      }
      setVisible(false);
      dispose();
      if(r == 0) {
      	return;  
      }
    }
    if (ae.getActionCommand().equals(encodedStrings[7])) {
        editedLabor = null;
        showNextLabor();
        if(r == 0) {
        	return;  
        }
      }
    if (ae.getActionCommand().equals(encodedStrings[9])) {
        editedLabor = null;
        showPreviousLabor();
      }
  }

  @Override
  public void valueChanged(ListSelectionEvent le)
  {
    if( fieldTable.getSelectedColumn() != 1)return;
    if(fieldTable.getEditorComponent() != null && fieldTable.getEditorComponent() instanceof JTextComponent)
    {   JTextComponent tc = (JTextComponent)fieldTable.getEditorComponent();
       tc.requestFocus();
    } 
  }
//Methode Labors bearbeiten
  public static void open(MainFrame owner, LaborTablePanel laborPanel) {
    LaborEditor dialog = new LaborEditor(owner, laborPanel);
    dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    // -1000 means nothing has been saved yet, so buildLayout's default of 360 stays.
    if(savedDividerLocation != -1000) {
      dialog.splitPane.setDividerLocation(savedDividerLocation);
    }
    if(savedSize != null) {
      dialog.setSize(savedSize); 
    }
    if(savedLocation != null) {
      dialog.setLocation(savedLocation);
    }
    dialog.setVisible(true);
    savedSize = dialog.getSize();
    savedLocation = dialog.getLocation();
    savedDividerLocation = dialog.splitPane.getDividerLocation();
  }
  /**
   * XORs each character in place with one of five fixed keys chosen by its position modulo 5, then
   * returns the interned string. The array passed in is overwritten.
   */
  private static String decode(char[] encoded) {
	    int n = encoded.length; // hoisting
	    for (int i = 0; i < n; i++) {
	      switch (i % 5) {
	      case 0:
	        encoded[i] = (char)(encoded[i] ^ '{');
	        break;
	      case 1:
	        encoded[i] = (char)(encoded[i] ^ 'l');
	        break;
	      case 2:
	        encoded[i] = (char)(encoded[i] ^ '{');
	        break;
	      case 3:
	        encoded[i] = (char)(encoded[i] ^ 'w');
	        break;
	      case 4:
	        encoded[i] = (char)(encoded[i] ^ 19);
	        break;
	      }
	    }
	    return new String(encoded).intern();
	  }
  /**
   * A one-character input is XORed with 19 before decode applies its own key. Longer inputs pass
   * through unchanged.
   */
  private static char[] toChars(String string) {
      char[] buffer = string.toCharArray();
      if (buffer.length == 1) {
        buffer[0] ^= 19;
      }
      return buffer;
    }
  /**
   * Captions, messages, layout constraints and command texts, all looked up by index across the
   * class. Entries must keep their positions, because callers refer to them by number.
   */
  private static final String[] encodedStrings = {
	          decode(toChars("")),//0
	          decode(toChars("")),//1
	          decode(toChars("")),//2
	          decode(toChars("")),//3
	          decode(toChars("")),//4
	          decode(toChars("")),//5
	          decode(toChars("")),//6
	          decode(toChars("")),//7
	          decode(toChars("")),//8
	          decode(toChars("")),//9
	          decode(toChars("")),//10
	          decode(toChars("")),//11
	          decode(toChars("")),//12
	          decode(toChars("")),//13
	          decode(toChars("")),//14
	          decode(toChars("")),//15
	          decode(toChars("")),//16
	          decode(toChars("")),//17
	          decode(toChars("")),//18
	          decode(toChars("")),//19
	          decode(toChars("")),//20
	          decode(toChars("")),//21
	          decode(toChars("")),//22
	          decode(toChars("")),//23
	          decode(toChars("")),//24
	          decode(toChars("")),//25
	          decode(toChars("")),//26
	          decode(toChars("")),//27
	          decode(toChars("")),//28
	          decode(toChars("")),//29
	          decode(toChars("")),//30
	  };
}
