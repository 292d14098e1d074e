/*
 * Forwards every action event to ActionHandler.checkAndConfirmSync() and ignores the event, so the
 * handler alone decides what the control does.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TaskActionListener implements ActionListener {
	final ActionHandler bindder;
	
	TaskActionListener(ActionHandler binder) {
		this.bindder = binder;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed( ActionEvent e ) {
		this.bindder.checkAndConfirmSync();		
	}
}
