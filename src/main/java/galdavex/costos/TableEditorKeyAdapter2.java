/*
 * Handles key releases in the EquipmentDialog2 table: focus goes back to the table and then into
 * whichever component is editing a cell. A Tab release also moves to column 1 of the selected row,
 * scrolls it into view, starts editing it and selects the editor's current text. The handled
 * editors are plain text components, CellEditorPanel, ValueEntryPanel and EquipmentSearchPanel.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

// Moves keyboard focus into the table's cell editor on key release
final class TableEditorKeyAdapter2 extends KeyAdapter {
  final EquipmentDialog2 owner;

  TableEditorKeyAdapter2(EquipmentDialog2 dialog) {
    super();
    owner = dialog;
  }

  @Override
  public void keyReleased(KeyEvent ev) {
    Component component = null;
    // The table gets focus first, so it keeps focus when no editor is open.
    owner.table.requestFocus();
    // With no selected row this is -1, and editCellAt then starts no edit.
    int row = owner.table.getSelectedRow();

    // on tab, start editing the value column of the selected row
    tab: {
      if (ev.getKeyCode() == KeyEvent.VK_TAB) {
        Rectangle r = owner.table.getCellRect(row, 1, true);
        owner.table.scrollRectToVisible(r);
        owner.table.setColumnSelectionInterval(1, 1);
        owner.table.editCellAt(row, 1);
        // Each branch selects the editor's existing text so that typing replaces the old value:
        // selectAll for text components and most panels, selectFieldText for ValueEntryPanel.
        if (owner.table.getEditorComponent() instanceof JTextComponent) {
          component = owner.table.getEditorComponent();
          component.requestFocus();
          ((JTextComponent) owner.table.getEditorComponent()).selectAll();

          if (!EditorDialog.flag) break tab;
        }
        if (owner.table.getEditorComponent() instanceof CellEditorPanel) {
          CellEditorPanel p = (CellEditorPanel) owner.table.getEditorComponent();
          p.requestFocus();
          p.selectAll();
          p.repaint();

          if (!EditorDialog.flag) break tab;
        }
        if (owner.table.getEditorComponent() instanceof ValueEntryPanel) {
          ValueEntryPanel p = (ValueEntryPanel) owner.table.getEditorComponent();
          p.requestFocus();
          p.selectFieldText();
          p.repaint();

          if (!EditorDialog.flag) break tab;
        }
        if (owner.table.getEditorComponent() instanceof EquipmentSearchPanel) {
          EquipmentSearchPanel p = (EquipmentSearchPanel) owner.table.getEditorComponent();
          p.requestFocus();
          p.selectAll();
          p.repaint();
        }
      }
    }

    // After the Tab handling, and for every other key, focus is handed to the active editor if it
    // is one of the four handled types; when no cell is being edited, getEditorComponent returns
    // null and none of the instanceof tests match.
    if (owner.table.getEditorComponent() instanceof JTextComponent) {
      component = owner.table.getEditorComponent();
      component.requestFocus();

      if (!EditorDialog.flag) return;
    }
    if (owner.table.getEditorComponent() instanceof CellEditorPanel) {
      CellEditorPanel c = (CellEditorPanel) owner.table.getEditorComponent();
      c.requestFocus();
      c.repaint();

      if (!EditorDialog.flag) return;
    }
    if (owner.table.getEditorComponent() instanceof ValueEntryPanel) {
      ValueEntryPanel p = (ValueEntryPanel) owner.table.getEditorComponent();
      p.requestFocus();
      p.repaint();

      if (!EditorDialog.flag) return;
    }
    if (owner.table.getEditorComponent() instanceof EquipmentSearchPanel) {
      EquipmentSearchPanel p = (EquipmentSearchPanel) owner.table.getEditorComponent();
      p.requestFocus();
      p.repaint();
    }
  }
}
