/*
 * Each action event calls runBatchTask on the ButtonBinder5 passed in; the event's source and
 * command are not read.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button actions to the owning binder.
 */
final class ResetActionListener2 implements ActionListener {

    ResetActionListener2(ButtonBinder5 buttonbinder5) {
        owner = buttonbinder5;
    }

    public void actionPerformed(ActionEvent actionevent) {
        owner.runBatchTask();
    }

    final ButtonBinder5 owner;
}
