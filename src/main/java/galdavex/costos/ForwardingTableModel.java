/*
 * Table model for a GekCodeDialog that answers every cell read directly from the inherited model
 * field, with no special cells.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

class ForwardingTableModel extends DelegatingTableModel2 {
	final GekCodeDialog owner;
	
	
	public ForwardingTableModel(GekCodeDialog dlg, TableModel model, CellTextEditor cte) {
		super(dlg,model);
		owner = dlg;
	
	}

	 public Object getValueAt(int row, int col) {
	 	return model.getValueAt(row, col);
	  }
	}
