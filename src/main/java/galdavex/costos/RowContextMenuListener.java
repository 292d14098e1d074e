/*
 * Gives the AssemblyCollection table a three-item popup menu and opens the selected assembly for
 * editing on a double-click. Each menu item's action is attached through the ButtonListenerBinder3
 * instance for the panel's context rather than through a local listener. Both mouse handlers act
 * only when a row is already selected and the owner is not locked.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class RowContextMenuListener extends MouseAdapter {

  final AssemblyCollection owner;

  private JPopupMenu popupMenu = null;

  public RowContextMenuListener(AssemblyCollection panel) {
    this.owner = panel;
    popupMenu = new JPopupMenu();
    JMenuItem deleteItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[3]),
        AppUtil.loadIcon(encodedStrings[4]));
    // Each item gets a different binder handler; the binder is looked up by the panel's context
    // each time.
    ButtonListenerBinder3.getInstance(panel.context).bindActionHandler24(deleteItem);
    JMenuItem copyItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[2]),
        AppUtil.loadIcon(encodedStrings[0]));
    ButtonListenerBinder3.getInstance(panel.context).bindActionHandler26(copyItem);
    JMenuItem propertyItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[5]),
        AppUtil.loadIcon(encodedStrings[1]));
    ButtonListenerBinder3.getInstance(panel.context).bindActionHandler25(propertyItem);
    popupMenu.add(deleteItem);
    popupMenu.add(copyItem);
    popupMenu.add(propertyItem);

  }

  @Override
  public void mouseReleased(MouseEvent event) {
    // Needs an existing selection, so with no row selected a right-click shows no menu.
    if (this.owner.table.getSelectedRow() != -1 && !this.owner.locked
        && popupMenu.isPopupTrigger(event)) {
      Point p = new Point(event.getX(), event.getY());
      int row = this.owner.table.rowAtPoint(p);
      int col = this.owner.table.columnAtPoint(p);
      // Moves the selection to the cell under the pointer, which may differ from the row that
      // passed the selection check.
      this.owner.table.setColumnSelectionInterval(col, col);
      this.owner.table.setRowSelectionInterval(row, row);
      popupMenu.show((Component) event.getSource(), event.getX(), event.getY());

    }
  }

  @Override
  public void mouseClicked(MouseEvent event) {
    // Only a click count of exactly 2 triggers editing; the single clicks before it and any third
    // click do nothing here.
    if (this.owner.table.getSelectedRow() != -1 && !this.owner.locked && event.getClickCount() == 2) {
      ButtonListenerBinder3.getInstance(this.owner.context).editAssembly();

    }

  }

  /** Table encrypted strings */
  private static final String[] encodedStrings = {xorDecode(xorToChars("")),
      xorDecode(xorToChars("")),
      xorDecode(xorToChars("")),
      xorDecode(xorToChars("")),
      xorDecode(xorToChars("")),
      xorDecode(xorToChars(""))};

  /**
   * A one-character input is first XORed with the same value used at key position 4.
   */
  private static char[] xorToChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length == 1)
      cs[0] ^= 0x5b;
    return cs;
  }

  /**
   * XORs each char in place with a key repeating every five positions and interns the result.
   */
  private static String xorDecode(char[] cs) {
    char[] deCs = cs;
    int length = deCs.length;
    for (int i = 0; i < length; i++) {
      int xorCode = 0;
      switch (i % 5) {
        case 0:
          xorCode = 0x72;
          break;
        case 1:
          xorCode = 0x71;
          break;
        case 2:
          xorCode = 0x21;
          break;
        case 3:
          xorCode = 0x5e;
          break;
        default:
          xorCode = 0x5b;
      }
      deCs[i] ^= xorCode;
    }
    return new String(deCs).intern();
  }

}
