/*
 * Key listener for the labor editor's field table. Any key release first returns focus to the
 * table. Tab also scrolls to column 1 of the selected row, starts editing that cell and selects
 * the editor's content. After that, every key gives focus to the active editor. Editor types are
 * tried as JTextComponent, then CellEditorPanel, then ValueEntryPanel, and only the first match is
 * handled.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

  // On Tab, moves editing to the value column of the selected row and
  // gives focus to the cell editor.
  final class TabKeyNavigator extends KeyAdapter
  {
    final LaborEditor editor;
    
    TabKeyNavigator(LaborEditor originator) {
      editor = originator;
    }
    public void keyReleased(KeyEvent e) {
      // Always true, so each matching editor branch ends its block.
      final boolean aboveFalse = true;
      editor.fieldTable.requestFocus();
      int row = editor.fieldTable.getSelectedRow();
      tabKey:
      if (e.getKeyCode() == KeyEvent.VK_TAB) {
        // With includeSpacing set to true the rectangle covers the whole cell, which
        // scrollRectToVisible then brings into view.
        Rectangle rt = editor.fieldTable.getCellRect(row, 1, true);
        editor.fieldTable.scrollRectToVisible(rt);
        editor.fieldTable.setColumnSelectionInterval(1,1);
        editor.fieldTable.editCellAt(row, 1);
        if (editor.fieldTable.getEditorComponent() instanceof JTextComponent) {
          editor.fieldTable.getEditorComponent().requestFocus();
          ((JTextComponent)editor.fieldTable.getEditorComponent()).selectAll();
          if(aboveFalse)
            break tabKey;
        }
        if (editor.fieldTable.getEditorComponent() instanceof CellEditorPanel) {
          CellEditorPanel panel = (CellEditorPanel)editor.fieldTable.getEditorComponent();
          panel.requestFocus();
          panel.selectAll();
          panel.repaint();
          if(aboveFalse)
            break tabKey;
        }
        if(editor.fieldTable.getEditorComponent() instanceof ValueEntryPanel) {
          ValueEntryPanel panel = (ValueEntryPanel)editor.fieldTable.getEditorComponent();
          panel.requestFocus();
          panel.selectFieldText();
          panel.repaint();
        }
      }
      // Runs for every key, including after the Tab block. It only requests focus, so text typed
      // into the editor is not reselected and overwritten.
      if (editor.fieldTable.getEditorComponent() instanceof JTextComponent) {
        ((JTextComponent)editor.fieldTable.getEditorComponent()).requestFocus();
        if(aboveFalse)
          return;
      }
      if(editor.fieldTable.getEditorComponent() instanceof CellEditorPanel) {
        CellEditorPanel panel = (CellEditorPanel)editor.fieldTable.getEditorComponent();
        panel.requestFocus();
        panel.repaint();
        if(aboveFalse)
          return;
      }
      if (editor.fieldTable.getEditorComponent() instanceof ValueEntryPanel) {
        ValueEntryPanel panel = (ValueEntryPanel) editor.fieldTable.getEditorComponent();
        panel.requestFocus();
        panel.repaint();
      }
    }
  }
