/*
 * On any action event, compares the column 1 value of the selected table row, read from
 * outer.support, with the value editor's saved value and marks the dialog modified when the two
 * differ; it never clears the flag.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  final class SelectionChangeListener4 implements ActionListener {

    final EquipmentEditDialog outer;

    SelectionChangeListener4(EquipmentEditDialog y) {
      outer = y;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      int row = outer.table.getSelectedRow();
      int rows =  outer.support.getRowCount();
      // A row of -1 (no selection), or one at or beyond the model's row count, is ignored.
      if ((row < 0) || (row >= rows)) {
        return;
      }
      String selectedValue = outer.support.getValueAt(row, 1).toString();
      String newValue = (String) outer.valueEditor.getSavedA();
      if (!selectedValue.equals(newValue)) {
        outer.setModified(true);
      }
    }
  }
