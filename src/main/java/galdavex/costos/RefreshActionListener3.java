/*
 * Calls paste on the owning ButtonActionBinder2 for every action event received, without reading
 * anything from the event.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener3 implements ActionListener {
   final ButtonActionBinder2 owner;




   RefreshActionListener3(ButtonActionBinder2 binder) {
      this.owner = binder;
   }

    public void actionPerformed(ActionEvent event) {
      this.owner.paste();
   }
}
