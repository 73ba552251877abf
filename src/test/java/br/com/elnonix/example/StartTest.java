package br.com.elnonix.example;

import org.junit.Test;

import java.net.http.HttpResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest {

    private final AppServer app = new AppServer();

    @Test
    public void homeShowsTheHomeServiceInThePageLayout() throws Exception {
        HttpResponse<String> page = app.get("/t2/");
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("<title>Clientes</title>"));
        assertTrue(page.body().contains("<a href=\"Customers\">Clientes</a>"));
        assertTrue(page.body().contains("customers-query"));
    }
}
