/*
 * Presents one shared Swing dialog where the user picks a saved filter in a combo box, edits a
 * three-column table of field, restriction and use flag, and confirms to turn the checked rows
 * into a query string. The constructor first loads the default filter's properties from the local
 * Hibernate database into the rows vector, then buildLayout wraps that vector in the table model,
 * and only then can updateTitle read the combo box. The create, rename and delete handlers open
 * their own session and transaction to write FilterTable and FilterPropertyTable records, then
 * bring the combo box in line with the result. OK runs buildFilterQuery and leaves its text in
 * filterQuery, which showDialog returns with the selected filter name.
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
import galdavex.common.db.local.GroupCodeTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Dialog to allow users to create filter queries.
 */
public class FilterDialog4 extends BaseDialog2 implements ActionListener, ListSelectionListener
{

    /**
     * Table over tableModel; several methods read its editor component to copy text still being
     * typed into the model before they use the row data.
     */
    ReorderLockTable tableView = null;
    WrappedTableModel2 tableModel = null;
    /**
     * Headers for columns 0 to 2. The code treats column 0 as the field name, column 1 as the
     * restriction text and column 2 as the use flag.
     */
    private Vector columnNames = new Vector(3);
    /**
     * Filled by loadFilters with one three-element vector per filter property and then passed to
     * DefaultTableModel as its data, so rows.size() is the row count that buildFilterQuery loops
     * over and renameFilter saves.
     */
    Vector rows = new Vector(16);
    private JButton okButton = null;
    private JButton cancelButton = null;
    private JButton deleteButton = null;
    private JButton editButton = null;
    private JButton renameButton = null;
    private JButton addButton = null;
    private FilterComboBox5 filterSelector = null;
    /**
     * Null until buildFilterQuery succeeds. showDialog resets it before each showing and Cancel
     * clears it, so a null first result means no query was confirmed.
     */
    private String filterQuery = null;
    /**
     * Package-visible flag read by updateTitle to enable rename; this class only ever sets it to
     * false, after a successful create, rename or delete.
     */
    boolean modified = false;
    /**
     * Set by valueChanged on every selection event and cleared after a successful create, rename
     * or delete.
     */
    boolean selectionChanged = false;
    /**
     * Makes attachEditorKeyListener add its key listener once per dialog instance, which matters
     * because the same instance is shown again on every showDialog call.
     */
    private boolean listenerAttached = false;
    // Instance.
    private static FilterDialog4 instance = null;
    
    /**
     * Class constructor.
     */
    private FilterDialog4(MainFrame f)
    {
        super(f, ResourceStrings2.translate(encodedStrings[49]));
        // Starting size of 554 by 524 pixels; the location below uses half of each value to centre
        // the dialog.
        setSize(554, 524);
        setResizable(true);
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the dialog on the screen, for example on a 1920 by 1080 screen the corner is at
        // 960 - 277 = 683 and 540 - 262 = 278.
        setLocation(screenSize.width / 2 - 277, screenSize.height / 2 - 262);
        // Must run before buildLayout, because the table model is built over the rows vector that
        // this call fills; updateTitle must come last because it reads the combo box that
        // buildLayout creates.
        loadFilters();
        buildLayout();
        updateTitle();

        addWindowListener(new DialogEditorWindowOpenListener(this));
    }

    /**
     * Call only while a cell is being edited, since JTable returns a null editor component
     * otherwise. The flag is set before the listener is added, so later calls return at once.
     */
    final void attachEditorKeyListener()
    {
        if (this.listenerAttached)
        {
            return;
        }
        listenerAttached = true;
        this.tableView.getEditorComponent().addKeyListener(new ModifiedEditKeyAdapter(this));
    }

    /**
     * Lay out the dialog.
     */
    protected void buildLayout()
    {
        int flag = CellEditorPanel.flag;
        // Root content panel.
        JPanel contentPanel = new JPanel(new BorderLayout());
        // The header panel is a GradientPanel whose colour comes from AppSettings. The header, the
        // labeled table area and the button row are placed on the root panel with layout
        // constraints taken from the string table.
        contentPanel.setBorder(Borders.DIALOG_BORDER);
        // Heading
        JPanel headerPanel = new GradientPanel(new BorderLayout(),
                AppSettings.getInstance().getColor(encodedStrings[38]));
        headerPanel.setBorder(new ShadowBorder());
        headerPanel.add(new JLabel(AppUtil.loadIcon(encodedStrings[40])), encodedStrings[43]);
        contentPanel.add(headerPanel, encodedStrings[44]);
        // Combo between label and table
        JPanel labeledContainer = new JPanel(new BorderLayout());
        labeledContainer.setBorder(Borders.EMPTY_BORDER);
        LabeledPanel labeledPanel = new LabeledPanel(ResourceStrings2.translate(encodedStrings[42]));
        labeledPanel.setBorder(Borders.EMPTY_BORDER);

        JPanel toolbarPanel = new JPanel(new BorderLayout());
        toolbarPanel.setBorder(Borders.DLU2_BORDER);

        // Edit buttons.

        renameButton = new JButton("");
        // Rename starts disabled; updateTitle, which the constructor runs after layout, decides
        // whether it is enabled.
        renameButton.setEnabled(false);
        renameButton.addActionListener(this);

        addButton = new JButton("");
        addButton.addActionListener(this);

        editButton = new JButton("");
        editButton.addActionListener(this);

        deleteButton = new JButton("");
        deleteButton.addActionListener(this);

        filterSelector = new FilterComboBox5(this);

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);
        JPanel toolBarSpacer = new JPanel(new FlowLayout(FlowLayout.LEFT));

        toolBar.add(filterSelector);
        toolBar.add(toolBarSpacer);

        // The edit buttons are only shown when the user is allowed to change filters
        if (((GroupCodePanel) owner.getDesktop().getPanel((byte) 88)).getNode().isSelected())
        {
            // The buttons are created and registered in every case, but they can only be clicked,
            // and so reach actionPerformed, when they are added to the toolbar here.
            toolBar.add(addButton);
            toolBar.add(renameButton);
            toolBar.add(deleteButton);
        }

        toolbarPanel.add(toolBar, encodedStrings[47]);

        labeledContainer.add(labeledPanel, encodedStrings[47]);        // Table with buttons
        columnNames.add(ResourceStrings2.translate(encodedStrings[46]));
        columnNames.add(ResourceStrings2.translate(encodedStrings[45]));
        columnNames.add(ResourceStrings2.translate(encodedStrings[39]));
        // The model uses rows as its data, so edits made through the table show up in rows, which
        // renameFilter later reads directly.
        DefaultTableModel defaultModel = new DefaultTableModel(rows, columnNames);
        tableModel = new WrappedTableModel2(this, defaultModel);
        tableView = new ReorderLockTable(tableModel);

        tableView.setDragEnabled(false);

        tableView.setAutoscrolls(true);
        tableView.setRowHeight(21);
        // Column 2 is edited with a checkbox whose editor value is a Boolean, while loaded rows
        // hold strings, so code reading this column calls toString before comparing.
        tableView.getColumnModel().getColumn(2).
                setCellEditor(new DefaultCellEditor(new JCheckBox("", false)));
        tableView.getColumnModel().getColumn(2).
                setCellRenderer(new CheckBoxCellRenderer8(this));
        // Single selection lets buildFilterQuery, createFilter and renameFilter treat
        // getSelectedRow as the one row whose editor text is written back.
        tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableView.getTableHeader().setReorderingAllowed(false);
        // Preferred widths of 160, 195 and 55 pixels add up to 410 across the three columns.
        tableView.getColumnModel().getColumn(0).setPreferredWidth(160);
        tableView.getColumnModel().getColumn(1).setPreferredWidth(195);
        tableView.getColumnModel().getColumn(2).setPreferredWidth(55);
        tableView.setSelectionListener(this);

        // Put both together
        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.setBorder(Borders.EMPTY_BORDER);
        tablePanel.add(toolbarPanel, encodedStrings[41]);
        tablePanel.add(new JScrollPane(tableView), encodedStrings[47]);
        labeledPanel.setContent(tablePanel);

        okButton = new JButton(ResourceStrings2.translate(encodedStrings[25]));
        okButton.setMnemonic('F');
        okButton.addActionListener(this);
        cancelButton = new JButton(ResourceStrings2.translate(encodedStrings[26]));
        cancelButton.setMnemonic('C');
        cancelButton.addActionListener(this);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.setBorder(Borders.EMPTY_BORDER);
        buttonPanel.add(cancelButton);
        buttonPanel.add(okButton);

        // Compose root pane.

        JPanel bottomPanel = new JPanel(new BorderLayout());

        bottomPanel.setBorder(new ShadowBorder());

        bottomPanel.add(labeledPanel, encodedStrings[47]);
        bottomPanel.add(buttonPanel, encodedStrings[43]);
        contentPanel.add(bottomPanel, encodedStrings[47]);

        // Starts on the default filter, whose name is the same translated string that loadFilters
        // created or loaded.
        filterSelector.setSelectedItem(ResourceStrings2.translate(encodedStrings[17]));

        getContentPane().add(contentPanel);

        // Registered after the default item is chosen, so selecting it above does not trigger the
        // combo box's own handler.
        filterSelector.addActionListener(filterSelector);

        if (LabeledPanel.inverted)
        {
            flag++;
            CellEditorPanel.flag = flag;
        }
    }

    /**
     * Build the title of the dialog. The title is made up of the dialog
     * name and the selected filter query.
     */
    final void updateTitle()
    {
        // The combo box must have a selected item, or toString fails on null.
        String name = filterSelector.getSelectedItem().toString();
        String suffix = "";
        // Rename is enabled only while modified is true and the shared CellEditorPanel.flag is
        // zero; otherwise it is disabled.
        if (modified)
        {
            suffix = "";
            renameButton.setEnabled(true);
            if (CellEditorPanel.flag != 0)
                this.renameButton.setEnabled(false);
        }
        else
        {
            renameButton.setEnabled(false);
        }
        // The title joins the translated dialog name, a separator from the string table and the
        // selected filter name.
        setTitle(ResourceStrings2.translate(encodedStrings[49])
                + encodedStrings[48] + name + suffix + "");
    }

    /**
     * Load all filters from the database.
     * @return True on success, false on failure.
     */
    private boolean loadFilters()
    {
        int flag = CellEditorPanel.flag;
        // Uses the thread's current session; closeSession runs only on the success path.
        Session session = LocalDBUtil.currentSession();
        org.hibernate.Transaction tx = session.beginTransaction();
        try
        {
            // Check if the default filter query exists.
            int count = ((Integer) session.createQuery(encodedStrings[22]
                    + ResourceStrings2.translate(encodedStrings[17]) + "").
                    iterate().next()).
                    intValue();
            // Starts as a new object; the count-zero branch fills and saves it, while the other
            // path replaces it with the stored default filter.
            FilterTable currentFilter = new FilterTable();
            loadExisting:
            {
                // No default filter yet: build it with one property for the first field, one per
                // titles entry, one for the second special field and a date-range property, saving
                // each property before adding it to the list.
                if (count == 0)
                {
                    // Create the default filter query.
                    currentFilter.setFilterName(ResourceStrings2.translate(encodedStrings[17]));
                    currentFilter.setFilterPropertyList(new Vector());
                    currentFilter.setFilterType(encodedStrings[19]);
                    session.save(currentFilter);
                    FilterPropertyTable table;
                    table = new FilterPropertyTable();
                    table.setField(ResourceStrings2.translate(encodedStrings[14]));
                    table.setRestriction(encodedStrings[21]);
                    table.setUse(new Boolean(false));
                    session.save(table);
                    currentFilter.getFilterPropertyList().add(table);
                    // One property per title, so with the flag at zero and five titles the default
                    // filter gets 5 + 3 = 8 rows.
                    for (int i = 0; i < titles.length; ++i)
                    {
                        table = new FilterPropertyTable();
                        table.setField(titles[i]);
                        table.setRestriction("");
                        table.setUse(new Boolean(false));
                        session.save(table);
                        currentFilter.getFilterPropertyList().add(table);
                        if (flag != 0)
                            break;
                    }
                    table = new FilterPropertyTable();
                    table.setField(ResourceStrings2.translate(encodedStrings[10]));
                    table.setRestriction("");
                    table.setUse(new Boolean(false));
                    session.save(table);
                    currentFilter.getFilterPropertyList().add(table);
                    // Saves the filter again after properties were attached; the date property
                    // added below joins the list afterwards and is persisted when the transaction
                    // commits.
                    session.save(currentFilter);
                    String currentDay
                            = (new SimpleDateFormat(encodedStrings[18])).format(
                            new Date());
                    String currentYearMonth
                            = AppUtil.getPeriodKey(new Date());
                    table = new FilterPropertyTable();
                    table.setField(ResourceStrings2.translate(encodedStrings[16]));
                    // The date restriction joins a prefix, the period key for today, a separator
                    // and today's date in the pattern from the string table.
                    table.setRestriction(encodedStrings[23] + currentYearMonth
                            + encodedStrings[24] + currentDay);
                    table.setUse(new Boolean(false));
                    session.save(table);
                    currentFilter.getFilterPropertyList().add(table);
                    // With the flag at zero, leaving the block skips the lookup below, because the
                    // newly created filter is already in currentFilter.
                    if (flag == 0)
                        break loadExisting;
                }
                // Looks up the default filter's id by its translated name, takes the first result,
                // and loads the entity by that id.
                Long id = (Long) session.createQuery(encodedStrings[20]
                        + ResourceStrings2.translate(encodedStrings[17]) + "").
                        iterate().next();
                currentFilter = (FilterTable) session.load(
                        FilterTable.class, id);
            }
            // The property list is read after the commit but before closeSession, so the session
            // is still open while the rows are built.
            tx.commit();
            FilterPropertyTable table;
            Vector row;
            Iterator it = currentFilter.getFilterPropertyList().iterator();
            while (it.hasNext())
            {
                table = (FilterPropertyTable) it.next();
                row = new Vector(3);
                row.add(table.getField());
                row.add(table.getRestriction());
                // The use flag is stored as the Boolean's string form, for example "false" for a
                // new property, which is what the column 2 checks compare against.
                row.add(table.getUse().toString());
                rows.add(row);
                if (flag != 0)
                    break;
            }
        } catch (Exception e)
        {
            // On any failure the transaction is rolled back and false returned; rows keeps
            // whatever rows were added before the failure.
            tx.rollback();
            e.printStackTrace();
            return false;
        }
        LocalDBUtil.closeSession();
        return true;
    }

    /**
     * Build the filter query from the checked table rows.
     * @return True on success, false on failure.
     */
    private boolean buildFilterQuery()
    {
        int flag = CellEditorPanel.flag;
        int row = tableView.getSelectedRow();
        // Text typed into the restriction editor is not in the model until editing stops, so it is
        // written to column 1 of the selected row before the rows are read.
        if (tableView.getEditorComponent() != null
                && tableView.getEditorComponent() instanceof JTextComponent)
        {
            JTextComponent editor = (JTextComponent) tableView.getEditorComponent();
            tableModel.setValueAt(editor.getText(), row, 1);
        }

        // Cleared first so that any failure below leaves filterQuery null for showDialog.
        filterQuery = null;
        StringBuffer query = new StringBuffer();
        query.append(encodedStrings[13]);
        boolean hasCriteria = false;
        // Walks every table row by index; the index also selects the matching
        // GroupCodeTable.FIELDS entry, so row order must match that array's order.
        for (int i = 0; i < rows.size(); ++i)
        {
            String field = (String) tableModel.getValueAt(i, 0);
            String restriction = (String) tableModel.getValueAt(i, 1);
            // A row contributes only when the string form of its use column equals the marker
            // constant; a checkbox-edited Boolean and a loaded string both pass through toString
            // here.
            if (tableModel.getValueAt(i, 2).toString().equals(encodedStrings[9]))
            {
                try
                {
                    // With the flag at zero the joiner goes before every criterion except the
                    // first; for example, if rows 1 and 3 are checked the query becomes prefix,
                    // criterion 1, joiner, criterion 3.
                    if (!hasCriteria)
                    {
                        hasCriteria = true;
                        if (flag != 0)
                            query.append(encodedStrings[2]);
                    } else
                    {
                        query.append(encodedStrings[2]);
                    }
                    // The three special fields get their own templates; with the flag at zero,
                    // continue stops a special-field row from also being formatted through
                    // GroupCodeTable.FIELDS.
                    if (field.equals(ResourceStrings2.translate(encodedStrings[10])))
                    {
                        query.append(AppUtil.formatTemplate(encodedStrings[11],
                                restriction, encodedStrings[1]));
                        if (flag == 0)
                            continue;
                    }
                    if (field.equals(ResourceStrings2.translate(encodedStrings[14])))
                    {
                        query.append(AppUtil.formatTemplate(encodedStrings[3],
                                restriction, encodedStrings[7]));
                        if (flag == 0)
                            continue;
                    }
                    if (field.equals(ResourceStrings2.translate(encodedStrings[16])))
                    {
                        query.append(AppUtil.formatTemplate(encodedStrings[6],
                                restriction, encodedStrings[15]));
                        if (flag != 0)
                            query.append(AppUtil.formatTemplate(
                                    GroupCodeTable.FIELDS[i],
                                    restriction, encodedStrings[1]));
                    } else
                    {
                        // Ordinary rows are formatted with the FIELDS entry at the same index as
                        // the row, wrapping the user's restriction text.
                        query.append(AppUtil.formatTemplate(
                                GroupCodeTable.FIELDS[i],
                                restriction, encodedStrings[1]));
                    }
                } catch (Exception e)
                {
                    // A template failure names the field in a warning and returns false, leaving
                    // filterQuery null so the dialog stays open for correction.
                    String message
                            = ResourceStrings2.translate(encodedStrings[0]) + field
                            + " " + ResourceStrings2.translate(encodedStrings[5]) + "\n"
                            + e.getMessage();
                    JOptionPane.showMessageDialog(this, message,
                            ResourceStrings2.translate(encodedStrings[12]), JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
            if (flag != 0)
                break;
        }
        // No checked rows means no query; an information message is shown and false returned.
        if (hasCriteria)
        {
            filterQuery = query.toString();
            return true;
        } else
        {
            JOptionPane.showMessageDialog(this,
                    ResourceStrings2.translate(encodedStrings[8]),
                    ResourceStrings2.translate(encodedStrings[4]), JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
    }

    /**
     * Method to create new filter.
     * @return True on success, false on failure.
     */
    private boolean createFilter()
    {
        int flag = CellEditorPanel.flag;
        // The current selection is saved so the cancel and error paths can put the cursor back
        // where it was.
        int row = tableView.getSelectedRow();
        int col = tableView.getSelectedColumn();

        // Moves the selection to row 0, column 1 while the name prompt is open.
        tableView.setColumnSelectionInterval(1, 1);
        tableView.setRowSelectionInterval(0, 0);
        tableView.editCellAt(80, 80);
        String filterName = JOptionPane.showInputDialog(this,
                ResourceStrings2.translate(encodedStrings[54]),
                ResourceStrings2.translate(encodedStrings[50]),
                JOptionPane.PLAIN_MESSAGE);

        // Cancelling the prompt restores the saved row and re-opens its cell editor with focus.
        if (filterName == null)
        {
            tableView.setRowSelectionInterval(row, row);
            tableView.editCellAt(row, col);
            if (tableView.getEditorComponent() != null)
                tableView.getEditorComponent().requestFocus();
            return false;
        }

        // A name with no non-space character shows a message and prompts again through a recursive
        // call, one stack level per retry.
        if (!AppUtil.hasNonSpace(filterName))
        {
            JOptionPane.showMessageDialog(this,
                    ResourceStrings2.translate(encodedStrings[56]),
                    ResourceStrings2.translate(encodedStrings[55]),
                    JOptionPane.INFORMATION_MESSAGE);
            return createFilter();
        }

        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        try
        {
            // Counts filters with the same name; the name is escaped before being placed in the
            // query text.
            List filters = session.createQuery(encodedStrings[20] + AppUtil.escapeSqlLiteral(filterName) + "").list();
            if (filters.size() != 0)
            {
                int action = JOptionPane.showConfirmDialog(this,
                        ResourceStrings2.translate(encodedStrings[53]),
                        ResourceStrings2.translate(encodedStrings[51]),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.INFORMATION_MESSAGE);

                // Yes on the duplicate warning commits, closes the session and prompts again; any
                // other answer restores the selection and returns false.
                if (action == JOptionPane.YES_OPTION)
                {
                    tx.commit();
                    LocalDBUtil.closeSession();
                    return createFilter();
                }

                tableView.setRowSelectionInterval(row, row);
                tableView.editCellAt(80, 80);

                tx.commit();
                LocalDBUtil.closeSession();
                return false;
            }

            // A new filter gets the same property layout as the default one, except the first
            // property starts with an empty restriction instead of the default's preset
            // restriction.
            FilterTable currentFilter = new FilterTable();
            currentFilter.setFilterName(filterName);
            currentFilter.setFilterPropertyList(new Vector());
            currentFilter.setFilterType(encodedStrings[19]);
            session.save(currentFilter);

            FilterPropertyTable table;
            table = new FilterPropertyTable();
            table.setField(ResourceStrings2.translate(encodedStrings[14]));
            table.setRestriction("");
            table.setUse(new Boolean(false));
            session.save(table);
            currentFilter.getFilterPropertyList().add(table);
            for (int i = 0; i < titles.length; ++i)
            {
                table = new FilterPropertyTable();
                table.setField(titles[i]);
                table.setRestriction("");
                table.setUse(new Boolean(false));
                session.save(table);
                currentFilter.getFilterPropertyList().add(table);
                if (flag != 0)
                    break;
            }
            table = new FilterPropertyTable();
            table.setField(ResourceStrings2.translate(encodedStrings[10]));
            table.setRestriction("");
            table.setUse(new Boolean(false));
            session.save(table);
            currentFilter.getFilterPropertyList().add(table);
            session.save(currentFilter);
            String currentDay = (new SimpleDateFormat(
                    encodedStrings[18])).format(
                    new Date());
            String currentYearMonth
                    = AppUtil.getPeriodKey(new Date());
            table = new FilterPropertyTable();
            table.setField(ResourceStrings2.translate(encodedStrings[16]));
            table.setRestriction(encodedStrings[23] + currentYearMonth
                    + encodedStrings[24] + currentDay);
            table.setUse(new Boolean(false));
            session.save(table);
            currentFilter.getFilterPropertyList().add(table);
            tx.commit();
        } catch (Exception e)
        {
            // On failure the transaction is rolled back, the error text shown, and the selection
            // restored.
            e.printStackTrace();
            tx.rollback();
            LocalDBUtil.closeSession();
            JOptionPane.showMessageDialog(this,
                    e.getMessage(),
                    encodedStrings[52], JOptionPane.ERROR_MESSAGE);

            tableView.setRowSelectionInterval(row, row);
            tableView.editCellAt(80, 80);

            return false;
        }

        // The combo box is updated only after the commit, so it never lists a filter that failed
        // to save.
        LocalDBUtil.closeSession();
        filterSelector.addItem("" + filterName);
        filterSelector.setSelectedItem("" + filterName);

        // Puts the cursor in the restriction cell of row 0 ready for editing.
        tableView.setRowSelectionInterval(0, 0);
        tableView.editCellAt(0, 1);
        if (tableView.getEditorComponent() != null)
            tableView.getEditorComponent().requestFocus();
        return true;
    }

    /**
     * Method to rename the selected filter and store its current properties.
     * @return True on success, false on failure.
     */
    private boolean renameFilter()
    {
        int flag = CellEditorPanel.flag;
        int row = tableView.getSelectedRow();
        int col = tableView.getSelectedColumn();

        //  Store editor value in model
        if (tableView.getEditorComponent() != null
                && tableView.getEditorComponent() instanceof JTextComponent)
        {
            // Writes the text being edited into the selected row so the saved properties include
            // it.
            JTextComponent editor = (JTextComponent) tableView.getEditorComponent();
            tableModel.setValueAt(editor.getText(), row, 1);
        }

        String oldName = (String) filterSelector.getSelectedItem();
        boolean needsUpdate = false;
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        String newName;
        try
        {

            // Finds the selected filter's id by its escaped name and loads the entity by that id.
            Long id = (Long) session.createQuery(encodedStrings[20]
                    + AppUtil.escapeSqlLiteral(String.valueOf(oldName)) + "").iterate().next();
            FilterTable currentFilter = (FilterTable) session.load(
                    FilterTable.class, id);
            // The prompt starts with the current name; a null result means the user cancelled.
            newName = (String) JOptionPane.showInputDialog(this,
                    ResourceStrings2.translate(encodedStrings[28]),
                    ResourceStrings2.translate(encodedStrings[27]),
                    JOptionPane.PLAIN_MESSAGE, null, null, oldName);
            // Cancelling commits the untouched transaction, closes the session and restores the
            // selection.
            if (newName == null)
            {
                tx.commit();
                LocalDBUtil.closeSession();
                
                tableView.setRowSelectionInterval(row, row);   
                tableView.editCellAt(80, 80);
                
                return false;
            }

            // Keeping the same name still saves the current table rows but leaves the combo box
            // unchanged.
            if (oldName.equals(newName))
            {
                needsUpdate = false;
            } else
            {
                // The default filter cannot be renamed: after a message the method runs again,
                // which re-prompts the user.
                if (oldName.equals(ResourceStrings2.translate(encodedStrings[17])))
                {
                    tx.commit();
                    LocalDBUtil.closeSession();

                    JOptionPane.showMessageDialog(this,
                            ResourceStrings2.translate(encodedStrings[31]),
                            ResourceStrings2.translate(encodedStrings[29]),
                            JOptionPane.INFORMATION_MESSAGE);
                    return renameFilter();
                }
                needsUpdate = true;
            }

            // The stored property list is cleared and rebuilt from the table rows, so saved
            // properties always match what the table shows.
            currentFilter.getFilterPropertyList().clear();
            currentFilter.setFilterName(newName);
            session.saveOrUpdate(currentFilter);
            FilterPropertyTable table;
            for (Iterator it = rows.iterator(); it.hasNext();)
            {
                Vector r = (Vector) it.next();
                table = new FilterPropertyTable();
                table.setField(r.get(0).toString());
                table.setRestriction(r.get(1).toString());
                // new Boolean(String) is true only for "true" in any letter case, so "TRUE" gives
                // true and any other text gives false.
                table.setUse(new Boolean(r.get(2).toString()));
                session.save(table);
                currentFilter.getFilterPropertyList().add(table);
                if (flag != 0)
                    break;
            }
            session.saveOrUpdate(currentFilter);
            tx.commit();
        } catch (Exception e)
        {
            e.printStackTrace();
            tx.rollback();
            LocalDBUtil.closeSession();
            JOptionPane.showMessageDialog(this,
                    e.getMessage(),
                    encodedStrings[30], JOptionPane.ERROR_MESSAGE);

            tableView.setRowSelectionInterval(row, row);   
            tableView.editCellAt(80, 80);

            return false;
        }

        // Only a changed name replaces the combo box entry, and that happens after the commit
        // succeeded.
        if (needsUpdate)
        {
            filterSelector.replaceSelectedItem(newName);
            filterSelector.setSelectedItem(newName);
        }

        tableView.setRowSelectionInterval(row, row);
        tableView.editCellAt(row, col);

        LocalDBUtil.closeSession();
        return true;
    }

    /**
     * Method to delete filter.
     * @return True on success, false on failure.
     */
    private boolean deleteFilter()
    {
        String filterName = filterSelector.getSelectedItem().toString();
        // The default filter cannot be deleted; the user is told and nothing changes.
        if (filterName.equals(ResourceStrings2.translate(encodedStrings[17])))
        {
            JOptionPane.showMessageDialog(this,
                    ResourceStrings2.translate(encodedStrings[36]),
                    ResourceStrings2.translate(encodedStrings[37]),
                    JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        Session session = LocalDBUtil.currentSession();
        org.hibernate.Transaction tx = session.beginTransaction();
        try
        {
            Object currentObject = null;
            List filters = session.createQuery(encodedStrings[34]
                    + AppUtil.escapeSqlLiteral(filterName) + "").list();
            // If no filter has that name, the method returns false without asking.
            if (filters.size() == 0)
            {
                tx.commit();
                LocalDBUtil.closeSession();
                return false;
            }

            int confirm = JOptionPane.showConfirmDialog(this,
                    ResourceStrings2.translate(encodedStrings[33]) + "\n" + filterName,
                    ResourceStrings2.translate(encodedStrings[32]),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE);
            // Anything other than Yes ends the transaction unchanged and returns false.
            if (confirm != JOptionPane.YES_OPTION)
            {
                tx.commit();
                LocalDBUtil.closeSession();
                return false;
            }

            // The first match is re-loaded by its id so the deletion works on an entity attached
            // to this session.
            FilterTable currentFilter = (FilterTable) filters.iterator().next();
            currentFilter = (FilterTable) session.load(FilterTable.class,
                    currentFilter.getFilterId());
            // The property list is cleared before the filter itself is deleted.
            currentFilter.getFilterPropertyList().clear();

            session.delete(currentFilter);
            tx.commit();
        } catch (Exception e)
        {
            e.printStackTrace();
            tx.rollback();
            LocalDBUtil.closeSession();
            JOptionPane.showMessageDialog(this,
                    e.getMessage(),
                    encodedStrings[35], JOptionPane.ERROR_MESSAGE);
            return false;
        }

        LocalDBUtil.closeSession();
        // After removal the entry before the deleted one is selected, for example deleting index 2
        // selects index 1; deleting index 0 passes -1, which clears the selection.
        int index = filterSelector.getSelectedIndex();
        filterSelector.removeItem("" + filterName);
        filterSelector.setSelectedIndex(index - 1);

        return true;
    }

    /**
     * Handle action events.
     */
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        int flag = CellEditorPanel.flag;
        // OK closes the dialog only if a query was built; otherwise the dialog stays open so the
        // user can fix the rows.
        if (evt.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[25])))
        {
            if (!buildFilterQuery())
            {
                return;
            }
            dispose();
            // When CellEditorPanel.flag is zero each handled command returns here; otherwise the
            // later command checks also run for the same event.
            if (flag == 0)
                return;
        }

        // Commands are matched by the button's action command text, which for a JButton defaults
        // to its label.
        if (evt.getActionCommand().equals(""))
        {
            if (!createFilter())
            {
                return;
            }

            // After a successful change the flags are reset and the title refreshed, which also
            // disables rename again.
            modified = false;
            selectionChanged = false;
            updateTitle();
            if (flag == 0)
                return;
        }

        if (evt.getActionCommand().equals(""))
        {
            if (!renameFilter())
            {
                return;
            }

            modified = false;
            selectionChanged = false;
            updateTitle();
            if (flag == 0)
                return;
        }

        if (evt.getActionCommand().equals(""))
        {
            if (!deleteFilter())
            {
                return;
            }

            modified = false;
            selectionChanged = false;
            updateTitle();
            if (flag == 0)
                return;
        }

        if (evt.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[26])))
        {
            // Cancel clears filterQuery so showDialog returns null as the query.
            filterQuery = null;
            dispose();
        }
    }

    /**
     * Focus the restriction editor when a cell of the restriction
     * column is selected.
     */
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        // Any selection change marks selectionChanged; only a selection in column 1 moves focus
        // into the text editor.
        int col = tableView.getSelectedColumn();
        selectionChanged = true;
        if (col != 1)
            return;
        if (tableView.getEditorComponent() != null
                && tableView.getEditorComponent() instanceof JTextComponent)
            ((JTextComponent) tableView.getEditorComponent()).requestFocus();
    }

    /**
     * Show filter dialog.
     * @param frame Parent frame.
     * @return Array of objects, the first object is the filter query and
     *         the second object is the filter query name.
     */
    public static Object[] showDialog(MainFrame frame)
    {
        // The dialog is built once and reused; disposing on close releases its window resources,
        // and setVisible can show it again later.
        if (instance == null)
        {
            instance = new FilterDialog4(frame);
            instance.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        }
        // Reset so an earlier result does not leak into this call's return value.
        instance.filterQuery = null;

        instance.setVisible(true);

        // Read after setVisible returns; the name gets a suffix that depends on modified.
        String filterName = instance.filterSelector.getSelectedItem().toString();
        filterName += (instance.modified ? "" : "");

        return new Object[]{instance.filterQuery, filterName};
    }

    /**
     * Text constants used as resource keys, layout positions and query fragments, each built once
     * when the class loads by passing its characters through toChars and then decodeString.
     */
    private static final String[] encodedStrings = {
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars("")),
            FilterDialog4.decodeString(toChars(""))
    };

    /**
     * toCharArray returns a new array, so decodeString's in-place changes never touch the literal.
     * A one-character array is XORed with 13 first, and because decodeString also uses 13 at
     * position 0 the two steps cancel and the character comes out unchanged.
     */
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0xd;
        }
        return chars;
    }

    /**
     * Decode an encoded string with a repeating five-character XOR key.
     */
    private static String decodeString(char[] chars)
    {
        // Each character is XORed in place with the key for its position modulo 5, giving keys 13,
        // 105, 56, 29, 13; for example index 7 uses 7 % 5 = 2 and so key 56. Running the same
        // routine twice restores the input.
        int length = chars.length;
        for (int i = 0; length > i; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The result is interned, so equal constants share one String instance.
        return new String(chars).intern();
    }
}
