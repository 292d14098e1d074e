/*
 * Handles key releases in the consumable edit dialog's table. Tab moves editing to column 1 of the
 * selected row, saves fields, reloads the original item and then focuses the editor. After that,
 * for any key, the editor's text or saved value is compared with the stored column-1 value, and a
 * difference calls onSecondaryToggled(true).
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class TabMoveKeyListener extends KeyAdapter {

	final BoqConsumableEditDialog owner;

	TabMoveKeyListener(BoqConsumableEditDialog boqconsumableeditdialog) {
		super();
		owner = boqconsumableeditdialog;
	}

	public void keyReleased(KeyEvent e) {

		int flag = ConsumableCollection.enabledFlag;

		owner.itemTable.requestFocus();

		int row = owner.itemTable.getSelectedRow();

		// Tab moves editing to the value column of the selected row
		tabHandling: if (e.getKeyCode() == KeyEvent.VK_TAB) {
			// Scrolls the target cell into view and makes column 1 the selected column before
			// editing starts, so the edited cell is also the selected one.
			Rectangle rect = owner.itemTable
					.getCellRect(row, 1, true);
			owner.itemTable.scrollRectToVisible(rect);

			owner.itemTable.setColumnSelectionInterval(1, 1);
			owner.itemTable.editCellAt(row, 1);
			owner.saveFields();
			owner.loadItem(owner.originalItem, false);

			if (owner.itemTable.getEditorComponent() instanceof JTextComponent) {
				JTextComponent tf = (JTextComponent) owner.itemTable
						.getEditorComponent();
				tf.requestFocus();
				tf.selectAll();
				if(flag == 0) break tabHandling;
			}
			// When the editor is an EditablePanel, focus and text selection go through
			// owner.inlineEditor instead.
			if (owner.itemTable.getEditorComponent() instanceof EditablePanel) {
				owner.inlineEditor.requestFocus();
				owner.inlineEditor.selectText();
			}
		}

		if (owner.itemTable.getEditorComponent() instanceof JTextComponent) {
			JTextComponent tf = (JTextComponent) owner.itemTable
					.getEditorComponent();
			tf.requestFocus();
			if (!owner.contentPanel.getValueAt(row, 1).equals(tf.getText()))
				owner.onSecondaryToggled(true);
			if(flag == 0) return;
		}
		// Compares against the saved value of owner.cellEditor, which is cast to
		// CustomCellEditor2; any other editor type there throws ClassCastException.
		if (owner.itemTable.getEditorComponent() instanceof EditablePanel) {
			owner.inlineEditor.requestFocus();
			if (!owner.contentPanel.getValueAt(row, 1).equals(
					((CustomCellEditor2) owner.cellEditor).getSavedValue()))
				owner.onSecondaryToggled(true);
		}
	}
}
