package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FirstRowFocusWindowListener extends WindowAdapter {
   final GroupCodeDialog2 dialog;

   FirstRowFocusWindowListener( GroupCodeDialog2 dialog ){
      this.dialog = dialog;
   }

   public void windowOpened(WindowEvent e) {
      dialog.codeTable.setRowSelectionInterval( 0, 0 );
      dialog.codeTable.setColumnSelectionInterval( 1, 1 );
      dialog.codeTable.setEditingColumn( 1 );
      dialog.codeTable.setEditingRow( 0 );
      dialog.codeTable.editCellAt( 0, 1 );
      dialog.codeTable.getEditorComponent().requestFocus();
   }
}
