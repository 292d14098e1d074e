/*
 * Keeps one shared binder, built on a MainFrame through VersionCheckBase, that attaches one of
 * eight listener classes to a given button. Each bind method creates a new listener holding this
 * binder and adds it to the button. Binding the same button twice therefore adds two listeners,
 * and both run on each click.
 */
package galdavex.costos;

import javax.swing.AbstractButton;

public class ButtonActionBinder3
    extends VersionCheckBase
{

    private ButtonActionBinder3(MainFrame mainframe)
    {
        super(mainframe);
    }

    public void bindPrimary(AbstractButton abstractbutton)
    {
        abstractbutton.addActionListener(new ActionBinderListener(this));
    }

    public void bindSecondary(AbstractButton abstractbutton)
    {
        abstractbutton.addActionListener(new InvokeBAction(this));
    }

    public void bindTertiary(AbstractButton abstractbutton)
    {
        abstractbutton.addActionListener(new ButtonActionBinder3Action(this));
    }

    public void bindQuaternary(AbstractButton abstractbutton)
    {
        abstractbutton.addActionListener(new DeleteActionListener(this));
    }

    public void bindQuinary(AbstractButton abstractbutton)
    {
        abstractbutton.addActionListener(new ToggleActionListener(this));
    }

    public void bindSenary(AbstractButton abstractbutton)
    {
        abstractbutton.addActionListener(new ButtonActionBinder3Trigger(this));
    }

    public void bindSeptenary(AbstractButton abstractbutton)
    {
        abstractbutton.addActionListener(new KtDelegateActionListener2(this));
    }

    public void bindOctonary(AbstractButton abstractbutton)
    {
        abstractbutton.addActionListener(new HandlerActionListener(this));
    }

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static ButtonActionBinder3 getInstance(MainFrame mainframe)
    {
        // Later calls skip construction and return the first instance, ignoring their own frame
        // argument.
        if(instance == null)
            instance = new ButtonActionBinder3(mainframe);
        return instance;
    }

    /**
     * Null until the first getInstance call.
     */
    private static ButtonActionBinder3 instance = null;

}
