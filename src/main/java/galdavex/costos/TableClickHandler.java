/*
 * Puts the LaborEditor field table into ready-to-type editing after clicks. On release, an open
 * text editor gets focus with all its text selected. On click, the table takes focus, and cell
 * (5,1) or (6,1) starts editing with its CellEditorPanel or ValueEntryPanel editor focused and its
 * text selected.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TableClickHandler extends MouseAdapter {
  final LaborEditor owner;

  TableClickHandler(LaborEditor owner) {
    this.owner = owner;
  }

  public void mouseReleased(MouseEvent e) {
 	ReorderLockTable dt = owner.fieldTable;
 	if (e.getClickCount() >= 1) { 
  		int selectedRow = dt.getSelectedRow();
  		int col = dt.getSelectedColumn();
  		
  		if(dt.getEditorComponent() instanceof javax.swing.text.JTextComponent) {
  			
  			dt.requestFocus();
  			dt.getEditorComponent().requestFocus();
  			((javax.swing.text.JTextComponent)dt.getEditorComponent()).selectAll();
  		}
    }
  }
  public void mouseClicked(MouseEvent e) {
 	ReorderLockTable dt = owner.fieldTable;
 	if (e.getClickCount() >= 1) {
  		dt.requestFocus();
  		int row = dt.getSelectedRow();
  		int selectedColumn = dt.getSelectedColumn();
  		
  		// Only column 1 of rows 5 and 6 starts editing here; clicks on other cells just give the
  		// table focus.
  		if(row == 5 && selectedColumn == 1) {
  			Rectangle rect = dt.getCellRect(row,1,true);
  			dt.scrollRectToVisible(rect);
  			
  			dt.setColumnSelectionInterval(1,1);
			dt.editCellAt(row,1);
  			
  			if(dt.getEditorComponent() instanceof CellEditorPanel) {
  				CellEditorPanel cep = (CellEditorPanel) dt.getEditorComponent();
  				cep.requestFocus();
  		    	cep.selectAll();
  		    	cep.repaint();
  		    	return;
  			}
  		}
  		if(row == 6 && selectedColumn == 1) {
  			Rectangle rect = dt.getCellRect(row,1,true);
  			dt.scrollRectToVisible(rect);
  			
  			dt.setColumnSelectionInterval(1,1);
			dt.editCellAt(row, 1);
  			// The row 6 branch acts only when its editor is a ValueEntryPanel, which selects its
  			// field text instead of calling selectAll.
  			if(dt.getEditorComponent() instanceof ValueEntryPanel) {
    			ValueEntryPanel cellEditor = (ValueEntryPanel) dt.getEditorComponent();
    			cellEditor.requestFocus();
    			((ValueEntryPanel) cellEditor).selectFieldText();
    			cellEditor.repaint();
         }
      }
 	}
  }

}
