/*
 * A read-only Variable that returns a new Date with the current time on each read and rejects
 * writes.
 */
package br.com.elnonix.t2;

import java.util.Date;

public class SysdateVariable implements Variable {
    @Override
    public Date getValue() {
        return new Date();
    }

    @Override
    public void setValue(Object value) {
        throw new UnsupportedOperationException("Sysdate variable is readonly!");
    }
}
