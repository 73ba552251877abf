/*
 * Builds and runs one SQL update on a connection owned by the caller. Column values, where text
 * and their parameters build up across chained calls. getSql assembles the text, and execute binds
 * the set values before the where parameters to match the order of the placeholders.
 */
package br.com.elnonix.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

public class JdbcUpdate {

    protected final Connection connection;
    protected String tableName;
    protected ArrayList<String> columns = new ArrayList<String>();
    protected ArrayList<Object> values = new ArrayList<Object>();
    protected StringBuilder where = new StringBuilder();
    /**
     * Calls only add to these lists and to where, so a reused builder keeps its earlier columns
     * and conditions.
     */
    protected ArrayList<Object> parameters = new ArrayList<Object>();

    public JdbcUpdate(Connection conn) {
        connection = conn;
    }

    public JdbcUpdate table(String tableName) {
        this.tableName = tableName;
        return this;
    }

    public JdbcUpdate set(String column, Object value) {
        columns.add(column);
        values.add(value);
        return this;
    }

    /**
     * The expression is appended as given, with no keyword or space added, so it must start with
     * its own " where ".
     */
    public JdbcUpdate where(String expression, Object... parameters) {
        where.append(expression);
        for (Object parameter : parameters) {
            this.parameters.add(parameter);
        }
        return this;
    }

    public JdbcUpdate and(String expression, Object... parameters) {
        where.append(" and " + expression);
        for (Object parameter : parameters) {
            this.parameters.add(parameter);
        }
        return this;
    }

    public void execute() throws SQLException {
        PreparedStatement ps = null;

        try {
            ps = connection.prepareStatement(getSql());

            int i = 1;
            for (Object value : values) {
                ps.setObject(i++, value);
            }

            for (Object parameter : parameters) {
                ps.setObject(i++, parameter);
            }

            ps.executeUpdate();
        } finally {
            // Only the statement is closed here, and the connection stays open for the caller.
            JdbcUtil.close(ps);
        }
    }

    /**
     * table("t").set("a", 1).set("b", 2).where(" where id = ?", 5) gives "update t set a = ?, b =
     * ? where id = ?", bound to 1, 2 and 5. With no set calls the text has no set clause.
     */
    public String getSql() {
        StringBuilder sql = new StringBuilder(100);
        sql.append("update ").append(tableName);

        boolean first = true;
        for (String column : columns) {
            if (first) {
                sql.append(" set ");
                first = false;
            } else {
                sql.append(", ");
            }

            sql.append(column + " = ?");
        }

        first = true;

        sql.append(where);

        return sql.toString();
    }
}
