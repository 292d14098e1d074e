/*
 * On every key release, flags the LaborEditor as modified once the description text differs from
 * the current labor's description. It never clears the flag.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DescriptionKeyListener4 extends KeyAdapter {
  final LaborEditor owner; 
  DescriptionKeyListener4(LaborEditor owner) {
    super();
    this.owner = owner;
  }
  public void keyReleased(KeyEvent e) {
  	if( !owner.descriptionArea.getText().equals( owner.currentLabor.getDescription() ) )
  		owner.setModified(true);
  	}
  }
