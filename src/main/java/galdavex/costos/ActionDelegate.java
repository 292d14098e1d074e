/*
 * Passes every action event it receives to the registry's runSync method and ignores the event
 * object itself.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionDelegate
  implements ActionListener
{
  final ListenerRegistry registry;
  
  ActionDelegate(ListenerRegistry listenerregistry)
  {
    this.registry = listenerregistry;
  }
  
  public void actionPerformed(ActionEvent actionevent)
  {
    this.registry.runSync();
  }
}
