/*
 * When the AssemblyMaterialDialog window opens for the first time, calls its focusEditingCell
 * method.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

  final class WindowOpenListener2 extends WindowAdapter {

    final AssemblyMaterialDialog outer;

    WindowOpenListener2(AssemblyMaterialDialog y) {
      outer = y;
    }

    @Override
    public void windowOpened(WindowEvent e) {
      outer.focusEditingCell();
    }

  }
