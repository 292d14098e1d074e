package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 *  Binds on open action for subcontractor dialog.
 */
 final class DialogWindowOpenListener extends WindowAdapter
{

 	/** Subcontractor dialog. */
	final SubcontractorDialog2 subcontractorDialog;
    
	/**
	 * Constructor for DialogWindowOpenListener.
	 * 
	 * @param subcontractorDialog2 corresponding subcontractor dialog
	 */
	DialogWindowOpenListener(SubcontractorDialog2 subcontractorDialog2)
    {
        /* initialize instance subcontractorDialog */
        subcontractorDialog = subcontractorDialog2;
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowAdapter#windowOpened(java.awt.event.WindowEvent)
     */
    @Override
    public void windowOpened(WindowEvent e)
    {
        subcontractorDialog.editSelectedField();
    }
}
