/*
 * Builds two popup menus for a CostTablePanel table and shows one of them on a popup-trigger mouse
 * release. The assembly popup is used while the owner is not dirty and the table is not editing;
 * the list popup is used while the owner is dirty. Items with action commands send their events to
 * the ActionListener given to the constructor, while the add and clipboard items get their actions
 * from ButtonActionBinder2 for the owner's frame. Before the assembly popup opens, the clipboard
 * item is enabled from the clipboard's data flavors and the clicked cell is selected.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import galdavex.common.DataFlavors;

class ExpenseContextMenuListener extends MouseAdapter {

  final CostTablePanel owner;

  /**
   * Shown while the owner is not dirty; built with seven items split into three groups by
   * separators.
   */
  private JPopupMenu assemblyPopup = null;

  /**
   * Shown while the owner is dirty; holds an add item and a remove item.
   */
  private JPopupMenu assemblyListPopup = null;

  private JMenuItem openAssemblyItem = null;

  private JMenuItem deleteItem = null;

  private JMenuItem copyItem = null;

  private JMenuItem cutItem = null;

  private JMenuItem pasteItem = null;

  protected JMenuItem addDirectItem = null;

  protected JMenuItem copyToClipBoardItem = null;

  protected JMenuItem addFromListItem = null;

  private JMenuItem removeFromListItem = null;

  public ExpenseContextMenuListener(CostTablePanel panel, ActionListener listener) {
    super();
    this.owner = panel;
    assemblyPopup = new JPopupMenu();
    assemblyListPopup = new JPopupMenu();

    openAssemblyItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[10]),
        AppUtil.loadIcon(encodedStrings[11]));
    // The action command is set to the same translated text as the label.
    openAssemblyItem.setActionCommand(ResourceStrings2.translate(encodedStrings[10]));
    openAssemblyItem.addActionListener(listener);
    assemblyPopup.add(openAssemblyItem);

    cutItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[6]), AppUtil.loadIcon(encodedStrings[8]));
    cutItem.setActionCommand(ResourceStrings2.translate(encodedStrings[6]));
    cutItem.addActionListener(listener);
    assemblyPopup.add(cutItem);

    pasteItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[14]), AppUtil.loadIcon(encodedStrings[7]));
    pasteItem.setActionCommand(ResourceStrings2.translate(encodedStrings[14]));
    pasteItem.addActionListener(listener);
    assemblyPopup.add(pasteItem);

    assemblyPopup.addSeparator();
    addDirectItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[12]), AppUtil.loadIcon(encodedStrings[9]));
    // This item is wired through bindSecondary rather than the shared listener, so no action
    // command is set on it here.
    ButtonActionBinder2.getInstance(panel.frame).bindSecondary(addDirectItem);
    assemblyPopup.add(addDirectItem);

    copyToClipBoardItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[5]),
        AppUtil.loadIcon(encodedStrings[0]));
    // The clipboard item is bound through bindTertiary; mouseReleased enables or disables it
    // before each showing.
    ButtonActionBinder2.getInstance(panel.frame).bindTertiary(copyToClipBoardItem);
    assemblyPopup.add(copyToClipBoardItem);

    assemblyPopup.addSeparator();

    copyItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[2]), AppUtil.loadIcon(encodedStrings[4]));
    copyItem.setActionCommand(ResourceStrings2.translate(encodedStrings[2]));
    copyItem.addActionListener(listener);
    assemblyPopup.add(copyItem);

    deleteItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[3]), AppUtil.loadIcon(encodedStrings[13]));
    deleteItem.setActionCommand(ResourceStrings2.translate(encodedStrings[3]));
    deleteItem.addActionListener(listener);
    assemblyPopup.add(deleteItem);

    // Same label and icon as addDirectItem, bound the same way, but placed on the list popup.
    addFromListItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[12]), AppUtil.loadIcon(encodedStrings[9]));
    ButtonActionBinder2.getInstance(panel.frame).bindSecondary(addFromListItem);
    assemblyListPopup.add(addFromListItem);

    assemblyListPopup.addSeparator();
    removeFromListItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[1]),
        AppUtil.loadIcon(encodedStrings[7]));
    removeFromListItem.setActionCommand(ResourceStrings2.translate(encodedStrings[1]));
    removeFromListItem.addActionListener(listener);
    assemblyListPopup.add(removeFromListItem);
    if (CostsTabPanel.guard != 0) {
      LabeledPanel.inverted = !LabeledPanel.inverted;
    }
  }

  /**
   * Does nothing; popup triggers are checked only on release.
   */
  @Override
  public void mousePressed(MouseEvent event) {
  }

  @Override
  public void mouseReleased(MouseEvent event) {
    int guard = CostsTabPanel.guard;
    // Right-clicking while a cell is being edited shows no assembly popup.
    if (!this.owner.dirty && !this.owner.table.isEditing() && assemblyPopup.isPopupTrigger(event)) {
      // enable the clipboard item only when the clipboard holds expense data
      flavorCheck: {
        // With the guard zero, an available expense flavor leaves the item enabled and skips the
        // list-flavor check.
        if (ClipboardHelper.getInstance(this.owner.frame).isFlavorAvailable(DataFlavors.expenseDataFlavor)) {
          this.copyToClipBoardItem.setEnabled(true);
          if (guard == 0) {
            break flavorCheck;
          }
        }
        // When the expense-list flavor is present the item is enabled; when neither flavor is
        // present it is disabled.
        if (ClipboardHelper.getInstance(this.owner.frame)
            .isFlavorAvailable(DataFlavors.expenseListDataFlavor)) {
          this.copyToClipBoardItem.setEnabled(true);
          if (guard != 0) {
            this.copyToClipBoardItem.setEnabled(false);
          }
        } else {
          this.copyToClipBoardItem.setEnabled(false);
        }
      }
      Point point = new Point(event.getX(), event.getY());
      // Selects the cell under the pointer before showing the menu, so the selection matches the
      // clicked row and column.
      int row = this.owner.table.rowAtPoint(point);
      int col = this.owner.table.columnAtPoint(point);
      this.owner.table.setColumnSelectionInterval(col, col);
      this.owner.table.setRowSelectionInterval(row, row);
      assemblyPopup.show((Component) event.getSource(), event.getX(), event.getY());
      // With the guard zero the method ends here, so the list popup is not considered after the
      // assembly popup opens.
      if (guard == 0) {
        return;
      }
    }
    // While dirty, the list popup opens at the click point without changing the table selection.
    if (this.owner.dirty) {
      if (assemblyListPopup.isPopupTrigger(event)) {
        Point point = new Point(event.getX(), event.getY());
        assemblyListPopup.show((Component) event.getSource(), event.getX(), event.getY());

      }
    }
  }

  /** Table encrypted strings */
  private static final String[] encodedStrings = {xorDecode(xorToChars("")),
      xorDecode(xorToChars("")),
      xorDecode(xorToChars("")),
      xorDecode(xorToChars("")),
      xorDecode(xorToChars("")),
      xorDecode(xorToChars("")),
      xorDecode(xorToChars("")),
      xorDecode(xorToChars("")),
      xorDecode(xorToChars("")),
      xorDecode(xorToChars("")),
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
      cs[0] ^= 0x11;
    return cs;
  }

  /**
   * XORs each char in place with a key chosen by position modulo 5, then interns the resulting
   * string.
   */
  private static String xorDecode(char[] cs) {
    char[] deCs = cs;
    int length = deCs.length;
    for (int i = 0; i < length; i++) {
      int xorCode = 0;
      switch (i % 5) {
        case 0:
          xorCode = 0x33;
          break;
        case 1:
          xorCode = 0x41;
          break;
        case 2:
          xorCode = 0x75;
          break;
        case 3:
          xorCode = 0x5d;
          break;
        default:
          xorCode = 0x11;
      }
      deCs[i] ^= xorCode;
    }
    return new String(deCs).intern();
  }

}
