/*
 * Forwards every action event to the owning ButtonBinder5's exportMaterials method and ignores the
 * event itself.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WmRefreshActionListener implements ActionListener {
    final ButtonBinder5 owner;

    WmRefreshActionListener(ButtonBinder5 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        this.owner.exportMaterials();
    }
}
