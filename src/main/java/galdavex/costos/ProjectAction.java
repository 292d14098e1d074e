package galdavex.costos;

/**
 * Tree node of an open project's costs (code 71): salaries, expenses and their
 * summary, shown in the shared CostsTabPanel. Sibling of UndoableEditorPanel (67).
 */
public class ProjectAction extends UserTreeNode {

    private CostsTabPanel workspace = null;

    public ProjectAction(MainFrame mainWindow, ProjectTreeNode context, CostsTabPanel costsPanel) {
        super("", (byte) 71, false, false);
        workspace = costsPanel;
    }

    @Override
    public NodePanel getOwner() {
        return workspace;
    }
}
