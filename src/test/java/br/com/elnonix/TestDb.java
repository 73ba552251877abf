package br.com.elnonix;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.t2.config.Config;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Points the framework's default connection at the test database (as web.xml does for the
 * webapp) and gives a runtime on it; runs the tests' own SQL as user appref.
 */
public class TestDb {

    public static BaseRuntime runtime() {
        Config config = Config.getInstance();
        config.setParameter("CONFIG.DB.DEFAULT.DRIVER", "org.postgresql.Driver");
        config.setParameter("CONFIG.DB.DEFAULT.URL", "jdbc:postgresql://localhost/appref");
        config.setParameter("CONFIG.DB.DEFAULT.USER", "appref");
        config.setParameter("CONFIG.DB.DEFAULT.PASSWORD", "appref");
        return new BaseRuntime();
    }

    /**
     * Runs a statement on the PostgreSQL test database; gives the first column of its first row.
     */
    public static String sql(String sql, Object... params) throws Exception {
        return query("jdbc:postgresql://localhost/appref", sql, params);
    }

    public static String query(String url, String sql, Object... params) throws Exception {
        try (Connection db = DriverManager.getConnection(url, "appref", "appref");
             PreparedStatement ps = db.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            if (!ps.execute()) {
                return null;
            }
            ResultSet rs = ps.getResultSet();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * The customers the report tests group by city: ANA and CAIO in CAMPINAS, BIA in SANTOS, each
     * name and city starting with the prefix.
     */
    public static void reportCustomers(String prefix) throws Exception {
        Object[][] rows = {{"ANA", "CAMPINAS", 100.5}, {"BIA", "SANTOS", 1000}, {"CAIO", "CAMPINAS", 200}};
        for (Object[] row : rows) {
            sql("insert into CUSTOMERS (ID, NAME, CITY, CREDIT) values (nextval('customers_seq'), ?, ?, ?)",
                    prefix + row[0], prefix + row[1], row[2]);
        }
    }
}
