/*
 * Exception for a missing record; the no-argument form passes a null code and message with
 * severity 2.
 */
package br.com.elnonix.adsrt.lib;

public class RecordNotFoundException extends AdsException{

    public RecordNotFoundException() {
        super(null,2,null);
    }
    public RecordNotFoundException(Exception e, String code, int severity, String message) {
        super(e, code, severity, message);
    }
    public RecordNotFoundException(String code, int severity, String message) {
        super(code, severity, message);
    }
}
