/*
 * Mouse listener for the BoqItemPanel item table that builds and shows two popup menus. rowMenu
 * holds single-row actions bound through ButtonListenerBinder3 and ButtonActionBinder2.
 * multiSelectMenu holds copies of a few of those actions, plus a summary item that applies a
 * remembered source item's field value to several rows. mousePressed records the source item when
 * one row is selected, and mouseReleased builds the summary text from the column under the cursor
 * before showing the menu.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class TableContextMenu extends MouseAdapter {
   final BoqItemPanel panel;

   /**
    * This menu appears on a popup-trigger release with a selected row, or when the multi-row
    * branch falls through.
    */
   protected JPopupMenu rowMenu = null;
   /**
    * This menu appears only when more than one row is selected and the panel is in
    * multiSelectMode.
    */
   protected JPopupMenu multiSelectMenu = null;

   /**
    * enableItem and removeItem are kept as fields so setItemsEnabled can toggle them later.
    */
   protected JMenuItem enableItem = null;
   protected JMenuItem removeItem = null;
   protected JMenuItem summaryItem = null;
   /**
    * Tracks whether summaryItem is currently in multiSelectMenu, so the item is never added twice
    * and never removed while absent.
    */
   protected boolean summaryAttached = true;

   /**
    * Built once at class load. The indexes are used out of order below, so each index must stay
    * tied to where it is used.
    */
   static private final String[] strings = { 
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
   };

   public TableContextMenu(BoqItemPanel panel ) {
      this.panel = panel;
      rowMenu = new JPopupMenu();
      multiSelectMenu = new JPopupMenu();

      // Each item gets a translated label, an icon and an action binding from the binder instance
      // for this panel's main window.
      JMenuItem handlerItem01 = new JMenuItem( ResourceStrings2.translate( strings[27] ), AppUtil.loadIcon( strings[13] ) );
      ButtonListenerBinder3.getInstance(panel.mainWindow).bindActionHandler01( handlerItem01 );

      JMenuItem handlerItem27 = new JMenuItem( ResourceStrings2.translate( strings[18] ), AppUtil.loadIcon( strings[20] ) );
      ButtonListenerBinder3.getInstance(panel.mainWindow).bindActionHandler27( handlerItem27 );

      JMenuItem handlerItem02 = new JMenuItem( ResourceStrings2.translate( strings[12] ), AppUtil.loadIcon( strings[32] ) );
      ButtonListenerBinder3.getInstance(panel.mainWindow).bindActionHandler02( handlerItem02 );

      JMenuItem handlerItem03 = new JMenuItem( ResourceStrings2.translate( strings[16] ), AppUtil.loadIcon( strings[17] ) );
      ButtonListenerBinder3.getInstance(panel.mainWindow).bindActionHandler03( handlerItem03 );

      JMenuItem handlerItem04 = new JMenuItem( ResourceStrings2.translate( strings[22] ), AppUtil.loadIcon( strings[28] ) );
      ButtonListenerBinder3.getInstance(panel.mainWindow).bindActionHandler04( handlerItem04 );

      JMenuItem handlerItem05 = new JMenuItem( ResourceStrings2.translate( strings[33] ), AppUtil.loadIcon( strings[15] ) );
      ButtonListenerBinder3.getInstance(panel.mainWindow).bindActionHandler05( handlerItem05 );

      JMenuItem handlerItem06 = new JMenuItem( ResourceStrings2.translate( strings[23] ), AppUtil.loadIcon( strings[25] ) );
      ButtonListenerBinder3.getInstance(panel.mainWindow).bindActionHandler06( handlerItem06 );

      JMenuItem handlerItem07 = new JMenuItem( ResourceStrings2.translate( strings[24] ), AppUtil.loadIcon( strings[19] ) );
      ButtonListenerBinder3.getInstance(panel.mainWindow).bindActionHandler07( handlerItem07 );

      JMenuItem handlerItem08 = new JMenuItem( ResourceStrings2.translate( strings[30] ), AppUtil.loadIcon( strings[34] ) );
      ButtonListenerBinder3.getInstance(panel.mainWindow).bindActionHandler08( handlerItem08 );

      enableItem = new JMenuItem( ResourceStrings2.translate( strings[29] ), AppUtil.loadIcon( strings[31] ) );
      ButtonActionBinder2.getInstance(panel.mainWindow).bindSecondary( enableItem );

      removeItem = new JMenuItem( ResourceStrings2.translate( strings[14] ), AppUtil.loadIcon( strings[21] ) );
      ButtonActionBinder2.getInstance(panel.mainWindow).bindTertiary( removeItem );

      rowMenu.add( handlerItem01 );
      // The setting is read only here, at construction; handlerItem27 is created and bound whether
      // or not it is shown.
      if ( AppSettings.getInstance().getBoolean(strings[26]) )
	 rowMenu.add( handlerItem27 );
      rowMenu.add( handlerItem02 );
      rowMenu.add( handlerItem08 );
      rowMenu.addSeparator();
      rowMenu.add( handlerItem06 ) ;
      rowMenu.add( handlerItem07 ) ;
      rowMenu.add( handlerItem03 ) ;
      rowMenu.addSeparator();
      rowMenu.add( enableItem );
      rowMenu.add( removeItem );
      rowMenu.addSeparator();
      rowMenu.add( handlerItem04 );
      rowMenu.add( handlerItem05 );

      // A Swing component belongs to only one parent menu, so multiSelectMenu gets separate copies
      // bound to the same handlers.
      JMenuItem enableItem2 = new JMenuItem( ResourceStrings2.translate( strings[29] ), AppUtil.loadIcon( strings[31] ) );
      ButtonActionBinder2.getInstance(panel.mainWindow).bindSecondary( enableItem2 );
      JMenuItem handlerItem06Copy = new JMenuItem( ResourceStrings2.translate( strings[23] ), AppUtil.loadIcon( strings[25] ) );
      ButtonListenerBinder3.getInstance(panel.mainWindow).bindActionHandler06( handlerItem06Copy );
      JMenuItem handlerItem03Copy = new JMenuItem( ResourceStrings2.translate( strings[16] ), AppUtil.loadIcon( strings[17] ) );
      ButtonListenerBinder3.getInstance(panel.mainWindow).bindActionHandler03( handlerItem03Copy );
      // The label starts empty and is filled by mouseReleased before the menu shows; the item
      // shares handlerItem02's icon.
      summaryItem = new JMenuItem( "", AppUtil.loadIcon( strings[32] ));
      ButtonListenerBinder3.getInstance(panel.mainWindow).bindActionHandler28( summaryItem );
      multiSelectMenu.add( enableItem2 );
      multiSelectMenu.addSeparator() ;
      multiSelectMenu.add( handlerItem06Copy ) ;
      multiSelectMenu.add( handlerItem03Copy ) ;
      multiSelectMenu.addSeparator() ;
      multiSelectMenu.add( summaryItem ) ;
   }

   /**
    * Affects only the rowMenu items; enableItem2 in multiSelectMenu keeps its own state.
    */
   public void setItemsEnabled( boolean setEnable, boolean setRemove ) {
      enableItem.setEnabled( setEnable );
      removeItem.setEnabled( setRemove );
   }

   /**
    * With several rows selected in multiSelectMode, only a popup-trigger release is handled, and
    * it shows multiSelectMenu. Otherwise, or when bypassFlag was set, the single-row path shows
    * rowMenu for the cell under the cursor.
    */
   public void mouseReleased( MouseEvent evt ) {
      // The flag is read once on entry, so its value at that moment decides whether handling falls
      // through to the single-row path.
      boolean Marker1 = BoqItemPanel.bypassFlag;

      int clickRow = panel.itemTable.getSelectedRow();

      // we have multiple rows selected?
      int[] selectedRows = panel.itemTable.getSelectedRows();
      if ( selectedRows.length > 1 && panel.multiSelectMode )  {
	 // A release that is not a popup trigger leaves the multi-row selection untouched.
	 if ( !rowMenu.isPopupTrigger(evt) ) {
	    return;
	 }

	 Point pt = new Point( evt.getX(), evt.getY() );
	 // clickRow is replaced by the row under the cursor; the single-row check below uses this
	 // value if control falls through.
	 clickRow = panel.itemTable.rowAtPoint( pt );
            
	 int cellColumn = panel.itemTable.columnAtPoint( pt );
            
	 // The column is identified by its header text, so the checks below depend on the translated
	 // keys matching the header labels.
	 String headerText = panel.itemTable.getColumnModel().getColumn(cellColumn).getHeaderValue().toString();
	 String[] s = { 
	    strings[4],
	    strings[1],
	    strings[10],
	    strings[11],
	    strings[8],
         };
	 // The keys are translated first, so the comparison works in the current language.
	 for (int i = 0; i < s.length; i++)
	    s[i] = ResourceStrings2.translate(s[i]);

	 // No bulk copy is offered for these five columns: the summary item is detached and the copy
	 // state is cleared, which makes the source check below fail.
	 if ( headerText.equals(s[0]) ||
	       headerText.equals(s[1]) ||
	       headerText.equals(s[2]) ||
	       headerText.equals(s[3]) ||
	       headerText.equals(s[4]) ) {
	       
	    // disable the summary item
	    if ( summaryAttached ) {
	       multiSelectMenu.remove( summaryItem );
	       summaryAttached = false;
	    }
	    panel.copiedItem = null;
	    panel.copiedField = null;
	    panel.selectedRows = null;
	 }
            
	 // is there a source item?
	 if ( panel.copiedItem != null ) {
	    if ( !summaryAttached ) {
	       multiSelectMenu.add( summaryItem );
	       summaryAttached = true;
	    }
	    panel.selectedRows = selectedRows;

	    // The view column is mapped to a field through the visible column indexes, because hidden
	    // columns shift view positions. For example, with visibleCols {0,2,5} and the cursor over
	    // view column 2, the field is fieldNames[5].
	    int[] visibleCols = panel.getVisibleColumnIndexes();
	    panel.copiedField = panel.fieldNames[ visibleCols[cellColumn] ];

	    String val= panel.copiedItem.scaledValueForField( panel.copiedField ).toString(); 
	    // Values longer than 20 chars are cut to their first 20 and a suffix is added; a 35-char
	    // value keeps only 20.
	    if ( val.length() > 20 )
	       val = val.substring(0,20) + strings[5];

	    // The label is built from translated pieces, the selected row count, the column header and
	    // the shortened value.
	    String summaryText = 
	       ResourceStrings2.translate(strings[9])
	       + " " + 
	       selectedRows.length 
	       + " " +
	       ResourceStrings2.translate(strings[3]) + strings[0] + headerText + strings[7]
	       + ResourceStrings2.translate(strings[2]) + strings[6] + val;
               
	    summaryItem.setText( summaryText );
	 }
            
	 multiSelectMenu.show( (Component)evt.getSource(), evt.getX(), evt.getY() );
	 // Handling normally stops here; if bypassFlag was set on entry, the single-row handling below
	 // runs as well.
	 if ( !Marker1 )
	    return;
      }

      // Nothing is shown for an empty selection or a read-only panel.
      if ( clickRow == -1 || panel.readOnly ) 
	 return;

      // create right-click popup menu.
      if ( rowMenu.isPopupTrigger(evt) ) {
	 // select the row for which the mouse is right-clicked 
	 Point pt = new Point( evt.getX(), evt.getY() );
	 // The selection moves to the cell under the cursor, so the rowMenu actions work on that row
	 // and column.
	 int rowNumber = panel.itemTable.rowAtPoint( pt );
	 int columnNumber = panel.itemTable.columnAtPoint( pt );
	 panel.itemTable.setColumnSelectionInterval(columnNumber,columnNumber);
	 panel.itemTable.setRowSelectionInterval(rowNumber, rowNumber );

	 rowMenu.show((Component)evt.getSource(),evt.getX(),evt.getY());
      }
   }
        
   /**
    * A double click on a selected row of an editable panel calls the binder's editItem; single
    * clicks do nothing here.
    */
   public void mouseClicked( MouseEvent event ) {
      int row = panel.itemTable.getSelectedRow() ;
      if ( row == -1 || panel.readOnly ) 
	 return;

      if ( event.getClickCount() == 2 ) {
	 ButtonListenerBinder3.getInstance(panel.mainWindow).editItem();
      }
   }

   /**
    * In multiSelectMode, a press with exactly one row selected stores that item as the copy
    * source, and a press with no rows selected clears it. With two or more rows selected, the
    * previous source is kept.
    */
   public void mousePressed( MouseEvent event ) {
      if ( panel.multiSelectMode ) { 
	 int[] selectedRows = panel.itemTable.getSelectedRows();
	 if ( selectedRows.length == 1 ) {
	    // remember the single selected item as source for multi-row operations
	    panel.copiedItem = panel.getSelectedItem( false );
	    // Unless bypassFlag is set, the method returns here; the zero-row check below could not
	    // match a one-row selection anyway.
	    if ( !BoqItemPanel.bypassFlag )
	       return;
	 }
	    
	 if ( selectedRows.length == 0 ) {
	    panel.copiedItem = null;
	 }
      }
   }

   /**
    * Only input of exactly one char is changed, by XOR with 0x5C; other lengths pass through
    * unchanged.
    */
   private static char[] decodeChars( String str ) {
      char[] a = str.toCharArray();
      if ( a.length == 1 ){
         a[0] ^= (char)0x5C;
      }
      return a;
   }

   /**
    * Each char is XORed with a key chosen by index modulo 5, cycling 0x15, 0x28, 0x51, 0x33, 0x5C.
    * The result is interned.
    */
   private static String decodeString( char[] a ) { 
      for ( int i=0, n=a.length; i < n; i++ ){
         switch ( i % 5 ) {
         case 0:  a[i] ^= (char)0x15; break;
         case 1:  a[i] ^= (char)0x28; break;
         case 2:  a[i] ^= (char)0x51; break;
         case 3:  a[i] ^= (char)0x33; break;
         default: a[i] ^= (char)0x5C;
         }
      }                           
      return (new String(a)).intern();
   }
}
