/*
 * Orders table rows, each a Vector of FormattedCellValue cells, by the comparable value in one
 * column, and reverses the order when descending is set.
 */
package galdavex.costos;

import java.util.Comparator;
import java.util.Vector;

public class ColumnComparator8
    implements Comparator
{


    public ColumnComparator8(GekCodeEditorPanel panel, int columnIndex, boolean descending)
    {
        this.panel = panel;
        this.descending = false;
        this.columnIndex = columnIndex;
        this.descending = descending;
    }

    public int compare(Object sourceObject, Object targetObject)
    {
        Comparable comparableSource;
        Comparable comparableTarget;
        int intResult;        
        comparableSource = ((FormattedCellValue) ((Vector) sourceObject).get(columnIndex)).comparableValue();
        comparableTarget = ((FormattedCellValue) ((Vector) targetObject).get(columnIndex)).comparableValue();
        // Values of different classes are compared by their strings, so Integer 5 against String
        // "abc" compares "5" with "abc".
        if ( !comparableSource.getClass().equals(comparableTarget.getClass()) ) {
            comparableSource = comparableSource.toString();
            comparableTarget = comparableTarget.toString();
        }
        intResult = comparableSource.compareTo(comparableTarget);
        // Negating the result flips an ascending order into a descending one.
        if(descending)
            return -intResult;
        else
            return intResult;
    }

    protected int columnIndex;
    protected boolean descending;
    final GekCodeEditorPanel panel;
}
