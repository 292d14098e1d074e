/*
 * Shows a single shared dialog holding a ConsumableListPanel and returns the consumable rows the
 * user accepts. getInstance builds it once, writing default table settings into AppSettings only
 * while the constructor runs. show rebuilds the panel, makes the dialog visible, then returns the
 * consumables field. actionPerformed sets that field to the panel's selection on accept or to null
 * on back. Toolbar buttons wired through addButtonListener are told apart by their translated
 * tooltip text.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

import galdavex.common.db.local.ConsumableTable;

public class ConsumableDialog3 extends OwnedDialogBase implements ActionListener
{
    /**
     * Column order written to settings while the dialog is constructed.
     */
    private static final int[] columnOrder = { 0, 1, 2, 3 };
    private static final int[] emptyOrder = new int[0];
    /**
     * Result read by show: the selected tables after accept, null after back.
     */
    ConsumableTable[] consumables = null;
    ConsumableListPanel table;
    private JButton acceptButton;
    private JButton backButton;
    /**
     * Copies of the user's settings, kept here while defaults are applied; the initial values are
     * overwritten before any read.
     */
    private static int[] savedColumnOrder = null;
    private static int[] savedEmptyOrder = null;
    private static int savedInt = 0;
    private static boolean savedFlagA = true;
    private static boolean savedFlagB = true;
    private static int savedSize = 21;
    /**
     * Built once by getInstance and reused, so later calls ignore their mainFrame argument.
     */
    private static ConsumableDialog3 instance = null;
    
    private static final String[] strings = new String[] {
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
     * Centres a fixed 600x540 window; on a 1920x1080 screen the corner lands at (960-300, 540-270)
     * = (660, 270).
     */
    public ConsumableDialog3(final MainFrame mainFrame) {
        super(mainFrame, ResourceStrings2.translate(ConsumableDialog3.strings[8]));
        super.setSize(600, 540);
        super.setResizable(true);
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        this.setLocation(screenSize.width / 2 - 300, screenSize.height / 2 - 270);
        this.buildUi();
    }
    
    /**
     * A non-null s gives translated base title + separator + s; null restores the base title. When
     * exitCode is nonzero, control goes on to the base-title line even after a subtitle was set.
     */
    public void setSubtitle(final String s) {
        int n = OwnedDialogBase.exitCode;
        if (s != null) {
            super.setTitle(ResourceStrings2.translate(ConsumableDialog3.strings[8]) + ConsumableDialog3.strings[9] + s + "");
            if (n == 0) {
                return;
            }
        }
        super.setTitle(ResourceStrings2.translate(ConsumableDialog3.strings[8]));
    }
    
    public void setAcceptEnabled(final boolean enabled) {
        this.acceptButton.setEnabled(enabled);
    }
    
    /**
     * The first flag drives accept, the second drives back.
     */
    public void setButtonsEnabled(final boolean enabled, final boolean enabled2) {
        this.acceptButton.setEnabled(enabled);
        this.backButton.setEnabled(enabled2);
    }
    
    public ConsumableListPanel getTable() {
        return this.table;
    }
    
    /**
     * Both buttons send their events to this dialog, but neither is placed here; layoutToolBar
     * adds them to a panel. Closing the window is left to DialogCloseListener4.
     */
    protected void buildUi() {
        this.acceptButton = new JButton(ResourceStrings2.translate(ConsumableDialog3.strings[15]));
        this.acceptButton.setToolTipText(ResourceStrings2.translate(ConsumableDialog3.strings[15]));
        this.acceptButton.setMnemonic('A');
        this.acceptButton.addActionListener(this);
        this.backButton = new JButton(ResourceStrings2.translate(ConsumableDialog3.strings[12]));
        this.backButton.setToolTipText(ResourceStrings2.translate(ConsumableDialog3.strings[12]));
        this.backButton.setMnemonic('V');
        this.backButton.addActionListener(this);
        // Created after both buttons, so any call the panel makes back into layoutToolBar or
        // setButtonsEnabled finds them non-null.
        this.table = new ConsumableListPanel(super.owner, this);
        final JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(Borders.DIALOG_BORDER);
        final JPanel gradientPanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(ConsumableDialog3.strings[11]));
        gradientPanel.setBorder(new ShadowBorder());
        gradientPanel.add(new JLabel(AppUtil.loadIcon(ConsumableDialog3.strings[10])), ConsumableDialog3.strings[6]);
        panel.add(gradientPanel, ConsumableDialog3.strings[14]);
        panel.add(this.table, ConsumableDialog3.strings[13]);
        super.getContentPane().add(panel);
        this.addWindowListener(new DialogCloseListener4(this));
    }
    
    /**
     * Empties the given panel and rebuilds it with the toolbar plus a right-aligned back/accept
     * row. Accept starts disabled until setAcceptEnabled or setButtonsEnabled turns it on.
     */
    public void layoutToolBar(final JPanel panel, final JToolBar toolBar) {
        panel.removeAll();
        panel.setLayout(new BorderLayout());
        final JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel2.add(this.backButton);
        panel2.add(this.acceptButton);
        this.acceptButton.setEnabled(false);
        panel.add(toolBar, ConsumableDialog3.strings[7]);
        panel.add(panel2, ConsumableDialog3.strings[6]);
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        // Accept and back are matched by action command (their button text); every other button is
        // matched by tooltip text. So any button passed to addButtonListener must be a JButton
        // with a tooltip set. When exitCode is zero each matched branch returns; otherwise
        // checking continues down the chain.
        int n = OwnedDialogBase.exitCode;
        if (actionEvent.getActionCommand().equals(ResourceStrings2.translate(ConsumableDialog3.strings[15]))) {
            this.consumables = this.table.getSelectedTables();
            this.setVisible(false);
            if (n == 0) {
                return;
            }
        }
        if (((JButton)actionEvent.getSource()).getToolTipText().equals(ResourceStrings2.translate(ConsumableDialog3.strings[20]))) {
            // The filter dialog returns a pair; a null first element means no filter was chosen
            // and the table is left alone.
            final Object[] show = FilterEditorDialog2.showDialog(super.owner);
            final String s = (String)show[0];
            final String s2 = (String)show[1];
            if (s != null) {
                // markDirty and clearDirty bracket the query and rebuild so the panel knows its
                // content is being replaced.
                this.table.markDirty();
                this.table.runQuery(s, s2);
                this.table.buildContent();
                this.table.clearDirty();
            }
            if (n == 0) {
                return;
            }
        }
        if (((JButton)actionEvent.getSource()).getToolTipText().equals(ResourceStrings2.translate(ConsumableDialog3.strings[16]))) {
            // Returns a single chosen table or null, and only a non-null result is appended.
            final ConsumableTable show2 = ConsumableDialog.show(super.owner);
            if (show2 != null) {
                this.table.addTable(show2);
            }
            if (n == 0) {
                return;
            }
        }
        if (((JButton)actionEvent.getSource()).getToolTipText().equals(ResourceStrings2.translate(ConsumableDialog3.strings[18]))) {
            // Each mutation is followed by buildContent so the view matches the changed rows.
            this.table.clearTable();
            this.table.buildContent();
            if (n == 0) {
                return;
            }
        }
        if (((JButton)actionEvent.getSource()).getToolTipText().equals(ResourceStrings2.translate(ConsumableDialog3.strings[19]))) {
            this.table.removeSelectedRow();
            this.table.buildContent();
            if (n == 0) {
                return;
            }
        }
        if (((JButton)actionEvent.getSource()).getToolTipText().equals(ResourceStrings2.translate(ConsumableDialog3.strings[17]))) {
            this.table.markDirty();
            this.table.reloadTable();
            this.table.buildContent();
            this.table.clearDirty();
            if (n == 0) {
                return;
            }
        }
        if (actionEvent.getActionCommand().equals(ResourceStrings2.translate(ConsumableDialog3.strings[12]))) {
            // Back discards any selection so show returns null.
            this.consumables = null;
            this.setVisible(false);
        }
    }
    
    /**
     * Lets the panel route its own toolbar buttons into actionPerformed; their tooltips decide
     * which branch runs.
     */
    public void addButtonListener(final JButton button) {
        button.addActionListener(this);
    }
    
    /**
     * Saves each setting before overwriting it and restores it right after construction, so the
     * defaults shape only the new dialog. For example, a stored size of 30 becomes 21 during
     * construction and then 30 again.
     */
    public static ConsumableDialog3 getInstance(final MainFrame mainFrame) {
        if (ConsumableDialog3.instance == null) {
            // Apply default table settings while the dialog is built, then restore the previous values
            ConsumableDialog3.savedColumnOrder = AppSettings.getInstance().getInts(ConsumableDialog3.strings[5]);
            ConsumableDialog3.savedEmptyOrder = AppSettings.getInstance().getInts(ConsumableDialog3.strings[0]);
            ConsumableDialog3.savedFlagA = AppSettings.getInstance().getBoolean(ConsumableDialog3.strings[1]);
            ConsumableDialog3.savedFlagB = AppSettings.getInstance().getBoolean(ConsumableDialog3.strings[4]);
            ConsumableDialog3.savedInt = AppSettings.getInstance().getInt(ConsumableDialog3.strings[3]);
            ConsumableDialog3.savedSize = AppSettings.getInstance().getInt(ConsumableDialog3.strings[2]);
            AppSettings.getInstance().setInts(ConsumableDialog3.strings[5], ConsumableDialog3.columnOrder);
            AppSettings.getInstance().setInts(ConsumableDialog3.strings[0], ConsumableDialog3.emptyOrder);
            AppSettings.getInstance().setBoolean(ConsumableDialog3.strings[1], true);
            AppSettings.getInstance().setBoolean(ConsumableDialog3.strings[4], true);
            AppSettings.getInstance().setInt(ConsumableDialog3.strings[3], 0);
            AppSettings.getInstance().setInt(ConsumableDialog3.strings[2], 21);
            (ConsumableDialog3.instance = new ConsumableDialog3(mainFrame)).setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            AppSettings.getInstance().setInts(ConsumableDialog3.strings[5], ConsumableDialog3.savedColumnOrder);
            AppSettings.getInstance().setInts(ConsumableDialog3.strings[0], ConsumableDialog3.savedEmptyOrder);
            AppSettings.getInstance().setBoolean(ConsumableDialog3.strings[1], ConsumableDialog3.savedFlagA);
            AppSettings.getInstance().setBoolean(ConsumableDialog3.strings[4], ConsumableDialog3.savedFlagB);
            AppSettings.getInstance().setInt(ConsumableDialog3.strings[3], ConsumableDialog3.savedInt);
            AppSettings.getInstance().setInt(ConsumableDialog3.strings[2], ConsumableDialog3.savedSize);
        }
        return ConsumableDialog3.instance;
    }
    
    /**
     * Rebuilds the panel on every call, then shows the dialog and refreshes the editor component.
     * It returns whatever consumables holds once setVisible(true) has returned.
     */
    public static ConsumableTable[] show(final MainFrame mainFrame) {
        getInstance(mainFrame).table.buildContent();
        getInstance(mainFrame).setVisible(true);
        getInstance(mainFrame).table.createEditor().revalidate();
        getInstance(mainFrame).table.createEditor().repaint();
        return getInstance(mainFrame).consumables;
    }
    
    /**
     * Only a one-char string has its single char XOR-ed with 'X' before decodeString; longer
     * strings pass through unchanged.
     */
    private static char[] toCharArray(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final int n = 0;
            charArray[n] ^= 'X';
        }
        return charArray;
    }

    // Decodes a string by XOR-ing each char with a repeating five-char key
    private static String decodeString(final char[] array) {
        int i = 0;
        int j = array.length;
        while (i < j) {
            // The key char is picked by i % 5, so positions 0, 5, 10, … share one key char.
            array[i] ^= (i % 5 == 0) ? 't' : ((i % 5 == 1) ? '\u0013' : ((i % 5 == 2) ? '>' : ((i % 5 == 3) ? '.' : 'X')));
            ++i;
        }
        // Interning makes equal decoded strings share one instance.
        return new String(array).intern();
    }
}
