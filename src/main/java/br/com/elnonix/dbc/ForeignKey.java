package br.com.elnonix.dbc;

import java.util.List;

/**
 * Foreign key; columns and referedColumns pair by position.
 */
public class ForeignKey {
    private String name;
    private List<Column> columns;
    private Table table;
    private Table referedTable;
    private List<Column> referedColumns;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public void setColumns(List<Column> columns) {
        this.columns = columns;
    }

    public Table getTable() {
        return table;
    }

    public void setTable(Table table) {
        this.table = table;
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
