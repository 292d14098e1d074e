/*
 * Specialises the code editor panel for cost codes: it builds the toolbar, keeps the parent
 * dialog's OK button, title and button states in step with the table's selection and dirty state,
 * and loads selected rows from the local Hibernate database. Icon names, tooltip keys, setting
 * keys and the count query are all taken by index from labelTable, which is built once at class
 * load by passing each constant through toChars and then decode. getSelectedTables and reloadAll
 * each open their own session and transaction, and close the session after committing. Row data is
 * read from the first cell of each row vector, a FormattedCellValue carrying the database id.
 */
package galdavex.costos;

import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.GekCodeTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class CostCodePanel extends GekCodeEditorPanel {


	/**
	 * Entries are addressed by fixed index throughout the class, so reordering them changes which
	 * icon, tooltip, setting or query each use gets.
	 */
	private static final String[] labelTable = new String[] { decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars(""))
	};

	public CostCodePanel(MainFrame aFrame, GekCodeDialog3 aParentDialog) {
		super(aFrame, aParentDialog);
	}
	
	
	@Override
	protected void buildUi() {
		// The superclass layout is built first; the code below then uses its splitPane, table,
		// headerListener, popupHandler and toolBarPanel.
		super.buildUi();
		
		cancelButton = new JButton(AppUtil.loadIcon(labelTable[2]));
		cancelButton.setToolTipText(ResourceStrings2.translate(labelTable[10]));
		cancelButton.setMnemonic('A');
		dialog.addButtonListener(cancelButton);
		
		deleteButton = new JButton(AppUtil.loadIcon(labelTable[12]));
		deleteButton.setToolTipText(ResourceStrings2.translate(labelTable[3]));
		deleteButton.setMnemonic('R');
		// Delete starts disabled, as do print and search below; new, edit and cancel start
		// enabled.
		deleteButton.setEnabled(false);
		dialog.addButtonListener(deleteButton);
		
		newButton = new JButton(AppUtil.loadIcon(labelTable[15]));
		newButton.setToolTipText(ResourceStrings2.translate(labelTable[7]));
		newButton.setMnemonic('V');
		dialog.addButtonListener(newButton);
		
		editButton = new JButton(AppUtil.loadIcon(labelTable[5]));
		editButton.setToolTipText(ResourceStrings2.translate(labelTable[4]));
		editButton.setMnemonic('F');
		dialog.addButtonListener(editButton);
		
		printButton = new JButton(AppUtil.loadIcon(labelTable[11]));
		printButton.setToolTipText(ResourceStrings2.translate(labelTable[8])); 
		printButton.setMnemonic('C');
		printButton.setEnabled(false);
		dialog.addButtonListener(printButton);
		
		searchButton = new JButton(AppUtil.loadIcon(labelTable[13]));
		searchButton.setToolTipText(ResourceStrings2.translate(labelTable[9])); 
		searchButton.setMnemonic('l');
		searchButton.setEnabled(false);
		dialog.addButtonListener(searchButton);
		
		toolBar = new JToolBar();
		toolBar.setBorderPainted(true);
		toolBar.setRollover(true);	
		toolBar.setFloatable(false);
		
		viewButton = new JButton(AppUtil.loadIcon(labelTable[14]));
		// The popup is built around the header listener's column menu and is itself the view
		// button's action listener.
		viewMenu = new RowHeightPopupMenu6(this, headerListener.getColumnMenu());
		viewButton.addActionListener(viewMenu);
		toolBar.add(viewButton);
		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		toolBar.add(p1);
		
		toolBar.addSeparator();
		
		toolBar.add(newButton);
		toolBar.add(editButton);
		toolBar.add(searchButton);
		toolBar.add(printButton);		
		// The cancel button is placed on the toolbar only when the boolean setting at
		// labelTable[6] is true, but it is created and registered with the dialog either way.
		if (AppSettings.getInstance().getBoolean(labelTable[6])) 
			toolBar.add(cancelButton);
		
		splitPane.setDividerLocation(220); // resize
		// Removing the popup handler stops the table's mouse popup in this panel, and
		// multiple-interval selection lets getSelectedTables return several rows.
		table.removeMouseListener(popupHandler);
		dialog.layoutToolbar(toolBarPanel, toolBar);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); 
		}
	
	
	@Override
	public void markDirty() {
		super.markDirty();
		// While the panel is dirty both dialog buttons are disabled, after the superclass has
		// recorded the dirty state.
		dialog.setButtonsEnabled(false, false); 
	}
	
	
	@Override
	public void clearDirty() {
		// Button state is chosen from the row count before the superclass clears the flag: with
		// rows both buttons are enabled, while an empty table or a nonzero
		// ValueEntryPanel.skipFlag leaves only the second enabled.
		if (model.getDataVector().size() != 0)  {
			dialog.setButtonsEnabled(true, true);
			if (ValueEntryPanel.skipFlag != 0)
				dialog.setButtonsEnabled(false, true);
		}
		else 
			dialog.setButtonsEnabled(false, true);  
		
		super.clearDirty();
	}

	
	@Override
	public void buildContent() {
		
		super.buildContent();
		// Nothing below runs while the panel is dirty, so an edit in progress keeps the title and
		// OK state it had.
		if (super.isDirty()) return;
		super.revalidate();
		super.repaint();
		
		if (model.getDataVector().size() != 0) {
			dialog.setOkEnabled(true);

			// The title shows the database id of the selected row, read from the
			// FormattedCellValue in column 0 of its row vector.
			FormattedCellValue valueCell = (FormattedCellValue) ((Vector) model.getDataVector().get(
					table.getSelectedRow())).get(0);
			dialog.setDialogTitle(valueCell.getSourceId().toString());
			// With skipFlag zero the method ends here; otherwise, and for an empty table, OK is
			// disabled and the title cleared.
			if (ValueEntryPanel.skipFlag == 0) return;
		}
		
		dialog.setOkEnabled(false); 
		dialog.setDialogTitle((String) null);
	}
	
	
	@Override
	public GekCodeTable[] getSelectedTables() {

		int[] selectedRows = table.getSelectedRows();
		// An empty table gives null rather than an empty array; otherwise there is one slot per
		// selected row, in the ascending order getSelectedRows returns.
		if (model.getDataVector().size() == 0)
			return null;
		GekCodeTable[] tables = new GekCodeTable[selectedRows.length];

		Session session = LocalDBUtil.currentSession();
		Transaction tr = session.beginTransaction();

		try {
			Long key;
			for (int i = 0; i < selectedRows.length; i++) {
				key = ((FormattedCellValue) ((Vector) model
						.getDataVector().get(selectedRows[i])).get(0)).getSourceId();
				// Callers receive the result of clone on each loaded object, not the loaded object
				// itself; a nonzero skipFlag stops the loop after the first row, leaving later
				// slots null.
				tables[i] = (GekCodeTable) ((GekCodeTable) session.load(
						GekCodeTable.class, key)).clone();
				if (ValueEntryPanel.skipFlag != 0) break;
			}
			tr.commit();
		} catch (Exception e) {
			e.printStackTrace();
			tr.rollback();
			JOptionPane
					.showMessageDialog(owner, ResourceStrings2
							.translate(labelTable[0])
							+ "\n" + e.getMessage(), ResourceStrings2.translate(labelTable[1]),
							JOptionPane.ERROR_MESSAGE);
			return null;
		}
		LocalDBUtil.closeSession();

		return tables;
	}
	
	
	@Override
	public void valueChanged(ListSelectionEvent event) {
		
		// Mirrors buildContent: a selection change updates the OK state and title from the newly
		// selected row unless the panel is dirty.
		super.valueChanged(event); 
		if (super.isDirty()) return;
		
		if (model.getDataVector().size() != 0) {
			dialog.setOkEnabled(true);
			FormattedCellValue valueCell = (FormattedCellValue) ((Vector) model.getDataVector().get(
					table.getSelectedRow())).get(0);
			dialog.setDialogTitle(valueCell.getSourceId().toString());
			if (ValueEntryPanel.skipFlag == 0) return;
		}
		
		dialog.setOkEnabled(false);
		dialog.setDialogTitle((String) null);
	}
	
	
	@Override
	public void reloadAll() {
		int length;
		Session session = LocalDBUtil.currentSession();
		Transaction tr = session.beginTransaction();
		// The first result of the count query at labelTable[20] is cast to Integer and compared
		// with the limit from the setting at labelTable[21]; for example, 5000 rows against a
		// limit of 1000 asks the user whether to filter instead.
		length = ((Integer) session.createQuery(labelTable[20]).iterate().next()).intValue();
		int maxCodes = AppSettings.getInstance().getInt(labelTable[21]);

		tr.commit();
		LocalDBUtil.closeSession();

		if (length > maxCodes) {
			String maxCodesTitle = ResourceStrings2.translate(labelTable[18]);
			String maxCodesMessage = ResourceStrings2.translate(labelTable[16]) + length
					+ ResourceStrings2.translate(labelTable[17]) + "\n" + ResourceStrings2.translate(labelTable[19]);
			int answer = JOptionPane.showConfirmDialog(owner, maxCodesMessage,
					maxCodesTitle, JOptionPane.YES_NO_OPTION,
					JOptionPane.INFORMATION_MESSAGE);
			// Yes opens the filter dialog, and the query runs only if a filter column was chosen;
			// with skipFlag zero the method then returns whatever the answer, so the full reload
			// is skipped.
			if (answer == JOptionPane.YES_OPTION) {
				Object[] result1 = FilterEditorDialog.showDialog(owner); 
				String filterColumn = (String) result1[0];
				String filterCondition = (String) result1[1];	
				if (filterColumn != null) runQuery(filterColumn, filterCondition);
			}
			if (ValueEntryPanel.skipFlag == 0) return;
		}
		
		// Reached when the count does not exceed the limit; a count equal to maxCodes still loads
		// every row.
		super.reloadAll(); 			
	}
		
	
	// XOR-decodes a single-character constant in place.
	private static char[] toChars(String string) {
		char[] ac = string.toCharArray();
		if (ac.length == 1)
			ac[0] = (char) (ac[0] ^ 0x9);
		return ac;
	}

	
	// XOR-decodes the characters with a repeating five-value key.
	private static String decode(char ac[]) {
		int length = ac.length;
		char[] ac1 = ac;
		for (int i = 0; length > i; i++) {
			switch (i % 5) {
			case 0: 
				ac1[i] = (char) (ac1[i] ^ 0x7a);
				break;
			case 1: 
				ac1[i] = (char) (ac1[i] ^ 0x1e);
				break;
			case 2: 
				ac1[i] = (char) (ac1[i] ^ 0x35);
				break;
			case 3: 
				ac1[i] = (char) (ac1[i] ^ 0x3f);
				break;
			default: 
				ac1[i] = (char) (ac1[i] ^ 0x9);
			}
		}

		return (new String(ac1)).intern();
	}
	
	
}
