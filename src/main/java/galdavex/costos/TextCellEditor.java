/*
 * A text-field table cell editor that keeps a BaseDialog2 reference and hands editor-component
 * creation straight to DefaultCellEditor, so its editing behaves like the standard text editor.
 */
package galdavex.costos;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

public class TextCellEditor extends DefaultCellEditor
{
private Object savedValue = null;
private Object pendingValue = null;
final BaseDialog2 owner;

public TextCellEditor(BaseDialog2 o)
  {
  super(new JTextField());
  owner = o;
  }

@Override
public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column)
  {
  return super.getTableCellEditorComponent(table, value, isSelected, row, column);
  }
}
