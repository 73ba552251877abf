/*
 * Adds an error unless a String reduces, via AdsUtil.getNumbers, to fourteen digits whose last two
 * match the recomputed mod-11 check digits; non-String values raise UnsupportedClassException.
 */
package br.com.elnonix.t2.validator;

import br.com.elnonix.adsrt.lib.AdsUtil;
import br.com.elnonix.t2.exception.UnsupportedClassException;

public class CnpjValidator extends AbstractValidator {

    @Override
    protected void validate(Object object) throws UnsupportedClassException {
        if (object instanceof String) {
            if (!isValidFormat(object.toString())) {
                addError("Invalid CNPJ pattern.");
            }
        } else {
            throw new UnsupportedClassException();
        }
    }

    private boolean isValidFormat(String value) {
        boolean valid = Boolean.TRUE;

        String v = AdsUtil.getNumbers(value);

        int i, soma, dig;

        if (v.length() != 14) {
            valid = false;
        } else {
            String cnpj = v.substring(0, 12);

            soma = 0;
            char[] digits = v.toCharArray();
            // First digit: weights 5,4,3,2 then 9 down to 2 over digits 0–11; subtracting 48 turns
            // a char into its digit value, and non-digits are skipped.
            for (i = 0; i < 4; i++) {
                if (digits[i] - 48 >= 0 && digits[i] - 48 <= 9) {
                    soma += (digits[i] - 48) * (6 - (i + 1));
                }
            }
            for (i = 0; i < 8; i++) {
                if (digits[i + 4] - 48 >= 0 && digits[i + 4] - 48 <= 9) {
                    soma += (digits[i + 4] - 48) * (10 - (i + 1));
                }
            }

            // Remainder 0 or 1 yields 11 or 10, written as 0; remainder 4 yields 7.
            dig = 11 - (soma % 11);
            cnpj += (dig == 10 || dig == 11)
                    ? Integer.toString(0) : Integer.toString(dig);

            soma = 0;
            // Second digit: weights 6 down to 2 then 9 down to 2 over digits 0–12, so the stored
            // first check digit takes part.
            for (i = 0; i < 5; i++) {
                if (digits[i] - 48 >= 0 && digits[i] - 48 <= 9) {
                    soma += (digits[i] - 48) * (7 - (i + 1));
                }
            }
            for (i = 0; i < 8; i++) {
                if (digits[i + 5] - 48 >= 0 && digits[i + 5] - 48 <= 9) {
                    soma += (digits[i + 5] - 48) * (10 - (i + 1));
                }
            }
            dig = 11 - (soma % 11);
            cnpj += (dig == 10 || dig == 11)
                    ? Integer.toString(0) : Integer.toString(dig);

            // Compared with the whole fourteen-digit string, so a wrong value in either check
            // position fails.
            valid = v.equals(cnpj);
        }
        return valid;
    }
}
