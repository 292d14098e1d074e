/*
 * Orders table rows, each a Vector of FormattedCellValue cells, by the comparable value in one
 * column. The order is reversed when descending is set.
 */
package galdavex.costos;

import java.util.Comparator;
import java.util.Vector;

class ColumnComparator10
implements Comparator
{
   private int columnIndex;
   private boolean descending;
   final AssemblyCollection owner;

   public ColumnComparator10( AssemblyCollection panel, int columnIndex, boolean descending )
   {
      owner = panel;
      this.descending = false;
   this.columnIndex = columnIndex;
   this.descending = descending;
   }

   public int compare( Object e1, Object e2 )
   {
      Comparable value1 = ((FormattedCellValue) ((Vector) e1).get(columnIndex)).comparableValue();
   Comparable value2 = ((FormattedCellValue) ((Vector) e2).get(columnIndex)).comparableValue();
   
   // Values of different classes are compared as strings instead. For example, Integer 10 and
   // String "9" become "10" and "9", so 10 sorts first.
   if (!value1.getClass().equals(value2.getClass())) {
      value1 = value1.toString();
      value2 = value2.toString();
   }

      int result = value1.compareTo(value2);
      return ( descending ? -result : result );
   }
}
