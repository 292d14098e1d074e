package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarder2 implements ActionListener {

  /** Owner reference */
  final ToolbarActionBinder owner;

  ActionForwarder2(ToolbarActionBinder owner) {

    this.owner = owner;
  }

  /**
   * Forwards the action to the owner.
   * 
   * @param event
   */
  @Override
  public void actionPerformed(final ActionEvent event) {

    owner.processState();
  }

}
