/*
 * Shows a two-column table of local database properties above a 3D pie chart of item counts
 * queried through Hibernate, inside a vertical split with a toolbar of buttons bound through
 * ButtonBinder. The constructor sets the column headers and then calls buildComponents, which
 * creates the table, split pane and toolbar once. buildContent refills the table rows, runs the
 * count queries, builds a new chart and swaps it into the detail panel; onClear and clearDirty
 * both re-run it. markDirty and clearDirty work as a pair: the first disables buttons, menus and
 * toolbars and suspends the desktop, and the second re-enables them, rebuilds the content and
 * resumes. Label keys, resource names, layout constraints and query strings come from static
 * arrays filled at class load by passing literals through toChars and decode.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

import galdavex.common.LocalDBProperties;
import galdavex.common.LocalDBUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;

public class CostStatsPanel extends NodePanel {

    static final String[] spacers = {
	"",
	"",
	"",
	"",
	""
    };
    static final String[] defaultValues = {
	"",
	"",
	"",
	"",
	"",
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
	decode(toChars(""))
    };
    /**
     * Captions for the first table column, one per row; buildContent pairs rowLabels[i] with the
     * property at LocalDBProperties.FIELDS[i], so this array's length of nine sets which FIELDS
     * entries are read (indices 0 to 8).
     */
    private static final String[] rowLabels = {
	ResourceStrings2.translate(decode(toChars(""))),
	ResourceStrings2.translate(decode(toChars(""))),
	ResourceStrings2.translate(decode(toChars(""))),
	ResourceStrings2.translate(decode(toChars(""))),
	ResourceStrings2.translate(decode(toChars(""))),
	ResourceStrings2.translate(decode(toChars(""))),
	ResourceStrings2.translate(decode(toChars(""))),
	ResourceStrings2.translate(decode(toChars(""))),
	ResourceStrings2.translate(decode(toChars("")))
    };
    /**
     * Frame handed to ButtonBinder, the menu and toolbar singletons, ProgressDialog and the
     * desktop; the constructor assigns it before buildComponents, which already needs it for the
     * button bindings.
     */
    MainFrame owner = null;
    /**
     * Replaced by a new ChartPanel on every buildContent call rather than updated in place.
     */
    private ChartPanel chartPanel = null;
    private JButton deleteButton = null;
    private JButton editButton = null;
    private JButton resetButton = null;
    private JButton refreshButton = null;
    private JButton loadButton = null;
    private JButton newButton = null;
    private JPanel mainPanel = null;
    private LabeledPanel detailPanel = null;
    /**
     * Rebuilt together with chart on each buildContent call, so earlier datasets are not reused.
     */
    private DefaultPieDataset pieDataset = null;
    private JFreeChart chart = null;
    /**
     * Initial row vector handed to TimestampTableModel; buildContent clears and refills the
     * model's rows through tableModel.getRows().
     */
    private Vector rows = new Vector();
    /**
     * The constructor replaces this with a two-element vector of translated headers before calling
     * buildComponents, which creates the model from it.
     */
    private Vector columnNames = new Vector();
    JTable table = null;
    private TimestampTableModel tableModel = null;
    /**
     * Read once at class load: the stored integer setting minus 45 pixels, used as the vertical
     * split position; for example, a stored 400 puts the divider at 355.
     */
    private static final int dividerLocation = AppSettings.getInstance().getInt(decode(toChars(""))) - 45;
    /**
     * Settings keys, icon names, layout constraints and HQL query strings referenced by index
     * throughout the class; each entry's role follows from where it is used, such as labels[14]
     * for the column-width setting and labels[27] for the first count query.
     */
    private static final String[] labels = {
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
     * Passes an icon loaded from labels[3] and the translated labels[2] title to NodePanel, then
     * sets up the headers before building the components, because buildComponents creates the
     * table model from columnNames.
     */
    public CostStatsPanel(MainFrame owner, UserTreeNode treeNode) {
	super(treeNode, AppUtil.loadIcon(labels[3]), ResourceStrings2.translate(labels[2]));
	this.owner = owner;

	columnNames = new Vector(2);
	columnNames.add(ResourceStrings2.translate(labels[0]));
	columnNames.add(ResourceStrings2.translate(labels[1]));

	buildComponents();

    }

    /**
     * Builds the widget tree once, with the table in a scroll pane on top, the chart's
     * LabeledPanel below in a vertical split, and a toolbar beside them; the chart itself is left
     * to buildContent.
     */
    protected void buildComponents() {

	mainPanel = new JPanel(new BorderLayout());
	JPanel tablePanel = new JPanel(new BorderLayout());
	JPanel tableRightPanel = new JPanel(new BorderLayout());
	JScrollPane sp = null;
	// The stored widths must hold at least two entries, since indices 0 and 1 are read below
	// without a length check.
	int[] columnWidths = AppSettings.getInstance().getInts(labels[14]);
	tableModel = new TimestampTableModel(this, rows, columnNames);
	table = new JTable(tableModel);
	table.setRowHeight(21);
	table.setDragEnabled(false);
	table.setAutoscrolls(true);
	// Single selection matches buildContent, which saves and restores one selected row index.
	table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	table.getTableHeader().setReorderingAllowed(false);
	table.getColumnModel().getColumn(0).setPreferredWidth(columnWidths[0]);
	table.getColumnModel().getColumn(0).setCellRenderer(new ColoredCellRenderer4(this, new Color(210, 210, 210), Color.BLUE));
	table.getColumnModel().getColumn(1).setPreferredWidth(columnWidths[1]);
	table.addMouseListener(new SettingsRowClickListener2(this, null));
	HeaderStyledCellRenderer renderer = new HeaderStyledCellRenderer(this, null);
	table.getColumnModel().getColumn(1).setHeaderRenderer(renderer);
	table.getColumnModel().getColumn(0).setHeaderRenderer(renderer);

	sp = new JScrollPane(table);
	tablePanel.add(sp, labels[13]);

	detailPanel = new LabeledPanel(ResourceStrings2.translate(labels[18]));
	detailPanel.setIcon(AppUtil.loadIcon(labels[15]));
	detailPanel.setBorder(Borders.EMPTY_BORDER);
	JSplitPane splitPane2 = SplitPaneFactory.createSplitPane(JSplitPane.VERTICAL_SPLIT, tablePanel, detailPanel, 0.2f);
	splitPane2.setDividerLocation(dividerLocation);

	// Each toolbar button gets its action from ButtonBinder for the owner frame rather than from a
	// local listener, so what a click does is defined there.
	newButton = new JButton(AppUtil.loadIcon(labels[10]));
	newButton.setToolTipText(ResourceStrings2.translate(labels[19]));
	ButtonBinder.getInstance(owner).bindSave(newButton);
	newButton.setMnemonic('M');

	editButton = new JButton(AppUtil.loadIcon(labels[9]));
	editButton.setToolTipText(ResourceStrings2.translate(labels[21]));
	ButtonBinder.getInstance(owner).bindRefresh(editButton);
	editButton.setMnemonic('I');

	deleteButton = new JButton(AppUtil.loadIcon(labels[7]));
	deleteButton.setMnemonic('x');
	deleteButton.setToolTipText(ResourceStrings2.translate(labels[8]));
	ButtonBinder.getInstance(owner).bindDelete(deleteButton);

	resetButton = new JButton(AppUtil.loadIcon(labels[6]));
	resetButton.setMnemonic('x');
	resetButton.setToolTipText(ResourceStrings2.translate(labels[11]));
	ButtonBinder.getInstance(owner).bindExport(resetButton);

	refreshButton = new JButton(AppUtil.loadIcon(labels[17]));
	refreshButton.setMnemonic('r');
	refreshButton.setToolTipText(ResourceStrings2.translate(labels[16]));
	ButtonBinder.getInstance(owner).bindPrint(refreshButton);

	loadButton = new JButton(AppUtil.loadIcon(labels[12]));
	loadButton.setMnemonic('l');
	loadButton.setToolTipText(ResourceStrings2.translate(labels[20]));
	ButtonBinder.getInstance(owner).bindClose(loadButton);

	JToolBar buttonBar = new JToolBar();
	buttonBar.setBorderPainted(true);
	buttonBar.setRollover(true);
	buttonBar.setFloatable(false);
	buttonBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
	buttonBar.addSeparator();
	buttonBar.add(newButton);
	if (0 == 0) {
	    buttonBar.add(editButton);
	    buttonBar.add(deleteButton);
	}

	// The reset button is only added when the boolean setting labels[4] is on; markDirty and
	// clearDirty check the same setting before toggling it.
	if (AppSettings.getInstance().getBoolean(labels[4])) {
	    buttonBar.add(resetButton);
	}

	tableRightPanel.add(buttonBar);

	mainPanel.add(splitPane2, labels[13]);
	mainPanel.add(tableRightPanel, labels[5]);

	super.setContent(mainPanel);
	if (RuntimeFlags.flag != 0) {
	    LabeledPanel.inverted = !LabeledPanel.inverted;
	}
    }

    /**
     * Remembers the selected row (0 when nothing is selected), resets menu and toolbar state,
     * refills the table from LocalDBProperties, runs ten count queries in one transaction, and
     * installs a freshly built pie chart before reselecting the saved row.
     */
    @Override
    public void buildContent() {
	int selectedRow = table.getSelectedRow();
	if (selectedRow == -1) {
	    selectedRow = 0;
	}

	// All menu and toolbar items are disabled first and then selectively re-enabled for this
	// panel.
	MainMenuBar.getInstance(owner).disableAllItems();
	NavigationToolBar.getInstance(owner).disableAll();
	MainToolBar.getInstance(owner).setButtonsEnabled(true, true, true);
	MainMenuBar.getInstance(owner).setPrintItemsEnabled(false, false);
	MainMenuBar.getInstance(owner).setToolsItemsEnabled(true, true, true);
	NavigationToolBar.getInstance(owner).setFilterEnabled(false, false);


	tableModel.getRows().clear();
	for (int i = 0; i < rowLabels.length; i++) {
	    Vector row = new Vector(2);
	    row.add(rowLabels[i]);
	    // Row 8 shows its property mapped through AppUtil.findLabelKey instead of the raw value;
	    // every other row shows the stored property as it is.
	    if (i == 8) {
		row.add(AppUtil.findLabelKey(LocalDBProperties.getInstance(false).getProperty(LocalDBProperties.FIELDS[i])));
		if (RuntimeFlags.flag != 0) {
		    row.add(LocalDBProperties.getInstance(false).getProperty(LocalDBProperties.FIELDS[i]));
		}
	    } else {
		row.add(LocalDBProperties.getInstance(false).getProperty(LocalDBProperties.FIELDS[i]));
	    }
	    tableModel.getRows().add(row);
	    if (RuntimeFlags.flag != 0) {
		break;
	    }
	}

	// All ten counts share one session and transaction, and each takes the first iterate() result
	// cast to Integer; nothing here catches an exception from a query, so one would skip the
	// commit and closeSession.
	Session s = LocalDBUtil.currentSession();
	Transaction t = s.beginTransaction();
	int numCoffeeItems = ((Integer) s.createQuery(
		labels[27]).iterate().next()).intValue();
	int numOtherItems = ((Integer) s.createQuery(
		labels[40]).iterate().next()).intValue();
	int numFoodItems = ((Integer) s.createQuery(
		labels[22]).iterate().next()).intValue();
	int numLunchItems = ((Integer) s.createQuery(
		labels[39]).iterate().next()).intValue();
	int numSandwichItems = ((Integer) s.createQuery(
		labels[43]).iterate().next()).intValue();
	int numDrinkItems = ((Integer) s.createQuery(
		labels[29]).iterate().next()).intValue();
	int numFruitItems = ((Integer) s.createQuery(
		labels[28]).iterate().next()).intValue();
	int numPantryItems = ((Integer) s.createQuery(
		labels[41]).iterate().next()).intValue();
	int numDeliItems = ((Integer) s.createQuery(
		labels[36]).iterate().next()).intValue();
	int numSnackItems = ((Integer) s.createQuery(
		labels[38]).iterate().next()).intValue();
	t.commit();
	LocalDBUtil.closeSession();

	// Slices are added in a fixed order that differs from the query order; DefaultPieDataset keys
	// by the translated label, so if two labels translate to the same text, the later value
	// replaces the earlier one.
	pieDataset = new DefaultPieDataset();
	pieDataset.setValue(ResourceStrings2.translate(labels[24]), numCoffeeItems);
	pieDataset.setValue(ResourceStrings2.translate(labels[33]), numOtherItems);
	pieDataset.setValue(ResourceStrings2.translate(labels[26]), numLunchItems);
	pieDataset.setValue(ResourceStrings2.translate(labels[32]), numSandwichItems);
	pieDataset.setValue(ResourceStrings2.translate(labels[34]), numDrinkItems);
	pieDataset.setValue(ResourceStrings2.translate(labels[31]), numFoodItems);
	pieDataset.setValue(ResourceStrings2.translate(labels[42]), numFruitItems);
	pieDataset.setValue(ResourceStrings2.translate(labels[30]), numPantryItems);
	pieDataset.setValue(ResourceStrings2.translate(labels[25]), numDeliItems);
	pieDataset.setValue(ResourceStrings2.translate(labels[35]), numSnackItems);
	// No title; the three true flags turn on the legend, tooltips and URLs.
	chart = ChartFactory.createPieChart3D(null, pieDataset, true, true, true);
	PiePlot3D plot = (PiePlot3D) chart.getPlot();
	plot.setForegroundAlpha(0.8f);
	plot.setCircular(false);
	// The angle is in degrees, and setCircular(false) lets the pie stretch to the panel's shape.
	plot.setStartAngle(3);
	chart.clearSubtitles();
	// Background and border both take the UIManager color named by labels[23], so the chart blends
	// with the look and feel.
	chart.setBackgroundPaint(UIManager.getColor(labels[23]));
	chart.setBorderPaint(UIManager.getColor(labels[23]));
	// The progress dialog's first row shows the translated caption and the sum of all ten counts;
	// for example, counts of 4 and 6 with eight zeros show 10.
	ProgressDialog.getInstance(owner).setRow1Plain(ResourceStrings2.translate(labels[37]) + " " + (numCoffeeItems
		+ numLunchItems
		+ numOtherItems
		+ numFoodItems
		+ numSandwichItems
		+ numDrinkItems
		+ numFruitItems
		+ numPantryItems
		+ numDeliItems
		+ numSnackItems));

	// FIELDS[0] is also the first table row; when it differs from the secondary tree's child node
	// text, the node, the window title and the tree are updated and the node is shown. A
	// NullPointerException anywhere along that lookup chain, such as a missing child node or a
	// null user object, is caught and the update is skipped.
	String companyName = LocalDBProperties.getInstance(false).getProperty(LocalDBProperties.FIELDS[0]);
	try {
	if (!owner.getDesktop().getSecondaryTree().getChildNode().getUserObject().toString().equals(companyName)) {
	    owner.getDesktop().getSecondaryTree().getChildNode().setUserObject(companyName);
	    owner.updateTitle(companyName);
	    owner.getDesktop().getSecondaryTree().updateUI();
	    ProgressDialog.getInstance(owner).showNode(owner.getDesktop().getSecondaryTree().getChildNode());
	}
	} catch (NullPointerException e) {
	}
	table.repaint();
	// The remembered index must still exist in the refilled table, or JTable rejects it with
	// IllegalArgumentException.
	table.setRowSelectionInterval(selectedRow, selectedRow);
	chartPanel = new ChartPanel(chart);

	// The new chart panel replaces the detail panel's content on each rebuild.
	detailPanel.setContent(chartPanel);

    }

    /**
     * Clearing simply reloads everything from the database.
     */
    @Override
    public void onClear() {
	buildContent();
    }

    /**
     * Enters the busy state with the wait cursor first, then disables every toolbar button, menus
     * and toolbars, and suspends the desktop until clearDirty reverses it.
     */
    @Override
    public void markDirty() {
	AppUtil.setWaitCursor(owner);
	super.markDirty();
	newButton.setEnabled(false);
	refreshButton.setEnabled(false);

	if (AppSettings.getInstance().getBoolean(labels[4])) {
	    resetButton.setEnabled(false);
	}
	loadButton.setEnabled(false);
	editButton.setEnabled(false);
	deleteButton.setEnabled(false);
	owner.getDesktop().suspend();
	MainMenuBar.getInstance(owner).disableAllItems();
	NavigationToolBar.getInstance(owner).disableAll();
	MainToolBar.getInstance(owner).setButtonsEnabled(false, false, false);
    }

    /**
     * Undoes markDirty, but the content rebuild runs before the desktop resumes and the cursor
     * resets, so the queries execute while the panel still looks busy.
     */
    @Override
    public void clearDirty() {
	newButton.setEnabled(true);
	refreshButton.setEnabled(true);

	if (AppSettings.getInstance().getBoolean(labels[4])) {
	    resetButton.setEnabled(true);
	}
	loadButton.setEnabled(true);
	editButton.setEnabled(true);
	deleteButton.setEnabled(true);

	buildContent();
	super.clearDirty();
	owner.getDesktop().resume();
	AppUtil.setDefaultCursor(owner);
    }

    /**
     * After NodePanel's release, clears the progress dialog row texts that buildContent filled.
     */
    @Override
    public void release() {
	super.release();
	ProgressDialog.getInstance(owner).resetRowTexts();
    }

    /**
     * Stores the current widths of both columns under labels[14], the key buildComponents reads
     * them from; it returns without saving unless the inherited released flag is set.
     */
    public void saveColumnWidths() {
	if (!released) {
	    return;
	}
	int w1 = table.getColumnModel().getColumn(0).getWidth();
	int w2 = table.getColumnModel().getColumn(1).getWidth();

	int[] tempWidths = new int[2];
	tempWidths[0] = w1;
	tempWidths[1] = w2;

	AppSettings.getInstance().setInts(labels[14], tempWidths);
    }

    /**
     * Copies the literal into a mutable char array for decode; a one-character literal also has
     * that character XORed with 0x1F first.
     */
    private static char[] toChars(String string) {
	char[] chars = string.toCharArray();
	    if (chars.length == 1) {
	    chars[0] = (char) (chars[0] ^ 0x1F);
	}

	return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] chars) {
	for (int i = 0, leng = chars.length; i < leng; i++) {
	    switch (i % 5) {
		case 0:
		    chars[i] = (char) (chars[i] ^ 0x44);
		    break;
		case 1:
		    chars[i] = (char) (chars[i] ^ 0x24);
		    break;
		case 2:
		    chars[i] = (char) (chars[i] ^ 0x1E);
		    break;
		case 3:
		    chars[i] = (char) (chars[i] ^ 0x7A);
		    break;
		default:
		    chars[i] = (char) (chars[i] ^ 0x1F);
		    break;
	    }
	}

	// Interning makes equal results share one String instance.
	return new String(chars).intern();
    }
}
