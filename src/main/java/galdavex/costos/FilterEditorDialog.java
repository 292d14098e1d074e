/*
 * Shows a dialog for choosing, editing, saving, renaming and deleting named filters, and turns the
 * chosen filter's active rows into a query condition string. Each filter is stored through
 * Hibernate as a FilterTable that owns a list of FilterPropertyTable rows (field, restriction, use
 * flag). loadFilters fills the shared rows vector, which buildLayout then hands to the table
 * model, so the two must run in that order. Toolbar buttons and the combo box call createFilter,
 * renameFilter or deleteFilter, each in its own transaction. Finish runs buildFilterClause, and
 * showDialog returns the resulting clause and the selected filter name from one reused instance.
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
import galdavex.common.db.local.GekCodeTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class FilterEditorDialog extends ModalDialog implements ActionListener, ListSelectionListener
{
    ReorderLockTable filterTable = null;
    DelegatingTableModel3 tableModel = null;
    /**
     * Header labels for the three table columns; buildLayout fills them in order as field,
     * restriction and use.
     */
    private Vector columnNames = new Vector(3);
    /**
     * Row vectors of the form [field, restriction, use text]; the same vector becomes the
     * DefaultTableModel's data, so edits in the table show up here and renameFilter saves from it
     * directly.
     */
    Vector rows = new Vector(16);
    private JButton finishButton = null;
    private JButton cancelButton = null;
    private JButton editButton = null;
    private JButton renameButton = null;
    private JButton deleteRowButton = null;
    private JButton addButton = null;
    private FilterComboBox4 filterCombo = null;
    /**
     * Result handed back by showDialog; null unless Finish built a clause during the current
     * showing.
     */
    private String whereClause = null;
    /**
     * When set, updateTitle enables the delete button; each successful create, rename or delete
     * clears it.
     */
    boolean dirty = false;
    /**
     * Set on every table selection change and cleared alongside dirty after a successful toolbar
     * action.
     */
    boolean cellEdited = false;
    private boolean keyListenerAdded = false;
    /**
     * Single dialog created lazily by showDialog and kept after dispose so later calls reuse its
     * loaded rows and combo items.
     */
    private static FilterEditorDialog instance = null;
    /**
     * Text constants looked up by index throughout; each entry is built once at class load by
     * passing it through toXorChars and then xorDecode.
     */
    private static final String[] strings = {xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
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
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    private FilterEditorDialog(MainFrame mainFrame)
    {
        // Rows are loaded before the layout is built because buildLayout wraps the already filled
        // rows vector in the table model, and updateTitle reads the combo box that buildLayout
        // creates.
        super(mainFrame, ResourceStrings2.translate(strings[48]));
        setSize(554, 524);
        setResizable(true);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Subtracting half the fixed size centres the window; on a 1920x1080 screen this gives x =
        // 960 - 277 = 683 and y = 540 - 262 = 278, leaving equal margins on both sides.
        setLocation(screenSize.width / 2 - 277, screenSize.height / 2 - 262);
        loadFilters();
        buildLayout();
        updateTitle();

        addWindowListener(new WindowOpenFocusListener(this));
    }

    final void installKeyListener()
    {
        // The guard keeps repeated calls from stacking extra key listeners on the same editor
        // component.
        if (this.keyListenerAdded)
            return;
        this.keyListenerAdded = true;
        // The editor component is dereferenced without a null check, so this must be called while
        // a cell is being edited.
        this.filterTable.getEditorComponent().addKeyListener(new CostEditKeyListener(this));
    }

    protected void buildLayout()
    {
        // The shared skip flag is read once on entry; the value saved here is the base for the
        // increment at the end of the method.
        int skip = ValueEntryPanel.skipFlag;
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(Borders.DIALOG_BORDER);

        JPanel headerPanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(strings[34]));
        headerPanel.setBorder(new ShadowBorder());
        // The layout constraints come from entries of strings and are passed straight to
        // BorderLayout.add.
        headerPanel.add(new JLabel(AppUtil.loadIcon(strings[36])), strings[39]);

        mainPanel.add(headerPanel, strings[33]);

        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.setBorder(Borders.EMPTY_BORDER);

        LabeledPanel labeledPanel = new LabeledPanel(ResourceStrings2.translate(strings[37]));
        labeledPanel.setBorder(Borders.EMPTY_BORDER);

        JPanel toolBarPanel = new JPanel(new BorderLayout());
        toolBarPanel.setBorder(Borders.DLU2_BORDER);
        this.deleteRowButton = new JButton("");
        this.deleteRowButton.setEnabled(false);
        this.deleteRowButton.addActionListener(this);
        this.addButton = new JButton("");
        this.addButton.addActionListener(this);
        this.renameButton = new JButton("");
        this.renameButton.addActionListener(this);
        this.editButton = new JButton("");
        this.editButton.addActionListener(this);
        this.filterCombo = new FilterComboBox4(this);
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);
        JPanel spacerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        toolBar.add(this.filterCombo);
        toolBar.add(spacerPanel);
        // The add, delete and edit buttons go on the toolbar only when the desktop panel with id
        // 89 has its node selected; otherwise only the filter combo and a spacer are shown.
        if (owner.getDesktop().getPanel((byte) 89).getNode().isSelected())
        {
            toolBar.add(this.addButton);
            toolBar.add(this.deleteRowButton);
            toolBar.add(this.editButton);
        }
        toolBarPanel.add(toolBar, strings[41]);

        centerPanel.add(labeledPanel, strings[41]);

        this.columnNames.add(ResourceStrings2.translate(strings[35]));
        this.columnNames.add(ResourceStrings2.translate(strings[40]));
        this.columnNames.add(ResourceStrings2.translate(strings[29]));

        // The model shares this.rows and this.columnNames, so loadFilters must already have filled
        // rows; DelegatingTableModel3 wraps the model together with this dialog.
        DefaultTableModel model = new DefaultTableModel(this.rows, this.columnNames);
        this.tableModel = new DelegatingTableModel3(this, model);
        this.filterTable = new ReorderLockTable(this.tableModel);
        this.filterTable.setDragEnabled(false);
        this.filterTable.setAutoscrolls(true);

        this.filterTable.setRowHeight(21);

        // Column 2 holds the use flag, so it gets a checkbox editor and a custom renderer, while
        // columns 0 and 1 keep the default text editing.
        this.filterTable.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JCheckBox("", false)));
        this.filterTable.getColumnModel().getColumn(2).setCellRenderer(new CheckBoxCellRenderer3(this));
        this.filterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.filterTable.getTableHeader().setReorderingAllowed(false);

        // The preferred widths of 160, 195 and 55 add up to 410 pixels, which fits inside the
        // 554-pixel window.
        this.filterTable.getColumnModel().getColumn(0).setPreferredWidth(160);
        this.filterTable.getColumnModel().getColumn(1).setPreferredWidth(195);
        this.filterTable.getColumnModel().getColumn(2).setPreferredWidth(55);

        // Selection changes arrive at valueChanged, which marks the table as touched and moves
        // focus into the restriction editor.
        this.filterTable.setSelectionListener(this);

        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.setBorder(Borders.EMPTY_BORDER);

        tablePanel.add(toolBarPanel, strings[31]);
        tablePanel.add(new JScrollPane(this.filterTable), strings[41]);

        labeledPanel.setContent(tablePanel);

        this.finishButton = new JButton(ResourceStrings2.translate(strings[30]));
        // The mnemonic makes Alt+F press Finish, and actionPerformed tells the two buttons apart
        // by their translated labels.
        this.finishButton.setMnemonic('F');

        this.finishButton.addActionListener(this);

        this.cancelButton = new JButton(ResourceStrings2.translate(strings[32]));
        this.cancelButton.setMnemonic('C');

        this.cancelButton.addActionListener(this);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.setBorder(Borders.EMPTY_BORDER);

        buttonPanel.add(this.cancelButton);
        buttonPanel.add(this.finishButton);

        JPanel bodyPanel = new JPanel(new BorderLayout());
        bodyPanel.setBorder(new ShadowBorder());

        bodyPanel.add(labeledPanel, strings[41]);
        bodyPanel.add(buttonPanel, strings[39]);

        mainPanel.add(bodyPanel, strings[41]);

        // The initial selection is set before the combo registers itself as its own action
        // listener at the end, so the combo's handler does not react to this first selection.
        this.filterCombo.setSelectedItem(ResourceStrings2.translate(strings[38]));

        getContentPane().add(mainPanel);

        this.filterCombo.addActionListener(this.filterCombo);

        // When LabeledPanel.inverted is set, the global skip flag is raised to one above the value
        // read on entry.
        if (LabeledPanel.inverted)
            ValueEntryPanel.skipFlag = skip + 1;
    }

    final void updateTitle()
    {
        String filterName = this.filterCombo.getSelectedItem().toString();
        String suffix = "";
        // The delete button is enabled only while the dialog is dirty and the skip flag is zero;
        // every other case disables it.
        if (this.dirty)
        {
            suffix = "";
            this.deleteRowButton.setEnabled(true);
            if (ValueEntryPanel.skipFlag != 0)
                this.deleteRowButton.setEnabled(false);
        }
        else
        {
            this.deleteRowButton.setEnabled(false);
        }
        // The title is the translated dialog caption, then the separator from strings[51], then
        // the selected filter name and the suffix.
        String title = ResourceStrings2.translate(strings[48]) + strings[51] + filterName + suffix + "";
        setTitle(title);
    }

    private boolean loadFilters()
    {
        int skip = ValueEntryPanel.skipFlag;
        Session session = LocalDBUtil.currentSession();
        Transaction transaction = session.beginTransaction();
        try
        {
            // The query in strings[50] counts filters that carry the fixed name from strings[38];
            // a count of 0 means that filter must be created first.
            int count = ((Integer) session.createQuery(strings[50] + ResourceStrings2.translate(strings[38]) + "").iterate().next()).intValue();
            FilterTable filter = new FilterTable();
            if (count == 0)
            {
                filter.setFilterName(ResourceStrings2.translate(strings[38]));
                filter.setFilterPropertyList(new Vector());
                // A new filter is given the same type marker, strings[26], that createFilter uses.
                filter.setFilterType(strings[26]);
                session.save(filter);

                FilterPropertyTable property = new FilterPropertyTable();
                property.setField(ResourceStrings2.translate(strings[15]));
                // In this fixed filter the first row starts with the restriction from strings[49],
                // while createFilter leaves that row empty.
                property.setRestriction(strings[49]);
                property.setUse(new Boolean(false));
                session.save(property);
                filter.getFilterPropertyList().add(property);

                // One property row is added for each entry of labels, in order, so row positions
                // here match the GekCodeTable.FIELDS indices that buildFilterClause uses; a
                // nonzero skip flag stops after the first label.
                for (int index = 0; index < labels.length; index++)
                {
                    property = new FilterPropertyTable();
                    property.setField(labels[index]);
                    property.setRestriction("");
                    property.setUse(new Boolean(false));
                    session.save(property);
                    filter.getFilterPropertyList().add(property);
                    if (skip != 0)
                        break;
                }
                property = new FilterPropertyTable();
                property.setField(ResourceStrings2.translate(strings[9]));
                property.setRestriction("");
                property.setUse(new Boolean(false));
                session.save(property);
                filter.getFilterPropertyList().add(property);

                SimpleDateFormat dateFormat = new SimpleDateFormat(strings[27]);
                String dateText = dateFormat.format(new Date());
                String periodKey = AppUtil.getPeriodKey(new Date());
                FilterPropertyTable dateProperty = new FilterPropertyTable();
                dateProperty.setField(ResourceStrings2.translate(strings[4]));
                // The date row's restriction is made from strings[22], the period key for today,
                // strings[21], and today formatted with the pattern in strings[27].
                dateProperty.setRestriction(strings[22] + periodKey + strings[21] + dateText);
                dateProperty.setUse(new Boolean(false));
                session.save(dateProperty);
                filter.getFilterPropertyList().add(dateProperty);

                session.save(filter);
            }
            // If the filter already existed, or the skip flag is set, its id is fetched by name
            // and the filter is loaded; otherwise the object just built is used directly.
            if (count != 0 || skip != 0)
            {
                Long filterId = (Long) session.createQuery(strings[28] + ResourceStrings2.translate(strings[38]) + "").iterate().next();
                filter = (FilterTable) session.load(FilterTable.class, filterId);
            }
            // Each stored property becomes one table row, with the use flag turned into text by
            // Boolean.toString, so the third column holds strings rather than Boolean objects.
            for (Object item : filter.getFilterPropertyList())
            {
                FilterPropertyTable property = (FilterPropertyTable) item;
                Vector row = new Vector(3);
                row.add(property.getField());
                row.add(property.getRestriction());
                row.add(property.getUse().toString());
                this.rows.add(row);
                if (skip != 0)
                    break;
            }
            transaction.commit();
        }
        catch (Exception exception)
        {
            // On any failure the transaction is rolled back and false is returned, and the session
            // is not closed on this path.
            transaction.rollback();
            exception.printStackTrace();
            return false;
        }
        LocalDBUtil.closeSession();
        return true;
    }

    private boolean buildFilterClause()
    {
        int skip = ValueEntryPanel.skipFlag;
        int selectedRow = this.filterTable.getSelectedRow();
        // Text still sitting in an open cell editor is copied into column 1 of the selected row
        // first, so a restriction the user has not yet confirmed is still included.
        if ((this.filterTable.getEditorComponent() != null) && (this.filterTable.getEditorComponent() instanceof JTextComponent))
        {
            JTextComponent editor = (JTextComponent) this.filterTable.getEditorComponent();
            this.tableModel.setValueAt(editor.getText(), selectedRow, 1);
        }
        boolean found = false;
        this.whereClause = null;
        StringBuffer buffer = new StringBuffer();
        // The clause opens with the prefix in strings[3]; each row marked in use then adds its
        // condition after it.
        buffer.append(strings[3]);
        for (int row = 0; row < this.rows.size(); row++)
        {
            String field = (String) this.tableModel.getValueAt(row, 0);
            String restriction = (String) this.tableModel.getValueAt(row, 1);
            // Only rows whose use text equals strings[12] add a condition; the comparison is done
            // on text because the rows hold the flag as a string.
            if (this.tableModel.getValueAt(row, 2).toString().equals(strings[12]))
            {
                try
                {
                    // The separator in strings[8] goes before every condition except the first;
                    // for example, if rows 2 and 5 are in use, the result is prefix + condition 2
                    // + separator + condition 5. A nonzero skip flag also puts the separator
                    // before the first condition.
                    if (!found)
                    {
                        found = true;
                        if (skip != 0)
                            buffer.append(strings[8]);
                    }
                    else
                    {
                        buffer.append(strings[8]);
                    }
                    // Three fields get their own templates and, with the skip flag at zero, move
                    // on to the next row straight away, so they never reach the generic case
                    // below.
                    if (field.equals(ResourceStrings2.translate(strings[9])))
                    {
                        buffer.append(AppUtil.formatTemplate(strings[2], restriction, strings[5]));
                        if (skip == 0)
                            continue;
                    }
                    if (field.equals(ResourceStrings2.translate(strings[15])))
                    {
                        buffer.append(AppUtil.formatTemplate(strings[10], restriction, strings[1]));
                        if (skip == 0)
                            continue;
                    }
                    if (field.equals(ResourceStrings2.translate(strings[4])))
                    {
                        buffer.append(AppUtil.formatTemplate(strings[11], restriction, strings[7]));
                        if (skip != 0)
                            buffer.append(AppUtil.formatTemplate(GekCodeTable.FIELDS[row], restriction, strings[5]));
                    }
                    else
                    {
                        // Every other field uses GekCodeTable.FIELDS[row] as its column, so the
                        // order of table rows must match the order of that array.
                        buffer.append(AppUtil.formatTemplate(GekCodeTable.FIELDS[row], restriction, strings[5]));
                    }
                }
                catch (Exception exception)
                {
                    // A failure while building one row's condition shows a warning that names the
                    // field, and false is returned with whereClause left null, so the dialog stays
                    // open.
                    JOptionPane.showMessageDialog(this, ResourceStrings2.translate(strings[13]) + field + " " + ResourceStrings2.translate(strings[14]) + "\n" + exception.getMessage(), ResourceStrings2.translate(strings[6]), JOptionPane.WARNING_MESSAGE);

                    return false;
                }

            }

            // When the skip flag is nonzero, only the first row is checked.
            if (skip != 0)
                break;
        }
        Object message;
        if (found)
        {
            this.whereClause = buffer.toString();
        }
        else
        {
            // If no row is marked in use, an information message is shown and false is returned,
            // so Finish does not close the dialog.
            message = ResourceStrings2.translate(strings[16]);
            JOptionPane.showMessageDialog(this, message, ResourceStrings2.translate(strings[0]), JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        return true;
    }

    private boolean createFilter()
    {
        int skip = ValueEntryPanel.skipFlag;
        // The current cell is remembered so it can be selected and edited again if the user
        // cancels.
        int selectedRow = this.filterTable.getSelectedRow();
        int selectedColumn = this.filterTable.getSelectedColumn();
        this.filterTable.setColumnSelectionInterval(1, 1);
        this.filterTable.setRowSelectionInterval(0, 0);
        // JTable.editCellAt first asks any active editor to stop and then refuses a column outside
        // the table; with only three columns, column 80 ends the current edit without starting a
        // new one.
        this.filterTable.editCellAt(80, 80);
        String filterName = JOptionPane.showInputDialog(this, ResourceStrings2.translate(strings[24]), ResourceStrings2.translate(strings[23]), JOptionPane.PLAIN_MESSAGE);
        // A null result means the input dialog was cancelled, so the previous selection and editor
        // are restored and nothing is saved.
        if (filterName == null)
        {
            this.filterTable.setRowSelectionInterval(selectedRow, selectedRow);
            this.filterTable.editCellAt(selectedRow, selectedColumn);
            if (this.filterTable.getEditorComponent() != null)
                this.filterTable.getEditorComponent().requestFocus();
            return false;
        }
        if (!AppUtil.hasNonSpace(filterName))
        {
            JOptionPane.showMessageDialog(this, ResourceStrings2.translate(strings[17]), ResourceStrings2.translate(strings[20]), JOptionPane.INFORMATION_MESSAGE);

            // A name made only of blanks is refused and the user is asked again through a
            // recursive call.
            return createFilter();
        }
        Session session = LocalDBUtil.currentSession();
        Transaction transaction = session.beginTransaction();
        try
        {
            // The name is escaped before being put into the query in strings[28], which finds
            // existing filters with that name.
            List existing = session.createQuery(strings[28] + AppUtil.escapeSqlLiteral(filterName) + "").list();
            int answer;
            if (existing.size() != 0)
            {
                answer = JOptionPane.showConfirmDialog(this, ResourceStrings2.translate(strings[25]), ResourceStrings2.translate(strings[19]), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);

                // Answering yes to the duplicate-name prompt closes this transaction and asks for
                // another name; any other answer gives up and returns false.
                if (answer == JOptionPane.YES_OPTION)
                {
                    transaction.commit();
                    LocalDBUtil.closeSession();

                    return createFilter();
                }
                this.filterTable.setRowSelectionInterval(selectedRow, selectedRow);
                this.filterTable.editCellAt(80, 80);

                transaction.commit();
                LocalDBUtil.closeSession();

                return false;
            }
            // The new filter gets the same row layout that loadFilters builds: the strings[15]
            // field, one row per label, the strings[9] field, then the date row, all unused with
            // empty restrictions except the date.
            FilterTable filter = new FilterTable();
            filter.setFilterName(filterName);
            filter.setFilterPropertyList(new Vector());
            filter.setFilterType(strings[26]);
            session.save(filter);

            FilterPropertyTable property = new FilterPropertyTable();
            property.setField(ResourceStrings2.translate(strings[15]));
            property.setRestriction("");
            property.setUse(new Boolean(false));
            session.save(property);
            filter.getFilterPropertyList().add(property);

            for (int index = 0; index < labels.length; index++)
            {
                property = new FilterPropertyTable();
                property.setField(labels[index]);
                property.setRestriction("");
                property.setUse(new Boolean(false));
                session.save(property);
                filter.getFilterPropertyList().add(property);
                if (skip != 0)
                    break;
            }
            property = new FilterPropertyTable();
            property.setField(ResourceStrings2.translate(strings[9]));
            property.setRestriction("");
            property.setUse(new Boolean(false));
            session.save(property);
            filter.getFilterPropertyList().add(property);

            session.save(filter);

            SimpleDateFormat dateFormat = new SimpleDateFormat(strings[27]);
            String dateText = dateFormat.format(new Date());
            String periodKey = AppUtil.getPeriodKey(new Date());
            FilterPropertyTable dateProperty = new FilterPropertyTable();
            dateProperty.setField(ResourceStrings2.translate(strings[4]));
            dateProperty.setRestriction(strings[22] + periodKey + strings[21] + dateText);
            dateProperty.setUse(new Boolean(false));
            session.save(dateProperty);
            filter.getFilterPropertyList().add(dateProperty);

            // Everything saved above, including the date row added after the filter was saved,
            // becomes permanent only at this commit.
            transaction.commit();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            transaction.rollback();
            LocalDBUtil.closeSession();
            // After a rollback the error text is shown, and the title comes from strings[18]
            // without translation.
            JOptionPane.showMessageDialog(this, exception.getMessage(), strings[18], JOptionPane.ERROR_MESSAGE);
            this.filterTable.setRowSelectionInterval(selectedRow, selectedRow);
            this.filterTable.editCellAt(80, 80);
            return false;
        }
        LocalDBUtil.closeSession();
        // Adding and selecting the new name in the combo lets its listener switch the table to the
        // new filter, and then row 0's restriction is opened for editing.
        this.filterCombo.addItem("" + filterName);
        this.filterCombo.setSelectedItem("" + filterName);
        this.filterTable.setRowSelectionInterval(0, 0);
        this.filterTable.editCellAt(0, 1);
        if (this.filterTable.getEditorComponent() != null)
            this.filterTable.getEditorComponent().requestFocus();
        return true;
    }

    private boolean renameFilter()
    {
        int skip = ValueEntryPanel.skipFlag;
        int selectedRow = this.filterTable.getSelectedRow();
        int selectedColumn = this.filterTable.getSelectedColumn();
        // As in buildFilterClause, unconfirmed editor text is first written into the model so it
        // is included in what gets saved.
        if ((this.filterTable.getEditorComponent() != null) && (this.filterTable.getEditorComponent() instanceof JTextComponent))
        {
            JTextComponent editor = (JTextComponent) this.filterTable.getEditorComponent();
            this.tableModel.setValueAt(editor.getText(), selectedRow, 1);
        }
        String selectedName = (String) this.filterCombo.getSelectedItem();
        int nameChanged = 0;
        Session session = LocalDBUtil.currentSession();
        Transaction transaction = session.beginTransaction();
        String newName;
        try
        {
            // If no filter has the selected name, Iterator.next throws NoSuchElementException; the
            // catch below turns that into an error dialog.
            Long filterId = (Long) session.createQuery(strings[28] + AppUtil.escapeSqlLiteral(String.valueOf(selectedName)) + "").iterate().next();
            FilterTable filter = (FilterTable) session.load(FilterTable.class, filterId);

            String oldName = selectedName;
            // The prompt is filled in with the current name, so accepting it unchanged stores the
            // edited rows under the same name.
            newName = (String) JOptionPane.showInputDialog(this, ResourceStrings2.translate(strings[56]), ResourceStrings2.translate(strings[52]), JOptionPane.PLAIN_MESSAGE, null, null, selectedName);
            if (newName == null)
            {
                transaction.commit();
                LocalDBUtil.closeSession();

                this.filterTable.setRowSelectionInterval(selectedRow, selectedRow);
                this.filterTable.editCellAt(80, 80);

                return false;
            }
            // The fixed filter from strings[38] can be saved under its own name but not given a
            // different one; trying that shows a message and asks again.
            if ((!oldName.equals(newName)) && (oldName.equals(ResourceStrings2.translate(strings[38]))))
            {
                transaction.commit();
                LocalDBUtil.closeSession();

                JOptionPane.showMessageDialog(this, ResourceStrings2.translate(strings[55]), ResourceStrings2.translate(strings[54]), JOptionPane.INFORMATION_MESSAGE);

                return renameFilter();
            }
            if (!oldName.equals(newName))
                nameChanged = 1;
            // The old property list is emptied and rebuilt from the table rows, so renaming also
            // saves every pending restriction and use flag.
            filter.getFilterPropertyList().clear();
            filter.setFilterName(newName);
            session.saveOrUpdate(filter);
            for (Object row : this.rows)
            {
                Vector rowValues = (Vector) row;
                FilterPropertyTable property = new FilterPropertyTable();
                property.setField(rowValues.get(0).toString());
                property.setRestriction(rowValues.get(1).toString());
                // The Boolean(String) constructor gives true only for the text "true" in any
                // letter case, which matches the text that loadFilters stored with toString.
                property.setUse(new Boolean(rowValues.get(2).toString()));

                session.save(property);
                filter.getFilterPropertyList().add(property);
                if (skip != 0)
                    break;
            }
            session.saveOrUpdate(filter);

            transaction.commit();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            transaction.rollback();
            LocalDBUtil.closeSession();
            JOptionPane.showMessageDialog(this, exception.getMessage(), strings[53], JOptionPane.ERROR_MESSAGE);
            this.filterTable.setRowSelectionInterval(selectedRow, selectedRow);
            this.filterTable.editCellAt(80, 80);
            return false;
        }
        // The combo is changed only when the name really differs, so saving under the same name
        // leaves its items alone.
        if (nameChanged != 0)
        {
            this.filterCombo.renameSelectedItem(newName);
            this.filterCombo.setSelectedItem(newName);
        }
        this.filterTable.setRowSelectionInterval(selectedRow, selectedRow);
        this.filterTable.editCellAt(selectedRow, selectedColumn);

        LocalDBUtil.closeSession();
        return true;
    }

    private boolean deleteFilter()
    {
        String filterName = this.filterCombo.getSelectedItem().toString();
        // The fixed filter from strings[38] can never be deleted; asking to delete it only shows a
        // message.
        if (filterName.equals(ResourceStrings2.translate(strings[38])))
        {
            JOptionPane.showMessageDialog(this, ResourceStrings2.translate(strings[43]), ResourceStrings2.translate(strings[44]), JOptionPane.INFORMATION_MESSAGE);

            return false;
        }
        Session session = LocalDBUtil.currentSession();
        Transaction transaction = session.beginTransaction();
        try
        {
            Object unused = null;
            // The query in strings[42] returns whole FilterTable objects with this name; if there
            // are none, the method quietly returns false.
            List matches = session.createQuery(strings[42] + AppUtil.escapeSqlLiteral(filterName) + "").list();
            if (matches.size() == 0)
            {
                transaction.commit();
                LocalDBUtil.closeSession();

                return false;
            }
            int answer = JOptionPane.showConfirmDialog(this, ResourceStrings2.translate(strings[47]) + "\n" + filterName, ResourceStrings2.translate(strings[45]), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);

            if (answer != JOptionPane.YES_OPTION)
            {
                transaction.commit();
                LocalDBUtil.closeSession();

                return false;
            }
            // The first match is loaded again by id, and its property list is cleared before the
            // filter itself is deleted.
            FilterTable match = (FilterTable) matches.iterator().next();
            FilterTable filter = (FilterTable) session.load(FilterTable.class, match.getFilterId());

            filter.getFilterPropertyList().clear();
            session.delete(filter);

            transaction.commit();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            transaction.rollback();
            LocalDBUtil.closeSession();
            JOptionPane.showMessageDialog(this, exception.getMessage(), strings[46], JOptionPane.ERROR_MESSAGE);

            return false;
        }
        LocalDBUtil.closeSession();
        // The entry before the deleted one is selected next; for example, deleting the item at
        // index 3 selects index 2.
        int selectedIndex = this.filterCombo.getSelectedIndex();
        this.filterCombo.removeItem("" + filterName);
        this.filterCombo.setSelectedIndex(selectedIndex - 1);
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        int skip = ValueEntryPanel.skipFlag;
        // Buttons are matched by action command, which for a JButton defaults to its label; the
        // Finish branch closes the dialog only if a clause was built.
        if (event.getActionCommand().equals(ResourceStrings2.translate(strings[30])))
        {
            if (!buildFilterClause())
                return;
            dispose();
            // With the skip flag at zero, each branch returns once it has run; with the flag set,
            // control falls through to the later tests.
            if (skip == 0)
                return;
        }
        // The create, rename and delete branches all compare against the same empty command and
        // are tried in that order, so the first one that succeeds handles the event.
        if (event.getActionCommand().equals(""))
        {
            if (!createFilter())
                return;
            // After a successful toolbar action the edit flags are cleared and updateTitle
            // refreshes the caption and the delete button.
            this.dirty = false;
            this.cellEdited = false;
            updateTitle();
            if (skip == 0)
                return;
        }
        if (event.getActionCommand().equals(""))
        {
            if (!renameFilter())
                return;
            this.dirty = false;
            this.cellEdited = false;
            updateTitle();
            if (skip == 0)
                return;
        }
        if (event.getActionCommand().equals(""))
        {
            if (!deleteFilter())
                return;
            this.dirty = false;
            this.cellEdited = false;
            updateTitle();
            if (skip == 0)
                return;
        }
        if (event.getActionCommand().equals(ResourceStrings2.translate(strings[32])))
        {
            // Cancel clears the clause before closing, so showDialog returns null as the first
            // element.
            this.whereClause = null;
            dispose();
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent event)
    {
        int selectedColumn = this.filterTable.getSelectedColumn();
        // Any selection change marks the table as touched, even when the selection lands outside
        // the restriction column.
        this.cellEdited = true;
        if (selectedColumn != 1)
            return;
        // Selecting column 1 with a text editor open moves keyboard focus into that editor, so
        // typing goes straight into the restriction.
        if ((this.filterTable.getEditorComponent() != null) && (this.filterTable.getEditorComponent() instanceof JTextComponent))
        {
            JTextComponent editor = (JTextComponent) this.filterTable.getEditorComponent();
            editor.requestFocus();
        }
    }

    public static Object[] showDialog(MainFrame mainFrame)
    {
        // The dialog is built only on the first call; later calls show the same instance with its
        // current rows and combo selection.
        if (instance == null)
        {
            instance = new FilterEditorDialog(mainFrame);
            instance.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        }
        // The clause is reset before showing, so closing through the window frame or Cancel both
        // give a null clause.
        instance.whereClause = null;
        instance.setVisible(true);
        // The result is read after setVisible returns and holds the clause (or null) and the
        // selected filter name, with a suffix chosen by the dirty flag.
        String filterName = instance.filterCombo.getSelectedItem().toString();
        filterName = filterName + (instance.dirty ? "" : "");
        return new Object[]{instance.whereClause, filterName};
    }

    private static char[] toXorChars(String text)
    {
        char[] chars = text.toCharArray();
        // Only single-character text gets this extra XOR of its one character with 0x68; the
        // position-0 key in xorDecode is then applied on top.
        if (chars.length == 1)
            chars[0] ^= 0x68;
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String xorDecode(char[] chars)
    {
        // The key depends on the position modulo 5, so characters 0 and 5 use 58, characters 1 and
        // 6 use 83, and so on; empty input comes back as an empty string.
        int length = chars.length;
        for (int i = 0; length > i; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The interned result means equal entries share one String instance.
        return new String(chars).intern();
    }


}
