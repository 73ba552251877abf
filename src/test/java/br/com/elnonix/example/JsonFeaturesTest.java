/*
 * Drives the JSON answers and the uploads of the web application over HTTP against the embedded
 * server. The rows are PostgreSQL customers named "JSON ...". Before the class, four customers are
 * cleared and inserted straight over JDBC, two of them sharing a CPF; the server is started and
 * the file repository is pointed at target/uploads. The rows are deleted again after the class.
 * Tests set Config parameters in the JVM the server runs in, and nothing here resets them, so a
 * parameter set in one test stays set for the tests that run later.
 */
package br.com.elnonix.example;

import br.com.elnonix.t2.config.Config;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The JSON features and the uploads, through FrontController, on customers named "JSON ...".
 */
public class JsonFeaturesTest {

    /**
     * Each instance has its own cookie jar, while the server behind AppServer is shared.
     */
    private final AppServer app = new AppServer();

    private static void sql(String sql) throws Exception {
        // A fresh connection per statement, closed by try-with-resources, outside the
        // application's runtime.
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost/appref", "appref", "appref")) {
            c.createStatement().execute(sql);
        }
    }

    @BeforeClass
    public static void customers() throws Exception {
        sql("delete from CUSTOMERS where NAME like 'JSON %'");
        // Two customers share one CPF so that LOOKUP can meet several matches; the name with a
        // double quote checks that labels survive JSON escaping.
        sql("insert into CUSTOMERS (ID, NAME, CPF, CITY, ACTIVE) values"
                + " (nextval('customers_seq'), 'JSON ANA', '70000000744', 'JSON SANTOS', 'S'),"
                + " (nextval('customers_seq'), 'JSON BIA', '70000001716', 'JSON RIO', 'S'),"
                + " (nextval('customers_seq'), 'JSON CAIO', '70000001716', 'JSON RIO', 'S'),"
                + " (nextval('customers_seq'), 'JSON D\"ORA', '70000003670', 'JSON RIO', 'S')");
        // Starts the embedded server, once per JVM, before the repository path is set.
        AppServer.url("/");
        Config.getInstance().setParameter("RT.FILE_REPOSITORY.PATH", "target/uploads");
    }

    @AfterClass
    public static void dropCustomers() throws Exception {
        sql("delete from CUSTOMERS where NAME like 'JSON %'");
    }

    /**
     * Joins each item's label followed by ';', e.g. two items give "JSON ANA;JSON BIA;".
     */
    private static String labels(String json) {
        JSONArray items = new JSONObject(json).getJSONArray("items");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            out.append(items.getJSONObject(i).getString("label")).append(';');
        }
        return out.toString();
    }

    @Test
    public void autocompleteListsTheNamesStartingWithOrContainingWhatWasTyped() throws Exception {
        // All four names start with "JSON", and the limit of 2 cuts the answer to ANA and BIA.
        Config.getInstance().setParameter("RT.AUTOCOMPLETE.LIMIT", "2");
        String path = "/t2/Customers?Z_ACTION=AUTOCOMPLETE&Z_FIELD=NAME&Z_FORM_NAME=customers_query&Z_AC_FIELD=";
        assertEquals("JSON ANA;JSON BIA;", labels(app.get(path + "JSON").body()));
        // With NAME.FULL set to S the typed text also matches inside a name: "SON CA", with the
        // space URL-encoded, finds JSON CAIO although no name starts with it.
        Config.getInstance().setParameter("CUSTOMERS.AUTOCOMPLETE.NAME.FULL", "S");
        String caio = app.get(path + "SON%20CA").body();
        assertEquals("JSON CAIO;", labels(caio));
        // The value picked fills the name field.
        assertEquals("JSON CAIO", new JSONObject(caio).getJSONArray("items").getJSONObject(0).getString("value"));
        // The double quote is escaped in the JSON and restored by the parser.
        assertEquals("JSON D\"ORA;", labels(app.get(path + "SON%20D").body()));
    }

    @Test
    public void inferenceRulesHideTheCreditOfInactiveCustomers() throws Exception {
        // For an INSERT whose posted A_ACTIVE is N, the inference rules answer only that CREDIT is
        // hidden.
        String json = app.post("/t2/Customers", "Z_ACTION", "irules", "Z_OACTION", "INSERT", "A_ACTIVE", "N").body();
        assertEquals("{\"CREDIT\":{\"hidden\":true}}", json.trim());
    }

    @Test
    public void lookupFillsTheOneActiveCustomerOfTheCpfOrTellsWhy() throws Exception {
        // Exactly one customer has this CPF, so its NAME and CITY come back as values.
        JSONObject one = new JSONObject(app.post("/t2/Customers", "Z_ACTION", "LOOKUP", "A_CPF", "70000000744").body());
        assertEquals("JSON ANA", one.getJSONObject("NAME").getString("value"));
        assertEquals("JSON SANTOS", one.getJSONObject("CITY").getString("value"));
        // Two rows share 70000001716, so CPF gets an error message instead of values; a CPF with
        // no row gets a different message.
        JSONObject many = new JSONObject(app.post("/t2/Customers", "Z_ACTION", "LOOKUP", "A_CPF", "70000001716").body());
        assertEquals("Several customers!", many.getJSONObject("CPF").getString("errorMessage"));
        JSONObject none = new JSONObject(app.post("/t2/Customers", "Z_ACTION", "LOOKUP", "A_CPF", "70000002798").body());
        assertEquals("Valor não cadastrado!", none.getJSONObject("CPF").getString("errorMessage"));
    }

    @Test
    public void ajaxRunsTheModelMethodAndAnswersTheFormFields() throws Exception {
        // The name after the colon picks the model method, and the answer carries the form fields,
        // the posted name included.
        JSONObject json = new JSONObject(app.post("/t2/Customers",
                "Z_ACTION", "AJAX:fillCity", "Z_OACTION", "QUERY", "A_NAME", "JSON ANA").body());
        assertEquals("JSON SANTOS", json.getJSONObject("CITY").getString("value"));
        assertEquals("JSON ANA", json.getJSONObject("NAME").getString("value"));
    }

    /**
     * Sends the file as the raw request body with its name in the X-File-Name header, on a client
     * without this instance's cookies.
     */
    private static String upload(String name, String content) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(AppServer.url("/t2/Customers?Z_ACTION=_UPLOAD")))
                .header("X-File-Name", name).header("Content-Type", "text/plain")
                .POST(HttpRequest.BodyPublishers.ofString(content)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    public void xhrUploadStoresTheFileByDateUnderANewNameWithItsExtension() throws Exception {
        String answer = upload("notes.txt", "JSON notes");
        // The answer holds file: '<stored path>|...', so the path is cut between that marker (7
        // characters) and the first '|'.
        String stored = answer.substring(answer.indexOf("file: '") + 7, answer.indexOf('|'));
        assertEquals("JSON notes", Files.readString(Path.of("target/uploads", stored)));
        // Stored under three date directories (four, two and two digits) with a 36-character
        // hex-and-dash name and the original extension.
        assertEquals(true, stored.matches("\\d{4}/\\d\\d/\\d\\d/[-0-9a-f]{36}\\.txt"));
        // A name with no extension is accepted too.
        assertTrue(upload("notes", "JSON notes").contains("success: true"));
    }

    /**
     * Posts the Documents form as multipart/form-data: the action, the file and an empty SIZE.
     */
    private static HttpResponse<String> send(String action) throws Exception {
        // A fixed boundary is enough because no part's content contains it; A_SIZE is posted
        // empty, and the server fills it.
        String b = "boundary";
        String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"Z_ACTION\"\r\n\r\n" + action + "\r\n"
                + "--" + b + "\r\nContent-Disposition: form-data; name=\"Z_OACTION\"\r\n\r\nSEND\r\n"
                + "--" + b + "\r\nContent-Disposition: form-data; name=\"A_SIZE\"\r\n\r\n\r\n"
                + "--" + b + "\r\nContent-Disposition: form-data; name=\"A_FILE\"; filename=\"a.txt\"\r\n\r\nsmall\r\n"
                + "--" + b + "--\r\n";
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(AppServer.url("/t2/Documents")))
                .header("Content-Type", "multipart/form-data; boundary=" + b)
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    public void multipartFormGivesTheFileFieldThePathOfItsStoredCopy() throws Exception {
        // FILE holds the path of the stored copy of the upload, and SIZE its length: "small" is 5
        // bytes.
        JSONObject json = new JSONObject(send("AJAX:measure").body());
        Path file = Path.of(json.getJSONObject("FILE").getString("value"));
        assertEquals("small", Files.readString(file));
        assertEquals(5, json.getJSONObject("SIZE").getInt("value"));
        // The stored copy stays on disk after the request, so the test removes it.
        Files.delete(file);
        // The page's own button posts the form and shows the size.
        assertTrue(app.get("/t2/Documents").body().contains("'Z_ACTION': 'SEND:MEASURE'"));
        // The same multipart post as a page request answers HTML with the size written into the
        // SIZE input.
        HttpResponse<String> page = send("SEND:MEASURE");
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("value=\"5\""));
    }
}
