/*
 * Cell editor for MaterialItemDialog's table that edits cells through the dialog's inputField,
 * except row 4, column 1, which is edited in totalUnitsField.
 */
package galdavex.costos;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

class TableValueEditor extends DefaultCellEditor
{
  private Object lastValue = null;
  final MaterialItemDialog dialog;

  public TableValueEditor(MaterialItemDialog dialog)
  {
    super(dialog.inputField);
    this.dialog = dialog;
  }

  @Override
  public Component getComponent()
  {
    return this.dialog.inputField;
  }

  public Object getValue()
  {
    return this.lastValue;
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    if ((row == 4) && (column == 1))
    {
      // Keeps the field's previous text before overwriting it with the cell value, which must not
      // be null; getValue returns this saved text.
      this.lastValue = this.dialog.totalUnitsField.getText();
      this.dialog.totalUnitsField.setText(value.toString());
      return this.dialog.totalUnitsField;
    }
    return super.getTableCellEditorComponent(table, value, isSelected, row, column);
  }
}
