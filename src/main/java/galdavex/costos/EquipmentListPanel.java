/*
 * Shows equipment records from the local Hibernate database in a sortable table, with an equipment
 * detail panel in a split pane below it and a toolbar of row actions. Each row is a Vector of
 * FormattedCellValue cells, one cell per field that has a column, and the source id of the first
 * cell is the key used to load or delete the database record. Most operations follow the same
 * order: open a session and transaction through LocalDBUtil, do the work, commit or roll back,
 * close the session, and then change the row list. After that they resort with sortRows, reselect
 * a row, and call valueChanged, showStatus and buildContent so buttons, menus and the title match
 * the new rows. markDirty and clearDirty bracket busy periods, and while AbstractCostDialog.flag
 * is set most loops stop after their first element.
 */
package galdavex.costos;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import galdavex.common.DataFlavors;
import galdavex.common.LocalDBProperties;
import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.AssemblyEquipmentTable;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.local.EquipmentTableList;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.jfree.report.JFreeReport;

/**
 * A ReportBase view that is also the selection listener of its own table; buildUi registers it
 * through setSelectionListener, so every row change reaches valueChanged.
 */
public class EquipmentListPanel extends ReportBase implements ListSelectionListener {

	/**
	 * Method valueChanged.
	 * @param lse
	 */
	@Override
	public void valueChanged(ListSelectionEvent lse) {

		// While the panel is dirty, markDirty has disabled the buttons, and returning here keeps
		// selection events from enabling them again.
		if (isDirty())
			return;
		
		// With no rows, every row-dependent button is switched off. detailPanel can still be null
		// because buildUi registers this listener before it creates the detail panel.
		if (tableModel.getDataVector().size() == 0) {
			copyButton.setEnabled(false);
			reloadButton.setEnabled(false);
			removeButton.setEnabled(false);
			editButton.setEnabled(false);
			if (detailPanel != null)
			    detailPanel.refreshDetails();
			return;
		}
		
		// If the selection was lost, the event's first index is reselected. When lse is null (the
		// internal valueChanged(null) calls) or the index is out of range, the call throws, and
		// the catch falls back to row 0.
		if (table.getSelectedRows().length == 0) {
			try {
			    table.setRowSelectionInterval(lse.getFirstIndex(), lse.getFirstIndex());
			} catch (Exception e) {
			    table.setRowSelectionInterval(0, 0);
			}
		}
		
		// A null event comes from a programmatic call after rows changed, so details are always
		// refreshed. A real event refreshes only once the user has stopped adjusting, which avoids
		// a refresh for every intermediate drag position.
		if (lse != null) {
			if (!lse.getValueIsAdjusting()) {
				detailPanel.refreshDetails();
				// Under the flag the details are refreshed a second time in the same event.
				if (AbstractCostDialog.flag)
					detailPanel.refreshDetails();
			}
		} else
			detailPanel.refreshDetails();
			
		// Reached only with at least one row, so the row actions can be offered again.
		copyButton.setEnabled(true);
		reloadButton.setEnabled(true);
		removeButton.setEnabled(true);
		editButton.setEnabled(true);
	}
	
	/**
	 * Returns, for each table column, the index of its field in the field list.
	 */
	public int[] getFieldColumnIndexes() {

		// Builds one entry per table column, in view order, holding the position of that column's
		// identifier within fieldNames. Example: if the columns are identified by fieldNames[3]
		// and then fieldNames[0], the result is {3, 0}.
		boolean singlePass = AbstractCostDialog.flag;
		int[] colIndexes = new int[table.getColumnModel().getColumnCount()];

		try {
			// The capacity of 7 is only an initial size. The vector grows to hold all of
			// fieldNames.
			Vector orignalFieldNames = new Vector(7);

			for (int i = 0; i < fieldNames.length; i++) {
				orignalFieldNames.add(fieldNames[i]);
				if (singlePass)
					break;
			}

			// The header's column model lists columns in their current on-screen order, so a
			// user's drag-reordering changes the result.
			Enumeration cols = table.getTableHeader().getColumnModel()
					.getColumns();
			int fieldCount = 0;

			while (cols.hasMoreElements()) {
				TableColumn col = (TableColumn) cols.nextElement();
				for (int i = 0; i < orignalFieldNames.size(); i++) {
					if (orignalFieldNames.get(i).equals(
							col.getIdentifier().toString())) {
						// fieldCount advances only on a match. A column whose identifier is not
						// among fieldNames adds no entry, later matches move one slot left, and
						// the trailing slots stay 0.
						colIndexes[fieldCount++] = i;
						if (!singlePass)
							break;
					}
					if (singlePass)
						break;
				}
				if (singlePass)
					break;
			}

		} catch (Exception e) {
			// On any failure the stack trace is printed and the partly filled array is still
			// returned.
			e.printStackTrace();
		}

		return colIndexes;
	}

	/**
	 * @param owner
	 */
	public EquipmentListPanel(galdavex.costos.MainFrame owner,
			UserTreeNode parent) {
		// The panel belongs to a tree node (parent). The icon and title come from entries of
		// encodedStrings, and the title is passed through ResourceStrings2.translate.
		super(parent, AppUtil.loadIcon(encodedStrings[58]), 
				ResourceStrings2.translate(encodedStrings[59]));

		// owner must be set before buildUi, because buildUi binds every button through
		// ActionOwner.getInstance(owner).
		this.owner = owner;
		buildUi();
	}

	/**
	 * @param owner2
	 */
	public EquipmentListPanel(MainFrame owner2, EquipmentDialog dlg) {
		// This variant is embedded in an EquipmentDialog and has no tree node. With getNode()
		// null, buildUi always adds the add, edit and remove buttons.
		super(null, AppUtil.loadIcon(encodedStrings[58]), 
				ResourceStrings2.translate(encodedStrings[59]));
		this.owner = owner2;
		// host must be assigned before buildUi, because buildUi creates the detail panel in its
		// hosted mode when host is non-null.
		this.host = dlg;

		buildUi();

	}

	/**
	 * Returns, for each table column, the index of its cell in the first row.
	 */
	@Override
	public int[] getColumnWidths() {
			
		// Works like getFieldColumnIndexes, but matches against the labels of the first data row
		// instead of fieldNames. With no rows, iterator().next() throws, the empty catch swallows
		// it, and every entry stays 0.
		boolean singlePass = AbstractCostDialog.flag;
		int[] colWidths = new int[table.getColumnModel().getColumnCount()];
			
		try {
			Vector orignalFieldNames = new Vector(7);
			// The first row serves as the reference because each row stores only cells for fields
			// that have a column, so its labels list the fields in cell order.
			Vector flds = (Vector) tableModel.getDataVector().iterator().next();
			
			for (int i = 0; i < flds.size(); i++) {
				FormattedCellValue fld = (FormattedCellValue) flds.get(i);
				orignalFieldNames.add(fld.getLabel());
				if (singlePass)
					break;
			}
			
			Enumeration cols = table.getTableHeader().getColumnModel()
			.getColumns();
			int fieldCount = 0;
			
			while (cols.hasMoreElements()) {
				TableColumn col = (TableColumn) cols.nextElement();
				for (int i = 0; i < orignalFieldNames.size(); i++) {
					if (orignalFieldNames.get(i).equals(
							col.getIdentifier().toString())) {
						colWidths[fieldCount++] = i;
						if (!singlePass)
							break;
					}
					if (singlePass)
						break;
				}
				if (singlePass)
					break;
			}

		} catch (Exception e) {
		}

		return colWidths;
	}

	/**
	 * @see galdavex.costos.ReportBase#createTableModel()
	 */
	@Override
	public DefaultTableModel createTableModel() {
		// Hands the base class the model that buildUi already created; no new model is built, so
		// this is only meaningful after construction.
		return tableModel;
	}

	/**
	 * @see galdavex.costos.ReportBase#createEditor()
	 */
	@Override
	public ReorderLockTable createEditor() {
		// Returns the single table built in buildUi, so the base class and this panel work on the
		// same component.
		return table;
	}

	/**
	 * Busy means dirty: true between markDirty and clearDirty.
	 */
	public boolean isBusy() {
		return isDirty();
	}

	/**
	 * Method buildUi.
	 */
	protected void buildUi() {
		// Builds every component once, from the constructors. It relies on owner and host being
		// set and on the saved column settings in AppSettings.
		boolean singlePass = AbstractCostDialog.flag;
		JPanel content = new JPanel(new BorderLayout());
		// toolBarPanel wraps the toolbar, and at the end it is added to this panel beside the
		// split-pane content.
		toolBarPanel = new JPanel(new BorderLayout());

		// buttons
		addButton = new JButton(AppUtil.loadIcon(encodedStrings[34]));
		// Each action button gets an icon, a translated tooltip and a mnemonic, and is then bound
		// to one of the ActionOwner actions for this owner. What a click does is decided by that
		// binding, not by this class.
		addButton.setToolTipText(ResourceStrings2.translate(encodedStrings[48]));
		addButton.setMnemonic('A');
		ActionOwner.getInstance(owner).bindAction1(addButton);

		editButton = new JButton(AppUtil.loadIcon(encodedStrings[45]));
		editButton.setToolTipText(ResourceStrings2.translate(encodedStrings[41]));
		editButton.setMnemonic('E');
		ActionOwner.getInstance(owner).bindAction2(editButton);

		removeButton = new JButton(AppUtil.loadIcon(encodedStrings[37]));
		removeButton.setToolTipText(ResourceStrings2.translate(encodedStrings[38]));
		removeButton.setMnemonic('R');
		ActionOwner.getInstance(owner).bindAction3(removeButton);

		viewButton = new JButton(AppUtil.loadIcon(encodedStrings[44]));
		viewButton.setToolTipText(ResourceStrings2.translate(encodedStrings[47]));
		viewButton.setMnemonic('V');
		ActionOwner.getInstance(owner).bindAction4(viewButton);

		findButton = new JButton(AppUtil.loadIcon(encodedStrings[43]));
		findButton.setToolTipText(ResourceStrings2.translate(encodedStrings[49]));
		findButton.setMnemonic('F');
		ActionOwner.getInstance(owner).bindAction5(findButton);

		copyButton = new JButton(AppUtil.loadIcon(encodedStrings[35]));
		copyButton.setToolTipText(ResourceStrings2.translate(encodedStrings[46]));
		copyButton.setMnemonic('C');
		ActionOwner.getInstance(owner).bindAction6(copyButton);

		reloadButton = new JButton(AppUtil.loadIcon(encodedStrings[42]));
		reloadButton.setToolTipText(ResourceStrings2.translate(encodedStrings[39]));
		reloadButton.setMnemonic('l');
		ActionOwner.getInstance(owner).bindAction7(reloadButton);

		// The model receives this panel so it can consult the panel's columns; it is created
		// before the table that will display it.
		tableModel = new ColumnAwareTableModel15(this);

		// Columns are not created from the model because they are built by hand below from the
		// saved layout. Single selection is the default, and the multi-row paths switch back to it
		// when they finish.
		table = new ReorderLockTable();
		table.setAutoCreateColumnsFromModel(false);
		table.setDragEnabled(false);
		table.setAutoscrolls(true);
		table.setSelectionListener(this);
		table.setRowHeight(AppSettings.getInstance().getInt(encodedStrings[27]));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// The saved auto-resize setting is read: false turns resizing off. Under the flag the
		// static LabeledPanel.inverted is toggled and subsequent-column resizing is used anyway.
		if (!AppSettings.getInstance().getBoolean(encodedStrings[25])) {
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			if (singlePass) {
				LabeledPanel.inverted = 
					!LabeledPanel.inverted;
				table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
					}
		} else
			table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

		// The sort column (a view index) and the sort direction are restored, so sortRows orders
		// rows the same way as in the last session.
		sortColumnIndex = AppSettings.getInstance().getInt(encodedStrings[24]);
		sortDescending = AppSettings.getInstance().getBoolean(encodedStrings[26]);

		// These are parallel arrays written by saveColumnLayout. colIndexes[i] selects an entry of
		// columnTitles and fieldNames for view position i, and colWidths[i] is its width.
		// colWidths must be at least as long as colIndexes.
		int[] colIndexes = AppSettings.getInstance().getInts(encodedStrings[23]);
		int[] colWidths = AppSettings.getInstance().getInts(encodedStrings[22]);

		TableColumn[] columns = new TableColumn[colIndexes.length];

        headerRenderer = new SortHeaderCellRenderer2(this);

		for (int i = 0; i < colIndexes.length; i++) {
			// Model index i equals the saved view position, so row cells are read by position.
			// Example: colIndexes {2, 0} gives a first column titled columnTitles[2] with
			// identifier fieldNames[2].
			columns[i] = new TableColumn(i);
			columns[i].setHeaderValue(columnTitles[colIndexes[i]]);
			columns[i].setHeaderRenderer(headerRenderer);
			columns[i].setPreferredWidth(colWidths[i]);
			columns[i].setIdentifier(fieldNames[colIndexes[i]]);
			table.getColumnModel().addColumn(columns[i]);
			if (singlePass)
				break;
		}

		// The header listener has to exist before the toolbar listener further down, because its
		// column menu is passed to TablePopupMenu2.
		tableMouseListener = new RowContextMenuListener2(this);
		headerMouseListener = new ColumnPopupListener(this);

		table.addMouseListener(tableMouseListener);
		table.getTableHeader().addMouseListener(headerMouseListener);
		table.getTableHeader().addMouseMotionListener(new ColumnDragMotionAdapter(this));

		// The model is attached only after the columns exist, so it has a fixed column model to
		// work against; reindexColumns runs after that.
		table.setModel(tableModel);
		tableModel.reindexColumns();

		tableScroll = new JScrollPane(table);

		/*
		 * The detail panel gets its flag set when this panel has a host dialog.
		 */
		if (host == null) {
		    // A standalone panel gets a detail panel created with false, and a hosted one gets
		    // true. Under the flag the standalone panel replaces its first detail panel with a
		    // true one.
		    detailPanel = new EquipmentDetailPanel(owner, this, false);
		    
		    	if (singlePass)
				detailPanel = new EquipmentDetailPanel(owner, 
						this, true);
		} else {
		    detailPanel = new EquipmentDetailPanel(owner, this, true);
		}
		
		// A vertical split with the table above and the details below, weighted 0.20. The divider
		// position is the static dividerLocation, read once from the settings.
		splitPane = SplitPaneFactory.createSplitPane(JSplitPane.VERTICAL_SPLIT, 
		    tableScroll, detailPanel, (float) 0.20);
		splitPane.setDividerLocation(dividerLocation);
		
		content.add(splitPane, encodedStrings[36]);

		// layout
		toolBar = new JToolBar();
		toolBar.setBorderPainted(true);
		toolBar.setRollover(true);
		toolBar.setFloatable(false);

		// The refresh button is not bound through ActionOwner. Its clicks go to toolBarListener,
		// which also holds the zoom state used in buildContent.
		refreshButton = new JButton(AppUtil.loadIcon(encodedStrings[40]));

		toolBarListener = new TablePopupMenu2(this, headerMouseListener.getColumnMenu());
		refreshButton.addActionListener(toolBarListener);

		toolBar.add(refreshButton);
		// A left-aligned empty panel between the refresh button and the separator acts as a
		// spacer.
		toolBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
	    toolBar.addSeparator();
	    toolBar.add(viewButton);
	    toolBar.add(findButton);
	    toolBar.add(reloadButton);
	    toolBar.add(copyButton);

		// The editing buttons appear only when there is no node (hosted mode) or the node is
		// selected. Without them, the toolbar holds seven components: refresh, spacer, separator,
		// view, find, reload and copy. onHide relies on that count.
		if (getNode() == null
				|| (getNode().isSelected())) {
			toolBar.add(removeButton);
			toolBar.add(editButton);
			toolBar.add(addButton);
		}

		toolBarPanel.add(toolBar);

		add(content, encodedStrings[36]);
		add(toolBarPanel, encodedStrings[33]);

		// Key and focus listeners are attached last, once the table exists.
		bindListeners();
	}

	/**
	 * @see galdavex.costos.ReportBase#onHide()
	 */
	@Override
	public void onHide() {
		// Adds or removes the three editing buttons to match the node's current selection state.
		boolean singlePass = AbstractCostDialog.flag;
		// && binds tighter than ||, so the buttons are removed when there is no node, or when the
		// node is unselected and the toolbar does not hold just its seven base components. After a
		// removal the method returns unless the flag is set.
		if (getNode() == null
				|| !getNode().isSelected()
				&& toolBar.getComponents().length != 7) {
			toolBar.remove(removeButton);
			toolBar.remove(editButton);
			toolBar.remove(addButton);
			if (!singlePass)
				return;
		}

		// Same precedence: the buttons are re-added when there is no node, or when the node is
		// selected and the component count is not 11.
		if (getNode() == null
				|| getNode().isSelected()
				&& toolBar.getComponents().length != 11) {
			this.toolBar.add(removeButton);
			this.toolBar.add(editButton);
			this.toolBar.add(addButton);
		}
	}
	
	/**
	 * Method bindListeners.
	 */
	private void bindListeners() {
		// Keyboard selection and focus restoration are handled by separate listener classes, each
		// given this panel.
		table.addKeyListener(new CtrlSelectKeyListener3(this));
		table.addFocusListener(new FocusRestoreListener2(this));
	}

	/**
	 * Method onFocus.
	 */
	@Override
	public void onFocus() {
		// clearDirty rebuilds the menus, details and cursor and resumes the desktop. Resetting
		// pendingEdit sends later copy and delete calls down their single-row paths.
		clearDirty();
		pendingEdit = false;
	}

	/**
	 * Method showStatus.
	 * @param text
	 */
	private void showStatus(String text) {
		// A null or empty status shows only the translated base title. Any other text is appended
		// after the separator held in encodedStrings[66]. Under the flag the empty case also falls
		// through to the appending branch.
		if (text == null || text.equals("")) {
			setTitle(ResourceStrings2
					.translate(encodedStrings[59]));
			if (!AbstractCostDialog.flag)
				return;
		}
		setTitle(ResourceStrings2
				.translate(encodedStrings[59])
				+ encodedStrings[66] + text + "");
	}

	/**
	 * Method buildContent.
	 */
	@Override
	public void buildContent() {
		// Global menus and toolbars are reset only when the panel is standalone. A hosted panel
		// updates just its own buttons.
		if (host == null) {
			NavigationToolBar.getInstance(owner).disableAll();
	
			MainMenuBar.getInstance(owner).disableAllItems();
	
			// Only itemsEnabled, elementsExist and filterEnabled can become true here, and only
			// when rows exist. The other flags are passed as false.
			boolean itemsEnabled = false;
			boolean panSelected = false;
			boolean pasteEnabled = false;
			boolean paletteEnabled = false;
			boolean deleteEnabled = false;
			boolean zoomInEnabled = false;
			boolean filterEnabled = false;
			boolean elementsExist = false;
	
			if (tableModel.getDataVector().size() != 0) {
				itemsEnabled = true;
				elementsExist = true;
				filterEnabled = true;
			}
	
			// Paste is offered when the clipboard holds either a single equipment or a list, which
			// are the two types paste accepts.
			if (ClipboardHelper.getInstance(owner).isFlavorAvailable(
					DataFlavors.equipmentDataFlavor)
					|| ClipboardHelper.getInstance(owner).isFlavorAvailable(
							DataFlavors.equipmentListDataFlavor))
				pasteEnabled = true;
	
			MainMenuBar.getInstance(owner).setEditItemsEnabled(
					panSelected, paletteEnabled, zoomInEnabled, 
					itemsEnabled, pasteEnabled, deleteEnabled);
	
			NavigationToolBar.getInstance(owner).setNavigationEnabled(
					panSelected, paletteEnabled, zoomInEnabled,
					itemsEnabled, pasteEnabled, deleteEnabled);
	
			MainMenuBar.getInstance(owner).setPrintItemsEnabled(elementsExist,
					filterEnabled);
	
			MainMenuBar.getInstance(owner).setToolsItemsEnabled(true, true, true);
			NavigationToolBar.getInstance(owner).setFilterEnabled(elementsExist,
					filterEnabled);
	
			MainToolBar.getInstance(owner).setButtonsEnabled(true, true, true);
	
			// The count query's first result is read as an Integer and shown on ProgressDialog's
			// first row, together with the number of rows now in the model.
			Session hbs = LocalDBUtil.currentSession();
			Transaction transaction = hbs.beginTransaction();

	        try {
		    Query query = hbs.createQuery(encodedStrings[29]);
	
		    int count = ((Integer) query.iterate().next()).intValue();
		    int size = tableModel.getRowData().size();
		    
	            ProgressDialog.getInstance(owner).setRow1Plain(
			    ResourceStrings2.translate(encodedStrings[65]) 
			                + " " + size + encodedStrings[64] + count);
	            // The transaction only reads, but it is committed so the session can be closed
	            // afterwards.
	            transaction.commit();
	        } catch(Exception e) {
		    // If the count fails, a fixed text is shown instead and the transaction is rolled
		    // back. The session is closed on both paths just below.
		    ProgressDialog.getInstance(owner).setRow1Plain(
			    encodedStrings[63]);
		    transaction.rollback();
		    e.printStackTrace();
		}
	        LocalDBUtil.closeSession();
	        
		// The row context menu follows the same item and paste state as the main menu.
		tableMouseListener.setItemsEnabled(itemsEnabled, pasteEnabled);
		}
		// The two checks are independent. With zero rows and the flag set, the first disables the
		// buttons and the second enables them again, so the enabled state wins.
		if (tableModel.getRowData().size() == 0) {
		    editButton.setEnabled(false);
		    copyButton.setEnabled(false);
		    reloadButton.setEnabled(false);
		    removeButton.setEnabled(false);
		    toolBarListener.setZoomEnabled(false, false);
		}
		if (tableModel.getRowData().size() != 0 || AbstractCostDialog.flag) {
		    editButton.setEnabled(true);
		    copyButton.setEnabled(true);
		    reloadButton.setEnabled(true);
		    removeButton.setEnabled(true);
		    toolBarListener.setZoomEnabled(toolBarListener.canZoomIn(),
				    toolBarListener.canZoomOut());
		}
	        
		// Adding, finding and viewing need no selected row, so they are enabled in every case.
		addButton.setEnabled(true);
		findButton.setEnabled(true);
		viewButton.setEnabled(true);
		
		// With no rows there is nothing to select or scroll to, so the method stops after
		// repainting.
		if (tableModel.getDataVector().size() == 0) {
			table.invalidate();
			table.repaint();
			return;
		}

		table.requestFocus();
		table.invalidate();
		table.repaint();
		// The current selection is scrolled into view and set again, which assumes a row is
		// selected once rows exist.
		int row = table.getSelectedRow();
		int col = table.getSelectedColumn();
		Rectangle r = table.getCellRect(row, col, true);
		table.scrollRectToVisible(r);
		table.setRowSelectionInterval(row, row);
	}

	/**
	 * Method markDirty.
	 */
	@Override
	public void markDirty() {
		// A standalone panel suspends the desktop and switches off every global menu, toolbar and
		// context-menu action until clearDirty.
		if (host == null) {
			owner.getDesktop().suspend();
			MainMenuBar.getInstance(owner).disableAllItems();
			NavigationToolBar.getInstance(owner).disableAll();
			MainToolBar.getInstance(owner).setButtonsEnabled(false,
					false, false);
			MainMenuBar.getInstance(owner).setEditItemsEnabled(
					false, false, false, false, false, false);
			NavigationToolBar.getInstance(owner).setNavigationEnabled(
					false, false, false, false, false, false);
			MainMenuBar.getInstance(owner).setPrintItemsEnabled(
					false, false);
			NavigationToolBar.getInstance(owner).setFilterEnabled(
					false, false);
			tableMouseListener.setItemsEnabled(false, false);
		}
		// The wait cursor is set on both the frame and the detail panel, and clearDirty restores
		// both.
		AppUtil.setWaitCursor(this.owner);
		this.detailPanel.setCursor(AppUtil.waitCursor);

		// All seven row and toolbar buttons are disabled, but the refresh button is left enabled.
		editButton.setEnabled(false);
		addButton.setEnabled(false);
		removeButton.setEnabled(false);
		findButton.setEnabled(false);
		copyButton.setEnabled(false);
		reloadButton.setEnabled(false);
		viewButton.setEnabled(false);
		
		// Column reordering is unlocked only while dirty, and clearDirty locks it again.
		// super.markDirty comes after the buttons are disabled so that valueChanged starts
		// ignoring events once the dirty state is set.
		table.unlockReordering();
		super.markDirty();
		table.repaint();
	}

	/**
	 * Method clearDirty.
	 */
	@Override
	public void clearDirty() {
		// The dirty state is cleared first so that selection events fired by buildContent reach
		// valueChanged instead of being ignored.
		super.clearDirty();
		table.lockReordering();
		buildContent();
		detailPanel.refreshDetails();
		AppUtil.setDefaultCursor(this.owner);
		this.detailPanel.setCursor(AppUtil.defaultCursor);
		// Pairs with the suspend in markDirty. It runs in hosted mode too, where markDirty did not
		// suspend.
		owner.getDesktop().resume();
	}
	
	/**
	 * Method release.
	 */
	@Override
	public void release() {
		// After the base release, the progress dialog's row texts are reset and the details are
		// redrawn.
		super.release();
		ProgressDialog.getInstance(owner).resetRowTexts();
		detailPanel.refreshDetails();
	}

	/**
	 * @see galdavex.costos.ReportBase#copy()
	 */
	@Override
	public void copy() {

		// Copies either the selected record (single-row mode) or every selected record
		// (pendingEdit mode) to the clipboard.
		boolean singlePass = AbstractCostDialog.flag;
		// Copying is refused with an information message unless the tree node is selected.
		if (!(getNode().isSelected())) {
			JOptionPane.showMessageDialog(owner, ResourceStrings2
					.translate(encodedStrings[1]), ResourceStrings2
					.translate(encodedStrings[3]),
			JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// Single-row mode: getSelectedTable returns a detached clone, the local user is stamped as
		// its editor, and the clone goes on the clipboard. buildContent then enables paste.
		if (!pendingEdit) {

			EquipmentTable selectedEquipment = getSelectedTable();
			selectedEquipment.setEditorId(LocalDBProperties
					.getInstance(false).getUserId());
			ClipboardHelper.getInstance(owner).setContents(selectedEquipment);
			buildContent();

			if (!singlePass)
				return;

		}

		// Multi-row mode: each selected record is loaded and cloned, so the clipboard holds
		// objects independent of the session that is closed below.
		EquipmentTable[] selectedEquipments = getSelectedTables();
		Session hbs = LocalDBUtil.currentSession();
		Transaction transaction = hbs.beginTransaction();
		try {
			for (int i = 0; i < selectedEquipments.length; i++) {
				selectedEquipments[i] = (EquipmentTable) hbs.load(EquipmentTable.class, 
					    selectedEquipments[i].getEquipmentId());
				selectedEquipments[i] = (EquipmentTable) selectedEquipments[i].clone();
				selectedEquipments[i].setEditorId(LocalDBProperties.getInstance(false)
					.getUserId());

				if (singlePass)
				    break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			transaction.rollback();
			LocalDBUtil.closeSession();
			return;
		}
		// Nothing is written, so the read-only transaction is rolled back, not committed.
		transaction.rollback();
		LocalDBUtil.closeSession();
		EquipmentTableList eqList = new EquipmentTableList(selectedEquipments);
		ClipboardHelper.getInstance(owner).setContents(eqList);

		// Multi-row mode ends by going back to single selection, on the previously selected row or
		// on anchorRow if none was selected.
		int selRow = table.getSelectedRow();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if (selRow != -1) {
			table.setRowSelectionInterval(selRow, selRow);
			if (singlePass) {
				table.setRowSelectionInterval(anchorRow, anchorRow);
			}
		} else
			table.setRowSelectionInterval(anchorRow, anchorRow);

		// onFocus clears pendingEdit, so the next copy takes the single-row path again.
		onFocus();

		/*
		 * Show the number of equipments loaded to the clipboard to the user.
		 */
		JOptionPane.showMessageDialog(owner, "" + selectedEquipments.length + " "
			    + ResourceStrings2.translate(encodedStrings[61])
			    , ResourceStrings2.translate(encodedStrings[60])
			    , JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * @see galdavex.costos.ReportBase#paste()
	 */
	@Override
	public void paste() {

		try {
			// The clipboard entry is cloned before saving, so repeated pastes save separate
			// objects instead of the same instance. Unless the flag is set, the method returns
			// after a single paste.
			Object clipboardContent = ClipboardHelper.getInstance(owner).getContents();
			if (clipboardContent instanceof EquipmentTable) {
				EquipmentTable t = (EquipmentTable) clipboardContent;
				t = (EquipmentTable) t.clone();
				addTable(t);
				if (!AbstractCostDialog.flag)
					return;
			}
			
			// A list is saved through addTables, using the copies provided by the list.
			if (clipboardContent instanceof EquipmentTableList) {
				EquipmentTableList et = (EquipmentTableList) clipboardContent;
		    		addTables(et.getEquipmentsCopy());
			}
		} catch (Exception e) {
		    	// On failure, buildContent restores buttons and menus to match the current rows.
		    	e.printStackTrace();
			buildContent();
		}
	}

	/**
	 * @see galdavex.costos.ReportBase#printReport()
	 */
	@Override
	public void printReport() {
		try {
			// The report is built from this panel with report type 1 and sent to the printer
			// setup.
			JFreeReport r = ReportBuilder6.getInstance().buildReport(this,
					ReportBuilder6.REPORT_TYPE_1);
			ReportSetup.printReport(owner, r);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @see galdavex.costos.ReportBase#previewReport()
	 */
	@Override
	public void previewReport() {
		try {
			// Same report as printReport, shown in a preview frame instead.
			JFreeReport r = ReportBuilder6.getInstance().buildReport(this,
					ReportBuilder6.REPORT_TYPE_1);
			ReportPreviewFrame.show(owner, r);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method onClear.
	 */
	@Override
	public void onClear() {
		// Re-reads every listed record from the database and rewrites its cells. Rows whose record
		// has disappeared are dropped from the list.
		boolean singlePass = AbstractCostDialog.flag;
		Session hbs = LocalDBUtil.currentSession();
		Transaction transaction = hbs.beginTransaction();
		try {

			ProgressDialog.getInstance(owner).setLabelText(ResourceStrings2.translate(
					encodedStrings[7]));

			ProgressDialog.getInstance(owner).startProgress(
					    tableModel.getRowData().size());

			// Progress advances by one for each row, against the row count set just above.
			Iterator i = tableModel.getRowData().iterator();
			int rCount = 0;
			Vector toBeRemoved = new Vector();
			
			while (i.hasNext()) {
				Vector fields = (Vector) i.next();
				// The first cell's source id is the record id, which is how every method here maps
				// a row to its record.
				Long equipmentId = ((FormattedCellValue) fields.get(0)).getSourceId();
				// Session.get returns null for a missing id rather than throwing, which is what
				// lets deleted records be detected here.
				EquipmentTable t = (EquipmentTable) hbs.get(EquipmentTable.class, equipmentId);

				// Missing rows are only collected at this point, and the loop moves to the next
				// row.
				if (t == null) {
					toBeRemoved.add(fields);
					if (!singlePass)
						continue;
				}

				// Cells are stored in fieldNames order, skipping fields with no column. fIndex
				// walks the cells while j walks fieldNames. Example: if only fields 1 and 4 have
				// columns, cells 0 and 1 hold fields 1 and 4.
				int fIndex = 0;
				for (int j = 0; j < fieldNames.length; j++) {
					if (tableModel.hasColumn(fieldNames[j])) {
						FormattedCellValue cv = (FormattedCellValue) fields.get(fIndex++);
						cv.setValue((Comparable) t.valueForField(fieldNames[j]));
					}
					if (singlePass)
						break;
				}

				ProgressDialog.getInstance(owner).setProgress(rCount++);
				if (singlePass)
					break;
			}

			// Rows are removed after the loop, because removing them during the iteration above
			// would break its iterator.
			Iterator it = toBeRemoved.iterator();
			while (it.hasNext()) {

				Vector fields = (Vector) it.next();
				tableModel.getRowData().remove(fields);
				if (singlePass)
					break;
			}

			transaction.commit();
		} catch (Exception e) {

			// On failure the transaction is rolled back, the session is closed and the message is
			// shown. The row list may already hold refreshed cells.
			transaction.rollback();
			LocalDBUtil.closeSession();
			e.printStackTrace();

			JOptionPane.showMessageDialog(owner, e.getMessage(),
					encodedStrings[6], JOptionPane.ERROR_MESSAGE);

			return;
		}
		LocalDBUtil.closeSession();

		// After the refresh the rows are resorted, and the previously selected row is found again
		// and scrolled into view.
		int row = sortRows();
		Rectangle r = table.getCellRect(row, 0, true);
		table.scrollRectToVisible(r);
		table.setRowSelectionInterval(row, row);

		// valueChanged(null) forces a detail refresh for the reselected row.
		valueChanged(null);
		showStatus((String) null);
		buildContent();
	}

	/**
	 * Method setColumnVisible.
	 * @param b
	 * @param c
	 */
	protected void setColumnVisible(boolean b, TableColumn c) {
		// Showing a column (b true) queries that field for every row and inserts the value into
		// each row at the column's model index. Hiding a column removes the cell at that index
		// from every row.
		boolean singlePass = AbstractCostDialog.flag;
		if (b) {
			Session hbs = LocalDBUtil.currentSession();
		
			Transaction transaction = hbs.beginTransaction();
			
			try {
				ProgressDialog.getInstance(owner)
				.setLabelText(ResourceStrings2.translate(encodedStrings[7]));
	
			ProgressDialog.getInstance(owner).startProgress(
				tableModel.getRowData().size());
	
			Iterator i = tableModel.getRowData().iterator();
			int rCount = 0;
	
			while (i.hasNext()) {
				Vector fields = (Vector) i.next();
				Long equipmentId = ((FormattedCellValue) fields.get(0)).getSourceId();
				// The query is built from the column identifier, the first entry of
				// EquipmentTable.FIELDS and the row's record id, so it fetches one field of one
				// record.
				Query query = hbs.createQuery(
				encodedStrings[9]
				                + c.getIdentifier() + 
					    encodedStrings[10]
					     + EquipmentTable.FIELDS[0] + encodedStrings[8]
					     + equipmentId);
	
				// Only the first result is used. It is wrapped with the column identifier as its
				// label and the row's id as its source.
				Object o = query.iterate().next();
				// Inserting at the model index keeps every row's cells aligned with their column
				// positions.
				fields.insertElementAt(new FormattedCellValue(o, c
				.getIdentifier().toString(), 
				equipmentId), c.getModelIndex());
	
				ProgressDialog.getInstance(owner).setProgress(rCount++);
				if (singlePass)
					break;
					}
	
					// All rows are loaded in one transaction. On failure nothing is committed and
					// the rows may be partly extended.
					transaction.commit();
	
					ProgressDialog.getInstance(owner).stopProgress();
					ProgressDialog.getInstance(owner).resetMessage();
				} catch (Exception e) {
	
					transaction.rollback();
					LocalDBUtil.closeSession();
					e.printStackTrace();
	
					ProgressDialog.getInstance(owner).stopProgress();
	
					JOptionPane.showMessageDialog(owner, e.getMessage(),
							encodedStrings[6], JOptionPane.ERROR_MESSAGE);
	
					return;
					}
					LocalDBUtil.closeSession();
					// After showing a column the method returns here. Only under the flag does it
					// continue into the removal loop below.
					if (!singlePass)
						return;
					}
	
		// Reached for hiding, or under the flag. The cell at the column's model index is removed
		// from each row.
		int ind = c.getModelIndex();
		Iterator i = tableModel.getRowData().iterator();
		while (i.hasNext()) {
			Vector fields = (Vector) i.next();
			fields.remove(ind);
			if (singlePass)
				break;
		}
	}

	/**
	 * Method sortRows.
	 * @return int
	 */
	protected int sortRows() {
		// Sorts rows by the view column at sortColumnIndex and returns where the previously
		// selected row ended up, or -1 when the model was empty.
		boolean singlePass = AbstractCostDialog.flag;
		
		// The comparator receives the column's model index, because rows store cells by model
		// position.
		TableColumn column = table.getColumnModel().getColumn(
				sortColumnIndex);

		// isAscending holds sortDescending, and the comparator receives its negation. Example:
		// sortDescending true passes false.
		boolean isAscending = sortDescending;
		
		int index = -1;
		
		// The selected row's vector is remembered before sorting, which requires a selected row
		// whenever rows exist.
		Vector selected = null;
		if (tableModel.getRowData().size() != 0)
			selected = (Vector) tableModel.getRowData().get(table.getSelectedRow());

		// The rows are sorted as an array, then the live row list is cleared and refilled in the
		// new order.
		Object data[] = tableModel.getRowData().toArray();
		Arrays.sort(data, new ColumnComparator12(this, column.getModelIndex(),
				!isAscending));

		tableModel.getRowData().clear();
		for (int i = 0; i < data.length; i++) {
			tableModel.getRowData().add(data[i]);
			if (singlePass)
				break;
		}

		// indexOf compares vectors with equals, element by element. If two rows are equal, the
		// first one is returned.
		if (selected != null) {
			index = tableModel.getRowData().indexOf(selected);
		}
		
		return index;
	}

	/**
	 * @param importEquipmentList
	 */
	public void addTables(EquipmentTable[] importEquipmentList) {
		// Saves a batch of equipment, tells the other equipment panels about each one, and appends
		// each as a row.
		boolean singlePass = AbstractCostDialog.flag;
		
		if (!(getNode().isSelected())) {
			JOptionPane.showMessageDialog(owner, ResourceStrings2
					.translate(encodedStrings[1]), ResourceStrings2
					.translate(encodedStrings[3]),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// All records are saved in one transaction, so a failure saves none of them and leaves the
		// table unchanged.
		Session hbs = LocalDBUtil.currentSession();
		Transaction transaction = hbs.beginTransaction();

		try {
			for (int i = 0; i < importEquipmentList.length; i++) {
				hbs.save(importEquipmentList[i]);
				if (singlePass)
					break;
			}
			
			transaction.commit();
			LocalDBUtil.closeSession();
		} 
		
		catch (Exception x) {
			transaction.rollback();
			LocalDBUtil.closeSession();
			JOptionPane.showMessageDialog(owner, ResourceStrings2
					.translate(encodedStrings[2])
					+ "\n" + x.getMessage(), ResourceStrings2
							.translate(encodedStrings[0]), JOptionPane.ERROR_MESSAGE);
			x.printStackTrace();
			return;
		}

		/*
		 * 1- Update the row in the equipment panels. 
		 * 2- Add the row to the cost table 
		 * 3- Select the new row 
		 * 4- Sort the rows 
		 * 5- Set focus on the table and select the sorted row.
		 */

		for (int j = 0; j < importEquipmentList.length; j++) {

			/*
			 * 1- [ Update the row in the equipment panels. ]
			 */
			if (host == null) {
	
			    	// A standalone panel updates the equipment dialog's panel, and a hosted panel
			    	// updates desktop panel 53, cast to EquipmentListPanel. Under the flag the
			    	// standalone panel updates both.
			    	EquipmentDialog.getInstance(owner).getEquipmentPanel()
			    	.updateRow(importEquipmentList[j]);
	
			    	if (singlePass) {
	
				    	EquipmentListPanel epl = (EquipmentListPanel) 
				    	owner.getDesktop().getPanel((byte) 53);
	
				    	epl.updateRow(importEquipmentList[j]);
			    	}

			}
			else {
			    
			    	EquipmentListPanel epl = (EquipmentListPanel) 
			    	owner.getDesktop().getPanel((byte) 53);
			    	epl.updateRow(importEquipmentList[j]);
				
			}
			
	
		/*
		 * 2- [ Add the row to the cost table ]
		 */
		Vector fields = new Vector();
	
		// The new row gets one cell per field that has a column, in fieldNames order, each tagged
		// with the field name and the record id.
		for (int i = 0; i < fieldNames.length; i++) {
	
			if (tableModel.hasColumn(fieldNames[i])) {
	
				Object value = importEquipmentList[j]
				    .valueForField(fieldNames[i]);
	
				String key = fieldNames[i];
				Long sourceId = 
					importEquipmentList[j].getEquipmentId();
	
				fields.add(new FormattedCellValue(value, key, sourceId));
			}
			if (singlePass)
				break;
			}
				// New rows are appended at the end. The last row is then selected, so sortRows can
				// find it and report its position after sorting. With several rows, only the last
				// one added is followed.
				tableModel.getRowData().add(fields);
				if (singlePass)
					break;
			}

		/*
		 * 3- [ Select the new row ]
		 */
		table.setRowSelectionInterval(
				tableModel.getRowData().size() - 1, 
				tableModel.getRowData().size() - 1);
	
		/*
		 * 4- [ Sort the rows ]
		 */
		int row = sortRows();
	
	
		/*
		 * 5- [ Set focus on table ]
		 */
		table.requestFocus();

		// A -1 from sortRows means nothing was selected, and then no scrolling or reselection
		// happens.
		if (row != -1) 
		{
		    Rectangle r = table.getCellRect(row, 0, true);
		    table.scrollRectToVisible(r);
		    table.setRowSelectionInterval(row, row);
		}

		// One row after the insert means the table was empty before, so valueChanged is called to
		// enable the row buttons.
		if (tableModel.getDataVector().size() == 1) {
			valueChanged(null);
		}

		showStatus((String) null);
		buildContent();
	}

	/**
	 * @param importEquipment
	 */
	public void addTable(EquipmentTable importEquipment) {

		// The single-record version of addTables: save, propagate to the other panels, append a
		// row, sort and select it.
		boolean singlePass = AbstractCostDialog.flag;
		
		if (!(getNode().isSelected())) {
			JOptionPane.showMessageDialog(owner, ResourceStrings2
					.translate(encodedStrings[1]), ResourceStrings2
					.translate(encodedStrings[3]),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		Session hbs = LocalDBUtil.currentSession();
		Transaction transaction = hbs.beginTransaction();

		try {

			// Save and commit happen before anything is shown, so a rejected save leaves the table
			// untouched.
			hbs.save(importEquipment);
			transaction.commit();
			LocalDBUtil.closeSession();

		} catch (Exception x) {

			transaction.rollback();
			LocalDBUtil.closeSession();
			JOptionPane.showMessageDialog(owner, ResourceStrings2
					.translate(encodedStrings[2])
					+ "\n" + x.getMessage(), ResourceStrings2
					.translate(encodedStrings[0]), JOptionPane.ERROR_MESSAGE);

			x.printStackTrace();
			return;
		}

		/*
		 * 1- Update the row in the equipment panels. 
		 * 2- Add the row to the cost table 3- Select the new row 
		 * 4- Sort the rows 5- Set focus on the table and select the sorted row.
		 */

		if (host == null) {

		    	// Same propagation rule as in addTables: the dialog's panel when standalone,
		    	// desktop panel 53 when hosted, and both under the flag.
		    	EquipmentDialog.getInstance(owner).getEquipmentPanel()
		    	.updateRow(importEquipment);

		    	if (singlePass) {

			    	EquipmentListPanel epl = (EquipmentListPanel) owner
			    	.getDesktop().getPanel((byte) 53);

			    	epl.updateRow(importEquipment);
				    	}

		} else {

		    	EquipmentListPanel epl = (EquipmentListPanel) owner
		    	.getDesktop().getPanel((byte) 53);

		    	epl.updateRow(importEquipment);

		}
		/*
		 * 2- [ Add the row to the cost table ]
		 */
		Vector fields = new Vector();

		for (int i = 0; i < fieldNames.length; i++) {

			if (tableModel.hasColumn(fieldNames[i])) {

				Object value = importEquipment
				    .valueForField(fieldNames[i]);

				String key = fieldNames[i];
				Long sourceId = 
					importEquipment.getEquipmentId();

				fields.add(new FormattedCellValue(value, key, sourceId));
			}
			if (singlePass)
				break;
			}

		// The row is appended and then selected, so sortRows can track it to its sorted position.
		tableModel.getRowData().add(fields);

		/*
		 * 3- [ Select the new row ]
		 */
		table.setRowSelectionInterval(
				tableModel.getRowData().size() - 1, 
				tableModel.getRowData().size() - 1);

		/*
		 * 4- [ Sort the rows ]
		 */
		int index = sortRows();

		/*
		 * 5- [ Set focus on table ]
		 */
		table.requestFocus();

		if (index != -1) 
		{
		    Rectangle r = table.getCellRect(index, 0, true);
		    table.scrollRectToVisible(r);
		    table.setRowSelectionInterval(index, index);
		}

		if (tableModel.getDataVector().size() == 1) {
			valueChanged(null);
		}

		showStatus((String) null);
		buildContent();
	}

	/**
	 * @return copies of the selected equipment
	 */
	public EquipmentTable[] getSelectedTables() {

		// cols holds selected row indexes. The result has one slot per selected row, and under the
		// flag only the first slot is filled.
		boolean singlePass = AbstractCostDialog.flag;
		EquipmentTable[] equipmentTables = null;
		EquipmentTable se = null;
		int cols[] = table.getSelectedRows();
		// With no rows, null is returned instead of an empty array.
		if (tableModel.getDataVector().size() == 0)
			return null;

		equipmentTables = new EquipmentTable[cols.length];
		Session hbs = LocalDBUtil.currentSession();
		Transaction transaction = hbs.beginTransaction();
		try {

			for (int i = 0; i < cols.length; i++) {

				Vector cellValues = (Vector) tableModel.getDataVector().get(cols[i]);
				Long sourceId = ((FormattedCellValue) cellValues.get(0)).getSourceId();

				// Each record is loaded and cloned, so the returned objects stay usable after the
				// session closes.
				se = (EquipmentTable) hbs.load(
					EquipmentTable.class, sourceId);
	
				equipmentTables[i] = (EquipmentTable) se.clone();
	
				if (singlePass)
					break;
			}
			transaction.commit();
		} catch (Exception x) {
			// On failure the stack trace is printed, the transaction is rolled back, the user sees
			// a message, and null is returned.
			x.printStackTrace();
			transaction.rollback();
			JOptionPane.showMessageDialog(owner, ResourceStrings2
					.translate(encodedStrings[57])
					+ "\n" + x.getMessage(), ResourceStrings2
					.translate(encodedStrings[56]), JOptionPane.ERROR_MESSAGE);
			return null;
		}
		LocalDBUtil.closeSession();
		return equipmentTables;
	}	/**
	 * @return a copy of the selected equipment
	 */
	public EquipmentTable getSelectedTable() {

		// Loads and clones the record behind the selected row.
		EquipmentTable equipmentTable = null;
		EquipmentTable t = null;
		int row = table.getSelectedRow();
		// With no rows, null is returned. With rows but no selection, get(-1) throws inside the
		// try, so the user sees the error message and null is returned.
		if (tableModel.getDataVector().size() == 0)
			return null;

		Session hbs = LocalDBUtil.currentSession();
		Transaction transaction = hbs.beginTransaction();
		try {

			Vector cellValues = (Vector) tableModel.getDataVector().get(row);
			Long sourceId = ((FormattedCellValue) cellValues.get(0)).getSourceId();

			t = (EquipmentTable) hbs.load(EquipmentTable.class, sourceId);

			equipmentTable = (EquipmentTable) t.clone();
			transaction.commit();
		} catch (Exception x) {
		    	x.printStackTrace();
			transaction.rollback();
			JOptionPane.showMessageDialog(owner, ResourceStrings2
					.translate(encodedStrings[57])
					+ "\n" + x.getMessage(), ResourceStrings2
					.translate(encodedStrings[56]), JOptionPane.ERROR_MESSAGE);
			return null;
		}
		LocalDBUtil.closeSession();
		return equipmentTable;
	}

	/**
	 * @param e
	 */
	public boolean updateRow(EquipmentTable e) {
		// Rewrites the cells of the row whose record id matches e, then resorts and reselects.
		// When standalone it first passes the change to the equipment dialog's panel. It returns
		// true in every case.
		boolean singlePass = AbstractCostDialog.flag;
		/*
		 * Update the equipment in the dialog's equipment panel.
		 */
		if (host == null)
			EquipmentDialog.getInstance(owner).getEquipmentPanel()
					.updateRow(e);

		table.getSelectedRow();
		
		if (tableModel.getDataVector().size() == 0)
			return true;

		Vector row = null;
		Iterator it = tableModel.getDataVector().iterator();
		// Linear search by record id, using the first cell's source id.
		while (it.hasNext()) {
			Vector r = (Vector) it.next();
			FormattedCellValue cv = (FormattedCellValue) r.get(0);
			if (cv.getSourceId().equals(
					e.getEquipmentId())) {
				row = r;
				break;
			}
		}

		// A record not listed in this table changes nothing but the title.
		if (row == null) {
			showStatus((String) null);
			return true;
		}

		int fIndex = 0;
		// Same walk as in onClear: fIndex steps through the stored cells while i steps through
		// fieldNames.
		for (int i = 0; i < fieldNames.length; i++) {
			if (tableModel.hasColumn(fieldNames[i])) {
				FormattedCellValue cv = (FormattedCellValue) row.get(fIndex++);
				cv.setValue((Comparable) e.valueForField(fieldNames[i]));
			}
			if (singlePass)
				break;
		}

		// The changed values can move the row, so it is resorted and the selection follows it.
		int sortedIndex = sortRows();
		Rectangle r = table.getCellRect(sortedIndex, 0, true);
		table.scrollRectToVisible(r);
		table.setRowSelectionInterval(sortedIndex, sortedIndex);
		valueChanged(null);
		showStatus((String) null);
		buildContent();
		return true;
	}

	/**
	 * @param e
	 */
	public void saveRow(EquipmentTable e) {

		// Saves an edited, detached equipment over its database record. It stamps the assemblies
		// that use it, refreshes those assemblies in the assembly panel, and rewrites the selected
		// row.
		boolean singlePass = AbstractCostDialog.flag;
		
		if (!(getNode().isSelected())) {
			JOptionPane.showMessageDialog(owner, ResourceStrings2
					.translate(encodedStrings[1]), ResourceStrings2
					.translate(encodedStrings[3]),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// The index of the selected row is read before any database work; that row is assumed to
		// be the one being saved, and its cells are rewritten at the end.
		int index = table.getSelectedRow();
		
		if (tableModel.getDataVector().size() == 0)
			return;

		/*
		 * Assemblies that use this equipment; they are refreshed in the
		 * assembly panel afterwards.
		 */
		Vector updatedAssemblies = new Vector(5);
		// The assembly panel is desktop panel 57; assemblies affected by this save are refreshed
		// there once the transaction commits.
		AssemblyPanel ap = (AssemblyPanel) owner.getDesktop().getPanel((byte) 57);


		EquipmentTable se = null;
		Session hbs = LocalDBUtil.currentSession();
		Transaction transaction = hbs.beginTransaction();
		
		try {
			
				se = e;
				
				/*
				 * Check if the current user is authorized to update this Equipment
				 * technical data. 
				 */
		
				EquipmentTable tmpEqp = 
				    (EquipmentTable) hbs.load(
 				EquipmentTable.class, e.getEquipmentId());
	
				// The persistent copy is loaded to read its editor id. If the node does not allow
				// editing for that editor, the untouched transaction is committed, the session is
				// closed and the user is told.
				if (!(getNode().isSelectedFor(
				tmpEqp.getEditorId()))) {
			
					transaction.commit();
					LocalDBUtil.closeSession();
			
					JOptionPane.showMessageDialog(owner, ResourceStrings2
					.translate(encodedStrings[1]), ResourceStrings2
					.translate(encodedStrings[3]),
					JOptionPane.INFORMATION_MESSAGE);

					return;
				}
				
				/*
				 * Update the assemblies (Mark them as dirty).
				 */
				Timestamp now = new Timestamp(System.currentTimeMillis());
				// Every assembly linked to this equipment gets the same timestamp and is saved in
				// this transaction.
				Iterator m = tmpEqp.getAssemblyEquipmentSet().iterator();
				while (m.hasNext()) {
					AssemblyEquipmentTable cv = 
					    (AssemblyEquipmentTable) m.next();
					AssemblyTable a = cv.getAssemblyTable();
					a.setLastUpdate(now);
					hbs.saveOrUpdate(a);
					if (singlePass)
					    break;
				}	
	
				/*
				 * Transfer the associated assemblyequipmentset, 
				 * boqitemequipmentset to the updated equipment table. 
		    		 */
				se.setAssemblyEquipmentSet(tmpEqp.getAssemblyEquipmentSet());
				se.setBoqItemEquipmentSet(tmpEqp.getBoqItemEquipmentSet());
				
				/*
				 * Merge the detached equipment into the session.
				 */
				hbs.merge(se);
				
				// The assembly set is cleared on the detached object before cloning; the clone is
				// used only for its id.
				se.setAssemblyEquipmentSet(null);
				
				EquipmentTable etcp = (EquipmentTable) se.clone();
				
				/*
				 * Reload the equipment table.
				 */
				se = 
				    (EquipmentTable) hbs.load(
				EquipmentTable.class, etcp.getEquipmentId());
				
				/*
				 * Get the associated assemblies.
				 */
				
				Iterator i = se.getAssemblyEquipmentSet().iterator();
				// The record reloaded after the merge supplies the linked assemblies, which are
				// copied so they stay usable after the session closes.
				while (i.hasNext()) {
					AssemblyEquipmentTable cv = 
					    (AssemblyEquipmentTable) i.next();
					AssemblyTable a = cv.getAssemblyTable();
					updatedAssemblies.add((AssemblyTable) a.copy());
					if (singlePass)
					    break;
				}
				transaction.commit();
				
			} catch (Exception x) {
	
				x.printStackTrace();
		
				transaction.rollback();
				LocalDBUtil.closeSession();
				JOptionPane.showMessageDialog(owner, ResourceStrings2
						.translate(encodedStrings[57])
						+ "\n" + x.getMessage(), ResourceStrings2
						.translate(encodedStrings[56]), JOptionPane.ERROR_MESSAGE);
	
				x.printStackTrace();
				return;
			}
			// The session is closed on success here; the error path closes it inside the catch.
			LocalDBUtil.closeSession();

			/*
			 * Update the equipment in the dialog's equipment panel.
			 */
			if (host == null)
				EquipmentDialog.getInstance(owner).getEquipmentPanel()
						.updateRow(se);

			/*
			 * After the assemblies are updated update the
			 * AssemblyPanel internal assembly data.
			 */
			Iterator i = updatedAssemblies.iterator();
			// Each collected assembly copy is pushed into the assembly panel's data.
			while (i.hasNext()) {
				AssemblyTable a = (AssemblyTable) i.next();
				ap.updateAssembly(a);
				if (singlePass)
					break;
			}
			/*
			 * Update the current equipment.
			 */
			Vector row = (Vector) tableModel.getDataVector().get(index);

			int fIndex = 0;
			for (int j = 0; j < fieldNames.length; j++) {
				if (tableModel.hasColumn(fieldNames[j])) {
					FormattedCellValue cv = (FormattedCellValue) row.get(fIndex++);
					cv
					.setValue((Comparable) se
					    .valueForField(fieldNames[j]));
				}
				if (singlePass)
					break;
			}

			// The edited values may change the sort position, so the rows are resorted, and the
			// selection and view follow the row.
			int sortedIndex = sortRows();
			table.requestFocus();
			Rectangle r = table.getCellRect(sortedIndex, 0, true);
			table.scrollRectToVisible(r);
			table.setRowSelectionInterval(sortedIndex, sortedIndex);
			valueChanged(null);
			showStatus((String) null);
			buildContent();
		}

	/**
	 * @param e
	 * @return true
	 */
	public boolean removeRow(EquipmentTable e) {

		/*
		 * 1- Remove the equipment from the dialog's equipment panel.
		 */
		if (host == null)
			EquipmentDialog.getInstance(owner).getEquipmentPanel()
					.removeRow(e);

		// Removes the row for e from the table only; the database is not touched. When standalone,
		// it first removes the row from the equipment dialog's panel.
		int index = table.getSelectedRow();
		
		if (tableModel.getDataVector().size() == 0) {
			table.requestFocus();
			showStatus((String) null);
			buildContent();
			
			return true;
		}

		Vector row = null;
		Iterator it = tableModel.getDataVector().iterator();
		
		while (it.hasNext()) {
			Vector r = (Vector) it.next();
			FormattedCellValue cv = (FormattedCellValue) r.get(0);
			if (cv.getSourceId().equals(
					e.getEquipmentId())) {
				row = r;
				break;
			}
		}

		if (row == null) {
			showStatus((String) null);
			return true;
		}

		// The selected index is read before the removal and may belong to a different row than the
		// one removed.
		tableModel.getDataVector().remove(row);

		if (tableModel.getDataVector().size() == 0)
			return true;

		// If the last row was selected, the selection steps back by one. Example: three rows with
		// row 2 selected leave two rows, so row 1 is selected.
		if (tableModel.getDataVector().size() == index)
			index--;

		table.setRowSelectionInterval(index, index);

		int sortedIndex = sortRows();

		Rectangle r = table.getCellRect(sortedIndex, 0, true);
		table.scrollRectToVisible(r);
		table.setRowSelectionInterval(sortedIndex, sortedIndex);
		valueChanged(null);
		showStatus((String) null);
		buildContent();

		return true;
	}

	/**
	 * Method deleteSelected.
	 */
	public void deleteSelected() {
		
		// Deletes every selected record from the database in one transaction, after a count
		// confirmation and a per-record confirmation.
		boolean singlePass = AbstractCostDialog.flag;
		
		if (!(getNode().isSelected())) {
			JOptionPane.showMessageDialog(owner, ResourceStrings2
					.translate(encodedStrings[1]), ResourceStrings2
					.translate(encodedStrings[3]),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		int index = 0;
		int cols[] = null;
		Vector deletedEquipment = null;
		Vector oldRowData = null;

		AssemblyPanel ap = (AssemblyPanel) owner.getDesktop().getPanel((byte) 57);

		// The selected rows are captured before the selection collapses to a single row just
		// below.
		cols = table.getSelectedRows();
		index = table.getSelectedRow();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		if (index != -1) {
			table.setRowSelectionInterval(index, index);
		if (singlePass) {
		    table.setRowSelectionInterval(anchorRow, anchorRow);
		}
		} else
			table.setRowSelectionInterval(anchorRow, anchorRow);

		// onFocus ends multi-row mode before the dialogs appear.
		onFocus();

		int result = JOptionPane.showConfirmDialog(owner, 
				ResourceStrings2.translate(encodedStrings[31]) 
				+ " " + cols.length + " " 
				+ ResourceStrings2.translate(encodedStrings[30]), 
				ResourceStrings2.translate(encodedStrings[32]), 
				JOptionPane.YES_NO_OPTION, 
				JOptionPane.WARNING_MESSAGE);

		// Any answer other than yes cancels before any session is opened.
		if (result != JOptionPane.YES_OPTION)
			return;

		index = 0;

		// oldRowData and deletedEquipment grow together, and only for confirmed records, so entry
		// j in both refers to the same record.
		oldRowData = new Vector(cols.length);
		deletedEquipment = new Vector(cols.length);
		// Keyed by assembly id, so an assembly linked to several deleted records is sent to the
		// assembly panel once, in its last-copied state.
		HashMap updatedAssemblies = new HashMap();
		
		Session hbs = LocalDBUtil.currentSession();
		Transaction transaction = hbs.beginTransaction();
	
		try {

			for (int i = 0; i < cols.length; i++) {

				Vector cellValues = (Vector) tableModel.getDataVector().get(cols[i]);
				FormattedCellValue sourceKey = (FormattedCellValue) cellValues.get(0);
							
				EquipmentTable se = (EquipmentTable) hbs.load(
					EquipmentTable.class, 
					sourceKey.getSourceId());

				/*
				 * Check if the authenticated user is authorized to delete this
				 * equipment.
				 */
				
				if (!(getNode().isSelectedFor(
				se.getEditorId()))) {					
					// One refused record rolls back the whole batch, including records already
					// deleted in this loop.
					transaction.rollback();
					LocalDBUtil.closeSession();
					
					JOptionPane.showMessageDialog(owner, ResourceStrings2
					.translate(encodedStrings[1]), ResourceStrings2
					.translate(encodedStrings[3]),
					JOptionPane.INFORMATION_MESSAGE);
					
					return;
				}
				
				// Each record gets its own confirmation, and only a return value of 0 deletes it.
				// Skipped records leave their rows in place.
				if (DeleteConfirmDialog.showEquipmentDialog(
					owner, se, false) == 0) {
				
					/*
					 * Update the assembly table (last update) and remove the
					 * corresponding assembly entries.
					 */
					Timestamp now = new Timestamp(System.currentTimeMillis());
					// Each link is removed from its assembly side, and the assembly is stamped and
					// saved before the equipment itself is deleted.
					Iterator i2 = se.getAssemblyEquipmentSet().iterator();
					while (i2.hasNext()) {
						AssemblyEquipmentTable cost = (AssemblyEquipmentTable) i2.next();
						
						AssemblyTable a = cost.getAssemblyTable();
						a.setLastUpdate(now);
						a.getAssemblyEquipmentSet().remove(cost);
						hbs.saveOrUpdate(a);
						
						updatedAssemblies.put(a.getAssemblyId(), 
								(AssemblyTable) a.copy());
						
						if (singlePass)
							break;
					}

					/*
					 * Delete the equipment table.
					 */
					deletedEquipment.add(se.clone());
					// The clone was taken before the delete, so it is still usable when the
					// dialog's panel drops its row after commit.
					hbs.delete(se);

					// The row vector itself is kept, so rows can later be removed by value
					// regardless of shifted indexes.
					oldRowData.add(tableModel.getDataVector().get(cols[i]));
				}
				if (singlePass)
					break;

				}
			transaction.commit();

		} catch (Exception x) {		    	

			transaction.rollback();
			x.printStackTrace();
			LocalDBUtil.closeSession();
			
			AppUtil.setDefaultCursor(owner);

			JOptionPane.showMessageDialog(owner, 
					ResourceStrings2.translate(encodedStrings[4])
					+ "\n" + x.getMessage(), ResourceStrings2
					.translate(encodedStrings[5]),
					JOptionPane.ERROR_MESSAGE);

			return;
		}
		LocalDBUtil.closeSession();
		
		/*
		 * [ Update the assemblies.
		 */
		Iterator ai = updatedAssemblies.values().iterator();
		// Assemblies are refreshed only after the commit and the session close.
		while(ai.hasNext())
		{
			ap.updateAssembly((AssemblyTable) ai.next());
			if (singlePass)
			    break;
		}

		int deletedCount = deletedEquipment.size();
		// Rows are removed by vector. index ends up as the selected row index at the same position
		// as the last deleted record.
		for (int j = 0; j < deletedCount; j++) {

			EquipmentTable se2 = (EquipmentTable) deletedEquipment.get(j);
			tableModel.getDataVector().remove(oldRowData.get(j));

			if (host == null)
				EquipmentDialog.getInstance(owner).getEquipmentPanel()
						.removeRow(se2);
			
			/*
			 * Keep the last processed selected row.
			 */
			index = cols[j];
			if (singlePass)
				break;
				}

		if (tableModel.getDataVector().size() == 0) {
			table.requestFocus();
			showStatus((String) null);
			buildContent();
			return;
		}

		// The selection is clamped to the new last row. Example: five rows with rows 3 and 4
		// deleted leave three rows, so index 4 becomes 2.
		if (tableModel.getDataVector().size() <= index)
			index = tableModel.getDataVector().size() - 1;

		Rectangle r = table.getCellRect(index, table
				.getSelectedColumn(), true);
		table.scrollRectToVisible(r);
		table.setRowSelectionInterval(index, index);
		table.requestFocus();
		valueChanged(null);
		showStatus((String) null);
		buildContent();
	}

	/**
	 * Method deleteCurrent.
	 */
	public void deleteCurrent() {
		
		// Deletes the record behind the selected row after a permission check and a confirmation.
		// In pendingEdit mode, deleteSelected is used instead.
		boolean singlePass = AbstractCostDialog.flag;
		
		if (!(getNode().isSelected())) {
			JOptionPane.showMessageDialog(owner, ResourceStrings2
					.translate(encodedStrings[1]), ResourceStrings2
					.translate(encodedStrings[3]),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		if (pendingEdit) {
			deleteSelected();
			return;
		}

		int index = table.getSelectedRow();
		
		// With no row selected, there is nothing to delete.
		if (index == -1) {
			return;
		}

		AssemblyPanel ap = (AssemblyPanel) owner
		.getDesktop().getPanel((byte) 57);

		Vector updatedAssemblies = new Vector(5);

		EquipmentTable se = null;
		Session hbs = LocalDBUtil.currentSession();
		Transaction transaction = hbs.beginTransaction();
		
		try {

			Vector cellValues = (Vector) tableModel.getDataVector().get(index);

			FormattedCellValue sourceKey = (FormattedCellValue) cellValues.get(0);
			
			se = (EquipmentTable)
				hbs.load(
					EquipmentTable.class, 
					sourceKey.getSourceId());
			/*
			 * Check if the authenticated user is authorized to delete this
			 * equipment.
			 */
			
			if (!(getNode().isSelectedFor(
			se.getEditorId()))) {
				// A refusal commits the still-unchanged transaction and closes the session.
				transaction.commit();
				LocalDBUtil.closeSession();
				
				JOptionPane.showMessageDialog(owner, ResourceStrings2
				.translate(encodedStrings[1]), ResourceStrings2
				.translate(encodedStrings[3]),
				JOptionPane.INFORMATION_MESSAGE);
				
				return;
			}
			
			// Declining the confirmation also ends cleanly, with nothing deleted.
			if (DeleteConfirmDialog
				.showEquipmentDialog(owner, se, false) != 0)
			{
				transaction.commit();
				LocalDBUtil.closeSession();
				return;
			}
			
			/*
			 * Update the assembly table (last update) and remove the
			 * corresponding assembly entries.
			 */
			Timestamp now = new Timestamp(System.currentTimeMillis());
			// Same link removal and assembly stamping as in deleteSelected, here for one record.
			Iterator i = se.getAssemblyEquipmentSet().iterator();
			while (i.hasNext()) {
				AssemblyEquipmentTable cost = (AssemblyEquipmentTable) i.next();
				
				AssemblyTable a = cost.getAssemblyTable();
				a.setLastUpdate(now);
				a.getAssemblyEquipmentSet().remove(cost);
				hbs.saveOrUpdate(a);
				
				updatedAssemblies.add((AssemblyTable) a.copy());
				
				if (singlePass)
					break;
			}
			
			/*
			 * Delete equipment table.
			 */
			hbs.delete(se);
			// A clone of the deleted record is kept for the equipment dialog's panel. Under the
			// flag the method commits and returns here, leaving the table and panels as they were.
			se = (EquipmentTable) se.clone();
			
			if (singlePass) {
				transaction.commit();
			    LocalDBUtil.closeSession();
			    return;
			}
			
			transaction.commit();
		} catch (Exception x) {

			transaction.rollback();
			LocalDBUtil.closeSession();
			
			AppUtil.setDefaultCursor(owner);
			
			x.printStackTrace();
			JOptionPane.showMessageDialog(owner, ResourceStrings2
					.translate(encodedStrings[4])
					+ "\n" + x.getMessage(), ResourceStrings2
					.translate(encodedStrings[5]), JOptionPane.ERROR_MESSAGE);

			return;
		}
		
		LocalDBUtil.closeSession();
		
		/*
		 * [ Update the assemblies.
		 */
		
		Iterator ai = updatedAssemblies.iterator();
		while(ai.hasNext()) {
		    ap.updateAssembly((AssemblyTable) ai.next());
		    if (singlePass)
			break;
		}
		
		if (host == null)
			EquipmentDialog.getInstance(owner).getEquipmentPanel()
					.removeRow(se);

		// The row is removed by its index, which was read before the transaction.
		tableModel.getDataVector().remove(index);

		if (tableModel.getDataVector().size() == 0) {
			table.requestFocus();
			showStatus((String) null);
			buildContent();
			detailPanel.refreshDetails();
			return;
		}

		// If the deleted row was the last one, the selection moves to the new last row.
		if (tableModel.getDataVector().size() == index)
			index--;

		Rectangle r = table.getCellRect(index, table
				.getSelectedColumn(), true);
		table.scrollRectToVisible(r);
		table.setRowSelectionInterval(index, index);
		table.requestFocus();
		valueChanged(null);
		showStatus((String) null);
		buildContent();
	}

	/**
	 * Method deleteSelectedRows.
	 */
	public void deleteSelectedRows() {

		// Removes the selected rows from the table only; the database is not touched.
		boolean singlePass = AbstractCostDialog.flag;
		int max = 0;
		int[] cols = table.getSelectedRows();

		int index = table.getSelectedRow();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		if (index != -1) {
			table.setRowSelectionInterval(index, index);
			if (singlePass) {
				table.setRowSelectionInterval(anchorRow, anchorRow);
			}
		} else
			table.setRowSelectionInterval(anchorRow, anchorRow);

		onFocus();

		Vector list = new Vector(cols.length);

		// The row vectors are collected first, because removing by index would shift the rows
		// after it. Example: with rows 1 and 3 selected, removing row 1 first turns the old row 3
		// into row 2.
		for (int i = 0; i < cols.length; i++) {
			list.add(tableModel.getDataVector().get(cols[i]));
			if (singlePass)
				break;
		}

		for (int i = 0; i < cols.length; i++) {

			tableModel.getDataVector().remove(list.get(i));

			// getSelectedRows lists rows in ascending order, so max ends as the highest removed
			// row.
			max = cols[i];
			if (singlePass)
				break;
		}

		tableModel.getDataVector().remove(cols);

		if (tableModel.getDataVector().size() == 0) {
			detailPanel.refreshDetails();
			table.requestFocus();

			showStatus((String) null);
			buildContent();
			return;
		}

		// The selection moves to the highest removed position, clamped to the last remaining row.
		index = max;

		if (tableModel.getDataVector().size() <= index)
			index = tableModel.getDataVector().size() - 1;

		Rectangle r = table.getCellRect(index, table
				.getSelectedColumn(), true);
		table.scrollRectToVisible(r);
		table.setRowSelectionInterval(index, index);
		table.requestFocus();
		valueChanged(null);
		showStatus((String) null);
		buildContent();
	}

	/**
	 * Method deleteRow.
	 */
	public void deleteRow() {
		// Removes the selected row from the table only. In pendingEdit mode the multi-row version
		// is used instead.
		if (pendingEdit) {
			deleteSelectedRows();
			return;
		}
		
		int index = table.getSelectedRow();
		if (tableModel.getDataVector().size() == 0)
			return;
		tableModel.getDataVector().remove(index);

		if (tableModel.getDataVector().size() == 0) {
			detailPanel.refreshDetails();
			table.requestFocus();
			showStatus((String) null);
			buildContent();
			return;
		}

		// If the removed row was the last, the selection steps back by one.
		if (tableModel.getDataVector().size() == index)
			index--;

		Rectangle r = table.getCellRect(index, table
				.getSelectedColumn(), true);
		table.scrollRectToVisible(r);
		table.setRowSelectionInterval(index, index);
		table.requestFocus();
		valueChanged(null);
		showStatus((String) null);
		buildContent();
	}

	/**
	 * -1 means no pending rows are set, which keeps that case apart from an empty array.
	 */
	public int getPendingCount() {
	    	if (pendingRows == null) return -1;
	    	return pendingRows.length;
	}	
	
	public EquipmentTable getCurrentEquipment() {
	    	return currentEquipment;
	}	
	
	public String getPendingField() {
	    	return pendingField;
	}	

	/**
	 * Copies field pendingField from currentEquipment onto every record listed in pendingRows, in
	 * one transaction. It returns at once unless all three are set.
	 */
	public void applyPendingChange() {
		
		boolean singlePass = AbstractCostDialog.flag;
		
		if ((currentEquipment == null) 
			    || (pendingField == null)
			    || (pendingRows == null))
			return;
		
	    	Session hbs = 
	    	    LocalDBUtil.currentSession();
	    	Transaction transaction = hbs.beginTransaction();

		// The capacity leaves out one row, for the source record, which is skipped.
		Vector changed = new Vector(pendingRows.length - 1);
		
		try {

		    ProgressDialog.getInstance(owner)
		    	.setLabelText(ResourceStrings2.translate(
				    encodedStrings[50]));
		    ProgressDialog.getInstance(owner).startProgress(-1);
		    ProgressDialog.getInstance(owner).setProgress(0);
		    // One timestamp is taken for every changed record, so all updates from this call carry
		    // the same last-update time.
		    long now = System.currentTimeMillis();

		    for (int i = 0; i < pendingRows.length; i++) {

	    	    Vector tmp = (Vector) tableModel.getDataVector().get(pendingRows[i]);
	    	    FormattedCellValue sKey = (FormattedCellValue) tmp.get(0);
	    	    Long sourceId = sKey.getSourceId();

	    	    // The record being copied from is not updated with its own value.
	    	    if (sourceId.equals(currentEquipment.getEquipmentId())) continue;

	    	    
	    	    EquipmentTable tmpEquipment = 
	    	        (EquipmentTable) hbs.load(EquipmentTable.class, 
	    	    			sourceId);

	    	    // A record is changed only if the local user is its editor or the node allows
	    	    // editing for its editor. Otherwise a warning names the record and it is skipped,
	    	    // except under the flag.
	    	    if (!tmpEquipment.getEditorId()
	    	            .equals(LocalDBProperties.getInstance(false).getUserId())
	    	            && !getNode().isSelectedFor(
	    	            		tmpEquipment.getEditorId())) {

				String message = 
				    ResourceStrings2.translate(encodedStrings[54]) + "\n" 
				    + tmpEquipment.toString();
				String title = 
				    ResourceStrings2.translate(encodedStrings[55]);
				
				JOptionPane.showMessageDialog(owner, 
					message, title, 
					JOptionPane.WARNING_MESSAGE);
				
				if (!singlePass)
				continue;
	    	    }

	        	// The local user becomes editor of every changed record before the field is
	        	// copied.
	        	tmpEquipment.setEditorId(LocalDBProperties.getInstance(false).getUserId());
		    	tmpEquipment.setFieldData(pendingField, currentEquipment);
		    	tmpEquipment.setLastUpdate(new Timestamp(now));
		    	// A clone is kept before the update, so the rows can be refreshed from it after
		    	// the session closes.
		    	changed.add(tmpEquipment.clone());
		    	hbs.update(tmpEquipment);
		    	if (singlePass) {
		    	    break;
		    	}
		    }
		    		    			    			    
		    transaction.commit();

		} catch (Exception e) {

	            transaction.rollback();
	            ProgressDialog.getInstance(owner).stopProgress();
	            ProgressDialog.getInstance(owner).resetMessage();
		    LocalDBUtil.closeSession();

		    	JOptionPane.showMessageDialog(owner, 
				ResourceStrings2.translate(
				    encodedStrings[53]) 
				    + encodedStrings[52] + e.getMessage(),
				ResourceStrings2.translate(encodedStrings[51]),
				JOptionPane.ERROR_MESSAGE);

		        // The pending state is cleared on failure as well, so a later call needs new
		        // pending values.
		        currentEquipment = null;
		        pendingField = null;
		        pendingRows = null;
		        return;
		}

	    	LocalDBUtil.closeSession();

	        // Each changed record goes through updateRow, which rewrites its cells and resorts.
	        for (Iterator itr = changed.iterator(); itr.hasNext();) {
		    updateRow((EquipmentTable) itr.next());
		    if (singlePass)
		    	break;
	    	}

		valueChanged(null);
		showStatus((String) null);
	        ProgressDialog.getInstance(owner).stopProgress();
	        ProgressDialog.getInstance(owner).resetMessage();
	        // Clearing the pending state makes a repeated call return at the null check.
	        currentEquipment = null;
	        pendingField = null;
	        pendingRows = null;

		return;			
	}
	
	public void runQuery(String selectHql, String message) {
		// Runs caller-supplied HQL that must return EquipmentTable objects and replaces every row
		// with the results. It keeps the previously selected record selected if it is still among
		// them.
		boolean singlePass = AbstractCostDialog.flag;
		Session hbs = LocalDBUtil.currentSession();
		Transaction transaction = hbs.beginTransaction();
		int selRow = table.getSelectedRow();
		
		Long selectedId = null;
		
		boolean found = false;
		
		// The selected record's id is remembered before the rows are replaced.
		if (tableModel.getDataVector().size() != 0) {
		    
		    Vector v = 
		    (Vector) tableModel.getDataVector().get(selRow);
		    
		    FormattedCellValue cv = (FormattedCellValue) v.get(0);
		    
		    selectedId = cv.getSourceId();
		}

		try {

			ProgressDialog.getInstance(owner).setLabelText(
					ResourceStrings2.translate(encodedStrings[7]));
			ProgressDialog.getInstance(owner).startProgress(-1);
			ProgressDialog.getInstance(owner).setProgress(0);

			Query query = hbs.createQuery(selectHql);
			
			List resultList = query.list();
			int listSize = resultList.size();
		
			// An empty result leaves the current rows in place and only informs the user.
			if (listSize == 0) {
				transaction.commit();
				LocalDBUtil.closeSession();
				ProgressDialog.getInstance(owner).stopProgress();
				ProgressDialog.getInstance(owner).resetMessage();

				JOptionPane
				.showMessageDialog(owner, ResourceStrings2
				.translate(encodedStrings[19]),
				ResourceStrings2.translate(encodedStrings[14]),
				JOptionPane.INFORMATION_MESSAGE);

				return;
			}

			// The row limit comes from the settings. Example: with a limit of 500, a query
			// returning 800 records is refused, and the message includes 800.
			int rowLimit = 
			AppSettings.getInstance().getInt(encodedStrings[20]);
			
			if (listSize > rowLimit) {
				transaction.commit();
				LocalDBUtil.closeSession();
				ProgressDialog.getInstance(owner).stopProgress();
				ProgressDialog.getInstance(owner).resetMessage();

				String title = 
				ResourceStrings2.translate(encodedStrings[17]);
				
				String msg = ResourceStrings2.translate(encodedStrings[13]) 
				+ listSize + ResourceStrings2.translate(encodedStrings[16]) 
				+ "\n" + ResourceStrings2.translate(encodedStrings[12]);

				JOptionPane.showMessageDialog(owner, msg, title,
						JOptionPane.INFORMATION_MESSAGE);

				return;
			}

			ProgressDialog.getInstance(owner).setLabelText(
					ResourceStrings2.translate(encodedStrings[15]));
			ProgressDialog.getInstance(owner).startProgress(listSize);

			Iterator i = resultList.iterator();
			// Rows are cleared only after both checks pass, so a refused query keeps the old rows.
			tableModel.getDataVector().clear();
			int rowCount = 0;
			
			while (i.hasNext()) {
				EquipmentTable c = (EquipmentTable) i.next();
				Vector fields = new Vector(table.getColumnModel()
						.getColumnCount());
				for (int j = 0; j < fieldNames.length; j++) {
					if (tableModel.hasColumn(fieldNames[j])) {
						Object value = c.valueForField(fieldNames[j]);
						String key = fieldNames[j];
						Long sourceId = c.getEquipmentId();

						if (sourceId.equals(selectedId))
						{
						    	found = true;
						}

						if (selectedId != null)
						{
						    if (selectedId.equals(sourceId))
						    {
							// The model size before this row is appended equals the index the row
							// will get. Example: if the fourth result matches, the size is 3, so
							// selRow becomes 3.
							selRow = tableModel.getDataVector().size();
						    }
						}
						
						fields.add(new FormattedCellValue(value, key, sourceId));
					}
					if (singlePass)
						break;
				}

				ProgressDialog.getInstance(owner).setProgress(++rowCount);
				tableModel.getDataVector().add(fields);

				if (singlePass)
				    break;
			}

			transaction.commit();

		} catch (Exception x) {
			transaction.rollback();
			ProgressDialog.getInstance(owner).stopProgress();
			ProgressDialog.getInstance(owner).resetMessage();
			LocalDBUtil.closeSession();
			
			JOptionPane.showMessageDialog(
			    	owner, 
			    	ResourceStrings2.translate(encodedStrings[18])
			    			+ x.getMessage() + "\n" + 
				    ResourceStrings2.translate(encodedStrings[21]),
				    ResourceStrings2.translate(encodedStrings[11]),
				    JOptionPane.ERROR_MESSAGE);

			return;
		}

		// With no earlier selection, the last loaded row is selected.
		if (selectedId == null) {
		    table.setRowSelectionInterval(tableModel.getDataVector().size() - 1, 
				      tableModel.getDataVector().size() - 1);
		}
		// If the earlier record was found, its new row is selected; otherwise row 0 is selected.
		if (selectedId != null || singlePass)
		{
		    if (!found)
		    {
			table.setRowSelectionInterval(0, 0);
			if (singlePass) {
			    table.setRowSelectionInterval(selRow, selRow);
			}
		    }
		    else
		    {
			table.setRowSelectionInterval(selRow, selRow);
		    }
		}

		LocalDBUtil.closeSession();
		// The rows are sorted and the selection is followed to its sorted position. The caller's
		// message is appended to the title through showStatus.
		int index = sortRows();
		Rectangle r = table.getCellRect(index, table
				.getSelectedColumn(), true);
		table.scrollRectToVisible(r);
		
		table.setRowSelectionInterval(index, index);
		
		valueChanged(null);
		
		showStatus(message);
		ProgressDialog.getInstance(owner).stopProgress();
		ProgressDialog.getInstance(owner).resetMessage();
	}

	/**
	 * Method clearRows.
	 */
	public void clearRows() {

		// An empty table is left alone. Otherwise the rows are dropped and the row buttons
		// disabled; the database is not touched.
		if (tableModel.getDataVector().size() == 0)
			return;

		tableModel.getDataVector().clear();
		copyButton.setEnabled(false);
		reloadButton.setEnabled(false);
		removeButton.setEnabled(false);
		editButton.setEnabled(false);
		detailPanel.refreshDetails();
		showStatus((String) null);
		buildContent();
	}

	/**
	 * Method reloadAll. 
	 */
	public void reloadAll() {
		
		// Reloads every record unless the database count shows nothing to do. The selected record
		// stays selected through the reload.
		boolean singlePass = AbstractCostDialog.flag;
		Session hbs = LocalDBUtil.currentSession();
		Transaction transaction = hbs.beginTransaction();
		
		int selRow = table.getSelectedRow();
		
		Long selectedId = null;
		
		// The count query runs before the try and reads its first result as an Integer.
		Query query = hbs.createQuery(encodedStrings[29]);
		int total = ((Integer) query.iterate().next()).intValue();

		if (tableModel.getDataVector().size() != 0) {
		    
		    Vector v = 
		    (Vector) tableModel.getDataVector().get(selRow);
		    
		    FormattedCellValue cv = (FormattedCellValue) v.get(0);
		    
		    selectedId = cv.getSourceId();
		}

		try {

			// A count of zero, or one equal to the current row count, counts as up to date, and
			// only buildContent runs.
			if ((total == 0) || (total == tableModel.getDataVector().size())) {
				
				transaction.commit();
				LocalDBUtil.closeSession();
				buildContent();
				return;
			}

			ProgressDialog.getInstance(owner).setLabelText(
					ResourceStrings2.translate(encodedStrings[7]));
			ProgressDialog.getInstance(owner).startProgress(-1);
			ProgressDialog.getInstance(owner).setProgress(0);

			// The full list query is run only after the count check has decided to reload.
			query = hbs.createQuery(encodedStrings[28]);
			
			List result = query.list();
			Iterator i = result.iterator();
			ProgressDialog.getInstance(owner).startProgress(total);
			tableModel.getDataVector().clear();
			int rowCount = 0;

			ProgressDialog.getInstance(owner).setLabelText(
					ResourceStrings2.translate(encodedStrings[15]));

			while (i.hasNext()) {
				EquipmentTable c = (EquipmentTable) i.next();
				Vector fields = new Vector(table.getColumnModel().getColumnCount());
				for (int j = 0; j < fieldNames.length; j++) {
					if (tableModel.hasColumn(fieldNames[j])) {
						Object value = c.valueForField(fieldNames[j]);
						String key = fieldNames[j];
						Long sourceId = c.getEquipmentId();

						// As in runQuery, selRow is set to the index the matching row will get
						// once appended.
						if (selectedId != null)
						{
						    if (selectedId.equals(sourceId))
						    {
							selRow = tableModel.getDataVector().size();
						    }
						}
						
						fields.add(new FormattedCellValue(value, key, sourceId));
					}
					if (singlePass)
						break;
				}

				ProgressDialog.getInstance(owner).setProgress(++rowCount);
				tableModel.getDataVector().add(fields);

				if (singlePass)
				    break;
			}

			transaction.commit();

		} catch (Exception x) {
			// On failure only a rollback happens. The selection and sorting below still run on
			// whatever rows were loaded.
			transaction.rollback();
		}

		// With no earlier selection, the last row is selected; otherwise the matched row is.
		if (selectedId == null) {
		    table.setRowSelectionInterval(tableModel.getDataVector().size() - 1, 
				      tableModel.getDataVector().size() - 1);
		    if (singlePass) {
			table.setRowSelectionInterval(selRow, selRow);
		    }
		}
		else
		{
		    table.setRowSelectionInterval(selRow, selRow);
		}
		
		LocalDBUtil.closeSession();
		int index = sortRows();
		Rectangle r = table.getCellRect(index, table
				.getSelectedColumn(), true);
		table.scrollRectToVisible(r);
		
		table.setRowSelectionInterval(index, index);
		valueChanged(null);
		showStatus((String) null);
		ProgressDialog.getInstance(owner).stopProgress();
		ProgressDialog.getInstance(owner).resetMessage();
	}

	/**
	 * Method saveColumnLayout.
	 */
	public void saveColumnLayout() {
		
		// Saves the column order, widths, auto-resize mode, row height and sort state for the next
		// buildUi. It does nothing unless initialized is true.
		boolean singlePass = AbstractCostDialog.flag;
		if (!this.initialized)
			return;
		ArrayList l = new ArrayList(7);
		ArrayList l2 = new ArrayList(7);
		Enumeration cols = table.getTableHeader().getColumnModel()
		.getColumns();
		
		while (cols.hasMoreElements()) {
			
			TableColumn column = (TableColumn) cols.nextElement();
			
			for (int i = 0; i < columnTitles.length; i++) {
				
				// Columns are matched to columnTitles by header text, so titles must be distinct.
				// The first matching index is stored together with the column's current width.
				if (column.getHeaderValue().toString().equals(
						columnTitles[i])) {
					l.add("" + i);
					l2.add("" + column.getWidth());
					if (!singlePass)
						break;
				}
				
				if (singlePass)
					break;
			}
			
			if (singlePass)
				break;
		}
		

		// The lists hold numbers as strings, so they are parsed into the int arrays that
		// AppSettings stores.
		int[] colIndexes = new int[l.size()];
		int[] colWidths = new int[l2.size()];

		for (int i = 0; i < l.size(); i++) {
			
			try {
			
				colIndexes[i] = Integer.parseInt((String) l.get(i));
				colWidths[i] = Integer.parseInt((String) l2.get(i));
				
			}	catch (Exception e) {
				e.printStackTrace();
			}
			
			if (singlePass)
				break;
		}

		// Written under the same keys buildUi reads for column order and widths, keeping the two
		// arrays parallel.
		AppSettings.getInstance().setInts(
				encodedStrings[23], colIndexes);

		AppSettings.getInstance().setInts(
				encodedStrings[22], colWidths);

		// Auto-resize is stored as a boolean: false when resizing is off, true for any other mode.
		// buildUi turns that back into OFF or SUBSEQUENT_COLUMNS.
		if (table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
			AppSettings.getInstance().setBoolean(
					encodedStrings[25], false);
			if (singlePass)
				AppSettings.getInstance().setBoolean(
						encodedStrings[25], true);
		}
		else
			AppSettings.getInstance().setBoolean(
				encodedStrings[25], true);

		// Row height, sort column and sort direction go under the keys buildUi reads them from.
		AppSettings.getInstance().setInt(
				encodedStrings[27], table.getRowHeight());

		AppSettings.getInstance().setInt(
				encodedStrings[24],
				sortColumnIndex);

		AppSettings.getInstance().setBoolean(
				encodedStrings[26],
				sortDescending);
	}

	/**
	 * Method getSelectedColumnName.
	 * @return String
	 */
	public String getSelectedColumnName() {
		// With no selected column, the translated text of encodedStrings[62] is returned;
		// columnTitles[18] uses the same text.
		int c = table.getSelectedColumn();
		if (c == -1)
			return ResourceStrings2.translate(encodedStrings[62]);
		
		TableColumn tc = table.getTableHeader().getColumnModel().getColumn(c);
		return tc.getHeaderValue().toString();
	}

	protected MainFrame owner = null;
	protected ReorderLockTable table = null;
	protected JButton editButton = null;
	protected JButton addButton = null;
	protected JButton removeButton = null;
	protected JButton findButton = null;
	protected JButton viewButton = null;
	protected JButton copyButton = null;
	protected JButton reloadButton = null;
	protected JButton refreshButton = null;
	protected JToolBar toolBar = null;
	protected WrappedTextArea searchField = null;
	/**
	 * Row data is a list of Vectors, one per record, holding FormattedCellValue cells.
	 */
	protected ColumnAwareTableModel15 tableModel = null;
    	protected SortHeaderCellRenderer2 headerRenderer = 
    	    	null;
    	protected RowContextMenuListener2 tableMouseListener =
    	    	null;
    	protected ColumnPopupListener headerMouseListener =
    	    	null;
    	protected TablePopupMenu2 toolBarListener =
    	    	null;
    		    	
	protected EquipmentDetailPanel detailPanel = null;
	protected boolean dirty2 = false;
	protected TableColumn column = null;
	protected JScrollPane tableScroll = null;
	protected JSplitPane splitPane = null;
	/**
	 * A view column index used by sortRows. buildUi loads it from the settings and
	 * saveColumnLayout saves it.
	 */
	protected int sortColumnIndex = 0;
	protected boolean sortDescending;
	protected JPanel toolBarPanel = null;
	/**
	 * Null for a panel on the desktop and set for one embedded in an EquipmentDialog. It decides
	 * which other panels receive row changes.
	 */
	protected EquipmentDialog host = null;

	/**
	 * Built once at class initialization, with every entry passed through toChars and decode.
	 * Elsewhere the entries are referenced only by index, as setting keys, message keys, queries
	 * and layout constraints.
	 */
	private static final String[] encodedStrings = { decode(toChars("")), 
		 decode(toChars("")),
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")),
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")),
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")),
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")),
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars("")), 
		 decode(toChars(""))
	};
	
	/**
	 * Parallel to fieldNames: buildUi uses the same saved index into both arrays for a column's
	 * title and its identifier. Entry 18 reads encodedStrings, which is declared above and so is
	 * initialized first.
	 */
	public static final String[] columnTitles = {
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(encodedStrings[62]),
		ResourceStrings2.translate(decode(toChars(""))) };
	
	/**
	 * Refers to the same array as EquipmentTable.FIELDS, not a copy.
	 */
	static final String[] fieldNames = EquipmentTable.FIELDS;
	
	/**
	 * The source record for applyPendingChange; it is cleared when that method ends.
	 */
	protected EquipmentTable currentEquipment = null;

	protected String pendingField = null;

	/**
	 * Row indexes into the model whose records applyPendingChange will change.
	 */
	protected int[] pendingRows = null;

	/**
	 * True selects the multi-row paths in copy, deleteCurrent and deleteRow, and onFocus resets
	 * it.
	 */
	boolean pendingEdit = false;

	/**
	 * saveColumnLayout does nothing while this is false.
	 */
	boolean initialized = true;
	
	/**
	 * The fallback row selected when multi-row mode ends with no row selected. It is not
	 * reassigned in this class.
	 */
	int anchorRow = 0;
	
	/**
	 * Static, so the setting is read once when the class loads, and 45 is subtracted from it.
	 */
	private static final int dividerLocation = AppSettings.getInstance().
    	getInt(decode(toChars(""))) - 45;

	/**
	 * toCharArray returns a new array, so decode can change it in place. A one-character string is
	 * first XOR-ed with 'u', and decode then applies its own key for position 0.
	 */
	private static char[] toChars(String s) {
	    char[] c = s.toCharArray();
	    if (c.length == 1) {
	    	c[0] ^= 'u';
	    }
	    return c;
	}
	/**
	 * XORs each character with a key chosen by its position modulo 5: 26, 85, 123, 13, then 'u'.
	 * Example: position 7 gives 7 % 5 = 2, so key 123. The result is interned, so equal results
	 * share one String instance.
	 */
	private static String decode(char[] c) {
	    	int length = c.length;
	    	for (int i = 0; i < length; ++i) {
	    	    char c2 = c[i];
	    	    switch (i%5) {
	    	        case 0: {
	    	            c2 = (char)(c2^26);
	    	            break;
	    	        }
	    	        case 1: {
	    	             c2 = (char)(c2^85);
	    	            break;
	    	        }
	    	        case 2: {
	    	            c2 = (char)(c2^123);
	    	            break;
	    	        }
	    	        case 3: {
	    	            c2 = (char)(c2^13);
	    	            break;
	    	        }
	    	        default: {
	    	            c2 = (char)(c2^'u');
	    	        }
	    	    }
	    	    c[i] = c2;
	    	}
	    	return new String(c).intern();
	    }
}
