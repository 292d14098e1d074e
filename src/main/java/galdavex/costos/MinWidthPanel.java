/*
 * A BevelPanel whose minimum size is fixed at 25 by 5 and whose preferred height is always 5.
 */
package galdavex.costos;

import java.awt.Dimension;
import java.awt.LayoutManager;

final
class MinWidthPanel extends BevelPanel {
	@Override
	public Dimension getMinimumSize() {
		return new Dimension(25, 5);
	}
	
	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		// A preferred width of 10 becomes 25, and 40 stays 40.
		size = new Dimension(Math.max(25, size.width), 5);
		return size;
	}


	final ProgressDialog progressDialog;
	MinWidthPanel(final ProgressDialog owner, final LayoutManager lm) {
		super(lm);
		progressDialog = owner;
	}
}
