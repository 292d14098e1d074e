package galdavex.costos;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class HeaderDragListener2 extends MouseMotionAdapter {

	final SubcontractorPanel panel;

	    protected HeaderDragListener2(SubcontractorPanel panel) {
			super();
			this.panel = panel;
		}

	    /**
	     * Marks the header as dragged and follows the view index of the
	     * active column while it is moved.
	     */
			public void mouseDragged(MouseEvent evt) {
			if (panel.readOnly) return;
			
    			panel.modified2 = true;
				int index = panel.table.getTableHeader().getColumnModel().getColumnIndex(panel.activeColumn.getIdentifier());
	    		if ( index != panel.sortColumnIndex ) {
	    			panel.sortColumnIndex = index;
	    		}
			}
	      
			}
