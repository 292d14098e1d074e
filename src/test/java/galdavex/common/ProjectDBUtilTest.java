package galdavex.common;

import static org.junit.Assert.*;

import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.project.BoqItemMaterialTable;
import galdavex.common.db.project.BoqItemTable;

import java.io.File;
import java.nio.file.Files;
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
        ProjectDBUtil.setInstallDirectory(temp.getRoot().getPath());
        ProjectDBUtil u = ProjectDBUtil.createNewProject();
        Properties wizard = new Properties();
        wizard.setProperty("title", "Bridge");
        u.getProperties().setProperties(wizard);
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
        u.getProperties().storeDBProperties();
        File file = temp.newFile("bridge.prj");
        u.saveDB(file);
        ProjectDBUtil.closeProject(u);

        ProjectDBUtil opened = ProjectDBUtil.openProjectFromFile(file);
        assertEquals("Bridge", opened.getProperties().getProperty("title"));
        assertArrayEquals(new int[] {3, 0, 2}, opened.getProperties().getIntArrayProperty("columns"));
        assertEquals(0, opened.getProperties().getIntArrayProperty("missing").length);
        opened.loadDB();
        s = opened.currentSession();
        BoqItemTable read = (BoqItemTable) s.get(BoqItemTable.class, itemId);
        assertEquals(Integer.valueOf(1), s.createQuery("select count(*) from BoqItemMaterialTable").uniqueResult());
        opened.closeSession();
        assertEquals("Deck", read.getTitle());
        BoqItemMaterialTable readLink = (BoqItemMaterialTable) read.getBoqItemMaterialSet().iterator().next();
        assertEquals("Steel", readLink.getMaterialTable().getTitle());

        File xml = temp.newFile("bridge.xml");
        ProjectDBToXMLUtil.getInstance().toXML(opened, xml);
        assertTrue(new String(Files.readAllBytes(xml.toPath()), "UTF-8").contains("<title>Deck</title>"));
    }

    @Test
    public void fileThatIsNoProjectIsRefused() throws Exception {
        ProjectDBUtil.setInstallDirectory(temp.getRoot().getPath());
        File file = temp.newFile("empty.prj");
        try {
            ProjectDBUtil.openProjectFromFile(file);
            fail("opened a file that holds no project");
        } catch (Exception expected) {
            assertTrue(expected.getMessage().contains(file.getName()));
        }
        assertEquals(0, new File(temp.getRoot(), "projects").list().length);
    }
}
