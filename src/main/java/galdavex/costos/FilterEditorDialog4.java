/*
 * Edits named filters kept in a local Hibernate database, where each filter is a FilterTable that
 * owns a list of FilterPropertyTable rows, each holding a field, a restriction and a use flag. The
 * constructor loads the default filter's properties into the shared rows vector, and only then
 * builds the table and combo box over that data. Button presses go through actionPerformed, which
 * adds, renames or deletes a filter, or builds a condition string from the checked rows when the
 * dialog is accepted. showDialog keeps one shared dialog instance. After setVisible returns, it
 * reads back the built condition string and the selected filter name.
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
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.local.FilterPropertyTable;
import galdavex.common.db.local.FilterTable;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class FilterEditorDialog4
        extends EditorDialog
        implements ActionListener, ListSelectionListener
{
    /**
     * The grid holds one row per property of the current filter, with columns for field,
     * restriction and use flag. It has a single-row selection model, and its columns cannot be
     * reordered.
     */
    ReorderLockTable filterTable = null;
    /**
     * Wraps the DefaultTableModel built over rows. buildFilterSql and renameFilter write the
     * pending editor text back through this model, and buildFilterSql reads cell values through
     * it.
     */
    ChangeTrackingTableModel filterTableModel = null;

    /**
     * The three header labels, translated and added in buildUi. Their order fixes the column
     * indexes used everywhere else: 0 is the field, 1 the restriction and 2 the use flag.
     */
    private Vector columnNames = new Vector(3);
    /**
     * Each element is a three-item Vector of field, restriction and use flag. loadFilters fills it
     * before buildUi hands it to the table model, and renameFilter walks it to persist the current
     * rows.
     */
    Vector rows = new Vector(16);
    private JButton okButton = null;
    private JButton cancelButton = null;
    private JButton newButton = null;
    private JButton renameButton = null;
    private JButton saveButton = null;
    private JButton deleteButton = null;
    /**
     * The selected name in this combo is the filter that rename and delete act on, and it is also
     * the name shown in the title.
     */
    private FilterComboBox3 filterCombo = null;
    /**
     * Stays null until an OK press makes buildFilterSql succeed. It is reset by Cancel and by
     * every showDialog call.
     */
    private String filterSql = null;
    /**
     * modified decides whether updateTitle enables the save button. Both flags are cleared after
     * each successful add, rename or delete.
     */
    boolean modified = false, selectionChanged = false;
    /**
     * Makes attachKeyListener idempotent, so the ItemEditKeyListener2 is added to the editor
     * component only once.
     */
    private boolean keyListenerAttached = false;

    /**
     * The strings are looked up by index throughout the class, for labels, query prefixes, layout
     * constraints and template arguments. Each one passes through decodeChars and then
     * decodeString when the class is initialized.
     */
    private final static String[] encodedStrings = {
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    /**
     * Created lazily by showDialog and reused on every later call.
     */
    private static FilterEditorDialog4 instance = null;

    /**
     * The order of calls matters here. loadFilters must fill rows before buildUi creates the table
     * model, and updateTitle needs the combo and save button that buildUi creates. The offsets 277
     * and 262 are half the 554x524 size, so on a 1920x1080 screen the dialog is placed at (683,
     * 278).
     */
    private FilterEditorDialog4(MainFrame f)
    {
        super(f, ResourceStrings2.translate(encodedStrings[22]));
        this.setSize(554, 524);
        this.setResizable(true);
        java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        this.setLocation((screenSize.width / 2) - 277, (screenSize.height / 2) - 262);
        loadFilters();
        buildUi();
        updateTitle();
        this.addWindowListener(new TableOpenedWindowListener(this));
    }

    /**
     * The caller must have a cell in edit mode, because getEditorComponent has no component
     * otherwise. The flag is set before the listener is added, so a second call returns early.
     */
    final void attachKeyListener()
    {
        if (keyListenerAttached)
            return;
        keyListenerAttached = true;
        filterTable.getEditorComponent().addKeyListener(new ItemEditKeyListener2(this));
    }

    /**
     * Lays out a gradient title bar, a toolbar holding the filter combo, the property table in a
     * scroll pane, and Cancel and OK buttons aligned right. Every button reports to this dialog's
     * actionPerformed.
     */
    protected void buildUi()
    {
        boolean condition = EditorDialog.flag;
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBorder(Borders.DIALOG_BORDER);
        JPanel titlePanel = new GradientPanel(new BorderLayout(),
            AppSettings.getInstance().getColor(encodedStrings[73]));
        titlePanel.setBorder(new ShadowBorder());
        titlePanel.add(new JLabel(AppUtil.loadIcon(encodedStrings[71])), encodedStrings[69]);
        contentPanel.add(titlePanel, encodedStrings[66]);
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(Borders.EMPTY_BORDER);
        LabeledPanel labeledPanel = new LabeledPanel(ResourceStrings2.translate(encodedStrings[65]));
        labeledPanel.setBorder(Borders.EMPTY_BORDER);
        JPanel mainToolPanel = new JPanel(new BorderLayout());
        mainToolPanel.setBorder(Borders.DLU2_BORDER);
        saveButton = new JButton("");
        saveButton.setEnabled(false);
        saveButton.addActionListener(this);
        deleteButton = new JButton("");
        deleteButton.addActionListener(this);
        renameButton = new JButton("");
        renameButton.addActionListener(this);
        newButton = new JButton("");
        newButton.addActionListener(this);
        filterCombo = new FilterComboBox3(this);
        JToolBar filtBar = new JToolBar();
        filtBar.setFloatable(false);
        filtBar.setRollover(true);
        filtBar.setBorderPainted(false);
        JPanel spacer1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        filtBar.add(filterCombo);
        filtBar.add(spacer1);
        // editing buttons only when the equipment panel allows changes
        if (((EquipmentListPanel) owner.getDesktop().getPanel((byte) 53)).getNode().isSelected()) {
            filtBar.add(deleteButton);
            filtBar.add(saveButton);
            filtBar.add(newButton);
        }
        mainToolPanel.add(filtBar, encodedStrings[70]);
        mainPanel.add(labeledPanel, encodedStrings[70]);
        columnNames.add(ResourceStrings2.translate(encodedStrings[67]));
        columnNames.add(ResourceStrings2.translate(encodedStrings[64]));
        columnNames.add(ResourceStrings2.translate(encodedStrings[68]));
        // The model is created from the rows loaded in loadFilters, so the table first shows the
        // default filter's properties.
        DefaultTableModel columnFilterModel = new DefaultTableModel(rows, columnNames);
        filterTableModel = new ChangeTrackingTableModel(this, columnFilterModel);
        filterTable = new ReorderLockTable(filterTableModel);
        filterTable.setDragEnabled(false);
        filterTable.setAutoscrolls(true);
        filterTable.setRowHeight(21);
        // Column 2 is edited with a checkbox editor. Its values may be Boolean from the editor or
        // String from loadFilters, and buildFilterSql compares their toString forms, so either
        // type works.
        filterTable.getColumnModel().getColumn(2).setCellEditor(
            new DefaultCellEditor(new JCheckBox("", false)));
        filterTable.getColumnModel().getColumn(2).setCellRenderer(new CheckBoxCellRenderer6(this));
        filterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        filterTable.getTableHeader().setReorderingAllowed(false);
        filterTable.getColumnModel().getColumn(0).setPreferredWidth(160);
        filterTable.getColumnModel().getColumn(1).setPreferredWidth(195);
        filterTable.getColumnModel().getColumn(2).setPreferredWidth(55);
        // Sends selection changes to valueChanged, which records that the selection moved and
        // moves focus to a text editor in column 1.
        filterTable.setSelectionListener(this);
        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.setBorder(Borders.EMPTY_BORDER);
        tablePanel.add(mainToolPanel, encodedStrings[72]);
        tablePanel.add(new JScrollPane(filterTable), encodedStrings[70]);
        labeledPanel.setContent(tablePanel);
        okButton = new JButton(ResourceStrings2.translate(encodedStrings[24]));
        okButton.setMnemonic('F');
        okButton.addActionListener(this);
        cancelButton = new JButton(ResourceStrings2.translate(encodedStrings[23]));
        cancelButton.setMnemonic('C');
        cancelButton.addActionListener(this);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.setBorder(Borders.EMPTY_BORDER);
        buttonPanel.add(cancelButton);
        buttonPanel.add(okButton);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new ShadowBorder());
        panel.add(labeledPanel, encodedStrings[70]);
        panel.add(buttonPanel, encodedStrings[69]);
        contentPanel.add(panel, encodedStrings[70]);
        // The default filter is selected before the combo gets its own action listener on the next
        // lines, so this first selection does not fire that listener.
        filterCombo.setSelectedItem(ResourceStrings2.translate(encodedStrings[19]));
        this.getContentPane().add(contentPanel);
        filterCombo.addActionListener(filterCombo);
        if (LabeledPanel.inverted)
            EditorDialog.flag = !condition;
    }

    /**
     * The title is the translated dialog name, a separator and the selected filter name. The save
     * button is enabled only while modified is true and EditorDialog.flag is false.
     */
    final void updateTitle()
    {
        String selectedFilterName = filterCombo.getSelectedItem().toString();
        String titleSuffix = "";
        if (modified) {
            titleSuffix = "";
            saveButton.setEnabled(true);
            if (EditorDialog.flag)
                saveButton.setEnabled(false);
        } else {
            saveButton.setEnabled(false);
        }
        this.setTitle(
            ResourceStrings2.translate(encodedStrings[22]) + encodedStrings[21] + selectedFilterName + titleSuffix + "");
    }

    /**
     * Counts the filters whose name equals the translated default name. If there are none, it
     * creates the default filter with its standard property set; otherwise it loads the existing
     * one by id. Either way it copies that filter's properties into rows. It returns false after a
     * rollback if any step throws.
     */
    private boolean loadFilters()
    {
        boolean condition = EditorDialog.flag;
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        try {
            int defFilterCount;
            FilterTable filterTable;
            Long defFilterId;
            Query query = session.createQuery(
                encodedStrings[32] +
                escapeHqlLiteral(ResourceStrings2.translate(encodedStrings[19])) + "");
            // The count query is expected to return an Integer as its first result. Any other
            // numeric type would fail the cast and land in the catch block.
            defFilterCount = ((Integer) query.iterate().next()).intValue();
            filterTable = new FilterTable();
            if (defFilterCount == 0) {
                filterTable.setFilterName(ResourceStrings2.translate(encodedStrings[19]));
                filterTable.setFilterPropertyList(new Vector());
                filterTable.setFilterType(
                    encodedStrings[7]);
                session.save(filterTable);
                FilterPropertyTable periodProperty = new FilterPropertyTable();
                // The period property of the default filter gets a preset restriction from
                // encodedStrings[31], whereas addFilter leaves this restriction empty.
                periodProperty.setField(
                    ResourceStrings2.translate(encodedStrings[12]));
                periodProperty.setRestriction(encodedStrings[31]);
                periodProperty.setUse(
                    new Boolean(false));
                session.save(periodProperty);
                filterTable.getFilterPropertyList().add(periodProperty);
                // Adds one property per entry of strings, in order, each with an empty restriction
                // and use set to false.
                for (int i = 0; i < strings.length; i++) {
                    FilterPropertyTable newProperty = new FilterPropertyTable();
                    newProperty.setField(strings[i]);
                    newProperty.setRestriction("");
                    newProperty.setUse(new Boolean(false));
                    session.save(newProperty);
                    filterTable.getFilterPropertyList().add(newProperty);
                    if (condition)
                        break;
                }
                // This property's field label is also matched in buildFilterSql, which gives it
                // its own template.
                FilterPropertyTable prop = new FilterPropertyTable();
                prop.setField(ResourceStrings2.translate(encodedStrings[2]));
                prop.setRestriction("");
                prop.setUse(new Boolean(false));
                session.save(prop);
                filterTable.getFilterPropertyList().add(prop);
                session.save(filterTable);
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                    encodedStrings[0]);
                String formattedDateTime = dateFormat.format(new Date());
                // The date property's restriction is the encodedStrings[8] prefix, then the period
                // key for the current time, then the encodedStrings[6] separator, then the current
                // time formatted with the encodedStrings[0] pattern.
                String filterPeriod = AppUtil.getPeriodKey(new Date());
                // define date property filter:
                FilterPropertyTable datePeriodRestriction = new FilterPropertyTable();
                datePeriodRestriction.setField(
                    ResourceStrings2.translate(encodedStrings[1]));
                datePeriodRestriction.setRestriction(encodedStrings[8]
                    + filterPeriod + encodedStrings[6] +
                    formattedDateTime);
                datePeriodRestriction.setUse(
                    new Boolean(false));
                session.save(datePeriodRestriction);
                filterTable.getFilterPropertyList().add(datePeriodRestriction);
                // end define date property filter
            } else {
                Query defFilterQuery;
                defFilterQuery = session.createQuery(
                    encodedStrings[10] +
                    escapeHqlLiteral(ResourceStrings2.translate(encodedStrings[19])) + "");
                // Takes the first id returned for the default name, so when there are duplicate
                // names only one of those filters is used.
                defFilterId = (Long) defFilterQuery.iterate().next();
                filterTable = (FilterTable) session.load(FilterTable.class, defFilterId);
            }
            tx.commit();
            // The rows are copied while the session is still open, and closeSession is called only
            // after this loop.
            Iterator it = filterTable.getFilterPropertyList().iterator();
            while (it.hasNext()) {
                FilterPropertyTable fpt = (FilterPropertyTable) it.next();
                Vector row = new Vector(3);
                row.add(fpt.getField());
                row.add(fpt.getRestriction());
                // The use flag is stored as its string form. renameFilter later turns it back into
                // a Boolean with new Boolean(String).
                row.add(fpt.getUse().toString());
                rows.add(row);
                if (condition)
                    break;
            }
        } catch (Exception e) {
            tx.rollback();
            e.printStackTrace();
            return false;
        }
        LocalDBUtil.closeSession();
        return true;
    }

    /**
     * Builds filterSql as a fixed prefix followed by one fragment per checked row, with the
     * encodedStrings[48] separator between fragments. For example, if rows 0 and 3 are checked,
     * the result is prefix + fragment0 + separator + fragment3. It returns false and leaves
     * filterSql null when no row is checked or when a fragment cannot be formatted.
     */
    private boolean buildFilterSql()
    {
        boolean condition = EditorDialog.flag;
        int row = filterTable.getSelectedRow();

        // Text typed into an active cell editor has not reached the model yet, so it is copied
        // into column 1 of the selected row before any values are read.
        if (filterTable.getEditorComponent() != null &&
            filterTable.getEditorComponent() instanceof JTextComponent) {
            JTextComponent edit = (JTextComponent) filterTable.getEditorComponent();
            filterTableModel.setValueAt(edit.getText(), row, 1);
        }

        filterSql = null;
        StringBuffer sb = new StringBuffer();
        sb.append(encodedStrings[54]);
        boolean anySelected = false;
        // The loop walks every row index. The final fallback uses EquipmentTable.FIELDS[i], so row
        // order must match FIELDS for any field not named in the chain below.
        for (int i = 0; i < rows.size(); i++) {
            String field = (String) filterTableModel.getValueAt(i, 0);
            String value = (String) filterTableModel.getValueAt(i, 1);
            // A row counts only when the toString form of its use cell equals encodedStrings[43].
            if (filterTableModel.getValueAt(i, 2).toString().equals(encodedStrings[43])) {
                try {
                    // The first checked row only sets anySelected; every later checked row is
                    // preceded by the separator.
                    if (anySelected) {
                        sb.append(encodedStrings[48]);
                    } else {
                        anySelected = true;
                        if (condition)
                            sb.append(encodedStrings[48]);
                    }

                    // Field names are compared against translated labels, and they were stored
                    // translated when the filter was created. A filter saved under another
                    // language therefore falls through to the FIELDS fallback.
                    if (field.equals(ResourceStrings2.translate(encodedStrings[33]))) {
                        sb.append(AppUtil.formatTemplate(encodedStrings[59],
                            value, encodedStrings[51]));
                    } else if (field.equals(ResourceStrings2.translate(encodedStrings[36]))) {
                        sb.append(AppUtil.formatTemplate(encodedStrings[57],
                            value, encodedStrings[51]));
                    } else if (field.equals(ResourceStrings2.translate(encodedStrings[45]))) {
                        sb.append(AppUtil.formatTemplate(encodedStrings[58],
                            value, encodedStrings[51]));
                    } else if (field.equals(ResourceStrings2.translate(encodedStrings[56]))) {
                        sb.append(AppUtil.formatTemplate(encodedStrings[34],
                            value, encodedStrings[51]));
                    } else if (field.equals(ResourceStrings2.translate(encodedStrings[40]))) {
                        sb.append(AppUtil.formatTemplate(encodedStrings[35],
                            value, encodedStrings[51]));
                    } else if (field.equals(ResourceStrings2.translate(encodedStrings[47]))) {
                        sb.append(AppUtil.formatTemplate(encodedStrings[60],
                            value, encodedStrings[51]));
                    } else if (field.equals(ResourceStrings2.translate(encodedStrings[53]))) {
                        sb.append(AppUtil.formatTemplate(encodedStrings[44],
                            value, encodedStrings[51]));
                    } else if (field.equals(ResourceStrings2.translate(encodedStrings[52]))) {
                        sb.append(AppUtil.formatTemplate(encodedStrings[46],
                            value, encodedStrings[51]));
                    } else if (field.equals(ResourceStrings2.translate(encodedStrings[2]))) {
                        sb.append(AppUtil.formatTemplate(encodedStrings[55],
                            value, encodedStrings[51]));
                    } else if (field.equals(ResourceStrings2.translate(encodedStrings[12]))) {
                        // The period and date fields pass their own trailing template arguments,
                        // encodedStrings[38] and encodedStrings[63], instead of the
                        // encodedStrings[51] argument used by the other named fields.
                        sb.append(AppUtil.formatTemplate(encodedStrings[49],
                            value, encodedStrings[38]));
                    } else if (field.equals(ResourceStrings2.translate(encodedStrings[1]))) {
                        sb.append(AppUtil.formatTemplate(encodedStrings[42],
                            value, encodedStrings[63]));
                        if (condition)
                            sb.append(
                                AppUtil.formatTemplate(EquipmentTable.FIELDS[i], value,
                                encodedStrings[61]));
                    } else
                        sb.append(
                            AppUtil.formatTemplate(EquipmentTable.FIELDS[i], value,
                            encodedStrings[61]));
                } catch (Exception e) {
                    // Any exception from the formatting shows a warning naming the field and the
                    // exception message, then aborts the whole build.
                    JOptionPane.showMessageDialog(this,
                        ResourceStrings2.translate(encodedStrings[50]) + field +
                        " " + ResourceStrings2.translate(encodedStrings[41]) +
                        "\n" +
                        e.getMessage(),
                        ResourceStrings2.translate(encodedStrings[37]),
                        JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
            if (condition)
                break;
        }
        // With no checked row, the user is told so and filterSql stays null, which makes
        // actionPerformed keep the dialog open.
        if (anySelected) {
            filterSql = sb.toString();
        } else {
            JOptionPane.showMessageDialog(this,
                ResourceStrings2.translate(encodedStrings[39]),
                ResourceStrings2.translate(encodedStrings[62]),
                JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Asks for a new filter name and repeats the question on a blank or duplicate name. It then
     * saves a filter with the same property layout as the default one and selects it in the combo.
     * On cancel or refusal it returns false after trying to restore the earlier table selection.
     */
    private boolean addFilter()
    {
        boolean condition = EditorDialog.flag;
        int row = filterTable.getSelectedRow();
        int clm = filterTable.getSelectedColumn();
        filterTable.setColumnSelectionInterval(1, 1);
        filterTable.setRowSelectionInterval(0, 0);
        filterTable.editCellAt(80, 80);
        String eqName = JOptionPane.showInputDialog(this,
            ResourceStrings2.translate(encodedStrings[5]),
            ResourceStrings2.translate(encodedStrings[4]),
            JOptionPane.PLAIN_MESSAGE);
        // A null name means the prompt was cancelled, so the previous row selection and editing
        // cell are restored.
        if (eqName == null) {
            filterTable.setRowSelectionInterval(row, row);
            filterTable.editCellAt(row, clm);
            if (filterTable.getEditorComponent() != null)
                filterTable.getEditorComponent().requestFocus();
            return false;
        }
        // A name with no non-space character shows a message and asks again through recursion.
        // This repeats until a valid name is entered or the prompt is cancelled.
        if (!AppUtil.hasNonSpace(eqName)) {
            JOptionPane.showMessageDialog(this,
                ResourceStrings2.translate(encodedStrings[3]),
                ResourceStrings2.translate(encodedStrings[14]),
                JOptionPane.INFORMATION_MESSAGE);
            return addFilter();
        }
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        try {
            Query duplicateEqQuery;
            duplicateEqQuery = session.createQuery(
                encodedStrings[10] +
                escapeHqlLiteral(eqName) + "");
            // Uses the same query prefix as the name-to-id lookups, so any filter with this exact
            // name counts as a duplicate.
            List duplicates = duplicateEqQuery.list();
            if (duplicates.size() != 0) {
                int opt = JOptionPane.showConfirmDialog(this,
                    ResourceStrings2.translate(encodedStrings[9]),
                    ResourceStrings2.translate(encodedStrings[11]),
                    JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                if (opt == JOptionPane.YES_OPTION) {
                    // The read-only transaction is committed and the session closed before
                    // recursing, so the nested call opens a session of its own.
                    tx.commit();
                    LocalDBUtil.closeSession();
                    return addFilter();
                } else {
                    filterTable.setRowSelectionInterval(row, row);
                    filterTable.editCellAt(80, 80);
                    tx.commit();
                    LocalDBUtil.closeSession();
                    return false;
                }
            } else {
                FilterTable trule = new FilterTable();
                trule.setFilterName(eqName);
                trule.setFilterPropertyList(new Vector());
                trule.setFilterType(
                    encodedStrings[7]);
                session.save(trule);

                FilterPropertyTable periodProperty = new FilterPropertyTable();
                periodProperty.setField(
                    ResourceStrings2.translate(encodedStrings[12]));
                // Unlike the default filter built in loadFilters, a new filter starts with an
                // empty period restriction.
                periodProperty.setRestriction("");
                periodProperty.setUse(
                    new Boolean(false));
                session.save(periodProperty);
                trule.getFilterPropertyList().add(periodProperty);

                // Adds the same per-entry properties from strings as loadFilters, all unchecked
                // with empty restrictions.
                for (int i = 0; i < strings.length; i++) {
                    FilterPropertyTable ruleProp = new FilterPropertyTable();
                    ruleProp.setField(strings[i]);
                    ruleProp.setRestriction("");
                    ruleProp.setUse(new Boolean(false));
                    session.save(ruleProp);
                    trule.getFilterPropertyList().add(ruleProp);
                    if (condition)
                        break;
                }

                FilterPropertyTable ruleProp = new FilterPropertyTable();
                ruleProp.setField(ResourceStrings2.translate(encodedStrings[2]));
                ruleProp.setRestriction("");
                ruleProp.setUse(new Boolean(false));
                session.save(ruleProp);
                trule.getFilterPropertyList().add(ruleProp);

                session.save(trule);

                SimpleDateFormat dateFormat = new SimpleDateFormat(
                    encodedStrings[0]);
                String formattedDateTime = dateFormat.format(new Date());
                String filterPeriod = AppUtil.getPeriodKey(new Date());
                // define date property filter:
                FilterPropertyTable datePeriodRestriction = new FilterPropertyTable();
                datePeriodRestriction.setField(
                    ResourceStrings2.translate(encodedStrings[1]));
                datePeriodRestriction.setRestriction(
                    encodedStrings[8] +
                    filterPeriod + encodedStrings[6] +
                    formattedDateTime);
                datePeriodRestriction.setUse(
                    new Boolean(false));
                session.save(datePeriodRestriction);
                trule.getFilterPropertyList().add(datePeriodRestriction);
                // end define date property filter

                tx.commit();
            }

        } catch (Exception e) {
            // On failure the transaction is rolled back and the session closed before the error is
            // shown, and the combo is left unchanged.
            e.printStackTrace();
            tx.rollback();
            LocalDBUtil.closeSession();
            JOptionPane.showMessageDialog(this,
                e.getMessage(),
                encodedStrings[13],
                JOptionPane.ERROR_MESSAGE);
            filterTable.setRowSelectionInterval(row, row);
            filterTable.editCellAt(80, 80);
            return false;
        }
        LocalDBUtil.closeSession();
        // The combo is updated only after the commit succeeds. Row 0 column 1 is then put in edit
        // mode so the user can start typing a restriction.
        filterCombo.addItem("" + eqName);
        filterCombo.setSelectedItem("" + eqName);
        filterTable.setRowSelectionInterval(0, 0);
        filterTable.editCellAt(0, 1);
        if (filterTable.getEditorComponent() != null)
            filterTable.getEditorComponent().requestFocus();
        return true;
    }

    /**
     * Saves the current table rows under the selected filter, optionally with a new name. It
     * replaces the filter's property list with one new property per row. Confirming the unchanged
     * name still rewrites the properties, so the same call also saves edits.
     */
    private boolean renameFilter()
    {
        boolean condition = EditorDialog.flag;
        int row = filterTable.getSelectedRow();
        int clm = filterTable.getSelectedColumn();
        // Copies pending editor text into the model first, so the rows written below include it.
        if (filterTable.getEditorComponent() != null &&
            filterTable.getEditorComponent() instanceof JTextComponent) {
            JTextComponent edit = (JTextComponent) filterTable.getEditorComponent();
            filterTableModel.setValueAt(edit.getText(), row, 1);
        }
        boolean needSelect = false;
        String newName = null;
        String eqName = (String) filterCombo.getSelectedItem();
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        try {
            Query query = session.createQuery(
                encodedStrings[10] +
                escapeHqlLiteral(eqName) + "");
            Long eqId = (Long) query.iterate().next();
            // This local FilterTable shadows the JTable field of the same name, which is why the
            // table is reached through this.filterTable in this method.
            FilterTable filterTable = (FilterTable) session.load(FilterTable.class, eqId);
            String oldName = eqName;
            newName = (String) JOptionPane.showInputDialog(this,
                ResourceStrings2.translate(encodedStrings[17]),
                ResourceStrings2.translate(encodedStrings[20]),
                JOptionPane.PLAIN_MESSAGE,
                null,
                null,
                eqName);
            // Cancelling the name prompt commits the read-only transaction and closes the session
            // without changing anything.
            if (newName == null) {
                tx.commit();
                LocalDBUtil.closeSession();
                this.filterTable.setRowSelectionInterval(row, row);
                this.filterTable.editCellAt(80, 80);
                return false;
            }
            // The default filter cannot take a different name. The user is told so and asked again
            // through recursion until the prompt is cancelled or the same name is kept.
            if (!oldName.equals(newName) && oldName.equals(
                ResourceStrings2.translate(encodedStrings[19]))) {
                tx.commit();
                LocalDBUtil.closeSession();
                JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedStrings[15]),
                    ResourceStrings2.translate(encodedStrings[18]), JOptionPane.INFORMATION_MESSAGE);
                return renameFilter();
            }
            if (!oldName.equals(newName))
                needSelect = true;
            // The old list is cleared and rebuilt from rows. The filter is saved both before and
            // after the rebuild within one transaction.
            filterTable.getFilterPropertyList().clear();
            filterTable.setFilterName(newName);

            session.saveOrUpdate(filterTable);

            Iterator it = rows.iterator();
            while (it.hasNext()) {
                Vector row2 = (Vector) it.next();
                FilterPropertyTable tableProperty = new FilterPropertyTable();
                tableProperty.setField(row2.get(0).toString());
                tableProperty.setRestriction(row2.get(1).toString());
                // new Boolean(String) is true only for a case-insensitive "true"; any other text
                // stores false.
                tableProperty.setUse(new Boolean(row2.get(2).toString()));
                session.save(tableProperty);
                filterTable.getFilterPropertyList().add(tableProperty);
                if (condition)
                    break;
            }

            session.saveOrUpdate(filterTable);
            tx.commit();
        } catch (Exception e) {
            e.printStackTrace();
            tx.rollback();
            LocalDBUtil.closeSession();
            JOptionPane.showMessageDialog(this,
                e.getMessage(),
                encodedStrings[16],
                JOptionPane.ERROR_MESSAGE);
            this.filterTable.setRowSelectionInterval(row, row);
            this.filterTable.editCellAt(80, 80);
            return false;
        }
        // The combo entry is replaced only when the name actually changed and the commit
        // succeeded.
        if (needSelect) {
            this.filterCombo.replaceSelectedItem(newName);
            this.filterCombo.setSelectedItem(newName);
        }
        this.filterTable.setRowSelectionInterval(row, row);
        this.filterTable.editCellAt(row, clm);
        LocalDBUtil.closeSession();
        return true;
    }

    /**
     * Deletes the selected filter after the user confirms, then drops it from the combo. The
     * default filter is refused with a message, and a name with no stored match returns false
     * silently.
     */
    private boolean deleteFilter()
    {
        String eqname = filterCombo.getSelectedItem().toString();
        if (eqname.equals(ResourceStrings2.translate(encodedStrings[19]))) {
            JOptionPane.showMessageDialog(
                this,
                ResourceStrings2.translate(encodedStrings[25]),
                ResourceStrings2.translate(encodedStrings[30]),
                JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        try {
            Query query = null;
            List dbResults = null;

            query = session.createQuery(
                encodedStrings[29] +
                escapeHqlLiteral(eqname) + "");
            dbResults = query.list();
            if (dbResults.size() == 0) {
                tx.commit();
                LocalDBUtil.closeSession();
                return false;
            }

            int opt = JOptionPane.showConfirmDialog(this,
                ResourceStrings2.translate(encodedStrings[28]) +
                "\n" + eqname,
                ResourceStrings2.translate(encodedStrings[26]),
                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
            if (opt == JOptionPane.YES_OPTION) {
                // The first query result supplies the id. The filter is reloaded by that id, its
                // property list is cleared, and then the filter itself is deleted.
                FilterTable equipTab = (FilterTable) dbResults.iterator().next();
                FilterTable rule = (FilterTable) session.load(FilterTable.class, equipTab.getFilterId());
                rule.getFilterPropertyList().clear();
                session.delete(rule);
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
            JOptionPane.showMessageDialog(this,
                e.getMessage(),
                encodedStrings[27],
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
        LocalDBUtil.closeSession();
        // The previous combo entry becomes the selection; for example, deleting the entry at index
        // 3 selects index 2.
        int currSelInd = filterCombo.getSelectedIndex();
        filterCombo.removeItem("" + eqname);
        filterCombo.setSelectedIndex(currSelInd - 1);
        return true;
    }

    /**
     * Dispatches on the button's action command. OK disposes the dialog only if buildFilterSql
     * succeeds, and Cancel clears filterSql before disposing. After a successful add, rename or
     * delete, both change flags are cleared and the title and save button are refreshed.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        boolean condition = EditorDialog.flag;
        if (e.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[24]))) {
            if (!buildFilterSql())
                return;
            this.dispose();
            if (!condition)
                return;
        }
        if (e.getActionCommand().equals("")) {
            if (!addFilter())
                return;
            modified = false;
            selectionChanged = false;
            updateTitle();
            if (!condition)
                return;
        }
        if (e.getActionCommand().equals("")) {
            if (!renameFilter())
                return;
            modified = false;
            selectionChanged = false;
            updateTitle();
            if (!condition)
                return;
        }
        if (e.getActionCommand().equals("")) {
            if (!deleteFilter())
                return;
            modified = false;
            selectionChanged = false;
            updateTitle();
            if (!condition)
                return;
        }
        if (e.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[23]))) {
            filterSql = null;
            this.dispose();
        }
        return;
    }

    /**
     * Any selection change sets selectionChanged. When column 1 is selected and a text editor is
     * active, that editor gets focus so typing goes straight into the restriction.
     */
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        int cln = filterTable.getSelectedColumn();
        selectionChanged = true;
        if (cln != 1)
            return;
        if (filterTable.getEditorComponent() != null &&
            filterTable.getEditorComponent() instanceof JTextComponent) {
            JTextComponent comp = (JTextComponent) filterTable.getEditorComponent();
            comp.requestFocus();
        }
    }

    /**
     * Creates the dialog on first use and shows it again on later calls. It returns a two-element
     * array: filterSql, which is null unless OK succeeded, and the selected filter name followed
     * by a suffix chosen by modified.
     */
    public static Object[] showDialog(MainFrame f)
    {
        if (instance == null) {
            instance = new FilterEditorDialog4(f);
            // With DISPOSE_ON_CLOSE, closing the window releases its native resources, but the
            // instance is kept and shown again on the next call.
            instance.setDefaultCloseOperation(
                javax.swing.JDialog.DISPOSE_ON_CLOSE);
        }
        // Cleared before showing, so a result from an earlier OK is not returned again after a
        // Cancel or window close.
        instance.filterSql = null;
        instance.setVisible(true);
        String selFilter = instance.filterCombo.getSelectedItem().toString();
        String msg = selFilter + (instance.modified ? "" : "");
        return new Object[] {
                instance.filterSql, msg};
    }

    // doubles single quotes so a value stays inside its HQL string literal
    private static String escapeHqlLiteral(String value)
    {
        // For example, a'b becomes a''b.
        return value == null ? null : value.replace("'", "''");
    }

    // single-character strings get an extra XOR before the main decoding
    private static char[] decodeChars(String encoded)
    {
        // toCharArray returns a new array, so the input string is never changed. Arrays whose
        // length is not one pass through unchanged.
        char[] sc = encoded.toCharArray();
        if (sc.length == 1) {
            sc[0] = (char) (sc[0] ^ 0x3b);
        }
        return sc;
    }

    // XORs each character with a five-value repeating key
    private static String decodeString(char[] s)
    {
        // Each character is changed in place, with the key value picked by its index modulo 5. The
        // result is interned, so equal decoded texts share one String instance.
        char[] chs = s;
        int num = chs.length, i = 0;
        while (num > i) {
            chs[i] = (char) (chs[i] ^
                (i % 5 == 0 ? 'N' : (i % 5 == 1 ? 67 : (i % 5 == 2 ? 76 : (i % 5 == 3 ? 79 : (i % 5 == 4 ? 59
                                                                                               : chs[i]))))));
            ++i;
        }
        return new String(s).intern();
    }

}
