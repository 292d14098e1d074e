package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adjusts the edit combo when the selected row's value differs from the
 * value saved by the cell editor.
 */
final class RowSelectionListener2 implements ActionListener
{
	final TablePanel panel;
	
	RowSelectionListener2(final TablePanel panel)
	{
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		final int selectedRow = this.panel.table.getSelectedRow();

		// Only act on a valid row
		if (selectedRow >= 0 && selectedRow < this.panel.support.getRowCount())
		{
			final String selectedValue = this.panel.support.getValueAt(selectedRow, 1).toString();
			
			if (selectedValue.equals(((ComboCellEditor2) this.panel.cellEditor).getSavedB()) == false)
			{
				this.panel.updateDirtyState(true);
			}
		}
	}
}
