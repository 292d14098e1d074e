/*
 * After each key release, marks the equipment dialog modified when its description text differs
 * from equipmentTable's description; matching text leaves the flag as it is.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DescriptionKeyListener7 extends KeyAdapter 
{
    final EquipmentEditDialog outer;
    DescriptionKeyListener7(EquipmentEditDialog fp) {outer = fp;}

    public void keyReleased(KeyEvent e) 
    {
        if (!outer.descriptionArea.getText().equals(outer.equipmentTable.getDescription())) {
            outer.setModified(true);
        }
    }
}
