/*
 * Forwards every action event from a button to the owning binder's editAssembly, ignoring the
 * event's details.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//Button Click Action Listener
final class ButtonActionListener2 implements ActionListener {
  final ButtonListenerBinder3 owner;

  ButtonActionListener2 (ButtonListenerBinder3 xthis) {
    owner = xthis;
  }

  public void actionPerformed(ActionEvent actionevent) {
    owner.editAssembly();
  }
}
