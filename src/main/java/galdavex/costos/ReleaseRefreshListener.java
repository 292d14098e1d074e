/*
 * On each key release in the report panel, marks the parent ProjectTreeNode as database-backed and
 * refreshes the panel title.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ReleaseRefreshListener extends KeyAdapter {
	final ReportPanel panel;
	ReleaseRefreshListener(ReportPanel panel) {
		super();
		this.panel = panel;
	}
	/**
	 * The node's parent must be a ProjectTreeNode, or the cast throws ClassCastException.
	 */
	public void keyReleased(KeyEvent e) {
	   ((ProjectTreeNode)panel.getNode().getParent()).setDbBacked(true);
	  panel.updateTitle();
	}

}
