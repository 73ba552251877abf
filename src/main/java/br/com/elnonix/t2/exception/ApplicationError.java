package br.com.elnonix.t2.exception;

/**
 * An error of the application, identified by a code.
 */
public class ApplicationError extends RuntimeException {

    private final String code;

    public ApplicationError(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
