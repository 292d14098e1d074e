/*
 * Marks an EquipmentEditDialog modified when, after a key release, the table's active text editor
 * holds text different from the column-1 value of the selected row in owner.support.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class EditorChangeListener extends KeyAdapter {

		  final EquipmentEditDialog owner;
		  
		  EditorChangeListener( EquipmentEditDialog iDialogBox ) {
		    super();
		    this.owner = iDialogBox;
		  }
		  
		  @Override
		  public void keyReleased( KeyEvent evt ) {
		    
		    int iCurrRow = owner.table.getSelectedRow();
		    
		    if ( owner.table.getEditorComponent() instanceof JTextComponent ) {    
		      
		      JTextComponent jtc = (JTextComponent)  
		                           (owner.table.getEditorComponent());
		      jtc.requestFocus();
		      
		      // equals is called on the stored value, so it is compared with the editor's raw
		      // text, not a parsed value.
		      if ( ( owner.support.getValueAt(iCurrRow,1) ).equals( jtc.getText() ) == false )
		      		owner.setModified(true);
		      }
		    }
		  
		}
