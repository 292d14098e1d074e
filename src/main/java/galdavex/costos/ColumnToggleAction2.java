package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

/**
 * For entry table column display and column removal/replacement.
 *
 */
public class ColumnToggleAction2 implements ActionListener, Runnable
{
	final GekCodeEditorPanel entry;
	
	protected String actionCommand = null;
	
	protected String columnName = null;
	
	protected JCheckBoxMenuItem checkItem = null;
	
	protected JCheckBoxMenuItem hideItem = null;
	
	public ColumnToggleAction2(final GekCodeEditorPanel entry,
						   final JCheckBoxMenuItem checkItem,
						   final JCheckBoxMenuItem hideItem,
						   final String columnName)
	{
		this.entry = entry;
		this.actionCommand = null;
		this.columnName = null;
		this.checkItem = null;
		this.hideItem = null;

		this.checkItem = checkItem;
		this.hideItem = hideItem;
		
		// Get the action command
		this.actionCommand = this.checkItem.getActionCommand();
		
		// Set the DB column name
		this.columnName = columnName;
	}
	
	/**
	 * Shows or removes the column when its menu item is toggled and
	 * keeps the cell selection valid.
	 *
	 * @param event
	 *            an <code>ActionEvent</code> value
	 */

	public void actionPerformed(ActionEvent event)
	{
		final int flag = ValueEntryPanel.controlFlag;
		
		// Don't turn off all columns!
		if ((checkItem.getState() == false) && (entry.table.getColumnCount() == 1))
		{
			final String strMessage = ResourceStrings2.translate(ColumnToggleAction2.encodedStrings[1]);
			final String strTitle = ResourceStrings2.translate(ColumnToggleAction2.encodedStrings[0]);

			// Inform the user
			JOptionPane.showMessageDialog(this.entry.owner, strMessage, strTitle, JOptionPane.INFORMATION_MESSAGE);

			// Adjust back this item and the view button
			this.checkItem.setState(true);
			this.hideItem.setState(true);
			
			return;
		}	
		
		// If we check the item
		if (this.checkItem.getState() == true)
		{		
			// Common column show operations
			entry.markDirty();
			
			// Add the column later on the event dispatch thread
			SwingUtilities.invokeLater(this);					
			
			if (flag == 0)
			{
				// View->"Hide or Show Columns" button sync
				this.hideItem.setState(this.checkItem.getState());
				return;
			}
		}
		
		// If we uncheck the item
		else if (this.checkItem.getState() == false)
		{		
			entry.table.getSelectedRow();
			
			final TableColumn selectedColumn = entry.table.getTableHeader().getColumnModel().getColumn(entry.sortColumnIndex);
			
			// Find index of column of interest.
			int columnIndex = -1;
			
			// Compute the table column index for this table column
			for (int i = 0, l = entry.table.getColumnModel().getColumnCount(); i < l; i++) 
			{
				if (this.actionCommand.equals(entry.table.getColumnModel().getColumn(i).getHeaderValue())) 
				{
					columnIndex = i;
					
					if (flag == 0)			
						break;
				}
				
				if (flag != 0)			
					break;
			}

			// Store the values of the column before removing it
			final TableColumn column =
				entry.table.getColumnModel().getColumn(columnIndex);
			
			entry.updateColumnData(false, column);
			entry.table.getColumnModel().removeColumn(column);
			entry.model.reindexColumns();
			
			//
			// Adjust selected column index as follows:
			//
			// If removed column is at same index as current column selection:
			// 1) If we are removing the last column, make the new column selection one to the left
			// 2) Otherwise keep the same position
			//
			// Else find the current index of the previously selected column and use that for 
			// the current selection
			//
			adjust:
			if (entry.sortColumnIndex== columnIndex) {
				if (columnIndex == entry.table.getColumnModel().getColumnCount()) {
					entry.sortColumnIndex=
						columnIndex - 1;
					
					if (flag == 0)			
						break adjust;
				}
				entry.sortColumnIndex=
					columnIndex;
				
				if (flag != 0)			
					entry.sortColumnIndex=
						entry.table.getTableHeader().getColumnModel().getColumnIndex(selectedColumn.getIdentifier());
			} else {
				entry.sortColumnIndex=
					entry.table.getTableHeader().getColumnModel().getColumnIndex(selectedColumn.getIdentifier());
			}
			
			//--------------------------------------------------
			// Make the selection on this current cell permanent
			//--------------------------------------------------				         
			if (entry.model.getDataVector().size() != 0)
			{
				// Highlight selected cell
				final int targetRow = entry.sortRows();
				final Rectangle origin =
					entry.table.getCellRect(targetRow,
						                        entry.table.getSelectedColumn(),
						                        true);
				entry.table.scrollRectToVisible(origin);
				entry.table.setRowSelectionInterval(targetRow, targetRow);
			}
		}
		
		// View->"Hide or Show Columns" button sync
		this.hideItem.setState(this.checkItem.getState());
	}
	
	/**
	 * Adds the column to the table.
	 */
	public void run() 
	{
		entry.table.getSelectedRow();

		final TableColumn column = new TableColumn();

		column.setHeaderValue(this.actionCommand);
		column.setIdentifier(this.columnName);
		column.setHeaderRenderer(entry.headerRenderer);
		column.setCellRenderer(entry.cellRenderer);

		// The column add operation
		entry.table.getColumnModel().addColumn(column);
		entry.model.reindexColumns();

		// The retrieve operation must await the reindex
		entry.updateColumnData(true, column);
			            
		//-----------------------------------
		// Make the selection on this cell permanent
		//-----------------------------------
		if (entry.model.getDataVector().size() != 0)
		{
			// Highlight selected cell
			final int targetRow = entry.sortRows();
			final Rectangle origin =
				entry.table.getCellRect(targetRow,
					                        entry.table.getSelectedColumn(),
					                        true);
			entry.table.scrollRectToVisible(origin);
			entry.table.setRowSelectionInterval(targetRow, targetRow);
		}
		   
		// Common column show operations
		entry.clearDirty();
	}

  private static final String[] encodedStrings = {
	/* [0] */decodeString(toXorChars("")),
	/* [1] */decodeString(toXorChars(""))
  };
  
  private static char[] toXorChars(String s) {
      char[] x = s.toCharArray();
      if (x.length == 1) x[0] = (char)(x[0]^75);
      return x;
  }
  
  private static String decodeString(char[] x) {
  	for (int i = 0, l = x.length; i < l; i++) {
  		switch (i % 5) {
  			case 0:  x[i] = (char)(x[i]^41);
                break;
  			case 1:  x[i] = (char)(x[i]^75);
                break;
  			case 2:  x[i] = (char)(x[i]^37);
                break;
  			case 3:  x[i] = (char)(x[i]^113);
                break;
  			default: x[i] = (char)(x[i]^75);
  		}
  	}
  	return new String(x).intern();
  }

}
