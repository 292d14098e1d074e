/*
 * Switches the main frame's desktop between its primary and secondary tree when the menu bar's
 * combo box fires, only while the menu bar is showing. The selected item is compared with the
 * translated modeLabel; a match hands the secondary tree to handleSelection, and anything else the
 * primary tree.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeComboListener implements ActionListener {
	final MainMenuBar owner;
	// Translation key compared against the selected combo box item
	private static final String modeLabel = decode(prepare(""));

	private ModeComboListener(final MainMenuBar menuBar) {
		super();
		this.owner = menuBar;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (this.owner.isShowing()) {
			if (this.owner.languageBox.getSelectedItem().equals(ResourceStrings2.translate(modeLabel))) {
				this.owner.frame.getDesktop().handleSelection(this.owner.frame.getDesktop().getSecondaryTree());
				// With MainFrame.devMode set, a match falls through and handleSelection is also
				// called with the primary tree.
				if (!MainFrame.devMode) {
					return;
				}
			}

			this.owner.frame.getDesktop().handleSelection(this.owner.frame.getDesktop().getPrimaryTree());
		}
	}

	/**
	 * Gives other classes in the package a way to build the listener; it delegates to the private
	 * constructor and does not read the PlaceholderHolder argument.
	 */
	ModeComboListener(MainMenuBar menuBar, PlaceholderHolder access) {
		this(menuBar);
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x4a;
		}
		return chars;
	}

	// Decodes an obfuscated string constant with a repeating five-value XOR key.
	private static String decode(char[] chars) {
		int length = chars.length;
		char[] buffer = chars;
		for (int i = 0; (length = length) > i; i++) {
			char[] target = buffer;
			int index = i;
			char c = target[index];
			int key;
			switch (i % 5) {
				case 0:
					key = 21;
					break;
				case 1:
					key = 84;
					break;
				case 2:
					key = 25;
					break;
				case 3:
					key = 101;
					break;
				default:
					key = 74;
					break;
			}
			target[index] = (char) (c ^ key);
		}
		return new String(buffer).intern();
	}
}
