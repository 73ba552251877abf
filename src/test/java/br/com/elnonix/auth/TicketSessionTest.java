/*
 * Runs requests through the embedded app server with ticket sessions, table menus and access
 * policies switched on by system properties. It seeds users, a role, interfaces and operations in
 * the 80801-80809 id range. Tickets are inserted directly and passed with Z_BIEN, and the tests
 * check the signed-in greeting, access denials and which menu links appear for anonymous, plain,
 * granted and super users. The seeding in setUp must run before any request, and tearDown removes
 * the same range before and after.
 */
package br.com.elnonix.auth;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.example.AppServer;
import br.com.elnonix.t2.config.Config;
import br.com.elnonix.t2.menu.TableMenu;
import br.com.elnonix.util.JdbcUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Date;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Ticket sessions, access control and table menus, chosen by configuration (system properties,
 * which web.xml's SystemPropertiesConfigHandler adds to Config). Rows 80801-80809 of these tests.
 */
public class TicketSessionTest {

    /**
     * All three ids must stay inside 80801-80809, the range tearDown deletes.
     */
    private static final long GRANTED = 80801, PLAIN = 80802, SUPER = 80803;
    private static Connection db;

    @BeforeClass
    public static void setUp() throws Exception {
        // Served at the root context, as a war deployed as ROOT.
        System.setProperty("app.context", "");
        System.setProperty("RT.AUTH.SESSION_CLASS", AdsrtSession.class.getName());
        System.setProperty("RT.MENU.REPOSITORY_CLASS", TableMenu.class.getName());
        System.setProperty("RT.MENU.MENU_QUERY",
                "select 8::bigint as id, 'TICKET' as name, 'TICKET' as label, 'S' as top");
        System.setProperty("RT.MENU.MENU_ITEM_QUERY", "select 8::bigint as menuId, nome as service,"
                + " nome as label, 'S' as enabled from interfaces_sistemas where nome like 'TICKET%' order by nome");
        // A service counts as public when one of its operations has policy P. The ? takes the
        // interface name.
        System.setProperty("RT.SERVICE_IS_PUBLIC_QUERY", "select count(1) from operacoes_sistemas os"
                + " join interfaces_sistemas i on i.id = os.interface_id where i.nome = ? and os.politica_acesso = 'P'");
        db = DriverManager.getConnection("jdbc:postgresql://localhost/appref", "appref", "appref");
        // Clears leftovers from a run that stopped before its own tearDown, so the inserts below
        // do not hit duplicate ids.
        tearDown();
        // Only ticket_super has super_usuario set to S.
        sql("insert into usuarios (id, login, super_usuario, ativo) values (?, 'ticket_granted', 'N', 'S'),"
                + " (?, 'ticket_plain', 'N', 'S'), (?, 'ticket_super', 'S', 'S')", GRANTED, PLAIN, SUPER);
        sql("insert into funcoes_sistemas values (80801, 'TICKET_ROLE')");
        sql("insert into funcoes_usuarios values (?, 80801)", GRANTED);
        sql("insert into interfaces_sistemas values (80801, 'TICKET_PUBLIC'), (80802, 'TICKET_USER'), (80803, 'TICKET_RESTRICTED')");
        // Each operation has a policy letter. R is the restricted one, P is open to everyone and U
        // needs a signed-in user.
        sql("insert into operacoes_sistemas values (80801, 'POLICY_CUSTOMERS.QUERY', 'R', null),"
                + " (80802, 'TICKET_PUBLIC.QUERY', 'P', 80801), (80803, 'TICKET_USER.QUERY', 'U', 80802),"
                + " (80804, 'TICKET_RESTRICTED.QUERY', 'R', 80803)");
        // Grants POLICY_CUSTOMERS.QUERY to TICKET_ROLE, which only ticket_granted holds.
        sql("insert into operacoes_funcoes values (80801, 80801)");
    }

    @AfterClass
    public static void tearDown() {
        sql("delete from bilhetes_entrada where usuario_id between 80801 and 80809");
        sql("delete from funcoes_usuarios where usuario_id between 80801 and 80809");
        sql("delete from operacoes_funcoes where operacao_id between 80801 and 80809");
        sql("delete from operacoes_sistemas where id between 80801 and 80809");
        sql("delete from interfaces_sistemas where id between 80801 and 80809");
        sql("delete from funcoes_sistemas where id between 80801 and 80809");
        sql("delete from usuarios where id between 80801 and 80809");
    }

    private static void sql(String sql, Object... parms) {
        JdbcUtil.executeUpdate(db, sql, parms);
    }

    /** Issues a ticket as the sign-in service does (stubs/issue-ticket), last used at the given time. */
    private static String ticket(long user, Date lastUsed) {
        // A random UUID makes every ticket code unique, so tickets from repeated calls never
        // collide.
        String code = "ticket-" + UUID.randomUUID();
        sql("insert into bilhetes_entrada (codigo, usuario_id, ultima_entrada) values (?, ?, ?)", code, user, lastUsed);
        return code;
    }

    private static String page(String path, long user) throws Exception {
        // Each signed-in page gets a fresh ticket whose last use is now.
        return new AppServer().get(path + "&Z_BIEN=" + ticket(user, new Date())).body();
    }

    private static String anonymousPage(String path) throws Exception {
        return new AppServer().get(path).body();
    }

    private static boolean denied(String page) {
        return page.contains("Você não tem acesso ao recurso denominado");
    }

    @Test
    public void aValidTicketRunsAsItsUserAndAnUnknownOrExpiredOneAnonymously() throws Exception {
        String page = page("/t2/Customers?Z_ACTION=QUERY", PLAIN);
        assertTrue(page.contains("Olá ticket_plain</li>"));
        assertTrue(page.contains(">Logout</a>"));

        // Fifteen days back is older than the server accepts, so this ticket must act like an
        // unknown one.
        long fifteenDaysAgo = System.currentTimeMillis() - 15 * 24 * 3600 * 1000L;
        for (String unknownOrExpired : new String[]{"ticket-unknown", ticket(PLAIN, new Date(fifteenDaysAgo))}) {
            page = anonymousPage("/t2/Customers?Z_ACTION=QUERY&Z_BIEN=" + unknownOrExpired);
            assertFalse(page.contains("Olá"));
            assertTrue(page.contains(">Login</a>"));
        }
    }

    @Test
    public void aRestrictedFeatureRunsForGrantedAndSuperUsersOnlyPublicForAllUserForSignedIn() throws Exception {
        String query = "/t2/PolicyCustomers?Z_ACTION=QUERY";
        assertFalse(denied(page(query, GRANTED)));
        assertFalse(denied(page(query, SUPER)));
        assertTrue(denied(page(query, PLAIN)));
        assertTrue(denied(anonymousPage(query)));
        // The denial page names the refused operation.
        assertTrue(page(query, PLAIN).contains("POLICY_CUSTOMERS.QUERY!"));

        // The PUBLIC action opens anonymously, while USER requires a signed-in user of any kind.
        assertFalse(denied(anonymousPage("/t2/PolicyCustomers?Z_ACTION=PUBLIC")));
        assertTrue(denied(anonymousPage("/t2/PolicyCustomers?Z_ACTION=USER")));
        assertFalse(denied(page("/t2/PolicyCustomers?Z_ACTION=USER", PLAIN)));

        BaseRuntime rt = new BaseRuntime();
        try {
            assertTrue(rt.userHasRole(GRANTED, "TICKET_ROLE"));
            assertFalse(rt.userHasRole(PLAIN, "TICKET_ROLE"));
            // A super user holds every role even without a row in funcoes_usuarios.
            assertTrue(rt.userHasRole(SUPER, "TICKET_ROLE"));
        } finally {
            // Closes the runtime's resources even if an assertion fails.
            rt.close();
        }
    }

    @Test
    public void theTableMenuShowsOnlyTheServicesTheCurrentUserMayOpen() throws Exception {
        String anonymous = anonymousPage("/t2/Customers?Z_ACTION=QUERY");
        String plain = page("/t2/Customers?Z_ACTION=QUERY", PLAIN);
        String superUser = page("/t2/Customers?Z_ACTION=QUERY", SUPER);
        // Anonymous visitors see only the public service, plain users also see the user one, and
        // super users see all three.
        assertEquals("[true, false, false]", links(anonymous));
        assertEquals("[true, true, false]", links(plain));
        assertEquals("[true, true, true]", links(superUser));

        // Switching the session class in Config changes the behaviour of requests made after it.
        // With NoAuthSession an anonymous page lists all three links. The finally block restores
        // AdsrtSession for the other tests.
        Config.getInstance().setParameter("RT.AUTH.SESSION_CLASS", NoAuthSession.class.getName());
        try {
            assertEquals("[true, true, true]", links(anonymousPage("/t2/Customers?Z_ACTION=QUERY")));
        } finally {
            Config.getInstance().setParameter("RT.AUTH.SESSION_CLASS", AdsrtSession.class.getName());
        }
    }

    private static String links(String page) {
        // Links use the service name in camel case, so TICKET_PUBLIC appears as TicketPublic.
        return "[" + page.contains("href=\"TicketPublic\"") + ", " + page.contains("href=\"TicketUser\"")
                + ", " + page.contains("href=\"TicketRestricted\"") + "]";
    }
}
