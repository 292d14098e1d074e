package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that delegates to the button binder.
 */
final class EditorCloseActionListener implements ActionListener
{
   final ButtonBinder binder;
   
   EditorCloseActionListener(ButtonBinder aBinder)
   {
      super();
      binder = aBinder;
   }

   /**
    * Delegates the action to the binder.
    * @param e Event
    */
   @Override
   public void actionPerformed(ActionEvent e)
   {
      this.binder.runSyncTask();
   }
}
