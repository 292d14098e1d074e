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

class FilterComboBox2 extends SortedComboBox implements ActionListener
{
    private boolean updating = false;
    final FilterEditorDialog2 dialog;
    
    private static final String[] strings = new String[] {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    public FilterComboBox2(final FilterEditorDialog2 dialog) {
        super(new Dimension(300, 15));
        int i = OwnedDialogBase.exitCode;
        this.dialog = dialog;
        super.setEditable(false);
        ((JTextField)super.getEditor().getEditorComponent()).setColumns(50);
        final Session currentSession = LocalDBUtil.currentSession();
        final Transaction beginTransaction = currentSession.beginTransaction();
        try {
            for (final FilterTable filterTable : (List<FilterTable>)currentSession.createQuery(FilterComboBox2.strings[1]).list()) {
                this.addItem(filterTable.getFilterName());
                if (i != 0) {
                    break;
                }
            }
            beginTransaction.commit();
        }
        catch (Exception ex) {
            beginTransaction.rollback();
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, ex.getMessage(), FilterComboBox2.strings[0], JOptionPane.ERROR_MESSAGE);
        }
        LocalDBUtil.closeSession();
    }
    
    public void replaceSelectedItem(final String s) {
        int i = OwnedDialogBase.exitCode;
        this.updating = true;
        final Vector<Object> vector = new Vector<Object>(super.getItemCount());
        final int selectedIndex = super.getSelectedIndex();
        for (int j = 0; j < super.getItemCount(); ++j) {
            if (j == selectedIndex) {
                vector.add(s);
                if (i != 0) {
                    vector.add(super.getItemAt(j));
                }
            }
            else {
                vector.add(super.getItemAt(j));
            }
            if (i != 0) {
                break;
            }
        }
        super.removeAllItems();
        final Iterator<Object> iterator = vector.iterator();
        while (iterator.hasNext()) {
            super.addItem(iterator.next());
            if (i != 0) {
                break;
            }
        }
        this.updating = false;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        int i = OwnedDialogBase.exitCode;
        if (this.updating) {
            return;
        }
        this.dialog.table.editCellAt(80, 80);
        final String s = (String)super.getSelectedItem();
        final Session currentSession = LocalDBUtil.currentSession();
        final Transaction beginTransaction = currentSession.beginTransaction();
        final List<FilterTable> list = (List<FilterTable>)currentSession.createQuery("from FilterTable where filterName = :filterName").setParameter("filterName", s).list();
        if (list.size() == 0) {
            beginTransaction.commit();
            LocalDBUtil.closeSession();
            return;
        }
        final FilterTable filterTable = (FilterTable)currentSession.load(FilterTable.class, list.iterator().next().getFilterId());
        final Iterator iterator = this.dialog.rows.iterator();
        final Iterator iterator2 = filterTable.getFilterPropertyList().iterator();
        try {
            // Copy the stored restriction and use values into the matching table rows
            while (iterator.hasNext() && iterator2.hasNext()) {
                final Vector vector = (Vector)iterator.next();
                final FilterPropertyTable filterPropertyTable = (FilterPropertyTable)iterator2.next();
                vector.set(1, "" + filterPropertyTable.getRestriction());
                vector.set(2, "" + filterPropertyTable.getUse());
                if (i != 0) {
                    break;
                }
            }
            beginTransaction.commit();
            this.dialog.changed = false;
        }
        catch (Exception ex) {
            beginTransaction.rollback();
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, ex.getMessage(), FilterComboBox2.strings[0], JOptionPane.ERROR_MESSAGE);
        }
        LocalDBUtil.closeSession();
        this.dialog.updateTitle();
        this.dialog.table.updateUI();
    }
    
    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final int n = 0;
            charArray[n] ^= '\u000b';
        }
        return charArray;
    }

    // Decodes a string by XOR-ing each char with a repeating five-char key
    private static String xorDecode(final char[] array) {
        int i = 0;
        int j = array.length;
        while (i < j) {
            array[i] ^= (i % 5 == 0) ? 'R' : ((i % 5 == 1) ? '(' : ((i % 5 == 2) ? 'q' : ((i % 5 == 3) ? 'd' : '\u000b')));
            ++i;
        }
        return new String(array).intern();
    }
}
