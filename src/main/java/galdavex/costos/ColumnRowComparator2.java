/*
 * Orders rows, stored as Vectors of FormattedCellValue cells, by the comparable value in a single
 * column, so a list of table rows can be sorted with it.
 */
package galdavex.costos;

import java.util.Comparator;
import java.util.Vector;

/**
 * Compares table rows by the value in one column; the order is
 * reversed when the flag is set.
 */
class ColumnRowComparator2
        implements Comparator {

    /**
     * ascending is first set to false and then overwritten by the flag, so only the flag counts.
     */
    public ColumnRowComparator2(EquipmentCollection boqequipmentpanel, int i, boolean flag) {
        owner = boqequipmentpanel;
        ascending = false;
        columnIndex = i;
        ascending = flag;
    }

    /**
     * When the two cell values have different classes, both are turned into strings so compareTo
     * never mixes types; for example the Integer 3 and the String "3" compare as "3" and "3",
     * giving 0.
     */
    public int compare(Object obj, Object obj1) {
        Comparable comparable = ((FormattedCellValue) ((Vector) obj).get(columnIndex)).comparableValue();
        Comparable comparable1 = ((FormattedCellValue) ((Vector) obj1).get(columnIndex)).comparableValue();
        if (!comparable.getClass().equals(comparable1.getClass())) {
            comparable = comparable.toString();
            comparable1 = comparable1.toString();
        }
        int i = comparable.compareTo(comparable1);
        if (ascending) {
            return -i;
        } else {
            return i;
        }
    }

    private int columnIndex;
    private boolean ascending;
    final EquipmentCollection owner;
}
