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
import galdavex.common.db.local.AssemblyConsumableTable;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.db.local.ConsumableTableList;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.jfree.report.JFreeReport;

/**
 * Implements ListSelectionListener so that table selection changes reach valueChanged, which loads
 * the description of the selected consumable and sets the row buttons. Many methods also call
 * valueChanged(null) directly after they move the selection themselves.
 */
public class ConsumableTablePanel extends ReportBase implements ListSelectionListener
{
	/**
	 * Used as the parent of every message dialog and as the key for the menu bar, toolbar,
	 * progress dialog and clipboard singletons, and to reach other desktop panels by their byte
	 * ids.
	 */
	protected MainFrame owner = null;
	/**
	 * Column reordering is locked in markDirty and unlocked in clearDirty, so the user cannot move
	 * columns while rows are being rebuilt.
	 */
	protected ReorderLockTable table = null;

	protected JButton editButton = null;
	protected JButton addButton = null;
	protected JButton removeButton = null;
	protected JButton deleteButton = null;
	protected JButton validateButton = null;
	protected JButton copyButton = null;
	protected JButton loadButton = null;
	protected JButton refreshButton = null;

	/**
	 * Filled only by valueChanged from a query on the selected row's id, and emptied whenever the
	 * table becomes empty.
	 */
	protected WrappedTextArea descriptionField = null;

	protected JToolBar toolBar = null;

	/**
	 * Each row is a Vector of FormattedCellValue built by walking fields in order and keeping only
	 * the fields the model has as columns. Each cell carries the consumable id as its source id,
	 * so cell 0 identifies the row whichever field it shows.
	 */
	protected ColumnAwareTableModel14 tableModel = null;
	
	protected SortHeaderCellRenderer headerRenderer = null;
	protected TablePopupMenuListener2 tableMouseListener = null;
	protected ColumnHeaderPopupListener headerMouseListener = null;
	/**
	 * Attached to the refresh button and built on the header popup menu. buildContent enables its
	 * two items from canIncreaseRowHeight and canDecreaseRowHeight only while rows exist.
	 */
	protected PublicRowHeightPopupMenu newAction = null;

	protected boolean loaded = false;
	protected TableColumn sortColumn = null;
	protected JScrollPane tableScroll = null;
	protected JSplitPane splitPane = null;

	/**
	 * A view column index read from the settings and used by getSortedRowIndex through
	 * getColumnModel().getColumn, so it must stay below the number of displayed columns.
	 * saveColumnLayout writes it back.
	 */
	protected int sortColumnIndex = 0;
	protected boolean sortAscending;

	protected JPanel buttonPanel = null;
	
	/**
	 * Null when the panel sits on the desktop. When set, buildContent and markDirty leave the main
	 * menus and toolbars alone, and saved records are mirrored into the desktop panel instead of
	 * into the dialog.
	 */
	protected ConsumableDialog3 dialog;
	
	/**
	 * Read once when the class is loaded, so a later change to the setting does not move the
	 * divider of panels created afterwards.
	 */
	private static final int dividerLocation;


	/**
	 * The source consumable whose field applyFieldToSelected copies to other rows. It is reset to
	 * null after every run, whether the run succeeds or fails.
	 */
	protected ConsumableTable selectedTable = null;
	/**
	 * Name of the field that applyFieldToSelected copies. It is handed to setFieldData and cleared
	 * together with selectedTable.
	 */
	protected String selectedField = null;
	/**
	 * Target rows for applyFieldToSelected. This field hides nothing in getSelectedCount, which
	 * returns -1 while it is null; the locals of the same name in other methods are separate.
	 */
	protected int[] selectedRows = null;

	/**
	 * When true, copy, deleteSelectedTable and removeSelectedRow act on every selected row instead
	 * of one. onFocus sets it back to false.
	 */
	boolean copyMode = false;
	/**
	 * Row selected by the multi-row actions when, after collapsing to single selection, no row is
	 * selected.
	 */
	int defaultRow = 0;

	/**
	 * saveColumnLayout writes nothing while this is false.
	 */
	boolean initialized = true;

	//Encoded texts, decoded once when the class is loaded
	private static final String[] STRINGS =
	{
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
	};

	/**
	 * Runs at class load, so the settings singleton must be able to answer by then. The fixed
	 * offset of 45 is applied before initComponents uses the value as the divider position.
	 */
	static
	{
		AppSettings settings = AppSettings.getInstance();
		dividerLocation = settings.getInt(decode(toChars(""))) - 45;
	}

	/**
	 * Parallel to headers: headers[i] is the label of fields[i]. initComponents uses one saved
	 * index for both arrays, so the two must keep the same order and length.
	 */
	static final String fields[] = ConsumableTable.FIELDS;
	
	/**
	 * Translated once at class load. The entry at index 9 uses the same text as
	 * getSelectedColumnName returns when no column is selected.
	 */
	public static final String headers[] = new String[]
	{
	    ResourceStrings.translate(decode(toChars(""))),
	    ResourceStrings.translate(decode(toChars(""))),
	    ResourceStrings.translate(decode(toChars(""))),
		ResourceStrings.translate(decode(toChars(""))),
		ResourceStrings.translate(decode(toChars(""))),
		ResourceStrings.translate(decode(toChars(""))),
		ResourceStrings.translate(decode(toChars(""))),
		ResourceStrings.translate(decode(toChars(""))),
		ResourceStrings.translate(decode(toChars(""))),
		ResourceStrings.translate(STRINGS[46]),
		ResourceStrings.translate(decode(toChars(""))),
	};

	/**
	 * Desktop variant. The tree node decides, in initComponents and onHide, whether the add, edit
	 * and remove buttons are shown.
	 */
	public ConsumableTablePanel(MainFrame owner, UserTreeNode treeNode)
	{
		super(treeNode, AppUtil.loadIcon(STRINGS[20]), ResourceStrings.translate(STRINGS[13]));

		this.owner = owner;

		initComponents();
	}	

	/**
	 * Dialog variant. With no node, getNode() is null, so initComponents always shows the add,
	 * edit and remove buttons.
	 */
	public ConsumableTablePanel(MainFrame owner, ConsumableDialog3 dialog)
	{
		super(null, AppUtil.loadIcon(STRINGS[20]), ResourceStrings.translate(STRINGS[13]));

		this.owner = owner;
		this.dialog = dialog;

		initComponents();
	}

	/**
	 * Collects the labels of the first data row's cells, then, for each view column in display
	 * order, stores the position of the label that equals the column identifier. A column with no
	 * match takes no slot, so unmatched columns leave trailing zeros. An empty model makes
	 * iterator().next() throw, which is caught, and all zeros are returned.
	 */
	@Override
	public int[] getColumnWidths()
	{
		int[] widths = new int[table.getColumnModel().getColumnCount()];

		try
		{
			Vector<String> fieldToHeader = new Vector<String>(7);
			Vector<FormattedCellValue> modelFields = (Vector<FormattedCellValue>)tableModel.getDataVector().iterator().next();

			//Field names of the cells of the first row
			for(int i = 0; i < modelFields.size(); i++)
			{
				fieldToHeader.add(modelFields.get(i).getLabel());
			}

			//Read each column of the table
			int count = 0;
			for(Enumeration<TableColumn> e = table.getTableHeader().getColumnModel().getColumns(); e.hasMoreElements(); )
			{
				TableColumn column = (TableColumn)e.nextElement();

				//Check the column name and see if its in the list of columns
				for(int i = 0; i < fieldToHeader.size(); i++)
				{
					if(fieldToHeader.get(i).equals(column.getIdentifier().toString()))
					{
						widths[count++] = i;
						break;
					}
				}
			}
		}
		catch(Exception ex)
		{
			//Return the array as filled so far
		}

		return widths;
	}
	

	/**
	 * For each view column in display order, gives the index in fields of its identifier. For
	 * example, a table showing fields[3] and then fields[0] yields {3, 0}. Columns whose
	 * identifier is not in fields take no slot and leave zeros at the end. Any exception is
	 * printed, and the part filled so far is returned.
	 */
	public int[] getFieldColumnIndexes()
	{
		int[] indexes = new int[table.getColumnModel().getColumnCount()];

		try
		{
			Vector<String> fieldToHeader = new Vector<String>(7);

			for(int i = 0; i < fields.length; i++)
			{
				fieldToHeader.add(fields[i]);
			}

			int count = 0;
			for(Enumeration<TableColumn> e = table.getTableHeader().getColumnModel().getColumns(); e.hasMoreElements(); )
			{
				TableColumn column = (TableColumn)e.nextElement();

				for(int i = 0; i < fieldToHeader.size(); i++)
				{
					if(fieldToHeader.get(i).equals(column.getIdentifier().toString()))
					{
						indexes[count++] = i;
						break;
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			//Return the array as filled so far
		}

		return indexes;
	}

	/**
	 * Returns the model built by initComponents. Both constructors call initComponents, so it is
	 * never null after construction.
	 */
	@Override
	public DefaultTableModel createTableModel()
	{
		return tableModel;
	}

	/**
	 * Returns the table built by initComponents. It is not a new instance on each call.
	 */
	@Override
	public ReorderLockTable createEditor()
	{
		return table;
	}	

	/**
	 * Builds the buttons and the description pane, then the model, then the table and its columns
	 * from the saved layout, then the listeners, the split pane and the toolbar. newAction needs
	 * headerMouseListener's menu, and reorderColumns needs the model already set on the table, so
	 * this order matters.
	 */
	protected void initComponents()
	{
		JPanel tablePanel = new JPanel(new BorderLayout());

		//Toolbar container
		buttonPanel = new JPanel(new BorderLayout());

		//Table manipulation buttons
		addButton = new JButton(AppUtil.loadIcon(STRINGS[42]));
		addButton.setToolTipText(ResourceStrings.translate(STRINGS[39]));
		addButton.setMnemonic('A');
		// The action of each button is bound through ButtonBinder4 for this owner, not through a
		// listener added here.
		ButtonBinder4.getInstance(owner).bindAction1(addButton);
				
		editButton = new JButton(AppUtil.loadIcon(STRINGS[43]));
		editButton.setToolTipText(ResourceStrings.translate(STRINGS[27]));
		editButton.setMnemonic('E');
		ButtonBinder4.getInstance(owner).bindAction2(editButton);
		
		removeButton = new JButton(AppUtil.loadIcon(STRINGS[31]));
		removeButton.setToolTipText(ResourceStrings.translate(STRINGS[30]));
		removeButton.setMnemonic('R');
		ButtonBinder4.getInstance(owner).bindAction3(removeButton);
		
		validateButton = new JButton(AppUtil.loadIcon(STRINGS[38]));
		validateButton.setToolTipText(ResourceStrings.translate(STRINGS[45]));
		validateButton.setMnemonic('V');
		ButtonBinder4.getInstance(owner).bindAction4(validateButton);
		
		deleteButton = new JButton(AppUtil.loadIcon(STRINGS[29]));
		deleteButton.setToolTipText(ResourceStrings.translate(STRINGS[37]));
		deleteButton.setMnemonic('F');
		ButtonBinder4.getInstance(owner).bindAction5(deleteButton);
		
		copyButton = new JButton(AppUtil.loadIcon(STRINGS[34]));
		copyButton.setToolTipText(ResourceStrings.translate(STRINGS[44]));
		copyButton.setMnemonic('C');
		ButtonBinder4.getInstance(owner).bindAction6(copyButton);
		
		loadButton = new JButton(AppUtil.loadIcon(STRINGS[41]));
		loadButton.setToolTipText(ResourceStrings.translate(STRINGS[33]));
		loadButton.setMnemonic('l');
	    ButtonBinder4.getInstance(owner).bindAction7(loadButton);
		
		//Description
		descriptionField = new WrappedTextArea();
		descriptionField.setEditable(false);

		LabeledPanel descriptionPanel = new LabeledPanel(ResourceStrings.translate(STRINGS[36]));
		descriptionPanel.setContent(new JScrollPane(descriptionField));
		descriptionPanel.setIcon(AppUtil.loadIcon(STRINGS[28]));
		descriptionPanel.setBorder(Borders.EMPTY_BORDER);

		// Table
		tableModel = new ColumnAwareTableModel14(this);

		table = new ReorderLockTable();
		// Without this, setModel below would replace the columns built from the saved layout with
		// columns generated from the model.
		table.setAutoCreateColumnsFromModel(false);
		table.setDragEnabled(false);
		table.setAutoscrolls(true);
		table.setSelectionListener(this);
		table.setRowHeight(AppSettings.getInstance().getInt(STRINGS[15]));
		// Single selection is the normal state. The multi-row actions return the table to it once
		// they have read the selected rows.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		//Column auto-resize mode from the settings
		if(!AppSettings.getInstance().getBoolean(STRINGS[18]))
		{
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		else
		{
			table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		}

		//Get the sort settings, the list of columns and their widths from the application properties
		sortColumnIndex = AppSettings.getInstance().getInt(STRINGS[14]);
		sortAscending = AppSettings.getInstance().getBoolean(STRINGS[19]);

		// headerIndexes and columnWidths are parallel arrays written together by saveColumnLayout.
		// columnWidths needs at least as many entries as headerIndexes, or the loop below throws
		// ArrayIndexOutOfBoundsException.
		int[] headerIndexes = AppSettings.getInstance().getInts(STRINGS[17]);
		int[] columnWidths = AppSettings.getInstance().getInts(STRINGS[16]);


		TableColumn[] columns = new TableColumn[headerIndexes.length];

		headerRenderer = new SortHeaderCellRenderer(this);

		for(int i = 0; i < headerIndexes.length; i++)
		{
			// Model index i is the column's position in the saved order. The header and identifier
			// come from the saved field index. For example, a saved order {2, 0} makes column 0
			// show headers[2] with identifier fields[2]. The identifier is what hasColumn,
			// updateColumn and getFieldColumnIndexes match against.
			columns[i] = new TableColumn(i);
			columns[i].setHeaderValue(headers[headerIndexes[i]]);
			columns[i].setHeaderRenderer(headerRenderer);
			columns[i].setPreferredWidth(columnWidths[i]);
			columns[i].setIdentifier(fields[headerIndexes[i]]);

			table.getColumnModel().addColumn(columns[i]);
		}

		tableMouseListener = new TablePopupMenuListener2(this);
		headerMouseListener = new ColumnHeaderPopupListener(this);
		table.addMouseListener(tableMouseListener);
		table.getTableHeader().addMouseListener(headerMouseListener);
		// Header drags are watched by ColumnDragListener10, in addition to the popup listener on
		// the same header.
		table.getTableHeader().addMouseMotionListener(new ColumnDragListener10(this));
		// Set only after the columns exist. Because auto-creation is off, the saved columns stay
		// in place.
		table.setModel(tableModel);

		//Sets the columns to the specified order
		tableModel.reorderColumns();

		tableScroll = new JScrollPane(table);
		// The proportion given here is replaced right away by the divider location read from the
		// settings.
		splitPane = SplitPaneFactory.createSplitPane(JSplitPane.VERTICAL_SPLIT, tableScroll, descriptionPanel, 0.20f);
		splitPane.setDividerLocation(dividerLocation);
		tablePanel.add(splitPane, STRINGS[32]);

		//Toolbar
 		toolBar = new JToolBar();
		toolBar.setBorderPainted(true);
		toolBar.setRollover(true);
		toolBar.setFloatable(false);
		
		refreshButton = new JButton(AppUtil.loadIcon(STRINGS[40]));
		// Needs the header popup menu, so headerMouseListener must exist before this line.
		newAction = new PublicRowHeightPopupMenu(this, headerMouseListener.getMenu());
		refreshButton.addActionListener(newAction);
		toolBar.add(refreshButton);
		// An empty panel set between the refresh button and the separator.
		toolBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
		toolBar.addSeparator();

		toolBar.add(validateButton);
		toolBar.add(deleteButton);
		toolBar.add(loadButton);
		toolBar.add(copyButton);
		// The add, edit and remove buttons are added only in a dialog (no node) or when the node
		// is selected. onHide adds or removes the same three buttons later.
		if((super.getNode() == null) || super.getNode().isSelected())
		{
			toolBar.add(removeButton);
			toolBar.add(editButton);
			toolBar.add(addButton);
		}
		
		buttonPanel.add(toolBar);

		//Add to this panel
		add(tablePanel, STRINGS[32]);
		add(buttonPanel, STRINGS[35]);

		// Key and focus listeners are added last, once the table is fully configured.
		addTableListeners();
		
	}
	
	/**
	 * Without the three edit buttons, the toolbar holds seven components: refresh, the spacer
	 * panel, the separator and four action buttons. With a null node, the first test
	 * short-circuits, so isSelected is never called on null.
	 */
	@Override
	public void onHide()
	{
		//Show the modifying buttons only to users with write permission
		if((super.getNode() == null) || (!super.getNode().isSelected() && (toolBar.getComponents().length != 7)))
		{
			toolBar.remove(removeButton);
			toolBar.remove(editButton);
			toolBar.remove(addButton);
		}
		else if(super.getNode().isSelected() && (toolBar.getComponents().length != 11))
		{
			toolBar.add(removeButton);
			toolBar.add(editButton);
			toolBar.add(addButton);
		}
	}
	
	private void addTableListeners()
	{
		//Key and focus listeners of the table
		table.addKeyListener(new MultiSelectKeyListener(this));
		table.addFocusListener(new TableFocusGainedListener(this));
	}

	/**
	 * clearDirty rebuilds the content and resumes the desktop. Resetting copyMode makes the next
	 * copy, delete or remove act on one row. The multi-row actions call this after forcing single
	 * selection.
	 */
	@Override
	public void onFocus()
	{
		clearDirty();
		copyMode = false;
	}
	
	/** The node whose rights apply: the main consumables panel's, also when this panel sits in a dialog without a node. */
	private UserTreeNode rightsNode()
	{
		// Both the desktop instance and the dialog instance check rights against the node of the
		// panel registered under byte 65. If the desktop returns another panel type there, the
		// cast throws ClassCastException.
		return ((ConsumableTablePanel)owner.getDesktop().getPanel((byte) 65)).getNode();
	}

	/**
	 * A null or empty status restores the plain translated title. Otherwise a fixed separator text
	 * and the status are appended to it.
	 */
	private void setStatus(String status)
	{
		if(status == null || status.equals(""))
		{
			this.setTitle(ResourceStrings.translate(STRINGS[13]));
		}
		else
		{
			this.setTitle(ResourceStrings.translate(STRINGS[13]) + STRINGS[12] + status + "");
		}
	}
	
	/**
	 * On the desktop, clears and then enables the main menus and toolbars from the model's state
	 * and writes a loaded-versus-total count to the progress dialog. Both desktop and dialog
	 * instances then set their own buttons, and finally refocus the table and scroll to the
	 * selected row. When rows exist, a row must be selected, because setRowSelectionInterval at
	 * the end is given the selected index.
	 */
	@Override
	public void buildContent()
	{
		if(dialog == null)
		{
		    NavigationToolBar.getInstance(owner).disableAll();
			MainMenuBar.getInstance(owner).disableAllItems();
			
			//Default navigation settings
			boolean nextChoice = false;
			// The navigation flags stay false for this panel. Only hasRows and pasteMode can turn
			// edit items on.
			boolean hasRows = false;
			boolean pasteMode = false;
			boolean navigateLast = false;
			boolean navigateFirst = false;
			boolean navigatePrior = false;
			boolean printTable = false;
			boolean exportHTML = false;
			
			if(this.tableModel.getDataVector().size() != 0)
			{
				hasRows = true;
				printTable = true;
				exportHTML = true;
			}
			
			// Paste is enabled if the clipboard holds either a single consumable or a consumable
			// list, the two shapes paste() accepts.
			if(ClipboardHelper.getInstance(owner).isFlavorAvailable(DataFlavors.consumableDataFlavor) ||
			   ClipboardHelper.getInstance(owner).isFlavorAvailable(DataFlavors.consumableListDataFlavor))
			{
				pasteMode = true;
			}
			
			//Now enable the menu iten and toolbar button
			MainMenuBar.getInstance(owner).setEditItemsEnabled(navigatePrior, navigateFirst, nextChoice, hasRows, pasteMode, navigateLast);
			NavigationToolBar.getInstance(owner).setNavigationEnabled(navigatePrior, navigateFirst, nextChoice, hasRows, pasteMode, navigateLast);
			
			//Print items
			MainMenuBar.getInstance(owner).setPrintItemsEnabled(printTable, exportHTML);
			
			//Enabled for everyone
			MainMenuBar.getInstance(owner).setToolsItemsEnabled(true, true, true);
			
			//Filter buttons
			NavigationToolBar.getInstance(owner).setFilterEnabled(printTable, exportHTML);
			
			//Toolbar
			MainToolBar.getInstance(owner).setButtonsEnabled(true, true, true);
			
			//Status
			Session s = LocalDBUtil.currentSession();
			Transaction tx = s.beginTransaction();

			try
			{
				// The count query returns an Integer total over the whole database, compared with
				// the rows loaded here. For example, 40 loaded rows out of 200 show as the
				// translated label, 40, a fixed text and 200.
				int totalCount = (Integer)s.createQuery(STRINGS[1]).iterate().next();
				int count = tableModel.getRows().size();

				ProgressDialog.getInstance(owner).setRow1Plain(ResourceStrings.translate(STRINGS[9]) + " " + count + STRINGS[10] + totalCount);
				tx.commit();
			}
			catch(Exception ex)
			{
				// If the count query fails, the status row shows a fixed text instead and the
				// transaction is rolled back.
				ProgressDialog.getInstance(owner).setRow1Plain(STRINGS[11]);
				tx.rollback();
				ex.printStackTrace();
			}

			LocalDBUtil.closeSession();
			
			//Right click menu
			tableMouseListener.setActionsEnabled(hasRows, pasteMode);
		}

		//Local buttons (add, delete, etc. on the table panel)
		if(tableModel.getRows().size() == 0)
		{
			removeButton.setEnabled(false);
			copyButton.setEnabled(false);
			loadButton.setEnabled(false);
			editButton.setEnabled(false);
			newAction.setItemsEnabled(false, false);
		}
		else
		{
			removeButton.setEnabled(true);
			copyButton.setEnabled(true);
			loadButton.setEnabled(true);
			editButton.setEnabled(true);
			newAction.setItemsEnabled(newAction.canIncreaseRowHeight(), newAction.canDecreaseRowHeight());
		}
		
		addButton.setEnabled(true);
		deleteButton.setEnabled(true);
		validateButton.setEnabled(true);
		
		//Table
		if(tableModel.getDataVector().size() == 0)
		{
			table.invalidate();
			table.repaint();

			return;
		}

		table.requestFocus();
		table.invalidate();
		table.repaint();

		int index = table.getSelectedRow();
		Rectangle rect = table.getCellRect(index, table.getSelectedColumn(), true);
		table.scrollRectToVisible(rect);
		table.setRowSelectionInterval(index, index);
	}

	/**
	 * On the desktop, also suspends the desktop and disables every main menu, toolbar and popup
	 * action. Only clearDirty resumes the desktop, so every markDirty needs a matching clearDirty.
	 */
	@Override
	public void markDirty()
	{
		if(dialog == null)
		{
			owner.getDesktop().suspend();
			
			//Disable menu items
			MainMenuBar.getInstance(owner).disableAllItems();
			NavigationToolBar.getInstance(owner).disableAll();
	
			//Toolbar
			MainToolBar.getInstance(owner).setButtonsEnabled(false, false, false);
	
			//Disabled edit menu items
			boolean next = false;
			boolean firstRecord = false;
			boolean priorRecord = false;
			boolean paginate = false;
			boolean deleteTable = false;
			boolean lastRecord = false;
			
			MainMenuBar.getInstance(owner).setEditItemsEnabled(priorRecord, firstRecord, next, paginate, deleteTable, lastRecord);

			//Disable the navigation toolbar buttons
			NavigationToolBar.getInstance(owner).setNavigationEnabled(priorRecord, firstRecord, next, paginate, deleteTable, lastRecord);

			//Printing is disabled as well
			MainMenuBar.getInstance(owner).setPrintItemsEnabled(false, false);
			
			//Disable filter buttons as well
			NavigationToolBar.getInstance(owner).setFilterEnabled(false, false);
	
			//Disable right click menu
			tableMouseListener.setActionsEnabled(false, false);
		}
		
		AppUtil.setWaitCursor(owner);
		descriptionField.setCursor(AppUtil.waitCursor);
		
		deleteButton.setEnabled(false);
		addButton.setEnabled(false);
		removeButton.setEnabled(false);
		editButton.setEnabled(false);
		copyButton.setEnabled(false);
		loadButton.setEnabled(false);
		validateButton.setEnabled(false);
		
		// Locked here and unlocked in clearDirty, so that the columns keep their model indexes
		// while rows are rebuilt.
		table.lockReordering();
		
		// Called after the controls are disabled. From then on valueChanged ignores selection
		// events until clearDirty.
		super.markDirty();
		
		table.repaint();
	}
	
	@Override
	public void clearDirty()
	{
		// The base state is cleared first, because valueChanged ignores selection events while the
		// panel is dirty and buildContent's reselection fires them.
		super.clearDirty();
		table.unlockReordering();
		
		buildContent();
		AppUtil.setDefaultCursor(owner);
		descriptionField.setCursor(AppUtil.defaultCursor);

		// Pairs with the suspend in markDirty. In the dialog, markDirty never suspends the
		// desktop, but this resume still runs.
		owner.getDesktop().resume();
	}
	
	@Override
	public void release()
	{
		super.release();
		// Clears the count text that buildContent wrote to the progress dialog.
		ProgressDialog.getInstance(owner).resetRowTexts();
	}
	
	@Override
	public void copy()
	{
		// load into clipboard
		if(!rightsNode().isSelected())
		{
			JOptionPane.showMessageDialog(owner, ResourceStrings.translate(STRINGS[6]), ResourceStrings.translate(STRINGS[4]), JOptionPane.INFORMATION_MESSAGE);

			return;
		}

		ConsumableTable[] selectedTables;

		// In single mode, getSelectedTable already returns a copy loaded by id. It is stamped with
		// the current user as editor and put on the clipboard, and buildContent then enables
		// paste.
		if(!copyMode)
		{
			ConsumableTable table = getSelectedTable();
			table.setEditorId(LocalDBProperties.getInstance(false).getUserId());

			ClipboardHelper.getInstance(owner).setContents(table);
			buildContent();
			return;
		}
		else
		{
			selectedTables = getSelectedTables();
		}

		Session s = LocalDBUtil.currentSession();
		Transaction tx = s.beginTransaction();

		try
		{
			for(int i = 0; i < selectedTables.length; i++)
			{
				// Each selected consumable is reloaded by id in this session and cloned again
				// before the current user is stamped as its editor, so the stamp goes only onto
				// the copies placed on the clipboard.
				selectedTables[i] = (ConsumableTable)s.load(ConsumableTable.class, selectedTables[i].getConsumableId());
				selectedTables[i] = (ConsumableTable)selectedTables[i].clone();
				selectedTables[i].setEditorId(LocalDBProperties.getInstance(false).getUserId());
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			tx.rollback();
			LocalDBUtil.closeSession();

			return;
		}

		// The transaction was used only to load records, so it is rolled back rather than
		// committed.
		tx.rollback();
		LocalDBUtil.closeSession();

		ConsumableTableList list = new ConsumableTableList(selectedTables);
		ClipboardHelper.getInstance(owner).setContents(list);
		
		int index = table.getSelectedRow();
		
		// Returns to single selection at the first selected row, or at defaultRow if none, before
		// onFocus clears copyMode.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if(index != -1)
		{
			table.setRowSelectionInterval(index, index);
		}
		else
		{
			table.setRowSelectionInterval(defaultRow, defaultRow);
		}
		
		onFocus();
		
		JOptionPane.showMessageDialog(owner, selectedTables.length + " " + ResourceStrings.translate(STRINGS[7]), ResourceStrings.translate(STRINGS[5]), JOptionPane.INFORMATION_MESSAGE);
	}
	
	@Override
	public void paste()
	{
		try
		{
			// Only the two clipboard shapes below are handled. Any other content is ignored.
			Object obj = ClipboardHelper.getInstance(owner).getContents();

			if(obj instanceof ConsumableTable)
			{
				// The clipboard object is cloned, so the same contents can be pasted again as a
				// new record.
				addTable((ConsumableTable)((ConsumableTable)obj).clone());
			}
			
			if(obj instanceof ConsumableTableList)
			{
				addTables(((ConsumableTableList)obj).getConsumablesCopy());
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// After a failure, buildContent brings menus and buttons back in line with the table
			// as it stands.
			buildContent();
		}
	}
	
	@Override
	public void printReport()
	{
		try
        {
			// The report is built from this panel with REPORT_TYPE_6. Any error is only printed.
			JFreeReport report = ReportBuilder6.getInstance().buildReport(this, ReportBuilder6.REPORT_TYPE_6);
			ReportSetup.printReport(owner, report);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
	}
	
	// record-needed functions
	@Override
	public void onClear()
	{
		Session s = LocalDBUtil.currentSession();
		Transaction tx = s.beginTransaction();

		try
		{
			//Update all rows of the current page
			ProgressDialog.getInstance(owner).setLabelText(ResourceStrings.translate(STRINGS[3]));
			ProgressDialog.getInstance(owner).startProgress(tableModel.getRows().size());
			
			int count = 0;
			Vector<Vector<FormattedCellValue>> deleteVector = new Vector<Vector<FormattedCellValue>>();
			for(Iterator<Vector<FormattedCellValue>> it = tableModel.getRows().iterator(); it.hasNext(); )
			{
				Vector<FormattedCellValue> row = it.next();

				//Select the ConsumableTable object that corresponds to this entry
				Long id = ((FormattedCellValue)row.get(0)).getSourceId();

				//Pull the consumable object
				ConsumableTable consumable = (ConsumableTable)s.get(ConsumableTable.class, id);

				//Consumable may have been deleted
				if(consumable == null)
				{
					// Collected and removed after the loop, because removing from the rows while
					// iterating them would throw ConcurrentModificationException.
					deleteVector.add(row);
					continue;
				}

				//Now update every column in the table
				int rowCount = 0;
				// rowCount advances only for fields the model shows, in the same order the rows
				// were built. For example, if only fields[1] and fields[4] are columns, cell 0
				// gets fields[1] and cell 1 gets fields[4].
				for(int i = 0; i < fields.length; i++)
				{
					if(tableModel.hasColumn(fields[i]))
					{
						((FormattedCellValue)row.get(rowCount++)).setValue((Comparable)consumable.valueForField(fields[i]));
					}
				}
				
				ProgressDialog.getInstance(owner).setProgress(count++);
			}

			//Delete rows that can't be found
			for(Iterator<Vector<FormattedCellValue>> it = deleteVector.iterator(); it.hasNext();)
			{
				tableModel.getRows().remove(it.next());
			}

			tx.commit();
		}
		catch (Exception ex)
		{
			tx.rollback();
			LocalDBUtil.closeSession();
			ex.printStackTrace();

			JOptionPane.showMessageDialog(owner, ex.getMessage(), STRINGS[8], JOptionPane.ERROR_MESSAGE);
			return;
		}

		LocalDBUtil.closeSession();

		//Reselect
		int index = getSortedRowIndex();
		Rectangle rect = table.getCellRect(index, 0, true);
		table.scrollRectToVisible(rect);
		table.setRowSelectionInterval(index, index);
		valueChanged(null);
		
		setStatus(null);
		
		buildContent();
	}
	
	@Override
	public void previewReport()
	{
		try
        {
			JFreeReport report = ReportBuilder6.getInstance().buildReport(this, ReportBuilder6.REPORT_TYPE_6);
			ReportPreviewFrame.show(owner, report);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
	}
	// end record-needed functions
	
	protected void updateColumn(boolean added, TableColumn column)
	{
		if(added)
		{
			Session s = LocalDBUtil.currentSession();
			Transaction tx = s.beginTransaction();
			
			try
			{
				//Update all rows of the current page
				ProgressDialog.getInstance(owner).setLabelText(ResourceStrings.translate(STRINGS[3]));
				ProgressDialog.getInstance(owner).startProgress(tableModel.getRows().size());
				
				int count = 0;
				for(Iterator<Vector<FormattedCellValue>> it = tableModel.getRows().iterator(); it.hasNext(); )
				{
					Vector<FormattedCellValue> row = it.next();

					//Select the ConsumableTable object that corresponds to this entry
					Long id = ((FormattedCellValue)row.get(0)).getSourceId();

					// The query text joins fixed fragments with the column identifier, the first
					// field name and the row id, and the first result is taken as the cell value.
					Object result = s.createQuery(STRINGS[49] + column.getIdentifier() + STRINGS[50] + ConsumableTable.FIELDS[0] + STRINGS[48] + id).iterate().next();
					// Inserting at the model index shifts the later cells right by one, which
					// matches the new column's place in the model.
					row.insertElementAt(new FormattedCellValue(result, column.getIdentifier().toString(), id), column.getModelIndex());
					
					ProgressDialog.getInstance(owner).setProgress(count++);
				}

				tx.commit();
				ProgressDialog.getInstance(owner).stopProgress();
				ProgressDialog.getInstance(owner).resetMessage();
			}
			catch (Exception ex)
			{
				tx.rollback();
				LocalDBUtil.closeSession();
				ex.printStackTrace();
				ProgressDialog.getInstance(owner).stopProgress();

				JOptionPane.showMessageDialog(owner, ex.getMessage(), STRINGS[8], JOptionPane.ERROR_MESSAGE);
				return;
			}

			LocalDBUtil.closeSession();
		}
		else
		{
			//Remove this column from every row...
			int column2;
			Vector<FormattedCellValue> givenVector;

			// For example, removing a column with model index 2 drops the third cell of every row.
			column2 = column.getModelIndex();

			for(Iterator<Vector<FormattedCellValue>> it = tableModel.getRows().iterator(); it.hasNext(); )
			{
				givenVector = it.next();
				givenVector.remove(column2);
			}
		}
	}

	/**
	 * Sorts all rows on the sort column and returns the new index of the row that was selected, or
	 * -1 when there are no rows. A row must be selected whenever rows exist, because get is called
	 * with the selected index.
	 */
	protected int getSortedRowIndex()
	{
		//Place at the specified sort column/order
		TableColumn column = table.getColumnModel().getColumn(sortColumnIndex);
		boolean sortForward = sortAscending;
		Vector selected = null;

		if(!(tableModel.getRows().size() == 0))
		{
			// The row Vector itself is kept, so it can be found again by indexOf after the sort
			// has moved it.
			selected = (Vector)tableModel.getRows().get(table.getSelectedRow());
		}

		Object[] data = tableModel.getRows().toArray();
		// The ascending flag is passed to ColumnComparator2 inverted, as that comparator's last
		// argument expects.
		Arrays.sort(data, new ColumnComparator2(this, column.getModelIndex(), !sortForward));

		// Arrays.sort worked on a copy, so the rows list is cleared and refilled in the sorted
		// order.
		tableModel.getRows().clear();

		//Re-add every row
		for(int i = 0; i < data.length; i++)
		{
			tableModel.getRows().add(data[i]);
		}

		//Return the selected row
		if(selected != null)
		{
			// For example, a selected row at index 4 that sorts to the top gives 0, and callers
			// then select row 0.
			return tableModel.getRows().indexOf(selected);
		}

		return -1;
	}
	
	/**
	 * Saves the given consumables as new records and appends one row for each, after checking
	 * write rights.
	 */
	public void addTables(ConsumableTable[] consumables)
	{
		if(!rightsNode().isSelected())
		{
			JOptionPane.showMessageDialog(owner, ResourceStrings.translate(STRINGS[6]), ResourceStrings.translate(STRINGS[4]), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		Session s = LocalDBUtil.currentSession();
		Transaction tx = s.beginTransaction();
		
		try
		{
			// All records are saved in one transaction, so a failure rolls back every save in this
			// call.
			for(int i = 0; i < consumables.length; i++)
			{
				s.save(consumables[i]);
			}
			
			tx.commit();
			LocalDBUtil.closeSession();
		}
		catch(Exception ex)
		{
			tx.rollback();
			LocalDBUtil.closeSession();

			JOptionPane.showMessageDialog(owner, ResourceStrings.translate(STRINGS[23]) + "\n" + ex.getMessage(), ResourceStrings.translate(STRINGS[24]), JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
			return;
		}
		
		for(int i = 0; i < consumables.length; i++)
		{
			// On the desktop, the new record goes to the dialog's table. In the dialog, it goes to
			// the desktop panel, whose replaceTable changes only rows it already lists.
			if(dialog == null)
			{
				ConsumableDialog3.getInstance(owner).getTable().replaceTable(consumables[i]);
			}
			else
			{
				((ConsumableTablePanel)owner.getDesktop().getPanel((byte) 65)).replaceTable(consumables[i]);
			}
			
			Vector<FormattedCellValue> newRow = new Vector<FormattedCellValue>();
			
			for(int j = 0; j < fields.length; j++)
			{
				if(tableModel.hasColumn(fields[j]))
				{
					// Built after the save, so getConsumableId returns the identifier the save
					// assigned.
					newRow.add(new FormattedCellValue(consumables[i].valueForField(fields[j]), fields[j], consumables[i].getConsumableId()));
				}
			}
			
			tableModel.getRows().add(newRow);
		}
		
		// The last appended row is selected so getSortedRowIndex can follow it through the sort.
		// When several are added, only the last one is followed.
		table.setRowSelectionInterval(tableModel.getRows().size() - 1, tableModel.getRows().size() - 1);
		int index = getSortedRowIndex();
		
		//Select the updated row
		table.requestFocus();
		
		if(index != -1)
		{
			Rectangle rect = table.getCellRect(index, 0, true);
			table.scrollRectToVisible(rect);
			table.setRowSelectionInterval(index, index);
		}
		
		// A size of one means the table now holds only the new row. In that case the description
		// is loaded directly.
		if(tableModel.getDataVector().size() == 1)
		{
			valueChanged(null);
		}
		
		setStatus(null);
		
		buildContent();
	}
	
	/**
	 * Saves the specified consumable and adds it to the table as a new row.
	 * @param consumable the consumable to save
	 */
	public void addTable(ConsumableTable consumable)
	{
		// Same flow as addTables for a single consumable: rights check, save and commit, mirror to
		// the other view, append a row, then sort and reselect.
		if(!rightsNode().isSelected())
		{
			JOptionPane.showMessageDialog(owner, ResourceStrings.translate(STRINGS[6]), ResourceStrings.translate(STRINGS[4]), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		Session s = LocalDBUtil.currentSession();
		Transaction tx = s.beginTransaction();
		
		try
		{
			s.save(consumable);
			tx.commit();
			LocalDBUtil.closeSession();
		}
		catch(Exception ex)
		{
			tx.rollback();
			LocalDBUtil.closeSession();

			JOptionPane.showMessageDialog(owner, ResourceStrings.translate(STRINGS[23]) + "\n" + ex.getMessage(), ResourceStrings.translate(STRINGS[24]), JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
			return;
		}
		
		if(dialog == null)
		{
			ConsumableDialog3.getInstance(owner).getTable().replaceTable(consumable);
		}
		else
		{
			((ConsumableTablePanel)owner.getDesktop().getPanel((byte) 65)).replaceTable(consumable);
		}
		
		Vector<FormattedCellValue> newRow = new Vector<FormattedCellValue>();
		
		for(int j = 0; j < fields.length; j++)
		{
			if(tableModel.hasColumn(fields[j]))
			{
				newRow.add(new FormattedCellValue(consumable.valueForField(fields[j]), fields[j], consumable.getConsumableId()));
			}
		}
		
		tableModel.getRows().add(newRow);
		table.setRowSelectionInterval(tableModel.getRows().size() - 1, tableModel.getRows().size() - 1);
		int index = getSortedRowIndex();
		
		//Select the updated row
		table.requestFocus();
		
		if(index != -1)
		{
			Rectangle rect = table.getCellRect(index, 0, true);
			table.scrollRectToVisible(rect);
			table.setRowSelectionInterval(index, index);
		}
		
		if(tableModel.getDataVector().size() == 1)
		{
			valueChanged(null);
		}
		
		setStatus(null);
		
		buildContent();
	}
	
	/**
	 * Gets deep copies of the consumables that are currently selected in the table
	 * @return the copies, or null if the table is empty or loading failed
	 */
	public ConsumableTable[] getSelectedTables()
	{
		// Read before the empty check. Each selected row is resolved through its first cell's
		// source id.
		int[] selectedRows = table.getSelectedRows();

		if(tableModel.getDataVector().size() == 0)
		{
			return null;
		}

		ConsumableTable[] selectedTables = new ConsumableTable[selectedRows.length]; 

		Session s = LocalDBUtil.currentSession();
		Transaction tx = s.beginTransaction();

		try
		{
			for(int i = 0; i < selectedRows.length; i++)
			{
				//Select the real object in the database
				Long id = ((FormattedCellValue)((Vector)tableModel.getDataVector().get(selectedRows[i])).get(0)).getSourceId();
				ConsumableTable consumable = (ConsumableTable)s.load(ConsumableTable.class, id);
				
				//Now create a deep copy
				selectedTables[i] = (ConsumableTable)consumable.clone();
			}

			tx.commit();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			tx.rollback();

			JOptionPane.showMessageDialog(owner, ResourceStrings.translate(STRINGS[21]) + "\n" + ex.getMessage(), ResourceStrings.translate(STRINGS[22]), JOptionPane.ERROR_MESSAGE);
			return null;
		}

		LocalDBUtil.closeSession();
		return selectedTables;
	}

	public ConsumableTable getSelectedTable()
	{
		// A row must be selected whenever rows exist, because its index is used directly below.
		int selectedRow = table.getSelectedRow();

		if(tableModel.getDataVector().size() == 0)
		{
			return null;
		}

		ConsumableTable originalTable = null;

		Session s = LocalDBUtil.currentSession();
		Transaction tx = s.beginTransaction();

		try
		{
			//Select the real object in the database
			Long id = ((FormattedCellValue)((Vector)tableModel.getDataVector().get(selectedRow)).get(0)).getSourceId();
			originalTable = (ConsumableTable)s.load(ConsumableTable.class, id);
			
			//Now create a deep copy
			originalTable = (ConsumableTable)originalTable.clone();
			tx.commit();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			tx.rollback();

			JOptionPane.showMessageDialog(owner, ResourceStrings.translate(STRINGS[21]) + "\n" + ex.getMessage(), ResourceStrings.translate(STRINGS[22]), JOptionPane.ERROR_MESSAGE);
			return null;
		}

		LocalDBUtil.closeSession();
		return originalTable;
	}
	
	/**
	 * Rewrites the cells of the row whose id matches the given consumable. It does not touch the
	 * database. Every path returns true.
	 */
	public boolean replaceTable(ConsumableTable table)
	{
		// The desktop instance forwards to the dialog's table first. The dialog instance has
		// dialog set, so it does not forward back, which keeps the two from calling each other
		// endlessly.
		if(dialog == null)
		{
			ConsumableDialog3.getInstance(owner).getTable().replaceTable(table);
		}
		
		int selectedRow = this.table.getSelectedRow();

		//Return sucess if there are no rows or the row wasn't found
		if(tableModel.getDataVector().size() == 0)
		{
			return true;
		}

		Vector<FormattedCellValue> listedTable = null;

		//Find the matching consumable, if it exists
		for(Iterator it = tableModel.getDataVector().iterator(); it.hasNext();)
		{
			Vector<FormattedCellValue> table2 = (Vector<FormattedCellValue>)it.next();
			
			if(table2.get(0).getSourceId().equals(table.getConsumableId()))
			{
				listedTable = table2;
				break;
			}
		}
		
		//Consumable not found, return
		if(listedTable == null)
		{
			setStatus(null);
			return true;
		}
		
		//Replace the values in this row
		int rowCount = 0;
		// Cells are rewritten in field order, skipping fields that are not columns, matching how
		// rows are built.
		for(int i = 0; i < fields.length; i++)
		{
			if(tableModel.hasColumn(fields[i]))
			{
				((FormattedCellValue)listedTable.get(rowCount++)).setValue((Comparable)table.valueForField(fields[i]));
			}
		}

		int index = getSortedRowIndex();
		Rectangle rect = this.table.getCellRect(index, 0, true);
		this.table.scrollRectToVisible(rect);
		this.table.setRowSelectionInterval(index, index);
		valueChanged(null);
		
		setStatus(null);
		
		buildContent();
		
		return true;
	}
	/**
	 * Saves the specified consumable, marks the assemblies that use it as updated and
	 * refreshes the values of the selected row
	 * @param consumable the edited consumable
	 */
	public void updateTable(ConsumableTable consumable)
	{
		if(!rightsNode().isSelected())
		{
			JOptionPane.showMessageDialog(owner, ResourceStrings.translate(STRINGS[6]), ResourceStrings.translate(STRINGS[4]), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		// The edited consumable is taken to be the one in the selected row. That row's cells are
		// rewritten after the save.
		int selectedRow = table.getSelectedRow();

		if(tableModel.getDataVector().size() == 0)
		{
			return;
		}
		
		//All the assemblies to update
		Vector<AssemblyTable> assemblyList = new Vector<AssemblyTable>(5);
		
		AssemblyPanel assemblyPanel = (AssemblyPanel)owner.getDesktop().getPanel((byte) 57);
		ConsumableTable updateTable = null;
		
		Session s = LocalDBUtil.currentSession();
		Transaction tx = s.beginTransaction();

		try
		{
			//Select the real object in the database
			ConsumableTable originalTable = consumable;
			// The stored record is loaded to check who may edit it and to reach its assembly
			// links.
			ConsumableTable dbTable = (ConsumableTable)s.load(ConsumableTable.class, consumable.getConsumableId());
			
			//The user has to be allowed to edit the stored consumable
			if(!rightsNode().isSelectedFor(dbTable.getEditorId()))
			{
				// Nothing has been written yet, so committing here only ends the transaction.
				tx.commit();
				LocalDBUtil.closeSession();

				JOptionPane.showMessageDialog(owner, ResourceStrings.translate(STRINGS[6]), ResourceStrings.translate(STRINGS[4]), JOptionPane.INFORMATION_MESSAGE);

				return;
			}
			
			//Update the associated assemblies - this code will preserve all assemblies and set their update value
			Timestamp updateTime = new Timestamp(System.currentTimeMillis());

			for(Iterator it = dbTable.getAssemblyConsumableSet().iterator(); it.hasNext();)
			{
				//Configure the assembly's last update settings
				AssemblyTable table = ((AssemblyConsumableTable)it.next()).getAssemblyTable();
				table.setLastUpdate(updateTime);
				s.saveOrUpdate(table);
			}
			
			//Set the assemblies and BOQ items of the updated table
			(originalTable).setAssemblyConsumableSet(dbTable.getAssemblyConsumableSet());
			(originalTable).setBoqItemConsumableSet(dbTable.getBoqItemConsumableSet());
			
			//Now copy and update the DB table
			s.merge(originalTable);

			(originalTable).setAssemblyConsumableSet(null);

			//Get an updated clean copy of the table
			originalTable = (ConsumableTable)(originalTable).clone();
			// After the merge, load returns the updated record from this session. It supplies the
			// new cell values and the assemblies to refresh.
			updateTable = (ConsumableTable)s.load(ConsumableTable.class, originalTable.getConsumableId());
			
			//Load the assemblies to repeat the process on
			for(Iterator it = updateTable.getAssemblyConsumableSet().iterator(); it.hasNext();)
			{
				AssemblyTable assemblyTable = ((AssemblyConsumableTable)it.next()).getAssemblyTable();
				// Copies are collected, so AssemblyPanel gets objects that can be used after the
				// session closes.
				assemblyList.add((AssemblyTable)assemblyTable.copy());
			}
			
			tx.commit();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			tx.rollback();
			LocalDBUtil.closeSession();
			JOptionPane.showMessageDialog(owner, ResourceStrings.translate(STRINGS[21]) + "\n" + ex.getMessage(), ResourceStrings.translate(STRINGS[22]), JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();

			return;
		}

		//Replace this table in every view it is shown in
		LocalDBUtil.closeSession();
		
		if(dialog == null)
		{
			ConsumableDialog3.getInstance(owner).getTable().replaceTable(updateTable);
		}
		
		for(Iterator<AssemblyTable> it = assemblyList.iterator(); it.hasNext();)
		{
			// Each assembly that uses this consumable is refreshed in the assembly panel with the
			// copy taken inside the transaction.
			assemblyPanel.updateAssembly(it.next());
		}
		
		//Get the row in the table
		Vector<FormattedCellValue> listedTable = (Vector<FormattedCellValue>)tableModel.getDataVector().get(selectedRow);
		
		//Replace the values in this row
		int rowCount = 0;
		for(int i = 0; i < fields.length; i++)
		{
			if(tableModel.hasColumn(fields[i]))
			{
				((FormattedCellValue)listedTable.get(rowCount++)).setValue((Comparable)updateTable.valueForField(fields[i]));
			}
		}
		
		int index = getSortedRowIndex();
		
		//Select the updated row
		table.requestFocus();
		Rectangle rect = table.getCellRect(index, 0, true);
		table.scrollRectToVisible(rect);
		table.setRowSelectionInterval(index, index);
		valueChanged(null);
		
		setStatus(null);
		
		buildContent();
	}
	
	/**
	 * Removes the row of the given consumable from this view only. No database call is made. On
	 * the desktop, the removal is first forwarded to the dialog's table, as in replaceTable.
	 */
	public boolean removeTable(ConsumableTable consumable)
	{
		if(dialog == null)
		{
			ConsumableDialog3.getInstance(owner).getTable().removeTable(consumable);
		}
		
		//Get the selected row
		int selectedRow = table.getSelectedRow();

		//Return sucess if there are no rows or the row wasn't found
		if(tableModel.getDataVector().size() == 0)
		{
			descriptionField.setText("");
			table.requestFocus();
			setStatus(null);
			buildContent();

			return true;
		}
		
		//Get the row in the table
		Vector<FormattedCellValue> listedTable = null;

		for(Iterator it = tableModel.getDataVector().iterator(); it.hasNext();)
		{
			Vector<FormattedCellValue> table2 = (Vector<FormattedCellValue>)it.next();
			
			if(table2.get(0).getSourceId().equals(consumable.getConsumableId()))
			{
				listedTable = table2;
				break;
			}
		}
		
		if(listedTable == null)
		{
			//Consumable wasn't found, just return
			setStatus(null);
			return true;
		}

		//Remove it
		tableModel.getDataVector().remove(listedTable);

		if(tableModel.getDataVector().size() == 0)
		{
			//Nothing to highlight, nothing to update
			return true;
		}
		
		// If the selection was on the last row, it steps back one. For example, with 5 rows and
		// row 4 selected, the model has 4 rows after removal, so row 3 is selected.
		if(tableModel.getDataVector().size() == selectedRow)
		{
			selectedRow--;
		}

		//Update the view
		table.setRowSelectionInterval(selectedRow, selectedRow);
		int index = getSortedRowIndex();
		//Refresh, select and scroll to the row
		Rectangle rect = table.getCellRect(index, 0, true);
		table.scrollRectToVisible(rect);
		table.setRowSelectionInterval(index, index);
		valueChanged(null);
		
		setStatus(null);
		
		buildContent();
		
		return true;
	}
	
	/**
	 * Deletes every selected consumable after a count confirmation, then a per-record
	 * confirmation. It also unlinks each from its assemblies and refreshes those assemblies and
	 * both table views.
	 */
	public void deleteSelectedTables()
	{
		if(!rightsNode().isSelected())
		{
			JOptionPane.showMessageDialog(owner, ResourceStrings.translate(STRINGS[6]), ResourceStrings.translate(STRINGS[4]), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		AssemblyPanel assemblyPanel = (AssemblyPanel)owner.getDesktop().getPanel((byte) 57);

		// The selected rows are read before the selection is collapsed to a single row below.
		int[] selectedRows = table.getSelectedRows();

		int index = table.getSelectedRow();
		
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if(index != -1)
		{
			table.setRowSelectionInterval(index, index);
		}
		else
		{
			table.setRowSelectionInterval(defaultRow, defaultRow);
		}
		
		onFocus();
		
		//Check
		int value = JOptionPane.showConfirmDialog(owner, 
							   ResourceStrings.translate(STRINGS[69]) + " " + selectedRows.length + " " + ResourceStrings.translate(STRINGS[68]),
							   ResourceStrings.translate(STRINGS[67]),
							   JOptionPane.YES_NO_OPTION,
							   JOptionPane.WARNING_MESSAGE);

		if(value != JOptionPane.YES_OPTION)
		{
			return;
		}

		//Get the tables and rows to be deleted
		index = 0;
		Vector<Vector<FormattedCellValue>> rowVector = new Vector<Vector<FormattedCellValue>>(selectedRows.length);
		Vector<ConsumableTable> tableVector = new Vector<ConsumableTable>(selectedRows.length);
		HashMap<Long, AssemblyTable> updateMap = new HashMap<Long, AssemblyTable>();

		Session s = LocalDBUtil.currentSession();
		Transaction tx = s.beginTransaction();

		try
		{
			for(int i = 0; i < selectedRows.length; i++)
			{
				//Gather and delete the consumables and their associated assemblies
				Long id = ((FormattedCellValue)((Vector)tableModel.getDataVector().get(selectedRows[i])).get(0)).getSourceId();
				ConsumableTable consumable = (ConsumableTable)s.load(ConsumableTable.class, id);

				// A record the user may not edit aborts the whole batch. The rollback also undoes
				// deletions already made for earlier rows.
				if(!rightsNode().isSelectedFor(consumable.getEditorId()))
				{
					tx.rollback();
					LocalDBUtil.closeSession();

					JOptionPane.showMessageDialog(owner, ResourceStrings.translate(STRINGS[6]), ResourceStrings.translate(STRINGS[4]), JOptionPane.INFORMATION_MESSAGE);

					return;
				}

				//Ask for confirmation; only confirmed consumables are deleted and their rows removed
				int results = DeleteConfirmDialog.showConsumableDialog(owner, consumable, false);

				// A result of 0 goes ahead with this record. Any other result skips it, and the
				// loop moves to the next row.
				if(results == 0)
				{
					Timestamp updateTime = new Timestamp(System.currentTimeMillis());

					//Update all assemblies
					for(Iterator it = consumable.getAssemblyConsumableSet().iterator(); it.hasNext();)
					{
						AssemblyConsumableTable assemblyConsumable = (AssemblyConsumableTable)it.next();
						AssemblyTable table = assemblyConsumable.getAssemblyTable();
						table.setLastUpdate(updateTime);
						table.getAssemblyConsumableSet().remove(assemblyConsumable);
						s.saveOrUpdate(table);
						// Keyed by assembly id, so an assembly linked to several deleted
						// consumables is refreshed only once, with its latest copy.
						updateMap.put(table.getAssemblyId(), (AssemblyTable)table.copy());
					}

					// The clone is taken before delete, so the removal can still be forwarded to
					// the dialog's table afterwards.
					tableVector.add((ConsumableTable)consumable.clone());
					s.delete(consumable);
					
					// The row Vector is stored rather than its index, because indexes shift as
					// rows are removed.
					rowVector.add((Vector<FormattedCellValue>)tableModel.getDataVector().get(selectedRows[i]));
				}
			}

			tx.commit();
		}
		catch (Exception ex)
		{
			tx.rollback();
			ex.printStackTrace();
			LocalDBUtil.closeSession();
			AppUtil.setDefaultCursor(owner);
			JOptionPane.showMessageDialog(owner, ResourceStrings.translate(STRINGS[25]) + "\n" + ex.getMessage(), ResourceStrings.translate(STRINGS[26]), JOptionPane.ERROR_MESSAGE);
			return;
		}

		LocalDBUtil.closeSession();
		
		for(Iterator<AssemblyTable> it = updateMap.values().iterator(); it.hasNext();)
		{
			assemblyPanel.updateAssembly(it.next());
		}

		//Remove the rows of the deleted consumables
		for(int i = 0; i < tableVector.size(); i++)
		{
			ConsumableTable consumableTable = (ConsumableTable)tableVector.get(i);
			
			tableModel.getDataVector().remove(rowVector.get(i));
			
			if(dialog == null)
			{
				ConsumableDialog3.getInstance(owner).getTable().removeTable(consumableTable);
			}
			// Ends as the original index of the last removed row, then is clamped to the new last
			// row. For example, deleting rows 2 and 5 of 7 leaves 5 rows, so 5 is clamped to 4.
			index = selectedRows[i];
		}

		//Update the view
		if(tableModel.getDataVector().size() == 0)
		{
			table.requestFocus();
			setStatus(null);
			buildContent();
			return;
		}
		
		if(tableModel.getDataVector().size() <= index)
		{
			index = tableModel.getDataVector().size() - 1;
		}

		Rectangle rect = table.getCellRect(index, table.getSelectedColumn(), true);
		table.scrollRectToVisible(rect);
		table.setRowSelectionInterval(index, index);
		table.requestFocus();
		valueChanged(null);
		
		setStatus(null);
		
		buildContent();
	}

	/**
	 * In copyMode, the work is handed to deleteSelectedTables. Otherwise, the single selected
	 * consumable is deleted after confirmation, unlinked from its assemblies, and removed from
	 * both views.
	 */
	public void deleteSelectedTable()
	{
		if(!rightsNode().isSelected())
		{
			JOptionPane.showMessageDialog(owner, ResourceStrings.translate(STRINGS[6]), ResourceStrings.translate(STRINGS[4]), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		if(copyMode)
		{
			deleteSelectedTables();
			return;
		}
		
		//Table to modified
		int selectedRow = table.getSelectedRow();
		
		//Return if there isn't one
		if(selectedRow == -1)
		{
			return;
		}
		
		AssemblyPanel assemblyPanel = (AssemblyPanel)owner.getDesktop().getPanel((byte) 57);
		
		//All the assemblies to update
		Vector<AssemblyTable> assemblyList = new Vector<AssemblyTable>(5);
		ConsumableTable originalTable = null;
		
		Session s = LocalDBUtil.currentSession();
		Transaction tx = s.beginTransaction();
		
		try
		{
			//Select the real object in the database
			Long id = ((FormattedCellValue)((Vector)tableModel.getDataVector().get(selectedRow)).get(0)).getSourceId();
			originalTable = (ConsumableTable)s.load(ConsumableTable.class, id);

			if(!rightsNode().isSelectedFor(originalTable.getEditorId()))
			{
				tx.commit();
				LocalDBUtil.closeSession();

				JOptionPane.showMessageDialog(owner, ResourceStrings.translate(STRINGS[6]), ResourceStrings.translate(STRINGS[4]), JOptionPane.INFORMATION_MESSAGE);

				return;
			}

			//See if we want to delete this table; if we don't then just return, don't try to delete from the DB
			int results = DeleteConfirmDialog.showConsumableDialog(owner, originalTable, false);
			
			// Cancelling commits a transaction that wrote nothing and returns with the table
			// unchanged.
			if(results != 0)
			{
				tx.commit();
				LocalDBUtil.closeSession();
				return;
			}
			
			//Update all assemblies
			Timestamp updateTime = new Timestamp(System.currentTimeMillis());

			for(Iterator it = originalTable.getAssemblyConsumableSet().iterator(); it.hasNext();)
			{
				AssemblyConsumableTable assemblyConsumable = (AssemblyConsumableTable)it.next();
				AssemblyTable table = assemblyConsumable.getAssemblyTable();
				// Every linked assembly gets the same timestamp and loses its link to this
				// consumable before the delete.
				table.setLastUpdate(updateTime);
				table.getAssemblyConsumableSet().remove(assemblyConsumable);
				s.saveOrUpdate(table);
				assemblyList.add((AssemblyTable)table.copy());
			}
			
			//Remove the table
			s.delete(originalTable);
			
			//Create a deep copy
			originalTable = (ConsumableTable)originalTable.clone();
			
			tx.commit();
		}
		catch (Exception ex)
		{
			tx.rollback();
			LocalDBUtil.closeSession();

			AppUtil.setDefaultCursor(owner);
			ex.printStackTrace();

			// Handle error dialog and return
			JOptionPane.showMessageDialog(owner, ResourceStrings.translate(STRINGS[25]) + "\n" + ex.getMessage(), ResourceStrings.translate(STRINGS[26]), JOptionPane.ERROR_MESSAGE);
			return;
		}

		LocalDBUtil.closeSession();
		
		for(Iterator<AssemblyTable> it = assemblyList.iterator(); it.hasNext();)
		{
			assemblyPanel.updateAssembly(it.next());
		}

		//Delete the specified record to update the edit table
		if(dialog == null)
		{
			ConsumableDialog3.getInstance(owner).getTable().removeTable(originalTable);
		}
		
		// Removed by index. The row is still at selectedRow, because the model has not changed
		// since it was read.
		tableModel.getDataVector().remove(selectedRow);
		
		if(tableModel.getDataVector().size() == 0)
		{
			//Nothing to highlight, nothing to update
			descriptionField.setText("");
			table.requestFocus();
			setStatus(null);
			buildContent();

			return;
		}
		
		// If the last row was removed, the selection steps back one so it stays in range.
		if(tableModel.getDataVector().size() == selectedRow)
		{
			selectedRow--;
		}
		
		//Update the view
		Rectangle rect = table.getCellRect(selectedRow, table.getSelectedColumn(), true);
		table.scrollRectToVisible(rect);
		table.setRowSelectionInterval(selectedRow, selectedRow);

		//Force a selection event, to update the view
		table.requestFocus();
		valueChanged(null);
		
		setStatus(null);
		
		buildContent();
	}

	/**
	 * Removes the selected rows from the view only, without touching the database.
	 */
	public void removeSelectedRows()
	{
		int[] selectedRows = table.getSelectedRows();
		int index = table.getSelectedRow();

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if(index != -1)
		{
			table.setRowSelectionInterval(index, index);
		}
		else
		{
			table.setRowSelectionInterval(defaultRow, defaultRow);
		}
		
		onFocus();

		
		//Get the rows to be removed
		index = 0;
		Vector<Vector<FormattedCellValue>> rowVector = new Vector<Vector<FormattedCellValue>>(selectedRows.length);

		// Rows are gathered as Vectors first and removed by reference. For example, with {1, 3}
		// selected, removing row 1 moves old row 3 to index 2, so removing by index would hit the
		// wrong row.
		for(int i = 0; i < selectedRows.length; i++)
		{
			rowVector.add((Vector<FormattedCellValue>)tableModel.getDataVector().get(selectedRows[i]));
		}
		
		//Remove these rows from the list
		for(int i = 0; i < selectedRows.length; i++)
		{
			tableModel.getDataVector().remove(rowVector.get(i));
			// index ends as the last selected index and is clamped below when it is past the end.
			index = selectedRows[i];
		}

		tableModel.getDataVector().remove(selectedRows);

		//Update the view
		if(tableModel.getDataVector().size() == 0)
		{
			descriptionField.setText("");
			table.requestFocus();
			setStatus(null);
			buildContent();
			return;
		}
		
		if(tableModel.getDataVector().size() <= index)
		{
			index = tableModel.getDataVector().size() - 1;
		}

		Rectangle rect = table.getCellRect(index, table.getSelectedColumn(), true);
		table.scrollRectToVisible(rect);
		table.setRowSelectionInterval(index, index);
		table.requestFocus();
		valueChanged(null);
		
		setStatus(null);
		
		buildContent();
	}

	/**
	 * In copyMode, all selected rows are removed. Otherwise, only the selected row is removed from
	 * the view, and the database is not touched.
	 */
	public void removeSelectedRow()
	{
		if(this.copyMode)
		{
			removeSelectedRows();
			return;
		}

		//Table to modified
		int selectedRow = table.getSelectedRow();

		//Return if there isn't one
		if(tableModel.getDataVector().size() == 0)
		{
			return;
		}

		//Delete the specified record to update the edit table
		tableModel.getDataVector().remove(selectedRow);

		if(tableModel.getDataVector().size() == 0)
		{
			//Nothing to highlight, nothing to update
			descriptionField.setText("");
			table.requestFocus();
			setStatus(null);
			buildContent();
			return;
		}

		// If the removed row was the last one, the selection moves to the new last row.
		if(tableModel.getDataVector().size() == selectedRow)
		{
			selectedRow--;
		}

		Rectangle rect = table.getCellRect(selectedRow, table.getSelectedColumn(), true);
		table.scrollRectToVisible(rect);
		table.setRowSelectionInterval(selectedRow, selectedRow);
		table.requestFocus();
		valueChanged(null);
		
		setStatus(null);
		
		buildContent();
	}

	/**
	 * Gets the current selected count, or -1 if there is no selection
	 */
	public int getSelectedCount()
	{
		if(selectedRows == null)
		{
			return -1;
		}
		else
		{
			return selectedRows.length;
		}
	}
	
	/**
	 * Returns the source consumable for applyFieldToSelected. It is null before the setup and
	 * after each run.
	 */
	public ConsumableTable getCurrentTable()
	{
		return selectedTable;
	}
	
	public String getCurrentField()
	{
		return selectedField;
	}

	/**
	 * Copies selectedField from selectedTable into the consumable of every other selected row, in
	 * one transaction. Each successful change is then mirrored into this view and the dialog
	 * through replaceTable. If any of the three inputs is null, nothing happens.
	 */
	public void applyFieldToSelected()
	{
		if((selectedTable == null) || (selectedField == null) || (selectedRows == null))
		{
			return;
		}

		//Apply this data to the specified rows
		Session s = LocalDBUtil.currentSession();
		Transaction tx = s.beginTransaction();
		
		//Save the tables we successfully change, so we can replace them at the end
		Vector<ConsumableTable> consumableVector = new Vector<ConsumableTable>(selectedRows.length - 1);
		
		try
		{
			ProgressDialog.getInstance(owner).setLabelText(ResourceStrings.translate(STRINGS[62]));
			ProgressDialog.getInstance(owner).startProgress(-1);
			ProgressDialog.getInstance(owner).setProgress(0);

			//Update time of the changed consumables
			long currentTime = System.currentTimeMillis();

			for(int i = 0; i < selectedRows.length; i++)
			{
				//Skip current table - you can't copy a field to itself!
				Long tableId = ((FormattedCellValue)((Vector)tableModel.getDataVector().get(selectedRows[i])).get(0)).getSourceId();

				// The source row is recognised by its id and left unchanged.
				if(tableId.equals(selectedTable.getConsumableId()))
				{
					continue;
				}

				//Select the real object in the database
				ConsumableTable consumable = (ConsumableTable)s.load(ConsumableTable.class, tableId);
				
				//Warn if we're trying to overwrite someone else's item
				if(!consumable.getEditorId().equals(LocalDBProperties.getInstance(false).getUserId()) && (!rightsNode().isSelectedFor(consumable.getEditorId())))
				{
					String title = ResourceStrings.translate(STRINGS[66]);
					String message = ResourceStrings.translate(STRINGS[64]) + "\n" + consumable.toString();
					JOptionPane.showMessageDialog(owner, message, title, JOptionPane.WARNING_MESSAGE);
					continue;
				}
				
				//Copy the field data from selected to this one
				consumable.setEditorId(LocalDBProperties.getInstance(false).getUserId());
				consumable.setFieldData(selectedField, selectedTable);
				consumable.setLastUpdate(new Timestamp(currentTime));
				//Keep a copy to refresh the row afterwards
				consumableVector.add((ConsumableTable)consumable.clone());
				s.update(consumable);
			}

			tx.commit();
		}
		catch (Exception ex)
		{
			tx.rollback();
			ProgressDialog.getInstance(owner).stopProgress();
			ProgressDialog.getInstance(owner).resetMessage();
			LocalDBUtil.closeSession();
			JOptionPane.showMessageDialog(owner, ResourceStrings.translate(STRINGS[63]) + STRINGS[61] + ex.getMessage(), ResourceStrings.translate(STRINGS[65]), JOptionPane.ERROR_MESSAGE);

			// Cleared on failure as well, so a repeated call without a new setup returns at once.
			selectedTable = null;
			selectedField = null;
			selectedRows = null;
			return;
		}
		
		LocalDBUtil.closeSession();

		//Now replace all the tables that we successfully transferred data to
		for(Iterator<ConsumableTable> it = consumableVector.iterator(); it.hasNext();)
		{
			this.replaceTable(it.next());
		}

		//Just in case
		valueChanged(null);
		
		setStatus(null);
		
		ProgressDialog.getInstance(owner).stopProgress();
		ProgressDialog.getInstance(owner).resetMessage();

		//Release
		selectedTable = null;
		selectedField = null;
		selectedRows = null;
	}
	
	/**
	 * Replaces the table with the result of the given HQL query and keeps the previous selection
	 * by id where possible. The status text is put in the title. An empty result or one above the
	 * row limit in the settings only shows a message and leaves the table as it was.
	 */
	public void runQuery(String query, String statusText)
	{
		Session s = LocalDBUtil.currentSession();
		Transaction tx = s.beginTransaction();
		
		int index = table.getSelectedRow();
		Long id = null;
		boolean foundID = false;
		
		// The selected row's id is read before the query so the same consumable can be reselected
		// afterwards.
		if(!(tableModel.getDataVector().size() == 0))
		{
			id = ((FormattedCellValue)((Vector)tableModel.getDataVector().get(index)).get(0)).getSourceId();
		}

		try
		{
			ProgressDialog.getInstance(owner).setLabelText(ResourceStrings.translate(STRINGS[3]));
			ProgressDialog.getInstance(owner).startProgress(-1);
			ProgressDialog.getInstance(owner).setProgress(0);
			
			List query2 = s.createQuery(query).list();
			int rowCount = query2.size();

			//Bail if no rows were found
			if(rowCount == 0)
			{
				tx.commit();
				LocalDBUtil.closeSession();
				
				ProgressDialog.getInstance(owner).stopProgress();
				ProgressDialog.getInstance(owner).resetMessage();
				JOptionPane.showMessageDialog(owner, ResourceStrings.translate(STRINGS[59]), ResourceStrings.translate(STRINGS[60]), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			//Valid settings for max view
			if(rowCount > AppSettings.getInstance().getInt(STRINGS[53]))
			{
				tx.commit();
				LocalDBUtil.closeSession();
				
				ProgressDialog.getInstance(owner).stopProgress();
				ProgressDialog.getInstance(owner).resetMessage();

				String title = ResourceStrings.translate(STRINGS[54]);
				String message = ResourceStrings.translate(STRINGS[51]) + rowCount + ResourceStrings.translate(STRINGS[55]) + "\n" + ResourceStrings.translate(STRINGS[58]);
				JOptionPane.showMessageDialog(owner, message, title, JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			//Fill the table with the results
			ProgressDialog.getInstance(owner).setLabelText(ResourceStrings.translate(STRINGS[0]));
			ProgressDialog.getInstance(owner).startProgress(rowCount);
			
			int count = 0;
			Iterator it = query2.iterator();
			tableModel.getDataVector().clear();

			while(it.hasNext())
			{
				//Get the next consumable
				ConsumableTable consumable = (ConsumableTable)it.next();
				Vector<FormattedCellValue> newRow = new Vector<FormattedCellValue>(table.getColumnModel().getColumnCount());
				
				//Iterate over this table's fields, add them to the new row for the table
				for(int i = 0; i < fields.length; i++)
				{
					if(tableModel.hasColumn(fields[i]))
					{
						newRow.add(new FormattedCellValue(consumable.valueForField(fields[i]), fields[i], consumable.getConsumableId()));
					
						//See if we found this table's ID
						Long consumableId = consumable.getConsumableId();
						
						// This test and the one below run once per visible column of the row. They
						// give the same answer each time, so repeating them is harmless.
						if(consumableId.equals(id))
						{
							foundID = true;
						}
						
						if((id != null) && consumableId.equals(id))
						{
							// The model size before this row is added equals the index the row
							// will get. For example, the third result gets index 2.
							index = tableModel.getDataVector().size();
						}
				   }
				}
				
				ProgressDialog.getInstance(owner).setProgress(++count);
				tableModel.getDataVector().add(newRow);
			}

			tx.commit();
		}
        catch(Exception ex)
        {
        	tx.rollback();
        	ProgressDialog.getInstance(owner).stopProgress();
			ProgressDialog.getInstance(owner).resetMessage();
			LocalDBUtil.closeSession();

        	JOptionPane.showMessageDialog(owner, ResourceStrings.translate(STRINGS[57]) + ex.getMessage() + "\n" + ResourceStrings.translate(STRINGS[56]), ResourceStrings.translate(STRINGS[52]), JOptionPane.ERROR_MESSAGE);
        	return;
        }

		//Select the ID, else select the last row
		if(id == null)
		{
			table.setRowSelectionInterval(tableModel.getDataVector().size() - 1, tableModel.getDataVector().size() - 1);
		}
		else
		{
			if(!foundID)
			{
				table.setRowSelectionInterval(0, 0);
			}
			else
			{
				table.setRowSelectionInterval(index, index);
			}
		}

		LocalDBUtil.closeSession();

		index = getSortedRowIndex();
		Rectangle rect = table.getCellRect(index, table.getSelectedColumn(), true);
		table.scrollRectToVisible(rect);
		table.setRowSelectionInterval(index, index);
		
		valueChanged(null);
		
		setStatus(statusText);
		
		ProgressDialog.getInstance(owner).stopProgress();
		ProgressDialog.getInstance(owner).resetMessage();
	}

	/**
	 * Empties the view without touching the database. With the model empty, buildContent only
	 * repaints the table.
	 */
	public void clearTable()
	{
		//Return if there isn't one
		if(tableModel.getDataVector().size() == 0)
		{
			return;
		}

		//We'll change the mode
		tableModel.getDataVector().clear();
		copyButton.setEnabled(false);
		loadButton.setEnabled(false);
		removeButton.setEnabled(false);
		editButton.setEnabled(false);
		descriptionField.setText("");

		setStatus(null);
		
		this.buildContent();
	}

	public void reloadTable()
	{
		Session s = LocalDBUtil.currentSession();
		Transaction tx = s.beginTransaction();
		
		// The total number of consumables, used to decide whether the table needs reloading.
		int rows = (Integer)s.createQuery(STRINGS[1]).iterate().next();

		int index = table.getSelectedRow();
		Long id = null;
		
		if(tableModel.getDataVector().size() != 0)
		{
			id = ((FormattedCellValue)((Vector)tableModel.getDataVector().get(index)).get(0)).getSourceId();
		}
		
		try
		{
			// An empty database, or a table that already holds as many rows as the database, is
			// treated as current and only rebuilt, without reloading.
			if((rows == 0) || (rows == tableModel.getDataVector().size()))
			{
				tx.commit();
				LocalDBUtil.closeSession();

				// Finished
				this.buildContent();
				return;
			}
			else
			{
				ProgressDialog.getInstance(owner).setLabelText(ResourceStrings.translate(STRINGS[3]));
				ProgressDialog.getInstance(owner).startProgress(-1);
				ProgressDialog.getInstance(owner).setProgress(0);

				Iterator it = s.createQuery(STRINGS[2]).list().iterator();
				ProgressDialog.getInstance(owner).startProgress(rows);

				tableModel.getDataVector().clear();
				int count = 0;
				ProgressDialog.getInstance(owner).setLabelText(ResourceStrings.translate(STRINGS[0]));

				//Get each consumable from the query and put it in a vector, to be added to the list
				while(it.hasNext())
				{
					//Get the next consumable
					ConsumableTable consumable = (ConsumableTable)it.next();
					Vector<FormattedCellValue> newRow = new Vector<FormattedCellValue>(table.getColumnModel().getColumnCount());

					//Iterate over this table's fields, add them to the new row for the table
					for(int i = 0; i < fields.length; i++)
					{
						if(tableModel.hasColumn(fields[i]))
						{
							newRow.add(new FormattedCellValue(consumable.valueForField(fields[i]), fields[i], consumable.getConsumableId()));
							Long consumableId = consumable.getConsumableId();

							// Records the new index of the previously selected consumable. The
							// model size before the add is the index this row will take.
							if((id != null) && consumableId.equals(id))
							{
								index = tableModel.getDataVector().size();
							}
						}
					}

					ProgressDialog.getInstance(owner).setProgress(++count);
					tableModel.getDataVector().add(newRow);
				}

				tx.commit();
			}
		}
        catch(Exception ex)
        {
        	// A failure is only rolled back. The code below still runs on whatever rows the model
        	// holds.
        	tx.rollback();
        }

		//Select the ID, else select the last row
		if(id == null)
		{
			table.setRowSelectionInterval(tableModel.getDataVector().size() - 1, tableModel.getDataVector().size() - 1);
		}
		else
		{
			table.setRowSelectionInterval(index, index);
		}

		LocalDBUtil.closeSession();

		index = getSortedRowIndex();
		Rectangle rect = table.getCellRect(index, table.getSelectedColumn(), true);
		table.scrollRectToVisible(rect);
		table.setRowSelectionInterval(index, index);
		
		valueChanged(null);
		
		setStatus(null);
		
		ProgressDialog.getInstance(owner).stopProgress();
		ProgressDialog.getInstance(owner).resetMessage();
	}

	/**
	 * Saves the column order and widths, the resize mode, the row height and the sort settings.
	 */
	public void saveColumnLayout()
	{
		//Return if we don't have column information
		if(!this.initialized)
		{
			return;
		}

		// Columns are matched to their header index by header text, in display order. For example,
		// showing headers[2] and then headers[0] at widths 120 and 80 saves {2, 0} and {120, 80},
		// which initComponents reads back under the same keys.
		ArrayList<String> indexArray = new ArrayList<String>(7);
		ArrayList<String> columnWidthArray = new ArrayList<String>(7);

		//Get the currently displayed columns
		for(Enumeration<TableColumn> e = table.getTableHeader().getColumnModel().getColumns(); e.hasMoreElements(); )
		{
			TableColumn column = (TableColumn)e.nextElement();

			for(int i = 0; i < headers.length; i++)
			{
				// Comparison is on the translated header text, so two headers with the same text
				// would both map to the first of them.
				if(column.getHeaderValue().toString().equals(headers[i]))
				{
					indexArray.add("" + i);
					columnWidthArray.add("" + column.getWidth());
					break;
				}
			}
		}

		int[] indexes = new int[indexArray.size()];
		int[] columnWidths = new int[columnWidthArray.size()];

		for(int i = 0; i < indexArray.size(); i++)
		{
			try
			{
				indexes[i] = Integer.parseInt((String)indexArray.get(i));
				columnWidths[i] = Integer.parseInt((String)columnWidthArray.get(i));
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}

		//Save the index and sort information
		AppSettings.getInstance().setInts(STRINGS[17], indexes);
		AppSettings.getInstance().setInts(STRINGS[16], columnWidths);
		// Only two modes are stored: off, or on, which initComponents restores as
		// AUTO_RESIZE_SUBSEQUENT_COLUMNS.
		if(table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF)
		{
			AppSettings.getInstance().setBoolean(STRINGS[18], false);
		}
		else
		{
			AppSettings.getInstance().setBoolean(STRINGS[18], true);
		}
		
		AppSettings.getInstance().setInt(STRINGS[15], table.getRowHeight());
		AppSettings.getInstance().setInt(STRINGS[14], sortColumnIndex);
		AppSettings.getInstance().setBoolean(STRINGS[19], sortAscending);
	}

	public String getSelectedColumnName()
	{
		int selectedColumn = table.getSelectedColumn();

		// With no selected column, the text returned is the same one headers[9] uses.
		if(selectedColumn == -1)
		{
			return ResourceStrings.translate(STRINGS[46]);
		}
		else
		{
			return table.getTableHeader().getColumnModel().getColumn(selectedColumn).getHeaderValue().toString();
		}
	}
	
	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		// Selection events are ignored while the panel is dirty. clearDirty therefore clears the
		// dirty state before rebuilding.
		if(super.isDirty())
		{
			return;
		}
		
		if(tableModel.getDataVector().size() == 0)
		{
			copyButton.setEnabled(false);
			loadButton.setEnabled(false);
			removeButton.setEnabled(false);
			editButton.setEnabled(false);

			descriptionField.setText("");
			return;
		}
		
		// Callers pass null. When nothing is selected, e.getFirstIndex() then throws
		// NullPointerException, which is caught, and row 0 is selected instead.
		if(table.getSelectedRows().length == 0)
		{
			try
			{
				table.setRowSelectionInterval(e.getFirstIndex(), e.getFirstIndex());
			}
			catch(Exception ex)
			{
				table.setRowSelectionInterval(0, 0);
			}
		}

		int selectedRow = table.getSelectedRow();
		Long id = ((FormattedCellValue)((Vector)tableModel.getDataVector().get(selectedRow)).get(0)).getSourceId();
		
		Session s = LocalDBUtil.currentSession();
		Transaction tx = s.beginTransaction();
		
		try
		{
			// The description is read with a query on the row's id. If the query fails, the
			// transaction is rolled back and the previous text stays.
			String description = (String)s.createQuery(STRINGS[47] + ConsumableTable.FIELDS[0] + STRINGS[48] + id).iterate().next();
			descriptionField.setText(description);
			tx.commit();
		}
		catch(Exception ex)
		{
			tx.rollback();
		}
		
		LocalDBUtil.closeSession();
		
		copyButton.setEnabled(true);
		loadButton.setEnabled(true);
		removeButton.setEnabled(true);
		editButton.setEnabled(true);
	}

	/**
	 * Returns the characters of the text. A single-character text first has its one character
	 * XOR-ed with 0x23, and longer texts pass through unchanged.
	 */
	private static char[] toChars(String text)
	{
		char[] chars = text.toCharArray();

		if(chars.length == 1)
		{
			chars[0] ^= 0x23;
		}

		return chars;
	}

	/**
	 * XORs each character in place with a key chosen by its position modulo 5, cycling through
	 * five values. For example, positions 2 and 7 both use the key of case 2. The result is
	 * interned, so equal texts share one String instance.
	 */
	private static String decode(char[] chars)
	{
		for(int i = 0; i < chars.length; i++)
		{
			int key;

			switch(i % 5)
			{
				case 0:
					key = 125;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 72;
					break;
				default:
					key = 35;
					break;
			}

			chars[i] = (char)(chars[i] ^ key);
		}

		return new String(chars).intern();
	}
}
