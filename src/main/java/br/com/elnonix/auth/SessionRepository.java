package br.com.elnonix.auth;

/**
 * Name-keyed store behind Session; each implementation decides where values live.
 */
public interface SessionRepository {
    Object getObject(String name);
    void setObject(String name, Object object);
}
