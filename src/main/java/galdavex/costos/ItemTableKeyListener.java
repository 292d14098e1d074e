/*
 * On each key release, refocuses the table. On Tab it also scrolls to column 1 of the selected row
 * and starts editing that cell. The editor then gets focus and its text selected in a way that
 * depends on its type: a text component, a CellEditorPanel or a ValueEntryPanel.
 * BoqItemPanel.bypassFlag is read once per event; when it is false, the first matching type ends
 * each type check.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class ItemTableKeyListener extends KeyAdapter
{
  final ItemAdder outer;

  ItemTableKeyListener(ItemAdder itemAdder)
  {
    this.outer = itemAdder;
  }

  @Override
  public void keyReleased(KeyEvent event)
  {
    boolean bypass = BoqItemPanel.bypassFlag;

    this.outer.table.requestFocus();
    int selectedRow = this.outer.table.getSelectedRow();

    // The labelled break leaves the Tab block after the first matching editor type unless bypass
    // is set.
    tabNavigation:
    if (event.getKeyCode() == KeyEvent.VK_TAB)
    {
      Rectangle cellRect = this.outer.table.getCellRect(selectedRow, 1, true);

      this.outer.table.scrollRectToVisible(cellRect);
      this.outer.table.setColumnSelectionInterval(1, 1);
      this.outer.table.editCellAt(selectedRow, 1);

      if ((this.outer.table.getEditorComponent() instanceof JTextComponent))
      {
        this.outer.table.getEditorComponent().requestFocus();
        ((JTextComponent)this.outer.table.getEditorComponent()).selectAll();
        if (!bypass) {
          break tabNavigation;
        }
      }
      if ((this.outer.table.getEditorComponent() instanceof CellEditorPanel))
      {
        CellEditorPanel editorPanel = (CellEditorPanel)this.outer.table.getEditorComponent();
        editorPanel.requestFocus();
        editorPanel.selectAll();
        editorPanel.repaint();
        if (!bypass) {
          break tabNavigation;
        }
      }
      if ((this.outer.table.getEditorComponent() instanceof ValueEntryPanel))
      {
        ValueEntryPanel fieldEditor = (ValueEntryPanel)this.outer.table.getEditorComponent();
        fieldEditor.requestFocus();
        fieldEditor.selectFieldText();
        fieldEditor.repaint();
      }
    }
    // Runs for every key, Tab included, and refocuses the editor again without selecting text.
    // When no cell is being edited the editor is null, so none of the checks match.
    if (this.outer.table.getEditorComponent() instanceof JTextComponent) {
      this.outer.table.getEditorComponent().requestFocus();
      if (!bypass) return;
    }
    if ((this.outer.table.getEditorComponent() instanceof CellEditorPanel))
    {
      CellEditorPanel editorPanel = (CellEditorPanel)this.outer.table.getEditorComponent();
      editorPanel.requestFocus();
      editorPanel.repaint();
      if (!bypass) return;
    }
    if ((this.outer.table.getEditorComponent() instanceof ValueEntryPanel))
    {
      ValueEntryPanel fieldEditor = (ValueEntryPanel)this.outer.table.getEditorComponent();
      fieldEditor.requestFocus();
      fieldEditor.repaint();
    }
  }
}
