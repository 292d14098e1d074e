/*
 * Bevelled panel with a fixed height of 5 pixels and a width of at least 25, so a layout width of
 * 10 becomes 25 while 40 stays 40.
 */
package galdavex.costos;

import java.awt.Dimension;
import java.awt.LayoutManager;

final class ProgressRow8Panel extends BevelPanel
{

	final ProgressDialog progressDialog;
	ProgressRow8Panel( ProgressDialog progressDialog, LayoutManager layout )
	{
		super( layout );
		this.progressDialog = progressDialog;
	}

	@Override
	public Dimension getMinimumSize()
	{
		return new Dimension( 25, 5 );
	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension s = super.getPreferredSize();

		return new Dimension( Math.max( 25, s.width ), 5 );
	}
}
