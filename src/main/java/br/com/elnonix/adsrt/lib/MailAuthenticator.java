package br.com.elnonix.adsrt.lib;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Gives the SMTP user and password to the mail session.
 */
public class MailAuthenticator extends Authenticator {

    private final PasswordAuthentication authentication;

    public MailAuthenticator(String user, String password) {
        authentication = new PasswordAuthentication(user, password);
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return authentication;
    }
}
