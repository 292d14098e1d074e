/*
 * Mouse handling for the MaterialDialog2 table. A click while row 5 or row 6 of column 1 is
 * selected starts editing that cell and focuses its editor: row 5 expects a CellEditorPanel and
 * row 6 a ValueEntryPanel. On release, any text-component editor gets focus and has its text
 * selected.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.text.JTextComponent;

final class TableCellMouseListener extends MouseAdapter {
   final MaterialDialog2 dialog;

   TableCellMouseListener( MaterialDialog2 dialog ){ this.dialog = dialog; }

   public void mouseClicked( MouseEvent e ) {
      JTable tbl = dialog.table;
      // Any count of one or more passes, so double clicks run this code as well.
      if ( e.getClickCount() >= 1 ) {
	 tbl.requestFocus();
	 int row = tbl.getSelectedRow();
	 int col = tbl.getSelectedColumn();
	 // Row and column come from the table's current selection, not from the click point.
	 if ( row == 5 && col == 1 ) {
	    tbl.scrollRectToVisible( tbl.getCellRect( row, 1, true) );                  
	    tbl.setColumnSelectionInterval( 1, 1 );
	    tbl.editCellAt( row, 1 );
	    // When the editor has a different type, editing still starts but focus and text selection
	    // are left unchanged.
	    if ( tbl.getEditorComponent() instanceof CellEditorPanel ) {
	       CellEditorPanel c = (CellEditorPanel)tbl.getEditorComponent();
	       c.requestFocus();
	       c.selectAll();
	       c.repaint();
	    }
	 }

	 if ( row == 6 && col == 1 ) {
	    tbl.scrollRectToVisible( tbl.getCellRect( row, 1, true) );                  
	    tbl.setColumnSelectionInterval( 1, 1 );
	    tbl.editCellAt( row, 1 );
	    if ( tbl.getEditorComponent() instanceof ValueEntryPanel ) {
	       ValueEntryPanel c = (ValueEntryPanel)tbl.getEditorComponent();
	       c.requestFocus();
	       c.selectFieldText();
	       c.repaint();
	    }
	 }
      }
   }

   public void mouseReleased( MouseEvent e ) {
      JTable tbl = dialog.table;
      if ( e.getClickCount() >= 1 ) {
	 int row = tbl.getSelectedRow();
	 int col = tbl.getSelectedColumn();
	 // Selecting all the text lets the next keystroke replace the cell's value.
	 if ( tbl.getEditorComponent() instanceof JTextComponent ) {
	    tbl.requestFocus();
	    JTextComponent c = (JTextComponent)tbl.getEditorComponent();
	    c.requestFocus();
	    (c).selectAll();
	 }
      }
   }

}
