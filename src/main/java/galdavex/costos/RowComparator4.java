/*
 * Comparator for table rows held as Vectors, ordering them by the comparable value of the
 * FormattedCellValue in one chosen column.
 */
package galdavex.costos;

import java.util.Comparator;
import java.util.Vector;

class RowComparator4 implements Comparator {
    private int sortColumn;
    private boolean descending;
    final LaborCollection panel;

    public RowComparator4(LaborCollection panel, int sortColumn, boolean descending) {
        this.panel = panel;
        this.descending = false;
        this.sortColumn = sortColumn;
        this.descending = descending;
    }

    @Override
    public int compare(Object first, Object second) {
        Vector rowA = (Vector) first;
        Vector rowB = (Vector) second;

        FormattedCellValue valueA = (FormattedCellValue) rowA.get(sortColumn);
        FormattedCellValue valueB = (FormattedCellValue) rowB.get(sortColumn);

        Comparable compA = valueA.comparableValue();
        Comparable compB = valueB.comparableValue();

        // Values of different classes are compared as strings, so a number 10 against the text
        // "abc" compares "10" with "abc".
        if (!compA.getClass().equals(compB.getClass())) {
            compA = compA.toString();
            compB = compB.toString();
        }
        int result = compA.compareTo(compB);

        // Negating the result reverses the order for a descending sort.
        if (descending) {
            result = -result;
        }
        return result;
    }
}
