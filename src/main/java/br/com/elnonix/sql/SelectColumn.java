package br.com.elnonix.sql;

/**
 * One item of a SELECT list; a null alias renders the column alone.
 */
public class SelectColumn {
    private String column;
    private String alias;

    public SelectColumn(String column, String alias) {
        this.column = column;
        this.alias = alias;
    }

    @Override
    public String toString() {
        return column + (alias != null ? " AS " + alias : "");
    }
}
