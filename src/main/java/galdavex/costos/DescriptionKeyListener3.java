/*
 * After each key release, marks the assembly editor dirty when the description area's text differs
 * from the assembly's stored description; matching text never clears the flag.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DescriptionKeyListener3 extends KeyAdapter {
    final AssemblyEditorFrame frame;

    DescriptionKeyListener3(AssemblyEditorFrame f) {
        frame = f;
    }

    public void keyReleased(KeyEvent e) {
        if (! frame.descriptionArea.getText().equals(frame.assembly.getDescription()))  {
            frame.setDirty(true);
        }
    }
}
