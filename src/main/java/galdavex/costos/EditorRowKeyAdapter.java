/*
 * After each key release in SubcontractorEditDialog's table, refocuses an active text editor. It
 * marks the dialog changed when the typed text differs from the model's column 1 value at the
 * selected row.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class EditorRowKeyAdapter extends KeyAdapter
{

	public void keyReleased(KeyEvent e)
	{
		int currentRow = dialog.table.getSelectedRow();
		if (dialog.table.getEditorComponent() instanceof JTextComponent)
		{
			JTextComponent current = (JTextComponent)dialog.table.getEditorComponent();
			current.requestFocus();
			// equals runs on the model value, so a non-String value never matches the text and
			// always marks a change. The flag is only set here, never cleared.
			if (!dialog.model.getValueAt(currentRow, 1).equals(current.getText()))
				dialog.setChanged(true);
		}
	}

	EditorRowKeyAdapter(SubcontractorEditDialog subcontractoreditdialog)
	{
		dialog = subcontractoreditdialog;
	}

	final SubcontractorEditDialog dialog;
}
