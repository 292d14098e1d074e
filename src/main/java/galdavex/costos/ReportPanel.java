/*
 * Shows a project's stored properties as five read-only style two-column tables (label, value) and
 * a free-text note, all read from the property set of the parent ProjectTreeNode. The constructor
 * builds the column headers and widgets once. buildContent then clears and refills every table,
 * sets the enabled state of shared menus and toolbars, and loads the note. markDirty disables
 * those shared controls and suspends the desktop, and clearDirty resumes it and calls buildContent
 * again. onFocus writes the note back to the same property. Edit actions work on the note editor
 * through the undo manager of the parent node's first child, and column widths are kept in
 * AppSettings between sessions.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.looks.plastic.PlasticTabbedPaneUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.plaf.TabbedPaneUI;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import galdavex.common.ProjectDBUtil;
import galdavex.common.util.DBFieldFormatUtil;

import org.jfree.report.JFreeReport;

public class ReportPanel extends NodePanel {

	/**
	 * Lookup keys and resource names, each built once at class load by toChars then decode. The
	 * rest of the class reads them only by array index, so inserting, removing or reordering
	 * entries shifts every lookup that follows.
	 */
	private static final String[] strings = { 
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

	/**
	 * Computed once when the class loads, from an AppSettings integer less 45, so a setting of 300
	 * places the divider at 255. Because the field is static, changing the setting afterwards has
	 * no effect until the class is loaded again.
	 */
	private static final int dividerLocation = AppSettings.getInstance()
			.getInt(decode(toChars("")))
			- 45;

    private JPanel mainPanel = null;

	/**
	 * These tables are package-visible, while their models below are private. Each table is bound
	 * to the model of the same name in buildUi or one of the build*Table methods.
	 */
	JTable summaryTable = null;
	JTable feesTable = null;
	JTable chargesTable = null;
	JTable datesTable = null;
	JTable rateTable = null;

	private ReportTableModel summaryModel = null;
	private ReportTableModel feesModel;
	private ReportTableModel chargesModel;
	private ReportTableModel datesModel;
	private ReportTableModel rateModel;

	private JCheckBox optionCheckBox1 = null;
	private JCheckBox optionCheckBox2 = null;

	private LabeledPanel headerPanel = null;

	UndoTextArea noteEditor = null;

	private JButton saveButton = null;
	private JButton addButton = null;

	/**
	 * Initial row storage handed to the table models when they are created. buildContent later
	 * empties and refills the rows through each model's getRows().
	 */
	private Vector summaryRows = new Vector();

	private Vector summaryColumns = new Vector();

	private Vector feesRows = new Vector();

	private Vector feesColumns = new Vector();

	private Vector chargesRows = new Vector();

	private Vector chargesColumns = new Vector();

	private Vector rateRows = new Vector();

	private Vector rateColumns = new Vector();

	private Vector datesRows = new Vector();

	private Vector datesColumns = new Vector();
	
	JTabbedPane tabbedPane = null;
	MainFrame owner = null;
	
	/**
	 * Shared by every instance. buildUi, buildContent, printReport and previewReport copy it into
	 * a local at entry and work from that copy.
	 */
	public static boolean suppressEvents;

	/**
	 * The first six entries are literal strings. The remaining entries go through the same
	 * decoding as the strings array when the class loads.
	 */
	static final String[] reportKeys = { "", "", "", "", "",
	"",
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
	
	static final String[] placeholderKeys = { "", "", "", "", "" };

	/**
	 * Returns the characters of s. Only a one-character string is changed here, with its single
	 * character XORed by 22. decode then XORs that same character again, with the key for position
	 * 0.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 22;
		return chars;
	}

	/**
	 * XORs each character in place with one of five keys, chosen by its position modulo 5, and
	 * returns the result as an interned String. XOR undoes itself, so running the loop twice on
	 * the same array gives back the original characters. The caller's array is changed by this
	 * method.
	 */
	private static String decode(char[] chars) {
		for (int i = 0, s = chars.length; i < s; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 'l';
				break;
			case 1:
				chars[i] ^= '|';
				break;
			case 2:
				chars[i] ^= 'D';
				break;
			case 3:
				chars[i] ^= '1';
				break;
			default:
				chars[i] ^= 22;
			}
		}
		return new String(chars).intern();
	}

	/**
	 * The column vectors must exist before buildUi creates the table models. owner must be
	 * assigned before buildUi because the button binders and noteEditor.configure receive it
	 * there.
	 */
	public ReportPanel(MainFrame owner, UserTreeNode node) {
		super(node, AppUtil.loadIcon(strings[23]),
				ResourceStrings2.translate(strings[21]));
		ESummaryInit();
		this.owner = owner;
		buildUi();
	}
	
	/**
	 * Gives all five tables the same two translated headers, strings[20] for column 0 and
	 * strings[22] for column 1. The empty vectors created by the field initialisers are replaced
	 * here.
	 */
	private void ESummaryInit() {
		// summary table
		summaryColumns = new Vector(2);

		summaryColumns.add(ResourceStrings2.translate(strings[20]));
		summaryColumns.add(ResourceStrings2.translate(strings[22]));
		
		feesColumns = new Vector(2);

		feesColumns.add(ResourceStrings2.translate(strings[20]));
		feesColumns.add(ResourceStrings2.translate(strings[22]));
		

		// charges table
		chargesColumns = new Vector(2);

		chargesColumns.add(ResourceStrings2.translate(strings[20]));
		chargesColumns.add(ResourceStrings2.translate(strings[22]));

		// rate table
		rateColumns = new Vector(2);

		rateColumns.add(ResourceStrings2.translate(strings[20]));
		rateColumns.add(ResourceStrings2.translate(strings[22]));

		datesColumns = new Vector(2);

		datesColumns.add(ResourceStrings2.translate(strings[20]));
		datesColumns.add(ResourceStrings2.translate(strings[22]));
	}

	protected void buildUi() {
		// Holds the value of suppressEvents at entry, for the final step of this method.
		boolean b = suppressEvents; 
		mainPanel = new JPanel(new BorderLayout());

		JPanel summaryPanel = new JPanel(new BorderLayout());
		JPanel buttonsPanel = new JPanel(new BorderLayout());

		// Indexes 0 and 1 are read below, so the stored setting must hold at least two integers.
		// With fewer, building the table throws ArrayIndexOutOfBoundsException.
		int[] widths = AppSettings.getInstance().getInts(strings[1]);


		// summary table
		summaryModel = new ReportTableModel(this, summaryRows, summaryColumns);
		summaryTable = new JTable(summaryModel);
		summaryTable.setRowHeight(21);
		summaryTable.setDragEnabled(false);
		summaryTable.setAutoscrolls(true);
		summaryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		summaryTable.getTableHeader().setReorderingAllowed(false);
		summaryTable.getColumnModel().getColumn(0).setPreferredWidth(widths[0]);
		// Column 0, the label column, is drawn with a light grey and blue renderer. Each of the
		// five tables is set up this way.
		summaryTable.getColumnModel().getColumn(0).setCellRenderer(new ColoredCellRenderer3(this, new Color(210, 210, 210), Color.BLUE));
		summaryTable.getColumnModel().getColumn(1).setPreferredWidth(widths[1]);
		summaryTable.addMouseListener(new PropertyTableClickListener(this, null));
		// A single renderer instance serves as the header renderer for both columns.
		HeaderIconRenderer hr = new HeaderIconRenderer(this, null);
		summaryTable.getColumnModel().getColumn(1).setHeaderRenderer(hr);
		summaryTable.getColumnModel().getColumn(0).setHeaderRenderer(hr);
		summaryPanel.add(new JScrollPane(summaryTable), strings[5]);

		// Must run before the split pane is created, because buildTabs is where headerPanel is
		// assigned. Without it, a null bottom component would be passed.
		buildTabs();
		
		JSplitPane splitPane = SplitPaneFactory.createSplitPane(
			JSplitPane.VERTICAL_SPLIT, summaryPanel,
			headerPanel, 0.2f);

		// Overrides the 0.2 proportion passed to the factory with the pixel location taken from
		// settings.
		splitPane.setDividerLocation(dividerLocation);

		// Save Button
		saveButton = new JButton(AppUtil.loadIcon(strings[3]));
		// Both buttons load their icon from strings[3]. Their tooltips come from different keys.
		saveButton.setToolTipText(ResourceStrings2.translate(strings[6]));
		ButtonBinder2
				.getInstance(owner)
				.attachBinderButtonListener(saveButton);
		saveButton.setMnemonic('S');
        
		// Add Button
		addButton = new JButton(AppUtil.loadIcon(strings[3]));
		addButton.setToolTipText(ResourceStrings2.translate(strings[2]));
		ButtonBinder2
				.getInstance(owner)
				.attachButtonActionListener0(addButton);
		addButton.setMnemonic('A');

		// Tool bar on the bottom
		JToolBar toolBar = new JToolBar();
		toolBar.setBorderPainted(true);
		toolBar.setRollover(true);
		toolBar.setFloatable(false);

		// The empty left-aligned panel fills the toolbar ahead of the separator, so the save
		// button sits after it.
		JPanel fillerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		toolBar.add(fillerPanel);
		toolBar.addSeparator();
		toolBar.add(saveButton);

		// Add buttons
		buttonsPanel.add(toolBar);

		// strings[5] and strings[4] are used as BorderLayout constraints, here and in buildTabs.
		mainPanel.add(splitPane, strings[5]);
		mainPanel.add(buttonsPanel, strings[4]);

		super.setContent(mainPanel);
		
		// Registered only after every tab has been added. JTabbedPane fires a change event when
		// its first tab is added, and registering earlier would deliver that event to the listener
		// during construction.
		tabbedPane.addChangeListener(new TabChangeListener(this));
		
		// When the shared LabeledPanel.inverted flag is set, suppressEvents becomes the opposite
		// of the value it had when this method began.
		if (LabeledPanel.inverted)
			suppressEvents = !b;
	}

	@Override
	public void setDetail(String detail) {
		// headerPanel is created in buildTabs, so calling this before construction completes
		// throws NullPointerException.
		headerPanel.setDetail(detail);
	}

	/**
	 * Tab order matters. Index 0 is the note editor, and buildContent uses index 0 to decide
	 * whether edit actions and focus apply. The fees, charges and dates tabs follow.
	 */
	private void buildTabs() {
		headerPanel = new LabeledPanel(ResourceStrings2
				.translate(strings[16]));
		headerPanel.setIcon(AppUtil.loadIcon(strings[9]));
		headerPanel.setBorder(Borders.EMPTY_BORDER);

		tabbedPane = new JTabbedPane();
		tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
		tabbedPane.setBorder(Borders.EMPTY_BORDER);

		// Note	
		noteEditor = new UndoTextArea();
		noteEditor.setBorder(Borders.EMPTY_BORDER);
		// Key releases in the note editor go to a listener bound to this panel.
		noteEditor.addKeyListener(new ReleaseRefreshListener(this));
        noteEditor.configure(true, owner);
        JScrollPane jsp = new JScrollPane(noteEditor);
        jsp.setBorder(Borders.EMPTY_BORDER);
		tabbedPane.addTab(ResourceStrings2.translate(strings[15]), AppUtil
				.loadIcon(strings[11]), jsp);
		
		// These calls must come before the tabs and listeners below. buildChargesTable and
		// buildRateTable are what create optionCheckBox1 and optionCheckBox2, which are used a few
		// lines later.
		buildFeesTable();
		buildChargesTable();
		buildRateTable();
		buildDatesTable();

		tabbedPane.addTab(ResourceStrings2.translate(strings[17]), AppUtil
				.loadIcon(strings[18]), new JScrollPane(feesTable));
		JPanel employeeChargesTablePanel = new JPanel(new BorderLayout());
		employeeChargesTablePanel.add(new JScrollPane(chargesTable), strings[5]);
		employeeChargesTablePanel.add(optionCheckBox1, strings[4]);
		
		// Only action listeners are attached to the check boxes. The setSelected calls in
		// buildContent do not fire action events, so refreshing the boxes does not trigger these
		// listeners.
		optionCheckBox1.addActionListener(new ToggleEquipmentListener(this, null));
		
		JPanel ratePanel = new JPanel(new BorderLayout());
		ratePanel.add(new JScrollPane(rateTable), strings[5]);
		ratePanel.add(optionCheckBox2, strings[4]);
		optionCheckBox2.addActionListener(new NoOpActionListener(this, null));
		
		tabbedPane.addTab(ResourceStrings2
				.translate(strings[14]), AppUtil
				.loadIcon(strings[10]), employeeChargesTablePanel);

		tabbedPane.addTab(ResourceStrings2.translate(strings[19]), AppUtil
				.loadIcon(strings[13]), new JScrollPane(datesTable));
		
		// Build the tab UI under another look and feel, then restore the current one
		try {
			String lookAndFeel = AppUtil.getCurrentLookAndFeelName();
			UIManager.setLookAndFeel(strings[12]);
			tabbedPane.setUI((TabbedPaneUI) PlasticTabbedPaneUI.createUI(tabbedPane));
			AppUtil.applyLookAndFeel(owner, lookAndFeel, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		headerPanel.setContent(tabbedPane);
	}

	/**
	 * Sets up the fees table the same way as the summary table, with widths stored under
	 * strings[0] and a double-click listener.
	 */
	private void buildFeesTable() {
		int[] widths = AppSettings.getInstance().getInts(strings[0]);

		// fees table
		feesModel = new ReportTableModel(this, feesRows, feesColumns);		
		feesTable = new JTable(feesModel);
		feesTable.setRowHeight(21);
		feesTable.setDragEnabled(false);
		feesTable.setAutoscrolls(true);
		feesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		feesTable.getTableHeader().setReorderingAllowed(false);
		feesTable.getColumnModel().getColumn(0).setPreferredWidth(widths[0]);
		feesTable.getColumnModel().getColumn(0).setCellRenderer(new ColoredCellRenderer3(this, new Color(210, 210, 210), Color.BLUE));
		feesTable.getColumnModel().getColumn(1).setPreferredWidth(widths[1]);
		feesTable.addMouseListener(new SettingsDoubleClickListener(this));
		HeaderIconRenderer hr = new HeaderIconRenderer(this, null);
		feesTable.getColumnModel().getColumn(1).setHeaderRenderer(hr);
		feesTable.getColumnModel().getColumn(0).setHeaderRenderer(hr);
	}
	
	/**
	 * Sets up the charges table with widths stored under strings[26], and also creates
	 * optionCheckBox1, which buildTabs places under this table.
	 */
	private void buildChargesTable() {
		int[] widths = AppSettings.getInstance().getInts(strings[26]);
		// charges table
		chargesModel = new ReportTableModel(this, chargesRows, chargesColumns);
		
		chargesTable = new JTable(chargesModel);
		chargesTable.setRowHeight(21);
		chargesTable.setDragEnabled(false);
		chargesTable.setAutoscrolls(true);
		chargesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		chargesTable.getTableHeader().setReorderingAllowed(false);
		chargesTable.getColumnModel().getColumn(0).setPreferredWidth(widths[0]);
		chargesTable.getColumnModel().getColumn(0).setCellRenderer(new ColoredCellRenderer3(this, new Color(210, 210, 210), Color.BLUE));
		chargesTable.getColumnModel().getColumn(1).setPreferredWidth(widths[1]);
		chargesTable.addMouseListener(new RateEditMouseListener(this, null));
		HeaderIconRenderer hr = new HeaderIconRenderer(this, null);
		chargesTable.getColumnModel().getColumn(1).setHeaderRenderer(hr);
		chargesTable.getColumnModel().getColumn(0).setHeaderRenderer(hr);
		
		optionCheckBox1 = new JCheckBox(ResourceStrings2
				.translate(strings[27]));
	}
	
	/**
	 * Sets up the rate table with widths stored under strings[25], and also creates
	 * optionCheckBox2.
	 */
	private void buildRateTable() {
		int[] widths = AppSettings.getInstance().getInts(strings[25]);

		// rate table
		rateModel = new ReportTableModel(this, rateRows, rateColumns);
		
		rateTable = new JTable(rateModel);
		rateTable.setRowHeight(21);
		rateTable.setDragEnabled(false);
		rateTable.setAutoscrolls(true);
		rateTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		rateTable.getTableHeader().setReorderingAllowed(false);
		rateTable.getColumnModel().getColumn(0).setPreferredWidth(widths[0]);
		rateTable.getColumnModel().getColumn(0).setCellRenderer(new ColoredCellRenderer3(this, new Color(210, 210, 210), Color.BLUE));
		rateTable.getColumnModel().getColumn(1).setPreferredWidth(widths[1]);
		rateTable.addMouseListener(new RateEditListener(this, null));
		HeaderIconRenderer hr = new HeaderIconRenderer(this, null);
		rateTable.getColumnModel().getColumn(1).setHeaderRenderer(hr);
		rateTable.getColumnModel().getColumn(0).setHeaderRenderer(hr);

		optionCheckBox2 = new JCheckBox(ResourceStrings2
				.translate(strings[24]));
	}
	
	/**
	 * Sets up the dates table with widths stored under strings[8].
	 */
	private void buildDatesTable() {
		int[] widths = AppSettings.getInstance().getInts(strings[8]);

		// dates table
		datesModel = new ReportTableModel(this, datesRows, datesColumns);
		
		datesTable = new JTable(datesModel);
		datesTable.setRowHeight(21);
		datesTable.setDragEnabled(false);
		datesTable.setAutoscrolls(true);
		datesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		datesTable.getTableHeader().setReorderingAllowed(false);
		datesTable.getColumnModel().getColumn(0).setPreferredWidth(widths[0]);
		datesTable.getColumnModel().getColumn(0).setCellRenderer(new ColoredCellRenderer3(this, new Color(210, 210, 210), Color.BLUE));
		datesTable.getColumnModel().getColumn(1).setPreferredWidth(widths[1]);
		datesTable.addMouseListener(new PropertyEditListener(this, null));
		HeaderIconRenderer hr = new HeaderIconRenderer(this, null);		
		datesTable.getColumnModel().getColumn(1).setHeaderRenderer(hr);
		datesTable.getColumnModel().getColumn(0).setHeaderRenderer(hr);
	}
	
	@Override
	public void buildContent() {
		// Holds suppressEvents at entry. It decides how the two check boxes are set further down.
		boolean b = suppressEvents;
		boolean menuFlag = true;
		boolean navFlag = true;
		boolean toolFlag01 = true;
		boolean toolFlag02 = true;
		boolean toolFlag03 = true;
		boolean toolFlag04 = true;
		boolean toolFlag05 = true;
		boolean hasRows = false;
		// The edit states come from the note editor alone.
		boolean undo = noteEditor.canUndo();
		boolean redo = noteEditor.canRedo();
		boolean cut = noteEditor.canCut();
		boolean copy = noteEditor.hasSelection();
		boolean paste = noteEditor.canPaste();
		boolean isert = false;
		// When a tab other than the note tab is showing, every edit action is turned off.
		if (tabbedPane.getSelectedIndex() != 0) {
			paste = false;
			copy = false;
			cut = false;
			redo = false;
			undo = false;
		}
		// Print and filter actions are enabled only when the desktop's summary source produces at
		// least one data row.
		if (owner.getDesktop().getSummarySource().createTableModel().getDataVector().size() != 0) {
			hasRows = true;
		}
        MainMenuBar.getInstance(owner)
            .setEditItemsEnabled(undo, redo, cut, copy, paste, isert);
        NavigationToolBar.getInstance(owner)
        .setNavigationEnabled(undo, redo, cut, copy, paste, isert);
        MainMenuBar.getInstance(owner)
            .setFileItemsEnabled(menuFlag, navFlag, toolFlag01, toolFlag02, toolFlag03, toolFlag04, toolFlag05);
        NavigationToolBar.getInstance(owner)
        .setEditEnabled(menuFlag, navFlag, toolFlag03, toolFlag05);
        MainMenuBar.getInstance(owner)
            .setPrintItemsEnabled(hasRows, hasRows);
        MainMenuBar.getInstance(owner)
            .setToolsItemsEnabled(false, false, false);
        NavigationToolBar.getInstance(owner)
        .setFilterEnabled(hasRows, hasRows);
        MainToolBar.getInstance(owner)
        .setButtonsEnabled(false, false, false);
        
        ProgressDialog.getInstance(owner).resetRowTexts();
        saveButton.setEnabled(true);
        addButton.setEnabled(true);
		
        // The selected row is kept so it can be selected again after the refill. With no selection
        // (-1), row 0 is selected instead.
        int index = summaryTable.getSelectedRow();
        if (index == -1)
            index = 0;

		// Requires the node's parent to be a ProjectTreeNode. Any other parent throws
		// ClassCastException.
		ProjectTreeNode projectNode = (ProjectTreeNode) getNode()
				.getParent();
		
		// These two properties are passed to BigDecimal.setScale(scale, round), so round must be a
		// valid rounding-mode number between 0 and 7. For example, scale 2 with round 4
		// (ROUND_HALF_UP) turns 12.345 into 12.35.
		int round = projectNode.getDbProperties().getIntProperty(
				strings[35]);
		int scale = projectNode.getDbProperties().getIntProperty(
				strings[81]);
		
		// All five tables are emptied before refilling, so repeated calls never add duplicate
		// rows.
		summaryModel.getRows().clear();
		feesModel.getRows().clear();
		datesModel.getRows().clear();
		chargesModel.getRows().clear();
		rateModel.getRows().clear();
		
		// Each row is a two-element Vector holding the translated label first and the value
		// second. Rows 2 and 3 also pass their stored value through translation.
		Vector rows1 = new Vector(2);		
	    rows1.add(ResourceStrings2
	            .translate(strings[37]));                
	    rows1.add(projectNode.getDbProperties().getProperty(strings[86]));
	    summaryModel.getRows().add(rows1);
        Vector rows2 = new Vector(2);        
        rows2.add(ResourceStrings2
                .translate(strings[82]));                
        rows2.add(ResourceStrings2
                    .translate(projectNode.getDbProperties().getProperty(
                    		strings[43])));
        summaryModel.getRows().add(rows2);
        Vector rows3 = new Vector(2);        
        rows3.add(ResourceStrings2
                .translate(strings[78]));
        rows3.add(ResourceStrings2
                .translate(projectNode.getDbProperties().getProperty(
                		strings[67])));
        summaryModel.getRows().add(rows3);
		Vector rows4 = new Vector(2);
		rows4.add(ResourceStrings2.translate(strings[66]));
		rows4.add(projectNode.getDbProperties().getProperty(strings[55]));
		summaryModel.getRows().add(rows4);
        Vector rows5 = new Vector(2);        
        rows5.add(ResourceStrings2
                .translate(strings[28]));                
        rows5.add(projectNode.getDbProperties().getProperty(strings[42]));
        summaryModel.getRows().add(rows5);
        Vector rows6 = new Vector(2);        
        rows6.add(ResourceStrings2
                .translate(strings[58]));                
        rows6.add(projectNode.getDbProperties().getProperty(strings[47]));
        summaryModel.getRows().add(rows6);
        Vector rows7 = new Vector(2);        
        rows7.add(ResourceStrings2
                .translate(strings[77]));                
        rows7.add(projectNode.getDbProperties().getProperty(strings[85]));
        summaryModel.getRows().add(rows7);
        Vector rows8 = new Vector(2);        
        rows8.add(ResourceStrings2
                .translate(strings[63]));                
        rows8.add(projectNode.getDbProperties().getProperty(strings[31]));
        summaryModel.getRows().add(rows8);
		Vector rows9 = new Vector(2);
		rows9.add(ResourceStrings2.translate(strings[79]));
		// new BigDecimal throws NullPointerException for a missing property and
		// NumberFormatException for text that is not a number. Neither is caught, so the method
		// stops and leaves the tables partly filled.
		rows9.add(DBFieldFormatUtil.formatRate(new BigDecimal(	 
		        	projectNode.getDbProperties().getProperty(strings[59]))
	        		.setScale(scale, round)));
	    summaryModel.getRows().add(rows9);
		Vector rows10 = new Vector(2);		
		rows10.add(ResourceStrings2.translate(strings[46]));                
		rows10.add(DBFieldFormatUtil.formatRate(
                new BigDecimal(projectNode.getDbProperties().getProperty(strings[44])).setScale(scale, round)));
		summaryModel.getRows().add(rows10);
        Vector rows11 = new Vector(2);        
        rows11.add(ResourceStrings2.translate(strings[48]));                
        rows11.add(DBFieldFormatUtil.formatRate(
                new BigDecimal(projectNode.getDbProperties().getProperty(strings[60])).setScale(scale, round)));
        summaryModel.getRows().add(rows11);
		Vector rows12 = new Vector(2);
		rows12.add(ResourceStrings2.translate(strings[32]));
		String temp = projectNode.getDbProperties().getProperty(strings[71]);
		// Only this value has a fallback. If the stored timestamp is missing or cannot be parsed,
		// today's date is shown instead.
		try {
			rows12.add(DBFieldFormatUtil.formatDate(
	                DBFieldFormatUtil.parseTimeStamp(temp)));
		} catch (Exception ex) { // Ignore and use current date
			rows12.add(DBFieldFormatUtil.formatDate(new Date()));
		}
		summaryModel.getRows().add(rows12);
        
        summaryTable.repaint();
        // Restores the saved selection after the rows are added. The summary table gets 12 rows on
        // every call, so an index kept from an earlier call stays in range.
        summaryTable.setRowSelectionInterval(index, index);

        index = feesTable.getSelectedRow();
        if (index == -1)
        	index = 0;

		// The fees tab gets two rows: a raw property and a currency amount with scale and rounding
		// applied.
		Vector rows13 = new Vector(2);		
		rows13.add(ResourceStrings2.translate(strings[84]));                
		rows13.add(projectNode.getDbProperties().getProperty(strings[33]));
		feesModel.getRows().add(rows13);
		Vector rows14 = new Vector(2);
		rows14.add(ResourceStrings2.translate(strings[36]));
		rows14.add(DBFieldFormatUtil.formatCurrency(
				new BigDecimal(projectNode.getDbProperties().getProperty(strings[70]))
    				.setScale(scale, round)));
		feesModel.getRows().add(rows14);
		
		feesTable.repaint();
		feesTable.setRowSelectionInterval(index, index);
		
        index = chargesTable.getSelectedRow();
        if (index == -1)
        	index = 0;
		
		// The charges tab gets five currency rows, each scaled and rounded the same way.
		Vector rows15 = new Vector(2);
		rows15.add(ResourceStrings2.translate(strings[52]));
		rows15.add(DBFieldFormatUtil.formatCurrency(
				new BigDecimal(projectNode.getDbProperties().getProperty(
					strings[45]))
    				.setScale(scale, round)));
		chargesModel.getRows().add(rows15);
		Vector rows16 = new Vector(2);
		rows16.add(ResourceStrings2.translate(strings[50]));
		rows16.add(DBFieldFormatUtil.formatCurrency(
				new BigDecimal(projectNode.getDbProperties().getProperty(
						strings[49]))
    				.setScale(scale, round)));
		chargesModel.getRows().add(rows16);
		Vector rows17 = new Vector(2);
		rows17.add(ResourceStrings2.translate(strings[53]));
		rows17.add(DBFieldFormatUtil.formatCurrency(
				new BigDecimal(projectNode.getDbProperties().getProperty(
						strings[41]))
    				.setScale(scale, round)));
		chargesModel.getRows().add(rows17);
		Vector rows18 = new Vector(2);
		rows18.add(ResourceStrings2.translate(strings[73]));
		rows18.add(DBFieldFormatUtil.formatCurrency(
				new BigDecimal(projectNode.getDbProperties().getProperty(
						strings[38]))
    				.setScale(scale, round)));
		chargesModel.getRows().add(rows18);
		Vector rows19 = new Vector(2);
		rows19.add(ResourceStrings2.translate(strings[75]));
		rows19.add(DBFieldFormatUtil.formatCurrency(
				new BigDecimal(projectNode.getDbProperties().getProperty(
						strings[61]))
    				.setScale(scale, round)));
		chargesModel.getRows().add(rows19);
		
		chargesTable.repaint();
		chargesTable.setRowSelectionInterval(index, index);

        // A missing property throws NullPointerException on equals. On a match, the box is
        // selected. If suppressEvents was set on entry, the shared LabeledPanel.inverted flag is
        // toggled and the box is cleared again.
        if (projectNode.getDbProperties().getProperty(strings[69]).equals(strings[57]))	{
        	optionCheckBox1.setSelected(true);
        	if (b) {
        		LabeledPanel.inverted = !LabeledPanel.inverted;
        		optionCheckBox1.setSelected(false);
        	}
        }
        else
        	optionCheckBox1.setSelected(false);

        index = rateTable.getSelectedRow();
        if (index == -1)
        	index = 0;
	
		// Follows the same rule as optionCheckBox1, but reads a boolean property and does not
		// touch LabeledPanel.inverted.
		if (projectNode.getDbProperties().getBooleanProperty(
				strings[40]))	{
        	optionCheckBox2.setSelected(true);
        	if (b) {
        		optionCheckBox2.setSelected(false);
        	}
        }
        else
        	optionCheckBox2.setSelected(false);
		
		// The first rate row is shown as currency. The three rows after it go through
		// scaleAndFormatRate.
		Vector rows47 = new Vector(2);
		rows47.add(ResourceStrings2.translate(strings[83]));
		rows47.add(DBFieldFormatUtil.formatCurrency(
				new BigDecimal(projectNode.getDbProperties().getProperty(
						strings[80]))
    				.setScale(scale, round)));
		rateModel.getRows().add(rows47);
		Vector rows20 = new Vector(2);
		rows20.add(ResourceStrings2.translate(strings[62]));
		rows20.add(DBFieldFormatUtil.scaleAndFormatRate(
				new BigDecimal(projectNode.getDbProperties().getProperty(
						strings[30]))
    				.setScale(scale, round)));
		rateModel.getRows().add(rows20);
        Vector rows21 = new Vector(2);
        rows21.add(ResourceStrings2.translate(strings[72]));
        rows21.add(DBFieldFormatUtil.scaleAndFormatRate(
              new BigDecimal(projectNode.getDbProperties().getProperty(
                  strings[65]))
                  .setScale(scale, round)));
        rateModel.getRows().add(rows21);
        Vector rows22 = new Vector(2);
        rows22.add(ResourceStrings2.translate(strings[39]));
        rows22.add(DBFieldFormatUtil.scaleAndFormatRate(
                new BigDecimal(projectNode.getDbProperties().getProperty(
                        strings[76]))
                        .setScale(scale, round)));
        rateModel.getRows().add(rows22);
		
		rateTable.repaint();
		rateTable.setRowSelectionInterval(index, index);

		index = datesTable.getSelectedRow();
        if (index == -1)
        	index = 0;

		Vector rows23 = new Vector(2);		
		rows23.add(ResourceStrings2.translate(strings[74]));                
		// The dates tab shows some values after mapping them through AppUtil lookups. strings[81]
		// and strings[35] are the same keys read above for scale and rounding, here shown as a raw
		// value and as a label key.
		rows23.add(AppUtil.findOtherKey(projectNode.getDbProperties().getProperty(strings[51])));
		datesModel.getRows().add(rows23);
		Vector rows24 = new Vector(2);
		rows24.add(ResourceStrings2.translate(strings[54]));
		rows24.add(projectNode.getDbProperties().getProperty(strings[81]));
		datesModel.getRows().add(rows24);
        Vector rows25 = new Vector(2);
        rows25.add(ResourceStrings2.translate(strings[56]));
        rows25.add(projectNode.getDbProperties().getProperty(strings[34]));
        datesModel.getRows().add(rows25);
        Vector rows26 = new Vector(2);
        rows26.add(ResourceStrings2.translate(strings[29]));
        rows26.add(AppUtil.findLabelKey(projectNode.getDbProperties().getProperty(strings[35])));
        datesModel.getRows().add(rows26);
        Vector rows27 = new Vector(2);
        rows27.add(ResourceStrings2.translate(strings[68]));
        // This is the only numeric row that is not passed through setScale, so scale and rounding
        // are not applied to it.
        rows27.add(DBFieldFormatUtil.scaleAndFormatRate(
                    new BigDecimal(projectNode.getDbProperties().getProperty(
                            strings[64]))));
        datesModel.getRows().add(rows27);

		datesTable.repaint();		
		datesTable.setRowSelectionInterval(index, index);

		// Notes
        UndoManager um = noteEditor.getUndoManager();
        noteEditor.setUndoManager(null);
		noteEditor.setText(projectNode.getDbProperties().getProperty(
				strings[7]));
        noteEditor.setUndoManager(um);
        if (tabbedPane.getSelectedIndex() == 0)
            noteEditor.requestFocus();

	}

	@Override
	public void onFocus() {
		ProjectTreeNode projectNode = (ProjectTreeNode) (getNode()
				.getParent());
		
		projectNode.getDbProperties().setProperty(
				strings[7], noteEditor.getText());
	}

	@Override
	public void markDirty() {
		super.markDirty();
        MainMenuBar.getInstance(owner)
		    	.setFileItemsEnabled(false, false, false, false, false, false, false);
		NavigationToolBar.getInstance(owner)
				.setEditEnabled(false, false, false, false);
		MainMenuBar.getInstance(owner).setEditItemsEnabled(false, false, false, false, false, false);
        NavigationToolBar.getInstance(owner)
        .setNavigationEnabled(false, false, false, false, false, false);
        MainMenuBar.getInstance(owner)
    		.setPrintItemsEnabled(false, false);
        MainMenuBar.getInstance(owner)
    		.setToolsItemsEnabled(false, false, false);
        NavigationToolBar.getInstance(owner).setFilterEnabled(false, false);
        MainToolBar.getInstance(owner).setButtonsEnabled(false, false, false);
        owner.getDesktop().suspend();
        saveButton.setEnabled(false);
        addButton.setEnabled(false);
	}
	
	@Override
	public void clearDirty() {
	    owner.getDesktop().resume();	    
	    super.clearDirty();
	    buildContent();
	}
	
	/**
	 * The window title is the string form of the project node's user object, and is updated on the
	 * owner frame.
	 */
	public void updateTitle() {
		ProjectTreeNode projectNode = (ProjectTreeNode) (getNode()
				.getParent());	
		String title = projectNode.getUserObject().toString();
		if (projectNode.isDbBacked())
			title += "";
		owner.updateTitle(title);
	}
	
	@Override
	public void copy() {
		noteEditor.copySelection();
		noteEditor.updateMenus();
		noteEditor.requestFocus();
		updateTitle();
	}
	
	@Override
	public void paste() {
		noteEditor.pasteClipboard();
		noteEditor.updateMenus();
		noteEditor.requestFocus();
		updateTitle();
	}
	
    /** Undo the text edit.  */
	@Override
	public void undo() {
		UndoableEditorPanel t = (UndoableEditorPanel) (getNode().getParent()
				.getChildAt(0));
        UndoManager um = t.getUndoManager();
        try {
            um.undo();
        } catch (CannotUndoException ex) {
        }
        noteEditor.updateMenus();
		noteEditor.requestFocus();
        updateTitle();
	}
	
    /** Redo the text edit. */
	@Override
	public void redo() {
		UndoableEditorPanel t = (UndoableEditorPanel) (getNode().getParent()
				.getChildAt(0));
        UndoManager um = t.getUndoManager();
        try {
            um.redo();
        } catch (CannotRedoException ex) {
        }
        noteEditor.updateMenus();
		noteEditor.requestFocus();
        updateTitle();
	}	
	
    @Override
    public void cut() {
        noteEditor.cutSelection();
        noteEditor.updateMenus();
		noteEditor.requestFocus();
        updateTitle();
    }

	@Override
	public void release() {
		super.release();

		ProjectTreeNode projectNode = (ProjectTreeNode) (getNode()
				.getParent());
        ProjectDBUtil.setCurrentProjectDBUtil(
                projectNode.getDbUtil());

		// Update title
		updateTitle();

		// Undo Manager
        UndoableEditorPanel t = (UndoableEditorPanel) getNode()
				.getParent().getChildAt(0);
        UndoManager um = t.getUndoManager();
        noteEditor.setUndoManager(um);
		
	    ProgressDialog.getInstance(owner).resetRowTexts();
	}
	
	@Override
	public void printReport() {
		// A null result from the chooser is treated as a cancel. Otherwise each chosen report is
		// printed in order, and only the first when suppressEvents was set on entry. An exception
		// stops the remaining reports and is printed.
		boolean b = suppressEvents; 
		JFreeReport[] reports = ReportChooserDialog.show(owner, false);
		if (reports == null)
			return;
		try {
			int s = reports.length;
			for (int i = 0; i < s; i++) {
				ReportSetup.printReport(owner, reports[i]);
				if (b)
					break;
			}
		} catch (Exception ex) {			
			ex.printStackTrace();
		}
	
	}

	@Override
	public void previewReport() {
		// Calls the inherited preview first, then follows the same loop as printReport, opening a
		// preview window for each report.
		boolean b = suppressEvents; 
		super.previewReport();
		JFreeReport[] reports = ReportChooserDialog.show(owner, true);
		if (reports == null)
			return;
		try {
			int s = reports.length;
			for (int i = 0; i < s; i++) {
				ReportPreviewFrame.show(owner, reports[i]);
				if (b)
					break;
			}
		} catch (Exception ex) {			
			ex.printStackTrace();
		}
	}

	public void saveColumnWidths() {

        // Does nothing unless the inherited released flag is set.
        if (!released)
            return;

		// Stores the actual current widths, which buildUi and the build*Table methods later apply
		// as preferred widths. One array is refilled for each table before its setInts call.
		int[] widths = new int[2];

		widths[0] = summaryTable.getColumnModel().getColumn(0)
				.getWidth();
		widths[1] = summaryTable.getColumnModel().getColumn(1)
				.getWidth();
		AppSettings.getInstance().setInts(strings[1], widths);

		widths[0] = feesTable.getColumnModel().getColumn(0).getWidth();
		widths[1] = feesTable.getColumnModel().getColumn(1).getWidth();
		AppSettings.getInstance().setInts(strings[0], widths);

        widths[0] = chargesTable.getColumnModel().getColumn(0).getWidth();
        widths[1] = chargesTable.getColumnModel().getColumn(1).getWidth();
		AppSettings.getInstance().setInts(strings[26], widths);

        // The rate table's key receives the widths just read from the charges table.
        AppSettings.getInstance().setInts(strings[25], widths);

		widths[0] = datesTable.getColumnModel().getColumn(0).getWidth();
		widths[1] = datesTable.getColumnModel().getColumn(1).getWidth();
		AppSettings.getInstance().setInts(strings[8], widths);
	}

}
