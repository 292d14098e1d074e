/*
 * After each key release in the equipment edit dialog, this moves focus to the event handler and
 * marks the dialog modified when column 1 of the selected row differs from the editor's saved
 * value.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EditKeyListener extends KeyAdapter
{
	public void keyReleased(KeyEvent evt)
	{
        int row = owner.table.getSelectedRow();
		owner.eventHandler.requestFocus();
        if (!(owner.support.getValueAt(row, 1).equals(owner.valueEditor.getSavedD())))
        	owner.setModified(true);
	}

    EditKeyListener(EquipmentEditDialog owner)
    {
    	this.owner = owner;
    }

    final EquipmentEditDialog owner;
}
