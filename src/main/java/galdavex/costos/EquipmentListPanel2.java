/*
 * Replaces the inherited toolbar with its own icon buttons, allows selecting several rows at once,
 * and keeps the host dialog's buttons, accept state and title in step with the table's row count
 * and selection. Row data comes from the table model's data vector, where column 0 holds a
 * FormattedCellValue carrying a database id. getSelectedTables turns the selected rows into cloned
 * EquipmentTable records loaded through a Hibernate session. reloadAll counts the rows first, and
 * above a configured limit it offers a filter dialog instead of loading everything.
 */
package galdavex.costos;

import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.EquipmentTable;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class EquipmentListPanel2 extends EquipmentListPanel {
    
    /**
     * Icon names, tooltip keys, settings keys and a query string, looked up by position in the
     * methods below; every entry is built once at class load by decode.
     */
    private static final String[] labels = new String[]{
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")),
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars(""))
    };

    public EquipmentListPanel2(MainFrame owner, EquipmentDialog host) {
        super(owner, host);
    }

    protected void buildUi()
    {
        // The inherited layout is built first; the buttons and the toolbar assigned below then
        // replace the inherited fields of the same names.
        super.buildUi();
        addButton = new JButton(AppUtil.loadIcon(labels[9]));
        addButton.setToolTipText(ResourceStrings2.translate(labels[18]));
        addButton.setMnemonic(KeyEvent.VK_A);        
        // Clicks are routed to the host dialog through listenTo; the remove, copy and reload
        // buttons start disabled.
        host.listenTo(addButton);
        
        removeButton = new JButton(AppUtil.loadIcon(labels[15]));
        removeButton.setToolTipText(ResourceStrings2.translate(labels[7]));
        removeButton.setMnemonic(KeyEvent.VK_R);
        removeButton.setEnabled(false);
        host.listenTo(removeButton);
        
        viewButton = new JButton(AppUtil.loadIcon(labels[6]));
        viewButton.setToolTipText(ResourceStrings2.translate(labels[10]));
        viewButton.setMnemonic(KeyEvent.VK_V);
        host.listenTo(viewButton);
        
        findButton = new JButton(AppUtil.loadIcon(labels[17]));
        findButton.setToolTipText(ResourceStrings2.translate(labels[8]));
        findButton.setMnemonic(KeyEvent.VK_F);
        host.listenTo(findButton);
        
        copyButton = new JButton(AppUtil.loadIcon(labels[14]));
        copyButton.setToolTipText(ResourceStrings2.translate(labels[16]));
        copyButton.setMnemonic(KeyEvent.VK_C);
        copyButton.setEnabled(false);
        host.listenTo(copyButton);
        
        reloadButton = new JButton(AppUtil.loadIcon(labels[19]));
        reloadButton.setToolTipText(ResourceStrings2.translate(labels[13]));
        reloadButton.setMnemonic('l');
        reloadButton.setEnabled(false);
        host.listenTo(reloadButton);
        
        toolBar = new JToolBar();
        toolBar.setBorderPainted(true);
        toolBar.setRollover(true);
        toolBar.setFloatable(false);
        refreshButton = new JButton(AppUtil.loadIcon(labels[11]));
        // Only the refresh button is wired to this toolbar listener, which is built over the
        // header's column menu; every other button reports to the host instead.
        toolBarListener = new TablePopupMenu2(this, headerMouseListener.getColumnMenu());
        refreshButton.addActionListener(toolBarListener);
        toolBar.add(refreshButton);
        // An empty left-aligned panel sits between the refresh button and the separator as a
        // spacer.
        toolBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
        toolBar.addSeparator();
        toolBar.add(viewButton);
        toolBar.add(findButton);
        toolBar.add(reloadButton);
        toolBar.add(copyButton);
        // The add button is created and wired either way, but it is put on the toolbar only when
        // the boolean setting labels[12] is true.
        if ( AppSettings.getInstance().getBoolean(labels[12]) )
        {
            toolBar.add(addButton);
        }
         splitPane.setDividerLocation(220);
         // Detaching the inherited mouse listener means clicks on table rows get none of its
         // handling.
         table.removeMouseListener(tableMouseListener);
        
        host.layoutToolBar(toolBarPanel, toolBar);
        
        //set a selection mode
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    /**
     * While the panel is dirty, both host buttons are turned off; clearDirty turns them back on.
     */
    public void markDirty()
    {
        super.markDirty();
        host.setButtonsEnabled(false, false);
    }

    public void clearDirty()
    {
        // With no rows, only the second button is enabled. With rows, both are enabled, unless
        // EditorDialog.flag is set, which turns the first off again. The host state is set before
        // the inherited clearDirty runs.
        if (tableModel.getDataVector().size() == 0) {
            host.setButtonsEnabled(false, true);
        } else {
            host.setButtonsEnabled(true, true);
            if (EditorDialog.flag) {
                host.setButtonsEnabled(false, true);
            }
        }

        super.clearDirty();
    }
    
    public void buildContent()
    {
        super.buildContent();
        
        // Nothing below runs while the panel is dirty, so the accept state and the title stay as
        // they were.
        if (super.isDirty()) {
            return;
        }
        
        revalidate();
        repaint();

        // With rows, accept is enabled and the host title shows the id of the selected row's first
        // cell. With no rows, or when EditorDialog.flag is set, accept is disabled and the title
        // is cleared with a null name.
        if (tableModel.getDataVector().size() != 0) {
            host.setAcceptEnabled(true);

            Vector row =
                (Vector)tableModel.getDataVector().get(table.getSelectedRow());
            FormattedCellValue value = (FormattedCellValue)row.get(0);

            host.updateTitle(value.getSourceId().toString());

            if (!EditorDialog.flag) {
                return;
            }
        }

        host.setAcceptEnabled(false);
        host.updateTitle((String)null);
    }

    /**
     * Returns null for an empty model or when loading fails, after rolling back and showing an
     * error dialog; otherwise returns one clone per selected row, in the order getSelectedRows
     * gives them.
     */
    public EquipmentTable[] getSelectedTables()
    {
        boolean flag = EditorDialog.flag;

        int[] indices = table.getSelectedRows();

        if (tableModel.getDataVector().size() == 0) {
            return null;
        }

        // For selected rows 2 and 5 the array has length 2, filled from the ids in rows 2 and 5.
        // When EditorDialog.flag is set, the loop stops after the first row and every later slot
        // stays null.
        EquipmentTable[] result = new EquipmentTable[indices.length];
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();

        try {
            int i = 0;

            while (i < indices.length) {
                Vector row =
                    (Vector)tableModel.getDataVector().get(indices[i]);
                FormattedCellValue value = (FormattedCellValue)row.get(0);
                Long id = value.getSourceId();
                // Each loaded entity is cloned, so the caller receives the copy rather than the
                // instance the session loaded.
                result[i] =
                    (EquipmentTable)((EquipmentTable)session.load(
                                                EquipmentTable.class,
                                                id)).clone();
                i++;

                if (flag) {
                    break;
                }
            }

            tx.commit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            tx.rollback();
            JOptionPane.showMessageDialog(
                owner,
                ResourceStrings2.translate(labels[21]) + "\n" +
                ex.getMessage(), ResourceStrings2.translate(labels[20]),
                JOptionPane.ERROR_MESSAGE);

            return null;
        }

        LocalDBUtil.closeSession();

        return result;
    }

    /**
     * Same rules as buildContent, applied after the inherited selection handling: a clean panel
     * with rows enables accept and titles the host with the selected id.
     */
    public void valueChanged(ListSelectionEvent e)
    {
        super.valueChanged(e);
        
        if (super.isDirty()) {
            return;
        }
        
        if (tableModel.getDataVector().size() != 0) {
            host.setAcceptEnabled(true);

            Vector row =
                (Vector)tableModel.getDataVector().get(table.getSelectedRow());
            FormattedCellValue value = (FormattedCellValue)row.get(0);

            host.updateTitle(value.getSourceId().toString());

            if (!EditorDialog.flag) {
                return;
            }
        }

        host.setAcceptEnabled(false);
        host.updateTitle((String)null);
    }

    public void reloadAll()
    {
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        // The count query runs in its own short transaction before any rows load; its first result
        // is read as an Integer row count.
        Query query = session.createQuery(labels[0]);
        int rowCount = ((Integer)query.iterate().next()).intValue();
        int rowLimit = AppSettings.getInstance().getInt(labels[4]);

        tx.commit();
        LocalDBUtil.closeSession();

        // With 5000 rows against a limit of 1000 the prompt appears, while exactly 1000 does not.
        // If the flag is clear, the method returns here, so the full reload below runs only when
        // the count is within the limit or EditorDialog.flag is set.
        if (rowCount > rowLimit) {
            String title = ResourceStrings2.translate(labels[5]);
            String message =
                ResourceStrings2.translate(labels[1]) + rowCount +
                ResourceStrings2.translate(labels[3]) + "\n" +
                ResourceStrings2.translate(labels[2]);
            int ok =
                JOptionPane.showConfirmDialog(
                    owner,
                    message,
                    title,
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE);

            if (ok == JOptionPane.YES_OPTION) {
                Object[] filter = FilterEditorDialog4.showDialog(owner);
                // A null filter[0] means the filter dialog gave no selection, and no query is run.
                String rowSelect = (String)filter[0];
                String orderBy = (String)filter[1];

                if (rowSelect != null) {
                    runQuery(rowSelect, orderBy);
                }
            }

            if (!EditorDialog.flag) {
                return;
            }
        }

        super.reloadAll();
    }

    /**
     * A one-character input has its single char XORed with a fixed mask; input of any other length
     * is returned unchanged.
     */
    private static char[] toChars(final String in) {
		final char[] a = in.toCharArray();
		if (a.length == 1) {
			a[0] ^= 0x7b;
		}
		return a;
	}
	
	/**
	 * XORs each char in place with a key that repeats every five positions, then interns the
	 * resulting string.
	 */
	private static String decode(final char[] in) {
		char[] a = in;
		for (int i = 0, l = a.length; i < l; i++) {
			a[i] = (char) (a[i] ^ (i % 5 == 0 ? '\'' : (i % 5 == 1 ? '&' : (i % 5 == 2 ? '{' : (i % 5 == 3 ? '~' : '{')))));
		}
		return new String(a).intern();
	}

}
