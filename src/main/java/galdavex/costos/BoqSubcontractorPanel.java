/*
 * Shows the subcontractors linked to one BOQ item in a single-selection table, with a toolbar to
 * add, edit and remove them. Rows are vectors of FormattedCellValue cells built in columnNames
 * order, skipping any column the model does not currently show. Each cell carries the id of its
 * BoqItemSubcontractorTable record, and later calls read it back from cell 0 to reload that
 * record. setBoqItem fills the rows. The add, update and remove methods each run a Hibernate
 * transaction on the project session, close it, and notify BoqItemPanel and SubcontractorPanel.
 * They then rebuild or drop the affected row, re-sort, restore the selection and mark the context
 * modified. beginEdit and endEdit bracket an edit by locking column reordering and disabling
 * application-wide controls.
 */
package galdavex.costos;

import com.jgoodies.looks.plastic.PlasticToolBarUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.ToolBarUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import galdavex.common.LocalDBProperties;
import galdavex.common.db.local.SubcontractorTable;
import galdavex.common.db.project.BoqItemSubcontractorTable;
import galdavex.common.db.project.BoqItemTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Listens to its own table's selection, so valueChanged runs on every selection change as well as
 * when the data methods call it directly with a null event.
 */
public class BoqSubcontractorPanel extends JPanel implements ListSelectionListener
{
   static int debugFlag;
   static int guard;
   /**
    * Every candidate column identifier: SubcontractorTable.FIELDS first, then
    * BoqItemSubcontractorTable.FIELDS. Row cells follow this order, skipping columns the model
    * lacks. updateSubcontractor relies on that order when it walks a row cell by cell.
    */
   String[] columnNames = null;
   ReorderLockTable table = null;
   MainFrame owner = null;
   /**
    * Holds 41 strings decoded when the class loads. They are used only by index, as column
    * identifiers, icon names, layout constraints, message keys, property keys and query fragments,
    * so the indices must not shift. This array must stay declared before fieldNames: static
    * initializers run in textual order, and fieldNames reads entry 40 while it is built.
    */
   static private final  String[] encodedLabels = {
         decodeXor(toXorChars("")), 	// 0
         decodeXor(toXorChars("")), 		// 1
         decodeXor(toXorChars("")), 		// 2
         decodeXor(toXorChars("")), 		// 3
         decodeXor(toXorChars("")), 		// 4
         decodeXor(toXorChars("")), 	// 5
         decodeXor(toXorChars("")),  // 6
         decodeXor(toXorChars("")), 		// 7
         decodeXor(toXorChars("")), 		// 8
         decodeXor(toXorChars("")), 		// 9
         decodeXor(toXorChars("")),        // 10
         decodeXor(toXorChars("")),          // 11
         decodeXor(toXorChars("")), // 12
         decodeXor(toXorChars("")), // 13
         decodeXor(toXorChars("")),  // 14
         decodeXor(toXorChars("")), 	   // 15
         decodeXor(toXorChars("")), 	    // 16
         decodeXor(toXorChars("")), // 17
         decodeXor(toXorChars("")),          // 18
         decodeXor(toXorChars("")),          // 19
         decodeXor(toXorChars("")),          // 20
         decodeXor(toXorChars("")), 	// 21
         decodeXor(toXorChars("")),  // 22
         decodeXor(toXorChars("")), 	// 23
         decodeXor(toXorChars("")), 	// 24
         decodeXor(toXorChars("")),  // 25
         decodeXor(toXorChars("")),  // 26
         decodeXor(toXorChars("")),  // 27
         decodeXor(toXorChars("")), // 28
         decodeXor(toXorChars("")), // 29
         decodeXor(toXorChars("")), // 30
         decodeXor(toXorChars("")), // 31
         decodeXor(toXorChars("")), // 32
         decodeXor(toXorChars("")), // 33
         decodeXor(toXorChars("")), // 34
         decodeXor(toXorChars("")), // 35
         decodeXor(toXorChars("")), // 36
         decodeXor(toXorChars("")), // 37
         decodeXor(toXorChars("")), // 38
         decodeXor(toXorChars("")), // 39
         decodeXor(toXorChars("")), // 40
   };
   /**
    * Holds 32 translated names. Their count sets the size of columnNames, so it must not exceed
    * the combined length of the two FIELDS arrays, or the constructor indexes past the second one.
    * Entry 23 reuses encodedLabels[40] rather than decoding its own string.
    */
   static final String[] fieldNames =  {
         ResourceStrings.translate(decodeXor(toXorChars(""))),    // 0
         ResourceStrings.translate(decodeXor(toXorChars(""))),    // 1
         ResourceStrings.translate(decodeXor(toXorChars(""))),    // 2
         ResourceStrings.translate(decodeXor(toXorChars(""))),    // 3
         ResourceStrings.translate(decodeXor(toXorChars(""))),    // 4
         ResourceStrings.translate(decodeXor(toXorChars(""))),    // 5
         ResourceStrings.translate(decodeXor(toXorChars(""))),    // 6
         ResourceStrings.translate(decodeXor(toXorChars(""))),    // 7
         ResourceStrings.translate(decodeXor(toXorChars(""))),    // 8
         ResourceStrings.translate(decodeXor(toXorChars(""))),    // 9
         ResourceStrings.translate(decodeXor(toXorChars(""))),
         ResourceStrings.translate(decodeXor(toXorChars(""))),
         ResourceStrings.translate(decodeXor(toXorChars(""))),
         ResourceStrings.translate(decodeXor(toXorChars(""))),
         ResourceStrings.translate(decodeXor(toXorChars(""))),
         ResourceStrings.translate(decodeXor(toXorChars(""))),
         ResourceStrings.translate(decodeXor(toXorChars(""))),
         ResourceStrings.translate(decodeXor(toXorChars(""))),
         ResourceStrings.translate(decodeXor(toXorChars(""))),
         ResourceStrings.translate(decodeXor(toXorChars(""))),
         ResourceStrings.translate(decodeXor(toXorChars(""))),
         ResourceStrings.translate(decodeXor(toXorChars(""))),
         ResourceStrings.translate(decodeXor(toXorChars(""))),
         ResourceStrings.translate(encodedLabels[40]),
         ResourceStrings.translate(decodeXor(toXorChars(""))),
         ResourceStrings.translate(decodeXor(toXorChars(""))),
         ResourceStrings.translate(decodeXor(toXorChars(""))),
         ResourceStrings.translate(decodeXor(toXorChars(""))),
         ResourceStrings.translate(decodeXor(toXorChars(""))),
         ResourceStrings.translate(decodeXor(toXorChars(""))),
         ResourceStrings.translate(decodeXor(toXorChars(""))),
         ResourceStrings.translate(decodeXor(toXorChars(""))),
   };

   private JButton editButton = null;
   private JButton addButton = null;
   private JButton removeButton = null;
   JButton selectButton = null;
   /**
    * Row storage and column bookkeeping. Most methods reach the rows through getRows(), and some
    * through getDataVector().
    */
   ColumnAwareTableModel7 dataModel = null;
   HeaderCellRenderer8 cellRenderer = null;
   private TableContextMenuListener2 tableMouseHandler = null;
   private ColumnHeaderListener headerMouseHandler = null;
   private TableRowHeightPopup selectListener = null;
   boolean dirty = false;
   TableColumn pendingColumn = null;
   private JScrollPane scrollPane = null;
   /**
    * A view column index, not a model index. sortRows turns it into a model index through the
    * column model before sorting.
    */
   int selectedColumn = 0;
   /**
    * sortRows passes the negation of this flag to the comparator.
    */
   boolean sortDescending;
   /**
    * Set by beginEdit and cleared by endEdit. While it is true, valueChanged ignores selection
    * changes, so the buttons beginEdit disabled stay disabled.
    */
   boolean editing = false;
   /**
    * Supplies the project database session, the parent BoqItemPanel and the modified flag that
    * every successful change sets.
    */
   BoqItemDetailPanel dataContext;
   /**
    * A clone of the item last passed to setBoqItem, or null when no item is shown. The rows
    * themselves are built from the item passed in, not from this clone.
    */
   private BoqItemTable currentBoqItem = null;
   
   /**
    * owner is assigned before buildComponents runs, because the button binders are looked up
    * through owner. Worked example for the column split: if SubcontractorTable.FIELDS has 20
    * entries, index 19 takes its last entry and index 20 takes
    * BoqItemSubcontractorTable.FIELDS[0].
    */
   public BoqSubcontractorPanel( MainFrame mainFrame, BoqItemDetailPanel context)
   {
      super( new BorderLayout());
      columnNames = new String[ fieldNames.length ];
      for( int fieldIndex = 0; fieldIndex < fieldNames.length; fieldIndex++)
      {
         if( fieldIndex < SubcontractorTable.FIELDS.length)
            columnNames[ fieldIndex] = SubcontractorTable.FIELDS[ fieldIndex ];
         else
            columnNames[ fieldIndex] = BoqItemSubcontractorTable.FIELDS[ fieldIndex - SubcontractorTable.FIELDS.length ];
      }
      owner = mainFrame;
      dataContext = context;
      buildComponents();
   }
   
   /**
    * The result has one slot per column in the table's column model. Slots are filled in header
    * (view) order, and only with identifiers found in columnNames. Any column whose identifier is
    * not in columnNames leaves a null at the end of the array. An exception is printed and the
    * array is returned as filled so far.
    */
   public String[] getVisibleColumns()
   {
      String[] visibleColumns = new String[ table.getColumnModel().getColumnCount() ];
      try
      {
         // only add visible columns....
         Vector columns = new Vector( 7);
         for( int i = 0; i < columnNames.length; i++)
            columns.add( columnNames[i]);

         int visibleIndex = 0;
         for( Enumeration e = table.getTableHeader().getColumnModel().getColumns(); e.hasMoreElements(); )
         {
            TableColumn col = (TableColumn)e.nextElement();
            for( int i = 0; i < columns.size(); i++)
            {
               // Matching compares identifier strings, so two columns with the same identifier
               // would both be copied.
               if( columns.get( i).equals( col.getIdentifier().toString()))
               {
                  visibleColumns[ visibleIndex++] = col.getIdentifier().toString();
                  break;
               }
            }
         }
      }
      catch ( Exception e)
      {
         e.printStackTrace();
      }
      return visibleColumns;
   }

   /**
    * Returns the custom model typed as its DefaultTableModel base.
    */
   public DefaultTableModel getModel()
   {
      return dataModel;
   }
   
   public ReorderLockTable getTable()
   {
      return table;
   }
   
   /**
    * Returns the field names that can be shown as columns.
    */
   final public String[] getFieldNames()
   {
      return fieldNames;
   }

   public void setColumnNames( String[] names)
   {
      columnNames = names;
   }

   /**
    * Creates a new renderer on each call, tinted light gray (210, 210, 210).
    */
   public ColoredCellRenderer2 createGrayRenderer()
   {
      return new ColoredCellRenderer2( this, new Color( 210, 210, 210));
   }

   public DefaultTableCellRenderer getCellRenderer()
   {
      return cellRenderer;
   }
   
   public void setSortDescending( boolean descending)
   {
      sortDescending = descending;
   }
   
   public boolean isSortDescending()
   {
      return sortDescending;
   }
   
   public void setSelectedColumn( int column)
   {
      selectedColumn = column;
   }
   
   public int getSelectedColumn()
   {
      return selectedColumn;
   }
   
   /**
    * Any mode other than AUTO_RESIZE_OFF counts as auto-resize, including modes that setAutoResize
    * never sets.
    */
   public boolean isAutoResize()
   {
      if ( table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF)
         return false;
      else
         return true;
   }
   
   /**
    * Turning auto-resize on always chooses AUTO_RESIZE_SUBSEQUENT_COLUMNS.
    */
   public void setAutoResize( boolean autoResize)
   {
      if( autoResize)
         table.setAutoResizeMode( JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
      else
         table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF);
   }
   
   public int getRowHeight()
   {
      return table.getRowHeight();
   }
   
   public void setRowHeight( int height)
   {
      table.setRowHeight( height);
   }
   
   /**
    * The order of steps matters. headerMouseHandler must exist before TableRowHeightPopup is
    * created, because the popup takes its menu. The model must be set on the table before
    * reorderColumns runs. The buttons are built before the toolbar that holds them.
    */
   private void buildComponents()
   {
      JPanel tablePanel = new JPanel( new BorderLayout());
      JPanel buttonsPanel = new JPanel( new BorderLayout());

      // create action buttons on toolbar
      addButton = new JButton( AppUtil.loadIcon( encodedLabels[ 21]));
      addButton.setToolTipText( ResourceStrings.translate( encodedLabels[ 15]));
      // The three buttons get the keyboard mnemonics A, E and R. Their actions are bound through
      // the shared ButtonListenerBinder3 for owner, not handled in this panel.
      addButton.setMnemonic( KeyEvent.VK_A);
      // add action handler for add button
      ButtonListenerBinder3.getInstance( owner).bindActionHandler18( addButton);

      // Create Edit Subcontractor button
      editButton = new JButton( AppUtil.loadIcon( encodedLabels[ 22]));
      editButton.setToolTipText( ResourceStrings.translate( encodedLabels[ 16]));
      editButton.setMnemonic( KeyEvent.VK_E);
      // add action handler for edit button
      ButtonListenerBinder3.getInstance( owner).bindActionHandler20( editButton);

      removeButton = new JButton( AppUtil.loadIcon( encodedLabels[ 24]));
      removeButton.setToolTipText( ResourceStrings.translate( encodedLabels[ 19]));
      removeButton.setMnemonic( KeyEvent.VK_R);
      ButtonListenerBinder3.getInstance( owner).bindActionHandler19( removeButton);

      // create the table model
      dataModel = new ColumnAwareTableModel7( this);

      table = new ReorderLockTable();
      // With auto-creation off, setModel does not rebuild the columns from the model. The column
      // set comes from dataModel.reorderColumns, and later column additions and removals go
      // through updateColumnValues.
      table.setAutoCreateColumnsFromModel( false);
      table.setDragEnabled( false);
      table.setAutoscrolls( true);

      // Make a listener for the table so that methods can be
      // enabled or disabled based on what is selected
      table.setSelectionListener( this);
      // Single selection lets the edit and remove methods act on getSelectedRow alone.
      table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
      table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF);

      cellRenderer = new HeaderCellRenderer8( this);
      tableMouseHandler = new TableContextMenuListener2( this);
      headerMouseHandler = new ColumnHeaderListener( this);
      // add mouse listener to handle the context menu
      // and column selection
      table.addMouseListener( tableMouseHandler);
      table.getTableHeader().addMouseListener( headerMouseHandler);
      // Column headers handle clicks (selection and context menu) and drags through separate
      // listeners.
      table.getTableHeader().addMouseMotionListener( new TableHeaderDragListener( this));
      // set the table data model
      table.setModel( dataModel);
      // Runs only after setModel, so the table already has this model when the columns are
      // arranged.
      dataModel.reorderColumns();
      scrollPane = new JScrollPane( table);
      // add the scroll pane
      tablePanel.add( scrollPane, encodedLabels[ 18]);

      JToolBar toolBar = new JToolBar();
      toolBar.setBorderPainted( true);
      toolBar.setRollover( true);
      toolBar.setFloatable( false);

      selectButton = new JButton( AppUtil.loadIcon( encodedLabels[ 23]));
      // add action handler to selectButton
      selectListener = new TableRowHeightPopup( this, headerMouseHandler.getMenu());
      selectButton.addActionListener( selectListener);
      toolBar.add( selectButton);

      // add the panel button to take up all the space
      JPanel temp = new JPanel( new FlowLayout( FlowLayout.LEFT));
      toolBar.add( temp);

      toolBar.addSeparator();

      // The buttons are added in the order remove, edit, add, to the right of the filler panel and
      // separator.
      toolBar.add(removeButton);
      toolBar.add(editButton);
      toolBar.add(addButton);


      // set the tool bar look and feel
      try
      {
         // The current look-and-feel name is saved first. The global look and feel is then
         // switched to the one named by encodedLabels[17] just long enough to build the Plastic
         // toolbar UI, and the saved one is reapplied to owner. Any exception is printed and
         // construction continues.
         String lookAndFeel = AppUtil.getCurrentLookAndFeelName();
         UIManager.setLookAndFeel( encodedLabels[ 17]);

         toolBar.setUI( (ToolBarUI)PlasticToolBarUI.createUI(toolBar));
         AppUtil.applyLookAndFeel( owner, lookAndFeel, false);
      }
      catch ( Exception e)
      {
         e.printStackTrace();
      }

      buttonsPanel.add(toolBar);
      add( tablePanel, encodedLabels[ 18]);
      add( buttonsPanel, encodedLabels[ 20]);
   }

   /**
    * Delegates to the header listener so its menu check marks reflect the current columns.
    */
   public void resetHeaderState()
   {
      headerMouseHandler.refreshCheckStates();
   }   
   
   /**
    * Edit and remove are enabled only when rows exist. The row-height buttons follow canGrowRows
    * and canShrinkRows, and are both off when the table is empty. When data exists, the method
    * scrolls to the selected cell and reselects its row, so callers must leave a valid row
    * selected.
    */
   public void updateState()
   {
      if( dataModel.getRows().size() == 0)
      {
         editButton.setEnabled( false);
         removeButton.setEnabled( false);
         selectListener.setRowButtonsEnabled( false, false);
      }
      else
      {
         editButton.setEnabled( true);
         removeButton.setEnabled( true);
         selectListener.setRowButtonsEnabled( selectListener.canGrowRows(), selectListener.canShrinkRows());
      }

      if( dataModel.getDataVector().size() == 0)
      {
         table.revalidate();
         table.repaint();
      }
      else
      {
         table.revalidate();
         table.repaint();
         int rowIndex = table.getSelectedRow();
         Rectangle rect = table.getCellRect( rowIndex, table.getSelectedColumn(), true);
         table.scrollRectToVisible( rect);
         table.setRowSelectionInterval( rowIndex, rowIndex);
      }
   }

   public boolean isEditing()
   {
      return editing;
   }
   
   /**
    * Sets editing before anything else, so selection events fired while controls are disabled are
    * ignored by valueChanged. endEdit does not re-enable the buttons or menu items disabled here.
    * updateState re-enables edit and remove when rows exist.
    */
   public void beginEdit()
   {
      editing = true;
      owner.getDesktop().suspend();
      MainMenuBar.getInstance( owner).disableAllItems();
      NavigationToolBar.getInstance( owner).disableAll();
      MainToolBar.getInstance( owner).setButtonsEnabled( false, false, false);
      AppUtil.setWaitCursor( owner);
      editButton.setEnabled( false);
      addButton.setEnabled( false);
      removeButton.setEnabled( false);

      MainMenuBar.getInstance( owner).setEditItemsEnabled( false, false, false, false, false, 
            false);
      NavigationToolBar.getInstance( owner).setNavigationEnabled( false, false, false, false, false, 
            false);
      MainMenuBar.getInstance( owner).setPrintItemsEnabled( false, false);
      NavigationToolBar.getInstance( owner).setFilterEnabled( false, false);
      // Column reordering stays locked until endEdit runs. Each beginEdit therefore needs a
      // matching endEdit.
      table.lockReordering();
      table.repaint();
   }
   
   /**
    * Reverses only the lock, the cursor, the desktop suspension and the editing flag.
    */
   public void endEdit()
   {
      table.unlockReordering();      
      AppUtil.setDefaultCursor( owner);
      owner.getDesktop().resume();
      editing = false;
   }
   
   /**
    * Keeps existing rows in step with a column that was just added to or removed from the model.
    * For an addition, each row's record is reloaded by the id in cell 0 and a new cell is inserted
    * at the column's model index. For a removal, the cell at that model index is deleted from each
    * row. The modified flag is set only on success.
    */
   void updateColumnValues( boolean addColumn, TableColumn column)
   {
      if( addColumn)
      {
         Session session = dataContext.getProjectDBUtil().currentSession();
         Transaction tx = session.beginTransaction();
         try
         {
            ProgressDialog.getInstance( owner).setLabelText( ResourceStrings.translate( encodedLabels[ 14]));
            // The progress range is the row count. setProgress is called with 0, 1, 2 and so on,
            // so the last value reported is one below the count.
            ProgressDialog.getInstance( owner).startProgress( dataModel.getRows().size());
            int rowIndex = 0;

            String updatedStr = "";
            
            // load each row's boq item subcontractor to fill in the new column
            for( Iterator rowIt = dataModel.getRows().iterator(); rowIt.hasNext(); )
            {
               Vector row = (Vector)rowIt.next();
               // Cell 0 is read before the new cell is inserted, so this works even when the new
               // column's model index is 0.
               Long sourceId = ((FormattedCellValue)row.get( 0)).getSourceId();
               BoqItemSubcontractorTable bist = (BoqItemSubcontractorTable)session.load( BoqItemSubcontractorTable.class, sourceId);
               
               Object columnValue = null;
               boolean useItalics = false;
               boolean useGray = false;
               // use the most recent of the subcontractor and boq item subcontractor update dates
               if( column.getIdentifier().toString().equals( encodedLabels[ 0]))
               {
                  Timestamp subcontractorT = bist.getSubcontractorTable().getLastUpdate();
                  Timestamp bistT = bist.getLastUpdate();
                  if( subcontractorT.after( bistT))
                     columnValue = subcontractorT;
                  else
                     columnValue = bistT;
               }
               else if( column.getIdentifier().toString().equals( encodedLabels[ 12]))
               {
                  // This column's raw subcontractor value is passed through
                  // ResourceStrings.translate before display.
                  columnValue = ResourceStrings.translate( bist.getSubcontractorTable().valueForField( column.getIdentifier().toString()).toString());
               }
               else if( column.getIdentifier().toString().equals( encodedLabels[ 8]))
               {
                  if( bist.getSubcontractorTable().getDatabaseCreationDate().toString().equals( LocalDBProperties.getInstance( false).get( encodedLabels[ 5])))
                  {
                     updatedStr = "";
                  }
                  else
                  {
                     updatedStr = "";
                  }
                  // This column shows the subcontractor's databaseId, not a field looked up by
                  // name.
                  columnValue = bist.getSubcontractorTable().getDatabaseId(); 
               }
               else if( column.getIdentifier().toString().equals( encodedLabels[ 11]))
               {
                  // When the owning BOQ item has productivity, this column is set to a constant
                  // instead of the link record's own value.
                  if( bist.getBoqItemTable().getHasProductivity())
                     columnValue = "";
                  else
                     columnValue = bist.valueForField( column.getIdentifier().toString());
               }
               else if( column.getIdentifier().toString().equals( encodedLabels[ 6]))
               {
                  // Values from the link record for this column are flagged italic. The rendering
                  // is left to FormattedCellValue and the renderer.
                  columnValue = bist.valueForField( column.getIdentifier().toString());
                  useItalics = true;
               }
               else if( column.getIdentifier().toString().equals( encodedLabels[ 9]) ||
                     column.getIdentifier().toString().equals( encodedLabels[ 2]) ||
                     column.getIdentifier().toString().equals( encodedLabels[ 3]))

               {
                  // These three columns always come from the subcontractor record and are flagged
                  // gray.
                  columnValue = bist.getSubcontractorTable().valueForField( column.getIdentifier().toString());
                  useGray = true;
               }
               else
               {
                  // For any other column the subcontractor record is tried first, and the link
                  // record only when that returns null. A field name present in both therefore
                  // shows the subcontractor's value.
                  columnValue = bist.getSubcontractorTable().valueForField( column.getIdentifier().toString());
                  if( columnValue == null)
                     columnValue = bist.valueForField( column.getIdentifier().toString());
               }
               
               FormattedCellValue fcv = new FormattedCellValue( columnValue, column.getIdentifier().toString(),
                     sourceId,
                     useItalics, useGray);
               fcv.setSuffix( updatedStr);
               // Cells are positioned by model index, so the column's model index must not exceed
               // the row's current size.
               row.insertElementAt( fcv, column.getModelIndex());
               ProgressDialog.getInstance( owner).setProgress( rowIndex++);
            }
            // Runs after every row has its new cell. The progress dialog is stopped on both
            // success and failure.
            tx.commit();
            ProgressDialog.getInstance( owner).stopProgress();
            ProgressDialog.getInstance( owner).resetMessage();
         }
         catch ( Exception e)
         {
            tx.rollback();
            dataContext.getProjectDBUtil().closeSession();
            e.printStackTrace();
            ProgressDialog.getInstance( owner).stopProgress();
            JOptionPane.showMessageDialog( owner,
                  e.getMessage(),
                  encodedLabels[ 13],
                  JOptionPane.ERROR_MESSAGE);
            return;
         }
         dataContext.getProjectDBUtil().closeSession();
         dataContext.setModified( true);
      }
      else
      {
         // Removal needs no database access. It only drops the cell at the column's model index
         // from every row.
         int index = column.getModelIndex();
         // remove the column's value from each row
         for( Iterator rowIt = dataModel.getRows().iterator(); rowIt.hasNext(); )
         {
            Vector row = (Vector)rowIt.next();
            row.remove( index);
         }
         dataContext.setModified( true);
      }
   }
   
   /**
    * Sorts the rows by the selected column and returns the new index
    * of the selected row, or -1 if there are no rows.
    * Presumes a row is selected.
    */
   final int sortRows()
   {
      // Captures the selected row vector before sorting so its new position can be found
      // afterward. The comparator works on the model index of the view column held in
      // selectedColumn.
      TableColumn column = table.getColumnModel().getColumn( selectedColumn);
      boolean isDescending = sortDescending;
      Vector selectedRow = null;
      if( dataModel.getRows().size() != 0)
         selectedRow = (Vector)dataModel.getRows().get( table.getSelectedRow());
      // convert to an array
      Object[] rowsArray = dataModel.getRows().toArray();
      // Arrays.sort on an object array is stable, so rows that compare equal keep their previous
      // relative order.
      Arrays.sort( rowsArray, new ColumnComparator4( this, column.getModelIndex(), !isDescending));

      // convert back to an vector
      dataModel.getRows().clear();
      for( int i=0; i < rowsArray.length; i++)
         dataModel.getRows().add( rowsArray[ i]);

      // get the new position of the selected row
      if( selectedRow != null)      
         return dataModel.getRows().indexOf( selectedRow);
      return -1;
   }

   public int getSortColumn()
   {
      return selectedColumn;
   }
   
   public boolean isSortReversed()
   {
      return sortDescending;
   }

   public BoqItemTable getCurrentBoqItem()
   {
      return currentBoqItem;
   }
   
   /**
    * Remembers the current selection index first, treating an empty table as no selection. It then
    * clears the rows and rebuilds one row per linked subcontractor of boqItem, using only the
    * columns the model currently has. A null item leaves the table empty with the add button
    * disabled.
    */
   public void setBoqItem( BoqItemTable boqItem)
   {
      int selectedRow = table.getSelectedRow();
      if( dataModel.getRows().size() == 0)
         selectedRow = -1;

      dataModel.getRows().clear();
      if( boqItem == null)
      {
         addButton.setEnabled( false);
         currentBoqItem = null;      
         updateState();
         return;
      }
      addButton.setEnabled( true);
      // Only a clone is kept for getCurrentBoqItem. The rows are built from the argument's own
      // child set.
      currentBoqItem = (BoqItemTable)boqItem.clone();

      boolean hasItems = false;
      String hasChanges = "";
      Object columnValue = null;
      boolean useItalics = false;
      boolean useGray = false;
      Iterator children = boqItem.getBoqItemSubcontractorSet().iterator();
      while( children.hasNext())
      {
         hasItems = true;
         BoqItemSubcontractorTable bist = (BoqItemSubcontractorTable)children.next();
         // append row data to the row vector
         Vector row = new Vector();
         // Every local flag and value is reset per column, so italic or gray flags never carry
         // over from one cell to the next.
         for( int fieldIndex = 0; fieldIndex < columnNames.length; fieldIndex++)
         {
            // check if this table field is selected to be shown
            // set its value accordingly
            if( !dataModel.hasColumn( columnNames[fieldIndex])) continue;

            columnValue = null;
            useItalics = false;
            useGray = false;
            if( columnNames[fieldIndex].toString().equals( encodedLabels[ 0]))
            {
               Timestamp subcontractorT = bist.getSubcontractorTable().getLastUpdate();
               Timestamp bistT = bist.getLastUpdate();
               if( subcontractorT.after( bistT))
                  columnValue = subcontractorT;
               else
                  columnValue = bistT;
            }
            else if( columnNames[fieldIndex].toString().equals( encodedLabels[ 12]))
            {
               columnValue = ResourceStrings.translate( bist.getSubcontractorTable().valueForField( columnNames[fieldIndex]).toString());
            }
            else if( columnNames[fieldIndex].equals( encodedLabels[ 8]))
            {
               if( bist.getSubcontractorTable().getDatabaseCreationDate().toString().equals( LocalDBProperties.getInstance( false).get( encodedLabels[ 5])))
               {
                  hasChanges = "";
               }
               else
               {
                  hasChanges = "";
               }
               columnValue = bist.getSubcontractorTable().getDatabaseId(); 
            }
            else if( columnNames[fieldIndex].equals( encodedLabels[ 11]))
            {
               if( bist.getBoqItemTable().getHasProductivity())
                  columnValue = "";
               else
                  columnValue = bist.valueForField( columnNames[fieldIndex].toString());
            }
            else if( columnNames[fieldIndex].equals( encodedLabels[ 6]))
            {
               columnValue = bist.valueForField( columnNames[fieldIndex].toString());
               useItalics = true;
            }
            else if( columnNames[fieldIndex].equals( encodedLabels[ 9]) ||
                  columnNames[fieldIndex].equals( encodedLabels[ 2]) ||
                  columnNames[fieldIndex].equals( encodedLabels[ 3]))

            {
               columnValue = bist.getSubcontractorTable().valueForField( columnNames[fieldIndex].toString());
               useGray = true;
            }
            else
            {
               columnValue = bist.getSubcontractorTable().valueForField( columnNames[fieldIndex].toString());
               if( columnValue == null)
                  columnValue = bist.valueForField( columnNames[fieldIndex].toString());
            }
            FormattedCellValue fcv = new FormattedCellValue( columnValue, columnNames[fieldIndex],
                  bist.getBoqItemSubcontractorId(),
                  useItalics, useGray);
            fcv.setSuffix( hasChanges);
            row.add( fcv );
            
            
         }
         dataModel.getRows().add( row);
      }

      if( !hasItems)
      {
         updateState();
         return;
      }

      // The old selection index is clamped to the new row count. Example: a selection of 5 with 3
      // new rows selects row 2, and no earlier selection also selects the last row.
      if( selectedRow == -1 || selectedRow >= dataModel.getRows().size())
         selectedRow = (dataModel.getRows().size() - 1);
      table.setRowSelectionInterval( selectedRow, selectedRow);
      // The selection is made before sorting because sortRows reads the selected row. Its returned
      // position is not used here: the same index is reselected after sorting.
      sortRows();
      if( selectedRow != -1)
      {
         Rectangle rect = table.getCellRect( selectedRow, 0, true);
         table.scrollRectToVisible( rect);
         table.setRowSelectionInterval( selectedRow, selectedRow);
      }
      // With exactly one row, valueChanged is called directly, so the edit and remove buttons are
      // set from the row count.
      if( dataModel.getDataVector().size() == 1)
         valueChanged( null);               
      updateState();
   }
   
   /**
    * Finds this subcontractor's copy in the project database by combining its id with the local
    * database creation property. If there is none, the argument is stamped with that creation
    * date, its databaseId is set to its own id, a clone is saved, and the generated id is written
    * back into the argument before it is returned. Otherwise a clone of the stored copy is
    * returned unchanged. Returns null after rollback and an error message.
    */
   public SubcontractorTable saveSubcontractor( SubcontractorTable subcontractor)
   {
      Session session = dataContext.getProjectDBUtil().currentSession();
      Transaction tx = session.beginTransaction();
      try
      {
         // The same local property identifies the current local database here and in the
         // cell-building code, which compares it with each subcontractor's creation date.
         long lastDatabaseCreated = LocalDBProperties.getInstance( false).getLongProperty( encodedLabels[ 5]);
         List collections = session.createQuery( 
               encodedLabels[ 31] + subcontractor.getSubcontractorId() 
               + encodedLabels[ 30] + lastDatabaseCreated).list();
         if( collections.size() == 0)
         {
            // insert a copy of the subcontractorTable into the project database
            subcontractor.setDatabaseCreationDate( new Long( lastDatabaseCreated));
            subcontractor.setDatabaseId( subcontractor.getSubcontractorId());
            Long id = (Long)session.save( subcontractor.clone());
            subcontractor.setSubcontractorId( id);
         }
         else
         {
            SubcontractorTable stLocal = subcontractor;
            // The stored copy wins: it is the one returned, even when the local object is newer.
            subcontractor = (SubcontractorTable)collections.iterator().next();
            // the subcontractor already exists, then, check if the object is the same
            // in the local database and the project database. If the database object
            // is older than local I show a message
            subcontractor = (SubcontractorTable)subcontractor.clone();
            // A newer local lastUpdate only triggers an information message. Nothing is written
            // back to the project database.
            if( stLocal.getLastUpdate().after( subcontractor.getLastUpdate()))
            {
               String title = ResourceStrings.translate( encodedLabels[ 28]);
               String message = ResourceStrings.translate( encodedLabels[ 29]) 
               + " " 
               + stLocal 
               + " " 
               + ResourceStrings.translate( encodedLabels[ 27]);
               
               JOptionPane.showMessageDialog( owner,
                     message,
                     title,
                     JOptionPane.INFORMATION_MESSAGE);
            }
         }
         tx.commit();
      }
      catch ( Exception e)
      {
         e.printStackTrace();
         tx.rollback();
         dataContext.getProjectDBUtil().closeSession();
         JOptionPane.showMessageDialog( owner,
               ResourceStrings.translate( encodedLabels[ 10]) 
               + "\n"
               + e.getMessage(),
               ResourceStrings.translate( encodedLabels[ 7]),
               JOptionPane.ERROR_MESSAGE);
         return null;
      }
      dataContext.getProjectDBUtil().closeSession();
      return subcontractor;
   }
   
   /**
    * Stores or finds the subcontractor with saveSubcontractor, then links it to the BOQ item in a
    * second transaction, unless the item already holds a link to the same subcontractor. Afterward
    * it refreshes the parent panel's row, appends a row built from detached clones, and re-sorts
    * with the new row selected. If saveSubcontractor returns null, nothing else happens.
    */
   public void addSubcontractor( BoqItemTable boqItemTable, SubcontractorTable subcontractorTable)
   {
      // get the subcontractor in the project database, if there is none save the new subcontractor
      // then relate boqItem and subcontractor      
      subcontractorTable = saveSubcontractor( subcontractorTable);
      if( subcontractorTable == null) return;
      BoqItemTable originalBIT = null;
      SubcontractorTable clonedST = null;
      BoqItemSubcontractorTable clonedBIST = null;

      BoqItemPanel bip = dataContext.getParentPanel();
      BoqItemTable boqItem = null;
      // query the database for the selected subcontractor
      Session session = dataContext.getProjectDBUtil().currentSession();
      Transaction tx = session.beginTransaction();
      try
      {
         boqItem = (BoqItemTable)session.load( BoqItemTable.class, boqItemTable.getBoqItemId());
         SubcontractorTable stWithChildren = (SubcontractorTable)session.load( SubcontractorTable.class, subcontractorTable.getSubcontractorId());
         // make sure these are not already related
         boolean subcontractorExists = false;
         Iterator children = (Iterator)boqItem.getBoqItemSubcontractorSet().iterator();
         while( children.hasNext())
         {
            BoqItemSubcontractorTable bist = (BoqItemSubcontractorTable)children.next();
            // Duplicates are detected by the pair of databaseId and databaseCreationDate, not by
            // the project id. The loop keeps scanning after a match, but one match is enough to
            // set the flag.
            if( bist.getSubcontractorTable().getDatabaseId().equals( stWithChildren.getDatabaseId())
                  && bist.getSubcontractorTable().getDatabaseCreationDate().equals( stWithChildren.getDatabaseCreationDate()))
            {
               subcontractorExists = true;
            }
         }
         
         if( subcontractorExists)
         {
            String message = ResourceStrings.translate( encodedLabels[ 1])
               + boqItem;
            JOptionPane.showMessageDialog( owner,
                  message,
                  ResourceStrings.translate( encodedLabels[ 4]),
                  JOptionPane.INFORMATION_MESSAGE);
            // On a duplicate, the transaction is committed with no changes and the session closed
            // before returning. The table is left as it was.
            tx.commit();
            dataContext.getProjectDBUtil().closeSession();
            return;
         }
         // The new link and its BOQ item get the same timestamp. The new link's last-update cell
         // therefore equals the item's new lastUpdate unless the subcontractor is newer.
         Timestamp now = new Timestamp( System.currentTimeMillis());
         BoqItemSubcontractorTable bist = new BoqItemSubcontractorTable();
         // A new link starts with all three factors, cost center and total units at 1, and is
         // marked as not having user-entered total units.
         bist.setFactor1( new BigDecimal( 1));
         bist.setFactor2( new BigDecimal( 1));
         bist.setFactor3( new BigDecimal( 1));
         bist.setCostCenter( new BigDecimal( 1));
         bist.setTotalUnits( new BigDecimal( 1));
         bist.setHasUserTotalUnits( Boolean.FALSE);
         bist.setLastUpdate( now);
         bist.setSubcontractorTable( stWithChildren);
         session.save( bist);
         boqItem.setLastUpdate( now);
         // Both sides of the association get the new link in their sets, and each side is updated
         // in the session.
         boqItem.getBoqItemSubcontractorSet().add( bist);
         session.update( boqItem);
         stWithChildren.getBoqItemSubcontractorSet().add( bist);
         session.update( stWithChildren);
         // now save the bist with the subcontractor and boqItem
         bist.setSubcontractorTable( stWithChildren);
         bist.setBoqItemTable( boqItem);
         session.update( bist);
         // export the changes made to the boqItem I need a copy of the object
         originalBIT = (BoqItemTable)boqItem.copy();
         clonedST = (SubcontractorTable)stWithChildren.clone();
         clonedBIST = (BoqItemSubcontractorTable)bist.clone();
         tx.commit();
      }
      catch ( Exception e)
      {
         tx.rollback();
         dataContext.getProjectDBUtil().closeSession();
         JOptionPane.showMessageDialog( owner,
               ResourceStrings.translate( encodedLabels[ 10]) 
               + "\n"
               + e.getMessage(),
               ResourceStrings.translate( encodedLabels[ 7]),
               JOptionPane.ERROR_MESSAGE);
         e.printStackTrace();
         return;
      }
      dataContext.getProjectDBUtil().closeSession();
      // refresh data in boqItem panel
      bip.refreshRow( originalBIT, true);

      String hasChanges = "";
      Object columnValue = null;
      boolean useItalics = false;
      boolean useGray = false;
      // add the new BoqItem subcontractor to the subcontractor detail
      Vector row = new Vector();
      for( int fieldIndex = 0; fieldIndex < columnNames.length; fieldIndex++)
      {
         if( !dataModel.hasColumn( columnNames[fieldIndex])) continue;
         columnValue = null;
         useItalics = false;
         useGray = false;
         if( columnNames[fieldIndex].equals( encodedLabels[ 0]))
         {
            Timestamp subcontractorT = clonedST.getLastUpdate();
            Timestamp bistT = clonedBIST.getLastUpdate();
            if( subcontractorT.after( bistT))
               columnValue = subcontractorT;
            else
               columnValue = bistT;
         }
         else if( columnNames[fieldIndex].toString().equals( encodedLabels[ 12]))
         {
            columnValue = ResourceStrings.translate( clonedST.valueForField( columnNames[fieldIndex]).toString());
         }
         else if( columnNames[fieldIndex].equals( encodedLabels[ 8]))
         {
            if( clonedST.getDatabaseCreationDate().toString().equals( LocalDBProperties.getInstance( false).get( encodedLabels[ 5])))
            {
               hasChanges = "";
            }
            else
            {
               hasChanges = "";
            }
            columnValue = clonedST.getDatabaseId(); 
         }
         else if( columnNames[fieldIndex].equals( encodedLabels[ 11]))
         {
            // The cloned link already has its BOQ item set, because setBoqItemTable ran before the
            // clone was taken.
            if( clonedBIST.getBoqItemTable().getHasProductivity())
               columnValue = "";
            else
               columnValue = clonedBIST.valueForField( columnNames[fieldIndex].toString());
         }
         else if( columnNames[fieldIndex].equals( encodedLabels[ 6]))
         {
            columnValue = clonedBIST.valueForField( columnNames[fieldIndex].toString());
            useItalics = true;
         }
         else if( columnNames[fieldIndex].equals( encodedLabels[ 9]) ||
               columnNames[fieldIndex].equals( encodedLabels[ 2]) ||
               columnNames[fieldIndex].equals( encodedLabels[ 3]))
         {
            columnValue = clonedBIST.getSubcontractorTable().valueForField( columnNames[fieldIndex].toString());
            useGray = true;
         }
         else
         {
            columnValue = clonedST.valueForField( columnNames[fieldIndex]);
            if( columnValue == null)
               columnValue = clonedBIST.valueForField( columnNames[fieldIndex]);
         }
         FormattedCellValue fcv = new FormattedCellValue( columnValue, columnNames[fieldIndex],
               clonedBIST.getBoqItemSubcontractorId(),
               useItalics, useGray);
         fcv.setSuffix( hasChanges);
         row.add( fcv);                  
      }
      // The new row is appended and selected before sorting. sortRows then treats it as the
      // selected row and returns its sorted position, and that position is reselected and scrolled
      // to.
      dataModel.getRows().add( row);
      table.setRowSelectionInterval( dataModel.getRows().size() - 1, dataModel.getRows().size() - 1);
      int rowIndex = sortRows();
      table.requestFocus();
      if( rowIndex != -1)
      {
         Rectangle rect = table.getCellRect( rowIndex, 0, true);
         table.scrollRectToVisible( rect);
         table.setRowSelectionInterval( rowIndex, rowIndex);
      }
      if( dataModel.getDataVector().size() == 1)
         valueChanged( null);
      updateState();
      dataContext.setModified( true);
   }

   
   /**
    * Returns null for an empty table. Otherwise a row must be selected, because its cell 0
    * supplies the id to load. The result is a clone of the link with clones of its subcontractor
    * and BOQ item attached, so it can be edited after the session closes and later passed to
    * updateSubcontractor.
    */
   public BoqItemSubcontractorTable getSelectedBoqItemSubcontractor()
   {
      int rowIndex = table.getSelectedRow();
      if( dataModel.getDataVector().size() == 0) return null;      
      Vector rowDataVector = (Vector)dataModel.getDataVector().get( rowIndex);
      Long sourceId = ((FormattedCellValue)rowDataVector.get( 0)).getSourceId();
      // load the BoqItemSubcontractor
      Session session = dataContext.getProjectDBUtil().currentSession();
      Transaction tx = session.beginTransaction();
      BoqItemSubcontractorTable addedBIST = null;
      try
      {
         addedBIST = (BoqItemSubcontractorTable)session.load( BoqItemSubcontractorTable.class, sourceId);            
         SubcontractorTable clonedST = (SubcontractorTable)addedBIST.getSubcontractorTable().clone();
         BoqItemTable clonedBIT = (BoqItemTable)addedBIST.getBoqItemTable().clone();
         addedBIST = (BoqItemSubcontractorTable)addedBIST.clone();
         addedBIST.setSubcontractorTable( clonedST);
         addedBIST.setBoqItemTable( clonedBIT);
         tx.commit();
      }
      catch ( Exception e)
      {
         tx.rollback();
         dataContext.getProjectDBUtil().closeSession();
         JOptionPane.showMessageDialog( owner,
               ResourceStrings.translate( encodedLabels[ 25]) 
               + "\n"
               + e.getMessage(),
               ResourceStrings.translate( encodedLabels[ 26]),
               JOptionPane.ERROR_MESSAGE);
         return null;
      }
      dataContext.getProjectDBUtil().closeSession();
      return addedBIST;
   }
   
   /**
    * Writes an edited link (and, if requested, its edited subcontractor) back to the project
    * database. Only the selected row is refreshed afterward. When updateInAllBoqItems is true,
    * every BOQ item linked to the subcontractor gets a new lastUpdate, the subcontractor is
    * merged, and SubcontractorPanel and all those items are refreshed. Otherwise only the link's
    * own item is touched and refreshed.
    */
   public void updateSubcontractor( BoqItemSubcontractorTable pAddedBIST, boolean updateInAllBoqItems)
   {
      BoqItemSubcontractorTable addedBIST = pAddedBIST;
      // only update the selected
      int rowIndex = table.getSelectedRow();
      if( dataModel.getDataVector().size() == 0) return;      
      BoqItemSubcontractorTable refreshedBIST = null;
      Vector boqItemsToUpdate = new Vector( 5);
      SubcontractorPanel sp = (SubcontractorPanel)owner.getDesktop().getPanel((byte) 55);
      BoqItemPanel bip = dataContext.getParentPanel();
         
      // Query the database for the selected subcontractor
      Session session = dataContext.getProjectDBUtil().currentSession();
      Transaction tx = session.beginTransaction();
      try
      {
         SubcontractorTable clonedST = addedBIST.getSubcontractorTable();
         refreshedBIST = (BoqItemSubcontractorTable)session.load( BoqItemSubcontractorTable.class, addedBIST.getBoqItemSubcontractorId());            
         
         Timestamp now = new Timestamp( System.currentTimeMillis());
         if( updateInAllBoqItems)
         {
            // update all related boqitems too
            // set the last updated field in all boqitems related to the subcontractor
            Iterator children =  (Iterator)refreshedBIST.getSubcontractorTable().getBoqItemSubcontractorSet().iterator();
            while( children.hasNext())         
            {
               BoqItemSubcontractorTable bist = (BoqItemSubcontractorTable)children.next();
               BoqItemTable bit = bist.getBoqItemTable();
               bit.setLastUpdate( now);
               session.saveOrUpdate( bit);
            }
            // The merged copy carries the persistent child set, so the merge writes the edited
            // subcontractor fields while the set stays the one already in the session.
            SubcontractorTable stmp = (SubcontractorTable)clonedST.clone();
            stmp.setBoqItemSubcontractorSet( refreshedBIST.getSubcontractorTable().getBoqItemSubcontractorSet()); 
            session.merge( stmp);
         }
         else
         {
            // only update the boqitem related
            //update the last updated field in the boqitem related to this boqitem subcontractor so I can pass it to the boqitem panel
            BoqItemTable bit = refreshedBIST.getBoqItemTable();
            bit.setLastUpdate( now);
            session.saveOrUpdate( bit);
         }

         // update the boqitem subcontractor
         BoqItemSubcontractorTable stmp1 = (BoqItemSubcontractorTable)addedBIST.clone();
         stmp1.setSubcontractorTable( refreshedBIST.getSubcontractorTable());
         stmp1.setBoqItemTable( refreshedBIST.getBoqItemTable());
         session.merge( stmp1);

         // get the updated boqitem subcontractor from session
         refreshedBIST = (BoqItemSubcontractorTable)session.load( BoqItemSubcontractorTable.class, refreshedBIST.getBoqItemSubcontractorId());
         // add the changed boqitems to notify other panels
         if( updateInAllBoqItems)
         {
            // update all related boqitems too
            Iterator children =  (Iterator)refreshedBIST.getSubcontractorTable().getBoqItemSubcontractorSet().iterator();
            while( children.hasNext())         
            {
               BoqItemSubcontractorTable bist = (BoqItemSubcontractorTable)children.next();
               BoqItemTable bit = bist.getBoqItemTable();
               // Copies are collected inside the transaction, because the parent panel refreshes
               // them only after the session is closed.
               boqItemsToUpdate.add( (BoqItemTable)bit.copy());
            }
         }
         else
            boqItemsToUpdate.add( (BoqItemTable)refreshedBIST.getBoqItemTable().copy());
         
         // Re-cloned with a clone of the edited subcontractor, so the row values below come from
         // the edited objects, not from the session.
         addedBIST = (BoqItemSubcontractorTable)addedBIST.clone();
         addedBIST.setSubcontractorTable( (SubcontractorTable)clonedST.clone());
        tx.commit();
      }
      catch ( Exception e)
      {
         tx.rollback();
         dataContext.getProjectDBUtil().closeSession();
         JOptionPane.showMessageDialog( owner,
               ResourceStrings.translate( encodedLabels[ 10]) 
               + "\n"
               + e.getMessage(),
               ResourceStrings.translate( encodedLabels[ 7]),
               JOptionPane.ERROR_MESSAGE);
         e.printStackTrace();
         return;
      }
      dataContext.getProjectDBUtil().closeSession();
      
      if( updateInAllBoqItems)
         sp.updateRecord( addedBIST.getSubcontractorTable());
         
      // refresh data in boqItem panel
      for( Iterator it = boqItemsToUpdate.iterator(); it.hasNext();)
      {
         BoqItemTable bit = (BoqItemTable)it.next();
         bip.refreshRow( bit, true);         
      }

      String hasChanges = "";
      Object columnValue = null;
      // update the subcontractor row
      Vector row = (Vector)dataModel.getDataVector().get( rowIndex);
      // fieldIndex counts only the shown columns, so cell k is the k-th shown column in
      // columnNames order. This matches how setBoqItem and addSubcontractor build rows.
      int fieldIndex = 0;
      for( int columnIndex = 0; columnIndex < columnNames.length; columnIndex++)
      {
         if( !dataModel.hasColumn( columnNames[columnIndex])) continue;
         FormattedCellValue fcv = (FormattedCellValue)row.get( fieldIndex++);
         columnValue = null;
         if( columnNames[columnIndex].toString().equals( encodedLabels[ 0]))
         {
            Timestamp subcontractorT = addedBIST.getSubcontractorTable().getLastUpdate();
            Timestamp bistT = addedBIST.getLastUpdate();
            if( subcontractorT.after( bistT))
               columnValue = subcontractorT;
            else
               columnValue = bistT;
         }
         else if( columnNames[columnIndex].toString().equals( encodedLabels[ 12]))
         {
            columnValue =  ResourceStrings.translate( addedBIST.getSubcontractorTable().valueForField( columnNames[columnIndex]).toString());            
         }
         else if( columnNames[columnIndex].toString().equals( encodedLabels[ 8]))
         {
            if( addedBIST.getSubcontractorTable().getDatabaseCreationDate().toString().equals( LocalDBProperties.getInstance( false).get( encodedLabels[ 5])))
            {
               hasChanges = "";
            }
            else
            {
               hasChanges = "";
            }
            columnValue = addedBIST.getSubcontractorTable().getDatabaseId();
         }
         else if( columnNames[columnIndex].equals( encodedLabels[ 11]))
         {
            if( addedBIST.getBoqItemTable().getHasProductivity())
               columnValue = "";
            else
               columnValue = (Comparable)addedBIST.valueForField( columnNames[columnIndex].toString());
         }
         else
         {         
            columnValue = (Comparable)addedBIST.getSubcontractorTable().valueForField( columnNames[columnIndex].toString());
            if( columnValue == null)
               columnValue = (Comparable)addedBIST.valueForField( columnNames[columnIndex].toString());
         }
         fcv.setSuffix( hasChanges);
         fcv.setValue( columnValue);
      }
      
      
 
      // we sort again the rows
      rowIndex = sortRows();
      table.requestFocus();
      Rectangle rect = table.getCellRect( rowIndex, 0, true);
      table.scrollRectToVisible( rect);
      table.setRowSelectionInterval( rowIndex, rowIndex);
      valueChanged( null);
      updateState();
      dataContext.setModified( true);
   }
   
   
   
   /**
    * Removes the selected row's subcontractor after asking the user what to do. Answer 1 unlinks
    * it from this BOQ item only. Answer 0 deletes the subcontractor and unlinks it from every BOQ
    * item, then tells SubcontractorPanel. Any other answer commits an empty transaction and
    * returns. Afterward the affected BOQ item rows are refreshed, the table row is dropped, and
    * the selection moves to a valid neighbour.
    */
   public void removeSubcontractor()
   {
      int rowIndex = table.getSelectedRow();
      if( dataModel.getDataVector().size() == 0)
         return;      
      int answer;
      SubcontractorPanel sp = (SubcontractorPanel)owner.getDesktop().getPanel((byte) 55);
      BoqItemPanel bip = dataContext.getParentPanel();
      Vector boqItemsToUpdate = new Vector( 5);
      bip.getSelectedItem( false);

      Session session = dataContext.getProjectDBUtil().currentSession();
      Transaction tx = session.beginTransaction();
      SubcontractorTable st = null;
      BoqItemSubcontractorTable bist = null;      
      try
      {
         // only remove the selected subcontractor
         Vector rowDataVector = (Vector)dataModel.getDataVector().get( rowIndex);
         Long sourceId = ((FormattedCellValue)rowDataVector.get( 0)).getSourceId();
         // query the BoqItemSubcontractor
         bist = (BoqItemSubcontractorTable)session.load( BoqItemSubcontractorTable.class, sourceId);

         // answer 0 deletes the subcontractor everywhere, 1 removes it from this boq item only,
         // anything else cancels
         if( !AppSettings.getInstance().getBoolean( encodedLabels[ 33]))
         {
            String title = ResourceStrings.translate( encodedLabels[ 32]);
            String message = ResourceStrings.translate( encodedLabels[ 35])
               + " "
               + bist.getSubcontractorTable().toString()
               + encodedLabels[ 38]
               + ResourceStrings.translate( encodedLabels[ 37])
               + " "
               + bist.getBoqItemTable().toString()
               + encodedLabels[ 38]
               + ResourceStrings.translate( encodedLabels[ 39]);

            if( JOptionPane.showConfirmDialog( owner,
                  message,
                  title,
                  JOptionPane.YES_NO_OPTION,
                  JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
               answer = 2;
            else
               answer = 1;
         }
         else
            answer = DeleteConfirmDialog.showSubcontractorDialog( owner, bist.getSubcontractorTable(), true);

         // Removing from this item only: the link is taken out of both sets and the BOQ item gets
         // a new lastUpdate. bist is then nulled, so SubcontractorPanel is not told to remove the
         // subcontractor.
         if( answer == 1)
         {
            Timestamp now = new Timestamp( System.currentTimeMillis());
            BoqItemTable bit = bist.getBoqItemTable();
            bit.setLastUpdate( now);
            bit.getBoqItemSubcontractorSet().remove( bist);
            st = bist.getSubcontractorTable();
            st.getBoqItemSubcontractorSet().remove( bist);
            session.saveOrUpdate( bit);
            // to reflect the changes in the subcontractor table
            if( st.getBoqItemSubcontractorSet().size() == 0
                  && st.getAssemblySubcontractorSet().size() == 0)
            {
               session.update( st);
            }
            else
            {
               // the subcontractor still appears in other boqitems or assemblies
               session.update( st);
               bist.setSubcontractorTable( null);   
               session.update( bist);
            }
            boqItemsToUpdate.add( (BoqItemTable)bit.copy());
            bist = null;
         }
         else if( answer == 0)
         {
            // set the last updated field in all boqitems related to the subcontractor
            st = bist.getSubcontractorTable();
            Timestamp now = new Timestamp( System.currentTimeMillis());
            // Every BOQ item linked to the subcontractor loses its link, gets the same timestamp,
            // and is queued for a panel refresh.
            Iterator children =  (Iterator)st.getBoqItemSubcontractorSet().iterator();
            while( children.hasNext())         
            {
               BoqItemSubcontractorTable bistTmp = (BoqItemSubcontractorTable)children.next();
               BoqItemTable bitTmp = bistTmp.getBoqItemTable();
               bitTmp.getBoqItemSubcontractorSet().remove( bistTmp);
               bitTmp.setLastUpdate( now);
               session.saveOrUpdate( bitTmp);
               boqItemsToUpdate.add( (BoqItemTable)bitTmp.copy());
            }
            // The subcontractor is cloned before deletion, and the link clone is pointed at that
            // clone. removeRecord can then use it after the session closes.
            st = (SubcontractorTable)st.clone();
            session.delete( bist.getSubcontractorTable());
            bist = (BoqItemSubcontractorTable)bist.clone();
            bist.setSubcontractorTable( st);
         }
         else
         {
            tx.commit();
            dataContext.getProjectDBUtil().closeSession();
            return;
         }
         tx.commit();
      }
      catch ( Exception e)
      {
         tx.rollback();
         dataContext.getProjectDBUtil().closeSession();
         AppUtil.setDefaultCursor( owner);
         e.printStackTrace();
         JOptionPane.showMessageDialog( owner,
               ResourceStrings.translate( encodedLabels[ 34]) 
               + "\n"
               + e.getMessage(),
               ResourceStrings.translate( encodedLabels[ 36]),
               JOptionPane.ERROR_MESSAGE);
         return;
      }
      dataContext.getProjectDBUtil().closeSession();
      // notify other panels that changes were made to the object cross apps
      if( bist != null)
         sp.removeRecord( bist.getSubcontractorTable());
      
      for( Iterator it = boqItemsToUpdate.iterator(); it.hasNext();)
      {
         BoqItemTable bit = (BoqItemTable)it.next();
         bip.refreshRow( bit, true);
      }
         
      // The row is removed only after the database work succeeds. Any failure returns earlier with
      // the table unchanged.
      dataModel.getDataVector().remove( rowIndex);
      if( dataModel.getDataVector().size() == 0)
      {
         table.requestFocus();
         updateState();
         return;
      }
      
      // Removing the last row moves the selection up one. Example: with 4 rows and index 3
      // removed, the size becomes 3, so row 2 is selected. Otherwise the same index now points at
      // the next row.
      if( dataModel.getDataVector().size() == rowIndex)
         rowIndex--;
      Rectangle rect = table.getCellRect( rowIndex, table.getSelectedColumn(), true);
      table.scrollRectToVisible( rect);
      table.setRowSelectionInterval( rowIndex, rowIndex);
      table.requestFocus();
      valueChanged( null);
      updateState();
      dataContext.setModified( true);
   }


   /**
    * The local variable shadows the selectedColumn field: this is the table's selected cell
    * column, not the sort column. With no selection the translated encodedLabels[40] is returned.
    */
   public String getSelectedColumnName()
   {
      int selectedColumn = table.getSelectedColumn();
      if( selectedColumn == -1)
         return ResourceStrings.translate( encodedLabels[ 40]);
      TableColumn column = table.getTableHeader().getColumnModel().getColumn( selectedColumn);
      
      return column.getHeaderValue().toString();
   }
   
   /**
    * Ignores the event itself, so the null passed by other methods is accepted. While not editing,
    * edit and remove are enabled exactly when the table has data.
    */
   @Override
   public void valueChanged( ListSelectionEvent e)
   {
      if( isEditing()) return;
      
      if( dataModel.getDataVector().size() == 0)
      {
         removeButton.setEnabled( false);
         editButton.setEnabled( false);
         return;
      }
      removeButton.setEnabled( true);
      editButton.setEnabled( true);
   }
   

   // decoding of the obfuscated string table
   static private char[] toXorChars(String s) {
      final char[] chars = s.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 0x2E;
      return chars;
   }

   /**
    * XORs each character in place with one of five fixed keys chosen by its index modulo 5. For
    * example, a seven-character array uses the keys for positions 0 to 4, then the first two keys
    * again. The caller's array is overwritten, and the result is interned, so equal decoded
    * strings share one instance.
    */
   static private String decodeXor(char[] encoded) {
      for (int i = 0, length = encoded.length, key; length > i; i++) {
         switch(i % 5) {
         case 0:
            key = 0x41;
            break;
         case 1:
            key = 0x22;
            break;
         case 2:
            key = 0x5A;
            break;
         case 3:
            key = 0x72;
            break;
         default:
            key = 0x2E;
         }
         encoded[i] ^= key;
      };
      return new String(encoded).intern();
   }

}
