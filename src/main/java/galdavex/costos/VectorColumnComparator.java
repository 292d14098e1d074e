/*
 * Orders table rows, each a Vector of FormattedCellValue, by the comparable value in one column,
 * and negates the result for descending order.
 */
package galdavex.costos;

import java.util.Comparator;
import java.util.Vector;

class VectorColumnComparator implements Comparator {
    private int columnIndex;
    private boolean descending;
    final BoqMaterialsPanel panel;

    public VectorColumnComparator(BoqMaterialsPanel panel, int columnIndex, boolean descending) {
    	this.panel = panel;
        this.descending=false;
        this.columnIndex = columnIndex;
        this.descending = descending;
    }

    public int compare(Object row1, Object row2) {
        FormattedCellValue cv1 = (FormattedCellValue)((Vector)row1).get(columnIndex);
        FormattedCellValue cv2 = (FormattedCellValue)((Vector)row2).get(columnIndex);
        Comparable c1 = cv1.comparableValue();
        Comparable c2 = cv2.comparableValue();
        // Values of different classes are compared as text. For example, Integer 10 against String
        // "9" compares "10" with "9", which is negative, so 10 sorts first in ascending order.
        if(!c1.getClass().equals(c2.getClass())) {
            c1 = c1.toString();
            c2 = c2.toString();
        }
        int comparison = c1.compareTo(c2);
        return (descending ? -comparison : comparison);
    }
}
