package br.com.elnonix.example;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

/**
 * Runs the web application (src/main/webapp with its web.xml) in an embedded Jetty on a free
 * port of localhost, once per test JVM, and sends it requests as a browser would (one cookie
 * jar per instance).
 */
public class AppServer {

    private static Server server;
    private static String base;
    private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

    public static synchronized String url(String path) throws Exception {
        if (server == null) {
            server = new Server(0);
            String context = System.getProperty("app.context", "/app");
            WebAppContext webapp = new WebAppContext("src/main/webapp", context.isEmpty() ? "/" : context);
            webapp.setParentLoaderPriority(true);
            // A test may add or replace context parameters with a web.xml fragment of its own.
            webapp.setOverrideDescriptor(System.getProperty("app.override"));
            server.setHandler(webapp);
            server.start();
            base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + context;
        }
        return base + path;
    }

    public HttpResponse<String> get(String path) throws Exception {
        return client.send(HttpRequest.newBuilder(URI.create(url(path))).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Posts the form fields given as name, value pairs.
     */
    public HttpResponse<String> post(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        return client.send(HttpRequest.newBuilder(URI.create(url(path)))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(),
                HttpResponse.BodyHandlers.ofString());
    }
}
