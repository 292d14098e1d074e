/*
 * Shows subcontractor records from the local Hibernate database in a sortable JTable whose column
 * set, order and widths come from AppSettings, with a read-only detail text area under it and a
 * toolbar of record actions. Each table row is a Vector of FormattedCellValue cells, built in
 * fieldNames order and skipping fields with no column, and the first cell's source id is how every
 * action finds the entity again. Actions that change data open a session through LocalDBUtil,
 * commit or roll back, and close it. They then patch the in-memory rows, call sortRows, restore
 * the selection, and call valueChanged and buildContent so the detail text and enabled states
 * match. markDirty and clearDirty bracket long work by disabling controls and locking column
 * reordering. Adds, saves and deletes are forwarded to a counterpart panel (the dialog's panel or
 * a desktop panel), and linked assemblies are pushed to the AssemblyPanel.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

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
import galdavex.common.db.local.AssemblySubcontractorTable;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.SubcontractorTable;
import galdavex.common.db.local.SubcontractorTableList;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.jfree.report.JFreeReport;

public class SubcontractorPanel extends ReportBase implements ListSelectionListener {

	/**
	 * Split-pane divider position, read once at class load from a setting and reduced by 45
	 * pixels; buildUi applies it to every instance.
	 */
	private static final int dividerLocation;
	/**
	 * Field identifiers shared with SubcontractorTable.FIELDS. Saved column indexes point into
	 * this array, and its order fixes the order of cells inside each row vector.
	 */
	static final String[] fieldNames;
	/**
	 * Translated header titles, parallel to fieldNames by index. buildUi pairs columnTitles[n]
	 * with fieldNames[n], and saveColumnLayout finds n again by matching header text, so the two
	 * arrays must keep the same order.
	 */
	public static final String[] columnTitles;

	protected MainFrame appContext = null;
	protected ReorderLockTable table = null;
	protected JButton editButton = null;
	protected JButton addButton = null;
	protected JButton refreshButton = null;
	protected JButton findButton = null;
	protected JButton viewButton = null;
	protected JButton copyButton = null;
	protected JButton deleteButton = null;
	protected JButton reportButton = null;
	protected WrappedTextArea detailArea = null;
	protected JToolBar toolBar = null;
	protected ColumnTableModel tableModel = null;
	protected SortHeaderRenderer headerRenderer = null;
	protected CellPopupListener2 tableMouseListener = null;
	protected ColumnPopupMenuListener headerMouseListener = null;
	protected RowHeightPopupMenu4 printAction = null;
	protected boolean modified2 = false;
	protected TableColumn activeColumn = null;
	protected JScrollPane tableScrollPane = null;
	protected JSplitPane splitPane = null;

	/**
	 * View-column index that sortRows sorts by. It is read from and written back to settings.
	 */
	protected int sortColumnIndex = 0;
	/**
	 * Sort direction flag. sortRows passes its negation to ColumnComparator7.
	 */
	protected boolean sortAscending;

	protected JPanel toolBarPanel = null;

	/**
	 * Null when the panel is built for a tree node and lives on the desktop, set when it is
	 * embedded in SubcontractorDialog3. Only the null case updates the global menus, toolbars and
	 * desktop, and the value decides which counterpart panel gets mirrored updates.
	 */
	protected SubcontractorDialog3 owner;
	/**
	 * Source record, field name and target view rows for pasteCopiedFields. All three must be set
	 * for a paste to run, and they are cleared after every attempt, whether it succeeds or fails.
	 */
	protected SubcontractorTable copiedRecord = null;
	protected String copiedField = null;
	protected int[] copiedRows = null;
	/**
	 * When set, copy puts all selected rows on the clipboard, and deleteSelectedRow and
	 * cutSelectedRow hand off to their multi-row versions. onFocus resets it.
	 */
	boolean cutMode = false;
	boolean readOnly = false;
	/**
	 * saveColumnLayout does nothing while this is false.
	 */
	boolean initialized = true;

	/**
	 * Row that is selected when copy, delete or cut finds no selected row.
	 */
	int defaultRow = 0;

	/**
	 * String constants used across the class: settings keys, resource keys, icon names, HQL
	 * fragments and layout constraints, each built by decode and referenced by index. Static
	 * initializers run in text order, so this array is filled before the static block below reads
	 * entries from it.
	 */
	private static final String[] encodedStrings = {
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars(""))};

	static {
		// Runs after the encodedStrings initializer above. Placing this block earlier would index
		// into a still-null array.
		dividerLocation = AppSettings.getInstance().getInt(decode(toChars(""))) - 45;
		fieldNames = SubcontractorTable.FIELDS;
		// The position of each title here must match the position of its field in
		// SubcontractorTable.FIELDS. The column built from settings index n takes both its header
		// and its identifier from index n.
		columnTitles = new String[] {ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))), ResourceStrings2.translate(encodedStrings[53]),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(encodedStrings[49]),
			ResourceStrings2.translate(encodedStrings[51]),
			ResourceStrings2.translate(encodedStrings[48]),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))), ResourceStrings2.translate(encodedStrings[55]),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))), ResourceStrings2.translate(encodedStrings[35]),
			ResourceStrings2.translate(decode(toChars("")))
		};
	}

	/**
	 * Constructor for the desktop panel tied to a tree node. owner stays null, so this instance
	 * drives the global menus and toolbars.
	 */
	public SubcontractorPanel(MainFrame appContext, UserTreeNode ut) {
		super(ut, AppUtil.loadIcon(encodedStrings[27]), ResourceStrings2.translate(encodedStrings[26]));
		this.appContext = appContext;
		buildUi();
	}

	/**
	 * Constructor for the panel embedded in a dialog. The superclass gets no tree node, which
	 * buildUi treats as allowing all toolbar buttons.
	 */
	public SubcontractorPanel(MainFrame appContext, SubcontractorDialog3 dialog) {
		super(null, AppUtil.loadIcon(encodedStrings[27]), ResourceStrings2.translate(encodedStrings[26]));
		this.appContext = appContext;
		owner = dialog;
		buildUi();
	}

	@Override
	public int[] getColumnWidths() {
		// Maps each view column, in view order, to the position of the cell in the first data row
		// whose label equals that column's identifier. Example: first-row labels [id, name, rate]
		// and view columns [rate, id] give [2, 0]. With no rows, next() throws, the exception is
		// swallowed and the array stays all zeros.
		TableColumn tableColumn;
		Enumeration enumerator;
		FormattedCellValue value;
		int[] result;
		int i, j;
		Vector colType = null;
		Vector row = null;

		result = new int[table.getColumnModel().getColumnCount()];

		try {
			colType = new Vector(7);
			row = ((Vector)tableModel.getDataVector().iterator().next());
			for(i=0; i<row.size(); i++) {
				value = (FormattedCellValue)row.get(i);
				colType.add(value.getLabel());
			}

			enumerator = table.getTableHeader().getColumnModel().getColumns();
			// j advances only when a column matches, so any columns left unmatched leave zeros at
			// the end of the result.
			j=0;
			while(enumerator.hasMoreElements()) {
				tableColumn = (TableColumn)enumerator.nextElement();
				for(i=0; i<colType.size(); i++) {
					if(colType.get(i).equals(tableColumn.getIdentifier().toString())) {
						result[j++] = i;
						break;
					}
				}
			}
		} catch(Exception e) {
			//ignore
		}
		return result;
	}

	public int[] getFieldColumnOrder() {
		// Maps each view column, in view order, to the index of its identifier in fieldNames.
		// Example: fieldNames [a, b, c] with view order [c, a] gives [2, 0]. Unmatched columns
		// leave trailing zeros.
		TableColumn tableColumn;
		Enumeration enumerator;
		int[] result;
		int i, j;
		Vector colType = null;

		result = new int[table.getColumnModel().getColumnCount()];

		try {
			colType = new Vector(7);
			for(i=0; i<fieldNames.length; i++) {
				colType.add(fieldNames[i]);
			}

			enumerator = table.getTableHeader().getColumnModel().getColumns();
			j=0;
			while(enumerator.hasMoreElements()) {
				tableColumn = (TableColumn)enumerator.nextElement();
				for(i=0; i<colType.size(); i++) {
					if(colType.get(i).equals(tableColumn.getIdentifier().toString())) {
						result[j++] = i;
						break;
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public DefaultTableModel createTableModel() {
		// Returns the model that buildUi already created. The constructor calls buildUi, so this
		// is non-null once construction has finished.
		return tableModel;
	}

	@Override
	public ReorderLockTable createEditor() {
		return table;
	}

	protected void buildUi() {

		JPanel tablePanel = new JPanel(new BorderLayout());
		toolBarPanel = new JPanel(new BorderLayout());

		// Each button gets an icon, a translated tooltip and a mnemonic, and its action handler is
		// attached through the ListenerRegistry of the application frame.
		addButton = new JButton(AppUtil.loadIcon(encodedStrings[63]));
		addButton.setToolTipText(ResourceStrings2.translate(encodedStrings[67]));
		addButton.setMnemonic('A');
		ListenerRegistry.getInstance(appContext).bindFirstAction(addButton);

		editButton = new JButton(AppUtil.loadIcon(encodedStrings[61]));
		editButton.setToolTipText(ResourceStrings2.translate(encodedStrings[72]));
		editButton.setMnemonic('E');
		ListenerRegistry.getInstance(appContext).bindSecondAction(editButton);

		refreshButton = new JButton(AppUtil.loadIcon(encodedStrings[57]));
		refreshButton.setToolTipText(ResourceStrings2.translate(encodedStrings[66]));
		refreshButton.setMnemonic('R');
		ListenerRegistry.getInstance(appContext).bindThirdAction(refreshButton);

		viewButton = new JButton(AppUtil.loadIcon(encodedStrings[71]));
		viewButton.setToolTipText(ResourceStrings2.translate(encodedStrings[68]));
		viewButton.setMnemonic('V');
		ListenerRegistry.getInstance(appContext).bindFourthAction(viewButton);

		findButton = new JButton(AppUtil.loadIcon(encodedStrings[64]));
		findButton.setToolTipText(ResourceStrings2.translate(encodedStrings[65]));
		findButton.setMnemonic('F');
		ListenerRegistry.getInstance(appContext).bindFifthAction(findButton);

		copyButton = new JButton(AppUtil.loadIcon(encodedStrings[75]));
		copyButton.setToolTipText(ResourceStrings2.translate(encodedStrings[69]));
		copyButton.setMnemonic('C');
		ListenerRegistry.getInstance(appContext).bindSixthAction(copyButton);

		deleteButton = new JButton(AppUtil.loadIcon(encodedStrings[73]));
		deleteButton.setToolTipText(ResourceStrings2.translate(encodedStrings[70]));
		deleteButton.setMnemonic('l');
		ListenerRegistry.getInstance(appContext).bindSeventhAction(deleteButton);

		detailArea = new WrappedTextArea();
		detailArea.setEditable(false);
		LabeledPanel detailPanel = new LabeledPanel(ResourceStrings2.translate(encodedStrings[62]));
		detailPanel.setContent(new JScrollPane(detailArea));
		detailPanel.setIcon(AppUtil.loadIcon(encodedStrings[74]));
		detailPanel.setBorder(Borders.EMPTY_BORDER);

		tableModel = new ColumnTableModel(this);
		table = new ReorderLockTable();
		// Columns are created by hand from saved settings. With automatic creation switched on,
		// the later setModel call would replace them with default columns.
		table.setAutoCreateColumnsFromModel(false);
		table.setDragEnabled(false);
		table.setAutoscrolls(true);
		table.setSelectionListener(this);
		table.setRowHeight(AppSettings.getInstance().getInt(encodedStrings[20]));
		// Single selection is the default. copy and the delete and cut methods switch back to it
		// after working on several rows.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// The saved flag chooses between a horizontally scrollable table (resize off) and one that
		// shares width changes with the columns after the one being resized.
		if(!AppSettings.getInstance().getBoolean(encodedStrings[21])) {
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		} else {
			table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		}

		sortColumnIndex = AppSettings.getInstance().getInt(encodedStrings[19]);
		sortAscending = AppSettings.getInstance().getBoolean(encodedStrings[22]);

		// Parallel arrays from settings: columnIndexes[i] is the field index shown at position i
		// and columnWidths[i] is its width. The width array must be at least as long as the index
		// array.
		int[] columnIndexes = AppSettings.getInstance().getInts(encodedStrings[23]);
		int[] columnWidths = AppSettings.getInstance().getInts(encodedStrings[18]);

		TableColumn[] columns = new TableColumn[columnIndexes.length];
		headerRenderer = new SortHeaderRenderer(this);
		for(int i=0; i<columnIndexes.length; i++) {
			// Model index i is the column's position in the saved order. Example: saved indexes
			// [3, 0] create column 0 headed columnTitles[3] with identifier fieldNames[3], and
			// column 1 for field 0.
			columns[i] = new TableColumn(i);
			columns[i].setHeaderValue(columnTitles[columnIndexes[i]]);
			columns[i].setHeaderRenderer(headerRenderer);
			columns[i].setPreferredWidth(columnWidths[i]);
			columns[i].setIdentifier(fieldNames[columnIndexes[i]]);
			table.getColumnModel().addColumn(columns[i]);
		}

		// The header listener is created before printAction because printAction takes its column
		// menu.
		tableMouseListener = new CellPopupListener2(this);
		headerMouseListener = new ColumnPopupMenuListener(this);

		table.addMouseListener(tableMouseListener);
		table.getTableHeader().addMouseListener(headerMouseListener);
		table.getTableHeader().addMouseMotionListener(new HeaderDragListener2(this));

		// The model is attached only after the manual columns are in the column model, and
		// reorderColumns then runs against those columns.
		table.setModel(tableModel);
		tableModel.reorderColumns();

		tableScrollPane = new JScrollPane(table);
		splitPane = SplitPaneFactory.createSplitPane(JSplitPane.VERTICAL_SPLIT, tableScrollPane, detailPanel, 0.2f);
		splitPane.setDividerLocation(dividerLocation);
		tablePanel.add(splitPane, encodedStrings[58]);

		toolBar = new JToolBar();
		toolBar.setBorderPainted(true);
		toolBar.setRollover(true);
		toolBar.setFloatable(false);
		reportButton = new JButton(AppUtil.loadIcon(encodedStrings[60]));
		printAction = new RowHeightPopupMenu4(this, headerMouseListener.getColumnMenu());
		reportButton.addActionListener(printAction);
		toolBar.add(reportButton);
		// The toolbar's first seven children are the report button, a spacer panel, a separator
		// and four buttons that are always present. onHide counts against this total.
		toolBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
		toolBar.addSeparator();

		toolBar.add(viewButton);
		toolBar.add(findButton);
		toolBar.add(deleteButton);
		toolBar.add(copyButton);
		// Refresh, edit and add are added only when there is no tree node or the node is selected.
		// onHide adds or removes them later as the node state changes.
		if (super.getNode() == null || super.getNode().isSelected()) {
			toolBar.add(refreshButton);
			toolBar.add(editButton);
			toolBar.add(addButton);
		}

		toolBarPanel.add(toolBar);

		add(tablePanel, encodedStrings[58]);
		add(toolBarPanel, encodedStrings[59]);

		addListeners();

	}

	/**
	 * Adds or removes the refresh, edit and add buttons to follow the node state. By operator
	 * precedence, the first test reads: no node, or node not selected and the toolbar count
	 * differs from seven. Removal ends the method.
	 */
	@Override
	public void onHide() {
		if (super.getNode() == null
				|| !super.getNode().isSelected() && toolBar.getComponents().length != 7) {
			toolBar.remove(refreshButton);
			toolBar.remove(editButton);
			toolBar.remove(addButton);
			return;
		}

		// Reached only with a non-null node. The three buttons are appended when the node is
		// selected and the toolbar count differs from the value tested.
		if (super.getNode() == null
				|| super.getNode().isSelected() && toolBar.getComponents().length != 11) {
			toolBar.add(refreshButton);
			toolBar.add(editButton);
			toolBar.add(addButton);
		}
	}

	private void addListeners() {
		// Keyboard selection handling and focus handling both receive this panel as their callback
		// target.
		table.addKeyListener(new CtrlSelectionKeyAdapter2(this));
		table.addFocusListener(new TableFocusHandler(this));
	}

	@Override
	public void onFocus() {
		// clearDirty also rebuilds the enabled states and restores the normal cursor. Gaining
		// focus therefore ends any busy state and leaves cut mode.
		clearDirty();
		cutMode = false;
	}

	private void showStatus(String exceptionMessage) {
		// A null or empty message shows only the base title. Otherwise the message is appended
		// after a separator constant.
		if(exceptionMessage == null || exceptionMessage.equals("")) {
			setTitle(ResourceStrings2.translate(encodedStrings[26]));
			return;
		}
		setTitle(ResourceStrings2.translate(encodedStrings[26])+encodedStrings[78]+exceptionMessage+"");
	}

	@Override
	public void buildContent() {
		// Global menu and toolbar states are updated only by the desktop instance. Everything is
		// disabled first and then re-enabled from the current table and clipboard state.
		if(owner == null) {
			NavigationToolBar.getInstance(appContext).disableAll();
			MainMenuBar.getInstance(appContext).disableAllItems();

			boolean tableContainsItems = false;
			// browse, previous page, previous and next page stay false in this method. Only item
			// presence, paste, print and setup change.
			boolean enablePrevious = false;
			boolean enablePaste = false;
			boolean enableNextPage = false;
			boolean enableBrowse = false;
			boolean enablePrevPage = false;
			boolean enablePrint = false;
			boolean enableSetup = false;

			int maxRecords;
			int numRecords;

			if(tableModel.getDataVector().size() != 0) {
				tableContainsItems = true;
				enablePrint = true;
				enableSetup = true;
			}

			// Paste is offered when the clipboard holds either one subcontractor or a list of
			// them.
			if( ClipboardHelper.getInstance(appContext).isFlavorAvailable(DataFlavors.subcontractorDataFlavor)
				|| ClipboardHelper.getInstance(appContext).isFlavorAvailable(DataFlavors.subcontractorListDataFlavor)) {
				enablePaste = true;
			}

			MainMenuBar.getInstance(appContext).setEditItemsEnabled(enableBrowse, enablePrevPage, enablePrevious, tableContainsItems, enablePaste, enableNextPage);
			NavigationToolBar.getInstance(appContext).setNavigationEnabled(enableBrowse, enablePrevPage, enablePrevious, tableContainsItems, enablePaste, enableNextPage);
			MainMenuBar.getInstance(appContext).setPrintItemsEnabled(enablePrint, enableSetup);
			MainMenuBar.getInstance(appContext).setToolsItemsEnabled(true, true, true);
			NavigationToolBar.getInstance(appContext).setFilterEnabled(enablePrint, enableSetup);
			MainToolBar.getInstance(appContext).setButtonsEnabled(true, true, true);

			// Counts all stored subcontractors with the count query so the progress dialog can
			// show displayed rows against the total. Example: 12 rows shown of 40 stored gives the
			// label, 12, the separator constant and 40.
			Session session = LocalDBUtil.currentSession();
			Transaction tx = session.beginTransaction();

			try {
				maxRecords = ((Integer)session.createQuery(encodedStrings[2]).iterate().next()).intValue();
				numRecords = tableModel.getDataRows().size();

				ProgressDialog.getInstance(appContext).setRow1Plain(ResourceStrings2.translate(encodedStrings[3])+" "+numRecords+encodedStrings[0]+maxRecords);

				tx.commit();
			} catch(Exception e) {
				// If counting fails, a fixed fallback text is shown and the read-only transaction
				// is rolled back. The session is still closed below.
				ProgressDialog.getInstance(appContext).setRow1Plain(encodedStrings[1]);
				tx.rollback();
				e.printStackTrace();
			}

			LocalDBUtil.closeSession();

			tableMouseListener.setItemsEnabled(tableContainsItems, enablePaste);
		}

		// Panel buttons apply to both owners. The buttons that need a record follow whether rows
		// exist, and the row-height items of printAction are enabled only as far as the height can
		// still change.
		if(tableModel.getDataRows().size() == 0) {
			editButton.setEnabled(false);
			copyButton.setEnabled(false);
			deleteButton.setEnabled(false);
			refreshButton.setEnabled(false);
			printAction.setItemsEnabled(false, false);
		} else {
			editButton.setEnabled(true);
			copyButton.setEnabled(true);
			deleteButton.setEnabled(true);
			refreshButton.setEnabled(true);
			printAction.setItemsEnabled(printAction.canIncreaseRowHeight(), printAction.canDecreaseRowHeight());
		}

		// Add, find and view need no existing row, so they are enabled in every case.
		addButton.setEnabled(true);
		findButton.setEnabled(true);
		viewButton.setEnabled(true);

		if (tableModel.getDataVector().size() == 0) {
			table.invalidate();
			table.repaint();
		} else {
			table.requestFocus();
			table.invalidate();
			table.repaint();
			// Scrolls the current selection into view and selects it again, so the highlighted row
			// stays visible after a refresh.
			int selectedRow = table.getSelectedRow();
			Rectangle r = table.getCellRect(selectedRow, table.getSelectedColumn(), true);
			table.scrollRectToVisible(r);
			table.setRowSelectionInterval(selectedRow, selectedRow);
		}
	}

	@Override
	public void markDirty() {
		if(owner == null) {
			appContext.getDesktop().suspend();

			MainMenuBar.getInstance(appContext).disableAllItems();
			NavigationToolBar.getInstance(appContext).disableAll();
			MainToolBar.getInstance(appContext).setButtonsEnabled(false, false, false);
			MainMenuBar.getInstance(appContext).setEditItemsEnabled(false, false, false,  false, false, false);
			NavigationToolBar.getInstance(appContext).setNavigationEnabled(false, false, false, false, false, false);
			MainMenuBar.getInstance(appContext).setPrintItemsEnabled(false, false);
			NavigationToolBar.getInstance(appContext).setFilterEnabled(false, false);

			tableMouseListener.setItemsEnabled(false, false);
		}

		AppUtil.setWaitCursor(appContext);
		detailArea.setCursor(AppUtil.waitCursor);
		editButton.setEnabled(false);
		addButton.setEnabled(false);
		refreshButton.setEnabled(false);
		findButton.setEnabled(false);
		copyButton.setEnabled(false);
		deleteButton.setEnabled(false);
		viewButton.setEnabled(false);
		table.lockReordering();
		// The superclass dirty flag is set here, and valueChanged checks it to ignore selection
		// events while the panel is busy.
		super.markDirty();
		table.repaint();
	}

	@Override
	public void clearDirty() {
		super.clearDirty();
		table.unlockReordering();
		buildContent();
		AppUtil.setDefaultCursor(appContext);
		detailArea.setCursor(AppUtil.defaultCursor);
		appContext.getDesktop().resume();
	}

	@Override
	public void release() {
		super.release();
		// Clears the progress dialog row texts that buildContent writes.
		ProgressDialog.getInstance(appContext).resetRowTexts();
	}

	@Override
	public void copy() {
		// Every editing action first requires the tree node to be selected and otherwise shows an
		// information message.
		if(!super.getNode().isSelected()) {
			JOptionPane.showMessageDialog(appContext,
					ResourceStrings2.translate(encodedStrings[8]),
					ResourceStrings2.translate(encodedStrings[6]),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Outside cut mode, a detached copy of the one selected record is put on the clipboard
		// with the current user as editor. buildContent then enables paste.
		if(!cutMode) {
			SubcontractorTable subcontractorTable = getSelectedTable();
			subcontractorTable.setEditorId(LocalDBProperties.getInstance(false).getUserId());
			ClipboardHelper.getInstance(appContext).setContents(subcontractorTable);
			buildContent();
			return;
		}
		// In cut mode each selected record is loaded, cloned and restamped. The editor id changes
		// only on the clones, and nothing is written, so the transaction is rolled back even when
		// every load succeeds.
		SubcontractorTable[] subcontractors = getSelectedTables();
		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();
		try {
			for(int i=0; i<subcontractors.length; i++) {
				subcontractors[i] = (SubcontractorTable)session.load(SubcontractorTable.class, subcontractors[i].getSubcontractorId());
				subcontractors[i] = (SubcontractorTable)subcontractors[i].clone();
				subcontractors[i].setEditorId(LocalDBProperties.getInstance(false).getUserId());
			}
		} catch(Exception e) {
			e.printStackTrace();
			tx.rollback();
			LocalDBUtil.closeSession();
			return;
		}
		tx.rollback();
		LocalDBUtil.closeSession();    
		SubcontractorTableList btl = new SubcontractorTableList(subcontractors);
		ClipboardHelper.getInstance(appContext).setContents(btl);
		// Drops back to single selection on the lead row, or defaultRow if none, and onFocus
		// clears cut mode before reporting how many records were copied.
		int row = table.getSelectedRow();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if(row != -1) {
			table.setRowSelectionInterval(row, row);
		} else {
			table.setRowSelectionInterval(defaultRow, defaultRow);
		}
		onFocus();
		JOptionPane.showMessageDialog(appContext,
				subcontractors.length+" "+ResourceStrings2.translate(encodedStrings[29]),
				ResourceStrings2.translate(encodedStrings[28]), 
				JOptionPane.INFORMATION_MESSAGE);
	}

	@Override
	public void paste() {
		try {
			// A single record is cloned before addRecord saves it, so the object kept on the
			// clipboard is never the one persisted and can be pasted again.
			Object t = ClipboardHelper.getInstance(appContext).getContents();
			if(t instanceof SubcontractorTable) {
				SubcontractorTable p = (SubcontractorTable)(((SubcontractorTable)t).clone());
				addRecord(p);
				return;
			}
			if(t instanceof SubcontractorTableList) {
				// A list is pasted through getSubcontractorsCopy and saved in one transaction by
				// addRecords.
				addRecords(((SubcontractorTableList)t).getSubcontractorsCopy());
			}
		} catch(Exception e) {
			// On failure buildContent runs, so the button and menu states match the table again.
			e.printStackTrace();
			buildContent();
		}
	}

	@Override
	public void printReport() {
		try {
			// Print and preview build the same report type from this panel and differ only in
			// where the result goes. Failures are printed and otherwise ignored.
			JFreeReport report = ReportBuilder6.getInstance().buildReport(this, ReportBuilder6.REPORT_TYPE_3);
			ReportSetup.printReport(appContext, report);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void previewReport() {
		try {
			JFreeReport report = ReportBuilder6.getInstance().buildReport(this, ReportBuilder6.REPORT_TYPE_3);
			ReportPreviewFrame.show(appContext, report);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onClear() {
		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();

		try {
			ProgressDialog.getInstance(appContext).setLabelText(ResourceStrings2.translate(encodedStrings[38]));
			ProgressDialog.getInstance(appContext).startProgress(tableModel.getDataRows().size());

			Iterator it = tableModel.getDataRows().iterator();
			int i = 0;
			Vector row = null;
			FormattedCellValue cell = null;
			Long subcontractorId = null;
			SubcontractorTable subcontractorTable = null;
			Vector toRemove = new Vector();

			while(it.hasNext()) {
				row = (Vector)it.next();
				// The first cell of a row carries the record id used for the lookup.
				subcontractorId = (Long)((FormattedCellValue)row.get(0)).getSourceId();

				subcontractorTable = (SubcontractorTable)session.get(SubcontractorTable.class, subcontractorId);

				// Rows with no matching record are collected and removed after the loop. Removing
				// them from the Vector while its iterator is open would throw
				// ConcurrentModificationException.
				if(subcontractorTable == null) {
					toRemove.add(row);
					continue;
				}

				// k counts only the fields that have a column, which follows the order used when
				// the row was built. Example: fields [a, b, c] with only a and c shown map a to
				// cell 0 and c to cell 1.
				int k=0;
				for(int j=0; j<fieldNames.length; j++) {
					if(!tableModel.hasColumn(fieldNames[j])) {
						continue;
					}
					cell = (FormattedCellValue)row.get(k++);
					// This one field is stored as a resource key and is shown translated. Every
					// other value is copied as it is.
					if(fieldNames[j].equals(encodedStrings[4])) {
						cell.setValue((Object)ResourceStrings.translate(subcontractorTable.valueForField(fieldNames[j]).toString()));
					} else {
						cell.setValue((Comparable)subcontractorTable.valueForField(fieldNames[j]));
					}
				}

				ProgressDialog.getInstance(appContext).setProgress(i++);
			}
			it = toRemove.iterator();
			while(it.hasNext()) {
				tableModel.getDataRows().remove(it.next());
			}
			tx.commit();
		} catch(Exception e) {
			tx.rollback();
			LocalDBUtil.closeSession();
			e.printStackTrace();
			JOptionPane.showMessageDialog(appContext,
					e.getMessage(),
					encodedStrings[50],
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		LocalDBUtil.closeSession();
		// After sorting, the previously selected row is found at its new index, scrolled into view
		// and selected, and valueChanged refreshes the detail text.
		int row = sortRows();
		Rectangle r = table.getCellRect(row, 0, true);
		table.scrollRectToVisible(r);
		table.setRowSelectionInterval(row, row);
		valueChanged(null);
		showStatus((String)null);
		buildContent();
	}

	/**
	 * Keeps row vectors in step with the column set. When a column is shown, a cell is inserted
	 * into every row at the column's model index. When a column is hidden, the cell at that index
	 * is removed.
	 */
	protected void updateColumnValues(boolean doAdd, TableColumn column) {
		if(doAdd) {
			boolean realData = false;
			// The special column is recognised by its translated header. Its value is computed
			// with getTotalRate on the loaded entity rather than read with a field query.
			if(column.getHeaderValue().equals(ResourceStrings2.translate(encodedStrings[53]))) {
				realData = true;
			}
			Session session = LocalDBUtil.currentSession();
			Transaction tx = session.beginTransaction();
			try {
				ProgressDialog.getInstance(appContext).setLabelText(ResourceStrings2.translate(encodedStrings[38]));
				ProgressDialog.getInstance(appContext).startProgress(tableModel.getDataRows().size());
				Iterator it = tableModel.getDataRows().iterator();
				int i = 0;
				Vector row = null;
				Long subcontractorId = null;
				Object value;
				boolean resourceType = false;
				while(it.hasNext()) {
					row = (Vector)it.next();
					subcontractorId = (Long)((FormattedCellValue)row.get(0)).getSourceId();
					resourceType = false;
					value = null;
					if(!realData) {
						// Builds an HQL select of the column's field for one record, using the
						// first entry of FIELDS as the id field. The id is a Long, so only digits
						// are concatenated in.
						value = session.createQuery(encodedStrings[54] + column.getIdentifier() + encodedStrings[56] + SubcontractorTable.FIELDS[0] + encodedStrings[52] + subcontractorId).iterate().next();
						// Three headers mark the new cell as a resource-type value, and one
						// further header gets its value translated. Header text is compared, so
						// these checks depend on the current translations.
						if( column.getHeaderValue().equals(ResourceStrings2.translate(encodedStrings[49]))
								|| column.getHeaderValue().equals(ResourceStrings2.translate(encodedStrings[48]))
								|| column.getHeaderValue().equals(ResourceStrings2.translate(encodedStrings[51]))
						) {
							resourceType = true;
						} else if(column.getHeaderValue().equals(ResourceStrings2.translate(encodedStrings[55]))) {
							value = (ResourceStrings.translate(value.toString()));
						}
					} else {
						SubcontractorTable _subcontractorTable = (SubcontractorTable)session.load(SubcontractorTable.class, subcontractorId);
						value = _subcontractorTable.getTotalRate();
					}
					// The cell is inserted at the model index so cells stay aligned with the table
					// columns after the insert.
					row.insertElementAt(new FormattedCellValue(value, column.getIdentifier().toString(), subcontractorId, false, resourceType), column.getModelIndex());
					ProgressDialog.getInstance(appContext).setProgress(i++);
				}
				tx.commit();
				ProgressDialog.getInstance(appContext).stopProgress();
				ProgressDialog.getInstance(appContext).resetMessage();
			} catch(Exception e) {
				tx.rollback();
				LocalDBUtil.closeSession();
				e.printStackTrace();
				ProgressDialog.getInstance(appContext).stopProgress();
				JOptionPane.showMessageDialog(appContext,
						e.getMessage(),
						encodedStrings[50],
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			LocalDBUtil.closeSession();
			return;
		}

		// Removal uses the same model index. Cells after it move down by one position.
		int modelIndex = column.getModelIndex();
		Iterator it = tableModel.getDataRows().iterator();
		Vector row = null;
		while(it.hasNext()) {
			row = (Vector)it.next();
			row.remove(modelIndex);
		}
		
	}

	/**
	 * Sorts rows in place by the configured view column and returns the new index of the
	 * previously selected row, or -1 when there are no rows. If rows exist, a row must be
	 * selected, because get(-1) would throw.
	 */
	protected int sortRows() {
		TableColumn col = table.getColumnModel().getColumn(sortColumnIndex);
		boolean b = sortAscending;
		Vector selectedRow = null;

		if(tableModel.getDataRows().size() != 0) {
			// The selected row vector is kept before sorting so its new position can be found
			// afterwards.
			selectedRow = (Vector)tableModel.getDataRows().get(table.getSelectedRow());
		}
		Object[] a = tableModel.getDataRows().toArray();
		// Example: names [B, A, C] with A selected at index 1, sorted ascending on the name
		// column, become [A, B, C] and the method returns 0.
		Arrays.sort(a, new ColumnComparator7(this, (col.getModelIndex()), !b));
		tableModel.getDataRows().clear();

		for(int i=0; i<a.length; i++) {
			tableModel.getDataRows().add(a[i]);
		}

		if(selectedRow != null) {
			// indexOf compares with equals, so the first row that equals the kept vector gives the
			// result.
			return tableModel.getDataRows().indexOf(selectedRow);
		} else {
			return -1;
		}
	}

	/**
	 * Saves every given record in one transaction, so either all are stored and shown or none are.
	 * On error the message is shown and the table is left unchanged.
	 */
	public void addRecords(SubcontractorTable[] subcon) {
		if(!super.getNode().isSelected()) {
			JOptionPane.showMessageDialog(appContext,
					ResourceStrings2.translate(encodedStrings[8]),
					ResourceStrings2.translate(encodedStrings[6]),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();
		try {
			for(int i=0; i<subcon.length; i++) {
				session.save(subcon[i]);
			}
			tx.commit();
		} catch(Exception e) {
			tx.rollback();
			LocalDBUtil.closeSession();
			JOptionPane.showMessageDialog(appContext, 
					ResourceStrings2.translate(encodedStrings[7])+"\n"+e.getMessage(),
					ResourceStrings2.translate(encodedStrings[9]), 
					JOptionPane.ERROR_MESSAGE);

			e.printStackTrace();
			return;
		}

		LocalDBUtil.closeSession();

		// Each saved record is forwarded to the counterpart panel: the dialog's panel when hosted
		// on the desktop, otherwise the desktop panel fetched by id 55. updateRecord there changes
		// only a row it already shows.
		for(int i=0; i<subcon.length; i++) {
			if(owner == null) {
				SubcontractorDialog3.getInstance(appContext).getSubcontractorPanel().updateRecord(subcon[i]);
			} else {
				((SubcontractorPanel)appContext.getDesktop().getPanel((byte)55)).updateRecord(subcon[i]);
			}
			Vector newRow = new Vector();
			for(int j=0; j<fieldNames.length; j++) {
				if(!tableModel.hasColumn(fieldNames[j])) {
					continue;
				}
				Object value = subcon[i].valueForField(fieldNames[j]);
				
				String fieldName = fieldNames[j];
				// The id is read after save, so the identifier assigned by Hibernate during save
				// is available for the cells.
				Long subcontractorId = subcon[i].getSubcontractorId();
				
				// These three fields are built with the extra flags false and true, the same flags
				// updateColumnValues uses for resource-type values.
				if( fieldName.equals(encodedStrings[11])
					|| fieldName.equals(encodedStrings[5])
					|| fieldName.equals(encodedStrings[10])) {
					newRow.add(new FormattedCellValue(value, fieldName, subcontractorId, false, true));
					continue;
				}

				if(fieldName.equals(encodedStrings[4])) {
					value = (ResourceStrings.translate(value.toString()));
					newRow.add(new FormattedCellValue(value, fieldName, subcontractorId));
					continue;
				}

				newRow.add(new FormattedCellValue(value, fieldName, subcontractorId));
			}
			tableModel.getDataRows().add(newRow);
		}

		// Selecting the last row, which holds the new record, before sortRows lets the sort report
		// where that record ends up.
		table.setRowSelectionInterval(tableModel.getDataRows().size()-1, tableModel.getDataRows().size()-1);

		int row = sortRows();

		table.requestFocus();
		if(row != -1) {
			Rectangle r = table.getCellRect(row, 0, true);
			table.scrollRectToVisible(r);
			table.setRowSelectionInterval(row, row);
		}
		// With exactly one row, valueChanged is called directly to fill the detail area.
		if(tableModel.getDataVector().size() == 1) {
			valueChanged(null);
		}
		showStatus((String)null);
		buildContent();
	}

	/**
	 * Single-record form of addRecords. It has the same node check, save, counterpart update, row
	 * building and reselection.
	 */
	public void addRecord(SubcontractorTable subcon) {
		if(!super.getNode().isSelected()) {
			JOptionPane.showMessageDialog(appContext,
					ResourceStrings2.translate(encodedStrings[8]),
					ResourceStrings2.translate(encodedStrings[6]),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();
		try {
			session.save(subcon);
			tx.commit();
		} catch(Exception e) {
			tx.rollback();
			LocalDBUtil.closeSession();
			JOptionPane.showMessageDialog(appContext, 
					ResourceStrings2.translate(encodedStrings[7])+"\n"+e.getMessage(),
					ResourceStrings2.translate(encodedStrings[9]), 
					JOptionPane.ERROR_MESSAGE);

			e.printStackTrace();
			return;
		}

		LocalDBUtil.closeSession();

		if(owner == null) {
			SubcontractorDialog3.getInstance(appContext).getSubcontractorPanel().updateRecord(subcon);
		} else {
			((SubcontractorPanel)appContext.getDesktop().getPanel((byte)55)).updateRecord(subcon);
		}
		Vector newRow = new Vector();
		for(int j=0; j<fieldNames.length; j++) {
			if(!tableModel.hasColumn(fieldNames[j])) {
				continue;
			}
			Object value = subcon.valueForField(fieldNames[j]);
			
			String fieldName = fieldNames[j];
			Long subcontractorId = subcon.getSubcontractorId();
			
			if(fieldName.equals(encodedStrings[11])
				|| fieldName.equals(encodedStrings[5])
				|| fieldName.equals(encodedStrings[10])) {
				newRow.add(new FormattedCellValue(value, fieldName, subcontractorId, false, true));
				continue;
			}

			if(fieldName.equals(encodedStrings[4])) {
				value = (ResourceStrings.translate(value.toString()));
				newRow.add(new FormattedCellValue(value, fieldName, subcontractorId));
				continue;
			}

			newRow.add(new FormattedCellValue(value, fieldName, subcontractorId));
		}
		tableModel.getDataRows().add(newRow);
		table.setRowSelectionInterval(tableModel.getDataRows().size()-1, tableModel.getDataRows().size()-1);

		int row = sortRows();

		table.requestFocus();
		if(row != -1) {
			Rectangle r = table.getCellRect(row, 0, true);
			table.scrollRectToVisible(r);
			table.setRowSelectionInterval(row, row);
		}
		if(tableModel.getDataVector().size() == 1) {
			valueChanged(null);
		}
		showStatus((String)null);
		buildContent();
	}

	/**
	 * Returns detached clones of the records behind all selected rows, in selection order. It
	 * returns null when the table is empty, or after showing an error when a load fails.
	 */
	public SubcontractorTable[] getSelectedTables() {
		int[] rows = table.getSelectedRows();
		if(tableModel.getDataVector().size() == 0) {
			return null;
		}
		SubcontractorTable[] subcon = new SubcontractorTable[rows.length];
		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();
		try {
			for(int i=0; i<rows.length; i++) {
				Long subcontractorId = (Long)((FormattedCellValue)((Vector)tableModel.getDataVector().get(rows[i])).get(0)).getSourceId();
				// Cloning inside the transaction gives callers objects that do not depend on the
				// session, which is closed right after.
				subcon[i] = (SubcontractorTable)((SubcontractorTable)session.load(SubcontractorTable.class, subcontractorId)).clone();
			}
			tx.commit();
		} catch(Exception e) {
			e.printStackTrace();
			tx.rollback();
			JOptionPane.showMessageDialog(appContext,
					ResourceStrings2.translate(encodedStrings[25])+"\n"+e.getMessage(), 
					ResourceStrings2.translate(encodedStrings[24]), 
					JOptionPane.ERROR_MESSAGE);    
			return null;
		}

		LocalDBUtil.closeSession();
		return subcon;
	}

	/**
	 * Single-row form of getSelectedTables. It clones the record behind the selected row, or
	 * returns null when the table is empty or the load fails.
	 */
	public SubcontractorTable getSelectedTable() {
		int row = table.getSelectedRow();
		if(tableModel.getDataVector().size() == 0) {
			return null;
		}
		SubcontractorTable subcon = null;
		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();
		try {
			Long subcontractorId = (Long)((FormattedCellValue)((Vector)tableModel.getDataVector().get(row)).get(0)).getSourceId();
			subcon = (SubcontractorTable)((SubcontractorTable)session.load(SubcontractorTable.class, subcontractorId)).clone();
			tx.commit();
		} catch(Exception e) {
			e.printStackTrace();
			tx.rollback();
			JOptionPane.showMessageDialog(appContext,
					ResourceStrings2.translate(encodedStrings[25])+"\n"+e.getMessage(), 
					ResourceStrings2.translate(encodedStrings[24]), 
					JOptionPane.ERROR_MESSAGE);    
			return null;
		}

		LocalDBUtil.closeSession();
		return subcon;
	}

	public boolean updateRecord(SubcontractorTable subcon) {
		// The desktop instance forwards the update to the dialog's panel first, so both views show
		// the same values.
		if(owner == null) {
			SubcontractorDialog3.getInstance(appContext).getSubcontractorPanel().updateRecord(subcon);
		}
		int row = table.getSelectedRow();
		if(tableModel.getDataVector().size() == 0) {
			return true;
		}
		Vector foundRow = null;
		Vector vct;
		// Finds the row by record id with a linear scan. A record that is not displayed changes
		// nothing except the status title.
		Iterator it = tableModel.getDataVector().iterator();
		Long subcontractorId = null;
		FormattedCellValue cell = null;
		while(it.hasNext()) {
			vct = (Vector)it.next();
			subcontractorId = (Long)((FormattedCellValue)vct.get(0)).getSourceId();
			if(subcontractorId.equals(subcon.getSubcontractorId())) {
				foundRow = vct;
				break;
			}
		}
		if(foundRow == null) {
			showStatus((String)null);
			return true;
		}
		Object value;
		int k = 0;
		// Cells are rewritten in place in fieldNames order, skipping fields with no column, as the
		// rows were built. The row is then re-sorted and reselected.
		for(int j=0; j<fieldNames.length; j++) {
			if(!tableModel.hasColumn(fieldNames[j])) {
				continue;
			}
			cell = (FormattedCellValue)foundRow.get(k++);
			if(fieldNames[j].equals(encodedStrings[4])) {
				value = (ResourceStrings.translate(subcon.valueForField(fieldNames[j]).toString()));
			} else {
				value = (Comparable)subcon.valueForField(fieldNames[j]);
			}
			cell.setValue((Comparable)value);
		}

		row = sortRows();
		Rectangle r = table.getCellRect(row, 0, true);
		table.scrollRectToVisible(r);
		table.setRowSelectionInterval(row, row);
		valueChanged(null);
		showStatus((String)null);
		buildContent();
		return true;
	}

    /**
     * Stores an edited detached record. The method writes the new values into the selected row, so
     * that row must belong to the record being saved.
     */
    public void saveRecord(SubcontractorTable subcon) {
        int row;
        if (!super.getNode().isSelected()) {
            JOptionPane.showMessageDialog(appContext,
                    ResourceStrings2.translate(encodedStrings[8]),
                    ResourceStrings2.translate(encodedStrings[6]),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        row = table.getSelectedRow();
        if (tableModel.getDataVector().size() == 0) {
            return;
        }
        Session session = null;
        List<AssemblyTable> assemblyTables = new Vector<AssemblyTable>(5);
        AssemblyPanel assemblyPanel = (AssemblyPanel) appContext.getDesktop().getPanel((byte) 57);
        session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        try {
            SubcontractorTable subcontractorTable = (SubcontractorTable) session.load(SubcontractorTable.class, subcon.getSubcontractorId());
            // Saving is refused when the node does not allow editing for the stored record's
            // editor id. The unchanged transaction is committed, and a message is shown.
            if (!(super.getNode().isSelectedFor(subcontractorTable.getEditorId()))) {
                tx.commit();
                LocalDBUtil.closeSession();
                JOptionPane.showMessageDialog(appContext,
                        ResourceStrings2.translate(encodedStrings[8]),
                        ResourceStrings2.translate(encodedStrings[6]),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // Update Assembly Records
            Timestamp lastUpdate = new Timestamp(System.currentTimeMillis());
            AssemblyTable assemblyTable = null;
            Iterator iterator = subcontractorTable.getAssemblySubcontractorSet().iterator();
            AssemblySubcontractorTable assemblySubcontractorTable = null;
            while (iterator.hasNext()) {
                assemblySubcontractorTable = (AssemblySubcontractorTable) iterator.next();
                assemblyTable = assemblySubcontractorTable.getAssemblyTable();
                assemblyTable.setLastUpdate(lastUpdate);
                session.saveOrUpdate(assemblyTable);
            }
            // The stored association sets are copied onto the edited object before merge, so the
            // merge keeps the existing links instead of taking whatever sets the edited object
            // carries.
            subcon.setAssemblySubcontractorSet(subcontractorTable.getAssemblySubcontractorSet());
            subcon.setBoqItemSubcontractorSet(subcontractorTable.getBoqItemSubcontractorSet());
            session.merge(subcon);
            // make copy
            subcon.setAssemblySubcontractorSet(null);
            subcon = (SubcontractorTable) subcon.clone();
            // Reloads the persistent record so that the assembly copies and the row update below
            // use stored state.
            subcon = (SubcontractorTable) session.load(SubcontractorTable.class, subcon.getSubcontractorId());
            iterator = subcon.getAssemblySubcontractorSet().iterator();
            while (iterator.hasNext()) {
                assemblySubcontractorTable = (AssemblySubcontractorTable) iterator.next();
                // Detached copies of the linked assemblies are collected so the AssemblyPanel can
                // be updated after the session is closed.
                assemblyTable = (AssemblyTable) assemblySubcontractorTable.getAssemblyTable().copy();
                assemblyTables.add(assemblyTable);
            }
            tx.commit();
        } catch (Exception e) {
            e.printStackTrace();
            tx.rollback();
            LocalDBUtil.closeSession();
            JOptionPane.showMessageDialog(appContext,
                    ResourceStrings2.translate(encodedStrings[25]) + "\n" + e.getMessage(),
                    ResourceStrings2.translate(encodedStrings[24]),
                    JOptionPane.ERROR_MESSAGE);

            e.printStackTrace();
            return;
        }
        LocalDBUtil.closeSession();
        if (owner == null) {
            SubcontractorDialog3.getInstance(appContext).getSubcontractorPanel().updateRecord(subcon);
        }

        // Assembly views are refreshed only after the commit, so they show stored data.
        for (AssemblyTable assemblyTable : assemblyTables) {
            assemblyPanel.updateAssembly(assemblyTable);
        }

        // The row index comes from the selection taken at the start of the method, not from a
        // search by id.
        Vector oldRow = (Vector) tableModel.getDataVector().get(row);

        Object value;
        FormattedCellValue cell = null;
        int k = 0;
        for (int j = 0; j < fieldNames.length; j++) {
            if (!tableModel.hasColumn(fieldNames[j])) {
                continue;
            }
            value = null;
            cell = (FormattedCellValue) oldRow.get(k++);
            if (fieldNames[j].equals(encodedStrings[4])) {
                value = (ResourceStrings.translate(subcon.valueForField(encodedStrings[4]).toString()));
            } else {
                value = (Comparable) subcon.valueForField(fieldNames[j]);
            }
            cell.setValue((Comparable) value);
        }
        row = sortRows();
        table.requestFocus();
        Rectangle r = table.getCellRect(row, 0, true);
        table.scrollRectToVisible(r);
        table.setRowSelectionInterval(row, row);
        valueChanged(null);
        showStatus((String) null);
        buildContent();
    }

	/**
	 * Removes a record's row from this view only, without touching the database. The desktop
	 * instance first forwards the removal to the dialog's panel.
	 */
	public boolean removeRecord(SubcontractorTable subcon) {
		if(owner == null) {
			SubcontractorDialog3.getInstance(appContext).getSubcontractorPanel().removeRecord(subcon);
		}

		int row = table.getSelectedRow();

		if(tableModel.getDataVector().size() == 0) {
			detailArea.setText("");
			table.requestFocus();
			showStatus((String)null);
			buildContent();
			return true;
		}
		Vector deletedRow = null;
		Vector vct;
		Iterator it = tableModel.getDataVector().iterator();
		Long subcontractorId = null;
		while(it.hasNext()) {
			vct = (Vector)it.next();
			subcontractorId = (Long)((FormattedCellValue)vct.get(0)).getSourceId();
			if(subcontractorId.equals(subcon.getSubcontractorId())) {
				deletedRow = vct;
				break;
			}
		}
		if(deletedRow == null) {
			showStatus((String)null);
			return true;
		}

		tableModel.getDataVector().remove(deletedRow);
		if(tableModel.getDataVector().size() == 0) {
			return true;
		}
		// Deleting the last row moves the selection up by one. Example: 4 rows with index 3
		// selected leave 3 rows, so index 2 is selected.
		if(tableModel.getDataVector().size() == row) {
			row --;
		}
		table.setRowSelectionInterval(row, row);

		row = sortRows();
		Rectangle r = table.getCellRect(row, 0, true);
		table.scrollRectToVisible(r);
		table.setRowSelectionInterval(row, row);
		valueChanged(null);
		showStatus((String)null);
		buildContent();
		return true;
	}

    /**
     * Deletes the selected records in one transaction. The user confirms the whole batch, then
     * each record separately, and each deleted record is unlinked from its assemblies.
     */
    public void deleteSelectedRows() {
        if (!super.getNode().isSelected()) {
            JOptionPane.showMessageDialog(appContext,
                    ResourceStrings2.translate(encodedStrings[8]),
                    ResourceStrings2.translate(encodedStrings[6]),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        AssemblyPanel assemblyPanel = (AssemblyPanel) appContext.getDesktop().getPanel((byte) 57);
        int confirmDeleteOption = JOptionPane.YES_OPTION;

        // Selected rows are captured before the table returns to single selection for the
        // confirmation dialog.
        int[] rows = table.getSelectedRows();
        int row = table.getSelectedRow();
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (row != -1) {
            table.setRowSelectionInterval(row, row);
        } else {
            table.setRowSelectionInterval(defaultRow, defaultRow);
        }
        onFocus();
        confirmDeleteOption = JOptionPane.showConfirmDialog(appContext,
                ResourceStrings2.translate(encodedStrings[32])
                        + " " + rows.length + " " + ResourceStrings2.translate(encodedStrings[34]),
                ResourceStrings2.translate(encodedStrings[30]),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);
        if (confirmDeleteOption != JOptionPane.YES_OPTION) {
            return;
        }
        row = 0;

        Session session;
        int deleteConfirmed;

        Vector<Vector> deletedRows = new Vector<Vector>(rows.length);

        Vector<SubcontractorTable> deletedPages = new Vector<SubcontractorTable>(rows.length);

        HashMap assemblies = new HashMap();
        AssemblyTable assemblyTable = null;

        session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        try {
            for (int i = 0; i < rows.length; i++) {
                Long subcontractorId = (Long) ((FormattedCellValue) (((Vector) tableModel.getDataVector().get(rows[i]))).get(0)).getSourceId();
                SubcontractorTable subcontractorTable = (SubcontractorTable) session.load(SubcontractorTable.class, subcontractorId);
                // One record the user may not edit stops the whole batch. The transaction is
                // rolled back, so none of the rows confirmed so far are deleted.
                if (!(super.getNode().isSelectedFor(subcontractorTable.getEditorId()))) {
                    tx.rollback();
                    LocalDBUtil.closeSession();
                    JOptionPane.showMessageDialog(appContext,
                            ResourceStrings2.translate(encodedStrings[8]),
                            ResourceStrings2.translate(encodedStrings[6]),
                            JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                deleteConfirmed = DeleteConfirmDialog.showSubcontractorDialog(appContext, subcontractorTable, false);
                // A record declined in its own dialog is skipped, and the rest of the batch
                // continues.
                if (deleteConfirmed != JOptionPane.YES_OPTION) {
                    continue;
                }
                // Update Assembly Records
                Timestamp lastUpdate = new Timestamp(System.currentTimeMillis());
                Iterator iterator = subcontractorTable.getAssemblySubcontractorSet().iterator();
                AssemblySubcontractorTable assemblySubcontractorTable = null;
                while (iterator.hasNext()) {
                    assemblySubcontractorTable = (AssemblySubcontractorTable) iterator.next();
                    assemblyTable = assemblySubcontractorTable.getAssemblyTable();
                    assemblyTable.setLastUpdate(lastUpdate);
                    // The link is removed from the assembly side before the subcontractor is
                    // deleted, and the assembly is saved with a new timestamp.
                    assemblyTable.getAssemblySubcontractorSet().remove(assemblySubcontractorTable);
                    session.saveOrUpdate(assemblyTable);
                    // Keyed by assembly id, so an assembly linked to several deleted
                    // subcontractors is refreshed once, from its latest copy.
                    assemblies.put(assemblyTable.getAssemblyId(), (AssemblyTable) assemblyTable.copy());
                }
                // A clone is kept because the deleted entity is still needed afterwards to remove
                // the row from the counterpart panel.
                deletedPages.add((SubcontractorTable) subcontractorTable.clone());
                session.delete(subcontractorTable);
                deletedRows.add((Vector) tableModel.getDataVector().get(rows[i]));
            }
            tx.commit();
        } catch (Exception e) {
            tx.rollback();
            e.printStackTrace();
            LocalDBUtil.closeSession();
            AppUtil.setDefaultCursor(appContext);
            JOptionPane.showMessageDialog(appContext,
                    ResourceStrings2.translate(encodedStrings[33]) + "\n" + e.getMessage(),
                    ResourceStrings2.translate(encodedStrings[31]),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        LocalDBUtil.closeSession();

        Iterator aspIterator = assemblies.values().iterator();
        AssemblyTable assemblyTable2 = null;
        while (aspIterator.hasNext()) {
            assemblyTable2 = (AssemblyTable) aspIterator.next();
            assemblyPanel.updateAssembly(assemblyTable2);
        }

        int i = 0;
        SubcontractorTable toRemove = null;
        int maxIndex = deletedPages.size();
        // Rows are removed by vector rather than by index, so earlier removals do not shift the
        // later targets. row ends up at the last deleted index.
        while (i < maxIndex) {
            toRemove = deletedPages.get(i);
            tableModel.getDataVector().remove(deletedRows.get(i));
            if (owner == null) {
                SubcontractorDialog3.getInstance(appContext).getSubcontractorPanel().removeRecord(toRemove);
            }
            row = rows[i];
            i++;
        }
        if (tableModel.getDataVector().size() == 0) {
            table.requestFocus();
            showStatus((String) null);
            buildContent();
            return;
        }
        // Clamps the selection to the new last row. Example: 5 rows with [1, 3] deleted leave 3
        // rows, row 3 is at least the size, so row 2 is selected.
        if (tableModel.getDataVector().size() <= row) {
            row = tableModel.getDataVector().size() - 1;
        }
        Rectangle toShow = table.getCellRect(row, table.getSelectedColumn(), true);
        table.scrollRectToVisible(toShow);
        table.setRowSelectionInterval(row, row);
        table.requestFocus();
        valueChanged(null);
        showStatus((String) null);
        buildContent();
    }

    /**
     * Deletes the one selected record after the same rights check and per-record confirmation as
     * the batch version. In cut mode it hands off to deleteSelectedRows.
     */
    public void deleteSelectedRow() {
        if (!super.getNode().isSelected()) {
            JOptionPane.showMessageDialog(appContext,
                    ResourceStrings2.translate(encodedStrings[8]),
                    ResourceStrings2.translate(encodedStrings[6]),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (cutMode) {
            deleteSelectedRows();
            return;
        }
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }
        SubcontractorTable subcontractorTable = null;
        Session session = null;
        AssemblyPanel assemblyPanel = (AssemblyPanel) appContext.getDesktop().getPanel((byte) 57);
        List<AssemblyTable> assemblyTables = new Vector<AssemblyTable>(5);
        AssemblyTable assemblyTable = null;
        session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        try {
            Long subcontractorId = (Long) ((FormattedCellValue) ((Vector) tableModel.getDataVector().get(row)).get(0)).getSourceId();
            subcontractorTable = (SubcontractorTable) session.load(SubcontractorTable.class, subcontractorId);
            if (!(super.getNode().isSelectedFor(subcontractorTable.getEditorId()))) {
                tx.commit();
                LocalDBUtil.closeSession();
                JOptionPane.showMessageDialog(appContext,
                        ResourceStrings2.translate(encodedStrings[8]),
                        ResourceStrings2.translate(encodedStrings[6]),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            int deleteConfirmed = DeleteConfirmDialog.showSubcontractorDialog(appContext, subcontractorTable, false);
            // Declining commits a transaction that made no changes and returns without touching
            // the table.
            if (deleteConfirmed != JOptionPane.YES_OPTION) {
                tx.commit();
                LocalDBUtil.closeSession();
                return;
            }
            // Update Assembly Records
            Timestamp lastUpdate = new Timestamp(System.currentTimeMillis());
            Iterator iterator = subcontractorTable.getAssemblySubcontractorSet().iterator();
            AssemblySubcontractorTable assemblySubcontractorTable = null;
            while (iterator.hasNext()) {
                assemblySubcontractorTable = (AssemblySubcontractorTable) iterator.next();
                assemblyTable = assemblySubcontractorTable.getAssemblyTable();
                assemblyTable.setLastUpdate(lastUpdate);
                assemblyTable.getAssemblySubcontractorSet().remove(assemblySubcontractorTable);
                session.saveOrUpdate(assemblyTable);
                assemblyTables.add((AssemblyTable) assemblyTable.copy());
            }
            session.delete(subcontractorTable);
            // The clone is kept because the deleted entity is still needed to remove the row from
            // the counterpart panel after the commit.
            subcontractorTable = (SubcontractorTable) subcontractorTable.clone();
            tx.commit();
        } catch (Exception e) {
            tx.rollback();
            LocalDBUtil.closeSession();
            AppUtil.setDefaultCursor(appContext);
            e.printStackTrace();
            JOptionPane.showMessageDialog(appContext,
                    ResourceStrings2.translate(encodedStrings[33]) + "\n" + e.getMessage(),
                    ResourceStrings2.translate(encodedStrings[31]),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        LocalDBUtil.closeSession();
        Iterator iterator = assemblyTables.iterator();
        while (iterator.hasNext()) {
            assemblyTable = (AssemblyTable) iterator.next();
            assemblyPanel.updateAssembly(assemblyTable);
        }
        if (owner == null) {
            SubcontractorDialog3.getInstance(appContext).getSubcontractorPanel().removeRecord(subcontractorTable);
        }
        tableModel.getDataVector().remove(row);
        if (tableModel.getDataVector().size() == 0) {
            detailArea.setText("");
            table.requestFocus();
            showStatus((String) null);
            buildContent();
            return;
        }
        // Removing the last row moves the selection up by one, as in removeRecord.
        if (tableModel.getDataVector().size() == row) {
            row--;
        }

        Rectangle r = table.getCellRect(row, table.getSelectedColumn(), true);
        table.scrollRectToVisible(r);
        table.setRowSelectionInterval(row, row);
        table.requestFocus();
        valueChanged(null);
        showStatus((String) null);
        buildContent();
    }

    /**
     * Removes the selected rows from the view only. The database is not touched.
     */
    public void cutSelectedRows() {
        int[] rows = table.getSelectedRows();
        int row = table.getSelectedRow();
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (row != -1) {
            table.setRowSelectionInterval(row, row);
        } else {
            table.setRowSelectionInterval(defaultRow, defaultRow);
        }
        onFocus();
        row = 0;
        int i = 0;
        // Row vectors are collected before any removal, because removing by index would shift the
        // positions of later selected rows.
        Vector<Vector> deletedRows = new Vector<Vector>(rows.length);
        for (i = 0; i < rows.length; i++) {
            deletedRows.add((Vector) tableModel.getDataVector().get(rows[i]));
        }
        i = 0;
        int maxIndex = rows.length;
        while (i < maxIndex) {
            tableModel.getDataVector().remove(deletedRows.get(i));
            row = rows[i];
            i++;
        }
        tableModel.getDataVector().remove(rows);
        if (tableModel.getDataVector().size() == 0) {
            detailArea.setText("");
            table.requestFocus();
            showStatus((String) null);
            buildContent();
            return;
        }
        if (tableModel.getDataVector().size() <= row) {
            row = tableModel.getDataVector().size() - 1;
        }
        Rectangle toShow = table.getCellRect(row, table.getSelectedColumn(), true);
        table.scrollRectToVisible(toShow);
        table.setRowSelectionInterval(row, row);
        table.requestFocus();
        valueChanged(null);
        showStatus((String) null);
        buildContent();
    }

    /**
     * Removes only the selected row from the view. In cut mode it hands off to cutSelectedRows.
     */
    public void cutSelectedRow() {
        if (cutMode) {
            cutSelectedRows();
            return;
        }
        int row = table.getSelectedRow();
        if (tableModel.getDataVector().size() == 0) {
            return;
        }
        tableModel.getDataVector().remove(row);
        if (tableModel.getDataVector().size() == 0) {
            detailArea.setText("");
            table.requestFocus();
            showStatus((String) null);
            buildContent();
            return;
        }
        if (tableModel.getDataVector().size() == row) {
            row--;
        }

        Rectangle r = table.getCellRect(row, table.getSelectedColumn(), true);
        table.scrollRectToVisible(r);
        table.setRowSelectionInterval(row, row);
        table.requestFocus();
        valueChanged(null);
        showStatus((String) null);
        buildContent();
    }

	public int getCopiedRowCount() {
		// -1 means no rows are recorded, which callers can tell apart from an empty selection.
		return (copiedRows == null) ? -1 : copiedRows.length;
	}

	public SubcontractorTable getCopiedRecord() {
		return copiedRecord;
	}

	public String getCopiedField() {
		return copiedField;
	}

	/**
	 * Copies one field value from copiedRecord to the records of every row in copiedRows, in one
	 * transaction. The source row itself is skipped.
	 */
	public void pasteCopiedFields() {

		SubcontractorTable subcon = null;

		if(copiedRecord == null || copiedField == null || copiedRows == null) {
			return;
		}

		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();

		Vector<SubcontractorTable> pasteSourceRecords = new Vector<SubcontractorTable>(copiedRows.length-1);

		try {
			ProgressDialog.getInstance(appContext).setLabelText(ResourceStrings2.translate(encodedStrings[15]));
			// Progress starts at -1 here, as in loadRecords and reloadAllRows, before any row has
			// been handled.
			ProgressDialog.getInstance(appContext).startProgress(-1);
			ProgressDialog.getInstance(appContext).setProgress(0);

			Long subcontractorId = null;

			// One timestamp is taken before the loop, so every record changed by this paste gets
			// the same last-update time.
			long lastUpdate = System.currentTimeMillis();

			for(int i=0; i<copiedRows.length; i++) {
				subcontractorId = (Long)((FormattedCellValue)((Vector)tableModel.getDataVector().get(copiedRows[i])).get(0)).getSourceId();
				if(subcontractorId.equals(copiedRecord.getSubcontractorId())) {
					continue;
				}
				subcon = (SubcontractorTable)session.load(SubcontractorTable.class, subcontractorId);
				// A record is skipped with a warning unless the current user is its editor or the
				// node allows editing for that editor. The other records are still pasted.
				if(!subcon.getEditorId().equals(LocalDBProperties.getInstance(false).getUserId()) && !getNode().isSelectedFor(subcon.getEditorId())) {
					String title = ResourceStrings2.translate(encodedStrings[16]);
					String message = ResourceStrings2.translate(encodedStrings[14])+"\n"+subcon.toString();
					JOptionPane.showMessageDialog(appContext, message, title, JOptionPane.WARNING_MESSAGE);
					continue;
				}
				subcon.setEditorId(LocalDBProperties.getInstance(false).getUserId());
				subcon.setFieldData(copiedField, copiedRecord);
				subcon.setLastUpdate(new Timestamp(lastUpdate));
				// Clones are kept so the rows can be refreshed through updateRecord after the
				// session is closed.
				pasteSourceRecords.add((SubcontractorTable)subcon.clone());
				session.update(subcon);
			}
			tx.commit();
		} catch(Exception e) {
			tx.rollback();
			ProgressDialog.getInstance(appContext).stopProgress();
			ProgressDialog.getInstance(appContext).resetMessage();
			LocalDBUtil.closeSession();
			String title = ResourceStrings2.translate(encodedStrings[13]);
			String message = ResourceStrings2.translate(encodedStrings[12])+encodedStrings[17]+e.getMessage();
			JOptionPane.showMessageDialog(appContext,
					message,
					title,
					JOptionPane.ERROR_MESSAGE);
			// The copied state is cleared on failure as well, so each copy can be pasted at most
			// once.
			copiedRecord = null;
			copiedField = null;
			copiedRows = null;
			return;
		}
		LocalDBUtil.closeSession();

		Iterator<SubcontractorTable> it = pasteSourceRecords.iterator();

		while(it.hasNext()) {
			updateRecord((SubcontractorTable)it.next());
		}
		valueChanged(null);
		showStatus((String)null);
		ProgressDialog.getInstance(appContext).stopProgress();
		ProgressDialog.getInstance(appContext).resetMessage();

		copiedRecord = null;
		copiedField = null;
		copiedRows = null;
	}

	/**
	 * Replaces the table rows with the results of the given HQL statement, which must return
	 * SubcontractorTable entities. It keeps the previously selected record selected when that
	 * record appears in the results.
	 */
	public void loadRecords(String statement, String message) {
		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();

		int row = table.getSelectedRow();
		Long selectedSubcontractorId = null;
		boolean isSelectedId = false;
		if(tableModel.getDataVector().size() != 0) {
			selectedSubcontractorId = (Long)((FormattedCellValue)((Vector)tableModel.getDataVector().get(row)).get(0)).getSourceId();
		}

		try {
			ProgressDialog.getInstance(appContext).setLabelText(ResourceStrings2.translate(encodedStrings[38]));
			ProgressDialog.getInstance(appContext).startProgress(-1);
			ProgressDialog.getInstance(appContext).setProgress(0);

			List results = session.createQuery(statement).list();
			int maxRows = results.size();

			// With no results, or more than the row limit from settings, a message is shown and
			// the current rows are kept.
			if(maxRows == 0) {
				tx.commit();
				LocalDBUtil.closeSession();
				ProgressDialog.getInstance(appContext).stopProgress();
				ProgressDialog.getInstance(appContext).resetMessage();
				JOptionPane.showMessageDialog(appContext,
						ResourceStrings2.translate(encodedStrings[37]),
						ResourceStrings2.translate(encodedStrings[41]),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			if(maxRows > AppSettings.getInstance().getInt(encodedStrings[47])) {
				tx.commit();
				LocalDBUtil.closeSession();
				ProgressDialog.getInstance(appContext).stopProgress();
				ProgressDialog.getInstance(appContext).resetMessage();
				String title = ResourceStrings2.translate(encodedStrings[46]);
				String message2 = ResourceStrings2.translate(encodedStrings[43])+maxRows+ResourceStrings2.translate(encodedStrings[40])+"\n"+ResourceStrings2.translate(encodedStrings[44]);
				JOptionPane.showMessageDialog(appContext,
						message2,
						title,
						JOptionPane.INFORMATION_MESSAGE);        
				return;
			}

			ProgressDialog.getInstance(appContext).setLabelText(ResourceStrings2.translate(encodedStrings[36]));
			ProgressDialog.getInstance(appContext).startProgress(maxRows);

			Iterator it = results.iterator();
			SubcontractorTable subcontractorTable = null;
			// Old rows are cleared only after both checks have passed.
			tableModel.getDataVector().clear();
			Vector row2 = null;
			Long subcontractorId = null;
			int cnt = 0;
			Object value = null;
			while(it.hasNext()) {
				subcontractorTable = (SubcontractorTable)it.next();
				row2 = new Vector(table.getColumnModel().getColumnCount());
				for(int i=0; i<fieldNames.length; i++) {
					if(!tableModel.hasColumn(fieldNames[i])) {
						continue;
					}
					value = subcontractorTable.valueForField(fieldNames[i]);
					String fieldName = fieldNames[i];
					
					subcontractorId = subcontractorTable.getSubcontractorId();
					if(subcontractorId.equals(selectedSubcontractorId)) {
						isSelectedId = true;
					}
					// Records the index the row is about to take, which is the size before it is
					// added. Example: if the selected id is the third result, row becomes 2.
					if( selectedSubcontractorId != null
						&& subcontractorId.equals(selectedSubcontractorId)) {
						row = tableModel.getDataVector().size();
					}
					if(	fieldName.equals(encodedStrings[11])
						|| fieldName.equals(encodedStrings[5]) || fieldName.equals(encodedStrings[10])) {
						row2.add(new FormattedCellValue(value, fieldName, subcontractorId, false, true));
						continue;
					}
	
					if(fieldName.equals(encodedStrings[4])) {
						value = ResourceStrings.translate(value.toString());
						row2.add(new FormattedCellValue(value, fieldName, subcontractorId));
						continue;
					}

					row2.add(new FormattedCellValue(value, fieldName, subcontractorId));
				}
				ProgressDialog.getInstance(appContext).setProgress(++cnt);
				tableModel.getDataVector().add(row2);
			}
			tx.commit();
		} catch(Exception e) {
			tx.rollback();
			ProgressDialog.getInstance(appContext).stopProgress();
			ProgressDialog.getInstance(appContext).resetMessage();
			LocalDBUtil.closeSession();
			String title = ResourceStrings2.translate(encodedStrings[39]);
			String message2 = ResourceStrings2.translate(encodedStrings[45])+e.getMessage()+"\n"+ResourceStrings2.translate(encodedStrings[42]);
			JOptionPane.showMessageDialog(appContext,
					message2,
					title,
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Selection choice: with no earlier selection the last row is selected, an earlier
		// selection that is not in the results falls back to row 0, and a match selects its index
		// before sorting moves it.
		if(selectedSubcontractorId == null) {
			table.setRowSelectionInterval(tableModel.getDataVector().size()-1, tableModel.getDataVector().size()-1);// Initially select last row
		} else if(!isSelectedId) {
			table.setRowSelectionInterval(0, 0);
		} else {
			table.setRowSelectionInterval(row, row);
		}

		LocalDBUtil.closeSession();
		row = sortRows();
		Rectangle r = table.getCellRect(row, table.getSelectedColumn(), true);
		table.scrollRectToVisible(r);
		table.setRowSelectionInterval(row, row);
		valueChanged(null);
		showStatus(message);
		ProgressDialog.getInstance(appContext).stopProgress();
		ProgressDialog.getInstance(appContext).resetMessage();

	}

	public void clearRecords() {
		if(tableModel.getDataVector().size() == 0) {
			return;
		}
		tableModel.getDataVector().clear();
		copyButton.setEnabled(false);
		deleteButton.setEnabled(false);
		refreshButton.setEnabled(false);
		editButton.setEnabled(false);
		detailArea.setText("");
		showStatus((String)null);
		buildContent();
	}

	/**
	 * Reloads every stored subcontractor into the table, keeping the selected record selected.
	 */
	public void reloadAllRows() {

		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();

		// The count query runs before the try block, so a failure here reaches the caller.
		int maxRows = ((Integer)session.createQuery(encodedStrings[2]).iterate().next()).intValue();

		int row = table.getSelectedRow();

		Long selectedSubcontractorId = null;
		if(tableModel.getDataVector().size() != 0) {
			selectedSubcontractorId = (Long)((FormattedCellValue)((Vector)tableModel.getDataVector().get(row)).get(0)).getSourceId();
		}
		
		try {
			// An empty table in the database, or a count equal to the displayed row count, counts
			// as nothing to reload. Only the enabled states are rebuilt.
			if((maxRows == 0) || (maxRows == tableModel.getDataVector().size())) {
				tx.commit();
				LocalDBUtil.closeSession();
				buildContent();
				return;
			} 
			ProgressDialog.getInstance(appContext).setLabelText(ResourceStrings2.translate(encodedStrings[38]));
			ProgressDialog.getInstance(appContext).startProgress(-1);
			ProgressDialog.getInstance(appContext).setProgress(0);

			Iterator it = session.createQuery(encodedStrings[77]).list().iterator();

			ProgressDialog.getInstance(appContext).startProgress(maxRows);
			tableModel.getDataVector().clear();

			Vector row2 = null;
			SubcontractorTable p = null;

			int cnt = 0;
			Object value = null;
			ProgressDialog.getInstance(appContext).setLabelText(ResourceStrings2.translate(encodedStrings[36]));
			while(it.hasNext()) {
				p = (SubcontractorTable)it.next();
				row2 = new Vector(table.getColumnModel().getColumnCount());
				for(int i=0; i<fieldNames.length; i++) {
					if(!tableModel.hasColumn(fieldNames[i])) {
						continue;
					}
					value = p.valueForField(fieldNames[i]);
					
					String fieldName = fieldNames[i];
					Long subcontractorId1 = p.getSubcontractorId();
					
					// As in loadRecords, row becomes the index the matching record will take once
					// its row is added.
					if( selectedSubcontractorId != null
						&& subcontractorId1.equals(selectedSubcontractorId)) {
						row = tableModel.getDataVector().size();
					}

					if(fieldName.equals(encodedStrings[11])
						|| fieldName.equals(encodedStrings[5])
						|| fieldName.equals(encodedStrings[10])) {
						row2.add(new FormattedCellValue(value, fieldName, subcontractorId1, false, true));
						continue;
					}

					if( fieldName.equals(encodedStrings[4]) ) {
						value = ResourceStrings.translate(value.toString());
						row2.add(new FormattedCellValue(value, fieldName, subcontractorId1));
						continue;
					}

					row2.add(new FormattedCellValue(value, fieldName, subcontractorId1));

				}
				ProgressDialog.getInstance(appContext).setProgress(++cnt);
				tableModel.getDataVector().add(row2);
			}
			tx.commit();
		} catch(Exception e) {
			// A failure during the reload is rolled back without a message, and the rows loaded so
			// far stay in the table.
			tx.rollback();
		}
		if(selectedSubcontractorId == null) {
			table.setRowSelectionInterval(tableModel.getDataVector().size()-1, tableModel.getDataVector().size()-1);// Initially select last row
		} else {
			table.setRowSelectionInterval(row, row);
		}

		LocalDBUtil.closeSession();
		row = sortRows();
		Rectangle r = table.getCellRect(row, table.getSelectedColumn(), true);
		table.scrollRectToVisible(r);
		table.setRowSelectionInterval(row, row);
		valueChanged(null);
		showStatus((String)null);
		ProgressDialog.getInstance(appContext).stopProgress();
		ProgressDialog.getInstance(appContext).resetMessage();
	}

	/**
	 * Writes the visible column order, widths, auto-resize mode, row height and sort settings to
	 * the same keys buildUi reads.
	 */
	public void saveColumnLayout() {
		if(!initialized) {
			return;
		}

		TableColumn tableColumn;
		Enumeration enumerator;

		ArrayList<String> colType = new ArrayList<String>(7);
		ArrayList<String> colWidth = new ArrayList<String>(7);

		int[] ca, wa;

		enumerator = table.getTableHeader().getColumnModel().getColumns();

		while(enumerator.hasMoreElements()) {
			tableColumn = (TableColumn)enumerator.nextElement();
			// The position of each column is found by matching its header text against
			// columnTitles. Example: headers [title 2, title 0] with widths [120, 80] store the
			// order [2, 0] and the widths [120, 80]. Columns whose text matches no title are left
			// out.
			for(int i=0; i<columnTitles.length; i++) {
				if(tableColumn.getHeaderValue().toString().equals(columnTitles[i])) {
					colType.add(""+i);
					colWidth.add(""+tableColumn.getWidth());
					break;
				}
			}
		}

		ca = new int[colType.size()];
		wa = new int[colWidth.size()];

		for(int i=0; i<colType.size(); i++) {
			try {
				ca[i] = Integer.parseInt(colType.get(i));
				wa[i] = Integer.parseInt(colWidth.get(i));
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		AppSettings.getInstance().setInts(encodedStrings[23], ca);
		AppSettings.getInstance().setInts(encodedStrings[18], wa);

		// Any mode other than AUTO_RESIZE_OFF is stored as true, and buildUi turns true back into
		// AUTO_RESIZE_SUBSEQUENT_COLUMNS.
		if(table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
			AppSettings.getInstance().setBoolean(encodedStrings[21], false);
		} else {
			AppSettings.getInstance().setBoolean(encodedStrings[21], true);
		}

		AppSettings.getInstance().setInt(encodedStrings[20], table.getRowHeight());
		AppSettings.getInstance().setInt(encodedStrings[19], sortColumnIndex);
		AppSettings.getInstance().setBoolean(encodedStrings[22], sortAscending);        
	}

    public String getSelectedColumnTitle() {
        int columnIndexSelected = table.getSelectedColumn();
        // With no selected column, the translation of the key used for the last entry of
        // columnTitles is returned.
        if (columnIndexSelected == -1) {
            return ResourceStrings2.translate(encodedStrings[35]);
        }

        return table.getTableHeader().getColumnModel().getColumn(columnIndexSelected).getHeaderValue().toString();
    }

    /**
     * Shows the detail text of the selected record and enables the buttons that need a record.
     * Events are ignored while the panel is dirty.
     */
    @Override
    public void valueChanged(ListSelectionEvent ev) {
        if (super.isDirty()) {
            return;
        }
        if (tableModel.getDataVector().size() == 0) {
            copyButton.setEnabled(false);
            deleteButton.setEnabled(false);
            refreshButton.setEnabled(false);
            editButton.setEnabled(false);
            detailArea.setText("");
            return;
        }
        // If nothing is selected, the event's first index is selected. When ev is null or the
        // index is invalid, the exception is caught and row 0 is selected.
        if (table.getSelectedRows().length == 0) {
            try {
                table.setRowSelectionInterval(ev.getFirstIndex(), ev.getFirstIndex());
            } catch (Exception e) {
                table.setRowSelectionInterval(0, 0);
            }
        }

        int row = table.getSelectedRow();
        Long subcontractorId = (Long) ((FormattedCellValue) (((Vector) tableModel.getDataVector().get(row))).get(0)).getSourceId();

        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        try {
            // Looks up the detail text with an HQL query on the first entry of FIELDS as the id
            // field. If the query fails, the rollback leaves the previous detail text in place.
            Iterator it = session.createQuery(encodedStrings[76] + SubcontractorTable.FIELDS[0] + encodedStrings[52] + subcontractorId).iterate();
            String detail = (String) it.next();
            detailArea.setText(detail);
            tx.commit();
        } catch (Exception e) {
            tx.rollback();
        }
        LocalDBUtil.closeSession();
        copyButton.setEnabled(true);
        deleteButton.setEnabled(true);
        refreshButton.setEnabled(true);
        editButton.setEnabled(true);
    }

	/**
	 * Returns the characters of the string for decode. A one-character string first has its single
	 * character XORed with 0xb, and longer strings pass through unchanged.
	 */
	private static char[] toChars(String str) {
        char[] value = str.toCharArray();
        if (value.length == 1) {
            value[0] ^= 0xb;
        }
        return value;
    }

	// XOR-decodes the string constants with a five-value repeating key
	private static String decode(char[] chars) {
		// Each character is XORed in place with the key for its position modulo 5. Example: index
		// 7 gives 7 % 5 = 2, so the third key applies.
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int k;
			switch (i % 5) {
				case 0 :
					k = 121;
					break;
				case 1 :
					k = 73;
					break;
				case 2 :
					k = 81;
					break;
				case 3 :
					k = 2;
					break;
				default :
					k = 11;
			}
			chars[i] = (char) (c ^ k);
		}
		// Interning makes equal constants share one String instance.
		return new String(chars).intern();
    }
}
