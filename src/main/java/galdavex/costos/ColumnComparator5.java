/*
 * Orders table rows, each a Vector of FormattedCellValue cells, by the comparable value held in
 * one column; the column index and the direction are fixed when the comparator is built.
 */
package galdavex.costos;

import java.util.Comparator;
import java.util.Vector;

class ColumnComparator5 implements Comparator {
	private int columnIndex;
	private boolean descending;
	final ConsumableCollection owner;

	public ColumnComparator5(ConsumableCollection collection, int columnIndex, boolean descending) {
		super();
		this.owner = collection;
		this.descending = false;
		this.columnIndex = columnIndex;
		this.descending = descending;
	}

	@Override
	public int compare(Object first, Object second) {
		Vector firstRow = (Vector) first;
		Vector secondRow = (Vector) second;

		// Each row must hold a FormattedCellValue at columnIndex, or the cast fails.
		FormattedCellValue firstCell = (FormattedCellValue) firstRow.get(this.columnIndex);
		FormattedCellValue secondCell = (FormattedCellValue) secondRow.get(this.columnIndex);

		Comparable firstValue = firstCell.comparableValue();
		Comparable secondValue = secondCell.comparableValue();
		// Values of different types are compared by their text
		if (!firstValue.getClass().equals(secondValue.getClass())) {
			firstValue = firstValue.toString();
			secondValue = secondValue.toString();
		}

		int result = firstValue.compareTo(secondValue);
		// Descending order negates the natural result, so 3 becomes -3 and the larger value sorts
		// first.
		return this.descending ? -result : result;
	}
}
