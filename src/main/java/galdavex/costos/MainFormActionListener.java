/*
 * Forwards every action event to the owning ButtonListenerBinder3 by calling startTask48, ignoring
 * the event's contents.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainFormActionListener
   implements ActionListener {
   
   final ButtonListenerBinder3 owner;
   
   MainFormActionListener(ButtonListenerBinder3 binder) {
      owner = binder;
      }

   public void actionPerformed(ActionEvent event) {
      owner.startTask48();
      }
   }
