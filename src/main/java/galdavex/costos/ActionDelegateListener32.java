package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  final class ActionDelegateListener32 implements ActionListener {

    final ButtonActionBinder4 outer;

    ActionDelegateListener32(ButtonActionBinder4 b) {
        outer = b;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      outer.performAction();
    }
  }
