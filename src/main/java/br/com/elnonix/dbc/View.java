/*
 * Holds a database view's name and the SQL text that defines it, both null until set.
 */
package br.com.elnonix.dbc;

public class View {
    private String name;
    private String sql;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }
}
