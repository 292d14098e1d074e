/*
 * Orders table rows by the comparable value of one column's FormattedCellValue. When the two
 * values have different classes, both are compared as strings, so Integer 10 and "9" compare as
 * "10" against "9" and 10 sorts first.
 */
package galdavex.costos;

import java.util.Comparator;
import java.util.Vector;

class RowComparator3 implements Comparator {
	private int columnIdx;
	private boolean sortAscend;
	final ColumnManagerPanel outer;

	public RowComparator3(
		    final ColumnManagerPanel outer,
		    int columnIdx,
		    boolean sortAscend) {
		super();

		this.outer = outer;
		this.sortAscend = false;
		this.columnIdx = columnIdx;
		this.sortAscend = sortAscend;
	}

	public int compare(Object obj1, Object obj2) {
		Vector row1 = (Vector) obj1;
		Object value1 = ((FormattedCellValue) row1.get(columnIdx))
		    .comparableValue();
		Vector row2 = (Vector) obj2;
		Object value2 = ((FormattedCellValue) row2.get(columnIdx))
		    .comparableValue();
		if (!value1.getClass().equals(value2.getClass())) {
			value1 = value1.toString();
			value2 = value2.toString();
		}
		int result = ((Comparable) value1).compareTo(value2);
		// When sortAscend is true, the natural order is reversed.
		if (sortAscend)
			result = -result;
		return result;
	}

}
