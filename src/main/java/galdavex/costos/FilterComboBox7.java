/*
 * Combo box listing saved filter names from the local Hibernate database, which also acts as its
 * own action listener. Choosing a name loads that filter's properties and copies each restriction
 * and use value into the matching row of the owning filter dialog, then refreshes the dialog's
 * title and grid. replaceSelectedItem renames the selected entry by rebuilding the list, and the
 * updating flag keeps that rebuild from triggering a load. Every database step opens the current
 * local session, commits or rolls back, and closes the session.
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
import org.hibernate.criterion.Restrictions;

class FilterComboBox7 extends SortedComboBox implements ActionListener {
    /**
     * True only while replaceSelectedItem rebuilds the items, because removing and re-adding items
     * changes the selection and fires action events that actionPerformed must ignore.
     */
    private boolean updating = false;
    final FilterDialog dialog;
    /**
     * Strings used as the filter-list query and the error dialog title, built once by
     * decodeToString when the class loads.
     */
    private static final String[] labels = new String[]{decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")),
            decodeToString(encodeToChars(""))};

    public FilterComboBox7(FilterDialog dialog) {
        super(new Dimension(300, 15));
        this.dialog = dialog;

        boolean flag = AbstractDialog.confirmed;
        setEditable(false);
        ((JTextField) getEditor().getEditorComponent()).setColumns(50);

        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        // On any failure the transaction is rolled back and the error shown in a dialog; the
        // session is closed on both paths, after the try.
        try {
            List filterList = session.createQuery(labels[2]).list();
            Iterator filterIter = filterList.iterator();
            while (true) {
                if (filterIter.hasNext()) {
                    FilterTable filterTable = (FilterTable) filterIter.next();
                    addItem(filterTable.getFilterName());
                    if (flag) {
                        break;
                    }
                    continue;
                }
                break;
            }
            tx.commit();
        } catch (Exception e) {
            tx.rollback();
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), labels[1], JOptionPane.ERROR_MESSAGE);
        }
        LocalDBUtil.closeSession();
    }

    /**
     * Builds the new item order first and then replaces all items. Example: items A, B, C with B
     * selected and name X give A, X, C. With nothing selected the index is -1, so every item is
     * kept unchanged.
     */
    public void replaceSelectedItem(String name) {
        boolean flag = AbstractDialog.confirmed;
        updating = true;
        Vector itemList = new Vector(getItemCount());
        int selIdx = getSelectedIndex();
        for (int i = 0; i < getItemCount(); i++) {
            if (i == selIdx) {
                itemList.add(name);
                if (flag) {
                    itemList.add(getItemAt(i));
                }
            } else {
                itemList.add(getItemAt(i));
            }
            if (flag) {
                break;
            }
        }
        removeAllItems();
        Iterator itemIter = itemList.iterator();
        while (true) {
            if (itemIter.hasNext()) {
                Object item = itemIter.next();
                addItem(item);
                if (flag) {
                    break;
                }
                continue;
            }
            break;
        }
        updating = false;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        boolean flag = AbstractDialog.confirmed;
        if (updating) {
            return;
        }
        // Called before the rows are overwritten, while the grid may still be showing an editor.
        dialog.grid.editCellAt(80, 80);
        String selName = (String) getSelectedItem();
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        FilterTable filter = null;
        List matchList = session.createCriteria(FilterTable.class)
                .add(Restrictions.eq("filterName", selName))
                .list();
        // An unknown name leaves the dialog rows untouched; the transaction is still committed and
        // the session closed before returning.
        if (matchList.size() == 0) {
            tx.commit();
            LocalDBUtil.closeSession();
            return;
        }
        filter = (FilterTable) matchList.iterator().next();
        // Reloads by id so that the filter's property list is read from this open session.
        filter = (FilterTable) session.load(FilterTable.class, filter.getFilterId());
        Iterator rowIter = dialog.rows.iterator();
        Iterator propIter = filter.getFilterPropertyList().iterator();
        try {
            // Rows and properties are paired in order and copying stops at the shorter list.
            // Example: 5 rows and 3 properties update only the first 3 rows.
            while (rowIter.hasNext() && propIter.hasNext()) {
                Vector row = (Vector) rowIter.next();
                FilterPropertyTable prop = (FilterPropertyTable) propIter.next();
                row.set(1, "" + prop.getRestriction());
                row.set(2, "" + prop.getUse());
                if (flag) {
                    break;
                }
            }
            tx.commit();
            // Once the stored values are copied in, the dialog counts as unmodified.
            dialog.modified = false;
        } catch (Exception e) {
            tx.rollback();
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), labels[1], JOptionPane.ERROR_MESSAGE);
        }
        LocalDBUtil.closeSession();
        dialog.updateTitle();
        dialog.grid.updateUI();
    }

    /**
     * Only a one-character string is changed, by an XOR with a fixed key; any other string is
     * returned as it is.
     */
    private static char[] encodeToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 'x');
        }
        return chars;
    }

    /**
     * XORs each character with one of five keys picked by its index modulo 5, working in place on
     * the array, and returns the interned result.
     */
    private static String decodeToString(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            char c = chars[i];
            char key;
            switch (i % 5) {
                case 0:
                    key = '$';
                    break;
                case 1:
                    key = '`';
                    break;
                case 2:
                    key = '!';
                    break;
                case 3:
                    key = 0x05;
                    break;
                default:
                    key = 'x';
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
