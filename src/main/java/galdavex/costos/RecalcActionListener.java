/*
 * Forwards every action event to editMaterial on the ButtonListenerBinder3 it holds, ignoring the
 * event itself.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecalcActionListener
    implements ActionListener
{

    final ButtonListenerBinder3 nonFinal;

    RecalcActionListener(ButtonListenerBinder3 recalcBinder)
    {
        nonFinal = recalcBinder;
    }

    public void actionPerformed(ActionEvent ae)
    {
        nonFinal.editMaterial();
    }
}
