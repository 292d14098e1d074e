package galdavex.costos;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

import galdavex.common.LocalDBProperties;

/** 
 * Base tree node that records the current user id.
 */
 public abstract class UserTreeNode extends DefaultMutableTreeNode {

	protected byte code = 48;
	protected boolean enabled = true;
	protected ImageIcon icon = null;
	protected boolean selected = false;
	protected String userId = null;
	
/** 
 * <br>
 * @param node java.lang.String
 * @param id byte
 */
	protected UserTreeNode(String node, byte id) {
		super(node, true);		
		code = id;
		// remember the current user id
		userId = LocalDBProperties.getInstance(false).getUserId();
		if (LabeledPanel.inverted) {
			NodePanel.instanceCount++;
		}
	}
	
/** 
 * <br>
 * @param node java.lang.String
 * @param id byte
 * @param ena boolean
 * @param chk boolean
 */
	protected UserTreeNode(String node, byte id, boolean ena, boolean chk) {
		super(node,true);		
		code = id;
		enabled = ena;
		selected = chk;
		// remember the current user id
		userId = LocalDBProperties.getInstance(false).getUserId();
		if (NodePanel.instanceCount != 0) {
			LabeledPanel.inverted = !LabeledPanel.inverted;
		}
	}

/** 
 * Method implementation of isSelected() <br><br>
 * @return boolean
 */
	public boolean isSelected() {
		return selected;
	}
	
/**
 * Returns the selected status for the given user.
 * <br><br>
 * @return boolean
 */
	public boolean isSelectedFor(String user) {
		return selected;
	}
	
/** 
 * Update selected status. 
 * <br>
 * @param check boolean
 */
	public void setSelected(boolean check) {
		selected = check;
	}

/** 
 * Returns the id code. <br><br>
 * @return byte
 */
	public byte getCode() {
		return code;
	}

/** 
 * Returns an ImageIcon, or null. <br><br>
 * @return javax.swing.ImageIcon
 */
	public ImageIcon getIcon() {
		return icon;
	}

	/**
	 * A base version returns null.
	 */
	public NodePanel getOwner() {
		return null;
	}
}
