package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TableToolbarListener implements ActionListener
{
    final ButtonBinder binder;

    TableToolbarListener(ButtonBinder binder)
    {
        this.binder = binder;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        binder.handleAction();
    }
}
