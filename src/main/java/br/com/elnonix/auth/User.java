package br.com.elnonix.auth;

import java.io.Serializable;
import java.util.List;

/**
 * Base of the users a session holds. Its properties are filled through setters named after the
 * selected columns (util.JdbcUtil).
 */
public abstract class User implements Serializable {

    private String id;
    private String loginName;
    private String displayName;
    private String email;
    private boolean superUser;

    public abstract List<String> getGroups();

    public abstract boolean isMemberOf(String groupName);

    public abstract boolean hasAccessTo(String resourceName);

    public abstract boolean hasAccessToService(String serviceName);

    /**
     * A user is authenticated when it was identified, that is, when it has an id.
     */
    public boolean isValid() {
        return id != null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isSuperUser() {
        return superUser;
    }

    public void setSuperUser(boolean superUser) {
        this.superUser = superUser;
    }
}
