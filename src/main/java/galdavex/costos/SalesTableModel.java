package galdavex.costos;

import javax.swing.table.TableModel;

/** 
 * Swaps out artificial ComboCellEditor values
 * for valid editable primitives.
 * 
 */
class SalesTableModel extends DelegatingTableModel6
{
	private ProjectCellEditor2 comboSource; //To swap out values

	final LaborTableDialog this$0;

	public SalesTableModel( final LaborTableDialog this$0,   TableModel model, ProjectCellEditor2 cbTypeSource )
	{		
		super( this$0, model ); 
		this.this$0 = this$0;

		model.setValueAt( this$0.handler.getText(), 5, 1 );
		model.setValueAt( this$0.helper.getFieldText(), 6, 1 );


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
	   else if ( row == 7 && column == 1 )
	   {
		  Settings.counter=comboSource.getProjectCombo().getSelectedIndex();
         
		  return comboSource.getProjectCombo().getSelectedItem();
	   }
	   else if ( row == 15 && column == 1 )
	   {
          Settings.configValue = comboSource.getUnitCombo().getSelectedItem().toString();
          return comboSource.getUnitCombo().getSelectedItem();
       }
	   else if ( row == 5 && column == 1 )
		  return this$0.handler.getText();
	   else if ( row == 6 && column == 1 )
		  return this$0.helper.getFieldText();
	   return delegate.getValueAt( row, column );
	}
			
}
