/*
 * Swing panel that lists assemblies in a multi-selection table with a toolbar, built on
 * AssemblyPanel. buildLayout creates the toolbar buttons, passes each one to the host dialog and
 * hands the toolbar to the host for placement. markDirty, clearDirty, buildContent and
 * valueChanged then keep the host's buttons, OK state and title in step with whether the table has
 * rows and which row is selected. copySelectedTables loads the selected rows through a Hibernate
 * session and returns deep copies of them. reloadAssemblies counts the stored rows first and
 * offers a filter dialog when the count exceeds a configured limit.
 */
package galdavex.costos;

import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.AssemblyTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class AssemblyListPanel extends AssemblyPanel {
	/**
	 * Static switch read by several methods. While it is 0, clearDirty enables both host button
	 * groups for a non-empty table, buildContent and valueChanged leave OK enabled,
	 * copySelectedTables copies every selected row, and reloadAssemblies skips the base reload
	 * after the filter prompt. Any other value takes the alternate branch in each of these
	 * methods.
	 */
	static int branchFlag;

	/**
	 * Built once when the class loads, with each entry passed through toCharArray and then
	 * decodeXor. The entries serve as icon names, translation keys, setting keys and query text,
	 * and code below reads them only by index, so their order must not change.
	 */
	private static final String[] strings = {
	decodeXor(toCharArray("")),
	decodeXor(toCharArray("")),
	decodeXor(toCharArray("")),
	decodeXor(toCharArray("")),
	decodeXor(toCharArray("")),
	decodeXor(toCharArray("")),
	decodeXor(toCharArray("")),
	decodeXor(toCharArray("")),
	decodeXor(toCharArray("")),
	decodeXor(toCharArray("")),
	decodeXor(toCharArray("")),
	decodeXor(toCharArray("")),
	decodeXor(toCharArray("")),
	decodeXor(toCharArray("")),
	decodeXor(toCharArray("")),
	decodeXor(toCharArray("")),
	decodeXor(toCharArray("")),
	decodeXor(toCharArray("")),
	decodeXor(toCharArray("")),
	decodeXor(toCharArray("")),
	decodeXor(toCharArray("")),
	decodeXor(toCharArray(""))
	};
    
    /**
     * Only passes the frame and the host dialog to AssemblyPanel; the buttons and the toolbar are
     * created in buildLayout.
     */
    public AssemblyListPanel(MainFrame frame, AssemblyDialog host) {
        super(frame,host);
    }
    
    @Override
    protected void buildLayout() {
        super.buildLayout();
        // Each button gets an icon, a translated tooltip and a mnemonic, and is then passed to
        // host.addButtonListener. Remove, copy and refresh start out disabled.
        addButton = new JButton(AppUtil.loadIcon(strings[4]));
        addButton.setToolTipText(ResourceStrings2.translate(strings[13]));
        addButton.setMnemonic('A');
        this.host.addButtonListener(addButton);
        removeButton = new JButton(AppUtil.loadIcon(strings[9]));
        removeButton.setToolTipText(ResourceStrings2.translate(strings[11]));
        removeButton.setMnemonic('R');
        removeButton.setEnabled(false);
        this.host.addButtonListener(removeButton);
        viewButton = new JButton(AppUtil.loadIcon(strings[10]));
        viewButton.setToolTipText(ResourceStrings2.translate(strings[6]));
        viewButton.setMnemonic('V');
        this.host.addButtonListener(viewButton);
        duplicateButton = new JButton(AppUtil.loadIcon(strings[15]));
        duplicateButton.setToolTipText(ResourceStrings2.translate(strings[12]));
        duplicateButton.setMnemonic('F');
        this.host.addButtonListener(duplicateButton);
        copyButton = new JButton(AppUtil.loadIcon(strings[3]));
        copyButton.setToolTipText(ResourceStrings2.translate(strings[8]));
        copyButton.setMnemonic('C');
        copyButton.setEnabled(false);
        this.host.addButtonListener(copyButton);
        refreshButton = new JButton(AppUtil.loadIcon(strings[2]));
        refreshButton.setToolTipText(ResourceStrings2.translate(strings[7]));
        refreshButton.setMnemonic('l');
        refreshButton.setEnabled(false);
        this.host.addButtonListener(refreshButton);
        
        this.toolBar = new JToolBar();
        toolBar.setBorderPainted(true);
        toolBar.setRollover(true);
        toolBar.setFloatable(false);
        printButton = new JButton(AppUtil.loadIcon(strings[14]));
        printListener = new RowHeightMenuListener(this,this.headerMouseListener.getMenu());
        printButton.addActionListener(printListener);
        toolBar.add(printButton);
        
        // A left-aligned empty panel and a separator stand between the print button and the
        // row-action buttons.
        JPanel spacer = new JPanel(new FlowLayout(FlowLayout.LEFT));
        toolBar.add(spacer);
        toolBar.addSeparator();
        toolBar.add(viewButton);
        toolBar.add(duplicateButton);
        toolBar.add(refreshButton);
        toolBar.add(copyButton);
        AppSettings settings = AppSettings.getInstance();
        
        // The add button goes on the toolbar only when the boolean setting named by strings[5] is
        // true; it has already been registered with the host either way.
        if(settings.getBoolean(strings[5]))
            toolBar.add(addButton);
        // Fixes the divider at 220 pixels and detaches the inherited table mouse listener. It then
        // gives the toolbar to the host for bottomPanel, and turns on multiple-interval selection
        // so that copySelectedTables can copy several rows at once.
        splitPane.setDividerLocation(220);
        this.table.removeMouseListener(this.tableMouseListener);
        this.host.layoutToolbar(bottomPanel,toolBar);
        this.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }
    
    @Override
    public void markDirty() {
        super.markDirty();
        host.setButtonsEnabled(false,false);
    }
    
    @Override
    public void clearDirty() {
        if(tableModel.getDataVector().size() != 0) {
            host.setButtonsEnabled(true,true);
            if(branchFlag != 0)
                host.setButtonsEnabled(false,true);
        } else {
            host.setButtonsEnabled(false,true);
        }
        super.clearDirty();
    }

    @Override
    public void buildContent() {
        super.buildContent();
        if(super.isBusy())
            return;
        super.revalidate();
        super.repaint();
        if(tableModel.getDataVector().size() != 0) {
            host.setOkEnabled(true);
            // The first cell of every row holds a FormattedCellValue whose source id identifies
            // the row. A row must be selected here, because getSelectedRow returns -1 otherwise
            // and that index is used directly.
            FormattedCellValue value = (FormattedCellValue)((Vector)tableModel.getDataVector().get(table.getSelectedRow())).get(0);
            host.setDialogTitle(value.getSourceId().toString());
            if(branchFlag == 0)
                return;
        }
        host.setOkEnabled(false);
        host.setDialogTitle(null);
    }
    
    /**
     * Returns one deep copy for each selected row, in the order given by getSelectedRows, or null
     * when the table is empty or any load fails. All loads share one transaction on the current
     * local session. On an exception the stack trace is printed, the transaction is rolled back
     * and an error dialog shows a translated message followed by the exception text.
     */
    public AssemblyTable[] copySelectedTables(boolean displayErrors) {
        // Read once so that the whole copy uses one value; when it is nonzero the loop stops after
        // the first row and the remaining array slots stay null.
        int branch = branchFlag;
        int tableRows[] = table.getSelectedRows();
        if(tableModel.getDataVector().size() == 0)
            return null;
        AssemblyTable copy[] = new AssemblyTable[tableRows.length];
        Session session = LocalDBUtil.currentSession();
        Transaction transaction = session.beginTransaction();
        try {
            for(int idx = 0; idx < tableRows.length; idx++) {
                // The row's first cell supplies the database id passed to session.load.
                Long id = ((FormattedCellValue)((Vector)tableModel.getDataVector().get(tableRows[idx])).get(0)).getSourceId();
                AssemblyTable source = (AssemblyTable)session.load(galdavex.common.db.local.AssemblyTable.class, id);
                // The copy is taken inside the transaction, while the session that loaded the
                // source is still open.
                AssemblyTable clone = (AssemblyTable)source.deepCopy();
                copy[idx] = clone;
                if(branch != 0)
                    break;
            }
            transaction.commit();
        }
        catch(Exception copyError) {
            copyError.printStackTrace();
            transaction.rollback();
            JOptionPane.showMessageDialog(mainWindow, (new StringBuilder()).append(ResourceStrings2.translate(strings[1])).append("\n").append(copyError.getMessage()).toString(), ResourceStrings2.translate(strings[0]), JOptionPane.ERROR_MESSAGE);
            return null;
        }
        LocalDBUtil.closeSession();
        return copy;
    }
    
    @Override
    public void valueChanged(ListSelectionEvent event) {
        super.valueChanged(event);
        if(super.isBusy())
            return;
        if(tableModel.getDataVector().size() != 0) {
            host.setOkEnabled(true);
            FormattedCellValue value = (FormattedCellValue)((Vector)tableModel.getDataVector().get(table.getSelectedRow())).get(0);
            host.setDialogTitle(value.getSourceId().toString());
            if(branchFlag == 0)
                return;
        }
        host.setOkEnabled(false);
        host.setDialogTitle(null);
    }
    
    @Override
    public void reloadAssemblies() {
        Session session = LocalDBUtil.currentSession();
        Transaction transaction = session.beginTransaction();
        Iterator maybeCount = session.createQuery(strings[21]).iterate();
        int rowCount = ((Integer)maybeCount.next()).intValue();
        AppSettings settings = AppSettings.getInstance();
        int maxDisplayed = settings.getInt(strings[20]);
        transaction.commit();
        LocalDBUtil.closeSession();
        if(rowCount > maxDisplayed) {
            String title = ResourceStrings2.translate(strings[19]);
            String message = (new StringBuilder()).append(ResourceStrings2.translate(strings[18])).append(rowCount).append(ResourceStrings2.translate(strings[17])).append("\n").append(ResourceStrings2.translate(strings[16])).toString();
            int choice = JOptionPane.showConfirmDialog(mainWindow, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
            if(choice == JOptionPane.YES_OPTION) {
                // filterResult[0] is the search text and filterResult[1] the field to search; a
                // null text skips runQuery.
                Object filterResult[] = FilterDialog2.showFilterDialog(mainWindow);
                String searchString = (String)filterResult[0];
                String searchField = (String)filterResult[1];
                if(searchString != null)
                    runQuery(searchString, searchField);
            }
            if(branchFlag != 0) {
                super.reloadAssemblies();
            }
        } else
            super.reloadAssemblies();
    }



	/**
	 * Turns the literal into a mutable array. A one-character literal is XORed with 'A' here,
	 * before decodeXor applies its own key.
	 */
	private static char[] toCharArray(java.lang.String encoded) {
		char[] result = encoded.toCharArray();
		if (result.length == 1) result[0] ^= 'A';
		return result;
	}
	/**
	 * XORs each character in place with a key that cycles through five values by index mod 5;
	 * index 0 uses 52 and index 6 uses 13. It returns the interned string, so equal results share
	 * one instance. The switch covers every remainder, so the initial 'A' key is never used.
	 */
	private static java.lang.String decodeXor(char[] encoded) {
		int key = 'A';
		for (int index = 0, len = encoded.length; index < len; index++) {
			switch ((index % 5)) {
				case 0: key = 52; break;
				case 1: key = 13; break;
				case 2: key = 68; break;
				case 3: key = 33; break;
				case 4: key = 65; break;
			}
			encoded[index] ^= key;
		}
	return (new java.lang.String(encoded)).intern();
	}
}
