package br.com.elnonix.dbc;

/**
 * Unique constraint of a table.
 */
public class UniqueKey extends Key {

    public UniqueKey(String name) {
        super(name);
    }
}
