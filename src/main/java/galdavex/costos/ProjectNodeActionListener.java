/*
 * Action listener that, when fired, tells its ButtonBinder2 to disconnect the ProjectTreeNode it
 * was created for.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProjectNodeActionListener implements ActionListener
{

    ProjectNodeActionListener(ButtonBinder2 buttonbinder2, ProjectTreeNode projecttreenode)
    {
        super();
        owner = buttonbinder2;
        projectTreeNode = projecttreenode;
    }

    /**
     * Both are fixed at construction, so one listener serves exactly one node.
     */
    final ButtonBinder2 owner;
    final ProjectTreeNode projectTreeNode;

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        owner.disconnectNode(projectTreeNode);
    }


}
