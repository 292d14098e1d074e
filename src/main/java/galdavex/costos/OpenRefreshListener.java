/*
 * When the project info dialog opens, asks it to focus its selected field through
 * focusSelectedField.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class OpenRefreshListener extends WindowAdapter {

  
  final ProjectInfoDialog2 owner;
  
  OpenRefreshListener(ProjectInfoDialog2 projectInfoDialog2_) {
    
    super();
    owner =projectInfoDialog2_;
  }

  public void windowOpened(WindowEvent e) {
    
    owner.focusSelectedField();
  }


}
