/*
 * Relays every action event to owner.exportSubcontractors() and ignores the event details, so all
 * buttons sharing this listener trigger the same export.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to {@link ButtonBinder5}.
 */
final class ActionDelegateListener implements ActionListener {
    /**
     * @see ButtonBinder5
     */
    final ButtonBinder5 owner;
    
    ActionDelegateListener( ButtonBinder5 owner )
    {
        super();
        this.owner=owner;
    }
    
    public void actionPerformed( ActionEvent actx ) {
    owner.exportSubcontractors();
    }

 }
