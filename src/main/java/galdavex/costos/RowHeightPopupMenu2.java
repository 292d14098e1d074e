/*
 * Listens to its own three menu items and to the tool bar control that opens the menu; an event
 * from any other source shows the popup near the settings button. The auto-width item switches the
 * table between no auto-resize and resizing subsequent columns. The two height items change the
 * row height in steps of 6 pixels and keep the selected cell selected and visible.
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

/**
 * Tool bar menu of the group code table: the column menu, row height and automatic column width.
 */
public class RowHeightPopupMenu2 implements ActionListener
{
    protected JPopupMenu popupMenu = new JPopupMenu();
    protected JMenuItem increaseItem = new JMenuItem();
    protected JMenuItem decreaseItem = new JMenuItem();
    protected JCheckBoxMenuItem autoWidthItem;
    final GroupCodePanel owner;

    public RowHeightPopupMenu2(final GroupCodePanel owner, final JMenu menu) {
        this.owner = owner;
        // The check box starts checked when the table's resize mode is anything other than off.
        this.autoWidthItem = new JCheckBoxMenuItem("", owner.table.getAutoResizeMode() != JTable.AUTO_RESIZE_OFF);
        this.autoWidthItem.addActionListener(this);
        this.increaseItem.addActionListener(this);
        this.decreaseItem.addActionListener(this);
        this.popupMenu.add(menu);
        this.popupMenu.addSeparator();
        this.popupMenu.add(this.increaseItem);
        this.popupMenu.add(this.decreaseItem);
        this.popupMenu.addSeparator();
        this.popupMenu.add(this.autoWidthItem);
        this.increaseItem.setEnabled(owner.table.getRowHeight() <= 36);
        this.decreaseItem.setEnabled(owner.table.getRowHeight() >= 15);
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        // While the owner reports busy, every event is ignored, including the one that opens the
        // menu.
        if (this.owner.isBusy()) {
            return;
        }
        if (actionEvent.getSource() == this.autoWidthItem) {
            this.owner.table.setAutoResizeMode(this.owner.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF ? JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS : JTable.AUTO_RESIZE_OFF);
            return;
        }
        if (actionEvent.getSource() == this.increaseItem || actionEvent.getSource() == this.decreaseItem) {
            final boolean increase = actionEvent.getSource() == this.increaseItem;
            final int selectedRow = this.owner.table.getSelectedRow();
            final int selectedColumn = this.owner.table.getSelectedColumn();
            // Each step is 6 pixels, so a height of 30 becomes 36 or 24.
            this.owner.table.setRowHeight(this.owner.table.getRowHeight() + (increase ? 6 : -6));
            this.owner.table.invalidate();
            this.owner.table.repaint();
            if (selectedColumn != -1) {
                this.owner.table.setColumnSelectionInterval(selectedColumn, selectedColumn);
            }
            final Rectangle cellRect = this.owner.table.getCellRect(selectedRow, this.owner.table.getSelectedColumn(), true);
            this.owner.table.scrollRectToVisible(cellRect);
            if (selectedRow != -1) {
                this.owner.table.setRowSelectionInterval(selectedRow, selectedRow);
            }
            // After a step, increase stays enabled below 36 and decrease above 15; from 30 one
            // increase reaches 36 and disables increase.
            setItemsEnabled(this.owner.table.getRowHeight() < 36, this.owner.table.getRowHeight() > 15);
            return;
        }
        this.popupMenu.show((Component)actionEvent.getSource(), this.owner.settingsButton.getX(), this.owner.settingsButton.getY() - 98);
    }

    /**
     * Uses the same condition the constructor applies to the increase item.
     */
    public boolean canIncreaseRowHeight() {
        return this.owner.table.getRowHeight() <= 36;
    }

    public boolean canDecreaseRowHeight() {
        return this.owner.table.getRowHeight() >= 15;
    }

    /**
     * The first flag enables the increase item and the second enables the decrease item.
     */
    public void setItemsEnabled(final boolean enabled, final boolean enabled2) {
        this.increaseItem.setEnabled(enabled);
        this.decreaseItem.setEnabled(enabled2);
    }
}
