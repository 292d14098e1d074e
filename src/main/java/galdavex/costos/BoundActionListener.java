/*
 * Turns every action event it receives into a saveData call on the registry it was built with.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BoundActionListener implements ActionListener
{
   /**
    * Set once in the constructor without a null check, so a null registry fails only when an
    * action fires.
    */
   final ListenerRegistry owner;
   
   BoundActionListener(ListenerRegistry dialog)
   {
      super();
      this.owner = dialog;
   }

   /**
    * Forwards the action to the owner.
    */
   @Override
   public void actionPerformed(ActionEvent e)
   {
      owner.saveData();
   }
}
