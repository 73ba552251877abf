/*
 * Exercises the Customer entity directly on the test database, without the web server. It covers
 * inserting rows, finding one by id, and listing by a column, by an order clause and by a
 * hand-written parameterized select, plus the round trip through the one-line text form. Each
 * instance tags its rows with a city made from System.nanoTime. The @After method deletes by that
 * city and then closes the runtime's connections, so the tests neither see nor leave each other's
 * rows.
 */
package br.com.elnonix.example;

import br.com.elnonix.TestDb;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.RecordNotFoundException;
import org.junit.After;
import org.junit.Test;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class CustomerQueriesTest {

    private final BaseRuntime ctx = TestDb.runtime();
    /**
     * Unique per instance, and JUnit builds a new instance for each test method, so the cleanup's
     * where clause removes only this test's rows.
     */
    private final String city = "QUERIES-" + System.nanoTime();

    /**
     * The credit is passed as text, so the entity's own parsing decides the decimal separator, as
     * with "10,5" below.
     */
    private Customer insert(String name, String credit) throws Exception {
        Customer customer = new Customer(ctx);
        customer.getName().setValue(name);
        customer.getCity().setValue(city);
        customer.getCredit().setValue(credit);
        customer.ins();
        return customer;
    }

    @After
    public void deleteOwnRows() throws Exception {
        // Runs on the runtime's own connection, before closeConnections releases it.
        try (PreparedStatement ps = ctx.getConnection().prepareStatement("delete from customers where city = ?")) {
            ps.setString(1, city);
            ps.executeUpdate();
        }
        ctx.closeConnections();
    }

    @Test
    public void findFilterAndIterate() throws Exception {
        long id = insert("QUERIES ANA", "10,5").valueOfId();
        insert("QUERIES BIA", "20");
        insert("QUERIES CAU", "30");

        Customer found = new Customer(ctx);
        found.find(id);
        assertEquals("QUERIES ANA", found.getName().getValue());
        // "10,5" was read with the comma as decimal separator and comes back with scale two,
        // 10.50.
        assertEquals(new BigDecimal("10.50"), found.getCredit().getValue());
        assertEquals("Sim", found.getActive().toText());
        // The insert set no created date, yet the row carries the runtime's current day; only the
        // date part is compared.
        assertEquals(new Date(ctx.currentTimeMillis()).toString(), found.getCreatedDate().getValue().toString());
        // A missing id raises RecordNotFoundException instead of leaving the entity empty.
        try {
            found.find(-1);
            fail();
        } catch (RecordNotFoundException expected) {
        }

        Customer list = new Customer(ctx);
        // The column is qualified with the query alias A; all three rows of this test share the
        // city.
        list.findBy("A.CITY", city);
        assertEquals(3, names(list).size());
        list = new Customer(ctx);
        // Lists the whole table, so other rows may appear too; only the presence of one of this
        // test's names is checked.
        list.findAll(list.orderBy(list.getId()));
        assertTrue(names(list).contains("QUERIES BIA"));
        // The parameter is bound after findAll and before next() reads the rows.
        list.findAll("select * from CUSTOMERS where CITY = ?");
        list.sqlSetString(1, city);
        assertEquals(3, names(list).size());
        // The same instance, after its list was read and closed, still loads a single record by
        // id.
        list.find(id);
        assertEquals("QUERIES ANA", list.getName().getValue());
    }

    /**
     * Reads the entity's rows through next(), collecting names in row order, then closes the list.
     */
    private static List<String> names(Customer customers) throws Exception {
        List<String> out = new ArrayList<>();
        while (customers.next()) {
            out.add(customers.getName().getValue());
        }
        customers.close();
        return out;
    }

    @Test
    public void textRoundTrip() throws Exception {
        Customer customer = insert("QUERIES DIA", "1.5");
        // The literal holds a backslash and n, two backslashes and t, a real tab and a real
        // newline, so escapes already in the value must survive beside real control characters.
        customer.getCpf().setValue("a\\nb\\\\t\tc\nd");
        String text = customer.toTXT();
        // toTXT yields a single line, so the real newline must be escaped.
        assertFalse(text.contains("\n"));

        Customer copy = new Customer(ctx);
        copy.readFromTXT(text);
        assertEquals("a\\nb\\\\t\tc\nd", copy.getCpf().getValue());
        // Every field survives readFromTXT, not only the CPF, and writing the copy out again gives
        // the same text.
        assertEquals(customer.toString(), copy.toString());
        assertEquals(text, copy.toTXT());
    }
}
