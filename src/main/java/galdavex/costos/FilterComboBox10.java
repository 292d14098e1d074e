/*
 * Fills a combo box with filter names loaded through Hibernate, and copies a chosen filter's
 * properties into its owner's table rows. The constructor queries all names inside one
 * transaction. actionPerformed looks up the selected name, loads a managed FilterTable and writes
 * each property's restriction and use into the matching owner row, then refreshes the owner.
 * replaceSelectedItem rebuilds the item list with one entry replaced, setting updating so the
 * action events fired during the rebuild do not reload a filter.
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

class FilterComboBox10 extends SortedComboBox implements ActionListener {
    /**
     * True only while replaceSelectedItem rebuilds the list; actionPerformed returns at once while
     * it is set.
     */
    private boolean updating = false;
    final TableRendererOwner owner;
    private static final String[] strings = {
        unscrambleString(seedChars("")),
        unscrambleString(seedChars("")),
        unscrambleString(seedChars("")),
    };

    public FilterComboBox10(final TableRendererOwner owner) {
        super(new Dimension(300, 15));
        this.owner = owner;
        int unusedFlag = SupplierPanel.unusedFlag;

        // The box is not editable, so names can only be chosen from the loaded list.
        super.setEditable(false);

        ((JTextField) super.getEditor().getEditorComponent()).setColumns(50);

        // load the filters from the database
        Session session = LocalDBUtil.currentSession();
        // Either commit or rollback runs, and the session is closed afterwards in both cases.
        Transaction tx = session.beginTransaction();

        try {
            List<FilterTable> models
                    = session.createQuery(strings[0]).list();

            for (FilterTable model : models) {
                addItem(model.getFilterName());
                if (unusedFlag != 0) {
                    break;
                }
            }

            tx.commit();
        } catch (Exception e) {
            tx.rollback();
            e.printStackTrace();
            JOptionPane.showMessageDialog(this,
                    e.getMessage(),
                    strings[1],
                    JOptionPane.ERROR_MESSAGE);
        }

        LocalDBUtil.closeSession();
    }

    public void replaceSelectedItem(final String item) {
        int unusedFlag = SupplierPanel.unusedFlag;

        updating = true;
        // Copies every item, putting the new text at the selected index. The list is then refilled
        // with those items, so the order is kept and only the selected entry changes; with no
        // selection (-1), no item is replaced.
        Vector tmp = new Vector(super.getItemCount());
        int selectedIndex = super.getSelectedIndex();

        for (int i = 0; i < super.getItemCount(); i++) {
            if (i == selectedIndex) {
                tmp.add(item);
                if (unusedFlag != 0) {
                    tmp.add(super.getItemAt(i));
                }
            } else {
                tmp.add(super.getItemAt(i));
            }
            if (unusedFlag != 0) {
                break;
            }
        }
        // Removing and re-adding items changes the selection and fires action events, which the
        // updating flag suppresses.
        super.removeAllItems();
        for (Object o : tmp) {
            super.addItem(o);
            if (unusedFlag != 0) {
                break;
            }
        }
        updating = false;
    }

    /**
     * Updates the filter table to contain values from the selected filter
     * in the drop down.
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        int unusedFlag = SupplierPanel.unusedFlag;

        if (updating) {
            return;
        }

        owner.filterTable.editCellAt(80, 80);

        String selected = (String) super.getSelectedItem();

        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        List<FilterTable> models = null;
        // The selected name is escaped before it is joined into the query text.
        models = session.createQuery(strings[2
                ] + AppUtil.escapeSqlLiteral(String.valueOf(selected)) + "").list();

        // An unknown name ends the transaction and session without touching the owner's rows or
        // title.
        if (models.size() == 0) {
            tx.commit();
            LocalDBUtil.closeSession();
            return;
        }

        FilterTable filter = models.iterator().next();

        // get a managed instance
        filter = (FilterTable) session.load(FilterTable.class,
                filter.getFilterId());


        Iterator rowsIt = owner.rows.iterator();
        Iterator propertiesIt = filter.getFilterPropertyList().iterator();

        try {
            // Rows and properties are paired in order, stopping at the shorter list; with 5 rows
            // and 3 properties, only the first 3 rows change. String concatenation turns a null
            // restriction or use into the text "null".
            while (rowsIt.hasNext()
                    && propertiesIt.hasNext()) {
                Vector row = (Vector) rowsIt.next();
                FilterPropertyTable property
                        = (FilterPropertyTable) propertiesIt.next();
                row.set(1, "" + property.getRestriction());
                row.set(2, "" + property.getUse());
                if (unusedFlag != 0) {
                    break;
                }
            }

            tx.commit();
            // Renaming is turned off only after the properties are copied and committed.
            owner.canRename = false;
        } catch (Exception e) {
            tx.rollback();
            e.printStackTrace();
            JOptionPane.showMessageDialog(this,
                    e.getMessage(),
                    strings[1],
                    JOptionPane.ERROR_MESSAGE);
        }

        LocalDBUtil.closeSession();
        // The title and table view are refreshed even after a rollback, so they show the rows as
        // they now stand.
        owner.updateTitle();
        owner.filterTable.updateUI();
    }

    /**
     * Converts the input to a char array, XOR-ing the character with a fixed value only when there
     * is exactly one.
     */
    private static char[] seedChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 63);
        }
        return chars;
    }

    /**
     * XORs each character in place with a key picked by its position modulo 5, then returns the
     * interned string.
     */
    private static String unscrambleString(char[] chars) {
        char[] tmp = chars;
        for (int i = 0, n = tmp.length; i < n; i++) {
            tmp[i] = (char) (tmp[i] ^ (char) (i % 5 == 0
                    ? 3
                    : (i % 5 == 1
                    ? 46
                    : (i % 5 == 2
                    ? 113
                    : (i % 5 == 3
                    ? 7
                    : (char) 63)))));
        }
        return new String(tmp).intern();
    }
}
