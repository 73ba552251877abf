/*
 * Keeps session values in a plain HashMap owned by this instance, with no expiry or
 * synchronization; a stored null reads back like a missing key.
 */
package br.com.elnonix.auth;

import java.util.HashMap;

public class BasicSessionRepository implements SessionRepository {
    private HashMap<String, Object> map;
    
    public BasicSessionRepository() {
        map = new HashMap<String, Object>();
    }
    
    @Override
    public Object getObject(String name) {
        return map.get(name);
    }

    @Override
    public void setObject(String name, Object object) {
        map.put(name, object);
    }
    
}
