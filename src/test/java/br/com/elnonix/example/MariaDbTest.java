/*
 * Runs the customer screens and a table-backed sequence on MariaDB instead of PostgreSQL. The
 * default driver and URL are switched through system properties before the class. Rows carry a
 * per-instance prefix and are deleted after each test. They are checked straight over JDBC through
 * TestDb.query on the MariaDB URL.
 */
package br.com.elnonix.example;

import br.com.elnonix.TestDb;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The example on MariaDB (bin/setup-mariadb), switched by system properties as the README says.
 */
public class MariaDbTest {

    private final AppServer app = new AppServer();

    @BeforeClass
    public static void mariaDb() {
        System.setProperty("CONFIG.DB.DEFAULT.DRIVER", "org.mariadb.jdbc.Driver");
        System.setProperty("CONFIG.DB.DEFAULT.URL", "jdbc:mariadb://localhost/appref?useMysqlMetadata=true");
    }

    /**
     * nanoTime modulo 100000000 keeps at most eight digits in the prefix.
     */
    private final String p = "MARIADB" + System.nanoTime() % 100000000 + "_";

    static String sql(String sql, Object... params) throws Exception {
        return TestDb.query("jdbc:mariadb://localhost/appref", sql, params);
    }

    private String page(String... fields) throws Exception {
        return app.post("/t2/Customers", fields).body();
    }

    @After
    public void dropRows() throws Exception {
        sql("delete from CUSTOMERS where NAME like ?", p + "%");
    }

    @Test
    public void insertUpdateDeleteAndAPagedOrderedList() throws Exception {
        for (String name : new String[]{"A", "B", "C"}) {
            // Each save goes through the page and must report the inserted record.
            assertTrue(page("Z_ACTION", "INSERT:SAVE", "A_NAME", p + name, "A_CREDIT", "1").contains("registro inserido"));
        }
        String a = sql("select ID from CUSTOMERS where NAME = ?", p + "A");
        String b = sql("select ID from CUSTOMERS where NAME = ?", p + "B");
        // Ids read back from MariaDB must grow in insert order, A before B.
        assertTrue(Long.parseLong(b) > Long.parseLong(a));

        // Names descending give C, B, A; one row a page and NEXT from offset 0 shows B alone, "2 a
        // 2 de 3".
        String page2 = page("Z_ACTION", "LIST:NEXT", "Q_NAME", p + "|s", "Z_ORDER", "NAME DESC", "Z_LIMIT", "1",
                "Z_OFFSET", "0");
        assertTrue(page2.contains(p + "B") && !page2.contains(p + "C<") && page2.contains("2 a 2 de 3"));

        page("Z_ACTION", "UPDATE:SAVE", "A_ID", a, "A_NAME", p + "A", "A_CITY", p + "X", "A_CREDIT", "8");
        assertEquals(p + "X", sql("select CITY from CUSTOMERS where ID = ?", a));
        page("Z_ACTION", "DELETE", "A_ID", b);
        assertEquals("2", sql("select count(*) from CUSTOMERS where NAME like ?", p + "%"));
    }

    @Test
    public void tableSequenceIncreasesAcrossRuntimes() throws Exception {
        // The server is started before runtimes are built here, outside any request.
        app.get("/t2/");
        long last = 0;
        // Three runtimes in turn, each closed before the next; values must keep increasing across
        // runtimes, not only within one.
        for (int runtime = 0; runtime < 3; runtime++) {
            BaseRuntime ctx = new BaseRuntime();
            try {
                // More than a cached block (100), so each runtime reads the table on its own connection.
                for (int i = 0; i < 120; i++) {
                    long next = ctx.getNextVal("MARIADB_TEST_SEQ");
                    assertTrue(next > last);
                    last = next;
                }
            } finally {
                ctx.close();
            }
        }
    }
}
