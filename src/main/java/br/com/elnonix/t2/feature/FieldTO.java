package br.com.elnonix.t2.feature;

/**
 * The value and the error message of a field, sent to the page as JSON.
 */
public class FieldTO {

    private Object value;
    private String errorMessage;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
