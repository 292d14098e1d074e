/*
 * Keeps one shared binder for the main frame and connects buttons to it: each bind method
 * registers a fresh listener built around this binder, so that button's clicks are handled with
 * this binder as their owner.
 */
package galdavex.costos;

import javax.swing.AbstractButton;

public class ButtonBinder extends ActionCommands {
  private ButtonBinder(MainFrame parent) {
    super(parent);
  }

  /**
   * Creates the binder on the first call only; later calls return that same object and ignore the
   * parent they pass.
   */
  public static ButtonBinder getInstance(MainFrame parent) {
    if (buttonBinder == null) {
      buttonBinder = new ButtonBinder(parent);
    }
    return buttonBinder;
  }

  public void bindRefresh(AbstractButton AbstractButton) {
    AbstractButton.addActionListener(new ExportActionListener(this));
  }

  public void bindExport(AbstractButton AbstractButton) {
    AbstractButton.addActionListener(new RefreshActionListener(this));

  }

  public void bindPrint(AbstractButton AbstractButton) {
    AbstractButton.addActionListener(new EditorCloseActionListener(this));
  }

  public void bindSave(AbstractButton AbstractButton) {
    AbstractButton.addActionListener(new ButtonBinderAction(this));
  }

  public void bindDelete(AbstractButton AbstractButton) {
    AbstractButton.addActionListener(new InvokeCListener(this));
  }

  public void bindClose(AbstractButton AbstractButton) {
    AbstractButton.addActionListener(new InvokeFAction2(this));
  }

  private static ButtonBinder buttonBinder=null;
}
