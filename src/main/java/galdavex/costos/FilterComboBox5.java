/*
 * Lists the names of stored filters in a combo box and, when the user picks one, copies that
 * filter's saved properties into the owning dialog's rows. The constructor fills the list once
 * from a Hibernate query on the local database. actionPerformed runs the same query, finds the
 * record whose name matches the selection, and writes its restriction and use values into columns
 * 1 and 2 of the owner's rows. replaceSelectedItem renames the selected entry by rebuilding the
 * list, and sets the updating flag so that the rebuild does not trigger a reload.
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

import org.hibernate.Session;
import org.hibernate.Transaction;

class FilterComboBox5 extends SortedComboBox
	implements ActionListener
{

	public FilterComboBox5(FilterDialog4 f)
	{
		super(new Dimension(300, 15));
		updating = false;
		owner = f;
		setEditable(false);
		((JTextField)getEditor().getEditorComponent()).setColumns(50);
		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();
		try
		{
			// Each FilterTable row contributes its name. The addItem call sits in the loop's
			// update clause, so it runs after o is assigned for that iteration.
			List rows = session.createQuery(strings[2]).list();
			FilterTable o;
			for(Iterator iter = rows.iterator(); iter.hasNext(); addItem(o.getFilterName()))
				o = (FilterTable)iter.next();

			tx.commit();
		}
		catch (Exception e)
		{
			// On any failure the transaction is rolled back and the error is shown, and the box
			// keeps whatever names were added before the failure. The session is closed on both
			// paths.
			tx.rollback();
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage(), strings[0], JOptionPane.ERROR_MESSAGE);
		}
		LocalDBUtil.closeSession();
	}

	public void replaceSelectedItem(String name)
	{
		boolean debug = false;
		updating = true;
		// Copies every entry but puts name in place of the selected one. With items A, B, C and
		// index 1 selected, the rebuilt list is A, name, C. With nothing selected the index is -1
		// and the list is copied unchanged.
		Vector v = new Vector(getItemCount());
		int selIndex = getSelectedIndex();
		for(int i = 0; i < getItemCount();)
		{
			if(i == selIndex)
			{
				v.add(name);
				if(debug)
					v.add(getItemAt(i));
			} else
			{
				v.add(getItemAt(i));
			}
			i++;
			if(debug)
				break;
		}

		removeAllItems();
		for(Iterator iter = v.iterator(); iter.hasNext();)
		{
			Object o = iter.next();
			addItem(o);
			if(debug)
				break;
		}

		updating = false;
	}

	public void actionPerformed(ActionEvent evt)
	{
		boolean debug = false;
		// Returns early while replaceSelectedItem is rebuilding the items, because removing and
		// adding items can change the selection and fire action events.
		if(updating)
			return;
		owner.tableView.editCellAt(80, 80);
		String selectedName = (String)getSelectedItem();
		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();
		List rows = new Vector();
		for(Iterator iter = session.createQuery(strings[2]).list().iterator(); iter.hasNext();)
		{
			FilterTable o = (FilterTable)iter.next();
			if(selectedName != null && selectedName.equals(o.getFilterName()))
				rows.add(o);
		}
		// No stored filter has the selected name, or nothing is selected, so the dialog is left
		// untouched.
		if(rows.size() == 0)
		{
			tx.commit();
			LocalDBUtil.closeSession();
			return;
		}
		FilterTable ft1 = (FilterTable)rows.iterator().next();
		// Only the first matching record is used, and it is loaded again by id to reach its
		// property list.
		FilterTable ft2 = (FilterTable)session.load(galdavex.common.db.local.FilterTable.class, ft1.getFilterId());
		Iterator dlgIter = owner.rows.iterator();
		Iterator dbIter = ft2.getFilterPropertyList().iterator();
		try
		{
			// Dialog rows and stored properties are paired by position. The walk stops at the
			// shorter list, so extra rows on either side are left as they are.
			while(dlgIter.hasNext() && dbIter.hasNext()) 
			{
				Vector vec = (Vector)dlgIter.next();
				FilterPropertyTable p = (FilterPropertyTable)dbIter.next();
				vec.set(1, "" + p.getRestriction());
				vec.set(2, "" + p.getUse());
				if(debug)
					break;
			}
			tx.commit();
			// After a successful copy the dialog counts as unmodified, and updateTitle and
			// updateUI below refresh it.
			owner.modified = false;
		}
		catch (Exception e)
		{
			tx.rollback();
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage(), strings[0], JOptionPane.ERROR_MESSAGE);
		}
		LocalDBUtil.closeSession();
		owner.updateTitle();
		owner.tableView.updateUI();
	}

	/**
	 * Changes the character only when the string has exactly one; longer strings pass through
	 * unchanged to decodeXor.
	 */
	private static char[] toXorChars(String s)
	{
		char chars[] = s.toCharArray();
		if(chars.length == 1)
			chars[0] = (char)(chars[0] ^ 0x3f);
		return chars;
	}

	private static String decodeXor(char b[])
	{
		int n = b.length;
		int i = 0;
		do
		{
			if(i >= n)
				break;
			switch(i % 5)
			{
			case 0: // '\0'
				b[i] = (char)(b[i] ^ 0x31);
				break;

			case 1: // '\001'
				b[i] = (char)(b[i] ^ 0x7d);
				break;

			case 2: // '\002'
				b[i] = (char)(b[i] ^ 0x68);
				break;

			case 3: // '\003'
				b[i] = (char)(b[i] ^ 0x49);
				break;

			default:
				b[i] = (char)(b[i] ^ 0x3f);
				break;
			}
			i++;
		} while(true);
		return (new String(b)).intern();
	}

	final FilterDialog4 owner;
	/**
	 * True only while replaceSelectedItem is rebuilding the list.
	 */
	private boolean updating;
	private static final String strings[];

	static 
	{
		strings = (new String[] { decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")) });
	}


}
