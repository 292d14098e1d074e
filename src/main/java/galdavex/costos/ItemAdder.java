/*
 * A resizable dialog for editing one bill-of-quantities item as a two-column label/value table
 * with a free-text description below it, plus previous/next buttons that step through the rows of
 * the owning panel's table. The constructor takes the item selected in that panel and builds the
 * UI. It then copies the item's fields into the shared `rows` vector and sets the navigation and
 * dirty state. Edits mark the dialog dirty, which enables Save and changes the title. Save or a
 * confirmed discard prompt reads the table back by fixed row position into a fresh `BoqItemTable`,
 * which is handed to the panel's `updateItem`. Navigation loads the neighbouring row's item by id
 * through a Hibernate session and reloads the table, and `showDialog` carries size, position and
 * divider location over to the next dialog through static fields.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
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

import galdavex.common.ProjectDBUtil;
import galdavex.common.db.project.BoqItemTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class ItemAdder extends AbstractCostDialog3 implements ActionListener, ListSelectionListener  {

    /**
     * Both vectors are passed to the `DefaultTableModel` in `buildUI`. `loadItem` clears and
     * refills `rows` in place instead of building a new model.
     */
    private Vector columnNames = new Vector(2);
    private Vector rows = new Vector(15);
    ReorderLockTable table=null;
    WrappedTextArea description=null;
    private JButton saveButton = null;
    private JButton closeButton = null;
    private JButton nextButton = null;
    private JButton previousButton = null;
    /**
     * Built by `collectItem` and passed to the panel's `updateItem`. Set back to null before
     * close, next and previous, so a stale pending item is never reused.
     */
    private BoqItemTable pendingItem = null;
    BoqItemTable currentItem = null;
    /**
     * Id of the item on screen. It is shown in the title and the discard prompt, and copied into
     * `pendingItem` so the update targets the same record.
     */
    private Long itemId = null;
    private BoqItemPanel boqPanel = null;
    /**
     * Only when this is true does `confirmDiscard` ask the user anything.
     */
    private boolean modified = false;
    /**
     * Name of the panel column selected when the dialog opened. `focusFirstCell` uses it to choose
     * which table row to start editing.
     */
    private String itemType = null;
    private JSplitPane splitPane = null;
    
    ItemEditorPanel detailEditor =null;
    
    /**
     * Queued with `invokeLater` after Save, or after a cancelled close, so focus returns to the
     * editor once the current event has finished.
     */
    private FocusEditorTask focusRunner = new FocusEditorTask(this, null);
    private ProjectDBUtil dbUtil;
   
    /**
     * Shared by every dialog of this class and written back by `showDialog` when `setVisible`
     * returns. -1000 means no divider position has been recorded yet.
     */
    private static Dimension lastSize = null;
    private static Point lastLocation = null;
    private static int lastDivider = -1000;
    
    /**
     * Resource keys and literal strings, each passed through `xorToChars` and then `xorToString`
     * once at class load. Elsewhere they are used by index: 7 and 6 are the Save and Close labels,
     * 5 and 4 are the Next and Previous texts, and 33 to 35 build the title.
     */
    private static final String[] labelKeys = new String[] {
        xorToString(xorToChars("")), // 0
        xorToString(xorToChars("")), //1
        xorToString(xorToChars("")),//2
        xorToString(xorToChars("")), //3
        xorToString(xorToChars("")),//4
        xorToString(xorToChars("")), //5
        xorToString(xorToChars("")), //6
        xorToString(xorToChars("")), //7
        xorToString(xorToChars("")), //8
        xorToString(xorToChars("")),//9
        xorToString(xorToChars("")), //10
        xorToString(xorToChars("")), // 11
        xorToString(xorToChars("")),//12
        xorToString(xorToChars("")), //13
        xorToString(xorToChars("")), //14
        xorToString(xorToChars("")), //15
        xorToString(xorToChars("")), //16
        xorToString(xorToChars("")), //17
        xorToString(xorToChars("")), //18
        xorToString(xorToChars("")), //19
        xorToString(xorToChars("")), //20
        xorToString(xorToChars("")), //21
        xorToString(xorToChars("")), //22
        xorToString(xorToChars("")), //23
        xorToString(xorToChars("")), //24
        xorToString(xorToChars("")), //25
        xorToString(xorToChars("")), //26
        xorToString(xorToChars("")), //27
        xorToString(xorToChars("")), //28
        xorToString(xorToChars("")), //29
        xorToString(xorToChars("")), //30
        xorToString(xorToChars("")), //31
        xorToString(xorToChars("")), //32
        xorToString(xorToChars("")), //33
        xorToString(xorToChars("")), //34
        xorToString(xorToChars("")) //35
    };

    
    /**
     * Private so dialogs are opened through `showDialog`. `buildUI` must run before `loadItem`,
     * because `loadItem` writes to the table, the description and the detail editor's combos.
     */
    private ItemAdder(MainFrame owner, BoqItemPanel boqPanel, ProjectDBUtil dbUtil) {
        
        super(owner, "");
        
        this.owner = owner;
        
        // 554 by 540 is the default size. `showDialog` may replace it with the last size the user
        // left.
        setSize(554, 540);
        
        setResizable(true);
        
        this.boqPanel = boqPanel;
        this.dbUtil = dbUtil;
        
        this.itemType = boqPanel.getSelectedColumnName();
        
        BoqItemTable item = boqPanel.getSelectedItem(false);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // 277 and 270 are half of 554 and 540, so the dialog starts centred on the screen.
        this.setLocation(screenSize.width/2-277, screenSize.height/2-270);
        
        buildUI();
        loadItem(item);
        updateNavButtons();
        updateDirtyState(false);
        registerDescriptionListener();
        registerWindowListener();
    }
    
    /**
     * focus on first cell or the cell
     *   representing a selected column
     */
    public void focusFirstCell() {
        
        // Finds the table row whose label equals `itemType`, starts editing its value cell and
        // selects the text. Labels matching keys 9 and 8 are skipped because `loadItem` leaves
        // them out of the table. Label indexes above 7 are lowered by two to turn them into row
        // numbers, so label 10 becomes row 8.
        boolean bypass = BoqItemPanel.bypassFlag;
        
        int pos = -1;
        
        if (itemType != null) {
            if (!itemType.equals(ResourceStrings2.translate(labelKeys[9])) &&
                !itemType.equals(ResourceStrings2.translate(labelKeys[8]))) {
                for (int i=0; i < labels.length; i++) {
                    if (labels[i].equals(itemType)) {
                        if (i > 7) {
                            pos = i - 2;
                            if (bypass) {
                                pos = i;
                            }
                        } else
                        pos = i;
                    }
                    // With the bypass flag set, the search ends after the first label.
                    if (bypass) {
                        break;
                    }
                }
            }
        }
        
        // No matching label: row 0 is selected and edited, then focus moves to the description
        // area.
        if (pos == -1) {
        table.requestFocus();
        table.setRowSelectionInterval(0, 0);
        table.setColumnSelectionInterval(1, 1);
        table.setEditingColumn(1);
        table.setEditingRow(0);
        table.editCellAt(0, 1);
        // The table and editor listeners are attached here, and each call adds another set.
        registerListeners();
        // `JTable.editCellAt` first stops any running edit, then returns false for an out-of-range
        // cell. This call therefore ends the edit started on row 0 for any table with fewer than
        // 81 rows.
        table.editCellAt(80, 80);
        table.setRowSelectionInterval(0, 0);
        this.description.requestFocus();
        table.invalidate();
        table.repaint();
        return;
        }
        table.requestFocus();
        table.setRowSelectionInterval(pos, pos);
        table.setColumnSelectionInterval(1, 1);
        table.setEditingColumn(1);
        table.setEditingRow(pos);
        table.editCellAt(pos, 1);
        registerListeners();
        // The editor is focused and its text selected so that typing replaces the current value.
        table.getEditorComponent().requestFocus();
        if (table.getEditorComponent() instanceof JTextComponent) {
            JTextComponent jtc = (JTextComponent)table.getEditorComponent();
            jtc.requestFocus();
            jtc.selectAll();
        }
        
    }
    
    /**
     * The table model is the inherited `costModel`, which wraps a `DefaultTableModel` over
     * `rows`/`columnNames` together with `detailEditor`. The table sits above the description in a
     * vertical split pane, and the button bar sits below them. Save, Next and Previous start
     * disabled until `updateDirtyState` and `updateNavButtons` run.
     */
    protected void buildUI() {
       
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBorder(Borders.DIALOG_BORDER);
        
        GradientPanel headerGradient = new GradientPanel(new BorderLayout(),  AppSettings.getInstance().getColor(labelKeys[14]));
        headerGradient.setBorder(new ShadowBorder());
        // Layout constraints for `BorderLayout` are also taken from `labelKeys` entries.
        headerGradient.add(new JLabel(AppUtil.loadIcon(labelKeys[12])), labelKeys[11]);
        
        contentPanel.add(headerGradient, labelKeys[20]);
        
        
        JPanel pnlMain = new JPanel(new BorderLayout());
        pnlMain.setBorder(Borders.EMPTY_BORDER);
        LabeledPanel tablePanel = new LabeledPanel(ResourceStrings2.translate(labelKeys[15]));
        tablePanel.setBorder(Borders.EMPTY_BORDER);
        pnlMain.add(tablePanel);
        
        columnNames.add(ResourceStrings2.translate(labelKeys[13]));
        columnNames.add(ResourceStrings2.translate(labelKeys[10]));
        
        detailEditor = new ItemEditorPanel(this);
        
        DefaultTableModel dtm = new DefaultTableModel(rows, columnNames);
        costModel = new ComboValueTableModel(this, dtm, detailEditor);
        
        table = new ReorderLockTable(costModel);
        
        table.setRowHeight(21);
        table.setDragEnabled(false);
        table.setAutoscrolls(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        
        // Column 1's width depends on whether the translation of key 16 equals the literal key 21,
        // and the bypass flag narrows it again.
        if (ResourceStrings2.translate(labelKeys[16]).equals(labelKeys[21])) {
            table.getColumnModel().getColumn(1).setPreferredWidth(220);
            if (BoqItemPanel.bypassFlag) {
                table.getColumnModel().getColumn(1).setPreferredWidth(170);
            }
        } else
            table.getColumnModel().getColumn(1).setPreferredWidth(170);
        // Every value cell is edited through the single `detailEditor`, which also supplies the
        // combos wired up in `registerListeners`.
        table.getColumnModel().getColumn(1).setCellEditor(detailEditor);
        table.setBorder(Borders.DIALOG_BORDER);
        table.setSelectionListener(this);
        
        tablePanel.setContent(new JScrollPane(table));
        
        LabeledPanel descriptionPanel = new LabeledPanel(ResourceStrings2.translate(labelKeys[18]));
        descriptionPanel.setBorder(Borders.EMPTY_BORDER);
        description = new WrappedTextArea();

        descriptionPanel.setContent(new JScrollPane(description));
        
        splitPane = SplitPaneFactory.createSplitPane(JSplitPane.VERTICAL_SPLIT,
        tablePanel, descriptionPanel, .2f);
        
        // This default divider position is overridden by `showDialog` once a previous dialog has
        // recorded one.
        splitPane.setDividerLocation(360);
        
        saveButton = new JButton(ResourceStrings2.translate(labelKeys[7]));
        saveButton.setMnemonic('U');
        saveButton.addActionListener(this);
        
        closeButton = new JButton(ResourceStrings2.translate(labelKeys[6]));
        closeButton.setMnemonic('D');
        closeButton.addActionListener(this);
        
        // Next and Previous use untranslated text, and `actionPerformed` compares against the same
        // raw keys. Save and Close compare against translated text, because a button's action
        // command defaults to its label.
        nextButton = new JButton(labelKeys[5]);
        nextButton.addActionListener(this);
        nextButton.setEnabled(false);
        
        previousButton = new JButton(labelKeys[4]);
        previousButton.addActionListener(this);
        previousButton.setEnabled(false);
        
        saveButton.setEnabled(false);
        
        JPanel buttonPanel = new JPanel(new BorderLayout());
        JPanel pnlPrevNext = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel pnlSaveClose = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.setBorder(Borders.EMPTY_BORDER);
        
        pnlPrevNext.add(previousButton);
        pnlPrevNext.add(nextButton);
        
        pnlSaveClose.add(saveButton);
        pnlSaveClose.add(closeButton);
        
        buttonPanel.add(pnlPrevNext, labelKeys[20]);
        buttonPanel.add(pnlSaveClose, labelKeys[19]);
        JPanel innerPanel = new JPanel(new BorderLayout());
        innerPanel.setBorder(new ShadowBorder());
        innerPanel.add(splitPane, labelKeys[17]);
        innerPanel.add(buttonPanel, labelKeys[11]);
        contentPanel.add(innerPanel, labelKeys[17]);
        
        getContentPane().add(contentPanel);
    }
    
    /**
     * Each of the editor's four combos gets its own listener, and the table gets mouse and key
     * handlers that start editing.
     */
    private void registerListeners() {
        table.addMouseListener( new TableEditActivator(this) );
        table.addKeyListener(new ItemTableKeyListener(this));
        detailEditor.getComponent().addKeyListener(new ComboEditorKeyListener(this));
        detailEditor.getTypeCombo().addActionListener(new RowChangeListener(this));
        detailEditor.getStatusCombo().addActionListener(new RowValueChangeListener(this));
        detailEditor.getUnitCombo().addActionListener(new TableSelectionListener2(this));
        detailEditor.getLevelCombo().addActionListener(new FourthComboListener(this));
    }
    
    /**
     * Writes the value into row 7, column 1 and mirrors it into the inherited `dialogHandler`. The
     * dialog becomes dirty only when the value differs from what the editor saved.
     */
    public void setSurfaceType(String surfaceType) {
        costModel.setValueAt(surfaceType, 7, 1);
        dialogHandler.setText(surfaceType);
        if (!surfaceType.equals(detailEditor.getSavedWidgetValue())) {
            updateDirtyState(true);
        }
    }
    
    /**
     * Writes into row 8 and mirrors the value into `dialogActions`. It marks the dialog dirty only
     * when the value differs from the editor's saved value.
     */
    public void setStatus(String status) {
        costModel.setValueAt(status, 8, 1);
        dialogActions.setFieldText(status);
        if (!status.equals(detailEditor.getSavedEditorValue())) {
            updateDirtyState(true);
        }
    }
    
    private void registerWindowListener() {
        this.addWindowListener(new RefreshOnOpenListener2(this));
    }
    
    private void registerDescriptionListener() {
        description.addKeyListener(new DescriptionKeyAdapter2(this));
    }
    
    /**
     * Keeps the title and the Save button in step with the dirty flag. A dirty dialog gets the
     * title prefix, id and the suffix from key 34. A clean one gets the same title with an empty
     * suffix.
     */
    void updateDirtyState(boolean modified) {
        String trueType = "";
        this.modified = modified;
        if (modified) {
            
            super.setTitle(ResourceStrings2.translate(labelKeys[33]) + labelKeys[35] + itemId + labelKeys[34]);
            // With the bypass flag set, the dirty path falls through, and the suffix-less title
            // below overwrites the one just set.
            if (!BoqItemPanel.bypassFlag) {
                saveButton.setEnabled(this.modified);
                return;
            }
            
        }
            
        super.setTitle(ResourceStrings2.translate(labelKeys[33]) + labelKeys[35] + itemId + trueType);
        saveButton.setEnabled(this.modified);
    }
    
    /**
     * Turns the item into table rows of label and value string. Label i reads field `FIELDS[i+1]`,
     * so field 0 is never shown. Each label that matches a combo-backed or text-backed field also
     * pushes its value into that editor, so the editors open on the stored value.
     */
    private void loadItem(BoqItemTable item) {
        
        boolean bypass = BoqItemPanel.bypassFlag;
        itemId = item.getBoqItemId();
        rows.clear();
        Vector current;
        String name;
        int i = 0;
        while (i < labels.length) {
            if (!labels[i].equals(ResourceStrings2.translate(labelKeys[9])) &&
                !labels[i].equals(ResourceStrings2.translate(labelKeys[8]))) {
            
                name = labels[i];
                current = new Vector(2);
                current.add(name);
                // A missing surface type or status is filled in on the item itself from the key
                // behind the combo's current selection. `collectItem` later maps it back with the
                // same `findKey` calls.
                if (item.getSurfaceType() == null) {
                    item.setSurfaceType(ResourceStrings2.findKey(detailEditor.getUnitCombo().getSelectedItem().toString(), labelKeys[0]));
                }
                if (item.getStatus() == null) {
                    item.setStatus(ResourceStrings2.findKey(detailEditor.getLevelCombo().getSelectedItem().toString(), labelKeys[3]));
                }
                // `toString` is called on every field value, so each field shown must be non-null.
                current.add(item.valueForField(BoqItemTable.FIELDS[i+1]).toString());
                // without the bypass flag only the first matching label is applied
                comboSelection: {
                    if (labels[i].equals(ResourceStrings2.translate(labelKeys[22]))) {
                        detailEditor.getTypeCombo().setSelectedItem(item.valueForField(BoqItemTable.FIELDS[i+1]).toString());
                        if (!bypass) break comboSelection;
                    }
                    if (labels[i].equals(ResourceStrings2.translate(labelKeys[25]))) {
                        detailEditor.getStatusCombo().setSelectedItem(item.valueForField(BoqItemTable.FIELDS[i+1]).toString());
                        if (!bypass) break comboSelection;
                    }
                    if (labels[i].equals(ResourceStrings2.translate(labelKeys[23]))) {
                        // Unit and level values are translated before being selected, while type
                        // and status values are selected as stored.
                        detailEditor.getUnitCombo().setSelectedItem(ResourceStrings2.translate(item.valueForField(BoqItemTable.FIELDS[i+1]).toString()));
                        if (!bypass) break comboSelection;
                    }
                    if (labels[i].equals(ResourceStrings2.translate(labelKeys[24]))) {
                        detailEditor.getLevelCombo().setSelectedItem(ResourceStrings2.translate(item.valueForField(BoqItemTable.FIELDS[i+1]).toString()));
                        if (!bypass) break comboSelection;
                    }
                    
                    if (labels[i].equals(ResourceStrings2.translate(labelKeys[27]))) {
                        dialogHandler.setText(item.valueForField(BoqItemTable.FIELDS[i+1]).toString());
                        // The caret is hidden so the loaded text reads as a display value until
                        // the user edits it.
                        dialogHandler.setCaretVisible(false);
                        if (!bypass) break comboSelection;
                    }
                    if (labels[i].equals(ResourceStrings2.translate(labelKeys[26]))) {
                        dialogActions.setFieldText(item.valueForField(BoqItemTable.FIELDS[i+1]).toString());
                        dialogActions.setCaretVisible(false);
                    }
                }
                
                rows.add(current);
            }
            i++;
            // With the bypass flag set, only the first label is processed, so the table gets at
            // most one row.
            if (bypass) 
                break;
        }
        
        // The loaded item starts clean. The repaint is needed because changing `rows` directly
        // fires no table-model events.
        currentItem = item;
        description.setText(item.getDescription());
        updateDirtyState(false);
        table.invalidate();
        table.repaint();
    }
    
    /**
     * Previous is disabled on the panel's first row and Next on its last. With 5 rows and row 4
     * selected, `5 - 1 == 4` disables Next. When nothing is selected the row is -1, so Previous
     * stays enabled.
     */
    private void updateNavButtons() {
        
        boolean bypass = BoqItemPanel.bypassFlag;
        DefaultTableModel model = (DefaultTableModel)boqPanel.createEditor().getModel();
        int currentRow = boqPanel.createEditor().getSelectedRow();
        
        if (currentRow == 0) {
            previousButton.setEnabled(false);
            if (bypass) {
                previousButton.setEnabled(true);
            }
        }
        else
            previousButton.setEnabled(true);
        
        if ((model.getDataVector().size() - 1) == currentRow) {
            nextButton.setEnabled(false);
            if (bypass) {
                nextButton.setEnabled(true);
            }
        } else {
            nextButton.setEnabled(true);
        }
    }
    
    /**
     * Returns true when the caller may leave the current item. Yes saves first, and a failed
     * validation keeps the user on the item. Cancel stays. No, and closing the prompt window
     * (`CLOSED_OPTION`), both fall through to true and drop the edits.
     */
    private boolean confirmDiscard() {
        
        if (!modified)
            return true;
        
        int choice =
        JOptionPane.showConfirmDialog(this,
        ResourceStrings2.translate(labelKeys[32]) + " " + itemId + "\n" + ResourceStrings2.translate(labelKeys[31]),
        ResourceStrings2.translate(labelKeys[30]),
        JOptionPane.YES_NO_CANCEL_OPTION,
        JOptionPane.INFORMATION_MESSAGE);
        
        if (choice == JOptionPane.YES_OPTION) {
            if (collectItem()) {
                boqPanel.updateItem(pendingItem);
                updateNavButtons();
		// With the bypass flag set, even a successful save returns false, so the caller does not
		// move on.
		if (!BoqItemPanel.bypassFlag)
                	return true;
            } 
            return false;
        } else if (choice == JOptionPane.CANCEL_OPTION) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Moves to the panel's next row after the discard check. Past the last row it only ends the
     * current edit and returns false. Otherwise it reads the item id from the row's first cell,
     * loads and clones the entity in a transaction, and reloads the dialog. The clone keeps dialog
     * edits off the session's persistent object.
     */
    private boolean moveNext() {
        
        if (!confirmDiscard())
            return false;
        
        DefaultTableModel model = (DefaultTableModel) boqPanel.createEditor().getModel();
        int nextRowNum = boqPanel.createEditor().getSelectedRow() + 1;
        if (nextRowNum >= model.getDataVector().size()) {
            updateDirtyState(false);
            table.editCellAt(80, 80);
            return false;
        }
        // Ends any running cell edit, as in `focusFirstCell`, before the table contents are
        // replaced.
        table.editCellAt(80, 80);
        
        BoqItemTable item = null;
        
        Long id = ( (FormattedCellValue) ( (Vector) model.getDataVector().get(nextRowNum)).get(0)).getSourceId();
        
        
        Session session = dbUtil.currentSession();
        Transaction trans = session.beginTransaction();
        try {
            item = (BoqItemTable) session.load(BoqItemTable.class, id);
            item = (BoqItemTable)item.clone();
            trans.commit();
        } catch (Exception e) {
            trans.rollback();
            // A load failure shows the exception message and leaves both the dialog and the panel
            // selection on the current item.
            JOptionPane.showMessageDialog(this.owner,
            ResourceStrings2.translate(labelKeys[28]) + "\n" + e.getMessage(),
            ResourceStrings2.translate(labelKeys[29]),
            JOptionPane.ERROR_MESSAGE);
            return false;
        }
        dbUtil.closeSession();
        
        loadItem(item);
        // The panel's selection has to move before `updateNavButtons`, which reads the selected
        // row to decide the button states.
        boqPanel.createEditor().setRowSelectionInterval(nextRowNum, nextRowNum);
        boqPanel.buildContent();
        updateNavButtons();
        
        table.requestFocus();
        updateDirtyState(false);
        return true;
    }
    
    /**
     * Same steps as `moveNext`, stepping one row up and stopping at row 0.
     */
    private boolean movePrevious() {
        
        if (!confirmDiscard())
            return false;
        
        
        DefaultTableModel model = (DefaultTableModel) boqPanel.createEditor().getModel();
        int nextRowNum = boqPanel.createEditor().getSelectedRow() - 1;
        if (nextRowNum < 0) {
            updateDirtyState(false);
            table.editCellAt(80, 80);
            return false;
        }
        table.editCellAt(80, 80);
        
        BoqItemTable item = null;
        
        Long id = ( (FormattedCellValue) ( (Vector) model.getDataVector().get(nextRowNum)).get(0)).getSourceId();
        
        
        Session session = dbUtil.currentSession();
        Transaction trans = session.beginTransaction();
        try {
            item = (BoqItemTable) session.load(BoqItemTable.class, id);
            item = (BoqItemTable)item.clone();
            trans.commit();
        } catch (Exception e) {
            trans.rollback();
            JOptionPane.showMessageDialog(this.owner,
            ResourceStrings2.translate(labelKeys[28]) + "\n" + e.getMessage(),
            ResourceStrings2.translate(labelKeys[29]),
            JOptionPane.ERROR_MESSAGE);
            return false;
        }
        dbUtil.closeSession();
        
        
        loadItem(item);
        boqPanel.createEditor().setRowSelectionInterval(nextRowNum, nextRowNum);
        boqPanel.buildContent();
        updateNavButtons();
        
        table.requestFocus();
        updateDirtyState(false);
        return true;
    }
    
    /**
     * Reads column 1 back by fixed row order: code, title, unit, calculation type, productivity,
     * duration, quantity, group, GEK and published item codes, published rate, revision code,
     * surface type, status, notes. That order must match the rows `loadItem` builds. On a parse
     * failure it shows the offending value and returns false.
     */
    private boolean collectItem() {
        Long code;
        
        int pos = 0;
        pendingItem = new BoqItemTable();
        pendingItem.setBoqItemId(itemId);
        
        try {
            // A non-numeric code such as "12a" throws `NumberFormatException`. Because `pos` has
            // already been incremented, the warning shows the value at `pos-1`, here row 0.
            code = new Long( (String) costModel.getValueAt(pos++, 1));
            pendingItem.setCode(code);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this,
            ResourceStrings2.translate(labelKeys[1]) + costModel.getValueAt(pos-1, 1),
            ResourceStrings2.translate(labelKeys[2]),
            JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        pendingItem.setTitle( (String) costModel.getValueAt(pos++, 1));
        pendingItem.setUnit( (String) costModel.getValueAt(pos++, 1));
        
        pendingItem.setCalculationType( (String) costModel.getValueAt(pos++, 1));
        
        try {
            // Rates are parsed through `formatedRateToBigDecimal`. Any failure among the three
            // reports the value of the row that was just read.
            BigDecimal productivity = DBFieldFormatUtil.formatedRateToBigDecimal( (String) costModel.getValueAt(pos++, 1));
            pendingItem.setProductivity(productivity);
            
            BigDecimal duration = DBFieldFormatUtil.formatedRateToBigDecimal( (String) costModel.getValueAt(pos++, 1));
            pendingItem.setDuration(duration);
            
            BigDecimal quantity = DBFieldFormatUtil.formatedRateToBigDecimal( (String) costModel.getValueAt(pos++, 1));
            pendingItem.setQuantity(quantity);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this,
            ResourceStrings2.translate(labelKeys[1]) + costModel.getValueAt(pos-1, 1),
            ResourceStrings2.translate(labelKeys[2]),
            JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        pendingItem.setGroupCode( (String) costModel.getValueAt(pos++, 1));
        pendingItem.setGekCode( (String) costModel.getValueAt(pos++, 1));
        pendingItem.setPublishedItemCode( (String) costModel.getValueAt(pos++, 1));
        
        try {
            BigDecimal publishedRate = DBFieldFormatUtil.formatedRateToBigDecimal( (String) costModel.getValueAt(pos++, 1));
            pendingItem.setPublishedRate(publishedRate);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this,
            ResourceStrings2.translate(labelKeys[1]) + costModel.getValueAt(pos-1, 1),
            ResourceStrings2.translate(labelKeys[2]),
            JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        pendingItem.setPublishedRevisionCode( (String) costModel.getValueAt(pos++, 1));
        // Displayed surface type and status texts are turned back into their stored keys before
        // saving.
        pendingItem.setSurfaceType(ResourceStrings2.findKey((String) costModel.getValueAt(pos++, 1), labelKeys[0]));
        pendingItem.setStatus(ResourceStrings2.findKey((String) costModel.getValueAt(pos++, 1), labelKeys[3]));
        
        pendingItem.setNotes( (String) costModel.getValueAt(pos, 1));
        pendingItem.setDescription(description.getText());
        // The update time is taken when the item is collected, not when the panel stores it.
        pendingItem.setLastUpdate( new Timestamp(System.currentTimeMillis()));
        return true;

    }
    /** Invoked when an action occurs. */
    public void actionPerformed(ActionEvent e) {
        
        boolean bypass = BoqItemPanel.bypassFlag;
        
        int col = 1;
        int row = table.getSelectedRow();
        if (table.getEditorComponent() != null) {
        
        if (table.getEditorComponent() instanceof JTextComponent) {
            JTextComponent jtc = (JTextComponent)table.getEditorComponent();
            costModel.setValueAt(jtc.getText(), row, col);
        }
        
        }
        if (e.getActionCommand().equals(ResourceStrings2.translate(labelKeys[7]))) {
            
            if (collectItem()) {
                boqPanel.updateItem(pendingItem);
                updateNavButtons();
                updateDirtyState(false);
		if (bypass) 
			if (table.getEditorComponent() instanceof JTextComponent) {
            			JTextComponent jtc = (JTextComponent)table.getEditorComponent();
            			jtc.selectAll();
        		}
            } else {
                // A failed Save selects the editor text so the user can correct the rejected
                // value.
                if (table.getEditorComponent() instanceof JTextComponent) {
            JTextComponent jtc = (JTextComponent)table.getEditorComponent();
            jtc.selectAll();
        }
        
            }
            SwingUtilities.invokeLater(focusRunner);
            
            if (!bypass) 
	    	return;
        }
        
        if (e.getActionCommand().equals(ResourceStrings2.translate(labelKeys[6]))) {
            
            pendingItem = null;
            
            // If the user cancels the discard prompt, the dialog stays open and focus goes back to
            // the editor.
            if (!confirmDiscard()) {
                if (table.getEditorComponent() instanceof JTextComponent) {
            JTextComponent jtc = (JTextComponent)table.getEditorComponent();
            jtc.selectAll();
        }
                SwingUtilities.invokeLater(focusRunner);
                return;
            }
            
            
            setVisible(false);
            dispose();
            if (!bypass) 
	    	return;
        }
        
        // Next and Previous drop any pending item before navigating. Both move methods run their
        // own discard check.
        if (e.getActionCommand().equals(labelKeys[5])){
            pendingItem = null;
            moveNext();
            if (!bypass)
            	return;
        }
        if (e.getActionCommand().equals(labelKeys[4])){
            pendingItem = null;
            movePrevious();
        }
    }
    
    /** Called whenever the value of the selection changes. */
    public void valueChanged(ListSelectionEvent e) {
        
        boolean bypass = BoqItemPanel.bypassFlag;
        
        if (table.getSelectedColumn() != 1)
            return;
        if (table.getEditorComponent() != null) {
        
        if (table.getEditorComponent() instanceof JTextComponent) {
            JTextComponent jtc = (JTextComponent)table.getEditorComponent();
            jtc.requestFocus();
            if (!bypass)
            	return;
        }
        
        if (table.getEditorComponent() instanceof CellEditorPanel) {
            CellEditorPanel jcb = (CellEditorPanel)table.getEditorComponent();
            jcb.requestFocus();
            if (!bypass)
            	return;
        }
        
        if (table.getEditorComponent() instanceof ValueEntryPanel) {
            ValueEntryPanel jvep = (ValueEntryPanel)table.getEditorComponent();
            jvep.requestFocus();
        }
        }
    }
    
    /**
     * Opens a dialog with the size, position and divider of the last one. The values are read back
     * when `setVisible` returns. The dialog is disposed when closed from the window frame.
     */
    public static void showDialog(
    MainFrame owner, BoqItemPanel boqPanel, ProjectDBUtil dbUtil) {
        ItemAdder adder = new ItemAdder(owner, boqPanel, dbUtil);
        adder.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        if(lastDivider != -1000){
            adder.splitPane.setDividerLocation(lastDivider);
        }
        if(lastSize != null) {
            adder.setSize(lastSize);
        }
        if(lastLocation != null) {
            adder.setLocation(lastLocation);
        }
        adder.setVisible(true);
        lastSize = adder.getSize();
        lastLocation = adder.getLocation();
        lastDivider = adder.splitPane.getDividerLocation();
    }
    
    // single-character strings get an extra XOR on their first char
    private static char[] xorToChars(String src) {
        
            // Returns the characters of `src` for `xorToString` to rewrite in place.
            char[] chars = src.toCharArray();
            if (chars.length == 1) chars[0] ^= 9;
            return chars;
    }
    
    // decrypt key strings
    private static String xorToString(char[] chars) {
        
            // Each character is XORed with one of five values chosen by its index modulo 5. The
            // result is interned so equal keys share one instance.
            for (int i = 0, chars_length = chars.length; chars_length > i; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 77;
                    break;
                    case 1: chars[i] ^= 108;
                    break;
                    case 2: chars[i] ^= 45;
                    break;
                    case 3: chars[i] ^= 38;
                    break;
                    default: chars[i] ^= 9;
                }

            }
            return new String(chars).intern();
    }
    
}
