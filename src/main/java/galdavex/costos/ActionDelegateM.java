/*
 * Passes every action event it receives to the binder's editLabor method and ignores the event
 * object itself.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionDelegateM
  implements ActionListener
{
  final ButtonListenerBinder3 binder;
  
  ActionDelegateM(ButtonListenerBinder3 buttonlistenerbinder3)
  {
    this.binder = buttonlistenerbinder3;
  }
  
  public void actionPerformed(ActionEvent actionevent)
  {
    this.binder.editLabor();
  }
}
