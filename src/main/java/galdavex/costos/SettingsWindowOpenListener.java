package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Focuses the form panel's value cell when the window opens.
 */
final class SettingsWindowOpenListener extends WindowAdapter
{

	/** Form panel. */
	final EquipmentEditDialog formPanel;   
	
	/**
	 * Constructor for SettingsWindowOpenListener.
	 * 
	 * @param formPanel2 corresponding form panel
	 */
	SettingsWindowOpenListener(EquipmentEditDialog formPanel2)
    {
		/* initializes instance form panel */
        formPanel = formPanel2;
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowAdapter#windowOpened(java.awt.event.WindowEvent)
     */
    @Override
    public void windowOpened(WindowEvent e)
    {
    	/* focus value cell */
        formPanel.focusValueCell();
    }
}
