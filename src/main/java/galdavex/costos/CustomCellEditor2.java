/*
 * Edits cells of the owner dialog's table. The cell at row 4, column 1 gets the dialog's inline
 * editor; every other cell gets the default text-field editor.
 */
package galdavex.costos;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

class CustomCellEditor2 extends DefaultCellEditor {

    public CustomCellEditor2(BoqConsumableEditDialog boqconsumableeditdialog) {
        super(boqconsumableeditdialog.defaultField);
        savedValue = null;
        owner = boqconsumableeditdialog;
    }

    @Override
    public Component getComponent() {
        return owner.defaultField;
    }

    public Object getSavedValue() {
        return savedValue;
    }

    @Override
    public Component getTableCellEditorComponent(JTable jtable, Object obj, boolean
            flag, int i, int j) {
        // Before the cell's text is shown, the inline editor's previous text is kept in
        // savedValue, which stays null until this cell is first edited.
        if (i == 4 && j == 1) {
            savedValue = owner.inlineEditor.getText();
            owner.inlineEditor.setText(obj.toString());
            return owner.inlineEditor;
        } else {
            return super.getTableCellEditorComponent(jtable, obj, flag, i, j);
        }
    }

    final BoqConsumableEditDialog owner;
    private Object savedValue;
}
