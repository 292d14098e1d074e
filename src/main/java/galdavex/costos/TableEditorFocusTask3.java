/*
 * When the assembly material table is editing, restarts editing on the selected row in column 1
 * and gives the new editor keyboard focus; otherwise it does nothing.
 */
package galdavex.costos;

class TableEditorFocusTask3 implements Runnable
{
    final AssemblyMaterialDialog owner;

    TableEditorFocusTask3(AssemblyMaterialDialog y)
    {
        owner = y;
    }

    public void run()
    {
        if( owner.table.isEditing() && owner.table.getEditorComponent() != null )
        {          
            owner.table.requestFocus();
            // Column 1 is used whatever column was being edited.
            owner.table.editCellAt(
                    owner.table.getSelectedRow(), 
                    1);
            owner.table.getEditorComponent().requestFocus();
        }
    }
}
