/*
 * Action listener that calls exportEquipment on its ButtonBinder5 for each action event; the event
 * itself is not read.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelActionForwarder implements ActionListener {
    final ButtonBinder5 owner;

    PanelActionForwarder(ButtonBinder5 binder) {
        owner = binder;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.exportEquipment();
    }

}
