/*
 * Empty interface in the auth package; it declares no methods.
 */
package br.com.elnonix.auth;

public interface Authorization {
}
