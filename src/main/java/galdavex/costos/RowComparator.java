/*
 * Orders table rows, each a Vector of FormattedCellValue, by the comparable value in one column,
 * either ascending or reversed.
 */
package galdavex.costos;

import java.util.Comparator;
import java.util.Vector;

public class RowComparator
        implements Comparator {

    final AssemblyMaterialPanel owner;

    public RowComparator(AssemblyMaterialPanel panel, int i, boolean
            flag) {
        owner = panel;
        descending = false;
        column = i;
        descending = flag;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        FormattedCellValue formattedcellvalue = (FormattedCellValue) ((Vector) obj).get(column);
        FormattedCellValue formattedcellvalue1 = (FormattedCellValue) ((Vector) obj1).get(column);
        Comparable comparable = formattedcellvalue.comparableValue();
        Comparable comparable1 = formattedcellvalue1.comparableValue();
        // Values of different classes are compared by their text, so Integer 5 against String "10"
        // compares "5" with "10" and sorts after it.
        if (!comparable.getClass().equals(comparable1.getClass())) {
            comparable = comparable.toString();
            comparable1 = comparable1.toString();
        }
        int i = comparable.compareTo(comparable1);
        // Negating the result turns the ascending order into a descending one.
        if (descending) {
            return -i;
        } else {
            return i;
        }
    }

    protected int column;
    protected boolean descending;
}
