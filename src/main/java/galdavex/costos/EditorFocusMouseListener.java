/*
 * After any mouse release on BoqConsumableEditDialog's item table, hands focus to a text-component
 * cell editor and selects its whole text, so the next keystroke replaces the value.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

/**
 * Moves focus into component editors placed inside the item table.
 */
final class EditorFocusMouseListener extends MouseAdapter {
    final BoqConsumableEditDialog owner;

    EditorFocusMouseListener(BoqConsumableEditDialog boqconsumableeditdialog) {
        super();
        owner = boqconsumableeditdialog;
    }

    @Override
    public void mouseReleased(MouseEvent mouseevent) {
        ReorderLockTable jtable = owner.itemTable;
        if (mouseevent.getClickCount() >= 1) {
            jtable.getSelectedRow();
            jtable.getSelectedColumn();
            // No editor or a non-text editor leaves focus unchanged.
            if (jtable.getEditorComponent() instanceof JTextComponent) {
                jtable.requestFocus();
                jtable.getEditorComponent().requestFocus();
                ((JTextComponent) jtable.getEditorComponent()).selectAll();
            }
        }
    }
}
