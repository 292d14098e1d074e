/*
 * Shows a dialog for entering one supplier record as label/value rows and returns it as a
 * SupplierTable. The constructor turns the inherited keys into rows, buildLayout wraps them in a
 * DefaultTableModel and an editing model shown in a ReorderLockTable with a description area
 * below, and the accept button commits any open edit and copies each row into a new record by
 * fixed index. showSupplierDialog is the entry point and returns result, which cancel leaves null.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import galdavex.common.db.local.SupplierTable;

public class SupplierTableDialog extends BaseDialog3 implements ActionListener, ListSelectionListener {
    private Vector columnNames;
    /**
     * One (label, value) Vector per row; the order here fixes the row indexes populateSupplier and
     * the code setters use.
     */
    private Vector rows;
    ReorderLockTable table;
    private WrappedTextArea descriptionArea;
    private JButton acceptButton;
    private JButton cancelButton;
    private MultiEditorCellEditor cellEditor;
    /**
     * Record built on accept, cleared on cancel, returned by showSupplierDialog.
     */
    private SupplierTable result;
    /**
     * Strings used for titles, labels and layout keys, produced at class initialization through
     * toXorChars and decodeStrings.
     */
    private static final String[] encodedStrings = new String[]{decodeStrings(toXorChars("")),
                                                                decodeStrings(toXorChars("")),
                                                                decodeStrings(toXorChars("")),
                                                                decodeStrings(toXorChars("")),
                                                                decodeStrings(toXorChars("")),
                                                                decodeStrings(toXorChars("")),
                                                                decodeStrings(toXorChars("")),
                                                                decodeStrings(toXorChars("")),
                                                                decodeStrings(toXorChars("")),
                                                                decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
                                                                decodeStrings(toXorChars("")), decodeStrings(toXorChars(""))};


    /**
     * Private so callers go through showSupplierDialog; the rows must be built before buildLayout,
     * which creates the model from them.
     */
    private SupplierTableDialog(MainFrame f) {
        super(f, ResourceStrings2.translate(encodedStrings[0]));
        this.columnNames = new Vector(2);
        this.rows = new Vector(15);
        this.table = null;
        this.descriptionArea = null;
        this.acceptButton = null;
        this.cancelButton = null;
        this.cellEditor = null;
        this.result = null;
        int flag = GlobalFlags.state;
        this.setSize(554, 540);
        this.setResizable(true);
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the 554 by 540 window using half its size, 277 and 270.
        this.setLocation(d.width / 2 - 277, d.height / 2 - 270);
        int i = 0;

        // With flag at zero, every key except the one matching encodedStrings[1] becomes a row
        // with an empty value.
        while (i < keys.length) {

            if (!keys[i].equals(ResourceStrings2.translate(encodedStrings[1]))) {
                Vector curr = new Vector(2);
                curr.add(keys[i]);
                curr.add("");
                this.rows.add(curr);
            }

            ++i;
            if (flag != 0) {
                break;
            }
        }

        this.buildLayout();
        this.attachListeners();
        this.addWindowListener(new FrameEditOpenListener(this));

    }

    /**
     * Same arrangement as the labor dialog: title bar, a split of table over description, and a
     * right-aligned button row.
     */
    protected void buildLayout() {
        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.setBorder(Borders.DIALOG_BORDER);
        GradientPanel titlePanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(encodedStrings[11]));
        titlePanel.setBorder(new ShadowBorder());
        titlePanel.add(new JLabel(AppUtil.loadIcon(encodedStrings[10])), encodedStrings[9]);
        contentPane.add(titlePanel, encodedStrings[5]);
        JPanel tableContainer = new JPanel(new BorderLayout());
        tableContainer.setBorder(Borders.EMPTY_BORDER);
        LabeledPanel tablePanel = new LabeledPanel(ResourceStrings2.translate(encodedStrings[4]));
        tablePanel.setBorder(Borders.EMPTY_BORDER);
        tableContainer.add(tablePanel);
        // Column names must exist before the DefaultTableModel below is created from them.
        this.columnNames.add(ResourceStrings2.translate(encodedStrings[12]));
        this.columnNames.add(ResourceStrings2.translate(encodedStrings[7]));
        this.cellEditor = new MultiEditorCellEditor(this, true);
        DefaultTableModel tableModel = new DefaultTableModel(this.rows, this.columnNames);
        // content wraps the base model with the column editor and is the model the table shows and
        // populateSupplier reads.
        this.content = new ComboAwareTableModel3(this, tableModel, this.cellEditor);
        this.table = new ReorderLockTable(this.content);
        this.table.setRowHeight(21);
        this.table.setDragEnabled(false);
        this.table.setAutoscrolls(true);
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.table.getTableHeader().setReorderingAllowed(false);
        this.table.getColumnModel().getColumn(1).setPreferredWidth(220);
        this.table.setBorder(Borders.DIALOG_BORDER);
        // Only column 1 is edited, through the shared cellEditor.
        this.table.getColumnModel().getColumn(1).setCellEditor(this.cellEditor);
        this.table.setSelectionListener(this);
        JScrollPane sp = new JScrollPane(this.table);
        tablePanel.setContent(sp);
        LabeledPanel descPanel = new LabeledPanel(ResourceStrings2.translate(encodedStrings[6]));
        descPanel.setBorder(Borders.EMPTY_BORDER);
        this.descriptionArea = new WrappedTextArea();
        JScrollPane descriptionScrollPane = new JScrollPane(this.descriptionArea);
        descPanel.setContent(descriptionScrollPane);
        // Divider starts 360 pixels in, leaving the rest to the description.
        JSplitPane splitPane = SplitPaneFactory.createSplitPane(0, tablePanel, descPanel, 0.2F);
        splitPane.setDividerLocation(360);
        this.acceptButton = new JButton(ResourceStrings2.translate(encodedStrings[2]));
        this.acceptButton.setMnemonic('A');
        this.acceptButton.addActionListener(this);
        this.cancelButton = new JButton(ResourceStrings2.translate(encodedStrings[3]));
        this.cancelButton.setMnemonic('C');
        this.cancelButton.addActionListener(this);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.setBorder(Borders.EMPTY_BORDER);
        // Cancel first, so accept sits rightmost in the right-aligned row.
        buttonPanel.add(this.cancelButton);
        buttonPanel.add(this.acceptButton);
        JPanel bottomSection = new JPanel(new BorderLayout());
        bottomSection.setBorder(new ShadowBorder());
        bottomSection.add(splitPane, encodedStrings[8]);
        bottomSection.add(buttonPanel, encodedStrings[9]);
        contentPane.add(bottomSection, encodedStrings[8]);
        this.getContentPane().add(contentPane);
    }

    /**
     * Both listeners get this dialog so they can reach its table and editor.
     */
    private void attachListeners() {
        this.table.addMouseListener(new EditorActivationListener4(this));
        this.table.addKeyListener(new ColumnKeyNavigator(this));
    }

    /**
     * Row 3 is the group code row read by populateSupplier; the inherited eventHandler gets the
     * same text.
     */
    public void setGroupCode(String code) {
        this.table.getModel().setValueAt(code, 3, 1);
        this.eventHandler.setText(code);
    }

    /**
     * Row 4 is read as the gek code; keyHandler is updated to match.
     */
    public void setGekCode(String code) {
        this.table.getModel().setValueAt(code, 4, 1);
        this.keyHandler.setFieldText(code);
    }

    /**
     * Copies rows 0 to 13 of the value column into a new record; no field is parsed, so it returns
     * true in every case.
     */
    private boolean populateSupplier() {
        this.result = new SupplierTable();
        this.result.setTitle((String)this.content.getValueAt(0, 1));
        this.result.setStateProvince((String)this.content.getValueAt(1, 1));
        this.result.setContactPerson((String)this.content.getValueAt(2, 1));
        this.result.setGroupCode((String)this.content.getValueAt(3, 1));
        this.result.setGekCode((String)this.content.getValueAt(4, 1));
        this.result.setPerformance((String)this.content.getValueAt(5, 1));
        this.result.setPhoneNumber((String)this.content.getValueAt(6, 1));
        this.result.setMobileNumber((String)this.content.getValueAt(7, 1));
        this.result.setFaxNumber((String)this.content.getValueAt(8, 1));
        this.result.setEmail((String)this.content.getValueAt(9, 1));
        this.result.setAddress((String)this.content.getValueAt(10, 1));
        this.result.setCity((String)this.content.getValueAt(11, 1));
        String fullCountry = (String)this.content.getValueAt(12, 1);
        // The displayed country name is passed through reverseLookup before storing.
        this.result.setCountry(ResourceStrings.reverseLookup(fullCountry));
        this.result.setNotes((String)this.content.getValueAt(13, 1));
        this.result.setDescription(this.descriptionArea.getText());
        this.result.setLastUpdate(new Timestamp(System.currentTimeMillis()));
        // A new record starts with an empty material set.
        this.result.setMaterialSet(new HashSet());
        return true;
    }

    /**
     * Button commands equal their translated labels, since a JButton's action command defaults to
     * its text.
     */
    public void actionPerformed(ActionEvent evt) {
        int row = this.table.getSelectedRow();
        // Writes text from an open cell editor into the selected row first, so the value being
        // typed is not lost when the record is read.
        if (this.table.getEditorComponent() != null && this.table.getEditorComponent() instanceof JTextComponent) {
            JTextComponent newValue = (JTextComponent)this.table.getEditorComponent();
            this.content.setValueAt(newValue.getText(), row, 1);
        }

        if (evt.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[2]))) {
            boolean ok = this.populateSupplier();
            if (!ok) {
                return;
            }

            this.dispose();
            if (GlobalFlags.state == 0) {
                return;
            }
        }

        // Cancel clears result so the caller gets null.
        if (evt.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[3]))) {
            this.result = null;
            this.dispose();
        }

    }

    /**
     * Moves focus into an open text editor when a value-column cell is selected.
     */
    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        if (this.table.getSelectedColumn() == 1) {
            if (this.table.getEditorComponent() != null && this.table.getEditorComponent() instanceof JTextComponent) {
                ((JTextComponent)this.table.getEditorComponent()).requestFocus();
            }

        }
    }

    /**
     * Shows the dialog and returns result once setVisible returns: the record after accept, null
     * after cancel.
     */
    public static SupplierTable showSupplierDialog(MainFrame f) {
        SupplierTableDialog dialog = new SupplierTableDialog(f);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.setVisible(true);
        return dialog.result;
    }

    /**
     * Only a one-character input is changed, XORed with 8; longer inputs pass through as they are.
     */
    private static char[] toXorChars(String string) {
        char[] ch = string.toCharArray();
        if (ch.length == 1) {
            ch[0] = (char)(ch[0] ^ 8);
        }

        return ch;
    }

    /**
     * XORs each character with a key chosen by position modulo 5, cycling 111, 106, 17, 95, 8;
     * position 6 uses 106.
     */
    private static String decodeStrings(char[] ch) {
        int max = ch.length;

        for(int i = 0; max > i; ++i) {
            char c = ch[i];
            short key;
            switch(i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 8;
            }

            ch[i] = (char)(c ^ key);
        }

        // Interned so equal results share one instance.
        return (new String(ch)).intern();
    }


}
