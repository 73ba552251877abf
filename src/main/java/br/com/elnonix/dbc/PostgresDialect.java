/*
 * Adapts the ANSI dialect to PostgreSQL in three places: paging, reading column metadata and
 * mapping types. Paging appends limit/offset clauses. Column metadata is read through JDBC
 * DatabaseMetaData, with special handling for boolean columns and for unbounded sizes. The
 * inherited getTables calls the getTableColumns override here for each table it finds.
 * getColumnType turns java.sql.Types codes into PostgreSQL type names for generated DDL.
 */
package br.com.elnonix.dbc;

import br.com.elnonix.sql.JdbcUtil;
import br.com.elnonix.t2.exception.UnexpectedException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class PostgresDialect extends SqlAnsiDialect {

    /**
     * For example, sql "select * from t" with limit 10 and offset 20 gives "select * from t limit
     * 10 offset 20". A null limit with offset 20 gives only " offset 20".
     */
    @Override
    public String getPagedSelect(String sql, Integer limit, Integer offset) {
        return sql
                + (limit != null ? " limit " + limit : "")
                + (offset != null ? " offset " + offset : "");
    }

    /**
     * getTableColumns ----------------------------------------------------------
     */
    @Override
    public List<Column> getTableColumns(String tableName) {

        // One Column is added per metadata row, in the order the driver returns them.
        ArrayList<Column> cols = new ArrayList<Column>();
        // Only the result set is closed below; the connection from getConnection is left open.
        Connection conn = getConnection();
        ResultSet rs = null;

        try {

            String cat = conn.getCatalog();
            // The connection's catalog and the dialect's schema narrow the search, and the "%"
            // column pattern matches every column of tableName.
            rs = conn.getMetaData().getColumns(cat, getSchema(), tableName, "%");

            while (rs.next()) {

                Column col = new Column();

                // Names and type names are upper-cased, so later comparisons by name and by type
                // text do not depend on the case the driver reports.
                col.setName(rs.getString("COLUMN_NAME").toUpperCase());
                col.setDataType(rs.getString("TYPE_NAME").toUpperCase());
                // A BOOL type name is forced to Types.BOOLEAN instead of the reported DATA_TYPE,
                // so getColumnType renders it back as "boolean".
                if (col.getDataType().equalsIgnoreCase("BOOL")) {
                    col.setJavaSqlType(Types.BOOLEAN);
                } else {
                    col.setJavaSqlType(rs.getInt("DATA_TYPE"));
                }

                // JDBC getInt returns 0 for SQL NULL, so a missing size or decimal count is stored
                // as 0 rather than null.
                col.setSize(rs.getInt("COLUMN_SIZE"));
                col.setDecimals(rs.getInt("DECIMAL_DIGITS"));
                // Only the exact text "YES" marks a column nullable; "NO" and an empty value both
                // give false.
                col.setNullable(rs.getString("IS_NULLABLE").equals("YES"));
                // The default is kept as the driver's raw expression text, or null when the column
                // has none.
                col.setDefaultValue(rs.getString("COLUMN_DEF"));

                // Very large reported sizes mean the column has no declared size
                if (col.getSize() >= 100000) {
                    // For example, a reported size of 2147483647 is at least 100000 and becomes
                    // null, so a VARCHAR column then maps to "text" instead of a sized type.
                    col.setSize(null);
                }

                cols.add(col);
            }

        } catch (SQLException ex) {
            // SQL errors are rethrown unchecked, and the finally block still closes the result
            // set.
            throw new UnexpectedException(ex);
        } finally {
            JdbcUtil.close(rs);
        }

        return cols;
    }

    /**
     * Same mapping as the ANSI dialect except that DECIMAL is written as numeric and VARCHAR as
     * character varying. Here size is the length or total digits and precision is the digits after
     * the decimal point.
     */
    @Override
    public String getColumnType(int tipo, Integer size, Integer precision) {
        switch (tipo) {
            case Types.BIT:
                return "bit";

            case Types.INTEGER:
                return "integer";

            case Types.SMALLINT:
            case Types.TINYINT:
                return "smallint";

            case Types.BIGINT:
                return "bigint";

            case Types.FLOAT:
            case Types.DOUBLE:
                return "double precision";

            case Types.REAL:
                return "real";

            case Types.DECIMAL:
                // Unlike NUMERIC, DECIMAL tests size only for null. So DECIMAL 10 with precision 2
                // gives "numeric(10,2)", precision 0 gives "numeric(10)", and size 0 gives
                // "numeric(0)".
                if (size != null) {
                    if (precision != null && precision > 0) {
                        return "numeric(" + size + "," + precision + ")";
                    } else {
                        return "numeric(" + size + ")";
                    }
                } else {
                    return "numeric";
                }

            case Types.NUMERIC:
                // A size of 0, as read from a NULL column size, falls through to the bare
                // "numeric".
                if (size != null && size > 0) {
                    if (precision != null && precision > 0) {
                        return "numeric(" + size + "," + precision + ")";
                    } else {
                        return "numeric(" + size + ")";
                    }
                } else {
                    return "numeric";
                }

            case Types.CHAR:
                if (size != null && size > 0) {
                    return "char(" + size + ")";
                } else {
                    return "char";
                }
            case Types.VARCHAR:
                // A null size, such as one cleared by the 100000 limit in getTableColumns, yields
                // the unbounded "text" type.
                if (size != null) {
                    return "character varying(" + size + ")";
                } else {
                    return "text";
                }
            case Types.DATE:
                return "date";
            case Types.TIME:
                return "time";
            case Types.TIMESTAMP:
                return "timestamp";

            case Types.BOOLEAN:
                return "boolean";

            // Fixed and variable binary types share the blob names used for BLOB.
            case Types.BINARY:
            case Types.VARBINARY:
                if (size != null) {
                    return "blob(" + size + ")";
                } else {
                    return "blob";
                }

            case Types.CLOB:
                if (size != null) {
                    return "clob(" + size + ")";
                } else {
                    return "clob";
                }
            case Types.ARRAY:
                if (size != null) {
                    return "array[" + size + "]";
                } else {
                    return "array";
                }
            case Types.BLOB:
                if (size != null) {
                    return "blob(" + size + ")";
                } else {
                    return "blob";
                }
            default:
                // An unmapped type code gives an empty string, which leaves no type text in the
                // DDL.
                return "";
        }
    }
}
