package galdavex.common.auth;

import java.util.Set;

/** The database roles of the logged-in user; the database's administrator (role DBA) has every role. */
public class UserAndRolesData {
    private final Set<String> roles;

    public UserAndRolesData(Set<String> roles) {
        this.roles = roles;
    }

    public boolean hasRole(String role) {
        return roles.contains("DBA") || roles.contains(role);
    }
}
