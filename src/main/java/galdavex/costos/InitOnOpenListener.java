/*
 * When the EquipmentItemDialog window opens, calls its focusSelectedField method; windowOpened
 * fires only the first time a window is made visible.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

  final class InitOnOpenListener extends WindowAdapter {

    final EquipmentItemDialog outer;

    InitOnOpenListener(EquipmentItemDialog d) {
      outer = d;
    }

    @Override
    public void windowOpened(WindowEvent e) {
      outer.focusSelectedField();
    }
  }
