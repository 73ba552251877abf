/*
 * Fetches the Customers reports and exports over HTTP and reads what comes back: a PDF report with
 * break footings, a spreadsheet, a JasperReports PDF and a paged text report. The three rows come
 * from TestDb.reportCustomers with the prefix "RPT " before the class and are deleted after it.
 * Binary answers go through a plain HttpClient, while HTML pages use the AppServer client with its
 * cookies.
 */
package br.com.elnonix.example;

import br.com.elnonix.TestDb;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The reports and exports of Customers over the rows of this test (names starting RPT): by name
 * the cities interleave, so a break groups only through the report's order.
 */
public class ReportsTest {

    private final AppServer app = new AppServer();

    @BeforeClass
    public static void insertCustomers() throws Exception {
        TestDb.reportCustomers("RPT ");
    }

    @AfterClass
    public static void deleteCustomers() throws Exception {
        TestDb.sql("delete from CUSTOMERS where NAME like ?", "RPT %");
    }

    /**
     * Requests Customers with a raw query string and keeps the body as bytes, for PDF and XLS
     * answers.
     */
    private HttpResponse<byte[]> get(String query) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(AppServer.url("/t2/Customers?" + query))).build(),
                HttpResponse.BodyHandlers.ofByteArray());
    }

    /**
     * Joins the text of every page, counted from 1 as PdfReader numbers them, and collapses each
     * run of whitespace into one space, so line breaks in the PDF do not matter.
     */
    private static String pdfText(byte[] pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf);
        StringBuilder out = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            out.append(new PdfTextExtractor(reader).getTextFromPage(page)).append(' ');
        }
        return out.toString().replaceAll("\\s+", " ");
    }

    @Test
    public void reportPrintsTheCriteriaADetailLinePerRowAndTheFootingsOfEachCity() throws Exception {
        // RPT%25 sends RPT%, which the criterion prints as name equal to RPT%.
        HttpResponse<byte[]> pdf = get("Z_ACTION=REPORT&Q_NAME=RPT%25");
        assertTrue(pdf.headers().firstValue("Content-Type").get().startsWith("application/pdf"));
        String text = pdfText(pdf.body());
        assertTrue(text, text.startsWith("Página 1. Relatório Nome: Nome igual a RPT% "));
        // By name the cities interleave, yet the report groups them: CAMPINAS holds ANA 100.50 and
        // CAIO 200.00, giving sum 300.5, count 2 and average 150.25, and SANTOS holds BIA alone.
        assertTrue(text, text.contains(" Cidade: RPT CAMPINAS Nome Cidade Crédito RPT ANA RPT CAMPINAS 100.50"
                + " RPT CAIO RPT CAMPINAS 200.00 Crédito = 300.5 Crédito count = 2 Crédito avg = 150.25"
                + " Crédito min = 100.5 Crédito max = 200.0 Cidade: RPT SANTOS Nome Cidade Crédito"
                + " RPT BIA RPT SANTOS 1000.00 Crédito = 1000.0 Crédito count = 1 Crédito avg = 1000.0"
                + " Crédito min = 1000.0 Crédito max = 1000.0 "));
    }

    @Test
    public void sheetExportsTheMatchingRowsUnderABoldHeaderWithASumRow() throws Exception {
        HttpResponse<String> list = app.get("/t2/Customers?Z_ACTION=LIST&Q_NAME=RPT%25");
        // The list gives the criterion back as RPT%|d, the form the sheet request then sends, with
        // %7C as the bar.
        assertTrue(list.body().contains("name='Q_NAME' value='RPT%|d'"));
        HttpResponse<byte[]> xls = get("Z_ACTION=SHEET:SHEET&Q_NAME=RPT%25%7Cd");
        HSSFWorkbook workbook = new HSSFWorkbook(new ByteArrayInputStream(xls.body()));
        HSSFSheet sheet = workbook.getSheetAt(0);
        // Row 0 is the bold header; data rows 1 to 3 follow in name order, ANA, BIA and CAIO.
        assertTrue(sheet.getRow(0).getCell(0).getCellStyle().getFont(workbook).getBold());
        assertEquals("Crédito", sheet.getRow(0).getCell(2).getStringCellValue());
        assertEquals("RPT ANA", sheet.getRow(1).getCell(0).getStringCellValue());
        assertEquals("RPT CAIO", sheet.getRow(3).getCell(0).getStringCellValue());
        assertEquals(200, sheet.getRow(3).getCell(2).getNumericCellValue(), 0);
        // Row 4 sums column C over spreadsheet rows 2 to 4, which evaluates to 100.5 + 1000 + 200
        // = 1300.5.
        assertEquals("SUM(C2:C4)", sheet.getRow(4).getCell(2).getCellFormula());
        assertEquals(1300.5, workbook.getCreationHelper().createFormulaEvaluator()
                .evaluate(sheet.getRow(4).getCell(2)).getNumberValue(), 0.001);
        // The header, three data rows and the sum row make the last index 4.
        assertEquals(4, sheet.getLastRowNum());
    }

    @Test
    public void printFillsTheJasperReportsReportWithTheContextsConnection() throws Exception {
        // The criterion RPT has no '%', yet all three rows print, with the total written as
        // 1.300.50.
        HttpResponse<byte[]> pdf = get("Z_ACTION=PRINT&Q_NAME=RPT");
        assertTrue(pdf.headers().firstValue("Content-Type").get().startsWith("application/pdf"));
        String text = pdfText(pdf.body());
        // The leading space is optional, so extraction may or may not start with one.
        assertTrue(text, text.matches(" ?Clientes Nome Cidade Crédito RPT ANA RPT CAMPINAS 100.50"
                + " RPT BIA RPT SANTOS 1.000.00 RPT CAIO RPT CAMPINAS 200.00 Total 1.300.50 "));
    }

    @Test
    public void textReportPagesTheRowsWithHeadersFootersAndListeners() throws Exception {
        String page = app.get("/t2/Customers?Z_ACTION=TEXT&Q_NAME=RPT%25").body();
        // Skips the five characters of <pre> and the one after it, so the text starts at "Página
        // 1".
        String text = page.substring(page.indexOf("<pre>") + 6, page.indexOf("</pre>"));
        String header = "\n[RT.DEFAULT_REPORT_HEADER]\nClientes\nNome: Nome igual a RPT%\n\n"
                + "Nome                           Cidade                          Crédito \n"
                + "------------------------------ ------------------------------ -------- \n";
        // Two rows fill a page, so CAIO starts page 2, and each page repeats the header block and
        // ends with its own footer line.
        assertEquals("Página 1" + header
                + "RPT ANA                        RPT CAMPINAS                     100.50 \n"
                + "RPT BIA                        RPT SANTOS                      1000.00 \n"
                + "Fim da página 1\n\n"
                + "Página 2" + header
                + "RPT CAIO                       RPT CAMPINAS                     200.00 \n"
                + "Fim da página 2\n\n", text);
    }
}
