/*
 * Shows equipment fields as a two-column label/value table with a separate description area, and
 * builds a new EquipmentTable from the edited values. showDialog creates the dialog; the
 * constructor fills the row vectors from the label list, and buildContents wraps them in a
 * DefaultTableModel behind a ValueOverrideModel (support) shown by a ReorderLockTable. Table rows
 * are read by fixed index: 0–6 text, 7–13 rates parsed as BigDecimal, 14 notes. setEquipment and
 * the setRowValue methods write to those same indices. OK copies any open cell edit into the
 * model, runs collectValues and disposes, while Cancel clears result.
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import galdavex.common.db.local.EquipmentTable;
import galdavex.common.util.DBFieldFormatUtil;

/**
 * Acts as its own button listener and table selection listener, so actionPerformed and
 * valueChanged both run on this instance.
 */
public class EquipmentDialog2 extends EditorDialog
        implements ActionListener,
                   ListSelectionListener {
    /**
     * Column titles of the table model, filled in buildContents with a label column and a value
     * column.
     */
    private Vector headers = new Vector(2);
    /**
     * Row vectors of the table model, each holding a label and its value; the constructor fills
     * them, so they must exist before buildContents builds the model.
     */
    private Vector rows = new Vector(15);
    ReorderLockTable table = null;
    private WrappedTextArea descriptionField = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    private ComboCellEditor2 cellEditor = null;
    /**
     * Stays null until OK succeeds; Cancel resets it to null, and showDialog returns it.
     */
    private EquipmentTable result = null;

    private static final String[] strings4 = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };



    /**
     * Constructs a new EquipmentDialog2.
     */
    private EquipmentDialog2(final MainFrame owner) {
        // The dialog title is translated from one of the decoded strings.
        super(owner, ResourceStrings2.translate(strings4[15]));
        boolean unusedFlag = EditorDialog.flag;


        // The location offsets 277 and 270 are half of the 554 by 540 size, so the dialog is
        // centred; on a 1920 by 1080 screen it lands at 683, 270.
        setSize(554, 540);
        setResizable(true);

        // center dialog on screen
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation(d.width / 2 - 277, d.height / 2 - 270);

        // Builds one row per label in strings. When the flag is false, each label matching one of
        // the listed entries gets an empty value and is added. Labels matching strings4[16] or
        // strings4[20] break out of skipRow before rows.add, so they never appear in the table.
        // The strings4[14] label gets a doubly translated default value. Every other label gets an
        // empty value.
        for (int i = 0; i < strings.length; i++) {
            Vector row = new Vector(2);
            row.add(strings[i]);
            skipRow:
            {
                addRow:
                {
                    if (strings[i].equals(ResourceStrings2.translate(strings4[19]))) {
                        row.add("");
                        if (!unusedFlag) {
                            break addRow;
                        }
                    }
                    if (strings[i].equals(ResourceStrings2.translate(strings4[18]))) {
                        row.add("");
                        if (!unusedFlag) {
                            break addRow;
                        }
                    }
                    if (strings[i].equals(ResourceStrings2.translate(strings4[13]))) {
                        row.add("");
                        if (!unusedFlag) {
                            break addRow;
                        }
                    }
                    if (strings[i].equals(ResourceStrings2.translate(strings4[17]))) {
                        row.add("");
                        if (!unusedFlag) {
                            break addRow;
                        }
                    }
                    if (strings[i].equals(ResourceStrings2.translate(strings4[21]))) {
                        row.add("");
                        if (!unusedFlag) {
                            break addRow;
                        }
                    }
                    if (strings[i].equals(ResourceStrings2.translate(strings4[24]))) {
                        row.add("");
                        if (!unusedFlag) {
                            break addRow;
                        }
                    }
                    if (strings[i].equals(ResourceStrings2.translate(strings4[22]))) {
                        row.add("");
                        if (!unusedFlag) {
                            break addRow;
                        }
                    }
                    if (strings[i].equals(ResourceStrings2.translate(strings4[16]))
                            || strings[i].equals(ResourceStrings2.translate(strings4[20]))) {
                        break skipRow;
                    } else if (strings[i].equals(ResourceStrings2.translate(strings4[14]))) {
                        row.add(
                                ResourceStrings2.translate(
                                ResourceStrings2.translate(strings4[23])));

                        if (unusedFlag) {
                            row.add("");
                        }
                    } else {
                        row.add("");
                    }
                }
                rows.add(row);
            }
            if (unusedFlag) {
                break;
            }
        }

        // Listeners are attached after buildContents because they need the table it creates.
        buildContents();
        addListeners();
        addWindowListener(new ReportEditorOpenListener(this));
    }

    /**
     * Assembles components on the dialog.
     */
    protected void buildContents() {
        JPanel contents = new JPanel(new BorderLayout());
        contents.setBorder(Borders.DIALOG_BORDER);

        // Top band with a gradient colour taken from the application settings, holding an icon
        // label.
        JPanel headerPanel
                = new GradientPanel(new BorderLayout(),
                AppSettings.getInstance().getColor(strings4[10]));
        headerPanel.setBorder(new ShadowBorder());

        headerPanel.add(new JLabel(AppUtil.loadIcon(strings4[12])),
                strings4[7]);
        contents.add(headerPanel, strings4[8]);

        JPanel insetPanel = new JPanel(new BorderLayout());
        insetPanel.setBorder(Borders.EMPTY_BORDER);

        LabeledPanel editPanel = new LabeledPanel(ResourceStrings2
                .translate(strings4[9]));
        editPanel.setBorder(Borders.EMPTY_BORDER);

        insetPanel.add(editPanel);

        // The model keeps the same Vector objects, so rows and headers must be fully built before
        // this point.
        headers.add(ResourceStrings2.translate(strings4[5]));
        headers.add(ResourceStrings2.translate(strings4[11]));
        cellEditor = new ComboCellEditor2(this);
        DefaultTableModel model = new DefaultTableModel(rows, headers);
        // support wraps the plain model with the combo editor, and every later read or write of
        // values in this class goes through it.
        support = new ValueOverrideModel(this, model, cellEditor);

        table = new ReorderLockTable(support);
        table.setRowHeight(21);
        table.setDragEnabled(false);
        table.setAutoscrolls(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        // Only column 1, the value column, gets the combo cell editor; column 0 keeps the default
        // editor.
        table.getColumnModel().getColumn(1).setPreferredWidth(220);
        table.setBorder(Borders.DIALOG_BORDER);
        table.getColumnModel()
                .getColumn(1)
                .setCellEditor(cellEditor);
        table.setSelectionListener(this);

        editPanel.setContent(new JScrollPane(table));

        LabeledPanel descriptionPanel
                = new LabeledPanel(ResourceStrings2.translate(strings4[4]));
        descriptionPanel.setBorder(Borders.EMPTY_BORDER);
        descriptionField = new WrappedTextArea();
        descriptionPanel.setContent(new JScrollPane(descriptionField));

        JSplitPane split = SplitPaneFactory
                .createSplitPane(JSplitPane.VERTICAL_SPLIT,
                editPanel,
                descriptionPanel,
                0.2f);
        // Fixed divider position in pixels, applied after the split pane is created with its 0.2
        // ratio.
        split.setDividerLocation(360);

        // The button text doubles as the action command that actionPerformed compares against, so
        // label and check must stay the same translated string.
        okButton = new JButton(ResourceStrings2.translate(strings4[0]));
        okButton.setMnemonic('A');
        okButton.addActionListener(this);

        cancelButton = new JButton(ResourceStrings2.translate(strings4[1]));
        cancelButton.setMnemonic('C');
        cancelButton.addActionListener(this);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.setBorder(Borders.EMPTY_BORDER);
        buttonPanel.add(cancelButton);
        buttonPanel.add(okButton);

        // headerPanel is reused here for the lower content block, which holds the split pane and
        // the button row.
        headerPanel = new JPanel(new BorderLayout());
        headerPanel.setBorder(new ShadowBorder());
        headerPanel.add(split, strings4[6]);
        headerPanel.add(buttonPanel, strings4[7]);

        contents.add(headerPanel, strings4[6]);

        getContentPane().add(contents);
    }

    /**
     * Assigns listeners to dialog components.
     */
    private void addListeners() {
        table.addMouseListener(new TableCellMouseAdapter(this));
        table.addKeyListener(new TableEditorKeyAdapter2(this));
    }

    /**
     * Writes the value into row 4, which collectValues reads as the group code, and mirrors it
     * into the state field.
     */
    public void setRowValue4(String value) {
        table.getModel().setValueAt(value, 4, 1);
        state.setText(value);
    }

    /**
     * Writes the value into row 5, which collectValues reads as the GEK code, and mirrors it into
     * the toolbar field.
     */
    public void setRowValue5(String value) {
        table.getModel().setValueAt(value, 5, 1);
        toolbar.setFieldText(value);
    }

    /**
     * {@inheritDoc}
     *
     * This implementation changes the enabled state of the rate
     * field, based on the currently selected calculation method.
     */
    @Override
    public void setEquipment(final EquipmentTable equipment) {
        // Row 8 is the depreciation rate row read back by collectValues, so the formatted rate
        // goes into the table and into the eventHandler field.
        super.setEquipment(equipment);
        support.setValueAt(DBFieldFormatUtil.formatRate(equipment
                    .getDepreciationRate())
                .toString(), 8, 1);
        eventHandler.setText(DBFieldFormatUtil.formatRate(equipment
                    .getDepreciationRate())
                .toString());
        // For any calculation method other than the user-defined one, the caret is hidden and the
        // method returns while the flag is false.
        if (!equipment.getDepreciationCalculationMethod()
                .equals(EquipmentTable.USER_DEFINED_METHOD)) {
            eventHandler.setCaretVisible(false);
            if (!EditorDialog.flag) {
                return;
            }
        }

        eventHandler.setCaretVisible(true);
    }

    /**
     * Collects the input from the various components.
     *
     * @return {@code false} if an error occurrs during input processing,
     *      otherwise {@code true}
     */
    private boolean collectValues() {
        // A fresh object is built on each call; values not shown in the table are copied from the
        // current equipment when one is set.
        result = new EquipmentTable();
        if (equipment != null) { // copy the values of the current equipment across.
            result.setInitAquasitionPrice(
                    equipment.getInitAquasitionPrice());
            result.setSalvageValue(equipment.getSalvageValue());
            result.setInterestRate(equipment.getInterestRate());
            result.setOccupationHoursPerMonth(
                    equipment.getOccupationHoursPerMonth());
            result.setOccupationalFactor(equipment.getOccupationalFactor());
            result.setDepreciationYears(equipment.getDepreciationYears());
            result.setDepreciationCalculationMethod(equipment
                    .getDepreciationCalculationMethod());
        }
        // Text rows 0 to 6 are cast to String and copied without any check.
        result.setTitle((String) support.getValueAt(0, 1));
        result.setModel((String) support.getValueAt(1, 1));
        result.setMake((String) support.getValueAt(2, 1));
        result.setUnit((String) support.getValueAt(3, 1));
        // auxilliary values
        result.setGroupCode((String) support.getValueAt(4, 1));
        result.setGekCode((String) support.getValueAt(5, 1));
        result.setFuelType((String) support.getValueAt(6, 1));
        // numeric values
        int currentRow = 7;
        try {
            BigDecimal value = DBFieldFormatUtil.formatedRateToBigDecimal(
                    (String) support.getValueAt(currentRow++, 1));
            result.setFuelConsumption(value);

            value = DBFieldFormatUtil.formatedRateToBigDecimal(
                    (String) support.getValueAt(currentRow++, 1));
            result.setDepreciationRate(value);

            value = DBFieldFormatUtil.formatedRateToBigDecimal(
                    (String) support.getValueAt(currentRow++, 1));
            result.setLubricatesRate(value);

            value = DBFieldFormatUtil.formatedRateToBigDecimal(
                    (String) support.getValueAt(currentRow++, 1));
            result.setFuelRate(value);

            value = DBFieldFormatUtil.formatedRateToBigDecimal(
                    (String) support.getValueAt(currentRow++, 1));
            result.setTiresRate(value);

            value = DBFieldFormatUtil.formatedRateToBigDecimal(
                    (String) support.getValueAt(currentRow++, 1));
            result.setSparePartsRate(value);

            value = DBFieldFormatUtil.formatedRateToBigDecimal(
                    (String) support.getValueAt(currentRow++, 1));
            result.setReservationRate(value);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this,
                    ResourceStrings2.translate(strings4[2])
                    + support.getValueAt(currentRow - 1, 1),
                    ResourceStrings2.translate(strings4[3]),
                    JOptionPane.WARNING_MESSAGE);

            // Returning false keeps the dialog open with result partly filled, so the user can
            // correct the value.
            return false;
        }

        // Row 14 holds the notes, after the seven rate rows 7 to 13.
        result.setNotes((String) support.getValueAt(14, 1));
        result.setDescription(descriptionField.getText());
        result.setLastUpdate(new Timestamp(System.currentTimeMillis()));

        return true;
    }

    /**
     * Processes actions on the OK and Cancel buttons.
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        // A cell still being edited has not yet reached the model. Its text is pushed into support
        // first, so collectValues sees the last edit.
        int selectedRow = table.getSelectedRow();
        if (table.getEditorComponent() != null
                && table.getEditorComponent()
                instanceof JTextComponent) {
            JTextComponent comp = (JTextComponent) table.getEditorComponent();
            support.setValueAt(comp.getText(), selectedRow, 1);
        }
        // A failed collection returns before dispose, so the dialog stays open for correction.
        if (event.getActionCommand().equals(ResourceStrings2.translate(strings4[0]))) {
            if (!collectValues()) {
                return;
            }
            dispose();
            if (!EditorDialog.flag) {
                return;
            }
        }

        if (event.getActionCommand().equals(ResourceStrings2.translate(strings4[1]))) {
            // Clearing result makes showDialog return null for Cancel.
            result = null;
            dispose();
        }
    }

    /**
     * Gives focus to the text editor when a cell of the second column
     * is selected.
     */
    @Override
    public void valueChanged(final ListSelectionEvent event) {
        // Only selections in the value column move focus to the editor component.
        if (table.getSelectedColumn() != 1) {
            return;
        }

        if (table.getEditorComponent() != null
                && table.getEditorComponent()
                instanceof JTextComponent) {
            JTextComponent comp = (JTextComponent) table.getEditorComponent();
            comp.requestFocus();
        }
    }

    /**
     * Creates and shows a new dialog to collect values.
     *
     * @return the value of {@link #result}
     */
    public static EquipmentTable showDialog(final MainFrame owner) {
        // The window close button disposes the dialog without setting result, so showDialog
        // returns null in that case as well. result is read right after setVisible returns, so it
        // holds the user's choice only when that call blocks until the dialog closes.
        EquipmentDialog2 instance = new EquipmentDialog2(owner);
        instance.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        instance.setVisible(true);
        return instance.result;
    }

    /**
     * Converts the input to a char array, XOR-ing the character with a fixed value only when there
     * is exactly one.
     */
    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 99);
        }
        return chars;
    }

    /**
     * XORs each character in place with a key picked by its position modulo 5, then returns the
     * interned string.
     */
    private static String decodeString(char[] chars) {
        char[] tmp = chars;
        for (int i = 0, n = tmp.length; i < n; i++) {
            tmp[i] = (char) (tmp[i] ^ (char) (i % 5 == 0
                    ? 10
                    : (i % 5 == 1
                    ? 120
                    : (i % 5 == 2
                    ? 44
                    : (i % 5 == 3
                    ? 83
                    : (char) 99)))));
        }
        return new String(tmp).intern();
    }
}
