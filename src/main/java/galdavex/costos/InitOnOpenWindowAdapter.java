/*
 * When the material item dialog opens, delegates to the dialog's focusSelectedRow; it does nothing
 * of its own beyond that single call.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class InitOnOpenWindowAdapter extends WindowAdapter {
	final MaterialItemDialog owner;

	InitOnOpenWindowAdapter(MaterialItemDialog materialItemDialog) {
		super();
		owner = materialItemDialog;
	}

	@Override
	public void windowOpened(WindowEvent event) {
		owner.focusSelectedRow();
	}
}
