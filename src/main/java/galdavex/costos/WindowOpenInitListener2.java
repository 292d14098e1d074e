package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowOpenInitListener2 extends WindowAdapter 
{
    final ItemEditor outer;
    WindowOpenInitListener2(ItemEditor eb) {outer = eb;} // constructor with reference to ItemEditor

    public void windowOpened(WindowEvent e) 
    {
        outer.focusEditor();
    }
}
