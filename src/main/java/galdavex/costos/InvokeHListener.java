package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InvokeHListener
        implements ActionListener {

    final ActionPanel owner;

    InvokeHListener(ActionPanel actionpanel) {
        owner = actionpanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        owner.onAction();
    }
}
