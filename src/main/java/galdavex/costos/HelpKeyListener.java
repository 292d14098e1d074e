/*
 * Key listener for the main frame that opens help on F1 and consumes the event so the component's
 * default key handling skips it.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class HelpKeyListener extends KeyAdapter
{
	public HelpKeyListener(MainFrame owner2, MainFrame owner)
	{
		super();
		this.owner = owner;
	}

	/**
	 * @see java.awt.event.KeyListener#keyPressed(KeyEvent)
	 */
	public void keyPressed(KeyEvent evt)
	{
		if (evt.getKeyCode() == KeyEvent.VK_F1) {
		    ButtonActionBinder2.getInstance(owner).openHelp();
		    evt.consume();
		}
	}

	private MainFrame owner = null;
}
