/*
 * A Swing dialog for editing one labor entry of an assembly, opened from an AssemblyLaborPanel and
 * shown as a two-column grid of label and value rows. In extended mode the grid also holds the
 * underlying labor record's own fields, and a description area sits below it in a split pane.
 * loadLabor copies an entity into the shared rows vector behind the table model. applyEdits reads
 * the cells back into a clone, pendingTable, which is handed to callerPanel.updateLabor.
 * Previous/next load the neighbouring row of the caller's table from the local Hibernate session
 * after confirmDiscard, while the dirty flag drives the save button and the title.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.AssemblyLaborTable;
import galdavex.common.db.local.LaborTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Listens to its own four buttons through actionPerformed and to grid selection through
 * valueChanged; instances are created only by the static show method.
 */
public class LaborEditorDialog extends Settings implements ActionListener, ListSelectionListener
{
	/**
	 * Parallel to rowLabels: entry i is the field name whose value fills grid row i, and
	 * applyEdits relies on that fixed row order.
	 */
	private String[] fieldNames = null;
	private String[] rowLabels = null;

	/**
	 * Three row labels used alone in simple mode and appended after the labor labels in extended
	 * mode; applyEdits reads them as the three factor rows.
	 */
	private static final String[] defaultLabels = new String[] { ResourceStrings2.translate(LaborEditorDialog.decode(LaborEditorDialog.toChars(""))),
		ResourceStrings2.translate(LaborEditorDialog.decode(LaborEditorDialog.toChars(""))), ResourceStrings2.translate(LaborEditorDialog.decode(LaborEditorDialog.toChars(""))) };

	/**
	 * columnNames and rows are passed by reference into the DefaultTableModel built in
	 * buildLayout, so refilling rows in loadLabor changes what the grid shows.
	 */
	private Vector columnNames = new Vector(2);
	private Vector rows = new Vector(15);
	ReorderLockTable grid = null;
	WrappedTextArea descriptionArea = null;

	private JButton saveButton = null;
	private JButton closeButton = null;
	private JButton nextButton = null;
	private JButton previousButton = null;

	/**
	 * Result of the last applyEdits call, a modified clone of originalTable; it is set to null
	 * before close, next and previous so a stale result is never reused.
	 */
	private AssemblyLaborTable pendingTable = null;

	/**
	 * Entity last loaded by loadLabor; applyEdits clones it and compares against its LaborTable to
	 * decide whether the labor record changed.
	 */
	AssemblyLaborTable originalTable = null;
	private Long laborId = null;
	private AssemblyLaborPanel callerPanel = null;

	/**
	 * True while the grid holds unsaved edits; it is set only through setDirty so that the title
	 * and the save button stay in step.
	 */
	private boolean dirty = false;
	/**
	 * Column name selected in the caller when the dialog opened; focusSelectedRow matches it
	 * against rowLabels to pick the first row to edit.
	 */
	private String initialField = null;

	private JSplitPane splitPane = null;

	/**
	 * Set by applyEdits and passed to callerPanel.updateLabor: true only when the labor record
	 * itself differs from the loaded one. It is always false in simple mode.
	 */
	private boolean changed = false;

	/**
	 * In extended mode this is the shared ProjectCellEditor2 for the value column, and
	 * addListeners casts it to that type; otherwise it holds grid.getCellEditor().
	 */
	TableCellEditor cellEditor = null;

	/**
	 * Queued with invokeLater after save or a refused close, so focus handling runs once the
	 * current button event has finished.
	 */
	private DeferredEditRunnable focusTask = new DeferredEditRunnable(this, null);

	boolean extendedMode = false;
	/**
	 * Static, so every dialog opened through show reuses the size, position and divider location
	 * the previous one had when setVisible returned. The value -1000 means no divider location has
	 * been stored yet.
	 */
	private static Dimension lastSize = null;
	private static Point lastLocation = null;
	private static int lastDividerLocation = -1000;

	/**
	 * Lookup table of strings used by index throughout the class for settings keys, icon names,
	 * layout positions, button texts and message texts; its indices must stay in this order.
	 */
	private static final String[] messages = { LaborEditorDialog.decode(LaborEditorDialog.toChars("")),
		LaborEditorDialog.decode(LaborEditorDialog.toChars("")), LaborEditorDialog.decode(LaborEditorDialog.toChars("")),
		LaborEditorDialog.decode(LaborEditorDialog.toChars("")), LaborEditorDialog.decode(LaborEditorDialog.toChars("")),
		LaborEditorDialog.decode(LaborEditorDialog.toChars("")),
		LaborEditorDialog.decode(LaborEditorDialog.toChars("")), LaborEditorDialog.decode(LaborEditorDialog.toChars("")), LaborEditorDialog.decode(LaborEditorDialog.toChars("")),
		LaborEditorDialog.decode(LaborEditorDialog.toChars("")), LaborEditorDialog.decode(LaborEditorDialog.toChars("")),
		LaborEditorDialog.decode(LaborEditorDialog.toChars("")), LaborEditorDialog.decode(LaborEditorDialog.toChars("")),
		LaborEditorDialog.decode(LaborEditorDialog.toChars("")), LaborEditorDialog.decode(LaborEditorDialog.toChars("")),
		LaborEditorDialog.decode(LaborEditorDialog.toChars("")), LaborEditorDialog.decode(LaborEditorDialog.toChars("")),
		LaborEditorDialog.decode(LaborEditorDialog.toChars("")),
		LaborEditorDialog.decode(LaborEditorDialog.toChars("")),
		LaborEditorDialog.decode(LaborEditorDialog.toChars("")), LaborEditorDialog.decode(LaborEditorDialog.toChars("")),
		LaborEditorDialog.decode(LaborEditorDialog.toChars("")), LaborEditorDialog.decode(LaborEditorDialog.toChars("")), LaborEditorDialog.decode(LaborEditorDialog.toChars("")), LaborEditorDialog.decode(LaborEditorDialog.toChars("")),
		LaborEditorDialog.decode(LaborEditorDialog.toChars("")),
		LaborEditorDialog.decode(LaborEditorDialog.toChars("")),
		LaborEditorDialog.decode(LaborEditorDialog.toChars("")), LaborEditorDialog.decode(LaborEditorDialog.toChars("")) };

	private LaborEditorDialog(MainFrame owner, AssemblyLaborPanel caller)
	{
		// The title set here is a placeholder; setDirty overwrites it at the end of the
		// constructor.
		super(owner, "");

		// A boolean application setting chooses between the simple three-row layout and the
		// extended layout with labor fields and a description.
		extendedMode = AppSettings.getInstance().getBoolean(messages[26]);

		if (extendedMode)
		{
			rowLabels = new String[labels.length + defaultLabels.length];

			// Builds rowLabels as labels followed by defaultLabels. With debugFlag zero and, say,
			// 16 labels, rows 0–15 take labels and rows 16–18 take the defaults.
			for (int cnt = 0; cnt < rowLabels.length; cnt++)
			{
				if (cnt < labels.length)
				{
					rowLabels[cnt] = labels[cnt];

					if (AssemblyLaborPanel.debugFlag != 0)
						rowLabels[cnt] = defaultLabels[cnt - labels.length];
				}
				else
					rowLabels[cnt] = defaultLabels[cnt - labels.length];

				if (AssemblyLaborPanel.debugFlag != 0)
					break;
			}

			// Copies LaborTable.FIELDS from index 1 for length - 3 entries, leaving out the first
			// entry and the last two; with 19 fields, indices 1 to 16 are copied.
			String[] tFieldNames = new String[LaborTable.FIELDS.length - 3];

			for (int j = 0; j < tFieldNames.length; j++)
			{
				tFieldNames[j] = LaborTable.FIELDS[j + 1];

				if (AssemblyLaborPanel.debugFlag != 0)
					break;
			}

			fieldNames = new String[rowLabels.length];

			// Rows past the labor fields take AssemblyLaborTable.FIELDS from index 0, so row 16
			// maps to AssemblyLaborTable.FIELDS[0], matching the factor rows in applyEdits.
			for (int i = 0; i < fieldNames.length; i++)
			{
				if (i < tFieldNames.length)
				{
					fieldNames[i] = tFieldNames[i];

					if (AssemblyLaborPanel.debugFlag != 0)
						fieldNames[i] = AssemblyLaborTable.FIELDS[i - tFieldNames.length];
				}
				else
					fieldNames[i] = AssemblyLaborTable.FIELDS[i - tFieldNames.length];

				if (AssemblyLaborPanel.debugFlag != 0)
					break;
			}
		}

		// Simple mode shows only the three default rows, bound to the first three
		// AssemblyLaborTable fields.
		if (!extendedMode || AssemblyLaborPanel.debugFlag != 0)
		{
			String[] tFieldNames = AssemblyLaborTable.FIELDS;
			rowLabels = defaultLabels;
			fieldNames = new String[rowLabels.length];

			for (int cnt = 0; cnt < fieldNames.length; cnt++)
			{
				fieldNames[cnt] = tFieldNames[cnt];

				if (AssemblyLaborPanel.debugFlag != 0)
					break;
			}
		}

		this.owner = owner;
		setSize(554, 540);
		setResizable(true);
		callerPanel = caller;
		initialField = caller.getSelectedColumnName();

		AssemblyLaborTable targetLabor = caller.getSelectedAssemblyLabor();
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the default 554 by 540 window: half of each size, 277 and 270, is taken off the
		// screen centre. show may replace this position with the last stored one.
		setLocation((dim.width / 2) - 277, (dim.height / 2) - 270);
		// The layout has to exist before loadLabor, which fills the grid and the description area,
		// and before updateNavButtons and setDirty, which touch the buttons.
		buildLayout();
		loadLabor(targetLabor);
		updateNavButtons();
		setDirty(false);

		if (extendedMode)
			addDescriptionKeyListener();

		addWindowCloseListener();
	}

	/**
	 * Places the cursor in the value cell of the row whose label equals initialField, falling back
	 * to row 0 when nothing matches; the last match wins. It also attaches the grid and editor
	 * listeners, so it must run once the dialog is built.
	 */
	public void focusSelectedRow()
	{
		int selectedRow = -1;

		if (initialField != null)
			for (int j = 0; j < rowLabels.length; j++)
			{
				if (rowLabels[j].equals(initialField))
					selectedRow = j;

				if (AssemblyLaborPanel.debugFlag != 0)
					break;
			}

		if (selectedRow == -1)
		{
			grid.requestFocus();
			grid.setRowSelectionInterval(0, 0);
			grid.setColumnSelectionInterval(1, 1);
			grid.setEditingColumn(1);
			grid.setEditingRow(0);
			// An edit must be active before addListeners, because in simple mode addListeners
			// attaches to grid.getEditorComponent(), which exists only while a cell is being
			// edited.
			grid.editCellAt(0, 1);
			addListeners();
			// Asking to edit a cell far beyond the row count ends the edit started above without
			// opening a new one, leaving row 0 only selected.
			grid.editCellAt(80, 80);
			grid.setRowSelectionInterval(0, 0);

			if (extendedMode)
				descriptionArea.requestFocus();

			grid.invalidate();
			grid.repaint();
		}
		else
		{
			grid.requestFocus();
			// Scrolls the matched row into view before editing it, so a row lower in the extended
			// list is visible.
			Rectangle cellRect = grid.getCellRect(selectedRow, grid.getSelectedColumn(), true);
			grid.scrollRectToVisible(cellRect);
			grid.setRowSelectionInterval(selectedRow, selectedRow);
			grid.setColumnSelectionInterval(1, 1);
			grid.setEditingColumn(1);
			grid.setEditingRow(selectedRow);
			grid.editCellAt(selectedRow, 1);
			addListeners();

			// Selecting all the existing text lets the user overwrite the value by typing at once.
			if ((grid.getEditorComponent() instanceof JTextComponent))
			{
				((JTextComponent) grid.getEditorComponent()).requestFocus();
				((JTextComponent) grid.getEditorComponent()).selectAll();
			}
		}
	}

	/**
	 * Builds the title strip, the grid panel, the optional description split pane and the button
	 * bar. The position strings passed to add come from messages.
	 */
	protected void buildLayout()
	{
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(Borders.DIALOG_BORDER);

		JPanel titlePanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(messages[6]));
		titlePanel.setBorder(new ShadowBorder());
		titlePanel.add(new JLabel(AppUtil.loadIcon(messages[15])), messages[4]);

		mainPanel.add(titlePanel, messages[12]);

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(Borders.EMPTY_BORDER);

		LabeledPanel laborPanel = new LabeledPanel(ResourceStrings2.translate(messages[9]));
		laborPanel.setBorder(Borders.EMPTY_BORDER);
		panel.add(laborPanel);

		columnNames.add(ResourceStrings2.translate(messages[11]));
		columnNames.add(ResourceStrings2.translate(messages[5]));

		if (extendedMode)
		{
			cellEditor = new ProjectCellEditor2(this, false);
			// Extended mode wraps the model in ComboCellTableModel, which shares the
			// ProjectCellEditor2 so a cell can be edited with the type combo.
			controller = new ComboCellTableModel(this, new DefaultTableModel(rows, columnNames), (ProjectCellEditor2) cellEditor);

			if (AssemblyLaborPanel.debugFlag != 0)
				LabeledPanel.inverted = !LabeledPanel.inverted;
		}

		if (!extendedMode || AssemblyLaborPanel.debugFlag != 0)
			controller = new DelegatingTableModel6(this, new DefaultTableModel(rows, columnNames));

		grid = new ReorderLockTable(controller);

		grid.setRowHeight(21);
		grid.setDragEnabled(false);
		grid.setAutoscrolls(true);
		grid.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		grid.getTableHeader().setReorderingAllowed(false);
		// Column 1 holds the editable values and is made wider than the label column.
		grid.getColumnModel().getColumn(1).setPreferredWidth(300);

		if (extendedMode)
		{
			// Only the value column gets the custom editor; the label column keeps the table
			// default.
			grid.getColumnModel().getColumn(1).setCellEditor(cellEditor);

			if (AssemblyLaborPanel.debugFlag != 0)
				cellEditor = grid.getCellEditor();
		}
		else
			cellEditor = grid.getCellEditor();

		grid.setBorder(Borders.DIALOG_BORDER);
		grid.setSelectionListener(this);
		laborPanel.setContent(new JScrollPane(grid));

		if (extendedMode)
		{
			LabeledPanel descriptionPanel = new LabeledPanel(ResourceStrings2.translate(messages[13]));
			descriptionPanel.setBorder(Borders.EMPTY_BORDER);

			descriptionArea = new WrappedTextArea();
			descriptionPanel.setContent(new JScrollPane(descriptionArea));

			splitPane = SplitPaneFactory.createSplitPane(0, laborPanel, descriptionPanel, 0.20000000298023224D);
			// Starting divider position in pixels; show replaces it with the last stored location
			// when there is one.
			splitPane.setDividerLocation(360);
		}

		saveButton = new JButton(ResourceStrings2.translate(messages[3]));
		saveButton.setMnemonic('U');
		saveButton.addActionListener(this);

		closeButton = new JButton(ResourceStrings2.translate(messages[16]));
		closeButton.setMnemonic('D');
		closeButton.addActionListener(this);

		// The next and previous buttons start disabled until updateNavButtons checks the caller's
		// selection. Their action command is the untranslated messages text that actionPerformed
		// compares against.
		nextButton = new JButton(messages[7]);
		nextButton.addActionListener(this);
		nextButton.setEnabled(false);

		previousButton = new JButton(messages[8]);
		previousButton.addActionListener(this);
		previousButton.setEnabled(false);

		// Save stays disabled until setDirty(true) is called by one of the edit listeners.
		saveButton.setEnabled(false);

		JPanel buttonBar = new JPanel(new BorderLayout());
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel jpNav = new JPanel(new FlowLayout(FlowLayout.LEFT));

		buttonBar.setBorder(Borders.EMPTY_BORDER);
		jpNav.add(previousButton);
		jpNav.add(nextButton);
		buttonPanel.add(saveButton);
		buttonPanel.add(closeButton);

		buttonBar.add(jpNav, messages[12]);
		buttonBar.add(buttonPanel, messages[10]);

		JPanel jpAllBut = new JPanel(new BorderLayout());
		jpAllBut.setBorder(new ShadowBorder());

		if (extendedMode)
		{
			jpAllBut.add(splitPane, messages[14]);

			if (AssemblyLaborPanel.debugFlag != 0)
				jpAllBut.add(laborPanel, messages[14]);
		}
		else
			jpAllBut.add(laborPanel, messages[14]);

		jpAllBut.add(buttonBar, messages[4]);
		mainPanel.add(jpAllBut, messages[14]);

		getContentPane().add(mainPanel);
	}

	/**
	 * Attaches the mouse and key listeners. It is called from focusSelectedRow, so calling it
	 * again would add a second set of listeners.
	 */
	private void addListeners()
	{
		grid.addMouseListener(new EditorMarker(this));
		grid.addKeyListener(new TableKeyAdapter(this));

		if (!extendedMode)
		{
			// This needs a live editor component, which focusSelectedRow provides by starting an
			// edit just before the call.
			grid.getEditorComponent().addKeyListener(new CellEditKeyAdapter(this));

			if (AssemblyLaborPanel.debugFlag == 0)
				return;
		}

		((ProjectCellEditor2) cellEditor).getComponent().addKeyListener(new LaborEditorKeyListener(this));
		((ProjectCellEditor2) cellEditor).getTypeCombo().addActionListener(new RowSelectionActionListener2(this));
	}

	private void addWindowCloseListener()
	{
		addWindowListener(new TableWindowOpenListener3(this));
	}

	private void addDescriptionKeyListener()
	{
		descriptionArea.addKeyListener(new DescriptionKeyListener8(this));
	}

	/**
	 * Records the flag, rebuilds the title from the assembly id and laborId, and enables save only
	 * when dirty. A dirty title gets an extra suffix from messages[22]; a clean one ends with an
	 * empty string.
	 */
	void setDirty(boolean dirty)
	{
		this.dirty = dirty;
		String tSubTitle = ResourceStrings2.translate(messages[21]) + messages[24] + callerPanel.getAssembly().getAssemblyId()
			+ messages[20] + ResourceStrings2.translate(messages[25]);

		if (dirty)
		{
			super.setTitle(tSubTitle + messages[23] + laborId + messages[22]);

			if (AssemblyLaborPanel.debugFlag == 0)
			{
				saveButton.setEnabled(this.dirty);
				return;
			}
		}

		super.setTitle(tSubTitle + messages[23] + laborId + "");
		saveButton.setEnabled(this.dirty);
	}

	/**
	 * Replaces the grid rows with the values of the given entity and keeps it as originalTable.
	 * Each value must be non-null, since toString is called on it.
	 */
	private void loadLabor(AssemblyLaborTable labor)
	{
		laborId = labor.getLaborTable().getLaborId();

		rows.clear();

		if (extendedMode)
		{
			for (int tRow = 0; tRow < rowLabels.length; tRow++)
			{
				Vector tDataRow = new Vector(2);
				tDataRow.add(rowLabels[tRow]);
				Object value = labor.getLaborTable().valueForField(fieldNames[tRow]);
				// In extended mode a field is read from the labor record first; when that yields
				// null, the assembly labor entity is asked for the same field name.
				value = value == null ? labor.valueForField(fieldNames[tRow]) : value;

				// The row whose label matches the translated messages[2] also drives the type
				// combo, so the combo opens showing the stored value.
				if (rowLabels[tRow].equals(ResourceStrings2.translate(messages[2])))
					((ProjectCellEditor2) cellEditor).getTypeCombo().setSelectedItem(value);

				tDataRow.add(value.toString());

				rows.add(tDataRow);

				if (AssemblyLaborPanel.debugFlag != 0)
					break;
			}

			descriptionArea.setText(labor.getLaborTable().getDescription());
		}

		if (!extendedMode || AssemblyLaborPanel.debugFlag != 0)
			for (int tRow = 0; tRow < rowLabels.length; tRow++)
			{
				Vector tDataRow = new Vector(2);
				tDataRow.add(rowLabels[tRow]);
				tDataRow.add(labor.valueForField(fieldNames[tRow]).toString());
				rows.add(tDataRow);

				if (AssemblyLaborPanel.debugFlag != 0)
					break;
			}

		// This must follow the refill, because applyEdits clones originalTable as the base of
		// every save.
		originalTable = labor;
		setDirty(false);
		grid.invalidate();
		grid.repaint();
	}

	/**
	 * Mirrors the caller table's selection: previous is off on row 0 and next is off on the last
	 * row. For example, with 5 rows and row 4 selected, only previous is enabled. With no
	 * selection (-1), both stay enabled.
	 */
	private void updateNavButtons()
	{
		DefaultTableModel tModel = (DefaultTableModel) callerPanel.getTable().getModel();
		int currentRow = callerPanel.getTable().getSelectedRow();

		if (currentRow == 0)
		{
			previousButton.setEnabled(false);

			if (AssemblyLaborPanel.debugFlag != 0)
				previousButton.setEnabled(true);
		}
		else
			previousButton.setEnabled(true);

		if (tModel.getDataVector().size() - 1 == currentRow)
		{
			nextButton.setEnabled(false);

			if (AssemblyLaborPanel.debugFlag == 0)
				return;
		}

		nextButton.setEnabled(true);
	}

	/**
	 * Returns true when the caller may go on to close or navigate. Clean state passes at once. Yes
	 * saves, and a failed applyEdits keeps the dialog on this entry. No discards, Cancel stops.
	 * Closing the prompt returns CLOSED_OPTION, which reaches the final true like No.
	 */
	private boolean confirmDiscard()
	{
		if (!dirty)
			return true;

		int n = JOptionPane.showConfirmDialog(this, ResourceStrings2.translate(messages[17]) + " " + laborId + "\n" + ResourceStrings2.translate(messages[19]), ResourceStrings2.translate(messages[18]), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);

		if (n == JOptionPane.YES_OPTION)
		{
			if (applyEdits())
			{
				// The entity is pushed to the caller together with changed, so the caller can tell
				// whether the labor record itself was modified.
				callerPanel.updateLabor(pendingTable, changed);
				updateNavButtons();

				if (AssemblyLaborPanel.debugFlag == 0)
					return true;
			}

			return false;
		}

		if (n == JOptionPane.CANCEL_OPTION)
			return false;

		return true;
	}

	/**
	 * Moves the dialog to the caller's next row after confirmDiscard, loading that entity from the
	 * local session; returns false when at the end, refused or failing.
	 */
	private boolean moveNext()
	{
		if (!confirmDiscard())
			return false;

		DefaultTableModel tModel = (DefaultTableModel) callerPanel.getTable().getModel();
		int nextRow = callerPanel.getTable().getSelectedRow() + 1;

		// At the end of the list any discarded edits are cleared, since confirmDiscard leaves
		// dirty true after No.
		if (nextRow >= tModel.getDataVector().size())
		{
			setDirty(false);
			grid.editCellAt(80, 80);
			return false;
		}

		// Ends any grid edit before the rows are replaced, so a stale editor value is not written
		// into the new entry.
		grid.editCellAt(80, 80);

		AssemblyLaborTable labor = null;
		// The id comes from the FormattedCellValue in column 0 of the caller's row.
		Long tAssemblyLaborTableId = ((FormattedCellValue) ((Vector) tModel.getDataVector().get(nextRow)).get(0)).getSourceId();

		Session s = LocalDBUtil.currentSession();
		Transaction t = s.beginTransaction();

		try
		{
			// Hibernate load may return an uninitialized proxy; a missing row then fails on the
			// first access, getLaborTable, which still falls inside this try.
			labor = (AssemblyLaborTable) s.load(AssemblyLaborTable.class, tAssemblyLaborTableId);
			// The dialog keeps clones with the cloned LaborTable reattached, so grid edits are
			// made on these copies and not on the objects returned by the session.
			LaborTable tLaborTable = (LaborTable) labor.getLaborTable().clone();
			labor = (AssemblyLaborTable) labor.clone();
			labor.setLaborTable(tLaborTable);
			t.commit();
		}
		catch (Exception ex)
		{
			t.rollback();
			JOptionPane.showMessageDialog(owner, ResourceStrings2.translate(messages[1]) + "\n" + ex.getMessage(), ResourceStrings2.translate(messages[0]), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Only the success path reaches this close; the catch returns before it.
		LocalDBUtil.closeSession();

		loadLabor(labor);
		// Moving the caller's selection makes the following updateNavButtons and a later move
		// start from the new row.
		callerPanel.getTable().setRowSelectionInterval(nextRow, nextRow);
		callerPanel.refresh();
		updateNavButtons();
		grid.requestFocus();
		setDirty(false);

		return true;
	}

	/**
	 * Same sequence as moveNext, stepping to the caller's row above; it returns false on row 0.
	 */
	private boolean movePrevious()
	{
		if (!confirmDiscard())
			return false;

		DefaultTableModel tModel = (DefaultTableModel) callerPanel.getTable().getModel();
		int previousRow = callerPanel.getTable().getSelectedRow() - 1;

		if (previousRow < 0)
		{
			setDirty(false);
			grid.editCellAt(80, 80);
			return false;
		}

		grid.editCellAt(80, 80);

		AssemblyLaborTable labor = null;
		Long tAssemblyLaborTableId = ((FormattedCellValue) ((Vector) tModel.getDataVector().get(previousRow)).get(0)).getSourceId();

		Session s = LocalDBUtil.currentSession();
		Transaction t = s.beginTransaction();

		try
		{
			labor = (AssemblyLaborTable) s.load(AssemblyLaborTable.class, tAssemblyLaborTableId);
			LaborTable tLaborTable = (LaborTable) labor.getLaborTable().clone();
			labor = (AssemblyLaborTable) labor.clone();
			labor.setLaborTable(tLaborTable);
			t.commit();
		}
		catch (Exception ex)
		{
			t.rollback();
			JOptionPane.showMessageDialog(owner, ResourceStrings2.translate(messages[1]) + "\n" + ex.getMessage(), ResourceStrings2.translate(messages[0]), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		LocalDBUtil.closeSession();

		loadLabor(labor);
		callerPanel.getTable().setRowSelectionInterval(previousRow, previousRow);
		callerPanel.refresh();
		updateNavButtons();
		grid.requestFocus();
		setDirty(false);

		return true;
	}

	/**
	 * Builds pendingTable from a clone of originalTable using the grid's current cell values.
	 * Returns false after a warning when a number cell does not parse, leaving pendingTable partly
	 * filled.
	 */
	private boolean applyEdits()
	{
		Timestamp tCurrentTS = new Timestamp(System.currentTimeMillis());
		pendingTable = (AssemblyLaborTable) originalTable.clone();

		if (extendedMode)
		{
			// Extended rows 0–15 map to the labor fields in this fixed order, matching the field
			// names built in the constructor.
			pendingTable.getLaborTable().setTitle((String) controller.getValueAt(0, 1));
			pendingTable.getLaborTable().setStateProvince((String) controller.getValueAt(1, 1));
			pendingTable.getLaborTable().setUnit((String) controller.getValueAt(2, 1));
			BigDecimal tVal;

			try
			{
				tVal = DBFieldFormatUtil.formatedRateToBigDecimal((String) controller.getValueAt(3, 1));
				pendingTable.getLaborTable().setRate(tVal);
			}
			catch (Exception ex)
			{
				JOptionPane.showMessageDialog(this, ResourceStrings2.translate(messages[27]) + controller.getValueAt(3, 1), ResourceStrings2.translate(messages[28]), JOptionPane.WARNING_MESSAGE);
				return false;
			}

			try
			{
				tVal = DBFieldFormatUtil.formatedRateToBigDecimal((String) controller.getValueAt(4, 1));
				pendingTable.getLaborTable().setIKA(tVal);
			}
			catch (Exception ex)
			{
				JOptionPane.showMessageDialog(this, ResourceStrings2.translate(messages[27]) + controller.getValueAt(4, 1), ResourceStrings2.translate(messages[28]), JOptionPane.WARNING_MESSAGE);
				return false;
			}

			// Total rate is IKA plus rate as BigDecimal, e.g. rate 10.50 and IKA 2.25 give 12.75.
			BigDecimal totalRate = pendingTable.getLaborTable().getIKA().add(pendingTable.getLaborTable().getRate());
			pendingTable.getLaborTable().setTotalRate(totalRate);
			pendingTable.getLaborTable().setGroupCode((String) controller.getValueAt(5, 1));
			pendingTable.getLaborTable().setGekCode((String) controller.getValueAt(6, 1));
			pendingTable.getLaborTable().setContactPerson((String) controller.getValueAt(7, 1));
			pendingTable.getLaborTable().setPhoneNumber((String) controller.getValueAt(8, 1));
			pendingTable.getLaborTable().setMobileNumber((String) controller.getValueAt(9, 1));
			pendingTable.getLaborTable().setFaxNumber((String) controller.getValueAt(10, 1));
			pendingTable.getLaborTable().setEmail((String) controller.getValueAt(11, 1));
			pendingTable.getLaborTable().setCity((String) controller.getValueAt(12, 1));
			pendingTable.getLaborTable().setAddress((String) controller.getValueAt(13, 1));
			pendingTable.getLaborTable().setNotes((String) controller.getValueAt(14, 1));
			pendingTable.getLaborTable().setCountry((String) controller.getValueAt(15, 1));
			// The three factor rows follow the sixteen labor rows, at indices 16, 17 and 18.
			int index = 16;

			try
			{
				BigDecimal fact1 = DBFieldFormatUtil.formatedRateToBigDecimal((String) controller.getValueAt(index++, 1));
				pendingTable.setFactor1(fact1);
				BigDecimal fact2 = DBFieldFormatUtil.formatedRateToBigDecimal((String) controller.getValueAt(index++, 1));
				pendingTable.setFactor2(fact2);
				BigDecimal fact3 = DBFieldFormatUtil.formatedRateToBigDecimal((String) controller.getValueAt(index++, 1));
				pendingTable.setFactor3(fact3);
			}
			catch (Exception ex)
			{
				// index++ runs before the parse, so on failure index is one past the bad row. If
				// row 17 fails, index is 18 and index - 1 shows row 17's text.
				JOptionPane.showMessageDialog(this, ResourceStrings2.translate(messages[27]) + controller.getValueAt(index - 1, 1), ResourceStrings2.translate(messages[28]), JOptionPane.WARNING_MESSAGE);
				return false;
			}

			pendingTable.getLaborTable().setDescription(descriptionArea.getText());
			// The comparison runs before the labor timestamp is set, so a new timestamp alone
			// never marks the record as changed.
			changed = !pendingTable.getLaborTable().equals(originalTable.getLaborTable());

			// The labor record's timestamp moves only when its content changed; otherwise the
			// loaded timestamp is kept.
			if (changed)
			{
				pendingTable.getLaborTable().setLastUpdate(tCurrentTS);

				if (AssemblyLaborPanel.debugFlag != 0)
					pendingTable.getLaborTable().setLastUpdate(originalTable.getLaborTable().getLastUpdate());
			}
			else
				pendingTable.getLaborTable().setLastUpdate(originalTable.getLaborTable().getLastUpdate());

			// The assembly labor entity's timestamp is set on every successful apply.
			pendingTable.setLastUpdate(tCurrentTS);

			if (AssemblyLaborPanel.debugFlag == 0)
				return true;
		}

		// Simple mode has only the three factor rows, at indices 0–2.
		int index = 0;

		try
		{
			BigDecimal fact1 = DBFieldFormatUtil.formatedRateToBigDecimal((String) controller.getValueAt(index++, 1));
			pendingTable.setFactor1(fact1);
			BigDecimal fact2 = DBFieldFormatUtil.formatedRateToBigDecimal((String) controller.getValueAt(index++, 1));
			pendingTable.setFactor2(fact2);
			BigDecimal fact3 = DBFieldFormatUtil.formatedRateToBigDecimal((String) controller.getValueAt(index++, 1));
			pendingTable.setFactor3(fact3);
		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog(this, ResourceStrings2.translate(messages[27]) + controller.getValueAt(index - 1, 1), ResourceStrings2.translate(messages[28]), JOptionPane.WARNING_MESSAGE);
			return false;
		}

		// Simple mode never edits the labor record, so the caller is told it is unchanged.
		changed = false;
		pendingTable.setLastUpdate(tCurrentTS);

		return true;
	}

	/**
	 * First copies any uncommitted editor text into the model so save and the move prompts see it.
	 * It then dispatches on the action command, which for these buttons is their label text.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		int editingRow = grid.getSelectedRow();

		if ((grid.getEditorComponent() != null) && ((grid.getEditorComponent() instanceof JTextComponent)))
		{
			JTextComponent editor = (JTextComponent) grid.getEditorComponent();
			controller.setValueAt(editor.getText(), editingRow, 1);
		}

		// Save keeps the dialog open; after a failed apply the editor text is selected so the user
		// can retype the bad value.
		if (evt.getActionCommand().equals(ResourceStrings2.translate(messages[3])))
		{
			boolean applied = applyEdits();

			if (applied)
			{
				callerPanel.updateLabor(pendingTable, changed);
				updateNavButtons();
				setDirty(false);
			}

			if ((!applied || AssemblyLaborPanel.debugFlag != 0) && (grid.getEditorComponent() instanceof JTextComponent))
				((JTextComponent) grid.getEditorComponent()).selectAll();

			SwingUtilities.invokeLater(focusTask);

			if (AssemblyLaborPanel.debugFlag == 0)
				return;
		}

		if (evt.getActionCommand().equals(ResourceStrings2.translate(messages[16])))
		{
			// Cleared before confirmDiscard, which refills it only if the user chooses to save.
			pendingTable = null;

			if (!confirmDiscard())
			{
				if ((grid.getEditorComponent() instanceof JTextComponent))
					((JTextComponent) grid.getEditorComponent()).selectAll();

				SwingUtilities.invokeLater(focusTask);
				return;
			}

			// Reached only after confirmDiscard allows it; show then reads the final size and
			// position.
			setVisible(false);
			dispose();

			if (AssemblyLaborPanel.debugFlag == 0)
				return;
		}

		if (evt.getActionCommand().equals(messages[7]))
		{
			pendingTable = null;
			moveNext();

			if (AssemblyLaborPanel.debugFlag == 0)
				return;
		}

		if (evt.getActionCommand().equals(messages[8]))
		{
			pendingTable = null;
			movePrevious();
		}
	}

	/**
	 * When the value column is selected, focus moves into the active text editor so typing goes
	 * straight into the cell.
	 */
	public void valueChanged(ListSelectionEvent evt)
	{
		if (grid.getSelectedColumn() != 1)
			return;

		if ((grid.getEditorComponent() != null) && ((grid.getEditorComponent() instanceof JTextComponent)))
			((JTextComponent) grid.getEditorComponent()).requestFocus();
	}

	/**
	 * The only way to open the dialog. It restores the stored geometry before showing and stores
	 * it again after setVisible returns.
	 */
	public static void show(MainFrame owner, AssemblyLaborPanel caller)
	{
		LaborEditorDialog dialog = new LaborEditorDialog(owner, caller);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// The split pane exists only in extended mode, so simple dialogs neither restore nor
		// record a divider.
		if ((dialog.splitPane != null) && (lastDividerLocation != -1000))
			dialog.splitPane.setDividerLocation(lastDividerLocation);

		if (lastSize != null)
			dialog.setSize(lastSize);

		if (lastLocation != null)
			dialog.setLocation(lastLocation);

		dialog.setVisible(true);

		lastSize = dialog.getSize();
		lastLocation = dialog.getLocation();

		if (dialog.splitPane != null)
			lastDividerLocation = dialog.splitPane.getDividerLocation();
	}

	// first step of restoring the encoded string literals
	private static char[] toChars(String text)
	{
		char[] chars = text.toCharArray();

		// Only single-character input is changed here; longer arrays reach decode unchanged.
		if (chars.length == 1)
			chars[0] ^= 0x19;

		return chars;
	}

	// second step: xor each char with a five-value rolling key
	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;

			// The key cycles with the index modulo 5, so index 7 uses 7 % 5 = 2 and key 74.
			switch (i % 5)
			{
				case 0:
					key = 42;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 74;
					break;
				case 3:
					key = 116;
					break;
				default:
					key = 25;
					break;
			}

			chars[i] = (char) (chars[i] ^ key);
		}

		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
}
