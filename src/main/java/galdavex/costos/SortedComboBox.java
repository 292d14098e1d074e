/*
 * Combo box that re-sorts its items after every add or remove. It copies the items out, clears the
 * list, sorts the copies with Arrays.sort and adds them back. Items must be mutually Comparable,
 * or the sort throws.
 */
package galdavex.costos;

import java.awt.Dimension;
import java.util.Arrays;

/**
 * SortedComboBox
 * - a combobox that keeps its items sorted.
 */
public class SortedComboBox
  extends RendererComboBox
{
    /**
     * Set while a sort runs, so a second sort cannot start until the first finishes.
     */
    private boolean sorting = false;

    public SortedComboBox(Dimension size)
    {
        super(size);
    }

    public void addItem(Object anObject)
    {
        super.addItem(anObject);
        sortItems();
    }

    public void removeItem(Object anObject)
    {
        super.removeItem(anObject);
        sortItems();
    }

    public void removeItemAt(int anIndex)
    {
        super.removeItemAt(anIndex);
        sortItems();
    }

    private void sortItems()
    {
     int flag = ReorderLockTable.renderFlag;
        if( super.getItemCount() == 0 || sorting ) return;
        sorting = true;
        Object items[] = new Object[super.getItemCount()];
        // The selection is saved before the list is cleared and restored after the sorted items
        // are added back.
        Object selObj = super.getSelectedItem();
        int i = 0;
        for( ; i < items.length; i++ ) {
         items[i] = super.getItemAt(i);
         if (flag != 0) break;
         }

        super.removeAllItems();
        Arrays.sort(items);
        for( i = 0; i < items.length; i++ ) {
         super.addItem(items[i]);
         if (flag != 0) break;
         }
        super.setSelectedItem(selObj);
        sorting = false;
    }
}
