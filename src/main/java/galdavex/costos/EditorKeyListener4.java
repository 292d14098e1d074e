/*
 * After each key release in the table's cell editor, it puts focus back on the text editor. It
 * marks the panel dirty when the typed text differs from the stored value at column 1 of the
 * selected row in panel.support. The dirty state is only ever set to true here, never cleared.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class EditorKeyListener4 extends KeyAdapter
{
    final TablePanel panel;

    EditorKeyListener4(TablePanel panel)
    {
        this.panel = panel;
    }
    
    @Override
    public void keyReleased(KeyEvent e)
    {
        int selectedRow = panel.table.getSelectedRow();

        // Only text editors are handled; other editor components, or no active editor, leave the
        // key event without effect.
        if (panel.table.getEditorComponent() instanceof JTextComponent)
        {
            JTextComponent textComponent = (JTextComponent) panel.table.getEditorComponent();
            textComponent.requestFocus();

            // mark the panel dirty when the edited text differs from the stored value
            if (panel.support.getValueAt(selectedRow, 1).equals(textComponent.getText()) == false)
            {
                panel.updateDirtyState(true);                
            }
        }
    }
}
