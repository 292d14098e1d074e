package galdavex.costos;

import javax.swing.JCheckBox;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Wraps the table model in order to override the getColumnClass()
 * method to ensure that the CheckBox column gets displayed as checkboxes.
 * @see AbstractTableModel
 */
class EditableTableModelWrapper extends AbstractTableModel {

  private TableModel delegate = null;

  final FilterDialog6 owner;
  public EditableTableModelWrapper(FilterDialog6 owner,TableModel delegate)  {
      super();
      this.owner = owner;
  	  this.delegate = delegate;
  }
  public int getRowCount() {
  	return delegate.getRowCount();
  }
  public int getColumnCount() {
  	return delegate.getColumnCount();
  }
  public String getColumnName(int column) {
  	return delegate.getColumnName(column);
  }
  public Class getColumnClass(int column) {
  		if (column == 2) {
  			return JCheckBox.class;
  		}
  		else {
  			return delegate.getColumnClass(column);
  		}
  }
  public Object getValueAt(int row, int column) {
  	return delegate.getValueAt(row, column);
  }

  // The first column is never editable
  public boolean isCellEditable(int row, int column) {
		if (column == 0) {
  	 		return false;
	  	}
	  	else {
	  			return true;
	  	}	
  }

  public void setValueAt(Object aValue, int row, int column) {
    // Mark the owner as modified when the value changes.
    if (!(delegate.getValueAt(row, column).toString().equals(aValue.toString()))) {
        owner.dirty = true;
    }
    owner.updateTitle();
   	delegate.setValueAt(aValue, row, column);
  }
}
