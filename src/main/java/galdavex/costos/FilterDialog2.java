/*
 * Presents a dialog for picking, editing and storing named row filters kept in a local Hibernate
 * database, and turns the checked rows of the chosen filter into a query string. A single instance
 * is created on first use by showFilterDialog. The constructor fills the shared rows vector from
 * the stored default filter before buildLayout builds the table model from it, so that order is
 * required. Create, rename and delete each open their own session and transaction and return a
 * boolean; actionPerformed uses it to reset the dirty flags and refresh the title. Save runs
 * buildFilterQuery, keeps its text in result and disposes the dialog, after which showFilterDialog
 * returns that result with the selected filter name.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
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
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.FilterPropertyTable;
import galdavex.common.db.local.FilterTable;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class FilterDialog2 extends BaseDialog implements ActionListener, ListSelectionListener {

    /**
     * Shows one row per filter property: column 0 is the field, column 1 the restriction text, and
     * column 2 whether the row is used, shown as a checkbox.
     */
    ReorderLockTable table = null;
    DirtyTrackingTableModel tableModel = null;
    private Vector columnNames = new Vector(3);

    /**
     * Row data for the table. loadFilterProperties adds one three-element Vector per stored
     * property (field, restriction, and the use flag as a string), and renameFilter writes these
     * rows back to the database.
     */
    Vector rows = new Vector(16);

    private JButton saveButton = null;
    private JButton cancelButton = null;
    private JButton deleteButton = null;
    private JButton editButton = null;
    private JButton renameButton = null;
    private JButton addButton = null;
    private FilterComboBox filterSelector = null;
    /**
     * Query text built by buildFilterQuery on save. It stays null on cancel or when no row is
     * checked, and showFilterDialog hands it to the caller.
     */
    private String result = null;
    /**
     * dirty and cellChanged are both cleared after each successful create, rename or delete;
     * cellChanged is also set by every table selection change.
     */
    boolean dirty = false;
    boolean cellChanged = false;
    private MainFrame owner4 = null;

    /**
     * Set once the editor key listener has been attached, so it is never added a second time.
     */
    private boolean listenerAttached = false;
    /**
     * The one dialog reused by every showFilterDialog call.
     */
    private static FilterDialog2 instance = null;

    // ── XOR-encoded string table ──
    private static final String[] encodedStrings = {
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
    };

    /**
     * Attaches the key listener to the table's editor component, only once.
     */
    final void addEditorKeyListener() {
        // Precondition: a cell must be in edit mode, because JTable returns no editor component
        // otherwise and the line below dereferences it. The flag turns every later call into a
        // no-op.
        if (listenerAttached) return;
        listenerAttached = true;
        table.getEditorComponent().addKeyListener(new EditorKeyListener2(this));
    }

    /** Creates new form JDialog */
    private FilterDialog2( MainFrame owner ) {
        // Private, so instances come only from showFilterDialog, which keeps a single one.
        super( owner, ResourceStrings2.translate(encodedStrings[0]));
        this.setSize(554, 524);
        this.setResizable(true);
        owner4 = owner;

        //Center the window

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // 277 and 262 are half of the 554 by 524 size, so the dialog is centred. On a 1920 by 1080
        // screen it lands at (960 - 277, 540 - 262) = (683, 278).
        this.setLocation(screenSize.width / 2 - 277, screenSize.height / 2 - 262);

        // Must run before buildLayout, which hands the rows vector it fills to the table model. A
        // failed load may leave rows empty or partly filled.
        loadFilterProperties();
        buildLayout();

        // Comes after buildLayout because it reads filterSelector and renameButton, which
        // buildLayout creates.
        updateTitle();
        addWindowListener(new EditorWindowOpenListener(this));
    }

    /**
     * Builds the header, the filter toolbar, the property table and the save and cancel bar. It
     * relies on rows being loaded already and on owner4 being set.
     */
    protected void buildLayout() {
        int flag = AssemblyPanel.altFlow;

        //Create the outer panel and add the header panel

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(Borders.DIALOG_BORDER);

        JPanel headerPanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(encodedStrings[52]));
        headerPanel.setBorder(new ShadowBorder());
        headerPanel.add(new JLabel(AppUtil.loadIcon(encodedStrings[57])), encodedStrings[61]);
        mainPanel.add(headerPanel, encodedStrings[56]);

        //Now we create the content panel

        JPanel contentPanelHolder = new JPanel(new BorderLayout());
        contentPanelHolder.setBorder(Borders.EMPTY_BORDER);

        LabeledPanel contentPanel = new LabeledPanel(ResourceStrings2.translate(encodedStrings[60]));
        contentPanel.setBorder(Borders.EMPTY_BORDER);

        JPanel innerPanel = new JPanel(new BorderLayout());
        innerPanel.setBorder(Borders.DLU2_BORDER);

        //Selector box and buttons for filter manipulation

        renameButton = new JButton("");
        // Rename starts disabled; updateTitle enables it only while dirty is true and
        // AssemblyPanel.altFlow is zero.
        renameButton.setEnabled(false);
        renameButton.addActionListener(this);
        addButton = new JButton("");
        addButton.addActionListener(this);
        editButton = new JButton("");
        editButton.addActionListener(this);
        deleteButton = new JButton("");
        deleteButton.addActionListener(this);

        filterSelector = new FilterComboBox( this );

        //Create the toolbar for filter selection and manipulation

        JToolBar jtoolBar1 = new JToolBar();
        jtoolBar1.setFloatable(false);
        jtoolBar1.setRollover(true);
        jtoolBar1.setBorderPainted(false);

        JPanel spacer = new JPanel(new FlowLayout(FlowLayout.LEFT));

        jtoolBar1.add(filterSelector);
        jtoolBar1.add(spacer);
        // The add, rename and delete buttons go on the toolbar only when the AssemblyPanel
        // returned by the desktop has its node selected. Otherwise only the selector and spacer
        // are shown.
        if (((AssemblyPanel)owner4.getDesktop().getPanel((byte) 57)).getNode().isSelected()) {
            jtoolBar1.add(addButton);
            jtoolBar1.add(renameButton);
            jtoolBar1.add(deleteButton);
        }
        innerPanel.add(jtoolBar1, encodedStrings[54]);

        contentPanelHolder.add(contentPanel, encodedStrings[54]);

        // Columns

        columnNames.add(ResourceStrings2.translate(encodedStrings[58]));
        columnNames.add(ResourceStrings2.translate(encodedStrings[53]));
        columnNames.add(ResourceStrings2.translate(encodedStrings[55]));

        DefaultTableModel model = new DefaultTableModel(rows, columnNames);

        // The DefaultTableModel holds rows and columnNames; DirtyTrackingTableModel wraps it
        // together with this dialog, and ReorderLockTable displays the wrapper.
        tableModel = new DirtyTrackingTableModel( this, model );
        table = new ReorderLockTable( tableModel );

        table.setDragEnabled(false);
        table.setAutoscrolls(true);
        table.setRowHeight(21);
        // Column 2 gets a checkbox editor and CheckBoxCellRenderer. buildFilterQuery reads this
        // column through toString, so a stored string and a Boolean from the editor are compared
        // the same way.
        table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JCheckBox("", false)));
        table.getColumnModel().getColumn(2).setCellRenderer(new CheckBoxCellRenderer( this ));
        // Single selection keeps getSelectedRow meaningful for the steps in buildFilterQuery and
        // renameFilter that copy pending editor text.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(0).setPreferredWidth(  160);
        table.getColumnModel().getColumn(1).setPreferredWidth(  195);
        table.getColumnModel().getColumn(2).setPreferredWidth(  55);
        // Selection events go to this dialog's valueChanged.
        table.setSelectionListener( this );
                

        //Add the scroll pane to this panel

        JPanel scrollPanel = new JPanel(new BorderLayout());
        scrollPanel.setBorder(Borders.EMPTY_BORDER);
        scrollPanel.add(innerPanel, encodedStrings[59]);
        scrollPanel.add(new JScrollPane(table), encodedStrings[54]);
        contentPanel.setContent(scrollPanel);

        // The save button's label is also its action command, which actionPerformed matches
        // against the same translated string; the cancel button works the same way.
        saveButton = new JButton(ResourceStrings2.translate(encodedStrings[50]));
        saveButton.setMnemonic(KeyEvent.VK_F);
        saveButton.addActionListener(this);

        cancelButton = new JButton(ResourceStrings2.translate(encodedStrings[51]));
        cancelButton.setMnemonic(KeyEvent.VK_C);
        cancelButton.addActionListener(this);

        JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonBar.setBorder(Borders.EMPTY_BORDER);

        buttonBar.add(cancelButton);
        buttonBar.add(saveButton);

        JPanel cornerPanel = new JPanel(new BorderLayout());
        cornerPanel.setBorder(new ShadowBorder());
        // Adding contentPanel here moves it out of contentPanelHolder, since a Swing component has
        // only one parent, so the table ends up in cornerPanel above the button bar.
        cornerPanel.add(contentPanel, encodedStrings[54]);
        cornerPanel.add(buttonBar, encodedStrings[61]);

        mainPanel.add(cornerPanel, encodedStrings[54]);

        // Starts on the default filter, whose properties the constructor loaded into rows.
        filterSelector.setSelectedItem(ResourceStrings2.translate(encodedStrings[5]));

        this.getContentPane().add(mainPanel);

        // The selector becomes its own listener only after the initial selection, so that
        // selection is not delivered to it.
        filterSelector.addActionListener( filterSelector );
        // When LabeledPanel.inverted is set, the shared AssemblyPanel.altFlow is incremented. The
        // methods here copy it into flag at entry, so the change affects their next calls.
        if(LabeledPanel.inverted){
            flag++;
            AssemblyPanel.altFlow = flag;
        }
    }

    /**
     * Rebuilds the title from the translated base title, a separator entry and the selected filter
     * name. It also sets the rename button, which is enabled only when dirty is true and
     * AssemblyPanel.altFlow is zero.
     */
    final void updateTitle(){
        String s = filterSelector.getSelectedItem().toString();
        String dirty_indicator = "";
        if (dirty) {
           dirty_indicator = "";
           renameButton.setEnabled(true);
           if(AssemblyPanel.altFlow!=0) {renameButton.setEnabled(false);}
        }else{renameButton.setEnabled(false);}
        setTitle(ResourceStrings2.translate(encodedStrings[0]) + encodedStrings[42] + s + dirty_indicator + "");
    }

    /**
     * Makes sure a filter is stored under the default name and copies its properties into rows. If
     * any query or save throws, it rolls back and returns false.
     */
    private boolean loadFilterProperties() {
        final int flag = AssemblyPanel.altFlow;
        FilterTable filterTable = null;

        Session session = LocalDBUtil.currentSession();
        Transaction transaction = session.beginTransaction();

        try {
            // Counts stored filters that have the default name; a count of zero means the default
            // filter has to be created first.
            Query query = session.createQuery(encodedStrings[35] + (ResourceStrings2.translate(encodedStrings[5])) + "");
            int filterCount = (Integer) query.iterate().next();

            // First run: builds the default filter from a fixed first property with restriction
            // entry 37, then one property for each entry of labels except the one equal to
            // translated entry 21, then a closing property, and last a period property for today.
            if (filterCount == 0) {

                // Create the default filter

                filterTable = new FilterTable();
                filterTable.setFilterName(ResourceStrings2.translate(encodedStrings[5]));
                filterTable.setFilterPropertyList(new Vector());
                filterTable.setFilterType(encodedStrings[40]);
                session.save(filterTable);

                FilterPropertyTable fpt = new FilterPropertyTable();
                fpt.setField(ResourceStrings2.translate(encodedStrings[32]));
                fpt.setRestriction(encodedStrings[37]);
                fpt.setUse(new Boolean(false));
                session.save(fpt);
                filterTable.getFilterPropertyList().add(fpt);

                // When AssemblyPanel.altFlow is nonzero, the loop stops after the first label.
                for (int i = 0; i < labels.length; i++) {
                    if (!labels[i].equals(ResourceStrings2.translate(encodedStrings[21]))) {

                        fpt = new FilterPropertyTable();
                        fpt.setField(labels[i]);
                        fpt.setRestriction("");
                        fpt.setUse(new Boolean(false));
                        session.save(fpt);
                        filterTable.getFilterPropertyList().add(fpt);

                    }
                    if(flag!=0) {break;}
                }

                fpt = new FilterPropertyTable();
                fpt.setField(ResourceStrings2.translate(encodedStrings[41]));
                fpt.setRestriction("");
                fpt.setUse(new Boolean(false));
                session.save(fpt);
                filterTable.getFilterPropertyList().add(fpt);

                // The period property below is added after this save, into the list of the filter
                // that has already been saved.
                session.save(filterTable);

                SimpleDateFormat sdf = new SimpleDateFormat(encodedStrings[39]);
                String today = sdf.format(new Date());

                //Now get period for today

                String today_period = AppUtil.getPeriodKey(new Date());

                // Add a filter property for the current period

                fpt = new FilterPropertyTable();
                fpt.setField(ResourceStrings2.translate(encodedStrings[28]));
                // The restriction joins entry 38, the period key from AppUtil.getPeriodKey, entry
                // 36 and today's date formatted with the pattern in entry 39.
                fpt.setRestriction(encodedStrings[38] + today_period + encodedStrings[36] + today);
                fpt.setUse(new Boolean(false));
                session.save(fpt);
                filterTable.getFilterPropertyList().add(fpt);

            }
            // Looks up the stored default filter by id and loads it when it already existed. When
            // AssemblyPanel.altFlow is nonzero, the lookup also runs right after creation.
            if (filterCount != 0 || flag != 0) {
                query = session.createQuery(encodedStrings[12] + (ResourceStrings2.translate(encodedStrings[5])) + "");
                Long id = (Long)query.iterate().next();
                filterTable = (FilterTable) session.load(FilterTable.class, id);
            }

            transaction.commit();

            // Each property becomes one table row. The use flag is kept as its string form, which
            // buildFilterQuery compares and renameFilter parses back.
            for (Iterator itr = filterTable.getFilterPropertyList().iterator(); itr.hasNext();) {
                FilterPropertyTable fpt = (FilterPropertyTable) itr.next();
                Vector v = new Vector(3);
                v.add(fpt.getField());
                v.add(fpt.getRestriction());
                v.add(fpt.getUse().toString());
                rows.add(v);
                // With a nonzero AssemblyPanel.altFlow, only the first property is copied.
                if(flag!=0) {break;}
            }

        } catch (Exception e) {
            transaction.rollback();
            e.printStackTrace();
            return false;
        }

        LocalDBUtil.closeSession();

        return true;
    }

    /**
     * Builds result from every row whose use column is checked. Returns false when a row cannot be
     * formatted or when no row is checked.
     */
    private boolean buildFilterQuery() {
        final int flag = AssemblyPanel.altFlow;
        int editRow;

        editRow = table.getSelectedRow();
        // Text in an open text editor is first written into column 1 of the selected row, so a
        // restriction still being typed is part of the query.
        if( table.getEditorComponent() != null &&
            table.getEditorComponent() instanceof JTextComponent ) {
            JTextComponent editor = (JTextComponent) table.getEditorComponent();
            tableModel.setValueAt(editor.getText(), editRow, 1);
        }

        result = null;

        StringBuffer query = new StringBuffer();
        boolean check = false;

        // The query starts with entry 33, and each checked row adds one formatted clause.
        query.append(encodedStrings[33]);

        for (int i = 0; i < rows.size(); i++) {
            String property = (String) tableModel.getValueAt(i, 0);
            String restriction = (String) tableModel.getValueAt(i, 1);
            // A row counts only when the string form of its use column equals entry 22.
            if(tableModel.getValueAt(i, 2).toString().equals(encodedStrings[22])) {

                try {
                    // Entry 17 separates clauses. It is appended before every checked row after
                    // the first, and before the first one too when AssemblyPanel.altFlow is
                    // nonzero.
                    if (!check) {
                        check = true;
                        if(flag!=0) {query.append(encodedStrings[17]);}
                    } else {
                        query.append(encodedStrings[17]);
                    }

                    // Four property names get their own template and suffix through
                    // AppUtil.formatTemplate. With AssemblyPanel.altFlow zero, a match skips the
                    // rest of the row; otherwise the later checks and the generic clause also run.
                    if (property.equals(ResourceStrings2.translate(encodedStrings[21]))) {
                        query.append(AppUtil.formatTemplate(encodedStrings[29], restriction, encodedStrings[14]));
                        if(flag==0) {continue;}
                    }

                    if (property.equals(ResourceStrings2.translate(encodedStrings[16]))) {
                        query.append(AppUtil.formatTemplate(encodedStrings[27], restriction, encodedStrings[14]));
                        if(flag==0) {continue;}
                    }

                    if (property.equals(ResourceStrings2.translate(encodedStrings[32]))) {
                        query.append(AppUtil.formatTemplate(encodedStrings[30], restriction, encodedStrings[25]));
                        if(flag==0) {continue;}
                    }

                    if (property.equals(ResourceStrings2.translate(encodedStrings[28]))) {
                        query.append(AppUtil.formatTemplate(encodedStrings[24], restriction, encodedStrings[15]));
                        if(flag==0) {continue;}
                    }

                    // Other rows map by position onto AssemblyTable.FIELDS, skipping FIELDS[3]:
                    // row 2 uses FIELDS[2], row 3 uses FIELDS[4], and row 5 uses FIELDS[6].
                    int index = i;
                    if (i > 2) index = i + 1;
                    query.append(AppUtil.formatTemplate(AssemblyTable.FIELDS[index], restriction, encodedStrings[31]));

                } catch (Exception e) {
                    // Any exception while formatting shows a warning naming the property and the
                    // exception message, and ends the save with result still null.
                    JOptionPane.showMessageDialog(this, (ResourceStrings2.translate(encodedStrings[20]) + property + " " + ResourceStrings2.translate(encodedStrings[19])) + "\n" + e.getMessage(), (ResourceStrings2.translate(encodedStrings[23])), JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
            if(flag!=0) {break;}
        }

        if (check) {
            result = query.toString();
        }else{
            // With nothing checked, an information message is shown, result stays null and
            // actionPerformed keeps the dialog open.
            JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedStrings[26]),
            (ResourceStrings2.translate(encodedStrings[18])), JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Asks for a name and stores a new filter with the standard property set, not a copy of the
     * rows on screen, then selects it in the combo box. Returns false on cancel, on a declined
     * duplicate or on a database error.
     */
    private boolean createFilter() {
        final int flag = AssemblyPanel.altFlow;
        int editRow;
        int editColumn;

        // The selection is remembered so that cancelling can return the user to the cell being
        // edited.
        editRow = table.getSelectedRow();
        editColumn = table.getSelectedColumn();

        //Force editor completion to commit edited data

        table.setColumnSelectionInterval(1, 1);
        table.setRowSelectionInterval(0, 0);
        table.editCellAt(80, 80);

        String filterName = JOptionPane.showInputDialog(this, ResourceStrings2.translate(encodedStrings[49]),
            (ResourceStrings2.translate(encodedStrings[45])),
            JOptionPane.PLAIN_MESSAGE);

        // On cancel, the old row is reselected and its editor reopened and focused.
        if (filterName == null) {
            //Restore old edit state and return to editor

            table.setRowSelectionInterval(editRow, editRow);
            table.editCellAt(editRow, editColumn);
            if( table.getEditorComponent() != null )
                table.getEditorComponent().requestFocus();
            return false;
        }

        // A blank or all-space name shows a message and asks again through a recursive call.
        if (!AppUtil.hasNonSpace(filterName)) {
            JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedStrings[47]),
            (ResourceStrings2.translate(encodedStrings[43])),
            JOptionPane.INFORMATION_MESSAGE);
            return createFilter();
        }

        Session session = LocalDBUtil.currentSession();
        Transaction transaction = session.beginTransaction();
        FilterTable filterTable = null;

        try {
            List list;

            // The name is escaped before it is joined into the lookup query; any match counts as a
            // duplicate.
            list = session.createQuery(encodedStrings[12] + AppUtil.escapeSqlLiteral(filterName) + "").list();
            if (list.size() != 0) {
                int cancel;

                cancel = JOptionPane.showConfirmDialog(this, ResourceStrings2.translate(encodedStrings[48]),
                    (ResourceStrings2.translate(encodedStrings[44])),
                    JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                // Yes asks for another name. The transaction is committed and the session closed
                // before the recursive call opens a session again.
                if (cancel == JOptionPane.YES_OPTION) {
                    transaction.commit();
                    LocalDBUtil.closeSession();
                    return createFilter();
                } else {
                    table.setRowSelectionInterval(editRow, editRow);
                    table.editCellAt(80, 80);
                    transaction.commit();
                    LocalDBUtil.closeSession();
                    return false;
                }
            }

            // Same property layout as the default filter in loadFilterProperties, except that the
            // first property's restriction is empty instead of entry 37.
            filterTable = new FilterTable();
            filterTable.setFilterName(filterName);
            filterTable.setFilterPropertyList(new Vector());
            filterTable.setFilterType(encodedStrings[40]);
            session.save(filterTable);

            FilterPropertyTable fpt = new FilterPropertyTable();
            fpt.setField(ResourceStrings2.translate(encodedStrings[32]));
            fpt.setRestriction("");
            fpt.setUse(new Boolean(false));
            session.save(fpt);
            filterTable.getFilterPropertyList().add(fpt);

            // As in loadFilterProperties, the label loop stops after one label when
            // AssemblyPanel.altFlow is nonzero.
            for (int i = 0; i < labels.length; i++) {
                if (!labels[i].equals(ResourceStrings2.translate(encodedStrings[21]))) {

                    fpt = new FilterPropertyTable();
                    fpt.setField(labels[i]);
                    fpt.setRestriction("");
                    fpt.setUse(new Boolean(false));
                    session.save(fpt);
                    filterTable.getFilterPropertyList().add(fpt);

                }
                if(flag!=0) {break;}
            }

            fpt = new FilterPropertyTable();
            fpt.setField(ResourceStrings2.translate(encodedStrings[41]));
            fpt.setRestriction("");
            fpt.setUse(new Boolean(false));
            session.save(fpt);
            filterTable.getFilterPropertyList().add(fpt);

            session.save(filterTable);

            SimpleDateFormat sdf = new SimpleDateFormat(encodedStrings[39]);
            String today = sdf.format(new Date());

            String today_period = AppUtil.getPeriodKey(new Date());

            // Add Property filter for current period

            fpt = new FilterPropertyTable();
            fpt.setField(ResourceStrings2.translate(encodedStrings[28]));
            fpt.setRestriction(encodedStrings[38] + today_period + encodedStrings[36] + today);
            fpt.setUse(new Boolean(false));
            session.save(fpt);
            filterTable.getFilterPropertyList().add(fpt);

            transaction.commit();

        } catch (Exception e) {
            // On failure, the transaction is rolled back, the session closed and the exception
            // message shown under the untranslated entry 46.
            e.printStackTrace();
            transaction.rollback();
            LocalDBUtil.closeSession();
            JOptionPane.showMessageDialog(this, e.getMessage(),
                encodedStrings[46],
                JOptionPane.ERROR_MESSAGE);

            table.setRowSelectionInterval(editRow, editRow);
            table.editCellAt(80, 80);
            return false;
        }

        LocalDBUtil.closeSession();

        // The combo box is updated only after the save has been committed and the session closed.
        filterSelector.addItem("" + filterName);
        filterSelector.setSelectedItem("" + filterName);

        //Set caret focus to edit field using selection model and editor routines
        //And then putting focus on to editor

        table.setRowSelectionInterval(0, 0);
        // Opens row 0's restriction cell for editing and gives it focus.
        table.editCellAt(0, 1);
        if( table.getEditorComponent() != null )
            table.getEditorComponent().requestFocus();

        return true;
    }

    /**
     * Saves the current table rows under the selected filter, optionally with a new name. Keeping
     * the same name is allowed and simply rewrites the properties; the default filter may keep
     * only its own name.
     */
    private boolean renameFilter() {
        final int flag = AssemblyPanel.altFlow;
        int editRow;
        int editColumn;
        String newFilterName;

        editRow = table.getSelectedRow();
        editColumn = table.getSelectedColumn();
        // As in buildFilterQuery, pending editor text is copied into column 1 first so that it
        // gets saved.
        if( table.getEditorComponent() != null &&
            table.getEditorComponent() instanceof JTextComponent ) {
            JTextComponent editor = (JTextComponent) table.getEditorComponent();
            tableModel.setValueAt(editor.getText(), editRow, 1);
        }

        String oldFilterName = (String) filterSelector.getSelectedItem();
        boolean changeName = false;

        Session session = LocalDBUtil.currentSession();
        Transaction transaction = session.beginTransaction();

        try {
            // Finds the filter's id by its escaped name and loads it. An unknown name makes next()
            // throw NoSuchElementException, which is handled by the catch below.
            Query query = session.createQuery(encodedStrings[12] + AppUtil.escapeSqlLiteral(String.valueOf(oldFilterName)) + "");
            Long id = (Long)query.iterate().next();

            FilterTable filterTable = (FilterTable) session.load(FilterTable.class, id);

            // The prompt is prefilled with the current name.
            newFilterName = (String) JOptionPane.showInputDialog(this, ResourceStrings2.translate(encodedStrings[13]),
                (ResourceStrings2.translate(encodedStrings[11])),
                JOptionPane.PLAIN_MESSAGE, null, null, oldFilterName);

            // Cancel commits the unchanged transaction, closes the session and returns to the
            // previously selected row.
            if (newFilterName == null) {
                transaction.commit();
                LocalDBUtil.closeSession();

                table.setRowSelectionInterval(editRow, editRow);
                table.editCellAt(80, 80);
                return false;
            }

            // Giving the default filter a different name is refused with a message, and the prompt
            // is shown again through recursion; entering the same default name passes.
            if (!oldFilterName.equals(newFilterName) && oldFilterName.equals(ResourceStrings2.translate(encodedStrings[5]))) {
                transaction.commit();
                LocalDBUtil.closeSession();

                JOptionPane.showMessageDialog(this, (ResourceStrings2.translate(encodedStrings[10])),
                    (ResourceStrings2.translate(encodedStrings[9])),
                    JOptionPane.INFORMATION_MESSAGE);
                return renameFilter();
            }

            if (oldFilterName.equals(newFilterName)) {
                changeName = false;
            } else {
                changeName = true;
            }

            // The old properties are cleared and replaced by one new property per row, in table
            // order.
            filterTable.getFilterPropertyList().clear();
            filterTable.setFilterName(newFilterName);
            session.saveOrUpdate(filterTable);

            Iterator itr = rows.iterator();

            while (itr.hasNext()) {
                Vector v = (Vector) itr.next();
                FilterPropertyTable fpt = new FilterPropertyTable();

                fpt.setField(v.get(0).toString());
                fpt.setRestriction(v.get(1).toString());
                // new Boolean(String) is true only for the text true, ignoring case, so the string
                // form stored in column 2 converts back to the same value.
                fpt.setUse(new Boolean(v.get(2).toString()));

                session.save(fpt);
                filterTable.getFilterPropertyList().add(fpt);
                if(flag!=0) {break;}
            }

            session.saveOrUpdate(filterTable);

            transaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
            transaction.rollback();
            LocalDBUtil.closeSession();
            JOptionPane.showMessageDialog(this, e.getMessage(),
                encodedStrings[8],
                JOptionPane.ERROR_MESSAGE);

            table.setRowSelectionInterval(editRow, editRow);
            table.editCellAt(80, 80);
            return false;
        }

        // The combo box entry is replaced only when the name actually changed.
        if (changeName) {
            filterSelector.replaceSelectedItem(newFilterName);
            filterSelector.setSelectedItem(newFilterName);
        }
        // Editing resumes at the cell that was selected when the method was entered.
        table.setRowSelectionInterval(editRow, editRow);
        table.editCellAt(editRow, editColumn);

        LocalDBUtil.closeSession();

        return true;
    }

    /**
     * Deletes the selected filter after confirmation and moves the combo box to the previous
     * entry. The default filter is refused before any session is opened.
     */
    private boolean deleteFilter() {
        String filterName = filterSelector.getSelectedItem().toString();

        // the default filter can't be deleted

        if (filterName.equals(ResourceStrings2.translate(encodedStrings[5]))) {
            JOptionPane.showMessageDialog(this, (ResourceStrings2.translate(encodedStrings[7])),
                (ResourceStrings2.translate(encodedStrings[4])),
                JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        Session session = LocalDBUtil.currentSession();
        Transaction transaction = session.beginTransaction();

        try {
            List list = null;

            // Looks the filter up by escaped name using entry 1; if nothing matches, the method
            // returns false without changing anything.
            list = session.createQuery(encodedStrings[1] + AppUtil.escapeSqlLiteral(filterName) + "").list();

            if (list.size() == 0) {
                transaction.commit();
                LocalDBUtil.closeSession();
                return false;
            }

            int cancel;

            cancel = JOptionPane.showConfirmDialog(this, ResourceStrings2.translate(encodedStrings[6]) + "\n" + filterName,
                (ResourceStrings2.translate(encodedStrings[3])),
                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
            if (cancel == JOptionPane.YES_OPTION) {
                // The first match is reloaded by id, its property list is cleared, and then it is
                // deleted.
                FilterTable f1 = (FilterTable) list.iterator().next();
                FilterTable f2 = (FilterTable) session.load(FilterTable.class, f1.getFilterId());

                f2.getFilterPropertyList().clear();

                session.delete(f2);
                transaction.commit();

            } else {
                transaction.commit();
                LocalDBUtil.closeSession();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            transaction.rollback();
            LocalDBUtil.closeSession();
            JOptionPane.showMessageDialog(this, e.getMessage(),
                encodedStrings[2],
                JOptionPane.ERROR_MESSAGE);
            return false;
        }

        LocalDBUtil.closeSession();

        // The index is taken before removal, so selecting listIndex - 1 moves to the entry before
        // the deleted one: deleting index 3 selects index 2.
        int listIndex = filterSelector.getSelectedIndex();

        filterSelector.removeItem("" + filterName);
        filterSelector.setSelectedIndex(listIndex - 1);

        return true;
    }

    /**
     * Dispatches button clicks by action command. Each successful create, rename or delete clears
     * dirty and cellChanged and refreshes the title. With AssemblyPanel.altFlow zero, a handled
     * branch returns; otherwise control falls through to the later checks.
     */
    public void actionPerformed(ActionEvent evt) {
        final int flag = AssemblyPanel.altFlow;
        // The dialog is disposed only when buildFilterQuery succeeds, so whenever it closes
        // through save, result has been set.
        if (evt.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[50]))) {

            if (!buildFilterQuery()) {
                return;
            }

            dispose();
            if(flag==0) {return;}
        }

        if (evt.getActionCommand().equals("")) {
            if (!createFilter()) {
                return;
            }
            dirty = false;
            cellChanged = false;
            updateTitle();

            if(flag==0) {return;}
        }

        if (evt.getActionCommand().equals("")) {
            if (!renameFilter()) {
                return;
            }
            dirty = false;
            cellChanged = false;
            updateTitle();
            if(flag==0) {return;}
        }

        if (evt.getActionCommand().equals("")) {
            if (!deleteFilter()) {
                return;
            }
            dirty = false;
            cellChanged = false;
            updateTitle();
            if(flag==0) {return;}
        }

        // Cancel discards any result before closing.
        if (evt.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[51]))) {
            result = null;
            dispose();
        }
    }

    //Cell editing events
    public void valueChanged(ListSelectionEvent evt) {
        // Any selection change marks the cell as changed. Focus goes back to an open text editor
        // only when the restriction column is selected.
        int editColumn = table.getSelectedColumn();

        // Set flag to indicate that the cell is dirty
        cellChanged = true;

        // Restrict input to text columns
        if( editColumn != 1) {
            return;
        }

        // Set focus back to editor component
        if( table.getEditorComponent() != null &&
            table.getEditorComponent() instanceof JTextComponent ) {
            ((JTextComponent) table.getEditorComponent()).requestFocus();
        }
    }

    /**
     * Creates the dialog on the first call and reuses it afterwards. result is cleared before
     * showing, so a previous save is not returned again. After setVisible returns, it hands back
     * the query text or null, together with the selected filter name.
     */
    public static Object[] showFilterDialog(MainFrame owner) {
        if (instance == null ) {
            instance = new FilterDialog2(owner);
            // DISPOSE_ON_CLOSE is set only once, on the instance created here.
            instance.setDefaultCloseOperation( DISPOSE_ON_CLOSE);
        }

        instance.result = null;
        instance.setVisible( true);

        String filterName = instance.filterSelector.getSelectedItem().toString();
        String dirty_indicator = instance.dirty?"":"";
        filterName += dirty_indicator;

        // Prints entry 34 followed by the result to standard output.
        System.out.println(encodedStrings[34] + instance.result);

        return new Object[]{instance.result, filterName};
    }

    /**
     * One-character strings are XORed with 0x45 here before xorDecode applies its own key; empty
     * and longer strings pass through unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 0x45;
        }
        return ca;
    }

    /**
     * XORs each char in place with a key chosen by its position modulo 5, cycling through 0x53,
     * 0x1A, 0x32, 0x6F and 0x45. For example, position 7 gives 7 % 5 = 2, so its key is 0x32.
     * Applying the same step twice restores the input.
     */
    private static String xorDecode(char[] ca) {
        int n = ca.length;
        for (int i = 0; i < n; i++) {
            char c = ca[i];
            char key;
            switch (i % 5) {
                case 0:  key = 0x53; break;
                case 1:  key = 0x1A; break;
                case 2:  key = 0x32; break;
                case 3:  key = 0x6F; break;
                default: key = 0x45; break;
            }
            ca[i] = (char) (c ^ key);
        }
        // intern returns the canonical pooled instance of the decoded text.
        return new String(ca).intern();
    }
}
