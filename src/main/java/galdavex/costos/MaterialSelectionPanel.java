/*
 * Adapts the material list panel for use inside a table selection dialog: it builds the toolbar
 * buttons, allows several rows to be picked, and keeps the host dialog's accept button, button
 * states and title suffix in step with the table. Selected rows become MaterialTable objects by
 * loading each row's source id through a Hibernate session and then copying or cloning it. Before
 * a full load it counts the stored tables and offers a filter when the count exceeds a configured
 * maximum. The static flag AbstractDialog.cancelled changes several of these paths.
 */
package galdavex.costos;

import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.MaterialTable;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class MaterialSelectionPanel extends MaterialListPanel {
    private static final String[] strings5 = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public MaterialSelectionPanel(MainFrame app, TableSelectionDialog host) {
        super(app, host);
    }

    @Override // galdavex.costos.MaterialListPanel
    protected void initComponents() {
        // The parent's setup runs first; the table, split pane, header listener and toolbar panel
        // used below must exist by then.
        super.initComponents();
        this.addButton = new JButton(AppUtil.loadIcon(strings5[11]));
        this.addButton.setToolTipText(ResourceStrings.translate(strings5[17]));
        this.addButton.setMnemonic('A');
        // Every button is registered with the host dialog; delete, copy and reload start disabled.
        this.host.registerButton(this.addButton);
        this.deleteButton = new JButton(AppUtil.loadIcon(strings5[16]));
        this.deleteButton.setToolTipText(ResourceStrings.translate(strings5[12]));
        this.deleteButton.setMnemonic('R');
        this.deleteButton.setEnabled(false);
        this.host.registerButton(this.deleteButton);
        this.viewButton = new JButton(AppUtil.loadIcon(strings5[10]));
        this.viewButton.setToolTipText(ResourceStrings.translate(strings5[14]));
        this.viewButton.setMnemonic('V');
        this.host.registerButton(this.viewButton);
        this.findButton = new JButton(AppUtil.loadIcon(strings5[20]));
        this.findButton.setToolTipText(ResourceStrings.translate(strings5[19]));
        this.findButton.setMnemonic('F');
        this.host.registerButton(this.findButton);
        this.copyButton = new JButton(AppUtil.loadIcon(strings5[18]));
        this.copyButton.setToolTipText(ResourceStrings.translate(strings5[13]));
        this.copyButton.setMnemonic('C');
        this.copyButton.setEnabled(false);
        this.host.registerButton(this.copyButton);
        this.reloadButton = new JButton(AppUtil.loadIcon(strings5[8]));
        this.reloadButton.setToolTipText(ResourceStrings.translate(strings5[15]));
        this.reloadButton.setMnemonic('l');
        this.reloadButton.setEnabled(false);
        this.host.registerButton(this.reloadButton);
        this.toolBar = new JToolBar();
        this.toolBar.setBorderPainted(true);
        this.toolBar.setRollover(true);
        this.toolBar.setFloatable(false);
        this.printButton = new JButton(AppUtil.loadIcon(strings5[9]));
        this.toolbarListener = new RowHeightMenu3(this, this.headerMouseListener.getMenu());
        this.printButton.addActionListener(this.toolbarListener);
        this.toolBar.add(this.printButton);
        this.toolBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
        this.toolBar.addSeparator();
        this.toolBar.add(this.viewButton);
        this.toolBar.add(this.findButton);
        this.toolBar.add(this.reloadButton);
        this.toolBar.add(this.copyButton);
        // The add button joins the toolbar only when the configured setting is true, but it is
        // registered with the host either way.
        if (AppSettings.getInstance().getBoolean(strings5[21])) {
            this.toolBar.add(this.addButton);
        }
        this.splitPane.setDividerLocation(220);
        // The inherited table mouse listener is detached, so clicks on the table no longer reach
        // it here.
        this.table.removeMouseListener(this.tableMouseListener);
        this.host.setupToolBar(this.toolBarPanel, this.toolBar);
        // Multiple-interval selection lets getSelectedTables return several tables at once.
        this.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    @Override // galdavex.costos.MaterialListPanel
    public void markDirty() {
        super.markDirty();
        // After the parent marks the panel dirty, both host button flags are passed as false.
        this.host.setButtonsEnabled(false, false);
    }

    @Override // galdavex.costos.MaterialListPanel
    public void clearDirty() {
        // Example: with rows loaded and cancelled false the host gets (true, true); with cancelled
        // true or an empty model it ends with (false, true). The parent's clearDirty runs last.
        if (this.tableModel.getDataVector().size() != 0) {
            this.host.setButtonsEnabled(true, true);
            if (AbstractDialog.cancelled) {
                this.host.setButtonsEnabled(false, true);
            }
        } else {
            this.host.setButtonsEnabled(false, true);
        }
        super.clearDirty();
    }

    @Override // galdavex.costos.MaterialListPanel
    public void buildContent() {
        super.buildContent();
        // While the parent still reports dirty, the host is left unchanged.
        if (super.isDirty()) {
            return;
        }
        super.revalidate();
        super.repaint();
        if (this.tableModel.getDataVector().size() != 0) {
            this.host.setAcceptEnabled(true);
            // The first cell of the selected row holds a FormattedCellValue whose source id
            // becomes the title suffix, so this step needs a selected row.
            FormattedCellValue sourceObject = (FormattedCellValue) ((Vector) this.tableModel.getDataVector().get(this.table.getSelectedRow())).get(0);
            this.host.setTitleSuffix(sourceObject.getSourceId().toString());
            // With cancelled set, the accept button and the suffix are cleared again right after
            // being set.
            if (!AbstractDialog.cancelled) {
                return;
            }
        }
        this.host.setAcceptEnabled(false);
        this.host.setTitleSuffix(null);
    }

    public MaterialTable[] getSelectedTables(boolean copy) {
        // When cancelled is set, only the first selected row is read and its result is a supplier
        // copy; the other array slots stay null. Example: rows {2,5,7} with cancelled give an
        // array of length 3 with only index 0 filled.
        boolean updateOnly = AbstractDialog.cancelled;
        int[] rows = this.table.getSelectedRows();
        // An empty model returns null before any session is opened; data with no selected rows
        // yields an empty array.
        if (this.tableModel.getDataVector().size() == 0) {
            return null;
        }
        MaterialTable[] clones = new MaterialTable[rows.length];
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        try {
            int ii = 0;
            while (ii < rows.length) {
                Vector row = (Vector) this.tableModel.getDataVector().get(rows[ii]);
                FormattedCellValue sourceObject = (FormattedCellValue) row.get(0);
                Long id = sourceObject.getSourceId();
                // The loaded instance is never returned directly: copy mode returns
                // copyWithSupplier, otherwise a clone is returned, itself copied again when
                // cancelled is set.
                MaterialTable table = (MaterialTable) session.load(MaterialTable.class, id);
                if (copy) {
                    table = table.copyWithSupplier();
                } else {
                    MaterialTable clone = (MaterialTable) table.clone();
                    table = updateOnly ? clone.copyWithSupplier() : clone;
                }
                clones[ii] = table;
                ii++;
                if (updateOnly) {
                    break;
                }
            }
            tx.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            tx.rollback();
            JOptionPane.showMessageDialog(this.app, ResourceStrings.translate(strings5[1]) + "\n" + ex.getMessage(), ResourceStrings.translate(strings5[0]), JOptionPane.ERROR_MESSAGE);
            return null;
        }
        // After the commit the session is closed and the filled array returned.
        LocalDBUtil.closeSession();
        return clones;
    }

    @Override // galdavex.costos.MaterialListPanel
    public void valueChanged(ListSelectionEvent e) {
        super.valueChanged(e);
        if (super.isDirty()) {
            return;
        }
        if (this.tableModel.getDataVector().size() != 0) {
            // Same rules as buildContent, applied on every selection change.
            this.host.setAcceptEnabled(true);
            FormattedCellValue sourceObject = (FormattedCellValue) ((Vector) this.tableModel.getDataVector().get(this.table.getSelectedRow())).get(0);
            this.host.setTitleSuffix(sourceObject.getSourceId().toString());
            if (!AbstractDialog.cancelled) {
                return;
            }
        }
        this.host.setAcceptEnabled(false);
        this.host.setTitleSuffix(null);
    }

    @Override // galdavex.costos.MaterialListPanel
    public void loadAll() {
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        // The query's first result is read as an Integer row count and compared with the
        // configured maximum after the session is closed.
        Query query = session.createQuery(strings5[6]);
        int cnt = ((Integer) query.iterate().next()).intValue();
        int max = AppSettings.getInstance().getInt(strings5[3]);
        tx.commit();
        LocalDBUtil.closeSession();
        // Example: 5000 stored tables against a maximum of 1000 ask whether to filter; a yes opens
        // the filter dialog and loads the query it returns, if any.
        if (cnt > max) {
            String title = ResourceStrings.translate(strings5[4]);
            String message = ResourceStrings.translate(strings5[7]) + cnt + ResourceStrings.translate(strings5[5]) + "\n" + ResourceStrings.translate(strings5[2]);
            int result = JOptionPane.showConfirmDialog(this.app, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
            if (result == JOptionPane.YES_OPTION) {
                Object[] properties = FilterDialog.show(this.app);
                // The filter dialog returns an array whose element 0 is the query script and
                // element 1 the operator; a null script loads nothing.
                String script = (String) properties[0];
                String operator = (String) properties[1];
                if (script != null) {
                    loadFromQuery(script, operator);
                }
            }
            // Past this prompt, the full load runs only when cancelled is set; when the count is
            // within the maximum it always runs.
            if (!AbstractDialog.cancelled) {
                return;
            }
        }
        super.loadAll();
    }

    // Prepares an encoded string table entry for decoding.
    private static final char[] toChars(String str) {
        char[] ca = str.toCharArray();
        // Only one-character entries are altered here; longer ones pass through as their raw
        // characters.
        if (ca.length == 1) {
            ca[0] ^= 122;
        }
        return ca;
    }

    // XOR-decodes a string table entry with a five-character key.
    private static final String decode(char[] ca) {
        int cal = ca.length;
        for (int i = 0; cal > i; i++) {
            // The key repeats every five characters, so index 7 uses key character 2.
            ca[i] = (char) (ca[i] ^ "\u001a_-+z".charAt(i % 5));
        }
        // Interning makes equal decoded entries share one String instance.
        return new String(ca).intern();
    }
}
