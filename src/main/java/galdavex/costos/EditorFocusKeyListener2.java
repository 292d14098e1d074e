/*
 * On each key release during a text edit in the owner's table, gives the editor focus and calls
 * onSecondaryToggled(true) when its text no longer matches column 1 of the selected row.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class EditorFocusKeyListener2 extends KeyAdapter
{
	EditorFocusKeyListener2( SubcontractorItemAdder owner )
	{
		super();
		
		this.owner = owner;
	}

	public void keyReleased( KeyEvent event )
	{
		int row = owner.table.getSelectedRow();
		int col = 1;

		// instanceof is false for null, so keys pressed while no cell is being edited do nothing.
		if ( owner.table.getEditorComponent() instanceof JTextComponent )
		{
			JTextComponent comp = ( JTextComponent )owner.table.getEditorComponent();
			comp.requestFocus();

			if ( !owner.model.getValueAt( row, col ).equals( comp.getText() ) )
			{
				owner.onSecondaryToggled( true );
			}
		}
	}


    final SubcontractorItemAdder owner;
}
