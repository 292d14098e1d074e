/*
 * Bevelled panel whose minimum size is fixed at 25 by 5 and whose preferred height is always 5.
 * Its preferred width is the layout's width, raised to at least 25.
 */
package galdavex.costos;

import java.awt.Dimension;
import java.awt.LayoutManager;

final class MinimalSizeLayoutPanel extends BevelPanel{
	
	final private ProgressDialog progressDialog;

	MinimalSizeLayoutPanel(ProgressDialog progressDlg, LayoutManager lm){
		super(lm);
		progressDialog = progressDlg;
	}

	@Override
	public Dimension getMinimumSize() {
		return(new Dimension(25,5));
	}

	/**
	 * A layout wanting 10 by 40 yields 25 by 5, and one wanting 300 by 40 yields 300 by 5.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		return(
				new Dimension(
						(Math.max(25,d.width)),
						5
				)
		);
	}
}
