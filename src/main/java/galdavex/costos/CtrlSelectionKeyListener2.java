/*
 * Turns holding Ctrl in a CostTablePanel into a temporary multi-row selection mode. Pressing Ctrl
 * marks the panel's controller dirty, disables navigation, toolbar and panel buttons and widens
 * the selection mode; releasing it restores single selection on the current or anchor row, clears
 * the controller's dirty state and scrolls the selection into view. Both handlers do nothing
 * unless the panel is showing and its table model has rows.
 */
package galdavex.costos;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ListSelectionModel;

final class CtrlSelectionKeyListener2 extends KeyAdapter {

		  final CostTablePanel owner;

		  CtrlSelectionKeyListener2( CostTablePanel iDialogBox2 ) {
		    super();
		    this.owner = iDialogBox2;
		  }

		  @Override
		  public void keyPressed( KeyEvent evt ) {

		    if ( !owner.isShowing() ||  owner.tableModel.getDataVector().size() == 0) return;

		    // Checking owner.dirty means setup runs only while the panel is not already dirty, so
		    // further Ctrl presses do not move the anchor.
		    if ( ( evt.getKeyCode() == KeyEvent.VK_CONTROL ) && (!owner.dirty) ) {

		      // getSelectedRow returns -1 with no selection; taking the max with 0 anchors on the
		      // first row in that case.
		      owner.anchorRow = Math.max(owner.table.getSelectedRow(), 0);

		      owner.controller.markDirty();
		      owner.table.unlockReordering();

		      NavigationToolBar.getInstance(owner.frame).setNavigationEnabled(false, false,
				false, true, false, false);
		      NavigationToolBar.getInstance(owner.frame).setFilterEnabled(false, false);
		      MainToolBar.getInstance(owner.frame).setButtonsEnabled(false, false, false);

		      owner.addButton.setEnabled(false);
		      owner.printButton.setEnabled(false);
		      owner.deleteButton.setEnabled(false);

		      //change selection method
		      owner.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		      
		      owner.dirty = true;

		      //notify the user of multiple selection ability
		      owner.table.setRowSelectionInterval(owner.anchorRow,owner.anchorRow);
		      owner.frame.setCursor(new Cursor(Cursor.HAND_CURSOR));

		    }
		  }

		  @Override
		  public void keyReleased( KeyEvent evt ) {

		    if ( !owner.isShowing() ||  owner.tableModel.getDataVector().size() == 0) return;

		    if ( evt.getKeyCode() == KeyEvent.VK_CONTROL ) {

		      int iCurrRow = owner.table.getSelectedRow();

		      owner.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		      //reset to last selected row...

		      if (iCurrRow != -1) {
		        // With a selection the current row stays selected, or the anchor when
		        // TableSelectionState.mode is nonzero; with none the saved anchor row is
		        // reselected, leaving exactly one row selected.
		        owner.table.setRowSelectionInterval(iCurrRow,iCurrRow);
		      if (TableSelectionState.mode != 0) 
		        owner.table.setRowSelectionInterval(owner.anchorRow,owner.anchorRow);  
		      }  
		      else 
		        owner.table.setRowSelectionInterval(owner.anchorRow,owner.anchorRow);

		      owner.controller.clearDirty();

		      //get coordinates
		      Rectangle r = owner.table.getCellRect(owner.table.getSelectedRow(), owner.table.getSelectedColumn(), true);

		      //scroll the cell into view
		      owner.table.scrollRectToVisible(r);

		    }
		  }
		}
