/*
 * Shows the material lines of one assembly in a Swing table and lets the user add, edit and remove
 * them in the local Hibernate database. Each table row is a vector of FormattedCellValue cells
 * built from a material record merged with its assembly–material link record, and every cell
 * carries the link's id so later calls can reload that record. loadAssembly fills the rows.
 * addMaterial, updateMaterial and deleteMaterial each run one session transaction, take copies of
 * the changed records before commit and close the session, and only then refresh the assembly,
 * material-list and supplier panels and this table. Column order, widths, row height, auto-resize
 * and sort choice are read from AppSettings in buildLayout and written back by saveColumnLayout.
 * suspend and resume bracket long work by disabling the frame's controls.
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
import galdavex.common.db.local.AssemblyMaterialTable;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.SupplierTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Registers itself as the table's selection listener, so valueChanged runs on every row selection
 * change. It is also called directly with a null event after rows are added, updated or deleted.
 */
public class AssemblyMaterialPanel extends JPanel implements ListSelectionListener {

	 /**
	  * Field identifier for each entry of headerTitles, at the same position. The saved column
	  * list and model.hasColumn refer to columns through these names, and rows are built by
	  * walking this array in order.
	  */
	 String[] columnNames = null;

	// encoded string table, decoded at class load
	private static final String[] STRINGS = {decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare(""))};

	/**
	 * Translated header labels, where position i pairs with columnNames[i]. saveColumnLayout maps
	 * visible columns back to these positions by comparing header text, so if two labels were
	 * equal the first one would win. Entry 11 is built from the same key that
	 * getSelectedColumnName falls back to.
	 */
	static final String[] headerTitles = {
		ResourceStrings2.translate(decode(prepare(""))),   // 0
		ResourceStrings2.translate(decode(prepare(""))),   // 1
		ResourceStrings2.translate(decode(prepare(""))),   // 2
		ResourceStrings2.translate(decode(prepare(""))),   // 3
		ResourceStrings2.translate(decode(prepare(""))),   // 4
		ResourceStrings2.translate(decode(prepare(""))),   // 5
		ResourceStrings2.translate(decode(prepare(""))),   // 6
		ResourceStrings2.translate(decode(prepare(""))),   // 7
		ResourceStrings2.translate(decode(prepare(""))),   // 8
		ResourceStrings2.translate(decode(prepare(""))),   // 9
		ResourceStrings2.translate(decode(prepare(""))),   // 10
		ResourceStrings2.translate(STRINGS[28]),           // 11
		ResourceStrings2.translate(decode(prepare(""))),   // 12
		ResourceStrings2.translate(decode(prepare(""))),   // 13
		ResourceStrings2.translate(decode(prepare(""))),   // 14
		ResourceStrings2.translate(decode(prepare(""))),   // 15
		ResourceStrings2.translate(decode(prepare("")))    // 16
	};

	
    // table model holding the material rows
	ColumnAwareTableModel12 model;

    // main display table
    ReorderLockTable table = null;

    // panel buttons
    private JButton editButton = null;
    private JButton addButton = null;
    private JButton removeButton = null;

    boolean pending = false;
    
    TableColumn column = null;
    
    // scroll pane holding the table
    private JScrollPane scrollPane = null;

    // sort control variables
    int sortColumn = 0;
    
    /** 
     * true if rows are sorted descending
     */
    boolean sortDescending;
    
    /**
     * Parent panel whose node's selection state decides whether the current user may change an
     * assembly. addMaterial, updateMaterial and deleteMaterial all check it before writing.
     */
    AssemblyRatesPanel userSession;
    
    /**
     * Holds a clone of the assembly last passed to loadAssembly, or null when none is shown, so
     * callers never receive the caller's own object.
     */
    private AssemblyTable selectedAssembly = null;
    
	public int getSortColumn() {
		return sortColumn;
	}
	/**
	 * Returns the identifiers of the displayed columns in view order. The array is sized to the
	 * current column count and filled only for columns whose identifier is one of columnNames, so
	 * any unmatched column leaves a null slot at the end. If an exception is thrown, it is printed
	 * and the partly filled array is returned.
	 */
	public String[] visibleColumnNames() {
		String[] columnNames = new String[table.getColumnModel().getColumnCount()];
		Enumeration columns;
		TableColumn column;
		Vector<String> masterNames;
		
		
		try {
			// The 7 is only an initial capacity; the vector grows to hold every entry of
			// columnNames.
			masterNames = new Vector<String>(7);
			for (int i = 0; i < this.columnNames.length; i++) {
				masterNames.add(this.columnNames[i]);
			}
			int columnCursor = 0;
			columns = table.getTableHeader().getColumnModel().getColumns();
			while (columns.hasMoreElements()) {
				column = (TableColumn)columns.nextElement();
				
				for (int i=0; i < masterNames.size(); i++) {
					// Linear search per displayed column; the break stops a column from being
					// written twice.
					if (masterNames.get(i).equals(column.getIdentifier().toString())) {
						columnNames[columnCursor++] = (String)column.getIdentifier().toString();
						break;
					}					
				}
			}
		}
		catch ( Exception e){
			e.printStackTrace();
		}
		return columnNames;
	}
	
	public ReorderLockTable getTable() {
		return table;
	}
	
    // toolbar buttons
    JButton actionButton = null;
    
    // column header menulistener
    private ColumnVisibilityMenuListener headerMouseListener = null;
    
    private TablePopupMenuListener tableMouseListener = null;
    
    // listeners
    private RowHeightPopupMenu3 buttonListener = null;
    
    // column header renderer
    HeaderRenderer3 headerRenderer = null;
    
    MainFrame frame = null;
    
    // panel suspension
    boolean suspended = false;
    
    /**
     * columnNames must be filled and frame must be set before buildLayout runs, because
     * buildLayout uses both to create identifiers, icons and button bindings.
     */
    public AssemblyMaterialPanel(MainFrame frame, AssemblyRatesPanel parentPanel) {

        super(new BorderLayout());
        
        columnNames = new String[headerTitles.length];
        
        // material fields first, followed by the assembly material fields
		for (int i=0; i < headerTitles.length; i++) {
			// Field names from the two tables are laid end to end. For example, if
			// MaterialTable.FIELDS had 9 entries, index 9 would map to
			// AssemblyMaterialTable.FIELDS[0]. headerTitles must not be longer than both FIELDS
			// arrays together, or the else branch indexes past its array.
			if (i < MaterialTable.FIELDS.length) {
				columnNames[i] = MaterialTable.FIELDS[i];
			}
			else {
				columnNames[i] = AssemblyMaterialTable.FIELDS[i - MaterialTable.FIELDS.length];
			}
		}
        
        this.frame = frame;
        
        this.userSession = parentPanel;

        buildLayout();

    }

    /**
     * Builds the buttons, the table with its saved columns and listeners, and the bottom toolbar,
     * then adds the table area and the toolbar to this panel.
     */
    private void buildLayout() {
        // layouts panel and adds to self
        JPanel controlPanel = new JPanel(new BorderLayout());

        JPanel buttonPanel = new JPanel(new BorderLayout());

        // Icon paths and tooltip keys come from the STRINGS table. What each button does is
        // attached through ButtonBinder5, not here.
        addButton = new JButton(AppUtil.loadIcon(STRINGS[24]));
        addButton.setToolTipText(ResourceStrings2.translate(STRINGS[16]));
        addButton.setMnemonic('A');
        ButtonBinder5.getInstance(frame).addRefreshListener(addButton);

        editButton = new JButton(AppUtil.loadIcon(STRINGS[22]));
		editButton.setToolTipText(ResourceStrings2.translate(STRINGS[17]));
		editButton.setMnemonic('E');
        
		ButtonBinder5.getInstance(frame).addSearchListener(editButton);

        removeButton = new JButton(AppUtil.loadIcon(STRINGS[20]));
        removeButton.setToolTipText(ResourceStrings2.translate(STRINGS[23]));
        removeButton.setMnemonic('R');

        ButtonBinder5.getInstance(frame).addCloseListener(removeButton);

        // builds table structure
        model = new ColumnAwareTableModel12(this);

        // The columns are built by hand from saved settings below, and the model is set only
        // afterwards.
        table = new ReorderLockTable();

        // Without this, setModel would throw away the hand-built columns and create default ones
        // from the model.
        table.setAutoCreateColumnsFromModel(false);
        table.setDragEnabled(false);
        table.setAutoscrolls(true);

        table.setSelectionListener(this);
        table.setRowHeight(AppSettings.getInstance().getInt(STRINGS[13]));
        // Only one row can be selected, so every method here can work from the single index
        // returned by getSelectedRow.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // The stored flag picks between no auto-resize and resizing the columns after the one
        // being dragged. saveColumnLayout writes the same key back.
        if (!AppSettings.getInstance().getBoolean(STRINGS[25])) 
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        else
            table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

        // sortColumn is used by sortRows as a view position in the column model, not as a position
        // in headerTitles.
        sortColumn = AppSettings.getInstance().getInt(STRINGS[12]); 
        sortDescending = AppSettings.getInstance().getBoolean(STRINGS[26]); // true = descending, false = ascending

        int i = 0;

        // These are parallel arrays. Each modelIndices entry is a position in headerTitles and
        // columnNames, and columnWidths must have at least as many entries as modelIndices.
        int[] modelIndices = AppSettings.getInstance().getInts(STRINGS[21]);
        int[] columnWidths = AppSettings.getInstance().getInts(STRINGS[18]);

        TableColumn[] columns = new TableColumn[modelIndices.length];

        headerRenderer = new HeaderRenderer3(this);

        for (i=0; i < modelIndices.length; i++) {

            // The model index is the column's place in the saved list, so the model's k-th column
            // belongs to the k-th saved entry, while the identifier keeps the field name.
            columns[i] = new TableColumn(i);

            columns[i].setHeaderValue(AssemblyMaterialPanel.headerTitles[modelIndices[i]]);
            columns[i].setHeaderRenderer(headerRenderer);

            columns[i].setPreferredWidth(columnWidths[i]);
            columns[i].setIdentifier(columnNames[modelIndices[i]]);
            
            // The test uses the position in headerTitles, not the view position. For example, a
            // saved entry of 12 gets the grey renderer and an entry of 3 keeps the default one.
            // Each shaded column gets its own renderer instance with the colour (210, 210, 210).
            if (modelIndices[i] >= 9) {  // columns from index 9 on are shaded, note: count starts with 0
            	columns[i].setCellRenderer(new ShadedCellRenderer(this, new Color(210, 210, 210)));
             }

            table.getColumnModel().addColumn(columns[i]);

        }

        // Both listeners receive this panel. The header listener must exist before the row-height
        // menu at the action button is built, because that menu is given the header listener's
        // column menu.
        tableMouseListener = new TablePopupMenuListener(this);
        headerMouseListener = new ColumnVisibilityMenuListener(this);
        
        // add the mouselistener to the table!
        table.addMouseListener(tableMouseListener);

        // add the mouselistener to the table header
        table.getTableHeader().addMouseListener(headerMouseListener); // right-click menu on header
                  
        // add the mousemotionlistener to header to track dragging for column reordering
        table.getTableHeader().addMouseMotionListener(new HeaderMotionListener(this));

        // The model is attached only after the columns are added, and reindexColumns runs only
        // after it is attached.
        table.setModel(model);

        model.reindexColumns();

        scrollPane = new JScrollPane(table);
        
        // The layout constraints for the table area and the toolbar area come from the STRINGS
        // table. The same constraint is used again when controlPanel is added to this panel.
        controlPanel.add(scrollPane, STRINGS[19]);

        // button tool bar at base of panel
        JToolBar buttonBar = new JToolBar();
        buttonBar.setBorderPainted(true);
        buttonBar.setRollover(true);
        buttonBar.setFloatable(false);
        
        actionButton = new JButton(AppUtil.loadIcon(STRINGS[15]));
        // The action button opens a row-height menu that also reuses the column visibility menu
        // from the header listener.
        buttonListener = new RowHeightPopupMenu3(this, headerMouseListener.getColumnMenu());

        actionButton.addActionListener(buttonListener);
        
        buttonBar.add(actionButton);
        // Because the toolbar lays its children out in a row, the empty panel takes up the spare
        // width and pushes the remove, edit and add buttons toward the far end.
        buttonBar.add(new JPanel(new FlowLayout( FlowLayout.LEFT)));
        buttonBar.addSeparator();
        buttonBar.add(removeButton);
        buttonBar.add(editButton);
        buttonBar.add(addButton);

        // implement look & feel of toolbar
        try {
        	// The name of the current look and feel is kept so it can be restored. The global look
        	// and feel is switched just long enough to create a Plastic toolbar UI for this bar,
        	// then the saved one is applied back to the frame. Any exception is printed, and the
        	// toolbar then keeps whatever UI it had.
        	String currentLookAndFeel = AppUtil.getCurrentLookAndFeelName();                
        	UIManager.setLookAndFeel(STRINGS[27]);
        	ToolBarUI bui = (ToolBarUI) PlasticToolBarUI.createUI(buttonBar);
        	buttonBar.setUI(bui);
        	AppUtil.applyLookAndFeel(frame, currentLookAndFeel, false);
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        
        buttonPanel.add(buttonBar);

        add(controlPanel, STRINGS[19]);
        add(buttonPanel, STRINGS[14]);
        
    }

    /**
     * Forces panel to refresh
     *
     */
    public void refreshView() {
    	
    	// Edit, remove and the row-height items are enabled only while rows exist. The row-height
    	// items also follow whether the height can still grow or shrink.
    	if (!model.getRowVector().isEmpty()) {
    		editButton.setEnabled(true);
    		removeButton.setEnabled(true);
    		buttonListener.setItemsEnabled(buttonListener.canIncreaseRowHeight(), buttonListener.canDecreaseRowHeight());
    	}
    	else {
    		editButton.setEnabled(false);
    		removeButton.setEnabled(false);
    		buttonListener.setItemsEnabled(false, false);
    	}
    	
        // Both branches revalidate and repaint. With data present, a row must already be selected,
        // since the selected index is used to scroll to that row and select it again.
        if (model.getDataVector().isEmpty()) { 
            table.revalidate();
            table.repaint();
        }
        else {
            table.revalidate();
            table.repaint();
            int x = table.getSelectedRow();
            Rectangle rect = table.getCellRect(x, table.getSelectedColumn(), true);
            table.scrollRectToVisible(rect);
            table.setRowSelectionInterval(x,x);
        }
    }

    /**
     * Read by valueChanged, which ignores selection events while this is true.
     */
    public boolean isSuspended() {
        return suspended;
    }
    
    /**
     * The flag is set first so that selection events fired during the following steps are ignored.
     * The method then disables the desktop, the menus, the navigation and main toolbars and this
     * panel's buttons, shows the wait cursor and locks column reordering.
     */
    public void suspend() {

        suspended = true;
        
        frame.getDesktop().suspend();
        
        MainMenuBar.getInstance(frame).disableAllItems();    
        
        NavigationToolBar.getInstance(frame).disableAll();
        
        MainToolBar.getInstance(frame).setButtonsEnabled(false, false, false);
        
        AppUtil.setWaitCursor(frame);
        
        editButton.setEnabled(false);
        
        addButton.setEnabled(false);
        
        removeButton.setEnabled(false);
        
        MainMenuBar.getInstance(frame).setEditItemsEnabled(false, 
        												   false, 
        												   false, 
        												   false, 
        												   false, 
        												   false);
        
        NavigationToolBar.getInstance(frame).setNavigationEnabled(false, false, false, false, false, false);

        MainMenuBar.getInstance(frame).setPrintItemsEnabled(false, false);
        
        NavigationToolBar.getInstance(frame).setFilterEnabled(false, false);
        
        table.lockReordering();
		
        table.repaint();

    }
        
    /**
     * Unlocks reordering and calls refreshView, which re-enables edit and remove only when rows
     * exist. It then restores the cursor and the desktop and clears the flag last. The add button
     * and the frame menus disabled by suspend are not changed here.
     */
    public void resume() {
                	
    	table.unlockReordering();
    	
        refreshView();

        AppUtil.setDefaultCursor(frame);
        
        frame.getDesktop().resume();
    
        suspended = false;
    }
    
    // handles column hiding/showing
    void toggleColumn(boolean visible, TableColumn column) {

    	if (visible) {
    		
    		// add data for new column entry to rows
    		Session session = LocalDBUtil.currentSession();

    		Transaction tx = session.beginTransaction();

    		try {
				// handles each row
				ProgressDialog.getInstance(frame).setLabelText(ResourceStrings2.translate(STRINGS[0]));
				// The progress range is the row count, and setProgress is passed 0 up to count−1.
				ProgressDialog.getInstance(frame).startProgress(this.model.getRowVector().size());
				
				AssemblyMaterialTable localBean;
				
				int cursor = 0;
				for (Iterator<Vector<FormattedCellValue>> i = this.model.getRowVector().iterator(); i.hasNext(); ) {

					// holds a row instance
					Vector<FormattedCellValue> row = i.next();

					// gets source id for retrieved localBean
					Long id = ((FormattedCellValue)row.get(0)).getSourceId();

					// we use the load method since the entry already exists for the given field via
					// the index column
					localBean = (AssemblyMaterialTable) session.load(AssemblyMaterialTable.class, id);

					Object value = null;

					// For this column the cell shows the later of the material and link update
					// times. For example, if the material was stamped after the link, the
					// material's time is shown. When the two are equal, after returns false and
					// the link's time is used. Both timestamps must be non-null.
					if (column.getIdentifier().toString().equals(STRINGS[2])) {
						Timestamp matUpdate = localBean.getMaterialTable().getLastUpdate();
						Timestamp assUpdate = localBean.getLastUpdate();
						value = (matUpdate.after(assUpdate) ? matUpdate : assUpdate);
						
					}
					else if (column.getIdentifier().toString().equals(STRINGS[3])) {
						// For this column the material's field value must be non-null. It is
						// translated through ResourceStrings, not ResourceStrings2.
						value = ResourceStrings.translate(localBean.getMaterialTable().valueForField(column.getIdentifier().toString()).toString());				
					}
					else {

						// The material's field is tried first and the link's field only when the
						// material gives null, so a field known to both tables shows the
						// material's value.
						if ((value = localBean.getMaterialTable().valueForField(column.getIdentifier().toString())) == null) {
							value = localBean.valueForField(column.getIdentifier().toString());
						}
					}

					// inserts the new cell at the column's model index
					row.insertElementAt(new FormattedCellValue(value, column.getIdentifier().toString(), id), column.getModelIndex());

					// increments progress indicator
					ProgressDialog.getInstance(frame).setProgress(cursor++);
				}

				// The transaction only reads, but it is committed so the session ends in a clean
				// state before it is closed.
				tx.commit();
				
				ProgressDialog.getInstance(frame).stopProgress();
				ProgressDialog.getInstance(frame).resetMessage();

			} 
			catch (Exception e) {

				// On failure, the transaction is rolled back and the session is closed here, and
				// the method returns before the later closeSession call. The dialog title is used
				// untranslated.
				tx.rollback();
				LocalDBUtil.closeSession();
				e.printStackTrace();
				ProgressDialog.getInstance(frame).stopProgress();
				JOptionPane.showMessageDialog(frame, e.getMessage(), STRINGS[1], JOptionPane.ERROR_MESSAGE);

				return;
			}	
			
			LocalDBUtil.closeSession();
				
    	} 
    	else {
    		// Every row drops the cell at the same model index, so all rows keep the same length
    		// as each other.
    		int index = column.getModelIndex();
    		// removes the column's cell from every row
    		for(Iterator i = this.model.getRowVector().iterator(); i.hasNext();) {
    			Vector v = (Vector)i.next();
    			v.remove(index);
    		}
    	}

    }
    
    /**
     * Sorts data based on selected column parameters
     * @return rowIndex of the processed row
     */
    final int sortRows() {

    	Vector selectedRowVector = null;

    	TableColumn column = table.getColumnModel().getColumn(sortColumn);

    	boolean descending = sortDescending;

        if (model.getRowVector().size() != 0) { 
            selectedRowVector = (Vector)model.getRowVector().get(table.getSelectedRow());
        }

        Object[] rows = model.getRowVector().toArray();

        // The comparator takes an ascending flag, which is why the stored descending flag is
        // negated.
        Arrays.sort(rows, new RowComparator(this, column.getModelIndex(), !descending));

        // The sorted rows are written back into the same vector instead of replacing it, so the
        // model keeps the vector it already holds.
        model.getRowVector().clear();

        for (int i=0; i < rows.length; i++) {
            model.getRowVector().add(rows[i]);
        }

        // The lookup uses indexOf, so it finds the first row equal to the one that was selected.
        if( selectedRowVector != null) return model.getRowVector().indexOf( selectedRowVector);
        return -1;
    }
 
    public boolean isSortDescending() {
    	return sortDescending;
    }

    public AssemblyTable getSelectedAssembly() {

        return selectedAssembly;
    }
  
    public static int loopGuard = 0;
    
    /**
     * Rebuilds the rows from the assembly's link set and keeps the selection at the same position,
     * not on the same record. For example, if row 4 of 5 was selected and the new assembly has 3
     * lines, row 2 is selected. A null assembly clears the rows, disables add and clears
     * selectedAssembly.
     */
    public void loadAssembly(AssemblyTable assembly) {
    	
		int index = table.getSelectedRow();
		// The old selection is noted before the rows are cleared. An empty table counts as having
		// no selection.
		if (model.getRowVector().size() == 0) {
			index = -1;
		}
    	
    	// first we clear existing material data
    	model.getRowVector().clear();

    	if (assembly == null) {
    		
    		addButton.setEnabled(false);
    		
    		selectedAssembly = null;
    		
    		refreshView();
    		
    		return;
	
		} 
		else {
			
			addButton.setEnabled(true);
			
			// A clone is stored so later changes to the caller's object do not affect what
			// getSelectedAssembly returns.
			selectedAssembly = (AssemblyTable)assembly.clone();
		}

        boolean dataAvailable = false;
        
        Vector row;

        // iterates through associated AssemblyMaterialTable data
        for(Iterator i = assembly.getAssemblyMaterialSet().iterator(); i.hasNext();) {

            dataAvailable = true;

            AssemblyMaterialTable assMat = (AssemblyMaterialTable)i.next();

            Object value = null;
            
            row = new Vector();

            // cycles through main column selection data
            for( int j=0; j < columnNames.length; j++) {
            	
            	// first we make sure the column is in table, then add value
            	if (model.hasColumn(columnNames[j])) {
            		
            		if (columnNames[j].toString().equals(STRINGS[2])) {
            			Timestamp matUpdate = assMat.getMaterialTable().getLastUpdate();
            			Timestamp assUpdate = assMat.getLastUpdate();
            			value = (matUpdate.after(assUpdate) ? matUpdate : assUpdate);				
            		}
            		else if (columnNames[j].toString().equals(STRINGS[3])) {
            			value = ResourceStrings.translate((String)assMat.getMaterialTable().valueForField(columnNames[j]).toString());
            		}
            		else {
            			// we first see if the local field value is available
            			if ((value = assMat.getMaterialTable().valueForField(columnNames[j].toString())) == null) {
            				// no so now look if AssemblyMaterialTable local field value exists
            				value = assMat.valueForField(columnNames[j].toString());
            			}
            		}

            		row.add(new FormattedCellValue(value, columnNames[j], assMat.getAssemblyMaterialId()));
            		
            	}
            }
            model.getRowVector().add(row);
        }
        
        // if no rows added, we refreshview and return        
        if (!dataAvailable) {
        	
        	refreshView();
        	
        	return;
        }
        
        // With no previous selection, or one past the new end, the last row is selected.
        if (index == -1 || index >= model.getRowVector().size()) {
        	index = model.getRowVector().size() - 1;
        }
        
        // The row is selected before sorting because sortRows reads the selection. Since its
        // return value is not used here, the same position is selected again after sorting.
        table.setRowSelectionInterval(index, index);
        
        sortRows();
        
        if (index != -1) { 
        	
        	Rectangle rect = table.getCellRect(index, 0, true);
        	
        	table.scrollRectToVisible(rect);
        	
        	table.setRowSelectionInterval(index, index);
        }
        
        // if only one entry, no need to wait for user click on table to display material
        if (model.getDataVector().size() == 1) {
        	
        	valueChanged(null);
        }
        
        refreshView();
    }
   
    /**
     * Add a Material to an Assembly
     */
    
    public void addMaterial(AssemblyTable assembly, MaterialTable materialTable) { 
    	
    	// The user may change only an assembly their node is selected for, checked against the
    	// assembly's editor id.
    	if (!userSession.getParentPanel().getNode().isSelectedFor(assembly.getEditorId())) {
    		
    		JOptionPane.showMessageDialog( frame, 
 				  ResourceStrings2.translate(STRINGS[8]), 
 				  ResourceStrings2.translate(STRINGS[7]), JOptionPane.INFORMATION_MESSAGE);
    		return;
    	}

    	AssemblyTable assemblyTableCopy = null;
    	MaterialTable materialTableCopy = null;
    	AssemblyMaterialTable assemblyMaterialTableCopy = null;

    	// The panel registered under this id is cast to AssemblyPanel and updated once the
    	// transaction is done.
    	AssemblyPanel ap = (AssemblyPanel)frame.getDesktop().getPanel((byte) 57);

		Session session = LocalDBUtil.currentSession();
		
		Transaction tx = session.beginTransaction(); 

	       try {

	       	// Both records are loaded into this session by id, so the sets and references changed
	       	// below belong to the session.
	       	AssemblyTable localAssembly = (AssemblyTable)session.load(AssemblyTable.class, assembly.getAssemblyId());
	       	MaterialTable localMaterial = (MaterialTable)session.load(MaterialTable.class, materialTable.getMaterialId());
	       			       			
			AssemblyMaterialTable item;

			// we check if the material is already present in the assembly
			boolean isUsed = false;
			
			for (Iterator i = localAssembly.getAssemblyMaterialSet().iterator(); i.hasNext(); ) {

				item = (AssemblyMaterialTable)i.next();
				
				// Duplicates are found by comparing material ids across the assembly's current
				// links.
				if (item.getMaterialTable().getMaterialId().equals(localMaterial.getMaterialId())) {
					isUsed = true;
					break;
	           }
			}
			if (isUsed) {
				String message = ResourceStrings2.translate(STRINGS[9]) + localAssembly; 
				JOptionPane.showMessageDialog(frame, message, ResourceStrings2.translate(STRINGS[6]), JOptionPane.INFORMATION_MESSAGE);
				// The transaction is committed and the session closed here, because returning
				// skips the closeSession call after the try block.
				tx.commit();
				LocalDBUtil.closeSession();
				return;
			}
			
        	// updates assembly table timestamp
			Timestamp currentTime = new Timestamp(System.currentTimeMillis());			
			
        	item = new AssemblyMaterialTable();
        	
        	// initializes row data
        	item.setFactor1(new BigDecimal(1));
        	item.setFactor2(new BigDecimal(1));
        	item.setDivider(new BigDecimal(1));
        	item.setLastUpdate(currentTime);
        	        	
			// The new link is saved first so it has an identity before it is added to the
			// material's and the assembly's sets. Both sides of each relation are then set before
			// the final saveOrUpdate.
			session.save(item);

			// sets one-to-many 1
			localMaterial.getAssemblyMaterialSet().add(item);
			
			// updates and saves unsaved references and data
			
			session.saveOrUpdate(localMaterial);

			// sets many-to-one 1
			localAssembly.setLastUpdate(currentTime);
			// sets one-to-many 2
			localAssembly.getAssemblyMaterialSet().add(item);
           	
            session.saveOrUpdate(localAssembly);
            
			// sets many-to-one 2
			item.setMaterialTable(localMaterial);
			item.setAssemblyTable(localAssembly);
			
			session.saveOrUpdate(item);
			
			// Copies are taken inside the transaction, while the records are still attached, so
			// the UI code after closeSession uses only the copies. The assembly is copied with
			// copy and the other two with clone.
			assemblyTableCopy = (AssemblyTable) localAssembly.copy();
			materialTableCopy = (MaterialTable) localMaterial.clone();
			assemblyMaterialTableCopy = (AssemblyMaterialTable) item.clone();
			
			tx.commit();

	      } 
		catch (Exception e) {

				tx.rollback();				
				LocalDBUtil.closeSession();
				JOptionPane.showMessageDialog(frame, ResourceStrings2.translate(STRINGS[5]) + "\n" + e.getMessage(), 
		  											ResourceStrings2.translate(STRINGS[4]), 
		  											  JOptionPane.ERROR_MESSAGE);	
	            e.printStackTrace();
	            return;
	        }

    	LocalDBUtil.closeSession();
    	
			// all subsequent is used for ui interaction only, no DB interaction
			
       AssemblyTable a = assemblyTableCopy;

	   // updates AssemblyPanel table
	   ap.updateAssembly(a);
	   
	   MaterialTable m = materialTableCopy;
	   
	   Vector row = new Vector();

		Object value = null;

	    // cycles through column selection data
	    for( int j=0; j < columnNames.length; j++) {
	            	
	    	// first we make sure the column is in table, then add value
	    	if (model.hasColumn(columnNames[j])) {
	            		
	    		if (columnNames[j].equals(STRINGS[2])) {
	    			// The material is not stamped in this method, so the link's new time is shown
	    			// unless the material's time is later.
	    			Timestamp matUpdate = m.getLastUpdate();
	    			Timestamp assUpdate = assemblyMaterialTableCopy.getLastUpdate();
	    			value = (matUpdate.after(assUpdate) ? matUpdate : assUpdate);	            			
	    		}
	    		else if (columnNames[j].toString().equals(STRINGS[3])) {
	    			value = ResourceStrings.translate((String)m.valueForField(columnNames[j]).toString());
	    		}
	    		else {
	    			// we first see if the local field value is available
	    			if ((value = m.valueForField(columnNames[j])) == null) {
	    				// now look if AssemblyMaterialTable local field value exists
	    				value = assemblyMaterialTableCopy.valueForField(columnNames[j]);
	    			}
	    		}

	    		row.add(new FormattedCellValue(value, columnNames[j], assemblyMaterialTableCopy.getAssemblyMaterialId()));
	    	}
	    }
	    model.getRowVector().add(row);

		// The new row is appended and selected so that sortRows can report where it lands after
		// sorting.
		table.setRowSelectionInterval(model.getRowVector().size()-1, model.getRowVector().size()-1);

		int newRow = sortRows();
		
		table.requestFocus();
		
        // adjusts view
		if (newRow != -1) {
	    	Rectangle rect = table.getCellRect(newRow, 0, true);
	
	    	table.scrollRectToVisible(rect);
	
	    	table.setRowSelectionInterval(newRow, newRow);
		}
    	
        // if only one entry, no need to wait for user click on table to display material
        if (model.getDataVector().size() == 1) { 
        	
        	valueChanged(null);
        }
        
        // refresh view
        refreshView();
    	
    } 

    /**
     * Returns a clone of the selected link with a clone of its material attached, or null when the
     * table is empty or loading fails. When rows exist, a row must be selected, because the index
     * is used before the try block.
     */
    public AssemblyMaterialTable getSelectedAssemblyMaterial() {

    	int index = table.getSelectedRow();

    	if (model.getDataVector().size() == 0) {
    		return null;
    	}
    	// The link id is taken from the first cell of the selected row.
    	Vector row = (Vector)model.getDataVector().get(index);
    	
    	AssemblyMaterialTable materialTable = null, localBean = null;

        Long id = ((FormattedCellValue)row.get(0)).getSourceId();

		Session session = LocalDBUtil.currentSession();
		
		Transaction tx = session.beginTransaction(); 
	        
	    try {

	        	localBean = (AssemblyMaterialTable)session.load(AssemblyMaterialTable.class, id);

	        	MaterialTable materialTableCopy = (MaterialTable)localBean.getMaterialTable().clone();
	        	
	        	materialTable = (AssemblyMaterialTable)localBean.clone();
	        	
	        	materialTable.setMaterialTable(materialTableCopy);

			tx.commit();

	        } 
		catch (Exception e) {

				tx.rollback();
				JOptionPane.showMessageDialog(frame, ResourceStrings2.translate(STRINGS[11]) + "\n" + e.getMessage(), 
							   ResourceStrings2.translate(STRINGS[10]), 
							   JOptionPane.ERROR_MESSAGE);	
				
	            return null;
	        }		
							
	    LocalDBUtil.closeSession();
	    
        return materialTable;
    }
   
   /**
    * Saves changes to a link. With saveGlobal, it also stamps every assembly using the material
    * and the material's supplier, and stores the passed material. Otherwise it stamps only the
    * link's own assembly. After commit it refreshes the other panels, rewrites the edited row's
    * cells in place, re-sorts and reselects that row.
    */
   public void updateMaterial(AssemblyMaterialTable assemblyMat, boolean saveGlobal) {
	   
		// This first check only asks whether the node is selected at all. The editor-id check
		// happens later and only in the non-global branch.
		if (!userSession.getParentPanel().getNode().isSelected()) {
	    		
			JOptionPane.showMessageDialog( this.frame, 
  				  ResourceStrings2.translate(STRINGS[8]), 
  				  ResourceStrings2.translate(STRINGS[7]), JOptionPane.INFORMATION_MESSAGE);
	    		return;
		}
		
       int index = table.getSelectedRow();

       if (model.getDataVector().size() == 0) {
           return;
       }

       Vector<AssemblyTable> assemblyHolder = new Vector<AssemblyTable>(5);

       AssemblyMaterialTable am = null;
       AssemblyMaterialTable amCopy = null;
       MaterialTable ma = null;
       AssemblyTable as = null;
       SupplierTable supp = null;
       SupplierTable suppCopy = null;
       Timestamp currentTime;

       MaterialListPanel mlPanel = (MaterialListPanel)frame.getDesktop().getPanel((byte) 54);
       AssemblyPanel ap = (AssemblyPanel)frame.getDesktop().getPanel((byte) 57);
       SupplierPanel sp = (SupplierPanel)frame.getDesktop().getPanel((byte) 56);

		Session session = LocalDBUtil.currentSession();
		
		Transaction tx = session.beginTransaction(); 

	       try {

		        	// ma is the caller's material object, not a session copy. Setting the supplier
		        	// on it makes both the stored clone and amCopy carry the session's supplier.
		        	ma = assemblyMat.getMaterialTable();
		        	
		        	AssemblyMaterialTable localBean = (AssemblyMaterialTable)session.load(AssemblyMaterialTable.class, assemblyMat.getAssemblyMaterialId());	
	
		        	currentTime = new Timestamp(System.currentTimeMillis());
		        	
		        	// global update 
		        	if (saveGlobal) {
		        		
		        		// first we iterate through all the assemblies using the material and flag them as being modified
		                for(Iterator i = localBean.getMaterialTable().getAssemblyMaterialSet().iterator(); i.hasNext();) {

		                	AssemblyMaterialTable assMat = (AssemblyMaterialTable)i.next();
		                	
		                	as = assMat.getAssemblyTable();
		                	
		                	as.setLastUpdate(currentTime);

			            	session.saveOrUpdate(as);
		                }
		                 
		                supp = localBean.getMaterialTable().getSupplierTable();

		                if (supp != null) {

		                	supp.setLastUpdate(currentTime);

			            	session.saveOrUpdate(supp);

			            	ma.setSupplierTable(supp);
			            	
			            	suppCopy = (SupplierTable)supp.clone();
		                }
				
		                // stores the material data before proceeding
		        		MaterialTable assocMat = (MaterialTable)ma.clone();
		        		// The clone receives the session's link set and supplier before merge, so
		        		// merging the caller's material values keeps those relations.
		        		assocMat.setAssemblyMaterialSet(localBean.getMaterialTable().getAssemblyMaterialSet());
		        		assocMat.setSupplierTable(supp);
		        		session.merge(assocMat);
		        		
		        	}	
		        	else {
		            	as = localBean.getAssemblyTable();
		            	
		        		// In the single-assembly case, editing needs the node to be selected for
		        		// this link's assembly. The transaction is committed and the session
		        		// closed before the message, because the return skips the later
		        		// closeSession call.
		        		if (! userSession.getParentPanel().getNode().isSelectedFor(as.getEditorId())) {
		        			
		    				tx.commit();
		    				LocalDBUtil.closeSession();
		        			JOptionPane.showMessageDialog( this.frame, 
		      				  ResourceStrings2.translate(STRINGS[8]), 
		      				  ResourceStrings2.translate(STRINGS[7]), JOptionPane.INFORMATION_MESSAGE);
		        			return;
		        		}
		                // updates assembly table timestamp
		                
		                as.setLastUpdate(currentTime);

		            	session.saveOrUpdate(as);			        		
		        	}			        	
		        	
					// The passed values are merged through a clone, with the session's material
					// and assembly attached, so the caller's object is not bound to the session.
					am = (AssemblyMaterialTable)assemblyMat.clone();
					am.setMaterialTable(localBean.getMaterialTable());
					am.setAssemblyTable(localBean.getAssemblyTable());
					
					// stores the updated item
					session.merge(am);
		            
					// reloads the updated item from the local database
		        	localBean = (AssemblyMaterialTable)session.load(AssemblyMaterialTable.class, localBean.getAssemblyMaterialId());

        			// keeps a copy of every modified assembly in the assembly holder
		        	if (saveGlobal) {
						for(Iterator iterator = localBean.getMaterialTable().getAssemblyMaterialSet().iterator(); iterator.hasNext();) {
							
							as = ((AssemblyMaterialTable)iterator.next()).getAssemblyTable();
							
							assemblyHolder.add((AssemblyTable) as.copy());
						}
					}
		        	else {
		        		// not global update context so only single assembly saved
		        		as = localBean.getAssemblyTable();
		        		
		        		assemblyHolder.add((AssemblyTable) as.copy());
					}

	        	  // amCopy carries the caller's values and a clone of the material, and it is what
	        	  // the row cells are filled from after the session closes.
	        	  amCopy = (AssemblyMaterialTable)assemblyMat.clone();

	        	  amCopy.setMaterialTable((MaterialTable) ma.clone());
		            
	        	  tx.commit();

	        } 
		catch (Exception e) {

				tx.rollback();
				LocalDBUtil.closeSession();
				JOptionPane.showMessageDialog(frame, ResourceStrings2.translate(STRINGS[5]) + "\n" + e.getMessage(), ResourceStrings2.translate(STRINGS[4]), JOptionPane.ERROR_MESSAGE);	
	            e.printStackTrace();
	            return;
	        }

	       LocalDBUtil.closeSession();
	       
		// all subsequent processes below are for ui purposes only, no DB activity
		
       	// updates the material list panel for a global update
       	if ( saveGlobal) {
       		// Only a global change alters the material shown in the material list.
       		mlPanel.updateRow(amCopy.getMaterialTable());
       	}
		
 		// updates AssemblyPanel rows
       	AssemblyTable assTable;
       	
       	for ( Iterator<AssemblyTable> iterator = assemblyHolder.iterator(); iterator.hasNext();) {
       		
       	  	assTable = (AssemblyTable)iterator.next();
       	  	
       		ap.updateAssembly(assTable);
       	}

       	// updates SupplierPanel rows
       	if (suppCopy != null) {
       		sp.updateRow(suppCopy);
       	}
		
		// we update column values of currently edited row
    	Vector row = (Vector)model.getDataVector().get(index); 

		// cycles through column selection data
    	int cursor = 0;
    	
    	FormattedCellValue currentValue;
    	
    	Comparable value;
        for(int j=0; j < columnNames.length; j++) {
        	
        	if (model.hasColumn(columnNames[j])) {

        		// cursor walks the row's cells alongside columnNames and moves forward only for
        		// columns in the model. This relies on cells being in columnNames order, as
        		// loadAssembly and addMaterial build them.
        		currentValue = (FormattedCellValue)row.get(cursor++);

    			if (columnNames[j].toString().equals(STRINGS[2])) {
    				Timestamp matUpdate = amCopy.getMaterialTable().getLastUpdate();
    				// Unlike addMaterial, the link time here comes from the caller's object, not
    				// from currentTime.
    				Timestamp assUpdate = amCopy.getLastUpdate();
    				value = (matUpdate.after(assUpdate) ? matUpdate : assUpdate);				        				
    			}
    			else if (columnNames[j].toString().equals(STRINGS[3])) {
    				value = ResourceStrings.translate(amCopy.getMaterialTable().valueForField(columnNames[j]).toString());
    			}
    			else {
    				// we first see if the local field value is available
    				if ((value = (Comparable) amCopy.getMaterialTable().valueForField(columnNames[j].toString())) == null) {
    					// no so now look if AssemblyMaterialTable local field value exists
    					value = (Comparable) amCopy.valueForField(columnNames[j].toString());
    				}
    			}

        		currentValue.setValue(value);
				
    		}
        	
        }

        // The edited row may move when sorted, so its new position is selected and scrolled into
        // view.
        int newRow = sortRows();
		
		table.requestFocus();
		
		Rectangle rect = table.getCellRect(newRow, 0, true);

		table.scrollRectToVisible(rect);

		table.setRowSelectionInterval(newRow,newRow);
        
        // simulates a user click on table to display material
    	valueChanged(null);
    	
       	// update display
    	refreshView();
   	   
   }

   /**
    * Removes the selected link either from this assembly only, or by deleting the material
    * everywhere, or does nothing, depending on the user's answer. The database work runs in one
    * transaction, and the panels and this table are refreshed afterwards from copies.
    */
   public void deleteMaterial() {
	   
       int index = table.getSelectedRow();

       if (model.getDataVector().size() == 0) {
           return;
       }
       Vector row = null;

       AssemblyMaterialTable assemblyMaterialTableCopy = null;
       MaterialTable materialTableCopy = null;
       SupplierTable supplierTableCopy = null;
       
       
       MaterialListPanel mlp = (MaterialListPanel)frame.getDesktop().getPanel((byte) 54);
       AssemblyPanel ap = (AssemblyPanel)frame.getDesktop().getPanel((byte) 57);
       SupplierPanel sp = (SupplierPanel)frame.getDesktop().getPanel((byte) 56);
       
       Vector<AssemblyTable> assemblyHolder = new Vector<AssemblyTable>(5);

       SupplierTable supp = null;

       AssemblyMaterialTable localBean = null;

       int x;

       AssemblyTable assembly = null;

       // obtains currently focused assembly's data from panel and prepares for checking
       assembly = ap.getSelectedAssembly( false);
       // The editor check uses the assembly currently selected in the assembly panel.
       if (!userSession.getParentPanel().getNode().isSelectedFor(assembly.getEditorId())) {

    	   JOptionPane.showMessageDialog(this.frame, 
					ResourceStrings2.translate(STRINGS[8]), 
				   ResourceStrings2.translate(STRINGS[7]), JOptionPane.INFORMATION_MESSAGE);
    	   return;
       }
       
		Session session = LocalDBUtil.currentSession();
		
		Transaction tx = session.beginTransaction(); 
	        	        	     
	    try {

	    		row = (Vector)model.getDataVector().get(index);

	    		Long id = ( (FormattedCellValue)row.get(0)).getSourceId();

				localBean = (AssemblyMaterialTable)session.load(AssemblyMaterialTable.class, id);                                                    

	    		// 0: delete globally, 1: remove from this assembly only, anything else: cancel
	    		if (!AppSettings.getInstance().getBoolean(STRINGS[34])) {

    				// When the setting is false, a yes/no dialog is shown. Yes maps to 1 (this
    				// assembly only) and no maps to 2 (cancel), so the global path is reached only
    				// through DeleteConfirmDialog.
    				String title = ResourceStrings2.translate(STRINGS[30]);
    				String message  =  ResourceStrings2.translate(STRINGS[29]) + " " + localBean.getMaterialTable().toString() + STRINGS[33] +
    				ResourceStrings2.translate(STRINGS[36]) + " " 	+ localBean.getAssemblyTable().toString() + STRINGS[33] 																 		  										  				
    				+  ResourceStrings2.translate(STRINGS[32]);

    				if (JOptionPane.showConfirmDialog(this.frame, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
    					x = 2;
    				}
    				else {
    					x = 1;
    				}
    			} 
    			else {
	    			x = DeleteConfirmDialog.showMaterialDialog(this.frame, localBean.getMaterialTable(), true);
    			}

	    		if (x != 1) {

	    			// returns without performing deletion
	    			if (x != 0) {
		               
	    				// When cancelled, the transaction is committed and the session closed
	    				// here, because the return skips the later closeSession call.
	    				tx.commit();
	    				LocalDBUtil.closeSession();

	    				return;

	    			} 
	    			// globally deletes the material from parent material list  
	    			else { 
		                Timestamp currentTime = new Timestamp(System.currentTimeMillis() );

						AssemblyTable ea = null;

		        		/* 
		        		 * prior to deleting the material, we remove it from each of the assemblies using it
						 */
		                for(Iterator i = localBean.getMaterialTable().getAssemblyMaterialSet().iterator(); i.hasNext();) {
		                	
		                	AssemblyMaterialTable assMat = (AssemblyMaterialTable)i.next();
		                	
		                	ea = assMat.getAssemblyTable();
			        		
	                		ea.getAssemblyMaterialSet().remove(assMat);

	                		ea.setLastUpdate(currentTime);
                    
	                		session.saveOrUpdate(ea);

			                // adds edited assembly to holder
			                assemblyHolder.add((AssemblyTable) ea.copy());			                
		                }
		                 
		                if (localBean.getMaterialTable().getSupplierTable() != null) {
               
		            		supp = localBean.getMaterialTable().getSupplierTable();

	                		// The material is taken out of its supplier's set and the supplier is
	                		// stamped, so the supplier no longer refers to it.
	                		supp.getMaterialSet().remove(localBean.getMaterialTable());

	                		supp.setLastUpdate(currentTime);
                    
	                		session.saveOrUpdate(supp);                		
		                	
		                	supplierTableCopy = (SupplierTable) supp.clone();
		                	
		                }

	                	// The material is cloned before it is deleted, so the material list can
	                	// still remove it by value afterwards.
	                	materialTableCopy = (MaterialTable)localBean.getMaterialTable().clone();

		                // deletes material table
		                session.delete(localBean.getMaterialTable());
		                
		                assemblyMaterialTableCopy = (AssemblyMaterialTable)localBean.clone();
		                
		                assemblyMaterialTableCopy.setMaterialTable(materialTableCopy);

	            	} // end globally performed deletions 
	            	
	    		}
			
			// we only delete the bean reference
	    		else {
	    		
                		// updates assembly table timestamp
		               Timestamp currentTime = new Timestamp(System.currentTimeMillis() );
		               
		               // In this path the link is removed from the assembly's and the material's
		               // sets and both are saved. No delete call is made on the link itself here.
		               AssemblyTable ea = localBean.getAssemblyTable();
                   
		               ea.setLastUpdate(currentTime);
		               
		               // removes item
		               ea.getAssemblyMaterialSet().remove(localBean);

		               MaterialTable ma = localBean.getMaterialTable();
                      
		               // removes reference to item from the material
		               ma.getAssemblyMaterialSet().remove(localBean);
		               
		               session.saveOrUpdate(ea);
		               
		               session.saveOrUpdate(ma);
		               
		               assemblyHolder.add((AssemblyTable)ea.copy());
		
		           }

			 tx.commit();
			
		} 
	        
		 catch (Exception e) {

				// On failure, the transaction is rolled back and the session closed, and the
				// cursor is reset in case suspend set the wait cursor.
				tx.rollback();
				LocalDBUtil.closeSession();
	            AppUtil.setDefaultCursor(this.frame);
	            e.printStackTrace();
	            
				JOptionPane.showMessageDialog(frame, ResourceStrings2.translate(STRINGS[31]) + "\n" + e.getMessage(), ResourceStrings2.translate(STRINGS[35]), JOptionPane.ERROR_MESSAGE);	

	            return;
	        }
	        
	    LocalDBUtil.closeSession();
	    
       
		// all subsequent below is only for UI purposes, no DB activity
          if (assemblyMaterialTableCopy != null) {
              
              // assemblyMaterialTableCopy is set only in the global path, so the material list
              // changes only when the material itself was deleted.
              mlp.removeMaterial( assemblyMaterialTableCopy.getMaterialTable());
          }
        	
          AssemblyTable assemblyTable;
          
	      for ( Iterator<AssemblyTable> iterator = assemblyHolder.iterator(); iterator.hasNext();) {
	    	  
	    		assemblyTable = (AssemblyTable)iterator.next();
	    		
	    		ap.updateAssembly(assemblyTable);
		  }
        
          
           // update suppliers when available in local database
           if ( supplierTableCopy != null) { 

        	   sp.updateRow(supplierTableCopy);
	       }
           
           // we now remove all row references and refresh view
           model.getDataVector().remove(index);
       
           // validates if current item was last of selection
           if (model.getDataVector().size()==0) {
           
               // adjusts view
          	   table.requestFocus();
               refreshView();
               return;
           }

           // sets next selected row
           if (model.getDataVector().size()==index) {
               index--;
           } 
           
           Rectangle rect = table.getCellRect(index, table.getSelectedColumn(), true);
       
           table.scrollRectToVisible(rect);
       
           table.setRowSelectionInterval(index,index);
           table.requestFocus();
           
           
           // simulates a user click on table to display material
       	   valueChanged(null);

       	   // update display
       	   refreshView(); 
       
   }

   /**
    * Stores the visible columns' headerTitles positions and widths in view order, plus the
    * auto-resize mode, row height and sort settings, under the same keys buildLayout reads. For
    * example, columns titled from positions 3, 0 and 12 with widths 80, 120 and 60 are stored as
    * [3,0,12] and [80,120,60].
    */
   public void saveColumnLayout() {

       Enumeration columns = this.table.getTableHeader().getColumnModel().getColumns();

       ArrayList columnNumbers = new ArrayList(7);
       ArrayList columnWidths = new ArrayList(7);

       TableColumn column = null;

       while( columns.hasMoreElements()) {

           column = (TableColumn)columns.nextElement();

           for (int i=0; i < headerTitles.length; i++) {
        	   
           	// A column is matched by its header text. Columns whose text matches no title are left
           	// out of both lists, which keeps the two lists the same length.
           	if (column.getHeaderValue().toString().equals(headerTitles[i])) {
               columnNumbers.add(""+i);
               columnWidths.add(""+column.getWidth());
               break;
           }
           }
       }

       int[] columnNumbersArray = new int[columnNumbers.size()];
       int[] columnWidthsArray = new int[columnWidths.size()];

       // The values were stored as decimal strings, so each one parses back to the int it came
       // from. A failure is printed and leaves a zero in that slot.
       for( int i=0; i < columnNumbers.size(); i++) {

           try {

               columnNumbersArray[i] = Integer.parseInt((String)columnNumbers.get(i));
               columnWidthsArray[i] = Integer.parseInt((String)columnWidths.get(i));

           } catch (Exception e) {
               e.printStackTrace();
           }
       }

       AppSettings.getInstance().setInts(STRINGS[21], columnNumbersArray);
       AppSettings.getInstance().setInts(STRINGS[18], columnWidthsArray);

       if( this.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF)
           AppSettings.getInstance().setBoolean(STRINGS[25], false);
       else
           AppSettings.getInstance().setBoolean(STRINGS[25], true);

       AppSettings.getInstance().setInt(STRINGS[13], table.getRowHeight());

        AppSettings.getInstance().setInt(STRINGS[12], sortColumn);
        AppSettings.getInstance().setBoolean(STRINGS[26], sortDescending);

   }
   
   /**
    * Returns the header text of the selected view column, or the translated fallback label when no
    * column is selected.
    */
   public String getSelectedColumnName() {
	   int column = table.getSelectedColumn();
	   if (column == -1) {
		   return ResourceStrings2.translate(STRINGS[28]);
	   }
	   return table.getTableHeader().getColumnModel().getColumn(column).getHeaderValue().toString();   
   }
   
	/**
	 * displays selected material associated to the selected assembly
	 */
   
   @Override
   public void valueChanged(ListSelectionEvent e) {

   	if (isSuspended()) {
   		return;
   	}
   	
       // if the current table is empty, the edit and remove buttons are disabled
       if (model.getDataVector().size() == 0) {

       	removeButton.setEnabled(false);

       	editButton.setEnabled(false);

       	return;
           
       }

       // if selection available, we ensure something is actually selected. this is pre-condition for method, to be
       // used before retrieving selected row values
       if (table.getSelectedRows().length == 0) {
           // With nothing selected, it tries the event's first index. A null event or an index out
           // of range throws, and row 0 is selected instead.
           try {
               table.setRowSelectionInterval(e.getFirstIndex(), e.getFirstIndex());
           } catch (Exception x) {
               table.setRowSelectionInterval(0,0);
           }
       }

       removeButton.setEnabled(true);

       editButton.setEnabled(true);

       
    }

    /**
     * Turns the string into a new char array. A one-character input has its single char XORed with
     * 0x2d before decode runs; longer inputs pass through unchanged.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by its position modulo 5 from the cycle 80, 99,
     * 80, 28, 45. For example, position 7 gives 7 % 5 = 2 and key 80, and position 9 gives 4 and
     * key 45. The result is interned, so equal strings share one instance.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
