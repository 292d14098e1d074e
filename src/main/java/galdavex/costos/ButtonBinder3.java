/*
 * Attaches one of eight action listeners to a given button, each built with this binder as its
 * target, and keeps a single shared binder that getInstance creates lazily from the main frame.
 * Callers fetch the binder once and call the bind method for each button. Every call adds another
 * listener, so binding the same button twice makes it fire twice.
 */
package galdavex.costos;

import javax.swing.AbstractButton;

public class ButtonBinder3 extends LaborOperations {

    /**
     * Private, so getInstance is the only way to obtain a binder.
     */
    private ButtonBinder3(MainFrame mainframe) {
        super(mainframe);
    }

    public void bindAddAction(AbstractButton abstractbutton) {
        abstractbutton.addActionListener(new ClearActionListener(this));
    }

    public void bindEditAction(AbstractButton abstractbutton) {
        abstractbutton.addActionListener(new CommandActionListener(this));
    }

    public void bindDeleteAction(AbstractButton abstractbutton) {
        abstractbutton.addActionListener(new ActionHandlerListener(this));
    }

    public void bindSearchAction(AbstractButton abstractbutton) {
        abstractbutton.addActionListener(new NrDelegateActionListener(this));
    }

    public void bindFilterAction(AbstractButton abstractbutton) {
        abstractbutton.addActionListener(new CommandActionListener2(this));
    }

    public void bindRemoveRowAction(AbstractButton abstractbutton) {
        abstractbutton.addActionListener(new ForwardingActionListener4(this));
    }

    public void bindClearAction(AbstractButton abstractbutton) {
        abstractbutton.addActionListener(new NrActionForwarder(this));
    }

    public void bindFillColumnAction(AbstractButton abstractbutton) {
        abstractbutton.addActionListener(new HelperActionListener(this));
    }

    /**
     * The first call builds the binder from its argument; every later call returns that same
     * object and ignores the frame passed in.
     */
    public static ButtonBinder3 getInstance(MainFrame mainframe) {
        if (instance == null) {
            instance = new ButtonBinder3(mainframe);
        }
        return instance;
    }

    private static ButtonBinder3 instance = null;
}
