/*
 * Modal editor for one GekCodeTable record chosen in a GekCodeEditorPanel. The record's fields are
 * shown as label/value rows in a two-column table, with a separate description text area. The
 * editing flag drives the title and the save button, and confirmDiscard offers to save before the
 * form leaves a changed record. Next and previous read the neighbouring record id from the panel's
 * list model, load and clone that record through a Hibernate session, and reload the form. The
 * static show method restores the size, location and divider position remembered from the last
 * dialog and stores them again afterwards.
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
import galdavex.common.db.local.GekCodeTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class GekCodeDialog2 extends ModalDialog implements ActionListener, ListSelectionListener {
  private Vector columnNames = new Vector(2);
  /**
   * Backing rows for the local DefaultTableModel; loadCode clears and refills this same vector in
   * place instead of replacing it.
   */
  private Vector rows = new Vector(15);
  ReorderLockTable table = null;
  WrappedTextArea descriptionArea = null;
  private JButton saveButton = null;
  private JButton deleteButton = null;
  private JButton nextButton = null;
  private JButton previousButton = null;
  /**
   * Record built from the form by collectFormValues and handed to listPanel.saveRecord; the action
   * handler resets it to null before closing or navigating.
   */
  private GekCodeTable pendingCode = null;
  GekCodeTable loadedCode = null;
  private Long gekCodeId = null;
  private GekCodeEditorPanel listPanel = null;
  private boolean editing = false;
  private String originalGroupCode = null;
  private JSplitPane splitPane = null;
  private CellTextEditor cellEditor = null;
  /**
   * Queued with SwingUtilities.invokeLater after a save or a refused close, so focus is restored
   * once the current event has finished.
   */
  private DeferredEditStarter focusRunnable = new DeferredEditStarter(this);
  private static Dimension lastSize = null;
  private static Point lastLocation = null;
  /**
   * These statics outlive each dialog and are written by show; -1000 marks that no divider
   * position has been stored yet.
   */
  private static int lastDividerLocation = -1000;

  private static final String[] strings =
    new String[] {
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars(""))
    };

  private GekCodeDialog2(MainFrame owner, GekCodeEditorPanel listPanel) {
    super(owner, "");
    this.owner = owner;
    setSize(554, 540);
    setResizable(true);
    this.listPanel = listPanel;
    // Column name selected in the list panel; selectCurrentRow compares it with labels to choose
    // the row where editing starts.
    originalGroupCode = listPanel.getSelectedColumnName();
    GekCodeTable code = listPanel.getSelectedTable();

    // Centres a 554x540 dialog by subtracting half of each size, e.g. on a 1920x1080 screen the
    // corner lands at (960 - 277, 540 - 270) = (683, 270).
    Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation(dimension.width / 2 - 277, dimension.height / 2 - 270);

    // Order matters: buildLayout creates the table, description area and buttons that loadCode,
    // updateButtonStates and setEditing then use.
    buildLayout();
    loadCode(code);
    updateButtonStates();
    setEditing(false);
    addDescriptionKeyListener();
    addWindowCloseListener();
  }
  /**
   * Starts editing column 1 in the row whose label matches originalGroupCode, with its text
   * selected. Without a match it opens and closes the editor on row 0 and leaves focus in the
   * description.
   */
  public void selectCurrentRow() {
    int flag = RuntimeFlags.skipFlag;

    int row = -1;
    // The comparison value is the translated strings[17], the same label loadCode leaves out of
    // the table rows.
    if (
      originalGroupCode != null
        && !originalGroupCode.equals(ResourceStrings2.translate(strings[17]))
    ) {
      int index = 0;
      while (index < labels.length) {
        if (labels[index].equals(originalGroupCode)) {
          if (index > 4) {
            row = index - 1;
            if (flag != 0) {
              if (flag != 0) {
                row = index;
              }
            }
          } else {
            row = index;
          }
        }
        ++index;
        if (flag != 0) {
          break;
        }
      }
    }
    // No row was found, either because there is no group code or because no label matched.
    if (row == -1) {
      table.requestFocus();
      table.setRowSelectionInterval(0, 0);
      table.setColumnSelectionInterval(1, 1);
      table.setEditingColumn(1);
      table.setEditingRow(0);
      table.editCellAt(0, 1);
      // Listeners are attached only after the first editCellAt, in both branches.
      addTableListeners();
      // targets a cell outside the table so that editing stops
      table.editCellAt(80, 80);
      table.setRowSelectionInterval(0, 0);

      descriptionArea.requestFocus();
      table.invalidate();
      table.repaint();
      return;
    }
    table.requestFocus();
    table.setRowSelectionInterval(row, row);
    table.setColumnSelectionInterval(1, 1);
    table.setEditingColumn(1);
    table.setEditingRow(row);
    table.editCellAt(row, 1);
    addTableListeners();
    table.getEditorComponent().requestFocus();

    // Selecting all of the editor's text means the first keystroke replaces the current value.
    if (table.getEditorComponent() instanceof JTextComponent) {
      JTextComponent jTextComponent =
        (JTextComponent) table.getEditorComponent();
      jTextComponent.requestFocus();
      jTextComponent.selectAll();
    }
  }
  /**
   * Builds the widget tree: a gradient header with an icon, a vertical split with the field table
   * above the description, and a button bar. BorderLayout positions come from entries of strings.
   */
  protected void buildLayout() {
    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.setBorder(Borders.DIALOG_BORDER);

    JPanel headerPanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(strings[8]));

    headerPanel.setBorder(new ShadowBorder());

    headerPanel.add(new JLabel(AppUtil.loadIcon(strings[11])), strings[12]);

    mainPanel.add(headerPanel, strings[7]);

    JPanel tableHolder = new JPanel(new BorderLayout());
    tableHolder.setBorder(Borders.EMPTY_BORDER);

    LabeledPanel fieldsPanel =
      new LabeledPanel(ResourceStrings2.translate(strings[15]));
    fieldsPanel.setBorder(Borders.EMPTY_BORDER);
    tableHolder.add(fieldsPanel);

    columnNames.add(ResourceStrings2.translate(strings[14]));
    columnNames.add(ResourceStrings2.translate(strings[10]));
    cellEditor = new CellTextEditor(this);
    DefaultTableModel model =
      new DefaultTableModel(rows, columnNames);
    // The table works on controller, which wraps the plain model and cellEditor; collectFormValues
    // and actionPerformed read and write values through it.
    controller = new ForwardingTableModel2(this,model,cellEditor);
    table = new ReorderLockTable(controller);
    table.setRowHeight(21);
    table.setDragEnabled(false);
    table.setAutoscrolls(true);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getTableHeader().setReorderingAllowed(false);
    // Column 1 holds the values: it is the wider column and the only one given cellEditor.
    table.getColumnModel().getColumn(1).setPreferredWidth(220);
    table.getColumnModel().getColumn(1).setCellEditor(cellEditor);
    table.setBorder(Borders.DIALOG_BORDER);

    // Row selection changes reach valueChanged through this listener.
    table.setSelectionListener(this);

    JScrollPane scrollPane = new JScrollPane(table);
    fieldsPanel.setContent(scrollPane);

    LabeledPanel descriptionPanel =
      new LabeledPanel(ResourceStrings2.translate(strings[6]));
    descriptionPanel.setBorder(Borders.EMPTY_BORDER);

    descriptionArea = new WrappedTextArea();
    JScrollPane descriptionScrollPane = new JScrollPane(descriptionArea);
    descriptionPanel.setContent(descriptionScrollPane);

    splitPane =
      SplitPaneFactory.createSplitPane(
        JSplitPane.VERTICAL_SPLIT,
        fieldsPanel,
        descriptionPanel,
        0.2F);
    // Initial divider position; show may replace it with the last remembered one.
    splitPane.setDividerLocation(360);

    saveButton = new JButton(ResourceStrings2.translate(strings[16]));
    saveButton.setMnemonic('U');
    saveButton.addActionListener(this);

    deleteButton = new JButton(ResourceStrings2.translate(strings[9]));
    deleteButton.setMnemonic('D');
    deleteButton.addActionListener(this);
    nextButton = new JButton(strings[13]);
    nextButton.addActionListener(this);
    // Next, previous and save start disabled; the constructor's later calls to updateButtonStates
    // and setEditing set their real state.
    nextButton.setEnabled(false);
    previousButton = new JButton(strings[4]);
    previousButton.addActionListener(this);
    previousButton.setEnabled(false);
    saveButton.setEnabled(false);

    JPanel buttonPanel = new JPanel(new BorderLayout());
    JPanel rightButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JPanel leftButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));

    buttonPanel.setBorder(Borders.EMPTY_BORDER);

    leftButtons.add(previousButton);
    leftButtons.add(nextButton);
    rightButtons.add(saveButton);
    rightButtons.add(deleteButton);
    buttonPanel.add(leftButtons, strings[7]);
    // Previous and next sit on the left of the button bar; save and the close button sit on the
    // right.
    buttonPanel.add(rightButtons, strings[5]);

    JPanel contentPanel = new JPanel(new BorderLayout());

    contentPanel.setBorder(new ShadowBorder());
    contentPanel.add(splitPane, strings[3]);
    contentPanel.add(buttonPanel, strings[12]);

    mainPanel.add(contentPanel, strings[3]);

    getContentPane().add(mainPanel);
  }

  /**
   * Called from selectCurrentRow, after the table editor has been opened once.
   */
  private void addTableListeners() {
    table.addMouseListener(new EditorFocusMouseListener2(this));
    table.addKeyListener(new TableEditorKeyAdapter3(this));
    cellEditor.getComponent().addKeyListener(
      new ColumnEditKeyListener(this));
  }

  private void addWindowCloseListener() {
    addWindowListener(new ManagerWindowOpenListener(this));
  }
  private void addDescriptionKeyListener() {
    descriptionArea.addKeyListener(new DescriptionKeyListener10(this));
  }
  /**
   * Stores the editing state, which confirmDiscard checks. The title shows the record id, and
   * strings[2] is appended only while editing and RuntimeFlags.skipFlag is 0. Every path ends with
   * the save button enabled exactly when editing is true.
   */
  void setEditing(boolean flag) {
    editing = flag;
    if (editing) {
      super.setTitle(
        ResourceStrings2.translate(strings[0]) + strings[1] + gekCodeId + strings[2]);
      if (RuntimeFlags.skipFlag == 0) {
        saveButton.setEnabled(editing);
        return;
      }
    }
    super.setTitle(ResourceStrings2.translate(strings[0]) + strings[1] + gekCodeId + "");
    saveButton.setEnabled(editing);
  }
  /**
   * Fills the rows from a record: label i is paired with field FIELDS[i + 1], so label 0 shows
   * FIELDS[1] and FIELDS[0] is never shown.
   */
  private void loadCode(GekCodeTable code) {
    int flag = RuntimeFlags.skipFlag;
    gekCodeId = code.getGekCodeId();

    rows.clear();

    int index = 0;
    while (index < labels.length) {
      Vector vector = new Vector(2);
      vector.add(labels[index]);
      vector.add(
        code
          .valueForField(GekCodeTable.FIELDS[index + 1])
          .toString());
      // The row labelled with translated strings[17] is skipped, so table row numbers can run
      // lower than label indexes.
      if (!labels[index].equals(ResourceStrings2.translate(strings[17]))) {
        rows.add(vector);
      }
      ++index;
      if (flag != 0) {
        break;
      }
    }

    // The description goes straight into the text area, and setEditing(false) marks the freshly
    // loaded record as unchanged.
    loadedCode = code;
    descriptionArea.setText(code.getDescription());
    setEditing(false);
    table.invalidate();
    table.repaint();
  }
  /**
   * Enables navigation from the list panel's own selection. Previous is off on row 0 and next is
   * off on the last row. For example, with 5 rows and row 4 selected, 5 - 1 == 4 disables next.
   * With no selection (-1) both stay on.
   */
  private void updateButtonStates() {
    int flag = RuntimeFlags.skipFlag;

    DefaultTableModel model =
      (DefaultTableModel) listPanel.createEditor().getModel();
    int selectedRow = listPanel.createEditor().getSelectedRow();
    int rowCount = model.getDataVector().size();
    if (selectedRow == 0) {
      previousButton.setEnabled(false);
      if (flag != 0) {
        previousButton.setEnabled(true);
      }
    } else {
      previousButton.setEnabled(true);
    }

    if (rowCount - 1 == selectedRow) {
      nextButton.setEnabled(false);
      if (flag != 0) {
        nextButton.setEnabled(true);
      }
    } else {
      nextButton.setEnabled(true);
    }
  }

  /**
   * Decides whether the form may leave the current record. It returns true when nothing is being
   * edited, when the answer is No, or when the question window is closed. It also returns true
   * after a Yes whose saveRecord succeeds and refreshes the buttons. Cancel or a failed save
   * returns false and keeps the record.
   */
  private boolean confirmDiscard() {
    if (!editing) {
      return true;
    }
    int answer =
      JOptionPane.showConfirmDialog(
        this,
        ResourceStrings2.translate(strings[18])
          + " "
          + gekCodeId
          + "\n"
          + ResourceStrings2.translate(strings[20]),
        ResourceStrings2.translate(strings[19]),
        JOptionPane.YES_NO_CANCEL_OPTION,
        JOptionPane.INFORMATION_MESSAGE);
    if (answer == JOptionPane.YES_OPTION) {
      if (collectFormValues()) {
        int flag = RuntimeFlags.skipFlag;
        if (listPanel.saveRecord(pendingCode)) {
          updateButtonStates();
          if (flag == 0) {
            return true;
          }
        }
        return false;
      }
      return false;
    }
    if (answer == JOptionPane.CANCEL_OPTION) {
      return false;
    }
    return true;
  }

  /**
   * Moves to the next row of the list panel once confirmDiscard allows it. The record id comes
   * from column 0 of that row, and the record is loaded in its own transaction before the form and
   * list selection are updated.
   */
  private boolean moveToNext() {
    if (!confirmDiscard()) {
      return false;
    }
    DefaultTableModel model =
      (DefaultTableModel) listPanel.createEditor().getModel();
    int targetRow = listPanel.createEditor().getSelectedRow() + 1;
    int rowCount = model.getDataVector().size();
    // At the last row the target equals rowCount, e.g. 5 rows with row 4 selected gives 5. Editing
    // then stops and nothing moves.
    if (targetRow >= rowCount) {
      setEditing(false);
      table.editCellAt(80, 80);

      return false;
    }
    // A cell far outside the table is targeted so that the open cell editor stops before the form
    // is reloaded.
    table.editCellAt(80, 80);

    Object entry = null;
    FormattedCellValue cellValue =
      (FormattedCellValue) ((Vector) model
        .getDataVector()
        .get(targetRow))
        .get(0);
    Long codeId = cellValue.getSourceId();
    Session session = LocalDBUtil.currentSession();
    Transaction transaction = session.beginTransaction();
    GekCodeTable nextCode;
    try {
      GekCodeTable loaded =
        (GekCodeTable) session.load(GekCodeTable.class, codeId);

      // The form gets a clone, not the instance returned by the session.
      loaded = (GekCodeTable) loaded.clone();
      nextCode = loaded;
      transaction.commit();
    } catch (Exception exception) {
      // On a load error the transaction is rolled back, the error text is shown, and the form
      // keeps the old record.
      transaction.rollback();
      JOptionPane.showMessageDialog(
        owner,
        ResourceStrings2.translate(strings[22]) + "\n" + exception.getMessage(),
        ResourceStrings2.translate(strings[21]),
        JOptionPane.ERROR_MESSAGE);
      return false;
    }
    LocalDBUtil.closeSession();
    loadCode(nextCode);

    // Moving the list selection to targetRow makes later updateButtonStates calls and navigation
    // count from the new row.
    listPanel.createEditor().setRowSelectionInterval(targetRow, targetRow);
    listPanel.buildContent();
    updateButtonStates();
    table.requestFocus();
    setEditing(false);

    return true;
  }

  /**
   * Mirrors moveToNext one row up: at row 0 the target is -1, so editing stops and nothing moves.
   */
  private boolean moveToPrevious() {
    if (!confirmDiscard()) {
      return false;
    }
    DefaultTableModel model =
      (DefaultTableModel) listPanel.createEditor().getModel();
    int targetRow = listPanel.createEditor().getSelectedRow() - 1;

    if (targetRow < 0) {
      setEditing(false);
      table.editCellAt(80, 80);

      return false;
    }
    // Ends any open cell edit before the form is reloaded.
    table.editCellAt(80, 80);

    Object entry = null;
    FormattedCellValue cellValue =
      (FormattedCellValue) ((Vector) model
        .getDataVector()
        .get(targetRow))
        .get(0);
    Long codeId = cellValue.getSourceId();
    Session session = LocalDBUtil.currentSession();
    Transaction transaction = session.beginTransaction();
    GekCodeTable previousCode;
    try {
      GekCodeTable loaded =
        (GekCodeTable) session.load(GekCodeTable.class, codeId);

      loaded = (GekCodeTable) loaded.clone();
      previousCode = loaded;
      transaction.commit();
    } catch (Exception exception) {
      transaction.rollback();
      JOptionPane.showMessageDialog(
        owner,
        ResourceStrings2.translate(strings[22]) + "\n" + exception.getMessage(),
        ResourceStrings2.translate(strings[21]),
        JOptionPane.ERROR_MESSAGE);
      return false;
    }
    LocalDBUtil.closeSession();
    // The form is refilled only after the load has committed, and only then are the list selection
    // and buttons updated.
    loadCode(previousCode);

    listPanel.createEditor().setRowSelectionInterval(targetRow, targetRow);
    listPanel.buildContent();
    updateButtonStates();
    table.requestFocus();
    setEditing(false);

    return true;
  }

  /**
   * Builds a fresh record from column 1 of table rows 0, 1 and 2, plus the description, stamped
   * with the current time. Fields are read by row position, so this relies on the row order that
   * loadCode produced. It returns true on every path.
   */
  private boolean collectFormValues() {
    pendingCode = new GekCodeTable();
    pendingCode.setGekCodeId(gekCodeId);
    pendingCode.setGroupCode((String) controller.getValueAt(0, 1));
    pendingCode.setTitle((String) controller.getValueAt(1, 1));
    pendingCode.setNotes((String) controller.getValueAt(2, 1));
    pendingCode.setDescription(descriptionArea.getText());
    pendingCode.setLastUpdate(new Timestamp(System.currentTimeMillis()));
    return true;
  }

  /**
   * Copies the open cell editor's text into column 1 of the selected row first, so a value still
   * being typed is included. It then compares the action command with each button's text to pick
   * the action.
   */
  @Override
  public void actionPerformed(ActionEvent actionevent) {
    int flag = RuntimeFlags.skipFlag;

    int selectedRow = table.getSelectedRow();
    if (
      table.getEditorComponent() != null
        && table.getEditorComponent() instanceof JTextComponent
    ) {
      JTextComponent jTextComponent =
        (JTextComponent) table.getEditorComponent();
      String text = jTextComponent.getText();
      controller.setValueAt(text, selectedRow, 1);
    }
    if (
      actionevent.getActionCommand().equals(ResourceStrings2.translate(strings[16]))
    ) {
      // After a successful save the editing state is cleared. If the save fails, the open cell's
      // text is selected instead. In both cases focusRunnable is queued afterwards.
      saveBlock: {
        if (collectFormValues()) {
          if (listPanel.saveRecord(pendingCode)) {
            updateButtonStates();
            setEditing(false);
            if (flag == 0) {
              break saveBlock;
            }
          }
          if (!(table.getEditorComponent() instanceof JTextComponent)) {
            break saveBlock;
          }
          JTextComponent jTextComponent =
            (JTextComponent) table.getEditorComponent();
          jTextComponent.selectAll();

          if (flag == 0) {
            break saveBlock;
          }
        }
        if (table.getEditorComponent() instanceof JTextComponent) {
          JTextComponent jTextComponent =
            (JTextComponent) table.getEditorComponent();
          jTextComponent.selectAll();
        }
      }
      SwingUtilities.invokeLater(focusRunnable);
      if (flag == 0) {
        return;
      }
    }

    // The close button asks confirmDiscard first. If that refuses, the dialog stays open with the
    // cell text selected and focus restored later; otherwise it hides and disposes.
    if (
      actionevent.getActionCommand().equals(ResourceStrings2.translate(strings[9]))
    ) {
      pendingCode = null;
      if (!confirmDiscard()) {
        if (table.getEditorComponent() instanceof JTextComponent) {
          JTextComponent jTextComponent =
            (JTextComponent) table.getEditorComponent();
          jTextComponent.selectAll();
        }
        SwingUtilities.invokeLater(focusRunnable);
        return;
      }
      setVisible(false);
      dispose();
      if (flag == 0) {
        return;
      }
    }
    // Next and previous clear pendingCode, then delegate to moveToNext and moveToPrevious, which
    // run their own unsaved-change check.
    if (actionevent.getActionCommand().equals(strings[13])) {
      pendingCode = null;
      moveToNext();
      if (flag == 0) {
        return;
      }
    }
    if (actionevent.getActionCommand().equals(strings[4])) {
      pendingCode = null;
      moveToPrevious();
    }
  }

  /**
   * Reacts only when column 1 is selected, moving focus into the open text editor so that typing
   * goes to the cell.
   */
  @Override
  public void valueChanged(ListSelectionEvent listselectionevent) {
    if (table.getSelectedColumn() != 1) {
      return;
    }
    if (
      table.getEditorComponent() != null
        && table.getEditorComponent() instanceof JTextComponent
    ) {
      JTextComponent jTextComponent =
        (JTextComponent) table.getEditorComponent();
      jTextComponent.requestFocus();
    }
  }

  /**
   * Creates the dialog and applies the remembered divider, size and location over the
   * constructor's defaults before showing it. It reads them back afterwards for the next call.
   */
  public static void show(
    MainFrame frame,
    GekCodeEditorPanel listPanel) {
    GekCodeDialog2 dialog = new GekCodeDialog2(frame, listPanel);
    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    // -1000 means no divider position has been stored yet.
    if (lastDividerLocation != -1000) {
      dialog.splitPane.setDividerLocation(lastDividerLocation);
    }
    if (lastSize != null) {
      dialog.setSize(lastSize);
    }
    if (lastLocation != null) {
      dialog.setLocation(lastLocation);
    }
    dialog.setVisible(true);
    lastSize = dialog.getSize();
    lastLocation = dialog.getLocation();
    lastDividerLocation = dialog.splitPane.getDividerLocation();
  }

  // first step of the string decoding: a single character gets its own xor
  private static char[] toXorChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length == 1) {
      // A one-character input gets 85 here and 21 ('\025') at index 0 in xorDecode, a combined key
      // of 85 ^ 21 = 64.
      chars[0] ^= 85;
    }
    return chars;
  }

  // xors every character with a five-value rotating key
  private static String xorDecode(char[] chars) {
    int length = chars.length;
    char[] source = chars;
    for (int index = 0; (length = length) > index; ++index) {
      char[] target = source;
      int position = index;
      char value = target[position];
      char key;
      // The key is chosen by index mod 5, so index 7 takes '5' and index 8 takes 'B'.
      switch (index % 5) {
        case 0:
          key = '\025';
          break;
        case 1:
          key = ',';
          break;
        case 2:
          key = '5';
          break;
        case 3:
          key = 'B';
          break;
        default:
          key = 'U';
          break;
      }
      target[position] = (char) (value ^ key);
    }
    // Interning lets decoded strings with equal text share one instance.
    return new String(source).intern();
  }
}
