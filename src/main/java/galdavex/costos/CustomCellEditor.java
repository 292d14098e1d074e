package galdavex.costos;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

/**
 * A DefaultCellEditor with special treatment for the rate row.
 */
class CustomCellEditor extends DefaultCellEditor {
    private Object lastValue = null;
    final AssemblyItemEditor owner;

    /**
     * Constructs a new CustomCellEditor.
     */
    public CustomCellEditor(final AssemblyItemEditor owner) {
        super(owner.inputField);
        this.owner = owner;
    }

    /**
     * Returns the owner's input field.
     */
    @Override
    public Component getComponent() {
        return owner.inputField;
    }

    /**
     * Returns the last rate value of in the rate editor.
     * @return the last rate value of in the rate editor
     */
    public Object getLastValue() {
        return lastValue;
    }

    /**
     * Returns the rate editor for row 4, column 1, otherwise the default
     * editing component.
     */
    @Override
    public Component getTableCellEditorComponent(JTable table,
            Object value,
            boolean isSelected,
            int row,
            int column) {
        if (row == 4 && column == 1) {
            // the user has clicked on the rate field.
            lastValue = owner.rateEditor.getText();

            // set the current value
            owner.rateEditor.setText(value.toString());
            return owner.rateEditor;
        } else {
            return super.getTableCellEditorComponent(table,
                    value,
                    isSelected,
                    row,
                    column);

        }
    }
}
