/*
 * When the watched window opens for the first time, asks the ItemAdder dialog to focus its first
 * cell.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class RefreshOnOpenListener2 extends WindowAdapter
{
	final ItemAdder dialog;
	
	RefreshOnOpenListener2(final ItemAdder dialog)
	{
		super();
		this.dialog = dialog;
	}
	
    public void windowOpened(WindowEvent e)
    {
    	this.dialog.focusFirstCell();
    }
}
