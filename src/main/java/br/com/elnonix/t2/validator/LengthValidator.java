/*
 * Adds an error when a String is shorter than minLength or longer than maxLength; a null bound is
 * not checked, and non-String values raise UnsupportedClassException.
 */
package br.com.elnonix.t2.validator;

import br.com.elnonix.t2.exception.UnsupportedClassException;

public class LengthValidator extends AbstractValidator {

    /**
     * Either bound may stay null, leaving that side unlimited.
     */
    private Integer minLength;
    private Integer maxLength;

    @Override
    protected void validate(Object object) throws UnsupportedClassException {
        if (object instanceof String) {
            String value = (String) object;

            // The checks exclude each other, so a too-short value reports only the minimum and at
            // most one error is added per call; bounds are inclusive, so with minimum 3 a length
            // of 3 passes.
            if (getMinLength() != null && value.length() < getMinLength()) {
                addError("Size can't be less than " + getMinLength());
            } else {
                if (getMaxLength() != null && value.length() > getMaxLength()) {
                    addError("Size can't be greater than " + getMaxLength());
                }
            }
        } else{
            throw new UnsupportedClassException();
        }
    }

    /**
     * @return the minLength
     */
    public Integer getMinLength() {
        return minLength;
    }

    /**
     * @param minLength the minLength to set
     */
    public void setMinLength(Integer minLength) {
        this.minLength = minLength;
    }

    /**
     * @return the maxLength
     */
    public Integer getMaxLength() {
        return maxLength;
    }

    /**
     * @param maxLength the maxLength to set
     */
    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }
}
