/*
 * Gives the labor table a right-click menu with three items, each wired through the host's
 * ButtonListenerBinder3, and opens the labor editor on a double click. Both actions require a
 * selected row and an unlocked owner.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class ContextMenuMouseAdapter extends MouseAdapter {
	private JPopupMenu popupMenu = null;
	final LaborCollection owner;

	public ContextMenuMouseAdapter(LaborCollection lpanel) {
		super();
		owner = lpanel;
		// Each item's label comes from translate on one entry, and its icon from AppUtil.loadIcon
		// on another.
		this.popupMenu = new JPopupMenu();
		JMenuItem showDocumentsItem = new JMenuItem(
				ResourceStrings2.translate(encodedStrings[5]),
				AppUtil.loadIcon(encodedStrings[3]));
		// Handlers are attached through the binder instance for the panel's host rather than here,
		// so this class holds no action logic of its own.
		ButtonListenerBinder3.getInstance(lpanel.host).bindActionHandler12(showDocumentsItem);

		JMenuItem deleteItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[2]),
				AppUtil.loadIcon(encodedStrings[0]));
		ButtonListenerBinder3.getInstance(lpanel.host).bindActionHandler14(deleteItem);

		JMenuItem editItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[4]),
				AppUtil.loadIcon(encodedStrings[1]));
		ButtonListenerBinder3.getInstance(lpanel.host).bindActionHandler13(editItem);

		popupMenu.add(showDocumentsItem);
		popupMenu.add(deleteItem);
		popupMenu.add(editItem);
	}

	@Override
	public void mouseReleased(MouseEvent m) {

		// Checked only on release. Nothing happens unless a row is already selected and the owner
		// is unlocked.
		if (owner.table.getSelectedRow() != -1 && owner.locked == false) {
			if (this.popupMenu.isPopupTrigger(m)) {
				Point p = new Point(m.getX(), m.getY());
				int row = owner.table.rowAtPoint(p);
				int col = owner.table.columnAtPoint(p);
				// Selects the cell under the pointer before showing the menu, so the menu's
				// actions apply to the row that was clicked.
				owner.table.setColumnSelectionInterval(col, col);
				owner.table.setRowSelectionInterval(row, row);
				this.popupMenu.show((Component) m.getSource(), m.getX(), m.getY());
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		int row = owner.table.getSelectedRow();
		// A double click opens the editor only on a selected row while the owner is unlocked;
		// single clicks are ignored.
		if (row != -1 && owner.locked == false && e.getClickCount() == 2) {
			ButtonListenerBinder3.getInstance(owner.host).editLabor();
		}
	}

	/**
	 * Copies the literal into a char array. A one-character literal also gets an extra XOR with
	 * the low byte of XOR.
	 */
	private static char[] toXorChars(String s) {
		char[] ba = s.toCharArray();
		if (ba.length == 1) {
			ba[0] ^= ((byte) XOR);
		}
		return ba;
	}

	/**
	 * XORs each character in place with a key chosen by its index modulo 5 and returns the
	 * interned string.
	 */
	private static String decodeXorString(char[] arg) {
		for (int i = 0, ed = arg.length; i < ed; i++) {
			int c = arg[i];
			switch (i % 5) {
			case 0:
				c ^= 0x35;
				break;
			case 1:
				c ^= 0x4;
				break;
			case 2:
				c ^= 0x71;
				break;
			case 3:
				c ^= 0x18;
				break;

			default:
				c ^= XOR;
			}
			arg[i] = (char) c;
		}
		return new String(arg).intern();
	}

	private static final int XOR = 0x54;

	/**
	 * Computed once at class initialization. It supplies the menu labels and icon names.
	 */
	private static final String[] encodedStrings = { decodeXorString(toXorChars("")),
			decodeXorString(toXorChars("")), decodeXorString(toXorChars("")),
			decodeXorString(toXorChars("")), decodeXorString(toXorChars("")),
			decodeXorString(toXorChars("")) };

}
