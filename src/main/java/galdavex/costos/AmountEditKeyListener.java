/*
 * After each key release in the grid's cell editor, compares the typed text with the model value
 * in column 1 of the selected row and sets the dialog's modified flag and title from the result.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class AmountEditKeyListener extends KeyAdapter 
{
	final FilterDialog dialog;

	AmountEditKeyListener(FilterDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent keyEvent)
	{
		int selectedRow = dialog.grid.getSelectedRow();
		// Only text-based editors are checked; with no editor active, or any other kind of editor,
		// nothing changes.
		if (dialog.grid.getEditorComponent() != null
				&& dialog.grid.getEditorComponent() instanceof JTextComponent)
		{
			JTextComponent textComp = (JTextComponent)dialog.grid.getEditorComponent();
			if (!dialog.tableModel.getValueAt(selectedRow, 1).equals(textComp.getText()))
			{
				dialog.modified = true;
				dialog.updateTitle();
				if (!AbstractDialog.confirmed) return;
			}
			if (!dialog.selectionChanged)
			{
				dialog.modified = false;
				dialog.updateTitle();
			}
		}
	}
}
