/*
 * After each key release in the assembly material table's editor, compares the text editor's
 * content with the stored column-1 value of the selected row, and flags the dialog as changed when
 * the two differ.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class EditorKeyListener6
  extends KeyAdapter
{
  final AssemblyMaterialDialog controller;
  
  EditorKeyListener6(AssemblyMaterialDialog dialogcontroller)
  {
    this.controller = dialogcontroller;
  }
  
  public void keyReleased(KeyEvent keyevent)
  {
    int i = this.controller.table.getSelectedRow();
    if ((this.controller.table.getEditorComponent() instanceof JTextComponent))
    {
      JTextComponent jtextcomponent = (JTextComponent)this.controller.table.getEditorComponent();
      jtextcomponent.requestFocus();
      // Reads from the inner controller's model, so a row must be selected and its stored value
      // must be non-null.
      if (!this.controller.controller.getValueAt(i, 1).equals(jtextcomponent.getText())) {
        this.controller.updateTitle(true);
      }
    }
  }
}
