package galdavex.costos;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Read-only table model that can look up
 * and renumber the columns of the table's
 * column model.
 */
class ColumnAwareTableModel9 extends DefaultTableModel
{

     public ColumnAwareTableModel9(  ColorPanel owner )
    {
        super();
        this.owner = owner;
    }
		
	/**
	 * Cell editing disabled by default.
	 */
    public boolean isCellEditable( int row, int column )
    {
	return false;
    }
	
    /**
	 * Returns true if model has
	 * column, false otherwise.
	 */
    public boolean hasColumn( String columnName )
    {
		int dummyFlag = ColorPanel.dummyFlag;
		
		Enumeration e = owner.table.getColumnModel().getColumns();   //The column model

		while ( e.hasMoreElements() )
		{
			TableColumn column = ( TableColumn )e.nextElement();

			if ( columnName.equals( column.getIdentifier() ) )
			{
				return true;
			}

			if (dummyFlag != 0)
				 break;
		}

		return false;
	}
 	
    /**
	 * Gives the matching view columns model
	 * indices in the order of the column fields.
	 */
	public void reorderColumns()
	{
	int dummyFlag = ColorPanel.dummyFlag;
		
	int index = 0;
	Enumeration e = null;

	for ( int i = 0; i < owner.columnFields.length; i++ )   //For all of the column fields
	{
		e = owner.table.getColumnModel().getColumns();   //The column model

		while ( e.hasMoreElements() )
		{
			TableColumn column = ( TableColumn )e.nextElement();

			if ( owner.columnFields[i].equals( column.getIdentifier() ) )
			{
				column.setModelIndex( index++ );
			}

			if (dummyFlag != 0)
				 break;
		}

		if (dummyFlag != 0)
					 break;
	}
	}
	
	/**
	 * Returns the row data.
	 * @return Vector
	 */
    public Vector getRowData()
    {
	return dataVector;
    }
    
    public Object getValueAt( int row, int column )
    {
        return super.getValueAt( row, column );
    }
   
    public void setValueAt( Object value, int row, int column )
    {
        super.setValueAt( value, row, column );
    } 





	final ColorPanel owner;


}
