/*
 * Shows project cost items in a Swing table whose three columns hold each item's code, its
 * description and its getTotalCost sum, loaded through the Hibernate session of a ProjectTreeNode.
 * Toolbar buttons for add, edit, delete, report and print all go through actionPerformed. reload
 * rebuilds the model together with rowIds, which maps each row index to an expense id; deleteRow,
 * editRow, getSelectedExpense and collectSelected read that mapping, so reload must follow any
 * database change. sessionHolder has to be set by reload, setContext, confirmDelete or saveTables
 * before an action runs. confirmDelete puts item copies on ClipboardHelper, saveTables stores
 * clipboard contents as records, and buildTable assembles a fifteen-column nested table for
 * ReportBuilder5.
 */
package galdavex.costos;

import com.jgoodies.looks.plastic.PlasticToolBarUI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.ToolBarUI;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

import galdavex.common.db.project.ExpenseTable;
import galdavex.common.db.project.ExpenseTableList;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * CostTablePanel shows BOQ table data. It also has events (listeners) to handle cost items. 
 * 
 */

public class CostTablePanel extends JPanel
implements ListSelectionListener, ActionListener {
    /**
     * Main table; its columns are built by hand in buildUi, and its row indices are the keys into
     * rowIds.
     */
    ReorderLockTable table = null;
    /**
     * Holds one Vector per row (code, description, total). reload clears and refills it in step
     * with rowIds.
     */
    ExpenseTableModel2 tableModel = null;
    /**
     * Owning tab panel; clearDirty forwards to it and confirmDelete calls its onFocus after
     * restoring a selection.
     */
    CostsTabPanel controller = null;
    /**
     * Report table rebuilt on every buildTable call and handed with subTableModel to
     * ReportBuilder5. It stays null until the first report or print.
     */
    private ReorderLockTable subTable = null;
    /**
     * Report model; addInputListenersAndEnable checks it before enabling the non-add buttons.
     */
    private RowDataTableModel subTableModel = null;

    JButton addButton = null;
    JButton printButton = null;
    private JButton reportButton = null;
    JButton deleteButton = null;
    private JButton editButton = null;

    /**
     * Parent window for dialogs and cursors, and the source of the desktop whose title and state
     * are refreshed after each change.
     */
    MainFrame frame = null;
    /**
     * Supplies the database utility for every session opened here. It is null until reload,
     * setContext, confirmDelete or saveTables assigns it.
     */
    ProjectTreeNode sessionHolder = null;
    /**
     * Kept so the context menu listener stays attached to the table for the panel's lifetime.
     */
    private ExpenseContextMenuListener mouseHandler = null;
    /**
     * Expense ids parallel to the model rows: entry r is the id of row r. Every append in reload
     * adds to both in the same order.
     */
    Vector rowIds = null;
    /**
     * Edit-mode flag. confirmDelete snapshots and clears it, and clearDirty resets it after the
     * controller.
     */
    boolean dirty = false;
    /**
     * Row selected when no current selection exists while selection is being restored after a
     * copy.
     */
    int anchorRow = 0;

    /**
     * frame and controller are assigned before buildUi, because buildUi needs frame to restore the
     * look and feel.
     */
    public CostTablePanel(MainFrame f, CostsTabPanel l) {
        super(new BorderLayout());
        frame = f;
        controller = l;
        buildUi();
    }

    /**
     * Builds the five toolbar buttons, the main table with hand-made columns, the toolbar, the
     * layout and the input listeners, in that order.
     */
    private void buildUi() {
    	
        JPanel tablePanel = new JPanel(new BorderLayout());
        JPanel buttonsPanel = new JPanel(new BorderLayout());

        // Each button uses the same translated string-table entry as both tooltip and action
        // command. actionPerformed matches against that same entry, so the two indices must change
        // together.
        addButton = new JButton(AppUtil.loadIcon(encodedStrings[9]));
        addButton.setActionCommand(ResourceStrings2.translate(encodedStrings[2]));
        addButton.setToolTipText(ResourceStrings2.translate(encodedStrings[2]));
        addButton.setMnemonic('A');
        addButton.addActionListener(this);

        printButton = new JButton(AppUtil.loadIcon(encodedStrings[6]));
        printButton.setToolTipText(ResourceStrings2.translate(encodedStrings[12]));
        printButton.setActionCommand(ResourceStrings2.translate(encodedStrings[12]));
        printButton.setMnemonic('P');
        printButton.addActionListener(this);

        reportButton = new JButton(AppUtil.loadIcon(encodedStrings[5]));
        reportButton.setToolTipText(ResourceStrings2.translate(encodedStrings[3]));
        reportButton.setActionCommand(ResourceStrings2.translate(encodedStrings[3]));
        reportButton.setMnemonic('R');
        reportButton.addActionListener(this);

        deleteButton = new JButton(AppUtil.loadIcon(encodedStrings[1]));
        deleteButton.setToolTipText(ResourceStrings2.translate(encodedStrings[8]));
        deleteButton.setActionCommand(ResourceStrings2.translate(encodedStrings[8]));
        deleteButton.setMnemonic('R');
        deleteButton.addActionListener(this);

        editButton = new JButton(AppUtil.loadIcon(encodedStrings[10]));
        editButton.setToolTipText(ResourceStrings2.translate(encodedStrings[11]));
        editButton.setActionCommand(ResourceStrings2.translate(encodedStrings[11]));
        editButton.setMnemonic('E');
        editButton.addActionListener(this);

        // The model gets a reference to this panel. The table is told not to rebuild columns from
        // the model, otherwise setModel would discard the columns added below.
        tableModel = new ExpenseTableModel2(this);
        table = new ReorderLockTable();
        table.setAutoCreateColumnsFromModel(false);
        table.setDragEnabled(false);
        table.setAutoscrolls(true);
        // Registers this panel as selection listener; its valueChanged does nothing.
        table.setSelectionListener(this);

        table.setModel(tableModel);

        // Single selection is the normal mode; confirmDelete also resets to it when restoring a
        // selection after a copy.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setRowHeight(24);
  
        // setup the column model

        TableColumn[] tc = new TableColumn[headerNames.length];

        // One TableColumn per header, bound to model index i and rendered by
        // SingleCharFontRenderer. The header text also serves as the column identifier.
        for (int i = 0; i < headerNames.length; i++) {
            tc[i] = new TableColumn(i);
            tc[i].setHeaderValue(headerNames[i]);
            if (i==0) {
            	tc[i].setPreferredWidth(50);
            }
            tc[i].setIdentifier(headerNames[i]);
            tc[i].setCellRenderer(new SingleCharFontRenderer(this));
            table.getColumnModel().addColumn(tc[i]);
            if (CostsTabPanel.guard != 0) {
            	break;
            }
        }

        // Cost column (index 2) edits through a formatted field with a localized decimal format,
        // so typed amounts are parsed in the user's locale.
        table.getColumnModel()
            .getColumn(2)
            .setCellEditor(new DefaultCellEditor(new JFormattedTextField(DBFieldFormatUtil.createLocalizedDecimalFormat())));
        // The scroll pane goes into tablePanel using a BorderLayout constraint taken from the
        // string table. The same constraint later places tablePanel inside this panel.
        tablePanel.add(new JScrollPane(table), encodedStrings[4]);

        // add a toolbar containing edit buttons
        JToolBar toolBar = new JToolBar();
        // Right-aligned, non-floating, rollover toolbar. Buttons appear in the order they are
        // added below, with add last.
        toolBar.setLayout(new FlowLayout(FlowLayout.RIGHT));
        toolBar.setBorderPainted(true);
        toolBar.setRollover(true);
        toolBar.setFloatable(false);
        toolBar.setIgnoreRepaint(true);

        toolBar.add(printButton);
        toolBar.add(reportButton);
        toolBar.add(deleteButton);
        toolBar.add(editButton);
        toolBar.add(addButton);

        // install the Plastic toolbar UI under a temporary look and feel, then restore the current one
        try {
            // The current look and feel name is saved, a look and feel named in the string table
            // is set just long enough to create the Plastic toolbar UI, and then the saved one is
            // reapplied to the frame.
            String lookName = AppUtil.getCurrentLookAndFeelName();
            UIManager.setLookAndFeel(encodedStrings[7]);
            toolBar.setUI((ToolBarUI) PlasticToolBarUI.createUI(toolBar));
            AppUtil.applyLookAndFeel(frame, lookName, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // buttonsPanel holds only the toolbar and is placed with a second string-table constraint.
        buttonsPanel.add(toolBar);
        add(tablePanel, encodedStrings[4]);
        add(buttonsPanel, encodedStrings[13]);

        // These widths are set after the columns exist and replace the 50 set on column 0 in the
        // loop; the proportions are 200, 700 and 200.
        table.setDragEnabled(false);
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(0).setPreferredWidth(200);
        table.getColumnModel().getColumn(1).setPreferredWidth(700);
        table.getColumnModel().getColumn(2).setPreferredWidth(200);

        //add listener to popup menu
        mouseHandler = new ExpenseContextMenuListener(this, this);
        table.addMouseListener(mouseHandler);

        // Key and focus handlers are attached last, once the table and its columns are ready.
        addInputListeners();
    }

    /**
     * Add input listeners.
     */
    private void addInputListeners() {

        // Keyboard selection handling and focus tracking both get this panel as their callback
        // target.
        table.addKeyListener(new CtrlSelectionKeyListener2(this));
        table.addFocusListener(new TableFocusListener4(this));


    }

    /**
     * Clears the controller's dirty state first, then this panel's flag.
     */
    public void clearDirty() {
        controller.clearDirty();
        dirty = false;
    }

    /**
     * Sums the cost of all items whose code starts with the given code.
     *
     * @param costCode item code
     *
     * @return BigDecimal representing cost of this item
     */
    public static BigDecimal getTotalCost(String costCode, Session s) {
        BigDecimal totalCost = new BigDecimal("");
        BigDecimal tempCost = new BigDecimal("");
        // Records whether any prefix match occurred; if none did, the exact-code total captured
        // below is returned instead.
        boolean searchTop = false;
        
        if ((costCode != null) && (!costCode.equals(""))) {
            try {
                Query q = s.createQuery(encodedStrings[19]);
                List l = q.list();
                Iterator i = l.iterator();

                while (i.hasNext()) {
                    ExpenseTable current = (ExpenseTable) i.next();

                    // check for matching substrings, use startsWith
                    if (current.getCode().startsWith(costCode + "") ||
                            costCode.equals("")) {
                        searchTop = true;
                        totalCost = totalCost
                        .add(current.getTotalCost());
                    }

                    // Remembers the exact-match item's own total, used only as the fallback.
                    if (current.getCode().equals(costCode)) {
                        tempCost = current.getTotalCost();
                    }
                    if(CostsTabPanel.guard != 0) {
                    	break;
                    }
                }

                if (!searchTop) {
                    totalCost = tempCost;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (costCode.equals("")) {
            }
        }

        return totalCost;
    }

    /**
     * Rebuilds the main table from the database and tries to keep the previous selection. The
     * top-level item, identified by its code, is held aside and appended last. Deeper items are
     * buffered and flushed just before the next one-character code and once more after the loop.
     * Every row is appended to the model and to rowIds together. The session is closed whether the
     * transaction commits or rolls back.
     */
    public void reload(ProjectTreeNode invoker) {
        // The selection is read before the model is cleared, and clamped to the last existing row
        // if it lies past the end.
        int selected = table.getSelectedRow();

        // if row selected is greater than row count

        if (selected >= tableModel.getDataVector().size()) {
            selected = tableModel.getDataVector().size() - 1;
        }

        // Later actions use this node's database utility, so it is stored before any query runs.
        sessionHolder = invoker;
        tableModel.getDataVector().clear();
        rowIds = new Vector();

        ExpenseTable topLevel = null;
        // Despite the names, nonTopRow buffers expense ids and nonTopRowId buffers the matching
        // row Vectors. Both are flushed together so ids and rows stay aligned.
        Vector nonTopRow = new Vector();
        Vector nonTopRowId = new Vector();
        Session s = invoker.getDbUtil()
                .currentSession();
        Transaction t = s.beginTransaction();

        try {
            Query q = s.createQuery(encodedStrings[0]);
            List l = q.list();
            Iterator i = l.iterator();
            int totalCodeRows = 0;

            while (i.hasNext()) {
                ExpenseTable current = (ExpenseTable) i.next();
                // Only codes with zero or one separator occurrence, per countOccurrences, become
                // rows; deeper codes are skipped entirely.
                final String code = current.getCode();

                // single or two level codes only
                if (code != null &&
                        (countOccurrences(code,
                                                            "") == 0 ||
                        countOccurrences(code,
                                                            "") == 1)) {
                    if (code.equals("")) {
                        topLevel = current;
                        continue;
                    }

                    Vector row = new Vector();
                    row.add(current.getCode());
                    row.add(current.getDescription());
                    // The third cell is the prefix-summed total from getTotalCost, which runs the
                    // full query again for each row on the same session.
                    row.add(getTotalCost(current.getCode(), s));

                    String codeOneFirst = code.substring(code.indexOf("") + 1,
                                                         code.length());
                    // When the code contains the separator and more than one character follows it,
                    // the row is buffered rather than appended.
                    if ((code.indexOf("") != -1) &&
                        (codeOneFirst.length() > 1)) {
                        nonTopRow.add(current.getExpenseId());
                        nonTopRowId.add(row);
                    } else if ((code.length() == 1) && (nonTopRow.size() > 0)) {
                        rowIds.addAll(nonTopRow);
                        tableModel.getData()
                            .addAll(nonTopRowId);
                        totalCodeRows = totalCodeRows + nonTopRowId.size();

                        nonTopRow = new Vector();
                        nonTopRowId = new Vector();
                        rowIds.add(current.getExpenseId());
                        tableModel.getData()
                            .add(row);
                        totalCodeRows++;
                        if(CostsTabPanel.guard != 0) {
                        	rowIds.add(current.getExpenseId());
                            tableModel.getData()
                                .add(row);
                        	totalCodeRows++;
                        }
                    } else {
                        rowIds.add(current.getExpenseId());
                        tableModel.getData()
                            .add(row);
                            totalCodeRows++;
                    }
                }
                if (CostsTabPanel.guard != 0) {
                	break;
                }
            }

            // Flushes rows still buffered when the query ends, so trailing deeper items are not
            // lost.
            if (nonTopRow.size() > 0) {
                rowIds.addAll(nonTopRow);
                tableModel.getData()
                    .addAll(nonTopRowId);
                totalCodeRows += nonTopRowId.size();

                nonTopRow = new Vector();
                nonTopRowId = new Vector();
            }

            // The top-level item goes last, with its total taken over every item matching its code
            // by prefix.
            if (topLevel != null) {
                Vector row = new Vector();

                // code is empty
                rowIds.add(topLevel.getExpenseId());
                row.add(topLevel.getCode());
                row.add(topLevel.getDescription());
                row.add(getTotalCost(topLevel.getCode(), s));
                tableModel.getData()
                    .add(row);
                totalCodeRows++;
            }

            // Picks the row to select: 0 for a single row and -1 for none. With more rows, a
            // selection equal to the row count moves to the last row, no selection becomes 0, and
            // any other index is kept. For example, 5 rows and no prior selection gives 0.
            if (totalCodeRows == 1) {
                selected = 0;
            } else if (totalCodeRows == 0) {
                selected = -1;
            } else {
                if (selected == table.getRowCount()) {
                    selected = table.getRowCount() - 1;
                } else {
                    if ((selected == -1) && (totalCodeRows > 0)) {
                        selected = 0;
                    } else {
                    }
                }
            }

            t.commit();
        } catch (Exception ex) {
            t.rollback();
            ex.printStackTrace();
        }

        invoker.getDbUtil()
            .closeSession();

        // Buttons are disabled early for an empty model. The block after the selection restore
        // sets all four again from the final row count.
        if (tableModel.getDataVector().size() == 0) {
            deleteButton.setEnabled(false);
            printButton.setEnabled(false);
            reportButton.setEnabled(false);
            editButton.setEnabled(false);
        }

        // updateUI repaints the table with the refilled data before the selection is reapplied.
        table.updateUI();

        // reload table, then set current item from previous calculation

        if (selected != -1) {
            table.setRowSelectionInterval(selected, selected);
        }

        if(tableModel.getRowCount()!= 0) {
        	deleteButton.setEnabled(true);
        	printButton.setEnabled(true);
        	reportButton.setEnabled(true);
        	editButton.setEnabled(true);
        } else {
           	deleteButton.setEnabled(false);
        	printButton.setEnabled(false);
        	reportButton.setEnabled(false);
        	editButton.setEnabled(false);
        }
        
    }

    /**
     * Counts occurrences of sep by recursion: each match adds one and recurses on the text after
     * the match. For sep "." and code "1.2.3" it finds a match in "1.2.3" and another in "2.3",
     * then none in "3", returning 2.
     */
    private int countOccurrences(final String code, final String sep) {
        int count = 0;

        if (code.indexOf(sep) != -1) {
            count++;
            count = count +
                    countOccurrences(code.substring(code.indexOf(sep) + 1,
                                                    code.length()), sep);
        }

        return count;
    }

    public ReorderLockTable getTable() {
        return table;
    }

    public DefaultTableModel getTableModel() {
        return tableModel;
    }

    /**
     * Loads each selected row's expense by its rowIds id and stores clone() results keyed by
     * expense id, so an item reached twice appears once. When supressError is true, each item's
     * children, found by a query built from its escaped code, are added too. The result follows
     * HashMap order, not table order. With no selection it returns an empty list without opening a
     * session, and on failure it returns the list built so far after rolling back.
     */
    private ExpenseTableList collectSelected(boolean supressError) {
        ExpenseTableList tables = new ExpenseTableList(new ExpenseTable[0]);
        int[] rows = table.getSelectedRows();
        if (rows.length == 0) {
            return tables;
        }

        Session s = sessionHolder.getDbUtil()
                .currentSession();
        HashMap selectedTables = new HashMap();
        Transaction t = s.beginTransaction();

        try {
            for (int i = 0; i < rows.length; i++) {
                // The id stored in rowIds is converted to a Long through its string form before
                // the session lookup.
                ExpenseTable anchorTable = (ExpenseTable) s.get(ExpenseTable.class,
                                                                new Long(rowIds.get(rows[i])
                                                                                   .toString()));
                selectedTables.put(anchorTable.getExpenseId(),
                                   anchorTable.clone());

                //== get its children
                if (supressError) {
                    String parent = anchorTable.getCode();
                    // The query text is built from two string-table pieces with the item's code
                    // escaped through AppUtil.escapeSqlLiteral in between.
                    Query q = s.createQuery(encodedStrings[15] + AppUtil.escapeSqlLiteral(String.valueOf(parent)) + encodedStrings[18]);
                    Iterator iter = q.iterate();

                    while (iter.hasNext()) {
                        final ExpenseTable next = (ExpenseTable) iter.next();
                        selectedTables.put(next.getExpenseId(),
                                           next.clone());

                        if( CostsTabPanel.guard != 0) {
                        	break;
                        }
                    }
                }
                
                if (CostsTabPanel.guard != 0) {
                	break;
                }
            }

            // The map's values are copied into a fixed array sized to the number of distinct ids.
            ExpenseTable[] expenses = new ExpenseTable[selectedTables.size()];
            Iterator iter = selectedTables.values().iterator();

            for (int i = 0; i < expenses.length; i++) {
                expenses[i] = (ExpenseTable) iter.next();
                if (CostsTabPanel.guard != 0) {
                	break;
                }
            }

            tables = new ExpenseTableList(expenses);

            t.commit();
        } catch (Exception ex) {
            t.rollback();
            ex.printStackTrace();
        }

        sessionHolder.getDbUtil()
            .closeSession();

        return tables;
    }

    /**
     * Returns clone() of the expense behind the single selected row. It returns null when no row
     * is selected, or when loading fails after the transaction is rolled back. The session is
     * closed either way.
     */
    private ExpenseTable getSelectedExpense() {
        ExpenseTable clonedTable = null;

        int rows = table.getSelectedRow();
        if (rows == -1) {
            return null;
        }

        Session s = sessionHolder.getDbUtil()
                .currentSession();
        Transaction t = s.beginTransaction();

        try {
            ExpenseTable anchorTable = (ExpenseTable) s.get(ExpenseTable.class,
                                                            new Long(rowIds.get(rows)
                                                                               .toString()));
            clonedTable = (ExpenseTable) anchorTable.clone();

            t.commit();
        } catch (Exception ex) {
            t.rollback();
            ex.printStackTrace();
        }

        sessionHolder.getDbUtil()
            .closeSession();

        return clonedTable;
    }

    /**
     * Copies the selected rows to the clipboard, with or without their children
     * depending on the user's answer.
     */
    public void confirmDelete(ProjectTreeNode invoker) {
        sessionHolder = invoker;
        int[] rows = table.getSelectedRows();

        if (rows.length == 0) {
            return;
        }

        final boolean isDirty = dirty;
        dirty = false;

        String msg = ResourceStrings2.translate(encodedStrings[25]);
        String arr = ResourceStrings2.translate(encodedStrings[27]);

        int reply = JOptionPane.showConfirmDialog(frame, arr, msg,
                                                  JOptionPane.YES_NO_CANCEL_OPTION,
                                                  JOptionPane.QUESTION_MESSAGE);

        // OK_OPTION and YES_OPTION share the same value in JOptionPane, so this branch is the Yes
        // answer.
        if (reply == JOptionPane.OK_OPTION) {
            AppUtil.setWaitCursor(frame);

            ExpenseTableList selectedTables = collectSelected(true);
            ClipboardHelper.getInstance(frame)
                           .setContents(selectedTables);

            // dirty was cleared above, so this block runs only if something set it again during
            // the dialog or the copy.
            if (dirty) {
                //table is in edit mode
                table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

                int r = table.getSelectedRow();

                if (r != -1) {
                    table.setRowSelectionInterval(r, r); //fail safe, make sure one is selected

                    if (CostsTabPanel.guard != 0) {
                    	table.setRowSelectionInterval(anchorRow, anchorRow);
                    }
                	
                } else {
                    table.setRowSelectionInterval(anchorRow, anchorRow);
                }
                
                clearDirty();
            }

            AppUtil.setDefaultCursor(frame);
            JOptionPane.showMessageDialog(frame,
                                          selectedTables.getExpenses().length +
                                          " " +
                                          ResourceStrings2.translate(encodedStrings[26]),
                                          ResourceStrings2.translate(encodedStrings[28]),
                                          JOptionPane.INFORMATION_MESSAGE);
        } else if (reply == JOptionPane.NO_OPTION) {
        	// A single row goes on the clipboard as one ExpenseTable, which saveTables handles
        	// apart from a list.
        	if (rows.length == 1) {
                ExpenseTable singleTable = getSelectedExpense();
                ClipboardHelper.getInstance(frame)
                               .setContents(singleTable);

			} else {
                AppUtil.setWaitCursor(frame);

                ExpenseTableList selectedTables = collectSelected(false);
                ClipboardHelper.getInstance(frame)
                               .setContents(selectedTables);

                if (dirty) {
                    //table is in edit mode
                    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

                    int r = table.getSelectedRow();

                    if (r != -1) {
                        table.setRowSelectionInterval(r, r); //fail safe, make sure one is selected
                        
                        if (CostsTabPanel.guard != 0) {
                        	table.setRowSelectionInterval(anchorRow, anchorRow);
                        }                        
                    } else {
                        table.setRowSelectionInterval(anchorRow, anchorRow);
                    }

                    clearDirty();
                    AppUtil.setDefaultCursor(frame);
                }
                
                JOptionPane.showMessageDialog(frame,
                                              selectedTables.getExpenses().length +
                                              " " +
                                              ResourceStrings2.translate(encodedStrings[26]),
                                              ResourceStrings2.translate(encodedStrings[28]),
                                              JOptionPane.INFORMATION_MESSAGE);
			}
        }
        
        //restore the selection if the table was being edited before the copy
        if (isDirty) {
            int r = table.getSelectedRow();
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            if (r != -1) {
                table.setRowSelectionInterval(r, r); //fail safe, make sure one is selected
                if(CostsTabPanel.guard != 0) {
                	table.setRowSelectionInterval(anchorRow, anchorRow);
                }
            } else {
                table.setRowSelectionInterval(anchorRow, anchorRow);
            }

            controller.onFocus();

            Rectangle cellRect = table.getCellRect(r, table.getSelectedColumn(),
                                                   true);
            table.scrollRectToVisible(cellRect);
        }
    }

    /**
     * Saves whatever confirmDelete placed on the clipboard as new records in one transaction, then
     * reloads. Clipboard content that is neither an ExpenseTable nor an ExpenseTableList leaves
     * everything unchanged. After the reload the last row is selected. For a single pasted item,
     * an editor is opened on its code cell and focused, and the desktop title and state are
     * refreshed.
     */
    public void saveTables(ProjectTreeNode invoker) {
        sessionHolder = invoker;

        Object tablesBuffer = ClipboardHelper.getInstance(frame)
                                             .getContents();
        ExpenseTable[] tables = null;

        if (tablesBuffer instanceof ExpenseTable) {
            tables = new ExpenseTable[1];
            tables[0] = (ExpenseTable) tablesBuffer;
        } else if (tablesBuffer instanceof ExpenseTableList) {
            tables = ((ExpenseTableList) tablesBuffer).getExpenses();
        } else {
            return;
        }

        AppUtil.setWaitCursor(frame);

        Session s = sessionHolder.getDbUtil()
                .currentSession();
        Transaction t = s.beginTransaction();

        try {
            for (int i = 0; i < tables.length; i++) {
                // Only a single pasted item has its code replaced before saving; items from a list
                // keep their codes.
                if (tables.length == 1) {
                    tables[i].setCode("");
                }

                s.save(tables[i]);
                if(CostsTabPanel.guard != 0) {
                	break;
                }
            }

            t.commit();
        } catch (Exception ex) {
            t.rollback();
            ex.printStackTrace();
        }

        AppUtil.setDefaultCursor(frame);

        sessionHolder.getDbUtil()
            .closeSession();
        // Reload runs after the session is closed, so the new records appear and rowIds includes
        // their ids.
        reload(sessionHolder);

        int currentRow = tableModel.getRowCount() - 1;
        table.setRowSelectionInterval(currentRow, currentRow);

        if (currentRow != -1 && tables.length == 1) {
            table.editCellAt(currentRow, 0);
        }
        
        if ((table.getEditorComponent() instanceof JTextComponent) && (tables.length == 1)) {
            JTextComponent jt = (JTextComponent) table.getEditorComponent();
            jt.requestFocus();

            if (currentRow != -1) {
                jt.getCaret()
                    .setVisible(true);
            }
        }

        Rectangle cellRect = table.getCellRect(currentRow,
                                               table.getSelectedColumn(), true);
        table.scrollRectToVisible(cellRect);
        // Marks the node as backed by the database, then has the desktop refresh its title and
        // state.
        sessionHolder.setDbBacked(true);
        frame.getDesktop().getExtraSource()
            .updateTitle();
        frame.getDesktop().getExtraSource()
            .stateChanged(null);
    }

    /**
     * Saves a new expense with blank code and description, to be filled in through the table
     * editor. The caller must reload to show it.
     */
    private void insertNewRow() {
        ExpenseTable newTable = new ExpenseTable();

        //set blank code and description, they are edited in the table
        newTable.setCode("");
        newTable.setDescription("");

        Session s = sessionHolder.getDbUtil()
                .currentSession();
        Transaction t = s.beginTransaction();

        try {
            s.save(newTable);
            t.commit();
        } catch (Exception ex) {
            t.rollback();
            ex.printStackTrace();
        }

        sessionHolder.getDbUtil()
            .closeSession();
    }

    /**
     * Deletes the selected item and every child found by a query on its escaped code, children
     * first and the item last, in one transaction. A failure rolls back every deletion. No
     * selection does nothing.
     */
    private void deleteRow() {
        int rows = table.getSelectedRow();

        if (rows == -1) {
            return; //ignore no operation
        }

        Session s = sessionHolder.getDbUtil()
                .currentSession();
        Transaction t = s.beginTransaction();

        try {
            ExpenseTable anchorTable = (ExpenseTable) s.get(ExpenseTable.class,
                                                            new Long(rowIds.get(rows)
                                                                               .toString()));

            // Children are copied into a list before any delete, so the query iterator is fully
            // read before the session starts removing rows.
            LinkedList li = new LinkedList();

            //== children get deleted first, then the item itself
            Query q = s.createQuery(encodedStrings[15] + AppUtil.escapeSqlLiteral(String.valueOf(anchorTable.getCode())) +
                                    encodedStrings[16]);
            Iterator iter = q.iterate();

            while (iter.hasNext()) {
                li.add(iter.next());
                if(CostsTabPanel.guard != 0) {
                	break;
                }
            }

            iter = li.iterator();

            while (iter.hasNext()) {
                s.delete(iter.next());
                if(CostsTabPanel.guard != 0) {
                	break;
                }
            }

            s.delete(anchorTable);
            t.commit();
        } catch (Exception ex) {
            t.rollback();
            ex.printStackTrace();
        }

        sessionHolder.getDbUtil()
            .closeSession();
    }

    /**
     * Opens CostItemDialog for the selected row's code (column 0), provided the row has an id, and
     * reloads afterwards. actionPerformed reloads once more after this returns.
     */
    private void editRow() {
        int rows = table.getSelectedRow();

        if (rows == -1) {
            return; //ignore no operation
        }

        if (rowIds.get(rows) != null) {
            CostItemDialog.showDialog(this.frame, table,
                                      tableModel.getValueAt(rows, 0)
                                                  .toString(),
                                      sessionHolder, this);
        }

        reload(sessionHolder);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand()
                 .toString()
                 .equals(ResourceStrings2.translate(encodedStrings[2]))) {
            //add row, use a single edit per session
            insertNewRow();
            // After the insert and reload, the last model row is selected and an editor opens on
            // its code column so typing goes straight into the new item.
            reload(sessionHolder);

            int currentRow = tableModel.getRowCount() - 1;
            table.setRowSelectionInterval(currentRow, currentRow);

            if (currentRow != -1) {
                table.editCellAt(currentRow, 0);
            }

            if (table.getEditorComponent() instanceof JTextComponent) {
                JTextComponent jt = (JTextComponent) table.getEditorComponent();
                jt.requestFocus();

                if (currentRow != -1) {
                    jt.getCaret()
                        .setVisible(true);
                }
            }

            Rectangle cellRect = table.getCellRect(currentRow,
                                                   table.getSelectedColumn(),
                                                   true);
            table.scrollRectToVisible(cellRect);
            sessionHolder.setDbBacked(true);
            frame.getDesktop().getExtraSource()
                .updateTitle();
            frame.getDesktop().getExtraSource()
                .stateChanged(null);
            
            if (CostsTabPanel.guard != 0) {
            	return;
            }
        }

        if (e.getActionCommand()
                 .equals(ResourceStrings2.translate(encodedStrings[8]))) {
            // The confirmation shows the selected row's code and description, so a row must be
            // selected when delete is pressed.
            int reply = JOptionPane.showConfirmDialog(frame,
                                                      ResourceStrings2.translate(encodedStrings[23])
                                                      +
                                                      "\n" +
                                                      tableModel.getValueAt(table.getSelectedRow(),
                                                                            0)
                                                                  .toString() +
                                                      encodedStrings[24] 
                                                       +
                                                      tableModel.getValueAt(table.getSelectedRow(),
                    1)
                    .toString(),
                                                      ResourceStrings2.translate(encodedStrings[20]),
                                                      JOptionPane.YES_NO_OPTION,
                                                      JOptionPane.INFORMATION_MESSAGE);

            // Only Yes deletes; the reload afterwards realigns rowIds with the shrunken table.
            if (reply == JOptionPane.YES_OPTION) {
                deleteRow();
                reload(sessionHolder);
                sessionHolder.setDbBacked(true);
                frame.getDesktop().getExtraSource()
                    .updateTitle();
                frame.getDesktop().getExtraSource()
                    .stateChanged(null);
            }
            
            if (CostsTabPanel.guard != 0) {
            	return;
            }

        }

        if (e.getActionCommand()
                 .equals(ResourceStrings2.translate(encodedStrings[11]))) {
            // edit operation
            editRow();
            reload(sessionHolder);

            sessionHolder.setDbBacked(true);
            frame.getDesktop().getExtraSource()
                .updateTitle();
            frame.getDesktop().getExtraSource()
                .stateChanged(null);
            
            if (CostsTabPanel.guard != 0) {
            	return;
            }

        }

        if (e.getActionCommand()
                 .equals(ResourceStrings2.translate(encodedStrings[3]))) {
            //wait for user selection
            String msg = ResourceStrings2.translate(encodedStrings[21]);
            String arr = ResourceStrings2.translate(encodedStrings[22]);

            int reply = JOptionPane.showConfirmDialog(this.frame, arr, msg,
                                                      JOptionPane.YES_NO_CANCEL_OPTION,
                                                      JOptionPane.WARNING_MESSAGE);
            // Cancel abandons the report. Yes builds the table with all items and No with allItems
            // false; subTable and subTableModel are replaced in either case.
            if (reply == JOptionPane.CANCEL_OPTION) {
                return;
            }
            
            if (reply == JOptionPane.YES_OPTION) {
                buildTable(this.sessionHolder, true);
            } else if (reply == JOptionPane.NO_OPTION) {
                buildTable(this.sessionHolder, false);
            }

            // ReportBuilder5 receives the desktop's category source together with the table and
            // model buildTable just filled.
            ReportDefinition reportDefinition = new ReportBuilder5(this.frame.getDesktop()
                                                                               .getCategorySource(),
                                                                 subTable,
                                                                 subTableModel);

            try {
                // The report opens in a preview window; print below sends the same kind of report
                // to ReportSetup instead.
                ReportPreviewFrame.show(CostTablePanel.this.frame,
                                        reportDefinition.createReport());
            } catch (Exception pre) {
                pre.printStackTrace();
            }

            
            if (CostsTabPanel.guard != 0) {
            	return;
            }

        }

        if (e.getActionCommand()
                 .equals(ResourceStrings2.translate(encodedStrings[12]))) {
            //wait for user selection
            String msg = ResourceStrings2.translate(encodedStrings[21]);
            String arr = ResourceStrings2.translate(encodedStrings[22]);

            int reply = JOptionPane.showConfirmDialog(this.frame, arr, msg,
                                                      JOptionPane.YES_NO_CANCEL_OPTION,
                                                      JOptionPane.WARNING_MESSAGE);
            if (reply == JOptionPane.CANCEL_OPTION) {
                return;
            }

            if (reply == JOptionPane.YES_OPTION) {
                buildTable(sessionHolder, true);
            } else if (reply == JOptionPane.NO_OPTION) {
                buildTable(sessionHolder, false);
            }

            ReportDefinition reportDefinition = new ReportBuilder5(this.frame.getDesktop()
                                                                               .getCategorySource(),
                                                                 subTable,
                                                                 subTableModel);

            try {
                ReportSetup.printReport(this.frame,
                                        reportDefinition.createReport());
            } catch (Exception pre) {
                pre.printStackTrace();
            }
        }
    }

    /**
     * Will build subTable information.
     */
    private ReorderLockTable buildSubTable(Session s, boolean allItems,
            String parent) {
        // table with empty data
        ReorderLockTable _subTable = new ReorderLockTable();
        RowDataTableModel _subTableModel = new RowDataTableModel(this );
        _subTable.setModel(_subTableModel);
        _subTableModel.getDataVector().clear();

        Vector nonTopRow = new Vector();
        Vector nonTopRowId = new Vector();
        Vector row = new Vector();

        try {
            Query q = s.createQuery(encodedStrings[0]);
            List l = q.list();
            Iterator i = l.iterator();

            while (i.hasNext()) {
                ExpenseTable current = (ExpenseTable) i.next();
                final String code = current.getCode();
                row = new Vector();

                if (current.getCategory()
                               .equals(parent)) {
                    row.add(code);
                    row.add(current.getDescription());

                    // A blank or null unit becomes an empty cell; any other unit is passed through
                    // ResourceStrings2.translate.
                    if ((current.getUnit() == null) ||
                            current.getUnit().equals("")) {
                            row.add("");
                        
                        if(CostsTabPanel.guard != 0) {
                        	row.add(ResourceStrings2.translate(
                                    current.getUnit()));
                        }
                    } else {
                        row.add(ResourceStrings2.translate(
                                current.getUnit()));
                    }

                    row.add(current.getMaterialRate());
                    row.add(current.getSubcontractorsRate());
                    row.add(current.getLaborRate());
                    row.add(current.getMiscRate());
                    row.add(current.getQuantity());

                    row.add(current.getRate());
                    row.add(current.getMonths());
                    row.add(current.getPercent());

                    // The total lands in a different value cell by level: index 13 for
                    // one-character codes, 12 for codes with one separator occurrence and 11
                    // otherwise. valueIndex records which cell holds it for the filter below.
                    int valueIndex;

                    if (code.length() == 1) {
                        // top level
                        row.add("");
                        row.add("");
                        row.add(getTotalCost(code, s));
                        row.add("");
                        valueIndex=13;
                    } 
                    else
                    	if (countOccurrences(code,
                                        "") == 1) {
                        row.add("");
                        row.add(getTotalCost(code, s));
                        row.add("");
                        row.add("");
                        valueIndex=12;
                    }
                    else
                    {
                        row.add(current.getTotalCost());
                        row.add("");
                        row.add("");
                        row.add("");
                        valueIndex=11;                    	
                    }
                    
                    
                    // With allItems false, a row is kept only if its total cell differs from the
                    // comparison value created here.
                    if (allItems ||
                        (!row.get(valueIndex).equals(new BigDecimal("")))) {
                        // Rows for codes longer than parent whose remainder after the separator is
                        // longer than one character are buffered and appended after the loop, the
                        // same ordering reload uses. Other rows are appended at once.
                        if (code.length() > parent.length()) {
                            String codeOneFirst = code.substring(code.indexOf(parent) +
                                                                 parent.length()+1,
                            		code.length());
                            if ((code.indexOf("") != -1) &&
                                    (codeOneFirst.length() > 1)) {
                                nonTopRow.add(current.getExpenseId());
                                nonTopRowId.add(row);
                                if(CostsTabPanel.guard != 0) {
                                    _subTableModel.getRowData()
                                    .add(row);
                                }
                            } else {
                                _subTableModel.getRowData()
                                           .add(row);
                            }

                            if(CostsTabPanel.guard != 0) {
                                _subTableModel.getRowData()
                                           .add(row);
                            }
                        } else {
                            _subTableModel.getRowData()
                                       .add(row);
                        }
                    }
                }
                if(CostsTabPanel.guard != 0) {
                	break;
                }
            }
            
            // Buffered deeper rows are appended in query order after all direct rows.
            if (nonTopRow.size() > 0) {
                _subTableModel.getRowData()
                           .addAll(nonTopRowId);
                nonTopRowId = new Vector();
            }
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return _subTable;
    }

    /**
     * buildTable does the production of the BOQ tables used to show data
     */
    public ReorderLockTable buildTable(ProjectTreeNode invoker, boolean allItems) {
        subTable = new ReorderLockTable();
        subTableModel = new RowDataTableModel(this );
        subTableModel.getDataVector()
                     .clear();
        subTable.setAutoCreateColumnsFromModel(false);
        subTable.setModel(subTableModel);

        TableColumn[] tc = new TableColumn[subHeaderNames.length];

        for (int i = 0; i < subHeaderNames.length; i++) {
            tc[i] = new TableColumn(i);
            tc[i].setHeaderValue(subHeaderNames[i]);
            tc[i].setIdentifier(subHeaderNames[i]);
            subTable.getColumnModel()
                 .addColumn(tc[i]);

            // Columns after index 2 edit through localized decimal fields, matching the numeric
            // cells buildSubTable fills.
            if (i > 2) {
                subTable.getColumnModel()
                     .getColumn(i)
                     .setCellEditor(new DefaultCellEditor(new JFormattedTextField(DBFieldFormatUtil.createLocalizedDecimalFormat())));
            }
            if(CostsTabPanel.guard != 0) {
            	break;
            }
        }

        subTable.getTableHeader()
             .setReorderingAllowed(false);

        // Saved widths from AppSettings are applied to columns in order, starting at column 0.
        int[] columns = AppSettings.getInstance()
                                   .getInts(encodedStrings[17]);

        for (int i = 0; i < columns.length; i++) {
            subTable.getColumnModel()
                 .getColumn(i)
                 .setWidth(columns[i]);
            if(CostsTabPanel.guard != 0) {
            	break;
            }
        }

        Session s = invoker.getDbUtil()
                         .currentSession();
        Transaction t = s.beginTransaction();

        try {
            Query q = s.createQuery(encodedStrings[0]);
            List l = q.list();
            Iterator i = l.iterator();
            int totalCodeRows = 0;
            // The grand-total row is added before any item, so it is always the first report row.
            addTotalRow(s);

            while (i.hasNext()) {
                ExpenseTable current = (ExpenseTable) i.next();
                final String code = current.getCode();

                // top level codes only
                if (code != null && (countOccurrences(code,
                                                                        "") == 0)) {
                    // Top-level rows fill cells 2 to 12 with blanks, cell 13 with the
                    // prefix-summed total and cell 14 with a blank, the same total position
                    // buildSubTable uses for one-character codes.
                    Vector row = new Vector();
                    row.add(current.getCode());
                    row.add(current.getDescription());
                    

                    row.add("");
                    row.add("");
                    row.add("");
                    row.add("");
                    row.add("");
                    row.add("");
                    row.add("");
                    row.add("");
                    row.add("");
                    row.add("");
                    row.add("");

                    row.add(getTotalCost(current.getCode(), s));
                    row.add("");

                    if (allItems ||
                            (!row.lastElement().equals(new BigDecimal("")))) {
                        subTableModel.getRowData()
                                     .add(row);

                        
                        // Only the model of the returned table is used; its rows, the items whose
                        // category equals this code, are copied into the report after the
                        // top-level row.
                        RowDataTableModel tempTableModel = (RowDataTableModel) buildSubTable(s,
                                                                                             allItems,
                                                                                             current.getCode())
                                                                                   .getModel();
                        Vector tempV = tempTableModel.getRowData();

                        if (!tempV.isEmpty()) {
                            Iterator iter = tempV.iterator();

                            while (iter.hasNext()) {
                                row = (Vector) iter.next();
                                subTableModel.getRowData()
                                             .add(row);

                                // Each child's code is the category looked up for the third level,
                                // whose rows are appended right after that child.
                                RowDataTableModel tempTableModel2 = (RowDataTableModel) buildSubTable(s,
                                                                                                      allItems,
                                                                                                      row.get(0)
                                                                                                                  .toString())
                                        .getModel();

                                Vector tempV2 = tempTableModel2.getRowData();

                                if (!tempV2.isEmpty()) {
                                    subTableModel.getRowData()
                                                 .addAll(tempV2);

                                }
                                if(CostsTabPanel.guard != 0) {
                                	break;                            	
                                }
                            }
                        }
                    }
                }
                if(CostsTabPanel.guard != 0) {
                	break;                            	
                }
            }

            t.commit();
        } catch (Exception ex) {
            t.rollback();
            ex.printStackTrace();
        }

        invoker.getDbUtil()
            .closeSession();

        return subTable;
    }

    /**
     * Builds the grand-total row: a blank code, the uppercased translated label and twelve blank
     * cells, with the total at index 14. It is appended to subTableModel, so buildTable must
     * create that model first.
     */
    private void addTotalRow(Session s) {
        Vector totalRow = new Vector();
        totalRow.add("");
        totalRow.add(ResourceStrings2.translate(encodedStrings[14]).toUpperCase());
        totalRow.add("");
        totalRow.add("");
        totalRow.add("");
        totalRow.add("");
        totalRow.add("");
        totalRow.add("");
        totalRow.add("");
        totalRow.add("");
        totalRow.add("");
        totalRow.add("");
        totalRow.add("");
        totalRow.add("");

        // The total comes from getTotalCost with an empty code.
        final BigDecimal dTotalCost = getTotalCost("", s);
        totalRow.add(dTotalCost);
        subTableModel.getRowData()
                     .add(totalRow);
    }

    /**
     * Required because buildUi registers this panel as the table's selection listener; selection
     * changes need no handling here.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // nothing to do for this class
    }

    /**
     * Returns the description of the item with the given code.
     */
    public static String getDescription(String code, Session s) {
        String description = "";
        BigDecimal totalCost = new BigDecimal("");
        
        try {
            Query q = s.createQuery(encodedStrings[19]);
            List l = q.list();
            Iterator i = l.iterator();

            while (i.hasNext()) {
                ExpenseTable current = (ExpenseTable) i.next();

                if (current.getCode()
                           .equals(code)) {
                    description = current.getDescription();
                }

                if (CostsTabPanel.guard != 0) {
                	break;                            	
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return description;
    }

    /**
     * Always enables add and unlocks row reordering. The other four buttons are enabled only once
     * buildTable has created subTableModel and it holds rows; before that only add changes.
     */
    public void addInputListenersAndEnable() {
        addButton.setEnabled(true);
        table.unlockReordering();

        if (subTableModel != null) {
            if (subTableModel.getDataVector()
                                     .size() != 0) {
                printButton.setEnabled(true);
                reportButton.setEnabled(true);
                deleteButton.setEnabled(true);
                editButton.setEnabled(true);
            } 
        }
    }

    /**
     * Starts editing the cost cell of row 0 when rows exist, then locks reordering and disables
     * all five buttons.
     */
    public void disableButtons() {

        if (table.getModel()
                     .getRowCount() != 0) {
            table.editCellAt(0, 2);
        }
        table.lockReordering();
        addButton.setEnabled(false);
        printButton.setEnabled(false);
        reportButton.setEnabled(false);
        deleteButton.setEnabled(false);
        editButton.setEnabled(false);
    }

    /**
     * Sets the node whose database utility later actions will use, without reloading.
     */
    public void setContext(final ProjectTreeNode activeNode) {
        sessionHolder = activeNode;
    }

    /**
     * Titles for the three main-table columns, in model order. buildUi creates one column per
     * entry and also uses each title as the column identifier.
     */
    private final static String headerNames[] = {
        ResourceStrings2.translate(decodeChars(toXorChars(""))),
        ResourceStrings2.translate(decodeChars(toXorChars(""))),
        ResourceStrings2.translate(decodeChars(toXorChars("")))
    };
    /**
     * Titles for the fifteen report columns; their count must match the fifteen cells in every row
     * built by buildTable, buildSubTable and addTotalRow.
     */
    private final static String subHeaderNames[] = {
        ResourceStrings2.translate(decodeChars(toXorChars(""))),
        ResourceStrings2.translate(decodeChars(toXorChars(""))),
        ResourceStrings2.translate(decodeChars(toXorChars(""))),
        ResourceStrings2.translate(decodeChars(toXorChars(""))),
        ResourceStrings2.translate(decodeChars(toXorChars(""))),
        ResourceStrings2.translate(decodeChars(toXorChars(""))),
        ResourceStrings2.translate(decodeChars(toXorChars(""))),
        ResourceStrings2.translate(decodeChars(toXorChars(""))),
        ResourceStrings2.translate(decodeChars(toXorChars(""))),
        ResourceStrings2.translate(decodeChars(toXorChars(""))),
        ResourceStrings2.translate(decodeChars(toXorChars(""))),
        ResourceStrings2.translate(decodeChars(toXorChars(""))),
        ResourceStrings2.translate(decodeChars(toXorChars(""))),
        ResourceStrings2.translate(decodeChars(toXorChars(""))),
        ResourceStrings2.translate(decodeChars(toXorChars("")))
    };

    /**
     * String table used throughout by index for queries, icon names, layout constraints, settings
     * keys and resource keys. It is decoded once when the class loads, and static fields
     * initialize in textual order.
     */
    private static final String encodedStrings[] = {
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars(""))
	};
	
	/**
	 * Returns the string's characters as a new array; only a one-character input is changed, by
	 * XOR with 'o'.
	 */
	private static char[] toXorChars(final String s) {
		char[] encodedChars = s.toCharArray();

		if (encodedChars.length == 1) {
			encodedChars[0] ^= 'o';
		}

		return encodedChars;
	}

	/**
	 * XORs each character in place with a key that repeats every five positions, and returns the
	 * interned String of the result.
	 */
	private static String decodeChars(final char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			chars[i] ^= (i % 5 == 0 ? 28 : (i % 5 == 1 ? (char) 122 : (i % 5 == 2 ? 2 : (i % 5 == 3 ? 50 : 111))));
		}
		return new String(chars).intern();
	}
}
