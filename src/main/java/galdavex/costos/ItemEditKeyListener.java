package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class ItemEditKeyListener extends KeyAdapter {

	final SubcontractorEditDialog owner;

	ItemEditKeyListener(SubcontractorEditDialog subcontractoreditdialog) {
		super();
		owner = subcontractoreditdialog;
	}

	public void keyReleased(KeyEvent e) {

		int row = owner.table.getSelectedRow();

		if (owner.table.getEditorComponent() instanceof JTextComponent) {
			JTextComponent tf = (JTextComponent) owner.table
					.getEditorComponent();
			tf.requestFocus();
			if (!owner.model.getValueAt(row, 1).equals(tf.getText()))
				owner.setChanged(true);
		}
	}
}
