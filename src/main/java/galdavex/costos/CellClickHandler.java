/*
 * Mouse listener for the assembly editor's table that, after a click, moves focus into the active
 * cell editor and selects its text so that typing replaces the value. Mouse release handles a
 * plain text editor that is already open. Mouse click opens column 1 for editing at rows 3 and 4,
 * whose editors are the button-backed CellEditorPanel and the ValueEntryPanel.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

final class CellClickHandler extends MouseAdapter
{
	final AssemblyEditorFrame outer;

	CellClickHandler(AssemblyEditorFrame outer2)
	{
		outer = outer2;
	}

	@Override
	public void mouseReleased(MouseEvent event)
	{
		ReorderLockTable jtable = outer.table;
		if (event.getClickCount() >= 1)
		{
			jtable.getSelectedRow();
			jtable.getSelectedColumn();

			// Acts only while an edit is in progress; otherwise there is no editor component and
			// the instanceof test fails.
			if (jtable.getEditorComponent() instanceof JTextComponent)
			{
				jtable.requestFocus();
				jtable.getEditorComponent().requestFocus();
				((JTextComponent)jtable.getEditorComponent()).selectAll();
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent event)
	{
		ReorderLockTable jtable = outer.table;
		if (event.getClickCount() >= 1)
		{
			Object editorComponent;
			jtable.requestFocus();
			int row = jtable.getSelectedRow();
			int col = jtable.getSelectedColumn();
			// Row 3 column 1 is edited through a CellEditorPanel; editCellAt must run first so
			// that getEditorComponent returns the new editor.
			if (row == 3 && col == 1)
			{
				Rectangle col_selection=jtable.getCellRect(row, 1, true);
				jtable.scrollRectToVisible(col_selection);
				jtable.setColumnSelectionInterval(1, 1);
				jtable.editCellAt(row, 1);
				if (jtable.getEditorComponent() instanceof CellEditorPanel)
				{
					editorComponent = jtable.getEditorComponent();
					((CellEditorPanel)editorComponent).requestFocus();
					((CellEditorPanel)editorComponent).selectAll();
					((CellEditorPanel)editorComponent).repaint();
				}
			}
			// Row 4 column 1 uses a ValueEntryPanel, whose text is selected through
			// selectFieldText rather than selectAll.
			if (row == 4 && col == 1)
			{
				Rectangle col_selection=jtable.getCellRect(row, 1, true);
				jtable.scrollRectToVisible(col_selection);
				jtable.setColumnSelectionInterval(1, 1);
				jtable.editCellAt(row, 1);
				if (jtable.getEditorComponent() instanceof ValueEntryPanel)
				{
					editorComponent = jtable.getEditorComponent();
					((ValueEntryPanel)editorComponent).requestFocus();
					((ValueEntryPanel)editorComponent).selectFieldText();
					((ValueEntryPanel)editorComponent).repaint();
				}
			}
		}
	}

}
