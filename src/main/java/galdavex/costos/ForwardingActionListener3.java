/*
 * Forwards every action event to the owning ButtonBinder5's clearEquipment method, ignoring the
 * event's contents.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardingActionListener3 implements ActionListener {

  final ButtonBinder5 owner;

  ForwardingActionListener3(ButtonBinder5 buttonbinder5) {
    super();
    owner = buttonbinder5;
  }

  @Override
  public void actionPerformed(ActionEvent actionevent) {
    owner.clearEquipment();
  }
}
