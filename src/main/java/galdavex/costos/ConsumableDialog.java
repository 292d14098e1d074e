/*
 * Collects one new consumable record from a two-column property table and a free-text description
 * area, and returns it to whoever called show. The constructor builds one [label, value] row for
 * each inherited label. buildLayout wraps those rows in a model and gives the value column a
 * combo-capable editor. When OK is pressed, the edited cells are read back by fixed row position
 * into a ConsumableTable. The constructor's row order, collectValues and the
 * setRow3Value/setRow4Value callbacks therefore all depend on the same indices, so adding or
 * removing a label shifts every later field.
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

import galdavex.common.db.local.ConsumableTable;
import galdavex.common.util.DBFieldFormatUtil;

public class ConsumableDialog extends OwnedDialogBase
        implements ActionListener, ListSelectionListener
{
    /**
     * Header texts for the two table columns; buildLayout fills them, so they are empty until it
     * runs.
     */
    private Vector columnNames = new Vector(2);
    /**
     * One two-element Vector per visible field, label first and initial value second, used as the
     * table model's row data.
     */
    private Vector rows = new Vector(15);
    ReorderLockTable table = null;
    private WrappedTextArea descriptionArea = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    /**
     * The same editor instance is passed to the model wrapper and installed on column 1, so both
     * work with one editor.
     */
    private TableComboCellEditor cellEditor = null;
    /**
     * Stays null until collectValues builds it; Cancel sets it back to null, and show returns
     * whatever it holds when the dialog closes.
     */
    private ConsumableTable result = null;

    /**
     * Filled once at class load by passing each entry through toCharArray and then decodeString.
     * Entries are looked up by index, either as translation keys or as the BorderLayout position,
     * colour and icon keys used in buildLayout.
     */
    private static final String[] labels3 = {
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

    private ConsumableDialog(MainFrame mainFrame)
    {
        super(mainFrame, ResourceStrings2.translate(labels3[17]));
        // Local copy of the inherited static exitCode; the loop below branches on it.
        int exitCode = OwnedDialogBase.exitCode;
        setSize(554, 540);
        setResizable(true);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the window: 277 and 270 are half of the 554 by 540 size set above.
        setLocation(screenSize.width / 2 - 277, screenSize.height / 2 - 270);
        int numTotalColumns = 0;
        // With exitCode at 0, each inherited label becomes one row whose value cell starts blank,
        // except for the cases handled below. A nonzero exitCode ends the loop after the first
        // label.
        while (numTotalColumns < labels.length)
        {
            Vector vector = new Vector(2);
            vector.add(labels[numTotalColumns]);
            addRow:
            {
                // The labels3[15] row gets a blank value and is added at once; break addRow skips
                // the later label checks.
                if (labels[numTotalColumns].equals(ResourceStrings2.translate(labels3[15])))
                {
                    vector.add("");
                    if (exitCode == 0)
                    {
                        rows.add(vector);
                        break addRow;
                    }
                }
                // the label labels3[14] is left out of the table
                if (!labels[numTotalColumns].equals(ResourceStrings2.translate(labels3[14])))
                {
                    // The labels3[16] row is pre-filled with the translated labels3[13] text, and
                    // every other kept label starts blank.
                    if (labels[numTotalColumns].equals(ResourceStrings2.translate(labels3[16])))
                    {
                        vector.add(ResourceStrings2.translate(ResourceStrings2.translate(labels3[13])));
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
        // buildLayout needs rows to be complete, and addListeners needs the table that buildLayout
        // creates, so this order must stay.
        buildLayout();
        addListeners();
        addWindowListener(new WindowOpenFocusListener2(this));
    }

    protected void buildLayout()
    {
        JPanel rootPanel = new JPanel(new BorderLayout());
        rootPanel.setBorder(Borders.DIALOG_BORDER);
        JPanel headerPanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(labels3[9]));
        headerPanel.setBorder(new ShadowBorder());
        headerPanel.add(new JLabel(AppUtil.loadIcon(labels3[10])), labels3[7]);
        rootPanel.add(headerPanel, labels3[4]);
        JPanel tableWrapper = new JPanel(new BorderLayout());
        tableWrapper.setBorder(Borders.EMPTY_BORDER);
        LabeledPanel tableWithHeader = new LabeledPanel(ResourceStrings2.translate(labels3[12]));
        tableWithHeader.setBorder(Borders.EMPTY_BORDER);
        tableWrapper.add(tableWithHeader);
        columnNames.add(ResourceStrings2.translate(labels3[5]));
        columnNames.add(ResourceStrings2.translate(labels3[8]));

        // The editor receives the dialog, so it can call back into it, for example through
        // setRow3Value and setRow4Value.
        cellEditor = new TableComboCellEditor(this, true);
        DefaultTableModel defaulttablemodel = new DefaultTableModel(rows, columnNames);
        // contentPanel is an inherited field; collectValues and actionPerformed read and write
        // cells through this wrapper, not through the raw DefaultTableModel.
        contentPanel = new ConsumableDialogTableModel(this, defaulttablemodel, cellEditor);
        table = new ReorderLockTable(contentPanel);
        table.setRowHeight(21);
        table.setDragEnabled(false);
        table.setAutoscrolls(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(1).setPreferredWidth(220);
        table.setBorder(Borders.DIALOG_BORDER);
        // Only the value column is editable through the custom editor; column 0 keeps the labels.
        table.getColumnModel().getColumn(1).setCellEditor(cellEditor);
        table.setSelectionListener(this);
        tableWithHeader.setContent(new JScrollPane(table));
        LabeledPanel tableWithHeader2 = new LabeledPanel(ResourceStrings2.translate(labels3[6]));
        tableWithHeader2.setBorder(Borders.EMPTY_BORDER);
        descriptionArea = new WrappedTextArea();
        tableWithHeader2.setContent(new JScrollPane(descriptionArea));
        // The table section and the description section share a split pane, and the divider
        // position of 360 is set right after it is created.
        JSplitPane splitPane = SplitPaneFactory.createSplitPane(0, tableWithHeader, tableWithHeader2, 0.2f);
        splitPane.setDividerLocation(360);
        okButton = new JButton(ResourceStrings2.translate(labels3[0]));
        okButton.setMnemonic('A');
        okButton.addActionListener(this);
        cancelButton = new JButton(ResourceStrings2.translate(labels3[1]));
        cancelButton.setMnemonic('C');
        cancelButton.addActionListener(this);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.setBorder(Borders.EMPTY_BORDER);
        // Cancel is added before OK, so the right-aligned FlowLayout places OK at the far right.
        buttonPanel.add(cancelButton);
        buttonPanel.add(okButton);
        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.setBorder(new ShadowBorder());
        bottomPanel.add(splitPane, labels3[11]);
        bottomPanel.add(buttonPanel, labels3[7]);
        rootPanel.add(bottomPanel, labels3[11]);
        getContentPane().add(rootPanel);
    }

    private void addListeners()
    {
        table.addMouseListener(new TableMouseListener2(this));
        table.addKeyListener(new TabNavigationKeyListener2(this));
    }

    public void setRow3Value(String s)
    {
        // Row 3 is read as the group code in collectValues. The text also goes to the inherited
        // actionHandler so that it shows the same value.
        table.getModel().setValueAt(s, 3, 1);
        actionHandler.setText(s);
    }

    public void setRow4Value(String s)
    {
        table.getModel().setValueAt(s, 4, 1);
        // Row 4 is read as the gek code; the inherited mouseHandler gets the same text.
        mouseHandler.setFieldText(s);
    }

    private boolean collectValues()
    {
        int row = 0;
        result = new ConsumableTable();

        // Each getValueAt advances row, so fields are read in table order: 0 title, 1 unit, 2
        // rate, 3 group code, 4 gek code, 5 project, 6 notes.
        result.setTitle((String)contentPanel.getValueAt(row++, 1));
        result.setUnit((String)contentPanel.getValueAt(row++, 1));

        try
        {
            // The rate cell is the only one parsed; any exception from the conversion aborts the
            // whole collection.
            BigDecimal bigdecimal = DBFieldFormatUtil.formatedRateToBigDecimal((String)contentPanel.getValueAt(row++, 1));
            result.setRate(bigdecimal);
        }
        catch(Exception exception)
        {
            // row has already been incremented past the rate, so row - 1 points back at the
            // rejected cell. The warning shows that raw text, and returning false keeps the dialog
            // open.
            JOptionPane.showMessageDialog(this, ResourceStrings2.translate(labels3[3]) + contentPanel.getValueAt(row - 1, 1), ResourceStrings2.translate(labels3[2]), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        result.setGroupCode((String)contentPanel.getValueAt(row++, 1));
        result.setGekCode((String)contentPanel.getValueAt(row++, 1));
        result.setProject((String)contentPanel.getValueAt(row++, 1));
        result.setNotes((String)contentPanel.getValueAt(row++, 1));
        result.setDescription(descriptionArea.getText());
        // Stamps the record with the time OK was accepted, not the time the dialog opened.
        result.setLastUpdate(new Timestamp(System.currentTimeMillis()));
        return true;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        int i = table.getSelectedRow();
        // An open text editor may hold typed text that has not yet reached the model, so it is
        // written into the selected row before any cells are read.
        if(table.getEditorComponent() != null && (table.getEditorComponent() instanceof JTextComponent))
        {
            JTextComponent editorComponent = (JTextComponent)table.getEditorComponent();
            contentPanel.setValueAt(editorComponent.getText(), i, 1);
        }
        // A JButton's action command defaults to its text, so the button is identified by
        // comparing against the same translated label it was created with.
        if(actionevent.getActionCommand().equals(ResourceStrings2.translate(labels3[0])))
        {
            // When parsing fails, the method returns here, so the dialog stays visible and result
            // still holds the partially filled record.
            if(!collectValues())
                return;
            dispose();
            if(OwnedDialogBase.exitCode == 0)
                return;
        }
        if(actionevent.getActionCommand().equals(ResourceStrings2.translate(labels3[1])))
        {
            // Clearing result is what makes show return null for Cancel.
            result = null;
            dispose();
        }
    }

    public void valueChanged(ListSelectionEvent listselectionevent)
    {
        // Only a selection in the value column moves focus, so clicking a label cell does nothing
        // here.
        if(table.getSelectedColumn() != 1)
            return;
        if(table.getEditorComponent() != null && (table.getEditorComponent() instanceof JTextComponent))
        {
            JTextComponent editorComponent = (JTextComponent)table.getEditorComponent();
            // Moves keyboard focus into the open text editor so the user can type straight away.
            editorComponent.requestFocus();
        }
    }

    public static ConsumableTable show(MainFrame mainFrame)
    {
        ConsumableDialog dialog = new ConsumableDialog(mainFrame);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.setVisible(true);
        // Reads result once setVisible(true) returns, which means the caller receives whatever OK
        // or Cancel last left in it.
        return dialog.result;
    }

    private static char[] toCharArray(String s)
    {
        char ac[] = s.toCharArray();
        // A one-character input is XORed with this constant first; decodeString then applies its
        // own index-0 key on top of that.
        if (ac.length == 1)
        {
            ac[0] ^= 0x6b;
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
            // The key depends on j % 5; for example, index 7 gives 7 % 5 = 2 and uses the third
            // key value. String.toCharArray returns a new array, so the in-place XOR changes only
            // this copy.
            ac1[j] = (char)(c ^ (j % 5 == 0 ? 75 : j % 5 == 1 ? 58 : j % 5 == 2 ? 100 : j % 5 == 3 ? 31 : 107));
        }
        // Interning means equal results share one String instance.
        return new String(ac1).intern();
    }


}
