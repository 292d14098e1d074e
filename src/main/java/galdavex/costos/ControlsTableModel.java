/*
 * Answers reads of the SubcontractorDialog2 table with live values for six cells of column 1 and
 * passes every other cell to the wrapped model. Rows 2, 7, 8 and 17 return the selection of a
 * combo box owned by the ProjectCellEditor3. Rows 5 and 6 return text from the dialog's action and
 * mouse handlers. Reading row 8 or row 17 also writes the project index or the category text into
 * static fields of OwnedDialogWithTitle.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

// custom TableModel
class ControlsTableModel extends DelegatingTableModel
{
  final SubcontractorDialog2 dialog;
  /**
   * Must be set before column 1 of rows 2, 7, 8 or 17 is read, because those branches use it
   * without a null check.
   */
  private ProjectCellEditor3 editor = null;

  public ControlsTableModel(SubcontractorDialog2 dialog,
                                TableModel tableModel,
                                ProjectCellEditor3 editor)
  {
    super(dialog, tableModel);
    this.dialog = dialog;
    this.editor = editor;
  }

  public Object getValueAt(int row, int column)
  {
    if (row == 2 && column == 1)
    {
      return editor.getTypeCombo().getSelectedItem();
    }
    else
    {
      if (row == 7 && column == 1)
      {
        return editor.getRankCombo().getSelectedItem();
      }
      else
      {
        if (row == 8 && column == 1)
        {
          // This runs on every read of this cell, so the static count follows the combo's current
          // selection whenever the table asks for the value.
          OwnedDialogWithTitle.count = editor.getProjectCombo().getSelectedIndex();
          return editor.getProjectCombo().getSelectedItem();
        }
        else
        {
          if (row == 17 && column == 1)
          {
          // toString is called on the selection, so reading this cell while the category combo has
          // no selected item throws NullPointerException.
          OwnedDialogWithTitle.title = editor.getCategoryCombo().getSelectedItem().toString();
          return editor.getCategoryCombo().getSelectedItem();
          }
          else
          {
            if (row == 5 && column == 1)
            {
              return dialog.actionHandler.getText();
            }
            else
            {
              if (row == 6 && column == 1)
              {
                return dialog.mouseHandler.getFieldText();
              }
              else
              {
                // Any other row, and any column other than 1, comes from the model held by the
                // superclass.
                return model.getValueAt(row, column);
              }
            }
          }
        }
      }
    }
  }
}
