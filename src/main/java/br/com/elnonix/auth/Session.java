/*
 * Base session that keeps its values in a pluggable SessionRepository, which must be set before
 * any get or set call. The logged user is stored under USER, and the typed getters hand the raw
 * stored value plus a default to ObjectUtil for conversion. The logon and logout service names are
 * read from configuration once and cached statically for all sessions.
 */
package br.com.elnonix.auth;

import br.com.elnonix.t2.config.Config;
import br.com.elnonix.t2.log.LogMessage;
import br.com.elnonix.util.ObjectUtil;

/**
 * Representa uma sessão de um usuário em princípio é ligada a um host. Alguns
 * estados como usuário logado são chaveados pelo id da sessão
 */
public abstract class Session {
    /**
     * Key under which login stores the User object and logout clears it.
     */
    public static final String USER = "USER";
    /**
     * Static caches shared by every session; a null means the parameter has not been read yet, so
     * a missing parameter is looked up again on each call.
     */
    private static String loginService;
    private static String logoutService;
    private LogMessage logMessage;
    private String host;
    private String id;
    /**
     * Every getObject and setObject goes through this; if it was never set, those calls throw
     * NullPointerException.
     */
    private SessionRepository sessionRepository;
    
    public void login(User user) {
        setObject(USER, user);
    }
    
    public void logout() {
        setObject(USER, null);
    }

    /**
     * Returns null when nothing is stored under USER; a non-User value there causes a
     * ClassCastException.
     */
    public User getCurrentUser() {
        Object obj = getObject(USER);
        if (obj == null) {
            return null;
        }
        return (User) obj;
    }

    public boolean isUserLogged() {
        // Goes through getCurrentUser, so a subclass that finds its user elsewhere (a ticket) counts
        // that user as logged too.
        return getCurrentUser() != null;
    }

    public Object getObject(String name) {
        return getSessionRepository().getObject(name);        
    }

    public void setObject(String name, Object object) {
        getSessionRepository().setObject(name, object);
    }

    /**
     * The single-argument overloads below pass null as the default.
     */
    public String getString(String name, String defaultValue) {
        return ObjectUtil.toString(getObject(name), defaultValue);
    }

    public String getString(String name) {
        return getString(name, null);
    }

    public Long getLong(String name, Long defaulValue) {
        return ObjectUtil.toLong(getObject(name), defaulValue);
    }

    public Long getLong(String name) {
        return getLong(name, null);
    }

    public Integer getInteger(String name, Integer defaulValue) {
        return ObjectUtil.toInteger(getObject(name), defaulValue);
    }

    public Integer getInteger(String name) {
        return getInteger(name, null);
    }

    public Double getDouble(String name, Double defaultValue) {
        return ObjectUtil.toDouble(getObject(name), defaultValue);
    }

    public Double getDouble(String name) {
        return getDouble(name, null);
    }

    public Boolean getBoolean(String name, Boolean defaultValue) {
        return ObjectUtil.toBoolean(getObject(name), defaultValue);
    }

    public Boolean getBoolean(String name) {
        return getBoolean(name, null);
    }

    /**
     * Reads RT.AUTH.LOGON_SERVICE on first use and reuses it afterwards, including across
     * sessions.
     */
    public String getLogonService() {
        if (loginService == null) {
            loginService = Config.getInstance().getParameter("RT.AUTH.LOGON_SERVICE");
        }
        return loginService;
    }

    public String getLogoutService() {
        if (logoutService == null) {
            logoutService = Config.getInstance().getParameter("RT.AUTH.LOGOUT_SERVICE");
        }
        return logoutService;
    }

    public void setLog(LogMessage current) {
        logMessage = current;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public SessionRepository getSessionRepository() {
        return sessionRepository;
    }

    public void setSessionRepository(SessionRepository sessionRepository) {
        this.sessionRepository = sessionRepository;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }    

    /**
     * Returns the current user's login name, or null when getCurrentUser finds no user.
     */
    public String getUserName() {
        User user = getCurrentUser();
        if (user != null) {
            return user.getLoginName();
        }
        return null;
    }
}
