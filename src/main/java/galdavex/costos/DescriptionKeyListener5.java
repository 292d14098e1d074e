/*
 * Marks the owning supplier dialog dirty on each key release where the description area's text
 * differs from the supplier's stored description, and never clears the flag.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DescriptionKeyListener5 extends KeyAdapter
{
	DescriptionKeyListener5( SupplierDialog owner )
	{
		super();
		this.owner = owner;
	}

	public void keyReleased( KeyEvent event )
	{
		if ( !owner.descriptionArea.getText().equals( owner.supplier.getDescription() ) )
		{
			owner.setDirty( true );
		}
	}

	final SupplierDialog owner;


}
