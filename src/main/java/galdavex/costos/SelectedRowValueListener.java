/*
 * Action listener that reads column 1 of the frame table's selected row from the form panel and
 * marks the frame dirty if that value differs from the editor's saved type.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectedRowValueListener implements ActionListener {
		final AssemblyEditorFrame frame;

		SelectedRowValueListener(AssemblyEditorFrame f)
        {
          frame = f;}
     
        // Marks the frame dirty when the editor differs from the selected row's value.
        public void actionPerformed(ActionEvent e)
        {
          	int row = frame.table.getSelectedRow();
            // The row index comes from the table but is read from formPanel, so it is checked
            // against formPanel's own row count, and -1 means no selection.
            if ((row < 0) || (row >= frame.formPanel.getRowCount())) {
              return;
            }
             
	 		String value = 	frame.formPanel.getValueAt(row, 1).toString();
            // Equal values leave the dirty flag as it was; only a difference sets it.
            if (!value.equals(frame.editor.getSavedType())) {
            	frame.setDirty(true);
            }
        }
         
        }
