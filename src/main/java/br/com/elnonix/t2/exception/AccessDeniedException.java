/*
 * Unlike the other exceptions here, it extends ApplicationError, with the code AUTH.ACCESS_DENIED
 * and a Portuguese message naming the resource.
 */
package br.com.elnonix.t2.exception;

public class AccessDeniedException extends ApplicationError {

  public AccessDeniedException(String resourceName) {
    super("AUTH.ACCESS_DENIED", "Você não tem acesso ao recurso denominado " + resourceName + "!");
  }
}
