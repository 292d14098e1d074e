/*
 * Connects Swing buttons to action listeners: each bind method adds one listener object, built
 * with this binder as its argument, to the button it is given. AbstractButton keeps duplicate
 * listeners, so binding the same button twice makes each click run that listener twice. A shared
 * binder is created by getInstance on its first call and returned on every later call.
 */
package galdavex.costos;

import javax.swing.AbstractButton;

public class ButtonActionBinder extends ProcurementActions {

    /**
     * Shared binder for getInstance; it stays null until the first getInstance call, and objects
     * made with the public constructor are not stored here.
     */
    private static ButtonActionBinder instance = null;

    public ButtonActionBinder(MainFrame frame) {
        super(frame);
    }

    public void bindFirstAction(AbstractButton btn) {
        btn.addActionListener(new InvokeActionListener(this));
    }

    public void bindSecondAction(AbstractButton btn) {
        btn.addActionListener(new SecondActionListener(this));
    }

    public void bindThirdAction(AbstractButton btn) {
        btn.addActionListener(new ActionDelegateI(this));
    }

    public void bindFourthAction(AbstractButton btn) {
        btn.addActionListener(new ActionDelegateK(this));
    }

    public void bindFifthAction(AbstractButton btn) {
        btn.addActionListener(new ButtonActionBinderAction(this));
    }

    public void bindSixthAction(AbstractButton btn) {
        btn.addActionListener(new RefreshActionListener2(this));
    }

    public void bindSeventhAction(AbstractButton btn) {
        btn.addActionListener(new ForwardRefreshAction(this));
    }

    public void bindEighthAction(AbstractButton btn) {
        btn.addActionListener(new ButtonActionBinderTrigger(this));
    }

    public void bindNinthAction(AbstractButton btn) {
        btn.addActionListener(new FvActionForwarder(this));
    }

    public void bindTenthAction(AbstractButton btn) {
        btn.addActionListener(new TenthActionListener(this));
    }

    public void bindEleventhAction(AbstractButton btn) {
        btn.addActionListener(new InvokeDListener(this));
    }

    /**
     * The frame matters only on the first call; later calls return the binder built with the first
     * frame, even when they pass a different one.
     */
    public static ButtonActionBinder getInstance(MainFrame frame) {
        if (instance == null) {
            instance = new ButtonActionBinder(frame);
        }
        return instance;
    }
}
