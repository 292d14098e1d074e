/*
 * Wraps a table model so that column 1 of some rows reads live from the labor dialog's combos and
 * two text fields, with the delegate serving all other cells. Reading rows 7 and 15 also writes
 * shared state in Settings, so getValueAt has side effects on each such call.
 */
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

	final LaborTableDialog owner;

	public SalesTableModel( final LaborTableDialog owner,   TableModel model, ProjectCellEditor2 cbTypeSource )
	{		
		super( owner, model ); 
		this.owner = owner;

		// Rows 5 and 6 of the given model get the current field texts once, and getValueAt later
		// reads the fields directly.
		model.setValueAt( owner.handler.getText(), 5, 1 );
		model.setValueAt( owner.helper.getFieldText(), 6, 1 );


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
		  // Each read of row 7 stores the project combo's selected index in Settings.counter,
		  // which is -1 when nothing is selected.
		  Settings.counter=comboSource.getProjectCombo().getSelectedIndex();
         
		  return comboSource.getProjectCombo().getSelectedItem();
	   }
	   else if ( row == 15 && column == 1 )
	   {
          // The unit combo must have a selection whenever row 15 is read, because toString is
          // called on the selected item.
          Settings.configValue = comboSource.getUnitCombo().getSelectedItem().toString();
          return comboSource.getUnitCombo().getSelectedItem();
       }
	   else if ( row == 5 && column == 1 )
		  return owner.handler.getText();
	   else if ( row == 6 && column == 1 )
		  return owner.helper.getFieldText();
	   return delegate.getValueAt( row, column );
	}
			
}
