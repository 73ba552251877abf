/*
 * Builds a table definition and links its parts back to it: setColumns and the key setters store
 * the given list or key and set each member's table to this one, so a column or key can reach its
 * owner. Columns and the primary key start null; the unique and alternate key lists start empty.
 */
package br.com.elnonix.dbc;

import java.util.ArrayList;
import java.util.List;

/**
 * Table definition. Setting columns or keys makes them refer to this table; it starts with no
 * unique or alternate keys.
 */
public class Table {
    private String name;
    private String remark;
    private List<Column> columns;
    private PrimaryKey primaryKey;
    private List<UniqueKey> uniqueKeys = new ArrayList<UniqueKey>();
    private List<AlternateKey> alternateKeys = new ArrayList<AlternateKey>();

    public Table() {
    }

    public Table(String name, String remark) {
        setName(name);
        setRemark(remark);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<Column> getColumns() {
        return columns;
    }

    /**
     * The caller's list is kept as passed, so a column added to it later gets no table link. A
     * null list throws NullPointerException in the loop.
     */
    public void setColumns(List<Column> columns) {
        this.columns = columns;
        for (Column column : columns) {
            column.setTable(this);
        }
    }

    public PrimaryKey getPrimaryKey() {
        return primaryKey;
    }

    /**
     * A null key throws NullPointerException after the field has already been assigned.
     */
    public void setPrimaryKey(PrimaryKey primaryKey) {
        this.primaryKey = primaryKey;
        primaryKey.setTable(this);
    }

    public List<UniqueKey> getUniqueKeys() {
        return uniqueKeys;
    }

    public void setUniqueKeys(List<UniqueKey> uniqueKeys) {
        this.uniqueKeys = uniqueKeys;
        for (UniqueKey key : uniqueKeys) {
            key.setTable(this);
        }
    }

    public List<AlternateKey> getAlternateKeys() {
        return alternateKeys;
    }

    public void setAlternateKeys(List<AlternateKey> alternateKeys) {
        this.alternateKeys = alternateKeys;
        for (AlternateKey key : alternateKeys) {
            key.setTable(this);
        }
    }
}
