/*
 * Table cell editor that edits through a plain JTextField and keeps a reference to its cost
 * dialog; the component it returns for a cell is exactly the one DefaultCellEditor prepares.
 */
package galdavex.costos;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

public class TextCellEditor2 extends DefaultCellEditor {
    private Object currentValue = null;
    private Object previousValue = null;
    final AbstractCostDialog dialog;

    public TextCellEditor2(AbstractCostDialog dialog) {
        super(new JTextField());
        this.dialog = dialog;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
        // DefaultCellEditor loads the value into the text field before the component is returned.
        Component component = super.getTableCellEditorComponent(table, value, isSelected, row, col);
        return component;
    }
}
