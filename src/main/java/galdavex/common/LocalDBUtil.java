package galdavex.common;

import galdavex.common.db.local.*;
import galdavex.common.db.project.*;
import galdavex.common.util.CryptUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.Environment;
import org.hibernate.dialect.HSQLDialect;
import org.hibernate.dialect.function.ClassicCountFunction;

/**
 * The local catalogue database: an embedded HSQLDB file database in the folder "localdb" of the install directory,
 * created with one user and password and reached through thread-local Hibernate sessions. Also holds what the
 * project databases (ProjectDBUtil) share with it: the entity list, the Hibernate set-up, the properties table
 * and the zip files a database is saved in.
 */
public class LocalDBUtil {
    /** Every mapped entity; the catalogue and every project database get the whole schema. */
    static final Class<?>[] ENTITIES = {
        AssemblyTable.class, AssemblyConsumableTable.class, AssemblyEquipmentTable.class, AssemblyLaborTable.class,
        AssemblyMaterialTable.class, AssemblySubcontractorTable.class, ConsumableTable.class, EquipmentTable.class,
        FilterTable.class, FilterPropertyTable.class, GekCodeTable.class, GroupCodeTable.class, LaborTable.class,
        MaterialTable.class, ProjectInfoTable.class, SubcontractorTable.class, SupplierTable.class,
        BoqItemTable.class, BoqItemAssemblyTable.class, BoqItemConsumableTable.class, BoqItemEquipmentTable.class,
        BoqItemLaborTable.class, BoqItemMaterialTable.class, BoqItemSubcontractorTable.class, ExpenseTable.class,
        SalaryTable.class};
    /** Names of the backup's entry with the encrypted user and password, and of its two keys. */
    static final String AUTH_ENTRY = "auth.properties", AUTH_USER = "user", AUTH_PASSWORD = "password";

    private static File installDirectory = installDirectory(null);
    private static final ThreadLocal<Session> session = new ThreadLocal<Session>();
    private static SessionFactory factory;
    /** The loaded database's address and credentials, and the roles of that user. */
    static String url, user, password;
    static Set<String> roles = new HashSet<String>();

    /** The install directory, or the folder .galdavex in the user's home when none is given. */
    static File installDirectory(String dir) {
        return dir == null || dir.isEmpty() ? new File(System.getProperty("user.home"), ".galdavex") : new File(dir);
    }

    /** The address of the HSQLDB file database kept in the folder dir. */
    static String fileUrl(File dir) {
        return "jdbc:hsqldb:file:" + new File(dir, "db").getAbsolutePath() + ";shutdown=true;hsqldb.tx=mvcc";
    }

    private static File localDir() {
        return new File(installDirectory, "localdb");
    }

    /**
     * The JDBC address for a connection string: the local catalogue when it is empty, a "jdbc:" address as it is,
     * otherwise an HSQLDB address such as "hsql://host/name" or "file:/path/name".
     */
    private static String urlFor(String address) {
        if (address == null || address.isEmpty()) return fileUrl(localDir()) + ";ifexists=true";
        return address.startsWith("jdbc:") ? address : "jdbc:hsqldb:" + address;
    }

    /**
     * Builds the Hibernate session factory of a database (schema brought up to date) and creates its properties
     * table if missing, through the open connection c, which keeps the database open meanwhile. Pooled connections
     * autocommit, so a read outside a transaction holds nothing that would block CHECKPOINT or DDL.
     */
    static SessionFactory buildFactory(Connection c, String url, String user, String password) throws SQLException {
        c.createStatement().execute("create table if not exists DBProperties "
            + "(propKey varchar(255) primary key, propValue longvarchar)");
        Configuration cfg = new Configuration()
            .setProperty(Environment.DRIVER, org.hsqldb.jdbc.JDBCDriver.class.getName())
            .setProperty(Environment.URL, url)
            .setProperty(Environment.USER, user)
            .setProperty(Environment.PASS, password)
            .setProperty(Environment.AUTOCOMMIT, "true")
            .setProperty(Environment.DIALECT, HSQLDialect.class.getName())
            .setProperty(Environment.HBM2DDL_AUTO, "update");
        cfg.addSqlFunction("count", new ClassicCountFunction());
        for (Class<?> entity : ENTITIES) cfg.addClass(entity);
        return cfg.buildSessionFactory();
    }

    static Session currentSession(ThreadLocal<Session> session, SessionFactory factory) {
        Session s = session.get();
        if (s == null || !s.isOpen()) {
            s = factory.openSession();
            session.set(s);
        }
        return s;
    }

    /** Closes the thread's session, rolling back what it left uncommitted; does nothing when none is open. */
    static void closeSession(ThreadLocal<Session> session) {
        Session s = session.get();
        session.remove();
        if (s != null && s.isOpen()) {
            if (s.getTransaction().isActive()) s.getTransaction().rollback();
            s.close();
        }
    }

    static void readProperties(Connection c, Properties p) throws SQLException {
        try (ResultSet rs = c.createStatement().executeQuery("select propKey, propValue from DBProperties")) {
            while (rs.next()) p.put(rs.getString(1), rs.getString(2));
        }
    }

    static void writeProperties(Connection c, Properties p) throws SQLException {
        c.setAutoCommit(false);
        c.createStatement().executeUpdate("delete from DBProperties");
        PreparedStatement insert = c.prepareStatement("insert into DBProperties (propKey, propValue) values (?, ?)");
        for (String key : p.stringPropertyNames()) {
            insert.setString(1, key);
            insert.setString(2, p.getProperty(key));
            insert.addBatch();
        }
        insert.executeBatch();
        c.commit();
    }

    /** Writes the files of the database folder dir into the zip file target, after auth when it is given. */
    static void zip(File dir, File target, Properties auth) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target))) {
            if (auth != null) {
                out.putNextEntry(new ZipEntry(AUTH_ENTRY));
                auth.store(out, null);
            }
            for (File f : dir.listFiles()) {
                if (!f.isFile() || f.getName().endsWith(".lck")) continue;
                out.putNextEntry(new ZipEntry(f.getName()));
                Files.copy(f.toPath(), out);
            }
        }
    }

    /** Unpacks the database files of the zip file source into the folder dir and returns its auth entry. */
    static Properties unzip(File source, File dir) throws IOException {
        Properties auth = new Properties();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(source))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.getName().equals(AUTH_ENTRY)) auth.load(in);
                else Files.copy(in, new File(dir, new File(e.getName()).getName()).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return auth;
    }

    static void deleteDir(File dir) throws IOException {
        if (!dir.exists()) return;
        try (Stream<java.nio.file.Path> paths = Files.walk(dir.toPath())) {
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    public static void setInstallDirectory(String dir) {
        installDirectory = installDirectory(dir);
    }

    /** Creates an empty catalogue database (replacing the one there) owned by user with password. */
    public static void initDB(String user, String password) throws Exception {
        unloadDB();
        deleteDir(localDir());
        localDir().mkdirs();
        try (Connection c = DriverManager.getConnection(fileUrl(localDir()), user, password)) {
            buildFactory(c, fileUrl(localDir()), user, password).close();
        }
    }

    /** Opens the catalogue database; it must exist and know user with password. The flag is not used. */
    public static void loadDB(String user, String password, boolean flag) throws Exception {
        connectDB(user, password, null);
    }

    /** Opens the database at the connection string (see urlFor) as the catalogue, replacing the loaded one. */
    public static void connectDB(String user, String password, String address) throws Exception {
        unloadDB();
        String url = urlFor(address);
        try (Connection c = DriverManager.getConnection(url, user, password)) {
            Set<String> roles = new HashSet<String>();
            try (ResultSet rs = c.createStatement().executeQuery(
                    "select role_name from information_schema.enabled_roles")) {
                while (rs.next()) roles.add(rs.getString(1));
            }
            factory = buildFactory(c, url, user, password);
            LocalDBUtil.roles = roles;
        }
        LocalDBUtil.url = url;
        LocalDBUtil.user = user;
        LocalDBUtil.password = password;
        LocalDBProperties.getInstance(true);
    }

    /** Throws when user with password may not open the local catalogue database. */
    public static void testAuthorizedUser(String user, String password) throws Exception {
        testAuthorizedUser(user, password, null);
    }

    /** Throws when user with password may not open the database at the connection string. */
    public static void testAuthorizedUser(String user, String password, String address) throws Exception {
        DriverManager.getConnection(urlFor(address), user, password).close();
    }

    /** Gives user the new password; oldPassword must be the current one. */
    public static void changePassword(String user, String newPassword, String oldPassword) throws Exception {
        String url = LocalDBUtil.url != null ? LocalDBUtil.url : urlFor(null);
        try (Connection c = DriverManager.getConnection(url, user, oldPassword)) {
            // HSQLDB takes no parameter in SET PASSWORD, so the password is written as a quoted literal.
            c.createStatement().execute("SET PASSWORD '" + newPassword.replace("'", "''") + "'");
        }
        if (factory != null && user.equals(LocalDBUtil.user)) connectDB(user, newPassword, url);
    }

    /** Closes the catalogue database, which shuts it down when no other connection holds it. */
    public static void unloadDB() {
        closeSession();
        if (factory != null) factory.close();
        factory = null;
    }

    public static Session currentSession() {
        return currentSession(session, factory);
    }

    public static void closeSession() {
        closeSession(session);
    }

    /** Writes the loaded user's backup of the catalogue database (see exportDB(File, String, String)). */
    public static void exportDB(File file) throws Exception {
        exportDB(file, user, password);
    }

    /**
     * Writes a backup of the catalogue database into the zip file: first an entry auth.properties with user and
     * password encrypted by CryptUtil (DatabaseRestoreDialog checks them), then the database files.
     */
    public static void exportDB(File file, String user, String password) throws Exception {
        try (Connection c = DriverManager.getConnection(urlFor(null), user, password)) {
            c.createStatement().execute("CHECKPOINT");
        }
        Properties auth = new Properties();
        auth.setProperty(AUTH_USER, CryptUtil.getInstance().encryptHexString(user));
        auth.setProperty(AUTH_PASSWORD, CryptUtil.getInstance().encryptHexString(password));
        zip(localDir(), file, auth);
    }

    /** Replaces the catalogue database by the backup in file, which must have been made by user with password. */
    public static void importDB(File file, String user, String password) throws Exception {
        File dir = new File(installDirectory, "localdb-import");
        deleteDir(dir);
        dir.mkdirs();
        Properties auth = unzip(file, dir);
        CryptUtil crypt = CryptUtil.getInstance();
        if (!user.equals(crypt.decryptHexString(auth.getProperty(AUTH_USER)))
                || !password.equals(crypt.decryptHexString(auth.getProperty(AUTH_PASSWORD)))) {
            deleteDir(dir);
            throw new Exception(file + " is no backup of this user with this password");
        }
        unloadDB();
        deleteDir(localDir());
        Files.move(dir.toPath(), localDir().toPath());
        loadDB(user, password, true);
    }
}
