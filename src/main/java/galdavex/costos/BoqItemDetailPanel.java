/*
 * Builds the tabbed detail view under a BOQ item panel and keeps its six resource panels in step
 * with the item selected in the parent's table. loadSelectedItem reads the selected row's source
 * id and loads the item in a short Hibernate transaction. It hands the item to every resource
 * panel and shows its rates in the status rows of the shared progress dialog. A failure or an
 * empty table leaves every panel with null. refreshPanels and resetPanels lock and unlock all
 * panels together and belong in pairs, while reloadPanels resyncs their column menus. The child
 * panels reach the database and the modified flag through this panel, which delegates to the
 * parent.
 */
package galdavex.costos;

import java.awt.BorderLayout;
import java.math.BigDecimal;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.table.DefaultTableModel;

import galdavex.common.ProjectDBUtil;
import galdavex.common.db.project.BoqItemTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Detail pane of the BOQ item panel: the resources (materials, labour, equipment,
 * subcontractors, consumables, assemblies) of the selected BOQ item, one tab each.
 * Sibling of AssemblyRatesPanel, the detail pane of the assembly panel.
 */
public class BoqItemDetailPanel extends JPanel {

    private MainFrame mainWindow = null;
    private BoqItemPanel parentPanel = null;
    private BoqMaterialsPanel materialsPanel = null;
    private LaborCollection laborPanel = null;
    private EquipmentCollection equipmentPanel = null;
    private BoqSubcontractorPanel subcontractorPanel = null;
    private ConsumableCollection consumablePanel = null;
    private AssemblyCollection assemblyPanel = null;

    public BoqItemDetailPanel(MainFrame mainWindow, BoqItemPanel parentPanel) {
        super(new BorderLayout());
        this.mainWindow = mainWindow;
        this.parentPanel = parentPanel;
        // Each child gets this panel as its owner, through which it reaches getProjectDBUtil and
        // setModified. All six must exist before the tab pane below is filled.
        materialsPanel = new BoqMaterialsPanel(mainWindow, this);
        laborPanel = new LaborCollection(mainWindow, this);
        equipmentPanel = new EquipmentCollection(mainWindow, this);
        subcontractorPanel = new BoqSubcontractorPanel(mainWindow, this);
        consumablePanel = new ConsumableCollection(mainWindow, this);
        assemblyPanel = new AssemblyCollection(mainWindow, this);

        // The tabs carry empty titles, and the assembly panel comes first, so the tab order
        // differs from the field order.
        JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
        tabbedPane.addTab("", assemblyPanel);
        tabbedPane.addTab("", materialsPanel);
        tabbedPane.addTab("", laborPanel);
        tabbedPane.addTab("", equipmentPanel);
        tabbedPane.addTab("", subcontractorPanel);
        tabbedPane.addTab("", consumablePanel);
        add(tabbedPane, BorderLayout.CENTER);
    }

    public BoqItemPanel getParentPanel() {
        return parentPanel;
    }

    public ProjectDBUtil getProjectDBUtil() {
        return parentPanel.getProjectDBUtil();
    }

    // marks the project as changed
    public void setModified(boolean modified) {
        // Only passes the flag on to the parent's title update; nothing is stored here.
        parentPanel.updateTitle(modified);
    }

    public BoqMaterialsPanel getMaterialsPanel() {
        return materialsPanel;
    }

    public LaborCollection getLaborPanel() {
        return laborPanel;
    }

    public EquipmentCollection getEquipmentPanel() {
        return equipmentPanel;
    }

    public BoqSubcontractorPanel getSubcontractorPanel() {
        return subcontractorPanel;
    }

    public ConsumableCollection getConsumablePanel() {
        return consumablePanel;
    }

    public AssemblyCollection getAssemblyPanel() {
        return assemblyPanel;
    }

    // locks the resource panels while the BOQ panel is busy
    public void refreshPanels() {
        // Each panel type names its lock method differently. A new resource panel has to be added
        // here, in resetPanels, reloadPanels and setItem alike.
        materialsPanel.suspend();
        laborPanel.lock();
        equipmentPanel.lockForEdit();
        subcontractorPanel.beginEdit();
        consumablePanel.lockForEditing();
        assemblyPanel.lockEditing();
    }

    public void resetPanels() {
        materialsPanel.resume();
        laborPanel.unlock();
        equipmentPanel.endEdit();
        subcontractorPanel.endEdit();
        consumablePanel.unlockEditing();
        assemblyPanel.unlockEditing();
    }

    // brings the column menus back in line with the visible columns
    public void reloadPanels() {
        materialsPanel.resetHeaderState();
        laborPanel.resetHeaderState();
        equipmentPanel.refreshHeader();
        subcontractorPanel.resetHeaderState();
        consumablePanel.syncColumnCheckBoxes();
        assemblyPanel.resetHeaders();
    }

    public void loadSelectedItem() {
        DefaultTableModel tableModel = parentPanel.createTableModel();
        BoqItemTable item = null;
        // With no rows there is nothing to select, so every panel gets null.
        if (tableModel.getDataVector().size() != 0) {
            int row = parentPanel.createEditor().getSelectedRow();
            // The first cell of the row holds a FormattedCellValue whose source id is the BOQ
            // item's key.
            Long id = ((FormattedCellValue) tableModel.getDataVector().get(row).get(0)).getSourceId();
            Session session = getProjectDBUtil().currentSession();
            Transaction tx = session.beginTransaction();
            try {
                // setItem runs before commit, so the panels read the item while the session and
                // transaction are still open.
                item = (BoqItemTable) session.load(BoqItemTable.class, id);
                setItem(item);
                tx.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
                tx.rollback();
                item = null;
                setItem(null);
            }
            // The session is closed on both the success and the failure path.
            getProjectDBUtil().closeSession();
        } else {
            setItem(null);
        }
        // Called after the session is closed, so the rate getters run on the already loaded item.
        showItem(item);
    }

    // empties the resource panels while several BOQ items are selected
    public void clearDetails() {
        // Same end state as an empty table: every panel gets null and the status rows go blank.
        setItem(null);
        showItem(null);
    }

    private void setItem(BoqItemTable item) {
        materialsPanel.setBoqItem(item);
        laborPanel.setBoqItem(item);
        equipmentPanel.setBoqItem(item);
        subcontractorPanel.setBoqItem(item);
        consumablePanel.setBoqItem(item);
        assemblyPanel.loadItem(item);
    }

    // shows the rates of the item in the status rows
    public void showItem(BoqItemTable item) {
        // Returns early while the parent is not on screen, so a hidden panel leaves the status
        // rows untouched.
        if (!parentPanel.isShowing()) {
            return;
        }
        ProgressDialog status = ProgressDialog.getInstance(mainWindow);
        // A null item writes empty strings to all seven rows. Rates are rounded half-up to two
        // decimals, so 12.345 shows as 12.35.
        status.setRow2Plain(rate(item == null ? null : item.getRate()));
        status.setRow3Plain(rate(item == null ? null : item.getBoqItemAssemblyRate()));
        status.setRow4Plain(rate(item == null ? null : item.getBoqItemMaterialRate()));
        status.setRow5Plain(rate(item == null ? null : item.getBoqItemLaborRate()));
        status.setRow6Plain(rate(item == null ? null : item.getBoqItemEquipmentRate()));
        status.setRow7Plain(rate(item == null ? null : item.getBoqItemSubcontractorRate()));
        status.setRow8Plain(rate(item == null ? null : item.getBoqItemConsumableRate()));
    }

    private static String rate(BigDecimal value) {
        return value == null ? "" : DBFieldFormatUtil.scaleAndFormatRate(value);
    }
}
