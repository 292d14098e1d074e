/*
 * After each key release, marks the material dialog modified when the description text differs
 * from the current material's description; it never clears the flag.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DescriptionFieldKeyListener extends KeyAdapter 
{
    final MaterialEditDialog outer;
    DescriptionFieldKeyListener(MaterialEditDialog ue) {outer = ue;}

    public void keyReleased(KeyEvent e) 
    {
        if (!outer.descriptionArea.getText().equals(outer.currentMaterial.getDescription())) {
            outer.setModified(true);
        }
    }
}
