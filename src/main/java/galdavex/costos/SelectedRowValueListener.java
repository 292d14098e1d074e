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
            if ((row < 0) || (row >= frame.tableModel.getRowCount())) {
              return;
            }
             
	 		String value = 	frame.tableModel.getValueAt(row, 1).toString();
            if (!value.equals(frame.editor.getText())) {
            	frame.setDirty(true);
            }
        }
         
        }
