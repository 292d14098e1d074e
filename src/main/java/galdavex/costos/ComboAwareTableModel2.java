/*
 * Wraps a SubcontractorDialog table model so that column 1 of rows 2, 5, 6, 7, 8 and 17 is read
 * live from the dialog's combo boxes and text handlers instead of from stored values.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

class ComboAwareTableModel2 extends DelegatingTableModel {
	
	  final SubcontractorDialog owner;
	private ProjectCellEditor3 cellEditor2;
	
	public ComboAwareTableModel2(SubcontractorDialog dlg, TableModel model, ProjectCellEditor3 ilc) {
		super(dlg,model);
		this.owner = dlg;
		model.setValueAt(dlg.actionHandler.getText(),5,1);
		model.setValueAt(dlg.mouseHandler.getFieldText(),6,1);
		this.cellEditor2 = ilc;
	}

	 public Object getValueAt(int row, int col) {
		if(row == 2 && col == 1) return cellEditor2.getTypeCombo().getSelectedItem();
		if(row == 7 && col == 1) return cellEditor2.getRankCombo().getSelectedItem();
		if(row == 8 && col == 1) {
			// Reading rows 8 and 17 also publishes the project index and category text into the
			// static OwnedDialogWithTitle.count and title fields.
			OwnedDialogWithTitle.count = cellEditor2.getProjectCombo().getSelectedIndex();
			return cellEditor2.getProjectCombo().getSelectedItem();
		}
		
		if(row == 17 && col == 1) {
			
			OwnedDialogWithTitle.title=cellEditor2.getCategoryCombo().getSelectedItem().toString();
			return cellEditor2.getCategoryCombo().getSelectedItem();
		}
		if(row == 5 && col == 1)
		return owner.actionHandler.getText();
		if(row == 6 && col == 1)
			return owner.mouseHandler.getFieldText();
		
	return model.getValueAt(row, col);
}

	 
	}
