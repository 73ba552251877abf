/*
 * Adds Oracle paging to a select by appending limit and then offset, each skipped when null.
 */
package br.com.elnonix.dbc;

public class OracleDialect extends SqlAnsiDialect {

    @Override
    public String getPagedSelect(String sql, Integer limit, Integer offset) {
        return sql
                + (limit != null ? " limit " + limit : "")
                + (offset != null ? " offset " + offset : "");
    }

}
