/*
 * Checks that a SwingRuntime built from a properties file loads both that file and the preferences
 * table into the shared Config. Its init parameters must round-trip, and an entity built on it
 * must be able to insert, find and delete a row through the configured connection.
 */
package br.com.elnonix.adsrt.lib;

import br.com.elnonix.example.Customer;
import br.com.elnonix.t2.config.Config;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import static org.junit.Assert.assertEquals;

public class SwingRuntimeTest {

    @Test
    public void loadsFileAndPreferencesAndEntityInsertsAndFinds() throws Exception {
        File file = File.createTempFile("swing-runtime", ".properties");
        // The file points the default connection at the test database with an empty password and
        // adds one marker entry, SWING.FROM_FILE.
        Files.writeString(file.toPath(), "CONFIG.DB.DEFAULT.DRIVER=org.postgresql.Driver\n"
                + "CONFIG.DB.DEFAULT.URL=jdbc:postgresql://localhost/appref\n"
                + "CONFIG.DB.DEFAULT.USER=appref\nCONFIG.DB.DEFAULT.PASSWORD=\nSWING.FROM_FILE=yes\n");
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost/appref", "appref", "");
             Statement st = c.createStatement()) {
            // The new row takes max(id)+1, or 1 on an empty table, so it cannot clash with
            // existing preference ids.
            st.executeUpdate("insert into preferencias (id, preferencia, valor) select coalesce(max(id), 0) + 1,"
                    + " 'SWING.PREFERENCE', 'from table' from preferencias");
            try {
                // Both assertions below read Config after construction: the file entry must give
                // yes and the table row must give "from table".
                SwingRuntime rt = new SwingRuntime(file.getPath());
                assertEquals("yes", Config.getInstance().getParameter("SWING.FROM_FILE"));
                assertEquals("from table", Config.getInstance().getParameter("SWING.PREFERENCE"));
                rt.setInitParameter("SWING.SET", "set");
                assertEquals("set", rt.getInitParameter("SWING.SET"));

                Customer customer = new Customer(rt);
                customer.getName().setValue("SWING CUSTOMER");
                customer.ins();
                Customer found = new Customer(rt);
                found.find(customer.valueOfId());
                assertEquals("SWING CUSTOMER", found.getName().getValue());
                // Deletes the customer it inserted so repeated runs leave no extra rows.
                customer.del();
            } finally {
                // Removing the preference row in finally lets the next run insert it again even
                // after a failure.
                st.executeUpdate("delete from preferencias where preferencia = 'SWING.PREFERENCE'");
            }
        }
    }
}
