/*
 * Runs a dialog for editing, saving and applying named filters. The filters are stored through
 * Hibernate as FilterTable records that own lists of FilterPropertyTable rows. At construction the
 * stored default filter is loaded, or created when missing, and its properties become the rows of
 * a three-column table (field, restriction, use flag). The toolbar can add, rename or delete
 * filters, each in its own local-database transaction, and then updates the combo box and the
 * title. OK turns the checked rows into a query string in filterQuery, and the static showDialog
 * reuses one dialog instance and returns that query with the selected filter name.
 */
package galdavex.costos;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.FilterPropertyTable;
import galdavex.common.db.local.FilterTable;
import galdavex.common.db.local.SupplierTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Acts as the action listener for every button and the selection listener for the table, so
 * actionPerformed and valueChanged handle all user input.
 */
public class TableRendererOwner extends BaseDialog3 implements ActionListener, ListSelectionListener {

    /**
     * Table showing one filter property per row; createFilter, renameFilter and the catch blocks
     * drive its selection and editing directly.
     */
    ReorderLockTable filterTable = null;
    /**
     * Model wrapping a DefaultTableModel built over rows and columnNames; buildQuery and the
     * editor-flush steps read and write cells through it.
     */
    CheckBoxColumnModel tableModel = null;
    /**
     * Holds the three translated column headers added in buildUi, in the order field, restriction,
     * use.
     */
    private java.util.Vector columnNames = new java.util.Vector(3);
    /**
     * One Vector per property holding field, restriction and the use flag as a String; loadFilters
     * fills it before buildUi builds the model from it, and renameFilter reads it back when
     * saving.
     */
    java.util.Vector rows = new java.util.Vector(16);

    private JButton okButton = null;
    private JButton cancelButton = null;

    private JButton deleteButton = null;
    private JButton refreshButton = null;
    private JButton renameButton = null;
    private JButton addButton = null;

    private FilterComboBox10 filterCombo = null;

    /**
     * Result of the last successful OK; reset to null on each showDialog call, at the start of
     * buildQuery and on Cancel, so a null value means no query was built.
     */
    private String filterQuery = null;

    /**
     * Enables the rename button when set.
     */
    boolean canRename = false;
    /**
     * Set by valueChanged on any selection change and cleared after a successful add, rename or
     * delete.
     */
    boolean tableEdited = false;

    /**
     * Flag indicating if listener has been added or not.
     */
    private boolean listenerAdded = false;

    /**
     * Single dialog created on the first showDialog call and reused afterwards.
     */
    private static TableRendererOwner instance = null;

    /**
     * Order matters here: loadFilters must fill rows before buildUi wraps them in the table model,
     * and updateTitle needs the combo and rename button that buildUi creates.
     */
    private TableRendererOwner(MainFrame frame) {
        super(frame, ResourceStrings2.translate(encodedStrings[1]));
        // Fixed starting size of 554 by 524 pixels; the centering below uses half of each, 277 and
        // 262.
        setSize(554, 524);
        setResizable(true);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the dialog: on a 1920 by 1080 screen, x = 960 - 277 = 683 and y = 540 - 262 =
        // 278.
        setLocation(screenSize.width / 2 - 277, screenSize.height / 2 - 524 / 2);

        // A load failure is only printed and leaves rows empty; the dialog is still built.
        loadFilters();

        buildUi();

        // update the title
        updateTitle();

        // Window events are passed to TableWindowOpenListener2 together with this dialog.
        addWindowListener(new TableWindowOpenListener2(this));

    }

    /**
     * Attaches EditorTextChangeListener to the active cell editor; it must be called while a cell
     * is being edited, because getEditorComponent is null otherwise.
     */
    final void installKeyListener() {
        // The flag keeps the listener from being attached more than once, even though this method
        // may be called many times.
        if (listenerAdded) {
            return;
        }
        listenerAdded = true;

        filterTable.getEditorComponent().addKeyListener(new EditorTextChangeListener(this));
    }

    /**
     * Builds the UI Components for this filter dialog.
     */
    protected void buildUi() {
        // The local copy of the shared flag is written back, incremented, only when
        // LabeledPanel.inverted is set at the end of this method.
        int flag = SupplierPanel.unusedFlag;
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(com.jgoodies.forms.factories.Borders.DIALOG_BORDER);

        GradientPanel title = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(encodedStrings[45]));
        title.setBorder(new ShadowBorder());
        title.add(new JLabel(AppUtil.loadIcon(encodedStrings[49])), encodedStrings[43]);
        panel.add(title, encodedStrings[44]);

        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(com.jgoodies.forms.factories.Borders.EMPTY_BORDER);

        LabeledPanel deTitle = new LabeledPanel(ResourceStrings2.translate(encodedStrings[48]));
        deTitle.setBorder(com.jgoodies.forms.factories.Borders.EMPTY_BORDER);

        // the top panel holds the toolbar.
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.setBorder(com.jgoodies.forms.factories.Borders.DLU2_BORDER);

        refreshButton = new JButton("");
        refreshButton.addActionListener(this);

        renameButton = new JButton("");
        renameButton.setEnabled(false);
        renameButton.addActionListener(this);

        addButton = new JButton("");
        addButton.addActionListener(this);

        deleteButton = new JButton("");
        deleteButton.addActionListener(this);

        filterCombo = new FilterComboBox10(this);

        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.setRollover(true);
        bar.setBorderPainted(false);

        JPanel right = new JPanel(new FlowLayout(FlowLayout.LEFT));

        bar.add(filterCombo);
        bar.add(right);
        // The supplier panel is looked up on the owner's desktop by its byte id and cast, so a
        // panel of another type there would throw ClassCastException.
        SupplierPanel supplierPanel = (SupplierPanel) (owner.getDesktop().getPanel((byte) 56));
        // The add, rename and delete buttons are placed on the toolbar only when the supplier
        // panel's node is selected; otherwise only the combo box and the spacer panel are shown.
        if (supplierPanel.getNode().isSelected()) {
            bar.add(addButton);
            bar.add(renameButton);
            bar.add(deleteButton);
        }

        topPanel.add(bar, encodedStrings[52]);
        content.add(deTitle, encodedStrings[52]);

        columnNames.add(ResourceStrings2.translate(encodedStrings[51]));
        columnNames.add(ResourceStrings2.translate(encodedStrings[50]));
        columnNames.add(ResourceStrings2.translate(encodedStrings[47]));
        // The model is built from the rows already filled by loadFilters, so the table opens
        // showing the default filter's properties.
        tableModel = new CheckBoxColumnModel(this, new DefaultTableModel(rows, columnNames));
        filterTable = new ReorderLockTable(tableModel);

        filterTable.setDragEnabled(false);
        filterTable.setAutoscrolls(true);
        filterTable.setRowHeight(21);

        // need to add check box editor and renderer.
        filterTable.getColumnModel().getColumn(2).setCellEditor(new javax.swing.DefaultCellEditor(new JCheckBox("", false)));
        // Column 2 holds the use flag; it gets a check box editor and a CheckBoxCellRenderer4 tied
        // to this dialog.
        filterTable.getColumnModel().getColumn(2).setCellRenderer(new CheckBoxCellRenderer4(this));
        // Single selection ensures getSelectedRow names exactly one row, which buildQuery and
        // renameFilter use to flush the open editor.
        filterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        filterTable.getTableHeader().setReorderingAllowed(false);
        // Preferred widths of 160, 195 and 55 pixels give 410 in total, which the resizable dialog
        // spreads as the layout allows.
        filterTable.getColumnModel().getColumn(0).setPreferredWidth(160);
        filterTable.getColumnModel().getColumn(1).setPreferredWidth(195);
        filterTable.getColumnModel().getColumn(2).setPreferredWidth(55);

        // add handler.
        filterTable.setSelectionListener(this);

        // table panel with the toolbar on top.
        JPanel colorPanel = new JPanel(new BorderLayout());
        colorPanel.setBorder(com.jgoodies.forms.factories.Borders.EMPTY_BORDER);
        colorPanel.add(topPanel, encodedStrings[46]);
        colorPanel.add(new JScrollPane(filterTable), encodedStrings[52]);

        // put the panel in deTitle
        deTitle.setContent(colorPanel);

        okButton = new JButton(ResourceStrings2.translate(encodedStrings[3]));
        okButton.setMnemonic(KeyEvent.VK_F);
        okButton.addActionListener(this);

        cancelButton = new JButton(ResourceStrings2.translate(encodedStrings[2]));
        cancelButton.setMnemonic(KeyEvent.VK_C);
        cancelButton.addActionListener(this);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.setBorder(com.jgoodies.forms.factories.Borders.EMPTY_BORDER);
        buttonPanel.add(cancelButton);
        buttonPanel.add(okButton);

        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.setBorder(new ShadowBorder());
        // deTitle was already added to content; Swing moves a component to its latest container,
        // so it appears in southPanel.
        southPanel.add(deTitle, encodedStrings[52]);
        southPanel.add(buttonPanel, encodedStrings[43]);

        // Now build up the base.
        panel.add(southPanel, encodedStrings[52]);

        // select the default filter.
        filterCombo.setSelectedItem(ResourceStrings2.translate(encodedStrings[42]));

        getContentPane().add(panel);
        // The combo box becomes its own listener only after the default item has been selected, so
        // that initial selection does not trigger it.
        filterCombo.addActionListener(filterCombo);

        // When LabeledPanel.inverted is set, the shared SupplierPanel.unusedFlag rises by one,
        // which changes the branch taken by later checks of that flag in this class.
        if (LabeledPanel.inverted) {
            flag++;
            SupplierPanel.unusedFlag = flag;
        }
    }

    /**
     * Updates the title based on the value of the filter.
     */
    final void updateTitle() {

        // Assumes the combo always has a selected item; a null selection would throw here.
        String name = filterCombo.getSelectedItem().toString();
        String check = "";

        // enable renaming only when the flag is set.
        if (canRename) {
            check = "";
            // The rename button is enabled only when canRename is true and
            // SupplierPanel.unusedFlag is zero; in every other case it ends up disabled.
            renameButton.setEnabled(true);

            if (SupplierPanel.unusedFlag != 0) {
                renameButton.setEnabled(false);
            }
        } else {
            renameButton.setEnabled(false);
        }

        // Title is the translated dialog name, a separator string, the selected filter name and
        // the suffix built above.
        setTitle(ResourceStrings2.translate(encodedStrings[1]) + encodedStrings[0] + name + check + "");
    }

    /**
     * Loads the saved filters. If nothing found, creates a default base record.
     *
     * @return true if the filters were loaded
     */
    private boolean loadFilters() {

        // check the length of the saved filter table.
        Session session = LocalDBUtil.currentSession();
        // All reads and the optional creation of the default filter share this one transaction,
        // which is committed before the rows are copied out.
        Transaction transaction = session.beginTransaction();

        try {

            // get the count of records.
            int count = ((Integer) session.createQuery(encodedStrings[54] + ResourceStrings2.translate(encodedStrings[42]) + "").iterate().next()).intValue();

            //check the size
            FilterTable table = new FilterTable();
            // A count of zero means no default filter is stored yet, so one is created with a
            // standard property set; otherwise the existing one is loaded by id.
            if (count == 0) {

                table.setFilterName(ResourceStrings2.translate(encodedStrings[42]));
                table.setFilterPropertyList(new java.util.Vector());
                table.setFilterType(encodedStrings[30]);

                // save the record
                session.save(table);

                // The first property gets a preset restriction; the properties from keys and the
                // later fixed field start with an empty restriction, and all of them start unused.
                FilterPropertyTable property = new FilterPropertyTable();
                property.setField(ResourceStrings2.translate(encodedStrings[12]));
                property.setRestriction(encodedStrings[53]);
                property.setUse(new Boolean(false));

                // save the property also.
                session.save(property);

                // put the property in.
                table.getFilterPropertyList().add(property);

                // Adds one unused property per entry of keys, keeping the same order as keys; when
                // unusedFlag is non-zero only the first entry is added.
                for (int i = 0; i < keys.length; i++) {

                    // create FilterProperty.
                    property = new FilterPropertyTable();
                    property.setField(keys[i]);
                    property.setRestriction("");
                    property.setUse(new Boolean(false));

                    // save it.
                    session.save(property);

                    // add to the table
                    table.getFilterPropertyList().add(property);

                    // Breaking on a non-zero flag cuts the property list short and changes the row
                    // count that buildQuery later maps onto SupplierTable.FIELDS.
                    if (SupplierPanel.unusedFlag != 0) {
                        break;
                    }
                }

                // add one more property.
                property = new FilterPropertyTable();
                // This field name is matched later in buildQuery, which gives it its own query
                // template.
                property.setField(ResourceStrings2.translate(encodedStrings[20]));
                property.setRestriction("");
                property.setUse(new Boolean(false));

                // save it.
                session.save(property);

                // add to the table
                table.getFilterPropertyList().add(property);

                // save it.
                session.save(table);

                // Prepare the time period.
                String pattern = encodedStrings[33];
                // The as-of date uses the pattern from the string table, formatted in the default
                // locale and time zone.
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                String asOfDate = format.format(new Date());

                // The period key comes from AppUtil for the same current moment, so both parts of
                // the restriction describe one point in time.
                String period = AppUtil.getPeriodKey(new Date());

                property = new FilterPropertyTable();
                property.setField(ResourceStrings2.translate(encodedStrings[36]));
                // The restriction joins a prefix, the period key, a separator and the formatted
                // date; the property is added after the table was saved but before the commit.
                property.setRestriction(encodedStrings[28] + period + encodedStrings[27] + asOfDate);
                property.setUse(new Boolean(false));

                session.save(property);

                // add to the table
                table.getFilterPropertyList().add(property);

            } else {

                // load the existing default filter.
                Long id = (Long) session.createQuery(encodedStrings[29] + ResourceStrings2.translate(encodedStrings[42]) + "").iterate().next();
                // session.load resolves the id found by the query; the property list is read after
                // commit while the session is still open.
                table = (FilterTable) session.load(FilterTable.class, id);

            }
            // Committing before the loop means the copy into rows below runs after any new default
            // filter is stored.
            transaction.commit();
            // put into the list.
            for (Iterator iter = table.getFilterPropertyList().iterator(); iter.hasNext();) {
                FilterPropertyTable property = (FilterPropertyTable) iter.next();

                // Each row keeps the column order field, restriction, use, which matches
                // columnNames and the indexes used by buildQuery and renameFilter.
                java.util.Vector row = new java.util.Vector(3);
                row.add(property.getField());
                row.add(property.getRestriction());
                // The use flag is stored as the Boolean's string form, so column 2 starts as text
                // such as false; buildQuery compares it as a string.
                row.add(property.getUse().toString());

                rows.add(row);
                // With a non-zero flag only the first property becomes a row.
                if (SupplierPanel.unusedFlag != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            // On any failure the transaction is rolled back and false is returned before
            // closeSession runs; rows may hold the part already copied.
            transaction.rollback();
            e.printStackTrace();
            return false;
        }
        // The session is closed only on the success path after the rows have been copied.
        LocalDBUtil.closeSession();

        return true;
    }

    /**
     * Builds a query based on the current property records in the table.
     */
    private boolean buildQuery() {

        // Despite its name, col holds the selected row index; the open editor's text is written
        // into column 1 of that row.
        int col = filterTable.getSelectedRow();

        // get the value in the text component.
        if (filterTable.getEditorComponent() != null && filterTable.getEditorComponent() instanceof JTextComponent) {
            JTextComponent text = (JTextComponent) filterTable.getEditorComponent();
            // Writing the editor text into the model first means a restriction typed but not yet
            // committed still reaches the query.
            tableModel.setValueAt(text.getText(), col, 1);
        }

        // process filter
        filterQuery = null;

        // prepare the base filter query as StringBuffer
        StringBuffer query = new StringBuffer();

        // add the basic portion of the query.
        query.append(encodedStrings[13]);

        // This flag indicates at least one filter condition is specified in the table.
        boolean where = false;

        // Walks every row by index through the table model; the index also selects
        // SupplierTable.FIELDS for the fallback condition, so row order must match that array.
        for (int i = 0; i < rows.size(); i++) {
            String field = (String) tableModel.getValueAt(i, 0);
            String text = (String) tableModel.getValueAt(i, 1);

            // Only rows whose use column, as a string, equals the checked value take part;
            // unchecked rows add nothing.
            if (tableModel.getValueAt(i, 2).toString().equals(encodedStrings[18])) {
                try {

                    // With the flag at zero the separator goes before every condition except the
                    // first: rows A and C checked and B unchecked give base + A + separator + C.
                    if (!where) {
                        where = true; // found at least one valid field.

                        // With a non-zero flag the separator is also added before the first
                        // condition.
                        if (SupplierPanel.unusedFlag != 0) {
                            query.append(encodedStrings[15]);
                        }
                    } else {
                        query.append(encodedStrings[15]);
                    }

                    // Fields with a known name get their own template; when the flag is zero,
                    // continue skips the fallback template at the end of the loop body.
                    if (field.equals(ResourceStrings2.translate(encodedStrings[20]))) {
                        query.append(AppUtil.formatTemplate(encodedStrings[22], text, encodedStrings[5]));

                        if (SupplierPanel.unusedFlag == 0) {
                            continue;
                        }
                    }

                    if (field.equals(ResourceStrings2.translate(encodedStrings[12]))) {
                        query.append(AppUtil.formatTemplate(encodedStrings[9], text, encodedStrings[4]));

                        if (SupplierPanel.unusedFlag == 0) {
                            continue;
                        }
                    }

                    if (field.equals(ResourceStrings2.translate(encodedStrings[14]))) {
                        query.append(AppUtil.formatTemplate(encodedStrings[16], text, encodedStrings[11]));

                        if (SupplierPanel.unusedFlag == 0) {
                            continue;
                        }
                    }

                    if (field.equals(ResourceStrings2.translate(encodedStrings[23]))) {
                        // Starts from a default condition and replaces it with the reverse lookup
                        // of the first ResourceStrings key found inside the text; if no key
                        // matches, the default stays.
                        String condition = encodedStrings[19];

                        // Key order decides which match wins when the text contains several keys,
                        // because the loop stops at the first one found.
                        java.util.Iterator iter = ResourceStrings.getKeys().iterator();
                        while (iter.hasNext()) {
                            String key = (String) iter.next();

                            // look for the value in the text field.
                            if (text.indexOf(key) != -1) {
                                condition = encodedStrings[21] + ResourceStrings.reverseLookup(key) + "";
                                break;
                            }
                        }
                        query.append(condition);

                        if (SupplierPanel.unusedFlag == 0) {
                            continue;
                        }
                    }

                    // Fields with no special case are formatted with the FIELDS entry at the same
                    // index as the row; a row index beyond that array throws and reaches the catch
                    // below.
                    query.append(AppUtil.formatTemplate(SupplierTable.FIELDS[i], text, encodedStrings[5]));
                } catch (Exception e) {
                    // Any failure while formatting a row shows a warning naming that field and
                    // aborts, leaving filterQuery null so the dialog stays open.
                    JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedStrings[8]) + field + " " + ResourceStrings2.translate(encodedStrings[10]) + "\n" + e.getMessage(), ResourceStrings2.translate(encodedStrings[7]), JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }

            if (SupplierPanel.unusedFlag != 0) {
                break;
            }
        }

        // filterQuery is assigned only when at least one row was checked; with none checked the
        // user is told and OK does nothing.
        if (where) {
            filterQuery = query.toString();
        } else {
            JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedStrings[17]), ResourceStrings2.translate(encodedStrings[6]), JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Adds a new filter.
     */
    private boolean createFilter() {

        // prompt the new filter name.
        int row = filterTable.getSelectedRow();
        // The current row and column are saved so they can be selected and edited again if the
        // user cancels.
        int column = filterTable.getSelectedColumn();

        // set editing to false.
        filterTable.setColumnSelectionInterval(1, 1);
        filterTable.setRowSelectionInterval(0, 0);
        // The table has only three columns, so (80, 80) is out of range: JTable stops any open
        // edit and starts no new one, which commits typed text before the prompt.
        filterTable.editCellAt(80, 80);

        String newName = JOptionPane.showInputDialog(this, ResourceStrings2.translate(encodedStrings[24]), ResourceStrings2.translate(encodedStrings[35]), JOptionPane.PLAIN_MESSAGE);
        // A null name means the prompt was cancelled; the earlier selection and edit are restored
        // and nothing is saved.
        if (newName == null) {

            // re-select the row
            filterTable.setRowSelectionInterval(row, row);
            filterTable.editCellAt(row, column);
            if (filterTable.getEditorComponent() != null) {
                filterTable.getEditorComponent().requestFocus();
            }
            return false;
        }

        if (!AppUtil.hasNonSpace(newName)) {
            JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedStrings[26]), ResourceStrings2.translate(encodedStrings[32]), JOptionPane.INFORMATION_MESSAGE);
            // A name without a non-space character brings a message and a fresh prompt through
            // recursion, which also re-runs the selection steps.
            return createFilter();
        }

        Session session = LocalDBUtil.currentSession();
        // The duplicate check and all inserts share one transaction; each exit path below commits
        // or rolls back and closes the session.
        Transaction transaction = session.beginTransaction();

        // save this record, and save the change.
        try {

            // The name is escaped by AppUtil before it is joined into the query text; any existing
            // filter with the same name counts as a duplicate.
            java.util.List list = session.createQuery(encodedStrings[29] + AppUtil.escapeSqlLiteral(newName) + "").list();
            if (list.size() != 0) { // found table.
                // ask whether to enter another name.
                int nn = JOptionPane.showConfirmDialog(this, ResourceStrings2.translate(encodedStrings[31]), ResourceStrings2.translate(encodedStrings[25]), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                if (nn == JOptionPane.YES_OPTION) {
                    // The transaction is committed and the session closed before the recursive
                    // call, so the new attempt opens its own transaction.
                    transaction.commit();
                    LocalDBUtil.closeSession();

                    return createFilter();
                }

                // re-select the row
                filterTable.setRowSelectionInterval(row, row);
                // Choosing No keeps the row selected, ends editing through the out-of-range call
                // and cancels the add.
                filterTable.editCellAt(80, 80);

                // cancel this operation.
                transaction.commit();
                LocalDBUtil.closeSession();
                return false;

            }

            // This local FilterTable shadows the table field only inside the try block; the catch
            // block and the code after it refer to the Swing table again.
            FilterTable filterTable = new FilterTable();
            filterTable.setFilterName(newName);
            filterTable.setFilterPropertyList(new java.util.Vector());
            filterTable.setFilterType(encodedStrings[30]);

            // save the record
            session.save(filterTable);

            // The new filter gets the same property layout as the default one built in
            // loadFilters, except that its first restriction starts empty.
            FilterPropertyTable property = new FilterPropertyTable();
            property.setField(ResourceStrings2.translate(encodedStrings[12]));
            property.setRestriction("");
            property.setUse(new Boolean(false));

            // save that property also.
            session.save(property);

            // add to the table
            filterTable.getFilterPropertyList().add(property);

            // Same per-key properties as in loadFilters, in keys order, cut short after the first
            // when the flag is non-zero.
            for (int i = 0; i < keys.length; i++) {

                // create FilterProperty.
                property = new FilterPropertyTable();
                property.setField(keys[i]);
                property.setRestriction("");
                property.setUse(new Boolean(false));

                // save it.
                session.save(property);

                // add to the table
                filterTable.getFilterPropertyList().add(property);

                if (SupplierPanel.unusedFlag != 0) {
                    break;
                }
            }

            // add one more property.
            property = new FilterPropertyTable();
            // The fixed field that buildQuery formats with its own template is added after the key
            // fields.
            property.setField(ResourceStrings2.translate(encodedStrings[20]));
            property.setRestriction("");
            property.setUse(new Boolean(false));

            // save it.
            session.save(property);

            // add to the table
            filterTable.getFilterPropertyList().add(property);

            // save it.
            session.save(filterTable);

            // Prepare the time period.
            String pattern = encodedStrings[33];
            // Same as-of date and period key as in loadFilters, taken from the current time when
            // the filter is created.
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            String asOfDate = format.format(new Date());

            String period = AppUtil.getPeriodKey(new Date());

            // add the time period property.
            property = new FilterPropertyTable();
            property.setField(ResourceStrings2.translate(encodedStrings[36]));
            // Added after the filter was saved and before the commit, as in loadFilters.
            property.setRestriction(encodedStrings[28] + period + encodedStrings[27] + asOfDate);
            property.setUse(new Boolean(false));

            session.save(property);

            // add to the table
            filterTable.getFilterPropertyList().add(property);

            // commit
            transaction.commit();
        } catch (Exception e) {
            // On failure the transaction is rolled back, the session closed and the error message
            // shown, and the combo box is left unchanged.
            e.printStackTrace();
            transaction.rollback();
            LocalDBUtil.closeSession();
            JOptionPane.showMessageDialog(this, e.getMessage(), encodedStrings[34], JOptionPane.ERROR_MESSAGE);

            // re-select the row
            filterTable.setRowSelectionInterval(row, row);
            // Here filterTable is the Swing table again, since the local entity ended with the try
            // block.
            filterTable.editCellAt(80, 80);
            return false;
        }

        // close the session
        LocalDBUtil.closeSession();

        // add to the filter list combo
        filterCombo.addItem("" + newName);
        // The combo box gains and selects the new name only after the commit has succeeded.
        filterCombo.setSelectedItem("" + newName);

        // edit the first restriction cell, and get the focus
        filterTable.setRowSelectionInterval(0, 0);
        // Editing starts in row 0, column 1 (the first restriction) so the user can type a
        // condition at once.
        filterTable.editCellAt(0, 1);
        if (filterTable.getEditorComponent() != null) {
            filterTable.getEditorComponent().requestFocus();
        }

        return true;
    }

    /**
     * Renames the current filter.
     */
    private boolean renameFilter() {

        // prompt the new filter name.
        int row = filterTable.getSelectedRow();
        // The row and column are kept so editing can resume at the same cell after the rename.
        int column = filterTable.getSelectedColumn();

        // get the value in the text component.
        if (filterTable.getEditorComponent() != null && filterTable.getEditorComponent() instanceof JTextComponent) {
            JTextComponent text = (JTextComponent) filterTable.getEditorComponent();
            // Flushes the open editor text into column 1 of the selected row so the save below
            // includes it.
            tableModel.setValueAt(text.getText(), row, 1);
        }

        // get the selected value
        String value = (String) filterCombo.getSelectedItem();

        // Becomes true only when the new name differs from the old one; only then is the combo box
        // item replaced.
        boolean changed = false;

        // save this record, and save the change.
        Session session = LocalDBUtil.currentSession();
        Transaction transaction = session.beginTransaction();
        String newName = null;
        try {

            // first, get the rs, then execute the update query
            Long id = (Long) session.createQuery(encodedStrings[29] + AppUtil.escapeSqlLiteral(value) + "").iterate().next();
            // The filter is found by the combo box's current name and loaded by the id that the
            // query returns.
            FilterTable table = (FilterTable) session.load(FilterTable.class, id);

            String oldName = value;
            // The prompt is pre-filled with the current name; returning it unchanged still saves
            // the table contents below.
            newName = (String) JOptionPane.showInputDialog(this, ResourceStrings2.translate(encodedStrings[40]), ResourceStrings2.translate(encodedStrings[41]), JOptionPane.PLAIN_MESSAGE, null, null, value);

            // Cancel commits the empty transaction, closes the session and ends editing without
            // saving.
            if (newName == null) { // cancel button pushed.
                transaction.commit();
                LocalDBUtil.closeSession();

                // edit cell, and get the focus
                filterTable.setRowSelectionInterval(row, row);
                filterTable.editCellAt(80, 80);
                return false;
            } else if (!oldName.equals(newName)) { // not same old name and new name,
                // the default filter cannot be renamed.
                if (oldName.equals(ResourceStrings2.translate(encodedStrings[42]))) { // don't allow edit 'current'.
                    // show message, and try again.
                    transaction.commit();
                    // The default filter keeps its name: an attempt to change it brings a message,
                    // and the recursion prompts again in a new transaction.
                    LocalDBUtil.closeSession();
                    JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedStrings[39]), ResourceStrings2.translate(encodedStrings[38]), JOptionPane.INFORMATION_MESSAGE);
                    // The recursion begins a new transaction after this one was committed and its
                    // session closed.
                    return renameFilter();
                }
            }

            // Reaching this point with equal names still rewrites the properties, so rename also
            // acts as save.
            if (!oldName.equals(newName)) {
                changed = true;
            }

            // delete all the filter property, then add the filter properties.
            table.getFilterPropertyList().clear();

            // update the table name
            table.setFilterName(newName);

            // make update.
            session.saveOrUpdate(table);

            // add filter property to the table now.
            for (Iterator iter = rows.iterator(); iter.hasNext();) {
                // The properties are rebuilt from rows in table order, replacing the list that was
                // cleared above.
                Vector vector = (Vector) iter.next();

                // add the property.
                FilterPropertyTable property = new FilterPropertyTable();
                property.setField(vector.get(0).toString());
                property.setRestriction(vector.get(1).toString());
                // The Boolean is built from the string in column 2 and is true only for the text
                // true, ignoring case; any other text gives false.
                property.setUse(new Boolean(vector.get(2).toString()));

                // save the property.
                session.save(property);

                // add to the table for update
                table.getFilterPropertyList().add(property);

                if (SupplierPanel.unusedFlag != 0) {
                    break;
                }
            }

            // The second saveOrUpdate runs once the rebuilt property list is attached, before the
            // commit.
            session.saveOrUpdate(table);

            // commit
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
            transaction.rollback();
            LocalDBUtil.closeSession();
            JOptionPane.showMessageDialog(this, e.getMessage(), encodedStrings[37], JOptionPane.ERROR_MESSAGE);

            // re-select the row
            filterTable.setRowSelectionInterval(row, row);
            filterTable.editCellAt(80, 80);
            return false;
        }

        // The combo box is updated only after a successful commit and only when the name really
        // changed.
        if (changed) {
            filterCombo.replaceSelectedItem(newName);
            filterCombo.setSelectedItem(newName);
        }

        // edit cell, and get the focus
        filterTable.setRowSelectionInterval(row, row);
        // Editing resumes at the cell that was active before the rename.
        filterTable.editCellAt(row, column);

        // close the session
        LocalDBUtil.closeSession();

        // Returns true after the session closes, whether or not the name changed.
        return true;
    }

    /**
     * Deletes the current filter.
     */
    private boolean deleteFilter() {
        // delete the current filter
        String value = filterCombo.getSelectedItem().toString();

        // check if the selected filter is default or not.
        if (value.equals(ResourceStrings2.translate(encodedStrings[42]))) { // cannot delete this filter.
            // The default filter cannot be deleted; the check uses the translated name shown in
            // the combo box.
            JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedStrings[55]), ResourceStrings2.translate(encodedStrings[58]), JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        // The lookup, the confirmation and the delete run in one transaction; each exit commits or
        // rolls back and closes the session.
        Session session = LocalDBUtil.currentSession();
        Transaction transaction = session.beginTransaction();

        try {

            // look up the filter by name
            java.util.List list = session.createQuery(encodedStrings[56] + AppUtil.escapeSqlLiteral(value) + "").list();
            // A name with no stored filter ends with false and no message.
            if (list.size() == 0) { // no such filter.
                transaction.commit();
                LocalDBUtil.closeSession();

                return false;
            }

            // ask whether to delete or not
            int nn = JOptionPane.showConfirmDialog(this, ResourceStrings2.translate(encodedStrings[60]) + "\n" + value, ResourceStrings2.translate(encodedStrings[57]), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
            // Any answer other than Yes cancels the delete and commits the read-only transaction.
            if (nn != JOptionPane.YES_OPTION) {
                // cancel this operation.
                transaction.commit();
                LocalDBUtil.closeSession();

                return false;
            }

            FilterTable original = (FilterTable) list.iterator().next();
            // The first match is reloaded by its id, and its property list is cleared before the
            // filter itself is deleted.
            FilterTable table = (FilterTable) session.load(FilterTable.class, original.getFilterId());

            // delete its filter properties first.
            table.getFilterPropertyList().clear();

            // delete the filter
            session.delete(table);

            // commit
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
            transaction.rollback();
            LocalDBUtil.closeSession();
            JOptionPane.showMessageDialog(this, e.getMessage(), encodedStrings[59], JOptionPane.ERROR_MESSAGE);

            return false;
        }

        // The combo box is changed only after a successful commit.
        LocalDBUtil.closeSession();

        // remove the value
        int index = filterCombo.getSelectedIndex();
        filterCombo.removeItem("" + value);
        // After the item is removed, the entry just before it is selected: deleting the entry at
        // index 2 selects index 1.
        filterCombo.setSelectedIndex(index - 1);

        return true;
    }

    /**
     * Processes any actions coming from the ui objects owned by this class.
     */
    @Override
    public void actionPerformed(java.awt.event.ActionEvent event) {

        // OK button pushed.
        if (event.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[3]))) {

            // build a query
            if (!buildQuery()) {
                // A failed buildQuery keeps the dialog open so the user can fix the rows.
                return;
            }

            // close dialog
            dispose();

            // When the flag is zero, handling ends after a successful OK; otherwise the branches
            // below are also checked.
            if (SupplierPanel.unusedFlag == 0) {
                return;
            }
        }

        // Each toolbar branch returns at once when its operation fails; on success it resets
        // canRename and tableEdited and refreshes the title.
        if (event.getActionCommand().equals("")) { // add button pushed.
            if (!createFilter()) {
                return;
            }
            // Resetting canRename before updateTitle leaves the rename button disabled after the
            // add.
            canRename = false;
            tableEdited = false;

            // set title
            updateTitle();

            if (SupplierPanel.unusedFlag == 0) {
                return;
            }
        }

        // The rename branch, like the others, returns after success when the flag is zero.
        if (event.getActionCommand().equals("")) { // rename button pushed.
            if (!renameFilter()) {
                return;
            }
            canRename = false;
            tableEdited = false;

            // set title
            updateTitle();

            if (SupplierPanel.unusedFlag == 0) {
                return;
            }
        }

        // The delete branch refreshes the title so it shows the item selected after removal.
        if (event.getActionCommand().equals("")) { // delete button pushed.

            if (!deleteFilter()) {
                return;
            }

            canRename = false;
            tableEdited = false;

            // set title
            updateTitle();

            if (SupplierPanel.unusedFlag == 0) {
                return;
            }
        }

        if (event.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[2]))) {
            // Cancel clears any query first, so showDialog returns null for it.
            filterQuery = null;

            dispose();
        }
    }

    /**
     * Handles the list selection event.
     */
    @Override
    public void valueChanged(javax.swing.event.ListSelectionEvent event) {

        // Runs on each selection change and marks the table as edited before checking the column.
        int column = filterTable.getSelectedColumn();
        // mark the table as edited.
        tableEdited = true;

        // Only a selection in column 1, the restriction column, moves focus into the open text
        // editor.
        if (column != 1) { // don't edit table data now.
            return;
        }

        // set the focus in the text field.
        if (filterTable.getEditorComponent() != null && filterTable.getEditorComponent() instanceof JTextComponent) {
            ((JTextComponent) filterTable.getEditorComponent()).requestFocus();
        }
    }

    /**
     * Shows the filter dialog.
     *
     * @param frame the owner frame
     * @return the built query and the selected filter title
     */
    public static Object[] showDialog(MainFrame frame) {

        // create the dialog once and reuse it.
        if (instance == null) {
            // Built on the first call only; later calls reuse it with the same frame and table
            // state.
            instance = new TableRendererOwner(frame);
            // DISPOSE_ON_CLOSE lets the window close button end the dialog; the query stays null
            // because nothing sets it.
            instance.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        }
        // Clearing the query before showing ensures that a result left from an earlier call is
        // never returned.
        instance.filterQuery = null;

        // show dialog
        instance.setVisible(true);

        // Read right after setVisible returns; only a successful OK leaves a non-null value here.
        String query = instance.filterQuery;
        // The title is the selected filter name followed by a suffix chosen by canRename.
        String title = instance.filterCombo.getSelectedItem().toString() + ((instance.canRename) ? "" : "");
        return new Object[]{query, title};

    }

    /**
     * Turns the argument into a new char array; a one-character string also has its character
     * XORed with 0x3b before decrypt runs.
     */
    private static char[] stringToChars(String str) {
        char[] chars = str.toCharArray();

        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x3b);
        }

        return chars;
    }

    /**
     * Changes the array in place by XORing each character with one of five constants picked by its
     * index modulo 5, then builds a String from it.
     */
    private static String decrypt(char[] str) {
        final int len = str.length;
        for (int i = 0; i < len; i++) {
            // The constant repeats every five positions, so indexes 0, 5 and 10 share the first
            // constant.
            switch (i % 5) {
                case 0:
                    str[i] = (char) (str[i] ^ 103);
                    break;
                case 1:
                    str[i] = (char) (str[i] ^ 20);
                    break;
                case 2:
                    str[i] = (char) (str[i] ^ 17);
                    break;
                case 3:
                    str[i] = (char) (str[i] ^ 119);
                    break;
                default:
                    str[i] = (char) (str[i] ^ 59);
            } // endswitch
        }

        // The result is interned, so equal strings share a single instance.
        String value = new String(str);
        return value.intern();
    }

    /**
     * Built when the class is initialized, before any constructor runs; every index used in this
     * class must exist in it, so an index past the end throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] encodedStrings = {
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars(""))
    };

}
