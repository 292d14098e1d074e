/*
 * Forwards each action event to ButtonBinder4.filterConsumables() and ignores the event itself, so
 * every control using this listener triggers the same binder call.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DelegatingActionListener22 implements ActionListener {
	final ButtonBinder4 _ctrl;
	
	DelegatingActionListener22(ButtonBinder4 _ctrl) {
		this._ctrl = _ctrl;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed( ActionEvent _evt ) {
		this._ctrl.filterConsumables();		
	}
}
