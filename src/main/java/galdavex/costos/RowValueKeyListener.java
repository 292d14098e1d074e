/*
 * On each key release, moves focus to the dialog's inline editor. It then calls
 * onSecondaryToggled(true) when the selected row's column 1 value in contentPanel is not equal to
 * the cell editor's saved value.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class RowValueKeyListener extends KeyAdapter {
  final BoqConsumableEditDialog owner; 
  RowValueKeyListener(BoqConsumableEditDialog owner) {
    super();
      this.owner = owner;
  }
  public void keyReleased( KeyEvent e ) {
  	int row = owner.itemTable.getSelectedRow();
   owner.inlineEditor.requestFocus();
   if( !owner.contentPanel.getValueAt( row, 1 ).equals( ((CustomCellEditor2)owner.cellEditor).getSavedValue() ))
  	owner.onSecondaryToggled( true );
  }
}
