/*
 * On mouse release over the equipment dialog's table, focuses the active text cell editor and
 * selects all its text, so the next keystrokes overwrite the value.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

/**
 * Selects the text of the table's cell editor when a cell is clicked.
 */
final class TableFocusListener2 extends MouseAdapter
{
	final EquipmentItemDialog dialog;
	
	TableFocusListener2(final EquipmentItemDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	public void mouseReleased(MouseEvent event)
	{	
		final ReorderLockTable table = this.dialog.table;
		
		if (event.getClickCount() < 1)
		{
			return;
		}
		else
		{
			table.getSelectedRow();
			table.getSelectedColumn();

			// Editors that are not text components, and releases made while no cell is being
			// edited, are left untouched.
			if (table.getEditorComponent() instanceof JTextComponent)
			{
				table.requestFocus();
				table.getEditorComponent().requestFocus();
				
				((JTextComponent) table.getEditorComponent()).selectAll();
			}
		}
	}
}
