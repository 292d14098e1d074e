/*
 * Saves and restores the layout of the assembly table owned by an AssemblyCollection. This covers
 * the visible columns with their order and widths, the sort column and direction, auto-resize, row
 * height, and also the rows and the selection. The constructor reads the stored settings from
 * ProjectDBProperties and builds TableColumn objects for them. captureSelection snapshots the live
 * table, applyToTable pushes the held state back onto it, and saveState writes columns, widths and
 * flags back to the properties. Rows and selection come back only after a captureSelection call,
 * because savedRows is empty until then.
 */
package galdavex.costos;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import galdavex.common.ProjectDBProperties;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.project.BoqItemAssemblyTable;

public class ColumnLayoutManager {


    private ProjectDBProperties properties = null;

    /**
     * The panel whose table, model and labels every method reads and rewrites.
     */
    private AssemblyCollection myAssemblyLinkPanel = null;
    /**
     * Row Vectors taken from the model's data vector by loadRows; restoreRows adds these same
     * objects back.
     */
    private Vector savedRows = new Vector();
    /**
     * TableColumn objects, built by buildColumns or taken from the header by
     * loadColumnsFromHeader, that restoreColumns installs and saveState persists.
     */
    private Vector savedColumns = new Vector();
    /**
     * Selection as JTable reported it at capture time, where -1 means nothing was selected.
     */
    private int selectedRow = 0;
    private int selectedColumn = 0;
    private int sortIndex = 0;
    private boolean sortReversed = false;
    private boolean autoResize = false;
    /**
     * Only a starting value; the constructor overwrites it from the properties.
     */
    private int rowHeight = 21;
    /**
     * Field identifiers by label position, taken from AssemblyTable.FIELDS first and then from
     * BoqItemAssemblyTable.FIELDS.
     */
    private String[] columnNames = null;
    /**
     * Identifiers in display order for setColumnNames: the persisted columns first, then every
     * remaining one.
     */
    private String[] columnOrder = null;

    public ColumnLayoutManager(ProjectDBProperties p, AssemblyCollection c) {
        properties = p;
        myAssemblyLinkPanel = c;
        // Sort settings read here are replaced by captureSelection and written back by saveState.
        sortReversed = properties.getBooleanProperty(keys[1]);
        sortIndex = properties.getIntProperty(keys[3]);
        // Auto-resize is turned on only when the property is true and AssemblyCollection.guard is
        // zero.
        if (properties.getBooleanProperty(keys[2])) {
            autoResize = true;
            if (AssemblyCollection.guard != 0) autoResize = false;
        }
        else {
            autoResize = false;
        }
        rowHeight = properties.getIntProperty(keys[0]);
        buildColumns();
    }

    private void buildColumns() {
        // Both arrays are sized by the label count, so the labels may not outnumber the two FIELDS
        // arrays combined, or the lookup below runs past BoqItemAssemblyTable.FIELDS.
        columnNames = new String[myAssemblyLinkPanel.getLabels().length];
        columnOrder = new String[myAssemblyLinkPanel.getLabels().length];
        for (int i = 0; i < myAssemblyLinkPanel.getLabels().length; i++) {
            // Positions below AssemblyTable.FIELDS.length use that array; later ones are offset.
            // For example, with 5 AssemblyTable fields, position 6 maps to
            // BoqItemAssemblyTable.FIELDS[1].
            if (i < AssemblyTable.FIELDS.length) {
                columnNames[i] = AssemblyTable.FIELDS[i];
                if (AssemblyCollection.guard != 0) columnNames[i] = BoqItemAssemblyTable.FIELDS[i - AssemblyTable.FIELDS.length];
            }
            else {
                columnNames[i] = BoqItemAssemblyTable.FIELDS[i - AssemblyTable.FIELDS.length];
            }
            // A nonzero AssemblyCollection.guard ends this loop, and each later loop that tests
            // it, after its first pass.
            if (AssemblyCollection.guard != 0) break;
        }
        // cols holds the persisted label positions in display order and lens the matching widths,
        // so lens needs at least as many entries as cols.
        int[] cols = properties.getIntArrayProperty(keys[5]);
        int[] lens = properties.getIntArrayProperty(keys[4]);

        TableColumn[] localCols = new TableColumn[cols.length];
        Vector locals = new Vector();
        int k = 0;
        for (int j = 0; j < cols.length; j++) {
            // The model index is the position j in the saved list, not the label position cols[j].
            localCols[j] = new TableColumn(j);
            String value = myAssemblyLinkPanel.getLabels()[cols[j]];
            localCols[j].setHeaderValue(value);
            localCols[j].setHeaderRenderer(myAssemblyLinkPanel.getCellRenderer());
            localCols[j].setPreferredWidth(lens[j]);
            localCols[j].setIdentifier(columnNames[cols[j]]);
            // Seven labels, looked up through keys 6 to 12, get the panel's highlighter as their
            // cell renderer; all other columns keep the table default.
            if (value.equals(ResourceStrings.translate(keys[11])) || value.equals(ResourceStrings.translate(keys[7]))
                    || value.equals(ResourceStrings.translate(keys[12])) || value.equals(ResourceStrings.translate(
                            keys[6])) || value.equals(ResourceStrings.translate(keys[9]))
                    ||
                    value.equals(ResourceStrings.translate(keys[10])) || value.equals(ResourceStrings.translate(
                            keys[8]))) {
                localCols[j].setCellRenderer(myAssemblyLinkPanel.createHighlighter());
            }
            // locals records the identifiers already placed, so the next loop appends only the
            // missing ones.
            locals.add(columnNames[cols[j]]);

            // Example: identifiers [A,B,C,D] with cols {2,0} give columnOrder [C,A,B,D]. Entries
            // in cols must be distinct, since a repeat pushes k past columnOrder's end in the next
            // loop.
            columnOrder[k++] = columnNames[cols[j]];
            savedColumns.add(localCols[j]);
            if (AssemblyCollection.guard != 0) break;
        }

        //load the columns not listed in the Properties file

        for (int j = 0; j < columnNames.length; j++) {
            if (!locals.contains(columnNames[j])) {
                columnOrder[k++] = columnNames[j];
            }
            if (AssemblyCollection.guard != 0) break;
        }


    }

    private void loadColumnsFromHeader() {

        // Keeps the header's own TableColumn objects, so saveState later reads their widths as
        // they are then.
        Enumeration e = myAssemblyLinkPanel.getTable().getTableHeader().getColumnModel().getColumns();
        savedColumns.clear();
        while (e.hasMoreElements()) {
            TableColumn tc = (TableColumn) e.nextElement();
            savedColumns.add(tc);
            if (AssemblyCollection.guard != 0) break;
        }

    }

    private void loadRows() {
        savedRows.clear();
        DefaultTableModel model = myAssemblyLinkPanel.getTableModel();
        for (int i = 0; i < model.getRowCount(); i++) {
            // Stores each row Vector itself; restoreColumns empties the data vector and
            // restoreRows adds these rows back.
            savedRows.add(model.getDataVector().get(i));
            if (AssemblyCollection.guard != 0) break;
        }
    }

    public void captureSelection() {
        // JTable returns -1 for each when nothing is selected, and restoreRows checks for that.
        selectedRow = myAssemblyLinkPanel.getTable().getSelectedRow();
        selectedColumn = myAssemblyLinkPanel.getTable().getSelectedColumn();
        sortReversed = myAssemblyLinkPanel.isSortReversed();
        sortIndex = myAssemblyLinkPanel.getSortIndex();
        autoResize = myAssemblyLinkPanel.isAutoResize();
        rowHeight = myAssemblyLinkPanel.getRowHeight();
        // Columns and rows each replace the previous snapshot.
        loadColumnsFromHeader();
        loadRows();
    }

    private void restoreColumns() {
        // Rows are emptied here and refilled by restoreRows after the settings have been applied.
        myAssemblyLinkPanel.getTableModel().getDataVector().clear();
        Vector currentCols = new Vector();
        // Columns are copied to a separate list before removal, because removing from the column
        // model while enumerating it would shift the elements under the enumeration.
        Enumeration e = myAssemblyLinkPanel.getTable().getTableHeader().getColumnModel().getColumns();
        while (e.hasMoreElements()) {
            currentCols.add(e.nextElement());
            if (AssemblyCollection.guard != 0) break;
        }

        for (int i = 0; i < currentCols.size(); i++) {
            TableColumn tc = (TableColumn) currentCols.get(i);
            myAssemblyLinkPanel.getTable().getTableHeader().getColumnModel().removeColumn(tc);
            if (AssemblyCollection.guard != 0) break;
        }

        for (int j = 0; j < savedColumns.size(); j++) {
            TableColumn tc = (TableColumn) savedColumns.get(j);
            myAssemblyLinkPanel.getTable().getColumnModel().addColumn(tc);
            if (AssemblyCollection.guard != 0) break;
        }
        // The model's column count is set to the number of installed columns.
        myAssemblyLinkPanel.getTableModel().setColumnCount(savedColumns.size());
    }

    private void restoreRows() {
        // Saved rows go back in captured order, so selectedRow still points at the same row.
        for (int i = 0; i < savedRows.size(); i++) {
            java.util.Vector row = (Vector) savedRows.get(i);
            myAssemblyLinkPanel.getTableModel().getDataVector().add(row);
            if (AssemblyCollection.guard != 0) break;
        }
        // Selection is restored only when rows exist; with no selected column, the view scrolls to
        // column 0 of the saved row.
        if (savedRows.size() != 0) {
            if (selectedColumn != -1) {
                myAssemblyLinkPanel.getTable().setColumnSelectionInterval(selectedColumn, selectedColumn);
                java.awt.Rectangle rec = myAssemblyLinkPanel.getTable().getCellRect(selectedRow, selectedColumn, true);
                myAssemblyLinkPanel.getTable().scrollRectToVisible(rec);
            }
            else {
                java.awt.Rectangle rec = myAssemblyLinkPanel.getTable().getCellRect(selectedRow, 0, true);
                myAssemblyLinkPanel.getTable().scrollRectToVisible(rec);
            }
            if (selectedRow != -1) {
                myAssemblyLinkPanel.getTable().setRowSelectionInterval(selectedRow, selectedRow);
            }
        }
    }

    public void applyToTable() {
        // Columns go in first so that the settings and rows below apply to the restored set.
        // columnOrder still comes from the constructor, since captureSelection does not change it.
        restoreColumns();

        myAssemblyLinkPanel.setSortReversed(sortReversed);
        myAssemblyLinkPanel.setSortIndex(sortIndex);
        myAssemblyLinkPanel.setAutoResize(autoResize);
        myAssemblyLinkPanel.setRowHeight(rowHeight);
        myAssemblyLinkPanel.setColumnNames(columnOrder);
        restoreRows();
    }

    public void saveState() {
        // Each saved column is matched back to a label position by header text. A column whose
        // header matches no label is left out, and the first matching position wins.
        ArrayList cols = new ArrayList(7);
        ArrayList lens = new ArrayList(7);
        Enumeration e = savedColumns.elements();
        while (e.hasMoreElements()) {
            TableColumn tc = (TableColumn) e.nextElement();
            for (int i = 0; i < myAssemblyLinkPanel.getLabels().length; i++) {
                if (tc.getHeaderValue().toString().equals(myAssemblyLinkPanel.getLabels()[i])) {
                    cols.add("" + i);
                    // The width is read now, so resizing done since capture is included. Example:
                    // columns headed labels[3] and labels[1] at widths 120 and 80 store {3,1} and
                    // {120,80}.
                    lens.add("" + tc.getWidth());
                    break;
                }
                if (AssemblyCollection.guard != 0) break;
            }
        }

        int[] iCols2 = new int[cols.size()];
        int[] iLens2 = new int[lens.size()];
        // Values are held as strings and parsed back; an entry that fails to parse stays 0 after
        // its stack trace is printed.
        for (int i = 0; i < cols.size(); i++) {
            try {
                iCols2[i] = Integer.parseInt((String) cols.get(i));
                iLens2[i] = Integer.parseInt((String) lens.get(i));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            if (AssemblyCollection.guard != 0) break;
        }

        // The key positions match the constructor's reads, so the next instance reloads this
        // state.
        properties.setIntArrayProperty(keys[5], iCols2);
        properties.setIntArrayProperty(keys[4], iLens2);
        properties.setBooleanProperty(keys[1], sortReversed);
        properties.setIntProperty(keys[3], sortIndex);
        properties.setBooleanProperty(keys[2], autoResize);
        properties.setIntProperty(keys[0], rowHeight);
    }

    /**
     * Used by position: 0 row height, 1 sort reversed, 2 auto-resize, 3 sort index, 4 widths, 5
     * column positions, and 6 to 12 highlighted labels.
     */
    private static final String[] keys = {
                                         decodeKey(toCharBuffer("")),
                                         decodeKey(toCharBuffer("")),
                                         decodeKey(toCharBuffer("")),
                                         decodeKey(toCharBuffer("")),
                                         decodeKey(toCharBuffer("")),
                                         decodeKey(toCharBuffer("")),
                                         decodeKey(toCharBuffer("")),
                                         decodeKey(toCharBuffer("")),
                                         decodeKey(toCharBuffer("")),
                                         decodeKey(toCharBuffer("")),
                                         decodeKey(toCharBuffer("")),
                                         decodeKey(toCharBuffer("")),
                                         decodeKey(toCharBuffer(""))};

    // decoding of the obfuscated string constants
    private static char[] toCharBuffer(String s) {
        // Only single-character input is changed here, by one XOR, before decodeKey runs.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 6);
        }

        return chars;
    }

    private static String decodeKey(char[] obfuscatedStrings) {
        char[] chars = obfuscatedStrings;
        // XORs each character in place with one of five values chosen by its index mod 5, then
        // interns the resulting string.
        for (int i = 0, len = chars.length; i < len; i++) {
            char keyPart = 'a';
            switch (i % 5) {
                case 0:
                    keyPart = (char) 13;
                    break;
                case 1:
                    keyPart = (char) 13;
                    break;
                case 2:
                    keyPart = (char) 88;
                    break;
                case 3:
                    keyPart = (char) 89;
                    break;
                case 4:
                    keyPart = (char) 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ keyPart);
        }
        return new String(chars).intern();
    }


}//ColumnLayoutManager
