/*
 * Pairs a validator's message text with an integer severity. Nothing here limits the severity's
 * range, and it is 0 until set.
 */
package br.com.elnonix.t2.validator;

/**
 * A message of a validator and its severity.
 */
public class ValidatorMessage {

    private int severity;
    private String message;

    public int getSeverity() {
        return severity;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
