/*
 * When the GroupCodeDialog2 window first opens, selects row 0, column 1, starts editing that cell
 * and focuses its editor. It needs one row, two columns and an editable cell, since the editor
 * component is used without a null check.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FirstRowFocusWindowListener extends WindowAdapter {
   final GroupCodeDialog2 dialog;

   FirstRowFocusWindowListener( GroupCodeDialog2 dialog ){
      this.dialog = dialog;
   }

   public void windowOpened(WindowEvent e) {
      dialog.table.setRowSelectionInterval( 0, 0 );
      dialog.table.setColumnSelectionInterval( 1, 1 );
      dialog.table.setEditingColumn( 1 );
      dialog.table.setEditingRow( 0 );
      dialog.table.editCellAt( 0, 1 );
      dialog.table.getEditorComponent().requestFocus();
   }
}
