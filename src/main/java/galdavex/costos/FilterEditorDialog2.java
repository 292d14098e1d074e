package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.db.local.FilterPropertyTable;
import galdavex.common.db.local.FilterTable;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Dialog for editing, creating, renaming and deleting saved filters.
 */
public class FilterEditorDialog2 extends OwnedDialogBase
implements ActionListener, ListSelectionListener {
	static int seed;
	ReorderLockTable table = null;
	WrappingTableModel tableModel = null;
	private Vector columnNames = new Vector(3);
	Vector rows = new Vector(16);
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JButton deleteButton = null;
	private JButton editButton = null;
	private JButton saveButton = null;
	private JButton addButton = null;
	private FilterComboBox2 filterBox = null;
	private String selectedValue = null;
	boolean changed = false;
	boolean editing = false;
	private boolean listenerAdded = false;

	private static FilterEditorDialog2 instance = null;

	private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare(""))};

	private FilterEditorDialog2(MainFrame parent) {
		super(parent, ResourceStrings2.translate(STRINGS[0]));
		this.setSize(554,524);
		this.setResizable(true);
		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setLocation((screenSize.width / 2) - 277, (screenSize.height / 2) - 262);
		loadFilters();
		initComponents();
		updateTitle();
		this.addWindowListener(new InitialFocusListener2(this));
	}

	final void addKeyListenerOnce() {
		if(this.listenerAdded){
			return;
		}
		this.listenerAdded = true;
		this.table.getEditorComponent().addKeyListener(new TableEditKeyListener(this));

	}

	/*
	 * Builds the dialog's UI components.
	 */	
	protected void initComponents() {
		int seed1 = seed;

		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(Borders.DIALOG_BORDER);

		// add title
		JPanel titlePanel = new GradientPanel(new BorderLayout(), 
				AppSettings.getInstance().getColor(STRINGS[34]));
		titlePanel.setBorder(new ShadowBorder());

		titlePanel.add(new JLabel(AppUtil.loadIcon(STRINGS[29])), STRINGS[28]);

		contentPanel.add(titlePanel, STRINGS[32]);

		//add the main panel within its own border panel
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(Borders.EMPTY_BORDER);

		LabeledPanel fp = new LabeledPanel(ResourceStrings2.translate(STRINGS[31]));
		fp.setBorder(Borders.EMPTY_BORDER);

		// Add the filter edit buttons and the Filter combo box.
		final JPanel filterPanel = new JPanel(new BorderLayout());
		filterPanel.setBorder(Borders.DLU2_BORDER);
		saveButton = new JButton("");
		saveButton.setEnabled(false);
		saveButton.addActionListener(this);
		addButton = new JButton("");
		addButton.addActionListener(this);
		editButton = new JButton("");
		editButton.addActionListener(this);
		deleteButton = new JButton("");
		deleteButton.addActionListener(this);
		filterBox = new FilterComboBox2(this);
		final JToolBar filterToolBar = new JToolBar();
		filterToolBar.setFloatable(false);
		filterToolBar.setRollover(true);
		filterToolBar.setBorderPainted(false);
		final JPanel comboPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filterToolBar.add(filterBox);
		filterToolBar.add(comboPanel);
		// The edit buttons are only offered when the permission is granted.
		NodePanel cp = owner.getDesktop().getPanel((byte)65);
		if (cp.getNode().isSelected()) {
			filterToolBar.add(this.addButton);
			filterToolBar.add(this.saveButton);
			filterToolBar.add(this.deleteButton);
		}
		filterPanel.add(filterToolBar, STRINGS[39]);
		mainPanel.add(fp, STRINGS[39]);

		// add the filter edit table
		columnNames.add(ResourceStrings2.translate(STRINGS[37]));
		columnNames.add(ResourceStrings2.translate(STRINGS[30]));
		columnNames.add(ResourceStrings2.translate(STRINGS[35]));

		DefaultTableModel tm = new DefaultTableModel(rows, columnNames);
		this.tableModel = new WrappingTableModel(this, tm);
		this.table = new ReorderLockTable(this.tableModel);
		this.table.setDragEnabled(false);
		this.table.setAutoscrolls(true);
		this.table.setRowHeight(21);
		this.table.getColumnModel().getColumn(2).setCellEditor(
				new DefaultCellEditor(new JCheckBox("", false)));
		this.table.getColumnModel().getColumn(2).setCellRenderer(new CheckBoxCellRenderer9(this));

		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.table.getTableHeader().setReorderingAllowed(false);
		this.table.getColumnModel().getColumn(0).setPreferredWidth(160);
		this.table.getColumnModel().getColumn(1).setPreferredWidth(195);
		this.table.getColumnModel().getColumn(2).setPreferredWidth(55);
		this.table.setSelectionListener(this);

		// Add the table panel.
		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.setBorder(Borders.EMPTY_BORDER);
		tablePanel.add(filterPanel, STRINGS[33]);
		tablePanel.add(new JScrollPane(this.table), STRINGS[39]);
		fp.setContent(tablePanel);

		// add the Cancel and OK buttons
		okButton = new JButton(ResourceStrings2.translate(STRINGS[38]));
		okButton.setMnemonic('F');
		okButton.addActionListener(this);
		cancelButton = new JButton(ResourceStrings2.translate(STRINGS[36]));
		cancelButton.setMnemonic('C');
		cancelButton.addActionListener(this);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.setBorder(Borders.EMPTY_BORDER);
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);

		// add the filter edit UI and the buttons
		final JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.setBorder(new ShadowBorder());
		bottomPanel.add(fp, STRINGS[39]);
		bottomPanel.add(buttonPanel, STRINGS[28]);
		contentPanel.add(bottomPanel, STRINGS[39]);

		// Make sure the filter combo box shows the default filter.
		this.filterBox.setSelectedItem(ResourceStrings2.translate(STRINGS[26]));

		this.getContentPane().add(contentPanel);

		this.filterBox.addActionListener(this.filterBox);
		
		if (LabeledPanel.inverted){
			seed1++;
			seed = seed1;
		}
	}

	final void updateTitle() {
		String f = this.filterBox.getSelectedItem().toString();
		String c = "";
		if (this.changed) {
			c = "";
			this.saveButton.setEnabled(true);
			if (seed != 0) {
				this.saveButton.setEnabled(false);
			}
		} else {
			this.saveButton.setEnabled(false);
		}
		final String title = ResourceStrings2.translate(STRINGS[0]) + STRINGS[54] + f + c +  "";
		this.setTitle(title);

	}

	/**
	 * Load the rows of the default filter into the table rows.
	 * Create the default filter if it is not already in the database.
	 * 
	 * @return true on success, false if loading failed.
	 */
	private boolean loadFilters() {
		int seed1 = seed;
		Session session = LocalDBUtil.currentSession();
		Transaction t = session.beginTransaction();
		try {

			// Count the stored default filters.
			Query qry = session.createQuery(STRINGS[53] +
					ResourceStrings2.translate(STRINGS[26]) + "" );
			int count = ((Integer)qry.iterate().next()).intValue();
			FilterTable selectedFilter = new FilterTable();
			if (count == 0) {

				// Create the default filter.
				selectedFilter.setFilterName(
						ResourceStrings2.translate(STRINGS[26]));
				selectedFilter.setFilterPropertyList(new Vector());
				selectedFilter.setFilterType(STRINGS[45]);
				session.save(selectedFilter);

				// Create the first row of the default filter.
				FilterPropertyTable row = new FilterPropertyTable();
				row.setField(ResourceStrings2.translate(STRINGS[1]));
				row.setRestriction(STRINGS[52]);
				row.setUse(new Boolean(false));
				session.save(row);
				selectedFilter.getFilterPropertyList().add(row);

				// Create the row of default values for the filter.
				for (int ii = 0; ii < labels.length; ii++) {
					FilterPropertyTable r = new FilterPropertyTable();
					r.setField(labels[ii]);
					if (labels[ii].equals(
							ResourceStrings2.translate(STRINGS[3]))) {
						r.setRestriction("");
						if (seed1 != 0) {
							r.setRestriction("");
						}
					} else {
						r.setRestriction("");
					}
					r.setUse(new Boolean(false));
					session.save(r);
					selectedFilter.getFilterPropertyList().add(r);
					if (seed1 != 0) {
						break;
					}
				}
				FilterPropertyTable r = new FilterPropertyTable();
				r.setField(ResourceStrings2.translate(STRINGS[4]));
				r.setRestriction("");
				r.setUse(new Boolean(false));
				session.save(r);
				selectedFilter.getFilterPropertyList().add(r);
				session.save(selectedFilter);

				// create a row for the date
				String dateFormat = new SimpleDateFormat(STRINGS[51]).format(new Date());
				String selDate = AppUtil.getPeriodKey(new Date());
				FilterPropertyTable row2 = new FilterPropertyTable();
				row2.setField(ResourceStrings2.translate(STRINGS[14]));
				row2.setRestriction(STRINGS[48] + selDate + STRINGS[46] + dateFormat);
				row2.setUse(new Boolean(false));
				session.save(row2);
				selectedFilter.getFilterPropertyList().add(row2);
			}
			if (count != 0 || seed1 != 0) {

				// Load the default filter.
				Query qry2 = session.createQuery(STRINGS[49] +
						ResourceStrings2.translate(STRINGS[26]) + "" );
				Long id = (Long)qry2.iterate().next();
				selectedFilter = (FilterTable)
				session.load(FilterTable.class, id);
			}
			t.commit();

			// Load the tableModel with the filter rows.
			for (Iterator it = selectedFilter.getFilterPropertyList().iterator(); it.hasNext();) {
				FilterPropertyTable ft = (FilterPropertyTable)it.next();
				Vector newrow = new Vector(3);
				newrow.add(ft.getField());
				newrow.add(ft.getRestriction());
				newrow.add(ft.getUse().toString());
				this.rows.add(newrow);
				if (seed1 != 0) {
					break;
				}
			}

		} catch (Exception e) {

			// Roll back the isolated transaction.
			t.rollback();
			e.printStackTrace();
			return false;
		}
		LocalDBUtil.closeSession();
		return true;
	}

	/**
	 * Builds a filter expression from the table rows that are marked for use.
	 * 
	 * @return true if a filter expression could be built from the table
	 * values, false if no row is marked for use or a row could not be
	 * converted.
	 */
	private boolean buildFilterExpression() {
		int seed1 = seed;
		final int selectedRow = this.table.getSelectedRow();
		if ((table.getEditorComponent() != null) && 
				(table.getEditorComponent() instanceof JTextComponent)) {
			JTextComponent comp = (JTextComponent)table.getEditorComponent();
			this.tableModel.setValueAt(comp.getText(), selectedRow, 1);
		}
		this.selectedValue = null;
		boolean useField = false;
		boolean firstTime = true;
		StringBuffer expression = new StringBuffer();
		expression.append(STRINGS[9]);

		for (int iiii = 0; iiii < this.rows.size(); iiii++) {
			String field = (String)this.tableModel.getValueAt(iiii, 0);
			String restriction = (String)this.tableModel.getValueAt(iiii, 1);
			final String check = this.tableModel.getValueAt(iiii, 2).toString();
			useField = false;
			if (check.equals(STRINGS[13])) {
				useField = true;
			}
			if (useField) {
				try {
					if (firstTime) {
						firstTime = false;
						if (seed1 != 0) {
							expression.append(STRINGS[6]);
						}
					} else {
						expression.append(STRINGS[6]);
					}
					if (field.equals(ResourceStrings2.translate(STRINGS[3]))) {
						expression.append(AppUtil.formatTemplate(STRINGS[8], restriction, STRINGS[7]));
						if (seed1 == 0) continue;
					}
					if (field.equals(ResourceStrings2.translate(STRINGS[4]))) {
						expression.append(AppUtil.formatTemplate(
								STRINGS[20], restriction, STRINGS[19]));
						if (seed1 == 0) continue;
					}
					if (field.equals(ResourceStrings2.translate(STRINGS[1]))) {
						expression.append(AppUtil.formatTemplate(
								STRINGS[18], restriction, STRINGS[17]));
						if (seed1 == 0) continue;
					}
					if (field.equals(ResourceStrings2.translate(STRINGS[14]))) {
						expression.append(AppUtil.formatTemplate(
								STRINGS[12], restriction, STRINGS[15]));
						if (seed1 != 0) {
							expression.append(AppUtil.formatTemplate(
									ConsumableTable.FIELDS[iiii], restriction, STRINGS[19]));
						}
					} else {
						expression.append(AppUtil.formatTemplate(
								ConsumableTable.FIELDS[iiii], restriction, STRINGS[19]));
					}
				} catch (Exception ee) {
					JOptionPane.showMessageDialog(
							this,
							ResourceStrings2.translate(STRINGS[11]) + field 
							+ " " + ResourceStrings2.translate(STRINGS[16])
							+ "\n" + ee.getMessage(),
							ResourceStrings2.translate(STRINGS[5]),
							JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}
			if (seed1 != 0) {
				break;
			}
		}

		// If no filtering criteria are defined, then return false.
		if (! firstTime) {  // At least one was defined!
			this.selectedValue = expression.toString();
			return true;
		}

		// Alert the user that no filter criteria were defined.
		JOptionPane.showMessageDialog(
				this,
				ResourceStrings2.translate(STRINGS[2]),
				ResourceStrings2.translate(STRINGS[10]),
				JOptionPane.INFORMATION_MESSAGE);
		return false;
	}

	/**
	 * Create a new filter name using the JOptionPane input dialog.
	 * <br><br>
	 * Insert a new set of FilterProperty records 
	 * for the filter name in the database.
	 * 
	 * @return true if the filter was created.
	 */
	private boolean createFilter() {
		int seed1 = seed;
		int selectedRow = this.table.getSelectedRow();
		int selectedCol = this.table.getSelectedColumn();
		table.setColumnSelectionInterval(1,1);
		table.setRowSelectionInterval(0,0);
		table.editCellAt(80,80);
		String filterName = JOptionPane.showInputDialog(this,
				ResourceStrings2.translate(STRINGS[40]),
				ResourceStrings2.translate(STRINGS[44]),
				JOptionPane.PLAIN_MESSAGE);
		if (filterName == null) {
			this.table.setRowSelectionInterval(selectedRow, selectedRow);
			this.table.editCellAt(selectedRow, selectedCol);
			if (this.table.getEditorComponent() != null) {
				this.table.getEditorComponent().requestFocus();
			}
			return false;  // Canceled.
		}
		
		// check the filter name
		if (!AppUtil.hasNonSpace(filterName)) {
			JOptionPane.showMessageDialog(this,
					ResourceStrings2.translate(STRINGS[43]),
					ResourceStrings2.translate(STRINGS[42]),
					JOptionPane.INFORMATION_MESSAGE);
			return createFilter();
		}

		// Insert a FilterProperty record for the filter name into the database.
		Session s = LocalDBUtil.currentSession();
		Transaction t = s.beginTransaction();
		try {

			// Can only insert filter names that do not already exist.
			Query qry1 = s.createQuery(STRINGS[49] + AppUtil.escapeSqlLiteral(filterName) + "" );
			boolean exists = (qry1.list().size() != 0);
			if (exists) {
				int answer = JOptionPane.showConfirmDialog(this,
						ResourceStrings2.translate(STRINGS[41]),
						ResourceStrings2.translate(STRINGS[47]),
						JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
				if (answer == JOptionPane.YES_OPTION) {
					t.commit();
					LocalDBUtil.closeSession();
					return createFilter();  // Try again.
				} else {  // cancel
					this.table.setRowSelectionInterval(selectedRow, selectedRow);
					this.table.editCellAt(80, 80);
					t.commit();
					LocalDBUtil.closeSession();
					return false;  // Canceled.
				}
			}

			// Start a new filter for the filter name that does not yet exist.
			FilterTable ft = new FilterTable();
			ft.setFilterName(filterName);
			ft.setFilterPropertyList(new Vector());
			ft.setFilterType(STRINGS[45]);
			s.save(ft);

			// Create the first row.
			FilterPropertyTable r = new FilterPropertyTable();
			r.setField(ResourceStrings2.translate(STRINGS[1]));
			r.setRestriction("");
			r.setUse(new Boolean(false));
			s.save(r);
			ft.getFilterPropertyList().add(r);

			// Create the blank rows for the other fields.
			for (int ii = 0; ii < labels.length; ii++) {
				r = new FilterPropertyTable();
				r.setField(labels[ii]);
				r.setRestriction("");
				r.setUse(new Boolean(false));
				s.save(r);
				ft.getFilterPropertyList().add(r);
				if (seed1 != 0) {
					break;
				}
			}
			r = new FilterPropertyTable();
			r.setField(ResourceStrings2.translate(STRINGS[4]));
			r.setRestriction("");
			r.setUse(new Boolean(false));
			s.save(r);
			ft.getFilterPropertyList().add(r);
			s.save(ft);

			// create a row for the date
			String dateFormat = new SimpleDateFormat(STRINGS[51]).format(new Date());
			String selDate = AppUtil.getPeriodKey(new Date());
			FilterPropertyTable row2 = new FilterPropertyTable();
			row2.setField(ResourceStrings2.translate(STRINGS[14]));
			row2.setRestriction(STRINGS[48] + selDate + STRINGS[46] + dateFormat);
			row2.setUse(new Boolean(false));
			s.save(row2);
			ft.getFilterPropertyList().add(row2);
			t.commit();

		} catch (Exception sqle) {
			sqle.printStackTrace();
			t.rollback();
			LocalDBUtil.closeSession();
			JOptionPane.showMessageDialog(this,
					sqle.getMessage(),
					STRINGS[50],
					JOptionPane.ERROR_MESSAGE);
			this.table.setRowSelectionInterval(selectedRow, selectedRow);
			this.table.editCellAt(80, 80);
			return false;  // Canceled.
		}
		LocalDBUtil.closeSession();
		
		// Insert a new row in the combo box with the new filter name in it.
		// Then select it - this activates a load filter event for the new name.
		this.filterBox.addItem("" + filterName);
		this.filterBox.setSelectedItem("" + filterName);
		this.table.setRowSelectionInterval(0,0);
		this.table.editCellAt(0,1);
		if (this.table.getEditorComponent() != null) {
			this.table.getEditorComponent().requestFocus();
		}

		return true;
	}

	/**
	 * Rename the selected filter using the current name as the 
	 * pre-populated dialog entry. <br><br>
	 * Accept the new rename in the dialog entry or let the
	 * user select Cancel.  User can also enter a new rename.
	 * <br><br>  
	 * Can not rename the default filter to something else.
	 * 
	 * @return true if the filter was saved.
	 */
	private boolean renameFilter() {
		int seed1 = seed;
		int selectedRow = this.table.getSelectedRow();
		int selectedCol = this.table.getSelectedColumn();
		if ((table.getEditorComponent() != null) 
				&& (table.getEditorComponent() instanceof JTextComponent)) {
			JTextComponent comp = (JTextComponent)table.getEditorComponent();
			this.tableModel.setValueAt(comp.getText(), selectedRow, 1);
		}

		// Get the selected rename name.
		String renameValue = (String)this.filterBox.getSelectedItem();
		boolean nameChanged = false;
		Session s = LocalDBUtil.currentSession();
		Transaction t = s.beginTransaction();
		String newName;
		try {
			Query qry = s.createQuery(STRINGS[49] + AppUtil.escapeSqlLiteral(String.valueOf(renameValue)) + "" );
			Long id = (Long)qry.iterate().next();
			FilterTable ft = (FilterTable)s.load(FilterTable.class, id);
			String originalName = renameValue;
			newName = (String)JOptionPane.showInputDialog(
					this,
					ResourceStrings2.translate(STRINGS[58]),
					ResourceStrings2.translate(STRINGS[56]),
					JOptionPane.PLAIN_MESSAGE,
					null,
					null,
					renameValue);
			if (newName == null) {
				t.commit();
				LocalDBUtil.closeSession();
				this.table.setRowSelectionInterval(selectedRow, selectedRow);
				this.table.editCellAt(80, 80);
				return false;
			}
			if (!originalName.equals(newName) &&
					(originalName.equals(ResourceStrings2.translate(STRINGS[26])))) {
				t.commit();
				LocalDBUtil.closeSession();
				JOptionPane.showMessageDialog(
						this,
						ResourceStrings2.translate(STRINGS[55]),
						ResourceStrings2.translate(STRINGS[57]),
						JOptionPane.INFORMATION_MESSAGE);
				return renameFilter(); // try again
			}
			if (!originalName.equals(newName)) {
				nameChanged = true;
			}
			ft.getFilterPropertyList().clear();
			ft.setFilterName(newName);
			s.saveOrUpdate(ft);
			for (Iterator it = this.rows.iterator(); it.hasNext();) {
				Vector v = (Vector)it.next();
				FilterPropertyTable r = new FilterPropertyTable();
				r.setField(v.get(0).toString());
				r.setRestriction(v.get(1).toString());
				r.setUse(new Boolean(v.get(2).toString()));
				s.save(r);
				ft.getFilterPropertyList().add(r);
				if (seed1 != 0) {
					break;
				}
			}
			s.saveOrUpdate(ft);
			t.commit();

		} catch (Exception e) {
			e.printStackTrace();
			t.rollback();
			LocalDBUtil.closeSession();
			JOptionPane.showMessageDialog(
					this,
					e.getMessage(),
					STRINGS[59],
					JOptionPane.ERROR_MESSAGE);
			this.table.setRowSelectionInterval(selectedRow, selectedRow);
			this.table.editCellAt(80, 80);
			return false;  // Canceled.
		}

		// If the rename name was actually changed, then
		// replace the old rename name in the rename box with the new name.
		if (nameChanged) {

			// Replace the rename name in the combo box with the new one.
			this.filterBox.replaceSelectedItem(newName);

			// Force a load filter event for the new name.
			this.filterBox.setSelectedItem(newName);
		}
		this.table.setRowSelectionInterval(selectedRow, selectedRow);
		this.table.editCellAt(selectedRow, selectedCol);
		LocalDBUtil.closeSession();
		return true;
	}

	/**
	 * Delete the selected filter after confirmation dialog entry.  
	 * <br>
	 * Can not delete the default filter.
	 * 
	 * @return true if the filter was deleted.
	 */
	private boolean deleteFilter() {
		String name = this.filterBox.getSelectedItem().toString();
		if (name.equals(ResourceStrings2.translate(STRINGS[26]))) {
			JOptionPane.showMessageDialog(this,
					ResourceStrings2.translate(STRINGS[27]),
					ResourceStrings2.translate(STRINGS[24]),
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		// Query to get the records for the filter name.
		Session s = LocalDBUtil.currentSession();
		Transaction t = s.beginTransaction();
		try {
			Query qry = null;
			qry = s.createQuery(STRINGS[23] + AppUtil.escapeSqlLiteral(name) + "" );
			List l = qry.list();
			if (l.size() == 0) {  // No such filter.
				t.commit();
				LocalDBUtil.closeSession();
				return false;
			}

			// Confirm the delete action.
			int answer = JOptionPane.showConfirmDialog(this,
					ResourceStrings2.translate(STRINGS[25]) + "\n" + name,
					ResourceStrings2.translate(STRINGS[21]),
					JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
			if (answer != JOptionPane.YES_OPTION) {
				t.commit();
				LocalDBUtil.closeSession();
				return false;
			}

			// The filterName record.
			FilterTable ft = (FilterTable)l.iterator().next();
			// The FilterTable object to delete.
			FilterTable oldp = (FilterTable)
			s.load(FilterTable.class, ft.getFilterId());
			oldp.getFilterPropertyList().clear();
			s.delete(oldp);
			t.commit();
		} catch (Exception sqle) {
			sqle.printStackTrace();
			t.rollback();
			LocalDBUtil.closeSession();
			JOptionPane.showMessageDialog(
					this,
					sqle.getMessage(),
					STRINGS[22],
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		LocalDBUtil.closeSession();
		final int filteridx = this.filterBox.getSelectedIndex();
		this.filterBox.removeItem("" + name);
		this.filterBox.setSelectedIndex(filteridx - 1);
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		int seed1 = seed;

		// If Done... then create the filter expression and close.
		if (ae.getActionCommand().equals(ResourceStrings2.translate(STRINGS[38]))) {
			if (!buildFilterExpression()) {
				return;
			}
			this.dispose();
			if (seed1 == 0) {
				return;
			}
		}

		// If create a filterName, then insert a new filterName record, 
		// insert new FilterProperty records for the filterName in the database, 
		// then add a new item to the filterName name box and select it.
		if (ae.getActionCommand().equals("")) {
			if (!createFilter()) {
				return;
			}
			this.changed = false;
			this.editing = false;
			updateTitle();
			if (seed1 == 0) {
				return;
			}
		}

		// If rename a filterName, then update the filterName record, 
		// replace its FilterProperty records, 
		// and then change the value of the existing item in the filterName name box.
		if (ae.getActionCommand().equals("")) {
			if (!renameFilter()) {
				return;
			}
			this.changed = false;
			this.editing = false;
			updateTitle();
			if (seed1 == 0) {
				return;
			}
		}

		// If delete a filterName, then first make sure the filterName is not the default filter, 
		// delete the filterName record and its FilterProperty records,
		// and then delete the item in the filterName name box so that the
		// previous item in the list becomes the current filterName.
		if (ae.getActionCommand().equals("")) {
			if (!deleteFilter()) {
				return;
			}
			this.changed = false;
			this.editing = false;
			updateTitle();
			if (seed1 == 0) {
				return;
			}
		}

		// If cancel button is selected, then close dialog without saving edits.
		if (ae.getActionCommand().equals(ResourceStrings2.translate(STRINGS[36]))) {
			this.selectedValue = null;
			this.dispose();
		}
	}

	/**
	 * Sets up to detect user edits to a cell in the table.
	 * 
	 * @param e - ListSelectionEvent
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		int col = this.table.getSelectedColumn();
		this.editing = true;

		// Force focus on cell editor to detect mouse clicks.
		if (col != 1) return;
		if ((table.getEditorComponent() != null) && 
				(table.getEditorComponent() instanceof JTextComponent)) {
			JTextComponent comp = (JTextComponent)table.getEditorComponent();
			comp.requestFocus();
		}
	}


	/**
	 * Shows the shared filter editor dialog and returns the built filter
	 * expression together with the selected filter name.
	 */	
	public static Object[] showDialog(MainFrame parent) {
		if (instance == null) {
			instance = new FilterEditorDialog2(parent);
			instance.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		}
		instance.selectedValue = null;
		instance.setVisible(true);
		final String f0 = instance.filterBox.getSelectedItem().toString();
		String f = f0 + ((instance.changed) ? "" : "");
		return new Object[]{instance.selectedValue, f};
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x26;
		}
		return chars;
	}

	// Reverses the XOR masking of the stored strings.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 50;
				break;
			case 1:
				key = 82;
				break;
			case 2:
				key = 22;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 38;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
