/*
 * Lists labour records from the local Hibernate database in a JTable whose columns, sort order and
 * row height the user can change, with a read-only description pane below it and a toolbar of
 * actions. Two instances run side by side: one is built on a tree node, and one is built for a
 * LaborTableLoader dialog. Edits made in one are passed to the other through getOtherPanel,
 * updateLabor and removeLabor. Each row is a Vector of FormattedCellValue cells, and the source id
 * of cell 0 names the labour that row shows. Each database access opens the current session, runs
 * one transaction and closes the session again.
 */
package galdavex.costos;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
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
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.AssemblyLaborTable;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.LaborTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * The labour catalogue list (tree code 52) and, with a LaborTableLoader, the list of the labour selection dialog.
 * Written from its callers in the shape of EquipmentListPanel; the empty literals stand where that sibling has its
 * hidden ones (icons, labels, settings keys).
 */
public class LaborTablePanel extends ReportBase implements ListSelectionListener {

	/**
	 * Both arrays are the same LaborTable.FIELDS, so a column's header value and its identifier
	 * always share one index: saveColumnLayout finds it by title, getFieldColumnIndexes by
	 * identifier.
	 */
	public static final String[] fieldNames = LaborTable.FIELDS;
	public static final String[] columnTitles = LaborTable.FIELDS;

	/**
	 * The main frame that supplies the desktop, menu bar and toolbars, and is the parent of every
	 * dialog shown here.
	 */
	protected MainFrame host = null;
	/**
	 * Null for the tree's panel and set for the dialog's panel; it decides whether the main
	 * frame's menus are driven and which panel getOtherPanel returns.
	 */
	protected LaborTableLoader parentManager = null;
	protected ReorderLockTable table = null;
	protected JButton addButton = null;
	protected JButton editButton = null;
	protected JButton removeButton = null;
	protected JButton viewButton = null;
	protected JButton filterButton = null;
	protected JButton copyButton = null;
	protected JButton loadButton = null;
	protected JButton actionButton = null;
	protected JToolBar toolBar = null;
	protected JPanel toolBarPanel = null;
	protected WrappedTextArea infoArea = null;
	protected ColumnAwareTableModel16 tableModel = null;
	protected TableCellRenderer headerRenderer = null;
	protected TablePopupHandler tableMouseListener = null;
	protected ColumnHeaderMouseListener headerMouseListener = null;
	protected RowHeightPopupMenu8 buttonActionListener = null;
	protected JScrollPane tableScroll = null;
	protected JSplitPane splitPane = null;
	/**
	 * Only read here, by the header drag listener, to find where the sort column has moved.
	 */
	protected TableColumn sortColumn = null;
	/**
	 * A view index into the column model; sortRows turns it into a model index before it reads
	 * cells.
	 */
	protected int sortColumnIndex = 0;
	protected boolean sortAscending;

	// The labour whose field value is copied to the rows copiedRows
	protected LaborTable copiedLabor = null;
	/**
	 * applyPendingChange clears copiedLabor, copiedField and copiedRows together; getPendingCount
	 * reports -1 while copiedRows is null.
	 */
	protected String copiedField = null;
	protected int[] copiedRows = null;

	/**
	 * anchorRow is the row deleteLabor falls back to when no row is selected; onFocus and
	 * removeRow reset multiSelect.
	 */
	boolean multiSelect = false;
	boolean flagged = false;
	int anchorRow = 0;

	public LaborTablePanel(MainFrame host, UserTreeNode node) {
		super(node, AppUtil.loadIcon(""), ResourceStrings2.translate(""));
		this.host = host;
		initComponents();
	}

	/**
	 * The dialog's panel has no tree node, so getNode() is null, the add, edit and remove buttons
	 * are always placed, and canEdit always passes.
	 */
	public LaborTablePanel(MainFrame host, LaborTableLoader parentManager) {
		super(null, AppUtil.loadIcon(""), ResourceStrings2.translate(""));
		this.host = host;
		this.parentManager = parentManager;
		initComponents();
	}

	/** For each table column, the index of its field in fieldNames. */
	public int[] getFieldColumnIndexes() {
		int[] indexes = new int[table.getColumnModel().getColumnCount()];
		List names = Arrays.asList(fieldNames);
		int n = 0;
		for (Enumeration cols = table.getTableHeader().getColumnModel().getColumns(); cols.hasMoreElements();) {
			indexes[n++] = names.indexOf(((TableColumn) cols.nextElement()).getIdentifier().toString());
		}
		return indexes;
	}

	@Override
	public int[] getColumnWidths() {
		// The current widths in view order, matching the order of getFieldColumnIndexes.
		int[] widths = new int[table.getColumnModel().getColumnCount()];
		int n = 0;
		for (Enumeration cols = table.getTableHeader().getColumnModel().getColumns(); cols.hasMoreElements();) {
			widths[n++] = ((TableColumn) cols.nextElement()).getWidth();
		}
		return widths;
	}

	@Override
	public DefaultTableModel createTableModel() {
		return tableModel;
	}

	@Override
	public ReorderLockTable createEditor() {
		return table;
	}

	/**
	 * The model is built with this panel before the table exists, and the saved columns are added
	 * before setModel is called. Because automatic column creation is turned off, setModel keeps
	 * those columns instead of rebuilding them from the model.
	 */
	protected void initComponents() {
		JPanel content = new JPanel(new BorderLayout());
		toolBarPanel = new JPanel(new BorderLayout());

		addButton = new JButton(AppUtil.loadIcon(""));
		addButton.setMnemonic('A');
		ButtonBinder3.getInstance(host).bindAddAction(addButton);

		editButton = new JButton(AppUtil.loadIcon(""));
		editButton.setMnemonic('E');
		ButtonBinder3.getInstance(host).bindEditAction(editButton);

		removeButton = new JButton(AppUtil.loadIcon(""));
		removeButton.setMnemonic('R');
		ButtonBinder3.getInstance(host).bindDeleteAction(removeButton);

		viewButton = new JButton(AppUtil.loadIcon(""));
		viewButton.setMnemonic('V');
		ButtonBinder3.getInstance(host).bindSearchAction(viewButton);

		filterButton = new JButton(AppUtil.loadIcon(""));
		filterButton.setMnemonic('F');
		ButtonBinder3.getInstance(host).bindFilterAction(filterButton);

		copyButton = new JButton(AppUtil.loadIcon(""));
		copyButton.setMnemonic('C');
		ButtonBinder3.getInstance(host).bindRemoveRowAction(copyButton);

		loadButton = new JButton(AppUtil.loadIcon(""));
		loadButton.setMnemonic('l');
		ButtonBinder3.getInstance(host).bindClearAction(loadButton);

		infoArea = new WrappedTextArea();
		infoArea.setEditable(false);
		LabeledPanel infoPanel = new LabeledPanel(ResourceStrings2.translate(""));
		infoPanel.setContent(new JScrollPane(infoArea));

		tableModel = new ColumnAwareTableModel16(this);
		table = new ReorderLockTable();
		table.setAutoCreateColumnsFromModel(false);
		table.setDragEnabled(false);
		table.setAutoscrolls(true);
		table.setSelectionListener(this);
		table.setRowHeight(AppSettings.getInstance().getInt(""));
		// Starts in single selection; deleteLabor and removeRow switch back to it after a
		// multi-row action.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setAutoResizeMode(AppSettings.getInstance().getBoolean("") ? JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS : JTable.AUTO_RESIZE_OFF);

		sortColumnIndex = AppSettings.getInstance().getInt("");
		sortAscending = AppSettings.getInstance().getBoolean("");

		int[] colIndexes = AppSettings.getInstance().getInts("");
		int[] colWidths = AppSettings.getInstance().getInts("");
		headerRenderer = table.getTableHeader().getDefaultRenderer();
		// Saved entry i becomes the column with model index i, titled and identified by
		// FIELDS[colIndexes[i]], so colWidths must be at least as long as colIndexes; e.g. indexes
		// {2,0} and widths {80,120} give FIELDS[2] at width 80, then FIELDS[0] at width 120.
		for (int i = 0; i < colIndexes.length; i++) {
			TableColumn column = new TableColumn(i);
			column.setHeaderValue(columnTitles[colIndexes[i]]);
			column.setHeaderRenderer(headerRenderer);
			column.setPreferredWidth(colWidths[i]);
			column.setIdentifier(fieldNames[colIndexes[i]]);
			table.getColumnModel().addColumn(column);
		}

		tableMouseListener = new TablePopupHandler(this);
		headerMouseListener = new ColumnHeaderMouseListener(this);
		table.addMouseListener(tableMouseListener);
		table.getTableHeader().addMouseListener(headerMouseListener);
		// follows the sort column while it is dragged; flagged keeps the release from sorting
		table.getTableHeader().addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent event) {
				// While the panel is dirty a header drag changes neither flagged nor
				// sortColumnIndex.
				if (dirty) {
					return;
				}
				flagged = true;
				// Looking the column up by identifier gives its view position after the move, so
				// sorting keeps using the same field.
				sortColumnIndex = table.getTableHeader().getColumnModel().getColumnIndex(sortColumn.getIdentifier());
			}
		});

		table.setModel(tableModel);
		// Runs after setModel, so the model can line itself up with the columns just installed.
		tableModel.syncColumnIndexes();

		tableScroll = new JScrollPane(table);
		splitPane = SplitPaneFactory.createSplitPane(JSplitPane.VERTICAL_SPLIT, tableScroll, infoPanel, 0.2f);
		content.add(splitPane, BorderLayout.CENTER);

		toolBar = new JToolBar();
		toolBar.setBorderPainted(true);
		toolBar.setRollover(true);
		toolBar.setFloatable(false);

		actionButton = new JButton(AppUtil.loadIcon(""));
		// Gets the header's column menu; buildContent later asks this listener whether the row
		// height can still grow or shrink.
		buttonActionListener = new RowHeightPopupMenu8(this, headerMouseListener.getColumnMenu());
		actionButton.addActionListener(buttonActionListener);

		toolBar.add(actionButton);
		toolBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
		toolBar.addSeparator();
		toolBar.add(viewButton);
		toolBar.add(filterButton);
		toolBar.add(loadButton);
		toolBar.add(copyButton);
		// The same test as canEdit: changing buttons appear only on the dialog's panel or when the
		// panel's node is selected.
		if (getNode() == null || getNode().isSelected()) {
			toolBar.add(removeButton);
			toolBar.add(editButton);
			toolBar.add(addButton);
		}
		toolBarPanel.add(toolBar);

		add(content, BorderLayout.CENTER);
		add(toolBarPanel, BorderLayout.SOUTH);

		table.addKeyListener(new CtrlKeyRowSelector(this));
		table.addFocusListener(new FocusRowRestorer(this));
	}

	@Override
	public void onFocus() {
		// clearDirty rebuilds the view through buildContent, so returning focus also re-enables
		// the controls.
		clearDirty();
		multiSelect = false;
	}

	@Override
	public void buildContent() {
		// hasRows alone decides which actions are enabled; add, filter and view stay enabled even
		// for an empty list.
		boolean hasRows = tableModel.getDataVector().size() != 0;
		// Only the tree's panel drives the main frame's menus, toolbars and popup; the dialog's
		// panel leaves them alone.
		if (parentManager == null) {
			NavigationToolBar.getInstance(host).disableAll();
			MainMenuBar.getInstance(host).disableAllItems();
			MainMenuBar.getInstance(host).setEditItemsEnabled(false, false, false, hasRows, false, false);
			NavigationToolBar.getInstance(host).setNavigationEnabled(false, false, false, hasRows, false, false);
			MainMenuBar.getInstance(host).setPrintItemsEnabled(hasRows, hasRows);
			MainMenuBar.getInstance(host).setToolsItemsEnabled(true, true, true);
			NavigationToolBar.getInstance(host).setFilterEnabled(hasRows, hasRows);
			MainToolBar.getInstance(host).setButtonsEnabled(true, true, true);
			tableMouseListener.setItemsEnabled(hasRows, false);
		}
		editButton.setEnabled(hasRows);
		copyButton.setEnabled(hasRows);
		loadButton.setEnabled(hasRows);
		removeButton.setEnabled(hasRows);
		buttonActionListener.setHeightItemsEnabled(hasRows && buttonActionListener.canIncreaseRowHeight(),
				hasRows && buttonActionListener.canDecreaseRowHeight());
		addButton.setEnabled(true);
		filterButton.setEnabled(true);
		viewButton.setEnabled(true);

		table.invalidate();
		table.repaint();
		// An empty list has no selection to restore, so the method stops after repainting.
		if (!hasRows) {
			return;
		}
		table.requestFocus();
		int row = table.getSelectedRow();
		// Scrolls to the current selection and selects it again so it stays visible after the
		// rebuild.
		table.scrollRectToVisible(table.getCellRect(row, table.getSelectedColumn(), true));
		table.setRowSelectionInterval(row, row);
	}

	@Override
	public void markDirty() {
		// Blocks the main frame (the tree's panel only), turns on the wait cursor, disables every
		// button and locks column reordering for the duration of a long action; clearDirty undoes
		// all of this.
		if (parentManager == null) {
			host.getDesktop().suspend();
			MainMenuBar.getInstance(host).disableAllItems();
			NavigationToolBar.getInstance(host).disableAll();
			MainToolBar.getInstance(host).setButtonsEnabled(false, false, false);
			NavigationToolBar.getInstance(host).setFilterEnabled(false, false);
			tableMouseListener.setItemsEnabled(false, false);
		}
		AppUtil.setWaitCursor(host);
		infoArea.setCursor(AppUtil.waitCursor);
		editButton.setEnabled(false);
		addButton.setEnabled(false);
		removeButton.setEnabled(false);
		filterButton.setEnabled(false);
		copyButton.setEnabled(false);
		loadButton.setEnabled(false);
		viewButton.setEnabled(false);
		table.lockReordering();
		super.markDirty();
		table.repaint();
	}

	@Override
	public void clearDirty() {
		// The flag is cleared before buildContent runs, because valueChanged returns at once while
		// isDirty() is true.
		super.clearDirty();
		table.unlockReordering();
		buildContent();
		AppUtil.setDefaultCursor(host);
		infoArea.setCursor(AppUtil.defaultCursor);
		if (parentManager == null) {
			host.getDesktop().resume();
		}
	}

	/** Loads (add) or drops (remove) the values of a column shown or hidden by the user. */
	protected void setColumnValues(boolean add, TableColumn column) {
		// A shown column is added at its model index in every row, and a hidden one is removed
		// from that index, so cell positions keep matching the model indexes.
		int index = column.getModelIndex();
		if (!add) {
			for (Iterator i = tableModel.getDataVector().iterator(); i.hasNext();) {
				((Vector) i.next()).remove(index);
			}
			return;
		}
		String field = column.getIdentifier().toString();
		Session session = LocalDBUtil.currentSession();
		Transaction transaction = session.beginTransaction();
		try {
			for (Iterator i = tableModel.getDataVector().iterator(); i.hasNext();) {
				Vector row = (Vector) i.next();
				// Each row's labour is looked up by the id in cell 0, and its value for the new
				// column's field is read from it.
				Long id = ((FormattedCellValue) row.get(0)).getSourceId();
				LaborTable labor = (LaborTable) session.get(LaborTable.class, id);
				row.insertElementAt(new FormattedCellValue(labor.valueForField(field), field, id), index);
			}
			transaction.commit();
		} catch (Exception e) {
			// On an error the transaction is rolled back and a message is shown; the session is
			// still closed below.
			transaction.rollback();
			e.printStackTrace();
			JOptionPane.showMessageDialog(host, e.getMessage(), "", JOptionPane.ERROR_MESSAGE);
		}
		LocalDBUtil.closeSession();
	}

	/** Sorts the rows on the sort column; returns the new index of the selected row, or -1. */
	protected int sortRows() {
		// sortColumnIndex is a view index; cells are stored in model order, so the model index is
		// the one the comparator reads.
		final int index = table.getColumnModel().getColumn(sortColumnIndex).getModelIndex();
		Vector rows = tableModel.getDataVector();
		// The selected row Vector is kept so its new position can be found once the rows have been
		// reordered.
		Vector selected = rows.size() != 0 ? (Vector) rows.get(table.getSelectedRow()) : null;
		Object[] data = rows.toArray();
		Arrays.sort(data, new Comparator() {
			public int compare(Object one, Object two) {
				Comparable a = ((FormattedCellValue) ((Vector) one).get(index)).comparableValue();
				Comparable b = ((FormattedCellValue) ((Vector) two).get(index)).comparableValue();
				// When the two values have different classes, both are compared as strings; a Long
				// 5 against a String "abc" compares "5" with "abc".
				if (!a.getClass().equals(b.getClass())) {
					a = a.toString();
					b = b.toString();
				}
				// Descending order just swaps the operands; Arrays.sort on objects is stable, so
				// rows with equal keys keep their order.
				return sortAscending ? a.compareTo(b) : b.compareTo(a);
			}
		});
		// The model's own data vector is refilled in place rather than replaced.
		rows.clear();
		rows.addAll(Arrays.asList(data));
		return selected == null ? -1 : rows.indexOf(selected);
	}

	/**
	 * Makes one cell for each field the model shows, in fieldNames order, each tagged with its
	 * field name and the labour id; cell 0's source id is therefore always the labour id.
	 */
	private Vector createRow(LaborTable labor) {
		Vector row = new Vector();
		for (int i = 0; i < fieldNames.length; i++) {
			if (tableModel.containsColumn(fieldNames[i])) {
				row.add(new FormattedCellValue(labor.valueForField(fieldNames[i]), fieldNames[i], labor.getLaborId()));
			}
		}
		return row;
	}

	/**
	 * Walks the shown fields in the same order as createRow, with n counting cells, so the row
	 * must have been built for the same set of shown columns.
	 */
	private void setRowValues(Vector row, LaborTable labor) {
		int n = 0;
		for (int i = 0; i < fieldNames.length; i++) {
			if (tableModel.containsColumn(fieldNames[i])) {
				((FormattedCellValue) row.get(n++)).setValue(labor.valueForField(fieldNames[i]));
			}
		}
	}

	/**
	 * A linear search on the id in cell 0; it returns null when the labour is not listed, for
	 * example after a filter.
	 */
	private Vector findRow(LaborTable labor) {
		for (Iterator i = tableModel.getDataVector().iterator(); i.hasNext();) {
			Vector row = (Vector) i.next();
			if (((FormattedCellValue) row.get(0)).getSourceId().equals(labor.getLaborId())) {
				return row;
			}
		}
		return null;
	}

	/** Selects the row, sorted, and refreshes the view. */
	private void showRow(int row) {
		// -1 leaves the selection as it is; valueChanged(null) then refreshes the description and
		// buttons, and buildContent scrolls to the selection.
		if (row != -1) {
			table.scrollRectToVisible(table.getCellRect(row, 0, true));
			table.setRowSelectionInterval(row, row);
		}
		valueChanged(null);
		buildContent();
	}

	private boolean canEdit() {
		if (getNode() == null || getNode().isSelected()) {
			return true;
		}
		JOptionPane.showMessageDialog(host, ResourceStrings2.translate(""), ResourceStrings2.translate(""),
				JOptionPane.INFORMATION_MESSAGE);
		return false;
	}

	/** The other labour list (the dialog's or the tree's), to keep both in step. */
	private LaborTablePanel getOtherPanel() {
		// The tree's panel pairs with the loader's panel; the dialog's panel pairs with the
		// desktop panel registered under 52.
		if (parentManager == null) {
			return LaborTableLoader.getInstance(host).getLaborPanel();
		}
		return (LaborTablePanel) host.getDesktop().getPanel((byte) 52);
	}

	/** Saves a new labour and adds it to the list. */
	public void addLabor(LaborTable labor) {
		// The record is saved first; if that fails, the list is left untouched.
		if (!canEdit()) {
			return;
		}
		Session session = LocalDBUtil.currentSession();
		Transaction transaction = session.beginTransaction();
		try {
			session.save(labor);
			transaction.commit();
		} catch (Exception e) {
			transaction.rollback();
			LocalDBUtil.closeSession();
			e.printStackTrace();
			JOptionPane.showMessageDialog(host, ResourceStrings2.translate("") + "\n" + e.getMessage(),
					ResourceStrings2.translate(""), JOptionPane.ERROR_MESSAGE);
			return;
		}
		LocalDBUtil.closeSession();
		// updateLabor changes only rows that are already listed, so the other list does not gain a
		// row here.
		getOtherPanel().updateLabor(labor);

		// The new row is appended and selected, and then sortRows reports where it lands so
		// showRow can select it there.
		tableModel.getDataVector().add(createRow(labor));
		table.setRowSelectionInterval(tableModel.getDataVector().size() - 1, tableModel.getDataVector().size() - 1);
		table.requestFocus();
		showRow(sortRows());
	}

	public LaborTable[] getSelectedLabors() {
		// Returns null when the list is empty or the load fails; otherwise it returns the clone()
		// of each selected labour, loaded in one transaction, in selection order.
		if (tableModel.getDataVector().size() == 0) {
			return null;
		}
		int[] rows = table.getSelectedRows();
		LaborTable[] labors = new LaborTable[rows.length];
		Session session = LocalDBUtil.currentSession();
		Transaction transaction = session.beginTransaction();
		try {
			for (int i = 0; i < rows.length; i++) {
				Long id = ((FormattedCellValue) tableModel.getDataVector().get(rows[i]).get(0)).getSourceId();
				labors[i] = (LaborTable) ((LaborTable) session.load(LaborTable.class, id)).clone();
			}
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
			transaction.rollback();
			LocalDBUtil.closeSession();
			JOptionPane.showMessageDialog(host, ResourceStrings2.translate("") + "\n" + e.getMessage(),
					ResourceStrings2.translate(""), JOptionPane.ERROR_MESSAGE);
			return null;
		}
		LocalDBUtil.closeSession();
		return labors;
	}

	/** A copy of the labour of the selected row. */
	public LaborTable getSelectedLabor() {
		if (tableModel.getDataVector().size() == 0) {
			return null;
		}
		LaborTable labor = null;
		Session session = LocalDBUtil.currentSession();
		Transaction transaction = session.beginTransaction();
		try {
			Long id = ((FormattedCellValue) tableModel.getDataVector().get(table.getSelectedRow()).get(0)).getSourceId();
			labor = (LaborTable) ((LaborTable) session.load(LaborTable.class, id)).clone();
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
			transaction.rollback();
			LocalDBUtil.closeSession();
			JOptionPane.showMessageDialog(host, ResourceStrings2.translate("") + "\n" + e.getMessage(),
					ResourceStrings2.translate(""), JOptionPane.ERROR_MESSAGE);
			return null;
		}
		LocalDBUtil.closeSession();
		return labor;
	}

	/** Shows the new values of a labour changed elsewhere. */
	public void updateLabor(LaborTable labor) {
		// The tree's panel passes the change on to the dialog's panel first, then updates its own
		// row if that labour is listed; a re-sort follows because the new value may move the row.
		if (parentManager == null) {
			LaborTableLoader.getInstance(host).getLaborPanel().updateLabor(labor);
		}
		Vector row = findRow(labor);
		if (row == null) {
			return;
		}
		setRowValues(row, labor);
		showRow(sortRows());
	}

	/** Saves the labour edited in the LaborEditor, marks its assemblies changed and shows it. */
	public void copyLabor(LaborTable labor) {
		if (!canEdit() || tableModel.getDataVector().size() == 0) {
			return;
		}
		// Assemblies that use this labour are refreshed through the desktop panel registered under
		// 57 once the changes are committed.
		AssemblyPanel assemblyPanel = (AssemblyPanel) host.getDesktop().getPanel((byte) 57);
		Vector updatedAssemblies = new Vector(5);
		Session session = LocalDBUtil.currentSession();
		Transaction transaction = session.beginTransaction();
		try {
			// The stored record supplies the assembly and BOQ link sets that the edited object
			// receives before merge, so the merged labour keeps its links.
			LaborTable stored = (LaborTable) session.load(LaborTable.class, labor.getLaborId());
			// Every assembly that uses the labour gets the same timestamp, is saved, and has a
			// copy collected for the assembly panel.
			Timestamp now = new Timestamp(System.currentTimeMillis());
			for (Iterator i = stored.getAssemblyLaborSet().iterator(); i.hasNext();) {
				AssemblyTable assembly = ((AssemblyLaborTable) i.next()).getAssemblyTable();
				assembly.setLastUpdate(now);
				session.saveOrUpdate(assembly);
				updatedAssemblies.add(assembly.copy());
			}
			labor.setAssemblyLaborSet(stored.getAssemblyLaborSet());
			labor.setBoqItemLaborSet(stored.getBoqItemLaborSet());
			session.merge(labor);
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
			transaction.rollback();
			LocalDBUtil.closeSession();
			JOptionPane.showMessageDialog(host, ResourceStrings2.translate("") + "\n" + e.getMessage(),
					ResourceStrings2.translate(""), JOptionPane.ERROR_MESSAGE);
			return;
		}
		LocalDBUtil.closeSession();
		for (Iterator i = updatedAssemblies.iterator(); i.hasNext();) {
			assemblyPanel.updateAssembly((AssemblyTable) i.next());
		}
		// the tree's list updates the dialog's list too
		(parentManager == null ? this : getOtherPanel()).updateLabor(labor);
		table.requestFocus();
	}

	/** Takes the row of a deleted labour out of the list. */
	public void removeLabor(LaborTable labor) {
		// The tree's panel passes the removal on to the dialog's panel; a labour that is not
		// listed here leaves this list unchanged.
		if (parentManager == null) {
			LaborTableLoader.getInstance(host).getLaborPanel().removeLabor(labor);
		}
		Vector row = findRow(labor);
		if (row == null) {
			return;
		}
		int index = table.getSelectedRow();
		tableModel.getDataVector().remove(row);
		if (tableModel.getDataVector().size() == 0) {
			buildContent();
			return;
		}
		// If the removed row was the last one, the selection steps back; with 3 rows and row 2
		// selected and removed, the size becomes 2, so row 1 is selected.
		if (tableModel.getDataVector().size() == index) {
			index--;
		}
		table.setRowSelectionInterval(index, index);
		showRow(sortRows());
	}

	/** Deletes the selected labours from the database, after the where-used confirmation of each. */
	public void deleteLabor() {
		if (!canEdit() || tableModel.getDataVector().size() == 0) {
			return;
		}
		// The selected rows are read before the selection is narrowed to a single row (the lead
		// row, or anchorRow when there is none).
		int[] rows = table.getSelectedRows();
		int index = table.getSelectedRow();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowSelectionInterval(index != -1 ? index : anchorRow, index != -1 ? index : anchorRow);
		onFocus();
		// Deleting several rows first asks for one confirmation that states the count; refusing
		// stops before any database work.
		if (rows.length > 1 && JOptionPane.showConfirmDialog(host, ResourceStrings2.translate("") + " " + rows.length
				+ " " + ResourceStrings2.translate(""), ResourceStrings2.translate(""), JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
			return;
		}
		AssemblyPanel assemblyPanel = (AssemblyPanel) host.getDesktop().getPanel((byte) 57);
		Vector deleted = new Vector(rows.length);
		Vector deletedRows = new Vector(rows.length);
		Vector updatedAssemblies = new Vector();
		Session session = LocalDBUtil.currentSession();
		Transaction transaction = session.beginTransaction();
		try {
			Timestamp now = new Timestamp(System.currentTimeMillis());
			for (int i = 0; i < rows.length; i++) {
				Vector row = tableModel.getDataVector().get(rows[i]);
				LaborTable labor = (LaborTable) session.load(LaborTable.class, ((FormattedCellValue) row.get(0)).getSourceId());
				// Each labour also gets its own where-used dialog, and any answer other than 0
				// skips that labour.
				if (DeleteConfirmDialog.showLaborDialog(host, labor, false) != 0) {
					continue;
				}
				// Each link to an assembly is dropped from that assembly's set, and the assembly
				// is stamped and saved before the labour is deleted.
				for (Iterator j = labor.getAssemblyLaborSet().iterator(); j.hasNext();) {
					AssemblyLaborTable link = (AssemblyLaborTable) j.next();
					AssemblyTable assembly = link.getAssemblyTable();
					assembly.setLastUpdate(now);
					assembly.getAssemblyLaborSet().remove(link);
					session.saveOrUpdate(assembly);
					updatedAssemblies.add(assembly.copy());
				}
				// The clone is taken before delete so the other panel can still match the labour
				// by id.
				deleted.add(labor.clone());
				deletedRows.add(row);
				session.delete(labor);
			}
			// Every deletion shares one transaction, so a single failure rolls all of them back.
			transaction.commit();
		} catch (Exception e) {
			transaction.rollback();
			e.printStackTrace();
			LocalDBUtil.closeSession();
			AppUtil.setDefaultCursor(host);
			JOptionPane.showMessageDialog(host, ResourceStrings2.translate("") + "\n" + e.getMessage(),
					ResourceStrings2.translate(""), JOptionPane.ERROR_MESSAGE);
			return;
		}
		LocalDBUtil.closeSession();
		for (Iterator i = updatedAssemblies.iterator(); i.hasNext();) {
			assemblyPanel.updateAssembly((AssemblyTable) i.next());
		}
		// These rows are dropped before the other panel is told: when this is the dialog's panel,
		// the tree's panel passes removeLabor back here, and findRow then finds nothing.
		tableModel.getDataVector().removeAll(deletedRows);
		for (Iterator i = deleted.iterator(); i.hasNext();) {
			getOtherPanel().removeLabor((LaborTable) i.next());
		}
		if (tableModel.getDataVector().size() == 0) {
			infoArea.setText("");
			buildContent();
			return;
		}
		// Keeps the old selected index inside the list; with 5 rows, row 4 selected and rows 3 and
		// 4 deleted, row 2 is selected.
		index = Math.min(index, tableModel.getDataVector().size() - 1);
		table.requestFocus();
		showRow(index);
	}

	/** Takes the selected rows out of the list (the labours stay in the database). */
	public void removeRow() {
		// Takes rows out of the list only; the database is not touched.
		if (tableModel.getDataVector().size() == 0) {
			return;
		}
		int[] rows = table.getSelectedRows();
		int index = table.getSelectedRow();
		Vector removed = new Vector(rows.length);
		for (int i = 0; i < rows.length; i++) {
			removed.add(tableModel.getDataVector().get(rows[i]));
		}
		tableModel.getDataVector().removeAll(removed);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		multiSelect = false;
		if (tableModel.getDataVector().size() == 0) {
			infoArea.setText("");
			buildContent();
			return;
		}
		index = Math.min(index, tableModel.getDataVector().size() - 1);
		table.requestFocus();
		showRow(index);
	}

	/** Empties the list. */
	public void clearTable() {
		// Also clears the description pane and the detail text, then rebuilds the view.
		if (tableModel.getDataVector().size() == 0) {
			return;
		}
		tableModel.getDataVector().clear();
		infoArea.setText("");
		setDetail("");
		buildContent();
	}

	public int getPendingCount() {
		return copiedRows == null ? -1 : copiedRows.length;
	}

	public LaborTable getPendingMaterial() {
		return copiedLabor;
	}

	public String getPendingField() {
		return copiedField;
	}

	/** Copies the value of copiedField of copiedLabor to the labours of copiedRows. */
	public void applyPendingChange() {
		// Does nothing unless a labour, a field and target rows are all set.
		if (copiedLabor == null || copiedField == null || copiedRows == null) {
			return;
		}
		Vector changed = new Vector(copiedRows.length);
		Session session = LocalDBUtil.currentSession();
		Transaction transaction = session.beginTransaction();
		try {
			Timestamp now = new Timestamp(System.currentTimeMillis());
			// Each target row except the source labour's own row receives the field value and the
			// same lastUpdate; with copiedRows {0,2,3}, where row 2 is the source, only rows 0 and
			// 3 are changed.
			for (int i = 0; i < copiedRows.length; i++) {
				Long id = ((FormattedCellValue) tableModel.getDataVector().get(copiedRows[i]).get(0)).getSourceId();
				if (id.equals(copiedLabor.getLaborId())) {
					continue;
				}
				session.createQuery("update LaborTable set " + copiedField + " = :value, lastUpdate = :now where laborId = :id")
						.setParameter("value", copiedLabor.valueForField(copiedField)).setParameter("now", now)
						.setParameter("id", id).executeUpdate();
				changed.add(id);
			}
			// Once the updates have run, the ids collected in changed are replaced by clones of
			// the labours read back through the session.
			for (int i = 0; i < changed.size(); i++) {
				changed.set(i, ((LaborTable) session.get(LaborTable.class, (Long) changed.get(i))).clone());
			}
			transaction.commit();
		} catch (Exception e) {
			transaction.rollback();
			e.printStackTrace();
			// On failure no rows are refreshed; the progress dialog is stopped and the pending
			// copy is cleared either way.
			changed.clear();
			JOptionPane.showMessageDialog(host, ResourceStrings2.translate("") + "\n" + e.getMessage(),
					ResourceStrings2.translate(""), JOptionPane.ERROR_MESSAGE);
		}
		LocalDBUtil.closeSession();
		ProgressDialog.getInstance(host).stopProgress();
		for (Iterator i = changed.iterator(); i.hasNext();) {
			updateLabor((LaborTable) i.next());
		}
		copiedLabor = null;
		copiedField = null;
		copiedRows = null;
	}

	/** Shows the labours an HQL query of the filter dialog returns. */
	public void loadLabors(String query, String message) {
		// The query comes from the filter dialog; an error shows its message and leaves the list
		// as it was.
		Session session = LocalDBUtil.currentSession();
		Transaction transaction = session.beginTransaction();
		List labors;
		try {
			labors = session.createQuery(query).list();
			transaction.commit();
		} catch (Exception e) {
			transaction.rollback();
			LocalDBUtil.closeSession();
			JOptionPane.showMessageDialog(host, ResourceStrings2.translate("") + e.getMessage(),
					ResourceStrings2.translate(""), JOptionPane.ERROR_MESSAGE);
			return;
		}
		LocalDBUtil.closeSession();
		// An empty result only shows a notice; the current rows stay in place.
		if (labors.size() == 0) {
			JOptionPane.showMessageDialog(host, ResourceStrings2.translate(""), ResourceStrings2.translate(""),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		showLabors(labors);
		setDetail(message);
	}

	/** Shows all the labours. */
	public void reloadLabors() {
		Session session = LocalDBUtil.currentSession();
		Transaction transaction = session.beginTransaction();
		List labors;
		try {
			labors = session.createQuery("from LaborTable").list();
			transaction.commit();
		} catch (Exception e) {
			transaction.rollback();
			LocalDBUtil.closeSession();
			e.printStackTrace();
			return;
		}
		LocalDBUtil.closeSession();
		// When the count matches the rows already shown, or the query finds nothing, only the view
		// is rebuilt; errors are only printed.
		if (labors.size() == 0 || labors.size() == tableModel.getDataVector().size()) {
			buildContent();
			return;
		}
		showLabors(labors);
		setDetail("");
	}

	private void showLabors(List labors) {
		// Remembers the selected labour's id so it can be selected again after the rows are
		// rebuilt in query order, or row 0 when it is gone; sortRows then moves that selection to
		// the row's sorted position.
		Long selectedId = null;
		if (tableModel.getDataVector().size() != 0) {
			selectedId = ((FormattedCellValue) tableModel.getDataVector().get(table.getSelectedRow()).get(0)).getSourceId();
		}
		tableModel.getDataVector().clear();
		int row = 0;
		for (Iterator i = labors.iterator(); i.hasNext();) {
			LaborTable labor = (LaborTable) i.next();
			if (labor.getLaborId().equals(selectedId)) {
				row = tableModel.getDataVector().size();
			}
			tableModel.getDataVector().add(createRow(labor));
		}
		table.setRowSelectionInterval(row, row);
		showRow(sortRows());
	}

	/** The title of the selected column (the row the LaborEditor opens on). */
	public String getGroupCode() {
		// With no column selected, the translated default is returned instead of a header title.
		int column = table.getSelectedColumn();
		if (column == -1) {
			return ResourceStrings2.translate("");
		}
		return table.getTableHeader().getColumnModel().getColumn(column).getHeaderValue().toString();
	}

	/**
	 * The reverse of the column loop in initComponents: for each view column it stores the title's
	 * index in columnTitles and the width, along with the resize mode, row height and sort
	 * settings.
	 */
	public void saveColumnLayout() {
		ArrayList indexes = new ArrayList(7);
		ArrayList widths = new ArrayList(7);
		for (Enumeration cols = table.getTableHeader().getColumnModel().getColumns(); cols.hasMoreElements();) {
			TableColumn column = (TableColumn) cols.nextElement();
			indexes.add(Integer.valueOf(Arrays.asList(columnTitles).indexOf(column.getHeaderValue().toString())));
			widths.add(Integer.valueOf(column.getWidth()));
		}
		int[] colIndexes = new int[indexes.size()];
		int[] colWidths = new int[widths.size()];
		for (int i = 0; i < colIndexes.length; i++) {
			colIndexes[i] = ((Integer) indexes.get(i)).intValue();
			colWidths[i] = ((Integer) widths.get(i)).intValue();
		}
		AppSettings.getInstance().setInts("", colIndexes);
		AppSettings.getInstance().setInts("", colWidths);
		AppSettings.getInstance().setBoolean("", table.getAutoResizeMode() != JTable.AUTO_RESIZE_OFF);
		AppSettings.getInstance().setInt("", table.getRowHeight());
		AppSettings.getInstance().setInt("", sortColumnIndex);
		AppSettings.getInstance().setBoolean("", sortAscending);
	}

	@Override
	public void valueChanged(ListSelectionEvent event) {
		// Ignored while dirty; an empty list only clears the description and disables the row
		// actions.
		if (isDirty()) {
			return;
		}
		if (tableModel.getDataVector().size() == 0) {
			copyButton.setEnabled(false);
			loadButton.setEnabled(false);
			removeButton.setEnabled(false);
			editButton.setEnabled(false);
			infoArea.setText("");
			return;
		}
		// Makes sure a row is selected, using row 0, before the labour's description is loaded.
		if (table.getSelectedRows().length == 0) {
			table.setRowSelectionInterval(0, 0);
		}
		Long id = ((FormattedCellValue) tableModel.getDataVector().get(table.getSelectedRow()).get(0)).getSourceId();
		Session session = LocalDBUtil.currentSession();
		Transaction transaction = session.beginTransaction();
		try {
			infoArea.setText(((LaborTable) session.get(LaborTable.class, id)).getDescription());
			transaction.commit();
		} catch (Exception e) {
			// A failed load is rolled back quietly, and the previous description stays in the
			// pane.
			transaction.rollback();
		}
		LocalDBUtil.closeSession();
		copyButton.setEnabled(true);
		loadButton.setEnabled(true);
		removeButton.setEnabled(true);
		editButton.setEnabled(true);
	}
}
