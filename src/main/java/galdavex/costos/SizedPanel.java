/*
 * Bevel panel for the progress dialog with a fixed thin height: minimum size 25x5, and preferred
 * height 6 with a width of at least 25.
 */
package galdavex.costos;

import java.awt.Dimension;
import java.awt.LayoutManager;

final class SizedPanel extends BevelPanel
{
	final ProgressDialog outer;

	SizedPanel(ProgressDialog outer2, LayoutManager layout)
	{
		super(layout);
		outer = outer2;
	}

	@Override
	public Dimension getMinimumSize()
	{
		return new Dimension(25, 5);
	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension preferredSize =  super.getPreferredSize();
		// Keeps the layout's width but never below 25; a computed width of 10, for example, yields
		// 25x6.
		return new Dimension(Math.max(25, preferredSize.width), 6);
	}
}
