/*
 * Turns the inherited consumable table panel into a selectable list with a toolbar, and keeps the
 * owning dialog's buttons, accept state and subtitle in step with the table. Dirty-state changes,
 * content rebuilds and selection changes each re-evaluate those dialog controls, reading the
 * source id from the first cell of the selected row. getSelectedTables loads the ConsumableTable
 * records for the selected rows through a Hibernate session and returns their clones. reloadTable
 * first counts records with a query and, above a configured limit, asks whether to open a filter
 * dialog.
 */
package galdavex.costos;

import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.ConsumableTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class ConsumableListPanel extends ConsumableTablePanel
{
    public ConsumableListPanel( MainFrame owner, ConsumableDialog3 result )
    {
        super( owner, result );
    }
    
    @Override
    protected void initComponents()
    {
        super.initComponents();
        
        // Each toolbar button takes its icon and translated tooltip from encodedStrings and is
        // passed to dialog.addButtonListener.
        addButton = new JButton( AppUtil.loadIcon( encodedStrings[9] ) );
        addButton.setToolTipText( ResourceStrings2.translate( encodedStrings[8] ) );
        addButton.setMnemonic( 'A' );
        dialog.addButtonListener( addButton );
       
        removeButton = new JButton( AppUtil.loadIcon( encodedStrings[13] ) );
        removeButton.setToolTipText( ResourceStrings2.translate( encodedStrings[10] ) );
        removeButton.setMnemonic( 'R' );
        // Remove, copy and load start disabled, while validate, delete and add start enabled.
        removeButton.setEnabled( false );
        dialog.addButtonListener( removeButton );
       
        
        validateButton = new JButton( AppUtil.loadIcon( encodedStrings[12] ) );
        validateButton.setToolTipText( ResourceStrings2.translate( encodedStrings[2] ) );
        validateButton.setMnemonic( 'V' );
        dialog.addButtonListener( validateButton );
        
        deleteButton = new JButton( AppUtil.loadIcon( encodedStrings[4] ) );
        deleteButton.setToolTipText( ResourceStrings2.translate( encodedStrings[1] ) );
        deleteButton.setMnemonic( 'F' );
        dialog.addButtonListener( deleteButton );

        
        copyButton = new JButton( AppUtil.loadIcon( encodedStrings[11] ) );
        copyButton.setToolTipText( ResourceStrings2.translate( encodedStrings[5] ) );
        copyButton.setMnemonic( 'C' );
        copyButton.setEnabled( false );
        dialog.addButtonListener( copyButton );

        loadButton = new JButton( AppUtil.loadIcon( encodedStrings[7] ) );
        loadButton.setToolTipText( ResourceStrings2.translate( encodedStrings[3] ) );
        loadButton.setMnemonic( 'l' );
        loadButton.setEnabled( false );
        dialog.addButtonListener( loadButton );

        toolBar = new JToolBar();
        toolBar.setBorderPainted( true );
        toolBar.setRollover( true );

        toolBar.setFloatable( false );

        // Refresh is the one button not passed to the dialog. Its ActionListener is a
        // PublicRowHeightPopupMenu built around the header listener's menu.
        refreshButton = new JButton( AppUtil.loadIcon( encodedStrings[0] ) );
    
        newAction = new PublicRowHeightPopupMenu( this, headerMouseListener.getMenu() );
        refreshButton.addActionListener( newAction );
        
        toolBar.add( refreshButton );
        toolBar.add( new JPanel( new FlowLayout( FlowLayout.LEFT ) ) );
        
        toolBar.addSeparator();
        
        toolBar.add( validateButton );
        toolBar.add( deleteButton );
        toolBar.add( loadButton );
        toolBar.add( copyButton );
        
        // The add button is built and registered in every case, but it joins the toolbar only when
        // this boolean setting is true.
        if ( AppSettings.getInstance().getBoolean( encodedStrings[6] ) )
            toolBar.add( addButton );
        
        splitPane.setDividerLocation( 220 );

        // Detaches the inherited tableMouseListener, so it no longer receives clicks on this
        // table.
        table.removeMouseListener( tableMouseListener );     
        
        dialog.layoutToolBar( buttonPanel, toolBar );

        // Several ranges of rows can be selected at once, and getSelectedTables turns them into
        // one record per selected row.
        table.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );

    }
    
    /**
     * While edits are pending, both flags passed to setButtonsEnabled are false.
     */
    @Override
    public void markDirty()
    {
        super.markDirty();
        dialog.setButtonsEnabled( false, false );
    }
    
    /**
     * Sets the dialog buttons before the inherited clearDirty runs: (true, true) when the table
     * has rows and (false, true) when it is empty.
     */
    @Override
    public void clearDirty()
    {
        if ( tableModel.getDataVector().size() != 0 )
        {
            dialog.setButtonsEnabled( true, true );
            
            if ( OwnedDialogBase.exitCode != 0 )
                dialog.setButtonsEnabled( false, true );
        }
        else
            dialog.setButtonsEnabled( false, true );
            
        super.clearDirty();
    }


    
    /**
     * Stops here while the panel is still dirty after the inherited rebuild. Otherwise it
     * relayouts and repaints, then ties the accept button and subtitle to the selection.
     */
    @Override
    public void buildContent()
    {
        super.buildContent();
        
        if ( super.isDirty() )
            return;

        super.revalidate();
        super.repaint();

        if ( tableModel.getDataVector().size() != 0 )
        {                
            dialog.setAcceptEnabled( true );
            
            // Column 0 of each row vector holds a FormattedCellValue. The selected view row is
            // used directly as the index into the data vector, and its source id becomes the
            // subtitle.
            FormattedCellValue value = ( FormattedCellValue )( ( Vector )tableModel.getDataVector().get( table.getSelectedRow() ) ).get( 0 );
            dialog.setSubtitle( value.getSourceId().toString() );

            if ( OwnedDialogBase.exitCode != 0 )
            {
                dialog.setAcceptEnabled( false );
                dialog.setSubtitle( null );
            }
        }
        else
        {
            // An empty table disables accept and clears the subtitle.
            dialog.setAcceptEnabled( false );
            dialog.setSubtitle( null );
        }        
    }
    
    /**
     * Returns null when the table has no rows or loading fails. Otherwise it returns one slot per
     * selected row, in selection order; for example, selected rows {0, 2} give data[0] from row
     * 0's id and data[1] from row 2's. With rows present but none selected, the array is empty.
     */
    @Override
    public ConsumableTable[] getSelectedTables()
    {
        int exitCode = OwnedDialogBase.exitCode;
        
        int[] index = table.getSelectedRows();
        
        if ( tableModel.getDataVector().size() == 0 )
            return null;
        
        ConsumableTable[] data = new ConsumableTable[ index.length ];
        
        Session session = LocalDBUtil.currentSession();
        // One transaction covers all loads. Any exception rolls it back, prints the stack trace
        // and shows an error dialog with the translated message followed by the exception text.
        Transaction trans = session.beginTransaction();
        
        try 
        {
            for ( int i = 0; i < index.length; i++ )
            {
                FormattedCellValue cell = ( FormattedCellValue )( ( Vector )tableModel.getDataVector().get( index[i] ) ).get( 0 );
                Long id = cell.getSourceId();
        
                // Each record is loaded by the id held in its row's first cell, and the array
                // keeps the result of clone().
                ConsumableTable tmp = ( ( ConsumableTable )session.load( ConsumableTable.class, id ) );
                
                data[i] = ( ConsumableTable )tmp.clone();

                if ( exitCode != 0 )
                    break;
            }
            trans.commit();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            trans.rollback();
            JOptionPane.showMessageDialog( owner, ResourceStrings2.translate( encodedStrings[14] ) + "\n" + e.getMessage(), ResourceStrings2.translate( encodedStrings[15] ), JOptionPane.ERROR_MESSAGE );
            return null;
        }
              
        // On the success path the session is closed after the commit.
        LocalDBUtil.closeSession();
        
        return data;
    }

    /**
     * Repeats buildContent's accept and subtitle logic on each selection change, and skips it
     * while the panel is dirty.
     */
    @Override
    public void valueChanged( ListSelectionEvent event )
    {
        super.valueChanged( event );
        
        if ( super.isDirty() )
            return;

        if ( tableModel.getDataVector().size() != 0 )
        {                
            dialog.setAcceptEnabled( true );
            
            FormattedCellValue value = ( FormattedCellValue )( ( Vector )tableModel.getDataVector().get( table.getSelectedRow() ) ).get( 0 );
            dialog.setSubtitle( value.getSourceId().toString() );

            if ( OwnedDialogBase.exitCode != 0 )
            {
                dialog.setAcceptEnabled( false );
                dialog.setSubtitle( null );
            }
        }
        else
        {
            dialog.setAcceptEnabled( false );
            dialog.setSubtitle( null );
        }        
    }
    
    /**
     * Counts records in a short transaction before loading anything. The test against the max-rows
     * setting is strictly greater-than, so with a limit of 1000 a count of 1000 loads directly
     * while 1001 asks first.
     */
    @Override
    public void reloadTable()
    {
        Session session = LocalDBUtil.currentSession();
		Transaction trans = session.beginTransaction();
        
        Iterator iter = session.createQuery( encodedStrings[18] ).iterate();
        // The query's first result must be an Integer, or this cast fails.
        int rows = ( ( Integer )iter.next() ).intValue();
        int maxRows = AppSettings.getInstance().getInt( encodedStrings[20] );
		trans.commit();
        
        LocalDBUtil.closeSession();
        
        if ( rows > maxRows )
        {
            String title = ResourceStrings2.translate( encodedStrings[16] );
            String message = ResourceStrings2.translate( encodedStrings[21] ) + rows + ResourceStrings2.translate( encodedStrings[17] ) + "\n" + ResourceStrings2.translate( encodedStrings[19] );
            
            // Choosing yes opens the filter editor, whose results hold the query at index 0 and
            // its title at index 1. A null query means nothing is run.
            int returnCode = JOptionPane.showConfirmDialog( owner, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE );
        
            if ( returnCode == JOptionPane.YES_OPTION )
            {
                Object[] results = FilterEditorDialog2.showDialog( owner );
                String query = ( String )results[0];
                String title2 = ( String )results[1];
                
                if ( query != null )
                    runQuery( query, title2 );
            }          
            
            if ( OwnedDialogBase.exitCode == 0 )
                return;
        }

        // Reached directly when the count is within the limit.
        super.reloadTable();
    }






    /**
     * Copies the text into a char array. A one-character input also has that char XORed with 70
     * before decode runs.
     */
    private static char[] toChars( String s )
    {
        char[] a = s.toCharArray();
        if( a.length == 1 ) a[0] ^= 70;
        return a;
    }

    /**
     * XORs each char in place with one of five keys picked by its index modulo 5, so indexes 0 and
     * 5 use 63 and index 1 uses 102. It then interns the result so equal texts share one instance.
     */
    private static String decode( char[] a )
    {
        int l = a.length;
        for( int i = 0; i < l; i++ )
            switch( i % 5 )
            {
                case 0:
                a[i] ^= 63;
                   break;
                case 1:
                a[i] ^= 102;
                   break;
                case 2:
                a[i] ^= 23;
                   break;
                case 3:
                a[i] ^= 110;
                   break;
                default:
                a[i] ^= 70;
            }
        return( new String( a ) ).intern();
    }


    /**
     * Filled once when the class initializes. The code above uses entries only by index, so
     * reordering or removing entries changes which text each use gets.
     */
    private static final String encodedStrings[] = {
        decode( toChars( "" ) ),
        
        decode( toChars( "" ) ), 
        decode( toChars( "" ) ), 
        decode( toChars( "" ) ), 
        decode( toChars( "" ) ), 
        decode( toChars( "" ) ), 
        decode( toChars( "" ) ), 
        decode( toChars( "" ) ),
        decode( toChars( "" ) ),
        decode( toChars( "" ) ),
        decode( toChars( "" ) ),
        decode( toChars( "" ) ),
        decode( toChars( "" ) ),
        decode( toChars( "" ) ),
        decode( toChars( "" ) ),
        decode( toChars( "" ) ),               
        decode( toChars( "" ) ), 
        decode( toChars( "" ) ),               
        decode( toChars( "" ) ),
        decode( toChars( "" ) ),
        decode( toChars( "" ) ),               
        decode( toChars( "" ) )
    };
}
