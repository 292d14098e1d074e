package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class CellEditKeyListener2 extends KeyAdapter
{
	CellEditKeyListener2( CostPanel this$0 )
	{
		super();
		this.this$0 = this$0;
	}

	public void keyReleased( KeyEvent event )
	{
		int row = this$0.table.getSelectedRow();
		int col = 1;

		if ( this$0.table.getEditorComponent() != null && this$0.table.getEditorComponent() instanceof JTextComponent )
		{
			JTextComponent comp = ( JTextComponent )this$0.table.getEditorComponent();

			if ( !this$0.tableModel.getValueAt( row, col ).equals( comp.getText() ) )
			{
				this$0.modified = true;
				this$0.updateTitle();

				if ( Settings.stateFlag == 0 )
					return;
			}

			if ( !this$0.cellSelected )
			{
				this$0.modified = false;

				this$0.updateTitle();
			}
		}
	}

	final CostPanel this$0;


}
