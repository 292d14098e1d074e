/*
 * On each key release in the assembly item editor's table, moves focus to the rate editor. It then
 * calls onSecondaryToggled(true) when the selected row's column 1 value differs from the cell
 * editor's last value.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class RowChangeKeyListener extends KeyAdapter
{
	final AssemblyItemEditor editor;

	RowChangeKeyListener(AssemblyItemEditor editor)
	{
		super();
		this.editor = editor;
	}

	@Override
	public void keyReleased(KeyEvent keyEvent)
	{
		int selectedRow = editor.table.getSelectedRow();
		editor.rateEditor.requestFocus();
		// cellEditor must be a CustomCellEditor, or the cast throws.
		if (!editor.formPanel.getValueAt(selectedRow, 1).equals(
			((CustomCellEditor)editor.cellEditor).getLastValue()))
		{
			editor.onSecondaryToggled(true);
		}
	}
}
