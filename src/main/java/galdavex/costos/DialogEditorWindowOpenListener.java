package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Sets the initial focus when the dialog is opened.<p>
 *
 * When invoked, performs following steps:<br>
 * <ol>
 *    <li>selects the first row</li>
 *    <li>starts editing the second column of that row and focuses the editor</li>
 *    <li>calls the dialog's attachEditorKeyListener()</li>
 * </ol>
 */
final class DialogEditorWindowOpenListener extends WindowAdapter
{
   final FilterDialog4 owner;

   DialogEditorWindowOpenListener(FilterDialog4 dialog)
   {
      super();
      owner = dialog;
   }

   @Override
   public void windowOpened(WindowEvent wevent)
   {
      owner.tableView.setRowSelectionInterval(0,0); //select row containing edit field
      owner.tableView.editCellAt(0, 1);
      owner.tableView.getEditorComponent().requestFocus();
      owner.attachEditorKeyListener();
   }//end windowOpened()
}//end class DialogEditorWindowOpenListener
