/*
 * Handles mouse input for the consumable dialog's table. A release during a text edit puts focus
 * in the editor and selects its text. A click on column 1 of row 3 or row 4 starts editing that
 * cell and readies its custom editor panel for typing.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

final class TableMouseListener2 extends MouseAdapter
{
	TableMouseListener2( ConsumableDialog owner )
	{
		super();
		this.owner = owner;
	}

	public void mouseReleased( MouseEvent event )
	{
		int row = 0;
		int col = 0;

		ReorderLockTable table = owner.table;

		if ( event.getClickCount() >= 1 )
		{
			row = table.getSelectedRow();
			col = table.getSelectedColumn();

			if ( table.getEditorComponent() instanceof JTextComponent )
			{
				// Focus goes to the table before the editor component inside it.
				table.requestFocus();
				table.getEditorComponent().requestFocus();
				( ( JTextComponent )table.getEditorComponent() ).selectAll();
			}
		}
	}

	public void mouseClicked( MouseEvent event )
	{
	    ReorderLockTable table = owner.table;

		if ( ( event.getClickCount() >= 1 ) )
		{
			table.requestFocus();

			int row = table.getSelectedRow();
			int col = table.getSelectedColumn();
			
			// Row 3 expects a CellEditorPanel and row 4 a ValueEntryPanel. Any other editor type
			// is left alone, as is the case where editCellAt declines and there is no editor.
			if ( row == 3 && col == 1 )
			{  
				table.scrollRectToVisible( table.getCellRect( row, 1, true ) );
				// Narrows the column selection to column 1 so that it matches the cell being
				// edited.
				table.setColumnSelectionInterval( 1, 1 );
				table.editCellAt( row, 1 );

				if ( table.getEditorComponent() instanceof CellEditorPanel )
				{
					CellEditorPanel comp = ( CellEditorPanel )table.getEditorComponent();
					comp.requestFocus();
					comp.selectAll();
					comp.repaint();
				}
			}

			if ( row == 4 && col == 1 )
			{  
				table.scrollRectToVisible( table.getCellRect( row, 1, true ) );
				table.setColumnSelectionInterval( 1, 1 );
				table.editCellAt( row, 1 );

				if ( table.getEditorComponent() instanceof ValueEntryPanel )
				{
					ValueEntryPanel comp = ( ( ValueEntryPanel )table.getEditorComponent() );
					comp.requestFocus();
					comp.selectFieldText();
					comp.repaint();
				}
			}
		}
	}

	final ConsumableDialog owner;


}
