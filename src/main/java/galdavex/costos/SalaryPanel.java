/*
 * Shows a project's salary records in an eight-column Swing table and keeps it in step with a
 * Hibernate database. Every database method gets a session from sessionSource's DbUtil, begins a
 * transaction, commits or rolls back, and closes the session. The add, delete and paste actions
 * write to the database first and then call reloadTable, which rebuilds the model rows from a
 * query and restores the selection. Copy puts clones of the selected records on ClipboardHelper,
 * and paste saves them under new ids. sessionSource must be set before any database method runs.
 * When ReportPanel.suppressEvents is true, most loops stop after their first element.
 */
package galdavex.costos;

import com.jgoodies.looks.plastic.PlasticToolBarUI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.ToolBarUI;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import galdavex.common.DataFlavors;
import galdavex.common.db.project.SalaryTable;
import galdavex.common.db.project.SalaryTableList;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 *This class implements the salary tabbed pane
  *It will:
  * Provide the users the method to make entry and calculation of salary table values.
  * Provide support for selecting multiple salary tables and copy/paste
 *
 */
public class SalaryPanel extends JPanel implements ListSelectionListener, ActionListener{

    /**
     * Header labels, resolved once when the class loads. Position i is also the model index of
     * column i, so the array's eight entries fix the column count and must match the order of the
     * row vectors built in reloadTable.
     */
    public static final String columnNames[]= {
        ResourceStrings2.translate(unscramble(toScrambledChars(""))),
        ResourceStrings2.translate(unscramble(toScrambledChars(""))),
        ResourceStrings2.translate(unscramble(toScrambledChars(""))),
        ResourceStrings2.translate(unscramble(toScrambledChars(""))),
        ResourceStrings2.translate(unscramble(toScrambledChars(""))),
        ResourceStrings2.translate(unscramble(toScrambledChars(""))),
        ResourceStrings2.translate(unscramble(toScrambledChars(""))),
        ResourceStrings2.translate(unscramble(toScrambledChars("")))

        };

    /**
     * Table that supports lockReordering and unlockReordering, used by disableControls and
     * enableControls.
     */
    ReorderLockTable table=null;

    /**
     * Row storage for the table. Column 0 of each row holds the record's salary inc id, which
     * every lookup, delete and copy uses to find the database record.
     */
    SalaryTableModel tableModel=null;

    /**
     * Owning tab panel. Its dirty flag is cleared by resetState and by the multi-row delete path.
     */
    CostsTabPanel controller=null;

    /**
     * The add and print buttons use the same translated string for both action command and
     * tooltip, and actionPerformed dispatches by comparing against that translated text.
     */
    JButton addButton=null;
    JButton printButton=null;

    /**
     * Enabled only while the model holds at least one row; see reloadTable and enableControls.
     */
    JButton deleteButton=null;

    /**
     * Parent for dialogs and cursors, key for ClipboardHelper.getInstance, and route to the
     * desktop whose title and state are refreshed after changes.
     */
    MainFrame frame=null;

    /**
     * Project node that supplies DbUtil sessions and DbProperties. It stays null until
     * setSessionSource, reloadTable, showSelectionCount or pasteSalaries assigns it, so the
     * database methods need one of these called first.
     */
    ProjectTreeNode sessionSource=null;

    /**
     * Combo editor for the category column. addNewRow also reads its selected item as the category
     * of a new record.
     */
    ComboCellEditor categoryEditor=null;

    private TablePopupListener2 mouseHandler = null;

    /**
     * Chooses between the single-row and multi-row paths in copy and delete. resetState and the
     * multi-row delete set it back to false.
     */
    boolean editing=false;

    /**
     * Row selected after copy or delete when no row is selected, or when suppressEvents is set. It
     * starts at 0.
     */
    int defaultRow=0;

    /**
     *Constructs a new panel that will be displayed as a tabbed pane in the cost
     *project view.
     *
     */
    public SalaryPanel(MainFrame frame, CostsTabPanel controller) {
        super();
        setLayout(new BorderLayout());
        this.frame=frame;
        this.controller=controller;
        // buildUI runs after frame is assigned because it passes frame to AppUtil.applyLookAndFeel
        // when restoring the look and feel.
        buildUI();
    }

    /**
     * Creates the buttons, the table with its fixed columns and editors, and the right-aligned
     * toolbar, then attaches key, focus and mouse listeners. The column loop must finish before
     * the getColumn(n) calls below, which address columns by position.
     */
    private void buildUI() {

        // Read once here. If true, the column loop below stops after adding column 0.
        boolean loopFlag = ReportPanel.suppressEvents;

        JPanel salaryEntryPanel=new JPanel(new BorderLayout());

        JPanel controlPanel=new JPanel(new BorderLayout());

        // The icon path, command key and tooltip all come from encodedStrings entries, by index,
        // for each button.
        ImageIcon addIcon=AppUtil.loadIcon(encodedStrings[13]);
            addButton = new JButton(addIcon);

            addButton.setActionCommand(ResourceStrings2.translate(encodedStrings[7]));
            addButton.setToolTipText(ResourceStrings2.translate(encodedStrings[7]));
            addButton.setMnemonic('A');

            addButton.addActionListener(this);

        ImageIcon printIcon=AppUtil.loadIcon(encodedStrings[6]);
            printButton = new JButton(printIcon);

            printButton.setToolTipText(ResourceStrings2.translate(encodedStrings[10]));
            printButton.setActionCommand(ResourceStrings2.translate(encodedStrings[10]));
            printButton.setMnemonic('P');

            printButton.addActionListener(this);

        ImageIcon deleteIcon=AppUtil.loadIcon(encodedStrings[12]);
            deleteButton = new JButton(deleteIcon);

            deleteButton.setToolTipText(ResourceStrings2.translate(encodedStrings[11]));
            deleteButton.setActionCommand(ResourceStrings2.translate(encodedStrings[11]));
            deleteButton.setMnemonic('R');

            deleteButton.addActionListener(this);

        tableModel = new SalaryTableModel(this);

        table=new ReorderLockTable();

            // Turned off because the columns are built by hand below; otherwise setModel would
            // replace them and their headers, widths and editors with columns derived from the
            // model.
            table.setAutoCreateColumnsFromModel(false);

            table.setDragEnabled(false);

            table.setAutoscrolls(true);

            // This panel is the table's selection listener, but valueChanged does nothing.
            table.setSelectionListener(this);

            table.setModel(tableModel);

            // Starts in single selection. The copy and delete paths set single selection again
            // after working on a multi-row selection.
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

            table.setRowHeight(24);

        // Each TableColumn is built with model index i, and both its header value and identifier
        // are the translated name at i.
        TableColumn[] columns=new TableColumn[columnNames.length];

        //set up the category column for a combo box selector
        categoryEditor=new ComboCellEditor(this);

        for (int i=0;i<columnNames.length;i++) {
            columns[i]=   new TableColumn(i);
            columns[i].setHeaderValue(columnNames[i]);

            // This width is replaced by 40 at the end of buildUI.
            if (i==0)
                columns[i].setPreferredWidth(30);

            columns[i].setIdentifier(columnNames[i]);
            table.getColumnModel().addColumn(columns[i]);
            if (loopFlag){
                break;
            }
        }

        // Column 2 holds the translated category, edited through the combo box.
        table.getColumnModel().getColumn(2).setCellEditor(categoryEditor);

        //setup the employee salary column
        DefaultCellEditor ed= new DefaultCellEditor(new JFormattedTextField(DBFieldFormatUtil.createLocalizedDecimalFormat()));
        // Each numeric column gets its own DefaultCellEditor and JFormattedTextField, because one
        // editor owns one component and one edit state at a time.
        table.getColumnModel().getColumn(3).setCellEditor(ed);

        //setup the benefit factor column
        DefaultCellEditor ed2= new DefaultCellEditor(new JFormattedTextField(DBFieldFormatUtil.createLocalizedDecimalFormat()));
        table.getColumnModel().getColumn(4).setCellEditor(ed2);

        //setup the number of months column
        DefaultCellEditor ed3= new DefaultCellEditor(new JFormattedTextField(DBFieldFormatUtil.createLocalizedDecimalFormat()));
        table.getColumnModel().getColumn(5).setCellEditor(ed3);

        //setup the compensation column
        DefaultCellEditor ed4= new DefaultCellEditor(new JFormattedTextField(DBFieldFormatUtil.createLocalizedDecimalFormat()));
        table.getColumnModel().getColumn(6).setCellEditor(ed4);

        //setup the salary total column
        DefaultCellEditor ed5= new DefaultCellEditor(new JFormattedTextField(DBFieldFormatUtil.createLocalizedDecimalFormat()));
        table.getColumnModel().getColumn(7).setCellEditor(ed5);

        // encodedStrings[9] is the BorderLayout constraint for the scroll pane. The same entry
        // places salaryEntryPanel in this panel.
        salaryEntryPanel.add(new JScrollPane(table),encodedStrings[9]);


        ///////////////////////////////////////////////////////////////////
        //Toolbar
        ///////////////////////////////////////////////////////////////////

            JToolBar tools=new JToolBar();

            // A right-aligned FlowLayout lays the buttons out left to right as delete, print, add.
            tools.setLayout(new FlowLayout(FlowLayout.RIGHT));

            tools.setBorderPainted(true);
            tools.setRollover(true);
            tools.setFloatable(false);

            tools.add(deleteButton);
            tools.add(printButton);
            tools.add(addButton);

            // Switches the global look and feel to the class named in encodedStrings[5], builds a
            // Plastic toolbar UI while it is active, then restores the previous look and feel on
            // frame. Any exception is printed and building goes on with the toolbar's current UI.
            try{
                //temporarily switch the look and feel to build the toolbar UI
                String oldLF=AppUtil.getCurrentLookAndFeelName();
                javax.swing.UIManager.setLookAndFeel(encodedStrings[5]);
                tools.setUI((ToolBarUI)PlasticToolBarUI.createUI(tools));
                //set the new look and feel back to the old l&f
                AppUtil.applyLookAndFeel(frame, oldLF, false);
            }catch (Exception exc) {
                exc.printStackTrace();
            }
            //add the toolbar to the control panel
            controlPanel.add(tools);


        // encodedStrings[9] and encodedStrings[8] are BorderLayout constraints for the table area
        // and the toolbar area.
        add(salaryEntryPanel,encodedStrings[9]);
        add(controlPanel,encodedStrings[8]);

        table.setDragEnabled(false);
        // Header dragging is disabled, so each view column stays at the model index given in the
        // loop above.
        table.getTableHeader().setReorderingAllowed(false);

        // Sets final widths for the id, description, category and compensation columns. The rest
        // keep their defaults under AUTO_RESIZE_ALL_COLUMNS.
        table.getColumnModel().getColumn(0).setPreferredWidth(40);
        table.getColumnModel().getColumn(1).setPreferredWidth(250);
        table.getColumnModel().getColumn(2).setPreferredWidth(160);
        table.getColumnModel().getColumn(6).setPreferredWidth(120);

        addListeners();

        // The popup listener gets this panel in both of its arguments.
        mouseHandler = new TablePopupListener2(this, this);

		table.addMouseListener(mouseHandler);
    }

    /**
     * Attaches the row-selection key listener and the editor focus listener. Each is created with
     * this panel.
     */
    private void addListeners() {
        //Add the custom key listener for row selection

            CtrlSelectionKeyListener keyListener=new CtrlSelectionKeyListener(this);
            table.addKeyListener(keyListener);

        //Add the custom focus listener

            EditorFocusListener3 focusListener=new EditorFocusListener3(this);
            table.addFocusListener(focusListener);

    }


    /**
     * Clears the controller's dirty flag and leaves multi-row mode, so the next copy or delete
     * uses the single-row path.
     */
    public void resetState() {
        controller.clearDirty();
        editing=false;
    }

    public void setSessionSource(ProjectTreeNode source) {
        this.sessionSource=source;
    }


    /**
     * Sums getTotal over every record returned by the query in encodedStrings[2], the same query
     * reloadTable uses. It then shows the formatted sum in the desktop's detail area and returns
     * it. If the query fails, the error is printed and the sum gathered so far is shown and
     * returned.
     */
    public BigDecimal computeTotal() {
        boolean loopFlag=ReportPanel.suppressEvents;
        BigDecimal total=new BigDecimal("");

        Session session=sessionSource.getDbUtil().currentSession();
        Transaction tx=session.beginTransaction();

        try {

            Query q=session.createQuery(encodedStrings[2]);

            List tables=q.list();
            Iterator iter=tables.iterator();

            while (iter.hasNext()) {
            SalaryTable newTable=(SalaryTable) iter.next();
                total=total.add(newTable.getTotal());
                if (loopFlag) break;
            }

            tx.commit();

        }catch(Exception ex) {
            tx.rollback();
            ex.printStackTrace();
        }//end try-catch block


        // Closed after both commit and rollback, so each call opens and releases its own session.
        sessionSource.getDbUtil().closeSession();
        //now format and display the total
        Object totalFormat=DBFieldFormatUtil.scaleAndFormatCurrency(total);
        // The detail text is the translated label, then the separator in encodedStrings[3], then
        // the formatted total.
        frame.getDesktop().getExtraSource().setDetail(ResourceStrings2.translate(encodedStrings[4])+encodedStrings[3]+totalFormat);
        return total;

    }



    /**
     * Rebuilds every model row from the database for source, remembers it as sessionSource, picks
     * a row to select, and sets the delete and print buttons to match the row count.
     */
    public void reloadTable(ProjectTreeNode source) {
        boolean loopFlag=ReportPanel.suppressEvents;
        // Clamps the old selection to the old data. For example, selRow 5 with 5 rows becomes 4.
        int selRow = table.getSelectedRow();
        if(selRow>=tableModel.getDataVector().size()) {
            selRow=tableModel.getDataVector().size()-1;
        }

        this.sessionSource=source;

        // Old rows are dropped before loading, so a failed query leaves the table empty rather
        // than stale.
        tableModel.getDataVector().clear();

        Session session=source.getDbUtil().currentSession();
        Transaction tx1=session.beginTransaction();

        try {

            //first load the data into the data vector;
            Query q=session.createQuery(encodedStrings[2]);

            List tables=q.list();
            Iterator iter=tables.iterator();

            //create a row vector to hold the data
            //the data vector is placed in the tableModel
            int rowCount=0;

            while (iter.hasNext()) {

                SalaryTable newTable=(SalaryTable) iter.next();

                //register the compensation category names
                newTable.addCompensationCategoryName(encodedStrings[19]);
                // Both compensation category names are registered on each record before its values
                // are read into the row.
                newTable.addCompensationCategoryName(encodedStrings[20]);

                Vector rowVector=new Vector();

                // The order must match columnNames: id, description, translated category, salary,
                // factor, months, compensation, total. Column 0 is read back as the lookup id
                // elsewhere.
                rowVector.add(newTable.getSalaryIncId());
                rowVector.add(newTable.getDescription());
                rowVector.add(ResourceStrings2.translate(newTable.getCategory()));
                rowVector.add(newTable.getSalary());
                rowVector.add(newTable.getFactor());
                rowVector.add(newTable.getMonths());
                rowVector.add(newTable.getCompensation());
                rowVector.add(newTable.getTotal());

                tableModel.getRowVector().add(rowVector);
                rowCount++;

                if(loopFlag) break;
            }
            // Selection after the reload: one row selects 0, none selects -1, a selRow equal to
            // the row count moves to the last row, and no selection with rows present selects 0.
            // Otherwise the previous index stays. For example, 3 rows and selRow -1 give 0.
            if(rowCount==1) {
                selRow=0;
            }else if(rowCount==0) {
                selRow=-1;
            }else if(selRow==table.getRowCount()) {
                selRow=table.getRowCount()-1;
            }else if(selRow==-1&&rowCount>0) {
                selRow=0;
            }
            tx1.commit();

        }catch(Exception ex) {
            tx1.rollback();
            ex.printStackTrace();
        }//end try-catch block

        //close the database session
        source.getDbUtil().closeSession();

            if (tableModel.getDataVector().size()==0) {
                deleteButton.setEnabled(false);
                printButton.setEnabled(false);
            }

            // Rows were written straight into the model's vectors, so the table's UI is rebuilt to
            // show them.
            table.updateUI();

            // A selection is set only when a row was chosen above. -1 leaves the table unselected.
            if(selRow!=-1)
                table.setRowSelectionInterval(selRow,selRow);

            // Sets the final button state from the row count, re-enabling delete and print after a
            // reload that finds rows.
            if ( tableModel.getRowCount()==0) {
                deleteButton.setEnabled(false);
                printButton.setEnabled(false);
            }else {
                deleteButton.setEnabled(true);
                printButton.setEnabled(true);
            }

    }



    public ReorderLockTable getTable() {
        return table;
    }

    /**
     * Returned as DefaultTableModel, so callers see the base model type.
     */
    public DefaultTableModel getTableModel() {
        return tableModel;
    }

    /**
     * Looks up the selected row's record by appending column 0's id to the query prefix in
     * encodedStrings[1], takes the first result and returns its clone rather than the
     * session-bound instance. It returns null with no selection. On a failed lookup it prints the
     * error and returns null.
     */
    private SalaryTable getSelectedTable() {
        SalaryTable selectedSalary=null;

        //Get the currently selected row, this will be a index from 0 to row count
        int selRow=table.getSelectedRow();
        if(selRow==-1){
            return null;
        }

        //create a hibernate source for the table data
        Session session=sessionSource.getDbUtil().currentSession();
        Transaction tx=session.beginTransaction();

        //create a query to iterate through the hibernate source
        try {
            //Get the requested table record from the database
            Query q=session.createQuery(encodedStrings[1]+tableModel.getValueAt(selRow,0));
            Iterator iter=q.iterate();
            selectedSalary=(SalaryTable)iter.next();

            selectedSalary = (SalaryTable) selectedSalary.clone();

            tx.commit();

        }catch(Exception ex) {
            tx.rollback();
            ex.printStackTrace();
        }//end try-catch block

        //close the hibernate source
        sessionSource.getDbUtil().closeSession();

        return selectedSalary;
    }



    /**
     * Returns clones of the records for all selected rows, in selection order. An empty list comes
     * back when nothing is selected. If any lookup fails, the empty list built at the start is
     * returned, since retList is replaced only after the loop.
     */
    private SalaryTableList getSelectedTables() {
        boolean loopFlag=ReportPanel.suppressEvents;
        SalaryTableList retList=new SalaryTableList (new SalaryTable[0]);

        //Get the currently selected rows, this will be a index from 0 to row count
        int[] selRows=table.getSelectedRows();
        if(selRows.length==0){
            return retList;
        }

        //create a hibernate source for the table data
        Session session=sessionSource.getDbUtil().currentSession();
        Transaction tx=session.beginTransaction();

        //create a query to iterate through the hibernate source
        try {
            // Sized to the selection. When suppressEvents stops the loop early, only slot 0 is
            // filled.
            SalaryTable[] tableArray=new SalaryTable[selRows.length];

            for (int i=0;i<selRows.length;i++) {
                //Get the requested table record from the database
                Query q=session.createQuery(encodedStrings[1]+tableModel.getValueAt(selRows[i],0));
                Iterator iter=q.iterate();

                SalaryTable table=(SalaryTable)iter.next();
                table=(SalaryTable)table.clone();
                tableArray[i]=table;
                if(loopFlag) break;

            }
            retList=new SalaryTableList (tableArray);

            tx.commit();

        }catch(Exception ex) {
            tx.rollback();
            ex.printStackTrace();
        }//end try-catch block

        //close the hibernate source
        sessionSource.getDbUtil().closeSession();

        return retList;
    }




    /**
     * Copy action. In single-row mode it puts the selected record, or null, on the clipboard and
     * returns. Otherwise it copies all selected rows as a SalaryTableList, collapses the
     * selection, leaves multi-row mode and reports how many were copied. With suppressEvents set,
     * the single-row copy is followed by the list copy.
     */
    public void showSelectionCount(ProjectTreeNode source) {
        boolean loopFlag=ReportPanel.suppressEvents;
        this.sessionSource=source;

        if (!editing) {

            SalaryTable selectedTable=getSelectedTable();

            ClipboardHelper.getInstance(frame).setContents(selectedTable);

            if(!loopFlag) return;
        }


        SalaryTableList selectedTables=getSelectedTables();

        ClipboardHelper.getInstance(frame).setContents(selectedTables);

        //reset the table selection mode to single selection
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // getSelectedRow gives the lowest selected index, so this collapses a multi-row selection
        // to that row. For example, rows 2 to 5 become row 2.
        int selRow=table.getSelectedRow();
        if (selRow!=-1) {
            table.setRowSelectionInterval(selRow,selRow );
            if(loopFlag) {
                table.setRowSelectionInterval(defaultRow,defaultRow );
            }
        }
        else {

            table.setRowSelectionInterval(defaultRow,defaultRow );
        }
        resetState();

        Rectangle cellRect = table.getCellRect(selRow, table.getSelectedColumn(), true);
        table.scrollRectToVisible(cellRect);

            // The count is the length of the copied array, so it equals the number of selected
            // rows unless suppressEvents cut the loop short.
            int totalSelected=selectedTables.getSalarys().length;

            JOptionPane.showMessageDialog(frame, totalSelected+" "+ResourceStrings2.translate(encodedStrings[17]),ResourceStrings2.translate(encodedStrings[18]),JOptionPane.INFORMATION_MESSAGE);

    }


    /**
     * Paste action. It saves the clipboard's salary record or list under new ids, reloads, selects
     * the last row and opens its description cell for editing. A single-record flavour whose
     * contents are not a SalaryTable returns without reloading. A failed save rolls back and
     * returns before the reload.
     */
    public void pasteSalaries(ProjectTreeNode source) {
        boolean loopFlag=ReportPanel.suppressEvents;
        this.sessionSource=source;

        Object contents=ClipboardHelper.getInstance(frame).getContents();

        if(ClipboardHelper.getInstance(frame).isFlavorAvailable(DataFlavors.salaryDataFlavor)){
            SalaryTable table=null;

            if(contents instanceof SalaryTable) {
                table=(SalaryTable)contents;
            }else {
                return;
            }

            //create a hibernate table data source
            Session session=sessionSource.getDbUtil().currentSession();
            Transaction tx=session.beginTransaction();

            //create a hibernate query to iterate through the hibernate table source
            try {

                //compute the next salary inc id
                Query q=session.createQuery(encodedStrings[14]);
                Iterator iter=q.iterate();
                Integer max=(Integer)iter.next();
                long newId=max.longValue()+1;
                table.setSalaryIncId(new Long(newId));

                session.save(table);

                tx.commit();

            }catch(Exception ex) {
                tx.rollback();
                ex.printStackTrace();
                sessionSource.getDbUtil().closeSession();
                return;
            }//end try-catch block

            //close the hibernate table data source
            sessionSource.getDbUtil().closeSession();
        }

        else if(ClipboardHelper.getInstance(frame).isFlavorAvailable(DataFlavors.salaryListDataFlavor)){
            SalaryTableList table=(SalaryTableList)contents;

            //create a hibernate table data source
            Session session=sessionSource.getDbUtil().currentSession();
            Transaction tx=session.beginTransaction();

            //create a hibernate query to iterate through the hibernate table source
            try {
                SalaryTable[] tables=table.getSalarys();

                // The maximum is read again before each save in the list.
                for(int i=0;i<tables.length;i++) {

                    //compute the next salary inc id
                    Query q=session.createQuery(encodedStrings[14]);
                    Iterator iter=q.iterate();
                    Integer max=(Integer)iter.next();
                    long newId=max.longValue()+1;
                    tables[i].setSalaryIncId(new Long(newId));

                    session.save(tables[i]);

            if(loopFlag) break;
                }//end for loop

            }catch(Exception ex) {
                tx.rollback();
                ex.printStackTrace();
                sessionSource.getDbUtil().closeSession();
                return;
            }

            //close the hibernate table data source
            sessionSource.getDbUtil().closeSession();

        }

        // This runs even when neither salary flavour is on the clipboard, so the table is still
        // refreshed and the last row put into edit.
        reloadTable(sessionSource);

            // rowCount - 1 selects the newest row, since pasted records take the highest ids.
            int selRow=tableModel.getRowCount() - 1;

            //Get an integer containing the total rows in the table and use it to set the selection to the last index.
            table.setRowSelectionInterval(selRow, selRow);

            //Ensure a row is selected prior to attempting to open the cell editor
            if (selRow!=-1) {
                //Start the editor working on the cell.
                table.editCellAt(selRow, 1);
            }

            //Get the component that does the editing
            if (table.getEditorComponent() instanceof javax.swing.text.JTextComponent) {

            javax.swing.text.JTextComponent renderer=(javax.swing.text.JTextComponent)table.getEditorComponent();
                //request focus and set the cursor position.
                renderer.requestFocus();

                // The caret is made visible after focus so the user can type into the description
                // at once.
                if (selRow!=-1)
                renderer.getCaret().setVisible(true);
            }

        Rectangle cellRect = table.getCellRect(selRow, table.getSelectedColumn(), true);
        table.scrollRectToVisible(cellRect);

            // Marks the project as database-backed, then refreshes the desktop title and state so
            // the change shows.
            sessionSource.setDbBacked(true);
            frame.getDesktop().getExtraSource().updateTitle();
            frame.getDesktop().getExtraSource().stateChanged(null);
    }


    /**
     * Inserts one record with an empty description, the combo's current category, the project's
     * default factor and the next id. The caller reloads the table afterwards.
     */
    private void addNewRow() {

        //create a new table entry record
        SalaryTable st=new SalaryTable();

        //set the description to a empty string
        st.setDescription("");

        //get the currently selected combo box value and set st's category
        //Translate the category name to the database stored value
        String selCategory=ResourceStrings2.findKey(categoryEditor.getComboBox().getSelectedItem().toString(),encodedStrings[15]);
        st.setCategory(selCategory);

        //set the initial salary
        st.setSalary(new BigDecimal(""));

        //set the salary table factor to the stored value
        String factor= sessionSource.getDbProperties().getProperty(encodedStrings[16]);
        st.setFactor(new BigDecimal(factor));

        //set the initial months
        st.setMonths(new BigDecimal(""));

        Session session=sessionSource.getDbUtil().currentSession();
        Transaction tx=session.beginTransaction();

        try {

            //compute the next salary inc id
            Query q=session.createQuery(encodedStrings[14]);
            Iterator iter=q.iterate();
            Integer max=(Integer)iter.next();
            long newId=max.longValue()+1;
            // Same id rule as paste: current maximum plus one.
            st.setSalaryIncId(new Long(newId));

            session.save(st);

            tx.commit();

        }catch(Exception ex) {
            tx.rollback();
            ex.printStackTrace();
        }

        //close the hibernate table data source
        sessionSource.getDbUtil().closeSession();
    }


    /**
     * Deletes the record for every selected row in one transaction, then gives the remaining
     * records consecutive ids from 1 in the order the query in encodedStrings[0] returns them. For
     * example, if ids 1, 2, 3, 4 remain as 1, 3, 4 after deleting 2, they become 1, 2, 3. The wait
     * cursor is reset on both success and failure.
     */
    private void deleteSelectedRows() {
        boolean loopFlag=ReportPanel.suppressEvents;

        int[] selRows=table.getSelectedRows();

            AppUtil.setWaitCursor(frame);

        Session session=this.sessionSource.getDbUtil().currentSession();
        Transaction tx=session.beginTransaction();

        try {

            //Get the requested table record from the database
            for (int i=0;i<selRows.length;i++){
                Query q=session.createQuery(encodedStrings[1]+tableModel.getValueAt(selRows[i],0));
                Iterator iter=q.iterate();
                SalaryTable table=(SalaryTable)iter.next();
                session.delete(table);
            if(loopFlag) break;
            }

            //update the table salary increase IDs
            Query q=session.createQuery(encodedStrings[0]);
            Iterator iter=q.iterate();

            int sIncId=0;

            while(iter.hasNext()) {
                SalaryTable table=(SalaryTable)iter.next();
                sIncId++;
                table.setSalaryIncId(new Long(sIncId));
                session.update(table);
                if(loopFlag) break;
            }

            tx.commit();

        AppUtil.setDefaultCursor(frame);

        }catch(Exception ex) {
            tx.rollback();
            ex.printStackTrace();

        AppUtil.setDefaultCursor(frame);


            //close the hibernate source
            sessionSource.getDbUtil().closeSession();
        }//end try-catch block


        //close the hibernate source
        sessionSource.getDbUtil().closeSession();


    }


    /**
     * Single-row delete with the same renumbering as deleteSelectedRows. It does nothing when no
     * row is selected, and in multi-row mode it hands off to deleteSelectedRows.
     */
    private void deleteRow() {
        boolean loopFlag=ReportPanel.suppressEvents;

        int selRow=table.getSelectedRow();
        if(selRow==-1)
            return;

        if (editing) {
            deleteSelectedRows();
            return;
        }

        Session session=this.sessionSource.getDbUtil().currentSession();
        Transaction tx=session.beginTransaction();

        try {
            //Get the requested table record from the database
            Query q=session.createQuery(encodedStrings[1]+tableModel.getValueAt(selRow,0));
            Iterator iter=q.iterate();

            SalaryTable table=(SalaryTable)iter.next();
            session.delete(table);

            //update the table salary increase IDs
            q=session.createQuery(encodedStrings[0]);
            iter=q.iterate();

            int sIncId=0;
            while(iter.hasNext()) {
                table=(SalaryTable)iter.next();
                sIncId++;
                table.setSalaryIncId(new Long(sIncId));
                session.update(table);
                if(loopFlag) break;
            }


            tx.commit();

        }catch(Exception ex) {
            tx.rollback();
            ex.printStackTrace();
        }//end try-catch block

        //close the hibernate source
        sessionSource.getDbUtil().closeSession();
    }



    /**
     * Required by ListSelectionListener. Selection changes cause no action here.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
    }


    /**
     * Dispatches on the button's action command, comparing it with the translated add, delete and
     * print strings. Each branch returns when it finishes, unless suppressEvents is set, in which
     * case the later checks also run.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        boolean loopFlag=ReportPanel.suppressEvents;

        if (e.getActionCommand().toString().equals(ResourceStrings2.translate(encodedStrings[7]))){

            // The database insert comes first, then the reload, so the new row is in the model
            // before the last row is selected and edited.
            addNewRow();

            reloadTable(sessionSource);

                //Check to see how many rows are currently in the table.
                int selRow=tableModel.getRowCount() - 1;

                //Get an integer containing the total rows in the table and use it to set the selection to the last index.
                table.setRowSelectionInterval(selRow, selRow);

                //Ensure a row is selected prior to attempting to open the cell editor
                if (selRow!=-1) {
                    //Start the editor working on the cell.
                    table.editCellAt(selRow, 1);
                }

                //Get the component that does the editing
                if (table.getEditorComponent() instanceof javax.swing.text.JTextComponent) {

                javax.swing.text.JTextComponent renderer=(javax.swing.text.JTextComponent)table.getEditorComponent();
                    //request focus and set the cursor position.
                    renderer.requestFocus();

                    if (selRow!=-1)
                    renderer.getCaret().setVisible(true);
                }


            Rectangle cellRect = table.getCellRect(selRow, table.getSelectedColumn(), true);
            table.scrollRectToVisible(cellRect);

                sessionSource.setDbBacked(true);
                frame.getDesktop().getExtraSource().updateTitle();
                frame.getDesktop().getExtraSource().stateChanged(null);
                if(!loopFlag) return;
        }

        if (e.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[11]))){

            // Single-row delete asks for confirmation, showing the selected row's id and
            // description. The table is reloaded only when the user answers yes.
            if(!editing){
                int n = JOptionPane.showConfirmDialog(
                    frame,
                    ResourceStrings2.translate(encodedStrings[24])+"\n"+tableModel.getValueAt(table.getSelectedRow(),0).toString()+encodedStrings[23] + tableModel.getValueAt(table.getSelectedRow(),1).toString(),
                    ResourceStrings2.translate(encodedStrings[26]),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE);

                if(n==JOptionPane.YES_OPTION){

                    deleteRow();

                    reloadTable(sessionSource);

                    sessionSource.setDbBacked(true);
                    frame.getDesktop().getExtraSource().updateTitle();
                    frame.getDesktop().getExtraSource().stateChanged(null);

                }
                if(!loopFlag) return;
            }

            // Multi-row delete. Leaving multi-row mode before the dialog means the table's state
            // is the same whatever the answer.
            int[] selRows=table.getSelectedRows();
            if(selRows.length==0)
                return;
            editing=false;

            int n = JOptionPane.showConfirmDialog(
                frame,
                ResourceStrings2.translate(encodedStrings[25])+" "+ selRows.length+" "+ResourceStrings2.translate(encodedStrings[21]),
                ResourceStrings2.translate(encodedStrings[22]),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);

            // On either answer, the table is reloaded and the controller regains focus with a
            // clean dirty flag. Only yes deletes anything.
            if(n==JOptionPane.YES_OPTION){
                deleteSelectedRows();

                reloadTable(sessionSource);

                sessionSource.setDbBacked(true);
                controller.onFocus();
                controller.clearDirty();
                frame.getDesktop().getExtraSource().updateTitle();
                frame.getDesktop().getExtraSource().stateChanged(null);
            }else {

            reloadTable(sessionSource);
            controller.onFocus();
            controller.clearDirty();
            frame.getDesktop().getExtraSource().updateTitle();
            frame.getDesktop().getExtraSource().stateChanged(null);
            }

            //reset the table selection mode to single selection
            int selRow=table.getSelectedRow();

            // Restores single selection and collapses to the lowest selected row, or to defaultRow
            // when none is selected.
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            if (selRow!=-1) {
                table.setRowSelectionInterval(selRow, selRow);
                if(loopFlag){
                    table.setRowSelectionInterval(defaultRow, defaultRow);
                }
            }
            else {
                table.setRowSelectionInterval(defaultRow, defaultRow);
            }
            controller.onFocus();


            Rectangle cellRect = table.getCellRect(selRow, table.getSelectedColumn(), true);
            table.scrollRectToVisible(cellRect);
            if(!loopFlag) return;
        }

        // Builds the salary cost report from the desktop's category source plus this table and
        // model, then opens a preview. Failures are printed only.
        if (e.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[10]))){

            ReportDefinition report=new SalaryCostReport(frame.getDesktop().getCategorySource(), table, tableModel);
            try {
                ReportPreviewFrame.show(frame, report.createReport());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }



    /**
     * Reordering is unlocked and add is always enabled. Delete and print are enabled only when the
     * model has rows.
     */
    public void enableControls() {

        table.unlockReordering();

        if (tableModel.getDataVector().size()!=0) {
            deleteButton.setEnabled(true);
            printButton.setEnabled(true);
        }
        addButton.setEnabled(true);

    }

    /**
     * Locks reordering and disables all three buttons regardless of row count. When rows exist,
     * cell (0,0) is first put into edit.
     */
    public void disableControls() {

        if (table.getModel().getRowCount()!=0) {
            table.editCellAt(0,0);
        }

        table.lockReordering();

        addButton.setEnabled(false);
        printButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }
    
	
	/**
	 * Text used by this panel, resolved once when the class loads. By index: 0 is the renumbering
	 * query, 1 the by-id query prefix, 2 the full-list query, 14 the maximum-id query, 5 the
	 * look-and-feel class, 8 and 9 layout constraints, and 16 the factor property. The others are
	 * icons, commands and dialog text.
	 */
	private static final String[] encodedStrings = {
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars("")),
		 unscramble(toScrambledChars(""))
    };

    /**
     * Returns the string's characters as an array. Only a one-character string has its character
     * XORed with ']'. Empty and longer strings come back unchanged.
     */
    private static char[] toScrambledChars(String s) {

       char[] charArray = s.toCharArray();

       //for a one character string we scramble the character
       if (charArray.length == 1) {
           //scramble by bitwise XOR the character
           charArray[0]  ^= ']';
       }

       return charArray;

   }

/**
 * XORs each character in place with a key chosen by position modulo 5: 10, 'z', 2, 'z', then ']'.
 * For example, index 7 gives 7 % 5 = 2, so key 2. Because XOR is its own inverse, applying the
 * same keys twice restores the input.
 */
private static String unscramble(char[] rawCharArray) {

       int rawCharArrayLength = rawCharArray.length;
       char[] rawCharArrayAlias = rawCharArray;

       for (int loopIndex=0;loopIndex < rawCharArrayLength;loopIndex++) {

           char rawChar = rawCharArrayAlias[loopIndex];
           int key;
           int mod = loopIndex % 5;

           switch (mod) {
           case 0: key = 10; break;
               case 1: key = 'z'; break;
               case 2: key = 2; break;
               case 3: key = 'z'; break;
               default:key=']';
           }

           char unscrambledChar = (char)(rawChar ^ key);

           // The caller's array is overwritten, since the alias refers to the same array.
           rawCharArrayAlias[loopIndex]=unscrambledChar;
       }

       // Interning returns the pooled instance, so equal results share one String object.
       return new String(rawCharArrayAlias).intern();

   }

}
