package br.com.elnonix.auth;

import java.util.List;

/**
 * Grants every access check and every group membership.
 */
public class NoAuthUser extends User {

    @Override
    public List<String> getGroups() {
        // Returns null, not an empty list; callers must check for it.
        return null;
    }

    @Override
    public boolean isMemberOf(String groupName) {
        return true;
    }

    @Override
    public boolean hasAccessTo(String resourceName) {
        return true;
    }

    @Override
    public boolean hasAccessToService(String serviceName) {
        return true;
    }

    /**
     * Needs no sign-in, so it counts as identified (TableMenu then asks hasAccessToService).
     */
    @Override
    public boolean isValid() {
        return true;
    }
    
}
