package galdavex.costos;

import javax.swing.table.TableModel;

/** Gets the combo and code values from the editor and the remaining properties from the model */
class ComboCellTableModel extends DelegatingTableModel6 {
  private ProjectCellEditor2 editor;
  final LaborEditorDialog owner;

  public ComboCellTableModel(LaborEditorDialog owner2, TableModel model, ProjectCellEditor2 ed) {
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
    else {
      return delegate.getValueAt(row, column);
    }
  }
}
