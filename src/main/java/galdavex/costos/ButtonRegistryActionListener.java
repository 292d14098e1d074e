/*
 * Forwards every action event it receives to the owning ButtonBinder5 by calling loadMaterials,
 * without looking at the event itself.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonRegistryActionListener implements ActionListener {
	final ButtonBinder5 owner;

	ButtonRegistryActionListener(ButtonBinder5 buttonregistry) {
		super();
		owner = buttonregistry;
	}
	public void actionPerformed(ActionEvent actionevent) {
		owner.loadMaterials();
	}
}
