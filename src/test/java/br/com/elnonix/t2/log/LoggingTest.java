/*
 * Names SimpleLogger and TableLogger through *.LOGGER system properties, adds a LOG data source
 * with its insert statement, sets the session class and turns on LOG_DML. It then seeds user 80841
 * and an entry ticket keyed by a random mark, and sends one request carrying the mark as Z_BIEN.
 * It checks that SimpleLogger printed the request and that TableLogger stored a row with the
 * user's login and id. Inserting, updating and deleting a Customer must leave rows in dml_logs and
 * log. Last, a Logger survives an unloadable logger class and a message without a throwable. Rows
 * carrying the mark or user 80841 are deleted at the end.
 */
package br.com.elnonix.t2.log;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.auth.AdsrtSession;
import br.com.elnonix.example.AppServer;
import br.com.elnonix.example.Customer;
import br.com.elnonix.t2.config.Config;
import br.com.elnonix.util.JdbcUtil;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Types;
import java.util.UUID;
import java.util.logging.Level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The listeners named by *.LOGGER keys (SimpleLogger, and TableLogger on a LOG connection) and the
 * entity DML logs (LOG_DML=S), chosen by system properties that web.xml's handler adds to Config.
 */
public class LoggingTest {

    /**
     * Random per run, so lookups by text like the mark find only this test's rows.
     */
    private final String mark = "LOG-" + UUID.randomUUID().toString().toUpperCase();

    @Test
    public void theConfiguredLoggersPrintAndStoreEachRequestAndEntityDmlIsLogged() throws Exception {
        System.setProperty("LOGGING.SIMPLE.LOGGER", SimpleLogger.class.getName());
        System.setProperty("LOGGING.TABLE.LOGGER", TableLogger.class.getName());
        // Eleven placeholders, one per listed column.
        System.setProperty("RT.LOG.INSERT_DML", "insert into log (id, log_date, text, client, duration, origin,"
                + " record_id, session_id, log_level, user_code, user_id) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        System.setProperty("CONFIG.DB.LOG.DRIVER", "org.postgresql.Driver");
        System.setProperty("CONFIG.DB.LOG.URL", "jdbc:postgresql://localhost/appref");
        System.setProperty("CONFIG.DB.LOG.USER", "appref");
        System.setProperty("CONFIG.DB.LOG.PASSWORD", "appref");
        System.setProperty("RT.AUTH.SESSION_CLASS", AdsrtSession.class.getName());
        System.setProperty("LOG_DML", "S");
        try (Connection db = DriverManager.getConnection("jdbc:postgresql://localhost/appref", "appref", "appref")) {
            JdbcUtil.executeUpdate(db, "delete from usuarios where id = 80841");
            JdbcUtil.executeUpdate(db, "insert into usuarios (id, login, ativo) values (80841, 'logged_user', 'S')");
            // The ticket ties the mark to user 80841, so the request with Z_BIEN set to the mark
            // runs as that user, which the stored log row shows.
            JdbcUtil.executeUpdate(db, "insert into bilhetes_entrada values (?, 80841, now())", mark);

            PrintStream out = System.out;
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            // System.out is swapped for a buffer to capture SimpleLogger's output and restored in
            // finally, even if the request fails.
            System.setOut(new PrintStream(printed, true));
            try {
                new AppServer().get("/t2/Customers?Z_ACTION=QUERY&Z_BIEN=" + mark);
            } finally {
                System.setOut(out);
            }
            assertTrue(printed.toString().contains("REQUEST: CUSTOMERS.QUERY: Z_ACTION = QUERY\nZ_BIEN = " + mark));
            assertEquals("REQUEST CUSTOMERS.QUERY logged_user 80841", JdbcUtil.getFirst(String.class,
                    "select log_level || ' ' || origin || ' ' || user_code || ' ' || user_id from log"
                    + " where text like '%' || ? || '%' and session_id <> '0'", mark));

            BaseRuntime rt = new BaseRuntime();
            Customer customer = new Customer(rt);
            try {
                customer.getName().setValue(mark);
                customer.ins();
                customer.upd();
                customer.del();
            } finally {
                rt.close();
            }
            // Each DML parameter is stored as "type=value"; the key line built here is matched in
            // the queries below.
            String id = Types.BIGINT + "=" + customer.valueOfId();
            // The insert's parameters begin with the id line, followed by a "12=" line holding the
            // name.
            assertTrue(JdbcUtil.getFirst(String.class, "select dml from dml_logs where parameters like ? || '%'",
                    id + "\n12=" + mark).startsWith("insert into CUSTOMERS( ID, NAME, CPF"));
            // For the update the id is the last parameter, so the pattern matches it at the end.
            assertTrue(JdbcUtil.getFirst(String.class, "select dml from dml_logs where dml like 'update%' and parameters like ?",
                    "%" + id).startsWith("update CUSTOMERS set NAME = ?"));
            assertEquals("delete from CUSTOMERS where ID = ?", JdbcUtil.getFirst(String.class,
                    "select dml from dml_logs where dml like 'delete%' and parameters = ?", id));
            // The insert runs with no one logged in, so its log row has a null user_id.
            assertEquals("SQL-INS CUSTOMER", JdbcUtil.getFirst(String.class, "select log_level || ' ' || origin from log"
                    + " where text like '%' || ? || '%' and user_id is null", mark));


            // A logger class that cannot be created leaves the others, and a message needs no throwable.
            Config.getInstance().setParameter("A.LOGGER", "br.com.elnonix.t2.log.MissingLogger");
            // The same buffer is reused; earlier output stays in it, and the assertion only checks
            // that it contains the warning.
            System.setOut(new PrintStream(printed, true));
            try {
                new Logger().log(Level.WARNING, "Invalid time " + mark, null);
            } finally {
                System.setOut(out);
            }
            // With no throwable the line shows "null" where the exception would go.
            assertTrue(printed.toString().contains("ERR: null: Invalid time " + mark));

            JdbcUtil.executeUpdate(db, "delete from dml_logs where parameters like ? || '%' or parameters like ?", id, "%" + id);
            JdbcUtil.executeUpdate(db, "delete from log where user_id = 80841 or text like '%' || ? || '%'"
                    + " or text = ?", mark, "delete from CUSTOMERS where ID = '" + customer.valueOfId() + "'");
            JdbcUtil.executeUpdate(db, "delete from bilhetes_entrada where usuario_id = 80841");
            JdbcUtil.executeUpdate(db, "delete from usuarios where id = 80841");
        }
    }

}
