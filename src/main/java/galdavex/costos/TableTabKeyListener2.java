/*
 * Each key release in the subcontractor item table refocuses the table. Tab also opens column 1 of
 * the selected row, commits grid values and reloads the working item. Whatever editor is then open
 * is compared with model column 1, and any difference calls onSecondaryToggled(true).
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

/**
 * Handles Tab navigation within the item table.
 */
final class TableTabKeyListener2 extends KeyAdapter {
    final SubcontractorItemAdder owner;

    TableTabKeyListener2(SubcontractorItemAdder subcontractorItemAdder) {
        this.owner = subcontractorItemAdder;
    }

    @Override
    public void keyReleased(KeyEvent keyevent) {
        owner.table.requestFocus();
        int k = owner.table.getSelectedRow();
        if (keyevent.getKeyCode() == KeyEvent.VK_TAB) {
            Rectangle rectangle = owner.table.getCellRect(k, 1, true);
            owner.table.scrollRectToVisible(rectangle);
            owner.table.setColumnSelectionInterval(1, 1);
            owner.table.editCellAt(k, 1);
            // Grid values are committed, and the item is reloaded with false, after editCellAt has
            // opened the editor.
            owner.commitGridValues();
            owner.loadItem(owner.workingItem, false);
            if (owner.table.getEditorComponent() instanceof JTextComponent) {
                owner.table.getEditorComponent().requestFocus();
                ((JTextComponent) owner.table.getEditorComponent()).selectAll();
            } else if (owner.table.getEditorComponent() instanceof EditablePanel) {
                // For an EditablePanel editor, focus goes to owner.rateEditor, not to the
                // component that getEditorComponent returns.
                owner.rateEditor.requestFocus();
                owner.rateEditor.selectText();
            }
        }
        if (owner.table.getEditorComponent() instanceof JTextComponent) {
            JTextComponent c = (JTextComponent) owner.table.getEditorComponent();
            c.requestFocus();
            if (!owner.model.getValueAt(k, 1).equals(c.getText())) {
                owner.onSecondaryToggled(true);
            }
        } else if (owner.table.getEditorComponent() instanceof EditablePanel) {
            owner.rateEditor.requestFocus();
            // For a panel editor, the comparison uses the PopupCellEditor's saved value, not any
            // text in the component.
            if (!owner.model.getValueAt(k, 1).equals(((PopupCellEditor) owner.cellEditor).getSavedValue())) {
                owner.onSecondaryToggled(true);
            }
        }
    }
}
