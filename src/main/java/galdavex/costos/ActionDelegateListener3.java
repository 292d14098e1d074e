/*
 * Forwards each action event, ignoring its source and command, to the ButtonBinder5 given at
 * construction by calling its checkAndConfirmSync method.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  final class ActionDelegateListener3 implements ActionListener {

    final ButtonBinder5 outer;

    ActionDelegateListener3(ButtonBinder5 b) {
      outer = b;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      outer.checkAndConfirmSync();
    }
  }
