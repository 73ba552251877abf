/*
 * Fetches the next value of a database sequence by selecting its nextval from dual through the
 * given connection. The sequence name is placed directly into the SQL text. Any exception is
 * wrapped in AdsException, and the statement and result set are closed in the finally block.
 * Reserving a range throws UnsupportedOperationException.
 */
package br.com.elnonix.sequence;

import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.sql.JdbcUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class OracleSequenceManager implements SequenceManager {

    public long nextVal(String sequenceName, Connection conn) throws AdsException {
        String sql = "select " + sequenceName + ".nextval from dual";
        PreparedStatement ps = null;
        ResultSet rs = null;
        long nextVal;
        try {
            ps = conn.prepareStatement(sql);
            rs = ps.executeQuery();
            rs.next();
            nextVal = rs.getLong(1);
            rs.close();
            ps.close();
        } catch (Exception e) {
            throw new AdsException(e);
        } finally {
            JdbcUtil.close(ps, rs);
        }
        return nextVal;
    }

    public long nextVal(String sequenceName, Connection conn, int range) throws AdsException {
        throw new java.lang.UnsupportedOperationException("Not supported yet.");
    }
}
