/*
 * Provides one shared binder that wires action listeners onto Swing buttons. Each attach method
 * builds a new listener around this binder, and for the two node variants also around a tree node,
 * then registers it on the given button. Swing keeps every added listener, so attaching to the
 * same button twice makes one click fire both. The single instance is created lazily by
 * getInstance.
 */
package galdavex.costos;

import javax.swing.AbstractButton;

public class ButtonBinder2 extends TreeFileActions {
  // Prevent anyone else from calling this constructor
  private ButtonBinder2(MainFrame frame) {
    super(frame);
  }

  public void attachDefaultActionListener1(AbstractButton button) {
    ForwardingActionListener eventListener =
            new ForwardingActionListener(this);
    button.addActionListener(eventListener);
  }

  public void attachButtonActionListener(AbstractButton button) {
    JActionForwarder eventListener = new JActionForwarder(this);
    button.addActionListener(eventListener);
  }

  public void attachBinderActionListener(AbstractButton button) {
    ForwardingActionListener2 eventListener = new ForwardingActionListener2(this);
    button.addActionListener(eventListener);
  }

  public void attachBinderCommandListener(AbstractButton button) {
    ForwardCommandAction eventListener = new ForwardCommandAction(this);
    button.addActionListener(eventListener);
  }

  /**
   * The node is fixed when the listener is built, so each button stays bound to the node it was
   * given here.
   */
  public void attachNodeActionListener(AbstractButton button, ProjectTreeNode node){
    NodeActionListener eventListener = new NodeActionListener(this, node);
    button.addActionListener(eventListener);
  }

  public void attachBinderButtonListener(AbstractButton button){
    ButtonBinder2Action eventListener = new ButtonBinder2Action(this);
    button.addActionListener(eventListener);
  }

  public void attachBinderClickListener(AbstractButton button){
    BinderClickListener eventListener = new BinderClickListener(this);
    button.addActionListener(eventListener);
  }

  public void attachNodeCommandListener(AbstractButton button, ProjectTreeNode node) {
    ProjectNodeActionListener eventListener = new ProjectNodeActionListener(this, node);
    button.addActionListener(eventListener);
  }

  public void attachDefaultActionListener0(AbstractButton button) {
    HandleActionListener2 eventListener = new HandleActionListener2(this);
    button.addActionListener(eventListener);
  }

  public void attachActionListener0(AbstractButton button) {
    ActionListener0 eventListener = new ActionListener0(this);
    button.addActionListener(eventListener);
  }

  public void attachButtonActionListener0(AbstractButton button) {
    ItemActionListener eventListener = new ItemActionListener(this);
    button.addActionListener(eventListener);
  }

  public void attachActionListener1(AbstractButton button) {
    CloseActionListener eventListener = new CloseActionListener(this);
    button.addActionListener(eventListener);
  }

  /**
   * The frame is used only on the first call, which creates the binder. Later calls ignore their
   * argument and return that same binder, even for a different frame.
   */
  public static ButtonBinder2 getInstance (MainFrame frame) {
    if (instance == null)
      instance = new ButtonBinder2(frame);
    return instance;
  }
  /**
   * Stays null until the first getInstance call.
   */
  private static ButtonBinder2 instance = null;
}
