package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//Button Click Action Listener
final class ButtonActionListener2 implements ActionListener {
  final ButtonBinder owner;

  ButtonActionListener2 (ButtonBinder xthis) {
    owner = xthis;
  }

  public void actionPerformed(ActionEvent actionevent) {
    owner.performAction();
  }
}
