/*
 * Forwards each action event to the owner's startImport; nothing from the event itself is used.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HandleActionListener implements ActionListener
{
	final ActionOwner owner;
	
	HandleActionListener(final ActionOwner owner)
	{
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		this.owner.startImport();
	}
}
