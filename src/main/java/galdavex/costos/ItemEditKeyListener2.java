/*
 * On each key release in the filter table's text editor, compares the typed text with the model
 * value in column 1 of the selected row, then sets the filter editor dialog's modified flag and
 * refreshes its title.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class ItemEditKeyListener2 extends KeyAdapter 
{
	final FilterEditorDialog4 dialog;

	ItemEditKeyListener2(FilterEditorDialog4 dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent keyEvent)
	{
		int selectedRow = dialog.filterTable.getSelectedRow();
		// Only text-based editors are handled; with no editor active, or any other kind of editor,
		// the dialog state stays as it is.
		if (dialog.filterTable.getEditorComponent() != null
				&& dialog.filterTable.getEditorComponent() instanceof JTextComponent)
		{
			JTextComponent textComp = (JTextComponent)dialog.filterTable
				.getEditorComponent();
			if (!dialog.filterTableModel.getValueAt(selectedRow, 1).equals(textComp.getText()))
			{
				dialog.modified = true;
				dialog.updateTitle();
				if (!EditorDialog.flag) return;
			}
			if (!dialog.selectionChanged)
			{
				dialog.modified = false;
				dialog.updateTitle();
			}
		}
	}
}
