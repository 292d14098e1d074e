package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class EditorFocusKeyListener2 extends KeyAdapter
{
	EditorFocusKeyListener2( SubcontractorItemAdder this$0 )
	{
		super();
		
		this.this$0 = this$0;
	}

	public void keyReleased( KeyEvent event )
	{
		int row = this$0.table.getSelectedRow();
		int col = 1;

		if ( this$0.table.getEditorComponent() instanceof JTextComponent )
		{
			JTextComponent comp = ( JTextComponent )this$0.table.getEditorComponent();
			comp.requestFocus();

			if ( !this$0.model.getValueAt( row, col ).equals( comp.getText() ) )
			{
				this$0.onSecondaryToggled( true );
			}
		}
	}


    final SubcontractorItemAdder this$0;
}
