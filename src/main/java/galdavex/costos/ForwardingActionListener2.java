/*
 * Passes every action event on to the owner's exportAllNodes, ignoring the event's contents.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardingActionListener2
  implements ActionListener
{
  final ButtonBinder2 owner;

  ForwardingActionListener2(ButtonBinder2 parent)
  {
    this.owner = parent;
  }

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    this.owner.exportAllNodes();
  }
}
