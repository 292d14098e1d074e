/*
 * Key handler for MaterialItemDialog's table. On Tab it moves editing to column 1 of the selected
 * row, commits edits, reloads the edited item, and then focuses whichever editor type is active.
 * After every key release it compares the editor's current value with the controller's value at
 * column 1 and calls onSecondaryToggled(true) when they differ.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

/**
 * Handles Tab navigation within the item table.
 */
final class TabKeyNavigationListener extends KeyAdapter {
    final MaterialItemDialog owner;

    TabKeyNavigationListener(MaterialItemDialog materialItemDialog) {
        this.owner = materialItemDialog;
    }

    @Override
    public void keyReleased(KeyEvent keyevent) {
        final boolean flag4 = BoqMaterialsPanel.bypass;
        owner.table.requestFocus();
        int k = owner.table.getSelectedRow();
        // commitEdits and loadItem run after editCellAt, so the reload happens with column 1
        // already in edit mode; a text editor leaves this block through the label unless the
        // bypass flag is set.
        tabHandling:
        if (keyevent.getKeyCode() == KeyEvent.VK_TAB) {
            Rectangle rectangle;
            rectangle = owner.table.getCellRect(k, 1, true);
            owner.table.scrollRectToVisible(rectangle);
            owner.table.setColumnSelectionInterval(1, 1);
            owner.table.editCellAt(k, 1);
            owner.commitEdits();
            owner.loadItem(owner.editedItem, false);
            if (owner.table.getEditorComponent() instanceof JTextComponent) {
                owner.table.getEditorComponent().requestFocus();
                ((JTextComponent) owner.table.getEditorComponent()).selectAll();
                if (!flag4) {
                    break tabHandling;
                }
            }
            if (owner.table.getEditorComponent() instanceof EditablePanel) {
                owner.totalUnitsField.requestFocus();
                owner.totalUnitsField.selectText();
            }
        }
        // These comparisons run on every key release, not only on Tab; the text-editor case
        // returns early unless the bypass flag is set, so the EditablePanel check is reached only
        // otherwise.
        if (owner.table.getEditorComponent() instanceof JTextComponent) {
            JTextComponent c = (JTextComponent) owner.table.getEditorComponent();
            c.requestFocus();
            String text = c.getText();
            if (!owner.controller.getValueAt(k, 1).equals(text)) {
                owner.onSecondaryToggled(true);
            }
            if (!flag4) {
                return;
            }
        }
        if (owner.table.getEditorComponent() instanceof EditablePanel) {
            owner.totalUnitsField.requestFocus();
            Object obj;
            // Here cellEditor must be a TableValueEditor, or the cast fails.
            obj = ((TableValueEditor) owner.cellEditor).getValue();
            if (!owner.controller.getValueAt(k, 1).equals(obj)) {
                owner.onSecondaryToggled(true);
            }
        }
    }
}
