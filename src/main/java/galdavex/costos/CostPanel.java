/*
 * Shows a dialog where the user picks a saved filter and edits its per-field restrictions in a
 * three-column table (field, restriction, use checkbox), then turns the checked rows into a query
 * string. Filters and their property rows are stored through Hibernate sessions from LocalDBUtil.
 * At construction, loadFilters creates or loads the default filter and fills the shared rows
 * vector that the table model wraps. Create, rename and delete each open their own session and
 * transaction, commit or roll back, close the session, and then update the filter combo box.
 * showDialog creates a single instance lazily, resets result before each showing, and reads result
 * and the selected filter name after setVisible returns.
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
import galdavex.common.db.local.LaborTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class CostPanel extends Settings implements ActionListener, ListSelectionListener {

    /**
     * Created in buildComponents, so every method that touches the table is valid only after
     * construction has finished.
     */
    ReorderLockTable table = null;
    /**
     * Wraps the DefaultTableModel built over rows and columnNames; buildQuery reads every cell
     * through this wrapper and never through the table view.
     */
    DelegatingTableModel7 tableModel = null;
    /**
     * Header labels for the three columns, added in order: field name, restriction text, use flag.
     */
    private Vector columnNames = new Vector(3);
    /**
     * Shared row storage: loadFilters appends one three-element Vector per property before
     * buildComponents runs, and DefaultTableModel uses this Vector as its data vector, so those
     * rows appear in the table. renameFilter iterates it directly to persist the current edits.
     */
    Vector rows = new Vector(16);
    private JButton finishButton=null;
    private JButton cancelButton=null;
    private JButton deleteButton=null;
    private JButton renameButton=null;
    private JButton applyButton=null;
    private JButton addButton=null;
    private FilterComboBox6 filterBox = null; 

    /**
     * Query text built by buildQuery when Finish succeeds; it stays null after Cancel or a failed
     * build, and showDialog returns it as the first array element.
     */
    private String result=null;
    /**
     * When true, updateTitle may enable the apply button; it is reset to false after each
     * successful create, rename or delete.
     */
    boolean modified=false;
    /**
     * Set true on every table selection change and cleared after each successful filter operation.
     */
    boolean cellSelected=false;
    
    /**
     * Guard that makes installKeyListener attach its key listener at most once, even if it is
     * called on every edit.
     */
    private boolean listenerAdded=false;    
    
    /**
     * Lazily created single dialog; showDialog reuses it across calls, so fields such as rows and
     * filterBox keep their state between showings.
     */
    private static CostPanel instance=null; 
    
    /**
     * The order of calls matters: loadFilters must fill rows before buildComponents wraps them in
     * the model, and updateTitle needs filterBox and applyButton, which buildComponents creates.
     */
    private CostPanel(MainFrame f) {
        super(f, ResourceStrings2.translate(strings[35]));
        setSize(554, 524);
        this.setResizable(true);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Half of 554x524 is 277x262, so the window is centred; on a 1920x1080 screen the location
        // is (960-277, 540-262) = (683, 278).
        this.setLocation(screenSize.width / 2 - 277, 
                         screenSize.height / 2 - 262);

        loadFilters();
        buildComponents();
        updateTitle();
        addWindowListener(new FirstRowEditListener(this));
    }
    
    /**
     * Precondition: a cell must be in edit mode, because JTable.getEditorComponent returns null
     * otherwise and the addKeyListener call would then throw.
     */
    final void installKeyListener() {
        if (listenerAdded) return;
        listenerAdded=true;
        table.getEditorComponent().addKeyListener(new CellEditKeyListener2(this));    
    }

    /**
     * Assembles the header, toolbar, table and bottom buttons, and assigns the button and
     * filterBox fields that the other methods rely on.
     */
    protected void buildComponents() {
        JPanel jPanel1 = new JPanel(new BorderLayout());
        jPanel1.setBorder(Borders.DIALOG_BORDER);
        JPanel headerPanel = new GradientPanel(new BorderLayout(), AppSettings
                .getInstance().getColor(strings[2]));
        headerPanel.setBorder(new ShadowBorder());

        headerPanel.add(new JLabel(AppUtil.loadIcon(strings[4])), 
                        strings[1]);
        jPanel1.add(headerPanel, strings[3]);
        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.setBorder(Borders.EMPTY_BORDER);

        LabeledPanel lPanel = new LabeledPanel(ResourceStrings2.translate(strings[5]));
        lPanel.setBorder(Borders.EMPTY_BORDER);
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.setBorder(Borders.DLU2_BORDER);
        // The apply button starts disabled; only updateTitle turns it on.
        applyButton = new JButton("");
        applyButton.setEnabled(false);
        applyButton.addActionListener(this);
        addButton = new JButton("");
        addButton.addActionListener(this);
        renameButton= new JButton("");
        renameButton.addActionListener(this);
        deleteButton = new JButton("");
        deleteButton.addActionListener(this);

        filterBox = new FilterComboBox6(this);
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);
        JPanel spacePanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
        toolBar.add(filterBox);
        toolBar.add(spacePanel);
       	// The add, apply and delete buttons are placed in the toolbar only when the node of the
       	// desktop panel fetched with id 52 is selected; otherwise only the filter box and the
       	// spacer are shown.
       	if (((LaborTablePanel)owner.getDesktop().getPanel((byte)52)).getNode().isSelected()) {
            toolBar.add(addButton);
            toolBar.add(applyButton);
            toolBar.add(deleteButton);
       	}
        buttonPanel.add(toolBar, strings[7]);
        leftPanel.add(lPanel, strings[7]);

        columnNames.add(ResourceStrings2.translate(strings[8]));
        columnNames.add(ResourceStrings2.translate(strings[10]));
        columnNames.add(ResourceStrings2.translate(strings[12]));

        // Because DefaultTableModel keeps the passed Vector as its data, the rows loaded earlier
        // become the table contents without being copied.
        DefaultTableModel dtm = new DefaultTableModel(rows,columnNames);
        tableModel = new DelegatingTableModel7(this, dtm);
        
        table = new ReorderLockTable(tableModel);
        table.setDragEnabled(false);
        table.setAutoscrolls(true);
        table.setRowHeight(21);
        // Column 2 is edited with a checkbox and drawn by FilterCheckBoxRenderer. After editing,
        // the cell holds a Boolean, while loadFilters stores the strings "true" and "false";
        // buildQuery's toString comparison accepts both.
        table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JCheckBox("", false)));
        table.getColumnModel().getColumn(2).setCellRenderer(new FilterCheckBoxRenderer(this));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // With reordering off, the view column indices 0, 1 and 2 used here and in the other
        // methods always match the model columns.
        table.getTableHeader().setReorderingAllowed(false);

        table.getColumnModel().getColumn(0).setPreferredWidth(160);
        table.getColumnModel().getColumn(1).setPreferredWidth(195);
        table.getColumnModel().getColumn(2).setPreferredWidth(55);
        table.setSelectionListener(this);

        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBorder(Borders.EMPTY_BORDER);
        contentPanel.add(buttonPanel, strings[0]);
        contentPanel.add(new JScrollPane(table),strings[7]);
        lPanel.setContent(contentPanel);

        finishButton = new JButton(ResourceStrings2.translate(strings[9]));
        finishButton.setMnemonic('F');
        finishButton.addActionListener(this);
        cancelButton = new JButton(ResourceStrings2.translate(strings[11]));
        cancelButton.setMnemonic('C');
        cancelButton.addActionListener(this);

        JPanel buttonPanel1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel1.setBorder(Borders.EMPTY_BORDER);
        buttonPanel1.add(cancelButton);
        buttonPanel1.add(finishButton);

        JPanel inputPanel = new JPanel(new BorderLayout());
        inputPanel.setBorder(new ShadowBorder());
    	inputPanel.add(lPanel,strings[7]);
        inputPanel.add(buttonPanel1,strings[1]); 
        jPanel1.add(inputPanel,strings[7]);
        // Selects the default filter by the same translated name that loadFilters creates or looks
        // up.
        filterBox.setSelectedItem(ResourceStrings2.translate(strings[6]));

        getContentPane().add(jPanel1);
        // The combo box is registered as its own listener only after the initial setSelectedItem,
        // so that first selection fires no event to it.
        filterBox.addActionListener(filterBox);
    	if (LabeledPanel.inverted) total++;
    }

    /**
     * Builds the title from the translated dialog name, a separator string and the selected filter
     * name. The apply button is enabled only when modified is true and total is 0.
     */
    final void updateTitle() {
        String name = filterBox.getSelectedItem().toString();
        String status="";
        if (modified) {
            status = "";
            applyButton.setEnabled(true);
            if (total!=0) {
                applyButton.setEnabled(false);
            }
        } 
        else {
            applyButton.setEnabled(false);
        }
        setTitle(ResourceStrings2.translate(strings[35]) + strings[67] + name + status + "");
    }

    /**
     * Counts the filters that carry the default name. If there are none, it creates the default
     * filter and its property rows in one transaction; otherwise it loads the existing filter by
     * id. After commit, it copies each property into rows as [field, restriction, use]. On any
     * exception it rolls back, prints the trace and returns false. For example, with three labels
     * (none equal to the strings[23] label) and total 0, the new filter gets 1 + 3 + 1 + 1 = 6
     * properties, so the table shows 6 rows.
     */
    private boolean loadFilters() {
        Session session = LocalDBUtil.currentSession();
        org.hibernate.Transaction tx = session.beginTransaction();
        FilterTable filter;
        try {
    		// The count query's first result is cast to Integer, so the query must yield an
    		// Integer count.
    		Integer count = (Integer)session.createQuery(strings[65] + ResourceStrings2.translate(strings[6]) + "").iterate().next(); 
            if (count.intValue() == 0){
                filter = new FilterTable();
                filter.setFilterName(ResourceStrings2.translate(strings[6]));
                filter.setFilterPropertyList(new Vector());
                filter.setFilterType(strings[22]);
                
                // The filter is saved before any properties are attached and saved again after the
                // list is filled; because it stays attached to the session, the date property
                // added after the second save is still part of the same commit.
                session.save(filter);
                FilterPropertyTable filterPropertyTable = new FilterPropertyTable();
                filterPropertyTable.setField(ResourceStrings2.translate(strings[21])); 
                filterPropertyTable.setRestriction(strings[66]);
                filterPropertyTable.setUse(new Boolean(false));
                
                session.save(filterPropertyTable);
                filter.getFilterPropertyList().add(
                                                  filterPropertyTable);
                // Each label gets one property row. The label equal to the strings[23] translation
                // is followed by an extra row for the strings[31] field, so row positions shift by
                // one after it.
                for (int i = 0; i < labels.length; i++) {

                    filterPropertyTable = new FilterPropertyTable();

                    filterPropertyTable.setField(labels[i]); 
                    if (labels[i].equals(ResourceStrings2.translate(strings[42]))) {
                        filterPropertyTable.setRestriction("");
                        if (total!=0) {                            
                            filterPropertyTable.setRestriction("");
                        }
                    }
                    else{
                        filterPropertyTable.setRestriction("");
                    }
                    filterPropertyTable.setUse(new Boolean(false));
                    session.save(filterPropertyTable);
                    filter.getFilterPropertyList().add(
                                                      filterPropertyTable);
                    if (labels[i].equals(ResourceStrings2.translate(strings[23]))) {
                        filterPropertyTable = new FilterPropertyTable();
                        filterPropertyTable.setField(ResourceStrings2.translate(strings[31]));
                        filterPropertyTable.setRestriction("");
                        filterPropertyTable.setUse(new Boolean(false));
                        session.save(filterPropertyTable);
                        filter.getFilterPropertyList().add(
                                                          filterPropertyTable);
                    }
                    if (total!=0) {
                        break;
                    }
                }
                
                filterPropertyTable = new FilterPropertyTable();
                filterPropertyTable.setField(ResourceStrings2.translate(strings[29]));
                filterPropertyTable.setRestriction("");
                filterPropertyTable.setUse(new Boolean(false));
                session.save(filterPropertyTable);
                filter.getFilterPropertyList().add(filterPropertyTable);
                session.save(filter);
                
                // The date text and the period key are both taken from the current time and
                // combined into the restriction of the last property row.
                String dateString=new SimpleDateFormat(strings[28]).format(new Date());
                String periodKey=(AppUtil.getPeriodKey(new java.util.Date()));
                filterPropertyTable = new FilterPropertyTable();
                filterPropertyTable.setField(ResourceStrings2.translate(strings[25]));
                filterPropertyTable.setRestriction(strings[26]+periodKey+strings[27]+dateString);
                filterPropertyTable.setUse(new Boolean(false));
                session.save(filterPropertyTable);
                filter.getFilterPropertyList().add(filterPropertyTable);
            }
            else {
                // Otherwise the lookup query returns the id as a Long, and session.load fetches
                // the filter by that id.
                Long id=(Long)session.createQuery(strings[14] + ResourceStrings2.translate(strings[6]) + "").iterate().next(); 
                filter = (FilterTable) session.load(FilterTable.class,
                        id);
            }
            // The session is closed only after the loop below, so the filter's property list is
            // read while the session is still open.
            tx.commit();
            for (Iterator iter = filter.getFilterPropertyList().iterator(); iter
                    .hasNext();) {
                FilterPropertyTable filterPropertyTable = (FilterPropertyTable) iter
                        .next();
                // Each row vector matches the three table columns; the use flag is stored as
                // Boolean.toString, that is "true" or "false".
                Vector aRow = new Vector(3);
                aRow.add(filterPropertyTable.getField());
                aRow.add(filterPropertyTable.getRestriction());
                aRow.add(filterPropertyTable.getUse().toString());
                rows.add(aRow);
                if (total!=0) {
                    break;
                }
            }
        } catch (Exception e) {
            tx.rollback();
            e.printStackTrace();
            return false;
        }
        // The session is closed only on the success path.
        LocalDBUtil.closeSession();
        return true;
    }

    /**
     * Writes any pending editor text into column 1 of the selected row, so an unfinished edit
     * counts. For each row whose use cell matches strings[52], it appends a fragment after the
     * strings[45] prefix, putting strings[58] between fragments. Named rows use their own
     * templates; the others use LaborTable.FIELDS at the row index. For example, if rows 0 and 3
     * are checked, the query is prefix + fragment0 + strings[58] + fragment3. It returns false
     * with a warning on a formatting error, and with a notice when no row is checked.
     */
    private boolean buildQuery() {
        int row = table.getSelectedRow();
        
        if ((table.getEditorComponent() != null)
                && (table.getEditorComponent() instanceof JTextComponent)) {
            JTextComponent editor = (JTextComponent) table.getEditorComponent();
            // Column 1 is the restriction text, and the value is taken straight from the live
            // editor because JTable does not commit an edit by itself before this method runs.
            tableModel.setValueAt(editor.getText(), row, 1);
        }

        result = null;
        boolean items = false;
        StringBuffer query = new StringBuffer();
        query.append(strings[45]); 
        for (int i = 0; i < rows.size(); i++) {

            String name = (String) tableModel.getValueAt(i, 0);
            String data = (String) tableModel.getValueAt(i, 1);
            // toString makes the Boolean values from the checkbox editor and the string values
            // from loadFilters compare the same way.
            if (tableModel.getValueAt(i, 2).toString().equals(strings[52])) {
                try {
                    // The first checked row only sets items, so with total 0 no separator comes
                    // before the first fragment.
                    if (!items) {
                        items = true;
                        if (total!=0) {
                            query.append(strings[58]);
                        }
                    }
                    else {
                        query.append(strings[58]);
                    }
                    // Each named branch ends with continue when total is 0, which skips the
                    // generic FIELDS template at the end of the loop body for that row.
                    if (name
                            .equals(ResourceStrings2.translate(strings[42]))) {
                        query.append(AppUtil
                                .formatTemplate(strings[37], data, strings[39])); 
                        if (total==0) {
                            continue;
                        }
                    }
                    if (name.equals(ResourceStrings2.translate(strings[31]))) {
                        query.append(AppUtil
                                .formatTemplate(strings[49], data, strings[39])); 
                        if (total==0) {
                            continue;
                        }
                    }
                    if (name.equals(ResourceStrings2.translate(strings[23]))) {
                        query.append(AppUtil
                                .formatTemplate(strings[36], data, strings[39])); 
                        if (total==0) {
                            continue;
                        }
                    }
                    if (name.equals(ResourceStrings2.translate(strings[29]))) {
                        query.append(AppUtil
                                .formatTemplate(strings[44], data, strings[53]));
                        if (total==0) {
                            continue;
                        }
                    }
                    if (name.equals(ResourceStrings2.translate(strings[21]))) {
                        query.append(AppUtil.formatTemplate(strings[40], data, strings[38])); 
                        if (total==0) {
                            continue;
                        }
                    }
                    if (name.equals(ResourceStrings2.translate(strings[54]))) {
                        query.append(AppUtil.formatTemplate(strings[56], data, strings[50])); 
                        if (total==0) {
                            continue;
                        }
                    }
                    // The fragment is strings[41] unless the data contains one of the
                    // ResourceStrings keys. In that case it is strings[47] followed by that key's
                    // reverse lookup, and the loop stops at the first matching key.
                    if (name.equals(ResourceStrings2.translate(strings[46]))) {

                        String localizedQuery = strings[41]; 

                        for (Iterator iter = ResourceStrings.getKeys()
                                .iterator(); iter.hasNext();) {
                            String key = (String) iter.next();
                            if (data.indexOf(key) != -1) {
                                localizedQuery = strings[47] 
                                        + ResourceStrings.reverseLookup(key) + ""; 
                                if (total==0) {
                                    break;
                                }
                            }
                        }
                        query.append(localizedQuery);
                        if (total==0) {
                        	continue;
                        }
                    }
                    // The template is chosen by row position, so table row i must correspond to
                    // LaborTable.FIELDS[i]. An index past the end of that array throws and is
                    // reported by the catch below.
                    query.append(AppUtil.formatTemplate(LaborTable.FIELDS[i],
                            data, strings[53])); 
                } 
                catch (Exception e) {
                    // The warning names the field whose fragment failed and shows the exception
                    // message; the early return leaves result null.
                    JOptionPane
                            .showMessageDialog(
                                               this,
                                               ResourceStrings2.translate(strings[51]) + name 
                                                       + " " + ResourceStrings2.translate(strings[43]) + "\n" + e.getMessage(), ResourceStrings2.translate(strings[57]),
                                               JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
            if (total!=0) {
                break;
            }
        }
        // items is still false only when no row was checked, and in that case result stays null.
        if (items) {
            result = query.toString();
        }
        else {
            JOptionPane.showMessageDialog(this, ResourceStrings2.translate(strings[48]),
                    ResourceStrings2.translate(strings[55]),
                    JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Prompts for a new filter name. Cancel restores the earlier selection and editor focus, and a
     * name that fails hasNonSpace shows a notice and prompts again. A new name gets a filter whose
     * property layout matches the default one, with empty restrictions except the date row. An
     * existing name asks whether to try again: yes prompts recursively and no returns false. On
     * success the name is added to the combo box and selected, and editing starts in row 0, column
     * 1.
     */
    private boolean createFilter() {

        int row = table.getSelectedRow();
        int col = table.getSelectedColumn();
        // Moves the selection to the restriction cell of the first row before the prompt opens.
        table.setColumnSelectionInterval(1, 1);
        table.setRowSelectionInterval(0, 0);
        table.editCellAt(80, 80);
        String name = JOptionPane.showInputDialog(this, ResourceStrings2.translate(strings[19]),
                ResourceStrings2.translate(strings[32]),
                JOptionPane.PLAIN_MESSAGE);
        
        // JOptionPane.showInputDialog returns null when the dialog is cancelled or closed.
        if (name == null) {
            table.setRowSelectionInterval(row, row);
            table.editCellAt(row, col);
            if (table.getEditorComponent() != null) {
                table.getEditorComponent().requestFocus();
            }
            return false;
        }
        if (!AppUtil.hasNonSpace(name)) {
            JOptionPane.showMessageDialog(this,
                    ResourceStrings2.translate(strings[24]),
                    ResourceStrings2.translate(strings[34]),
                    JOptionPane.INFORMATION_MESSAGE);
            return createFilter();
        }
        Session session = LocalDBUtil.currentSession();
        org.hibernate.Transaction tx = session.beginTransaction();
        FilterTable filterTable1;
        try {
            // The name goes through escapeSqlLiteral before it is concatenated into the lookup
            // query.
            List list = session.createQuery(strings[14]
                    + AppUtil.escapeSqlLiteral(name) + "").list(); 
            if (list.size() == 0) {
                filterTable1 = new FilterTable();
                filterTable1.setFilterName(name);
                filterTable1.setFilterPropertyList(new Vector());
                filterTable1.setFilterType(strings[22]);
                session.save(filterTable1);

                FilterPropertyTable filterPropertyTable = new FilterPropertyTable();
                filterPropertyTable.setField(ResourceStrings2.translate(strings[21])); 
                filterPropertyTable.setRestriction(""); 
                filterPropertyTable.setUse(new Boolean(false));
                session.save(filterPropertyTable);
                filterTable1.getFilterPropertyList().add(
                        filterPropertyTable);

                // Mirrors the loop in loadFilters, including the extra strings[31] row after the
                // strings[23] label, but leaves every restriction empty.
                for (int i = 0; i < labels.length; i++) {
                    filterPropertyTable = new FilterPropertyTable();
                    filterPropertyTable.setField(labels[i]); 
                    filterPropertyTable.setRestriction(""); 
                    filterPropertyTable.setUse(new Boolean(false));
                    session.save(filterPropertyTable);

                    filterTable1.getFilterPropertyList().add(
                            filterPropertyTable);
                    if (labels[i].equals(ResourceStrings2.translate(strings[23]))) {
                        filterPropertyTable = new FilterPropertyTable();
                        filterPropertyTable.setField(ResourceStrings2.translate(strings[31]));
                        filterPropertyTable.setRestriction("");
                        filterPropertyTable.setUse(new Boolean(false));
                        session.save(filterPropertyTable);
                        filterTable1.getFilterPropertyList().add(
                                                                filterPropertyTable);
                    }
                    if (total!=0) {
                        break;
                    }
                }
                FilterPropertyTable filterPropertyTable1 = new FilterPropertyTable();
                filterPropertyTable1.setField(ResourceStrings2.translate(strings[29]));
                filterPropertyTable1.setRestriction("");
                filterPropertyTable1.setUse(new Boolean(false));
                session.save(filterPropertyTable1);
                filterTable1.getFilterPropertyList().add(filterPropertyTable1);
                session.save(filterTable1);
                
                String dateString=new SimpleDateFormat(strings[28]).format(new Date());
                String periodKey=(AppUtil.getPeriodKey(new java.util.Date()));

                FilterPropertyTable filterPropertyTable2 = new FilterPropertyTable();
                filterPropertyTable2.setField(ResourceStrings2.translate(strings[25]));
                filterPropertyTable2.setRestriction(strings[26]+periodKey+strings[27]+dateString);
                filterPropertyTable2.setUse(new Boolean(false));
                session.save(filterPropertyTable2);
                filterTable1.getFilterPropertyList().add(filterPropertyTable2);

            }
            else {
                if (JOptionPane.showConfirmDialog(this, ResourceStrings2.translate(strings[30]), 
                         ResourceStrings2.translate(strings[33]),
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION) {
                    // The transaction is committed and the session closed before recursing, so the
                    // nested call opens a fresh session and transaction.
                    tx.commit();
                    LocalDBUtil.closeSession();
                    return createFilter();
                }
                else {
                    table.setRowSelectionInterval(row, row);
                    table.editCellAt(80, 80);
                    tx.commit();
                    LocalDBUtil.closeSession();
                    return false;
                }
            }

            tx.commit();
        } catch (Exception e) {
            e.printStackTrace();
            tx.rollback();

            LocalDBUtil.closeSession();
            
            JOptionPane.showMessageDialog(this, e.getMessage(), strings[20], JOptionPane.ERROR_MESSAGE);
            table.setRowSelectionInterval(row, row);
            table.editCellAt(80, 80);
            return false;
        }
        LocalDBUtil.closeSession();
        filterBox.addItem("" + name); 
        filterBox.setSelectedItem("" + name); 
        // After creation, editing starts in the restriction column of the first row, so the user
        // can type at once.
        table.setRowSelectionInterval(0, 0);
        table.editCellAt(0, 1);
        if (table.getEditorComponent() != null) {
            table.getEditorComponent().requestFocus();
        }
        return true;
    }

    /**
     * Writes pending editor text into the model, loads the selected filter by name, and prompts
     * for a new name with the old one prefilled. Cancel commits, closes and returns false.
     * Renaming the default filter is refused with a notice and a new prompt. Whether or not the
     * name changed, the filter's properties are replaced with new records built from the current
     * rows, so this also saves any table edits. The combo box is updated only when the name
     * actually changed.
     */
    private boolean renameFilter() {
        int row = table.getSelectedRow();
        int col = table.getSelectedColumn();
        if ((table.getEditorComponent() != null)
                && (table.getEditorComponent() instanceof JTextComponent)) {
            JTextComponent editor = (JTextComponent) table.getEditorComponent();
            tableModel.setValueAt(editor.getText(), row, 1);
        }
        String oldName = (String) filterBox.getSelectedItem();
        String newName;
        boolean renamed = false;
        Session session = LocalDBUtil.currentSession();
        org.hibernate.Transaction tx = session.beginTransaction();
        try {
        	// The id query result is cast to Long and then used with session.load, as in
        	// loadFilters.
        	Long filterId = (Long)session.createQuery(strings[14] + AppUtil.escapeSqlLiteral(oldName) 
                + "").iterate().next();
            FilterTable filter;
            filter=(FilterTable) session.load(FilterTable.class, filterId);
            String name = oldName;
            newName = (String) JOptionPane.showInputDialog(this, ResourceStrings2.translate(strings[17]),
                    ResourceStrings2.translate(strings[18]),
                    JOptionPane.PLAIN_MESSAGE, null, null, oldName);
            if (newName==null) {
                tx.commit();
                LocalDBUtil.closeSession();
                table.setRowSelectionInterval(row, row);
                table.editCellAt(80, 80);
                return false;
            }
            // name holds oldName, so renamed becomes true only for a different non-null name.
            if (!name.equals(newName)) {
                if (name.equals(ResourceStrings2.translate(strings[6]))) {
                    tx.commit();
                    LocalDBUtil.closeSession();
                    JOptionPane
                            .showMessageDialog(
                                               this,
                                               ResourceStrings2.translate(strings[15]), ResourceStrings2.translate(strings[13]),
                                               JOptionPane.INFORMATION_MESSAGE);
                    return renameFilter();
                }
                renamed = true;
            }

            // The old property list is emptied, and new property records are saved and added from
            // the current rows below.
            filter.getFilterPropertyList().clear();
            filter.setFilterName(newName);
            session.saveOrUpdate(filter);
            for (Iterator iter = rows.iterator(); iter.hasNext();) {
                Vector aRow = (Vector) iter.next();
                FilterPropertyTable filterPropertyTable = new FilterPropertyTable();
                filterPropertyTable.setField(aRow.get(0).toString());
                filterPropertyTable.setRestriction(aRow.get(1).toString());
                // new Boolean(String) is true only for "true" (ignoring case), so the
                // "true"/"false" text from loadFilters and the Boolean toString from the checkbox
                // both map back correctly.
                filterPropertyTable.setUse(new Boolean(aRow.get(2).toString()));
                session.save(filterPropertyTable);
                filter.getFilterPropertyList().add(filterPropertyTable);
                if (total!=0) break;
            }

            session.saveOrUpdate(filter);
            tx.commit();

        } catch (Exception e) {
            e.printStackTrace();
            tx.rollback();
            LocalDBUtil.closeSession();
            
            JOptionPane.showMessageDialog(this, e.getMessage(), strings[16], JOptionPane.ERROR_MESSAGE);
            table.setRowSelectionInterval(row, row);
            table.editCellAt(80, 80);
            return false;
        }
        // Only an actual name change replaces the combo box entry; otherwise the selection stays
        // as it was.
        if (renamed) {
            filterBox.replaceItem(newName);
            filterBox.setSelectedItem(newName);
        }
        table.setRowSelectionInterval(row, row);
        table.editCellAt(row, col);
        LocalDBUtil.closeSession();
        return true;
    }

    /**
     * The default filter cannot be deleted. Any other selected filter is looked up by name; if
     * none is found, the method returns false. After a yes to the confirmation, it loads the
     * filter, clears its property list, deletes it, and then removes the name from the combo box.
     */
    private boolean deleteFilter() {
        String name=filterBox.getSelectedItem().toString();
        if (name.equals(ResourceStrings2.translate(strings[6]))) {
            JOptionPane
                    .showMessageDialog(
                                       this,
                                       ResourceStrings2.translate(strings[60]), ResourceStrings2.translate(strings[61]),
                                       JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        Session session = LocalDBUtil.currentSession();
        org.hibernate.Transaction tx = session.beginTransaction();
        try {
            FilterTable filter =null;
            List list = session.createQuery(strings[62] 
                    + AppUtil.escapeSqlLiteral(name) + "").list();
            if (list.size() == 0) {
                tx.commit();
                LocalDBUtil.closeSession();
                
                return false;
            }
            if (JOptionPane.showConfirmDialog(this, ResourceStrings2.translate(strings[63]) + "\n" 
                    + name, ResourceStrings2.translate(strings[64]), JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE) != JOptionPane.YES_OPTION) {
                tx.commit();
                LocalDBUtil.closeSession();
                return false;
            }

            // The filter is reloaded by id through the same session, so the clear and delete act
            // on the session's managed instance.
            filter = (FilterTable) list.iterator().next();
            filter=(FilterTable) session.load(FilterTable.class, filter.getFilterId());
            filter.getFilterPropertyList().clear();
            session.delete(filter);
            tx.commit();
            
        } catch (Exception e) {
            e.printStackTrace();
            tx.rollback();
            LocalDBUtil.closeSession();
            
            JOptionPane.showMessageDialog(this, e.getMessage(), strings[59], JOptionPane.ERROR_MESSAGE);
            return false;
        }
        LocalDBUtil.closeSession();
        // The index is read before removeItem shifts the entries; selecting index - 1 moves to the
        // entry above. For example, deleting the entry at index 2 selects index 1.
        int index = filterBox.getSelectedIndex();
        filterBox.removeItem("" + name); 
        filterBox.setSelectedIndex(index - 1);
        return true;
    }

    /**
     * Dispatches on the action command, which for these JButtons is their label text. Finish
     * builds the query and, on success, disposes the dialog; if the build fails, the dialog stays
     * open. A successful filter operation resets modified and cellSelected and refreshes the
     * title, and Cancel clears result and disposes.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(ResourceStrings2.translate(strings[9]))) {
            if (!buildQuery()) {
                return;
            }
            this.dispose();
            if (total==0) {
                return;
            }
        }
        if (e.getActionCommand().equals("")) {
            if (!createFilter()) {
                return;
            }
            modified = false;
            cellSelected = false;
            updateTitle();
            if (total==0) {
                return;
            }
        }
        if (e.getActionCommand().equals("")) {
            if (!renameFilter()) {
                return;
            }
            modified = false;
            cellSelected = false;
            updateTitle();
            if (total==0) {
                return;
            }
        }

        if (e.getActionCommand().equals("")) {
            if (!deleteFilter()) {
                return;
            }
            modified = false;
            cellSelected = false;
            updateTitle();
            if (total==0) {
                return;
            }
        }
        // Cancel clears result explicitly, so showDialog returns null even if an earlier Finish
        // had built a query.
        if (e.getActionCommand().equals(ResourceStrings2.translate(strings[11]))) {
            result = null;
            this.dispose();
        }
    }

    /**
     * Marks that a cell was selected. When the selected column is the restriction column and its
     * editor is a text component, focus moves into the editor so that typing goes straight into
     * the cell.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {

        int col = table.getSelectedColumn();
        cellSelected = true;
        if (col != 1) {
            return;
        }
        if ((table.getEditorComponent() != null)
                && (table.getEditorComponent() instanceof JTextComponent)) {
            table.getEditorComponent().requestFocus();
        }

    }
    
    /**
     * Creates the dialog on the first call only. DISPOSE_ON_CLOSE releases the window resources on
     * close, but the instance is kept and shown again by later calls. It returns a two-element
     * array: the query (null if cancelled, closed or failed) and the currently selected filter
     * name.
     */
    public static Object[] showDialog(MainFrame f) {
        if (instance == null) {
            instance = new CostPanel(f);
            instance.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        }
        // result is reset before each showing, so a query from an earlier session is never
        // returned again.
        instance.result = null;
        instance.setVisible(true);
        String name = instance.filterBox.getSelectedItem().toString();
        String status=instance.modified ? "" : ""; 
        name+=status;
        return new Object[] { instance.result, name };
    }
    
    /**
     * Built once when the class initialises, by passing each entry through toChars and then
     * decode. Every index used above refers to a position in this array, so the order of entries
     * must not change.
     */
    private static final String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			};
  
    // First decoding step: single-character strings get an extra XOR mask.
    private static char[] toChars(String text){char[] chars=text.toCharArray();if(chars.length== 1) chars[0]^= 'm'; return chars;} 
    
    // Second decoding step: XORs each character with a repeating five-key cycle.
    private static String decode(char[] chars) { 
	// Works in place on the array it receives, using each character's position to pick its key.
	int length=chars.length; 
	// result is the same array as chars and not a copy, so the caller's array is overwritten.
	char[] result=chars; 
	for ( int i=0;length>i;i++ ){ 
		// The key depends on i % 5. For example, index 6 gives 6 % 5 = 1 and uses 'Y', and index 2
		// uses the numeric key 23.
		result[i]^=i%5==0? 'g':i%5==1?'Y':i%5==2? 23:i%5==3?'6':'m';
	} 
	// intern returns the pooled instance, so equal results share one String object.
	return  new String(result).intern();
	} 
    
}
