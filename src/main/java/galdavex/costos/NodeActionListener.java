/*
 * Starts an export of the node fixed at construction whenever the action fires; unlike
 * exitApplication, it does not wait on what exportNode returns.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NodeActionListener implements ActionListener {
    final ProjectTreeNode selNode;
    final ButtonBinder2 binder;

    NodeActionListener(ButtonBinder2 buttonBinder, ProjectTreeNode pn) {
        binder = buttonBinder;
        selNode = pn;
    }

    public void actionPerformed(ActionEvent e) {
        binder.exportNode(selNode);
    }
}
