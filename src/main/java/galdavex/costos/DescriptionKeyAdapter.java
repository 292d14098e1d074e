/*
 * After each key release, marks the owner modified when descriptionArea's text differs from the
 * original table's consumable description. It never sets the flag back to false.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DescriptionKeyAdapter extends KeyAdapter
{
    final CellEditorCoordinator owner;
    
    DescriptionKeyAdapter(final CellEditorCoordinator owner) {
        super();
        this.owner = owner;
    }
    
    public void keyReleased(final KeyEvent e) {
        if (!this.owner.descriptionArea.getText().equals(this.owner.originalTable.getConsumableTable().getDescription())) {
            this.owner.setModified(true);
        }
    }
}
