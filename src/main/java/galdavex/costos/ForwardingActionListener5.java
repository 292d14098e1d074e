/*
 * Forwards every action event to the binder's startTask51 and ignores the event itself.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardingActionListener5 implements ActionListener
{
	final ButtonListenerBinder3	binder;


	/**
	 * The binder is fixed at construction and receives every forwarded call.
	 */
	ForwardingActionListener5( ButtonListenerBinder3 proxyBinder )
	{
		binder = proxyBinder;

	}


	@Override
	public void actionPerformed( ActionEvent event )
	{
		binder.startTask51();

	}

}
