/*
 * Holds a single shared binder, built from the main frame, whose 28 bind methods each attach one
 * action listener to a given button. Each listener is constructed with this binder and calls back
 * into it when the button fires, so a button's behavior is fixed by which bind method was used.
 * Callers get the binder through getInstance and then wire their buttons. The binder's state comes
 * from EditActions, and every listener it creates shares that one object.
 */
package galdavex.costos;

import javax.swing.AbstractButton;

public class ButtonListenerBinder3 extends EditActions {
    /**
     * Created lazily by getInstance and then reused for the rest of the run.
     */
    private static ButtonListenerBinder3 instance = null;

    /**
     * Private so that instances come only from getInstance; the frame is passed straight to
     * EditActions.
     */
    private ButtonListenerBinder3(MainFrame mainFrame) {
        super(mainFrame);
    }

    /**
     * Each call adds another listener, so binding the same button twice makes it run the handler
     * twice per press.
     */
    public void bindActionHandler01(AbstractButton button) {
        button.addActionListener(new SaveActionListener2(this));
    }

    public void bindActionHandler02(AbstractButton button) {
        button.addActionListener(new ForwardReloadAction(this));
    }

    public void bindActionHandler03(AbstractButton button) {
        button.addActionListener(new CommandActionListener3(this));
    }

    public void bindActionHandler04(AbstractButton button) {
        button.addActionListener(new MainFormActionListener(this));
    }

    public void bindActionHandler05(AbstractButton button) {
        button.addActionListener(new DelegateActionListener(this));
    }

    public void bindActionHandler06(AbstractButton button) {
        button.addActionListener(new TableToolbarListener(this));
    }

    public void bindActionHandler07(AbstractButton button) {
        button.addActionListener(new ForwardingActionListener6(this));
    }

    public void bindActionHandler08(AbstractButton button) {
        button.addActionListener(new CancelActionListener(this));
    }

    public void bindActionHandler09(AbstractButton button) {
        button.addActionListener(new TxCloseListener(this));
    }

    public void bindActionHandler10(AbstractButton button) {
        button.addActionListener(new TxSaveListener(this));
    }

    public void bindActionHandler11(AbstractButton button) {
        button.addActionListener(new RecalcActionListener(this));
    }

    public void bindActionHandler12(AbstractButton button) {
        button.addActionListener(new ClearActionListener2(this));
    }

    public void bindActionHandler13(AbstractButton button) {
        button.addActionListener(new ActionDelegateN(this));
    }

    public void bindActionHandler14(AbstractButton button) {
        button.addActionListener(new ActionDelegateM(this));
    }

    public void bindActionHandler15(AbstractButton button) {
        button.addActionListener(new ListenerBinderActionListener(this));
    }

    public void bindActionHandler16(AbstractButton button) {
        button.addActionListener(new ActionInvokerTx(this));
    }

    public void bindActionHandler17(AbstractButton button) {
        button.addActionListener(new InvokePListener(this));
    }

    public void bindActionHandler18(AbstractButton button) {
        button.addActionListener(new TxActionForwarder2(this));
    }

    public void bindActionHandler19(AbstractButton button) {
        button.addActionListener(new TotalsActionListener(this));
    }

    public void bindActionHandler20(AbstractButton button) {
        button.addActionListener(new InvokeSAction(this));
    }

    public void bindActionHandler21(AbstractButton button) {
        button.addActionListener(new ButtonListenerBinder3Action(this));
    }

    public void bindActionHandler22(AbstractButton button) {
        button.addActionListener(new WriteActionListener(this));
    }

    public void bindActionHandler23(AbstractButton button) {
        button.addActionListener(new ControllerActionListener(this));
    }

    public void bindActionHandler24(AbstractButton button) {
        button.addActionListener(new ButtonListenerBinder3Trigger(this));
    }

    public void bindActionHandler25(AbstractButton button) {
        button.addActionListener(new TxDelegateActionListener2(this));
    }

    public void bindActionHandler26(AbstractButton button) {
        button.addActionListener(new ButtonActionListener2(this));
    }

    public void bindActionHandler27(AbstractButton button) {
        button.addActionListener(new ForwardingActionListener5(this));
    }

    public void bindActionHandler28(AbstractButton button) {
        button.addActionListener(new TxActionForwarder(this));
    }

    /**
     * Only the first call's frame is used; later calls return that first instance and ignore their
     * argument, even if it is a different frame.
     */
    public static ButtonListenerBinder3 getInstance(MainFrame mainFrame) {
        if (instance == null) {
            instance = new ButtonListenerBinder3(mainFrame);
        }
        return instance;
    }
}
