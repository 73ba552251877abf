/*
 * Unchecked exception that wraps another throwable, with or without a message of its own.
 */
package br.com.elnonix.t2.exception;

public class UnexpectedException extends RuntimeException {

  public UnexpectedException(Throwable ex) {
    super(ex);
  }

  public UnexpectedException(String message, Throwable cause) {
    super(message, cause);
  }
}
