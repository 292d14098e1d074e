package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class ItemEditKeyListener extends KeyAdapter {

	final SubcontractorEditDialog this$0;

	ItemEditKeyListener(SubcontractorEditDialog subcontractoreditdialog) {
		super();
		this$0 = subcontractoreditdialog;
	}

	public void keyReleased(KeyEvent e) {

		int row = this$0.table.getSelectedRow();

		if (this$0.table.getEditorComponent() instanceof JTextComponent) {
			JTextComponent tf = (JTextComponent) this$0.table
					.getEditorComponent();
			tf.requestFocus();
			if (!this$0.model.getValueAt(row, 1).equals(tf.getText()))
				this$0.setChanged(true);
		}
	}
}
