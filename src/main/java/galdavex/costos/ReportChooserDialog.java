/*
 * Modal dialog that lists the report definitions for the active project node, lets the user pick
 * one or more along with three option check boxes, and builds a JFreeReport for each pick. The
 * static show method constructs the dialog. Construction first points the desktop's report panels
 * at the project that owns the focused node, then fills a fixed array of definitions and builds
 * the UI from it. setVisible blocks until OK or Cancel disposes the dialog, and show then returns
 * the results array. The options and the selected indices are read from AppSettings at
 * construction and written back on OK.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.jfree.report.JFreeReport;

public class ReportChooserDialog extends JDialog implements ActionListener, ListSelectionListener {
    /**
     * Header icons, loaded once in the static initializer; single mode uses the first and
     * otherwise the second.
     */
    private static final Icon primaryIcon;
    private static final Icon secondaryIcon;
    private MainFrame owner = null;
    private JButton cancelButton = null;
    private JButton okButton = null;
    private LabeledPanel contentPanel;
    private JPanel buttonPanel;
    JList reportList = null;
    /**
     * The list model is filled in this array's order, so a list index is also an index into this
     * array and into the stored selection.
     */
    ReportDefinition[] reportItems = null;
    private WrappedTextArea descriptionArea = new WrappedTextArea();
    private boolean singleMode = false;
    /**
     * Stays null on Cancel, and is reset to null when any createReport throws, so callers of show
     * must treat null as no reports.
     */
    private JFreeReport[] results = null;
    /**
     * Each option box starts from its stored AppSettings value, and OK saves it back under the
     * same key.
     */
    private JCheckBox firstOptionBox = new JCheckBox(ResourceStrings2.getString(ReportChooserDialog.stringTable[7]), AppSettings.getInstance().getBoolean(ReportChooserDialog.stringTable[3]));
    private JCheckBox secondOptionBox = new JCheckBox(ResourceStrings2.getString(ReportChooserDialog.stringTable[9]), AppSettings.getInstance().getBoolean(ReportChooserDialog.stringTable[2]));
    private JCheckBox thirdOptionBox = new JCheckBox(ResourceStrings2.getString(ReportChooserDialog.stringTable[8]), AppSettings.getInstance().getBoolean(ReportChooserDialog.stringTable[1]));
    /**
     * Indices that were selected at the last OK, as stored in AppSettings and read when the dialog
     * is created.
     */
    int[] savedSelection = AppSettings.getInstance().getInts(ReportChooserDialog.stringTable[4]);
    /**
     * Static switch read by several methods. While it is false, the labeled blocks act as plain
     * if/else chains and the loops run to completion. While it is true, each branch falls through
     * into the next and the list-filling and report-building loops stop after one item.
     */
    public static boolean bypassFlag;
    private static final String[] stringTable = {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
     };
	
    private ReportChooserDialog(MainFrame owner, boolean singleMode) {
        super(owner, ResourceStrings2.getString(ReportChooserDialog.stringTable[6]));
        this.owner = owner;
        this.singleMode = singleMode;
        this.setSize(554, 400);
        this.setResizable(false);
        this.setModal(true);
        final Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the dialog, because 277 and 200 are half of its 554x400 size; on a 1920x1080
        // screen it lands at 683, 340.
        this.setLocation(screensize.width / 2 - 277, screensize.height / 2 - 200);
        // The report items must exist before buildContent, which copies them into the list model.
        this.buildReportItems();
        this.buildContent();
        this.addWindowListener(new SelectionRestoreListener(this));
    }
    
    private void buildContent() {
        final boolean flag = ReportChooserDialog.bypassFlag;
        JPanel mainPanel = new JPanel(new BorderLayout());
        JPanel gradientPanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(ReportChooserDialog.stringTable[15]));
        this.buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        this.okButton = new JButton(ResourceStrings2.getString(ReportChooserDialog.stringTable[0]));
        this.cancelButton = new JButton(ResourceStrings2.getString(ReportChooserDialog.stringTable[5]));
        mainPanel.setBorder(Borders.DIALOG_BORDER);
        gradientPanel.setBorder(new ShadowBorder());
        header: {
            // Single mode gets the first icon and title and other modes the second; with the
            // bypass flag set, single mode falls through and ends with the second pair.
            if (this.singleMode) {
                gradientPanel.add(new JLabel(ReportChooserDialog.primaryIcon), ReportChooserDialog.stringTable[11]);
                this.contentPanel = new LabeledPanel(ResourceStrings2.getString(ReportChooserDialog.stringTable[20]));
                if (!flag) {
                    break header;
                }
            }
            gradientPanel.add(new JLabel(ReportChooserDialog.secondaryIcon), ReportChooserDialog.stringTable[11]);
            this.contentPanel = new LabeledPanel(ResourceStrings2.getString(ReportChooserDialog.stringTable[14]));
        }
        this.contentPanel.setBorder(new ShadowBorder());
        final JPanel descriptionPanel = new JPanel(new BorderLayout());
        descriptionPanel.setBorder(Borders.DLU7_BORDER);
        this.descriptionArea.setEditable(false);
        this.descriptionArea.setBackground(UIManager.getColor(ReportChooserDialog.stringTable[18]));
        this.descriptionArea.setPreferredSize(new Dimension(400, 50));
        this.descriptionArea.setBorder(Borders.EMPTY_BORDER);
        final String desc = ResourceStrings2.getString(ReportChooserDialog.stringTable[10]);
        this.descriptionArea.setText(desc);
        final DefaultListModel reportListModel = new DefaultListModel();
        int i = 0;
        // Every definition is added in array order, so list indices match the reportItems indices
        // that actionPerformed uses.
        while (i < this.reportItems.length) {
            reportListModel.addElement(this.reportItems[i]);
            ++i;
            if (flag) {
                break;
            }
        }
        (this.reportList = new JList(reportListModel)).addListSelectionListener(this);
        descriptionPanel.add(this.descriptionArea, ReportChooserDialog.stringTable[17]);
        final JPanel listPanel = new JPanel();
        listPanel.setBorder(Borders.EMPTY_BORDER);
        final FormLayout layout = new FormLayout(ReportChooserDialog.stringTable[12], ReportChooserDialog.stringTable[16]);
        final CellConstraints cc = new CellConstraints();
        listPanel.setLayout(layout);
        listPanel.add(new JScrollPane(this.reportList), cc.xy(1, 1));
        listPanel.add(this.firstOptionBox, cc.xy(1, 3));
        listPanel.add(this.secondOptionBox, cc.xy(1, 4));
        listPanel.add(this.thirdOptionBox, cc.xy(1, 5));
        descriptionPanel.add(listPanel, ReportChooserDialog.stringTable[19]);
        this.contentPanel.add(descriptionPanel, ReportChooserDialog.stringTable[19]);
        // OK starts disabled because nothing is selected yet; the dialog registers itself as the
        // list's selection listener so that valueChanged can enable it.
        this.okButton.setEnabled(false);
        this.okButton.addActionListener(this);
        this.cancelButton.addActionListener(this);
        this.buttonPanel.add(this.cancelButton);
        this.buttonPanel.add(this.okButton);
        this.contentPanel.add(this.buttonPanel, ReportChooserDialog.stringTable[11]);
        mainPanel.add(gradientPanel, ReportChooserDialog.stringTable[13]);
        mainPanel.add(this.contentPanel, ReportChooserDialog.stringTable[19]);
        this.getContentPane().add(mainPanel);
        this.reportList.setCellRenderer(new ItemCellRenderer(this));
    }
    
    private void buildReportItems() {
        final boolean isNodePanel = ReportChooserDialog.bypassFlag;
        final NodePanel comp = this.owner.getDesktop().getPanelFor(true);
        NodePanel c = this.owner.getDesktop().getPanelFor(true);
        // The focused panel's onFocus runs before the report panels are re-pointed below.
        c.onFocus();
        final BoqItemPanel boqPanel = this.owner.getDesktop().getSummarySource();
        final ChartReportPanel chartPanel = this.owner.getDesktop().getCategorySource();
        final ReportPanel reportPanel = this.owner.getDesktop().getReportSource();
        final CostsTabPanel costsPanel = this.owner.getDesktop().getExtraSource();
        final SupplierPanel spanel = (SupplierPanel)this.owner.getDesktop().getPanel((byte)56);
        final AssemblyPanel apanel = (AssemblyPanel)this.owner.getDesktop().getPanel((byte)57);
        // Point the report panels at the project that owns the active node
        sources: {
            // For code 66 the focused node is itself cast to ProjectTreeNode; for codes 67, 71 and
            // 68 its parent is. Each case feeds a different subset of panels: 66 leaves the chart
            // panel alone, 71 sets only the chart and summary panels, and 68 leaves the summary
            // panel's node alone and calls its valueChanged(null) instead. Each setNode is
            // followed by release.
            if (comp.getNode().getCode() == 66) {
                final ProjectTreeNode parent = (ProjectTreeNode)comp.getNode();
                boqPanel.setNode(parent.getDetailNode());
                boqPanel.release();
                reportPanel.setNode(parent.getSummaryNode());
                reportPanel.release();
                costsPanel.setNode(parent.getSettingsNode());
                costsPanel.release();
                if (!isNodePanel) {
                    break sources;
                }
            }
            if (comp.getNode().getCode() == 67) {
                final ProjectTreeNode parent = (ProjectTreeNode)comp.getNode().getParent();
                chartPanel.setNode(parent);
                chartPanel.release();
                boqPanel.setNode(parent.getDetailNode());
                boqPanel.release();
                costsPanel.setNode(parent.getSettingsNode());
                costsPanel.release();
                if (!isNodePanel) {
                    break sources;
                }
            }
            if (comp.getNode().getCode() == 71) {
                final ProjectTreeNode parent = (ProjectTreeNode)comp.getNode().getParent();
                chartPanel.setNode(parent);
                chartPanel.release();
                boqPanel.setNode(parent.getDetailNode());
                boqPanel.release();
                if (!isNodePanel) {
                    break sources;
                }
            }
            if (comp.getNode().getCode() == 68) {
                final ProjectTreeNode parent = (ProjectTreeNode)comp.getNode().getParent();
                chartPanel.setNode(parent);
                chartPanel.release();
                reportPanel.setNode(parent.getSummaryNode());
                reportPanel.release();
                costsPanel.setNode(parent.getSettingsNode());
                costsPanel.release();
                boqPanel.valueChanged(null);
            }
        }
        // These rebuilds come after the re-pointing, so they see the new nodes; for a code 68 node
        // the summary panel's valueChanged(null) then runs again after the focused panel is
        // rebuilt.
        this.owner.getDesktop().getExtraSource().buildContent();
        this.owner.getDesktop().getPanelFor(true).buildContent();
        if (comp.getNode().getCode() == 68) {
            boqPanel.valueChanged(null);
        }
        // Exactly 25 definitions follow and fill every slot, so adding one needs a larger array or
        // the next store throws ArrayIndexOutOfBoundsException.
        this.reportItems = new ReportDefinition[25];
        int i = 0;
        this.reportItems[i++] = new CostReport(boqPanel);
        this.reportItems[i++] = new CostSummaryReport(boqPanel);
        this.reportItems[i++] = new ReportBuilder(chartPanel);
        final SalaryPanel tablePanel = this.owner.getDesktop().getExtraSource().getSalaryPanel();
        this.reportItems[i++] = new SalaryCostReport(chartPanel, tablePanel.getTable(), tablePanel.getTableModel());
        // The expense table is built for the parent of the report panel's current node, so the
        // report panel must already hold a node here.
        final ReorderLockTable expenseTbl = this.owner.getDesktop().getExtraSource().getExpensePanel().buildTable((ProjectTreeNode)this.owner.getDesktop().getReportSource().getNode().getParent(), true);
        this.owner.getDesktop().getExtraSource().getExpensePanel();
        this.reportItems[i++] = new ReportBuilder5(chartPanel, expenseTbl, (DefaultTableModel)expenseTbl.getModel());
        this.reportItems[i++] = new ReportBuilder3(boqPanel);
        this.reportItems[i++] = new CostReportBuilder2(boqPanel);
        this.reportItems[i++] = new ReportBuilder7(boqPanel);
        this.reportItems[i++] = new CostReport2(boqPanel);
        // Config3 and BoqReport come in pairs that share the same numeric argument, in the order
        // 4, 1, 2, 3, and the list shows them in that order.
        this.reportItems[i++] = new Config3(chartPanel, boqPanel, 4);
        this.reportItems[i++] = new BoqReport(chartPanel, boqPanel, 4);
        this.reportItems[i++] = new Config3(chartPanel, boqPanel, 1);
        this.reportItems[i++] = new BoqReport(chartPanel, boqPanel, 1);
        this.reportItems[i++] = new Config3(chartPanel, boqPanel, 2);
        this.reportItems[i++] = new BoqReport(chartPanel, boqPanel, 2);
        this.reportItems[i++] = new Config3(chartPanel, boqPanel, 3);
        this.reportItems[i++] = new BoqReport(chartPanel, boqPanel, 3);
        this.reportItems[i++] = new ReportBuilder2(boqPanel, apanel);
        this.reportItems[i++] = new SupplierMaterialReport(boqPanel, spanel);
        // Panels fetched by byte id are cast to the types these reports take; any other panel type
        // under an id would throw ClassCastException while the dialog is being built.
        this.reportItems[i++] = new EquipmentCostReport2(boqPanel, (EquipmentListPanel)this.owner.getDesktop().getPanel((byte)53));
        this.reportItems[i++] = new EquipmentCostReport(boqPanel, (EquipmentListPanel)this.owner.getDesktop().getPanel((byte)53));
        this.reportItems[i++] = new SubcontractorCostReport(boqPanel, (SubcontractorPanel)this.owner.getDesktop().getPanel((byte)55));
        this.reportItems[i++] = new LaborCostReport(boqPanel, (LaborTablePanel)this.owner.getDesktop().getPanel((byte)52));
        this.reportItems[i++] = new MaterialCostReport(boqPanel, (MaterialListPanel)this.owner.getDesktop().getPanel((byte)54));
        this.reportItems[i++] = new ReportBuilder4(boqPanel, (ConsumableTablePanel)this.owner.getDesktop().getPanel((byte)65));
    }
    
    @Override
    public void valueChanged(final ListSelectionEvent evt) {
        // OK is enabled only while at least one item is selected; with the bypass flag set it is
        // always enabled.
        if (this.reportList.getSelectedIndices().length == 0) {
            this.okButton.setEnabled(false);
            if (!ReportChooserDialog.bypassFlag) {
                return;
            }
        }
        this.okButton.setEnabled(true);
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        final boolean flag = ReportChooserDialog.bypassFlag;
        handled: {
            // The buttons are told apart by action command, which a JButton takes from its label
            // by default, so the same resource lookups that made the labels are compared here.
            if (e.getActionCommand().equals(ResourceStrings2.getString(ReportChooserDialog.stringTable[0]))) {
                // The options and the selection are stored before any report is built, so they
                // persist even if building fails.
                AppSettings.getInstance().setBoolean(ReportChooserDialog.stringTable[3], this.firstOptionBox.isSelected());
                AppSettings.getInstance().setBoolean(ReportChooserDialog.stringTable[2], this.secondOptionBox.isSelected());
                AppSettings.getInstance().setBoolean(ReportChooserDialog.stringTable[1], this.thirdOptionBox.isSelected());
                final int[] selectedIndices = this.reportList.getSelectedIndices();
                AppSettings.getInstance().setInts(ReportChooserDialog.stringTable[4], selectedIndices);
                // Builds one report per selected index in ascending list order; for example,
                // selecting items 0 and 5 puts reportItems[0] and reportItems[5] into results[0]
                // and results[1].
                this.results = new JFreeReport[selectedIndices.length];
                try {
                    for (int i = 0; i < selectedIndices.length; ++i) {
                        this.results[i] = this.reportItems[selectedIndices[i]].createReport();
                        if (flag) {
                            break;
                        }
                    }
                }
                catch (Exception e2) {
                    // Any failure discards the reports already built, leaving results null, and
                    // the dialog still closes.
                    this.results = null;
                    e2.printStackTrace();
                }
                this.dispose();
                if (!flag) {
                    break handled;
                }
            }
            if (e.getActionCommand().equals(ResourceStrings2.getString(ReportChooserDialog.stringTable[5]))) {
                this.results = null;
                this.dispose();
            }
        }
        // Runs after any action event, including one that matches neither command. It rebuilds the
        // focused panel and, for a code 68 node, casts it to BoqItemPanel and refreshes it.
        this.owner.getDesktop().getPanelFor(true).buildContent();
        if (this.owner.getDesktop().getPanelFor(true).getNode().getCode() == 68) {
            ((BoqItemPanel)this.owner.getDesktop().getPanelFor(true)).valueChanged(null);
        }
    }
    
    /**
     * Blocks in setVisible because the dialog is modal, then returns null after Cancel or a build
     * failure, or otherwise one report per selected item.
     */
    public static JFreeReport[] show(final MainFrame owner, final boolean singleMode) {
        final ReportChooserDialog dlg = new ReportChooserDialog(owner, singleMode);
        dlg.setVisible(true);
        return dlg.results;
    }
    
    static {
        primaryIcon = AppUtil.loadIcon(decodeString(decodeChars("")));
        secondaryIcon = AppUtil.loadIcon(decodeString(decodeChars("")));
    }
    
    // Decodes the obfuscated string constants of this class
    private static char[] decodeChars(String str) {
        // Only an input of exactly one character is altered here; any other length comes back as
        // its characters unchanged.
        final char[] cs = str.toCharArray();
        if (cs.length == 1) {
            final int n = 0;
            cs[n] ^= 0x65;
        }
        return cs;
    }
    
    private static String decodeString(char[] decoded) {
        // Each character is XORed in place with one of five fixed key characters picked by its
        // index modulo 5, and the result is interned so equal constants share one String.
        for (int length = decoded.length, i = 0; length > i; ++i) {
            final int n = i;
            final char[] array = decoded;
            final int n2 = i;
            char c2 = 0;
            switch (i % 5) {
                case 0: {
                    c2 = '\u0041';
                    break;
                }
                case 1: {
                    c2 = '\u002b';
                    break;
                }
                case 2: {
                    c2 = 'Q';
                    break;
                }
                case 3: {
                    c2 = 'J';
                    break;
                }
                default: {
                    c2 = 'e';
                    break;
                }
            }
            array[n2] = (char)(array[n] ^ c2);
        }
        return new String(decoded).intern();
    }
}
