/*
 * Forwards each action event to the binder's exportConsumables; nothing from the event itself is
 * used.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateActionListener implements ActionListener
{
	final ButtonBinder5 binder;
	
	UpdateActionListener(final ButtonBinder5 binder)
	{
		this.binder = binder;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		this.binder.exportConsumables();	
	}
	
}
