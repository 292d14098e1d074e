/*
 * Orders table rows, each a Vector of FormattedCellValue, by the comparable value held in one
 * column, optionally in reverse.
 */
package galdavex.costos;

import java.util.Comparator;
import java.util.Vector;

class ColumnRowComparator implements Comparator {
    private int columnIndex;
    private boolean descending = false;

    final AssemblySubcontractorPanel owner;

    public ColumnRowComparator(AssemblySubcontractorPanel ownerRef, int colIndex, boolean dec) {
        owner = ownerRef;
        columnIndex = colIndex;
        descending = dec;
    }

    public int compare(Object a, Object b) {
        Comparable obj_a = ((FormattedCellValue) ((Vector) a).get(columnIndex)).comparableValue();
        Comparable obj_b = ((FormattedCellValue) ((Vector) b).get(columnIndex)).comparableValue();
        int result = 0;

        // Compare the values as strings if their classes differ.
        if (!obj_a.getClass().equals(obj_b.getClass())) {
            // For example, Integer 10 against String "9" becomes "10" against "9", so 10 sorts
            // first.
            obj_a = obj_a.toString();
            obj_b = obj_b.toString();
        }

        result = obj_a.compareTo(obj_b);

        // Descending order negates the ascending result rather than swapping the arguments.
        if (descending) {
            result = -result;
        }
        return result;
    }
}
