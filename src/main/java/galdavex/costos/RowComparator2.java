/*
 * Compares two table rows, each a Vector of FormattedCellValue, by the comparable value in one
 * column, reversed when descending is set.
 */
package galdavex.costos;

import java.util.Comparator;
import java.util.Vector;

/**
 * Allows sorting of list rows according to one column
 */
public class RowComparator2 implements Comparator {

  protected int columnIndex;

  protected boolean descending;

  final ProjectListPanel owner;

  public RowComparator2(ProjectListPanel owner, final int columnIndex, final boolean type) {

    this.owner = owner;
    descending = false;
    this.columnIndex = columnIndex;
    descending = type;
  }

  @Override
  public int compare(final Object o1, final Object o2) {
    final Comparable c1 = ((FormattedCellValue)((Vector)o1).get(columnIndex)).comparableValue();
    final Comparable c2 = ((FormattedCellValue)((Vector)o2).get(columnIndex)).comparableValue();

    int result;
    Comparable cc1, cc2;

    cc1 = c1; cc2 = c2;
    // Values of different classes are compared as strings, so an Integer 10 against a String "9"
    // compares "10" with "9" and sorts first.
    if (!cc1.getClass().equals(cc2.getClass())) {
        cc1 = cc1.toString();
        cc2 = cc2.toString();
    }

    result = cc1.compareTo(cc2);
    if (descending)
      result = -result;
    return result;
  }
}
