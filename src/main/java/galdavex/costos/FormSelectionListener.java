/*
 * On any action event, compares the column 1 value of the selected fieldTable row, read from
 * outer.controller, with the field editor's saved value and marks the editor modified when the two
 * differ; it never clears the flag.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  final class FormSelectionListener implements ActionListener {

    final LaborEditor outer;

    FormSelectionListener(LaborEditor t) {
      outer = t;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      int row = outer.fieldTable.getSelectedRow();
      int rows = outer.controller.getRowCount();
      // A row of -1 (no selection), or one at or beyond the model's row count, is ignored.
      if ((row < 0) || (row >= rows)) {
        return;
      }
      String selectedValue = outer.controller.getValueAt(row, 1).toString();
      String newValue = (String)outer.fieldEditor.getSavedProject();
      if (!selectedValue.equals(newValue)) {
        outer.setModified(true);
      }
    }
  }
