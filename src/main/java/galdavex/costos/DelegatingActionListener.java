package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DelegatingActionListener implements ActionListener {
    final ButtonListenerBinder2 binder;
    
    DelegatingActionListener(ButtonListenerBinder2 binder) {
        this.binder = binder;
    }

    public void actionPerformed(ActionEvent anActionEvent) {
        this.binder.execute();
    }
}
