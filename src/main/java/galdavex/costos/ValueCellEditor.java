/*
 * A table cell editor that normally edits with the dialog's input field, but edits the cell at row
 * 4, column 1 through the total units field and remembers that field's previous text.
 */
package galdavex.costos;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

/**
 * Cell editor that edits with the panel's input field, except for the cell
 * in row 4, column 1, which is edited with the total units field.
 */
class ValueCellEditor extends DefaultCellEditor {
    /**
     * Null until the row 4, column 1 cell is first edited; it then holds the total units field's
     * text from before the edit.
     */
    private Object savedValue = null;
    final BoqLaborDialog editorPanel;

    public ValueCellEditor(BoqLaborDialog theEditorPanel) {
        super(theEditorPanel.inputField);
        this.editorPanel = theEditorPanel;
    }

    @Override
    public Component getComponent() {
        // Always reports the input field, even while the total units field is the active editor.
        return editorPanel.inputField;
    }

    public Object getSavedValue() {
        return savedValue;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column) {
        // Only this cell swaps editors: the current text is saved, the cell value is loaded into
        // the field, and that field is returned as the editor.
        if (row == 4 && column == 1) {
            savedValue = editorPanel.totalUnitsField.getText();
            editorPanel.totalUnitsField.setText(value.toString());
            return editorPanel.totalUnitsField;
        }
        return super.getTableCellEditorComponent(table,
                value,
                isSelected,
                row,
                column);
    }
}
