/*
 * Describes a foreign key: besides the key's own columns, it holds the table it refers to and the
 * columns there, both null until their setters run.
 */
package br.com.elnonix.dbc;

import java.util.List;

/**
 * Foreign key; columns and referedColumns pair by position.
 */
public class ForeignKey extends Key {
    private Table referedTable;
    /**
     * Held as the list passed in; entry i is the referred column for entry i of getColumns.
     */
    private List<Column> referedColumns;

    public ForeignKey(String name) {
        super(name);
    }

    public Table getReferedTable() {
        return referedTable;
    }

    public void setReferedTable(Table referedTable) {
        this.referedTable = referedTable;
    }

    public List<Column> getReferedColumns() {
        return referedColumns;
    }

    public void setReferedColumns(List<Column> referedColumns) {
        this.referedColumns = referedColumns;
    }
}
