/*
 * Adds an error unless a String value has the postal-code shape; non-String values raise
 * UnsupportedClassException.
 */
package br.com.elnonix.t2.validator;

import br.com.elnonix.t2.exception.UnsupportedClassException;

public class CepValidator extends AbstractValidator {

    @Override
    protected void validate(Object object) throws UnsupportedClassException {
        if (object instanceof String) {
            // Whole-string match: "12345-678" passes, "12345678" fails.
            if (!object.toString().matches("\\d{5}-\\d{3}")) {
                addError("Invalid CEP pattern! Must be 99999-999.");
            }
        } else {
            throw new UnsupportedClassException();
        }
    }
}
