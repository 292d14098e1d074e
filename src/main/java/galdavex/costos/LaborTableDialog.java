/*
 * Shows a dialog for entering one labor record as label/value rows and returns it as a LaborTable.
 * The constructor builds the row list from the inherited labels, then buildLayout wraps those rows
 * in a DefaultTableModel and an editing controller shown in a ReorderLockTable, with a free-text
 * description area below. On the accept button, actionPerformed first commits any cell still being
 * edited, then populateLabor reads each value by fixed row index and parses the two rate rows.
 * showLaborDialog is the only way to create the dialog and hands back result, which is left null
 * by cancel.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import galdavex.common.db.local.LaborTable;
import galdavex.common.util.DBFieldFormatUtil;

public class LaborTableDialog extends Settings implements ActionListener, ListSelectionListener {
    /**
     * Header texts for the two table columns, filled in buildLayout just before the table model is
     * created from them.
     */
    private Vector columnNames;
    /**
     * One two-element Vector per table row (label, value), filled by the constructor; the table
     * model is built on this vector, so the row order here fixes the indexes populateLabor reads.
     */
    private Vector rows;
    ReorderLockTable table;
    private WrappedTextArea descriptionArea;
    private JButton acceptButton;
    private JButton cancelButton;
    private ProjectCellEditor2 cellEditor;
    /**
     * Record built by populateLabor on accept; set back to null by cancel and returned by
     * showLaborDialog.
     */
    private LaborTable result;
    /**
     * Display and key strings used throughout, produced once at class initialization by passing
     * each literal through toChars and then decode.
     */
    private static final String[] encodedStrings = new String[]{decode(toChars("")), 
                                                                decode(toChars("")), 
                                                                decode(toChars("")), 
                                                                decode(toChars("")), 
                                                                decode(toChars("")), 
                                                                decode(toChars("")), 
                                                                decode(toChars("")), 
                                                                decode(toChars("")), 
                                                                decode(toChars("")), decode(toChars("")), 
                                                                decode(toChars("")), 
                                                                decode(toChars("")), decode(toChars("")), 
                                                                decode(toChars("")), decode(toChars("")), 
                                                                decode(toChars("")), decode(toChars("")), 
                                                                decode(toChars("")), decode(toChars("")), 
                                                                decode(toChars(""))};

    /**
     * Private so that callers go through showLaborDialog; sizes and centers the window, builds the
     * rows, then the layout and listeners in that order, since buildLayout needs the filled rows.
     */
    private LaborTableDialog(MainFrame f) {
        super(f, ResourceStrings2.translate(encodedStrings[9]));
        this.columnNames = new Vector(2);
        this.rows = new Vector(15);
        this.table = null;
        this.descriptionArea = null;
        this.acceptButton = null;
        this.cancelButton = null;
        this.cellEditor = null;
        this.result = null;
        int unusedFlag = total;
        this.setSize(554, 540);
        this.setResizable(true);
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the 554 by 540 window: 277 and 270 are half its width and height, so on a 1920
        // by 1080 screen the corner lands at 683, 270.
        this.setLocation(d.width / 2 - 277, d.height / 2 - 270);
        int i = 0;

        // With unusedFlag at zero, each label becomes one row with its label in column 0 and a
        // starting value in column 1, except the one label skipped below.
        while (i < labels.length) {
            Vector curr = new Vector(2);
            curr.add(labels[i]);
            addRow: {
                // These three labels start with an empty value and are added here, skipping the
                // later checks.
                if (labels[i].equals(ResourceStrings2.translate(encodedStrings[6])) || labels[i].equals(ResourceStrings2.translate(encodedStrings[10])) || labels[i].equals(ResourceStrings2.translate(encodedStrings[8]))) {
                    curr.add("");
                    if (unusedFlag == 0) {
                        this.rows.add(curr);
                        break addRow;
                    }
                }

                // This label starts with a translated default value instead of an empty one.
                if (labels[i].equals(ResourceStrings2.translate(encodedStrings[5]))) {
                    curr.add(ResourceStrings2.translate(ResourceStrings2.translate(encodedStrings[4])));
                    if (unusedFlag == 0) {
                        this.rows.add(curr);
                        break addRow;
                    }
                }

                // The label matching encodedStrings[7] gets no row at all; every other label gets
                // an empty value.
                if (!labels[i].equals(ResourceStrings2.translate(encodedStrings[7]))) {
                    curr.add("");
                    this.rows.add(curr);
                }
            }

            ++i;
            if (unusedFlag != 0) {
                break;
            }
        }

        // Listeners are attached after layout because they need the table that buildLayout
        // creates.
        this.buildLayout();
        this.attachListeners();
        this.addWindowListener(new TableEditFocusListener(this));
    }

    /**
     * Assembles a title bar with an icon, then a split between the two-column table and the
     * description area, then a right-aligned button row.
     */
    protected void buildLayout() {
        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.setBorder(Borders.DIALOG_BORDER);
        GradientPanel titlePanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(encodedStrings[18]));
        titlePanel.setBorder(new ShadowBorder());
        titlePanel.add(new JLabel(AppUtil.loadIcon(encodedStrings[16])), encodedStrings[12]);
        contentPane.add(titlePanel, encodedStrings[19]);
        JPanel tableContainer = new JPanel(new BorderLayout());
        tableContainer.setBorder(Borders.EMPTY_BORDER);
        LabeledPanel tablePanel = new LabeledPanel(ResourceStrings2.translate(encodedStrings[13]));
        tablePanel.setBorder(Borders.EMPTY_BORDER);
        tableContainer.add(tablePanel);
        // Both column names must be in place before the model is built from columnNames below.
        this.columnNames.add(ResourceStrings2.translate(encodedStrings[11]));
        this.columnNames.add(ResourceStrings2.translate(encodedStrings[17]));
        this.cellEditor = new ProjectCellEditor2(this, true);
        // The model is built on the rows and columnNames vectors filled earlier, and the
        // controller wrapping it is what populateLabor and actionPerformed read and write.
        DefaultTableModel tableModel = new DefaultTableModel(this.rows, this.columnNames);
        this.controller = new SalesTableModel(this, tableModel, this.cellEditor);
        this.table = new ReorderLockTable(this.controller);
        this.table.setRowHeight(21);
        this.table.setDragEnabled(false);
        this.table.setAutoscrolls(true);
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.table.getTableHeader().setReorderingAllowed(false);
        // Only column 1 holds editable values, so it gets the wider width and the shared
        // cellEditor.
        this.table.getColumnModel().getColumn(1).setPreferredWidth(220);
        this.table.setBorder(Borders.DIALOG_BORDER);
        this.table.getColumnModel().getColumn(1).setCellEditor(this.cellEditor);
        this.table.setSelectionListener(this);
        JScrollPane sp = new JScrollPane(this.table);
        tablePanel.setContent(sp);
        LabeledPanel descPanel = new LabeledPanel(ResourceStrings2.translate(encodedStrings[14]));
        descPanel.setBorder(Borders.EMPTY_BORDER);
        this.descriptionArea = new WrappedTextArea();
        JScrollPane descriptionScrollPane = new JScrollPane(this.descriptionArea);
        descPanel.setContent(descriptionScrollPane);
        // The table part sits above the description part, with the divider starting 360 pixels in.
        JSplitPane splitPane = SplitPaneFactory.createSplitPane(0, tablePanel, descPanel, 0.2F);
        splitPane.setDividerLocation(360);
        this.acceptButton = new JButton(ResourceStrings2.translate(encodedStrings[2]));
        this.acceptButton.setMnemonic('A');
        this.acceptButton.addActionListener(this);
        this.cancelButton = new JButton(ResourceStrings2.translate(encodedStrings[3]));
        this.cancelButton.setMnemonic('C');
        this.cancelButton.addActionListener(this);
        // Cancel is added before accept, so with right alignment accept ends up rightmost.
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.setBorder(Borders.EMPTY_BORDER);
        buttonPanel.add(this.cancelButton);
        buttonPanel.add(this.acceptButton);
        JPanel bottomSection = new JPanel(new BorderLayout());
        bottomSection.setBorder(new ShadowBorder());
        bottomSection.add(splitPane, encodedStrings[15]);
        bottomSection.add(buttonPanel, encodedStrings[12]);
        contentPane.add(bottomSection, encodedStrings[15]);
        this.getContentPane().add(contentPane);
    }

    /**
     * Mouse and key listeners on the table receive this dialog so they can work with its editor
     * and rows.
     */
    private void attachListeners() {
        this.table.addMouseListener(new TableMouseListener(this));
        this.table.addKeyListener(new CellEditorTabListener(this));
    }

    /**
     * Row 5 is the group code row that populateLabor reads; the inherited handler is given the
     * same text so both stay in step.
     */
    public void setGroupCode(String code) {
        this.table.getModel().setValueAt(code, 5, 1);
        this.handler.setText(code);
    }

    /**
     * Row 6 is the code row read by populateLabor as the gek code; the inherited helper is updated
     * with the same text.
     */
    public void setGekCode(String code) {
        this.table.getModel().setValueAt(code, 6, 1);
        this.helper.setFieldText(code);
    }

    /**
     * Builds result from the value column by fixed row index, 0 to 16; returns false and leaves
     * the dialog open when either rate row fails to parse.
     */
    private boolean populateLabor() {
        this.result = new LaborTable();
        this.result.setTitle((String)this.controller.getValueAt(0, 1));
        this.result.setStateProvince((String)this.controller.getValueAt(1, 1));
        this.result.setUnit((String)this.controller.getValueAt(2, 1));

        BigDecimal rate;
        try {
            // Row 3 is parsed as the rate; any exception from the parse is shown to the user with
            // the offending text.
            rate = DBFieldFormatUtil.formatedRateToBigDecimal((String)this.controller.getValueAt(3, 1));
            this.result.setRate(rate);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedStrings[1]) + this.controller.getValueAt(3, 1), ResourceStrings2.translate(encodedStrings[0]), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        try {
            // Row 4 is parsed the same way as the IKA value, with the same warning on failure.
            rate = DBFieldFormatUtil.formatedRateToBigDecimal((String)this.controller.getValueAt(4, 1));
            this.result.setIKA(rate);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedStrings[1]) + this.controller.getValueAt(4, 1), ResourceStrings2.translate(encodedStrings[0]), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // Total rate is IKA plus rate, so rows holding 12.50 and 3.25 give 15.75; both were set
        // above, so neither is null here.
        BigDecimal totalRate = this.result.getIKA().add(this.result.getRate());
        this.result.setTotalRate(totalRate);
        this.result.setGroupCode((String)this.controller.getValueAt(5, 1));
        this.result.setGekCode((String)this.controller.getValueAt(6, 1));
        this.result.setProject((String)this.controller.getValueAt(7, 1));
        this.result.setContactPerson((String)this.controller.getValueAt(8, 1));
        this.result.setPhoneNumber((String)this.controller.getValueAt(9, 1));
        this.result.setMobileNumber((String)this.controller.getValueAt(10, 1));
        this.result.setFaxNumber((String)this.controller.getValueAt(11, 1));
        this.result.setEmail((String)this.controller.getValueAt(12, 1));
        this.result.setAddress((String)this.controller.getValueAt(13, 1));
        this.result.setCity((String)this.controller.getValueAt(14, 1));
        String fullCountry = (String)this.controller.getValueAt(15, 1);
        // The displayed country text is passed through reverseLookup before being stored.
        this.result.setCountry(ResourceStrings.reverseLookup(fullCountry));
        this.result.setNotes((String)this.controller.getValueAt(16, 1));
        // The description comes from the text area, not from a table row.
        this.result.setDescription(this.descriptionArea.getText());
        // Stamped with the time of acceptance.
        this.result.setLastUpdate(new Timestamp(System.currentTimeMillis()));
        return true;
    }

    /**
     * Handles both buttons; a JButton's action command defaults to its label, which is why the
     * commands are compared with the same translated strings used to create the buttons.
     */
    public void actionPerformed(ActionEvent evt) {
        int row = this.table.getSelectedRow();
        // A cell still being typed into has not reached the model yet, so its text is written to
        // the selected row before any values are read.
        if (this.table.getEditorComponent() != null && this.table.getEditorComponent() instanceof JTextComponent) {
            JTextComponent newValue = (JTextComponent)this.table.getEditorComponent();
            this.controller.setValueAt(newValue.getText(), row, 1);
        }

        // Accept: build the record and close only when populateLabor succeeded.
        if (evt.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[2]))) {
            boolean ok = this.populateLabor();
            if (!ok) {
                return;
            }

            this.dispose();
            if (total == 0) {
                return;
            }
        }

        // Cancel: discard any record and close, so showLaborDialog returns null.
        if (evt.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[3]))) {
            this.result = null;
            this.dispose();
        }

    }

    /**
     * When a value cell is selected and a text editor is open, focus moves into the editor so
     * typing goes straight to it.
     */
    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        if (this.table.getSelectedColumn() == 1) {
            if (this.table.getEditorComponent() != null && this.table.getEditorComponent() instanceof JTextComponent) {
                ((JTextComponent)this.table.getEditorComponent()).requestFocus();
            }

        }
    }

    /**
     * Creates the dialog, shows it, and returns result as it stands once setVisible returns: the
     * built record after accept, null after cancel.
     */
    public static LaborTable showLaborDialog(MainFrame f) {
        LaborTableDialog dialog = new LaborTableDialog(f);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.setVisible(true);
        return dialog.result;
    }

    /**
     * A one-character input has its character XORed with 12 before decode runs; longer inputs are
     * returned unchanged.
     */
    private static char[] toChars(String string) {
        char[] ch = string.toCharArray();
        if (ch.length == 1) {
            ch[0] = (char)(ch[0] ^ 12);
        }

        return ch;
    }

    /**
     * XORs each character with a key picked by its position modulo 5, cycling 47, 126, 68, 126,
     * 12, so position 7 uses 68.
     */
    private static String decode(char[] ch) {
        int max = ch.length;

        for(int i = 0; max > i; ++i) {
            char c = ch[i];
            short key;
            switch(i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 12;
            }

            ch[i] = (char)(c ^ key);
        }

        // Interned, so equal decoded strings share one instance.
        return (new String(ch)).intern();
    }
}
