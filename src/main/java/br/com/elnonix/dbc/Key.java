package br.com.elnonix.dbc;

import java.util.List;

/**
 * Named list of columns of a table; Table sets the table when the key is added to it.
 */
public abstract class Key {
    private String name;
    private List<Column> columns;
    private Table table;

    public Key(String name) {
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
