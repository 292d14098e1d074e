/*
 * Orders table rows, each a Vector of FormattedCellValue cells, by the comparable value held in
 * one column, negating the result when descending is set.
 */
package galdavex.costos;

import java.util.Comparator;
import java.util.Vector;

public class ColumnComparator implements Comparator {
   protected int columnIndex;
   protected boolean descending;
   final GroupCodePanel owner;




   public ColumnComparator(GroupCodePanel model, int columnIndex, boolean descending) {
      this.owner = model;
      this.descending = false;
      this.columnIndex = columnIndex;
      this.descending = descending;
   }

    public int compare(Object first, Object second) {
      Vector firstRow = (Vector)first;
      Vector secondRow = (Vector)second;
      // Every row must hold a FormattedCellValue at columnIndex, otherwise the cast throws
      // ClassCastException.
      Comparable firstValue = ((FormattedCellValue)firstRow.get(this.columnIndex)).comparableValue();
      Comparable secondValue = ((FormattedCellValue)secondRow.get(this.columnIndex)).comparableValue();
      // values of different types are compared by their text
      if(!firstValue.getClass().equals(secondValue.getClass())) {
         firstValue = firstValue.toString();
         secondValue = secondValue.toString();
      }

      // After the text fallback, mixed values compare as strings, so an Integer 10 sorts before
      // the String "9" because '1' precedes '9'.
      int result = firstValue.compareTo(secondValue);
      if(this.descending) {
         result = -result;
      }

      return result;
   }
}
