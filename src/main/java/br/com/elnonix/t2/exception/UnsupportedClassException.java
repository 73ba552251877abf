/*
 * Marker subtype of ApplicationRuntimeException, built only through the implicit no-argument
 * constructor.
 */
package br.com.elnonix.t2.exception;

public class UnsupportedClassException extends ApplicationRuntimeException {}
