/*
 * Combo box of stored filter names that copies the chosen filter's values into its CostPanel. The
 * constructor fills the items from a query on the local database. actionPerformed looks up the
 * selected name and writes each property's restriction and use into columns 1 and 2 of the panel's
 * rows. Each database step opens the local session, runs in one transaction and closes the session
 * afterwards.
 */
package galdavex.costos;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.FilterPropertyTable;
import galdavex.common.db.local.FilterTable;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

class FilterComboBox6 extends SortedComboBox implements ActionListener{

    /**
     * Set only while replaceItem rebuilds the items; actionPerformed returns at once while it is
     * true.
     */
    private boolean updating = false;
    final CostPanel panel;

    /**
     * Built once at class load; index 0 titles the error dialogs and index 2 is the query that
     * lists the filters.
     */
    private final static String[] strings = {
/* 0 */decode(toKeyChars("")),
/* 1 */decode(toKeyChars("")),
/* 2 */decode(toKeyChars("")),
    };


    public FilterComboBox6(CostPanel panel) {
        super(new Dimension(300, 15));

        this.panel = panel;
        setEditable(false);
        ((javax.swing.JTextField) (getEditor().getEditorComponent())).setColumns(50);
        Session session = LocalDBUtil.currentSession();

        Transaction txn = session.beginTransaction();

        try {
            java.util.List list;
            // Every result is cast to FilterTable, and each one's name becomes an item.
            list = session.createQuery(strings[2]).list();
            Iterator it = list.iterator();
            while (it.hasNext()) {

                FilterTable entry = (FilterTable) it.next();
                this.addItem(entry.getFilterName());

            }
            txn.commit();
        } catch (Exception e) {
            txn.rollback();
            e.printStackTrace();
            JOptionPane.showMessageDialog(this,
                    e.getMessage(),
                    strings[0],
                    JOptionPane.ERROR_MESSAGE);
        }
        // Reached after both the commit and the rollback path, so the session is closed either
        // way.
        LocalDBUtil.closeSession();
    }

    /**
     * Rebuilds the items with the selected one replaced by filter: for A, B, C with B selected,
     * replaceItem("X") gives A, X, C. With no selection the index is -1, so the same items are
     * re-added unchanged.
     */
    public void replaceItem(String filter) {
        updating = true;
        Vector v = new Vector(getItemCount());
        int idx = this.getSelectedIndex();
        for (int i = 0; i < getItemCount(); i++) {
            if (i == idx) {
                v.add(filter);
            } else {
                v.add(getItemAt(i));
            }
        }
        this.removeAllItems();
        for (Object o : v) {
            this.addItem(o);
        }
        updating = false;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        if (updating) {
            return;
        }

        panel.table.editCellAt(80, 80);
        Session session = null;
        String select = (String) this.getSelectedItem();

        session = LocalDBUtil.currentSession();

        Transaction txn = session.beginTransaction();
        FilterTable filter = null;
        List filterList = null;
        // Exact match on the selected name; when nothing matches, the transaction is committed,
        // the session is closed and the rows stay as they are.
        filterList = session.createCriteria(FilterTable.class)
                .add(Restrictions.eq("filterName", select))
                .list();

        if (filterList.size()==0){
            txn.commit();
            LocalDBUtil.closeSession();
            return;
        }
        // Only the first match is used, and it is then reloaded by its id.
        Object obj = filterList.iterator().next();
        filter = (FilterTable) obj;
        obj = session.load(FilterTable.class, filter.getFilterId());
        filter = (FilterTable) obj;
        Iterator rowsIter = panel.rows.iterator();
        Iterator filterIter = filter.getFilterPropertyList().iterator();

        try {
            // Rows and properties are paired in order and the loop stops at the shorter list, so
            // extra rows keep their values. The "" + concatenation stores a null as the text
            // "null".
            while (rowsIter.hasNext() && filterIter.hasNext()) {
                Vector row = (Vector) rowsIter.next();
                FilterPropertyTable property =  (FilterPropertyTable) filterIter.next();
                row.set(1, "" + property.getRestriction());
                row.set(2, "" + property.getUse());
            }
            txn.commit();
            // The panel is marked unmodified only after the copy and the commit succeed.
            panel.modified = false;
        } catch (Exception e) {
            txn.rollback();
            e.printStackTrace();
            JOptionPane.showMessageDialog(this,
                    e.getMessage(),
                    strings[0],
                    JOptionPane.ERROR_MESSAGE);
        }

        LocalDBUtil.closeSession();
        panel.updateTitle();
        panel.table.updateUI();
    }

    /**
     * Only a one-character input is XORed with '&' before decode; longer or empty input passes
     * through unchanged.
     */
    private static char[] toKeyChars(String pkey) {
        char[] keys = pkey.toCharArray();
        if( keys.length == 1 )
            keys[0] = (char)(keys[0] ^ '&');
        return keys;
    }

    /**
     * XORs each character in place with one of five masks chosen by its index modulo 5, then
     * interns the result.
     */
    private static String decode(char[] chars) {
        for(int i = 0, l = chars.length; i < l; i++) {
            chars[i] = (char)(chars[i] ^ (i % 5 ==0 ? 26 : (i % 5 ==1 ? 16 : (i % 5 ==2 ? '/' : (i % 5 ==3 ? '1' : '&')))));
        }
        return new String(chars).intern();
    }
}
