/*
 * Shows a configuration view split vertically into two single-selection tables. The upper table
 * lists the node's items by two stored properties. The lower table lists named application
 * settings with formatted values. The constructor sets the headers and then calls buildUi, which
 * builds the tables, the toolbar and the split pane with column widths read from AppSettings.
 * buildContent refills both table models from the node's item list and AppSettings, and it enables
 * menu, toolbar and button actions by whether any items exist. markDirty disables all of those
 * actions and suspends the desktop; clearDirty resumes the desktop and calls buildContent again,
 * so each markDirty needs a later clearDirty.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

import galdavex.common.util.DBFieldFormatUtil;

public class ConfigTablesPanel extends NodePanel {

	MainFrame owner = null;

	private JButton addButton = null;
	private JButton editButton = null;
	private JButton deleteButton = null;

	private JPanel mainPanel = null;

	/**
	 * Passed to leftModel at construction; buildContent clears and refills the rows through
	 * leftModel.getRows() rather than through this field.
	 */
	private Vector leftRows = new Vector();
	/**
	 * Replaced in the constructor by a two-entry Vector of translated titles before buildUi hands
	 * it to leftModel.
	 */
	private Vector leftHeaders = new Vector();
	private ItemsTableModel leftModel;
	JTable leftTable = null;

	private Vector rightRows = new Vector();
	private Vector rightHeaders = new Vector();
	private SettingsTableModel rightModel;
	JTable rightTable = null;

	private LabeledPanel rightPanel = null;

	/**
	 * Each entry is reached by the index in its trailing comment, and it serves as an icon name, a
	 * settings key, a layout constraint or a translation key, so reordering the entries changes
	 * what each index reaches.
	 */
	private static final String[] texts = { decode(toChars("")), // 0
			decode(toChars("")),	// 1
			decode(toChars("")),	// 2
			decode(toChars("")),	// 3
			decode(toChars("")),	// 4
			decode(toChars("")),	// 5
			decode(toChars("")),	// 6
			decode(toChars("")),	// 7
			decode(toChars("")),	// 8
			decode(toChars("")),	// 9
			decode(toChars("")),	// 10
			decode(toChars("")),	// 11
			decode(toChars("")),	// 12
			decode(toChars("")),	// 13
			decode(toChars("")),	// 14
			decode(toChars("")),	// 15
			decode(toChars("")),	// 16
			decode(toChars("")),	// 17
			decode(toChars("")),	// 18
			decode(toChars("")),	// 19
			decode(toChars("")),	// 20
			decode(toChars("")),	// 21
			decode(toChars("")),	// 22
			decode(toChars("")),	// 23
	};

	final static String placeholders[] = { "", "", "", "", "", };

	final static String labelKeys[] = { "", "", "", "", "", "",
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
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
	};

	/**
	 * Display names for the lower table, one per row; buildContent pairs index x here with
	 * propertyKeys[x], so both arrays must keep the same 13 entries in the same order.
	 */
	private static final String rowNames[] = {
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))),
			ResourceStrings2.translate(decode(toChars(""))), };

	/**
	 * Settings keys read for each lower-table row; entries 9 and 11 reuse texts[15] and texts[13],
	 * the keys that buildContent also reads as the scale and rounding mode for rows 4 to 8.
	 */
	final static String propertyKeys[] = {
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			texts[15],
			decode(toChars("")),
			texts[13],
			decode(toChars("")), };

	/**
	 * Computed once when the class loads, as a stored setting minus 45 pixels, and used as the
	 * divider position by every instance.
	 */
	private static final int dividerLocation = AppSettings.getInstance().getInt(decode(toChars(""))) - 45;

	/**
	 * The headers are filled before buildUi runs, because buildUi passes them to both table models
	 * and then configures columns 0 and 1 of each table.
	 */
	public ConfigTablesPanel(MainFrame frame, UserTreeNode node) {
		super(node, AppUtil.loadIcon(texts[21]), ResourceStrings2.translate(texts[23]));
		owner = frame;
		leftHeaders = new Vector(2);
		leftHeaders.add(ResourceStrings2.translate(texts[22]));
		leftHeaders.add(ResourceStrings2.translate(texts[20]));
		rightHeaders = new Vector(2);
		rightHeaders.add(ResourceStrings2.translate(texts[19]));
		rightHeaders.add(ResourceStrings2.translate(texts[18]));
		buildUi();
	}

	protected void buildUi() {
		int flag = ProjectTreeNode.skipFlag;
		mainPanel = new JPanel(new BorderLayout());

		JPanel topTableDataPanel = new JPanel(new BorderLayout());

		JPanel buttonPanel = new JPanel(new BorderLayout());

		// The array needs at least two entries; saveColumnWidths writes the upper table's widths
		// back under this same key.
		int[] colWidths = AppSettings.getInstance().getInts(texts[11]);

		leftModel = new ItemsTableModel(
				ConfigTablesPanel.this, leftRows, leftHeaders);
		leftTable = new JTable(leftModel);
		leftTable.setRowHeight(21);
		leftTable.setDragEnabled(false);
		leftTable.setAutoscrolls(true);
		leftTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		leftTable.getTableHeader().setReorderingAllowed(false);
		leftTable.getColumnModel().getColumn(0).setPreferredWidth(colWidths[0]);
		leftTable.getColumnModel().getColumn(1).setPreferredWidth(colWidths[1]);
		leftTable.addMouseListener(new RowPopupListener(
				ConfigTablesPanel.this, null));

		// One renderer instance serves all four column headers of both tables.
		HeaderCellRenderer4 nHcr = new HeaderCellRenderer4(ConfigTablesPanel.this, null);
		leftTable.getColumnModel().getColumn(1).setHeaderRenderer(nHcr);
		leftTable.getColumnModel().getColumn(0).setHeaderRenderer(nHcr);

		JScrollPane treeScrollPane = new JScrollPane(leftTable);
		topTableDataPanel.add(treeScrollPane, texts[9]);

		// Build right panel for settings.
		int[] rCw = AppSettings.getInstance().getInts(texts[5]);

		rightModel = new SettingsTableModel(
				ConfigTablesPanel.this, rightRows, rightHeaders);
		rightTable = new JTable(rightModel);
		rightTable.setRowHeight(21);
		rightTable.setDragEnabled(false);
		rightTable.setAutoscrolls(true);
		rightTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		rightTable.getTableHeader().setReorderingAllowed(false);
		rightTable.getColumnModel().getColumn(0).setPreferredWidth(rCw[0]);
		// Column 0 of the lower table, which holds the setting names, is drawn by a renderer given
		// a light gray and a blue color.
		rightTable.getColumnModel().getColumn(0).setCellRenderer(
				new ColoredCellRenderer6(
						ConfigTablesPanel.this, new Color(210, 210, 210),
						Color.BLUE));

		rightTable.getColumnModel().getColumn(1).setPreferredWidth(rCw[1]);
		rightTable.addMouseListener(new SettingsRowClickListener(
				ConfigTablesPanel.this));

		rightTable.getColumnModel().getColumn(1).setHeaderRenderer(nHcr);
		rightTable.getColumnModel().getColumn(0).setHeaderRenderer(nHcr);

		this.rightPanel = new LabeledPanel(ResourceStrings2.translate(texts[6]));
		this.rightPanel.setContent(new JScrollPane(this.rightTable));
		this.rightPanel.setIcon(AppUtil.loadIcon(texts[2]));
		this.rightPanel.setBorder(Borders.EMPTY_BORDER);

		JSplitPane navSplitPane = null;

		navSplitPane = SplitPaneFactory.createSplitPane(
				JSplitPane.VERTICAL_SPLIT, topTableDataPanel, this.rightPanel,
				0.2f);

		// This pixel position is applied after the factory built the pane with 0.2f.
		int divLoc = dividerLocation;
		navSplitPane.setDividerLocation(divLoc);

		this.addButton = new JButton(AppUtil.loadIcon(texts[4]));
		this.addButton.setToolTipText(ResourceStrings2.translate(texts[0]));
		ButtonBinder2.getInstance(owner).attachDefaultActionListener1(this.addButton);
		this.addButton.setMnemonic('A');

		this.editButton = new JButton(AppUtil.loadIcon(texts[3]));
		this.editButton.setToolTipText(ResourceStrings2.translate(texts[1]));
		ButtonBinder2.getInstance(owner).attachButtonActionListener(this.editButton);
		this.editButton.setMnemonic('O');

		this.deleteButton = new JButton(AppUtil.loadIcon(texts[8]));
		this.deleteButton.setMnemonic('x');
		this.deleteButton.setToolTipText(ResourceStrings2.translate(texts[7]));
		ButtonBinder2.getInstance(owner).attachBinderActionListener(this.deleteButton);

		JToolBar toolBar = new JToolBar();
		toolBar.setBorderPainted(true);
		toolBar.setRollover(true);
		toolBar.setFloatable(false);
		// The empty panel and the separator are added first, so the three buttons follow them in
		// delete, edit, add order.
		toolBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
		toolBar.addSeparator();

		toolBar.add(this.deleteButton);
		toolBar.add(this.editButton);
		toolBar.add(this.addButton);

		buttonPanel.add(toolBar);

		mainPanel.add(navSplitPane, texts[9]);
		mainPanel.add(buttonPanel, texts[10]);

		super.setContent(mainPanel);

		if (flag != 0) {
			LabeledPanel.inverted = !LabeledPanel.inverted;
		}
	}

	/**
	 * Rebuilds both tables from current data and sets which actions are enabled, keeping the
	 * previous row selections where they still fit.
	 */
	@Override
	public void buildContent() {
		int flag = ProjectTreeNode.skipFlag;
		int size = ((CostItemListModel) this.node).getItems().size();

		boolean newEn = true;
		boolean saveEn = true;
		boolean openEn = false;
		// With zero items, deleteEn and rowsEn are false; the delete button follows rowsEn, so it
		// is disabled as well.
		boolean deleteEn = size != 0;
		boolean findEn = false;
		boolean filterEn = false;
		boolean rowsEn = size != 0;

		MainMenuBar.getInstance(owner)
				.setFileItemsEnabled(newEn, saveEn, openEn, deleteEn, findEn,
						filterEn, rowsEn);
		NavigationToolBar.getInstance(owner).setEditEnabled(newEn, saveEn,
				findEn, rowsEn);

		MainMenuBar.getInstance(owner).setEditItemsEnabled(false, false, false, false, false, false);

		NavigationToolBar.getInstance(owner).setNavigationEnabled(false, false, false, false, false, false);

		MainMenuBar.getInstance(owner).setPrintItemsEnabled(false, false);

		MainMenuBar.getInstance(owner).setToolsItemsEnabled(false, false, false);

		NavigationToolBar.getInstance(owner).setFilterEnabled(false, false);

		MainToolBar.getInstance(owner).setButtonsEnabled(false, false, false);

		this.addButton.setEnabled(newEn);
		this.editButton.setEnabled(saveEn);
		this.deleteButton.setEnabled(rowsEn);

		// Reset selected left table row.
		int curIndex = leftTable.getSelectedRow();
		// No selection falls back to row 0, and a selection past the new end moves to the last
		// row, e.g. row 5 with 3 items becomes row 2. With zero items the index can end up as -1
		// or 0, which the size check below handles.
		if (curIndex == -1) {
			curIndex = 0;
			if (flag != 0) {
				if (curIndex >= size) {
					curIndex = size - 1;
				}
			}
		} else if (curIndex >= size) {
			curIndex = size - 1;
		}

		this.leftModel.getRows().clear();
		// Each item becomes a two-cell row taken from its database properties under texts[17] and
		// texts[16], matching the two column headers.
		for (ProjectTreeNode node : (ArrayList<ProjectTreeNode>) ((CostItemListModel) this.node).getItems()) {

			Vector leftRow = new Vector(2);
			leftRow.add(node.getDbProperties()
					.getProperty(texts[17]));
			leftRow.add(node.getDbProperties()
					.getProperty(texts[16]));

			this.leftModel.getRows().add(leftRow);
			if (flag != 0) {
				break;
			}
		}

		// Selection is set only when rows exist, since JTable.setRowSelectionInterval throws on an
		// index outside the table, such as -1.
		if (size != 0) {
			leftTable.repaint();
			leftTable.setRowSelectionInterval(curIndex, curIndex);
		}


		// Reset selected right table row.
		int rightRow = this.rightTable.getSelectedRow();
		// The previous selection in the lower table is kept, or row 0 is used when there is none;
		// this table's rows come from rowNames, not from the item count.
		if (rightRow == -1) {
			rightRow = 0;
		}

		this.rightModel.getRows().clear();
		// The index chooses the formatting: 1 shows a file's absolute path, 4 to 8 are currency
		// amounts, 3 and 11 go through AppUtil key lookups, 12 is a rate, and any other index
		// shows the raw property.
		for (int x = 0; x < rowNames.length; x++) {
			Vector rightData = new Vector(2);
			rightData.add(rowNames[x]);
			if (x == 1) {
				rightData.add(AppSettings.getInstance().getFile(propertyKeys[x])
						.getAbsoluteFile());
				if (flag != 0) {
					rightData.add(AppSettings.getInstance().getProperty(propertyKeys[x]));
				}
			} else if (x >= 4 && x <= 8) {
				// The stored string is parsed as a BigDecimal, so a non-numeric value throws here;
				// setScale applies the scale and rounding-mode settings, e.g. scale 2 with mode 4
				// (half up) turns 12.345 into 12.35 before currency formatting.
				BigDecimal bd = new BigDecimal(AppSettings.getInstance()
						.getProperty(propertyKeys[x]));
				int rm = AppSettings.getInstance().getInt(texts[13]);
				int scal = AppSettings.getInstance().getInt(texts[15]);
				bd = bd.setScale(scal, rm);
				rightData.add(DBFieldFormatUtil.formatCurrency(bd));
				if (flag != 0) {
					rightData.add(AppSettings.getInstance().getProperty(propertyKeys[x]));
				}
			} else if (x == 11) {
				rightData.add(AppUtil.findLabelKey(AppSettings.getInstance()
						.getProperty(propertyKeys[x])));
				if (flag != 0) {
					rightData.add(AppSettings.getInstance().getProperty(propertyKeys[x]));
				}
			} else if (x == 3) {
				rightData.add(AppUtil.findOtherKey(AppSettings.getInstance()
						.getProperty(propertyKeys[x])));
				if (flag != 0) {
					rightData.add(AppSettings.getInstance().getProperty(propertyKeys[x]));
				}
			} else if (x == 12) {
				// A missing or invalid rate is replaced by the default in texts[14] and written
				// back, so later calls read a valid value and the parse below receives a checked
				// string.
				String rateStr = AppSettings.getInstance().getProperty(propertyKeys[x]);
				if (rateStr == null || !AppUtil.isValidRate(rateStr)) {
					rateStr = texts[14];
					AppSettings.getInstance().setProperty(propertyKeys[x], rateStr);
				}
				BigDecimal bd = new BigDecimal(rateStr);
				rightData.add(DBFieldFormatUtil.scaleAndFormatRate(bd));
				if (flag != 0) {
					rightData.add(AppSettings.getInstance().getProperty(propertyKeys[x]));
				}
			} else {
				rightData.add(AppSettings.getInstance().getProperty(propertyKeys[x]));
			}

			this.rightModel.getRows().add(rightData);
			if (flag != 0) {
				break;
			}
		}
		rightTable.repaint();
		rightTable.setRowSelectionInterval(rightRow, rightRow);

		// The progress dialog row shows a translated label, a space, then the item count, e.g. the
		// label followed by " 3".
		ProgressDialog.getInstance(owner)
				.setRow1Plain(ResourceStrings2.translate(texts[12]) + " "
						+ size);

	}

	/**
	 * Disables every menu, toolbar and panel action and suspends the desktop while edits are
	 * pending; only clearDirty, through buildContent, enables the actions again.
	 */
	@Override
	public void markDirty() {
		super.markDirty();

		MainMenuBar.getInstance(owner)
				.setFileItemsEnabled(false, false, false, false, false, false, false);
		NavigationToolBar.getInstance(owner).setEditEnabled(false, false, false,
				false);

		MainMenuBar.getInstance(owner).setEditItemsEnabled(false, false, false, false, false, false);

		NavigationToolBar.getInstance(owner).setNavigationEnabled(false, false, false, false, false, false);

		MainMenuBar.getInstance(owner).setPrintItemsEnabled(false, false);

		MainMenuBar.getInstance(owner).setToolsItemsEnabled(false, false, false);

		NavigationToolBar.getInstance(owner).setFilterEnabled(false, false);

		MainToolBar.getInstance(owner).setButtonsEnabled(false, false, false);

		owner.getDesktop().suspend();
		this.addButton.setEnabled(false);
		this.editButton.setEnabled(false);
		this.deleteButton.setEnabled(false);
	}

	@Override
	public void clearDirty() {
		// The desktop resumes before super.clearDirty, and buildContent runs last so its enable
		// states replace the all-disabled states that markDirty set.
		owner.getDesktop().resume();

		super.clearDirty();

		// Call refresh after clearDirty.
		buildContent();
	}

	@Override
	public void release() {
		// Also clears the progress dialog row texts that buildContent filled.
		super.release();
		ProgressDialog.getInstance(owner).resetRowTexts();
	}

	public void saveColumnWidths() {
		// The method writes nothing unless released is true.
		if (!this.released) {
			return;
		}

		// It reads the current widths of both columns of each table and stores them under
		// texts[11] and texts[5], the keys that buildUi reads at startup.
		int[] cw = new int[2];
		cw[0] = this.leftTable.getColumnModel().getColumn(0).getWidth();
		cw[1] = this.leftTable.getColumnModel().getColumn(1).getWidth();

		AppSettings.getInstance().setInts(texts[11], cw);

		cw[0] = this.rightTable.getColumnModel().getColumn(0).getWidth();
		cw[1] = this.rightTable.getColumnModel().getColumn(1).getWidth();

		AppSettings.getInstance().setInts(texts[5], cw);
	}

	// Prepares an encoded string constant for decoding.
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		// A one-character input has that character XORed with 0x48 here and then XORed again in
		// decode.
		if (chars.length == 1) {
			chars[0] ^= 0x48;
		}
		return chars;
	}

	// Decodes a string constant with a repeating five-value XOR key.
	private static String decode(char[] chars) {
		// The array passed in is overwritten in place, with index i using the case for i % 5; the
		// result is interned, so equal constants share one String.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 123;
				break;
			case 1:
				key = 52;
				break;
			case 2:
				key = 118;
				break;
			case 3:
				key = 25;
				break;
			default:
				key = 72;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}


}
