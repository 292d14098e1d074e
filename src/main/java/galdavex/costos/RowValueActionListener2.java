/*
 * On an action event, compares the value in column 1 of the selected row of the frame's form panel
 * with the editor's saved project, and flags the frame dirty when the two differ.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RowValueActionListener2 implements ActionListener {

    final AssemblyEditorFrame frame;

    RowValueActionListener2(AssemblyEditorFrame editorFrame) {
        frame = editorFrame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        int i = frame.table.getSelectedRow();
        // Rejects -1 (no selection) and any row at or past the form panel's row count before
        // getValueAt is called.
        if (i < 0 || i >= frame.formPanel.getRowCount()) {
            return;
        }
        String s = frame.formPanel.getValueAt(i, 1).toString();
        String s1 = (String) frame.editor.getSavedProject();
        // A null saved value never equals the text, so it also marks the frame dirty; a null cell
        // value would throw NullPointerException at toString.
        if (!s.equals(s1)) {
            frame.setDirty(true);
        }
    }
}
