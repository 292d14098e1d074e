/*
 * Orders row Vectors by the FormattedCellValue in one column, optionally reversed. If the two
 * comparable values have different classes, both are compared by their text forms, so a number and
 * a string sort by text.
 */
package galdavex.costos;

import java.util.Comparator;
import java.util.Vector;

class ColumnComparator6 implements Comparator {
   final ColorPanel panel;
   private int columnIndex;
   private boolean descending = false;

   public ColumnComparator6( ColorPanel panel, int columnIndex, boolean descending ) {
      this.panel = panel;
      this.columnIndex = columnIndex;
      this.descending = descending;
   }

   public int compare(Object one, Object two) {
      Comparable c1 = ((galdavex.costos.FormattedCellValue)((Vector)one).get(columnIndex)).comparableValue();
      Comparable c2 = ((galdavex.costos.FormattedCellValue)((Vector)two).get(columnIndex)).comparableValue();

      // compareTo across unrelated classes generally throws ClassCastException, which is why both
      // values are turned into Strings first.
      if (c1.getClass().equals(c2.getClass()) == false) {
	 c1 = c1.toString();
	 c2 = c2.toString();
      }
                
      int compResult = c1.compareTo(c2);
      // Invert the order if we're descending
      if (descending)
	 return -compResult;
      else
	 return compResult;
   }
}
