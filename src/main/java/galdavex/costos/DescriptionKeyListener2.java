/*
 * On each key release, marks the GroupCodeFrame as modified when its description area differs from
 * the current record's description; matching text leaves the modified state unchanged.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DescriptionKeyListener2 extends KeyAdapter
{
  final GroupCodeFrame frame;

  DescriptionKeyListener2(GroupCodeFrame frame)
  {
    this.frame = frame;
  }

  public void keyReleased(KeyEvent e)
  {
    // mark the record as modified when the description changes
    if (!frame.descriptionArea.getText().equals(frame.currentRecord.getDescription()))
    {
      frame.updateModifiedState(true);
    }
  }
}
