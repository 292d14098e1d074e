/*
 * Follows a column being dragged in a BoqSubcontractorPanel header: unless the panel is editing,
 * every drag event marks it dirty and copies the dragged column's current index into
 * panel.selectedColumn.
 */
package galdavex.costos;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class TableHeaderDragListener extends MouseMotionAdapter {
    
    
    /**
     * @see  BoqSubcontractorPanel
     */
    final BoqSubcontractorPanel panel;
    
    TableHeaderDragListener(final BoqSubcontractorPanel panel )
    {
      super();
     
      this.panel=panel;
    }
    @Override
    public void mouseDragged(MouseEvent evt) {
      if(panel.editing)
      {return;}
    
      
        panel.dirty=true;
                                // follow the dragged column's current position in the header
                                final int oldIndex=
                                 panel.table.getTableHeader().getColumnModel().getColumnIndex(panel.pendingColumn.getIdentifier());
                                if(oldIndex!=panel.selectedColumn)
                                {
                                  panel.selectedColumn=oldIndex;
                                }
    }
}
