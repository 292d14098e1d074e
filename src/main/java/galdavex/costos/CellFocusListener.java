/*
 * Mouse listener for the frame's table: once a release is reported with one or more clicks, a
 * text-component cell editor receives keyboard focus and has its whole text selected, so typing
 * replaces the old value.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

final class CellFocusListener
  extends MouseAdapter
{
  final GroupCodeFrame frame;
  
  CellFocusListener(GroupCodeFrame frame)
  {
    this.frame = frame;
  }
  
  public void mouseReleased(MouseEvent e)
  {
    ReorderLockTable table = this.frame.table;
    if (e.getClickCount() >= 1)
    {
      table.getSelectedRow();
      table.getSelectedColumn();
      if ((table.getEditorComponent() instanceof JTextComponent))
      {
        table.requestFocus();
        table.getEditorComponent().requestFocus();
        ((JTextComponent)table.getEditorComponent()).selectAll();
      }
    }
  }
}
