/*
 * Passes every action event it receives to the binder's undo method and ignores the event object
 * itself.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionDelegateK2
  implements ActionListener
{
  final ButtonActionBinder2 binder;
  
  ActionDelegateK2(ButtonActionBinder2 buttonactionbinder2)
  {
    this.binder = buttonactionbinder2;
  }
  
  public void actionPerformed(ActionEvent actionevent)
  {
    this.binder.undo();
  }
}
