/*
 * Handles the context menus and clicks of a GekCodeEditorPanel's table. The constructor builds a
 * single-row menu and a multi-row menu and binds their items to the owner's actions through
 * ButtonListenerBinder and ButtonActionBinder2. mousePressed stores the selected table in the
 * panel's editedTable. The mouseReleased that follows reads it to fill the summary item and to set
 * editedRows and editedField. A popup-trigger release shows the multi-row menu for a multi-row
 * selection in multi-select mode, or the single-row menu for a selected row on a panel that is not
 * dirty. A double-click opens detail.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class TablePopupHandler2 extends MouseAdapter {

    /**
     * Two separate menus are built because a Swing component has only one parent, so adding an
     * item to one menu would take it out of the other. Items that appear in both, such as edit,
     * print and delete, are therefore created twice.
     */
    protected JPopupMenu singleRowMenu = null;
    protected JPopupMenu multiRowMenu = null;
    /**
     * editItem and removeItem are kept as fields so that setItemsEnabled can switch them on or off
     * after construction.
     */
    protected JMenuItem editItem = null;
    protected JMenuItem removeItem = null;
    /**
     * summaryItem starts with empty text that mouseReleased fills in. summaryVisible records
     * whether the item is currently in multiRowMenu, and it starts true because the constructor
     * adds the item.
     */
    protected JMenuItem summaryItem = null;
    protected boolean summaryVisible = true;
    final GekCodeEditorPanel configEntry;
    /**
     * Labels go through ResourceStrings2.translate, while icon names go to AppUtil.loadIcon as
     * they stand. Several indexes, such as 12, 15 to 19 and 21, are used by both menus.
     */
    private static final String[] encodedStrings = {
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) )
    };

    public TablePopupHandler2(GekCodeEditorPanel ce) {
        super();
        configEntry = ce;
        String s;
        Icon icon;
        singleRowMenu = new JPopupMenu();
        multiRowMenu = new JPopupMenu();
        s = ResourceStrings2.translate( encodedStrings[ 26 ] );
        icon = AppUtil.loadIcon( encodedStrings[ 29 ] );
        JMenuItem cancelItem = new JMenuItem( s, icon );
        // The binder for ce.owner attaches each item's action; this handler adds no listeners of
        // its own to the items.
        ButtonListenerBinder.getInstance( ce.owner ).bindCancelAction( cancelItem );
        s = ResourceStrings2.translate( encodedStrings[ 14 ] );
        icon = AppUtil.loadIcon( encodedStrings[ 19 ] );
        JMenuItem acceptItem = new JMenuItem( s, icon );
        ButtonListenerBinder.getInstance( ce.owner ).bindAcceptAction( acceptItem );
        s = ResourceStrings2.translate( encodedStrings[ 17 ] );
        icon = AppUtil.loadIcon( encodedStrings[ 18 ] );
        JMenuItem deleteItem = new JMenuItem( s, icon );
        ButtonListenerBinder.getInstance( ce.owner ).bindDeleteAction( deleteItem );
        s = ResourceStrings2.translate( encodedStrings[ 24 ] );
        icon = AppUtil.loadIcon( encodedStrings[ 27 ] );
        JMenuItem newItem = new JMenuItem( s, icon );
        ButtonListenerBinder.getInstance( ce.owner ).bindNewAction( newItem );
        s = ResourceStrings2.translate( encodedStrings[ 25 ] );
        icon = AppUtil.loadIcon( encodedStrings[ 22 ] );
        JMenuItem editActionItem = new JMenuItem( s, icon );
        ButtonListenerBinder.getInstance( ce.owner ).bindEditAction( editActionItem );
        s = ResourceStrings2.translate( encodedStrings[ 15 ] );
        icon = AppUtil.loadIcon( encodedStrings[ 16 ] );
        JMenuItem printItem = new JMenuItem( s, icon );
        ButtonListenerBinder.getInstance( ce.owner ).bindPrintAction( printItem );
        s = ResourceStrings2.translate( encodedStrings[ 28 ] );
        icon = AppUtil.loadIcon( encodedStrings[ 13 ] );
        JMenuItem searchItem = new JMenuItem( s, icon );
        ButtonListenerBinder.getInstance( ce.owner ).bindSearchAction( searchItem );
        s = ResourceStrings2.translate( encodedStrings[ 21 ] );
        icon = AppUtil.loadIcon( encodedStrings[ 12 ] );
        editItem = new JMenuItem( s, icon );
        // editItem and removeItem are bound through ButtonActionBinder2, while the other items use
        // ButtonListenerBinder.
        ButtonActionBinder2.getInstance( ce.owner ).bindSecondary( editItem );
        s = ResourceStrings2.translate( encodedStrings[ 23 ] );
        icon = AppUtil.loadIcon( encodedStrings[ 20 ] );
        removeItem = new JMenuItem( s, icon );
        ButtonActionBinder2.getInstance( ce.owner ).bindTertiary( removeItem );
        singleRowMenu.add( cancelItem );
        singleRowMenu.add( acceptItem );
        singleRowMenu.add( printItem );
        singleRowMenu.add( searchItem );
        singleRowMenu.add( deleteItem );
        singleRowMenu.addSeparator();
        singleRowMenu.add( editItem );
        singleRowMenu.add( removeItem );
        singleRowMenu.addSeparator();
        singleRowMenu.add( newItem );
        singleRowMenu.add( editActionItem );
        // The multi-row copies use the same label and icon indexes as their single-row
        // counterparts, but they are new instances that are bound again, so each menu owns its own
        // items.
        s = ResourceStrings2.translate( encodedStrings[ 21 ] );
        icon = AppUtil.loadIcon( encodedStrings[ 12 ] );
        JMenuItem multiEditItem = new JMenuItem( s, icon );
        ButtonActionBinder2.getInstance( ce.owner ).bindSecondary( multiEditItem );
        s = ResourceStrings2.translate( encodedStrings[ 15 ] );
        icon = AppUtil.loadIcon( encodedStrings[ 16 ] );
        JMenuItem multiPrintItem = new JMenuItem( s, icon );
        ButtonListenerBinder.getInstance( ce.owner ).bindPrintAction( multiPrintItem );
        s = ResourceStrings2.translate( encodedStrings[ 17 ] );
        icon = AppUtil.loadIcon( encodedStrings[ 18 ] );
        JMenuItem multiDeleteItem = new JMenuItem( s, icon );
        ButtonListenerBinder.getInstance( ce.owner ).bindDeleteAction( multiDeleteItem );
        // The summary item gets its text only in mouseReleased. Because it is added last, removing
        // it and adding it back at the end keeps the other items in the same order.
        summaryItem = new JMenuItem( "", AppUtil.loadIcon( encodedStrings[ 19 ] ) );
        ButtonListenerBinder.getInstance( ce.owner ).bindCloseAction( summaryItem );
        multiRowMenu.add( multiEditItem );
        multiRowMenu.addSeparator();
        multiRowMenu.add( multiPrintItem );
        multiRowMenu.add( multiDeleteItem );
        multiRowMenu.addSeparator();
        multiRowMenu.add( summaryItem );
    }

    /**
     * flag switches the single-row edit item and flag1 the remove item; the multi-row edit copy is
     * not affected.
     */
    public void setItemsEnabled( boolean flag, boolean flag1 ) {
        editItem.setEnabled( flag );
        removeItem.setEnabled( flag1 );
    }

    @Override
    public void mouseReleased( MouseEvent e ) {
        // skipFlag is read once. When it is 0, the multi-row path skips the summary update after
        // clearing the edit target, and it returns after showing its menu instead of going on to
        // the single-row check.
        int skipFlag = ValueEntryPanel.skipFlag;
        int i = configEntry.table.getSelectedRow();
        int[] selectedRows = configEntry.table.getSelectedRows();
        // The multi-row path applies only when more than one row is selected and the panel allows
        // multi-select; otherwise control goes straight to the single-row check.
        if ( selectedRows.length > 1 && configEntry.multiSelect ) {
            // A release that is not a popup trigger ends the handler here, so such a release never
            // reaches the single-row menu.
            if ( !singleRowMenu.isPopupTrigger( e ) ) {
                return;
            }
            Point point = new Point( e.getX(), e.getY() );
            i = configEntry.table.rowAtPoint( point );
            int j = configEntry.table.columnAtPoint( point );
            String s = configEntry.table.getColumnModel().getColumn( j ).getHeaderValue().toString();
            summary:
            {
                // For any of the five listed column headers, the summary item is taken out of the
                // menu and editedTable, editedField and editedRows are all cleared, so no later
                // action keeps a stale edit target.
                if ( s.equals( ResourceStrings2.translate( encodedStrings[ 0 ] ) ) || s.equals( ResourceStrings2.translate( encodedStrings[ 4 ] ) ) || s.equals( ResourceStrings2.translate( encodedStrings[ 1 ] ) ) || s.equals( ResourceStrings2.translate( encodedStrings[ 3 ] ) ) || s.equals( ResourceStrings2.translate( encodedStrings[ 2 ] ) ) ) {
                    if ( summaryVisible ) {
                        multiRowMenu.remove( summaryItem );
                        summaryVisible = false;
                    }
                    configEntry.editedTable = null;
                    configEntry.editedField = null;
                    configEntry.editedRows = null;
                    if ( skipFlag == 0 ) {
                        break summary;
                    }
                }
                // editedTable comes from the preceding mousePressed, which sets it only when
                // exactly one row was selected at press time.
                if ( configEntry.editedTable != null ) {
                    if ( !summaryVisible ) {
                        multiRowMenu.add( summaryItem );
                        summaryVisible = true;
                    }
                    configEntry.editedRows = selectedRows;
                    // The view column j is mapped through getFieldColumnIndexes to an index into
                    // fieldNames, which gives the field whose value is summarised.
                    int[] columnIndexes = configEntry.getFieldColumnIndexes();
                    configEntry.editedField = GekCodeEditorPanel.fieldNames[columnIndexes[j]];
                    String s1 = configEntry.editedTable.scaledValueForField( configEntry.editedField ).toString();
                    // Values longer than 20 characters are cut: a 26-character value keeps its
                    // first 20 characters, followed by the suffix at index 5.
                    if ( s1.length() > 20 ) {
                        s1 = s1.substring( 0, 20 ) + encodedStrings[ 5 ];
                    }
                    // The label joins translated text, the selected row count, the column header
                    // and the value; for example, three selected rows put 3 between the first two
                    // translated parts.
                    s = ResourceStrings2.translate( encodedStrings[ 9 ] ) + " " + selectedRows.length + " "
                            + ResourceStrings2.translate( encodedStrings[ 11 ] ) + encodedStrings[ 6 ] + s + encodedStrings[ 8 ]
                            + ResourceStrings2.translate( encodedStrings[ 7 ] ) + encodedStrings[ 10 ] + s1;
                    summaryItem.setText( s );
                }
            }
            multiRowMenu.show( (Component) e.getSource(), e.getX(), e.getY() );
            if ( skipFlag == 0 ) {
                return;
            }
        }
        // The single-row menu needs a selected row, a panel that does not report dirty and a
        // popup-trigger release.
        if ( i != -1 && !configEntry.isDirty() && singleRowMenu.isPopupTrigger( e ) ) {
            Point point1 = new Point( e.getX(), e.getY() );
            int k = configEntry.table.rowAtPoint( point1 );
            int l = configEntry.table.columnAtPoint( point1 );
            // Selecting the row and column under the pointer makes the menu's actions apply to the
            // clicked cell and not to the earlier selection.
            configEntry.table.setColumnSelectionInterval( l, l );
            configEntry.table.setRowSelectionInterval( k, k );
            singleRowMenu.show( (Component) e.getSource(), e.getX(), e.getY() );
        }
    }

    @Override
    public void mousePressed( MouseEvent e ) {
        // Outside multi-select mode, a press changes nothing. With exactly one selected row, that
        // table is stored as the edit target for the next release; with no selection, the target
        // is cleared; with two or more rows, the target stored before is kept.
        if ( configEntry.multiSelect ) {
            int[] selectedRows = configEntry.table.getSelectedRows();
            if ( selectedRows.length == 1 ) {
                configEntry.editedTable = configEntry.getSelectedTable();
                if ( ValueEntryPanel.skipFlag == 0 ) {
                    return;
                }
            }
            if ( selectedRows.length == 0 ) {
                configEntry.editedTable = null;
            }
        }
    }

    @Override
    public void mouseClicked( MouseEvent e ) {
        // Clicks are ignored when no row is selected or the panel reports dirty; otherwise a
        // double-click asks the owner's binder to open the detail view.
        if ( configEntry.table.getSelectedRow() == -1 || configEntry.isDirty() ) {
            return;
        }
        if ( e.getClickCount() == 2 ) {
            ButtonListenerBinder.getInstance( configEntry.owner ).openDetailIfReady();
        }
    }

    // Obfuscator-generated methods for string decryption
    private static char[] encodeChars(final String s) {
        final char[] charArray;
        final char[] data = charArray = s.toCharArray();
        // A one-char string is XORed with a fixed char; any other length is returned unchanged.
        if (data.length == 1) {
            charArray[0] = (char)(charArray[0] ^ '\u0053');
        }
        return data;
    }

    private static String decodeChars(final char[] array) {
        // This helper uses the same five-key cycle with its own keys; for example, the char at
        // index 7 uses the third key, since 7 % 5 = 2.
        for (int i = 0; i < array.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 83;
                    break;
            }
            array[i] = (char) (array[i] ^ key);
        }
        return new String(array).intern();
    }
}
