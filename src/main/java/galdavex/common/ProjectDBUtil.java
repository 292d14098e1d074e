package galdavex.common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * One project: an embedded HSQLDB file database in a working folder under "projects" of the install directory,
 * unpacked from and saved into the project file (a zip of the database files), with thread-local sessions.
 */
public class ProjectDBUtil {
    private static final String USER = "SA", PASSWORD = "";
    private static File installDirectory = LocalDBUtil.installDirectory(null);
    private static final List<ProjectDBUtil> projects = new ArrayList<ProjectDBUtil>();
    private static ProjectDBUtil current;

    private final File dir;
    private final String url;
    private final ProjectDBProperties properties = new ProjectDBProperties(this);
    private final ThreadLocal<Session> session = new ThreadLocal<Session>();
    private SessionFactory factory;

    private ProjectDBUtil() throws IOException {
        File root = new File(installDirectory, "projects");
        root.mkdirs();
        dir = Files.createTempDirectory(root.toPath(), "project").toFile();
        url = LocalDBUtil.fileUrl(dir);
        synchronized (projects) {
            projects.add(this);
        }
    }

    public static void setInstallDirectory(String dir) {
        installDirectory = LocalDBUtil.installDirectory(dir);
    }

    /** A new, empty project; loadDB creates its database. */
    public static ProjectDBUtil createNewProject() throws IOException {
        return new ProjectDBUtil();
    }

    /** Unpacks the project file into a working folder and reads the project's properties (before loadDB). */
    public static ProjectDBUtil openProjectFromFile(File file) throws Exception {
        ProjectDBUtil u = new ProjectDBUtil();
        try {
            LocalDBUtil.unzip(file, u.dir);
            try (Connection c = DriverManager.getConnection(u.url + ";ifexists=true", USER, PASSWORD)) {
                LocalDBUtil.readProperties(c, u.properties);
            }
        } catch (Exception e) {
            closeProject(u);
            throw new Exception("Cannot open the project " + file + ": " + e.getMessage(), e);
        }
        return u;
    }

    Connection connection() throws SQLException {
        return DriverManager.getConnection(url, USER, PASSWORD);
    }

    /** Opens the project database (creating it for a new project); the properties in memory stay as they are. */
    public void loadDB() throws Exception {
        try (Connection c = connection()) {
            factory = LocalDBUtil.buildFactory(c, url, USER, PASSWORD);
        }
    }

    public boolean isDBLoaded() {
        return factory != null;
    }

    public ProjectDBProperties getProperties() {
        return properties;
    }

    public Session currentSession() {
        return LocalDBUtil.currentSession(session, factory);
    }

    public void closeSession() {
        LocalDBUtil.closeSession(session);
    }

    /** Writes the project database into the project file; the working copy stays open. */
    public void saveDB(File file) throws Exception {
        try (Connection c = connection()) {
            c.createStatement().execute("CHECKPOINT");
        }
        LocalDBUtil.zip(dir, file, null);
    }

    /** Closes the project's database and deletes its working folder. */
    public static void closeProject(ProjectDBUtil u) throws IOException {
        u.closeSession();
        if (u.factory != null) u.factory.close();
        u.factory = null;
        LocalDBUtil.deleteDir(u.dir);
        synchronized (projects) {
            projects.remove(u);
        }
        if (current == u) current = null;
    }

    public static void closeAllProjects() throws IOException {
        for (ProjectDBUtil u : new ArrayList<ProjectDBUtil>(projects)) closeProject(u);
    }

    public static ProjectDBUtil currentProjectDBUtil() {
        return current;
    }

    public static void setCurrentProjectDBUtil(ProjectDBUtil u) {
        current = u;
    }
}
