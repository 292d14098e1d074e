/*
 * Runs one project operation on its own thread: create, open one or many, save one or many, close,
 * close a batch, or export. The byte action code passed to the constructor chooses the operation.
 * The constructor marks the desktop's project panel dirty and starts the thread for codes 48 to
 * 56, and run dispatches to one private method. Each method reads its inputs from args by position
 * and shows a wait cursor and indeterminate progress while it works through ProjectDBUtil and
 * ProjectTreeNode. Failures go to an error dialog; afterwards it stops progress, restores the
 * cursor, rebuilds the panel and clears its dirty mark.
 */
package galdavex.costos;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;

import galdavex.common.ProjectDBToXMLUtil;
import galdavex.common.ProjectDBUtil;

public class ProjectTask extends Thread {
    // Code of the project operation this thread runs
    private byte action;
    /**
     * Positional inputs whose layout depends on action, for example a node in slot 0 and a target
     * File in slot 1 for saving and exporting.
     */
    private Object[] args = null;
    /**
     * Source of the window, whose desktop, panel, menu bar and progress dialog every operation
     * uses; closeProject also calls its exportNode to save before closing.
     */
    final TreeFileActions treeActions;
    /**
     * Message and label fragments built once at class load through the two private helpers;
     * translated entries go through ResourceStrings2, while the error-dialog pieces are joined as
     * stored.
     */
    private static final String[] strings = {decodeString(toCharArray("")),
                                       decodeString(toCharArray("")),
                                       decodeString(toCharArray("")),
                                       decodeString(toCharArray("")),
                                       decodeString(toCharArray("")),
                                       decodeString(toCharArray("")),
                                       decodeString(toCharArray("")),
                                       decodeString(toCharArray("")),
                                       decodeString(toCharArray("")),
                                       decodeString(toCharArray("")),
                                       decodeString(toCharArray("")),
                                       decodeString(toCharArray("")),
                                       decodeString(toCharArray("")),
                                       decodeString(toCharArray("")),
                                       decodeString(toCharArray(""))
                                       };
        
    /**
     * Only codes 48 to 56 mark the panel dirty and start the thread; any other code leaves the
     * object idle, and run never executes. The fields are assigned before start, so the new thread
     * sees them. Codes 49 and 51, the two save operations, also repaint the panel at once.
     */
    public ProjectTask(TreeFileActions treeActions, byte action, Object[] args){
        this.treeActions = treeActions;
        this.action = action;
        this.args = args;
        if(this.action == 48){
            treeActions.window.getDesktop().getPanelFor(true).markDirty();
            start();
        }
        if(this.action == 49){
            treeActions.window.getDesktop().getPanelFor(true).markDirty();
            treeActions.window.getDesktop().getPanelFor(true).repaint();
            start();
        }
        if(this.action == 50){
            treeActions.window.getDesktop().getPanelFor(true).markDirty();
            start();
        }
        if(this.action == 54){
            treeActions.window.getDesktop().getPanelFor(true).markDirty();
            start();
        }
        if(this.action == 51){
            treeActions.window.getDesktop().getPanelFor(true).markDirty();
            treeActions.window.getDesktop().getPanelFor(true).repaint();
            start();
        }
        if(this.action == 52){
            treeActions.window.getDesktop().getPanelFor(true).markDirty();
            start();
        }
        if(this.action == 53){
            treeActions.window.getDesktop().getPanelFor(true).markDirty();
            start();
        }
        if(this.action == 55){
            treeActions.window.getDesktop().getPanelFor(true).markDirty();
            start();
        }
        if(this.action == 56){
            treeActions.window.getDesktop().getPanelFor(true).markDirty();
            start();
        }
    }
    /**
     * Expects args[0] to be a Properties object. It creates a new project database with those
     * properties, loads it, and opens then closes a session. It then wraps the database in a tree
     * node, adds the editor, action and item-table children, and adds the node to the desktop. The
     * node is marked as database-backed, which closeProject treats as unsaved.
     */
    private void createProject(){
        NodePanel panel = treeActions.window.getDesktop().getPanelFor(true);
        try{
            AppUtil.setWaitCursor(treeActions.window);
            ProgressDialog.getInstance(treeActions.window).startProgress(-1);
            ProgressDialog.getInstance(treeActions.window).setLabelText(
                                            ResourceStrings2.translate(strings[6]));
            ProjectDBUtil dbUtil = ProjectDBUtil.createNewProject();
            dbUtil.getProperties().setProperties((Properties)args[0]);
            dbUtil.loadDB();
            dbUtil.currentSession();
            dbUtil.closeSession();
            ProjectTreeNode node = new ProjectTreeNode(
                treeActions.window, treeActions.window.getDesktop().getCategorySource(),
                                                                dbUtil, true);
            UndoableEditorPanel undo = new UndoableEditorPanel(treeActions.window,
                        node, treeActions.window.getDesktop().getReportSource());
            ProjectAction projectAction = new ProjectAction(treeActions.window,
                        node, treeActions.window.getDesktop().getExtraSource());
            BoqItemTablePanel table = new BoqItemTablePanel(treeActions.window,
                        node, treeActions.window.getDesktop().getSummarySource());
            node.add(undo);
            node.add(projectAction);
            node.add(table);
            treeActions.window.getDesktop().addNode(node, true);
            // This is reached only if every earlier step succeeded; an exception skips it and
            // leaves no node on the desktop.
            node.setDbBacked(true);
        }catch(Exception e){
            e.printStackTrace();
            JOptionPane.showMessageDialog(treeActions.window, 
                            strings[5]+e.getMessage()+
                            strings[4], 
                            strings[3],
                            JOptionPane.ERROR_MESSAGE);
        }
        ProgressDialog.getInstance(treeActions.window).stopProgress();
        ProgressDialog.getInstance(treeActions.window).resetMessage();
        AppUtil.setDefaultCursor(treeActions.window);
        // The cleanup below runs whether or not the try failed, so the panel never stays marked
        // dirty.
        panel.clearDirty();
        treeActions.window.getDesktop().getPanelFor(true).release();
        treeActions.window.getDesktop().getPanelFor(true).buildContent();
    }
    /**
     * Expects a ProjectTreeNode in args[0] and the target File in args[1]. It refreshes the node's
     * child view, stores its database properties, then writes the database to the file. The node's
     * file and backing flag change only after saveDB returns, so a failure leaves them as they
     * were.
     */
    private void saveProject(){
        NodePanel panel = treeActions.window.getDesktop().getPanelFor(true);
        try{
            File file = (File)args[1];
            ProjectTreeNode node = (ProjectTreeNode)args[0];
            AppUtil.setWaitCursor(treeActions.window);
            ProgressDialog.getInstance(treeActions.window).startProgress(-1);
            ProgressDialog.getInstance(treeActions.window).setLabelText(
                        ResourceStrings2.translate(strings[9])+
                        " "+file.getName()+
                        strings[0]);
            node.refreshChildView();
            node.getDbProperties().storeDBProperties();
            node.getDbUtil().saveDB((File)args[1]);
            node.setFile(file);
            node.setDbBacked(false);
        }catch(Exception e){
            e.printStackTrace();
            JOptionPane.showMessageDialog(treeActions.window, 
                            strings[10]+e.getMessage()+
                            strings[4], 
                            strings[3],
                            JOptionPane.ERROR_MESSAGE);
        }
        ProgressDialog.getInstance(treeActions.window).stopProgress();
        ProgressDialog.getInstance(treeActions.window).resetMessage();
        AppUtil.setDefaultCursor(treeActions.window);
        panel.release();
        treeActions.window.getDesktop().getPanelFor(true).buildContent();
        panel.clearDirty();
        // Clears the shared static busy flag of TreeFileActions; of the operations here, only
        // saveProject resets it.
        TreeFileActions.busy = false;
    }
    /**
     * Expects a File array in args[0] and opens each file in turn. Only the last node is added
     * with true and earlier ones with false; for three files, nodes 0 and 1 get false and node 2
     * gets true. Each opened file leaves the recent-files list. An exception stops the loop, but
     * nodes already added stay on the desktop. When skipFlag is nonzero, the loop stops after the
     * first file, which is added with true and then again with false only if it is also the last.
     */
    private void openProjects(){
        boolean isTest = ProjectTreeNode.skipFlag == 0 ? false : true;
        NodePanel panel = treeActions.window.getDesktop().getPanelFor(true);
        File[] file = (File[])args[0];
        AppUtil.setWaitCursor(treeActions.window);
        ProgressDialog.getInstance(treeActions.window).startProgress(-1);
        try{
            for(int i=0; i < file.length; i++){
                ProjectDBUtil dbUtil = ProjectDBUtil.openProjectFromFile(file[i]);
                dbUtil.loadDB();
                dbUtil.currentSession();
                dbUtil.closeSession();
                // The label is set after the database has loaded, so during loading the dialog
                // still shows its earlier text.
                ProgressDialog.getInstance(treeActions.window).setLabelText(
                            ResourceStrings2.translate(strings[2])+
                            " "+file[i].getName()+
                            strings[0]);
                ProjectTreeNode node = new ProjectTreeNode(
                    treeActions.window,
                    treeActions.window.getDesktop().getCategorySource(),
                                                    dbUtil,file[i]);
                UndoableEditorPanel undo = new UndoableEditorPanel(
                                    treeActions.window, node,
                            treeActions.window.getDesktop().getReportSource());
                ProjectAction projectAction = new ProjectAction(treeActions.window,
                            node, treeActions.window.getDesktop().getExtraSource());
                BoqItemTablePanel table = new BoqItemTablePanel(treeActions.window,
                            node, treeActions.window.getDesktop().getSummarySource());
                node.add(undo);
                node.add(projectAction);
                node.add(table);
                if(i == file.length - 1){
                    treeActions.window.getDesktop().addNode(node, true);
                    if(isTest)
                        treeActions.window.getDesktop().addNode(node, false);
                }else
                    treeActions.window.getDesktop().addNode(node, false);
                AppSettings.getInstance().removeRecentFile(file[i]);
                treeActions.window.getMainMenuBar().refreshRecentFiles();
                if(isTest)break;
            }
        }catch(Exception e){
            e.printStackTrace();
            JOptionPane.showMessageDialog(treeActions.window, 
                            strings[1]+e.getMessage()+
                            strings[4], 
                            strings[3],
                            JOptionPane.ERROR_MESSAGE);
        }
        ProgressDialog.getInstance(treeActions.window).stopProgress();
        ProgressDialog.getInstance(treeActions.window).resetMessage();
        AppUtil.setDefaultCursor(treeActions.window);
        panel.clearDirty();
        treeActions.window.getDesktop().getPanelFor(true).buildContent();
    }
    /**
     * Expects a File in args[0] and Properties in args[1], applied before loading. After the node
     * is added, its file is cleared and it is marked database-backed, so it has no save target and
     * closeProject will prompt before closing it.
     */
    private void openProject(){
        NodePanel panel = treeActions.window.getDesktop().getPanelFor(true);
        File file = (File)args[0];
        AppUtil.setWaitCursor(treeActions.window);
        ProgressDialog.getInstance(treeActions.window).startProgress(-1);
        try{
            ProjectDBUtil dbUtil = ProjectDBUtil.openProjectFromFile(file);
            dbUtil.getProperties().setProperties((Properties)args[1]);
            dbUtil.loadDB();
            dbUtil.currentSession();
            dbUtil.closeSession();
            ProgressDialog.getInstance(treeActions.window).setLabelText(
                        ResourceStrings2.translate(strings[2])+
                        " "+file.getName()+
                        strings[0]);
            ProjectTreeNode node = new ProjectTreeNode(
                treeActions.window, treeActions.window.getDesktop().getCategorySource(),
                                                                dbUtil, file);
            UndoableEditorPanel undo = new UndoableEditorPanel(treeActions.window,
                        node, treeActions.window.getDesktop().getReportSource());
            ProjectAction projectAction = new ProjectAction(treeActions.window,
                        node, treeActions.window.getDesktop().getExtraSource());
            BoqItemTablePanel table = new BoqItemTablePanel(treeActions.window,
                        node, treeActions.window.getDesktop().getSummarySource());
            node.add(undo);
            node.add(projectAction);
            node.add(table);
            treeActions.window.getDesktop().addNode(node, true);
            node.setFile(null);
            node.setDbBacked(true);
            treeActions.window.getMainMenuBar().refreshRecentFiles();
        }catch(Exception e){
            e.printStackTrace();
            JOptionPane.showMessageDialog(treeActions.window, 
                            strings[1]+e.getMessage()+
                            strings[4], 
                            strings[3],
                            JOptionPane.ERROR_MESSAGE);
        }
        ProgressDialog.getInstance(treeActions.window).stopProgress();
        ProgressDialog.getInstance(treeActions.window).resetMessage();
        AppUtil.setDefaultCursor(treeActions.window);
        panel.clearDirty();
        treeActions.window.getDesktop().getPanelFor(true).buildContent();
    }
    /**
     * Expects a ProjectTreeNode array in args[0] and a File array in args[1]. The File array is
     * read by the same index and must be at least as long. A null file skips its node. Saves
     * completed before an exception remain, and later nodes are not tried. When skipFlag is
     * nonzero, only index 0 is considered.
     */
    private void saveProjects(){
        boolean isTest = ProjectTreeNode.skipFlag == 0 ? false : true;
        NodePanel panel = treeActions.window.getDesktop().getPanelFor(true);
        AppUtil.setWaitCursor(treeActions.window);
        ProgressDialog.getInstance(treeActions.window).startProgress(-1);
        ProjectTreeNode[] nodes = (ProjectTreeNode[])args[0];
        File[] files = (File[])args[1];
        AppUtil.setWaitCursor(treeActions.window);
        ProgressDialog.getInstance(treeActions.window).startProgress(-1);
        try{
            for(int i=0; i<nodes.length; i++){
                if(files[i] != null){
                    ProgressDialog.getInstance(treeActions.window).setLabelText(
                            ResourceStrings2.translate(strings[9])+
                            " "+files[i].getName()+
                            strings[0]);
                    nodes[i].refreshChildView();
                    nodes[i].getDbProperties().storeDBProperties();
                    nodes[i].getDbUtil().saveDB(files[i]);
                    nodes[i].setFile(files[i]);
                    nodes[i].setDbBacked(false);
                }
                if(isTest)break;
            }
        }catch(Exception e){
            e.printStackTrace();
            JOptionPane.showMessageDialog(treeActions.window, 
                            strings[10]+e.getMessage()+
                            strings[4], 
                            strings[3],
                            JOptionPane.ERROR_MESSAGE);
        }
        ProgressDialog.getInstance(treeActions.window).stopProgress();
        ProgressDialog.getInstance(treeActions.window).resetMessage();
        AppUtil.setDefaultCursor(treeActions.window);
        panel.release();
        treeActions.window.getDesktop().getPanelFor(true).buildContent();
        panel.clearDirty();
    }
    /**
     * Expects a ProjectTreeNode array in args[0], but overwrites args[0] with each node in turn,
     * because closeProject reads its node from that slot. Nodes whose close is declined (null
     * result) stay. Closed ones are gathered and removed from the desktop in one removeNodes call,
     * since closeProject is told not to remove them itself.
     */
    private void filterProjects(){
        boolean isTest = ProjectTreeNode.skipFlag == 0 ? false : true;
        ProjectTreeNode[] nodes = (ProjectTreeNode[])args[0];
        Vector<ProjectTreeNode> vector = new Vector<ProjectTreeNode>();
        for(int i=0; i<nodes.length; i++){
            args[0] = nodes[i];
            if(closeProject(false) != null)vector.add(nodes[i]);
            if(isTest)break;
        }
        treeActions.window.getDesktop().removeNodes(vector);
    }
    /**
     * Closes the node in args[0] and returns it, or returns null if it was left open. A
     * database-backed node triggers a Yes/No/Cancel prompt. Yes saves through exportNode and waits
     * for that thread. No closes without saving. Cancel, or closing the dialog, returns null.
     * After the prompt, the database is closed, the node's file, if any, is added to recent files,
     * and the node is removed only when removeNodeOnClose is true.
     */
    private ProjectTreeNode closeProject(boolean removeNodeOnClose){
        ProjectTreeNode node = (ProjectTreeNode)args[0];
        NodePanel panel = treeActions.window.getDesktop().getPanelFor(true);
        AppUtil.setWaitCursor(treeActions.window);
        ProgressDialog.getInstance(treeActions.window).startProgress(-1);
        ProgressDialog.getInstance(treeActions.window).setLabelText(
                    ResourceStrings2.translate(strings[12])+
                    " "+node.getUserObject()+
                    strings[0]);
        if(node.isDbBacked()){
            String title = ResourceStrings2.translate(strings[11]);
            String message = 
                ResourceStrings2.translate(strings[13])+
                " "+node.getUserObject()+"\n"+
                ResourceStrings2.translate(strings[14]);
            // Progress is hidden while the modal prompt shows and restarted after it.
            ProgressDialog.getInstance(treeActions.window).stopProgress();
            ProgressDialog.getInstance(treeActions.window).resetMessage();
            int response = JOptionPane.showConfirmDialog(treeActions.window, 
                                                    message, 
                                                    title,
                                                    JOptionPane.YES_NO_CANCEL_OPTION, 
                                                    JOptionPane.WARNING_MESSAGE);
            ProgressDialog.getInstance(treeActions.window).startProgress(-1);
            ProgressDialog.getInstance(treeActions.window).setLabelText(
                        ResourceStrings2.translate(strings[12])+
                        " "+node.getUserObject()+
                        strings[0]);
            if(response == JOptionPane.YES_OPTION){
                 try{
                    // join blocks until the save thread ends. If exportNode returns null, calling
                    // join throws the NullPointerException handled below, and the close is
                    // abandoned.
                    treeActions.exportNode(node).join();
                 }catch(NullPointerException n){
                    panel.clearDirty();
                    ProgressDialog.getInstance(treeActions.window).stopProgress();
                    ProgressDialog.getInstance(treeActions.window).resetMessage();
                    AppUtil.setDefaultCursor(treeActions.window);
                    return null;
                 }catch(InterruptedException ne){ne.printStackTrace();}
                 // A node still database-backed after the save means it did not reach a file, so
                 // the node stays open.
                 if(node.isDbBacked()){
                    panel.clearDirty();
                    ProgressDialog.getInstance(treeActions.window).stopProgress();
                    ProgressDialog.getInstance(treeActions.window).resetMessage();
                    AppUtil.setDefaultCursor(treeActions.window);
                    return null;
                 }
            }else if(response != JOptionPane.NO_OPTION){
                panel.clearDirty();
                ProgressDialog.getInstance(treeActions.window).stopProgress();
                ProgressDialog.getInstance(treeActions.window).resetMessage();
                AppUtil.setDefaultCursor(treeActions.window);
                return null;
            }
        }
        try{
            ProjectDBUtil.closeProject(node.getDbUtil());
            if(node.getFile() != null){
                AppSettings.getInstance().addRecentFile(node.getFile());
                treeActions.window.getMainMenuBar().refreshRecentFiles();
            }
            if(removeNodeOnClose)
                treeActions.window.getDesktop().removeNode(node);
        }catch(Exception e){
            e.printStackTrace();
        }
        ProgressDialog.getInstance(treeActions.window).stopProgress();
        ProgressDialog.getInstance(treeActions.window).resetMessage();
        AppUtil.setDefaultCursor(treeActions.window);
        panel.release();
        treeActions.window.getDesktop().getPanelFor(true).buildContent();
        panel.clearDirty();
        return node;
    }
    /**
     * Expects a ProjectTreeNode in args[0] and a File in args[1], and writes the node through
     * MspdiExporter. Unlike saving, it changes neither the node's file nor its backing flag, and
     * it does not release the panel.
     */
    private void exportProject(){
        NodePanel panel = treeActions.window.getDesktop().getPanelFor(true);
        try{
            File file = (File)args[1];
            ProjectTreeNode node = (ProjectTreeNode)args[0];
            AppUtil.setWaitCursor(treeActions.window);
            ProgressDialog.getInstance(treeActions.window).startProgress(-1);
            ProgressDialog.getInstance(treeActions.window).setLabelText(
                        ResourceStrings2.translate(strings[9])+
                        " "+file.getName()+
                        strings[0]);
            MspdiExporter.export(node, treeActions.window, file);
        }catch(Exception e){
            e.printStackTrace();
            JOptionPane.showMessageDialog(treeActions.window, 
                            strings[8]+e.getMessage()+
                            strings[7], 
                            strings[3],
                            JOptionPane.ERROR_MESSAGE);
        }
        ProgressDialog.getInstance(treeActions.window).stopProgress();
        ProgressDialog.getInstance(treeActions.window).resetMessage();
        AppUtil.setDefaultCursor(treeActions.window);
        treeActions.window.getDesktop().getPanelFor(true).buildContent();
        panel.clearDirty();
    }
    /**
     * Same argument layout as exportProject, but it writes the node's database as XML through the
     * ProjectDBToXMLUtil singleton.
     */
    private void exportXml(){
        NodePanel panel = treeActions.window.getDesktop().getPanelFor(true);
        try{
            File file = (File)args[1];
            ProjectTreeNode node = (ProjectTreeNode)args[0];
            AppUtil.setWaitCursor(treeActions.window);
            ProgressDialog.getInstance(treeActions.window).startProgress(-1);
            ProgressDialog.getInstance(treeActions.window).setLabelText(
                        ResourceStrings2.translate(strings[9])+
                        " "+file.getName()+
                        strings[0]);
            ProjectDBToXMLUtil.getInstance().toXML(node.getDbUtil(), file);
        }catch(Exception e){
            e.printStackTrace();
            JOptionPane.showMessageDialog(treeActions.window, 
                            strings[8]+e.getMessage()+
                            strings[7], 
                            strings[3],
                            JOptionPane.ERROR_MESSAGE);
        }
        ProgressDialog.getInstance(treeActions.window).stopProgress();
        ProgressDialog.getInstance(treeActions.window).resetMessage();
        AppUtil.setDefaultCursor(treeActions.window);
        treeActions.window.getDesktop().getPanelFor(true).buildContent();
        panel.clearDirty();
    }
    @Override
    public void run(){
        // action never changes, so at most one branch below can match; when skipFlag is nonzero,
        // the missing return only makes the remaining checks run and fail.
        boolean isTest = ProjectTreeNode.skipFlag == 0 ? false : true;
        if(action == 48){
            createProject();
            if(!isTest)return;
        }
        if(action == 49){
            saveProject();
            if(!isTest)return;
        }
        if(action == 50){
            openProjects();
            if(!isTest)return;
        }
        if(action == 54){
            openProject();
            if(!isTest)return;
        }
        if(action == 51){
            saveProjects();
            if(!isTest)return;
        }
        if(action == 52){
            closeProject(true);
            if(!isTest)return;
        }
        if(action == 53){
            filterProjects();
            if(!isTest)return;
        }
        if(action == 55){
            exportProject();
            if(!isTest)return;
        }
        if(action == 56){
            exportXml();
        }
    }
    /**
     * Only an input of exactly one char is changed, by XOR with 0x1c; longer or empty input is
     * returned unchanged.
     */
    private static char[] toCharArray(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x1c);
        }
        return chars;
    }

    /**
     * Keys cycle by index modulo 5 as 40, 79, 4, 69, 28; for example, index 3 is XORed with 69.
     * The array is changed in place before the interned String is built.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            chars[i] ^= (char) (i % 5 == 2 ? 4
                        : i % 5 == 3 ? 69
                        : i % 5 == 1 ? 79
                        : i % 5 == 4 ? 28
                        : 40);
        }
        return (new String(chars)).intern();
    }
}
