/*
 * Runs the schema tool's main entry point against the test database and checks the statements it
 * prints. The first run creates the CUSTOMER table with its keys and index. A second run executes
 * nothing. Later runs alter the table back to its declared shape without dropping columns it does
 * not declare.
 */
package br.com.elnonix.dbc;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainTest {

    /**
     * Captures everything Main prints by swapping System.out. The finally block restores the real
     * stream even when main throws.
     */
    private static String run() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            Main.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    public void createsCustomerWithKeysThenFindsNothingThenAltersWithoutDropping() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost/appref", "appref", "");
             Statement st = c.createStatement()) {
            // Dropping the table first makes the first run take the create path.
            st.execute("drop table if exists customer");
            try {
                String first = run();
                assertTrue(first.contains("execute: create table CUSTOMER (\n ID bigint not null,"));
                assertTrue(first.contains("execute: alter table CUSTOMER add constraint PK_CUSTOMER primary key (ID)"));
                assertTrue(first.contains("execute: alter table CUSTOMER add constraint UK_CUSTOMER_CUSTOMER unique (CUSTOMER)"));
                assertTrue(first.contains("execute: create index on CUSTOMER (CREATED_DATE)"));
                // The printed text also contains the table's lowercase DDL inside brackets.
                assertTrue(first.contains("[create table customer (\n ID bigint not null,"));
                // With the table already matching, a second run executes no statement.
                assertFalse(run().contains("execute:"));

                // Adds a column the tool does not declare and narrows CUSTOMER to varchar(40).
                st.execute("alter table customer add column extra_column integer, alter customer type varchar(40)");
                String third = run();
                // The tool widens CUSTOMER back to 80 characters but leaves extra_column in place.
                assertTrue(third.contains("execute: alter table customer alter CUSTOMER type character varying(80)"));
                assertFalse(third.contains("drop column"));
                ResultSet rs = st.executeQuery("select count(*) from information_schema.columns"
                        + " where table_name = 'customer' and column_name = 'extra_column'");
                rs.next();
                assertEquals(1, rs.getInt(1));

                // A column added to a table with rows takes its default.
                st.execute("insert into customer (id, customer, value) values (1, 'A', 0)");
                // Removes a declared column from a table that now has one row, so the re-added
                // column must fill that row.
                st.execute("alter table customer drop column active");
                String fourth = run();
                assertTrue(fourth, fourth.contains("execute: alter table CUSTOMER add column ACTIVE boolean default true"));
                rs = st.executeQuery("select active from customer");
                rs.next();
                // The existing row reads true, the column's default.
                assertTrue(rs.getBoolean(1));
            } finally {
                st.execute("drop table if exists customer");
            }
        }
    }
}
