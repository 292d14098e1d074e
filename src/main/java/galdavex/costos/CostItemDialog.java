/*
 * Shows a non-modal Swing dialog that lists the expense items of one cost category from a
 * project's Hibernate database, and lets the user add, delete, print, export and close. showDialog
 * builds the dialog. buildLayout creates a twelve-column table and a toolbar. reloadItems queries
 * the expenses, keeps those tied to the category, and fills the table model along with a parallel
 * vector of expense ids. actionPerformed dispatches on the button's action command; adding and
 * deleting each write in their own transaction and then call reloadItems, and deletion finds its
 * database row through the id vector. Window geometry lives in static fields across dialogs, and
 * column widths are persisted in AppSettings on close.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.looks.plastic.PlasticToolBarUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.ToolBarUI;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

import galdavex.common.db.project.ExpenseTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class CostItemDialog extends JDialog implements ListSelectionListener,
		ActionListener {

	/**
	 * Starts at 1200 for the first dialog's initial size and centring; buildLayout then overwrites
	 * it with 90% of the first screen's width, so later dialogs are constructed at that width
	 * (e.g. 1920 pixels gives 1728).
	 */
	private static int dialogWidth = 1200;

	/**
	 * The constructor stores the caller's table here, but buildLayout replaces it with a new table
	 * that this dialog owns and fills.
	 */
	ReorderLockTable               table          = null;

	/**
	 * reloadItems adds row vectors of twelve values each, in the order of columnNames.
	 */
	private ExpenseTableModel      tableModel     = null;

	private BoldRowRenderer        cellRenderer   = null;

	private JButton                addButton      = null;

	private JButton                printButton    = null;

	private JButton                exportButton   = null;

	private JButton                deleteButton   = null;

	private JButton                okButton       = null;

	MainFrame                      parentFrame    = null;

	/**
	 * Code of the category being edited; reloadItems keeps an expense when its category or its
	 * code equals this value.
	 */
	String                         categoryCode   = null;

	// Row of the category item in the table
	int                            categoryRow    = 0;

	ProjectTreeNode                project        = null;

	/**
	 * Panel that is reloaded from the project when the dialog is closed with the OK button.
	 */
	private CostTablePanel         saver          = null;

	// Expense ids of the table rows, in row order
	Vector                         expenseIds     = null;

	/**
	 * Editor for the unit column, index 2.
	 */
	ComboBoxCellEditor cellEditor  = null;

	/**
	 * Static, so the geometry recorded by showDialog is reused by the next dialog opened in this
	 * JVM.
	 */
	private static Dimension       lastSize       = null;

	private static Point           lastLocation   = null;
	
	/**
	 * Table headers and column identifiers; position i labels row value i, so the order must match
	 * the twelve values reloadItems adds per row (index 2 is the unit, 11 the total cost).
	 */
	public static final String[] columnNames = {
	ResourceStrings2.translate(decodeString(toXoredChars(""))),
			ResourceStrings2.translate(decodeString(toXoredChars(""))),
			ResourceStrings2.translate(decodeString(toXoredChars(""))),
			ResourceStrings2.translate(decodeString(toXoredChars(""))),
			ResourceStrings2.translate(decodeString(toXoredChars(""))),
			ResourceStrings2.translate(decodeString(toXoredChars(""))),
			ResourceStrings2.translate(decodeString(toXoredChars(""))),
			ResourceStrings2.translate(decodeString(toXoredChars(""))),
			ResourceStrings2.translate(decodeString(toXoredChars(""))),
			ResourceStrings2.translate(decodeString(toXoredChars(""))),
			ResourceStrings2.translate(decodeString(toXoredChars(""))),
			ResourceStrings2.translate(decodeString(toXoredChars("")))
	};

	public static void showDialog(MainFrame parentFrame, ReorderLockTable table,String categoryCode, ProjectTreeNode project, CostTablePanel saver) {
		System.out.println(stringTable[5]);
		CostItemDialog dialog = new CostItemDialog(parentFrame, table, categoryCode,project, saver) ;
		dialog.setVisible(true);
		// The dialog is non-modal, since the constructor passes no modality, so setVisible returns
		// at once and the rows are loaded into the already visible dialog.
		dialog.reloadItems(project);
		// Replaces the DO_NOTHING_ON_CLOSE set in the constructor, so closing from the window
		// frame disposes the dialog without the OK-button checks, column-width saving or panel
		// reload.
		dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		if (lastSize != null)
			dialog.setSize(lastSize);
		if (lastLocation != null)
			dialog.setLocation(lastLocation);
		// Geometry is recorded right after it is applied, not when the dialog closes, so the next
		// dialog reuses this opening size and position.
		lastSize = dialog.getSize();
		lastLocation = dialog.getLocation();
	}

	/**
	 * Creates the dialog for the items of the given category.
	 * 
	 * @param parentFrame
	 * @param table
	 * @param categoryCode
	 * @param project
	 * @param saver
	 */
	private CostItemDialog(MainFrame parentFrame, ReorderLockTable table,String categoryCode, ProjectTreeNode project, CostTablePanel saver) {
		// The title is looked up through ResourceStrings2 from a stringTable entry; every label in
		// this class follows the same pattern.
		super(parentFrame, ResourceStrings2.translate(stringTable[6]));

		this.saver = saver;
		this.parentFrame = parentFrame;
		this.project = project;
		this.table = table;
		this.categoryCode = categoryCode;

		setSize(dialogWidth, 500);
		this.setResizable(true);
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// Centres horizontally using dialogWidth before buildLayout changes it, with the top edge
		// 250 pixels above the screen's vertical midpoint, which is half of the 500-pixel height.
		Dimension app = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((int) app.getWidth() / 2 - dialogWidth / 2,
				(int) app.getHeight() / 2 - 250);
		buildLayout();

	}

	/**
	 * Create user interface.
	 */
	private void buildLayout() {
		// Only the first screen device reported by the local graphics environment is measured, so
		// with several monitors the width follows that screen.
		int sw = (int) GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getScreenDevices()[0].getDefaultConfiguration().getBounds()
				.getWidth();
		// Changes the shared static width for later dialogs only; this dialog's size was already
		// set by the constructor.
		dialogWidth = (int) (sw * .90);
		System.out.println(stringTable[24] + dialogWidth);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(Borders.DIALOG_BORDER);

		// create the gradient banner panel with the icon
		JPanel bannerPanel = new GradientPanel(new BorderLayout(),
				AppSettings.getInstance().getColor(stringTable[21]));
		bannerPanel.setBorder(new ShadowBorder());
		JLabel iconLabel = new JLabel(
				AppUtil.loadIcon(stringTable[15]));
		bannerPanel.add(iconLabel, stringTable[23]);
		mainPanel.add(bannerPanel, stringTable[7]);

		JPanel detailsPanel = new JPanel(new BorderLayout());
		detailsPanel.setBorder(Borders.EMPTY_BORDER);

		JPanel buttonPanel = new JPanel(new BorderLayout());

		addButton = new JButton(ResourceStrings2.translate(stringTable[19]));
		addButton.setIcon(AppUtil.loadIcon(
				stringTable[13]));
		addButton.setActionCommand(ResourceStrings2.translate(stringTable[22]));
		addButton.setToolTipText(ResourceStrings2.translate(stringTable[22]));
		addButton.setMnemonic('A');
		addButton.addActionListener(this);

		printButton = new JButton(ResourceStrings2.translate(stringTable[14]));
		printButton
				.setIcon(AppUtil.loadIcon(
						stringTable[18]));
		printButton.setToolTipText(ResourceStrings2.translate(stringTable[16]));
		printButton.setActionCommand(ResourceStrings2.translate(stringTable[16]));
		printButton.setMnemonic('P');
		printButton.addActionListener(this);

		exportButton = new JButton(ResourceStrings2.translate(stringTable[17]));

		exportButton
				.setIcon(AppUtil.loadIcon(
						stringTable[25]));
		exportButton.setToolTipText(ResourceStrings2.translate(stringTable[12]));
		exportButton
				.setActionCommand(ResourceStrings2.translate(stringTable[12]));
		exportButton.setMnemonic('P');
		exportButton.addActionListener(this);

		deleteButton = new JButton(ResourceStrings2.translate(stringTable[8]));	
		deleteButton.setBorderPainted(true);
		deleteButton
				.setIcon(AppUtil.loadIcon(
						stringTable[20]));
		deleteButton
				.setToolTipText(ResourceStrings2.translate(stringTable[9]));
		deleteButton.setActionCommand(ResourceStrings2.translate(stringTable[9]));
		deleteButton.setMnemonic('R');
		deleteButton.addActionListener(this);

		okButton = new JButton(ResourceStrings2.translate(stringTable[10]));
		okButton.setIcon(AppUtil.loadIcon(
				stringTable[26]));
		okButton.setMnemonic('D');
		okButton.addActionListener(this);

		tableModel = new ExpenseTableModel(this);
		table = new ReorderLockTable();
		// Columns are created explicitly below, so the model must not generate its own.
		table.setAutoCreateColumnsFromModel(false);
		table.setDragEnabled(false);
		table.setAutoscrolls(true);
		table.setSelectionListener(this);
		table.setModel(tableModel);
		// Single selection keeps exactly one selected row, which deletion maps to one expense id.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setRowHeight(24);
		cellRenderer = new BoldRowRenderer(this);
		cellEditor = new ComboBoxCellEditor(this);

		// create columns
		TableColumn[] columns = new TableColumn[columnNames.length];
		// Column i shows model column i with the shared renderer; columns 0 and 1 keep the table's
		// default editor, column 2 gets the combo box editor, and columns 3 to 11 get a decimal
		// text field in the local format.
		for (int i = 0; i < columnNames.length; i++) {

			columns[i] = new TableColumn(i);
			columns[i].setHeaderValue(columnNames[i]);
			columns[i].setIdentifier(columnNames[i]);
			columns[i].setCellRenderer(cellRenderer);

			table.getColumnModel().addColumn(columns[i]);

			if (i == 2) {
				// the unit column has its own cell editor
				table.getColumnModel().getColumn(i).setCellEditor(cellEditor);
			}
			
			// the columns after the unit column are edited as decimals
			if (i > 2) {
				table.getColumnModel().getColumn(i).setCellEditor(
						new DefaultCellEditor(new JFormattedTextField(
								DBFieldFormatUtil
										.createLocalizedDecimalFormat())));
			}
		}

		JScrollPane scroller = new JScrollPane(table);

		detailsPanel.add(scroller, stringTable[11]);

		JToolBar toolBar = new JToolBar();
		toolBar.setLayout(new FlowLayout(FlowLayout.RIGHT));
		toolBar.setBorderPainted(true);
		toolBar.setRollover(true);
		toolBar.setFloatable(false);

		toolBar.add(printButton);
		toolBar.add(exportButton);
		toolBar.add(deleteButton);
		toolBar.add(addButton);
		toolBar.add(okButton);

		// Applies the Plastic toolbar UI directly to this toolbar, whatever look and feel is
		// installed.
		toolBar.setUI((ToolBarUI) PlasticToolBarUI.createUI(toolBar));

		buttonPanel.add(toolBar);

		mainPanel.add(detailsPanel, stringTable[11]);
		mainPanel.add(buttonPanel, stringTable[23]);

		add(mainPanel, stringTable[11]);

		table.setDragEnabled(false);
		// Reordering is off so that view column i stays model column i, which the saved widths and
		// saveColumnWidths rely on.
		table.getTableHeader().setReorderingAllowed(false);

		// Retrieve column widths.
		int[] savedWidths = AppSettings.getInstance().getInts(stringTable[0]);
		// Saved widths are applied by position; the saved array must not be longer than the twelve
		// columns, because getColumn throws for a missing index.
		for (int i = 0; i < savedWidths.length; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(savedWidths[i]);
		}


	}

	/**
	 * Loads the expense items of the category from the project database.
	 */
	public void reloadItems(ProjectTreeNode project) {
		// keep the selection within the current rows
		int maxSelection = table.getSelectedRow();
		// The previous selection is clamped against the rows held before they are cleared, e.g.
		// selected row 7 with 5 old rows becomes 4.
		if (maxSelection >= this.tableModel.getDataVector().size())
			maxSelection = this.tableModel.getDataVector().size() - 1;

		this.project = project;

		// Old rows are dropped and expenseIds is rebuilt below, so ids and rows start in step.
		tableModel.getDataVector().clear();
		ExpenseTable categoryExpense = null;

		// Rows and ids held back by the deferral rule below; after the main loop they are appended
		// in the same order.
		Vector deferredRows = new Vector();
		Vector deferredIds = new Vector();

		// expense ids in row order, used to find the item to delete
		expenseIds = new Vector();

		// The reads run in a transaction that is committed after the loop, or rolled back if
		// anything throws; in both cases the session is closed afterwards.
		Session session = project.getDbUtil().currentSession();
		Transaction tx = session.beginTransaction();

		try {
			Iterator it = session.createQuery(stringTable[4]).list().iterator();

			int rowCount = 0;

			while (it.hasNext()) {
				ExpenseTable expenseTable = (ExpenseTable) it.next();
				String expenseCode = expenseTable.getCode();

				// Select database entries whose category equals
				// categoryCode or whose code is the categoryCode
				if (expenseTable.getCategory().equals(categoryCode)
						|| expenseCode.equals(categoryCode)) {

					
					// The entry matched here is not added in the loop; it is kept aside and
					// appended as the last row, after the deferred rows.
					if (expenseCode.equals(categoryCode + ""))
						categoryExpense = expenseTable;
					else {
						// mark the category row

						if (expenseCode.equals(categoryCode))
							categoryRow = rowCount;
						// Twelve values are added in column order, and this row's id goes into
						// expenseIds at the same moment the row is added, so both vectors stay
						// index-aligned.
						Vector row = new Vector();
						row.add(expenseCode);
						row.add(expenseTable.getDescription());

						// A missing or empty unit is shown as an empty cell instead of being
						// passed to translate.
						if ((expenseTable.getUnit() == null)
								|| (expenseTable.getUnit().equals("")))
							row.add("");
						else
							row.add(ResourceStrings2.translate(expenseTable.getUnit()));
						
						row.add(expenseTable.getMaterialRate());
						row.add(expenseTable.getSubcontractorsRate());
						row.add(expenseTable.getLaborRate());
						row.add(expenseTable.getMiscRate());
						row.add(expenseTable.getQuantity());
						
						row.add(expenseTable.getRate());
						row.add(expenseTable.getMonths());
						row.add(expenseTable.getPercent());
						
						// For the category's own code, or for any item when the category code is
						// one character long, the total is recomputed through CostTablePanel in
						// the open session, so this must happen before the commit; other items
						// show their stored total.
						if (expenseCode.equals(categoryCode)
								|| (categoryCode.length() == 1)) {
							// the total cost is computed for the code in the session
							row.add(CostTablePanel.getTotalCost(expenseCode,
									session));
						} else {
							row.add(expenseTable.getTotalCost());						
						}

						// matching subitems are deferred to the end of the table
						if (expenseCode.length() > categoryCode.length()) {
							// Takes the remainder after the category code and one following
							// character. For example, category "3" with code "3.12" gives start
							// 0+1+1=2 and remainder "12" of length 2, while code "3.4" gives "4"
							// of length 1 and is added in query order.
							String indItem = expenseCode.substring(expenseCode
									.indexOf(categoryCode)
									+ categoryCode.length() + 1, expenseCode
									.length());
							if ((expenseCode.indexOf("") != -1)
									&& (indItem.length() > 1)) {
								deferredIds.add(expenseTable.getExpenseId());
								deferredRows.add(row);
							} else {
								expenseIds.add(expenseTable.getExpenseId());
								tableModel.getRows().add(row);

								rowCount++;
							}
						} else {
							expenseIds.add(expenseTable.getExpenseId());
							tableModel.getRows().add(row);

							rowCount++;
						}
					}

				}
			}

			// deferred rows are added at the end
			if (deferredRows.size() > 0) {
				// Deferred ids and rows are appended together, so expenseIds stays index-aligned
				// with the table rows.
				expenseIds.addAll(deferredIds);
				tableModel.getRows().addAll(deferredRows);
				rowCount += deferredRows.size();
				new Vector();
			}

			// if we have any item for the category add it the last row

			if (categoryExpense != null) {
				// Builds the held-back entry as the final row; unlike the loop, it always
				// translates the unit and uses the stored total cost.
				Vector row = new Vector();
				expenseIds.add(categoryExpense.getExpenseId());
				row.add(categoryExpense.getCode());
				row.add(categoryExpense.getDescription());
				row.add(ResourceStrings2.translate(categoryExpense.getUnit()));
				row.add(categoryExpense.getMaterialRate());
				row.add(categoryExpense.getSubcontractorsRate());
				row.add(categoryExpense.getLaborRate());
				row.add(categoryExpense.getMiscRate());
				row.add(categoryExpense.getQuantity());
				row.add(categoryExpense.getRate());
				row.add(categoryExpense.getMonths());
				row.add(categoryExpense.getPercent());				
				
				row.add(categoryExpense.getTotalCost());

				tableModel.getRows().add(row);

				rowCount++;
			}
			// if only one, select it
			if (rowCount == 1)
				maxSelection = 0;
			else if (rowCount == 0)
				maxSelection = -1;
			else if (maxSelection == table.getRowCount())
				maxSelection = table.getRowCount() - 1;
			else if (maxSelection == -1 && rowCount > 0)
				maxSelection = 0;

			tx.commit();
		} catch (Exception e) {
			// On failure the transaction is rolled back, the rows added so far stay in the table,
			// and the selection rules inside the try are skipped.
			tx.rollback();
			e.printStackTrace();
		}

		project.getDbUtil().closeSession();

		// if no costitems have been loaded, disable delete/print
		if (this.tableModel.getDataVector().size() == 0) {
			deleteButton.setEnabled(false);
			printButton.setEnabled(false);
			exportButton.setEnabled(false);
		}

		// Selection rules: a single row is selected; no rows leaves the selection cleared; an old
		// index equal to the table's row count moves to the last row (e.g. 5 with 5 rows becomes
		// 4); and no previous selection picks the first row.
		if (maxSelection != -1)
			table.setRowSelectionInterval(maxSelection, maxSelection);

		// This check decides the final button state and overrides the data-vector check above
		// wherever the two disagree.
		if (tableModel.getRowCount() != 0) {
			deleteButton.setEnabled(true);
			printButton.setEnabled(true);
			exportButton.setEnabled(true);
		} else {
			deleteButton.setEnabled(false);
			printButton.setEnabled(false);
			exportButton.setEnabled(false);
		}

		// force the table to repaint itself
		table.updateUI();
	}

	/**
	 * Creates and saves a new expense entity whose code is built from categoryCode, with an empty
	 * description, a translated default unit and decimal fields parsed from fixed strings. The
	 * local variable table is this entity, not the JTable field. Failures are rolled back and
	 * printed, and the caller reloads either way.
	 */
	private void insertEmptyItem() {
		// insert costitems to db
		Transaction tx = null;
		ExpenseTable table = new ExpenseTable();

		table.setCode(categoryCode + "");
		table.setDescription("");
		table.setUnit(ResourceStrings2.translate(stringTable[1]));
		
		table.setMaterialRate(new BigDecimal(""));
		table.setSubcontractorsRate(new BigDecimal(""));
		table.setLaborRate(new BigDecimal(""));
		table.setMiscRate(new BigDecimal(""));
		table.setQuantity(new BigDecimal(""));
				
		table.setMonths(new BigDecimal(""));
		table.setPercent(new BigDecimal(""));		
		
		Session session = project.getDbUtil().currentSession();
		tx = session.beginTransaction();
		try {
			session.save(table);
			tx.commit();
		} catch (Exception ex2) {
			tx.rollback();
			ex2.printStackTrace();
		}

		project.getDbUtil().closeSession();

	}

	/**
	 * Relies on expenseIds being in table-row order: the selected index picks the id, and the
	 * entity is loaded by primary key and deleted in its own transaction. The row recorded as
	 * categoryRow is refused with a warning, and a failing load or delete is rolled back and only
	 * printed.
	 */
	private void deleteSelectedItem() {
		int selectedRow = table.getSelectedRow();

		// If nothing is selected return
		if (selectedRow == -1)
			return;

		// the category item itself cannot be deleted
		if (selectedRow == categoryRow) {
			String title = ResourceStrings2.translate(stringTable[3]);
			String message = ResourceStrings2.translate(stringTable[2]);
			JOptionPane.showMessageDialog(parentFrame, message, title,
					JOptionPane.WARNING_MESSAGE);
			return;

		}

		// Delete from database
		Transaction tx = null;
		ExpenseTable table = null;

		Session session = project.getDbUtil().currentSession();
		tx = session.beginTransaction();
		try {
			// The id is converted through its string form into a Long key, so any id whose string
			// form is a whole number can be used.
			table = (ExpenseTable) session.get(ExpenseTable.class, new Long(
					expenseIds.get(selectedRow).toString()));

			session.delete(table);

			tx.commit();
		} catch (Exception ex5) {
			tx.rollback();
			ex5.printStackTrace();
		}

		project.getDbUtil().closeSession();

	}

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {
		// Buttons are told apart by comparing the action command with translated strings. The add,
		// delete, export and print buttons set these commands in buildLayout; the OK button sets
		// none, so Swing reports its label text, which the last branch matches.
		if (ev.getActionCommand().toString().equals(ResourceStrings2.translate(stringTable[22]))) {

			insertEmptyItem();

			reloadItems(project);

			// The last row is selected and its code cell is opened for editing, so the user can
			// type into it straight away.
			int selectedRow = tableModel.getRowCount() - 1;
			table.setRowSelectionInterval(selectedRow, selectedRow);

			// Go to edit mode
			if (selectedRow != -1)
				table.editCellAt(selectedRow, 0);

			// Focus and a visible caret are given only when the editor is a text component; other
			// editors are left as opened.
			if (table.getEditorComponent() instanceof JTextComponent) {
				JTextComponent tc = (JTextComponent) table
						.getEditorComponent();
				tc.requestFocus();

				// Show caret if user is adding costItem
				if (selectedRow != -1)
					tc.getCaret().setVisible(true);
			}

			// make sure the new row is visible
			Rectangle cellRectangle = table.getCellRect(selectedRow, table.getSelectedColumn(), true);
			table.scrollRectToVisible(cellRectangle);

			// Marks the project as database-backed, then asks the desktop's extra source to
			// rebuild its content and refresh its state.
			project.setDbBacked(true);

			parentFrame.getDesktop().getExtraSource().buildContent();
			parentFrame.getDesktop().getExtraSource().stateChanged(null); //set the "save" toolbar button to appropriate state

			return;
		}
		if (ev.getActionCommand().equals(ResourceStrings2.translate(stringTable[9]))) {
			// The confirmation quotes the code and description (columns 0 and 1) of the selected
			// row; deletion and reload run only on Yes.
			if (JOptionPane.showConfirmDialog(this,
					ResourceStrings2.translate(stringTable[27]) + "\n" + tableModel.getValueAt(
							table.getSelectedRow(), 0).toString() + stringTable[34] + tableModel.getValueAt(table.getSelectedRow(), 1).toString(),
							ResourceStrings2.translate(stringTable[30]),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION) {
				deleteSelectedItem();
				reloadItems(project);
				project.setDbBacked(true);
				parentFrame.getDesktop().getExtraSource().buildContent();
				parentFrame.getDesktop().getExtraSource().stateChanged(null); //set the "save" toolbar button to appropriate state
			}
			return;
		}

		if (ev.getActionCommand().equals(ResourceStrings2.translate(stringTable[12]))) {
			// Export and print build the same report from the category source and this table;
			// export opens a preview, print goes through ReportSetup, and failures are only
			// printed.
			ReportBuilder5 reportBuilder = new ReportBuilder5(parentFrame
					.getDesktop().getCategorySource(),
					table, tableModel);
			try {
				ReportPreviewFrame.show(parentFrame, reportBuilder.createReport());
			} catch (Exception ex5) {
				ex5.printStackTrace();
			}
			return;
		}

		if (ev.getActionCommand().equals(ResourceStrings2.translate(stringTable[16]))) {
			ReportBuilder5 reportBuilder = new ReportBuilder5(parentFrame
					.getDesktop().getCategorySource(),
					table, tableModel);

			try {
				ReportSetup.printReport(parentFrame, reportBuilder.createReport());
			} catch (Exception ex5) {
				ex5.printStackTrace();
			}
			return;
		}

		// Rows after the first whose total cost matches are listed
		// and the user is asked to confirm before closing
		if (ev.getActionCommand().equals(ResourceStrings2.translate(stringTable[10]))) {
			// ask starts as one newline. Each row after the first whose total-cost text (column
			// 11) starts with the given prefix appends a line with its code and description, and a
			// length over 4 is taken to mean something was appended.
			String ask = "\n";
			int selectedSubitemRow = 0;
			for (int q = 0; q < tableModel.getRowCount(); q++) {
				if (tableModel.getValueAt(q, 11).toString().startsWith(stringTable[32]) && (q != 0)) {
					ask = ask + stringTable[29] +tableModel.getValueAt(q, 0).toString()+stringTable[33] + tableModel.getValueAt(q, 1).toString();
					selectedSubitemRow = q;
				}
			}

			if (ask.length() > 4) {
				String title = ResourceStrings2.translate(stringTable[28]);
				String message = ResourceStrings2.translate(stringTable[31]);

				// OK closes the dialog the same way as the plain path; Cancel leaves it open.
				int option = JOptionPane.showConfirmDialog(this.parentFrame,
						message+ask, title, JOptionPane.OK_CANCEL_OPTION);
				if (option == JOptionPane.OK_OPTION) {
					saver.reload(project);
					saveColumnWidths();
					this.setVisible(false);
					this.dispose();
				}

			} else {
				// Closing reloads the owning panel, stores the current column widths, then hides
				// and disposes the dialog.
				saver.reload(project);
				saveColumnWidths();
				this.setVisible(false);
				this.dispose();
			}
			// Runs whether or not the dialog was closed.
			parentFrame.getDesktop().getExtraSource().stateChanged(null); //set the "save" toolbar button to appropriate state
			return;
		}
	}

	/**
	 * Reads each column's current on-screen width in column order and stores the array under the
	 * key buildLayout reads, so the next dialog opens with the same widths.
	 */
	private void saveColumnWidths() {
		// Get column widths

		int[] widths = new int[columnNames.length];
		for (int i = 0; i < widths.length; i++) {
			widths[i] = table.getColumnModel().getColumn(i).getWidth();
		}

		// Save column widths

		AppSettings.getInstance().setInts(stringTable[0], widths);
	}

	/**
	 * Registered with the table in buildLayout; selection changes need no action here.
	 */
	@Override
	public void valueChanged(ListSelectionEvent ev) {
	}

	/**
	 * XORs the single character of a one-character string with 0x03.
	 * 
	 * @param value
	 * @return char[]
	 */
	private static char[] toXoredChars(String value) {
		// A string of exactly one character has that character XORed with 0x03; any other length
		// is returned unchanged as a fresh array.
		char[] x = value.toCharArray();
		if (x.length == 1) {
			x[0] ^= 0x03;
		}
		return x;
	}

	/**
	 * XORs the characters with a repeating five-value key and returns the
	 * interned string.
	 * 
	 * @param chars
	 * @return String
	 */
	private static String decodeString(char[] chars) {
		// cs is the same array as chars, so the input is overwritten in place. Index i is XORed
		// with the key value at position i mod 5, e.g. index 7 uses position 2 (0x63). Interning
		// lets equal results share one instance.
		char[] cs = chars;

		for (int i = 0, j = chars.length; i < j; i++) {
			switch (i % 5) {
			case 0:
				cs[i] = (char) (chars[i] ^ 0x19);
				break;
			case 1:
				cs[i] = (char) (chars[i] ^ 0x78);
				break;
			case 2:
				cs[i] = (char) (chars[i] ^ 0x63);
				break;
			case 3:
				cs[i] = (char) (chars[i] ^ 0x4a);
				break;
			default:
				cs[i] = (char) (chars[i] ^ 0x03);
			}
		}

		return new String(cs).intern();
	}

	/**
	 * Filled once at class initialization. Code refers to entries by index, so inserting or
	 * reordering entries changes which text each use gets; columnNames, initialized earlier, calls
	 * decodeString directly and never reads this table.
	 */
	private static final String[] stringTable = {
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars(""))
	};
}
