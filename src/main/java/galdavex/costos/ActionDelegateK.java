/*
 * Passes every action event it receives to the binder's checkLimitAndRun method and ignores the
 * event object itself.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionDelegateK
  implements ActionListener
{
  final ButtonActionBinder binder;
  
  ActionDelegateK(ButtonActionBinder buttonactionbinder)
  {
    this.binder = buttonactionbinder;
  }
  
  public void actionPerformed(ActionEvent actionevent)
  {
    this.binder.checkLimitAndRun();
  }
}
