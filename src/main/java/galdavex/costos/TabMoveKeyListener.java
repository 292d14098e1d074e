package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class TabMoveKeyListener extends KeyAdapter {

	final BoqConsumableEditDialog this$0;

	TabMoveKeyListener(BoqConsumableEditDialog boqconsumableeditdialog) {
		super();
		this$0 = boqconsumableeditdialog;
	}

	public void keyReleased(KeyEvent e) {

		int flag = ConsumableCollection.enabledFlag;

		this$0.itemTable.requestFocus();

		int row = this$0.itemTable.getSelectedRow();

		// Tab moves editing to the value column of the selected row
		tabHandling: if (e.getKeyCode() == 9) {
			Rectangle rect = this$0.itemTable
					.getCellRect(row, 1, true);
			this$0.itemTable.scrollRectToVisible(rect);

			this$0.itemTable.setColumnSelectionInterval(1, 1);
			this$0.itemTable.editCellAt(row, 1);
			this$0.saveFields();
			this$0.loadItem(this$0.originalItem, false);

			if (this$0.itemTable.getEditorComponent() instanceof JTextComponent) {
				JTextComponent tf = (JTextComponent) this$0.itemTable
						.getEditorComponent();
				tf.requestFocus();
				tf.selectAll();
				if(flag == 0) break tabHandling;
			}
			if (this$0.itemTable.getEditorComponent() instanceof EditablePanel) {
				this$0.inlineEditor.requestFocus();
				this$0.inlineEditor.selectText();
			}
		}

		if (this$0.itemTable.getEditorComponent() instanceof JTextComponent) {
			JTextComponent tf = (JTextComponent) this$0.itemTable
					.getEditorComponent();
			tf.requestFocus();
			if (!this$0.contentPanel.getValueAt(row, 1).equals(tf.getText()))
				this$0.onSecondaryToggled(true);
			if(flag == 0) return;
		}
		if (this$0.itemTable.getEditorComponent() instanceof EditablePanel) {
			this$0.inlineEditor.requestFocus();
			if (!this$0.contentPanel.getValueAt(row, 1).equals(
					((CustomCellEditor2) this$0.cellEditor).getSavedValue()))
				this$0.onSecondaryToggled(true);
		}
	}
}
