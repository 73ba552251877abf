/*
 * Fetches the next sequence value with the nextval function, with the name placed into the SQL
 * text as a quoted literal. Only SQLException is wrapped in AdsException, and the statement and
 * result set are closed in the finally block. The ranged variant throws
 * UnsupportedOperationException.
 */
package br.com.elnonix.sequence;

import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.sql.JdbcUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PostgresSequenceManager implements SequenceManager {

    public long nextVal(String sequenceName, Connection conn) throws AdsException {
        String sql = "select nextval('" + sequenceName + "')";
        PreparedStatement ps = null;
        ResultSet rs = null;
        long nextVal;
        try {
            ps = conn.prepareStatement(sql);
            rs = ps.executeQuery();
            // The nextval query yields a single row, so its first column holds the value.
            rs.next();
            nextVal = rs.getLong(1);
            rs.close();
            ps.close();
        } catch (SQLException e) {
            throw new AdsException(e);
        } finally {
            JdbcUtil.close(ps, rs);
        }
        return nextVal;
    }

    public long nextVal(String sequenceName, Connection conn, int range) throws AdsException {
        throw new UnsupportedOperationException("Not yet implemented");
    }


}
