/*
 * Supplies a table cell editor whose editing comes entirely from DefaultCellEditor around a new
 * JTextField. It keeps the ModalDialog passed at construction, and getTableCellEditorComponent
 * only delegates to the superclass.
 */
package galdavex.costos;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Cell editor backed by a JTextField.
 */
public class CellTextEditor extends DefaultCellEditor {
  private Object pendingValue = null;
  private Object lastValue = null;
  final ModalDialog dialog;

  public CellTextEditor(ModalDialog dialog) {
    super(new JTextField());
    this.dialog = dialog;
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    return super.getTableCellEditorComponent(table, value, isSelected, row, column);
  }
}
