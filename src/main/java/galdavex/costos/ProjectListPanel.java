package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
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
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.db.local.LaborTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.ProjectInfoTable;
import galdavex.common.db.local.ProjectInfoTableList;
import galdavex.common.db.local.SubcontractorTable;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.jfree.report.JFreeReport;

/**
 *  Panel listing the projects of the local database
 */
public class ProjectListPanel extends ReportBase implements ListSelectionListener {

	/**  The divider location  */
	private final static int dividerLocation;
	/**  The field names  */
	final static String fieldNames[];
	/**  The column headers  */
	public final static String columnHeaders[];

	// main panel components
	/**  The main window  */
	protected MainFrame owner = null;
	/**  The table  */
	protected ReorderLockTable table = null;
	/**  The edit button  */
	protected JButton editButton = null;
	/**  The add button  */
	protected JButton addButton = null;
	/**  The revise button  */
	protected JButton reviseButton = null;
	/**  The find button  */
	protected JButton findButton = null;
	/**  The view button  */
	protected JButton viewButton = null;
	/**  The cancel button  */
	protected JButton cancelButton = null;
	/**  The list button  */
	protected JButton listButton = null;
	/**  The report button  */
	protected JButton reportButton = null;
	/**  The description area  */
	protected WrappedTextArea descriptionArea = null;
	/**  The tool bar  */
	protected JToolBar toolBar = null;
	/**  The model  */
	protected ColumnAwareTableModel tableModel = null;
	/**  The header renderer  */
	protected HeaderHighlightRenderer3 headerRenderer = null;
	/**  The cell renderer  */
	protected FontCellRenderer cellRenderer = null;
	/**  The table mouse listener  */
	protected CellPopupListener tableMouseListener = null;
	/**  The header mouse listener  */
	protected ColumnHeaderPopupMenu headerMouseListener = null;
	/**  The navigation listener  */
	protected RowHeightMenu2 navigationListener = null;
	/**  The auto load  */
	protected boolean autoLoad = false;
	/**  The default column  */
	protected TableColumn defaultColumn = null;
	/**  The table scroll  */
	protected JScrollPane tableScroll = null;
	/**  The split pane  */
	protected JSplitPane splitPane = null;
	/**  The sort column  */
	protected int sortColumn = 0;
	/**  The sort descending  */
	protected boolean sortDescending;
	/**  The tool bar panel  */
	protected JPanel toolBarPanel = null;
	/**  The controller  */
	protected ProjectFrame controller;
	/**  The current project  */
	protected ProjectInfoTable currentProject = null;
	/**  The current field  */
	protected String currentField = null;
	/**  The pending rows  */
	protected int[] pendingRows = null;
	/**  The pending mode  */
	boolean pendingMode = false;
	/**  The last selected row  */
	int lastSelectedRow = 0;

	boolean readOnly = false;

	/**
	 * saveColumnLayout writes nothing while this is false; it starts out true and nothing in this
	 * class changes it.
	 */
	boolean initialized = true;

	/**
	 * Lookup table of strings used for settings keys, translation keys, query prefixes and
	 * separators, filled once at class load; static initialisers run in source order, so this
	 * array is complete before the static block below reads messages[76].
	 */
	private static final String[] messages = {
		decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
		, decode(toChars(""))
	};

	static {
		// The divider offset is the stored setting minus 45 pixels, computed once per class load;
		// a stored 300 places the divider at 255 for every panel created afterwards.
		dividerLocation =
				AppSettings.getInstance().getInt(decode(toChars(""))) - 45;
		// fieldNames shares the field order of ProjectInfoTable, and every row builder walks it in
		// this order, so the cells of a row follow the same order restricted to the shown columns.
		fieldNames = ProjectInfoTable.FIELDS;
		// Position i of this array must describe field i of fieldNames, because initComponents
		// pairs columnHeaders[indexes[i]] with fieldNames[indexes[i]] and saveColumnLayout turns a
		// header back into that shared index.
		columnHeaders = new String[]{
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(messages[76]),
			ResourceStrings2.translate(decode(toChars(""))),
		};
	}


	/**
	 *  Maps the visible columns to the positions of the field names
	 *
	 *@return    The column indexes
	 */
	public int[] getDefaultColumnIndexes() {
		// Returns, for each column in view order, the position of its identifier among the field
		// names; with fields [code, title, date] and view columns date, code the result is {2, 0}.
		// The slot counter only advances on a match, so unmatched columns leave trailing zeros,
		// and any exception is printed and the partly filled array returned.
		final boolean uB = AbstractCostDialog.modified;
		// Sized by the view's column count, so the result has one slot per shown column even
		// though only matched columns fill one.
		int[] indexes = new int[table.getColumnModel().getColumnCount()];
		try {
			Vector header = new Vector(7);
			for (int i = 0; i < fieldNames.length; i++) {
				header.add(fieldNames[i]);
				if(uB) break;
			}

			int i = 0;
			for (Enumeration e = table.getTableHeader().getColumnModel().getColumns(); e.hasMoreElements(); ) {
				TableColumn column = (TableColumn) e.nextElement();
				for (int j = 0; j < header.size(); j++) {
					if (header.get(j).equals(column.getIdentifier().toString())) {
						indexes[i++] = j;
						if(!uB) break;
					}
					if(uB) break;
				}
				if(uB) return indexes;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return indexes;
	}
	/**
	 * Initialises ProjectListPanel object
	 *
	 *@param  frame       Value of Param
	 *@param  controller  Value of Param
	 */
	public ProjectListPanel(MainFrame frame, ProjectFrame controller) {
		// With a controller and no tree node, buildContent leaves the main menus alone and row
		// changes are not forwarded to the ProjectFrame panel.
		super(null, AppUtil.loadIcon(messages[43]), ResourceStrings2.translate(messages[64]));
		this.owner = frame;
		this.controller = controller;
		initComponents();
	}


	/**
	 * Initialises ProjectListPanel object
	 *
	 *@param  frame  Value of Param
	 *@param  node   Value of Param
	 */
	public ProjectListPanel(MainFrame frame, UserTreeNode node) {
		// With a tree node and no controller, buildContent and markDirty drive the shared menus
		// and tool bars, and add, save, refresh and remove calls also update the ProjectFrame
		// panel.
		super(node, AppUtil.loadIcon(messages[43]), ResourceStrings2.translate(messages[64]));
		this.owner = frame;
		initComponents();
	}


	/**
	 *  Maps the visible columns to the positions of the cells in the first row
	 *
	 *@return    The column indexes
	 */
	@Override
	public int[] getColumnWidths() {
		// Despite the name, the result holds positions rather than pixel widths: for each view
		// column, the index of the first-row cell whose label equals the column identifier; with
		// first-row labels [code, date] and view order date, code it is {1, 0}. On an empty model
		// next() throws, the exception is swallowed and all entries stay 0.
		final boolean uB = AbstractCostDialog.modified;
		// get the field names to columns mapping
		int[] widths = new int[table.getColumnModel().getColumnCount()];
		try {
			Vector header = new Vector(7);
			Vector row = (Vector) tableModel.getDataVector().iterator().next();
			for (int i = 0; i < row.size(); i++) {
				header.add(((FormattedCellValue) row.get(i)).getLabel());
				if(uB) break;
			}

			int i = 0;
			for (Enumeration e = table.getTableHeader().getColumnModel().getColumns(); e.hasMoreElements(); ) {
				TableColumn column = (TableColumn) e.nextElement();
				for (int j = 0; j < header.size(); j++) {
					if (header.get(j).equals(column.getIdentifier().toString())) {
						widths[i++] = j;
						if(!uB) break;
					}
					if(uB) break;
				}
				if(uB) return widths;
			}
		}catch(Exception e){
			// ignored
		}
		return widths;
	}


	/**
	 *  Creates the table model
	 *
	 *@return    Returns the table model used by this panel
	 */
	@Override
	public DefaultTableModel createTableModel() {
		// Hands back the model already built in initComponents instead of creating one, so the
		// base class and this panel share one model instance.
		return this.tableModel;
	}


	/**
	 *  Creates the table showing the data
	 *
	 *@return    Returns the table showing the data
	 */
	@Override
	public ReorderLockTable createEditor() {
		// Returns the table built in initComponents; both constructors run initComponents first,
		// so callers after construction never see null.
		return this.table;
	}


	/**
	 *  Builds the components of the panel
	 */
	protected void initComponents() {
		// Builds every component once, in an order that matters: buttons and description first,
		// then the hand-built column model, then setModel, then the split pane and toolbar, and
		// finally the key and focus listeners.
		final boolean uB = AbstractCostDialog.modified;
		JPanel tableParent = new JPanel(new BorderLayout());
		toolBarPanel = new JPanel(new BorderLayout());

		// initialise the buttons
		addButton = new JButton(AppUtil.loadIcon(messages[30]));
		// Each button takes its icon and translated tooltip from the message table and is
		// registered with ButtonActionBinder3 in its own slot, from primary through septenary, so
		// the binder decides what a click runs.
		addButton.setToolTipText(ResourceStrings2.translate(messages[31]));
		addButton.setMnemonic('A');
		ButtonActionBinder3.getInstance(owner).bindPrimary(addButton);

		editButton = new JButton(AppUtil.loadIcon(messages[23]));
		editButton.setToolTipText(ResourceStrings2.translate(messages[20]));
		editButton.setMnemonic('E');
		ButtonActionBinder3.getInstance(owner).bindSecondary(editButton);

		reviseButton = new JButton(AppUtil.loadIcon(messages[33]));
		reviseButton.setToolTipText(ResourceStrings2.translate(messages[34]));
		reviseButton.setMnemonic('R');
		ButtonActionBinder3.getInstance(owner).bindTertiary(reviseButton);

		viewButton = new JButton(AppUtil.loadIcon(messages[28]));
		viewButton.setToolTipText(ResourceStrings2.translate(messages[35]));
		viewButton.setMnemonic('V');
		ButtonActionBinder3.getInstance(owner).bindQuaternary(viewButton);

		findButton = new JButton(AppUtil.loadIcon(messages[21]));
		findButton.setToolTipText(ResourceStrings2.translate(messages[36]));
		findButton.setMnemonic('F');
		ButtonActionBinder3.getInstance(owner).bindQuinary(findButton);

		cancelButton = new JButton(AppUtil.loadIcon(messages[40]));
		cancelButton.setToolTipText(ResourceStrings2.translate(messages[42]));
		cancelButton.setMnemonic('C');
		ButtonActionBinder3.getInstance(owner).bindSenary(cancelButton);

		listButton = new JButton(AppUtil.loadIcon(messages[26]));
		listButton.setToolTipText(ResourceStrings2.translate(messages[19]));
		listButton.setMnemonic('l');
		ButtonActionBinder3.getInstance(owner).bindSeptenary(listButton);

		// initialise the description area
		descriptionArea = new WrappedTextArea();
		// Users never type here; valueChanged fills the text from the database each time the
		// selection changes.
		descriptionArea.setEditable(false);
		LabeledPanel descriptionPanel = new LabeledPanel(ResourceStrings2.translate(messages[39]));
		descriptionPanel.setContent(new JScrollPane(descriptionArea));
		descriptionPanel.setIcon(AppUtil.loadIcon(messages[43]));
		descriptionPanel.setBorder(Borders.EMPTY_BORDER);

		// initialise the table model
		tableModel = new ColumnAwareTableModel(this);
		// Column creation from the model is switched off so the hand-built columns below survive
		// setModel; with it on, JTable would replace them with default columns.
		table = new ReorderLockTable();
		table.setAutoCreateColumnsFromModel(false);
		table.setDragEnabled(false);
		table.setAutoscrolls(true);
		// This panel is the table's selection listener, so every selection change ends in
		// valueChanged.
		table.setSelectionListener(this);
		table.setRowHeight(
				AppSettings.getInstance().getInt(messages[38]));
		// Single selection is the normal state; copy, deleteSelected and removeSelectedRows switch
		// back to it after working on several rows.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// A false auto-resize setting turns resizing off so saved widths are kept; a true setting
		// lets later columns absorb width changes.
		if (!AppSettings.getInstance().getBoolean(messages[27])){
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			if(uB){
				LabeledPanel.inverted = !LabeledPanel.inverted;
				table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			}
		}else table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

		// Sort column, direction, column order and widths are restored from the settings
		// saveColumnLayout writes, and widths[i] is read for each saved index, so both stored
		// arrays must have the same length.
		sortColumn = AppSettings.getInstance().getInt(messages[22]);
		sortDescending = AppSettings.getInstance().getBoolean(messages[41]);
		int[] indexes = AppSettings.getInstance().getInts(messages[32]);
		int widths[] = AppSettings.getInstance().getInts(messages[37]);

		TableColumn[] columns = new TableColumn[indexes.length];
		headerRenderer = new HeaderHighlightRenderer3(this);
		cellRenderer = new FontCellRenderer(this);
		// Column i gets model index i and shows field indexes[i]; saved indexes {3, 0} give column
		// 0 for field 3 and column 1 for field 0. The field name becomes the identifier, which
		// getDefaultColumnIndexes and toggleColumn match against.
		for (int i = 0; i < indexes.length; i++) {
			columns[i] = new TableColumn(i);
			columns[i].setHeaderValue(columnHeaders[indexes[i]]);
			columns[i].setHeaderRenderer(headerRenderer);
			columns[i].setCellRenderer(cellRenderer);
			columns[i].setPreferredWidth(widths[i]);
			columns[i].setIdentifier(fieldNames[indexes[i]]);
			table.getColumnModel().addColumn(columns[i]);
			if(uB) break;
		}
		// add the table listeners
		tableMouseListener = new CellPopupListener(this);
		headerMouseListener = new ColumnHeaderPopupMenu(this);
		table.addMouseListener(tableMouseListener);
		table.getTableHeader().addMouseListener(headerMouseListener);
		table.getTableHeader().addMouseMotionListener(new ColumnDragListener14(this));
		// The model is attached only after the columns exist, then reindexColumns lets the model
		// line its columns up with the column model.
		table.setModel(tableModel);
		tableModel.reindexColumns();
		tableScroll = new JScrollPane(table);

		// create the split pane
		splitPane = SplitPaneFactory.createSplitPane(JSplitPane.VERTICAL_SPLIT, tableScroll, descriptionPanel, 0.2f);
		splitPane.setDividerLocation(dividerLocation);
		tableParent.add(splitPane, messages[25]);

		// build the toolBar
		toolBar = new JToolBar();
		toolBar.setBorderPainted(true);
		toolBar.setRollover(true);
		toolBar.setFloatable(false);
		// Clicks on the report button go to RowHeightMenu2, which shares the header popup menu;
		// buildContent later enables its height items through setHeightItemsEnabled.
		reportButton = new JButton(AppUtil.loadIcon(messages[24]));
		navigationListener = new RowHeightMenu2(this, headerMouseListener.getMenu());
		reportButton.addActionListener(navigationListener);
		toolBar.add(reportButton);
		// An empty flow panel sits between the report button and the separator, making seven
		// components before the editing buttons: report button, spacer, separator, view, find,
		// list and cancel.
		toolBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
		toolBar.addSeparator();

		toolBar.add(viewButton);
		toolBar.add(findButton);
		toolBar.add(listButton);
		toolBar.add(cancelButton);
		// Revise, edit and add are only placed when there is no tree node or the node is selected;
		// onHide removes or re-adds them later.
		if(super.getNode() == null || super.getNode().isSelected()){
			toolBar.add(reviseButton);
			toolBar.add(editButton);
			toolBar.add(addButton);
		}
		toolBarPanel.add(toolBar);
		this.add(tableParent, messages[25]);
		this.add(toolBarPanel,messages[29]);

		// add listeners to the table
		this.addTableListeners();
	}


	/**  Shows or hides the editing buttons depending on the access rights  */
	@Override
	public void onHide() {
		// Java's && binds before ||, so a null node always enters the first branch, while a node
		// that is not selected enters it only when the toolbar does not already hold exactly the
		// seven non-editing components.
		final boolean uB = AbstractCostDialog.modified;
		if(super.getNode() == null || !super.getNode().isSelected() && toolBar.getComponents().length != 7){
			// these actions are special
			// they hide instead of disable
			toolBar.remove(reviseButton);
			toolBar.remove(editButton);
			toolBar.remove(addButton);
			if(!uB) return;
		}
		// Container.add first detaches a component from its current parent, so re-adding buttons
		// that are already on the toolbar moves them to the end instead of duplicating them.
		if(super.getNode() == null || super.getNode().isSelected() && toolBar.getComponents().length != 11){
			toolBar.add(reviseButton);
			toolBar.add(editButton);
			toolBar.add(addButton);
		}
	}


	/**  Adds the key and focus listeners to the table  */
	private void addTableListeners() {
		// add a key listener to the table
		this.table.addKeyListener(new CtrlSelectKeyListener(this));
		// add a focus listener to the table
		this.table.addFocusListener(new TableFocusListener3(this));
	}


	/**  Clears the dirty state and leaves the pending mode  */
	@Override
	public void onFocus() {
		// clearDirty re-enables controls and rebuilds content; leaving pending mode makes copy,
		// deleteCurrent and removeCurrentRow act on the single lead row again.
		this.clearDirty();
		this.pendingMode = false;
	}


	/**
	 *  Shows the panel caption with an optional message
	 *
	 *@param  msg  Value of Param
	 */
	private void showStatus(String msg) {
		final boolean uB = AbstractCostDialog.modified;
		// With no message the title is the translated caption alone; otherwise the caption, a
		// separator from the message table and the message are joined.
		if (msg == null || msg.equals("")){
			this.setTitle(ResourceStrings2.translate(messages[64]));
			if(!uB) return;
		}
		this.setTitle(ResourceStrings2.translate(messages[64]) + messages[77] + msg + "");
	}


	/**  Updates the menus, tool bars and buttons for the current content */
	@Override
	public void buildContent() {
		final boolean uB = AbstractCostDialog.modified;
		// Only a panel without a controller owns the shared menus and tool bars: it first disables
		// everything, then re-enables items from the local flags below.
		if (this.controller == null) {
			// switch off all document dependent components
			NavigationToolBar.getInstance(owner).disableAll();
			MainMenuBar.getInstance(owner).disableAllItems();
			boolean nav = false;
			boolean edit = false;
			boolean paste = false;
			boolean find = false;
			boolean undo = false;
			boolean redo = false;
			boolean print = false;
			boolean filter = false;
			// Navigation, printing and filtering need at least one row; undo, redo, edit and find
			// stay off in this panel.
			if (this.tableModel.getDataVector().size() != 0) {
				nav = true;
				print = true;
				filter = true;
			}
			// Paste is offered when the clipboard holds either a single project or a project list,
			// the two shapes paste() accepts.
			if (ClipboardHelper.getInstance(owner).isFlavorAvailable(
					DataFlavors.projectInfoDataFlavor) ||
					ClipboardHelper.getInstance(owner).isFlavorAvailable(
					DataFlavors.projectInfoListDataFlavor)
					){
				paste = true;
			}
			MainMenuBar.getInstance(owner).setEditItemsEnabled(
					undo, redo, edit, nav, paste, find);
			NavigationToolBar.getInstance(owner).setNavigationEnabled(
					undo, redo, edit, nav, paste, find);
			MainMenuBar.getInstance(owner).setPrintItemsEnabled(
					print, filter);
			MainMenuBar.getInstance(owner).setToolsItemsEnabled(
					true, true, true);
			NavigationToolBar.getInstance(owner).setFilterEnabled(print, filter);
			MainToolBar.getInstance(owner).setButtonsEnabled(
					true, true, true);

			// set the status bar
			Session dbSession = LocalDBUtil.currentSession();
			// The status row shows how many projects are listed against how many exist, for
			// example 12 shown of 40 stored; a failing count query shows a fixed message instead
			// and rolls back.
			Transaction tx = dbSession.beginTransaction();
			try {
				int count = (Integer) dbSession.createQuery(
						messages[68]).iterate().next();
				int current = tableModel.rawData().size();
				ProgressDialog.getInstance(owner).setRow1Plain(
						ResourceStrings2.translate(messages[67])
						+ " " + current
						+ messages[69] + count);
				tx.commit();
			} catch (Exception e) {
				ProgressDialog.getInstance(owner).setRow1Plain(
						messages[66]);
				tx.rollback();
				e.printStackTrace();
			}
			// The session is closed on both paths, success and failure, before the popup menu
			// items are set.
			LocalDBUtil.closeSession();
			this.tableMouseListener.setItemsEnabled(nav, paste);
		}

// Row-dependent buttons follow the row count: with no rows they and the height items are disabled
// and the block ends early.
enableState : {

			if (this.tableModel.rawData().size() == 0) {
				this.editButton.setEnabled(false);
				this.cancelButton.setEnabled(false);
				this.listButton.setEnabled(false);
				this.reviseButton.setEnabled(false);
				this.navigationListener.setHeightItemsEnabled(false, false);
				if(!uB) break enableState;
			}
			this.editButton.setEnabled(true);
			this.cancelButton.setEnabled(true);
			this.listButton.setEnabled(true);
			this.reviseButton.setEnabled(true);
			// Height items are enabled only as far as RowHeightMenu2 reports the row height can
			// still grow or shrink.
			this.navigationListener.setHeightItemsEnabled(
					this.navigationListener.canIncreaseHeight(),
					this.navigationListener.canDecreaseHeight()
					);

		}
		// Add, find and view work without a selection and so are always enabled here.
		this.addButton.setEnabled(true);
		this.findButton.setEnabled(true);
		this.viewButton.setEnabled(true);
		// With no rows there is nothing to select or scroll to, and setRowSelectionInterval would
		// reject index -1, so the method ends after repainting.
		if (this.tableModel.getDataVector().size() == 0) {
			this.table.invalidate();
			this.table.repaint();
			return;
		}
		// Focus returns to the table and the selected cell is scrolled into view and selected
		// again so keyboard use continues on the same row.
		this.table.requestFocus();
		this.table.invalidate();
		this.table.repaint();
		int index = this.table.getSelectedRow();
		Rectangle rect = this.table.getCellRect(index,
				this.table.getSelectedColumn(), true);
		this.table.scrollRectToVisible(rect);
		this.table.setRowSelectionInterval(index, index);
	}


	/**
	 *  Disables the panel and its actions while it is dirty
	 */
	@Override
	public void markDirty() {
		// While dirty, a panel without a controller suspends the desktop and disables every shared
		// menu, tool bar and popup item, the reverse of what buildContent enables.
		if (this.controller == null) {
			this.owner.getDesktop().suspend();
			MainMenuBar.getInstance(owner).disableAllItems();
			NavigationToolBar.getInstance(owner).disableAll();
			MainToolBar.getInstance(owner).setButtonsEnabled(
					false, false, false);
			MainMenuBar.getInstance(owner).setEditItemsEnabled(
					false, false, false, false, false, false);
			NavigationToolBar.getInstance(owner).setNavigationEnabled(
					false, false, false, false, false, false);
			MainMenuBar.getInstance(owner).setPrintItemsEnabled(
					false, false);
			NavigationToolBar.getInstance(owner).setFilterEnabled(
					false, false);
			this.tableMouseListener.setItemsEnabled(false, false);
		}
		// Wait cursors mark the busy state, and all seven action buttons are disabled so no second
		// action starts during the first.
		AppUtil.setWaitCursor(owner);
		this.descriptionArea.setCursor(AppUtil.waitCursor);
		this.editButton.setEnabled(false);
		this.addButton.setEnabled(false);
		this.reviseButton.setEnabled(false);
		this.findButton.setEnabled(false);
		this.cancelButton.setEnabled(false);
		this.listButton.setEnabled(false);
		this.viewButton.setEnabled(false);
		// Reordering is unlocked while dirty and locked again by clearDirty; the repaint after
		// super.markDirty shows the dirty state at once.
		this.table.unlockReordering();
		super.markDirty();
		this.table.repaint();
	}


	/**  Clears the dirty state and enables the panel again  */
	@Override
	public void clearDirty() {
		// The base dirty flag is cleared first so that buildContent, and valueChanged, which
		// returns early while dirty, see a clean panel; the remaining steps undo markDirty in
		// reverse.
		super.clearDirty();
		this.table.lockReordering();
		this.buildContent();
		AppUtil.setDefaultCursor(owner);
		this.descriptionArea.setCursor(AppUtil.defaultCursor);
		this.owner.getDesktop().resume();
	}


	/**  Releases the panel  */
	@Override
	public void release() {
		super.release();
		// Clears the status texts this panel wrote into the shared progress dialog through
		// buildContent.
		ProgressDialog.getInstance(owner).resetRowTexts();
	};


	/**
	 *  Copies the selected projects to the clipboard
	 */
	@Override
	public void copy() {
		final boolean uB = AbstractCostDialog.modified;
		// Copying needs the tree node to be selected; otherwise an information dialog is shown and
		// the clipboard is left unchanged.
		if (!super.getNode().isSelected()){
			JOptionPane.showMessageDialog(
					this.owner,
					ResourceStrings2.translate(messages[1]),
					ResourceStrings2.translate(messages[4]),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Outside pending mode the lead row's project is cloned, stamped with the local user as
		// editor and put on the clipboard as a single project.
		if (!this.pendingMode) {
			ProjectInfoTable project = this.getSelectedTable();
			project.setEditorId(LocalDBProperties.getInstance(false).getUserId());
			ClipboardHelper.getInstance(owner).setContents(project);
			buildContent();
			if(!uB) return;
		}

		// if we are here we are in pending state
		ProjectInfoTable[] projects = this.getSelectedTables();
		Session dbSession = LocalDBUtil.currentSession();
		Transaction tx = dbSession.beginTransaction();
		try {
			for (int i = 0; i < projects.length; i++) {
				projects[i] = (ProjectInfoTable) dbSession.load(
						ProjectInfoTable.class, projects[i].getProjectInfoId());
				// clone and reset the project
				projects[i] = (ProjectInfoTable) projects[i].clone();
				projects[i].setEditorId(LocalDBProperties.getInstance(false).getUserId());
				if(uB) break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			tx.rollback();
			LocalDBUtil.closeSession();
			return;
		}
		// Rollback rather than commit: the transaction only served the loads and nothing is
		// written.
		tx.rollback();
		LocalDBUtil.closeSession();
		ProjectInfoTableList list = new ProjectInfoTableList(projects);
		ClipboardHelper.getInstance(owner).setContents(list);

		int lastIndex = this.table.getSelectedRow();
		// Multi-row selection ends here: the table returns to single selection on the lead row, or
		// on lastSelectedRow when there is no lead row.
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if(lastIndex != -1) {
			this.table.setRowSelectionInterval(lastIndex, lastIndex);
			if(uB) this.table.setRowSelectionInterval(lastSelectedRow, lastSelectedRow);
		}else this.table.setRowSelectionInterval(lastSelectedRow, lastSelectedRow);
		// onFocus clears the dirty state and leaves pending mode before the count of copied
		// projects is reported.
		this.onFocus();
		JOptionPane.showMessageDialog(
				this.owner, projects.length + " " +
				ResourceStrings2.translate(messages[51]),
				ResourceStrings2.translate(messages[52]),
				JOptionPane.INFORMATION_MESSAGE
				);
	}


	/**  Adds the projects held by the clipboard  */
	@Override
	public void paste() {
		final boolean uB = AbstractCostDialog.modified;
		try {
			Object clip = ClipboardHelper.getInstance(this.owner).getContents();
			// A transaction is started on the current session before the clipboard contents are
			// handled; addProject and addProjects then take the current session themselves.
			LocalDBUtil.currentSession().beginTransaction();
			if (clip instanceof ProjectInfoTable) {
				// reset the project code so that it's new
				ProjectInfoTable project = (ProjectInfoTable) clip;
				// Blanking the code makes addProject skip its duplicate-code query, since that
				// check runs only for a non-empty code, so a pasted copy never collides with the
				// original.
				project.setCode("");
				ProjectInfoTable newProject = (ProjectInfoTable) project.clone();
				this.addProject(newProject);
				if(!uB) return;
			}
			if (clip instanceof ProjectInfoTableList) {
				// The list hands out copies, so blanking their codes leaves the clipboard's stored
				// projects unchanged.
				ProjectInfoTable[] projects = ((ProjectInfoTableList) clip).getProjectInfosCopy();
				for (int i = 0; i < projects.length; i++) {
					projects[i].setCode("");
					if(uB) break;
				}
				this.addProjects(projects);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is printed and the buttons and menus are rebuilt so the panel stays
			// usable.
			this.buildContent();
		}
	}


	/**
	 *  Prints the project report
	 */
	@Override
	public void printReport() {
		try {
			// Report type 9 is built from this panel's contents; build and print errors are only
			// printed to the error stream.
			JFreeReport report = ReportBuilder6.getInstance().buildReport(
					this,
					ReportBuilder6.REPORT_TYPE_9
					);
			ReportSetup.printReport(this.owner, report);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**  Reloads the values of all rows from the database  */
	@Override
	public void onClear() {
		final boolean uB = AbstractCostDialog.modified;
		// Refreshes every shown cell from the database without reloading the row set: each row's
		// project is fetched by the source id in its first cell.
		Session dbSession = LocalDBUtil.currentSession();
		Transaction tx = dbSession.beginTransaction();

		try {
			// show the progress panel
			ProgressDialog.getInstance(owner).setLabelText(ResourceStrings2.translate(messages[14]));
			ProgressDialog.getInstance(owner).startProgress(
					this.tableModel.rawData().size()
					);

			// update the column
			int count = 0;
			// Rows whose project no longer exists, where Session.get returns null, are collected
			// here and removed after the pass, because removing them while iterating would break
			// the iterator.
			Iterator rows = this.tableModel.rawData().iterator();
			Vector projects = new Vector();
			while (rows.hasNext()) {
				Vector row = (Vector) rows.next();
				Long sourceId = ((FormattedCellValue) row.get(0)).getSourceId();
				ProjectInfoTable project = (ProjectInfoTable) dbSession.get(
						ProjectInfoTable.class, sourceId);
				if(project == null) {projects.add(row);if(!uB) continue;}
				// i walks all field names while j walks the row's cells and advances only for
				// shown fields; with fields [code, title, date] and shown columns code and date,
				// cell 0 takes code and cell 1 takes date.
				for (int i = 0, j = 0; i < fieldNames.length; i++) {
					if (this.tableModel.hasColumn(fieldNames[i])) {
						((FormattedCellValue) row.get(j++)).setValue((Comparable)
								project.valueForField(fieldNames[i]));
					}
					if(uB) break;
				}
				ProgressDialog.getInstance(owner).setProgress(count++);
				if(uB) break;
			}
			rows = projects.iterator();
			while(rows.hasNext()){
				this.tableModel.rawData().remove((Vector) rows.next());
				if(uB) break;
			}
			// Commit only after all rows were patched; on failure the error is shown with an
			// untranslated title and the method ends before any re-sorting.
			tx.commit();
		} catch (Exception e) {
			tx.rollback();
			LocalDBUtil.closeSession();
			e.printStackTrace();
			JOptionPane.showMessageDialog(this.owner,
					e.getMessage(),
					messages[18],
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		LocalDBUtil.closeSession();
		// Re-sorting can move the selected row, so sortRows reports its new index for scrolling
		// and reselection.
		int index = this.sortRows();
		Rectangle rect = this.table.getCellRect(index, 0, true);
		this.table.scrollRectToVisible(rect);
		this.table.setRowSelectionInterval(index, index);
		// A null event makes valueChanged use the current selection to refresh the description and
		// buttons.
		this.valueChanged(null);
		this.showStatus((String) null);
		this.buildContent();
	}


	/**  Shows a preview of the project report  */
	@Override
	public void previewReport() {
		try {
			// Same report as printReport, shown in a preview window instead of being printed.
			JFreeReport report = ReportBuilder6.getInstance().buildReport(
					this,
					ReportBuilder6.REPORT_TYPE_9
					);
			ReportPreviewFrame.show(this.owner,
					report);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 *  Adds or removes the values of a column in all rows
	 *
	 *@param  add     Value of Param
	 *@param  column  Value of Param
	 */
	protected void toggleColumn(boolean add, TableColumn column) {
		final boolean uB = AbstractCostDialog.modified;
		// Adding a column reads, per row, the single value of that column's field for the row's
		// project id and inserts a new cell at the column's model index, so cell positions keep
		// matching model indexes.
		if (add) {
			Session dbSession = LocalDBUtil.currentSession();
			Transaction tx = dbSession.beginTransaction();
			try {
				// show the progress panel
				ProgressDialog.getInstance(this.owner).setLabelText(
						ResourceStrings2.translate(messages[14]));
				ProgressDialog.getInstance(this.owner).startProgress(
						this.tableModel.rawData().size());
				// update the column
				Iterator iterator = this.tableModel.rawData().iterator();
				int count = 0;
				while (iterator.hasNext()) {
					Vector row = (Vector) iterator.next();
					Long sourceId = ((FormattedCellValue) row.get(0)).getSourceId();
					// The query text is assembled from message-table pieces, the column
					// identifier, the project id field name and the row's source id, and only its
					// first result is used.
					Object value = dbSession.createQuery(
							messages[16] + column.getIdentifier() + messages[15] +
							ProjectInfoTable.FIELDS[0] + messages[17] + sourceId).iterate().next();
					// add the newly read value at model index
					row.insertElementAt(new FormattedCellValue(value, column.getIdentifier().
							toString(), sourceId, false, true), column.getModelIndex());
					ProgressDialog.getInstance(this.owner).setProgress(count++);
					if(uB) break;
				}
				// Commit, then stop the progress bar; on failure the error is shown and no row is
				// changed further.
				tx.commit();
				ProgressDialog.getInstance(this.owner).stopProgress();
				ProgressDialog.getInstance(this.owner).resetMessage();
			} catch (Exception e) {
				tx.rollback();
				LocalDBUtil.closeSession();
				e.printStackTrace();
				ProgressDialog.getInstance(this.owner).stopProgress();
				JOptionPane.showMessageDialog(this.owner,
						e.getMessage(),
						messages[18],
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			LocalDBUtil.closeSession();
			if(!uB) return;
		}
		// modify the value for all rows
		int modelIndex = column.getModelIndex();
		Iterator iterator = this.tableModel.rawData().iterator();
		while (iterator.hasNext()) {
			Vector row = (Vector) iterator.next();
			row.remove(modelIndex);
			if(uB) break;
		}
	}


	/**
	 *  Sorts the rows by the sort column
	 *
	 *@return    The new index of the selected row, or -1
	 */
	protected int sortRows() {
		final boolean uB = AbstractCostDialog.modified;
		// The sort column is a view index, but the comparator works on its model index, so sorting
		// follows the cells, not the view order.
		TableColumn column = this.table.getColumnModel().getColumn(this.sortColumn);
		// RowComparator2 receives the negation of sortDescending as its flag.
		boolean ascending = this.sortDescending;
		Vector selection = null;
		// The selected row is remembered as an object before sorting; indexOf finds it again
		// afterwards, using Vector's element-wise equals.
		if (this.tableModel.rawData().size() != 0) {
			selection = (Vector) this.tableModel.rawData().get(
					this.table.getSelectedRow());
		}
		// Rows are sorted in an array copy, then the model's list is cleared and refilled in
		// sorted order.
		Object[] array = this.tableModel.rawData().toArray();
		Arrays.sort(array, new RowComparator2(this, column.getModelIndex(),
				!ascending));
		this.tableModel.rawData().clear();
		for (int i = 0; i < array.length; i++) {
			tableModel.rawData().add(array[i]);
			if(uB) break;
		}
		// An empty model returns -1, and callers check for that before selecting.
		if (selection != null) {
			return tableModel.rawData().indexOf(selection);
		} else {
			return -1;
		}
	}


	/**
	 *  Stores the projects and adds them to the table
	 *
	 *@param  projects  The projects to add
	 */
	public void addProjects(ProjectInfoTable[] projects) {
		final boolean uB = AbstractCostDialog.modified;
		// Adding requires the tree node to be selected; otherwise a dialog is shown and nothing is
		// stored.
		if (!super.getNode().isSelected()){
			JOptionPane.showMessageDialog(
					this.owner,
					ResourceStrings2.translate(messages[1]),
					ResourceStrings2.translate(messages[4]),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Session dbSession = LocalDBUtil.currentSession();
		Transaction tx = dbSession.beginTransaction();
		try {
			for (int i = 0; i < projects.length; i++) {
				// A project with a non-empty code is only saved when the code query returns no
				// rows; a code already in the database produces a warning naming it.
				if (!projects[i].getCode().equals(
						"") &&
						dbSession.createQuery(
						messages[12] +
						AppUtil.escapeSqlLiteral(projects[i].getCode()) +
						"").list().size() != 0
						) {
					String caption = ResourceStrings2.translate(messages[2]);
					String message = ResourceStrings2.translate(messages[9]) +
							projects[i].getCode() +
							ResourceStrings2.translate(messages[13]);
					JOptionPane.showMessageDialog(this.owner,
							message,
							caption,
							JOptionPane.WARNING_MESSAGE);
					if(uB) dbSession.save(projects[i]);
				} else {
					dbSession.save(projects[i]);
				}
				if(uB) break;
			}
			// All saves share one transaction, so one failure rolls back every project in the
			// batch and no rows are added.
			tx.commit();
			LocalDBUtil.closeSession();
		} catch (Exception e) {
			tx.rollback();
			LocalDBUtil.closeSession();
			JOptionPane.showMessageDialog(this.owner,
					ResourceStrings2.translate(messages[44]) + "\n" + e.getMessage(),
					ResourceStrings2.translate(messages[45]),
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			return;
		}
		// After the commit each project first refreshes its row in the companion list panel, the
		// ProjectFrame panel when there is no controller and the desktop's project panel
		// otherwise, and then gets a new row here.
		for (int projectIndex = 0; projectIndex < projects.length; projectIndex++) {
			// update the project cost frame
			if (this.controller == null) {
				ProjectFrame.getInstance(this.owner).getPanel().refreshRow(projects[projectIndex]);
				if(uB) ((ProjectListPanel) this.owner.getDesktop().getPanel((byte) 90)).refreshRow(
								projects[projectIndex]
								);
			} else {
				((ProjectListPanel) this.owner.getDesktop().getPanel((byte) 90)).refreshRow(projects[projectIndex]);
			}

			// New rows use the same cell layout as loadProjects: one cell per shown field, in
			// field order, tagged with the project id.
			Vector row = new Vector();
			for (int i = 0; i < fieldNames.length; i++) {
				if (this.tableModel.hasColumn(fieldNames[i])) {
					Object value = projects[projectIndex].
							valueForField(fieldNames[i]);
					// create the new cell
					row.add(new FormattedCellValue(value,
							fieldNames[i],
							projects[projectIndex].getProjectInfoId(), false, true
							));
				}
				if(uB) break;
			}
			// add the row to the model
			this.tableModel.rawData().add(
					row);
			if(uB) break;
		}
		// select the last row
		this.table.setRowSelectionInterval(
				this.tableModel.rawData().size() - 1,
				this.tableModel.rawData().size() - 1);
		// resort the rows
		int index = this.sortRows();
		this.table.requestFocus();
		if(index != -1){
			Rectangle rect = this.table.getCellRect(index, 0, true);
			this.table.scrollRectToVisible(rect);
			this.table.setRowSelectionInterval(index, index);
		}
		// select the default column if applicable
		if (this.tableModel.getDataVector().size() == 1) {
			this.valueChanged(null);
		}
		this.showStatus((String) null);
		buildContent();
	}


	/**
	 *  Stores the project and adds it to the table
	 *
	 *@param  project  The project to add
	 */
	public void addProject(ProjectInfoTable project) {
		final boolean uB = AbstractCostDialog.modified;
		// Same access check as addProjects: without a selected node nothing is stored.
		if(!super.getNode().isSelected()){
			JOptionPane.showMessageDialog(
					this.owner,
					ResourceStrings2.translate(messages[1]),
					ResourceStrings2.translate(messages[4]),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Session dbSession = LocalDBUtil.currentSession();
		Transaction tx = dbSession.beginTransaction();
		try {
			// The duplicate-code check runs only for non-empty codes; with a clash the empty
			// transaction is committed, the session closed and no row added.
			if (!project.getCode().equals("") &&
					dbSession.createQuery(
					messages[12] +
					AppUtil.escapeSqlLiteral(project.getCode()) +
					"").list().size() != 0
					) {
				String caption = ResourceStrings2.translate(messages[2]);
				String message = ResourceStrings2.translate(messages[9]) +
						project.getCode() +
						ResourceStrings2.translate(messages[13]);
				JOptionPane.showMessageDialog(this.owner,
						message,
						caption,
						JOptionPane.WARNING_MESSAGE);
				tx.commit();
				LocalDBUtil.closeSession();
				return;
			}
			// Save and commit in one step; a failure rolls back, shows the error and adds no row.
			dbSession.save(project);
			tx.commit();
			LocalDBUtil.closeSession();
		} catch (Exception e) {
			tx.rollback();
			LocalDBUtil.closeSession();
			JOptionPane.showMessageDialog(this.owner,
					ResourceStrings2.translate(messages[44]) + "\n" + e.getMessage(),
					ResourceStrings2.translate(messages[45]),
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			return;
		}

		// update the project cost frame
		if (this.controller == null) {
			ProjectFrame.getInstance(this.owner).getPanel().
					refreshRow(project);
			if(uB) ((ProjectListPanel) this.owner.getDesktop().getPanel((byte) 90)).refreshRow(project);
		} else {
			((ProjectListPanel) this.owner.getDesktop().getPanel((byte) 90)).refreshRow(project);
		}

		// The new row follows the loadProjects cell layout so sortRows and refreshRow can treat it
		// like any loaded row.
		Vector row = new Vector();
		for (int i = 0; i < fieldNames.length; i++) {
			if (this.tableModel.hasColumn(fieldNames[i])) {
				Object value = project.valueForField(
						fieldNames[i]);
				// create the new cell
				row.add(new FormattedCellValue(value, fieldNames[i],
						project.getProjectInfoId(), false, true));
			}
			if(uB) break;
		}

		// add the row to the model
		this.tableModel.rawData().add(row);

		// select the last row
		this.table.setRowSelectionInterval(
				this.tableModel.rawData().size() - 1,
				this.tableModel.rawData().size() - 1);

		// resort the rows
		int index = this.sortRows();
		this.table.requestFocus();
		if(index != -1){
			Rectangle rect = this.table.getCellRect(index, 0, true);
			this.table.scrollRectToVisible(rect);
			this.table.setRowSelectionInterval(index, index);
		}

		// select the default column if applicable
		if (this.tableModel.getDataVector().size() == 1) {
			this.valueChanged(null);
		}
		this.showStatus((String) null);
		buildContent();
	}


	/**
	 *  Gets the selectedTables attribute
	 *
	 *@return    The selectedTables value
	 */
	public ProjectInfoTable[] getSelectedTables() {
		// Returns null for an empty model; otherwise one detached clone per selected row, in
		// selection order.
		final boolean uB = AbstractCostDialog.modified;
		int[] indexes = this.table.getSelectedRows();
		if (this.tableModel.getDataVector().size() == 0) {
			return null;
		}
		ProjectInfoTable[] projects = new ProjectInfoTable[indexes.length];
		Session dbSession = LocalDBUtil.currentSession();
		Transaction tx = dbSession.beginTransaction();
		try {
			for (int i = 0; i < indexes.length; i++) {
				Vector row = (Vector) this.tableModel.getDataVector().get(indexes[i]);
				Long sourceId = ((FormattedCellValue) row.get(0)).getSourceId();
				// Each project is loaded by the first cell's source id and cloned so the returned
				// objects stay usable after the session closes.
				ProjectInfoTable project = (ProjectInfoTable) dbSession.load(
						ProjectInfoTable.class, sourceId);
				projects[i] = (ProjectInfoTable) project.clone();
				if(uB) break;
			}
			tx.commit();
		} catch (Exception e) {
			// A load failure rolls back, shows an error dialog and returns null instead of a
			// partial array.
			e.printStackTrace();
			tx.rollback();
			JOptionPane.showMessageDialog(this.owner,
					ResourceStrings2.translate(messages[3]) + "\n" + e.getMessage(),
					ResourceStrings2.translate(messages[10]),
					JOptionPane.ERROR_MESSAGE);
			return null;
		}
		LocalDBUtil.closeSession();
		return projects;
	}


	/**
	 *  Gets the selectedProject attribute
	 *
	 *@return    The selectedProject value
	 */
	public ProjectInfoTable getSelectedTable() {
		// Returns a detached clone of the lead row's project, or null when the model is empty or
		// the load fails.
		int index = this.table.getSelectedRow();
		if (this.tableModel.getDataVector().size() == 0) {
			return null;
		}
		ProjectInfoTable project = null;
		Session dbSession = LocalDBUtil.currentSession();
		Transaction tx = dbSession.beginTransaction();
		try {
			Vector row = (Vector) this.tableModel.getDataVector().get(index);
			Long sourceId = ((FormattedCellValue) row.get(0)).getSourceId();
			project = (ProjectInfoTable) dbSession.load(
					ProjectInfoTable.class, sourceId);
			project = (ProjectInfoTable) project.clone();
			tx.commit();
		} catch (Exception e) {
			e.printStackTrace();
			tx.rollback();
			JOptionPane.showMessageDialog(this.owner,
					ResourceStrings2.translate(messages[3]) + "\n" + e.getMessage(),
					ResourceStrings2.translate(messages[10]),
					JOptionPane.ERROR_MESSAGE);
			return null;
		}
		LocalDBUtil.closeSession();
		return project;
	}


	/**
	 *  Updates the row showing the given project
	 *
	 *@param  item  Value of Param
	 */
	public boolean refreshRow(ProjectInfoTable item) {
		// Updates the row of a project already changed in the database; it always returns true,
		// whether or not a row was found.
		final boolean uB = AbstractCostDialog.modified;
		// A panel without a controller also forwards the change to the ProjectFrame panel.
		if (this.controller == null) {
			ProjectFrame.getInstance(this.owner).getPanel().
					refreshRow(item);
		}

		this.table.getSelectedRow();
		// An empty model has nothing to refresh.
		if (this.tableModel.getDataVector().size() == 0) {
			return true;
		}
		Vector row = null;
		// find the row
		Iterator iterator = this.tableModel.getDataVector().iterator();
		Long lookFor = item.getProjectInfoId();
		while (iterator.hasNext()) {
			Vector currentRow = (Vector) iterator.next();
			Long sourceId = ((FormattedCellValue) currentRow.get(0)).getSourceId();
			if (sourceId.equals(lookFor)) {
				row = currentRow;
				break;
			}
		}
		// A project not shown here only resets the title.
		if (row == null) {
			this.showStatus((String) null);
			return true;
		}
		// update the column
		for (int i = 0, j = 0; i < fieldNames.length; i++) {
			if (this.tableModel.hasColumn(fieldNames[i])) {
				// set the value
				((FormattedCellValue) row.get(j++)).setValue(
						(Comparable) item.valueForField(fieldNames[i]));
			}
			if(uB) break;
		}
		// Changed values can change the sort position, so the rows are re-sorted and the moved row
		// reselected and described.
		int index = this.sortRows();
		Rectangle rect = this.table.getCellRect(index, 0, true);
		this.table.scrollRectToVisible(rect);
		this.table.setRowSelectionInterval(index, index);
		this.valueChanged(null);
		this.showStatus((String) null);
		this.buildContent();
		return true;
	};


	/**
	 *  Saves an updated project in the database
	 *
	 *@param  newProject        may be a new or modified project
	 *@return                   true if the save was successful
	 */
	public boolean saveProject(ProjectInfoTable newProject) {
		final boolean uB = AbstractCostDialog.modified;
		// Saving requires the selected tree node; a false result tells the caller nothing was
		// stored.
		if(!super.getNode().isSelected()){
			JOptionPane.showMessageDialog(
					this.owner,
					ResourceStrings2.translate(messages[1]),
					ResourceStrings2.translate(messages[4]),
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		// The row updated at the end is the one selected now, so the edited project's row must be
		// selected when this is called.
		int index = this.table.getSelectedRow();
		if (this.tableModel.getDataVector().size() == 0) {
			return false;
		}

		// The related list panels are fetched from the desktop up front; the assembly,
		// subcontractor, labor, material and consumable panels receive the relinked records after
		// the commit.
		AssemblyPanel assemblyPlugin =
				(AssemblyPanel) this.owner.getDesktop().getPanel((byte) 57);
		EquipmentListPanel equipmentPlugin =
				(EquipmentListPanel) this.owner.getDesktop().getPanel((byte) 53);
		SubcontractorPanel subcontractorPlugin =
				(SubcontractorPanel) this.owner.getDesktop().getPanel((byte) 55);
		LaborTablePanel laborPlugin =
				(LaborTablePanel) this.owner.getDesktop().getPanel((byte) 52);
		MaterialListPanel materialPlugin =
				(MaterialListPanel) this.owner.getDesktop().getPanel((byte) 54);
		SupplierPanel supplierPlugin =
				(SupplierPanel) this.owner.getDesktop().getPanel((byte) 56);
		ConsumableTablePanel consumablesPlugin =
				(ConsumableTablePanel) this.owner.getDesktop().getPanel((byte) 65);

		Vector assemblies = new Vector();
		Vector subcontracts = new Vector();
		Vector labors = new Vector();
		Vector materials = new Vector();
		Vector consumables = new Vector();
		ProjectInfoTable storedProject;

		Session dbSession = LocalDBUtil.currentSession();
		Transaction tx = dbSession.beginTransaction();
		try {
			ProjectInfoTable project = newProject;
			// load the stored copy from the database
			storedProject = (ProjectInfoTable) dbSession.load(
					ProjectInfoTable.class, newProject.getProjectInfoId());
			// keep a copy of the old values
			ProjectInfoTable oldProject = (ProjectInfoTable) storedProject.clone();
			// check that we own the project
			if (!super.getNode().isSelectedFor(storedProject.getEditorId())){
				tx.commit();
				LocalDBUtil.closeSession();
				JOptionPane.showMessageDialog(
						this.owner,
						ResourceStrings2.translate(messages[1]),
						ResourceStrings2.translate(messages[4]),
						JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			//check if the title or the key has changed
			boolean complexUpdate = false;
			// Related records link to a project through its code and title, so a change to either
			// needs the complex update below.
			if (!oldProject.getCode().equals(project.getCode())
					|| !oldProject.getTitle().equals(project.getTitle())) {
				complexUpdate = true;
			}
			//check if the key is already in use
			int rowCount = dbSession.createQuery(
					messages[12] + AppUtil.escapeSqlLiteral(String.valueOf(project.getCode())) + "").
					list().size();
			//old key not equal new one & if rowcount not 0 the new key exists
			if (!oldProject.getCode().equals(project.getCode()) &&
					rowCount != 0) {
				String caption = ResourceStrings2.translate(messages[2]);
				String message = ResourceStrings2.translate(messages[9]) +
						project.getCode() + ResourceStrings2.translate(messages[13]);
				JOptionPane.showMessageDialog(this.owner, message, caption,
						JOptionPane.WARNING_MESSAGE);
				tx.commit();
				LocalDBUtil.closeSession();
				return false;
			} else {
				// All stored fields are replaced by the edited ones and one timestamp marks the
				// update.
				Timestamp timeStamp = new Timestamp(System.currentTimeMillis());
				// update project
				storedProject.setData(project);
				// set the timestamps
				storedProject.setLastUpdate(timeStamp);

				//update table with new project atributes
				dbSession.update(storedProject);

				//if key or title changed update the other tables
				// else we are done
				if (complexUpdate) {
					// The link key is code, separator and title joined; old and new keys are built
					// once and every dependent record holding the old key is moved to the new one.
					final String oldCompound = oldProject.getCode() + messages[8] +
							oldProject.getTitle();
					final String compound =
							storedProject.getCode() +
							messages[8] + storedProject.getTitle();
					// change the cursor
					AppUtil.setWaitCursor(owner);

					Iterator iterator = dbSession.createQuery(
							messages[7] +
							AppUtil.escapeSqlLiteral(oldCompound) + "").
							iterate();
					AssemblyTable assembly;
					// Each dependent loop sets the new key, keeps a clone for the panel update
					// after the commit, and updates the record in the same transaction as the
					// project.
					while (iterator.hasNext()) {
						assembly = (AssemblyTable) iterator.next();
						assembly.setProject(compound);
						//clone to be exported
						assemblies.add(assembly.clone());
						dbSession.update(assembly);
						if(uB) break;
					}

					iterator = dbSession.createQuery(
							messages[6] +
							AppUtil.escapeSqlLiteral(oldCompound) + "").
							iterate();
					SubcontractorTable subcontractor;
					while (iterator.hasNext()) {
						subcontractor = (SubcontractorTable) iterator.next();
						subcontractor.setProject(compound);
						//clone to be exported
						subcontracts.add(subcontractor.clone());
						dbSession.update(subcontractor);
						if(uB) break;
					}

					iterator = dbSession.createQuery(
							messages[0] +
							AppUtil.escapeSqlLiteral(oldCompound) + "").
							iterate();
					LaborTable labor;
					while (iterator.hasNext()) {
						labor = (LaborTable) iterator.next();
						labor.setProject(compound);
						//clone to be exported
						labors.add(labor.clone());
						dbSession.update(labor);
						if(uB) break;
					}

					iterator = dbSession.createQuery(
							messages[5] +
							AppUtil.escapeSqlLiteral(oldCompound) + "").iterate();
					MaterialTable material;
					while (iterator.hasNext()) {
						material = (MaterialTable) iterator.next();
						material.setProject(compound);
						//clone to be exported
						materials.add(material.clone());
						dbSession.update(material);
						if(uB) break;
					}

					iterator = dbSession.createQuery(
							messages[11] +
							AppUtil.escapeSqlLiteral(oldCompound) + "").iterate();
					ConsumableTable consumable;
					while (iterator.hasNext()) {
						consumable = (ConsumableTable) iterator.next();
						consumable.setProject(compound);
						//clone to be exported
						consumables.add(consumable.clone());
						dbSession.update(consumable);
						if(uB) break;
					}
					// set the cursor back to normal
					AppUtil.setDefaultCursor(owner);
				}
			}

			// One commit covers the project and all relinked records, so a failure leaves every
			// table unchanged.
			tx.commit();

		} catch (Exception e) {
			e.printStackTrace();
			tx.rollback();
			LocalDBUtil.closeSession();
			JOptionPane.showMessageDialog(this.owner,
					ResourceStrings2.translate(messages[3]) + "\n" + e.getMessage(),
					ResourceStrings2.translate(messages[10]),
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			// be sure to reset the cursor
			AppUtil.setDefaultCursor(this.owner);
			return false;
		}
		LocalDBUtil.closeSession();

		// The related panels are updated only after the commit and with clones, so they show only
		// committed data and no session-bound objects.
		Iterator iterator = assemblies.iterator();
		while (iterator.hasNext()) {
			assemblyPlugin.updateAssembly((AssemblyTable) iterator.next());
			if(uB) break;
		}

		iterator = subcontracts.iterator();
		while (iterator.hasNext()) {
			subcontractorPlugin.updateRecord(
					(SubcontractorTable) iterator.next());
			if(uB) break;
		}

		iterator = labors.iterator();
		while (iterator.hasNext()) {
			laborPlugin.updateLabor((LaborTable) iterator.next());
			if(uB) break;
		}

		iterator = materials.iterator();
		while (iterator.hasNext()) {
			materialPlugin.updateRow((MaterialTable) iterator.next());
			if(uB) break;
		}

		iterator = consumables.iterator();
		while (iterator.hasNext()) {
			consumablesPlugin.replaceTable((ConsumableTable) iterator.next());
			if(uB) break;
		}


		// A panel without a controller also refreshes the ProjectFrame panel with the saved
		// values.
		if (this.controller == null) {
			ProjectFrame.getInstance(this.owner).getPanel().
					refreshRow(storedProject);
		}

		// The selected row's cells take the saved values in field order, then the rows are
		// re-sorted and the moved row reselected.
		Vector row = (Vector) this.tableModel.getDataVector().get(index);
		// update the column
		for (int i = 0, j = 0; i < fieldNames.length; i++) {
			if (this.tableModel.hasColumn(fieldNames[i])) {
				// set the value
				((FormattedCellValue) row.get(j++)).setValue(
						(Comparable) storedProject.valueForField(
						fieldNames[i]));
			}
			if(uB) break;
		}
		index = this.sortRows();
		this.table.requestFocus();
		Rectangle rect = this.table.getCellRect(index, 0, true);
		this.table.scrollRectToVisible(rect);
		this.table.setRowSelectionInterval(index, index);
		this.valueChanged(null);
		this.showStatus((String) null);
		buildContent();
		return true;
	}


	/**
	 *  Removes the row showing the given project
	 *
	 *@param  item 
	 */
	public boolean removeProject(ProjectInfoTable item) {
		// Only removes a row from the view; the project must already be deleted in the database.
		// It always returns true.
		if (this.controller == null) {
			ProjectFrame.getInstance(this.owner).getPanel().
					removeProject(item);
		}

		int selectedRow = this.table.getSelectedRow();
		// An empty model only clears the description and title and refreshes the buttons.
		if (this.tableModel.getDataVector().size() == 0) {
			this.descriptionArea.setText("");
			this.table.requestFocus();
			this.showStatus((String) null);
			buildContent();
			return true;
		}
		Vector row = null;
		// find the row
		Iterator iterator = this.tableModel.getDataVector().iterator();
		Long lookFor = item.getProjectInfoId();
		while (iterator.hasNext()) {
			Vector currentRow = (Vector) iterator.next();
			Long sourceId = ((FormattedCellValue) currentRow.get(0)).getSourceId();
			if (sourceId.equals(lookFor)) {
				row = currentRow;
				break;
			}
		}
		if (row == null) {
			this.showStatus((String) null);
			return true;
		}
		// remove the row
		this.tableModel.getDataVector().remove(row);
		// update the selected index
		if (this.tableModel.getDataVector().size() == 0) {
			return true;
		} else {
			// When the removed row was the last one, the selection moves up one: five rows with
			// row 4 selected leave four rows, so row 3 is selected.
			if (this.tableModel.getDataVector().size() == selectedRow) {
				selectedRow--;
			}
		}
		// select the row
		this.table.setRowSelectionInterval(selectedRow, selectedRow);
		int index = this.sortRows();
		Rectangle rect = this.table.getCellRect(index, 0, true);
		this.table.scrollRectToVisible(rect);
		this.table.setRowSelectionInterval(index, index);
		this.valueChanged(null);
		this.showStatus((String) null);
		buildContent();
		return true;
	};


	/**
	 *  Remove the selected Projects thereby cleaning references to assemblies,
	 *  subcontractor, labor, material and consumable registered to the items to
	 *  be removed.
	 *
	 */
	public void deleteSelected() {
		final boolean uB = AbstractCostDialog.modified;
		// Bulk deletion requires the selected tree node; nothing is deleted otherwise.
		if (!super.getNode().isSelected()){
			JOptionPane.showMessageDialog(
					this.owner,
					ResourceStrings2.translate(messages[1]),
					ResourceStrings2.translate(messages[4]),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		AssemblyPanel assemblyPlugin =
				(AssemblyPanel) this.owner.getDesktop().getPanel((byte) 57);
		EquipmentListPanel equipmentPlugin =
				(EquipmentListPanel) this.owner.getDesktop().getPanel((byte) 53);
		SubcontractorPanel subcontractorPlugin =
				(SubcontractorPanel) this.owner.getDesktop().getPanel((byte) 55);
		LaborTablePanel laborPlugin =
				(LaborTablePanel) this.owner.getDesktop().getPanel((byte) 52);
		MaterialListPanel materialPlugin =
				(MaterialListPanel) this.owner.getDesktop().getPanel((byte) 54);
		SupplierPanel supplierPlugin =
				(SupplierPanel) this.owner.getDesktop().getPanel((byte) 56);
		ConsumableTablePanel consumablesPlugin =
				(ConsumableTablePanel) this.owner.getDesktop().getPanel((byte) 65);
		Vector assemblies = new Vector();
		Vector subcontracts = new Vector();
		Vector labors = new Vector();
		Vector materials = new Vector();
		Vector consumables = new Vector();

		// The selected indexes are read before the switch to single selection, which collapses the
		// selection to one row.
		int[] indexes = this.table.getSelectedRows();
		int lastIndex = this.table.getSelectedRow();
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if(lastIndex != -1) {
			this.table.setRowSelectionInterval(lastIndex, lastIndex);
			if(uB) this.table.setRowSelectionInterval(lastSelectedRow, lastSelectedRow);
		}else this.table.setRowSelectionInterval(lastSelectedRow, lastSelectedRow);
		this.onFocus();

		// The confirmation states how many projects will be deleted; any answer but yes ends the
		// method with nothing changed.
		if (JOptionPane.showConfirmDialog(
				this.owner,
				ResourceStrings2.translate(messages[47])
				+ " " + indexes.length + " " + ResourceStrings2.translate(messages[50]),
				ResourceStrings2.translate(messages[49]),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE
				) != JOptionPane.YES_OPTION) {
			return;
		}
		int selectedRow = 0;

		// hold to remove for after commit
		Vector deletableRows = new Vector(indexes.length);
		Vector deletableItems = new Vector(indexes.length);

		Session dbSession = LocalDBUtil.currentSession();
		Transaction tx = dbSession.beginTransaction();
		ProjectInfoTable project;
		try {
			for (int i = 0; i < indexes.length; i++) {
				// load a new copy from the database
				Vector row = (Vector) this.tableModel.getDataVector().get(indexes[i]);
				Long sourceId = ((FormattedCellValue) row.get(0)).getSourceId();
				project = (ProjectInfoTable) dbSession.load(ProjectInfoTable.class, sourceId);
				// reject project if we do not own project
				if(!super.getNode().isSelectedFor(project.getEditorId())){
					tx.rollback();
					LocalDBUtil.closeSession();
					JOptionPane.showMessageDialog(
							this.owner,
							ResourceStrings2.translate(messages[1]),
							ResourceStrings2.translate(messages[4]),
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				// Dependent records are detached by setting their project key to an empty string,
				// then updated in the same transaction before the project is deleted.
				final String compound =
						project.getCode() +
						messages[8] + project.getTitle();
				// detach the assemblies, subcontractors, labors, materials
				// and consumables from the project
				AppUtil.setWaitCursor(owner);
				Iterator iterator = dbSession.createQuery(
						messages[7] +
						AppUtil.escapeSqlLiteral(compound) + "").iterate();
				AssemblyTable assembly;
				while (iterator.hasNext()) {
					assembly = (AssemblyTable) iterator.next();
					assembly.setProject("");
					//clone to be exported
					assemblies.add(assembly.clone());
					dbSession.update(assembly);
					if(uB) break;
				}

				iterator = dbSession.createQuery(
						messages[6] +
						AppUtil.escapeSqlLiteral(compound) + "").iterate();
				SubcontractorTable subcontractor;
				while (iterator.hasNext()) {
					subcontractor = (SubcontractorTable) iterator.next();
					subcontractor.setProject("");
					//clone to be exported
					subcontracts.add(subcontractor.clone());
					dbSession.update(subcontractor);
					if(uB) break;
				}

				iterator = dbSession.createQuery(
						messages[0] +
						AppUtil.escapeSqlLiteral(compound) + "").iterate();
				LaborTable labor;
				while (iterator.hasNext()) {
					labor = (LaborTable) iterator.next();
					labor.setProject("");
					//clone to be exported
					labors.add(labor.clone());
					dbSession.update(labor);
					if(uB) break;
				}

				iterator = dbSession.createQuery(
						messages[5] +
						AppUtil.escapeSqlLiteral(compound) + "").iterate();
				MaterialTable material;
				while (iterator.hasNext()) {
					material = (MaterialTable) iterator.next();
					material.setProject("");
					//clone to be exported
					materials.add(material.clone());
					dbSession.update(material);
					if(uB) break;
				}

				iterator = dbSession.createQuery(
						messages[11] +
						AppUtil.escapeSqlLiteral(compound) + "").iterate();
				ConsumableTable consumable;
				while (iterator.hasNext()) {
					consumable = (ConsumableTable) iterator.next();
					consumable.setProject("");
					//clone to be exported
					consumables.add(consumable.clone());
					dbSession.update(consumable);
					if(uB) break;
				}
				AppUtil.setDefaultCursor(owner);
				// A clone is kept before the delete so the ProjectFrame panel can be told which
				// project went away.
				deletableItems.add(project.clone());
				dbSession.delete(project);
				// add for deletion
				deletableRows.add(
						this.tableModel.getDataVector().get(indexes[i]));
				if(uB) break;
			}

			// One commit covers every deletion and detachment; on failure nothing is removed from
			// the model.
			tx.commit();
		} catch (Exception e) {
			tx.rollback();
			e.printStackTrace();
			LocalDBUtil.closeSession();
			AppUtil.setDefaultCursor(this.owner);
			JOptionPane.showMessageDialog(this.owner,
					ResourceStrings2.translate(messages[48]) + "\n" + e.getMessage(),
					ResourceStrings2.translate(messages[46]),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		LocalDBUtil.closeSession();

		// The detached dependents are pushed to their panels after the commit, as in saveProject.
		Iterator iterator = assemblies.iterator();
		while (iterator.hasNext()) {
			assemblyPlugin.updateAssembly((AssemblyTable) iterator.next());
			if(uB) break;
		}

		iterator = subcontracts.iterator();
		while (iterator.hasNext()) {
			subcontractorPlugin.updateRecord(
					(SubcontractorTable) iterator.next());
			if(uB) break;
		}

		iterator = labors.iterator();
		while (iterator.hasNext()) {
			laborPlugin.updateLabor((LaborTable) iterator.next());
			if(uB) break;
		}

		iterator = materials.iterator();
		while (iterator.hasNext()) {
			materialPlugin.updateRow((MaterialTable) iterator.next());
			if(uB) break;
		}

		iterator = consumables.iterator();
		while (iterator.hasNext()) {
			consumablesPlugin.replaceTable((ConsumableTable) iterator.next());
			if(uB) break;
		}



		// update all visible rows
		int deletedCount = deletableItems.size();
		// Rows are removed by reference, so earlier removals do not shift the later ones;
		// selectedRow ends as the last deleted index.
		for (int i = 0; i < deletedCount; i++) {
			project = (ProjectInfoTable) deletableItems.get(i);
			// remove the deleted row
			this.tableModel.getDataVector().remove(deletableRows.get(i));
			if (this.controller == null) {
				ProjectFrame.getInstance(this.owner).getPanel().
						removeProject(project);
			}
			// update the selected row
			selectedRow = indexes[i];
			if(uB) break;
		}
		if (this.tableModel.getDataVector().size() == 0) {
			this.table.requestFocus();
			this.showStatus((String) null);
			buildContent();
			return;
		} else {
			// select the next row
			if (this.tableModel.getDataVector().size() <= selectedRow) {
				selectedRow = this.tableModel.getDataVector().size() - 1;
			}
		}
		// select the row
		Rectangle rect = this.table.getCellRect(selectedRow, this.table.getSelectedColumn(), true);
		this.table.scrollRectToVisible(rect);
		this.table.setRowSelectionInterval(selectedRow, selectedRow);
		this.table.requestFocus();
		this.valueChanged(null);
		this.showStatus((String) null);
		buildContent();
	}


	/**
	 *  Removes featured current Project thereby cleaning references to
	 *  assemblies, subcontractor, labor, material and consumable registered to
	 *  Project to be removed.
	 *
	 */
	public void deleteCurrent() {
		final boolean uB = AbstractCostDialog.modified;
		// Deleting requires the selected tree node; in pending mode the request becomes a bulk
		// delete of all selected rows.
		if(!super.getNode().isSelected()){
			JOptionPane.showMessageDialog(
					this.owner,
					ResourceStrings2.translate(messages[1]),
					ResourceStrings2.translate(messages[4]),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (this.pendingMode) {
			this.deleteSelected();
			return;
		}
		AssemblyPanel assemblyPlugin =
				(AssemblyPanel) this.owner.getDesktop().getPanel((byte) 57);
		EquipmentListPanel equipmentPlugin =
				(EquipmentListPanel) this.owner.getDesktop().getPanel((byte) 53);
		SubcontractorPanel subcontractorPlugin =
				(SubcontractorPanel) this.owner.getDesktop().getPanel((byte) 55);
		LaborTablePanel laborPlugin =
				(LaborTablePanel) this.owner.getDesktop().getPanel((byte) 52);
		MaterialListPanel materialPlugin =
				(MaterialListPanel) this.owner.getDesktop().getPanel((byte) 54);
		SupplierPanel supplierPlugin =
				(SupplierPanel) this.owner.getDesktop().getPanel((byte) 56);
		ConsumableTablePanel consumablesPlugin =
				(ConsumableTablePanel) this.owner.getDesktop().getPanel((byte) 65);
		Vector assemblies = new Vector();
		Vector subcontracts = new Vector();
		Vector labors = new Vector();
		Vector materials = new Vector();
		Vector consumables = new Vector();

		// Without a lead row there is nothing to delete.
		int index = this.table.getSelectedRow();
		if(index == -1) return;
		Vector row;
		ProjectInfoTable project;

		Session dbSession = LocalDBUtil.currentSession();
		Transaction tx = dbSession.beginTransaction();
		try {
			// load a new copy from the database
			row = (Vector) this.tableModel.getDataVector().get(index);
			Long sourceId = ((FormattedCellValue) row.get(0)).getSourceId();
			project = (ProjectInfoTable) dbSession.load(ProjectInfoTable.class, sourceId);
			// verify if user owns the row
			if(!super.getNode().isSelectedFor(project.getEditorId())){
				tx.commit();
				LocalDBUtil.closeSession();
				JOptionPane.showMessageDialog(
						this.owner,
						ResourceStrings2.translate(messages[1]),
						ResourceStrings2.translate(messages[4]),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// The confirmation dialog returns 0 to go ahead; any other answer commits the empty
			// transaction and leaves the project in place.
			if (DeleteConfirmDialog.showProjectInfoDialog(this.owner, project) != 0) {
				tx.commit();
				LocalDBUtil.closeSession();
				return;
			}
			// The link key is built from the stored code and title, and every dependent with that
			// key is detached before the project itself is deleted.
			final String compound =
					project.getCode() +
					messages[8] + project.getTitle();
			// detach the assemblies, subcontractors, labors, materials
			// and consumables from the project
			AppUtil.setWaitCursor(owner);
			Iterator iterator = dbSession.createQuery(
					messages[7] +
					AppUtil.escapeSqlLiteral(compound) + "").iterate();
			AssemblyTable assembly;
			while (iterator.hasNext()) {
				assembly = (AssemblyTable) iterator.next();
				assembly.setProject("");
				//clone to be exported
				assemblies.add(assembly.clone());
				dbSession.update(assembly);
				if(uB) break;
			}

			iterator = dbSession.createQuery(
					messages[6] +
					AppUtil.escapeSqlLiteral(compound) + "").iterate();
			SubcontractorTable subcontractor;
			while (iterator.hasNext()) {
				subcontractor = (SubcontractorTable) iterator.next();
				subcontractor.setProject("");
				//clone to be exported
				subcontracts.add(subcontractor.clone());
				dbSession.update(subcontractor);
				if(uB) break;
			}

			iterator = dbSession.createQuery(
					messages[0] +
					AppUtil.escapeSqlLiteral(compound) + "").iterate();
			LaborTable labor;
			while (iterator.hasNext()) {
				labor = (LaborTable) iterator.next();
				labor.setProject("");
				//clone to be exported
				labors.add(labor.clone());
				dbSession.update(labor);
				if(uB) break;
			}

			iterator = dbSession.createQuery(
					messages[5] +
					AppUtil.escapeSqlLiteral(compound) + "").iterate();
			MaterialTable material;
			while (iterator.hasNext()) {
				material = (MaterialTable) iterator.next();
				material.setProject("");
				//clone to be exported
				materials.add(material.clone());
				dbSession.update(material);
				if(uB) break;
			}

			iterator = dbSession.createQuery(
					messages[11] +
					AppUtil.escapeSqlLiteral(compound) + "").iterate();
			ConsumableTable consumable;
			while (iterator.hasNext()) {
				consumable = (ConsumableTable) iterator.next();
				consumable.setProject("");
				//clone to be exported
				consumables.add(consumable.clone());
				dbSession.update(consumable);
				if(uB) break;
			}
			AppUtil.setDefaultCursor(owner);
			dbSession.delete(project);
			// The deleted project is cloned so it can still be passed to the ProjectFrame panel
			// once the session is closed.
			project = (ProjectInfoTable) project.clone();
			if(uB) {
				tx.commit();
				LocalDBUtil.closeSession();
				return;
			}
			tx.commit();

		} catch (Exception e) {
			tx.rollback();
			LocalDBUtil.closeSession();
			AppUtil.setDefaultCursor(owner);
			e.printStackTrace();
			AppUtil.setDefaultCursor(this.owner);
			JOptionPane.showMessageDialog(this.owner,
					ResourceStrings2.translate(messages[48]) + "\n" + e.getMessage(),
					ResourceStrings2.translate(messages[46]),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		LocalDBUtil.closeSession();

		// After the commit the detached dependents are pushed to their panels, then the row is
		// removed here.
		Iterator iterator = assemblies.iterator();
		while (iterator.hasNext()) {
			assemblyPlugin.updateAssembly((AssemblyTable) iterator.next());
			if(uB) break;
		}

		iterator = subcontracts.iterator();
		while (iterator.hasNext()) {
			subcontractorPlugin.updateRecord(
					(SubcontractorTable) iterator.next());
			if(uB) break;
		}

		iterator = labors.iterator();
		while (iterator.hasNext()) {
			laborPlugin.updateLabor((LaborTable) iterator.next());
			if(uB) break;
		}

		iterator = materials.iterator();
		while (iterator.hasNext()) {
			materialPlugin.updateRow((MaterialTable) iterator.next());
			if(uB) break;
		}

		iterator = consumables.iterator();
		while (iterator.hasNext()) {
			consumablesPlugin.replaceTable((ConsumableTable) iterator.next());
			if(uB) break;
		}




		if (this.controller == null) {
			ProjectFrame.getInstance(this.owner).getPanel().
					removeProject(project);
		}
		// remove the deleted row
		this.tableModel.getDataVector().remove(index);
		// update all visible rows
		if (this.tableModel.getDataVector().size() == 0) {
			this.descriptionArea.setText("");
			this.table.requestFocus();
			this.showStatus((String) null);
			buildContent();
			return;
		} else {
			// select the next row
			if (this.tableModel.getDataVector().size() == index) {
				index--;
			}
		}
		// select the row
		Rectangle rect = this.table.getCellRect(index, this.table.getSelectedColumn(), true);
		this.table.scrollRectToVisible(rect);
		this.table.setRowSelectionInterval(index, index);
		this.table.requestFocus();
		this.valueChanged(null);
		this.showStatus((String) null);
		buildContent();
	}



	/**
	 *  Remove all selected rows and update model
	 */
	public void removeSelectedRows() {
		// Removes the selected rows from the view only; the database is not touched.
		final boolean uB = AbstractCostDialog.modified;
		// Indexes are captured before the switch to single selection collapses the selection.
		int[] indexes = this.table.getSelectedRows();
		int lastIndex = this.table.getSelectedRow();
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if(lastIndex != -1) {
			this.table.setRowSelectionInterval(lastIndex, lastIndex);
			if(uB) this.table.setRowSelectionInterval(lastSelectedRow, lastSelectedRow);
		}else this.table.setRowSelectionInterval(lastSelectedRow, lastSelectedRow);
		this.onFocus();

		int selectedRow = 0;
		// hold all items to remove so that the table wont
		// update when removing items
		Vector rows = new Vector(indexes.length);
		for (int i = 0; i < indexes.length; i++) {
			rows.add(this.tableModel.getDataVector().get(indexes[i]));
			if(uB) break;
		}
		// delete all selected rows
		for (int i = 0; i < indexes.length; i++) {
			// remove the row
			this.tableModel.getDataVector().remove(rows.get(i));
			// update the selected row
			selectedRow = indexes[i];
			if(uB) break;
		}
		this.tableModel.getDataVector().remove(indexes);

		if (this.tableModel.getDataVector().size() == 0) {
			this.descriptionArea.setText("");
			this.table.requestFocus();
			this.showStatus((String) null);
			buildContent();
			return;
		} else {
			// select the next row
			if (this.tableModel.getDataVector().size() <= selectedRow) {
				selectedRow = this.tableModel.getDataVector().size() - 1;
			}
		}
		// select the row
		Rectangle rect = this.table.getCellRect(selectedRow, this.table.getSelectedColumn(), true);
		this.table.scrollRectToVisible(rect);
		this.table.setRowSelectionInterval(selectedRow, selectedRow);
		this.table.requestFocus();
		this.valueChanged(null);
		this.showStatus((String) null);
		buildContent();
	}


	/**
	 *  Remove current row and update model
	 */
	public void removeCurrentRow() {
		// In pending mode every selected row is removed; otherwise only the lead row.
		if (this.pendingMode) {
			this.removeSelectedRows();
			return;
		}
		int index = this.table.getSelectedRow();
		if (this.tableModel.getDataVector().size() == 0) {
			return;
		} else {
			// Removes only from the view, without touching the database.
			this.tableModel.getDataVector().remove(index);
		}
		if (this.tableModel.getDataVector().size() == 0) {
			this.descriptionArea.setText("");
			this.table.requestFocus();
			this.showStatus((String) null);
			buildContent();
			return;
		} else {
			// select the next row
			if (this.tableModel.getDataVector().size() == index) {
				index--;
			}
		}
		// select the row
		Rectangle rect = this.table.getCellRect(index, this.table.getSelectedColumn(), true);
		this.table.scrollRectToVisible(rect);
		this.table.setRowSelectionInterval(index, index);
		this.table.requestFocus();
		this.valueChanged(null);
		this.showStatus((String) null);
		buildContent();
	}


	/**
	 *  Gets the pendingCount attribute
	 *
	 *@return    The pendingCount value
	 */
	public int getPendingCount() {
		// -1 means no pending change is prepared, which is different from an empty set of rows,
		// which gives 0.
		if (this.pendingRows == null) {
			return -1;
		}
		return this.pendingRows.length;
	}


	/**
	 *  Gets the pendingValue attribute
	 *
	 *@return    The pendingValue value
	 */
	public ProjectInfoTable getPendingProject() {
		// The project whose field value is copied to the pending rows.
		return this.currentProject;
	}


	/**
	 *  Gets the pendingField attribute
	 *
	 *@return    The pendingField value
	 */
	public String getPendingField() {
		// The name of the field applyPendingChange copies.
		return this.currentField;
	}


	/**  Applies the pending field value to the pending rows  */
	public void applyPendingChange() {
		final boolean uB = AbstractCostDialog.modified;
		// A pending change needs a source project, a field name and target rows; without any of
		// them nothing happens.
		if (this.currentProject == null || this.currentField == null ||
				this.pendingRows == null) {
			return;
		}
		// update the table
		Session dbSession = LocalDBUtil.currentSession();
		Transaction tx = dbSession.beginTransaction();
		ProjectInfoTable project;
		Vector projects = new Vector(this.pendingRows.length - 1);
		Long sourceId;
		Vector row;
		try {
			// startProgress
			ProgressDialog.getInstance(owner).setLabelText(ResourceStrings2.translate(messages[70]));
			// The progress bar runs without a known length during the update.
			ProgressDialog.getInstance(owner).startProgress(-1);
			ProgressDialog.getInstance(owner).setProgress(0);
			// update all rows
			long now = System.currentTimeMillis();
			for (int i = 0; i < this.pendingRows.length; i++) {
				row = (Vector) this.tableModel.getDataVector().get(this.pendingRows[i]);
				sourceId = ((FormattedCellValue) row.get(0)).getSourceId();
verify:{
					// skip the current project
					if (!sourceId.equals(this.currentProject.getProjectInfoId())) {
						project = (ProjectInfoTable) dbSession.load(ProjectInfoTable.class,
								sourceId);
						// verify that the user owns the row or the row is pending
						if ((!project.getEditorId().equals(
								LocalDBProperties.getInstance(false).getUserId()
								)) &&
								(!super.getNode().isSelectedFor(project.getEditorId()))
								){
							String title = ResourceStrings2.translate(messages[72]);
							String message = ResourceStrings2.translate(messages[71]) + "\n" +
									project.toString();
							JOptionPane.showMessageDialog(this.owner,
									message,
									title,
									JOptionPane.WARNING_MESSAGE
									);
							if(!uB) break verify;
						}

						// Changed projects take the local user as editor, copy the chosen field
						// from the source project and are stamped; clones are kept for refreshing
						// the rows after the commit.
						project.setEditorId(LocalDBProperties.getInstance(false).getUserId());

						// update the value
						project.setFieldData(this.currentField, this.currentProject);
						// set the time
						project.setLastUpdate(new Timestamp(now));
						// clone the item
						projects.add(project.clone());
						// merge the item
						dbSession.update(project);
					}
				}
				if(uB) break;
			}
			// One commit covers all changed projects; on failure everything is rolled back and the
			// pending state cleared.
			tx.commit();
		} catch (Exception e) {
			tx.rollback();
			// stop progress
			ProgressDialog.getInstance(owner).stopProgress();
			ProgressDialog.getInstance(owner).resetMessage();
			LocalDBUtil.closeSession();
			JOptionPane.showMessageDialog(this.owner,
					ResourceStrings2.translate(messages[75]) + messages[74] + e.getMessage(),
					ResourceStrings2.translate(messages[73]),
					JOptionPane.ERROR_MESSAGE
					);
			this.currentProject = null;
			this.currentField = null;
			this.pendingRows = null;
			return;
		}
		LocalDBUtil.closeSession();

		// update all rows
		Iterator iterator = projects.iterator();
		while (iterator.hasNext()) {
			this.refreshRow((ProjectInfoTable)iterator.next());
			if(uB) break;
		}
		this.valueChanged(null);
		this.showStatus((String) null);
		ProgressDialog.getInstance(owner).stopProgress();
		ProgressDialog.getInstance(owner).resetMessage();
		// The pending state is cleared on success as on failure, so a second call does nothing
		// until a new change is prepared.
		this.currentProject = null;
		this.currentField = null;
		this.pendingRows = null;
	}


	/**
	 *  Load projects from the local database
	 *
	 *@param  sql  Value of Param
	 *@param  msg  Value of Param
	 */
	public void loadProjects(String sql, String msg) {
		final boolean uB = AbstractCostDialog.modified;
		// Replaces the rows with the result of the given query and keeps the previous selection
		// when that project is still present.
		Session dbSession = LocalDBUtil.currentSession();
		Transaction tx = dbSession.beginTransaction();
		// initialise variables
		int firstIndex = this.table.getSelectedRow();
		Long sourceId = null;
		boolean selected = false;
		// The selected project's id is remembered before the model is cleared; it stays null when
		// there were no rows.
		if (this.tableModel.getDataVector().size() != 0) {
			sourceId = ((FormattedCellValue) ((Vector) this.tableModel.getDataVector().get(firstIndex)).get(0)).getSourceId();
		}
		// load all rows
		try {
			// startProgress
			ProgressDialog.getInstance(this.owner).setLabelText(ResourceStrings2.translate(messages[14]));
			ProgressDialog.getInstance(this.owner).startProgress(-1);
			ProgressDialog.getInstance(this.owner).setProgress(0);
			List rows = dbSession.createQuery(sql).list();
			int rowCount = rows.size();
			// An empty result leaves the current rows untouched and only shows a message.
			if (rowCount == 0) {
				tx.commit();
				LocalDBUtil.closeSession();
				ProgressDialog.getInstance(this.owner).stopProgress();
				ProgressDialog.getInstance(this.owner).resetMessage();
				JOptionPane.showMessageDialog(this.owner,
						ResourceStrings2.translate(messages[61]),
						ResourceStrings2.translate(messages[53]),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// A result larger than the configured limit is refused with a message giving the
			// count: with a limit of 500, a query returning 812 projects loads nothing.
			if (rowCount >
					AppSettings.getInstance().getInt(messages[54])
					) {
				tx.commit();
				LocalDBUtil.closeSession();
				ProgressDialog.getInstance(this.owner).stopProgress();
				ProgressDialog.getInstance(this.owner).resetMessage();
				String caption = ResourceStrings2.translate(messages[60]);
				String message = ResourceStrings2.translate(messages[59]) +
						rowCount +
						ResourceStrings2.translate(messages[55]) +
						"\n" + ResourceStrings2.translate(messages[58]);
				JOptionPane.showMessageDialog(this.owner,
						message,
						caption,
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// setProgress bars
			ProgressDialog.getInstance(this.owner).setLabelText(ResourceStrings2.translate(messages[62]));
			ProgressDialog.getInstance(this.owner).startProgress(rowCount);
			Iterator rowIterator = rows.iterator();
			// update list
			this.tableModel.getDataVector().clear();
			for (int rowIndex = 0; rowIterator.hasNext(); rowIndex++) {
				ProjectInfoTable project = (ProjectInfoTable) rowIterator.next();
				Vector row = new Vector(this.table.getColumnModel().getColumnCount());
				for (int i = 0; i < fieldNames.length; i++) {
					if (this.tableModel.hasColumn(fieldNames[i])) {
						Object value = project.valueForField(fieldNames[i]);
						// create the new cell
						row.add(new FormattedCellValue(value, fieldNames[i], project.getProjectInfoId(), false, true));
						// When the previously selected project appears, its position is the model
						// size before this row is added, its index once added.
						if (sourceId != null && project.getProjectInfoId().equals(sourceId)) {
							selected = true;
						}
						if (sourceId != null && project.getProjectInfoId().equals(sourceId)) {
							firstIndex = this.tableModel.getDataVector().size();
						}
					}
					if(uB) break;
				}
				// Progress counts loaded rows from 1 to the row count.
				ProgressDialog.getInstance(this.owner).setProgress(rowIndex + 1);
				// add the row to the model
				this.tableModel.getDataVector().add(row);
				if(uB) break;
			}
			// commit database session
			tx.commit();
		} catch (Exception e) {
			// On failure the transaction is rolled back and the error shown; rows added before the
			// failure stay in the model.
			tx.rollback();
			// stop progress
			ProgressDialog.getInstance(this.owner).stopProgress();
			ProgressDialog.getInstance(this.owner).resetMessage();
			LocalDBUtil.closeSession();
			JOptionPane.showMessageDialog(
					this.owner,
					ResourceStrings2.translate(messages[63]) +
					e.getMessage() + "\n" +
					ResourceStrings2.translate(messages[56]),
					ResourceStrings2.translate(messages[57]),
					JOptionPane.ERROR_MESSAGE
					);
			return;
		}
// Selection before sorting: the last row when nothing was selected, row 0 when the old project is
// gone, otherwise its new index; sortRows then translates this into the sorted position.
selection : {
			if (sourceId == null) {
				// select the last row
				this.table.setRowSelectionInterval(this.tableModel.getDataVector().size() - 1, this.tableModel.getDataVector().size() - 1);
				if(!uB) break selection;
			}
			if (!selected) {
				this.table.setRowSelectionInterval(0, 0);
				if(uB) this.table.setRowSelectionInterval(firstIndex, firstIndex);
			} else {
				this.table.setRowSelectionInterval(firstIndex, firstIndex);
			}
		}
		LocalDBUtil.closeSession();

		// layout rows
		int index = this.sortRows();
		Rectangle rect = this.table.getCellRect(index,
				this.table.getSelectedColumn(), true);
		this.table.scrollRectToVisible(rect);
		this.table.setRowSelectionInterval(index, index);

		this.valueChanged(null);
		// The given message is shown in the title after the caption.
		this.showStatus(msg);
		ProgressDialog.getInstance(this.owner).stopProgress();
		ProgressDialog.getInstance(this.owner).resetMessage();
	}


	/**
	 *  Removes all rows from model
	 */
	public void clearRows() {
		// An empty model needs no change.
		if (this.tableModel.getDataVector().size() == 0) {
			return;
		}
		// All rows are dropped from the view; buildContent then disables the row-dependent
		// controls.
		this.tableModel.getDataVector().clear();
		this.cancelButton.setEnabled(false);
		this.listButton.setEnabled(false);
		this.reviseButton.setEnabled(false);
		this.editButton.setEnabled(false);
		this.descriptionArea.setText("");
		this.showStatus((String) null);
		buildContent();
	}


	/**
	 *  Reloads all rows from the database
	 */
	public void reloadFiltered() {
		final boolean uB = AbstractCostDialog.modified;
		Session dbSession = LocalDBUtil.currentSession();
		Transaction tx = dbSession.beginTransaction();
		// Counts all stored projects; this query runs before the try block.
		int totalCount = (Integer) dbSession.createQuery(
				messages[68]).iterate().next();
		int firstIndex = this.table.getSelectedRow();
		Long sourceId = null;
		if (this.tableModel.getDataVector().size() != 0) {
			sourceId = ((FormattedCellValue) ((Vector) this.tableModel.getDataVector().get(firstIndex)).get(0)).getSourceId();
		}
		try {
			// No reload is needed when the database is empty or the table already shows as many
			// rows as exist: with 40 stored and 40 shown only buildContent runs.
			if (totalCount == 0 || totalCount == tableModel.getDataVector().size()) {
				tx.commit();
				LocalDBUtil.closeSession();
				this.buildContent();
				return;
			}
			// startProgress
			ProgressDialog.getInstance(this.owner).setLabelText(ResourceStrings2.translate(messages[14]));
			ProgressDialog.getInstance(this.owner).startProgress(-1);
			ProgressDialog.getInstance(this.owner).setProgress(0);
			// setProgress bars
			List rows = dbSession.createQuery(
					messages[78]).list();
			Iterator rowIterator = rows.iterator();
			ProgressDialog.getInstance(this.owner).startProgress(totalCount);
			// update list
			this.tableModel.getDataVector().clear();
			ProgressDialog.getInstance(this.owner).setLabelText(ResourceStrings2.translate(messages[62]));
			for (int rowIndex = 0; rowIterator.hasNext(); rowIndex++) {
				ProjectInfoTable project = (ProjectInfoTable) rowIterator.next();
				Vector row = new Vector(this.table.getColumnModel().getColumnCount());
				for (int i = 0; i < fieldNames.length; i++) {
					if (this.tableModel.hasColumn(fieldNames[i])) {
						Object value = project.valueForField(fieldNames[i]);
						// create the new cell
						row.add(new FormattedCellValue(value, fieldNames[i],
								project.getProjectInfoId(), false, true));
						// The previously selected project's row is remembered by its index in the
						// rebuilt list.
						if (sourceId != null && project.getProjectInfoId().equals(sourceId)) {
							firstIndex = this.tableModel.getDataVector().size();
						}
					}
					if(uB) break;
				}
				ProgressDialog.getInstance(this.owner).setProgress(rowIndex + 1);
				// add the row to the model
				this.tableModel.getDataVector().add(row);
				if(uB) break;
			}
			tx.commit();
		} catch (Exception e) {
			// Errors are only rolled back, with no dialog; rows added before the failure stay in
			// the model.
			tx.rollback();
		}
		// Without a previous selection the last row is selected, otherwise the remembered row;
		// sortRows then gives its sorted position.
		if (sourceId == null) {
			this.table.setRowSelectionInterval(this.tableModel.getDataVector().size() - 1, this.tableModel.getDataVector().size() - 1);
			if(uB) this.table.setRowSelectionInterval(firstIndex, firstIndex);
		} else {
			this.table.setRowSelectionInterval(firstIndex, firstIndex);
		}

		LocalDBUtil.closeSession();

		// layout rows
		int index = this.sortRows();
		Rectangle rect = this.table.getCellRect(index,
				this.table.getSelectedColumn(), true);
		this.table.scrollRectToVisible(rect);
		this.table.setRowSelectionInterval(index, index);

		this.valueChanged(null);
		this.showStatus((String) null);
		ProgressDialog.getInstance(this.owner).stopProgress();
		ProgressDialog.getInstance(this.owner).resetMessage();
	}


	/**  Stores the column order, widths and table settings  */
	public void saveColumnLayout() {
		final boolean uB = AbstractCostDialog.modified;
		// Nothing is written until the panel is initialized.
		if (!this.initialized){
			return;
		}

		// get the indexes
		ArrayList indexList = new ArrayList(7);
		ArrayList widthList = new ArrayList(7);

// Each view column is mapped back to the position of its header among columnHeaders: with headers
// [Code, Title, ...] and view order Title, Code the saved indexes are {1, 0}. Headers must be
// unique, because the first match wins.
columns : for (Enumeration e = this.table.getTableHeader().getColumnModel().getColumns(); e.hasMoreElements(); ) {
			TableColumn column = (TableColumn) e.nextElement();
			for (int i = 0; i < columnHeaders.length; i++) {
				if (column.getHeaderValue().toString().equals(columnHeaders[i])) {
					// add the index to the index list
					indexList.add("" + i);
					// The current width, not the preferred width, is stored, and both lists grow
					// together so their lengths match.
					widthList.add("" + column.getWidth());
					if(!uB) continue columns;
				}
				if(uB) break;
			}
			if(uB) break;
		}

		int[] indexes = new int[indexList.size()];
		int[] widths = new int[widthList.size()];
		// Indexes and widths are stored as text and parsed back into the int arrays saved below.
		for (int i = 0; i < indexList.size(); i++) {
			try {
				indexes[i] = Integer.parseInt((String) indexList.get(i));
				widths[i] = Integer.parseInt((String) widthList.get(i));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(uB) break;
		}

		AppSettings.getInstance().setInts(
				messages[32], indexes);

		AppSettings.getInstance().setInts(
				messages[37], widths);
		// get the resize mode
		if (this.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF){
			AppSettings.getInstance().setBoolean(messages[27], false);
			if(uB)AppSettings.getInstance().setBoolean(messages[27], true);
		}else{
			AppSettings.getInstance().setBoolean(messages[27], true);
		}
		// get the row height
		AppSettings.getInstance().setInt(messages[38],	this.table.getRowHeight());
		// store the current sort column and descending property
		AppSettings.getInstance().setInt(messages[22],	this.sortColumn);
		AppSettings.getInstance().setBoolean(messages[41], this.sortDescending);
	}
	/**
	 *  Gets the selectedColumn attribute
	 *
	 *@return    The selectedColumn value
	 */
	public String getSelectedColumnName() {
		// With no selected column the translated text also used as the fifth column header is
		// returned; otherwise the header of the selected view column.
		int index = this.table.getSelectedColumn();
		if (index == -1){
			return ResourceStrings2.translate(messages[76]);
		}
		return this.table.getTableHeader().getColumnModel().getColumn(index).
				getHeaderValue().toString();
	}


	/**
	 *  Action when selection changes
	 *
	 *@param  event  Value of Param
	 */
	@Override
	public void valueChanged(ListSelectionEvent event) {
		// Selection changes are ignored while the panel is dirty.
		if (super.isDirty()) {
			return;
		}
		// With no rows the row-dependent buttons are disabled and the description cleared.
		if (this.tableModel.getDataVector().size() == 0) {
			this.cancelButton.setEnabled(false);
			this.listButton.setEnabled(false);
			this.reviseButton.setEnabled(false);
			this.editButton.setEnabled(false);
			this.descriptionArea.setText("");
			return;
		}
		// when the table has no selection use the row of the event
		if (this.table.getSelectedRows().length == 0) {
			// A null event, as passed by the panel's own calls, makes getFirstIndex throw, and the
			// catch then selects row 0.
			try{
				this.table.setRowSelectionInterval(
						event.getFirstIndex(),
						event.getFirstIndex());
			}catch(Exception e){
				this.table.setRowSelectionInterval(0,0);
			}
		}
		int index = this.table.getSelectedRow();
		Vector row = (Vector) this.tableModel.getDataVector().get(index);
		// get the full contents of the description cell
		Long sourceId = ((FormattedCellValue) row.get(0)).getSourceId();

		// The description is read from the database by project id instead of from a table cell; a
		// failing query is rolled back and leaves the previous text.
		Session dbSession = LocalDBUtil.currentSession();
		Transaction tx = dbSession.beginTransaction();
		try {
			String value = (String) dbSession.createQuery(
					messages[65] + ProjectInfoTable.FIELDS[0] +
					messages[17] + sourceId).iterate().next();
			this.descriptionArea.setText(value);
			tx.commit();

		} catch (Exception e) {
			tx.rollback();
		}
		LocalDBUtil.closeSession();
		// Once a row is described, the row-dependent buttons are enabled.
		this.cancelButton.setEnabled(true);
		this.listButton.setEnabled(true);
		this.reviseButton.setEnabled(true);
		this.editButton.setEnabled(true);
	}





	/**
	 *  Converts the string to characters, flipping a single character
	 *
	 *@param  printable  Value of Param
	 *@return            The chars value
	 */
	private static char[] toChars(String printable) {
		// A one-character string is XORed with 46 before decode; longer strings pass unchanged.
		// toCharArray gives a fresh array, which decode then changes in place.
		char[] array = printable.toCharArray();
		if (array.length == 1) {
			array[0] ^= 46;
		}
		return array;
	}


	/**
	 *  Decodes the characters with a repeating XOR key
	 *
	 *@param  chars  Value of Param
	 *@return        The decoded string
	 */
	private static String decode(char chars[]) {
		// Each character is XORed with one of five key characters chosen by its position modulo 5;
		// index 7, for example, uses the third key. Applying the same key twice gives the original
		// character back.
		for (int i = 0, len = chars.length; i < len; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= '<';
					break;
				case 1:
					chars[i] ^= 'R';
					break;
				case 2:
					chars[i] ^= '\005';
					break;
				case 3:
					chars[i] ^= 'c';
					break;
				default:
					chars[i] ^= '.';
					break;
			}
		}
		// The result is interned, so equal decoded strings share one instance.
		return new String(chars).intern();
	}
}
