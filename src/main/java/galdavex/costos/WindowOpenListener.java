/*
 * When the watched window first opens, asks the owner to focus its selected field, so typing can
 * start without a click.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowOpenListener extends WindowAdapter
{
	final CellEditorCoordinator owner;
	
	WindowOpenListener(final CellEditorCoordinator owner)
	{
		super();
		this.owner = owner;
	}
	
    public void windowOpened(WindowEvent e)
    {
        this.owner.focusSelectedField();
    }
}
