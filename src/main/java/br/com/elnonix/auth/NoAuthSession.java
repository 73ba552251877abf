/*
 * Always reports a NoAuthUser, created on first request and kept for this instance, without
 * reading the repository.
 */
package br.com.elnonix.auth;

public class NoAuthSession extends Session {
    User user;
    
    @Override
    public User getCurrentUser() {
        if (user == null) {
            user = new NoAuthUser();
        }
        return user;
    }
    
}
