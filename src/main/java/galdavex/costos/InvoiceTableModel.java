/*
 * Wraps a table model so that column 1 of some rows reports live values from the item editor's
 * combo boxes and from two of the owner dialog's text fields, while every other cell comes from
 * the delegate.
 */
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

	final BoqItemDialog owner;

	public InvoiceTableModel(  final BoqItemDialog owner,   TableModel model, ItemEditorPanel cbTypeSource )
	{		
		super( owner, model ); 
		this.owner = owner;
			    			
		// Copies the two field texts into rows 7 and 8 of the given model once. Later reads of
		// those cells come from the fields themselves through getValueAt.
		model.setValueAt( owner.dialogHandler.getText(), 7, 1 );  
		model.setValueAt( owner.dialogActions.getFieldText(), 8, 1 );
			    
 
		comboSource = cbTypeSource;
	}
					
	/**
	 * Swaps out artificial ComboCellEditor values
	 * for concrete editable values.
	 */
	public Object getValueAt( int row, int column )
	{
	   // Rows 2, 3, 12 and 13 return the selected item of the type, status, unit and level combos,
	   // and a combo with no selection yields null.
	   if ( row == 2 && column == 1 )
		  return comboSource.getTypeCombo().getSelectedItem();
	   //Return combo value.
	   else if ( row == 3 && column == 1 )
		  return comboSource.getStatusCombo().getSelectedItem();
	   else if ( row == 7 && column == 1 )
		  return owner.dialogHandler.getText();
	   else if ( row == 8 && column == 1 )
		  return owner.dialogActions.getFieldText();
	   else if ( row == 12 && column == 1 )
		  return comboSource.getUnitCombo().getSelectedItem();
       else if ( row == 13 && column == 1 )
		  return comboSource.getLevelCombo().getSelectedItem();
       else
		  return delegate.getValueAt( row, column );
	}
			 		
}
