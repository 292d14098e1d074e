/*
 * Extends the group-code list panel with a toolbar of view, filter, clear, copy and optional add
 * buttons, enabled through the shared cache from the table's rows and dirty state. Each rebuild
 * and each selection change shows the selected row's source id as the subtitle and switches accept
 * on or off. getSelectedTables loads the GroupCodeTable records behind the selected rows in one
 * Hibernate transaction. reloadAll first counts the stored tables. Above a configured limit it
 * offers a filter dialog and runs a narrower query; otherwise it falls through to the inherited
 * reload. Icons, translation keys, setting keys and the count query all come from a static string
 * table.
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
import galdavex.common.db.local.GroupCodeTable;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class CodeListPanel extends GroupCodePanel
{
    public CodeListPanel(MainFrame mainFrame, GroupCodeDialog3 dialog)
    {
        super(mainFrame, dialog);
        
    }

    /**
     * Entries are looked up by position throughout the class, so their order must not change. Each
     * entry is built by toChars and then unmask when the class initialises.
     */
    static private final String STRINGS[] = 
    {unmask(toChars("")), unmask(toChars("")), unmask(toChars("")), unmask(toChars("")), 
    unmask(toChars("")), unmask(toChars("")), 
    unmask(toChars("")), unmask(toChars("")), unmask(toChars("")), 
    unmask(toChars("")),
    unmask(toChars("")), unmask(toChars("")),
    unmask(toChars("")), 
    unmask(toChars("")),
    unmask(toChars("")), unmask(toChars("")), unmask(toChars("")),
    unmask(toChars("")),
    unmask(toChars("")), unmask(toChars("")), unmask(toChars("")),
    unmask(toChars("")), };
    
    @Override
    protected void initComponents()
    {
        // The inherited setup runs first; the toolbar below is then built on the inherited table,
        // split pane and cache.
        super.initComponents();
        
        addButton = new JButton(AppUtil.loadIcon(STRINGS[7]));
        addButton.setToolTipText(ResourceStrings2.translate(STRINGS[10]));
        addButton.setMnemonic('A');
        cache.listenTo(addButton);
        
        removeButton = new JButton(AppUtil.loadIcon(STRINGS[15]));
        removeButton.setToolTipText(ResourceStrings2.translate(STRINGS[13]));
        removeButton.setMnemonic('R');
        // Remove, copy and clear start disabled. markDirty and clearDirty later switch button
        // groups through cache.setButtonsEnabled.
        removeButton.setEnabled(false);
        cache.listenTo(removeButton);
                
        viewButton = new JButton(AppUtil.loadIcon(STRINGS[11]));
        viewButton.setToolTipText(ResourceStrings2.translate(STRINGS[4]));
        viewButton.setMnemonic('V');
        cache.listenTo(viewButton);
        
        filterButton = new JButton(AppUtil.loadIcon(STRINGS[8]));
        filterButton.setToolTipText(ResourceStrings2.translate(STRINGS[12]));
        filterButton.setMnemonic('F');
        cache.listenTo(filterButton);

        copyButton = new JButton(AppUtil.loadIcon(STRINGS[3]));
        copyButton.setToolTipText(ResourceStrings2.translate(STRINGS[14]));
        copyButton.setMnemonic('C');
        copyButton.setEnabled(false);
        cache.listenTo(copyButton);
        
        clearButton = new JButton(AppUtil.loadIcon(STRINGS[2]));
        clearButton.setToolTipText(ResourceStrings2.translate(STRINGS[6]));
        clearButton.setMnemonic('l');
        clearButton.setEnabled(false);
        cache.listenTo(clearButton);
        
        toolBar = new JToolBar();
        toolBar.setBorderPainted(true);
        toolBar.setRollover(true);
        toolBar.setFloatable(false);
        
        settingsButton = new JButton(AppUtil.loadIcon(STRINGS[5]));
        toolbarListener = new RowHeightPopupMenu2(this, headerMouseListener.getColumnMenu());
        settingsButton.addActionListener(toolbarListener);
        toolBar.add(settingsButton);
        
        // An empty left-aligned panel sits between the settings button and the action buttons as a
        // spacer.
        toolBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
        toolBar.addSeparator();
        
        toolBar.add(viewButton);
        toolBar.add(filterButton);
        toolBar.add(clearButton);
        toolBar.add(copyButton);
        // The add button is always created and registered with the cache, but it only goes on the
        // toolbar when the boolean setting STRINGS[9] is true.
        if (AppSettings.getInstance().getBoolean(STRINGS[9]))
        {
            toolBar.add(addButton);
        }
        
        splitPane.setDividerLocation(220);
        // The inherited table mouse listener is detached, so its click handling no longer applies
        // to this table.
        table.removeMouseListener(tableMouseListener);
        
        cache.layoutToolBar(bottomPanel, toolBar);
        // Multiple-interval selection lets getSelectedTables return several records in one call.
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        
    }
    /**
     * While there are unsaved changes, both button groups are turned off.
     */
    @Override
    public void markDirty()
    {
        super.markDirty();
        cache.setButtonsEnabled(false, false);
    }
    /**
     * With rows present, both groups are enabled. An empty table leaves the first group off and
     * the second on. The buttons are set before the inherited clearDirty runs.
     */
    @Override
    public void clearDirty()
    {
        if (tableModel.getDataVector().size() != 0)
        {
            cache.setButtonsEnabled(true, true);
            if (CellEditorPanel.flag != 0) cache.setButtonsEnabled(false, true);
        }    
        else
        {
            cache.setButtonsEnabled(false, true);
        }    
        super.clearDirty();
    }

    @Override
    public void buildContent()
    {
        super.buildContent();
        // While the panel is busy, the layout refresh and the accept and subtitle update are
        // skipped.
        if (super.isBusy()) return;

        super.revalidate();
        super.repaint();
        if (tableModel.getDataVector().size() != 0)
        {
            cache.setAcceptEnabled(true);
            // This assumes a row is selected whenever rows exist: getSelectedRow returns -1 when
            // nothing is selected, and Vector.get rejects -1.
            Vector row = (Vector)tableModel.getDataVector().get(table.getSelectedRow());
            FormattedCellValue value = (FormattedCellValue)row.get(0);
            cache.setSubtitle(value.getSourceId().toString());
            if (CellEditorPanel.flag == 0) return;
        }
        cache.setAcceptEnabled(false);
        cache.setSubtitle((String)null);    
    }
    /**
     * For each selected view row, reads the source id from the FormattedCellValue in column 0,
     * loads that GroupCodeTable in the current session and keeps the result of its clone(). The
     * session is closed after commit. On any exception the transaction is rolled back, an error
     * dialog is shown and null is returned.
     */
    @Override
    public GroupCodeTable[] getSelectedTables()
    {
    	int flag = CellEditorPanel.flag;
        int[] rows = table.getSelectedRows();
        // An empty table returns null rather than an empty array, so callers must check for null.
        if (tableModel.getDataVector().size() == 0) return null;

        GroupCodeTable[] tables = new GroupCodeTable[rows.length];
        Session s = LocalDBUtil.currentSession();
        Transaction tr = s.beginTransaction();
        try
        {
            for(int i=0; i<rows.length; i++)
            {
                Vector data = (Vector)tableModel.getDataVector().get(rows[i]);
                Long id = ((FormattedCellValue)data.get(0)).getSourceId();
                tables[i] = (GroupCodeTable)s.load(GroupCodeTable.class, id);
                tables[i] = (GroupCodeTable)tables[i].clone();
                if (flag != 0) break;
            }
            tr.commit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            tr.rollback();
            JOptionPane.showMessageDialog(context,
                ResourceStrings2.translate(STRINGS[1])+"\n"+ex.getMessage(),
                ResourceStrings2.translate(STRINGS[0]), JOptionPane.ERROR_MESSAGE);
            return null;
        }
        LocalDBUtil.closeSession();

        return tables;
    }
    /**
     * Repeats the accept and subtitle update from buildContent on every selection change, skipping
     * it while busy.
     */
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        super.valueChanged(e);
        if (super.isBusy()) return;

        if (tableModel.getDataVector().size() != 0)
        {
            cache.setAcceptEnabled(true);
            Vector row = (Vector)tableModel.getDataVector().get(table.getSelectedRow());
            FormattedCellValue value = (FormattedCellValue)row.get(0);
            cache.setSubtitle(value.getSourceId().toString());
            if (CellEditorPanel.flag == 0) return;
        }
        cache.setAcceptEnabled(false);
        cache.setSubtitle((String)null);
    }
    @Override
    public void reloadAll()
    {
        // Count number of tables in database
        Session s = LocalDBUtil.currentSession();
        Transaction tr = s.beginTransaction();
        Query q = s.createQuery(STRINGS[19]);
        Iterator it = q.iterate();
        // The first row of the count query is cast to Integer, so the query must return one
        // numeric value of that type.
        int count = ((Integer)it.next()).intValue();
        int maxRows = AppSettings.getInstance().getInt(STRINGS[21]);
        tr.commit();
        LocalDBUtil.closeSession();

        // Number of tables exceeds result limit, show filter dialog
        if (count > maxRows)
        {
            String title = ResourceStrings2.translate(STRINGS[20]);
            String msg = ResourceStrings2.translate(STRINGS[18]) +
                count + ResourceStrings2.translate(STRINGS[16]) + "\n" +
                ResourceStrings2.translate(STRINGS[17]);
            int result = JOptionPane.showConfirmDialog(context,
                msg, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.INFORMATION_MESSAGE);
            // YES_NO dialogs return YES_OPTION, which shares the value 0 with OK_OPTION, so
            // pressing Yes opens the filter dialog.
            if (result == JOptionPane.OK_OPTION)
            {
                Object[] filter = FilterDialog4.showDialog(context);
                String gk = (String)filter[0];
                String name = (String)filter[1];
                // The filter dialog's result must hold at least two elements. When the first
                // element is null, no query runs.
                if (gk != null) runQuery(gk, name);
            }
            if (CellEditorPanel.flag == 0) return;
        }
        super.reloadAll();
    }
    /**
     * Returns the string's characters. A single-character string has that character XORed with 71;
     * longer strings pass through unchanged.
     */
    private static char[] toChars(String string)
    {
    	char[] charArray = string.toCharArray();
    	if (charArray.length == 1)
    	{
    		charArray[0] = (char)(charArray[0] ^ 71);
    	}
    	return charArray;
    }

    // Reverses the XOR masking of the string table entries
    private static String unmask(char[] charArray)
    {
    	int length = charArray.length;
    	for (int index = 0; length > index; ++index)
    	{
    		char c;
    		// The key cycles by position modulo 5 through 17, 62, 100, 67 and 71. For example,
    		// index 7 gives 7 % 5 = 2, so the key is 100.
    		switch (index % 5)
    		{
    		case 0:
    			c = 17;
    			break;

    		case 1:
    			c = 62;
    			break;

    		case 2:
    			c = 100;
    			break;

    		case 3:
    			c = 67;
    			break;

    		default:
    			c = 71;
    		}
    			charArray[index] = (char)(charArray[index] ^ c);
    	}
    	// Interning makes equal entries share one String instance.
    	return new String(charArray).intern();
    }

}
