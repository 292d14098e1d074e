/*
 * Saves and restores the columns, rows, selection and four display settings of a
 * ConsumableCollection's table. The constructor reads saved settings from ProjectDBProperties and
 * builds TableColumn objects in the saved order and widths. captureState copies the live table's
 * state into this object, and applyState pushes whatever columnData and rowData hold back into the
 * table and host. saveSettings writes the held column order, widths and settings to the
 * properties. Whenever ConsumableCollection.enabledFlag is nonzero, each loop here stops after its
 * first pass.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import galdavex.common.ProjectDBProperties;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.db.project.BoqItemConsumableTable;

public class TableStateStore {
    private ProjectDBProperties dbProperties = null;
    private ConsumableCollection tableHost = null;
    /**
     * Holds the model's own row Vector objects rather than copies, so clearing the model's data
     * vector in restoreColumns does not lose them.
     */
    private Vector rowData = new Vector();
    private Vector columnData = new Vector();
    private int selectedRow = 0;
    private int selectedColumn = 0;
    private int rowHeight = 0;
    private boolean autoResize = false;
    private boolean flag = false;
    /**
     * The default of 21 is replaced in the constructor by the property under key 2.
     */
    private int pageSize = 21;
    private String[] fieldNames = null;
    private String[] orderedFieldNames = null;

    /**
     * Thirteen keys, each built once at class load by charsFromString then stringFromChars.
     * Indices 0 to 5 name stored settings, and 6 to 12 are translated through ResourceStrings2 to
     * match column labels.
     */
    private static final String[] propertyKeys = new String[]{stringFromChars(charsFromString("")), stringFromChars(charsFromString("")), stringFromChars(charsFromString(""))
            , stringFromChars(charsFromString("")), stringFromChars(charsFromString("")), stringFromChars(charsFromString("")), stringFromChars(charsFromString(""))
            , stringFromChars(charsFromString("")), stringFromChars(charsFromString("")), stringFromChars(charsFromString("")), stringFromChars(charsFromString(""))
            , stringFromChars(charsFromString("")), stringFromChars(charsFromString(""))};

    /**
     * Creates the store and reads the saved table settings.
     *
     * @param dbProperties ProjectDBProperties
     * @param tableHost    ConsumableCollection
     */
    public TableStateStore(ProjectDBProperties dbProperties, ConsumableCollection tableHost) {
        this.dbProperties = dbProperties;
        this.tableHost = tableHost;

        this.autoResize = this.dbProperties.getBooleanProperty(propertyKeys[0]);

        rowHeight = this.dbProperties.getIntProperty(propertyKeys[4]);
        // flag ends up true only when the key 3 property is set and enabledFlag is zero.
        if (this.dbProperties.getBooleanProperty(propertyKeys[3])) {
            flag = true;
            if (ConsumableCollection.enabledFlag != 0) {
                flag = false;
            }
        } else {
            flag = false;
        }
        this.pageSize = this.dbProperties.getIntProperty(propertyKeys[2]);

        // initColumns reads both tableHost and dbProperties, so it must run after they are
        // assigned.
        initColumns();
    }

    /**
     * initialize the columns.
     */
    private void initColumns() {
        int zERO = ConsumableCollection.enabledFlag;
        // Both arrays are sized to the host's label count. fieldNames maps each label index to a
        // field name, taking ConsumableTable.FIELDS first and BoqItemConsumableTable.FIELDS after;
        // with 5 and 3 such fields, indices 5 to 7 get BoqItemConsumableTable.FIELDS[0..2].
        fieldNames = new String[this.tableHost.getColumnLabels().length];
        orderedFieldNames = new String[this.tableHost.getColumnLabels().length];
        for (int i = 0; i < this.tableHost.getColumnLabels().length; i++) {
            if (i < ConsumableTable.FIELDS.length) {
                fieldNames[i] = ConsumableTable.FIELDS[i];
                if(zERO!=0)
                    fieldNames[i]= BoqItemConsumableTable.FIELDS[i-ConsumableTable.FIELDS.length];
            }
            else {
                fieldNames[i] = BoqItemConsumableTable.FIELDS[i-ConsumableTable.FIELDS.length];
            }


            if(zERO!=0) break;
        }

        // The saved index and width arrays are used in parallel, so widthArray must be at least as
        // long as columnIndexArray, and every saved index must be a valid label position.
        int[] columnIndexArray = this.dbProperties.getIntArrayProperty(propertyKeys[1]);
        int[] widthArray = this.dbProperties.getIntArrayProperty(propertyKeys[5]);
        TableColumn[] columns = new TableColumn[columnIndexArray.length];
        int i = 0;
        Vector ff = new Vector();
        int j = 0;
        for (i = 0; i < columnIndexArray.length; i++) {
            // The model index is the position in saved order, not the label index.
            columns[i] = new TableColumn(i);
            String label = this.tableHost.getColumnLabels()[columnIndexArray[i]];
            columns[i].setHeaderValue(label);
            columns[i].setHeaderRenderer(this.tableHost.getCellRenderer());
            columns[i].setPreferredWidth(widthArray[i]);
            columns[i].setIdentifier(fieldNames[columnIndexArray[i]]);
            // Only columns whose label matches one of the seven translated keys also get the host
            // renderer for their cells.
            if (label.equals(ResourceStrings2.translate(propertyKeys[9]))
                    || label.equals(ResourceStrings2.translate(propertyKeys[12]))
                    || label.equals(ResourceStrings2.translate(propertyKeys[6]))
                    || label.equals(ResourceStrings2.translate(propertyKeys[8]))
                    || label.equals(ResourceStrings2.translate(propertyKeys[7]))
                    || label.equals(ResourceStrings2.translate(propertyKeys[10]))
                    || label.equals(ResourceStrings2.translate(propertyKeys[11]))) {
                columns[i].setCellRenderer(this.tableHost.getCellRenderer());
            }
            ff.add(fieldNames[columnIndexArray[i]]);
            // orderedFieldNames first lists the displayed fields in saved column order.
            orderedFieldNames[j++] = fieldNames[columnIndexArray[i]];
            this.columnData.add(columns[i]);
            if(zERO!=0) break;
        }

        // The remaining fields are then appended in natural order. With labels A,B,C,D and saved
        // indexes [2,0], the result is C,A,B,D.
        for (i = 0; i < fieldNames.length; i++) {
            if (!ff.contains(fieldNames[i]))
                orderedFieldNames[j++] = fieldNames[i];

            if(zERO!=0) break;
        }
    }

    /**
     * load columns
     */
    private void loadColumns() {
        int zERO = ConsumableCollection.enabledFlag;
        // Replaces columnData with the live columns in their current view order.
        Enumeration cols = this.tableHost.getTable().getTableHeader().getColumnModel().getColumns();
        this.columnData.clear();
        while (cols.hasMoreElements()) {
            TableColumn tc = (TableColumn) cols.nextElement();
            this.columnData.add(tc);
            if(zERO!=0) break;
        }
    }

    /**
     * load Rows
     */
    private void loadRows() {
        int zERO = ConsumableCollection.enabledFlag;
        this.rowData.clear();
        DefaultTableModel dtm = this.tableHost.getTableModel();
        for (int i = 0; i < dtm.getRowCount(); i++) {
            // Stores references to the model's row vectors, so later edits to those rows show up
            // here too.
            this.rowData.add(((Vector) dtm.getDataVector().get(i)));
            if(zERO!=0) break;
        }
    }

    /**
     * Capture the present state of table.
     */
    public void captureState() {
        // Both values are -1 when nothing is selected; restoreRows checks for that.
        this.selectedRow = this.tableHost.getTable().getSelectedRow();
        this.selectedColumn = this.tableHost.getTable().getSelectedColumn();
        // Each host value lands in a field whose name differs from it. applyState hands each field
        // back to the matching setter, so a capture followed by an apply round-trips the values.
        this.autoResize = this.tableHost.isSortDescending();
        this.rowHeight = this.tableHost.getSortColumnIndex();
        this.flag = this.tableHost.isAutoResizeEnabled();
        this.pageSize = this.tableHost.getTableRowHeight();
        loadColumns();
        loadRows();
    }

    /**
     * Restore the table's columns
     */
    private void restoreColumns() {
        int zERO = ConsumableCollection.enabledFlag;
        // The rows are cleared first and re-added later by restoreRows from rowData.
        this.tableHost.getTableModel().getDataVector().clear();
        Vector v = new Vector();
        // The columns are collected into v before any is removed, so removals do not alter the
        // sequence being enumerated.
        Enumeration columns = this.tableHost.getTable().getTableHeader().getColumnModel().getColumns();
        while (columns.hasMoreElements()) {
            v.add(columns.nextElement());
            if(zERO!=0) break;
        }
        for (int i = 0; i < v.size(); i++) {
            TableColumn tc = (TableColumn) v.get(i);
            this.tableHost.getTable().getTableHeader().getColumnModel().removeColumn(tc);
            if(zERO!=0) break;
        }

        for (int i = 0; i < columnData.size(); i++) {
            TableColumn c = (TableColumn) columnData.get(i);
            this.tableHost.getTable().getColumnModel().addColumn(c);
            if(zERO!=0) break;
        }

        // Keeps the model's column count equal to the number of columns just installed.
        this.tableHost.getTableModel().setColumnCount(columnData.size());


    }

    /**
     * Restore table's Rows
     */
    private void restoreRows() {
        int zERO = ConsumableCollection.enabledFlag;
        for (int i = 0; i < rowData.size(); i++) {
            Vector v = (Vector) rowData.get(i);
            // Appends straight to the data vector, so no per-row insert event is fired.
            this.tableHost.getTableModel().getDataVector().add(v);
            if(zERO!=0) break;
        }

        // The selection is restored only when rows exist. A selectedColumn of -1 scrolls to column
        // 0; for example, saved row 4 with column -1 scrolls to cell (4,0) and selects row 4.
        if (rowData.size() != 0) {
            if (selectedColumn != -1) {
                this.tableHost.getTable().setColumnSelectionInterval(selectedColumn, selectedColumn);
                Rectangle rect = this.tableHost.getTable().getCellRect(selectedRow, selectedColumn, true);
                this.tableHost.getTable().scrollRectToVisible(rect);
            } else {
                Rectangle rect = this.tableHost.getTable().getCellRect(selectedRow, 0, true);
                this.tableHost.getTable().scrollRectToVisible(rect);
            }
            if (selectedRow != -1) {
                this.tableHost.getTable().setRowSelectionInterval(selectedRow, selectedRow);
            }
        }
    }

    /**
     * restore stored state.
     */
    public void applyState() {
        // Columns go first because restoreColumns empties the rows. restoreRows runs last, so rows
        // and selection land on the final layout.
        restoreColumns();

        this.tableHost.setSortDescending(this.autoResize);
        this.tableHost.setSortColumnIndex(this.rowHeight);
        this.tableHost.setAutoResizeEnabled(this.flag);
        this.tableHost.setTableRowHeight(this.pageSize);
        // Passes the order built by initColumns, which captureState does not recompute.
        this.tableHost.setColumnFields(orderedFieldNames);
        restoreRows();
    }

    /**
     * Save settings
     */
    public void saveSettings() {
        int zERO = ConsumableCollection.enabledFlag;
        ArrayList indexes = new ArrayList(7);
        ArrayList widths = new ArrayList(7);
        Enumeration enumeration = columnData.elements();
        while (enumeration.hasMoreElements()) {
            TableColumn column = (TableColumn) enumeration.nextElement();
            // Maps each held column back to its label index by header text. A column matching no
            // label is skipped entirely, which keeps the indexes and widths paired. Headers B,A
            // with labels A,B give indexes [1,0].
            for (int i = 0; i < this.tableHost.getColumnLabels().length; i++) {
                if (column.getHeaderValue().toString().equals(this.tableHost.getColumnLabels()[i])) {
                    indexes.add(i + "");
                    // Saves the current width, which the constructor later reads back as the
                    // preferred width.
                    widths.add(column.getWidth() + "");
                    break;
                }
            }
            if(zERO!=0) break;
        }
        int[] indexArray = new int[indexes.size()];
        int[] widthArray = new int[widths.size()];

        // The strings came from ints, so parsing restores them. If parsing fails, that slot stays
        // 0.
        for (int i = 0; i < indexes.size(); i++) {
            try {
                indexArray[i] = Integer.parseInt((String) indexes.get(i));
                widthArray[i] = Integer.parseInt((String) widths.get(i));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if(zERO!=0) break;
        }

        this.dbProperties.setIntArrayProperty(propertyKeys[1], indexArray);
        this.dbProperties.setIntArrayProperty(propertyKeys[5], widthArray);

        this.dbProperties.setBooleanProperty(propertyKeys[0], this.autoResize);
        this.dbProperties.setIntProperty(propertyKeys[4], this.rowHeight);
        this.dbProperties.setBooleanProperty(propertyKeys[3], this.flag);
        this.dbProperties.setIntProperty(propertyKeys[2], this.pageSize);
    }

    /**
     * A one-character string gets its character XORed with 0x6D, while longer or empty strings
     * pass through unchanged. toCharArray returns a fresh array, so stringFromChars may change it
     * in place.
     */
    private static char[] charsFromString(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x6D;
        return chars;
    }

    /**
     * Each character is XORed with one of five constants chosen by its position modulo 5.
     */
    private static String stringFromChars(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= switch (i % 5) {
                case 0 -> 0x21;
                case 1 -> 0x32;
                case 2 -> 0x4F;
                case 3 -> 0x1F;
                default -> 0x6D;
            };
        // The result is interned, so equal keys share a single String instance.
        return new String(chars).intern();
    }
}
