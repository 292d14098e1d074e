/*
 * Key listener for the frame's table. After Tab it scrolls to column 1 of the selected row, starts
 * editing that cell and selects its text. After any key it compares the active text editor's
 * content with the controller's value for that cell and marks the frame modified when they differ.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class TableTabKeyListener extends KeyAdapter {
    final GroupCodeFrame frame;

    TableTabKeyListener(GroupCodeFrame frame) {
        super();

        this.frame = frame;
    }
    
    @Override
    public void keyReleased(KeyEvent evt) {
        frame.table.requestFocus();
        
        int row = frame.table.getSelectedRow();
        int code = evt.getKeyCode();
        if (code == KeyEvent.VK_TAB) {
            Rectangle r = frame.table.getCellRect(row, 1, true);
                    
            frame.table.scrollRectToVisible(r);
            // Column 1 is forced wherever Tab moved the selection, so editing always starts in
            // column 1 of the current row; selecting all the text lets typing replace the old
            // value.
            frame.table.setColumnSelectionInterval(1, 1);
            frame.table.editCellAt(row, 1);
            if (frame.table.getEditorComponent() instanceof JTextComponent) {
                frame.table.getEditorComponent().requestFocus();
                ((JTextComponent)frame.table.getEditorComponent()).selectAll();
            }
        }
        
        if (frame.table.getEditorComponent() instanceof JTextComponent) {
            JTextComponent edit = (JTextComponent)frame.table.getEditorComponent();
            edit.requestFocus();
            if (!frame.controller.getValueAt(row, 1).equals(edit.getText())) {
                frame.updateModifiedState(true);
            }
        }
    }
}
