/*
 * Reuses the ANSI dialect for all generation and restates the same limit/offset paging suffix as
 * its parent.
 */
package br.com.elnonix.dbdef;

public class PostgresDialect extends SqlAnsiDialect {

    @Override
    public String getPagedSelect(String sql, Integer limit, Integer offset) {
        return sql + (limit != null ? " limit " + limit : "") + (offset != null ? " offset " + offset : "");
    }
    
}
