/*
 * Mouse handling for the supplier table of a SupplierPanel, with two popup menus built once in the
 * constructor: a full menu for a single cell and a smaller edit menu for multi-row selections.
 * Item actions come from ButtonActionBinder and ButtonActionBinder2 for the panel's owner. A press
 * in multi-select mode snapshots one selected supplier into clipboardSupplier, and a later popup
 * release over several rows turns it into clipboardRows, clipboardField and the clear item's
 * label.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class ContextMenuListener
  extends MouseAdapter
{
  protected JPopupMenu popupMenu = null;
  protected JPopupMenu editPopupMenu = null;
  /**
   * Kept as fields so setItemsEnabled can switch copy and paste in the single-cell menu.
   */
  protected JMenuItem copyItem = null;
  protected JMenuItem pasteItem = null;
  /**
   * Its text is rebuilt in mouseReleased from the clipboard value before the edit menu shows.
   */
  protected JMenuItem clearItem = null;
  /**
   * Tracks whether clearItem is currently inside editPopupMenu; true at start because the
   * constructor adds it, and kept in step so it is never added or removed twice.
   */
  protected boolean editItemAdded = true;
  
  public ContextMenuListener(SupplierPanel supplierpanel)
  {
    this.panel = supplierpanel;
    this.popupMenu = new JPopupMenu();
    this.editPopupMenu = new JPopupMenu();
    // Each label passes through ResourceStrings2.translate and each icon through AppUtil.loadIcon;
    // the binder call that follows decides what the item does.
    JMenuItem menuEditSupplier = new JMenuItem(ResourceStrings2.translate(strings[10]), AppUtil.loadIcon(strings[2]));
    ButtonActionBinder.getInstance(supplierpanel.owner).bindFirstAction(menuEditSupplier);
    JMenuItem menuNew = new JMenuItem(ResourceStrings2.translate(strings[1]), AppUtil.loadIcon(strings[7]));
    ButtonActionBinder.getInstance(supplierpanel.owner).bindSecondAction(menuNew);
    JMenuItem menuDel = new JMenuItem(ResourceStrings2.translate(strings[3]), AppUtil.loadIcon(strings[17]));
    ButtonActionBinder.getInstance(supplierpanel.owner).bindThirdAction(menuDel);
    JMenuItem menuSelectAll = new JMenuItem(ResourceStrings2.translate(strings[18]), AppUtil.loadIcon(strings[12]));
    ButtonActionBinder.getInstance(supplierpanel.owner).bindFourthAction(menuSelectAll);
    JMenuItem menuUnselectAll = new JMenuItem(ResourceStrings2.translate(strings[9]), AppUtil.loadIcon(strings[16]));
    ButtonActionBinder.getInstance(supplierpanel.owner).bindFifthAction(menuUnselectAll);
    JMenuItem menuRefresh = new JMenuItem(ResourceStrings2.translate(strings[0]), AppUtil.loadIcon(strings[14]));
    ButtonActionBinder.getInstance(supplierpanel.owner).bindSixthAction(menuRefresh);
    JMenuItem menuProject = new JMenuItem(ResourceStrings2.translate(strings[15]), AppUtil.loadIcon(strings[19]));
    ButtonActionBinder.getInstance(supplierpanel.owner).bindSeventhAction(menuProject);
    this.copyItem = new JMenuItem(ResourceStrings2.translate(strings[6]), AppUtil.loadIcon(strings[5]));
    ButtonActionBinder2.getInstance(supplierpanel.owner).bindSecondary(this.copyItem);
    this.pasteItem = new JMenuItem(ResourceStrings2.translate(strings[11]), AppUtil.loadIcon(strings[13]));
    ButtonActionBinder2.getInstance(supplierpanel.owner).bindTertiary(this.pasteItem);
    this.popupMenu.add(menuEditSupplier);
    this.popupMenu.add(menuNew);
    this.popupMenu.add(menuRefresh);
    this.popupMenu.add(menuProject);
    this.popupMenu.add(menuDel);
    this.popupMenu.addSeparator();
    this.popupMenu.add(this.copyItem);
    this.popupMenu.add(this.pasteItem);
    this.popupMenu.addSeparator();
    this.popupMenu.add(menuSelectAll);
    this.popupMenu.add(menuUnselectAll);
    // The edit menu gets its own copy, refresh and delete items bound to the same actions, because
    // a Swing component can sit in only one container at a time.
    JMenuItem copyItem2 = new JMenuItem(ResourceStrings2.translate(strings[6]), AppUtil.loadIcon(strings[5]));
    ButtonActionBinder2.getInstance(supplierpanel.owner).bindSecondary(copyItem2);
    JMenuItem refreshItem2 = new JMenuItem(ResourceStrings2.translate(strings[8]), AppUtil.loadIcon(strings[14]));
    ButtonActionBinder.getInstance(supplierpanel.owner).bindSixthAction(refreshItem2);
    JMenuItem deleteItem2 = new JMenuItem(ResourceStrings2.translate(strings[4]), AppUtil.loadIcon(strings[17]));
    ButtonActionBinder.getInstance(supplierpanel.owner).bindThirdAction(deleteItem2);
    // Starts with an empty label, filled in by mouseReleased when a clipboard supplier exists.
    this.clearItem = new JMenuItem("", AppUtil.loadIcon(strings[7]));
    ButtonActionBinder.getInstance(supplierpanel.owner).bindEleventhAction(this.clearItem);
    this.editPopupMenu.add(copyItem2);
    this.editPopupMenu.addSeparator();
    this.editPopupMenu.add(refreshItem2);
    this.editPopupMenu.add(deleteItem2);
    this.editPopupMenu.addSeparator();
    this.editPopupMenu.add(this.clearItem);
  }
  
  /**
   * Only the single-cell menu's items change; the edit menu's copy item keeps its state.
   */
  public void setItemsEnabled(boolean copyEnabled, boolean pasteEnabled)
  {
    this.copyItem.setEnabled(copyEnabled);
    this.pasteItem.setEnabled(pasteEnabled);
  }
  
  public void mouseReleased(MouseEvent e)
  {
    int flag = SupplierPanel.unusedFlag;
    int[] selectedRows = null;
    int selectedRow = this.panel.table.getSelectedRow();
    selectedRows = this.panel.table.getSelectedRows();
    Point p;
    Object colObj;
    // Multi-row branch: taken only when more than one row is selected and the panel allows
    // multi-selection, and it acts only on popup-trigger releases.
    if ((selectedRows.length > 1) && (this.panel.multiSelect))
    {
      if (!this.popupMenu.isPopupTrigger(e)) {
        return;
      }
      p = new Point(e.getX(), e.getY());
      int row = this.panel.table.rowAtPoint(p);
      selectedRow = row;
      int col = this.panel.table.columnAtPoint(p);
      colObj = this.panel.table.getColumnModel().getColumn(col).getHeaderValue();
      String headerValue = colObj.toString();
      // Over either of these two columns the clear item is taken out and all three clipboard
      // fields are reset, so no earlier target survives.
      if ((headerValue.equals(ResourceStrings2.translate(strings[25]))) || (headerValue.equals(ResourceStrings2.translate(strings[24]))))
      {
        if (this.editItemAdded)
        {
          this.editPopupMenu.remove(this.clearItem);
          this.editItemAdded = false;
        }
        this.panel.clipboardSupplier = null;
        this.panel.clipboardField = null;
        this.panel.clipboardRows = null;
      }
      else if (this.panel.clipboardSupplier != null)
      {
        if (!this.editItemAdded)
        {
          this.editPopupMenu.add(this.clearItem);
          this.editItemAdded = true;
        }
        // Records the selected rows and converts the view column to a field through
        // getColumnFieldIndexes, so reordered columns still map to the right field.
        this.panel.clipboardRows = selectedRows;
        int[] fieldIndexes = this.panel.getColumnFieldIndexes();
        col = fieldIndexes[col];
        this.panel.clipboardField = SupplierPanel.columnFields[col];
        String data = this.panel.clipboardSupplier.scaledValueForField(this.panel.clipboardField).toString();
        // Long values are cut for the label: a 25-character value keeps its first 20 characters
        // followed by the suffix constant.
        if (data.length() > 20) {
          data = data.substring(0, 20) + strings[27];
        }
        String s = ResourceStrings2.translate(strings[28]) + " " + selectedRows.length + " " + ResourceStrings2.translate(strings[23]) + strings[22] + headerValue + strings[20] + ResourceStrings2.translate(strings[21]) + strings[26] + data;
        this.clearItem.setText(s);
      }
      this.editPopupMenu.show((Component)e.getSource(), e.getX(), e.getY());
      if (flag == 0) {
        return;
      }
    }
    // Single-cell path: needs a selected row, an editable panel and a popup trigger.
    if ((selectedRow == -1) || (this.panel.readOnly) || (!this.popupMenu.isPopupTrigger(e))) {
      return;
    }
    p = new Point(e.getX(), e.getY());
    int row = this.panel.table.rowAtPoint(p);
    int col = this.panel.table.columnAtPoint(p);
    // Moves the selection to the cell under the pointer so the menu's actions apply to that cell
    // rather than to the earlier selection.
    this.panel.table.setColumnSelectionInterval(col, col);
    this.panel.table.setRowSelectionInterval(row, row);
    this.popupMenu.show((Component)e.getSource(), e.getX(), e.getY());
  }
  
  /**
   * A double click on an editable panel with a selected row starts supplier editing through the
   * owner's binder.
   */
  public void mouseClicked(MouseEvent e)
  {
    int selectedRow = this.panel.table.getSelectedRow();
    if ((selectedRow != -1) && (!this.panel.readOnly) && (e.getClickCount() == 2)) {
      ButtonActionBinder.getInstance(this.panel.owner).editSupplier();
    }
  }
  
  /**
   * Runs before mouseReleased: in multi-select mode one selected row is copied into
   * clipboardSupplier, no selection clears it, and two or more rows leave the earlier copy in
   * place for the release handler.
   */
  public void mousePressed(MouseEvent e)
  {
    if (this.panel.multiSelect)
    {
      int[] selectedRows = this.panel.table.getSelectedRows();
      if (selectedRows.length == 1)
      {
        this.panel.clipboardSupplier = this.panel.copySelectedSupplier();
        if (SupplierPanel.unusedFlag == 0) {
          return;
        }
      }
      if (selectedRows.length == 0)
      {
        this.panel.clipboardSupplier = null;
        return;
      }
    }
  }
  
  /**
   * Label, icon and text constants indexed by the menu code; each entry goes through toChars and
   * then decode once, when the class is initialised.
   */
  private static final String[] strings = { decode(toChars("")),
    decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")), decode(toChars("")) };
  
  // Prepares an encoded constant for decode().
  private static char[] toChars(String str)
  {
    char[] cs = str.toCharArray();
    // Only a one-character constant gets this extra XOR, so it passes through two keys in all;
    // longer arrays return unchanged.
    if (cs.length == 1)
    {
      cs[0] = ((char)(cs[0] ^ 0x1B));
    }
    return cs;
  }
  
  // Decodes an obfuscated string constant with a repeating five-value XOR key.
  private static String decode(char[] cs)
  {
    for (int i = 0; i < cs.length; i++)
    {
      int key;
      // Character i uses the key at position i % 5, so the five values repeat along the string.
      switch (i % 5)
      {
      case 0:
        key = 72;
        break;
      case 1:
        key = 46;
        break;
      case 2:
        key = 6;
        break;
      case 3:
        key = 102;
        break;
      default:
        key = 27;
        break;
      }
      cs[i] = ((char)(cs[i] ^ key));
    }
    return new String(cs).intern();
  }
  
  /**
   * Panel whose table, flags and clipboard fields the handlers read and write.
   */
  final SupplierPanel panel;
}
