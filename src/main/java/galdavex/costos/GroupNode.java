package galdavex.costos;

/** Tree node (code 52) whose owner panel is the labour catalogue, a LaborTablePanel. */
public class GroupNode extends UserTreeNode {
	private LaborTablePanel panel = null;
	private MainFrame frame = null;

	public GroupNode(MainFrame frame, boolean selected) {
		super(ResourceStrings2.translate(""), (byte) 52, false, selected);
		this.frame = frame;
		panel = new LaborTablePanel(this.frame, this);
		icon = AppUtil.loadIcon("");
	}

	@Override
	public NodePanel getOwner() {
		return panel;
	}
}
