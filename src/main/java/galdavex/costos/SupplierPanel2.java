/*
 * Labeled panel showing details of the supplier selected in the table it gets from its owner
 * SupplierPanel. The constructor takes that table and its model, creates a ColumnManagerPanel and
 * builds bottom-placed tabs: a read-only wrapped text area and the column panel.
 * showSelectedSupplier loads the selected supplier from the local database, using the id in the
 * row's first cell, and fills both tabs. refreshTab and reloadTab suspend and resume the column
 * panel.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.looks.plastic.PlasticTabbedPaneUI;

import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.plaf.TabbedPaneUI;
import javax.swing.table.DefaultTableModel;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.SupplierTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class SupplierPanel2 extends LabeledPanel {

    private MainFrame mainFrame = null;
    private ReorderLockTable table = null;
    private WrappedTextArea descriptionArea = null;
    private JTabbedPane tabs = null;
    private DefaultTableModel tableModel = null;
    private SupplierPanel owner = null;
    private ColumnManagerPanel columnPanel = null;
    private static final String[] strings = {
	decodeXor(toCharArray("")),
	decodeXor(toCharArray("")),
	decodeXor(toCharArray("")),
	decodeXor(toCharArray("")),
	decodeXor(toCharArray("")),
	decodeXor(toCharArray("")),
	decodeXor(toCharArray(""))
	};


	/** Creates a new instance of SupplierPanel2 */
    public SupplierPanel2(MainFrame frame, SupplierPanel owner) {
        // The translated title and the icon come from the first two entries of strings.
        super(ResourceStrings2.translate(strings[1]));
        this.setIcon(AppUtil.loadIcon(strings[0]));
        this.setBorder(Borders.EMPTY_BORDER);
        mainFrame = frame;
        this.owner = owner;
        table = owner.createEditor();
        // The table from owner.createEditor() must use a DefaultTableModel, or this cast throws;
        // showSelectedSupplier reads rows through that model.
        tableModel = (DefaultTableModel)table.getModel();
        // columnPanel has to exist before buildTabs runs, because buildTabs adds it as the second
        // tab.
        columnPanel = new ColumnManagerPanel(mainFrame,this);
        buildTabs();

    }

    /**
     * Builds a new tab pane each time it is called and installs it with setContent. The first tab
     * scrolls the read-only description area and the second holds columnPanel.
     */
    public void buildTabs() {
        this.tabs = new JTabbedPane();
        tabs.setTabPlacement(JTabbedPane.BOTTOM);
        tabs.setBorder(Borders.EMPTY_BORDER);
        descriptionArea = new WrappedTextArea();
        descriptionArea.setEditable(false);
        descriptionArea.setBorder(Borders.EMPTY_BORDER);
        JScrollPane scrollPane = new JScrollPane(descriptionArea);
        scrollPane.setBorder(Borders.EMPTY_BORDER);
        tabs.addTab(ResourceStrings2.translate(strings[3]), AppUtil.loadIcon(strings[5]),scrollPane);
        tabs.addTab(ResourceStrings2.translate(strings[2]), AppUtil.loadIcon(strings[4]),columnPanel);
        // For the Plastic tab UI, the global look and feel is switched to the class named by
        // strings[6], the tab UI is created under it, and the previous look and feel is reapplied
        // to the main frame. If any step throws, only the stack trace is printed and setContent
        // still runs.
        try {
            String current = AppUtil.getCurrentLookAndFeelName();
            UIManager.setLookAndFeel(strings[6]);
            tabs.setUI((TabbedPaneUI)PlasticTabbedPaneUI.createUI (tabs));
            AppUtil.applyLookAndFeel(mainFrame, current, false);
        }
        catch (Exception nonFatal) {
            nonFatal.printStackTrace();
        }
        setContent(tabs);
    }

    /**
     * Returns the column panel itself, which is not a table model.
     */
    public ColumnManagerPanel getSupplierTabModel() { return columnPanel; }
    public SupplierPanel getOwner() { return owner; }
    /**
     * refreshTab and reloadTab forward only to suspend and resume on the column panel.
     */
    public void refreshTab() { columnPanel.suspend(); }
    public void reloadTab() { columnPanel.resume(); }


    /**
     * An empty table clears the description and passes a null supplier to the column panel.
     * Otherwise the supplier is loaded in a transaction and both tabs are filled before commit,
     * while the session is open. On failure the transaction rolls back and any tab not yet updated
     * keeps its earlier content. The session is closed in both outcomes.
     */
    public void showSelectedSupplier() {
        // When rows exist a row must be selected, since this index is used directly and
        // getSelectedRow returns -1 when nothing is selected.
        int row = table.getSelectedRow();
        if(tableModel.getDataVector().size() == 0) {
            descriptionArea.setText("");
            columnPanel.loadSupplier((SupplierTable) null);
        }
        else {
            Long id = ((FormattedCellValue)((Vector)tableModel.getDataVector().get(row)).get(0)).getSourceId();
            SupplierTable supplier = null;
            Session session = LocalDBUtil.currentSession();
            Transaction transaction = session.beginTransaction();
            try {
                supplier = (SupplierTable)session.load(SupplierTable.class, id);
                descriptionArea.setText(supplier.getDescription());
                columnPanel.loadSupplier(supplier);
                transaction.commit();
            }
            catch (Exception e) {
                e.printStackTrace();
                transaction.rollback();
            }
            LocalDBUtil.closeSession();
        }
    }

/**
 * A one-character literal is XORed with '|' before decodeXor applies its own key.
 */
private static char[] toCharArray(java.lang.String encoded) {
	char[] result = encoded.toCharArray();
	if (result.length == 1) result[0] ^= '|';
	return result;
}
/**
 * XORs each character in place with a key cycling by index mod 5 through 16, 72, 104, 81 and 124
 * (index 5 uses 16 again), then returns the interned string.
 */
private static java.lang.String decodeXor(char[] encoded) {
	int key = '|';
	for (int index = 0, len = encoded.length; index < len; index++) {
		switch ((index % 5)) {
			case 0: key = 16; break;
			case 1: key = 72; break;
			case 2: key = 104; break;
			case 3: key = 81; break;
			case 4: key = 124; break;
		}
		encoded[index] ^= key;
	}
	return (new java.lang.String(encoded)).intern();
}
}
