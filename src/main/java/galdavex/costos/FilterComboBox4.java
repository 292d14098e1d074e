/*
 * A non-editable combo box that lists the names of saved filters. Selecting a name copies that
 * filter's stored properties into the rows of the owning FilterEditorDialog. The constructor fills
 * the list from the local database through a Hibernate session. actionPerformed opens another
 * session, finds the filter by name and copies its restriction and use values into the dialog rows
 * pairwise. renameSelectedItem swaps the selected entry's text, and the suspended flag keeps
 * actionPerformed from reacting while the list is rebuilt.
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

class FilterComboBox4 extends SortedComboBox implements ActionListener
{
/**
 * True only while renameSelectedItem rebuilds the items; actionPerformed returns at once while it
 * is set.
 */
private boolean suspended = false;
final FilterEditorDialog dialog;

public FilterComboBox4(FilterEditorDialog d)
  {
  super(new Dimension(300, 15));
  dialog = d;
  // A nonzero skipFlag stops the loading loop after the first filter name.
  int flag = ValueEntryPanel.skipFlag;
  super.setEditable(false);
  ((JTextField)super.getEditor().getEditorComponent()).setColumns(50);
  Session session = LocalDBUtil.currentSession();
  Transaction tx = session.beginTransaction();
  try
    {
    // texts[2] is the query whose FilterTable rows supply the item names, one item per row.
    List l = session.createQuery(texts[2]).list();
    for (Iterator it = l.iterator(); it.hasNext();)
      {
      FilterTable q = (FilterTable)it.next();
      super.addItem(q.getFilterName());
      if (flag !=0) break;
      }
    tx.commit();
    }
  catch (Exception e)
    {
    // A failure rolls back, shows the message under the texts[0] title and leaves the box with
    // whatever names were added before it.
    tx.rollback();
    e.printStackTrace();
    JOptionPane.showMessageDialog(this, e.getMessage(), texts[0], JOptionPane.ERROR_MESSAGE);
    }
  // Reached on both the success and the failure path.
  LocalDBUtil.closeSession();
  }

//*******************************************************************************
public void renameSelectedItem(String newName)
  {
  // Rebuilds the items with newName in place of the selected one: for items A, B, C with B
  // selected and skipFlag zero, v becomes A, newName, C, and with no selection (index -1) nothing
  // is replaced. With a nonzero skipFlag both loops stop after their first pass, so the box ends
  // up holding one item: newName when index 0 was selected, otherwise the first old item.
  int flag = ValueEntryPanel.skipFlag;
  // Set before removeAllItems so that action events fired while items are removed and re-added do
  // not reload a filter.
  suspended = true;
  Vector<Object> v = new Vector<Object>(super.getItemCount());
  int sel = super.getSelectedIndex();
  for (int i=0; i<super.getItemCount(); i++)
    {
    if (i == sel)
      {
      v.add(newName);        // add the new name
      if (flag != 0) v.add(super.getItemAt(i));  // then the old name
      }
    else
      {
      v.add(super.getItemAt(i));
      }
    if (flag != 0) break;
    }
  super.removeAllItems();
  for (Object o : v)
    {
    super.addItem(o);
    if (flag != 0) break;
    }
  suspended = false;
  }

//*******************************************************************************
public void actionPerformed(ActionEvent ae)
  {
  // Loads the filter named by the current selection and copies its stored properties into the
  // dialog rows. It then clears the dialog's dirty mark and refreshes the dialog's title and
  // table.
  int flag = ValueEntryPanel.skipFlag;
  if (suspended) return;
  dialog.filterTable.editCellAt(80, 80); // request editing at a fixed cell before the rows change
  String newName = (String)super.getSelectedItem();
// first: load the Filter according to the name selected
  Session session = LocalDBUtil.currentSession();
  Transaction tx = session.beginTransaction();
  FilterTable q = null;
  FilterTable qq = null;
  // texts[1] is a query prefix completed by the escaped selected name; a null selection becomes
  // the text null through String.valueOf.
  List l = session.createQuery(texts[1]+AppUtil.escapeSqlLiteral(String.valueOf(newName))+"").list();
  // When no filter has that name, the session is closed and the method returns before the dialog's
  // title and table are refreshed.
  if (l.size()==0)
    {
    tx.commit();
    LocalDBUtil.closeSession();
    return;
    } // nothing found
  // Only the first match is used; it is then loaded by id so its property list can be read in this
  // session.
  q = (FilterTable)l.iterator().next();
  qq = (FilterTable)session.load(FilterTable.class, q.getFilterId());
// second: sync values, the rows in the filter dialog with the property table in the database
  Iterator sit = dialog.rows.iterator();
  Iterator dit = qq.getFilterPropertyList().iterator(); // both lists should match!
  try
    {
    // Rows and properties are paired by position and copying stops at the end of the shorter list,
    // leaving any extra rows unchanged; column 1 receives the restriction and column 2 the use,
    // both as strings.
    while (sit.hasNext() && dit.hasNext())
      {
      Vector<Object> w = (Vector<Object>)sit.next();     // row in the filter dialog
      FilterPropertyTable p = (FilterPropertyTable)dit.next(); // property in the database
      w.set(1, (p.getRestriction()+""));        // copy the properties
      w.set(2, (p.getUse()+""));
      if (flag != 0) break;
      }
// third: clean up
    tx.commit();
    // Cleared only after the copy has committed, because the rows now match the stored filter.
    dialog.dirty = false;
    }
  catch (Exception e)
    {
    tx.rollback();
    e.printStackTrace();
    JOptionPane.showMessageDialog(this, e.getMessage(), texts[0], JOptionPane.ERROR_MESSAGE);
    }
  LocalDBUtil.closeSession();
  dialog.updateTitle();
  // Refreshes the table's look so the copied values show.
  dialog.filterTable.updateUI();
  }

//*******************************************************************************
private static final String[] texts = {decodeString(splitChars("")),
                decodeString(splitChars("")),
                decodeString(splitChars(""))
                };

/**
 * Turns text into a char array; only a one-character text has that character XOR-ed with 30 before
 * decodeString processes it.
 */
private static char[] splitChars(String text)
  {
  char[] a = text.toCharArray();
  if (a.length== 1) a[0]^=30;
  return a;
  } 

/**
 * XORs each character in place with one of five keys picked by its index mod 5, working from the
 * last index down; index 7, for example, uses 'D' since 7 % 5 is 2. The interned results fill the
 * texts entries used as the error dialog title and the query strings.
 */
private static String decodeString(char[] a)
  {
  for (int i=a.length-1; i>=0; i--)
    {
    switch(i % 5) 
      {
      case 0: a[i]=(char)((int)a[i] ^ ((int)'V')); break;
      case 1: a[i]=(char)((int)a[i] ^ ((int)'3')); break;
      case 2: a[i]=(char)((int)a[i] ^ ((int)'D')); break;
      case 3: a[i]=(char)((int)a[i] ^ ((int)0x18)); break;
      default: a[i]=(char)((int)a[i] ^ ((int)0x1E));
      }
    }
  return new String(a).intern();
  }
}
