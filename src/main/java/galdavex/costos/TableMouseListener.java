/*
 * Mouse listener for the labour table dialog. A click on column 1 of row 5 or row 6 opens that
 * cell's editor and selects its contents. On release, an open text editor gets the focus with all
 * its text selected.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

final class TableMouseListener extends MouseAdapter
{
	public void mouseReleased(MouseEvent event)
	{
		ReorderLockTable table = owner.table;

		if (event.getClickCount() >= 1)
		{
			table.getSelectedRow();
			table.getSelectedColumn();

			// Only text editors are handled on release. The panel editors for rows 5 and 6 are
			// focused in mouseClicked instead.
			if (table.getEditorComponent() instanceof JTextComponent)
			{
				table.requestFocus();
				table.getEditorComponent().requestFocus();
				((JTextComponent)(table.getEditorComponent())).selectAll();
			}
		}
	}

	public void mouseClicked(MouseEvent event)
	{
		ReorderLockTable table = owner.table;

		if(event.getClickCount() >= 1)
		{
			table.requestFocus();
			int viewRow = table.getSelectedRow();
			int viewColumn = table.getSelectedColumn();
			// Rows 5 and 6 are fixed view indexes. Row 5 expects a CellEditorPanel editor and row
			// 6 a ValueEntryPanel. Any other editor type is still opened but is not focused.
			if (viewRow == 5)
			{
				if (viewColumn == 1)
				{
					Rectangle r1 = table.getCellRect(viewRow, 1, true);
					table.scrollRectToVisible(r1);

					table.setColumnSelectionInterval(1, 1);
					table.editCellAt(viewRow, 1);

					if (table.getEditorComponent() instanceof CellEditorPanel)
					{
						CellEditorPanel cep = (CellEditorPanel)(table.getEditorComponent());
						cep.requestFocus();
						cep.selectAll();
						cep.repaint();
					}
				}
			}
			if (viewRow == 6)
			{
				if (viewColumn == 1)
				{
					Rectangle r1 = table.getCellRect(viewRow, 1, true);
					table.scrollRectToVisible(r1);

					table.setColumnSelectionInterval(1, 1);
					table.editCellAt(viewRow, 1);
	
					if (table.getEditorComponent() instanceof ValueEntryPanel)
					{
						ValueEntryPanel vep = (ValueEntryPanel)(table.getEditorComponent());
						vep.requestFocus();
						vep.selectFieldText();
						vep.repaint();
					}
				}
			}
		}
	}

    TableMouseListener(LaborTableDialog owner)
    {
    	this.owner = owner;
    }

    final LaborTableDialog owner;
}
