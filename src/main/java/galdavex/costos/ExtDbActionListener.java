/*
 * Forwards every action event to runFileLoad on the ButtonBinder it was built with, ignoring the
 * event itself.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExtDbActionListener
    implements ActionListener
{

    final ButtonBinder nonFinal;

    ExtDbActionListener(ButtonBinder extDBButtonBinder)
    {
        nonFinal = extDBButtonBinder;
    }

    public void actionPerformed(ActionEvent ae)
    {
        nonFinal.runFileLoad();
    }
}
