/*
 * Runs the ToolbarActionBinder's runTask for every action event it receives, ignoring the event's
 * source and command.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  final class RefreshActionListener10 implements ActionListener {

    final ToolbarActionBinder outer;

    RefreshActionListener10(ToolbarActionBinder binder) {
      outer = binder;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      outer.runTask();    
    }
  }
