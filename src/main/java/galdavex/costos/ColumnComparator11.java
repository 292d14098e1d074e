/*
 * Orders table rows, each a Vector of FormattedCellValue cells, by the comparableValue of one
 * column, ascending or descending as set at construction.
 */
package galdavex.costos;

import java.util.Comparator;
import java.util.Vector;

  class ColumnComparator11 implements Comparator {

    final AssemblyEquipmentPanel panel;
    
    private int columnIndex;
    private boolean descending = false;

    public ColumnComparator11(AssemblyEquipmentPanel n, int columnIndex, boolean descending) {
      panel = n;
      this.columnIndex = columnIndex;
      this.descending = descending;
    }

    @Override
    public int compare(Object o1, Object o2) {
      int result = 0;
      Comparable s1 = ((FormattedCellValue)((Vector)(o1)).get(columnIndex)).comparableValue();
      Comparable s2 = ((FormattedCellValue)((Vector)(o2)).get(columnIndex)).comparableValue();
      // When the two values have different classes, such as a Double and a String, both are
      // compared as strings, so compareTo does not fail with a ClassCastException.
      if (!s1.getClass().equals(s2.getClass())) {
        s1 = s1.toString();
        s2 = s2.toString();
      }
      result = s1.compareTo(s2);
      if (descending) {
        result = -result;
      }
      return result;
    }
  }
