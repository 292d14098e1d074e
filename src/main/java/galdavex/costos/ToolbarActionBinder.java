/*
 * Provides one shared binder per run that attaches toolbar listeners. Each bind method adds a new
 * listener for one action kind to the given button, passing this binder as the listener's target.
 */
package galdavex.costos;

import javax.swing.AbstractButton;

public class ToolbarActionBinder extends MaterialSyncController {

	/**
	 * Created lazily by getInstance and kept for the rest of the run.
	 */
	private static ToolbarActionBinder instance = null;

	private ToolbarActionBinder(MainFrame mainFrame) {
		super(mainFrame);
	}

	/**
	 * Each call adds another listener, so binding the same button twice makes the action run twice
	 * per click.
	 */
	public void bindRowAction(AbstractButton button) {
		button.addActionListener(new StepActionListener(this));
	}

	public void bindColumnAction(AbstractButton button) {
		button.addActionListener(new ForwardingActionListener22(this));
	}

	public void bindCellAction(AbstractButton button) {
		button.addActionListener(new RsActionForwarder(this));
	}

	public void bindSelectAction(AbstractButton button) {
		button.addActionListener(new DispatchActionListener(this));
	}

	public void bindSortAction(AbstractButton button) {
		button.addActionListener(new PanelRefreshListener(this));
	}

	public void bindFilterAction(AbstractButton button) {
		button.addActionListener(new ForwardActionListener(this));
	}

	public void bindExportAction(AbstractButton button) {
		button.addActionListener(new ActionForwarder2(this));
	}

	public void bindPrintAction(AbstractButton button) {
		button.addActionListener(new RefreshActionListener10(this));
	}

	/**
	 * Only the first call's mainFrame is used. Later calls return the existing instance and ignore
	 * their argument.
	 */
	public static ToolbarActionBinder getInstance(MainFrame mainFrame) {
		if (instance == null)
			instance = new ToolbarActionBinder(mainFrame);
		return instance;
	}
}
