/*
 * On each key release, looks at the grid's editor. When it is a text component, its text is
 * compared with column 1 of the selected row in the controller, and on a difference the dialog is
 * marked dirty.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class LaborEditorKeyListener extends KeyAdapter
{
   final LaborEditorDialog dialog;

   LaborEditorKeyListener(final LaborEditorDialog aDialog)
   {
      super();
      dialog = aDialog;
   }
   
   /**
    * Marks the dialog dirty when the edited text differs from the
    * value in the grid.
    * @param e Event
    */
   @Override
   public void keyReleased(KeyEvent e)
   {
      int rowIndex = dialog.grid.getSelectedRow();
      
      if ( dialog.grid.getEditorComponent() instanceof JTextComponent )
      {
         JTextComponent textCom =
            (JTextComponent)dialog.grid.getEditorComponent();
         textCom.requestFocus();
         
         Object value = ((JTextComponent)textCom).getText();
         // Uses equals between the model value and a String, so a model value of any other type
         // always counts as different and marks the dialog dirty.
         if ( !dialog.controller.getValueAt(rowIndex,1).equals(value))
         {
            dialog.setDirty(true); 
         }
      }
   }
}
