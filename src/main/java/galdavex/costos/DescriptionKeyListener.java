/*
 * After each key release, compares the dialog's notes text with the stored subcontractor
 * description and flags the dialog as changed on any difference; it never clears the flag.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DescriptionKeyListener extends KeyAdapter {
  final SubcontractorEditDialog owner; 
  DescriptionKeyListener(SubcontractorEditDialog owner) {
    super();
    this.owner = owner;
  }
  public void keyReleased(KeyEvent e) {
  	if( !owner.notesArea.getText().equals( owner.originalTable.getSubcontractorTable().getDescription() ) )
  		owner.setChanged(true);
  	}
  }
