package br.com.elnonix.sql;

/**
 * Represents a logical OR expression to be used in where clauses.
 *
 */
public class OrFilter extends Filter {

    public OrFilter() {
        // This passes a fixed argument to Filter's constructor and adds no behaviour of its own.
        super(1);
    }
}
