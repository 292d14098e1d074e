package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EditKeyListener extends KeyAdapter
{
	public void keyReleased(KeyEvent evt)
	{
        int row = owner.table.getSelectedRow();
		owner.focusTarget.requestFocus();
        if (!(owner.tableModel.getValueAt(row, 1).equals(owner.valueEditor.getValue())))
        	owner.setModified(true);
	}

    EditKeyListener(EquipmentEditDialog owner)
    {
    	this.owner = owner;
    }

    final EquipmentEditDialog owner;
}
