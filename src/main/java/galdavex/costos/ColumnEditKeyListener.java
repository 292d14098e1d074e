/*
 * Listens for key releases while a table cell is being edited, and marks the owning dialog as
 * editing once the editor's text no longer matches the controller's stored value in column 1 of
 * the selected row.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class ColumnEditKeyListener extends KeyAdapter
{
  final GekCodeDialog2 owner;

  ColumnEditKeyListener(GekCodeDialog2 paramGekCodeDialog2)
  {
    this.owner = paramGekCodeDialog2;
  }

  @Override
  public void keyReleased(KeyEvent paramKeyEvent)
  {
    int i = this.owner.table.getSelectedRow();
    if ((this.owner.table.getEditorComponent() instanceof JTextComponent))
    {
      JTextComponent localJTextComponent = (JTextComponent)this.owner.table.getEditorComponent();
      localJTextComponent.requestFocus();

      // Only a mismatch sets the flag. Typing the original text back in does not clear it here.
      if (!this.owner.controller.getValueAt(i, 1).equals(localJTextComponent.getText()))
        this.owner.setEditing(true);
    }
  }
}
