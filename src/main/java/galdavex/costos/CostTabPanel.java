package galdavex.costos;

/** Tree node (code 88) whose owner panel is the group-code catalogue, a GroupCodePanel. */
public class CostTabPanel extends UserTreeNode {
	private GroupCodePanel panel = null;
	private MainFrame frame = null;

	public CostTabPanel(MainFrame frame, boolean selected) {
		super(ResourceStrings2.translate(""), (byte) 88, false, selected);
		this.frame = frame;
		panel = new GroupCodePanel(this.frame, this);
		icon = AppUtil.loadIcon("");
	}

	@Override
	public NodePanel getOwner() {
		return panel;
	}
}
