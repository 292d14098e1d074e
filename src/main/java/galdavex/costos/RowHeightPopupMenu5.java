/*
 * Builds and drives a popup menu for an AssemblySubcontractorPanel table: the given submenu, items
 * that raise or lower the row height by 6 pixels, and a check box that toggles column auto-resize.
 * One actionPerformed serves all three items and tells them apart by comparing the action command
 * with the translated label; this works because a Swing menu item's action command defaults to its
 * text. Any other action command falls through to showing the popup above the panel's action
 * button. Row height is kept near 15 to 36 by enabling and disabling the two items.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

class RowHeightPopupMenu5 implements ActionListener {

    private JPopupMenu popupMenu;
    private JMenuItem increaseItem;
    private JMenuItem decreaseItem;
    final AssemblySubcontractorPanel panel;
    private static final String labels[] = {
        decryptString(splitChars("")), decryptString(splitChars("")), decryptString(splitChars(""))
    };

    public RowHeightPopupMenu5(AssemblySubcontractorPanel panel, JMenu menu)
    {
        boolean _flag = AssemblySubcontractorPanel.debugFlag;
        
        popupMenu = null;
        increaseItem = null;
        decreaseItem = null;
        
        this.panel = panel;
        
        popupMenu = new JPopupMenu();
        
        // The check box starts checked unless auto-resize is off.
        JCheckBoxMenuItem checkboxmenuitem = null;
        if(panel.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF)
        {
            checkboxmenuitem = new JCheckBoxMenuItem(ResourceStrings2.translate(labels[2]), false);
        } else
        {
            checkboxmenuitem = new JCheckBoxMenuItem(ResourceStrings2.translate(labels[2]), true);
        }
        checkboxmenuitem.addActionListener(this);
        
        increaseItem = new JMenuItem(ResourceStrings2.translate(labels[1]));
        increaseItem.addActionListener(this);

        decreaseItem = new JMenuItem(ResourceStrings2.translate(labels[0]));
        decreaseItem.addActionListener(this);

        popupMenu.add(menu);
        popupMenu.addSeparator();
        popupMenu.add(increaseItem);
        popupMenu.add(decreaseItem);
        popupMenu.addSeparator();
        popupMenu.add(checkboxmenuitem);
        enableItems:
        {
            // These limits are strict, so a height of exactly 36 or 15 leaves both items enabled
            // here, while actionPerformed disables them at 36 and 15.
            if(panel.table.getRowHeight() > 36)
            {
                increaseItem.setEnabled(false);
                if(!_flag)
                    break enableItems;
            }
            if(panel.table.getRowHeight() < 15)
                decreaseItem.setEnabled(false);
        }
        if(LabeledPanel.inverted) AssemblySubcontractorPanel.debugFlag = !_flag;
    }

    public void actionPerformed(ActionEvent e)
    {
        boolean _flag = AssemblySubcontractorPanel.debugFlag;
        // While the panel is busy, every action, including showing the popup, is ignored.
        if(panel.busy)
        	return; 
        if(e.getActionCommand().equals(ResourceStrings2.translate(labels[2])))
        {
            // Switches between AUTO_RESIZE_OFF and AUTO_RESIZE_SUBSEQUENT_COLUMNS, whichever is
            // not current.
            if(panel.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF)
            {
                panel.table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
                if(!_flag)
                	return;
            }
            panel.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            if(!_flag)
                return;
        }

        if(e.getActionCommand().equals(ResourceStrings2.translate(labels[1])) == true)
        {
            // The selected row and column are saved before the height change and reapplied
            // afterwards, so the same cell stays selected and scrolled into view.
            int i = panel.table.getSelectedRow();
            int j = panel.table.getSelectedColumn();
            panel.table.setRowHeight(panel.table.getRowHeight() + 6);
            decreaseItem.setEnabled(true);
            if(j != -1)
            {
                panel.table.setColumnSelectionInterval(j, j);
            }
            Rectangle rectangle = panel.table.getCellRect(i, panel.table.getSelectedColumn(), true);
            panel.table.scrollRectToVisible(rectangle);
            if(i != -1)
            {
                panel.table.setRowSelectionInterval(i, i);
            }
            // Example: 30 plus 6 gives 36, which disables further increases.
            if(panel.table.getRowHeight() >= 36)
            {
                increaseItem.setEnabled(false);
            }
            if(!_flag)
            	return;
        }

        if(e.getActionCommand().equals(ResourceStrings2.translate(labels[0])) == true)
        {
            int k = panel.table.getSelectedRow();
            int l = panel.table.getSelectedColumn();
            panel.table.setRowHeight(panel.table.getRowHeight() - 6);
            panel.table.invalidate();
            panel.table.repaint();
            increaseItem.setEnabled(true);
            if(l != -1)
            {
                panel.table.setColumnSelectionInterval(l, l);
            }
            Rectangle rectangle1 = panel.table.getCellRect(k, panel.table.getSelectedColumn(), true);
            panel.table.scrollRectToVisible(rectangle1);
            if(k != -1)
            {
                panel.table.setRowSelectionInterval(k, k);
            }
            // Example: 21 minus 6 gives 15, which disables further decreases.
            if(panel.table.getRowHeight() <= 15)
            {
                decreaseItem.setEnabled(false);
            }
            if(!_flag)
            	return;
        }
        // Shows the popup at the action button's x and 98 pixels above its y, relative to the
        // event source component.
        popupMenu.show((Component) e.getSource(), panel.actionButton.getX(), panel.actionButton.getY() - 98);
    }

    /**
     * Uses the same strict bound as the constructor, so it still reports true at exactly 36.
     */
    public boolean canIncreaseRowHeight()
    {
        if(panel.table.getRowHeight() > 36)
            return false;
        return true;
    }

    public boolean canDecreaseRowHeight()
    {
        if(panel.table.getRowHeight() < 15)
            return false;
        return true;
    }

    /**
     * Sets both items directly, with no height check.
     */
    public void setMenuItemsEnabled(boolean flag, boolean flag1)
    {
        increaseItem.setEnabled(flag);
        decreaseItem.setEnabled(flag1);
    }

       /**
        * Returns the string's characters, XORing a lone character with 0x4F.
        */
       private static char[] splitChars(String string) {
           char[] chars = string.toCharArray();

           if (chars.length == 1) {
               chars[0] = (char) (chars[0] ^ 0x4F);
           }
           return chars;
       }

       /**
        * XORs each character in place with one of five masks picked by position modulo 5, e.g.
        * position 6 uses 34, and returns the interned string.
        */
       private static String decryptString(char[] chars) {
           char maskChar;
           int len = chars.length;
           for (int i = 0; i < len; i++) { 
               switch (i % 5) {
               case 0:
                   maskChar = 29; break;
               case 1:
                   maskChar = 34; break;
               case 2:
                   maskChar = 99; break;
               case 3:
                   maskChar = 82; break;
               case 4:
               default:
                   maskChar = 79; break;
               }
               chars[i] = (char) (chars[i] ^ maskChar);
           }
           return new String(chars).intern();
       }
}
