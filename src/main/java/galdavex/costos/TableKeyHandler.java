/*
 * Key listener for the equipment item dialog's table. Each key release returns focus to the table.
 * Tab also scrolls to column 1 of the selected row, starts editing it and focuses the editor with
 * its text selected. Two editor kinds are handled, a text component and an EditablePanel.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

/** Tab in the equipment item table moves into the value cell editor. */
final class TableKeyHandler extends KeyAdapter
{
    final EquipmentItemDialog owner;

    TableKeyHandler(EquipmentItemDialog owner)
    {
        this.owner = owner;
    }

/* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    public void keyReleased(KeyEvent event)
    {
        // Read once per event. When it is false, a text-component editor ends both the Tab block
        // and the method, so the EditablePanel checks never run for that editor.
        boolean flag = EditorDialog.flag;

        owner.table.requestFocus();

        int row = owner.table.getSelectedRow();

        tab:
        if (event.getKeyCode() == KeyEvent.VK_TAB) {
            // relocate to the cell editor
            Rectangle aRect = owner.table.getCellRect(row, 1, true);
            owner.table.scrollRectToVisible(aRect);
            owner.table.setColumnSelectionInterval(1, 1);
            owner.table.editCellAt(row, 1);

            // The editor type is tested after editCellAt, since getEditorComponent only returns a
            // component once editing has started.
            if (owner.table.getEditorComponent() instanceof JTextComponent) {
                owner.table.getEditorComponent().requestFocus();
                ((JTextComponent)owner.table.getEditorComponent()).selectAll();

                if (!flag) {
                    break tab;
                }
            }

            if (owner.table.getEditorComponent() instanceof EditablePanel) {
                EditablePanel panel =
                    (EditablePanel)owner.table.getEditorComponent();
                panel.requestFocus();
                panel.selectText();
                panel.repaint();
            }
        }

        // These checks run for every key, not only Tab, so an already open editor takes back the
        // focus that was moved to the table at the start.
        if (owner.table.getEditorComponent() instanceof JTextComponent) {
            ((JTextComponent)owner.table.getEditorComponent()).requestFocus();

            if (!flag) {
                return;
            }
        }

        if (owner.table.getEditorComponent() instanceof EditablePanel) {
            EditablePanel panel =
                (EditablePanel)owner.table.getEditorComponent();
            panel.requestFocus();
            panel.repaint();
        }
    }
}
