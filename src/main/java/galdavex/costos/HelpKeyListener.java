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
	 * @see java.awt.event.KeyListener#keyTyped(KeyEvent)
	 */
	public void keyTyped(KeyEvent evt)
	{
		if (evt.getKeyCode() == KeyEvent.VK_F1)
		    ButtonActionBinder2.getInstance(owner).openHelp();
	}

	private MainFrame owner = null;
}
