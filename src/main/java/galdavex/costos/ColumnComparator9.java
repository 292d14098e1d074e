/*
 * Orders table rows, each a Vector of FormattedCellValue cells, by the comparable value in one
 * column. When ascending is true, the sign of the natural comparison is flipped.
 */
package galdavex.costos;

import java.util.Comparator;
import java.util.Vector;

class ColumnComparator9 implements Comparator
{
    private int columnIndex;
    private boolean ascending;
    final SupplierPanel owner;
    
    public ColumnComparator9(final SupplierPanel owner, final int columnIndex, final boolean ascending) {
        this.owner = owner;
        this.ascending = false;
        this.columnIndex = columnIndex;
        this.ascending = ascending;
    }
    
    public int compare(final Object o, final Object o2) {
        Comparable comparableValue = ((FormattedCellValue) ((Vector) o).get(this.columnIndex)).comparableValue();
        Comparable comparableValue2 = ((FormattedCellValue) ((Vector) o2).get(this.columnIndex)).comparableValue();
        // Values of different classes are compared as strings. For example, Integer 10 against
        // String "9" compares "10" with "9", which sorts first instead of throwing
        // ClassCastException.
        if (!comparableValue.getClass().equals(comparableValue2.getClass())) {
            comparableValue = comparableValue.toString();
            comparableValue2 = comparableValue2.toString();
        }
        final int compareTo = comparableValue.compareTo(comparableValue2);
        if (this.ascending) {
            return -compareTo;
        }
        return compareTo;
    }
}
