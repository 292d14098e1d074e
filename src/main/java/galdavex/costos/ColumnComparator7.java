/*
 * Orders table rows, each a Vector of FormattedCellValue cells, by the comparable value in one
 * column, ascending or reversed.
 */
package galdavex.costos;

import java.util.Comparator;
import java.util.Vector;

//Create a comparator to help us with sorting
public class ColumnComparator7 implements Comparator {

    protected int columnIndex;
    protected boolean descending = false;
  final SubcontractorPanel owner;

    public ColumnComparator7(SubcontractorPanel xthis, int columnIndex, boolean descending) {
    owner = xthis;
    this.columnIndex = columnIndex;
    this.descending = descending;
  }

  public int compare(Object one, Object two) {
    Comparable cellOne = ((FormattedCellValue)((Vector)one).get(columnIndex)).comparableValue();
    Comparable cellTwo = ((FormattedCellValue)((Vector)two).get(columnIndex)).comparableValue();
    // When the two values are of different classes, both are compared as strings. For example,
    // Integer 10 against String "9" compares "10" with "9", which puts 10 first.
    if(!cellOne.getClass().equals(cellTwo.getClass())) {
      cellOne = cellOne.toString();
      cellTwo = cellTwo.toString();
    }

    int result = cellOne.compareTo(cellTwo);
    if(descending) return -result;
    else
      return result;
  }
}
