/*
 * Edits named filters stored through Hibernate and builds a query fragment from the table rows the
 * user marks as used. The constructor loads the default filter's properties into the shared rows
 * vector, creating and saving that filter on first use. buildUi then wraps the vector in a
 * three-column table of field, restriction and use flag, alongside a combo box of filter names and
 * toolbar buttons. Button clicks reach actionPerformed, which routes to buildFilterExpression,
 * createFilter, renameFilter or deleteFilter; each database step opens a transaction on dbUtil's
 * current session and usually closes the session afterwards. showDialog creates the instance,
 * shows it and returns the expression with the selected filter name, while many branches read the
 * static BoqItemPanel.bypassFlag, which changes how many rows are processed and whether later
 * checks still run.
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
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

import galdavex.common.ProjectDBUtil;
import galdavex.common.db.local.FilterPropertyTable;
import galdavex.common.db.local.FilterTable;
import galdavex.common.db.project.BoqItemTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Dialog for editing, creating, renaming and deleting filters
 */
public class FilterDialog6 extends AbstractCostDialog3 implements ActionListener, ListSelectionListener {

  /**
   * Table with one row per filter property; several methods read its editor component to commit or
   * focus an edit that is still in progress.
   */
  ReorderLockTable table = null;
  /**
   * Wrapper around the default model; buildFilterExpression reads cells and the edit commits write
   * through it, while renameFilter reads the rows vector directly.
   */
  EditableTableModelWrapper tableModel = null;
  /**
   * Column headers, filled with three translated titles in buildUi before the model is created.
   */
  private Vector columnNames = new Vector(3);
  /**
   * Row data: each element is a Vector of field, restriction and use text, appended by loadFilters
   * before buildUi passes this vector to the DefaultTableModel.
   */
  Vector rows = new Vector(16);
  private JButton okButton = null;
  private JButton cancelButton = null;
  private JButton copyButton = null;
  private JButton newButton = null;
  private JButton deleteButton = null;
  private JButton renameButton = null;
  /**
   * Combo box of filter names; its selected item names the filter that rename, delete, updateTitle
   * and showDialog act on.
   */
  private FilterNameComboBox filterSelector = null;
  /**
   * Result returned by showDialog; it gets a value only from a successful buildFilterExpression
   * and is cleared by cancel, so it stays null when the dialog closes any other way.
   */
  private String filterExpression = null;
  /**
   * Marks unsaved changes; updateTitle uses it to enable the delete button and flag the host's
   * detail panel as modified, and actionPerformed resets it after a successful create, rename or
   * delete.
   */
  boolean dirty = false;
  /**
   * Set by valueChanged on every selection event and reset together with dirty.
   */
  boolean selectionChanged = false;
  /**
   * Source of the Hibernate session; each database method begins a transaction on currentSession
   * and calls closeSession when it is done.
   */
  ProjectDBUtil dbUtil = null;
  private MainFrame host = null;
  /**
   * Guards installEditorKeyListener so the key listener is added at most once.
   */
  private boolean initialized = false;

  /**
   * Construct the dialog.
   */
  private FilterDialog6(MainFrame host, ProjectDBUtil dbUtil ) {
    super( host, ResourceStrings2.translate(strings[76]) );
    setSize(554, 524);
    setResizable(true);
    this.dbUtil = dbUtil;
    this.host = host;
    // Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The offsets are half the dialog size, 554 / 2 = 277 and 524 / 2 = 262, so on a 1920 by 1080
    // screen the top-left corner lands at 683, 278.
    setLocation(screenSize.width / 2 - 277, screenSize.height / 2 - 262);

    // Order matters: loadFilters must fill rows before buildUi wraps it in the table model, and
    // updateTitle reads the combo box and delete button that buildUi creates.
    loadFilters();
    buildUi();
    updateTitle();
    this.addWindowListener(new EquipmentWindowOpenListener(this));
  }

  /**
   * Adds a TableEditKeyListener2 to the table's current editor component. JTable returns null from
   * getEditorComponent when no cell is being edited, so this should run only while an edit is
   * active. The flag is set before the call, so no second attempt is made afterwards.
   */
  final void installEditorKeyListener() {
    /** flag prevents installing the listener more than once */
    if (initialized) {
      return;
    }
    initialized = true;
    /** this gets the edit control and adds key listener */
    table.getEditorComponent().addKeyListener(new TableEditKeyListener2(this));

  }

  /**
   * Builds the layout: a gradient header with an icon, a labeled body holding the toolbar and the
   * scrolling table, and a bottom strip with the cancel and ok buttons.
   */
  protected void buildUi() {
    // Captured before any UI work, so the flip at the end of this method is based on the flag's
    // value at entry.
    boolean bypass = BoqItemPanel.bypassFlag;

    // content pane
    JPanel cp = new JPanel(new BorderLayout());
    cp.setBorder(Borders.DIALOG_BORDER);

    //header
    JPanel header = new GradientPanel(new BorderLayout(),
        AppSettings.getInstance().getColor(strings[83]));
    header.setBorder(new ShadowBorder());
    header.add(new JLabel(AppUtil.loadIcon(strings[84])),
               strings[82]);
    cp.add(header, strings[79]);

    JPanel fieldsPanel = new JPanel(new BorderLayout());
    fieldsPanel.setBorder(Borders.EMPTY_BORDER);

    LabeledPanel body = new LabeledPanel(ResourceStrings2.translate(strings[81]));
    body.setBorder(Borders.EMPTY_BORDER);

    /** JToolBar (bottom) */
    JPanel toolbarPanel = new JPanel(new BorderLayout());
    toolbarPanel.setBorder(Borders.DLU2_BORDER);

    // The delete button starts disabled; updateTitle enables it only when dirty is set and
    // bypassFlag is clear.
    deleteButton = new JButton(""); //$NON-NLS-1$
    deleteButton.setEnabled(false);
    deleteButton.addActionListener(this);
    renameButton = new JButton(""); //$NON-NLS-1$
    renameButton.addActionListener(this);
    newButton = new JButton(""); //$NON-NLS-1$
    newButton.addActionListener(this);
    copyButton = new JButton(""); //$NON-NLS-1$
    copyButton.addActionListener(this);
    // The combo box takes this dialog as its constructor argument; its own action listener is
    // attached only at the end of buildUi.
    filterSelector = new FilterNameComboBox(this);
    JToolBar bar = new JToolBar();

    /** setup attributes of the bar */
    bar.setFloatable(false);
    bar.setRollover(true);
    bar.setBorderPainted(false);

    // space between the combo box and the buttons
    JPanel buffer = new JPanel(new FlowLayout(FlowLayout.LEFT));

    bar.add(filterSelector);

    bar.add(buffer);

    /** put action buttons on the JToolBar and combo box */
    bar.add(renameButton);
    bar.add(deleteButton);
    bar.add(copyButton);
    toolbarPanel.add(bar, strings[80]);
    fieldsPanel.add(body, strings[80]);
    columnNames.add( ResourceStrings2.translate(strings[87]) );
    columnNames.add(ResourceStrings2.translate(strings[78]));
    columnNames.add(ResourceStrings2.translate(strings[86]));
    // The model is built over rows and columnNames, so the properties loaded by loadFilters form
    // the initial table content.
    DefaultTableModel defModel = new DefaultTableModel(rows, columnNames);
    tableModel = new EditableTableModelWrapper(this, defModel);

    table = new ReorderLockTable(tableModel);

    table.setDragEnabled(false);
    table.setAutoscrolls(true);
    table.setRowHeight(21);
    // Column 2 holds the use flag as text; a check box edits it and CheckBoxCellRenderer10 draws
    // it.
    table.getColumnModel().getColumn(2).setCellEditor(new
        DefaultCellEditor(new JCheckBox("", false))); //$NON-NLS-1$
    table.getColumnModel().getColumn(2).setCellRenderer(new CheckBoxCellRenderer10(this));
    // Single selection matches the code that works on one selected row, such as the edit commit in
    // buildFilterExpression and renameFilter.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JTableHeader tableHeader = table.getTableHeader();
    // valueChanged compares the selected view column with 1, which matches the restriction column
    // only while the columns stay in model order.
    tableHeader.setReorderingAllowed(false);

    // set column widths
    TableColumnModel tableColumnModel = table.getColumnModel();
    // Preferred widths total 176 + 177 + 55 = 408 pixels, which gives the check box column the
    // least room.
    TableColumn tableColumn1 = tableColumnModel.getColumn(0);
    tableColumn1.setPreferredWidth(176);
    TableColumn tableColumn2 = tableColumnModel.getColumn(1);
    tableColumn2.setPreferredWidth(177);
    TableColumn tableColumn3 = tableColumnModel.getColumn(2);
    tableColumn3.setPreferredWidth(55);
    // end set column widths

    table.setSelectionListener(this);

    JPanel composite = new JPanel(new BorderLayout());
    composite.setBorder(Borders.EMPTY_BORDER);
    composite.add(toolbarPanel, strings[85]);
    composite.add(new JScrollPane(table), strings[80]);

    body.setContent(composite);

    // buttons
    okButton = new JButton( ResourceStrings2.translate(strings[60]) );
    okButton.setMnemonic('F');
    okButton.addActionListener(this);

    cancelButton = new JButton( ResourceStrings2.translate(strings[59]) );
    cancelButton.setMnemonic('C');
    cancelButton.addActionListener(this);

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.setBorder(Borders.EMPTY_BORDER);
    buttons.add(cancelButton);
    buttons.add(okButton);

    // bottom panel (buttons)
    JPanel bottom = new JPanel(new BorderLayout());
    bottom.setBorder(new ShadowBorder());
    // body was already added to fieldsPanel, but Swing allows one parent per component, so this
    // call moves it into bottom, which is the container placed in the content pane.
    bottom.add(body, strings[80]);
    bottom.add(buttons, strings[82]);

    // finishing touches
    cp.add(bottom, strings[80]);
    // The default filter is selected before the combo box's action listener is attached a few
    // lines below, so this initial choice fires no filter-change handling.
    filterSelector.setSelectedItem(ResourceStrings2.translate(strings[52])); //$NON-NLS-1$

    getContentPane().add(cp);
    // The combo box listens to itself, so later user picks are handled inside FilterNameComboBox.
    filterSelector.addActionListener(this.filterSelector);

    // When LabeledPanel.inverted is set, the static bypass flag is set to the opposite of its
    // value at entry, which changes the branches that every later method of this dialog takes.
    if (LabeledPanel.inverted) {
      BoqItemPanel.bypassFlag = !bypass;
    }

  }

  /**
   * Recomputes the delete button state and the title from dirty and the selected filter name;
   * filterSelector must have a selected item, because toString is called on it.
   */
  final void updateTitle() {
    String filterName = filterSelector.getSelectedItem().toString();

    String rowsShown = ""; //$NON-NLS-1$

    // With dirty set, delete is enabled and the host's detail panel is marked modified; a set
    // bypassFlag then disables delete again.
    if (dirty) {
      rowsShown = ""; //$NON-NLS-1$
      deleteButton.setEnabled( true );
      host.getDesktop().getSummarySource().getDetailPanel().setModified(true);
      if( BoqItemPanel.bypassFlag ) {
        deleteButton.setEnabled( false );
      }
  }
    else {
      deleteButton.setEnabled( false );
    }
    // The title is the translated dialog title, a separator string, then the selected filter name
    // and rowsShown.
    this.setTitle(ResourceStrings2.translate(
                  FilterDialog6.strings[76])
                  + FilterDialog6.strings[77] +
                  filterName  + rowsShown + ""); //$NON-NLS-1$
  }

  /**
   * loads the default filter into the table, creating it when missing
   */
  private boolean loadFilters() {
    // Looks up the default filter by name with a count query. When the count is zero, it creates
    // the filter and its property rows in the same transaction; otherwise it loads the filter by
    // id. After the commit, each property becomes a table row. Any exception rolls back, prints
    // the trace and returns false.
    boolean bypass = BoqItemPanel.bypassFlag;

    Session s = dbUtil.currentSession();
    Transaction tx = s.beginTransaction();
    try {
      // The count comes back as an Integer and is compared with 0 by unboxing; if the query yields
      // no row, next throws and the catch handles it.
      Integer i1 = (Integer) s.createQuery(strings[64] +
          ResourceStrings2.translate(strings[52])+ "").iterate().next(); //$NON-NLS-1$
      FilterTable filterT = new FilterTable();

      // The labelled block lets the creation path leave early: without bypass, break load skips
      // the id query because filterT is already the freshly saved object.
      load: {
        if (i1 == 0) {
          filterT.setFilterName(ResourceStrings2.translate(strings[52]));
          filterT.setFilterPropertyList(new Vector());
          filterT.setFilterType(strings[61]);
          // The filter is saved before its properties so that it has an identity, and it is saved
          // again once its list is filled.
          s.save(filterT);

          //setup first record
          FilterPropertyTable fpt = new FilterPropertyTable();
          fpt.setField( ResourceStrings2.translate(strings[45]));
          fpt.setRestriction(strings[62]);
          fpt.setUse(new Boolean(false));
          s.save(fpt);
          filterT.getFilterPropertyList().add(fpt);
          // One property per entry of labels; in bypass mode the loop stops after the first entry.
          for (int i = 0; i < labels.length; i++) {
            FilterPropertyTable baseT = new FilterPropertyTable();
            baseT.setField(labels[i]);
            // Without bypass, the first matching label keeps the restriction it set and leaves
            // through break setup, and a label matching none of the three gets an empty
            // restriction. With bypass, the checks fall through, so a later branch can overwrite
            // an earlier restriction with an empty one.
            setup: {
              if (labels[i].equals( ResourceStrings2.translate(strings[38]))) {
                baseT.setRestriction("" +
                                     ResourceStrings2.translate(strings[5]));
                if (!bypass) {
                  break setup;
                }
              }
              if (labels[i].equals( ResourceStrings2.translate(strings[43]))) {
                baseT.setRestriction("" +
                                     ResourceStrings2.translate(strings[28]));
                if (!bypass) {
                  break setup;
                }
              }
              if (labels[i].equals(ResourceStrings2.translate(strings[33]))) {
                baseT.setRestriction("" +
                                     ResourceStrings2.translate(strings[25]));
                if (bypass) {
                  baseT.setRestriction(""); //$NON-NLS-1$
                }
              } else {
                baseT.setRestriction(""); //$NON-NLS-1$
              }
            }

            // Every generated property starts unused, so the filter has no effect until the user
            // ticks a row.
            baseT.setUse(new Boolean(false));
            s.save(baseT);
            filterT.getFilterPropertyList().add(baseT);
            if (bypass) {
               break;
            }
          }

          // Trailing property with an empty restriction, added after all label rows.
          FilterPropertyTable baseT = new FilterPropertyTable();
          baseT.setField(ResourceStrings2.translate(strings[67]));
          baseT.setRestriction(""); //$NON-NLS-1$
          baseT.setUse(new Boolean(false));
          s.save(baseT);
          filterT.getFilterPropertyList().add(baseT);

          s.save(filterT);
          // The date property's restriction joins a fixed prefix, today's period key, a separator
          // and today's date formatted with the pattern in strings[68].
          SimpleDateFormat formatter = new SimpleDateFormat(strings[68]);
          String stringedDate = formatter.format(new Date());
          String currentDate = AppUtil.getPeriodKey(new Date());
          // add date filter built from the current date
          FilterPropertyTable lastView = new FilterPropertyTable();
          lastView.setField(ResourceStrings2.translate(strings[12]));
          lastView.setRestriction(strings[63] + currentDate +
                                   strings[66] +
                                   stringedDate );
          lastView.setUse(new Boolean(false));
          s.save(lastView);
          filterT.getFilterPropertyList().add(lastView);
          // Without bypass, the new filter is used as it is; with bypass, control falls through to
          // the id lookup and reload below even right after creation.
          if (!bypass) {
            break load;
          }
        }
        // The id query and load also run whenever the default filter already exists.
        Long id = (Long) s.createQuery(strings[65] + ResourceStrings2.translate(strings[52])+ "").iterate().
        next();
        filterT = (FilterTable) s.load(FilterTable.class, id);
      }

      // The transaction is committed before the property list is copied into rows.
      tx.commit();

      // Copies each property into a three-element row of field, restriction and the use flag as
      // text; in bypass mode only the first property is copied.
      for (Iterator it = filterT.getFilterPropertyList().iterator(); it.hasNext(); ) {
        FilterPropertyTable fpt = (FilterPropertyTable) it.next();
        Vector row = new Vector(3);
        row.add(fpt.getField());
        row.add(fpt.getRestriction());
        row.add(fpt.getUse().toString());
        rows.add(row);

        if( bypass ) {
          break;
        }
      }
    } catch (Exception e) {
      tx.rollback();
      e.printStackTrace();
      return false;
    }

    this.dbUtil.closeSession();
    return true;
  }

  private boolean buildFilterExpression() {
    // Turns the ticked rows into filterExpression. It first writes any in-progress text edit into
    // column 1 of the selected row, then walks every row and appends a separator and a fragment
    // for each row whose use column matches strings[40]. A fragment error shows a warning naming
    // the field and returns false. If no row is ticked, it shows a notice and returns false,
    // leaving filterExpression null.
    boolean bypass = BoqItemPanel.bypassFlag;
    int row = table.getSelectedRow();
    /** commits changes in editor */
    if (table.getEditorComponent() != null && table.getEditorComponent() instanceof
        javax.swing.text.JTextComponent) {
      JTextComponent jtf = (JTextComponent) table.getEditorComponent();
      tableModel.setValueAt(jtf.getText(), row, 1);
    }

    filterExpression = null;
    StringBuffer expression = new StringBuffer();
    // Every expression starts with the fixed prefix in strings[4].
    expression.append(strings[4]);

    String field = ""; //$NON-NLS-1$
    String restriction = ""; //$NON-NLS-1$
    boolean activeProperty = false;
    // as records whether a ticked row has been seen; activeProperty mirrors it for the final
    // check.
    int as = 0;

    for( int r = 0; r < rows.size() ; r++ ) {
      field = (String) tableModel.getValueAt(r, 0);
      restriction = (String) tableModel.getValueAt(r, 1);

      // Only rows whose use text equals strings[40] contribute.
      if (tableModel.getValueAt(r, 2).toString().equals(strings[40])) {

        try {
          if( as == 0) {
            activeProperty = true;

          }

          // The separator goes before every ticked row except the first, so three ticked rows give
          // prefix, fragment, separator, fragment, separator, fragment; in bypass mode the first
          // ticked row also gets a separator.
          if (as == 0) {
        	  as = 1;

        	  if( bypass ) {
                  expression.append(strings[9]);
              }

          } else {
            expression.append(strings[9]);
          }


          // Each known field has its own template, and formatTemplate receives the template, the
          // user's restriction and a suffix. Without bypass, a match ends this row through
          // continue; with bypass, the remaining checks still run and may append further
          // fragments.
          if (field.equals(ResourceStrings2.translate(strings[42]))) {
            expression.append(AppUtil.formatTemplate(strings[3],
                restriction,
                strings[46]));

            if( !bypass )
              { continue; }

          }
          if (field.equals(ResourceStrings2.translate(strings[47]))) {
            expression.append(AppUtil.formatTemplate(strings[0],
                restriction,
                strings[46]));

          if( !bypass )
            { continue; }

          }
          if (field.equals(ResourceStrings2.translate(strings[26]))) {
            expression.append(AppUtil.
                              formatTemplate(strings[51],
                                             restriction,
                                             strings[6]));

          if( !bypass )
            { continue; }

          }
          if (field.equals(ResourceStrings2.translate(strings[35]))) {
            expression.append(AppUtil.
                              formatTemplate(strings[29],
                                             restriction,
                                             strings[46]));

          if( !bypass )
            { continue; }

          }
          if (field.equals(ResourceStrings2.translate(strings[14]))) {
            expression.append(AppUtil.
                              formatTemplate(strings[30],
                                             restriction,
                                             strings[46]));

          if( !bypass )
            { continue; }

          }
          if (field.equals(ResourceStrings2.translate(strings[16]))) {
            expression.append(AppUtil.formatTemplate(strings[11],
                restriction,
                strings[46]));

          if( !bypass )
            { continue; }

          }
          if (field.equals(ResourceStrings2.translate(strings[44]))) {
            expression.append(AppUtil.formatTemplate(strings[2],
                restriction,
                strings[46]));

          if( !bypass )
            { continue; }

          }
          if (field.equals(ResourceStrings2.translate(strings[45]))) {
            expression.append(AppUtil.formatTemplate(strings[22],
                restriction,
                strings[6]));

          if( !bypass )
            { continue; }

          }
          if (field.equals(ResourceStrings2.translate(strings[12]))) {
            expression.append(AppUtil.formatTemplate(strings[39],
                restriction,
                strings[36]));

          if( !bypass )
            { continue; }

          }
          // For this field, the restriction is searched for marker texts and a fixed fragment is
          // chosen instead of the user text; without bypass the first marker found wins through
          // break subId, and no marker gives the default fragment.
          if (field.equals(ResourceStrings2.translate(strings[38]))) {
            String restrictionSubID = ""; //$NON-NLS-1$
            subId: {
            if (restriction.indexOf(ResourceStrings2.translate(strings[5])) != -1) {
              restrictionSubID = strings[31];

          if( !bypass )
            { break subId; }

            }
            if (restriction.indexOf(ResourceStrings2.translate(strings[50])) != -1) {
              restrictionSubID = strings[32];
              if (bypass) {
                restrictionSubID = strings[1];
              }
            } else {
              restrictionSubID = strings[1];
            }
            }
            expression.append(restrictionSubID);

          if( !bypass )
            { continue; }

          }
          // Same marker-based choice for this field, with its own markers and fragments.
          if (field.equals(ResourceStrings2.translate(strings[43]))) {
            String restrictionSubID = ""; //$NON-NLS-1$
            subId: {
            if (restriction.indexOf(ResourceStrings2.translate(strings[21])) != -1) {
              restrictionSubID = strings[23];

          if( !bypass )
            { break subId; }

            }
            if (restriction.indexOf(ResourceStrings2.translate(strings[28])) != -1) {
              restrictionSubID = strings[7];
              if (bypass) {
                restrictionSubID = strings[48];
              }
            } else {
              restrictionSubID = strings[48];
            }
            }
            expression.append(restrictionSubID);

          if( !bypass )
            { continue; }

          }
          // Four markers are checked in order, so with bypass off a restriction containing both
          // the first and second marker gets the first marker's fragment.
          if (field.equals(ResourceStrings2.translate(strings[33]))) {
            String restrictionSubID = ""; //$NON-NLS-1$
            subId: {
            if (restriction.indexOf(ResourceStrings2.translate(strings[25])) != -1) {
              restrictionSubID = strings[8];

          if( !bypass )
            { break subId; }

            }
            if (restriction.indexOf(ResourceStrings2.translate(strings[19])) != -1) {
              restrictionSubID = strings[17];

          if( !bypass )
            { break subId; }

            }
            if (restriction.indexOf(ResourceStrings2.translate(strings[13])) != -1) {
              restrictionSubID = strings[49];

          if( !bypass )
            { break subId; }

            }
            if (restriction.indexOf(ResourceStrings2.translate(strings[20])) != -1) {
              restrictionSubID = strings[24];
              if (bypass) {
                restrictionSubID = strings[34];
              }
            } else {
              restrictionSubID = strings[34];
            }
            }
            expression.append(restrictionSubID);
            // In bypass mode this field also gets the generic fragment.
            if (bypass) {
              expression.append(AppUtil.formatTemplate(BoqItemTable.FIELDS[r],
                  restriction,
                  strings[41]));
            }
          } else {
            expression.append(AppUtil.formatTemplate(BoqItemTable.FIELDS[r],
                restriction,
                strings[41]));
          }
        }
        catch (Exception e) {
          // Any failure while building a fragment, such as an index beyond FIELDS, stops the build
          // with a warning that names the field and gives the exception text.
          JOptionPane.showMessageDialog(this, ResourceStrings2.translate(strings[37]) +
                                        field + " " + ResourceStrings2.translate(strings[15]) + "\n" + e.getMessage(),
                                        ResourceStrings2.translate(strings[10]), JOptionPane.WARNING_MESSAGE);
          return false;
        }
      }

      // In bypass mode only the first row is examined.
      if( bypass )
        { break; }

    }

    /** last bit */
    if (activeProperty == true) {
      filterExpression = expression.toString();
    } else {
      // No ticked row: the user is told, and the false result makes actionPerformed return before
      // dispose, so the dialog stays open.
      JOptionPane.showMessageDialog(this, ResourceStrings2.translate(strings[18]),
                                    ResourceStrings2.translate(strings[27]), JOptionPane.
                                    INFORMATION_MESSAGE);
      return false;
    }
    return true;
  }

  private boolean createFilter() {
    // Asks for a new filter name and saves a filter with the same row layout as the default
    // filter, with empty restrictions except on the date row. It then adds the name to the combo
    // box, selects it and starts editing row 0, column 1. Cancelling restores the previous
    // selection and edit, and a blank name or a confirmed duplicate asks again by recursion.
    boolean bypass = BoqItemPanel.bypassFlag;
    int row = table.getSelectedRow();
    int column = table.getSelectedColumn();
    // Moves the selection to row 0, column 1 before the prompt; the previous row and column were
    // saved just above so they can be restored on cancel.
    table.setColumnSelectionInterval(1, 1);
    table.setRowSelectionInterval(0, 0);
    // JTable first stops any running cell edit, then finds column 80 outside the three columns and
    // starts no new edit, so this call just ends editing.
    table.editCellAt(80, 80);

    String value = JOptionPane.showInputDialog(this, ResourceStrings2.translate(strings[73]),
                                               ResourceStrings2.translate(strings[74]),
                                               JOptionPane.PLAIN_MESSAGE);
    // null means the prompt was cancelled.
    if ( value == null) {
      table.setRowSelectionInterval(row, row);
      table.editCellAt(row, column);
      if (table.getEditorComponent() != null) {
        table.getEditorComponent().requestFocus();
      }
      return false;
    }

    // A name with no non-space character is rejected, and the prompt is shown again through a
    // recursive call.
    if (!AppUtil.hasNonSpace(value)) {
      JOptionPane.showMessageDialog(this, ResourceStrings2.translate(strings[71]),
                                    ResourceStrings2.translate(strings[70]), JOptionPane.
                                    INFORMATION_MESSAGE);
      return createFilter();
    }

    Session s = dbUtil.currentSession();
    Transaction tx = s.beginTransaction(); //$NON-NLS-1$
    try {
      // Checks for an existing filter of that name; the name is passed through
      // AppUtil.escapeSqlLiteral before being joined into the query text.
      List filterList = s.createQuery(strings[65] + AppUtil.escapeSqlLiteral(value) + "").list(); //$NON-NLS-1$
      if (filterList.size() != 0) {
        // On a duplicate, yes closes this session and asks for another name by recursion, while no
        // returns to the table without saving.
        if (JOptionPane.showConfirmDialog(this, ResourceStrings2.translate(strings[75]),
                                          ResourceStrings2.translate(strings[72]),
                                          JOptionPane.
                                          YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.
            YES_OPTION) {
          tx.commit();
          this.dbUtil.closeSession();
          return createFilter();

        } else {
          table.setRowSelectionInterval(row, row);
          table.editCellAt(80, 80);
          tx.commit();
          this.dbUtil.closeSession();
          return false;
        }
      }

      // The new filter is saved first, then each property is saved and appended to its list, and
      // the filter is saved again once the list is complete.
      FilterTable filter = new FilterTable();
      filter.setFilterName(value);
      filter.setFilterPropertyList(new Vector());
      filter.setFilterType(strings[61]);
      s.save(filter);
      FilterPropertyTable fpt = new FilterPropertyTable();
      fpt.setField(ResourceStrings2.translate(strings[45]));
      fpt.setRestriction(""); //$NON-NLS-1$
      fpt.setUse(new Boolean(false));
      s.save(fpt);
      filter.getFilterPropertyList().add(fpt);
      // In bypass mode only the first label gets a property.
      for (int i = 0; i < labels.length; i++) {
        FilterPropertyTable fp = new FilterPropertyTable();
        fp.setField(labels[i]);
        fp.setRestriction(""); //$NON-NLS-1$
        fp.setUse(new Boolean(false));
        s.save(fp);
        filter.getFilterPropertyList().add(fp);

        if( bypass ) {
          break;
        }

      }
      FilterPropertyTable baseT = new FilterPropertyTable();
      baseT.setField(ResourceStrings2.translate(strings[67]));
      baseT.setRestriction(""); //$NON-NLS-1$
      baseT.setUse(new Boolean(false));
      s.save(baseT);
      filter.getFilterPropertyList().add(baseT);
      s.save(filter);
      /** date restriction built from the current date */
      SimpleDateFormat formatter = new SimpleDateFormat(strings[68]);
      String stringedDate = formatter.format(new Date());
      String currentDate = AppUtil.getPeriodKey(new Date());
      FilterPropertyTable lastView = new FilterPropertyTable();
      lastView.setField(ResourceStrings2.translate(strings[12]));
      lastView.setRestriction(strings[63] + currentDate +
                               strings[66] +
                               stringedDate );
      lastView.setUse(new Boolean(false));
      s.save(lastView);
      filter.getFilterPropertyList().add(lastView);
      tx.commit();
    } catch (Exception e) {
      // On failure the transaction is rolled back, the session closed and the error text shown;
      // the combo box is left unchanged.
      e.printStackTrace();
      tx.rollback();
      this.dbUtil.closeSession();
      JOptionPane.showMessageDialog(this, e.getMessage(),
                                    strings[69],
                                    JOptionPane.ERROR_MESSAGE);
      table.setRowSelectionInterval(row, row);
      table.editCellAt(80, 80);
      return false;
    }

    this.dbUtil.closeSession();
    // The combo box gets the new name here only after a successful commit.
    filterSelector.addItem("" + value); //$NON-NLS-1$
    filterSelector.setSelectedItem("" + value); //$NON-NLS-1$
    // Starts editing the restriction cell of row 0 and focuses the editor so the user can type at
    // once.
    table.setRowSelectionInterval(0, 0);
    table.editCellAt(0, 1);
    if (table.getEditorComponent() != null) {
      table.getEditorComponent().requestFocus();
    }
    return true;
  }

  private boolean renameFilter() {
    // Renames the selected filter and rewrites its properties from the current table rows. It
    // commits any open text edit, loads the filter by its current name and prompts with that name
    // prefilled. It then clears the property list and saves one new property per row under the new
    // name. Renaming the default filter to a different name is refused with a notice, and the
    // prompt repeats by recursion.
    boolean bypass = BoqItemPanel.bypassFlag;

    int row = table.getSelectedRow();
    int column = table.getSelectedColumn();
    /** commits changes in editor */
    if (table.getEditorComponent() != null && table.getEditorComponent() instanceof
        javax.swing.text.JTextComponent) {
      JTextComponent jtf = (JTextComponent) table.getEditorComponent();
      tableModel.setValueAt(jtf.getText(), row, 1);
    }

    String previousValue = (String) filterSelector.getSelectedItem();
    boolean modified = false;
    Session s = dbUtil.currentSession();
    Transaction tx = s.beginTransaction();
    String newValue;
    try {
      // The selected name is escaped and used to find the filter's id; iterate().next throws when
      // no filter matches, and the catch turns that into an error message.
      Long id = (Long) s.createQuery(strings[65] + AppUtil.escapeSqlLiteral(String.valueOf(previousValue)) + "").iterate().
                next();
      FilterTable filterT = (FilterTable) s.load(FilterTable.class, id);

      newValue = (String)
                        JOptionPane.showInputDialog(this,
                                                    ResourceStrings2.translate(strings[90]),
                                                    ResourceStrings2.translate(strings[89]),
                                                    JOptionPane.PLAIN_MESSAGE,
                                                    null, null, previousValue);
      // Cancelled prompt: the read-only transaction is committed, the session closed and editing
      // ended.
      if (newValue == null) {
        tx.commit();
        this.dbUtil.closeSession();
        table.setRowSelectionInterval(row, row);
        table.editCellAt(80, 80);
        return false;
      }
      // The default filter keeps its name: choosing a different one shows a notice and starts the
      // rename over.
      if (!previousValue.equals(newValue) &&
          previousValue.equals(ResourceStrings2.translate(strings[52]))) {
        tx.commit();
        this.dbUtil.closeSession();
        JOptionPane.showMessageDialog(this,
                                      ResourceStrings2.translate(strings[92]
                                      ),
                                      ResourceStrings2.translate(strings[91]),
                                      JOptionPane.INFORMATION_MESSAGE);
        return renameFilter();
      }
      // Keeping the same name still saves the rows below; modified only decides whether the combo
      // box entry changes.
      if (!previousValue.equals(newValue)) {
        modified = true;
      }
      // The old property list is cleared before the rows are copied in, so the saved list is
      // rebuilt from the table rows in table order.
      filterT.getFilterPropertyList().clear();
      filterT.setFilterName(newValue);
      s.saveOrUpdate(filterT);
      for (Iterator it = rows.iterator(); it.hasNext(); ) {
        Vector vector = (Vector) it.next();
        FilterPropertyTable fpt = new FilterPropertyTable();
        fpt.setField(vector.get(0).toString());
        fpt.setRestriction(vector.get(1).toString());
        // The use column text goes back into a Boolean through new Boolean(String), which gives
        // true only for "true", ignoring case.
        fpt.setUse(new Boolean(vector.get(2).toString()));
        s.save(fpt);
        filterT.getFilterPropertyList().add(fpt);

        // In bypass mode only the first row is saved.
        if( bypass ) {
          break;
        }
      }
      s.saveOrUpdate(filterT);
      tx.commit();
    }
    catch (Exception e) {
      e.printStackTrace();
      tx.rollback();
      this.dbUtil.closeSession();
      JOptionPane.showMessageDialog(this, e.getMessage(),
                                    strings[88],
                                    JOptionPane.ERROR_MESSAGE);
      table.setRowSelectionInterval(row, row);
      table.editCellAt(80, 80);
      return false;
    }

    /** replace selected item in the combo box */
    if (modified == true) {
      // The combo box is changed only when the name actually differs.
      filterSelector.replaceSelectedItem(newValue);
      filterSelector.setSelectedItem(newValue);
    }
    // Restores the selection and edit the user had before the rename.
    table.setRowSelectionInterval(row, row);
    table.editCellAt(row, column);

    this.dbUtil.closeSession();

    return true;
  }

  private boolean deleteFilter() {
    // Deletes the selected filter after confirmation. The default filter is refused with a notice,
    // and a name with no match or a no answer commits the read-only transaction and returns false.
    // Otherwise the filter is reloaded by id, its property list cleared and the filter deleted,
    // and then its name is removed from the combo box.
    String filterName = filterSelector.getSelectedItem().toString();
    if (filterName.equals(ResourceStrings2.translate(strings[52]))) {
      JOptionPane.showMessageDialog(this, ResourceStrings2.translate(strings[53]),
                                    ResourceStrings2.translate(strings[55]), JOptionPane.INFORMATION_MESSAGE);
      return false;
    }

    Session s = dbUtil.currentSession();
    Transaction tx = s.beginTransaction();
    FilterTable filter = null;
    try {
      List filterList = s.createQuery(strings[57] + AppUtil.escapeSqlLiteral(filterName) + "").list(); //$NON-NLS-1$
      if (filterList.size() == 0) {
        tx.commit();
        this.dbUtil.closeSession();
        return false;
      }
      // Only an explicit no cancels here; any other result of the confirm dialog, such as closing
      // it, goes on to the delete.
      if (JOptionPane.showConfirmDialog(this, ResourceStrings2.translate(strings[56])+ "\n" +filterName,
                                        ResourceStrings2.translate(strings[54]),
                                        JOptionPane.YES_NO_OPTION,
                                        JOptionPane.INFORMATION_MESSAGE) ==
          JOptionPane.NO_OPTION) {
        tx.commit();
        this.dbUtil.closeSession();
        return false;
      }
      // The first query result supplies the id; load then returns the session's instance, whose
      // list is cleared before the delete.
      FilterTable nonLoadedFilter = (FilterTable) filterList.iterator().next();
      FilterTable loadedFilter = (FilterTable) s.load(FilterTable.class,
          nonLoadedFilter.
          getFilterId());
      loadedFilter.getFilterPropertyList().clear();
      s.delete(loadedFilter);
      tx.commit();
    } catch (Exception e) {
      e.printStackTrace();
      tx.rollback();
      this.dbUtil.closeSession();
      JOptionPane.showMessageDialog(this, e.getMessage(),
                                    strings[58],
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    }

    this.dbUtil.closeSession();

    // The index is read before removal, and the selection then moves to the entry before it; for
    // example, removing the entry at index 3 selects index 2.
    int index = filterSelector.getSelectedIndex();
    filterSelector.removeItem("" + filterName); //$NON-NLS-1$
    filterSelector.setSelectedIndex(index - 1);
    return true;
  }

  /**
   * Call-back from the dialog buttons.
   */
  @Override
  public void actionPerformed(ActionEvent event) {
    // Routes button clicks by comparing the action command with button texts. OK builds the
    // expression and closes the dialog only if that succeeds, and cancel clears the expression and
    // closes. Without bypass, each matched branch returns at its end; with bypass, the later
    // branches are also tested. The create, rename and delete branches reset dirty and
    // selectionChanged and refresh the title only when their method returns true.
    boolean bypass = BoqItemPanel.bypassFlag;

    if (event.getActionCommand().equals(ResourceStrings2.translate(strings[60]))) {
      if (!buildFilterExpression()) {
        return;
      }
      // After dispose, showDialog reads filterExpression once its setVisible call returns.
      dispose();

      if( !bypass )
        { return; }

    }
    if (event.getActionCommand().equals("")) { //$NON-NLS-1$
      if (!createFilter()) {
        return;
      }
      // After a successful change the dialog counts as unchanged.
      selectionChanged = dirty = false;
      updateTitle();

      if( !bypass )
        { return; }

    }
    if (event.getActionCommand().equals("")) { //$NON-NLS-1$
      if (!renameFilter()) {
        return;
      }
      selectionChanged = dirty = false;
      updateTitle();

      if( !bypass )
        { return; }

    }
    if (event.getActionCommand().equals("")) { //$NON-NLS-1$
      if (!deleteFilter()) {
        return;
      }
      selectionChanged = dirty = false;
      updateTitle();

      if( !bypass )
        { return; }

    }
    if (event.getActionCommand().equals(ResourceStrings2.translate(strings[59]))) {
      filterExpression = null;
      dispose();
    }
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    // Records that the selection moved; when the selected column is the restriction column, it
    // gives the open text editor the focus so typing goes into it.
    int column = table.getSelectedColumn();
    selectionChanged = true;

    if( column != 1 ) {
    	return;
    }

    if (table.getEditorComponent() != null && table.getEditorComponent() instanceof
        javax.swing.text.JTextComponent) {
      JTextComponent jtf = (JTextComponent) table.getEditorComponent();
      jtf.requestFocus();
    }

  }


  /** current dialog instance */
  private static FilterDialog6 instance = null;

  /**
   * Shows the dialog and returns the filter expression and the selected filter name.
   * @param host MainFrame - instance of the mainframe
   * @param dbUtil ProjectDBUtil - database utility instance
   * @return Object[] - filter expression and filter name
   */
 public static Object[] showDialog(MainFrame host, ProjectDBUtil dbUtil) {
   /** display dialog */
   instance = new FilterDialog6( host, dbUtil );

   // Closing through the window's close control disposes the dialog without touching
   // filterExpression, which then stays null.
   instance.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

   // Cleared again before showing, so a result can only come from this showing.
   instance.filterExpression = null;
   // The values below are read once setVisible returns; they reflect the user's choice when the
   // dialog blocks here until disposed, as a modal dialog does.
   instance.setVisible(true);
   String filterName = instance.filterSelector.getSelectedItem().toString();

   if (instance.dirty) {
      filterName += ""; //$NON-NLS-1$
    } else {
      filterName += ""; //$NON-NLS-1$
    }

    // Index 0 is the expression, null when the dialog was cancelled or closed; index 1 is the
    // selected filter name.
    return new Object[] { instance.filterExpression, filterName };
 }

  /**
   * Each entry is produced at class load by passing a literal through xorToChars and then
   * xorToString; the class uses the array by fixed positions throughout.
   */
  private static final String[] strings = {xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ), xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) ),
      xorToString( xorToChars( "" ) )};

  /**
   * Returns the input's characters. A one-character input is first XORed with 0x1f, so together
   * with the 49 that xorToString applies next its net key is 31 ^ 49 = 46. Longer inputs go
   * through unchanged.
   */
  private static char[] xorToChars( String input ) {
     char[] buf = input.toCharArray();

     // Special case for tiny strings
     if ( buf.length == 1 ){
         buf[0] ^= 0x1f;
         return buf;
     }

     return buf;
  }

  private static String xorToString( char[] buf ){
     // XORs each character in place with a key chosen by its position modulo 5, so positions 0, 5
     // and 10 share one key and the cycle repeats every five characters.
     for ( int i = 0, s = 0; i < buf.length; i++, s++ ) {
       switch ( s % 5 ) {
         case 0 : buf[i] ^= 49; break;
         case 1 : buf[i] ^= 5; break;
         case 2 : buf[i] ^= 66; break;
         case 3 : buf[i] ^= 97; break;
         case 4 : buf[i] ^= 31; break;
       }
     }

     // The result is interned, so equal entries share one String instance.
     return new String( buf ).intern();
  }
}
