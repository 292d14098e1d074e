/*
 * Shows and edits the labor entries linked to one bill-of-quantities item as a sortable table with
 * add, edit and remove buttons. setBoqItem fills the table model's row data from the item's labor
 * links, one vector of FormattedCellValue cells per link, holding one cell for each key in
 * columnKeys that the model currently shows. Add, update, delete and column-show each open a
 * Hibernate session through sessionContext, change the stored records, commit and close the
 * session. They then patch the rows in memory, re-sort with sortTable, refresh the parent panel's
 * rows, update the button states and mark the context modified. Each cell carries its link's id,
 * so cell 0 of a row identifies the link that the row stands for.
 */
package galdavex.costos;

import com.jgoodies.looks.plastic.PlasticToolBarUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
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
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import galdavex.common.LocalDBProperties;
import galdavex.common.db.local.LaborTable;
import galdavex.common.db.project.BoqItemLaborTable;
import galdavex.common.db.project.BoqItemTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class LaborCollection extends JPanel implements ListSelectionListener {

	/**
	 * Field key for each entry of columnTitles, at the same index; built in the constructor and
	 * used to choose which value each cell loads.
	 */
	String columnKeys[] = null;
	static final String columnTitles[];

	MainFrame host = null;
	ReorderLockTable table = null;
	private	JButton editButton = null;
	private	JButton addButton = null;
	private	JButton removeButton = null;
	JButton actionButton = null;
	ColumnAwareTableModel5 tableModel = null;
	HeaderCellRenderer7 headerRenderer = null;
	private ContextMenuMouseAdapter rowMouseHandler = null;
	private HeaderMouseHandler headerMouseHandler = null;
	private RowHeightPopupListener toolbarHandler = null;
	boolean ignoreSelection = false;
	TableColumn currentColumn = null;
	private JScrollPane tableScroll = null;

	/**
	 * A view index into the table's column model, not a model index; sortTable turns it into the
	 * model index before comparing.
	 */
	int sortColumnIndex = 0;
	boolean sortDescending;

	/**
	 * Set by lock and cleared by unlock; while it is set, valueChanged ignores selection events so
	 * the buttons stay disabled.
	 */
	boolean locked = false;

	BoqItemDetailPanel sessionContext;
	/**
	 * A clone of the item last passed to setBoqItem, or null when no item is shown.
	 */
	private BoqItemTable currentBoqItem = null;
	public static boolean inlineFlag;

	/**
	 * Walks the columns in their current view order and keeps each identifier that also appears in
	 * columnKeys, so the result follows the user's column order. The array is sized to the number
	 * of shown columns, and any slot whose column identifier is not a known key stays null. For
	 * example, with shown columns B, A and X, where only A and B are keys, the result is {B, A,
	 * null}. Any exception is printed, and the partly filled array is returned.
	 */
	public String [] getVisibleColumnKeys() {
		
		String keys[] = new String[table.getColumnModel().getColumnCount()];
		try {
			Vector columnNames = new Vector(7);
			for (int i = 0; i < columnKeys.length; i++) {
				columnNames.add(columnKeys[i]);
				if (inlineFlag) {
					break;
				}
			}
			TableColumnModel tableColumnModel = table.getTableHeader().getColumnModel();
			Enumeration tableColumns = tableColumnModel.getColumns();
			int keyCount = 0;
			while (tableColumns.hasMoreElements()) {
				TableColumn tableColumn = (TableColumn)tableColumns.nextElement();
				for (int i = 0; i < columnNames.size(); i++) {
					if (columnNames.get(i).equals(tableColumn.getIdentifier().toString())) {
						keys[keyCount++] = tableColumn.getIdentifier().toString();
						if (inlineFlag) {
							return keys;
						}
						break;
					} else if (inlineFlag) {
						return keys;
					}
				}
				if (inlineFlag) {
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return keys;
	}

	public DefaultTableModel getTableModel() {
		return tableModel;
	}

	public ReorderLockTable getTable() {
		return table;
	}

	public final String[] getColumnTitles() {
		return columnTitles;
	}

	public void setColumnKeys(String[] names) {
		columnKeys = names;
	}

	public RowRenderer createRowRenderer() {
		return new RowRenderer(this, new Color(210, 210, 210));
	}

	public DefaultTableCellRenderer getHeaderRenderer() {
		return headerRenderer;
	}

	public void setSortDescending(boolean value) {
		sortDescending = value;
	}

	public boolean isSortDescending() {
		return sortDescending;
	}
	
	public void setSortColumnIndex(int value) {
		sortColumnIndex = value;
	}

	public int getSortColumnIndex() {
		return sortColumnIndex;
	}

	/**
	 * Any mode other than AUTO_RESIZE_OFF counts as auto-resize, including modes set elsewhere on
	 * the table.
	 */
	public boolean isAutoResize() {
		if (table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * True selects AUTO_RESIZE_SUBSEQUENT_COLUMNS and returns early; false falls through to
	 * AUTO_RESIZE_OFF.
	 */
	public void setAutoResize(boolean value) {
		if (value) {
			table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			if (!inlineFlag) {
				return;
			}
		}
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}

	public int getRowHeight() {
		return table.getRowHeight();
	}

	public void setRowHeight(int value) {
		table.setRowHeight(value);
	}

	/**
	 * Creates the three row buttons and hands each one to ButtonListenerBinder3 for its action
	 * handler, so host must already be set. It then builds the table, its mouse and drag listeners
	 * and the toolbar. The table does not create columns from the model, so
	 * tableModel.syncColumnOrder, called after setModel, is what builds the columns. The action
	 * button's RowHeightPopupListener reuses the header handler's menu, so the header handler must
	 * be created first.
	 */
	private void buildUi() {
		JPanel tablePanel = new JPanel(new BorderLayout());
		JPanel toolbarPanel = new JPanel(new BorderLayout());

		addButton = new JButton(AppUtil.loadIcon(encodedStrings[9]));
		addButton.setToolTipText(ResourceStrings2.translate(encodedStrings[6]));
		addButton.setMnemonic('A');
		ButtonListenerBinder3.getInstance(host).bindActionHandler12(addButton);

		editButton = new JButton(AppUtil.loadIcon(encodedStrings[8]));
		editButton.setToolTipText(ResourceStrings2.translate(encodedStrings[5]));
		editButton.setMnemonic('E');
		ButtonListenerBinder3.getInstance(host).bindActionHandler14(editButton);

		removeButton = new JButton(AppUtil.loadIcon(encodedStrings[3]));
		removeButton.setToolTipText(ResourceStrings2.translate(encodedStrings[4]));
		removeButton.setMnemonic('R');
		ButtonListenerBinder3.getInstance(host).bindActionHandler13(removeButton);

		tableModel = new ColumnAwareTableModel5(this);
		table = new ReorderLockTable();
		table.setAutoCreateColumnsFromModel(false);
		table.setDragEnabled(false);
		table.setAutoscrolls(true);
		table.setSelectionListener(this);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		headerRenderer = new HeaderCellRenderer7(this, null);
		rowMouseHandler = new ContextMenuMouseAdapter(this);
		headerMouseHandler = new HeaderMouseHandler(this, null);

		table.addMouseListener(rowMouseHandler);
		table.getTableHeader().addMouseListener(headerMouseHandler);
		table.getTableHeader().addMouseMotionListener(new ColumnDragListener4(this, null));
		table.setModel(tableModel);
		tableModel.syncColumnOrder();
		tableScroll = new JScrollPane(table);
		tablePanel.add(tableScroll, encodedStrings[2]);

		JToolBar toolBar = new JToolBar();
		toolBar.setBorderPainted(true);
		toolBar.setRollover(true);
		toolBar.setFloatable(false);
		actionButton = new JButton(AppUtil.loadIcon(encodedStrings[0]));
		toolbarHandler = new RowHeightPopupListener(this, headerMouseHandler.getHeaderMenu());
		actionButton.addActionListener(toolbarHandler);
		toolBar.add(actionButton);
		// A left-aligned filler panel between the action button and the separator, so the row
		// buttons sit after it in the toolbar.
		toolBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
		toolBar.addSeparator();
		toolBar.add(removeButton);
		toolBar.add(editButton);
		toolBar.add(addButton);

		// Temporarily switch the look and feel so the toolbar gets the Plastic UI
		try {
			// The current look and feel name is saved so that applyLookAndFeel can restore it once
			// the toolbar UI has been created under the temporary one. If anything fails, the
			// trace is printed and the toolbar keeps its default UI.
			String name = AppUtil.getCurrentLookAndFeelName();
			UIManager.setLookAndFeel(encodedStrings[7]);
			toolBar.setUI((ToolBarUI)PlasticToolBarUI.createUI(toolBar));
			AppUtil.applyLookAndFeel(host, name, false);
		} catch (Exception x) {
			x.printStackTrace();
		}

		toolbarPanel.add(toolBar);

		add(tablePanel, encodedStrings[2]);
		add(toolbarPanel, encodedStrings[1]);
	}

	public void resetHeaderState() {
		headerMouseHandler.syncCheckStates();
	}

	/**
	 * Enables edit and remove, and the row-height menu items as far as the handler allows them,
	 * only when there are rows. It then repaints, and when rows exist it scrolls to the current
	 * selection and selects it again.
	 */
	public void refreshView() {
		if (tableModel.getRowData().size() == 0) {
			editButton.setEnabled(false);
			removeButton.setEnabled(false);
			toolbarHandler.setRowHeightItemsEnabled(false, false);
			if (inlineFlag) {
				editButton.setEnabled(true);
				removeButton.setEnabled(true);
				toolbarHandler.setRowHeightItemsEnabled(toolbarHandler.canIncreaseRowHeight(), toolbarHandler.canDecreaseRowHeight());
			}
		} else {
			editButton.setEnabled(true);
			removeButton.setEnabled(true);
			toolbarHandler.setRowHeightItemsEnabled(toolbarHandler.canIncreaseRowHeight(), toolbarHandler.canDecreaseRowHeight());
		}
		if (tableModel.getDataVector().size() == 0) {
			table.revalidate();
			table.repaint();
			return;
		}
		table.revalidate();
		table.repaint();
		int row = table.getSelectedRow();
		Rectangle rect = table.getCellRect(row, table.getSelectedColumn(), true);
		table.scrollRectToVisible(rect);
		table.setRowSelectionInterval(row, row);
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * Puts the panel into a busy state: it suspends the desktop, disables the main menu, the
	 * navigation toolbar, the main toolbar and this panel's buttons, shows the wait cursor and
	 * stops column reordering. Pair each call with unlock.
	 */
	public void lock() {
		locked = true;
		host.getDesktop().suspend();

		MainMenuBar.getInstance(host).disableAllItems();
		NavigationToolBar.getInstance(host).disableAll();
		MainToolBar.getInstance(host).setButtonsEnabled(false, false, false);

		AppUtil.setWaitCursor(host);

		editButton.setEnabled(false);
		addButton.setEnabled(false);
		removeButton.setEnabled(false);
		MainMenuBar.getInstance(host).setEditItemsEnabled(false, false, false, false, false, false);
		NavigationToolBar.getInstance(host).setNavigationEnabled(false, false, false, false, false, false);
		MainMenuBar.getInstance(host).setPrintItemsEnabled(false, false);
		NavigationToolBar.getInstance(host).setFilterEnabled(false, false);
		table.lockReordering();
		table.repaint();
	}

	/**
	 * Undoes only the reordering lock, the cursor, the desktop suspension and the locked flag. The
	 * buttons and menu items that lock disabled stay disabled until refreshView, valueChanged or
	 * their owners turn them on again.
	 */
	public void unlock() {
		table.unlockReordering();
		AppUtil.setDefaultCursor(host);
		host.getDesktop().resume();
		locked = false;
	}

	/**
	 * Keeps the row vectors in step with a column that is shown or hidden. Showing a column loads
	 * its value for every row in one transaction and inserts the cell at the column's model index.
	 * Hiding a column removes the cell at that index from every row. This only works if every
	 * row's cell positions match the columns' model indexes before the call.
	 */
	private void setColumnVisible(boolean show, TableColumn column) {
		if (show) {
			// Load the values of the shown column into every row
			Session session = sessionContext.getProjectDBUtil().currentSession();
			Transaction tx = session.beginTransaction();
			try {
				ProgressDialog.getInstance(host).setLabelText(ResourceStrings2.translate(encodedStrings[14]));
				ProgressDialog.getInstance(host).startProgress(tableModel.getRowData().size());
				Iterator itr = tableModel.getRowData().iterator();
				int progress = 0;
				String strDbId = "";
				while (itr.hasNext()) {
					Vector row = (Vector)itr.next();
					// The link id is read from cell 0, which every row has because every cell is
					// built with its link's id.
					Long boqItemLaborId = ((FormattedCellValue)row.get(0)).getSourceId();
					BoqItemLaborTable boqItemLabor = (BoqItemLaborTable)session.load(BoqItemLaborTable.class, boqItemLaborId);
					boolean bCalcProductivity = false;
					boolean bCurrency = false;
					String key = column.getIdentifier().toString();

					Object value = null;

					// The cell value is chosen per key in the same way as in setBoqItem. One key
					// gets the later of the labor's and the link's update times. Others get a
					// translated text, the labor's database id, a blank when the item has
					// productivity, or a value flagged for productivity calculation or as
					// currency. Any other key is looked up on the labor first and then on the
					// link.
					if (key.equals(encodedStrings[16])) {
						Timestamp tsLabor = boqItemLabor.getLaborTable().getLastUpdate();
						Timestamp tsLink = boqItemLabor.getLastUpdate();
						if (tsLabor.after(tsLink)) {
							value = tsLabor;
						} else {
							value = tsLink;
						}
					} else if (key.equals(encodedStrings[10])) {
						value = ResourceStrings.translate(boqItemLabor.getLaborTable().valueForField(key).toString());
					} else if (key.equals(encodedStrings[18])) {
						Long createdDate = boqItemLabor.getLaborTable().getDatabaseCreationDate();
						Object activeLicenseCreationDate = LocalDBProperties.getInstance(false).get(encodedStrings[17]);
						if (!createdDate.toString().equals(activeLicenseCreationDate)) {
							strDbId = "";
							if (inlineFlag) {
								strDbId = "";
							}
						} else {
							strDbId = "";
						}
						value = boqItemLabor.getLaborTable().getDatabaseId();
					} else if (key.equals(encodedStrings[15])) {
						if (boqItemLabor.getBoqItemTable().getHasProductivity()) {
							value = "";
						} else {
							value = boqItemLabor.valueForField(key);
						}
					} else if (key.equals(encodedStrings[13])) {
						value = boqItemLabor.valueForField(key);
						bCalcProductivity = true;
					} else if (key.equals(encodedStrings[12])
							|| key.equals(encodedStrings[19])
							|| key.equals(encodedStrings[11])) {
						value = boqItemLabor.getLaborTable().valueForField(key);
						bCurrency = true;
					} else {
						value = boqItemLabor.getLaborTable().valueForField(key);
						if (value == null) {
							value = boqItemLabor.valueForField(key);
						}
					}

					FormattedCellValue cellValue = new FormattedCellValue(value, key, boqItemLaborId, bCalcProductivity, bCurrency);
					cellValue.setSuffix(strDbId);
					row.insertElementAt(cellValue, column.getModelIndex());
					// The progress counter is raised once per row, up to the row count given to
					// startProgress.
					ProgressDialog.getInstance(host).setProgress(progress++);
					if (inlineFlag) {
						break;
					}
				}
				tx.commit();
				ProgressDialog.getInstance(host).stopProgress();
				ProgressDialog.getInstance(host).resetMessage();
			} catch (Exception ex) {
				// On failure the transaction is rolled back, the session is closed and an error
				// dialog is shown. The method returns before any rows are changed further, so the
				// context is not marked modified.
				tx.rollback();
				sessionContext.getProjectDBUtil().closeSession();
				ex.printStackTrace();
				ProgressDialog.getInstance(host).stopProgress();
				JOptionPane.showMessageDialog(host, ex.getMessage(), encodedStrings[20], JOptionPane.ERROR_MESSAGE);
				return;
			}
			sessionContext.getProjectDBUtil().closeSession();
			// A successful show ends here and marks the context modified; the removal loop below
			// runs only when hiding a column.
			if (!inlineFlag) {
				sessionContext.setModified(true);
				return;
			}
		}

		// Drop the hidden column's cells from every row
		int modelIndex = column.getModelIndex();
		for (Iterator itr = tableModel.getRowData().iterator(); itr.hasNext(); ) {
			Vector row = (Vector)itr.next();
			row.remove(modelIndex);
			if (inlineFlag) {
				break;
			}
		}
		sessionContext.setModified(true);
	}

	/**
	 * Sorts the row data in place by the sort column and returns the new index of the row that was
	 * selected, or -1 when there are no rows. When rows exist, a row must be selected, because the
	 * selected index is used to fetch the remembered row.
	 */
	final int sortTable() {
		TableColumn column = table.getColumnModel().getColumn(sortColumnIndex);
		boolean descending = sortDescending;
		int selectedRow = -1;
		Vector selectedRowData = null;

		// Remember the selected row
		if (tableModel.getRowData().size() != 0) {
			selectedRowData = (Vector)tableModel.getRowData().get(table.getSelectedRow());
		}


		// Sort the collection using the collection comparator
		Object [] orgtbl = tableModel.getRowData().toArray();
		// The comparator receives the model index, because rows hold cells in model order, and an
		// ascending flag that is the inverse of sortDescending.
		RowComparator4 comparator = new RowComparator4(this, column.getModelIndex(), !descending);
		Arrays.sort(orgtbl, comparator);
		tableModel.getRowData().clear();
		for (int i = 0; i < orgtbl.length; i++) {
			tableModel.getRowData().add(orgtbl[i]);
			if (inlineFlag) {
				break;
			}
		}

		// Find the selected row in the new table
		if (selectedRowData != null) {
			// indexOf compares with Vector.equals, element by element, so if two rows hold equal
			// cells the first of them is returned.
			selectedRow = tableModel.getRowData().indexOf(selectedRowData);
		}

		return selectedRow;
	}

	public int getColumnIndex() {
		return sortColumnIndex;
	}

	public boolean isDescendingSort() {
		return sortDescending;
	}

	public BoqItemTable getCurrentBoqItem() {
		return currentBoqItem;
	}

	/**
	 * Replaces the rows with one row per labor link of item. A null item clears the table and
	 * disables add. A non-null item keeps a clone in currentBoqItem and rebuilds every row. The
	 * selection keeps its previous index, or moves to the last row if that index is now out of
	 * range. For example, with row 5 selected before and 3 links now, row 2 is selected before
	 * sorting.
	 */
	public void setBoqItem(BoqItemTable item) {
		// Set the new selected item object
		int selectedRow = table.getSelectedRow();
		if (tableModel.getRowData().size() == 0) selectedRow = -1;
		tableModel.getRowData().clear();
		if (item == null) {
			addButton.setEnabled(false);
			currentBoqItem = null;
			refreshView();
			return;
		}
		addButton.setEnabled(true);
		currentBoqItem = (BoqItemTable)item.clone();
		String strDbId = "";
		
		boolean hasData = false;
		for (Iterator itr = item.getBoqItemLaborSet().iterator(); itr.hasNext(); ) {
			hasData = true;
			BoqItemLaborTable tmpBoqItemLaborTable = (BoqItemLaborTable)itr.next();
			Vector row = new Vector();
			// Only keys that the model currently has get a cell, so a hidden column leaves no gap
			// and cells stay in the model's column order.
			for (int i = 0; i < columnKeys.length; i++) {
				boolean bCalcProductivity = false;
				boolean bCurrency = false;
				if (tableModel.hasColumn(columnKeys[i])) {

					Object value = null;
					
					if (columnKeys[i].toString().equals(encodedStrings[16])) {
						Timestamp tsLabor = tmpBoqItemLaborTable.getLaborTable().getLastUpdate();
						Timestamp tsLink = tmpBoqItemLaborTable.getLastUpdate();
						if (tsLabor.after(tsLink)) {
							value = tsLabor;
						} else {
							value = tsLink;
						}
					} else if (columnKeys[i].toString().equals(encodedStrings[10])) {
						value = tmpBoqItemLaborTable.getLaborTable().valueForField(columnKeys[i]);
						value = ResourceStrings.translate(value.toString());
					} else if (columnKeys[i].equals(encodedStrings[18])) {
						Long createdDate = tmpBoqItemLaborTable.getLaborTable().getDatabaseCreationDate();
						Object activeLicenseCreationDate = LocalDBProperties.getInstance(false).get(encodedStrings[17]);
						if (!createdDate.toString().equals(activeLicenseCreationDate)) {
							strDbId = "";
							if (inlineFlag) {
								strDbId = "";
							}
						} else {
							strDbId = "";
						}
						value = tmpBoqItemLaborTable.getLaborTable().getDatabaseId();
					} else if (columnKeys[i].equals(encodedStrings[15])) {
						if (tmpBoqItemLaborTable.getBoqItemTable().getHasProductivity()) {
							value = "";
						} else {
							value = tmpBoqItemLaborTable.valueForField(columnKeys[i].toString());
						}
					} else if (columnKeys[i].equals(encodedStrings[13])) {
						value = tmpBoqItemLaborTable.valueForField(columnKeys[i].toString());
						bCalcProductivity = true;
					} else if (columnKeys[i].equals(encodedStrings[12])
							|| columnKeys[i].equals(encodedStrings[19])
							|| columnKeys[i].equals(encodedStrings[11])) {
						value = tmpBoqItemLaborTable.getLaborTable().valueForField(columnKeys[i].toString());
						bCurrency = true;
					} else {
						value = tmpBoqItemLaborTable.getLaborTable().valueForField(columnKeys[i].toString());
						if (value == null) {
							value = tmpBoqItemLaborTable.valueForField(columnKeys[i].toString());
						}
					}

					FormattedCellValue cellValue = new FormattedCellValue(value, columnKeys[i], tmpBoqItemLaborTable.getBoqItemLaborId(), bCalcProductivity, bCurrency);
					cellValue.setSuffix(strDbId);
					row.add(cellValue);
				}
				if (inlineFlag) {
					break;
				}
			}

			tableModel.getRowData().add(row);
			if (inlineFlag) {
				break;
			}
		}

		// If there was no data added
		if (!hasData) {
			// Refresh the container
			refreshView();
			return;
		}

		// Update the selected cell
		if (selectedRow == -1 || selectedRow >= tableModel.getRowData().size()) {
			selectedRow = tableModel.getRowData().size() - 1;
		}
		// A row is selected before sorting because sortTable reads the selected row to track it
		// through the sort.
		table.setRowSelectionInterval(selectedRow, selectedRow);

		// Sort the table
		sortTable();

		// Scroll to the last selected row
		if (selectedRow != -1) {
			Rectangle rect = table.getCellRect(selectedRow, 0, true);
			table.scrollRectToVisible(rect);
			table.setRowSelectionInterval(selectedRow, selectedRow);
		}

		// Refresh the labor panel
		if (tableModel.getDataVector().size() == 1) {
			valueChanged(null);
		}
		
		// Refresh the container
		refreshView();
	}

	/**
	 * Returns the stored copy of templateLabor for the local database, creating it when it is
	 * missing. The query joins its parts with the template's labor id and the database id
	 * property. If nothing matches, the template is stamped with that database id as creation
	 * date, its own labor id becomes its database id, and a clone is saved. The template then
	 * takes the generated id. If a match exists, a clone of the first one is returned, and a
	 * notice is shown when the template is newer than the stored record. On an exception the
	 * transaction is rolled back and the template is returned as it stands.
	 */
	public LaborTable findOrCreateLabor(LaborTable templateLabor) {
		Session session = sessionContext.getProjectDBUtil().currentSession();
		Transaction tx = session.beginTransaction();

		try {
			long dbId = LocalDBProperties.getInstance(false).getLongProperty(encodedStrings[17]);

			List existingInstances = session.createQuery(encodedStrings[24] + templateLabor.getLaborId() + encodedStrings[23] + dbId).list();
			if (0 == existingInstances.size()) {
				templateLabor.setDatabaseCreationDate(new Long(dbId));
				templateLabor.setDatabaseId(templateLabor.getLaborId());
				templateLabor.setLaborId((Long)session.save(templateLabor.clone()));
			}
			if (0 != existingInstances.size() || inlineFlag) {
				LaborTable availableRecord = templateLabor;
				templateLabor = (LaborTable)existingInstances.iterator().next();
				templateLabor = (LaborTable)templateLabor.clone();
				if (availableRecord.getLastUpdate().after(templateLabor.getLastUpdate())) {
					String title = ResourceStrings2.translate(encodedStrings[27]);
					String msg = ResourceStrings2.translate(encodedStrings[25]) + " " + availableRecord + " " + ResourceStrings2.translate(encodedStrings[26]);
					JOptionPane.showMessageDialog(host, msg, title, JOptionPane.INFORMATION_MESSAGE);
				}
			}

			tx.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
			tx.rollback();
		}

		sessionContext.getProjectDBUtil().closeSession();

		return templateLabor;
	}

	/**
	 * Links labor to boqItem in the database and adds a matching row to the table.
	 * findOrCreateLabor runs first in its own session, so the labor exists before this transaction
	 * loads it. The labor counts as already linked when its database id and database creation date
	 * both match an existing link of the item; in that case a notice is shown and nothing changes.
	 */
	public void addLaborToBoqItem(BoqItemTable boqItem, LaborTable labor) {
		LaborTable validatedLabor = findOrCreateLabor(labor);
		BoqItemPanel parentComponent = sessionContext.getParentPanel();

		Session session = sessionContext.getProjectDBUtil().currentSession();
		Transaction tx = session.beginTransaction();
		BoqItemLaborTable savedBoqItemLabor = null;

		BoqItemTable savedBoqItem = null;
		LaborTable savedLabor = null;

		try {

			// Load the transient boq item
			BoqItemTable loadedBoqItem = (BoqItemTable)session.load(BoqItemTable.class, boqItem.getBoqItemId());

			// Load the transient labor item
			LaborTable loadedLabor = (LaborTable)session.load(LaborTable.class, validatedLabor.getLaborId());

			// Check if the item already exists within the master labor set
			boolean found = false;
			for (Iterator itr = loadedBoqItem.getBoqItemLaborSet().iterator(); itr.hasNext(); ) {
				BoqItemLaborTable tmpBoqItemLabor = (BoqItemLaborTable)itr.next();
				if (tmpBoqItemLabor.getLaborTable().getDatabaseId().equals(loadedLabor.getDatabaseId())
					&& tmpBoqItemLabor.getLaborTable().getDatabaseCreationDate().equals(loadedLabor.getDatabaseCreationDate()))
				{
					found = true;
				}
				if (inlineFlag) {
					break;
				}
			}
			if (found) {
				String msg = ResourceStrings2.translate(encodedStrings[40]) + loadedBoqItem;
				JOptionPane.showMessageDialog(host, msg, ResourceStrings2.translate(encodedStrings[39]), JOptionPane.INFORMATION_MESSAGE);
				tx.commit();
				sessionContext.getProjectDBUtil().closeSession();
				return;
			}

			Timestamp ts = new Timestamp(System.currentTimeMillis());

			// Create the BoqItem/Labor link with default factors and the current update time
			BoqItemLaborTable boqItemLabor = new BoqItemLaborTable();
			boqItemLabor.setFactor1(new BigDecimal(1));
			boqItemLabor.setFactor2(new BigDecimal(1));
			boqItemLabor.setFactor3(new BigDecimal(1));
			boqItemLabor.setCostCenter(new BigDecimal(1));
			boqItemLabor.setTotalUnits(new BigDecimal(1));
			boqItemLabor.setHasUserTotalUnits(Boolean.FALSE);
			boqItemLabor.setLastUpdate(ts);

			// Link the labor and attach the new link to the BoqItem
			boqItemLabor.setLaborTable(loadedLabor);
			// The link is saved first so that it has an identity before it is added to the sets of
			// the item and the labor. It is then updated again with both ends set.
			session.save(boqItemLabor);
			loadedBoqItem.setLastUpdate(ts);
			loadedBoqItem.getBoqItemLaborSet().add(boqItemLabor);
			session.update(loadedBoqItem);

			// Attach the new link to the labor
			loadedLabor.getBoqItemLaborSet().add(boqItemLabor);
			session.update(loadedLabor);

			boqItemLabor.setLaborTable(loadedLabor);
			boqItemLabor.setBoqItemTable(loadedBoqItem);
			session.update(boqItemLabor);

			// Detached copies are taken before commit, so the row below can be built after the
			// session is closed.
			savedBoqItem = (BoqItemTable)loadedBoqItem.copy();
			savedLabor = (LaborTable)loadedLabor.clone();
			savedBoqItemLabor = (BoqItemLaborTable)boqItemLabor.clone();

			tx.commit();
		} catch (Exception ex) {
			tx.rollback();
			sessionContext.getProjectDBUtil().closeSession();
			JOptionPane.showMessageDialog(host, ResourceStrings2.translate(encodedStrings[29]) + "\n" + ex.getMessage(), ResourceStrings2.translate(encodedStrings[30]), JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
			return;
		}
		sessionContext.getProjectDBUtil().closeSession();

		// Update the parent row
		parentComponent.refreshRow(savedBoqItem, true);

		// Add the new labor to the table
		String strDbId = "";
		Vector row = new Vector();
		for (int i = 0; i < columnKeys.length; i++) {
			boolean bCalcProductivity = false;
			boolean bCurrency = false;
			if (tableModel.hasColumn(columnKeys[i])) {

				Object value = null;

				if (columnKeys[i].equals(encodedStrings[16])) {
					Timestamp tsLabor = savedLabor.getLastUpdate();
					Timestamp tsLink = savedBoqItemLabor.getLastUpdate();
					if (tsLabor.after(tsLink)) {
						value = tsLabor;
					} else {
						value = tsLink;
					}
				} else if (columnKeys[i].toString().equals(encodedStrings[10])) {
					value = savedLabor.valueForField(columnKeys[i]);
					value = ResourceStrings.translate(value.toString());
				} else if (columnKeys[i].equals(encodedStrings[18])) {
					Long createdDate = savedLabor.getDatabaseCreationDate();
					Object activeLicenseCreationDate = LocalDBProperties.getInstance(false).get(encodedStrings[17]);
					if (!createdDate.toString().equals(activeLicenseCreationDate)) {
						strDbId = "";
						if (inlineFlag) {
							strDbId = "";
						}
					} else {
						strDbId = "";
					}
					value = savedLabor.getDatabaseId();
				} else if (columnKeys[i].equals(encodedStrings[15])) {
					if (savedBoqItemLabor.getBoqItemTable().getHasProductivity()) {
						value = "";
					} else {
						value = savedBoqItemLabor.valueForField(columnKeys[i].toString());
					}
				} else if (columnKeys[i].equals(encodedStrings[13])) {
					value = savedBoqItemLabor.valueForField(columnKeys[i].toString());
					bCalcProductivity = true;
				} else if (columnKeys[i].equals(encodedStrings[12])
						|| columnKeys[i].equals(encodedStrings[19])
						|| columnKeys[i].equals(encodedStrings[11])) {
					value = savedLabor.valueForField(columnKeys[i].toString());
					bCurrency = true;
				} else {
					value = savedLabor.valueForField(columnKeys[i]);
					if (value == null) {
						value = savedBoqItemLabor.valueForField(columnKeys[i]);
					}
				}

				FormattedCellValue cellValue = new FormattedCellValue(value, columnKeys[i], savedBoqItemLabor.getBoqItemLaborId(), bCalcProductivity, bCurrency);
				cellValue.setSuffix(strDbId);
				row.add(cellValue);
			}
			if (inlineFlag) {
				break;
			}
		}
		tableModel.getRowData().add(row);


		// Select the newly added row
		table.setRowSelectionInterval(tableModel.getRowData().size() - 1, tableModel.getRowData().size() - 1);
		int row1 = sortTable();
		table.requestFocus();
		if (row1 != -1) {
			Rectangle rect = table.getCellRect(row1, 0, true);
			table.scrollRectToVisible(rect);
			table.setRowSelectionInterval(row1, row1);
		}

		// Select the row
		if (tableModel.getDataVector().size() == 1) {
			valueChanged(null);
		}

		// Refresh the view
		refreshView();

		// Enable the detail view
		sessionContext.setModified(true);
	}

	/**
	 * Loads the link behind the selected row and returns a clone whose labor and item are clones
	 * too. The caller can therefore edit it outside any session. Returns null when the table is
	 * empty or loading fails.
	 */
	public BoqItemLaborTable getSelectedBoqItemLabor() {
		BoqItemLaborTable boqItemLaborSelected = null;
		int row = table.getSelectedRow();
		if (tableModel.getDataVector().size() == 0) {
			return null;
		}
		boqItemLaborSelected = null;
		Long itemId = ((FormattedCellValue)((Vector)tableModel.getDataVector().get(row)).get(0)).getSourceId();

		Session session = sessionContext.getProjectDBUtil().currentSession();
		Transaction tx = session.beginTransaction();

		try {
			BoqItemLaborTable loadedBoqItemLabor = (BoqItemLaborTable)session.load(BoqItemLaborTable.class, itemId);
			LaborTable labor = (LaborTable)loadedBoqItemLabor.getLaborTable().clone();
			BoqItemTable boqItem = (BoqItemTable)loadedBoqItemLabor.getBoqItemTable().clone();
			boqItemLaborSelected = (BoqItemLaborTable)loadedBoqItemLabor.clone();
			boqItemLaborSelected.setLaborTable(labor);
			boqItemLaborSelected.setBoqItemTable(boqItem);
			tx.commit();
		} catch (Exception ex) {
			tx.rollback();
			JOptionPane.showMessageDialog(host, ResourceStrings2.translate(encodedStrings[21]) + "\n" + ex.getMessage(), ResourceStrings2.translate(encodedStrings[22]), JOptionPane.ERROR_MESSAGE);
			return null;
		}
		sessionContext.getProjectDBUtil().closeSession();

		return boqItemLaborSelected;
	}

	/**
	 * Stores the edited link, and with updateAll the edited labor too, then rewrites the selected
	 * row's cells in place. With updateAll every item that uses the labor gets a new update time,
	 * is refreshed in the parent panel, and the labor panel is told about the change. Without it
	 * only the link's own item does. Expects boqItemLabor to be the row's link, as returned by
	 * getSelectedBoqItemLabor.
	 */
	public void updateBoqItemLabor(BoqItemLaborTable boqItemLabor, boolean updateAll) {
		BoqItemLaborTable savedBoqItemLabor = null;
		int row = table.getSelectedRow();
		if (tableModel.getDataVector().size() == 0) {
			return;
		}
		Vector refreshItems = new Vector(5);
		// The desktop panel fetched with id 52 is cast to LaborTablePanel and receives the labor
		// change after commit.
		LaborTablePanel laborSync = (LaborTablePanel)host.getDesktop().getPanel((byte)52);

		BoqItemPanel parentComponent = sessionContext.getParentPanel();
		Session session = sessionContext.getProjectDBUtil().currentSession();
		Transaction tx = session.beginTransaction();

		try {

			BoqItemLaborTable copyOfBoqItemLabor = boqItemLabor;
			LaborTable copyOfLabor = boqItemLabor.getLaborTable();

			// Load the current boqItemLabor record
			BoqItemLaborTable loadedBoqItemLabor = (BoqItemLaborTable)session.load(BoqItemLaborTable.class, boqItemLabor.getBoqItemLaborId());

			Timestamp ts = new Timestamp(System.currentTimeMillis());

			// If applying values to all instances
			BoqItemTable lastBoqItem = null;
			if (updateAll) {
				// Update each BoqItem last update time
				Set statementSet = loadedBoqItemLabor.getLaborTable().getBoqItemLaborSet();
				for (Iterator iterator = statementSet.iterator(); iterator.hasNext(); ) {
					BoqItemLaborTable tmpBoqItemLabor = (BoqItemLaborTable)iterator.next();
					BoqItemTable boqItem = tmpBoqItemLabor.getBoqItemTable();
					boqItem.setLastUpdate(ts);
					session.saveOrUpdate(boqItem);
					if (inlineFlag) {
						break;
					}
				}

				LaborTable updatedLabor = (LaborTable)copyOfLabor.clone();
				// The merged labor takes the link set of the loaded labor, so the merge keeps the
				// labor's current links rather than those held by the edited copy.
				updatedLabor.setBoqItemLaborSet(loadedBoqItemLabor.getLaborTable().getBoqItemLaborSet());
				session.merge(updatedLabor);
				if (inlineFlag) {
					// Get the boqItem
					lastBoqItem = loadedBoqItemLabor.getBoqItemTable();
					lastBoqItem.setLastUpdate(ts);
					session.saveOrUpdate(lastBoqItem);
				}
			} else {
				// Get the boqItem
				lastBoqItem = loadedBoqItemLabor.getBoqItemTable();
				lastBoqItem.setLastUpdate(ts);
				session.saveOrUpdate(lastBoqItem);
			}

			// Update the current record
			BoqItemLaborTable updatedBoqItemLabor = (BoqItemLaborTable)copyOfBoqItemLabor.clone();
			// The edited link is merged with the loaded labor and item attached, so its own values
			// are saved against the records already in the session.
			updatedBoqItemLabor.setLaborTable(loadedBoqItemLabor.getLaborTable());
			updatedBoqItemLabor.setBoqItemTable(loadedBoqItemLabor.getBoqItemTable());
			session.merge(updatedBoqItemLabor);

			// Reload the current boqItem/labor item
			loadedBoqItemLabor = (BoqItemLaborTable)session.load(BoqItemLaborTable.class, loadedBoqItemLabor.getBoqItemLaborId());

			// Add the appropriate items to the refresh queue
			if (updateAll) {
				Set statementSet = loadedBoqItemLabor.getLaborTable().getBoqItemLaborSet();
				for (Iterator iterator = statementSet.iterator(); iterator.hasNext(); ) {
					BoqItemLaborTable tmpBoqItemStatement = (BoqItemLaborTable)iterator.next();
					BoqItemTable item = (BoqItemTable)tmpBoqItemStatement.getBoqItemTable().copy();
					refreshItems.add(item);
					if (inlineFlag) {
						break;
					}
				}
				if (inlineFlag) {
					refreshItems.add((BoqItemTable)loadedBoqItemLabor.getBoqItemTable().copy());
				}
			} else {
				refreshItems.add((BoqItemTable)loadedBoqItemLabor.getBoqItemTable().copy());
			}

			savedBoqItemLabor = (BoqItemLaborTable)copyOfBoqItemLabor.clone();
			savedBoqItemLabor.setLaborTable((LaborTable)copyOfLabor.clone());

			tx.commit();
		} catch (Exception ex) {
			tx.rollback();
			sessionContext.getProjectDBUtil().closeSession();
			JOptionPane.showMessageDialog(host, ResourceStrings2.translate(encodedStrings[29]) + "\n" + ex.getMessage(), ResourceStrings2.translate(encodedStrings[30]), JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
			return;
		}
		sessionContext.getProjectDBUtil().closeSession();

		if (updateAll) {
			laborSync.updateLabor(savedBoqItemLabor.getLaborTable());
		}

		// Refresh the parent items
		Iterator itr = refreshItems.iterator();
		while (itr.hasNext()) {
			parentComponent.refreshRow((BoqItemTable)itr.next(), true);
			if (inlineFlag) {
				break;
			}
		}

		// Change the selected rows values
		Vector rowData = (Vector)tableModel.getDataVector().get(row);
		String strDbId = "";
		// position walks only the cells that exist, matching the skip over hidden keys used when
		// the row was built. Cells keep the flags they were created with; only their value and
		// suffix change.
		int position = 0;
		for (int i = 0; i < columnKeys.length; i++) {
			if (tableModel.hasColumn(columnKeys[i])) {

				FormattedCellValue cellValue = (FormattedCellValue)rowData.get(position++);
				Object value = null;

				if (columnKeys[i].toString().equals(encodedStrings[16])) {
					Timestamp tsLabor = savedBoqItemLabor.getLaborTable().getLastUpdate();
					Timestamp tsLink = savedBoqItemLabor.getLastUpdate();
					if (tsLabor.after(tsLink)) {
						value = tsLabor;
					} else {
						value = tsLink;
					}
				} else if (columnKeys[i].toString().equals(encodedStrings[10])) {
					value = savedBoqItemLabor.getLaborTable().valueForField(columnKeys[i].toString());
					value = ResourceStrings.translate(value.toString());
				} else if (columnKeys[i].toString().equals(encodedStrings[18])) {
					Long createdDate = savedBoqItemLabor.getLaborTable().getDatabaseCreationDate();
					Object activeLicenseCreationDate = LocalDBProperties.getInstance(false).get(encodedStrings[17]);
					if (!createdDate.toString().equals(activeLicenseCreationDate)) {
						strDbId = "";
						if (inlineFlag) {
							strDbId = "";
						}
					} else {
						strDbId = "";
					}
					value = savedBoqItemLabor.getLaborTable().getDatabaseId();
				} else if (columnKeys[i].equals(encodedStrings[15])) {
					if (savedBoqItemLabor.getBoqItemTable().getHasProductivity()) {
						value = "";
					} else {
						value = (Comparable)savedBoqItemLabor.valueForField(columnKeys[i].toString());
					}
				} else {
					value = (Comparable)savedBoqItemLabor.getLaborTable().valueForField(columnKeys[i].toString());
					if (value == null) {
						value = (Comparable)savedBoqItemLabor.valueForField(columnKeys[i].toString());
					}
				}

				cellValue.setSuffix(strDbId);
				cellValue.setValue(value);
			}
			if (inlineFlag) {
				break;
			}
		}

		// Update the table with any new changes
		int row1 = sortTable();
		table.requestFocus();
		Rectangle rect = table.getCellRect(row1, 0, true);
		table.scrollRectToVisible(rect);
		table.setRowSelectionInterval(row1, row1);

		// Refresh the labor panel
		valueChanged(null);

		// Refresh the container
		refreshView();

		// Enable the detail view
		sessionContext.setModified(true);
	}

	/**
	 * Removes the selected row's link after confirmation. Depending on the answer it removes only
	 * this link, or every link of its labor together with the labor itself. It then refreshes the
	 * affected parent rows, tells the labor panel when the labor was deleted, and removes the row
	 * from the table.
	 */
	public void deleteSelectedLabor() {
		int row = table.getSelectedRow();
		if (tableModel.getDataVector().size() == 0) {
			return;
		}

		LaborTablePanel laborSync = (LaborTablePanel)host.getDesktop().getPanel((byte)52);

		BoqItemPanel parentComponent = sessionContext.getParentPanel();
		Vector refreshItems = new Vector(5);

		Long boqItemLaborId = null;
		parentComponent.getSelectedItem(false);

		Session session = sessionContext.getProjectDBUtil().currentSession();
		Transaction tx = session.beginTransaction();
		BoqItemLaborTable removedBoqItemLabor = null;

		try {
			// Get the selected BoqItemLabor object
			boqItemLaborId = ((FormattedCellValue)((Vector)tableModel.getDataVector().get(row)).get(0)).getSourceId();

			BoqItemLaborTable boqItemLabor = (BoqItemLaborTable)session.load(BoqItemLaborTable.class, boqItemLaborId);

			// 2 is the cancel code until a dialog sets another value.
			int result = 2;

			// Confirm that the user wishes to actually delete this item:
			// 0 removes every instance, 1 only the current one, anything else cancels
			if (AppSettings.getInstance().getBoolean(encodedStrings[38])) {
				result = DeleteConfirmDialog.showLaborDialog(host, boqItemLabor.getLaborTable(), true);
			} else {
				String title = ResourceStrings2.translate(encodedStrings[32]);
				String message = ResourceStrings2.translate(encodedStrings[33])
					+ " " + boqItemLabor.getLaborTable().toString()
					+ encodedStrings[35] + ResourceStrings2.translate(encodedStrings[37])
					+ " "
					+ boqItemLabor.getBoqItemTable().toString()
					+ encodedStrings[35]
					+ ResourceStrings2.translate(encodedStrings[31]);
				if (JOptionPane.showConfirmDialog(host, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
					result = 2;
					if (inlineFlag) {
						result = 1;
					}
				} else {
					result = 1;
				}
				if (inlineFlag) {
					result = DeleteConfirmDialog.showLaborDialog(host, boqItemLabor.getLaborTable(), true);
				}
			}

			// Cancel the task
			if (result != 1 && result != 0) {
				tx.commit();
				sessionContext.getProjectDBUtil().closeSession();
				return;

			// Remove only the current item
			} else if (result == 1) {
				Timestamp ts = new Timestamp(System.currentTimeMillis());
				// The link is taken out of both its item's set and its labor's set before the item
				// is saved, so neither side still lists it.
				BoqItemTable boqItem = boqItemLabor.getBoqItemTable();
				boqItem.setLastUpdate(ts);
				boqItem.getBoqItemLaborSet().remove(boqItemLabor);
				LaborTable labor = boqItemLabor.getLaborTable();
				labor.getBoqItemLaborSet().remove(boqItemLabor);
				session.saveOrUpdate(boqItem);

				// Detach the link unless the labor is no longer used anywhere
				if (labor.getBoqItemLaborSet().size() == 0
					&& labor.getAssemblyLaborSet().size() == 0)
				{
					session.update(labor);
					if (inlineFlag) {
						session.update(labor);
						boqItemLabor.setLaborTable(null);
						session.update(boqItemLabor);
					}
				} else {
					session.update(labor);
					boqItemLabor.setLaborTable(null);
					session.update(boqItemLabor);
				}

				refreshItems.add((BoqItemTable)boqItem.copy());

			// Remove all instances of the item
			} else {
				Timestamp ts = new Timestamp(System.currentTimeMillis());

				// Detach the labor from every BoqItem
				for (Iterator iterator = boqItemLabor.getLaborTable().getBoqItemLaborSet().iterator(); iterator.hasNext(); ) {
					BoqItemLaborTable tmpBoqItemLabor = (BoqItemLaborTable)iterator.next();
					BoqItemTable tmpBoqItem = tmpBoqItemLabor.getBoqItemTable();
					tmpBoqItem.getBoqItemLaborSet().remove(tmpBoqItemLabor);
					tmpBoqItem.setLastUpdate(ts);
					session.saveOrUpdate(tmpBoqItem);
					refreshItems.add((BoqItemTable)tmpBoqItem.copy());
					if (inlineFlag) {
						break;
					}
				}

				// Delete the labor itself
				LaborTable labor = (LaborTable)boqItemLabor.getLaborTable().clone();
				session.delete(boqItemLabor.getLaborTable());
				removedBoqItemLabor = (BoqItemLaborTable)boqItemLabor.clone();
				removedBoqItemLabor.setLaborTable(labor);
				if (inlineFlag) {
					tx.commit();
					sessionContext.getProjectDBUtil().closeSession();
					return;
				}
			}

			tx.commit();
		} catch (Exception ex) {
			tx.rollback();
			sessionContext.getProjectDBUtil().closeSession();
			AppUtil.setDefaultCursor(host);
			ex.printStackTrace();
			JOptionPane.showMessageDialog(host, ResourceStrings2.translate(encodedStrings[34]) + "\n" + ex.getMessage(), ResourceStrings2.translate(encodedStrings[36]), JOptionPane.ERROR_MESSAGE);
			return;
		}
		sessionContext.getProjectDBUtil().closeSession();

		if (removedBoqItemLabor != null) {
			laborSync.removeLabor(removedBoqItemLabor.getLaborTable());
		}

		// Refresh the parent items
		Iterator itr = refreshItems.iterator();
		while (itr.hasNext()) {
			parentComponent.refreshRow((BoqItemTable)itr.next(), true);
			if (inlineFlag) {
				break;
			}
		}

		// Remove the row from the table
		tableModel.getDataVector().remove(row);

		// Check to see if the table is empty
		if (tableModel.getDataVector().size() == 0) {
			table.requestFocus();
			refreshView();
			return;
		}

		// get the new selected row
		if (tableModel.getDataVector().size() == row) {
			row --;
		}

		// Refresh the table and select the new row
		Rectangle rect = table.getCellRect(row, table.getSelectedColumn(), true);
		table.scrollRectToVisible(rect);
		table.setRowSelectionInterval(row, row);
		table.requestFocus();

		// Refresh our container
		valueChanged(null);
		refreshView();

		// Enable the detail view
		sessionContext.setModified(true);
	}

	/**
	 * Returns the header text of the selected view column, or the translated fallback when no
	 * column is selected.
	 */
	public String getSelectedColumnName() {
		int column = table.getSelectedColumn();
		if (column == -1) {
			return ResourceStrings2.translate(encodedStrings[28]);
		} else {
			return table.getTableHeader().getColumnModel().getColumn(column).getHeaderValue().toString();
		}
	}

	/**
	 * Enables edit and remove only when there are rows. Other methods call it with a null event
	 * after changing rows, so it must not read the event.
	 */
	@Override
	public void valueChanged(ListSelectionEvent lse) {
		if (isLocked()) {
			return;
		}
		if (tableModel.getDataVector().size() == 0) {
			removeButton.setEnabled(false);
			editButton.setEnabled(false);
		} else {
			removeButton.setEnabled(true);
			editButton.setEnabled(true);
		}
	}

	/**
	 * Builds columnKeys by index from the two field lists: LaborTable.FIELDS covers the first
	 * titles and BoqItemLaborTable.FIELDS the rest. For example, if LaborTable.FIELDS had 20
	 * entries, title 22 would map to BoqItemLaborTable.FIELDS[2]. host and sessionContext are set
	 * before buildUi, because buildUi passes host to the button binders.
	 */
	public LaborCollection(MainFrame application, BoqItemDetailPanel context) {
		super(new BorderLayout());

		// Map each column title to its field key
		columnKeys = new String[columnTitles.length];
		for (int i = 0; i < columnTitles.length; i++) {
			if (i < LaborTable.FIELDS.length) {
				columnKeys[i] = LaborTable.FIELDS[i];
				if (inlineFlag) {
					columnKeys[i] = BoqItemLaborTable.FIELDS[i - LaborTable.FIELDS.length];
				}
			} else {
				columnKeys[i] = BoqItemLaborTable.FIELDS[i - LaborTable.FIELDS.length];
			}
			if (inlineFlag) {
				break;
			}
		}

		host = application;
		sessionContext = context;

		buildUi();
	}

	/**
	 * Static entry point that lets other classes show or hide a column through the private
	 * setColumnVisible.
	 */
	static void applyColumnVisibility(LaborCollection collection, boolean show, TableColumn column) {
		collection.setColumnVisible(show, column);
	}

	/**
	 * Returns the string's characters, with the single character XORed with 19 when the string has
	 * length one.
	 */
	private static char [] toXorChars(String word) {
		char [] output = word.toCharArray();
		if (output.length == 1) {
			output[0] ^= 19;
		}
		return output;
	}

	/**
	 * XORs each character in place with a key picked by its position modulo 5, from the keys 50,
	 * 70, 50, 70 and 19. The result is interned.
	 */
	private static String decodeString(char [] word) {
		char [] output = word;
		int size = output.length;
		for (int position = 0; size > position; position = (int)position + 1) {
			int key;
			switch (position % 5) {
				case 0:
					key = 50;
					break;
				case 1:
					key = 70;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 70;
					break;
				default:
					key = 19;
					break;
			}
			output[position] = (char)(output[position] ^ key);
		}
		return (new String(output)).intern();
	}

	// Encrypted Strings
	private static final String encodedStrings[] = {
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
	};

	static {
		// Titles are translated once, when the class loads. This depends on encodedStrings being
		// declared above this block, because the title at index 20 reuses encodedStrings[28]. The
		// same string is getSelectedColumnName's fallback when no column is selected.
		columnTitles = new String[] {
			ResourceStrings2.translate(decodeString(toXorChars(""))), ResourceStrings2.translate(decodeString(toXorChars(""))),
			ResourceStrings2.translate(decodeString(toXorChars(""))), ResourceStrings2.translate(decodeString(toXorChars(""))),
			ResourceStrings2.translate(decodeString(toXorChars(""))), ResourceStrings2.translate(decodeString(toXorChars(""))),
			ResourceStrings2.translate(decodeString(toXorChars(""))), ResourceStrings2.translate(decodeString(toXorChars(""))),
			ResourceStrings2.translate(decodeString(toXorChars(""))), ResourceStrings2.translate(decodeString(toXorChars(""))),
			ResourceStrings2.translate(decodeString(toXorChars(""))), ResourceStrings2.translate(decodeString(toXorChars(""))),
			ResourceStrings2.translate(decodeString(toXorChars(""))), ResourceStrings2.translate(decodeString(toXorChars(""))),
			ResourceStrings2.translate(decodeString(toXorChars(""))), ResourceStrings2.translate(decodeString(toXorChars(""))),
			ResourceStrings2.translate(decodeString(toXorChars(""))), ResourceStrings2.translate(decodeString(toXorChars(""))),
			ResourceStrings2.translate(decodeString(toXorChars(""))), ResourceStrings2.translate(decodeString(toXorChars(""))), ResourceStrings2.translate(encodedStrings[28]),
			ResourceStrings2.translate(decodeString(toXorChars(""))), ResourceStrings2.translate(decodeString(toXorChars(""))),
			ResourceStrings2.translate(decodeString(toXorChars(""))), ResourceStrings2.translate(decodeString(toXorChars(""))),
			ResourceStrings2.translate(decodeString(toXorChars(""))), ResourceStrings2.translate(decodeString(toXorChars(""))),
			ResourceStrings2.translate(decodeString(toXorChars(""))), ResourceStrings2.translate(decodeString(toXorChars("")))
		};
	}

}
