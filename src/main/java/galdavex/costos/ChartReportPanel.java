/*
 * Shows a project summary panel: a header with the node icon, title and report text, a split pane
 * whose lower half holds a 3D pie chart, and a save toolbar. buildLayout creates the widgets once.
 * buildContent fills them on each call: it reads the title and text from the project's DB
 * properties, runs ten count queries in one Hibernate transaction and builds a new chart.
 * markDirty disables the frame's menus, toolbars and buttons and suspends the desktop. clearDirty
 * resumes the desktop and calls buildContent again, which re-enables them.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.UIManager;

import galdavex.common.ProjectDBProperties;
import galdavex.common.ProjectDBUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.report.JFreeReport;

public class ChartReportPanel extends NodePanel {

    /**
     * The UI fields below are set in buildLayout, which the constructor calls. buildContent and
     * markDirty depend on them being non-null.
     */
    private JPanel mainPanel = null;
    private LabeledPanel contentPanel = null;
    private JLabel iconLabel = null;
    private JLabel titleLabel2 = null;
    private WrappedTextArea reportArea = null;
    private JButton saveButton = null;
    private JButton applyButton = null;
    private JScrollPane scrollPane = null;
    private ChartPanel chartPanel = null;
    /**
     * Rebuilt on every buildContent call, so the chart always reflects the latest query results.
     */
    private DefaultPieDataset pieDataset = null;
    private JFreeChart chart = null;
    private MainFrame frame = null;

    /**
     * Divider position in pixels: an integer from AppSettings minus 45. For example, a stored 300
     * places the divider at 255. This calls decode directly because the encodedStrings array
     * further down is not yet initialized when this static field is set.
     */
    private static final int dividerLocation = AppSettings.getInstance().getInt(decode(toChars(
            ""))) - 45;

    public ChartReportPanel(MainFrame frame, UserTreeNode node) {
        super(node, AppUtil.loadIcon(encodedStrings[24]), null);
        this.frame = frame;
        buildLayout();
    }

    protected void buildLayout() {
        // The current skipFlag value is captured here. It is written back incremented only when
        // LabeledPanel.inverted is set.
        int loopFlag = ProjectTreeNode.skipFlag;

        // Header Panel
        mainPanel = new JPanel(new BorderLayout());
        // The white header stacks the icon row on top of a second panel, which holds the bold
        // title and the scrollable, read-only report text.
        JPanel headerPanel1 = new JPanel(new BorderLayout());
        headerPanel1.setBackground(Color.white);

        JPanel iconLabelPanel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        iconLabel = new JLabel();
        iconLabelPanel2.add(iconLabel);
        iconLabelPanel2.setBackground(Color.white);
        headerPanel1.add(iconLabelPanel2, encodedStrings[33]);

        JPanel headerPanel2 = new JPanel(new BorderLayout());
        headerPanel2.setBackground(Color.white);
        JPanel titlePanel2 = new JPanel();
        titlePanel2.setBackground(Color.white);
        titleLabel2 = new JLabel();
        titleLabel2.setFont(new Font(encodedStrings[30], Font.BOLD, 18));
        titleLabel2.setBackground(Color.white);
        titlePanel2.add(titleLabel2);
        headerPanel2.add(titlePanel2, encodedStrings[33]);

        reportArea = new WrappedTextArea();
        reportArea.setEditable(false);
        reportArea.setBackground(Color.WHITE);
        reportArea.setBorder(Borders.DLU7_BORDER);
        scrollPane = new JScrollPane(reportArea);
        scrollPane.setBorder(Borders.EMPTY_BORDER);
        headerPanel2.add(scrollPane, encodedStrings[29]);
        headerPanel1.add(headerPanel2, encodedStrings[29]);

        // Based on split panel Main Panel
        contentPanel = new LabeledPanel(ResourceStrings2.translate(encodedStrings[26]));
        contentPanel.setIcon(AppUtil.loadIcon(encodedStrings[25]));
        contentPanel.setBorder(Borders.EMPTY_BORDER);
        JPanel workPane = new JPanel();
        contentPanel.setContent(workPane);

        // The vertical split gets a 0.20 weight from the factory, but the explicit divider
        // location set next fixes the starting position.
        JSplitPane contentPanel1 = SplitPaneFactory.createSplitPane(
                JSplitPane.VERTICAL_SPLIT, headerPanel1, contentPanel,
                    (float)0.20);

        contentPanel1.setDividerLocation(dividerLocation);

        // Button Panel
        saveButton = new JButton(AppUtil.loadIcon(encodedStrings[31]));
        saveButton.setToolTipText(ResourceStrings2.translate(encodedStrings[32]));
        // The save and apply buttons get their listeners from the frame-wide ButtonBinder2
        // singleton, not from this panel.
        ButtonBinder2.getInstance(frame).attachBinderButtonListener(saveButton);
        saveButton.setMnemonic('S');

        applyButton = new JButton(AppUtil.loadIcon(encodedStrings[31]));
        applyButton.setToolTipText(ResourceStrings2.translate(encodedStrings[27]));
        ButtonBinder2.getInstance(frame).attachButtonActionListener0(applyButton);
        applyButton.setMnemonic('A');

        JToolBar buttonBar = new JToolBar();
        buttonBar.setBorderPainted(true);
        buttonBar.setRollover(true);
        buttonBar.setFloatable(false);
        // An empty left-aligned panel and a separator sit before the save button on the
        // non-floatable toolbar.
        JPanel workPane2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonBar.add(workPane2);
        buttonBar.addSeparator();

        buttonBar.add(saveButton);
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(buttonBar);

        // Tieup Panels
        mainPanel.add(contentPanel1, encodedStrings[29]);
        mainPanel.add(buttonPanel, encodedStrings[28]);
        super.setContent(mainPanel);
        if (LabeledPanel.inverted) ProjectTreeNode.skipFlag = ++loopFlag;
    }

    @Override
    public void buildContent() {

        // Assumes the panel was built for a ProjectTreeNode. Any other node type fails here with a
        // ClassCastException.
        ProjectTreeNode node = (ProjectTreeNode)getNode();

        // With no database loaded, nothing is bound and the menus keep whatever state they had.
        if (!node.getDbUtil().isDBLoaded()) return;

        // The file and edit actions are always enabled while this panel shows content. Only print
        // and filter depend on canSearch.
        boolean canNew = true;
        boolean canDelete = true;
        boolean canAttach = true;
        boolean canDetach = true;
        boolean canEdit = true;
        boolean canPrint = true;
        boolean canRefresh = true;

        boolean canSearch = false;

        // select list count
        if (frame.getDesktop().getSummarySource().createTableModel().getDataVector().size() != 0) {
            canSearch = true;
        }

        MainMenuBar.getInstance(frame).setFileItemsEnabled(canNew,
                canDelete, canAttach, canDetach, canEdit, canPrint, canRefresh);

        NavigationToolBar.getInstance(frame).setEditEnabled(canNew, canDelete, canEdit,
                canRefresh);

        MainMenuBar.getInstance(frame).setEditItemsEnabled(false, false,
                false, false, false, false);

        NavigationToolBar.getInstance(frame).setNavigationEnabled(false, false, false, false, false, false);

        MainMenuBar.getInstance(frame).setPrintItemsEnabled(canSearch, canSearch);

        MainMenuBar.getInstance(frame).setToolsItemsEnabled(false, false, false);

        NavigationToolBar.getInstance(frame).setFilterEnabled(canSearch, canSearch);

        MainToolBar.getInstance(frame).setButtonsEnabled(false, false, false);

        ProgressDialog.getInstance(frame).resetRowTexts();

        // Re-enables the buttons that markDirty turned off.
        saveButton.setEnabled(true);
        applyButton.setEnabled(true);

        // Bind the title
        iconLabel.setIcon(node.getIcon(false));
        titleLabel2.setText(node.getDbProperties().getProperty(encodedStrings[10]));
        reportArea.setText(node.getDbProperties().getProperty(encodedStrings[4]));
        // Scrolls the report text back to its top-left corner after the text is replaced.
        scrollPane.scrollRectToVisible(new Rectangle(1, 1));

        // Bind the piechart
        Session session = node.getDbUtil().currentSession();
        Transaction tx = session.beginTransaction();

        int count1 = ((Integer)(session.createQuery(encodedStrings[21])
                                        .iterate().next())).intValue();
        int count2 = ((Integer)(session.createQuery(encodedStrings[20])
                                        .iterate().next())).intValue();
        int count3 = ((Integer)(session.createQuery(encodedStrings[13])
                                        .iterate().next())).intValue();
        int count4 = ((Integer)(session.createQuery(encodedStrings[12])
                                        .iterate().next())).intValue();
        int count5 = ((Integer)(session.createQuery(encodedStrings[22])
                                        .iterate().next())).intValue();
        int count6 = ((Integer)(session.createQuery(encodedStrings[17])
                                        .iterate().next())).intValue();
        int count7 = ((Integer)(session.createQuery(encodedStrings[2])
                                        .iterate().next())).intValue();
        int count8 = ((Integer)(session.createQuery(encodedStrings[16])
                                        .iterate().next())).intValue();
        int count9 = ((Integer)(session.createQuery(encodedStrings[7])
                                        .iterate().next())).intValue();
        int count10 = ((Integer)(session.createQuery(encodedStrings[0])
                                        .iterate().next())).intValue();

        // The session is closed before the dataset is built, so the chart holds only plain ints
        // and no live database state.
        tx.commit();
        node.getDbUtil().closeSession();

        // DefaultPieDataset keeps insertion order, so the setValue order below sets the slice and
        // legend order. This order is not the query order: count4 is placed after count7.
        pieDataset = new DefaultPieDataset();
        pieDataset.setValue(ResourceStrings2.translate(encodedStrings[5]), count1);
        pieDataset.setValue(ResourceStrings2.translate(encodedStrings[15]), count2);
        pieDataset.setValue(ResourceStrings2.translate(encodedStrings[9]), count3);
        pieDataset.setValue(ResourceStrings2.translate(encodedStrings[8]), count5);
        pieDataset.setValue(ResourceStrings2.translate(encodedStrings[14]), count6);
        pieDataset.setValue(ResourceStrings2.translate(encodedStrings[19]), count7);
        pieDataset.setValue(ResourceStrings2.translate(encodedStrings[11]), count4);
        pieDataset.setValue(ResourceStrings2.translate(encodedStrings[3]), count8);
        pieDataset.setValue(ResourceStrings2.translate(encodedStrings[23]), count9);
        pieDataset.setValue(ResourceStrings2.translate(encodedStrings[18]), count10);

        // The chart has no title, but it does have a legend, tooltips and URLs. Any subtitles the
        // factory adds are removed just below.
        chart = ChartFactory.createPieChart3D(
                null, pieDataset, true, true, true);

        PiePlot3D plot = (PiePlot3D)chart.getPlot();
        // Slices are drawn at 80% opacity, may be elliptical to fill the panel, and start 3
        // degrees from the plot's default origin.
        plot.setForegroundAlpha((float)0.80);
        plot.setCircular(false);
        plot.setStartAngle(3);

        chart.clearSubtitles();
        chart.setBackgroundPaint(UIManager.getColor(encodedStrings[6]));
        chart.setBorderPaint(UIManager.getColor(encodedStrings[6]));

        // The progress dialog shows the translated label followed by the sum of all ten counts.
        // For example, counts of 1 through 10 display as 55.
        ProgressDialog.getInstance(frame).setRow1Plain(ResourceStrings2.translate(encodedStrings[1])
                + " " + (count2 + count5 + count3 + count4 + count6 + count7 + count8 + count1
                + count9 + count10));

        // A new ChartPanel replaces the previous content on each rebuild, so repeated calls do not
        // stack charts.
        chartPanel = new ChartPanel(chart);
        contentPanel.setContent(chartPanel);
    }

    public JFreeChart getChart() {
        return chart;
    }

    @Override
    public void markDirty() {
        // While dirty, every menu, toolbar and panel action is disabled and the desktop is
        // suspended. This stops navigation away from unsaved state until clearDirty runs.
        super.markDirty();

        MainMenuBar.getInstance(frame).setFileItemsEnabled(false,
                false, false, false, false, false, false);

        NavigationToolBar.getInstance(frame).setEditEnabled(false,
                false, false, false);

        MainMenuBar.getInstance(frame).setEditItemsEnabled(
                false, false, false, false, false, false);

        NavigationToolBar.getInstance(frame).setNavigationEnabled(
                false, false, false, false, false, false);

        MainMenuBar.getInstance(frame).setPrintItemsEnabled(false, false);

        MainMenuBar.getInstance(frame).setToolsItemsEnabled(false, false, false);

        NavigationToolBar.getInstance(frame).setFilterEnabled(false,
                false);
        MainToolBar.getInstance(frame).setButtonsEnabled(false, false,
                false);
        frame.getDesktop().suspend();

        saveButton.setEnabled(false);
        applyButton.setEnabled(false);
    }

    @Override
    public void clearDirty() {
        // The desktop is resumed before the content is rebuilt, and buildContent then restores the
        // menu and toolbar states that markDirty cleared.
        frame.getDesktop().resume();
        super.clearDirty();
        buildContent();
    }

    public ProjectDBProperties getProjectProperties() {
        // Casts without checking, like buildContent, so the node must be a ProjectTreeNode.
        ProjectTreeNode treeNode = (ProjectTreeNode)getNode();
        return treeNode.getDbProperties();
    }

    @Override
    public void printReport() {
        int loopFlag = ProjectTreeNode.skipFlag;
        // Passing false opens the chooser in print mode. A null result ends the method without
        // printing anything.
        JFreeReport[] reports = ReportChooserDialog.show(frame, false);

        if (reports == null) {
            return;
        }
        try {
            // Each chosen report is printed in turn. A nonzero skipFlag captured at entry stops
            // the loop after the first report, and an exception also stops it.
            for (int i = 0; i < reports.length; i++) {
                JFreeReport report = reports[i];
                ReportSetup.printReport(frame, report);
                if (loopFlag != 0) break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void previewReport() {
        int loopFlag = ProjectTreeNode.skipFlag;
        // The superclass preview runs first. The chooser then opens in preview mode, and each
        // chosen report gets its own preview frame under the same loop rule as printReport.
        super.previewReport();

        JFreeReport[] reports = ReportChooserDialog.show(frame, true);

        if (reports == null) {
            return;
        }
        try {
            for (int i = 0; i < reports.length; i++) {
                JFreeReport report = reports[i];
                ReportPreviewFrame.show(frame, report);
                if (loopFlag != 0) break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        // The current project DB util is switched to this node's util even when its database is
        // not loaded. The title and progress-dialog reset happen only for a loaded database.
        super.release();
        ProjectTreeNode projectNode = (ProjectTreeNode)getNode();
        ProjectDBUtil.setCurrentProjectDBUtil(projectNode.getDbUtil());

        if (!projectNode.getDbUtil().isDBLoaded()) return;

        String projectName = projectNode.getUserObject().toString();
        if (projectNode.isDbBacked()) projectName += "";

        super.setTitle(projectName);

        frame.updateTitle(projectName);
        ProgressDialog.getInstance(frame).resetRowTexts();
    }

    private static char[] toChars(String s) {
        // Only a one-character string is pre-XORed with 61. Longer strings pass through unchanged
        // to decode.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 61;
        }
        return chars;
    }

    // Reverses the XOR encoding of the embedded strings
    private static String decode(char[] chars) {
        char[] chars_ = chars;
        // XORs each char with a key that cycles every five positions: 80, 67, 1, 6 and 61. For
        // example, index 7 gives 7 % 5 = 2, so key 1. The input array is overwritten in place. A
        // one-character string is therefore XORed with both 61 and 80.
        for (int i = 0; i < chars_.length; i++) {
            char ch = chars_[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 61;
            }
            chars_[i] = (char)(ch ^ key);
        }
        // Interning lets equal decoded values share one String instance.
        String value = new String(chars_);
        return value.intern();
    }

    /**
     * Every entry is decoded once, during class initialization. Static initializers that appear
     * earlier in the class must not read this array, because it is still null then.
     */
    private static final String[] encodedStrings = {decode(toChars("")),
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
    };
}
