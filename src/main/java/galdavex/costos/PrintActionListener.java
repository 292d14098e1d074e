package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintActionListener
    implements ActionListener
{

    final ButtonBinder2 nonFinal;

    PrintActionListener(ButtonBinder2 printBinder)
    {
        nonFinal = printBinder;
    }

    public void actionPerformed(ActionEvent ae)
    {
        nonFinal.print();
    }
}
