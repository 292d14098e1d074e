/*
 * Shows the subcontractors linked to one assembly as rows of a Swing table and lets the user link,
 * edit and unlink them in the local Hibernate database. Each row is a Vector of FormattedCellValue
 * cells whose first cell carries the id of the assembly/subcontractor link record, and every write
 * path finds its record through that id. setAssembly fills the rows from an assembly's link set;
 * addSubcontractor, updateSubcontractor and removeSelected each run one transaction, take detached
 * copies before commit, refresh AssemblyPanel and SubcontractorPanel with them after the session
 * closes, then patch the rows, re-sort with sortRows and restore the selection. Column order,
 * widths, resize mode, row height and sort state are read from AppSettings in initComponents and
 * written back in the same encoding by saveColumnSettings. lockView and unlockView bracket long
 * operations, and the busy flag they set makes valueChanged ignore selection events in between.
 */
package galdavex.costos;

import com.jgoodies.looks.plastic.PlasticToolBarUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.ToolBarUI;
import javax.swing.table.TableColumn;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.AssemblySubcontractorTable;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.SubcontractorTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class AssemblySubcontractorPanel extends JPanel
		implements ListSelectionListener {

	/**
	 * Field identifier for each header slot, built in the constructor so that fieldNames[k] names
	 * the field shown under headerNames[k]; column identifiers, hasColumn checks and the cell
	 * value rules all work on these names.
	 */
	String fieldNames[] = null;

	/**
	 * Translated column titles, one per column the user can show; saveColumnSettings stores a
	 * column as its index into this array, and initComponents reads those indexes back into both
	 * this array and fieldNames.
	 */
	static final String headerNames[];
	MainFrame app = null;
	ReorderLockTable table = null;
	private JButton addButton = null;
	private JButton editButton = null;
	private JButton removeButton = null;
	JButton actionButton = null;

	/**
	 * Holds the row vectors; every method here reads and rewrites rows through rowVector() or
	 * getDataVector().
	 */
	SubcontractorTableModel2 model = null;
	HeaderHighlightRenderer headerRenderer = null;
	private TablePopupListener3 tableMouseListener = null;
	private ColumnHeaderMouseListener2 headerMouseListener = null;
	private RowHeightPopupMenu5 toolbarListener = null;

	boolean selecting = false;
	TableColumn sortedColumn = null;
	/** Scroll pane that holds the table component. */
	private JScrollPane tableScroll = null;

	/**
	 * View index of the sort column in the table's column model, not a header index; sortRows
	 * resolves it to a model index before sorting.
	 */
	int sortColumn = 0;
	/**
	 * Sort direction; sortRows passes it negated to ColumnRowComparator.
	 */
	boolean sortAscending;

	/**
	 * Owning panel; its parent panel's node decides whether the current user may change an
	 * assembly before any write starts.
	 */
	AssemblyRatesPanel context;
	/**
	 * Clone of the assembly last passed to setAssembly, or null when none is shown.
	 */
	private AssemblyTable currentAssembly = null;

	/**
	 * When set, the methods' local test flags make their loops stop after one pass and switch
	 * several branches.
	 */
	public static boolean debugFlag = false;
	/**
	 * Built once at class load, before the static block below, which reads entry 7; the entries
	 * are used by index as settings keys, icon names, layout constraints, field identifiers and
	 * message keys.
	 */
	private static final String[] encodedStrings = new String[] {
			/* 0 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 1 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 2 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 3 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 4 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 5 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 6 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 7 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 8 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 9 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 10 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 11 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 12 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 13 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 14 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 15 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 16 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 17 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 18 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 19 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 20 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 21 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 22 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 23 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 24 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 25 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 26 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 27 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 28 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 29 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 30 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 31 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 32 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 33 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 34 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 35 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 36 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 37 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 38 */
			AssemblySubcontractorPanel.decode(toChars("")),
			/* 39 */
			AssemblySubcontractorPanel.decode(toChars("")) };

	static {
		// Filled in the static block, which runs after encodedStrings has been built because
		// static initialisers run in source order; slot 23 reuses encodedStrings[7], the same text
		// getSelectedColumnName falls back to.
		headerNames = new String[] {
				/* 0 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 1 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 2 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 3 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 4 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 5 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 6 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 7 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 8 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 9 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 10 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 11 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 12 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 13 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 14 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 15 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 16 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 17 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 18 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 19 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 20 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 21 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 22 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 23 */
				ResourceStrings2.translate(encodedStrings[7]),
				/* 24 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 25 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 26 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 27 */
				ResourceStrings2.translate(decode(toChars(""))),
				/* 28 */
				ResourceStrings2.translate(decode(toChars(""))) };
	}

	/**
	 * fieldNames must be filled before initComponents, which indexes it with the saved column
	 * numbers.
	 */
	public AssemblySubcontractorPanel(MainFrame app, AssemblyRatesPanel context) {
		super(new BorderLayout());
		boolean test = false || debugFlag;
		// Slots below the length of SubcontractorTable.FIELDS take subcontractor fields and the
		// rest take link fields from the start of AssemblySubcontractorTable.FIELDS; with n
		// subcontractor fields, slot n + 2 gets AssemblySubcontractorTable.FIELDS[2].
		fieldNames = new String[headerNames.length];
		int i = 0;
		while (i < headerNames.length) {
			if (i < SubcontractorTable.FIELDS.length) {
				fieldNames[i] = SubcontractorTable.FIELDS[i];
				if (test)
					fieldNames[i] = AssemblySubcontractorTable.FIELDS[i
							- SubcontractorTable.FIELDS.length];
			} else {
				fieldNames[i] = AssemblySubcontractorTable.FIELDS[i
						- SubcontractorTable.FIELDS.length];
			}
			i++;
			if (test)
				break;
		}
		this.app = app;
		this.context = context;
		initComponents();
	}

	/**
	 * Returns the identifiers of the table's columns in view order, keeping only those that match
	 * a field name; the array is sized to the column count, so a column with no matching field
	 * leaves a null at the end, and an exception is printed and the partly filled array returned.
	 */
	public String[] getVisibleColumns() {
		boolean test = false || debugFlag;
		String result[] = new String[table.getColumnModel().getColumnCount()];
		try {
			Vector<String> possColumns = new Vector<String>(7);
			int i = 0;
			while (i < fieldNames.length) {
				possColumns.add(fieldNames[i]);
				i++;
				if (test)
					break;
			}
			// Walks the columns in their current on-screen order, so the result follows any user
			// reordering.
			Enumeration en = table.getTableHeader().getColumnModel().getColumns();
			i = 0;
			while (en.hasMoreElements()) {
				TableColumn tc = (TableColumn) en.nextElement();
				int j = 0;
				while (j < possColumns.size()) {
					// The break stops at the first matching field name, so each column adds at
					// most one entry.
					if (possColumns.get(j).equals(tc.getIdentifier().toString())) {
						result[i++] = tc.getIdentifier().toString();
						if (!test)
							break;
					}
					j++;
					if (test)
						break;
				}
				if (test)
					break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public ReorderLockTable getTable() {
		return table;
	}

	/**
	 * Builds the toolbar buttons, the table with columns restored from AppSettings, the mouse
	 * listeners and the layout; headerMouseListener must exist before RowHeightPopupMenu5 is
	 * created because that menu takes its column menu.
	 */
	private void initComponents() {
		boolean test = false || debugFlag;

		JPanel tablePanel = new JPanel(new BorderLayout());
		JPanel buttonPanel = new JPanel(new BorderLayout());

		// Icons, tooltips and mnemonics come from the string table; the click handling for each
		// button is registered through the ButtonBinder5 instance tied to app.
		editButton = new JButton(AppUtil.loadIcon(
				AssemblySubcontractorPanel.encodedStrings[18]));
		editButton.setToolTipText(ResourceStrings2
				.translate(AssemblySubcontractorPanel.encodedStrings[24]));
		editButton.setMnemonic('A');
		ButtonBinder5.getInstance(app).addSelectAllListener(editButton);

		addButton = new JButton(AppUtil.loadIcon(
				AssemblySubcontractorPanel.encodedStrings[27]));
		addButton.setToolTipText(ResourceStrings2
				.translate(AssemblySubcontractorPanel.encodedStrings[21]));
		addButton.setMnemonic('E');
		ButtonBinder5.getInstance(app).addHelpListener(addButton);

		removeButton = new JButton(AppUtil.loadIcon(
				AssemblySubcontractorPanel.encodedStrings[25]));
		removeButton.setToolTipText(ResourceStrings2
				.translate(AssemblySubcontractorPanel.encodedStrings[19]));
		removeButton.setMnemonic('R');
		ButtonBinder5.getInstance(app).addClearListener(removeButton);
		// The model receives this panel so it can read the panel's columns and state.
		model = new SubcontractorTableModel2(this);
		table = new ReorderLockTable();
		// Columns are built by hand from saved settings below; if this stayed true, setModel would
		// replace them with columns generated from the model.
		table.setAutoCreateColumnsFromModel(false);
		table.setDragEnabled(false);
		table.setAutoscrolls(true);
		// Hands this panel to the table as its selection listener; valueChanged is the handler.
		table.setSelectionListener(this);
		table.setRowHeight(
				AppSettings.getInstance().getInt(encodedStrings[12]));
		// Single selection, so getSelectedRow identifies the one row every action works on.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Auto-resize is off unless the saved flag is true, matching what saveColumnSettings
		// writes back.
		if (!AppSettings.getInstance().getBoolean(encodedStrings[8])) {
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			if (test)
				table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		} else
			table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		sortColumn = AppSettings.getInstance().getInt(encodedStrings[9]);
		sortAscending = AppSettings.getInstance().getBoolean(encodedStrings[11]);
		// colNums holds header indexes in saved view order and colWidths the matching widths by
		// position; colWidths must be at least as long as colNums, and every number in colNums
		// must be a valid index into headerNames and fieldNames.
		int colNums[] = AppSettings.getInstance()
				.getInts(encodedStrings[13]);
		int colWidths[] = AppSettings.getInstance()
				.getInts(encodedStrings[10]);

		TableColumn columns[] = new TableColumn[colNums.length];
		headerRenderer = new HeaderHighlightRenderer(this, null);
		for (int i = 0; i < colNums.length; ++i) {
			// The model index is the view position at creation, while title and identifier come
			// from the saved header index; with saved numbers {4, 0}, column 0 shows header 4 and
			// column 1 shows header 0.
			columns[i] = new TableColumn(i);
			columns[i].setHeaderValue(headerNames[colNums[i]]);
			columns[i].setHeaderRenderer(headerRenderer);
			columns[i].setPreferredWidth(colWidths[i]);
			// The identifier is the field name, which getVisibleColumns, updateColumnValues and
			// the model use to map a column to a field.
			columns[i].setIdentifier(fieldNames[colNums[i]]);
			// Columns from index 20 on are drawn with a grey background
			if (colNums[i] >= 20)
				columns[i].setCellRenderer(
						new ColoredCellRenderer10(this, new Color(210, 210, 210)));
			table.getColumnModel().addColumn(columns[i]);
			if (test)
				break;
		}
		tableMouseListener = new TablePopupListener3(this);
		headerMouseListener = new ColumnHeaderMouseListener2(this);
		table.addMouseListener(tableMouseListener);
		table.getTableHeader().addMouseListener(headerMouseListener);
		table.getTableHeader()
				.addMouseMotionListener(new ColumnDragListener9(this));
		// The model is set after the columns exist; with auto-creation off, the hand-built columns
		// are kept.
		table.setModel(model);

		model.reorderColumns();

		tableScroll = new JScrollPane(table);
		// The table fills its panel using the layout constraint held in the string table.
		tablePanel.add(tableScroll, AssemblySubcontractorPanel.encodedStrings[22]);

		JToolBar actionBar = new JToolBar();
		actionBar.setBorderPainted(true);
		actionBar.setRollover(true);
		actionBar.setFloatable(false);

		actionButton = new JButton(AppUtil.loadIcon(
				AssemblySubcontractorPanel.encodedStrings[20]));
		// The toolbar action button opens this listener's menu, built around the header listener's
		// column menu.
		toolbarListener = new RowHeightPopupMenu5(this,
				headerMouseListener.getColumnMenu());
		actionButton.addActionListener(toolbarListener);

		actionBar.add(actionButton);
		actionBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
		actionBar.addSeparator();
		actionBar.add(removeButton);
		actionBar.add(addButton);
		actionBar.add(editButton);
		// Switches the global look and feel to the one named in the string table just long enough
		// to give this toolbar a PlasticToolBarUI, then reapplies the look that was current; any
		// exception is printed and the panel is still assembled.
		try {
			String currentLook = AppUtil.getCurrentLookAndFeelName();
			UIManager.setLookAndFeel(
					AssemblySubcontractorPanel.encodedStrings[26]);
			actionBar.setUI((ToolBarUI) PlasticToolBarUI.createUI(actionBar));
			AppUtil.applyLookAndFeel(app, currentLook, false);
		} catch (Exception ioe) {
			ioe.printStackTrace();
		}
		buttonPanel.add(actionBar);

		add(tablePanel, AssemblySubcontractorPanel.encodedStrings[22]);
		add(buttonPanel, AssemblySubcontractorPanel.encodedStrings[23]);
	}

	/**
	 * Enables add and remove only when there are rows, sets the row-height menu items from whether
	 * the height can still grow or shrink, then repaints and, when rows exist, scrolls to the
	 * selected row and reselects it.
	 */
	public void refreshView() {
		if (model.rowVector().size() == 0) {
			addButton.setEnabled(false);
			removeButton.setEnabled(false);
			toolbarListener.setMenuItemsEnabled(false, false);
			if (debugFlag) {
				addButton.setEnabled(true);
				removeButton.setEnabled(true);
				toolbarListener.setMenuItemsEnabled(
						toolbarListener.canIncreaseRowHeight(),
						toolbarListener.canDecreaseRowHeight());
			}
		} else {
			addButton.setEnabled(true);
			removeButton.setEnabled(true);
			toolbarListener.setMenuItemsEnabled(
					toolbarListener.canIncreaseRowHeight(),
					toolbarListener.canDecreaseRowHeight());
		}
		// With no rows there is no selection to restore, so the method only repaints.
		if (model.getDataVector().size() == 0) {
			table.revalidate();
			table.repaint();
			return;
		}
		table.revalidate();
		table.repaint();

		int row;
		row = table.getSelectedRow();
		Rectangle cellRect;
		// Uses the selected column as well, so the scroll keeps the focused cell in view rather
		// than only the row.
		cellRect = table.getCellRect(row, table.getSelectedColumn(), true);
		table.scrollRectToVisible(cellRect);
		table.setRowSelectionInterval(row, row);
	}

	/**
	 * Set while the view is locked, so that selection events are ignored.
	 */
	boolean busy = false;

	public boolean isBusy() {
		return busy;
	}

	/**
	 * Freezes the application while a long operation runs: sets busy first so selection events are
	 * ignored, suspends the desktop, disables the main menu, navigation and main toolbars, shows
	 * the wait cursor, disables this panel's buttons and locks column reordering.
	 */
	public void lockView() {
		busy = true;
		app.getDesktop().suspend();
		// Disable menus and toolbars
		MainMenuBar.getInstance(app).disableAllItems();
		NavigationToolBar.getInstance(app).disableAll();
		MainToolBar.getInstance(app).setButtonsEnabled(false, false, false);
		AppUtil.setWaitCursor(app);

		// Disable all the components on this panel
		addButton.setEnabled(false);
		editButton.setEnabled(false);
		removeButton.setEnabled(false);

		MainMenuBar.getInstance(app).setEditItemsEnabled(false, false, false,
				false, false, false);
		NavigationToolBar.getInstance(app).setNavigationEnabled(false, false,
				false, false, false, false);
		MainMenuBar.getInstance(app).setPrintItemsEnabled(false, false);

		NavigationToolBar.getInstance(app).setFilterEnabled(false, false);
		// Locking reordering keeps column positions, and with them the model indexes the row cells
		// rely on, fixed during the operation.
		table.lockReordering();
		table.repaint();
	}

	/**
	 * Undoes lockView: unlocks reordering, re-enables the buttons through refreshView, restores
	 * the cursor and resumes the desktop; busy is cleared last so selection events raised during
	 * the refresh are still ignored.
	 */
	public void unlockView() {
		table.unlockReordering();
		refreshView();

		AppUtil.setDefaultCursor(app);
		app.getDesktop().resume();

		busy = false;
	}

	/**
	 * With allAssemblies true, computes a cell for updatedColumn in every row from the link record
	 * named by the row's first cell and inserts it at the column's model index; with false,
	 * removes the cell at that index from every row.
	 */
	void updateColumnValues(boolean allAssemblies,
			TableColumn updatedColumn) {
		boolean test = false || debugFlag;
		if (allAssemblies) {
			// One transaction covers all rows, and the progress dialog is sized to the row count.
			Session session = LocalDBUtil.currentSession();
			Transaction tx = session.beginTransaction();
			try {
				ProgressDialog.getInstance(app)
						.setLabelText(ResourceStrings2.translate(
								AssemblySubcontractorPanel.encodedStrings[38]));
				ProgressDialog.getInstance(app)
						.startProgress(model.rowVector().size());

				Iterator ksetItr = model.rowVector().iterator();
				int progress = 0;
				while (ksetItr.hasNext()) {
					Vector<Object> cValues = (Vector) ksetItr.next();
					// The first cell's source id is the link record id that setAssembly and
					// addSubcontractor store in every cell of a row.
					Long assrSubcontrId = ((FormattedCellValue) cValues.get(0)).getSourceId();
					AssemblySubcontractorTable rec = (AssemblySubcontractorTable) session
							.load(AssemblySubcontractorTable.class, assrSubcontrId);
					Object value = null;
					boolean enabled = false;
					// Same value rules as setAssembly: the timestamp field shows the later of the
					// subcontractor's and the link's last update; with subcontractor 10:05 and
					// link 10:00 it shows 10:05, and on equal times the link's, because after is
					// strict.
					if (updatedColumn.getIdentifier().toString()
							.equals(AssemblySubcontractorPanel.encodedStrings[3])) {
						Timestamp subLastUpdate = rec.getSubcontractorTable()
								.getLastUpdate();
						Timestamp crossLastUpdate = rec.getLastUpdate();
						if (subLastUpdate.after(crossLastUpdate))
							value = subLastUpdate;
						else
							value = crossLastUpdate;
					} else if (updatedColumn.getIdentifier().toString()
							.equals(AssemblySubcontractorPanel.encodedStrings[6])
							|| updatedColumn.getIdentifier().toString().equals(
									AssemblySubcontractorPanel.encodedStrings[2])
							|| updatedColumn.getIdentifier().toString().equals(
									AssemblySubcontractorPanel.encodedStrings[5])) {
						// These three fields take the subcontractor's value and are the only cells
						// created with enabled true.
						value = rec.getSubcontractorTable()
								.valueForField(updatedColumn.getIdentifier().toString());
						enabled = true;
					} else if (updatedColumn.getIdentifier().toString()
							.equals(AssemblySubcontractorPanel.encodedStrings[4])) {
						// The value is translated as text; a null value here throws and ends in
						// the rollback branch.
						String specStr = rec.getSubcontractorTable()
								.valueForField(updatedColumn.getIdentifier().toString())
								.toString();
						value = ResourceStrings.translate(specStr);
					} else {
						// Fields the subcontractor record does not supply fall back to the link
						// record's own value.
						value = rec.getSubcontractorTable()
								.valueForField(updatedColumn.getIdentifier().toString());
						if (value == null)
							value = rec.valueForField(
									updatedColumn.getIdentifier().toString());
					}
					FormattedCellValue cv = new FormattedCellValue(value,
							updatedColumn.getIdentifier().toString(), assrSubcontrId,
							false, enabled);
					// insertElementAt shifts later cells one place right, so each row keeps one
					// cell per model index.
					cValues.insertElementAt(cv, updatedColumn.getModelIndex());
					ProgressDialog.getInstance(app).setProgress(progress++);
					if (test)
						break;
				}
				tx.commit();
				ProgressDialog.getInstance(app).stopProgress();
				ProgressDialog.getInstance(app).resetMessage();
			} catch (Exception ex) {
				tx.rollback();
				LocalDBUtil.closeSession();
				ex.printStackTrace();
				ProgressDialog.getInstance(app).stopProgress();
				JOptionPane.showMessageDialog(app, ex.getMessage(),
						AssemblySubcontractorPanel.encodedStrings[39],
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			LocalDBUtil.closeSession();
			// Returns so the removal loop below does not undo the insertion.
			if (!test)
				return;
		}
		int targetIndex = updatedColumn.getModelIndex();
		Iterator ksetItr = model.rowVector().iterator();
		while (ksetItr.hasNext()) {
			Vector cValues = (Vector) ksetItr.next();
			// Removes by position, so targetIndex must be the model index the column had when its
			// cells were inserted.
			cValues.remove(targetIndex);
			if (test)
				break;
		}
	}

	/**
	 * Sorts the rows by the column at view index sortColumn, rebuilds the row list in the new
	 * order and returns the new index of the row that was selected, or -1 when there are no rows;
	 * it does not change the selection, so callers reselect using the result.
	 */
	final int sortRows() {
		boolean test = false || debugFlag;
		TableColumn firstColumn = table.getColumnModel().getColumn(sortColumn);
		boolean direction = sortAscending;
		Vector selectedRow = null;
		if (model.rowVector().size() != 0) {
			int selected = table.getSelectedRow();
			// Remembers the selected row vector itself, not its index, so its position can be
			// found again after sorting.
			selectedRow = (Vector) model.rowVector().get(selected);
		}
		Object[] originalOrder = model.rowVector().toArray();
		// The comparator gets the column's model index, the index the row cells are stored under,
		// and the negated direction.
		Arrays.sort(originalOrder, new ColumnRowComparator(this,
				firstColumn.getModelIndex(), !direction));
		model.rowVector().clear();
		int i = 0;
		while (i < originalOrder.length) {
			model.rowVector().add(originalOrder[i]);
			i++;
			if (test)
				break;
		}
		// indexOf compares with equals, so the first row equal to the remembered one is reported.
		if (selectedRow != null)
			return model.rowVector().indexOf(selectedRow);
		else
			return -1;
	}

	public int getSortColumn() {
		return sortColumn;
	}

	public boolean isSortAscending() {
		return sortAscending;
	}

	public AssemblyTable getCurrentAssembly() {
		return currentAssembly;
	}

	/**
	 * Replaces the rows with one per link record of the given assembly, or clears them for null,
	 * and tries to keep the previously selected row position.
	 */
	public void setAssembly(AssemblyTable selectedAssembly) {
		boolean test = false || debugFlag;
		int selectedRow = table.getSelectedRow();
		// With no rows the old selection index is discarded so the last-row rule below applies.
		if (model.rowVector().size() == 0)
			selectedRow = -1;
		model.rowVector().clear();
		if (selectedAssembly == null) {
			editButton.setEnabled(false);
			currentAssembly = null;
			refreshView();
			return;
		}

		editButton.setEnabled(true);
		// Stores a clone rather than the passed instance.
		currentAssembly = (AssemblyTable) selectedAssembly.clone();

		boolean recordFound = false;
		int i = 0;
		Iterator ksetItr = selectedAssembly.getAssemblySubcontractorSet()
				.iterator();
		while (ksetItr.hasNext()) {
			recordFound = true;
			AssemblySubcontractorTable rec = (AssemblySubcontractorTable) ksetItr
					.next();
			Vector rowVector = new Vector();
			i = 0;
			// Cells are added in fieldNames order and only for fields the model has a column for,
			// so a row holds only shown cells.
			while (i < fieldNames.length) {
				if (model.hasColumn(fieldNames[i])) {
					Object value = null;
					boolean enabled = false;
					if (fieldNames[i].toString()
							.equals(AssemblySubcontractorPanel.encodedStrings[3])) {
						Timestamp subLastUpdate = rec.getSubcontractorTable()
								.getLastUpdate();
						Timestamp crossLastUpdate = rec.getLastUpdate();
						if (subLastUpdate.after(crossLastUpdate))
							value = subLastUpdate;
						else
							value = crossLastUpdate;
					} else if (fieldNames[i]
							.equals(AssemblySubcontractorPanel.encodedStrings[6])
							|| fieldNames[i]
									.equals(AssemblySubcontractorPanel.encodedStrings[2])
							|| fieldNames[i].equals(
									AssemblySubcontractorPanel.encodedStrings[5])) {
						value = rec.getSubcontractorTable()
								.valueForField(fieldNames[i].toString());
						enabled = true;
					} else if (fieldNames[i].toString()
							.equals(AssemblySubcontractorPanel.encodedStrings[4])) {
						String specStr = rec.getSubcontractorTable()
								.valueForField(fieldNames[i]).toString();
						value = ResourceStrings.translate(specStr);
					} else {
						value = rec.getSubcontractorTable()
								.valueForField(fieldNames[i].toString());
						if (value == null)
							value = rec.valueForField(fieldNames[i].toString());
					}
					FormattedCellValue cv = new FormattedCellValue(value, fieldNames[i],
							rec.getAssemblySubcontractorId(), false, enabled);
					rowVector.add(cv);
				}
				i++;
				if (test)
					break;
			}
			model.rowVector().add(rowVector);
			if (test)
				break;
		}
		if (!recordFound) {
			refreshView();
			return;
		}
		// The old position is kept if it still exists, otherwise the last row is used: with row 4
		// selected before and 3 links now, row 2 is selected.
		if (selectedRow == -1 || selectedRow >= model.rowVector().size())
			selectedRow = model.rowVector().size() - 1;
		// A row must be selected before sortRows, which reads the selected row; afterwards the
		// same position is reselected, not the same record.
		table.setRowSelectionInterval(selectedRow, selectedRow);

		sortRows();
		Rectangle cellRect;
		if (selectedRow != -1) {
			cellRect = table.getCellRect(selectedRow, 0, true);
			table.scrollRectToVisible(cellRect);
			table.setRowSelectionInterval(selectedRow, selectedRow);
		}
		// With exactly one row, valueChanged is called directly so the buttons are enabled; a row
		// is selected, so the null event is never read.
		if (model.getDataVector().size() == 1)
			valueChanged(null);
		refreshView();
	}

	/**
	 * Links srec to rec as a new link record with all three factors set to 1, after checking edit
	 * rights and that the pair is not linked yet, then refreshes the assembly panel and adds and
	 * selects the new row.
	 */
	public void addSubcontractor(AssemblyTable rec, SubcontractorTable srec) {
		boolean test = false || debugFlag;
		// The user must be allowed to edit this assembly's editor id; otherwise only an
		// information message is shown.
		if (!context.getParentPanel().getNode().isSelectedFor(rec.getEditorId())) {
			JOptionPane.showMessageDialog(app,
					ResourceStrings2.translate(
							AssemblySubcontractorPanel.encodedStrings[15]),
					ResourceStrings2.translate(
							AssemblySubcontractorPanel.encodedStrings[16]),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		AssemblyPanel panel = (AssemblyPanel) app.getDesktop().getPanel((byte) 57);
		AssemblyTable panelUpdateRec = null;
		SubcontractorTable subcontractorCopy = null;
		AssemblySubcontractorTable crossRecCopy = null;
		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();
		try {
			// Both records are reloaded in this session so the sets changed below are the
			// persistent ones.
			AssemblyTable srcCrossRec = (AssemblyTable) session.load(AssemblyTable.class,
					rec.getAssemblyId());
			SubcontractorTable tgtCrossRec = (SubcontractorTable) session
					.load(SubcontractorTable.class, srec.getSubcontractorId());
			// ===========================================
			// Ensure the subcontractor is not already linked to the assembly
			// ===========================================
			boolean foundDuplicate = false;
			// Scans every existing link of the assembly; the flag only records a match, the scan
			// does not stop early.
			Iterator ksetItr = srcCrossRec.getAssemblySubcontractorSet().iterator();
			while (ksetItr.hasNext()) {
				AssemblySubcontractorTable asrCrossRec = (AssemblySubcontractorTable) ksetItr
						.next();
				if (asrCrossRec.getSubcontractorTable().getSubcontractorId()
						.equals(tgtCrossRec.getSubcontractorId())) {
					foundDuplicate = true;
				}
				if (test)
					break;
			}
			// A duplicate is reported with the assembly's text appended to the message; the
			// unchanged transaction is committed and the session closed.
			if (foundDuplicate) {
				String msg = ResourceStrings2.translate(
						AssemblySubcontractorPanel.encodedStrings[29]) + srcCrossRec;
				JOptionPane.showMessageDialog(app, msg,
						ResourceStrings2.translate(
								AssemblySubcontractorPanel.encodedStrings[28]),
						JOptionPane.INFORMATION_MESSAGE);
				tx.commit();
				LocalDBUtil.closeSession();
				return;
			}
			// One timestamp is shared by the new link and the assembly so both show the same
			// change time.
			Timestamp lastUpdate =
					new Timestamp(System.currentTimeMillis());
			AssemblySubcontractorTable asrCrossRec = new AssemblySubcontractorTable();
			asrCrossRec.setFactor1(new BigDecimal(1));
			asrCrossRec.setFactor2(new BigDecimal(1));
			asrCrossRec.setFactor3(new BigDecimal(1));
			asrCrossRec.setLastUpdate(lastUpdate);
			// Saving first gives the new link its generated id, which the row cells built below
			// store as their source id.
			session.save(asrCrossRec);
			tgtCrossRec.getAssemblySubcontractorSet().add(asrCrossRec);
			session.saveOrUpdate(tgtCrossRec);
			srcCrossRec.setLastUpdate(lastUpdate);
			srcCrossRec.getAssemblySubcontractorSet().add(asrCrossRec);
			session.saveOrUpdate(srcCrossRec);
			// Link both sides of the cross-reference
			asrCrossRec.setSubcontractorTable(tgtCrossRec);
			asrCrossRec.setAssemblyTable(srcCrossRec);
			session.saveOrUpdate(asrCrossRec);
			// Copies are taken before commit while the records are attached; after the session
			// closes, only these copies are used.
			panelUpdateRec = (AssemblyTable) srcCrossRec.copy();
			subcontractorCopy = (SubcontractorTable) tgtCrossRec.clone();
			crossRecCopy = (AssemblySubcontractorTable) asrCrossRec.clone();
			tx.commit();
		} catch (Exception ex) {
			tx.rollback();
			LocalDBUtil.closeSession();

			JOptionPane.showMessageDialog(app, ResourceStrings2.translate(
					AssemblySubcontractorPanel.encodedStrings[14]) + "\n" +
					ex.getMessage(),
					ResourceStrings2.translate(
							AssemblySubcontractorPanel.encodedStrings[17]),
					JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
			return;
		}
		LocalDBUtil.closeSession();
		// The assembly panel is updated with the committed copy before this table is changed.
		panel.updateAssembly(panelUpdateRec);

		// ==========================================================
		// Build the assembly/subcontractor row and update the table
		// ==========================================================
		int i = 0;
		Vector rowVector = new Vector();
		i = 0;
		// Builds the new row with the same rules as setAssembly, reading from the detached copies.
		while (i < fieldNames.length) {
			if (model.hasColumn(fieldNames[i])) {
				Object value = null;
				boolean enabled = false;
				if (fieldNames[i]
						.equals(AssemblySubcontractorPanel.encodedStrings[3])) {
					Timestamp subLastUpdate = subcontractorCopy.getLastUpdate();
					Timestamp crossLastUpdate = crossRecCopy.getLastUpdate();
					if (subLastUpdate.after(crossLastUpdate))
						value = subLastUpdate;
					else
						value = crossLastUpdate;
				} else if (fieldNames[i]
						.equals(AssemblySubcontractorPanel.encodedStrings[6])
						|| fieldNames[i]
								.equals(AssemblySubcontractorPanel.encodedStrings[2])
						|| fieldNames[i]
								.equals(AssemblySubcontractorPanel.encodedStrings[5])) {
					value = subcontractorCopy.valueForField(fieldNames[i].toString());
					enabled = true;
				} else if (fieldNames[i].toString()
						.equals(AssemblySubcontractorPanel.encodedStrings[4])) {
					String specStr = subcontractorCopy.valueForField(fieldNames[i])
							.toString();
					value = ResourceStrings.translate(specStr);
				} else {
					value = subcontractorCopy.valueForField(fieldNames[i]);
					if (value == null)
						value = crossRecCopy.valueForField(fieldNames[i]);
				}
				FormattedCellValue cv = new FormattedCellValue(value, fieldNames[i],
						crossRecCopy.getAssemblySubcontractorId(), false, enabled);
				rowVector.add(cv);
			}
			i++;
			if (test)
				break;
		}
		model.rowVector().add(rowVector);
		// Selecting the new last row lets sortRows report where it lands after sorting.
		table.setRowSelectionInterval(model.rowVector().size() - 1,
				model.rowVector().size() - 1);
		int row = sortRows();
		table.requestFocus();

		if (row != -1) {
			Rectangle cellRect;
			cellRect = table.getCellRect(row, 0, true);
			table.scrollRectToVisible(cellRect);
			table.setRowSelectionInterval(row, row);
		}
		if (model.getDataVector().size() == 1)
			valueChanged(null);
		refreshView();
	}

	/**
	 * Returns a clone of the selected row's link record with a cloned subcontractor attached, or
	 * null when there are no rows or loading fails.
	 */
	public AssemblySubcontractorTable getSelectedSubcontractor() {
		int selectedRow = table.getSelectedRow();
		if (model.getDataVector().size() == 0)
			return null;

		Vector row = (Vector) model.getDataVector().get(selectedRow);
		FormattedCellValue theCellValue = (FormattedCellValue) row.get(0);
		// The row's first cell holds the link record id.
		Long assrRxId = theCellValue.getSourceId();

		Session session = LocalDBUtil.currentSession();
		AssemblySubcontractorTable tgtCrossRec = null;
		Transaction tx = session.beginTransaction();
		try {
			AssemblySubcontractorTable asrCrossRec = (AssemblySubcontractorTable) session
					.load(AssemblySubcontractorTable.class, assrRxId);
			SubcontractorTable tgtRec = (SubcontractorTable) asrCrossRec
					.getSubcontractorTable().clone();
			tgtCrossRec = (AssemblySubcontractorTable) asrCrossRec.clone();
			tgtCrossRec.setSubcontractorTable(tgtRec);
			tx.commit();
		} catch (Exception ex) {
			tx.rollback();
			JOptionPane.showMessageDialog(app, ResourceStrings2.translate(
					AssemblySubcontractorPanel.encodedStrings[0]) + "\n" +
					ex.getMessage(),
					ResourceStrings2.translate(
							AssemblySubcontractorPanel.encodedStrings[1]),
					JOptionPane.ERROR_MESSAGE);
			return null;
		}
		LocalDBUtil.closeSession();
		return tgtCrossRec;
	}

	/**
	 * Saves an edited link record; with toAllAssemblies, the edited subcontractor data is also
	 * merged and every assembly using that subcontractor is timestamped, otherwise only the link's
	 * own assembly is timestamped and only the link record is merged.
	 */
	public void updateSubcontractor(AssemblySubcontractorTable updateRec,
			boolean toAllAssemblies) {
		boolean test = false || debugFlag;
		// This check uses isSelected; the per-assembly editor check happens further down, and only
		// when toAllAssemblies is false.
		if (!context.getParentPanel().getNode().isSelected()) {
			JOptionPane.showMessageDialog(app,
					ResourceStrings2.translate(
							AssemblySubcontractorPanel.encodedStrings[15]),
					ResourceStrings2.translate(
							AssemblySubcontractorPanel.encodedStrings[16]),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		int selectedRow = table.getSelectedRow();
		if (model.getDataVector().size() == 0)
			return;

		Vector<AssemblyTable> panelUpdateAssemblies = new Vector<AssemblyTable>(
				5);
		// Update the subcontractor panel
		SubcontractorPanel panel = (SubcontractorPanel) app.getDesktop().getPanel((byte) 55);
		AssemblyPanel asrPanel = (AssemblyPanel) app.getDesktop().getPanel((byte) 57);

		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();

		SubcontractorTable panelUpdateRec = null;
		AssemblySubcontractorTable tgtCrossRec = null;
		try {
			tgtCrossRec = updateRec;
			SubcontractorTable tgtRec = updateRec.getSubcontractorTable();
			AssemblySubcontractorTable asrCrossRec = (AssemblySubcontractorTable) session
					.load(AssemblySubcontractorTable.class,
							updateRec.getAssemblySubcontractorId());
			Timestamp lastUpdate =
					new Timestamp(System.currentTimeMillis());
			if (toAllAssemblies) {
				// Every assembly linked to this subcontractor gets the new last-update time.
				Iterator ksetItr = asrCrossRec.getSubcontractorTable()
						.getAssemblySubcontractorSet().iterator();
				while (ksetItr.hasNext()) {
					AssemblySubcontractorTable arrc = (AssemblySubcontractorTable) ksetItr
							.next();
					AssemblyTable kRec = arrc.getAssemblyTable();
					kRec.setLastUpdate(lastUpdate);
					session.saveOrUpdate(kRec);
					if (test)
						break;
				}

				SubcontractorTable tgtUpdatedRec = (SubcontractorTable) tgtRec
						.clone();
				// The merged clone is given the persistent link set, so merging does not replace
				// the stored links with the set carried by the edited record.
				tgtUpdatedRec.setAssemblySubcontractorSet(asrCrossRec
						.getSubcontractorTable().getAssemblySubcontractorSet());

				session.merge(tgtUpdatedRec);
			}
			if (!toAllAssemblies || test) {
				AssemblyTable srcCrossRec = asrCrossRec.getAssemblyTable();
				// Without rights for this link's assembly, the transaction, still unchanged in
				// this path, is committed, the session closed and a message shown.
				if (!context.getParentPanel().getNode()
						.isSelectedFor(srcCrossRec.getEditorId())) {
					tx.commit();
					LocalDBUtil.closeSession();
					JOptionPane.showMessageDialog(app,
							ResourceStrings2.translate(
									AssemblySubcontractorPanel.encodedStrings[15]),
							ResourceStrings2.translate(
									AssemblySubcontractorPanel.encodedStrings[16]),
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				srcCrossRec.setLastUpdate(lastUpdate);
				session.saveOrUpdate(srcCrossRec);
			}
			// The edited link is merged through a clone pointing at the persistent subcontractor
			// and assembly, then reloaded so the assemblies collected below come from the
			// persistent graph.
			AssemblySubcontractorTable mergeRec = (AssemblySubcontractorTable) updateRec
					.clone();
			mergeRec.setSubcontractorTable(asrCrossRec.getSubcontractorTable());
			mergeRec.setAssemblyTable(asrCrossRec.getAssemblyTable());
			session.merge(mergeRec);
			mergeRec = (AssemblySubcontractorTable) session.load(
					AssemblySubcontractorTable.class,
					asrCrossRec.getAssemblySubcontractorId());
			// Collects detached copies of each assembly that must be refreshed in the assembly
			// panel after commit.
			if (toAllAssemblies) {
				Iterator ksetItr = mergeRec.getSubcontractorTable()
						.getAssemblySubcontractorSet().iterator();
				while (ksetItr.hasNext()) {
					AssemblySubcontractorTable arrc = (AssemblySubcontractorTable) ksetItr
							.next();
					AssemblyTable kRec = arrc.getAssemblyTable();
					panelUpdateAssemblies.add((AssemblyTable) kRec.copy());
					if (test)
						break;
				}
				if (test) {
					panelUpdateAssemblies
							.add((AssemblyTable) mergeRec.getAssemblyTable().copy());
				}
			} else {
				panelUpdateAssemblies
						.add((AssemblyTable) mergeRec.getAssemblyTable().copy());
			}
			// Detached copies used to refresh the panels
			tgtCrossRec = (AssemblySubcontractorTable) updateRec.clone();
			panelUpdateRec = (SubcontractorTable) tgtRec.clone();
			tgtCrossRec.setSubcontractorTable(panelUpdateRec);

			tx.commit();
		} catch (Exception ex) {
			tx.rollback();
			LocalDBUtil.closeSession();

			JOptionPane.showMessageDialog(app, ResourceStrings2.translate(
					AssemblySubcontractorPanel.encodedStrings[14]) + "\n" +
					ex.getMessage(),
					ResourceStrings2.translate(
							AssemblySubcontractorPanel.encodedStrings[17]),
					JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
			return;
		}
		LocalDBUtil.closeSession();
		// The subcontractor panel is only refreshed when the subcontractor record itself was
		// merged.
		if (toAllAssemblies)
			panel.updateRecord(panelUpdateRec);
		Iterator panelUpdateItr = panelUpdateAssemblies.iterator();
		while (panelUpdateItr.hasNext()) {
			AssemblyTable pMergeRec = (AssemblyTable) panelUpdateItr.next();
			asrPanel.updateAssembly(pMergeRec);
			if (test)
				break;
		}

		// Now update the table UI
		Vector row = (Vector) model.getDataVector().get(selectedRow);
		// The row vector only holds the shown columns, so it needs its own
		// index
		int idx = 0;
		// Walks fieldNames with a second index idx into the row, because the row holds only shown
		// cells: if fieldNames[1] is not shown, fieldNames[2] is at row cell 1.
		int i = 0;
		while (i < fieldNames.length) {
			if (model.hasColumn(fieldNames[i])) {
				FormattedCellValue cv = (FormattedCellValue) row.get(idx++);
				Comparable value = null;
				if (fieldNames[i].toString()
						.equals(AssemblySubcontractorPanel.encodedStrings[3])) {
					Timestamp subLastUpdate = tgtCrossRec.getSubcontractorTable()
							.getLastUpdate();
					Timestamp crossLastUpdate = tgtCrossRec.getLastUpdate();
					if (subLastUpdate.after(crossLastUpdate))
						value = subLastUpdate;
					else
						value = crossLastUpdate;
				} else {
					// Cell values are replaced in place; the enabled flag set when each cell was
					// created is kept.
					value = (Comparable) tgtCrossRec.getSubcontractorTable()
							.valueForField(fieldNames[i].toString());
					if (value == null)
						value = (Comparable) tgtCrossRec
								.valueForField(fieldNames[i].toString());
				}
				cv.setValue(value);
			}
			i++;
			if (test)
				break;
		}
		// The edited row is still selected, so sortRows returns its new position for the selection
		// below.
		int row2 = sortRows();

		table.requestFocus();
		Rectangle cellRect = table.getCellRect(row2, 0, true);
		table.scrollRectToVisible(cellRect);
		table.setRowSelectionInterval(row2, row2);
		valueChanged(null);
		refreshView();
	}

	/**
	 * Unlinks the selected row's subcontractor from its assembly, or deletes the subcontractor and
	 * every one of its links, depending on the user's choice, then updates the affected panels and
	 * moves the selection to a remaining row.
	 */
	public void removeSelected() {
		boolean test = false || debugFlag;
		int selectedRow = table.getSelectedRow();
		if (model.getDataVector().size() == 0)
			return;

		// Update the subcontractor panel
		SubcontractorPanel panel = (SubcontractorPanel) app.getDesktop().getPanel((byte) 55);
		AssemblyPanel asrPanel = (AssemblyPanel) app.getDesktop().getPanel((byte) 57);
		Vector<AssemblyTable> panelUpdateAssemblies = new Vector<AssemblyTable>(
				5);

		// Edit rights are checked against the assembly selected in the assembly panel.
		AssemblyTable selectedAssembly = asrPanel.getSelectedAssembly(false);
		if (!context.getParentPanel().getNode()
				.isSelectedFor(selectedAssembly.getEditorId())) {
			JOptionPane.showMessageDialog(app, ResourceStrings2
					.translate(AssemblySubcontractorPanel.encodedStrings[15]),
					ResourceStrings2.translate(
							AssemblySubcontractorPanel.encodedStrings[16]),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();
		SubcontractorTable panelUpdateRec = null;
		try {
			Vector row = (Vector) model.getDataVector().get(selectedRow);
			FormattedCellValue theCellValue = (FormattedCellValue) row.get(0);
			Long assrRxId = theCellValue.getSourceId();
			// 0 deletes the subcontractor, 1 only removes the link, any other
			// value cancels
			int decision = 2; // Cancel option
			AssemblySubcontractorTable tgtCrossRec = (AssemblySubcontractorTable) session
					.load(AssemblySubcontractorTable.class, assrRxId);
			// When the setting is false, a yes/no warning naming the subcontractor and the
			// assembly decides: yes unlinks, anything else cancels; when true, DeleteConfirmDialog
			// returns the choice.
			if (!AppSettings.getInstance()
					.getBoolean(AssemblySubcontractorPanel.encodedStrings[31])) {
				String optionPaneTitle = ResourceStrings2.translate(
						AssemblySubcontractorPanel.encodedStrings[36]);
				StringBuffer msg = new StringBuffer();
				String str = ResourceStrings2.translate(
						AssemblySubcontractorPanel.encodedStrings[32]);
				msg.append(str);
				msg.append(" ");
				msg.append(tgtCrossRec.getSubcontractorTable().toString());
				msg.append(AssemblySubcontractorPanel.encodedStrings[37]);
				str = ResourceStrings2.translate(
						AssemblySubcontractorPanel.encodedStrings[30]);
				msg.append(str);
				msg.append(" ");
				msg.append(tgtCrossRec.getAssemblyTable().toString());
				msg.append(AssemblySubcontractorPanel.encodedStrings[37]);
				msg.append(ResourceStrings2.translate(
						AssemblySubcontractorPanel.encodedStrings[34]));
				if (JOptionPane.showConfirmDialog(app, msg.toString(),
						optionPaneTitle,
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
					decision = 2;
					if (test)
						decision = 1;
				} else
					decision = 1;
				if (test)
					decision = DeleteConfirmDialog.showSubcontractorDialog(app,
							tgtCrossRec.getSubcontractorTable(), true);
			} else {
				decision = DeleteConfirmDialog.showSubcontractorDialog(app,
						tgtCrossRec.getSubcontractorTable(), true);
			}

			// Unlink: the link is removed from both sets and the assembly is timestamped; the
			// subcontractor stays, so panelUpdateRec stays null and the subcontractor panel is
			// left alone.
			if (decision == 1) {
				Timestamp lastUpdate =
						new Timestamp(System.currentTimeMillis());
				AssemblyTable srcCrossRec = tgtCrossRec.getAssemblyTable();
				srcCrossRec.setLastUpdate(lastUpdate);
				srcCrossRec.getAssemblySubcontractorSet().remove(tgtCrossRec);
				SubcontractorTable tgtRec = tgtCrossRec.getSubcontractorTable();
				tgtRec.getAssemblySubcontractorSet().remove(tgtCrossRec);
				session.saveOrUpdate(srcCrossRec);
				session.saveOrUpdate(tgtRec);
				panelUpdateAssemblies.add((AssemblyTable) srcCrossRec.copy());
				panelUpdateRec = null;
			} else if (decision == 0) {
				Timestamp lastUpdate =
						new Timestamp(System.currentTimeMillis());
				// Delete: the subcontractor's links are removed from each linked assembly, which
				// is timestamped and collected for the assembly panel, before the subcontractor
				// itself is deleted.
				Iterator ksetItr = tgtCrossRec.getSubcontractorTable()
						.getAssemblySubcontractorSet().iterator();
				while (ksetItr.hasNext()) {
					AssemblySubcontractorTable arrRec = (AssemblySubcontractorTable) ksetItr
							.next();
					AssemblyTable kRec = arrRec.getAssemblyTable();
					kRec.getAssemblySubcontractorSet().remove(arrRec);
					kRec.setLastUpdate(lastUpdate);
					session.saveOrUpdate(kRec);
					panelUpdateAssemblies.add((AssemblyTable) kRec.copy());
					if (test)
						break;
				}

				// The clone is taken before the delete so the subcontractor panel can still be
				// told which record to remove.
				panelUpdateRec = (SubcontractorTable) tgtCrossRec
						.getSubcontractorTable().clone();
				session.delete(tgtCrossRec.getSubcontractorTable());
				tgtCrossRec = (AssemblySubcontractorTable) tgtCrossRec.clone();
				tgtCrossRec.setSubcontractorTable(panelUpdateRec);
				if (test) {
					tx.commit();
					LocalDBUtil.closeSession();
					return;
				}

			} else {
				// Cancel: the unchanged transaction is committed and nothing else changes.
				tx.commit();
				LocalDBUtil.closeSession();
				return;
			}
			tx.commit();
		} catch (Exception ex) {
			tx.rollback();
			LocalDBUtil.closeSession();
			// Restores the normal cursor as well, so the error is shown with the default cursor.
			AppUtil.setDefaultCursor(app);
			ex.printStackTrace();
			JOptionPane.showMessageDialog(app, ResourceStrings2.translate(
					AssemblySubcontractorPanel.encodedStrings[35]) + "\n" +
					ex.getMessage(),
					ResourceStrings2.translate(
							AssemblySubcontractorPanel.encodedStrings[33]),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		LocalDBUtil.closeSession();
		if (panelUpdateRec != null)
			panel.removeRecord(panelUpdateRec);
		Iterator ksetItr = panelUpdateAssemblies.iterator();
		while (ksetItr.hasNext()) {
			AssemblyTable panelUpdateAssembly = (AssemblyTable) ksetItr.next();
			asrPanel.updateAssembly(panelUpdateAssembly);
			if (test)
				break;
		}
		// The row is removed only after the database work succeeded.
		model.getDataVector().remove(selectedRow);

		if (model.getDataVector().size() == 0) {
			table.requestFocus();
			refreshView();
			return;
		}
		// If the removed row was the last one, the previous row is selected: with 3 rows and row 2
		// removed, the size becomes 2 and row 1 is selected.
		if (model.getDataVector().size() == selectedRow)
			selectedRow--;
		Rectangle cellRect;
		cellRect = table.getCellRect(selectedRow, table.getSelectedColumn(), true);
		table.scrollRectToVisible(cellRect);
		table.setRowSelectionInterval(selectedRow, selectedRow);
		table.requestFocus();
		valueChanged(null);
		refreshView();
	}

	/**
	 * Writes the layout in the form initComponents reads: header indexes and current widths in
	 * view order, the auto-resize flag, row height, sort column and sort direction.
	 */
	public void saveColumnSettings() {
		boolean test = false || debugFlag;
		// Save off column indexes and widths
		ArrayList idxs = new ArrayList(7);
		ArrayList widths = new ArrayList(7);
		Enumeration en = table.getTableHeader().getColumnModel().getColumns();
		while (en.hasMoreElements()) {
			TableColumn tc = (TableColumn) en.nextElement();
			// A column is mapped back to its header index by comparing its title text, and the
			// first equal title wins.
			for (int k = 0; k < headerNames.length; ++k) {
				if (tc.getHeaderValue().toString().equals(headerNames[k])) {
					idxs.add("" + k);
					// The values are stored as text and parsed below; since they were formatted
					// from ints, parsing cannot fail for them.
					widths.add("" + tc.getWidth());
					if (!test)
						break;
				}
				if (test)
					break;
			}
			if (test)
				break;
		}
		int colNums[] = new int[idxs.size()];
		int colWidths[] = new int[widths.size()];
		for (int k = 0; k < idxs.size(); ++k) {
			try {
				colNums[k] = Integer.parseInt((String) idxs.get(k));
				colWidths[k] = Integer.parseInt((String) widths.get(k));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (test)
				break;
		}
		AppSettings.getInstance().setInts(encodedStrings[13], colNums);
		AppSettings.getInstance().setInts(encodedStrings[10], colWidths);

		// True is stored for any resize mode other than off, which initComponents restores as
		// subsequent-columns mode.
		if (table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
			AppSettings.getInstance()
					.setBoolean(encodedStrings[8], false);
			if (test)
				AppSettings.getInstance().setBoolean(encodedStrings[8],
						true);
		} else
			AppSettings.getInstance().setBoolean(
					encodedStrings[8], true);
		AppSettings.getInstance().setInt(encodedStrings[12],
				table.getRowHeight());
		AppSettings.getInstance().setInt(encodedStrings[9],
				sortColumn);
		AppSettings.getInstance().setBoolean(encodedStrings[11],
				sortAscending);
	}

	/**
	 * Returns the title of the selected column in view order, or the translated fallback text when
	 * no column is selected.
	 */
	public String getSelectedColumnName() {
		int col = table.getSelectedColumn();
		if (col == -1)
			return ResourceStrings2.translate(
					AssemblySubcontractorPanel.encodedStrings[7]);
		TableColumn tc = table.getTableHeader().getColumnModel().getColumn(col);
		return tc.getHeaderValue().toString();
	}

	// ====================================================
	// ListSelectionListener implementation
	// ====================================================
	@Override
	public void valueChanged(ListSelectionEvent evt) {
		// Ignore selection changes while the view is locked
		if (isBusy()) {
			return;
		}
		// With no rows, add and remove are disabled and no selection is attempted.
		if (model.getDataVector().size() == 0) {
			removeButton.setEnabled(false);
			addButton.setEnabled(false);
			return;
		}

		// If nothing is selected, the event's first index is reselected; a null event, as passed
		// by the direct calls in this class, or an out-of-range index throws and falls back to row
		// 0.
		if (table.getSelectedRows().length == 0) {
			try {
				table.setRowSelectionInterval(evt.getFirstIndex(),
						evt.getFirstIndex());
			} catch (Exception ex) {
				table.setRowSelectionInterval(0, 0);
			}
		}
		// If the table reports the new selection back here, the second call finds a row selected
		// and goes straight to enabling the buttons.
		removeButton.setEnabled(true);
		addButton.setEnabled(true);
	}

	/**
	 * Returns the text as a char array; a single-character input has that character XORed with 45
	 * first, and every other length is returned unchanged.
	 */
	private static char[] toChars(final String text) {
		final char[] chars = text.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 45;
		return chars;
	}

	/**
	 * Works in place on the given array, XORing each char with one of five fixed values chosen by
	 * its position modulo 5, so the pattern repeats every five characters; the result is interned
	 * so equal strings share one instance.
	 */
	private static String decode(final char[] chars) {
		int length = chars.length;
		char[] result = chars;
		for (int pos = 0; pos < length; pos++) {
			final char[] target = result;
			final int index = pos;
			target[index] = (char) (target[index] ^ (pos % 5 == 0 ? 126
					: pos % 5 == 1 ? 43 : pos % 5 == 2 ? 10 : pos % 5 == 3 ? 84 : 45));
		}
		return new String(result).intern();
	}
}
