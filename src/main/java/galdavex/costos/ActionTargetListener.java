package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to {@link ButtonListenerBinder2}.
 */
final class ActionTargetListener implements ActionListener {
    /**
     * @see ButtonListenerBinder2
     */
    final ButtonListenerBinder2 binder;
    
    ActionTargetListener( ButtonListenerBinder2 binder )
    {
        super();
        this.binder=binder;
    }
    
    public void actionPerformed( ActionEvent actx ) {
        binder.performAction();
    }

}
