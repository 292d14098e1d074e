package galdavex.common;

import galdavex.common.auth.UserAndRolesData;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/** The properties of the local catalogue database, kept in its table DBProperties; setProperty writes through. */
public class LocalDBProperties extends Properties {
    /** The keys shown on the database page; [0] is the company name shown as the tree's root, [8] the locale. */
    public static String[] FIELDS = {"companyName", "description", "userId", "creationDate", "lastUpdate",
        "version", "separator", "currency", "locale"};
    private static LocalDBProperties instance = new LocalDBProperties();

    /** The properties of the loaded catalogue database, read from it again when reload is true. */
    public static synchronized LocalDBProperties getInstance(boolean reload) {
        if (reload) {
            LocalDBProperties p = new LocalDBProperties();
            try (Connection c = connection()) {
                LocalDBUtil.readProperties(c, p);
            } catch (SQLException e) {
                throw new IllegalStateException("Cannot read the properties of the database: " + e.getMessage(), e);
            }
            instance = p;
        }
        return instance;
    }

    private static Connection connection() throws SQLException {
        return DriverManager.getConnection(LocalDBUtil.url, LocalDBUtil.user, LocalDBUtil.password);
    }

    /** The number stored under key, 0 when there is none. */
    public long getLongProperty(String key) {
        return Long.parseLong(getProperty(key, "0"));
    }

    /** The user the catalogue database was loaded with. */
    public String getUserId() {
        return LocalDBUtil.user;
    }

    public UserAndRolesData getUserAndRolesData() {
        return new UserAndRolesData(LocalDBUtil.roles);
    }

    @Override
    public synchronized Object setProperty(String key, String value) {
        Object old = super.setProperty(key, value);
        try {
            storeDBProperties();
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot store the property " + key + ": " + e.getMessage(), e);
        }
        return old;
    }

    public synchronized void storeDBProperties() throws SQLException {
        try (Connection c = connection()) {
            LocalDBUtil.writeProperties(c, this);
        }
    }
}
