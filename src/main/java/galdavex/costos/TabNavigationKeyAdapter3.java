package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class TabNavigationKeyAdapter3 extends KeyAdapter {
    final SupplierDialog this$0;


    TabNavigationKeyAdapter3(SupplierDialog dialog) {
        super();
        this$0 = dialog;
    }


    @Override
    public void keyReleased(KeyEvent e) {
        int flag = SupplierPanel.unusedFlag;
        this$0.table.requestFocus();
        int row = this$0.table.getSelectedRow();
        tabKey: {
            if(e.getKeyCode() == 9) {
                Rectangle viewRect = this$0.table.getCellRect(row, 1, true);
                this$0.table.scrollRectToVisible(viewRect);
                this$0.table.setColumnSelectionInterval(1, 1);
                this$0.table.editCellAt(row, 1);
                if(this$0.table.getEditorComponent() instanceof JTextComponent) {
                    this$0.table.getEditorComponent().requestFocus();
                    ((JTextComponent)this$0.table.getEditorComponent()).selectAll();
                    if(flag == 0)
                        break tabKey;
                }
                if(this$0.table.getEditorComponent() instanceof CellEditorPanel) {
                    CellEditorPanel editor = (CellEditorPanel)this$0.table.getEditorComponent();
                    editor.requestFocus();
                    editor.selectAll();
                    editor.repaint();
                    if(flag == 0)
                        break tabKey;
                }
                if(this$0.table.getEditorComponent() instanceof ValueEntryPanel) {
                    ValueEntryPanel editor = (ValueEntryPanel)this$0.table.getEditorComponent();
                    editor.requestFocus();
                    editor.selectFieldText();
                    editor.repaint();
                }
            }
        }
        if(this$0.table.getEditorComponent() instanceof JTextComponent) {
            ((JTextComponent)this$0.table.getEditorComponent()).requestFocus();
            if(flag == 0)
                return;
        }
        if(this$0.table.getEditorComponent() instanceof CellEditorPanel) {
            CellEditorPanel editor = (CellEditorPanel)this$0.table.getEditorComponent();
            editor.requestFocus();
            editor.repaint();
            if(flag == 0)
                return;
        }
        if(this$0.table.getEditorComponent() instanceof ValueEntryPanel) {
            ValueEntryPanel editor = (ValueEntryPanel)this$0.table.getEditorComponent();
            editor.requestFocus();
            editor.repaint();
        }
    }
}
