/*
 * Orders table rows, each a Vector of FormattedCellValue cells, by the comparable value in one
 * column, ascending or reversed.
 */
package galdavex.costos;

import java.util.Comparator;
import java.util.Vector;

class ColumnComparator13 implements Comparator
{
	private int column;
    private boolean descending = false;

    final AssemblyLaborPanel outer;
    
    public ColumnComparator13(AssemblyLaborPanel panel, int column, boolean descending)
    {
    	outer = panel;
        this.descending = false;
        this.column = column;
        this.descending = descending;
    }
    
    @Override
    public int compare(Object left, Object right)
    {
        Vector leftRow = (Vector)left;
        Vector rightRow = (Vector)right;
        // Each row must hold a FormattedCellValue at column; any other element fails the cast.
        Comparable leftValue = ((FormattedCellValue)leftRow.get(column)).comparableValue();
        Comparable rightValue = ((FormattedCellValue)rightRow.get(column)).comparableValue();
        // values of different types are compared as text
        if(!leftValue.getClass().equals(rightValue.getClass()))
        {
            // For example, Integer 10 against String "9" becomes "10" against "9", and "10" sorts
            // first because '1' precedes '9'.
            leftValue = leftValue.toString();
            rightValue = rightValue.toString();
        }
        int result = leftValue.compareTo(rightValue);
        if(descending)
            return -result;
        else
            return result;
    }
}
