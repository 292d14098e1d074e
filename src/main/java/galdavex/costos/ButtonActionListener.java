package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the button binder.
 */
 final class ButtonActionListener
    implements ActionListener
{
    
    /** Button binder. */
    final ButtonBinder5 buttonBinder;
    
        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        @Override
        public void actionPerformed(ActionEvent e)
        {
            buttonBinder.loadLabor();
        }

        /**
         * Constructor for ButtonActionListener.
         * 
         * @param buttonBinder2 corresponding button binder
         */
        ButtonActionListener(ButtonBinder5 buttonBinder2)
        {
        	/* initialize instance buttonBinder*/
            buttonBinder = buttonBinder2;
        }
}
