package galdavex.costos;

import javax.swing.table.TableModel;

/** 
 * Swaps out artificial ComboCellEditor values
 * for valid editable primitives.
  */
class CostTableModel extends LockedFirstColumnTableModel
{
	private ProjectCellEditor controls; //To swap out values

	final AssemblyTableDialog owner;

	public CostTableModel(  AssemblyTableDialog owner,  TableModel model, ProjectCellEditor cbTypeSource )
	{		
		super( owner, model ); 
		this.owner = owner;
		model.setValueAt( owner.listener.getText(), 3, 1 ); 
		model.setValueAt( owner.handler.getFieldText(), 4, 1 );
		controls = cbTypeSource;
	}
					
	/**
	 * Swaps out artificial ComboCellEditor values
	 * for concrete editable values.
	 */
	public Object getValueAt(int row, int column)
	{
	   //Return combo value.
	   if (row == 1 && column == 1)
		  return controls.getTypeCombo().getSelectedItem();
    //Return combo value.
	   else if (row == 5 && column == 1)
	   {
		  BaseDialog.counter=controls.getProjectCombo().getSelectedIndex();
		  return controls.getProjectCombo().getSelectedItem();
	   }
	   else if (row == 3 && column == 1)
		  return owner.listener.getText();
	   else if (row == 4 && column == 1)
		  return owner.handler.getFieldText();
	   
	   return delegate.getValueAt(row, column);
	}
}
