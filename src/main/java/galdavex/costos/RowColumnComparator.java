package galdavex.costos;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Vector;

public class RowColumnComparator implements Comparator {
	protected int columnIndex;
	protected boolean descending = false;

	public RowColumnComparator(BoqItemPanel panel, int columnIndex, boolean descending) {
		this.panel = panel;
		this.columnIndex = columnIndex;
		this.descending = descending;
	}

	public int compare(Object o1, Object o2) {
		Vector v1 = (Vector) o1;
		Vector v2 = (Vector) o2;

		// the "FormattedCellValue" class provides a value of
		// an appropriate type for comparison
		FormattedCellValue sv1 = (FormattedCellValue) v1.get(columnIndex);
		Comparable value1 = sv1.comparableValue();
		FormattedCellValue sv2 = (FormattedCellValue) v2.get(columnIndex);
		Comparable value2 = sv2.comparableValue();

		// make sure that the two values are comparing
		// the same type, so that the
		// comparison doesn't throw an exception
		if (!value1.getClass().equals(value2.getClass())) {
			value1 = value1.toString();
			value2 = value2.toString();
		}

		// If one is a BigDecimal and the other one is not
		// compare them as String

		if (value1 instanceof BigDecimal && !(value2 instanceof BigDecimal)) {
			value1 = value1.toString();
			value2 = value2.toString();
		} else if (value2 instanceof BigDecimal && !(value1 instanceof BigDecimal)) {
			value1 = value1.toString();
			value2 = value2.toString();
		}

		int comparison = value1.compareTo(value2);
		return (descending ? -comparison : comparison);
	}

	private final BoqItemPanel panel;
}
