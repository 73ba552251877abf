package br.com.elnonix.adsrt.lib;

import br.com.elnonix.example.AppServer;

import org.junit.Test;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Paths;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A request that ends with an error of severity 3 mails its report through BaseRuntime.sendMail to
 * RT.REPORT_ERRORS_TO_EMAIL, on the SMTP server named by the SMTP_* preferences, with a login
 * (MailAuthenticator). The server is GreenMail's standalone one (target/greenmail, copied by the
 * build), read back through its POP3 side. The settings are system properties that web.xml's
 * handler adds to Config.
 */
public class MailTest {

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void aRequestWithAnErrorMailsItsReport() throws Exception {
        int smtpPort = freePort(), pop3Port = freePort();
        Process greenMail = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dgreenmail.smtp.hostname=127.0.0.1", "-Dgreenmail.smtp.port=" + smtpPort,
                "-Dgreenmail.pop3.hostname=127.0.0.1", "-Dgreenmail.pop3.port=" + pop3Port,
                "-Dgreenmail.users=mail-ops:mail-secret@localhost", "-jar", "target/greenmail/greenmail-standalone.jar")
                .inheritIO().start();
        try {
            for (int i = 0; ; i++) {
                try (Socket up = new Socket("127.0.0.1", pop3Port)) {
                    break;
                } catch (java.io.IOException notYet) {
                    if (i == 100) throw notYet;
                    Thread.sleep(100);
                }
            }
            System.setProperty("SMTP_HOST", "127.0.0.1");
            System.setProperty("SMTP_PORT", String.valueOf(smtpPort));
            System.setProperty("SMTP_USER", "mail-ops");
            System.setProperty("SMTP_PASSWORD", "mail-secret");
            System.setProperty("RT.REPORT_ERRORS_TO_EMAIL", "mail-ops@localhost");
            System.setProperty("RT.REPORT_ERRORS_FROM_EMAIL", "mail-app@localhost");

            new AppServer().get("/t2/Customers?Z_ACTION=MAIL_NOPE");

            // The report is sent after the page has been answered: wait for it.
            Store pop3 = Session.getInstance(new Properties()).getStore("pop3");
            Folder inbox = null;
            for (int i = 0; i < 100 && (inbox == null || inbox.getMessageCount() == 0); i++) {
                if (inbox != null) {
                    pop3.close();
                    Thread.sleep(100);
                }
                pop3.connect("127.0.0.1", pop3Port, "mail-ops", "mail-secret");
                inbox = pop3.getFolder("INBOX");
                inbox.open(Folder.READ_ONLY);
            }
            Message mail = inbox.getMessage(1);
            assertEquals("mail-app@localhost", mail.getFrom()[0].toString());
            assertTrue(mail.getContent().toString().contains("Invalid feature name: MAIL_NOPE"));
            assertTrue(mail.getContent().toString().contains("Z_ACTION = MAIL_NOPE"));
            pop3.close();
        } finally {
            greenMail.destroy();
        }
    }
}
