/*
 * Key listener for the AssemblyTableDialog's table that, on a Tab release, starts editing column 1
 * of the selected row and moves focus into that editor. On every key release it refocuses the
 * table and then the current editor, whose kind decides how focus and text selection are applied.
 * The static AssemblyPanel.altFlow value decides whether handling stops at the first matching
 * editor kind, when 0, or goes on testing the others.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class TabKeyAdapter extends KeyAdapter
{

    final AssemblyTableDialog owner;

    TabKeyAdapter(AssemblyTableDialog assemblytabledialog)
    {
        super();
        owner = assemblytabledialog;
    }

    @Override
    public void keyReleased(KeyEvent keyevent)
    {
        int flag = AssemblyPanel.altFlow;
        owner.table.requestFocus();
        // JTable returns -1 here when no row is selected.
        int i = owner.table.getSelectedRow();
        // On Tab, start editing column 1 of the selected row
        tabHandling:
        {
            if(keyevent.getKeyCode() == KeyEvent.VK_TAB)
            {
                // Column 1 of the row is scrolled into view and selected before editing starts, so
                // the editor appears in a visible cell.
                Rectangle rectangle1 = owner.table.getCellRect(i, 1, true);
                owner.table.scrollRectToVisible(rectangle1);
                owner.table.setColumnSelectionInterval(1, 1);
                owner.table.editCellAt(i, 1);
                // getEditorComponent is null when no cell is being edited, and instanceof is then
                // false, so no branch runs.
                if(owner.table.getEditorComponent() instanceof JTextComponent)
                {
                    owner.table.getEditorComponent().requestFocus();
                    ((JTextComponent)owner.table.getEditorComponent()).selectAll();
                    // When altFlow is 0, the first matching editor kind ends the Tab handling;
                    // other values let the later checks run too.
                    if(flag == 0)
                        break tabHandling;
                }
                if(owner.table.getEditorComponent() instanceof CellEditorPanel)
                {
                    CellEditorPanel celleditorpanel = (CellEditorPanel)owner.table.getEditorComponent();
                    celleditorpanel.requestFocus();
                    celleditorpanel.selectAll();
                    celleditorpanel.repaint();
                    if(flag == 0)
                        break tabHandling;
                }
                if(owner.table.getEditorComponent() instanceof ValueEntryPanel)
                {
                    ValueEntryPanel fieldcelleditor = (ValueEntryPanel)owner.table.getEditorComponent();
                    fieldcelleditor.requestFocus();
                    fieldcelleditor.selectFieldText();
                    fieldcelleditor.repaint();
                }
            }
        }
        // Runs for every released key, Tab included, giving focus back to the active editor after
        // the table took it at the start.
        if(owner.table.getEditorComponent() instanceof JTextComponent)
        {
            ((JTextComponent)owner.table.getEditorComponent()).requestFocus();
            if(flag == 0)
                return;
        }
        if(owner.table.getEditorComponent() instanceof CellEditorPanel)
        {
            CellEditorPanel celleditorpanel1 = (CellEditorPanel)owner.table.getEditorComponent();
            celleditorpanel1.requestFocus();
            celleditorpanel1.repaint();
            if(flag == 0)
                return;
        }
        if(owner.table.getEditorComponent() instanceof ValueEntryPanel)
        {
            ValueEntryPanel fieldcelleditor1 = (ValueEntryPanel)owner.table.getEditorComponent();
            fieldcelleditor1.requestFocus();
            fieldcelleditor1.repaint();
        }
    }



}
