package galdavex.costos;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import galdavex.common.ProjectDBProperties;
import galdavex.common.db.local.SubcontractorTable;
import galdavex.common.db.project.BoqItemSubcontractorTable;

public class TableColumnSettings {

    private ProjectDBProperties settings = null;
    private BoqSubcontractorPanel tableHost = null;

    private Vector rowData = new Vector();
    private Vector columnData = new Vector();
    private int selectedRow = 0;
    private int selectedColumn = 0;
    private int autoResizeMode = 0;
    private boolean autoResizeEnabled = false;
    private boolean sortEnabled = false;
    private int rowHeight = 21;
    private String[] columnIdentifiers = null;
    private String[] columnOrder = null;

    public TableColumnSettings(ProjectDBProperties settings,
                               BoqSubcontractorPanel tableHost) {
        this.settings = settings;
        this.tableHost = tableHost;
        //Get stored values
        autoResizeEnabled = this.settings.getBooleanProperty(TableColumnSettings.AUTO_RESIZE_ENABLED);
        autoResizeMode = this.settings.getIntProperty(TableColumnSettings.AUTO_RESIZE_MODE);
        //Get Settings
        if (this.settings.getBooleanProperty(TableColumnSettings.AUTO_SORT_ENABLED)) {
            sortEnabled = true;
        }
        else {
            sortEnabled = false;
        } 
        rowHeight = this.settings.getIntProperty(TableColumnSettings.ROW_HEIGHT);
        //Prior operations to data initialization
        initColumns();
    }

    private void initColumns () {
        //Create set of column indentifiers
        columnIdentifiers = new String[tableHost.getFieldNames().length];
        columnOrder = new String[tableHost.getFieldNames().length];
        //Create columnIdentifiers array
        for (int nLoop = 0; nLoop < tableHost.getFieldNames().length; nLoop++) {
            if (nLoop < SubcontractorTable.FIELDS.length) {
                columnIdentifiers[nLoop] = SubcontractorTable.FIELDS[nLoop];
            }
            else {
                columnIdentifiers[nLoop] = BoqItemSubcontractorTable.FIELDS[nLoop - SubcontractorTable.FIELDS.length];
            }
        }
        //Get stored column order and sizes
        int columnOrderArray[] = settings.getIntArrayProperty(SUBCONTRACTOR_TABLE_COLUMN_ORDER);
        int columnSizeArray[] = settings.getIntArrayProperty(SUBCONTRACTOR_TABLE_COLUMN_SIZES);
        //Set up final arrays to hold the column objects
        TableColumn finalColumns[] = new TableColumn[columnOrderArray.length];
        //Adds to keep track of existing columns we add
        Vector existingIndentifiers = new Vector ();
        int index = 0;
        for (int nLoop = 0; nLoop < columnOrderArray.length; nLoop++) {
            //Create a new Column object that needs to be added
            finalColumns[nLoop] = new TableColumn (nLoop);
            String columnName = tableHost.getFieldNames()[columnOrderArray[nLoop]];
            finalColumns[nLoop].setHeaderValue(columnName);
            finalColumns[nLoop].setHeaderRenderer(tableHost.getCellRenderer());
            //Set Size and identifier
            finalColumns[nLoop].setPreferredWidth(columnSizeArray[nLoop]);
            finalColumns[nLoop].setIdentifier(columnIdentifiers[columnOrderArray[nLoop]]);
            //Set Gray Renderers for uneditable fields
            if (columnName.equals(ResourceStrings2.translate(READ_ONLY_COLUMN_LABELS[0])) ||
                columnName.equals(ResourceStrings2.translate(READ_ONLY_COLUMN_LABELS[1])) ||
                columnName.equals(ResourceStrings2.translate(READ_ONLY_COLUMN_LABELS[2])) ||
                columnName.equals(ResourceStrings2.translate(READ_ONLY_COLUMN_LABELS[3])) ||
                columnName.equals(ResourceStrings2.translate(READ_ONLY_COLUMN_LABELS[4])) ||
                columnName.equals(ResourceStrings2.translate(READ_ONLY_COLUMN_LABELS[5])) ||
                columnName.equals(ResourceStrings2.translate(READ_ONLY_COLUMN_LABELS[6]))) {
                finalColumns[nLoop].setCellRenderer(tableHost.createGrayRenderer());
            }
            //Add the column to it
            existingIndentifiers.add (columnIdentifiers[columnOrderArray[nLoop]]);
            //Put into column Order so we know which ones need to go at end of list
            columnOrder[index++] = columnIdentifiers[columnOrderArray[nLoop]];
            //Populate columnData
            columnData.add(finalColumns[nLoop]);
        }
        //Add the rest of the columns to column order - now we know what's already in there
        for (int nLoop = 0; nLoop < columnIdentifiers.length; nLoop++) {
            if (!existingIndentifiers.contains(columnIdentifiers[nLoop])) {
                columnOrder[index++] = columnIdentifiers[nLoop];
            }
        }
    }

    private void captureColumns() {
        //Get Enumeration of table columns
        Enumeration columns = tableHost.getTable().getTableHeader().getColumnModel().getColumns();
        columnData.clear();
        while (columns.hasMoreElements()) {
            TableColumn col = (TableColumn) columns.nextElement ();
            columnData.add (col);
        }
    }

    private void captureRows () {
        //Clear previous data
        rowData.clear();
        //Grab Vectors of Vector from TableModel
        DefaultTableModel model = tableHost.getModel();
        for (int nLoop = 0; nLoop < model.getRowCount(); nLoop++) {
            rowData.add (model.getDataVector().get(nLoop));
        }
    }

    public void captureState () {
        //grab min vars
        selectedRow = tableHost.getTable().getSelectedRow();
        selectedColumn =  tableHost.getTable().getSelectedColumn();
        autoResizeEnabled = tableHost.isSortDescending();
        autoResizeMode = tableHost.getSelectedColumn();
        sortEnabled = tableHost.isAutoResize();
        rowHeight = tableHost.getRowHeight();

        //get column Data
        captureColumns ();
        //get row Data
        captureRows ();
    }

    private void restoreColumns () {
        //Clear out all rows and columns
        tableHost.getModel().getDataVector().clear();
        //Enumeration of columns
        Enumeration columns = tableHost.getTable().getTableHeader().getColumnModel().getColumns();
        //Add columns to store vector
        Vector tempVector = new Vector ();
        while (columns.hasMoreElements()) {
           Object col = columns.nextElement();
           tempVector.add (col);
        }
        //Remove all of them from table
        for (int nLoop = 0; nLoop < tempVector.size(); nLoop++) {
            TableColumn col = (TableColumn)tempVector.get (nLoop);
            tableHost.getTable().getTableHeader().getColumnModel().removeColumn (col);
        }
        //Add back TableColumn Objects
        for (int nLoop = 0; nLoop < columnData.size(); nLoop++) {
            TableColumn col = (TableColumn)columnData.get (nLoop);
            tableHost.getTable().getColumnModel().addColumn (col);
        }
        //Set up column count
        tableHost.getModel().setColumnCount(columnData.size());
    }

    private void restoreRows () {
        //Add original Vectors back to the DefaultTableModel Vector
        for (int nLoop = 0; nLoop < rowData.size(); nLoop++) {
            Vector dataRow = (Vector) rowData.get(nLoop);
            tableHost.getModel().getDataVector().add(dataRow);
        }
        //Size table and set focus
        if (rowData.size() != 0) {
            if (selectedColumn != -1) {
                tableHost.getTable().setColumnSelectionInterval(
                        selectedColumn, selectedColumn);
                //Now also scroll the selected cell to visible
                Rectangle view = tableHost.getTable().getCellRect(selectedRow, selectedColumn, true);
                //Scroll it to makes it visible;
                tableHost.getTable().scrollRectToVisible(view);
            } else {
                //Now also scroll the selected cell to visible
                Rectangle view = tableHost.getTable().getCellRect(selectedRow, 0, true);
                //Scroll it to makes it visible;
                tableHost.getTable().scrollRectToVisible(view);
            }
            if (selectedRow != -1) {
                tableHost.getTable().setRowSelectionInterval(selectedRow, selectedRow);
            }
        }
    }

    public void applyState () {
        //Put the stored columns back into the table
        restoreColumns ();
        //Restore the table settings
        tableHost.setSortDescending (autoResizeEnabled);
        tableHost.setSelectedColumn (autoResizeMode);
        tableHost.setAutoResize(sortEnabled);
        tableHost.setRowHeight(rowHeight);
        tableHost.setColumnNames(columnOrder);

        //Grab rows and place them in the table
        restoreRows ();
    }

    public void saveSettings () {
        //Primitive containers need intializing
        ArrayList identifiers = new ArrayList (7);
        ArrayList widths = new ArrayList (7);

        //Loop through the column Data
        Enumeration keys = columnData.elements();
        while (keys.hasMoreElements()) {
            TableColumn col = (TableColumn) keys.nextElement();
            //Loop through the name values and find a match
            for (int nLoop = 0; nLoop < tableHost.getFieldNames().length;
                         nLoop++) {
                if (col.getHeaderValue().toString().equals(tableHost.getFieldNames()[nLoop])) {
                    identifiers.add(nLoop + "");
                    widths.add(col.getWidth() + "");
                    break;
                }
            }
        }
        //Take from String ArrayList put in int array
        int[] identifiersArray = new int[identifiers.size()];
        //Take from String ArrayList put in int array
        int[] widthsArray = new int[widths.size()];
        for (int nLoop3 = 0; nLoop3 < identifiers.size(); nLoop3++) {
            try {
                identifiersArray[nLoop3] = Integer.parseInt((String) identifiers.
                        get(nLoop3));
                widthsArray[nLoop3] = Integer.parseInt((String) widths.get(
                        nLoop3));
            }
            catch (Exception err) {
                err.printStackTrace();
            }
        }
        //Store values of column indices 
        settings.setIntArrayProperty(SUBCONTRACTOR_TABLE_COLUMN_ORDER, identifiersArray);
        settings.setIntArrayProperty(SUBCONTRACTOR_TABLE_COLUMN_SIZES, widthsArray);
        settings.setBooleanProperty(AUTO_RESIZE_ENABLED, autoResizeEnabled);
        settings.setIntProperty(AUTO_RESIZE_MODE, autoResizeMode);
        settings.setBooleanProperty(AUTO_SORT_ENABLED, sortEnabled);
        settings.setIntProperty(ROW_HEIGHT, rowHeight);
    }

    //Setting value initialization
    private static final String SUBCONTRACTOR_TABLE_COLUMN_ORDER;
    private static final String SUBCONTRACTOR_TABLE_COLUMN_SIZES;
    private static final String AUTO_RESIZE_ENABLED;
    private static final String AUTO_RESIZE_MODE;
    private static final String AUTO_SORT_ENABLED;
    private static final String ROW_HEIGHT;
    //Headers of the columns that get the gray renderer
    private static final String[] READ_ONLY_COLUMN_LABELS;

    static  {
        SUBCONTRACTOR_TABLE_COLUMN_SIZES = decodeString(decodeChars(""));
        String label1 = decodeString(decodeChars(""));
        String label4 = decodeString(decodeChars(""));
        String label7 = decodeString(decodeChars(""));
        String label5 = decodeString(decodeChars(""));
        String label2 = decodeString(decodeChars(""));
        String label3 = decodeString(decodeChars(""));
        SUBCONTRACTOR_TABLE_COLUMN_ORDER = decodeString(decodeChars(""));
        String label6 = decodeString(decodeChars(""));
        AUTO_SORT_ENABLED = decodeString(decodeChars(""));
        ROW_HEIGHT = decodeString(decodeChars(""));
        AUTO_RESIZE_ENABLED = decodeString(decodeChars(""));
        AUTO_RESIZE_MODE = decodeString(decodeChars(""));
        READ_ONLY_COLUMN_LABELS = new String[] {label1, label2, label3, label4, label5, label6, label7};
    }
    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 0x70;
        return ac;
    }

    private static String decodeString(char ac[]) {
        for(int i = 0; i < ac.length; i++)
            switch(i % 5) {
            case 0: // '\0'
                ac[i] ^= 51;
                break;

            case 1: // '\001'
                ac[i] ^= 29;
                break;

            case 2: // '\002'
                ac[i] ^= 13;
                break;

            case 3: // '\003'
                ac[i] ^= 14;
                break;

            default:
                ac[i] ^= 0x70;
                break;
        }

        return (new String(ac)).intern();
    }
}
