/*
 * Attaches action listeners for a fixed set of named commands (save, cancel, delete, edit, print
 * and so on) to Swing buttons. Each method wraps this binder in its own listener class. One shared
 * binder is created lazily by getInstance around the MainFrame passed on the first call. Callers
 * get that binder and call one add method per button; the method chosen decides which listener the
 * button receives.
 */
package galdavex.costos;

import javax.swing.AbstractButton;

public class ButtonBinder5 extends CostItemActions {

  
  /**
   * Holds the one shared binder; it stays null until the first getInstance call.
   */
  private static ButtonBinder5 instance = null;
  
  /**
   * Each add method builds a fresh listener on every call, and AbstractButton keeps duplicate
   * listeners, so binding the same button twice makes its action run twice per click.
   */
  public void addSaveListener(AbstractButton b) {
    b.addActionListener(new ForwardingActionListener8(this));
  }

  public void addCancelListener(AbstractButton b) {
    b.addActionListener(new ActionDelegateListener2(this));
  }

  public void addDeleteListener(AbstractButton b) {
    b.addActionListener(new RefreshActionListener9(this));
  }

  public void addEditListener(AbstractButton b) {
    b.addActionListener(new ActionDelegateListener3(this));
  }

  public void addNewListener(AbstractButton b) {
    b.addActionListener(new DelegatingActionListener5(this));
  }

  public void addPrintListener(AbstractButton b) {
    b.addActionListener(new RefreshActionListener11(this));
  }

  public void addExportListener(AbstractButton b) {
    b.addActionListener(new DelegatingActionListener6(this));
  }

  public void addRefreshListener(AbstractButton b) {
    b.addActionListener(new ButtonRegistryActionListener(this));
  }

  public void addCloseListener(AbstractButton b) {
    b.addActionListener(new RegistryRefreshActionListener(this));
  }

  public void addSearchListener(AbstractButton b) {
    b.addActionListener(new WmRefreshActionListener(this));
  }

  public void addFilterListener(AbstractButton b) {
    b.addActionListener(new ButtonActionListener(this));
  }

  public void addSortListener(AbstractButton b) {
    b.addActionListener(new PanelRefreshActionListener(this));
  }

  public void addCopyListener(AbstractButton b) {
    b.addActionListener(new ActionForwarder(this));
  }

  public void addPasteListener(AbstractButton b) {
    b.addActionListener(new RefreshActionListener4(this));
  }

  public void addUndoListener(AbstractButton b) {
    b.addActionListener(new ForwardingActionListener3(this));
  }

  public void addRedoListener(AbstractButton b) {
    b.addActionListener(new PanelActionForwarder(this));
  }

  public void addSelectAllListener(AbstractButton b) {
    b.addActionListener(new ActionDelegateListener(this));
  }

  public void addClearListener(AbstractButton b) {
    b.addActionListener(new RefreshActionListener6(this));
  }

  public void addHelpListener(AbstractButton b) {
    b.addActionListener(new RefreshActionListener7(this));
  }

  public void addApplyListener(AbstractButton b) {
    b.addActionListener(new DelegatingActionListener3(this));
  }

  public void addResetListener(AbstractButton b) {
    b.addActionListener(new DelegatingActionListener4(this));
  }

  public void addConfirmListener(AbstractButton b) {
    b.addActionListener(new UpdateActionListener(this));
  }

  public void addBrowseListener(AbstractButton b) {
    b.addActionListener(new ResetActionListener2(this));
  }

  /**
   * Only the first call uses mainFrame_; every later call returns the existing binder and ignores
   * its argument, even when a different frame is passed.
   */
  public static ButtonBinder5 getInstance(MainFrame mainFrame_) {
    if (instance == null) {
      instance  = new ButtonBinder5(mainFrame_);
    }
    return instance;
  }
  
  /**
   * Private, so getInstance is the only way to obtain a binder.
   */
  private ButtonBinder5(MainFrame mainFrame_) {
    super(mainFrame_);
    
  }
  
}
