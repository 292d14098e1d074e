/*
 * Keeps one shared handler for a MainFrame and attaches listeners to buttons. Each bindAction
 * method adds a different listener class, built with this handler, so a click is handled by code
 * that receives this handler.
 */
package galdavex.costos;

import javax.swing.AbstractButton;

public class ActionHandler extends GroupCodeActions
{
    // singleton instance
    private static ActionHandler instance        = null;

    /**
     * Private, so getInstance is the only way to obtain a handler.
     */
    private ActionHandler(MainFrame frame)
    {
        super(frame);
    }

    public void bindAction1(AbstractButton ab)
    {
        ab.addActionListener(new galdavex.costos.PanelActionListener(this));
    }

    public void bindAction2(AbstractButton ab)
    {
        ab.addActionListener(new galdavex.costos.ExecuteActionListener(this));
    }

    public void bindAction3(AbstractButton ab)
    {
        ab.addActionListener(new galdavex.costos.ActionDelegateListener32(this));
    }

    public void bindAction4(AbstractButton ab)
    {
        ab.addActionListener(new galdavex.costos.TaskActionListener(this));
    }

    public void bindAction5(AbstractButton ab)
    {
        ab.addActionListener(new galdavex.costos.ActionDelegateListener4(this));
    }

    public void bindAction6(AbstractButton ab)
    {
        ab.addActionListener(new ForwardingActionListener7(this));
    }

    public void bindAction7(AbstractButton ab)
    {
        ab.addActionListener(new galdavex.costos.MenuBinderAction(this));
    }

    public void bindAction8(AbstractButton ab)
    {
        ab.addActionListener(new HandlerActionListener2(this));
    }

    /**
     * Only the first call's mainFrame is used; later calls return the existing handler whatever
     * frame they pass.
     */
    public static ActionHandler getInstance(MainFrame mainFrame)
    {
        if(instance==null)
            instance = new ActionHandler(mainFrame);
        return instance;
    }
}
