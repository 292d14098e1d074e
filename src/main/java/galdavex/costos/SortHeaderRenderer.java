/*
 * Renders table header cells for the subcontractor panel, marking the column at
 * owner.sortColumnIndex with an icon chosen by owner.sortAscending and a suffix appended to its
 * text. Both branches draw through the header's default renderer, so marked and plain cells look
 * alike. The match is made by header text, not by column index.
 */
package galdavex.costos;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Image highlighter for 
 * sort button in the table
 * header.
 */
public class SortHeaderRenderer extends DefaultTableCellRenderer 
{
	final SubcontractorPanel owner;
	
	protected SortHeaderRenderer( SubcontractorPanel owner )
	{
	   super();
	   this.owner = owner;
	}
	
    public Component getTableCellRendererComponent( JTable jtable,
    										        Object value,
													boolean isSelected,
												    boolean hasFocus,
													int row,
													int column ) 
	{
		// If the sort index is past the last column, falls back to this renderer's own plain
		// component.
		if ( owner.table.getTableHeader().getColumnModel().getColumnCount() <= owner.sortColumnIndex )
			return super.getTableCellRendererComponent( jtable, value, isSelected, hasFocus, row, column );
	
		String s = ( String )owner.table.getTableHeader().getColumnModel().getColumn( owner.sortColumnIndex ).getHeaderValue();   //Get the column name of what should be decorated.


		// Every column whose header text equals the sort column's is decorated, so two columns
		// with the same title both get the icon.
		if ( ( value.toString() ).equals( s ) ) 
		{
		    boolean flag = owner.sortAscending;   //The sort direction decides the icon.

		    // The cast assumes the header's default renderer returns a JLabel.
		    JLabel l = ( JLabel )owner.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent( jtable, value.toString() + encodedStrings[2], isSelected, hasFocus, row, column );
		    
			l.setHorizontalAlignment(SwingConstants.LEFT);
			// Text position LEFT puts the text to the left of the icon, so the icon follows the
			// title.
			l.setHorizontalTextPosition(SwingConstants.LEFT);
		   		   
		    if ( flag )
			{
				l.setIcon( AppUtil.loadIcon( encodedStrings[1] ) );

				if ( ControlFlags.state == 0 )
					return l;
			}

			l.setIcon( AppUtil.loadIcon( encodedStrings[0] ) );
			
		    return l;
		}
		else 
		{
		    JLabel l = ( JLabel )owner.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent( jtable, value, isSelected, hasFocus, row, column );
		    // The icon is cleared because the default renderer may hand back the same label it
		    // decorated for the sort column.
		    l.setIcon( null );
		    return l;
		}
	}





    /**
     * Copies the text into a char array. A one-character input also has its char XORed with 57.
     */
    private static char[] toChars( String s )
    {
        char[] a = s.toCharArray();
        if( a.length == 1 ) a[0] ^= 57;
        return a;
    }

    /**
     * XORs each char in place with one of five keys picked by its index modulo 5, so index 0 uses
     * 90 and index 3 uses 122. It then interns the result.
     */
    private static String decode( char[] a )
    {
        int l = a.length;
        for( int i = 0; i < l; i++ )
            switch( i % 5 )
            {
                case 0:
                a[i] ^= 90;
                   break;
                case 1:
                a[i] ^= 38;
                   break;
                case 2:
                a[i] ^= 55;
                   break;
                case 3:
                a[i] ^= 122;
                   break;
                default:
                a[i] ^= 57;
            }
        return( new String( a ) ).intern();
    }


    /**
     * Built when the class initializes and used only by index: entries 0 and 1 name the icons, and
     * entry 2 is the suffix appended to the sorted column's title.
     */
    private static final String encodedStrings[] = {
        decode( toChars( "" ) ),
        decode( toChars( "" ) ),
        decode( toChars( "" ) ),
    };
}
