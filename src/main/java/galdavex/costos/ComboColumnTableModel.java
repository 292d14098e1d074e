/*
 * Table model wrapper that, while the dialog is in extended mode, answers the cell at row 2,
 * column 1 with the current selection of the holder's type combo box. Every other read goes to the
 * wrapped model.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

class ComboColumnTableModel extends DelegatingTableModel {
    
    private ProjectCellEditor3 comboHolder = null;
	final SubcontractorEditDialog dialog;
    
    public ComboColumnTableModel(SubcontractorEditDialog dialog, TableModel model, ProjectCellEditor3 comboHolder) {
        super(dialog, model);
        
        this.dialog = dialog;
        
        this.comboHolder = comboHolder;
    }
    
    @Override
    public Object getValueAt(int row, int column) {
        if (dialog.extendedMode && row == 2 && column == 1)
            return comboHolder.getTypeCombo().getSelectedItem();
        return model.getValueAt(row, column);
    }
}
