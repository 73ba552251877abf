/*
 * Unchecked exception whose message puts fixed text before the rejected feature name.
 */
package br.com.elnonix.t2.exception;

public class InvalidFeatureException extends RuntimeException {

  public InvalidFeatureException(String zAction) {
    super("Invalid feature name: " + zAction);
  }
}
