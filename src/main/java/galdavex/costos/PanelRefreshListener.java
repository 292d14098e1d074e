/*
 * Forwards each action event to the owning ToolbarActionBinder's startUpdate, ignoring the event's
 * contents.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelRefreshListener
   implements ActionListener {

   final ToolbarActionBinder owner;

   PanelRefreshListener(ToolbarActionBinder binder) {
      owner = binder;
   }

   public void actionPerformed(ActionEvent event) {
      owner.startUpdate();
   }
}
