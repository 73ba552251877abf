package br.com.elnonix.dbc;

import java.util.List;

/**
 * Alternate key (plain index) of a table; Table sets the table when the key is added to it.
 */
public class AlternateKey {
    private String name;
    private List<Column> columns;
    private Table table;

    public AlternateKey(String name) {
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
