/*
 * Action listener that answers every button press by calling refresh on the registry it was built
 * with.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DelegateActionListener2 implements ActionListener {
    final ListenerRegistry registry;

    DelegateActionListener2(ListenerRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        registry.refresh();
    }
}
