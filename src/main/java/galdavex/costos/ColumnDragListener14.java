/*
 * While a header column is dragged, keeps the panel's sortColumn equal to the current view
 * position of its defaultColumn, so the sort index follows that column as it moves.
 */
package galdavex.costos;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class ColumnDragListener14 extends MouseMotionAdapter {


  final ProjectListPanel  owner;

  protected ColumnDragListener14(ProjectListPanel projectInfoTableModel) {
    
    super();
    owner = projectInfoTableModel;
    
  }

  public void mouseDragged(MouseEvent e) {
    
    // A dirty panel ignores drags entirely, leaving autoLoad and sortColumn untouched.
    if (owner.dirty) {
      return;
    }
    
    owner.autoLoad = true;
    int columnIndex = owner.table.getTableHeader().getColumnModel().getColumnIndex(owner.defaultColumn.getIdentifier());
    if (columnIndex != owner.sortColumn) {
      
      owner.sortColumn = columnIndex;
    }
    
  }
}
