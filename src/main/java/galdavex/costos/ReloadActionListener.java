package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadActionListener implements ActionListener{
    final ActionBinder owner;
    ReloadActionListener(ActionBinder button) {
        this.owner = button;
    }

    public void actionPerformed(ActionEvent actionevent) {
        owner.reload();
    }
}
