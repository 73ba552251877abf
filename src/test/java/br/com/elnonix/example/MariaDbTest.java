package br.com.elnonix.example;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.http.HttpResponse;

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

    @Test
    public void listRunsOnTheMySqlDialect() throws Exception {
        HttpResponse<String> page = app.get("/t2/Customers?Z_ACTION=LIST");
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("id=\"customers-list\""));
        assertTrue(app.get("/t2/Customers?Z_ACTION=_SHOW_ABOUT").body().contains("MariaDB"));
    }

    @Test
    public void tableSequenceIncreasesAcrossRuntimes() throws Exception {
        app.get("/t2/");
        long last = 0;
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
