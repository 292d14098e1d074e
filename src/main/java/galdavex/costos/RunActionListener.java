/*
 * Forwards each action event to the binder's addConsumable; nothing from the event itself is used.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunActionListener implements ActionListener
{
	final ButtonBinder4 binder;
	
	RunActionListener(final ButtonBinder4 binder)
	{
		this.binder = binder;
	}
	
	public void actionPerformed(ActionEvent e)
	{	
		this.binder.addConsumable();
	}
}
