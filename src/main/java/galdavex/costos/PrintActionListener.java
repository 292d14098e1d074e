/*
 * Forwards every action event to refreshState on its ButtonListenerBinder, ignoring the event
 * itself.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintActionListener
    implements ActionListener
{

    final ButtonListenerBinder nonFinal;

    PrintActionListener(ButtonListenerBinder printBinder)
    {
        nonFinal = printBinder;
    }

    public void actionPerformed(ActionEvent ae)
    {
        nonFinal.refreshState();
    }
}
