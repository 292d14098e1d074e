/*
 * Builds the content panel of a project's cost node: a tab pane with a salary tab, an expense tab
 * and a summary table of rates read from the project's database properties. buildContent reloads
 * both cost panels and decides which menu and toolbar actions to enable from the selected tab, the
 * table selection and the clipboard flavors present. It then rebuilds the eight summary rows.
 * markDirty turns every action off and suspends the desktop, and clearDirty undoes this and calls
 * buildContent to recompute the flags. stateChanged redoes the copy/paste and detail logic on each
 * tab switch, and the summary column widths are read from and written back to AppSettings under
 * one key.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.looks.plastic.PlasticTabbedPaneUI;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.TabbedPaneUI;

import galdavex.common.DataFlavors;
import galdavex.common.ProjectDBUtil;
import galdavex.common.util.DBFieldFormatUtil;

import org.jfree.report.JFreeReport;

/**
 * Content panel holding tabs for salaries, expenses
 * and a rate summary table.
 */
public class CostsTabPanel extends NodePanel implements ChangeListener {
    /**
     * Owner frame, used to reach the menu bar, toolbars, clipboard helper, progress dialog and
     * desktop through their getInstance lookups; package-visible.
     */
    MainFrame mainWindow;
    private JTabbedPane tabbedPane;
    private SalaryPanel salaryPanel = null;
    private CostTablePanel expensePanel = null;
    private SummaryTableModel summaryModel = null;
    /**
     * Created by initTable and shown in the third tab; buildContent refills it through
     * summaryModel, which shares the rows vector.
     */
    JTable summaryTable = null;

    /**
     * The data source for the table
     */
    private Vector rows = new Vector();

    /**
     * The column headings for the table
     */
    private Vector columnNames = new Vector();

    /**
     * The column headings must be filled before initTabs runs, because initTable hands columnNames
     * to the SummaryTableModel; the first heading is a plain translated label and the other three
     * are translated labels with the strings[5] suffix.
     */
    public CostsTabPanel(MainFrame mainWindow, UserTreeNode node) {
        super(node, AppUtil.loadIcon(strings[4]), ResourceStrings2
                .translate(strings[2]));
        this.mainWindow = mainWindow;
        columnNames = new Vector(2);
        columnNames.add(ResourceStrings2.translate(strings[8]));
        columnNames.add(ResourceStrings2.translate(strings[3]) + strings[5]);
        columnNames.add(ResourceStrings2.translate(strings[7]) + strings[5]);
        columnNames.add(ResourceStrings2.translate(strings[6]) + strings[5]);
        // Needs mainWindow and columnNames already set, since the panels and the summary model are
        // built from them.
        initTabs();
        // guard is static, so it counts every instance constructed while the flag is on; any
        // nonzero value makes buildContent and stateChanged blank the detail text and makes the
        // report loops stop after the first report.
        if (GuardFlag.enabled) {
            guard++;
        }
    }

    /**
     * Tabs are added in the order salary, expense, summary; the selection checks elsewhere go by
     * the component's type, so the summary tab (a JScrollPane) always falls into their final else
     * branch.
     */
    protected void initTabs() {
        tabbedPane = new JTabbedPane();
        tabbedPane.setTabPlacement(SwingConstants.BOTTOM);
        tabbedPane.setBorder(Borders.EMPTY_BORDER);

        salaryPanel = new SalaryPanel(mainWindow, this);
        expensePanel = new CostTablePanel(mainWindow, this);
        initTable();

        tabbedPane.addTab(ResourceStrings2.translate(strings[44]), AppUtil
                .loadIcon(strings[46]), salaryPanel);
        tabbedPane.addTab(ResourceStrings2.translate(strings[49]), AppUtil
                .loadIcon(strings[47]), expensePanel);
        tabbedPane.addTab(ResourceStrings2.translate(strings[45]), AppUtil
                .loadIcon(strings[50]), new JScrollPane(summaryTable));

        // Registered after the tabs are added; adding the first tab to an empty JTabbedPane
        // selects it and fires a change event, so this order keeps stateChanged from running
        // during construction.
        tabbedPane.addChangeListener(this);

        // Apply the Plastic tab UI, then restore
        // the current look and feel
        try {
          // The global look and feel is switched to strings[48] only long enough to create the
          // Plastic tab UI, then the saved one is restored; if any step throws, the trace is
          // printed and the pane keeps its default UI, and a throw after the switch also skips the
          // restore.
          String currLF = AppUtil.getCurrentLookAndFeelName();
          UIManager.setLookAndFeel(strings[48]);
          tabbedPane.setUI(
              (TabbedPaneUI) PlasticTabbedPaneUI.createUI(tabbedPane));
          AppUtil.applyLookAndFeel(mainWindow, currLF, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Hands the finished tab pane to NodePanel as this node's visible content.
        super.setContent(tabbedPane);
    }

    /**
     * The saved widths must hold at least four ints, one per column; a shorter array throws
     * ArrayIndexOutOfBoundsException at the column setup below.
     */
    private void initTable() {
        AppSettings appSettings = AppSettings.getInstance();
        int[] cw = appSettings.getInts(strings[9]);

        // The model receives the same rows and columnNames vectors, so rows added through
        // summaryModel.getRows() are what the table shows.
        summaryModel = new SummaryTableModel(this, rows, columnNames);
        summaryTable = new JTable(summaryModel);
        summaryTable.setRowHeight(21);
        summaryTable.setDragEnabled(false);
        summaryTable.setAutoscrolls(true);
        // Single selection matches buildContent, which saves and restores exactly one selected
        // row.
        summaryTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        summaryTable.getTableHeader().setReorderingAllowed(false);
      summaryTable.getColumnModel().getColumn(0).setPreferredWidth(cw[0]);
      // Only the first (label) column gets the colored renderer, with a light gray and a blue
      // color.
      summaryTable.getColumnModel().getColumn(0).setCellRenderer(
              new ColoredCellRenderer5(this, new Color(210, 210, 210), Color.BLUE));
      summaryTable.getColumnModel().getColumn(1).setPreferredWidth(cw[1]);
      summaryTable.getColumnModel().getColumn(2).setPreferredWidth(cw[2]);
      summaryTable.getColumnModel().getColumn(3).setPreferredWidth(cw[3]);

        // Mouse clicks on the summary table go to RateCellClickListener, which is given this
        // panel.
        summaryTable.addMouseListener(new RateCellClickListener(this));

        // Special stuff for headers
        PlainHeaderCellRenderer plainHeaderRenderer = new PlainHeaderCellRenderer(
                this);

      // One renderer instance is shared by all four header cells.
      summaryTable.getColumnModel().getColumn(3).setHeaderRenderer(plainHeaderRenderer);
      summaryTable.getColumnModel().getColumn(2).setHeaderRenderer(plainHeaderRenderer);
      summaryTable.getColumnModel().getColumn(1).setHeaderRenderer(plainHeaderRenderer);
      summaryTable.getColumnModel().getColumn(0).setHeaderRenderer(plainHeaderRenderer);
    }

    @Override
    public void setDetail(String newDetail) {
        // Delegates unchanged to NodePanel.
        super.setDetail(newDetail);
    }

    /**
     * Builds or updates the content of the node.
     */
    @Override
    public void buildContent() {
        // The node's parent must be a ProjectTreeNode or the cast throws; when the project
        // database is not loaded the method returns at once, leaving the tables and action states
        // as they were.
        ProjectTreeNode project = (ProjectTreeNode) getNode().getParent();
        if (!project.getDbUtil().isDBLoaded())
            return;

        // File and edit actions stay enabled
        boolean canInsert = true, canLoad = true, canSave = true, canDelete = true,
              canCopy = false, canPaste = false;

        // Print buttons - enabled when a record exists on the table
        boolean canPrint = false;

        // Printing is allowed only when the desktop's summary source yields at least one row; the
        // same flag also drives the filter buttons below.
        if (mainWindow.getDesktop().getSummarySource().createTableModel()
                .getDataVector().size() != 0) {
            canPrint = true;
        }

        // Initialize cost tables
        salaryPanel.reloadTable(project);
        // Both cost panels are reloaded whichever tab is selected; only the detail text and
        // copy/paste flags depend on the tab.
        expensePanel.reload(project);

        // Copy needs a selected row in a non-empty model; paste needs the clipboard to hold either
        // the single or the list flavor for that tab's data.
        if (tabbedPane.getSelectedComponent() instanceof SalaryPanel) {
            salaryPanel.computeTotal();
            if ((salaryPanel.getTable().getSelectedRow() != -1)
                    && (salaryPanel.getTableModel().getRowCount() != 0))
                canCopy = true;
            if (ClipboardHelper.getInstance(mainWindow).isFlavorAvailable(
                    DataFlavors.salaryDataFlavor)
                    || ClipboardHelper.getInstance(mainWindow)
                            .isFlavorAvailable(
                                    DataFlavors.salaryListDataFlavor))
                canPaste = true;
            // With guard nonzero the detail line is blanked; on the expense branch this overwrites
            // the total just set.
            if (guard != 0)
                setDetail("");
        } else if (tabbedPane.getSelectedComponent() instanceof CostTablePanel) {
            // The total comes from CostTablePanel.getTotalCost with an empty first argument and
            // the project's current session, and is formatted as currency before being shown as
            // label, separator and amount.
            String totalCostString = DBFieldFormatUtil
                    .scaleAndFormatCurrency(CostTablePanel.getTotalCost("",
              ((ProjectTreeNode) getNode().getParent()).getDbUtil().currentSession()));
            setDetail(ResourceStrings2.translate(strings[1]) + strings[0]
                    + totalCostString);
            if ((expensePanel.getTable().getSelectedRow() != -1)
                    && (expensePanel.getTableModel().getRowCount() != 0))
                canCopy = true;
            if (ClipboardHelper.getInstance(mainWindow).isFlavorAvailable(
                    DataFlavors.expenseDataFlavor)
                    || ClipboardHelper.getInstance(mainWindow)
                            .isFlavorAvailable(
                                    DataFlavors.expenseListDataFlavor))
                canPaste = true;
            if (guard != 0)
                setDetail("");
        } else
            setDetail("");

        // File items for insert, load, save and delete are switched on in every branch, and the
        // last three arguments are always true.
        MainMenuBar.getInstance(mainWindow)
                .setFileItemsEnabled(canInsert, canLoad, canSave, canDelete,
                        true, true, true);
        NavigationToolBar.getInstance(mainWindow).setEditEnabled(canInsert,
                canLoad, canSave, canDelete);
        // Of the edit and navigation items, only copy and paste ever vary here.
        MainMenuBar.getInstance(mainWindow).setEditItemsEnabled(false, false, false,
          canCopy, canPaste, false);
        NavigationToolBar.getInstance(mainWindow).setNavigationEnabled(false,
          false, false, canCopy, canPaste, false);
        MainMenuBar.getInstance(mainWindow).setPrintItemsEnabled(canPrint,
                canPrint);
        MainMenuBar.getInstance(mainWindow).setToolsItemsEnabled(false, false,
          false);
        NavigationToolBar.getInstance(mainWindow).setFilterEnabled(canPrint,
                canPrint);
        MainToolBar.getInstance(mainWindow).setButtonsEnabled(false, false,
                false);
        // Reset row text in progress dialog
        ProgressDialog.getInstance(mainWindow).resetRowTexts();

        // round is passed as the int rounding mode of BigDecimal.setScale, so it must be one of
        // the legacy constants 0 to 7 or setScale throws; e.g. scale 2 and round 4 (half up) turn
        // 1.235 into 1.24.
        int round = project.getDbProperties().getIntProperty(
                strings[29]);
        int scale = project.getDbProperties().getIntProperty(
                strings[36]);
        Vector vec = null;

        // Rebuild summary table
        summaryModel.getRows().clear();

        // The selection is saved before the rows are rebuilt and restored at the end; with no
        // selection, row 0 is used.
        int curRow = summaryTable.getSelectedRow();
        if (curRow == -1)
            curRow = 0;

        // Each row is a translated label plus three rates in the heading order; a missing property
        // makes new BigDecimal throw NullPointerException, and non-numeric text throws
        // NumberFormatException, which aborts the method with the rows only partly rebuilt.
        vec = new Vector(2);
        vec.add(ResourceStrings2.translate(strings[30]));
        vec.add(DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal(project
                .getDbProperties().getProperty(strings[23])).setScale(
                scale, round)));
        vec.add(DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal(project
                .getDbProperties().getProperty(strings[11]))
                .setScale(scale, round)));
        vec.add(DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal(project
                .getDbProperties().getProperty(strings[16])).setScale(
                scale, round)));
        summaryModel.getRows().add(vec);

        // Same pattern for the second row, with its own label and three property keys.
        vec = new Vector(2);
        vec.add(ResourceStrings2.translate(strings[42]));
        vec.add(DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal(project
                .getDbProperties().getProperty(strings[35]))
                .setScale(scale, round)));
        vec.add(DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal(project
                .getDbProperties().getProperty(strings[39]))
                .setScale(scale, round)));
        vec.add(DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal(project
                .getDbProperties().getProperty(strings[15])).setScale(
                scale, round)));
        summaryModel.getRows().add(vec);

        vec = new Vector(2);
        vec.add(ResourceStrings2.translate(strings[38]));
        vec.add(DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal(project
                .getDbProperties().getProperty(strings[22]))
                .setScale(scale, round)));
        vec.add(DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal(project
                .getDbProperties().getProperty(strings[34]))
                .setScale(scale, round)));
        vec.add(DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal(project
                .getDbProperties().getProperty(strings[17])).setScale(
                scale, round)));
        summaryModel.getRows().add(vec);

        // Fourth row; each of the eight rows differs only in its label key and three property
        // keys.
        vec = new Vector(2);
        vec.add(ResourceStrings2.translate(strings[26]));
        vec.add(DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal(project
                .getDbProperties().getProperty(strings[24]))
                .setScale(scale, round)));
        vec.add(DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal(project
                .getDbProperties().getProperty(strings[21]))
                .setScale(scale, round)));
        vec.add(DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal(project
                .getDbProperties().getProperty(strings[32])).setScale(
                scale, round)));
        summaryModel.getRows().add(vec);

        vec = new Vector(2);
        vec.add(ResourceStrings2.translate(strings[12]));
        vec.add(DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal(project
                .getDbProperties().getProperty(strings[28]))
                .setScale(scale, round)));
        vec.add(DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal(project
                .getDbProperties().getProperty(strings[31]))
                .setScale(scale, round)));
        vec.add(DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal(project
                .getDbProperties().getProperty(strings[33])).setScale(
                scale, round)));
        summaryModel.getRows().add(vec);

        vec = new Vector(2);
        vec.add(ResourceStrings2.translate(strings[37]));
        vec.add(DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal(project
                .getDbProperties().getProperty(strings[43]))
                .setScale(scale, round)));
        vec.add(DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal(project
                .getDbProperties().getProperty(strings[41]))
                .setScale(scale, round)));
        vec.add(DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal(project
                .getDbProperties().getProperty(strings[25]))
                .setScale(scale, round)));
        summaryModel.getRows().add(vec);

        // Seventh row, same pattern.
        vec = new Vector(2);
        vec.add(ResourceStrings2.translate(strings[40]));
        vec.add(DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal(project
                .getDbProperties().getProperty(strings[14]))
                .setScale(scale, round)));
        vec.add(DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal(project
                .getDbProperties().getProperty(strings[20]))
                .setScale(scale, round)));
        vec.add(DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal(project
                .getDbProperties().getProperty(strings[19]))
                .setScale(scale, round)));
        summaryModel.getRows().add(vec);

        // Eighth and last row, so every call leaves exactly eight rows.
        vec = new Vector(2);
        vec.add(ResourceStrings2.translate(strings[18]));
        vec.add(DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal(project
                .getDbProperties().getProperty(strings[27]))
                .setScale(scale, round)));
        vec.add(DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal(project
                .getDbProperties().getProperty(strings[13]))
                .setScale(scale, round)));
        vec.add(DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal(project
                .getDbProperties().getProperty(strings[10]))
                .setScale(scale, round)));
        summaryModel.getRows().add(vec);

        // The table is repainted after its shared row vector is changed; with eight rows present,
        // any restored index from 0 to 7 is valid.
        summaryTable.repaint();
        summaryTable.setRowSelectionInterval(curRow, curRow);
    }

    @Override
    public void onFocus() {
        // Focusing the node resets the salary panel's state and clears the expense panel's dirty
        // flag.
        salaryPanel.resetState();
        expensePanel.clearDirty();
    }

    @Override
    public void markDirty() {
        // While dirty, every menu, toolbar and panel control is off and the desktop is suspended;
        // clearDirty must follow to resume the desktop and re-enable them.
        super.markDirty();

        // Menu and toolbar items
        MainMenuBar.getInstance(mainWindow).setFileItemsEnabled(false, false,
                false, false, false, false, false);
        NavigationToolBar.getInstance(mainWindow).setEditEnabled(false, false,
                false, false);
        MainMenuBar.getInstance(mainWindow).setEditItemsEnabled(false, false,
           false, false, false, false);
        NavigationToolBar.getInstance(mainWindow).setNavigationEnabled(false,
           false, false, false, false, false);
        MainMenuBar.getInstance(mainWindow).setPrintItemsEnabled(false, false);
        MainMenuBar.getInstance(mainWindow).setToolsItemsEnabled(false, false,
          false);
        NavigationToolBar.getInstance(mainWindow)
                .setFilterEnabled(false, false);
        MainToolBar.getInstance(mainWindow).setButtonsEnabled(false, false,
                false);

        // Paired with resume() in clearDirty.
        mainWindow.getDesktop().suspend();
        salaryPanel.disableControls();
        expensePanel.disableButtons();
    }

    @Override
    public void clearDirty() {
        // The desktop resumes before the base dirty state is cleared, then the panels are
        // re-enabled.
        mainWindow.getDesktop().resume();
        super.clearDirty();

        salaryPanel.enableControls();
        expensePanel.addInputListenersAndEnable();

        AppUtil.setDefaultCursor(mainWindow);
        // buildContent recomputes every action flag that markDirty forced off.
        buildContent();
    }

    public void updateTitle() {
        // The window title is taken from the project's user object.
        ProjectTreeNode project = (ProjectTreeNode) getNode().getParent();
        String title = project.getUserObject().toString();
        if (project.isDbBacked()) {
            title += "";
        }
        mainWindow.updateTitle(title);
    }

    @Override
    public void copy() {
        // Dispatches to the selected tab's panel, then calls stateChanged(null) to recompute the
        // copy/paste flags; the summary tab does nothing. The null is fine because stateChanged
        // never reads its event.
        if (tabbedPane.getSelectedComponent() instanceof SalaryPanel) {
            salaryPanel.showSelectionCount((ProjectTreeNode) getNode()
                    .getParent());
            stateChanged(null);
        } else if (tabbedPane.getSelectedComponent() instanceof CostTablePanel) {
            expensePanel.confirmDelete((ProjectTreeNode) getNode().getParent());
            stateChanged(null);
        }
    }

    @Override
    public void paste() {
        // Dispatches to the selected tab's panel; unlike copy, no state refresh follows.
        if (tabbedPane.getSelectedComponent() instanceof SalaryPanel) {
            salaryPanel.pasteSalaries((ProjectTreeNode) getNode().getParent());
        } else if (tabbedPane.getSelectedComponent() instanceof CostTablePanel) {
            expensePanel.saveTables((ProjectTreeNode) getNode().getParent());
        }
    }

    @Override
    public void release() {
        // After the base release, this project's database util becomes the current one and both
        // panels are rebound to the project before the title and progress texts are refreshed.
        super.release();

        ProjectTreeNode project = (ProjectTreeNode) getNode().getParent();
        ProjectDBUtil.setCurrentProjectDBUtil(project.getDbUtil());
        salaryPanel.setSessionSource(project);
        expensePanel.setContext(project);
        updateTitle();

        ProgressDialog.getInstance(mainWindow).resetRowTexts();
    }

    @Override
    public void printReport() {
        // A null result from the chooser ends the method without printing.
        JFreeReport[] reports = ReportChooserDialog.show(mainWindow, false);
        if (reports == null)
            return;

        try {
            // Reports are printed in array order; a nonzero guard stops after the first, and any
            // exception ends the loop with its trace printed and the remaining reports skipped.
            for (int i = 0; i < reports.length; i++) {
                ReportSetup.printReport(mainWindow, reports[i]);
                if (guard != 0)
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void previewReport() {
        // The base preview runs first, then the chosen reports are previewed one by one under the
        // same guard and exception rules as printing.
        super.previewReport();

        JFreeReport[] reports = ReportChooserDialog.show(mainWindow, true);
        if (reports == null)
            return;

        try {
            for (int i = 0; i < reports.length; i++) {
                ReportPreviewFrame.show(mainWindow, reports[i]);
                if (guard != 0)
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveColumnWidths() {
        // Widths are written only when the inherited released flag is set.
        if (!released)
            return;

        // The four current widths go back under the same strings[9] key that initTable reads, so
        // they carry over to the next panel built.
        int[] cw = new int[4];
        cw[0] = summaryTable.getColumnModel().getColumn(0).getWidth();
        cw[1] = summaryTable.getColumnModel().getColumn(1).getWidth();
        cw[2] = summaryTable.getColumnModel().getColumn(2).getWidth();
        cw[3] = summaryTable.getColumnModel().getColumn(3).getWidth();

        AppSettings appSettings = AppSettings.getInstance();
        appSettings.setInts(strings[9], cw);
    }

    public SalaryPanel getSalaryPanel() {
        // Returns the salary panel created in initTabs.
        return salaryPanel;
    }

    public CostTablePanel getExpensePanel() {
        // Returns the expense panel created in initTabs.
        return expensePanel;
    }

    @Override
    public void stateChanged(ChangeEvent evt) {
        // Repeats buildContent's tab-dependent logic but changes only the detail text and the edit
        // and navigation items, without reloading tables or touching file and print actions.
        boolean canCopy = false, canPaste = false;

        if (tabbedPane.getSelectedComponent() instanceof SalaryPanel) {
            salaryPanel.computeTotal();
            if ((salaryPanel.getTable().getSelectedRow() != -1)
                    && (salaryPanel.getTableModel().getRowCount() != 0))
                canCopy = true;
            if (ClipboardHelper.getInstance(mainWindow).isFlavorAvailable(
                    DataFlavors.salaryDataFlavor)
                    || ClipboardHelper.getInstance(mainWindow)
                            .isFlavorAvailable(
                                    DataFlavors.salaryListDataFlavor))
                canPaste = true;
            if (guard != 0)
                setDetail("");

            MainMenuBar.getInstance(mainWindow).setEditItemsEnabled(false, false,
              false, canCopy, canPaste, false);
            NavigationToolBar.getInstance(mainWindow).setNavigationEnabled(false,
               false, false, canCopy, canPaste, false);
        } else if (tabbedPane.getSelectedComponent() instanceof CostTablePanel) {
            String totalCostString = DBFieldFormatUtil
                    .scaleAndFormatCurrency(CostTablePanel.getTotalCost("",
              ((ProjectTreeNode) getNode().getParent()).getDbUtil().currentSession()));
            setDetail(ResourceStrings2.translate(strings[1]) + strings[0]
                    + totalCostString);
            if ((expensePanel.getTable().getSelectedRow() != -1)
                    && (expensePanel.getTableModel().getRowCount() != 0))
                canCopy = true;
            if (ClipboardHelper.getInstance(mainWindow).isFlavorAvailable(
                    DataFlavors.expenseDataFlavor)
                    || ClipboardHelper.getInstance(mainWindow)
                            .isFlavorAvailable(
                                    DataFlavors.expenseListDataFlavor))
                canPaste = true;
            if (guard != 0)
                setDetail("");

            MainMenuBar.getInstance(mainWindow).setEditItemsEnabled(false, false,
              false, canCopy, canPaste, false);
            NavigationToolBar.getInstance(mainWindow).setNavigationEnabled(false,
               false, false, canCopy, canPaste, false);
        } else {
            setDetail("");
            MainMenuBar.getInstance(mainWindow).setEditItemsEnabled(false, false,
              false, canCopy, canPaste, false);
            NavigationToolBar.getInstance(mainWindow).setNavigationEnabled(false,
               false, false, canCopy, canPaste, false);
        }
    }

    /**
     * Shared by all instances; incremented in the constructor and only tested for nonzero
     * elsewhere.
     */
    public static int guard;

  /**
   * Text table indexed throughout the class; each entry is built once at class initialization by
   * toChars and then decode.
   */
  private static final String[] strings = {
      decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars(""))};

  /**
   * Only a one-character input gets its character XORed with 119 here; other lengths pass through
   * unchanged.
   */
  private static char[] toChars(String tmp) {
    char[] value = tmp.toCharArray();
    if(value.length == 1) {
      value[0] ^= (char)119;
    }
    return value;
  }

  /**
   * Each character is XORed in place with a key chosen by its position mod 5, cycling 59, 84, 31,
   * 2, 119; e.g. position 7 gives 7 % 5 = 2, so key 31, and a one-character input is masked twice,
   * 119 ^ 59 = 76 in all.
   */
  private static String decode(char[] encoded) {
    char[] sb = encoded;
    for(int n=0,k=sb.length; n<k; n++) {
      sb[n] ^= (char)((n%5==0?                                   59:n%5==1?                                   84:
                      n%5==2?                                   31:n%5==3?                                    2:
                                                                  119));
    }
    // intern returns the pooled instance, so equal entries share one String object.
    return new String(sb).intern();
  }
}
