/*
 * Action listener that calls previewReport on its binder for every button press.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener12 implements ActionListener {
    final ButtonActionBinder2 binder;

    RefreshActionListener12(ButtonActionBinder2 binder) {
        this.binder = binder;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        binder.previewReport();
    }
}
