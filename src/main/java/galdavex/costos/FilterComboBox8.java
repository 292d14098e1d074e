/*
 * Lists the names of stored filters from the local database in a non-editable combo box and, when
 * a name is picked, copies that filter's stored property values into the owning dialog's rows. The
 * constructor fills the list in one transaction. actionPerformed finds the filter by name, loads
 * it by id and writes each property into the next row, pairing rows and properties in iteration
 * order. replaceSelectedItem rebuilds the list with the updating flag set, so actionPerformed
 * returns early while items are removed and re-added. Each database step takes the current local
 * session, runs in a transaction and closes the session afterwards.
 */
package galdavex.costos;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.FilterPropertyTable;
import galdavex.common.db.local.FilterTable;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Combo box to let the user select a filter.
 */
class FilterComboBox8 extends SortedComboBox implements ActionListener
{
    /**
     * True only while replaceSelectedItem rebuilds the items; actionPerformed checks it and does
     * nothing meanwhile.
     */
    private boolean updating = false;
    
    /*
     * Dialog that owns this combo box.
     */
    private final FilterDialog3 outer;
    
    /*
     * Strings to internationalize.
     */
    private static final String[] strings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };
    
    public FilterComboBox8(FilterDialog3 dialog)
    {
        super(new Dimension(300, 15));
        
        this.outer = dialog;
        this.setEditable(false);
        
        ((JTextField) getEditor().getEditorComponent()).setColumns(50);
        
        // The session is closed after both the success and the failure path.
        Session local = LocalDBUtil.currentSession();
        Transaction localTx = local.beginTransaction();
        try
        {
            Query query = local.createQuery(strings[0]);
            List entries = query.list();
            Iterator iter = entries.iterator();
            
            while (iter.hasNext())
            {
                FilterTable table = (FilterTable) iter.next();                    
                String key = table.getFilterName();

                addItem(key);
            }
                    
            localTx.commit();
        }
        catch (Exception exc)
        {
            // On failure the combo keeps any names already added before the error, and the message
            // is shown to the user.
            localTx.rollback();
            exc.printStackTrace();
            JOptionPane.showMessageDialog(this, exc.getMessage(), strings[1], JOptionPane.ERROR_MESSAGE);
        }
        
        LocalDBUtil.closeSession();
    }
    
    public void replaceSelectedItem(String value)
    {
        updating = true;
        Vector items = new Vector(super.getItemCount());
        // With no selection the index is -1, so no item is replaced and the list is rebuilt
        // unchanged; with items A, B, C, index 1 and value X, the result is A, X, C.
        int selectedIndex = super.getSelectedIndex();
        for (int i = 0; i < super.getItemCount(); i++)
        {
            if (i == selectedIndex)
            {
                items.add(value);
            }
            else
            {
                items.add(super.getItemAt(i));
            }
        }
        
        // Removing and re-adding items happens while the updating flag is set.
        super.removeAllItems();
        
        for (Iterator i = items.iterator(); i.hasNext(); )
        {
            super.addItem(i.next());
        }
        
        updating = false;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (updating == true)
            return;
        
        outer.table.editCellAt(80, 80);
        
        // A null selection becomes the text null through String.valueOf, so the query then looks
        // for a filter with that name.
        String value = (String) super.getSelectedItem();
        
        Session local = LocalDBUtil.currentSession();
        Transaction localTx = local.beginTransaction();
        
        // Quotes in the name are doubled so the name stays one literal.
        Query query = local.createQuery(strings[2] + escapeHqlLiteral(String.valueOf(value)) + "");
        List entries = query.list();
        // With no matching filter, the transaction is committed, the session is closed and the
        // rows, title and table are left unchanged.
        if (entries.size() == 0)
        {
            localTx.commit();
            LocalDBUtil.closeSession();
            return;
        }
        // If several filters share the name, only the first returned one is used.
        FilterTable filter = (FilterTable) entries.iterator().next();
        FilterTable table = (FilterTable) local.load(FilterTable.class, filter.getFilterId());
        
        // Copy the stored filter properties into the rows of the dialog
        Iterator rowIter = outer.rows.iterator();
        Iterator vIter = table.getFilterPropertyList().iterator();
        try
        {
            // The loop stops at the shorter sequence: with five rows and three properties, rows
            // four and five keep their old values.
            while (rowIter.hasNext() && vIter.hasNext())
            {
                Vector vrow = (Vector) rowIter.next();
                FilterPropertyTable vtable = (FilterPropertyTable) vIter.next();
                
                // Restriction goes to column 1 and use to column 2, both turned into text by
                // concatenation.
                vrow.set(1, vtable.getRestriction() + "");
                vrow.set(2, vtable.getUse() + "");
            }

            localTx.commit();
            
            // outer.modified4 is cleared only when the copy and commit succeed.
            outer.modified4 = false;
        }
        catch (Exception exc)
        {
            localTx.rollback();
            exc.printStackTrace();
            JOptionPane.showMessageDialog(this, exc.getMessage(), strings[1], JOptionPane.ERROR_MESSAGE);
        }
        
        LocalDBUtil.closeSession();
        
        // Title and table are refreshed after success and after failure.
        outer.updateTitle();
        outer.table.updateUI();
    }
    
    /*
     * Doubles single quotes so the text stays inside an HQL string literal.
     */
    private static String escapeHqlLiteral(String text)
    {
        // For example O'Neil becomes O''Neil.
        return text.replace("'", "''");
    }
    
    private static char[] toXorChars(String input)
    {
    	char chars[] = input.toCharArray();
    	
    	if (chars.length == 1)
    	{
    		// A one-character input gets an extra XOR before xorDecode runs.
    		chars[0] ^= 0x47;
    	}
    	
		return chars;
    }
    
    private static String xorDecode(char[] chars)
    {
    	final int numChars = chars.length;
    	for (int i = 0; i < numChars; i++)
    	{
    		int keyChar = 0;
    		
    		// The key for each character depends on its position modulo 5; the decoded text is
    		// interned.
    		switch (i % 5)
    		{
    			case 0:
    				keyChar = 0x35;
    				break;
    			case 1:
    				keyChar = 0x71;
    				break;
    			case 2:
    				keyChar = 0x2c;
    				break;
    			case 3:
    				keyChar = 0x04;
    				break;
    			default:
    				keyChar = 0x47;
    		}
    				
    		chars[i] = (char) (chars[i] ^ keyChar);
    	}

    	return new String(chars).intern();
    }
}
