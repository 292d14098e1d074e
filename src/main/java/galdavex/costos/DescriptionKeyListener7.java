package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DescriptionKeyListener7 extends KeyAdapter 
{
    final FormPanel outer;
    DescriptionKeyListener7(FormPanel fp) {outer = fp;}

    public void keyReleased(KeyEvent e) 
    {
        if (!outer.descriptionArea.getText().equals(outer.equipmentTable.getDescription())) {
            outer.setModified(true);
        }
    }
}
