/*
 * On each key release it refocuses the owner's table. On Tab it scrolls to column 1 of the
 * selected row, starts editing that cell and selects all of the editor's text. Then, if a text
 * editor is active, it marks the owner modified whenever the editor text differs from the model
 * value in that row's column 1.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

//Adapter to detect the Tab key and start the editor
final class TabKeyAdapter2 extends KeyAdapter {

  final CellEditorCoordinator owner;

  TabKeyAdapter2 (CellEditorCoordinator xthis) {
    super();
    owner = xthis;
  }

  public void keyReleased (KeyEvent keyevent)
  {
    owner.table.requestFocus();

    int selectedRow = owner.table.getSelectedRow();

    if (keyevent.getKeyCode() == KeyEvent.VK_TAB)
    {
      Rectangle view = owner.table.getCellRect( selectedRow, 1, true );

      owner.table.scrollRectToVisible( view );
      owner.table.setColumnSelectionInterval(1,1);
      owner.table.editCellAt(selectedRow,1);
      // Only text editors get focus and select-all, since other editor components have no text to
      // select.
      if (owner.table.getEditorComponent() instanceof JTextComponent) {
        owner.table.getEditorComponent().requestFocus();
        ((JTextComponent)(owner.table.
                          getEditorComponent())).selectAll();
      }
    }
    //Notify data has been modified
    if (owner.table.getEditorComponent() instanceof JTextComponent) {
      JTextComponent textEditor = (JTextComponent)owner.table.getEditorComponent();
      //show focus
          textEditor.requestFocus();
          //Check to see if any changes were made
          if (!owner.contentPanel.getValueAt(selectedRow,1).equals(textEditor.getText())){
            // Set only on a difference, so releasing a key without changing the text leaves the
            // flag as it was.
            owner.setModified(true);
          }
    }
  }
}
