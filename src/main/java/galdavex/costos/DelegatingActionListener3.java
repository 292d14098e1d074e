package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that delegates to the action
 * method of the owning object.
 *
 */
final class DelegatingActionListener3 implements ActionListener
{
   final ButtonBinder5 owner;

   DelegatingActionListener3(ButtonBinder5 thisObject)
   {
      owner = thisObject;
   }//end constructor

   // delegate to method in outer class
   @Override
   public void actionPerformed(ActionEvent e)
   {
      owner.loadConsumables();
   }//end actionPerformed(ActionEvent)
}//end class DelegatingActionListener3
