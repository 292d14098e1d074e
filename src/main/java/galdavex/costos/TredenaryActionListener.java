/*
 * Forwards each action event to the ButtonActionBinder2 held in nonFinal by calling its
 * showUnsupported method. Nothing else is stored.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TredenaryActionListener
    implements ActionListener
{

    final ButtonActionBinder2 nonFinal;

    TredenaryActionListener(ButtonActionBinder2 button10)
    {
        nonFinal = button10;
    }

    public void actionPerformed(ActionEvent le)
    {
        nonFinal.showUnsupported();
    }
}
