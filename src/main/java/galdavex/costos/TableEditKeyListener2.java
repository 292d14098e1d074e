/*
 * After each key release in the owner table's text editor, compares the edited text with column 1
 * of the selected row and updates the owner's dirty flag and title. A difference sets dirty and
 * returns, unless BoqItemPanel.bypassFlag is set. Matching text, or a difference when bypassFlag
 * is set, clears dirty, but only while the owner's selectionChanged is false.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class TableEditKeyListener2 extends KeyAdapter
{
  final FilterDialog6 owner;

  TableEditKeyListener2(FilterDialog6 paramFilterDialog6)
  {
    this.owner = paramFilterDialog6;
  }

  @Override
  public void keyReleased(KeyEvent paramKeyEvent) {
    int i = this.owner.table.getSelectedRow();

    // No editor, or one that is not a text component, ends the handler with no change.
    if ((this.owner.table.getEditorComponent() == null) || 
      (!(this.owner.table.getEditorComponent() instanceof JTextComponent)))
      return;
    JTextComponent localJTextComponent = (JTextComponent)this.owner.table.getEditorComponent();

    if (
      (!this.owner.tableModel.getValueAt(i, 1).equals(
      localJTextComponent.getText()))) {
      this.owner.dirty = true;
      this.owner.updateTitle();
      if (!BoqItemPanel.bypassFlag) {
        return;
      }
    }
    if (!this.owner.selectionChanged) {
      this.owner.dirty = false;
      this.owner.updateTitle();
    }
  }
}
