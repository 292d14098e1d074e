/*
 * Runnable that acts only while the editor's table is editing and has an editor component: it
 * focuses the table, restarts editing on column 1 of the selected row, then focuses that editor
 * component.
 */
package galdavex.costos;

class CellEditorFocusRunnable implements Runnable{

    final AssemblyItemEditor editor;

    CellEditorFocusRunnable(AssemblyItemEditor assemblyitemeditor){
        editor = assemblyitemeditor;
    }

    public void run() {
       
                        
       if (editor.table.isEditing() && editor.table.getEditorComponent() != null){
              editor.table.requestFocus();
              editor.table.editCellAt(editor.table.getSelectedRow(), 1);
              editor.table.getEditorComponent().requestFocus();
       } 
       
    }

}
