package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Sets the initial focus when the dialog is opened.<p>
 *
 * When invoked, performs following steps:
 * <ol>
 *    <li>selects the first row</li>
 *    <li>starts editing the second column of that row and focuses the editor</li>
 *    <li>calls the dialog's addEditorKeyListener()</li>
 * </ol>
 */
final class EditorWindowOpenListener extends WindowAdapter
{
   final FilterDialog2 owner;

   EditorWindowOpenListener(FilterDialog2 dialog)
   {
      super();
      owner = dialog;
   }

   @Override
   public void windowOpened(WindowEvent wevent)
   {
      owner.table.setRowSelectionInterval(0,0); //select row containing edit field
      owner.table.editCellAt(0, 1);
      owner.table.getEditorComponent().requestFocus();
      owner.addEditorKeyListener();
   }//end windowOpened()
}//end class EditorWindowOpenListener
