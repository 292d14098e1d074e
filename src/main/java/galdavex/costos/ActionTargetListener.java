/*
 * Relays every action event to binder.handleSelection() and ignores the event details, so all
 * sources it is added to act alike.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to {@link ActionOwner}.
 */
final class ActionTargetListener implements ActionListener {
    /**
     * @see ActionOwner
     */
    final ActionOwner binder;
    
    ActionTargetListener( ActionOwner binder )
    {
        super();
        this.binder=binder;
    }
    
    public void actionPerformed( ActionEvent actx ) {
        binder.handleSelection();
    }

}
