/*
 * After each key release in BoqConsumableEditDialog's itemTable, refocuses an active text editor.
 * It calls onSecondaryToggled(true) when the text differs from contentPanel's column 1 value.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class EditorTextKeyAdapter
extends KeyAdapter
{

	public void keyReleased(KeyEvent e)
	{
		int currentRow = dialog.itemTable.getSelectedRow();
		if (dialog.itemTable.getEditorComponent() instanceof JTextComponent)
		{
			JTextComponent current = (JTextComponent)dialog.itemTable.getEditorComponent();
			current.requestFocus();
			// Values are read from contentPanel using the row index selected in itemTable, so both
			// must list rows in the same order.
			if (!dialog.contentPanel.getValueAt(currentRow, 1).equals(current.getText()))
				dialog.onSecondaryToggled(true);
		}
	}

	EditorTextKeyAdapter(BoqConsumableEditDialog boqconsumableeditdialog)
	{
		dialog = boqconsumableeditdialog;
	}

	final BoqConsumableEditDialog dialog;
}
