/*
 * A Swing dialog for editing one material record as a two-column key/value table plus a free-text
 * description, with Previous/Next buttons that step through the rows of the parent panel's table.
 * The constructor builds the widgets, fills them from the parent's selected material and sets the
 * button and title state. Navigation loads the neighbouring record through a Hibernate session and
 * moves the parent's selection along with it. Saving copies the table cells and description into a
 * new MaterialTable and hands it to the parent panel. Window size, position and divider location
 * are kept in static fields and applied the next time the dialog is shown.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * A dialog which allows modification of a Material Cost.
 * This dialog keeps track of the displayed material, but relies on its parent panel to have
 * already created a properly sorted list of materials to navigate through.
 */
public class MaterialDialog extends AbstractDialog implements ActionListener, ListSelectionListener
{
    /**
     * Header labels for the key and value columns, filled in buildUI and passed to the table
     * model.
     */
    private Vector columnNames = new Vector(2);
    /**
     * Row vectors handed to the table model in buildUI; loadMaterial clears and refills this same
     * vector in place, then repaints the table.
     */
    private Vector rowData = new Vector(15);
    ReorderLockTable table = null;
    WrappedTextArea descriptionArea = null;
    private JButton updateButton = null;
    private JButton closeButton = null;
    private JButton nextButton = null;
    private JButton previousButton = null;
    /**
     * Record built by fillMaterialFromTable and passed to parentPanel.updateMaterial; cleared
     * before closing or navigating so a stale save is not reused.
     */
    private MaterialTable pendingMaterial = null;
    MaterialTable material = null;
    /**
     * Id of the loaded record, shown in the title and the discard prompt and copied into
     * pendingMaterial so the save targets the same record.
     */
    private Long materialId = null;
    private ColumnManagerPanel parentPanel = null;
    /**
     * Drives the Update button and decides whether confirmDiscard has to ask the user anything.
     */
    private boolean dirty = false;
    /**
     * Parent panel's selected column name at construction time; focusField uses it to pick which
     * row to start editing.
     */
    private String materialType = null;
    private JSplitPane splitPane = null;
    CostTableCellEditor cellEditor = null;
    /**
     * Queued with invokeLater after Update or a cancelled Close, so focus is restored once the
     * current event has finished.
     */
    private CellEditorFocuser focusRunnable = new CellEditorFocuser(this);
    /**
     * Shared by every instance; written after setVisible returns in show and applied on the next
     * show.
     */
    private static Dimension savedSize = null;
    private static Point savedLocation = null;
    /**
     * -1000 is the marker for "no divider location saved yet".
     */
    private static int savedDividerLocation = -1000;
    /**
     * Strings used as labels, translation keys, layout constraints and action commands, each
     * passed through toXorChars and then fromXorChars when the class is initialised. Indices 9 and
     * 4 are the Next and Previous button texts, which actionPerformed also compares against as
     * action commands.
     */
    private final static String[] encodedStrings = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
    };

    /**
     * Constructs a new material dialog
     *
     * @param parentFrame the parent of this dialog
     * @param parentPanel the panel containing this materials category.
     */
    private MaterialDialog(MainFrame parentFrame, ColumnManagerPanel parentPanel)
    {
        // Starts with an empty title; setDirty writes the real title once a material id is known.
        super(parentFrame, "");
        this.parentFrame = parentFrame;
        // 554 x 540 is the default size; show may replace it with the saved size.
        setSize(554, 540);
        setResizable(true);
        this.parentPanel = parentPanel;
        materialType = parentPanel.getSelectedColumnName();
        // This local shadows the field; the field is only assigned inside loadMaterial.
        MaterialTable material = parentPanel.getSelectedMaterial();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the default-sized window: 277 and 270 are half of 554 and 540, so on a 1920 x
        // 1080 screen the corner lands at (683, 270).
        setLocation(screenSize.width / 2 - 277, screenSize.height / 2 - 270);
        // buildUI has to run first, because loadMaterial writes into the table vectors, the cell
        // editor combos and the description area that buildUI creates.
        buildUI();
        loadMaterial(material);
        // trigger all the listeners to create a proper enabled/disabled state.
        updateButtonStates();
        // Resets the dirty flag so the title and Update button start clean, even if filling the
        // widgets fired change listeners.
        setDirty(false);
        registerDescriptionKeyListener();
        registerWindowListener();
    }

    /**
     * static accessor method to show this dialog, based on a specific material category list.
     *
     * @param parentFrame the parent
     * @param parentPanel the panel containing this materials category.
     */
    public static void show(MainFrame parentFrame, ColumnManagerPanel parentPanel)
    {
        // Builds a fresh dialog on each call; only the static size, position and divider values
        // carry over from one show to the next.
        MaterialDialog dialog = new MaterialDialog(parentFrame, parentPanel);
        dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Saved values are applied after construction, overriding the defaults the constructor and
        // buildUI set.
        if (savedDividerLocation != -1000)
            dialog.splitPane.setDividerLocation(savedDividerLocation);
        if (savedSize != null)
            dialog.setSize(savedSize);
        if (savedLocation != null)
            dialog.setLocation(savedLocation);
        dialog.setVisible(true);
        // save these values when user is done, in case he or she adjusted them.
        savedSize = dialog.getSize();
        savedLocation = dialog.getLocation();
        savedDividerLocation = dialog.splitPane.getDividerLocation();
    }

    /**
     * Chooses the table row that matches materialType and starts editing its value cell with all
     * text selected. When no row matches, it selects row 0, ends the edit and puts focus in the
     * description area instead. Both paths attach the table and editor listeners through
     * addListeners.
     */
    public void focusField()
    {
        boolean criminal = ColumnManagerPanel.singlePass;
        int selectedRow = -1;
        // The key compared here is the same key that loadMaterial leaves out of the table, so it
        // never leads to a row selection.
        if (materialType != null && !materialType.equals(
                ResourceStrings.translate(encodedStrings[22])))
        {
            for (int i = 0; i < this.keys.length; i++)
            {
                if (this.keys[i].equals(materialType))
                {
                    // Keys past index 7 select row i - 1, and keys 0 to 7 select row i; for
                    // example key index 9 selects row 8.
                    if (i > 7)
                    {
                        selectedRow = i - 1;
                        if (criminal)
                        {
                            selectedRow = i;
                        }
                    }
                    else
                    {
                        selectedRow = i;
                    }
                }
                if (criminal)
                    break;
            }
        }
        // -1 means no key matched, or materialType was null or the excluded key.
        if (selectedRow == -1)
        {
            table.requestFocus();
            // Row 0 is selected and edited first so that a selection and an active editor exist
            // before addListeners runs.
            table.setRowSelectionInterval(0, 0);
            table.setColumnSelectionInterval(1, 1);
            table.setEditingColumn(1);
            table.setEditingRow(0);
            table.editCellAt(0, 1);
            addListeners();
            // editing a cell outside the table stops the current edit.
            table.editCellAt(80, 80);
            table.setRowSelectionInterval(0, 0);
            // With no matching row, the keyboard focus goes to the description area.
            descriptionArea.requestFocus();
            table.invalidate();
            table.repaint();
            return;
        }
        else
        {
            table.requestFocus();
            table.setRowSelectionInterval(selectedRow, selectedRow);
            table.setColumnSelectionInterval(1, 1);
            table.setEditingColumn(1);
            table.setEditingRow(selectedRow);
            table.editCellAt(selectedRow, 1);
            addListeners();
        }

        // Focus is given to the live editor, and its text is selected so that typing replaces the
        // current value.
        table.getEditorComponent().requestFocus();
        if (table.getEditorComponent() instanceof JTextComponent)
        {
            JTextComponent tc = (JTextComponent) table.getEditorComponent();
            tc.requestFocus();
            tc.selectAll();
        }
    }

    /**
     * Constructs the initial dialog UI, should only be called once in the objects lifetime.
     */
    protected void buildUI()
    {
        // Lays out a gradient title bar on top and a vertical split with the key/value table above
        // the description below it, plus a bottom bar with Previous/Next on the left and
        // Update/Close on the right. All BorderLayout constraints come from encodedStrings.
        boolean singlePass = ColumnManagerPanel.singlePass;
        JPanel pane = new JPanel(new BorderLayout());
        pane.setBorder(Borders.DIALOG_BORDER);
        JPanel titleBar = new GradientPanel(new BorderLayout(), AppSettings.getInstance().
                getColor(encodedStrings[13]));
        titleBar.setBorder(new ShadowBorder());
        titleBar.add(new JLabel(AppUtil.loadIcon(encodedStrings[5])), encodedStrings[7]);
        pane.add(titleBar, encodedStrings[2]);
        JPanel inputPane = new JPanel(new BorderLayout());
        inputPane.setBorder(Borders.EMPTY_BORDER); // no visible borders
        LabeledPanel columnsPanel = new LabeledPanel(ResourceStrings.translate(
                encodedStrings[11]));
        columnsPanel.setBorder(Borders.EMPTY_BORDER); // also
        inputPane.add(columnsPanel);
        columnNames.add(ResourceStrings.translate(encodedStrings[6]));
        columnNames.add(ResourceStrings.translate(encodedStrings[10]));
        // set the table cell editor for type
        cellEditor = new CostTableCellEditor(this, false);
        DefaultTableModel tableModel = new DefaultTableModel(rowData, columnNames);
        // The JTable is built on the controller rather than on tableModel directly, so all cell
        // reads and writes in this class go through controller.
        controller = new ComboTableModel2(this, tableModel, cellEditor);
        table = new ReorderLockTable(controller);
        table.setRowHeight(21);
        table.setDragEnabled(false);
        table.setAutoscrolls(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        // Column 1 holds the values and is the only column given the custom editor; column 0 shows
        // the keys.
        table.getColumnModel().getColumn(1).setPreferredWidth(300); // extra wide value column.
        table.getColumnModel().getColumn(1).setCellEditor(cellEditor);
        table.setBorder(Borders.DIALOG_BORDER);
        // listener and configuration for proper table behavior.
        table.setSelectionListener(this);
        columnsPanel.setContent(new JScrollPane(table));
        LabeledPanel descPanel = new LabeledPanel(ResourceStrings.translate(encodedStrings[8]));
        descPanel.setBorder(Borders.EMPTY_BORDER);
        descriptionArea = new WrappedTextArea();
        descPanel.setContent(new JScrollPane(descriptionArea));
        splitPane = SplitPaneFactory.createSplitPane(JSplitPane.VERTICAL_SPLIT,
                columnsPanel, descPanel, 0.2f);
        // This starting divider position is replaced by the saved location in show once one
        // exists.
        splitPane.setDividerLocation(360);
        // The translated label is also the action command that actionPerformed compares against
        // encodedStrings[0].
        updateButton = new JButton(ResourceStrings.translate(encodedStrings[0]));
        updateButton.setMnemonic('U');
        updateButton.addActionListener(this);
        closeButton = new JButton(ResourceStrings.translate(encodedStrings[12]));
        closeButton.setMnemonic('D');
        closeButton.addActionListener(this);
        // Next and Previous use the raw strings as their text, and a JButton uses its text as its
        // action command, which is why actionPerformed compares them untranslated.
        nextButton = new JButton(encodedStrings[9]);
        nextButton.addActionListener(this);
        // Both navigation buttons start disabled; updateButtonStates enables them according to the
        // parent table's selection.
        nextButton.setEnabled(false);
        previousButton = new JButton(encodedStrings[4]);
        previousButton.addActionListener(this);
        previousButton.setEnabled(false);
        updateButton.setEnabled(false);// we're not dirty yet.
        JPanel bottomBar = new JPanel(new BorderLayout());
        JPanel buttonsP = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JPanel pNav = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bottomBar.setBorder(Borders.EMPTY_BORDER);
        pNav.add(previousButton);
        pNav.add(nextButton);
        buttonsP.add(updateButton);
        buttonsP.add(closeButton);
        bottomBar.add(pNav, encodedStrings[2]);
        bottomBar.add(buttonsP, encodedStrings[1]);
        JPanel tabsPanel = new JPanel(new BorderLayout());
        tabsPanel.setBorder(new ShadowBorder());
        tabsPanel.add(splitPane, encodedStrings[3]);
        tabsPanel.add(bottomBar, encodedStrings[7]);
        pane.add(tabsPanel, encodedStrings[3]);
        getContentPane().add(pane);
        if (singlePass)
        {
            LabeledPanel.inverted=!LabeledPanel.inverted;
        }
    }

    /**
     * Attaches mouse and key handlers to the table, a key handler to the editor component, and
     * action handlers to the type, project and catalog combos. Every call adds another set of
     * listeners.
     */
    private void addListeners()
    {
        table.addMouseListener(new EditorActivationListener3(this));
        table.addKeyListener(new TabKeyEditListener(this));
        cellEditor.getComponent().addKeyListener(new CellEditKeyListener(this));
        cellEditor.getTypeCombo().addActionListener(new SelectedRowListener2(this));
        cellEditor.getProjectCombo().addActionListener(new SelectedRowChangeListener(this));
        cellEditor.getCatalogCombo().addActionListener(new SelectionChangeListener3(this));
    }

    /*
     * Sets the group code and marks the dialog dirty if it differs from the saved value.
     */
    public void setGroupCode(String code)
    {
        // Row 5, column 1 is the group code cell, the same cell fillMaterialFromTable reads into
        // setGroupCode.
        controller.setValueAt(code, 5, 1);
        windowHelper.setText(code);
        // code must be non-null because equals is called on it; re-entering the saved value does
        // not mark the dialog dirty.
        if (!code.equals(cellEditor.getSavedEditorValueF()))
        {
            setDirty(true);
        }
    }

    /*
     * Sets the GEK code and marks the dialog dirty if it differs from the saved value.
     */
    public void setGekCode(String code)
    {
        // Row 6, column 1 is the GEK code cell, which fillMaterialFromTable reads into setGekCode.
        controller.setValueAt(code, 6, 1);
        keyHelper.setFieldText(code);
        if (!code.equals(cellEditor.getSavedEditorValueG()))
        {
            setDirty(true);
        }
    }

    private void registerWindowListener()
    {
        // LoadOnOpenListener receives this dialog and responds to window events.
        this.addWindowListener(new LoadOnOpenListener(this));
    }

    private void registerDescriptionKeyListener()
    {
        // DescriptionChangeListener receives this dialog and reacts to typing in the description
        // area.
        descriptionArea.addKeyListener(new DescriptionChangeListener(this));
    }

    /**
     * @param dirty true if any data has been modified.
     */
    void setDirty(boolean dirty)
    {
        boolean half = ColumnManagerPanel.singlePass;
        // The title is the translated encodedStrings[18] plus encodedStrings[16] plus the material
        // id; the dirty form adds encodedStrings[17] at the end. The Update button is enabled
        // exactly when dirty is true.
        this.dirty = dirty;
        if (dirty)
        {
            super.setTitle(ResourceStrings.translate(encodedStrings[18]) + encodedStrings[16]
                    + materialId + encodedStrings[17]);
            if (!half)
            {
                updateButton.setEnabled(this.dirty);
                return;
            }
        }
        super.setTitle(ResourceStrings.translate(encodedStrings[18]) + encodedStrings[16]
                + materialId + "");
        updateButton.setEnabled(this.dirty);
    }

    /**
     * Load the specified material into this dialog.
     *
     * @param material the material to load.
     */
    private void loadMaterial(MaterialTable material)
    {
        // Fills rowData with one [key, value] row per entry in keys; key i reads field FIELDS[i +
        // 1], so key 0 shows FIELDS[1]. A null value shows as an empty cell. Keys bound to a combo
        // or helper field also push their value into that widget.
        boolean singlePass = ColumnManagerPanel.singlePass;
        // A null material leaves the dialog showing whatever it had before, including its id and
        // dirty state.
        if (material == null)
            return;
        materialId = material.getMaterialId();
        rowData.clear();
        for (int i = 0; i < keys.length; i++)
        {
            // A fresh vector is used for each row so that no two rows share a cell list.
            Vector t = new Vector(2);// two columns for each row.
            t.add(keys[i]);
            if (material.valueForField(material.FIELDS[i + 1]) != null)
            {
                t.add(material.valueForField(material.FIELDS[i + 1]).toString());
                if (singlePass)
                {
                    t.add("");
                }
            }
            else
            {
                t.add("");
            }
            // The type, project and catalog combos are given the stored value, so the editor opens
            // on the current choice.
            if (keys[i].equals(ResourceStrings.translate(encodedStrings[27])))
            {
                cellEditor.getTypeCombo().setSelectedItem(material.valueForField(material.
                        FIELDS[i + 1]).toString());
                if (!singlePass)
                {
                    rowData.add(t);
                    continue;
                }
            }
            if (keys[i].equals(ResourceStrings.translate(encodedStrings[26])))
            {
                // The group and GEK helpers get the raw text with the caret hidden, matching the
                // cells that setGroupCode and setGekCode update.
                windowHelper.setText(material.valueForField(material.FIELDS[i + 1]).toString());
                windowHelper.setCaretVisible(false);
                if (!singlePass)
                {
                    rowData.add(t);
                    continue;
                }
            }
            if (keys[i].equals(ResourceStrings.translate(encodedStrings[23])))
            {
                cellEditor.getProjectCombo().setSelectedItem(material.valueForField(material.
                        FIELDS[i + 1]).toString());
                if (!singlePass)
                {
                    rowData.add(t);
                    continue;
                }
            }
            if (keys[i].equals(ResourceStrings.translate(encodedStrings[24])))
            {
                String catalog = material.valueForField(material.FIELDS[i + 1]).toString();
                // The catalog value is translated before it is selected; fillMaterialFromTable
                // maps row 2 back with reverseLookup.
                cellEditor.getCatalogCombo().setSelectedItem(ResourceStrings.translate(catalog));
                if (!singlePass)
                {
                    rowData.add(t);
                    continue;
                }
            }
            if (keys[i].equals(ResourceStrings.translate(encodedStrings[25])))
            {
                keyHelper.setFieldText(material.valueForField(material.FIELDS[i + 1]).toString());
                keyHelper.setCaretVisible(false);
                if (!singlePass)
                {
                    rowData.add(t);
                    continue;
                }
            }
            // This key gets no table row, which moves every later key up by one row.
            if (!keys[i].equals(ResourceStrings.translate(encodedStrings[22])))
            {
                rowData.add(t);
            }
            if (singlePass)
            {
                break;
            }
        }
        // The field is assigned only after the table has been rebuilt.
        this.material = material;
        descriptionArea.setText(material.getDescription());
        // Clears any dirty state that the combo and helper updates above may have set.
        setDirty(false); // loading the page is not 'dirty'.
        table.invalidate();
        table.repaint();
    }

    /**
     * Enables or disables the Next/Previous buttons as necessary.
     */
    private void updateButtonStates()
    {
        // Enables Previous and Next according to where the parent table's selection sits. With 5
        // rows and row 4 selected, Next is disabled. With nothing selected (row -1), Previous is
        // enabled and Next stays enabled unless the table is empty, because then size - 1 equals
        // -1.
        boolean singlePass = ColumnManagerPanel.singlePass;
        DefaultTableModel model = (DefaultTableModel) parentPanel.getTable().
                getModel();
        int row = parentPanel.getTable().getSelectedRow();
        if (row == 0)
        {
            previousButton.setEnabled(false);
            if (singlePass)
            {
                previousButton.setEnabled(true);
            }
        }
        else
        {
            previousButton.setEnabled(true);
        }
        if (model.getDataVector().size() - 1 == row)
        {
            nextButton.setEnabled(false);
            if (!singlePass)
            {
                return;
            }
        }
        nextButton.setEnabled(true);
    }

    /**
     * @return true if the user is ok with discarding any outstanding edits, and proceeding.
     */
    private boolean confirmDiscard()
    {
        // With nothing edited there is no prompt, and the caller proceeds.
        if (!dirty)
            return true;
        int confirm = JOptionPane.showConfirmDialog(this,
                ResourceStrings.translate(encodedStrings[20])+" "
                + materialId+"\n"+ResourceStrings.translate(encodedStrings[21]),
                ResourceStrings.translate(encodedStrings[19]), JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.INFORMATION_MESSAGE);
        // Yes saves the edits first and proceeds only if the save worked, so an unreadable rate
        // keeps the user on the current record.
        if (confirm == JOptionPane.YES_OPTION)
        {
            if (fillMaterialFromTable())
            {
                parentPanel.updateMaterial(pendingMaterial);
                // make sure any material change gets reflected.
                updateButtonStates();
                if (!ColumnManagerPanel.singlePass)
                {
                    return true;
                }
            }
            return false;
        }
        else if (confirm == JOptionPane.CANCEL_OPTION)
        {
            return false;
        }
        // No, and also closing the prompt window, lets the caller go on and drop the edits.
        return true;
    }

    /**
     * Navigates to and loads, the next material in this dialog.
     * Calling this method assumes that the button state is properly set to enabled.
     *
     * @return true if the next material was successfully loaded.
     */
    private boolean navigateNext()
    {
        // Any unsaved edits are settled, either saved or discarded, before the selection moves.
        if (!confirmDiscard())
            return false;
        DefaultTableModel model = (DefaultTableModel) parentPanel.getTable().
                getModel();
        // The parent table's selection is the dialog's position in the list; stepping past the
        // last row leaves everything where it is.
        int row = parentPanel.getTable().getSelectedRow();
        row++;
        if (row >= model.getDataVector().size())
        {
            // no further material, just clear the dirty state
            setDirty(false);
            // Editing a cell outside the table ends any edit in progress before the dialog moves
            // on or stops.
            table.editCellAt(80, 80);
            return false;
        }
        table.editCellAt(80, 80);
        MaterialTable material = null;
        // Column 0 of each parent row holds a FormattedCellValue whose source id is the primary
        // key to load.
        Long materialId = ((FormattedCellValue) ((Vector) model.getDataVector().
                get(row)).get(0)).getSourceId();
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        try
        {
            // The dialog keeps the clone rather than the session's own object, then commits and
            // closes the session.
            material = (MaterialTable) ((MaterialTable) session.load(MaterialTable.class,
                    materialId)).clone();
            tx.commit();
        }
        catch (Exception e)
        {
            // On a load failure the transaction is rolled back, the error message is shown under
            // the parent frame, and the dialog keeps the current record.
            tx.rollback();
            JOptionPane.showMessageDialog(parentFrame,
                    ResourceStrings.translate(encodedStrings[14]) + "\n" + e.getMessage(),
                    ResourceStrings.translate(encodedStrings[15]),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        LocalDBUtil.closeSession();
        loadMaterial(material);
        // update the parent selection, and fire appropriate listeners.
        parentPanel.getTable().setRowSelectionInterval(row, row);
        parentPanel.refreshState();
        updateButtonStates();
        table.requestFocus();
        setDirty(false);// this wasnt a dirty change per se.
        return true;
    }

    /**
     * Navigates to and loads, the previous material in this dialog.
     * Calling this method assumes that the button state is properly set to enabled.
     *
     * @return true if the previous material was successfully loaded.
     */
    private boolean navigatePrevious()
    {
        // Mirrors navigateNext but steps one row up; from row 0 it only clears the dirty state and
        // stops.
        if (!confirmDiscard())
            return false;
        DefaultTableModel model = (DefaultTableModel) parentPanel.getTable().
                getModel();
        int row = parentPanel.getTable().getSelectedRow();
        row--;
        if (row < 0)
        {
            // no previous material, just clear the dirty state
            setDirty(false);
            table.editCellAt(80, 80);
            return false;
        }
        table.editCellAt(80, 80);
        MaterialTable material = null;
        // The primary key comes from the FormattedCellValue in column 0 of the target parent row.
        Long materialId = ((FormattedCellValue) ((Vector) model.getDataVector().
                get(row)).get(0)).getSourceId();
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        try
        {
            material = (MaterialTable) ((MaterialTable) session.load(MaterialTable.class,
                    materialId)).clone();
            tx.commit();
        }
        catch (Exception e)
        {
            tx.rollback();
            JOptionPane.showMessageDialog(parentFrame,
                    ResourceStrings.translate(encodedStrings[14]) + "\n" + e.getMessage(),
                    ResourceStrings.translate(encodedStrings[15]),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        LocalDBUtil.closeSession();
        loadMaterial(material);
        // update the parent selection, and fire appropriate listeners.
        parentPanel.getTable().setRowSelectionInterval(row, row);
        parentPanel.refreshState();
        updateButtonStates();
        table.requestFocus();
        setDirty(false);
        return true;
    }

    /**
     * Helper method for capturing the materials current state from the
     * table.
     *
     * @return true if this method succeeded.
     */
    private boolean fillMaterialFromTable()
    {
        // Rebuilds a new record from fixed row positions: 0 title, 1 state/province, 2 country, 3
        // unit, 4 rate, 5 group code, 6 GEK code, 7 project, 8 notes, plus the description text.
        // These positions must match the row order that loadMaterial produces.
        pendingMaterial = new MaterialTable();
        pendingMaterial.setMaterialId(materialId);
        pendingMaterial.setTitle((String) controller.getValueAt(0, 1));
        pendingMaterial.setStateProvince((String) controller.getValueAt(1, 1));
        String value = (String) controller.getValueAt(2, 1);
        // The country cell shows translated text, so reverseLookup turns it back into the stored
        // value.
        pendingMaterial.setCountry(ResourceStrings.reverseLookup(value));
        pendingMaterial.setUnit((String) controller.getValueAt(3, 1));
        // try to validate the value we're about to persist.
        try
        {
            // The rate is the only value checked. If it cannot be parsed, a warning showing the
            // raw text appears and false is returned, and the half-filled pendingMaterial is not
            // passed on.
            BigDecimal rateValue = DBFieldFormatUtil.formatedRateToBigDecimal((String) controller.
                    getValueAt(4, 1));
            pendingMaterial.setRate(rateValue);
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(this, ResourceStrings.translate(encodedStrings[28]) +
                    controller.getValueAt(4, 1),
                    ResourceStrings.translate(encodedStrings[29]),
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }
        pendingMaterial.setGroupCode((String) controller.getValueAt(5, 1));
        pendingMaterial.setGekCode((String) controller.getValueAt(6, 1));
        pendingMaterial.setProject((String) controller.getValueAt(7, 1));
        pendingMaterial.setNotes((String) controller.getValueAt(8, 1));
        pendingMaterial.setDescription(descriptionArea.getText());
        // Every successful save stamps the current time as the last update.
        pendingMaterial.setLastUpdate(new java.sql.Timestamp(System.currentTimeMillis()));
        return true;
    }

    /* implement ActionListener
     * (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Copies text still being typed in a cell editor into the model before acting, so Update
        // and the discard prompt see it even though the edit has not been stopped.
        boolean singlePass = ColumnManagerPanel.singlePass;
        // make sure we're in sync with the table.
        int row = table.getSelectedRow();
        if (table.getEditorComponent() != null &&
                table.getEditorComponent() instanceof JTextComponent)
        {
            JTextComponent text = (JTextComponent) table.getEditorComponent();
            controller.setValueAt(text.getText(), row, 1);
        }
        // Update: a successful save clears the dirty state; a failed one selects the editor text
        // so the user can retype the value. Focus is restored afterwards through invokeLater.
        if (e.getActionCommand().equals(ResourceStrings.translate(encodedStrings[0])))
        {
            if (fillMaterialFromTable())
            {
                parentPanel.updateMaterial(pendingMaterial);
                // make sure any material change gets reflected.
                updateButtonStates();
                setDirty(false);
                if (singlePass)
                {
                    if (table.getEditorComponent() instanceof JTextComponent)
                    {
                        ((JTextComponent) table.getEditorComponent()).selectAll();
                    }
                }
            }
            else
            {
                if (table.getEditorComponent() instanceof JTextComponent)
                {
                    ((JTextComponent) table.getEditorComponent()).selectAll();
                }
            }
            SwingUtilities.invokeLater(focusRunnable);
            if (!singlePass)
            {
                return;
            }
        }
        // Close: only hides and disposes the dialog when confirmDiscard allows it; otherwise the
        // dialog stays open and the edited field gets focus back.
        if (e.getActionCommand().equals(ResourceStrings.translate(encodedStrings[12])))
        {
            pendingMaterial = null;
            if (!confirmDiscard())
            {
                // there were unsaved changes, so need to select modified field.
                if (table.getEditorComponent() instanceof JTextComponent)
                {
                    ((JTextComponent) table.getEditorComponent()).selectAll();
                }
                SwingUtilities.invokeLater(focusRunnable);
                return;
            }
            setVisible(false);
            dispose();
            if (!singlePass)
            {
                return;
            }
        }
        // The navigation methods report success, but their results are not used here; they update
        // the buttons themselves.
        if (e.getActionCommand().equals(encodedStrings[9]))
        {
            pendingMaterial = null;
            navigateNext();
            if (!singlePass)
            {
                return;
            }
        }
        if (e.getActionCommand().equals(encodedStrings[4]))
        {
            pendingMaterial = null;
            navigatePrevious();
        }
    }

    /* implement ListSelectionListener
     * (non-Javadoc)
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        // Reacts only when the value column is selected, handing focus to a text editor so that
        // keystrokes go into the cell.
        if (table.getSelectedColumn() != 1)
            return;
        if (table.getEditorComponent() != null &&
                table.getEditorComponent() instanceof JTextComponent)
        {
            ((JTextComponent) table.getEditorComponent()).requestFocus();
        }
    }
    /**
     * Only a one-character input has its character XORed with 74; strings of any other length come
     * back as plain character arrays.
     */
    private static final char[] toXorChars(String cryptThis)
    {
        final char[] chars=cryptThis.toCharArray();
        if(chars.length== 1)
            chars[0] ^=74;
        return chars;
    }
    /**
     * XORs each character in place with a key that repeats every five positions (94, 1, 21, 40,
     * 74), so position 6 uses 1. The result is interned, so equal results share one instance.
     */
    private static final String fromXorChars(char[] xorThis)
    {
        int a=xorThis.length;
        for(int i=0;i<a;++i)
        {
            int b;
            switch(i%5)
            {
                case 0 : b=94;break;
                case 1 : b=1;break;
                case 2 : b=21;break;
                case 3 : b=40;break;
                default: b=74;break;
            }
            xorThis[i]^=b;
        }
        return new String(xorThis).intern();
    }
}
