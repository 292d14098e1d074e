/*
 * Orders table rows, each a Vector of FormattedCellValue cells, by the comparable value in one
 * column. When the two values are of different classes, their string forms are compared instead.
 * The descending flag reverses the result.
 */
package galdavex.costos;

import java.util.Comparator;
import java.util.Vector;

class ColumnComparator4 implements Comparator {
    private int index;
    private boolean descending = false;
    final BoqSubcontractorPanel panel;

    public ColumnComparator4(BoqSubcontractorPanel panel, int cIndex, boolean desc) {
        super();
        this.panel = panel;
        index = cIndex;       // column to sort
        descending = desc;
    }

    public int compare(Object o1, Object o2) {
        // Both rows must be Vectors holding a FormattedCellValue at index, or the casts throw
        // ClassCastException.
        Comparable c1 = ( (FormattedCellValue) ( (Vector) o1).get(index) ).comparableValue();
        Comparable c2 = ( (FormattedCellValue) ( (Vector) o2).get(index) ).comparableValue();
        int comparison;
        // If the objects are not of the same type, only compare based
        // on string values
        if (! c1.getClass().equals( c2.getClass() ) )  {
            c1 = c1.toString();
            c2 = c2.toString();
        }

        comparison = c1.compareTo( c2 );

        // Negating swaps the order: comparing 3 with 5 gives a negative result ascending and a
        // positive one descending.
        if ( descending ) return -comparison;
        else return comparison;
    }
}
