package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogOpenListener extends WindowAdapter {
	final ConsumableDialog2 this$0;

	DialogOpenListener(ConsumableDialog2 consumabledialog2) {
		super();
		this$0 = consumabledialog2;
	}
	public void windowOpened(WindowEvent windowevent) {
		this$0.focusCurrentField();
	}
}
