/*
 * Edits one project record as a two-column table of label and value rows, with a free-text
 * description area below it. show builds the dialog, whose constructor takes the selected record
 * from the ProjectListPanel, fills the table through loadRecord and sets up the navigation
 * buttons. Edits go through setModified, which drives the title and the update button. Next and
 * previous first ask confirmDiscard, then load the neighbouring row's record by id from the local
 * Hibernate session and move the panel's selection. Size, location and divider position live in
 * static fields, so each dialog opens the way the last one was left.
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
import java.awt.event.KeyEvent;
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
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.ProjectInfoTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Editor for a project's basic information (code, title, description).
 */
public class ProjectInfoDialog2 extends AbstractCostDialog implements ActionListener, ListSelectionListener {
    /**
     * Column headers for the table model, filled with two translated names in buildLayout.
     */
    private Vector columnNames = new Vector(2);
    /**
     * Row vectors handed to the table model; loadRecord clears and refills this vector before
     * repainting the table.
     */
    private Vector rowData = new Vector(15);
    ReorderLockTable table = null;
    WrappedTextArea descriptionArea = null;
    private JButton updateButton = null;
    private JButton deleteButton = null;
    private JButton nextButton = null;
    private JButton prevButton = null;
    /**
     * Record assembled from the form by collectFormData and passed to panel.saveProject; set to
     * null before the delete-labelled action and before navigation.
     */
    private ProjectInfoTable editedInfo = null;
    /**
     * Record most recently shown by loadRecord.
     */
    ProjectInfoTable currentInfo = null;
    /**
     * Id of the record on screen; it appears in the title and is copied into editedInfo.
     */
    private Long projectId = null;
    private ProjectListPanel panel = null;
    /**
     * True while the form holds unsaved edits; written only by setModified and read by
     * confirmDiscard and the update button state.
     */
    private boolean modified3 = false;
    private String projectName = null;
    private JSplitPane splitPane = null;
    private TextCellEditor2 cellEditor = null;
    /**
     * Runnable queued with SwingUtilities.invokeLater after the update action and after a
     * cancelled close.
     */
    private EditorFocusRunnable2 focusTask = new EditorFocusRunnable2(this, null);
    /**
     * Shared by all dialog instances: show applies these before display and stores them again once
     * setVisible returns.
     */
    private static Dimension savedSize = null;
    private static Point savedLocation = null;
    /**
     * -1000 means no divider position has been saved yet.
     */
    private static int savedDividerLocation = -1000;
    /**
     * Strings built once at class load by decodeString and used as resource keys, layout
     * constraints, title pieces and the raw next and previous button texts and commands.
     */
    private static final String[] stringTable = {
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
    };

    /**
     * Creates a new dialog for editing project information.
     *
     * @param owner the owning frame
     * @param panel the project list whose selected project is edited
     */
    private ProjectInfoDialog2(MainFrame owner, ProjectListPanel panel) {
        // The order matters: buildLayout creates the table, area and buttons that loadRecord fills
        // and updateNavigation enables; setModified(false) then clears the state, and the
        // description key listener is attached only after the text has been loaded.
        super(owner, "");
        this.owner = owner;
        setSize(554, 540);
        setResizable(true);
        this.panel = panel;
        projectName = panel.getSelectedColumnName();
        ProjectInfoTable info = panel.getSelectedTable();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the default size on screen; half of 554 is 277 and half of 540 is 270.
        setLocation(((screenSize.width / 2) - 277), ((screenSize.height / 2) - 270));
        buildLayout();
        loadRecord(info);
        updateNavigation();
        setModified(false);
        addDescriptionListener();
        addWindowListeners();
    }

    /**
     * Finds the table row whose label matches the panel's selected column name and starts editing
     * its value cell with all text selected. With no name, or no match, it edits row 0 and then
     * moves focus to the description area.
     */
    public void focusSelectedField() {
        boolean flag=AbstractCostDialog.modified;
        int selectedRow = -1;

        // The search is skipped when the name equals the translated stringTable[5], the label that
        // loadRecord leaves out of the table.
        if ((projectName != null) && !projectName.equals(ResourceStrings2.translate(stringTable[5]))) {
            for (int i = 0; i < labels.length; i++) {
                if (labels[i].equals(projectName)) {
                    // loadRecord drops one label, so labels after index 4 sit one row higher; for
                    // example, label 6 is shown in row 5. When AbstractCostDialog.modified is true
                    // the index is used unshifted and the loop stops after its first pass.
                    if (i > 4) {
                        selectedRow = i - 1; /*
                         * Minus 1 due to that one row is hidden
                         */
                        if ((flag)) {
                            selectedRow = i;
                        }
                    } else {
                        selectedRow = i;
                    }
                }
                if ((flag)) {
                    break;
                }
            }
        }

        if (selectedRow == -1) {
            table.requestFocus();
            table.setRowSelectionInterval(0, 0);
            table.setColumnSelectionInterval(1, 1);
            table.setEditingColumn(1);
            table.setEditingRow(0);
            table.editCellAt(0, 1);
            addTableListeners();
            // JTable stops the running editor before it checks the row, so this ends the edit
            // begun above; with fewer than 81 rows, no new edit opens.
            table.editCellAt(80, 80);
            table.setRowSelectionInterval(0, 0);
            descriptionArea.requestFocus();
            table.invalidate();
            table.repaint();
        } else {
            table.requestFocus();
            table.setRowSelectionInterval(selectedRow, selectedRow);
            table.setColumnSelectionInterval(1, 1);
            table.setEditingColumn(1);
            table.setEditingRow(selectedRow);
            table.editCellAt(selectedRow, 1);
            addTableListeners();
            // The editor component exists only because editCellAt on the line above succeeded for
            // a valid row.
            table.getEditorComponent().requestFocus();
            if (table.getEditorComponent() instanceof JTextComponent) {
                JTextComponent tx = (JTextComponent) table.getEditorComponent();

                tx.requestFocus();
                tx.selectAll();
            }
        }
    }

    /**
     * Builds the header, the label and value table with the shared cell editor on column 1, the
     * description area below it in a vertical split, and the four buttons. Update, next and
     * previous start disabled until setModified and updateNavigation enable them. It must run
     * before loadRecord, since it creates table, tableModel and descriptionArea.
     */
    protected void buildLayout() {
        JPanel mainPanel = new JPanel(new BorderLayout());

        mainPanel.setBorder(Borders.DIALOG_BORDER);

        JPanel headerPanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(stringTable[9]));

        headerPanel.setBorder(new ShadowBorder());
        headerPanel.add(new JLabel(AppUtil.loadIcon(stringTable[17])), stringTable[22]);
        mainPanel.add(headerPanel, stringTable[13]);

        JPanel formPanel = new JPanel(new BorderLayout());

        formPanel.setBorder(Borders.EMPTY_BORDER);

        LabeledPanel tablePanel = new LabeledPanel(ResourceStrings2.translate(stringTable[18]));

        tablePanel.setBorder(Borders.EMPTY_BORDER);
        formPanel.add(tablePanel);
        columnNames.add(ResourceStrings2.translate(stringTable[19]));
        columnNames.add(ResourceStrings2.translate(stringTable[21]));

        this.cellEditor = new TextCellEditor2(this);

        DefaultTableModel m = new DefaultTableModel(rowData, columnNames);

        // The table sees the DefaultTableModel through PassthroughTableModel together with the
        // shared editor; collectFormData reads edited values back through tableModel.
        tableModel = new PassthroughTableModel(this, m, cellEditor);
        table = new ReorderLockTable(tableModel);
        table.setRowHeight(21);
        table.setDragEnabled(false);
        table.setAutoscrolls(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(1).setPreferredWidth(220);
        table.getColumnModel().getColumn(1).setCellEditor(this.cellEditor);
        table.setBorder(Borders.DIALOG_BORDER);
        table.setSelectionListener(this);
        tablePanel.setContent(new JScrollPane(table));

        LabeledPanel descPanel = new LabeledPanel(ResourceStrings2.translate(stringTable[15]));

        descPanel.setBorder(Borders.EMPTY_BORDER);
        descriptionArea = new WrappedTextArea();
        descPanel.setContent(new JScrollPane(descriptionArea));
        splitPane = SplitPaneFactory.createSplitPane(JSplitPane.VERTICAL_SPLIT, tablePanel, descPanel, .20f);
        // Starting divider position; show replaces it with the saved one when there is one.
        splitPane.setDividerLocation(360);
        updateButton = new JButton(ResourceStrings2.translate(stringTable[10]));
        updateButton.setMnemonic(KeyEvent.VK_U);
        updateButton.addActionListener(this);
        deleteButton = new JButton(ResourceStrings2.translate(stringTable[12]));
        deleteButton.setMnemonic(KeyEvent.VK_D);
        deleteButton.addActionListener(this);
        // Next and previous are labelled with raw table strings, not translations, and
        // actionPerformed compares commands against those same raw strings.
        nextButton = new JButton(stringTable[16]);
        nextButton.addActionListener(this);
        nextButton.setEnabled(false);
        prevButton = new JButton(stringTable[14]);
        prevButton.addActionListener(this);
        prevButton.setEnabled(false);
        updateButton.setEnabled(false);

        JPanel cmdButtonPanel = new JPanel(new BorderLayout());
        JPanel ppnln = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JPanel npnln = new JPanel(new FlowLayout(FlowLayout.LEFT));

        cmdButtonPanel.setBorder(Borders.EMPTY_BORDER);
        npnln.add(prevButton);
        npnln.add(nextButton);
        ppnln.add(updateButton);
        ppnln.add(deleteButton);
        cmdButtonPanel.add(npnln, stringTable[13]);
        cmdButtonPanel.add(ppnln, stringTable[11]);

        JPanel bottomPanel = new JPanel(new BorderLayout());

        bottomPanel.setBorder(new ShadowBorder());
        bottomPanel.add(splitPane, stringTable[20]);
        bottomPanel.add(cmdButtonPanel, stringTable[22]);
        mainPanel.add(bottomPanel, stringTable[20]);
        getContentPane().add(mainPanel);
    }

    /**
     * Each call attaches new listener objects; within this class only focusSelectedField calls it.
     */
    private void addTableListeners() {
        table.addMouseListener(new EditorSelectAllListener(this));
        table.addKeyListener(new CellEditorKeyListener2(this));
        cellEditor.getComponent().addKeyListener(new EditorChangeKeyAdapter(this));
    }

    private void addWindowListeners() {
        addWindowListener(new OpenRefreshListener(this));
    }

    private void addDescriptionListener() {
        descriptionArea.addKeyListener(new DescriptionKeyListener9(this));
    }

    /**
     * Stores the edited state and matches the update button to it. The title is translated text
     * plus the project id, with the stringTable[2] suffix kept only while modified is true and
     * AbstractCostDialog.modified is false. When both are true, control falls through and the
     * plain title replaces the suffixed one.
     */
    void setModified(boolean modified) {
        modified3 = modified;
        if (modified) {
            super.setTitle(ResourceStrings2.translate(stringTable[3]) + stringTable[4] + projectId + stringTable[2]);
            if (!AbstractCostDialog.modified) {
                updateButton.setEnabled(modified3);
                return;
            }
        }
        super.setTitle(ResourceStrings2.translate(stringTable[3]) + stringTable[4] + projectId + "");
        updateButton.setEnabled(modified3);
    }

    /**
     * Rebuilds rowData with one label and value row per entry of labels. Each value comes from
     * FIELDS[i + 1], so field 0 is never shown, and the row labelled with the translated
     * stringTable[5] is dropped. A null field value would throw at toString. When
     * AbstractCostDialog.modified is true, only the first label is processed.
     */
    private void loadRecord(ProjectInfoTable info) {
        boolean flag=AbstractCostDialog.modified;
        projectId = info.getProjectInfoId();
        rowData.clear();
        for (int i = 0; i < labels.length;) {
            Vector rowVector = new Vector(2);

            rowVector.add(labels[i]);
            rowVector.add(info.valueForField(ProjectInfoTable.FIELDS[i + 1]).toString());
            if (!labels[i].equals(ResourceStrings2.translate(stringTable[5]))) {
                rowData.add(rowVector);
            }
            i++;
            if ((flag)) {
                break;
            }
        }
        currentInfo = info;
        descriptionArea.setText(info.getDescription());
        // A freshly loaded record always starts unmodified.
        setModified(false);
        table.invalidate();
        table.repaint();
    }

    /**
     * Enables previous unless the panel's selected row is 0, and next unless it is the last row.
     * For example, with 3 rows and row 2 selected, next is disabled. When
     * AbstractCostDialog.modified is true, both end up enabled.
     */
    private void updateNavigation() {
        boolean flag=AbstractCostDialog.modified;
        DefaultTableModel tm = (DefaultTableModel) panel.createEditor().getModel();
        int selectedRow = panel.createEditor().getSelectedRow();

        if (selectedRow == 0) {
            prevButton.setEnabled(false);
            if ((flag)) {
                prevButton.setEnabled(true);
            }
        } else {
            prevButton.setEnabled(true);
        }

        if ((tm.getDataVector().size() - 1) == selectedRow) {
            nextButton.setEnabled(false);
            if (!flag)
                return;
        }

        nextButton.setEnabled(true);
    }

    /**
     * Returns true when the caller may leave the current record. With unsaved edits it asks yes,
     * no or cancel: yes saves through collectFormData and panel.saveProject and returns true only
     * if the save succeeds and AbstractCostDialog.modified is false; no discards the edits and
     * returns true; cancel or a failed save returns false. Closing the prompt gives CLOSED_OPTION,
     * which is handled like no.
     */
    private boolean confirmDiscard() {
        if (modified3) {
            int answer = JOptionPane.showConfirmDialog(this, ResourceStrings2.translate(stringTable[8]) + " " + projectId + "\n" + ResourceStrings2.translate(stringTable[6]),
                    ResourceStrings2.translate(stringTable[7]), JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.INFORMATION_MESSAGE);

            if (answer == JOptionPane.YES_OPTION) {
                if (collectFormData()) {
                    if (panel.saveProject(editedInfo)) {
                        updateNavigation();
                        if ((AbstractCostDialog.modified))
                            return false;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else if (answer == JOptionPane.CANCEL_OPTION) {
                return false;
            }
        }

        return true;
    }

    /**
     * Moves to the panel row after the selected one. After confirmDiscard, it takes the source id
     * from that row's first cell, loads and clones the record inside a transaction, reloads the
     * form, moves the panel's selection, rebuilds the panel content and refreshes the buttons. It
     * returns true only when a new record was shown.
     */
    private boolean showNextRecord() {
        if (!confirmDiscard()) {
            return false;
        }

        DefaultTableModel tm = (DefaultTableModel) panel.createEditor().getModel();
        int rowIndex = panel.createEditor().getSelectedRow() + 1;

        // For example, with 4 rows and row 3 selected, rowIndex is 4 and nothing is loaded; only
        // the modified state is cleared and any running edit is stopped.
        if (rowIndex >= tm.getDataVector().size()) {
            setModified(false);
            table.editCellAt(80, 80);
            return false;
        }
        // Stops the running cell edit before the table rows are replaced.
        table.editCellAt(80, 80);

        ProjectInfoTable info = null;
        FormattedCellValue value = (FormattedCellValue) ((Vector) tm.getDataVector().get(rowIndex)).get(0);
        Long id = value.getSourceId();
        Session session = LocalDBUtil.currentSession();
        Transaction transaction = session.beginTransaction();

        try {
            // The clone is taken before commit, while the session is still open; any load failure
            // rolls back, reports the error and leaves the current record shown.
            info = (ProjectInfoTable) ((ProjectInfoTable) session.load(ProjectInfoTable.class, id)).clone();
            transaction.commit();
        } catch (Exception ex) {
            transaction.rollback();
            JOptionPane.showMessageDialog(owner,
                    ResourceStrings2.translate(stringTable[1]) + "\n" + ex.getMessage(),
                    ResourceStrings2.translate(stringTable[0]),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        LocalDBUtil.closeSession();
        loadRecord(info);
        panel.createEditor().setRowSelectionInterval(rowIndex, rowIndex);
        panel.buildContent();
        updateNavigation();
        table.requestFocus();
        setModified(false);
        return true;
    }

    /**
     * Same steps as showNextRecord for the row before the selected one; at row 0, rowIndex becomes
     * -1 and nothing is loaded.
     */
    private boolean showPreviousRecord() {
        if (!confirmDiscard()) {
            return false;
        }

        DefaultTableModel tm = (DefaultTableModel) panel.createEditor().getModel();
        int rowIndex = panel.createEditor().getSelectedRow() - 1;

        if (rowIndex < 0) {
            setModified(false);
            table.editCellAt(80, 80);
            return false;
        }
        table.editCellAt(80, 80);

        ProjectInfoTable info = null;
        FormattedCellValue value = (FormattedCellValue) ((Vector) tm.getDataVector().get(rowIndex)).get(0);
        Long id = value.getSourceId();
        Session session = LocalDBUtil.currentSession();
        Transaction transaction = session.beginTransaction();

        try {
            info = (ProjectInfoTable) ((ProjectInfoTable) session.load(ProjectInfoTable.class, id)).clone();
            transaction.commit();
        } catch (Exception ex) {
            transaction.rollback();
            JOptionPane.showMessageDialog(owner,
                    ResourceStrings2.translate(stringTable[1]) + "\n" + ex.getMessage(),
                    ResourceStrings2.translate(stringTable[0]),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        LocalDBUtil.closeSession();
        loadRecord(info);
        panel.createEditor().setRowSelectionInterval(rowIndex, rowIndex);
        panel.buildContent();
        updateNavigation();
        table.requestFocus();
        setModified(false);
        return true;
    }

    /**
     * Builds a new record from column 1 of rows 0 and 1 as code and title, plus the description
     * text and the current time, keeping the current id. Rows are read by position, so this
     * depends on the row order from loadRecord. It returns true in every case.
     */
    private boolean collectFormData() {
        editedInfo = new ProjectInfoTable();
        editedInfo.setProjectInfoId(projectId);
        editedInfo.setCode((String) tableModel.getValueAt(0, 1));
        editedInfo.setTitle((String) tableModel.getValueAt(1, 1));
        editedInfo.setDescription(descriptionArea.getText());
        editedInfo.setLastUpdate(new Timestamp(System.currentTimeMillis()));
        return true;
    }

    /**
     * First copies the live editor text into the model at the selected row, so an unfinished cell
     * edit is included, then acts on the command. Update saves and restores focus; the
     * delete-labelled button closes after confirmDiscard; next and previous navigate. Update and
     * delete are matched against translated text, while next and previous are matched against raw
     * table strings, the same way buildLayout labels them.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        boolean flag=AbstractCostDialog.modified;
        int selectedRow = table.getSelectedRow();

        if (table.getEditorComponent() != null) {
            if (table.getEditorComponent() instanceof JTextComponent) {
                JTextComponent tx = (JTextComponent) table.getEditorComponent();

                tableModel.setValueAt(tx.getText(), selectedRow, 1);
            }
        }

        if (e.getActionCommand().equals(ResourceStrings2.translate(stringTable[10]))) {
            // After a successful save the modified state is cleared; on the other paths the editor
            // text is reselected. When AbstractCostDialog.modified is true, these breaks are
            // passed and the later steps run as well.
            saveBlock: {
                if (collectFormData()) {
                    if (panel.saveProject(editedInfo)) {
                        updateNavigation();
                        setModified(false);
                        if (!flag)
                            break saveBlock;
                    }
                    if (!(table.getEditorComponent() instanceof JTextComponent))
                        break saveBlock;
                    JTextComponent tx = (JTextComponent) table.getEditorComponent();

                    tx.selectAll();
                    if (!flag)
                        break saveBlock;
                }
                if (table.getEditorComponent() instanceof JTextComponent) {
                    JTextComponent tx = (JTextComponent) table.getEditorComponent();

                    tx.selectAll();
                }
            }
            SwingUtilities.invokeLater(focusTask);
            if (!flag)
                return;
        }

        if (e.getActionCommand().equals(ResourceStrings2.translate(stringTable[12]))) {
            editedInfo = null;

            // If the user cancels, or a save fails, the dialog stays open with the editor text
            // selected and focus queued back; otherwise it is hidden and disposed.
            if (!confirmDiscard()) {
                if (table.getEditorComponent() instanceof JTextComponent) {
                    JTextComponent tx = (JTextComponent) table.getEditorComponent();

                    tx.selectAll();
                }
                SwingUtilities.invokeLater(focusTask);
                return;
            } else {
                setVisible(false);
                dispose();
                if (!flag)
                    return;
            }
        }

        if (e.getActionCommand().equals(stringTable[16])) {
            editedInfo = null;
            showNextRecord();
            if (!flag)
                return;
        }

        if (e.getActionCommand().equals(stringTable[14])) {
            editedInfo = null;
            showPreviousRecord();
        }
    }

    /**
     * Reacts only to selections in the value column, moving keyboard focus into an active text
     * editor.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (table.getSelectedColumn() != 1) {
            return;
        }
        if (table.getEditorComponent() != null) {
            if (table.getEditorComponent() instanceof JTextComponent) {
                JTextComponent tx = (JTextComponent) table.getEditorComponent();

                tx.requestFocus();
            }
        }
    }

    /**
     * Creates a new dialog on each call, applies any saved divider, size and location over the
     * constructor defaults, shows it, and reads the geometry back after setVisible returns for the
     * next call.
     */
    public static void show(MainFrame owner, ProjectListPanel panel) {
        ProjectInfoDialog2 dialog = new ProjectInfoDialog2(owner, panel);

        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        if (savedDividerLocation != -1000) {
            dialog.splitPane.setDividerLocation(savedDividerLocation);
        }
        if (savedSize != null) {
            dialog.setSize(savedSize);
        }
        if (savedLocation != null) {
            dialog.setLocation(savedLocation);
        }
        dialog.setVisible(true);
        savedSize = dialog.getSize();
        savedLocation = dialog.getLocation();
        savedDividerLocation = dialog.splitPane.getDividerLocation();
    }

    /**
     * Strings of any other length, including empty, come back unchanged as a char array for
     * decodeString.
     */
    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        // Single-character strings carry an extra XOR layer.
        if (cs.length == 1) {
            cs[0] ^= 73;
        }
        return cs;
    }

    /**
     * XORs each character in place with a key that repeats every five positions and returns the
     * interned result; for example, index 9 uses the fifth key because 9 % 5 == 4.
     */
    private static String decodeString(char[] cs) {
        char[] out = cs;
        int len = out.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 'l'; break;
                case 1: key = 'n'; break;
                case 2: key = 'j'; break;
                case 3: key = '\t'; break;
                default: key = 'I';
            }
            out[i] = (char) (out[i] ^ key);
        }
        return new String(out).intern();
    }
}
