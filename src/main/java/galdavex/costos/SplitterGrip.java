/*
 * Bevelled panel for a ProgressDialog whose preferred size keeps the superclass's preferred width,
 * raised to at least 25, with the height fixed.
 */
package galdavex.costos;

import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Panel with a fixed height of 5 and a minimum width of 25.
 */
final class SplitterGrip extends galdavex.costos.BevelPanel {

  final ProgressDialog owner;

  SplitterGrip(ProgressDialog paramSwellingProgressPanel, LayoutManager paramLayoutManager) {
    super(paramLayoutManager);
    owner = paramSwellingProgressPanel;
  }

  @Override
  public Dimension getMinimumSize() {
    return new Dimension(25, 5);
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension localDimension = super.getPreferredSize();
    // For example, a superclass preferred size of 10 by 40 becomes 25 by 5, while 80 by 40 becomes
    // 80 by 5.
    return new Dimension(Math.max(25, localDimension.width), 5);
  }

}
