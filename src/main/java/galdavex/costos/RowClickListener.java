/*
 * Mouse listener for a TablePanel's table: any click gives the table focus, and a selection
 * landing on row 6, column 1 also opens that cell for editing.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class RowClickListener
  extends MouseAdapter
{
  final TablePanel panel;
  
  RowClickListener(TablePanel panel)
  {
    this.panel = panel;
  }
  
  public void mouseClicked(MouseEvent e)
  {
    if (e.getClickCount() >= 1)
    {
      this.panel.table.requestFocus();
      int row = this.panel.table.getSelectedRow();
      int column = this.panel.table.getSelectedColumn();
      if ((row == 6) && (column == 1))
      {
        // The cell is scrolled into view and column 1 reselected before editCellAt, and an
        // EquipmentSearchPanel editor then takes focus with its text selected.
        Rectangle cell = this.panel.table.getCellRect(row, 1, true);
        this.panel.table.scrollRectToVisible(cell);
        this.panel.table.setColumnSelectionInterval(1, 1);
        this.panel.table.editCellAt(row, 1);
        if ((this.panel.table.getEditorComponent() instanceof EquipmentSearchPanel))
        {
          EquipmentSearchPanel source = (EquipmentSearchPanel)this.panel.table.getEditorComponent();
          source.requestFocus();
          source.selectAll();
          source.repaint();
        }
      }
    }
  }
}
