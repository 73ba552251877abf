/*
 * Unchecked exception that keeps a message together with the throwable that caused it.
 */
package br.com.elnonix.t2.exception;

public class ConfigurationException extends RuntimeException {

  public ConfigurationException(String message, Throwable cause) {
    super(message, cause);
  }
}
