/*
 * Marks the owning MaterialDialog dirty once the description text differs from the stored material
 * description after a key release; it only ever sets the flag, never clears it.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DescriptionChangeListener extends KeyAdapter {
   final MaterialDialog owner;

   DescriptionChangeListener(MaterialDialog owner) {
      this.owner = owner;
   }

   public void keyReleased(KeyEvent e) {
      if(!owner.descriptionArea.getText().equals(owner.material.getDescription())) {
          owner.setDirty(true);
      }

   }
}
