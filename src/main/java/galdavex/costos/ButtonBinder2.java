package galdavex.costos;

import javax.swing.AbstractButton;

public class ButtonBinder2 extends TreeFileActions {
  // Prevent anyone else from calling this constructor
  private ButtonBinder2(MainFrame frame) {
    super(frame);
  }

  public void attachDefaultActionListener1(AbstractButton button) {
    DefaultActionListener1 eventListener =
            new DefaultActionListener1(this);
    button.addActionListener(eventListener);
  }

  public void attachButtonActionListener(AbstractButton button) {
    ButtonActionListener eventListener = new ButtonActionListener(this);
    button.addActionListener(eventListener);
  }

  public void attachBinderActionListener(AbstractButton button) {
    BinderActionListener eventListener = new BinderActionListener(this);
    button.addActionListener(eventListener);
  }

  public void attachBinderCommandListener(AbstractButton button) {
    BinderCommandListener eventListener = new BinderCommandListener(this);
    button.addActionListener(eventListener);
  }

  public void attachNodeActionListener(AbstractButton button, ProjectTreeNode node){
    NodeActionListener eventListener = new NodeActionListener(this, node);
    button.addActionListener(eventListener);
  }

  public void attachBinderButtonListener(AbstractButton button){
    BinderButtonListener eventListener = new BinderButtonListener(this);
    button.addActionListener(eventListener);
  }

  public void attachBinderClickListener(AbstractButton button){
    BinderClickListener eventListener = new BinderClickListener(this);
    button.addActionListener(eventListener);
  }

  public void attachNodeCommandListener(AbstractButton button, ProjectTreeNode node) {
    NodeCommandListener eventListener = new NodeCommandListener(this, node);
    button.addActionListener(eventListener);
  }

  public void attachDefaultActionListener0(AbstractButton button) {
    DefaultActionListener0 eventListener = new DefaultActionListener0(this);
    button.addActionListener(eventListener);
  }

  public void attachActionListener0(AbstractButton button) {
    ActionListener0 eventListener = new ActionListener0(this);
    button.addActionListener(eventListener);
  }

  public void attachButtonActionListener0(AbstractButton button) {
    ButtonActionListener0 eventListener = new ButtonActionListener0(this);
    button.addActionListener(eventListener);
  }

  public void attachActionListener1(AbstractButton button) {
    ActionListener1 eventListener = new ActionListener1(this);
    button.addActionListener(eventListener);
  }

  public static ButtonBinder2 getInstance (MainFrame frame) {
    if (instance == null)
      instance = new ButtonBinder2(frame);
    return instance;
  }
  private static ButtonBinder2 instance = null;
}
