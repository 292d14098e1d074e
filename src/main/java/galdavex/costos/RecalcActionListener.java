package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecalcActionListener
    implements ActionListener
{

    final MenuBinder nonFinal;

    RecalcActionListener(MenuBinder recalcBinder)
    {
        nonFinal = recalcBinder;
    }

    public void actionPerformed(ActionEvent ae)
    {
        nonFinal.recalculate();
    }
}
