/*
 * Supplies the cells of a property grid: column 1 of rows 1, 3, 4 and 5 is read live from the
 * ProjectCellEditor's combos and from the owner frame's listener and handler components, and every
 * other cell is read from delegate.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

/** Get the custom value fields from the editor and return the remaining proprties from the model
 */
class CostValueTableModel extends LockedFirstColumnTableModel {

  private ProjectCellEditor editor;
  final AssemblyEditorFrame owner;

  public CostValueTableModel(AssemblyEditorFrame owner, TableModel model, ProjectCellEditor ed) {
    super(owner, model);
    this.owner = owner;
    editor = ed;
  }

  @Override
  public Object getValueAt(int row, int column) {
    if (row == 1 && column == 1) {
      return editor.getTypeCombo().getSelectedItem();
    } else if (row == 3 && column == 1) {
      return owner.listener.getText();
    } else if (row == 5 && column == 1) {
      // Reading row 5 also writes the project combo's selected index into the static
      // BaseDialog.counter, so any read of this cell, a repaint included, updates that shared
      // value.
      BaseDialog.counter = editor.getProjectCombo().getSelectedIndex();
      return editor.getProjectCombo().getSelectedItem();
    } else if (row == 4 && column == 1) {
      return owner.handler.getFieldText();
    } else {
      return delegate.getValueAt(row, column);
    }
  }
}
