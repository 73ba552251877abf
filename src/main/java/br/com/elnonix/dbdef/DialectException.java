/*
 * Wraps an SQLException raised during dialect work as an UnexpectedException for callers.
 */
package br.com.elnonix.dbdef;

import br.com.elnonix.t2.exception.UnexpectedException;

import java.sql.SQLException;

public class DialectException extends UnexpectedException {

    public DialectException(SQLException ex) {
        super(ex);
    }

}
