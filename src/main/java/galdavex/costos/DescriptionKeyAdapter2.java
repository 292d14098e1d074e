/*
 * After each key release, marks the ItemAdder as changed if its description field no longer
 * matches the current item's stored description. A matching text leaves the dirty state as it was.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DescriptionKeyAdapter2 extends KeyAdapter {
    final ItemAdder owner;

    DescriptionKeyAdapter2(ItemAdder owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (!this.owner.description.getText().equals(this.owner.currentItem.getDescription())) {
            this.owner.updateDirtyState(true);
        }
    }
}
