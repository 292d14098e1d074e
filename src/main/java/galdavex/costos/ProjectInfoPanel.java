/*
 * Extends ProjectListPanel with a toolbar of project actions and keeps the controller's OK button
 * and title suffix in step with the selected row. initComponents must call the superclass first,
 * because it relies on the inherited controller, header menu, split pane and table.
 * getSelectedTables reads the source id in column 0 of each selected row and loads a cloned
 * ProjectInfoTable for it inside one Hibernate transaction. reloadFiltered first counts the
 * projects and offers a filter dialog when the count exceeds a configured row limit. Only below
 * that limit does it fall back to the base class's full reload.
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
import galdavex.common.db.local.ProjectInfoTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class ProjectInfoPanel extends ProjectListPanel {
    
    /**
     * Resolved once at class load. The entries serve as icon names, setting keys, a query string
     * and texts passed to ResourceStrings2.translate.
     */
    private static final String[] labels = {
        decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),
        decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),
        decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars(""))        
    };
    
    public ProjectInfoPanel(MainFrame mainFrame, ProjectFrame projectFrame) {
        super(mainFrame, projectFrame);
    }
    
    @Override
    protected void initComponents() {
        super.initComponents();
        // Each button gets an icon, a translated tooltip and a mnemonic before it is handed to the
        // controller. reviseButton, cancelButton and listButton start disabled here.
        addButton = new JButton(AppUtil.loadIcon(labels[13]));
        addButton.setToolTipText(ResourceStrings2.translate(labels[21]));
        addButton.setMnemonic('A');
        controller.addListenerTo(addButton);
        
        reviseButton = new JButton(AppUtil.loadIcon(labels[8]));
        reviseButton.setToolTipText(ResourceStrings2.translate(labels[9]));
        reviseButton.setMnemonic('R');
        reviseButton.setEnabled(false);
        controller.addListenerTo(reviseButton);
        
        viewButton = new JButton(AppUtil.loadIcon(labels[17]));
        viewButton.setToolTipText(ResourceStrings2.translate(labels[12]));
        viewButton.setMnemonic('V');
        controller.addListenerTo(viewButton);
        
        findButton = new JButton(AppUtil.loadIcon(labels[10]));
        findButton.setToolTipText(ResourceStrings2.translate(labels[14]));
        findButton.setMnemonic('F');
        controller.addListenerTo(findButton);
        
        cancelButton = new JButton(AppUtil.loadIcon(labels[11]));
        cancelButton.setToolTipText(ResourceStrings2.translate(labels[15]));
        cancelButton.setMnemonic('C');
        cancelButton.setEnabled(false);
        controller.addListenerTo(cancelButton);
        
        listButton = new JButton(AppUtil.loadIcon(labels[19]));
        listButton.setToolTipText(ResourceStrings2.translate(labels[18]));
        listButton.setMnemonic('l');
        listButton.setEnabled(false);
        controller.addListenerTo(listButton);
        
        toolBar = new JToolBar();
        toolBar.setBorderPainted(true);
        toolBar.setRollover(true);
        toolBar.setFloatable(false);
        
        reportButton = new JButton(AppUtil.loadIcon(labels[16]));
        
        // The report button's listener is built from the header mouse listener's menu, so
        // headerMouseListener must already exist when this line runs.
        navigationListener = new RowHeightMenu2(this, headerMouseListener.getMenu());
        reportButton.addActionListener(navigationListener);
        
        toolBar.add(reportButton);
        
        // A filler panel separates the report button from the separator and the action buttons
        // that follow it.
        toolBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
        toolBar.addSeparator();
        toolBar.add(viewButton);
        toolBar.add(findButton);
        toolBar.add(listButton);
        toolBar.add(cancelButton);
        // The add button is always created and registered, but it appears on the toolbar only when
        // this boolean setting is true.
        if (AppSettings.getInstance().getBoolean(labels[20]))
            toolBar.add(addButton);
        
        splitPane.setDividerLocation(220);
        // Removing the inherited table mouse listener stops clicks on rows from reaching the base
        // class's mouse handling.
        table.removeMouseListener(tableMouseListener);
        controller.layoutToolBar(toolBarPanel, toolBar);
        // Multiple-interval selection is what lets getSelectedTables return several projects in
        // one call.
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }
    
    @Override
    public void markDirty() {
        super.markDirty();
        // After the base class records the dirty state, both controller button flags are turned
        // off.
        controller.setButtonsEnabled(false, false);
    }
    
    @Override
    public void clearDirty() {
        // With rows present both flags are enabled, and the first is turned off again when
        // AbstractCostDialog.modified is set. With no rows only the second stays on. The base
        // class clears the dirty state after the buttons are set.
        if (tableModel.getDataVector().size() != 0) {
            controller.setButtonsEnabled(true, true);
            if (AbstractCostDialog.modified)
                controller.setButtonsEnabled(false, true);
        }
        else
            controller.setButtonsEnabled(false, true);
        super.clearDirty();
    }
    
    @Override
    public void buildContent() {
        super.buildContent();
        // If the panel is still dirty after the rebuild, the OK button and title are left
        // untouched.
        if (super.isDirty())
            return;
        super.revalidate();
        super.repaint();
        if (tableModel.getDataVector().size() != 0) {
            controller.setOkEnabled(true);
            // Requires a selected row whenever the model has rows. The FormattedCellValue in
            // column 0 of that row supplies the source id shown as the title suffix.
            FormattedCellValue fcv = (FormattedCellValue)((Vector)tableModel.getDataVector().get(table.getSelectedRow())).get(0);
            controller.setTitleSuffix(fcv.getSourceId().toString());
            if (!AbstractCostDialog.modified)
                return;
        }
        // Reached for an empty model: OK is disabled and the title suffix is cleared.
        controller.setOkEnabled(false);
        controller.setTitleSuffix(null);        
    }
    
    /**
     * Returns null when the model is empty or loading fails. Otherwise it returns one
     * ProjectInfoTable per selected row, in the order given by getSelectedRows. Each entity is
     * loaded by the id held in column 0, and callers receive its clone rather than the session's
     * instance.
     */
    @Override
    public ProjectInfoTable[] getSelectedTables() {
        boolean flag;
        int selectedRows[] = table.getSelectedRows();
        flag = AbstractCostDialog.modified;
        // The empty check runs before any session is opened, so an empty table never touches the
        // database.
        if (tableModel.getDataVector().size() == 0)
            return null;
        // Example: with rows 2 and 5 selected, the array has length 2 and slot 0 holds the project
        // behind row 2.
        ProjectInfoTable infoTables[] = new ProjectInfoTable[selectedRows.length];
        Session session = LocalDBUtil.currentSession();
        Transaction tx;
        tx = session.beginTransaction();
        try {
            for (int i = 0; i < selectedRows.length; i++) {
                FormattedCellValue fcv = (FormattedCellValue)((Vector)tableModel.getDataVector().get(selectedRows[i])).get(0);
                Long sourceId = fcv.getSourceId();
                infoTables[i] = (ProjectInfoTable)((ProjectInfoTable)session.load(ProjectInfoTable.class, sourceId)).clone();
                if (flag)
                    break;
            }
            tx.commit();
        }
        catch(Exception exception) {
            exception.printStackTrace();
            tx.rollback();
            JOptionPane.showMessageDialog(owner, ResourceStrings2.translate(labels[1]) + "\n" + exception.getMessage(), ResourceStrings2.translate(labels[0]), JOptionPane.ERROR_MESSAGE);
            return null;
        }
        LocalDBUtil.closeSession();
        return infoTables;
    }
    
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Mirrors buildContent. After the base class handles the selection change, the OK button
        // and title suffix follow the newly selected row unless the panel is dirty.
        super.valueChanged(e);
        if (super.isDirty())
            return;
        if (tableModel.getDataVector().size() != 0) {
            controller.setOkEnabled(true);
            FormattedCellValue fcv = (FormattedCellValue)((Vector)tableModel.getDataVector().get(table.getSelectedRow())).get(0);
            controller.setTitleSuffix(fcv.getSourceId().toString());
            if (!AbstractCostDialog.modified)
                return;
        }
        controller.setOkEnabled(false);
        controller.setTitleSuffix(null);
    }
    
    @Override
    public void reloadFiltered() {
        // The project count and the row limit setting are read inside one short transaction, and
        // the session is closed before any dialog is shown.
        Session session = LocalDBUtil.currentSession();
        Transaction tx = session.beginTransaction();
        int projectCount = ((Integer)session.createQuery(labels[3]).iterate().next()).intValue();
        int rowLimit = AppSettings.getInstance().getInt(labels[4]);
        tx.commit();
        LocalDBUtil.closeSession();
        // Example: with a limit of 500 and 1200 projects the user is asked whether to filter,
        // while exactly 500 projects skips the prompt and reloads everything. On this branch the
        // method returns without the full reload unless AbstractCostDialog.modified is set.
        if (projectCount > rowLimit) {
            String title = ResourceStrings2.translate(labels[7]);
            String message = ResourceStrings2.translate(labels[6]) + projectCount + ResourceStrings2.translate(labels[2]) + "\n" + ResourceStrings2.translate(labels[5]);
            int choice = JOptionPane.showConfirmDialog(owner, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
            if (choice == JOptionPane.YES_OPTION) {
                Object selectedValues[] = FilterDialog3.showDialog(owner);
                // The dialog's result holds the filter expression at index 0 and the condition at
                // index 1. A null expression leaves the list as it is.
                String expression = (String)selectedValues[0];
                String condition = (String)selectedValues[1];
                if (expression != null)
                    loadProjects(expression, condition);
            }
            if (!AbstractCostDialog.modified)
                return;
        }
        super.reloadFiltered();
    }

    /**
     * Copies the string into a char array. Only a one-character array has its character XORed with
     * a fixed value.
     */
    private static char[] toChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length == 1) {
            ac[0] = (char)(ac[0] ^ 0x37);
        }
        return ac;
    }

    /**
     * XORs each character in place with one of five keys chosen by position modulo 5, and returns
     * the interned string.
     */
    private static String decode(char ac[]) {
        int j = ac.length;
        for (int k = 0; k < j; k++) {
            int l;
            switch (k % 5) {
                default:
                    l = 55;
                    break;
                case 0:
                    l = 84;
                    break;
                case 1:
                    l = 110;
                    break;
                case 2:
                    l = 126;
                    break;
                case 3:
                    l = 16;
                    break;
            }
            ac[k] = (char)(ac[k] ^ l);
        }
        return (new String(ac)).intern();
    }
}
