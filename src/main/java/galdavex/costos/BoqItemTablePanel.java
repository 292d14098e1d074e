/*
 * Holds a snapshot of a BoqItemPanel's columns, rows, selection and view settings for one project
 * tree node, and writes the column layout and settings to the project property store. The
 * constructor reads saved settings and builds the initial columns from saved field indices and
 * widths. loadFromPanel copies the panel's current state into this node's fields, applyToPanel
 * pushes those fields back into the panel, and saveProperties persists them. Six helper state
 * objects, one per detail subpanel, are driven in the same order inside each of those three steps.
 * applyToPanel replays whatever the last loadFromPanel or the constructor left in the fields.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import galdavex.common.ProjectDBProperties;
import galdavex.common.ProjectDBUtil;
import galdavex.common.db.project.BoqItemTable;

public class BoqItemTablePanel extends UserTreeNode {

    /**
     * Panel whose editor table and model this node reads from and writes back to; getOwner also
     * returns it.
     */
    BoqItemPanel tablePanel = null;
    private ProjectDBUtil projectDb = null;
    private StatusCellRenderer2 cellRenderer = null;
    private ProjectTreeNode parentPanel = null;
    /**
     * Row vectors taken from the panel's model by captureRows; they are the model's own row
     * objects, not copies.
     */
    private Vector rowData = new Vector(); //row data
    /**
     * TableColumn objects built by initColumns from saved settings and later replaced by
     * captureColumns; restoreColumns installs them and saveProperties derives indices and widths
     * from them.
     */
    private Vector columnList = new Vector(); //column data
    /**
     * Captured selection; -1 means nothing was selected, a case restoreRows checks before
     * selecting.
     */
    private int selectedRow = 0;
    private int selectedColumn = 0;
    /**
     * The four settings below are read in the constructor, refreshed by loadFromPanel, applied by
     * applyToPanel and written by saveProperties under the same property keys; 21 lasts only until
     * the constructor reads the stored row height setting.
     */
    private int intSetting = 0;
    private boolean boolSetting = false;
    private boolean flagSetting = false;
    private int countSetting = 21;
    /**
     * Filter text; it stays null until the first loadFromPanel, and applyToPanel passes that null
     * on to setFilterText.
     */
    private String savedString = null;
    /**
     * Every FIELDS name, with the saved visible columns first and the rest after them in FIELDS
     * order; only initColumns fills it.
     */
    private String fieldNames[] = new String[BoqItemTable.FIELDS.length];
    /**
     * Per-subpanel state holders, created in the constructor and each tied to one detail panel.
     */
    private ColumnLayoutState headerState = null;
    private TableStateStore footerState = null;
    private TableColumnSettings totalsState = null;
    private ColumnViewState filterState = null;
    private ColumnStateManager sortState = null;
    private ColumnLayoutManager layoutState = null;


/////////////////////////////////////////////////////////////////////////////////////////
//
// Constructor
//
/////////////////////////////////////////////////////////////////////////////////////////
    public BoqItemTablePanel(
                                MainFrame mainframe,
                                ProjectTreeNode prjTreeNode,
                                BoqItemPanel dbTablePanel
                             )

     {

        // The node label comes from translating encoded string 7 through ResourceStrings2.
        super(ResourceStrings2.translate(encodedStrings[7]), (byte) 68, false, false);


        //
        // Assign Table Panel
        //
        tablePanel = dbTablePanel;


        //
        // Assign Parent
        //
        parentPanel = prjTreeNode;

        icon = AppUtil.loadIcon(encodedStrings[6]);


        //
        // Fetch Database Utility Object for this project.
        //
        projectDb = parentPanel.getDbUtil();


        //
        // Fetch Default Values From Property DB
        //
        boolSetting = getProjectProperties().getBooleanProperty(encodedStrings[1]);
        // Every getProjectProperties call goes through projectDb, so these reads work only because
        // projectDb was taken from the parent node first.
        intSetting  = getProjectProperties().getIntProperty(encodedStrings[5]);

        // flagSetting ends true only when the stored flag is set and BoqItemPanel.bypassFlag is
        // clear; a stored true with bypass on gives false.
        if (getProjectProperties().getBooleanProperty(encodedStrings[3]))
        {
            flagSetting = true;

            if (BoqItemPanel.bypassFlag) {
                flagSetting = false;
            }
        }
        else
        {
            flagSetting = false;
        }

        countSetting = getProjectProperties().getIntProperty(encodedStrings[2]);


        //
        // Table state preservation
        //
        headerState = new ColumnLayoutState(projectDb.getProperties(), dbTablePanel.getDetailPanel().getLaborPanel());

        footerState = new TableStateStore(projectDb.getProperties(), dbTablePanel.getDetailPanel().getConsumablePanel());

        totalsState = new TableColumnSettings(projectDb.getProperties(), dbTablePanel.getDetailPanel().getSubcontractorPanel());

        filterState = new ColumnViewState(projectDb.getProperties(), dbTablePanel.getDetailPanel().getEquipmentPanel());

        sortState = new ColumnStateManager(projectDb.getProperties(), dbTablePanel.getDetailPanel().getMaterialsPanel());

        layoutState = new ColumnLayoutManager(projectDb.getProperties(), dbTablePanel.getDetailPanel().getAssemblyPanel());



        // The shared renderer must exist before initColumns, which assigns it to every column it
        // builds.
        cellRenderer = new StatusCellRenderer2( this, null );

        //
        // Initiate Columns
        //
        initColumns();
    }


/////////////////////////////////////////////////////////////////////////////////////////
//
// initColumns
//
/////////////////////////////////////////////////////////////////////////////////////////
    private void initColumns() {
        final boolean flag = BoqItemPanel.bypassFlag;
        int i = 0;

        // ai holds saved indices into FIELDS and the header names, and ai1 holds widths by the
        // same position; ai1 must be at least as long as ai, or the width lookup fails.
        int ai[] = getProjectProperties().getIntArrayProperty(encodedStrings[4]);
        int ai1[] = getProjectProperties().getIntArrayProperty(encodedStrings[0]);
        TableColumn atablecolumn[] = new TableColumn[ai.length];
        Vector vector = new Vector();
        int j = 0;

        for (i = 0; i < ai.length; i++) {
            // Column i gets model index i, the header at ai[i], and FIELDS[ai[i]] as identifier;
            // for ai {3,0} and ai1 {80,120}, column 0 shows header 3 at width 80 and column 1
            // shows header 0 at width 120.
            atablecolumn[i] = new TableColumn(i);
            atablecolumn[i].setHeaderValue(tablePanel.getHeaderNames()[ai[i]]);
            atablecolumn[i].setHeaderRenderer(tablePanel.getCellRenderer());
            atablecolumn[i].setPreferredWidth(ai1[i]);
            atablecolumn[i].setIdentifier(BoqItemTable.FIELDS[ai[i]]);
            atablecolumn[i].setCellRenderer(cellRenderer);
            vector.add(BoqItemTable.FIELDS[ai[i]]);
            fieldNames[j++] = BoqItemTable.FIELDS[ai[i]];
            columnList.add(atablecolumn[i]);

            // With bypassFlag set, only the first saved column is built.
            if (flag) {
                break;
            }

        }

        // Appends the fields not already placed, keeping FIELDS order; with five fields and ai
        // {3,0}, fieldNames becomes F3, F0, F1, F2, F4, and distinct saved indices make j end
        // exactly at FIELDS.length.
        for (i = 0; i < BoqItemTable.FIELDS.length; i++) {

            if (vector.contains(BoqItemTable.FIELDS[i]) == false) {
                fieldNames[j++] = BoqItemTable.FIELDS[i];
            }

            if (flag) {
                break;
            }

        }


    }

/////////////////////////////////////////////////////////////////////////////////////////
//
// captureColumns
//
/////////////////////////////////////////////////////////////////////////////////////////
    private void captureColumns() {
        final boolean flag = BoqItemPanel.bypassFlag;

        // Takes the editor's live columns in view order, so a user's reordering and resizing are
        // kept in the TableColumn objects themselves.
        Enumeration enumeration = tablePanel.createEditor().getTableHeader().getColumnModel().getColumns();
        // Clearing first keeps the columns from initColumns or an earlier capture from piling up.
        columnList.clear();

        TableColumn tablecolumn;
        while (enumeration.hasMoreElements()) {
            tablecolumn = (TableColumn)enumeration.nextElement();
            columnList.add(tablecolumn);

            if (flag) {
                break;
            }

        }

    }


/////////////////////////////////////////////////////////////////////////////////////////
//
// captureRows
//
/////////////////////////////////////////////////////////////////////////////////////////
    private void captureRows() {
        final boolean flag = BoqItemPanel.bypassFlag;

        Vector vector;
        // Cleared so that repeated captures do not duplicate rows.
        rowData.clear();

        DefaultTableModel tableModel = tablePanel.createTableModel();
        //
        // Preserve rowData
        //
        for (int i = 0; i < tableModel.getRowCount(); i++) {

            // Keeps the row vector itself; because restoreColumns clears only the outer data
            // vector, these rows survive to be re-added by restoreRows.
            vector = (Vector)tableModel.getDataVector().get(i);

            rowData.add(vector);

            if (flag) {
                break;
            }

        }
    }

    public StatusCellRenderer2 getCellRenderer() {
        return cellRenderer;
    }

/////////////////////////////////////////////////////////////////////////////////////////
//
// loadFromPanel
//
/////////////////////////////////////////////////////////////////////////////////////////
    public void loadFromPanel() {

        //
        // Preserve Selected Cell
        //
        selectedRow    = tablePanel.createEditor().getSelectedRow();
        // getSelectedColumn returns -1 when no column is selected.
        selectedColumn = tablePanel.createEditor().getSelectedColumn();
        //
        // Save filter data
        //
        boolSetting   = tablePanel.refreshColors();
        // These values are what applyToPanel hands back: refreshColors goes to setAscending, then
        // sort index, auto-resize and row height, and the filter text to setFilterText.
        intSetting    = tablePanel.getSortIndex();
        flagSetting   = tablePanel.isAutoResize();
        countSetting  = tablePanel.getRowHeight();
        savedString = tablePanel.getFilterText();

        //
        // Preserve Columns
        //
        captureColumns();

        captureRows();

        // The helpers capture in the same subpanel order they are created and restored in.
        headerState.saveState();
        footerState.captureState();
        totalsState.captureState();
        filterState.captureView();
        sortState.captureState();
        layoutState.captureSelection();



    }


/////////////////////////////////////////////////////////////////////////////////////////
//
// restoreColumns
//
/////////////////////////////////////////////////////////////////////////////////////////
    private void restoreColumns() {
        final boolean flag = BoqItemPanel.bypassFlag;

        // Empties the model's outer row list before the columns are rebuilt; the row vectors
        // themselves stay referenced from rowData.
        tablePanel.createTableModel().getDataVector().clear();


        // Columns are copied to a separate list first, so removal does not alter the column
        // collection while it is being enumerated.
        Vector vector = new Vector();
        Enumeration enumeration = tablePanel.createEditor().getTableHeader().getColumnModel().getColumns();
        while (enumeration.hasMoreElements()) {
            vector.add(enumeration.nextElement());
            if (flag) {
                break;
            }
        }

        int i = 0;
        // Removes each collected column; the ++i > 0 condition keeps looping until the size check
        // breaks out.
        do {
            if (i >= vector.size())
                break;
            TableColumn tablecolumn = (TableColumn)vector.get(i);
            tablePanel.createEditor().getTableHeader().getColumnModel().removeColumn(tablecolumn);
            if (flag) {
                break;
            }

        } while (++i > 0);
        // Re-adds the captured columns in captured order, each given this node's shared renderer
        // in place of any renderer it had.
        for (int j = 0; j < columnList.size(); j++)
        {
            TableColumn tablecolumn1 = (TableColumn)columnList.get(j);
            tablecolumn1.setCellRenderer(cellRenderer);
            tablePanel.createEditor().getColumnModel().addColumn(tablecolumn1);
            if (flag) {
                break;
            }

        }

        // The model's column count is set to match while the data vector is empty, so
        // setColumnCount has no rows to pad or trim and restored rows keep their captured length.
        tablePanel.createTableModel().setColumnCount(columnList.size());
    }


/////////////////////////////////////////////////////////////////////////////////////////
//
// restoreRows
//
/////////////////////////////////////////////////////////////////////////////////////////
    private void restoreRows() {
        final boolean flag = BoqItemPanel.bypassFlag;

        // Restore Rows
        int i=0;

        Vector vector;

        // Rows go straight into the data vector instead of through addRow, so the model fires no
        // insert events for them here.
        for(i = 0; i < rowData.size(); i++){

            vector = (Vector)rowData.get(i);

            tablePanel.createTableModel().getDataVector().add(vector);

            if(flag) {
                break;
            }

        }


        // Selection is restored only when rows were captured; with none, no row index is valid.
        if(rowData.size() != 0) {

            // A column of -1 means none was selected; the table then scrolls to column 0 of the
            // saved row.
            if(selectedColumn != -1) {

                tablePanel.createEditor().setColumnSelectionInterval(selectedColumn, selectedColumn);
                Rectangle rectangle = tablePanel.createEditor().getCellRect(selectedRow, selectedColumn, true);
                tablePanel.createEditor().scrollRectToVisible(rectangle);

            }
            else {

                Rectangle rectangle = tablePanel.createEditor().getCellRect(selectedRow, 0, true);
                tablePanel.createEditor().scrollRectToVisible(rectangle);

            }

            // Row selection is set only for a real index.
            if (selectedRow != -1) {
                tablePanel.createEditor().setRowSelectionInterval(selectedRow, selectedRow);
            }

        }

    }



/////////////////////////////////////////////////////////////////////////////////////////
//
// applyToPanel()
//
/////////////////////////////////////////////////////////////////////////////////////////
    public void applyToPanel() {


        //
        // Restore Columns
        //
        restoreColumns();


        // Restore filter data
        tablePanel.setFilterText(savedString);
        // restoreColumns has already run, emptying the data vector and installing the columns, so
        // restoreRows can refill rows against the new column layout.
        tablePanel.setAscending(boolSetting);
        tablePanel.setSortIndex(intSetting);
        tablePanel.setAutoResize(flagSetting);
        tablePanel.setRowHeight(countSetting);

        // Passes the field order from initColumns, since loadFromPanel never updates fieldNames.
        tablePanel.setFieldNames(fieldNames);

        restoreRows();

        // Helpers restore in the same order they captured.
        headerState.restoreState();
        footerState.applyState();
        totalsState.applyState();
        filterState.applyToView();
        sortState.restoreState();
        layoutState.applyToTable();



   }


/////////////////////////////////////////////////////////////////////////////////////////
//
// Save Properties
//
/////////////////////////////////////////////////////////////////////////////////////////
    public void saveProperties() {
        final boolean flag = BoqItemPanel.bypassFlag;

        int i = 0;
        // Parallel lists of header index and width, both kept as strings in column order; 7 is
        // only an initial capacity.
        ArrayList arraylist = new ArrayList(7);
        ArrayList arraylist1 = new ArrayList(7);
        Enumeration enumeration = columnList.elements();
        do {
            if (!enumeration.hasMoreElements())
                break;
            TableColumn tablecolumn = (TableColumn)enumeration.nextElement();
            // Recovers each column's field index by matching its header text against the header
            // names, first match winning; a column that matches no name is left out of both lists,
            // so the arrays can be shorter than columnList.
            for(int j = 0; j < tablePanel.getHeaderNames().length; j++)
            {
                if(tablecolumn.getHeaderValue().toString().equals(tablePanel.getHeaderNames()[j]))
                {
                    // For columns headed by names 2 and 0 at widths 80 and 120, the lists become
                    // {"2","0"} and {"80","120"}, which parse to ai {2,0} and ai1 {80,120}.
                    arraylist.add((new StringBuilder()).append(j).append("").toString());
                    arraylist1.add((new StringBuilder()).append(tablecolumn.getWidth()).append("").toString());
                    break;
                }
                if(flag)
                {
                    break;
                }
            }

        } while (!flag);
        int ai[] = new int[arraylist.size()];
        int ai1[] = new int[arraylist1.size()];
        int k = 0;
        do
        {
            if (k >= arraylist.size())
            {
                break;
            }
            // The strings were built from ints, so parsing normally succeeds; if it fails, the
            // trace is printed and that slot stays 0.
            try
            {
                ai[k] = Integer.parseInt((String)arraylist.get(k));
                ai1[k] = Integer.parseInt((String)arraylist1.get(k));
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            k++;

        } while (!flag);

        // Written under the same keys initColumns reads, so the next construction rebuilds these
        // columns in this order and at these widths.
        getProjectProperties().setIntArrayProperty (encodedStrings[4], ai);
        getProjectProperties().setIntArrayProperty (encodedStrings[0], ai1);

        //
        // Save Filter Data To Property DB
        //
        getProjectProperties().setBooleanProperty(encodedStrings[1], boolSetting);
        getProjectProperties().setIntProperty(encodedStrings[5], intSetting);
        getProjectProperties().setBooleanProperty(encodedStrings[3], flagSetting);
        getProjectProperties().setIntProperty(encodedStrings[2], countSetting);

        headerState.persistState();
        footerState.saveSettings();
        totalsState.saveSettings();
        filterState.saveProperties();
        sortState.saveSettings();
        layoutState.saveState();

    }

/////////////////////////////////////////////////////////////////////////////////////////
//
// getProjectProperties
//
/////////////////////////////////////////////////////////////////////////////////////////
    public ProjectDBProperties getProjectProperties() {
        // Fetched from projectDb on every call, so projectDb must be set before any call.
        return projectDb.getProperties();
    }


/////////////////////////////////////////////////////////////////////////////////////////
//
// getOwner
//
/////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public NodePanel getOwner() {
        return tablePanel;
    }


/////////////////////////////////////////////////////////////////////////////////////////
//
// createCellRenderer
//
/////////////////////////////////////////////////////////////////////////////////////////
    public DefaultTableCellRenderer createCellRenderer() {
        // Builds a new renderer on each call, separate from the shared one that getCellRenderer
        // returns.
        return new StatusCellRenderer2(this, null);
    }


/////////////////////////////////////////////////////////////////////////////////////////
//
//  Static Encoded Strings
//
/////////////////////////////////////////////////////////////////////////////////////////
    private static final String encodedStrings[] = {
        /*  0 */ decodeString(toCharBuffer("")),
        /*  1 */ decodeString(toCharBuffer("")),
        /*  2 */ decodeString(toCharBuffer("")),
        /*  3 */ decodeString(toCharBuffer("")),
        /*  4 */ decodeString(toCharBuffer("")),
        /*  5 */ decodeString(toCharBuffer("")),
        /*  6 */ decodeString(toCharBuffer("")),
        /*  7 */ decodeString(toCharBuffer(""))
    };


/////////////////////////////////////////////////////////////////////////////////////////
//
// Static function
//
/////////////////////////////////////////////////////////////////////////////////////////
    private static char[] toCharBuffer(String s)

     {

        // Encoded text for the static string table is turned into strings at class initialisation;
        // a one-character input is XORed with 0x32 here and again in decodeString, and other
        // inputs pass through unchanged.
        char ac[] = s.toCharArray();
        if (ac.length == 1)
            ac[0] ^= 0x32;
        return ac;

     }

/////////////////////////////////////////////////////////////////////////////////////////
//
// Static function
//
/////////////////////////////////////////////////////////////////////////////////////////
    private static String decodeString(char ac[])

     {

        int prime;
        // XORs each character with a key chosen by its position mod 5: 15, 55, 106, 28 and 50 for
        // remainders 0 to 4, so position 7 uses 106.
        for (int i = 0; i < (prime = ac.length); i++)
            switch (i % 5) {
            default:
                ac[i] ^= 0x32;
                break;
            case 4:
                prime = 50;
                ac[i] ^= prime;
                break;
            case 0: // '\017'
                prime = 15;
                ac[i] ^= prime;
                break;
            case 1: // '7'
                prime = 55;
                ac[i] ^= prime;
                break;
            case 2: // 'j'
                prime = 106;
                ac[i] ^= prime;
                break;
            case 3: // '\034'
                prime = 28;
                ac[i] ^= prime;
                break;
            }
        // Interned, so equal results share one String instance.
        return (new String(ac)).intern();

     }

}
