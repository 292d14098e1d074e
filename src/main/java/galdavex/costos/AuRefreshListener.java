/*
 * Action listener that calls clearData on the registry given at construction for every event,
 * ignoring the event's contents.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AuRefreshListener
    implements ActionListener
{

    final ListenerRegistry nonFinal;

    AuRefreshListener(ListenerRegistry prepareRefreshListener)
    {
        nonFinal = prepareRefreshListener;
    }

    public void actionPerformed(ActionEvent ae)
    {
        nonFinal.clearData();
    }
}
