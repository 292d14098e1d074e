package galdavex.costos;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/**
 * Base class for application tree.
 *
 */
public abstract class BaseTree extends JTree {

	protected byte mode = 48;

	public BaseTree(DefaultTreeModel model, byte treeMode) {
		super(model);
		this.mode = treeMode;
	}

	/**
	 * Returns the mode this tree was created with.
	 *
	 */
	public byte getMode() {
		return this.mode;
	}

	/**
	 * Returns the root tree node of this tree.
	 *
	 */
	public abstract UserTreeNode buildModel();


}
