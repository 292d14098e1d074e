/*
 * Lets the user pick, edit, save and delete named row filters stored in a local Hibernate
 * database, and turns the chosen one into a where clause. On construction the default filter is
 * loaded, or created with one property per field, into the shared rows vector; the table model is
 * then built on those rows, with columns for field, restriction and a use checkbox. The toolbar
 * buttons and the combo box change which filter is stored and shown, and each database action
 * opens a session, commits or rolls back, and closes it. Find walks the checked rows into
 * whereClause, and showDialog returns that clause with the selected filter name.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.FilterPropertyTable;
import galdavex.common.db.local.FilterTable;
import galdavex.common.db.local.SubcontractorTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * One instance is kept in the static instance field and reused by showDialog, so the table rows,
 * flags and combo box contents carry over from one showing to the next.
 */
public class FilterManagerDialog extends OwnedDialogWithTitle implements ActionListener, ListSelectionListener {
  ReorderLockTable filterTable = null;
  CheckBoxColumnTableModel filterTableModel = null;
  /**
   * Header labels for the three table columns, filled in buildUi in the order field, restriction,
   * use.
   */
  private Vector columnNames = new Vector(3);
  /**
   * Each element is a three-element Vector of field, restriction and use text; loadFilters fills
   * it, the table model is built on it, and renameFilter and buildWhereClause both walk it.
   */
  Vector rows = new Vector(16);
  private JButton findButton = null;
  private JButton cancelButton = null;
  private JButton renameButton = null;
  private JButton newButton = null;
  private JButton saveButton = null;
  private JButton deleteButton = null;
  private FilterComboBox9 filterComboBox = null;
  /**
   * Result handed back by showDialog; it stays null unless Find built a clause, and Cancel sets it
   * back to null.
   */
  private String whereClause = null;
  /**
   * When true, updateTitle enables the save button; the create, rename and delete actions reset it
   * to false.
   */
  boolean selectionChanged = false;
  /**
   * Set by valueChanged on every selection change and cleared after each successful create, rename
   * or delete.
   */
  boolean cellEdited = false;
  /**
   * Guards addEditorKeyListener so the key listener is attached to the editor only once.
   */
  private boolean keyListenerAdded = false;
  private static FilterManagerDialog instance = null;

  /**
   * Private so that showDialog is the only way to build the dialog. loadFilters must run before
   * buildUi because the table model is built from rows, and updateTitle must come after buildUi
   * because it reads the combo box and the save button.
   */
  private FilterManagerDialog(MainFrame mainframe) {
    super(mainframe, ResourceStrings2.translate(FilterManagerDialog.strings[66]));
    // The 554 by 524 size matches the offsets below: half of 554 is 277 and half of 524 is 262, so
    // the dialog's centre lands on the screen's centre.
    super.setSize(554, 524);
    super.setResizable(true);
    Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
    super.setLocation(dimension.width / 2 - 277, dimension.height / 2 - 262);
    loadFilters();
    buildUi();
    updateTitle();
    super.addWindowListener(new TableOpenedWindowListener2(this));
  }

  /**
   * Attaches one EditorKeyListener to the table's current editor component; later calls return at
   * once because of the flag, even if the editor component is a different one by then.
   */
  final void addEditorKeyListener() {
    if (keyListenerAdded)
      return;
    keyListenerAdded = true;
    filterTable.getEditorComponent().addKeyListener(new EditorKeyListener(this));
  }

  /**
   * Lays out the icon header, the filter toolbar, the table in a scroll pane and the Cancel and
   * Find buttons, and creates every button and the combo box that the other methods use.
   */
  protected void buildUi() {
    int i = OwnedDialogWithTitle.exitCode;
    JPanel jpanel = new JPanel(new BorderLayout());
    jpanel.setBorder(Borders.DIALOG_BORDER);
    JPanel jpanel1 = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(FilterManagerDialog.strings[56]));
    jpanel1.setBorder(new ShadowBorder());
    JLabel jlabel1 = new JLabel(AppUtil.loadIcon(FilterManagerDialog.strings[64]));
    jpanel1.add(jlabel1, FilterManagerDialog.strings[61]);
    jpanel.add(jpanel1, FilterManagerDialog.strings[65]);
    JPanel jpanel2 = new JPanel(new BorderLayout());
    jpanel2.setBorder(Borders.EMPTY_BORDER);
    LabeledPanel labeledpanel = new LabeledPanel(ResourceStrings2.translate(FilterManagerDialog.strings[62]));
    labeledpanel.setBorder(Borders.EMPTY_BORDER);
    JPanel jpanel5 = new JPanel(new BorderLayout());
    jpanel5.setBorder(Borders.DLU2_BORDER);
    saveButton = new JButton("");
    saveButton.setEnabled(false);
    saveButton.addActionListener(this);
    deleteButton = new JButton("");
    deleteButton.addActionListener(this);
    newButton = new JButton("");
    newButton.addActionListener(this);
    renameButton = new JButton("");
    renameButton.addActionListener(this);
    filterComboBox = new FilterComboBox9(this);
    JToolBar jtoolbar = new JToolBar();
    jtoolbar.setFloatable(false);
    jtoolbar.setRollover(true);
    jtoolbar.setBorderPainted(false);
    JPanel jpanel6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    jtoolbar.add(filterComboBox);
    jtoolbar.add(jpanel6);
    // The delete, save and rename buttons go on the toolbar only when the node of desktop panel 55
    // is selected; they are still created and wired either way, so the other methods can enable or
    // disable them.
    if (((SubcontractorPanel) owner.getDesktop().getPanel((byte) 55)).getNode().isSelected()) {
      jtoolbar.add(deleteButton);
      jtoolbar.add(saveButton);
      jtoolbar.add(renameButton);
    }
    jpanel5.add(jtoolbar, FilterManagerDialog.strings[60]);
    jpanel2.add(labeledpanel, FilterManagerDialog.strings[60]);
    columnNames.add(ResourceStrings2.translate(FilterManagerDialog.strings[59]));
    columnNames.add(ResourceStrings2.translate(FilterManagerDialog.strings[58]));
    columnNames.add(ResourceStrings2.translate(FilterManagerDialog.strings[63]));
    // rows must already be filled here, since the table shows the data the model is built from.
    DefaultTableModel defaulttablemodel = new DefaultTableModel(rows, columnNames);
    filterTableModel = new CheckBoxColumnTableModel(this, defaulttablemodel);
    filterTable = new ReorderLockTable(filterTableModel);
    filterTable.setDragEnabled(false);
    filterTable.setAutoscrolls(true);
    filterTable.setRowHeight(21);
    // Column 2 holds the use flag, edited with a checkbox and drawn by CheckBoxCellRenderer2,
    // while columns 0 and 1 keep the default text editing.
    filterTable.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JCheckBox("", false)));
    filterTable.getColumnModel().getColumn(2).setCellRenderer(new CheckBoxCellRenderer2(this));
    // Single selection keeps getSelectedRow pointing at the one row whose editor text the other
    // methods copy back into column 1.
    filterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    filterTable.getTableHeader().setReorderingAllowed(false);
    filterTable.getColumnModel().getColumn(0).setPreferredWidth(160);
    filterTable.getColumnModel().getColumn(1).setPreferredWidth(195);
    filterTable.getColumnModel().getColumn(2).setPreferredWidth(55);
    filterTable.setSelectionListener(this);
    JPanel jpanel7 = new JPanel(new BorderLayout());
    jpanel7.setBorder(Borders.EMPTY_BORDER);
    jpanel7.add(jpanel5, FilterManagerDialog.strings[57]);
    JScrollPane jscrollpane = new JScrollPane(filterTable);
    jpanel7.add(jscrollpane, FilterManagerDialog.strings[60]);
    labeledpanel.setContent(jpanel7);
    findButton = new JButton(ResourceStrings2.translate(FilterManagerDialog.strings[40]));
    findButton.setMnemonic('F');
    findButton.addActionListener(this);
    cancelButton = new JButton(ResourceStrings2.translate(FilterManagerDialog.strings[41]));
    cancelButton.setMnemonic('C');
    cancelButton.addActionListener(this);
    JPanel jpanel8 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    jpanel8.setBorder(Borders.EMPTY_BORDER);
    jpanel8.add(cancelButton);
    jpanel8.add(findButton);
    JPanel jpanel9 = new JPanel(new BorderLayout());
    jpanel9.setBorder(new ShadowBorder());
    jpanel9.add(labeledpanel, FilterManagerDialog.strings[60]);
    jpanel9.add(jpanel8, FilterManagerDialog.strings[61]);
    jpanel.add(jpanel9, FilterManagerDialog.strings[60]);
    filterComboBox.setSelectedItem(ResourceStrings2.translate(FilterManagerDialog.strings[43]));
    super.getContentPane().add(jpanel);
    // The combo box becomes its own listener only after the initial setSelectedItem above, so
    // choosing the default filter during construction does not reach that listener.
    filterComboBox.addActionListener(filterComboBox);
    if (LabeledPanel.inverted)
      exitCode = ++i;
  }

  /**
   * Refreshes the save button and the title: the button is enabled only while selectionChanged is
   * true, and the title is the translated dialog name, a separator string and the name of the
   * selected filter.
   */
  final void updateTitle() {
    String s = filterComboBox.getSelectedItem().toString();
    String s1 = "";
    if (selectionChanged) {
      s1 = "";
      saveButton.setEnabled(true);
      if (exitCode != 0)
        saveButton.setEnabled(false);
    } else {
      saveButton.setEnabled(false);
    }
    super.setTitle(ResourceStrings2.translate(FilterManagerDialog.strings[66]) + FilterManagerDialog.strings[67] + s + s1 + "");
  }

  /**
   * Fills rows from the default filter. A count query by the default name decides the path: zero
   * means the filter is built and saved here, otherwise its id is queried and the entity loaded.
   * It returns false after a rollback if anything throws, and true once the rows are copied and
   * the session closed.
   */
  private boolean loadFilters() {
    int i = OwnedDialogWithTitle.exitCode;
    Session session = LocalDBUtil.currentSession();
    Transaction transaction = session.beginTransaction();
    try {
      // The first result of the count query is read as an Integer; j is the number of stored
      // filters with the default name.
      int j = ((Integer) session.createQuery(FilterManagerDialog.strings[42] + ResourceStrings2.translate(FilterManagerDialog.strings[43]) + "").iterate().next()).intValue();
      FilterTable filtertable;
      if (j == 0) {
        // No default filter stored yet: create it with one property per field
        filtertable = new FilterTable();
        // The property order set up here is the row order in the table: the field of strings[13],
        // one property per entry of labels (with an extra strings[15] property right after the
        // strings[10] label), the field of strings[14], and last a date-based property. With three
        // labels, one of them the strings[10] label, that gives 1 + 3 + 1 + 1 + 1 = 7 rows.
        FilterPropertyTable filterpropertytable0 = null;
        filtertable.setFilterName(ResourceStrings2.translate(FilterManagerDialog.strings[43]));
        filtertable.setFilterPropertyList(new Vector());
        filtertable.setFilterType(FilterManagerDialog.strings[32]);
        // The filter is saved before its properties are attached and again once they are all
        // added.
        session.save(filtertable);
        filterpropertytable0 = new FilterPropertyTable();
        filterpropertytable0.setField(ResourceStrings2.translate(FilterManagerDialog.strings[13]));
        filterpropertytable0.setRestriction(FilterManagerDialog.strings[44]);
        filterpropertytable0.setUse(new Boolean(false));
        session.save(filterpropertytable0);
        filtertable.getFilterPropertyList().add(filterpropertytable0);
        for (int k = 0; k < labels.length; k++) {
          FilterPropertyTable filterpropertytable1 = new FilterPropertyTable();
          filterpropertytable1.setField(labels[k]);
          if (labels[k].equals(ResourceStrings2.translate(FilterManagerDialog.strings[19]))) {
            filterpropertytable1.setRestriction("");
            if (i != 0)
              filterpropertytable1.setRestriction("");
          } else {
            filterpropertytable1.setRestriction("");
          }
          filterpropertytable1.setUse(new Boolean(false));
          session.save(filterpropertytable1);
          filtertable.getFilterPropertyList().add(filterpropertytable1);
          if (labels[k].equals(ResourceStrings2.translate(FilterManagerDialog.strings[10]))) {
            FilterPropertyTable filterpropertytable2 = new FilterPropertyTable();
            filterpropertytable2.setField(ResourceStrings2.translate(FilterManagerDialog.strings[15]));
            filterpropertytable2.setRestriction("");
            filterpropertytable2.setUse(new Boolean(false));
            session.save(filterpropertytable2);
            filtertable.getFilterPropertyList().add(filterpropertytable2);
          }
          if (i != 0)
            break;
        }

        filterpropertytable0 = new FilterPropertyTable();
        filterpropertytable0.setField(ResourceStrings2.translate(FilterManagerDialog.strings[14]));
        filterpropertytable0.setRestriction("");
        filterpropertytable0.setUse(new Boolean(false));
        session.save(filterpropertytable0);
        filtertable.getFilterPropertyList().add(filterpropertytable0);
        session.save(filtertable);
        // The restriction of this last property joins strings[33], the period key for today and
        // strings[27] with today formatted by the strings[35] pattern, so it depends on the date
        // the filter is created.
        SimpleDateFormat simpledateformat = new SimpleDateFormat(FilterManagerDialog.strings[35]);
        Date date = new Date();
        String s = simpledateformat.format(date);
        String s1 = AppUtil.getPeriodKey(new Date());
        filterpropertytable0 = new FilterPropertyTable();
        filterpropertytable0.setField(ResourceStrings2.translate(FilterManagerDialog.strings[28]));
        filterpropertytable0.setRestriction(FilterManagerDialog.strings[33] + s1 + FilterManagerDialog.strings[27] + s);
        filterpropertytable0.setUse(new Boolean(false));
        session.save(filterpropertytable0);
        filtertable.getFilterPropertyList().add(filterpropertytable0);
      } else {
        // When a default filter already exists, its id is looked up by name as a Long and the
        // entity is loaded by that id.
        Long long1 = (Long) session.createQuery(FilterManagerDialog.strings[31] + ResourceStrings2.translate(FilterManagerDialog.strings[43]) + "").iterate().next();
        filtertable = (FilterTable) session.load(FilterTable.class, long1);
      }
      transaction.commit();
      // The properties are copied into rows after the commit but before closeSession, while the
      // session that loaded the filter is still open.
      Iterator iterator = filtertable.getFilterPropertyList().iterator();
      while (iterator.hasNext()) {
        FilterPropertyTable filterpropertytable = (FilterPropertyTable) iterator.next();
        Vector vector = new Vector(3);
        vector.add(filterpropertytable.getField());
        vector.add(filterpropertytable.getRestriction());
        // The use flag is stored in the row as the text of the Boolean; renameFilter turns it back
        // with new Boolean(String).
        vector.add(filterpropertytable.getUse().toString());
        rows.add(vector);
        if (i != 0)
          break;
      }

    } catch (Exception exception) {
      transaction.rollback();
      exception.printStackTrace();
      return false;
    }
    LocalDBUtil.closeSession();
    return true;
  }

  /**
   * Builds whereClause from every row whose use column matches strings[18]. Text still in an open
   * cell editor is first written into column 1 of the selected row so unfinished typing counts. It
   * returns true with whereClause set if at least one row was used, and false with whereClause
   * null if none was or a clause failed to build.
   */
  private boolean buildWhereClause() {
    int i = OwnedDialogWithTitle.exitCode;
    int j = filterTable.getSelectedRow();
    if (filterTable.getEditorComponent() != null && (filterTable.getEditorComponent() instanceof JTextComponent)) {
      JTextComponent jtextcomponent = (JTextComponent) filterTable.getEditorComponent();
      filterTableModel.setValueAt(jtextcomponent.getText(), j, 1);
    }
    whereClause = null;
    StringBuffer stringbuffer = new StringBuffer();
    stringbuffer.append(FilterManagerDialog.strings[24]);
    boolean flag = false;
    // Row index k is also used below to pick SubcontractorTable.FIELDS[k], so the row order set up
    // by loadFilters has to line up with that array.
    for (int k = 0; k < rows.size(); k++) {
      String s = (String) filterTableModel.getValueAt(k, 0);
      String s1 = (String) filterTableModel.getValueAt(k, 1);
      String s2 = "";
      if (filterTableModel.getValueAt(k, 2).toString().equals(FilterManagerDialog.strings[18]))
        try {
          // flag marks that a clause has been written; strings[9] is put between clauses, so the
          // first used row gets no leading separator.
          if (!flag) {
            flag = true;
            if (i != 0)
              stringbuffer.append(FilterManagerDialog.strings[9]);
          } else {
            stringbuffer.append(FilterManagerDialog.strings[9]);
          }
          // Fields with their own template are matched by translated name and formatted by
          // AppUtil.formatTemplate with the restriction text; after one matches, continue moves on
          // to the next row.
          if (s.equals(ResourceStrings2.translate(FilterManagerDialog.strings[19]))) {
            stringbuffer.append(AppUtil.formatTemplate(FilterManagerDialog.strings[17], s1, FilterManagerDialog.strings[6]));
            if (i == 0)
              continue;
          }
          if (s.equals(ResourceStrings2.translate(FilterManagerDialog.strings[15]))) {
            stringbuffer.append(AppUtil.formatTemplate(FilterManagerDialog.strings[5], s1, FilterManagerDialog.strings[6]));
            if (i == 0)
              continue;
          }
          if (s.equals(ResourceStrings2.translate(FilterManagerDialog.strings[10]))) {
            stringbuffer.append(AppUtil.formatTemplate(FilterManagerDialog.strings[8], s1, FilterManagerDialog.strings[6]));
            if (i == 0)
              continue;
          }
          if (s.equals(ResourceStrings2.translate(FilterManagerDialog.strings[14]))) {
            stringbuffer.append(AppUtil.formatTemplate(FilterManagerDialog.strings[26], s1, FilterManagerDialog.strings[25]));
            if (i == 0)
              continue;
          }
          if (s.equals(ResourceStrings2.translate(FilterManagerDialog.strings[13]))) {
            stringbuffer.append(AppUtil.formatTemplate(FilterManagerDialog.strings[4], s1, FilterManagerDialog.strings[21]));
            if (i == 0)
              continue;
          }
          if (s.equals(ResourceStrings2.translate(FilterManagerDialog.strings[2]))) {
            stringbuffer.append(AppUtil.formatTemplate(FilterManagerDialog.strings[12], s1, FilterManagerDialog.strings[22]));
            if (i == 0)
              continue;
          }
          // For the strings[16] field, s2 starts as strings[3] and is replaced only if the
          // restriction text contains one of the ResourceStrings keys.
          if (s.equals(ResourceStrings2.translate(FilterManagerDialog.strings[16]))) {
            s2 = FilterManagerDialog.strings[3];
            // The first key contained in the value decides the clause
            for (Iterator iterator = ResourceStrings.getKeys().iterator(); iterator.hasNext(); ) {
              String s3 = (String) iterator.next();
              if (s1.indexOf(s3) != -1) {
                s2 = FilterManagerDialog.strings[20] + ResourceStrings.reverseLookup(s3) + "";
                if (i == 0)
                  break;
              }
            }

            stringbuffer.append(s2);
            if (i == 0)
              continue;
          }
          // Any other field falls back to the SubcontractorTable.FIELDS entry at the same index as
          // the row.
          s2 = AppUtil.formatTemplate(SubcontractorTable.FIELDS[k], s1, FilterManagerDialog.strings[25]);
          stringbuffer.append(s2);
        } catch (Exception e) {
          // A formatting error names the field in a warning and ends the method at once, so
          // whereClause stays null and the dialog stays open.
          JOptionPane.showMessageDialog(this,
                  ResourceStrings2.translate(FilterManagerDialog.strings[7]) + s + " " +
                          ResourceStrings2.translate(FilterManagerDialog.strings[11]) +
                          "\n" + e.getMessage(), ResourceStrings2.translate(FilterManagerDialog.strings[1]), JOptionPane.WARNING_MESSAGE);
          return false;
        }
      if (i != 0)
        break;
    }

    if (flag) {
      whereClause = stringbuffer.toString();
      return true;
    }
    // Reached when no row is checked: the user is told and false keeps the dialog open.
    JOptionPane.showMessageDialog(this, ResourceStrings2.translate(FilterManagerDialog.strings[23]), ResourceStrings2.translate(FilterManagerDialog.strings[0]), JOptionPane.INFORMATION_MESSAGE);
    return false;
  }

  /**
   * Asks for a name and stores a new filter with the same property layout as the default one but
   * with empty restrictions, apart from the date-based last property. A blank name or a name
   * already taken (when the user agrees to retry) calls this method again, so the prompt repeats
   * until a new name is given or the user backs out. On success the name is added to the combo box
   * and selected, and editing starts on row 0, column 1.
   */
  private boolean createFilter() {
    int i = OwnedDialogWithTitle.exitCode;
    // The selected cell is kept so that cancelling the prompt puts the selection and editing back
    // where they were.
    int j = filterTable.getSelectedRow();
    int k = filterTable.getSelectedColumn();
    filterTable.setColumnSelectionInterval(1, 1);
    filterTable.setRowSelectionInterval(0, 0);
    filterTable.editCellAt(80, 80);
    String s = JOptionPane.showInputDialog(this, ResourceStrings2.translate(FilterManagerDialog.strings[37]), ResourceStrings2.translate(FilterManagerDialog.strings[39]), JOptionPane.PLAIN_MESSAGE);
    // A null result means the prompt was cancelled.
    if (s == null) {
      filterTable.setRowSelectionInterval(j, j);
      filterTable.editCellAt(j, k);
      if (filterTable.getEditorComponent() != null)
        filterTable.getEditorComponent().requestFocus();
      return false;
    }
    if (!AppUtil.hasNonSpace(s)) {
      JOptionPane.showMessageDialog(this, ResourceStrings2.translate(FilterManagerDialog.strings[29]), ResourceStrings2.translate(FilterManagerDialog.strings[34]), JOptionPane.INFORMATION_MESSAGE);
      return createFilter();
    }
    Session session = LocalDBUtil.currentSession();
    Transaction transaction = session.beginTransaction();
    try {
      // A query by the escaped name finds filters that already use it; any hit means the name is
      // taken.
      List list = session.createQuery(FilterManagerDialog.strings[31] + AppUtil.escapeSqlLiteral(s) + "").list();
      if (list.size() != 0) {

        if (JOptionPane.showConfirmDialog(this, ResourceStrings2.translate(FilterManagerDialog.strings[38]), ResourceStrings2.translate(FilterManagerDialog.strings[36]), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION) {
          // The read-only transaction is committed and the session closed before the recursive
          // call opens its own.
          transaction.commit();
          LocalDBUtil.closeSession();
          return createFilter();
        }
        filterTable.setRowSelectionInterval(j, j);
        filterTable.editCellAt(80, 80);
        transaction.commit();
        LocalDBUtil.closeSession();
        return false;
      }
      FilterTable filtertable = new FilterTable();
      filtertable.setFilterName(s);
      filtertable.setFilterPropertyList(new Vector());
      filtertable.setFilterType(FilterManagerDialog.strings[32]);
      session.save(filtertable);
      FilterPropertyTable filterpropertytable = new FilterPropertyTable();
      filterpropertytable.setField(ResourceStrings2.translate(FilterManagerDialog.strings[13]));
      filterpropertytable.setRestriction("");
      filterpropertytable.setUse(new Boolean(false));
      session.save(filterpropertytable);
      filtertable.getFilterPropertyList().add(filterpropertytable);
      for (int l = 0; l < labels.length; l++) {
        FilterPropertyTable filterpropertytable1 = new FilterPropertyTable();
        filterpropertytable1.setField(labels[l]);
        filterpropertytable1.setRestriction("");
        filterpropertytable1.setUse(new Boolean(false));
        session.save(filterpropertytable1);
        filtertable.getFilterPropertyList().add(filterpropertytable1);
        if (labels[l].equals(ResourceStrings2.translate(FilterManagerDialog.strings[10]))) {
          FilterPropertyTable filterpropertytable2 = new FilterPropertyTable();
          filterpropertytable2.setField(ResourceStrings2.translate(FilterManagerDialog.strings[15]));
          filterpropertytable2.setRestriction("");
          filterpropertytable2.setUse(new Boolean(false));
          session.save(filterpropertytable2);
          filtertable.getFilterPropertyList().add(filterpropertytable2);
        }
        if (i != 0)
          break;
      }

      filterpropertytable = new FilterPropertyTable();
      filterpropertytable.setField(ResourceStrings2.translate(FilterManagerDialog.strings[14]));
      filterpropertytable.setRestriction("");
      filterpropertytable.setUse(new Boolean(false));
      session.save(filterpropertytable);
      filtertable.getFilterPropertyList().add(filterpropertytable);
      session.save(filtertable);
      SimpleDateFormat simpledateformat = new SimpleDateFormat(FilterManagerDialog.strings[35]);
      Date date = new Date();
      String s1 = simpledateformat.format(date);
      String s2 = AppUtil.getPeriodKey(new Date());
      FilterPropertyTable filterpropertytable3 = new FilterPropertyTable();
      filterpropertytable3.setField(ResourceStrings2.translate(FilterManagerDialog.strings[28]));
      filterpropertytable3.setRestriction(FilterManagerDialog.strings[33] + s2 + FilterManagerDialog.strings[27] + s1);
      filterpropertytable3.setUse(new Boolean(false));
      session.save(filterpropertytable3);
      filtertable.getFilterPropertyList().add(filterpropertytable3);
      transaction.commit();
    } catch (Exception exception1) {
      exception1.printStackTrace();
      transaction.rollback();
      LocalDBUtil.closeSession();
      JOptionPane.showMessageDialog(this, exception1.getMessage(), FilterManagerDialog.strings[30], JOptionPane.ERROR_MESSAGE);
      filterTable.setRowSelectionInterval(j, j);
      filterTable.editCellAt(80, 80);
      return false;
    }
    LocalDBUtil.closeSession();
    // The combo box is changed only after the commit has succeeded and the session is closed.
    filterComboBox.addItem("" + s);
    filterComboBox.setSelectedItem("" + s);
    filterTable.setRowSelectionInterval(0, 0);
    filterTable.editCellAt(0, 1);
    if (filterTable.getEditorComponent() != null)
      filterTable.getEditorComponent().requestFocus();
    return true;
  }

  /**
   * Saves the rows shown in the table into the selected filter, and renames it when the user types
   * a new name. The old property list is cleared and a fresh property is saved for each row, so
   * the stored filter mirrors the table exactly. Renaming the default filter to another name shows
   * a message and prompts again by calling this method again.
   */
  private boolean renameFilter() {
    int i = OwnedDialogWithTitle.exitCode;
    int j = filterTable.getSelectedRow();
    int k = filterTable.getSelectedColumn();
    // As in buildWhereClause, open editor text is written into column 1 first so it is part of
    // what gets saved.
    if (filterTable.getEditorComponent() != null && (filterTable.getEditorComponent() instanceof JTextComponent)) {
      JTextComponent jtextcomponent = (JTextComponent) filterTable.getEditorComponent();
      filterTableModel.setValueAt(jtextcomponent.getText(), j, 1);
    }
    String s = (String) filterComboBox.getSelectedItem();
    boolean flag = false;
    Session session = LocalDBUtil.currentSession();
    Transaction transaction = session.beginTransaction();
    String s3;
    try {
      // The filter's id is looked up by the selected name and the entity loaded by that id before
      // the user is asked anything.
      Long long1 = (Long) session.createQuery(FilterManagerDialog.strings[31] + AppUtil.escapeSqlLiteral(String.valueOf(s)) + "").iterate().next();
      FilterTable filtertable = (FilterTable) session.load(FilterTable.class, long1);
      String s2 = s;
      // The input dialog starts with the current name; an unchanged answer means save only.
      s3 = (String) JOptionPane.showInputDialog(this, ResourceStrings2.translate(FilterManagerDialog.strings[53]), ResourceStrings2.translate(FilterManagerDialog.strings[52]), JOptionPane.PLAIN_MESSAGE, null, null, s);
      if (s3 == null) {
        transaction.commit();
        LocalDBUtil.closeSession();
        filterTable.setRowSelectionInterval(j, j);
        filterTable.editCellAt(80, 80);
        return false;
      }
      // The default filter may be saved but not renamed
      if (s2.equals("" + s3) || !s2.equals(ResourceStrings2.translate(FilterManagerDialog.strings[43]))) {
        // flag is true only for a real rename; for example, selected name A and answer B sets it,
        // while answer A just saves.
        if (!s2.equals("" + s3))
          flag = true;
        filtertable.getFilterPropertyList().clear();
        filtertable.setFilterName(s3);
        session.saveOrUpdate(filtertable);
        for (Iterator iterator = rows.iterator(); iterator.hasNext(); ) {
          Vector vector = (Vector) iterator.next();
          FilterPropertyTable filterpropertytable = new FilterPropertyTable();
          filterpropertytable.setField(vector.get(0).toString());
          filterpropertytable.setRestriction(vector.get(1).toString());
          // new Boolean(String) is true only for the text true, in any case, and false for
          // anything else.
          filterpropertytable.setUse(new Boolean(vector.get(2).toString()));
          session.save(filterpropertytable);
          filtertable.getFilterPropertyList().add(filterpropertytable);
          if (i != 0)
            break;
        }
      } else {
        transaction.commit();
        LocalDBUtil.closeSession();
        JOptionPane.showMessageDialog(this, ResourceStrings2.translate(FilterManagerDialog.strings[54]), ResourceStrings2.translate(FilterManagerDialog.strings[55]), JOptionPane.INFORMATION_MESSAGE);
        return renameFilter();
      }
      session.saveOrUpdate(filtertable);
      transaction.commit();
    }

    catch (Exception exception1) {
      exception1.printStackTrace();
      transaction.rollback();
      LocalDBUtil.closeSession();
      JOptionPane.showMessageDialog(this, exception1.getMessage(), FilterManagerDialog.strings[51], JOptionPane.ERROR_MESSAGE);
      filterTable.setRowSelectionInterval(j, j);
      filterTable.editCellAt(80, 80);
      return false;
    }

    // Only a real rename replaces the combo box entry, after the commit has gone through.
    if (flag) {
      filterComboBox.replaceSelectedItem(s3);
      filterComboBox.setSelectedItem(s3);
    }
    filterTable.setRowSelectionInterval(j, j);
    filterTable.editCellAt(j, k);
    LocalDBUtil.closeSession();
    return true;
  }

  /**
   * Deletes the selected filter after the user confirms; the default filter is refused with a
   * message. It returns false if the name is not found, the user says no or the delete fails, and
   * true once the filter is deleted and its combo box entry removed.
   */
  private boolean deleteFilter() {
    String s = filterComboBox.getSelectedItem().toString();
    if (s.equals(ResourceStrings2.translate(FilterManagerDialog.strings[43]))) {
      JOptionPane.showMessageDialog(this, ResourceStrings2.translate(FilterManagerDialog.strings[45]), ResourceStrings2.translate(FilterManagerDialog.strings[50]), JOptionPane.INFORMATION_MESSAGE);
      return false;
    }
    Session session = LocalDBUtil.currentSession();
    Transaction transaction = session.beginTransaction();
    try {
      FilterTable filtertable = null;
      // The name query is run before the confirmation, so the user is asked only about a filter
      // that is stored.
      List list = session.createQuery(FilterManagerDialog.strings[49] + AppUtil.escapeSqlLiteral(s) + "").list();
      if (list.size() == 0) {
        transaction.commit();
        LocalDBUtil.closeSession();
        return false;
      }
      if (JOptionPane.showConfirmDialog(this, ResourceStrings2.translate(FilterManagerDialog.strings[48]) + "\n" + s, ResourceStrings2.translate(FilterManagerDialog.strings[47]), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) != JOptionPane.YES_OPTION) {
        transaction.commit();
        LocalDBUtil.closeSession();
        return false;
      }
      filtertable = (FilterTable) list.iterator().next();
      // The filter found by the query is loaded again by its id, and its property list is cleared
      // before the filter itself is deleted.
      filtertable = (FilterTable) session.load(FilterTable.class, filtertable.getFilterId());
      filtertable.getFilterPropertyList().clear();
      session.delete(filtertable);
      transaction.commit();
    } catch (Exception exception) {
      exception.printStackTrace();
      transaction.rollback();
      LocalDBUtil.closeSession();
      JOptionPane.showMessageDialog(this, exception.getMessage(), FilterManagerDialog.strings[46], JOptionPane.ERROR_MESSAGE);
      return false;
    }
    LocalDBUtil.closeSession();
    // The index is read before removal so the entry before the deleted one gets selected; deleting
    // the item at index 3 selects index 2.
    int i = filterComboBox.getSelectedIndex();
    filterComboBox.removeItem("" + s);
    filterComboBox.setSelectedIndex(i - 1);
    return true;
  }

  /**
   * Dispatches the buttons by action command. Find closes the dialog only when buildWhereClause
   * succeeds; each successful create, rename or delete clears selectionChanged and cellEdited and
   * refreshes the title so the save button turns off. Cancel clears whereClause before closing, so
   * showDialog returns a null clause.
   */
  @Override
  public void actionPerformed(ActionEvent actionevent) {
    int i = OwnedDialogWithTitle.exitCode;
    if (actionevent.getActionCommand().equals(ResourceStrings2.translate(FilterManagerDialog.strings[40]))) {
      if (!buildWhereClause())
        return;
      dispose();
      if (i == 0)
        return;
    }
    if (actionevent.getActionCommand().equals("")) {
      if (!createFilter())
        return;
      selectionChanged = false;
      cellEdited = false;
      updateTitle();
      if (i == 0)
        return;
    }
    if (actionevent.getActionCommand().equals("")) {
      if (!renameFilter())
        return;
      selectionChanged = false;
      cellEdited = false;
      updateTitle();
      if (i == 0)
        return;
    }
    if (actionevent.getActionCommand().equals("")) {
      if (!deleteFilter())
        return;
      selectionChanged = false;
      cellEdited = false;
      updateTitle();
      if (i == 0)
        return;
    }
    if (actionevent.getActionCommand().equals(ResourceStrings2.translate(FilterManagerDialog.strings[41]))) {
      whereClause = null;
      dispose();
    }
  }

  /**
   * Any selection change marks cellEdited. When the selection is in the restriction column and a
   * text editor is open, that editor gets focus so typing goes straight into it.
   */
  @Override
  public void valueChanged(ListSelectionEvent listselectionevent) {
    int i = filterTable.getSelectedColumn();
    cellEdited = true;
    if (i != 1)
      return;
    if (filterTable.getEditorComponent() != null && (filterTable.getEditorComponent() instanceof JTextComponent)) {
      JTextComponent jtextcomponent = (JTextComponent) filterTable.getEditorComponent();
      jtextcomponent.requestFocus();
    }
  }

  /**
   * Creates the dialog on first use and reuses it afterwards; DISPOSE_ON_CLOSE lets it be shown
   * again later with its state kept. whereClause is cleared before showing so an earlier result is
   * never returned again. The result is read right after setVisible returns: index 0 holds the
   * clause or null, index 1 the selected filter name.
   */
  public static Object[] showDialog(MainFrame mainframe) {
    if (instance == null) {
      instance = new FilterManagerDialog(mainframe);
      instance.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }
    instance.whereClause = null;
    instance.setVisible(true);
    String s = instance.filterComboBox.getSelectedItem().toString();
    s = s + (instance.selectionChanged ? "" : "");
    Object aobj[] = new Object[2];
    aobj[0] = instance.whereClause;
    aobj[1] = s;
    return aobj;
  }

  /**
   * Holds 68 entries, each passed through toCharArray and then decodeString; the other methods
   * reach them only by index.
   */
  private static final String strings[] = {
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray("")),
          decodeString(toCharArray("")), decodeString(toCharArray(""))
  };

  /**
   * Copies the characters of s; a one-character input also has its character XORed with 0x2c
   * before decodeString handles it.
   */
  private static char[] toCharArray(String s) {
    char ac[] = s.toCharArray();
    if (ac.length == 1)
      ac[0] = (char) (ac[0] ^ 0x2c);
    return ac;
  }

  /**
   * XORs each character with one of five keys picked by its index modulo 5, in the order 0x5f,
   * 0x49, 0x6e, 0x62, 0x2c, so index 7 uses 0x6e and index 9 uses 0x2c. The array is changed in
   * place and the result is interned.
   */
  private static String decodeString(char ac[]) {
    int i = ac.length;
    for (int j = 0; j < i; j++) {
      char c = ac[j];
      switch (j % 5) {
        case 0:
          c = (char) (c ^ 0x5f);
          break;
        case 1:
          c = (char) (c ^ 0x49);
          break;
        case 2:
          c = (char) (c ^ 0x6e);
          break;
        case 3:
          c = (char) (c ^ 0x62);
          break;
        default:
          c = (char) (c ^ 0x2c);
          break;
      }
      ac[j] = c;
    }

    return (new String(ac)).intern();
  }

  static {
    instance = null;
  }
}
