/*
 * Drives each record screen of Customers and CustomerRows through HTTP posts to the embedded
 * server. It checks both the HTML answered and the rows left in PostgreSQL. Every instance builds
 * a prefix from System.nanoTime, inserts its customers with it straight through TestDb, and
 * deletes every row named with it after each test. Query criteria are posted as value|operator in
 * Q_ fields, entity values in A_ fields, and the screen and step in Z_ACTION, as INSERT:SAVE.
 * RecordRulesTest reuses an instance for these helpers.
 */
package br.com.elnonix.example;

import br.com.elnonix.TestDb;
import org.junit.After;
import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * One test a job of the record screens, through FrontController on PostgreSQL. Each test works on
 * customers named with its own prefix and deletes them afterwards.
 */
public class RecordScreensTest {

    static final String C = "/t2/Customers";
    final AppServer app = new AppServer();
    /**
     * At most eight digits of nanoTime; RecordRulesTest reads this prefix.
     */
    final String p = "FORMS" + System.nanoTime() % 100000000 + "_";

    /**
     * Static and package-visible so that RecordRulesTest can import it.
     */
    static String sql(String sql, Object... params) throws Exception {
        return TestDb.sql(sql, params);
    }

    /**
     * Inserts an active customer, prefixing the name and any non-null city, and returns the new ID
     * as text through the returning clause.
     */
    String customer(String name, String city, double credit) throws Exception {
        return sql("insert into CUSTOMERS (ID, NAME, CITY, CREDIT, ACTIVE) values (nextval('customers_seq'), ?, ?, ?, 'S')"
                + " returning ID", p + name, city == null ? null : p + city, credit);
    }

    /**
     * Posts the name, value pairs as a form and returns the HTML body.
     */
    String page(String path, String... fields) throws Exception {
        return app.post(path, fields).body();
    }

    @After
    public void dropRows() throws Exception {
        sql("delete from CUSTOMERS where NAME like ?", p + "%");
    }

    @Test
    public void queryFormHasOperatorMenusAndItsSubmitListsWithTheCriteria() throws Exception {
        customer("ANA", null, 1);
        customer("BIA", null, 2);
        String form = page(C, "Z_ACTION", "QUERY");
        // The query form carries operator menus built by makeOperation and a Q_NAME field.
        assertTrue(form.contains("makeOperation('contém', 's'") && form.contains("name=\"Q_NAME\""));
        // "1,5" uses a comma decimal: only BIA, credit 2, is above 1.5, and ANA, credit 1, is not.
        String list = page(C, "Z_ACTION", "LIST", "Q_NAME", p + "|s", "Q_CREDIT", "1,5|>");
        assertTrue(list.contains(p + "BIA") && !list.contains(p + "ANA"));
    }

    @Test
    public void listOrdersPagesSumsAndSaysWhenNothingMatches() throws Exception {
        customer("A", null, 1);
        customer("B", null, 2);
        customer("C", null, 3.5);
        // Names descending give C, B, A; with one row a page, NEXT from offset 0 shows B.
        String page2 = page(C, "Z_ACTION", "LIST:NEXT", "Q_NAME", p + "|s", "Z_ORDER", "NAME DESC", "Z_LIMIT", "1",
                "Z_OFFSET", "0");
        assertTrue(page2.contains(p + "B") && !page2.contains(p + "A<") && !page2.contains(p + "C"));
        // The total 6.50 is 1 + 2 + 3.5 over every matching row, not only the row on the page.
        assertTrue(page2.contains("6.50") && page2.contains("2 a 2 de 3"));
        assertTrue(page(C, "Z_ACTION", "LIST", "Q_NAME", p + "Z|d").contains("Registro(s) não encontrado"));
        // Each word must appear: the count, the totals and the criterion agree with the rows.
        String words = page(C, "Z_ACTION", "LIST", "Q_NAME", p + " C|s");
        // Both the prefix and C must be in the name, which only row C satisfies, so one row is
        // counted and the total is no longer 6.50.
        assertTrue(words.contains("1 a 1 de 1") && !words.contains("6.50") && words.contains("Nome contém " + p + " C"));
    }

    @Test
    public void listAsksForARequiredCriterionLeftEmpty() throws Exception {
        customer("A", null, 1);
        // CustomerRows requires a name criterion; "|d" sends an empty value, so the query form
        // comes back with the message instead of a list.
        String refused = page("/t2/CustomerRows", "Z_ACTION", "LIST", "Q_NAME", "|d");
        assertTrue(refused.contains("O campo Nome deve ser obrigatoriamente preenchido!"));
        assertTrue(refused.contains("customerrows-query"));
        assertTrue(page("/t2/CustomerRows", "Z_ACTION", "LIST", "Q_NAME", p + "|s").contains(p + "A"));
    }

    @Test
    public void groupedListCountsAndSumsPerGroupAndPagesAsTheList() throws Exception {
        customer("A", "X", 1);
        customer("B", "X", 2);
        customer("C", "Y", 4);
        String groups = page(C, "Z_ACTION", "LIST", "Q_NAME", p + "|s", "Z_GROUP_BY", "CITY", "Z_ORDER", "CITY");
        // Group X has two rows summing 1 + 2 = 3.00; (?s) lets the pattern cross lines.
        assertTrue(groups.matches("(?s).*" + p + "X</a></td><td[^>]*>2</td><td[^>]*>3.00<.*"));
        // Paging counts groups: one group a page with NEXT from offset 0 shows Y alone, with a
        // PREV button back to X.
        String next = page(C, "Z_ACTION", "LIST:NEXT", "Q_NAME", p + "|s", "Z_GROUP_BY", "CITY", "Z_ORDER", "CITY",
                "Z_LIMIT", "1", "Z_OFFSET", "0");
        assertTrue(next.contains(p + "Y") && !next.contains(p + "X"));
        assertTrue(next.contains("'Z_ACTION': 'LIST:PREV'"));
    }

    @Test
    public void insertStoresTheRecordAndShowsIt() throws Exception {
        // "1,25" is stored as 1.25 and the formatted CPF as typed; the view carries the new id in
        // its A_ID field.
        String view = page(C, "Z_ACTION", "INSERT:SAVE", "A_NAME", p + "NEW", "A_CPF", "529.982.247-25", "A_CREDIT", "1,25");
        String id = sql("select ID from CUSTOMERS where NAME = ? and CPF = '529.982.247-25' and CREDIT = 1.25",
                p + "NEW");
        assertTrue(view.contains("registro inserido") && view.contains("name='A_ID' value='" + id + "'"));
    }

    @Test
    public void insertKeepsTheFormWhenARequiredFieldIsEmptyOrAValueIsInvalid() throws Exception {
        // An empty required name keeps the form, with the typed city filled back in.
        String required = page(C, "Z_ACTION", "INSERT:SAVE", "A_NAME", "", "A_CITY", p + "X");
        assertTrue(required.contains("O campo Nome deve ser obrigatoriamente preenchido!"));
        assertTrue(required.contains("value=\"" + p + "X\""));
        // A CPF failing its validator also stops the save; no row with the prefix exists after
        // either post.
        String invalid = page(C, "Z_ACTION", "INSERT:SAVE", "A_NAME", p + "BAD", "A_CPF", "12345678900");
        assertTrue(invalid.contains("Invalid CPF pattern."));
        assertNull(sql("select ID from CUSTOMERS where NAME like ?", p + "%"));
    }

    @Test
    public void viewShowsTheRecord() throws Exception {
        String id = customer("SEEN", "RIO", 7);
        // VIEW by GET shows the name as display text and credit 7 as 7.00.
        String view = app.get(C + "?Z_ACTION=VIEW&A_ID=" + id).body();
        assertTrue(view.contains("feature-view") && view.contains("<span class=\"display\">" + p + "SEEN"));
        assertTrue(view.contains("7.00"));
    }

    @Test
    public void updateStoresTheChangedValues() throws Exception {
        String id = customer("OLD", "RIO", 7);
        assertTrue(app.get(C + "?Z_ACTION=UPDATE&A_ID=" + id).body().contains("value=\"" + p + "OLD\""));
        // An empty A_CITY is stored as null, which the coalesce below turns into nothing between
        // the bars.
        String view = page(C, "Z_ACTION", "UPDATE:SAVE", "A_ID", id, "A_NAME", p + "NEW", "A_CITY", "", "A_CREDIT", "8");
        assertTrue(view.contains("Registro alterado!"));
        assertEquals(p + "NEW||8.00", sql("select NAME || '|' || coalesce(CITY, '') || '|' || CREDIT from CUSTOMERS"
                + " where ID = ?", Long.valueOf(id)));
    }

    @Test
    public void deleteRemovesTheRecordAndShowsTheQuery() throws Exception {
        String id = customer("GONE", null, 1);
        // After a delete the screen falls back to the query form.
        String next = page(C, "Z_ACTION", "DELETE", "A_ID", id);
        assertTrue(next.contains("Record deleted!") && next.contains("customers-query"));
        assertNull(sql("select ID from CUSTOMERS where ID = ?", Long.valueOf(id)));
    }

    @Test
    public void multiRowInsertSavesTheFilledRowsInOneTransaction() throws Exception {
        String form = page("/t2/CustomerRows", "Z_ACTION", "MULTIROWINSERT");
        // The insert form offers three rows, counted by their A_NAME inputs.
        assertEquals(3, form.split("name=\"A_NAME\"").length - 1);
        // Fields repeat once per row in order; the middle row is all empty and is skipped, so two
        // rows are saved.
        page("/t2/CustomerRows", "Z_ACTION", "MULTIROWINSERT:SAVE", "Q_NAME", p + "|s",
                "A_NAME", p + "A", "A_CPF", "", "A_CITY", "",
                "A_NAME", "", "A_CPF", "", "A_CITY", "",
                "A_NAME", p + "B", "A_CPF", "", "A_CITY", p + "X");
        assertEquals("2", sql("select count(*) from CUSTOMERS where NAME like ?", p + "%"));
        // The second row has a city but no name: the whole post is refused, and C is not saved
        // either, so the count stays 2.
        String refused = page("/t2/CustomerRows", "Z_ACTION", "MULTIROWINSERT:SAVE",
                "A_NAME", p + "C", "A_CITY", "", "A_NAME", "", "A_CITY", p + "X");
        assertTrue(refused.contains("O campo Nome deve ser obrigatoriamente preenchido!"));
        assertEquals("2", sql("select count(*) from CUSTOMERS where NAME like ?", p + "%"));
    }

    @Test
    public void multiRowUpdateStoresChangedRowsAndDeletesFlaggedOnes() throws Exception {
        String a = customer("A", null, 1);
        String b = customer("B", null, 2);
        String rows = page(C, "Z_ACTION", "MULTIROWUPDATE", "Q_NAME", p + "|s");
        assertTrue(rows.contains("name='A_ID' value='" + a + "'") && rows.contains("name='A_ID' value='" + b + "'"));
        // Each row posts its Z_del flag after its fields; N updates A and S deletes B.
        String after = page(C, "Z_ACTION", "MULTIROWUPDATE:SAVE", "Q_NAME", p + "|s",
                "A_ID", a, "A_NAME", p + "A", "A_CITY", p + "X", "A_CREDIT", "5", "Z_del", "N",
                "A_ID", b, "A_NAME", p + "B", "A_CITY", "", "A_CREDIT", "2", "Z_del", "S");
        assertEquals(p + "X 5.00", sql("select CITY || ' ' || CREDIT from CUSTOMERS where ID = ?", Long.valueOf(a)));
        assertNull(sql("select ID from CUSTOMERS where ID = ?", Long.valueOf(b)));
        // No row of the answered form is still flagged for deletion.
        assertFalse(after.matches("(?s).*name=\"Z_del\"[^>]*value=\"S\".*"));
    }

    @Test
    public void listOfValuesPassesBackTheListedOrTheInsertedValue() throws Exception {
        String id = customer("A", null, 1);
        // With a pass-back field, the list links call passBack with the id instead of opening the
        // record.
        String lov = page(C, "Z_ACTION", "LIST", "Q_NAME", p + "|s", "Z_PASS_BACK_FIELD", "f-customer-val");
        assertTrue(lov.contains("<a href=\"javascript:passBack('" + id + "');\">") && !lov.contains("goToLink"));
        String inserted = page(C, "Z_ACTION", "INSERT:SAVE", "A_NAME", p + "B", "Z_PASS_BACK_FIELD", "f-customer-val");
        assertTrue(inserted.contains("passBack('" + sql("select ID from CUSTOMERS where NAME = ?", p + "B") + "');"));
    }

    @Test
    public void customScreenShowsItsFormAndRunsItsAction() throws Exception {
        String id = customer("A", null, 1);
        // CREDIT is a screen of its own, whose form has an A_AMOUNT field and a button posting
        // CREDIT:ADD.
        String form = page(C, "Z_ACTION", "CREDIT");
        assertTrue(form.contains("name=\"A_AMOUNT\"") && form.contains("'Z_ACTION': 'CREDIT:ADD'"));
        assertFalse(form.contains("bind('keydown', ''"));
        // The amount is added to the stored credit: 1 + 2,5 = 3.50.
        assertTrue(page(C, "Z_ACTION", "CREDIT:ADD", "A_ID", id, "A_AMOUNT", "2,5").contains("Crédito lançado: 3.50"));
        assertEquals("3.50", sql("select CREDIT from CUSTOMERS where ID = ?", Long.valueOf(id)));
    }
}
