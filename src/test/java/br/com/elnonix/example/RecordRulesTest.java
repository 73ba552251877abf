/*
 * Checks the rules under the record screens of Customers: query operators, paging when no row
 * count is posted, and the entity's update and delete-by-select. It reuses a RecordScreensTest
 * instance for its prefix, its row helpers and its cleanup, so rows of both classes follow one
 * naming and deletion scheme. The rows are customers A, B and C with credits 1, 2 and 3, and with
 * cities X, none and Y where a test sets them.
 */
package br.com.elnonix.example;

import br.com.elnonix.adsrt.lib.ServletRuntime;
import org.junit.After;
import org.junit.Test;

import static br.com.elnonix.example.RecordScreensTest.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the record screens rest on: query operators, paging, validators and the entity's
 * writes.
 */
public class RecordRulesTest {

    final RecordScreensTest t = new RecordScreensTest();
    final String p = t.p;

    @After
    public void dropRows() throws Exception {
        t.dropRows();
    }

    int listed(String... fields) throws Exception {
        // Counts the listed rows by their VIEW links; splitting gives one piece more than the
        // number of links, e.g. two rows give three pieces.
        return t.page(RecordScreensTest.C, fields).split("goToLink\\('VIEW'").length - 1;
    }

    @Test
    public void queryOperatorsSelectTheirRows() throws Exception {
        t.customer("A", "X", 1);
        t.customer("B", null, 2);
        t.customer("C", "Y", 3);
        // i with A and C selects those two names: 2 rows.
        assertEquals(2, listed("Z_ACTION", "LIST", "Q_NAME", p + "A|i|" + p + "C"));
        // The prefix with s matches all three rows; the bounds 10 and 2, given in that order,
        // still keep credits 2 and 3, B and C.
        assertEquals(2, listed("Z_ACTION", "LIST", "Q_NAME", p + "|s", "Q_CREDIT", "10|b|2"));
        // X with ns leaves only Y; B, whose city is null, is not listed either.
        assertEquals(1, listed("Z_ACTION", "LIST", "Q_NAME", p + "|s", "Q_CITY", "X|ns"));
        // An empty value with n picks the row whose city is null, B.
        assertEquals(1, listed("Z_ACTION", "LIST", "Q_NAME", p + "|s", "Q_CITY", "|n"));
        // Credits outside 2 to 3 leave only A, with credit 1.
        assertEquals(1, listed("Z_ACTION", "LIST", "Q_NAME", p + "|s", "Q_CREDIT", "2|nb|3"));
    }

    @Test
    public void pagingFindsTheLastPageWhenTheCountIsUnknown() throws Exception {
        t.customer("A", null, 1);
        t.customer("B", null, 2);
        t.customer("C", null, 3);
        // With limit 2 and no count, three rows put the last page at offset 2, holding C alone.
        String last = t.page(RecordScreensTest.C, "Z_ACTION", "LIST:LAST", "Q_NAME", p + "|s", "Z_LIMIT", "2");
        assertTrue(last.contains(p + "C") && !last.contains(p + "B") && last.contains("3 a 3 de 3"));
        // NEXT from offset 2, already the last page, stays there instead of running past the end.
        String past = t.page(RecordScreensTest.C, "Z_ACTION", "LIST:NEXT", "Q_NAME", p + "|s", "Z_LIMIT", "2",
                "Z_OFFSET", "2");
        assertTrue(past.contains(p + "C") && past.contains("3 a 3 de 3"));
        // PREV from offset 1 goes back to offset 0, showing A and B, and that first page offers no
        // PREV button.
        String prev = t.page(RecordScreensTest.C, "Z_ACTION", "LIST:PREV", "Q_NAME", p + "|s", "Z_LIMIT", "2",
                "Z_OFFSET", "1", "Z_COUNT", "3");
        assertTrue(prev.contains(p + "A") && prev.contains(p + "B") && !prev.contains("'LIST:PREV'"));
        // Nothing found: NEXT stays on the first row.
        assertTrue(t.page(RecordScreensTest.C, "Z_ACTION", "LIST:NEXT", "Q_NAME", p + "Z|d").contains("name='Z_OFFSET' value='0'"));
    }

    @Test
    public void entityDeletesTheRowsASelectNamesAndUpdatesByKey() throws Exception {
        String a = t.customer("A", null, 1);
        String b = t.customer("B", null, 2);
        // The server is started before a ServletRuntime is built here, outside any request.
        AppServer.url("/");
        Customer customer = new Customer(new ServletRuntime());
        customer.find(Long.parseLong(b));
        customer.getCity().setValue(p + "X");
        customer.upd();
        assertEquals(p + "X", sql("select CITY from CUSTOMERS where ID = ?", Long.valueOf(b)));
        // del deletes the rows whose ids the select returns, the row just updated included.
        customer.del("select ID from CUSTOMERS where ID in (" + a + ", " + b + ")");
        assertNull(sql("select ID from CUSTOMERS where NAME like ?", p + "%"));
    }
}
