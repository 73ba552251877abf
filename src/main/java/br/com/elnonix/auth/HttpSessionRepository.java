/*
 * Backs session values with attributes of a servlet HttpSession, so they live as long as the
 * container's session.
 */
package br.com.elnonix.auth;

import javax.servlet.http.HttpSession;

public class HttpSessionRepository implements SessionRepository {
    private final HttpSession httpSession;

    public HttpSessionRepository(HttpSession httpSession) {
        this.httpSession = httpSession;
    }    
    
    @Override
    public Object getObject(String name) {
        // Any exception from getAttribute, such as an invalidated session, is read as "no value";
        // setObject does not catch.
        try {
            return httpSession.getAttribute(name);
        } catch (Exception ex) {
            return null;
        }        
    }

    @Override
    public void setObject(String name, Object object) {
        httpSession.setAttribute(name, object);
    }
}
