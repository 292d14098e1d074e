/*
 * Orders two objects by String.compareTo; a non-String argument throws ClassCastException.
 */
package galdavex.costos;

import java.util.Comparator;

/**
 * Comparator for strings.
 */
class StringComparator implements Comparator
{
    @Override
    public int compare(Object d1, Object d2)
    {
        return ((String) d1).compareTo((String) d2);
    }
}
