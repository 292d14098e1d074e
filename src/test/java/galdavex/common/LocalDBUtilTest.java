/*
 * Exercises the local database lifecycle on a fresh database in a temporary install directory,
 * created and opened for one owner before each test and unloaded after it. The tests check that
 * only the owner's name and password open the database or pass the user check, and that a changed
 * password replaces the old one. They also check that saved rows come back with their associations
 * and that a property survives a reload. Finally, an exported zip must hold the encrypted
 * credentials and be restorable only with the right password. The helpers open a session for each
 * operation and close it afterwards.
 */
package galdavex.common;

import static org.junit.Assert.*;

import galdavex.common.db.local.AssemblyMaterialTable;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.util.CryptUtil;

import java.io.File;
import java.util.Properties;
import java.util.zip.ZipFile;

import org.hibernate.Session;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalDBUtilTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void createDatabase() throws Exception {
        // Set before initDB, so the database is created under this test's temporary folder.
        LocalDBUtil.setInstallDirectory(temp.getRoot().getPath());
        LocalDBUtil.initDB("Owner", "secret");
        LocalDBUtil.loadDB("Owner", "secret", true);
    }

    @After
    public void unload() {
        LocalDBUtil.unloadDB();
    }

    /**
     * Saves one material in its own committed transaction and returns the generated id; the
     * session is closed before returning.
     */
    private static Long saveMaterial(String title) {
        Session s = LocalDBUtil.currentSession();
        s.beginTransaction();
        MaterialTable m = new MaterialTable();
        m.setTitle(title);
        Long id = (Long) s.save(m);
        s.getTransaction().commit();
        LocalDBUtil.closeSession();
        return id;
    }

    private static int countMaterials() {
        Session s = LocalDBUtil.currentSession();
        try {
            // The count comes back as an Integer here, hence the cast; the finally closes the
            // session even when the query throws.
            return (Integer) s.createQuery("select count(*) from MaterialTable").uniqueResult();
        } finally {
            LocalDBUtil.closeSession();
        }
    }

    @Test
    public void opensOnlyWithTheOwnersPassword() throws Exception {
        // createDatabase left the database loaded; the credential checks below run after it has
        // been unloaded.
        LocalDBUtil.unloadDB();
        LocalDBUtil.testAuthorizedUser("Owner", "secret");
        try {
            LocalDBUtil.loadDB("Owner", "wrong", true);
            fail("opened with a wrong password");
        } catch (Exception expected) {
        }
        try {
            LocalDBUtil.testAuthorizedUser("Other", "secret");
            fail("accepted an unknown user");
        } catch (Exception expected) {
        }
        // After the refused attempts the right password still opens it.
        LocalDBUtil.loadDB("Owner", "secret", true);
        assertEquals("Owner", LocalDBProperties.getInstance(false).getUserId());
        assertTrue(LocalDBProperties.getInstance(false).getUserAndRolesData().hasRole("any"));
    }

    @Test
    public void changedPasswordReplacesTheOldOne() throws Exception {
        // Arguments are user, new password, old password; the new password holds a quote
        // character.
        LocalDBUtil.changePassword("Owner", "new'one", "secret");
        // The database still takes a committed write after the change.
        saveMaterial("after the change");
        LocalDBUtil.testAuthorizedUser("Owner", "new'one");
        try {
            LocalDBUtil.testAuthorizedUser("Owner", "secret");
            fail("the old password still works");
        } catch (Exception expected) {
        }
    }

    @Test
    public void storesRowsWithTheirAssociations() {
        Session s = LocalDBUtil.currentSession();
        s.beginTransaction();
        MaterialTable material = new MaterialTable();
        material.setTitle("Cement");
        s.save(material);
        AssemblyTable assembly = new AssemblyTable();
        assembly.setTitle("Concrete");
        Long assemblyId = (Long) s.save(assembly);
        AssemblyMaterialTable link = new AssemblyMaterialTable();
        link.setAssemblyTable(assembly);
        link.setMaterialTable(material);
        s.save(link);
        s.getTransaction().commit();
        LocalDBUtil.closeSession();

        // A new session reads the assembly back by its id.
        s = LocalDBUtil.currentSession();
        AssemblyTable read = (AssemblyTable) s.get(AssemblyTable.class, assemblyId);
        LocalDBUtil.closeSession();
        assertEquals("Concrete", read.getTitle());
        // The set is read after the session is closed, so it must already be loaded by then.
        assertEquals(1, read.getAssemblyMaterialSet().size());
        AssemblyMaterialTable readLink = (AssemblyMaterialTable) read.getAssemblyMaterialSet().iterator().next();
        assertEquals("Cement", readLink.getMaterialTable().getTitle());
        // Saving the link created no second material.
        assertEquals(1, countMaterials());
    }

    @Test
    public void propertiesAreWrittenThrough() throws Exception {
        // FIELDS[0] serves as a property key; unloading and reloading shows the value was stored,
        // not only held in memory.
        LocalDBProperties.getInstance(false).setProperty(LocalDBProperties.FIELDS[0], "ACME");
        LocalDBUtil.unloadDB();
        LocalDBUtil.loadDB("Owner", "secret", true);
        assertEquals("ACME", LocalDBProperties.getInstance(false).getProperty(LocalDBProperties.FIELDS[0]));
    }

    /**
     * Fails if export and the two imports take longer than 20000 ms.
     */
    @Test(timeout = 20000)
    public void restoresAnExportedBackup() throws Exception {
        saveMaterial("Sand");
        assertEquals(1, countMaterials());
        File backup = temp.newFile("backup.zip");
        LocalDBUtil.exportDB(backup, "Owner", "secret");
        try (ZipFile zip = new ZipFile(backup)) {
            Properties auth = new Properties();
            // Only the first zip entry is read, so the credentials are expected to be the first
            // entry.
            auth.load(zip.getInputStream(zip.entries().nextElement()));
            assertEquals("Owner", CryptUtil.getInstance().decryptHexString(auth.getProperty(LocalDBUtil.AUTH_USER)));
            assertEquals("secret",
                CryptUtil.getInstance().decryptHexString(auth.getProperty(LocalDBUtil.AUTH_PASSWORD)));
        }
        // Gravel is saved after the export, bringing the count to two, so a successful restore
        // shows up as the count dropping back to one.
        saveMaterial("Gravel");
        try {
            LocalDBUtil.importDB(backup, "Owner", "wrong");
            fail("restored with a wrong password");
        } catch (Exception expected) {
        }
        // The refused import left the data as it was.
        assertEquals(2, countMaterials());
        LocalDBUtil.importDB(backup, "Owner", "secret");
        assertEquals(1, countMaterials());
    }
}
