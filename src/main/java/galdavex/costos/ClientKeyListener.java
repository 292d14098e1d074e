/*
 * Marks the owning SubcontractorDialog2 as modified when, after a key release, the description
 * area text differs from the subcontractor's stored description; it never clears the flag.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ClientKeyListener extends KeyAdapter {
  final SubcontractorDialog2 owner;

  ClientKeyListener(SubcontractorDialog2 dialog) {
		this.owner = dialog;
	}
	public void keyReleased(KeyEvent e) {
		if(!owner.descriptionArea.getText().equals(owner.subcontractor.getDescription()))
		   owner.setModified(true);
		return;
	}


   

	
}
