/*
 * Forwards every action event, whatever its source or command, to the ButtonBinder4 given at
 * construction by calling its showConsumables method.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  final class ActionDelegateListener22 implements ActionListener {

    final ButtonBinder4 outer;

    ActionDelegateListener22(ButtonBinder4 b) {
        outer = b;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      outer.showConsumables();
    }
  }
