/*
 * Presents a dialog in which the user picks a stored filter from a combo box and edits its rows of
 * field, restriction and use flag in a three-column table. From there the user either turns the
 * used rows into a where clause or saves, adds and deletes filters through Hibernate. The static
 * show method lazily creates the single instance, whose constructor loads the default filter into
 * the rows vector before the table is built on it. On accept, buildWhereClause reads every row
 * back through the table model, and show then returns that clause with the selected filter name.
 * Each database operation opens the current local session, begins a transaction, and commits or
 * rolls back before closing the session.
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.FilterPropertyTable;
import galdavex.common.db.local.FilterTable;
import galdavex.common.db.local.MaterialTable;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Acts as its own button listener and as the table's selection listener, so each of the six
 * buttons routes into actionPerformed and every selection change into valueChanged.
 */
public class FilterDialog extends AbstractDialog implements ActionListener,
    ListSelectionListener {

  /**
   * Table showing the filter rows; buildWhereClause, addFilter and renameFilter move its selection
   * and read its editor component.
   */
  ReorderLockTable grid;
  /**
   * Wraps the default model built over rows; buildWhereClause reads cell values through it, and
   * pending editor text is pushed into it at column 1.
   */
  ChangeTrackingTableModel2 tableModel;
  /**
   * Three translated headers, filled once in buildComponents; column 0 holds the field, column 1
   * the restriction and column 2 the use flag.
   */
  private Vector columnNames;

  /**
   * Row vectors of field, restriction and use text, filled by loadFilters before the table model
   * is created on them and walked by renameFilter to rebuild the stored properties.
   */
  Vector rows;
  private JButton acceptButton;
  private JButton cancelButton;
  private JButton renameButton;
  private JButton addButton;
  private JButton deleteButton;
  private JButton copyButton;
  /**
   * Holds the filter names; its selected item names the filter that rename and delete act on and
   * that show returns.
   */
  private FilterComboBox7 filterCombo;

  /** The where clause built from the used filter properties, or null. */
  private String whereClause;

  /**
   * Read by updateTitle and show; cleared after each successful add, rename or delete.
   */
  boolean modified;
  /**
   * Raised by valueChanged on any selection event and cleared together with modified.
   */
  boolean selectionChanged;

  /**
   * Indicates whether the key listener has been added to the editor
   * component. This should be only done once.
   */
  private boolean keyListenerInstalled = false;

  /**
   * Single dialog reused by show; it is created on the first call and kept afterwards.
   */
  private static FilterDialog instance = null;

  private FilterDialog(MainFrame s) {
    super(s, ResourceStrings2.translate(encodedStrings[29]));

    // The numbers are capacities only, so both vectors start empty; rows must exist before
    // loadFilters fills it.
    columnNames = new Vector(3);
    rows = new Vector(16);

    this.acceptButton = null;
    this.cancelButton = null;
    this.renameButton = null;
    this.addButton = null;
    this.deleteButton = null;
    this.copyButton = null;
    this.filterCombo = null;
    this.whereClause = null;
    this.modified = false;
    this.selectionChanged = false;
    this.keyListenerInstalled = false;

    // dialog size
    this.setSize(554, 524);
    this.setResizable(true);

    // position the dialog on the center of the screen
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // 277 and 262 are half of the 554 by 524 size, so the dialog is centred; on a 1920 by 1080
    // screen it lands at 683, 278.
    int centerX = screenSize.width / 2 - 277;
    int centerY = screenSize.height / 2 - 262;
    this.setLocation(centerX, centerY);

    // -------------------------- build this dialog --------------------------
    // before build components, load the filter values.
    loadFilters();
    // Runs after loadFilters so the table model is created over a filled rows vector, and before
    // updateTitle, which needs the combo box and delete button created here.
    buildComponents();
    updateTitle();

    // listen for window events
    EditorOpenListener editorListener = new EditorOpenListener(this);
    this.addWindowListener(editorListener);
  }

  /**
   * Installs the key listener on the table's editor component. This is done
   * only once.
   */
  final void installKeyListener() {
    // The flag stops a second AmountEditKeyListener from being attached when this is called again,
    // so each key press is handled only once.
    if (keyListenerInstalled)
      return;

    keyListenerInstalled = true;

    grid.getEditorComponent().addKeyListener(new AmountEditKeyListener(this));
  }

  /** Builds all GUI components that are attached to this dialog */
  protected void buildComponents() {
    // Assembles the dialog: a gradient header with an icon, a toolbar with the filter combo and
    // the optional management buttons, the filter table in a scroll pane, and a right-aligned
    // cancel and accept bar.
    JPanel contentPanel = new JPanel(new BorderLayout());
    contentPanel.setBorder(Borders.DIALOG_BORDER);

    // -------------------------- build the background panel first

    JPanel backgroundPanel = new GradientPanel(new BorderLayout(),
        AppSettings.getInstance().getColor(encodedStrings[21]));
    backgroundPanel.setBorder(new ShadowBorder());

    // icon
    JLabel type = new JLabel(AppUtil.loadIcon(encodedStrings[19]));
    backgroundPanel.add(type, encodedStrings[27]);

    contentPanel.add(backgroundPanel, encodedStrings[22]);

    // ---------------------------------------

    // ---------------------------------------
    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.setBorder(Borders.EMPTY_BORDER);

    LabeledPanel dialogPanel = new LabeledPanel(ResourceStrings2
        .translate(encodedStrings[18]));
    dialogPanel.setBorder(Borders.EMPTY_BORDER);

    JPanel northPanel = new JPanel(new BorderLayout());
    northPanel.setBorder(Borders.DLU2_BORDER);

    // build listeners for each button
    addButton = new JButton("");
    addButton.addActionListener(this);

    deleteButton = new JButton("");
    deleteButton.setEnabled(false); // disabled until the user changes
    // something
    deleteButton.addActionListener(this);

    copyButton = new JButton("");
    copyButton.addActionListener(this);

    renameButton = new JButton("");
    renameButton.addActionListener(this);

    filterCombo = new FilterComboBox7(this);

    JToolBar toolbar = new JToolBar();
    toolbar.setFloatable(false); // make sure this is not a floating toolbar
    toolbar.setRollover(true); // rollover button style
    toolbar.setBorderPainted(false);

    JPanel filtersPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    toolbar.add(filterCombo);
    toolbar.add(filtersPanel);

    // the filter management buttons are only shown when the setting allows it
    MaterialListPanel metorPanel = (MaterialListPanel) parentFrame.getDesktop().getPanel((byte) 54);
    // The copy, delete and rename buttons are placed on the toolbar only when the node of the
    // desktop panel fetched here is selected.
    boolean referencedMetodEnabled = metorPanel.getNode().isSelected();
    if (referencedMetodEnabled) {
      toolbar.add(copyButton);
      toolbar.add(deleteButton);
      toolbar.add(renameButton);
    }

    northPanel.add(toolbar, encodedStrings[23]);

    mainPanel.add(dialogPanel, encodedStrings[23]);

    // ---------------------------------------

    // -------------------------- build the filter table

    // table model backed by the loaded rows
    columnNames.add(ResourceStrings2.translate(encodedStrings[24]));
    columnNames.add(ResourceStrings2.translate(encodedStrings[25]));
    columnNames.add(ResourceStrings2.translate(encodedStrings[26]));
    // The model is built on rows and the column names, so its rows are the ones loadFilters
    // produced.
    DefaultTableModel emptyModel = new DefaultTableModel(rows, columnNames);
    tableModel = new ChangeTrackingTableModel2(this, emptyModel);
    grid = new ReorderLockTable(tableModel);

    grid.setDragEnabled(false);
    grid.setAutoscrolls(true);

    grid.setRowHeight(21);

    // Column 2 edits and renders the use flag as a check box; buildWhereClause reads that cell
    // with toString, so both Boolean and text values work.
    grid.getColumnModel().getColumn(2).setCellEditor(
        new DefaultCellEditor(new JCheckBox("", false)));
    grid.getColumnModel().getColumn(2).setCellRenderer(new CheckBoxCellRenderer7(this));

    // Single selection keeps getSelectedRow meaningful for the editor-text push in
    // buildWhereClause and renameFilter.
    grid.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // disable moving columns
    grid.getTableHeader().setReorderingAllowed(false);
    // Preferred widths sum to 410, giving the field and restriction columns most of the space.
    grid.getColumnModel().getColumn(0).setPreferredWidth(160);
    grid.getColumnModel().getColumn(1).setPreferredWidth(195);
    grid.getColumnModel().getColumn(2).setPreferredWidth(55);

    // listen to selection changes
    grid.setSelectionListener(this);

    JPanel contentPanel4methods = new JPanel(new BorderLayout());
    contentPanel4methods.setBorder(Borders.EMPTY_BORDER);
    contentPanel4methods.add(northPanel, encodedStrings[20]);
    contentPanel4methods.add(new JScrollPane(grid), encodedStrings[23]);

    dialogPanel.setContent(contentPanel4methods);
    // ---------------------------------------

    // add an ok and cancel button
    acceptButton = new JButton(ResourceStrings2.translate(encodedStrings[16]));
    acceptButton.setMnemonic('F');
    acceptButton.addActionListener(this);

    cancelButton = new JButton(ResourceStrings2.translate(encodedStrings[15]));
    cancelButton.setMnemonic('C');
    cancelButton.addActionListener(this);

    JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttonBar.setBorder(Borders.EMPTY_BORDER);
    buttonBar.add(cancelButton);
    buttonBar.add(acceptButton);

    JPanel contentPanel4okcancel = new JPanel(new BorderLayout());
    contentPanel4okcancel.setBorder(new ShadowBorder());
    contentPanel4okcancel.add(dialogPanel, encodedStrings[23]);
    contentPanel4okcancel.add(buttonBar, encodedStrings[27]);

    contentPanel.add(contentPanel4okcancel, encodedStrings[23]);
    // ---------------------------------------

    // setting the selected value should occur before the combo's own
    // action listener is added, otherwise it is fired

    filterCombo.setSelectedItem(ResourceStrings2
        .translate(encodedStrings[17]));

    this.getContentPane().add(contentPanel);
    filterCombo.addActionListener(filterCombo);

    if (LabeledPanel.inverted) {
      confirmed = !confirmed;
    }
  }

  /**
   * Updates the title with the selected filter name and enables the delete
   * button when the filter has been modified.
   */
  final void updateTitle() {
    // Besides building the title from the translated dialog name, a separator and the selected
    // filter name, each call recomputes the delete button's enabled state from modified.
    String currentFilter = filterCombo.getSelectedItem().toString();

    String category = "";

    if (modified) {
      category += "";
      deleteButton.setEnabled(true);
      if (confirmed) {
        deleteButton.setEnabled(false);
      }
    } else {
      deleteButton.setEnabled(false);
    }

    this.setTitle(ResourceStrings2.translate(encodedStrings[29])
        + encodedStrings[28] + currentFilter + category + "");
  }

  /**
   * Loads the default filter from the database, creating it when it does not
   * exist yet, and fills the table rows with its properties.
   */
  private boolean loadFilters() {
    // Counts filters with the default name; when none exists it builds and saves one, otherwise it
    // loads the existing record by its key, then copies each property into a row.
    Session session = LocalDBUtil.currentSession();
    Transaction tx = session.beginTransaction();

    try {
      // ---- filters ----
      Query filterTableQuery = session
          .createQuery(encodedStrings[37]
              + ResourceStrings2.translate(encodedStrings[17]) + "");
      // The count query's single result is read as an Integer; zero means the default filter must
      // be created.
      int defaultFilterCount = ((Integer) filterTableQuery.iterate().next()).intValue();

      // Starts as a fresh object that is either filled and saved below or replaced by the loaded
      // record.
      FilterTable defaultFilter = new FilterTable();
      if (defaultFilterCount == 0) {
        defaultFilter.setFilterName(ResourceStrings2.translate(encodedStrings[17]));
        defaultFilter.setFilterPropertyList(new Vector());
        defaultFilter.setFilterType(encodedStrings[9]);
        session.save(defaultFilter);

        // Property layout: a leading property, one per entry of keys, a trailing property and
        // finally a dated property, each saved with its use flag off.
        FilterPropertyTable leadingProperty = new FilterPropertyTable();
        leadingProperty.setField(ResourceStrings2.translate(encodedStrings[3]));
        leadingProperty.setRestriction(encodedStrings[36]);
        leadingProperty.setUse(new Boolean(false));
        session.save(leadingProperty);
        defaultFilter.getFilterPropertyList().add(leadingProperty);

        // one property per field name
        for (int f = 0; f < keys.length; f++) {

          FilterPropertyTable fieldFilter = new FilterPropertyTable();
          fieldFilter.setField(keys[f]);
          if (keys[f].equals(ResourceStrings2
              .translate(encodedStrings[38]))) {
            fieldFilter.setRestriction("");
            if (confirmed)
              fieldFilter.setRestriction("");
          } else {
            fieldFilter.setRestriction("");
          }
          fieldFilter.setUse(new Boolean(false));
          session.save(fieldFilter);
          defaultFilter.getFilterPropertyList().add(fieldFilter);
          if (confirmed)
            break;
        }

        FilterPropertyTable trailingProperty = new FilterPropertyTable();
        trailingProperty.setField(ResourceStrings2.translate(encodedStrings[4]));
        trailingProperty.setRestriction("");
        trailingProperty.setUse(new Boolean(false));
        session.save(trailingProperty);
        defaultFilter.getFilterPropertyList().add(trailingProperty);

        session.save(defaultFilter);

        // ---------------------------------------------
        // property preset with the current date
        // ---------------------------------------------
        String today = (new SimpleDateFormat(encodedStrings[0])).format(new Date());
        // The dated property's restriction joins the current period key and today's date in the
        // stored pattern, so it reflects the day the filter was created.
        String currentPeriod = AppUtil.getPeriodKey(new Date());

        FilterPropertyTable datedProperty = new FilterPropertyTable();
        datedProperty.setField(ResourceStrings2.translate(encodedStrings[10]));
        datedProperty.setRestriction(encodedStrings[5] + currentPeriod
            + encodedStrings[8] + today);
        datedProperty.setUse(new Boolean(false));
        session.save(datedProperty);
        defaultFilter.getFilterPropertyList().add(datedProperty);
      }

      // When the filter already existed, its key is looked up by name and the record loaded,
      // replacing the fresh object.
      if (defaultFilterCount != 0 || confirmed) {
        Query q = session
            .createQuery(encodedStrings[1]
                + ResourceStrings2.translate(encodedStrings[17]) + "");
        Long defaultKey = (Long) q.iterate().next();
        defaultFilter = (FilterTable) session.load(FilterTable.class, defaultKey);
      }

      // The session stays open until after the loop below, so the property list of a loaded record
      // can still be read.
      tx.commit();

      // load the default filter's properties into the table rows
      Iterator iter = defaultFilter.getFilterPropertyList().iterator();
      while (iter.hasNext()) {
        FilterPropertyTable filterProperty = (FilterPropertyTable) iter.next();

        Vector row = new Vector(3);
        row.add(filterProperty.getField());
        row.add(filterProperty.getRestriction());
        // The use flag is kept in the row as the text form of a Boolean, which renameFilter parses
        // back.
        row.add(filterProperty.getUse().toString());

        rows.add(row);

        if (confirmed)
          break;
      }

    } catch (Exception e) {
      // On failure the transaction is rolled back and false returned, leaving rows as filled so
      // far.
      tx.rollback();
      e.printStackTrace();
      return false;
    }

    LocalDBUtil.closeSession();
    return true;
  }

  /**
   * Generates the <code>where</code> clause based on the filters that have the
   * use flag set to true
   * 
   * @return true if successful, otherwise false.
   */
  private boolean buildWhereClause() {
    // if the editor contains focus and values changed, then make sure those
    // changes get passed to the table model
    int row = grid.getSelectedRow();
    // Text still in a cell editor is not yet in the model, so it is copied into column 1 of the
    // selected row first; otherwise the last typed restriction would be missed.
    if (grid.getEditorComponent() != null
        && grid.getEditorComponent() instanceof JTextComponent) {
      JTextComponent emulatedEditor4amount = (JTextComponent) grid
          .getEditorComponent();
      tableModel.setValueAt(emulatedEditor4amount.getText(), row,
          1);
    }

    // Cleared first so that a failed build leaves no stale clause for show to return.
    whereClause = null;
    StringBuffer buff = new StringBuffer();
    // Each used row appends one condition after this prefix, with a separator before every
    // condition but the first, so three used rows give prefix, c1, separator, c2, separator, c3.
    buff.append(encodedStrings[54]);

    // keep track if there is truly a value in any field
    boolean countOnUse = false;
    for (int f = 0; f < rows.size(); f++) {
      String field = (String) tableModel.getValueAt(f, 0);
      String expression = (String) tableModel.getValueAt(f, 1);
      String use = tableModel.getValueAt(f, 2).toString();
      // only rows whose use flag is set contribute to the where clause
      if (use.toString().equals(encodedStrings[45])) {
        try {
          if (!countOnUse) {
            countOnUse = true;
            if (confirmed)
              buff.append(encodedStrings[51]);
          } else {
            buff.append(encodedStrings[51]);
          }

          // Fields with a translated name of their own get a dedicated template; after appending,
          // continue skips the generic template at the end of the loop.
          if (field.equals(ResourceStrings2.translate(encodedStrings[38]))) {
            buff.append(AppUtil.formatTemplate(encodedStrings[41], expression,
                encodedStrings[39]));
            if (!confirmed)
              continue;
          }

          if (field.equals(ResourceStrings2.translate(encodedStrings[4]))) {
            buff.append(AppUtil.formatTemplate(encodedStrings[42], expression,
                encodedStrings[49]));
            if (!confirmed)
              continue;
          }

          if (field.equals(ResourceStrings2.translate(encodedStrings[3]))) {
            buff.append(AppUtil.formatTemplate(encodedStrings[47], expression,
                encodedStrings[48]));
            if (!confirmed)
              continue;
          }

          if (field.equals(ResourceStrings2.translate(encodedStrings[10]))) {
            buff.append(AppUtil.formatTemplate(encodedStrings[44], expression,
                encodedStrings[43]));
            if (!confirmed)
              continue;
          }

          // the first known literal found in the expression decides the condition
          if (field.equals(ResourceStrings2.translate(encodedStrings[52]))) {
            // cond keeps this default when no known literal occurs in the expression.
            String cond = encodedStrings[40];
            for (Iterator l = ResourceStrings.getKeys().iterator(); l.hasNext();) {
              String literal = (String) l.next();

              if (expression.indexOf(literal) != -1) {
                cond = encodedStrings[46] + ResourceStrings.reverseLookup(literal)
                    + "";
                if (!confirmed)
                  break;
              }

              if (confirmed)
                break;
            }
            buff.append(cond);
            if (!confirmed)
              continue;
          }

          // The generic template is picked by row position, so row f must line up with
          // MaterialTable.FIELDS[f]; an index past that array throws and lands in the catch below.
          buff.append(AppUtil.formatTemplate(MaterialTable.FIELDS[f], expression,
              encodedStrings[49]));
        } catch (Exception e) {
          // Any failure while formatting reports the field name and the exception message, and the
          // build stops with whereClause still null.
          JOptionPane.showMessageDialog(this, ResourceStrings2
              .translate(encodedStrings[55])
              + field
              + " "
              + ResourceStrings2.translate(encodedStrings[57])
              + "\n"
              + e.getMessage(), ResourceStrings2.translate(encodedStrings[56]),
              JOptionPane.WARNING_MESSAGE);
          return false;
        }
      }

      if (confirmed)
        break;
    }

    // With no used row an information message is shown and false returned, which keeps the dialog
    // open on accept; a finished clause is also printed to standard output.
    if (countOnUse) {
      this.whereClause = buff.toString();
      System.out.println(whereClause);
      return true;
    } else {
      JOptionPane.showMessageDialog(this, ResourceStrings2
          .translate(encodedStrings[50]), ResourceStrings2
          .translate(encodedStrings[53]), JOptionPane.INFORMATION_MESSAGE);
      return false;
    }

  }

  /**
   * Asks for a new filter name and creates a new filter with empty
   * properties.
   * 
   * @return operation result
   */
  private boolean addFilter() {

    // Remembers the selected cell so it can be restored on cancel or failure; the selection is
    // moved to row 0, column 1 before the name prompt opens.
    int row = grid.getSelectedRow();
    int column = grid.getSelectedColumn();

    // select a different cell
    grid.setColumnSelectionInterval(1, 1);
    grid.setRowSelectionInterval(0, 0);
    grid.editCellAt(80, 80);

    String newFilterName = JOptionPane.showInputDialog(this, ResourceStrings2
        .translate(encodedStrings[12]), ResourceStrings2
        .translate(encodedStrings[14]), JOptionPane.PLAIN_MESSAGE);

    // A null name means the prompt was cancelled; the previous cell is reselected and its editor,
    // if any, refocused.
    if (newFilterName == null) {
      // restore the selected row/cell
      grid.setRowSelectionInterval(row, row);
      grid.editCellAt(row, column);
      if (grid.getEditorComponent() != null) {
        grid.getEditorComponent().requestFocus();
      }
      return false;
    }

    // A name of only spaces is refused and the prompt shown again by recursion, so each retry
    // repeats the whole method.
    if (!AppUtil.hasNonSpace(newFilterName)) {
      JOptionPane.showMessageDialog(this, ResourceStrings2
          .translate(encodedStrings[2]), ResourceStrings2
          .translate(encodedStrings[11]), JOptionPane.INFORMATION_MESSAGE);
      return addFilter();
    }

    // Everything below runs in one transaction, so a failed save rolls back the filter and all its
    // properties together.
    Session session = LocalDBUtil.currentSession();
    Transaction tx = session.beginTransaction();

    try {
      // The name is escaped before being joined into the query; any matching row means the name is
      // taken.
      Query q = session.createQuery(encodedStrings[1] + AppUtil.escapeSqlLiteral(newFilterName)
          + "");
      List rs = q.list();

      if (rs.size() != 0) {
        // a filter with this name already exists
        int option = JOptionPane.showConfirmDialog(this, ResourceStrings2
            .translate(encodedStrings[7]), ResourceStrings2
            .translate(encodedStrings[13]), JOptionPane.YES_NO_OPTION,
            JOptionPane.INFORMATION_MESSAGE);

        // Yes asks for another name by recursion, after committing and closing this session so the
        // retry opens its own; No gives up and returns false.
        if (option == JOptionPane.YES_OPTION) {
          // ask for another name
          tx.commit();
          LocalDBUtil.closeSession();
          return addFilter();
        } else {
          // restore the selected row/cell
          grid.setRowSelectionInterval(row, row);
          grid.editCellAt(80, 80);
          tx.commit();
          LocalDBUtil.closeSession();
          return false;
        }
      }

      // The new filter gets the same layout as the default one, leading, one per key, trailing and
      // dated, all unused and with empty restrictions except the dated one.
      FilterTable newFilter = new FilterTable();
      newFilter.setFilterName(newFilterName);
      newFilter.setFilterPropertyList(new Vector());
      newFilter.setFilterType(encodedStrings[9]);
      session.save(newFilter);

      FilterPropertyTable leadingProperty = new FilterPropertyTable();
      leadingProperty.setField(ResourceStrings2.translate(encodedStrings[3]));
      leadingProperty.setRestriction("");
      leadingProperty.setUse(new Boolean(false));
      session.save(leadingProperty);
      newFilter.getFilterPropertyList().add(leadingProperty);

      // one property per field name
      for (int f = 0; f < keys.length; f++) {

        FilterPropertyTable fieldFilter = new FilterPropertyTable();
        fieldFilter.setField(keys[f]);
        fieldFilter.setRestriction("");
        fieldFilter.setUse(new Boolean(false));
        session.save(fieldFilter);
        newFilter.getFilterPropertyList().add(fieldFilter);

        if (confirmed)
          break;
      }

      FilterPropertyTable trailingProperty = new FilterPropertyTable();
      trailingProperty.setField(ResourceStrings2.translate(encodedStrings[4]));
      trailingProperty.setRestriction("");
      trailingProperty.setUse(new Boolean(false));
      session.save(trailingProperty);
      newFilter.getFilterPropertyList().add(trailingProperty);

      session.save(newFilter);

      // ---------------------------------------------
      // property preset with the current date
      // ---------------------------------------------
      String today = (new SimpleDateFormat(encodedStrings[0])).format(new Date());
      String currentPeriod = AppUtil.getPeriodKey(new Date());

      FilterPropertyTable datedProperty = new FilterPropertyTable();
      datedProperty.setField(ResourceStrings2.translate(encodedStrings[10]));
      datedProperty.setRestriction(encodedStrings[5] + currentPeriod
          + encodedStrings[8] + today);
      datedProperty.setUse(new Boolean(false));
      session.save(datedProperty);
      newFilter.getFilterPropertyList().add(datedProperty);

      tx.commit();

    } catch (Exception e) {
      e.printStackTrace();
      tx.rollback();
      LocalDBUtil.closeSession();
      // On failure the error is shown, the session has been closed and false is returned, so the
      // combo box stays unchanged.
      JOptionPane.showMessageDialog(this, e.getMessage(), encodedStrings[6],
          JOptionPane.ERROR_MESSAGE);

      // restore the selected row/cell
      grid.setRowSelectionInterval(row, row);
      grid.editCellAt(80, 80);
      return false;
    }

    LocalDBUtil.closeSession();

    // Only after a successful commit is the name added to the combo and selected; then the
    // restriction in row 0 is opened for editing.
    filterCombo.addItem(newFilterName + "");

    // set the value that was just created
    filterCombo.setSelectedItem(newFilterName + "");

    // edit the second column of the first row
    grid.setRowSelectionInterval(0, 0);
    grid.editCellAt(0, 1);
    if (grid.getEditorComponent() != null) {
      grid.getEditorComponent().requestFocus();
    }

    return true;
  }

  /**
   * Saves the current rows into the selected filter, under a name asked from
   * the user.
   * 
   * @return operation result
   */
  private boolean renameFilter() {

    // the default filter cannot be renamed
    int row = grid.getSelectedRow();
    // Writes the current rows into the selected filter and stores it under the name the user
    // enters; keeping the same name simply saves the edits. Editor text is pushed into the model
    // first, as in buildWhereClause.
    int column = grid.getSelectedColumn();

    if (grid.getEditorComponent() != null
        && grid.getEditorComponent() instanceof JTextComponent) {
      JTextComponent emulatedEditor4amount = (JTextComponent) grid
          .getEditorComponent();
      tableModel.setValueAt(emulatedEditor4amount.getText(), row,
          1);
    }

    String filterBeingReplaced = (String) (filterCombo.getSelectedItem());
    String newFilterName;
    boolean nameChanged = false;

    Session session = LocalDBUtil.currentSession();
    Transaction tx = session.beginTransaction();

    try {
      Query filterQuery = session.createQuery(encodedStrings[1]
          + AppUtil.escapeSqlLiteral(String.valueOf(filterBeingReplaced)) + "");
      // The selected filter's key is looked up by its escaped name; if no row matches, next throws
      // and the catch reports the error.
      Long filterKey = (Long) filterQuery.iterate().next();
      FilterTable filter = (FilterTable) session.load(FilterTable.class,
          filterKey);

      // get the user input
      String oldFilterQuery = filterBeingReplaced;

      // The prompt starts with the current name, so accepting it unchanged leaves nameChanged
      // false.
      newFilterName = (String) JOptionPane.showInputDialog(this, ResourceStrings2
          .translate(encodedStrings[60]), ResourceStrings2
          .translate(encodedStrings[58]), JOptionPane.PLAIN_MESSAGE, null, null,
          filterBeingReplaced);

      if (newFilterName == null) {
        // restore the selected row/cell
        tx.commit();
        LocalDBUtil.closeSession();
        grid.setRowSelectionInterval(row, row);
        grid.editCellAt(80, 80);

        return false;
      }

      // Only the default filter's name is protected: giving it a new name shows a message and
      // reopens the prompt by recursion, while saving it under its own name is allowed.
      if (!oldFilterQuery.equals(newFilterName)
          && oldFilterQuery.equals(ResourceStrings2
              .translate(encodedStrings[17]))) {
        tx.commit();
        LocalDBUtil.closeSession();
        JOptionPane.showMessageDialog(this, ResourceStrings2
            .translate(encodedStrings[61]), ResourceStrings2
            .translate(encodedStrings[62]), JOptionPane.INFORMATION_MESSAGE);
        return renameFilter();
      }

      if (!oldFilterQuery.equals(newFilterName))
        nameChanged = true;

      // The old property list is cleared and rebuilt from rows, so the stored filter ends up with
      // the table's rows in table order.
      filter.getFilterPropertyList().clear();
      filter.setFilterName(newFilterName);
      session.saveOrUpdate(filter);

      Iterator iter = rows.iterator();
      while (iter.hasNext()) {
        Vector filterProperty = (Vector) iter.next();
        FilterPropertyTable property = new FilterPropertyTable();
        property.setField(filterProperty.get(0).toString());
        property.setRestriction(filterProperty.get(1).toString());
        // new Boolean on the cell text yields true only for the text true in any case, so both
        // check-box values and stored strings parse.
        property.setUse(new Boolean(filterProperty.get(2).toString()));
        session.save(property);
        filter.getFilterPropertyList().add(property);

        if (confirmed)
          break;
      }

      // finally save the filter
      session.saveOrUpdate(filter);
      tx.commit();

    } catch (Exception e) {
      e.printStackTrace();
      tx.rollback();
      LocalDBUtil.closeSession();
      JOptionPane.showMessageDialog(this, e.getMessage(), encodedStrings[59],
          JOptionPane.ERROR_MESSAGE);

      // restore the selected row/cell
      grid.setRowSelectionInterval(row, row);
      grid.editCellAt(80, 80);
      return false;
    }

    // replace the old name in the combo box with the new one
    if (nameChanged) {
      // The combo entry is replaced only on a real rename, keeping its position in the list.
      filterCombo.replaceSelectedItem(newFilterName + "");
      filterCombo.setSelectedItem(newFilterName + "");
    }

    // put back to the cell where the value is placed
    grid.setRowSelectionInterval(row, row);
    // Editing resumes on the cell that was selected before the prompt.
    grid.editCellAt(row, column);

    LocalDBUtil.closeSession();
    return true;
  }

  /**
   * Deletes the selected filter after asking the user. The default filter
   * cannot be deleted.
   */
  private boolean deleteFilter() {
    // The default filter is refused before any database access; any other name is looked up,
    // confirmed with the user and deleted after its property list is cleared.
    String filterBeingRemoved = filterCombo.getSelectedItem().toString();

    if (filterBeingRemoved
        .equals(ResourceStrings2.translate(encodedStrings[17]))) {
      JOptionPane.showMessageDialog(this, ResourceStrings2
          .translate(encodedStrings[35]), ResourceStrings2
          .translate(encodedStrings[33]), JOptionPane.INFORMATION_MESSAGE);
      return false;
    }

    // Lookup and delete share one transaction; declining at the prompt commits without changes.
    Session session = LocalDBUtil.currentSession();
    Transaction tx = session.beginTransaction();

    try {
      FilterTable filter = null;

      // ---- filters ----
      Query filterCriteriaQuery = session.createQuery(encodedStrings[31]
          + AppUtil.escapeSqlLiteral(filterBeingRemoved) + "");
      List filters = filterCriteriaQuery.list();
      // A name with no stored filter ends quietly with false.
      if (filters.size() == 0) {
        tx.commit();
        LocalDBUtil.closeSession();
        return false;
      }

      // ask the user to confirm the deletion
      int option = JOptionPane.showConfirmDialog(this, ResourceStrings2
          .translate(encodedStrings[30])
          + "\n" + filterBeingRemoved, ResourceStrings2
          .translate(encodedStrings[32]), JOptionPane.YES_NO_OPTION,
          JOptionPane.INFORMATION_MESSAGE);

      if (option == JOptionPane.YES_OPTION) {
        // The record is reloaded by the id of the first match, and its property list is emptied
        // before the delete.
        filter = (FilterTable) filters.iterator().next();
        FilterTable filterBeingRemovedRecord = (FilterTable) session.load(
            FilterTable.class, filter.getFilterId());

        filterBeingRemovedRecord.getFilterPropertyList().clear();
        session.delete(filterBeingRemovedRecord);

      } else {
        tx.commit();
        LocalDBUtil.closeSession();
        return false;
      }

      tx.commit();
    } catch (Exception e) {
      e.printStackTrace();
      tx.rollback();
      LocalDBUtil.closeSession();
      JOptionPane.showMessageDialog(this, e.getMessage(), encodedStrings[34],
          JOptionPane.ERROR_MESSAGE);
      return false;
    }

    LocalDBUtil.closeSession();

    // use this index in order to select the previous one
    int preOrderTypeIndex = filterCombo.getSelectedIndex();
    filterCombo.removeItem("" + filterBeingRemoved);

    // preOrderTypeIndex was read before removeItem changed the selection, so removing the entry at
    // index 3 selects index 2.
    filterCombo.setSelectedIndex(preOrderTypeIndex - 1);
    return true;
  }

  /** Manage all events generated from the ok,cancel,rename,add and delete buttons */
  @Override
  public void actionPerformed(ActionEvent evt) {
    // Accept closes the dialog only when buildWhereClause succeeds, so a failing or empty filter
    // keeps it open for correction.
    if (evt.getActionCommand().equals(
        ResourceStrings2.translate(encodedStrings[16]))) {
      if (!buildWhereClause())
        return;
      this.dispose();
      if (!confirmed)
        return;
    }

    if (evt.getActionCommand().equals("")) {
      if (!addFilter())
        return;
      // After a successful add both flags are cleared and updateTitle runs, which disables the
      // delete button and shows the newly selected name.
      modified = false;
      selectionChanged = false;
      updateTitle();
      if (!confirmed)
        return;
    }

    if (evt.getActionCommand().equals("")) {
      if (!renameFilter())
        return;
      modified = false;
      selectionChanged = false;
      updateTitle();
      if (!confirmed)
        return;
    }

    if (evt.getActionCommand().equals("")) {
      if (!deleteFilter())
        return;
      modified = false;
      selectionChanged = false;
      updateTitle();
      if (!confirmed)
        return;
    }

    if (evt.getActionCommand().equals(
        ResourceStrings2.translate(encodedStrings[15]))) {
      // Cancel clears the clause so show returns null for it.
      whereClause = null;
      this.dispose();
    }
  }

  /** Listens to selection changes in the table. */
  @Override
  public void valueChanged(ListSelectionEvent e) {

    // Every selection event sets selectionChanged, but only a selection in column 1 moves keyboard
    // focus into a text editor, if one is active.
    int column = grid.getSelectedColumn();

    // when this method is called flag that a selection event occurred
    selectionChanged = true;

    // only the second column gets the editor focus
    if (column != 1)
      return;

    if (grid.getEditorComponent() != null
        && grid.getEditorComponent() instanceof JTextComponent) {
      (grid.getEditorComponent()).requestFocus();
    }
  }

  /**
   * Shows the dialog, creating it on first use. Only one instance of this
   * dialog exists at a time.
   * 
   * @param s
   *          owner that spawned the dialog.
   * @return the where clause (or null) and the selected filter name
   */
  public static Object[] show(MainFrame s) {
    // The instance is built once; later calls reuse it with its filters and table as the previous
    // use left them.
    if (instance == null) {
      instance = new FilterDialog(s);
      instance.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    instance.whereClause = null; // reset before show

    // The values below are read once setVisible returns; closing the window or cancelling leaves
    // whereClause null, since only a successful accept sets it.
    instance.setVisible(true);

    String category = "";
    String filterName = instance.filterCombo.getSelectedItem().toString();
    if (instance.modified)
      category += "";
    filterName += category;

    // Element 0 is the where clause or null, element 1 the selected filter name.
    return new Object[] { instance.whereClause, filterName };
  }

  /**
   * Each entry passes through toXorChars and then fromXorChars once, when the class is
   * initialized; the code above reads the entries by index for texts, queries and layout
   * positions.
   */
  private static final String[] encodedStrings = {
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")) };

  /**
   * Only a one-character string has its character XORed with 12; longer strings are returned as
   * their plain character array.
   */
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char) (chars[0] ^ 12);
    }
    return chars;
  }

  /**
   * XORs each character in place with key of its position and interns the result, so equal entries
   * share one String instance.
   */
  private static String fromXorChars(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      chars[i] = (char) (chars[i] ^ key(i));
    }
    return new String(chars).intern();
  }

  /**
   * Cycles through five values by position: index 7 gives 7 % 5 = 2 and so 17, while index 10
   * gives 0 and so 'u'.
   */
  private static int key(int index) {
    switch (index % 5) {
    case 0: return 'u';
    case 1: return '}';
    case 2: return 17;
    case 3: return '`';
    default: return 12;
    }
  }
}
