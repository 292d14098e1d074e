/*
 * Collects one new subcontractor record, which holds rates, codes and contact details, from a
 * two-column property table and a description area, and returns it through show. The constructor
 * turns each inherited label into a [label, value] row. buildLayout wraps those rows in a
 * combo-aware model and gives the value column a shared editor. On OK, collectValues reads 20
 * cells in fixed row order, parses two of them as numbers, derives a total rate and converts a
 * country name to a code. Because cells are read by position, the label order, collectValues and
 * the setRow5Value/setRow6Value callbacks must change together.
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

import galdavex.common.db.local.SubcontractorTable;
import galdavex.common.util.DBFieldFormatUtil;

public class SubcontractorDialog extends OwnedDialogWithTitle
        implements ActionListener, ListSelectionListener
{
    private Vector columnNames = new Vector(2);
    /**
     * Holds one [label, initial value] Vector per visible field; this is the row data for the
     * table model.
     */
    private Vector rows = new Vector(15);
    ReorderLockTable table = null;
    private WrappedTextArea descriptionArea = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    /**
     * The same editor is shared by the model wrapper and column 1, and it receives the dialog so
     * that it can call setRow5Value and setRow6Value.
     */
    private ProjectCellEditor3 cellEditor = null;
    /**
     * Stays null until collectValues builds it; Cancel sets it back to null, and show returns it.
     */
    private SubcontractorTable result = null;

    /**
     * Filled at class load through toCharArray and decodeString. Entries are used by index as
     * translation keys, layout positions, a colour key and an icon key.
     */
    private static final String[] labels4 = {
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

    private SubcontractorDialog(MainFrame mainFrame)
    {
        // The dialog title comes from the translated labels4[6].
        super(mainFrame, ResourceStrings2.translate(labels4[6]));
        // Local copy of the inherited static exitCode, used by the branches in the loop below.
        int exitCode = OwnedDialogWithTitle.exitCode;
        setSize(554, 540);
        setResizable(true);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the window: 277 and 270 are half of the 554 by 540 size.
        setLocation(screenSize.width / 2 - 277, screenSize.height / 2 - 270);
        int numTotalColumns = 0;
        // With exitCode at 0, each inherited label becomes one row, and most value cells start
        // blank. A nonzero exitCode stops the loop after the first label.
        while (numTotalColumns < labels.length)
        {
            Vector vector = new Vector(2);
            vector.add(labels[numTotalColumns]);
            addRow:
            {
                // Rows for labels4[3], [4] or [5] get a blank value and are added at once; break
                // addRow skips the later checks.
                if (labels[numTotalColumns].equals(ResourceStrings2.translate(labels4[3])) || labels[numTotalColumns].equals(ResourceStrings2.translate(labels4[4])) || labels[numTotalColumns].equals(ResourceStrings2.translate(labels4[5])))
                {
                    vector.add("");
                    if (exitCode == 0)
                    {
                        rows.add(vector);
                        break addRow;
                    }
                }
                // the label labels4[2] is left out of the table
                if (!labels[numTotalColumns].equals(ResourceStrings2.translate(labels4[2])))
                {
                    // The labels4[0] row starts with the translated labels4[1] text, and every
                    // other kept row starts blank.
                    if (labels[numTotalColumns].equals(ResourceStrings2.translate(labels4[0])))
                    {
                        vector.add(ResourceStrings2.translate(ResourceStrings2.translate(labels4[1])));
                        if (exitCode != 0)
                            vector.add("");
                    }
                    else
                    {
                        vector.add("");
                    }
                    rows.add(vector);
                }
            }
            numTotalColumns++;
            if (exitCode != 0)
                break;
        }
        // The layout must come first: addListeners attaches to the table that buildLayout creates,
        // and buildLayout reads rows.
        buildLayout();
        addListeners();
        addWindowListener(new GridEditorOpenListener(this));
    }
    protected void buildLayout()
    {
    	JPanel rootPanel = new JPanel(new BorderLayout());
        rootPanel.setBorder(Borders.DIALOG_BORDER);
        JPanel headerPanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(labels4[14]));
        headerPanel.setBorder(new ShadowBorder());
        headerPanel.add(new JLabel(AppUtil.loadIcon(labels4[11])), labels4[19]);
        rootPanel.add(headerPanel, labels4[17]);
        JPanel tableWrapper = new JPanel(new BorderLayout());
        tableWrapper.setBorder(Borders.EMPTY_BORDER);
        LabeledPanel tableWithHeader = new LabeledPanel(ResourceStrings2.translate(labels4[13]));
        tableWithHeader.setBorder(Borders.EMPTY_BORDER);
        tableWrapper.add(tableWithHeader);
        columnNames.add(ResourceStrings2.translate(labels4[12]));
        columnNames.add(ResourceStrings2.translate(labels4[15]));

        cellEditor = new ProjectCellEditor3(this, true);
        DefaultTableModel defaulttablemodel = new DefaultTableModel(rows, columnNames);
        // model is inherited; every later cell read and write goes through this wrapper.
        model = new ComboAwareTableModel2(this, defaulttablemodel, cellEditor);
        table = new ReorderLockTable(model);
        table.setRowHeight(21);
        table.setDragEnabled(false);
        table.setAutoscrolls(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(1).setPreferredWidth(220);
        table.setBorder(Borders.DIALOG_BORDER);
        // Only column 1 uses the custom editor; column 0 shows the field labels.
        table.getColumnModel().getColumn(1).setCellEditor(cellEditor);
        table.setSelectionListener(this);
        tableWithHeader.setContent(new JScrollPane(table));
        LabeledPanel tableWithHeader2 = new LabeledPanel(ResourceStrings2.translate(labels4[18]));
        tableWithHeader2.setBorder(Borders.EMPTY_BORDER);
        descriptionArea = new WrappedTextArea();
        tableWithHeader2.setContent(new JScrollPane(descriptionArea));
        JSplitPane splitPane = SplitPaneFactory.createSplitPane(0, tableWithHeader, tableWithHeader2, 0.2f);
        splitPane.setDividerLocation(360);
        okButton = new JButton(ResourceStrings2.translate(labels4[8]));
        okButton.setMnemonic('A');
        okButton.addActionListener(this);
        cancelButton = new JButton(ResourceStrings2.translate(labels4[7]));
        cancelButton.setMnemonic('C');
        cancelButton.addActionListener(this);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.setBorder(Borders.EMPTY_BORDER);
        // Cancel is added before OK, so OK ends up rightmost in the right-aligned row.
        buttonPanel.add(cancelButton);
        buttonPanel.add(okButton);
        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.setBorder(new ShadowBorder());
        bottomPanel.add(splitPane, labels4[16]);
        bottomPanel.add(buttonPanel, labels4[19]);
        rootPanel.add(bottomPanel, labels4[16]);
        getContentPane().add(rootPanel);
    }
    private void addListeners()
    {
        table.addMouseListener(new CellEditMouseListener2(this));
        table.addKeyListener(new TabNavigationKeyAdapter(this));
    }

    public void setRow5Value(String s)
    {
        // Row 5 is read as the group code by collectValues; the inherited actionHandler gets the
        // same text.
        table.getModel().setValueAt(s, 5, 1);
        actionHandler.setText(s);
    }

    public void setRow6Value(String s)
    {
        // Row 6 is read as the gek code; the inherited mouseHandler gets the same text.
        table.getModel().setValueAt(s, 6, 1);
        mouseHandler.setFieldText(s);
    }

    private boolean collectValues()
    {
        int row = 0;
        result = new SubcontractorTable();

        // row advances on each read, so the cells map as 0 title, 1 state/province, 2 unit, 3
        // rate, 4 IKA, 5 group code, 6 gek code, 7 performance, 8 project, 9 company, 10 contact,
        // 11 phone, 12 mobile, 13 fax, 14 email, 15 address, 16 city, 17 country, 18 url, 19
        // notes.
        result.setTitle((String)model.getValueAt(row++, 1));
        result.setStateProvince((String)model.getValueAt(row++, 1));
        result.setUnit((String)model.getValueAt(row++, 1));

        try
        {
            // The rate is parsed first; any conversion exception stops the whole collection.
            BigDecimal bigdecimal = DBFieldFormatUtil.formatedRateToBigDecimal((String)model.getValueAt(row++, 1));
            result.setRate(bigdecimal);
        }
        catch(Exception exception)
        {
            // row - 1 points back at the cell that failed, because row was incremented in the
            // read. The same warning format is reused for the IKA cell below.
            JOptionPane.showMessageDialog(this, ResourceStrings2.translate(labels4[9]) + model.getValueAt(row - 1, 1), ResourceStrings2.translate(labels4[10]), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        try
        {
            // IKA goes through the same conversion as the rate, so an invalid value in either
            // field keeps the dialog open.
            BigDecimal bigdecimal = DBFieldFormatUtil.formatedRateToBigDecimal((String)model.getValueAt(row++, 1));
            result.setIKA(bigdecimal);
        }
        catch(Exception exception)
        {
            JOptionPane.showMessageDialog(this, ResourceStrings2.translate(labels4[9]) + model.getValueAt(row - 1, 1), ResourceStrings2.translate(labels4[10]), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // The total is the sum of the two parsed values; for example, a rate of 10.50 and an IKA
        // of 2.25 give 12.75. This line only runs after both parses have succeeded.
        BigDecimal rate = result.getIKA().add(result.getRate());
        result.setTotalRate(rate);
        result.setGroupCode((String)model.getValueAt(row++, 1));
        result.setGekCode((String)model.getValueAt(row++, 1));
        result.setPerformance((String)model.getValueAt(row++, 1));
        result.setProject((String)model.getValueAt(row++, 1));
        result.setCompany((String)model.getValueAt(row++, 1));
        result.setContactPerson((String)model.getValueAt(row++, 1));
        result.setPhoneNumber((String)model.getValueAt(row++, 1));
        result.setMobileNumber((String)model.getValueAt(row++, 1));
        result.setFaxNumber((String)model.getValueAt(row++, 1));
        result.setEmail((String)model.getValueAt(row++, 1));
        result.setAddress((String)model.getValueAt(row++, 1));
        result.setCity((String)model.getValueAt(row++, 1));
        String countryName = (String)model.getValueAt(row++, 1);
        // The table shows a country name, but the record stores the value that
        // ResourceStrings.reverseLookup returns for that name.
        String countryCode = ResourceStrings.reverseLookup(countryName);
        result.setCountry(countryCode);
        result.setUrl((String)model.getValueAt(row++, 1));
        result.setNotes((String)model.getValueAt(row++, 1));
        result.setDescription(descriptionArea.getText());
        // The timestamp records when OK was accepted.
        result.setLastUpdate(new Timestamp(System.currentTimeMillis()));
        return true;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        int i = table.getSelectedRow();
        // Writes any text still in an open editor into the selected row first; otherwise the last
        // edit could be missed by collectValues.
        if(table.getEditorComponent() != null && (table.getEditorComponent() instanceof JTextComponent))
        {
            JTextComponent editorComponent = (JTextComponent)table.getEditorComponent();
            model.setValueAt(editorComponent.getText(), i, 1);
        }
        // Buttons are told apart by their default action command, which is their label text, so
        // this comparison must use the same translated key as the button.
        if(actionevent.getActionCommand().equals(ResourceStrings2.translate(labels4[8])))
        {
            // If a parse fails, the method returns here: the dialog stays open and result holds
            // the partly filled record.
            if(!collectValues())
                return;
            dispose();
            if(OwnedDialogWithTitle.exitCode == 0)
                return;
        }
        if(actionevent.getActionCommand().equals(ResourceStrings2.translate(labels4[7])))
        {
            // Setting result to null is how Cancel makes show return null.
            result = null;
            dispose();
        }
    }

    public void valueChanged(ListSelectionEvent listselectionevent)
    {
        // Focus only moves when the selection is in the value column.
        if(table.getSelectedColumn() != 1)
            return;
        if(table.getEditorComponent() != null && (table.getEditorComponent() instanceof JTextComponent))
        {
            JTextComponent editorComponent = (JTextComponent)table.getEditorComponent();
            // Puts keyboard focus in the open text editor so typing goes straight into the cell.
            editorComponent.requestFocus();
        }
    }

    public static SubcontractorTable show(MainFrame mainFrame)
    {
        SubcontractorDialog dialog = new SubcontractorDialog(mainFrame);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.setVisible(true);
        // Returns result once setVisible(true) has returned, reflecting the last OK or Cancel.
        return dialog.result;
    }

    private static char[] toCharArray(String s)
    {
        char ac[] = s.toCharArray();
        // A one-character input is XORed with this constant first, and then again by
        // decodeString's index-0 key.
        if (ac.length == 1)
        {
            ac[0] ^= 0x36;
        }
        return ac;
    }

    // XOR with a key that cycles over five values
    private static String decodeString(char ac[])
    {
        char ac1[] = ac;
        int i;
        char c;
        for (int j = 0; j < (i = ac1.length); j++)
        {
            c = ac1[j];
            // The key depends on j % 5; for example, index 12 gives 12 % 5 = 2 and uses the third
            // value. Only the fresh array from toCharArray is changed.
            ac1[j] = (char)(c ^ (j % 5 == 0 ? 98 : j % 5 == 1 ? 45 : j % 5 == 2 ? 14 : j % 5 == 3 ? 42 : 54));
        }
        // Interned, so equal results share one instance.
        return new String(ac1).intern();
    }

}
