/*
 * Action listener that calls syncSupplierTable on its binder for every button press.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InvokeActionListener implements ActionListener {
    final ButtonActionBinder binder;

    InvokeActionListener(ButtonActionBinder binder) {
        this.binder = binder;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        binder.syncSupplierTable();
    }
}
