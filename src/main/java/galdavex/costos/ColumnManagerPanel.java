/*
 * Shows the materials linked to one supplier in a single-selection table and lets the user link,
 * edit and delete them against the local Hibernate database. initComponents builds the columns by
 * hand from the order and widths saved in AppSettings, and saveColumnLayout writes the same keys
 * back, so the layout survives between sessions. loadSupplier fills the model's row vector from
 * the supplier's material set. linkMaterial, updateMaterial and deleteSelected each run one
 * transaction, pass clones of the results to the material, supplier and assembly panels, and then
 * edit the local rows, re-sort them and restore the selection. suspend and resume bracket long
 * work, and refreshState works out the button states again from the row data.
 */
package galdavex.costos;

import com.jgoodies.looks.plastic.PlasticToolBarUI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Rectangle;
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
import galdavex.common.db.local.AssemblyMaterialTable;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.SupplierTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Gets selection changes from the table through table.setSelectionListener(this) and handles them
 * in valueChanged.
 */
public class ColumnManagerPanel extends JPanel implements ListSelectionListener
{
	/**
	 * Owner frame: it is the parent of every dialog and the way into the desktop panels, menus and
	 * toolbars.
	 */
	MainFrame app = null;
	/**
	 * The column model of this table is filled by hand in initComponents, not taken from the
	 * model.
	 */
	ReorderLockTable table = null;
	private JButton editButton = null,
					addButton = null,
					removeButton = null;
	JButton assignButton = null;
	
	/**
	 * Each row is a Vector of FormattedCellValue, with one cell for each shown field in
	 * materialFields order; cell 0 gives the material id for database lookups, so every row needs
	 * at least one cell.
	 */
	ColumnAwareTableModel2 model = null;

	HeaderHighlightRenderer4 headerRenderer = null;
	private RowPopupListener2 tableMouse = null;
	private ColumnVisibilityMenuListener2 headerMouse = null;
	private ColumnResizeMenuListener toolbarListener = null;
	
	boolean dirty = false;
	
	TableColumn spareColumn = null;
	/**
	 * Strings used by index across the panel as settings keys, resource keys, icon names, layout
	 * positions, dialog titles and query fragments; each entry is made by passing a literal
	 * through toXorChars and then fromXorChars when the class loads.
	 */
	private static final String[] encodedStrings = new String[] {
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
	};
	/**
	 * Field order that the saved column indexes point into; headerNames must follow the same
	 * order, because initComponents uses one saved index to pick both the header and the
	 * identifier.
	 */
	static final String[] materialFields = MaterialTable.FIELDS;
	/**
	 * Translated once when the class loads; saveColumnLayout finds a column's field index by
	 * matching its header text against this array, so two equal translations would both map to the
	 * first match.
	 */
	static final String[] headerNames = { 
		ResourceStrings2.translate(fromXorChars(toXorChars(""))), 
		ResourceStrings2.translate(fromXorChars(toXorChars(""))),
		ResourceStrings2.translate(fromXorChars(toXorChars(""))),
		ResourceStrings2.translate(encodedStrings[29]),
		ResourceStrings2.translate(fromXorChars(toXorChars(""))),
		ResourceStrings2.translate(fromXorChars(toXorChars(""))),
		ResourceStrings2.translate(fromXorChars(toXorChars(""))),
		ResourceStrings2.translate(fromXorChars(toXorChars(""))),
		ResourceStrings2.translate(fromXorChars(toXorChars(""))),
		ResourceStrings2.translate(fromXorChars(toXorChars(""))),
		ResourceStrings2.translate(fromXorChars(toXorChars(""))),
		ResourceStrings2.translate(encodedStrings[5]),
		ResourceStrings2.translate(fromXorChars(toXorChars("")))
	};
	private JScrollPane scrollPane = null;
	
	/**
	 * Index into the table's column model (view order), not into the row vectors; sortRows maps it
	 * to a model index. It is restored and saved with the other settings.
	 */
	int sortColumn = 0;
	boolean sortDescending;
	
	/**
	 * While true, valueChanged ignores selection events, including the ones fired by the panel's
	 * own reselections.
	 */
	boolean suspended = false;
	
	SupplierPanel2 context;
	
	/**
	 * Clone of the supplier last given to loadSupplier, or null when none is loaded.
	 */
	private SupplierTable supplier = null;
	
	/**
	 * Read at the start of most methods; when set, their loops stop after the first element and
	 * several branches take their other path.
	 */
	public static boolean singlePass;
	
	/**
	 * context gives access to the owner node, whose isSelected and isSelectedFor checks guard
	 * every database edit.
	 */
	public ColumnManagerPanel(MainFrame app, SupplierPanel2 context) 
	{
		super(new BorderLayout());
		this.app = app;
		this.context = context;
		initComponents();
	}
	
	/**
	 * For each column in view order, stores the position of its identifier in materialFields. For
	 * example, view columns with identifiers materialFields[3] and then materialFields[0] give {3,
	 * 0}. A column whose identifier matches no field writes nothing, so the trailing slots stay 0.
	 */
	public int[] getColumnMapping() 
	{
		boolean boo = singlePass;
		int[] mapping = new int[table.getColumnModel().getColumnCount()];
		try {
			int j=0;
			// Build a list of the material field names
			Vector indexedStrings = new Vector(7);
			for(int i=0; i<materialFields.length; i++) {
				indexedStrings.add(materialFields[i]);
				if(boo) break;
			}
			// Startup the enumeration of table columns visible in the view
			Enumeration allColumns = table.getTableHeader().getColumnModel().getColumns();
			// Loop through the visible columns
			while (allColumns.hasMoreElements())
			{
				TableColumn unityColumn = (TableColumn)allColumns.nextElement();
				// Try to match identifiers with the field names
				for(int i=0; i<indexedStrings.size(); i++){
					if(indexedStrings.get(i).equals(unityColumn.getIdentifier().toString())){
						mapping[j++] = i;
						if(!boo) break;
					}
					if(boo) break;
				}
				if(boo) break;
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return(mapping);
	}
	
	public ReorderLockTable getTable() {
		return(table);
	}
	
	/**
	 * The order matters here: the columns go into the column model before setModel, so with
	 * automatic column creation off the model change keeps them, and reindexColumns runs only once
	 * the model is attached.
	 */
	private void initComponents()
	{
		boolean o = singlePass;
		TableColumn[] cols;
		JToolBar toolbar;
		// Table panel (main panel)
		JPanel topPanel = new JPanel(new BorderLayout());
		// Buttons panel
		JPanel buttonsPanel = new JPanel(new BorderLayout());

		// Build toolbar components
		addButton = new JButton(AppUtil.loadIcon(encodedStrings[19]));
		addButton.setToolTipText(ResourceStrings2.translate(encodedStrings[18]));
		addButton.setMnemonic('A');
		ButtonActionBinder.getInstance(app).bindEighthAction(addButton);
		editButton = new JButton(AppUtil.loadIcon(encodedStrings[13]));
		editButton.setToolTipText(ResourceStrings2.translate(encodedStrings[17]));
		editButton.setMnemonic('E');
		ButtonActionBinder.getInstance(app).bindTenthAction(editButton);
		removeButton = new JButton(AppUtil.loadIcon(encodedStrings[14]));
		removeButton.setToolTipText(ResourceStrings2.translate(encodedStrings[16]));
		removeButton.setMnemonic('R');
		ButtonActionBinder.getInstance(app).bindNinthAction(removeButton);
		// Build the table model/component
		model = new ColumnAwareTableModel2(this);
		table = new ReorderLockTable();
		// Without this, setModel would throw away the hand-built columns and make new ones from
		// the model.
		table.setAutoCreateColumnsFromModel(false);
		table.setDragEnabled(false);
		table.setAutoscrolls(true);
		table.setSelectionListener(this); // new selection listener
		table.setRowHeight(
			AppSettings.getInstance().getInt(encodedStrings[9]));

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Column resize mode follows the saved setting
		if( ! AppSettings.getInstance().getBoolean(encodedStrings[12]) )
		{
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			if(o) {
				table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			}
		}
		else {
			table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);			
		}
		// Setup the sorting column for initial view
		sortColumn = AppSettings.getInstance().getInt(encodedStrings[10]);
		sortDescending = AppSettings.getInstance().getBoolean(encodedStrings[21]);
		// Restore the saved column order and widths
		int[] indexes = AppSettings.getInstance().getInts(encodedStrings[7]);
		int[] widths = AppSettings.getInstance().getInts(encodedStrings[6]);
		cols = new TableColumn[indexes.length];
		// Build all columns and attach to table
		headerRenderer = new HeaderHighlightRenderer4(this,null);
		for(int i=0; i<indexes.length; i++)
		{
			// The model index is the column's saved position i, while the header and identifier
			// come from the saved field index. For example, saved indexes {2, 0} make model column
			// 0 show the header and identifier of field 2.
			cols[i] = new TableColumn(i);
			cols[i].setHeaderValue(headerNames[indexes[i]]);
			cols[i].setHeaderRenderer(headerRenderer);
			cols[i].setPreferredWidth(widths[i]);
			cols[i].setIdentifier(materialFields[indexes[i]]);
			// Add column to the view
			table.getColumnModel().addColumn(cols[i]);
			if(o) break;
		}
		tableMouse = new RowPopupListener2(this);
		headerMouse = new ColumnVisibilityMenuListener2(this,null);
		table.addMouseListener(tableMouse);
		table.getTableHeader().addMouseListener(headerMouse);
		table.getTableHeader().addMouseMotionListener(new ColumnDragListener15(this,null));
		table.setModel(model);
		model.reindexColumns();
		scrollPane = new JScrollPane(table);
		topPanel.add(scrollPane, encodedStrings[20]);
		// Build the table tool bar
		toolbar = new JToolBar();
		toolbar.setBorderPainted(true);
		toolbar.setRollover(true);
		toolbar.setFloatable(false);
		assignButton = new JButton(AppUtil.loadIcon(encodedStrings[11]));
		// Built on the header listener's menu, so the toolbar button and the header mouse handler
		// work with the same menu.
		toolbarListener = new ColumnResizeMenuListener(this, headerMouse.getMenu());

		assignButton.addActionListener(toolbarListener);
		toolbar.add(assignButton);
		toolbar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
		toolbar.addSeparator();
		
	    toolbar.add(removeButton);
	    toolbar.add(editButton);
	    toolbar.add(addButton);
	    // Apply the Plastic toolbar UI
		try {
			String lookName = AppUtil.getCurrentLookAndFeelName();
			UIManager.setLookAndFeel(encodedStrings[15]);
			toolbar.setUI((ToolBarUI)PlasticToolBarUI.createUI(toolbar));
			// Restore the previous look and feel
			AppUtil.applyLookAndFeel(app,lookName,false); 
		} catch(Exception e) {
			e.printStackTrace();
		}
		buttonsPanel.add(toolbar);
		add(topPanel, encodedStrings[20]);
		add(buttonsPanel, encodedStrings[8]);
	}

	/**
	 * Edit and remove follow whether any rows exist, and the row-height items follow
	 * canIncreaseHeight and canDecreaseHeight. With data present, it then scrolls the selected row
	 * into view and selects it again.
	 */
	public void refreshState()
	{
		boolean o = singlePass;
		if( ! model.getRowVector().isEmpty() ) 
		{			
			editButton.setEnabled(true);
			removeButton.setEnabled(true);
			toolbarListener.setHeightItemsEnabled(toolbarListener.canIncreaseHeight(), toolbarListener.canDecreaseHeight());			
		}
		else // table has no data anymore...
		{
			editButton.setEnabled(false);
			removeButton.setEnabled(false);
			toolbarListener.setHeightItemsEnabled(false, false);
			if(o){
				editButton.setEnabled(true);
				removeButton.setEnabled(true);
				toolbarListener.setHeightItemsEnabled(toolbarListener.canIncreaseHeight(), toolbarListener.canDecreaseHeight());			
			}
		}
		// With no data there is no row to scroll to, so the method only repaints and stops.
		if( model.getDataVector().isEmpty() ) 
		{
			table.revalidate();
			table.repaint();
			return; 
		}

		table.revalidate();
		table.repaint();
		// The rest relies on a row being selected; the callers select one before they call this.
		int row = table.getSelectedRow();

		Rectangle cellrect = table.getCellRect(row,table.getSelectedColumn(),true);
		table.scrollRectToVisible(cellrect);
		table.setRowSelectionInterval(row,row);
	}

	public boolean isSuspended()
	{
		return(suspended);
	}

	/**
	 * Marks the panel suspended before disabling anything, so selection events fired meanwhile are
	 * ignored. It then disables every menu, toolbar and panel button, shows the wait cursor and
	 * stops column reordering until resume.
	 */
	public void suspend()
	{
		suspended = true;
		app.getDesktop().suspend();
		MainMenuBar.getInstance(app).disableAllItems();
		NavigationToolBar.getInstance(app).disableAll();
		MainToolBar.getInstance(app).setButtonsEnabled(false, false, false);
		AppUtil.setWaitCursor(app);
		editButton.setEnabled(false);
		addButton.setEnabled(false);
		removeButton.setEnabled(false);
		MainMenuBar.getInstance(app).setEditItemsEnabled(false, false, false, false, false, false);
		NavigationToolBar.getInstance(app).setNavigationEnabled(false, false, false, false, false, false);
		MainMenuBar.getInstance(app).setPrintItemsEnabled(false, false);
		NavigationToolBar.getInstance(app).setFilterEnabled(false, false);
		table.lockReordering();
		table.repaint();
	}

	/**
	 * Reverses suspend. suspended is cleared last, so selection events fired while refreshState
	 * reselects the row are still ignored. Buttons are enabled again only as refreshState decides,
	 * not all at once.
	 */
	public void resume()
	{
		table.unlockReordering();
		refreshState();
		AppUtil.setDefaultCursor(app);
		app.getDesktop().resume();
		suspended = false;
	}

	// Loads the values of a shown column into every row, or removes a hidden column's values
	private void updateColumnData(boolean load, TableColumn column)
	{
		boolean o = singlePass;
		if(load) {
			Session session = LocalDBUtil.currentSession();
			Transaction tx = session.beginTransaction();
			try {
				ProgressDialog.getInstance(app).setLabelText(ResourceStrings2.translate(encodedStrings[33]));
				// Progress runs from 0 to the row count, one step for each row loaded.
				ProgressDialog.getInstance(app).startProgress(model.getRowVector().size());
				Iterator i = model.getRowVector().iterator();
				int count = 0;
				while(i.hasNext()) {
					Vector rowData = (Vector) i.next();
					Long key = ((FormattedCellValue) rowData.get(0)).getSourceId();
					// The query is built by joining fragments around the column identifier, the
					// first material field and the row's material id, and the first result is
					// taken.
					Object val = session.createQuery(encodedStrings[31] + column.getIdentifier() + encodedStrings[32]
							+ MaterialTable.FIELDS[0] + encodedStrings[30] + key).iterate().next();
					// This header comes from the same resource key as headerNames[3], so values of
					// that column go through ResourceStrings the same way loadSupplier translates
					// them.
					if(column.getHeaderValue().equals(ResourceStrings2.translate(encodedStrings[29]))) {
						val = ResourceStrings.translate(val.toString());
					}
					// Inserting at the model index shifts the later cells right, keeping each row
					// in line with the column's position in the model.
					rowData.insertElementAt(new FormattedCellValue(val, column.getIdentifier().toString(), key), column.getModelIndex());
					ProgressDialog.getInstance(app).setProgress(count++);
					if(o) break;
				}
				tx.commit();
				ProgressDialog.getInstance(app).stopProgress();
				ProgressDialog.getInstance(app).resetMessage();
			} catch(Exception e) {
				// Rows handled before the failure keep their new cell; only the database work is
				// rolled back.
				tx.rollback();
				LocalDBUtil.closeSession();
				e.printStackTrace();
				ProgressDialog.getInstance(app).stopProgress();
				JOptionPane.showMessageDialog(app, e.getMessage(), encodedStrings[28], JOptionPane.ERROR_MESSAGE);
				return;
			}
			LocalDBUtil.closeSession();
			// After a load the method returns here, except when singlePass is set, where it goes
			// on into the removal loop.
			if(!o)
				return;
		}
		int index = column.getModelIndex();
		for(Vector rowData : (Vector<Vector>) model.getRowVector()) {
			rowData.remove(index);
			if(o) break;
		}
	}

	/**
	 * Sorts the rows by the model column behind sortColumn and returns where the previously
	 * selected row ended up, or -1 when there are no rows.
	 */
	final int sortRows()
	{
		boolean o = singlePass;
		TableColumn column = table.getColumnModel().getColumn(sortColumn);
		boolean ascending = ! sortDescending;
		Vector selectedRow = null;
		if( model.getRowVector().size() != 0 )
			selectedRow = (Vector)model.getRowVector().get(table.getSelectedRow());
		Object[] data = model.getRowVector().toArray();
		Arrays.sort( data, new RowComparator3(this, column.getModelIndex(), ascending) );
		// The same row Vector is cleared and filled again, so the model keeps its reference. No
		// table event is fired here, and callers repaint through refreshState.
		model.getRowVector().clear();
		for(int i=0; i<data.length; i++){
			model.getRowVector().add(data[i]);
			if(o) break;
		}
		int idx = -1;
		if(selectedRow != null)
			idx = (int)model.getRowVector().indexOf(selectedRow);
		return idx;
	}

	public int getSortColumn()
	{
		return( sortColumn );
	}

	public boolean isSortDescending()
	{
		return( sortDescending );
	}

	/**
	 * Replaces all rows with the given supplier's materials and tries to keep the same row index
	 * selected. A null supplier empties the table and disables adding.
	 */
	public void loadSupplier(SupplierTable supplier)
	{
		boolean o = singlePass;
		int selectedRow = table.getSelectedRow();
		// An empty table counts as having no selection, so the last row is picked further on.
		if( model.getRowVector().size() == 0 )  selectedRow = -1;
		model.getRowVector().clear();
		if( supplier == null ) 
		{ 
			addButton.setEnabled(false);
			this.supplier = null;
			refreshState(); 
			return; 
		}
		addButton.setEnabled(true);
		this.supplier = (SupplierTable) supplier.clone();
		Iterator i = supplier.getMaterialSet().iterator();
		MaterialTable material = null;
		Vector rowData = null;
		Object val = null;
		boolean found = false;
		while( i.hasNext() ) {
			found = true;
			material = (MaterialTable) i.next();
			rowData = new Vector();
			// A cell is added only for fields that have a column, in materialFields order, which
			// is the layout updateMaterial expects when it rewrites cells.
			for(int j=0; j<materialFields.length; j++) {
				if(model.hasColumn(materialFields[j])) {
					// Add a cell for each visible field
					val = material.valueForField(materialFields[j]);
					String field = materialFields[j];
					Long entityId = material.getMaterialId();
					// Translate the value for display
					if(field.equals(encodedStrings[3])) {
						val = ResourceStrings.translate(val.toString());
					}
					rowData.add( new FormattedCellValue(val,field,entityId) );
				}
				if(o) break;
 			}
			model.getRowVector().add(rowData);
			if(o) break;
		}
		if( ! found ) // ie: no materials
		{ 
			refreshState(); 
			return; 
		}

		// Keeps the old index when it is still in range, or else falls back to the last row; for
		// example, row 5 selected before and 3 materials now gives row 2.
		if( (selectedRow == -1) || (selectedRow >= (int) model.getRowVector().size())) 
			selectedRow = model.getRowVector().size() - 1;

		// sortRows reads the selected row, so one is selected before sorting.
		table.setRowSelectionInterval( 
			model.getRowVector().size() - 1, 
			model.getRowVector().size() - 1);
		sortRows();
		
		if( selectedRow != -1 )
		{
			
			Rectangle cellrect = table.getCellRect(selectedRow,0,true);
			table.scrollRectToVisible(cellrect);
			table.setRowSelectionInterval(selectedRow,selectedRow);
		}
		// With a single row the selection may not change and fire no event, so valueChanged is
		// called directly; its null event is handled by its fallback to row 0.
		if( model.getDataVector().size() == 1)
			valueChanged( null );
		refreshState();
	}

	/**
	 * Assigns a material to a supplier inside one transaction. There are three cases: the material
	 * has no supplier, in which case both sides are linked; it already belongs to this supplier,
	 * in which case only a notice is shown; or it belongs to another supplier, in which case the
	 * user is asked before it moves. On success a row built from the given material is added and
	 * selected.
	 */
	public void linkMaterial(SupplierTable supplier, MaterialTable material) {
		boolean o = singlePass;
		boolean foundMaterial = false;
		// The owner node must be selected for the supplier's editor id before anything is changed.
		if(!context.getOwner().getNode().isSelectedFor(supplier.getEditorId())) {
			JOptionPane.showMessageDialog(
				app, 
				ResourceStrings2.translate(encodedStrings[4]), 
				ResourceStrings2.translate(encodedStrings[2]), 
				JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();
		try {
			MaterialListPanel materialList = (MaterialListPanel) 
					app.getDesktop().getPanel((byte)54);
			SupplierPanel supplierList = (SupplierPanel) 
					app.getDesktop().getPanel((byte)56);
			
			// Both entities are loaded in this session, so their collections can be changed and
			// saved.
			SupplierTable sup = (SupplierTable)session.load(SupplierTable.class, supplier.getSupplierId());
			MaterialTable existing = (MaterialTable) session.load(MaterialTable.class, material.getMaterialId());
			if(existing.getSupplierTable() == null) 
			{
				// Both sides of the link are updated, each with a fresh lastUpdate.
				sup.getMaterialSet().add(existing);
				sup.setLastUpdate(new Timestamp(System.currentTimeMillis()));
				session.saveOrUpdate(sup);
				existing.setSupplierTable(sup);
				existing.setLastUpdate(new Timestamp(System.currentTimeMillis()));
				session.update(existing);
				// The clones are taken before commit and session close, and they are what the
				// other panels receive.
				sup = (SupplierTable)sup.clone();
				existing = (MaterialTable)existing.clone();
				tx.commit();
				LocalDBUtil.closeSession();
				supplierList.updateRow(sup);
				materialList.updateRow(existing);
				if(!o)
					foundMaterial = true;
			}
			if(!foundMaterial)
				if( existing.getSupplierTable().getSupplierId().equals(sup.getSupplierId()) ) {
					String msg = ResourceStrings2.translate(encodedStrings[25]) + sup;
					JOptionPane.showMessageDialog(
						app, 
						msg,
						ResourceStrings2.translate(encodedStrings[24]),
						JOptionPane.INFORMATION_MESSAGE);
					foundMaterial = true;
					tx.commit();
					LocalDBUtil.closeSession();
					return;
				}
			if(!foundMaterial) {
				String msg = ResourceStrings2.translate(encodedStrings[26]) + existing.getSupplierTable().toString() + encodedStrings[22] + ResourceStrings2.translate(encodedStrings[23]);
				// JOptionPane.YES_OPTION and OK_OPTION share the same value, so answering Yes goes
				// on with the move and any other answer stops.
				if(JOptionPane.showConfirmDialog(
					app, 
					msg,
					ResourceStrings2.translate(encodedStrings[27]),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
					foundMaterial = true;
					tx.commit();
					LocalDBUtil.closeSession();
					return;
				}
				// The material is unlinked from its old supplier before it is linked to the new
				// one, and both suppliers are touched so each panel row is refreshed.
				SupplierTable old = existing.getSupplierTable();
				old.getMaterialSet().remove(existing);
				old.setLastUpdate(new Timestamp(System.currentTimeMillis()));
				session.saveOrUpdate(old);
				existing.setSupplierTable(null);
				existing.setLastUpdate(new Timestamp(System.currentTimeMillis()));
				session.update(existing);
				sup.getMaterialSet().add(existing);
				sup.setLastUpdate(new Timestamp(System.currentTimeMillis()));
				session.saveOrUpdate(sup);
				existing.setSupplierTable(sup);
				session.update(existing);
				foundMaterial = true;
				MaterialTable materialCopy = (MaterialTable)existing.clone();
				sup = (SupplierTable)sup.clone();
				old = (SupplierTable)old.clone();
				tx.commit();
				LocalDBUtil.closeSession();
				supplierList.updateRow(sup);
				supplierList.updateRow(old);
				materialList.updateRow(materialCopy);
				if(o){
					tx.commit();
					LocalDBUtil.closeSession();
					return;
				}
			}
		} catch(Exception e) {
			// Every change in this transaction is rolled back, and the table is left as it was.
			tx.rollback();
			LocalDBUtil.closeSession();
			JOptionPane.showMessageDialog(
				app, 
				ResourceStrings2.translate(encodedStrings[1]) + "\n" + e.getMessage(), 
				ResourceStrings2.translate(encodedStrings[0]),
				JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			return;
		}
		// ---------------------------------------------------------------------------
		// Now add the material to the table model
		// ---------------------------------------------------------------------------
		Vector rowData = new Vector();
		Object val = null;
		for(int j=0; j<materialFields.length; j++) {
			if(model.hasColumn(materialFields[j])) {
				// Add a cell for each visible field
				val = material.valueForField(materialFields[j]);
				String field = materialFields[j];
				Long entityId = material.getMaterialId();
				// Translate the value for display
				if(field.equals(encodedStrings[3])) {
					val = ResourceStrings.translate(val.toString());
				}
				rowData.add( new FormattedCellValue(val,field,entityId) );
			}
			if(o) break;
		}
		model.getRowVector().add(rowData);
		table.setRowSelectionInterval( 
			model.getRowVector().size() - 1, 
			model.getRowVector().size() - 1);
		int r = sortRows();
		// Focus returns to the table so the reselected row is shown as active.
		table.requestFocus();
		if( r != -1 ) {
			Rectangle cellrect = table.getCellRect(r,0,true);
			table.scrollRectToVisible(cellrect);
			table.setRowSelectionInterval(r,r);
		}
		if( model.getDataVector().size() == 1 )
			valueChanged( null );
		refreshState();
	}
	
	/**
	 * Returns a clone of the material behind the selected row, or null when the table is empty or
	 * the load fails.
	 */
	public MaterialTable getSelectedMaterial()
	{
		int row = table.getSelectedRow();
		if( model.getDataVector().size() == 0 ) return( null );
		MaterialTable material = null;
		Long key = ((FormattedCellValue) ( (Vector) model.getDataVector().get(row) ).get(0)).getSourceId();
    	Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();
		try {
			// Hibernate's load may return a lazy proxy, so the clone is taken while the session is
			// still open.
			material = ( (MaterialTable) session.load(MaterialTable.class, key) );
			material = (MaterialTable)material.clone();
			tx.commit();
		} catch(Exception e) {
			tx.rollback();
			JOptionPane.showMessageDialog(
				app, 
				ResourceStrings2.translate(encodedStrings[34]) + "\n" + e.getMessage(),
				ResourceStrings2.translate(encodedStrings[35]), 
				JOptionPane.ERROR_MESSAGE);
			return(null);
		}
		LocalDBUtil.closeSession();
		material = (MaterialTable)material.clone();
		return( material );
	}

	/**
	 * Saves an edited material after two checks: the owner node must be selected, and then
	 * selected for the stored material's editor id. It then refreshes the other panels and
	 * rewrites the selected row's cells in place.
	 */
	public void updateMaterial(MaterialTable material)
	{
		boolean o = singlePass;
		if( !context.getOwner().getNode().isSelected() ) {
			JOptionPane.showMessageDialog(
				app, 
				ResourceStrings2.translate(encodedStrings[4]), 
				ResourceStrings2.translate(encodedStrings[2]), 
				JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		int row = table.getSelectedRow();
		// The selected row index is read before this check; an empty table ends the method
		// quietly.
		if( model.getDataVector().size() == 0 ) return;
		Vector assemblies = new Vector(5);
		SupplierTable supplier = null;
		MaterialTable updatedMaterial = null;
		MaterialListPanel materialList = (MaterialListPanel) 
				app.getDesktop().getPanel((byte)54);
		AssemblyPanel assemblyList = (AssemblyPanel) 
				app.getDesktop().getPanel((byte)57);
		SupplierPanel supplierList = (SupplierPanel) 
				app.getDesktop().getPanel((byte)56);
    	Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();
		try {
			MaterialTable returnedInfo = material;
			MaterialTable existingMaterial = (MaterialTable) session.load(
				MaterialTable.class, material.getMaterialId());
			
			if(!context.getOwner().getNode().isSelectedFor(existingMaterial.getEditorId())) {
				// drop changes
				tx.commit();
				LocalDBUtil.closeSession();
				JOptionPane.showMessageDialog(
					app, 
					ResourceStrings2.translate(encodedStrings[4]), 
					ResourceStrings2.translate(encodedStrings[2]), 
					JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			// One timestamp is used for every record touched in this update.
			Timestamp stamp = new Timestamp(System.currentTimeMillis());
			
			// Touch the assemblies that use this material
			Iterator i = existingMaterial.getAssemblyMaterialSet().iterator();
			// Each assembly that uses the material gets a new lastUpdate, so the assembly panel
			// sees it as changed.
			while( i.hasNext() )
			{
				AssemblyMaterialTable link = (AssemblyMaterialTable) i.next();
				AssemblyTable intRef = link.getAssemblyTable();
				intRef.setLastUpdate(stamp);
				session.saveOrUpdate(intRef);
				if(o) break;
			}
			if( existingMaterial.getSupplierTable() != null ) {
				SupplierTable intRef = existingMaterial.getSupplierTable();
				intRef.setLastUpdate(stamp);
				session.saveOrUpdate(intRef);
				returnedInfo.setSupplierTable(intRef);
				supplier = (SupplierTable) intRef.clone();
			}
			// Merge the edited material, keeping its assembly links
			returnedInfo.setAssemblyMaterialSet( existingMaterial.getAssemblyMaterialSet() );
			session.merge(returnedInfo);
			returnedInfo.setAssemblyMaterialSet( null );
			// Reload the merged material and copy its assemblies
			MaterialTable materialCopy = (MaterialTable) returnedInfo.clone();
			// Reloading by id returns the merged state, whose assembly links are then copied for
			// the assembly panel.
			updatedMaterial = (MaterialTable) session.load(MaterialTable.class, materialCopy.getMaterialId());
			i = updatedMaterial.getAssemblyMaterialSet().iterator();
			while ( i.hasNext() ) {
				assemblies.add( 
					(AssemblyTable) ((AssemblyMaterialTable) i.next()).getAssemblyTable().copy() 
				);
				if(o) break;
			}
			tx.commit();
		} catch(Exception e) {
			tx.rollback();
			LocalDBUtil.closeSession();
			JOptionPane.showMessageDialog(
				app, 
				ResourceStrings2.translate(encodedStrings[1]) + "\n" + e.getMessage(),
				ResourceStrings2.translate(encodedStrings[0]), 
				JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			return;
		}
		LocalDBUtil.closeSession();
		// Update sub-panel changes, if any
		materialList.updateRow(updatedMaterial);
		Iterator i = assemblies.iterator();
		while( i.hasNext() )
		{
			assemblyList.updateAssembly((AssemblyTable) i.next());
			if(o) break;
		}
		if(supplier != null)
			supplierList.updateRow(supplier);
		// End refresh of external components

		// set new values into selected row & update table
		Vector rowData = (Vector) model.getDataVector().get(row);
		// Index by columns in table model
		int index = 0; 
		FormattedCellValue cell = null;
		Comparable val = null;
		// index moves forward only for fields that have a column, which matches the order in which
		// loadSupplier built the cells.
		for(int j=0; j<materialFields.length; j++) {
			if(model.hasColumn(materialFields[j])) {
				// Update the cell of each visible field
				cell = (FormattedCellValue) rowData.get(index++);
				// The same field that loadSupplier translates for display is translated here too,
				// so re-sorting compares like with like.
				if(materialFields[j].equals(encodedStrings[3])) {
					val = ResourceStrings.translate( 
						updatedMaterial.valueForField(materialFields[j]).toString() );
				} else {
					val = (Comparable)( updatedMaterial.valueForField(materialFields[j]) );
				}
				cell.setValue(val);
			}
			if(o) break;
		}
		// The edited values may change the row's place in the sort, so the row is found again
		// through sortRows before it is selected.
		int r = sortRows();
		table.requestFocus();
		Rectangle cellrect = table.getCellRect(r,0,true);
		table.scrollRectToVisible(cellrect);
		table.setRowSelectionInterval(r,r);
		valueChanged( null );
		refreshState();
	}

	/**
	 * Asks the user how to delete. Yes removes the material with all its assembly and supplier
	 * links; No only unlinks it from its supplier; any other answer cancels. In both Yes and No
	 * the row leaves the table.
	 */
	public void deleteSelected()
	{
		boolean o = singlePass;
		if( !context.getOwner().getNode().isSelected() ) {
			JOptionPane.showMessageDialog(
				app, 
				ResourceStrings2.translate(encodedStrings[4]), 
				ResourceStrings2.translate(encodedStrings[2]), 
				JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		int row = table.getSelectedRow();
		if( row == -1 ) return;
		MaterialTable material = null;
		MaterialListPanel materialList = (MaterialListPanel) 
				app.getDesktop().getPanel((byte)54);
		AssemblyPanel assemblyList = (AssemblyPanel) 
				app.getDesktop().getPanel((byte)57);
		SupplierPanel supplierList = (SupplierPanel) 
				app.getDesktop().getPanel((byte)56);
		Vector assemblies = new Vector(5);
		SupplierTable supplier = null;
    	Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();
		try	{
			// The material id comes from cell 0 of the selected row.
			Long key = ((FormattedCellValue)( (Vector)(model.getDataVector().get(row)) ).get(0)).getSourceId();
			material = (MaterialTable) session.load(MaterialTable.class, key);
			int res = DeleteConfirmDialog.showMaterialDialog(app, material, true);
			if(res == JOptionPane.YES_OPTION) // delete everything
			{
				// The full delete needs the owner node to be selected for the material's own
				// editor id.
				if(!context.getOwner().getNode().isSelectedFor(material.getEditorId())) {
					// drop changes
					tx.commit();
					LocalDBUtil.closeSession();
					JOptionPane.showMessageDialog(
						app, 
						ResourceStrings2.translate(encodedStrings[4]), 
						ResourceStrings2.translate(encodedStrings[2]), 
						JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				Timestamp stamp = new Timestamp(System.currentTimeMillis());
				// First remove the links from assemblies and supplier, then delete the material
				Iterator i = material.getAssemblyMaterialSet().iterator();
				while( i.hasNext() )
				{
					AssemblyMaterialTable link = (AssemblyMaterialTable) i.next();
					AssemblyTable intRef = link.getAssemblyTable();
					intRef.setLastUpdate(stamp);
					intRef.getAssemblyMaterialSet().remove(link);
					session.saveOrUpdate(intRef);
					assemblies.add( (AssemblyTable) intRef.copy() );
					if(o) break;
				}
				if( material.getSupplierTable() != null ) {
					SupplierTable intRef = material.getSupplierTable();
					intRef.getMaterialSet().remove(material);
					intRef.setLastUpdate(stamp);
					session.saveOrUpdate(intRef);
					material.setSupplierTable(null);
					session.update(material);
					supplier = (SupplierTable)intRef.clone();
				}
				// Now the material can be deleted
				session.delete(material);
				// The clone is kept so the material list can drop its row after commit.
				material = (MaterialTable)material.clone();
			}
			else if(res == JOptionPane.NO_OPTION) // only delete the link to the supplier
			{
				Timestamp stamp = new Timestamp(System.currentTimeMillis());
				if( material.getSupplierTable() != null ) {
					SupplierTable intRef = material.getSupplierTable();
					// Unlinking needs the owner node to be selected for the supplier's editor id,
					// not the material's.
					if(!context.getOwner().getNode().isSelectedFor(intRef.getEditorId())) {
						// drop changes
						tx.commit();
						LocalDBUtil.closeSession();
						JOptionPane.showMessageDialog(
							app, 
							ResourceStrings2.translate(encodedStrings[4]), 
							ResourceStrings2.translate(encodedStrings[2]), 
							JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					intRef.getMaterialSet().remove(material);
					intRef.setLastUpdate(stamp);
					session.saveOrUpdate(intRef);
					material.setSupplierTable(null);
					material.setLastUpdate(stamp);
					session.update(material);
					supplier = (SupplierTable)intRef.clone();
					// Set to null so the material list keeps its entry: the material still exists
					// and only its supplier changed.
					material = null;
				}
			}
			// Any other response from the dialog - just cancel action...
			else {
				tx.commit();
				LocalDBUtil.closeSession();
				return;
			}
			
			// Finalize the deletion
			tx.commit();
		} catch(Exception e) {
			tx.rollback();
			LocalDBUtil.closeSession();
			AppUtil.setDefaultCursor(app);
			e.printStackTrace();
			JOptionPane.showMessageDialog(
				app, 
				ResourceStrings2.translate(encodedStrings[36]) + "\n" + e.getMessage(), 
				ResourceStrings2.translate(encodedStrings[37]),
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		LocalDBUtil.closeSession();
		if(material != null)
			materialList.removeMaterial(material);
		Iterator i = assemblies.iterator();
		while( i.hasNext() )
		{
			assemblyList.updateAssembly((AssemblyTable) i.next());
			if(o) break;
		}
		if(supplier != null)
			supplierList.updateRow(supplier);
		
		// The row is removed only after the database work has committed.
		model.getDataVector().remove( row );
		if( model.getDataVector().size() == 0 ) {
			table.requestFocus();
			refreshState();
			return;
		}
		// When the last row was deleted, selection moves back one; for example, with 4 rows,
		// deleting row 3 leaves 3 rows, so row 2 is selected.
		if( model.getDataVector().size() == row )
			row--;
		Rectangle cellrect = table.getCellRect(row,table.getSelectedColumn(),true);
		table.scrollRectToVisible(cellrect);
		table.setRowSelectionInterval(row,row);
		table.requestFocus();
		valueChanged( null );
		refreshState();
	}

	/**
	 * Writes the view-order field indexes and widths under the keys initComponents reads, followed
	 * by resize mode, row height and sort state, so the next build restores this layout.
	 */
	public void saveColumnLayout() 
	{
		boolean o = singlePass;
		// First collect all the column settings into batch collections
		ArrayList indexes = new ArrayList(7);
		ArrayList widths = new ArrayList(7);
		// Startup the enumeration of table columns visible in the view
		Enumeration allColumns = table.getTableHeader().getColumnModel().getColumns();
		// Loop through the visible columns
		while (allColumns.hasMoreElements())
		{
			TableColumn unityColumn = (TableColumn)allColumns.nextElement();
			// Match the header value with the header names and record its state
			for(int i=0; i<headerNames.length; i++){
				// The field index comes from matching the header text; a column whose header is
				// not in headerNames is left out of both arrays.
				if( unityColumn.getHeaderValue().toString().equals(headerNames[i]) )
				{
					// Values are stored as strings and parsed back below; a failed parse leaves 0
					// at that slot.
					indexes.add( "" + i );
					widths.add( "" + unityColumn.getWidth() );
					if(!o) break;
				}
				if(o) break;
			}
			if(o) break;
		}
		// Convert the collected data to integer arrays
		int[] modelIndexes = new int[indexes.size()];
		int[] modelWidths = new int[widths.size()];
		for(int i=0; i<indexes.size(); i++)
		{
			try {
				modelIndexes[i] = Integer.parseInt( (String)indexes.get(i) );
				modelWidths[i] = Integer.parseInt( (String)widths.get(i) );
			} catch(Exception e){
				e.printStackTrace();
			}
			if(o)
				break;
		}
		AppSettings.getInstance().setInts(encodedStrings[7], modelIndexes);
		AppSettings.getInstance().setInts(encodedStrings[6], modelWidths);

		// Then save the global options
		if(table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF)
		{
			AppSettings.getInstance().setBoolean(encodedStrings[12], false);
			if(o) {
				AppSettings.getInstance().setBoolean(encodedStrings[12], true);
			}
		}
		else {
			AppSettings.getInstance().setBoolean(encodedStrings[12], true);
		}
		AppSettings.getInstance().setInt(encodedStrings[9], table.getRowHeight());
		AppSettings.getInstance().setInt(encodedStrings[10], sortColumn);
		AppSettings.getInstance().setBoolean(encodedStrings[21], sortDescending);
	}

	/**
	 * Returns the header text of the selected view column. With no column selected it returns the
	 * label for encodedStrings[5], the same resource as headerNames[11].
	 */
	public String getSelectedColumnName() 
	{
		int col = table.getSelectedColumn();
		if( col == -1 ) 
			return( ResourceStrings2.translate(encodedStrings[5]) );
		return( table.getTableHeader().getColumnModel().getColumn(col).getHeaderValue().toString() );
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		// Ignored while suspended, so the panel's own reselections during long work do not enable
		// buttons.
		if( isSuspended() ) return;
		if( model.getDataVector().size() == 0 ) 
		{
		  removeButton.setEnabled(false); 
		  editButton.setEnabled(false); 
		  return; 
		}
		// When nothing is selected, it selects the event's first index. With a null event or an
		// out-of-range index, the catch falls back to row 0.
		if( table.getSelectedRows().length == 0 ) {
			try {
				table.setRowSelectionInterval(e.getFirstIndex(),e.getFirstIndex());
			} catch(Exception ex) {
				table.setRowSelectionInterval(0, 0);
			}
		}
		removeButton.setEnabled(true); 
		editButton.setEnabled(true);
	}

	// Static entry point for updateColumnData
	static void updateColumnData(ColumnManagerPanel panel, boolean load, TableColumn column)
	{
		panel.updateColumnData(load, column);
	}

    /**
     * Only a one-character string is changed, by XOR with 0x56; any other length comes back as its
     * plain characters.
     */
    private static char[] toXorChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) { 
        	ca[0] ^= 0x56;
        }
        return ca;
    }

    /**
     * XORs each character in place with a key picked by its position modulo 5. For example,
     * position 7 gives 7 % 5 = 2, so 0x64 is used. The result is interned, so equal results share
     * one String instance.
     */
    private static String fromXorChars(char[] ca) {
        for (int i = 0, n = ca.length; i < n; i++) {
			ca[i] ^= 
				(i % 5 ==0)
				? 0x11
				: (i % 5 == 1)
				? 0x50
				: (i % 5 == 2)
				? 0x64
				: (i % 5 == 3)
				? 0x65
				: 0x56;
        }
        return(new String(ca).intern());
    }
}
