/*
 * Shows a modal dialog that gathers one new item as label/value rows in a two-column table plus a
 * free-text description, and returns it as a BoqItemTable entity. showItemDialog builds the
 * dialog, and the constructor seeds the rows, including a suggested code equal to a queried value
 * plus 10. It then calls buildPanels and attachListeners. setVisible blocks until a button
 * disposes the dialog. On the accept button, readItemFromTable parses the value column in fixed
 * row order into item, and showItemDialog returns that item, or null after cancel. The static
 * maxCodeLength carries the longest code seen from one dialog to the next.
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

import galdavex.common.ProjectDBUtil;
import galdavex.common.db.project.BoqItemTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * The class listens to its own two buttons and to table selection changes. The inherited costModel
 * field is the model that every row read and write goes through.
 */
public class BoqItemDialog extends AbstractCostDialog3 implements
        ActionListener, ListSelectionListener
{

    /** Data members **/
    private static int maxCodeLength = 0;
    /**
     * Holds the header texts for the table; it is filled in buildPanels before the model is built
     * from it.
     */
    private Vector columnNames = new Vector(2);
    /**
     * Each element is a Vector of [label, initial value] and becomes one table row. The
     * constructor must fill it before buildPanels hands it to the DefaultTableModel.
     */
    private Vector rows = new Vector(15);
    ReorderLockTable itemTable = null;
    private WrappedTextArea descriptionArea = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    private ItemEditorPanel rateEditor = null;
    /**
     * Stays null unless readItemFromTable succeeds. The cancel button sets it back to null, so the
     * caller gets null.
     */
    private BoqItemTable item = null;

    private BoqItemDialog(MainFrame mainframe)
    {
        super(mainframe, ResourceStrings2.translate(labels5[24]));

        boolean singleRow = BoqItemPanel.singleCharFlag;
        setSize(554, 540);
        setResizable(true);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the 554 x 540 window. For example, on a 1920 x 1080 screen x = 960 - 277 = 683
        // and y = 540 - 270 = 270.
        int x = (screenSize.width / 2) - (554 / 2);
        int y = (screenSize.height / 2) - (540 / 2);
        setLocation(x, y);

        // Every label yields one row, except the ones skipped by continue. When singleRow is set,
        // the loop stops after the first pass.
        for (int ii = 0; ii < labels.length; ii++)
        {
            Vector v = new Vector(2);
            v.add(labels[ii]);
            // A break fill jumps straight to rows.add with only the values added so far, so each
            // matched label gets exactly one value when singleRow is false.
            fill:
            {
                if (labels[ii].equals(ResourceStrings2.translate(labels5[28])))
                {
                    // Suggests the next code as the queried value plus 10; for example, a result
                    // of 95 gives 105.
                    Long nextCode = (queryNextCode()).longValue() + 10L;
                    // When the new code has fewer digits than the longest code seen so far, a
                    // prefix string is built in up to (maxCodeLength - length) loop steps. For
                    // example, with 105 and a maxCodeLength of 5, the loop runs 2 times.
                    if (nextCode.toString().length() < maxCodeLength)
                    {
                        String ext = "";
                        for (int l = 0; l < maxCodeLength - (nextCode.toString())
                                .length(); l++)
                        {
                            ext += "";
                            if (singleRow)
                                break;
                        }
                        v.add(ext + (nextCode.toString()));
                        if (singleRow)
                            v.add(nextCode);
                    } else
                    {
                        v.add(nextCode);
                    }
                    if (!singleRow)
                        break fill;
                }
                if (labels[ii].equals(ResourceStrings2.translate(labels5[29]))
                        || labels[ii].equals(ResourceStrings2.translate(labels5[16])))
                {
                    // These rows are not shown
                    if (singleRow)
                        break;
                    // Skips rows.add, so these labels have no row and every later row moves up by
                    // one index.
                    continue;
                }
                if (labels[ii].equals(ResourceStrings2.translate(labels5[20])))
                {
                    v.add("");
                    if (!singleRow)
                        break fill;
                }
                if (labels[ii].equals(ResourceStrings2.translate(labels5[22])))
                {
                    v.add("");
                    if (!singleRow)
                        break fill;
                }
                if (labels[ii].equals(ResourceStrings2.translate(labels5[27])))
                {
                    v.add("");
                    if (!singleRow)
                        break fill;
                }
                if (labels[ii].equals(ResourceStrings2.translate(labels5[25])))
                {
                    v.add("");
                    if (!singleRow)
                        break fill;
                }
                if (labels[ii].equals(ResourceStrings2.translate(labels5[19])))
                {
                    // The default shown is the text obtained by translating the labels5 entry
                    // twice.
                    v.add(ResourceStrings2.translate(ResourceStrings2
                            .translate(labels5[18])));
                    if (!singleRow)
                        break fill;
                }
                if (labels[ii].equals(ResourceStrings2.translate(labels5[14])))
                {
                    v.add(ResourceStrings2.translate(ResourceStrings2
                            .translate(labels5[21])));
                    if (!singleRow)
                        break fill;
                }
                if (labels[ii].equals(ResourceStrings2.translate(labels5[15])))
                {
                    v.add(ResourceStrings2.translate(ResourceStrings2
                            .translate(labels5[23])));
                    if (!singleRow)
                        break fill;
                }
                // This if/else is the last check. Any label not matched earlier, and not one of
                // these, falls into the else and gets an empty value cell.
                if (labels[ii].equals(ResourceStrings2.translate(labels5[26])))
                {
                    v.add(ResourceStrings2.translate(ResourceStrings2
                            .translate(labels5[17])));
                    if (singleRow)
                    {
                        v.add("");
                    }
                } else
                {
                    v.add("");
                }
            }
            rows.add(v);
            if (singleRow)
                break;
        }

        // buildPanels reads rows and columnNames, and attachListeners needs the itemTable that
        // buildPanels creates, so this order is required.
        buildPanels();
        attachListeners();
        addWindowListener(new EditorFocusListener(this));
    }

    /**
     * Runs the query from labels5[13] in its own transaction and takes the first result. A null
     * result is replaced by the initial value. An empty result list makes next() throw, and the
     * catch then rolls back and keeps the initial value. The session is closed in both cases
     * before returning.
     */
    private Long queryNextCode()
    {
        Long nextCode = new Long("");
        Session session = (ProjectDBUtil.currentProjectDBUtil()).currentSession();
        Transaction tx = session.beginTransaction();
        try
        {
            nextCode = (Long) session.createQuery(labels5[13]).list()
                    .iterator().next();
            if (nextCode == null)
                nextCode = new Long("");
            tx.commit();
        } catch (Exception e)
        {
            tx.rollback();
            e.printStackTrace();
        }
        (ProjectDBUtil.currentProjectDBUtil()).closeSession();
        return nextCode;
    }

    /**
     * Creates all the components and lays them out on the dialog.
     */
    protected void buildPanels()
    {
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(Borders.DIALOG_BORDER);

        // Create the header panel, add a label to it, build its border
        // and add it to the main panel.
        JPanel headerPanel = new GradientPanel(new BorderLayout(),
                AppSettings.getInstance().getColor(labels5[1]));
        headerPanel.setBorder(new ShadowBorder());
        headerPanel.add(new JLabel(AppUtil.loadIcon(labels5[11])), labels5[2]);
        mainPanel.add(headerPanel, labels5[9]);

        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBorder(Borders.EMPTY_BORDER);

        LabeledPanel lp1 = new LabeledPanel(ResourceStrings2
                .translate(labels5[6]));
        lp1.setBorder(Borders.EMPTY_BORDER);
        contentPanel.add(lp1);

        columnNames.add(ResourceStrings2.translate(labels5[0]));
        columnNames.add(ResourceStrings2.translate(labels5[8]));

        rateEditor = new ItemEditorPanel(this);
        DefaultTableModel model = new DefaultTableModel(rows, columnNames);
        // rateEditor is passed both to the wrapped model and, below, as the column-1 editor, so
        // edits in the value column go through the same panel.
        costModel = new InvoiceTableModel(this, model, rateEditor);
        itemTable = new ReorderLockTable(costModel);
        itemTable.setRowHeight(21);
        itemTable.setDragEnabled(false);
        itemTable.setAutoscrolls(true);
        itemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        itemTable.getTableHeader().setReorderingAllowed(false);
        // The value column is 220 px wide when the translated label matches labels5[5], but
        // narrowed to 170 when singleCharFlag is set. In every other case it is 170.
        if (ResourceStrings2.translate(labels5[7]).equals(labels5[5]))
        {
            itemTable.getColumnModel().getColumn(1).setPreferredWidth(220);
            if (BoqItemPanel.singleCharFlag)
                itemTable.getColumnModel().getColumn(1).setPreferredWidth(170);
        } else
        {
            itemTable.getColumnModel().getColumn(1).setPreferredWidth(170);
        }
        itemTable.setBorder(Borders.DIALOG_BORDER);
        itemTable.getColumnModel().getColumn(1).setCellEditor(rateEditor);
        // Routes selection changes to valueChanged in this class.
        itemTable.setSelectionListener(this);

        // BorderLayout constraint strings throughout this method come from labels5 entries.
        lp1.setContent(new JScrollPane(itemTable));

        LabeledPanel lp2 = new LabeledPanel(ResourceStrings2
                .translate(labels5[4]));
        lp2.setBorder(Borders.EMPTY_BORDER);

        descriptionArea = new WrappedTextArea();
        lp2.setContent(new JScrollPane(descriptionArea));

        JSplitPane innerSplitPane = SplitPaneFactory.createSplitPane(
                JSplitPane.VERTICAL_SPLIT, lp1, lp2, .2f);
        // Places the divider 360 px from the top, which gives the table most of the height above
        // the description area.
        innerSplitPane.setDividerLocation(360);

        okButton = new JButton(ResourceStrings2.translate(labels5[10]));
        okButton.setMnemonic('A');
        okButton.addActionListener(this);

        cancelButton = new JButton(ResourceStrings2.translate(labels5[12]));
        cancelButton.setMnemonic('C');
        cancelButton.addActionListener(this);

        JPanel innerPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        innerPanel.setBorder(Borders.EMPTY_BORDER);

        // Cancel is added first, so in the right-aligned flow the accept button ends up at the far
        // right.
        innerPanel.add(cancelButton);
        innerPanel.add(okButton);

        JPanel tPanel = new JPanel(new BorderLayout());
        tPanel.setBorder(new ShadowBorder());
        tPanel.add(innerSplitPane, labels5[3]);
        tPanel.add(innerPanel, labels5[2]);

        mainPanel.add(tPanel, labels5[3]);

        getContentPane().add(mainPanel);
    }

    /**
     * Attaches listeners to the components.
     */
    private void attachListeners()
    {
        itemTable.addMouseListener(new EditorActivationListener(this));
        itemTable.addKeyListener(new TabKeyNavigator2(this));
    }

    /**
     * Row 7 of the value column is the group-code row read by readItemFromTable. The same text is
     * also pushed to the inherited dialogHandler so the two stay in step.
     */
    public void setRowSevenAndNotify(String rowSevenText)
    {
        itemTable.getModel().setValueAt(rowSevenText, 7, 1);
        dialogHandler.setText(rowSevenText);
    }

    /**
     * Row 8 is the row read as the gek code; the text is also mirrored to the inherited
     * dialogActions.
     */
    public void setRowEightAndNotify(String rowEightText)
    {
        itemTable.getModel().setValueAt(rowEightText, 8, 1);
        dialogActions.setFieldText(rowEightText);
    }

    /**
     * Reads column 1 rows 0 to 14 in a fixed order, using col as the row counter. A parse failure
     * shows a warning naming the offending value and returns false. Fields set before the failure
     * stay on the new item.
     */
    private boolean readItemFromTable()
    {
        // Records the longest code length before parsing. For example, entering 10050 raises
        // maxCodeLength from 3 to 5, so the next dialog pads shorter codes to 5.
        int currCodeLength = costModel.getValueAt(0, 1).toString().length();
        if (currCodeLength > maxCodeLength)
            maxCodeLength = currCodeLength;
        int col = 0;
        item = new BoqItemTable();
        try
        {
            Long tempCode = new Long(costModel.getValueAt(col++, 1).toString());
            item.setCode(tempCode);
        } catch (Exception e)
        {
            JOptionPane
                    .showMessageDialog(
                            this,
                            ResourceStrings2.translate(labels5[31])
                                    + (costModel.getValueAt(col - 1, 1)),
                            ResourceStrings2.translate(labels5[32]),
                            JOptionPane.WARNING_MESSAGE);
            return false;
        }

        item.setTitle((String) costModel.getValueAt(col++, 1));
        item.setUnit((String) costModel.getValueAt(col++, 1));
        item.setCalculationType((String) costModel.getValueAt(col++, 1));
        try
        {
            // Rows 4 to 6 (productivity, duration, quantity) share one try block, so the first bad
            // value stops the read.
            BigDecimal dtemp = DBFieldFormatUtil
                    .formatedRateToBigDecimal((String) costModel.getValueAt(
                            col++, 1));
            item.setProductivity(dtemp);
            dtemp = DBFieldFormatUtil
                    .formatedRateToBigDecimal((String) costModel.getValueAt(
                            col++, 1));
            item.setDuration(dtemp);
            dtemp = DBFieldFormatUtil
                    .formatedRateToBigDecimal((String) costModel.getValueAt(
                            col++, 1));
            item.setQuantity(dtemp);
        } catch (Exception e)
        {
            JOptionPane
                    .showMessageDialog(
                            this,
                            ResourceStrings2.translate(labels5[31])
                                    + (costModel.getValueAt(col - 1, 1)),
                            ResourceStrings2.translate(labels5[32]),
                            JOptionPane.WARNING_MESSAGE);
            return false;
        }
        item.setGroupCode((String) costModel.getValueAt(col++, 1));
        item.setGekCode((String) costModel.getValueAt(col++, 1));
        item.setPublishedItemCode((String) costModel.getValueAt(col++, 1));
        try
        {
            BigDecimal dtemp = DBFieldFormatUtil
                    .formatedRateToBigDecimal((String) costModel.getValueAt(
                            col++, 1));
            item.setPublishedRate(dtemp);
        } catch (Exception e)
        {
            JOptionPane
                    .showMessageDialog(
                            this,
                            ResourceStrings2.translate(labels5[31])
                                    + (costModel.getValueAt(col - 1, 1)),
                            ResourceStrings2.translate(labels5[32]),
                            JOptionPane.WARNING_MESSAGE);
            return false;
        }
        item.setPublishedRevisionCode((String) costModel.getValueAt(col++, 1));
        // Rows 12 and 13 hold displayed texts that are turned back into stored keys with findKey,
        // against the lists named by labels5[33] and labels5[30].
        item.setSurfaceType(ResourceStrings2.findKey((String) costModel
                .getValueAt(col++, 1), labels5[33]));
        item.setStatus(ResourceStrings2.findKey((String) costModel.getValueAt(
                col++, 1), labels5[30]));
        item.setNotes((String) costModel.getValueAt(col++, 1));
        item.setDescription(descriptionArea.getText());
        // Stamps the item with the moment the accept button was handled.
        item.setLastUpdate(new Timestamp(System.currentTimeMillis()));
        item.setCalculatedRate(new BigDecimal(""));
        item.setCalculatedTotalCost(new BigDecimal(""));
        return true;
    }

    /**
     * Handles the two dialog buttons.
     */
    public void actionPerformed(ActionEvent ae)
    {
        // An open text editor has not yet written its text to the model. Copying it into the
        // selected row first makes sure readItemFromTable sees what the user typed.
        int currRow = itemTable.getSelectedRow();
        if (itemTable.getEditorComponent() != null
                && (itemTable.getEditorComponent() instanceof JTextComponent))
        {
            JTextComponent temp = (JTextComponent) itemTable
                    .getEditorComponent();
            costModel.setValueAt(temp.getText(), currRow, 1);
        }

        // Buttons are told apart by their action command, which defaults to the button text, so it
        // is compared with the translated labels.
        if (ae.getActionCommand().equals(
                ResourceStrings2.translate(labels5[10])))
        {
            if (!readItemFromTable())
            {
                // On a parse error the dialog stays open, so the user can correct the value and
                // try again.
                return;
            }
            dispose();
            // When singleCharFlag is set, control continues to the cancel check below, which
            // returns because the command is the accept label.
            if (!BoqItemPanel.singleCharFlag)
                return;
        }
        if (!ae.getActionCommand().equals(
                ResourceStrings2.translate(labels5[12])))
            return;
        {
            item = null;
            dispose();
        }
    }

    public void valueChanged(ListSelectionEvent lse)
    {
        // Only the value column matters; if a text editor is active there, it gets the keyboard
        // focus.
        if (itemTable.getSelectedColumn() != 1)
            return;
        if (itemTable.getEditorComponent() != null
                && (itemTable.getEditorComponent() instanceof JTextComponent))
        {
            ((JTextComponent) itemTable.getEditorComponent()).requestFocus();
            return;
        }
    }

    public static BoqItemTable showItemDialog(MainFrame mainframe)
    {
        // setVisible blocks because the dialog is modal, so item is read only after a button or
        // the window close has disposed it. DISPOSE_ON_CLOSE closes the window without touching
        // item.
        BoqItemDialog dialog = new BoqItemDialog(mainframe);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.setVisible(true);
        return dialog.item;
    }

    /**
     * Built once at class load by passing each literal through xorToChars and then xorToString.
     * The entries supply the button, column and row labels, the query, the resource names and the
     * layout constraints used above, all by index.
     */
    private static final String[] labels5 =
    {
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),};

    private static char[] xorToChars(String strKey)
    {
        // Only a one-character input gets an extra XOR with 0x54 before xorToString runs.
        char charArr[] = strKey.toCharArray();
        if (charArr.length == 1)
            charArr[0] = (char) (charArr[0] ^ 0x54);
        return charArr;
    }

    // XORs each character with a key chosen by its position.
    private static String xorToString(char charArr[])
    {
        for (int i = 0; i < charArr.length; i++)
            xorChar(charArr, i, i);
        return new String(charArr).intern();
    }

    private static void xorChar(char charArr[], int i, int j)
    {
        // The key depends on the position modulo 5, and positions 0 and 3 share key 88. For
        // example, position 8 gives 8 % 5 = 3, which selects 88.
        int keyNo = j % 5;
        int xorKey = 0;
        switch (keyNo)
        {
        case 0:
            xorKey = 88;
            break;

        case 1:
            xorKey = 21;
            break;

        case 2:
            xorKey = 96;
            break;

        case 3:
            xorKey = 88;
            break;

        case 4:
            xorKey = 84;
            break;
        }
        charArr[i] = (char) (charArr[i] ^ xorKey);
    }
}
