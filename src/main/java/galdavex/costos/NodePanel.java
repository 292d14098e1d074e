/*
 * Base for panels bound to a UserTreeNode. It holds the node, a dirty flag and a released flag,
 * and gives no-op hooks for editing, reports, clearing, focus and hiding that subclasses override,
 * with buildContent left abstract.
 */
package galdavex.costos;

import javax.swing.Icon;

import galdavex.common.ProjectDBUtil;

public abstract class NodePanel extends LabeledPanel
{
  protected UserTreeNode node = null;
  protected boolean dirty = false;
  protected boolean released = false;
  public static int instanceCount = 0;

  public NodePanel(UserTreeNode node, Icon icon, String title) {
    super(icon, title);
    this.node = node;
  }

  public UserTreeNode getNode() {
    return this.node;
  }

  public void setNode(UserTreeNode node) {
    this.node = node;

    // Use the node's label as title when none has been set yet
    if ((node != null) && (super.getTitle() == null))
      super.setTitle((String)node.getUserObject());
  }

  public void copy()
  {
  }

  public void paste()
  {
  }

  public void cut()
  {
  }

  public void undo()
  {
  }

  public void redo()
  {
  }

  public void printReport()
  {
  }

  public void previewReport()
  {
  }

  public void onClear()
  {
  }

  /**
   * Clears the static current project database helper, which affects every user of it and not only
   * this panel, then marks this panel released.
   */
  public void release() {
    ProjectDBUtil.setCurrentProjectDBUtil(null);
    this.released = true;
  }

  public boolean isDirty() {
    return this.dirty;
  }

  public void markDirty()
  {
    this.dirty = true;
  }

  public void clearDirty()
  {
    this.dirty = false;
  }

  public void onFocus()
  {
  }

  public abstract void buildContent();

  public void onHide()
  {
  }
}
