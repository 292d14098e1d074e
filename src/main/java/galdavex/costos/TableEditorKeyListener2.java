/*
 * After each key release, refocuses the table's text editor. It marks the coordinator modified
 * when the editor text differs from the contentPanel value in column 1 of the selected row.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class TableEditorKeyListener2 extends KeyAdapter
{
	final CellEditorCoordinator coordinator;

	TableEditorKeyListener2(CellEditorCoordinator coordinator) 
	{
		this.coordinator = coordinator;
	}
	@Override
	public void keyReleased(final KeyEvent e)
	{
		final int row = coordinator.table.getSelectedRow();
		if (coordinator.table.getEditorComponent() instanceof JTextComponent)
		{
			final JTextComponent kid = (JTextComponent)coordinator.table.getEditorComponent();
			kid.requestFocus();
			if (!coordinator.contentPanel.getValueAt(row, 1).equals(kid.getText()))
			{
				coordinator.setModified(true);
			}
		}
	}
}
