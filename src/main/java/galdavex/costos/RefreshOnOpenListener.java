package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Focuses the edited row of the editor when its window is opened.
 */
final class RefreshOnOpenListener extends WindowAdapter
{
   final AssemblyItemEditor owner;

   RefreshOnOpenListener(AssemblyItemEditor dialog)
   {
      owner = dialog;
   }

   @Override
   public void windowOpened(WindowEvent wevent)
   {
      owner.focusEditedRow();
   }//end windowOpened()
}//end class RefreshOnOpenListener
