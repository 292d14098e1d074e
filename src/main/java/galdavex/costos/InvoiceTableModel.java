package galdavex.costos;

import javax.swing.table.TableModel;

/** 
 * Swaps out artificial ComboCellEditor values
 * for valid editable primitives.
 * 
 */
class InvoiceTableModel extends EditLockTableModel
{
	private ItemEditorPanel comboSource; //To swap out values

	final BoqItemDialog this$0;

	public InvoiceTableModel(  final BoqItemDialog this$0,   TableModel model, ItemEditorPanel cbTypeSource )
	{		
		super( this$0, model ); 
		this.this$0 = this$0;
			    			
		model.setValueAt( this$0.dialogHandler.getText(), 7, 1 );  
		model.setValueAt( this$0.dialogActions.getFieldText(), 8, 1 );
			    
 
		comboSource = cbTypeSource;
	}
					
	/**
	 * Swaps out artificial ComboCellEditor values
	 * for concrete editable values.
	 */
	public Object getValueAt( int row, int column )
	{
	   if ( row == 2 && column == 1 )
		  return comboSource.getTypeCombo().getSelectedItem();
	   //Return combo value.
	   else if ( row == 3 && column == 1 )
		  return comboSource.getStatusCombo().getSelectedItem();
	   else if ( row == 7 && column == 1 )
		  return this$0.dialogHandler.getText();
	   else if ( row == 8 && column == 1 )
		  return this$0.dialogActions.getFieldText();
	   else if ( row == 12 && column == 1 )
		  return comboSource.getUnitCombo().getSelectedItem();
       else if ( row == 13 && column == 1 )
		  return comboSource.getLevelCombo().getSelectedItem();
       else
		  return delegate.getValueAt( row, column );
	}
			 		
}
