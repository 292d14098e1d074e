package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionChangeListener5 implements ActionListener
{  
   final MaterialEditDialog dialog;
   
   SelectionChangeListener5(final MaterialEditDialog aDialog)
   {
      super();
      dialog = aDialog;
   }

   /**
    * Handles row selection event. If the key in the grid and the
    * current key differ, the dialog is marked as modified.
    * @param e Event
    */
   @Override
   public void actionPerformed(ActionEvent e)
   {
      int rowIndex = dialog.table.getSelectedRow();
      if ( rowIndex >= 0 && rowIndex < dialog.controller.getRowCount() )
      {
         String gridKey = dialog.controller.getValueAt(rowIndex,1).toString();
         if ( !gridKey.equals(dialog.editors.getSavedCatalog()))
         {
            dialog.setModified(true);
         }
      }
   }
}
