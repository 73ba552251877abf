/*
 * Runs any SQL statement with positional parameters on the inherited connection, and closes the
 * statement but not the connection.
 */
package br.com.elnonix.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class JdbcExecute extends JdbcUpdate {

    public JdbcExecute(Connection conn) {
        super(conn);
    }

    public void execute(String command, Object... parameters) throws SQLException {
        PreparedStatement ps = null;

        try {
            ps = connection.prepareStatement(command);

            // Parameters bind to placeholders 1, 2 and so on, in the order given.
            int i = 1;
            for (Object parameter : parameters) {
                ps.setObject(i++, parameter);
            }
            
            ps.execute();
        } finally {
            JdbcUtil.close(ps);
        }
    }
}
