/*
 * Exercises project databases. A project is created in a temporary install directory, saved to a
 * file and reopened with its properties and linked rows, then exported to XML. A file that holds
 * no project is refused. Two tests build small cost graphs through Hibernate sessions: one checks
 * how the fuel-prices option changes item rates, the other that link rows taken off an item or
 * deleted with it do not remain. Every open project is closed after each test. Helpers build items
 * and links with neutral factors and read rates through copies.
 */
package galdavex.common;

import static org.junit.Assert.*;

import galdavex.common.db.local.AssemblyEquipmentTable;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.project.BoqItemAssemblyTable;
import galdavex.common.db.project.BoqItemEquipmentTable;
import galdavex.common.db.project.BoqItemLink;
import galdavex.common.db.project.BoqItemMaterialTable;
import galdavex.common.db.project.BoqItemTable;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.hibernate.Session;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectDBUtilTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void closeAll() throws Exception {
        ProjectDBUtil.closeAllProjects();
    }

    @Test
    public void savedProjectOpensAgainWithItsRows() throws Exception {
        // Set before createNewProject, so the project files go under the temporary folder.
        ProjectDBUtil.setInstallDirectory(temp.getRoot().getPath());
        ProjectDBUtil u = ProjectDBUtil.createNewProject();
        Properties wizard = new Properties();
        wizard.setProperty("title", "Bridge");
        u.getProperties().setProperties(wizard);
        // The order 3, 0, 2 is checked after the reopen, so element order must survive.
        u.getProperties().setIntArrayProperty("columns", new int[] {3, 0, 2});
        u.loadDB();
        Session s = u.currentSession();
        s.beginTransaction();
        MaterialTable material = new MaterialTable();
        material.setTitle("Steel");
        s.save(material);
        BoqItemTable item = new BoqItemTable();
        item.setTitle("Deck");
        Long itemId = (Long) s.save(item);
        BoqItemMaterialTable link = new BoqItemMaterialTable();
        link.setBoqItemTable(item);
        link.setMaterialTable(material);
        s.save(link);
        s.getTransaction().commit();
        u.closeSession();
        // The properties are stored before the file is saved; the reopened project is expected to
        // carry them.
        u.getProperties().storeDBProperties();
        File file = temp.newFile("bridge.prj");
        u.saveDB(file);
        // Closed before reopening, so the second instance is built from the file alone.
        ProjectDBUtil.closeProject(u);

        ProjectDBUtil opened = ProjectDBUtil.openProjectFromFile(file);
        assertEquals("Bridge", opened.getProperties().getProperty("title"));
        assertArrayEquals(new int[] {3, 0, 2}, opened.getProperties().getIntArrayProperty("columns"));
        // A key that was never set yields an empty array, not null.
        assertEquals(0, opened.getProperties().getIntArrayProperty("missing").length);
        opened.loadDB();
        s = opened.currentSession();
        BoqItemTable read = (BoqItemTable) s.get(BoqItemTable.class, itemId);
        // Exactly one link row survived the save and reopen.
        assertEquals(Integer.valueOf(1), s.createQuery("select count(*) from BoqItemMaterialTable").uniqueResult());
        opened.closeSession();
        assertEquals("Deck", read.getTitle());
        // The set is read after the session is closed, so it must already be loaded.
        BoqItemMaterialTable readLink = (BoqItemMaterialTable) read.getBoqItemMaterialSet().iterator().next();
        assertEquals("Steel", readLink.getMaterialTable().getTitle());

        File xml = temp.newFile("bridge.xml");
        ProjectDBToXMLUtil.getInstance().toXML(opened, xml);
        // The file is decoded as UTF-8 and the item title is looked for as an element.
        assertTrue(new String(Files.readAllBytes(xml.toPath()), "UTF-8").contains("<title>Deck</title>"));
    }

    @Test
    public void fileThatIsNoProjectIsRefused() throws Exception {
        ProjectDBUtil.setInstallDirectory(temp.getRoot().getPath());
        // newFile creates an empty file, which holds no project.
        File file = temp.newFile("empty.prj");
        try {
            ProjectDBUtil.openProjectFromFile(file);
            fail("opened a file that holds no project");
        } catch (Exception expected) {
            // The error message names the file that was refused.
            assertTrue(expected.getMessage().contains(file.getName()));
        }
        // The projects subfolder must exist for list() to return an array, and it holds nothing
        // after the failed open.
        assertEquals(0, new File(temp.getRoot(), "projects").list().length);
    }

    /** ToggleEquipmentListener flips the option and redraws the items through copy(); CostReport adds up totalCost. */
    @Test
    public void fuelPricesOptionPricesTheFuelOfEquipmentUsedDirectlyAndInAssemblies() throws Exception {
        ProjectDBUtil.setInstallDirectory(temp.getRoot().getPath());
        ProjectDBUtil u = ProjectDBUtil.createNewProject();
        u.loadDB();
        // Registers the fuel price keys; Diesel is then priced at 2 per unit of consumption in
        // this project's properties.
        BothDBPreferences.getInstance().setFuelPriceKeys("Diesel", "Petrol", "Gas", "Electricity");
        u.getProperties().setProperty("Diesel", "2");
        Session s = u.currentSession();
        s.beginTransaction();
        // The excavator's hourly rate is depreciation 6 plus fuel, either the stored 4 or
        // consumption 5 times the Diesel price 2.
        EquipmentTable excavator = new EquipmentTable();
        excavator.setFuelType("Diesel");
        excavator.setFuelConsumption(new BigDecimal("5"));
        excavator.setFuelRate(new BigDecimal("4"));
        excavator.setDepreciationRate(new BigDecimal("6"));
        s.save(excavator);
        AssemblyTable trench = new AssemblyTable();
        // Productivity 2 halves the equipment rate the assembly passes on.
        trench.setProductivity(new BigDecimal("2"));
        s.save(trench);
        AssemblyEquipmentTable component = new AssemblyEquipmentTable();
        component.setFactor1(BigDecimal.ONE);
        component.setFactor2(BigDecimal.ONE);
        component.setFactor3(BigDecimal.ONE);
        component.setAssemblyTable(trench);
        component.setEquipmentTable(excavator);
        s.save(component);
        // Quantity 10 of the excavator used directly, factors all 1.
        BoqItemTable digging = item(s, "10");
        BoqItemEquipmentTable direct = new BoqItemEquipmentTable();
        direct.setFactor3(BigDecimal.ONE);
        direct.setEquipmentTable(excavator);
        s.save(link(direct, digging));
        // Quantity 4 of the trench assembly, factors all 1.
        BoqItemTable trenches = item(s, "4");
        BoqItemAssemblyTable viaAssembly = new BoqItemAssemblyTable();
        viaAssembly.setFactor3(BigDecimal.ONE);
        viaAssembly.setAssemblyTable(trench);
        s.save(link(viaAssembly, trenches));
        s.getTransaction().commit();
        u.closeSession();
        // Rates below are read with this project set as the current one.
        ProjectDBUtil.setCurrentProjectDBUtil(u);
        // The ids are read after the commit, once saving has assigned them.
        Long[] ids = {digging.getBoqItemId(), trenches.getBoqItemId()};

        // Option off: 6 + 4 = 10 for digging and 10 / 2 = 5 for trenches; total 10 x 10 + 4 x 5 =
        // 120.
        assertEquals("[10, 5, 120]", rowsAndTotal(u, ids)); // fuel 4/h stored
        toggle(u);
        // Option on: 6 + 5 x 2 = 16 and 16 / 2 = 8; total 10 x 16 + 4 x 8 = 192.
        assertEquals("[16, 8, 192]", rowsAndTotal(u, ids)); // fuel 5 x 2/h
        toggle(u);
        // Switching back restores the stored fuel rate 4.
        assertEquals("[10, 5, 120]", rowsAndTotal(u, ids));
    }

    /** AssemblyCollection removes an assembly from one item by taking the link out of the sets, BoqItemPanel deletes an item without its links: no link is left. */
    @Test
    public void linksRemovedFromAnItemOrWithItStayRemoved() throws Exception {
        ProjectDBUtil.setInstallDirectory(temp.getRoot().getPath());
        ProjectDBUtil u = ProjectDBUtil.createNewProject();
        u.loadDB();
        Session s = u.currentSession();
        s.beginTransaction();
        AssemblyTable shared = new AssemblyTable();
        s.save(shared);
        // Two items linked to one shared assembly.
        BoqItemTable walls = item(s, "1");
        BoqItemTable roof = item(s, "1");
        BoqItemAssemblyTable wallsLink = new BoqItemAssemblyTable();
        wallsLink.setAssemblyTable(shared);
        s.save(link(wallsLink, walls));
        BoqItemAssemblyTable roofLink = new BoqItemAssemblyTable();
        roofLink.setAssemblyTable(shared);
        s.save(link(roofLink, roof));
        s.getTransaction().commit();
        u.closeSession();

        s = u.currentSession();
        s.beginTransaction();
        BoqItemAssemblyTable removed = (BoqItemAssemblyTable) s.load(BoqItemAssemblyTable.class, wallsLink.getBoqItemAssemblyId());
        // The link is taken out of both the item's set and the assembly's set, so neither side
        // refers to it when the change is flushed.
        removed.getBoqItemTable().getBoqItemAssemblySet().remove(removed);
        removed.getAssemblyTable().getBoqItemAssemblySet().remove(removed);
        s.saveOrUpdate(removed.getBoqItemTable());
        // After this step the walls link row is expected to be gone, as the count below checks.
        removed.setAssemblyTable(null);
        s.update(removed);
        // The roof item is deleted with its link still in place; that link row must go with it.
        s.delete(s.load(BoqItemTable.class, roof.getBoqItemId()));
        s.getTransaction().commit();
        u.closeSession();

        s = u.currentSession();
        assertEquals(0, ((BoqItemTable) s.get(BoqItemTable.class, walls.getBoqItemId())).getBoqItemAssemblySet().size());
        // Zero rows: neither the removed link nor the roof's link is left.
        assertEquals(Integer.valueOf(0), s.createQuery("select count(*) from BoqItemAssemblyTable").uniqueResult());
        u.closeSession();
    }

    /**
     * Saves a total-units item of the given quantity; the rates of its links add up per unit of
     * item.
     */
    private static BoqItemTable item(Session s, String quantity) {
        BoqItemTable item = new BoqItemTable();
        item.setCalculationType(BoqItemTable.s_TOTAL_UNITS_METHOD);
        item.setQuantity(new BigDecimal(quantity));
        s.save(item);
        return item;
    }

    /**
     * Sets factors 1 and 2 to one, marks total units as computed rather than user-entered, and
     * sets the owning item. The caller sets factor3 and the linked entity. Only the link side is
     * set; the item's set is not touched.
     */
    private static Object link(BoqItemLink link, BoqItemTable item) {
        link.setFactor1(BigDecimal.ONE);
        link.setFactor2(BigDecimal.ONE);
        link.setHasUserTotalUnits(Boolean.FALSE);
        link.setBoqItemTable(item);
        return link;
    }

    private static void toggle(ProjectDBUtil u) {
        ProjectDBProperties p = u.getProperties();
        // Flips the option stored in the project properties; the next read through copy() reflects
        // it.
        p.setBooleanProperty(BothDBPreferences.FUEL_PRICES_OPTION, !p.getBooleanProperty(BothDBPreferences.FUEL_PRICES_OPTION));
    }

    /** The rate of each item's row and the project total. */
    private static String rowsAndTotal(ProjectDBUtil u, Long[] ids) {
        Session s = u.currentSession();
        List<String> values = new ArrayList<String>();
        BigDecimal total = BigDecimal.ZERO;
        for (Long id : ids) {
            // copy() holds the rate as computed at this moment, and it is read through
            // valueForField as a list row reads it.
            BoqItemTable row = (BoqItemTable) ((BoqItemTable) s.get(BoqItemTable.class, id)).copy();
            // stripTrailingZeros with toPlainString gives "10" rather than "10.00" or "1E+1", so
            // the string comparison is stable.
            values.add(((BigDecimal) row.valueForField("rate")).stripTrailingZeros().toPlainString());
            total = total.add((BigDecimal) row.valueForField("totalCost"));
        }
        u.closeSession();
        values.add(total.stripTrailingZeros().toPlainString());
        return values.toString();
    }
}
