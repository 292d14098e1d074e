/*
 * Passes its stored component and type byte to toggleVisibility whenever its action fires, so one
 * binder method can serve many controls.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

final class TypedActionListener implements ActionListener {
	final JComponent component;
	final byte type;
	final ButtonActionBinder2 outer;

	TypedActionListener(
		    final ButtonActionBinder2 outer, JComponent component, byte type) {
		super();

		this.outer = outer;
		this.component = component;
		this.type = type;
	}

	public void actionPerformed(ActionEvent ae) {
		outer.toggleVisibility(component, type);
	}
}
