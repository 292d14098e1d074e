/*
 * Key-release handler for the owner's table that gives focus back to the table. On Tab, it moves
 * to column 1 of the selected row, starts editing there and selects the editor's content, with
 * steps that depend on whether the editor is a text component, a CellEditorPanel or a
 * ValueEntryPanel. After any key, focus is handed to whichever of those editors is active, so
 * typing continues in the cell. When altFlow is nonzero, each type check falls through to the next
 * instead of stopping at the first match.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class TableKeyNavigator extends KeyAdapter
{
  final AssemblyEditorFrame owner;

  TableKeyNavigator(AssemblyEditorFrame parent)
  {
    this.owner = parent;
  }

  @Override
  public void keyReleased(KeyEvent evt)
  {
    int branch = AssemblyPanel.altFlow;

    this.owner.table.requestFocus();

    int currRow = this.owner.table.getSelectedRow();

    tabHandling: {
      if (evt.getKeyCode() == KeyEvent.VK_TAB)
      {
        // The value cell of the current row is scrolled into view before editing starts on it.
        Rectangle rect = this.owner.table.getCellRect(currRow, 1, true);
        this.owner.table.scrollRectToVisible(rect);

        // Forces the column selection to the value column so the edited cell is also the selected
        // one.
        this.owner.table.setColumnSelectionInterval(1, 1);
        this.owner.table.editCellAt(currRow, 1);

        if ((this.owner.table.getEditorComponent() instanceof JTextComponent))
        {
          this.owner.table.getEditorComponent().requestFocus();
          ((JTextComponent)this.owner.table.getEditorComponent()).selectAll();
          if (branch == 0) break tabHandling;
        }

        if ((this.owner.table.getEditorComponent() instanceof CellEditorPanel))
        {
          CellEditorPanel panel = (CellEditorPanel)this.owner.table.getEditorComponent();
          panel.requestFocus();
          panel.selectAll();
          panel.repaint();
          if (branch == 0) break tabHandling;
        }

        if ((this.owner.table.getEditorComponent() instanceof ValueEntryPanel))
        {
          ValueEntryPanel valuePanel = (ValueEntryPanel)this.owner.table.getEditorComponent();
          valuePanel.requestFocus();
          valuePanel.selectFieldText();
          valuePanel.repaint();
        }
      }
    }

    // Runs after every key release, not only Tab, so an active editor keeps focus.
    if ((this.owner.table.getEditorComponent() instanceof JTextComponent)) {
      ((JTextComponent)this.owner.table.getEditorComponent()).requestFocus();
      if (branch == 0) return;
    }

    if ((this.owner.table.getEditorComponent() instanceof CellEditorPanel)) {
      CellEditorPanel panel = (CellEditorPanel)this.owner.table.getEditorComponent();
      panel.requestFocus();
      panel.repaint();
      if (branch == 0) return;
    }

    if ((this.owner.table.getEditorComponent() instanceof ValueEntryPanel)) {
      ValueEntryPanel valuePanel = (ValueEntryPanel)this.owner.table.getEditorComponent();
      valuePanel.requestFocus();
      valuePanel.repaint();
    }
  }
}
