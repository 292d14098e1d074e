/*
 * Combo box of saved filter names for the filter manager dialog, backed by a local Hibernate
 * session. The constructor fills the list from one query. Choosing a name reloads that filter and
 * copies its stored restriction and use values into the dialog's rows. replaceSelectedItem renames
 * the selected entry by rebuilding the list, and the updating flag keeps that rebuild from
 * triggering a reload. Each database access runs in a transaction on the current session and
 * closes the session afterwards.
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

class FilterComboBox9
  extends SortedComboBox
  implements ActionListener
{
  final FilterManagerDialog dialog;
  /**
   * True only while replaceSelectedItem rebuilds the items, so actionPerformed ignores any events
   * fired by removeAllItems and addItem.
   */
  private boolean updating = false;
  /**
   * Three decoded strings: entry 0 is the error dialog title, entry 1 is the query that lists
   * filters, and entry 2 is the start of the query that finds a filter by name.
   */
  private static final String[] encodedStrings = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };
  
  public FilterComboBox9(FilterManagerDialog paramFilterManagerDialog)
  {
    super(new Dimension(300, 15));
    // The loops below stop after their first pass when exitCode is nonzero.
    int i = OwnedDialogWithTitle.exitCode;
    this.dialog = paramFilterManagerDialog;
    
    setEditable(false);
    ((JTextField)getEditor().getEditorComponent()).setColumns(50);
    
    Session localSession = LocalDBUtil.currentSession();
    Transaction localTransaction = localSession.beginTransaction();
    try
    {
      // Each filter name is added in query order. On failure the transaction is rolled back and
      // the error is shown, and the session is closed either way.
      List<FilterTable> localList = localSession.createQuery(encodedStrings[1]).list();
      for (FilterTable localFilterTable : localList)
      {
        addItem(localFilterTable.getFilterName());
        if (i != 0) {
          break;
        }
      }
      localTransaction.commit();
    }
    catch (Exception localException)
    {
      localTransaction.rollback();
      localException.printStackTrace();
      JOptionPane.showMessageDialog(this, localException.getMessage(), encodedStrings[0], JOptionPane.ERROR_MESSAGE);
    }
    LocalDBUtil.closeSession();
  }
  
  public void replaceSelectedItem(String paramString)
  {
    int i = OwnedDialogWithTitle.exitCode;
    
    this.updating = true;
    
    // Copies every item, putting the new text in place of the selected one: items A, B, C with
    // index 1 selected and text X become A, X, C. With no selection, index -1 matches nothing and
    // the list is rebuilt unchanged.
    Vector localVector = new Vector(super.getItemCount());
    int j = super.getSelectedIndex();
    for (int k = 0; k < super.getItemCount(); k++)
    {
      if (k == j)
      {
        localVector.add(paramString);
        if (i != 0) {
          localVector.add(super.getItemAt(k));
        }
      }
      else
      {
        localVector.add(super.getItemAt(k));
      }
      if (i != 0) {
        break;
      }
    }
    super.removeAllItems();
    for (Object localObject : localVector)
    {
      super.addItem(localObject);
      if (i != 0) {
        break;
      }
    }
    this.updating = false;
  }
  
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    int i = OwnedDialogWithTitle.exitCode;
    
    if (this.updating) {
      return;
    }
    this.dialog.filterTable.editCellAt(80, 80);
    String str = (String)super.getSelectedItem();
    Session localSession = LocalDBUtil.currentSession();
    Transaction localTransaction = localSession.beginTransaction();
    // The name is escaped before it is joined into the query text; a null selection is sent as the
    // text null through String.valueOf.
    List localList = localSession.createQuery(encodedStrings[2] + AppUtil.escapeSqlLiteral(String.valueOf(str)) + "").list();
    // If no filter has that name, the rows are left untouched.
    if (localList.size() == 0)
    {
      localTransaction.commit();
      LocalDBUtil.closeSession();
      return;
    }
    FilterTable localFilterTable1 = (FilterTable)localList.iterator().next();
    // The first match's id is used to load the entity, whose property list supplies values in list
    // order.
    FilterTable localFilterTable2 = (FilterTable)localSession.load(FilterTable.class, localFilterTable1.getFilterId());
    Iterator localIterator1 = this.dialog.rows.iterator();
    Iterator localIterator2 = localFilterTable2.getFilterPropertyList().iterator();
    try
    {
      // Pairs rows with properties by position and stops at the shorter list; column 1 gets the
      // restriction and column 2 gets the use, both as strings.
      while ((localIterator1.hasNext()) && (localIterator2.hasNext()))
      {
        Vector localVector = (Vector)localIterator1.next();
        FilterPropertyTable localFilterPropertyTable = (FilterPropertyTable)localIterator2.next();
        
        localVector.set(1, localFilterPropertyTable.getRestriction() + "");
        localVector.set(2, localFilterPropertyTable.getUse() + "");
        if (i != 0) {
          break;
        }
      }
      localTransaction.commit();
      
      // Left unchanged when the copy fails.
      this.dialog.selectionChanged = false;
    }
    catch (Exception localException)
    {
      localTransaction.rollback();
      localException.printStackTrace();
      JOptionPane.showMessageDialog(this, localException.getMessage(), encodedStrings[0], JOptionPane.ERROR_MESSAGE);
    }
    LocalDBUtil.closeSession();
    
    // Runs whether or not the copy succeeded; updateUI makes the table redraw the changed row
    // vectors.
    this.dialog.updateTitle();
    this.dialog.filterTable.updateUI();
  }
  
  /**
   * A one-character input has that character XOR-ed with 0x7C first; longer inputs pass through
   * unchanged.
   */
  private static char[] toXorChars(String encoded)
  {
    char[] rawChars = encoded.toCharArray();
    if (rawChars.length == 1) {
      rawChars[0] = ((char)(rawChars[0] ^ 0x7C));
    }
    return rawChars;
  }
  
  // Decodes a string by XOR-ing each character with a repeating five-value key
  private static String decodeString(char[] encodedChars)
  {
    int len = encodedChars.length;
    for (int index = 0; index < len; index++) {
      switch (index % 5)
      {
      case 0: 
        encodedChars[index] = ((char)(encodedChars[index] ^ 0xF));
        break;
      case 1: 
        encodedChars[index] = ((char)(encodedChars[index] ^ 'H'));
        break;
      case 2: 
        encodedChars[index] = ((char)(encodedChars[index] ^ 'Q'));
        break;
      case 3: 
        encodedChars[index] = ((char)(encodedChars[index] ^ 0x12));
        break;
      default: 
        encodedChars[index] = ((char)(encodedChars[index] ^ 0x7C));
      }
    }
    return new String(encodedChars).intern();
  }
}
