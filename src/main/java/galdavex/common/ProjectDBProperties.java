package galdavex.common;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;
import java.util.stream.Collectors;

/**
 * The properties of a project, kept in memory and written into its database's table DBProperties by
 * storeDBProperties. A missing key reads as false, 0 or an empty array.
 */
public class ProjectDBProperties extends Properties {
    private final transient ProjectDBUtil owner;

    ProjectDBProperties(ProjectDBUtil owner) {
        this.owner = owner;
    }

    public boolean getBooleanProperty(String key) {
        return Boolean.parseBoolean(getProperty(key));
    }

    public void setBooleanProperty(String key, boolean value) {
        setProperty(key, String.valueOf(value));
    }

    public int getIntProperty(String key) {
        return Integer.parseInt(getProperty(key, "0"));
    }

    public void setIntProperty(String key, int value) {
        setProperty(key, String.valueOf(value));
    }

    /** The comma-separated numbers stored under key. */
    public int[] getIntArrayProperty(String key) {
        String value = getProperty(key, "");
        return value.isEmpty() ? new int[0] : Arrays.stream(value.split(",")).mapToInt(Integer::parseInt).toArray();
    }

    public void setIntArrayProperty(String key, int[] value) {
        setProperty(key, Arrays.stream(value).mapToObj(String::valueOf).collect(Collectors.joining(",")));
    }

    /** Adds the given properties (new-project or template values) to these. */
    public void setProperties(Properties p) {
        putAll(p);
    }

    public synchronized void storeDBProperties() throws SQLException {
        try (Connection c = owner.connection()) {
            LocalDBUtil.writeProperties(c, this);
        }
    }
}
