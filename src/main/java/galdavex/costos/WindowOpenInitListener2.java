/*
 * When the window is first opened, calls focusEditor on the material dialog; later activations of
 * the same window do not trigger it.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowOpenInitListener2 extends WindowAdapter 
{
    final MaterialEditDialog outer;
    WindowOpenInitListener2(MaterialEditDialog eb) {outer = eb;} // constructor with reference to MaterialEditDialog

    public void windowOpened(WindowEvent e) 
    {
        outer.focusEditor();
    }
}
