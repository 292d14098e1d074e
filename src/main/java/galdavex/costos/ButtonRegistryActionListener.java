package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonRegistryActionListener implements ActionListener {
	final ButtonBinder5 this$0;

	ButtonRegistryActionListener(ButtonBinder5 buttonregistry) {
		super();
		this$0 = buttonregistry;
	}
	public void actionPerformed(ActionEvent actionevent) {
		this$0.loadMaterials();
	}
}
