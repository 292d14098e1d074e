/*
 * Forwards each action event to ButtonBinder5.runImport(); the event details are ignored, so any
 * source that registers this listener triggers the same call.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DelegatingActionListener5 implements ActionListener {
	final ButtonBinder5 _ref;
	
	DelegatingActionListener5(ButtonBinder5 _btn) {
		this._ref = _btn;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent _e) {
		this._ref.runImport();
	}
}
