package br.com.elnonix.dbc;

import java.util.List;

/**
 * Primary key of a table; Table sets the table when the key is added to it.
 */
public class PrimaryKey {
    private String name;
    private List<Column> columns;
    private Table table;

    public PrimaryKey(String name) {
        setName(name);
    }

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
}
