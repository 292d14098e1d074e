/*
 * Shows a Swing dialog for picking, creating, saving under a new name and deleting named filters
 * that Hibernate stores in the local database, and builds a filter expression from the table rows
 * the user ticks. The constructor first loads the default filter into the shared row vector,
 * creating that filter with its standard entries if it is absent, and then builds the table over
 * those rows. Buttons, the filter selector and table selection all call back into actionPerformed
 * and valueChanged on this dialog. Each database operation takes the current session, runs one
 * transaction and closes the session afterwards. showDialog reuses one static instance, clears the
 * last expression, shows the dialog and then returns the expression and the selected filter name.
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
import galdavex.common.db.local.ProjectInfoTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class FilterDialog3 extends AbstractCostDialog
    implements ActionListener, ListSelectionListener {

    /**
     * View over tableModel2. Its cell editor component is read to write a restriction the user is
     * still typing into the model before saving or building an expression.
     */
    ReorderLockTable table = null;
    /**
     * Wraps the DefaultTableModel built over rows and columnNames in buildUi; cell values are read
     * and written through it.
     */
    CheckBoxTableModel tableModel2 = null;
    /**
     * Header texts for the three columns. buildUi appends to this vector, so it is filled once,
     * when the dialog is constructed.
     */
    private Vector columnNames = new Vector(3);
    /**
     * Table data: each element is a three-item Vector holding field name, restriction and use
     * flag. loadFilters fills it, renameFilter saves it back entry by entry, and
     * buildFilterExpression uses its size as the row count, so it must stay in step with the table
     * model.
     */
    Vector rows = new Vector(16);
    private JButton okButton = null;
    private JButton cancelButton = null;
    private JButton deleteButton = null;
    private JButton renameButton = null;
    private JButton applyButton = null;
    private JButton newButton = null;
    /**
     * Combo box of filter names; its selected item names the filter that rename and delete act on
     * and that showDialog returns.
     */
    private FilterComboBox8 filterSelector = null;
    /**
     * Null until OK produces an expression; cancel and showDialog reset it to null, so a caller
     * sees null unless the user confirmed a valid selection.
     */
    private String filterExpression = null;
    /**
     * Set while there are unsaved edits; updateTitle enables the apply button from it, and a
     * successful create, rename or delete clears it.
     */
    boolean modified4 = false;
    /**
     * Set by every table selection change and cleared after a successful create, rename or delete.
     */
    boolean editing = false;
    /**
     * Guards addKeyListenerOnce so the editor component never gets a second key listener.
     */
    private boolean listenerAdded = false;


    /**
     * Constructs a dialog to allow user to select filter items, or none
     * @param frame MainFrame
     */
    private FilterDialog3(MainFrame frame) {
        // The title comes from the same resource key that updateTitle later prefixes to the
        // selected filter name.
        super(frame, ResourceStrings2.getString(strings[0]));
        setSize(554, 524);
        setResizable(true);

        // position dialog in center of screen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the 554 by 524 window by subtracting half its width and height from the screen
        // centre; on a 1920 by 1080 screen the origin is (960 − 277, 540 − 262) = (683, 278).
        setLocation(screenSize.width / 2 - 277, screenSize.height / 2 - 262);

        // Must run before buildUi, because buildUi creates the table model over the rows vector
        // that this call fills; the boolean result is not checked here.
        loadFilters(); // load filters from database
        buildUi();
        updateTitle();

        addWindowListener(new WindowOpenEditListener(this));

    }


    /**
     * Add a key listener to the table's cell editor, only once
     */
    final void addKeyListenerOnce() {
        // The flag is set before the listener is added, so a later call returns at once even if
        // this call throws.
        if (listenerAdded)
            return;
        listenerAdded = true;
        // getEditorComponent gives the component of the cell now being edited, so this has to be
        // called while an edit is in progress.
        table.getEditorComponent().addKeyListener(new EditorKeyListener7(this));
    }


    /**
     * Create and add components to content pane.
     */
    protected void buildUi() {
        // Remembers the shared static flag on entry; the block at the end of the method sets it
        // from this saved value when LabeledPanel.inverted is set.
        boolean inverted = AbstractCostDialog.modified;

        // pane
        JPanel pane = new JPanel(new BorderLayout());
        pane.setBorder(Borders.DIALOG_BORDER);

        // header
        JPanel header = new GradientPanel(new BorderLayout(),
                                          AppSettings.getInstance().getColor(
            strings[27]));
        header.setBorder(new ShadowBorder());
        header.add(new JLabel(AppUtil.loadIcon(strings[23])), strings[28]);
        pane.add(header, strings[31]);

        // body
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(Borders.EMPTY_BORDER);

        LabeledPanel currencyHeaderPanel = new LabeledPanel(ResourceStrings2.getString(
            strings[29]));
        currencyHeaderPanel.setBorder(Borders.EMPTY_BORDER);

        JPanel editPanel = new JPanel(new BorderLayout());
        editPanel.setBorder(Borders.DLU2_BORDER);

        // The action buttons start with empty labels. Apply starts disabled and only updateTitle
        // turns it on, once modified4 is set.
        applyButton = new JButton("");
        applyButton.setEnabled(false);
        applyButton.addActionListener(this);
        newButton = new JButton("");
        newButton.addActionListener(this);
        renameButton = new JButton("");
        renameButton.addActionListener(this);
        deleteButton = new JButton("");
        deleteButton.addActionListener(this);
        filterSelector = new FilterComboBox8(this);

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);
        JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));

        toolBar.add(filterSelector);
        toolBar.add(panel1);
        // The new, apply and delete buttons are put on the toolbar only while the node of the
        // project list panel is selected; otherwise the toolbar holds just the selector and a
        // spacer panel.
        ProjectListPanel projectListPanel = (ProjectListPanel) owner.getDesktop().getPanel((byte)90);
        if (projectListPanel.getNode().isSelected()) {
            toolBar.add(newButton);
            toolBar.add(applyButton);
            toolBar.add(deleteButton);
        }

        editPanel.add(toolBar, strings[30]);

        mainPanel.add(currencyHeaderPanel, strings[30]);

        // columns
        columnNames.add(ResourceStrings2.getString(strings[19]));
        columnNames.add(ResourceStrings2.getString(strings[22]));
        columnNames.add(ResourceStrings2.getString(strings[24]));

        // model
        DefaultTableModel dataModel = new DefaultTableModel(rows, columnNames);
        tableModel2 = new CheckBoxTableModel(this, dataModel);
        // view
        table = new ReorderLockTable(tableModel2);
        table.setDragEnabled(false);
        table.setAutoscrolls(true);
        table.setRowHeight(21);
        // Column 2 holds the use flag. A checkbox editor can leave a Boolean in a cell that was
        // loaded as the text "true" or "false", which is why later readers call toString on column
        // 2 values.
        table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JCheckBox("", false)));
        table.getColumnModel().getColumn(2).setCellRenderer(new
            CheckBoxCellRenderer5(this));
        // With single selection, getSelectedRow names exactly one row, and pending edits from the
        // cell editor are written back to that row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);

        // Preferred widths of 160, 195 and 55 pixels add up to 410 for the name, restriction and
        // flag columns.
        table.getColumnModel().getColumn(0).setPreferredWidth(160);
        table.getColumnModel().getColumn(1).setPreferredWidth(195);
        table.getColumnModel().getColumn(2).setPreferredWidth(55);

        // Routes table selection changes to valueChanged.
        table.setSelectionListener(this);

        JPanel panelBody = new JPanel(new BorderLayout());
        panelBody.setBorder(Borders.EMPTY_BORDER);

        panelBody.add(editPanel, strings[26]);
        panelBody.add(new JScrollPane(table), strings[30]);

        currencyHeaderPanel.setContent(panelBody);

        // footer
        okButton = new JButton(ResourceStrings2.getString(strings[25]));
        okButton.setMnemonic('F');
        okButton.addActionListener(this);

        cancelButton = new JButton(ResourceStrings2.getString(strings[20]));
        cancelButton.setMnemonic('C');
        cancelButton.addActionListener(this);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.setBorder(Borders.EMPTY_BORDER);
        buttonPanel.add(cancelButton);
        buttonPanel.add(okButton);

        JPanel footer = new JPanel(new BorderLayout());
        footer.setBorder(new ShadowBorder());
        // Adding currencyHeaderPanel here takes it out of mainPanel, because a Swing component has
        // only one parent; the header panel, with the table inside, ends up in the footer next to
        // the buttons.
        footer.add(currencyHeaderPanel, strings[30]);
        footer.add(buttonPanel, strings[28]);

        // put it all together
        pane.add(footer, strings[30]);
        // The default filter is selected before the selector becomes its own action listener on
        // the next line, so this first selection does not reach the selector's handler.
        filterSelector.setSelectedItem(ResourceStrings2.getString(strings[21]));
        getContentPane().add(pane);
        filterSelector.addActionListener(filterSelector);

        // When LabeledPanel.inverted is set, the shared flag is set to the opposite of the value
        // saved on entry.
        if (LabeledPanel.inverted) {
            AbstractCostDialog.modified = !inverted;
        }
    }


    /**
     * Update title string
     */
    final void updateTitle() {
        // Builds the title from the base title, a separator and the selected filter name; the
        // selector must have a selected item, or toString fails here.
        String selected = filterSelector.getSelectedItem().toString();
        String change = "";
        // Apply is enabled only when modified4 is true and the shared modified flag is false; for
        // example modified4 = true with modified = false turns it on, while any other combination
        // leaves it off.
        if (modified4) {
            change = "";
            applyButton.setEnabled(true);
            if (AbstractCostDialog.modified) {
                applyButton.setEnabled(false);
            }
        } else {
            applyButton.setEnabled(false);
        }
        setTitle(ResourceStrings2.getString(strings[0]) + (strings[1]) + selected + change +
                 "");
    }


    /**
     * Load filters from database<br>
     * If the default filter doesn't exist, create it
     * @return boolean true if successful
     */
    private boolean loadFilters() {
        // Read once on entry; when the flag is true, both the entry loop and the row-filling loop
        // stop after their first pass.
        boolean inverted = AbstractCostDialog.modified;
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        FilterTable filterTable = null;
        try {
            // The first result of this query is a count of filters with the default name; zero
            // means the default filter must be created.
            int counter = ((Integer) session.createQuery((strings[38]) +
                    ResourceStrings2.getString(strings[21]) + "").
                                                iterate().next()).intValue();
            // does the default filter exist
            if (counter == 0) {
                // Builds the default filter in a fixed order: a first entry with a preset
                // restriction, one entry per label, the strings[18] entry, and finally the
                // date-range entry. buildFilterExpression indexes ProjectInfoTable.FIELDS by row
                // position, so this order sets which field each generic row maps to.
                filterTable = new FilterTable();
                filterTable.setFilterName(ResourceStrings2.getString(strings[21]));
                filterTable.setFilterPropertyList(new Vector());
                filterTable.setFilterType(strings[36]);
                // The filter is saved before its entries; each entry is then saved and appended to
                // its list, and the filter is saved again once the list is filled.
                session.save(filterTable);
                FilterPropertyTable filterPropertyTable = null;
                filterPropertyTable = new FilterPropertyTable();
                filterPropertyTable.setField(ResourceStrings2.getString(strings[13]));
                filterPropertyTable.setRestriction(strings[33]);
                filterPropertyTable.setUse(new Boolean(false));
                session.save(filterPropertyTable);
                filterTable.getFilterPropertyList().add(filterPropertyTable);
                for (int i = 0; i < labels.length; i++) {
                    filterPropertyTable = new FilterPropertyTable();
                    filterPropertyTable.setField(labels[i]);
                    filterPropertyTable.setRestriction("");
                    filterPropertyTable.setUse(new Boolean(false));
                    session.save(filterPropertyTable);
                    filterTable.getFilterPropertyList().add(filterPropertyTable);
                    if (inverted)
                        break;
                }
                filterPropertyTable = new FilterPropertyTable();
                filterPropertyTable.setField(ResourceStrings2.getString(strings[18]));
                filterPropertyTable.setRestriction("");
                filterPropertyTable.setUse(new Boolean(false));
                session.save(filterPropertyTable);
                filterTable.getFilterPropertyList().add(filterPropertyTable);
                session.save(filterTable);

                // date range entry
                String overdueDateString = (new SimpleDateFormat(strings[34])).
                                           format(new Date());
                String dueDateString = AppUtil.getPeriodKey(new Date());
                filterPropertyTable = new FilterPropertyTable();
                filterPropertyTable.setField(ResourceStrings2.getString(strings[17]));
                filterPropertyTable.setRestriction(strings[32] +
                                                   dueDateString +
                                                   strings[37] +
                                                   overdueDateString);
                filterPropertyTable.setUse(new Boolean(false));
                session.save(filterPropertyTable);
                filterTable.getFilterPropertyList().add(filterPropertyTable);
            }
            // When the default filter already exists, its id is fetched by name and the entity is
            // loaded by that id.
            if (counter != 0 || inverted) {
                // the default filter already exists, so load it
                Long filterIdLong = (Long) session.createQuery(strings[35] +
                        ResourceStrings2.getString(strings[21]) + "").
                                    iterate().next();
                filterTable = (FilterTable) session.load(FilterTable.class,
                        filterIdLong);
            }

            // Entries are read after the commit but before closeSession further down, so the
            // filter's property list is still read with the session open.
            tx.commit();

            // fill the table rows from the filter entries
            FilterPropertyTable filterPropertyTable = null;
            Iterator filterPropertyTableIterator = filterTable.
                                                   getFilterPropertyList().
                                                   iterator();
            while (filterPropertyTableIterator.hasNext()) {
                filterPropertyTable = (FilterPropertyTable)
                                      filterPropertyTableIterator.next();
                // Copies each entry into a three-item row; getUse().toString() stores the flag as
                // "true" or "false".
                Vector data = new Vector(3);
                data.add(filterPropertyTable.getField());
                data.add(filterPropertyTable.getRestriction());
                data.add(filterPropertyTable.getUse().toString());
                rows.add(data);
                if (inverted)
                    break;
            }
        } catch (Exception exc) {
            // On any failure the transaction is rolled back and false is returned; the constructor
            // ignores that result and builds the table from whatever rows were added.
            tx.rollback();
            exc.printStackTrace();
            return false;
        }

        LocalDBUtil.closeSession();
        return true;
    }


    /**
     * Create <code>filterExpression</code> entries selected in <code>table</code>
     * @return boolean true if successful
     */
    private boolean buildFilterExpression() {
        boolean inverted = AbstractCostDialog.modified;
        // The restriction being typed in the active text editor is written to column 1 of the
        // selected row, so the text counts even though the edit was never stopped.
        int selectedRow = table.getSelectedRow();
        String value1;
        if (table.getEditorComponent() != null) {
            if (table.getEditorComponent() instanceof JTextComponent) {
                value1 = ((JTextComponent) table.getEditorComponent()).getText();
                tableModel2.setValueAt(value1, selectedRow, 1);
            }
        }
        filterExpression = null;
        String value2;
        StringBuffer sb = new StringBuffer();
        // The expression starts with a fixed prefix. A row adds a term only when its column 2 text
        // equals strings[6], and the separator strings[4] goes before every term after the first;
        // with rows 0 and 3 ticked the result is prefix, term 0, separator, term 3.
        sb.append(strings[5]);
        int rowIndex = 0;
        boolean entriesSelected = false;
        for (; rowIndex < rows.size(); ++rowIndex) {
            value1 = (String) tableModel2.getValueAt(rowIndex, 0); // filter field name
            value2 = (String) tableModel2.getValueAt(rowIndex, 1); // filter restriction
            String value3 = tableModel2.getValueAt(rowIndex, 2).toString();
            if (value3.equals(strings[6])) {
                try {
                    if (!entriesSelected) {
                        entriesSelected = true;
                        if (inverted)
                            sb.append(strings[4]);
                    } else
                        sb.append(strings[4]);
                    // Three field names have their own templates: the strings[18] row, the
                    // strings[13] row and the date row strings[17]. The continue statements keep
                    // the first two from also getting the generic template.
                    if (value1.equals(ResourceStrings2.getString(strings[18]))) {
                        sb.append(AppUtil.formatTemplate(
                                strings[11], value2,
                                strings[9]));
                        if (!inverted)
                            continue;
                    }
                    if (value1.equals(ResourceStrings2.getString(strings[13]))) {
                        sb.append(
                                AppUtil.formatTemplate(strings[3],
                                        value2, strings[16]));
                        if (!inverted)
                            continue;
                    }
                    if (value1.equals(ResourceStrings2.getString(strings[17]))) {
                        sb.append(AppUtil.formatTemplate(strings[7], value2,
                                strings[12]));
                        if (inverted)
                            sb.append(AppUtil.
                                    formatTemplate(ProjectInfoTable.FIELDS[rowIndex],
                                value2, strings[9]));
                    } else
                        sb.append(AppUtil.
                                formatTemplate(ProjectInfoTable.FIELDS[rowIndex],
                                value2, strings[9]));
                } catch (Exception exc) {
                    // If formatting a ticked row throws, a warning names that row's field and the
                    // method returns false, leaving filterExpression null so OK keeps the dialog
                    // open.
                    JOptionPane.showMessageDialog(this,
                                                  ResourceStrings2.getString(strings[2]) +
                                                  value1 + " " +
                                                  ResourceStrings2.getString(strings[14]) +
                                                  "\n" + exc.getMessage(),
                                                  ResourceStrings2.getString(strings[8]),
                                                  JOptionPane.
                                                  WARNING_MESSAGE);
                    return false;
                }
            }
            if (inverted)
                break;
        }
        // With no ticked rows an information message is shown and false is returned, so the OK
        // branch of actionPerformed does not dispose the dialog.
        if (entriesSelected)
            filterExpression = sb.toString();
        else {
            JOptionPane.showMessageDialog(this,
                                          ResourceStrings2.getString(strings[15]),
                                          ResourceStrings2.getString(strings[10]),
                                          JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        return true;
    }


    /**
     * Prompt the user for a unique filter name and create a new filter with
     * the default entries.<br>
     * Selected filter is new filter.
     * @return boolean true if the filter was created
     */
    private boolean createFilter() {
        boolean inverted = AbstractCostDialog.modified;

        // The current selection is saved so it can be put back when the user cancels or the name
        // is rejected.
        int selectedRow = table.getSelectedRow();
        int selectedColumn = table.getSelectedColumn();
        table.setColumnSelectionInterval(1, 1);
        table.setRowSelectionInterval(0, 0);
        table.editCellAt(80, 80);
        String filterName = JOptionPane.showInputDialog(this,
                ResourceStrings2.getString(strings[48]),
                ResourceStrings2.getString(strings[50]),
                JOptionPane.PLAIN_MESSAGE);
        // A null name means the prompt was cancelled: the previous row selection and cell edit
        // come back and nothing is written.
        if (filterName == null) {
            // undo
            table.setRowSelectionInterval(selectedRow, selectedRow);
            table.editCellAt(selectedRow, selectedColumn);
            if (table.getEditorComponent() != null) {
                table.getEditorComponent().requestFocus();
            }
            return false;
        } else if (!AppUtil.hasNonSpace(filterName)) {
            JOptionPane.showMessageDialog(this,
                                          ResourceStrings2.getString(strings[46]),
                                          ResourceStrings2.getString(strings[49]),
                                          JOptionPane.INFORMATION_MESSAGE);
            return createFilter();
        } else {
            Session session = LocalDBUtil.currentSession();
            Transaction tx = session.beginTransaction();
            try {
                // check for duplicate name
                List filters = session.createQuery(strings[35] +
                        AppUtil.escapeSqlLiteral(filterName) + "").list();
                if (filters.size() != 0) {
                    // duplicate name, ask whether to enter another one
                    int option = JOptionPane.showConfirmDialog(this,
                                                               ResourceStrings2.getString(strings[45]),
                                                               ResourceStrings2.getString(strings[47]),
                                                               JOptionPane.
                                                               YES_NO_OPTION,
                                                               JOptionPane.
                                                               INFORMATION_MESSAGE);
                    // If the user chooses to enter another name, the read-only transaction is
                    // committed and the session closed before the recursive call opens a new one.
                    if (option == JOptionPane.YES_OPTION) {
                        tx.commit();
                        LocalDBUtil.closeSession();
                        return createFilter();
                    } else {
                        // undo
                        table.setRowSelectionInterval(selectedRow, selectedRow);
                        table.editCellAt(80, 80);
                    }
                    tx.commit();
                    LocalDBUtil.closeSession();
                    return false;
                }

                // The new filter gets the same entry layout as the default filter in loadFilters,
                // except that its first entry starts with an empty restriction instead of the
                // preset strings[33] one.
                FilterTable filterTable = new FilterTable();

                filterTable.setFilterName(filterName);
                filterTable.setFilterPropertyList(new Vector());
                filterTable.setFilterType(strings[36]);
                session.save(filterTable);

                FilterPropertyTable filterPropertyTable = null;
                filterPropertyTable = new FilterPropertyTable();
                filterPropertyTable.setField(ResourceStrings2.getString(strings[13]));
				filterPropertyTable.setRestriction("");
                filterPropertyTable.setUse(new Boolean(false));
                session.save(filterPropertyTable);
                filterTable.getFilterPropertyList().add(filterPropertyTable);
                for (int i = 0; i < labels.length; i++) {
                    filterPropertyTable = new FilterPropertyTable();
                    filterPropertyTable.setField(labels[i]);
                    filterPropertyTable.setRestriction("");
                    filterPropertyTable.setUse(new Boolean(false));
                    session.save(filterPropertyTable);
                    filterTable.getFilterPropertyList().add(filterPropertyTable);
                    if (inverted)
                        break;
                }
                filterPropertyTable = new FilterPropertyTable();
                filterPropertyTable.setField(ResourceStrings2.getString(strings[18]));
                filterPropertyTable.setRestriction("");
                filterPropertyTable.setUse(new Boolean(false));
                session.save(filterPropertyTable);
                filterTable.getFilterPropertyList().add(filterPropertyTable);
                session.save(filterTable);

                // date range entry
                String overdueDateString = (new SimpleDateFormat(strings[34])).
                                           format(new Date());
                String dueDateString = AppUtil.getPeriodKey(new Date());
                filterPropertyTable = new FilterPropertyTable();
                filterPropertyTable.setField(ResourceStrings2.getString(strings[17]));
                // Same date-range restriction as in loadFilters: prefix, period key for today,
                // separator, then today's date in the strings[34] pattern.
                filterPropertyTable.setRestriction(strings[32] +
                                                   dueDateString +
                                                   strings[37] +
                                                   overdueDateString);
                filterPropertyTable.setUse(new Boolean(false));
                session.save(filterPropertyTable);
                filterTable.getFilterPropertyList().add(filterPropertyTable);

                tx.commit();
            } catch (Exception e) {
                // On failure the transaction is rolled back, the session closed, the error shown
                // and the previous row reselected; the selector is left unchanged.
                e.printStackTrace();
                tx.rollback();
                LocalDBUtil.closeSession();
                JOptionPane.showMessageDialog(this, e.getMessage(),
                                              strings[51],
                                              JOptionPane.ERROR_MESSAGE);
                // undo
                table.setRowSelectionInterval(selectedRow, selectedRow);
                table.editCellAt(80, 80);
                return false;
            }
            LocalDBUtil.closeSession();
            // The new name is added to the selector and selected only after the commit has
            // succeeded.
            filterSelector.addItem("" + filterName);

            // select filter from combobox filterSelector
            filterSelector.setSelectedItem("" + filterName);

            // start editing the first entry
            table.setRowSelectionInterval(0, 0);
            table.editCellAt(0, 1);

            if (table.getEditorComponent() != null) {
                table.getEditorComponent().requestFocus();
            }
            return true;
        }
    }


    /**
     * Save the entries of the selected filter, renaming it if the user enters
     * a different name. The default filter can't be renamed.<br>
     * If the user cancels the name prompt, nothing is saved.
     * @return boolean true if update was successful
     */
    private boolean renameFilter() {
        boolean inverted = AbstractCostDialog.modified;
        // Row and column are saved so the same cell can be edited again after the save, or on any
        // early return.
        int selectedRow = table.getSelectedRow();
        int selectedColumn = table.getSelectedColumn();
        // commit any pending cell edit
        String value1;
        if (table.getEditorComponent() != null) {
            if (table.getEditorComponent() instanceof JTextComponent) {
                value1 = ((JTextComponent) table.getEditorComponent()).getText();
                tableModel2.setValueAt(value1, selectedRow, 1);
            }
        }
        // The selected name identifies the filter whose id is looked up next; the name is escaped
        // before it is put into the query.
        String oldFilterName = (String) filterSelector.getSelectedItem();
        boolean nameChanged = false;
        String filterName = "";
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        try {
            Long filterIdLong = (Long) session.createQuery(strings[35] +
                    AppUtil.escapeSqlLiteral(String.valueOf(oldFilterName)) + "").
                                iterate().next();
            FilterTable filterTable = (FilterTable) session.load(FilterTable.class,
                    filterIdLong);

            // prompt user to enter filter name
            filterName = (String) JOptionPane.showInputDialog(this,
                    ResourceStrings2.getString(strings[55]),
                    ResourceStrings2.getString(strings[56]),
                    JOptionPane.PLAIN_MESSAGE,
                    null, null, oldFilterName);
            // Cancel commits the read-only transaction, closes the session and returns false
            // without saving any rows.
            if (filterName == null) {
                tx.commit();
                LocalDBUtil.closeSession();
                table.setRowSelectionInterval(selectedRow, selectedRow);
                table.editCellAt(80, 80);
                return false;
            }
            if (!oldFilterName.equals(filterName)) {
                nameChanged = true;
            }
            // Renaming the default filter is refused with a message and a new prompt, but saving
            // the default filter under its own name is allowed.
            if (nameChanged & oldFilterName.equals(ResourceStrings2.getString(strings[21]))) {
                tx.commit();
                LocalDBUtil.closeSession();
                JOptionPane.showMessageDialog(this,
                                              ResourceStrings2.getString(strings[53]),
                                              ResourceStrings2.getString(strings[54]),
                                              JOptionPane.INFORMATION_MESSAGE);
                return renameFilter();
            }

            // replace the entries with the table rows
            filterTable.getFilterPropertyList().clear();
            filterTable.setFilterName(filterName);
            session.saveOrUpdate(filterTable);

            Iterator iterator = rows.iterator();
            while (iterator.hasNext()) {
                Vector data = (Vector) iterator.next();
                FilterPropertyTable filterPropertyTable = new
                        FilterPropertyTable();
                filterPropertyTable.setField(data.get(0).toString());
                filterPropertyTable.setRestriction(data.get(1).toString());
                filterPropertyTable.setUse(new Boolean(data.get(2).toString()));
                session.save(filterPropertyTable);
                filterTable.getFilterPropertyList().add(filterPropertyTable);
                if (inverted)
                    break;
            }
            session.saveOrUpdate(filterTable);
            tx.commit();
        } catch (Exception e) {
            // On failure the transaction is rolled back, the session closed, the error shown and
            // the saved row reselected; the selector keeps the old name.
            e.printStackTrace();
            tx.rollback();
            LocalDBUtil.closeSession();
            JOptionPane.showMessageDialog(this, e.getMessage(),
                                          strings[52],
                                          JOptionPane.ERROR_MESSAGE);
            table.setRowSelectionInterval(selectedRow, selectedRow);
            table.editCellAt(80, 80);
            return false;
        }
        // The selector entry is replaced only when the name really changed and the commit has
        // succeeded.
        if (nameChanged) {
            filterSelector.replaceSelectedItem(filterName);
            filterSelector.setSelectedItem(filterName);
        }
        table.setRowSelectionInterval(selectedRow, selectedRow);
        table.editCellAt(selectedRow, selectedColumn);
        LocalDBUtil.closeSession();
        return true;
    }


    /**
     * Delete selected filter.
     * @return boolean true if successful
     */
    private boolean deleteFilter() {
        // The default filter cannot be deleted; it is the one that loadFilters recreates when it
        // is missing.
        String selection = filterSelector.getSelectedItem().toString();
        if (selection.equals(ResourceStrings2.getString(strings[21]))) {
            JOptionPane.showMessageDialog(this,
                                          ResourceStrings2.getString(strings[42]),
                                          ResourceStrings2.getString(strings[43]),
                                          JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        try {
            FilterTable filterTable = null;
            // The strings[44] query returns filter entities for the escaped name; if none match,
            // false is returned without asking the user.
            List filters = session.createQuery(strings[44] +
                                               AppUtil.escapeSqlLiteral(selection) + "").list();
            if (filters.size() == 0) {
                tx.commit();
                LocalDBUtil.closeSession();
                return false;
            }

            // ask user if ok to delete
            int option = JOptionPane.showConfirmDialog(this,
                    ResourceStrings2.getString(strings[41]) + "\n" +
                    selection,
                    ResourceStrings2.getString(strings[40]),
                    JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
            if (option == JOptionPane.YES_OPTION) {
                // delete it
                filterTable = (FilterTable) filters.iterator().next();
                // Just load, we are sure it exists because we fetched it
                FilterTable loaded = (FilterTable) session.load(FilterTable.class,
                        filterTable.getFilterId());
                loaded.getFilterPropertyList().clear();
                session.delete(loaded);
            } else {
                // A "no" answer commits the unchanged transaction, closes the session and returns
                // false.
                tx.commit();
                LocalDBUtil.closeSession();
                return false;
            }

            tx.commit();
        } catch (Exception e) {
            e.printStackTrace();
            tx.rollback();
            LocalDBUtil.closeSession();
            JOptionPane.showMessageDialog(this, e.getMessage(),
                                          strings[39],
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        }
        LocalDBUtil.closeSession();
        // After a deletion the item just above the deleted one is selected; deleting the item at
        // index 3 selects index 2.
        int i = filterSelector.getSelectedIndex();
        filterSelector.removeItem("" + selection);
        filterSelector.setSelectedIndex(i - 1);
        return true;
    }


    /**
     * Handle the dialog's button actions
     */
    @Override
    public void actionPerformed(ActionEvent actionevent) {
        // The action command decides the branch. While the shared flag is false, each branch
        // returns after handling, so one event runs at most one branch.
        boolean inverted = AbstractCostDialog.modified;
        if (actionevent.getActionCommand().equals(ResourceStrings2.getString(strings[25]))) {
            // OK closes the dialog only when an expression could be built; otherwise the dialog
            // stays open with the message already shown.
            if (!buildFilterExpression()) return;
            dispose();
            if (!inverted)
                return;
        }
        if (actionevent.getActionCommand().equals(
                "")) {
            // After a successful create, rename or delete, the edit flags are cleared and
            // updateTitle disables apply again.
            if (!createFilter()) return;
            modified4 = false;
            editing = false;
            updateTitle();
            if (!inverted)
                return;
        }
        if (actionevent.getActionCommand().equals("")) {
            if (!renameFilter()) return;
            modified4 = false;
            editing = false;
            updateTitle();
            if (!inverted)
                return;
        }
        if (actionevent.getActionCommand().equals("")) {
            if (!deleteFilter()) return;
            modified4 = false;
            editing = false;
            updateTitle();
            if (!inverted)
                return;
        }
        if ((actionevent.getActionCommand().equals(
                ResourceStrings2.getString(strings[20])))) {
            // Cancel clears the expression before closing, so showDialog returns null as its first
            // element.
            filterExpression = null;
            dispose();
        }
    }


    /**
     * Mark the table as being edited and focus the editor when column 1 is selected
     * @param event ListSelectionEvent
     */
    @Override
    public void valueChanged(ListSelectionEvent event) {
        // Every selection change sets editing; only a move to column 1 focuses the text editor,
        // when one is active.
        int selectedColumn = table.getSelectedColumn();
        editing = true;
        if (selectedColumn != 1) return;
        if (table.getEditorComponent() != null) {
            if (table.getEditorComponent() instanceof JTextComponent) {
                ((JTextComponent) table.getEditorComponent()).requestFocus();
            }
        }
    }


    /**
     * Show the dialog, creating it on first use
     * @param frame MainFrame
     * @return Object[] the filter expression and the selected filter name
     */
    public static Object[] showDialog(MainFrame frame) {
        // Builds the dialog on first use only; later calls reuse the same instance, with its rows
        // and selector contents, even after a dispose.
        if (instance == null) {
            instance = new FilterDialog3(frame);
            instance.setDefaultCloseOperation(WindowConstants.
                                              DISPOSE_ON_CLOSE);
        }
        // Cleared before showing, so an expression from an earlier call is never returned again.
        instance.filterExpression = null;
        instance.setVisible(true);
        // get the name of the filter selected
        String selectedFilter = instance.filterSelector.getSelectedItem().
                                toString();
        String select = selectedFilter + (instance.modified4 ? "" : "");

        // Returns the expression, which is null on cancel or when nothing was built, followed by
        // the selected filter name.
        return new Object[] {
                instance.filterExpression, select
        };
    }

    /**
     * The single instance reused by showDialog.
     */
    private static FilterDialog3 instance = null;

    /**
     * Only a one-character input is changed, by XOR with 0x7C; combined with decodeString's key
     * for position 0, such a character ends up XORed with 0x7C ^ 0x1E = 0x62.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7C;
        }
        return chars;
    }

    /**
     * Resource keys and text fragments used by index throughout the class. Each entry is built
     * once when the class is initialised, and for example index 21 is used as the default filter's
     * name key.
     */
    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };


    /**
     * XORs each character in place with one of five keys chosen by its position modulo 5; position
     * 7, for instance, gives 7 % 5 = 2 and key 0x49. Applying the same XOR twice gives back the
     * original character.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            switch (i % 5) {
            case 0:
                c ^= 0x1E;
                break;
            case 1:
                c ^= 0x26;
                break;
            case 2:
                c ^= 0x49;
                break;
            case 3:
                c ^= 0x42;
                break;
            default:
                c ^= 0x7C;
            }
            chars[i] = c;
        }
        // The result is interned, so equal entries share one String instance.
        return new String(chars).intern();
    }


}
