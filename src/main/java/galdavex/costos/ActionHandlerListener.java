/*
 * Relays every action event to binder.deleteLabor() and ignores the event details, so each button
 * this is added to triggers the same delete.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to {@link ButtonBinder3}.
 */
final class ActionHandlerListener implements ActionListener 
 {
     /**
      * @see  ButtonBinder3
      */
     final ButtonBinder3 binder;

    ActionHandlerListener( final ButtonBinder3 binder )
    {
        this.binder=binder;
    }
    
    public void actionPerformed( final ActionEvent actx )
     {     binder.deleteLabor();
     
    }
     
 }
