/*
 * Cell editor for a SubcontractorItemAdder table that edits most cells in the owner's shared
 * textField, but hands the cell at row 4, column 1 to the owner's rateEditor.
 */
package galdavex.costos;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

class PopupCellEditor extends DefaultCellEditor
{
    private Object savedValue = null;
    final SubcontractorItemAdder owner;

    public PopupCellEditor(SubcontractorItemAdder owner)
    {
        super(owner.textField);
        this.owner = owner;
    }

    @Override
    public Component getComponent()
    {
        // Returns the same textField that was passed to super, read fresh from the owner.
        return owner.textField;
    }

    public Object getSavedValue()
    {
        return savedValue;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        // Before rateEditor is loaded with this cell's value, its previous text is kept in
        // savedValue, which getSavedValue returns; value must be non-null because toString is
        // called on it.
        if (row == 4 && column == 1)
        {
            savedValue = owner.rateEditor.getText();
            owner.rateEditor.setText(value.toString());
            return owner.rateEditor;
        }
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }
}
