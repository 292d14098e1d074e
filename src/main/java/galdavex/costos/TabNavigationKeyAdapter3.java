/*
 * Key listener for a SupplierDialog's table that keeps keyboard focus in the editor of column 1.
 * On a Tab release it scrolls the selected row's column-1 cell into view, selects that column,
 * starts editing it, then focuses the editor and selects its content. It handles a text component,
 * a CellEditorPanel and a ValueEntryPanel. On every key release it then focuses the active editor
 * of those types again.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class TabNavigationKeyAdapter3 extends KeyAdapter {
    final SupplierDialog owner;


    TabNavigationKeyAdapter3(SupplierDialog dialog) {
        super();
        owner = dialog;
    }


    @Override
    public void keyReleased(KeyEvent e) {
        // Read once. While it is 0, the first editor type that matches ends its block, so only one
        // type is handled per pass; any other value lets the later checks run as well.
        int flag = SupplierPanel.unusedFlag;
        owner.table.requestFocus();
        int row = owner.table.getSelectedRow();
        tabKey: {
            if(e.getKeyCode() == KeyEvent.VK_TAB) {
                // With includeSpacing true the rectangle covers the whole cell, gaps included, so
                // the scroll shows all of it.
                Rectangle viewRect = owner.table.getCellRect(row, 1, true);
                owner.table.scrollRectToVisible(viewRect);
                owner.table.setColumnSelectionInterval(1, 1);
                // editCellAt starts editing column 1 of the selected row; the editor component it
                // installs is the one the checks below inspect.
                owner.table.editCellAt(row, 1);
                if(owner.table.getEditorComponent() instanceof JTextComponent) {
                    owner.table.getEditorComponent().requestFocus();
                    ((JTextComponent)owner.table.getEditorComponent()).selectAll();
                    if(flag == 0)
                        break tabKey;
                }
                if(owner.table.getEditorComponent() instanceof CellEditorPanel) {
                    CellEditorPanel editor = (CellEditorPanel)owner.table.getEditorComponent();
                    editor.requestFocus();
                    editor.selectAll();
                    editor.repaint();
                    if(flag == 0)
                        break tabKey;
                }
                if(owner.table.getEditorComponent() instanceof ValueEntryPanel) {
                    ValueEntryPanel editor = (ValueEntryPanel)owner.table.getEditorComponent();
                    editor.requestFocus();
                    editor.selectFieldText();
                    editor.repaint();
                }
            }
        }
        // Runs after the Tab block and for every other key. The active editor, if it is one of the
        // three types, gets focus again without its text being selected, and the two panel types
        // are also repainted.
        if(owner.table.getEditorComponent() instanceof JTextComponent) {
            ((JTextComponent)owner.table.getEditorComponent()).requestFocus();
            if(flag == 0)
                return;
        }
        if(owner.table.getEditorComponent() instanceof CellEditorPanel) {
            CellEditorPanel editor = (CellEditorPanel)owner.table.getEditorComponent();
            editor.requestFocus();
            editor.repaint();
            if(flag == 0)
                return;
        }
        if(owner.table.getEditorComponent() instanceof ValueEntryPanel) {
            ValueEntryPanel editor = (ValueEntryPanel)owner.table.getEditorComponent();
            editor.requestFocus();
            editor.repaint();
        }
    }
}
