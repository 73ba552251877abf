/*
 * Wraps an SQLException by passing it to the UnexpectedException constructor.
 */
package br.com.elnonix.dbc;

import br.com.elnonix.t2.exception.UnexpectedException;

import java.sql.SQLException;

public class DialectException extends UnexpectedException {
    public DialectException(SQLException ex) {
        super(ex);
    }
}
