package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Inner class needed to effect forwarding of events.
 */
final class ForwardingActionListener6 implements ActionListener {
    final ButtonListenerBinder3 binder;

    ForwardingActionListener6(ButtonListenerBinder3 binder) {
        this.binder = binder;
    }

    public void actionPerformed(ActionEvent e) {
        binder.clearRows();
    }


}//ForwardingActionListener6
