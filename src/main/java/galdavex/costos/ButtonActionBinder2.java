/*
 * Singleton that wires action listeners onto buttons. Each bind method wraps this binder in a
 * different listener class and registers it on the given button, so presses route back through
 * this instance. The first getInstance call also takes over the frame's close handling. Later
 * calls return that same instance and ignore their frame argument.
 */
package galdavex.costos;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.WindowConstants;

public class ButtonActionBinder2  extends MainWindowActions
{
    /**
     * Set lazily by getInstance and never reset, so it keeps the binder built for the first frame
     * passed in.
     */
    static ButtonActionBinder2 instance;
    
    private ButtonActionBinder2(final MainFrame f) {
        super(f);
    }
    
    /**
     * Adds a listener that carries the component and byte code along with this binder. Binding the
     * same button twice registers two listeners, so the action then fires twice.
     */
    public void bindComponentAction(final AbstractButton button, final JComponent component, final byte data) {
        button.addActionListener(new TypedActionListener(this, component, data));
    }
    
    public void bindStringAction(final AbstractButton button, final String data) {
        button.addActionListener(new ItemSelectListener(this, data));
    }
    
    public void bindAction(final AbstractButton button) {
        button.addActionListener(new SetTrueListener(this));
    }
    
    public void bindSecondary(final AbstractButton button) {
        button.addActionListener(new ActionDelegateF(this));
    }
    
    public void bindTertiary(final AbstractButton button) {
        button.addActionListener(new RefreshActionListener3(this));
    }
    
    public void bindQuaternary(final AbstractButton button) {
        button.addActionListener(new ForwardUpdateAction(this));
    }
    
    public void bindQuinary(final AbstractButton button) {
        button.addActionListener(new ActionDelegateK2(this));
    }
    
    public void bindSenary(final AbstractButton button) {
        button.addActionListener(new ButtonActionBinder2Trigger(this));
    }
    
    public void bindSeptenary(final AbstractButton button) {
        button.addActionListener(new ReloadActionListener(this));
    }
    
    public void bindOctonary(final AbstractButton button) {
        button.addActionListener(new GwActionForwarder(this));
    }
    
    public void bindNonary(final AbstractButton button) {
        button.addActionListener(new FrameActionListener(this));
    }
    
    public void bindDenary(final AbstractButton button) {
        button.addActionListener(new RefreshActionListener12(this));
    }
    
    public void bindUndenary(final AbstractButton button) {
        button.addActionListener(new UndenaryActionListener(this));
    }
    
    public void bindDuodenary(final AbstractButton button) {
        button.addActionListener(new ActionBinderAction(this));
    }
    
    public void bindTredenary(final AbstractButton button) {
        button.addActionListener(new TredenaryActionListener(this));
    }
    
    public static ButtonActionBinder2 getInstance(final MainFrame f) {
        if (ButtonActionBinder2.instance == null) {
            ButtonActionBinder2.instance = new ButtonActionBinder2(f);
            // Turns off the frame's default close so that closing the window does nothing unless
            // the ApplicationCloseListener added next acts on it. This runs only once, so that
            // listener is never added twice.
            f.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            f.addWindowListener(new ApplicationCloseListener());
        }
        return ButtonActionBinder2.instance;
    }
}
