package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Listens for a keystroke in the Dialog's description area.
 * @see galdavex.costos.AssemblyMaterialDialog
 */
final class KeyReleaseTextListener extends KeyAdapter {

    final AssemblyMaterialDialog amd;
    
    KeyReleaseTextListener(AssemblyMaterialDialog dialog) {
        amd = dialog;
    }
    
    public void keyReleased(KeyEvent e) {
        
        // check for a dirty
        if (!amd.descriptionArea.getText().equals(amd.currentMaterial.getMaterialTable().getDescription())) {
            amd.updateTitle(true);
        }
    }
}
