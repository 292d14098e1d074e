/*
 * Bevel panel whose reported height is always 5 pixels and whose width is never below 25.
 */
package galdavex.costos;

import java.awt.Dimension;
import java.awt.LayoutManager;

final class FixedSizePanel extends BevelPanel
{
	final ProgressDialog progressPanel;
	

	FixedSizePanel(ProgressDialog progressPanel, LayoutManager layoutMan)
	{
		super(layoutMan);
		this.progressPanel = progressPanel;
	}

	@Override
	public Dimension getMinimumSize()
	{
		return new Dimension(25, 5);
	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension dimension1 = super.getPreferredSize();
		// Keeps the superclass's preferred width with a floor of 25: a preferred width of 10
		// becomes 25, and 40 stays 40.
		int i = Math.max(25, dimension1.width);

		return new Dimension(i, 5);
	}
}
