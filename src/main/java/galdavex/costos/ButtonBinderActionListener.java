/*
 * Action listener that calls fillColumn on its owning ButtonBinder4 for every action event,
 * ignoring the event itself.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonBinderActionListener implements ActionListener {
    final ButtonBinder4 owner;
    
    ButtonBinderActionListener(final ButtonBinder4 owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        this.owner.fillColumn();
    }
}
