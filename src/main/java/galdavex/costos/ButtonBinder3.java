package galdavex.costos;

import javax.swing.AbstractButton;

public class ButtonBinder3 extends DatabaseUpgrader {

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

    public void bindPrintAction(AbstractButton abstractbutton) {
        abstractbutton.addActionListener(new CommandActionListener2(this));
    }

    public void bindExportAction(AbstractButton abstractbutton) {
        abstractbutton.addActionListener(new ForwardingActionListener4(this));
    }

    public void bindImportAction(AbstractButton abstractbutton) {
        abstractbutton.addActionListener(new NrActionForwarder(this));
    }

    public void bindResetAction(AbstractButton abstractbutton) {
        abstractbutton.addActionListener(new HelperActionListener(this));
    }

    public static ButtonBinder3 getInstance(MainFrame mainframe) {
        if (instance == null) {
            instance = new ButtonBinder3(mainframe);
        }
        return instance;
    }

    private static ButtonBinder3 instance = null;
}
