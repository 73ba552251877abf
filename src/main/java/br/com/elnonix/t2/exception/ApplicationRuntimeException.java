/*
 * Unchecked exception that wraps an AdsException as its cause, or carries no cause.
 */
package br.com.elnonix.t2.exception;

import br.com.elnonix.adsrt.lib.AdsException;

public class ApplicationRuntimeException extends RuntimeException {

  public ApplicationRuntimeException() {}

  public ApplicationRuntimeException(AdsException ex) {
    super(ex);
  }
}
