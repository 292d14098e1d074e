/*
 * On key release, returns focus to the grid, and on Tab moves editing to column 1 of the selected
 * row.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class TableKeyAdapter extends KeyAdapter {

	final LaborEditorDialog outer;

	 TableKeyAdapter(final LaborEditorDialog outer) {
		super();

		this.outer = outer;
	}

	public void keyReleased(KeyEvent ke) {
		outer.grid.requestFocus();
		Rectangle rect = null;
		int row = outer.grid.getSelectedRow();
		if (ke.getKeyCode() == KeyEvent.VK_TAB) {
			rect = outer.grid.getCellRect(
			    row,
			    1,
			    true);
			outer.grid.scrollRectToVisible(rect);
			// Column 1 is selected and edited, and an editor that is a text component gets focus
			// with all of its text selected, so typing replaces the text.
			outer.grid.setColumnSelectionInterval(1, 1);
			outer.grid.editCellAt(row, 1);
			if (outer.grid
			    .getEditorComponent() instanceof javax.swing.text.JTextComponent) {
				outer.grid.getEditorComponent()
				    .requestFocus();
				((JTextComponent) outer.grid
				    .getEditorComponent()).selectAll();
			}
		}
		if (outer.grid
		    .getEditorComponent() instanceof javax.swing.text.JTextComponent) {
			JTextComponent component = (JTextComponent) outer.grid
			    .getEditorComponent();
			component.requestFocus();
			// The grid is marked dirty only when the editor text differs from the controller's
			// value in column 1 of that row.
			if (!outer.controller.getValueAt(row, 1)
			    .equals(component.getText()))
				outer.setDirty(true);
		}
	}

}
