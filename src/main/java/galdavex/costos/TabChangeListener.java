/*
 * On each tab change of the owner ReportPanel, reads five noteEditor states in this order:
 * canUndo, canRedo, canCut, hasSelection, canPaste. It passes them, plus a final false, to the
 * main menu bar and the navigation toolbar. Only tab 0 keeps these values; any other tab disables
 * all five. Selecting tab 0 also clears the detail text and focuses the editor; other tabs clear
 * the text only when suppressEvents is set.
 */
package galdavex.costos;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener
{
    final ReportPanel owner;
    
    TabChangeListener(final ReportPanel owner) {
        this.owner = owner;
    }
    
    public void stateChanged(final ChangeEvent e) {
        boolean editCut = this.owner.noteEditor.canUndo();
        boolean editCopy = this.owner.noteEditor.canRedo();
        boolean editPaste = this.owner.noteEditor.canCut();
        boolean editSelectAll = this.owner.noteEditor.hasSelection();
        boolean editFind = this.owner.noteEditor.canPaste();
        if (this.owner.tabbedPane.getSelectedIndex() != 0) {
            editCut = false;
            editCopy = false;
            editPaste = false;
            editSelectAll = false;
            editFind = false;
            if (ReportPanel.suppressEvents) {
                this.owner.setDetail("");
            }
        }
        else {
            this.owner.setDetail("");
        }
        MainMenuBar.getInstance(this.owner.owner).setEditItemsEnabled(editCut, editCopy, editPaste, editSelectAll, editFind, false);
        NavigationToolBar.getInstance(this.owner.owner).setNavigationEnabled(editCut, editCopy, editPaste, editSelectAll, editFind, false);
        if (this.owner.tabbedPane.getSelectedIndex() == 0) {
            this.owner.noteEditor.requestFocus();
        }
    }
}
