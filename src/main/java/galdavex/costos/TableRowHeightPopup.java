/*
 * Popup menu for the BoqSubcontractorPanel table that grows or shrinks the row height in 6-pixel
 * steps and toggles column auto-resize. The constructor builds the menu around a caller-supplied
 * submenu and sets the starting enabled states. actionPerformed applies the chosen change. For any
 * other action command it resyncs the checkbox and shows the popup above the panel's select
 * button. The enabled flags on the two height items hold the height near a range of 15 to 36
 * pixels.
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

class TableRowHeightPopup implements ActionListener
{
    private JPopupMenu popupMenu;
    private JMenuItem increaseItem;
    private JMenuItem decreaseItem;
    /**
     * Mirrors the table's auto-resize mode; it is resynced before each showing of the popup.
     */
    private JCheckBoxMenuItem autoResizeItem;
    final BoqSubcontractorPanel owner;
    // XOR-masked string table
    private static final String[] stringTable = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};
    
    /**
     * The menu argument is added first, so its items sit above the height entries and the
     * auto-resize checkbox.
     */
    public TableRowHeightPopup(final BoqSubcontractorPanel owner, final JMenu menu) {
        // Local copy of BoqSubcontractorPanel.guard. When it is nonzero, the checkbox starts
        // ticked even with auto-resize off.
        int guard = BoqSubcontractorPanel.guard;
        this.popupMenu = null;
        this.increaseItem = null;
        this.decreaseItem = null;
        this.autoResizeItem = null;
        this.owner = owner;
        this.popupMenu = new JPopupMenu();
        if (this.owner.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
            this.autoResizeItem = new JCheckBoxMenuItem(ResourceStrings2.translate(TableRowHeightPopup.stringTable[1]), false);
            if (guard != 0) {
                this.autoResizeItem = new JCheckBoxMenuItem(ResourceStrings2.translate(TableRowHeightPopup.stringTable[1]), true);
            }
        }
        else {
            this.autoResizeItem = new JCheckBoxMenuItem(ResourceStrings2.translate(TableRowHeightPopup.stringTable[1]), true);
        }
        this.autoResizeItem.addActionListener(this);
        this.increaseItem = new JMenuItem(ResourceStrings2.translate(TableRowHeightPopup.stringTable[2]));
        this.increaseItem.addActionListener(this);
        this.decreaseItem = new JMenuItem(ResourceStrings2.translate(TableRowHeightPopup.stringTable[0]));
        this.decreaseItem.addActionListener(this);
        this.popupMenu.add(menu);
        this.popupMenu.addSeparator();
        this.popupMenu.add(this.increaseItem);
        this.popupMenu.add(this.decreaseItem);
        this.popupMenu.addSeparator();
        this.popupMenu.add(this.autoResizeItem);
        // At most one item starts disabled: increase when the height is above 36, decrease when it
        // is below 15. At exactly 36 or exactly 15, both items stay enabled.
        if (this.owner.table.getRowHeight() > 36) {
            this.increaseItem.setEnabled(false);
        }
        else if (this.owner.table.getRowHeight() < 15) {
            this.decreaseItem.setEnabled(false);
        }
        // When LabeledPanel.inverted is set, the static guard goes up by one, which affects popups
        // built later and every actionPerformed call.
        if (LabeledPanel.inverted) {
            guard++;
            BoqSubcontractorPanel.guard = guard;
        }
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        // Read once per event. When it is nonzero, each handled command falls through to the later
        // checks and then to the resync and show instead of returning.
        boolean guarded = BoqSubcontractorPanel.guard != 0;
        // Ignores every command while the owner is editing, so the row height and resize mode stay
        // fixed during a cell edit.
        if (this.owner.editing) {
            return;
        }
        // Commands are matched against the translated item labels, so they only match items whose
        // labels were built with the same translation.
        if (e.getActionCommand().equals(ResourceStrings2.translate(TableRowHeightPopup.stringTable[1]))) {
            // Off switches to subsequent-columns resizing, and any other mode switches to off.
            // When the guard is set, the off step also runs after the switch, so the mode ends up
            // off.
            if (this.owner.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
                this.owner.table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
                if (!guarded) {
                    return;
                }
            }
            this.owner.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            if (!guarded) {
                return;
            }
        }
        if (e.getActionCommand().equals(ResourceStrings2.translate(TableRowHeightPopup.stringTable[2]))) {
            final int row = this.owner.table.getSelectedRow();
            final int column = this.owner.table.getSelectedColumn();
            // Adds 6 px; for example, 30 becomes 36, which then disables increase below. Decrease
            // is re-enabled because the height has just grown.
            this.owner.table.setRowHeight(this.owner.table.getRowHeight() + 6);
            this.decreaseItem.setEnabled(true);
            // Restores the column and row selection and scrolls the selected cell into view,
            // because the height change can move it.
            if (column != -1) {
                this.owner.table.setColumnSelectionInterval(column, column);
            }
            final Rectangle cellRect = this.owner.table.getCellRect(row, this.owner.table.getSelectedColumn(), true);
            this.owner.table.scrollRectToVisible(cellRect);
            if (row != -1) {
                this.owner.table.setRowSelectionInterval(row, row);
            }
            if (this.owner.table.getRowHeight() >= 36) {
                this.increaseItem.setEnabled(false);
            }
            if (!guarded) {
                return;
            }
        }
        if (e.getActionCommand().equals(ResourceStrings2.translate(TableRowHeightPopup.stringTable[0]))) {
            final int row = this.owner.table.getSelectedRow();
            final int column = this.owner.table.getSelectedColumn();
            // Subtracts 6 px; for example, 21 becomes 15, which then disables decrease below.
            // Increase is re-enabled because the height has just shrunk.
            this.owner.table.setRowHeight(this.owner.table.getRowHeight() - 6);
            this.owner.table.invalidate();
            this.owner.table.repaint();
            this.increaseItem.setEnabled(true);
            if (column != -1) {
                this.owner.table.setColumnSelectionInterval(column, column);
            }
            final Rectangle cellRect = this.owner.table.getCellRect(row, this.owner.table.getSelectedColumn(), true);
            this.owner.table.scrollRectToVisible(cellRect);
            if (row != -1) {
                this.owner.table.setRowSelectionInterval(row, row);
            }
            if (this.owner.table.getRowHeight() <= 15) {
                this.decreaseItem.setEnabled(false);
            }
            if (!guarded) {
                return;
            }
        }
        // Reached for any other command, or after a handled one when the guard is set. It syncs
        // the checkbox with the resize mode, forcing it ticked when guarded, before the popup is
        // shown.
        if (this.owner.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
            this.autoResizeItem.setState(false);
            if (guarded) {
                this.autoResizeItem.setState(true);
            }
        }
        else {
            this.autoResizeItem.setState(true);
        }
        // The event source is cast to Component, and the popup appears at the select button's x
        // and 98 px above its y, in the source's coordinates.
        this.popupMenu.show((Component)e.getSource(), this.owner.selectButton.getX(), this.owner.selectButton.getY() - 98);
    }
    
    /**
     * Inclusive bound: a height of exactly 36 still reports true, although the increase item is
     * disabled at 36 or more.
     */
    public boolean canGrowRows() {
        return this.owner.table.getRowHeight() <= 36;
    }
    
    /**
     * Also inclusive: a height of 15 reports true, although the decrease item is disabled at 15 or
     * less.
     */
    public boolean canShrinkRows() {
        return this.owner.table.getRowHeight() >= 15;
    }
    
    /**
     * Sets both item states directly with no bound check; later calls to actionPerformed may
     * change them again.
     */
    public void setRowButtonsEnabled(final boolean increaseEnabled, final boolean decreaseEnabled) {
        this.increaseItem.setEnabled(increaseEnabled);
        this.decreaseItem.setEnabled(decreaseEnabled);
    }
    
    private static char[] toChars(String s) {
        char chars[]=s.toCharArray(); if(chars.length== 1) chars[0]^=79; return chars;
    }
    
    private static String decode(char[] chars) {
        for(int i=0,l=chars.length;i<l;i++)
            chars[i]^=(char)(((i%5)==0)?101:((i%5)==1)?84:((i%5)==2)?74:((i%5)==3)?48:79);
        return new String(chars).intern();
    }
}
