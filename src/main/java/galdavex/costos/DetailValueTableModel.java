/*
 * Supplies the cells of the LaborEditor's property grid: column 1 of rows 2, 5, 6, 7 and 15 is
 * read live from the ProjectCellEditor2 combos and the owner's handler and helper components, and
 * every other cell is read from delegate.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

/** Get the custom value fields from the editor and return the remaining proprties from the model
 */
class DetailValueTableModel extends DelegatingTableModel6 {

  private ProjectCellEditor2 editor;

  final LaborEditor owner;

  public DetailValueTableModel(LaborEditor owner2, TableModel model, ProjectCellEditor2 ed) {
    super(owner2, model);
    owner = owner2;
    editor = ed;
  }

  @Override
  public Object getValueAt(int row, int column) {
    if (row == 2 && column == 1) {
      return editor.getTypeCombo().getSelectedItem();
    } 
    else if (row == 5 && column == 1) {
      return owner.handler.getText();
    } 
    else if (row == 6 && column == 1) {
      return owner.helper.getFieldText();
    } 
    else if (row == 7 && column == 1) {
      // Rows 7 and 15 also store the current project index and unit text in static Settings fields
      // each time they are read, so repaints keep those fields in step with the combos.
      Settings.counter = editor.getProjectCombo().getSelectedIndex();
      return editor.getProjectCombo().getSelectedItem();
    } 
    else if (row == 15 && column == 1) {
      // toString is called on the selected unit, so an empty unit combo with no selection throws
      // NullPointerException here.
      Settings.configValue = editor.getUnitCombo().getSelectedItem().toString();
      return editor.getUnitCombo().getSelectedItem();
    } 
    else {
      return delegate.getValueAt(row, column);
    }
  }
}
