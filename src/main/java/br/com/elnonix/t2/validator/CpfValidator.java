/*
 * Adds an error unless a String reduces, via AdsUtil.getNumbers, to eleven digits ending in the
 * two mod-11 check digits computed from the first nine; non-String values raise
 * UnsupportedClassException.
 */
package br.com.elnonix.t2.validator;

import br.com.elnonix.adsrt.lib.AdsUtil;
import br.com.elnonix.t2.exception.UnsupportedClassException;

public class CpfValidator extends AbstractValidator {

    @Override
    protected void validate(Object object) throws UnsupportedClassException {
        if (object instanceof String) {
            if (!isValidFormat(object.toString())) {
                addError("Invalid CPF pattern.");
            }
        } else {
            throw new UnsupportedClassException();
        }
    }

    private boolean isValidFormat(String value) {
        boolean valid = Boolean.TRUE;

        String v = AdsUtil.getNumbers(value);

        if (v.length() != 11) {
            return false;
        }

        int d1 = 0;
        int d2 = 0;
        int rest = 0;
        int digit1 = 0;
        int digit2 = 0;
        // i runs 1 to 9 over the first nine digits: d1 weighs them 10 down to 2, d2 weighs them 11
        // down to 3.
        for (int i = 1; i < (v.length() - 1); i++) {
            int cpf = Integer.valueOf(v.substring(i - 1, i));
            d1 = d1 + (11 - i) * cpf;
            d2 = d2 + (12 - i) * cpf;
        }

        rest = (d1 % 11);

        // Remainder below 2 gives 0, otherwise 11 minus it: remainder 5 gives 6.
        if (rest < 2) {
            digit1 = 0;
        } else {
            digit1 = 11 - rest;
        }
        // The first check digit takes weight 2 in the second sum.
        d2 += 2 * digit1;

        rest = (d2 % 11);

        if (rest < 2) {
            digit2 = 0;
        } else {
            digit2 = 11 - rest;
        }
        String digit = v.substring(v.length() - 2, v.length());

        String digitoCalculado = String.valueOf(digit1) + String.valueOf(digit2);

        valid = digit.equals(digitoCalculado);

        return valid;
    }
}
