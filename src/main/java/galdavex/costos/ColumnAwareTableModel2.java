/*
 * Read-only default table model that looks at the owner panel's table column model. It can test
 * whether a column with a given identifier is shown and renumber the model indices of the shown
 * columns in materialFields order. Every cell reports non-editable, and the raw row vector is
 * exposed through getRowVector.
 */
package galdavex.costos;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

class ColumnAwareTableModel2 extends DefaultTableModel {
  final ColumnManagerPanel owner; 
  public ColumnAwareTableModel2(ColumnManagerPanel owner) {
    super();
    this.owner = owner;
  }
  
  /**
   * Identifiers are compared with equals against each column's identifier; when
   * ColumnManagerPanel.singlePass is set, only the first column is checked.
   */
  public boolean hasColumn(String identifier) { Enumeration columns = owner.table.getColumnModel().getColumns();
    while (columns.hasMoreElements()) {
      if (identifier.equals(((TableColumn)columns.nextElement()).getIdentifier())) return true; 
      if (ColumnManagerPanel.singlePass) break; 
      } 
      return false;
    } 

  // assigns consecutive model indices in the order of materialFields
  public void reindexColumns() {  int modelIndex = 0;
    // The outer loop fixes the order, not the view. For example, with materialFields {A, B, C} and
    // only C and A shown, A gets model index 0 and C gets 1.
    for (int fieldIndex = 0; fieldIndex < ColumnManagerPanel.materialFields.length; fieldIndex++) {
      Enumeration columns = owner.table.getColumnModel().getColumns();
      while (columns.hasMoreElements()) {
        TableColumn column = (TableColumn)columns.nextElement();
        if (ColumnManagerPanel.materialFields[fieldIndex].equals(column.getIdentifier())) column.setModelIndex( modelIndex++);
        if (ColumnManagerPanel.singlePass)
       break; 
      } 
      if (ColumnManagerPanel.singlePass)
        return; 
      } 
  } 

  public Vector getRowVector()
  { return this.dataVector; } 

  public Object getValueAt(int row, int column) {
       return super.getValueAt(row, column);
    } 

  public boolean isCellEditable(int row, int column)
  {
    return false; }
  public void setValueAt(Object value, int row, int column) {
    super.setValueAt(value, row, column);
  } }
