/*
 * A table model for a FilterEditorDialog2 that forwards rows, names and values to a wrapped
 * TableModel. Column 2 reports JCheckBox as its class and column 0 is read-only. Each edit flags
 * the dialog as changed when the text differs, refreshes the dialog title, and then writes
 * through.
 */
package galdavex.costos;

import javax.swing.JCheckBox;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

class WrappingTableModel extends AbstractTableModel
{
	private TableModel delegate = null;

	final FilterEditorDialog2 filterDialog;

	public WrappingTableModel( FilterEditorDialog2 filterDialog, TableModel model )
	{
		super();
		this.filterDialog = filterDialog;
		this.delegate = model;
	}

	@Override
	public int getRowCount()
	{
		return this.delegate.getRowCount();
	}

	@Override
	public int getColumnCount()
	{
		return this.delegate.getColumnCount();
	}

	@Override
	public String getColumnName( int column )
	{
		return this.delegate.getColumnName( column );
	}

	@Override
	public Class getColumnClass( int column )
	{
		if( column == 2 )
		{
			return JCheckBox.class;
		}
		else
		{
			return this.delegate.getColumnClass( column );
		}
	}

	@Override
	public Object getValueAt( int row, int column )
	{
		return this.delegate.getValueAt( row, column );
	}

	@Override
	public boolean isCellEditable( int row, int column )
	{
		if( column == 0 )
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	@Override
	public void setValueAt( Object value, int row, int column )
	{
		// Values are compared by toString, so Integer 5 and "5" count as equal; a null current or
		// new value throws before anything is written.
		if( !this.delegate.getValueAt( row, column ).toString().equals( value.toString() ) )
		{
			this.filterDialog.changed = true;
		}
		this.filterDialog.updateTitle();
		this.delegate.setValueAt( value, row, column );
	}
}
