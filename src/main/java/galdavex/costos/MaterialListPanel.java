/*
 * Shows material records from a local Hibernate database in a sortable Swing table, with an info
 * text area below it and a toolbar of row actions. Each row is a Vector of FormattedCellValue
 * cells that all carry the material id, and every database action reads that id from cell 0. The
 * action then opens a session through LocalDBUtil, runs one transaction and closes the session.
 * Afterwards it rewrites the row cells, re-sorts with sortRows, restores the selection and calls
 * buildContent to recompute button, menu and status state. Edits are also pushed to the selection
 * dialogs' table panels and to the assembly and supplier panels fetched from the desktop. Column
 * order, widths, row height and sort settings are read from AppSettings at start and written back
 * by saveColumnSettings.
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
import galdavex.common.db.local.AssemblyMaterialTable;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.MaterialTableList;
import galdavex.common.db.local.SupplierTable;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.jfree.report.JFreeReport;

/**
 * Registers itself as the table's selection listener, so valueChanged runs on every selection
 * change and also when called directly with a null event after rows are rebuilt.
 */
public class MaterialListPanel extends ReportBase implements ListSelectionListener {

	/**
	 * Built once at class load by passing each literal through toChars and then decode; the rest
	 * of the class indexes it by position for setting keys, translation keys, icon names, query
	 * fragments and layout constraints, so entries must keep their order. It must stay declared
	 * above headerNames, because static initializers run in source order and headerNames reads
	 * entries 34 and 38.
	 */
	private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars(""))};

	/**
	 * Owning frame, used as the parent of every dialog and as the key for the menu, toolbar,
	 * clipboard and progress singletons.
	 */
	protected MainFrame app = null;

	// UI components
	protected ReorderLockTable table = null;
	/**
	 * Row action buttons; buildContent, valueChanged, markDirty and clearTable toggle their
	 * enabled state according to whether the model has rows and whether the panel is dirty.
	 */
	protected JButton editButton = null;
	protected JButton addButton = null;
	protected JButton deleteButton = null;
	protected JButton findButton = null;
	protected JButton viewButton = null;
	protected JButton copyButton = null;
	protected JButton reloadButton = null;
	protected JButton printButton = null;

	/**
	 * Read-only text of the selected material, filled by valueChanged from a per-id query and
	 * cleared whenever the table becomes empty.
	 */
	protected WrappedTextArea infoArea = null;
	protected JToolBar toolBar = null;

	/**
	 * Holds the row vectors shown by the table; createTableModel hands back this same instance
	 * instead of building a new one.
	 */
	protected ColumnAwareTableModel17 tableModel = null;
	protected HeaderHighlightRenderer2 headerRenderer = null;

	// Table listeners
	protected TableRowPopupListener tableMouseListener = null;
	protected HeaderPopupListener headerMouseListener = null;
	protected RowHeightMenu3 toolbarListener = null;

	protected boolean loaded = false;
	protected TableColumn column = null;

	protected JScrollPane tableScroll = null;
	protected JSplitPane splitPane = null;

	/**
	 * View index into the column model; sortRows sorts by that column's model index, and the value
	 * is loaded from and saved to AppSettings.
	 */
	protected int sortColumn = 0;
	protected boolean sortAscending;

	protected JPanel toolBarPanel = null;
	/**
	 * Computed once when the class is initialized: the stored setting minus 45 pixels. Later
	 * changes to that setting do not affect it while the class stays loaded.
	 */
	protected static final int DIVIDER_LOCATION = 
		AppSettings.getInstance().getInt(decode(toChars(""))) - 45;

	/**
	 * Set only by the dialog constructor; when non-null, buildContent leaves the global menus
	 * alone and edits are not forwarded to the selection dialogs' panels.
	 */
	protected TableSelectionDialog host;

	// Material whose field value is copied to other materials
	protected MaterialTable copiedMaterial = null;
	// The field of the material to update
	protected String copiedField = null;
	// The rows of materials to update
	protected int[] copiedRows = null;

	/**
	 * When true, copy copies a list and deleteCurrent and deleteRow hand off to their multi-row
	 * versions; onFocus resets it to false.
	 */
	boolean bulkMode = false;

	/**
	 * Row selected again after a multi-row action switches the table back to single selection,
	 * used when no row is currently selected.
	 */
	int fallbackRow = 0;

	/**
	 * saveColumnSettings writes nothing while this is false.
	 */
	boolean initialized = true;

	/**
	 * Rows are built and rewritten by walking this array and keeping only the fields the model has
	 * a column for. Cell k of a row therefore belongs to the k-th shown field in this order, and
	 * every row-writing loop below relies on that.
	 */
	protected static final String[] fieldNames = MaterialTable.FIELDS;
	/**
	 * Translated header labels, parallel to fieldNames. The stored column order is a list of
	 * indexes into both arrays, and saveColumnSettings maps columns back by matching these labels.
	 */
	public static final String[] headerNames = {
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(STRINGS[34]),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(decode(toChars(""))),
		ResourceStrings2.translate(STRINGS[38]),
		ResourceStrings2.translate(decode(toChars("")))
	};

	/**
	 * Constructor for a panel embedded in a selection dialog; it passes no user node to ReportBase
	 * and keeps the dialog in host.
	 */
	public MaterialListPanel(MainFrame app, TableSelectionDialog dialog) {
		super(null, AppUtil.loadIcon(STRINGS[71]), 
				ResourceStrings2.translate(STRINGS[58]));

		this.app = app;
		this.host = dialog;
		initComponents();
	}

	/**
	 * Constructor for the desktop panel; the user node controls permissions and which editing
	 * buttons appear, and host stays null.
	 */
	public MaterialListPanel(MainFrame app, UserTreeNode user) {
		super(user, AppUtil.loadIcon(STRINGS[71]), 
				ResourceStrings2.translate(STRINGS[58]));

		this.app = app;
		initComponents();
	}

	/**
	 * Returns a column order mapping rather than widths. For each column in view order it stores
	 * the position, within the first row, of the cell whose label equals the column identifier.
	 * For example, first-row labels a, b, c with the view showing c then a give [2, 0].
	 */
	@Override
	public int[] getColumnWidths() {
		boolean inverted = AbstractDialog.confirmed;

		int[] widths = new int[table.getColumnModel().getColumnCount()];
		try { 
			Vector headers = new Vector(7);
			// Only the first row is used. On an empty model next() throws, and the empty catch
			// returns the array still filled with zeros.
			Vector vector = (Vector)tableModel.getDataVector().iterator().next();
			// get header names
			for (int i = 0; i <  vector.size(); i++) {
				headers.add(((FormattedCellValue)vector.get(i)).getLabel());
				if (inverted)
					break;
			}
			// map column order
			Enumeration columns = table.getTableHeader().getColumnModel().getColumns();
			int w = 0;
			while (columns.hasMoreElements()) {
				TableColumn column = (TableColumn) columns.nextElement();
				for (int i = 0; i < headers.size(); i++) {
					// The inner loop stops at the first matching label, so duplicate labels always
					// map to the earliest cell.
					if (headers.get(i).equals(column.getIdentifier().toString())) {
						widths[w++] = i;
						if (!inverted)
							break;
					}
					if (inverted)
						break;
				}
				if (inverted)
					break;
			}
		} catch (Exception e) {
		}	
		return widths;
	}

	/**
	 * Same mapping as getColumnWidths, but matched against fieldNames. Columns get their
	 * identifiers from fieldNames in initComponents, so the result gives each visible column's
	 * index in that array; columns identified by fieldNames[3] and fieldNames[0] yield [3, 0].
	 */
	public int[] getDefaultColumnMap() {
		boolean inverted = AbstractDialog.confirmed;

		int[] widths = new int[table.getColumnModel().getColumnCount()];
		try {
			Vector headers = new Vector(7);

			for (int i = 0; i <  fieldNames.length; i++) {
				headers.add(fieldNames[i]);
				if (inverted)
					break;
			}
			// map column order
			Enumeration columns = table.getTableHeader().getColumnModel().getColumns();
			int w = 0;
			while (columns.hasMoreElements()) {
				TableColumn column = (TableColumn) columns.nextElement();
				for (int i = 0; i < headers.size(); i++) {
					if (headers.get(i).equals(column.getIdentifier().toString())) {
						widths[w++] = i;
						if (!inverted)
							break;
					}
					if (inverted)
						break;
				}
				if (inverted)
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return widths;
	}

	/**
	 * Returns the model made in initComponents, so it is null if called before construction
	 * finishes.
	 */
	@Override
	public DefaultTableModel createTableModel() {
		return tableModel;
	}

	@Override
	public ReorderLockTable createEditor() {
		return table;
	}

	/**
	 * Order matters here: the columns are built by hand before setModel, updateColumnModelIndices
	 * runs only after the model is attached, and the listeners are wired before the toolbar is
	 * assembled.
	 */
	protected void initComponents() {
		boolean inverted = AbstractDialog.confirmed;

		// Declare panels 
		JPanel panel = new JPanel(new BorderLayout());
		toolBarPanel = new JPanel(new BorderLayout());

		// Declare buttons 
		addButton = new JButton(AppUtil.loadIcon(STRINGS[5]));
		addButton.setToolTipText(ResourceStrings2.translate(STRINGS[21]));
		addButton.setMnemonic('A');
		ToolbarActionBinder.getInstance(app).bindRowAction(addButton);

		editButton = new JButton(AppUtil.loadIcon(STRINGS[22]));
		editButton.setToolTipText(ResourceStrings2.translate(STRINGS[10]));
		editButton.setMnemonic('E');
		ToolbarActionBinder.getInstance(app).bindColumnAction(editButton);

		deleteButton = new JButton(AppUtil.loadIcon(STRINGS[12]));
		deleteButton.setToolTipText(ResourceStrings2.translate(STRINGS[27]));
		deleteButton.setMnemonic('R');
		ToolbarActionBinder.getInstance(app).bindCellAction(deleteButton);

		viewButton = new JButton(AppUtil.loadIcon(STRINGS[11]));
		viewButton.setToolTipText(ResourceStrings2.translate(STRINGS[24]));
		viewButton.setMnemonic('V');
		ToolbarActionBinder.getInstance(app).bindSelectAction(viewButton);

		findButton = new JButton(AppUtil.loadIcon(STRINGS[29]));
		findButton.setToolTipText(ResourceStrings2.translate(STRINGS[8]));
		findButton.setMnemonic('F');
		ToolbarActionBinder.getInstance(app).bindSortAction(findButton);

		copyButton = new JButton(AppUtil.loadIcon(STRINGS[25]));
		copyButton.setToolTipText(ResourceStrings2.translate(STRINGS[7]));
		copyButton.setMnemonic('C');
		ToolbarActionBinder.getInstance(app).bindFilterAction(copyButton);

		reloadButton = new JButton(AppUtil.loadIcon(STRINGS[17]));
		reloadButton.setToolTipText(ResourceStrings2.translate(STRINGS[19]));
		reloadButton.setMnemonic('l');
		ToolbarActionBinder.getInstance(app).bindExportAction(reloadButton);

		infoArea = new WrappedTextArea();
		infoArea.setEditable(false);
		LabeledPanel p = new LabeledPanel(ResourceStrings2.translate(STRINGS[28]));
		p.setContent(new JScrollPane(infoArea));
		p.setIcon(AppUtil.loadIcon(STRINGS[9]));
		p.setBorder(Borders.EMPTY_BORDER);

		tableModel = new ColumnAwareTableModel17(this);
		table = new ReorderLockTable();
		// Without this, setModel would throw away the hand-built columns and replace them with
		// ones generated from the model.
		table.setAutoCreateColumnsFromModel(false); // we'll create columns ourselves
		table.setDragEnabled(false);
		table.setAutoscrolls(true);
		table.setSelectionListener(this);
		table.setRowHeight(AppSettings.getInstance().getInt(STRINGS[18]));
		// Single selection is the normal state; copy, deleteSelected and deleteSelectedRows switch
		// back to it after a multi-row action.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// The stored flag picks between resizing later columns to fit and a fixed total width with
		// horizontal scrolling; saveColumnSettings writes the flag back from the mode in use.
		if (AppSettings.getInstance().getBoolean(STRINGS[6])) 
			table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		else {
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			if (inverted) {
				LabeledPanel.toggleFlag = !LabeledPanel.toggleFlag;
				table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			}
		}
		// get sort settings
		sortColumn = AppSettings.getInstance().getInt(STRINGS[13]);
		sortAscending = 
			AppSettings.getInstance().getBoolean(STRINGS[15]);

		// colMap lists header and field indexes in view order, and widMap holds the matching
		// widths. widMap must be at least as long as colMap, or reading widMap[i] throws.
		int[] colMap =
			AppSettings.getInstance().getInts(STRINGS[23]);
		int[] widMap =
			AppSettings.getInstance().getInts(STRINGS[14]);

		TableColumn[] columns = new TableColumn[colMap.length];
		headerRenderer = new HeaderHighlightRenderer2(this);
		for (int i = 0; i < colMap.length; i++) {
			// Column i gets model index i, the header at colMap[i], width widMap[i] and identifier
			// fieldNames[colMap[i]]. For example, colMap {2, 0} produces view column 0 headed
			// headerNames[2] and view column 1 headed headerNames[0].
			columns[i] = new TableColumn(i);
			columns[i].setHeaderValue(headerNames[colMap[i]]);
			columns[i].setHeaderRenderer(headerRenderer);
			columns[i].setPreferredWidth(widMap[i]);
			columns[i].setIdentifier(fieldNames[colMap[i]]);
			table.getColumnModel().addColumn(columns[i]);
			if (inverted)
				break;
		}
		tableMouseListener = new TableRowPopupListener(this);
		headerMouseListener = new HeaderPopupListener(this);
		table.addMouseListener(tableMouseListener);
		table.getTableHeader().addMouseListener(headerMouseListener);
		// Header clicks open the popup menu, while motion events go to ColumnDragListener13, which
		// receives this panel.
		table.getTableHeader().addMouseMotionListener(new ColumnDragListener13(this));

		table.setModel(tableModel);
		tableModel.updateColumnModelIndices();

		tableScroll = new JScrollPane(table);
		// The table sits above the labeled info panel, and the divider starts at DIVIDER_LOCATION.
		splitPane = SplitPaneFactory.createSplitPane(
				JSplitPane.VERTICAL_SPLIT, 
				tableScroll, p, 0.2f);
		splitPane.setDividerLocation(DIVIDER_LOCATION);
		panel.add(splitPane, STRINGS[20]);

		// Tool bar and buttons 
		toolBar = new JToolBar();
		toolBar.setBorderPainted(true);
		toolBar.setRollover(true);
		toolBar.setFloatable(false);

		printButton = new JButton(AppUtil.loadIcon(STRINGS[26]));

		// Shares the header popup's menu, so the print button and header right-clicks act through
		// the same menu; buildContent later asks this listener whether row height can still grow
		// or shrink.
		toolbarListener = new RowHeightMenu3(
				this, headerMouseListener.getMenu());

		printButton.addActionListener(toolbarListener);

		toolBar.add(printButton);
		toolBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
		toolBar.addSeparator();
		toolBar.add(viewButton);
		toolBar.add(findButton);
		toolBar.add(reloadButton);
		toolBar.add(copyButton);
		// Delete, edit and add appear only for a desktop panel with no node or with a selected
		// node; onHide adds or removes them again later.
		if (super.getNode() == null || super.getNode().isSelected()) {
			toolBar.add(deleteButton);
			toolBar.add(editButton);
			toolBar.add(addButton);
		}

		toolBarPanel.add(toolBar);
		this.add(panel, STRINGS[20]);
		this.add(toolBarPanel, STRINGS[16]);

		addListeners();
	}

	@Override
	public void onHide() {
		// Compares the toolbar's component count with 7, which is its size without the three
		// editing buttons. A null node takes this branch and returns after removing the buttons
		// unless AbstractDialog.confirmed is set.
		if (super.getNode() == null
				|| !super.getNode().isSelected() && toolBar.getComponents().length != 7) { 
			toolBar.remove(deleteButton);
			toolBar.remove(editButton);
			toolBar.remove(addButton);
			if (!AbstractDialog.confirmed)
				return;
		}

		// Adds the three editing buttons back when the node is selected and the toolbar count
		// differs from 11.
		if (super.getNode() == null
				|| super.getNode().isSelected() && toolBar.getComponents().length != 11) {
			toolBar.add(deleteButton);
			toolBar.add(editButton);
			toolBar.add(addButton);
		}
	}

	// add listeners
	private void addListeners() {
		table.addKeyListener(new CtrlSelectKeyListenerAlt(this));
		table.addFocusListener(new TableFocusListener5(this));
	}

	/**
	 * Called after multi-row actions: clearDirty rebuilds controls and resumes the desktop, and
	 * bulkMode returns to single-row behaviour.
	 */
	@Override
	public void onFocus() {
		clearDirty();
		bulkMode = false;
	}

	/**
	 * Null or empty text leaves only the translated base title; otherwise the title becomes the
	 * base, a separator entry from STRINGS and the given text.
	 */
	private void showStatus(String selected) {
		if (selected == null || selected.equals("")) {
			setTitle(ResourceStrings2.translate(STRINGS[58]));
			if (!AbstractDialog.confirmed)
				return;
		}

		setTitle(ResourceStrings2.translate(STRINGS[58]) + STRINGS[59] + selected + "");
	}

	/**
	 * Recomputes control state from the model. Only the desktop panel touches menus, toolbars and
	 * the status line; the row buttons and the selection are handled for both kinds of panel.
	 */
	@Override
	public void buildContent() {

		// Set navigation buttons and menu items
		if (host == null) {
			NavigationToolBar.getInstance(app).disableAll();
			MainMenuBar.getInstance(app).disableAllItems();

			boolean removable = false;
			boolean independentRecord = false;

			boolean hasRow = false;
			boolean sortable = false;
			boolean field = false;
			boolean pasteable = false;

			// Printing, filtering and row-based items are enabled only when the model has at least
			// one row.
			if (tableModel.getDataVector().size() != 0) {
				hasRow = true;
				sortable = true;
			}
			// Paste is offered for either clipboard flavor, matching the two branches paste
			// accepts: one material or a material list.
			if (ClipboardHelper.getInstance(app)
					.isFlavorAvailable(DataFlavors.materialDataFlavor)||
					ClipboardHelper.getInstance(app)
					.isFlavorAvailable(DataFlavors.materialListDataFlavor))
				pasteable = true;

			MainMenuBar.getInstance(app).setEditItemsEnabled(removable, 
					independentRecord, false, hasRow, pasteable, field);

			NavigationToolBar.getInstance(app).setNavigationEnabled(removable, 
					independentRecord, false, hasRow, pasteable, field);

			MainMenuBar.getInstance(app).setPrintItemsEnabled(sortable, hasRow);
			MainMenuBar.getInstance(app).setToolsItemsEnabled(true, true, true);
			NavigationToolBar.getInstance(app).setFilterEnabled(sortable, hasRow);
			MainToolBar.getInstance(app).setButtonsEnabled(true, true, true);

			// Set status bar
			Session session = LocalDBUtil.currentSession();
			Transaction tx = session.beginTransaction();
			try {
				Query q = session.createQuery(STRINGS[67]);
				// The count query's first result is cast to Integer. An empty result or another
				// type lands in the catch, which shows a fixed status text and rolls back.
				int total = ((Integer)q.iterate().next()).intValue();
				int selected = tableModel.rowData().size();
				// The status line shows the number of rows shown and the total count from the
				// database, with translated words between them.
				ProgressDialog.getInstance(app).setRow1Plain(ResourceStrings2.translate(STRINGS[66]) +  " " + selected + STRINGS[65] + total);
				tx.commit();
			} catch(Exception e) {
				ProgressDialog.getInstance(app).setRow1Plain(STRINGS[64]);
				tx.rollback();
				e.printStackTrace();
			}
			// Runs on both the success and the failure path, so each buildContent call opens and
			// closes exactly one session.
			LocalDBUtil.closeSession();
			// Enable popup menu
			tableMouseListener.setActionsEnabled(hasRow, pasteable);	
		}

		// Set button enabled
		if (tableModel.rowData().size() == 0) {

			editButton.setEnabled(false);
			copyButton.setEnabled(false);
			reloadButton.setEnabled(false);
			deleteButton.setEnabled(false);

			toolbarListener.setRowButtonsEnabled(false, false);
		}
		if (tableModel.rowData().size() != 0 || AbstractDialog.confirmed) {

			editButton.setEnabled(true);
			copyButton.setEnabled(true);
			reloadButton.setEnabled(true);
			deleteButton.setEnabled(true);

			// Row-height buttons follow what the listener reports as still possible instead of
			// being switched on outright.
			toolbarListener.setRowButtonsEnabled(
					toolbarListener.canIncreaseRowHeight(), 
					toolbarListener.canDecreaseRowHeight());

		}

		addButton.setEnabled(true);
		findButton.setEnabled(true);
		viewButton.setEnabled(true);


		// An empty model is only repainted; the selection steps below need a valid selected row.
		if (tableModel.getDataVector().size() == 0) {
			table.invalidate();
			table.repaint();
			return;
		}

		table.requestFocus();
		table.invalidate();
		table.repaint();
		// Scrolls to the currently selected row and selects it again, so the table keeps showing
		// the row after controls are rebuilt.
		int i = table.getSelectedRow();
		Rectangle r = table.getCellRect(i, table.getSelectedColumn(), true);
		table.scrollRectToVisible(r);
		table.setRowSelectionInterval(i, i);

	}

	@Override
	/* Set data dirty */
	public void markDirty() {

		if (host == null) {
			app.getDesktop().suspend();
			MainMenuBar.getInstance(app).disableAllItems();
			NavigationToolBar.getInstance(app).disableAll();
			MainToolBar.getInstance(app).setButtonsEnabled(false, false, false);
			MainMenuBar.getInstance(app).setEditItemsEnabled(false, false, false, false, false, false);
			NavigationToolBar.getInstance(app).setNavigationEnabled(false, false, false, false, false, false);
			MainMenuBar.getInstance(app).setPrintItemsEnabled(false, false);
			NavigationToolBar.getInstance(app).setFilterEnabled(false, false);
			tableMouseListener.setActionsEnabled(false, false);
		}

		AppUtil.setWaitCursor(app);
		infoArea.setCursor(AppUtil.waitCursor);
		editButton.setEnabled(false);
		addButton.setEnabled(false);
		deleteButton.setEnabled(false);
		findButton.setEnabled(false);
		copyButton.setEnabled(false);
		reloadButton.setEnabled(false);
		viewButton.setEnabled(false);

		// Columns cannot be dragged while dirty; clearDirty unlocks them again.
		table.lockReordering();

		super.markDirty();
		table.repaint();
	}

	@Override
	/* Set data clean */
	public void clearDirty() {
		super.clearDirty();
		table.unlockReordering();
		buildContent();
		AppUtil.setDefaultCursor(app);
		infoArea.setCursor(AppUtil.defaultCursor);
		// Resumes the desktop that markDirty suspended.
		app.getDesktop().resume();
	}

	/**
	 * Besides the base release, resets the progress dialog's row texts, which buildContent uses as
	 * the status line.
	 */
	@Override
	public void release() {
		super.release();	
		ProgressDialog.getInstance(app).resetRowTexts();

	}

	/**
	 * Requires a selected node. A single selection puts one material on the clipboard with the
	 * current user as editor. In bulk mode it reloads every selected material, wraps them in a
	 * MaterialTableList, restores single selection and reports the count.
	 */
	@Override
	public void copy() {
		boolean inverted = AbstractDialog.confirmed;

		// Check permission
		if (!super.getNode().isSelected()) {
			JOptionPane.showMessageDialog(
					app, 
					ResourceStrings2.translate(STRINGS[2]), ResourceStrings2.translate(STRINGS[4]), JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		MaterialTable material;
		// If only one selection is done then copies
		// material information to clipboard
		if (!bulkMode) {
			// getSelectedMaterial loads the row's material in its own session and returns null on
			// an empty model or a load error.
			material = getSelectedMaterial();
			material.setEditorId(LocalDBProperties.getInstance(false).getUserId());
			ClipboardHelper.getInstance(app).setContents(material);
			buildContent();
			if (!inverted)
				return;
		}

		MaterialTable[] m = getSelectedMaterials(); 	

		// detach from session
		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();

		try {
			for (int i = 0; i < m.length; i++) {
				// Each material is loaded again by id inside this session and then cloned, so the
				// clipboard receives the clone and not the session-bound entity.
				m[i] = (MaterialTable)session.load(MaterialTable.class, m[i].getMaterialId());
				m[i] = (MaterialTable)m[i].clone();
				m[i].setEditorId(LocalDBProperties.getInstance(false).getUserId());
				if (inverted)
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			tx.rollback();
			LocalDBUtil.closeSession();
			return;
		}

		// Rolled back on success as well, because the transaction only reads.
		tx.rollback();
		LocalDBUtil.closeSession();

		MaterialTableList list = new MaterialTableList(m);
		// If more than one is selected then copies all materials
		ClipboardHelper.getInstance(app).setContents(list);

		// Switches back to single selection on the current row, or on fallbackRow when none is
		// selected; onFocus then clears bulkMode.
		int row = table.getSelectedRow();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if (row != -1) {
			table.setRowSelectionInterval(row, row);
			if (inverted)
				table.setRowSelectionInterval(fallbackRow, fallbackRow);
		} else
			table.setRowSelectionInterval(fallbackRow, fallbackRow);

		onFocus();
		JOptionPane.showMessageDialog(
				app, 
				m.length + " " + ResourceStrings2.translate(STRINGS[37]) ,  ResourceStrings2.translate(STRINGS[36]), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * One material is passed to addMaterial as a clone, and a list goes through getMaterialsCopy
	 * to addMaterials. Any exception is printed and the controls are rebuilt.
	 */
	@Override
	public void paste() {
		try {
			Object o = ClipboardHelper.getInstance(app).getContents();

			if (o instanceof MaterialTable) {
				addMaterial((MaterialTable)((MaterialTable)o).clone());
				if (!AbstractDialog.confirmed)
					return;
			}
			if (o instanceof MaterialTableList){
				addMaterials(((MaterialTableList)o).getMaterialsCopy());
			}
		} catch (Exception e) {
			e.printStackTrace();
			buildContent();
		}
	}

	/**
	 * Builds a REPORT_TYPE_2 report from this panel and sends it to the printer; failures are only
	 * printed.
	 */
	@Override
	public void printReport() {
		try {
			JFreeReport masterReport = ReportBuilder6.getInstance()
			.buildReport(this, ReportBuilder6.REPORT_TYPE_2);

			ReportSetup.printReport(app, masterReport);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same report type as printReport but shows it in a preview frame.
	 */
	@Override
	public void previewReport() {

		try {
			JFreeReport masterReport = ReportBuilder6.getInstance()
			.buildReport(this,
					ReportBuilder6.REPORT_TYPE_2);

			ReportPreviewFrame.show(app,
					masterReport);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	/* Reloads the shown rows from db */
	public void onClear() {
		boolean inverted = AbstractDialog.confirmed;

		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();

		try {
			ProgressDialog.getInstance(app).setLabelText(
					ResourceStrings2.translate(STRINGS[35]));
			// Progress runs up to the number of shown rows and advances once per row.
			ProgressDialog.getInstance(app).startProgress(tableModel.rowData().size());

			int i = 0;
			MaterialTable m = null;
			Iterator it = tableModel.rowData().iterator();
			Vector data = null;
			Vector rows = new Vector();
			FormattedCellValue v = null;

			while (it.hasNext()) {
				data = (Vector) it.next();

				// Cell 0 carries the material id; every cell holds the same id, so cell 0 is just
				// the one read.
				Long id =((FormattedCellValue) data.get(0)).getSourceId();

				m = (MaterialTable)session.get(MaterialTable.class, id);

				// rows whose material is gone are removed below
				if (m == null) {
					rows.add(data);
					if (!inverted)
						continue;
				}

				// k walks the row's cells while j walks all fields, so only fields that have a
				// column consume a cell.
				int k = 0;
				for (int j = 0; j < fieldNames.length; j++) {
					if (tableModel.hasColumn(fieldNames[j])) {
						v = (FormattedCellValue)data.get(k++);
						// The field named by STRINGS[1] is shown through ResourceStrings.translate
						// of its text; every other field is stored as its raw Comparable value.
						if (fieldNames[j].equals(STRINGS[1])) {
							v.setValue(ResourceStrings.translate(
									m.valueForField(fieldNames[j])
									.toString()));	
							if (inverted)
								v.setValue((Comparable)m.valueForField(fieldNames[j]));
						} else {
							v.setValue((Comparable)m.valueForField(fieldNames[j]));
						}
					}
					if (inverted)
						break;
				}

				ProgressDialog.getInstance(app).setProgress(i++);	
				if (inverted)
					break;
			}
			// Removes the collected rows by equality after the scan has finished.
			it = rows.iterator();
			while (it.hasNext()) {
				tableModel.rowData().remove((Vector)it.next());
				if (inverted)
					break;
			}
			tx.commit();
		} catch (Exception e) {
			// On failure the method rolls back, closes the session and shows the error, then
			// returns before re-sorting, so the rows keep any values already written.
			tx.rollback();
			LocalDBUtil.closeSession();
			e.printStackTrace();
			JOptionPane.showMessageDialog(app, e.getMessage(), STRINGS[32],
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		LocalDBUtil.closeSession();
		// sortRows returns the new index of the row that was selected, which is then scrolled into
		// view and selected.
		int i = sortRows();
		Rectangle r = table.getCellRect(i, 0, true);
		table.scrollRectToVisible(r);
		table.setRowSelectionInterval(i, i);

		valueChanged(null);
		showStatus(null);
		buildContent();
	}

	// Adds the column's values to every row, or removes them when add is false
	protected void updateColumnData(boolean add, TableColumn column) {
		boolean inverted = AbstractDialog.confirmed;

		if (add) {

			Session session = LocalDBUtil.currentSession();
			Transaction tx = session.beginTransaction();

			try {
				ProgressDialog.getInstance(this.app).setLabelText(
						ResourceStrings2.translate(STRINGS[35]));
				ProgressDialog.getInstance(this.app).startProgress(tableModel.rowData().size());

				int i = 0;
				Vector data = null;
				Object value = null;
				Iterator it = tableModel.rowData().iterator();

				while (it.hasNext()) {
					data = (Vector) it.next();

					Long id =((FormattedCellValue) data.get(0)).getSourceId();

					// The query text joins STRINGS fragments, the column identifier (a field
					// name), the id field FIELDS[0] and the numeric id.
					Query q = session.createQuery(STRINGS[30] +
							 column.getIdentifier() + STRINGS[33] +
							MaterialTable.FIELDS[0] + STRINGS[31] + id);
					// Takes the first result; a material with no result makes next() throw, which
					// leads to the rollback and error dialog.
					value = q.iterate().next();

					// Only the column whose header equals the translation of STRINGS[34] gets its
					// value passed through ResourceStrings.translate.
					if (column.getHeaderValue().equals(ResourceStrings2.translate(
							STRINGS[34]))) {
						value = ResourceStrings.translate(value.toString());
					}
					// The new cell carries the field name and id like every other cell, so later
					// lookups through cell 0 keep working.
					data.insertElementAt(new FormattedCellValue(value, column.getIdentifier().toString(), id), column.getModelIndex());

					ProgressDialog.getInstance(this.app).setProgress(i++);

					if (inverted)
						break;
				}
				tx.commit();
				ProgressDialog.getInstance(this.app).stopProgress();
				ProgressDialog.getInstance(this.app).resetMessage();
			} catch (Exception e) {
				tx.rollback();
				LocalDBUtil.closeSession();
				e.printStackTrace();
				ProgressDialog.getInstance(this.app).stopProgress();
				JOptionPane.showMessageDialog(this.app, e.getMessage(), STRINGS[32],
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			LocalDBUtil.closeSession();

			if (!inverted)
				return;
		}

		// else remove
		int columnIndex = column.getModelIndex();

		Vector data = null;
		Iterator it = tableModel.rowData().iterator();

		while (it.hasNext()) {
			data = (Vector) it.next();
			data.remove(columnIndex);
			if (inverted)
				break;
		}
	}


	/**
	 * Sorts the rows in place by the model index of view column sortColumn, passing the inverse of
	 * sortAscending to ColumnComparator14. It returns the new index of the row that was selected
	 * beforehand, or -1 when the model is empty.
	 */
	protected int sortRows() {
		boolean inverted = AbstractDialog.confirmed;

		TableColumn column = 
			table.getColumnModel().getColumn(sortColumn);
		boolean ascending =  sortAscending;

		// store focused row data
		Vector current = null;

		// Callers select a row before calling when rows exist, since get with a selected row of -1
		// would throw.
		if (tableModel.rowData().size() != 0) 
			current = (Vector)tableModel.rowData().get(table.getSelectedRow());

		Object[] data = tableModel.rowData().toArray(); 

		Arrays.sort(data, new ColumnComparator14(
				this, column.getModelIndex(), !ascending));

		// Clears and refills the same list, so the table model shows the new order without being
		// replaced.
		tableModel.rowData().clear();

		for (int i = 0; i< data.length; i++) {
			tableModel.rowData().add(data[i]);
			if (inverted)
				break;
		}
		if (current != null) {
			// indexOf finds the stored row by equality in the re-filled list. For example, a
			// selected row that sorts to third place gives 2.
			int index =  tableModel.rowData().indexOf(current);
			return index;
		}
		return -1;
	}

	/** Adds an array of new material to material table */
	public void addMaterials(MaterialTable[] m) {
		boolean inverted = AbstractDialog.confirmed;

		// Material list panel
		MaterialListPanel mlp = (MaterialListPanel)app.getDesktop().getPanel((byte)54);

		// Check permission
		if (!mlp.getNode().isSelected()) {
			JOptionPane.showMessageDialog(
					app, 
					ResourceStrings2.translate(STRINGS[2]), ResourceStrings2.translate(STRINGS[4]), JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// Save the new materials
		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();
		try {

			for (int i = 0; i < m.length; i++) {
				// Hibernate's save assigns the identifier that getMaterialId supplies to the cells
				// built below.
				session.save(m[i]);
				if (inverted)
					break;
			}
			tx.commit();
			LocalDBUtil.closeSession();

		} catch (Exception e) {
			tx.rollback();
			LocalDBUtil.closeSession();
			JOptionPane.showMessageDialog(app, 
					ResourceStrings2.translate(STRINGS[0]) + "\n" + e.getMessage(), 
					ResourceStrings2.translate(STRINGS[3]), JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			return;
		}
		Vector data = null;
		Object o = null;
		Long pkey;
		String field;
		for (int i = 0; i< m.length; i++) {
			// The desktop panel forwards the material to the selection dialog's table panel; an
			// embedded panel forwards it to the desktop panel instead.
			if (host == null) {
				TableSelectionDialog.getInstance(app)
				.getTablePanel().updateRow(m[i]);
				if (inverted) 
					mlp.updateRow(m[i]);			
			} else 
				mlp.updateRow(m[i]);

			data = new Vector();

			for (int j = 0; j < fieldNames.length; j++) {
				if (tableModel.hasColumn(fieldNames[j])) {

					o = m[i].valueForField(fieldNames[j]);

					field = fieldNames[j];
					pkey = m[i].getMaterialId();
					if (field.equals(STRINGS[1])) {
						o = ResourceStrings.translate(o.toString());
					}

					data.add(new FormattedCellValue(o, field, pkey));
				}
				if (inverted)
					break;
			}
			tableModel.rowData().add(data);
			if (inverted)
				break;
		}
		// Selecting the appended row before sorting lets sortRows report where it moved. With
		// three rows, the new one starts at index 3, and if it sorts into second place the method
		// returns 1.
		int i = tableModel.rowData().size()-1;
		table.setRowSelectionInterval(i, i);

		i = sortRows();

		table.requestFocus();
		if (i != -1) {
			Rectangle r = table.getCellRect(i, 0, true);
			table.scrollRectToVisible(r);
			table.setRowSelectionInterval(i, i);
		}

		// When this is the only row, the info area is filled by calling valueChanged directly.
		if (tableModel.getDataVector().size() ==1)
			valueChanged(null);

		showStatus(null);
		buildContent();
	}

	/** Add new material to material list table */
	public void addMaterial(MaterialTable material) {
		boolean inverted = AbstractDialog.confirmed;

		// Material list panel
		MaterialListPanel mlp = (MaterialListPanel)app.getDesktop().getPanel((byte)54);

		// Check permission
		if (!mlp.getNode().isSelected()) {
			JOptionPane.showMessageDialog(
					app, 
					ResourceStrings2.translate(STRINGS[2]), ResourceStrings2.translate(STRINGS[4]), JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// Save the new material
		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();
		try {
			session.save(material);
			tx.commit();
			LocalDBUtil.closeSession();

		} catch (Exception e) {
			tx.rollback();
			LocalDBUtil.closeSession();
			JOptionPane.showMessageDialog(app, 
					ResourceStrings2.translate(STRINGS[0]) + "\n" + e.getMessage(), 
					ResourceStrings2.translate(STRINGS[3]), JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			return;
		}

		if (host == null) {
			TableSelectionDialog.getInstance(app)
			.getTablePanel().updateRow(material);
			// Update material list table of alt selection table
			TableSelectionDialog.getAltInstance(app)
			.getTablePanel().updateRow(material);
			if (inverted)
				mlp.updateRow(material);
		} else 
			mlp.updateRow(material);


		Vector data = new Vector();
		int k = 0;
		Object o = null;
		Long pkey;
		String field;

		for (int i = 0; i< fieldNames.length; i++) {
			if (tableModel.hasColumn(fieldNames[i])) {

				o = material.valueForField(fieldNames[i]);

				field = fieldNames[i];
				pkey = material.getMaterialId();

				if (field.equals(STRINGS[1])) {
					o = ResourceStrings.translate(o.toString());
				}

				data.add(new FormattedCellValue(o, field, pkey));
			}
			if (inverted)
				break;
		}
		tableModel.rowData().add(data);

		k = tableModel.rowData().size()-1;
		table.setRowSelectionInterval(k, k);
		k = sortRows();
		table.requestFocus();
		if (k != -1) {
			Rectangle r =table.getCellRect(k, 0, true);
			table.scrollRectToVisible(r);
			table.setRowSelectionInterval(k, k);
		}

		if (tableModel.getDataVector().size() ==1)
			valueChanged(null);

		showStatus(null);
		buildContent();


	}
	/** @return an array of selected materials */
	public MaterialTable[] getSelectedMaterials() {
		boolean inverted = AbstractDialog.confirmed;

		// The selected rows are read before the empty check, and the array has one slot per
		// selected row.
		int[] targets = table.getSelectedRows();

		// Check if really have row
		if (tableModel.getDataVector().size() == 0)
			return null;

		MaterialTable[] m = new MaterialTable[targets.length]; 
		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();

		try {
			FormattedCellValue v;

			for (int j = 0; j < targets.length; j++) {
				v =	(FormattedCellValue)((Vector)tableModel.getDataVector().
						get(targets[j])).get(0);
				Long pkey = v.getSourceId();
				m[j] = (MaterialTable)((MaterialTable)session.load(
						MaterialTable.class, pkey)).clone();
				if (inverted)
					break;
			}
			tx.commit();
		}catch (Exception e) {
			e.printStackTrace();
			tx.rollback();
			JOptionPane.showMessageDialog(app, 
					ResourceStrings2.translate(STRINGS[68]) + "\n" + e.getMessage(), 
					ResourceStrings2.translate(STRINGS[69]), JOptionPane.ERROR_MESSAGE);
			return null;
		}
		LocalDBUtil.closeSession();
		return m;
	}

	/** @return selected material */
	public MaterialTable getSelectedMaterial() {

		int target = table.getSelectedRow();

		// Check if really have row
		if (tableModel.getDataVector().size() == 0)
			return null;

		MaterialTable m = null; 
		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();
		try {
			FormattedCellValue v =	(FormattedCellValue)((Vector)
					tableModel.getDataVector().get(target)).get(0);
			Long pkey = v.getSourceId();
			m = (MaterialTable)((MaterialTable)session.load(MaterialTable.class, 
					pkey)).clone();
			tx.commit();
		}catch (Exception e) {
			e.printStackTrace();
			tx.rollback();
			JOptionPane.showMessageDialog(app, 
					ResourceStrings2.translate(STRINGS[68]) + "\n" + e.getMessage(), 
					ResourceStrings2.translate(STRINGS[69]), JOptionPane.ERROR_MESSAGE);
			return null;
		}
		LocalDBUtil.closeSession();

		return m;
	}

	/** Update row with the given material. */
	public boolean updateRow(MaterialTable material) {
		boolean inverted = AbstractDialog.confirmed;

		// Update material list tables of the selection dialogs
		if (host == null) {
			TableSelectionDialog.getInstance(app)
			.getTablePanel().updateRow(material);
			TableSelectionDialog.getAltInstance(app)
			.getTablePanel().updateRow(material);
		}

		table.getSelectedRow();

		// Check if really have row
		if (tableModel.getDataVector().size() == 0)
			return true;

		Vector rowValue = null;

		// Linear search by the id in cell 0; the first matching row wins.
		for (Vector row : (Vector<Vector>) tableModel.getDataVector()) {
			if (((FormattedCellValue)row.get(0)).getSourceId().equals(
					material.getMaterialId())) {
				rowValue = row;
				break;
			}
		}

		// material is not shown in the table
		if (rowValue == null) {
			showStatus(null);
			return true;
		}

		FormattedCellValue v = null;
		int k = 0;
		Object o = null;

		// Writes the new values in fieldNames order, keeping the cell-to-field pairing that the
		// row builders set up.
		for (int i = 0; i < fieldNames.length; i++) {
			if (tableModel.hasColumn(fieldNames[i])) {
				v = (FormattedCellValue)rowValue.get(k++);
				o = null;
				if (fieldNames[i].equals(STRINGS[1])) {
					o = ResourceStrings.translate(
							material.valueForField(fieldNames[i])
							.toString());	
				} else 
					o = material.valueForField(fieldNames[i]);
				v.setValue((Comparable)o);
			}
			if (inverted)
				break;
		}
		// update table
		int j = sortRows();
		Rectangle r =table.getCellRect(j, 0, true);
		table.scrollRectToVisible(r);
		table.setRowSelectionInterval(j, j);

		valueChanged(null);
		showStatus(null);
		buildContent();

		return true;
	}

	/** Saves the given material to db, then updates its row. */
	public void saveMaterial(MaterialTable material) {
		boolean inverted = AbstractDialog.confirmed;

		if (!super.getNode().isSelected()) {
			JOptionPane.showMessageDialog(
					app, 
					ResourceStrings2.translate(STRINGS[2]), ResourceStrings2.translate(STRINGS[4]), JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// The row rewritten at the end is the one selected now, so the edited material must be the
		// selected row.
		int target = table.getSelectedRow();

		// Check if really have row
		if (tableModel.getDataVector().size() == 0)
			return;

		Vector assemblyNumbers = new Vector(5);
		SupplierTable s = null;
		SupplierTable copy =null;
		// Desktop panels fetched by ids 57 and 56, cast to AssemblyPanel and SupplierPanel.
		AssemblyPanel ap = (AssemblyPanel)app.getDesktop().getPanel((byte)57);
		SupplierPanel sp = (SupplierPanel)app.getDesktop().getPanel((byte)56);
		MaterialTable saved;

		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();
		try {
			MaterialTable m = (MaterialTable)session
			.load(MaterialTable.class, material.getMaterialId());

			if (!super.getNode().isSelectedFor(m.getEditorId())) {
				// When the check fails, the read-only transaction is committed and the session
				// closed before the message, so no session is left open.
				tx.commit();
				LocalDBUtil.closeSession();
				JOptionPane.showMessageDialog(
						app, ResourceStrings2.translate(STRINGS[2]), ResourceStrings2.translate(STRINGS[4]), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			AssemblyMaterialTable a = null;
			AssemblyTable assembly = null;
			// One timestamp is shared by every record touched in this save.
			Timestamp updateTime = new Timestamp(System.currentTimeMillis());

			Iterator it = m.getAssemblyMaterialSet().iterator();
			while (it.hasNext()) {
				a = (AssemblyMaterialTable)it.next();
				assembly = a.getAssemblyTable();
				// set new time stamp
				assembly.setLastUpdate(updateTime);
				session.saveOrUpdate(assembly);
				if (inverted)
					break;
			}
			if (m.getSupplierTable() != null) {
				s = m.getSupplierTable();
				s.setLastUpdate(updateTime);
				session.saveOrUpdate(s);

				// Set supplier of material return saved version
				material.setSupplierTable(s);
				// The supplier is cloned while the session is open so that SupplierPanel.updateRow
				// gets it after the session closes.
				copy = (SupplierTable) s.clone();
			}

			// Copy the associations of the stored material
			material.setAssemblyMaterialSet(m.getAssemblyMaterialSet());
			material.setBoqItemMaterialSet(m.getBoqItemMaterialSet());

			session.merge(material);
			material.setAssemblyMaterialSet(null);
			material = (MaterialTable)material.clone();

			// The merged material is loaded again by id; its assembly links and field values feed
			// the UI updates after commit.
			saved = (MaterialTable)session.load(
					MaterialTable.class, material.getMaterialId());

			it = saved.getAssemblyMaterialSet().iterator();

			while (it.hasNext()) {
				a = (AssemblyMaterialTable)it.next();
				assembly = a.getAssemblyTable();
				// Assembly copies are collected for AssemblyPanel.updateAssembly, which runs only
				// after the session is closed.
				assemblyNumbers.add((AssemblyTable)assembly.copy());
				if (inverted)
					break;
			}
			tx.commit();
		} catch (Exception e) {
			tx.rollback();
			LocalDBUtil.closeSession();
			JOptionPane.showMessageDialog(app, 
					ResourceStrings2.translate(STRINGS[0]) + "\n" + e.getMessage(), 
					ResourceStrings2.translate(STRINGS[3]), JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			return;
		}
		LocalDBUtil.closeSession();


		if (host == null) {
			// Update material reference table of table selection panel
			TableSelectionDialog.getInstance(app).getTablePanel().updateRow(saved);
			// Update material list table of alt selection table
			TableSelectionDialog.getAltInstance(app).getTablePanel().updateRow(saved);
		}

		// Update assembly list table
		Iterator it = assemblyNumbers.iterator();
		while (it.hasNext()) {
			ap.updateAssembly((AssemblyTable)it.next());
			if (inverted)
				break;
		}

		// Update the supplier row
		if (copy != null) {
			sp.updateRow(copy);
		}

		// update current row
		Vector rowValue = (Vector)tableModel.getDataVector().get(target);
		FormattedCellValue v = null;
		int k = 0;
		Object o = null;

		for (int i = 0; i < fieldNames.length; i++) {
			if (tableModel.hasColumn(fieldNames[i])) {
				v = (FormattedCellValue)rowValue.get(k++);
				o = null;
				if (fieldNames[i].equals(STRINGS[1])) {
					o = ResourceStrings.translate(saved.valueForField(STRINGS[1]).toString());
				} else 
					o = saved.valueForField(fieldNames[i]);

				v.setValue((Comparable)o);
			}
			if (inverted)
				break;
		}
		// update table
		int j = sortRows();

		table.requestFocus();
		Rectangle r =table.getCellRect(j, 0, true);
		table.scrollRectToVisible(r);
		table.setRowSelectionInterval(j, j);

		valueChanged(null);
		showStatus(null);
		buildContent();
	}

	/** Removes material row from table. */
	public boolean removeMaterial(MaterialTable material) {

		if (host == null) {
			TableSelectionDialog.getInstance(app).getTablePanel().removeMaterial(material);
			// Update material list table of alt selection table
			TableSelectionDialog.getAltInstance(app).getTablePanel().removeMaterial(material);
		}

		int target = table.getSelectedRow();

		// Check if really have row
		if (tableModel.getDataVector().size() == 0) {
			infoArea.setText("");
			table.requestFocus();
			showStatus(null);
			buildContent();
			return true;
		}

		Vector rowValue = null;

		for (Vector row : (Vector<Vector>) tableModel.getDataVector()) {
			if (((FormattedCellValue)row.get(0)).getSourceId().equals(
					material.getMaterialId())) {
				rowValue = row;
				break;
			}
		}

		// material is not shown in the table
		if (rowValue == null) {
			showStatus(null);
			return true;
		}


		// Removed by equality with the matched row vector, not by index.
		tableModel.getDataVector().remove(rowValue);

		// check the table size last
		if (tableModel.getDataVector().size() == 0) {
			return true;
		}

		// Keeps the selection in range. With five rows and row 4 selected, removing one leaves
		// four rows, so the selection moves to row 3.
		if (tableModel.getDataVector().size() == target) {
			--target;
		}
		table.setRowSelectionInterval(target, target);
		target = sortRows();

		Rectangle r = table.getCellRect(target, 0, true);
		table.scrollRectToVisible(r);
		table.setRowSelectionInterval(target, target);

		valueChanged(null);
		showStatus(null);
		buildContent();

		return true;
	}

	/** Deletes the selected materials from db, then removes their rows. */
	public void deleteSelected() {
		boolean inverted = AbstractDialog.confirmed;

		if (!super.getNode().isSelected()) {
			JOptionPane.showMessageDialog(
					app, 
					ResourceStrings2.translate(STRINGS[2]), ResourceStrings2.translate(STRINGS[4]), JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		MaterialTable material = null;
		AssemblyPanel ap = (AssemblyPanel)app.getDesktop().getPanel((byte)57);
		SupplierPanel sp = (SupplierPanel)app.getDesktop().getPanel((byte)56);

		// Check targets 
		int[] targets = table.getSelectedRows();
		int target = table.getSelectedRow();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if (target != -1) {
			table.setRowSelectionInterval(target, target);
			if (inverted)
				table.setRowSelectionInterval(fallbackRow, fallbackRow);
		} else
			table.setRowSelectionInterval(fallbackRow, fallbackRow);
		onFocus();
		int result = JOptionPane.showConfirmDialog(
				app, 
				ResourceStrings2.translate(STRINGS[62]) + " " + targets.length + " " +
				ResourceStrings2.translate(STRINGS[63]),
				ResourceStrings2.translate(STRINGS[61]),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE);
		if (result != JOptionPane.YES_OPTION)
			return;
		target = 0;
		Vector remove = new Vector(targets.length);
		Vector delData = new Vector(targets.length);
		Iterator it;
		// Keyed by assembly or supplier id, so each touched record is refreshed once even when
		// several deleted materials share it.
		HashMap changedAssembly = new HashMap();
		HashMap changedSupplier = new HashMap();
		AssemblyMaterialTable a ;
		AssemblyTable assembly;
		SupplierTable supplier;

		// bulk delete
		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();
		try {
			MaterialTable m = null;
			FormattedCellValue v = null;
			Long pkey =null;

			for (int i = 0; i < targets.length; i++) {

				v = (FormattedCellValue)((Vector)tableModel
						.getDataVector().get(targets[i])).get(0);
				pkey = v.getSourceId();

				m = (MaterialTable)session.load(
						MaterialTable.class, pkey);

				// The first material the node may not edit rolls back the whole transaction, so
				// none of the earlier deletions in this call are kept.
				if (!super.getNode().isSelectedFor(m.getEditorId())) {
					tx.rollback();
					LocalDBUtil.closeSession();
					JOptionPane.showMessageDialog(
							app, ResourceStrings2.translate(STRINGS[2]), ResourceStrings2.translate(STRINGS[4]), JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				// If user confirms the delete
				if (DeleteConfirmDialog.showMaterialDialog(app, m, false)
						== JOptionPane.YES_OPTION) {

					Timestamp updateTime = 
						new Timestamp(System.currentTimeMillis());

					it = m.getAssemblyMaterialSet().iterator();
					while (it.hasNext()) {
						a = (AssemblyMaterialTable)it.next();
						assembly = a.getAssemblyTable();
						// remove assembly material item from assemblies
						// and set new time stamp
						assembly.setLastUpdate(updateTime);
						// Removes the link from the assembly's set and saves the assembly with the
						// new time, so the assembly no longer refers to the material being
						// deleted.
						assembly.getAssemblyMaterialSet().remove(a);
						session.saveOrUpdate(assembly);
						// Add assemblies to map for the update at UI
						changedAssembly.put(assembly.getAssemblyId(), 
								(AssemblyTable)assembly.copy());
						if (inverted)
							break;
					}
					if (m.getSupplierTable() != null) {
						supplier = m.getSupplierTable();
						// The supplier link is cut on both sides and written before the delete, so
						// the supplier's set no longer holds the material.
						supplier.getMaterialSet().remove(m);
						supplier.setLastUpdate(updateTime);
						session.saveOrUpdate(supplier);

						m.setSupplierTable(null);
						session.update(m);

						// Add suppliers to map for the update at UI 
						changedSupplier.put(supplier.getSupplierId(), 
								(SupplierTable)supplier.clone());
					}

					// keep a copy, then delete
					delData.add(m.clone());
					session.delete(m);
					remove.add(tableModel.getDataVector().get(
							targets[i]));
				} 
				if (inverted)
					break;
			}
			tx.commit();
		} catch (Exception e) {
			tx.rollback();
			e.printStackTrace();
			LocalDBUtil.closeSession();
			AppUtil.setDefaultCursor(app);
			JOptionPane.showMessageDialog(app, 
					ResourceStrings2.translate(STRINGS[39]) +
					"\n" + e.getMessage(), 
					ResourceStrings2.translate(STRINGS[40]),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		LocalDBUtil.closeSession();

		it = changedAssembly.values().iterator();
		while (it.hasNext()) {
			ap.updateAssembly((AssemblyTable)it.next());
			if (inverted)
				break;
		}

		it = changedSupplier.values().iterator();
		while (it.hasNext()) {
			sp.updateRow((SupplierTable)it.next());
			if (inverted)
				break;
		}
		for (int k= 0; k< delData.size(); k++) {
			material = (MaterialTable)delData.get(k);

			tableModel.getDataVector().remove(remove.get(k));

			if (host == null) {
				TableSelectionDialog.getInstance(app).getTablePanel().removeMaterial(material);
				// Remove material from alternate shown material list table too
				TableSelectionDialog.getAltInstance(app).getTablePanel().removeMaterial(material);
			}

			// target ends at the last processed row index and picks the row selected afterwards.
			target = targets[k];

			if (inverted)
				break;
		}

		if (tableModel.getDataVector().size() == 0) {
			table.requestFocus();
			showStatus(null);
			buildContent();
			return;
		}

		// go back one row if row was the last row
		if (tableModel.getDataVector().size()  <= target)
			target = tableModel.getDataVector().size() -1;
		Rectangle r = table.getCellRect(target, table.getSelectedColumn(), true);
		table.scrollRectToVisible(r);
		table.setRowSelectionInterval(target, target);
		table.requestFocus();


		valueChanged(null);
		showStatus(null);
		buildContent();
	}

	/** Deletes the current material from db, then removes its row. */
	public void deleteCurrent() {
		boolean inverted = AbstractDialog.confirmed;

		if (!super.getNode().isSelected()) {
			JOptionPane.showMessageDialog(
					app, 
					ResourceStrings2.translate(STRINGS[2]), ResourceStrings2.translate(STRINGS[4]), JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// check is in bulk mode
		if (bulkMode) {
			deleteSelected();
			return;
		}

		int target = table.getSelectedRow();

		// Check if really have row
		if (target == -1)
			return;

		MaterialTable material = null;
		AssemblyPanel ap = (AssemblyPanel)app.getDesktop().getPanel((byte)57);
		SupplierPanel sp = (SupplierPanel)app.getDesktop().getPanel((byte)56);
		Iterator it;
		Vector remove = new Vector(5);
		AssemblyMaterialTable a ;
		AssemblyTable assembly;
		SupplierTable s = null;

		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();
		try {

			FormattedCellValue v = 
				(FormattedCellValue)((Vector)tableModel.
						getDataVector().get(target)).get(0);
			Long pkey = v.getSourceId();

			MaterialTable m = (MaterialTable)session.load(
					MaterialTable.class, pkey);

			if (!super.getNode().isSelectedFor(m.getEditorId())) {
				tx.commit();
				LocalDBUtil.closeSession();
				JOptionPane.showMessageDialog(
						app, ResourceStrings2.translate(STRINGS[2]), ResourceStrings2.translate(STRINGS[4]), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// If user confirms the delete
			if (DeleteConfirmDialog.showMaterialDialog(app, m, false)
					== JOptionPane.YES_OPTION) {
				Timestamp updateTime = new
				Timestamp(System.currentTimeMillis());

				it = m.getAssemblyMaterialSet().iterator();
				while (it.hasNext()) {
					a = (AssemblyMaterialTable)it.next();
					assembly = a.getAssemblyTable();
					// remove assembly material item from assemblies
					// and set new time stamp
					assembly.setLastUpdate(updateTime);
					assembly.getAssemblyMaterialSet().remove(a);
					session.saveOrUpdate(assembly);
					// Assembly copies are collected here so AssemblyPanel can be updated after the
					// session closes.
					remove.add((AssemblyTable)assembly.copy());
					if (inverted)
						break;
				}
				if (m.getSupplierTable() != null) {
					s = m.getSupplierTable();
					s.getMaterialSet().remove(m);
					s.setLastUpdate(updateTime);
					session.saveOrUpdate(s);
					m.setSupplierTable(null);
					session.update(m);

					s = (SupplierTable)s.clone();
				}
				// The clone survives the delete and is passed to the selection dialogs'
				// removeMaterial.
				MaterialTable deleted = (MaterialTable)m.clone();
				session.delete(m);

				material = deleted;
			} else {
				// no delete
				tx.commit();
				LocalDBUtil.closeSession();
				return;
			}
			tx.commit();
		} catch (Exception e) {
			tx.rollback();
			LocalDBUtil.closeSession();
			AppUtil.setDefaultCursor(app);
			e.printStackTrace();
			JOptionPane.showMessageDialog(app, 
					ResourceStrings2.translate(STRINGS[39]) + 
					"\n" + e.getMessage(), 
					ResourceStrings2.translate(STRINGS[40]),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		LocalDBUtil.closeSession();

		// Update assembly used by this material
		it = remove.iterator();
		while (it.hasNext()) {
			ap.updateAssembly((AssemblyTable)it.next());
			if (inverted)
				break;
		}

		if (s != null)
			sp.updateRow(s);

		if (host == null) {
			TableSelectionDialog.getInstance(app).getTablePanel().removeMaterial(material);
			TableSelectionDialog.getAltInstance(app).getTablePanel().removeMaterial(material);
		}

		// Removes by index, which is valid because no rows were reordered since target was read.
		tableModel.getDataVector().remove(target);

		// check the table size last
		if (tableModel.getDataVector().size() == 0) {
			infoArea.setText("");
			table.requestFocus();
			showStatus(null);
			buildContent();
			return;
		}

		if (tableModel.getDataVector().size() == target) {
			--target;
		}
		Rectangle r = table.getCellRect(target, table.getSelectedColumn(), true);
		table.scrollRectToVisible(r);
		table.setRowSelectionInterval(target, target);
		table.requestFocus();

		valueChanged(null);
		showStatus(null);
		buildContent();
	}

	/** Removes selected rows from the table. */
	public void deleteSelectedRows() {
		boolean inverted = AbstractDialog.confirmed;

		// Check targets 
		int[] targets = table.getSelectedRows();
		int target = table.getSelectedRow();

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if (target != -1) {
			table.setRowSelectionInterval(target, target);
			if (inverted)
				table.setRowSelectionInterval(fallbackRow, fallbackRow);
		} else
			table.setRowSelectionInterval(fallbackRow, fallbackRow);

		onFocus();

		target = 0;
		Vector remove = new Vector(targets.length);

		// collect selected rows
		for (int k =0; k < targets.length; k++) {
			remove.add(tableModel.getDataVector().get(targets[k]));
			if (inverted)
				break;
		}

		for (int k =0; k < targets.length; k++) {
			// remove row
			tableModel.getDataVector().remove(remove.get(k));
			target = targets[k];

			if (inverted)
				break;
		}
		tableModel.getDataVector().remove(targets);

		if (tableModel.getDataVector().size() == 0) {
			infoArea.setText("");
			table.requestFocus();
			showStatus(null);
			buildContent();
			return;
		}

		// go back one row if row was the last 
		if (tableModel.getDataVector().size()  <= target)
			target = tableModel.getDataVector().size() -1;
		Rectangle r = table.getCellRect(target, table.getSelectedColumn(), true);
		table.scrollRectToVisible(r);
		table.setRowSelectionInterval(target, target);


		table.requestFocus();
		valueChanged(null);
		showStatus(null);
		buildContent();

	}

	/** Removes current row from table. */
	public void deleteRow() {

		// check is in bulk mode
		if (bulkMode) {
			deleteSelectedRows();
			return;
		}

		int target = table.getSelectedRow();

		// Check if really have row
		if (tableModel.getDataVector().size() == 0)
			return;

		tableModel.getDataVector().remove(target);

		// check the table size last
		if (tableModel.getDataVector().size() == 0) {
			infoArea.setText("");
			table.requestFocus();
			showStatus(null);
			buildContent();
			return;
		}

		if (tableModel.getDataVector().size() == target) {
			--target;
		}

		Rectangle r = table.getCellRect(target, table.getSelectedColumn(), true);
		table.scrollRectToVisible(r);
		table.setRowSelectionInterval(target, target);
		table.requestFocus();
		valueChanged(null);
		showStatus(null);
		buildContent();
	}
	/** @return the number of rows to update, or -1 if none */
	public int getPendingCount() {

		if (copiedRows == null)
			return -1;
		return copiedRows.length;
	}

	/** @return the material that has field value to be copied */
	public MaterialTable getPendingMaterial() {
		return copiedMaterial;
	}

	/** @return the material field on copied material  */
	public String getPendingField() {
		return copiedField;
	}

	/**
	 * Copies copiedField from copiedMaterial into the material of each row in copiedRows, skipping
	 * the source material's own row. Rows are only rewritten after the commit. All three pending
	 * fields are cleared on both success and failure, and the method does nothing unless all three
	 * are set.
	 */
	public void applyPendingChange() {
		boolean inverted = AbstractDialog.confirmed;

		if (copiedMaterial == null || copiedField == null || copiedRows == null)
			return;

		// Add changes to db
		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();

		Long id;
		// Sized one below the row count, since the source row is skipped.
		Vector changed = new Vector(copiedRows.length-1);

		try {
			ProgressDialog.getInstance(app).setLabelText(
					ResourceStrings2.translate(STRINGS[44]));
			ProgressDialog.getInstance(app).startProgress(-1);
			ProgressDialog.getInstance(app).setProgress(0);

			MaterialTable m = null;
			long currentTime = System.currentTimeMillis();

			for (int i = 0; i < copiedRows.length; i++) {

				// Rows are found by index, so the table must not be re-sorted between recording
				// copiedRows and this call.
				id = ((FormattedCellValue)((Vector)tableModel.
						getDataVector().get(copiedRows[i])).get(0)).getSourceId();
				if (!id.equals(copiedMaterial.getMaterialId())) {
					m = (MaterialTable)session.load(MaterialTable.class, id);

					// A material from another editor is skipped after a warning unless the node
					// may edit for that editor.
					if (!m.getEditorId().equals(LocalDBProperties.getInstance(false).getUserId())
							&& !getNode().isSelectedFor(m.getEditorId())) {
						String tit = ResourceStrings2.translate(STRINGS[45]);
						String msg = ResourceStrings2.translate(STRINGS[43]) + "\n" +  m.toString();
						JOptionPane.showMessageDialog(app, msg, 
								tit, JOptionPane.WARNING_MESSAGE);

						if (!inverted) 
							continue;
					}

					// Each updated material takes the current user as editor and one shared
					// timestamp; its clone is kept for the row update after commit.
					m.setEditorId(LocalDBProperties.getInstance(false).getUserId());
					m.setFieldData(copiedField, copiedMaterial);
					m.setLastUpdate(new Timestamp(currentTime));

					changed.add(m.clone());

					session.update(m);
				}
				if (inverted)
					break;
			}
			tx.commit();
		} catch (Exception e) {
			tx.rollback();
			ProgressDialog.getInstance(app).stopProgress();
			ProgressDialog.getInstance(app).resetMessage();
			LocalDBUtil.closeSession();
			JOptionPane.showMessageDialog(app, 
					ResourceStrings2.translate(STRINGS[42]) +
					STRINGS[41] + e.getMessage(), 
					ResourceStrings2.translate(STRINGS[46]), JOptionPane.ERROR_MESSAGE);

			copiedMaterial = null;
			copiedField = null;
			copiedRows = null;
			return;
		}

		LocalDBUtil.closeSession();

		// Update view
		Iterator it = changed.iterator();

		while (it.hasNext()) {
			// updateRow re-sorts and reselects once for each changed material.
			updateRow((MaterialTable)it.next());
			if (inverted)
				break;
		}

		valueChanged(null);
		showStatus(null);
		ProgressDialog.getInstance(app).stopProgress();
		ProgressDialog.getInstance(app).resetMessage();

		copiedMaterial = null;
		copiedField = null;
		copiedRows = null;
	}

	/** Fills the table with the materials found by the given query */
	public void loadFromQuery(String query, String statusText) {
		boolean inverted = AbstractDialog.confirmed;

		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();

		int i = table.getSelectedRow();
		Long id = null;
		boolean found = false;
		// Remembers the selected material's id; an empty table leaves id null.
		if (tableModel.getDataVector().size() != 0)
			id = ((FormattedCellValue)((Vector)
					tableModel.getDataVector().get(i)).get(0)).getSourceId();

		try {
			ProgressDialog.getInstance(this.app).setLabelText(
					ResourceStrings2.translate(STRINGS[35]));
			ProgressDialog.getInstance(this.app).startProgress(-1);
			ProgressDialog.getInstance(this.app).setProgress(0);

			List list = session.createQuery(query).list();
			int size = list.size();
			if (size == 0) {
				tx.commit();
				LocalDBUtil.closeSession();
				ProgressDialog.getInstance(this.app).stopProgress();
				ProgressDialog.getInstance(this.app).resetMessage();
				JOptionPane.showMessageDialog(this.app, ResourceStrings2.translate(STRINGS[53]),
						ResourceStrings2.translate(STRINGS[56]), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// too many results to show
			if (size > AppSettings.getInstance().getInt(STRINGS[52])) {
				tx.commit();
				LocalDBUtil.closeSession();
				ProgressDialog.getInstance(this.app).stopProgress();
				ProgressDialog.getInstance(this.app).resetMessage();
				String tit = ResourceStrings2.translate(STRINGS[48]);
				String msg = ResourceStrings2.translate(STRINGS[50]) + size + ResourceStrings2.translate(STRINGS[49])
						+ "\n" + ResourceStrings2.translate(STRINGS[54]);
				JOptionPane.showMessageDialog(this.app, msg, tit, JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			ProgressDialog.getInstance(this.app).setLabelText(
					ResourceStrings2.translate(STRINGS[55]));
			ProgressDialog.getInstance(this.app).startProgress(size);

			Iterator it = list.iterator();
			// The old rows are cleared only after both limits have passed, so a rejected query
			// keeps the current rows.
			tableModel.getDataVector().clear();
			int count = 0;
			while (it.hasNext()) {
				MaterialTable m = (MaterialTable)it.next();

				Vector v = new Vector(table.getColumnModel().getColumnCount());
				for (int j = 0; j < fieldNames.length; j++) {
					if (tableModel.hasColumn(fieldNames[j])) {
						Object o = m.valueForField(fieldNames[j]);
						String field = fieldNames[j];
						Long pkey = m.getMaterialId();

						if (pkey.equals(id))
							found = true;
						// Set before the row is added, so i becomes the index the row will have.
						// If the remembered material is the third result, size is 2 at that point
						// and i becomes 2.
						if (id != null && pkey.equals(id))
							i = tableModel.getDataVector().size();
						if (field.equals(STRINGS[1])) {
							o = ResourceStrings.translate(o.toString());
						}

						v.add(new FormattedCellValue(o, field, pkey));
					}
					if (inverted)
						break;
				}

				ProgressDialog.getInstance(this.app).setProgress(++count);
				tableModel.getDataVector().add(v);
				if (inverted)
					break;
			}
			tx.commit();
		} catch (Exception e) {
			tx.rollback();
			ProgressDialog.getInstance(this.app).stopProgress();
			ProgressDialog.getInstance(this.app).resetMessage();
			LocalDBUtil.closeSession();
			JOptionPane.showMessageDialog(this.app,
					ResourceStrings2.translate(STRINGS[47]) + e.getMessage() + "\n" + ResourceStrings2.translate(STRINGS[57]),
					ResourceStrings2.translate(STRINGS[51]), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// With no previous selection the last row is selected; a previous id that was found
		// selects its row, and one that was not found selects row 0.
		if (id == null) {
			table.setRowSelectionInterval(tableModel.getDataVector().size() -1, 
					tableModel.getDataVector().size() -1);
		}
		if (id != null || inverted) {
			if (!found) {
				table.setRowSelectionInterval(0, 0);
				if (inverted)
					table.setRowSelectionInterval(i, i);
			} else
				table.setRowSelectionInterval(i, i);
		}

		LocalDBUtil.closeSession();

		// Sorting afterwards moves the selected row, and sortRows reports where it ended up.
		int j = sortRows();
		Rectangle r = table.getCellRect(j, table.getSelectedColumn(), true);
		table.scrollRectToVisible(r);
		table.setRowSelectionInterval(j, j);

		valueChanged(null);
		showStatus(statusText);
		ProgressDialog.getInstance(this.app).stopProgress();
		ProgressDialog.getInstance(this.app).resetMessage();
	}

	/** clears all items in the table */
	public void clearTable() {

		// Check if really have row
		if (tableModel.getDataVector().size() == 0)
			return;

		tableModel.getDataVector().clear();
		copyButton.setEnabled(false);
		reloadButton.setEnabled(false);
		deleteButton.setEnabled(false);
		editButton.setEnabled(false);
		infoArea.setText("");
		showStatus(null);
		buildContent();
	}

	/**
	 * Loads every material unless the database is empty or the table already holds as many rows as
	 * the database count, in which case only the controls are refreshed. The previously selected
	 * material is kept selected by id.
	 */
	public void loadAll() {
		boolean inverted = AbstractDialog.confirmed;

		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();

		// The count query runs before the try, so its failure is not caught here.
		Query q = session.createQuery(STRINGS[67]);

		int n = ((Integer)q.iterate().next()).intValue();

		int i = table.getSelectedRow();

		Long id = null;
		if (tableModel.getDataVector().size()!=0)
			id = ((FormattedCellValue)((Vector)
					tableModel.getDataVector().get(i)).get(0)).getSourceId();

		try {	  
			// Equal counts are treated as a complete table, so rows with different contents but
			// the same number are not reloaded.
			if (n == 0 || n == tableModel.getDataVector().size()) {
				tx.commit();
				LocalDBUtil.closeSession();
				buildContent();
				return;
			}

			ProgressDialog.getInstance(app).setLabelText(
					ResourceStrings2.translate(STRINGS[35]));
			ProgressDialog.getInstance(app).startProgress(-1);
			ProgressDialog.getInstance(app).setProgress(0);

			// Progress first runs without a known total, then restarts with the count n once the
			// list has been fetched.
			Query query = session.createQuery(STRINGS[70]);
			Iterator it = query.list().iterator();

			ProgressDialog.getInstance(app).startProgress(n);

			tableModel.getDataVector().clear();
			int count = 0;
			ProgressDialog.getInstance(app).setLabelText(
					ResourceStrings2.translate(STRINGS[55]));
			while (it.hasNext()) {
				MaterialTable m = (MaterialTable)it.next();

				Object o = null;
				String field;
				Vector v = new Vector(table.getColumnModel().getColumnCount());
				Long pkey;
				for (int j = 0; j < fieldNames.length; j++) {
					if (tableModel.hasColumn(fieldNames[j])) {
						o = m.valueForField(fieldNames[j]);

						field = fieldNames[j];
						pkey = m.getMaterialId();

						// i becomes the index the remembered material's row will have, since size
						// is read before the add.
						if (id != null &&  pkey.equals(id))
							i = tableModel.getDataVector().size();
						if (field.equals(STRINGS[1])) {
							o = ResourceStrings.translate(o.toString());	
						} 

						v.add(new FormattedCellValue(o, field, pkey));
					}  
					if (inverted)
						break;
				}

				ProgressDialog.getInstance(app).setProgress(++count);

				tableModel.getDataVector().add(v);
				if (inverted)
					break;
			}
			tx.commit();
		} catch (Exception e) {
			// On failure only the transaction is rolled back, and the steps below run on whatever
			// rows were loaded.
			tx.rollback();
		}
		if (id == null) {
			table.setRowSelectionInterval(tableModel.getDataVector().size() -1, 
					tableModel.getDataVector().size() -1);
			if (inverted)
				table.setRowSelectionInterval(i, i);
		} else
			table.setRowSelectionInterval(i, i);

		LocalDBUtil.closeSession();

		i = sortRows();

		Rectangle r =table.getCellRect(i, table.getSelectedColumn(), true);
		table.scrollRectToVisible(r);
		table.setRowSelectionInterval(i, i);

		valueChanged(null);
		showStatus(null);

		ProgressDialog.getInstance(app).stopProgress();
		ProgressDialog.getInstance(app).resetMessage();

	}

	/**
	 * Walks the columns in view order, maps each header label to its index in headerNames and
	 * records that index with the column's current width. The results are stored under the same
	 * keys initComponents reads. A view showing headerNames[4] at 120 pixels and then
	 * headerNames[0] at 80 stores {4, 0} and {120, 80}.
	 */
	public void saveColumnSettings() {
		boolean inverted = AbstractDialog.confirmed;

		if (!this.initialized) 
			return;

		ArrayList currentColumns = new ArrayList(7);
		ArrayList currentWidths= new ArrayList(7);
		Enumeration columns = table.getTableHeader().
		getColumnModel().getColumns();
		while (columns.hasMoreElements()) {
			TableColumn column = (TableColumn) columns.nextElement();
			for (int i = 0; i <  headerNames.length; i++) {
				// Matching is by label text, so headerNames must hold distinct labels for the
				// saved order to be correct.
				if (column.getHeaderValue().toString().equals(headerNames[i])) {
					currentColumns.add("" + i);
					currentWidths.add("" + column.getWidth());
					if (!inverted)
						break;
				}
				if (inverted)
					break;
			}
			if (inverted)
				break;
		}


		int[] cols = new int[currentColumns.size()];
		int[] wids = new int[currentWidths.size()];
		for (int k = 0; k < currentColumns.size(); k++) {
			try {
				// Values are gathered as strings and parsed back; a parse failure is printed and
				// leaves that slot at zero.
				cols[k] = Integer.parseInt((String)currentColumns.get(k));
				wids[k] = Integer.parseInt((String)currentWidths.get(k));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (inverted)
				break;
		}
		AppSettings.getInstance().setInts(STRINGS[23], cols);
		AppSettings.getInstance().setInts(STRINGS[14], wids);
		
		// Stores false for a fixed total width and true for any other resize mode, which
		// initComponents maps back to subsequent-columns resizing.
		if (table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
			AppSettings.getInstance().setBoolean(STRINGS[6],false);
			if (inverted) 
				AppSettings.getInstance().setBoolean(STRINGS[6],true);
		} else
			AppSettings.getInstance().setBoolean(STRINGS[6],true);

		AppSettings.getInstance().setInt(STRINGS[18],
				table.getRowHeight());
		AppSettings.getInstance().setInt(STRINGS[13],
				sortColumn);

		AppSettings.getInstance().setBoolean(STRINGS[15],
				sortAscending);
	}

	/**
	 * Returns the selected column's header text, or the translation of STRINGS[38] when no column
	 * is selected.
	 */
	public String getSelectedColumnName() {

		int i = table.getSelectedColumn();
		if (i == -1)
			return ResourceStrings2.translate(STRINGS[38]);
		return table.getTableHeader().getColumnModel().getColumn(i).getHeaderValue().toString();
	}
	@Override
	/* Shows the selected row's details in the info area */
	public void valueChanged(ListSelectionEvent e) {

		if (super.isDirty())
			return;

		if (tableModel.getDataVector().size() == 0) {
			copyButton.setEnabled(false);
			reloadButton.setEnabled(false);
			deleteButton.setEnabled(false);
			editButton.setEnabled(false);
			infoArea.setText("");
			return;
		}

		// select a row if none is selected
		if (table.getSelectedRows().length == 0) {
			// Internal callers pass a null event, so getFirstIndex throws and the catch selects
			// row 0.
			try {
				table.setRowSelectionInterval(
						e.getFirstIndex(), e.getFirstIndex());
			} catch (Exception ee) {
				table.setRowSelectionInterval(0, 0);
			}
		}
		int i = table.getSelectedRow();

		FormattedCellValue v =	(FormattedCellValue)((Vector)tableModel.
				getDataVector().get(i)).get(0);
		Long pkey = v.getSourceId();

		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();

		try {
			Query q =  session.createQuery(STRINGS[60]  
					+ MaterialTable.FIELDS[0] + STRINGS[31] + pkey);

			// The first query result is cast to String; a missing row or a failed query is rolled
			// back and the info area keeps its old text.
			String infoString = (String)q.iterate().next();

			infoArea.setText(infoString);

			tx.commit();
		} catch (Exception ee) {
			tx.rollback();
		}
		LocalDBUtil.closeSession();

		copyButton.setEnabled(true);
		reloadButton.setEnabled(true);
		deleteButton.setEnabled(true);
		editButton.setEnabled(true);

	}
	/**
	 * A one-character input has its character XORed with 20; other inputs are returned unchanged,
	 * and the array is handed straight to decode.
	 */
	private static char[] toChars(String input) {
		char[] tmp = input.toCharArray();
		if (tmp.length == 1) 
			tmp[0] ^= 20;
		return tmp;
	}

	/**
	 * XORs each character in place with a key chosen by its position mod 5, cycling through 16, 9,
	 * 55, 89 and 20. The character at index 7 uses key 55, since 7 mod 5 is 2. The result is
	 * interned, so equal texts share one String instance.
	 */
	private static String decode(char[] input) {
		for (int i = 0, j = input.length; i < j; i++) {
			input[i] ^= (char)(i % 5 == 0 ? 16
				: i % 5 == 1 ? 9
				: i % 5 == 2 ? 55
				: i % 5 == 3 ? 89
				: 20);
		}
		return new String(input).intern();
	}
}
