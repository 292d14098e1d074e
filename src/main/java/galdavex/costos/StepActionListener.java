/*
 * Forwards every action event to ToolbarActionBinder.loadMaterialTable and ignores the event's
 * details.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StepActionListener implements ActionListener {
   final ToolbarActionBinder binder;
   
   StepActionListener( ToolbarActionBinder binder ){ this.binder = binder; }

   public void actionPerformed( ActionEvent e ) {
      binder.loadMaterialTable();
   }
}
