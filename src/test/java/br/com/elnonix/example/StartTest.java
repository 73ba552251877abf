/*
 * Drives the web application through AppServer GET requests and checks the home page, the about
 * page, the error pages for unknown features and services, and that the start hook named in
 * start-hooks.xml has run. The @BeforeClass sets the app.override system property before any test
 * sends its first request. One test reads RT.UI.HOME from the Config singleton, sets it to null
 * and restores it in finally, because that singleton is shared by every other test in the run.
 */
package br.com.elnonix.example;

import br.com.elnonix.t2.config.Config;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.http.HttpResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest {

    /**
     * JUnit creates a new test instance per method, so each test gets its own AppServer.
     */
    private final AppServer app = new AppServer();

    @BeforeClass
    public static void hooks() {
        // Set once before any test's first request, so the hook overrides are in place whichever
        // test runs first.
        System.setProperty("app.override", "src/test/resources/start-hooks.xml");
    }

    @Test
    public void homeShowsTheHomeServiceInThePageLayout() throws Exception {
        HttpResponse<String> page = app.get("/t2/");
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("<title>Clientes</title>"));
        assertTrue(page.body().contains("<a href=\"Customers\">Clientes</a>"));
        assertTrue(page.body().contains("customers-query"));
    }

    @Test
    public void homeWithoutAHomeServiceShowsTheAboutPage() throws Exception {
        // The first request brings the application up, so the RT.UI.HOME value read next is the
        // configured one.
        app.get("/t2/");
        String home = Config.getInstance().getParameter("RT.UI.HOME");
        Config.getInstance().setParameter("RT.UI.HOME", null);
        try {
            HttpResponse<String> page = app.get("/t2/");
            assertEquals(200, page.statusCode());
            assertTrue(page.body().contains("<h1>Index Service</h1>"));
            assertTrue(page.body().contains("Propriedades do runtime"));
        } finally {
            // Restored even when an assertion fails, since Config is a shared singleton and later
            // tests expect the home service.
            Config.getInstance().setParameter("RT.UI.HOME", home);
        }
    }

    @Test
    public void serviceShowsItsFirstFeatureAndReportsWrongNames() throws Exception {
        assertTrue(app.get("/t2/Customers").body().contains("id=\"customers-query\""));

        HttpResponse<String> invalid = app.get("/t2/Customers?Z_ACTION=NOSUCH");
        assertEquals(200, invalid.statusCode());
        assertTrue(invalid.body().contains("InvalidFeatureException: Invalid feature name: NOSUCH"));

        // Repeated three times to show that a request for an unknown service, answered with 500,
        // does not stop the next valid request from getting its list page.
        for (int i = 0; i < 3; i++) {
            HttpResponse<String> none = app.get("/t2/NoSuchService");
            assertEquals(500, none.statusCode());
            assertTrue(none.body().contains("Nenhum servi"));
            HttpResponse<String> next = app.get("/t2/Customers?Z_ACTION=LIST");
            assertEquals(200, next.statusCode());
            assertTrue(next.body().contains("id=\"customers-list\""));
        }
    }

    @Test
    public void aboutPage() throws Exception {
        HttpResponse<String> page = app.get("/t2/Customers?Z_ACTION=_SHOW_ABOUT");
        assertTrue(page.body().contains("<h1>About</h1>"));
        assertTrue(page.body().contains("Data source DEFAULT"));
    }

    @Test
    public void startHookRunsWithTheConfiguredDatabase() throws Exception {
        assertEquals(200, app.get("/t2/Customers?Z_ACTION=LIST").statusCode());
        // started is a static flag set by StartHook.start, so it holds across requests and entity
        // instances.
        assertTrue(StartHook.started);
    }
}
