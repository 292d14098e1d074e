package galdavex.costos;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 *  Updates the sort index according to the moved column
 */
class ColumnDragListener extends MouseMotionAdapter
{

	/** Collection. */
	final AssemblyCollection collection;
   
	
	
	/**
	 * Constructor for ColumnDragListener.
	 * 
	 * @param collection2 corresponding assembly collection
	 */
	private ColumnDragListener(AssemblyCollection collection2)
    {
        /* initialize instance collection */
        collection = collection2;
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseMotionAdapter#mouseDragged(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseDragged(MouseEvent e)
    {
        /* if collection is locked, return */
        if(collection.locked)
        {
            return;
        }
        
        /* set busy flag for collection */
        collection.busy = true;
        
        /* get sort column index from column model */
        int sortIndex = collection.table.getTableHeader().getColumnModel().getColumnIndex(collection.sortColumn.getIdentifier());
        
        /* if sort index for collection changed, reset it */
        if(sortIndex != collection.sortIndex)
        {
            collection.sortIndex = sortIndex;
        }
    }

    /**
     * Constructor for ColumnDragListener.
     * 
     * @param collection2 corresponding assembly collection
     * @param emptyplaceholder2 placeholder class
     */
    ColumnDragListener(AssemblyCollection collection2, EmptyPlaceholder2 emptyplaceholder2)
    {
        this(collection2);
    }
}
