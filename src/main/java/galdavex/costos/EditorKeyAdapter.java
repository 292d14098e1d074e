/*
 * After each key release, when the table's editor is a text component, compares its text with
 * column 1 of the selected row in contentPanel and marks the coordinator modified if they differ.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class EditorKeyAdapter extends KeyAdapter
{
	final CellEditorCoordinator	coordinator;


	EditorKeyAdapter( CellEditorCoordinator coordinator )
	{
		super();
		this.coordinator = coordinator;

	}


	@Override
	public void keyReleased( KeyEvent e )
	{
		int row = coordinator.table.getSelectedRow();

		if ( coordinator.table.getEditorComponent() instanceof JTextComponent )
		{
			JTextComponent editor = ( JTextComponent ) coordinator.table.getEditorComponent();
			editor.requestFocus();

			// The flag is only ever set here, never cleared, even when the text goes back to the
			// stored value.
			if ( !coordinator.contentPanel.getValueAt( row, 1 ).equals( //
				editor.getText() ) )
			{
				coordinator.setModified( true );
			}
		}

	}

}
