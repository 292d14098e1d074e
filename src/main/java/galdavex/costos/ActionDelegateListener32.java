/*
 * Forwards each action event, ignoring its source and command, to the ActionHandler given at
 * construction by calling its clearState method.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  final class ActionDelegateListener32 implements ActionListener {

    final ActionHandler outer;

    ActionDelegateListener32(ActionHandler b) {
        outer = b;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      outer.clearState();
    }
  }
