package br.com.elnonix.dbc;

/**
 * Primary key of a table.
 */
public class PrimaryKey extends Key {

    public PrimaryKey(String name) {
        super(name);
    }
}
