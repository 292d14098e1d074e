package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ButtonEnablingKeyListener extends KeyAdapter // key listener that toggles the save button from the search field text
{
    final SetupDialog outer;
    
    ButtonEnablingKeyListener(SetupDialog se) {outer = se;} // constructor with dialog reference

    @Override
    public void keyReleased(KeyEvent e)
    { // key released handler
        if (AppUtil.hasNonSpace(outer.searchField.getText()))
        { // check the search field text
            outer.saveButton.setEnabled(true); // enable button
            if (ParentPanel.skipFlag == 0) return; // skip flag check
        }

        outer.saveButton.setEnabled(false); // otherwise disable button
    }
}
