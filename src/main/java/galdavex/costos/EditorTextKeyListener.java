package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

/**
 * Marks the BOQ labour dialog as changed when the text of the cell editor
 * differs from the stored value. Sibling of EditorTextKeyAdapter
 * (BoqConsumableEditDialog).
 */
final class EditorTextKeyListener extends KeyAdapter
{
	public void keyReleased(KeyEvent e)
	{
		int currentRow = dialog.table.getSelectedRow();
		if (dialog.table.getEditorComponent() instanceof JTextComponent)
		{
			JTextComponent current = (JTextComponent)dialog.table.getEditorComponent();
			current.requestFocus();
			if (!dialog.controller.getValueAt(currentRow, 1).equals(current.getText()))
				dialog.onSecondaryToggled(true);
		}
	}

	EditorTextKeyListener(BoqLaborDialog boqLaborDialog)
	{
		dialog = boqLaborDialog;
	}

	final BoqLaborDialog dialog;
}
