/*
 * Chooses a dialect by substring match on the database product name from connection metadata,
 * falling back to the ANSI dialect for unknown products or when reading metadata fails. Either
 * way, the chosen dialect receives the connection.
 */
package br.com.elnonix.dbc;

import java.sql.Connection;
import java.sql.SQLException;

public class DialectFactory {
    public static Dialect getDialect(Connection conn) {
        String productName;
        Dialect dialect = null;
        try {
            productName = conn
                        .getMetaData().getDatabaseProductName().toUpperCase();
            // Tests run in order and the first match wins; for example, "PostgreSQL" upper-cased
            // to "POSTGRESQL" selects PostgresDialect.
            if (productName.indexOf("POSTGRESQL") >= 0) {
                dialect = new PostgresDialect();
            } else if (productName.indexOf("ORACLE") >= 0) {
                dialect = new OracleDialect();
            } else if (productName.indexOf("MYSQL") >= 0) {
                dialect = new MySqlDialect();
            } else {
                dialect = new SqlAnsiDialect();
            }
        } catch (SQLException ex) {
            // If the metadata cannot be read, the ANSI dialect is used instead of failing.
            dialect = new SqlAnsiDialect();
        }
        dialect.setConnection(conn);
        return dialect;
    }
    
}
