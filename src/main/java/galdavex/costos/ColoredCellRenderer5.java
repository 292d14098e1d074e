/*
 * Default table cell renderer whose background and foreground colors are set once from the
 * constructor arguments, keeping a CostsTabPanel reference.
 */
package galdavex.costos;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

class ColoredCellRenderer5 extends DefaultTableCellRenderer {
   final CostsTabPanel panel;

   public ColoredCellRenderer5( CostsTabPanel panel, Color bg, Color fg ) {
      this.panel = panel;
      super.setBackground( bg );
      super.setForeground( fg );
   }

}
