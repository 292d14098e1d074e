package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

class ManagerColumnToggleListener implements ActionListener, Runnable
{
   final ColumnManagerPanel panel;
   private String command;
   private String identifier;
   private JCheckBoxMenuItem menuItem;
   private JCheckBoxMenuItem toggleItem;
   
   
  private static final String[] encodedStrings={xorDecode(toXorChars("")),xorDecode(toXorChars(""))};
   
   public ManagerColumnToggleListener(final ColumnManagerPanel aPanel,
            JCheckBoxMenuItem aMenuItem,
            JCheckBoxMenuItem aToggleItem,
            String anIdentifier)
   {
      super();

      panel = aPanel;

      command = null;
      identifier = null;
      menuItem = null;
      toggleItem = null;
      menuItem = aMenuItem;
      toggleItem = aToggleItem;
      command = menuItem.getActionCommand();
      identifier = anIdentifier;
   }

   /**
    * Shows or hides the column of the selected menu item.
    * A shown column is added later on the event dispatch thread by the run method.
    * @param e Action event
    */
   @Override
   public void  actionPerformed( ActionEvent e)
    {
      boolean SINGLE_SELECTION = ColumnManagerPanel.singlePass;
      boolean selected = menuItem.getState();
      
      //  the last remaining column cannot be hidden
      if ( selected==false )
      {
         if ( panel.table.getColumnCount() == 1 )
         {
            JOptionPane.showMessageDialog(panel.app,
                    ResourceStrings2.translate(encodedStrings[0]),
                    ResourceStrings2.translate(encodedStrings[1]),
                    JOptionPane.INFORMATION_MESSAGE);
            menuItem.setState(true);
            toggleItem.setState(true);
            return;
         }
      }
    
      //
      //  add the column later on the event dispatch thread, see run()
      //
      if( selected == true )
      {
         panel.context.getSupplierTabModel().suspend();
         SwingUtilities.invokeLater(this);
         
         //  keep the toggle item in sync with the menu item
         if( !SINGLE_SELECTION )
         {
            toggleItem.setState( menuItem.getState() );
            return;
         }            
      }
   
      //  remove the column
      if( selected == false )
      {
         int rowNumber = panel.table.getSelectedRow();
         
         //
         //  remember the current sort column so that it can be
         //  found again after the removal...
         //
         TableColumn oldColumn =
            panel.table.getTableHeader().getColumnModel().getColumn(panel.sortColumn);
         
         //  go through the column model looking for one with same name.
         int index = -1;
   
         int count = panel.table.getColumnModel().getColumnCount();
         for ( int i=0; i < count; i++ )
         {
            TableColumn column = panel.table.getColumnModel().getColumn(i);
            if ( command.equals(column.getHeaderValue()))
            {
               index = i;
               if( !SINGLE_SELECTION )
                  break;
            }
            if( SINGLE_SELECTION )
               break;
         }
         
         //
         //  remove the column from the column model.
         //
         TableColumn column = panel.table.getColumnModel().getColumn(index);
         ColumnManagerPanel.updateColumnData(panel, false, column);
         
         panel.table.getColumnModel().removeColumn(column);
         panel.model.reindexColumns();
         
         //  reset the column number of the sort column...
         if ( panel.sortColumn == index )
         {
            // if it was the last column, set to the previous
            if (index == panel.table.getColumnModel().getColumnCount() )
            {
               panel.sortColumn = index - 1;

               if (SINGLE_SELECTION)
               {
                  panel.sortColumn = index;
                  panel.sortColumn =
                     panel.table.getTableHeader().getColumnModel().getColumnIndex(oldColumn.getIdentifier());
               }
            }
            //
            // set to the same column number -- the column number of the
            // deleted column is the next column's number.
            else
            {
               panel.sortColumn = index;

               if ( SINGLE_SELECTION )  
               {
                  //  find the column number with the same identifier
                  panel.sortColumn =
                     panel.table.getTableHeader().getColumnModel().getColumnIndex(oldColumn.getIdentifier());            
               }
            }
         }
         else
         {
            //  the sort column is NOT the same as the one deleted.
            //  find the column which has the same id as before and assign it.
            panel.sortColumn =
               panel.table.getTableHeader().getColumnModel().getColumnIndex(oldColumn.getIdentifier());
         }
         
         //  sort the rows and scroll to the selected one
         if ( panel.model.getDataVector().size() != 0 )
         {
            int newRow = panel.sortRows();
            int newColumn = panel.table.getSelectedColumn();
            Rectangle rect = panel.table.getCellRect(newRow, newColumn, true);
            panel.table.scrollRectToVisible(rect);
            panel.table.setRowSelectionInterval(newRow,newRow);
         }            
      }
      
      //  keep the toggle item in sync with the menu item
      toggleItem.setState( menuItem.getState() );      
   }

   /**
    * Adds the column of the menu item to the table, fills in its
    * data, sorts the rows and resumes the suspended context.
    */
   @Override
   public void run()
   {
      int rowNumber = panel.table.getSelectedRow();

      TableColumn column = new TableColumn();
      column.setHeaderValue(command);
      column.setIdentifier(identifier);
      column.setHeaderRenderer(panel.headerRenderer);
                   
      //   Add a new column
      panel.table.getColumnModel().addColumn(column);
      panel.model.reindexColumns();
      
      //  Fill in the column data
      ColumnManagerPanel.updateColumnData(panel, true, column);
         
      //  sort the rows and scroll to the selected one
      if ( panel.model.getDataVector().size() != 0 )
      {
         int newRow = panel.sortRows();
         int newColumn = panel.table.getSelectedColumn();
         Rectangle rect = panel.table.getCellRect(newRow, newColumn, true);
         panel.table.scrollRectToVisible(rect);
         panel.table.setRowSelectionInterval(newRow,newRow);
      }
      panel.context.getSupplierTabModel().resume();
   }


    private static char[] toXorChars(String enc) {
        char[] chars = enc.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 96);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            char code = (char)418;
            switch (i%5) {
                case 0:
                    code = (char)21;
                    break;
                case 1:
                    code = (char)67;
                    break;
                case 2:
                    code = (char)85;
                    break;
                case 3:
                    code = (char)50;
                    break;
                default:
                    code = (char)96;
            }
            chars[i] = (char)(chars[i] ^ code);
        }
        return new String(chars).intern(); 
    }


}
