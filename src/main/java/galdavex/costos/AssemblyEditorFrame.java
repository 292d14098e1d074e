/*
 * Shows a dialog for editing one assembly record as a two-column label/value table plus a
 * free-text description area, and lets the user step to the neighbouring record of the list in the
 * owning AssemblyPanel. The constructor builds the layout, fills the table from the panel's
 * selected assembly through loadAssembly, and sets the navigation buttons from the panel's
 * selected row. Edits set the dirty flag, which puts a marker in the title and enables the update
 * button. collectAssembly turns the table rows into a new AssemblyTable that the panel saves.
 * Moving to another record or closing first goes through confirmDiscard.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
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
import javax.swing.text.JTextComponent;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;

/**
 * Acts as the listener for its own four buttons and for the table's selection, so actionPerformed
 * tells the buttons apart only by their action command text.
 */
public class AssemblyEditorFrame extends BaseDialog implements ActionListener, ListSelectionListener {
	private Vector columnNames;
	private Vector rows;
	ReorderLockTable table;
	WrappedTextArea descriptionArea;
	private JButton updateButton;
	private JButton deleteButton;
	private JButton nextButton;
	private JButton previousButton;
	/**
	 * Holds the record built by collectAssembly for owner3.saveAssembly; the delete, next and
	 * previous actions set it back to null before they run.
	 */
	private AssemblyTable editedAssembly;
	AssemblyTable assembly;
	private Long assemblyId;
	private AssemblyPanel owner3;
	/**
	 * True while the table or description differs from the last loaded or saved state; setDirty
	 * keeps the title marker and the update button in step with it.
	 */
	private boolean dirty;
	private String selectedField;
	private JSplitPane splitPane;
	ProjectCellEditor editor;
	private EditorFocusTask4 focusTask;
	/**
	 * These three statics are shared by every instance, so each dialog opened through show starts
	 * with the size, position and divider of the last one.
	 */
	private static Dimension savedSize = null;
	private static Point savedLocation = null;
	/**
	 * -1000 means no divider position has been saved yet; show tests for exactly this value.
	 */
	private static int dividerPosition = -1000;

	/**
	 * Holds the strings used by index as translation keys, an icon name, layout constraints and
	 * title pieces.
	 */
	private static final String[] encodedLabels;

	static {
		// Each entry is made by passing a literal through toXorChars and then xorDecode, once,
		// when the class is initialised.
		encodedLabels = new String[] { xorDecode(toXorChars("")),
				xorDecode(toXorChars("")), 
				xorDecode(toXorChars("")),
				xorDecode(toXorChars("")), xorDecode(toXorChars("")),
				xorDecode(toXorChars("")), xorDecode(toXorChars("")),
				xorDecode(toXorChars("")), xorDecode(toXorChars("")),
				xorDecode(toXorChars("")), xorDecode(toXorChars("")),
				xorDecode(toXorChars("")), xorDecode(toXorChars("")),
				xorDecode(toXorChars("")), xorDecode(toXorChars("")),
				xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
				xorDecode(toXorChars("")), xorDecode(toXorChars("")),
				xorDecode(toXorChars("")), xorDecode(toXorChars("")),
				xorDecode(toXorChars("")), xorDecode(toXorChars("")),
				xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
				xorDecode(toXorChars("")), xorDecode(toXorChars("")),
				xorDecode(toXorChars("")) };

	}

	private AssemblyEditorFrame(MainFrame mainFrame, AssemblyPanel panel) {
		super(mainFrame, "");
		columnNames = new Vector(2);
		rows = new Vector(15);
		table = null;
		descriptionArea = null;
		updateButton = null;
		deleteButton = null;
		nextButton = null;
		previousButton = null;
		editedAssembly = null;
		assembly = null;
		assemblyId = null;
		owner3 = null;
		dirty = false;
		selectedField = null;
		splitPane = null;
		editor = null;
		focusTask = new EditorFocusTask4(this);
		owner = mainFrame;
		// The half-width and half-height (277 and 270) subtracted below are half of this 554 by
		// 540 size, so the dialog opens centred on the screen.
		setSize(554, 540);
		setResizable(true);
		owner3 = panel;
		// The column name selected in the panel is kept so focusSelectedField can later put the
		// caret on the matching row.
		selectedField = owner3.getSelectedColumnName();
		AssemblyTable table1 = owner3.getSelectedAssembly(false);
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((dimension.width / 2) - 277, (dimension.height / 2) - 270);
		// buildLayout must run before loadAssembly, because loading writes into the editor combos,
		// the table rows and the description area that buildLayout creates.
		buildLayout();
		loadAssembly(table1);
		updateNavButtons();
		setDirty(false);
		// The table, editor and combo listeners are not added here; addListeners runs only from
		// focusSelectedField, so filling the combos during loading fires none of them.
		installKeyListener();
		installWindowListener();
	}

	/**
	 * Maps the remembered column name to a table row and starts editing that row's value cell, or,
	 * if no row matches, ends editing and focuses the description area.
	 */
	public void focusSelectedField() {
		int j = AssemblyPanel.altFlow;
		int i = -1;
		if (selectedField != null
				&& !selectedField
						.equals(ResourceStrings2.translate(encodedLabels[4]))
				&& !selectedField
						.equals(ResourceStrings2.translate(encodedLabels[3]))) {
			// With altFlow at 0 the loop scans every label; with any other value it stops after
			// the first one.
			for (int k = 0; k < labels.length; k++) {
				if (labels[k].equals(selectedField)) {
					boolean flag = false;
					// two of the labels have no table row, so later rows shift up
					if (k > 6) {
						i = k - 2;
						if (j == 0)
							flag = true;
					}
					if (!flag) {
						if (k > 2) {
							i = k - 1;
							if (j != 0)
								i = k;
						} else {
							i = k;
						}
					}
				}
				if (j != 0)
					break;
			}
		}
		if (i == -1) {
			table.requestFocus();
			table.setRowSelectionInterval(0, 0);
			table.setColumnSelectionInterval(1, 1);
			table.setEditingColumn(1);
			table.setEditingRow(0);
			table.editCellAt(0, 1);
			addListeners();
			// JTable.editCellAt first stops any active edit and then refuses a cell outside the
			// table, so asking for cell 80,80 only ends editing, given fewer than 81 rows.
			table.editCellAt(80, 80);
			table.setRowSelectionInterval(0, 0);
			descriptionArea.requestFocus();
			table.invalidate();
			table.repaint();
		} else {
			table.requestFocus();
			table.setRowSelectionInterval(i, i);
			table.setColumnSelectionInterval(1, 1);
			table.setEditingColumn(1);
			table.setEditingRow(i);
			table.editCellAt(i, 1);
			addListeners();
			table.getEditorComponent().requestFocus();
			if (table.getEditorComponent() instanceof JTextComponent) {
				JTextComponent jtextcomponent = (JTextComponent) table
						.getEditorComponent();
				jtextcomponent.requestFocus();
				jtextcomponent.selectAll();
			}
		}
	}

	/**
	 * Builds the header with its icon, the value table over the description area in a split pane,
	 * and the button bar; the next, previous and update buttons start disabled.
	 */
	protected void buildLayout() {
		boolean flag = false;
		JPanel p = new JPanel(new BorderLayout());
		p.setBorder(Borders.DIALOG_BORDER);
		JPanel p2 = new GradientPanel(new BorderLayout(), AppSettings
				.getInstance().getColor(encodedLabels[21]));
		p2.setBorder(new ShadowBorder());
		p2.add(new JLabel(AppUtil.loadIcon(encodedLabels[24])),
				encodedLabels[26]);
		p.add(p2, encodedLabels[25]);
		JPanel p3 = new JPanel(new BorderLayout());
		p3.setBorder(Borders.EMPTY_BORDER);
		LabeledPanel labeledpanel = new LabeledPanel(
				ResourceStrings2.translate(encodedLabels[28]));
		labeledpanel.setBorder(Borders.EMPTY_BORDER);
		p3.add(labeledpanel);
		columnNames.add(ResourceStrings2.translate(encodedLabels[20]));
		columnNames.add(ResourceStrings2.translate(encodedLabels[27]));
		editor = new ProjectCellEditor(this, flag);
		// DefaultTableModel keeps this rows Vector as its data, so loadAssembly can refill the
		// table by changing rows directly.
		DefaultTableModel model = new DefaultTableModel(rows, columnNames);
		formPanel = new CostValueTableModel(this, model, editor);
		table = new ReorderLockTable(formPanel);
		table.setRowHeight(21);
		table.setDragEnabled(flag);
		table.setAutoscrolls(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setReorderingAllowed(flag);
		table.getColumnModel().getColumn(1).setPreferredWidth(220);
		// Only the value column gets the ProjectCellEditor; the label column uses the table's
		// default editing.
		table.getColumnModel().getColumn(1).setCellEditor(editor);
		table.setBorder(Borders.DIALOG_BORDER);
		table.setSelectionListener(this);
		labeledpanel.setContent(new JScrollPane(table));
		LabeledPanel labeledpanel1 = new LabeledPanel(
				ResourceStrings2.translate(encodedLabels[23]));
		labeledpanel1.setBorder(Borders.EMPTY_BORDER);
		descriptionArea = new WrappedTextArea();
		labeledpanel1.setContent(new JScrollPane(descriptionArea));
		splitPane = SplitPaneFactory.createSplitPane(0, labeledpanel,
				labeledpanel1, 0.20000000298023224D);
		// This fixed divider position is later replaced by the saved one when show finds a value
		// other than -1000.
		splitPane.setDividerLocation(360);
		updateButton = new JButton(
				ResourceStrings2.translate(encodedLabels[11]));
		updateButton.setMnemonic('U');
		updateButton.addActionListener(this);
		deleteButton = new JButton(
				ResourceStrings2.translate(encodedLabels[9]));
		deleteButton.setMnemonic('D');
		deleteButton.addActionListener(this);
		// The next and previous buttons keep their label untranslated, and actionPerformed matches
		// them against the same untranslated strings.
		nextButton = new JButton(encodedLabels[10]);
		nextButton.addActionListener(this);
		nextButton.setEnabled(flag);
		previousButton = new JButton(encodedLabels[8]);
		previousButton.addActionListener(this);
		previousButton.setEnabled(flag);
		updateButton.setEnabled(flag);
		JPanel p5 = new JPanel(new BorderLayout());
		JPanel p4 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel p6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p5.setBorder(Borders.EMPTY_BORDER);
		p6.add(previousButton);
		p6.add(nextButton);
		p4.add(updateButton);
		p4.add(deleteButton);
		p5.add(p6, encodedLabels[25]);
		p5.add(p4, encodedLabels[22]);
		JPanel p7 = new JPanel(new BorderLayout());
		p7.setBorder(new ShadowBorder());
		p7.add(splitPane, encodedLabels[29]);
		p7.add(p5, encodedLabels[26]);
		p.add(p7, encodedLabels[29]);
		getContentPane().add(p);
	}

	/**
	 * Every call adds a new set of listeners, and focusSelectedField calls it on each run.
	 */
	private void addListeners() {
		table.addMouseListener(new CellClickHandler(this));
		table.addKeyListener(new TableKeyNavigator(this));
		editor.getComponent().addKeyListener(
				new EditorKeyReleaseAdapter(this));
		editor.getTypeCombo().addActionListener(
				new SelectedRowValueListener(this));
		editor.getProjectCombo().addActionListener(
				new RowValueActionListener2(this));
	}

	/**
	 * Row 3 of the value column holds the group code, the same row collectAssembly reads for
	 * setGroupCode; the record is marked dirty only when the new text differs from the editor's
	 * saved text.
	 */
	public void setGroupCode(String s) {
		formPanel.setValueAt(s, 3, 1);
		listener.setText(s);
		if (!s.equals(editor.getSavedTextA()))
			setDirty(true);
	}

	/**
	 * Row 4 holds the GEK code, matching the row collectAssembly reads.
	 */
	public void setGekCode(String s) {
		formPanel.setValueAt(s, 4, 1);
		handler.setFieldText(s);
		if (!s.equals(editor.getSavedTextB()))
			setDirty(true);
	}

	private void installWindowListener() {
		addWindowListener(new WindowOpenInitListener(this));
	}

	private void installKeyListener() {
		descriptionArea.addKeyListener(new DescriptionKeyListener3(this));
	}

	/**
	 * Also rebuilds the title from assemblyId, so it must run after loadAssembly has set that id
	 * for the title to name the current record.
	 */
	void setDirty(boolean flag) {
		int i = AssemblyPanel.altFlow;
		dirty = flag;
		if (flag) {
			super.setTitle(ResourceStrings2.translate(encodedLabels[16])
					+ encodedLabels[15] + assemblyId + encodedLabels[17]);
			if (i == 0) {
				updateButton.setEnabled(dirty);
				return;
			}
		}
		super.setTitle(ResourceStrings2.translate(encodedLabels[16])
				+ encodedLabels[15] + assemblyId + "");
		updateButton.setEnabled(dirty);
	}

	/**
	 * Refills the table rows from the given record, skipping the two labels that have no row,
	 * pushes the matching values into the editor's combos and text fields, then shows the
	 * description and clears the dirty flag.
	 */
	private void loadAssembly(AssemblyTable assemblytable) {
		int i = AssemblyPanel.altFlow;
		assemblyId = assemblytable.getAssemblyId();
		// Clearing first matters because the same Vector backs the table model; without it rows
		// from the previous record would remain.
		rows.clear();
		int j = 0;
		// With altFlow at 0 this loop runs until the break at the end of labels; with any other
		// value it runs once.
		do {
			if (j >= labels.length)
				break;
			if (!labels[j]
					.equals(ResourceStrings2.translate(encodedLabels[4]))
					&& !labels[j]
							.equals(ResourceStrings2
									.translate(encodedLabels[3]))) {
				Vector vector = new Vector(2);
				vector.add(labels[j]);
				// FIELDS is offset by one from labels, so label j reads the field at FIELDS[j +
				// 1].
				vector.add(assemblytable.valueForField(
						AssemblyTable.FIELDS[j + 1])
						.toString());
				boolean flag = false;
				if (labels[j].equals(ResourceStrings2
						.translate(encodedLabels[1]))) {
					editor.getTypeCombo()
							.setSelectedItem(
									assemblytable
											.valueForField(
													AssemblyTable.FIELDS[j + 1])
											.toString());
					if (i == 0)
						flag = true;
				}
				if (!flag) {
					if (labels[j].equals(ResourceStrings2
							.translate(encodedLabels[2]))) {
						listener.setText(assemblytable.valueForField(
								AssemblyTable.FIELDS[j + 1])
								.toString());
						listener.setCaretVisible(false);
						if (i == 0)
							flag = true;
					}
					if (!flag) {
						if (labels[j].equals(ResourceStrings2
								.translate(encodedLabels[0]))) {
							editor.getProjectCombo().setSelectedItem(
									assemblytable
											.valueForField(
													AssemblyTable.FIELDS[j + 1])
											.toString());
							if (i == 0)
								flag = true;
						}
						if (!flag) {
							if (labels[j].equals(ResourceStrings2
									.translate(encodedLabels[5]))) {
								handler.setFieldText(assemblytable.valueForField(
										AssemblyTable.FIELDS[j + 1])
										.toString());
								handler.setCaretVisible(false);
							}
						}
					}
				}
				rows.add(vector);
			}
			j++;
		} while (i == 0);
		assembly = assemblytable;
		descriptionArea.setText(assemblytable.getDescription());
		setDirty(false);
		// The rows Vector was changed without model events, so the table is invalidated and
		// repainted to show the new values.
		table.invalidate();
		table.repaint();
	}

	/**
	 * Reads the selected row of the panel's list: row 0 disables previous, and the last row
	 * disables next; for example, with 5 rows and row 4 selected, next is off and previous is on.
	 */
	private void updateNavButtons() {
		int i = AssemblyPanel.altFlow;
		DefaultTableModel model = (DefaultTableModel) owner3.createEditor()
				.getModel();
		int selectedRow = owner3.createEditor().getSelectedRow();
		if (selectedRow == 0) {
			previousButton.setEnabled(false);
			if (i != 0)
				previousButton.setEnabled(true);
		} else {
			previousButton.setEnabled(true);
		}
		if (model.getDataVector().size() - 1 == selectedRow) {
			nextButton.setEnabled(false);
			if (i == 0)
				return;
		}
		nextButton.setEnabled(true);
	}

	/**
	 * Returns true when leaving may go ahead; with unsaved edits it asks yes, no or cancel.
	 */
	private boolean confirmDiscard() {
		boolean flag = false;
		if (!dirty)
			return true;
		int i = JOptionPane
				.showConfirmDialog(
						this,
						ResourceStrings2.translate(encodedLabels[13])
								+ " " + assemblyId + "\n"
								+ ResourceStrings2
										.translate(encodedLabels[12]),
						ResourceStrings2.translate(encodedLabels[14]), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
		switch (i) {
		case JOptionPane.CANCEL_OPTION:
			return false;

		// Yes saves through collectAssembly and owner3, and with altFlow at 0 returns true only if
		// the values parsed; a failed parse keeps the user in the dialog.
		case JOptionPane.YES_OPTION: {
			if (collectAssembly()) {
				owner3.saveAssembly(editedAssembly);
				updateNavButtons();
				flag = true;
			}
			if (AssemblyPanel.altFlow == 0)
				return flag;
			return false;
		}
		}
		// Any other answer, including no or closing the prompt, gives true, and the unsaved edits
		// are dropped.
		return true;
	}

	/**
	 * Moves the dialog to the record after the panel's selected row: it asks about unsaved edits,
	 * loads that record through Hibernate, then moves the panel's selection to match.
	 */
	private boolean goToNext() {
		if (!confirmDiscard())
			return false;
		DefaultTableModel model = (DefaultTableModel) owner3.createEditor()
				.getModel();
		// The target index is taken from the panel's list, not from this dialog's table, so the
		// panel's selection must match the record being edited.
		int i = owner3.createEditor().getSelectedRow() + 1;
		// Past the last row nothing is loaded; the dirty flag is cleared and editing stopped,
		// since confirmDiscard has already run.
		if (i >= model.getDataVector().size()) {
			setDirty(false);
			table.editCellAt(80, 80);
			return false;
		}
		table.editCellAt(80, 80);
		AssemblyTable assemblytable = null;
		// The record id comes from the FormattedCellValue in the first column of the target row of
		// the panel's model.
		Long long1 = ((FormattedCellValue) ((Vector) model.getDataVector()
				.get(i)).get(0)).getSourceId();
		Session session = LocalDBUtil.currentSession();
		org.hibernate.Transaction transaction = session.beginTransaction();
		try {
			AssemblyTable assemblytable1 = (AssemblyTable) session.load(
					AssemblyTable.class, long1);
			// The dialog keeps the result of clone() taken inside the transaction, not the
			// instance returned by session.load.
			assemblytable = (AssemblyTable) assemblytable1.clone();
			transaction.commit();
		} catch (Exception exception) {
			transaction.rollback();
			JOptionPane.showMessageDialog(owner,
					ResourceStrings2.translate(encodedLabels[6])
							+ "\n" + exception.getMessage(),
							ResourceStrings2.translate(encodedLabels[7]), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// The session is closed only after a successful load, before the record is shown.
		LocalDBUtil.closeSession();
		loadAssembly(assemblytable);
		owner3.createEditor().setRowSelectionInterval(i, i);
		owner3.buildContent();
		updateNavButtons();
		table.requestFocus();
		setDirty(false);
		return true;
	}

	/**
	 * Same flow as goToNext, one row back; at row 0 it stops without loading anything.
	 */
	private boolean goToPrevious() {
		if (!confirmDiscard())
			return false;
		DefaultTableModel model = (DefaultTableModel) owner3.createEditor()
				.getModel();
		int i = owner3.createEditor().getSelectedRow() - 1;
		if (i < 0) {
			setDirty(false);
			table.editCellAt(80, 80);
			return false;
		}
		table.editCellAt(80, 80);
		AssemblyTable assemblytable = null;
		Long long1 = ((FormattedCellValue) ((Vector) model.getDataVector()
				.get(i)).get(0)).getSourceId();
		Session session = LocalDBUtil.currentSession();
		org.hibernate.Transaction transaction = session.beginTransaction();
		try {
			AssemblyTable assemblytable1 = (AssemblyTable) session.load(
					AssemblyTable.class, long1);
			assemblytable = (AssemblyTable) assemblytable1.clone();
			transaction.commit();
		} catch (Exception exception) {
			transaction.rollback();
			JOptionPane.showMessageDialog(owner,
					ResourceStrings2.translate(encodedLabels[6])
							+ "\n" + exception.getMessage(),
							ResourceStrings2.translate(encodedLabels[7]), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		LocalDBUtil.closeSession();
		loadAssembly(assemblytable);
		owner3.createEditor().setRowSelectionInterval(i, i);
		owner3.buildContent();
		updateNavButtons();
		table.requestFocus();
		setDirty(false);
		return true;
	}

	/**
	 * Builds editedAssembly from value rows 0 to 6 in the order loadAssembly lays them out, plus
	 * the description and the current time; returns false, after a warning, when the productivity
	 * in row 2 cannot be used.
	 */
	private boolean collectAssembly() {
		editedAssembly = new AssemblyTable();
		editedAssembly.setAssemblyId(assemblyId);
		editedAssembly.setTitle((String) formPanel.getValueAt(0, 1));
		editedAssembly.setUnit((String) formPanel.getValueAt(1, 1));
		try {
			// Row 2 holds the productivity as formatted text, which DBFieldFormatUtil turns into a
			// BigDecimal.
			BigDecimal bigdecimal = DBFieldFormatUtil
					.formatedRateToBigDecimal(formPanel.getValueAt(2, 1)
							.toString());
			if (bigdecimal.compareTo(new BigDecimal("")) == 0) {
				JOptionPane.showMessageDialog(this,
						ResourceStrings2
								.translate(encodedLabels[19]),
								ResourceStrings2.translate(encodedLabels[18]), JOptionPane.WARNING_MESSAGE);
				boolean flag = false;
				return flag;
			}
			editedAssembly.setProductivity(bigdecimal);
		} catch (Exception exception) {
			JOptionPane.showMessageDialog(this, ResourceStrings2
					.translate(encodedLabels[19])
					+ formPanel.getValueAt(2, 1),
					ResourceStrings2.translate(encodedLabels[18]), JOptionPane.WARNING_MESSAGE);
			boolean flag1 = false;
			return flag1;
		}
		editedAssembly.setGroupCode((String) formPanel.getValueAt(3, 1));
		editedAssembly.setGekCode((String) formPanel.getValueAt(4, 1));
		editedAssembly.setProject((String) formPanel.getValueAt(5, 1));
		editedAssembly.setNotes((String) formPanel.getValueAt(6, 1));
		editedAssembly.setDescription(descriptionArea.getText());
		editedAssembly.setLastUpdate(new Timestamp(System.currentTimeMillis()));
		return true;
	}

	/**
	 * Tells the buttons apart by action command: update saves, the delete-labelled button closes
	 * the dialog after confirmDiscard, and next and previous step through the panel's list.
	 */
	@Override
	public void actionPerformed(ActionEvent actionevent) {
		int i = AssemblyPanel.altFlow;
		int j = table.getSelectedRow();
		// Copies the text still in an active cell editor into the model first, so a button press
		// does not lose what was typed but not yet committed.
		if (table.getEditorComponent() != null
				&& (table.getEditorComponent() instanceof JTextComponent)) {
			JTextComponent jtextcomponent = (JTextComponent) table
					.getEditorComponent();
			formPanel.setValueAt(jtextcomponent.getText(), j, 1);
		}
		if (actionevent.getActionCommand().equals(
				ResourceStrings2.translate(encodedLabels[11]))) {
			int k = 0;
			// With altFlow at 0, k becomes 1 after a save, and the editor text is selected only
			// when the save did not go through, so the user can correct the value.
			if (collectAssembly()) {
				owner3.saveAssembly(editedAssembly);
				updateNavButtons();
				setDirty(false);
				if (i == 0)
					k = 1;
			}
			if (k == 0 && (table.getEditorComponent() instanceof JTextComponent))
				((JTextComponent) table.getEditorComponent()).selectAll();
			// Focus is handed to focusTask after the current event has been handled, not during
			// it.
			SwingUtilities.invokeLater(focusTask);
			if (i == 0)
				return;
		}
		if (actionevent.getActionCommand().equals(
				ResourceStrings2.translate(encodedLabels[9]))) {
			editedAssembly = null;
			if (!confirmDiscard()) {
				if (table.getEditorComponent() instanceof JTextComponent)
					((JTextComponent) table.getEditorComponent()).selectAll();
				SwingUtilities.invokeLater(focusTask);
				return;
			}
			// Hides and disposes the dialog only after confirmDiscard has allowed it.
			setVisible(false);
			dispose();
			if (i == 0)
				return;
		}
		if (actionevent.getActionCommand().equals(encodedLabels[10])) {
			editedAssembly = null;
			goToNext();
			if (i == 0)
				return;
		}
		if (actionevent.getActionCommand().equals(encodedLabels[8])) {
			editedAssembly = null;
			goToPrevious();
		}
	}

	/**
	 * When the selection lands in the value column and a text editor is active, focus moves into
	 * that editor so typing goes straight to it.
	 */
	@Override
	public void valueChanged(ListSelectionEvent listselectionevent) {
		int i = table.getSelectedColumn();
		if (i == 1)
			if (table.getEditorComponent() != null
					&& (table.getEditorComponent() instanceof JTextComponent)) {
				JTextComponent jtextcomponent = (JTextComponent) table
						.getEditorComponent();
				jtextcomponent.requestFocus();
			}
	}

	/**
	 * Creates the dialog, applies the saved divider, size and location when present, and shows it.
	 */
	public static void show(MainFrame mainframe, AssemblyPanel assemblypanel) {
		AssemblyEditorFrame assemblyeditorframe = new AssemblyEditorFrame(
				mainframe, assemblypanel);
		assemblyeditorframe.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		if (dividerPosition != -1000)
			assemblyeditorframe.splitPane.setDividerLocation(dividerPosition);
		if (savedSize != null)
			assemblyeditorframe.setSize(savedSize);
		if (savedLocation != null)
			assemblyeditorframe.setLocation(savedLocation);
		assemblyeditorframe.setVisible(true);
		// Size, location and divider are read once setVisible returns and are stored for the next
		// call.
		savedSize = assemblyeditorframe.getSize();
		savedLocation = assemblyeditorframe
				.getLocation();
		dividerPosition = assemblyeditorframe.splitPane
				.getDividerLocation();
	}

	/**
	 * Returns the characters of s; a single-character string first has its one character XORed
	 * with 0x10.
	 */
	private static char[] toXorChars(String s) {
		char ac[] = s.toCharArray();
		if (ac.length == 1)
			ac[0] = (char) (ac[0] ^ 0x10);
		return ac;
	}

	// Decodes an obfuscated string with a repeating five-character XOR key
	private static String xorDecode(char ac[]) {
		int j = ac.length;
		for (int i = 0; i < j; i++) {
			char c;
			// The key character is picked by position modulo 5, and each character of the array is
			// replaced in place.
			switch (i % 5) {
			case 0:
				c = 'D';
				break;

			case 1:
				c = '\026';
				break;

			case 2:
				c = '3';
				break;

			case 3:
				c = '?';
				break;

			default:
				c = '\020';
				break;
			}
			char c1 = ac[i];
			ac[i] = (char) (c1 ^ c);
		}

		// The decoded text is interned, so equal results share one String instance.
		return (new String(ac)).intern();
	}

}
