/*
 * Picks a dialect for a connection; every call returns a fresh SqlAnsiDialect bound to it.
 */
package br.com.elnonix.dbdef;

import java.sql.Connection;

public class DialectFactory {

    public static Dialect getDialect(Connection conn) {
        Dialect dialect = new SqlAnsiDialect();
        dialect.setConnection(conn);
        return dialect;
    }

}
