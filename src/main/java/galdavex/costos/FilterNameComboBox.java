/*
 * Lists the saved filter names in a combo box and, when one is picked, loads that filter's stored
 * properties into the owner dialog's table rows. The constructor runs the query in s[0] and adds
 * each result's filter name as an item. actionPerformed finds the filter whose name equals the
 * selection and copies each stored property's restriction and use into columns 1 and 2 of the
 * matching row, pairing rows and properties in order. replaceSelectedItem rebuilds the item list
 * with a new name at the selected position, raising the updating flag so the resulting action
 * events are ignored. Each database step opens a session and transaction from owner.dbUtil and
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

import galdavex.common.db.local.FilterPropertyTable;
import galdavex.common.db.local.FilterTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

class FilterNameComboBox extends SortedComboBox implements ActionListener {
  /**
   * True only while replaceSelectedItem rebuilds the items, so actionPerformed skips events caused
   * by that rebuild.
   */
  private boolean updating = false;

  final FilterDialog6 owner;
  
  /**
   * Built once at class load by passing each literal through splitChars and xorDecode; s[0] is the
   * listing query, s[1] the error dialog title and s[2] the prefix of the lookup-by-name query.
   */
  private static final String[] s; static {s = new String[] {xorDecode(splitChars("")), 
                                                             xorDecode(splitChars("")), 
                                                             xorDecode(splitChars("")) 
  ,};}

  public FilterNameComboBox(FilterDialog6 owner)  {
    super( new Dimension(300, 15));
    this.owner = owner;
    boolean bypassFlag = BoqItemPanel.bypassFlag;
    // The box is not editable, yet its editor text field is still widened to 50 columns.
    super.setEditable(false);
    JTextField tf = (JTextField) super.getEditor().getEditorComponent();
    tf.setColumns(50);
    
    Session session = owner.dbUtil.currentSession();
    Transaction tx = session.beginTransaction();
    try {      
      List result = session.createQuery(s[0]).list();
      for(Iterator it = result.iterator(); it.hasNext(); ) {
        Object o = it.next(); 
        FilterTable filterTable = (FilterTable)o;
        addItem(filterTable.getFilterName());
         if( bypassFlag == true ) break;
      }
      tx.commit();
    } catch(Exception e) {
      // On any failure the transaction is rolled back and the message is shown in an error dialog
      // titled s[1].
      tx.rollback();
      e.printStackTrace();
      JOptionPane.showMessageDialog(this
        , e.getMessage()
        , s[1]
        , JOptionPane.ERROR_MESSAGE );
    }
    // Reached after both success and failure, so the session is always closed.
    owner.dbUtil.closeSession();
  }
  
  /** 
   *  Replace the current filter name with a new name
   */
  public void replaceSelectedItem(String newName) {
    boolean bypassFlag = BoqItemPanel.bypassFlag;
    updating = true;
    Vector vector = new Vector(super.getItemCount() );
    // Example: items A, B, C with index 1 selected and newName X become A, X, C; with no selection
    // the index is -1 and the list is rebuilt unchanged.
    int x = getSelectedIndex();
    for(int i = 0; i < super.getItemCount(); i++) {
      if( i == x) {
        vector.add(newName); // the renamed item
        if( bypassFlag == true ) vector.add(super.getItemAt(i));
      } else {
        vector.add(super.getItemAt(i));
      }
      if( bypassFlag == true ) break;
    }
    // Removing and re-adding items can change the selection and fire action events, which the
    // updating flag suppresses.
    super.removeAllItems();
    for(Iterator it = vector.iterator(); it.hasNext(); ) {
      super.addItem(it.next());
      if( bypassFlag == true ) break;
    }
    updating = false;
  }

  
  /** 
   *  Fill a dialog with a new properties table, based on the selected filterName,
   *  and update the title with the new filter name.
   */
  @Override
  public void actionPerformed(ActionEvent ae) {      
    boolean bypassFlag = BoqItemPanel.bypassFlag;
    
    if(updating) return; // from within replaceSelectedItem
    
    owner.table.editCellAt(80,80);
    
    String selectedFilterName = (String)this.getSelectedItem();
    Session session = owner.dbUtil.currentSession();
    Transaction tx = session.beginTransaction();
    FilterTable newFilterTable = null;
    
    // The selection is escaped before being appended to the query prefix; String.valueOf turns a
    // null selection into the text "null".
    String filterSelect = s[2] + AppUtil.escapeSqlLiteral(String.valueOf(selectedFilterName)) + "" ;
    List result = session.createQuery( filterSelect).list();
    // An unknown name leaves the rows and the dirty flag untouched.
    if(!result.iterator().hasNext() ) {
      tx.commit();
      owner.dbUtil.closeSession();
      return; // no filter with that name
    }
    newFilterTable = (FilterTable)result.iterator().next();
    // Loads the persistent instance by id so its property list can be walked within this session.
    FilterTable persistentFilterTable = (FilterTable)session.load( FilterTable.class, newFilterTable.getFilterId());   

    Iterator r = owner.rows.iterator();
    Iterator p = persistentFilterTable.getFilterPropertyList().iterator();
    try {
      // Rows and properties are paired by position, stopping at whichever runs out first; extra
      // rows keep their old values.
      for( ; r.hasNext() && p.hasNext(); ) {
        Vector vector = (Vector)r.next(); // model filter property table
        FilterPropertyTable persistentFilterPropertyTable = (FilterPropertyTable)p.next(); //db
        // String concatenation stores a null restriction or use as the text "null".
        vector.set(1,"" + persistentFilterPropertyTable.getRestriction()); 
        vector.set(2,"" + persistentFilterPropertyTable.getUse());   
        if( bypassFlag == true ) break;
      } 
      
      tx.commit();
      // Cleared only when the copy and commit succeed.
      owner.dirty = false; // freshly loaded from the database
    } catch(Exception ex) {
      tx.rollback();
      ex.printStackTrace();
      JOptionPane.showMessageDialog(this
      , ex.getMessage()        
      , s[1]
      , JOptionPane.ERROR_MESSAGE );      
    }
    owner.dbUtil.closeSession();
    // The title and table are refreshed even after a failed load.
    owner.updateTitle();
    owner.table.updateUI(); 
  }

  /**
   * A single-character input gets an extra XOR with 's' before xorDecode applies its positional
   * key.
   */
  private static char[] splitChars(String s) {
    char[] cc = s.toCharArray();
    if(cc.length == 1) {
      cc[0] ^= 's';
    }
    return cc;
    }
  
    /**
     * XORs each character in place with one of five keys chosen by position modulo 5 and returns
     * the interned result.
     */
    private static String xorDecode(char[] a) {
            for (int i = 0, n = a.length; i < n; i++) {
            char c = a[i];
            char k = 0;
            switch (i % 5) {
                case 0: k = '7'; break;
                case 1: k = 0x11; break;
                case 2: k = 1; break;
                case 3: k = '='; break;
                default: k = 's'; // 115
            }
            a[i] = (char)(c ^ k);
            }
            return (new String(a)).intern();
    }
}
