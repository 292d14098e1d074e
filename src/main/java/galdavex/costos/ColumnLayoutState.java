/*
 * Saves and restores the layout of the labor table held by a LaborCollection: column order and
 * widths, sort column and direction, auto-resize and row height. The constructor reads these from
 * ProjectDBProperties and builds TableColumns in the stored order. saveState copies the live
 * table's columns, rows, selection and settings into this object, and restoreState empties the
 * live table and refills it from columnData and rowData. Those hold either the constructor-built
 * columns or whatever saveState last captured; persistState writes columns and settings back to
 * the properties. Every loop exits through its index test while LaborCollection.inlineFlag is
 * false; when it is true, each runs its body at most once.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import galdavex.common.ProjectDBProperties;
import galdavex.common.db.local.LaborTable;
import galdavex.common.db.project.BoqItemLaborTable;

public class ColumnLayoutState
{

    private ProjectDBProperties properties = null;

    private LaborCollection tableModelHost = null;

    /**
     * Holds the same row Vector objects taken from the model's data vector, not new ones.
     */
    private Vector rowData = new Vector();

    private Vector columnData = new Vector();

    /**
     * getSelectedRow and getSelectedColumn return -1 when nothing is selected; restoreRows checks
     * for that value.
     */
    private int selectedRow = 0;

    private int selectedColumn = 0;

    /**
     * Holds the host's sort column index, read from properties and by saveState.
     */
    private int rowLimit = 0;

    /**
     * Sort direction: true when the host sorts descending.
     */
    private boolean flagH = false;

    /**
     * Auto-resize setting; the constructor forces it false when LaborCollection.inlineFlag is set.
     */
    private boolean flagI = false;

    /**
     * Row height; 21 only until the constructor reads the property.
     */
    private int timeoutValue = 21;

    /**
     * Column keys indexed like getColumnTitles: LaborTable.FIELDS first, then
     * BoqItemLaborTable.FIELDS.
     */
    private String[] identifiers = null;

    /**
     * Keys of the stored columns in stored order, then every other key in identifiers order;
     * passed to setColumnKeys on restore.
     */
    private String[] orderedIdentifiers = null;

    public ColumnLayoutState(ProjectDBProperties properties, LaborCollection boqLaborPanel)
    {
        // The field initializers run again here before the real values are assigned below.
        this.properties = null;
        tableModelHost = null;
        rowData = new Vector();
        columnData = new Vector();
        selectedRow = 0;
        selectedColumn = 0;
        rowLimit = 0;
        flagH = false;
        flagI = false;
        timeoutValue = 21;
        identifiers = null;
        orderedIdentifiers = null;
        this.properties = properties;
        tableModelHost = boqLaborPanel;
        flagH = this.properties.getBooleanProperty(lookupStrings[10]);
        rowLimit = this.properties.getIntProperty(lookupStrings[11]);
        if(this.properties.getBooleanProperty(lookupStrings[9]))
        {
            flagI = true;
            if(LaborCollection.inlineFlag)
                flagI = false;
        } else
        {
            flagI = false;
        }
        
        timeoutValue = this.properties.getIntProperty(lookupStrings[12]);
        initIdentifiers();
    }

    /**
     * Maps each title index to a key. If LaborTable.FIELDS had 3 entries, title index 4 would take
     * BoqItemLaborTable.FIELDS[1]. It then builds one TableColumn per stored column index and
     * fills orderedIdentifiers.
     */
    private void initIdentifiers()
    {
        boolean flag = LaborCollection.inlineFlag;
        this.identifiers = new String[tableModelHost.getColumnTitles().length];
        this.orderedIdentifiers = new String[tableModelHost.getColumnTitles().length];
        int j = 0;
        do
        {
            if(j >= tableModelHost.getColumnTitles().length)
                break;
            if(j < LaborTable.FIELDS.length)
            {
                identifiers[j] = LaborTable.FIELDS[j];
                if(flag)
                    identifiers[j] = BoqItemLaborTable.FIELDS[j - LaborTable.FIELDS.length];
            } else
            {
                identifiers[j] = BoqItemLaborTable.FIELDS[j - LaborTable.FIELDS.length];
            }
            j++;
        } while(!flag);
        // columnIndexes[i] is a title index and columnWidths[i] its width; a width array shorter
        // than the index array throws ArrayIndexOutOfBoundsException.
        int columnIndexes[] = properties.getIntArrayProperty(lookupStrings[3]);
        int columnWidths[] = properties.getIntArrayProperty(lookupStrings[4]);
        TableColumn newColumns[] = new TableColumn[columnIndexes.length];
        Vector v = new Vector();
        int newColumnIdsStart = 0;
        int i = 0;
        do
        {
            if(i >= columnIndexes.length)
                break;
            // The model index is the column's position i, not its stored title index.
            newColumns[i] = new TableColumn(i);
            String columnName = tableModelHost.getColumnTitles()[columnIndexes[i]];
            newColumns[i].setHeaderValue(columnName);
            newColumns[i].setHeaderRenderer(tableModelHost.getHeaderRenderer());
            newColumns[i].setPreferredWidth(columnWidths[i]);
            newColumns[i].setIdentifier(identifiers[columnIndexes[i]]);
            // Columns whose title matches any of these seven translated names get the host's row
            // renderer; the others keep the table default.
            if(columnName.equals(ResourceStrings2.translate(lookupStrings[6])) || columnName.equals(ResourceStrings2.translate(lookupStrings[1])) || columnName.equals(ResourceStrings2.translate(lookupStrings[7])) || columnName.equals(ResourceStrings2.translate(lookupStrings[0])) || columnName.equals(ResourceStrings2.translate(lookupStrings[8])) || columnName.equals(ResourceStrings2.translate(lookupStrings[5])) || columnName.equals(ResourceStrings2.translate(lookupStrings[2])))
                newColumns[i].setCellRenderer(tableModelHost.createRowRenderer());
            v.add(identifiers[columnIndexes[i]]);
            // With five identifiers and stored indexes {3, 0}, orderedIdentifiers starts with
            // identifiers 3 and 0 here. The loop below appends 1, 2 and 4.
            orderedIdentifiers[newColumnIdsStart++] = identifiers[columnIndexes[i]];
            columnData.add(newColumns[i]);
            i++;
        } while(!flag);
        int k = 0;
        do
        {
            if(k >= identifiers.length)
                break;
            if(!v.contains(identifiers[k]))
                orderedIdentifiers[newColumnIdsStart++] = identifiers[k];
            k++;
        } while(!flag);
    }

    /**
     * Replaces columnData with the header's live columns in their displayed order, including any
     * user reordering or resizing.
     */
    private void captureColumns()
    {
        boolean flag = LaborCollection.inlineFlag;
        Enumeration newColumns = tableModelHost.getTable().getTableHeader().getColumnModel().getColumns();
        columnData.clear();
        do
        {
            if(!newColumns.hasMoreElements())
                break;
            TableColumn tmpCol = (TableColumn)newColumns.nextElement();
            columnData.add(tmpCol);
        } while(!flag);
    }

    /**
     * Clears rowData first, so repeated saves do not accumulate rows.
     */
    private void captureRows()
    {
        boolean flag = LaborCollection.inlineFlag;
        rowData.clear();
        DefaultTableModel dtm = tableModelHost.getTableModel();
        int i = 0;
        do
        {
            if(i >= dtm.getRowCount())
                break;
            Vector row = (Vector)dtm.getDataVector().get(i);
            rowData.add(row);
            i++;
        } while(!flag);
    }

    public void saveState()
    {
        // Saved as is, even when -1.
        selectedRow = tableModelHost.getTable().getSelectedRow();
        selectedColumn = tableModelHost.getTable().getSelectedColumn();
        flagH = tableModelHost.isSortDescending();
        rowLimit = tableModelHost.getSortColumnIndex();
        flagI = tableModelHost.isAutoResize();
        timeoutValue = tableModelHost.getRowHeight();
        captureColumns();
        captureRows();
    }

    /**
     * Empties the model's rows, removes every current column and re-adds the saved TableColumn
     * objects in saved order. Columns are collected into kk first, so removing them does not
     * disturb the enumeration over the column model.
     */
    private void clearTable()
    {
        boolean flag = LaborCollection.inlineFlag;
        tableModelHost.getTableModel().getDataVector().clear();
        Vector kk = new Vector();
        Enumeration columns = tableModelHost.getTable().getTableHeader().getColumnModel().getColumns();
        do
        {
            if(!columns.hasMoreElements())
                break;
            kk.add(columns.nextElement());
        } while(!flag);
        int i = 0;
        do
        {
            if(i >= kk.size())
                break;
            TableColumn oldCol = (TableColumn)kk.get(i);
            tableModelHost.getTable().getTableHeader().getColumnModel().removeColumn(oldCol);
            i++;
        } while(!flag);
        int j = 0;
        do
        {
            if(j >= columnData.size())
                break;
            TableColumn newCol = (TableColumn)columnData.get(j);
            tableModelHost.getTable().getColumnModel().addColumn(newCol);
            j++;
        } while(!flag);
        // Sets the model's column count to the number of restored columns.
        tableModelHost.getTableModel().setColumnCount(columnData.size());
    }

    /**
     * Appends saved rows directly to the model's data vector. Scrolling and selection are restored
     * only when there are rows. A column of -1 scrolls using column 0, and a row of -1 skips row
     * selection.
     */
    private void restoreRows()
    {
        boolean flag = LaborCollection.inlineFlag;
        int i = 0;
        do
        {
            if(i >= rowData.size())
                break;
            Vector oldRow = (Vector)rowData.get(i);
            tableModelHost.getTableModel().getDataVector().add(oldRow);
            i++;
        } while(!flag);
        if(rowData.size() != 0)
        {
            if(selectedColumn != -1)
            {
                tableModelHost.getTable().setColumnSelectionInterval(selectedColumn, selectedColumn);
                Rectangle rect = tableModelHost.getTable().getCellRect(selectedRow, selectedColumn, true);
                tableModelHost.getTable().scrollRectToVisible(rect);
            } else
            {
                Rectangle rect = tableModelHost.getTable().getCellRect(selectedRow, 0, true);
                tableModelHost.getTable().scrollRectToVisible(rect);
            }
            if (selectedRow != -1) {
                tableModelHost.getTable().setRowSelectionInterval(selectedRow, selectedRow);
            }
        }
    }

    /**
     * Empties the table first, then applies the sort, resize, height and column-key settings, and
     * only then re-adds rows and reselects.
     */
    public void restoreState()
    {
        clearTable();
        tableModelHost.setSortDescending(flagH);
        tableModelHost.setSortColumnIndex(rowLimit);
        tableModelHost.setAutoResize(flagI);
        tableModelHost.setRowHeight(timeoutValue);
        tableModelHost.setColumnKeys(orderedIdentifiers);
        restoreRows();
    }

    /**
     * Finds each captured column's title index by matching its header text against getColumnTitles
     * and records its current width; a column whose header matches no title is not saved. For
     * example, columns showing titles 2 and 0 at widths 80 and 120 store ids {2, 0} and widths
     * {80, 120}.
     */
    public void persistState()
    {
        boolean flag = LaborCollection.inlineFlag;
        ArrayList colids = new ArrayList(7);
        ArrayList colws = new ArrayList(7);
        for(Enumeration enumeration = columnData.elements(); enumeration.hasMoreElements();)
        {
            TableColumn tmpCol = (TableColumn)enumeration.nextElement();
            int k = 0;
            do
            {
                if(k >= tableModelHost.getColumnTitles().length)
                    break;
                if(tmpCol.getHeaderValue().toString().equals(tableModelHost.getColumnTitles()[k]))
                {
                    colids.add("" + k);
                    colws.add("" + tmpCol.getWidth());
                    if(!flag)
                        break;
                }
                k++;
            } while(!flag);
            if(flag)
                break;
        }

        int automappedColumnIds[] = new int[colids.size()];
        int columnWidths[] = new int[colws.size()];
        int k = 0;
        do
        {
            if(k >= colids.size())
                break;
            try
            {
                // Values were stored as strings; a parse failure is printed and leaves 0 in that
                // slot.
                automappedColumnIds[k] = Integer.parseInt((String)colids.get(k));
                columnWidths[k] = Integer.parseInt((String)colws.get(k));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            k++;
        } while(!flag);
        // These are the same keys the constructor reads, so the next instance rebuilds this
        // layout.
        properties.setIntArrayProperty(lookupStrings[3], automappedColumnIds);
        properties.setIntArrayProperty(lookupStrings[4], columnWidths);
        properties.setBooleanProperty(lookupStrings[10], flagH);
        properties.setIntProperty(lookupStrings[11], rowLimit);
        properties.setBooleanProperty(lookupStrings[9], flagI);
        properties.setIntProperty(lookupStrings[12], timeoutValue);
    }

    private static final String lookupStrings[] = {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
        , decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    /**
     * Only a one-character input is XORed here; other lengths go to decodeString unchanged.
     */
    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length == 1)
            chars[0] ^= 0x3c;
        return chars;
    }

    // reverses the position-dependent XOR of the embedded strings
    private static String decodeString(char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 60;
                    break;
            }
            // The key cycles every five characters; the interned result lets equal strings share
            // one object.
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
