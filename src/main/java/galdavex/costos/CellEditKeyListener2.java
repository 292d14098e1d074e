/*
 * Tracks typing in the owning panel's table editor, setting the panel's modified flag and
 * refreshing its title when the edited text differs from column 1 of the selected row.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class CellEditKeyListener2 extends KeyAdapter
{
	CellEditKeyListener2( CostPanel owner )
	{
		super();
		this.owner = owner;
	}

	public void keyReleased( KeyEvent event )
	{
		int row = owner.table.getSelectedRow();
		int col = 1;

		// Only text editors are compared, and a key pressed with no active editor is ignored.
		if ( owner.table.getEditorComponent() != null && owner.table.getEditorComponent() instanceof JTextComponent )
		{
			JTextComponent comp = ( JTextComponent )owner.table.getEditorComponent();

			if ( !owner.tableModel.getValueAt( row, col ).equals( comp.getText() ) )
			{
				owner.modified = true;
				owner.updateTitle();

				if ( Settings.stateFlag == 0 )
					return;
			}

			// When no cell is marked selected, the flag is cleared again and the title refreshed.
			if ( !owner.cellSelected )
			{
				owner.modified = false;

				owner.updateTitle();
			}
		}
	}

	final CostPanel owner;


}
