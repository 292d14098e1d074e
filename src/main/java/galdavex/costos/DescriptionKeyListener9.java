/*
 * After each key release, marks the owning dialog as modified when the description area's text
 * differs from the description held in the dialog's current info.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DescriptionKeyListener9 extends KeyAdapter
{
  final ProjectInfoDialog2 owner;

  DescriptionKeyListener9(ProjectInfoDialog2 paramProjectInfoDialog2)
  {
    this.owner = paramProjectInfoDialog2;
  }

  @Override
  public void keyReleased(KeyEvent paramKeyEvent)
  {
    if (!this.owner.descriptionArea.getText().equals(this.owner.currentInfo.getDescription())) {
      this.owner.setModified(true);
    }
  }
}
