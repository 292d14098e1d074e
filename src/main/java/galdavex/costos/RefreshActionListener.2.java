package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener
    implements ActionListener
{

    final ListenerRegistry nonFinal;

    RefreshActionListener(ListenerRegistry prepareRefreshListener)
    {
        nonFinal = prepareRefreshListener;
    }

    public void actionPerformed(ActionEvent ae)
    {
        nonFinal.refresh();
    }
}
