/*
 * Shows one BOQ item consumable as a two-column label/value table and edits it in place, inside a
 * dialog owned by the main frame. The constructor takes the selected record and selected column
 * title from the parent ConsumableCollection, builds the layout, and fills the rows through
 * loadItem. Previous and next step through the parent table's rows, loading a cloned copy of each
 * record from a Hibernate session. Edits are parsed by saveFields into pendingItem, a fresh clone
 * of originalItem, and apply or the discard prompt hands that clone to the parent via
 * updateLinkedItem. The dirty flag, set through onSecondaryToggled, drives the title suffix and
 * the apply button.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import galdavex.common.ProjectDBUtil;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.db.project.BoqItemConsumableTable;
import galdavex.common.db.project.BoqItemTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class BoqConsumableEditDialog extends OwnedDialogBase implements ActionListener, ListSelectionListener,
		FlagListener {

	/**
	 * Item field names, parallel to columnKeys: index i of both arrays describes table row i.
	 */
	private String[] fieldNames = null;
	private String[] columnKeys = null;

	/**
	 * Editor panel for the total-units row; loadItem makes it editable only when the item's total
	 * units are user-entered.
	 */
	EditablePanel inlineEditor = null;
	private Vector columnNames = new Vector(2);
	/**
	 * Backing data of the table model. loadItem clears and refills this same vector, so the
	 * DefaultTableModel built on it shows the new rows without being replaced.
	 */
	private Vector tableRows = new Vector(15);
	ReorderLockTable itemTable = null;
	private JButton applyButton = null;
	private JButton closeButton = null;
	private JButton nextButton = null;
	private JButton previousButton = null;
	/**
	 * Clone holding parsed edits, rebuilt by every saveFields call; it is set to null before close
	 * and navigation.
	 */
	BoqItemConsumableTable pendingItem = null;
	/**
	 * Last item passed to loadItem. saveFields always clones from it, so repeated saves rebuild
	 * the values from the table rather than stacking on earlier clones.
	 */
	BoqItemConsumableTable originalItem = null;
	/**
	 * Consumable database id, shown in the title and in the discard prompt.
	 */
	private Long databaseId = null;
	private ConsumableCollection parentPanel = null;
	private boolean dirty = false;
	/**
	 * Column title selected in the parent, matched against row labels to choose the row that gets
	 * focus.
	 */
	private String selectedKey = null;
	private JSplitPane splitPane = null;
	/**
	 * Passed to updateLinkedItem; saveFields resets it to false after each successful parse.
	 */
	private boolean changed = false;

	DefaultCellEditor cellEditor = null;
	/**
	 * Run later through SwingUtilities.invokeLater so focus is restored after the current button
	 * event finishes.
	 */
	private TableEditorFocusTask focusTask = new TableEditorFocusTask(this, null);
	private ProjectDBUtil dbUtil = null;
	/**
	 * True when total units are typed by the user rather than computed; saveFields reads it
	 * through hasUserUnits.
	 */
	private boolean userUnits = false;
	JTextField defaultField = new JTextField();

	/**
	 * Each entry goes through decodeString once, at class load. The indices serve as translation
	 * keys, BorderLayout constraints and button commands, so any reordering must be matched
	 * everywhere they are used.
	 */
	private static final String[] encodedLabels = {
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray(""))
	};

	/**
	 * Translated row labels, one per table row. saveFields parses rows 0 to 3 in this order as
	 * factor1, factor2, divider and cost center, and the fifth label marks the total-units row.
	 */
	private static final String[] labelKeys = {
			ResourceStrings2.translate(decodeString(toCharArray(""))),
			ResourceStrings2.translate(decodeString(toCharArray(""))),
			ResourceStrings2.translate(decodeString(toCharArray(""))),
			ResourceStrings2.translate(decodeString(toCharArray(""))),
			ResourceStrings2.translate(encodedLabels[0]),
	};

	/**
	 * Static, so they carry over from one dialog instance to the next; -1000 means no divider
	 * position has been saved.
	 */
	private static Dimension savedSize;
	private static Point savedLocation;
	private static int savedDividerLocation = -1000;

	/**
	 * Order matters: buildLayout must run before loadItem, because loadItem writes into
	 * inlineEditor and the table, and onSecondaryToggled enables applyButton.
	 */
	private BoqConsumableEditDialog(MainFrame parent, ConsumableCollection parentPanel, ProjectDBUtil dbUtil) {
		super(parent, "");
		int flag = ConsumableCollection.enabledFlag;

		this.dbUtil = dbUtil;
		this.columnKeys = labelKeys;
		this.fieldNames = new String[labelKeys.length];

		int i = 0;
		// Copies the first labelKeys.length names of BoqItemConsumableTable.FIELDS. The loop exits
		// after one pass whenever ConsumableCollection.enabledFlag is non-zero, and the same check
		// recurs in the other methods.
		while (i < fieldNames.length) {
			this.fieldNames[i] = BoqItemConsumableTable.FIELDS[i];
			++i;
			if (flag != 0) {
				break;
			}
		}

		this.owner = parent;

		setSize(554, 540);
		setResizable(true);

		this.parentPanel = parentPanel;
		this.selectedKey = parentPanel.getSelectedColumnTitle();
		BoqItemConsumableTable pdt = parentPanel.getSelectedBoqItemConsumable();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the 554x540 window, using half-sizes 277 and 270. On a 1920x1080 screen the
		// location is (683, 270).
		setLocation(screenSize.width / 2 - 277, screenSize.height / 2 - 270);

		buildLayout();

		loadItem(pdt, true);
		updateNavigation();
		onSecondaryToggled(false);

		addCloseListener();
	}

	/**
	 * Moves the focus to the row matching the parent's selected column, or to the first row.
	 */
	public void focusSelectedField() {
		int flag = ConsumableCollection.enabledFlag;
		int columnIndex = -1;

		// find the row whose label matches the selected column
		if (selectedKey != null) {
			int i = 0;
			// There is no break on a match, so when labels repeat the last matching row wins.
			while (i < columnKeys.length) {
				if (columnKeys[i].equals(selectedKey)) {
					columnIndex = i;
				}
				++i;
				if (flag != 0) {
					break;
				}
			}
		}

		// With no selected title, or no matching label, focus goes to the value cell of row 0.
		if (columnIndex == -1) {
			itemTable.requestFocus();
			itemTable.setRowSelectionInterval(0, 0);
			itemTable.setColumnSelectionInterval(1, 1);

			itemTable.setEditingColumn(1);
			itemTable.setEditingRow(0);
			itemTable.editCellAt(0, 1);
			addListeners();
			// editCellAt on a cell outside the five rows and two columns first stops the active
			// edit, committing its value, and then starts no new one.
			itemTable.editCellAt(80, 80);
			itemTable.setRowSelectionInterval(0, 0);
			itemTable.invalidate();
			itemTable.repaint();

		} else {
			itemTable.requestFocus();
			// Scrolls the matched row into view before selecting it and starting an edit in the
			// value column.
			Rectangle rect = itemTable.getCellRect(columnIndex, itemTable.getSelectedColumn(), true);
			itemTable.scrollRectToVisible(rect);
			itemTable.setRowSelectionInterval(columnIndex, columnIndex);
			itemTable.setColumnSelectionInterval(1, 1);
			itemTable.setEditingColumn(1);
			itemTable.setEditingRow(columnIndex);
			itemTable.editCellAt(columnIndex, 1);
			addListeners();

			// Selecting all the text lets the first keystroke replace the value. The EditablePanel
			// branch covers the total-units row.
			if (itemTable.getEditorComponent() instanceof JTextComponent) {
				JTextComponent editor = (JTextComponent) itemTable.getEditorComponent();
				editor.requestFocus();
				editor.selectAll();
				if (flag == 0) {
					return;
				}
			}

			if (itemTable.getEditorComponent() instanceof EditablePanel) {
				inlineEditor.requestFocus();
				inlineEditor.selectText();
			}
		}
	}

	/**
	 * Builds a header with a gradient and an icon, then a labeled panel holding the scrolling
	 * table, with previous/next buttons on the left and apply/close on the right. The local
	 * contentPanel is the outer JPanel, while this.contentPanel is the inherited field that holds
	 * the CostTableModel2 later read by saveFields and actionPerformed.
	 */
	protected void buildLayout() {
		int i = ConsumableCollection.enabledFlag;
		LayoutManager layout = new BorderLayout();
		JPanel contentPanel = new JPanel(layout);
		contentPanel.setBorder(Borders.DIALOG_BORDER);

		layout = new BorderLayout();
		JPanel headerPanel = new GradientPanel(layout, AppSettings.getInstance().getColor(encodedLabels[2]));
		headerPanel.setBorder(new ShadowBorder());

		ImageIcon imageIcon = AppUtil.loadIcon(encodedLabels[13]);
		JLabel headerIcon = new JLabel(imageIcon);
		headerPanel.add(headerIcon, encodedLabels[7]);

		contentPanel.add(headerPanel, encodedLabels[6]);

		layout = new BorderLayout();
		JPanel tablePanel = new JPanel(layout);
		tablePanel.setBorder(Borders.EMPTY_BORDER);

		LabeledPanel labeledPanel = new LabeledPanel(ResourceStrings2.translate(encodedLabels[8]));
		labeledPanel.setBorder(Borders.EMPTY_BORDER);
		tablePanel.add(labeledPanel);

		columnNames.add(ResourceStrings2.translate(encodedLabels[5]));
		columnNames.add(ResourceStrings2.translate(encodedLabels[3]));

		inlineEditor = new EditablePanel(this);
		cellEditor = new CustomCellEditor2(this);

		// The DefaultTableModel is built over tableRows and columnNames, wrapped by
		// CostTableModel2, and only column 1 gets the custom cell editor, so the labels in column
		// 0 are not edited through it.
		DefaultTableModel dtm = new DefaultTableModel(tableRows, columnNames);
		this.contentPanel = new CostTableModel2(this, dtm, (CustomCellEditor2) cellEditor);
		this.itemTable = new ReorderLockTable(this.contentPanel);

		itemTable.setRowHeight(21);
		itemTable.setDragEnabled(false);
		itemTable.setAutoscrolls(true);
		itemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		itemTable.getTableHeader().setReorderingAllowed(false);
		itemTable.getColumnModel().getColumn(1).setPreferredWidth(270);
		itemTable.getColumnModel().getColumn(1).setCellEditor(cellEditor);
		itemTable.setBorder(Borders.DIALOG_BORDER);
		itemTable.setSelectionListener(this);

		labeledPanel.setContent(new JScrollPane(itemTable));

		// The apply and close commands match in actionPerformed because a JButton's default action
		// command is its text, here the same translated strings.
		applyButton = new JButton(ResourceStrings2.translate(encodedLabels[4]));
		applyButton.setMnemonic('U');
		applyButton.addActionListener(this);
		closeButton = new JButton(ResourceStrings2.translate(encodedLabels[12]));
		closeButton.setMnemonic('D');
		closeButton.addActionListener(this);
		nextButton = new JButton(encodedLabels[10]);
		nextButton.addActionListener(this);
		nextButton.setEnabled(false);
		previousButton = new JButton(encodedLabels[11]);
		previousButton.addActionListener(this);
		previousButton.setEnabled(false);

		// All four buttons start disabled; updateNavigation and onSecondaryToggled enable them
		// once an item is loaded.
		applyButton.setEnabled(false);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		JPanel rightButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel leftButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.setBorder(Borders.EMPTY_BORDER);

		leftButtons.add(previousButton);
		leftButtons.add(nextButton);
		rightButtons.add(applyButton);
		rightButtons.add(closeButton);

		buttonPanel.add(leftButtons, encodedLabels[6]);
		buttonPanel.add(rightButtons, encodedLabels[1]);

		layout = new BorderLayout();
		JPanel detailPanel = new JPanel(layout);
		detailPanel.setBorder(new ShadowBorder());

		detailPanel.add(labeledPanel, encodedLabels[9]);
		detailPanel.add(buttonPanel, encodedLabels[7]);

		contentPanel.add(detailPanel, encodedLabels[9]);

		getContentPane().add(contentPanel);
		if (i != 0) {
			LabeledPanel.inverted = !LabeledPanel.inverted;
		}
	}

	/**
	 * Each listener receives this dialog, so tab moves, mouse clicks and key presses in either
	 * editor can call back into it.
	 */
	private void addListeners() {
		itemTable.addMouseListener(new EditorFocusMouseListener(this));
		itemTable.addKeyListener(new TabMoveKeyListener(this));
		cellEditor.getComponent().addKeyListener(new EditorTextKeyAdapter(this));
		inlineEditor.addKeyListener(new RowValueKeyListener(this));
	}

	private void addCloseListener() {
		this.addWindowListener(new DialogWindowOpenListener2(this));
	}

	/**
	 * Sets the dirty flag, updates the title and enables the apply button accordingly.
	 */
	@Override
	public void onSecondaryToggled(boolean dirty) {
		// The title is a translated prefix, a separator, the parent's BOQ item id and a translated
		// part, then the consumable id. Only when dirty does a further suffix follow that id.
		int i = ConsumableCollection.enabledFlag;

		StringBuilder title = new StringBuilder();
		this.dirty = dirty;
		title.append(ResourceStrings2.translate(encodedLabels[15]));
		title.append(encodedLabels[14]);
		title.append(parentPanel.getBoqItem().getBoqItemId());
		title.append(encodedLabels[19]);
		title.append(ResourceStrings2.translate(encodedLabels[18]));

		if (dirty) {
			super.setTitle(title.toString() + encodedLabels[16] + databaseId + encodedLabels[17]);
			if (i == 0) {
				applyButton.setEnabled(this.dirty);
				return;
			}
		}
		super.setTitle(title.toString() + encodedLabels[16] + databaseId + "");
		applyButton.setEnabled(this.dirty);
	}

	/**
	 * Fills the table rows from the given item.
	 */
	final void loadItem(final BoqItemConsumableTable item, final boolean clear) {
		// Each row is a two-element vector of label and value. The row is added to tableRows
		// before its value is appended, which is fine because the same vector object is stored.
		int flag = ConsumableCollection.enabledFlag;
		databaseId = item.getConsumableTable().getDatabaseId();
		tableRows.clear();
		int i = 0;
		while (i < columnKeys.length) {
			Vector row = new Vector(2);
			row.add(columnKeys[i]);
			Object field = item.valueForField(fieldNames[i]);
			tableRows.add(row);

			// For the total-units row, a user-entered total shows the stored field value, while a
			// computed total shows getTotalUnits formatted by formatRate. userUnits and the inline
			// editor's editing state follow the same choice.
			if (columnKeys[i].equals(ResourceStrings2.translate(encodedLabels[0]))) {
				boolean userTotal = item.getHasUserTotalUnits();
				if (userTotal) {
					userUnits = true;
					inlineEditor.setEditing(true);
					inlineEditor.setText(field.toString());
					row.add(field.toString());
				}
				if (!userTotal || flag != 0) {
					userUnits = false;
					inlineEditor.setEditing(false);
					String total = DBFieldFormatUtil.formatRate(item.getTotalUnits()).toString();
					inlineEditor.setText(total);
					row.add(total);

					if (flag != 0) {
						row.add(field.toString());
					}
				}
			} else {
				row.add(field.toString());
			}
			++i;
			if (flag != 0) {
				break;
			}
		}

		this.originalItem = item;
		// With clear set, the dirty flag, title and apply button are reset; the re-reads in
		// valueChanged and applyUnitsMode pass false so pending edits stay flagged.
		if (clear) {
			onSecondaryToggled(false);
		}
		itemTable.invalidate();
		itemTable.repaint();
	}

	private void updateNavigation() {
		// Previous is disabled on the parent's first row and next on its last. With three rows and
		// index 2, size minus one equals 2, so next is disabled while previous stays enabled. With
		// no selection (index -1) previous stays enabled.
		int i = ConsumableCollection.enabledFlag;

		DefaultTableModel model = (DefaultTableModel) parentPanel.getTable().getModel();
		int index = parentPanel.getTable().getSelectedRow();

		if (index == 0) {
			previousButton.setEnabled(false);
			if (i != 0) {
				previousButton.setEnabled(true);
			}
		} else {
			previousButton.setEnabled(true);
		}

		if ((model.getDataVector().size() - 1) == index) {
			nextButton.setEnabled(false);
			if (i == 0) {
				return;
			}
		}
		nextButton.setEnabled(true);
	}

	/**
	 * Returns true when nothing is dirty. Yes saves and pushes the result to the parent, returning
	 * true only if parsing succeeded; No returns true and drops the edits; Cancel returns false.
	 * Closing the prompt gives CLOSED_OPTION, which reaches the final return true like No.
	 */
	private boolean confirmDiscard() {

		if (!dirty) {
			return true;
		}

		int option = JOptionPane.showConfirmDialog(BoqConsumableEditDialog.this, ResourceStrings2
				.translate(encodedLabels[21])
				+ " " + databaseId + "\n" + ResourceStrings2.translate(encodedLabels[20]), ResourceStrings2
				.translate(encodedLabels[22]), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);

		if (option == JOptionPane.YES_OPTION) {
			if (saveFields()) {
				parentPanel.updateLinkedItem(pendingItem, changed);
				updateNavigation();
				if (ConsumableCollection.enabledFlag == 0) {
					return true;
				}
			}
			return false;

		} else if (option == JOptionPane.CANCEL_OPTION) {
			return false;
		}
		return true;
	}

	private boolean moveNext() {
		// Steps to the parent's next row: confirm or save pending edits, load that row's record,
		// then show it here and select it in the parent.
		int rowIndex = -1;
		Long key = null;
		BoqItemConsumableTable item = null;

		if (!confirmDiscard()) {
			return false;
		}

		DefaultTableModel model = (DefaultTableModel) parentPanel.getTable().getModel();
		rowIndex = parentPanel.getTable().getSelectedRow() + 1;

		// are we at the end of the list?
		if (rowIndex >= model.getDataVector().size()) {
			onSecondaryToggled(false);
			itemTable.editCellAt(80, 80);
			return false;
		} else {
			itemTable.editCellAt(80, 80);
		}

		// read the source id of the row
		FormattedCellValue cellValue = (FormattedCellValue) ((Vector) model.getDataVector().get(rowIndex)).get(0);
		key = cellValue.getSourceId();

		Session session = dbUtil.currentSession();
		Transaction transaction = session.beginTransaction();
		try {
			// The associated consumable and BOQ item are cloned and set on the cloned item, so the
			// dialog works on copies that are separate from the session-bound instances once the
			// session is closed.
			BoqItemConsumableTable original = (BoqItemConsumableTable) session.load(BoqItemConsumableTable.class, key);
			// clone deep stuff first
			ConsumableTable pdtClone = (ConsumableTable) original.getConsumableTable().clone();
			BoqItemTable biClone = (BoqItemTable) original.getBoqItemTable().clone();
			// then clone the item itself
			item = (BoqItemConsumableTable) original.clone();
			item.setConsumableTable(pdtClone);
			item.setBoqItemTable(biClone);
			transaction.commit();

		} catch (Exception e) {
			// On any failure the transaction is rolled back, an error showing the exception
			// message is displayed, and the current item stays loaded.
			transaction.rollback();
			JOptionPane.showMessageDialog(owner, ResourceStrings2.translate(encodedLabels[23]) + "\n"
					+ e.getMessage(), ResourceStrings2.translate(encodedLabels[24]), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		dbUtil.closeSession();

		loadItem(item, true);
		// The parent row is selected before updateNavigation runs, because updateNavigation reads
		// the parent's selected row to enable the buttons.
		parentPanel.getTable().setRowSelectionInterval(rowIndex, rowIndex);
		parentPanel.refreshView();
		updateNavigation();
		itemTable.requestFocus();
		onSecondaryToggled(false);
		return true;
	}

	private boolean movePrevious() {
		// Mirror of moveNext stepping to the row above. From index 0 the target is -1, which stops
		// at the beginning.
		int rowIndex = -1;
		Long key = null;
		BoqItemConsumableTable item = null;

		if (!confirmDiscard()) {
			return false;
		}

		DefaultTableModel model = (DefaultTableModel) parentPanel.getTable().getModel();
		rowIndex = parentPanel.getTable().getSelectedRow() - 1;

		// are we at the beginning of the list?
		if (rowIndex < 0) {
			onSecondaryToggled(false);
			itemTable.editCellAt(80, 80);
			return false;
		} else {
			itemTable.editCellAt(80, 80);
		}

		// read the source id of the row
		key = ((FormattedCellValue) ((Vector) model.getDataVector().get(rowIndex)).get(0)).getSourceId();

		Session session = dbUtil.currentSession();
		Transaction transaction = session.beginTransaction();
		try {
			BoqItemConsumableTable original = (BoqItemConsumableTable) session.load(BoqItemConsumableTable.class, key);
			// clone deep stuff first
			ConsumableTable pdtClone = (ConsumableTable) original.getConsumableTable().clone();
			BoqItemTable biClone = (BoqItemTable) original.getBoqItemTable().clone();
			// then clone the item itself
			item = (BoqItemConsumableTable) original.clone();
			item.setConsumableTable(pdtClone);
			item.setBoqItemTable(biClone);
			transaction.commit();

		} catch (Exception e) {
			transaction.rollback();
			JOptionPane.showMessageDialog(owner, ResourceStrings2.translate(encodedLabels[23]) + "\n"
					+ e.getMessage(), ResourceStrings2.translate(encodedLabels[24]), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		dbUtil.closeSession();

		loadItem(item, true);
		parentPanel.getTable().setRowSelectionInterval(rowIndex, rowIndex);
		parentPanel.refreshView();
		updateNavigation();
		itemTable.requestFocus();
		onSecondaryToggled(false);
		return true;
	}

	private void applyUnitsMode(BoqItemConsumableTable item) {
		int i = ConsumableCollection.enabledFlag;

		// saveFields replaces pendingItem with a fresh clone of originalItem and sets the
		// user-total flag itself from hasUserUnits. The loadItem call afterwards then shows the
		// resulting values without clearing the dirty state.
		if (userUnits) {
			item.setHasUserTotalUnits(Boolean.TRUE);
			inlineEditor.requestFocus();
			if (i != 0) {
				item.setHasUserTotalUnits(false);
				inlineEditor.requestFocus();
			}
		} else {
			item.setHasUserTotalUnits(false);
			inlineEditor.requestFocus();
		}
		saveFields();
		loadItem(pendingItem, false);
	}

	/**
	 * Copies the table values into a clone of the original item.
	 */
	final boolean saveFields() {
		BigDecimal unitCost, totalUnits;
		int row = 0;
		// The timestamp is taken before parsing and stored as the last update only when every row
		// parses.
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());

		pendingItem = (BoqItemConsumableTable) originalItem.clone();

		// update the item's values from the table

		try {

			// first factor
			unitCost = DBFieldFormatUtil.formatedRateToBigDecimal((String) this.contentPanel.getValueAt(row++, 1));
			pendingItem.setFactor1(unitCost);

			// then second factor
			unitCost = DBFieldFormatUtil.formatedRateToBigDecimal((String) this.contentPanel.getValueAt(row++, 1));
			pendingItem.setFactor2(unitCost);

			// then divider
			unitCost = DBFieldFormatUtil.formatedRateToBigDecimal((String) this.contentPanel.getValueAt(row++, 1));
			pendingItem.setDivider(unitCost);

			// then cost center
			unitCost = DBFieldFormatUtil.formatedRateToBigDecimal((String) this.contentPanel.getValueAt(row++, 1));
			pendingItem.setCostCenter(unitCost);

			// then total units
			if (!hasUserUnits()) {
				pendingItem.setHasUserTotalUnits(false);
				String total = DBFieldFormatUtil.formatRate(pendingItem.getTotalUnits()).toString();
				inlineEditor.setText(total);
				this.contentPanel.setValueAt(total, row++, 1);
				if (ConsumableCollection.enabledFlag != 0) {
					pendingItem.setHasUserTotalUnits(true);
					totalUnits = DBFieldFormatUtil.formatedRateToBigDecimal((String) this.contentPanel.getValueAt(row++, 1));
					pendingItem.setTotalUnits(totalUnits);
					inlineEditor.setText(pendingItem.getTotalUnits().toString());
					this.contentPanel.setValueAt(pendingItem.getTotalUnits(), 4, 1);
				}
			} else {
				// In user mode, row 4's text is parsed as the total and written back to row 4 and
				// the editor.
				pendingItem.setHasUserTotalUnits(true);
				totalUnits = DBFieldFormatUtil.formatedRateToBigDecimal((String) this.contentPanel.getValueAt(row++, 1));
				pendingItem.setTotalUnits(totalUnits);
				inlineEditor.setText(pendingItem.getTotalUnits().toString());
				this.contentPanel.setValueAt(pendingItem.getTotalUnits(), 4, 1);
			}

		} catch (Exception e) {

			JOptionPane.showMessageDialog(BoqConsumableEditDialog.this, ResourceStrings2.translate(encodedLabels[25])
					+ this.contentPanel.getValueAt(row - 1, 1), ResourceStrings2.translate(encodedLabels[26]),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}

		// Reached only when every parse succeeded; on failure, pendingItem still holds the partly
		// updated clone and false is returned.
		changed = false;
		pendingItem.setLastUpdate(timestamp);
		itemTable.invalidate();
		itemTable.repaint();
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int i = ConsumableCollection.enabledFlag;

		// The text of an active text editor is copied into column 1 of the selected row first, so
		// apply and the discard prompt see typed text that the table has not committed yet.
		int row = itemTable.getSelectedRow();
		if (itemTable.getEditorComponent() != null) {
			if (itemTable.getEditorComponent() instanceof JTextComponent) {
				JTextComponent editor = (JTextComponent) itemTable.getEditorComponent();
				this.contentPanel.setValueAt(editor.getText(), row, 1);
			}
		}

		if (e.getActionCommand().equals(ResourceStrings2.translate(encodedLabels[4]))) {
			// On a successful save, the clone is pushed to the parent, the buttons are refreshed
			// and the dirty state is cleared. On failure, the editor's text is selected so the
			// user can correct it.
			boolean saved = saveFields();
			if (saved) {
				parentPanel.updateLinkedItem(pendingItem, changed);
				updateNavigation();
				onSecondaryToggled(false);
			}

			if (!saved || i != 0) {
				if (itemTable.getEditorComponent() instanceof JTextComponent) {
					JTextComponent editor = (JTextComponent) itemTable.getEditorComponent();
					editor.selectAll();
				}
			}
			SwingUtilities.invokeLater(focusTask);
			if (i == 0) {
				return;
			}
		}

		// Close asks through confirmDiscard; on Cancel or a failed save the dialog stays open with
		// focus restored, otherwise it hides and disposes itself.
		if (e.getActionCommand().equals(ResourceStrings2.translate(encodedLabels[12]))) {
			pendingItem = null;
			if (!confirmDiscard()) {
				if (itemTable.getEditorComponent() instanceof JTextComponent) {
					JTextComponent editor = (JTextComponent) itemTable.getEditorComponent();
					editor.selectAll();
				}
				SwingUtilities.invokeLater(focusTask);
				return;
			} else {
				setVisible(false);
				dispose();
			}
			if (i == 0) {
				return;
			}
		}

		// The next and previous commands use untranslated labels, matching the button texts set in
		// buildLayout.
		if (e.getActionCommand().equals(encodedLabels[10])) {
			pendingItem = null;
			moveNext();
			if (i == 0) {
				return;
			}
		}

		if (e.getActionCommand().equals(encodedLabels[11])) {
			pendingItem = null;
			movePrevious();
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Acts only on selections in the value column. Each save-and-reload pass refreshes the
		// computed total as the user moves between rows.
		if (itemTable.getSelectedColumn() != 1) {
			return;
		}
		saveFields();
		loadItem(pendingItem, false);

		if (itemTable.getEditorComponent() != null) {
			if (itemTable.getEditorComponent() instanceof JTextComponent) {
				itemTable.getEditorComponent().requestFocus();
				if (ConsumableCollection.enabledFlag == 0) {
					return;
				}
			}
		}

		if (itemTable.getEditorComponent() != null) {
			if (itemTable.getEditorComponent() instanceof EditablePanel) {
				inlineEditor.requestFocus();
			}
		}
	}

	@Override
	public void onPrimaryToggled(boolean useField) {
		// Switches between typed and computed total units, then re-parses the table so row 4 and
		// the inline editor show the value for the new mode.
		userUnits = useField;
		pendingItem = (BoqItemConsumableTable) originalItem.clone();
		applyUnitsMode(pendingItem);
		itemTable.invalidate();
		itemTable.repaint();

	}

	public boolean hasUserUnits() {
		return userUnits;
	}

	/**
	 * Opens the dialog, restoring the last size, location and divider position.
	 */
	public static void showDialog(MainFrame parent, ConsumableCollection panel, ProjectDBUtil dbUtil) {
		BoqConsumableEditDialog dialog = new BoqConsumableEditDialog(parent, panel, dbUtil);
		dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// A stored divider position is applied only if a split pane exists and a position was
		// saved, tested against the -1000 marker.
		if (dialog.splitPane != null && savedDividerLocation != -1000) {
			dialog.splitPane.setDividerLocation(savedDividerLocation);
		}

		if (savedSize != null) {
			dialog.setSize(savedSize);
		}

		if (savedLocation != null) {
			dialog.setLocation(savedLocation);
		}

		// Size and location are read back after setVisible returns and reapplied on the next
		// showDialog call.
		dialog.setVisible(true);
		savedSize = dialog.getSize();
		savedLocation = dialog.getLocation();

		if (dialog.splitPane != null) {
			savedDividerLocation = dialog.splitPane.getDividerLocation();
		}
	}

	// Encoding Utilities
	private static char[] toCharArray(final String input) {
		// Only single-character input is changed here, XORed with a fixed constant; longer input
		// passes through unchanged.
		char[] values = input.toCharArray();
		if (values.length == 1) {
			values[0] = (char) (values[0] ^ (char) 00045);
		}
		return values;
	}

	// XORs each character with a repeating five-character key
	private static String decodeString(final char[] values) {

		// Character i uses key entry i % 5, so the character at index 6 uses entry 1.
		char[] defaultKeys = { (char) 0150, (char) 00012, (char) 0165, (char) 0164, (char) 00045 };

		int i = 0;
		int l = values.length;
		while (i < l) {
			// The XOR is applied in place, so the caller's array is overwritten.
			values[i] ^= defaultKeys[i % defaultKeys.length];
			++i;
		}

		// intern returns the canonical String instance for the decoded text.
		return new String(values).intern();
	}
}
