/*
 * Hides or shows one table column of the owning ConsumableCollection in response to a checkbox
 * menu item, and keeps a second mirror item in the same state. Unchecking removes the matching
 * column at once, then fixes the sort column index and re-selects the current row. Checking marks
 * the parent panel dirty and queues this object on the event thread, where run() builds and adds
 * the column and clears the dirty mark. The last visible column cannot be hidden.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

/**
 * One instance serves one menu item, its mirror and one column identifier, and acts both as the
 * action listener and as the Runnable queued to show the column.
 */
class ColumnToggleListener6 implements ActionListener, Runnable
{

	/**
	 * Header text of the controlled column, copied from the item's action command; hiding finds
	 * the column by this text and showing uses it as the new header.
	 */
	private String				actionCommand;
	/**
	 * Identifier given to the column built in run(); hiding matches on header text, not on this
	 * value.
	 */
	private String				columnId;
	private JCheckBoxMenuItem	toggleItem;
	/**
	 * Second item kept in step with toggleItem; each path through actionPerformed ends by copying
	 * toggleItem's state into it.
	 */
	private JCheckBoxMenuItem	mirrorItem;
	final ConsumableCollection			owner;


	public ColumnToggleListener6( ConsumableCollection panel, //
		JCheckBoxMenuItem item, //
		JCheckBoxMenuItem mirror, //
		String identifier )
	{
		owner = panel;
		actionCommand = null;
		columnId = null;
		toggleItem = null;
		mirrorItem = null;

		toggleItem = item;
		mirrorItem = mirror;

		actionCommand = item.getActionCommand();
		columnId = identifier;

	}


	@Override
	public void actionPerformed( ActionEvent e )
	{
		int flag = ConsumableCollection.enabledFlag;

		// A JCheckBoxMenuItem has already flipped its state when the action fires, so false here
		// means the user asked to hide the column.
		boolean newState = toggleItem.getState();
		// Refuses to hide the only visible column: it shows a notice and puts both items back to
		// checked.
		if ( !newState && owner.table.getColumnCount() == 1 )
		{
			JOptionPane.showMessageDialog( owner.context, //
				ResourceStrings2.translate( strings[ 8 ] ), //
				ResourceStrings2.translate( strings[ 7 ] ),//
				JOptionPane.INFORMATION_MESSAGE );

			toggleItem.setState( true );
			mirrorItem.setState( true );

			return;
		}

		if ( newState )
		{
			owner.sessionManager.getParentPanel().markDirty();

			// The column is added later by run() on the event queue; the markDirty above is
			// matched by clearDirty at the end of run().
			SwingUtilities.invokeLater( this );

			if ( flag == 0 )
			{
				mirrorItem.setState( toggleItem.getState() );
				return;
			}

		}

		if ( !newState )
		{
			int row = owner.table.getSelectedRow();

			// The sort column object is captured before removal so that its new position can be
			// looked up by identifier after the later columns shift left.
			TableColumn sortColumn = owner.table.getTableHeader().getColumnModel() //
				.getColumn( owner.sortColumnIndex );

			int toggleIndex = -1;
			int colCount = owner.table.getColumnModel().getColumnCount();

			// Searches the view columns for the one whose header equals actionCommand; toggleIndex
			// stays -1 when no header matches.
			for ( int i = 0; i < colCount; i++ )
			{
				TableColumn column = owner.table.getColumnModel().getColumn( i );
				Object headerValue = column.getHeaderValue();

				if ( actionCommand.equals( headerValue ) )
				{
					toggleIndex = i;

					if ( flag == 0 )
						break;

				}

				if ( flag != 0 )
					break;

			}

			TableColumn toggleColumn = owner.table.getColumnModel().getColumn( toggleIndex );
			// The owner is told of the removal while the column is still in the model, and only
			// then is it removed and the model's columns reordered.
			owner.applyColumnChange( false, toggleColumn );

			owner.table.getColumnModel().removeColumn( toggleColumn );
			owner.tableModel.reorderColumns();

			l2:
			{
				// If the removed column was the sort column and was the last one, sorting moves to
				// the new last column: with 4 columns and index 3 removed, 3 remain, so the sort
				// index becomes 2. Otherwise the same index is kept, which now points at the
				// column that slid into it. If another column was sorted, its new index is found
				// by identifier.
				if ( owner.sortColumnIndex == toggleIndex )
				{
					if ( toggleIndex == owner.table.getColumnModel().getColumnCount() )
					{
						owner.sortColumnIndex = toggleIndex - 1;
						if ( flag == 0 )
							break l2;

					}

					owner.sortColumnIndex = toggleIndex;
					if ( flag != 0 )
					{
						owner.sortColumnIndex = owner.table.getTableHeader().getColumnModel() //
							.getColumnIndex( sortColumn.getIdentifier() );
					}
				}
				else
				{
					owner.sortColumnIndex = owner.table.getTableHeader().getColumnModel() //
						.getColumnIndex( sortColumn.getIdentifier() );
				}
			}

			// With rows present, the rows are re-sorted keeping the selection; the row to scroll
			// to and select comes from sortRowsKeepingSelection, not from the earlier
			// getSelectedRow.
			if ( owner.tableModel.getDataVector().size() != 0 )
			{
				row = owner.sortRowsKeepingSelection();

				Rectangle rows = owner.table.getCellRect( //
					row, owner.table.getSelectedColumn(), true );

				owner.table.scrollRectToVisible( rows );
				owner.table.setRowSelectionInterval( row, row );
			}
		}

		// The hide path and the checked path with a nonzero flag both end here so the mirror item
		// matches toggleItem.
		mirrorItem.setState( toggleItem.getState() );

	}


	/**
	 * Runs on the event thread after a show request: builds the column from the stored header text
	 * and identifier, adds and reorders it, notifies the owner, re-sorts while keeping the
	 * selected row, and clears the dirty mark set in actionPerformed.
	 */
	@Override
	public void run()
	{

		int row = owner.table.getSelectedRow();

		TableColumn newColumn = new TableColumn();
		newColumn.setHeaderValue( actionCommand );
		newColumn.setIdentifier( columnId );

		newColumn.setHeaderRenderer( owner.cellRenderer );
		// Columns whose header equals any of the seven translated labels get a BlueCellRenderer
		// with a light grey background; any other column keeps the default cell renderer.
		if ( actionCommand.equals( ResourceStrings2.translate( strings[ 2 ] ) ) //
			|| actionCommand.equals( ResourceStrings2.translate( strings[ 4 ] ) ) //
			|| actionCommand.equals( ResourceStrings2.translate( strings[ 1 ] ) ) //
			|| actionCommand.equals( ResourceStrings2.translate( strings[ 0 ] ) ) //
			|| actionCommand.equals( ResourceStrings2.translate( strings[ 6 ] ) ) //
			|| actionCommand.equals( ResourceStrings2.translate( strings[ 3 ] ) ) //
			|| actionCommand.equals( ResourceStrings2.translate( strings[ 5 ] ) ) )
		{

			newColumn.setCellRenderer( new BlueCellRenderer( owner, new Color( 210, 210, 210 ) ) );
		}

		owner.table.getColumnModel().addColumn( newColumn );

		owner.tableModel.reorderColumns();
		// Unlike hiding, the owner is notified only after the column is added and the columns are
		// reordered.
		owner.applyColumnChange( true, newColumn );

		if ( owner.tableModel.getDataVector().size() != 0 )
		{
			row = owner.sortRowsKeepingSelection();

			Rectangle rows = owner.table.getCellRect( //
				row, owner.table.getSelectedColumn(), true );

			owner.table.scrollRectToVisible( rows );
			owner.table.setRowSelectionInterval( row, row );
		}

		owner.sessionManager.getParentPanel().clearDirty();

	}

	/**
	 * Converts the text to a char array and flips its lone character with a fixed mask when it is
	 * exactly one character long; longer text passes through unchanged to decodeString.
	 */
	private static char[]	xorChars( String str )
	{
		char chars[] = str.toCharArray();

		if ( chars.length == 1 )
			chars[ 0 ] ^= ( char ) 0x16;

		return chars;
	}


	/**
	 * XORs each character in place with a key chosen by its index modulo 5, so the keys repeat
	 * every five characters, and returns the interned string.
	 */
	private static String decodeString( char[] chars )
	{
		int len = chars.length;
		for ( int i = 0; i < len; i++ )
		{
			int k;
			switch ( i % 5 )
			{
			case 0:
				k = 63;
				break;
			case 1:
				k = 6;
				break;
			case 2:
				k = 63;
				break;
			case 3:
				k = 83;
				break;
			default:
				k = 22;
				break;
			}

			chars[ i ] ^= ( char ) k;
		}

		return ( new String( chars ).intern() );

	}


	/**
	 * Label and message text used above, built once when the class loads; every use passes an
	 * entry through ResourceStrings2.translate first.
	 */
	private static final String[]	strings		= new String[]
												{ //

		decodeString( xorChars( "" ) ), //
			decodeString( xorChars( "" ) ), //
			decodeString( xorChars( "" ) ), //
			decodeString( xorChars( "" ) ), //
			decodeString( xorChars( "" ) ), //
			decodeString( xorChars( "" ) ), //
			decodeString( xorChars( "" ) ), //
			decodeString( xorChars( "" ) ), //
			decodeString( xorChars( "" ) ), //
												};
}
