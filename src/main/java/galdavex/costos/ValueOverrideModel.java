/*
 * Wraps an equipment dialog's table model so that column 1 of rows 3 to 6 and row 8 is read live
 * from the dialog's widgets. Rows 3 and 6 come from the cell editor's two combo boxes, and rows 4,
 * 5 and 8 come from text fields. The constructor also copies the current texts of those fields
 * into the wrapped model. Every other cell is read from the wrapped model.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

// Referenced classes of package galdavex.costos:
//            DelegatingTableModel8, EquipmentDialog2, ComboCellEditor2

class ValueOverrideModel extends DelegatingTableModel8
{

    public ValueOverrideModel(EquipmentDialog2 equipmentdialog2, TableModel tablemodel, ComboCellEditor2 combocelleditor2)
    {
        super(equipmentdialog2, tablemodel);
        tablemodel.setValueAt(equipmentdialog2.eventHandler.getText(), 8, 1);
        tablemodel.setValueAt(equipmentdialog2.state.getText(), 4, 1);
        tablemodel.setValueAt(equipmentdialog2.toolbar.getFieldText(), 5, 1);
        selectors = combocelleditor2;
        dialog = equipmentdialog2;
    }

    @Override
    public Object getValueAt(int i, int j)
    {
        if(i == 3 && j == 1)
            return selectors.getComboA().getSelectedItem();
        if(i == 6 && j == 1)
            return selectors.getComboB().getSelectedItem();
        if(i == 4 && j == 1)
            return dialog.state.getText();
        if(i == 5 && j == 1)
            return dialog.toolbar.getFieldText();
        if(i == 8 && j == 1)
            return dialog.eventHandler.getText();
        else
            return model.getValueAt(i, j);
    }

    final EquipmentDialog2 dialog;
    private ComboCellEditor2 selectors;
}
