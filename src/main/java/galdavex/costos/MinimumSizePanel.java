/*
 * Panel pinned to 5 pixels tall: its minimum size is 25x5, and its preferred size keeps the
 * layout's width but at least 25, so a 10-wide layout gives 25x5.
 */
package galdavex.costos;

import java.awt.Dimension;
import java.awt.LayoutManager;

final class MinimumSizePanel extends BevelPanel
{
  final ProgressDialog outer;

  MinimumSizePanel(ProgressDialog progressDialog, LayoutManager layoutManager)
  {
    super(layoutManager);
    this.outer = progressDialog;
  }

  @Override
  public Dimension getMinimumSize() {
    return new Dimension(25, 5);
  }

  @Override
  public Dimension getPreferredSize()
  {
    Dimension preferredSize = super.getPreferredSize();

    return new Dimension(Math.max(25, preferredSize.width), 5);
  }
}
