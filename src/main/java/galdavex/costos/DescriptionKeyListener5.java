package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DescriptionKeyListener5 extends KeyAdapter
{
	DescriptionKeyListener5( SupplierDialog this$0 )
	{
		super();
		this.this$0 = this$0;
	}

	public void keyReleased( KeyEvent event )
	{
		if ( !this$0.descriptionArea.getText().equals( this$0.supplier.getDescription() ) )
		{
			this$0.setDirty( true );
		}
	}

	final SupplierDialog this$0;


}
