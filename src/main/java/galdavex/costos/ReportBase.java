/*
 * Abstract NodePanel for reports whose subclasses supply a table editor, its model and column
 * widths; modified is one static flag shared by all of them.
 */
package galdavex.costos;

import javax.swing.Icon;
import javax.swing.table.DefaultTableModel;

public abstract class ReportBase extends NodePanel
{
   public static boolean modified = false;

   public ReportBase(UserTreeNode node, Icon icon, String toolTip)
   {
      super(node, icon, toolTip);
   }

   public abstract ReorderLockTable createEditor();
   public abstract DefaultTableModel createTableModel();
   public abstract int[] getColumnWidths();

}
