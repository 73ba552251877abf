package br.com.elnonix.dbc;

/**
 * Alternate key (plain index) of a table.
 */
public class AlternateKey extends Key {

    public AlternateKey(String name) {
        super(name);
    }
}
