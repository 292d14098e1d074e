/*
 * Key listener for the material dialog's table. Each key release puts focus back on the table. Tab
 * also scrolls to column 1 of the selected row, starts editing it and focuses the editor that
 * appears. Three editor kinds are handled: a text component, a CellEditorPanel and a
 * ValueEntryPanel.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class TabKeyEditListener extends KeyAdapter
{
	public void keyReleased(KeyEvent evt)
	{
		// Read once per event so that every check sees the same value. When it is false, the first
		// matching editor type ends the Tab block and also ends the method below.
		boolean confirmed = AbstractDialog.confirmed;
		
		owner.table.requestFocus();
		int viewRow = owner.table.getSelectedRow();

		tabHandling:
		if(evt.getKeyCode() == KeyEvent.VK_TAB)
		{
			Rectangle r1 = owner.table.getCellRect(viewRow, 1, true);
			owner.table.scrollRectToVisible(r1);

			owner.table.setColumnSelectionInterval(1, 1);
			owner.table.editCellAt(viewRow, 1);

			if (owner.table.getEditorComponent() instanceof JTextComponent)
			{
				owner.table.getEditorComponent().requestFocus();
				((JTextComponent)(owner.table.getEditorComponent())).selectAll();
				if (!confirmed)
					break tabHandling;
			}
			if (owner.table.getEditorComponent() instanceof CellEditorPanel)
			{
				CellEditorPanel cep = (CellEditorPanel)(owner.table.getEditorComponent());
				cep.requestFocus();
				cep.selectAll();
				cep.repaint();
				if (!confirmed)
					break tabHandling;
			}
			if (owner.table.getEditorComponent() instanceof ValueEntryPanel)
			{
				ValueEntryPanel vep = (ValueEntryPanel)(owner.table.getEditorComponent());
				vep.requestFocus();
				vep.selectFieldText();
				vep.repaint();
			}
		}
		// These checks run for every released key, not only Tab, so an open editor takes back the
		// focus that requestFocus gave the table above.
		if (owner.table.getEditorComponent() instanceof JTextComponent)
		{
			((JTextComponent)(owner.table.getEditorComponent())).requestFocus();
			if (!confirmed)
				return;
		}
		if (owner.table.getEditorComponent() instanceof CellEditorPanel)
		{
			CellEditorPanel cep = (CellEditorPanel)(owner.table.getEditorComponent());
			cep.requestFocus();
			cep.repaint();
			if (!confirmed)
				return;
		}
		if (owner.table.getEditorComponent() instanceof ValueEntryPanel)
		{
			ValueEntryPanel vep = (ValueEntryPanel)(owner.table.getEditorComponent());
			vep.requestFocus();
			vep.repaint();
		}
	}

    TabKeyEditListener(MaterialDialog owner)
    {
        this.owner = owner;
    }

    final MaterialDialog owner;
}
